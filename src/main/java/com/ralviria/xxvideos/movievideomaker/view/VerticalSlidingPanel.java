/*
 * Stacks two children and slides the second vertically over the first, between a collapsed and an
 * expanded position. It needs both children before it is measured. slideOffset is the single
 * source of position: onLayout places the panel at offset × range, and setSlideOffset moves it
 * there directly and notifies the listener. slideTo animates toward 0 or 1 through setSlideOffset.
 * A gesture is tracked only when its down lands over the drag view, or over the whole panel when
 * no drag view is set. The gesture is taken once it passes the touch slop, and on release the
 * panel either toggles or settles at the nearer end.
 */
package com.ralviria.xxvideos.movievideomaker.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds two children: the main content, then a panel that slides up over it. Collapsed, the
 * panel shows its top panelHeight pixels at the bottom and the content fills the rest; expanded,
 * it covers everything. Dragging or tapping the drag view moves it. The slide offset is the
 * panel's distance from the expanded position: 0 expanded, 1 collapsed.
 */
public class VerticalSlidingPanel extends ViewGroup {

    /**
     * Of these callbacks, this class calls only onPanelSlide, onPanelCollapsed and
     * onPanelExpanded.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelShown(View panel);
    }

    /**
     * The pixels of the panel left visible when collapsed; the content's height is reduced by the
     * same amount.
     */
    private int panelHeight;
    /**
     * startOffset and downY record the panel and finger positions at the down, so a drag moves
     * relative to where it began.
     */
    private float slideOffset = 1f, startOffset, downY;
    private View dragView;
    /**
     * tracking means the current gesture began over the drag view; dragging means it has moved
     * past the slop.
     */
    private boolean dragViewTouchEvents, tracking, dragging;
    private PanelSlideListener listener;
    private ValueAnimator animator;
    private final int touchSlop;

    public VerticalSlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
        // This changes the sizes of both children, so a new measure and layout are needed.
        requestLayout();
    }

    /**
     * When enabled, the drag view's own children keep their touches until a drag starts.
     */
    public void setEnableDragViewTouchEvents(boolean enabled) {
        dragViewTouchEvents = enabled;
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public boolean isPanelExpanded() {
        // True only once the offset is exactly 0, so it is false mid-animation.
        return slideOffset == 0f;
    }

    public void collapsePanel() {
        slideTo(1f);
    }

    public void expandPanel() {
        slideTo(0f);
    }

    private View panel() {
        return getChildAt(1);
    }

    private int range() {
        // With a height of 1000 and a panelHeight of 120, range is 880, and the collapsed panel's
        // top sits at 880.
        return getHeight() - panelHeight;
    }

    private void slideTo(float target) {
        // Cancelling the running animator keeps two animations from fighting over the offset.
        if (animator != null)
            animator.cancel();
        // Starts from the current offset, so a slide that begins mid-drag takes the same 200 ms
        // however far it has to go.
        animator = ValueAnimator.ofFloat(slideOffset, target).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setSlideOffset(float offset) {
        // Clamped so that a drag past either end stops at that end.
        offset = Math.max(0f, Math.min(1f, offset));
        // An unchanged offset sends no callbacks, so the expanded and collapsed events fire once
        // per arrival.
        if (offset == slideOffset)
            return;
        slideOffset = offset;
        // offsetTopAndBottom takes a delta, hence the current top is subtracted, and no layout
        // pass is done: with range 880, offset 0.5 puts the top at 440.
        panel().offsetTopAndBottom(Math.round(offset * range()) - panel().getTop());
        if (listener != null) {
            listener.onPanelSlide(panel(), offset);
            if (offset == 0f)
                listener.onPanelExpanded(panel());
            else if (offset == 1f)
                listener.onPanelCollapsed(panel());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // The content gets the height above the collapsed panel, never less than zero.
        getChildAt(0).measure(exactWidth, MeasureSpec.makeMeasureSpec(Math.max(0, height - panelHeight), MeasureSpec.EXACTLY));
        // The panel is always full height, so when expanded it covers the whole container.
        panel().measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        getChildAt(0).layout(0, 0, r - l, range());
        // Uses the same position rule as setSlideOffset, so a relayout keeps the panel where it
        // was.
        int top = Math.round(slideOffset * range());
        panel().layout(0, top, r - l, top + b - t);
    }

    private boolean isOverDragView(MotionEvent event) {
        View target = dragView != null ? dragView : panel();
        int[] own = new int[2], drag = new int[2];
        getLocationOnScreen(own);
        target.getLocationOnScreen(drag);
        // Converts the event from this view's coordinates to the target's using the difference of
        // their screen positions.
        float x = event.getX() + own[0] - drag[0], y = event.getY() + own[1] - drag[1];
        return x >= 0 && x < target.getWidth() && y >= 0 && y < target.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            startOffset = slideOffset;
            dragging = false;
            tracking = isOverDragView(event);
            // When child touch events are off, a down over the drag view is taken at once; when
            // they are on, it is left to the children until a drag starts.
            return tracking && !dragViewTouchEvents;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && tracking && Math.abs(event.getY() - downY) > touchSlop)
            dragging = true;
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that did not start over the drag view are not consumed.
        if (!tracking)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.abs(event.getY() - downY) > touchSlop;
                if (dragging && range() > 0)
                    setSlideOffset(startOffset + (event.getY() - downY) / range());
                break;
            case MotionEvent.ACTION_UP:
                // A tap toggles the panel; a drag settles on the nearer end.
                if (!dragging)
                    slideTo(slideOffset < 0.5f ? 1f : 0f);
                else
                    slideTo(slideOffset < 0.5f ? 0f : 1f);
                tracking = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles at the nearer end, like a drag.
                slideTo(slideOffset < 0.5f ? 0f : 1f);
                tracking = false;
                break;
        }
        return true;
    }
}
