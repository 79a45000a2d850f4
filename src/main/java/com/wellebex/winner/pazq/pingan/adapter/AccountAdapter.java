/*
 * Lists account strings as plain text rows that are built in code. The row equal to
 * selectedAccount gets a tick and a red color, and every other row stays dark gray. The selection
 * is held only in this adapter: setSelectedAccount stores it and redraws the list so the mark
 * moves.
 */
package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 股东账号的选择列表：每行为 "市场-股东账号"，当前选中的一行标出.
 */
public class AccountAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> accounts;
	/**
	 * Compared with equals against each row, so a value that is not in the list marks no row.
	 */
	private String selectedAccount;

	public AccountAdapter(Context context, List<String> accounts) {
		this.context = context;
		this.accounts = accounts;
	}

	public String getAccount(int position) {
		return accounts.get(position);
	}

	/** 选中的一行（"市场-股东账号"），没有时为null */
	public String getSelectedAccount() {
		return selectedAccount;
	}

	public void setSelectedAccount(String account) {
		this.selectedAccount = account;
		// Redraws the visible rows so the tick and the color follow the new selection.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list view asks for none.
		return accounts == null ? 0 : accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			// 12 dp of padding converted to pixels, e.g. 12 × 2.0 = 24 px at density 2.0. It is
			// set only on new views, and recycled views keep it.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			view.setPadding(pad, pad, pad, pad);
		}
		String account = accounts.get(position);
		boolean selected = account.equals(selectedAccount);
		view.setText(selected ? account + "  ✓" : account);
		view.setTextColor(selected ? Color.rgb(0xe2, 0x23, 0x3e) : Color.DKGRAY);
		return view;
	}
}
