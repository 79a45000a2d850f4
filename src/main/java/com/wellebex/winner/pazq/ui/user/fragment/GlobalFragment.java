/*
 * Shows a paged list of channel 1 live items in a PinnedSectionRefreshListView. Requests go
 * through AccountBusiness.requestGlobalLive with a URL built from upat and sort. Replies arrive in
 * onDataRefresh, which turns GlobalStockBean nodes into rows with GlobalPinnedSectionBean.getData.
 * A reply either installs a new list and adapter, after a first load or a refresh, or is appended
 * to the current list. The refresh, load-more and reload paths set the shared upat, sort,
 * sectionList and refreshing fields before they request. Row text can be copied by a long press,
 * and a back-to-top button follows the scroll position.
 */
package com.wellebex.winner.pazq.ui.user.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.ui.user.adapter.GlobalAdapter;
import com.wellebex.winner.pazq.ui.user.bean.GlobalPinnedSectionBean;
import com.wellebex.winner.pazq.ui.user.bean.GlobalStockBean;
import com.wellebex.winner.pazq.ui.user.view.ExpandableTextView;
import com.wellebex.winner.pazq.ui.user.view.PinnedSectionRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GlobalFragment extends Fragment implements DataRefreshListener, AdapterView.OnItemLongClickListener, PinnedSectionRefreshListView.PinnedScrollListener, PinnedSectionRefreshListView.RefreshListener, View.OnClickListener {

    /**
     * Per instance and separate from AstockFragment's cache, so it holds the views this
     * GlobalFragment inflated. The methods below look the views up here.
     */
    private HashMap<String, View> viewCache = new HashMap<String, View>();
    /**
     * Null until setContext is called. It is used for event tracking in onCreate, for the adapter,
     * and for the clipboard.
     */
    private Context context;
    /**
     * This view is kept between onCreateView calls, so the views and listeners below are set up
     * only once per instance.
     */
    private View rootView;
    private FrameLayout errorLayout;
    private PinnedSectionRefreshListView listView;
    /**
     * Null until a reply is handled. Its last row gives the load-more cursor and the date passed
     * to getData for header merging.
     */
    private List<GlobalPinnedSectionBean> sectionList;
    // 保存状态
    private Bundle savedState;
    private Handler handler;
    private GlobalAdapter adapter;
    /**
     * When true, the next reply replaces sectionList and gets a new adapter. After that it goes
     * back to false.
     */
    private boolean refreshing = false;
    private Button reloadButton;
    private Button topButton;
    /**
     * The upat query value. It is empty for the newest rows; onLoadMore sets it to the last row's
     * updatedAt.
     */
    private String upat = "";
    /**
     * Set in onCreate and cleared in onDestroy. onCreateView requests only while it is true.
     */
    private boolean alive = false;
    /**
     * The sort query value. It starts as next, becomes empty on refresh or reload, and becomes pre
     * when older rows are fetched.
     */
    private String sort= "next";
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        alive = true;
        EventTracker.onEvent(context, "alllive", "information");
        super.onCreate(savedInstanceState);

        // Picks up the bundle stored under Fragment2:Content, which onSaveInstanceState stores
        // again under the same key.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("Fragment2:Content")) {
            savedState = savedInstanceState.getBundle("Fragment2:Content");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            // No parent is passed to the inflater. onDestroyView removes the view from its
            // container so it can be handed back on the next creation.
            rootView = inflater.inflate(R.layout.fragment_global, null);
            viewCache.put("view", rootView);

            errorLayout = (FrameLayout) rootView
                    .findViewById(R.id.fragment_global_frame);
            viewCache.put("errorView", errorLayout);
            reloadButton = (Button) rootView
                    .findViewById(R.id.fragment_global_btn_reload);
            viewCache.put("reloadBtn", reloadButton);

            listView = (PinnedSectionRefreshListView) rootView.findViewById(R.id.fragment_global_globalview);
            viewCache.put("globalView", listView);
            listView.setBackgroundColor(getResources().getColor(R.color.white));
            // 去掉掉黑线
            listView.setDivider(null);
            // 开启加载更多功能
            listView.setPullLoadEnable(true);
            listView.setXListViewListener(this);
            // 去掉旁边的黄色
            listView.setSelector(android.R.color.transparent);
            // 注册item的事件监听
            listView.setOnItemLongClickListener(this);
            listView.setPinnedSectionOnScrollListener(this);

            topButton = (Button) rootView.findViewById(R.id.topBtn);
            viewCache.put("topButton", topButton);
            topButton.getBackground().setAlpha(140);
            topButton.setOnClickListener(this);
            reloadButton.setOnClickListener(this);
        }

        // Each view creation replaces the Handler. It is built on the UI thread, where the delayed
        // refresh and load-more tasks then run.
        handler = new Handler();

        // A request goes out on view creation until the list has been loaded.
        if (alive && sectionList == null) {
            AccountBusiness.requestGlobalLive(this, buildUrl());
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private String buildUrl() {
        // The query is concatenated straight onto liveUrl with &. With the starting values it
        // reads &upat=&sort=next&channel=1&limit=20, a page of 20.
        String url = UrlConstants.server.liveUrl + "&upat="
                + upat + "&sort="+sort+"&channel=" + "1" + "&limit=" + "20";

        return url;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("Fragment2:Content", savedState);
    }
    @Override
    public void onRefresh() {
        // After a two-second delay, this resets the cursor, swaps in an empty list and marks
        // refreshing, so the reply replaces the rows.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                upat = "";
                sort =  "";
                sectionList = new ArrayList<GlobalPinnedSectionBean>();
                refreshing = true;
                AccountBusiness.requestGlobalLive(GlobalFragment.this, buildUrl());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    stopRefreshing();
                }
            }
        }, 2000);
    }

    private void stopRefreshing() {
    	PinnedSectionRefreshListView _globalView = (PinnedSectionRefreshListView) viewCache
                .get("globalView");
        _globalView.stopRefresh();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Without this the kept rootView would still have its old parent, and returning it from
        // onCreateView again would fail, since a View can have only one parent.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onLoadMore() {
        // After two seconds, this asks for rows older than the last one shown, using its updatedAt
        // as upat. An empty or null list leaves upat as it was.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if(sectionList != null && sectionList.size() > 0){
                    upat=  String.valueOf(sectionList.get(sectionList.size()-1).globalData.updatedAt);
                }
                sort=  "pre";
                AccountBusiness.requestGlobalLive(GlobalFragment.this, buildUrl());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, 2000);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // 响应长按事件
        ExpandableTextView content = (ExpandableTextView) ((view.findViewById(R.id.live_stock_item_stockview_content)));
        String newsContent = content.getText().toString().trim();
        String sendContent = newsContent + "(来自示例金融App)";
        // Clipboard text is the row's trimmed content plus a fixed suffix. The copy is done only
        // from API 11, where this ClipboardManager type is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.getText();
            clipboardManager.setText(sendContent);
        }
        DialogUtil.showMessage(context, "内容已经复制到剪贴板了");
    	return true;
    }

    @Override
    public void onDestroy() {
        alive = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.fragment_global_btn_reload:
                reload();
                break;
            case R.id.topBtn:
                scrollToTop();
                break;
            default:
                break;
        }
    }

    public void reload() {
        upat = "";
        sort =  "";
        // When nothing has loaded yet, the list stays null, and the reply is handled as a first
        // load. Otherwise the list is emptied, and refreshing makes the reply replace it.
        if(sectionList != null){
            sectionList = new ArrayList<GlobalPinnedSectionBean>();
        }      
        refreshing = true;
        // The reply arrives later through onDataRefresh. The adapter notify and stopRefreshing
        // that follow act before it does.
        AccountBusiness.requestGlobalLive(this, buildUrl());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            stopRefreshing();
        }
    }

    private void scrollToTop() {
        PinnedSectionRefreshListView _globalView = (PinnedSectionRefreshListView) viewCache
                .get("globalView");
        int pos = _globalView.getFirstVisiblePosition();
        // A far-down list is first set to row 10, so the animated scroll to the top only covers
        // ten rows. From row 120 it goes to 10, then to 0.
        if (pos > 10) {
            _globalView.setSelection(10);
        }
        _globalView.smoothScrollToPosition(0);
    }

    @Override
    public boolean onReceiveError(int httpId, PABaseBean bean) {
        return false;
    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        if (null != responseBean) {
            GlobalStockBean globalStockBean = (GlobalStockBean) responseBean;
            if (null != globalStockBean) {
                viewCache.get("errorView").setVisibility(View.GONE);

                List<GlobalStockBean.DataBean.GlobalData> list = globalStockBean.data.nodeList;
                List<GlobalPinnedSectionBean> real_data = new ArrayList<>();

                if (list != null) {
                    String _time = null;
                    if (sectionList != null && sectionList.size() > 0) {
                        _time = sectionList.get(sectionList.size() - 1).globalData.date;
                    }

                    real_data = GlobalPinnedSectionBean.getData(_time, list);



                }
                if (sectionList == null) {
                    sectionList = real_data;
                    setupAdapter();
                    refreshing = false;

                } else {
                    if (refreshing) {
                        sectionList = null;
                        if (real_data == null) {
                            return;
                        }
                        sectionList = real_data;
                        setupAdapter();
                        refreshing = false;
                    } else {
                        if (null != real_data) {
                            sectionList.addAll(real_data);
                        }
                    }
                }
                // 更新列表
                adapter.notifyDataSetChanged();
                updateRefreshTime();
                PinnedSectionRefreshListView _globalView = (PinnedSectionRefreshListView) viewCache
                        .get("globalView");
                // The load-more footer is closed after every handled reply, whichever path
                // requested it.
                _globalView.stopLoadMore();
            }
        }
    }

    private void updateRefreshTime() {
        if (null != listView) {
            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                    "HH:mm:ss");
            String date = sDateFormat.format(new java.util.Date());
            // The refresh label shows when this reply was handled, as local time in HH:mm:ss.
            listView.setRefreshTime(date);
        }
    }

    private void setupAdapter() {
        // The adapter is rebuilt over the current sectionList each time that list is replaced, and
        // set on the list view.
        adapter = new GlobalAdapter(context, sectionList);
        PinnedSectionRefreshListView _globalView = (PinnedSectionRefreshListView) viewCache.get("globalView");
        _globalView.setAdapter(adapter);
    }

    @Override
    public void onListScroll(int firstVisibleItem) {
        // The back-to-top button is visible only when the first visible row is past 10, the row
        // that scrollToTop jumps to.
        if (firstVisibleItem > 10) {
            viewCache.get("topButton").setVisibility(View.VISIBLE);
        } else {
            viewCache.get("topButton").setVisibility(View.GONE);
        }
    }
}
