/*
 * Lists saved video files in a RecyclerView, with each row showing the file name and a Glide
 * thumbnail, and offers view, share and delete through a popup menu. A tap on the thumbnail or the
 * play button passes the row's position to the ItemActionListener. The overflow button opens the
 * popup and records its row in selectedPosition. The MenuItemClickHandler reads that field later
 * to pick the path to delete, open or share. Delete removes the file and its entry from the list
 * the caller passed in, then rebinds every row. Share first scans the file so the media store
 * supplies a URI to send.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralviria.xxvideos.movievideomaker.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CreationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so entries removed here on delete also disappear
     * from the caller's list.
     */
    private List<String> paths;
    private ItemActionListener listener;
    private Context context;
    /**
     * Holds the row whose overflow button was last tapped. It is set on every overflow click and
     * read by the menu handler when the user picks an action. It is 0 until the first overflow
     * tap.
     */
    private int selectedPosition;

    public CreationAdapter(Context context, ArrayList<String> paths, ItemActionListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    /**
     * Styles the popup through a ContextThemeWrapper and anchors it to the tapped overflow view.
     * Item clicks go to a MenuItemClickHandler bound to this adapter.
     */
    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(context,R.style.MyPopupMenu11), view);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main_album, popup.getMenu());
        popup.setOnMenuItemClickListener(new MenuItemClickHandler(this));
        popup.show();
    }



    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CreationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Fills a row from paths at position and wires its three buttons. The listeners capture the
     * bind-time position, which stays correct because a delete calls notifyDataSetChanged and
     * every row is bound again.
     */
    public void bindItem(final CreationViewHolder holder, final int position) {
        String path = paths.get(position);

        // Shows only the last part of the path, so /x/y/clip.mp4 shows as clip.mp4.
        holder.titleLabel.setText(new File(path).getName());
        Glide.with(context).load(path).into(holder.thumbnail);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onAction(position);
            }
        });

        holder.playPauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onAction(position);
            }
        });

        holder.overflowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showPopupMenu(holder.overflowButton);

                // The popup only waits for a choice, so setting the row after show still happens
                // before any menu item can be clicked.
                selectedPosition = position;
            }
        });
    }

    public CreationViewHolder createHolder(ViewGroup parent, int type) {
        return new CreationViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.creation_item, parent, false));
    }

    /**
     * Handles the three menu actions for the row in selectedPosition. It returns true when it used
     * the click and false for any other item id.
     */
    class MenuItemClickHandler implements PopupMenu.OnMenuItemClickListener {


        final CreationAdapter owner;



        public MenuItemClickHandler(final CreationAdapter owner) {
            this.owner = owner;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
                    builder.setMessage("Are you sure to delete ?");
                    builder.setCancelable(true);

                    builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The row is read when DELETE is pressed, not when the dialog opens.
                            String path = owner.paths.get(selectedPosition);
                            File file = new File(path);

                            // Only a file that still exists is deleted and taken out of the list;
                            // the redraw below runs either way.
                            if (file.exists()) {
                                file.delete();
                                owner.paths.remove(path);
                            }
                            owner.notifyDataSetChanged();
                            if(AppUtils.videoPaths.size()==0){
                                Toast.makeText(owner.context,"No Video Found..",Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();

                    alert.show();
                    return true;

                case R.id.action_view:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                            m.invoke(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // A content URI, which reaches the player even where the call above fails.
                    intent.setDataAndType(FileProvider.getUriForFile(owner.context, owner.context.getPackageName() + ".provider", new File(AppUtils.videoPaths.get(selectedPosition))), "video/*");
                    // NEW_TASK lets the activity start from a context that may not be an activity,
                    // and the read grant lets the receiving player open the provider URI.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    owner.context.startActivity(intent);



                    return true;

                case R.id.action_share:
                    // Sharing uses the same recorded row, taking its path from paths.
                    owner.shareVideo("Share Video", owner.paths.get(selectedPosition));

                    return true;

                default:
            }

            return false;
        }
    }

    /**
     * Scans the file into the media store first. The share chooser is opened only in the scan
     * callback, using the URI the scan returns, so nothing is shared if the scan never completes.
     */
    public void shareVideo(final String title, final String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        context.startActivity(Intent.createChooser(shareIntent, "share"));
                    }
                });
    }

    /**
     * Receives the row position when a thumbnail or play button is tapped.
     */
    public interface ItemActionListener {

        void onAction(int position);
    }

    /**
     * Holds the four views of a creation_item row, looked up once when the row is inflated.
     */
    public class CreationViewHolder extends RecyclerView.ViewHolder {

        public TextView titleLabel;
        public ImageView thumbnail;
        public ImageView overflowButton;
        public ImageView playPauseButton;

        final CreationAdapter owner;

        public CreationViewHolder(CreationAdapter owner, View view) {
            super(view);
            this.owner = owner;

            titleLabel = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            overflowButton = (ImageView) view.findViewById(R.id.overflow);
            playPauseButton = (ImageView) view.findViewById(R.id.playpause);


        }
    }
}
