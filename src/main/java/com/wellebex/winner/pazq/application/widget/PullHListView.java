/*
 * Wraps a pull-to-refresh list in a vertical layout with a fixed-height row of column titles above
 * it, so that tabular rows scroll and page under one header. The constructor reads the styled
 * attributes, sizes each column as a fraction of the screen width, and places the title row and an
 * InnerPullListView in this layout. InnerPullListView hands the pull-to-refresh base class the
 * shared listContainer as its inner list, and the adapter, click and selection calls are forwarded
 * there. setTitles must run before the title getters and setters, because they read the cells and
 * the rightColumns container it builds. Refresh and paging calls go to pullListView.
 */
package com.wellebex.winner.pazq.application.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.widget.pulllist.PullToRefreshListView;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 带标题行的下拉刷新列表<br>
 * 封装了分页
 *
 */
public class PullHListView extends LinearLayout {

    /**
     * 默认显示列数
     */
    private final int defaultColumns = 4;
    /**
     * 默认字体大小
     */
    private float defaultTextSize;
    /**
     * 字体大小
     */
    private float textSize;
    /**
     * 标题文字颜色
     */
    private int textColor;
    /**
     * 标题
     */
    LinearLayout titleLayout;
    /**
     * 列表内容容器
     */
    MyContainner listContainer;
    /**
     * 下拉刷新控件
     */
    InnerPullListView pullListView;
    /**
     * 单列宽度
     */
    private int columnWidth;
    /**
     * 标题单元格属性
     */
    private android.widget.LinearLayout.LayoutParams columnLayoutParams;
    /**
     * 除第一列以外所有列的父容器
     */
    private LinearLayout rightColumns;

    public PullHListView(Context context) {
        this(context, null);
    }

    public PullHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index: 0 is the text size, 1 the text color, 3 the title
        // background; index 2 is not read here.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HListView);
        this.defaultTextSize = StringUtils.pxToSp(StringUtils.getDimension(R.dimen.font_small));
        this.textSize = array.getFloat(0, defaultTextSize);
        this.textColor = array.getColor(1, context.getResources().getColor(
                android.R.color.black));
        Drawable titleBackground = array.getDrawable(3);
        array.recycle();
        // Each title cell starts at a quarter of the screen width, for example 1080 / 4 = 270 px.
        this.columnWidth = getResources().getDisplayMetrics().widthPixels / defaultColumns;
        // This single params object is shared by every title cell that setTitles creates, so
        // changing its width later resizes all of them.
        columnLayoutParams = new LinearLayout.LayoutParams(columnWidth, LayoutParams.MATCH_PARENT);
        // The container is created before pullListView because InnerPullListView returns this same
        // instance when the base class asks for its list.
        listContainer = new MyContainner(context, attrs);
        titleLayout = new LinearLayout(context);
        if (titleBackground != null) {
            titleLayout.setBackgroundDrawable(titleBackground);
        }
        titleLayout.setOrientation(HORIZONTAL);
        // The title row wraps its content horizontally, because its width is the sum of the cell
        // widths, and takes its height from the title_height dimension.
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) getResources()
                .getDimension(R.dimen.title_height)));
        listContainer.setTitleView(titleLayout);
        listContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        addView(titleLayout);
        pullListView = new InnerPullListView(context, attrs);
        // A height of 0 with weight 1 lets the refreshable list fill whatever height is left below
        // the title row.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        addView(pullListView, layoutParams);
        // The margins are passed to the container here if layout params are already attached while
        // the constructor runs. Otherwise setLayoutParams passes them when they are attached.
        LayoutParams thisLayoutParams = (LayoutParams) getLayoutParams();
        if (thisLayoutParams != null) {
            listContainer.setHorizontalMargin(thisLayoutParams.leftMargin + thisLayoutParams.rightMargin);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (params instanceof ViewGroup.MarginLayoutParams && listContainer != null) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            listContainer.setHorizontalMargin(marginParams.leftMargin + marginParams.rightMargin);
        }
    }

    /**
     * inner pulllistview
     */
    class InnerPullListView extends PullToRefreshListView {

        @Override
        protected ListView createListView(Context context, AttributeSet attrs) {
            // 使用listContainer作为内部列表
            listContainer.setId(android.R.id.list);
            return listContainer;
        }

        @Override
        protected View createView(Context context, AttributeSet attrs) {
            // Both factory hooks return the same container, so the base class receives one list
            // whichever hook it calls.
            return createListView(context, attrs);
        }

        public InnerPullListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

    }

    /**
     * 手动刷新列表数据
     */
    public void refresh() {
        pullListView.refresh();
    }

    /**
     * 修改字体颜色
     *
     * @param color
     */
    public void setTextColor3(int color) {
        // The new color is stored first so that cells built by later setTitles calls also use it,
        // and then it is applied recursively to the existing title cells.
        this.textColor = color;
        applyTextColor(titleLayout);
    }

    /**
     * 设置分页监听
     *
     * @param listener
     */
    public void setPagerListener(HListPageListener listener) {
        pullListView.setPagerListener(listener);
    }

    /**
     * 获取标题控件
     *
     * @param pos 位置 第一列为0
     * @return
     */
    public View getChildView(int pos) {
        // Child 1 of the title row is the rightColumns container built by setTitles, so pos 1 maps
        // to its first cell and pos 2 to its second; pos 0 is not held in this container.
        ViewGroup cells = (ViewGroup) titleLayout.getChildAt(1);
        return cells.getChildAt(pos - 1);
    }

    /**
     * 设置下拉刷新、上拉刷新开关
     *
     * @param mode
     * @param pageUpable
     * @param refreshUpable
     */
    public void setPullModes(int mode, boolean pageUpable, boolean refreshUpable) {
        pullListView.setPullModes(mode, pageUpable, refreshUpable);
    }

    @Override
    public void setOnCreateContextMenuListener(OnCreateContextMenuListener l) {
        // The listener is attached to the inner list and not to this layout, so context menus come
        // from long presses on list rows.
        listContainer.setOnCreateContextMenuListener(l);
    }

    /**
     * 设置padding
     *
     * @param top
     * @param bottom
     * @param left
     * @param right
     */
    public void setContentPadding(int top, int bottom, int left, int right) {
        // The padding is applied to the title row. Each shared cell width then shrinks by a
        // quarter of the horizontal padding, minus one more pixel: with a 270 px column and 20 px
        // padding on each side, 270 - 40 / 4 - 1 = 259. The list gets only the vertical padding.
        titleLayout.setPadding(left, top, right, bottom);
        columnLayoutParams.width = columnWidth - (left + right) / defaultColumns - 1;
        listContainer.setContentPadding(top, bottom, 0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置标题区域的背景资源id
     *
     * @param resourceId
     */
    public void setTitleBackground(int resourceId) {
        this.titleLayout.setBackgroundResource(resourceId);
    }

    /**
     * 设置标题
     *
     * @param columns
     * @param listener
     */
    public void setTitles(String[] columns, int[] seuqenceId, OnClickListener listener) {
        // Rebuilds the whole title row. columns must hold at least one entry, because columns[0]
        // is read unconditionally. When seuqenceId is given it needs an entry for every index of
        // columns.
        boolean addListener = false;
        Context ctx = getContext();
        titleLayout.removeAllViews();
        // A new container is made on every call, so setTitleText and getChildView always see the
        // cells from the latest call.
        rightColumns = new LinearLayout(ctx);
        rightColumns.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // 添加第一列（肯定是参考列)

        TextView referenceColumn = new TextView(ctx);
        // The first column is left-aligned and sits directly in the title row. The others are
        // right-aligned and are grouped in rightColumns.
        referenceColumn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        referenceColumn.setEllipsize(TruncateAt.END);
        referenceColumn.setSingleLine(true);
        referenceColumn.setLayoutParams(columnLayoutParams);
        referenceColumn.setTextColor(textColor);
        referenceColumn.setTextSize(textSize);
        referenceColumn.setText(columns[0]);
        titleLayout.addView(referenceColumn);
        TextView column = null;
        int length = columns.length;
        if (listener != null) {
            addListener = true;
        }
        // 添加其他选中的列
        for (int i = 1; i < length; i++) {
            column = new TextView(ctx);
            column.setEllipsize(TruncateAt.END);
            column.setSingleLine(true);
            column.setLayoutParams(columnLayoutParams);
            column.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            column.setText(columns[i]);
            column.setTextColor(textColor);
            column.setTextSize(textSize);
            // Cells get the listener only when one is passed. With a seuqenceId array, each cell
            // is also tagged with its column index and drawn in the sortable title color, and it
            // is underlined unless its entry is -1.
            if (addListener) {
                if (seuqenceId != null) {
                    column.setTag(i);
                    if (seuqenceId[i] != -1) {
                        column.getPaint().setFlags(column.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        column.getPaint().setAntiAlias(true);
                    }
                    column.setTextColor(ColorUtil.getColor(R.color.quote_title_sortable_color));
                }
                column.setOnClickListener(listener);
            }
            rightColumns.addView(column);
        }
        titleLayout.addView(rightColumns);

    }

    /**
     * 递归设置标题文字颜色
     *
     * @param ll
     */
    private void applyTextColor(LinearLayout ll) {
        // Descends into nested LinearLayouts, such as rightColumns. Every other child is cast to
        // TextView, so the title row must hold only TextViews and LinearLayouts.
        if (ll != null) {
            for (int i = 0; i < ll.getChildCount(); i++) {
                View v = ll.getChildAt(i);
                if (v instanceof LinearLayout) {
                    applyTextColor((LinearLayout) v);
                } else {
                    ((TextView) v).setTextColor(textColor);
                }
            }
        }
    }

    /**
     * 给列表设置adapter
     *
     * @param mAdapter
     */
    public void setAdapter(ListAdapter mAdapter) {
        listContainer.setAdapter(mAdapter);
    }

    /**
     * 设置列表点击事件
     *
     * @param mOnClickListener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener mOnClickListener) {
        listContainer.setOnItemClickListener(mOnClickListener);
    }

    /**
     * 设置默认项
     *
     * @param position
     */
    public void setSelection(int position) {
        listContainer.setSelection(position);
    }

    /**
     * 设置列表是否启用文字过滤
     *
     * @param textFilterEnabled
     */
    public void setTextFilterEnabled(boolean textFilterEnabled) {
        listContainer.setTextFilterEnabled(textFilterEnabled);
    }

    /**
     * 修改标题
     *
     * @param index  标题所在列（从0开始）
     * @param string title的标题
     */
    public void setTitleText(int index, String string) {
        // Negative indexes and null text are ignored. Index 0 addresses the reference cell in the
        // title row, and any other index addresses cell index - 1 of rightColumns. The underline
        // flag is added to the cell's paint flags.
        if (index >= 0 && string != null) {
            if (index == 0) {
                int paintFlags = ((TextView) titleLayout.getChildAt(index)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG;
                ((TextView) titleLayout.getChildAt(index)).setText(string);
                ((TextView) titleLayout.getChildAt(index)).setPaintFlags(paintFlags);
            } else {
                int paintFlags = ((TextView) rightColumns.getChildAt(index - 1)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG;
                ((TextView) rightColumns.getChildAt(index - 1)).setText(string);
                ((TextView) rightColumns.getChildAt(index - 1)).setPaintFlags(paintFlags);
            }
        }
    }

    /**
     * 修改标题
     *
     * @param index  标题所在列（从0开始）
     * @param string title的标题
     */
    public void setTitleTextOnUiThread(final int index, final String string) {
        // Unlike setTitleText, this clears the underline flag while it replaces the text.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (index >= 0 && string != null) {
                    if (index == 0) {
                        int paintFlags = ((TextView) titleLayout.getChildAt(index)).getPaintFlags()
                                & ~Paint.UNDERLINE_TEXT_FLAG;
                        ((TextView) titleLayout.getChildAt(index)).setText(string);
                        ((TextView) titleLayout.getChildAt(index)).setPaintFlags(paintFlags);
                    } else {
                        int paintFlags = ((TextView) rightColumns.getChildAt(index - 1)).getPaintFlags()
                                & ~Paint.UNDERLINE_TEXT_FLAG;
                        ((TextView) rightColumns.getChildAt(index - 1)).setText(string);
                        ((TextView) rightColumns.getChildAt(index - 1)).setPaintFlags(paintFlags);
                    }
                }
            }
        };

        // Compares the current thread with the main looper's thread: on the main thread the update
        // runs at once, and otherwise it is posted to this view's message queue.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * 修改列数 1~3列
     *
     * @param column
     */
    public void setColumnCount(int column) {
        // Only later setTitles calls pick up the new width, because a new params object replaces
        // the shared one. For example, 3 columns on a 1080 px screen gives 360 px. A value of 0,
        // or any value above 3, leaves the width unchanged.
        if (column != 0 && column <= 3) {
            columnWidth = getResources().getDisplayMetrics().widthPixels / column;
            columnLayoutParams = new android.widget.LinearLayout.LayoutParams(columnWidth, LayoutParams.MATCH_PARENT);
        }
    }

}
