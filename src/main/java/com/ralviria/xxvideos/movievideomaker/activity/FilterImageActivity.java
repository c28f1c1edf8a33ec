/*
 * Lets the user apply one of 19 effect entries to the images in the shared application list, one
 * image at a time, and writes each edited image back into that list as a new JPEG in a hidden
 * cache folder. Tapping an effect only changes the main image view and sets effectChanged. The
 * view is captured, trimmed of fully transparent borders and saved only when the user switches to
 * another image or presses done. selectedPosition names the list slot of the image on screen, and
 * a save always targets it before it moves to the tapped slot. A sliding panel switches the grid
 * between its short and full form.
 */
package com.ralviria.xxvideos.movievideomaker.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import obvevex.ChristmasPhotoVideoMaker.AppUtils;
import obvevex.ChristmasPhotoVideoMaker.BaseActivity;
import obvevex.ChristmasPhotoVideoMaker.CustomItemAnimator;
import obvevex.ChristmasPhotoVideoMaker.EditImageAdapter;
import obvevex.ChristmasPhotoVideoMaker.EditStateListener;
import obvevex.ChristmasPhotoVideoMaker.FileUtils;
import obvevex.ChristmasPhotoVideoMaker.FilterAdapter;
import obvevex.ChristmasPhotoVideoMaker.ImageFilters;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;
import com.ralviria.xxvideos.movievideomaker.model.ImageData;
import com.ralviria.xxvideos.movievideomaker.view.ExpandIconView;
import com.ralviria.xxvideos.movievideomaker.view.HorizontalListView;
import com.ralviria.xxvideos.movievideomaker.view.VerticalSlidingPanel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity is its own click listener for the back and done icons and its own panel listener
 * for the sliding image grid.
 */
public class FilterImageActivity extends BaseActivity implements View.OnClickListener, VerticalSlidingPanel.PanelSlideListener {
    /**
     * selectedPosition and myApplication are static, so they outlive this activity.
     */
    private static int selectedPosition = 0;
    /**
     * The view that effects are applied to and that is drawn into a bitmap when an edit is saved.
     */
    private ImageView filterImageView;
    private static MyApplication myApplication;
    private VerticalSlidingPanel filterPanel;
    private View homeScreenPanel;
    private RecyclerView imagesRecyclerView;
    private ExpandIconView expandIcon;
    private HorizontalListView effectList;
    private FrameLayout imageFrame;
    private FilterAdapter effectAdapter;
    private EditImageAdapter imageAdapter;
    private ImageView backButton;
    private ImageView doneButton;
    /**
     * The last cropped capture, which is null when the captured view had no pixel with alpha above
     * 0.
     */
    private Bitmap filteredBitmap;
    private TextView countText;
    private File imageCacheDir;
    /**
     * Path of the JPEG written by the last save, or null after a failed save; both callers check
     * it before replacing a list entry.
     */
    private String savedImagePath;
    /**
     * Lets onResume skip its refresh on the first start, where initViews has just filled the count
     * and grid.
     */
    private boolean wasPaused = false;

    /**
     * Draws the view at its current size, trims transparent edges and writes the result; the
     * outcome is read from savedImagePath afterwards.
     */
    private void saveCroppedView() {
        filteredBitmap = cropTransparentBorders(captureView(filterImageView));
        saveBitmapToCache(filteredBitmap);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    private void initViews() {
        myApplication = MyApplication.getInstance();
        backButton = findViewById(R.id.icBack);
        doneButton = findViewById(R.id.icDone);
        filterPanel = findViewById(R.id.filter_panel);
        // The collapsed panel is a quarter of the display height, e.g. 480 px on a 1920 px tall
        // display.
        filterPanel.setPanelHeight(getWindowManager().getDefaultDisplay().getHeight() / 4);
        filterPanel.setEnableDragViewTouchEvents(true);
        filterPanel.setDragView(findViewById(R.id.settings_pane_header_filter));
        filterPanel.setPanelSlideListener(this);
        homeScreenPanel = findViewById(R.id.default_home_screen_panel_filter);
        expandIcon = findViewById(R.id.settings_drag_arrow_filter);
        countText = findViewById(R.id.textCount);
        countText.setText(String.valueOf(myApplication.getSelectedImages().size()));
        imageAdapter = new EditImageAdapter(this, "filter");
        imagesRecyclerView = findViewById(R.id.rvImagesList);
        // The image grid shows four columns.
        imagesRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        imagesRecyclerView.setItemAnimator(new CustomItemAnimator());
        imagesRecyclerView.setAdapter(imageAdapter);
        effectList = findViewById(R.id.hlvEffect);
        setupEffectList();
        imageFrame = findViewById(R.id.frmImage1);
        filterImageView = findViewById(R.id.ivAllImagesFilter);
        // The shared list must hold at least one entry here, since its first entry is loaded
        // unconditionally.
        Glide.with(this).load(myApplication.getSelectedImages().get(0).imagePath).into(filterImageView);
        // The first image is shown, so an edit belongs to its slot and not to one picked on an
        // earlier visit.
        selectedPosition = 0;
        // Order matters in this handler: a pending edit is saved to selectedPosition, which still
        // names the image on screen, and only then is the tapped image loaded and selectedPosition
        // moved. Moving it first would store the edit in the tapped slot.
        imageAdapter.setListener(new EditImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ImageData image, int position) {
                imageAdapter.setSelectedPosition(position);
                if (effectChanged) {
                    saveCroppedView();
                    ImageData imageData = new ImageData();
                    imageData.setImagePath(savedImagePath);
                    if (savedImagePath != null) myApplication.setSelectedImage(selectedPosition, imageData);
                    Log.i("jj", "onActivityResult: " + selectedPosition + " " + imageData.imagePath);
                    effectChanged = false;
                }
                // The drawable is cleared and applyNone is called before the new bitmap is set, so
                // the next image starts from the no-effect state.
                filterImageView.setImageResource(0);
                ImageFilters.applyNone(filterImageView);
                // Read from the list, which holds the effect just saved if this image was tapped
                // again.
                filterImageView.setImageBitmap(BitmapFactory.decodeFile(myApplication.getSelectedImages().get(position).imagePath));
                Log.i("jj", "last pos: " + selectedPosition);
                // Updated only after the save above, so the save went to the slot that was on
                // screen.
                selectedPosition = position;
                imageAdapter.notifyDataSetChanged();
            }
        });
    }

    private void createCacheDirectories() {
        if (!FileUtils.appDirectory.exists())
            FileUtils.appDirectory.mkdirs();
        // Cached edits go into ".ImageCreator" under the app directory.
        imageCacheDir = new File(FileUtils.appDirectory, ".ImageCreator");
        if (!imageCacheDir.exists()) {
            imageCacheDir.mkdirs();
        }
    }

    /**
     * The bitmap has the view's current width and height in ARGB_8888 and starts fully
     * transparent, so any part the view leaves undrawn keeps alpha 0 for cropTransparentBorders to
     * trim. The view must be laid out, because a width or height of 0 makes createBitmap throw.
     */
    private Bitmap captureView(View view) {

            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);

        return bitmap;
    }

    /**
     * Called after a removal: shows the entry at index from the shared list with no rotation and
     * no effect, and drops an unsaved effect.
     */
    public void refreshImage(int index) {
        // index must be a valid index into the shared list, as it is read straight back below.
        selectedPosition = index;
        effectChanged = false;
        countText.setText(String.valueOf(myApplication.getSelectedImages().size()));
        filterImageView.setImageResource(0);
        // Rotation is reset along with the effect, so the entry shows unrotated.
        filterImageView.setRotation(0f);
        ImageFilters.applyNone(filterImageView);
        filterImageView.setImageBitmap(BitmapFactory.decodeFile(myApplication.getSelectedImages().get(selectedPosition).imagePath));
    }

    private void saveBitmapToCache(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        // Run again on each save so imageCacheDir is set and the folder exists at the moment of
        // writing.
        createCacheDirectories();
        // Each save gets a file of its own, so no other entry's file is overwritten.
        File photoFile = FileUtils.newImageFile(imageCacheDir);
        savedImagePath = photoFile.getAbsolutePath();
        Log.d("cache uri=", "file://" + savedImagePath);
        try (FileOutputStream fos = new FileOutputStream(photoFile)) {
            // Written at quality 100, and JPEG drops alpha. A false return is turned into an
            // exception so that the cleanup in the catch block runs.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
                throw new IOException("JPEG not written");
            fos.flush();
            // Registers the new file with the media store as image/jpeg; no completion callback is
            // passed.
            MediaScannerConnection.scanFile(FilterImageActivity.this, new String[]{savedImagePath}, new String[]{"image/jpeg"}, null);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed save, e.g. of a fully transparent view that crops to null, leaves no file
            // and no path, so the caller keeps the entry it has.
            photoFile.delete();
            savedImagePath = null;
        }
    }

    /**
     * Set by any effect tap, including entry 0, so choosing none still causes a save. It is
     * cleared after a save and by refreshImage.
     */
    private boolean effectChanged = false;

    EditStateListener noOpListener = new EditStateListener() {
        @Override
        public void onStateChanged() {
        }
    };

    /**
     * One placeholder drawable id per effect entry, filled by setupEffectList.
     */
    private ArrayList<Integer> thumbIds = new ArrayList<Integer>();

    private void setupEffectList() {
        // 19 entries, all with the same placeholder thumb. Click positions 0..18 select the
        // branches below.
        for (int i = 0; i < 19; i++) {
            thumbIds.add(R.drawable.theme_thumb);
        }
        effectAdapter = new FilterAdapter(this, thumbIds);
        effectList.setAdapter(effectAdapter);
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag and the highlight are set before the effect is applied. The effect
                // changes only the view, and no file is written until a save.
                effectChanged = true;
                effectAdapter.setSelected(position);
                effectAdapter.notifyDataSetChanged();
                if (position == 0) {
                    ImageFilters.applyNone(filterImageView);
                } else if (position == 1) {
                    ImageFilters.applyGrayscale(filterImageView);
                } else if (position == 2) {
                    ImageFilters.applyDesaturate(filterImageView);
                } else if (position == 3) {
                    ImageFilters.applyRetroBright(filterImageView);
                } else if(position==4){
                    ImageFilters.applyHighKey(filterImageView);
                }else if(position==5){
                    ImageFilters.applyBrighten(filterImageView);
                }else if(position==6){
                    ImageFilters.applyDouble(filterImageView);
                } else if (position == 7) {
                    ImageFilters.applyContrastTint(filterImageView);
                }else if (position == 8) {
                    ImageFilters.applyRetro(filterImageView);
                }else if(position==9){
                    ImageFilters.applyWarmTwo(filterImageView);
                }else if(position==10){
                    ImageFilters.applyWarm(filterImageView);
                }else if(position==11){
                    ImageFilters.applyLighten(filterImageView);
                }else if(position==12){
                    ImageFilters.applyCool(filterImageView);
                }else if(position==13){
                    ImageFilters.applyBlueTint(filterImageView);
                }else if(position==14){
                    ImageFilters.applyBoost(filterImageView);
                }else if(position==15){
                    ImageFilters.applyBright(filterImageView);
                }else if(position==16){
                    ImageFilters.applyFade(filterImageView);
                }else if(position==17){
                    ImageFilters.applyVivid(filterImageView);
                }else if(position==18){
                    ImageFilters.applyMute(filterImageView);
                }
            }
        });

    }

    /**
     * Scans every pixel with getPixel, so the cost grows with width times height. It keeps the
     * smallest and largest x and y of any pixel with alpha above 0. Example: a 100x80 bitmap that
     * is opaque only in x 10..89 and y 5..74 gives firstX 10, lastX 89, firstY 5 and lastY 74, so
     * the crop is 80x70 at (10,5).
     */
    Bitmap cropTransparentBorders(Bitmap bitmap) {
        int lastX = 0, lastY = 0;
        int firstX = Integer.MAX_VALUE, firstY = Integer.MAX_VALUE;
        int alpha = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The top byte of the ARGB int is the alpha. The shift and the mask give 0..255
                // even for negative pixel values.
                alpha = (bitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) { // pixel is not 100% transparent
                    if (x < firstX)
                        firstX = x;
                    if (x > lastX)
                        lastX = x;
                    if (y < firstY)
                        firstY = y;
                    if (y > lastY)
                        lastY = y;
                }
            }
        }
        // If no pixel was opaque, firstX stays at Integer.MAX_VALUE, above lastX of 0, so null is
        // returned. A single opaque pixel at (0,0) gives a 1x1 crop.
        if (lastX >= firstX && lastY >= firstY)
            return Bitmap.createBitmap(bitmap, firstX, firstY, lastX - firstX + 1, lastY - firstY + 1);
        else
            return null;
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded panel; only a second press leaves the screen.
        if (filterPanel.isPanelExpanded()) {
            filterPanel.collapsePanel();
        } else {
            super.onBackPressed();  // finish activity
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icBack:
                // Leaves without saving a pending effect and without calling setResult. Edits
                // already saved while switching images stay in the shared list.
                finish();
                break;
            case R.id.icDone:
                // Saves a pending effect to the shown slot, then reports RESULT_OK even when the
                // save failed and left the entry unchanged.
                if (effectChanged) {
                    saveCroppedView();
                    ImageData imageData = new ImageData();
                    imageData.setImagePath(savedImagePath);
                    if (savedImagePath != null) myApplication.setSelectedImage(selectedPosition, imageData);
                    imageAdapter.notifyDataSetChanged();
                    effectChanged = false;
                }
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_image);
        // A banner ad is loaded into the layout's ad container.
        AppUtils.loadBannerAd(this, (RelativeLayout) findViewById(R.id.adView_container), AppUtils.bannerAdId);
        // The cache folder is created before initViews wires the listeners that can save into it.
        createCacheDirectories();
        initViews();
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (expandIcon != null) {
            expandIcon.setExpansion(slideOffset, false);
        }
        // Any offset of 0.005 or more shows the home panel, and a smaller one, e.g. 0.004, hides
        // it. The visibility checks skip redundant setVisibility calls.
        if (slideOffset >= 0.005F) {
            if (homeScreenPanel != null && homeScreenPanel.getVisibility() != View.VISIBLE) {
                homeScreenPanel.setVisibility(View.VISIBLE);
            }
        } else {
            if (homeScreenPanel != null && homeScreenPanel.getVisibility() == View.VISIBLE) {
                homeScreenPanel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPanelCollapsed(View panel) {
        if (homeScreenPanel != null) {
            homeScreenPanel.setVisibility(View.VISIBLE);
        }
        // Collapsing sets the adapter's showAll flag to false and redraws the grid; expanding sets
        // it to true.
        imageAdapter.showAll = false;
        imageAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPanelExpanded(View panel) {
        if (homeScreenPanel != null) {
            homeScreenPanel.setVisibility(View.GONE);
        }
        imageAdapter.showAll = true;
        imageAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPanelAnchored(View panel) {

    }

    @Override
    public void onPanelShown(View panel) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause, the count and grid are rebuilt from the shared list, which may have
        // changed while another screen was in front.
        if (wasPaused) {
            wasPaused = false;
            countText.setText(String.valueOf(myApplication.getSelectedImages().size()));
            imageAdapter.notifyDataSetChanged();
        }
    }
}
