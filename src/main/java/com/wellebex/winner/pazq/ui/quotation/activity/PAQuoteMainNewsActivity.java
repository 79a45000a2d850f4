/*
 * Shows a pull-to-refresh list of news headlines for a stock and opens a tapped item as a web
 * page. onCreate splits the launch code into market and stock parts, picks a news source from the
 * stored home configuration, builds newUrl and sends the first request. Each response arrives in
 * onDataRefresh, which appends to newsItems and then binds or notifies MainNewsAdapter. Pull-down
 * and pull-up both wait two seconds on the Handler before sending. A refresh drops the list so the
 * next response starts a fresh one, while load-more pages using the minID of the last response.
 */
package com.wellebex.winner.pazq.ui.quotation.activity;

import android.content.Context;
import android.content.Intent;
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
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.wellebex.winner.pazq.data.bean.MsgInfoType;
import com.wellebex.winner.pazq.data.bean.response.MsgResponseBean;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview.ReflashListView;
import com.wellebex.winner.pazq.ui.user.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票行情-新闻列表
 *
 */
public class PAQuoteMainNewsActivity extends PABaseActivity implements
        AdapterView.OnItemClickListener, DataRefreshListener, ReflashListView.OnRefreshListener {
    /**
     * Source codes compared against isNewUrl; readNewsSource returns one of these two.
     */
    public static final int EAST_MONEY = 1;
    public static final int PAZQ = 2;
    private static int refreshCount = 0;


    private LinearLayout newsLayout;
    private ReflashListView listView;

    public MainNewsAdapter adapter;

    private Handler handler;

    /**
     * Null between a pull-down refresh and its response; onDataRefresh then creates a new list,
     * and the changed instance makes it replace the adapter.
     */
    private List<MsgInfoType> newsItems = null;

    private String stockCode;
    private String marketCode;
    private int marketType;


    public String newUrl;
    private String newsTitle = "";

    private int textColor;
    private int dividerColor;
    private int backgroundColor;
    private int itemBackgroundColor;

    /**
     * minID of the most recent response, sent as the newsid paging parameter; empty until the
     * first response arrives.
     */
    private String lastNewsId = "";


    /**
     * Static, so it is shared by every instance of this class; set in onCreate from readNewsSource
     * and read by buildNewsUrl and onItemClick.
     */
    public static int isNewUrl = PAZQ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pazq_quote_stock_news_activity);
        newsLayout = (LinearLayout) findViewById(R.id.news_layout);
        Intent intent = getIntent();
        newsItems = new ArrayList<MsgInfoType>();

        Bundle bundle = intent.getBundleExtra("stock_bundle");
        String codes = bundle.getString("code");
        marketType = bundle.getInt("market_type");
        // Only codes longer than two characters are split, e.g. "sz000001" gives marketCode "sz"
        // and stockCode "000001"; otherwise both stay null.
        if (codes != null && codes.length() > 2) {
            marketCode = codes.substring(0, 2);
            stockCode = codes.substring(2, codes.length());
        }
        listView = (ReflashListView) findViewById(R.id.stockView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        handler = new Handler();

        // The source has to be chosen before the URL is built, because buildNewsUrl branches on
        // it.
        isNewUrl = readNewsSource();
        buildNewsUrl();

        applyTheme(AppConfig.getInstance().getLookFace());
        if (!StringUtil.isEmpty(newUrl)) {
            AccountBusiness.requestNewsList(this, newUrl);
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setTitle("要闻", R.color.c_af292e);
    }

    /**
     * Picks text, divider and background colours for the white look or for any other look, then
     * paints the container and sets a one-pixel divider; the colours stay in fields so the adapter
     * can apply them to each row.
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
    public void onRefresh() {
        // Runs after a two-second delay on the Handler made in onCreate: rebuilds the URL, drops
        // the current list so the response starts a fresh one, sends the request, then stops both
        // list animations without waiting for the response.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCount++;
                buildNewsUrl();
                if (newsItems != null)
                    newsItems = null;

                AccountBusiness.requestNewsList(PAQuoteMainNewsActivity.this, newUrl);
                initWidgets();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Pages by appending the last response's minID; before any response it is empty,
                // which gives "&newsid=". Results are appended in onDataRefresh.
                String url = newUrl + "&newsid=" + lastNewsId;
                AccountBusiness.requestNewsList(PAQuoteMainNewsActivity.this, url);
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

            // Also covers the gap after a refresh, when the list is null but the old adapter still
            // shows rows.
            if (newsItems == null || newsItems.isEmpty()) {
                return;
            }
            MsgInfoType info = newsItems.get(position);
            String simtype = info.simtype;
            // A missing simtype becomes -1, which matches no branch below; a non-numeric one
            // throws and is caught at the end.
            int Insimtype = simtype == null ? -1 : new Integer(info.simtype);
            // For the PAZQ source the isExt and isSec flags come first: both 1 opens the item's
            // own link, and isExt 0 with isSec 1 opens the detail page by infocode. Any other pair
            // falls through to the simtype checks.
            if (isNewUrl == PAZQ) {
                int isExt = info.isExt != null ? Integer.parseInt(info.isExt) : -1;
                int isSec = info.isSec != null ? Integer.parseInt(info.isSec) : -1;
                if (isExt == 1 && isSec == 1) {
                    PageNavigator.openUrl(this, info.link, null);
                    return;
                } else if (isExt == 0 && isSec == 1) {
                    PageNavigator.openUrl(this, UrlConstants.FeatureConstants.newsDetailUrl + "?infocode=" + info.infocode, "资讯");
                    return;
                }
            }
            // simtype 2 is a topic named by the first simspecial entry's "name"; simtype 0 opens
            // the detail page with the comment count; other values do nothing.
            if (Insimtype == 2) {
                String topicName = info.simspecial.get(0).get("name");
                String url = UrlConstants.FeatureConstants.topicUrl + "?topicname=" + topicName;
                PageNavigator.openUrl(this, url, "专题");
            } else if (Insimtype == 0) {
                PageNavigator.openUrl(this, UrlConstants.FeatureConstants.newsDetailUrl + "?infocode=" + info.infocode + "&comm=" +
                        info.commentnum, "资讯");
            }
        } catch (Exception e) {
            // Any failure here, such as an empty simspecial or a bad index, is only logged, and
            // the tap has no effect.
            e.printStackTrace();
        }

    }


    public void initAdapter() {
        // The adapter holds the activity's list itself, not a copy.
        adapter = new MainNewsAdapter(PAQuoteMainNewsActivity.this, newsItems);
        listView.setAdapter(adapter);
    }


    @Override
    public void onDataRefresh(int httpId, Object bean) {
        if (bean != null) {
            MsgResponseBean b = (MsgResponseBean) bean;
            if (b != null) {
                // lastNewsId is updated even when the page is empty, so load-more continues from
                // this response's minID.
                lastNewsId = b.minID;
                List<MsgInfoType> tmp = b.nodeList;
                if (tmp != null && !tmp.isEmpty()) {
                    if (newsItems == null) {
                        newsItems = new ArrayList<MsgInfoType>();
                    }
                    newsItems.addAll(tmp);
                    // A new adapter is built only when the newsItems instance has changed;
                    // otherwise the existing adapter is notified so the list keeps its position.
                    if (adapter == null || adapter.items != newsItems) {
                        initAdapter();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
        // Stops the load-more footer after every response, including null or empty ones.
        listView.stopLoadMore();
    }


    /**
     * Holds a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    public static class NewsViewHolder {
        TextView titleView;
        TextView timeView;
        View lineView;
    }

    /**
     * Binds each MsgInfoType to a title and a formatted time using the outer activity's colour
     * fields. items is the list passed in, so appends to newsItems show after
     * notifyDataSetChanged.
     */
    public class MainNewsAdapter extends BaseAdapter {
        List<MsgInfoType> items;
        Context context;

        public MainNewsAdapter(Context context, List<MsgInfoType> items) {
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

            NewsViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.pazq_quote_stock_news_item, null);
                holder = new NewsViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.lineView = convertView.findViewById(R.id.stock_news_line);
                convertView.setTag(holder);
            } else {
                holder = (NewsViewHolder) convertView.getTag();
            }
            holder.titleView.setTextColor(textColor);
            convertView.setBackgroundColor(itemBackgroundColor);

            // The row's own separator view is always hidden; the list divider set in applyTheme is
            // used instead.
            holder.lineView.setVisibility(convertView.GONE);

            holder.titleView.setText(items.get(position).simtitle);

            // 格式化
            String date = items.get(position).showtime;

            // showtime is passed to DateFormatter unchanged.
            holder.timeView.setText(DateFormatter.format(date));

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
     * code joins stock and market with a dot, e.g. "000001.sz". A non-PAZQ source uses the
     * external endpoint with ten items. Under PAZQ, market types 2, 7, 8 and 11 get the general
     * news list (limit 10, no stock code), and every other type gets the per-stock list (count
     * 10).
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
