/*
 * Drives an expandable list whose groups are the child columns of the tab at checkedId in
 * serviceList, and whose children are the title rows of the query packet stored in queryMap under
 * each group position. Group count and group views read serviceList on every call. Child count and
 * child views read the shared packets, moving each packet's row cursor with setIndex before
 * reading it. queryMap is the caller's map, held by reference and returned by getQueryMap, so
 * packets put into it later appear once the list refreshes.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.wellebex.sdk.common.packet.business.info.InfoIndexQuery;
import com.wellebex.winner.pazq.application.hsactivity.info.item.ExpandInfoTitleView;
import com.wellebex.winner.pazq.ui.user.bean.InfoServiceData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 二级资讯菜单：选中页签的各子栏目为组（栏目名），组下为该栏目已取到的资讯标题（按组号存于 queryMap）.
 */
public class InfoMenuAdapter extends BaseExpandableListAdapter {

	private final ArrayList<InfoServiceData> serviceList;
	/**
	 * Keyed by group position, not by service number; a group with no entry reports zero children.
	 */
	private final HashMap<Integer, InfoIndexQuery> queryMap;
	private final Context context;
	private final int checkedId;

	public InfoMenuAdapter(ArrayList<InfoServiceData> serviceList, HashMap<Integer, InfoIndexQuery> queryMap,
			Context context, int checkedId) {
		this.serviceList = serviceList;
		this.queryMap = queryMap;
		this.context = context;
		this.checkedId = checkedId;
	}

	public HashMap<Integer, InfoIndexQuery> getQueryMap() {
		return queryMap;
	}

	/**
	 * A null serviceList or an out-of-range checkedId gives an empty group list rather than an
	 * exception, so getGroupCount returns 0; e.g. checkedId 3 with two tabs yields no groups.
	 */
	private ArrayList<InfoServiceData> groups() {
		if (serviceList == null || checkedId < 0 || checkedId >= serviceList.size()) {
			return new ArrayList<InfoServiceData>();
		}
		return serviceList.get(checkedId).getChildService();
	}

	@Override
	public int getGroupCount() {
		return groups().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		InfoIndexQuery query = queryMap.get(groupPosition);
		return query == null ? 0 : query.getRowCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		InfoIndexQuery query = queryMap.get(groupPosition);
		// The packet is shared by every child of the group, so the returned object shows row
		// childPosition only until the next setIndex call on it.
		query.setIndex(childPosition);
		return query;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions that change when the data changes, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; the padding is 10 dp in pixels,
		// e.g. 20 px at density 2.0.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setText(groups().get(groupPosition).getName());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ExpandInfoTitleView view = convertView instanceof ExpandInfoTitleView ? (ExpandInfoTitleView) convertView
				: new ExpandInfoTitleView(context);
		InfoIndexQuery query = queryMap.get(groupPosition);
		// The cursor must be positioned before reading title and summary, because the same packet
		// serves every child row of this group.
		query.setIndex(childPosition);
		view.setTitle(query.getTitle());
		view.setSummary(query.getSummary());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
