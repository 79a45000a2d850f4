/*
 * Base adapter that builds each row as a FrameLayout: optional left and right side panels pinned
 * to the edges and hidden, with the content layout on top as the last child.
 * SlideAndScrollListView relies on this stacking to find the content layer and the side panels.
 */
package com.wellebex.winner.pazq.ui.common.view.slideandscrolllistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * SlideAndScrollListView的适配器：每行由内容布局和左、右两侧的滑出布局组成（布局id为0表示该侧没有）。
 * 子类在getView中用createItemView建行，再按id找控件。
 */
public abstract class SlideListAdapter extends BaseAdapter {
    protected Context mContext;

    public SlideListAdapter(Context context) {
        mContext = context;
    }

    /** 向右滑出的、在行左侧的布局，0为没有 */
    public abstract int getLeftLayoutId(int position);

    /** 行内容布局 */
    public abstract int getContentLayoutId(int position);

    /** 向左滑出的、在行右侧的布局，0为没有 */
    public abstract int getRightLayoutId(int position);

    /**
     * 建一行：左、右布局贴两边放在下层（滑开前不显示），内容布局铺满放在最上层（最后一个子控件），滑动时只移动内容层
     */
    protected View createItemView(int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        FrameLayout item = new FrameLayout(mContext);
        int left = getLeftLayoutId(position);
        // An id of 0 means this row has no left panel.
        if (left != 0) {
            View leftView = inflater.inflate(left, item, false);
            // Hidden until SlideAndScrollListView.move shows it by the sign of the offset.
            leftView.setVisibility(View.INVISIBLE);
            item.addView(leftView, side(leftView, Gravity.LEFT));
        }
        int right = getRightLayoutId(position);
        if (right != 0) {
            View rightView = inflater.inflate(right, item, false);
            rightView.setVisibility(View.INVISIBLE);
            item.addView(rightView, side(rightView, Gravity.RIGHT));
        }
        // Added last so it is drawn on top of the panels and content() finds it as the last child.
        // Its WRAP_CONTENT height sets the row height.
        View content = inflater.inflate(getContentLayoutId(position), item, false);
        item.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    private static FrameLayout.LayoutParams side(View v, int gravity) {
        // Panels are as wide as their own content and as tall as the row, and gravity pins them to
        // one edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = gravity;
        return lp;
    }
}
