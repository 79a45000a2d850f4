/*
 * Drives a margin sell-side entry screen that submits a MarginEntrustPacket with entrust type "6"
 * and direction "2", and attaches a repayment type when a contract number is available.
 * onWellebexCreate sets the layout, runs the base create, then configures the cast
 * TradeMarginEntrustView with props, the repayment spinner and an amount-to-repay row. Each price
 * update sends a MarginFinEntrustCodePacket, whose reply (event 700) fills the enable amount, and
 * a debit summary query, whose reply (event 705) fills the amount to repay. Both replies come back
 * through responseHandler into handleOtherEvent. After a successful entrust, either contracts or
 * the summary are re-queried, chosen by whether a contract number is available.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.margin.MarginDebitSummaryQuery;
import com.wellebex.sdk.core.packet.trade.margin.MarginEntrustPacket;
import com.wellebex.sdk.core.packet.trade.margin.MarginFinEntrustCodePacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.HsSellEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.HsTradeMarketEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeMarginEntrustView;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

// 卖券还款
public class MarginMQHKActivity extends HsSellEntrustActivity {

	/**
	 * The same object as entrustView, cast once in onWellebexCreate, so the layout has to supply a
	 * TradeMarginEntrustView or the cast throws.
	 */
	TradeMarginEntrustView marginEntrustView;

	@Override
	public void onWellebexCreate(Bundle bundle) {
		// The layout is set before the base create, and entrustView is read only after that create
		// has run.
		setContentView(R.layout.trade_margin_marketbuy_activity);
		super.onWellebexCreate(bundle);
		setEntrustBsType("2");
		priceEditorEnabledFlag = false;

		marginEntrustView = (TradeMarginEntrustView) entrustView;
		marginEntrustView.setAddProp(true);
		marginEntrustView.loadEntrustProps("1");
		// The repayment spinner is built only when the repayment-select switch for 1 is on, and
		// its items are added in order: automatic first, then custom.
		if (StringUtils.isRepaymentSelectEnabled(1)) {
			marginEntrustView.setRepaymentVisible(true);
			marginEntrustView.initRepaymentSpinner();
			marginEntrustView.addRepaymentItem(getResources().getString(R.string.rr_huan_kuan_fang_shi_auto));
			marginEntrustView.addRepaymentItem(getResources().getString(R.string.rr_huan_kuan_fang_shi_custom));
		}
		marginEntrustView.setNeedAmountVisible(true);
		marginEntrustView.setBusinessType("rz");
		// Choosing a repayment loads contracts. Clearing it falls back to the debit summary, which
		// sends nothing while a contract number is available.
		marginEntrustView.setRepaymentListener(new TradeMarginEntrustView.RepaymentListener() {

			@Override
			public void onRepaymentSelected() {
				marginEntrustView.queryContracts();
			}

			@Override
			public void onRepaymentCleared() {
				queryDebitSummary();
			}

		});
		marginEntrustView.setNeedAmountLabelText("应还款额");
		marginEntrustView.setPriceRowVisibility(View.VISIBLE);
		// Request code handed to the base class for price-change handling; the margin screens in
		// this package other than the plain buy screen use 704 as well.
		priceChangedRequestCode = 704;
	}

	@Override
	public void onResume() {
		super.onResume();
		// popButton may be null. Hiding it here rather than in create re-applies the hiding on
		// every resume.
		if (popButton != null) {
			popButton.setVisibility(View.GONE);
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "卖券还款";
	}

	/**
	 * Asks for the debit summary, and only when no contract number is
	 * available; its reply arrives as event 705 and fills the amount-to-repay field.
	 */
	private void queryDebitSummary() {
		if (marginEntrustView.isContractNoUnavailable()) {
			MarginDebitSummaryQuery query = new MarginDebitSummaryQuery();
			query.setQueryType("0");
			TradeRequestSender.sendRequest(query, responseHandler);
		}

	}

	@Override
	protected void onPriceUpdated(String price) {
		MarginFinEntrustCodePacket query = new MarginFinEntrustCodePacket();
		query.setExchangeType(entrustView.getExchangeType());
		query.setEntrustProp(entrustView.getEntrustProp());
		query.setStockCode(entrustView.getCode());
		query.setStockAccount(entrustView.getStockAccount());
		TradeRequestSender.sendRequest(query, responseHandler, false);
		queryDebitSummary();
	}

	@Override
	public void onEntrustSuccess() {
		// Base success handling runs first. The repayment figures are then refreshed from the
		// contract list when a contract number is available, and from the debit summary otherwise.
		super.onEntrustSuccess();
		if (marginEntrustView.isContractNoUnavailable()) {
			queryDebitSummary();
		} else {
			marginEntrustView.queryContracts();
		}
	}

	@Override
	protected void refreshData() {
		TradeRequestSender.queryHoldings(responseHandler, null, true);
	}

	@Override
	protected void doSubmit() {
		if (validateInput()) {
			MarginEntrustPacket query = new MarginEntrustPacket();
			query.setStockAccount(entrustView.getStockAccount());
			query.setStockCode(entrustView.getCode());
			query.setExchangeType(entrustView.getExchangeType());
			query.setEntrustAmount(entrustView.getAmount());
			query.setEntrustType("6");
			query.setEntrustBs("2");
			if (EntrustPropConstants.LIMIT_PRICE_NAME.equals(((HsTradeMarketEntrustView) entrustView).getEntrustPropName())) {
				query.setEntrustPrice(entrustView.getPrice());
			} else {
				query.setEntrustPrice("1");
			}
			query.setEntrustProp(((HsTradeMarketEntrustView) entrustView).getEntrustProp());
			if (!marginEntrustView.isContractNoUnavailable()) {
				query.setRepaymentType(marginEntrustView.initCodeWatcher());
			}
			showConfirmDialog(query);
		}
	}

	@Override
	protected String getEntrustContractNo(NetworkEvent message) {
		MarginEntrustPacket packet = new MarginEntrustPacket(message.getMessageBody());
		return packet.getEntrustNo();
	}

	@Override
	protected boolean handleOtherEvent(NetworkEvent message) {
		// Event 705 is fully handled here. Event 700 updates the enable amount but leaves ret
		// false, so the base handler still sees it, as it sees every other event.
		boolean ret = false;
		if (705 == message.getEventId()) {
			MarginDebitSummaryQuery packet = new MarginDebitSummaryQuery(message.getMessageBody());
			marginEntrustView.setNeedAmountText(packet.getNeedAmount());
			ret = true;
		} else if (700 == message.getEventId()) {
			MarginFinEntrustCodePacket sellablePacket = new MarginFinEntrustCodePacket(message.getMessageBody());
			if (null != sellablePacket && null != sellablePacket.getAnsDataObj()) {
				applySellableAmount(sellablePacket);
			}
		}
		return ret || super.handleOtherEvent(message);
	}

	/**
	 * A reply with zero or negative rows shows "0". Otherwise only the first row is read; for
	 * example, a reply with 3 rows shows row 0's enable amount.
	 */
	private void applySellableAmount(MarginFinEntrustCodePacket sellablePacket) {
		if (sellablePacket == null) {
			return;
		}

		if (sellablePacket.getRowCount() <= 0) {
			entrustView.setEnableAmount("0");
		} else {
			sellablePacket.setIndex(0);
			entrustView.setEnableAmount(sellablePacket.getEnableAmount());
		}
	}
}
