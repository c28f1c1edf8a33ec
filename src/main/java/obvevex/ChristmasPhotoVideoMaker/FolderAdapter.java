/*
 * Shows the images of the folder currently selected in MyApplication as a grid. The folder's image
 * list is fetched again on every count and item lookup. Each tile shows the image's selectedCount
 * on a dark backdrop when the count is above zero. A tap adds the image to the app's selection,
 * redraws the tile so the new count shows, and passes the image to the optional
 * ItemSelectListener. A tile whose thumbnail holds no drawable is refused with a message.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;
import com.ralviria.xxvideos.movievideomaker.model.ImageData;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Read once from MyApplication.selectedFolderName when the adapter is created.
     */
    private final String sourceKey;
    private MyApplication app = MyApplication.getInstance();
    private RequestManager imageLoader;
    private ItemSelectListener<Object> listener;

    public FolderAdapter(Context context) {
        super();

        inflater = LayoutInflater.from(context);
        imageLoader = Glide.with(context);
        sourceKey = MyApplication.selectedFolderName;
    }

    public ImageData getItem(int position) {
        // Looked up fresh on each call, so the adapter follows a change of the selected folder
        // once its rows are rebound.
        List<ImageData> images = app.getImagesByFolder(app.getSelectedFolder());

        return images.get(position);
    }

    @Override
    public int getItemCount() {
        return app.getImagesByFolder(app.getSelectedFolder()).size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FolderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindItem(final FolderViewHolder holder, final int position) {
        final ImageData item = getItem(position);

        holder.label.setSelected(true);

        // A count of 0 shows no text; a count of 2 shows "2".
        holder.label.setText(item.selectedCount == 0 ? "" : String.format("%d", item.selectedCount));
        imageLoader.load(item.imagePath).into(holder.thumbnail);

        // The color is ARGB: fully transparent for a count of 0, otherwise black at alpha 0x50.
        holder.label.setBackgroundColor(item.selectedCount == 0 ? 0x00000000 : 0x50000000);
        holder.clickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
            	// A null drawable means Glide has put no image into the view. Such an image is
            	// never added to the selection.
            	if(holder.thumbnail.getDrawable()==null){
                    Toast.makeText(app, "Image currpted or not support.", Toast.LENGTH_LONG).show();
                } else {
                    app.addSelectedImage(item);
                    // Only this tile is redrawn to show its new count.
                    notifyItemChanged(position);
                    if (listener != null)
                        listener.onSelect(itemView, item);
                }
            }
        });
    }

    public FolderViewHolder createHolder(ViewGroup parent, int type) {
        return new FolderViewHolder(this, inflater.inflate(R.layout.items_by_folder, parent, false));
    }

    public void setListener(ItemSelectListener<Object> listener) {
        this.listener = listener;
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView label;
        View clickable;

        final FolderAdapter owner;
        View rootView;

        public FolderViewHolder(FolderAdapter owner, View rootView) {
            super(rootView);
            this.owner = owner;

            this.rootView = rootView;
            thumbnail = (ImageView) rootView.findViewById(R.id.imageView1);
            label = (TextView) rootView.findViewById(R.id.textView1);
            clickable = rootView.findViewById(R.id.clickableView);
        }
    }
}
