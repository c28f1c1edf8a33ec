package obvevex.ChristmasPhotoVideoMaker;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the image of an ImageView with one finger and pinch-zooms it with two, through the
 * view's image matrix. The listener is told after each change.
 */
public class ZoomTouchListener implements View.OnTouchListener {

    private final EditStateListener listener;
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private float startX, startY, startDistance, midX, midY;
    private boolean zooming = false;

    public ZoomTouchListener(EditStateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView imageView = (ImageView) view;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starts from what is drawn now, so a fitted image does not jump when it turns to
                // MATRIX.
                matrix.set(imageView.getImageMatrix());
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                startMatrix.set(matrix);
                startX = event.getX();
                startY = event.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                if (startDistance > 10f) {
                    startMatrix.set(matrix);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    zooming = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                zooming = false;
                // The finger left down drags from here on.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                startMatrix.set(matrix);
                startX = event.getX(index);
                startY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                matrix.set(startMatrix);
                if (zooming && event.getPointerCount() > 1) {
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, midX, midY);
                } else if (!zooming) {
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                }
                imageView.setImageMatrix(matrix);
                listener.onStateChanged();
                break;
        }
        return true;
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
