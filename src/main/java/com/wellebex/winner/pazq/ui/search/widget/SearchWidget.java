/*
 * Shows a search panel that either lists grouped search results or falls back to search history
 * with hot and suggested stock panels. search() builds a request map, serialises it and posts it
 * to a handler with a 300 ms delay, so only the last of quickly repeated calls is sent; the
 * handler calls requestSearch, which sends it through NetworkManager3 with this widget as the
 * listener. onNetworkEvent parses the reply into a FirstSearchBean and resets per-search state.
 * handleResult then does one of three things: opens a returned URL, builds one section view per
 * index that has results, or shows the history/no-results view. Section views collect in pageViews
 * and are attached on the UI thread by showResults. Shared fields such as keyword, uuid, requestid
 * and the per-index sim values feed the click parameters passed to GroupSearchHelper.
 */
package com.wellebex.winner.pazq.ui.search.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.BeanFormatter;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.WebNavigator;
import com.wellebex.winner.pazq.data.biz.search.MacsCommBiz;
import com.wellebex.winner.pazq.net.connection.NetworkManager3;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import com.wellebex.winner.pazq.ui.search.group.GroupSearchHelper;
import com.wellebex.winner.pazq.ui.search.helper.SearchHistory;
import com.wellebex.winner.pazq.ui.search.activity.SearchHomeActivity;
import com.wellebex.winner.pazq.ui.search.bean.FirstSearchBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The widget is its own network listener. keyword, set through setTemp, decides whether replies
 * are used at all. name and fromActivityId, set through their setters, change the request and
 * which panels are shown.
 */
public class SearchWidget extends BaseWidget implements NetworkCallback.NetworkEventListener {

    private LayoutInflater inflater;
    private View historyView;
    private View stockView;
    private View fundView;
    private View financeView;
    private View newsView;
    public LinearLayout noneLineLl;
    public LinearLayout hotLineLl;
    public LinearLayout noneLl;
    private HotStockWidget hotStockWidget;
    private IntelligenceStockWidget intelligenceStockWidget;
    private LinearLayout intelligenceLl;
    private LinearLayout historyLl;
    private LinearLayout moreLl;
    private ImageView moreIv;
    private TextView noneTv;
    private TextView moreTv;
    private ListView resultListView;
    private TextView clearTv;
    private ImageView clearIv;
    private ListView historyLv;
    private TextView titleTv;
    /**
     * Stock rows for the stock section. After handleResult this refers to the reply's own list for
     * the stock index, with any stock block entries appended to it.
     */
    private List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> stockData;
    private List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> stockListCopy;
    private List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> extraStockData;
    private List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> newsData;
    private List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> financeData;
    private List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> fundData;
    private List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> historyData;
    /**
     * Stock block entries from the last reply; they are shown inside the stock section rather than
     * in a section of their own.
     */
    private List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> stockBlockData;
    /**
     * Index groups from the last reply, replaced wholesale by handleResult; it can become null
     * when the reply carries no index list.
     */
    private List<FirstSearchBean.ResultEntity.IndexEntity> indexEntities;
    /**
     * Section views built by the add...Section methods in stock, fund, finance, news order;
     * resetState clears them and showResults attaches them.
     */
    private List<View> pageViews;
    private FirstSearchBean searchBean;
    private FirstSearchBean.ResultEntity resultEntity;
    private FirstSearchBean.ResultEntity.IndexEntity indexEntity;
    /**
     * Text the user typed, set by setTemp. An empty value makes onNetworkEvent drop replies and
     * makes showHistory show history instead of the no-results message.
     */
    private String keyword;
    private String url;
    /**
     * Index name from setName. When set, search limits the request to that one index, and
     * showHistory uses it together with fromActivityId to decide whether the hot panels show.
     */
    private String name;
    private String urlType;
    private String indexName;
    /**
     * Total hit counts reported per index. Each is compared with the number of entries actually
     * returned to decide whether a section shows its "more" row.
     */
    private int stockHits;
    private int newsHits;
    private int financeHits;
    private int fundHits;
    private ArrayList<String> historyKeys;
    /**
     * One Intent reused by every "more" row; each click overwrites the same three extras before
     * opening the page.
     */
    private Intent intent;
    /**
     * Shared map refilled before each result click. It is cleared for history clicks, so those
     * pass no search tracking values.
     */
    private Map<String, String> clickParams;
    /**
     * Per-index sim values from the last reply, copied into click parameters so a click reports
     * the sim of the index its entry came from.
     */
    private String stockSim;
    private String newsSim;
    private String financeSim;
    private String fundSim;
    private String stockBlockSim;

    private String stockIndexName;
    private String newsIndexName;
    private String financeIndexName;
    private String fundIndexName;
    private String stockBlockIndexName;

    /**
     * Request id from the last parsed reply, sent with every result click.
     */
    private String requestid;
    private String uuid;//每个搜索结果的唯一标识
    /**
     * Sim of the index currently being read in handleResult's loop; after the loop it holds the
     * last index's value.
     */
    private String sim;
    private Activity activity;
    private List<String> indexNames;
    /**
     * Request fields for the next search, rebuilt from scratch on each search call before being
     * serialised into requestJson.
     */
    private Map<String, Object> requestParams;
    private String fromActivityId;
    private String requestJson;
    /**
     * Kept so the clear-history dialog can refresh the history list after historyData has been
     * emptied.
     */
    private ResultAdapter historyAdapter;
    private boolean loaded=false;

    public SearchWidget(Context context) {
        this(context, null);
    }

    public SearchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Creates every list and map up front, so later code can clear them without null checks. The
     * context must be an Activity: the cast here, and the runOnUiThread calls that depend on it,
     * require that.
     */
    public void init() {
        activity = (Activity) getContext();
        inflater = LayoutInflater.from(getContext());
        indexEntities=new ArrayList<>();
        stockData = new ArrayList<>();
        stockListCopy = new ArrayList<>();
        extraStockData = new ArrayList<>();
        stockBlockData = new ArrayList<>();
        newsData = new ArrayList<>();
        financeData = new ArrayList<>();
        fundData = new ArrayList<>();
        historyData = new ArrayList<>();
        historyKeys = new ArrayList<>();
        pageViews = new ArrayList<>();
        requestParams = new HashMap<>();
        clickParams = new HashMap<>();
        indexNames = new ArrayList<>();
        intent = new Intent();
    }

    /**
     * Inflates a fresh copy of the history layout on every call and sets it to one of two states.
     * With a non-empty keyword it shows the no-results message; otherwise it shows stored history
     * with a clear control.
     */
    public void showHistory() {
        historyView = inflater.inflate(R.layout.search_his, null);
        noneLl = (LinearLayout) historyView.findViewById(R.id.search_his_none_ll);
        noneTv = (TextView) historyView.findViewById(R.id.search_his_none_tv);
        noneLineLl = (LinearLayout) historyView.findViewById(R.id.search_his_none_line_ll);
        hotStockWidget = (HotStockWidget) historyView.findViewById(R.id.search_his_hot_stock);
        hotLineLl = (LinearLayout) historyView.findViewById(R.id.search_his_hot_line_ll);
        intelligenceStockWidget = (IntelligenceStockWidget) historyView.findViewById(R.id.search_his_Intelligence_stock);
        intelligenceLl = (LinearLayout) historyView.findViewById(R.id.search_his_Intelligence_line_ll);
        historyLl = (LinearLayout) historyView.findViewById(R.id.search_his_ll);
        historyLv = (ListView) historyView.findViewById(R.id.search_his_lv);
        clearIv = (ImageView) historyView.findViewById(R.id.search_his_clear_iv);
        clearTv = (TextView) historyView.findViewById(R.id.search_his_clear_tv);

        // A non-empty keyword here means a search ran and produced nothing to list. The history
        // list is hidden, and the message text includes the keyword.
        if (keyword != null && !keyword.equals("")) {
            // For a stock-only search opened from the page with id "11-1", the hot and
            // intelligence panels are hidden; every other case shows them.
            if ("dzh_stock".equals(name)) {
                if (fromActivityId != null && "11-1".equals(fromActivityId)) {
                    noneLineLl.setVisibility(GONE);
                    hotStockWidget.setVisibility(GONE);
                    hotLineLl.setVisibility(GONE);
                    intelligenceStockWidget.setVisibility(GONE);
                } else {
                    noneLineLl.setVisibility(VISIBLE);
                    hotStockWidget.setVisibility(VISIBLE);
                    hotLineLl.setVisibility(VISIBLE);
                    intelligenceStockWidget.setVisibility(VISIBLE);
                }
            } else {
                noneLineLl.setVisibility(VISIBLE);
                hotStockWidget.setVisibility(VISIBLE);
                hotLineLl.setVisibility(VISIBLE);
                intelligenceStockWidget.setVisibility(VISIBLE);
            }
            noneLl.setVisibility(VISIBLE);
            historyLl.setVisibility(GONE);
            intelligenceLl.setVisibility(GONE);
            noneTv.setText("没有与“" + keyword + "”相关的信息");
        } else {
            noneLl.setVisibility(GONE);
            noneLineLl.setVisibility(GONE);
            hotStockWidget.setVisibility(VISIBLE);
            hotLineLl.setVisibility(VISIBLE);
            intelligenceStockWidget.setVisibility(VISIBLE);
            historyLl.setVisibility(VISIBLE);
            intelligenceLl.setVisibility(VISIBLE);
            loadHistory();
            // Only a non-empty history gets the clear controls and an item listener. An empty one
            // turns the clear label into disabled "no history" text.
            if (historyData != null && historyData.size() != 0) {
                clearIv.setVisibility(VISIBLE);
                clearTv.setClickable(true);
                clearTv.setFocusable(true);
                bindClickListeners();
                // View type 4 makes the adapter choose each row's binder from the entry's
                // typeInfo, because history mixes categories.
                historyAdapter = new ResultAdapter(historyData, 4);
                historyLv.setAdapter(historyAdapter);
                historyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Clicks are routed by the typeInfo stored on the entry. An entry whose
                        // typeInfo is null or matches none of the names does nothing. History
                        // clicks pass an empty parameter map.
                        String typeInfo = historyData.get(i).typeInfo;
                        if ("news".equals(typeInfo)) {
                            clickParams.clear();
                            GroupSearchHelper.openNews(getContext(), historyData, i, true, clickParams);
                        } else if ("dzh_stock".equals(typeInfo) || "dzh_stock_block".equals(typeInfo)) {
                            clickParams.clear();
                            GroupSearchHelper.openStock(getContext(), historyData, i, true, fromActivityId, clickParams);
                        } else if ("lc_public_product".equals(typeInfo)) {
                            clickParams.clear();
                            GroupSearchHelper.openProduct(getContext(), historyData, i, true, clickParams);
                        } else if ("lc_private_product".equals(typeInfo)) {
                            clickParams.clear();
                            GroupSearchHelper.openProduct(getContext(), historyData, i, true, clickParams);
                        }
                    }
                });
            } else {
                clearIv.setVisibility(GONE);
                clearTv.setText("您还没有历史记录");
                clearTv.setClickable(false);
                clearTv.setFocusable(false);
            }
        }
        // runOnUiThread runs the swap on the main thread, so this works from whichever thread
        // onNetworkEvent is delivered on. Existing children are removed first, so the history view
        // is the only content.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SearchWidget.this.removeAllViews();
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                SearchWidget.this.setOrientation(LinearLayout.VERTICAL);
                SearchWidget.this.setBackgroundColor(getResources().getColor(R.color.c_eeeeee));
                SearchWidget.this.addView(historyView, params);
            }
        });

    }

    //加载历史数据
    private void loadHistory() {
        historyData.clear();
        // The field is replaced with whatever SearchHistory returns, not filled in place.
        historyKeys = SearchHistory.getKeys();
        FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity resultsEntity =null;
        for (int i = historyKeys.size() - 1; i >= 0; i--) {
            resultsEntity = (FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity) SearchHistory.get(historyKeys.get(i));
            historyData.add(resultsEntity);
        }
    }

    /**
     * Replaces the widget's children with the collected section views, inserting a split line
     * between neighbours but not after the last one. Three sections give five children; an empty
     * pageViews leaves the widget blank.
     */
    public void showResults() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SearchWidget.this.removeAllViews();
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                SearchWidget.this.setOrientation(LinearLayout.VERTICAL);
                SearchWidget.this.setBackgroundColor(getResources().getColor(R.color.c_eeeeee));
                for (int i = 0; i < pageViews.size(); i++) {
                    SearchWidget.this.addView(pageViews.get(i), params);
                    if (i!=pageViews.size()-1) {
                        SearchWidget.this.addView(inflater.inflate(R.layout.search_split_line, null), params);
                    }
                }
            }
        });
    }

    /**
     * Builds the request for text and schedules it rather than sending it at once. Each call makes
     * a new uuid and sends it as searchId; later result clicks report the same value as search_id.
     */
    public void search(String text, String name) {
        // The current results are removed immediately, before the reply for the new text arrives.
        removeAllViews();
        requestParams.clear();
        indexNames.clear();
        uuid= UUID.randomUUID().toString();
        // Without a name the request covers all indexes; with one it asks only that index, for up
        // to 30 entries.
        if (name == null) {
            requestParams.put("text", text);
            requestParams.put("highlight", true);
            requestParams.put("commandSearch", true);
            requestParams.put("appVersion",AppCacheConfig.appVersion);
            requestParams.put("searchId", uuid);
        } else {
            indexNames.add(name);
            requestParams.put("text", text);
            requestParams.put("indexNames", indexNames);
            requestParams.put("size", 30);
            requestParams.put("highlight", true);
            requestParams.put("commandSearch", true);
            requestParams.put("appVersion", AppCacheConfig.appVersion);
            requestParams.put("searchId", uuid);
        }
        requestJson = BeanFormatter.format(requestParams);

        // Removing any pending message before posting a new one debounces typing. Calls 100 ms
        // apart for "a", "ab" and "abc" leave only the "abc" request, sent 300 ms after the last
        // call.
        handler.removeMessages(-2);
        Message msg = Message.obtain();
        msg.what = -2;
        msg.obj = requestJson;
        handler.sendMessageDelayed(msg, 300);
    }

    /**
     * Clears all per-search result state before a reply is applied, so sections from an earlier
     * search cannot mix in. Sim values, index names, requestid and uuid are left as they were.
     */
    private void resetState() {
        pageViews.clear();
        // indexEntities can be null here because handleResult assigns it straight from a reply
        // that may carry no index list.
        if (indexEntities!=null) {
            indexEntities.clear();
        }
        url = null;
        urlType = null;
        stockData.clear();
        stockListCopy.clear();
        extraStockData.clear();
        stockBlockData.clear();
        newsData.clear();
        financeData.clear();
        fundData.clear();
        indexName=null;
        stockHits = 0;
        newsHits = 0;
        financeHits = 0;
        fundHits = 0;
    }

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that built the
     * widget. Only messages with what -2 and a request string trigger a send.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null && msg.what == -2) {
                String text = (String) msg.obj;
                requestSearch(text);
            }
        }
    };

    /**
     * Wraps the serialised request in a MacsCommBiz and sends it. The reply comes back through
     * onNetworkEvent because this widget is the callback's listener.
     */
    private void requestSearch(String text) {
        MacsCommBiz firstSearchBiz = new MacsCommBiz();
        firstSearchBiz.setQuery(text);
        NetworkManager3.send(firstSearchBiz, new NetworkCallback(this));
    }

    /**
     * Decides what a parsed reply shows. A null result shows the history or no-results view. A
     * result carrying both url and urlType opens that page and clears the search text. Otherwise
     * each index in the reply fills its own list, and a section is built for each non-empty one.
     */
    private void handleResult(FirstSearchBean.ResultEntity result) {
        if (result == null) {
            showHistory();
        } else {
            url = result.url;
            urlType = result.urlType;
            if (StringUtil.isEmpty(urlType) || StringUtil.isEmpty(url)) {
                indexEntities = result.index;
                // An empty index list falls back to showHistory. A null one passes through to
                // showResults with no sections, leaving the widget blank.
                if (indexEntities != null && indexEntities.size() == 0) {
                    showHistory();
                } else {
                    if (indexEntities != null && indexEntities.size() > 0) {
                        for (int i = 0; i < indexEntities.size(); i++) {
                            indexEntity = indexEntities.get(i);
                            indexName = indexEntity.indexname;
                            sim = indexEntity.sim;
                            // An index with no name ends handling at once: no sections are built
                            // or shown for this reply, even for indexes read before it.
                            if (indexName == null) {
                                return;
                            } else if ("dzh_stock".equals(indexName)) {
                                stockIndexName = indexName;
                                stockSim = sim;
                                stockHits = indexEntity.hits;
                                // stockData now refers to the reply's own list, so the typeInfo
                                // defaults below and the later addAll of block entries change that
                                // list itself.
                                stockData = indexEntity.results;
                                // Entries without a typeInfo get the index name, so the adapter,
                                // click routing and stored history can tell categories apart
                                // later.
                                for (int j = 0; j < stockData.size(); j++) {
                                    if (indexEntity.results.get(j).typeInfo == null) {
                                        indexEntity.results.get(j).typeInfo = indexName;
                                    }
                                }
                            } else if ("news".equals(indexName)) {
                                newsIndexName = indexName;
                                newsSim = sim;
                                newsData = indexEntity.results;
                                newsHits = indexEntity.hits;
                                for (int j = 0; j < newsData.size(); j++) {
                                    if (indexEntity.results.get(j).typeInfo == null) {
                                        newsData.get(j).typeInfo = indexName;
                                    }
                                }
                            } else if ("dzh_stock_block".equals(indexName)) {
                                stockBlockIndexName = indexName;
                                stockBlockSim = sim;
                                stockBlockData = indexEntity.results;
                                for (int j = 0; j < stockBlockData.size(); j++) {
                                    if (indexEntity.results.get(j).typeInfo == null) {
                                        stockBlockData.get(j).typeInfo = indexName;
                                    }
                                }
                            } else if ("lc_private_product".equals(indexName)) {
                                financeIndexName = indexName;
                                financeSim = sim;
                                financeData = indexEntity.results;
                                financeHits = indexEntity.hits;
                                for (int j = 0; j < financeData.size(); j++) {
                                    // Product rows keep only the text before the first "|". For
                                    // "Alpha Fund|extra" the shown text becomes "Alpha Fund".
                                    String[] split = financeData.get(j).result.split("\\|");
                                    if (split.length >= 1)
                                        financeData.get(j).result = split[0];
                                    if (indexEntity.results.get(j).typeInfo == null) {
                                        financeData.get(j).typeInfo = indexName;
                                    }
                                }
                            } else if ("lc_public_product".equals(indexName)) {
                                fundIndexName = indexName;
                                fundSim = sim;
                                fundData = indexEntity.results;
                                fundHits = indexEntity.hits;
                                for (int j = 0; j < fundData.size(); j++) {
                                    String[] split = fundData.get(j).result.split("\\|");
                                    if (split.length >= 1)
                                        fundData.get(j).result = split[0];
                                    if (indexEntity.results.get(j).typeInfo == null) {
                                        fundData.get(j).typeInfo = indexName;
                                    }
                                }
                            }
                        }
                    }
                    // Block entries are appended to the stock list so both kinds show in one stock
                    // section. If the reply had no stock index, stockData is the list resetState
                    // emptied, so it then holds blocks only.
                    if (stockBlockData != null && stockBlockData.size() > 0) {
                        stockData.addAll(stockBlockData);
                    }
                    if (stockData != null && stockData.size() > 0) {
                        // Sections are added in the order stock, fund, finance, news, which is the
                        // order showResults stacks them.
                        addStockSection(stockHits, stockBlockData, indexName, sim);
                    }
                    if (fundData != null && fundData.size() > 0) {
                        addFundSection(fundHits);
                    }
                    if (financeData != null && financeData.size() > 0) {
                        addFinanceSection(financeHits);
                    }
                    if (newsData != null && newsData.size() > 0) {
                        addNewsSection(newsHits);
                    }
                    showResults();
                }
            } else {
                // Opening the page is followed by a cast that requires the hosting activity to be
                // a SearchHomeActivity.
                WebNavigator.openUrl(getContext(), url);
                ((SearchHomeActivity) activity).setTextNull();
            }
        }
    }

    /**
     * Builds the private-product section: a title, an optional "more" row and a list bound with
     * view type 2. The view is then queued in pageViews. titleTv, resultListView and the more-row
     * fields are overwritten by every section build, so afterwards they point only to the last
     * section made.
     */
    private void addFinanceSection(int hits) {
        financeView = inflater.inflate(R.layout.search, null);
        titleTv = (TextView) financeView.findViewById(R.id.search_title_tv);
        resultListView = (ListView) financeView.findViewById(R.id.search_lv);
        moreLl = (LinearLayout) financeView.findViewById(R.id.search_more_ll);
        moreTv = (TextView) financeView.findViewById(R.id.search_more_tv);
        moreIv = (ImageView) financeView.findViewById(R.id.search_more_iv);
        titleTv.setVisibility(VISIBLE);
        resultListView.setVisibility(VISIBLE);
        titleTv.setText("理财");
        // The "more" row shows when at most three entries came back but the reply reports more
        // than three hits. For example, 3 entries with 10 hits shows it, while 3 entries with 3
        // hits does not.
        if (financeData.size() <= 3&&hits>3) {
            moreLl.setVisibility(VISIBLE);
            moreTv.setText("更多理财");
            // Opens the second-level search page for this index, with the current keyword as title
            // and this page's id as origin, then logs the tap.
            moreLl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.putExtra("name", "lc_private_product");
                    intent.putExtra("title", keyword);
                    intent.putExtra("from_activity_id","13-1-1");
                    PageNavigator.openPage(getContext(), "13-1-2", intent);
                    EventTracker.onEvent(getContext(),"morefinancial","search");
                }
            });
        } else {
            moreLl.setVisibility(GONE);
        }
        ResultAdapter adapter = new ResultAdapter(financeData, 2);
        resultListView.setAdapter(adapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each click sends the reply's request id, this search's uuid, and the
                // private-product index's sim and name.
                clickParams.clear();
                clickParams.put("request_id", requestid);
                clickParams.put("search_id", uuid);
                clickParams.put("sim", financeSim);
                clickParams.put("index_name", financeIndexName);
                GroupSearchHelper.openProduct(getContext(), financeData, i, false, clickParams);
            }
        });
        pageViews.add(financeView);
    }

    /**
     * Works like the finance section but for public products, with view type 1 and the fund sim
     * and index name in click parameters.
     */
    private void addFundSection(int hits) {
        fundView = inflater.inflate(R.layout.search, null);
        titleTv = (TextView) fundView.findViewById(R.id.search_title_tv);
        resultListView = (ListView) fundView.findViewById(R.id.search_lv);
        moreLl = (LinearLayout) fundView.findViewById(R.id.search_more_ll);
        moreTv = (TextView) fundView.findViewById(R.id.search_more_tv);
        moreIv = (ImageView) fundView.findViewById(R.id.search_more_iv);
        titleTv.setVisibility(VISIBLE);
        resultListView.setVisibility(VISIBLE);
        titleTv.setText("基金");
        if (fundData.size() <= 3 && hits>3) {
            moreLl.setVisibility(VISIBLE);
            moreTv.setText("更多基金");
            moreLl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.putExtra("name", "lc_public_product");
                    intent.putExtra("title", keyword);
                    intent.putExtra("from_activity_id","13-1-1");
                    PageNavigator.openPage(getContext(), "13-1-2", intent);
                    EventTracker.onEvent(getContext(),"morefund","search");
                }
            });
        } else {
            moreLl.setVisibility(GONE);
        }
        ResultAdapter adapter = new ResultAdapter(fundData, 1);
        resultListView.setAdapter(adapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                clickParams.clear();
                clickParams.put("request_id", requestid);
                clickParams.put("search_id", uuid);
                clickParams.put("sim", fundSim);
                clickParams.put("index_name", fundIndexName);
                GroupSearchHelper.openProduct(getContext(), fundData, i, false, clickParams);
            }
        });
        pageViews.add(fundView);
    }

    /**
     * Builds the stock section over stockData, which may mix stock and stock block entries. The
     * block list is passed in so that only true stock entries are counted for the "more" row.
     */
    private void addStockSection(final int hits, List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> stockBlockData, String indexname, String sim) {
        stockView = inflater.inflate(R.layout.search, null);
        titleTv = (TextView) stockView.findViewById(R.id.search_title_tv);
        resultListView = (ListView) stockView.findViewById(R.id.search_lv);
        moreLl = (LinearLayout) stockView.findViewById(R.id.search_more_ll);
        moreTv = (TextView) stockView.findViewById(R.id.search_more_tv);
        moreIv = (ImageView) stockView.findViewById(R.id.search_more_iv);
        titleTv.setVisibility(VISIBLE);
        resultListView.setVisibility(VISIBLE);
        titleTv.setText("股票");
        // Only stock entries are counted. With 5 stocks plus 2 blocks, 7 - 2 = 5, so with 12 hits
        // the row shows; 6 stocks would hide it.
        if ((stockData.size()-stockBlockData.size()) <= 5&&hits>5) {
            moreLl.setVisibility(VISIBLE);
            moreTv.setText("更多股票");
            moreLl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.putExtra("name", "dzh_stock");
                    intent.putExtra("title", keyword);
                    intent.putExtra("from_activity_id","13-1-1");
                    PageNavigator.openPage(getContext(), "13-1-2", intent);
                    EventTracker.onEvent(getContext(),"morestock","search");
                }
            });
        } else {
            moreLl.setVisibility(GONE);
        }
        ResultAdapter adapter = new ResultAdapter(stockData, 0);
        resultListView.setAdapter(adapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                clickParams.clear();
                clickParams.put("request_id", requestid);
                clickParams.put("search_id", uuid);
                // Mixed rows need tracking values per entry: a stock entry reports the stock
                // index's sim and name, a block entry the block index's. An entry of any other
                // typeInfo gets neither.
                if ("dzh_stock".equals(stockData.get(i).typeInfo)) {
                    clickParams.put("sim", stockSim);
                    clickParams.put("index_name", stockIndexName);
                } else if ("dzh_stock_block".equals(stockData.get(i).typeInfo)) {
                    clickParams.put("sim", stockBlockSim);
                    clickParams.put("index_name", stockBlockIndexName);
                }
                GroupSearchHelper.openStock(getContext(), stockData, i, false,fromActivityId, clickParams);
            }
        });
        pageViews.add(stockView);
    }

    /**
     * Builds the news section with view type 3. Its "more" row follows the same rule: at most
     * three entries against more than three hits.
     */
    private void addNewsSection(int hits) {
        newsView = inflater.inflate(R.layout.search, null);
        titleTv = (TextView) newsView.findViewById(R.id.search_title_tv);
        resultListView = (ListView) newsView.findViewById(R.id.search_lv);
        moreLl = (LinearLayout) newsView.findViewById(R.id.search_more_ll);
        moreTv = (TextView) newsView.findViewById(R.id.search_more_tv);
        moreIv = (ImageView) newsView.findViewById(R.id.search_more_iv);
        titleTv.setVisibility(VISIBLE);
        resultListView.setVisibility(VISIBLE);
        titleTv.setText("资讯");
        if (newsData.size() <= 3&&hits>3) {
            moreLl.setVisibility(VISIBLE);
            moreTv.setText("更多资讯");
            moreLl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.putExtra("name", "news");
                    intent.putExtra("title", keyword);
                    intent.putExtra("from_activity_id","13-1-1");
                    PageNavigator.openPage(getContext(), "13-1-2", intent);
                    EventTracker.onEvent(getContext(),"moreinformation","search");
                }
            });
        } else {
            moreLl.setVisibility(GONE);
        }
        ResultAdapter adapter = new ResultAdapter(newsData, 3);
        resultListView.setAdapter(adapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                clickParams.clear();
                clickParams.put("request_id", requestid);
                clickParams.put("search_id", uuid);
                clickParams.put("sim",newsSim);
                clickParams.put("index_name",newsIndexName);
                GroupSearchHelper.openNews(getContext(), newsData, i, false, clickParams);
            }
        });
        pageViews.add(newsView);
    }

    /**
     * Adapts one result list to rows of the shared history-item layout. viewType picks the
     * GroupSearchHelper binder: 0 for stock, 1 and 2 for product, 3 for news, and 4 to choose per
     * entry from typeInfo.
     */
    private class ResultAdapter extends BaseAdapter {
        private List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> items = new ArrayList<>();
        private int viewType;

        @Override
        public Object getItem(int i) {
            return getEntry(i);
        }

        public ResultAdapter(List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> resultsEntities, int type) {
            // Keeps the caller's list itself, so changes to that list, such as a history reload,
            // appear after notifyDataSetChanged.
            this.items = resultsEntities;
            this.viewType = type;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        public FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity getEntry(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ResultViewHolder holder = null;
            View view = null;
            // A row is inflated and its child views cached in a holder only when the list has none
            // to recycle; recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                view = View.inflate(getContext(), R.layout.search_history_item, null);
                holder = new ResultViewHolder();
                holder.titleTv = (TextView) view.findViewById(R.id.search_history_item_title_tv);
                holder.numTv = (TextView) view.findViewById(R.id.search_history_item_num_tv);
                holder.hasAddTv = (TextView) view.findViewById(R.id.search_history_item_has_add_tv);
                holder.addIv = (ImageView) view.findViewById(R.id.search_history_item_add_iv);
                holder.iconIv = (ImageView) view.findViewById(R.id.search_history_item_iv);
                holder.iconIv2 = (ImageView) view.findViewById(R.id.search_history_item_iv2);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ResultViewHolder) view.getTag();
            }
            switch (viewType) {
                case 0:
                    GroupSearchHelper.bindStock(getContext(), items, holder.titleTv, holder.numTv, holder.hasAddTv, holder.addIv, holder.iconIv, holder.iconIv2, i,fromActivityId);
                    break;
                case 1:
                    GroupSearchHelper.bindProduct(items, holder.titleTv, holder.numTv, holder.hasAddTv, holder.addIv, holder.iconIv, holder.iconIv2, i);
                    break;
                case 2:
                    GroupSearchHelper.bindProduct(items, holder.titleTv, holder.numTv, holder.hasAddTv, holder.addIv, holder.iconIv, holder.iconIv2, i);
                    break;
                case 3:
                    GroupSearchHelper.bindNews(items, holder.titleTv, holder.numTv, holder.hasAddTv, holder.addIv, holder.iconIv, holder.iconIv2, i);
                    break;
                case 4:
                    // History rows pick their binder from the entry's typeInfo. Entries whose
                    // typeInfo matches none of the four names are left unbound.
                    String typeInfo = items.get(i).typeInfo;
                    if ("dzh_stock".equals(typeInfo) || "dzh_stock_block".equals(typeInfo)) {
                        GroupSearchHelper.bindStock(getContext(), items, holder.titleTv, holder.numTv, holder.hasAddTv, holder.addIv, holder.iconIv, holder.iconIv2, i,fromActivityId);
                    } else if ("news".equals(typeInfo)) {
                        GroupSearchHelper.bindNews(items, holder.titleTv, holder.numTv, holder.hasAddTv, holder.addIv, holder.iconIv, holder.iconIv2, i);
                    } else if ("lc_public_product".equals(typeInfo)) {
                        GroupSearchHelper.bindProduct(items, holder.titleTv, holder.numTv, holder.hasAddTv, holder.addIv, holder.iconIv, holder.iconIv2, i);
                    } else if ("lc_private_product".equals(typeInfo)) {
                        GroupSearchHelper.bindProduct(items, holder.titleTv, holder.numTv, holder.hasAddTv, holder.addIv, holder.iconIv, holder.iconIv2, i);
                    }
                    break;
            }
            return view;
        }

        class ResultViewHolder {
            TextView titleTv, numTv, hasAddTv;
            ImageView addIv, iconIv, iconIv2;
        }
    }

    /**
     * Both clear controls share one listener that dispatches on view id. They are attached only
     * when the history is non-empty.
     */
    private void bindClickListeners() {
        clearIv.setOnClickListener(clickListener);
        clearTv.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_his_clear_iv:
                case R.id.search_his_clear_tv:
                    showClearDialog();
                    break;
            }
        }
    };

    /**
     * Asks for confirmation before clearing. The negative button passes no listener, so it takes
     * no action of its own.
     */
    private void showClearDialog() {
        final PAAlertDialog dialog = new PAAlertDialog(getContext());
        dialog.setPositiveButton("清空", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // On confirm, the stored history is wiped and historyData reloaded, now empty. The
                // list is refreshed, then the clear label switches to the same disabled "no
                // history" state showHistory uses.
                SearchHistory.clear();
                loadHistory();
                if (historyAdapter!=null) {
                    historyAdapter.notifyDataSetChanged();
                }
                historyLl.setVisibility(VISIBLE);
                intelligenceLl.setVisibility(VISIBLE);
                clearIv.setVisibility(GONE);
                clearTv.setText("您还没有历史记录");
                clearTv.setClickable(false);
                clearTv.setFocusable(false);
            }
        });
        dialog.setNegtiveButton("点错了", null);
        TextView label = new TextView(getContext());
        label.setText("确定清空搜索历史");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(getResources().getColor(R.color.c_111111));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        dialog.setLayout(label);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Origin page id. showHistory checks it, and it is passed on to stock binding and stock
     * clicks.
     */
    public void setFromActivityId(String id){
        fromActivityId=id;
    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        // Replies are ignored while the keyword is empty, so a search cleared before its reply
        // arrives leaves the history view in place.
        if (StringUtil.isEmpty(keyword)){
            return;
        }
        if (null == event) {
            return;
        }
        switch (event.getFunctionId()) {
            // search response
            case 2217:
                // MacsCommBiz decodes the reply body. An empty query result leaves searchBean
                // null.
                MacsCommBiz firstSearchBiz = new MacsCommBiz(event.getMessageBody());
                String result = firstSearchBiz.getQueryResult();
                searchBean = null;
                if (!StringUtil.isEmpty(result)) {
                    try {
                        // Newlines, tabs and carriage returns are stripped before fastjson parses
                        // the text. A parse failure shows an error message and is then treated
                        // like an empty reply.
                        result = result.replaceAll("[\\n\\t\\r]", "");
                        searchBean = JSON.parseObject(result, FirstSearchBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShareHelper.show("数据解析错误！");
                    }
                }
                // State is reset before either branch, so both a parsed and a failed reply start
                // from empty lists.
                resetState();
                if (searchBean != null) {
                    resultEntity = searchBean.result;
                    requestid=searchBean.requestid;
                    handleResult(resultEntity);
                } else {
                    // A missing or unparseable reply goes to handleResult(null), which shows the
                    // history or no-results view.
                    handleResult(null);
                }
                break;
        }
    }

    @Override
    public boolean onError(NetworkEvent networkEvent) {
        return false;
    }

    /**
     * Sets keyword. It must be set for onNetworkEvent to accept replies, and the "more" rows and
     * no-results text use it.
     */
    public void setTemp(String temp) {
        keyword = temp;
    }

    /**
     * Returns the live list, including any appended block entries, not a copy.
     */
    public List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> getStockData() {
        return stockData;
    }

    public String getStockSim() {
        return stockSim;
    }

    public String getUuid() {
        return uuid;
    }

    public String getRequestid() {
        return requestid;
    }

    public String getStockIndexnames() {
        return stockIndexName;
    }

    @Override
    public void onDestroy(){
        handler.removeCallbacksAndMessages(null);
    }
}
