/*
 * A TextView that scrolls its text as a marquee without holding real focus. isFocused always
 * reports true, which the marquee needs to run.
 */
package com.wellebex.winner.pazq.ui.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView{

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupMarquee();
	}
	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupMarquee();
	}
	
	public MarqueeTextView(Context context) {
		super(context);
		setupMarquee();
	}
	
	@Override
	public boolean isFocused() {
		return true;
	}
	protected void setupMarquee(){
        // -1 makes the marquee repeat without limit.
        setMarqueeRepeatLimit(-1);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setPadding(1, 0, 1, 0);
    }
	
}
