/*
 * Shows a paged list of user comments on the stock passed in the "commentStock" extra, asking
 * UserManager.getCommentInfo for ten items per page and taking every answer in onDataRefresh.
 * Pull-to-refresh and load-more each post a request two seconds later on the shared Handler. The
 * refreshing flag and pageNumber decide whether a response replaces the list or is appended to it.
 * A receiver for "submit_success" broadcasts triggers a refresh. Each row is drawn through
 * CommentDisplayer, and its reply button opens a web reply page.
 */
package com.wellebex.winner.pazq.pingan.activity.quote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.beans.CommentResponseBean;
import com.wellebex.winner.pazq.pingan.beans.CommentResponseBean.Results.StockLists;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview.ReflashListView;
import com.wellebex.winner.pazq.ui.quotation.view.CommentTextView;
import com.wellebex.winner.pazq.ui.common.view.CustomImageView;
import com.wellebex.winner.pazq.ui.common.view.MyGridView;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.model.CommentDisplayer;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行情-评论
 */
public class PAQuoteCommentActivity extends PABaseActivity implements IDataCallBack, ReflashListView.OnRefreshListener {

	/**
	 * Read from the "commentStock" extra in setTitleView; reused for request parameters, the reply
	 * screen and reply URLs.
	 */
	private StockInfo stock;
	private String stockName;
	private Handler handler;
	private List<StockLists> stockList;
	private CommentAdapter adapter;
	/**
	 * Last page already in the list. It is reset to 1 by requestComments and refreshComments and
	 * goes up only when a load-more response is appended.
	 */
	private int pageNumber;
	private ReflashListView listView;
	private CommentDisplayer commentModel;
	/**
	 * Set as a side effect of getMap to "SH" or "SZ"; stays null for any other market type, and is
	 * still forwarded to the reply screen and reply URL.
	 */
	private String stockType;
	private CommentReceiver commentReceiver;
	/**
	 * Set just before a refresh request is sent, so that onDataRefresh replaces the list instead
	 * of appending to it.
	 */
	private boolean refreshing = false;


	@Override
	public void setTitleView(PATitleView titleView) {
		stock = (StockInfo) getIntent().getSerializableExtra("commentStock");
		if (stock != null) {
			stockName = stock.getStockName();
			titleView.setCenterTitle(stockName, R.color.c_af292e);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quote_comment_activity);
		// CommentDisplayer gets stock as it stands at this point, which is whatever setTitleView
		// has stored.
		commentModel = new CommentDisplayer(this, stock);
		listView = (ReflashListView) findViewById(R.id.quote_comment);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// The first response finds stockList still null, so onDataRefresh builds the adapter from
		// it.
		requestComments();
		handler = new Handler();
		initViews3();
	}


	/**
	 * Must stay paired with the unregisterReceiver call in onDestroy.
	 */
	private void initViews3() {
		commentReceiver = new CommentReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("submit_success");
		registerReceiver(commentReceiver, intentFilter);
	}



    /**
     * Returns null when stock is null. Otherwise the map holds stockCode, stockType for the two
     * recognised markets only, the current pageNumber (3 gives "3") and a fixed pageSize of "10".
     */
    public Map<String, String> getMap() {
    	Map<String, String> map = null;
    	if (null != stock) {
	    	map =new HashMap<String, String>();
	    	map.put("stockCode", stock.getCode());
	    	// 4352: 沪市, 4608: 深市
	    	if (4352 == com.wellebex.sdk.model.market.MarketTypeUtils.getMarketType(stock.getCodeType())) {
	    		stockType="SH";
	    		map.put("stockType", "SH");
	    	} else if (4608 == com.wellebex.sdk.model.market.MarketTypeUtils.getMarketType(stock.getCodeType())) {
	    		stockType="SZ";
	    		map.put("stockType", "SZ");
	    	}
			map.put("pageNumber", pageNumber + "");
			map.put("pageSize", "10");
    	}
		return map;
    }

    private void requestComments() {
		this.pageNumber = 1;
    	Map<String, String> map = getMap();
		UserManager.getCommentInfo(this, map);
    }


    /**
     * Binds a fresh adapter to the current stockList instance; used for the first page and after a
     * refresh replaces the list.
     */
    public void setAdapter() {
    	adapter = new CommentAdapter(stockList);
		listView.setAdapter(adapter);
    }

	@Override
	public void onRefresh() {
		refreshComments();
	}

	@Override
	public void onLoadMore() {
		// The request is sent 2 seconds later for the page after pageNumber, which goes up only
		// once that page has been added to the list.
		handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	Map<String, String> map = getMap();
            	if (map != null) {
            		// Only the page number is overridden: after page 2 is appended pageNumber is
            		// 2, so this asks for "3". A null map is passed on unchanged.
            		map.put("pageNumber", (pageNumber + 1) + "");
            	}
            	UserManager.getCommentInfo(PAQuoteCommentActivity.this,map);
            	if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
            }

        }, 2000);
	}

	@Override
	public void onDataRefresh(int httpId, Object responseBean) {
		if(responseBean != null){
			CommentResponseBean bean = (CommentResponseBean) responseBean;
			// Status 501 means there are no more pages. It ends the load-more spinner without
			// touching the list or pageNumber.
			if(bean.status == 501){
				Toast.makeText(PAQuoteCommentActivity.this, "没有更多数据了！", Toast.LENGTH_SHORT).show();
				listView.stopLoadMore();
				refreshing = false;
				return;
			}
			if (bean==null || bean.result==null || bean.result.stockList==null) {
				refreshing = false;
				return;
			}
			List<StockLists> stockListS = bean.result.stockList;
			if (null == stockListS) {
				return;
			}
			// First response: the returned list is adopted as is and the adapter is created around
			// it.
			if (null == this.stockList) {
				this.stockList = stockListS;
				setAdapter();
			} else if (refreshing) {
				// The refresh flag is cleared once its response gets here, whatever it holds.
				this.stockList = null;
				this.stockList = stockListS;
				setAdapter();
				refreshing = false;
			} else {
				// Load-more response: rows are appended and pageNumber advances, so the next
				// load-more asks for the page after this one.
				this.stockList.addAll(stockListS);
				adapter.notifyDataSetChanged();
				this.pageNumber++;
			}
			refreshing = false;
			updateRefreshTime();
			// Both the header and the footer are stopped, since this path cannot tell which
			// gesture started the request.
			listView.stopRefresh();
			listView.stopLoadMore();
		} else {
			refreshing = false;
		}
	}

	/**
	 * Cancels any pending delayed load-more or refresh before scheduling this one. refreshing is
	 * set only inside the runnable, so a load-more response that arrives during the delay is still
	 * appended.
	 */
	private void refreshComments() {
		this.pageNumber = 1;
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
            @Override
            public void run() {
				refreshing = true;
            	UserManager.getCommentInfo(PAQuoteCommentActivity.this,getMap());
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Hides the header as soon as the request goes out; onDataRefresh stops it again
				// when the answer comes back.
				listView.stopRefresh();
            }
        }, 2000);

	}

	/**
	 * Stamps the list with the local time as hours:minutes:seconds, for example "14:05:09".
	 */
	private void updateRefreshTime() {
		if (listView != null) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");
			String date = sDateFormat.format(new Date());
			listView.setRefreshTime(date);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.my_comment_button:
			Intent i = new Intent(this, PAReplyActivity.class);
			i.putExtra("commentStock", stock);
			i.putExtra("stockType", stockType);
			PageNavigator.openPage(this, "1-6-10-1", i);
			EventTracker.onEvent(this, "viewpoint", "comment");
			break;
		default:
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending delayed requests are dropped so none runs after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(commentReceiver);
	}

	/**
	 * Counts rows from the list it was built with. getItem returns null and getItemId returns 0,
	 * so neither identifies a row.
	 */
	class CommentAdapter extends BaseAdapter {
		private List<StockLists> stockList;

		public CommentAdapter(List<StockLists> stockList) {
			this.stockList = stockList;
		}

		@Override
		public int getCount() {
			return stockList.size();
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
			// Rows are inflated once and then reused through the holder kept in the view's tag.
			final CommentViewHolder holder;
			if(convertView == null){
				holder = new CommentViewHolder();
				convertView = LayoutInflater.from(PAQuoteCommentActivity.this).inflate(R.layout.quote_comment_item, null);
				holder.icon = (CustomImageView) convertView.findViewById(R.id.comment_icon);
				holder.title = (TextView) convertView.findViewById(R.id.comment_title);
				holder.time  = (TextView) convertView.findViewById(R.id.comment_time);
				holder.content = (CommentTextView) convertView.findViewById(R.id.comment_contents);
				holder.grid = (MyGridView) convertView.findViewById(R.id.grid);
				holder.commentButton = (ImageView) convertView.findViewById(R.id.item_comment_bt);
				holder.countText = (TextView) convertView.findViewById(R.id.item_comment_count);
				convertView.setTag(holder);
			}else{
				holder = (CommentViewHolder) convertView.getTag();
			}

			StockLists stockLists = this.stockList.get(position);
			if(stockLists != null){
				// Null fields fall back to empty strings, so setText never receives null.
				String title = "";
				if (null != stockLists.screenName) {
					title = stockLists.screenName;
				}
				String icon = "";
				if (null != stockLists.headPortrait) {
					icon = stockLists.headPortrait;
				}
				String time = "";
				if (null != stockLists.commentDate) {
					time = time + stockLists.commentDate;
				}
				String comment = "";
				if (null != stockLists.description) {
					comment = stockLists.description;
				}
				String from = "";
				if (null != stockLists.source) {
					from = stockLists.source;
				}
                String replyCount = "";
                if (null != stockLists.replyCount) {
                    replyCount = stockLists.replyCount;
                }

				holder.title.setText(title);
				BitmapUtils bitmapUtils = new BitmapUtils(PAQuoteCommentActivity.this);
				// The default head image is shown when the avatar URL fails to load.
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.defaut_head);
				bitmapUtils.display(holder.icon, icon);
				// Date and source on one line with two spaces between, e.g. date "D" and source
				// "S" give "D  S".
				holder.time.setText(time + "  " + from);
				commentModel.showComment(comment, holder.content, stockLists.id);

				commentModel.showImages(holder.grid, stockLists.imgs);

				// A new listener is set on every bind, so a recycled row replies to its current
				// item's id.
				holder.commentButton.setOnClickListener(new ReplyClickListener(stockLists.id));
				holder.countText.setText(replyCount);
			}

			return convertView;
		}

	}
	class CommentViewHolder{
		public CustomImageView icon;
		public TextView title, time, countText;
		public CommentTextView content;
		public MyGridView grid;
		public ImageView commentButton;
	}


	/**
	 * Refreshes only when the "comment" extra equals "success"; other broadcasts with the same
	 * action are ignored.
	 */
	private class CommentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String comment = intent.getStringExtra("comment");
				if (comment != null && "success".equals(comment)) {
					refreshComments();
				}
			}
		}

	}


	/**
	 * Builds the reply page URL from reviewId, the stock code, stockType and comment=1; a click
	 * does nothing when the id is null.
	 */
	private class ReplyClickListener implements View.OnClickListener {

		private String reviewId;

		public ReplyClickListener(String id) {
			reviewId = id;
		}

		@Override
		public void onClick(View v) {
			if (null != reviewId) {
				String url = AppConstants.UrlConstants.H5_BASE_URL;
				url = url + "html/aylc/snowball/index.html?reviewId=" + reviewId + "&stockCode=" + stock.getCode()
						+ "&codeType=" + stockType + "&comment=1";

				PageNavigator.openUrl(PAQuoteCommentActivity.this, url, "热评");
				EventTracker.onEvent(PAQuoteCommentActivity.this, "Reply", "comment");
			}
		}

	}



}
