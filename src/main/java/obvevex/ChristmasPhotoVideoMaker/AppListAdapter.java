/*
 * Feeds a list of AppItem entries to an adapter view. Each cell shows the icon fetched by Glide,
 * the name and the install text, and opens the item's link with an ACTION_VIEW intent when tapped.
 * The adapter keeps the caller's list itself, not a copy.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralviria.xxvideos.movievideomaker.R;

import java.util.ArrayList;

/**
 * The "more apps" grid: each app's icon, name and install button. A tap opens the app's link.
 */
public class AppListAdapter extends BaseAdapter {

    private Context context;
    ArrayList<AppItem> apps;

    public AppListAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Only a missing cell is inflated; false keeps it unattached so the adapter view adds
            // it itself.
            view = LayoutInflater.from(context).inflate(R.layout.app_list_item, viewGroup, false);
        }
        final AppItem app = apps.get(position);
        Glide.with(context).load(app.getIcon()).into((ImageView) view.findViewById(R.id.app_icon));
        ((TextView) view.findViewById(R.id.app_name)).setText(app.getName());
        ((TextView) view.findViewById(R.id.app_install)).setText(app.getInstallButton());
        // The listener is set on every bind, so a recycled cell always opens the app now at its
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
            }
        });
        return view;
    }
}
