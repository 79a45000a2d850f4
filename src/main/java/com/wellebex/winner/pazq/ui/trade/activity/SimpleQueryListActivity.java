/*
 * Shows rows in a QueryResultAdapter2 list that can come from two places: a serialized list of
 * string maps passed in the intent under "queryData", or a network reply whose function id equals
 * requestId. onCreate builds the list with the empty view turned off, stores requestData's return
 * value as requestId, then applies the intent's title and rows. In this class requestData only
 * shows the loading indicator when showProgress is set, and it returns -1.
 */
package com.wellebex.winner.pazq.ui.trade.activity;

import android.content.Intent;
import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.view.PAListView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.adapter.QueryResultAdapter2;

import java.util.ArrayList;
import java.util.Map;

/**
 * 查询基类
 *
 */
public class SimpleQueryListActivity extends TradeBaseActivity implements NetworkCallback.NetworkEventListener {

    protected PAListView listView;

    protected QueryResultAdapter2 adapter;

    protected int requestId;

    /**
     * Read by requestData while onCreate runs, so it must already be true by then, for example
     * from a field initializer, to affect the first request.
     */
    protected boolean showProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_activity);
        initViews2();

        // requestData runs before handleIntent, so any request starts before the intent rows are
        // shown. Its return value is the id that replies are matched against.
        requestId = requestData();
        // 处理参数
        handleIntent(getIntent());
    }

    private void initViews2() {
        listView = (PAListView) findViewById(R.id.listview);
        adapter = new QueryResultAdapter2(this, null);
        listView.setAdapter(adapter);
        listView.setEnableEmptyView(false);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
    }

    private void handleIntent(Intent intent) {
        @SuppressWarnings("unchecked")
        ArrayList<Map<String, String>> queryData = (ArrayList<Map<String, String>>) intent
                .getSerializableExtra("queryData");
        String title = intent.getStringExtra("title");
        if (!StringUtil.isEmpty(title)) {
            setTitle(title);
        }
        // Without queryData the adapter keeps what it was constructed with (null) until a matching
        // reply arrives.
        if (queryData != null) {
            adapter.setData(queryData);
        }
    }

    /**
     * 请求数据
     */
    public int requestData() {
        if (showProgress) {
            LoadingUtil.showLoading(this);
        }
        return -1;
    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        LoadingUtil.dismiss();
        if (requestId == event.getFunctionId()) {
            TradeQueryResult tradeResult = new TradeQueryResult(event.getMessageBody());
            tradeResult.setIndex(1);
            adapter.setQueryResult(tradeResult);
        }
    }

    @Override
    public boolean onError(NetworkEvent event) {
        LoadingUtil.dismiss();
        return false;
    }

}
