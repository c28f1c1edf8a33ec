/*
 * Lists the frames that can be laid over the video in VideoPreviewActivity: slot 0 holds -1 for no
 * frame, and three drawables follow. The activity holds the chosen frame, and each row's checkbox
 * is ticked when its value matches. Choosing a different frame stores it in the activity and
 * redraws the old and new rows. For a real frame it also writes the drawable, scaled to the video
 * size, as a PNG to FileUtils.frameFile.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.activity.VideoPreviewActivity;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;

import java.io.FileOutputStream;

public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Static, so it is shared by every FrameAdapter and outlives any single one. It names the row
	 * redrawn as the old choice on the next change and starts at 0, the no-frame row.
	 */
	public static int lastSelectedPosition = 0;
	private int[] frames;
	private LayoutInflater inflater;
	private MyApplication app = MyApplication.getInstance();
	private VideoPreviewActivity activity;

	public FrameAdapter(VideoPreviewActivity activity) {
		super();

		this.activity = activity;
		// -1 is not a resource id; it marks the no-frame choice.
		frames = new int[]{-1, R.drawable.frame_red, R.drawable.frame_green, R.drawable.frame_gold};
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((FrameViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public class FrameViewHolder extends RecyclerView.ViewHolder {
		View root;
		private ImageView thumbnail;
		private View clickable;
		CheckBox checkBox;

		public FrameViewHolder(View view) {
			super(view);
			checkBox = view.findViewById(R.id.checkbox_select);
			thumbnail = view.findViewById(R.id.thumbimageView);
			clickable = view.findViewById(R.id.clickableView);
			this.root = view;
		}
	}

	public FrameViewHolder createHolder(ViewGroup parent, int type) {
		return new FrameViewHolder(inflater.inflate(R.layout.frameitems, parent, false));
	}

	public void bindItem(FrameViewHolder holder, int position) {
		final int frame = frames[position];
		holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
		Glide.with(app).load(frame).into(holder.thumbnail);

		// The tick comes from the activity's current frame, not from lastSelectedPosition.
		holder.checkBox.setChecked(frame == activity.getFrame());

		holder.clickable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tapping the frame that is already chosen does nothing.
				if (frame != activity.getFrame()) {
					activity.setFrame(frame);
					if(frame!=-1){
						// Both the old and the new row are redrawn so the tick moves from one to
						// the other.
						notifyItemChanged(lastSelectedPosition);
						notifyItemChanged(position);
						lastSelectedPosition=position;
						// Any earlier frame image is deleted before the new one is written. An
						// exception during the write is caught and dropped, so the click still
						// finishes.
						FileUtils.deleteFile(FileUtils.frameFile);
						try {
							Bitmap newBitmap=BitmapFactory.decodeResource(activity.getResources(), frame);
							// Passed to BitmapUtils.scaleBitmap with MyApplication.videoWidth and
							// videoHeight so the frame image has the video's dimensions.
							newBitmap = BitmapUtils.scaleBitmap(newBitmap, MyApplication.videoWidth, MyApplication.videoHeight);
							FileOutputStream fos = new FileOutputStream(FileUtils.frameFile);
							// PNG keeps any alpha channel, and the quality value 100 has no effect
							// for PNG.
							newBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.flush();
							fos.close();
							// Recycled once written, since this bitmap is not used again here.
							newBitmap.recycle();
							System.gc();
						} catch (Exception e) {
						}
					} else {
						notifyItemChanged(lastSelectedPosition);
						notifyItemChanged(position);
						lastSelectedPosition=position;
					}
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return frames.length;
	}
}
