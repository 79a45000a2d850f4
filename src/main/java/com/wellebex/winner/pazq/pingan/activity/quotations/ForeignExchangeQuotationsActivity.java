/*
 * Shows a black-background list of forex quotes that refreshes on pull-down and, once startTimer
 * is called, on a repeating request. Both paths call getAllData, whose reply reaches dataHandler.
 * On return code 0 the handler rebuilds quoteList in place on the UI thread: it reuses existing
 * row maps by position, appends new ones and trims leftovers, then notifies the adapter.
 * startTimer and stopTimer register and unregister the shared refreshTask with RequestSender, so
 * callers should pair them.
 */
package com.wellebex.winner.pazq.pingan.activity.quotations;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.sdk.common.business.packet.info.AnsInfoRowSet;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.StockListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.quote.sort.SortRequest;
import com.wellebex.winner.pazq.pingan.adapter.QuoteListAdapter;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview.ReflashListView;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.ChangeFormatUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：外汇行情数据界面
 */

@SuppressWarnings("deprecation")
public class ForeignExchangeQuotationsActivity extends PABaseActivity implements ReflashListView.OnRefreshListener {
    private ReflashListView listView;
    private Handler refreshHandler = new Handler();
    private QuoteListAdapter adapter;
    protected SortRequest refreshTask = null;
    private List<Map<String, String>> quoteList = new ArrayList<Map<String, String>>();


    /**
     * Creates the repeating request once and reuses it, so a stopTimer followed by startTimer
     * re-registers the same task object; each run calls getAllData.
     */
    public void startTimer() {
        if (refreshTask == null) {
            refreshTask = new SortRequest(new Runnable() {
                @Override
                public void run() {
                    getAllData();
                }
            }, (short) 1);
        }
        RequestSender.addAutoRequest(refreshTask);
    }

    /**
     * Only unregisters; refreshTask is kept for the next startTimer, and nothing happens if the
     * timer was never started.
     */
    public void stopTimer() {
        if (refreshTask != null) {
            RequestSender.removeAutoRequest(refreshTask);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hq_wh_activity);

        listView = (ReflashListView) findViewById(R.id.waihui_listview);
        LinearLayout content = (LinearLayout) findViewById(R.id.wh_content);
        content.setBackgroundColor(Color.BLACK);
        //上拉加载 设置为false
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The reply handler mutates this same quoteList object in place and then calls
        // notifyDataSetChanged, so the field must not be replaced by a new list instance.
        adapter = new QuoteListAdapter(this);
        adapter.setData(quoteList);
        listView.setAdapter(adapter);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAllData();

                listView.stopRefresh();
            }
        }, 2000);
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");
        String date = sDateFormat.format(new Date());

        listView.setRefreshTime(date);
    }

    @Override
    public void onLoadMore() {
        // 上拉加载操作
    }


    public void getAllData() {
        // Always requests the first 20 rows starting at offset 0; a reply can add rows and drops
        // rows it no longer returns.
        TradeRequestSender.requestForexQuote(dataHandler, 0, 20, null, null, null, null);
    }

    /**
     * Receives forex query replies: a null message or payload is ignored, return code 0 rebuilds
     * the list, and any other code is passed to QuotationsActivity.error.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message != null && message.obj != null) {
                final NetworkEvent event = (NetworkEvent) message.obj;
                switch (event.getReturnCode()) {
                    case 0:
                        QuotationsActivity.success(event);
                        //in case 外汇
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AnsInfoRowSet ansInfoForexQuery = new AnsInfoRowSet(event.getMessageBody());
                                int count = ansInfoForexQuery.getRowCount();
                                for (int i = 0; i < count; i++) {
                                    // setIndex moves the row set's cursor so toQuoteItems converts
                                    // row i; the code reads items 0, 2 and 3, so each converted
                                    // row needs at least four items.
                                    ansInfoForexQuery.setIndex(i);
                                    StockListAdapter.QuoteItem[] temp = ChangeFormatUtil.toQuoteItems(ansInfoForexQuery);
                                    String itemsName = temp[0].getText();
                                    String low1 = temp[3].getSubItems()[0].getText();
                                    String itemPrice = temp[2].getText();
                                    int length = quoteList.size();
                                    // Rows are matched to existing maps by position: with 5 maps
                                    // and a 7-row reply, maps 0 to 4 are overwritten and two new
                                    // maps are appended.
                                    if (i < length) {
                                        // the image is stored as the resource id itself
                                        Map items = quoteList.get(i);
                                        items.put("img", R.drawable.icon_hk);
                                        // The name is item 0's text followed by the first sub-item
                                        // of item 3; when both are empty the name becomes "--",
                                        // and an empty price likewise becomes "--".
                                        if("".equals(itemsName + low1)){
                                            itemsName = "--";
                                            items.put("name", "" + itemsName);
                                        }else{
                                            items.put("name", "" + itemsName + low1);
                                        }
                                        if("".equals(itemPrice)){
                                            itemPrice = "--";
                                            items.put("value", "" + itemPrice);
                                        }else{
                                            items.put("value", "" + itemPrice);
                                        }
                                    } else {
                                        Map items = new HashMap<String, String>();
                                        items.put("img", R.drawable.icon_hk);
                                        if("".equals(itemsName + low1)){
                                            itemsName = "--";
                                            items.put("name", "" + itemsName);
                                        }else{
                                            items.put("name", "" + itemsName + low1);
                                        }
                                        if("".equals(itemPrice)){
                                            itemPrice = "--";
                                        }
                                        items.put("value", "" + itemPrice);
                                        quoteList.add(items);
                                    }
                                }
                                // Trims entries the reply no longer covers, from the end: with 5
                                // maps and a 3-row reply two are removed, and a 0-row reply
                                // empties the list.
                                while (quoteList.size() > count) {
                                    quoteList.remove(quoteList.size() - 1);
                                }
                                listView.requestLayout();
                                adapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    default:
                        QuotationsActivity.error(event);
                        break;
                }
            }
        }
    };
}
