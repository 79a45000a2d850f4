/*
 * Fills each row of an info-title list from one response row. The base adapter creates or reuses
 * the title view and moves the packet to that row, then bind copies the title and summary fields
 * into the view.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.adapter;

import android.content.Context;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.info.item.ExpandInfoTitleView;
import com.wellebex.winner.pazq.application.hsactivity.productstore.adapter.ProductItemAdapter;

/** 资讯标题列表（标题，带摘要时显示摘要） */
public class ExpandInfoAdapter extends ProductItemAdapter<ExpandInfoTitleView> {

	public ExpandInfoAdapter(Context context, Class<ExpandInfoTitleView> itemClass) {
		super(context, itemClass);
	}

	@Override
	protected void bind(ExpandInfoTitleView item, BizPacket row) {
		item.setTitle(row.getInfoByParam("title"));
		item.setSummary(row.getInfoByParam("summary"));
	}
}
