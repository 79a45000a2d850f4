/*
 * Extension order form for one repurchase contract. On VIEW_INIT it reads the contract id,
 * exchange type and date from the intent, shows the date as both start and end date, and queries
 * the extension terms. Every later edit of the end date queries them again, and the reply fills
 * rate and balance. doSubmit sends the change only for a later date; after success the contract is
 * queried again so both date fields show its new repurchase date.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;

import com.wellebex.sdk.common.biz.packet.trade.repurchase.ContractQueryPacket;
import com.wellebex.sdk.common.biz.packet.trade.repurchase.ExtendChangePacket;
import com.wellebex.sdk.common.biz.packet.trade.repurchase.ExtendEntrustPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item.RepurchaseZhanqiView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 展期委托
 */
public class RepurchaseZhanqiEntrustPage extends WinnerTradeEntrustPage {
	/**
	 * These fields identify the contract for every request this page sends and are set once from
	 * the intent on VIEW_INIT.
	 */
	private String date;
	private String exchangeType;
	private String contractId;

	@Override
	public CharSequence getCustomeTitle() {
		return "展期";
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.winner_trade_repurchase_activity;
	}

	@Override
	protected TradeEntrustMainView createEntrustMainView() {
		return new RepurchaseZhanqiView(this);
	}

	@Override
	protected void dispatchViewAction(EntrustViewAction action) {
		if (action == EntrustViewAction.VIEW_INIT) {
			if (getIntent() != null) {
				date = getIntent().getStringExtra("date");
				exchangeType = getIntent().getStringExtra("exchange_type");
				contractId = getIntent().getStringExtra("contract_id");
				setValue(EntrustField.code, contractId);
				setValue(EntrustField.start_date, date);
				setValue(EntrustField.end_date, date);
				// Attached after the fields are filled; the explicit queryExtendInfo call below
				// makes the first query, and later end-date edits query again only while a
				// contract id is present.
				getEntrustMainView().getLabelView(EntrustField.end_date).addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						if(!StringUtils.isEmpty(contractId)){
							queryExtendInfo();
						}
					}
				});
				queryExtendInfo();
			}
		}
	}

	private void queryExtendInfo() {
		showProgressDialog();
		ExtendEntrustPacket packet = new ExtendEntrustPacket();
		packet.setExchangeType(exchangeType);
		packet.setContractId(contractId);
		// The proposed date is read from the end-date label when the request is sent, so the reply
		// matches what the user has entered.
		packet.setDateBack(getEntrustMainView().getLabelValue(EntrustField.end_date));
		TradeRequestSender.sendRequest(packet, messageHandler);
	}

	@Override
	protected boolean handleNetworkError(NetworkEvent event) {
		// Dismisses the progress dialog left open by queryExtendInfo or doSubmit, then shows the
		// server's error text.
		dismissProgressDialog();
		StringUtils.showAlert(this, event.getErrorInfo());
		return true;
	}

	@Override
	protected void doSubmit() {
		// Both labels must hold plain integer text, or parseInt throws; the values are compared as
		// numbers, so an unchanged date (equal values) is rejected like an earlier one.
		int newDate = Integer.parseInt(getEntrustMainView().getLabelValue(EntrustField.end_date));
		int oldDate = Integer.parseInt(getEntrustMainView().getLabelValue(EntrustField.start_date));
		if (newDate <= oldDate) {
			StringUtils.showAlert(this, "调整购回日期必须大于原购回日期");
		} else if(!StringUtils.isEmpty(contractId)){
			showProgressDialog();
			ExtendChangePacket changeEntrust = new ExtendChangePacket();
			changeEntrust.setExchangeType(exchangeType);
			changeEntrust.setContractId(contractId);
			changeEntrust.setDateBack(getEntrustMainView().getLabelValue(EntrustField.end_date));
			TradeRequestSender.sendRequest(changeEntrust, messageHandler);
		}
	}
	
	private void reloadContract() {
		ContractQueryPacket tradeQuery = new ContractQueryPacket();
		tradeQuery.setQueryType("34");
		tradeQuery.setStartDate("");
		tradeQuery.setEndDate("");
		// Limited to this contract; its reply, handled under id 7786, resets both date fields.
		tradeQuery.setContractId(contractId);
		TradeRequestSender.sendRequest(tradeQuery, messageHandler);
	}

	@Override
	protected void handleEvent(NetworkEvent event) {
		switch (event.getFunctionId()) {
		// Reply to reloadContract: the contract's current repurchase date becomes both the start
		// and the end date.
		case 7786:
			dismissProgressDialog();
			ContractQueryPacket hetongQuery = new ContractQueryPacket(event.getMessageBody());
			date = hetongQuery.getDateBack();
			setValue(EntrustField.start_date, date);
			setValue(EntrustField.end_date, date);
			break;
		case 7792:
			dismissProgressDialog();
			ExtendEntrustPacket packet = new ExtendEntrustPacket(event.getMessageBody());
			getEntrustMainView().setLabelValue(EntrustField.rate, packet.getRate());
			getEntrustMainView().setLabelValue(EntrustField.balance, packet.getBalance());
			break;
		case 7791:
			dismissProgressDialog();
			StringUtils.showAlert(this, "展期委托提交成功！", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					RepurchaseZhanqiEntrustPage.this.reloadContract();
				}
			});
			break;
		}
	}
}
