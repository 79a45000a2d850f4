/*
 * Bank wealth products reuse the FinanceListAdapter binding in full and add one field: the term,
 * passed through addPrefixSuffix with 天 as suffix, goes into the second name slot.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.adapter;

import android.content.Context;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.FinanceListItemView;
import com.wellebex.winner.pazq.util.StringUtils;

/** 银行理财产品列表：理财产品的各列，另加产品期限 */
public class ProductListAdapter extends FinanceListAdapter {

	public ProductListAdapter(Context context, Class<FinanceListItemView> itemClass) {
		super(context, itemClass);
	}

	@Override
	protected void bind(FinanceListItemView item, BizPacket row) {
		super.bind(item, row);
		item.setShowName2(StringUtils.addPrefixSuffix(row.getInfoByParam("prod_term"), "", "天"));
	}
}
