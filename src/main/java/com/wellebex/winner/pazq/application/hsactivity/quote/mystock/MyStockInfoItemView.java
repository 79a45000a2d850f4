/*
 * Shows one news row: the title from "vc_title" and the formatted "l_send_time". A "new" drawable
 * appears above the time when the first eight characters of "l_send_date" equal today's date as
 * StringUtils.formatDate formats it. A text color set before binding replaces the default white
 * title.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.mystock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;

/**
 * 资讯
 *
 */
public class MyStockInfoItemView extends BaseItemView {

	private TextView contentText;
	private TextView dateText;
	private int textColor;

	public MyStockInfoItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.message_list_item, this);
		contentText = (TextView) findViewById(R.id.message_content);
		// Opaque white is the default title color until setTextColor supplies another.
		contentText.setTextColor(0xffffffff);
		
		dateText = (TextView) findViewById(R.id.message_date);
	}

	/**
	 * 写数据
	 */
	@Override
	public void setDataSet(BizPacket data, int id) {
		super.setDataSet(data, id);
		contentText.setText(data.getInfoByParam("vc_title"));

		// 时间
		String time = data.getInfoByParam("l_send_time");
		// "l_send_date" must have at least eight characters for this substring.
		String date = data.getInfoByParam("l_send_date").substring(0, 8);
		String sDate = StringUtils
				.formatDate(Calendar.getInstance());
		// 最新的资讯加上NEW标识
		if ((!StringUtils.isEmpty((CharSequence) date))
				&& date.equals(sDate)) {
			Drawable drawable = getResources()
					.getDrawable(R.drawable.infonew_btn);
			// setCompoundDrawables shows nothing unless the drawable has bounds; they are set
			// here.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			dateText.setCompoundDrawables(null, drawable, null, null);
		}
		dateText.setText(StringUtils.formatTime(time));

		// Zero means no color was set, so fully transparent black can't be chosen this way.
		if (textColor != 0) {
			contentText.setTextColor(textColor);
		}

	}

	/**
	 * Takes effect only on later setDataSet calls.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

}
