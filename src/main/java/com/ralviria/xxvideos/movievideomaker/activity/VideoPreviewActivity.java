/*
 * Shows a looping preview of the video being made and opens each editor. makeFrames clears
 * MyApplication.videoImages and starts ImageCreatorService, which appends frame paths to that list
 * on the main thread as it writes them. The playNext runnable is posted while the activity is
 * resumed; it decodes one path per tick and wraps around, so the preview plays whatever frames
 * exist so far. Each editor is started with REQUEST_EDIT. onActivityResult clears isFromPreview
 * and, on RESULT_OK, makes the frames again from the current selection.
 */
package com.ralviria.xxvideos.movievideomaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;
import com.ralviria.xxvideos.movievideomaker.service.ImageCreatorService;

import obvevex.ChristmasPhotoVideoMaker.BaseActivity;
import obvevex.ChristmasPhotoVideoMaker.FileUtils;
import obvevex.ChristmasPhotoVideoMaker.FrameAdapter;
import obvevex.ChristmasPhotoVideoMaker.ThemeAdapter;

/**
 * Plays the selected theme's frames as a slideshow with the chosen frame over it, lists the themes
 * and the frames, and opens the editors. A RESULT_OK from an editor makes the frames again.
 */
public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This is the only request code used; onActivityResult does not check it and treats every
     * editor's result alike.
     */
    private static final int REQUEST_EDIT = 101;
    /** Time each frame of the slideshow shows, in milliseconds. */
    private static final int FRAME_TIME = 100;

    private MyApplication app = MyApplication.getInstance();
    private ImageView ivPreview;
    private ImageView ivFrame;
    /**
     * The drawable resource of the frame overlay, or -1 for none.
     */
    private int frame = -1;
    /**
     * Index into videoImages of the next frame to show; it is wrapped by modulo before use,
     * because the list can shrink or grow between ticks.
     */
    private int playIndex;
    private Handler handler = new Handler();
    private Runnable playNext = new Runnable() {
        @Override
        public void run() {
            // An empty list, as right after makeFrames cleared it, shows nothing new but keeps the
            // loop going, so frames appear as soon as the service adds them.
            if (!MyApplication.videoImages.isEmpty()) {
                // With 10 frames, a playIndex of 10 wraps to 0; after a rebuild down to 4 frames,
                // an index of 7 becomes 3.
                playIndex %= MyApplication.videoImages.size();
                Bitmap bitmap = BitmapFactory.decodeFile(MyApplication.videoImages.get(playIndex++));
                // A file that fails to decode leaves the previous image on screen.
                if (bitmap != null) {
                    ivPreview.setImageBitmap(bitmap);
                }
            }
            // Reposts itself every 100 ms, about ten frames a second; only the removeCallbacks in
            // onPause stops it.
            handler.postDelayed(this, FRAME_TIME);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        ivPreview = (ImageView) findViewById(R.id.ivPreview);
        ivFrame = (ImageView) findViewById(R.id.ivFrame);
        int[] buttons = {R.id.icBack, R.id.btnAdd, R.id.btnClip, R.id.btnFilter, R.id.btnDraw, R.id.btnSticker, R.id.btnText};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }

        RecyclerView rvThemes = (RecyclerView) findViewById(R.id.rvThemes);
        rvThemes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvThemes.setAdapter(new ThemeAdapter(this));
        // A new preview starts with no frame, the list's first item.
        FrameAdapter.lastSelectedPosition = 0;
        RecyclerView rvFrames = (RecyclerView) findViewById(R.id.rvFrames);
        rvFrames.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFrames.setAdapter(new FrameAdapter(this));
        makeFrames();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with removeCallbacks in onPause, so only one loop runs while the activity is in
        // front.
        handler.post(playNext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(playNext);
    }

    public int getFrame() {
        return frame;
    }

    /** Shows the frame drawable over the slideshow; -1 is no frame and drops the frame file. */
    public void setFrame(int frame) {
        this.frame = frame;
        if (frame == -1) {
            // Clearing the frame also deletes the frame file on disk.
            FileUtils.deleteFile(FileUtils.frameFile);
            ivFrame.setImageDrawable(null);
        } else {
            ivFrame.setImageResource(frame);
        }
    }

    /** The theme changed and its frames are being made: the slideshow starts from the first. */
    public void reloadTheme() {
        // Only rewinds the playback index; it neither clears videoImages nor starts the service.
        playIndex = 0;
    }

    private void makeFrames() {
        // Clearing first matters: the service's posted adds append only when the list size equals
        // the frame's index. The new run therefore fills the list from 0, and any frame still
        // posted by an older run is dropped.
        MyApplication.videoImages.clear();
        playIndex = 0;
        // Persists the theme under "current_theme" before the service starts.
        app.saveTheme(this, MyApplication.selectedTheme.toString());
        Intent intent = new Intent(this, ImageCreatorService.class);
        intent.putExtra("selected_theme", MyApplication.selectedTheme.toString());
        // Each start gets a new startId, and the service abandons any older run once it sees the
        // newer one.
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result, so only a later Add sets it again.
        MyApplication.isFromPreview = false;
        if (resultCode == RESULT_OK) {
            // Rebuilds from the current selection and theme; a cancelled editor leaves the frames
            // as they are.
            makeFrames();
        }
    }

    @Override
    public void onClick(View view) {
        Class<?> screen;
        switch (view.getId()) {
            case R.id.icBack:
                finish();
                return;
            case R.id.btnAdd:
                // Tells ImageSelectionActivity to return a result instead of starting another
                // preview.
                MyApplication.isFromPreview = true;
                screen = ImageSelectionActivity.class;
                break;
            case R.id.btnClip:
                screen = ClipEditActivity.class;
                break;
            case R.id.btnFilter:
                screen = FilterImageActivity.class;
                break;
            case R.id.btnDraw:
                screen = DrawImageActivity.class;
                break;
            case R.id.btnSticker:
                screen = StickerImageActivity.class;
                break;
            // Of the registered buttons, only btnText reaches this branch.
            default:
                screen = TextImageActivity.class;
                break;
        }
        startActivityForResult(new Intent(this, screen), REQUEST_EDIT);
    }
}
