/*
 * Base for trade query lists. onCreate inflates the list layout and takes its adapter from the
 * abstract getListAdapter. A network event whose function id equals requestId is wrapped as a
 * TradeQueryResult and passed to applyQuery, which by default hands it to the adapter. The loading
 * indicator is dismissed after every event, and also on errors.
 */
package com.wellebex.winner.pazq.ui.trade.activity;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.ui.common.view.ListHeadView;
import com.wellebex.winner.pazq.ui.common.view.PAListView;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeListAdapter;

/**
 * 查询列表界面基类
 */
public abstract class TradeListActivity extends TradeBaseActivity implements NetworkCallback.NetworkEventListener {

    protected PAListView listView;

    protected ListHeadView listHead;

    protected TradeListAdapter adapter;

    protected int requestId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_activity);
        initViews2();
    }

    private void initViews2() {
        listView = (PAListView) findViewById(R.id.listview);
        listHead = (ListHeadView) findViewById(R.id.listview_head);
        // getListAdapter is called during onCreate, so an override must not depend on state its
        // subclass sets up after super.onCreate.
        adapter = getListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        if (event.getFunctionId() == requestId) {
            TradeQueryResult tradeResult = new TradeQueryResult(event.getMessageBody());
            applyQuery(tradeResult);
        }
        LoadingUtil.dismiss();
    }

    @Override
    public boolean onError(NetworkEvent event) {
        LoadingUtil.dismiss();
        return false;
    }

    /**
     * 填充查询数据
     */
    protected void applyQuery(TradeQueryResult tradeResult) {
        adapter.setQueryResult(tradeResult);
    }

    public abstract TradeListAdapter getListAdapter();

}
