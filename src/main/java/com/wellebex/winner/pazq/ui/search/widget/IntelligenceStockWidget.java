/*
 * Builds a search panel with three grids of stock screens: five fixed holding and below-price
 * links, up to three technical screens fetched from the server, and three fixed trend links.
 * Construction inflates the layout, creates the lists, fills them, attaches one StockAdapter per
 * grid and wires the click listeners, in that order. Server results come from
 * CommentBusiness.requestStock and later from onDataRefresh; both rebuild topStocks in place, so
 * the adapter already bound to it sees the change. Each click opens a page through PageNavigator
 * and logs an "Intelligentsearch" event with the entry's name.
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

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.CommentBusiness;
import com.wellebex.winner.pazq.common.analytics.UrlConstants.FeatureConstants;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.ui.common.view.MyGridView;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;
import com.wellebex.winner.pazq.ui.search.bean.ZhinengStockBean;
import com.wellebex.winner.pazq.ui.search.bean.ZhinengStockBean.ResultEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntelligenceStockWidget extends BaseWidget implements DataRefreshListener {
	private LayoutInflater inflater;
	private View rootView;
	private MyGridView heavyGridView;
	private MyGridView topGridView;
	private MyGridView trendGridView;

	/**
	 * heavyStocks, topStocks and trendStocks are created once in findViews and afterwards only
	 * cleared and refilled. Each StockAdapter keeps a reference to one of them, so replacing a
	 * list object would leave its grid showing the old one.
	 */
	private List<ResultEntity> heavyStocks;
	private List<ResultEntity> topStocks;
	private List<ResultEntity> trendStocks;
	/**
	 * After a response this points at the bean's own result list, not at a copy.
	 */
	private List<ResultEntity> resultStocks;

	private StockAdapter heavyAdapter;
	private StockAdapter topAdapter;
	private StockAdapter trendAdapter;
	private ZhinengStockBean stockBean;

	// 重仓及破发、破净股票网址
	private String socialSecurityHeavyUrl = FeatureConstants.STOCK_PICK_URL + "?tv=SHIGEKURA&type=social_security_shigekura";
	private String fundHeavyUrl = FeatureConstants.STOCK_PICK_URL + "?tv=SHIGEKURA&type=fund_heavy_asakura";
	private String qfiiHeavyUrl = FeatureConstants.STOCK_PICK_URL + "?tv=SHIGEKURA&type=qfii_shigekura";
	private String belowIssuePriceUrl = FeatureConstants.STOCK_PICK_URL + "?tv=BELOW&type=below_issue_price";
	private String belowNetUrl = FeatureConstants.STOCK_PICK_URL + "?tv=BELOW&type=below_net";
	// 趋势股网址
	private String shortTermBullUrl = FeatureConstants.TREND_STOCK_URL + "?type=short_long&id=2";
	private String longTermBullUrl = FeatureConstants.TREND_STOCK_URL + "?type=short_long&id=1";
	private String limitUpStreakUrl = FeatureConstants.TREND_STOCK_URL + "?type=continue_harden&id=3";



	public IntelligenceStockWidget(Context context) {
		super(context);
		initView();
	}

	public IntelligenceStockWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Order matters: findViews creates the lists that setData fills, and bindDatas needs both the
	 * grids and the filled lists. The layout is inflated without a parent, so it is attached by
	 * hand after any existing children are removed.
	 */
	private void initView() {
		inflater = LayoutInflater.from(getContext());
		rootView = inflater.inflate(R.layout.search_intelligence_stock, null);
		findViews();
		setData();
		bindDatas();
		bindEvent();
		this.removeAllViews();
		this.addView(rootView);

	}

	private void findViews() {
		heavyGridView = (MyGridView) rootView.findViewById(R.id.search_intelligence_stock_gv1);
		topGridView = (MyGridView) rootView.findViewById(R.id.search_intelligence_stock_gv2);
		trendGridView = (MyGridView) rootView.findViewById(R.id.search_intelligence_stock_gv3);
		heavyStocks = new ArrayList<ResultEntity>();
		topStocks = new ArrayList<ResultEntity>();
		trendStocks = new ArrayList<ResultEntity>();
		resultStocks = new ArrayList<ResultEntity>();
	}

	/**
	 * Heavy and trend entries are fixed name and URL pairs. Top entries come from the bean that
	 * requestStock returns, which may be null; only the id and name of each copied result are
	 * kept.
	 */
	private void setData() {
		heavyStocks.clear();
		heavyStocks.add(new ZhinengStockBean().new ResultEntity("社保重仓", socialSecurityHeavyUrl));
		heavyStocks.add(new ZhinengStockBean().new ResultEntity("基金重仓", fundHeavyUrl));
		heavyStocks.add(new ZhinengStockBean().new ResultEntity("QFII重仓", qfiiHeavyUrl));
		heavyStocks.add(new ZhinengStockBean().new ResultEntity("破发股票", belowIssuePriceUrl));
		heavyStocks.add(new ZhinengStockBean().new ResultEntity("破净股票", belowNetUrl));

		stockBean = CommentBusiness.requestStock(IntelligenceStockWidget.this, FeatureConstants.TECHNICAL_STOCK_ID);
		resultStocks.clear();
		topStocks.clear();
		if (stockBean != null) {
			resultStocks = stockBean.result;
			// The two branches together copy min(size, 3) entries: five results give three top
			// entries, two give two, and none leave the grid empty.
			if (resultStocks.size() > 3) {
				for (int i = 0; i < 3; i++) {
					ResultEntity scrb = new ZhinengStockBean().new ResultEntity(resultStocks.get(i).id, resultStocks.get(i).name);
					topStocks.add(scrb);
				}
			} else if (resultStocks.size() <= 3 && resultStocks.size() > 0) {
				for (int i = 0; i < resultStocks.size(); i++) {
					ResultEntity scrb = new ZhinengStockBean().new ResultEntity(resultStocks.get(i).id, resultStocks.get(i).name);
					topStocks.add(scrb);
				}
			}
		}

		trendStocks.clear();
		trendStocks.add(new ZhinengStockBean().new ResultEntity("短线牛股", shortTermBullUrl));
		trendStocks.add(new ZhinengStockBean().new ResultEntity("长线牛股", longTermBullUrl));
		trendStocks.add(new ZhinengStockBean().new ResultEntity("连续多日涨停", limitUpStreakUrl));
	}

	private void bindDatas() {
		// 重仓股适配器
		heavyAdapter = new StockAdapter(getContext(), heavyStocks, 1);
		heavyGridView.setAdapter(heavyAdapter);
		// 技术看涨股适配器
		topAdapter = new StockAdapter(getContext(), topStocks, 2);
		topGridView.setAdapter(topAdapter);
		// 趋势股适配器
		trendAdapter = new StockAdapter(getContext(), trendStocks, 3);
		trendGridView.setAdapter(trendAdapter);
	}

	/**
	 * The listener fields are initialised before the constructor body runs, so they are already
	 * set when initView reaches this step.
	 */
	private void bindEvent() {
		heavyGridView.setOnItemClickListener(heavyClickListener);
		topGridView.setOnItemClickListener(topClickListener);
		trendGridView.setOnItemClickListener(trendClickListener);
	}

	@Override
	public boolean onReceiveError(int method, PABaseBean errorBean) {
		return false;
	}

	@Override
	public void onDataRefresh(int id, Object obj) {
		stockBean = (ZhinengStockBean) obj;
		resultStocks.clear();
		topStocks.clear();
		if (stockBean != null) {
			resultStocks = stockBean.result;
			if (resultStocks.size() > 3) {
				for (int i = 0; i < 3; i++) {
					ResultEntity scrb = new ZhinengStockBean().new ResultEntity(resultStocks.get(i).id, resultStocks.get(i).name);
					topStocks.add(scrb);
				}
			} else if (resultStocks.size() <= 3 && resultStocks.size() > 0) {
				for (int i = 0; i < resultStocks.size(); i++) {
					ResultEntity scrb = new ZhinengStockBean().new ResultEntity(resultStocks.get(i).id, resultStocks.get(i).name);
					topStocks.add(scrb);
				}
			}
		}
		if (topAdapter != null) {
			topAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the entry's fixed URL with its name as the page title.
	 */
	private AdapterView.OnItemClickListener heavyClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			PageNavigator.openUrl(getContext(), heavyStocks.get(position).jumpUrl, heavyStocks.get(position).name);
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", heavyStocks.get(position).name);
			EventTracker.onEvent(getContext(), "Intelligentsearch", "search", params);
		}
	};

	/**
	 * Technical entries carry no URL, so the link is built from STOCK_PICK_URL with tv=TECHNICAL,
	 * the entry id as type, and the URL-encoded name as both name and otitle. For example, id 7
	 * and name X give ?tv=TECHNICAL&type=7&name=X&otitle=X.
	 */
	private AdapterView.OnItemClickListener topClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			PageNavigator.openUrl(getContext(), FeatureConstants.STOCK_PICK_URL + "?tv=TECHNICAL&type=" + topStocks.get(position).id + "&name=" + StringUtil.urlEncode(topStocks.get(position).name) + "&otitle=" + StringUtil.urlEncode(topStocks.get(position).name), topStocks.get(position).name);
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", topStocks.get(position).name);
			EventTracker.onEvent(getContext(), "Intelligentsearch", "search", params);
		}
	};

	private AdapterView.OnItemClickListener trendClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			PageNavigator.openUrl(getContext(), trendStocks.get(position).jumpUrl, trendStocks.get(position).name);
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", trendStocks.get(position).name);
			EventTracker.onEvent(getContext(), "Intelligentsearch", "search", params);
		}
	};

	/**
	 * Shows the name of each entry in the list it was given. It holds the caller's list rather
	 * than a copy, so calling notifyDataSetChanged after that list is refilled redraws the new
	 * entries; the default empty list is replaced by the constructor argument.
	 */
	public class StockAdapter extends BaseAdapter {
		Context context;
		List<ResultEntity> stocks = new ArrayList<ResultEntity>();
		int type = 0;

		public StockAdapter(Context context, List<ResultEntity> stocks, int type) {
			this.context = context;
			this.stocks = stocks;
			this.type = type;
		}

		@Override
		public int getCount() {
			return null == stocks ? 0 : stocks.size();
		}

		@Override
		public Object getItem(int id) {
			return getStockAt(id);
		}

		public ResultEntity getStockAt(int id) {
			return stocks.get(id);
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
				rootView = View.inflate(context, R.layout.search_hot_item, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) rootView.findViewById(R.id.search_hot_item_tv);
				rootView.setTag(holder);
			} else {
				holder = (ViewHolder) rootView.getTag();
			}
			ResultEntity bean = getStockAt(position);
			holder.nameView.setText(bean.name);

			return rootView;
		}

		class ViewHolder {
			TextView nameView;
		}
	}

}
