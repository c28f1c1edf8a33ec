/*
 * Robolectric tests drive StickerImageActivity over two solid 240x160 images, red then blue, that
 * setUp selects. open() builds the activity, idles the main looper and caches the sticker frame.
 * Tests call open() again after they change the selection or to start a second visit. addSticker
 * expands the bottom sheet, taps the first sticker of the FirstPageFragment grid and returns the
 * frame's newest child. Results are checked in two ways: by rendering views and comparing pixels
 * with changed, and by reading the selected image paths in MyApplication after Done.
 */
package com.ralviria.xxvideos.movievideomaker.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;
import com.ralviria.xxvideos.movievideomaker.model.ImageData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import obvevex.ChristmasPhotoVideoMaker.FileUtils;
import obvevex.ChristmasPhotoVideoMaker.FirstPageFragment;
import obvevex.ChristmasPhotoVideoMaker.StickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker screen on two made images: the strip, the sheet, placing, saving and deleting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerImageActivityTest {
    /**
     * Image 0 is red and image 1 is blue, which is what the centre-pixel checks below expect.
     */
    private static final int[] COLORS = {Color.RED, Color.BLUE};
    private MyApplication app;
    private StickerImageActivity activity;
    /**
     * The frame that holds placed stickers; it is looked up again after each open() because each
     * call builds a new activity.
     */
    private ViewGroup stickerFrame;

    @Before
    public void setUp() throws Exception {
        app = MyApplication.getInstance();
        // The images go in the Pictures folder of Robolectric's external storage.
        SelectedImages.select(new File(Environment.getExternalStorageDirectory(), "Pictures"), "image", 240, 160, COLORS);
        open();
    }

    private void open() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before they are read.
        activity = Robolectric.buildActivity(StickerImageActivity.class).setup().get();
        idle();
        stickerFrame = (ViewGroup) activity.findViewById(R.id.frmSticker);
    }

    private void idle() {
        // This runs the main-looper tasks due within one second of fake time, which lets posted
        // work and smooth scrolls finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Bitmap draw(View view) {
        // The view is rendered at its laid-out size; createBitmap throws if the width or height is
        // 0, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts the pixels that differ, reading b at a's size; identical renders give 0 and any
     * visible change gives more.
     */
    private static int changed(Bitmap a, Bitmap b) {
        int count = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) count++;
            }
        }
        return count;
    }

    /** Scrolls the strip by one item; it snaps to the next image. */
    private void swipeToNextImage() {
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.rvImage);
        strip.smoothScrollBy((int) activity.getResources().getDimension(R.dimen.item_dob_width), 0);
        idle();
    }

    /** Opens the sheet and taps the first sticker of the first page. */
    private StickerView addSticker() {
        activity.findViewById(R.id.ivAddSticker).performClick();
        idle();
        // The sticker pages are fragments, and only the one of class FirstPageFragment is tapped,
        // so the other pages of the pager are ignored.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == FirstPageFragment.class) {
                GridView grid = (GridView) fragment.getView().findViewById(R.id.gdSticker3);
                // Position 0 with id 0 picks the first sticker of gdSticker3.
                grid.performItemClick(grid.getChildAt(0), 0, 0);
            }
        }
        idle();
        // New stickers are added as the last child, so this returns the one just placed even when
        // others are already on the frame.
        return (StickerView) stickerFrame.getChildAt(stickerFrame.getChildCount() - 1);
    }

    @Test
    public void stripShowsTheSelectedImages() {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.rvImage)).getAdapter();
        // The two selected images give four strip items; the first item has view type 1 and the
        // next two have type 2.
        assertEquals(4, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals(2, adapter.getItemViewType(2));
        Bitmap shown = draw(activity.findViewById(R.id.frmMainImage));
        // The main image is shown at its 240 px source width, and its centre (120, 80) is image
        // 0's red.
        assertEquals(240, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(120, 80));
    }

    @Test
    public void addButtonOpensTheSheetWithThreeStickerTabs() {
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet));
        // The sheet starts hidden until the add button is clicked.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        activity.findViewById(R.id.ivAddSticker).performClick();
        idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLyout);
        assertEquals(3, tabs.getTabCount());
        // The third tab carries an icon, and selecting it moves the pager to page 2.
        assertNotNull(tabs.getTabAt(2).getIcon());
        tabs.getTabAt(2).select();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // Back while the sheet is open hides the sheet instead of leaving the screen, so the
        // activity is not finishing.
        activity.onBackPressed();
        idle();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tappedStickerIsPlacedInEditMode() {
        View image = activity.findViewById(R.id.frmMainImage);
        Bitmap before = draw(image);
        addSticker();
        assertEquals(1, stickerFrame.getChildCount());
        Bitmap editing = draw(image);
        assertTrue(changed(before, editing) > 0);
        // A click on the frame ends editing: the sticker stays drawn but renders differently from
        // its editing state.
        stickerFrame.performClick();
        Bitmap placed = draw(image);
        assertTrue(changed(before, placed) > 0);
        assertTrue(changed(placed, editing) > 0);
    }

    @Test
    public void doneSavesTheImageWithItsSticker() {
        // The path of image 1 is kept so the test can show that Done leaves that image untouched.
        String second = app.getSelectedImages().get(1).imagePath;
        addSticker();
        activity.findViewById(R.id.icDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        String saved = app.getSelectedImages().get(0).imagePath;
        // Image 0, which has the sticker, gets a new .StickerTemp file named image_0_ with a
        // numeric suffix and a .jpg ending.
        assertTrue(saved, saved.matches(".*/\\.StickerTemp/image_0_\\d+\\.jpg"));
        assertEquals(second, app.getSelectedImages().get(1).imagePath);
        Bitmap bitmap = BitmapFactory.decodeFile(saved);
        assertEquals(240, bitmap.getWidth());
        assertEquals(160, bitmap.getHeight());
        // A corner pixel keeps the red background at full strength, while the centre, covered by
        // the sticker, has less red.
        assertTrue(Color.red(bitmap.getPixel(2, 2)) > 240);
        assertTrue(Color.red(bitmap.getPixel(120, 80)) < 220);

        // Another editor changes the first image; a later visit's Done writes no old capture back.
        ImageData edited = new ImageData();
        edited.setImagePath(second);
        app.setSelectedImage(0, edited);
        // A new activity is built on the changed selection, and Done is clicked without placing a
        // sticker.
        open();
        activity.findViewById(R.id.icDone).performClick();
        assertEquals(second, app.getSelectedImages().get(0).imagePath);
    }

    /**
     * A screen 360 dp wide is narrower than the 1000 px photo, so the activity has to scale the
     * photo down to show it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void largePhotoIsFittedSoItsCaptureHoldsItWhole() throws Exception {
        // 1000 x 700: left half black, right half blue.
        Bitmap photo = Bitmap.createBitmap(1000, 700, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        new Canvas(photo).drawRect(new Rect(0, 0, 500, 700), new Paint());
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/large.png");
        photo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        // The path of image 0 is changed in place before open(), so the new activity shows the
        // large photo.
        app.getSelectedImages().get(0).setImagePath(file.getPath());
        open();
        addSticker();
        activity.findViewById(R.id.icDone).performClick();
        Bitmap saved = BitmapFactory.decodeFile(app.getSelectedImages().get(0).imagePath);
        // The capture keeps the 1000:700 ratio, about 1.43, within 0.02, so the photo was scaled
        // and not stretched.
        assertEquals(1000 / 700f, saved.getWidth() / (float) saved.getHeight(), 0.02f);
        // Sampling 10 px in from each edge at mid-height finds black on the left and blue on the
        // right, so neither half was cropped away.
        assertTrue(Color.blue(saved.getPixel(10, saved.getHeight() / 2)) < 15);
        assertTrue(Color.blue(saved.getPixel(saved.getWidth() - 10, saved.getHeight() / 2)) > 240);
    }

    @Test
    public void deleteRemovesTheSticker() {
        addSticker();
        StickerView sticker = addSticker();
        assertEquals(2, stickerFrame.getChildCount());
        // The art of the first sticker is loaded only to learn its size.
        Bitmap art = BitmapFactory.decodeResource(activity.getResources(), R.drawable.emoji1f001);
        // x and y are the top-left corner of that art when it is centred in the sticker view; the
        // press there is what the test expects to delete the sticker.
        float x = (sticker.getWidth() - art.getWidth()) / 2f, y = (sticker.getHeight() - art.getHeight()) / 2f;
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Only the touched sticker, the newest one, is removed; the first sticker stays.
        assertEquals(1, stickerFrame.getChildCount());
        assertTrue(stickerFrame.indexOfChild(sticker) < 0);
    }

    @Test
    public void stickersBelongToTheImageTheyWerePlacedOn() {
        StickerView sticker = addSticker();
        swipeToNextImage();
        idle();
        // Image 1 is now shown, and the sticker placed on image 0 is hidden rather than removed.
        assertEquals(Color.BLUE, draw(activity.findViewById(R.id.frmMainImage)).getPixel(120, 80));
        assertEquals(View.INVISIBLE, sticker.getVisibility());
        // Leaving image 0 captured it, so a file named for image 0 is already in .StickerTemp.
        assertTrue(new File(FileUtils.appDirectory, ".StickerTemp").list()[0].startsWith("image_0_"));
    }

    @Test
    public void secondVisitKeepsTheFirstVisitsCaptures() {
        addSticker();
        swipeToNextImage();
        addSticker();
        activity.findViewById(R.id.icDone).performClick();
        // After the first visit, both paths point to captures.
        String first = app.getSelectedImages().get(0).imagePath, second = app.getSelectedImages().get(1).imagePath;

        // A second visit opens on the selection the first visit left behind.
        open();
        swipeToNextImage();
        // Image 1 shows its first-visit capture, whose corner is still the blue background.
        int shown = draw(activity.findViewById(R.id.frmMainImage)).getPixel(2, 2);
        assertTrue(Color.blue(shown) > 240 && Color.red(shown) < 15);
        addSticker();
        activity.findViewById(R.id.icDone).performClick();
        // Image 0 was not edited on this visit and keeps its first capture; image 1 gets a new
        // capture, and its older file still exists.
        assertEquals(first, app.getSelectedImages().get(0).imagePath);
        assertTrue(new File(first).exists());
        assertFalse(second.equals(app.getSelectedImages().get(1).imagePath));
        assertTrue(new File(second).exists());
    }
}
