/*
 * TextView whose click can be cancelled: while clickConsumed is true, performClick reports the
 * click as handled and skips the click listener. onTouchEvent clears the flag at the start of
 * every touch event, so it blocks a click only when set again while that event is handled.
 */
package com.wellebex.winner.pazq.pingan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class CommentTextView extends TextView {

public boolean clickConsumed;

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean performClick() {
        return clickConsumed ? true : super.performClick();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        clickConsumed = false;
        return super.onTouchEvent(event);
    }
    
}
