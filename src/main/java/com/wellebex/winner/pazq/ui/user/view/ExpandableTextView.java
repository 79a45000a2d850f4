/*
 * A TextView that limits itself to three lines when collapsed, but only once an expand listener is
 * set; without one, applyState always lifts the line limit. setExpandListener also installs the
 * click toggle. updateForRecyclerView restores a row's saved state when the view is reused.
 */
package com.wellebex.winner.pazq.ui.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 直播列表的正文：显示全部内容（长按整行复制时取它的文字）.
 * 设了展开监听（OnExpandListener）的正文可收起：收起时只显示前几行，点击在展开、收起间切换并通知监听.
 */
public class ExpandableTextView extends TextView {

    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;
    private static final int SHRINK_LINES = 3;

    /** 展开、收起时的通知 */
    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onShrink(ExpandableTextView view);
    }

    private OnExpandListener expandListener;
    /**
     * Starts as STATE_SHRINK, but without a listener all lines are still shown.
     */
    private int expandState = STATE_SHRINK;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpandListener(OnExpandListener listener) {
        expandListener = listener;
        // Each call replaces the click listener. With null, clicks still flip the state value, but
        // both states show all lines.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is applied before notifying, so a listener that reads getExpandState
                // sees the new value.
                applyState(expandState == STATE_EXPAND ? STATE_SHRINK : STATE_EXPAND);
                if (expandListener != null) {
                    if (expandState == STATE_EXPAND) {
                        expandListener.onExpand(ExpandableTextView.this);
                    } else {
                        expandListener.onShrink(ExpandableTextView.this);
                    }
                }
            }
        });
    }

    public int getExpandState() {
        return expandState;
    }

    /**
     * 列表复用这一行时设置正文和它记下的展开状态（width 为显示宽度，0 为按视图宽度）.
     */
    public void updateForRecyclerView(CharSequence text, int width, int state) {
        setText(text);
        applyState(state);
    }

    private void applyState(int state) {
        expandState = state;
        // For example, with a listener set, state 0 gives 3 lines; state 1, or no listener, gives
        // Integer.MAX_VALUE, meaning no limit.
        setMaxLines(state == STATE_EXPAND || expandListener == null ? Integer.MAX_VALUE : SHRINK_LINES);
    }
}
