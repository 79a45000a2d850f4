/*
 * Shows a paged list of public-account articles with pull-to-refresh and load-more. initViews
 * sends the first request with an empty pageToken while the fragment is active. onDataRefresh
 * stores the server's nt value as pageToken for the next page. It then binds a new adapter for a
 * first page or a refresh, or appends to newsList for a later page. The refreshing flag set by
 * onRefresh is what tells onDataRefresh to replace the list instead of appending. Requests after
 * gestures run two seconds late on a Handler that onDestroyView clears.
 */
package com.wellebex.winner.pazq.ui.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.MsgLiCaiAll;
import com.wellebex.winner.pazq.ui.common.fragment.BaseFragment;
import com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview.ReflashListView;
import com.lidroid.xutils.BitmapUtils;
import com.wellebex.winner.pazq.callback.DataRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WechatFragment extends BaseFragment implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener,DataRefreshListener,ReflashListView.OnRefreshListener{
	
	private ReflashListView listView;
	private Context context = null;
	private List<MsgLiCaiAll.LicaiContentNews> newsList;
	private WechatAdapter adapter;
	private Handler handler;
	/**
	 * Server paging token; while empty, buildUrl leaves the nt parameter off and the first page is
	 * requested.
	 */
	private String pageToken = "";
	/**
	 * Set by onRefresh and cleared once a response is bound, so that response replaces the list
	 * instead of being appended.
	 */
	private boolean refreshing = false;
	/**
	 * True from onCreate until onDestroyView; a view rebuilt while false rebinds the held newsList
	 * instead of fetching again.
	 */
	private boolean isActive = false;
	private Button topButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		isActive = true;
		super.onCreate(savedInstanceState);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TuffyVersionId", ConfigManager.getInstance().getString("center_or_message"));
		EventTracker.onEvent(context, "infopublic", "information", params);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_wechat;
	}

	@Override
	protected void initViews() {

		topButton = (Button) rootView.findViewById(R.id.topBtn);
		topButton.getBackground().setAlpha(140);
		topButton.setOnClickListener(this);
		listView = (ReflashListView) rootView.findViewById(R.id.fragment_wechat_gzh);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		if(isActive == true){
			AccountBusiness.requestWechatNews(this, buildUrl(pageToken));
		}else{
			if(newsList != null){
				bindAdapter();
			}
		}
		// Created after the first request is sent; onRefresh and onLoadMore post to it, so they
		// depend on initViews having run.
		handler = new Handler();
	}
	
	@Override
	protected void onFirstEnter(boolean isFirstEnter) {
		
	}

	@Override
	protected void onPageLeave() {
	}

	@Override
	public void onDestroyView() {
		isActive = false;
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}
	
	public void setContext(Context _context){
		context = _context;
	}
	
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			public void run() {
				refreshing = true;
				// Clearing the token makes this refresh fetch the first page.
				pageToken = "";
				
				AccountBusiness.requestWechatNews(WechatFragment.this, buildUrl(pageToken));
				// This runs before the response arrives, so it only redraws the current rows.
				if(adapter != null) adapter.notifyDataSetChanged();
				stopListRefresh();
			}
		}, 2000);
	}
	
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			public void run() {
				AccountBusiness.requestWechatNews(WechatFragment.this, buildUrl(pageToken));
				if(adapter != null) adapter.notifyDataSetChanged();
			}
		}, 2000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is the list header, so row n maps to newsList index n-1.
		MsgLiCaiAll.LicaiContentNews licaiContentNews = newsList.get(position-1);
		
		String isExt = licaiContentNews.isExt;
		String newsid = licaiContentNews.newsid;
		
		if(position <= 10){
			Map<String,String> params = new HashMap<String,String>();
			params.put("position", position+"");
			params.put("newsid", newsid);
			EventTracker.onEvent(context, "infopublic", "information", params);
		}
		
		// "0" opens the internal article page built from newsid; any other value, including null,
		// opens the item's own link.
		if("0".equals(isExt)){
			PageNavigator.openUrl(context, UrlConstants.FeatureConstants.articleUrl + "?infocode=" + newsid + "&comm=", "资讯");
		}else{
			PageNavigator.openUrl(context, licaiContentNews.link, "资讯");
		}
	}
	
	/**
	 * Appends the token when it is not empty, e.g. "abc" gives wechatNewsUrl + "&nt=abc".
	 */
	private String buildUrl(String nt){
		String url ;
		if(!"".equals(nt)){
			url = UrlConstants.FeatureConstants.wechatNewsUrl + "&nt=" + nt;
		}else{
			url = UrlConstants.FeatureConstants.wechatNewsUrl;
		}
		return url;
	}

	private void stopListRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	public void scrollToTop(){
		int pos = listView.getFirstVisiblePosition();
		if(pos > 10){
			listView.setSelection(10);
		}
		listView.smoothScrollToPosition(0);
	}

	@Override
	public boolean onReceiveError(int httpId, PABaseBean bean) {
		return false;
	}

	@Override
	public void onDataRefresh(int httpId, Object responseBean) {
		// A null response leaves the refresh and load-more indicators as they are.
		if(responseBean != null){
			MsgLiCaiAll msgLiCaiAll = (MsgLiCaiAll) responseBean;
			if(msgLiCaiAll != null){
				// The token is kept for the next load-more whatever the record list contains.
				pageToken = msgLiCaiAll.nt;
			}
			List<MsgLiCaiAll.LicaiContentNews> responseNews  = msgLiCaiAll.newsList;
			if(responseNews != null){
				// First page: the received list becomes newsList, which the new adapter then
				// shares.
				if(newsList == null){
					newsList = responseNews;
					bindAdapter();
					refreshing = false;
				}else if(refreshing){
					newsList = null;
					newsList = responseNews;
					bindAdapter();
					refreshing = false;
				}else{
					// Load-more: the new items are appended to the list the adapter already holds.
					newsList.addAll(responseNews);
					adapter.notifyDataSetChanged();
				}
				updateRefreshTime();
			}
			// Both indicators are stopped after every non-null response, whether or not it carried
			// articles.
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}
	private void updateRefreshTime(){
		if(listView != null){
			SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");
			
			String date = sDateFormat.format(new java.util.Date());
			
			listView.setRefreshTime(date);
		}
	}
	
	private void bindAdapter() {
		adapter = new WechatAdapter(newsList);
		listView.setAdapter(adapter);
	}
	
	/**
	 * getItem and getItemId are not used for data; onItemClick reads newsList directly.
	 */
	class WechatAdapter extends BaseAdapter{
		public List<MsgLiCaiAll.LicaiContentNews> items;
		public WechatAdapter(List<MsgLiCaiAll.LicaiContentNews> items) {
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WechatViewHolder viewHolder;
			if(convertView == null){
				convertView = LayoutInflater.from(WechatFragment.this.context).inflate(R.layout.fragment_licai_item, null);
				
				viewHolder = new WechatViewHolder();
				viewHolder.icon = (ImageView)convertView.findViewById(R.id.fragment_licai_item_licai_icon);
				viewHolder.titleView = (TextView)convertView.findViewById(R.id.fragment_licai_item_licai_title);
				viewHolder.digestView = (TextView)convertView.findViewById(R.id.fragment_licai_item_licai_summary);
				viewHolder.timeView = (TextView)convertView.findViewById(R.id.fragment_licai_item_licai_time);
				viewHolder.commentCountView = (TextView) convertView.findViewById(R.id.fragment_licai_item_comment_count);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (WechatViewHolder) convertView.getTag();
			}
			MsgLiCaiAll.LicaiContentNews licaiContentNews = items.get(position);
			// Missing title, digest, time or image values are shown as empty strings rather than
			// null.
			if(licaiContentNews != null){
				String title= "";
				if(licaiContentNews.title != null){
					title= licaiContentNews.title;
				}
				String digest= "";
				if(licaiContentNews.digest != null){
					digest= licaiContentNews.digest;
				}
				String showtime= "";
				if(licaiContentNews.showtime != null){
					showtime= licaiContentNews.showtime;
				}
				String image ="";
				if(licaiContentNews.image != null){
					image= licaiContentNews.image;
				}
				viewHolder.titleView.setText(title);
				viewHolder.digestView.setText(digest);
				String times = formatTime(showtime);
				viewHolder.timeView.setText(times);
				showCommentCount(licaiContentNews.commentenabled, licaiContentNews.commentcount, viewHolder.commentCountView);
				
		        // A new loader is made for each bound row, with a default image shown while the
		        // icon loads.
		        BitmapUtils bitmapUtils = new BitmapUtils(context);
				bitmapUtils.configDefaultLoadingImage(R.mipmap.msg_item_default);
				bitmapUtils.display(viewHolder.icon, image);
			}
			return convertView;
		}
	}
	
	static class WechatViewHolder {
		ImageView icon;
		TextView titleView;
		TextView digestView;
		TextView timeView;
		TextView commentCountView;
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
        // The count is shown only when comments are enabled (flag 1) and there is at least one.
        if(commentenabled == 1 && commentcount != 0){
            view.setVisibility(View.VISIBLE);
            view.setText(commentcount+"评论");
        }else{
            view.setVisibility(View.GONE);
        }
	}

    /**
     * Parses "yyyy-MM-dd HH:mm" and returns "MM-dd HH:mm". SimpleDateFormat.parse reads only the
     * leading match, so trailing seconds are accepted. Text that fails to parse prints a stack
     * trace and yields "".
     */
    public String formatTime(String times){
        Date actdate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            actdate = sdf.parse(times);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String s="";
        if(actdate!=null){
            SimpleDateFormat s1 = new SimpleDateFormat("MM-dd HH:mm");
            s = s1.format(actdate);
        }
        return s;
    }
}
