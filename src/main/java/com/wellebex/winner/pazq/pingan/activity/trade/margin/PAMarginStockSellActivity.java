/*
 * Screen for selling collateral, built on SellEntrustActivity. Unlike the buy screen, it builds no
 * order packet. The SellEntrustHelper in sellQueryCallback queries the sellable amount on each
 * price update, holds a forced seat taken from the selected holding, and places the sell from
 * sendTablePacket. After a reply, the helper's receiveMsg reloads holdings and re-enables the OK
 * button. The layout is set before the base creation runs.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.margin;

import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.margin.MarginEntrustConfirmPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.SellEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.SellEntrustHelper;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.HsTradeQueryListView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeNormalEntrustView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.pingan.view.trade.PATradeMarketNormalEntrustView;
import com.wellebex.winner.pazq.pingan.view.trade.margin.PAMarginTradeQueryListView;

public class PAMarginStockSellActivity extends SellEntrustActivity {

	protected PAMarginTradeQueryListView chiCangView;

	@Override
	public void onWellebexCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.pazq_magrin_trade_sellstock_activity);
		super.onWellebexCreate(savedInstanceState);
		setEntrustBsType("2");
		priceChangedRequestCode = 302;
		setEntrustBsType(ENTRUST_BS_SELL);

	}

	@Override
	public CharSequence getCustomeTitle() {
		return "担保品卖出";
	}

	protected void onExtraEventReceived(final NetworkEvent event) {

	}

	/**
	 * Created with this activity when the activity is constructed. It is shared by price updates,
	 * holding selection, clearing and submission.
	 */
	SellEntrustHelper sellQueryCallback = new SellEntrustHelper(this) {
		@Override
		protected void receiveMsg(final int funID) {
			// Runs whatever funID arrives: it closes the progress dialog, reloads holdings and
			// re-enables OK.
			dismissProgressDialog();

			refreshData();//重新请求持仓

			setOkButtonEnabled(true);
		};

	};

	@Override
	protected void onPriceUpdated(final String price) {
		// Each price change starts a new sellable-amount query with the new price and the view's
		// current code, account, exchange and order type. entrustView must be a
		// TradeNormalEntrustView here, or the cast throws.
		sellQueryCallback.querySellable(responseHandler, (TradeNormalEntrustView) entrustView, entrustView.getCode(), entrustView.getStockAccount(), entrustView.getExchangeType(), entrustView.getEntrustProp(), price);
	}

	@Override
	protected void initHoldingView() {
		chiCangView = (PAMarginTradeQueryListView) findViewById(R.id.chicang_view);
		chiCangView.initViews();
		// 选择持仓股票
		chiCangView.setOnChiCangItemClickListener(new HsTradeQueryListView.OnChiCangItemClickListener() {
			@Override
			public void onClick(final String stockCode, final String stockAccount, final String stockAmount, final String seat) {
				entrustView.doClearData(true);
				// 设置股票代码
				entrustView.setCode(stockCode);
				entrustView.setPassStockAccount(stockAccount);
				onHoldingSelected(stockCode, stockAccount, seat);
			}
		});
	}

	@Override
	protected void updateHoldingList(final NetworkEvent event) {
		// 访问表格数据完成
		final TradeQueryResult tradeQuery = new TradeQueryResult(event.getMessageBody());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				// 重新设置展示数据
				chiCangView.setDataSet(tradeQuery);
			}
		});
	}

	@Override
	protected void refreshData() {
		TradeRequestSender.queryHoldings(responseHandler, null, true);
	};

	@Override
	protected void clearData(final boolean clearCode) {
		super.clearData(clearCode);
		// Clearing also drops the forced seat, so a later order is not tied to the seat of an
		// earlier holding.
		sellQueryCallback.setForceSeatNo(null);
	}


	@Override
	protected void onHoldingSelected(final String stockCode, final String stockAccount, final String seat) {
		super.onHoldingSelected(stockCode, stockAccount, seat);
		// The seat is pinned only after the base selection has run. The clear at the start of the
		// tap handler would otherwise drop it again.
		sellQueryCallback.setForceSeatNo(seat);
	}

	@Override
	protected void doSubmit() {
		if (validateInput()) {
			// The amount is recorded in the helper before the confirmation dialog is shown.
			sellQueryCallback.initAmount(entrustView.getAmount());
			if (entrustView instanceof PATradeMarketNormalEntrustView) {
				setMarketType(((PATradeMarketNormalEntrustView) entrustView).isMarket());
			}
			// No packet is built here. The sell itself is placed by sellQueryCallback in
			// sendTablePacket.
			showConfirmDialog((BizPacket) null);
		}
	}

	@Override
	protected void sendTablePacket(final BizPacket tablePacket) {
		showProgressDialog();
		// doSell reads code, amount, price and account from the entry view before clearData
		// empties it. Swapping the two calls would send empty fields.
		sellQueryCallback.doSell(entrustView.getExchangeType(), entrustView.getCode(), entrustView.getAmount(), entrustView.getPrice(), entrustView.getStockAccount());
		// Passing true clears the stock code too. Through the override it also drops the forced
		// seat.
		clearData(true);
	}


	@Override
	protected String getEntrustContractNo(final NetworkEvent event) {
		// Sell replies are parsed with the same margin confirm packet as buy replies to get the
		// order number.
		final MarginEntrustConfirmPacket entrustCfmPacket = new MarginEntrustConfirmPacket(event.getMessageBody());
		return entrustCfmPacket.getEntrustNo();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.switch_stock_account_view:
			showAccountPopup();
			break;

		default:
			break;
		}
	}


	@Override
	protected void onOkClicked() {
		// The tap is logged before the base class goes on with the order.
		EventTracker.onEvent(this, "sell_button", "lrtrade");
		super.onOkClicked();
	}

}
