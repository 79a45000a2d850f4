/*
 * Full-size vertical container whose only child is a full-size ScrollView with a scroll bar and no
 * fading edge.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class TradeListItem extends LinearLayout {

	ScrollView scrollView;

	public TradeListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// -1 is MATCH_PARENT for both width and height.
		setLayoutParams(new LayoutParams(-1, -1));

		scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new LayoutParams(-1, -1));
		scrollView.setVerticalScrollBarEnabled(true);
		scrollView.setVerticalFadingEdgeEnabled(false);
		addView(scrollView);
	}
}
