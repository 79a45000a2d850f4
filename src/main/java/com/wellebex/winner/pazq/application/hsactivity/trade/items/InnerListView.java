/*
 * A ListView meant to sit inside a ScrollView. On each intercepted touch it finds the nearest
 * ScrollView ancestor and switches that ScrollView's own interception off when a gesture starts
 * and back on when it ends.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 嵌套在ScrollView中的列表，触摸时阻止外层ScrollView拦截事件
 */
public class InnerListView extends ListView {

	private ScrollView scrollParent;

	public InnerListView(Context context) {
		super(context);
	}

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Walks up the parents recursively and caches the first ScrollView it finds. If there is none,
	 * the field stays null and the search runs again on the next touch.
	 */
	private void findScrollParent(ViewParent view) {
		ViewParent parent = view.getParent();
		if (parent != null) {
			if (parent instanceof ScrollView) {
				this.scrollParent = (ScrollView) parent;
			} else {
				findScrollParent(parent);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The lookup is lazy because the view has no parents yet when it is constructed.
		if (scrollParent == null)
			findScrollParent(this);

		if (scrollParent != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Passing false makes the ScrollView disallow interception, so the list keeps the
				// gesture that began on it.
				setParentDisallowIntercept(false);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Passing true re-enables the ScrollView's interception once the gesture finishes
				// or is cancelled.
				setParentDisallowIntercept(true);
				break;
			default:
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void setParentDisallowIntercept(boolean disallowIntercept) {
		// The flag is inverted here, so callers pass whether the parent may intercept.
		scrollParent.requestDisallowInterceptTouchEvent(!disallowIntercept);
	}
}
