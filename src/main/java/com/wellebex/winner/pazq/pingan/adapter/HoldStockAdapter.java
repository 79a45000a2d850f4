/*
 * Turns each row of a holdings query packet into a PAStockInfoBean when data is set. The packet
 * stays in the base adapter, and the beans sit in a parallel list indexed by row. Each row view
 * comes from the base adapter first. Then, if the item class has a matching three-argument
 * setDataSet, that method is called by reflection with the bean list, the packet and the position.
 */
package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.DataTableAdapter;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;
import com.wellebex.winner.pazq.pingan.beans.PAStockInfoBean;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * 持仓列表的适配器：持仓查询结果的每一行转成一个 PAStockInfoBean（盈亏比例 = 浮动盈亏 / 持仓成本），
 * 行视图类型由T决定；行视图有 setDataSet(ArrayList&lt;PAStockInfoBean&gt;, BizPacket, int) 时按持仓显示，
 * 否则按数据包行显示.
 */
public class HoldStockAdapter<T extends BaseItemView> extends DataTableAdapter<T> {

	private final Class<T> itemClass;
	/**
	 * Holds one bean per packet row, in row order, and is rebuilt on every setData.
	 */
	private final ArrayList<PAStockInfoBean> stocks = new ArrayList<PAStockInfoBean>();

	public HoldStockAdapter(Context context, Class<T> itemClass) {
		super(context, itemClass);
		this.itemClass = itemClass;
	}

	@Override
	public void setData(BizPacket dataSet) {
		super.setData(dataSet);
		stocks.clear();
		if (dataSet == null) {
			return;
		}
		// setIndex moves the packet's cursor, so each value read below comes from row i.
		for (int i = 0; i < dataSet.getRowCount(); i++) {
			dataSet.setIndex(i);
			PAStockInfoBean bean = new PAStockInfoBean();
			bean.setName(value(dataSet, "stock_name"));
			bean.setCode(value(dataSet, "stock_code"));
			bean.setHold(value(dataSet, "current_amount"));
			bean.setAvailable(value(dataSet, "enable_amount"));
			String cost = value(dataSet, "cost_price");
			// Falls back to keep_cost_price when cost_price is empty; the chosen value also feeds
			// the ratio.
			if (TextUtils.isEmpty(cost)) {
				cost = value(dataSet, "keep_cost_price");
			}
			bean.setCost(cost);
			bean.setPrice(value(dataSet, "last_price"));
			bean.setMarketValue(value(dataSet, "market_value"));
			String income = value(dataSet, "income_balance");
			// A missing income becomes "0", which makes the ratio 0.00 instead of an error.
			bean.setProfitLoss(TextUtils.isEmpty(income) ? "0" : income);
			bean.setProfitLossRatio(ratio(bean.getProfitLoss(), cost, bean.getHold()));
			stocks.add(bean);
		}
	}

	/**
	 * 新建的适配器设好数据后调用：显示全部持仓行.
	 */
	public void initialize() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Scanned on every call, and the first matching method is used. A class without one leaves
		// the view as the base adapter bound it.
		for (Method m : itemClass.getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (m.getName().equals("setDataSet") && types.length == 3 && types[0] == ArrayList.class
					&& types[1].isInstance(getDataSet()) && types[2] == int.class) {
				try {
					m.invoke(view, stocks, getDataSet(), position);
				} catch (Exception e) {
					// Any failure in the reflected call is rethrown unchecked.
					throw new IllegalStateException(e);
				}
				break;
			}
		}
		return view;
	}

	private static String value(BizPacket p, String name) {
		String v = p.getInfoByParam(name);
		return v == null ? "" : v.trim();
	}

	/** 盈亏比例（%，两位小数）：浮动盈亏 / (成本价 × 持仓)；成本为0时为0 */
	private static String ratio(String income, String cost, String hold) {
		try {
			// Commas are stripped first: cost "10.50" × hold "1,000" gives a base of 10500, and
			// income "525" then yields 525 × 100 / 10500 = 5.00.
			BigDecimal base = new BigDecimal(cost.replace(",", "")).multiply(new BigDecimal(hold.replace(",", "")));
			if (base.signum() == 0) {
				return "0.00";
			}
			// Dividing by the absolute base keeps the sign of the income, e.g. income -525 on that
			// base gives -5.00.
			return new BigDecimal(income.replace(",", "")).multiply(new BigDecimal(100)).divide(base.abs(), 2, RoundingMode.HALF_UP).toPlainString();
		} catch (RuntimeException e) {
			// Empty or unparsable numbers land here and give 0.00 instead of an exception.
			return "0.00";
		}
	}
}
