/*
 * Shows index packets from an info listing as rows of serial number, title and date. It reuses the
 * generic product item adapter, with the title row view as its item type.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.infolist;

import android.content.Context;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.net.packet.biz.info.StockInfoIndexPacket;
import com.wellebex.winner.pazq.application.hsactivity.base.items.ColligateInfoTitleView;
import com.wellebex.winner.pazq.application.hsactivity.productstore.adapter.ProductItemAdapter;

/**
 * 资讯标题列表：每行一条资讯（标题、日期），用资讯标题行视图显示；没有数据时为空.
 */
public class InfoTitleAdapter extends ProductItemAdapter<ColligateInfoTitleView> {

	/**
	 * @param itemClass 行视图类（资讯标题行）
	 */
	public InfoTitleAdapter(Context context, Class<? extends ColligateInfoTitleView> itemClass) {
		// The unchecked cast lets a subclass of the title row view be passed where the superclass
		// expects the exact type parameter.
		super(context, (Class<ColligateInfoTitleView>) itemClass);
	}

	@Override
	protected void bind(ColligateInfoTitleView item, BizPacket row) {
		// Every row passed to bind must be a StockInfoIndexPacket, or this cast throws
		// ClassCastException.
		StockInfoIndexPacket data = (StockInfoIndexPacket) row;
		item.setSerialNo(data.getSerial());
		item.setTitle(data.getTitle());
		item.setDate(data.getDate());
	}
}
