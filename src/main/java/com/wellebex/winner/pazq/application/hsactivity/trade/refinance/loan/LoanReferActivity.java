/*
 * Submits a RefinanceLoanRefer for a loan contract whose id is in the code field. Picking a list
 * row fills the id and amount. When the code field loses focus, queryContract clears the cached
 * contract details and asks for them again. A 9056 reply is kept only if its compact id still
 * matches the code field, and it fills the amount only when that field is empty. getConfirmMsg
 * starts a new query when the cache does not belong to the current id. doSubmit sends the form
 * values with the cached details, and the 9054 reply is shown in an alert.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.loan;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.refinance.RefinanceLoanContractQuery;
import com.wellebex.sdk.common.business.packet.trade.refinance.RefinanceLoanRefer;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.LoanReferEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class LoanReferActivity extends WinnerTradeEntrustPage {
	/**
	 * 委托时使用
	 */
	private String exchangeType;

	/**
	 * contractDate and contractExchangeType come from the 9056 reply and are empty strings until
	 * it arrives.
	 */
	private String contractDate;

	private String contractExchangeType;

	/**
	 * The contract whose date and exchange types are held.
	 */
	private String contractId;

	@Override
	protected TradeEntrustMainView createEntrustMainView() {
		return new LoanReferEntrustView(this);
	}

	@Override
	protected BizPacket createListPacket() {
		return new RefinanceLoanContractQuery();
	}

	@Override
	protected void setCodeValue(String result) {
		setValue(EntrustField.code, getListTradeQuery().getInfoByParam("compact_id"));
		setValue(EntrustField.amount, getListTradeQuery().getInfoByParam("compact_amount"));
	}

	@Override
	protected String getConfirmMsg() {
		// Re-queries the contract before confirming unless the fields held are this contract's. The
		// reply is asynchronous, so a submit made before it arrives sends empty contract fields.
		if (contractId == null || !contractId.equals(getValue(EntrustField.code))) {
			queryContract();
		}
		return "确认进行委托？";
	}

	@Override
	protected void doSubmit() {
		RefinanceLoanRefer packet = new RefinanceLoanRefer();
		packet.setCompactId(getValue(EntrustField.code));
		packet.setCompactAmount(getValue(EntrustField.amount));
		packet.setOppNo(getValue(EntrustField.oppno));
		// A checked flag box sends "1" and an unchecked one sends "0".
		packet.setFlag(getCheckBox(EntrustField.flag).isChecked() ? "1" : "0");
		packet.setCompactDate(contractDate);
		packet.setExchangeType(contractExchangeType);
		packet.setEntrustExchangeType(exchangeType);
		TradeRequestSender.sendRequest(packet, messageHandler);
	}

	@Override
	protected void handleEvent(NetworkEvent event) {
		super.handleEvent(event);
		// Base handling runs first. Then 9054 is the submit reply and 9056 the contract details.
		if (event.getFunctionId() == 9054) {
			RefinanceLoanRefer contractPacket = new RefinanceLoanRefer(event.getMessageBody());
			if (!StringUtils.isEmpty((CharSequence) contractPacket.getErrorNo())
					&& !"0".equals(contractPacket.getErrorNo())) {
				StringUtils.showAlert(this, "委托失败。" + contractPacket.getErrorInfo());
			} else {
				StringUtils.showAlert(this, "委托成功，委托编号：" + contractPacket.getEntrustNo());
			}
		} else if (event.getFunctionId() == 9056) {
			RefinanceLoanContractQuery contractExchangeTypePacket = new RefinanceLoanContractQuery(event.getMessageBody());
			// A late reply for an earlier id fails this check, so its details are not stored.
			if (contractExchangeTypePacket.getCompactId().equals(getValue(EntrustField.code))) {
				contractId = contractExchangeTypePacket.getCompactId();
				exchangeType = contractExchangeTypePacket.getEntrustExchangeType();
				contractDate = contractExchangeTypePacket.getCompactDate();
				// An amount already entered by hand or filled from the list is kept; the reply
				// fills the field only when it is empty.
				if (StringUtils.isEmpty((CharSequence) getValue(EntrustField.amount))) {
					setValue(EntrustField.amount, contractExchangeTypePacket.getCompactAmount());
				}
				contractExchangeType = contractExchangeTypePacket.getCompactExchangeType();
			}
		}
	}

	@Override
	protected void dispatchViewAction(EntrustViewAction action) {
		if (EntrustViewAction.CODE_LOST_FOCUS == action) {
			queryContract();
		}
	}

	private void queryContract() {
		// The amount is not cleared here because it lives in the form field, not in a cached
		// field.
		contractId = null;
		exchangeType = "";
		contractDate = "";
		contractExchangeType = "";
		RefinanceLoanContractQuery packet = new RefinanceLoanContractQuery();
		packet.setCompactId(this.getValue(EntrustField.code));
		TradeRequestSender.sendRequest(packet, messageHandler);
	}
}
