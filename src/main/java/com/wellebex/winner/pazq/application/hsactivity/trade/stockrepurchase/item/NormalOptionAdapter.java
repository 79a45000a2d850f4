package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * The standard products of RepurchaseProductView's rate query: one row a product, its name,
 * term and rate.
 */
public class NormalOptionAdapter extends BaseAdapter {

	private final Context context;
	private BizPacket data;

	public NormalOptionAdapter(Context context) {
		this.context = context;
	}

	public void setData(BizPacket data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : Math.max(0, data.getRowCount());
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
		data.setIndex(position);
		TextView row = new TextView(context);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setText(data.getInfoByParam("product_name") + "  " + data.getInfoByParam("srp_kind_days") + "天  "
				+ data.getInfoByParam("rate") + "%");
		return row;
	}
}
