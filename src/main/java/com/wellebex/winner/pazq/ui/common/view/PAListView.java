/*
 * A ListView that creates its own ListEmptyView, hidden at first. On attach, the ListView adds it
 * to its parent ViewGroup and registers it as the empty view, so it shows when the adapter is
 * empty. Disabling removes and drops it; enabling creates and attaches it again.
 */
package com.wellebex.winner.pazq.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 扩展了EmptyView功能的ListView
 */
public class PAListView extends ListView {

	private ListEmptyView emptyView;
	private boolean emptyEnabled = true;

	public PAListView(Context context) {
		super(context);
		initEmptyView();
	}

	public PAListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEmptyView();
	}

	public PAListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEmptyView();
	}

	private void initEmptyView() {
		if (emptyEnabled && emptyView == null) {
			createEmptyView();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (emptyEnabled) {
			attachEmptyView();
		}
	}

	private void createEmptyView() {
		if (emptyView == null) {
			emptyView = new ListEmptyView(getContext());
			emptyView.setVisibility(GONE);
		}
	}

	private void attachEmptyView() {
		if (emptyView == null) {
			createEmptyView();
		}
		// The parent check keeps the view from being added twice across repeated attaches or
		// enable calls.
		if (emptyView.getParent() == null) {
			ViewGroup parent = (ViewGroup) getParent();
			// Added as a sibling, so the list's parent must be a ViewGroup when this runs.
			parent.addView(emptyView);
			setEmptyView(emptyView);
		}
	}

	/**
	 * 设置EmptyView的展示文字
	 */
	public void setEmptyText(int emptyId) {
		// Text set while the empty view is disabled is dropped, and a view recreated later starts
		// without it.
		if (emptyView != null) {
			emptyView.setText(emptyId);
		}
	}

	/**
	 * 设置EmptyView的展示文字
	 */
	public void setEmptyText(CharSequence emptyText) {
		if (emptyView != null) {
			emptyView.setText(emptyText);
		}
	}

	/**
	 * 是否启用emptyView
	 * 
	 * @param b
	 *            默认为true
	 */
	public void setEnableEmptyView(boolean b) {
		emptyEnabled = b;
		if (emptyEnabled) {
			createEmptyView();
			attachEmptyView();
		} else {
			if (emptyView != null) {
				ViewGroup parent = (ViewGroup) emptyView.getParent();
				if (parent != null) {
					parent.removeView(emptyView);
				}
				setEmptyView(null);
				emptyView = null;
			}
		}
	}
}
