/*
 * Shows a pull-to-refresh list of news for the user's selected stocks, fetched page by page.
 * readNewsFlag picks one of two endpoints from the stored home config. buildStockUrl then joins
 * the selected stock codes into newsUrl, so the flag must be set before the URL is built. Every
 * request goes through AccountBusiness.requestStockNews with this fragment as the callback.
 * onDataRefresh binds a new adapter when stockInfos is null and appends to it otherwise, keeping
 * lastId as the paging cursor. Refresh and load-more requests run two seconds after the gesture on
 * a Handler whose callbacks onDestroyView removes.
 */
package com.wellebex.winner.pazq.ui.user.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.analytics.EntrustConstants;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.db.MyStockCodeBean;
import com.wellebex.winner.pazq.data.bean.response.MsgStockAll;
import com.wellebex.winner.pazq.data.bean.response.MsgStockInfo;
import com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview.ReflashListView;
import com.wellebex.winner.pazq.ui.user.util.DateFormatter;
import com.wellebex.winner.pazq.callback.DataRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockFragment extends Fragment implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener,DataRefreshListener,ReflashListView.OnRefreshListener {

	Context context;
	private ReflashListView listView;
	private Handler handler;
	/**
	 * Null means no page is held. onRefresh nulls it so the next response replaces the list, and
	 * the adapter shares this same list, so later addAll calls show after notifyDataSetChanged.
	 */
	private List<MsgStockInfo> stockInfos;
	private List<Object> items = null;
	private FrameLayout emptyLayout;
	public StockAdapter adapter;
	/**
	 * Paging cursor taken from each response's getId and sent as the id parameter by onLoadMore;
	 * on the non-news-API path an empty value or "0" ends paging.
	 */
	private String lastId="";
	/**
	 * Set only by buildStockUrl when at least one stock is selected; otherwise it keeps its
	 * previous value.
	 */
	public String newsUrl;
	/**
	 * True unless the stored home config has news.from equal to 1; it picks both the endpoint and
	 * the date format used in rows.
	 */
	public boolean useNewsApi;
	/**
	 * 标示, 是否是活动的
	 */
	private boolean isActive = false;
	private static int refreshCount = 0;
	
	private Button topButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set true here so the first onCreateView sends a request; onDestroyView clears it, so a
		// recreated view rebinds the stockInfos it already holds instead of fetching again.
		isActive = true;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TuffyVersionId", ConfigManager.getInstance().getString("center_or_message"));
		EventTracker.onEvent(context, "mystocknews", "information", params);
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.msg_interface_fragment_stock, null);
		topButton = (Button) v.findViewById(R.id.topBtn);
		// An alpha of 140 out of 255 leaves the scroll-to-top button partly see-through.
		topButton.getBackground().setAlpha(140);
		topButton.setOnClickListener(this);
		emptyLayout=(FrameLayout)v.findViewById(R.id.frame);
		listView=(ReflashListView)v.findViewById(R.id.stockView);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		handler=new Handler();
		// Must run before buildStockUrl, which reads useNewsApi to choose the endpoint.
		useNewsApi = readNewsFlag();
		if (isActive == true) {
			// An empty code string means no stocks are selected, so no request is made and
			// buildStockUrl has hidden the list.
			if (!StringUtil.isEmpty(buildStockUrl())) {
				AccountBusiness.requestStockNews(this,newsUrl);
			}
		} else {
			if (stockInfos != null) {
				emptyLayout.setVisibility(View.GONE);
				bindAdapter();
			}
		}
		return v;
	}

	@Override
	public void onDestroyView() {
		isActive = false;
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			public void run() {
				refreshCount++;
				// Rebuilt on every refresh so that stocks added or removed since the last load are
				// picked up.
				buildStockUrl();
				//将原来的数据置空
				if(stockInfos != null){
					// With the list null, onDataRefresh treats the next response as a first page
					// and binds a fresh adapter instead of appending.
					stockInfos = null;
				}
	
				AccountBusiness.requestStockNews(StockFragment.this,newsUrl);
				// The refresh indicator stops as soon as the request is sent, not when the
				// response arrives.
				stopListRefresh();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			public void run() {
				// Loading more needs at least one loaded item; otherwise the footer indicator is
				// just stopped.
				if(StockFragment.this.stockInfos != null && StockFragment.this.stockInfos.size()>0){

					if(useNewsApi){
						String url = newsUrl+"&id="+lastId;
						AccountBusiness.requestStockNews(StockFragment.this,url);
					}
					else{
						if(!StringUtil.isEmpty(lastId)&&!lastId.equals("0")){
							// This endpoint pages by both the last item's secuVarietyCode and the
							// cursor, e.g. newsUrl + "&secuVarietyCode=X&id=123".
							String url = newsUrl+"&secuVarietyCode="+StockFragment.this.stockInfos.get(StockFragment.this.stockInfos.size()-1).getSecuVarietyCode()+"&id="+lastId;
							AccountBusiness.requestStockNews(StockFragment.this,url);
						}
						else{
							listView.stopLoadMore();
						}
					}
				}
				else{
					listView.stopLoadMore();
				}
			}
		}, 2000);
	}
	
	public void setContext(Context _context){
		context = _context;
	}
	/**
	 * Builds the comma-joined list of stock codes, e.g. code 600000 of type 1 and code 000001 of
	 * type 2 give "600000.1,000001.2,", and stores the request URL for one page of 20 items in
	 * newsUrl.
	 */
	private String buildStockUrl(){
		List<MyStockCodeBean> mystocks =  OptionalStockManager.getInstance().getMyStocks();
		String codes = "";
		for (int i = 0; i < mystocks.size(); i++) {
			codes+=(mystocks.get(i).getCode()+"."+mystocks.get(i).getType()+",");
		}
		if(!StringUtil.isEmpty(codes)){
			if(useNewsApi){
				newsUrl= UrlConstants.FeatureConstants.stockNewsUrl
						+codes+"&count=20&cltplt=iph&cltver="+ EntrustConstants.clientVersion;
			}
			else{
				newsUrl= "https://open.eastmoney.com/data/API/PingAnInfo/EMSelfSelectInfoNews?callback=callback&secucodes="
						+codes+"&count=20";
			}
		}
		else{
			listView.setVisibility(View.GONE);
		}
		return codes;
	}
	
	private void stopListRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(position != 0){
			
			// Reads the stored client version, defaulting to "0", and passes it as the v parameter
			// of the article page.
			SharedPreferences clientversionpre = context.getSharedPreferences("version", 0);
			String lastVersion = clientversionpre.getString("clientversion", "0");
			// Position 0 is the list header, so row n maps to adapter index n-1.
			String infocode = ((MsgStockInfo) adapter.getItem(position-1)).getInfoCode();
			String url = UrlConstants.FeatureConstants.htmlBaseUrl+"html/aylc/news/article.html?infocode="+
					infocode+"&comm=&v="+lastVersion;
			PageNavigator.openUrl(context, url,"资讯");
			// Only clicks on the first ten rows are sent to analytics.
			if(position<=10){
				Map<String,String> params = new HashMap<String,String>();
				params.put("position", position+"");
				params.put("newsid", infocode);
				EventTracker.onEvent(context, "mystocknews", "information", params);
			}
		}
	}
	
	/**
	 * Wraps the same stockInfos list rather than a copy, so appends made in onDataRefresh reach
	 * this adapter.
	 */
	public void bindAdapter(){
		adapter=new StockAdapter(context, stockInfos);
		listView.setAdapter(adapter);
	}
	

	/**
	 * Reads the enclosing fragment's useNewsApi on each getView to decide how the date is
	 * formatted.
	 */
	public class StockAdapter extends BaseAdapter {

		
		public StockAdapter(Context _context, List<MsgStockInfo> _items) {
			this.context = _context;
			this.items = _items;
		}

		Context context;
		
		 List<MsgStockInfo> items;
		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}
		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			StockViewHolder viewHolder;
			if (view == null) {
				view = LayoutInflater.from(this.context).inflate(R.layout.msg_stock_item, null);
				viewHolder = new StockViewHolder();
				viewHolder.titleView = (TextView) view.findViewById(R.id.title);
				viewHolder.contentView=(TextView)view.findViewById(R.id.content);
				viewHolder.timeView = (TextView) view.findViewById(R.id.time);
				viewHolder.countView=(TextView)view.findViewById(R.id.message_stock_count);
				view.setTag(viewHolder);
			} else {
				viewHolder = (StockViewHolder)view.getTag();
			}
			viewHolder.titleView.setText(items.get(i).getTitle());
			viewHolder.contentView.setText(items.get(i).getSecuName()+"("+items.get(i).getSecuCode()+")");
			showCommentCount(items.get(i).getCommentEnable(), items.get(i).getCommentCount(), viewHolder.countView);
			String dateBefore = items.get(i).getDate();
			// Expects the date as at least eight digits in yyyyMMdd order and inserts dashes to
			// get yyyy-MM-dd.
			String date = dateBefore.substring(0, 4)+"-"+dateBefore.substring(4,6)+"-"+dateBefore.substring(6,8);
			String time= items.get(i).getTime();
			//时间不足六位时前面补零
			switch(time.length()){
			case 0:time="000000"+time;
				break;
			case 1:time="00000"+time;
				break;
			case 2:time="0000"+time;
				break;
			case 3:time="000"+time;
				break;
			case 4:time="00"+time;
				break;
			case 5:time="0"+time;
				break;
			}
			String timeReg = time.substring(0, 2)+":"+time.substring(2, 4)+":"+time.substring(4,6);
			
			String dateAndTime ;
			// The news API path passes the raw undashed date to DateFormatter; the other path
			// passes the dashed form.
			if(useNewsApi){
				dateAndTime = dateBefore+" "+timeReg; 
			}
			else{
				dateAndTime = date+" "+timeReg; // yyyy-MM-dd HH:mm:ss
			}
			viewHolder.timeView.setText(DateFormatter.format(dateAndTime));
			
			return view;
		}
	}
	/**
	 * Shows the current local time as HH:mm:ss in the list's last-refresh label.
	 */
	private void updateRefreshTime(){
		if(listView != null){
			Date date = new Date();
			SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");
			String time = sDateFormat.format(date);
			listView.setRefreshTime(time);
		}
	}
	public static class StockViewHolder {
		TextView titleView;
		TextView contentView;
		TextView timeView;
		TextView countView;
	}
	@Override
	public boolean onReceiveError(int httpId, PABaseBean bean) {
		return false;
	}
	@Override
	public void onDataRefresh(int httpId, Object responseBean) {
		// A null response shows the empty view, and the load-more indicator is still stopped at
		// the end.
		if(responseBean==null){
			emptyLayout.setVisibility(View.VISIBLE);
		}
		else{
			MsgStockAll msgStockAll=(MsgStockAll) responseBean;
			if(msgStockAll!=null){
				List<MsgStockInfo> tmp=msgStockAll.getRecords();
				// The cursor is updated before the records are merged, even when the record list
				// is null.
				lastId=msgStockAll.getId();
				emptyLayout.setVisibility(View.GONE);
				if(stockInfos==null){
					// A first page with no record list shows the empty view and returns before any
					// adapter is bound.
					if(tmp==null){
						emptyLayout.setVisibility(View.VISIBLE);
						listView.stopLoadMore();
						return ;
					}
					else{
						stockInfos = tmp;
					}
					this.bindAdapter();
					
				}
				else{
					// On later pages a null record list leaves the list unchanged, but the adapter
					// is still notified.
					if(tmp!=null)
					stockInfos.addAll(tmp);
				}
				adapter.notifyDataSetChanged();
				updateRefreshTime();
			}
			else{
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}
		listView.stopLoadMore();
	}
	@Override
	public void onClick(View v) {
		scrollToTop();
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The scroll-to-top button is shown only once the first visible row is past index 10.
		if(firstVisibleItem>10){
			topButton.setVisibility(View.VISIBLE);
		}
		else{
			topButton.setVisibility(View.GONE);
		}
	}
	private void showCommentCount(int commentenabled, int commentcount, TextView view){
		// The count is shown only when the comment flag is exactly 1 and the count is nonzero.
		if(commentenabled == 1 && commentcount != 0){
			view.setVisibility(View.VISIBLE);
			view.setText(commentcount+"评论");
		}else{
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Jumps to row 10 first so that the smooth scroll covers at most ten rows.
	 */
	public void scrollToTop(){
		int pos = listView.getFirstVisiblePosition();
		if(pos > 10){
			listView.setSelection(10);
		}
		listView.smoothScrollToPosition(0);
	}
	
	/**
	 * Reads the "home_config" JSON from data-manager slot 2; the result stays true unless a parsed
	 * bean has news.from equal to 1, and a null bean keeps true.
	 */
	private boolean readNewsFlag(){
		boolean isBoss = true;
		String shareConfigStr = PASApplication.getInstance2().getDataManager().get(2, "home_config");
		AppMainConfBean mainConfBean = JSON.parseObject(shareConfigStr,AppMainConfBean.class);
		if(mainConfBean != null){
			AppMainConfBean.News news = mainConfBean.news;
			switch (news.from){
				case 1:
					isBoss = false;
					break;
				default:
					break;
			}
		}
		return isBoss;
	}
}
