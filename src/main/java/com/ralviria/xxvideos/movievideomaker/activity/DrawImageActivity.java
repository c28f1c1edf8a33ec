/*
 * Lists the shared images in a grid inside a sliding panel and shows the selected one in
 * displayImage. Tapping a grid item shows that image, stores its index in the static
 * selectedIndex, and opens SubDrawImageActivity with the image path and position under request
 * code 112. When this screen resumes after a pause, it reloads the count, the grid and the image
 * at selectedIndex from the shared list. The save path crops a capture of displayImage and writes
 * it to a new JPEG that replaces the entry at selectedIndex, and it runs only from Done while
 * edited is true.
 */
package com.ralviria.xxvideos.movievideomaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import obvevex.ChristmasPhotoVideoMaker.AppUtils;
import obvevex.ChristmasPhotoVideoMaker.BaseActivity;
import obvevex.ChristmasPhotoVideoMaker.CustomItemAnimator;
import obvevex.ChristmasPhotoVideoMaker.EditImageAdapter;
import obvevex.ChristmasPhotoVideoMaker.FileUtils;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;
import com.ralviria.xxvideos.movievideomaker.model.ImageData;
import com.ralviria.xxvideos.movievideomaker.view.ExpandIconView;
import com.ralviria.xxvideos.movievideomaker.view.VerticalSlidingPanel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawImageActivity extends BaseActivity implements View.OnClickListener, VerticalSlidingPanel.PanelSlideListener {

    private Bitmap bitmap;
    private File cacheDir;
    private ImageView displayImage;
    private ImageView doneButton;
    private FrameLayout frameImage;
    private ImageView backButton;
    /**
     * Path written by the last saveImageToCache, or null if that save failed.
     */
    private String savedPath;
    private TextView countText;
    private VerticalSlidingPanel slidingPanel;
    private View defaultHomePanel;
    private ExpandIconView dragArrow;
    private RecyclerView imagesList;
    private EditImageAdapter adapter;
    /**
     * Index of the image being drawn on. It is static, so it outlives this activity.
     */
    private static int selectedIndex = 0;

    /**
     * When true, Done saves a capture of displayImage before finishing.
     */
    private boolean edited = false;

    /**
     * Unlike the clip editor, this captures displayImage itself rather than its frame.
     */
    private void saveEditedImage() {
        bitmap = cropTransparent(captureView(displayImage));
        saveImageToCache(bitmap);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

    }


    /**
     * Static, and set in setupViews before any listener or lifecycle method reads it.
     */
    private static MyApplication app;

    private void setupViews() {
        app = MyApplication.getInstance();
        backButton = (ImageView) findViewById(R.id.icBack);
        doneButton = (ImageView) findViewById(R.id.icDone);

        slidingPanel = (VerticalSlidingPanel) findViewById(R.id.draw_panel);
        // The collapsed panel takes a third of the display height, e.g. 1920 px gives 640 px.
        slidingPanel.setPanelHeight(getWindowManager().getDefaultDisplay().getHeight() / 3);
        slidingPanel.setEnableDragViewTouchEvents(true);
        slidingPanel.setDragView(findViewById(R.id.settings_pane_header_draw));
        slidingPanel.setPanelSlideListener(this);
        defaultHomePanel = findViewById(R.id.default_home_screen_panel_draw);
        dragArrow = (ExpandIconView) findViewById(R.id.settings_drag_arrow_draw);

        countText = (TextView) findViewById(R.id.textCount);
        countText.setText(String.valueOf(app.getSelectedImages().size()));


        adapter = new EditImageAdapter(this, "draw");

        imagesList = (RecyclerView) findViewById(R.id.rvImagesList);
        imagesList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        imagesList.setItemAnimator(new CustomItemAnimator());
        imagesList.setAdapter(adapter);

        frameImage = (FrameLayout) findViewById(R.id.frmImage1);
        displayImage = (ImageView) findViewById(R.id.ivAllImagesdraw);




        // Decodes the first entry on the calling thread, and get(0) requires the list to hold at
        // least one image.
        displayImage.setImageBitmap(BitmapFactory.decodeFile(app.getSelectedImages().get(0).imagePath));
        // The first image is shown, so onResume reloads its slot and not one picked on an earlier
        // visit.
        selectedIndex = 0;
        // Tapping an image shows it here and at once opens the drawing screen for it.
        // selectedIndex is updated before the intent is built, so the extra "position" carries the
        // new index.
        adapter.setListener(new EditImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, ImageData image, int position) {
                adapter.setSelectedPosition(position);
                displayImage.setImageResource(0);
                displayImage.setImageBitmap(BitmapFactory.decodeFile(image.imagePath));
                Log.i("jj", "last pos: " + selectedIndex);
                selectedIndex = position;
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(DrawImageActivity.this,SubDrawImageActivity.class);
                intent.putExtra("image",image.imagePath);
                intent.putExtra("position",selectedIndex);
                // Request code 112 is the one onActivityResult checks.
                startActivityForResult(intent,112);
            }
        });
    }



    private void ensureCacheDir() {
        if (!FileUtils.appDirectory.exists()) {
            FileUtils.appDirectory.mkdirs();// creating directory
        }
        this.cacheDir = new File(FileUtils.appDirectory, ".ImageCreator");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_image);
        AppUtils.loadBannerAd(this,(RelativeLayout)findViewById(R.id.adView),AppUtils.bannerAdId);
        ensureCacheDir();
        setupViews();
        setClickListeners();
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap; undrawn pixels stay fully
     * transparent for cropTransparent to trim.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Called after a removal: shows the stored file at index with no rotation.
     */
    public void refreshDisplay(int index) {
        // The shared index moves to the given slot, and the count is refreshed because the list
        // size has changed.
        selectedIndex = index;
        countText.setText(String.valueOf(app.getSelectedImages().size()));
        displayImage.setImageResource(0);
        displayImage.setRotation(0);
        displayImage.setImageBitmap(BitmapFactory.decodeFile(app.getSelectedImages().get(selectedIndex).imagePath));
    }





    private void saveImageToCache(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        ensureCacheDir();
        // Each save gets a file of its own, so no other entry's file is overwritten.
        File file = FileUtils.newImageFile(cacheDir);
        savedPath = file.getAbsolutePath();
        Log.d("cache uri=", "file://" + savedPath);


        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
                throw new IOException("JPEG not written");
            out.flush();
            MediaScannerConnection.scanFile(this,
                    new String[]{savedPath}, new String[]{"image/jpeg"}, null);

        } catch (Exception e) {
            e.printStackTrace();
            // A failed save leaves no file and no path, so the caller keeps the entry it has.
            file.delete();
            savedPath = null;
        }
    }



    /**
     * Finds the smallest box holding all pixels with nonzero alpha and cuts the bitmap to it. For
     * example, a 100x80 bitmap whose visible pixels span x 10..89 and y 0..79 gives 80x80 at
     * (10,0).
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
        // If no pixel is visible, the bounds keep their start values, so max < min and null is
        // returned.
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
                // A pending edit is saved to the current slot first. RESULT_OK is set whether or
                // not anything was saved.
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

        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (dragArrow != null) {
            dragArrow.setExpansion(slideOffset, false);
        }
        // Once the slide offset reaches 0.005 the home panel is shown, and below it is hidden.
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
     * Stays false until the first onPause, so the first onResume after onCreate skips a reload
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
        // After returning from the drawing screen, the count, grid and image at selectedIndex are
        // reread from the shared list, so whatever that list now holds for the slot is shown.
        if (paused) {
            paused = false;
            countText.setText(String.valueOf(app.getSelectedImages().size()));
            adapter.notifyDataSetChanged();
            // selectedIndex must still be a valid index of the list here.
            ImageData image = app.getSelectedImages().get(selectedIndex);
            displayImage.setImageResource(0);
            displayImage.setImageBitmap(BitmapFactory.decodeFile(image.imagePath));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK for request 112 rebinds the grid here; onResume, which runs after this
        // callback, also reloads the image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 112:
                    adapter.notifyDataSetChanged();
                    break;
            }

        }
    }
}
