/*
 * Shows a pull-to-refresh list of news items for the stock passed in the "currstock" intent extra,
 * and opens an article page when a row is tapped. On create, the news source is read from cached
 * app configuration, a request URL is built, and one of two UserManager fetches is started with
 * this activity as the callback. Results arrive in onDataRefresh: the first page creates the
 * adapter and later pages are appended to the same list. Refresh clears the list and fetches
 * again, while load-more pages by the last record's variety code and the last returned id.
 */
package com.wellebex.winner.pazq.pingan.activity.quote;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.beans.AppMainConfBean;
import com.wellebex.winner.pazq.pingan.beans.response.MsgStockAll;
import com.wellebex.winner.pazq.pingan.beans.response.MsgStockInfo;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview.ReflashListView;
import com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.reflashlistview.ReflashListViewAdapter;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 个股资讯列表页
 */
public class PAQuoteStockNewsActivity extends PABaseActivity implements AdapterView.OnItemClickListener, IDataCallBack, ReflashListView.OnRefreshListener {

    private ReflashListView listView;
    /**
     * Holds the records shown. Null means nothing has loaded yet or a refresh has cleared it; the
     * adapter shares this same list object once initAdapter runs.
     */
    private List<MsgStockInfo> newsList = null;
    private CodeInfo stockDetail;
    private String stockName;
    public String newUrl;
    private Handler handler;
    /**
     * Id from the most recent response, sent as the "id" parameter when loading the next page.
     */
    private String lastId = "";
    public NewsAdapter adapter;
    private StockInfo currentStock;
    private static int refreshCount = 0;
    /**
     * Static, so the source chosen by the latest created instance is shared by every instance and
     * by NewsAdapter when it formats times.
     */
    public static int isNewUrl = 2;
    public static final int EAST_MONEY = 1;
    public static final int PAZQ = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pazq_quote_stock_news_activity);
        // The stock may be missing; every later step that needs it checks currentStock for null
        // first.
        currentStock = (StockInfo) getIntent().getSerializableExtra("currstock");

        if (currentStock != null) {
            stockDetail = currentStock.getCodeInfo();
            stockName = currentStock.getStockName();
        }

        listView = (ReflashListView) findViewById(R.id.stockView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        handler = new Handler();

        // Must run before buildNewsUrl, which picks the URL template from isNewUrl.
        isNewUrl = readNewsSource();

        buildNewsUrl();
        if (currentStock != null && !StringUtils.isBlank(newUrl)) {
            // Non-index stocks whose kind is not 2 use the per-stock fetch; everything else uses
            // the mixed-news fetch, which matches the URL template chosen in buildNewsUrl.
            if (!StringUtils.isIndexType(currentStock.getCodeType())
                    && FormatUtils.getStockKind(currentStock) != 2) {
                UserManager.getMsgStockInfo(this, newUrl);
            }
            else {
                UserManager.getMsgInfo(this, newUrl);
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stock is replaced here; stockName, stockDetail and newUrl keep the values from
        // onCreate until buildNewsUrl runs again on refresh.
        currentStock = (StockInfo) intent.getSerializableExtra("currstock");
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        if (currentStock != null) {
            // The title is set only when a stock was passed in.
            titleView.setCenterTitle(stockName + "-新闻", R.color.c_af292e);
        }
    }

    public static class ViewHolder {
        TextView titleView;
        TextView timeView;
    }

    @Override
    public void onRefresh() {
        // The reload starts two seconds after the pull gesture on the main thread's handler.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshCount++;
                buildNewsUrl();
                // Clearing the list makes onDataRefresh treat the next response as a first page
                // and build a new adapter.
                if (newsList != null) {
                    newsList = null;
                }
                // Refresh always uses the per-stock fetch, whatever branch onCreate took.
                UserManager.getMsgStockInfo(PAQuoteStockNewsActivity.this, newUrl);
                // The refresh indicators stop as soon as the request is sent, not when its data
                // arrives.
                stopListRefresh();

            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // With nothing loaded there is no last record to page from, so load-more falls
                // back to a full refresh.
                if (newsList == null || newsList.isEmpty()) {
                    onRefresh();
                } else {
                    // The next page is requested by adding the last record's variety code and the
                    // id from the previous response to the base URL.
                    String url = newUrl + "&secuVarietyCode=" + newsList.get(newsList.size() - 1).getSecuVarietyCode() + "&id=" + lastId;
                    UserManager.getMsgStockInfo(PAQuoteStockNewsActivity.this, url);
                }
            }
        }, 2000);
    }

    /**
     * Stops both the header refresh and the footer load-more indicators.
     */
    private void stopListRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    public String getNewUrl() {
        return newUrl;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // Falls back to "0" when no client version has been stored under
            // "version"/"clientversion".
            String clientversionStr = getSharedPreferences("version", MODE_PRIVATE).getString("clientversion", "0");
            // One is subtracted from the clicked position to index newsList, so list row 1 opens
            // record 0. Any failure here, such as a bad index, is caught and only printed.
            String hrefUrl = AppConstants.UrlConstants.H5_BASE_URL + "html/aylc/news/article.html?infocode="
                    + newsList.get(position - 1).getInfoCode() + "&comm=&v=" + clientversionStr;
            PageNavigator.openUrl(this, hrefUrl, "资讯");

            EventTracker.onEvent(PAQuoteStockNewsActivity.this, "StockDetailNewsDetail", "stock_detail");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new adapter around the current newsList, replacing any earlier one on the list
     * view.
     */
    public void initAdapter() {
        adapter = new NewsAdapter(this, newsList);
        listView.setAdapter(adapter);
    }

    /**
     * Renders each record as a title plus a formatted time; it reads the outer list's contents
     * through its own reference to the same list.
     */
    public class NewsAdapter extends BaseAdapter {
        List<MsgStockInfo> newsList;
        Context context;

        public NewsAdapter(Context context, List<MsgStockInfo> newsList) {
            super();
            this.context = context;
            this.newsList = newsList;
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list rather than failing.
            return newsList == null ? 0 : newsList.size();
        }

        @Override
        public Object getItem(int position) {
            return newsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled: a new row is inflated only when there is no view to reuse, and
            // its TextViews are cached in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.pazq_quote_stock_news_item, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView) convertView
                        .findViewById(R.id.title);
                viewHolder.timeView = (TextView) convertView
                        .findViewById(R.id.time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.titleView.setText(newsList.get(position).getTitle());
            String date = newsList.get(position).getDate();
            // The date is expected as eight digits in yyyyMMdd order and is turned into
            // yyyy-MM-dd.
            String tempDate = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
            String tempTime = newsList.get(position).getTime();
            // The time is left-padded with zeros to six digits, so "93000" becomes "093000" and
            // then "09:30". Values of six or more characters are left unchanged.
            switch (tempTime.length()) {
                case 0:
                    tempTime = "000000" + tempTime;
                    break;
                case 1:
                    tempTime = "00000" + tempTime;
                    break;
                case 2:
                    tempTime = "0000" + tempTime;
                    break;
                case 3:
                    tempTime = "000" + tempTime;
                    break;
                case 4:
                    tempTime = "00" + tempTime;
                    break;
                case 5:
                    tempTime = "0" + tempTime;
                    break;
            }
            String time = tempTime.substring(0, 2) + ":" + tempTime.substring(2, 4);

            // The default source gets the raw eight-digit date and the EAST_MONEY source gets the
            // dashed date. Any other value leaves the time text unset.
            switch (isNewUrl) {
                case PAZQ://默认新闻
                    viewHolder.timeView.setText(ReflashListViewAdapter.showTimeStr(date + " " + time));
                    break;
                case EAST_MONEY:
                    viewHolder.timeView.setText(ReflashListViewAdapter.showTimeStr(tempDate + " " + time));
                    break;
            }
            return convertView;
        }

    }

    /**
     * 数据统一刷新
     */
    @Override
    public void onDataRefresh(int tag, Object data) {
        if (data != null) {
            MsgStockAll newsAll = (MsgStockAll) data;
            if (newsAll != null) {
                List<MsgStockInfo> newNewsList = newsAll.getRecords();
                // The id is stored before the records are checked, so it is updated even when a
                // page has no records.
                lastId = newsAll.getId();
                // With no list yet, this response is the first page; if it has no records, loading
                // stops without creating an adapter.
                if (newsList == null) {
                    if (newNewsList == null) {
                        listView.stopLoadMore();
                        return;
                    }
                    newsList = newNewsList;
                    initAdapter();
                } else {
                    if (newNewsList != null) {
                        // Later pages are appended to the shared list, so the existing adapter
                        // sees them after notifyDataSetChanged.
                        newsList.addAll(newNewsList);
                    }
                }

                adapter.notifyDataSetChanged();
                updateRefreshTime();
            }
        }
        // Reached on every path except the early return above, so a null response still ends the
        // load-more state.
        listView.stopLoadMore();
    }

    private void updateRefreshTime() {
        if (listView != null) {
            Date date = new Date();
            // Only the time of day is shown as the last refresh time.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            String dateStr = timeFormat.format(date);
            listView.setRefreshTime(dateStr);
        }
    }

    /**
     * 获取资讯来源参数
     */
    private int readNewsSource() {
        // Any "from" value other than EAST_MONEY falls back to PAZQ.
        int source = PAZQ;
        // 读取配置缓存
        String versionCache = PASApplication.getInstance2().getDataManager().get(2, "new_home_config");
        //获取资讯参数
        AppMainConfBean appMainConfBean = JSON.parseObject(versionCache, AppMainConfBean.class);
        AppMainConfBean.News response = appMainConfBean.news;
        // The cached JSON, its news object and its from field are all used without null checks.
        switch (response.from) {
            case EAST_MONEY:
                source = EAST_MONEY;
                break;
            default:
                source = PAZQ;
                break;
        }
        return source;
    }

    /**
     * 根据资讯来源和行情类型拼接资讯请求地址
     */
    private void buildNewsUrl() {
        // Without a stock (started without the "currstock" extra) no URL is built.
        if (currentStock == null) {
            return;
        }
        // The code may get an exchange suffix below before it is put into a URL.
        String code = currentStock.getCode();
        int packetType = currentStock.getCodeType();
        // 东方财富的接口，如股票需要带SH SZ区分sh sz
        if (StringUtils.isStockType(packetType) &&
                (packetType == 4353
                        || packetType == 4354
                        || packetType == 4609
                        || packetType == 4610
                        || packetType == 4614
                        || packetType == 4621)) {
            // Among the listed stock code types, 4353 and 4354 get ".SH" and 4609, 4610, 4614 and
            // 4621 get ".SZ"; every other type keeps its plain code.
            if (packetType == 4354
                    || packetType == 4353) {
                code += ".SH";
            } else if (packetType == 4609
                    || packetType == 4610
                    || packetType == 4614
                    || packetType == 4621) {
                code += ".SZ";
            }
        }
        // 根据配置参数更改url
        if (isNewUrl != PAZQ) {
            // Any source other than PAZQ uses this fixed endpoint with the suffixed code and a
            // page size of 20.
            newUrl = "http://open.eastmoney.com/data/API/PingAnInfo/EMSelfSelectInfoNews?callback=callback&secucodes=" + code + "&count=20";
        } else { // 默认接口
            // This uses the same index and kind test as onCreate, so the URL matches the fetch
            // method chosen there.
            if (!StringUtils.isIndexType(currentStock.getCodeType())
                    && FormatUtils.getStockKind(currentStock) != 2) {
                newUrl = AppConstants.UrlConstants.STOCK_NEWS_URL + code + "&count=20&cltplt=iph&cltver=" + AppCacheConfig.appVersion;
            }
            else {
                // The mixed-news URL does not include the stock code.
                newUrl = AppConstants.UrlConstants.MIXED_NEWS_URL + "&limit=20&cltver=" + AppCacheConfig.appVersion;
            }
        }
    }
}
