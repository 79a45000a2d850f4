/*
 * Shows a paged, pull-to-refresh list of user comments for the stock passed in the "stock_bundle"
 * extra, and opens a comment's web page when a row or its reply button is tapped. onCreate binds
 * the views, applies theme colors, then requests page 1 through CommentBusiness. Responses come
 * back through onDataRefresh, which starts, replaces or extends the shared stockList that the
 * adapter reads. Pull-to-refresh and a "submit_success" broadcast both reset to page 1 and set
 * refreshing, so the next response replaces the list. Load-more raises pageNumber so its response
 * is appended, and both kinds of request are sent two seconds later on the shared handler.
 */
package com.wellebex.winner.pazq.ui.quotation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.CommentBusiness;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.response.CommentResponseBean;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.view.CustomImageView;
import com.wellebex.winner.pazq.ui.common.view.MyGridView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview.ReflashListView;
import com.wellebex.winner.pazq.ui.quotation.comment.CommentContentRenderer;
import com.wellebex.winner.pazq.ui.quotation.view.CommentTextView;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个股评论列表
 *
 */
public class CommentActivity extends PABaseActivity implements AdapterView.OnItemClickListener,
        ReflashListView.OnRefreshListener {
    /**
     * Renders each row's comment text and image grid; it is given stockBundle when it is built in
     * initViews.
     */
    private CommentContentRenderer contentRenderer;
    private CommentListAdapter adapter;
    private CommentSuccessReceiver successReceiver;

    private LinearLayout commentLayout;
    /**
     * True from the moment a reload is sent until its response arrives; it tells onDataRefresh to
     * replace the list instead of appending to it.
     */
    private boolean refreshing = false;
    private LinearLayout myCommentButton;
    private ReflashListView listView;
    /**
     * Rows shown by the list; the adapter holds this same list object, so appending here and
     * calling notifyDataSetChanged shows new rows without a new adapter.
     */
    private List<CommentResponseBean.Results.StockLists> stockList;
    
    /**
     * Runs the delayed reload and load-more requests; its pending callbacks are cleared in
     * onDestroy.
     */
    private Handler handler;
    
	private String stockName;
	/**
	 * Set by getMap from the bundle's "code" and reused in the web page URLs built on item and
	 * reply taps.
	 */
	private String stockType;
	private String stockCode;
	
	private Bundle stockBundle;
   
	/**
	 * 1-based page number sent as pageNumber; reset to 1 on reload and raised by one on load-more.
	 */
	private int pageNumber;
	
	/**
	 * Theme colors chosen once in applyColorTheme; getView applies the item colors again on every
	 * bind.
	 */
	private int pageBackgroundColor;
	private int titleColor;
	private int dateColor;
	private int countColor;
	private int contentColor;
	private int itemBackgroundColor;
	private int backgroundColor;
	private int dividerColor;
	
	private View lineView;
	
    @Override
    public void setTitleView(PATitleView titleView) {
		// Keeps the bundle for getMap, the renderer and the reply page; without it no title is set
		// and getMap returns null.
		stockBundle = getIntent().getBundleExtra("stock_bundle");
		if (stockBundle != null) {
			stockName = stockBundle.getString("name");
			titleView.setTitle(stockName, R.color.c_af292e);
		}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_activity);
        initViews();
        // Must run after initViews, because it colors views found there.
        applyColorTheme(AppConfig.getInstance().getLookFace());
        // Sends the first request for page 1; its result arrives later through onDataRefresh.
        initWidgets();
        handler=new Handler();
        // Listens for successful submissions so the list reloads after the user posts.
        registerSubmitReceiver();
    }
    

	/**
	 * 页面颜色应用
	 */
	private void applyColorTheme(LookFace look){
		// Any look other than WHITE gets the dark palette.
		if(look == LookFace.WHITE){
			pageBackgroundColor=ColorUtil.getColor(R.color.white);
			titleColor=ColorUtil.getColor(R.color.c_111);
			dateColor=ColorUtil.getColor(R.color.c_666);
			countColor = ColorUtil.getColor(R.color.c_999);
			contentColor=ColorUtil.getColor(R.color.c_111);
			itemBackgroundColor=ColorUtil.getColor(R.color.white);
			backgroundColor=ColorUtil.getColor(R.color.white);
			dividerColor= ColorUtil.getColor(R.color.c_ededed);
		}else{
			pageBackgroundColor=ColorUtil.getColor(R.color.comm_backgroud);
			titleColor=ColorUtil.getColor(R.color.c_ccc);
			dateColor=ColorUtil.getColor(R.color.c_666);
			countColor=ColorUtil.getColor(R.color.c_ccc);
			contentColor=ColorUtil.getColor(R.color.c_ccc);
			itemBackgroundColor=ColorUtil.getColor(R.color.comm_backgroud);
			backgroundColor=ColorUtil.getColor(R.color.comm_backgroud);
			dividerColor= ColorUtil.getColor(R.color.comm_list_item_line);
		}
		commentLayout.setBackgroundColor(pageBackgroundColor);
		myCommentButton.setBackgroundColor(backgroundColor);
		lineView.setBackgroundColor(dividerColor);
		listView.setDivider(new ColorDrawable(dividerColor));
		// The height is set after setDivider, which takes the height from the drawable, and a
		// ColorDrawable supplies none of its own.
		listView.setDividerHeight(1);
	}

    private void initViews(){
    	contentRenderer = new CommentContentRenderer(this,stockBundle);
        commentLayout = (LinearLayout) findViewById(R.id.comment_activity_layout);
        myCommentButton = (LinearLayout) findViewById(R.id.my_comment_button);
        lineView=findViewById(R.id.comment_line);
        listView = (ReflashListView) findViewById(R.id.quote_comment);
    	// Enables the load-more footer; this activity receives both onRefresh and onLoadMore from
    	// the list.
    	listView.setPullLoadEnable(true);
    	listView.setXListViewListener(this);
    	listView.setOnItemClickListener(this);
    }
    /**
     * Starts from page 1; when there is no stock bundle, getMap gives null and that null map is
     * passed on as is.
     */
    private void initWidgets() {
    	pageNumber =1;
    	
  	    Map<String, String> map = getMap();
  	    CommentBusiness.requestComments(this,map);
    }
    
    
    
    /**
     * Builds request parameters from the bundle's "code": the first two characters are the stock
     * type and the rest is the code. For example, "XY000001" gives stockType "XY" and stockCode
     * "000001", and pageSize is fixed at 10. It also updates the stockType and stockCode fields
     * used by the reply URLs, and returns null when there is no stock bundle.
     */
    public Map<String, String> getMap() {
    	Map<String, String> map=null;
    	if(stockBundle!=null){
    		map = new HashMap<String, String>();
        	String codes=stockBundle.getString("code");
        	
        	stockType=codes.substring(0,2);
        	stockCode=codes.substring(2,codes.length());
        	
        	map.put("stockType", stockType);
        	map.put("stockCode", stockCode);  //股票代码
        	map.put("pageNumber", "" +pageNumber);  //要显示的页数,从1开始
        	map.put("pageSize", "10");  //一页显示多少数据
    	}
		return map;
	}

    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_comment_button:
                Intent intent = new Intent(this, PAReplyActivity.class);
                intent.putExtra("stock_bundle", stockBundle);
                PageNavigator.openPage(this, "11-1", intent);
                EventTracker.onEvent(this, "viewpoint", "comment");
                break;
            default:

                break;
        }
    }

    @Override
    public void onDataRefresh(int reqId, Object object) {
        super.onDataRefresh(reqId, object);

        if (object != null) {
            CommentResponseBean bean = (CommentResponseBean) object;
            // Status 501 is treated as the end of the data: load-more stops and the list is left
            // unchanged.
            if (bean.status == 501) {
            	Toast.makeText(this, "没有更多数据了！", Toast.LENGTH_SHORT).show();
            	listView.stopLoadMore();
            } else {
	            if (bean != null && bean.result != null && bean.result.stockList!= null) {
		            List<CommentResponseBean.Results.StockLists> stockList = bean.result.stockList;
		            if (stockList != null) {
		            	// First response: this list becomes the one the adapter reads.
		            	if(this.stockList==null){
		            		this.stockList=stockList;
		            		setAdapter();
		            	}else {
		            		// After a reload a new adapter is built, because the old one still
		            		// holds the previous list object.
		            		if(refreshing){
		            			this.stockList=null;
		            			this.stockList=stockList;
		            			setAdapter();
		            			refreshing=false;
		            		}else {
		            			// Load-more: the page is appended to the list the adapter already
		            			// holds, so notifying is enough.
		            			this.stockList.addAll(stockList);
		            			adapter.notifyDataSetChanged();
		            		}
		            	}
		            	refreshTime();
		                // Both indicators are stopped because the response may answer either a
		                // refresh or a load-more.
		                listView.stopRefresh();
		                listView.stopLoadMore();
		            }
	            }
            }
        }

    }
    
    /**
     * Stamps the list header with the current time, for example "14:05:09".
     */
    private void refreshTime() {
		if (listView != null) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");
			String date = sDateFormat.format(new Date());
			listView.setRefreshTime(date);
		}
	}

    /**
     * Binds stockList rows; getItem and getItemId return placeholders, so onItemClick looks rows
     * up by position in stockList.
     */
    class CommentListAdapter extends BaseAdapter {

        private List<CommentResponseBean.Results.StockLists> stockLists;
        public CommentListAdapter(List<CommentResponseBean.Results.StockLists> stockData) {
            this.stockLists = stockData;
        }

        @Override
        public int getCount() {
            return stockLists.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            CommentViewHolder holder;
            // Inflates a row and caches its child views once; later binds reuse them from the tag.
            if (view == null) {
                holder = new CommentViewHolder();
                view = LayoutInflater.from(CommentActivity.this).inflate(R.layout.quote_comment_item, null);
                holder.icon = (CustomImageView) view.findViewById(R.id.comment_icon);
                holder.titleView = (TextView) view.findViewById(R.id.comment_title);
                holder.timeView = (TextView) view.findViewById(R.id.comment_time);
                holder.contentView = (CommentTextView) view.findViewById(R.id.comment_contents);
                holder.gridView = (MyGridView) view.findViewById(R.id.grid);
                holder.replyButton = (ImageView) view.findViewById(R.id.item_comment_bt);
                holder.countView = (TextView) view.findViewById(R.id.item_comment_count);
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.comment_item_layout);

                view.setTag(holder);

            } else {
                holder = (CommentViewHolder) view.getTag();
            }
            
            // Colors are set on every bind, not only on inflate, so recycled rows always carry the
            // current palette.
            holder.titleView.setTextColor(titleColor);
            holder.timeView.setTextColor(dateColor);
            holder.contentView.setTextColor(contentColor);
            holder.countView.setTextColor(countColor);
            holder.itemLayout.setBackgroundColor(itemBackgroundColor);

            CommentResponseBean.Results.StockLists stockLists = this.stockLists.get(position);
            if (stockLists != null) {

                // Missing fields fall back to empty strings so that no null reaches the views.
                String screenName = "";
                String headIcon = "";
                String commentDate = "";
                String commentContent = "";
                String commentSource = "";
                String replyCount = "";
                if (stockLists.screenName != null) {
                    screenName = stockLists.screenName;
                }
                if (stockLists.headPortrait != null) {
                    headIcon = stockLists.headPortrait;
                }
                if (stockLists.commentDate != null) {
                    commentDate = stockLists.commentDate;
                }
                if (stockLists.description != null) {
                    commentContent = stockLists.description;
                }
                if (stockLists.source != null) {
                    commentSource = stockLists.source;
                }
                if (stockLists.replyCount != null) {
                    replyCount = stockLists.replyCount;
                }

                holder.titleView.setText(screenName);
                BitmapUtils bitmapUtils = new BitmapUtils(CommentActivity.this);
                // A row whose head image fails to load shows the default head image.
                bitmapUtils.configDefaultLoadFailedImage(R.mipmap.defaut_head);
                bitmapUtils.display(holder.icon,headIcon);

                // Date and source share one line separated by two spaces, so "A" and "B" show as
                // "A  B".
                holder.timeView.setText(commentDate + "  " + commentSource);

                contentRenderer.renderContent(commentContent,holder.contentView, stockLists.id);
				contentRenderer.renderImages(holder.gridView, stockLists.imgs);
                
                // A new listener is made on each bind and carries this row's id, so a recycled
                // button opens the comment now shown in it.
                holder.replyButton.setOnClickListener(new ReplyClickListener(stockLists.id));
                holder.countView.setText(replyCount);
            }
            return view;
        }
    }

    /**
     * Opens the reply view of a comment's web page; it does nothing when the comment has no id.
     */
    private class ReplyClickListener implements View.OnClickListener {

        private String reviewId;

        public ReplyClickListener(String id) {
            this.reviewId = id;
        }

        @Override
        public void onClick(View view) {
            if (reviewId != null) {
            	// Same page as an item tap plus comment=1. For example, reviewId 42, stockCode
            	// 000001 and stockType XY give
            	// index.html?reviewId=42&stockCode=000001&codeType=XY&comment=1 after SERVER_URL.
            	String productionURL = UrlConstants.ConfigUrls.SERVER_URL + "html/aylc/snowball/index.html?reviewId=" 
            			+reviewId + "&stockCode=" +stockCode+"&codeType="+stockType +"&comment="+1 ;
            	PageNavigator.openUrl( CommentActivity.this,productionURL,"热评");
                EventTracker.onEvent(CommentActivity.this, "Reply", "comment");
            }
        }
    }

    /**
     * Creates a new adapter over the current stockList; it is called for the first page and after
     * each reload.
     */
    public void setAdapter() {
        adapter = new CommentListAdapter(stockList);
        listView.setAdapter(adapter);
    }

    class CommentViewHolder {
        public CustomImageView icon;
        public TextView titleView;
        public TextView timeView;
        public CommentTextView contentView;
        public MyGridView gridView;
        public ImageView replyButton;
        public TextView countView;
        public LinearLayout itemLayout;
    }
    
    /**
     * Reloads only when the broadcast carries the extra comment equal to "success".
     */
    private class CommentSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String comment = intent.getStringExtra("comment");
                if (comment != null && "success".equals(comment)) {
                	reloadComments();
                }
            }
        }
    }

	/**
	 * Opens the comment's web page without the comment=1 flag that the reply button adds;
	 * positions outside stockList and rows without an id are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position >= 0 && position < stockList.size()) {
            CommentResponseBean.Results.StockLists list = stockList.get(position);
            if (list != null && list.id != null) {
            	String productionURL = UrlConstants.ConfigUrls.SERVER_URL + "html/aylc/snowball/index.html?reviewId=" 
        			+list.id + "&stockCode=" + stockCode +"&codeType=" + stockType ;
        		PageNavigator.openUrl(this,productionURL,"热评");
            }
		}
	}
	
	/**
	 * Resets to page 1, then two seconds later marks refreshing and requests again so that
	 * onDataRefresh replaces the list. Because refreshing is set inside the delayed task, it only
	 * becomes true once the request is actually sent.
	 */
	private void reloadComments() {
		pageNumber = 1;
        handler.postDelayed(new Runnable() {
            public void run() {
            	refreshing=true;
            	Map<String, String> map = getMap();
              	CommentBusiness.requestComments(CommentActivity.this,map);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Stops the pull indicator right after sending; onDataRefresh stops it again when
                // the data returns.
                listView.stopRefresh();
            }
        }, 2000);
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; this pairing must be kept or the
	 * receiver leaks.
	 */
	private void registerSubmitReceiver() {
		successReceiver = new CommentSuccessReceiver();
		IntentFilter f = new IntentFilter();
		f.addAction("submit_success");
		registerReceiver(successReceiver, f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending delayed requests so none runs after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(successReceiver);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		reloadComments();
	}

	@Override
	public void onLoadMore() {
		// The page rises at once, but getMap reads it only when the delayed task runs two seconds
		// later. For example, page 2 becomes 3 and page 3 is requested.
		pageNumber +=1;
        handler.postDelayed(new Runnable() {
            public void run() {
            	Map<String, String> map = getMap();
              	CommentBusiness.requestComments(CommentActivity.this,map);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, 2000);
	}
}
