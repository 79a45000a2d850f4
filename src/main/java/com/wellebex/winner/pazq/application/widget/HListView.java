/*
 * Builds a table widget: a horizontal header of column titles stacked above a list container
 * (MyContainner) that holds the rows. The constructor reads text size, text colour and a header
 * background from styled attributes, then adds both parts vertically. setTitles fills the header,
 * placing the first title directly in it and the rest in an inner column row. All title views
 * share one LayoutParams whose width is the screen width divided by a column count. Adapter,
 * listener, selection and padding calls are forwarded to the list container, while the text
 * setters walk or index the header views, so setTitles must run before them.
 */
package com.wellebex.winner.pazq.application.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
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
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.StringUtils;

public class HListView extends LinearLayout {
    /**
     * Header row; after setTitles its child 0 is the first title TextView and child 1 is
     * columnContainer, which is the layout that getColumnView, setItemText and updateItemText rely
     * on.
     */
    LinearLayout titleContainer;
    MyContainner listContainer;
    private final int defaultColumnCount = 4;
    /**
     * Divisor for columnWidth after setColumnCount and for each column's padding share in
     * setContentPadding; it stays 4 until setColumnCount accepts a value.
     */
    private int columnCount = defaultColumnCount;
    private float defaultTextSize;
    private float textSize;
    private int textColor;
    /**
     * Screen width in pixels split evenly among columns, e.g. 1080 px / 4 = 270 px; recomputed by
     * setColumnCount.
     */
    private int columnWidth;
    /**
     * The same instance is given to every title TextView that setTitles creates, so changing its
     * width in setContentPadding alters the object all those views hold.
     */
    private LinearLayout.LayoutParams columnLayoutParams;

    /**
     * Inner row holding the titles from index 1 on; it is null until setTitles runs, so an index
     * above 0 in setItemText or updateItemText needs setTitles first.
     */
    private LinearLayout columnContainer;

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index: 0 is text size, 1 is text colour and 3 is the header
        // background; the recycle call must come after the last read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HListView);
        // The default is the small font dimension converted from pixels to sp, because
        // TextView.setTextSize(float) takes its argument in sp.
        defaultTextSize = StringUtils.pxToSp(StringUtils.getDimension(R.dimen.font_small));
        textSize = ta.getFloat(0, defaultTextSize);
        textColor = ta.getColor(1, context.getResources().getColor(android.R.color.black));
        Drawable titleDrawable = ta.getDrawable(3);
        ta.recycle();

        // Uses the default count of 4 even if setColumnCount is called later; that method rebuilds
        // the width and the params itself.
        columnWidth = this.getResources().getDisplayMetrics().widthPixels / defaultColumnCount;
        columnLayoutParams = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        listContainer = new MyContainner(context, attrs);
        titleContainer = new LinearLayout(context);

        if (titleDrawable != null) {
            titleContainer.setBackgroundDrawable(titleDrawable);
        }
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) getResources().getDimension(R.dimen.title_height)));
        // The list container is handed the header view, which is also added to this layout below.
        listContainer.setTitleView(titleContainer);
        listContainer.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        this.setOrientation(LinearLayout.VERTICAL);
        listContainer.setBackgroundResource(R.drawable.bgd);
        // The header is added before the list, so the vertical layout shows the titles above the
        // rows.
        this.addView(titleContainer);
        this.addView(listContainer);

        // Before the view is attached, the layout params are usually still null, so the margin is
        // passed on here only when they are already set; otherwise setLayoutParams passes it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        if (params != null)
            listContainer.setHorizontalMargin(params.leftMargin + params.rightMargin);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Only margin-capable params are forwarded; the sum of the left and right margins, e.g. 16
        // + 16 = 32, goes to the list container.
        if (params instanceof ViewGroup.MarginLayoutParams && listContainer != null) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            listContainer.setHorizontalMargin(marginParams.leftMargin + marginParams.rightMargin);
        }
    }

    /**
     * Stores the size for titles created later and reapplies it in sp to every existing header
     * TextView, including the first title.
     */
    public void setTextSize2(float textSize) {
        this.textSize = textSize;
        applyTextSize(titleContainer);
    }

    /**
     * Repaints every header TextView with this colour, so the first title, which setTitles made
     * white, also takes it, and so do sortable titles.
     */
    public void setTextColor2(int textColor) {
        this.textColor = textColor;
        applyTextColor(titleContainer);
    }

    public void setPagerListener(HListPageListener listener) {
        listContainer.setPagerListener(listener);
    }

    public void setSinglePagerListener(OnPageScrollListener listener) {
        listContainer.setSinglePagerListener(listener);
    }

    public View getColumnView(int column) {
        // Columns are 1-based and start at the second title: column 1 is child 0 of
        // columnContainer. The first title cannot be reached through this method.
        return ((ViewGroup) titleContainer.getChildAt(1)).getChildAt(column - 1);
    }

    @Override
    public void setOnCreateContextMenuListener(OnCreateContextMenuListener l) {
        listContainer.setOnCreateContextMenuListener(l);
    }

    /**
     * 设置可展示区域的宽高
     */
    public void setContentPadding(int top, int bottom, int left, int right) {
        titleContainer.setPadding(left, top, right, bottom);
        // The divisor follows the column count last set through setColumnCount.
        columnLayoutParams.width = columnWidth - (left + right) / columnCount - 1;
        listContainer.setContentPadding(top, bottom, left, right);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);

    }

    public void setTitleBackground(int id) {
        titleContainer.setBackgroundResource(id);
    }

    /**
     * Rebuilds the header from scratch. titles must hold at least one entry, and when seuqenceId
     * is passed together with a listener it needs an entry for every title index.
     */
    public void setTitles(String[] titles, int[] seuqenceId, OnClickListener listener) {
        Context context = getContext();
        titleContainer.removeAllViews();
        columnContainer = new LinearLayout(context);
        columnContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TruncateAt.END);
        textView.setSingleLine(true);
        textView.setLayoutParams(columnLayoutParams);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(textSize);
        // The first title goes straight into the header in white and left aligned, and it never
        // gets the click listener.
        textView.setText(titles[0]);
        titleContainer.addView(textView);

        boolean hasTitleClikclistener = listener != null;

        // Titles from index 1 on are right aligned and go into columnContainer.
        for (int i = 1; i < titles.length; i++) {
            textView = new TextView(context);
            textView.setEllipsize(TruncateAt.END);
            textView.setSingleLine(true);
            textView.setLayoutParams(columnLayoutParams);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            textView.setText(titles[i]);
            textView.setTextColor(textColor);
            textView.setTextSize(textSize);
            if (hasTitleClikclistener) {
                if (seuqenceId != null) {
                    // The tag carries the title's index in titles, so one shared listener can tell
                    // which column was clicked; it is set only when both the listener and
                    // seuqenceId are present.
                    textView.setTag(i);
                    // An entry of -1 leaves the title without an underline, and any other value
                    // underlines it; in both cases the sortable colour below replaces textColor.
                    if (seuqenceId[i] != -1) {
                        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        textView.getPaint().setAntiAlias(true);
                    }
                    textView.setTextColor(ColorUtil.getColor(R.color.quote_title_sortable_color));
                }
                textView.setOnClickListener(listener);

            }
            columnContainer.addView(textView);
        }
        // Added last, so it becomes child 1 of the header, after the first title.
        titleContainer.addView(columnContainer);
    }

    private void applyTextColor(LinearLayout parent) {
        if (parent == null)
            return;
        // Recurses into nested layouts and casts every other child to TextView, so the header may
        // hold only those two kinds of view.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof LinearLayout) {
                applyTextColor((LinearLayout) child);
            } else {
                TextView textView = (TextView) child;
                textView.setTextColor(textColor);
            }
        }
    }

    private void applyTextSize(LinearLayout parent) {
        if (parent == null)
            return;
        // Same walk as applyTextColor, applying textSize in sp to each TextView found.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof LinearLayout) {
                applyTextSize((LinearLayout) child);
            } else {
                TextView textView = (TextView) child;
                textView.setTextSize(textSize);
            }
        }
    }

    public void setAdapter(ListAdapter adapter) {
        listContainer.setAdapter(adapter);
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener mOnClickListener) {
        listContainer.setOnItemClickListener(mOnClickListener);
    }

    public void setSelection(int position) {
        listContainer.setSelection(position);
    }

    public void setTextFilterEnabled(boolean enabled) {
        listContainer.setTextFilterEnabled(enabled);
    }

    /**
     * Index 0 is the first title, and index n > 0 is child n - 1 of columnContainer, matching the
     * positions in titles. The new text is shown underlined; a negative index or null text does
     * nothing.
     */
    public void setItemText(int index, String content) {
        if (index < 0 || content == null)
            return;
        if (index == 0) {
            int flags = ((TextView) titleContainer.getChildAt(index)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG;
            ((TextView) titleContainer.getChildAt(index)).setText(content);
            ((TextView) titleContainer.getChildAt(index)).setPaintFlags(flags);
        } else {
            int flags = ((TextView) columnContainer.getChildAt(index - 1)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG;
            ((TextView) columnContainer.getChildAt(index - 1)).setText(content);
            ((TextView) columnContainer.getChildAt(index - 1)).setPaintFlags(flags);
        }
    }

    /**
     * Uses the same index mapping as setItemText but removes the underline, and it may be called
     * from any thread.
     */
    public void updateItemText(final int index, final String content) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (index < 0 || content == null)
                    return;
                if (index == 0) {
                    int flags = ((TextView) titleContainer.getChildAt(index)).getPaintFlags()
                            & ~Paint.UNDERLINE_TEXT_FLAG;
                    ((TextView) titleContainer.getChildAt(index)).setText(content);
                    ((TextView) titleContainer.getChildAt(index)).setPaintFlags(flags);
                } else {
                    int flags = ((TextView) columnContainer.getChildAt(index - 1)).getPaintFlags()
                            & ~Paint.UNDERLINE_TEXT_FLAG;
                    ((TextView) columnContainer.getChildAt(index - 1)).setText(content);
                    ((TextView) columnContainer.getChildAt(index - 1)).setPaintFlags(flags);
                }
            }
        };

        // Compares the current thread id with the main looper's thread. On the UI thread the
        // change runs at once; otherwise post queues it on this view's message queue, so the views
        // are touched only on the UI thread.
        long currentId = Thread.currentThread().getId();
        long uiId = Looper.getMainLooper().getThread().getId();
        if (currentId == uiId) {
            //UI Thread
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public void setColumnCount(int columnCount) {
        // Rejects 0 and values above 3 and leaves the count and width unchanged; accepting 3 on a
        // 1080 px screen gives 360 px columns.
        if (columnCount == 0 || columnCount > 3) {
            return;
        }

        this.columnCount = columnCount;
        columnWidth = this.getResources().getDisplayMetrics().widthPixels / columnCount;
        // Only title views created by later setTitles calls use these new params; existing views
        // keep the old object.
        columnLayoutParams = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
    }

}
