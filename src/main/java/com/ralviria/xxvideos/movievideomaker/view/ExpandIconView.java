package com.ralviria.xxvideos.movievideomaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An arrow that follows a sliding panel: it points up at fraction 1 (the panel collapsed) and down
 * at fraction 0 (the panel expanded), and flattens in between.
 */
public class ExpandIconView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fraction = 1f;

    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The arrow is redrawn at once; animate is accepted for the callers and not used.
     */
    public void setExpansion(float fraction, boolean animate) {
        this.fraction = Math.max(0f, Math.min(1f, fraction));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), half = Math.min(w, h) / 4;
        paint.setStrokeWidth(half / 3);
        // The tip moves from below the ends (down) to above them (up) as fraction grows.
        float tip = half * (1 - 2 * fraction) / 2;
        canvas.drawLine(w / 2 - half, h / 2 - tip, w / 2, h / 2 + tip, paint);
        canvas.drawLine(w / 2, h / 2 + tip, w / 2 + half, h / 2 - tip, paint);
    }
}
