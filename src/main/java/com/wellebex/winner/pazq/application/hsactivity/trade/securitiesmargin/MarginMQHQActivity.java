/*
 * Drives a margin buy-side entry screen that submits a MarginEntrustPacket with entrust type "7"
 * and direction "1", and attaches a repayment type when a contract number is available. Price or
 * prop changes send a MarginBuyablePacket; its reply, matched by function id 702, fills the enable
 * amount or toasts its error text. Changing the stock sends a MarginSloDebitQuery when no contract
 * number is available, and that reply (event 722) shows or hides the quantity-to-repay row.
 * refreshData asks for a TradeQueryResult tagged 706, and that event is routed to
 * updateHoldingList.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.margin.MarginBuyablePacket;
import com.wellebex.sdk.core.packet.trade.margin.MarginEntrustPacket;
import com.wellebex.armo.sdk.packet.trade.margin.MarginSloDebitQuery;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.HsBuyEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.HsTradeMarketEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeMarginEntrustView;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

// 买券还券
public class MarginMQHQActivity extends HsBuyEntrustActivity {

	/**
	 * The same object as entrustView, cast in onWellebexCreate once the base create has run.
	 */
	TradeMarginEntrustView marginEntrustView;

	@Override
	public void onResume() {
		super.onResume();
		// popButton may be null. Hiding it on every resume keeps it hidden after the screen
		// returns to the front.
		if (popButton != null) {
			popButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onWellebexCreate(Bundle bundle) {
		setContentView(R.layout.trade_margin_marketbuy_activity);
		super.onWellebexCreate(bundle);
		priceEditorEnabledFlag = false;
		marginEntrustView = (TradeMarginEntrustView) entrustView;
		marginEntrustView.setAddProp(true);
		marginEntrustView.loadEntrustProps("1");
		marginEntrustView.setPriceRowVisibility(View.VISIBLE);
		// The repayment spinner with its automatic and custom return items is built only when the
		// repayment-select switch for 2 is on.
		if (StringUtils.isRepaymentSelectEnabled(2)) {
			marginEntrustView.setRepaymentVisible(true);
			marginEntrustView.initRepaymentSpinner();
			marginEntrustView.addRepaymentItem(getResources().getString(R.string.rr_huan_quan_fang_shi_auto));
			marginEntrustView.addRepaymentItem(getResources().getString(R.string.rr_huan_quan_fang_shi_custom));
		}
		// The quantity-to-repay row starts hidden. Only a non-empty debit reply (event 722) shows
		// it, and clearing the repayment hides it again.
		marginEntrustView.setNeedAmountVisible(false);
		marginEntrustView.setNeedAmountLabelText("应还数量");
		marginEntrustView.setBusinessType("rq");
		// Choosing a repayment loads contracts; clearing it only hides the quantity row and sends
		// no request.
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
		priceChangedRequestCode = 704;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "买券还券";
	}

	@Override
	protected void onPriceUpdated(String price) {
		if (stock != null) {
			String stockAccount = entrustView.getStockAccount();
			if (stockAccount != null && stockAccount.length() > 0) {
				String entrustPropCode = entrustView.getEntrustProp();

				if ((StringUtils.isEmpty(entrustPropCode) || EntrustPropConstants.LIMIT_PRICE_PROP.equals(entrustPropCode))) {
					// 需要有效报价，否则不查询
					if (StringUtils.isEmpty(price) || !StringUtils.isNumber(price)) {
						return;
					}
					entrustPropCode = EntrustPropConstants.LIMIT_PRICE_PROP.toString();
				} else {// 否则不需要报价，直接使用1
					price = "1";
				}
				MarginBuyablePacket packet = new MarginBuyablePacket();
				packet.setStockAccount(stockAccount);
				packet.setExchangeType(entrustView.getExchangeType());
				packet.setStockCode(stock.getCode());
				packet.setEntrustPrice(price);
				packet.setEntrustProp(entrustPropCode);
				packet.setEntrustType("7");
				TradeRequestSender.sendRequest(packet, responseHandler);
			} else {
				showToast("股东代码不存在!");
			}
		}
	}

	@Override
	public void onEntrustPropChanged(String entrustPropCode) {
		onPriceUpdated(null);
	}

	@Override
	protected void refreshData() {
		// Function 112 with event 706, money_type "0", sent with type "04". handleOtherEvent
		// passes the 706 reply to updateHoldingList.
		TradeQueryResult query = new TradeQueryResult(112, 706);
		query.setInfoByParam("money_type", "0");
		TradeRequestSender.sendRequestWithType(query, responseHandler, "04");
	}

	@Override
	protected void doSubmit() {
		if (validateInput()) {
			MarginEntrustPacket query = new MarginEntrustPacket();
			query.setStockAccount(entrustView.getStockAccount());
			query.setStockCode(entrustView.getCode());
			query.setExchangeType(entrustView.getExchangeType());
			query.setEntrustAmount(entrustView.getAmount());
			query.setEntrustType("7");
			query.setEntrustBs("1");
			if (EntrustPropConstants.LIMIT_PRICE_NAME.equals(((HsTradeMarketEntrustView) entrustView).getEntrustPropName())) {
				query.setEntrustPrice(entrustView.getPrice());
			} else {
				query.setEntrustPrice("1");
			}
			if (!marginEntrustView.isContractNoUnavailable()) {
				query.setRepaymentType(marginEntrustView.initCodeWatcher());
			}
			query.setEntrustProp(((HsTradeMarketEntrustView) entrustView).getEntrustProp());
			showConfirmDialog(query);
		}
	}

	@Override
	public void onEntrustSuccess() {
		if (!marginEntrustView.isContractNoUnavailable()) {
			marginEntrustView.queryContracts();
		}
	}

	@Override
	protected void onStockChanged(StockInfo info) {
		super.onStockChanged(info);
		// The per-stock debit query runs only while no contract number is available, after the
		// base has handled the stock change.
		if (marginEntrustView.isContractNoUnavailable()) {
			queryDebitForStock(info);
		}
	}

	/**
	 * Takes the code from the new StockInfo, but the exchange type and account from entrustView as
	 * they stand. handleOtherEvent reads the reply as event 722.
	 */
	private void queryDebitForStock(StockInfo info) {
		MarginSloDebitQuery query = new MarginSloDebitQuery();
		query.setQueryType("0");
		query.setExchangeType(entrustView.getExchangeType());
		query.setStockAccount(entrustView.getStockAccount());
		query.setStockCode(info.getCode());
		TradeRequestSender.sendRequest(query, responseHandler);
	}

	@Override
	protected String getEntrustContractNo(NetworkEvent message) {
		MarginEntrustPacket packet = new MarginEntrustPacket(message.getMessageBody());
		return packet.getEntrustNo();
	}

	@Override
	protected boolean handleOtherEvent(NetworkEvent message) {
		boolean ret = false;
		// 702 is matched by function id, while the rest are matched by event id. Only 702 sets
		// ret, so 722, 706 and unmatched events still reach the base handler.
		if (702 == message.getFunctionId()) {
			MarginBuyablePacket packet = new MarginBuyablePacket(message.getMessageBody());
			applyBuyableAmount(packet);
			ret = true;
		} else if (722 == message.getEventId()) {
			MarginSloDebitQuery packet = new MarginSloDebitQuery(message.getMessageBody());
			String needAmount = packet.getDebitAmount();
			if (StringUtils.isEmpty(needAmount)) {
				marginEntrustView.setNeedAmountVisible(false);
			} else {
				marginEntrustView.setNeedAmountVisible(true);
				marginEntrustView.setNeedAmountText(needAmount);
			}
		} else if (706 == message.getEventId()) {
			updateHoldingList(message);
		}
		return ret || super.handleOtherEvent(message);
	}

	private void applyBuyableAmount(MarginBuyablePacket packet) {
		// The enable amount is shown only when the error number is empty or "0"; otherwise only
		// a non-empty error text is toasted.
		if (StringUtils.isEmpty(packet.getErrorNo()) || "0".equals(packet.getErrorNo())) {
			this.entrustView.setEnableAmount(packet.getEnableAmount());
		} else if (!StringUtils.isEmpty(packet.getErrorInfo())) {
			showToast(packet.getErrorInfo());
		}
	}
}
