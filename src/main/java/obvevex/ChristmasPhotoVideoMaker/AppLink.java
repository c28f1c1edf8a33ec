/*
 * A Parcelable record of an app's title, package name and link, filled through setters and able to
 * pass between Android components inside a Parcel.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.os.Parcel;
import android.os.Parcelable;

public class AppLink implements Parcelable {
    private String title;
    private String packageName;
    private String link;

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order and CREATOR reads them back in the same order; changing
        // one side without the other swaps values.
        dest.writeString(title);
        dest.writeString(packageName);
        dest.writeString(link);
    }

    public static final Creator<AppLink> CREATOR = new Creator<AppLink>() {
        @Override
        public AppLink createFromParcel(Parcel source) {
            // Built with the no-argument constructor; the private fields are set directly because
            // the creator is nested in the class.
            AppLink appLink = new AppLink();
            appLink.title = source.readString();
            appLink.packageName = source.readString();
            appLink.link = source.readString();
            return appLink;
        }

        @Override
        public AppLink[] newArray(int size) {
            return new AppLink[size];
        }
    };
}
