/*
 * A single View that draws a quote table by itself: a fixed header row, then data rows clipped
 * below it and shifted up by scrollOffset. columnWidth and columnLeft give the same column layout
 * to drawing and to tap hit testing, so a tap maps to the cell drawn there. A GestureDetector
 * turns touches into taps (handleTap), long presses, and scrolls (scrollBy). Pulling past the top
 * asks loadingListener to refresh, and reaching the bottom asks for rows starting at rows.size().
 * The loading flag blocks repeat requests until refreshData, clearData or finishLoading clears it.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.ui.screen.LookFace;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情列表：表头加多行数据的表格。点表头可排序的列通知OnTableLayoutClickListener.onColumnClick，
 * 点行通知onRowClick，长按通知onRowSelected；上下拖动滚动，滚到底部且还有数据时请求加载更多，
 * 在顶部下拉时请求刷新。
 */
public class TableLayoutGroup extends View {

    /** 一行数据 */
    public static class RowModel {
        /** 各列的文字 */
        public String[] texts;
        /** 各列的颜色 */
        public int[] colors;
        /** 附带的数据，通常第一个是股票代码 */
        public Object[] tags;
        public String code;
        public String displayCode;
        public int type;
        public int marketType;
        public boolean loanable;
        public boolean isIndex;
        public boolean highlighted;
    }

    /** 各方法默认不做事，只实现需要的 */
    public interface OnTableLayoutClickListener {
        /** 点了表头的一列 */
        default void onColumnClick(int column) {
        }

        /** 长按选中一行 */
        default void onRowSelected(RowModel data) {
        }

        /** 点了一行 */
        default void onRowClick(RowModel data, int selectedRow) {
        }
    }

    public interface OnLoadingListener {
        /** 需要从beginIndex开始的更多数据 */
        void onLoadMore(int beginIndex);

        /** 下拉刷新 */
        void onRefresh();
    }

    public interface OnContentScrollChangeListener {
        /** 可见的第一行和最后一行 */
        void onScrollChanged(int firstPosition, int lastPosition);
    }

    public interface OnContentScrollBottomListener {
        void onScrollBottom();
    }

    /** 由调用者画一个单元格 */
    public interface OnDrawContentCellCallBack {
        void onDrawCell(Canvas canvas, Paint paint, Rect rect, String data, int color);
    }

    /**
     * getDataModel returns this same list, so changes made through it appear only on the next
     * redraw.
     */
    private final List<RowModel> rows = new ArrayList<RowModel>();
    private String[] headers = new String[0];
    /**
     * Null means no header column reacts to taps.
     */
    private boolean[] columnClickable;
    /**
     * Null lets the sort arrow show on any column.
     */
    private boolean[] columnDrawable;
    /**
     * -1 means no column is sorted, so no arrow is drawn.
     */
    private int sortColumn = -1;
    private boolean sortAscending;
    private Paint.Align firstColumnAlign = Paint.Align.LEFT;
    private Paint.Align columnAlign = Paint.Align.RIGHT;
    private boolean continuousLoading;
    private boolean pullDownLoading;
    /**
     * More data is assumed to exist until setLoadingDown(false).
     */
    private boolean loadingDown = true;
    /**
     * Set when onRefresh or onLoadMore is requested. Both requests share it, so a pending refresh
     * also blocks load-more, and the reverse.
     */
    private boolean loading;
    /**
     * Pixels scrolled within the row area: 0 at the top, and at most the content height minus the
     * visible height, as scrollBy clamps it.
     */
    private int scrollOffset;
    private int headerTextColor = 0xff999999;
    private int textColor = 0xff333333;
    private int dividerColor = 0xffededed;
    private int highlightColor = 0xfff3f3f7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed at 48dp per row and 32dp for the header, computed once: at density 3 they are 144px
     * and 96px.
     */
    private final int rowHeight;
    private final int headerHeight;

    private OnTableLayoutClickListener clickListener;
    private OnLoadingListener loadingListener;
    private OnContentScrollChangeListener scrollChangeListener;
    private OnContentScrollBottomListener scrollBottomListener;
    private OnDrawContentCellCallBack drawCellCallBack;
    private final GestureDetector gestureDetector;

    public TableLayoutGroup(Context context) {
        this(context, null);
    }

    public TableLayoutGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = (int) (48 * density);
        headerHeight = (int) (32 * density);
        // Sized with scaledDensity, so text follows the user's font scale.
        paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector receive the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                handleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int row = rowAt(e.getY());
                if (row >= 0 && clickListener != null) {
                    clickListener.onRowSelected(rows.get(row));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dy is the distance since the previous scroll event and is positive when the
                // finger moves up, which moves the content forward.
                scrollBy((int) dy);
                return true;
            }
        });
    }

    // ---------- 设置 ----------

    public void setHeaderColumn(String[] titles) {
        // A null header becomes an empty array, and the column math then treats it as one column.
        headers = titles == null ? new String[0] : titles;
        invalidate();
    }

    public void setColumnClickable(boolean[] clickable) {
        // Unlike the header setter, these do not redraw; they take effect at the next tap or draw.
        columnClickable = clickable;
    }

    /** 可以显示排序箭头的列 */
    public void setColumnDrawable(boolean[] drawable) {
        columnDrawable = drawable;
    }

    /**
     * Sets the sort state only and does not call the click listener.
     */
    public void setSortColumn(int column, boolean ascending) {
        sortColumn = column;
        sortAscending = ascending;
        invalidate();
    }

    public int getSortColumn() {
        return sortColumn;
    }

    public boolean isSortAscending() {
        return sortAscending;
    }

    public void setFirstColumnAlign(Paint.Align align) {
        firstColumnAlign = align;
    }

    public void setColumnAlign(Paint.Align align) {
        columnAlign = align;
    }

    /** 滚到底部时自动加载更多 */
    public void setContinuousLoading(boolean value) {
        continuousLoading = value;
    }

    public void setPullDownLoading(boolean value) {
        pullDownLoading = value;
    }

    /** 是否还有更多数据可以加载 */
    public void setLoadingDown(boolean value) {
        loadingDown = value;
    }

    public void finishLoading() {
        loading = false;
    }

    public void setOnTableLayoutClickListener(OnTableLayoutClickListener l) {
        clickListener = l;
    }

    public void setOnLoadingListener(OnLoadingListener l) {
        loadingListener = l;
    }

    public void setOnContentScrollChangeListener(OnContentScrollChangeListener l) {
        scrollChangeListener = l;
    }

    public void setOnContentScrollBottomListener(OnContentScrollBottomListener l) {
        scrollBottomListener = l;
    }

    public void setOnDrawContentCellCallBack(OnDrawContentCellCallBack l) {
        drawCellCallBack = l;
    }

    /**
     * BLACK gets the dark palette; any other value, including null, gets the light defaults used
     * by the field initializers.
     */
    public void applyLookFace(LookFace lookFace) {
        if (lookFace == LookFace.BLACK) {
            headerTextColor = 0xff8e939e;
            textColor = 0xffededed;
            dividerColor = 0xff333746;
            highlightColor = 0xff2e3036;
        } else {
            headerTextColor = 0xff999999;
            textColor = 0xff333333;
            dividerColor = 0xffededed;
            highlightColor = 0xfff3f3f7;
        }
        invalidate();
    }

    // ---------- 数据 ----------

    /** 可见区域第一行的序号 */
    public int getContentVisibleBeginPosition() {
        // With scrollOffset 250 and rowHeight 96 the first visible row is 2.
        return Math.max(0, scrollOffset / rowHeight);
    }

    public List<RowModel> getDataModel() {
        return rows;
    }

    public void clearData() {
        // Also clears loading so a new request can start; the scroll offset is kept, and reset()
        // returns to the top.
        rows.clear();
        loading = false;
        invalidate();
    }

    /** 回到顶部 */
    public void reset() {
        scrollOffset = 0;
        invalidate();
    }

    /** 从beginIndex开始替换（并在需要时接上）数据 */
    public void refreshData(List<RowModel> data, int beginIndex) {
        if (data == null) {
            return;
        }
        // begin is clamped to 0..rows.size(), so data past the end is appended without gaps: with
        // 10 rows, 5 new items at beginIndex 8 replace rows 8 and 9 and append 3 more. Rows after
        // the replaced range stay.
        int begin = Math.max(0, Math.min(beginIndex, rows.size()));
        for (int i = 0; i < data.size(); i++) {
            if (begin + i < rows.size()) {
                rows.set(begin + i, data.get(i));
            } else {
                rows.add(data.get(i));
            }
        }
        loading = false;
        invalidate();
    }

    // ---------- 绘制 ----------

    private int columnWidth(int column) {
        // The first column gets 1.5 shares and each other column 1: width 700 with 3 headers gives
        // 700*3/7=300 for the first and 200 for each of the rest. Rounding down can leave a few
        // pixels unused at the right edge.
        int n = Math.max(1, headers.length);
        int first = getWidth() * 3 / (n * 2 + 1);
        return column == 0 ? first : (getWidth() - first) / Math.max(1, n - 1);
    }

    private int columnLeft(int column) {
        // All columns after the first have the same width, so the left edge is the first width
        // plus (column-1) of those widths.
        return column == 0 ? 0 : columnWidth(0) + (column - 1) * columnWidth(1);
    }

    /** 在(x, y)处按对齐方式画文字，y为文字顶部 */
    public void drawText(String text, int x, int y, Paint.Align align, Canvas canvas, Paint p) {
        if (text == null) {
            return;
        }
        Paint.Align old = p.getTextAlign();
        p.setTextAlign(align);
        canvas.drawText(text, x, y - p.getFontMetrics().ascent, p);
        p.setTextAlign(old);
    }

    private void drawCell(Canvas canvas, String text, int column, Rect rect, int color, Paint.Align align) {
        // The callback draws every column except the first, which is always drawn here.
        if (drawCellCallBack != null && column > 0) {
            drawCellCallBack.onDrawCell(canvas, paint, rect, text, color);
            return;
        }
        paint.setColor(color);
        // Text is inset 1/12 of the cell width from the aligned edge; CENTER uses the middle of
        // the cell.
        int pad = rect.width() / 12;
        int x = align == Paint.Align.LEFT ? rect.left + pad : align == Paint.Align.RIGHT ? rect.right - pad : rect.centerX();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The top is chosen so that the ascent-to-descent block sits centered in the cell.
        int y = (int) (rect.centerY() - (fm.descent - fm.ascent) / 2);
        drawText(text, x, y, align, canvas, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        for (int c = 0; c < headers.length; c++) {
            Rect rect = new Rect(columnLeft(c), 0, columnLeft(c) + columnWidth(c), headerHeight);
            String title = headers[c];
            // The arrow is added when this is the sort column and columnDrawable is null or marks
            // it true.
            if (c == sortColumn && (columnDrawable == null || (c < columnDrawable.length && columnDrawable[c]))) {
                title = title + (sortAscending ? "↑" : "↓");
            }
            drawCellTitle(canvas, title, rect, c == 0 ? firstColumnAlign : columnAlign);
        }
        paint.setColor(dividerColor);
        canvas.drawLine(0, headerHeight, width, headerHeight, paint);
        canvas.save();
        // Clips the rows so a partly scrolled row does not draw over the header; save and restore
        // keep the clip from lasting past this draw.
        canvas.clipRect(0, headerHeight, width, getHeight());
        // Starts at the first row that is at least partly visible: with scrollOffset 250 and
        // rowHeight 96, row 2's top is 58px above the header line and gets clipped.
        int first = Math.max(0, scrollOffset / rowHeight);
        for (int r = first; r < rows.size(); r++) {
            int top = headerHeight + r * rowHeight - scrollOffset;
            // Stops at the first row that starts below the view.
            if (top > getHeight()) {
                break;
            }
            RowModel row = rows.get(r);
            if (row.highlighted) {
                paint.setColor(highlightColor);
                canvas.drawRect(0, top, width, top + rowHeight, paint);
            }
            // Draws the smaller of the text count and the header count (counted as at least 1), so
            // extra texts are ignored.
            int cols = row.texts == null ? 0 : Math.min(row.texts.length, Math.max(headers.length, 1));
            for (int c = 0; c < cols; c++) {
                // A missing color or 0 falls back to the default text color, so a cell can never
                // be drawn in color 0.
                int color = row.colors != null && c < row.colors.length && row.colors[c] != 0 ? row.colors[c] : textColor;
                Rect rect = new Rect(columnLeft(c), top, columnLeft(c) + columnWidth(c), top + rowHeight);
                drawCell(canvas, row.texts[c], c, rect, color, c == 0 ? firstColumnAlign : columnAlign);
            }
            paint.setColor(dividerColor);
            canvas.drawLine(0, top + rowHeight, width, top + rowHeight, paint);
        }
        canvas.restore();
    }

    private void drawCellTitle(Canvas canvas, String title, Rect rect, Paint.Align align) {
        paint.setColor(headerTextColor);
        int pad = rect.width() / 12;
        int x = align == Paint.Align.LEFT ? rect.left + pad : align == Paint.Align.RIGHT ? rect.right - pad : rect.centerX();
        Paint.FontMetrics fm = paint.getFontMetrics();
        drawText(title, x, (int) (rect.centerY() - (fm.descent - fm.ascent) / 2), align, canvas, paint);
    }

    // ---------- 触摸 ----------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // When the finger lifts, a negative offset snaps back to 0.
        if (event.getAction() == MotionEvent.ACTION_UP && scrollOffset < 0) {
            scrollOffset = 0;
            invalidate();
        }
        // Falls back to the normal View handling when the detector does not use the event.
        return handled || super.onTouchEvent(event);
    }

    private int rowAt(float y) {
        if (y < headerHeight) {
            return -1;
        }
        // Adds scrollOffset to turn a screen y into a content y: with header 96, row 144 and
        // offset 250, y=200 gives (200-96+250)/144 = row 2. Gives -1 for the header or for space
        // below the last row.
        int row = (int) ((y - headerHeight + scrollOffset) / rowHeight);
        return row >= 0 && row < rows.size() ? row : -1;
    }

    private int columnAt(float x) {
        // Uses the same layout as drawing; a tap in leftover pixels past the last column returns
        // -1.
        for (int c = 0; c < headers.length; c++) {
            if (x >= columnLeft(c) && x < columnLeft(c) + columnWidth(c)) {
                return c;
            }
        }
        return -1;
    }

    /** 点表头或行 */
    public void handleTap(float x, float y) {
        if (clickListener == null) {
            return;
        }
        // A header tap does nothing unless the column is clickable. Tapping the current sort
        // column flips its direction; tapping another column selects it and keeps the direction.
        // The listener is called after the change, so it can read getSortColumn and
        // isSortAscending.
        if (y < headerHeight) {
            int column = columnAt(x);
            if (column >= 0 && columnClickable != null && column < columnClickable.length && columnClickable[column]) {
                if (column == sortColumn) {
                    sortAscending = !sortAscending;
                } else {
                    sortColumn = column;
                }
                clickListener.onColumnClick(column);
                invalidate();
            }
            return;
        }
        int row = rowAt(y);
        if (row >= 0) {
            clickListener.onRowClick(rows.get(row), row);
        }
    }

    /**
     * max is how far the content can scroll; it is 0 when every row fits.
     */
    private void scrollBy(int dy) {
        int contentHeight = rows.size() * rowHeight;
        int visible = Math.max(0, getHeight() - headerHeight);
        int max = Math.max(0, contentHeight - visible);
        int next = scrollOffset + dy;
        // On a pull above the top with pullDownLoading on and no load pending, one refresh is
        // requested; the offset stays at 0.
        if (next < 0) {
            if (pullDownLoading && !loading && loadingListener != null) {
                loading = true;
                loadingListener.onRefresh();
            }
            next = 0;
        }
        // Each upward scroll event at the bottom calls reachBottom, even when the offset is
        // already at max; if every row fits, max is 0, so any upward swipe counts as the bottom.
        if (next >= max) {
            next = max;
            if (dy > 0) {
                reachBottom();
            }
        }
        // Listeners hear only real changes. With offset 288, visible 600 and row 144, first is 2
        // and last is 888/144=6, capped to the last row.
        if (next != scrollOffset) {
            scrollOffset = next;
            invalidate();
            if (scrollChangeListener != null) {
                int first = scrollOffset / rowHeight;
                int last = Math.min(rows.size() - 1, (scrollOffset + visible) / rowHeight);
                scrollChangeListener.onScrollChanged(first, last);
            }
        }
    }

    private void reachBottom() {
        if (scrollBottomListener != null) {
            scrollBottomListener.onScrollBottom();
        }
        // Asks for rows from rows.size(), the index after the last row, which refreshData takes as
        // beginIndex to append.
        if (continuousLoading && loadingDown && !loading && loadingListener != null) {
            loading = true;
            loadingListener.onLoadMore(rows.size());
        }
    }
}
