/*
 * A list row that inflates a layout with a title and a content TextView. Both views are exposed as
 * protected fields for subclasses to fill, and the private title, subtitle and content strings are
 * read back through getters.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseListItemView;

public class InfoTitleView extends BaseListItemView {
	private String title = "";
	private String subtitle;
	/**
	 * Both views are looked up once in the constructor from the inflated info_list_item layout.
	 */
	protected TextView titleView;
	protected TextView contentView;

	private String content;

	public InfoTitleView(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.info_list_item, this, true);
		titleView = (TextView) findViewById(R.id.info_text);
		contentView = (TextView) findViewById(R.id.info_content);
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the subtitle
	 */
	public String getSubtitle() {
		return subtitle;
	}

	public String getContent() {
		return content;
	}
}
