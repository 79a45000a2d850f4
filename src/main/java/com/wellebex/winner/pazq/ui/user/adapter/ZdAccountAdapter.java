/*
 * Lists stock accounts from a response bean and lets the user start activation of any account that
 * is not yet activated. Tapping the state label opens the confirm screen with the account number,
 * type, user name and row index, using request code 1 for the Activity's result handling. The
 * selected index is only stored and returned here, and getView does not read it.
 */
package com.wellebex.winner.pazq.ui.user.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.data.bean.response.GetZdAccountListResponseBean;
import com.wellebex.winner.pazq.ui.user.activity.ZdAccountConfirmActivity;

import java.util.ArrayList;

/**
 * 中登休眠户列表：每个股东账户一行，未激活的账户可点"激活"，到确认页确认后（请求码1）由列表页发起激活。
 */
public class ZdAccountAdapter extends BaseAdapter {
	/** 3为已激活 */
	private static final String ACTIVATED = "3";

	private final Activity activity;
	private final ArrayList<GetZdAccountListResponseBean.StockAccount> accounts;
	/**
	 * -1 until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;

	public ZdAccountAdapter(Activity activity, ArrayList<GetZdAccountListResponseBean.StockAccount> accounts) {
		this.activity = activity;
		this.accounts = accounts;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public int getCount() {
		return accounts.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.zd_account_item, parent, false);
		}
		final GetZdAccountListResponseBean.StockAccount account = accounts.get(position);
		((TextView) convertView.findViewById(R.id.zd_account_no)).setText(account.trdAcct);
		((TextView) convertView.findViewById(R.id.zd_account_type)).setText(marketName(account.acctType));
		TextView state = (TextView) convertView.findViewById(R.id.zd_account_state);
		// Any status other than "3", including null, counts as not activated.
		boolean activated = ACTIVATED.equals(account.acctStatus);
		state.setText(activated ? "已激活" : "激活");
		state.setEnabled(!activated);
		// Views are recycled, so the listener must be cleared for activated rows; otherwise a row
		// that once showed an unactivated account would keep its old click handler.
		state.setOnClickListener(activated ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ZdAccountConfirmActivity.class);
				intent.putExtra("trdAcct", account.trdAcct);
				intent.putExtra("acctType", account.acctType);
				intent.putExtra("userName", account.userName);
				// The position is captured per bind, so the click sends the row this view was last
				// bound to.
				intent.putExtra("index", position);
				activity.startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}

	/** acctType 11 上海A股，21 深圳A股 */
	static String marketName(String acctType) {
		// Unknown or null types fall through and are shown as the raw code.
		if ("11".equals(acctType)) {
			return "上海A股";
		} else if ("21".equals(acctType)) {
			return "深圳A股";
		}
		return acctType;
	}
}
