/*
 * Single-line TextView that scrolls over-long text as an endless marquee; all three constructors
 * apply the same setup through initMarquee.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMarquee();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMarquee();
	}

	public MarqueeTextView(Context context) {
		super(context);
		initMarquee();
	}

	/**
	 * Always reports focus, because TextView runs its marquee only for a focused or selected view;
	 * this keeps the text moving without real focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

	protected void initMarquee() {
		setMarqueeRepeatLimit(-1);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setPadding(1, 0, 1, 0);
	}
}
