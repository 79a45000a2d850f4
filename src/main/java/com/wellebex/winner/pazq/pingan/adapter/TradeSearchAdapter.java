/*
 * Turns an order or trade query result packet into a list of PATradeSearchBean rows and shows them
 * with a row view class chosen by the caller. setData walks the packet row by row, moving its
 * cursor with setIndex before reading any field. It then hands the list to setItems, which copies
 * it and refreshes the list view. getView creates a row of type T by reflection and passes it the
 * whole list, its position and the click listener.
 */
package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.pingan.beans.PATradeSearchBean;
import com.wellebex.winner.pazq.pingan.view.PATradeSearchItemView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 委托/成交查询结果的列表：每条记录转成一个 PATradeSearchBean（标签按功能号），
 * 由行视图 T 显示；当日委托（401）的行带撤单按钮，点击交给给定的监听.
 */
public class TradeSearchAdapter<T extends PATradeSearchItemView> extends BaseAdapter {

	private final Context context;
	/**
	 * Must have a public constructor taking a Context; getView looks that constructor up on every
	 * call.
	 */
	private final Class<T> itemClass;
	/**
	 * Null when the two-argument constructor is used; it is passed to every row view as it is.
	 */
	private final View.OnClickListener listener;
	private ArrayList<PATradeSearchBean> items = new ArrayList<PATradeSearchBean>();

	public TradeSearchAdapter(Context context, Class<T> itemClass) {
		this(context, itemClass, null);
	}

	public TradeSearchAdapter(Context context, Class<T> itemClass, View.OnClickListener listener) {
		this.context = context;
		this.itemClass = itemClass;
		this.listener = listener;
	}

	/**
	 * 按功能号把查询结果的每一行转成列表项：401/421 为委托（委托价、成交价、委托量、成交量），
	 * 402/411 为成交（成交金额、成交价、成交量、成交时间/日期）.
	 */
	public void setData(BizPacket result, int funcId) {
		ArrayList<PATradeSearchBean> list = new ArrayList<PATradeSearchBean>();
		if (result != null) {
			for (int i = 0; i < result.getRowCount(); i++) {
				// The packet keeps a current row and getInfoByParam reads from it, so the index
				// must be set before the reads below.
				result.setIndex(i);
				PATradeSearchBean bean = new PATradeSearchBean(funcId);
				bean.setName(result.getInfoByParam("stock_name"));
				bean.setCode(result.getInfoByParam("stock_code"));
				bean.setEntrustNo(result.getInfoByParam("entrust_no"));
				bean.setStockAcc(result.getInfoByParam("stock_account"));
				bean.setExchangeType(result.getInfoByParam("exchange_type"));
				bean.setDirection(first(result, "bs_name", "entrust_bs_name"));
				bean.setEntrustStatus(first(result, "status_name", "entrust_status_name"));
				// Only function ids 402 and 411 take the trade branch; every other id, including
				// 401 and 421, takes the order branch.
				if (funcId == 402 || funcId == 411) {
					bean.setValue1(result.getInfoByParam("business_balance"));
					bean.setValue2(result.getInfoByParam("business_price"));
					bean.setValue3(result.getInfoByParam("business_amount"));
					// For 402 the fourth value is the trade time; for 411 it is the date, or
					// init_date when date is blank.
					bean.setValue4(funcId == 402 ? result.getInfoByParam("business_time") : first(result, "date", "init_date"));
					bean.setSearchDate(first(result, "date", "init_date"));
				} else {
					bean.setValue1(result.getInfoByParam("entrust_price"));
					bean.setValue2(result.getInfoByParam("business_price"));
					bean.setValue3(result.getInfoByParam("entrust_amount"));
					bean.setValue4(result.getInfoByParam("business_amount"));
					bean.setSearchDate(first(result, "entrust_date", "init_date"));
				}
				list.add(bean);
			}
		}
		setItems(list);
	}

	/** 直接设置列表项（如撤单后更新了状态的列表） */
	public void setItems(List<PATradeSearchBean> list) {
		// Copies the list, so later changes to the caller's list do not reach the adapter; a null
		// list becomes an empty one.
		items = list == null ? new ArrayList<PATradeSearchBean>() : new ArrayList<PATradeSearchBean>(list);
		notifyDataSetChanged();
	}

	/**
	 * Returns the value under a, or the value under b when the first is null or empty; for
	 * example, a blank bs_name falls back to entrust_bs_name.
	 */
	private static String first(BizPacket p, String a, String b) {
		String v = p.getInfoByParam(a);
		return TextUtils.isEmpty(v) ? p.getInfoByParam(b) : v;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public PATradeSearchBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T view;
		try {
			Constructor<T> c = itemClass.getConstructor(Context.class);
			view = c.newInstance(context);
		} catch (Exception e) {
			// Any failure to find or call the Context constructor is rethrown unchecked, with the
			// class name in the message.
			throw new IllegalStateException("cannot create " + itemClass.getName(), e);
		}
		view.setDataSet(items, position, listener);
		return view;
	}
}
