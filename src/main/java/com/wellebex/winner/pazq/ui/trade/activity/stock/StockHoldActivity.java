/*
 * My-holdings screen: a property widget above a list of held positions. initWidgets runs on create
 * and on every refresh, and sends a holdings query and a bank-capital query when a session exists.
 * Replies come back through onNetworkEvent keyed by function id: 403 is parsed as a
 * TradeQueryResult that feeds both the widget and the list adapter, and 405 as a BankCapitalQuery
 * that sets the widget's money. Each case updates its own part, so neither reply depends on the
 * other having arrived.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.graphics.Color;
import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.business.packet.trade.capital.BankCapitalQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.EntrustListAdapter2;
import com.wellebex.winner.pazq.ui.trade.widget.TradePropertyWidget;

/**
 * 我的持仓
 */
public class StockHoldActivity extends TradeBaseActivity implements NetworkCallback.NetworkEventListener {

    private TradePropertyWidget propertyWidget;

    private ScrollListView holdListView;
    private EntrustListAdapter2 holdAdapter;

    /**
     * Defaults to true. Only activity id "16-1:3" turns it off, and it is read once, when the
     * adapter is built in initViews2.
     */
    private boolean showProfit = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_hold_activity);
        initViews2();
        initWidgets();
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setBackVisible(false);
    }

    private void initViews2() {
        propertyWidget = (TradePropertyWidget) findViewById(R.id.stock_hold_trade_property);
        holdListView = (ScrollListView) findViewById(R.id.stock_hold_list);
        holdListView.setShowDivideLine(true);
        holdListView.setDividerColor(Color.TRANSPARENT);
        holdListView.setEnablePressEffect(false);
        holdListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_15dp));

        String activityId = getActivityId();
        // The activity id is compared before the adapter is created, so the profit setting is in
        // place for the first rows.
        if ("16-1:3".equals(activityId)) {
            //持仓不展示盈亏信息
            showProfit = false;
        }
        holdAdapter = new EntrustListAdapter2(this);
        holdAdapter.setShowProfit(showProfit);
        holdListView.setAdapter(holdAdapter);

    }

    @Override
    public void onRefresh() {
        initWidgets();
    }

    private void initWidgets() {
        // Without a session no query is sent and the views keep what they last showed.
        if (getSession() != null) {
            TradeRequests.queryStockHold(null, false, this);
            TradeRequests.queryBankCapital(null, "0", this);
        }
    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        int functionId = event.getFunctionId();
        switch (functionId) {
            case 403:
                TradeQueryResult holdQueryResult = new TradeQueryResult(event.getMessageBody());
                // The same parsed result feeds both the widget and the adapter. The list is
                // refreshed after setHoldData so the rows are redrawn with the new holdings.
                propertyWidget.setStockHold(holdQueryResult);
                //持仓列表数据交给适配器管理
                holdAdapter.setHoldData(holdQueryResult);
                holdListView.refresh();
                break;

            case 405:
                BankCapitalQuery capitalQuery = new BankCapitalQuery(event.getMessageBody());
                propertyWidget.setMoney(capitalQuery);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onError(NetworkEvent event) {
        return false;
    }
}
