/*
 * One row of the product calendar list: the constructor inflates the row layout into this view and
 * caches its text fields, and the setters fill them.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseListItemView;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 *日历表一条记录
 */
public class CalendarListItemView extends BaseListItemView {

	private TextView nameText;
	private TextView codeText;
	private TextView line2FirstText;
	private TextView line2SecondText;
	private TextView line3FirstText;
	private TextView line3SecondText;
	
	/**
	 * Like the other setters here, an empty value is skipped, so the field keeps whatever text it
	 * already had.
	 */
	public void setLine2First(String text) {
		if (!StringUtils.isEmpty(text)) {
			this.line2FirstText.setText(text);
		}
	}
	
	public void setLine3First(String text) {
		if (!StringUtils.isEmpty(text)) {
			this.line3FirstText.setText(text);
		}
	}
	
	public void setLine3Second(String text) {
		if (!StringUtils.isEmpty(text)) {
			this.line3SecondText.setText(text);
		}
	}
	
	public void setName(String name) {
		if (!StringUtils.isEmpty(name)) {
			this.nameText.setText(name);
		}
	}
	
	public void setCode(String code) {
		if (!StringUtils.isEmpty(code)) {
			this.codeText.setText(code);
		}
	}
	
	/**
	 * The fields must be looked up here before any setter runs, since every setter writes to them.
	 */
	public CalendarListItemView(Context context) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.product_calendar_list_child_view, this, true);
	
		this.nameText = (TextView) findViewById(R.id.name);
		this.codeText = (TextView) findViewById(R.id.code);

		this.line2FirstText = (TextView) findViewById(R.id.line2_t1);
		this.line2SecondText = (TextView) findViewById(R.id.line2_t2);
		this.line3FirstText = (TextView) findViewById(R.id.line3_t1);
		this.line3SecondText = (TextView) findViewById(R.id.line3_t2);
	}
}
