/*
 * Shows the images chosen for the video, read live from MyApplication's selected list, with the
 * selected one highlighted and a remove button on each. Unless showAll is set, 20 invisible
 * placeholder rows follow the real ones. Removing an image shrinks the shared list, moves the
 * highlight and rebinds all rows. It then tells the host activity, picked by the source string,
 * which index is now shown. The remove button is hidden while 3 or fewer images remain.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.activity.ClipEditActivity;
import com.ralviria.xxvideos.movievideomaker.activity.DrawImageActivity;
import com.ralviria.xxvideos.movievideomaker.activity.FilterImageActivity;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;
import com.ralviria.xxvideos.movievideomaker.model.ImageData;

import java.util.ArrayList;

public class EditImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener listener;
    /**
     * When true, no placeholder rows are added and every row is a real image.
     */
    public boolean showAll = false;
    private LayoutInflater inflater;
    Context context;
    private MyApplication app;
    private RequestManager requestManager;
    /**
     * Defines the view types: placeholderType for rows past the end of the selection and
     * normalType for image rows.
     */
    final int placeholderType = 1, normalType = 0;
    /**
     * Names the host activity: "clipedit", "filter" or "draw". On removal the context is cast to
     * the matching activity, so the two must agree.
     */
    private String source = "";

    private int selectedPosition;

    public EditImageAdapter(Context context, String source) {
        this.context = context;
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(context);
        // The cast requires the context to be a FragmentActivity.
        requestManager = Glide.with((FragmentActivity) context);
        this.source = source;
    }

    /**
     * Returns true at 3 images or fewer: 3 gives true, 4 gives false.
     */
    private boolean isAtMinimum() {
        return app.getSelectedImages().size() <= 3;
    }

    /**
     * An index past the end returns a new empty ImageData instead of throwing.
     */
    public ImageData getImage(int position) {
        ArrayList<ImageData> imagesData = app.getSelectedImages();
        if (imagesData.size() <= position)
            return new ImageData();

        return imagesData.get(position);
    }

    @Override
    public int getItemCount() {
        // With 5 images and showAll false the count is 25, and rows 5 to 24 are placeholders.
        ArrayList<ImageData> images = app.getSelectedImages();

        // Invisible placeholder slots are appended unless all items are shown.
        return showAll ? images.size() : images.size() + 20;
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a placeholder only when placeholders are on and its index is at or past the
        // image count, as with row 5 of 5 images.
        return !showAll && position >= app.getSelectedImages().size() ? placeholderType : normalType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindItem(ImageViewHolder holder, int position) {
        if (getItemViewType(position) == placeholderType) {
            holder.rootView.setVisibility(View.INVISIBLE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
            final ImageData imageData = getImage(position);

            // The bitmap is decoded directly from the file path each time the row binds.
            holder.imageView.setImageBitmap(BitmapFactory.decodeFile(imageData.imagePath));

            if (isAtMinimum()) {
                holder.removeButton.setVisibility(View.GONE);
            } else {
                holder.removeButton.setVisibility(View.VISIBLE);
            }

            // border_2 marks the selected image and border_1 marks all others.
            if (selectedPosition == position) {
                holder.frameImage.setBackgroundResource(R.drawable.border_2);
            } else {
                holder.frameImage.setBackgroundResource(R.drawable.border_1);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The click listener is optional; with none set, taps on the image do nothing.
                    if (listener != null) {
                        listener.onItemClick(view, imageData, position);
                    }
                }
            });

            holder.removeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int removedPosition = app.getSelectedImages().indexOf(imageData);
                    // Removal uses the bound position, which stays in step because the list is
                    // rebound after every removal.
                    app.removeSelectedImage(position);
                    // The shown image keeps the highlight: its place moves down when an earlier
                    // image goes, and when it goes itself the one now at its place, or the last, is
                    // shown.
                    if (position < selectedPosition || selectedPosition == app.getSelectedImages().size())
                        selectedPosition--;

                    // Shown after a removal that leaves 3 or fewer images, the point at which
                    // remove buttons are hidden.
                    if (isAtMinimum()) {
                        Toast.makeText(context, "At least 3 images require \nif you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
                    }

                    // Rebinds all rows so positions, remove-button visibility and the highlight
                    // match the shorter list.
                    notifyDataSetChanged();

                    // Only the activity named by source is notified; any other source value
                    // refreshes nothing.
                    if (source.equals("clipedit"))
                        ((ClipEditActivity) context).refreshDisplay(selectedPosition);
                    else if (source.equals("filter"))
                        ((FilterImageActivity) context).refreshImage(selectedPosition);
                    else if (source.equals("draw"))
                        ((DrawImageActivity) context).refreshDisplay(selectedPosition);

                }
            });
        }
    }

    public ImageViewHolder createHolder(ViewGroup parent, int type) {
        View rootView = inflater.inflate(R.layout.edit_image_item, parent, false);

        ImageViewHolder holder = new ImageViewHolder(this, rootView);

        if (getItemViewType(type) == placeholderType) {
            rootView.setVisibility(View.INVISIBLE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }

        return holder;
    }

    /**
     * Stores the index to highlight and returns it. The caller must rebind the rows to show the
     * new highlight.
     */
    public int setSelectedPosition(int position) {
        selectedPosition = position;

        return selectedPosition;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the views of an edit_image_item row. rootView is kept so placeholder rows can be
     * hidden as a whole.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ImageView removeButton;
        private FrameLayout clickableView, frameImage;

        final EditImageAdapter owner;
        View rootView;

        public ImageViewHolder(EditImageAdapter owner, View view) {
            super(view);
            this.owner = owner;

            rootView = view;
            imageView = (ImageView) view.findViewById(R.id.ivImage);
            removeButton = (ImageView) view.findViewById(R.id.ivRemove1);
            clickableView = (FrameLayout) view.findViewById(R.id.clickableView1);
            frameImage = (FrameLayout) view.findViewById(R.id.frmImage);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ImageData imageData, int position);
    }
}
