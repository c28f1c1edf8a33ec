/*
 * Backs a list of round filter previews in which each position stands for one filter, from
 * position 0 for none up to position 18. Each row's thumbnail gets the matching ImageFilters call.
 * The row equal to selectedPosition gets an accent border and every other row gets white.
 * setSelected only stores the index, so the list has to be redrawn for the border to move.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ralviria.xxvideos.movievideomaker.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * Only the size of this list is used, and it sets how many rows there are.
     */
    ArrayList<Integer> items = new ArrayList<>();
    /**
     * Starts at 0, so the first filter is highlighted until setSelected is called.
     */
    int selectedPosition;
    int screenWidth;

    public FilterAdapter(Activity activity, ArrayList<Integer> items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, which is also the filter index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        FilterViewHolder viewHolder;

        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

         // Rows are recycled: a new view is inflated and tagged with its holder only when none is
         // passed in. Otherwise the tag gives the existing holder back.
         if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.filter_item, viewGroup, false);

            viewHolder = new FilterViewHolder();
            viewHolder.thumbnail = (CircleImageView) view.findViewById(R.id.ivThumbFilter);
            viewHolder.container = (LinearLayout) view.findViewById(R.id.clickableViewF);

            view.setTag(viewHolder);
        } else
            viewHolder = (FilterViewHolder) view.getTag();

         // Sets the border on every bind, because a recycled view may still carry the other color.
         if (selectedPosition == position) {
            viewHolder.thumbnail.setBorderColor(activity.getResources().getColor(R.color.colorAccent));
        } else {
            viewHolder.thumbnail.setBorderColor(activity.getResources().getColor(R.color.white));
        }

        // Maps the position to a filter. A position above 18 matches no branch and gets no filter
        // call.
        if (position == 0) {
             viewHolder.thumbnail.setColorFilter(activity.getResources().getColor(R.color.white));
            ImageFilters.applyNone(viewHolder.thumbnail);
        } else if (position == 1) {
            ImageFilters.applyGrayscale(viewHolder.thumbnail);
        } else if (position == 2) {
            ImageFilters.applyDesaturate(viewHolder.thumbnail);
        } else if (position == 3) {
            ImageFilters.applyRetroBright(viewHolder.thumbnail);
        } else if (position == 4) {
            ImageFilters.applyHighKey(viewHolder.thumbnail);
        } else if (position == 5) {
            ImageFilters.applyBrighten(viewHolder.thumbnail);
        } else if (position == 6) {
            ImageFilters.applyDouble(viewHolder.thumbnail);
        } else if (position == 7) {
            ImageFilters.applyContrastTint(viewHolder.thumbnail);
        } else if (position == 8) {
            ImageFilters.applyRetro(viewHolder.thumbnail);
        } else if (position == 9) {
            ImageFilters.applyWarmTwo(viewHolder.thumbnail);
        } else if (position == 10) {
            ImageFilters.applyWarm(viewHolder.thumbnail);
        } else if (position == 11) {
            ImageFilters.applyLighten(viewHolder.thumbnail);
        } else if (position == 12) {
            ImageFilters.applyCool(viewHolder.thumbnail);
        } else if (position == 13) {
            ImageFilters.applyBlueTint(viewHolder.thumbnail);
        } else if (position == 14) {
            ImageFilters.applyBoost(viewHolder.thumbnail);
        } else if (position == 15) {
            ImageFilters.applyBright(viewHolder.thumbnail);
        } else if (position == 16) {
            ImageFilters.applyFade(viewHolder.thumbnail);
        } else if (position == 17) {
            ImageFilters.applyVivid(viewHolder.thumbnail);
        } else if (position == 18) {
            ImageFilters.applyMute(viewHolder.thumbnail);
        }

        System.gc();

        return view;
    }

    /**
     * Stores the index to highlight and returns it; the border changes only when getView runs
     * again.
     */
    public int setSelected(int position) {
        selectedPosition = position;

        return selectedPosition;
    }

    /**
     * Caches the row's views in the view tag so findViewById runs once per inflated row.
     */
    static class FilterViewHolder {

        CircleImageView thumbnail;
        LinearLayout container;
    }
}
