/*
 * Lays out the adapter's views in one horizontal row and scrolls them with the view's own scroll
 * offset. fill rebuilds every child from the adapter whenever the adapter is set or reports a
 * change, handing the old view at the same index back as convertView. onMeasure gives each child
 * its natural width and takes the tallest child's height, and onLayout places the children edge to
 * edge from x 0. scrollTo clamps the offset to the content. Touch handling uses the system touch
 * slop to tell a drag from a tap and turns a tap into an item click at the touched x.
 */
package com.ralviria.xxvideos.movievideomaker.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Lays every view of its adapter in one row, scrolled sideways with a finger. A tap on an item
 * calls performItemClick, which tells the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * The observer is registered with the adapter while it is set; setAdapter moves the
     * registration.
     */
    private ListAdapter adapter;
    private final int touchSlop;
    /**
     * downX is where the touch began and is tested against the slop; lastX is the previous move
     * position and gives the scroll step.
     */
    private float downX, lastX;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        fill();
    }

    /**
     * Asks the adapter again for every item, handing back the old views to be reused.
     */
    private void fill() {
        // Old children are collected before removal so that getView can reuse them by position.
        ArrayList<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++)
            old.add(getChildAt(i));
        // The InLayout variants add and remove children without a layout pass for each one; the
        // requestLayout below does a single pass at the end.
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null)
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addViewInLayout(child, i, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED width lets each child take its natural width, since the row may be
            // wider than the view.
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The width follows the parent's spec; the height is the tallest child's, limited by the
        // spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // scrollBy(0, 0) re-applies the clamp in scrollTo, so after the items shrink the offset
        // cannot point past the new end.
        scrollBy(0, 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        // end is the right edge of the last child, which is the content width.
        int end = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
        // The offset is clamped to 0..end-width, so content 900 wide in a view 400 wide scrolls
        // over 0..500. Narrower content gives a negative bound that max turns into 0, and y is
        // always forced to 0.
        super.scrollTo(Math.max(0, Math.min(x, end - getWidth())), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting only after the movement passes the slop lets a child keep taps and short
        // touches.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, dragging stays true until the next down.
                dragging |= Math.abs(event.getX() - downX) > touchSlop;
                if (dragging)
                    scrollBy((int) (lastX - event.getX()), 0);
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Adds the scroll offset to turn the touch into content coordinates.
                    int x = (int) event.getX() + getScrollX();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        // The children are laid edge to edge with half-open ranges, so at most one
                        // of them matches.
                        if (x >= child.getLeft() && x < child.getRight())
                            performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                break;
        }
        // Consumes every event, so the rest of the gesture keeps coming here after the down.
        return true;
    }

    /**
     * This view has no selection: getSelectedView always returns null and setSelection does
     * nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }
}
