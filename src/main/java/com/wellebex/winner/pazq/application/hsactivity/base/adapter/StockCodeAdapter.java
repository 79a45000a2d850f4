/*
 * Lists the given "code-name" strings in a one-line drop-down and maps a chosen string back to a
 * stock through the codes map.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.model.RequestPacket;
import com.wellebex.winner.pazq.model.StockInfo;

import java.util.Map;

/**
 * 代码输入框的联想列表：显示 "代码-名称"（按输入过滤），并能由选中的文字查回对应的股票（以代码为键）.
 */
public class StockCodeAdapter extends ArrayAdapter<String> {

	private final Map<String, ?> codes;

	/**
	 * @param codes 代码到股票（StockInfo 或代码信息）
	 * @param items 显示的 "代码-名称"
	 */
	public StockCodeAdapter(Context context, Map<String, ?> codes, String[] items) {
		super(context, android.R.layout.simple_dropdown_item_1line, items);
		this.codes = codes;
	}

	/** 选中的文字（"代码-名称"或代码）对应的股票，没有时为null */
	public StockInfo getStockInfo(String text) {
		if (text == null) {
			return null;
		}
		// The key is the text before the first dash, or the whole text when there is no dash or
		// the dash comes first: "600000-Name" gives "600000".
		int dash = text.indexOf('-');
		Object value = codes.get(dash > 0 ? text.substring(0, dash) : text);
		if (value instanceof StockInfo) {
			return (StockInfo) value;
		}
		if (value instanceof CodeInfo) {
			// A CodeInfo is wrapped in a new StockInfo; the name is copied only when the value is
			// also a RequestPacket.
			StockInfo stock = new StockInfo((CodeInfo) value);
			if (value instanceof RequestPacket) {
				stock.setStockName(((RequestPacket) value).getStockName());
			}
			return stock;
		}
		return null;
	}
}
