/*
 * Lays adapter items out side by side and scrolls them by dragging. setAdapter hooks an observer
 * whose change callback requests a layout, and onLayout rebuilds all children from the adapter
 * each time. The touch methods share lastX: intercepting records it on a down, and onTouchEvent
 * scrolls by each move's difference from it and then moves it on.
 */
package com.torrovo.modal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right: one child an adapter item, each as wide as it wants and as tall as
 * the view; a finger drag scrolls it sideways (BusesRoutes' table of stops).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private float lastX;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each pass drops all children and builds fresh ones from the adapter; x tracks the next
        // left edge, so widths 100, 150 and 80 land at 0, 100 and 250.
        removeAllViewsInLayout();
        if (adapter == null) return;
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /** Takes over a sideways drag that starts on a column. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) lastX = event.getX();
        // Only a move more than 8 pixels from the down point is claimed, so taps and small jitters
        // still reach the children.
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - lastX) > 8;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The limit is the last child's right edge minus the view's width: content 330 wide in
            // a 200 wide view stops at 130, and narrower content stays at 0.
            int widest = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() - getWidth();
            scrollTo((int) Math.max(0, Math.min(widest, getScrollX() + lastX - event.getX())), 0);
        }
        lastX = event.getX();
        return true;
    }
}
