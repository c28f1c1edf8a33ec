/*
 * Feeds a RecyclerView strip from a list of ImageData, using each item's getViewType to choose
 * between a plain spacer view of spacerWidth and a thumbnail cell loaded by Glide.
 * setSelectedPosition stores one position and redraws everything so only that thumbnail shows its
 * mark.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.model.ImageData;

import java.util.ArrayList;

/**
 * The image strip of the sticker and text screens: a spacer of spacerWidth at both ends (view type
 * 1), so that the first and the last image can reach the centre, and a thumbnail for each image
 * (type 2). The selected position is marked.
 */
public class ImageStripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<ImageData> images;
    private int spacerWidth;
    /**
     * -1 matches no position, so no thumbnail is marked until a selection is set.
     */
    private int selectedPosition = -1;

    public ImageStripAdapter(Context context, ArrayList<ImageData> images, int spacerWidth) {
        this.context = context;
        this.images = images;
        this.spacerWidth = spacerWidth;
    }

    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        View mark;

        public ThumbViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.ivStripThumb);
            mark = view.findViewById(R.id.vStripMark);
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh is needed, because both the old and the new marked cells must redraw.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the data, so the list must hold its spacer entries itself; any type
        // other than 1 gets a thumbnail cell.
        return images.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View spacer = new View(context);
            spacer.setLayoutParams(new RecyclerView.LayoutParams(spacerWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract and the
            // spacer needs no bound fields.
            return new RecyclerView.ViewHolder(spacer) {
            };
        }
        return new ThumbViewHolder(LayoutInflater.from(context).inflate(R.layout.image_strip_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spacer holders fail this test and are left as created.
        if (holder instanceof ThumbViewHolder) {
            ThumbViewHolder thumbHolder = (ThumbViewHolder) holder;
            Glide.with(context).load(images.get(position).imagePath).into(thumbHolder.thumbnail);
            thumbHolder.mark.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
