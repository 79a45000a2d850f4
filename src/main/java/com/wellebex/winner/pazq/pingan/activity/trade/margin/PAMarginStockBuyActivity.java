/*
 * Screen for buying with collateral, built on BuyEntrustActivity. It fills a holdings list from
 * the holdings query reply. Tapping a holding copies its code, account and seat into the entry
 * view. doSubmit reads the entry view into a MarginEntrustConfirmPacket with buy direction "1" and
 * hands it to showConfirmDialog. getEntrustContractNo reads the order number back out of the reply
 * body.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.margin;

import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.common.business.packet.margin.MarginEntrustConfirmPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.BuyEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.HsTradeQueryListView;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.pingan.view.trade.PATradeMarketNormalEntrustView;
import com.wellebex.winner.pazq.pingan.view.trade.margin.PAMarginTradeQueryListView;

public class PAMarginStockBuyActivity extends BuyEntrustActivity {

	protected PAMarginTradeQueryListView chiCangView;

	@Override
	public void onWellebexCreate(final Bundle savedInstanceState) {
		// This call only sets the layout. It runs before super.onWellebexCreate, so the content
		// view is in place when the base creation runs.
		showRiskStockDialog();
		super.onWellebexCreate(savedInstanceState);
		priceChangedRequestCode = 302;
		setEntrustBsType(ENTRUST_BS_BUY);
	}

	protected void showRiskStockDialog() {
		setContentView(R.layout.pazq_magrin_trade_buystock_activity);
	}

	@Override
	protected void updateHoldingList(final NetworkEvent event) {
		// The reply is parsed on the calling thread. Only the view update is posted to the UI
		// thread, because Android views may only be touched there.
		final TradeQueryResult tradeQuery = new TradeQueryResult(event.getMessageBody());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				chiCangView.setDataSet(tradeQuery);// 设置查询结果
			}
		});
	}

	protected void onExtraEventReceived(final NetworkEvent event) {

	}

	@Override
	public CharSequence getCustomeTitle() {
		return "担保品买入";
	}

	@Override
	protected void initHoldingView() {
		chiCangView = (PAMarginTradeQueryListView) findViewById(R.id.chicang_view);
		chiCangView.initViews();
		// 选择持仓股票
		chiCangView.setOnChiCangItemClickListener(new HsTradeQueryListView.OnChiCangItemClickListener() {

			@Override
			public void onClick(final String stockCode, final String stockAccount, final String stockAmount, final String seat) {
				// Old entry data is cleared first, so nothing from a previous stock is left beside
				// the new code and account.
				entrustView.doClearData(true);
				// 设置股票代码

				entrustView.setCode(stockCode);

				entrustView.setPassStockAccount(stockAccount);
				// The seat is passed on only through this call, not set on the entry view.
				onHoldingSelected(stockCode, stockAccount, seat);

			}
		});
	}

	@Override
	public void onEntrustPropChanged(final String entrustProp) {
		// A change of order type re-runs the price update with the price already entered.
		onPriceUpdated(entrustView.getPrice());

	}

	@Override
	protected void refreshData() {
		// Reloads holdings, with the reply going to responseHandler.
		TradeRequestSender.queryHoldings(responseHandler, null, true);
	}


	@Override
	protected void doSubmit() {

		if (validateInput()) {

			// The exit flag is set only when function "1-27" is enabled and stockPlate is "Z" or
			// "S". Otherwise the packet carries no exit flag.
			boolean isExit = false;
			if (PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-27")
					&& ("Z".equals(stockPlate) || "S".equals(stockPlate))) {
				isExit = true;
			}

			// Only the market-capable entry view can change the market type. Other views leave it
			// as it was.
			if (entrustView instanceof PATradeMarketNormalEntrustView) {
				setMarketType(((PATradeMarketNormalEntrustView) entrustView).isMarket());
			}

			MarginEntrustConfirmPacket entrustCfmPacket = new MarginEntrustConfirmPacket();
			entrustCfmPacket.setExchangeType(entrustView.getExchangeType());
			entrustCfmPacket.setStockCode(entrustView.getCode());
			entrustCfmPacket.setEntrustAmount(entrustView.getAmount());
			entrustCfmPacket.setEntrustPrice(entrustView.getPrice());
			entrustCfmPacket.setEntrustBs("1");
			entrustCfmPacket.setStockAccount(entrustView.getStockAccount());
			// A market order takes the order type chosen in the view. Any other order is sent as a
			// limit-price order.
			if (getIsMarketType()) {
				entrustCfmPacket.setEntrustProp(entrustView.getEntrustProp());
			}else{
				entrustCfmPacket.setEntrustProp(EntrustPropConstants.LIMIT_PRICE_PROP.toString());
			}
			if(isExit){
				entrustCfmPacket.setExitFlag("1");
			}
			showConfirmDialog(entrustCfmPacket);
		}

	}

	@Override
	protected String getEntrustContractNo(final NetworkEvent event) {
		final MarginEntrustConfirmPacket entrustCfmPacket = new MarginEntrustConfirmPacket(event.getMessageBody());
		return entrustCfmPacket.getEntrustNo();
	}

	@Override
	public void onClick(final View v) {
		// Only the account-switch view reacts. Any other clicked view does nothing.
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
		EventTracker.onEvent(this, "buy_button", "lrtrade");
		super.onOkClicked();
	}
}
