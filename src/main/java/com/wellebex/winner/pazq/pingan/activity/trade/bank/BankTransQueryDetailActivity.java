/*
 * Shows the details of one bank-securities transfer record passed in the intent, together with the
 * card it belongs to. If either extra is missing, a toast is shown and the page closes. The title
 * text depends on the "flag" extra, and the heading is built from the formatted card account.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.bank;

import android.os.Bundle;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.pingan.beans.response.BankSecTransQueryResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.MyBankCardResponseBean.BankBean;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.util.StringUtils;

public class BankTransQueryDetailActivity extends PATradeAbstractActivity {

	private TextView titleView5;
	private TextView timeView;
	private TextView directionView;
	private TextView amountView;
	private TextView statusView;
	private TextView serialNumberView;
	private BankSecTransQueryResponseBean.Item transferItem;
	private BankBean bankInfo;
	private int flag;
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		setContentView(R.layout.bank_sec_trans_query_detail);

		// Views are looked up before the extras are read, so fillDetails can write to them.
		isActivityInMenu();
		transferItem = (BankSecTransQueryResponseBean.Item) getIntent().getSerializableExtra("BankTransferDetail");
		bankInfo = (BankBean) getIntent().getSerializableExtra("BankInfo");

		if (transferItem != null && bankInfo != null) {
			fillDetails();
		} else {
			StringUtils.showToast("无转账详情信息！");
			this.finish();
		}
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		// Flag 1 and 2 choose the title; any other value, including the default 0, leaves the
		// title unchanged.
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 1) {
			titleView.setCenterTitle("银证转账查询", 0);
		} else if (flag == 2) {
			titleView.setCenterTitle("余额查询记录", 0);
		}
	}

	private void isActivityInMenu() {
		titleView5 = (TextView) findViewById(R.id.bank_sec_query_detail_title);
		timeView = (TextView) findViewById(R.id.bank_sec_query_detail_time);
		directionView = (TextView) findViewById(R.id.bank_sec_query_detail_direction);
		amountView = (TextView) findViewById(R.id.bank_sec_query_detail_amount);
		statusView = (TextView) findViewById(R.id.bank_sec_query_detail_status_1);
		serialNumberView = (TextView) findViewById(R.id.bank_sec_query_detail_serial_number);
	}

	/**
	 * Heading is the formatted account, a main-account suffix for main cards, then "交易明细".
	 * Example: a main card gives "<formatted account>(主账户)交易明细"; the other fields show the
	 * record's values, with the amount formatted.
	 */
	private void fillDetails() {
		String str = FormatUtils.formatAccount(bankInfo.account);
		if (bankInfo.ismain) {
			str +="(主账户)";
		}
		str += "交易明细";
		titleView5.setText(str);
		timeView.setText(transferItem.date);
		// The record's extfunc field fills the direction view, and its memo fills the status view.
		directionView.setText(transferItem.extfunc);
		amountView.setText(FormatUtils.formatAmount(transferItem.sum));
		statusView.setText(transferItem.memo);
		serialNumberView.setText(transferItem.serialsnumber);
	}

}
