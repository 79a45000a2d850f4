/*
 * Shows money-market fund holdings in a list with no back button. onCreate sets the layout, builds
 * the list and adapter, then requests holdings, and onRefresh repeats the request. Replies arrive
 * in onNetworkEvent, which parses a 403 reply into the adapter and refreshes the list.
 */
package com.wellebex.winner.pazq.ui.trade.activity.monetaryfund;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.MonetaryHoldAdapter;

/**
 * 货币基金持仓
 */
public class StockHoldOnMonetaryActivity extends TradeBaseActivity implements NetworkCallback.NetworkEventListener
{
    private ScrollListView holdList;
    private MonetaryHoldAdapter holdAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initListView looks up the list view, and the adapter must
        // exist before the request so that a reply can be bound.
        setContentView(R.layout.stock_hold_monetary_tab_activity);
        initListView();
        requestHoldData();
    }

    @Override
    public void setTitleView(PATitleView titleView)
    {
        titleView.setBackVisible(false);
    }

    private void initListView()
    {
        holdList = (ScrollListView) findViewById(R.id.stock_hold_list);
        holdList.setShowDivideLine(true);
        // Colour 0 is fully transparent as an ARGB int, so the 15dp divider height only spaces the
        // rows.
        holdList.setDividerColor(0);
        holdList.setEnablePressEffect(false);
        holdList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_15dp));
        holdAdapter = new MonetaryHoldAdapter(this);
        holdAdapter.setShowOperation(false);
        holdList.setAdapter(holdAdapter);
    }

    @Override
    public void onRefresh()
    {
        requestHoldData();
    }

    private void requestHoldData()
    {
        // With no session nothing is sent and the list keeps its current rows.
        if (getSession() != null)
        {
            TradeRequests.queryHoldings(null, AccountUtil.getCurrentAccount(), this);
        }
    }

    @Override
    public void onNetworkEvent(NetworkEvent event)
    {
        int functionId = event.getFunctionId();
        switch (functionId)
        {
            // Only function 403 is handled; every other event is ignored.
            case 403:
                TradeQueryResult tradeQuery = new TradeQueryResult(event.getMessageBody());
                holdAdapter.setData(tradeQuery);
                holdList.refresh();
                break;
        }
    }

    @Override
    public boolean onError(NetworkEvent event)
    {
        return false;
    }
}
