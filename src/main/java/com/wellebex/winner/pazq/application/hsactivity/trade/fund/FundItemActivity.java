/*
 * Shows one fund order record and lets the user withdraw it. The record comes from PageNavigator
 * and is shown through an adapter from TradeAdapterFactory. The dialog listener checks the
 * record's entrust number and fund code, then sends a withdrawal with its company, number, code
 * and amount to withdrawHandler. That handler turns the 7404 reply into a result dialog. Closing a
 * success dialog sets pendingLoad on the withdraw and today's order screens and finishes this one.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.core.packet.business.trade.fund.FundEntrustWithdrawPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

/**
 * 基金系列界面资料显示封装
 * 
 *
 */
public class FundItemActivity extends TradeAbstractListActivity {
	private TradeQueryResult selectedRecord = null;
	private int titleResId;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.winner_detail_activity);
		Intent intent = getIntent();
		// The "withdrawable" extra defaults to false when the caller leaves it out.
		hasPendingRequest = intent.getBooleanExtra("withdrawable", false);

		selectedRecord = (TradeQueryResult) PageNavigator
				.getResultObject(-1);
		// Falls back to the app name string when no "tid" extra was passed.
		titleResId = intent.getIntExtra("tid", R.string.app_name);
		TradeListAdapter adapter = TradeAdapterFactory
				.createAdapter(getApplicationContext(), selectedRecord);

		setListAdapter(adapter);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(titleResId);
	}

	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only BUTTON_POSITIVE triggers the withdrawal, so the same listener returned for
				// the negative button does nothing when that button is pressed.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					String fundCode = selectedRecord
							.getInfoByParam("fund_code");
					String fundNo = selectedRecord
							.getInfoByParam("entrust_no");
					String amount = selectedRecord.getInfoByParam("amount");
					String fundEntrust = selectedRecord
							.getInfoByParam("fund_company");
					// The entrust number is checked first, so when both values are blank only its
					// message appears.
					if (fundNo == null || fundNo.trim().equals(""))
						showToast("委托编号为空！");
					else if (fundCode == null || fundCode.trim().equals(""))
						showToast("基金代码为空！");
					else {
						// 发起一次委托撤单请求
						showProgressDialog();
						TradeRequestSender.withdrawFundEntrust(fundEntrust, fundNo,
								fundCode, amount,
								withdrawHandler);
					}
				}
			}
		};
	}

	/**
	 * 处理对话框取消事件
	 */
	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		return getPositiveButtonOnClickListener();
	}

	private Handler withdrawHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			// The progress dialog is dismissed for every message, even one that carries no
			// NetworkEvent.
			if (msg.obj instanceof NetworkEvent) {
				dismissProgressDialog();
				NetworkEvent netEvent = (NetworkEvent) msg.obj;
				byte[] data = netEvent.getMessageBody();
				if (RequestSender.isSuccess(netEvent)) {
					switch (netEvent.getFunctionId()) {
					case 7404:// 撤单
						String temp = "";
						final FundEntrustWithdrawPacket fundEntrustWithdrawPacket = new FundEntrustWithdrawPacket(
								data);
						// Missing answer data or zero rows counts as failure, and the packet's
						// error text is shown.
						if (fundEntrustWithdrawPacket.getAnsDataObj() == null
								|| fundEntrustWithdrawPacket.getRowCount() == 0) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									new AlertDialog.Builder(
											FundItemActivity.this)
											.setIcon(
													android.R.drawable.ic_menu_agenda)
											.setMessage(
													fundEntrustWithdrawPacket
															.getErrorInfo())
											.setTitle("撤单结果")
											.setPositiveButton(
													"确认",
													null).show();
								}
							});

						} else {
							temp = "基金撤单成功！";
							// Any non-empty error text from a successful reply is appended to the
							// success message.
							if (fundEntrustWithdrawPacket.getErrorInfo() != null
									&& !fundEntrustWithdrawPacket
											.getErrorInfo().equals(""))
								temp = temp
										+ fundEntrustWithdrawPacket
												.getErrorInfo();

							final String message = temp;
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									new AlertDialog.Builder(
											FundItemActivity.this)
											.setIcon(
													android.R.drawable.ic_menu_agenda)
											.setMessage(message)
											.setTitle("撤单结果")
											.setPositiveButton(
													"关闭",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Closing the success dialog sets the static
															// pendingLoad flag on both list screens and then
															// ends this one.
															FundWithdrawActivity.pendingLoad = true;
															FundTodayApplyActivity.pendingLoad = true;
															finish();
														}
													}).show();
								}
							});
						}
						break;
					}
				} else {
					// A failed request shows the network event's error text in its own dialog.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							new AlertDialog.Builder(FundItemActivity.this)
									.setIcon(android.R.drawable.ic_menu_agenda)
									.setMessage(netEvent.getErrorInfo()).setTitle("信息提示")
									.setPositiveButton("确认", null).show();
						}
					});
				}
			}
		}
	};

}
