package com.wellebex.winner.pazq.application.hsactivity.base.infolist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellebex.sdk.net.packet.biz.info.StockInfoIndexPacket;
import com.wellebex.winner.pazq.application.hsactivity.base.items.ColligateInfoTitleView;

/**
 * 资讯标题列表：每行一条资讯（标题、日期），用资讯标题行视图显示；没有数据时为空.
 */
public class InfoTitleAdapter extends BaseAdapter {

	private final Context context;
	private StockInfoIndexPacket data;

	/**
	 * @param itemClass 行视图类（资讯标题行）
	 */
	public InfoTitleAdapter(Context context, Class<? extends ColligateInfoTitleView> itemClass) {
		this.context = context;
	}

	public void setData(StockInfoIndexPacket data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.getRowCount();
	}

	@Override
	public Object getItem(int position) {
		data.setIndex(position);
		return data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColligateInfoTitleView item = convertView instanceof ColligateInfoTitleView ? (ColligateInfoTitleView) convertView
				: new ColligateInfoTitleView(context);
		data.setIndex(position);
		item.setSerialNo(data.getSerial());
		item.setTitle(data.getTitle());
		item.setDate(data.getDate());
		return item;
	}
}
