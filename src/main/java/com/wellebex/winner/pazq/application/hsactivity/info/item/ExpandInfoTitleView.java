/*
 * Fills a two-line list item: setTitle writes the title text, and setSummary either shows a
 * summary in the body view or removes that view from the layout.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseListItemView;
import com.wellebex.winner.pazq.util.StringUtils;

public class ExpandInfoTitleView extends BaseListItemView {
	private String title;
	private String summary;

	protected TextView titleView;
	protected TextView bodyView;

	public ExpandInfoTitleView(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.info_expand_child_view, this, true);
		titleView = (TextView) findViewById(R.id.title);
		bodyView = (TextView) findViewById(R.id.body);
	}

	public void setTitle(String title) {
		// A null title is ignored, so the previous title text stays on screen.
		if (title != null) {
			this.title = title;
			titleView.setText(title);
		}
	}

	public void setSummary(String summary) {
		// When StringUtils reports the summary empty, the body view goes GONE and takes no layout
		// space, and the stored summary keeps its earlier value.
		if (StringUtils.isEmpty((CharSequence) summary))
			bodyView.setVisibility(View.GONE);
		else {
			this.summary = summary;
			bodyView.setText(summary);
		}
	}
}
