/*
 * Binds packet rows to info title views using the fields "serial_no", "title" and "date", with an
 * optional row background color.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.adapter;

import android.content.Context;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.base.items.ColligateInfoTitleView;
import com.wellebex.winner.pazq.application.hsactivity.productstore.adapter.ProductItemAdapter;

/** 栏目内容列表：每行一条资讯（标题、日期） */
public class ColligateInfoAdapter extends ProductItemAdapter<ColligateInfoTitleView> {
	private int itemBackgroundColor;
	/**
	 * A separate flag, so a color value of 0 still counts as set.
	 */
	private boolean hasBackground;

	public ColligateInfoAdapter(Context context, Class<ColligateInfoTitleView> itemClass) {
		super(context, itemClass);
	}

	public void setDataSet(BizPacket data) {
		setData(data);
	}

	public void setItemBackgroundColor(int color) {
		this.itemBackgroundColor = color;
		this.hasBackground = true;
	}

	@Override
	protected void bind(ColligateInfoTitleView item, BizPacket row) {
		// When no color has been set, the row background is left as it is.
		if (hasBackground) {
			item.setBackgroundColor(itemBackgroundColor);
		}
		item.setSerialNo(row.getInfoByParam("serial_no"));
		item.setTitle(row.getInfoByParam("title"));
		item.setDate(row.getInfoByParam("date"));
	}
}
