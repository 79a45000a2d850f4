/*
 * Expandable list of agreements. Each element becomes a group titled with its name attribute
 * inside 《》, and it has exactly one child holding the element's whole trimmed text, with no ";"
 * splitting. Rows use deeper indents than the base class, and group views get no empty-group tag.
 */
package com.wellebex.winner.pazq.application.hsactivity.goldenidea;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 签约协议：每个协议一组，组名为《协议名》，展开为协议正文.
 */
public class AgreementListAdapter extends GoldenIdeaListAdapter {

	public AgreementListAdapter(Context context) {
		super(context);
	}

	public void setAgreements(NodeList agreements) {
		setGroups(agreements);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always one child, so even an agreement with empty text expands to one blank row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return "《" + ((Element) groups.item(groupPosition)).getAttribute("name") + "》";
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.item(groupPosition).getTextContent().trim();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Indents are 30 dp for groups and 40 dp for the agreement text, against 10 and 30 in the
		// base class.
		return row(convertView, (String) getGroup(groupPosition), 30);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return row(convertView, (String) getChild(groupPosition, childPosition), 40);
	}
}
