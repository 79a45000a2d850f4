/*
 * A screen for repaying borrowed securities with securities already held, built on the
 * sell-entrust screen. Create turns the margin entry view into return mode: price and deposit are
 * hidden, and a repayment spinner is added when enabled. Each reply is routed through
 * handleOtherEvent by function number. 701 carries the sellable amount, requested on a price
 * update. 722 carries the owed amount, requested on a stock change when no contract number is
 * available. 706 carries the holdings sent by refreshData. Submit builds a return packet with the
 * seat number from the session, plus a contract number when one is available, and passes it to the
 * confirm dialog.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;
import android.view.View;

import com.wellebex.api.comm.biz.packet.margin.MarginSloDebitPacket;
import com.wellebex.api.comm.biz.packet.margin.MarginSloSellablePacket;
import com.wellebex.api.comm.biz.packet.margin.MarginSloReturnPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.HsSellEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeMarginEntrustView;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * <p>Description:现券还券</p>
 */
public class MarginXQHQActivity extends HsSellEntrustActivity{
	/**
	 * The entry view cast once during create. It is null until onWellebexCreate runs, and every
	 * later method reads it.
	 */
	TradeMarginEntrustView marginEntrustView;
	@Override
	public void onResume() {
		super.onResume();
		// Hides the pop button again on each resume. The null check covers layouts where the
		// button is absent.
		if (popButton != null) {
			popButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onWellebexCreate(Bundle bundle) {
		setContentView(com.wellebex.winner.pazq.R.layout.trade_margin_marketbuy_activity);
		super.onWellebexCreate(bundle);
		setEntrustBsType("2");
		// These settings are applied after the base setup call so they override it: no price
		// editing, return mode, and the need-amount and price rows hidden until data arrives.
		priceEditorEnabledFlag = false;
		marginEntrustView = (TradeMarginEntrustView) entrustView;
		marginEntrustView.setReturnMode(true);
		marginEntrustView.setNeedAmountLabelText("应还数量");
		marginEntrustView.setDepositVisibility(View.GONE);
		// The spinner is built only when StringUtils.isRepaymentSelectEnabled(3) is true. Its
		// items are added in order: auto first, then custom.
		if (StringUtils.isRepaymentSelectEnabled(3)) {
			marginEntrustView.setRepaymentVisible(true);
			marginEntrustView.initRepaymentSpinner();
			marginEntrustView.addRepaymentItem(getResources().getString(com.wellebex.winner.pazq.R.string.rr_huan_quan_fang_shi_auto));
			marginEntrustView.addRepaymentItem(getResources().getString(com.wellebex.winner.pazq.R.string.rr_huan_quan_fang_shi_custom));
		}
		marginEntrustView.setNeedAmountVisible(false);
		marginEntrustView.setPriceVisible(false);
		((TradeMarginEntrustView) entrustView).setEnableAmountLabel("可还数量");
		priceChangedRequestCode = 708;
		// Picking a repayment mode starts a contract query, and clearing it hides the need-amount
		// row again.
		marginEntrustView.setRepaymentListener(new TradeMarginEntrustView.RepaymentListener() {
			@Override
			public void onRepaymentSelected() {
				marginEntrustView.queryContracts();
			}
			@Override
			public void onRepaymentCleared() {
				marginEntrustView.setNeedAmountVisible(false);
			}
		});
		marginEntrustView.setBusinessType("rq");
		setOkButton(1, "还券");
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "现券还券";
	}

	@Override
	protected void onPriceUpdated(String price) {
		// The price argument is not used. The sellable query is built from the view's code,
		// exchange and account, with money type "0", and its reply reaches handleOtherEvent.
		MarginSloSellablePacket packet = new MarginSloSellablePacket();
		packet.setStockCode(entrustView.getCode());
		packet.setExchangeType(entrustView.getExchangeType());
		packet.setMoneyType("0");
		packet.setStockAccount(entrustView.getStockAccount());
		TradeRequestSender.sendRequest(packet, responseHandler);
	}

	@Override
	protected boolean handleOtherEvent(NetworkEvent obj) {
		// Returning true marks 701 and 722 as consumed. A 706 reply updates the holding list and
		// then falls through to return false, so the caller treats it as not consumed.
		if (701 == obj.getFunctionId()) {//701
			MarginSloSellablePacket packet = new MarginSloSellablePacket(obj.getMessageBody());
			applySellable(packet);
			return true;
		} else if (722 == obj.getFunctionId()) {//722
			MarginSloDebitPacket packet = new MarginSloDebitPacket(obj.getMessageBody());
			String amount = packet.getDebitAmount();
			// An empty owed amount hides the need-amount row; otherwise the row is shown with the
			// amount.
			if (StringUtils.isEmpty(amount)) {
				marginEntrustView.setNeedAmountVisible(false);
			} else {
				marginEntrustView.setNeedAmountVisible(true);
				marginEntrustView.setNeedAmountText(amount);
			}
			return true;
		}else if( 706 == obj.getFunctionId()){//706
				updateHoldingList(obj);
		}
		return false;
	}

	/**
	 * 处理sellable查询结果
	 * @param packet
	 */
	private void applySellable(MarginSloSellablePacket packet) {
		// A null packet changes nothing. Zero rows sets the enable amount to "0". Otherwise the
		// first row's enable amount is shown.
		if (packet != null) {
			if (packet.getRowCount() <= 0) {
				entrustView.setEnableAmount("0");
				return;
			}
			packet.setIndex(0);
			entrustView.setEnableAmount(packet.getEnableAmount());
		}
	}

	@Override
	protected void refreshData() {
		// The holdings query uses function 706 with money type "0" and is sent with type "04". Its
		// reply goes to updateHoldingList in handleOtherEvent.
		TradeQueryResult packet = new TradeQueryResult(112, 706);
		packet.setInfoByParam("money_type", "0");
		TradeRequestSender.sendRequestWithType(packet, responseHandler, "04");
	}

	@Override
	protected void doSubmit() {
		if (validateInput()) {
			MarginSloReturnPacket packet = new MarginSloReturnPacket();
			packet.setStockAccount(entrustView.getStockAccount());
			packet.setStockCode(entrustView.getCode());
			packet.setExchangeType(entrustView.getExchangeType());
			packet.setEntrustAmount(entrustView.getAmount());
			// The seat number is looked up on the session by the view's exchange type and stock
			// account.
			packet.setSeatNo(PASApplication.getInstance2().getDataStore().getCurrentSession().getSeatNo(entrustView.getExchangeType(), entrustView.getStockAccount()));
			// A contract number, taken from initCodeWatcher, is attached only when the view
			// reports one as available.
			if (!marginEntrustView.isContractNoUnavailable()) {
				packet.setContractNo(marginEntrustView.initCodeWatcher());
			}
			showConfirmDialog(packet);
		}
	}

	@Override
	protected String getEntrustContractNo(NetworkEvent obj) {
		// Reads the entrust number from the reply body parsed as a return packet.
		MarginSloReturnPacket packet = new MarginSloReturnPacket(obj.getMessageBody());
		return packet.getEntrustNo();
	}

	@Override
	protected void onStockChanged(StockInfo si) {
		super.onStockChanged(si);
		// The owed amount is queried by stock only when no contract number is available.
		if (marginEntrustView.isContractNoUnavailable()) {
			queryDebit(si);
		}
	}

	/**
	 * 发送余券查询报文
	 */
	private void queryDebit(StockInfo si) {
		MarginSloDebitPacket packet = new MarginSloDebitPacket();
		packet.setMoneyType("0");
		packet.setExchangeType(entrustView.getExchangeType());
		packet.setStockAccount(entrustView.getStockAccount());
		packet.setStockCode(si.getCode());
		TradeRequestSender.sendRequest(packet, responseHandler);
	}

	@Override
	public void onEntrustSuccess() {
		// After a successful return, the contract list is re-queried, but only when contract
		// numbers apply.
		if (!marginEntrustView.isContractNoUnavailable())
			marginEntrustView.queryContracts();
	}

}
