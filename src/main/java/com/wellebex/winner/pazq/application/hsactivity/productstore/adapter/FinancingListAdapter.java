/*
 * Fills each financing product row with only two fields of the response row, the short name and
 * the description. ProductItemAdapter creates or reuses the row view and positions the packet
 * first.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.adapter;

import android.content.Context;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.FinancingListItemView;
import com.wellebex.winner.pazq.util.StringUtils;

/** 融资产品列表 */
public class FinancingListAdapter extends ProductItemAdapter<FinancingListItemView> {

	public FinancingListAdapter(Context context, Class<FinancingListItemView> itemClass) {
		super(context, itemClass);
	}

	@Override
	protected void bind(FinancingListItemView item, BizPacket row) {
		item.setName(row.getInfoByParam("prod_abbrname"));
		item.setExplanation(row.getInfoByParam("prod_desc"));
	}
}
