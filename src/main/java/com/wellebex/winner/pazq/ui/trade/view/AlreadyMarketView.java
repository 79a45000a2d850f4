/*
 * Shows already-listed new stocks as a paged list of row views, below a title and an empty view,
 * in pages of 20. The constructor inflates the views, shows a loading indicator and sends the
 * first request. Each request goes as message 18 through a Handler to
 * AccountBusiness.loadAlreadyMarket, which reports back to onDataRefresh with this view as the
 * listener. Pages accumulate in stockList. lastCode, the security code of the last loaded stock,
 * is sent as the paging key for the next page. setScrollView must be called before the first reply
 * arrives, because onDataRefresh and updateLoadState use that scroll view. onLoadMore and refresh
 * drive the later requests.
 */
package com.wellebex.winner.pazq.ui.trade.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.ui.common.view.newstockcenterscrollview.NewStockCenterScrollView;
import com.wellebex.winner.pazq.ui.trade.adapter.AlreadyMarketAdapter;
import com.wellebex.winner.pazq.ui.trade.bean.AlreadyMarketStock;
import com.wellebex.winner.pazq.ui.trade.holder.AlreadyMarketViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 已上市新股列表
 */

public class AlreadyMarketView extends LinearLayout implements DataRefreshListener, NewStockCenterScrollView.OnRefreshListener {
    private Context context;
    private AlreadyMarketStock marketStock;
    private NewStockCenterScrollView scrollView;
    private LinearLayout listContainer;
    private AlreadyMarketAdapter adapter;
    private ArrayList<AlreadyMarketStock.ResultBean.ListBean> stockList = new ArrayList<>();
    /**
     * Row views currently in listContainer, in list order; index i holds the row for stockList
     * position i.
     */
    private ArrayList<View> convertViews = new ArrayList<>();
    private View emptyView;
    /**
     * Paging key sent with each request. It is reset to empty whenever stockList is empty, so that
     * request starts again from the first page.
     */
    private String lastCode = "";

    public AlreadyMarketView(Context context) {
        super(context);
        this.context = context;
        init();
        initialized = true;
    }

    public AlreadyMarketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        initialized = true;
    }

    /**
     * Set only at the end of each constructor; until then refresh does nothing.
     */
    private boolean initialized;

    public void refresh() {
        if (initialized) {
            // Clearing stockList makes requestData reset lastCode, so the first page is fetched
            // again. The old rows stay on screen until the reply arrives, and updateList then
            // rebinds or removes them.
            scrollView.fullScroll(View.FOCUS_UP);
            stockList.clear();
            requestData();
        }
    }

    private void init() {
        View title_View = LayoutInflater.from(context).inflate(R.layout.already_market_view_title, null);
        addView(title_View);
        emptyView = LayoutInflater.from(context).inflate(R.layout.wait_listed_empty, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        emptyView.setVisibility(View.GONE);
        addView(emptyView);
        listContainer = new LinearLayout(context);
        LinearLayout.LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listContainer.setLayoutParams(params1);
        listContainer.setOrientation(VERTICAL);
        addView(listContainer);
        // Only the first load shows the indicator; onDataRefresh dismisses it.
        LoadingUtil.showLoading(context);
        requestData();
    }

    private void requestData() {
        Map<String, Object> map = new HashMap<>();
        // The request asks for type "3", starting after lastCode, with a page size of "20".
        map.put("type", "3");
        if (stockList.size() == 0) {
            lastCode = "";
        }
        map.put("lastCode", lastCode);
        map.put("limit", "20");
        // what 18 is the only code the handler below acts on; any other code is ignored.
        Message message = Message.obtain();
        message.what = 18;
        message.obj = map;
        handler.sendMessage(message);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 18) {
                    // Only a Map payload is forwarded, and this view is passed as the listener for
                    // the reply.
                    if (msg.obj instanceof Map) {
                        Map<String, Object> map = (Map<String, Object>) msg.obj;
                        AccountBusiness.loadAlreadyMarket(AlreadyMarketView.this, map);
                    }
                }
            }
        }
    };

    @Override
    public boolean onReceiveError(int flagId, PABaseBean bean) {
        // Errors are not handled here. The scroll view's loading state and the indicator are left
        // as they are.
        return false;
    }

    /**
     * Any reply ends the loading. A null reply, a null result and a null list all end the same
     * way. The empty view and "no more" are set only when nothing has been loaded yet, and
     * otherwise the rows already shown are kept as they are.
     */
    @Override
    public void onDataRefresh(int flagId, Object data) {
        marketStock = (AlreadyMarketStock) data;
        scrollView.finishLoading();
        LoadingUtil.dismiss();
        if (marketStock != null && marketStock.getResult() != null) {
            ArrayList<AlreadyMarketStock.ResultBean.ListBean> data_list = marketStock.getResult().getList();
            if (data_list != null) {
                // The new page is appended, and setData then rebuilds the rows for the whole
                // accumulated list.
                stockList.addAll(data_list);
                setData(stockList);
                return;
            }
        }
        if (stockList.size() == 0) {
            listContainer.removeAllViews();
            convertViews.clear();
            emptyView.setVisibility(View.VISIBLE);
            scrollView.setNoMore();
        }
    }

    private void setData(ArrayList<AlreadyMarketStock.ResultBean.ListBean> list) {
        // setData always receives stockList, so an empty list here means nothing has been loaded
        // yet. In that case the empty view is shown and loading more is turned off.
        if (list.size() != 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            scrollView.setNoMore();
            emptyView.setVisibility(View.VISIBLE);
        }
        updateList(list);
    }

    /**
     * Reuses row views. When the list grew, the existing rows are rebound and only rows for the new
     * positions are created, for example 20 views and 40 stocks create rows 20 to 39. Otherwise
     * every row is rebound and the surplus views are removed.
     */
    private void updateList(ArrayList<AlreadyMarketStock.ResultBean.ListBean> list) {
        // A new adapter is built over the full list each time. It is used only to create rows with
        // getView and to look up stocks by position.
        adapter = new AlreadyMarketAdapter(context, list);
        int dataCount = list.size();
        int viewCount = convertViews.size();
        if (dataCount > viewCount) {
            for (int i = 0; i < viewCount; i++) {
                bindItemView(convertViews.get(i), i);
            }
            for (int i = viewCount; i < list.size(); i++) {
                View convertView = adapter.getView(i, null, null);
                convertViews.add(convertView);
                listContainer.addView(convertView);
            }
        } else {
            for (int i = 0; i < stockList.size(); i++) {
                bindItemView(convertViews.get(i), i);
            }

            // Surplus rows are first taken out of the container, then dropped from convertViews
            // from the end backwards, so the lower indices do not shift. For example, 5 views and
            // 3 stocks remove index 4 and then index 3.
            for (int i = stockList.size(); i < viewCount; i++) {
                listContainer.removeView(convertViews.get(i));
            }

            for (int i = viewCount - 1; i >= stockList.size(); i--) {
                convertViews.remove(i);
            }
        }
        updateLoadState(stockList);
    }

    private void updateLoadState(ArrayList<AlreadyMarketStock.ResultBean.ListBean> stockList) {
        if (adapter.getCount() > 0) {
            // The last stock's security code becomes the paging key for onLoadMore.
            lastCode = adapter.getStock(adapter.getCount() - 1).getSecurityCode();
        }
        // Loading stops once the server's total equals the loaded count, for example a total of 45
        // with 45 loaded; otherwise more can be loaded.
        if (marketStock.getResult().getTotal() == stockList.size()) {
            scrollView.setNoMore();
        } else {
            scrollView.setHasMore();
        }
    }

    private void bindItemView(View convertView, int position) {
        // The row's tag is cast to an AlreadyMarketViewHolder, so every row in convertViews must
        // carry one.
        AlreadyMarketViewHolder holder = (AlreadyMarketViewHolder) convertView.getTag();
        AlreadyMarketStock.ResultBean.ListBean stock = adapter.getStock(position);
        holder.bind(stock, position);
    }

    /**
     * Turns on refresh and load-more, and registers this view so the scroll view's load-more
     * reaches onLoadMore.
     */
    public void setScrollView(NewStockCenterScrollView scrollView) {
        this.scrollView = scrollView;
        this.scrollView.setHasMore();
        this.scrollView.enableRefresh();
        this.scrollView.setOnRefreshScrollViewListener(this);
    }

    @Override
    public void onLoadMore() {
        // Uses the current lastCode, so the next page follows the last stock already loaded.
        requestData();
    }
}
