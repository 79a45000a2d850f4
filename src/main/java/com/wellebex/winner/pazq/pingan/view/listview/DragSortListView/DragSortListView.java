/*
 * Lets a row be dragged after a long press or after a touch-down on its handle view (R.id.move).
 * Both paths go through startDrag, which records the row's data position (adapter position minus
 * headers) and dims the row. While dragFrom is 0 or more, the list intercepts and consumes every
 * touch event. On lift-up, the row under the finger is clamped into the data range and passed to
 * DropListener together with the start position. Disabling drag, a cancel, or detaching from the
 * window ends a drag without a drop.
 */
package com.wellebex.winner.pazq.pingan.view.listview.DragSortListView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.wellebex.winner.pazq.R;

/**
 * 可拖动排序的列表：按住行里的拖动把手（id 为 move 的视图）或长按一行开始拖动，
 * 松手时把该行放到手指所在的位置，交给 DropListener.drop(原位置, 新位置)。
 */
public class DragSortListView extends ListView {

    /** 拖动结束：from 为拖起的行，to 为放下的行（都是数据位置，不含列表头） */
    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private boolean dragEnabled = true;
    /**
     * A value of -1 means no drag is in progress; the touch methods test dragFrom >= 0.
     */
    private int dragFrom = -1;
    private View draggedView;

    public DragSortListView(Context context) {
        super(context);
        init();
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (!dragEnabled) {
                    return false;
                }
                // The listener's position counts header rows, so they are subtracted to get a data
                // position.
                startDrag(position - getHeaderViewsCount(), view);
                return true;
            }
        });
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        if (!enabled) {
            endDrag();
        }
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    private void startDrag(int position, View view) {
        // Rejects header and footer rows. Example: with 2 headers, 1 footer and adapter count 12
        // there are 9 data rows; a header gives -1 and the footer gives 9, and both fail.
        if (position < 0 || getAdapter() == null || position >= getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
            return;
        }
        dragFrom = position;
        draggedView = view;
        if (view != null) {
            // Half alpha is the only visual drag marker, and endDrag restores it.
            view.setAlpha(0.5f);
        }
    }

    private void endDrag() {
        if (draggedView != null) {
            draggedView.setAlpha(1f);
        }
        draggedView = null;
        dragFrom = -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragEnabled && ev.getAction() == MotionEvent.ACTION_DOWN) {
            // pointToPosition takes view coordinates, while onHandle compares raw screen
            // coordinates because getLocationOnScreen reports screen positions.
            int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (pos != INVALID_POSITION) {
                // The child index is the adapter position minus the first visible position, since
                // only visible rows exist as children.
                View row = getChildAt(pos - getFirstVisiblePosition());
                if (row != null && onHandle(row, (int) ev.getRawX(), (int) ev.getRawY())) {
                    startDrag(pos - getHeaderViewsCount(), row);
                    // Intercepting here takes the gesture from the row's children, so the
                    // following events reach onTouchEvent.
                    return true;
                }
            }
        }
        // Once a drag has started, including one from a long press, every event is intercepted.
        return dragFrom >= 0 || super.onInterceptTouchEvent(ev);
    }

    /** 触点是否落在行里的拖动把手上 */
    private boolean onHandle(View row, int rawX, int rawY) {
        View handle = row.findViewById(R.id.move);
        // Rows without a visible handle cannot start a drag by touch, but a long press still can.
        if (handle == null || handle.getVisibility() != VISIBLE) {
            return false;
        }
        int[] loc = new int[2];
        handle.getLocationOnScreen(loc);
        Rect r = new Rect(loc[0], loc[1], loc[0] + handle.getWidth(), loc[1] + handle.getHeight());
        return r.contains(rawX, rawY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom < 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
                int count = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
                int to;
                if (pos == INVALID_POSITION) {
                    // Off the rows: a point above the list drops on the first data row, and
                    // anything else (below the rows, or a gap) drops on the last.
                    to = ev.getY() < 0 ? 0 : count - 1;
                } else {
                    // Clamps into 0..count-1. With one header, a drop over the header gives -1,
                    // which becomes 0; a drop over the footer becomes count-1.
                    to = Math.max(0, Math.min(count - 1, pos - getHeaderViewsCount()));
                }
                // The start position is saved first because endDrag resets dragFrom to -1.
                int from = dragFrom;
                endDrag();
                // With no data rows count-1 is -1, so no drop is reported.
                if (dropListener != null && to >= 0) {
                    dropListener.drop(from, to);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                // Moves are consumed without scrolling or reordering; only the lift-up position
                // matters.
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        endDrag();
        super.onDetachedFromWindow();
    }
}
