/*
 * Holds the slide direction and the right-side slide style that callers set, starting at NONE and
 * SCROLL. This ListView adds no touch handling of its own.
 */
package com.wellebex.winner.pazq.pingan.view.listview.slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可侧滑的列表：记录侧滑方向和右侧的滑出方式；行上的操作按钮由适配器放在行内。
 */
public class SlideListView extends ListView {

    public enum SlideMode {
        NONE, LEFT, RIGHT, BOTH
    }

    public enum SlideAction {
        SCROLL, REVEAL
    }

    /**
     * Both fields are changed only through their setters.
     */
    private SlideMode slideMode = SlideMode.NONE;
    private SlideAction slideRightAction = SlideAction.SCROLL;

    public SlideListView(Context context) {
        super(context);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideMode(SlideMode mode) {
        slideMode = mode;
    }

    public void setSlideRightAction(SlideAction action) {
        slideRightAction = action;
    }
}
