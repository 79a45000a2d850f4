/*
 * Shows a paged list of wait-listed stocks inside a scroll view supplied from outside. On
 * construction it stacks a title header, an empty-state placeholder and a vertical row container,
 * shows a loading dialog and requests the first page. Each request is posted through a Handler to
 * UserManager.getWaitListedStockBean with this view as the callback. onDataRefresh appends the
 * returned rows to mList and re-renders them, reusing row views that already exist. The scroll
 * view's refresh callback loads the next page using the last row's code as a cursor, and
 * onViewResume clears everything and reloads from the top. The callbacks use mScrollView, so
 * setScrollView must be called before the first response is handled.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.adapter.WaitListedAdapter;
import com.wellebex.winner.pazq.pingan.beans.WaitListedStock;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.view.trade.newstock.PANewStockCenterScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaitListedView extends LinearLayout implements IDataCallBack ,PANewStockCenterScrollView.OnRefreshScrollViewListener{

    /**
     * Handler message code for a list request.
     */
    private static final int REQUEST_DATA = 18;
    /**
     * Page size, sent as a string parameter.
     */
    private static final String LIMIT_COUNT = "20";
    private Context mContext;
    /**
     * All rows loaded so far, across pages; it is cleared only by onViewResume.
     */
    private ArrayList<WaitListedStock.ResultBean.ListBean> mList = new ArrayList<>();
    private PANewStockCenterScrollView mScrollView;
    private boolean mIsInitFinish;
    private WaitListedStock requestBean;
    /**
     * Row views in display order; entry i is the child of mLlContent that shows row i.
     */
    private ArrayList<View> mConvertViewList = new ArrayList<>();
    private WaitListedAdapter mAdapter;
    private LinearLayout mLlContent;
    /**
     * Security code of the last row shown, sent as lastCode; it is reset to empty whenever mList
     * is empty.
     */
    private String mLastCode = "";
    private View mEmptyView;

    public WaitListedView(Context context) {
        this(context, null);
    }

    public WaitListedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initData();
        mIsInitFinish = true;
    }

    public void onViewResume() {
        // mIsInitFinish becomes true only once the constructor has built the views and issued the
        // first request.
        if (mIsInitFinish) {
            mScrollView.fullScroll(View.FOCUS_UP);
            // Clearing the rows makes requestData reset the cursor, so the first page is fetched
            // again; the existing row views are rebound in notifyView rather than rebuilt.
            mList.clear();
            requestData();
        }
    }

    private void initData() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.wait_listed_view_title, null);
        addView(view);
        mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.wait_listed_empty, null);
        RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mEmptyView.setLayoutParams(emptyParams);
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView);
        mLlContent = new LinearLayout(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mLlContent.setLayoutParams(params);
        mLlContent.setOrientation(VERTICAL);
        addView(mLlContent);
        LoadingDialogUtils.show(mContext);
        requestData();
    }

    private void requestData() {
        // Sends type "2", the cursor and the limit. For example, once 20 rows are loaded, lastCode
        // holds the 20th row's code for the next request.
        Map<String, Object> params = new HashMap<>();
        params.put("type",2 + "");
        if (mList.size() == 0)
            mLastCode = "";
        params.put("lastCode", mLastCode);
        params.put("limit", LIMIT_COUNT);
        Message msg = Message.obtain();
        msg.what = REQUEST_DATA;
        msg.obj = params;
        mHandler.sendMessage(msg);
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case REQUEST_DATA:
                        if (msg.obj instanceof Map) {
                            Map<String, Object> map = (Map<String, Object>) msg.obj;
                            UserManager.getWaitListedStockBean(WaitListedView.this, map);
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        // A response of another type would throw ClassCastException here.
        requestBean = (WaitListedStock) responseBean;
        // A failed or empty response with rows already shown keeps those rows; the refresh
        // indicator is completed and the loading dialog dismissed.
        if (requestBean == null || requestBean.getResult() == null) {
            // Nothing has been loaded yet, so every row view is dropped, the empty placeholder is
            // shown and the load-more indicator hidden.
            if (mList.size() == 0) {
                mLlContent.removeAllViews();
                mConvertViewList.clear();
                mEmptyView.setVisibility(VISIBLE);
                mScrollView.hideRefresh();
                LoadingDialogUtils.dismiss();
                return;
            }
            mScrollView.refreshComplete();
            LoadingDialogUtils.dismiss();
        } else {
            List<WaitListedStock.ResultBean.ListBean> list = requestBean.getResult().getList();
            if (list != null) {
                // The new page is appended and the whole accumulated list is rendered again.
                mList.addAll(list);
                setData(mList);
            }else {
                if (mList.size() == 0) {
                    mLlContent.removeAllViews();
                    mConvertViewList.clear();
                    mEmptyView.setVisibility(VISIBLE);
                    mScrollView.hideRefresh();
                    LoadingDialogUtils.dismiss();
                    return;
                }
            }
        }
    }

    private void setData(List<WaitListedStock.ResultBean.ListBean> list) {
    // The placeholder follows the total row count, not the size of the latest page.
    if(list.size() != 0){
        mEmptyView.setVisibility(GONE);
    }else{
        mEmptyView.setVisibility(VISIBLE);
        mScrollView.hideRefresh();
    }
    notifyView(list);
    }
    @Override
    public void onTokenExpired(String actionAuth) {

    }
    private void notifyView(List<WaitListedStock.ResultBean.ListBean> list) {
        // A new adapter wraps the full list on each render, and its beans supply the data for
        // rebinding. When the list grew, existing views are rebound and only the surplus is
        // created; for example, 20 views and 40 rows means rows 0 to 19 are rebound and rows 20 to
        // 39 are inflated through getView and added.
        mAdapter = new WaitListedAdapter(list, mContext);
        int size = list.size();
        int lastConvertViewListSize = mConvertViewList.size();
        if (size > lastConvertViewListSize) {
            for (int i = 0; i < lastConvertViewListSize; i++) {
                updateItemView(mConvertViewList.get(i), i);
            }
            for (int i = lastConvertViewListSize; i < list.size(); i++) {
                View convertView = mAdapter.getView(i, null, null);
                mConvertViewList.add(convertView);
                mLlContent.addView(convertView);
            }
        } else {
            // The list shrank or kept its size, so views past its end are removed from the layout.
            // For example, 40 views and 20 rows means 0 to 19 are rebound and 20 to 39 are
            // removed.
            for (int i = 0; i < mList.size(); i++) {
                View view = mConvertViewList.get(i);
                updateItemView(view, i);
            }
            for (int i = mList.size(); i < lastConvertViewListSize; i++) {
                mLlContent.removeView(mConvertViewList.get(i));
            }
            // Removes entries from the highest index downward so the indices still to be removed
            // do not shift.
            for (int i = lastConvertViewListSize - 1; i >= mList.size(); i--) {
                mConvertViewList.remove(i);
            }
        }
        mScrollView.refreshComplete();
        updateBtnAddMore(mList);
        LoadingDialogUtils.dismiss();
    }

    private void updateBtnAddMore(ArrayList<WaitListedStock.ResultBean.ListBean> list) {
        // The code of the last row becomes the lastCode cursor for the next page.
        if (mAdapter.getCount() > 0) {
            mLastCode = mAdapter.getBean(mAdapter.getCount() - 1).getSecurityCode();
        }
        // The load-more indicator stays only while the server total exceeds the loaded count; a
        // total of 45 with 40 rows loaded shows it. This is reached only from a response with a
        // non-null result.
        if (requestBean.getResult().getTotal() == list.size()) {
            mScrollView.hideRefresh();
        } else {
            mScrollView.showRefresh();
        }
    }

    private void updateItemView(View convertView, int position) {
        // Relies on the adapter having stored a ViewHolder as the row view's tag.
        WaitListedAdapter.ViewHolder holder = (WaitListedAdapter.ViewHolder) convertView.getTag();
        WaitListedStock.ResultBean.ListBean bean = mAdapter.getBean(position);

        holder.name.setText(bean.getSecurityName());
        holder.code.setText(FormatUtils.formatCode(bean.getSecurityCode()));
        holder.price.setText(StringUtils.formatNumber(bean.getIssuePrice() + "", 2));

        String codesProfit = bean.getCodesProfit();
        // An empty profit shows "--"; otherwise it is shown to 4 decimals, while the price is
        // shown to 2.
        if (StringUtils.isEmpty(codesProfit)) {
            holder.profit.setText("--");
        } else {
            holder.profit.setText(StringUtils.formatNumber(codesProfit, 4));
        }

        String date = bean.getMarketDate() + "";
        if (StringUtils.isEmpty(date)) {
            date = "待公布";
        } else {
            date = bean.getMarketDate() + "";
        }
        // A date in the current year loses its year prefix up to the first "-", so yyyy-MM-dd
        // shows as MM-dd.
        if (date.startsWith(FormatUtils.currentTimeFormat("yyyy"))) {
            date = date.substring(date.indexOf("-") + 1);
        }
        holder.date.setText(date);

        // View types 0, 1 and 2 choose the market label and badge colour; any other type leaves
        // the badge as the reused view last had it.
        switch (mAdapter.getItemViewType(position)) {
            case 0:
                holder.type.setText("沪");
                holder.type.setBackgroundResource(R.drawable.wait_listed_stock_type_red);
                break;
            case 1:
                holder.type.setText("深");
                holder.type.setBackgroundResource(R.drawable.wait_listed_stock_type_blue);
                break;
            case 2:
                holder.type.setText("创");
                holder.type.setBackgroundResource(R.drawable.wait_listed_stock_type_orange);
                break;
        }
    }

    public void setScrollView(PANewStockCenterScrollView scrollView) {
        // Shows the refresh state, then calls hideAll, and registers this view so that onRefresh
        // requests the next page.
        mScrollView = scrollView;
        scrollView.showRefresh();
        scrollView.hideAll();
        scrollView.setOnRefreshScrollViewListener(this);
    }

    @Override
    public void onRefresh() {
        // mList is not cleared here, so the request carries the current cursor and its rows are
        // appended.
        requestData();
    }
}
