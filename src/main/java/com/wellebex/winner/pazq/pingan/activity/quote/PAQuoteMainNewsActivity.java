/*
 * Shows a news list for the stock passed in the "currstock" extra, fetched with
 * UserManager.getMsgInfo from a URL built by buildNewsUrl. At start the feed is chosen from the
 * cached "new_home_config" JSON: a news.from equal to EAST_MONEY picks the external feed, and
 * anything else picks the default PAZQ feed. onDataRefresh appends the returned nodes and records
 * minID, which load-more later sends as newsid. Refresh drops the list so that the next response
 * builds a new adapter. Tapping an item opens a link, a detail page or a topic page depending on
 * isExt, isSec and simtype.
 */
package com.wellebex.winner.pazq.pingan.activity.quote;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.beans.AppMainConfBean;
import com.wellebex.winner.pazq.pingan.beans.MsgInfoType;
import com.wellebex.winner.pazq.pingan.beans.response.MsgResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview.ReflashListView;
import com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.reflashlistview.ReflashListViewAdapter;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情-新闻
 */
public class PAQuoteMainNewsActivity extends PABaseActivity implements
		AdapterView.OnItemClickListener, IDataCallBack, ReflashListView.OnRefreshListener{

	private ReflashListView listView;
	public NewsAdapter adapter;
	private Handler handler;
	private CodeInfo market;
	private String stockName;
	private StockInfo stock;
	public String newUrl;
	private List<MsgInfoType> newsList = null;
	private String lastId = "";
	/**
	 * Holds the minID of the latest response and is appended as the newsid of the next load-more
	 * request.
	 */
	private String minId = "";

	private static int refreshCount = 0;

	public static final int EAST_MONEY = 1;//东方财富资讯接口
	public static final int PAZQ = 2;//默认资讯接口

	/**
	 * Static, so the value from the most recent onCreate applies to every instance; onItemClick
	 * and buildNewsUrl both read it.
	 */
	public static int isNewUrl = PAZQ;//设定默认的查询接口

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pazq_quote_stock_news_activity);

		Intent intent = getIntent();
		newsList = new ArrayList<MsgInfoType>();
		stock = (StockInfo) intent.getSerializableExtra("currstock");
		if(stock != null){
			market = stock.getCodeInfo();
			stockName = stock.getStockName();
		}

		listView = (ReflashListView) findViewById(R.id.stockView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		handler = new Handler();

		// Must be set before buildNewsUrl, which picks the URL by this mode.
		isNewUrl = loadNewsMode();

		buildNewsUrl();

		// No request is sent when buildNewsUrl produced no URL, for example when there is no
		// stock.
		if (!StringUtils.isEmpty(newUrl)) {
			UserManager.getMsgInfo(this, newUrl);
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only stock changes here; the URL and list keep the old stock until the next refresh
		// rebuilds the URL.
		stock = (StockInfo) intent.getSerializableExtra("currstock");
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setCenterTitle("要闻", R.color.c_af292e);
	}

	@Override
	public void onRefresh() {

		handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	refreshCount++;
        		// Rebuilding picks up a stock set by onNewIntent. Nulling newsList makes
        		// onDataRefresh start a new list and adapter instead of appending.
        		buildNewsUrl();
        		if (newsList != null) {
					newsList = null;
				}
        		UserManager.getMsgInfo(PAQuoteMainNewsActivity.this, newUrl);
            	// Indicators stop right after the request is sent, without waiting for its answer.
            	stopListRefresh();
            }

        }, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// Asks for items past the last minID: with minID "900" the URL ends in
            	// "&newsid=900".
            	String url = newUrl + "&newsid=" + minId;
            	UserManager.getMsgInfo(PAQuoteMainNewsActivity.this, url);
            }
        }, 2000);
	}

	/**
	 * 停止上拉刷新和加载更多
	 */
	private void stopListRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	public  String getNewUrl(){
		return newUrl;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// position indexes newsList directly; parse errors and list access failures are caught
			// and printed.
			if(newsList != null && !newsList.isEmpty()){
				MsgInfoType msg = newsList.get(position);
				// A null simtype becomes -1, which matches neither branch below, so nothing opens
				// unless the isExt/isSec case already returned.
				int simType = msg.simtype == null ? -1 : new Integer(msg.simtype);
				int isExt = -1;
				int isSec = -1;
				
				// Only the default feed uses these flags. isExt 1 with isSec 1 opens msg.link as
				// it is, and isExt 0 with isSec 1 opens the detail page by infocode. Any other
				// pair falls through to simtype.
				if (isNewUrl == PAZQ) {
					if (msg.isExt != null) {
						isExt = Integer.parseInt(msg.isExt);
					}
					if (msg.isSec != null) {
						isSec = Integer.parseInt(msg.isSec);
					}
					if (isExt == 1 && isSec == 1) {
						PageNavigator.openUrl(PAQuoteMainNewsActivity.this, msg.link, null);
						return;
					} else if (isExt == 0 && isSec == 1) {
						String url = AppConstants.UrlConstants.NEWS_DETAIL_URL + "?infocode="
								+ msg.infocode;
						PageNavigator.openUrl(PAQuoteMainNewsActivity.this, url, "资讯");
						return;

					}
				}
				if(simType == 2){ //专题
					// The topic name comes from the "name" key of the first simspecial entry.
					String topicName = msg.simspecial.get(0).get("name");
					String url = AppConstants.UrlConstants.TOPIC_URL + "?topicname=" + topicName;
					PageNavigator.openUrl(PAQuoteMainNewsActivity.this, url, "专题");

				} else if(simType == 0){//正常

					String url = AppConstants.UrlConstants.NEWS_DETAIL_URL + "?infocode="
							+ msg.infocode + "&comm=" + msg.commentnum;
					PageNavigator.openUrl(PAQuoteMainNewsActivity.this, url, "资讯");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void initAdapter(){
		adapter = new NewsAdapter(PAQuoteMainNewsActivity.this, newsList);
		listView.setAdapter(adapter);

	}

	@Override
	public void onDataRefresh(int httpId, Object responseBean) {
		if(responseBean != null){
			MsgResponseBean bean = (MsgResponseBean) responseBean;
			if(bean != null){
				// minId is updated even when the response carries no nodes.
				minId = bean.minID;
				List<MsgInfoType> nodes = bean.nodeList;
				if(nodes != null && !nodes.isEmpty()){
					if(newsList == null){
						newsList = new ArrayList<MsgInfoType>();
					}
					newsList.addAll(nodes);
					// A new adapter is built only when the newsList instance has changed;
					// otherwise the existing adapter is notified so the list keeps its position.
					if (adapter == null || adapter.messages != newsList) {
						initAdapter();
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
		// Only the footer is stopped here; the refresh header is stopped inside onRefresh's
		// runnable.
		listView.stopLoadMore();
	}


	public static class NewsViewHolder {
		TextView title,time;
	}

	public class NewsAdapter extends BaseAdapter {

		Context context;
		List<MsgInfoType> messages;

		public NewsAdapter(Context context, List<MsgInfoType> messages) {
			this.context = context;
			this.messages = messages;
		}

		@Override
		public int getCount() {
			// A null list reports zero rows.
			return messages == null ? 0 : messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			NewsViewHolder newsVHolder;
			if(view == null){
				view = LayoutInflater.from(context).inflate(
						R.layout.pazq_quote_stock_news_item, null);
				newsVHolder = new NewsViewHolder();
				newsVHolder.title = (TextView) view.findViewById(R.id.title);
				newsVHolder.time = (TextView) view.findViewById(R.id.time);
				view.setTag(newsVHolder);
			} else {
				newsVHolder = (NewsViewHolder) view.getTag();
			}

			newsVHolder.title.setText(messages.get(position).simtitle);
			newsVHolder.time
					.setText(ReflashListViewAdapter.showTimeStr(messages.get(position).showtime));
			return view;
		}
	}

	private int loadNewsMode() {
        // Reads cache slot 2 under "new_home_config"; only an exact match with EAST_MONEY selects
        // the external feed.
        String cache = PASApplication.getInstance2().getDataManager().get(2, "new_home_config");
        AppMainConfBean bean = JSON.parseObject(cache, AppMainConfBean.class);
        return bean.news.from == EAST_MONEY ? EAST_MONEY : PAZQ;
    }
	
	private void buildNewsUrl() {
		if (stock == null) {
			return;
		}
		String stockCode = stock.getCode();
		int codeType = stock.getCodeType();
		// The suffix is added only for stock code types: code "123456" with type 4353 becomes
		// "123456.SH", and unlisted types keep the bare code.
		if (StringUtils.isStockType(codeType)) {
			// 按代码类型补充市场后缀
			if (codeType == 4353 || codeType == 4354) {
				stockCode = stockCode + ".SH";
			} else if (codeType == 4609 || codeType == 4610 || codeType == 4614 || codeType == 4621) {
				stockCode = stockCode + ".SZ";
			}
		}
		// Any mode other than PAZQ uses the external feed, with the suffixed code and a count of
		// 20.
		if (isNewUrl != PAZQ) {
			newUrl = "http://open.eastmoney.com/data/API/PingAnInfo/EMSelfSelectInfoNews?callback=callback&secucodes="
					+ stockCode + "&count=20";
		} else {
			
			// These stocks use HK_NEWS_URL, which carries no stock code; the others append the
			// suffixed code to STOCK_NEWS_URL.
			if (StringUtils.isHkStock(codeType) || FormatUtils.getStockKind(stock) == 2) {
				newUrl = AppConstants.UrlConstants.HK_NEWS_URL
						+ "&limit=20" + "&cltver="
						+ AppCacheConfig.appVersion;
			} else {
				newUrl = AppConstants.UrlConstants.STOCK_NEWS_URL + stockCode
						+ "&count=20&cltplt=iph&cltver="
						+ AppCacheConfig.appVersion;
			}
		}
	
	}

}
