/*
 * Shows a quotation screen made of a header with three index tabs and an expandable list of six
 * ranking groups, all filled by sort requests sent through MyStockManager. Expanding a group sets
 * its flag in groupExpandedMap, calls getAllData and re-registers a repeating SortRequest with
 * RequestSender. getAllData always requests the index quotes, then one ranking for each group
 * whose flag is true. dataHandler matches each reply's event id against the stored request ids,
 * writes the rows into that group's list, and then refreshes either the header tabs or the list
 * adapter; tapping a tab opens the stock stored in its tag.
 */
package com.wellebex.winner.pazq.pingan.activity.quotations;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.packet.quote.macs.MacsSortPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.StockListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.quote.sort.SortRequest;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.adapter.HKQuotationsAdapter;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.data.MyStockManager;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.reflashlistview.ReflashExpandableListView;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.ChangeFormatUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for the three header tabs and its own pull-to-refresh
 * listener for the list.
 */
public class HKStocksQuotationsActivity extends PABaseActivity implements View.OnClickListener, ReflashExpandableListView.IMyReflashListViewListener {

    /**
     * Created once, on the first startTimer call, and reused after that; startTimer and stopTimer
     * only add it to or remove it from RequestSender's automatic requests.
     */
    protected SortRequest refreshTask = null;
    /**
     * Created on the thread that builds the activity; it runs the delayed pull-to-refresh work and
     * the header update posted from dataHandler.
     */
    private Handler handler = new Handler();
    private ReflashExpandableListView listView = null;
    /**
     * Holds the header layouts l1, l2 and l3 in that order. Entry i of the chosen index rows is
     * drawn into tab i, which also gets a {info, name} tag for onClick.
     */
    private List<View> tabViews = new ArrayList();
    private HKQuotationsAdapter adapter;

    private List<Map<String, String>> indexData = new ArrayList();//大盘指数
    /**
     * The six group lists are handed to the adapter by reference in onCreate, so dataHandler
     * changes them in place and notifyDataSetChanged then shows the new rows. Swapping in a new
     * list object would detach it from the adapter. indexData is not given to the adapter and only
     * feeds the header.
     */
    private List<Map<String, String>> gainersData = new ArrayList();//涨幅 开始
    private List<Map<String, String>> losersData = new ArrayList();//跌幅
    private List<Map<String, String>> amountData = new ArrayList();//成交额
    private List<Map<String, String>> sectorData = new ArrayList();//板块指数
    private List<Map<String, String>> etfData = new ArrayList();//ETF指数
    private List<Map<String, String>> turnoverData = new ArrayList();//成交额增长  结束
    /**
     * One StockInfo per header tab, kept in tab order by refreshDisplayRunnable and handed to the
     * user data store before a stock page opens.
     */
    private List<StockInfo> stockList = new ArrayList();  //指数的股票列表

    /**
     * Each of these ids holds the value returned by the latest request of its kind. dataHandler
     * compares the reply's event id with them in this order; a reply to an older request of the
     * same kind no longer matches and is written into no list.
     */
    private int indexRequestId;//大盘指数
    private int gainersRequestId;//涨幅
    private int losersRequestId; //跌幅
    private int amountRequestId; //成交额
    private int sectorRequestId; //板块指数
    private int etfRequestId;//ETF指数
    private int turnoverRequestId;//成交额增长

    /**
     * Key is the group position, 0 to 5, and the value is whether that group counts as expanded.
     * getAllData reads it to decide which rankings to request.
     */
    private Map<Integer, Boolean> groupExpandedMap = new HashMap();

    /**
     * The expandGroup calls below run before the expand listener is set, so they send no requests
     * and start no timer; their flags come from initViews3, which must run first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hq_gg_activity);

        listView = (ReflashExpandableListView) findViewById(R.id.main_expandablelistview);
        adapter = new HKQuotationsAdapter(this);
        listView.setAdapter(adapter);

        LayoutInflater mlf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = mlf.inflate(R.layout.hq_gg_header, null);
        // Passing null hides the default expand indicator of each group row.
        listView.setGroupIndicator(null);
        listView.addHeaderView(headerView);
        // Routes pull-to-refresh to onRefresh and load-more to onLoadMore.
        listView.setXListViewListener(this);
        listView.setOverScrollMode(ReflashExpandableListView.OVER_SCROLL_NEVER);

        initViews3();

        // In single-group mode only group 0 opens. Otherwise all six open, which matches the flags
        // that initViews3 seeded.
        if (!QuotationsActivity.getDefaultExpendsAll()) {
            listView.expandGroup(0);
        } else {
            listView.expandGroup(0);
            listView.expandGroup(1);
            listView.expandGroup(2);
            listView.expandGroup(3);
            listView.expandGroup(4);
            listView.expandGroup(5);
        }

        ((RelativeLayout) findViewById(R.id.gg_content)).setBackgroundColor(0xFF000000);

        // The adapter keeps these same list objects, so later replies reach the screen without
        // calling the setters again.
        adapter.setGainersData(gainersData);
        adapter.setLosersData(losersData);
        adapter.setAmountData(amountData);
        adapter.setSectorData(sectorData);
        adapter.setEtfData(etfData);
        adapter.setTurnoverData(turnoverData);

        // All three tabs send clicks to onClick, which reads the tab's tag. Until
        // refreshDisplayRunnable has set a tag, getTag returns null and the click does nothing.
        LinearLayout ll = (LinearLayout) headerView.findViewById(R.id.l1);
        LinearLayout ll2 = (LinearLayout) headerView.findViewById(R.id.l2);
        LinearLayout ll3 = (LinearLayout) headerView.findViewById(R.id.l3);
        ll.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);

        // The order added here decides which index each tab shows: entry 0 of the chosen rows goes
        // to l1, and so on.
        tabViews.add(headerView.findViewById(R.id.l1));
        tabViews.add(headerView.findViewById(R.id.l2));
        tabViews.add(headerView.findViewById(R.id.l3));

        // Clearing the flag on collapse stops getAllData from requesting this group on later timer
        // ticks.
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {
                groupExpandedMap.put(i, false);
            }
        });

        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                // Runs only when the group was not already flagged. In single-group mode every
                // other flagged group is collapsed first, and the collapse listener clears its
                // flag. Example: group 0 is open and the user opens group 3, so group 0 collapses,
                // flag 3 becomes true, and getAllData requests the index and the sector ranking
                // only.
                if (!groupExpandedMap.get(i)) {
                    if (!QuotationsActivity.getDefaultExpendsAll()) {
                        int s = groupExpandedMap.size();
                        for (int n = 0; n < s; n++) {
                            if (groupExpandedMap.get(n)) {
                                listView.collapseGroup(n);
                            }
                        }
                    }
                    // The flag must be set before getAllData, or the newly opened group would not
                    // be requested.
                    groupExpandedMap.put(i, true);
                    getAllData();
                    // Re-registers the repeating request so the opened groups keep refreshing.
                    startTimer();

                }
            }
        });
    }

    /**
     * All six group flags are seeded to match the groups expanded in onCreate before any expand or
     * collapse happens. The listeners
     * and getAllData read these entries directly, so each index from 0 to 5 must be present.
     */
    private void initViews3() {
        groupExpandedMap.put(0, true);
        groupExpandedMap.put(1, QuotationsActivity.getDefaultExpendsAll());
        groupExpandedMap.put(2, QuotationsActivity.getDefaultExpendsAll());
        groupExpandedMap.put(3, QuotationsActivity.getDefaultExpendsAll());
        groupExpandedMap.put(4, QuotationsActivity.getDefaultExpendsAll());
        groupExpandedMap.put(5, QuotationsActivity.getDefaultExpendsAll());
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        // This screen uses the header tabs instead of the base title bar.
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // After 2000 ms it requests fresh data and closes the refresh header; it does not wait for
        // the replies. The refresh time label is set at once in HH:mm:ss form, for example
        // 09:30:05.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAllData();
                listView.stopRefresh();
            }
        }, 2000);

        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "HH:mm:ss");
        String date = sDateFormat.format(new Date());
        listView.setRefreshTime(date);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Removes the registered task before adding it again, so repeated group expands keep re-using
     * the single task object. The task's Runnable calls getAllData.
     */
    public void startTimer() {
        if (refreshTask != null) {
            RequestSender.removeAutoRequest(refreshTask);
        }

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
     * Leaves refreshTask set, so a later startTimer removes it and registers the same object
     * again.
     */
    public void stopTimer() {
        if (refreshTask != null) {
            RequestSender.removeAutoRequest(refreshTask);
        }
    }


    /**
     * Sends the index request and then one request per true flag, storing each returned id for
     * dataHandler. Example: flags 0 and 5 true and the rest false give three requests, for the
     * index, gainers and turnover. The loop reads keys 0 to size-1, so every key in that range
     * must exist in groupExpandedMap.
     */
    public void getAllData() {
        //获取大盘指数数据
        indexRequestId = requestIndexQuotes();
        //判断6组数据看哪一个展开
        int s = groupExpandedMap.size();
        for (int i = 0; i < s; i++) {
            if (groupExpandedMap.get(i)) {
                switch (i) {
                    case 0:
                        gainersRequestId = requestGainersQuotes();
                        break;
                    case 1:
                        losersRequestId = requestLosersQuotes();
                        break;
                    case 2:
                        amountRequestId = requestAmountQuotes();
                        break;
                    case 3:
                        sectorRequestId = requestSectorQuotes();
                        break;
                    case 4:
                        etfRequestId = requestEtfQuotes();
                        break;
                    case 5:
                        turnoverRequestId = requestTurnoverQuotes();
                        break;
                }
            }
        }
    }

    //行情请求的字段
    private byte fieldIds[] = {1, 49, 2, 50, 14, 12, 47, 48, 51};

    /**
     * Asks for the three fixed codes with count 5 and a new MyStockManager. Replies come through
     * dataHandler, and the returned id lets it tell this reply apart from the rankings.
     */
    private int requestIndexQuotes() {
        int marketType = -1;
        MyStockManager MyStockManager1 = new MyStockManager();
        short begin = 0;
        short count = 5;
        int sequenceId = 10057;
        byte upDownType = 1;
        ArrayList<String> codeList = new ArrayList<String>();
        codeList.add("8960-HSI");
        codeList.add("8960-HZ5014");
        codeList.add("8960-HZ5015");
        return MyStockManager1.request(marketType, begin, count, sequenceId, upDownType, fieldIds, codeList, dataHandler);

    }

    //涨幅的行情请求接口
    private int requestGainersQuotes() {
        // Uses the same market value as requestLosersQuotes and differs from it only in
        // upDownType, which is 1 here and 0 there.
        int marketType = 8451;
        MyStockManager MyStockManager1 = new MyStockManager();
        short begin = 0;
        short count = 10;
        int sequenceId = 10057;
        byte upDownType = 1;
        return MyStockManager1.request(marketType, begin, count, sequenceId, upDownType, fieldIds, null, dataHandler);
    }

    //跌幅的行情请求接口
    private int requestLosersQuotes() {
        int marketType = 8451;
        MyStockManager MyStockManager1 = new MyStockManager();
        short begin = 0;
        short count = 10;
        int sequenceId = 10057;
        byte upDownType = 0;
        return MyStockManager1.request(marketType, begin, count, sequenceId, upDownType, fieldIds, null, dataHandler);
    }

    //成交额的行情请求接口
    private int requestAmountQuotes() {
        // Uses the same market value and upDownType as the gainers request, but a different
        // sequenceId.
        int marketType = 8451;
        MyStockManager MyStockManager1 = new MyStockManager();
        short begin = 0;
        short count = 10;
        int sequenceId = 10067;
        byte upDownType = 1;
        return MyStockManager1.request(marketType, begin, count, sequenceId, upDownType, fieldIds, null, dataHandler);
    }

    //板块指数的接口
    private int requestSectorQuotes() {
        // requestSectorQuotes, requestEtfQuotes and requestTurnoverQuotes share one market value
        // and repeat the pattern of the three rankings above: the two with sequenceId 10057 differ
        // only in upDownType, and turnover uses 10067.
        int marketType = 8704;
        MyStockManager MyStockManager1 = new MyStockManager();
        short begin = 0;
        short count = 10;
        int sequenceId = 10057;
        byte upDownType = 1;
        return MyStockManager1.request(marketType, begin, count, sequenceId, upDownType, fieldIds, null, dataHandler);
    }

    //ETF指数的接口
    private int requestEtfQuotes() {
        int marketType = 8704;
        MyStockManager MyStockManager1 = new MyStockManager();
        short begin = 0;
        short count = 10;
        int sequenceId = 10057;
        byte upDownType = 0;
        return MyStockManager1.request(marketType, begin, count, sequenceId, upDownType, fieldIds, null, dataHandler);
    }

    //成交额 的接口
    private int requestTurnoverQuotes() {
        int marketType = 8704;
        MyStockManager MyStockManager1 = new MyStockManager();
        short begin = 0;
        short count = 10;
        int sequenceId = 10067;
        byte upDownType = 1;
        return MyStockManager1.request(marketType, begin, count, sequenceId, upDownType, fieldIds, null, dataHandler);
    }

    /**
     * Created on the activity's thread, so handleMessage runs there. A non-zero return code only
     * reaches QuotationsActivity.error, and no list changes. Otherwise the body is parsed as a
     * MacsSortPacket whose getDataSize rows are copied into the list picked by the event id.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ((msg != null) && (msg.obj != null)) {
                Object obj = msg.obj;
                NetworkEvent event = (NetworkEvent) obj;
                if (event.getReturnCode() != 0) {
                    QuotationsActivity.error(event);
                } else {
                    QuotationsActivity.success(event);
                    MacsSortPacket macsSortPacket = new MacsSortPacket(event.getMessageBody());
                    int count = macsSortPacket.getDataSize();
                    int requestID = event.getEventId();
                    // Rows are matched to the list by position. A row below the current list size
                    // updates the existing map in place, and any further row is appended. The list
                    // never shrinks, so if 3 maps are stored and a reply has 2 rows, the third map
                    // keeps its old values.
                    if (indexRequestId == requestID) {
                        byte temp_fieldIds[] = {0, 2, 3, 4};
                        int c1 = indexData.size();
                        for (int i = 0; i < count; i++) {
                            macsSortPacket.setIndex(i);
                            StockListAdapter.QuoteItem[] temp = ChangeFormatUtil.toQuoteItems(macsSortPacket, temp_fieldIds);
                            if (i < c1) {
                                Map temp_index = indexData.get(i);
                                CodeInfo si = macsSortPacket.getCodeInfo();
                                // The info value is the code type, a dash and the code.
                                // refreshDisplayRunnable and onClick later pass this same form to
                                // new CodeInfo(String).
                                temp_index.put("info", si.getCodeType()
                                        + "-" + si.getCode());
                                temp_index.put("name", temp[0].getText());
                                temp_index.put("currentlevel", temp[1].getText());
                                temp_index.put("updownvalue", temp[2].getText());
                                temp_index.put("updownrange", temp[3].getText());
                                // The color of the level item is kept as a decimal string, which
                                // refreshDisplayRunnable turns back into an int with
                                // Integer.parseInt.
                                temp_index.put("color", temp[1].getColor() + "");
                            } else {
                                Map<String, String> temp_data = new HashMap();
                                CodeInfo si = macsSortPacket.getCodeInfo();
                                temp_data.put("info", si.getCodeType()
                                        + "-" + si.getCode());
                                temp_data.put("name", temp[0].getText());
                                temp_data.put("currentlevel", temp[1].getText());
                                temp_data.put("updownvalue", temp[2].getText());
                                temp_data.put("updownrange", temp[3].getText());
                                temp_data.put("color", temp[1].getColor() + "");
                                indexData.add(temp_data);
                            }
                        }
                    } else if (gainersRequestId == requestID) {
                        // The four items fill name, code, new_price and updownrange; the color
                        // comes from the updownrange item.
                        byte temp_fieldIds[] = {0, 1, 2, 4};
                        int c1 = gainersData.size();
                        for (int i = 0; i < count; i++) {
                            macsSortPacket.setIndex(i);
                            StockListAdapter.QuoteItem[] temp = ChangeFormatUtil.toQuoteItems(macsSortPacket, temp_fieldIds);
                            CodeInfo si = macsSortPacket.getCodeInfo();
                            if (i < c1) {
                                Map temp_index = gainersData.get(i);
                                temp_index.put("info", si.getCodeType()
                                        + "-" + si.getCode());
                                temp_index.put("name", temp[0].getText());
                                temp_index.put("code", temp[1].getText());
                                temp_index.put("new_price", temp[2].getText());
                                temp_index.put("updownrange", temp[3].getText());
                                temp_index.put("color", temp[3].getColor() + "");
                            } else {
                                Map<String, String> temp_data = new HashMap();
                                temp_data.put("info", si.getCodeType()
                                        + "-" + si.getCode());
                                temp_data.put("name", temp[0].getText());
                                temp_data.put("code", temp[1].getText());
                                temp_data.put("new_price", temp[2].getText());
                                temp_data.put("updownrange", temp[3].getText());
                                temp_data.put("color", temp[3].getColor() + "");
                                gainersData.add(temp_data);
                            }
                        }
                    } else if (losersRequestId == requestID) {
                        // Fills the same keys from the same field ids as the gainers branch, so
                        // the adapter can draw both groups the same way.
                        byte temp_fieldIds[] = {0, 1, 2, 4};
                        int c1 = losersData.size();
                        for (int i = 0; i < count; i++) {
                            macsSortPacket.setIndex(i);
                            StockListAdapter.QuoteItem[] temp = ChangeFormatUtil.toQuoteItems(macsSortPacket, temp_fieldIds);
                            CodeInfo si = macsSortPacket.getCodeInfo();
                            if (i < c1) {
                                Map temp_index = losersData.get(i);;
                                temp_index.put("info", si.getCodeType()
                                        + "-" + si.getCode());
                                temp_index.put("name", temp[0].getText());
                                temp_index.put("code", temp[1].getText());
                                temp_index.put("new_price", temp[2].getText());
                                temp_index.put("updownrange", temp[3].getText());
                                temp_index.put("color", temp[3].getColor() + "");
                            } else {
                                Map<String, String> temp_data2 = new HashMap();
                                temp_data2.put("info", si.getCodeType()
                                        + "-" + si.getCode());
                                temp_data2.put("name", temp[0].getText());
                                temp_data2.put("code", temp[1].getText());
                                temp_data2.put("new_price", temp[2].getText());
                                temp_data2.put("updownrange", temp[3].getText());
                                temp_data2.put("color", temp[3].getColor() + "");
                                losersData.add(temp_data2);
                            }
                        }
                    } else if (amountRequestId == requestID) {
                        // Field 7 supplies the fourth item, stored under updownrange, and this
                        // branch writes no color key.
                        byte temp_fieldIds[] = {0, 1, 2, 7};
                        int c1 = amountData.size();
                        for (int i = 0; i < count; i++) {
                            macsSortPacket.setIndex(i);
                            StockListAdapter.QuoteItem temp[] = ChangeFormatUtil.toQuoteItems(macsSortPacket, temp_fieldIds);
                            CodeInfo si = macsSortPacket.getCodeInfo();
                            if (i < c1) {
                                Map temp_index = amountData.get(i);;
                                temp_index.put("info", si.getCodeType()
                                        + "-" + si.getCode());
                                temp_index.put("name", temp[0].getText());
                                temp_index.put("code", temp[1].getText());
                                temp_index.put("new_price", temp[2].getText());
                                temp_index.put("updownrange", temp[3].getText());
                            } else {
                                Map temp_index = new HashMap();
                                temp_index.put("info", si.getCodeType()
                                        + "-" + si.getCode());
                                temp_index.put("name", temp[0].getText());
                                temp_index.put("code", temp[1].getText());
                                temp_index.put("new_price", temp[2].getText());
                                temp_index.put("updownrange", temp[3].getText());
                                amountData.add(temp_index);
                            }
                        }
                    } else if (sectorRequestId == requestID) {
                        // Fills the same keys and color source as the gainers branch.
                        byte temp_fieldIds[] = {0, 1, 2, 4};
                        int c1 = sectorData.size();
                        for (int i = 0; i < count; i++) {
                            macsSortPacket.setIndex(i);
                            StockListAdapter.QuoteItem temp[] = ChangeFormatUtil.toQuoteItems(macsSortPacket, temp_fieldIds);
                            CodeInfo si = macsSortPacket.getCodeInfo();
                            if (i < c1) {
                                Map temp_index = sectorData.get(i);;
                                temp_index.put("info", si.getCodeType()
                                        + "-" + si.getCode());
                                temp_index.put("name", temp[0].getText());
                                temp_index.put("code", temp[1].getText());
                                temp_index.put("new_price", temp[2].getText());
                                temp_index.put("updownrange", temp[3].getText());
                                temp_index.put("color", temp[3].getColor() + "");
                            } else {
                                Map<String, String> temp_index = new HashMap();
                                temp_index.put("info", si.getCodeType()
                                        + "-" + si.getCode());
                                temp_index.put("name", temp[0].getText());
                                temp_index.put("code", temp[1].getText());
                                temp_index.put("new_price", temp[2].getText());
                                temp_index.put("updownrange", temp[3].getText());
                                temp_index.put("color", temp[3].getColor() + "");
                                sectorData.add(temp_index);
                            }
                        }
                    } else if (etfRequestId == requestID) {
                        // Fills the same keys and color source as the sector branch.
                        byte temp_fieldIds[] = {0, 1, 2, 4};
                        int c1 = etfData.size();
                        for (int i = 0; i < count; i++) {
                            macsSortPacket.setIndex(i);
                            StockListAdapter.QuoteItem temp[] = ChangeFormatUtil.toQuoteItems(macsSortPacket, temp_fieldIds);
                            CodeInfo si = macsSortPacket.getCodeInfo();
                            if (i < c1) {
                                Map temp_index = etfData.get(i);;
                                temp_index.put("info", si.getCodeType()
                                        + "-" + si.getCode());
                                temp_index.put("name", temp[0].getText());
                                temp_index.put("code", temp[1].getText());
                                temp_index.put("new_price", temp[2].getText());
                                temp_index.put("updownrange", temp[3].getText());
                                temp_index.put("color", temp[3].getColor() + "");
                            } else {
                                Map<String, String> temp_index = new HashMap();
                                temp_index.put("info", si.getCodeType()
                                        + "-" + si.getCode());
                                temp_index.put("name", temp[0].getText());
                                temp_index.put("code", temp[1].getText());
                                temp_index.put("new_price", temp[2].getText());
                                temp_index.put("updownrange", temp[3].getText());
                                temp_index.put("color", temp[3].getColor() + "");
                                etfData.add(temp_index);
                            }
                        }
                    } else if (turnoverRequestId == requestID) {
                        // Follows the amount branch, with field 7 as the fourth item and no color
                        // key.
                        byte temp_fieldIds[] = {0, 1, 2, 7};
                        int c1 = turnoverData.size();
                        for (int i = 0; i < count; i++) {
                            macsSortPacket.setIndex(i);
                            StockListAdapter.QuoteItem temp[] = ChangeFormatUtil.toQuoteItems(macsSortPacket, temp_fieldIds);
                            CodeInfo si = macsSortPacket.getCodeInfo();
                            if (i < c1) {
                                Map temp_index = turnoverData.get(i);;
                                temp_index.put("info", si.getCodeType()
                                        + "-" + si.getCode());
                                temp_index.put("name", temp[0].getText());
                                temp_index.put("code", temp[1].getText());
                                temp_index.put("new_price", temp[2].getText());
                                temp_index.put("updownrange", temp[3].getText());
                            } else {
                                Map<String, String> temp_index = new HashMap();
                                temp_index.put("info", si.getCodeType()
                                        + "-" + si.getCode());
                                temp_index.put("name", temp[0].getText());
                                temp_index.put("code", temp[1].getText());
                                temp_index.put("new_price", temp[2].getText());
                                temp_index.put("updownrange", temp[3].getText());
                                turnoverData.add(temp_index);
                            }
                        }
                    }

                    // Index replies update the header through refreshDisplayRunnable. Every other
                    // reply, including one that matched no stored id, redraws the list through
                    // notifyDataSetChanged.
                    if (requestID == indexRequestId) {
                        handler.post(refreshDisplayRunnable);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.requestLayout();
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Picks up to three index rows and orders them into fixed tab slots by name. A row matching
     * the first literal goes to slot one, a row matching the second literal is renamed and goes to
     * slot three, and any other row is renamed to the third label and goes to slot two. Example:
     * rows [A, X, Y], where X matches the first literal and Y the second, give tabs X, A and Y.
     * The renaming writes into indexData, and the next index reply restores the packet's name.
     */
    Runnable refreshDisplayRunnable = new Runnable() {
        @Override
        public void run() {
            List<Map<String, String>> tempData = new ArrayList();
            //单独处理大盘指数数据，拿出恒生指数、国企指数、中资指数显示
            Map<String, String> map1 = null, map2 = null, map3 = null;
            // Returns before any index reply has filled indexData, leaving the tabs and their tags
            // unset.
            if ((indexData == null) || (tabViews == null) || (indexData.size() == 0)) {
                return;
            }
            int size = indexData.size();
            // At most three rows are used because the header has three tabs.
            if (size > 3) {
                size = 3;
            }
            for (int i = 0; i < size; i++) {
                Map<String, String> map = indexData.get(i);
                if (map.get("name").equalsIgnoreCase("恒生指数")) {
                    map1 = map;
                } else if (map.get("name").equalsIgnoreCase("恒生中资指数")) {
                    map.put("name", "中资指数");
                    map3 = map;
                } else {
                    map.put("name", "国企指数");
                    map2 = map;
                }
            }

            if (map1 != null) {
                tempData.add(map1);
            }

            if (map2 != null) {
                tempData.add(map2);
            }

            if (map3 != null) {
                tempData.add(map3);
            }

            if ((tempData == null) || (tabViews == null) || (tempData.size() == 0)) {
                return;
            }

            // Updates only as many tabs as there are chosen rows. If only two rows were picked,
            // tab 2 keeps its earlier text and tag.
            int c = Math.min(tabViews.size(), tempData.size());
            for (int i = 0; i < c; i++) {
                Map<String, String> tmpMap = tempData.get(i);
                CodeInfo codeInfo = new CodeInfo(tmpMap.get("info"));
                String stockName = tmpMap.get("name");

                // stockList is refilled by position, like the group lists, so entry i always
                // matches tab i.
                int tmp = stockList.size();

                if (i < tmp) {
                    StockInfo stock = stockList.get(i);
                    stock.setCodeInfo(codeInfo);
                    stock.setStockName(stockName);
                } else {
                    StockInfo stock = new StockInfo();
                    stock.setCodeInfo(codeInfo);
                    stock.setStockName(stockName);
                    stockList.add(stock);
                }

                View tmpView = tabViews.get(i);

                TextView tv = (TextView) tmpView.findViewById(R.id.name);
                tv.setText(tmpMap.get("name"));

                TextView tv2 = (TextView) tmpView.findViewById(R.id.currlevel);
                tv2.setText(tmpMap.get("currentlevel"));

                TextView tv4 = (TextView) tmpView.findViewById(R.id.zdz);
                String updownvalue = tmpMap.get("updownvalue");
                tv4.setText(updownvalue);

                TextView tv5 = (TextView) tmpView.findViewById(R.id.zdf);
                String updownrage = tmpMap.get("updownrange");
                // A value that starts or ends with "-", or already starts with "+", is shown as it
                // is. Otherwise a "+" is added.
                if (updownrage.startsWith("-") || updownrage.endsWith("-") || updownrage.startsWith("+")) {
                    if (tv5 != null) {
                        tv5.setText(updownrage);
                    }
                } else {
                    if (tv5 != null) {
                        tv5.setText("+" + updownrage);
                    }
                }

                // Parses the decimal color stored by dataHandler; a missing or non-numeric value
                // would make parseInt throw.
                String cor = tmpMap.get("color");
                int color = Integer.parseInt(cor);

                // Color.rgb(226, 35, 62) is the same ARGB value as 0xffe2233e (0xe2 is 226, 0x23
                // is 35, 0x3e is 62), and the same holds for the second pair, so the level text
                // always gets the parsed color.
                if (color == 0xffe2233e) {
                    tv2.setTextColor(Color.rgb(226, 35, 62));
                } else if (color == 0xff00ba50) {
                    tv2.setTextColor(Color.rgb(0, 186, 80));
                } else {
                    tv2.setTextColor(color);
                }
                // The tag holds info and the displayed, possibly renamed, name in the order
                // onClick reads them: index 0 and then index 1.
                String[] tag = {tempData.get(i).get("info"), tempData.get(i).get("name")};
                tabViews.get(i).setTag(tag);
            }
        }
    };

    @Override
    public void onClick(View view) {
        String[] data = (String[]) view.getTag();
        if (data == null || data.length == 0) {
            return;
        }
        CodeInfo codeInfo = new CodeInfo(data[0]);
        openStock(codeInfo, data[1]);

    }

    /**
     * Stops if the name or the parsed code is blank. Otherwise it saves the header's stockList in
     * the user data store and opens the stock page with the fixed "1-6" argument.
     */
    protected void openStock(CodeInfo info, String name) {
        StockInfo stock = new StockInfo();
        stock.setCodeInfo(info);
        stock.setStockName(name);

        if (StringUtils.isBlank(stock.getStockName())
                || StringUtils.isBlank(stock.getCodeInfo().getCode())) {
            return;
        }
        if (stockList != null) {
            PASApplication.getInstance2().getUserDataStore().setStocks(stockList);
        }
        PageNavigator.openStockPage(this, "1-6", stock);
    }
}
