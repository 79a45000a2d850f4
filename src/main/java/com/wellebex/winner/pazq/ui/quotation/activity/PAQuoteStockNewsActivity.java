/*
 * Shows the news list for one stock with pull-to-refresh and paging, and opens a tapped item as an
 * article page. setTitleView parses the launch bundle and sets the title. onCreate then chooses
 * the news source, builds newUrl and, depending on marketType, calls either the general news
 * request or the per-stock request. Responses reach onDataRefresh, which adopts the first page's
 * list, appends later pages, records the paging id and stamps the refresh time. StockNewsAdapter
 * rebuilds date and time strings from raw record fields, and its output depends on the static
 * isNewUrl.
 */
package com.wellebex.winner.pazq.ui.quotation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.common.analytics.EntrustConstants;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.wellebex.winner.pazq.data.bean.response.MsgStockAll;
import com.wellebex.winner.pazq.data.bean.response.MsgStockInfo;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview.ReflashListView;
import com.wellebex.winner.pazq.ui.user.util.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 股票行情-新闻列表
 *
 */
public class PAQuoteStockNewsActivity extends PABaseActivity implements
        AdapterView.OnItemClickListener, DataRefreshListener, ReflashListView.OnRefreshListener {
    public static final int EAST_MONEY = 1;
    public static final int PAZQ = 2;
    private static int refreshCount = 0;


    private LinearLayout newsLayout;
    private ReflashListView listView;

    public StockNewsAdapter adapter;

    private Handler handler;

    /**
     * Null until the first non-null page and again after each pull-down refresh; while it is null
     * or empty, load-more falls back to a full refresh.
     */
    private List<MsgStockInfo> stockNewsItems = null;

    private String stockCode;
    private String marketCode;
    private int marketType;
    private String stockName;

    public String newUrl;

    private int textColor;
    private int dividerColor;
    private int backgroundColor;
    private int itemBackgroundColor;

    /**
     * Paging id taken from the last response's getId and sent as the id parameter by load-more.
     */
    private String lastNewsId = "";

    /**
     * Static and shared by every instance; StockNewsAdapter also reads it to choose the time
     * format.
     */
    public static int isNewUrl = PAZQ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pazq_quote_stock_news_activity);
        newsLayout = (LinearLayout) findViewById(R.id.news_layout);
        listView = (ReflashListView) findViewById(R.id.stockView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        handler = new Handler();

        // stockCode, marketCode and marketType are filled only in setTitleView. If it has not run
        // yet, buildNewsUrl sees null codes and marketType 0, which selects the per-stock URL.
        isNewUrl = readNewsSource();
        buildNewsUrl();

        applyTheme(AppConfig.getInstance().getLookFace());
        if (!StringUtil.isEmpty(newUrl)) {
            // Market types 2, 7, 8 and 11 use the general news request, matching the URL
            // buildNewsUrl made for them; all other types use the per-stock request.
            if (marketType == 2 || marketType == 7 || marketType == 8 || marketType == 11) {
                AccountBusiness.requestNewsList(this, newUrl);
            } else {
                AccountBusiness.requestStockNews(this, newUrl);
            }

        }


    }

    /**
     * Sets text, divider and background colours for the white look or any other look, then paints
     * the container and a one-pixel divider; the adapter reads the colour fields for each row.
     */
    private void applyTheme(LookFace lookFace) {
        if (lookFace == LookFace.WHITE) {
            textColor = ColorUtil.getColor(R.color.c_111);
            dividerColor = ColorUtil.getColor(R.color.c_ededed);
            backgroundColor = ColorUtil.getColor(R.color.white);
            itemBackgroundColor = ColorUtil.getColor(R.color.white);
            dividerColor = ColorUtil.getColor(R.color.c_ededed);
        } else {
            textColor = ColorUtil.getColor(R.color.c_ccc);
            dividerColor = ColorUtil.getColor(R.color.c_333746);
            backgroundColor = ColorUtil.getColor(R.color.c_1e212a);
            itemBackgroundColor = ColorUtil.getColor(R.color.c_1e212a);
            dividerColor = ColorUtil.getColor(R.color.c_333746);
        }
        newsLayout.setBackgroundColor(backgroundColor);
        listView.setDivider(new ColorDrawable(dividerColor));
        listView.setDividerHeight(1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        // Parses the launch bundle here; without a "stock_bundle" nothing is set. The code split
        // follows the same rule as elsewhere: "ab123456" gives "ab" and "123456".
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("stock_bundle");
        if (bundle == null) {
            return;
        }
        String codes = bundle.getString("code");
        marketType = bundle.getInt("market_type");
        stockName = bundle.getString("name");
        if (codes != null && codes.length() > 2) {
            marketCode = codes.substring(0, 2);
            stockCode = codes.substring(2, codes.length());
        }
        // The title is set only when the bundle carries a name.
        if (stockName != null)
            titleView.setTitle(stockName + "-新闻", R.color.c_af292e);
    }

    @Override
    public void onRefresh() {
        // After two seconds, rebuilds the URL, drops the list so the next response replaces it and
        // its adapter, resends with the same market split as onCreate, then stops both list
        // animations at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCount++;
                buildNewsUrl();
                if (stockNewsItems != null)
                    stockNewsItems = null;
                if (marketType == 2 || marketType == 7 || marketType == 8 || marketType == 11) {
                    AccountBusiness.requestNewsList(PAQuoteStockNewsActivity.this, newUrl);
                } else {
                    AccountBusiness.requestStockNews(PAQuoteStockNewsActivity.this, newUrl);
                }

                initWidgets();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Paging needs a last item: its secuVarietyCode and lastNewsId go into the URL,
                // and the request is always the per-stock one whatever the market type. With no
                // items it calls onRefresh, which waits another two seconds, so the reload starts
                // about four seconds after the pull.
                if (stockNewsItems != null && !stockNewsItems.isEmpty()) {
                    String code = stockNewsItems.get(stockNewsItems.size() - 1).getSecuVarietyCode();
                    String url = newUrl + "&secuVarietyCode=" + code + "&id=" + lastNewsId;
                    AccountBusiness.requestStockNews(PAQuoteStockNewsActivity.this, url);
                } else {
                    onRefresh();
                }
            }
        }, 2000);

    }


    private void initWidgets() {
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
            // The article URL carries the client version stored under "clientversion" in the
            // "version" preferences, or "0" if it is absent.
            SharedPreferences shared = getSharedPreferences("version", MODE_PRIVATE);
            String curVersion = shared.getString("clientversion", "0");
            // Row positions are shifted by one: position 1 opens item 0, and position 0 gives
            // index -1, whose exception is caught and logged.
            String url = UrlConstants.WebUrls.BASE_URL + "html/aylc/news/article.html?infocode=" + stockNewsItems.get(position - 1).getInfoCode() + "&comm=&v=" + curVersion;
            PageNavigator.openUrl(PAQuoteStockNewsActivity.this, url, "资讯");
            // The event is recorded only when opening the page did not throw.
            EventTracker.onEvent(this, "StockDetailNewsDetail", "stock_detail");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void initAdapter() {
        adapter = new StockNewsAdapter(PAQuoteStockNewsActivity.this, stockNewsItems);
        listView.setAdapter(adapter);
    }

    /**
     * Passes the current local time, formatted as HH:mm:ss, to the list's refresh-time display.
     */
    private void updateRefreshTime() {
        if (listView != null) {
            Date curDate = new Date();
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            String strCurDate = format.format(curDate);
            listView.setRefreshTime(strCurDate);
        }
    }

    @Override
    public void onDataRefresh(int httpId, Object bean) {
        if (bean != null) {
            MsgStockAll b = (MsgStockAll) bean;
            if (b != null) {
                List<MsgStockInfo> tmp = b.getRecords();
                // Set before the null checks, so even a response with no records moves the paging
                // id.
                lastNewsId = b.getId();
                // The first page's list is adopted as the activity list itself and given to a new
                // adapter, so later addAll calls change what the adapter shows. A null first page
                // only stops the footer and returns, leaving the list null.
                if (stockNewsItems == null) {
                    if (tmp == null) {
                        listView.stopLoadMore();
                        return;
                    }
                    stockNewsItems = tmp;
                    initAdapter();
                } else {
                    if (tmp != null) {
                        stockNewsItems.addAll(tmp);
                    }
                }
                // adapter exists here, either just created or kept from an earlier first page.
                adapter.notifyDataSetChanged();
                updateRefreshTime();
            }
        }
        listView.stopLoadMore();
    }


    /**
     * Holds a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    public static class StockNewsViewHolder {
        TextView titleView;
        TextView timeView;
        View lineView;
    }

    /**
     * Binds each MsgStockInfo to a title and a time line using the outer activity's colour fields;
     * items is the same list as stockNewsItems, so appends appear after notifyDataSetChanged.
     */
    public class StockNewsAdapter extends BaseAdapter {
        List<MsgStockInfo> items;
        Context context;

        public StockNewsAdapter(Context context, List<MsgStockInfo> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            StockNewsViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.pazq_quote_stock_news_item, null);
                holder = new StockNewsViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.lineView = convertView.findViewById(R.id.stock_news_line);
                convertView.setTag(holder);
            } else {
                holder = (StockNewsViewHolder) convertView.getTag();
            }
            holder.titleView.setTextColor(textColor);
            convertView.setBackgroundColor(itemBackgroundColor);
            // The row's own separator view is always hidden in favour of the list divider.
            holder.lineView.setVisibility(convertView.GONE);

            holder.titleView.setText(items.get(position).getTitle());

            // 格式化
            String date = items.get(position).getDate();
            // getDate must be at least eight characters, with year, month and day in that order;
            // it is rewritten with dashes, so "YYYYMMDD" becomes "YYYY-MM-DD".
            date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
            String time = items.get(position).getTime();
            // Left-pads the time to six digits so the first four are hours and minutes, e.g.
            // "93000" becomes "093000" and then "09:30". Seconds are dropped, and values of six or
            // more characters are left unchanged.
            switch (time.length()) {


                case 0:
                    time = "000000" + time;
                    break;
                case 1:
                    time = "00000" + time;
                    break;
                case 2:
                    time = "0000" + time;
                    break;
                case 3:
                    time = "000" + time;
                    break;
                case 4:
                    time = "00" + time;
                    break;
                case 5:
                    time = "0" + time;
                    break;
                default:
                    break;


            }
            time = time.substring(0, 2) + ":" + time.substring(2, 4);
            // EAST_MONEY shows the dashed date, and PAZQ passes the raw date string; for any other
            // value the time view keeps the text of the recycled row.
            switch (isNewUrl) {
                case EAST_MONEY:
                    holder.timeView.setText(DateFormatter.format(date + " " + time));
                    break;
                case PAZQ:
                    holder.timeView.setText(DateFormatter.format(items.get(position).getDate() + " " + time));
                    break;
                default:
                    break;
            }

            return convertView;
        }

    }

    /**
     * Reads the cached "home_config" JSON and returns EAST_MONEY only when its news.from is 1;
     * every other value gives PAZQ.
     */
    private int readNewsSource() {
        int from = PAZQ;
        String homeConfig = PASApplication.getInstance2().getDataManager().get(2, "home_config");
        AppMainConfBean bean = JSON.parseObject(homeConfig, AppMainConfBean.class);
        AppMainConfBean.News n = bean.news;
        switch (n.from) {
            case EAST_MONEY:
                from = EAST_MONEY;
                break;
            default:
                break;
        }
        return from;
    }


    /**
     * code joins stock and market with a dot, e.g. "123456.ab". A non-PAZQ source uses the
     * external endpoint with ten items. Under PAZQ, market types 2, 7, 8 and 11 get the general
     * list (limit 10, no stock code), and the rest get the per-stock list (count 10).
     */
    private void buildNewsUrl() {
        String code = stockCode + "." + marketCode;
        if (isNewUrl != PAZQ) {
            newUrl = "http://open.eastmoney.com/data/API/PingAnInfo/EMSelfSelectInfoNews?callback=callback&secucodes="
                    + code + "&count=10";
        } else {
            if (marketType == 2 || marketType == 7 || marketType == 8 || marketType == 11) {
                newUrl = UrlConstants.FeatureConstants.newsListUrl + "&limit=10&cltver=" + EntrustConstants.clientVersion;
            } else {
                newUrl = UrlConstants.FeatureConstants.stockNewsUrl + code + "&count=10&cltplt=iph&cltver=" + EntrustConstants.clientVersion;
            }
        }
    }

}
