/*
 * Builds a panel of three grids of stock categories: a fixed list of five, a list of at most three
 * taken from a UserManager response, and a fixed list of three. The constructor inflates the
 * layout, creates the lists, fills them, wraps each list in an adapter that holds the same list
 * object, sets click listeners, and then adds the layout to this view. The middle list is filled
 * from whatever bean UserManager returns at once and rebuilt again when onDataRefresh delivers a
 * response. A click opens a URL through PageNavigator: fixed entries use their stored URL, middle
 * entries build one from their id and name.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.beans.ZhinengStockBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.common.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class PAZhinengStockView   extends LinearLayout implements IDataCallBack{
    private MyGridView zhinengStock;
    private MyGridView zhinengStock2;
    private MyGridView zhinengStock3;

    private ZhinengStockAdapter adapter;
    private ZhinengStockAdapter adapter2;
    private ZhinengStockAdapter adapter3;
    private List<ZhinengStockBean.ResultEntity> stockData;//静态种类列表
    /**
     * After the first non-null response this refers to the response bean's result list, so the
     * next dataRefresh clears that list before replacing it.
     */
    private List<ZhinengStockBean.ResultEntity> list;//接口返回的列表
    private List<ZhinengStockBean.ResultEntity> stockData2;//智能种类的3个值
    private List<ZhinengStockBean.ResultEntity> stockData3;//静态种类列表

    /**
     * Fixed target URLs: the first five belong to the first grid, the last three to the third
     * grid.
     */
    private String JUMPURL_1 = AppConstants.UrlConstants.ZHINENG_BASE_URL+"?tv=SHIGEKURA&type=social_security_shigekura";//社保重仓
    private String JUMPURL_2 = AppConstants.UrlConstants.ZHINENG_BASE_URL+"?tv=SHIGEKURA&type=fund_heavy_asakura";//基金重仓
    private String JUMPURL_3 = AppConstants.UrlConstants.ZHINENG_BASE_URL+"?tv=SHIGEKURA&type=qfii_shigekura";//QFII重仓
    private String JUMPURL_4 = AppConstants.UrlConstants.ZHINENG_BASE_URL+"?tv=BELOW&type=below_issue_price";//破发股票
    private String JUMPURL_5 = AppConstants.UrlConstants.ZHINENG_BASE_URL+"?tv=BELOW&type=below_net";//破净股票
    private String JUMPURL_6 = AppConstants.UrlConstants.STRATEGY_URL + "?type=short_long&id=2";//短线牛股
    private String JUMPURL_7 =  AppConstants.UrlConstants.STRATEGY_URL + "?type=short_long&id=1";//长线牛股
    private String JUMPURL_8 =  AppConstants.UrlConstants.STRATEGY_URL + "?type=continue_harden&id=3";//连续多日涨停

    //网络请求
    private ZhinengStockBean mStockSearchBeans;
    //智能种类的GV初始化需要的布局
    private LayoutInflater mInflater;
    /**
     * Inflated with a null root, so the root element's own layout_ attributes are not applied.
     */
    private View view;

    public PAZhinengStockView(Context context) {
        super(context);
        initViews();
    }
    public PAZhinengStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    /**
     * Order matters: findViews creates the lists that initData fills, and initData runs before
     * addViews, so adapters are built on filled lists; dataRefresh copes with adapter2 still being
     * null at that point.
     */
    private void initViews() {
        mInflater = LayoutInflater.from(getContext());
        view = mInflater.inflate(R.layout.zhineng_stock_search, null);
        findViews();
        initData();
        addViews();
        registerListener();
        removeAllViews();
        addView(view);
    }
    private void findViews() {
        zhinengStock = (MyGridView) view.findViewById(R.id.zhineng_stock);
        zhinengStock2 = (MyGridView) view.findViewById(R.id.zhineng_stock2);
        zhinengStock3 = (MyGridView) view.findViewById(R.id.zhineng_stock3);
        //静态种类列表
        stockData = new ArrayList<ZhinengStockBean.ResultEntity>();
        //智能种类的3个值
        stockData2 = new ArrayList<ZhinengStockBean.ResultEntity>();
        //静态种类列表
        stockData3 = new ArrayList<ZhinengStockBean.ResultEntity>();
        list = new ArrayList<ZhinengStockBean.ResultEntity>();
    }

    private void initData() {
        initStockData();
        nitStockData2();
        initStockData3();
    }

    private void initStockData() {
        stockData.clear();
        stockData.add(new ZhinengStockBean().new ResultEntity("社保重仓", JUMPURL_1));
        stockData.add(new ZhinengStockBean().new ResultEntity("基金重仓", JUMPURL_2));
        stockData.add(new ZhinengStockBean().new ResultEntity("QFII重仓", JUMPURL_3));
        stockData.add(new ZhinengStockBean().new ResultEntity("破发股票", JUMPURL_4));
        stockData.add(new ZhinengStockBean().new ResultEntity("破净股票", JUMPURL_5));
    }

    private void nitStockData2() {
        //调用智能种类的网络接口
        mStockSearchBeans = UserManager.getZhinengStockBean(this,
                AppConstants.UrlConstants.ZHINENG_STOCK_API_URL);
        // Uses whatever bean the call returns right away; a null bean leaves the middle grid empty
        // until onDataRefresh runs.
        dataRefresh(mStockSearchBeans);
    }

    private void initStockData3() {
        stockData3.clear();
        stockData3.add(new ZhinengStockBean().new ResultEntity("短线牛股", JUMPURL_6));
        stockData3.add(new ZhinengStockBean().new ResultEntity("长线牛股", JUMPURL_7));
        stockData3.add(new ZhinengStockBean().new ResultEntity("连续多日涨停", JUMPURL_8));
    }

    private void addViews() {
        //加载3个Gv
        addStock();
        addStock2();
        addStock3();
    }
    private void addStock() {
        adapter = new ZhinengStockAdapter(getContext(), stockData,1);
        zhinengStock.setAdapter(adapter);
    }

    private void addStock2() {
        adapter2 = new ZhinengStockAdapter(getContext(), stockData2,2);
        zhinengStock2.setAdapter(adapter2);
    }

    private void addStock3() {
        adapter3 = new ZhinengStockAdapter(getContext(), stockData3,3);
        zhinengStock3.setAdapter(adapter3);
    }

    //智能种类的网络接口内容结果回调
    @Override
    public void onTokenExpired(String actionAuth) {

    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {

        // The response is cast without a check, so any type other than ZhinengStockBean throws
        // ClassCastException; httpId is not consulted.
        mStockSearchBeans = (ZhinengStockBean) responseBean;
        dataRefresh(mStockSearchBeans);
    }

    /**
     * Rebuilds stockData2 in place so adapter2, which holds this same list object, sees the new
     * entries. Once adapter2 exists it calls notifyDataSetChanged so the grid redraws.
     */
    private void dataRefresh(ZhinengStockBean responseBean) {
        list.clear();
        stockData2.clear();
        if (responseBean != null) {
            list = responseBean.result;
            // At most three entries are kept, in response order: 5 results give the first 3, 2
            // results give both, an empty result gives none.
            if (list.size() <= 3 && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    stockData2.add(new ZhinengStockBean().new ResultEntity(list.get(i).id,
                            list.get(i).name));
                }
            } else if(list.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    stockData2.add(new ZhinengStockBean().new ResultEntity(list.get(i).id,
                            list.get(i).name));
                }
            }
        }
        // adapter2 is null when this runs during construction, because initData precedes addViews.
        if (adapter2 != null) {
            adapter2.notifyDataSetChanged();
        }
    }


    private void registerListener() {
        zhinengStock.setOnItemClickListener(listener1);
        zhinengStock2.setOnItemClickListener(listener2);
        zhinengStock3.setOnItemClickListener(listener3);
    }

    /**
     * The grid shows stockData in order, so the click position indexes that list directly.
     */
    private AdapterView.OnItemClickListener listener1 = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PageNavigator.openUrl(getContext(), stockData.get(position).jumpUrl,
                    stockData.get(position).name);
        }
    };

    private AdapterView.OnItemClickListener listener2 = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The URL is TECHNICAL_URL plus a query carrying the entry's id as type and its name,
            // passed through FormatUtils.encode, as both name and otitle; the raw name is the page
            // title.
            PageNavigator.openUrl(getContext(), AppConstants.UrlConstants.TECHNICAL_URL +
                            "?tv=TECHNICAL&type=" + stockData2.get(position).id + "&name="
                            + FormatUtils.encode(stockData2.get(position).name)
                            + "&otitle=" + FormatUtils.encode(stockData2.get(position).name),
                    stockData2.get(position).name);
        }
    };

    private AdapterView.OnItemClickListener listener3 = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PageNavigator.openUrl(getContext(), stockData3.get(position).jumpUrl,
                    stockData3.get(position).name);
        }
    };

    /**
     * Keeps a reference to the list it is given rather than its own copy, so in-place changes to
     * that list appear after notifyDataSetChanged.
     */
    public class ZhinengStockAdapter extends BaseAdapter {

        Context context;
        List<ZhinengStockBean.ResultEntity> data = new ArrayList<ZhinengStockBean.ResultEntity>();  // 得到数据
        int type = 0;

        public ZhinengStockAdapter(Context context, List<ZhinengStockBean.ResultEntity> list,int type) {
            super();
            this.context = context;
            this.data = list;
            this.type = type;
        }

        @Override
        public int getCount() {
            // A null list is shown as an empty grid instead of failing.
            return data == null ? 0 : data.size();
        }

        @Override
        public ZhinengStockBean.ResultEntity getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New item views get a holder stored as their tag; recycled views reuse it, avoiding
            // another findViewById.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.gv_hot_search_item2, null);
                holder = new ViewHolder();
                holder.mTextView = (TextView) convertView.findViewById(R.id.tv_hot_search);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            holder.mTextView.setText(data.get(position).name);

            return convertView;
        }

        class ViewHolder {
            TextView mTextView;
        }

    }
}
