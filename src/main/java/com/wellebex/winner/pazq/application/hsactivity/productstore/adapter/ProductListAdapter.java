package com.wellebex.winner.pazq.application.hsactivity.productstore.adapter;

import android.content.Context;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.FinanceListItemView;
import com.wellebex.winner.pazq.util.StringUtils;

/** 银行理财产品列表 */
public class ProductListAdapter extends ProductItemAdapter<FinanceListItemView> {

	public ProductListAdapter(Context context, Class<FinanceListItemView> itemClass) {
		super(context, itemClass);
	}

	@Override
	protected void bind(FinanceListItemView item, BizPacket row) {
		item.setName(row.getInfoByParam("prod_abbrname"));
		item.setCode(row.getInfoByParam("prod_code"));
		item.setRisk(StringUtils.getRiskLevelName(row.getInfoByParam("prod_risk_level")));
		item.setExpectRate(row.getInfoByParam("prod_year_yield_rate"));
		item.setBeginMoney(row.getInfoByParam("prod_start_balance"));
		item.setShowName2(StringUtils.addPrefixSuffix(row.getInfoByParam("prod_term"), "", "天"));
	}
}
