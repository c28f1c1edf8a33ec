/*
 * Lists every THEMES value with its thumbnail and name, and marks app.selectedTheme in the accent
 * color. Tapping a different theme clears the old theme's folder on a background thread and drops
 * the cached video images. It then sets and saves the new theme, has the activity reload it, and
 * starts ImageCreatorService with the saved theme name. All rows are rebound afterward so the
 * highlight moves.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.activity.VideoPreviewActivity;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;
import com.ralviria.xxvideos.movievideomaker.service.ImageCreatorService;
import com.ralviria.xxvideos.movievideomaker.themes.THEMES;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<THEMES> themes;
    private LayoutInflater inflater;
    private MyApplication app = MyApplication.getInstance();
    private VideoPreviewActivity activity;

    public ThemeAdapter(VideoPreviewActivity activity) {
        this.activity = activity;
        // Builds a list from every enum constant, in declaration order.
        themes = new ArrayList<>(Arrays.asList(THEMES.values()));
        inflater = LayoutInflater.from(activity);
        app = MyApplication.getInstance();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ThemeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Clears the folder on a new thread so the click does not wait on file work; nothing joins or
     * waits for that thread.
     */
    private void runOnThread(final String themeName) {
        new Thread() {
            @Override
            public void run() {
                FileUtils.clearThemeFolder(themeName);
            }
        }.start();
    }
    @Override
    public int getItemCount() {
        return themes.size();
    }

    public void bindItem(ThemeViewHolder holder, final int position) {
        THEMES theme = themes.get(position);
        Glide.with(activity).load(theme.getThumbnail()).into(holder.thumbnail);

        holder.nameLabel.setText(theme.toString());

        // Compared by identity, which is exact for enum constants.
        if (theme == app.selectedTheme) {
            holder.thumbnail.setBorderColor(activity.getResources().getColor(R.color.colorAccent));
            holder.nameLabel.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        } else {
            holder.thumbnail.setBorderColor(activity.getResources().getColor(R.color.white));
            holder.nameLabel.setTextColor(activity.getResources().getColor(R.color.white));
        }

        holder.clickable.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the theme that is already selected does nothing.
                if (themes.get(position) != app.selectedTheme) {
                    // Runs before selectedTheme changes, so it is the old theme's folder that gets
                    // cleared.
                    runOnThread(app.selectedTheme.toString());
                    app.videoImages.clear();
                    app.selectedTheme = themes.get(position);
                    // Saved before the intent is built, because the service is given the value
                    // read back by getSavedTheme.
                    app.saveTheme(activity, app.selectedTheme.toString());
                    activity.reloadTheme();

                    Intent intent = new Intent(activity, ImageCreatorService.class);
                    intent.putExtra("selected_theme", app.getSavedTheme(activity));
                    activity.startService(intent);

                    // Rebinds every row so the accent moves from the old theme to the new one.
                    notifyDataSetChanged();
                }
            }
        });
    }

    public ThemeViewHolder createHolder(ViewGroup parent, int type) {
        return new ThemeViewHolder(this, inflater.inflate(R.layout.movie_theme_items, parent, false));
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView thumbnail;
        private TextView nameLabel;
        private LinearLayout clickable;

        final ThemeAdapter owner;
        private View rootView;

        public ThemeViewHolder(ThemeAdapter owner, View view) {
            super(view);
            this.owner = owner;

            thumbnail = (CircleImageView) view.findViewById(R.id.ivThumb);
            nameLabel = (TextView) view.findViewById(R.id.tvThemeName);
            clickable = (LinearLayout) view.findViewById(R.id.clickableView);
            rootView = view;
        }
    }
}
