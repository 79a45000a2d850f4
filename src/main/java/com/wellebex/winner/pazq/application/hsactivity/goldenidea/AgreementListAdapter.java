package com.wellebex.winner.pazq.application.hsactivity.goldenidea;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 签约协议：每个协议一组，组名为《协议名》，展开为协议正文.
 */
public class AgreementListAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private NodeList agreements;

	public AgreementListAdapter(Context context) {
		this.context = context;
	}

	public void setAgreements(NodeList agreements) {
		this.agreements = agreements;
	}

	@Override
	public int getGroupCount() {
		return agreements == null ? 0 : agreements.getLength();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return "《" + ((Element) agreements.item(groupPosition)).getAttribute("name") + "》";
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return agreements.item(groupPosition).getTextContent().trim();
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

	private TextView row(View convertView, String text, int indentDp) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		float density = context.getResources().getDisplayMetrics().density;
		view.setPadding((int) (indentDp * density), (int) (8 * density), (int) (10 * density), (int) (8 * density));
		view.setText(text);
		return view;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return row(convertView, (String) getGroup(groupPosition), 30);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return row(convertView, (String) getChild(groupPosition, childPosition), 40);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
