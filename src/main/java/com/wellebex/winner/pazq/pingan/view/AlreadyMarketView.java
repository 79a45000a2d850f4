/*
 * Shows listed new stocks as a paged vertical list of rows inside a PANewStockCenterScrollView.
 * Each request is posted through mHandler to UserManager, with this view as the callback.
 * onDataRefresh appends each page to mList, and notifyView reconciles the row views with that
 * list, reusing rows already inflated. mLastCode, the code of the last loaded stock, is sent as
 * the paging cursor and resets to empty whenever mList is empty. setScrollView must run before the
 * first response arrives, because the response path and onViewResume both use mScrollView.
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
import android.widget.ScrollView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.adapter.AlreadyMarketAdapter;
import com.wellebex.winner.pazq.pingan.beans.AlreadyMarketStock;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.view.trade.newstock.PANewStockCenterScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 已上市新股
 */
public class AlreadyMarketView extends LinearLayout implements IDataCallBack, PANewStockCenterScrollView.OnRefreshScrollViewListener {

    private Context mContext;
    private View mEmptyView;
    private AlreadyMarketStock requestBean;
    private AlreadyMarketAdapter mAdapter;

    private LinearLayout mLlContent;
    private ArrayList<AlreadyMarketStock.ResultBean.ListBean> mList = new ArrayList<>();
    /**
     * Holds the row views in display order. After each notifyView there is one row per mList
     * entry, and index i always pairs with mList item i.
     */
    private ArrayList<View> mConvertViewList = new ArrayList<>();

    private String mLastCode = "";
    private static final String LIMIT_COUNT = "20";

    private static final int REQUEST_DATA = 18;
    private boolean mIsInitFinish;

    private PANewStockCenterScrollView mScrollView;

    public AlreadyMarketView(Context context) {
        this(context, null);
    }

    public AlreadyMarketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Field initializers such as mHandler and mList have already run at this point, so the
        // first request made by initData can be posted.
        initData();
        mIsInitFinish = true;
    }

    public void onViewResume(){
        if (mIsInitFinish){
            // Resume reloads from the first page: it scrolls to the top and clears mList, so
            // requestData sends an empty lastCode. The old rows are kept and then reconciled by
            // notifyView.
            mScrollView.fullScroll(ScrollView.FOCUS_UP);
            mList.clear();
            requestData();
        }
    }

    private void initData() {
        View title = LayoutInflater.from(mContext).inflate(R.layout.already_market_view_title, null);
        addView(title);
        mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.wait_listed_empty, null);
        RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mEmptyView.setLayoutParams(emptyParams);
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView);

        mLlContent = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mLlContent.setLayoutParams(params);
        mLlContent.setOrientation(LinearLayout.VERTICAL);
        addView(mLlContent);

        LoadingDialogUtils.show(mContext);
        requestData();
    }

    private void requestData() {
        Map<String, Object> params = new HashMap<>();
        // 类型
        params.put("type", "3");

        // An empty list means the first page, for example after onViewResume, so the cursor
        // restarts. Otherwise the code of the last loaded row fetches the next 20.
        if (mList.size() == 0) {
            mLastCode = "";
        }
        // 最后一支股票代码
        params.put("lastCode", mLastCode);
        // 条数
        params.put("limit", LIMIT_COUNT);

        // The request is posted as a message instead of being called directly, so UserManager runs
        // on mHandler's looper after the current call returns.
        Message msg = Message.obtain();
        msg.what = REQUEST_DATA;
        msg.obj = params;
        mHandler.sendMessage(msg);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_DATA:
                    // Only a Map payload, as built by requestData, is forwarded.
                    if (msg != null && msg.obj instanceof Map<?, ?>) {
                        Map<String, Object> map = (Map<String, Object>) msg.obj;
                        UserManager.getAlreadyMarketStockBean(AlreadyMarketView.this, map);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        // A page with a non-null list is appended and rendered, and the setData path completes the
        // refresh. Any other response falls through to the code below.
        requestBean = (AlreadyMarketStock) responseBean;
        if (requestBean != null && requestBean.getResult() != null) {
            ArrayList<AlreadyMarketStock.ResultBean.ListBean> list = requestBean.getResult().getList();
            if(list!=null){
                mList.addAll(list);
                setData(mList);
                return;
            }
        }

        mScrollView.refreshComplete();
        LoadingDialogUtils.dismiss();
        // If nothing is loaded, all rows are dropped and the empty view is shown. If earlier pages
        // exist, they stay on screen.
        if (mList.size() == 0) {
            mLlContent.removeAllViews();
            mConvertViewList.clear();
            mEmptyView.setVisibility(VISIBLE);
            mScrollView.hideRefresh();
        }
    }

    private void setData(ArrayList<AlreadyMarketStock.ResultBean.ListBean> list) {
        // An empty list shows the empty view and hides the load-more control; notifyView still
        // runs so any leftover rows are removed.
        if (list.size() != 0) {
            mEmptyView.setVisibility(GONE);
        } else {
            mScrollView.hideRefresh();
            mEmptyView.setVisibility(VISIBLE);
        }
        notifyView(list);
    }

    @Override
    public void onTokenExpired(String actionAuth) {

    }

    private void notifyView(ArrayList<AlreadyMarketStock.ResultBean.ListBean> list) {
        mAdapter = new AlreadyMarketAdapter(list, mContext);
        int size = list.size();
        int lastConvertViewListSize = mConvertViewList.size();
        // Example: with 20 rows shown, a second page of 20 makes size 40, so rows 0 to 19 are
        // refilled and rows 20 to 39 inflated. If a resume then reloads 20 while 40 rows exist,
        // rows 0 to 19 are refilled and rows 20 to 39 removed.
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
            for (int i = 0; i < mList.size(); i++) {
                updateItemView(mConvertViewList.get(i), i);
            }

            for (int i = mList.size(); i < lastConvertViewListSize; i++) {
                mLlContent.removeView(mConvertViewList.get(i));
            }

            // Removal runs from the end, so the lower indices stay valid while the list shrinks.
            for (int i = lastConvertViewListSize - 1; i >= mList.size(); i--) {
                mConvertViewList.remove(i);
            }
        }

        mScrollView.refreshComplete();
        updateBtnAddMore(mList);

        LoadingDialogUtils.dismiss();
    }

    private void updateBtnAddMore(ArrayList<AlreadyMarketStock.ResultBean.ListBean> list) {
        // The last row's code becomes the cursor for the next onRefresh request.
        if (mAdapter.getCount() > 0) {
            mLastCode = mAdapter.getStockItem(mAdapter.getCount() - 1).getSecurityCode();
        }
        // requestBean's result is non-null here, since only the success path reaches notifyView.
        // When the server total equals the loaded count, everything is loaded and load-more is
        // hidden; for example, pages of 20, 20 and 5 against a total of 45 hide it.
        if (requestBean.getResult().getTotal() == list.size()) {
            mScrollView.hideRefresh();
        } else {
            mScrollView.showRefresh();
        }
    }

    private void updateItemView(View convertView, int position) {
        // Each row's tag is cast to the adapter's StockItemViewHolder, so every row must come from
        // mAdapter.getView.
        AlreadyMarketAdapter.StockItemViewHolder holder = (AlreadyMarketAdapter.StockItemViewHolder) convertView.getTag();
        AlreadyMarketStock.ResultBean.ListBean bean = mAdapter.getStockItem(position);
        holder.nameText.setText(bean.getSecurityName());
        holder.codeText.setText(FormatUtils.formatStockCode(bean.getSecurityCode()));
        holder.priceText.setText(StringUtils.formatNumber("" + bean.getIssuePrice(),2));

        String date = "";
        if(StringUtils.isEmpty("" + bean.getMarketDate())){
            date = "待公布";
        } else {
            date = "" + bean.getMarketDate();
        }

        // In a current-year date, everything up to and including the first '-' is dropped, so only
        // the part after the year is shown.
        if (date.startsWith(FormatUtils.formatNow("yyyy"))){
            date = date.substring(date.indexOf("-") + 1);
        }
        holder.dateText.setText(date);
        // The adapter's view types 0, 1 and 2 choose the market label and its colour. Any other
        // type leaves the label as it was on a reused row.
        switch (mAdapter.getItemViewType(position)) {
            case 0:
                holder.marketText.setText("沪");
                holder.marketText.setBackgroundResource(R.drawable.wait_listed_stock_type_red);
                break;
            case 1:
                holder.marketText.setText("深");
                holder.marketText.setBackgroundResource(R.drawable.wait_listed_stock_type_blue);
                break;
            case 2:
                holder.marketText.setText("创");
                holder.marketText.setBackgroundResource(R.drawable.wait_listed_stock_type_orange);
                break;
            default:
                break;
        }

        if (bean.isSuspend()){
            holder.rateText.setBackgroundResource(R.drawable.already_market_bg_black);
            holder.rateText.setText("停牌");
        } else {
            // The rate is a fraction scaled to a percent, so 0.0534 gives 5.34 with two decimals.
            // A positive rate is red, a negative one green and zero black.
            holder.rateText.setText(StringUtils.formatPercent("" + bean.getSubChangeRate() * 100, 2));
            if (bean.getSubChangeRate() > 0){
                holder.rateText.setBackgroundResource(R.drawable.already_markey_bg_red);
            } else if (bean.getSubChangeRate() < 0){
                holder.rateText.setBackgroundResource(R.drawable.already_market_bg_green);
            } else {
                holder.rateText.setBackgroundResource(R.drawable.already_market_bg_black);
            }
        }
    }


    public void setScrollView(PANewStockCenterScrollView scrollView){
        mScrollView = scrollView;
        scrollView.showRefresh();
        scrollView.hideAll();
        scrollView.setOnRefreshScrollViewListener(this);
    }

    @Override
    public void onRefresh() {
        // mList is not cleared here, so mLastCode is kept and the next page is appended.
        requestData();
    }
}
