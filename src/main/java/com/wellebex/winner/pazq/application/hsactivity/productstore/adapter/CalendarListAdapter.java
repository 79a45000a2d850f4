/*
 * Fills each product-calendar row from one response row. Name and code are shown as given, and
 * StringUtils turns the status and risk-level codes into display names. The data date goes on the
 * third line, beside the risk-level name.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.adapter;

import android.content.Context;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.CalendarListItemView;
import com.wellebex.winner.pazq.util.StringUtils;

/** 产品日历 */
public class CalendarListAdapter extends ProductItemAdapter<CalendarListItemView> {

	public CalendarListAdapter(Context context, Class<CalendarListItemView> itemClass) {
		super(context, itemClass);
	}

	@Override
	protected void bind(CalendarListItemView item, BizPacket row) {
		item.setName(row.getInfoByParam("prod_abbrname"));
		item.setCode(row.getInfoByParam("prod_code"));
		item.setLine2First(StringUtils.getProductStatusName(row.getInfoByParam("prod_status")));
		item.setLine3First(row.getInfoByParam("data_date"));
		item.setLine3Second(StringUtils.getRiskLevelName(row.getInfoByParam("prod_risk_level")));
	}
}
