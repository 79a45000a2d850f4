/*
 * ListView adapter for a trade menu. It inflates winner_trade_menu_item for each row and shows the
 * item's title; it holds only the item list.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.config.menu.TradeMenuConfig.TradeMenuItem;

import java.util.ArrayList;

/**
 * 交易菜单列表：每行显示一个菜单项的标题，点击时页面按菜单项的页面id打开.
 */
public class TabAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<TradeMenuItem> items = new ArrayList<TradeMenuItem>();

	public TabAdapter(Context context) {
		this.context = context;
	}

	/** 显示的菜单项；null时清空 */
	public void setItems(ArrayList<TradeMenuItem> items) {
		// Null becomes an empty list, so getCount returns 0. No refresh is triggered here, so
		// callers must call notifyDataSetChanged.
		this.items = items == null ? new ArrayList<TradeMenuItem>() : items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public TradeMenuItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are; only the title text is rewritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.winner_trade_menu_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.trade_menu_title)).setText(items.get(position).getTitle());
		return convertView;
	}
}
