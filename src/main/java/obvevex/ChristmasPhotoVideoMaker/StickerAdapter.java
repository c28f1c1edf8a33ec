/*
 * Supplies drawable resource ids to an adapter view, building each cell as a bare ImageView rather
 * than an inflated layout.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid adapter of sticker drawables, one square image per resource id, in the list's order.
 */
public class StickerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Integer> stickerIds;

    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        this.context = context;
        this.stickerIds = stickerIds;
    }

    @Override
    public int getCount() {
        return stickerIds.size();
    }

    @Override
    public Object getItem(int position) {
        return stickerIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // This is 64 dp in pixels, e.g. 128 on a density of 2.0; the cast truncates any
            // fraction.
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            // The padding is an eighth of the size on each side, 16 px at 128, leaving a 96 px
            // image area.
            imageView.setPadding(size / 8, size / 8, size / 8, size / 8);
        }
        // The image is set on every bind, as a reused view still holds the drawable of its
        // previous position.
        imageView.setImageResource(stickerIds.get(position));
        return imageView;
    }
}
