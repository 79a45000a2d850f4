/*
 * Drives a page where the user accepts terms and opens a service. Building the main view first
 * shows a risk dialog and then returns a protocol view, both filled with texts from
 * AgencyUrlConfig. onSubmit sends function 225 with account_data_char "O". A 225 reply with an
 * empty or "0" error number shows a success alert, and its button either closes the page or opens
 * the page named by the intent's "next_activity_id" extra. The list query, list param, confirm
 * message and entrust views all return null.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.fzquanyouli;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.model.packet.trade.ResponseParser;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class BjhgAgencyApplyBusiness extends EntrustBusiness implements
		EntrustBusinessListener {

	public BjhgAgencyApplyBusiness(WinnerTradeEntrustPage tradeActivity) {
		super(tradeActivity);
	}

	/**
	 * The dialog cannot be cancelled, so the back key cannot skip it. "同意" has no listener and
	 * only dismisses the dialog, while "拒绝" finishes the page.
	 */
	private void showRisk() {
		new AlertDialog.Builder(getContext())
				.setTitle("风险揭示书").setCancelable(false)
				.setMessage(AgencyUrlConfig.getText("url_agency_risk"))
				.setPositiveButton("同意", null)
				.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getEntrustPage().finish();
					}
				}).show();
	}

	@Override
	public boolean checkEtcContract() {
		return false;
	}

	@Override
	public android.view.View onCreateEntrustViews() {
		return null;
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		// The risk dialog is shown each time the main view is built, before the protocol view is
		// returned.
		showRisk();
		TradeProtocolView protocolView = new TradeProtocolView(getContext());
		protocolView.setLabelText(EntrustField.protocol_content,
				AgencyUrlConfig.getText("url_agency_protocol"));
		return protocolView;
	}

	@Override
	public BizPacket onListQuery() {
		return null;
	}

	@Override
	public String getListParam() {
		return null;
	}

	@Override
	public String getEntrustConfirmMsg() {
		return null;
	}

	@Override
	public void onSubmit() {

		ResponseParser bizPacket = new ResponseParser(225);
		bizPacket.setInfoByParam("account_data_char", "O");

		TradeRequestSender.sendRequest(bizPacket, getHandler());
	}

	@Override
	public void onEntrustViewAction(EntrustViewAction action) {
	}

	@Override
	public void handleEvent(NetworkEvent event) {

		// Only 225 replies are handled. Other function ids, and 225 replies with a non-zero error
		// number, get no message at all.
		if (event.getFunctionId() == 225) {
			ResponseParser tradePacket = new ResponseParser(event.getMessageBody());
			if (TextUtils.isEmpty(tradePacket.getErrorNo())
					|| tradePacket.getErrorNo().equals("0")) {
				StringUtils.showAlert(getContext(), "开通成功",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String nextActiviyId = getEntrustPage()
										.getIntent().getStringExtra(
												"next_activity_id");
								// If the extra is missing or empty, the page just closes.
								// Otherwise the next page opens and this page stays open.
								if (TextUtils.isEmpty(nextActiviyId)) {
									getEntrustPage().finish();
								} else {
									PageNavigator.openPage(getEntrustPage(),
											nextActiviyId);
								}
							}
						});
			}
		}
	}

}
