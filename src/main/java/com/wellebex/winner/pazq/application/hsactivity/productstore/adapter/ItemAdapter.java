/*
 * Fills each service product row with name, code, par value shown as the price, and the term. The
 * term is passed through addPrefixSuffix with an empty prefix and 天 as suffix, so the time limit
 * reads in days.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.adapter;

import android.content.Context;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.ServiceListItemView;
import com.wellebex.winner.pazq.util.StringUtils;

/** 服务产品列表 */
public class ItemAdapter extends ProductItemAdapter<ServiceListItemView> {

	public ItemAdapter(Context context, Class<ServiceListItemView> itemClass) {
		super(context, itemClass);
	}

	@Override
	protected void bind(ServiceListItemView item, BizPacket row) {
		item.setName(row.getInfoByParam("prod_abbrname"));
		item.setCode(row.getInfoByParam("prod_code"));
		item.setPrice(row.getInfoByParam("prod_parvalue"));
		item.setTimeLimit(StringUtils.addPrefixSuffix(row.getInfoByParam("prod_term"), "", "天"));
	}
}
