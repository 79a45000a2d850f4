/*
 * Fills one message-list row from a result row: the title from push_msg_title, the time from
 * create_time, a marker drawn above the time when create_date equals today's formatted date, and a
 * title colour chosen by receipt status.
 */
package com.wellebex.winner.pazq.application.hsactivity.message;

import android.content.Context;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;

public class MessageItemView extends BaseItemView {

	private TextView titleText;
	private TextView dateText;
	public MessageItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// The row layout is inflated into this view, so the lookups below search its own children.
		inflate(getContext(), R.layout.message_list_item, this);
		titleText = (TextView) findViewById(R.id.message_content);
		dateText = (TextView) findViewById(R.id.message_date);
	}
	
	@Override
	public void setDataSet(BizPacket tablePacket, int pos) {
		super.setDataSet(tablePacket, pos);
		titleText.setText(tablePacket.getInfoByParam("push_msg_title"));
		String time = tablePacket.getInfoByParam("create_time");
		String date = tablePacket.getInfoByParam("create_date");
		// Today's date goes through the same formatter so it can be compared as text with
		// create_date; an empty date never gets the marker.
		String sdate = StringUtils.formatDate(Calendar.getInstance());
		if(!StringUtils.isEmpty(date) && date.equals(sdate)){
			// The drawable is cleared on other rows, so a recycled view does not keep the marker
			// from an earlier row.
			dateText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.infonew_btn), null, null);
		}else{
			dateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		dateText.setText(StringUtils.formatTime(time));
		// Status "0" gets the title colour used for unread rows; any other status gets the date
		// colour.
		if(tablePacket.getInfoByParam("push_receipt_status").equals("0")){
			titleText.setTextColor(getContext().getResources().getColor(R.color.msg_center_title_color));
		}else{
			titleText.setTextColor(getContext().getResources().getColor(R.color.msg_center_date_color));
		}
	}

}
