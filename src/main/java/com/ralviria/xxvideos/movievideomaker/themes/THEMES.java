package com.ralviria.xxvideos.movievideomaker.themes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ralviria.xxvideos.movievideomaker.R;

/**
 * The preview's themes. Each has a thumbnail and its own transition from one image to the next.
 */
public enum THEMES {
    /** The next image fades in over the shown one. */
    Shine(R.drawable.theme_shine) {
        @Override
        public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(from, 0, 0, paint);
            paint.setAlpha(Math.round(progress * 255));
            canvas.drawBitmap(to, 0, 0, paint);
        }
    },
    /** The next image slides in from the right and pushes the shown one out to the left. */
    Slide(R.drawable.theme_slide) {
        @Override
        public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            float offset = progress * canvas.getWidth();
            canvas.drawBitmap(from, -offset, 0, null);
            canvas.drawBitmap(to, canvas.getWidth() - offset, 0, null);
        }
    };

    private final int thumbnail;

    THEMES(int thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    /**
     * Draws the frame at progress 0 (only from shows) to 1 (only to shows). Both bitmaps have the
     * canvas's size.
     */
    public abstract void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress);
}
