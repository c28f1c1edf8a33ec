package obvevex.ChristmasPhotoVideoMaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A sticker over the image: a bitmap drawn through its own matrix in a view that fills its frame.
 * In edit mode a border and three controls show: delete at the top left corner, bring to front at
 * the top right, and at the bottom right a handle that scales and rotates about the centre. A drag
 * on the bitmap moves it; a touch beside it goes on to the views below.
 */
public class StickerView extends ImageView {
    /**
     * Id of the sticker last touched, shared by all stickers; a delete looks its sticker up by it.
     */
    public static int selectedViewId;

    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;

    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    private boolean placed;
    private boolean inEdit;
    private int mode = NONE;
    private float lastX, lastY;
    private float radius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private OperationListener operationListener;
    private StickerSelectListener selectListener;

    public interface StickerSelectListener {
        void onSelectionCleared();
    }

    public interface OperationListener {
        void onDelete();

        void onSelect(StickerView sticker);

        void onBringToFront(StickerView sticker);
    }

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, StickerSelectListener selectListener) {
        super(context);
        this.selectListener = selectListener;
        radius = 12 * getResources().getDisplayMetrics().density;
    }

    public int getViewId() {
        return getId();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * A new bitmap, such as re-rendered text, keeps the centre, scale and turn of the one before.
     */
    public void setBitmap(Bitmap bitmap) {
        if (this.bitmap != null && bitmap != null) {
            float[] centres = {this.bitmap.getWidth() / 2f, this.bitmap.getHeight() / 2f,
                    bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
            matrix.mapPoints(centres);
            matrix.postTranslate(centres[0] - centres[2], centres[1] - centres[3]);
        }
        this.bitmap = bitmap;
        place();
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /**
     * Mirrors the sticker about its centre, left to right or top to bottom.
     */
    public void flip(boolean horizontal) {
        if (bitmap != null) {
            matrix.preScale(horizontal ? -1 : 1, horizontal ? 1 : -1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            invalidate();
        }
    }

    /**
     * Moves the sticker above the others in its frame and tells the listener.
     */
    @Override
    public void bringToFront() {
        super.bringToFront();
        if (operationListener != null)
            operationListener.onBringToFront(this);
    }

    // Once both the view and the bitmap have a size, the bitmap is centred, shrunk to fit if larger.
    private void place() {
        if (placed || bitmap == null || getWidth() == 0)
            return;
        float scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    // The corners top left, top right, bottom right and bottom left, in view coordinates.
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        paint.setAlpha(getImageAlpha());
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit)
            return;
        float[] p = corners();
        paint.setAlpha(255);
        paint.setColor(0xFFFFC107);
        paint.setStrokeWidth(radius / 6);
        for (int i = 0; i < 8; i += 2)
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
        drawControl(canvas, p[0], p[1], 0xFFE53935, "Del");
        drawControl(canvas, p[2], p[3], 0xFF1E88E5, "Top");
        drawControl(canvas, p[4], p[5], 0xFF43A047, "Size");
    }

    private void drawControl(Canvas canvas, float x, float y, int color, String word) {
        paint.setColor(color);
        canvas.drawCircle(x, y, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius * 0.75f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(word, x, y + radius / 4, paint);
    }

    private boolean isOn(float px, float py, float x, float y) {
        return Math.hypot(px - x, py - y) <= radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (bitmap == null)
                    return false;
                float[] p = corners();
                float[] inside = {x, y};
                Matrix inverse = new Matrix();
                matrix.invert(inverse);
                inverse.mapPoints(inside);
                if (inEdit && isOn(p[0], p[1], x, y)) {
                    selectedViewId = getId();
                    if (operationListener != null)
                        operationListener.onDelete();
                    return true;
                } else if (inEdit && isOn(p[2], p[3], x, y)) {
                    bringToFront();
                    return true;
                } else if (inEdit && isOn(p[4], p[5], x, y)) {
                    mode = SCALE_ROTATE;
                } else if (inside[0] >= 0 && inside[1] >= 0 && inside[0] <= bitmap.getWidth() && inside[1] <= bitmap.getHeight()) {
                    mode = DRAG;
                    selectedViewId = getId();
                    if (operationListener != null)
                        operationListener.onSelect(this);
                } else {
                    if (inEdit && selectListener != null)
                        selectListener.onSelectionCleared();
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(c);
                    double before = Math.hypot(lastX - c[0], lastY - c[1]);
                    if (before > 0) {
                        float scale = (float) (Math.hypot(x - c[0], y - c[1]) / before);
                        matrix.postScale(scale, scale, c[0], c[1]);
                        matrix.postRotate((float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]) - Math.atan2(lastY - c[1], lastX - c[0])), c[0], c[1]);
                    }
                }
                invalidate();
                break;
            default:
                mode = NONE;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
