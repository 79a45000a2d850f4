/*
 * Builds an index-style list row on top of ColligateInfoTitleView by inflating its own layout into
 * it. Dates go to that layout's date view, and the new badge is hidden once a date is shown. The
 * index text is forced to black when the row is built.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.item;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.ColligateInfoTitleView;

public class IndexInfoTitleView extends ColligateInfoTitleView {

	private TextView indexText;
	protected TextView dateView2;
	public TextView newBadge;

	public IndexInfoTitleView(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.index_info_list_item, this, true);

		indexText = (TextView) findViewById(R.id.index_info_text);
		dateView2 = (TextView) findViewById(R.id.index_info_date);
		newBadge = (TextView) findViewById(R.id.infonewIv);

		indexText.setTextColor(Color.BLACK);
	}

	@Override
	public void setDate(String date) {
		// A non-null date is written to dateView2 and hides the new badge. A null date leaves both
		// views as they were.
		if (date != null) {
			dateView2.setText(date);
			newBadge.setVisibility(View.GONE);
		}
	}
}
