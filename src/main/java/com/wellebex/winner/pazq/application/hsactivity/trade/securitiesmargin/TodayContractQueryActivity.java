/*
 * Today's margin contract list. refreshView sends a function-28501 query with an empty query_type
 * and sets both begin_date and end_date to today's date from getTime.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * <p>Description:当日融资融券合约查询</p>
 */
public class TodayContractQueryActivity extends TradeAbstractListActivity {
	@Override
	public void onWellebexCreate(Bundle bundle) {
		queryFunctionId = 28501;
		setContentView(com.wellebex.winner.pazq.R.layout.trade_stocklist_activity);
		activityId = "1-21-9-5-14";
		super.onWellebexCreate(bundle);
	}

	/*
	 * 当日融资融券合约查询 28501
	 */
	@Override
	protected boolean refreshView() {
		showProgressDialog();
		TradeQueryResult  packet = new TradeQueryResult(112, 28501);
		packet.setInfoByParam("query_type", "");
		// Each date comes from its own currentTimeMillis call, formatted by getTime.
		packet.setInfoByParam("begin_date", getTime(System.currentTimeMillis()));
		packet.setInfoByParam("end_date", getTime(System.currentTimeMillis()));
		TradeRequestSender.sendRequest(packet, networkCallback, true);
		return true;
	}
	
	/**
	 * Formats a millisecond time as year, two-digit month and two-digit day, always read in GMT+8
	 * whatever the device zone is. For example, Calendar month 2 and day 7 give "03" and "07", so
	 * the output is the year followed by "0307".
	 */
	public static String getTime(long time){
		Date date = new Date(time);
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		cal.setTime(date);
		// Calendar.MONTH counts from 0, so 1 is added before padding.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		return cal.get(Calendar.YEAR)+  (month > 9? Integer.toString(month): "0"+month) + (day >9? Integer.toString(day): "0"+day);
	}
}
