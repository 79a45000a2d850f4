/*
 * Shows a date picker above a trade list. onCreate inflates the layout, sets the list's adapter
 * from getAdapter, and registers itself as the picker's load listener. A network event whose
 * function id matches requestId is wrapped as a TradeQueryResult, stamped with that id and passed
 * to the adapter. Every event and every error first dismisses the loading indicator.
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
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.widget.DateSelectWidget;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeListAdapter;

public class ListViewWithDatePickerActivity extends TradeBaseActivity implements NetworkCallback.NetworkEventListener,
        DateSelectWidget.LoadDataListener {

    protected DateSelectWidget datePicker;

    protected PAListView listView;

    protected ListHeadView listHead;

    protected TradeListAdapter adapter;

    protected int requestId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_with_datepicker);
        initViews2();
    }

    @Override
    public void setTitleView(PATitleView titleView) {
    }

    private void initViews2() {
        datePicker = (DateSelectWidget) findViewById(R.id.datepicker);
        listView = (PAListView) findViewById(R.id.listview);
        listHead = (ListHeadView) findViewById(R.id.listview_head);

        // getAdapter returns null in this class, so the list only gets an adapter when a subclass
        // overrides it.
        adapter = getAdapter();
        listView.setAdapter(adapter);
        datePicker.setListener(this);
    }

    /**
     * Empty here; it is the DateSelectWidget.LoadDataListener method that this activity registers
     * for in initViews2.
     */
    @Override
    public void loadSearchData() {
    }

    public TradeListAdapter getAdapter() {
        return null;
    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        LoadingUtil.dismiss();
        // Events with other function ids are ignored, but they have already closed the loading
        // indicator above.
        if (requestId == event.getFunctionId()) {
            TradeQueryResult tradeResult = new TradeQueryResult(event.getMessageBody());
            tradeResult.setRequestId(requestId);
            adapter.setQueryResult(tradeResult);
        }
    }

    @Override
    public boolean onError(NetworkEvent event) {
        LoadingUtil.dismiss();
        return false;
    }

}
