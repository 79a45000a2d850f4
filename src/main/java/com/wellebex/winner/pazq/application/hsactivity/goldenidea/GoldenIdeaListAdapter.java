/*
 * Expandable list over a DOM NodeList: each element is a group titled by its title attribute, and
 * its children are its text split on ";". Child data is parsed again on every query rather than
 * cached. Every row is a padded TextView from row, and group views carry a Boolean tag that is
 * true when the group has no children.
 */
package com.wellebex.winner.pazq.application.hsactivity.goldenidea;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 一个级别的服务内容：每组（group 元素）的标题为组名，组内各项为其内容按";"分开；
 * 组视图的标记为该组是否没有内容（没有内容时点击不展开）.
 */
public class GoldenIdeaListAdapter extends BaseExpandableListAdapter {

	private final Context context;
	/**
	 * Null until setGroups is called; getGroupCount then reports 0.
	 */
	protected NodeList groups;

	public GoldenIdeaListAdapter(Context context) {
		this.context = context;
	}

	public void setGroups(NodeList groups) {
		this.groups = groups;
	}

	private String[] items(int groupPosition) {
		String text = groups.item(groupPosition).getTextContent().trim();
		// Trimmed empty text gives zero children instead of the single empty string that split
		// would return. Trailing empty parts are dropped too, so "a;b;" gives two children.
		return text.length() == 0 ? new String[0] : text.split(";");
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.getLength();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return items(groupPosition).length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return ((Element) groups.item(groupPosition)).getAttribute("title");
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return items(groupPosition)[childPosition];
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
		return false;
	}

	protected TextView row(View convertView, String text, int indentDp) {
		// Reuses convertView only when it is a TextView; otherwise it builds a new one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		float density = context.getResources().getDisplayMetrics().density;
		// Padding is given in dp and scaled by density, so an indent of 30 at density 2 becomes 60
		// px on the left.
		view.setPadding((int) (indentDp * density), (int) (8 * density), (int) (10 * density), (int) (8 * density));
		view.setText(text);
		return view;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView view = row(convertView, (String) getGroup(groupPosition), 10);
		// The tag is Boolean.TRUE when the group has no children.
		view.setTag(getChildrenCount(groupPosition) == 0);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return row(convertView, (String) getChild(groupPosition, childPosition), 30);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
