/*
 * Covers the image picker and the video preview screen under Robolectric through the application's
 * shared statics: the selected images, the list of frame paths, the theme and the flag for
 * returning to the preview. The preview starts a service to make its frames. runService() takes
 * that intent, runs the service by hand and waits until it stops itself, and only then is the
 * frame list checked. waitFor() alternates looper idling with real sleeps, for up to about 10
 * seconds. image() writes solid-colour PNGs into folders on external storage.
 */
package com.ralviria.xxvideos.movievideomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;
import com.ralviria.xxvideos.movievideomaker.model.ImageData;
import com.ralviria.xxvideos.movievideomaker.service.ImageCreatorService;
import com.ralviria.xxvideos.movievideomaker.themes.THEMES;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import obvevex.ChristmasPhotoVideoMaker.FileUtils;
import obvevex.ChristmasPhotoVideoMaker.FolderAdapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {
    private MyApplication app;

    @Before
    public void setUp() {
        // Resets the shared statics these tests depend on: no frames, the Shine theme and not
        // opened from the preview.
        app = MyApplication.getInstance();
        MyApplication.videoImages.clear();
        MyApplication.selectedTheme = THEMES.Shine;
        MyApplication.isFromPreview = false;
        // Creates the app directory before any screen writes frames or the frame file into it.
        FileUtils.appDirectory.mkdirs();
    }

    @Test
    public void selectionListsFoldersPicksImagesInOrderAndOpensThePreview() throws Exception {
        image("Xmas", "a.png", Color.RED);
        image("Xmas", "b.png", Color.GREEN);
        image("Xmas", "c.png", Color.BLUE);
        image("Trips", "d.png", Color.YELLOW);
        ImageSelectionActivity activity = Robolectric.buildActivity(ImageSelectionActivity.class).setup().get();
        ListView folders = activity.findViewById(R.id.lvFolders);
        // Two folders are listed; Trips is at position 0, and clicking position 1 opens Xmas.
        assertEquals(2, folders.getCount());
        assertEquals("Trips", folders.getItemAtPosition(0));
        folders.performItemClick(null, 1, 1);
        final RecyclerView images = activity.findViewById(R.id.rvImages);
        // Waits until all three Xmas rows are laid out and their thumbnails are set.
        waitFor(() -> images.getChildCount() == 3 && shown(images, 0) && shown(images, 1) && shown(images, 2));

        // Done with nothing picked stays here and says so.
        activity.findViewById(R.id.icDone).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Select at least one image", ShadowToast.getTextOfLatestToast());

        ArrayList<String> picked = new ArrayList<>();
        // Picks in the order 2, 0, 1 and records each path, so the selection can be checked
        // against pick order.
        for (int position : new int[]{2, 0, 1}) {
            picked.add(((FolderAdapter) images.getAdapter()).getItem(position).imagePath);
            item(images, position).performClick();
        }
        assertEquals("3 selected", ((TextView) activity.findViewById(R.id.tvImageCount)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Row 2, picked first, shows 1 as its pick number after the looper runs.
        assertEquals("1", ((TextView) view(images, 2, R.id.textView1)).getText().toString());
        for (int i = 0; i < 3; i++) {
            assertEquals(picked.get(i), app.getSelectedImages().get(i).imagePath);
        }
        activity.findViewById(R.id.icDone).performClick();
        // With images picked, Done opens the preview.
        assertEquals(VideoPreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Opened from the preview, Done returns there instead.
        MyApplication.isFromPreview = true;
        activity.findViewById(R.id.icDone).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void previewMakesTheThemesFramesAndAnotherThemeRemakesThem() throws Exception {
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            ImageData data = new ImageData();
            data.imagePath = image("Xmas", color + ".png", color);
            app.addSelectedImage(data);
        }
        // The screen starts the service for the selected theme, Shine.
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        ArrayList<String> frames = MyApplication.videoImages;
        runService();
        // Two transitions of five frames and the last image.
        assertEquals(11, frames.size());
        final File shine = FileUtils.getThemeFolder("Shine");
        // The last frame is written into the Shine theme folder.
        assertEquals(shine, new File(frames.get(10)).getParentFile());
        Bitmap shineFrame = BitmapFactory.decodeFile(frames.get(2));
        // Index 2 is the third frame of the red-to-green transition, 480 px wide.
        assertEquals(480, shineFrame.getWidth());
        // Shine cross-fades: red and green mix at 40%.
        int mixed = shineFrame.getPixel(240, 240);
        assertTrue(Color.red(mixed) > 100 && Color.green(mixed) > 60);

        // Picking theme row 1 clears the frame list and saves Slide. The wait below lasts until
        // the Shine folder is empty again.
        item((RecyclerView) activity.findViewById(R.id.rvThemes), 1).performClick();
        assertTrue(frames.isEmpty());
        assertEquals("Slide", app.getSavedTheme(activity));
        waitFor(() -> shine.list().length == 0);
        runService();
        assertEquals(11, frames.size());
        assertEquals(FileUtils.getThemeFolder("Slide"), new File(frames.get(2)).getParentFile());
        // Slide pushes red out to the left as green comes in from the right.
        Bitmap slideFrame = BitmapFactory.decodeFile(frames.get(2));
        // At x 240 the pixel is still red, and near the right edge at x 400 green has come in.
        assertTrue(Color.red(slideFrame.getPixel(240, 240)) > 200 && Color.green(slideFrame.getPixel(400, 240)) > 200);
    }

    @Test
    public void choosingAFrameWritesItAndNoFrameDropsIt() throws Exception {
        // Frame row 2 is green. Choosing it records the drawable id, writes a 480 x 480 frame
        // file, shows it and, after idle, leaves only that row checked. Row 0 means no frame: the
        // id is -1, the file is deleted and the view is cleared.
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        RecyclerView frames = activity.findViewById(R.id.rvFrames);
        item(frames, 2).performClick();
        assertEquals(R.drawable.frame_green, activity.getFrame());
        Bitmap frame = BitmapFactory.decodeFile(FileUtils.frameFile.getPath());
        assertEquals(480, frame.getWidth());
        assertEquals(480, frame.getHeight());
        assertNotNull(((ImageView) activity.findViewById(R.id.ivFrame)).getDrawable());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checked(frames, 2));
        assertFalse(checked(frames, 0));

        item(frames, 0).performClick();
        assertEquals(-1, activity.getFrame());
        assertFalse(FileUtils.frameFile.exists());
        assertNull(((ImageView) activity.findViewById(R.id.ivFrame)).getDrawable());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checked(frames, 0));
        assertFalse(checked(frames, 2));
    }

    @Test
    public void editorButtonsOpenTheEditorsAndTheirResultMakesTheFramesAgain() throws Exception {
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        // Opening the preview starts the frame service once, and that intent is taken here.
        assertNotNull(shadowOf(app).getNextStartedService());
        int[] buttons = {R.id.btnClip, R.id.btnFilter, R.id.btnDraw, R.id.btnSticker, R.id.btnText, R.id.btnAdd};
        Class<?>[] screens = {ClipEditActivity.class, FilterImageActivity.class, DrawImageActivity.class,
                StickerImageActivity.class, TextImageActivity.class, ImageSelectionActivity.class};
        Intent started = null;
        for (int i = 0; i < buttons.length; i++) {
            // Each editor button starts its screen for a result and sets isFromPreview.
            activity.findViewById(buttons[i]).performClick();
            started = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        assertTrue(MyApplication.isFromPreview);

        // The result is delivered for the last request, the picker. A cancelled result starts
        // nothing.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedService());
        // A stale entry shows that an OK result clears the list rather than the list already being
        // empty.
        MyApplication.videoImages.add("old frame");
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(MyApplication.videoImages.isEmpty());
        assertFalse(MyApplication.isFromPreview);
        assertEquals("Shine", shadowOf(app).getNextStartedService().getStringExtra("selected_theme"));
    }

    /**
     * Builds the service from the intent the screen started, runs a single start command and waits
     * for stopSelf.
     */
    private void runService() throws Exception {
        Intent intent = shadowOf(app).getNextStartedService();
        final ImageCreatorService service = Robolectric.buildService(ImageCreatorService.class, intent).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * Runs up to 200 rounds of idle plus a 50 ms sleep, about 10 seconds, then asserts the
     * condition, so a timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /**
     * Fails with a NullPointerException if the row is not laid out.
     */
    private static <T extends View> T view(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static View item(RecyclerView list, int position) {
        return view(list, position, R.id.clickableView);
    }

    private static boolean shown(RecyclerView list, int position) {
        return ((ImageView) view(list, position, R.id.imageView1)).getDrawable() != null;
    }

    private static boolean checked(RecyclerView list, int position) {
        return ((CheckBox) view(list, position, R.id.checkbox_select)).isChecked();
    }

    /**
     * Writes a solid 64 x 48 PNG into the named folder under external storage and returns its
     * absolute path.
     */
    private static String image(String folder, String name, int color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
