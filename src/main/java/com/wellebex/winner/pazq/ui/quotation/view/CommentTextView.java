/*
 * TextView whose click can be suppressed: while the public clickConsumed flag is true,
 * performClick reports the click as handled without calling the click listener.
 */
package com.wellebex.winner.pazq.ui.quotation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class CommentTextView extends TextView{

	public boolean clickConsumed;

	public CommentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean performClick() {
		if(clickConsumed)
			return true;
		return super.performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each touch event clears the flag before the normal handling runs.
		clickConsumed = false;
		return super.onTouchEvent(event);
	}

}
