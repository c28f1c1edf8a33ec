/*
 * A Parcelable group with a name, summary, icon URL, link URL and a list of AppLink entries, set
 * through setters. writeToParcel writes the four strings and then the list. Its CREATOR reads them
 * back in that order and rebuilds each entry through AppLink.CREATOR. Both classes must keep their
 * write and read orders in step.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AppLinkGroup implements Parcelable {
    private String name;
    private String summary;
    private String iconUrl;
    private String url;
    private ArrayList<AppLink> apps;

    public void setApps(ArrayList<AppLink> apps) {
        this.apps = apps;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(summary);
        dest.writeString(iconUrl);
        dest.writeString(url);
        // writeTypedList writes the size and then each entry's own writeToParcel; a null list is
        // written as -1 and createTypedArrayList reads that back as null.
        dest.writeTypedList(apps);
    }

    public static final Creator<AppLinkGroup> CREATOR = new Creator<AppLinkGroup>() {
        @Override
        public AppLinkGroup createFromParcel(Parcel source) {
            AppLinkGroup appLinkGroup = new AppLinkGroup();
            appLinkGroup.name = source.readString();
            appLinkGroup.summary = source.readString();
            appLinkGroup.iconUrl = source.readString();
            appLinkGroup.url = source.readString();
            appLinkGroup.apps = source.createTypedArrayList(AppLink.CREATOR);
            return appLinkGroup;
        }

        @Override
        public AppLinkGroup[] newArray(int size) {
            return new AppLinkGroup[size];
        }
    };
}
