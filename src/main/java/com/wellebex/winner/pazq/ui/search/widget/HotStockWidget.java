/*
 * Shows a grid of hot stock names loaded through CommentBusiness, and opens a stock's detail page
 * when one is tapped. Construction inflates the layout, then passes whatever bean the request call
 * returns straight to updateData. Later results arrive through onDataRefresh and take the same
 * path. updateData keeps the list in hotStocks, which the adapter reads live, and stores the bean
 * as JSON with the data manager. Item clicks look the bean up by grid position in that same list.
 */
package com.wellebex.winner.pazq.ui.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.CommentBusiness;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.ui.common.view.MyGridView;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;
import com.wellebex.winner.pazq.ui.search.bean.HotStockSearchBean;
import com.wellebex.winner.pazq.ui.search.bean.HotStockSearchBeans;
import com.wellebex.winner.pazq.ui.trade.helper.StockDetailLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HotStockWidget extends BaseWidget implements AdapterView.OnItemClickListener, DataRefreshListener {

	private Context appContext;
	private HotStockSearchBeans searchBeans;
	private ArrayList<HotStockSearchBean> hotStocks;
	private String marketStock;
	private MyGridView gridView;
	private TextView titleView;
	private View rootView;
	/**
	 * Keeps the most recently tapped name, which is sent with the analytics event.
	 */
	private String stockName = null;

	public HotStockWidget(Context context) {
		super(context);
		init(context);
	}

	public HotStockWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Views are inflated before updateData runs because it sets the adapter on gridView and
	 * toggles titleView. The request call may return null, and then the title stays hidden until
	 * data arrives.
	 */
	private void init(Context context) {
		this.appContext = context;
		searchBeans = CommentBusiness.NewsRequester(this, UrlConstants.HotStockUrls.HOT_STOCK_ID);
		initViews(context);
		updateData(searchBeans);
	}

	private void initViews(Context context) {
		// Inflating with attachToRoot true adds the layout under this widget, and inflate then
		// returns the widget itself, so rootView is this.
		this.rootView = LayoutInflater.from(context).inflate(R.layout.search_hot_stock, this, true);
		gridView = (MyGridView) rootView.findViewById(R.id.search_hot_stock_gv);
		titleView = (TextView) rootView.findViewById(R.id.search_hot_stock_tv);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if (null != hotStocks) {
			HotStockSearchBean bean = hotStocks.get(position);
			bean.getStockId();
			stockName = bean.getStockName();
			marketStock = bean.getMarketStock();
			if (!StringUtil.isEmpty(marketStock)) {
				StockDetailLauncher.open(appContext, marketStock, stockName);
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", stockName);
		EventTracker.onEvent(getContext(), "hotsearch", "search", params);
	}

	@Override
	public boolean onReceiveError(int method, PABaseBean errorBean) {
		return false;
	}

	@Override
	public void onDataRefresh(int id, Object obj) {
		// Only responses with this id are treated as hot stock data; other ids are ignored.
		if (id == 3070) {
			updateData(obj);
		}
	}

	/**
	 * A null bean, or one with no stock list, hides the title; otherwise the grid gets a fresh
	 * adapter over the new list. The assignment sits inside the condition, so a non-null bean
	 * replaces hotStocks even when its list is null, and any existing adapter then counts 0 items.
	 */
	private void updateData(Object obj) {
		HotStockSearchBeans bean = (HotStockSearchBeans) obj;
		if (null != bean && null != (hotStocks = bean.getHotstock())) {
			// Each successful update stores the whole bean as a JSON string under the key
			// "hotStock" through the application's data manager.
			PASApplication.getInstance2().getDataManager().save(4, "hotStock", JSON.toJSONString(bean));
			HotStockAdapter adapter = new HotStockAdapter();
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
	}

	/**
	 * Has no list of its own and reads the widget's hotStocks field, so it always follows the
	 * latest assignment made by updateData.
	 */
	public class HotStockAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return null == hotStocks ? 0 : hotStocks.size();
		}

		@Override
		public Object getItem(int id) {
			return getStockAt(id);
		}

		public HotStockSearchBean getStockAt(int id) {
			return hotStocks.get(id);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View rootView = convertView;
			if (null == convertView) {
				rootView = View.inflate(appContext, R.layout.search_hot_item, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) rootView.findViewById(R.id.search_hot_item_tv);
				rootView.setTag(holder);
			} else {
				holder = (ViewHolder) rootView.getTag();
			}
			HotStockSearchBean bean = getStockAt(position);
			holder.nameView.setText(bean.getStockName());
			return rootView;
		}

		class ViewHolder {
			TextView nameView;
		}
	}
}
