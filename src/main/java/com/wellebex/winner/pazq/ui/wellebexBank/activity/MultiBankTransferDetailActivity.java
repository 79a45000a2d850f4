/*
 * Lists transfer records for the date range chosen in the inherited date picker, using a
 * BankFlowAdapter. The query is sent once on the first resume and again whenever the base class
 * calls loadSearchData. A network event with function ID 9605, the same value set as requestId in
 * onCreate, rebuilds the three-column table header after the base class has handled the event.
 * Tapping a row turns its name and value maps into a list and shows them in a centred popup.
 */
package com.wellebex.winner.pazq.ui.wellebexBank.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.view.MarqueeTextView;
import com.wellebex.winner.pazq.ui.common.view.PAListView;
import com.wellebex.winner.pazq.ui.common.widget.PAPopupWindow;
import com.wellebex.winner.pazq.ui.wellebexBank.adapter.BankDetailAdapter;
import com.wellebex.winner.pazq.ui.wellebexBank.adapter.BankFlowAdapter;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiBankTransferDetailActivity extends com.wellebex.winner.pazq.ui.trade.activity.ListViewWithDatePickerActivity
        implements AdapterView.OnItemClickListener {

    private TradeListAdapter bankFlowAdapter;
    /**
     * Keeps 1 when there is no session; otherwise it is replaced by the session's trade-type value
     * in onCreate.
     */
    private int tradeType = 1;
    /**
     * Makes onResume query only on the first resume, not each time the screen returns.
     */
    private boolean firstResume = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PASApplication.getInstance2().getAppConfig().getSession() != null) {
            tradeType = PASApplication.getInstance2().getAppConfig().getSession().getTradeType().getTypeValue();
        }
        requestId = 9605;
        datePicker.setVisibility(View.VISIBLE);
        listView.setEmptyText(R.string.multibank_transfer_detail_empty_msg);

        listView.setOnItemClickListener(this);
    }

    @Override
    public void loadSearchData() {

        queryTransferDetail();
    }

    @Override
    public TradeListAdapter getAdapter() {
        // Each call creates a new adapter and keeps a reference to it in bankFlowAdapter.
        bankFlowAdapter = new BankFlowAdapter(this, null);
        return bankFlowAdapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            queryTransferDetail();
            firstResume = false;
        }
    }

    /**
     * 按所选日期区间查询转账明细
     */
    private void queryTransferDetail() {
        LoadingUtil.showLoading(this);
        // Removes every "-", so a dash-separated date from the picker is sent as digits only.
        String beginDate = datePicker.getBeginDate().replaceAll("-", "");
        String endDate = datePicker.getEndDate().replaceAll("-", "");
        TradeRequests.queryDetail(beginDate, endDate, this);
    }

    @Override
    public void onNetworkEvent(NetworkEvent error) {
        super.onNetworkEvent(error);

        int requestId = error.getFunctionId();
        switch (requestId) {
            case 9605:
                LayoutInflater inflater = LayoutInflater.from(this);
                View headerView = inflater.inflate(R.layout.trade_query_three_column_header, null);
                MarqueeTextView tablehead_title1 = (MarqueeTextView) headerView
                        .findViewById(R.id.tablethlabel1);
                MarqueeTextView tablehead_title2 = (MarqueeTextView) headerView
                        .findViewById(R.id.tablethlabel2);
                MarqueeTextView tablehead_title3 = (MarqueeTextView) headerView
                        .findViewById(R.id.tablethlabel3);
                TradeQueryResult result = new TradeQueryResult(error.getMessageBody());
                int[] reportHeader = result.getTitleIndexes();
                if (reportHeader != null) {
                    String[] titles = new String[reportHeader.length];
                    for (int i = 0; i < reportHeader.length; i++) {
                        titles[i] = result.getTitle(reportHeader[i]);
                    }
                    // Pairs six titles into three columns, so titles A to F become "A/B", "C/D"
                    // and "E/F". This needs at least six indexes, or the array access throws.
                    String[] titleNames = {titles[0] + "/" + titles[1], titles[2] + "/"
                            + titles[3], titles[4] + "/" + titles[5]
                    };
                    tablehead_title1.setText(titleNames[0]);
                    tablehead_title2.setText(titleNames[1]);
                    tablehead_title3.setText(titleNames[2]);

                }
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                headerView.setLayoutParams(params);
                // The header row is shown only when the result has title indexes; otherwise it is
                // hidden.
                if (reportHeader != null) {
                    listHead.setVisibility(View.VISIBLE);
                    listHead.setHeadView(headerView);
                } else {
                    listHead.setVisibility(View.GONE);
                }

                break;
        }
    }

    @Override
    public boolean onError(NetworkEvent error) {
        LoadingUtil.dismiss();
        // Giving the adapter a result built from null clears the list after a failed query.
        adapter.setQueryResult(new TradeQueryResult(null));
        return true;

    }

    /**
     * 列表项监听事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView lv = (ListView) parent;
        // Each row holds a "name" map and a "value" map, keyed by the same 1-based column number.
        Map<String, Map<Integer, String>> data = (Map<String, Map<Integer, String>>) lv
                .getItemAtPosition(position);

        if (data != null) {
            List<Map<String, String>> mapData = new ArrayList<Map<String, String>>();
            Map<Integer, String> nameMap = data.get("name");
            Map<Integer, String> valueMap = data.get("value");
            if (nameMap != null) {
                Map<String, String> map;
                // Keys run from 1 to the size of the name map, so three names produce rows for
                // keys 1, 2 and 3.
                for (int i = 1; i <= nameMap.size(); i++) {
                    map = new HashMap<String, String>();
                    map.put("name", nameMap.get(i));
                    map.put("value", valueMap.get(i));
                    mapData.add(map);
                }
            }
            // The popup opens even when there is no name map, with an empty list.
            showDetailPopup(mapData);
        }

    }

    /**
     * 显示详细popup
     *
     * @param data 数据
     */
    private void showDetailPopup(List<Map<String, String>> data) {

        final View layout = getLayoutInflater().inflate(
                R.layout.trade_list_item_detail_window, null);
        TextView title = layout.findViewById(R.id.title_tv);
        // The heading is the inherited currentTitle followed by "详情".
        title.setText(currentTitle + "详情");
        Button finishPop = layout.findViewById(R.id.close_btn);
        PAListView listView = layout.findViewById(R.id.listview);
        final PAPopupWindow paPopupWindow = new PAPopupWindow(this);

        finishPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while the popup is showing.
                if (paPopupWindow != null && paPopupWindow.isShowing()) {
                    paPopupWindow.dismiss();
                }
            }
        });

        float WIN_HEIGHT = 440;
		float WIN_WIDTH = 300;

        // The 300 × 440 dp size is converted to pixels before it is applied.
        paPopupWindow.setWidth(StringUtil.dip2px(WIN_WIDTH));
        paPopupWindow.setHeight(StringUtil.dip2px(WIN_HEIGHT));
        paPopupWindow.setTouchable(true);

        BankDetailAdapter bankListDetailListViewAdapter = new BankDetailAdapter(this, data);
        listView.setAdapter(bankListDetailListViewAdapter);

        paPopupWindow.setContentView(layout);
        // Anchoring on the decor view with CENTER and zero offsets centres the popup in the
        // window.
        paPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
