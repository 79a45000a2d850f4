/*
 * Fills each fund row with name, code and risk-level name. The seven-day value is taken from the
 * prod_year_yield_rate field, and the ten-thousand value from the prod_parvalue field.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.adapter;

import android.content.Context;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.FundListItemView;
import com.wellebex.winner.pazq.util.StringUtils;

/** 基金产品列表 */
public class ProductListAdapter2 extends ProductItemAdapter<FundListItemView> {

	public ProductListAdapter2(Context context, Class<FundListItemView> itemClass) {
		super(context, itemClass);
	}

	@Override
	protected void bind(FundListItemView item, BizPacket row) {
		item.setName(row.getInfoByParam("prod_abbrname"));
		item.setCode(row.getInfoByParam("prod_code"));
		item.setRisk(StringUtils.getRiskLevelName(row.getInfoByParam("prod_risk_level")));
		item.setSevenDayValue(row.getInfoByParam("prod_year_yield_rate"));
		item.setTenThousandValue(row.getInfoByParam("prod_parvalue"));
	}
}
