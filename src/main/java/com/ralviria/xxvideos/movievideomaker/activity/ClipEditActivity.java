/*
 * Edits the images in the shared list held by MyApplication, showing one at a time in displayImage
 * inside frameImage, with a grid of all entries in a sliding panel. The zoom and rotate tools
 * change only how the view is drawn and set edited. A pending edit is saved when another grid item
 * is tapped or Done is pressed: frameImage is captured to a bitmap, its transparent margins are
 * cropped, and the result is written as a new JPEG that replaces the list entry at selectedIndex.
 * Copy duplicates the stored file and appends it to the list, and panel callbacks switch the
 * adapter's showAll flag.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import obvevex.ChristmasPhotoVideoMaker.AppUtils;
import obvevex.ChristmasPhotoVideoMaker.BaseActivity;
import obvevex.ChristmasPhotoVideoMaker.CustomItemAnimator;
import obvevex.ChristmasPhotoVideoMaker.EditImageAdapter;
import obvevex.ChristmasPhotoVideoMaker.EditStateListener;
import obvevex.ChristmasPhotoVideoMaker.FileUtils;
import obvevex.ChristmasPhotoVideoMaker.ZoomTouchListener;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;
import com.ralviria.xxvideos.movievideomaker.model.ImageData;
import com.ralviria.xxvideos.movievideomaker.view.ExpandIconView;
import com.ralviria.xxvideos.movievideomaker.view.VerticalSlidingPanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Buttons, tool layouts and the sliding panel all report back to this one object; onClick tells
 * them apart by view id.
 */
public class ClipEditActivity extends BaseActivity implements View.OnClickListener, VerticalSlidingPanel.PanelSlideListener {

    private Bitmap bitmap;
    private File cacheDir;
    private ImageView displayImage;
    private ImageView doneButton;
    private FrameLayout frameImage;
    private ImageView backButton;
    /**
     * Path written by the last saveImageToCache, or null if that save failed; callers read it
     * right after saveEditedImage.
     */
    private String savedPath;
    private TextView countText;
    private VerticalSlidingPanel slidingPanel;
    private View defaultHomePanel;
    private ExpandIconView dragArrow;
    private RecyclerView imagesList;
    private EditImageAdapter adapter;
    /**
     * Index of the list entry shown in displayImage. It is static, so it outlives this activity.
     */
    private static int selectedIndex = 0;

    private LinearLayout zoomLayout, copyLayout, rotateLeftLayout, rotateRightLayout;
    private ImageView zoomIcon, copyIcon, rotateLeftIcon, rotateRightIcon;
    private TextView  zoomText, copyText, rotateLeftText, rotateRightText;
    /**
     * Passed to each ZoomTouchListener. Its callback is empty, so pinch or drag gestures never set
     * edited; pressing the zoom tool does that.
     */
    EditStateListener editStateListener = new EditStateListener() {
        @Override
        public void onStateChanged() {
        }
    };
    /**
     * Set by the zoom, copy and rotate tools, and cleared after a save or by refreshDisplay. While
     * true, tapping a grid item or Done captures the frame before moving on.
     */
    private boolean edited = false;
    /**
     * True while displayImage has no ZoomTouchListener. The zoom tool toggles it, and a grid tap
     * resets it to true with the listener removed.
     */
    private boolean zoomOff = true;

    /**
     * Captures the frame as it is drawn now, including rotation and zoom, so the saved file holds
     * what is on screen and not the original pixels.
     */
    private void saveEditedImage() {
        bitmap = cropTransparent(captureView(frameImage));
        saveImageToCache(bitmap);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        zoomLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        rotateLeftLayout.setOnClickListener(this);
        rotateRightLayout.setOnClickListener(this);
    }


    private void setupViews() {
        app = MyApplication.getInstance();
        backButton = (ImageView) findViewById(R.id.icBack);
        doneButton = (ImageView) findViewById(R.id.icDone);

        slidingPanel = (VerticalSlidingPanel) findViewById(R.id.edit_panel);
        // The collapsed panel takes a quarter of the display height, e.g. 1920 px gives 480 px.
        slidingPanel.setPanelHeight(getWindowManager().getDefaultDisplay().getHeight() / 4);
        slidingPanel.setEnableDragViewTouchEvents(true);
        slidingPanel.setDragView(findViewById(R.id.settings_pane_header));
        slidingPanel.setPanelSlideListener(this);
        defaultHomePanel = findViewById(R.id.default_home_screen_panel_edit);
        dragArrow = (ExpandIconView) findViewById(R.id.settings_drag_arrow_edit);

        countText = (TextView) findViewById(R.id.textCount);
        // The count is updated again by copy, refreshDisplay and onResume, which are the paths
        // here that can change the list size.
        countText.setText(String.valueOf(app.getSelectedImages().size()));


        adapter = new EditImageAdapter(this, "clipedit");

        imagesList = (RecyclerView) findViewById(R.id.rvImagesList);
        // Four thumbnails per row.
        imagesList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        imagesList.setItemAnimator(new CustomItemAnimator());
        imagesList.setAdapter(adapter);

        frameImage = (FrameLayout) findViewById(R.id.frmImage1);
        displayImage = (ImageView) findViewById(R.id.ivAllImages);

        zoomLayout = (LinearLayout) findViewById(R.id.llZoom);
        copyLayout = (LinearLayout) findViewById(R.id.llCopy);
        rotateLeftLayout = (LinearLayout) findViewById(R.id.llRotateLeft);
        rotateRightLayout = (LinearLayout) findViewById(R.id.llRotateRight);
        zoomIcon = (ImageView) findViewById(R.id.ivZoom);
        copyIcon = (ImageView) findViewById(R.id.ivCopy);
        rotateLeftIcon = (ImageView) findViewById(R.id.ivRLeft);
        rotateRightIcon = (ImageView) findViewById(R.id.ivRRight);
        zoomText = (TextView) findViewById(R.id.tZoom);
        copyText = (TextView) findViewById(R.id.tCopy);
        rotateLeftText = (TextView) findViewById(R.id.tRLeft);
        rotateRightText = (TextView) findViewById(R.id.tRRight);
        updateIconColors();

        // Glide loads the first entry without blocking, and get(0) requires the list to hold at
        // least one image.
        Glide.with(this).load(app.getSelectedImages().get(0).imagePath).into(displayImage);
        // The first image is shown, so an edit belongs to its slot and not to one picked on an
        // earlier visit.
        selectedIndex = 0;
        // The pending edit is saved to the old slot first, because selectedIndex still holds the
        // previous position until it is reassigned further down.
        adapter.setListener(new EditImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, ImageData image, int position) {
                adapter.setSelectedPosition(position);
                if (edited) {
                    saveEditedImage();
                    ImageData imageData = new ImageData();
                    imageData.setImagePath(savedPath);
                    // The entry is replaced only when the save produced a file; on failure the
                    // slot keeps its old path.
                    if (savedPath != null) app.setSelectedImage(selectedIndex, imageData);
                    Log.i("jj", "onActivityResult: " + selectedIndex + " " + imageData.imagePath);
                    adapter.notifyDataSetChanged();
                    edited = false;
                }
                // Clears the old image and resets rotation so the next image starts upright.
                displayImage.setImageResource(0);
                displayImage.setRotation(0);
                // Shown whole, as the first image is on opening, with no zoom left from the last.
                displayImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Read from the list, which holds the edit just saved if this image was tapped again.
                displayImage.setImageBitmap(BitmapFactory.decodeFile(app.getSelectedImages().get(position).imagePath));
                updateIconColors();
                // Dropping the touch listener ends zoom, matching zoomOff being set back to true
                // below.
                displayImage.setOnTouchListener(null);
                Log.i("jj", "last pos: " + selectedIndex);
                selectedIndex = position;
                zoomOff = true;
                // Makes displayImage fill frameImage again for the newly shown image.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                displayImage.setLayoutParams(params);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Creates any missing parent folders and the target file, then copies all bytes from offset 0.
     * Errors are only printed and never thrown; the result is false when the copy failed.
     */
    public static boolean copyFile(File sourceFile, File destFile) {
        // Makes sure the destination folder exists before the file and channel are opened.
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            try {
                destFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileChannel source = null;
        FileChannel destination = null;
        // Becomes true only once transferFrom returns without throwing.
        boolean copied = false;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
            copied = true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Each channel is closed in its own try, so a failure closing one still lets the other
            // close.
            try {
                if(source != null ) source.close();
            } catch (IOException e){
                e.printStackTrace();
            }
            try{
                if( destination != null) destination.close();
            }
            catch (IOException e){
                e.printStackTrace();
            }

        }
        return copied;
    }

    /**
     * Keeps cacheDir pointing at the hidden ".ImageCreator" folder inside FileUtils.appDirectory.
     * Writers call it again before each save in case the folder was removed meanwhile.
     */
    private void ensureCacheDir() {
        if (!FileUtils.appDirectory.exists()) {
            FileUtils.appDirectory.mkdirs();// creating directory
        }
        // The path is rebuilt on every call, so cacheDir always names the folder that was just
        // checked or created.
        this.cacheDir = new File(FileUtils.appDirectory, ".ImageCreator");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clip_edit);
        AppUtils.loadBannerAd(this,(RelativeLayout)findViewById(R.id.adView),AppUtils.bannerAdId);
        // The cache folder is prepared first, then setupViews finds the views that
        // setClickListeners needs, so the order matters.
        ensureCacheDir();
        setupViews();
        setClickListeners();
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. Pixels the view leaves
     * undrawn stay fully transparent, and cropTransparent later trims them.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Called after a removal: shows the stored file at index whole, with no rotation, and drops
     * an unsaved edit.
     */
    public void refreshDisplay(int index) {
        // The shared index moves to the given slot, and resetting edited means the next tap or
        // Done saves nothing for the old view.
        selectedIndex = index;
        edited = false;
        countText.setText(String.valueOf(app.getSelectedImages().size()));
        displayImage.setImageResource(0);
        displayImage.setRotation(0);
        displayImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        displayImage.setImageBitmap(BitmapFactory.decodeFile(app.getSelectedImages().get(selectedIndex).imagePath));
    }

    /**
     * Static, and set in setupViews before any listener or lifecycle method reads it.
     */
    private static MyApplication app;


    /**
     * Each save gets a file of its own, so no other entry's file is overwritten. The media scan
     * lets the gallery see the new file.
     */
    private void saveImageToCache(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        ensureCacheDir();
        File file = FileUtils.newImageFile(cacheDir);
        savedPath = file.getAbsolutePath();
        Log.d("cache uri=", "file://" + savedPath);


        // Try-with-resources closes the stream on both success and failure. JPEG at quality 100
        // stores no alpha, so the cropped bitmap is flattened.
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
                throw new IOException("JPEG not written");
            out.flush();
            // The scan runs in the background with no callback, so the method returns without
            // waiting for it.
            MediaScannerConnection.scanFile(this,
                    new String[]{savedPath}, new String[]{"image/jpeg"}, null);

        } catch (Exception e) {
            e.printStackTrace();
            // A failed save, e.g. of a fully transparent frame that crops to null, leaves no file
            // and no path, so the caller keeps the entry it has.
            file.delete();
            savedPath = null;
        }
    }

    /**
     * Resets all four tool icons and labels to white. Callers then tint only the active tool with
     * colorAccent, so one tool is highlighted at a time.
     */
    private void updateIconColors() {
        zoomIcon.setColorFilter(getResources().getColor(R.color.white));
        copyIcon.setColorFilter(getResources().getColor(R.color.white));
        rotateLeftIcon.setColorFilter(getResources().getColor(R.color.white));
        rotateRightIcon.setColorFilter(getResources().getColor(R.color.white));
        zoomText.setTextColor(getResources().getColor(R.color.white));
        copyText.setTextColor(getResources().getColor(R.color.white));
        rotateLeftText.setTextColor(getResources().getColor(R.color.white));
        rotateRightText.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Scans every pixel to find the smallest box holding all pixels with nonzero alpha. For
     * example, a 100x80 bitmap whose visible pixels span x 10..89 and y 0..79 is cut to 80x80 at
     * (10,0). This costs one getPixel call per pixel.
     */
    Bitmap cropTransparent(Bitmap sourceBitmap)
    {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for(int y = 0; y < sourceBitmap.getHeight(); y++)
        {
            for(int x = 0; x < sourceBitmap.getWidth(); x++)
            {
                // The alpha channel is the top byte of the packed ARGB int.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if(alpha > 0)   // pixel is not 100% transparent
                {
                    if(x < minX)
                        minX = x;
                    if(x > maxX)
                        maxX = x;
                    if(y < minY)
                        minY = y;
                    if(y > maxY)
                        maxY = y;
                }
            }
        }
        // If no pixel is visible, the bounds keep their start values, e.g. maxX -1 and minX equal
        // to the width, so max < min.
        if( (maxX < minX) || (maxY < minY) )
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded panel and only leaves the screen when the panel is
        // already collapsed.
        if (slidingPanel.isPanelExpanded()) {
            slidingPanel.collapsePanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icBack:
                finish();
                break;
            case R.id.icDone: {
                // A pending edit is saved to the current slot before returning. RESULT_OK is set
                // whether or not anything was saved.
                if (edited) {
                    saveEditedImage();
                    ImageData imageData = new ImageData();
                    imageData.setImagePath(savedPath);
                    if (savedPath != null) app.setSelectedImage(selectedIndex, imageData);
                    adapter.notifyDataSetChanged();
                    edited = false;
                }
                setResult(RESULT_OK);
                finish();
            }
            break;
            case R.id.llZoom:
                // Both turning zoom on and turning it off mark the image as edited.
                edited = true;
                if (zoomOff) {
                    displayImage.setOnTouchListener(new ZoomTouchListener(editStateListener));
                    zoomOff = false;
                    updateIconColors();
                    zoomIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    zoomText.setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    displayImage.setOnTouchListener(null);
                    zoomOff = true;
                    updateIconColors();
                    zoomIcon.setColorFilter(getResources().getColor(R.color.white));
                    zoomText.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.llCopy: {
                edited = true;
                displayImage.setOnTouchListener(null);
                ensureCacheDir();
                // The copy gets a file of its own and is added at the end of the list.
                File copiedFile = FileUtils.newImageFile(cacheDir);
                File fileToCopy = new File(app.getSelectedImages().get(selectedIndex).imagePath);
                // Copies the stored file, so unsaved rotation or zoom on screen is not part of the
                // copy. A failed copy adds no entry.
                if (!copyFile(fileToCopy, copiedFile)) {
                    copiedFile.delete();
                    break;
                }
                ImageData copiedImageData = new ImageData();
                copiedImageData.imagePath = copiedFile.getAbsolutePath();
                // Appending leaves every existing index, including selectedIndex, unchanged.
                app.addSelectedImage(copiedImageData);
                countText.setText(String.valueOf(app.getSelectedImages().size()));
                adapter.notifyDataSetChanged();
                updateIconColors();
                copyIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                copyText.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            break;
            case R.id.llRotateLeft:
                edited = true;
                displayImage.setOnTouchListener(null);
                // Rotation accumulates without wrapping, e.g. four presses give -360.
                displayImage.setRotation(displayImage.getRotation() - 90);
                updateIconColors();
                rotateLeftIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                rotateLeftText.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case R.id.llRotateRight:
                edited = true;
                displayImage.setOnTouchListener(null);
                // Adds 90 degrees each press without wrapping, e.g. two presses give 180.
                displayImage.setRotation(displayImage.getRotation() + 90);
                updateIconColors();
                rotateRightIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                rotateRightText.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (dragArrow != null) {
            dragArrow.setExpansion(slideOffset, false);
        }
        // Once the slide offset reaches 0.005 the home panel is shown, and below it is hidden,
        // e.g. 0.004 hides it.
        if (slideOffset >= 0.005F) {
            if (defaultHomePanel != null && defaultHomePanel.getVisibility() != View.VISIBLE) {
                defaultHomePanel.setVisibility(View.VISIBLE);
            }
        } else if (defaultHomePanel != null && defaultHomePanel.getVisibility() == View.VISIBLE) {
            defaultHomePanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPanelCollapsed(View panel) {
        if (defaultHomePanel != null)
            defaultHomePanel.setVisibility(View.VISIBLE);
        // The adapter's showAll flag follows the panel state, and the grid rebinds so the change
        // takes effect.
        adapter.showAll = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPanelExpanded(View panel) {
        if (defaultHomePanel != null)
            defaultHomePanel.setVisibility(View.GONE);

        adapter.showAll = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPanelAnchored(View panel) {

    }

    @Override
    public void onPanelShown(View panel) {

    }

    /**
     * Stays false until the first onPause, so the first onResume after onCreate skips a refresh
     * that setupViews has just done.
     */
    private boolean paused = false;

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On returning from another screen, the count and grid are rebuilt from the shared list,
        // which may have changed meanwhile.
        if (paused) {
            paused = false;
            countText.setText(String.valueOf(app.getSelectedImages().size()));
            adapter.notifyDataSetChanged();
        }
    }
}
