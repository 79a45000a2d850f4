/*
 * Shows each standard rate product as one padded TextView with its name, term in days and rate.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item;

import android.content.Context;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.productstore.adapter.ProductItemAdapter;

/**
 * The standard products of RepurchaseProductView's rate query: one row a product, its name,
 * term and rate.
 */
public class NormalOptionAdapter extends ProductItemAdapter<TextView> {

	public NormalOptionAdapter(Context context) {
		super(context, TextView.class);
	}

	@Override
	protected void bind(TextView row, BizPacket data) {
		// The 8 dp padding is converted to pixels; at a density of 2.0 this gives 16 px on each
		// side.
		int pad = (int) (8 * row.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		// For example, name A, days 7 and rate 2.5 give "A  7天  2.5%".
		row.setText(data.getInfoByParam("product_name") + "  " + data.getInfoByParam("srp_kind_days") + "天  "
				+ data.getInfoByParam("rate") + "%");
	}
}
