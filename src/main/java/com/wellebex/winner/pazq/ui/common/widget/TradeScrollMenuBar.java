/*
 * Same tab strip as ScrollMenuBar, changing only how each tab sizes itself after its first layout.
 * Overflowing tabs also get 3 dp vertical padding, and evenly spread tabs fill the parent's height
 * instead of wrapping their content.
 */
package com.wellebex.winner.pazq.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;

/**
 * 自定义的水平滚动菜单工具条
 */
public class TradeScrollMenuBar extends ScrollMenuBar {

    public TradeScrollMenuBar(Context context) {
        super(context);
    }

    public TradeScrollMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes the one-shot layout callback before resizing, as the parent does, so the resize runs
     * once per button.
     */
    @Override
    protected void resetRadioButtonSize(RadioButton radioButton, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        radioButton.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        int radioButtonW = radioButton.getMeasuredWidth();
        if (scrrenW < radioButtonNum * radioButtonW) {
            radioButton.setPadding(dip2px(mContext ,12), dip2px(mContext ,3),dip2px(mContext ,12),dip2px(mContext ,3));
        } else {
            // MATCH_PARENT height makes each spread tab as tall as the group; the parent uses
            // WRAP_CONTENT here.
            LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            radioButton.setWidth(scrrenW / radioButtonNum);
            radioButton.setLayoutParams(llp);
        }
    }

}
