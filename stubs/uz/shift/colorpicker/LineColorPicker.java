package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import obvevex.ChristmasPhotoVideoMaker.ColorChangeListener;

/**
 * Stand-in for the uz.shift.colorpicker library's LineColorPicker, which no registry here serves.
 * It draws the given colours in a row, the selected one at full height and the others inset, and a
 * touch selects the colour under the finger and tells the listener.
 */
public class LineColorPicker extends View {
    private int[] colors = new int[0];
    private int selectedColor;
    private ColorChangeListener listener;
    private Paint paint = new Paint();

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            float inset = colors[i] == selectedColor ? 0 : getHeight() / 5f;
            paint.setColor(colors[i]);
            canvas.drawRect(i * width, inset, (i + 1) * width, getHeight() - inset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int i = Math.max(0, Math.min(colors.length - 1, (int) (event.getX() * colors.length / getWidth())));
        if (colors[i] != selectedColor) {
            setSelectedColor(colors[i]);
            if (listener != null)
                listener.onColorChanged(selectedColor);
        }
        return true;
    }
}
