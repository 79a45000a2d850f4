/*
 * Submits an early return of a refinance loan contract, with the contract id typed into the code
 * field. When the code field loses focus, queryContract clears the cached contract details and
 * asks for them again. A 9056 reply is kept only if its compact id still matches the code field.
 * getConfirmMsg starts a new query when the cache does not belong to the current id. doSubmit
 * sends the id, the return date, the reason and the cached details, and the 9053 reply is shown in
 * an alert.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.loan;

import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.refinance.RefinanceLoanAheadReturn;
import com.wellebex.sdk.common.business.packet.trade.refinance.RefinanceLoanContractQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.LoanAheadReturnEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;

public class LoanAheadReturnActivity extends WinnerTradeEntrustPage {
	/**
	 * 委托时使用
	 */
	private String exchangeType;

	/**
	 * contractDate, contractExchangeType and contractAmount are filled from the 9056 reply and
	 * hold empty strings between queryContract and that reply.
	 */
	private String contractDate;

	private String contractExchangeType;

	private String contractAmount;

	/**
	 * The contract whose date, amount and exchange types are held.
	 */
	private String contractId;

	@Override
	public void onWellebexCreate(Bundle bundle) {
		super.onWellebexCreate(bundle);
		// 当前日期
		setValue(EntrustField.date, StringUtils.formatDate(Calendar.getInstance()));
		getView(EntrustField.date).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog(EntrustField.date);
			}
		});
	}

	@Override
	protected TradeEntrustMainView createEntrustMainView() {
		return new LoanAheadReturnEntrustView(this);
	}

	@Override
	protected BizPacket createListPacket() {
		return new RefinanceLoanContractQuery();
	}

	@Override
	protected String getListParamName() {
		return "compact_id";
	}

	@Override
	protected String getConfirmMsg() {
		// Re-queries the contract before confirming unless the fields held are this contract's. The
		// reply arrives asynchronously, so a submit made before it lands sends the cleared empty
		// strings.
		if (contractId == null || !contractId.equals(getValue(EntrustField.code))) {
			queryContract();
		}
		return "确认进行委托？";
	}

	@Override
	protected void doSubmit() {
		RefinanceLoanAheadReturn packet = new RefinanceLoanAheadReturn();
		// The code field carries the contract id.
		packet.setCompactId(getValue(EntrustField.code));
		packet.setReturnDate(getValue(EntrustField.date));
		// The reason spinner's selection is sent as it is.
		packet.setReturnReason(getSpinnerSelection(EntrustField.reason));
		packet.setEntrustExchangeType(exchangeType);
		packet.setCompactDate(contractDate);
		packet.setExchangeType(contractExchangeType);
		packet.setCompactAmount(contractAmount);
		TradeRequestSender.sendRequest(packet, messageHandler);
	}

	@Override
	protected void handleEvent(NetworkEvent event) {
		super.handleEvent(event);
		// Base handling runs first. Then 9053 is the early-return reply and 9056 the contract
		// details.
		if (event.getFunctionId() == 9053) {
			RefinanceLoanAheadReturn contractPacket = new RefinanceLoanAheadReturn(event.getMessageBody());
			if (!StringUtils.isEmpty((CharSequence) contractPacket.getErrorNo())
					&& !"0".equals(contractPacket.getErrorNo())) {
				StringUtils.showAlert(this, "委托失败。" + contractPacket.getErrorInfo());
			} else {
				StringUtils.showAlert(this, "委托成功，委托编号：" + contractPacket.getEntrustNo());
			}
		} else if (event.getFunctionId() == 9056) {
			RefinanceLoanContractQuery contractExchangeTypePacket = new RefinanceLoanContractQuery(event.getMessageBody());
			// A late reply for an earlier id fails this check, so it cannot overwrite details for
			// the id now in the field.
			if (contractExchangeTypePacket.getCompactId().equals(getValue(EntrustField.code))) {
				contractId = contractExchangeTypePacket.getCompactId();
				exchangeType = contractExchangeTypePacket.getEntrustExchangeType();
				contractDate = contractExchangeTypePacket.getCompactDate();
				contractAmount = contractExchangeTypePacket.getCompactAmount();
				contractExchangeType = contractExchangeTypePacket.getCompactExchangeType();
			}
		}
	}

	@Override
	protected void dispatchViewAction(EntrustViewAction action) {
		// Other view actions are ignored on this page.
		if (EntrustViewAction.CODE_LOST_FOCUS == action) {
			queryContract();
		}
	}

	private void queryContract() {
		// Clearing first keeps details of a previous contract from going out with a new id. A null
		// contractId makes getConfirmMsg query again.
		contractId = null;
		exchangeType = "";
		contractDate = "";
		contractAmount = "";
		contractExchangeType = "";
		RefinanceLoanContractQuery packet = new RefinanceLoanContractQuery();
		packet.setCompactId(this.getValue(EntrustField.code));
		TradeRequestSender.sendRequest(packet, messageHandler);
	}
}
