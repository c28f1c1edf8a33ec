/*
 * Robolectric tests drive TextImageActivity over a blue image and a green image. openDialog clicks
 * the add-text button and returns the dialog that opens; typeText fills in the dialog's field and
 * clicks OK, which adds the text as a StickerView to frmMainText. Tests judge each result by
 * rendering the frame with draw and counting matching pixels with find. after clicks a control on
 * the settings sheet and returns the new render, so each render can be compared with the one
 * before it.
 */
package com.ralviria.xxvideos.movievideomaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.IntPredicate;

import obvevex.ChristmasPhotoVideoMaker.FileUtils;
import obvevex.ChristmasPhotoVideoMaker.StickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The text screen on two made images: adding, styling, deleting and saving a text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextImageActivityTest {
    /**
     * Blue comes first, so the frame's centre is blue before any text is added.
     */
    private static final int[] COLORS = {Color.BLUE, Color.GREEN};
    private MyApplication app;
    private TextImageActivity activity;
    /**
     * Holds the image as child 0, and each added text follows as a further child.
     */
    private ViewGroup frame;

    @Before
    public void setUp() throws Exception {
        app = MyApplication.getInstance();
        SelectedImages.select(new File(Environment.getExternalStorageDirectory(), "Pictures"), "text", 240, 160, COLORS);
        activity = Robolectric.buildActivity(TextImageActivity.class).setup().get();
        // 400 ms of fake time lets the posted start-up work run before the frame is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        frame = (ViewGroup) activity.findViewById(R.id.frmMainText);
    }

    private void idle() {
        // This runs the tasks that are already due, without moving the fake clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Presses at (x, y), moves to (toX, toY) and lifts. */
    private static void touch(View view, float x, float y, float toX, float toY) {
        // Every event uses time 0 and meta state 0; passing the same start and end point gives a
        // press with no movement, which the tests use as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Pixels of the bitmap that pass the test, and the last of them as x, y. */
    private static int[] find(Bitmap bitmap, IntPredicate test) {
        // The search starts at count 0 and position (-1, -1), which is what comes back when
        // nothing matches. It scans row by row, so with matches at (5, 3) and (2, 4) the last one
        // kept is (2, 4).
        int[] found = {0, -1, -1};
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (test.test(bitmap.getPixel(x, y))) found = new int[]{found[0] + 1, x, y};
            }
        }
        return found;
    }

    private Dialog openDialog() {
        activity.findViewById(R.id.ivAddText).performClick();
        idle();
        // This is the dialog that the click just opened.
        return ShadowDialog.getLatestDialog();
    }

    private void typeText(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.edText)).setText(text);
        // OK is clicked even when the text is empty, so the empty case can be tested.
        dialog.findViewById(R.id.txtOk).performClick();
        idle();
    }

    /** The frame after a click on one of the setting sheet's controls. */
    private Bitmap after(int control) {
        activity.findViewById(control).performClick();
        idle();
        return draw();
    }

    @Test
    public void okNeedsTextAndAddsItAsASticker() {
        Bitmap before = draw();
        assertEquals(Color.BLUE, before.getPixel(120, 80));
        Dialog dialog = openDialog();
        // Empty text leaves the dialog open, shows a toast and adds no child; the same dialog is
        // then used again.
        typeText(dialog, "");
        assertTrue(dialog.isShowing());
        assertEquals("Please Enter Text...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, frame.getChildCount());

        typeText(dialog, "Noel");
        assertFalse(dialog.isShowing());
        assertEquals(2, frame.getChildCount());
        assertTrue(frame.getChildAt(1) instanceof StickerView);
        Bitmap editing = draw();
        // A tap on the image ends editing: the controls go and the white text stays.
        frame.performClick();
        Bitmap placed = draw();
        assertFalse(placed.sameAs(editing));
        // High red together with high blue matches white text, but not the blue background, whose
        // red is low.
        assertTrue(find(placed, c -> Color.red(c) > 200 && Color.blue(c) > 200)[0] > 20);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void textIsTwentySpAndKeepsEveryLine() {
        typeText(openDialog(), "1\n2\n3\n4\n5\n6\n7\n8");
        // The StickerView keeps its TextView as its tag.
        TextView text = (TextView) frame.getChildAt(1).getTag();
        // Three pixels a sp here; the eight lines are taller than the dialog's text box.
        assertEquals(60, text.getTextSize(), 0.5);
        // The view is at least as tall as all its lines, so none of the eight lines is clipped.
        assertTrue(text.getHeight() >= text.getLineCount() * text.getLineHeight());
    }

    @Test
    public void settingsChangeTheSelectedText() {
        typeText(openDialog(), "Noel");
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet_text));
        // This settings sheet starts hidden, separate from the add dialog.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        activity.findViewById(R.id.textSetting).performClick();
        idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());

        // Ending editing first removes the edit border, which would also pass the red test, so the
        // red count starts at 0.
        frame.performClick();
        IntPredicate red = c -> Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
        assertEquals(0, find(draw(), red)[0]);
        View picker = activity.findViewById(R.id.textColorPicker);
        // A press 1 px from the picker's left edge and 10 px down picks a colour that passes the
        // red test.
        touch(picker, 1, 10, 1, 10);
        Bitmap last = draw();
        assertTrue(find(last, red)[0] > 20);

        ((SeekBar) activity.findViewById(R.id.sbOpacity)).setProgress(3);
        Bitmap faint = draw();
        assertFalse(faint.sameAs(last));
        last = faint;
        // Each of the five toggles has to change the render from the one before it; the control's
        // resource name identifies which one failed.
        for (int control : new int[]{R.id.ivBold, R.id.ivItalic, R.id.ivShadow, R.id.ivFlipHorizontal, R.id.ivFlipVertical}) {
            Bitmap next = after(control);
            assertFalse(activity.getResources().getResourceEntryName(control), next.sameAs(last));
            last = next;
        }

        activity.findViewById(R.id.textSetDone).performClick();
        idle();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
    }

    @Test
    public void frontAndDeleteActOnTheSelectedText() {
        typeText(openDialog(), "Noel");
        View first = frame.getChildAt(1);
        typeText(openDialog(), "Joy");
        float x = frame.getWidth() / 2f, y = frame.getHeight() / 2f;
        // Joy is dragged down off Noel; a tap on Noel then selects it, and Front raises it.
        touch(frame, x, y, x, y + 50);
        touch(frame, x, y, x, y);
        after(R.id.ivFlipFront);
        // Front moves Noel to the top child, index 2, above Joy.
        assertEquals(first, frame.getChildAt(2));
        after(R.id.ivDeleteT);
        assertEquals(2, frame.getChildCount());
        // Delete removes the selected Noel, which leaves the image and Joy.
        assertNull(first.getParent());

        // Joy's own delete control, found by its colour on screen, removes it too.
        touch(frame, x, y + 50, x, y + 50);
        // Pixels exactly equal to this ARGB value mark Joy's delete control, and the last match
        // gives a point inside it.
        int[] delete = find(draw(), c -> c == 0xFFE53935);
        assertTrue(delete[0] > 0);
        // A tap at that point removes Joy and leaves only the image.
        touch(frame, delete[1], delete[2], delete[1], delete[2]);
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void doneSavesTheShownImageWithItsText() {
        String second = app.getSelectedImages().get(1).imagePath;
        typeText(openDialog(), "Noel");
        activity.findViewById(R.id.icDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        String saved = app.getSelectedImages().get(0).imagePath;
        // The capture of the shown image goes under .TextTemp in the app directory, while image 1
        // keeps its original path.
        assertTrue(saved, saved.startsWith(new File(FileUtils.appDirectory, ".TextTemp").getPath()));
        assertEquals(second, app.getSelectedImages().get(1).imagePath);
        Bitmap bitmap = BitmapFactory.decodeFile(saved);
        assertEquals(240, bitmap.getWidth());
        // The corner is still the blue background, and the white text is baked into the file.
        assertTrue(Color.blue(bitmap.getPixel(2, 2)) > 200);
        assertTrue(find(bitmap, c -> Color.red(c) > 200 && Color.blue(c) > 200)[0] > 20);
        // The edit border is not saved.
        assertEquals(0, find(bitmap, c -> Color.red(c) > 200 && Color.blue(c) < 60)[0]);
    }
}
