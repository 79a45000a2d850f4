/*
 * Drives the search panel: it shows either a history and hot-stock view or grouped result sections
 * for stocks, funds, wealth products and news, and sends taps to detail pages. A caller sets the
 * query text with setTemp, the entry type with setName and the caller class with setClassName, and
 * can turn on comment mode with setComment. It then calls initData on each change of text.
 * initData waits 300 ms through mHandler, which calls UserManager.getSearchBean with this view as
 * the IDataCallBack. onDataRefresh resets per-query state with clear and passes the result to
 * addData, which opens a routed URL, falls back to addHisViews, or fills the per-type lists,
 * inflates one section for each and stacks them with addviews. One SearchAdapter class draws every
 * section and the history list, and each tap writes the chosen entry back to the history store
 * that addHisData reads.
 */
package com.wellebex.winner.pazq.pingan.view;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.ui.stock.activity.StockActivity;
import com.wellebex.winner.pazq.data.config.RuntimeConfig;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.activity.quote.PAStockDetailActivity;
import com.wellebex.winner.pazq.pingan.activity.search.SearchActivity;
import com.wellebex.winner.pazq.pingan.activity.search.SearchActivity2;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.beans.FirstSearchBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.listener.OnItemSelectedListener;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.format.WebRouter;
import com.wellebex.winner.pazq.pingan.widget.GroupSelectDialog;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IDataCallBack so that the request posted from mHandler reports back through
 * onDataRefresh; onTokenExpired does nothing here.
 */
public class SearchLinearLayout extends LinearLayout implements IDataCallBack {
    /**
     * Row-drawing modes for SearchAdapter. TYPE_HISTORY is the only mode in which each row picks
     * its renderer from its own typeInfo instead of from the adapter's fixed type.
     */
    private static final int TYPE_STOCK = 0;
    private static final int TYPE_JIJIN = 1;
    private static final int TYPE_LICAI = 2;
    private static final int TYPE_NEWS = 3;
    private static final int TYPE_HISTORY = 4;
    /**
     * Index names as they arrive in IndexEntity.indexname. addData copies the name into a result's
     * typeInfo when that field is null, and the click and drawing dispatch later compares typeInfo
     * against these values.
     */
    public static final String STOCK = "stock";
    public static final String NEWS = "news";
    public static final String TRANSACTIONS = "lc_private_product";
    public static final String FUND = "lc_public_product";
    public static final String STOCK_BLOCK = "stockblock";

    public static final int SIZE = 30;
    /**
     * Passed as the flag to the to*Web and toStockActivity methods from the history list, which
     * makes them log a "historicalsearch" event instead of a "result" event.
     */
    public static final boolean HIGHLIGHT = true;
    public static final boolean INSTRUCTIONS = true;
    /**
     * Message code for the delayed search. initData removes pending messages with this code before
     * posting a new one, so only the last call within the 300 ms window sends a request.
     */
    private static final int QUERY_CODE = -2;
    /**
     * Text size in sp for the confirmation text in the clear-history dialog.
     */
    private static final int TEXE_SIZE = 17;

    private SearchActivity2 activity2;
    private List<FirstSearchBean.ResultEntity.IndexEntity> index;
    private FirstSearchBean.ResultEntity.IndexEntity indexEntity;
    /**
     * Merged list behind the stock section: the entries of stockData1 first, then stockData2, then
     * any stock block entries. It is also returned by getStockData.
     */
    private List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> stockData;
    /**
     * Stock results already in the current watchlist group; addData fills this list and the next
     * one while it walks the stock index.
     */
    private List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> stockData1;
    /**
     * Stock results not yet in the current watchlist group, placed after stockData1 in the merged
     * list.
     */
    private List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> stockData2;
    private List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> stockblockData;
    private List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> newsData;
    private List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> licaiData;
    private List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> jijinData;
    private List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> historyData;
    /**
     * Single-element list sent as the indexNames parameter. It is cleared and refilled on each
     * initData call, so the params map always points at this same list object.
     */
    private List<String> indexnames;
    private List<View> viewList;
    private LayoutInflater mInflater;
    /**
     * Raw history records from the user data store, each a '*'-separated string that addHisData
     * turns into historyData entries.
     */
    private ArrayList<String> hisData;
    /**
     * One Intent shared by all "more" click listeners. Each listener writes the same three extra
     * keys before opening the page, so the values from the last tap win.
     */
    private Intent intent;
    /**
     * Request parameters reused across calls. The pending message carries a reference to this map,
     * so a pending message is removed before the map is cleared and refilled.
     */
    private Map<String, Object> params;
    private String indexname;
    private FirstSearchBean requestBean;
    private FirstSearchBean.ResultEntity result;
    private ListView lvSearch;
    private SearchAdapter historyAdapter;
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private TextView tv, clearHisTv;
    private ListView historyList;
    private ImageView clearHisImage;
    private LinearLayout llHis, llZhinengLine;
    public LinearLayout llHotLine;
    private LinearLayout llSearchMore;
    private TextView tvMore;
    private ImageView ivMore;
    private Activity mActivity;
    private String url;
    private String urlType;
    private String actionName;
    /**
     * Total hit counts reported by the server for each index. The add*View methods compare them
     * with the number of rows shown to decide whether to show a "more" row.
     */
    private int stockHits;
    private int newsHits;
    private int licaiHits;
    private int jijinHits;
    /**
     * Entry type set through setName. For a query with no results, addHisViews shows the hot-stock
     * widgets only when this equals "stock" and comment mode is off.
     */
    private String name;
    /**
     * Caller class name set through setClassName. It is compared with SearchActivity and
     * StockActivity to choose the event category for stock taps and watchlist adds.
     */
    private String className;
    /**
     * Current query text set through setTemp. When it is non-empty, addHisViews shows the "no
     * results" state instead of the history list, and the "more" pages receive it as their title.
     */
    private String temp;
    public LinearLayout llNone, llNoneLine;
    private TextView tvNone;
    private HotStockSearchGv2 gvCustomHotStock;
    private PAZhinengStockView zhinengStock;
    /**
     * When this equals "comment", stock taps return the chosen stock to activity2 instead of
     * opening its detail page, and the add-to-watchlist controls are hidden.
     */
    private String comm;
    private boolean hiteHis = false;
    /**
     * Watchlist group read once in initView. It is used to split stock results and to show each
     * row's "added" state, so later group switches are not seen by an existing view.
     */
    private String currentGroupName;
    private RuntimeConfig runntimeConfig;
    /**
     * Result of the most recent watchlist lookup in existMyStock.
     */
    private boolean mMyStockIsExist;

    /**
     * Delegates to the two-argument constructor, so initView runs for both ways of creating the
     * view.
     */
    public SearchLinearLayout(Context context) {
        this(context, null);
    }

    public SearchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Stores the activity that setCommentInfo finishes with a result. It must be called before a
     * stock is tapped in comment mode, because activity2 is otherwise null.
     */
    public void setComment(SearchActivity2 activity2, String comm) {
        this.activity2 = activity2;
        this.comm = comm;
    }

    /**
     * Runs from the constructor. The context is cast to Activity, so the view has to be created
     * with an Activity context. Every list starts empty rather than null, which lets later size
     * checks run without null guards.
     */
    public void initView() {
        mActivity = (Activity) getContext();
        mInflater = LayoutInflater.from(getContext());
        index = new ArrayList<>();
        stockData = new ArrayList<>();
        stockData1 = new ArrayList<>();
        stockData2 = new ArrayList<>();
        stockblockData = new ArrayList<>();
        newsData = new ArrayList<>();
        licaiData = new ArrayList<>();
        jijinData = new ArrayList<>();
        historyData = new ArrayList<>();
        hisData = new ArrayList<>();
        viewList = new ArrayList<>();
        params = new HashMap<>();
        indexnames = new ArrayList<>();
        intent = new Intent();
        //获取当前自选股组名
        currentGroupName = PASApplication.getInstance2().getUserDataStore().getCurrentGroupName();
        if (StringUtils.isEmpty(currentGroupName)) {
            currentGroupName = "我的自选";
        }
    }

    /**
     * 历史记录布局
     */
    public void addHisViews() {
        // Inflates a new history layout on every call and looks its widgets up again, so the
        // fields below always refer to the layout most recently added.
        view5 = (View) mInflater.inflate(R.layout.first_search_his, null);
        llNone = (LinearLayout) view5.findViewById(R.id.ll_none);
        tvNone = (TextView) view5.findViewById(R.id.tv_none);
        llNoneLine = (LinearLayout) view5.findViewById(R.id.ll_none_line);
        gvCustomHotStock = (HotStockSearchGv2) view5.findViewById(R.id.gv_custom_hot_stock);
        zhinengStock = (PAZhinengStockView) view5.findViewById(R.id.zhineng_stock);
        llHotLine = (LinearLayout) view5.findViewById(R.id.ll_hot_line);
        llHis = (LinearLayout) view5.findViewById(R.id.ll_his);
        llZhinengLine = (LinearLayout) view5.findViewById(R.id.ll_zhineng_line);
        historyList = (ListView) view5.findViewById(R.id.history_list);
        clearHisImage = (ImageView) view5.findViewById(R.id.clear_his_image);
        clearHisTv = (TextView) view5.findViewById(R.id.clear_his_tv);

        // Two states: a non-empty query reaching this method means the search found nothing, so
        // the empty-result message is shown; an empty query shows the search history.
        if (temp != null && !temp.equals("")) {
            // The hot-stock and smart-stock widgets stay visible under the empty-result message
            // only for the stock entry outside comment mode. Every other case hides them.
            if ("stock".equals(name)) {
                if (comm != null && "comment".equals(comm)) {
                    llNoneLine.setVisibility(View.GONE);
                    gvCustomHotStock.setVisibility(View.GONE);
                    llHotLine.setVisibility(View.GONE);
                    zhinengStock.setVisibility(View.GONE);
                } else {
                    llNoneLine.setVisibility(View.VISIBLE);
                    gvCustomHotStock.setVisibility(View.VISIBLE);
                    llHotLine.setVisibility(View.VISIBLE);
                    zhinengStock.setVisibility(View.VISIBLE);
                }
            } else {
                llNoneLine.setVisibility(View.GONE);
                gvCustomHotStock.setVisibility(View.GONE);
                llHotLine.setVisibility(View.GONE);
                zhinengStock.setVisibility(View.GONE);
            }
            llNone.setVisibility(View.VISIBLE);
            llHis.setVisibility(View.GONE);
            llZhinengLine.setVisibility(View.GONE);
            tvNone.setText("没有与“" + temp + "”相关的信息");
        } else {
            llNone.setVisibility(View.GONE);
            llNoneLine.setVisibility(View.GONE);
            gvCustomHotStock.setVisibility(View.VISIBLE);
            llHotLine.setVisibility(View.VISIBLE);
            zhinengStock.setVisibility(View.VISIBLE);
            llHis.setVisibility(View.VISIBLE);
            llZhinengLine.setVisibility(View.VISIBLE);
            // Reloads historyData from storage before its size is checked, so the branch below
            // reflects what is stored now.
            addHisData();
            // With no history, the clear icon is hidden and the text is made unclickable, so no
            // clear dialog can be opened.
            if (historyData == null || historyData.size() == 0) {
                clearHisImage.setVisibility(View.GONE);
                clearHisTv.setText("您还没有历史记录");
                clearHisTv.setClickable(false);
                clearHisTv.setFocusable(false);
            } else {
                clearHisImage.setVisibility(View.VISIBLE);
                clearHisTv.setClickable(true);
                clearHisTv.setFocusable(true);
                //注册监听事件
                registListener();
                historyAdapter = new SearchAdapter(historyData, TYPE_HISTORY);
                historyList.setAdapter(historyAdapter);
                historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        // Routes each history row by its saved typeInfo. Stock blocks share the
                        // stock path, and a row whose typeInfo matches none of the four values
                        // does nothing when tapped.
                        String typeInfo = historyData.get(i).typeInfo;
                        if (NEWS.equals(typeInfo)) {
                            toNewsWeb(historyData, i, HIGHLIGHT);
                        } else if (STOCK.equals(typeInfo) || STOCK_BLOCK.equals(typeInfo)) {
                            toStockActivity(historyData, i, HIGHLIGHT);
                        } else if (FUND.equals(typeInfo)) {
                            toJiJinWeb(historyData, i, HIGHLIGHT);
                        } else if (TRANSACTIONS.equals(typeInfo)) {
                            toLiCaiWeb(historyData, i, HIGHLIGHT);
                        }
                    }
                });
            }
        }
        // Replaces any result sections currently shown with the single history layout.
        this.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(getResources().getColor(R.color.page_bg2));
        this.addView(view5, params);
    }

    /**
     * 获取存储的搜索历史
     */
    private void addHisData() {
        // Clears historyData first, so repeated calls (such as after clearing history) do not
        // stack up duplicate entries.
        historyData.clear();
        hisData = PASApplication.getInstance2().getUserDataStore().getSearchHistory();
        // Walks the stored records from the last to the first, so the list shows them in the
        // reverse of their stored order.
        for (int i = hisData.size() - 1; i >= 0; i--) {
            // For example "d1*c1*r1*a1*stock" gives documentid d1, code c1, result r1, any a1 and
            // typeInfo stock. String.split drops trailing empty strings, so "d1*c1*r1**" yields
            // only three parts.
            String[] strs = hisData.get(i).split("\\*");//五个元素的字符串[documentid,code,result,any,typeInfo]
            if(strs.length < 5){
                // A record with fewer than five parts ends the whole loop, so older records after
                // it are not shown.
                break;
            }
            String documentid = strs[0];
            String code = strs[1];
            String result = strs[2];
            String any = strs[3];
            String typeInfo = strs[4];
            // ResultsEntity is a non-static inner class, so a chain of enclosing instances has to
            // be created before it can be built.
            FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity resultEntity = new FirstSearchBean().new ResultEntity().new IndexEntity().new ResultsEntity(documentid, code, result, any, typeInfo);
            historyData.add(resultEntity);
        }
    }

    /**
     * 布局集合
     */
    public void addviews() {
        // Rebuilds the layout from viewList in the order the add*View methods filled it.
        this.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(getResources().getColor(R.color.page_bg2));
        for (int i = 0; i < viewList.size(); i++) {
            this.addView(viewList.get(i), params);
            // Puts a separator between sections but not after the last one; for example, three
            // sections give five children.
            if (i != viewList.size() - 1) {
                this.addView(mInflater.inflate(R.layout.search_split_line, null), params);
            }
        }
    }

    /**
     * 联想：将参数传到网络请求
     */
    public void initData(String str, String indexname) {
        // Removes the current views at once, so the panel stays empty until the delayed response
        // arrives and adds new views.
        this.removeAllViews();
        this.params.clear();
        this.indexnames.clear();
        // With no index name, the request searches every index with no size limit; with one, it is
        // limited to that index and 30 results.
        if (indexname == null) {
            this.params.put("text", str);
            this.params.put("highlight", true);
            this.params.put("commandSearch", true);
            this.params.put("appVersion", AppCacheConfig.appVersion);
        } else {
            this.indexnames.add(indexname);
            this.params.put("text", str);
            this.params.put("indexNames", indexnames);
            this.params.put("size", 30);
            this.params.put("highlight", true);
            this.params.put("commandSearch", true);
            this.params.put("appVersion", AppCacheConfig.appVersion);
        }
        // Drops any request still waiting, so fast typing sends a single request for the latest
        // text.
        mHandler.removeMessages(QUERY_CODE);
        Message msg = Message.obtain();
        msg.what = QUERY_CODE;
        msg.obj = params;
        // The message carries the params map itself, which handleMessage casts back to a map.
        mHandler.sendMessageDelayed(msg, 300);
    }

    /**
     * 延迟发起搜索请求
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores messages without a payload and any other message code.
            if (msg.obj == null || msg.what != QUERY_CODE) return;
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            // Starts the search with this view as the callback; the result comes back through
            // onDataRefresh.
            UserManager.getSearchBean(SearchLinearLayout.this, map);
        }
    };

    /**
     * Resets all per-query state before a new response is applied. historyData is left alone,
     * because the history list is managed by addHisData.
     */
    private void clear() {
        viewList.clear();
        if (index != null) index.clear();

        url = null;
        urlType = null;
        actionName = null;
        stockData.clear();
        stockData1.clear();
        stockData2.clear();
        stockblockData.clear();
        newsData.clear();
        licaiData.clear();
        jijinData.clear();

        indexname = null;
        stockHits = 0;
        newsHits = 0;
        licaiHits = 0;
        jijinHits = 0;
    }

    @Override
    public void onTokenExpired(String o) {

    }

    @Override
    public void onDataRefresh(int requestCode, Object o) {
        requestBean = (FirstSearchBean) o;
        clear();
        if (requestBean != null) {
            result = requestBean.result;
            addData(result);
        }
    }

    private void addData(FirstSearchBean.ResultEntity result) {
        // A response without a result entity is treated like an empty search and shows the history
        // or empty-result view.
        if (result == null) {
            addHisViews();
            return;
        }

        url = result.url;
        urlType = result.urlType;
        actionName = result.actionName;
        // When the server returns both a URL type and a URL, the app opens that URL through
        // WebRouter and empties the host activity's search box; no result sections are built.
        if (!StringUtils.isEmpty(urlType) && !StringUtils.isEmpty(url)) {
            WebRouter.open(this.getContext(), url);
            // isAssignableFrom is true when the activity's runtime class is SearchActivity itself
            // or a supertype of it, which picks the matching setTextNull call.
            if (mActivity.getClass().isAssignableFrom(SearchActivity.class)) {
                ((SearchActivity) mActivity).setTextNull();
            } else if (mActivity.getClass().isAssignableFrom(SearchActivity2.class)) {
                ((SearchActivity2) mActivity).setTextNull();
            }
        } else {
            index = result.index;
            // An empty index list shows the history view. A null list skips the loop, and addviews
            // then runs with no sections.
            if (index != null && index.size() == 0) {
                addHisViews();
                return;
            } else {
                if (index != null && index.size() > 0) {
                    for (int i = 0; i < index.size(); i++) {
                        indexEntity = index.get(i);
                        indexname = indexEntity.indexname;
                        // A missing index name returns at once, so no sections are shown,
                        // including those already collected from earlier indexes.
                        if (indexname == null) {
                            return;
                        }
                        // Stock entries are not copied into a single list. They are split into
                        // stockData1 and stockData2 by watchlist membership and merged after the
                        // loop.
                        if (STOCK.equals(indexname)) {
                            stockHits = indexEntity.hits;
                            for (int j = 0; j < indexEntity.results.size(); j++) {
                                if (indexEntity.results.get(j).typeInfo == null) {
                                    indexEntity.results.get(j).typeInfo = indexname;
                                }
                                String stockCode = indexEntity.results.get(j).documentid;
                                // The result field holds '|'-separated parts, starting with the
                                // name and a hex type code. It is cut down to the first two parts;
                                // for example "Name|0x10|extra" becomes "Name|0x10".
                                String[] strs = indexEntity.results.get(j).result.split("\\|");
                                if(strs.length < 2){
                                    // A stock entry with fewer than two parts ends the whole
                                    // method, so nothing is shown for this response.
                                    return;
                                }
                                indexEntity.results.get(j).result = strs[0] + "|" + strs[1];
                                String type = strs[1];
                                // Drops the "0x" prefix and reads the rest as hex; for example
                                // "0x10" gives 16.
                                int codetype = Integer.parseInt(type.substring(2), 16);
                                //设置自选股
                                CodeInfo codeInfo = new CodeInfo(codetype + "-" + stockCode);
                                boolean myStockIsExist = PASApplication.getInstance2().getUserDataStore().containsStock(currentGroupName, codeInfo);
                                if (myStockIsExist) {
                                    stockData1.add(indexEntity.results.get(j));
                                } else {
                                    stockData2.add(indexEntity.results.get(j));
                                }
                            }
                        } else if (NEWS.equals(indexname)) {
                            // Takes the server's list itself rather than adding to the list from
                            // initView, so the next clear() empties this server list.
                            newsData = indexEntity.results;
                            newsHits = indexEntity.hits;
                            for (int j = 0; j < newsData.size(); j++) {
                                if (indexEntity.results.get(j).typeInfo == null) {
                                    newsData.get(j).typeInfo = indexname;
                                }
                            }
                        } else if (STOCK_BLOCK.equals(indexname)) {
                            stockblockData = indexEntity.results;
                            for (int j = 0; j < stockblockData.size(); j++) {
                                if (indexEntity.results.get(j).typeInfo == null) {
                                    stockblockData.get(j).typeInfo = indexname;
                                }
                                // Stock block entries keep only their third '|' part as the
                                // display text when it exists; otherwise the text is left
                                // unchanged.
                                String[] strs = stockblockData.get(j).result.split("\\|");
                                if(strs.length >= 3) {
                                    stockblockData.get(j).result = strs[2];
                                }
                            }
                        } else if (TRANSACTIONS.equals(indexname)) {
                            licaiData = indexEntity.results;
                            licaiHits = indexEntity.hits;
                            for (int j = 0; j < licaiData.size(); j++) {
                                // Wealth-product entries keep only their first '|' part as the
                                // display name.
                                String[] strs = licaiData.get(j).result.split("\\|");
                                if(strs.length >= 1) {
                                    licaiData.get(j).result = strs[0];
                                }
                                if (indexEntity.results.get(j).typeInfo == null) {
                                    licaiData.get(j).typeInfo = indexname;
                                }
                            }
                        } else if (FUND.equals(indexname)) {
                            jijinData = indexEntity.results;
                            jijinHits = indexEntity.hits;
                            for (int j = 0; j < jijinData.size(); j++) {
                                // Fund entries are trimmed the same way as wealth products,
                                // keeping the first '|' part.
                                String[] strs = jijinData.get(j).result.split("\\|");
                                if(strs.length >= 1) {
                                    jijinData.get(j).result = strs[0];
                                }
                                if (indexEntity.results.get(j).typeInfo == null) {
                                    jijinData.get(j).typeInfo = indexname;
                                }
                            }
                        }
                    }
                }
            }
            //自选股在上，非自选股在下
            stockData.addAll(stockData1);
            // Stocks already in the watchlist come before those not in it, and stock blocks are
            // added after both in the same stock section.
            stockData.addAll(stockData2);
            if (stockblockData != null && stockblockData.size() > 0) {
                stockData.addAll(stockblockData);
            }
            // Sections are added in a fixed order (stocks, funds, wealth products, news), whatever
            // order the indexes came from the server.
            if (stockData != null && stockData.size() > 0) {
                addStockView(stockHits, stockblockData);
            }
            if (jijinData != null && jijinData.size() > 0) {
                addJiJinView(jijinHits);
            }
            if (licaiData != null && licaiData.size() > 0) {
                addLiCaiView(licaiHits);
            }
            if (newsData != null && newsData.size() > 0) {
                addNewsView(newsHits);
            }
            // Stacks the collected sections; when no list has entries this leaves the panel empty.
            addviews();
        }
    }

    /**
     * 理财
     */
    private void addLiCaiView(int hits) {
        // Every section inflates the same layout and reassigns the shared widget fields, so tv,
        // lvSearch and the "more" fields afterwards refer to the last section built.
        view3 = mInflater.inflate(R.layout.first_search, null);
        tv = (TextView) view3.findViewById(R.id.tv);
        lvSearch = (ListView) view3.findViewById(R.id.lv_search);
        llSearchMore = (LinearLayout) view3.findViewById(R.id.ll_search_more);
        tvMore = (TextView) view3.findViewById(R.id.tv_more);
        ivMore = (ImageView) view3.findViewById(R.id.iv_more);
        tv.setVisibility(View.VISIBLE);
        lvSearch.setVisibility(View.VISIBLE);
        tv.setText("理财");
        // The "more" row shows when at most three items are listed but the server reports more
        // than three hits; for example 3 items and 12 hits shows it, while 5 items and 12 hits
        // does not.
        if (licaiData.size() <= 3 && hits > 3) {
            llSearchMore.setVisibility(View.VISIBLE);
            tvMore.setText("更多理财");
            llSearchMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full result page for this index through the shared intent, passing
                    // the index name, the query text as title and the host class name.
                    intent.putExtra("name", TRANSACTIONS);
                    intent.putExtra("title", temp);
                    intent.putExtra("className", getContext().getClass().getName());
                    PageNavigator.openPage(getContext(), "1-5-3", intent);
                    EventTracker.onEvent(getContext(), "morefinancial", "search");
                }
            });
        } else {
            llSearchMore.setVisibility(View.GONE);
        }
        SearchAdapter adapter = new SearchAdapter(licaiData, TYPE_LICAI);
        lvSearch.setAdapter(adapter);
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // Passes false, so the tap is logged as a "result" event rather than a history
                // event.
                toLiCaiWeb(licaiData, i, false);
            }
        });
        viewList.add(view3);
    }

    /**
     * Opens the product detail URL with the entry's documentid as code and the tag-free name as
     * title, logs an event chosen by flag, then saves the entry to the search history.
     */
    private void toLiCaiWeb(List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> data, int i, boolean flag) {
        String documentid = data.get(i).documentid;
        String result = data.get(i).result;
        PageNavigator.openUrl(getContext(), AppConstants.UrlConstants.PRODUCT_DETAIL_URL + "&code=" + documentid, deleteLabel(result));
        Map<String, String> map = new HashMap<>();
        map.put("name", deleteLabel(result));
        if (flag) {
            EventTracker.onEvent(getContext(), "historicalsearch", "search", map);
        } else {
            EventTracker.onEvent(getContext(), "result", "search", map);
        }
        // The history copy keeps documentid, any and typeInfo as they are but strips tags from the
        // code and name, so history rows show plain text.
        FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity resultEntity = new FirstSearchBean().new ResultEntity().new IndexEntity().new ResultsEntity(documentid, deleteLabel(data.get(i).highLightCode), deleteLabel(data.get(i).result), data.get(i).any, data.get(i).typeInfo);
        PASApplication.getInstance2().getUserDataStore().saveSearchHistory(resultEntity);
    }

    /**
     * 基金
     */
    private void addJiJinView(int hits) {
        view2 = mInflater.inflate(R.layout.first_search, null);
        tv = (TextView) view2.findViewById(R.id.tv);
        lvSearch = (ListView) view2.findViewById(R.id.lv_search);
        llSearchMore = (LinearLayout) view2.findViewById(R.id.ll_search_more);
        tvMore = (TextView) view2.findViewById(R.id.tv_more);
        ivMore = (ImageView) view2.findViewById(R.id.iv_more);
        tv.setVisibility(View.VISIBLE);
        lvSearch.setVisibility(View.VISIBLE);
        tv.setText("基金");
        if (jijinData.size() <= 3 && hits > 3) {
            llSearchMore.setVisibility(View.VISIBLE);
            tvMore.setText("更多基金");
            llSearchMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.putExtra("name", FUND);
                    intent.putExtra("title", temp);
                    intent.putExtra("className", getContext().getClass().getName());
                    PageNavigator.openPage(getContext(), "1-5-3", intent);
                    EventTracker.onEvent(getContext(), "morefund", "search");
                }
            });
        } else {
            llSearchMore.setVisibility(View.GONE);
        }
        SearchAdapter adapter = new SearchAdapter(jijinData, TYPE_JIJIN);
        lvSearch.setAdapter(adapter);
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                toJiJinWeb(jijinData, i, false);
            }
        });
        viewList.add(view2);
    }

    /**
     * Handles fund taps the same way as toLiCaiWeb, with the same detail URL constant and the same
     * history saving.
     */
    private void toJiJinWeb(List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> data, int i, boolean flag) {
        String documentid = data.get(i).documentid;
        String result = data.get(i).result;
        PageNavigator.openUrl(getContext(), AppConstants.UrlConstants.PRODUCT_DETAIL_URL + "&code=" + documentid, deleteLabel(result));
        Map<String, String> map = new HashMap<>();
        map.put("name", deleteLabel(result));
        if (flag) {
            EventTracker.onEvent(getContext(), "historicalsearch", "search", map);
        } else {
            EventTracker.onEvent(getContext(), "result", "search", map);
        }
        FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity resultEntity = new FirstSearchBean().new ResultEntity().new IndexEntity().new ResultsEntity(documentid, deleteLabel(data.get(i).highLightCode), deleteLabel(data.get(i).result), data.get(i).any, data.get(i).typeInfo);
        PASApplication.getInstance2().getUserDataStore().saveSearchHistory(resultEntity);
    }

    /**
     * 股票
     */
    private void addStockView(int hits, List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> stockblockData) {
        // The hits argument is stockHits only; stock block entries have no hit count of their own.
        view1 = mInflater.inflate(R.layout.first_search, null);
        tv = (TextView) view1.findViewById(R.id.tv);
        lvSearch = (ListView) view1.findViewById(R.id.lv_search);
        llSearchMore = (LinearLayout) view1.findViewById(R.id.ll_search_more);
        tvMore = (TextView) view1.findViewById(R.id.tv_more);
        ivMore = (ImageView) view1.findViewById(R.id.iv_more);
        tv.setVisibility(View.VISIBLE);
        lvSearch.setVisibility(View.VISIBLE);
        tv.setText("股票");
        // Only plain stocks count toward the limit; for example 4 stocks plus 2 blocks give 6
        // rows, 6 - 2 = 4 is at most 5, so 20 hits shows the "more" row.
        if (stockData.size() - stockblockData.size() <= 5 && hits > 5) {
            llSearchMore.setVisibility(View.VISIBLE);
            tvMore.setText("更多股票");
            llSearchMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.putExtra("name", STOCK);
                    intent.putExtra("title", temp);
                    intent.putExtra("className", getContext().getClass().getName());
                    PageNavigator.openPage(getContext(), "1-5-3", intent);
                    EventTracker.onEvent(getContext(), "morestock", "search");
                }
            });
        } else {
            llSearchMore.setVisibility(View.GONE);
        }
        // All rows use TYPE_STOCK; showStock then checks each row's typeInfo, so block entries in
        // the same list are drawn as blocks.
        SearchAdapter adapter = new SearchAdapter(stockData, TYPE_STOCK);
        lvSearch.setAdapter(adapter);
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                toStockActivity(stockData, i, false);
            }
        });
        viewList.add(view1);
    }

    //跳转到评论发布页进行展示选择个股后的交互
    public void setCommentInfo(List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> data, int i) {
        // Builds the comment-page result from the tapped stock; an entry with fewer than two '|'
        // parts does nothing.
        String stockCode = data.get(i).documentid;
        String[] strs = data.get(i).result.split("\\|");
        if(strs.length >= 2) {
            String myStockName = strs[0];
            String type = strs[1];
            int codetype = Integer.parseInt(type.substring(2), 16);
            Intent intent = new Intent();
            // The extra joins the tag-free name, the code and the decimal type with underscores;
            // for example name Foo, code ABC and type "0x10" give "Foo_ABC_16".
            intent.putExtra("stockInfo", deleteLabel(myStockName) + "_" + deleteLabel(stockCode) + "_" + codetype);
            // Sends result code 68001 and closes activity2, which setComment must have set
            // beforehand.
            activity2.setResult(68001, intent);
            activity2.finish();
        }
    }

    public void toStockActivity(List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> data, int i, boolean flag) {
        //添加到评论
        if (STOCK.equals(data.get(i).typeInfo) && comm != null && "comment".equals(comm)) {
            setCommentInfo(data, i);
        } else {
            if (STOCK.equals(data.get(i).typeInfo)) {
                String stockCode = data.get(i).documentid;
                String[] strs = data.get(i).result.split("\\|");
                // An entry without a type part returns before navigating, logging or saving
                // history.
                if(strs.length < 2){
                    return;
                }
                String myStockName = deleteLabel(strs[0]);
                String type = strs[1];
                int codetype = Integer.parseInt(type.substring(2), 16);//十六进制的代码类型转成十进制
                //跳转到个股详情
                toStockDetail(stockCode, myStockName, codetype);
                Map<String, String> map = new HashMap<>();
                map.put("name", myStockName);
                // History taps log a history event. Otherwise the category follows the host class
                // name set through setClassName, and any other host falls to the market-search
                // category.
                if (flag) {
                    EventTracker.onEvent(getContext(), "historicalsearch", "search", map);
                } else if (SearchActivity.class.getName().equals(className)) {
                    EventTracker.onEvent(getContext(), "result", "search", map);
                } else if (StockActivity.class.getName().equals(className)) {
                    EventTracker.onEvent(getContext(), "result", "myselfstocksearch", map);
                } else {
                    EventTracker.onEvent(getContext(), "result", "marketsearch", map);
                }
            } else if (STOCK_BLOCK.equals(data.get(i).typeInfo)) {
                String documentid = data.get(i).documentid;
                String result = data.get(i).result;
                // The documentid must have at least three '-' parts: the first two form the
                // CodeInfo string and the third is the tab index; for example "A-B-5" gives
                // CodeInfo "A-B" and index 6.
                String[] strs = documentid.split("-");
                if(strs.length < 3){
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                int index = Integer.parseInt(strs[2]);
                bundle.putString("TitleName", deleteLabel(result));
                bundle.putString("CodeInfo", strs[0] + "-" + strs[1]);
                // Remaps the index 1 to 0, 5 to 6 and 3 to 4; any other value is passed on
                // unchanged.
                if(index == 1){
                    index = 0;
                } else if(index == 5){
                    index = 6;
                } else if(index == 3){
                    index = 4;
                }
                bundle.putInt("index", index);
                intent.putExtra("bundle", bundle);
                // Opens page "1-10" with the title, code and index packed in a bundle under the
                // "bundle" key.
                PageNavigator.openPage(getContext(), "1-10", intent);
                Map<String, String> map = new HashMap<>();
                map.put("name", deleteLabel(result));
                if (flag) {
                    EventTracker.onEvent(getContext(), "historicalsearch", "search", map);
                } else {
                    EventTracker.onEvent(getContext(), "result", "search", map);
                }
            }
            // Runs for stocks, stock blocks and any other typeInfo that reaches here, so every tap
            // outside comment mode is saved to history, with tags stripped from the code and name.
            FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity resultEntity =
                    new FirstSearchBean().new ResultEntity().new IndexEntity().new ResultsEntity(data.get(i).documentid,
                            deleteLabel(data.get(i).highLightCode), deleteLabel(data.get(i).result),
                            data.get(i).any, data.get(i).typeInfo);
            PASApplication.getInstance2().getUserDataStore().saveSearchHistory(resultEntity);
        }
    }

    /**
     * 跳转到股票详情
     */
    private void toStockDetail(final String stockCode, String myStockName, int codetype) {
        // Builds the stock from the code and the decimal type through the two-argument CodeInfo
        // constructor, unlike the "codetype-code" string used for watchlist lookups, and opens the
        // detail screen.
        StockInfo mCurStock = new StockInfo();
        CodeInfo info = new CodeInfo(stockCode, codetype);
        mCurStock.setCodeInfo(info);
        mCurStock.setStockName(myStockName);
        PageNavigator.openStockPage(getContext(), PAStockDetailActivity.class, mCurStock);
    }

    /**
     * 新闻资讯
     */
    private void addNewsView(int hits) {
        view4 = mInflater.inflate(R.layout.first_search, null);
        tv = (TextView) view4.findViewById(R.id.tv);
        lvSearch = (ListView) view4.findViewById(R.id.lv_search);
        llSearchMore = (LinearLayout) view4.findViewById(R.id.ll_search_more);
        tvMore = (TextView) view4.findViewById(R.id.tv_more);
        ivMore = (ImageView) view4.findViewById(R.id.iv_more);
        tv.setVisibility(View.VISIBLE);
        lvSearch.setVisibility(View.VISIBLE);
        tv.setText("资讯");
        // Uses the same rule as the fund and wealth sections: at most three rows shown and more
        // than three hits.
        if (newsData.size() <= 3 && hits > 3) {
            llSearchMore.setVisibility(View.VISIBLE);
            tvMore.setText("更多资讯");
            llSearchMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.putExtra("name", NEWS);
                    intent.putExtra("title", temp);
                    intent.putExtra("className", getContext().getClass().getName());
                    PageNavigator.openPage(getContext(), "1-5-3", intent);
                    EventTracker.onEvent(getContext(), "moreinformation", "search");
                }
            });
        } else {
            llSearchMore.setVisibility(View.GONE);
        }
        SearchAdapter adapter = new SearchAdapter(newsData, TYPE_NEWS);
        lvSearch.setAdapter(adapter);
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // History taps reach toNewsWeb with true instead, which changes only the event
                // logged.
                toNewsWeb(newsData, i, false);
            }
        });
        viewList.add(view4);
    }

    private void toNewsWeb(List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> data, int i, boolean flag) {
        String documentid = data.get(i).documentid;
        String any = data.get(i).any;
        // With no routing info, the news detail page is opened using the whole documentid as
        // infocode.
        if (any == null || "".equals(any)) {
            PageNavigator.openUrl(getContext(), AppConstants.UrlConstants.NEWS_DETAIL_URL + "?infocode=" + documentid, "资讯");
        } else {
            // Mode 1 opens the second part as a URL; mode 2 uses the part of documentid after the
            // first '_', so "x_123" gives infocode=123. Any other mode opens nothing, but the
            // event is still logged and history still saved.
            String[] strs = any.split("\\|");//1:直接打开链接；2:按资讯编号打开
            if (Integer.parseInt(strs[0]) == 1) {
                PageNavigator.openUrl(getContext(), strs[1], "资讯");
            } else if (Integer.parseInt(strs[0]) == 2) {
                PageNavigator.openUrl(getContext(), AppConstants.UrlConstants.NEWS_DETAIL_URL + "?infocode=" + documentid.split("_")[1], "资讯");
            }
        }
        // The event name is the first '|' part of the result with tags removed.
        String name = data.get(i).result.split("\\|")[0];
        Map<String, String> map = new HashMap<>();
        map.put("name", deleteLabel(name));
        if (flag) {
            EventTracker.onEvent(getContext(), "historicalsearch", "search", map);
        } else {
            EventTracker.onEvent(getContext(), "result", "search", map);
        }
        FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity resultEntity = new FirstSearchBean().new ResultEntity().new IndexEntity().new ResultsEntity(data.get(i).documentid, deleteLabel(data.get(i).highLightCode), deleteLabel(data.get(i).result), data.get(i).any, data.get(i).typeInfo);
        PASApplication.getInstance2().getUserDataStore().saveSearchHistory(resultEntity);
    }

    /**
     * Holds the list it is given, not a copy, so a later change to that list followed by
     * notifyDataSetChanged redraws the rows; showClearDialog relies on this for historyData.
     */
    private class SearchAdapter extends BaseAdapter {
        private List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> data = new ArrayList<>();
        private int type;


        public SearchAdapter(List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> data, int type) {
            this.data = data;
            this.type = type;
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows instead of throwing.
            return data == null ? 0 : data.size();
        }

        @Override
        public FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through the ViewHolder tag, so each show* method calls hideView
            // first to reset visibility left over from the row's previous use.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.search_history_item, null);
                holder = new ViewHolder();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tvHasAdd = (TextView) convertView.findViewById(R.id.tv_has_add);
                holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
                holder.ivLabel = (ImageView) convertView.findViewById(R.id.iv_label);
                holder.ivLabel2 = (ImageView) convertView.findViewById(R.id.iv_label2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            switch (type) {
                case TYPE_STOCK:
                    showStock(data, holder.tvTitle, holder.tvNum, holder.tvHasAdd, holder.ivAdd, holder.ivLabel, holder.ivLabel2, position);
                    break;
                case TYPE_JIJIN:
                    showJiJin(data, holder.tvTitle, holder.tvNum, holder.tvHasAdd, holder.ivAdd, holder.ivLabel, holder.ivLabel2, position);
                    break;
                case TYPE_LICAI:
                    showLiCai(data, holder.tvTitle, holder.tvNum, holder.tvHasAdd, holder.ivAdd, holder.ivLabel, holder.ivLabel2, position);
                    break;
                case TYPE_NEWS:
                    showNews(data, holder.tvTitle, holder.tvNum, holder.tvHasAdd, holder.ivAdd, holder.ivLabel, holder.ivLabel2, position);
                    break;
                case TYPE_HISTORY:
                    // In history mode, the renderer is chosen for each row from its saved
                    // typeInfo, matching the click routing in addHisViews.
                    String typeInfo = data.get(position).typeInfo;
                    if (STOCK.equals(typeInfo) || STOCK_BLOCK.equals(typeInfo)) {
                        showStock(data, holder.tvTitle, holder.tvNum, holder.tvHasAdd, holder.ivAdd, holder.ivLabel, holder.ivLabel2, position);
                    } else if (NEWS.equals(typeInfo)) {
                        showNews(data, holder.tvTitle, holder.tvNum, holder.tvHasAdd, holder.ivAdd, holder.ivLabel, holder.ivLabel2, position);
                    } else if (FUND.equals(typeInfo)) {
                        showJiJin(data, holder.tvTitle, holder.tvNum, holder.tvHasAdd, holder.ivAdd, holder.ivLabel, holder.ivLabel2, position);
                    } else if (TRANSACTIONS.equals(typeInfo)) {
                        showLiCai(data, holder.tvTitle, holder.tvNum, holder.tvHasAdd, holder.ivAdd, holder.ivLabel, holder.ivLabel2, position);
                    }
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvTitle;
            TextView tvNum;
            TextView tvHasAdd;
            ImageView ivAdd;
            ImageView ivLabel;
            ImageView ivLabel2;
        }
    }

    /**
     * Shows the "added" label and hides the add button when the stock is in the current group, and
     * the other way round when it is not.
     */
    private void existMyStock(CodeInfo codeInfo, TextView tvHasAdd, ImageView ivAdd) {
        mMyStockIsExist = PASApplication.getInstance2().getUserDataStore().containsStock(currentGroupName, codeInfo);
        if (mMyStockIsExist) {
            tvHasAdd.setVisibility(View.VISIBLE);
            ivAdd.setVisibility(View.GONE);
        } else {
            tvHasAdd.setVisibility(View.GONE);
            ivAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Given to TradeRequestSender.addMyStock as the reply target; handleMessage only checks for a
     * payload and otherwise does nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj == null) {
                return;
            } else {

            }
        }
    };

    //注册监听事件
    public void registListener() {
        // Both the clear icon and the clear text share one listener, which tells them apart by
        // view id.
        clearHisImage.setOnClickListener(listener);
        clearHisTv.setOnClickListener(listener);
    }

    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Either clear control opens the confirmation dialog; other ids are ignored.
            switch (v.getId()) {
                case R.id.clear_his_image:
                case R.id.clear_his_tv:
                    showClearDialog();//显示清除历史记录弹框
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示清空弹框
     */
    private void showClearDialog() {
        PAAlertDialog dialog = new PAAlertDialog(getContext());
        dialog.setPositiveButton("清空", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clearing storage, addHisData reloads an empty historyData and the adapter
                // is notified, so the list empties without rebuilding the layout; the controls
                // then switch to the no-history state.
                PASApplication.getInstance2().getUserDataStore().clearSearchHistory();
                //刷新历史记录列表
                addHisData();
                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                }
                llHis.setVisibility(VISIBLE);
                llZhinengLine.setVisibility(VISIBLE);
                clearHisImage.setVisibility(GONE);
                clearHisTv.setText("您还没有历史记录");
                clearHisTv.setClickable(false);
                clearHisTv.setFocusable(false);
            }
        });
        dialog.setNegtiveButton("点错了", null);
        TextView textView = new TextView(getContext());
        textView.setText("确定清空搜索历史");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.c_111111));
        // Sets the confirmation text to TEXE_SIZE sp, centred, in the dialog's body.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXE_SIZE);
        dialog.setLayout(textView);
        dialog.show();
    }

    /**
     * Must be set before addHisViews runs, because it decides whether the hot-stock widgets appear
     * under an empty result.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    //"lc_private_product"
    private void showLiCai(List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> data, TextView tvTitle, TextView tvNum, final TextView tvHasAdd, final ImageView ivAdd, final ImageView ivLabel, ImageView ivLabel2, int i) {
        // Title comes from the product name and the second line from highLightCode, with highlight
        // tags turned into coloured font tags before Html.fromHtml renders them.
        String result = data.get(i).result;
        String code = data.get(i).highLightCode;
        hideView(tvNum, tvHasAdd, ivAdd, ivLabel, ivLabel2, TRANSACTIONS);
        tvTitle.setText(Html.fromHtml(replaceLabel(result)));
        tvNum.setText(Html.fromHtml(replaceLabel(code)));
    }

    //lc_public_product
    private void showJiJin(List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> data, TextView tvTitle, TextView tvNum, final TextView tvHasAdd, final ImageView ivAdd, final ImageView ivLabel, ImageView ivLabel2, int i) {
        String result = data.get(i).result;
        String code = data.get(i).highLightCode;
        hideView(tvNum, tvHasAdd, ivAdd, ivLabel, ivLabel2, FUND);
        tvTitle.setText(Html.fromHtml(replaceLabel(result)));
        tvNum.setText(Html.fromHtml(replaceLabel(code)));
    }

    //news
    private void showNews(List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> data, TextView tvTitle, TextView tvNum, TextView tvHasAdd, final ImageView ivAdd, final ImageView ivLabel, ImageView ivLabel2, int i) {

        // The result is split on '|': the first part is the title and the second is the second
        // line.
        String[] strs = data.get(i).result.split("\\|");
        hideView(tvNum, tvHasAdd, ivAdd, ivLabel, ivLabel2, NEWS);
        if (strs.length > 0) {
            String title = strs[0];
            tvTitle.setText(Html.fromHtml(replaceLabel(title)));
        }
        if (strs.length > 1) {
            // Only the first 10 characters of the second field are shown.
            String code = strs[1].substring(0, Math.min(10, strs[1].length()));
            tvNum.setText(code);
        }
    }

    //stock
    private void showStock(List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> data, TextView tvTitle, TextView tvNum, final TextView tvHasAdd, final ImageView ivAdd, final ImageView ivLabel1, final ImageView ivLabel2, int i) {
        // Stock blocks show only their title with the block label; code, watchlist controls and
        // market badge are hidden by hideView.
        if (STOCK_BLOCK.equals(data.get(i).typeInfo)) {
            String result = data.get(i).result;
            hideView(tvNum, tvHasAdd, ivAdd, ivLabel1, ivLabel2, STOCK_BLOCK);
            tvTitle.setText(Html.fromHtml(replaceLabel(result)));
        } else {
            hideView(tvNum, tvHasAdd, ivAdd, ivLabel1, ivLabel2, STOCK);
            final String stockCode = data.get(i).documentid;
            String code = data.get(i).highLightCode;//带高亮标签的代码
            String[] strs = data.get(i).result.split("\\|");
            // A stock entry without a type part returns before any text or badge is set.
            if (strs.length < 2) {
                return;
            }
            final String myStockName = strs[0];
            String type = strs[1];//用于取个股类型与自选股判断
            tvTitle.setText(Html.fromHtml(replaceLabel(myStockName.trim())));
            tvNum.setText(Html.fromHtml(replaceLabel(code)));
            //显示类型标签
            if ("0x2500".equals(type) || "0x2400".equals(type)
                    || "0x2200".equals(type) || "0x2105".equals(type)
                    || "0x2104".equals(type) || "0x2103".equals(type)
                    || "0x2101".equals(type)) {
                ivLabel2.setImageDrawable(getResources().getDrawable(R.drawable.hk));
            } else if ("0x1103".equals(type) || "0x1203".equals(type)
                    || "0x110F".equals(type)) {
                ivLabel2.setImageDrawable(getResources().getDrawable(R.drawable.bond));
            } else if ("0x2601".equals(type)) {
                ivLabel2.setImageDrawable(getResources().getDrawable(R.drawable.hkt));
            } else {
                // Any other type clears the badge, so a reused row does not keep a badge from an
                // earlier stock.
                ivLabel2.setImageDrawable(null);
            }
            // Same hex-to-decimal step as in addData; for example "0x10" gives 16, which forms the
            // watchlist key "16-" plus the code.
            int codetype = Integer.parseInt(type.substring(2), 16);//十六进制的代码类型转成十进制

            //设置自选股
            final CodeInfo codeInfo = new CodeInfo(codetype + "-" + stockCode);
            //根据是否已在自选股中 设置已添加与添加按钮显示状态
            existMyStock(codeInfo, tvHasAdd, ivAdd);
            // A new listener is set on every bind, so a reused row's button acts on the stock it
            // currently shows.
            ivAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    runntimeConfig = PASApplication.getInstance2().getUserDataStore();
                    // With more than one group, the user picks a group in a dialog; otherwise the
                    // stock goes straight into the current group.
                    if (runntimeConfig.getGroupNames().size() > 1) {
                        GroupSelectDialog.show(codetype + "-" + stockCode, getContext(), new OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(String selectText, int index) {
                                String groupName = selectText;
                                // A true result means the stock was stored locally; only then is a
                                // server sync tried and the row's "added" state refreshed.
                                boolean flag = runntimeConfig.addMyStock(groupName, codeInfo);//分组自选股添加到本地
                                if (flag) {
                                    // Server sync happens only while logged in and with a user id,
                                    // using the module id looked up from the chosen group name.
                                    if (LoginState.getState() != LoginState.STATE_LOGOUT) {
                                        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                                        String userId = session.getPASession().getUserId();
                                        if (userId != null) {
                                            String moduleId = PASApplication.getInstance2().getUserDataStore().getGroupId(selectText);
                                            TradeRequestSender.addMyStock(userId, moduleId, stockCode, codetype + "", handler);
                                        }
                                    }
                                    if (codeInfo != null) {
                                        StringUtils.showToast("添加到 " + groupName, true);
                                        existMyStock(codeInfo, tvHasAdd, ivAdd);
                                    }
                                } else {
                                    // On failure, a group that already holds 300 or more stocks
                                    // gets the limit toast; otherwise a stock already in that
                                    // group gets the "already added" toast.
                                    if (runntimeConfig.getGroupStocks(groupName).size() >= 300) {
                                        // The gravity 17 is the value of Gravity.CENTER, so the
                                        // limit toast appears centred.
                                        StringUtils.showToastWithGravity("该分组内自选股数量已达上限", 17);
                                    } else {
                                        if (runntimeConfig.containsStock(groupName, codeInfo)) {
                                            StringUtils.showToast("已加入" + groupName + "中", false);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        //添加到当前分组
                        String curGroupName = PASApplication.getInstance2().getUserDataStore().getCurrentGroupName();
                        // Uses the same default-group fallback as initView, so an empty stored
                        // name goes into the default group.
                        if (StringUtils.isEmpty(curGroupName)) {
                            curGroupName = "我的自选";
                        }
                        boolean suc = runntimeConfig.addMyStock(curGroupName, codeInfo);
                        // The sync runs only while logged in, with a non-empty user id and after a
                        // successful local add.
                        if (LoginState.getState() != LoginState.STATE_LOGOUT) {
                            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                            String userId = session.getPASession().getUserId();
                            if (!StringUtils.isEmpty(userId) && suc) {
                                // The default group is sent with module id "1". Any other current
                                // group is sent with the module id looked up for curGroupName.
                                if ("我的自选".equals(curGroupName)) {
                                    TradeRequestSender.addMyStock(userId, "1", stockCode, codetype + "", handler);
                                } else {
                                    String moduleId = PASApplication.getInstance2().getUserDataStore().getGroupId(curGroupName);
                                    TradeRequestSender.addMyStock(userId, moduleId, stockCode, codetype + "", handler);
                                }
                            }
                        }
                        // A successful add shows the group name and refreshes this row's "added"
                        // state.
                        if (suc && codeInfo != null) {
                            StringUtils.showToast("添加到 " + curGroupName, true);
                            existMyStock(codeInfo, tvHasAdd, ivAdd);//添加成功与按钮状态改变
                        } else if (!suc) {
                            // On failure, only the 300-stock limit gets a message here; unlike the
                            // dialog path, no "already added" toast is shown.
                            if (runntimeConfig.getGroupStocks(curGroupName).size() >= 300) {
                                StringUtils.showToastWithGravity("该分组内自选股数量已达上限", 17);
                            }
                        }
                    }
                    // The add event is logged on every tap, whether or not the add succeeded, with
                    // the category chosen by the host class name.
                    Map<String, String> map = new HashMap<>();
                    map.put("name", myStockName);
                    if (SearchActivity.class.getName().equals(className)) {
                        EventTracker.onEvent(getContext(), "addstock", "search", map);
                    } else if (StockActivity.class.getName().equals(className)) {
                        EventTracker.onEvent(getContext(), "addstock", "myselfstocksearch", map);
                    } else {
                        EventTracker.onEvent(getContext(), "addstock", "marketsearch", map);
                    }
                }
            });
            //评论选股时，隐藏自选股添加选项
            if (comm != null && "comment".equals(comm)) {
                // Runs after existMyStock, so in comment mode it overrides whatever visibility the
                // watchlist check set.
                tvHasAdd.setVisibility(GONE);
                ivAdd.setVisibility(GONE);
            }
        }
    }

    /**
     * Must be set before addHisViews and before any "more" tap, because it chooses the
     * empty-result state and becomes the title of the "more" page.
     */
    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setHiteHis(boolean hiteHis) {
        this.hiteHis = hiteHis;
    }

    /**
     * Returns the live merged list, which the next clear() empties.
     */
    public List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> getStockData() {
        return stockData;
    }

    /**
     * Removes any pending delayed search, so no request is started after the host goes away.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 按类型显示或隐藏控件
     */
    private void hideView(TextView tvNum, TextView tvHasAdd, ImageView ivAdd, ImageView ivLabel, ImageView ivLabel2, String typeInfo) {
        // News, funds and wealth products show only the code line. Stocks show code and badge but
        // leave the watchlist controls to existMyStock. Stock blocks show only the block label.
        if (NEWS.equals(typeInfo) || FUND.equals(typeInfo) || TRANSACTIONS.equals(typeInfo)) {
            tvNum.setVisibility(View.VISIBLE);
            tvHasAdd.setVisibility(GONE);
            ivAdd.setVisibility(GONE);
            ivLabel.setVisibility(GONE);
            ivLabel2.setVisibility(GONE);
        } else if (STOCK.equals(typeInfo)) {
            tvNum.setVisibility(View.VISIBLE);
            ivLabel.setVisibility(View.GONE);
            ivLabel2.setVisibility(View.VISIBLE);
        } else if (STOCK_BLOCK.equals(typeInfo)) {
            tvNum.setVisibility(GONE);
            tvHasAdd.setVisibility(View.GONE);
            ivAdd.setVisibility(View.GONE);
            ivLabel.setVisibility(View.VISIBLE);
            ivLabel2.setVisibility(GONE);
        }
    }

    /**
     * 将高亮标签替换为红色字体
     */
    private String replaceLabel(String str) {
        String s = null;
        // Null or empty input gives an empty string, so Html.fromHtml always receives text.
        if (StringUtils.isEmpty(str)) {
            s = "";
        } else {
            // Lazy patterns match a single opening or closing em tag, attributes included; for
            // example "<em>60</em>0" becomes a coloured font span around "60" followed by "0".
            String regex1 = "<em.*?>";
            String regex2 = "</em.*?>";
            String newStr = str.replaceAll(regex1, "<font color=\"#AF2921\">").replaceAll(regex2, "</font>");
            s = newStr.toString();
        }
        return s;
    }

    /**
     * 去掉字符串中的所有标签
     */
    private String deleteLabel(String str) {
        String s = null;
        if (StringUtils.isEmpty(str)) {
            s = "";
        } else {
            // Removes every angle-bracket tag; for example "<em>Foo</em>Bar" becomes "FooBar", and
            // null or empty input gives an empty string.
            String regex = "<[^>]*>";
            String newStr = str.replaceAll(regex, "");
            s = newStr.toString();
        }
        return s;
    }
}
