/*
 * Holds an ExpandableListView, an empty-state layout, a login entry view and a ScrollMenuBar from
 * one inflated layout, and callers supply the adapter, menu titles and listeners. Listeners
 * installed in initView forward group-expand and child-click events to the caller's listeners when
 * they are set, then call updateListHeight. Collapses and a new adapter also trigger that call. It
 * measures every group row and every child of an expanded group, and sets the list's layout height
 * to their sum plus the dividers.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.item;

import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;

import java.util.ArrayList;

public class InfoMainExpandView extends LinearLayout {
	private ExpandableListView expandableListView;
	private ScrollMenuBar menuBar;
	/**
	 * These caller listeners are stored rather than set on the list, because initView's own list
	 * listeners must stay installed to resize the list; they forward here only when non-null.
	 */
	private OnGroupExpandListener groupExpandListener;
	private OnChildClickListener childClickListener;
	private LinearLayout emptyView;

	public InfoMainExpandView(Context context) {
		super(context);
		initView();
	}

	public InfoMainExpandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Takes two View visibility constants, one for the list and one for the empty view, so a
	 * caller can switch which of them shows.
	 */
	public void setListVisibility(int expandListView, int expandEmptyView) {
		expandableListView.setVisibility(expandListView);
		emptyView.setVisibility(expandEmptyView);
	}

	/**
	 * Both constructors run this, so every field lookup below works against the freshly inflated
	 * layout.
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.info_expand_main_view, this);

		expandableListView = (ExpandableListView) findViewById(R.id.expandableInfo);
		emptyView = (LinearLayout) findViewById(R.id.empty);
		findViewById(R.id.info_main_tradelogin).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the page with this fixed code through PageNavigator, using this
						// view's context.
						PageNavigator.openPage(getContext(), "1-21-1");
					}
				});
		menuBar = (ScrollMenuBar) findViewById(R.id.top_bar);

		expandableListView
				.setOnGroupExpandListener(new OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						if (groupExpandListener != null) {
							groupExpandListener.onGroupExpand(groupPosition);
						}
						// The height is recomputed after the caller's listener has run, so the
						// children shown by this expansion are counted.
						updateListHeight();
					}
				});

		expandableListView
				.setOnGroupCollapseListener(new OnGroupCollapseListener() {
					@Override
					public void onGroupCollapse(int groupPosition) {
						updateListHeight();
					}
				});

		expandableListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				if (childClickListener != null)
					childClickListener.onChildClick(parent, v, groupPosition,
							childPosition, id);

				updateListHeight();
				// Returning true marks the click as handled, so the list does no default handling
				// of it.
				return true;
			}
		});
	}

	/**
	 * Sizes the list to the total height of its groups, expanded children and dividers.
	 */
	public void updateListHeight() {
		ExpandableListAdapter listAdapter = expandableListView
				.getExpandableListAdapter();
		// With no adapter set, the list height is left unchanged.
		if (listAdapter != null) {
			int totalHeight = 0;

			int childCount = 0;
			int len = listAdapter.getGroupCount();
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getGroupView(i, false, null,
						expandableListView);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
				// whatever the list's width.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();

				// Only expanded groups add their children, matching the rows the list actually
				// shows.
				if (expandableListView.isGroupExpanded(i)) {
					int leng = listAdapter.getChildrenCount(i);
					for (int j = 0; j < leng; j++) {
						listItem = listAdapter.getChildView(i, j, false, null,
								expandableListView);
						listItem.measure(0, 0);
						totalHeight += listItem.getMeasuredHeight();
					}

					childCount += listAdapter.getChildrenCount(i);
				}
			}

			ViewGroup.LayoutParams params = expandableListView
					.getLayoutParams();
			// There is one divider between each pair of adjacent visible rows: group count minus
			// one, plus the visible children. Example: 3 groups of 50px, group 0 expanded with 2
			// children of 40px, divider 1px: 150 + 80 + (2 + 2) × 1 = 234px.
			params.height = totalHeight
					+ expandableListView.getDividerHeight()
					* ((listAdapter.getGroupCount() - 1) + childCount);
			expandableListView.setLayoutParams(params);
		}
	}

	public void setMenuTitles(ArrayList<String> menuTitles) {
		menuBar.setTitles(menuTitles);
	}

	public void setCheckedListener(ScrollMenuOnCheckedListener checkedListenner) {
		menuBar.setOnCheckedListener(checkedListenner);
	}

	public void setAdapter(ExpandableListAdapter expandableListAdapter) {
		expandableListView.setAdapter(expandableListAdapter);
		// Resizes at once, so the first layout matches the new adapter's content.
		updateListHeight();
	}

	public void setOnGroupExpandListener(OnGroupExpandListener groupExpandListener) {
		this.groupExpandListener = groupExpandListener;
	}

	public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
		this.childClickListener = onChildClickListener;
	}

	public ExpandableListView getExpandableListView() {
		return expandableListView;
	}
}
