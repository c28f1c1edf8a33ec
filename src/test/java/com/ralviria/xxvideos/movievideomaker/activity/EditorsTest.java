/*
 * Drives the clip, filter and draw editors under Robolectric against the application's list of
 * selected images, and checks both what each screen shows and which image files end up stored in
 * that list. Each test starts from the four made images that select() puts in the list. open()
 * sets a screen up and pumps the main looper until its picture appears; touch, tapItem and
 * tapEffect then act for the user. Results are read back by decoding the stored file or the shown
 * drawable and sampling its centre pixel, so most checks compare colour channels rather than exact
 * file contents.
 */
package com.ralviria.xxvideos.movievideomaker.activity;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;
import com.ralviria.xxvideos.movievideomaker.model.ImageData;
import com.ralviria.xxvideos.movievideomaker.view.HorizontalListView;
import com.ralviria.xxvideos.movievideomaker.view.VerticalSlidingPanel;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EditorsTest {
    /**
     * Gives each test its own folder for the made image files; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Taken from the application instance when the test object is built; every check on stored
     * paths and saved files reads through this list.
     */
    private final ArrayList<ImageData> images = MyApplication.getInstance().getSelectedImages();

    /** Selects four made 120 x 60 images: red, blue, green, yellow. */
    @Before
    public void select() throws Exception {
        // Emptied first, so images left selected by an earlier test do not add to the four made
        // here.
        images.clear();
        // One image per colour, in this order, so positions 0 to 3 hold red, blue, green and
        // yellow, with their files under the temporary folder.
        SelectedImages.select(dir.getRoot(), "image", 120, 60, Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW);
    }

    /** Starts the screen; runs the main looper until its image view shows a picture. */
    private static <T extends Activity> T open(ActivityController<T> controller, int imageId) throws Exception {
        // setup() runs create, start and resume. The loop below waits because the picture may not
        // be set by the time setup() returns.
        ImageView view = controller.setup().get().findViewById(imageId);
        // The real sleep gives work on other threads time to progress, and settle() runs whatever
        // is posted to the main looper. After 300 rounds the loop gives up, and a later check in
        // the test fails.
        for (int i = 0; i < 300 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            settle();
        }
        // One more settle after the picture appears runs anything posted in the meantime, before
        // the test starts touching the screen.
        settle();
        return controller.get();
    }

    /**
     * Opens the clip editor and waits on its main image view.
     */
    private static Activity clip() throws Exception {
        return open(Robolectric.buildActivity(ClipEditActivity.class), R.id.ivAllImages);
    }

    /**
     * Advances the paused main looper's clock by 300 ms and runs every task due within that time,
     * including delayed ones that a plain idle() would leave queued.
     */
    private static void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Builds a one-pointer event at (x, y) in the view's own coordinates, with zero down and event
     * times, and dispatches it to the view the way the system would.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(obtain(0, 0, action, x, y, 0));
    }

    /**
     * Settles first so the list has laid out its rows. findViewHolderForAdapterPosition returns
     * null for a row that is not laid out, and the call then fails here with a
     * NullPointerException.
     */
    private static void tapItem(Activity activity, int position, int viewId) {
        settle();
        RecyclerView list = activity.findViewById(R.id.rvImagesList);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    /**
     * Scrolls the strip so that the child's left edge sits at the start, then taps the child's
     * centre with a down and an up.
     */
    private static void tapEffect(HorizontalListView effects, int position) {
        View item = effects.getChildAt(position);
        effects.scrollTo(item.getLeft(), 0);
        // Turns the child's content x into an on-screen x. For example, a child at left 400 and 80
        // wide, scrolled to 400, is tapped at x 40. If the scroll was clamped to 350, the tap
        // lands at x 90.
        float x = item.getLeft() - effects.getScrollX() + item.getWidth() / 2f;
        touch(effects, ACTION_DOWN, x, 10);
        touch(effects, ACTION_UP, x, 10);
        settle();
    }

    /**
     * Colour of the middle pixel. For a 120 x 60 image that is the pixel at (60, 30).
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Decodes the file stored for that position now, which is the saved copy once an edit has been
     * stored.
     */
    private Bitmap saved(int position) {
        return BitmapFactory.decodeFile(images.get(position).imagePath);
    }

    /**
     * Maps (0, 0) through the image matrix to give the view position of the bitmap's top-left
     * corner. A drag moves this point by exactly the drag distance.
     */
    private static float[] origin(ImageView image) {
        float[] point = new float[2];
        image.getImageMatrix().mapPoints(point);
        return point;
    }

    /**
     * Checks that rotating and then picking another row saves the turned image for the row on
     * screen, and that a removal between edits keeps each saved file with its image.
     */
    @Test
    public void clipRotateThenPickSavesRotatedImageInItsSlot() throws Exception {
        // The first image's left half is red, its right half blue: turned right, red is on top.
        Bitmap halves = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        // A blue fill with red painted only in the clipped left 60 x 60 gives a 120 x 60 image
        // that is red on the left and blue on the right.
        halves.eraseColor(Color.BLUE);
        Canvas left = new Canvas(halves);
        left.clipRect(0, 0, 60, 60);
        left.drawColor(Color.RED);
        File file = dir.newFile();
        // Saved as PNG, so the colours decode back exactly.
        halves.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        images.get(0).setImagePath(file.getPath());
        // A pick on an earlier visit does not carry over: the shown first image is edited.
        tapItem(clip(), 2, R.id.ivImage);
        // A fresh clip screen. The pick made on the first screen must not decide which image gets
        // edited here.
        Activity clip = clip();
        clip.findViewById(R.id.llRotateRight).performClick();
        tapItem(clip, 1, R.id.ivImage);
        // The turned image was written under the .ImageCreator folder, and its path replaced the
        // red-blue path at position 0.
        assertTrue(images.get(0).imagePath.contains(".ImageCreator/image_"));
        // Turning a 120 x 60 image right makes it taller than it is wide.
        assertTrue(saved(0).getHeight() > saved(0).getWidth());
        Bitmap turned = saved(0);
        // Samples 5 px from the top and 5 px from the bottom, down the middle column.
        assertTrue(Color.red(turned.getPixel(turned.getWidth() / 2, 5)) > 240);
        assertTrue(Color.blue(turned.getPixel(turned.getWidth() / 2, turned.getHeight() - 5)) > 240);
        // Blue turned, then tapped again: its saved, turned image is shown.
        clip.findViewById(R.id.llRotateRight).performClick();
        // Row 1, blue, is turned and then picked again. The view now shows its saved portrait file
        // instead of the original landscape one.
        tapItem(clip, 1, R.id.ivImage);
        Bitmap shown = ((BitmapDrawable) ((ImageView) clip.findViewById(R.id.ivAllImages)).getDrawable()).getBitmap();
        assertTrue(shown.getHeight() > shown.getWidth());

        // Blue is saved in place 2; after a removal green is saved in place 2: blue's file stays.
        clip.findViewById(R.id.llRotateRight).performClick();
        // Picking row 2 stores the turned blue image. Removing red at row 0 moves blue to index 0
        // and green to index 1, and green's turn is stored on Done, hence the indices checked
        // below.
        tapItem(clip, 2, R.id.ivImage);
        tapItem(clip, 0, R.id.ivRemove1);
        tapItem(clip, 1, R.id.ivImage);
        clip.findViewById(R.id.llRotateRight).performClick();
        clip.findViewById(R.id.icDone).performClick();
        // A turned single-colour image stays single-coloured, so its centre pixel names the image.
        assertTrue(Color.blue(centre(saved(0))) > 240);
        assertTrue(Color.green(centre(saved(1))) > 240);
    }

    /**
     * Covers copy, zoom dragging, the matrix reset on a new pick, removal of the image on screen,
     * the toast shown when three remain, and the OK result.
     */
    @Test
    public void clipCopiesZoomsRemovesAndReturnsOk() throws Exception {
        Activity clip = clip();
        TextView count = clip.findViewById(R.id.textCount);
        clip.findViewById(R.id.llCopy).performClick();
        // Copy appends a fifth entry whose file has the same bytes as the first. The count label
        // follows the list size.
        assertEquals(5, images.size());
        assertEquals("5", count.getText().toString());
        assertArrayEquals(Files.readAllBytes(new File(images.get(0).imagePath).toPath()),
                Files.readAllBytes(new File(images.get(4).imagePath).toPath()));

        // Zoom on: a finger drags the image; zoom off: it stays.
        ImageView image = clip.findViewById(R.id.ivAllImages);
        clip.findViewById(R.id.llZoom).performClick();
        // Zoom is on after the first click; this is the origin before any drag.
        float[] start = origin(image);
        touch(image, ACTION_DOWN, 100, 100);
        touch(image, ACTION_MOVE, 150, 120);
        float[] moved = origin(image);
        // A drag from (100, 100) to (150, 120) moves the origin by 50 and 20, within 0.01.
        assertArrayEquals(new float[]{start[0] + 50, start[1] + 20}, moved, 0.01f);
        // The second click turns zoom off, and the 100 px drag that follows leaves the matrix as
        // it was.
        clip.findViewById(R.id.llZoom).performClick();
        touch(image, ACTION_DOWN, 100, 100);
        touch(image, ACTION_MOVE, 200, 100);
        assertArrayEquals(moved, origin(image), 0.01f);
        // The tapped copy is shown whole, with no zoom left from the first image.
        tapItem(clip, 4, R.id.ivImage);
        // Picking row 4 shows the copy with the starting matrix, so the earlier drag is not
        // carried over.
        assertArrayEquals(start, origin(image), 0.01f);

        // An earlier image goes: the shown copy stays, now 4th. Then it goes: the last is shown.
        String yellow = images.get(3).imagePath;
        // Removing red at row 0 leaves four entries, and the shown copy of red stays on screen
        // with no toast.
        tapItem(clip, 0, R.id.ivRemove1);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("4", count.getText().toString());
        assertEquals(Color.RED, centre(((BitmapDrawable) image.getDrawable()).getBitmap()));
        // Removing row 3, the copy on screen, leaves three entries. Yellow, now at index 2, is
        // shown, and a toast starting "At least 3 images" appears.
        tapItem(clip, 3, R.id.ivRemove1);
        assertEquals(3, images.size());
        assertEquals(yellow, images.get(2).imagePath);
        assertEquals(Color.YELLOW, centre(((BitmapDrawable) image.getDrawable()).getBitmap()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("At least 3 images"));

        clip.findViewById(R.id.icDone).performClick();
        // Done sets RESULT_OK and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        assertTrue(clip.isFinishing());
    }

    /**
     * Scrolls the effect strip and taps each of the 19 effects, checking that each sets a
     * different colour matrix. It then applies effect 1 and checks that the stored red image comes
     * out grey.
     */
    @Test
    public void filterOffersNineteenEffectsAndGrayscaleStoresAGreyImage() throws Exception {
        Activity filter = open(Robolectric.buildActivity(FilterImageActivity.class), R.id.ivAllImagesFilter);
        HorizontalListView effects = filter.findViewById(R.id.hlvEffect);
        // A drag of 200 px to the left scrolls the strip by 200.
        touch(effects, ACTION_DOWN, 300, 10);
        touch(effects, ACTION_MOVE, 100, 10);
        assertEquals(200, effects.getScrollX());
        ImageView image = filter.findViewById(R.id.ivAllImagesFilter);
        HashSet<String> matrices = new HashSet<>();
        // The matrices are collected as strings, so the set reaches 19 only if no two effects
        // share the same matrix.
        for (int i = 18; i >= 0; i--) {
            tapEffect(effects, i);
            ColorMatrix matrix = new ColorMatrix();
            ((ColorMatrixColorFilter) image.getColorFilter()).getColorMatrix(matrix);
            matrices.add(Arrays.toString(matrix.getArray()));
        }
        assertEquals(19, matrices.size());
        // Effect 1 stays applied for the save.
        tapEffect(effects, 1);
        // Tapped again, the image shows its saved grey.
        tapItem(filter, 0, R.id.ivImage);
        // Re-picking row 0 shows the saved file. A red equal to its blue within 3 means the pixel
        // is grey.
        int grey = centre(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(Color.red(grey), Color.blue(grey), 3);

        filter.findViewById(R.id.icDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertTrue(images.get(0).imagePath.contains(".ImageCreator/image_"));
        // The centre of the saved red image is checked to be about 54 in every channel, within 3.
        int pixel = centre(saved(0));
        for (int channel : new int[]{Color.red(pixel), Color.green(pixel), Color.blue(pixel)})
            assertEquals(54, channel, 3);
    }

    /**
     * Adds a fifth, fully transparent image. Neither a rotation saved in the clip editor nor a
     * filter saved in the filter editor may replace its path.
     */
    @Test
    public void aSaveThatFailsKeepsTheEntry() throws Exception {
        // A fully transparent image: the edited capture crops to nothing, so no file is written.
        SelectedImages.select(dir.getRoot(), "clear", 120, 60, Color.TRANSPARENT);
        // Index 4 follows the four images from select().
        String clear = images.get(4).imagePath;
        Activity clip = clip();
        tapItem(clip, 4, R.id.ivImage);
        clip.findViewById(R.id.llRotateRight).performClick();
        clip.findViewById(R.id.icDone).performClick();
        // The path is unchanged after the clip save.
        assertEquals(clear, images.get(4).imagePath);

        Activity filter = open(Robolectric.buildActivity(FilterImageActivity.class), R.id.ivAllImagesFilter);
        tapItem(filter, 4, R.id.ivImage);
        tapEffect(filter.findViewById(R.id.hlvEffect), 1);
        filter.findViewById(R.id.icDone).performClick();
        // The path is unchanged after the filter save.
        assertEquals(clear, images.get(4).imagePath);
    }

    /**
     * Picking a row in the draw screen opens the sub-editor with that row's path. Back keeps the
     * path, Done stores the stroked image, and the draw screen shows it after resume.
     */
    @Test
    public void drawStrokeIsStoredAtThePickedPositionAndShown() throws Exception {
        ActivityController<DrawImageActivity> controller = Robolectric.buildActivity(DrawImageActivity.class);
        Activity draw = open(controller, R.id.ivAllImagesdraw);
        String blue = images.get(1).imagePath;
        tapItem(draw, 1, R.id.ivImage);
        Intent intent = shadowOf(draw).getNextStartedActivity();
        assertEquals(SubDrawImageActivity.class.getName(), intent.getComponent().getClassName());
        // The picked image's path travels in the "image" extra.
        assertEquals(blue, intent.getStringExtra("image"));
        // Paused as it would be behind the sub-editor, then resumed at the end.
        controller.pause();

        // A stroke across the middle, then Back (kept) and Done (stored).
        for (int button : new int[]{R.id.icBack, R.id.icDone}) {
            Activity sub = open(Robolectric.buildActivity(SubDrawImageActivity.class, intent), R.id.ivDrawImage);
            View canvas = sub.findViewById(R.id.ivDrawImage);
            // A horizontal stroke through the vertical middle, 10 px in from each side, so it
            // crosses the centre pixel.
            touch(canvas, ACTION_DOWN, 10, canvas.getHeight() / 2f);
            touch(canvas, ACTION_MOVE, canvas.getWidth() - 10, canvas.getHeight() / 2f);
            sub.findViewById(button).performClick();
            assertTrue(sub.isFinishing());
            assertEquals(button == R.id.icBack, blue.equals(images.get(1).imagePath));
        }
        // The stroke's colour has red, which the blue image lacks.
        assertTrue(Color.red(centre(saved(1))) > 150);
        // Resuming the draw screen must bring the stroked file into view.
        controller.resume();
        ImageView shown = draw.findViewById(R.id.ivAllImagesdraw);
        assertTrue(Color.red(centre(((BitmapDrawable) shown.getDrawable()).getBitmap())) > 150);
    }

    /**
     * Checks the sliding panel: the list's item count, expanding it by a drag, and Back collapsing
     * it before a second Back finishes the screen.
     */
    @Test
    public void panelExpandsToEveryImageAndBackCollapsesItFirst() throws Exception {
        Activity clip = clip();
        VerticalSlidingPanel panel = clip.findViewById(R.id.edit_panel);
        RecyclerView list = clip.findViewById(R.id.rvImagesList);
        View home = clip.findViewById(R.id.default_home_screen_panel_edit);
        // The adapter reports 24 items while four images are selected.
        assertEquals(24, list.getAdapter().getItemCount());

        // Drags the header most of the way up; the panel settles expanded.
        float y = panel.getChildAt(1).getTop() + 20;
        touch(panel, ACTION_DOWN, 100, y);
        touch(panel, ACTION_MOVE, 100, y - 300);
        // An upward drag of 300 px and a release; settle() then lets the panel finish moving.
        touch(panel, ACTION_UP, 100, y - 300);
        settle();
        assertTrue(panel.isPanelExpanded());
        // Expanded, the list lays out four rows, one per image, and the home panel is hidden.
        assertEquals(4, list.getChildCount());
        assertEquals(View.GONE, home.getVisibility());

        // The first Back collapses the panel without finishing; the item count and the home panel
        // come back.
        clip.onBackPressed();
        settle();
        assertFalse(panel.isPanelExpanded());
        assertFalse(clip.isFinishing());
        assertEquals(24, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.getVisibility());
        clip.onBackPressed();
        assertTrue(clip.isFinishing());
    }
}
