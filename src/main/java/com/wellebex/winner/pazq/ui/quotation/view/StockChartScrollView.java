/*
 * ScrollView that ignores focus requests from children, so a child gaining focus does not make the
 * view jump to that child.
 */
package com.wellebex.winner.pazq.ui.quotation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class StockChartScrollView extends ScrollView {

	public StockChartScrollView(Context context) {
		super(context);
	}

	public StockChartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The empty body neither scrolls nor passes the request to the parent.
	 */
	@Override
	public void requestChildFocus(View child, View focused) {
	}
}
