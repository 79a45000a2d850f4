/*
 * Lays the adapter's cells out as side-by-side pages of rows and columns inside one horizontal
 * LinearLayout, snaps scrolling to whole pages, and lets cells be reordered by dragging in edit
 * mode. The list views is the single record of order: reloadViews fills it from the adapter,
 * removeItem and drops change it, and each change is followed by layoutPages, which detaches every
 * cell and rebuilds the page and row containers from that list. bind gives each cell a click
 * listener, a long-click listener that turns edit mode on, and the shared dragTouch listener.
 * dragTouch keeps its drag state in the fields dragView, movedView, dragging, downX and downY. On
 * release, onTouchEvent snaps to a page, using the direction that fling records.
 */
package com.wellebex.winner.pazq.ui.common.view.pageddragdropgrid;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页的格子：每页rowCount()行columnCount()列，横向翻页（松手停在整页）。点格子交给clickListener；
 * 长按进入编辑模式，编辑模式下把格子拖到另一格上松手即移到那个位置（开头getFixedItemNumber()个不动）。
 * 每格控件的tag为adapter.getItemAt的数据，getViews()按当前顺序给出各格。
 */
public class PagedDragDropGrid extends HorizontalScrollView {

    /**
     * May be null; pageWidth and perPage fall back when it is. reloadViews adds cells only while
     * an adapter is set, so code reached through a cell runs with an adapter present.
     */
    private PagedGridAdapter adapter;
    private final LinearLayout pagesLayout;
    /**
     * Cells in display order, page by page; indexes here are the ones used by removeItem, by
     * dragging and by the fixed-cell rule. getViews hands out this same list.
     */
    private final List<View> views = new ArrayList<View>();
    private View.OnClickListener clickListener;
    private OnEditModeChangeListener editModeListener;
    private OnPageChangedListener pageListener;
    private boolean editMode;
    /**
     * Zero-based; kept within range by scrollToPage and layoutPages.
     */
    private int currentPage;
    /** 松手前的快速滑动方向：1下一页，-1上一页 */
    private int flingDirection;
    private final int touchSlop;

    /**
     * Cell that got the latest ACTION_DOWN, so moves and releases from other cells are ignored.
     */
    private View dragView;
    /**
     * Cell currently shifted under the finger; its translation is cleared on release.
     */
    private View movedView;
    private boolean dragging;
    private float downX;
    private float downY;

    public PagedDragDropGrid(Context context) {
        this(context, null);
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Finger movement, in pixels, that must be exceeded before a press becomes a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pagesLayout = new LinearLayout(context);
        pagesLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Clipping is off here and in every page and row, so a dragged cell still draws after it
        // is translated outside its own row or page.
        pagesLayout.setClipChildren(false);
        // WRAP_CONTENT width lets the layout grow to the sum of the page widths, which gives the
        // scroll range.
        addView(pagesLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(PagedGridAdapter adapter) {
        this.adapter = adapter;
        reloadViews();
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setOnEditModeChangeListener(OnEditModeChangeListener listener) {
        editModeListener = listener;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        pageListener = listener;
    }

    /** 按adapter重建全部格子 */
    public void reloadViews() {
        views.clear();
        if (adapter != null) {
            // Cells are flattened page after page. layoutPages then refills every page to
            // rowCount×columnCount, so a short adapter page does not stay short: with 8 slots a
            // page and pages of 5 and 4 items, page 0 gets 8 cells and page 1 gets 1.
            for (int page = 0; page < adapter.pageCount(); page++) {
                for (int index = 0; index < adapter.itemCountInPage(page); index++) {
                    View v = adapter.view(page, index);
                    // The tag is matched by identity in indexOfTag to find a cell's current
                    // position.
                    v.setTag(adapter.getItemAt(page, index));
                    bind(v);
                    views.add(v);
                }
            }
        }
        layoutPages();
    }

    /** 当前顺序的各格控件 */
    public List<View> getViews() {
        return views;
    }

    public void removeItem(int index) {
        // Out-of-range indexes are ignored. Otherwise the following cells each move back one slot
        // when the pages are rebuilt.
        if (index >= 0 && index < views.size()) {
            views.remove(index);
            layoutPages();
        }
    }

    public int currentPage() {
        return currentPage;
    }

    public void scrollToPage(int page) {
        int old = currentPage;
        // Clamps to the existing pages. With 3 pages, a request for page 5 gives 2; with no pages,
        // min gives -1 and max lifts it to 0.
        currentPage = Math.max(0, Math.min(page, pageCount() - 1));
        // Every page offset uses page 0's width, so scrolling assumes pages of equal width.
        smoothScrollTo(currentPage * pageWidth(), 0);
        // Listeners hear only real changes; snapping back to the same page is silent.
        if (currentPage != old && pageListener != null) {
            pageListener.onPageChanged(this, currentPage);
        }
    }

    public void exitEditMode() {
        if (editMode) {
            setEditMode(false);
        }
    }

    /** 一格的高度；还没布局时按一列的宽度量出 */
    public int getItemHeight() {
        if (views.isEmpty()) {
            return 0;
        }
        View v = views.get(0);
        if (v.getHeight() > 0) {
            return v.getHeight();
        }
        // Before layout, the first cell is measured at one column's width (for example 1080/4 =
        // 270 px) with an unbounded height. max(1, …) keeps a zero column count from dividing by
        // zero.
        int width = pageWidth() / Math.max(1, adapter.columnCount());
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return v.getMeasuredHeight();
    }

    /** 第一个可编辑的格子（固定格之后的第一格）在本控件可见区域里的位置 */
    public Point getTipPosition() {
        Point p = new Point();
        if (views.isEmpty()) {
            return p;
        }
        // With fewer cells than the fixed count, the last cell is used. Both on-screen positions
        // are subtracted to give a point relative to this grid.
        View v = views.get(Math.min(adapter.getFixedItemNumber(), views.size() - 1));
        int[] grid = new int[2];
        int[] item = new int[2];
        getLocationOnScreen(grid);
        v.getLocationOnScreen(item);
        p.set(item[0] - grid[0], item[1] - grid[1]);
        return p;
    }

    private void setEditMode(boolean editMode) {
        // Notifies on every call; callers check editMode first, so the listener hears only real
        // transitions.
        this.editMode = editMode;
        if (editModeListener != null) {
            editModeListener.onEditModeChange(editMode);
        }
    }

    private int pageWidth() {
        // Without an adapter, the grid's own width stands in for a page.
        return adapter != null ? adapter.getPageWidth(0) : getWidth();
    }

    private int pageCount() {
        int perPage = perPage();
        // Ceiling division: 10 cells at 8 a page gives (10 + 7) / 8 = 2 pages.
        return perPage == 0 ? 0 : (views.size() + perPage - 1) / perPage;
    }

    private int perPage() {
        return adapter == null ? 0 : adapter.rowCount() * adapter.columnCount();
    }

    /** 把各格按当前顺序放进一页页的行里 */
    private void layoutPages() {
        for (View v : views) {
            // Android refuses to add a view that already has a parent, so each cell is detached
            // from its old row before rows are rebuilt.
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
        pagesLayout.removeAllViews();
        int pages = pageCount();
        for (int p = 0; p < pages; p++) {
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setClipChildren(false);
            for (int r = 0; r < adapter.rowCount(); r++) {
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                // Width 0 and weight 1 for each cell, against a weight sum equal to the column
                // count, gives every cell exactly 1/columns of the row. A short last row keeps its
                // empty slots instead of stretching.
                row.setWeightSum(adapter.columnCount());
                row.setClipChildren(false);
                for (int c = 0; c < adapter.columnCount(); c++) {
                    // Row-major within a page: with 2×4 pages, page 1, row 0, column 2 gives 8 + 0
                    // + 2 = 10.
                    int index = p * perPage() + r * adapter.columnCount() + c;
                    if (index < views.size()) {
                        row.addView(views.get(index), new LinearLayout.LayoutParams(0,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                    }
                }
                page.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            pagesLayout.addView(page, new LinearLayout.LayoutParams(adapter.getPageWidth(p),
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Pulls currentPage back when cells shrink to fewer pages, for example from page 2 to page
        // 1 when only 2 pages remain. It neither scrolls nor notifies.
        if (currentPage > Math.max(0, pages - 1)) {
            currentPage = Math.max(0, pages - 1);
        }
    }

    private void bind(View v) {
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks go to the outside listener only outside edit mode.
                if (!editMode && clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
        v.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!editMode) {
                    setEditMode(true);
                }
                // 手指不抬起即可接着拖动，不让翻页抢走这次手势
                requestDisallowInterceptTouchEvent(true);
                // Consuming the long press keeps the same press from also firing a click.
                return true;
            }
        });
        // One listener object serves all cells; it tells them apart by dragView and by their tags.
        v.setOnTouchListener(dragTouch);
    }

    private int indexOfTag(Object tag) {
        for (int i = 0; i < views.size(); i++) {
            // Compares tags by identity, so the first cell holding that exact object wins. Returns
            // -1 when no cell holds it.
            if (views.get(i).getTag() == tag) {
                return i;
            }
        }
        return -1;
    }

    /** 屏幕坐标处的格子（不算skip），没有时-1 */
    private int indexAt(float rawX, float rawY, View skip) {
        int[] loc = new int[2];
        for (int i = 0; i < views.size(); i++) {
            View c = views.get(i);
            // Skips the dragged cell and any cell not currently attached. The hit box includes the
            // left and top edges and excludes the right and bottom edges.
            if (c == skip || c.getParent() == null) {
                continue;
            }
            c.getLocationOnScreen(loc);
            if (rawX >= loc[0] && rawX < loc[0] + c.getWidth() && rawY >= loc[1] && rawY < loc[1] + c.getHeight()) {
                return i;
            }
        }
        return -1;
    }

    private boolean movable(int index) {
        // Any index below the fixed count is frozen, including -1 from a failed lookup, as long as
        // the fixed count is not negative.
        return index >= adapter.getFixedItemNumber();
    }

    /**
     * 格子被按下的手势：编辑模式下移动超过触摸阈值即拖动该格，松手处的格子可动时移到那里。
     * 长按进入编辑模式时格子会被重建，所以按tag找当前的那一格。
     */
    private final OnTouchListener dragTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragView = v;
                    dragging = false;
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    if (editMode && movable(indexOfTag(v.getTag()))) {
                        // 编辑模式下按住可动的格子是拖动，不是翻页
                        requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning false leaves the press to the cell's own click and long-click
                    // handling.
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    // Only the cell that received ACTION_DOWN can be dragged, and only in edit
                    // mode.
                    if (!editMode || dragView != v) {
                        return false;
                    }
                    int from = indexOfTag(v.getTag());
                    if (from < 0 || !movable(from)) {
                        return false;
                    }
                    float dx = ev.getRawX() - downX;
                    float dy = ev.getRawY() - downY;
                    // Uses |dx| + |dy|: with a slop of 8, dx 5 and dy 6 give 11 and start a drag.
                    if (!dragging && Math.abs(dx) + Math.abs(dy) > touchSlop) {
                        dragging = true;
                        // Once dragging starts, the pending long press and the pressed highlight
                        // are dropped.
                        v.cancelLongPress();
                        v.setPressed(false);
                        requestDisallowInterceptTouchEvent(true);
                    }
                    if (dragging) {
                        // The cell moves by translation only; its slot in the layout stays the
                        // same until release.
                        movedView = views.get(from);
                        movedView.setTranslationX(dx);
                        movedView.setTranslationY(dy);
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Only the cell that started the drag can finish it; the state is cleared
                    // either way.
                    boolean wasDragging = dragging && dragView == v;
                    dragging = false;
                    dragView = null;
                    if (!wasDragging) {
                        return false;
                    }
                    if (movedView != null) {
                        // Translation is cleared before any reordering, so the cell lands in its
                        // new slot without a leftover offset.
                        movedView.setTranslationX(0);
                        movedView.setTranslationY(0);
                    }
                    int from = indexOfTag(v.getTag());
                    // A cancelled gesture just springs back; only ACTION_UP can reorder.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && from >= 0) {
                        // The dragged cell lies under the finger, so it is skipped to find the
                        // cell beneath it.
                        int to = indexAt(ev.getRawX(), ev.getRawY(), views.get(from));
                        if (to >= 0 && to != from && movable(to)) {
                            // A move, not a swap. From 2 to 5 in [a,b,c,d,e,f], removing c gives
                            // [a,b,d,e,f] and inserting at 5 gives [a,b,d,e,f,c]; the cells in
                            // between each shift one slot.
                            View moved = views.remove(from);
                            views.add(to, moved);
                            layoutPages();
                        }
                    }
                    movedView = null;
                    return true;
                }
                default:
                    return false;
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Snapping runs after super, so any fling() call made while super handles the release has
        // already set flingDirection.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            snapToPage();
        }
        return handled;
    }

    /** 快速滑动只记方向，松手时翻一页 */
    @Override
    public void fling(int velocityX) {
        // Overrides scrolling momentum with a one-page step: positive velocity means the next
        // page, anything else the previous one.
        flingDirection = velocityX > 0 ? 1 : -1;
    }

    private void snapToPage() {
        int width = pageWidth();
        // A width of 0 or less means not laid out yet, so no snap.
        if (width <= 0) {
            return;
        }
        // A fling moves one page from the current page; otherwise the nearest page wins. With
        // width 1000, scrollX 1600 gives (1600 + 500) / 1000 = 2, and 1400 gives 1.
        int page = flingDirection != 0 ? currentPage + flingDirection : (getScrollX() + width / 2) / width;
        // Cleared so the next slow drag snaps by position.
        flingDirection = 0;
        scrollToPage(page);
    }
}
