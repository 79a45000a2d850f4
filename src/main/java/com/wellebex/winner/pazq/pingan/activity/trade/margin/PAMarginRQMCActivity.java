/*
 * Margin sell-order screen (titled 融券卖出) built on SellEntrustActivity, which drives the lifecycle
 * and calls the hooks overridden here. Editing the price sends a sellable-amount query, and its
 * reply (function id 703) reaches handleOtherEvent and fills the enable amount. refreshData
 * queries holdings, and the reply fills chicangView on the UI thread. Tapping a holding loads it
 * into the entry view. doSubmit builds a MarginEntrustPacket and passes it to the confirm dialog
 * instead of sending it.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.margin;

import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.core.packet.trade.margin.MarginEntrustPacket;
import com.wellebex.sdk.common.business.trade.margin.MarginSloSellableQuery;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.SellEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.HsTradeQueryListView;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.view.PATradeNormalSellEntrustView;
import com.wellebex.winner.pazq.pingan.view.trade.margin.PAMarginTradeQueryListView;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class PAMarginRQMCActivity extends SellEntrustActivity {

    /**
     * The same object as entrustView, cast once so that getPrice of PATradeNormalSellEntrustView
     * can be reached.
     */
    PATradeNormalSellEntrustView sellEntrustView;

    /**
     * Created in initHoldingView and refilled by updateHoldingList.
     */
    protected PAMarginTradeQueryListView chicangView;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // The layout is set before super.onWellebexCreate, so the base class can find the views it
        // expects, including entrustView.
        setContentView(R.layout.pazq_margin_trade_rqmc_sell_activity);
        super.onWellebexCreate(savedInstanceState);

        // Direction "2" must stay equal to the setEntrustBs value in doSubmit.
        setEntrustBsType("2");
        priceEditorEnabledFlag = true;

        // Assumes the layout's entry view is a PATradeNormalSellEntrustView; any other type throws
        // ClassCastException here.
        sellEntrustView = (PATradeNormalSellEntrustView) entrustView;

        priceChangedRequestCode = 704;
    }

    @Override
    protected void updateHoldingList(NetworkEvent data) {
        // The reply is parsed on the calling thread; only the UI updates are posted to the main
        // thread.
        final TradeQueryResult tradeQuery = new TradeQueryResult(data.getMessageBody());
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissProgressDialog();
                // 设置数据
                chicangView.setDataSet(tradeQuery);
            }
        });
    }

    /**
     * These events are ignored, so nothing from them is shown on this page.
     */
    @Override
    protected void handleFenshiEvent(NetworkEvent data) {
    }

    @Override
    protected void initHoldingView() {
        chicangView = (PAMarginTradeQueryListView) findViewById(R.id.chicang_view);
        chicangView.initViews();
        chicangView.setOnChiCangItemClickListener(new HsTradeQueryListView.OnChiCangItemClickListener() {

            @Override
            public void onClick(String stockCode, String stockAccount, String stockAmount, String seat) {
                // Clears the earlier entry first, so the new code and account do not mix with the
                // previous stock's values.
                entrustView.doClearData(true);
                entrustView.setCode(stockCode);
                entrustView.setPassStockAccount(stockAccount);
                onHoldingSelected(stockCode, stockAccount, seat);
            }

        });
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "融券卖出";
    }

    @Override
    protected void onPriceEdited(String value) {
        // An empty price blanks the sellable amount instead of sending a query.
        if (StringUtils.isEmpty((CharSequence) value)) {
            entrustView.setEnableAmount("");
        } else {
            MarginSloSellableQuery sellablePacket = new MarginSloSellableQuery();
            // 设置市场
            sellablePacket.setExchangeType(entrustView.getExchangeType());
            // 设置代码
            sellablePacket.setStockCode(entrustView.getCode());
            // 设置委托类型
            sellablePacket.setEntrustProp(entrustView.getEntrustProp());
            // 设置股东代码
            sellablePacket.setStockAccount(entrustView.getStockAccount());
            // 价格有效时设置委托价格
            if (StringUtils.isValidNumber(sellEntrustView.getPrice())) {
                // With an invalid price, the query is still sent, but without an entrust price.
                sellablePacket.setEntrustPrice(sellEntrustView.getPrice());
            }
            // 请求可卖数量
            TradeRequestSender.sendRequest(sellablePacket, responseHandler);
        }
    }

    @Override
    protected void onPriceUpdated(String value) {
    }

    @Override
    protected void refreshData() {
        TradeRequestSender.queryHoldings(responseHandler, null, true);
    }

    @Override
    protected void doSubmit() {
        if (validateInput()) {
            // Entrust type "7" here differs from "6" on the financing-buy screen; both are passed
            // as they stand.
            MarginEntrustPacket entrustPacket = new MarginEntrustPacket();
            entrustPacket.setStockAccount(entrustView.getStockAccount());
            // 设置代码
            entrustPacket.setStockCode(entrustView.getCode());
            // 设置市场
            entrustPacket.setExchangeType(entrustView.getExchangeType());
            // 设置委托数量
            entrustPacket.setEntrustAmount(entrustView.getAmount());
            // 设置委托模式
            entrustPacket.setEntrustType("7");
            // Order direction "2" matches setEntrustBsType("2") in onWellebexCreate. Keep the two
            // in step.
            entrustPacket.setEntrustBs("2");
            // 设置价格
            entrustPacket.setEntrustPrice(entrustView.getPrice());
            entrustPacket.setEntrustProp(entrustView.getEntrustProp());

            // The packet is not sent here; the confirm dialog receives it.
            showConfirmDialog(entrustPacket);
        }
    }

    @Override
    protected String getEntrustContractNo(NetworkEvent data) {
        // Parses the reply body again only to read the entrust number.
        MarginEntrustPacket packet = new MarginEntrustPacket(data.getMessageBody());
        return packet.getEntrustNo();
    }

    private void showSellableAmount(MarginSloSellableQuery sellablePacket) {
        if (sellablePacket != null) {
            // With no rows, "0" is shown, so the previous stock's amount does not stay on screen.
            if (sellablePacket.getRowCount() <= 0) {
                entrustView.setEnableAmount("0");
            } else {
                // Only the first row is read.
                sellablePacket.setIndex(0);
                String enableAmount = sellablePacket.getEnableAmount();
                entrustView.setEnableAmount(enableAmount);
            }

        }
    }

    @Override
    protected boolean handleOtherEvent(NetworkEvent data) {
        boolean handled = false;
        // Only function id 703 is handled here; every other id returns false to the base class.
        if (703 == data.getFunctionId()) {
            MarginSloSellableQuery packet = new MarginSloSellableQuery(data.getMessageBody());
            showSellableAmount(packet);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        // Only the account-switch view is handled; other clicks do nothing.
        switch (v.getId()) {
            case R.id.switch_stock_account_view:
                showAccountPopup();
                break;
        }
    }

    @Override
    protected void onOkClicked() {
        // Logs the tap, then leaves the confirm handling to the base class.
        EventTracker.onEvent(this, "shortsell_button", "lrtrade");
        super.onOkClicked();
    }

}
