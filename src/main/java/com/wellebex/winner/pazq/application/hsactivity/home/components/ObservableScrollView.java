/*
 * A ScrollView that forwards every scroll change to a single optional ScrollListener; setting a
 * new listener replaces the old one.
 */
package com.wellebex.winner.pazq.application.hsactivity.home.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动位置变化时通知监听者的 ScrollView.
 */
public class ObservableScrollView extends ScrollView {

	private ScrollListener scrollListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(ScrollListener listener) {
		this.scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The superclass runs first, so the listener sees the view after its own scroll handling;
		// it receives this view plus the new and old offsets.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollListener != null) {
			scrollListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
