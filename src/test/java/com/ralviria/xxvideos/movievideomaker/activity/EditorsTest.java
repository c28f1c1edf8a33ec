package com.ralviria.xxvideos.movievideomaker.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;
import com.ralviria.xxvideos.movievideomaker.model.ImageData;
import com.ralviria.xxvideos.movievideomaker.view.HorizontalListView;
import com.ralviria.xxvideos.movievideomaker.view.VerticalSlidingPanel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EditorsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final ArrayList<ImageData> images = MyApplication.getInstance().getSelectedImages();

    /** Selects four made images: red, blue, green and yellow, 120 x 60. */
    @Before
    public void select() throws Exception {
        images.clear();
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = dir.newFile("picked" + i + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            ImageData data = new ImageData();
            data.setImagePath(file.getPath());
            MyApplication.getInstance().addSelectedImage(data);
        }
    }

    /** Starts the screen and runs the main looper until its image view shows a picture. */
    private static <T extends Activity> T open(ActivityController<T> controller, int imageId) throws Exception {
        ImageView view = controller.setup().get().findViewById(imageId);
        for (int i = 0; i < 300 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            settle();
        }
        settle();
        return controller.get();
    }

    private static <T extends Activity> T open(Class<T> type, int imageId) throws Exception {
        return open(Robolectric.buildActivity(type), imageId);
    }

    private static void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void tapItem(Activity activity, int position, int viewId) {
        RecyclerView list = activity.findViewById(R.id.rvImagesList);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        settle();
    }

    private static void tapEffect(HorizontalListView effects, int position) {
        View item = effects.getChildAt(position);
        effects.scrollTo(item.getLeft(), 0);
        float x = item.getLeft() - effects.getScrollX() + item.getWidth() / 2f;
        touch(effects, MotionEvent.ACTION_DOWN, x, 10);
        touch(effects, MotionEvent.ACTION_UP, x, 10);
        settle();
    }

    private int centre(int position) {
        Bitmap saved = BitmapFactory.decodeFile(images.get(position).imagePath);
        return saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
    }

    private static void assertColour(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 40);
        assertEquals(Color.green(expected), Color.green(actual), 40);
        assertEquals(Color.blue(expected), Color.blue(actual), 40);
    }

    private static float[] origin(ImageView image) {
        float[] point = new float[2];
        image.getImageMatrix().mapPoints(point);
        return point;
    }

    @Test
    public void clipRotateThenPickSavesRotatedImageInItsSlot() throws Exception {
        Activity clip = open(ClipEditActivity.class, R.id.ivAllImages);
        clip.findViewById(R.id.llRotateRight).performClick();
        tapItem(clip, 1, R.id.ivImage);
        assertTrue(images.get(0).imagePath.endsWith(".ImageCreator/image_0.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(images.get(0).imagePath);
        assertTrue(saved.getHeight() > saved.getWidth());
        assertColour(Color.RED, centre(0));
    }

    @Test
    public void clipCopiesZoomsRemovesAndReturnsOk() throws Exception {
        Activity clip = open(ClipEditActivity.class, R.id.ivAllImages);
        clip.findViewById(R.id.llCopy).performClick();
        assertEquals(5, images.size());
        assertArrayEquals(Files.readAllBytes(new File(images.get(0).imagePath).toPath()),
                Files.readAllBytes(new File(images.get(4).imagePath).toPath()));

        // Zoom on: a finger drags the image; zoom off: it stays.
        ImageView image = clip.findViewById(R.id.ivAllImages);
        clip.findViewById(R.id.llZoom).performClick();
        float[] start = origin(image);
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_MOVE, 150, 120);
        float[] moved = origin(image);
        assertArrayEquals(new float[]{start[0] + 50, start[1] + 20}, moved, 0.01f);
        clip.findViewById(R.id.llZoom).performClick();
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_MOVE, 200, 100);
        assertArrayEquals(moved, origin(image), 0.01f);

        String yellow = images.get(3).imagePath;
        tapItem(clip, 1, R.id.ivRemove1);
        assertNull(ShadowToast.getTextOfLatestToast());
        tapItem(clip, 1, R.id.ivRemove1);
        assertEquals(3, images.size());
        assertEquals(yellow, images.get(1).imagePath);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("At least 3 images"));

        clip.findViewById(R.id.icDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        assertTrue(clip.isFinishing());
    }

    @Test
    public void filterGrayscaleAndDoneStoreAGreyImage() throws Exception {
        Activity filter = open(FilterImageActivity.class, R.id.ivAllImagesFilter);
        tapEffect((HorizontalListView) filter.findViewById(R.id.hlvEffect), 1);
        filter.findViewById(R.id.icDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertTrue(images.get(0).imagePath.endsWith(".ImageCreator/image_0.jpg"));
        assertColour(Color.rgb(54, 54, 54), centre(0));
    }

    @Test
    public void everyOneOfTheNineteenEffectsCanBePicked() throws Exception {
        Activity filter = open(FilterImageActivity.class, R.id.ivAllImagesFilter);
        HorizontalListView effects = filter.findViewById(R.id.hlvEffect);
        assertEquals(19, effects.getChildCount());
        // A finger drags the row sideways.
        touch(effects, MotionEvent.ACTION_DOWN, 300, 10);
        touch(effects, MotionEvent.ACTION_MOVE, 250, 10);
        touch(effects, MotionEvent.ACTION_MOVE, 100, 10);
        touch(effects, MotionEvent.ACTION_UP, 100, 10);
        assertEquals(200, effects.getScrollX());

        ImageView image = filter.findViewById(R.id.ivAllImagesFilter);
        HashSet<String> matrices = new HashSet<>();
        for (int i = 0; i < 19; i++) {
            tapEffect(effects, i);
            ColorMatrix matrix = new ColorMatrix();
            ((ColorMatrixColorFilter) image.getColorFilter()).getColorMatrix(matrix);
            matrices.add(Arrays.toString(matrix.getArray()));
        }
        assertEquals(19, matrices.size());
    }

    @Test
    public void drawStrokeIsStoredAtThePickedPositionAndShown() throws Exception {
        ActivityController<DrawImageActivity> controller = Robolectric.buildActivity(DrawImageActivity.class);
        Activity draw = open(controller, R.id.ivAllImagesdraw);
        String blue = images.get(1).imagePath;
        tapItem(draw, 1, R.id.ivImage);
        Intent intent = shadowOf(draw).getNextStartedActivity();
        assertEquals(SubDrawImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(blue, intent.getStringExtra("image"));
        controller.pause();

        int accent = draw.getResources().getColor(R.color.colorAccent);
        for (int button : new int[]{R.id.icBack, R.id.icDone}) {
            Activity sub = open(Robolectric.buildActivity(SubDrawImageActivity.class, intent), R.id.ivDrawImage);
            View canvas = sub.findViewById(R.id.ivDrawImage);
            touch(canvas, MotionEvent.ACTION_DOWN, 10, canvas.getHeight() / 2f);
            touch(canvas, MotionEvent.ACTION_MOVE, canvas.getWidth() - 10, canvas.getHeight() / 2f);
            sub.findViewById(button).performClick();
            assertTrue(sub.isFinishing());
            if (button == R.id.icBack)
                assertEquals(blue, images.get(1).imagePath);
        }
        assertColour(accent, centre(1));

        controller.resume();
        Bitmap shown = ((BitmapDrawable) ((ImageView) draw.findViewById(R.id.ivAllImagesdraw)).getDrawable()).getBitmap();
        assertColour(accent, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void panelExpandsToEveryImageAndBackCollapsesItFirst() throws Exception {
        Activity clip = open(ClipEditActivity.class, R.id.ivAllImages);
        VerticalSlidingPanel panel = clip.findViewById(R.id.edit_panel);
        RecyclerView list = clip.findViewById(R.id.rvImagesList);
        View home = clip.findViewById(R.id.default_home_screen_panel_edit);
        assertEquals(24, list.getAdapter().getItemCount());

        // Drags the header up most of the way; the panel settles expanded.
        float y = panel.getChildAt(1).getTop() + 20;
        touch(panel, MotionEvent.ACTION_DOWN, 100, y);
        touch(panel, MotionEvent.ACTION_MOVE, 100, y - 300);
        touch(panel, MotionEvent.ACTION_UP, 100, y - 300);
        settle();
        assertTrue(panel.isPanelExpanded());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(4, list.getChildCount());
        assertEquals(View.GONE, home.getVisibility());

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
