/*
 * Shows a news block: a spacer, a tappable header and up to three items taken from a
 * MsgResponseBean. setFrom picks the loader (recommend or stock info) and calls getData. getData
 * renders whatever the loader returns at once and marks the data as loaded. A later 3035 reply
 * through onDataRefresh re-renders and clears that flag. Taps on the header open a list page. Taps
 * on an item open a URL chosen from the item's isExt/isSec flags or its simtype, then log an event
 * by item position.
 */
package com.wellebex.winner.pazq.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.CommentBusiness;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.MsgInfoType;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.MsgResponseBean;

/**
 * 
 * 个股资讯View
 *
 */
public class StockInfoWidget extends LinearLayout implements OnClickListener,DataRefreshListener{

	/**
	 * Inflated once and re-added on every render; removeAllViews detaches it first, so adding it
	 * again does not fail on an existing parent.
	 */
	private View headerView;
	private MsgResponseBean responseData;
	private long lastRefreshTime;
	private boolean dataLoaded;
	private LookFace lookFace;
	private TextView stockInfoTitle;
	private TextView moreLink;
	private View divider;
	
	private final int sourceCache = 0;
	private final int sourceNetwork = 1;
	// 数据源
	private int dataSource = sourceCache;
	private int refreshInterval = 5;

	public StockInfoWidget(Context context) {
		super(context);
		initHeader();
	}

	public StockInfoWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
	}

	private void initHeader() {
		setOrientation(LinearLayout.VERTICAL);
		headerView = LayoutInflater.from(getContext()).inflate(
				R.layout.stock_info_widget_head, null);
		stockInfoTitle = (TextView) headerView.findViewById(R.id.stock_info_tv);
		moreLink = (TextView) headerView.findViewById(R.id.stock_info_more);
		headerView.setOnClickListener(this);
	}

	/**
	 * A null bean keeps the current children, so an empty loader result from getData leaves
	 * earlier content visible.
	 */
	private void renderItems(MsgResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}
		removeAllViews();
		// lookFace must be read before the first addDivider, which picks the line color from it.
		lookFace = AppConfig.getInstance().getLookFace();
		addDivider();
		//上间距
		divider = new View(getContext());
		divider.setBackgroundResource(R.color.banner_bg);
		LayoutParams lp2 = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.margin_10dp));
		addView(divider, lp2);
		addDivider();
		//标题
		addView(headerView);
		
		// At most three items show: a list of five gives count 3, a list of two gives count 2.
		int count = 3;
		if (responseBean.nodeList.size() <= 3){
			count =  responseBean.nodeList.size();
		}
		for (int i = 0;i < count; i ++) {
			// Null entries are skipped but keep their index, so labels and tracking stay tied to
			// list position, not to visible order.
			if (responseBean.nodeList.get(i) == null) {
				continue;
			}
			//上分割线
			addDivider();
			InfoHolder msgInfoHolder = new InfoHolder(i, responseBean.nodeList.get(i));
			View view = createItemView(i, msgInfoHolder);
			addView(view);
		}
		//下分割线
		addDivider();
	}

	public void setFrom(int from) {
		dataSource = from;
		getData();
	}

	public void setRefreshInterval(int interval) {
		refreshInterval = interval;
	}

	/**
	 * Once dataLoaded is set, calls re-render the stored responseData without loading again until
	 * a 3035 reply clears the flag.
	 */
	private void getData() {
		if (!dataLoaded) {
			if (dataSource == sourceCache) {
				responseData = CommentBusiness.loadRecommendInfo(this);
			} else {
				responseData = CommentBusiness.loadStockInfo(this);
			}
		}
		dataLoaded = true;
		renderItems(responseData);
	}
	
	private void addDivider() {
		View view = new View(getContext());
		if (lookFace == LookFace.BLACK) {
			view.setBackgroundResource(R.color.c_333746);
		} else {
			view.setBackgroundResource(R.color.c_ededed);
		}
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		addView(view, lp);
	}

	/**
	 * The holder is stored as the tag so onClick can recover both the item and its index.
	 */
	private View createItemView(int index, InfoHolder beanHolder) {
		View v = null;
		if (beanHolder.info != null) {
			v = View.inflate(getContext(), R.layout.stock_info_widget_item, null);
			InfoItemViewHolder viewHolder = new InfoItemViewHolder(v);
			viewHolder.bind(index, beanHolder.info);

			v.setTag(beanHolder);
			v.setOnClickListener(this);
		}
		return v;
	}

	@Override
	public void onClick(View view) {
		// The header view also has this listener, so it is checked by identity before any item tag
		// is read.
		if(view==headerView){
			PageNavigator.openPage(getContext(), "9-1", null);
			EventTracker.onEvent(getContext(),
					"infomore", "pahomepage");
		}else{
			InfoHolder msgInfoHolder = (InfoHolder) view.getTag();
			MsgInfoType msgInfoType = msgInfoHolder.info;
			// Only cache-source items consult isExt/isSec. For example, isExt "1" with isSec "1"
			// opens the item's own link, "0" with "1" opens the detail page by infocode; both
			// return before click tracking.
			if (dataSource == sourceCache) {
				int isExt = -1,isSec = -1;
				
				if (msgInfoType.isExt != null) {
					isExt = Integer.parseInt(msgInfoType.isExt);
				}
				if (msgInfoType.isSec != null) {
					isSec = Integer.parseInt(msgInfoType.isSec);
				}
				if (isExt == 1 && isSec == 1){
					PageNavigator.openUrl(getContext(), msgInfoType.link, null);
					return;
				}
				if (isExt == 0 && isSec == 1){
					PageNavigator.openUrl(getContext(), 
							UrlConstants.FeatureConstants.INFO_DETAIL_URL + "?infocode="+msgInfoType.infocode
							,"资讯");
					return;
				}
				
			} 
			// A simtype that fails to parse leaves type at -1, so nothing opens but the click is
			// still tracked.
			int type = -1;
			try {
				type = new Integer(msgInfoType.simtype);
			} catch (Exception e) {
			}
			if (type == 2) {
				// Topic items use the "name" of the first simspecial entry as the topic name.
				String name = msgInfoType.simspecial.get(0).get("name");
				String url = UrlConstants.WebUrls.TOPIC_URL 
						+"?topicname="+name;
				PageNavigator.openUrl(getContext(), url ,"专题");
			} else if (type == 0) {
				PageNavigator.openUrl(getContext(),
						UrlConstants.FeatureConstants.INFO_DETAIL_URL + "?infocode="+msgInfoType.infocode+"&comm="+msgInfoType.commentnum,"资讯");
			}
			trackItemClick(msgInfoHolder);
		}
	}

	private class InfoHolder {
		public int index;
		public MsgInfoType info;
		public InfoHolder(int index, MsgInfoType msgInfoType) {
			this.index = index;
			this.info = msgInfoType;
		}
	}

	private class InfoItemViewHolder {
		public TextView typeView;
		public TextView titleView;
		public TextView contentView;
		public InfoItemViewHolder(View view) {
			if (view == null) {
				return;
			}
			typeView = (TextView) view.findViewById(R.id.stock_info_item_type);
			titleView = (TextView) view.findViewById(R.id.stock_info_item_title);
			contentView = (TextView) view.findViewById(R.id.stock_info_item_context);
		}
		public void bind(int index, MsgInfoType bean) {
			if (bean == null) {
				return;
			}
			titleView.setText(bean.simtitle);
			contentView.setText(bean.simdigest);
			// The label depends only on position: index 0, 1 and 2 get the three fixed tags.
			if (index == 0) {
				typeView.setText("[要闻]");
			} else if (index == 1) {
				typeView.setText("[焦点]");
			} else if (index == 2) {
				typeView.setText("[机会]");
			}
			
			// Each bind also recolors the widget background, header texts and the top spacer, so
			// those follow lookFace from the most recent render.
			if (lookFace == LookFace.BLACK) {
				setBackgroundColor(getResources().getColor(
						R.color.c_1e212a));
				stockInfoTitle.setTextColor(getResources()
						.getColor(R.color.c_ededed));
				moreLink.setTextColor(getResources().getColor(
						R.color.c_ededed));
				titleView.setTextColor(getResources().getColor(
						R.color.c_ededed));
				divider.setBackgroundColor(getResources().getColor(R.color.c_101419));
			} else {
				setBackgroundColor(getResources().getColor(R.color.c_fff));
				stockInfoTitle.setTextColor(getResources()
						.getColor(R.color.c_333333));
				moreLink.setTextColor(getResources().getColor(
						R.color.c_333333));
				titleView.setTextColor(getResources().getColor(
						R.color.c_333));
				divider.setBackgroundColor(getResources().getColor(R.color.banner_bg));
			}
			
		}
	}
	
	@Override
	public boolean onReceiveError(int httpId, PABaseBean errData) {
		return false;
	}

	@Override
	public void onDataRefresh(int httpId, Object responseBean) {
		// Records the refresh time; any 3035 reply clears dataLoaded, so the next setFrom call
		// fetches again.
		if (httpId == 3035 && responseBean != null) {
			renderItems((MsgResponseBean)responseBean);
			lastRefreshTime = System.currentTimeMillis();
		}
		if (httpId == 3035) {
			dataLoaded = false;
		}
	}
	
	private void trackItemClick(InfoHolder msgInfoHolder) {
		// Indexes 0–2 map to "infotop1" through "infotop3"; no other index can occur because
		// renderItems shows at most three.
		switch (msgInfoHolder.index) {
		case 0:
			EventTracker.onEvent(getContext(),
					"infotop1", "pahomepage");
			break;
		case 1:
			EventTracker.onEvent(getContext(),
					"infotop2", "pahomepage");
			break;
		case 2:
			EventTracker.onEvent(getContext(),
					"infotop3", "pahomepage");
			break;
		default:
			break;
		}
	}
	
}
