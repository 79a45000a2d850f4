/*
 * Shows a news list fetched through AccountBusiness.requestNews, with this fragment receiving each
 * page in onDataRefresh. loadDisplayMode reads the stored home configuration to pick mode 1 or 2,
 * and the mode decides both the request URL and how a tapped item opens. Paging keys off minId: a
 * refresh clears it to fetch the first page, each response sets it, and load-more sends it to get
 * the following page. Refresh and load-more wait 2000 ms on a Handler; a refresh response replaces
 * the list and adapter, while other responses append to it.
 */
package com.wellebex.winner.pazq.ui.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.wellebex.winner.pazq.data.bean.MsgInfoType;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.MsgResponseBean;
import com.wellebex.winner.pazq.ui.common.fragment.BaseFragment;
import com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview.ReflashListView;
import com.wellebex.winner.pazq.ui.user.adapter.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯fragment
 *
 */
public class NewsFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, DataRefreshListener, ReflashListView.OnRefreshListener {

    private static int refreshCount = 0;
    /**
     * Static, so the mode read by the latest initViews is shared by every NewsFragment instance;
     * it stays 2 unless the stored configuration selects 1.
     */
    public static int displayMode = 2;
    private boolean active = false;
    private ReflashListView listView;
    private DateFormatter adapter;
    /**
     * Paging key from the last response's minID; empty asks for the first page.
     */
    private String minId = "";
    private List<MsgInfoType> newsList;
    private boolean refreshing = false;
    private Context context;
    private Handler handler;
    private Button topButton;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        active = true;
        Map<String, Object> postData = new HashMap<String, Object>();
        postData.put("TuffyVersionId", ConfigManager.getInstance().getString("center_or_message"));
        EventTracker.onEvent(context,  "infotoimportant", "information", postData );
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.msg_interface_fragment_news;
    }

    @Override
    protected void initViews() {
        topButton = (Button) rootView.findViewById(R.id.topBtn);
        topButton.getBackground().setAlpha(140);
        topButton.setOnClickListener(this);

        listView = (ReflashListView) rootView.findViewById(R.id.msg_interface_fragment_news_newsView);
        listView.setPullLoadEnable(true);
        listView.setOnScrollListener(this);
        // Read on every view build and before the first request, because buildUrl depends on it.
        displayMode = loadDisplayMode();

        // Fetches only while active; the loading indicator stays up until onDataRefresh dismisses
        // it, which also happens for a null response.
        if (active) {
            AccountBusiness.requestNews(this, buildUrl(minId));
            LoadingUtil.showLoading(context);
        } else {
            if (newsList != null) {
                initAdapter();
            }
        }

        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        handler = new Handler();
    }

    @Override
    protected void onFirstEnter(boolean isFirstEnter) {
    }

    @Override
    protected void onPageLeave() {

    }

    @Override
    public void onDestroyView() {
        active = false;
        // Cancels pending delayed refresh and load-more requests so none runs after the view is
        // gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // After 2000 ms, clears minId and flags a refresh so the response replaces the list; the
        // indicators are stopped at once rather than on the response.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshCount++;
                minId = "";
                refreshing = true;
                AccountBusiness.requestNews(NewsFragment.this, buildUrl(minId));
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                stopRefresh();
            }
        }, 2000);

    }

    @Override
    public void onLoadMore() {
        // Sends the current minId so the server returns the page after the last one received; the
        // response is appended because refreshing is false.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                AccountBusiness.requestNews(NewsFragment.this, buildUrl(minId));
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, 2000);
    }

    private void stopRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    public void initAdapter() {
        adapter = new DateFormatter(context, newsList);
        listView.setAdapter(adapter);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are skipped and position 2 maps to newsList index 0; tracking reports
        // position minus one, so position 5 reads index 3 and is logged as 4.
        if (position != 0) {
            int index = position - 2;
            if (index >= 0) {
                // Only positions 2 through 11, logged as 1 to 10, are tracked.
                if (position <= 11) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("position", "" + (position - 1));
                    if (newsList != null && newsList.get(index) != null) {
                        map.put("newsid", newsList.get(index).newsid);
                    }
                    EventTracker.onEvent(context,  "infotoimportant", "information",  map);
                }

                MsgInfoType msgInfoType = newsList.get(index);
                String simtype = msgInfoType.simtype;
                // simtype must be numeric text when present; null becomes -1, which matches
                // neither type branch below.
                int type = simtype == null ? -1 : new Integer(msgInfoType.simtype).intValue();
                //资讯类型 简讯或通知 isExt 1 isSec 1 打开短链外链网页  0 1 跳转终端固定的资讯详情
                if (displayMode == 2) {
                    // In mode 2 the isExt and isSec flags choose a direct target first; a null
                    // flag becomes -1, and any pair other than 1/1 or 0/1 falls through to the
                    // type checks.
                    int isExt = msgInfoType.isExt == null ? -1 : Integer.parseInt(msgInfoType.isExt);
                    int isSec = msgInfoType.isSec == null ? -1 : Integer.parseInt(msgInfoType.isSec);
                    //打开外链网页
                    if (isExt == 1 && isSec == 1) {
                        PageNavigator.openUrl(context, msgInfoType.link, null);
                        return;
                    }

                    //打开终端固定资讯详情webview
                    if (isExt == 0 && isSec == 1) {
                        // Unlike the type 0 page below, this detail URL carries no comm parameter.
                        PageNavigator.openUrl(context, UrlConstants.WebUrls.newsDetailUrl + "?infocode="
                                + msgInfoType.infocode, "资讯");
                        return;

                    }

                }

                //专题
                if (type == 2) {
                    // A topic item takes its name from the first simspecial entry, so simspecial
                    // has to hold at least one entry.
                    String name = msgInfoType.simspecial.get(0).get("name");
                    String url = UrlConstants.WebUrls.topicUrl + "?topicname=" + name;
                    PageNavigator.openUrl(context, url, "专题");

                } else if (type == 0) {
                    //打开简讯详情页
                    PageNavigator.openUrl(context, UrlConstants.WebUrls.newsDetailUrl + "?infocode=" + msgInfoType.infocode + "&comm=" + msgInfoType.commentnum, "资讯");
                }
            }
        }

    }

    @Override
    public boolean onReceiveError(int httpId, PABaseBean bean) {
        return false;
    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        // A null response only dismisses the loading indicator; the list and the load-more
        // indicator are left as they are.
        if (responseBean == null) {
            LoadingUtil.dismiss();
        } else {
            MsgResponseBean msgResponseBean = (MsgResponseBean) responseBean;
            if (msgResponseBean != null) {
                // minID becomes the paging key for the next load-more.
                minId = msgResponseBean.minID;
            }

            List<MsgInfoType> list = msgResponseBean.nodeList;
            if (list != null) {
                // The first page creates the list and adapter, a refresh response replaces both,
                // and any other page is appended item by item to the list the adapter already
                // holds.
                if (newsList == null) {
                    newsList = list;
                    initAdapter();
                    refreshing = false;
                } else {
                    if (refreshing) {
                        newsList = null;
                        newsList = list;
                        initAdapter();
                        refreshing = false;
                    } else {
                        List<MsgInfoType> tt = list;
                        if (tt != null) {
                            for (MsgInfoType msgInfoType : tt) {
                                newsList.add(msgInfoType);
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                updateRefreshTime();
            }
            LoadingUtil.dismiss();
            // Only the load-more indicator is stopped here; onRefresh stops the pull indicator
            // itself.
            listView.stopLoadMore();

        }
    }

    private void updateRefreshTime() {
        if (listView != null) {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");
            String date = sDateFormat.format(new Date());
            listView.setRefreshTime(date);
        }
    }

    /**
     * When deeper than row 10, it jumps to row 10 first so the smooth scroll to 0 stays short.
     */
    public void scrollToTop() {
        int pos = listView.getFirstVisiblePosition();
        if (pos > 10) {
            listView.setSelection(10);
        }
        listView.smoothScrollToPosition(0);
    }

    /**
     * Mode 2 uses newsListUrl with a page size of 20 and any other mode uses newsFeedUrl; a
     * non-empty key appends the minId field, which equals the argument because every caller passes
     * minId.
     */
    private String buildUrl(String newsid) {
        String url;
        if (displayMode == 2) {
            url = UrlConstants.FeatureConstants.newsListUrl + "&limit=" + 20;
        } else {
            url = UrlConstants.FeatureConstants.newsFeedUrl;
        }
        if (!"".equals(newsid)) {
            url = url + "&newsid=" + minId;
        }
        return url;
    }

    /**
     * Parses the home_config JSON held by the data manager and returns 1 only when news.from is 1;
     * a missing config, a null news section or any other from value gives 2.
     */
    private int loadDisplayMode() {
        int mode = 2;
        String homeConfig = PASApplication.getInstance2().getDataManager().get(2, "home_config");
        if (homeConfig != null) {
            AppMainConfBean mainConfBean = JSON.parseObject(homeConfig, AppMainConfBean.class);
            if (mainConfBean != null && mainConfBean.news != null) {
                int from = mainConfBean.news.from;
                switch (from) {
                    case 1:
                        mode = 1;
                        break;
                    default:
                        break;
                }
            }

        }

        return mode;
    }

    @Override
    public void onClick(View v) {
        scrollToTop();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Shown only after more than ten rows have scrolled off the top.
        if (firstVisibleItem > 10) {
            topButton.setVisibility(View.VISIBLE);
        } else {
            topButton.setVisibility(View.GONE);
        }
    }
}
