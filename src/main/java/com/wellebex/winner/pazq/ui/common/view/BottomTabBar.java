/*
 * Horizontal bar of equal-width tabs built from TabItem entries, each tab a vertical layout with
 * an icon and a title. A click calls selectTab with notify true, so the listener can veto, while
 * code can select silently with notify false. At most one tab is selected: the previous tab is
 * redrawn as normal before the new one is drawn selected.
 */
package com.wellebex.winner.pazq.ui.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部标签栏：每个标签为图标加标题，选中的标签显示选中图标和高亮标题
 */
public class BottomTabBar extends LinearLayout {

    /**
     * 标签选择回调
     */
    public interface OnTabSelectListener {
        /**
         * @return false 时不切换到该标签
         */
        boolean onTabSelect(TabItem tab);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#888888");
    private static final int COLOR_SELECTED = Color.parseColor("#e5403a");

    /**
     * items and tabViews are kept parallel, index for index.
     */
    private final List<TabItem> items = new ArrayList<TabItem>();
    private final List<View> tabViews = new ArrayList<View>();
    private OnTabSelectListener onTabSelectListener;
    /**
     * -1 until a tab is selected, and reset to -1 by setItems.
     */
    private int selectedIndex = -1;

    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.onTabSelectListener = listener;
    }

    /**
     * 设置标签，清除原有的标签和选中状态
     */
    public void setItems(List<TabItem> tabItems) {
        removeAllViews();
        items.clear();
        tabViews.clear();
        // After setItems no tab is selected until selectTab is called.
        selectedIndex = -1;
        for (int i = 0; i < tabItems.size(); i++) {
            final TabItem item = tabItems.get(i);
            View tab = createTabView(item);
            // Each listener captures its own index, so a click selects the tab that was clicked.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position, true);
                }
            });
            items.add(item);
            tabViews.add(tab);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            // Draws each new tab in its normal icon and color.
            updateTab(i, false);
        }
    }

    private View createTabView(TabItem item) {
        Context context = getContext();
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setClickable(true);

        // 24dp converted to pixels for the display density.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tab.addView(icon, new LayoutParams(iconSize, iconSize));

        TextView title = new TextView(context);
        title.setText(item.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setGravity(Gravity.CENTER);
        tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tab;
    }

    private void updateTab(int index, boolean selected) {
        // Relies on createTabView's child order: child 0 is the icon and child 1 the title.
        LinearLayout tab = (LinearLayout) tabViews.get(index);
        TabItem item = items.get(index);
        ((ImageView) tab.getChildAt(0)).setImageResource(selected ? item.getSelectedIcon() : item.getIcon());
        ((TextView) tab.getChildAt(1)).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        tab.setSelected(selected);
    }

    /**
     * 选中标签
     *
     * @param notify 为true时先回调监听，监听返回false则不切换
     */
    public void selectTab(int index, boolean notify) {
        // An out-of-range index is ignored, which also covers an empty bar.
        if (index < 0 || index >= items.size()) {
            return;
        }
        // A veto leaves the old selection and its drawing unchanged.
        if (notify && onTabSelectListener != null && !onTabSelectListener.onTabSelect(items.get(index))) {
            return;
        }
        // Re-selecting the current tab redraws it normal then selected, with no net change.
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            updateTab(selectedIndex, false);
        }
        selectedIndex = index;
        updateTab(index, true);
    }

    /**
     * 当前选中的标签位置，没有选中时为-1
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }
}
