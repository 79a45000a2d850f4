/*
 * Shows a paged list of new stocks awaiting listing, below a title row and above an empty-state
 * view. requestData builds the query and posts it through the handler, which passes it to
 * AccountBusiness.requestNewStockList with this view as the listener. onDataRefresh appends each
 * page to listItems and has refreshAdapter rebind or create row views. updateLoadState then stores
 * the last item's code as the cursor for the next page. setScrollView must be called before any
 * reply is handled, because reply handling and refresh use scrollView.
 */
package com.wellebex.winner.pazq.ui.trade.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.ui.common.view.newstockcenterscrollview.NewStockCenterScrollView;
import com.wellebex.winner.pazq.ui.trade.adapter.WaitListedAdapter;
import com.wellebex.winner.pazq.ui.trade.bean.WaitListedStock;
import com.wellebex.winner.pazq.ui.trade.holder.WaitListedViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaitListedView extends LinearLayout implements DataRefreshListener, NewStockCenterScrollView.OnRefreshListener {

    private Context context;
    private LinearLayout listContainer;
    private View emptyView;
    private WaitListedStock stockData;
    private WaitListedAdapter listAdapter;
    /**
     * All rows loaded so far, across pages; only refresh clears it.
     */
    private ArrayList<WaitListedStock.ResultBean.ListBean> listItems = new ArrayList<>();
    /**
     * Row views in the same order as listContainer's children, so index i holds the row for item
     * i.
     */
    private ArrayList<View> itemViews = new ArrayList<>();

    /**
     * Paging cursor: the security code of the last loaded item, sent as lastCode.
     */
    private String lastSecurityCode = "";
    private NewStockCenterScrollView scrollView;
    /**
     * Set only after initViews returns, so refresh does nothing while the constructor runs.
     */
    private boolean initialized;

    public WaitListedView(Context context) {
        this(context, null);
    }

    public WaitListedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        initialized = true;
    }

    public void refresh() {
        if (initialized) {
            // Jumps to the top before clearing, so the reloaded first page is what shows.
            scrollView.fullScroll(View.FOCUS_UP);
            listItems.clear();
            requestData();
        }
    }

    private void initViews() {
        View title = LayoutInflater.from(context).inflate(R.layout.wait_listed_view_title, null);
        this.addView(title);
        // 空数据 默认隐藏
        emptyView = LayoutInflater.from(context).inflate(R.layout.wait_listed_empty, null);
        RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        emptyView.setLayoutParams(emptyParams);
        emptyView.setVisibility(GONE);
        this.addView(emptyView);

        listContainer = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        listContainer.setLayoutParams(params);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        this.addView(listContainer);
        // The loading indicator stays up until onDataRefresh dismisses it, on both its success and
        // empty paths.
        LoadingUtil.showLoading(context);

        requestData();
    }

    /**
     * 请求新股待上市数据
     */
    private void requestData() {

        Map<String, Object> params = new HashMap<>();
        params.put("type", "2"); // 类型 2：待上市新股
        // With nothing loaded, the cursor is reset so the request starts from the first page.
        if (listItems.size() == 0) {
            lastSecurityCode = "";
        }
        params.put("lastCode", lastSecurityCode);
        // Page size is 20 items.
        params.put("limit", "20");

        Message msg = Message.obtain();
        msg.what = 18;
        msg.obj = params;
        // Posting to a Handler built with the no-argument constructor runs the request on the
        // constructing thread's looper, after the current call returns.
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 18:
                        // Only a Map payload is forwarded; any other obj is ignored.
                        if (msg.obj instanceof Map) {
                            Map<String, Object> map = (Map<String, Object>) msg.obj;
                            AccountBusiness.requestNewStockList(WaitListedView.this, map);
                        }
                        break;
                }
            }
        }


    };

    @Override
    public boolean onReceiveError(int httpTag, PABaseBean responseBean) {
        return false;
    }

    @Override
    public void onDataRefresh(int httpTag, Object responseBean) {
        stockData = (WaitListedStock) responseBean;
        if (stockData != null && stockData.getResult() != null) {
            List<WaitListedStock.ResultBean.ListBean> list = stockData.getResult().getList();
            if (list != null) {
                // Appends rather than replaces, so pages pile up until refresh clears listItems.
                listItems.addAll(list);
                setData(listItems);
                return;
            }
        }
        // A reply with no result or no list leaves already loaded rows as they are and ends the
        // loading; the empty view appears only when nothing has loaded.
        scrollView.finishLoading();
        LoadingUtil.dismiss();
        if (listItems.size() == 0) {
            listContainer.removeAllViews();
            itemViews.clear();
            emptyView.setVisibility(VISIBLE);
            scrollView.setNoMore();
        }
    }

    private void setData(List<WaitListedStock.ResultBean.ListBean> list) {
        if (list.size() != 0) {
            emptyView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(VISIBLE);
            scrollView.setNoMore();
        }
        refreshAdapter(list);
    }

    private void refreshAdapter(List<WaitListedStock.ResultBean.ListBean> list) {

        // The adapter is rebuilt over the whole accumulated list each time; bindView and
        // updateLoadState read beans from it by position.
        listAdapter = new WaitListedAdapter(context, list);

        final int size = list.size();
        int lastConvertViewListSize = itemViews.size();
        // Existing row views are kept and rebound, and only missing ones are created. With 20 views
        // and 40 items, views 20 to 39 are created.
        if (size > lastConvertViewListSize) {
            for (int i = 0; i < lastConvertViewListSize; i++) {
                bindView(itemViews.get(i), i);
            }
            for (int i = lastConvertViewListSize; i < list.size(); i++) {
                View convertView = listAdapter.getView(i, null, null);
                itemViews.add(convertView);
                listContainer.addView(convertView);
            }
        } else {
            // Same or fewer items than views: the first listItems.size() views are rebound and the
            // rest are dropped.
            for (int i = 0; i < listItems.size(); i++) {
                View convertView = itemViews.get(i);
                bindView(convertView, i);
            }
            for (int i = listItems.size(); i < lastConvertViewListSize; i++) {
                listContainer.removeView(itemViews.get(i));
            }
            // Removal runs from the end so earlier indices stay valid. With 40 views and 20 items,
            // indices 39 down to 20 are removed.
            for (int i = lastConvertViewListSize - 1; i >= listItems.size(); i--) {
                itemViews.remove(i);
            }
        }
        // 加载完毕
        scrollView.finishLoading();
        updateLoadState(listItems);
        LoadingUtil.dismiss();
    }

    private void updateLoadState(ArrayList<WaitListedStock.ResultBean.ListBean> listItems) {
        if (listAdapter.getCount() > 0) {
            // The next onLoadMore continues after this code.
            lastSecurityCode = listAdapter.getBean(listAdapter.getCount() - 1).getSecurityCode();
        }
        // No more pages once the loaded count equals the server total. A total of 45 with 40
        // loaded still allows loading more.
        if (stockData.getResult().getTotal() == listItems.size()) {
            scrollView.setNoMore();
        } else {
            scrollView.setHasMore();
        }
    }

    private void bindView(View convertView, int position) {
        // Expects the tag to be a WaitListedViewHolder, as the views here come from
        // listAdapter.getView.
        WaitListedViewHolder holder = (WaitListedViewHolder) convertView.getTag();
        WaitListedStock.ResultBean.ListBean bean = listAdapter.getBean(position);
        holder.bind(bean, position);
    }

    public void setScrollView(NewStockCenterScrollView scrollView) {
        this.scrollView = scrollView;
        scrollView.setHasMore();
        scrollView.enableRefresh();
        // Registers this view so that scrolling to the end calls onLoadMore.
        scrollView.setOnRefreshScrollViewListener(this);
    }

    @Override
    public void onLoadMore() {
        // Because listItems is not cleared, the request carries the current cursor and fetches the
        // next page.
        requestData();
    }
}
