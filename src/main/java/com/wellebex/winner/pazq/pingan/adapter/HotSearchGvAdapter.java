/*
 * Shows hot-search stocks in a grid, one cell per bean showing its stock name. The cell layout is
 * inflated only when no recycled view is given.
 */
package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.search.bean.HotStockSearchBean;

import java.util.List;

/**
 * 热搜股票的网格：每格显示股票名称.
 */
public class HotSearchGvAdapter extends BaseAdapter {

	private final Context context;
	private final List<HotStockSearchBean> stocks;

	public HotSearchGvAdapter(Context context, List<HotStockSearchBean> stocks) {
		this.context = context;
		this.stocks = stocks;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells.
		return stocks == null ? 0 : stocks.size();
	}

	@Override
	public HotStockSearchBean getItem(int position) {
		return stocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated without a parent, so the layout_ attributes on the layout's root are
			// ignored.
			view = View.inflate(context, R.layout.gv_hot_search_item2, null);
		}
		((TextView) view.findViewById(R.id.tv_hot_search)).setText(getItem(position).getStockName());
		return view;
	}
}
