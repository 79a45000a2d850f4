/*
 * Shows up to five news headlines for one stock or market under a stock chart, as a vertical list
 * of inflated rows in a container built in code. onCreateView builds the container, reads the
 * "code" and "market_type" arguments, picks the news source from the cached home configuration,
 * requests news through AccountBusiness and applies theme colors. Results come back through
 * onDataRefresh. It casts the data to the bean type that matches the request branch chosen in
 * requestNews, so both methods test the same source type and market types. Each row opens a web
 * page on click and records a tracking event.
 */
package com.wellebex.winner.pazq.ui.quotation.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.wellebex.winner.pazq.data.bean.MsgInfoType;
import com.wellebex.winner.pazq.data.bean.response.MsgResponseBean;
import com.wellebex.winner.pazq.data.bean.response.MsgStockAll;
import com.wellebex.winner.pazq.data.bean.response.MsgStockInfo;
import com.wellebex.winner.pazq.ui.common.fragment.BaseFragment;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.user.util.DateFormatter;

import java.util.List;

/**
 * 资讯信息提供界面
 */

public class StockChartNewsFragment extends BaseFragment
{
    /**
     * Two-character prefix cut from the front of the "code" argument. It stays empty when the
     * argument is missing or is two characters or shorter.
     */
    private String marketPrefix = "";
    private String stockCode = "";
    /**
     * -1 means no market type has been read yet, and onFirstEnter will not re-request while it is
     * still -1.
     */
    private int marketType = -1;
    private Bundle arguments;
    private String marketFlag = "0";

    /**
     * Static, so every instance shares one source type. Each loadNewsConfig call overwrites it,
     * and requestNews, onDataRefresh and both row builders read it: 1 selects the external source
     * and 2 the default feed.
     */
    public static int newsSourceType = 2;

    private LinearLayout newsContainer;//资讯容器
    public String newsUrl;
    /**
     * The colors are kept in fields because rows are built later, when data arrives, and read them
     * at that point. applyTheme fills them.
     */
    private int titleColor;
    private int lineColor;
    private int backgroundColor;

    @Override
    protected int getLayoutId()
    {
        // Returning 0 gives no layout resource, so onCreateView builds its view in code instead.
        return 0;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The container is created here rather than inflated, so updateColors and the row builders
        // can rely on it once the view exists.
        newsContainer =new LinearLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        newsContainer.setLayoutParams(layoutParams);
        newsContainer.setOrientation(LinearLayout.VERTICAL);
        arguments = getArguments();
        initViews();
        // The request is sent before applyTheme runs. Rows built before then would use the color
        // fields' initial 0, and updateColors recolors any rows already in the container.
        loadNewsConfig();
        applyTheme(AppConfig.getInstance().getLookFace());
        return newsContainer;
    }

    @Override
    protected void initViews()
    {
        
    }

    //加载资讯配置
    private void loadNewsConfig() {
        // The source type is read again from configuration on every view creation, before any
        // request is sent.
        newsSourceType = readNewsTypeConfig();
        if (arguments != null) {
            String codes = arguments.getString("code");
            marketType = arguments.getInt("market_type");
            // Example: "XY123456" gives marketPrefix "XY" and stockCode "123456", which
            // requestNews joins as "123456.XY". A code of two characters or fewer leaves both
            // empty, yet the request below is still sent.
            if (codes != null && codes.length() > 2) {
                marketPrefix = codes.substring(0, 2);
                stockCode = codes.substring(2, codes.length());
            }
            requestNews();
        }
    }

    //请求资讯
    private void requestNews() {
        String codeString =stockCode + "." + marketPrefix;
        if (newsSourceType != 2) {
            //1:东方财富
            newsUrl = "http://open.eastmoney.com/data/API/PingAnInfo/EMSelfSelectInfoNews?callback=callback&secucodes=" + codeString + "&count=10";
            AccountBusiness.requestStockNews(this, newsUrl);
        } else {
            // For the default source, market types 2, 7, 8 and 11 request the general market feed
            // instead of stock news. onDataRefresh repeats this same test to know which response
            // type it has.
            if (marketType == 2 || marketType == 7 || marketType == 8 || marketType == 11) {
                // Asks for ten items, although at most five are shown.
                newsUrl = UrlConstants.FeatureConstants.MARKET_NEWS_URL + "&limit=10&cltver=" + EntrustConstants.clientVersion;
                AccountBusiness.requestMarketNews(this, newsUrl);
            } else {
                newsUrl = UrlConstants.FeatureConstants.STOCK_NEWS_URL + codeString + "&count=10&cltplt=iph&cltver=" + EntrustConstants.clientVersion;
                AccountBusiness.requestStockNews(this, newsUrl);
            }
        }
    }

    //获取配置中的资讯来源类型，默认为2
    private int readNewsTypeConfig() {
        // Stays 2 unless the cached config's news.from is exactly 1. Any other value, a missing
        // news section or a null parse result falls back to 2.
        int sourceType = 2;
        // Reads the cached home configuration JSON stored under "home_config" and parses it with
        // fastjson.
        String cache = PASApplication.getInstance2().getDataManager().get(2, "home_config");
        AppMainConfBean mainConfBean = JSON.parseObject(cache, AppMainConfBean.class);
        if (mainConfBean != null) {
            AppMainConfBean.News news = mainConfBean.news;
            if (news != null) {
                //1：东方财富
                int from = mainConfBean.news.from;
                switch (from) {
                    case 1:
                        sourceType = 1;
                        break;
                }
            }
        }
        return sourceType;
    }

    @Override
    public void applyTheme(LookFace lookFace)
    {
        if (lookFace == LookFace.WHITE)
        {
            titleColor = ColorUtil.getColor(R.color.c_111);
            lineColor = ColorUtil.getColor(R.color.c_ededed);
            backgroundColor =ColorUtil.getColor(R.color.white);
        }
        else
        {
            titleColor = ColorUtil.getColor(R.color.c_ccc);
            lineColor = ColorUtil.getColor(R.color.c_333746);
            backgroundColor =ColorUtil.getColor(R.color.c_1e212a);
        }
        // Recolors rows already in the container; rows built later read the color fields directly.
        updateColors(lookFace);
    }

    private void  updateColors(LookFace lookFace){
        if (newsContainer!=null){
            newsContainer.setBackgroundColor(backgroundColor);
            int childCount = newsContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = newsContainer.getChildAt(i);
                if (childAt != null) {
                    // Each child is expected to be a row inflated from the news item layout,
                    // holding both a title and a divider view.
                    TextView tvTitle = (TextView) childAt.findViewById(R.id.title);
                    View newsLine = childAt.findViewById(R.id.stock_news_line);
                    tvTitle.setTextColor(titleColor);
                    newsLine.setBackgroundColor(lineColor);
                }
            }
        }
    }

    @Override
    public void onDataRefresh(int functionId, Object data)
    {
        super.onDataRefresh(functionId, data);
        // Nothing is drawn without an attached activity or when the data is null.
        if (getActivity() != null && data != null) {
            //移除旧资讯
            if (newsContainer != null && newsContainer.getChildCount() > 0) {
                // Old rows are removed first, so a repeated refresh replaces the list instead of
                // appending to it.
                newsContainer.removeAllViews();
            }
            // Same branch test as requestNews: the market feed answers with MsgResponseBean, and
            // every other case with MsgStockAll.
            if (newsSourceType == 2 && (marketType == 2 || marketType == 7 || marketType == 8 || marketType == 11)) {
                MsgResponseBean msgResponseBean = (MsgResponseBean) data;
                if (msgResponseBean != null) {
                    List<MsgInfoType> tmp = msgResponseBean.nodeList;
                    if (tmp != null && !tmp.isEmpty())
                    {
                        // All items are shown when there are five or fewer, otherwise only the
                        // first five; for example, ten results give five rows.
                        if (tmp.size() <= 5) {
                            for (MsgInfoType news : tmp) {
                                newsContainer.addView(createInfoNewsItem(news));
                            }
                        } else {
                            for (int i = 0; i < 5; i++) {
                                newsContainer.addView(createInfoNewsItem(tmp.get(i)));
                            }
                        }
                    }
                }
            } else {
                MsgStockAll msgStockAll = (MsgStockAll) data;
                if (msgStockAll != null) {
                    List<MsgStockInfo> tmp = msgStockAll.getRecords();
                    if (tmp != null && !tmp.isEmpty())
                    {
                        if (tmp.size() <= 5) {
                            for (MsgStockInfo news : tmp) {
                                newsContainer.addView(createStockNewsItem(news));
                            }
                        } else {
                            for (int i = 0; i < 5; i++) {
                                View view = createStockNewsItem(tmp.get(i));
                                newsContainer.addView(view);
                            }
                        }
                    }
                }
            }

        }
    }

    private View createStockNewsItem(MsgStockInfo msgStockInfo) {
        // Returns null when the fragment has no activity.
        if (getActivity() == null) {
            return null;
        }
        LayoutInflater from = LayoutInflater.from(getActivity());
        // Inflated against the container so it gets layout params, but not attached; onDataRefresh
        // adds it.
        View mNewsItem = from.inflate(R.layout.pazq_quote_stock_news_item, newsContainer, false);
        TextView tvTitle = (TextView) mNewsItem.findViewById(R.id.title);
        TextView tvTime = (TextView) mNewsItem.findViewById(R.id.time);
        View newsLine = mNewsItem.findViewById(R.id.stock_news_line);
        tvTitle.setTextColor(titleColor);
        newsLine.setBackgroundColor(lineColor);
        tvTitle.setText(msgStockInfo.getTitle());
        //资讯日期
        String date = msgStockInfo.getDate();
        // The date is expected as eight digits, yyyyMMdd, and becomes yyyy-MM-dd.
        String dateAfter = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
        String time = msgStockInfo.getTime();
        // Left-pads the time to six digits so the hour and minute can be cut by position. For
        // example, "93000" becomes "093000" and then "09:30". Times of six or more characters are
        // left as they are.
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
        }
        String timeAfter = time.substring(0, 2) + ":" + time.substring(2, 4);
        // Source 1 passes the dashed date to DateFormatter and source 2 the raw eight-digit date.
        // Any other value leaves the time text unset.
        switch (newsSourceType) {
            case 1:
                tvTime.setText(DateFormatter.format(dateAfter + " " + timeAfter));
                break;
            case 2:
                tvTime.setText(DateFormatter.format(date + " " + timeAfter));
                break;
        }
        // The bean is stored as the tag, so the click handler reads it from the clicked view.
        mNewsItem.setTag(msgStockInfo);
        mNewsItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MsgStockInfo info = (MsgStockInfo) v.getTag();
                // The client version saved in the "version" preferences, or "0" if absent, is
                // appended to the article URL.
                SharedPreferences sp = getContext().getSharedPreferences("version", 0);
                String version = sp.getString("clientversion", "0");
                String url = UrlConstants.WebUrls.BASE_URL + "html/aylc/news/article.html?infocode=" + info.getInfoCode() + "&comm=&v=" + version;
                PageNavigator.openUrl(getContext(), url, "资讯");
                EventTracker.onEvent(getContext(), "numberofopennews", "stock_detail");
            }
        });
        return mNewsItem;
    }

    private View createInfoNewsItem(MsgInfoType info)
    {
        LayoutInflater from = LayoutInflater.from(getContext());
        View mNewsItem = from.inflate(R.layout.pazq_quote_stock_news_item, newsContainer, false);
        TextView tvTitle = (TextView) mNewsItem.findViewById(R.id.title);
        TextView tvTime = (TextView) mNewsItem.findViewById(R.id.time);
        View newsLine = mNewsItem.findViewById(R.id.stock_news_line);
        tvTitle.setTextColor(titleColor);
        newsLine.setBackgroundColor(lineColor);
        // A null bean leaves the title and time blank, but the row is still added and clickable.
        if (info != null) {
            tvTitle.setText(info.simtitle);
            tvTime.setText(DateFormatter.format(info.showtime));
        }
        //根据点击跳转资讯和专题
        mNewsItem.setTag(info);
        mNewsItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MsgInfoType msgInfoType = (MsgInfoType) v.getTag();
                // -1 stands for no type, and only types 0 and 2 lead to a page below.
                int type = -1;
                String simtype = msgInfoType.simtype;
                if (simtype == null) {
                    type = -1;
                } else {
                    type = new Integer(msgInfoType.simtype);
                }
                // For the default source, the external and secondary flags are checked first. Both
                // equal to 1 opens the bean's own link; external 0 with secondary 1 opens the news
                // detail page by infocode. Both cases return before the tracking event, and
                // missing flags count as -1 and fall through to the type check.
                if (newsSourceType == 2) {
                    int isExt = -1;
                    if (msgInfoType.isExt != null) {
                        isExt = Integer.parseInt(msgInfoType.isExt);
                    }
                    int isSec = -1;
                    if (msgInfoType.isSec != null) {
                        isSec = Integer.parseInt(msgInfoType.isSec);
                    }

                    if (isExt == 1 && isSec == 1) {
                        PageNavigator.openUrl(getContext(), msgInfoType.link, null);
                        return;
                    } else if (isExt == 0 && isSec == 1) {
                        PageNavigator.openUrl(getContext(), UrlConstants.FeatureConstants.NEWS_DETAIL_URL + "?infocode=" + msgInfoType.infocode, "资讯");
                        return;
                    }
                }

                //专题
                if (type == 2) {
                    // A topic opens by the name held in the first simspecial entry.
                    String name = msgInfoType.simspecial.get(0).get("name");
                    String url = UrlConstants.FeatureConstants.TOPIC_URL + "?topicname=" + name;
                    PageNavigator.openUrl(getContext(), url, "专题");
                }
                //资讯
                else if (type == 0) {
                    //h5资讯url
                    PageNavigator.openUrl(getContext(), UrlConstants.FeatureConstants.NEWS_DETAIL_URL + "?infocode=" + msgInfoType.infocode + "&comm=" + msgInfoType.commentnum, "资讯");
                }
                // Recorded for every click that reaches this point, including types that open no
                // page.
                EventTracker.onEvent(getContext(), "numberofopennews", "stock_detail");
            }
        });
        return mNewsItem;
    }

    @Override
    protected void onFirstEnter(boolean firstEnter)
    {
        // Re-requests on first entry only if loadNewsConfig has already filled the market type and
        // both parts of the code. The firstEnter value itself is not checked.
        if (arguments!=null&&marketType!=-1&&StringUtil.isNotEmpty(stockCode)&&StringUtil.isNotEmpty(marketPrefix)){
            requestNews();
        }
    }

    @Override
    protected void onPageLeave()
    {

    }
}
