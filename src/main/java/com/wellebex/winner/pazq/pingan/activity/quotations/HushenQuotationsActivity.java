/*
 * Drives a stock market quotation screen: a header carousel of six index rows above an expandable
 * list of six groups (two sector lists and four ranking lists). getAllData sends one request for
 * the index header plus one request for each group flagged open in groupExpanded. Results come
 * back through myHandler, which routes each reply by message flag or request id into the matching
 * list and then refreshes the header view or the adapter. The header and sector lists are cached
 * as JSON so they can be shown before the first reply arrives. A SortRequest registered with
 * RequestSender repeats getAllData, and pull-to-refresh also triggers it.
 */
package com.wellebex.winner.pazq.pingan.activity.quotations;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.packet.quote.macs.MacsSortPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.StockListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.quote.sort.SortRequest;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.adapter.HushenQuotationsAdapter;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.beans.AppMainConfBean;
import com.wellebex.winner.pazq.pingan.data.MyStockManager;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.view.HqHushenHeadView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.reflashlistview.ReflashExpandableListView;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.ChangeFormatUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HushenQuotationsActivity extends PABaseActivity implements
        View.OnClickListener, ReflashExpandableListView.IMyReflashListViewListener {

    /**
     * Custom pull-to-refresh expandable list; group positions 0 to 5 are the keys used in
     * groupExpanded and in getAllData's switch.
     */
    private ReflashExpandableListView listView = null;
    private HushenQuotationsAdapter adapter;

    /**
     * Open or closed flag per group position 0 to 5, kept in step with the list view by the
     * collapse and expand listeners; getAllData reads it to decide which group requests to send.
     */
    private Map<Integer, Boolean> groupExpanded = new HashMap<Integer, Boolean>();

    /**
     * Row lists, one map per row, handed to the adapter once in onCreate; myHandler only updates
     * or appends entries and never reassigns these fields, then calls notifyDataSetChanged.
     */
    private List<Map<String, String>> riseList, fallList, changeHandList,
            amplitudeList, hyList, gnList;

    /**
     * Index rows for headView; refreshHeadRunnable pushes them only once exactly six rows are
     * present.
     */
    private List<Map<String, String>> headList;

    /**
     * Time of the last index reply, formatted HH:mm:ss in myHandler and persisted by
     * saveUpdateTime.
     */
    private String updateTime;

    /**
     * Ids returned by MyStockManager.request and overwritten on every getAllData; myHandler
     * compares event.getEventId() against them to choose the target list, so a reply whose id
     * matches none of them changes no list.
     */
    private int headRequestId, riseRequestId, fallRequestId,
            changeHandRequestId, amplitudeRequestId;

    /**
     * Built once by startTimer and then only removed from and re-added to RequestSender; its
     * runnable calls getAllData.
     */
    protected SortRequest sortTimer = null;

    private LinearLayout newStocksRoot;

    // 行业数据请求字段
    private byte[] requestFieldIds = { 1, 49, 2, 50, 14, 12, 47, 48, 51, 72 };
    // 行业属性请求字段
    private byte[] hyRequestKey = { 'q', 'r', 'l', 'p', 't', 'n', '1' };

    /**
     * Carousel in the list header that shows headList; tapping dhImage advances it by one item.
     */
    private HqHushenHeadView headView;
    private ImageView dhImage;

    /**
     * Used by saveCache; loadCache and saveUpdateTime fetch the same data manager from the
     * application themselves.
     */
    private CacheManager cacheManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hq_hushen_activity);
        cacheManager = PASApplication.getInstance2().getDataManager();

        listView = (ReflashExpandableListView) findViewById(R.id.main_expandablelistview);
        // Must run before the adapter setters below, because it creates every row list; the sector
        // and header lists may come back filled from cache.
        initViews3();

        adapter = new HushenQuotationsAdapter(this);
        listView.setAdapter(adapter);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and attached as the list's header view; newStocksRoot, dhImage
        // and headView are all looked up inside it.
        View header = inflater.inflate(R.layout.hq_hushen_header, null);

        newStocksRoot = (LinearLayout) header.findViewById(R.id.newStocksRoot);
        // Depends on newStocksRoot having just been assigned.
        updateNewStocksVisibility();

        listView.setGroupIndicator(null); // 去掉分组指示器
        listView.addHeaderView(header);
        // Pull-to-refresh and load-more events from the list now call onRefresh and onLoadMore.
        listView.setXListViewListener(this);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        RelativeLayout root = (RelativeLayout) findViewById(R.id.hs_content);
        root.setBackgroundColor(Color.BLACK);

        // All six flags start true; the branch below then closes in the view or flags closed in
        // the map so the two agree. The expand listener is registered only further down, so these
        // expandGroup calls send no requests.
        initExpandStates();
        // When not expanding all, only group 0 is opened in the view, and groups 1 to 5 are
        // then flagged closed in the map to match.
        if (QuotationsActivity.getDefaultExpendsAll() == false) {
            listView.expandGroup(0);
            for (int n = 1; n < 6; ++n) {
                groupExpanded.put(n, false);
            }
        } else {
            // Expand-all mode: every group is opened, matching the all-true map.
            listView.expandGroup(0);
            listView.expandGroup(1);
            listView.expandGroup(2);
            listView.expandGroup(3);
            listView.expandGroup(4);
            listView.expandGroup(5);
        }
        // The lists are empty or cache-filled at this point; later replies fill them in place.
        adapter.setRiseList(riseList);
        adapter.setFallList(fallList);
        adapter.setChangeHandList(changeHandList);
        adapter.setAmplitudeList(amplitudeList);
        adapter.setHyList(hyList);
        adapter.setGnList(gnList);

        dhImage = (ImageView) header.findViewById(R.id.dh_img);

        RelativeLayout newStocks = (RelativeLayout) findViewById(R.id.newStocks);
        newStocks.setOnClickListener(this);

        // setContext is called before initData.
        headView = (HqHushenHeadView) header.findViewById(R.id.head);
        headView.setContext(this);
        headView.initData();
        dhImage.setOnClickListener(this);
        // Every collapse, from the user or from the expand listener below, clears that group's
        // flag.
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {
                groupExpanded.put(i, false);
            }
        });
        // Does nothing if the group is already flagged open. Otherwise, in single-open mode it
        // collapses every other open group, and each collapse clears its flag through the listener
        // above. For example, with group 2 open, expanding group 4 collapses 2 and flags 4 open;
        // getAllData then requests the index and the change-hand rank, and the timer is
        // re-registered.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                if (!groupExpanded.get(i)) {
                    if (QuotationsActivity.getDefaultExpendsAll() == false) {
                        // Always 6, since initExpandStates fills keys 0 to 5 and only those keys
                        // are ever written.
                        int size = groupExpanded.size();
                        for (int n = 0; n < size; ++n) {
                            if (groupExpanded.get(n)) {
                                listView.collapseGroup(n);
                            }
                        }
                    }
                    groupExpanded.put(i, true);
                    getAllData();
                    startTimer();
                }
            }
        });
    }

    /**
     * The header and two sector lists are restored from cache and fall back to empty lists when
     * nothing is cached; the four rank lists are never cached and always start empty.
     */
    private void initViews3() {
        headList = loadCache("quote_head");
        if (headList == null)
            headList = new ArrayList<Map<String, String>>();
        hyList = loadCache("quote_hy");
        if (hyList == null)
            hyList = new ArrayList<Map<String, String>>();
        gnList = loadCache("quote_gn");
        if (gnList == null)
            gnList = new ArrayList<Map<String, String>>();

        riseList = new ArrayList<Map<String, String>>();
        fallList = new ArrayList<Map<String, String>>();
        changeHandList = new ArrayList<Map<String, String>>();
        amplitudeList = new ArrayList<Map<String, String>>();
    }

    /**
     * Persists the three cached lists and the last update time; saveCache skips an empty list, so
     * a previously stored copy is kept rather than overwritten with nothing.
     */
    public void writerData() {
        saveCache(headList, "quote_head");
        saveCache(hyList, "quote_hy");
        saveCache(gnList, "quote_gn");
        saveUpdateTime();
    }

    /**
     * Stores the list as a JSON string in slot 4 under the given key, the same slot and key that
     * loadCache reads back.
     */
    private void saveCache(List<Map<String, String>> data, String flag) {
        if (data == null || data.size() <= 0)
            return;

        String json = JSONObject.toJSONString(data);
        cacheManager.put(4, flag, json);
    }

    /**
     * Parses the cached JSON back into a list of string maps; initViews3 replaces a null result
     * with an empty list.
     */
    private List<Map<String, String>> loadCache(String flag) {
        CacheManager cacheManager = PASApplication.getInstance2()
                .getDataManager();
        String cacheData = cacheManager.get(4, flag);

        return JSON
                .parseObject(
                        cacheData,
                        new TypeReference<List<Map<String, String>>>() {
                        });
    }

    /**
     * Written to slot 2 under a fixed key that rHeadDataUpdateTimeFromCache reads back.
     */
    private void saveUpdateTime() {
        CacheManager cacheManager = PASApplication.getInstance2()
                .getDataManager();
        cacheManager.put(2, "quote_head_update_time", updateTime);
    }

    /**
     * Shows the cached update time on the refresh header, but only when a time was stored and the
     * list view already exists.
     */
    public void rHeadDataUpdateTimeFromCache() {
        String time = PASApplication
                .getInstance2()
                .getDataManager()
                .get(2, "quote_head_update_time");
        if (time != null && listView != null)
            listView.setRefreshTime(time);
    }

    /**
     * Every key from 0 to 5 must be present, because getAllData and the expand listener unbox map
     * values for each of those positions.
     */
    private void initExpandStates() {
        groupExpanded.put(0, true);
        groupExpanded.put(1, true);
        groupExpanded.put(2, true);
        groupExpanded.put(3, true);
        groupExpanded.put(4, true);
        groupExpanded.put(5, true);
    }

    /**
     * Parses the cached home configuration and reports true when any entry has id 101; a missing
     * or empty configuration gives false.
     */
    private boolean hasNewStocksConfig() {
        boolean has_new_stocks = false;
        String appMainConfStr = PASApplication.getInstance2()
                .getDataManager()
                .get(2, "new_home_config");
        AppMainConfBean appMainConfBean = JSON.parseObject(appMainConfStr,
                AppMainConfBean.class);
        if (appMainConfBean != null
                && appMainConfBean.AppMainConf != null
                && appMainConfBean.AppMainConf.size() > 0) {
            int size = appMainConfBean.AppMainConf.size();
            for (int i = 0; i < size; i++) {
                if (appMainConfBean.AppMainConf.get(i).id == 101)
                    has_new_stocks = true;
            }
        }
        return has_new_stocks;
    }

    /**
     * Shows the new-stocks entry in the header only when the configuration contains it; otherwise
     * the entry takes no space.
     */
    private void updateNewStocksVisibility() {
        boolean hasNewStocks = hasNewStocksConfig();
        if (hasNewStocks)
            newStocksRoot.setVisibility(View.VISIBLE);
        else
            newStocksRoot.setVisibility(View.GONE);
    }

    /**
     * The existing registration is removed before adding, so a call on every group expand still
     * leaves a single registration; the SortRequest itself is created only on the first call.
     */
    public void startTimer() {
        if (null != sortTimer) {
            RequestSender.removeAutoRequest(sortTimer);
        }
        if (null == sortTimer) {
            sortTimer = new SortRequest(new Runnable() {
                public void run() {
                    getAllData();
                }
            }, (short) 1);
        }

        RequestSender.addAutoRequest(sortTimer);
    }

    /**
     * Only unregisters; the object is kept so a later startTimer reuses it.
     */
    public void stopTimer() {
        if (null != sortTimer) {
            RequestSender.removeAutoRequest(sortTimer);
        }
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the activity. Messages with
     * RMHY_FLAG or RMGN_FLAG carry a ready row list in the bundle under "data"; any other message
     * is treated as a NetworkEvent in msg.obj.
     */
    public Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {

            if (msg.what == RMHY_FLAG) {
                Bundle bundle = msg.getData();
                List<Map<String, String>> tmp = (List<Map<String, String>>) bundle
                        .get("data");

                // Merges by position: existing rows are overwritten and extra rows are appended,
                // and the list never shrinks. For example, with 6 cached rows and a 4-row reply,
                // rows 0 to 3 are replaced and rows 4 and 5 keep their old values.
                int tmpSize = tmp.size();

                int cc = hyList.size();
                for (int i = 0; i < tmpSize; ++i) {
                    if (i < cc)
                        hyList.set(i, tmp.get(i));
                    else
                        hyList.add(tmp.get(i));
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            } else if (msg.what == RMGN_FLAG) {
                Bundle bundle = msg.getData();
                List<Map<String, String>> tmp = (List<Map<String, String>>) bundle
                        .get("data");
                // Same positional merge as the sector branch above, applied to gnList.
                int tmpSize = tmp.size();
                int cc = gnList.size();
                for (int i = 0; i < tmpSize; ++i) {
                    if (i < cc)
                        gnList.set(i, tmp.get(i));
                    else
                        gnList.add(tmp.get(i));
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                // The return code is reported to QuotationsActivity either way, but the body is
                // parsed into a MacsSortPacket in both cases.
                NetworkEvent event = (NetworkEvent) msg.obj;
                if (event.getReturnCode() != 0) {
                    QuotationsActivity.error(event);
                } else
                    QuotationsActivity.success(event);
                MacsSortPacket macsSortPacket = new MacsSortPacket(
                        event.getMessageBody());
                // Number of rows in the reply; each one is selected with setIndex before reading
                // its fields.
                int count = macsSortPacket.getDataSize();
                int requestID = event.getEventId();

                // Index header reply. With field list {0,2,3,4}, temp[0..3] become name,
                // currentlevel, updownvalue and updownrange, and the color comes from temp[1].
                // Existing maps are updated in place so objects already shown keep their identity,
                // and extra rows are appended.
                if (headRequestId == requestID) {
                    byte[] fieldList = { 0, 2, 3, 4 };
                    int i, listSize;
                    listSize = headList.size();
                    for (i = 0; i < count; ++i) {
                        macsSortPacket.setIndex(i);
                        StockListAdapter.QuoteItem[] temp = ChangeFormatUtil.toQuoteItems(
                                macsSortPacket, fieldList);
                        CodeInfo si = macsSortPacket.getCodeInfo();
                        Map<String, String> map;
                        if (i < listSize) {
                            map = headList.get(i);
                            // Code type and code joined with '-', the same form as the codeList
                            // entries in requestIndexData.
                            map.put("info", si.getCodeType() + "-" + si.getCode());
                            map.put("name", temp[0].getText());
                            map.put("currentlevel", temp[1].getText());
                            map.put("updownvalue", temp[2].getText());
                            map.put("updownrange", temp[3].getText());
                            map.put("color", "" + temp[1].getColor());
                        } else {
                            map = new HashMap<String, String>();
                            map.put("info", si.getCodeType() + "-" + si.getCode());
                            map.put("name", temp[0].getText());
                            map.put("currentlevel", temp[1].getText());
                            map.put("updownvalue", temp[2].getText());
                            map.put("updownrange", temp[3].getText());
                            map.put("color", "" + temp[1].getColor());
                            headList.add(map);
                        }
                    }
                    // Only the index reply sets updateTime.
                    SimpleDateFormat sDateFormat = new SimpleDateFormat(
                            "HH:mm:ss");
                    updateTime = sDateFormat.format(new Date());

                } else if (riseRequestId == requestID) {
                    byte[] fieldList = { 0, 1, 2, 4 };
                    int i, listSize;
                    listSize = riseList.size();
                    for (i = 0; i < count; ++i) {
                        macsSortPacket.setIndex(i);
                        StockListAdapter.QuoteItem[] temp = ChangeFormatUtil.toQuoteItems(
                                macsSortPacket, fieldList);
                        CodeInfo si = macsSortPacket.getCodeInfo();
                        Map<String, String> map;
                        if (i < listSize) {
                            map = riseList.get(i);
                            map.put("info", si.getCodeType() + "-" + si.getCode());
                            map.put("name", temp[0].getText());
                            map.put("code", temp[1].getText());
                            map.put("new_price", temp[2].getText());
                            map.put("updownrange", temp[3].getText());
                            map.put("color", "" + temp[3].getColor());
                        } else {
                            map = new HashMap<String, String>();
                            map.put("info", si.getCodeType() + "-" + si.getCode());
                            map.put("name", temp[0].getText());
                            map.put("code", temp[1].getText());
                            map.put("new_price", temp[2].getText());
                            map.put("updownrange", temp[3].getText());
                            map.put("color", "" + temp[3].getColor());
                            riseList.add(map);
                        }
                    }
                } else if (fallRequestId == requestID) {
                    byte[] fieldList = { 0, 1, 2, 4 };
                    int i, listSize;
                    listSize = fallList.size();
                    for (i = 0; i < count; ++i) {
                        macsSortPacket.setIndex(i);
                        StockListAdapter.QuoteItem[] temp = ChangeFormatUtil.toQuoteItems(
                                macsSortPacket, fieldList);
                        CodeInfo si = macsSortPacket.getCodeInfo();
                        Map<String, String> map;
                        if (i < listSize) {
                            map = fallList.get(i);
                            map.put("info", si.getCodeType() + "-" + si.getCode());
                            map.put("name", temp[0].getText());
                            map.put("code", temp[1].getText());
                            map.put("new_price", temp[2].getText());
                            map.put("updownrange", temp[3].getText());
                            map.put("color", "" + temp[3].getColor());
                        } else {
                            map = new HashMap<String, String>();
                            map.put("info", si.getCodeType() + "-" + si.getCode());
                            map.put("name", temp[0].getText());
                            map.put("code", temp[1].getText());
                            map.put("new_price", temp[2].getText());
                            map.put("updownrange", temp[3].getText());
                            map.put("color", "" + temp[3].getColor());
                            fallList.add(map);
                        }
                    }
                } else if (changeHandRequestId == requestID) {
                    byte[] fieldList = { 0, 1, 2, 12 };
                    int i, listSize;
                    listSize = changeHandList.size();
                    for (i = 0; i < count; ++i) {
                        macsSortPacket.setIndex(i);
                        StockListAdapter.QuoteItem[] temp = ChangeFormatUtil.toQuoteItems(
                                macsSortPacket, fieldList);
                        CodeInfo si = macsSortPacket.getCodeInfo();
                        Map<String, String> map;
                        if (i < listSize) {
                            map = changeHandList.get(i);
                            map.put("info", si.getCodeType() + "-" + si.getCode());
                            map.put("name", temp[0].getText());
                            map.put("code", temp[1].getText());
                            map.put("new_price", temp[2].getText());
                            map.put("change_hand", temp[3].getText());
                        } else {
                            map = new HashMap<String, String>();
                            map.put("info", si.getCodeType() + "-" + si.getCode());
                            map.put("name", temp[0].getText());
                            map.put("code", temp[1].getText());
                            map.put("new_price", temp[2].getText());
                            map.put("change_hand", temp[3].getText());
                            changeHandList.add(map);
                        }
                    }
                } else if (amplitudeRequestId == requestID) {
                    byte[] fieldList = { 0, 1, 2, 10 };
                    int i, listSize;
                    listSize = amplitudeList.size();
                    for (i = 0; i < count; ++i) {
                        macsSortPacket.setIndex(i);
                        StockListAdapter.QuoteItem[] temp = ChangeFormatUtil.toQuoteItems(
                                macsSortPacket, fieldList);
                        CodeInfo si = macsSortPacket.getCodeInfo();
                        Map<String, String> map;
                        if (i < listSize) {
                            map = amplitudeList.get(i);
                            map.put("info", si.getCodeType() + "-" + si.getCode());
                            map.put("name", temp[0].getText());
                            map.put("code", temp[1].getText());
                            map.put("new_price", temp[2].getText());
                            map.put("zhenfu", temp[3].getText());
                        } else {
                            map = new HashMap<String, String>();
                            map.put("info", si.getCodeType() + "-" + si.getCode());
                            map.put("name", temp[0].getText());
                            map.put("code", temp[1].getText());
                            map.put("new_price", temp[2].getText());
                            map.put("zhenfu", temp[3].getText());
                            amplitudeList.add(map);
                        }
                    }
                }

                // An index reply goes to headView via refreshHeadRunnable; any other reply,
                // including one that matched no list, relays out the list and refreshes the
                // adapter.
                if (requestID == headRequestId) {
                    handler.post(refreshHeadRunnable);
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
    };

    /**
     * Plain handler used for the delayed refresh and for posting refreshHeadRunnable.
     */
    private Handler handler = new Handler();

    /**
     * Sets the refresh time label immediately; 2000 ms later it reloads all data and closes the
     * pull-to-refresh header.
     */
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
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

    public void onLoadMore() {
    }

    /**
     * Always requests the index header, then one request per group flagged open: 0 industry
     * sectors, 1 concept sectors, 2 rise, 3 fall, 4 change-hand, 5 amplitude. The sector requests
     * keep no id because their replies arrive by message flag. For example, with groups 0 and 3
     * open it sends the index, industry-sector and fall-rank requests.
     */
    public void getAllData() {
        headRequestId = requestIndexData();
        int s = groupExpanded.size();
        for (int i = 0; i < s; ++i) {
            if (groupExpanded.get(i)) {
                switch (i) {
                case 0:
                    requestHYSectors();
                    break;
                case 1:
                    requestGNSectors();
                    break;
                case 2:
                    riseRequestId = requestRiseRank();
                    break;
                case 3:
                    fallRequestId = requestFallRank();
                    break;
                case 4:
                    changeHandRequestId = requestChangeHandRank();
                    break;
                case 5:
                    amplitudeRequestId = requestAmplitudeRank();
                    break;
                }

            }
        }
    }

    /**
     * 请求指数
     */
    private int requestIndexData() {
        // Asks for six fixed codes, and count 6 matches the size check in refreshHeadRunnable; the
        // codes go in codeList while the rank requests pass null.
        final MyStockManager stockManager=new MyStockManager();
    	final int data_type = -1;
        final short begin = 0;
        final short count = 6;
        final int sequenceId = 0;
        final byte upDownType = 1;
        final ArrayList<String> codeList = new ArrayList<String>();
        codeList.add("4352-1A0001");
        codeList.add("4608-2A01");
        codeList.add("4608-399006");
        codeList.add("4352-1B0300");
        codeList.add("4608-399005");
        codeList.add("4352-1B0905");
        return stockManager.request(data_type, begin, count,
                sequenceId, upDownType, requestFieldIds, codeList,
                myHandler);
    }

    /**
     * 请求涨幅排行
     */
    private int requestRiseRank() {
    	// Identical to requestFallRank except for upDownType (1 here, 0 there), so the returned id
    	// is what lets myHandler route the reply to riseList.
    	final MyStockManager stockManager=new MyStockManager();
    	final int data_type = 4865;
        final short begin = 0;
        final short count = 10;
        final int sequenceId = 10057;
        final byte upDownType = 1;
        return stockManager.request(data_type, begin, count,
                sequenceId, upDownType, requestFieldIds, null,
                myHandler);
    }

    /**
     * 请求跌幅排行
     */
    private int requestFallRank() {
    	// upDownType 0 is the only difference from the rise request.
    	final MyStockManager stockManager=new MyStockManager();
    	final int data_type = 4865;
        final short begin = 0;
        final short count = 10;
        final int sequenceId = 10057;
        final byte upDownType = 0;
        return stockManager.request(data_type, begin, count,
                sequenceId, upDownType, requestFieldIds, null,
                myHandler);
    }

    /**
     * 请求换手率排行
     */
    private int requestChangeHandRank() {
    	// Same shape as the rise request, differing only in sequenceId.
    	final MyStockManager stockManager=new MyStockManager();
    	final int data_type = 4865;
        final short begin = 0;
        final short count = 10;
        final int sequenceId = 10122;
        final byte upDownType = 1;
        return stockManager.request(data_type, begin, count,
                sequenceId, upDownType, requestFieldIds, null,
                myHandler);
    }

    /**
     * 请求振幅率排行
     */
    private int requestAmplitudeRank() {
    	// Same shape as the rise request, differing only in sequenceId.
    	final MyStockManager stockManager=new MyStockManager();
    	final int data_type = 4865;
        final short begin = 0;
        final short count = 10;
        final int sequenceId = 10070;
        final byte upDownType = 1;
        return stockManager.request(data_type, begin, count,
                sequenceId, upDownType, requestFieldIds, null,
                myHandler);
    }

    /**
     * 请求行业板块
     */
    private void requestHYSectors() {
    	// Builds a CodeInfo from data_type and passes its code type; the reply arrives as an
    	// RMHY_FLAG message with the rows already in its bundle.
    	final MyStockManager stockManager=new MyStockManager();
    	final int data_type = 42244;
        final short begin = 0;
        final short count = 6;
        final int sequenceId = 10057;
        final byte upDownType = 1;
        CodeInfo codeInfo = new CodeInfo("", data_type);
        stockManager.requestHY(codeInfo.getCodeType(), begin, count, sequenceId,
                upDownType, hyRequestKey, requestFieldIds, codeInfo,
                RMHY_FLAG, myHandler);
    }

    /**
     * 请求概念板块
     */
    private void requestGNSectors() {
    	// Same as requestHYSectors but with another data_type and the RMGN_FLAG tag, so myHandler
    	// merges the reply into gnList.
    	final MyStockManager stockManager=new MyStockManager();
    	final int data_type = 42242;
        final short begin = 0;
        final short count = 6;
        final int sequenceId = 10057;
        final byte upDownType = 1;
        CodeInfo codeInfo = new CodeInfo("", data_type);
        stockManager.requestHY(codeInfo.getCodeType(), begin, count, sequenceId,
                upDownType, hyRequestKey, requestFieldIds, codeInfo,
                RMGN_FLAG, myHandler);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        // Hides the shared title bar for this screen.
        titleView.setVisibility(View.GONE);
    }

    /**
     * Converts dp to whole pixels using the display density; on a density of 2.0, dp2px(10)
     * returns 20.
     */
    public int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }

    /**
     * msg.what values that mark sector replies; myHandler treats every other value as a
     * NetworkEvent.
     */
    public static final int RMHY_FLAG = 0x111111;
    public static final int RMGN_FLAG = 0x222222;

    @Override
    public void onClick(View v) {
        // Header arrow: advances the carousel by one item.
        if (v.getId() == R.id.dh_img) {
            int currentItem = headView.getCurrentItem();
            headView.setCurrentItem(++currentItem);
            EventTracker.onEvent(this, "e-resize", "market");
            return;
        }

        if (v.getId() == R.id.newStocks) {
            onNewStocksClick();
            EventTracker.onEvent(this, "pasmarketnewstock", "market");
            return;
        }

        // Any other clickable view is expected to carry a String[] tag holding the code info in
        // data[0] and the stock name in data[1]; an empty tag array is ignored.
        final String[] data = (String[]) v.getTag();
        if (data.length == 0)
            return;

        final CodeInfo codeInfo = new CodeInfo(data[0]);
        openStockDetail(codeInfo, data[1]);
    }

    private void onNewStocksClick() {
        PageNavigator.openPage(this, "2-10-1", null);
    }

    /**
     * The stock page opens only when both the name and the parsed code are non-empty.
     */
    protected void openStockDetail(CodeInfo codeInfo, String name) {
        StockInfo currentStock = new StockInfo();
        currentStock.setCodeInfo(codeInfo);
        currentStock.setStockName(name);
        if (!StringUtils.isEmpty(currentStock.getStockName())
                && !StringUtils.isEmpty(currentStock.getCodeInfo().getCode())) {
            PageNavigator.openStockPage(HushenQuotationsActivity.this, "1-6",
                    currentStock);
        }
    }

    /**
     * Skips the update until the header holds exactly six rows, the count asked for in
     * requestIndexData.
     */
    Runnable refreshHeadRunnable = new Runnable() {
        @Override
        public void run() {
            if (headList.size() == 6)
                headView.notifyDataChanged(headList);
        }
    };
}
