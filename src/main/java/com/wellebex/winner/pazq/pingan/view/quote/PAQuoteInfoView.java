/*
 * Builds the tabbed information panel shown under a stock quote. The tabs depend on the stock's
 * category: foreign code type or stock kind 2, one of six listed index codes, or anything else.
 * init and refresh choose the news source and URL. They then either fetch news through
 * UserManager, whose onDataRefresh callback fills up to five rows, or send a constituent sort
 * request whose reply reaches mHandler and fills five fixed rows. Menu taps reach
 * onCheckedChanged, which clears the panel and lets setScrollMenuChecked add that tab's content
 * and a "more" row. ReceiveAuto patches the constituent rows from live pushes for the codes of the
 * last sort reply.
 */
package com.wellebex.winner.pazq.pingan.view.quote;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.model.market.MarketTypeUtils;
import com.wellebex.sdk.net.packet.quote.macs.MacsSortPacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.StockListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.NewF10QuoteActivity;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateStockInformationView;
import com.wellebex.winner.pazq.application.hsactivity.quote.tick.ChengjiaomingxiActivity;
import com.wellebex.winner.pazq.util.ChangeFormatUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.activity.quote.PAQuoteCommentActivity;
import com.wellebex.winner.pazq.pingan.activity.quote.StockReportMoreActivity;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.pingan.beans.AppMainConfBean;
import com.wellebex.winner.pazq.pingan.beans.MsgInfoType;
import com.wellebex.winner.pazq.pingan.beans.response.MsgResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.MsgStockAll;
import com.wellebex.winner.pazq.pingan.beans.response.MsgStockInfo;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.reflashlistview.ReflashListViewAdapter;
import com.wellebex.winner.pazq.request.TradeRequestSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for constituent row taps (onClick), live quote pushes (ReceiveAuto,
 * getCodeInfos), menu bar selection (onCheckedChanged) and news replies (onDataRefresh).
 */
public class PAQuoteInfoView extends LinearLayout implements View.OnClickListener, AutoPushListener, ScrollMenuOnCheckedListener,
		IDataCallBack{
	// 新闻条数
	private static final short mCount = 5;
	/**
	 * News source ids produced by getDataFrom; initUrl and getNewsItem branch on which one is
	 * active.
	 */
	public static final int EAST_MONEY = 1;
	public static final int PAZQ = 2;
	/**
	 * Static, so it is shared by every instance: each init overwrites it from the cached config,
	 * and all instances then build URLs and news times by the latest value.
	 */
	public static int isNewUrl = PAZQ;

	private final String[] infoTitles = { "新闻", "热评", "明细", "公告", "研报", "资料(F10)" };

	/**
	 * Created in initView and re-added as the first child every time the panel is cleared.
	 */
	private PAScrollMenuBar mQuoteInfoMenuBar;
	/**
	 * Hosts the trade-detail activity inside this panel; supplied by the caller of init.
	 */
	private LocalActivityManager mLocalActivityManager;

	/**
	 * The position of each title is the ID that setScrollMenuChecked and the more-row listener
	 * switch on, so the order here and the case numbers there must change together.
	 */
	private ArrayList<String> mInfoTitles = new ArrayList<String>();

	private View mNewsItem;

	private PACommentInfoView commentInfoView;
	private PAQuoteReportView reportView;

	private ColligateStockInformationView mColligateInfoView;

	/**
	 * The stock being shown; most methods read it without a null check, so init and refresh expect
	 * a non-null stock.
	 */
	private StockInfo mCurStock;
	/**
	 * Reinflated for each tab that shows a "more" row, so its click listener must be set again
	 * each time.
	 */
	private View mMoreItem;

	/**
	 * mCurCheckId is the tab last chosen; the more-row listener and onDataRefresh read it.
	 * mOldChekcId is the bar's checked tab read back after each selection, used to restore it when
	 * F10 opens as its own page.
	 */
	private int mCurCheckId = 0;
	private int mOldChekcId = 0;
	private LayoutInflater mInflater;
	private ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	/**
	 * Built by initUrl; when null or empty no news request is sent.
	 */
	public String newUrl = null;

	private LinearLayout linearLayout;

	// 成份股涨幅前五
	private LinearLayout mQuoteChenFenGuContent;
	private LinearLayout mQuoteChenFenGuView;

	private View mQuoteChenFenGuItem;

	/**
	 * Market argument passed to every constituent sort request.
	 */
	private static final int marketType = 0x0f00;
	private LinearLayout mQuoteChenFenGuV1View;

	private LinearLayout mQuoteChenFenGuV2View;
	private LinearLayout mQuoteChenFenGuV3View;
	private LinearLayout mQuoteChenFenGuV4View;
	private LinearLayout mQuoteChenFenGuV5View;
	/**
	 * Opens the full constituent list with the same index, sort id and direction as the five rows.
	 */
	private Button moreBtn;
	/**
	 * Stays null until requestData matches one of the six index codes; the more button only adds
	 * code extras when it is set.
	 */
	private CodeInfo codeInfoBlock = null;

	/**
	 * Rebuilt from each sort reply, so entry i is the constituent shown in row i; ReceiveAuto
	 * relies on that alignment.
	 */
	private List<CodeInfo> autoPushList; // 自动推送需要用到的list
	private LinearLayout mNewsView;
	private LinearLayout chengFenGuMainView;
	private TextView qText;
	/**
	 * Selected constituent tab (0 rise, 1 fall, 2 turnover); value 2 makes the fourth column show
	 * turnover instead of the rise value.
	 */
	private int cfgCurrIndex = 0;

	/**
	 * Neither constructor builds children; init must run before anything else because it creates
	 * the inflater, menu bar and content views.
	 */
	public PAQuoteInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PAQuoteInfoView(Context context) {
		super(context);
	}

	/**
	 * Order matters: the inflater must exist before any inflation, isNewUrl before initUrl, and
	 * the menu bar (initView) before the first tab's content is added after it.
	 */
	public void init(final StockInfo mCurStock, LocalActivityManager localActivityManager) {
		this.mCurStock = mCurStock;
		this.mLocalActivityManager = localActivityManager;
		mInflater = LayoutInflater.from(getContext());
		// initUrl reads isNewUrl to choose the URL form, so the source is resolved first.
		isNewUrl = getDataFrom();
		initUrl();
		initView();
		// Index stocks outside the six listed codes get only the menu bar and no content request.
		if (mCurStock != null && StringUtils.isIndexType(mCurStock.getCodeType())) {
			String code = mCurStock.getCode();
			// The same six codes are checked in setScrollMenuChecked, refresh and requestData;
			// adding a code needs all four places, plus a mapping in requestData.
			if (code.equals("1A0001") || code.equals("2A01") || code.equals("1B0300") || code.equals("399005")
					|| code.equals("399006") || code.equals("1B0905")) {
				initQuoteChenFenGuView();
				// Starts on the first constituent tab: sort id 10057 with direction 1, the pair
				// that tab 0 also sets.
				this.sequenceId = 10057;
				this.upDownType = 1;
				requestData();
				this.addView(chengFenGuMainView);
			}
		} else {
			// The news container must exist before the request, because onDataRefresh adds rows to
			// it.
			initNewsView();
			if (this.mCurStock != null && !StringUtils.isEmpty(this.newUrl)) {
				// Foreign-type or kind-2 stocks use the list endpoint whose reply is a
				// MsgResponseBean; others use the stock endpoint replying with MsgStockAll.
				if (StringUtils.isForeignType(mCurStock.getCodeType()) || FormatUtils.getStockKind(this.mCurStock) == 2) {// 美股和港股
					UserManager.getMsgInfo(this, newUrl);
				} else { // A股
					UserManager.getMsgStockInfo(this, newUrl);
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Passed to ChangeFormatUtil when converting or patching a sort row, so the temp[] positions
	 * read later follow this list.
	 */
	byte[] showFields = { 0, 1, 2, 3, 4, 5, 6, 7, 22, 23, 10, 13, 12, 15, 16 };
	/**
	 * Field list sent with the sort request in requestData.
	 */
	byte[] fileds = { 1, 49, 2, 50, 14, 12, 51, 47, 48, 7, 40, 41, 8, 3, 93, 72 };

	/**
	 * 点击scrollMeunBar上的选项后，加载对应的view
	 * 
	 * @param ID
	 *            菜单对应的ID
	 */
	private void setScrollMenuChecked(int ID) {
		// Event payload shared by the tab branches; the stock code is empty when no stock is set.
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("stockcode", this.mCurStock == null ? "" : this.mCurStock.getCode());
		// Foreign or kind-2 stocks have two tabs, news (0) and trade detail (1), matching
		// initView.
		if (this.mCurStock != null
				&& (StringUtils.isForeignType(this.mCurStock.getCodeType()) || FormatUtils.getStockKind(this.mCurStock) == 2)) {
			switch (ID) {
			case 0:
				mMoreItem = mInflater.inflate(R.layout.pazq_quote_info_more_item_view, null);
				mMoreItem.setOnClickListener(mMoreItemClickListener);
				// Every tab clears the panel through onCheckedChanged first, so each case re-adds
				// its own content and then the more row.
				setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				this.addView(mNewsView);
				this.addView(mMoreItem);
				EventTracker.onEvent(getContext(), "StockDetailNews", "stock_detail", data);
				break;
			case 1:
				mMoreItem = mInflater.inflate(R.layout.pazq_quote_info_more_item_view, null);
				mMoreItem.setOnClickListener(mMoreItemClickListener);
				// Trade detail runs as an embedded activity: its window's decor view is added
				// directly to this layout.
				Intent intent = new Intent(getContext(), ChengjiaomingxiActivity.class);
				intent.putExtra("stock_key", mCurStock);
				intent.putExtra("info_site", "FA");
				intent.putExtra("per_hand", 100);
				intent.putExtra("isview", "true");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Starting again under the same id reuses the entry held by the
				// LocalActivityManager, and CLEAR_TOP applies to that start.
				Window subActivity = mLocalActivityManager.startActivity("ChengjiaomingxiActivity", intent);
				setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				this.addView(subActivity.getDecorView());
				this.addView(mMoreItem);
				EventTracker.onEvent(getContext(), "transactiondetail", "stock_detail", data);
				break;
			default:
				break;
			}
		} else if (this.mCurStock != null && StringUtils.isIndexType(this.mCurStock.getCodeType())) {
			String code = mCurStock.getCode();
			if (code.equals("1A0001") || code.equals("2A01") || code.equals("1B0300") || code.equals("399005")
					|| code.equals("399006") || code.equals("1B0905")) {
				switch (ID) {
				// Tabs 0 and 1 share sort id 10057 and differ only in direction, 1 for tab 0 and 0
				// for tab 1.
				case 0: qText.setText("涨幅");
					sequenceId = 10057;
					upDownType = 1;
					cfgCurrIndex = 0;
					
					break;
				case 1: qText.setText("涨幅");
					sequenceId = 10057;
					upDownType = 0;
					cfgCurrIndex = 1;

					break;
				// Tab 2 switches to sort id 10122 and sets cfgCurrIndex 2, so the fourth column
				// shows temp[12].
				case 2: qText.setText("换手率");
					sequenceId = 10122;
					upDownType = 1;
					cfgCurrIndex = 2;

					break;
				default:
					break;
				}
				// The request goes out first; the rows fill when the reply reaches mHandler, and
				// the main view is re-added because the tab change removed it.
				requestData();
				this.addView(chengFenGuMainView);
			}
		} else {
			// Other stocks: IDs 0 to 4 are news, comments, notices, reports and F10, matching
			// initView's titles.
			switch (ID) {
			case 0:
				mMoreItem = mInflater.inflate(R.layout.pazq_quote_info_more_item_view, null);
				mMoreItem.setOnClickListener(mMoreItemClickListener);
				setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				this.addView(mNewsView);
				this.addView(mMoreItem);
				EventTracker.onEvent(getContext(), "StockDetailNews", "stock_detail", data);
				break;
			case 1:
				mMoreItem = mInflater.inflate(R.layout.pazq_quote_info_more_item_view, null);
				mMoreItem.setOnClickListener(mMoreItemClickListener);
				// The comment view is attached before init receives the stock.
				this.addView(commentInfoView);
				commentInfoView.init(mCurStock);
				this.addView(mMoreItem);
				EventTracker.onEvent(getContext(), "comment", "stock_detail", data);
				break;
			case 2:
				mMoreItem = mInflater.inflate(R.layout.pazq_quote_info_more_item_view, null);
				mMoreItem.setOnClickListener(mMoreItemClickListener);
				// Notices and reports share PAQuoteReportView and differ only by the type string
				// "0" or "1", which openReportList later passes on.
				reportView = new PAQuoteReportView(getContext(), "0");
				reportView.setStockData(mCurStock);
				reportView.initData();
				setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				this.addView(reportView);
				this.addView(mMoreItem);
				EventTracker.onEvent(getContext(), "notice", "stock_detail", data);
				break;
			case 3:
				mMoreItem = mInflater.inflate(R.layout.pazq_quote_info_more_item_view, null);
				mMoreItem.setOnClickListener(mMoreItemClickListener);
				reportView = new PAQuoteReportView(getContext(), "1");
				reportView.setStockData(mCurStock);
				reportView.initData();
				setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				this.addView(reportView);
				this.addView(mMoreItem);
				EventTracker.onEvent(getContext(), "report", "stock_detail", data);
				break;
			case 4:
				// For the code kinds listed, F10 opens as a separate page instead of an inline
				// view.
				if ((mCurStock.getCodeInfo().getKind() == 0x04)
						|| (mCurStock.getCodeInfo().getKind() == 0x08)
						|| (mCurStock.getCodeInfo().getKind() == 0x09)
						|| (mCurStock.getCodeInfo().getKind() == 0x0f)
						|| (mCurStock.getCodeInfo().getKind() == 0x03)
						|| (mCurStock.getCodeInfo().getKind() == 0x0a)
				) {

					PageNavigator.openStockPage(getContext(), NewF10QuoteActivity.class, mCurStock);
					// Puts the bar back on the previously recorded tab, so the panel does not stay
					// on an F10 tab whose content lives elsewhere.
					mQuoteInfoMenuBar.setChecked(mOldChekcId);
				} else {
					// Inline F10 view; its indicators link chooses a destination from the
					// CMSConfig flag.
					PAQuoteF10View view=new PAQuoteF10View(getContext());
					view.setStockData(mCurStock);
					view.initData();
					view.setOnIndicatorsClickListener(new PAQuoteF10View.OnIndicatorsClickListener() {
						
						@Override
						public void click(View v) {
							// Flag 1 opens the web main-index page with a market suffix; any other
							// value opens the native F10 page.
							if(1==readFromSP(getContext())){
								// Only the two markets handled here get a URL; for other markets
								// nothing opens, but the event is still logged.
								if((MarketTypeUtils.getMarket(mCurStock.getCodeType()))==(0x1100)){//沪市
									PageNavigator.openUrl(getContext(), UrlConstants.F10_MAIN_INDEX_URL+"?securityCode="+mCurStock.getCode()+".SH", "主要指标");
								}else if((MarketTypeUtils.getMarket(mCurStock.getCodeType()))==(0x1200)){//深市
									PageNavigator.openUrl(getContext(), UrlConstants.F10_MAIN_INDEX_URL+"?securityCode="+mCurStock.getCode()+".SZ", "主要指标");
								}
							}else{
								PageNavigator.openStockPage(getContext(), NewF10QuoteActivity.class, mCurStock);
							}
							
							HashMap<String, String> data = new HashMap<String, String>();
							data.put("stockcode", mCurStock == null ? "" : mCurStock.getCode());
							EventTracker.onEvent(getContext(), "F10moreindex", "stock_detail", data);
						}
					});
					setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					this.addView(view);
				}
				data.put("stockcode", mCurStock == null ? "" : mCurStock.getCode());
				EventTracker.onEvent(getContext(), "StockDetailF10", "stock_detail", data);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns 0 when the "isNew" key has never been stored.
	 */
	public int readFromSP(Context context) {
		SharedPreferences config=context.getSharedPreferences("CMSConfig", Context.MODE_PRIVATE);
		int isNew=config.getInt("isNew", 0);
		return isNew;
	}

	public PAScrollMenuBar getMenuBar() {
		return mQuoteInfoMenuBar;
	}

	/**
	 * Rebinds the panel to a new stock without calling initView, so the menu titles and tab set
	 * stay those chosen at init.
	 */
	public void refresh(StockInfo stock) {
		mCurStock = stock;
		this.removeAllViews();
		// Everything is cleared first; the menu bar is re-added so it stays the first child.
		this.addView(mQuoteInfoMenuBar);
		// For a non-index stock the URL is rebuilt for the new code before the news request;
		// isNewUrl is not re-read here.
		if (mCurStock != null && !StringUtils.isIndexType(mCurStock.getCodeType())) {
			initUrl();
			if (mCurStock != null && !StringUtils.isEmpty(this.newUrl)) {
				if (StringUtils.isForeignType(mCurStock.getCodeType()) || FormatUtils.getStockKind(mCurStock) == 2) {// 美股和港股
					UserManager.getMsgInfo(this, newUrl);
				} else { // A股
					UserManager.getMsgStockInfo(this, newUrl);
				}
			}
		}
		if (mCurStock != null && StringUtils.isIndexType(mCurStock.getCodeType())) {
			String code = mCurStock.getCode();
			if (code.equals("1A0001") || code.equals("2A01") || code.equals("1B0300") || code.equals("399005")
					|| code.equals("399006") || code.equals("1B0905")) {
				// The constituent view is inflated anew, so row tags and listeners from the old
				// stock are dropped.
				initQuoteChenFenGuView();
				this.sequenceId = 10057;
				this.upDownType = 1;
				requestData();
				this.addView(chengFenGuMainView);
			}
		}
		// Old headlines are cleared at once; onDataRefresh fills new ones when the reply arrives.
		if (mNewsView != null) {
			mNewsView.removeAllViews();
		}
		if (mQuoteInfoMenuBar != null) {
			// Moves the bar back to the first tab for the new stock.
			mQuoteInfoMenuBar.setChecked(0);
		}
		if (mColligateInfoView != null) {
			mColligateInfoView.loadStockInfo(mCurStock.getCodeInfo(), (short) 10);

		}
	}

	/**
	 * Picks titles by stock category, then builds the bar, the comment view and the colligate
	 * view.
	 */
	private void initView() {
		mInfoTitles.clear();
		// The foreign check comes first, so a foreign stock that is also of index type still gets
		// the two news and detail tabs.
		if (this.mCurStock != null && (StringUtils.isForeignType(mCurStock.getCodeType()) || FormatUtils.getStockKind(mCurStock) == 2)) {
			mInfoTitles.add("新闻");
			mInfoTitles.add("明细");
		} else if (mCurStock != null && StringUtils.isIndexType(mCurStock.getCodeType())) {
			mInfoTitles.add("成份股涨幅");
			mInfoTitles.add("成份股跌幅");
			mInfoTitles.add("成份股换手率");
		} else {

			mInfoTitles.add("新闻");
			mInfoTitles.add("热评");
			mInfoTitles.add("公告");
			mInfoTitles.add("研报");
			mInfoTitles.add("资料(F10)");
		}
		mQuoteInfoMenuBar = new PAScrollMenuBar(getContext());
		mQuoteInfoMenuBar.setText(mInfoTitles);
		// Checked-change events from the bar land in onCheckedChanged.
		mQuoteInfoMenuBar.setCheckedListener(this);
		mQuoteInfoMenuBar.setLayoutParams(mParams);
		this.addView(mQuoteInfoMenuBar);

		commentInfoView = new PACommentInfoView(getContext());
		linearLayout = new LinearLayout(getContext());
		mColligateInfoView = new ColligateStockInformationView(getContext());
		mColligateInfoView.setViewType((byte) 0);
		// Dereferences mCurStock, so initView needs a stock even though the title branches test
		// for null.
		mColligateInfoView.loadStockInfo(mCurStock.getCodeInfo(), (short) 10);
		mColligateInfoView.setPageParams(mCurStock.getCodeInfo(), (short) 10);

		mColligateInfoView.bindItemClickListener();
		linearLayout.addView(mColligateInfoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Vertical, full-width container that holds the news rows.
	 */
	private void initNewsView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mNewsView = new LinearLayout(getContext());
		mNewsView.setLayoutParams(params);
		mNewsView.setOrientation(VERTICAL);
		mNewsView.setBackgroundColor(getResources().getColor(R.color.c_101419));
	}

	/**
	 * Builds one row for the list-endpoint news item and picks its destination when tapped.
	 */
	private View getNewsItem(MsgInfoType news) {
		// Inflated with mNewsView as parent only for layout params and not attached; the caller
		// adds the row.
		mNewsItem = mInflater.inflate(R.layout.pazq_quote_stock_news_item, mNewsView, false);
		TextView tvTitle = (TextView) mNewsItem.findViewById(R.id.title);
		TextView tvTime = (TextView) mNewsItem.findViewById(R.id.time);
		if (news != null) {
			tvTitle.setText(news.simtitle);// 新闻标题
			tvTime.setText(ReflashListViewAdapter.showTimeStr(news.showtime));// 新闻日期时间
		}
		// The tag carries the item to the click listener, which reads it back from the view.
		mNewsItem.setTag(news);
		mNewsItem.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MsgInfoType newsInfoType = (MsgInfoType) v.getTag();
				String simtype = newsInfoType.simtype;
				int type;
                 // A missing simtype becomes -1, which matches neither branch below, so the tap
                 // opens nothing and is only logged.
                 if (simtype==null) {
					type=-1;
				}else {
					type= new Integer(newsInfoType.simtype);
				}

				// type 2：专题；type 0：资讯
				if (isNewUrl == PAZQ) {
					int isExt;
					if (newsInfoType.isExt != null) {
						isExt=Integer.parseInt(newsInfoType.isExt);
					}else {
						isExt=-1;
					}
					int isSec;
					if (newsInfoType.isSec!=null) {
						isSec=Integer.parseInt(newsInfoType.isSec);
					}else {
						isSec=-1;
					}
                     // isExt 1 with isSec 1 opens the item's own link; isExt 0 with isSec 1 opens
                     // the in-app article by infocode. Both return before the event is logged.
                     if (isExt==1&&isSec==1) {//跳转外部
						PageNavigator.openUrl(getContext(), newsInfoType.link, null);
						return;
					}else if (isExt==0&&isSec==1) {//跳转云子
						 PageNavigator.openUrl(getContext(), UrlConstants.NEWS_ARTICLE_URL+"?infocode="+newsInfoType.infocode, "资讯");
						return;
					}
				}
				
				// Type 2 is a topic: the first simspecial entry's "name" becomes the topicname
				// parameter.
				if (type == 2) {
					String topicname = newsInfoType.simspecial.get(0).get("name");
					String url = UrlConstants.TOPIC_URL + "?topicname=" + topicname;
					PageNavigator.openUrl(getContext(), url, "专题");
				} else if (type == 0) {
					PageNavigator.openUrl(getContext(), UrlConstants.NEWS_ARTICLE_URL + "?infocode=" + newsInfoType.infocode + "&comm="
							+ newsInfoType.commentnum, "资讯");
				}
				EventTracker.onEvent(getContext(), "StockDetailNewsDetail", "stock_detail");
			}
		});
		return mNewsItem;
	}

	/**
	 * Builds one row for the stock-endpoint news item and formats its date and time.
	 */
	private View getNewsItem(MsgStockInfo info) {
		mNewsItem = mInflater.inflate(R.layout.pazq_quote_stock_news_item, mNewsView, false);
		TextView tvTitle = (TextView) mNewsItem.findViewById(R.id.title);
		TextView tvTime = (TextView) mNewsItem.findViewById(R.id.time);
		tvTitle.setText(info.getTitle());
		String date = info.getDate();
		// Expects at least eight characters in yyyyMMdd order and rewrites them as yyyy-MM-dd.
		String dateAfter = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
		String time = info.getTime();
		// Left-pads the time to six digits so the hour and minute slices line up; "93005" becomes
		// "093005" and then "09:30".
		switch (time.length()) {
		case 0:
			time = "000000" + time;
			break;
		case 1:
			time = "00000" + time;
			break;
		case 2:
			time = "0000" + time;
			break;
		case 3:
			time = "000" + time;
			break;
		case 4:
			time = "00" + time;
			break;
		case 5:
			time = "0" + time;
			break;
		default:
			break;
		}
		String timeAfter = time.substring(0, 2) + ":" + time.substring(2, 4);
		// EAST_MONEY shows the dashed date and PAZQ the raw one; any other source leaves the time
		// text empty.
		switch (isNewUrl) {
		case EAST_MONEY:
			tvTime.setText(ReflashListViewAdapter.showTimeStr(dateAfter + " " + timeAfter));
			break;
		case PAZQ:
			tvTime.setText(ReflashListViewAdapter.showTimeStr(date + " " + timeAfter));
			break;

		default:
			break;
		}
		mNewsItem.setTag(info);
		mNewsItem.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MsgStockInfo infoTag = (MsgStockInfo) v.getTag();
				// The stored client version, or "0" if none, is appended as the v parameter of the
				// article URL.
				String lastVersion = getContext().getSharedPreferences("version", Context.MODE_PRIVATE).getString("clientversion",
						"0");
				String url = UrlConstants.BASE_URL + "html/aylc/news/article.html?infocode=" + infoTag.getInfoCode()
						+ "&comm=" + "&v=" + lastVersion;
				PageNavigator.openUrl(getContext(), url, "资讯");
				EventTracker.onEvent(getContext(), "StockDetailNewsDetail", "stock_detail");
			}

		});
		return mNewsItem;
	}

	/**
	 * Opens the full list for the tab in mCurCheckId; the foreign and other branches read the same
	 * IDs differently, as initView titles them.
	 */
	private OnClickListener mMoreItemClickListener = new OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent();
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("stockcode", mCurStock == null ? "" : mCurStock.getCode());
			if ((mCurStock != null) && (StringUtils.isForeignType(mCurStock.getCodeType()) || FormatUtils.getStockKind(mCurStock) == 2)) {
				switch (mCurCheckId) {
				case 0:
					// In this branch the inner test is the negation of the outer one, so page
					// "9-03" is the one opened.
					if (mCurStock != null && !StringUtils.isForeignType(mCurStock.getCodeType()) && FormatUtils.getStockKind(mCurStock) != 2) {
						intent.putExtra("currstock", mCurStock);
						PageNavigator.openPage(getContext(), "9-02", intent);
					} else {
						intent.putExtra("currstock", mCurStock);
						PageNavigator.openPage(getContext(), "9-03", intent);

					}
					EventTracker.onEvent(getContext(), "StockDetailMoreList", "stock_detail", data);
					break;
				// Full trade detail opens as page "1-6-4" with the same stock, site and lot-size
				// extras as the embedded view.
				case 1:
					intent = new Intent(getContext(), ChengjiaomingxiActivity.class);
					intent.putExtra("stock_key", mCurStock);
					intent.putExtra("info_site", "FA");
					intent.putExtra("per_hand", 100);
					PageNavigator.openPage(getContext(), "1-6-4", intent);
					break;
				default:
					break;
				}
			} else {
				switch (mCurCheckId) {
				case 0:
					// Reached for non-foreign stocks, or when no stock is set; a set stock opens
					// "9-02", a null stock "9-03".
					if (mCurStock != null && !StringUtils.isForeignType(mCurStock.getCodeType()) && FormatUtils.getStockKind(mCurStock) != 2) {
						intent.putExtra("currstock", mCurStock);
						PageNavigator.openPage(getContext(), "9-02", intent);
					} else {
						intent.putExtra("currstock", mCurStock);
						PageNavigator.openPage(getContext(), "9-03", intent);
					}

					EventTracker.onEvent(getContext(), "StockDetailMoreList", "stock_detail", data);
					break;
				case 1:
					Intent commentIntent = new Intent(getContext(), PAQuoteCommentActivity.class);
					commentIntent.putExtra("commentStock", mCurStock);
					PageNavigator.openPage(getContext(), "1-6-9", commentIntent);
					break;
				// Tabs 2 and 3 open the full report list only when the current report view has
				// loaded rows; otherwise a no-data toast shows.
				case 2:

					if (reportView.getData() != null && reportView.getData().size() != 0) {
						openReportList("0");
					} else {
						StringUtils.showToast("暂无数据");
					}
					break;
				case 3:

					if (reportView.getData() != null && reportView.getData().size() != 0) {
						openReportList("1");
					} else {
						StringUtils.showToast("暂无数据");
					}
					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	public void onTokenExpired(String actionAuth) {
	}

	/**
	 * Called with news from UserManager; a null bean leaves the panel unchanged.
	 */
	@Override
	public void onDataRefresh(int httpId, Object responseBean) {
		if (responseBean != null) {

			try {
				// Old rows are removed so repeated replies do not stack.
				if (mNewsView != null && mNewsView.getChildCount() > 0) {
					mNewsView.removeAllViews();
				}
				// The cast follows the same stock test as the request in init and refresh, so each
				// reply type lands in its matching branch.
				if (mCurStock != null && !StringUtils.isForeignType(mCurStock.getCodeType()) && FormatUtils.getStockKind(mCurStock) != 2) {
					MsgStockAll msgStockAll = (MsgStockAll) responseBean;
					if (msgStockAll != null) {
						List<MsgStockInfo> tmp = msgStockAll.getRecords();
						if (tmp != null && !tmp.isEmpty()) {
							// At most mCount rows are shown: a list of 10 records adds only the
							// first 5, while 3 records add all 3.
							if (tmp.size() <= mCount) {
								for (MsgStockInfo info : tmp) {
									mNewsView.addView(getNewsItem(info));
								}
							} else {
								for (int i = 0; i < mCount; i++) {
									mNewsView.addView(getNewsItem(tmp.get(i)));
								}
							}
						}
					}
				} else {
					MsgResponseBean msgResponseBean = (MsgResponseBean) responseBean;
					if (msgResponseBean != null) {
						List<MsgInfoType> tmp = msgResponseBean.nodeList;
						if (tmp != null && !tmp.isEmpty()) {
							if (tmp.size() <= mCount) {
								for (MsgInfoType info : tmp) {
									mNewsView.addView(getNewsItem(info));
								}

							} else {
								for (int i = 0; i < mCount; i++) {
									mNewsView.addView(getNewsItem(tmp.get(i)));
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// Only while the news tab is selected is the panel rebuilt as bar, news and a fresh
			// more row; on other tabs the rows wait in mNewsView.
			if (mCurCheckId == 0) {
				this.removeAllViews();
				mMoreItem = mInflater.inflate(R.layout.pazq_quote_info_more_item_view, null);
				mMoreItem.setOnClickListener(mMoreItemClickListener);
				this.addView(mQuoteInfoMenuBar);
				this.addView(mNewsView);
				this.addView(mMoreItem);
			}
		}
	}

	/**
	 * Forwards to the comment view; the null check covers calls made before init.
	 */
	public void unRegisterBroadcast() {
		if (commentInfoView != null) {
			commentInfoView.unRegisterBroadcast();
		}

	}

	/**
	 * Id of the last sort request sent; mHandler ignores replies carrying any other id.
	 */
	protected int nLastSendId = 0;
	public int sequenceId = 0;
	/**
	 * Sort id and direction of the next constituent request; the more button forwards both.
	 */
	public byte upDownType = -1;

	// ---------从缓存的首页配置得到资讯数据来源东方财富or平安---------
	private int getDataFrom() {
		// Defaults to PAZQ when the cached config is missing, lacks a news section, or holds a
		// value other than 0 or 1.
		int from = PAZQ;
		// Reads the cached home configuration JSON under the "new_home_config" key.
		String mainConfStr = PASApplication.getInstance2().getDataManager()
				.get(2, "new_home_config");
		AppMainConfBean mainConfBean = JSON.parseObject(mainConfStr, AppMainConfBean.class);
		if (null != mainConfBean) {
			AppMainConfBean.News newsBean = mainConfBean.news;
			if (null != newsBean) {
				int fromBean = newsBean.from;
				switch (fromBean) {
				case 0:
					from = PAZQ;
					break;
				case 1:
					from = EAST_MONEY;
					break;
				default:
					break;

				}
			}
		}
		return from;
	}

	/**
	 * Builds newUrl from the stock code, adding an exchange suffix for the listed A-share code
	 * types.
	 */
	private void initUrl() {
		String code = mCurStock.getCode();
		int codeType = mCurStock.getCodeType();
		if (StringUtils.isAStockType(codeType)) {
			// Code types 4353 and 4354 get ".SH", and 4609, 4610, 4614 and 4621 get ".SZ";
			// "600000" with type 4353 becomes "600000.SH". Other A-share types keep the bare code.
			if ((codeType == 4353) || (codeType == 4354) || (codeType == 4609) || (codeType == 4610) || (codeType == 4614)
					|| (codeType == 4621)) {
				if((codeType == 4353) || (codeType == 4354)){
					code = code + ".SH";
				}else if((codeType == 4609) || (codeType == 4610) || (codeType == 4614)
						|| (codeType == 4621)){
					code = code + ".SZ";
				}
			}
		}
		// With any source other than PAZQ, the external endpoint is asked for ten items by
		// security code.
		if (isNewUrl != PAZQ) {
			newUrl = "http://open.eastmoney.com/data/API/PingAnInfo/EMSelfSelectInfoNews?callback=callback&secucodes="
					+ code + "&count=10";
		} else {
			// Under PAZQ, foreign or kind-2 stocks use the list URL without a code; the rest
			// append the code to the stock news URL.
			if (StringUtils.isForeignType(codeType) || FormatUtils.getStockKind(mCurStock) == 2)
				newUrl = UrlConstants.MSG_INFO_URL + "&limit=10&cltver=" + AppCacheConfig.appVersion;
			else {
				newUrl = UrlConstants.STOCK_NEWS_URL + code + "&count=10&cltplt=iph&cltver="
						+ AppCacheConfig.appVersion;
			}
		}
	}

	/**
	 * Receives network events for sort requests; it is bound to the looper of the thread that
	 * built the view, and the real work is posted to the main looper.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object obj = msg.obj;

			if (obj != null && obj instanceof NetworkEvent) {
				final NetworkEvent event = (NetworkEvent) obj;
				// Events for ids other than the last request are dropped, so a late reply from an
				// older tab cannot overwrite newer rows.
				if (event.getEventId() == nLastSendId) {
					Handler mHandler = new Handler(PAQuoteInfoView.this.getContext().getMainLooper());
					mHandler.post(new Runnable() {
						public void run() {

							// Only events with function id 5009 are parsed as a sort reply.
							if (event.getFunctionId() == 5009) {
								MacsSortPacket macsSortPacket = new MacsSortPacket(event.getMessageBody());
								// Kept for ReceiveAuto, which patches this packet in place when
								// pushes arrive.
								PAQuoteInfoView.this.macsSortPacket = macsSortPacket;
								TextView name = null;
								TextView code = null;
								TextView newPrice = null;
								TextView updownP = null;
								int count = macsSortPacket.getDataSize();
								// The content area is only shown once a reply has rows; an empty
								// reply leaves its visibility as it was.
								if (count > 0) {
									mQuoteChenFenGuContent.setVisibility(VISIBLE);
								}
								// The push code list is replaced by this reply's codes, so pushes
								// match the constituents now shown.
								autoPushList = StringUtils.toCodeInfoList(macsSortPacket);

								for (int i = 0; i < count; i++) {
									name = null;
									code = null;
									newPrice = null;
									updownP = null;
									// The packet cursor must move to row i before toQuoteItems
									// reads it.
									macsSortPacket.setIndex(i);
									StockListAdapter.QuoteItem[] temp = ChangeFormatUtil.toQuoteItems(macsSortPacket, showFields);
									StockInfo stock = new StockInfo();
									stock.setCodeInfo(macsSortPacket.getCodeInfo());
									stock.setStockName(temp[0].getText());
									// Rows 0 to 4 map to the five fixed row views; any further row
									// leaves all four text views null and is skipped.
									switch (i) {
									case 0:
										name = (TextView) mQuoteChenFenGuV1View.findViewById(R.id.chengfen_name);
										code = (TextView) mQuoteChenFenGuV1View.findViewById(R.id.chengfen_code);
										newPrice = (TextView) mQuoteChenFenGuV1View.findViewById(R.id.chengfen_zuixinjia);
										updownP = (TextView) mQuoteChenFenGuV1View.findViewById(R.id.chengfen_zhangfu);
										mQuoteChenFenGuV1View.setTag(stock);
										mQuoteChenFenGuV1View.setOnClickListener(PAQuoteInfoView.this);
										break;
									case 1:
										name = (TextView) mQuoteChenFenGuV2View.findViewById(R.id.chengfen_name);
										code = (TextView) mQuoteChenFenGuV2View.findViewById(R.id.chengfen_code);
										newPrice = (TextView) mQuoteChenFenGuV2View.findViewById(R.id.chengfen_zuixinjia);
										updownP = (TextView) mQuoteChenFenGuV2View.findViewById(R.id.chengfen_zhangfu);
										mQuoteChenFenGuV2View.setTag(stock);
										mQuoteChenFenGuV2View.setOnClickListener(PAQuoteInfoView.this);
										break;
									case 2:
										name = (TextView) mQuoteChenFenGuV3View.findViewById(R.id.chengfen_name);
										code = (TextView) mQuoteChenFenGuV3View.findViewById(R.id.chengfen_code);
										newPrice = (TextView) mQuoteChenFenGuV3View.findViewById(R.id.chengfen_zuixinjia);
										updownP = (TextView) mQuoteChenFenGuV3View.findViewById(R.id.chengfen_zhangfu);
										mQuoteChenFenGuV3View.setTag(stock);
										mQuoteChenFenGuV3View.setOnClickListener(PAQuoteInfoView.this);
										break;
									case 3:
										name = (TextView) mQuoteChenFenGuV4View.findViewById(R.id.chengfen_name);
										code = (TextView) mQuoteChenFenGuV4View.findViewById(R.id.chengfen_code);
										newPrice = (TextView) mQuoteChenFenGuV4View.findViewById(R.id.chengfen_zuixinjia);
										updownP = (TextView) mQuoteChenFenGuV4View.findViewById(R.id.chengfen_zhangfu);
										mQuoteChenFenGuV4View.setTag(stock);
										mQuoteChenFenGuV4View.setOnClickListener(PAQuoteInfoView.this);
										break;
									case 4:
										name = (TextView) mQuoteChenFenGuV5View.findViewById(R.id.chengfen_name);
										code = (TextView) mQuoteChenFenGuV5View.findViewById(R.id.chengfen_code);
										newPrice = (TextView) mQuoteChenFenGuV5View.findViewById(R.id.chengfen_zuixinjia);
										updownP = (TextView) mQuoteChenFenGuV5View.findViewById(R.id.chengfen_zhangfu);
										mQuoteChenFenGuV5View.setTag(stock);
										mQuoteChenFenGuV5View.setOnClickListener(PAQuoteInfoView.this);
										break;
									default:
										break;
									}
									// 换手率排序时第四列显示换手率
									if (cfgCurrIndex == 2) {
										if (name != null) {
											name.setText("" + temp[0].getText());
										}
										if (code != null) {
											code.setText("" + temp[1].getText());
										}
										if (newPrice != null) {
											newPrice.setText("" + temp[2].getText());
											newPrice.setTextColor(temp[2].getColor());
										}
										if (updownP != null) {
											updownP.setText("" + temp[12].getText());
											updownP.setTextColor(temp[12].getColor());
										}
									} else {
										if (name != null) {
											name.setText("" + temp[0].getText());
										}
										if (code != null) {
											code.setText("" + temp[1].getText());
										}
										if (newPrice != null) {
											newPrice.setText("" + temp[2].getText());
											newPrice.setTextColor(temp[2].getColor());
										}
										if (updownP != null) {
											updownP.setText("" + temp[4].getText());
											updownP.setTextColor(temp[4].getColor());
										}
									}
								}
								// Redraws the content block after all rows are written.
								mQuoteChenFenGuContent.invalidate();
							}
						}
					});
				}
			}
		}
	};

	/**
	 * Runs on every tab change: clears the panel, re-adds the bar, then shows the chosen tab's
	 * content.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		this.removeAllViews();
		this.addView(mQuoteInfoMenuBar);

		// With no titles the panel keeps only the bar and the checked id is not recorded.
		if (mInfoTitles == null || mInfoTitles.isEmpty()) {
			return;
		}
		mCurCheckId = checkedId;
		setScrollMenuChecked(mCurCheckId);
		// Read after the tab content is built, so it reflects any reset setScrollMenuChecked made,
		// such as the F10 redirect.
		mOldChekcId = mQuoteInfoMenuBar.getChecked();
	}

	// 成份股涨幅前五
	private void initQuoteChenFenGuView() {
		// Inflates the constituent block and caches its label, containers and five row views for
		// mHandler and ReceiveAuto.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		chengFenGuMainView = (LinearLayout) mInflater.inflate(R.layout.quote_index_chengfengu, null);
		qText=(TextView)chengFenGuMainView.findViewById(R.id.q_flag);
		mQuoteChenFenGuView = (LinearLayout) chengFenGuMainView.findViewById(R.id.chengfengu_content);
		mQuoteChenFenGuContent = (LinearLayout) chengFenGuMainView.findViewById(R.id.cfg_content);
		mQuoteChenFenGuV1View = (LinearLayout) chengFenGuMainView.findViewById(R.id.v1);
		mQuoteChenFenGuV2View = (LinearLayout) chengFenGuMainView.findViewById(R.id.v2);
		mQuoteChenFenGuV3View = (LinearLayout) chengFenGuMainView.findViewById(R.id.v3);
		mQuoteChenFenGuV4View = (LinearLayout) chengFenGuMainView.findViewById(R.id.v4);
		mQuoteChenFenGuV5View = (LinearLayout) chengFenGuMainView.findViewById(R.id.v5);

		mQuoteChenFenGuView.setLayoutParams(params);
		mQuoteChenFenGuView.setOrientation(VERTICAL);
		mQuoteChenFenGuView.setBackgroundColor(getResources().getColor(R.color.c_101419));

		// The listener reads sequenceId, upDownType and codeInfoBlock when tapped, so it always
		// sends the current tab's sort settings.
		moreBtn = (Button) chengFenGuMainView.findViewById(R.id.chengfengu_more);
		moreBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The target page receives index 6 inside a nested bundle, plus the stock name as
				// its title.
				bundle.putInt("index", 6);
				intent.putExtra("bundle", bundle);
				intent.putExtra("title_name", mCurStock.getStockName());
				if (codeInfoBlock != null) {
					intent.putExtra("code", codeInfoBlock.getCode());
					intent.putExtra("code_type", codeInfoBlock.getCodeType());
				}

				intent.putExtra("sequenceId", sequenceId);
				intent.putExtra("upDownType", upDownType);
				PageNavigator.openPage(getContext(), "1-10", intent);
			}
		});
	}

	/**
	 * Builds a single constituent row from a ChengFenStock holder, each text view coloured through
	 * setColor.
	 */
	private View getQuoteChenFenGuItem(ChengFenStock stock) {
		mQuoteChenFenGuItem = mInflater.inflate(R.layout.quote_index_chengfengu_item, mQuoteChenFenGuView, false);
		TextView tvName = (TextView) mQuoteChenFenGuItem.findViewById(R.id.chengfen_name);
		TextView tvCode = (TextView) mQuoteChenFenGuItem.findViewById(R.id.chengfen_code);
		TextView tvZuiXinJia = (TextView) mQuoteChenFenGuItem.findViewById(R.id.chengfen_zuixinjia);
		TextView tvZhangfu = (TextView) mQuoteChenFenGuItem.findViewById(R.id.chengfen_zhangfu);

		tvName.setText(stock.getStockName());// 股票名称
		tvCode.setText(stock.getStockCode());// 股票代码
		tvZuiXinJia.setText(stock.getStockZuiXinJia());// 最新价:
		tvZhangfu.setText(stock.getStockZhangFu());// 涨幅
		setColor(tvName, stock.getStockNameColor());
		setColor(tvCode, stock.getStockCodeColor());
		setColor(tvZuiXinJia, stock.getStockZuiXinJiaColor());
		setColor(tvZhangfu, stock.getStockZhangFuColor());

		mQuoteChenFenGuItem.setTag(stock);
		mQuoteChenFenGuItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StockInfo currentStock = new StockInfo();
				currentStock.setCodeInfo(stock.getStockCodeInfo());
				currentStock.setStockName(stock.getStockName());
				// A row missing a name or code opens nothing.
				if (StringUtils.isEmpty(currentStock.getStockName()) || StringUtils.isEmpty(currentStock.getCodeInfo().getCode())) {
					return;
				}
				PageNavigator.openStockPage(getContext(), "1-6", currentStock);
			}
		});

		return mQuoteChenFenGuItem;
	}

	/**
	 * Opaque red 0xFFe2233e and green 0xFF00BA50 are rebuilt from their RGB channels; any other
	 * value is applied unchanged.
	 */
	private void setColor(TextView view, int color) {
		if (color == 0xFFe2233e) {
			view.setTextColor(Color.rgb(0xe2, 0x23, 0x3e));
		} else if (color == 0xFF00BA50) {
			view.setTextColor(Color.rgb(0x00, 0xBA, 0x50));
		} else {
			view.setTextColor(color);
		}
	}
	/**
	 * Plain holder for one constituent's texts, their colours and its code info.
	 */
	class ChengFenStock {
		public int getStockCodeColor() {
			return stockCodeColor;
		}

		public void setStockCodeColor(int stockCodeColor) {
			this.stockCodeColor = stockCodeColor;
		}

		public int getStockZhangFuColor() {
			return stockZhangFuColor;
		}

		public void setStockZhangFuColor(int stockZhangFuColor) {
			this.stockZhangFuColor = stockZhangFuColor;
		}

		public int getStockZuiXinJiaColor() {
			return stockZuiXinJiaColor;
		}

		public void setStockZuiXinJiaColor(int stockZuiXinJiaColor) {
			this.stockZuiXinJiaColor = stockZuiXinJiaColor;
		}

		public int getStockNameColor() {
			return stockNameColor;
		}

		public void setStockNameColor(int stockNameColor) {
			this.stockNameColor = stockNameColor;
		}

		private String stockName;// 成份股名称
		private String stockCode;// 成份股代码 xxxxxx
		private String stockZuiXinJia;// 成分股最新价格
		private String stockZhangFu;// 成份股涨幅

		private int stockNameColor;// 成分股名称颜色
		private int stockCodeColor;// 成份股代码颜色
		private int stockZhangFuColor;// 成份股涨幅颜色
		private int stockZuiXinJiaColor;// 成份股最新价颜色

		private CodeInfo codeInfo;// 成份股码表信息

		public void setStockName(String stockName) {
			this.stockName = stockName;
		}

		public String getStockName() {
			return stockName;
		}

		public void setStockCode(String stockCode) {
			this.stockCode = stockCode;
		}

		public String getStockCode() {
			return stockCode;
		}

		public void setStockZuiXinJia(String stockZuiXinJia) {
			this.stockZuiXinJia = stockZuiXinJia;
		}

		public String getStockZuiXinJia() {
			return stockZuiXinJia;
		}

		public void setStockZhangFu(String stockZhangFu) {
			this.stockZhangFu = stockZhangFu;
		}

		public String getStockZhangFu() {
			return stockZhangFu;
		}

		public void setStockCodeInfo(CodeInfo codeInfo) {
			this.codeInfo = codeInfo;
		}

		public CodeInfo getStockCodeInfo() {
			return codeInfo;
		}
	}

	/**
	 * Maps the displayed index code to the block code used for the sort request; any other code
	 * returns without sending.
	 */
	private void requestData() {

		if (mCurStock.getCode().equals("1A0001")) { // 000001
			codeInfoBlock = new CodeInfo();
			codeInfoBlock.setCode("000001");
			// All six block codes use the same code type value.
			codeInfoBlock.setCodeType((short) -23291);
		} else if (mCurStock.getCode().equals("2A01")) { // 399001
			codeInfoBlock = new CodeInfo();
			codeInfoBlock.setCode("399001");
			codeInfoBlock.setCodeType((short) -23291);
		} else if (mCurStock.getCode().equals("1B0300")) { // 000300
			codeInfoBlock = new CodeInfo();
			codeInfoBlock.setCode("000300");
			codeInfoBlock.setCodeType((short) -23291);
		} else if (mCurStock.getCode().equals("399005")) { // 399005
			codeInfoBlock = new CodeInfo();
			codeInfoBlock.setCode("399005");
			codeInfoBlock.setCodeType((short) -23291);
		} else if (mCurStock.getCode().equals("399006")) { // 399006
			codeInfoBlock = new CodeInfo();
			codeInfoBlock.setCode("399006");
			codeInfoBlock.setCodeType((short) -23291);
		} else if (mCurStock.getCode().equals("1B0905")) { // 000905
			codeInfoBlock = new CodeInfo();
			codeInfoBlock.setCode("000905");
			codeInfoBlock.setCodeType((short) -23291);
		} else {
			return;
		}
		// Requests mCount rows starting at position 0 and records the request id so mHandler can
		// match the reply.
		if (codeInfoBlock != null) {
			// 从0开始请求5个数据
			nLastSendId = TradeRequestSender.sendSortRequest(marketType, (short) 0, mCount, this.sequenceId, this.upDownType, fileds,
					codeInfoBlock, mHandler);
		}
	}

	/**
	 * Live push entry point; the work is posted to the main looper because it touches views.
	 */
	@Override
	public void ReceiveAuto(final AutoDataPacket rtdAutoPacket) {
		Handler mHandler = new Handler(getContext().getMainLooper());
		mHandler.post(new Runnable() {
			public void run() {
				// Pushes for codes outside the current constituent list are ignored.
				if (rtdDataInMacsSortList(rtdAutoPacket)) {
					// The push is merged into the stored sort packet first, so toQuoteItems below
					// reads the updated values.
					ChangeFormatUtil.applyAutoPacket(macsSortPacket, rtdAutoPacket, showFields);
					TextView name = null;
					TextView code = null;
					TextView newPrice = null;
					TextView updownP = null;
					int count = macsSortPacket.getDataSize();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							// Relies on autoPushList having been built from this same packet, so
							// entry i and row i are the same stock.
							CodeInfo codeInfo = autoPushList.get(i);
							// Only rows whose code matches the push are rewritten; the others keep
							// their text.
							if (rtdAutoPacket.matchesCode(codeInfo)) {
								name = null;
								code = null;
								newPrice = null;
								updownP = null;
								macsSortPacket.setIndex(i);
								StockListAdapter.QuoteItem[] temp = ChangeFormatUtil.toQuoteItems(macsSortPacket, showFields);
								StockInfo stock = new StockInfo();
								stock.setCodeInfo(codeInfo);
								stock.setStockName(temp[0].getText());
								switch (i) {
								case 0:
									name = (TextView) mQuoteChenFenGuV1View.findViewById(R.id.chengfen_name);
									code = (TextView) mQuoteChenFenGuV1View.findViewById(R.id.chengfen_code);
									newPrice = (TextView) mQuoteChenFenGuV1View.findViewById(R.id.chengfen_zuixinjia);
									updownP = (TextView) mQuoteChenFenGuV1View.findViewById(R.id.chengfen_zhangfu);
									mQuoteChenFenGuV1View.setTag(stock);
									mQuoteChenFenGuV1View.setOnClickListener(PAQuoteInfoView.this);
									break;
								case 1:
									name = (TextView) mQuoteChenFenGuV2View.findViewById(R.id.chengfen_name);
									code = (TextView) mQuoteChenFenGuV2View.findViewById(R.id.chengfen_code);
									newPrice = (TextView) mQuoteChenFenGuV2View.findViewById(R.id.chengfen_zuixinjia);
									updownP = (TextView) mQuoteChenFenGuV2View.findViewById(R.id.chengfen_zhangfu);
									mQuoteChenFenGuV2View.setTag(stock);
									mQuoteChenFenGuV2View.setOnClickListener(PAQuoteInfoView.this);
									break;
								case 2:
									name = (TextView) mQuoteChenFenGuV3View.findViewById(R.id.chengfen_name);
									code = (TextView) mQuoteChenFenGuV3View.findViewById(R.id.chengfen_code);
									newPrice = (TextView) mQuoteChenFenGuV3View.findViewById(R.id.chengfen_zuixinjia);
									updownP = (TextView) mQuoteChenFenGuV3View.findViewById(R.id.chengfen_zhangfu);
									mQuoteChenFenGuV3View.setTag(stock);
									mQuoteChenFenGuV3View.setOnClickListener(PAQuoteInfoView.this);
									break;
								case 3:
									name = (TextView) mQuoteChenFenGuV4View.findViewById(R.id.chengfen_name);
									code = (TextView) mQuoteChenFenGuV4View.findViewById(R.id.chengfen_code);
									newPrice = (TextView) mQuoteChenFenGuV4View.findViewById(R.id.chengfen_zuixinjia);
									updownP = (TextView) mQuoteChenFenGuV4View.findViewById(R.id.chengfen_zhangfu);
									mQuoteChenFenGuV4View.setTag(stock);
									mQuoteChenFenGuV4View.setOnClickListener(PAQuoteInfoView.this);
									break;
								case 4:
									name = (TextView) mQuoteChenFenGuV5View.findViewById(R.id.chengfen_name);
									code = (TextView) mQuoteChenFenGuV5View.findViewById(R.id.chengfen_code);
									newPrice = (TextView) mQuoteChenFenGuV5View.findViewById(R.id.chengfen_zuixinjia);
									updownP = (TextView) mQuoteChenFenGuV5View.findViewById(R.id.chengfen_zhangfu);
									mQuoteChenFenGuV5View.setTag(stock);
									mQuoteChenFenGuV5View.setOnClickListener(PAQuoteInfoView.this);
									break;
								default:
									break;
								}
								if (name != null) {
									name.setText("" + temp[0].getText());
								}
								if (code != null) {
									code.setText("" + temp[1].getText());
								}
								if (newPrice != null) {
									newPrice.setText("" + temp[2].getText());
									newPrice.setTextColor(temp[2].getColor());
								}
								// Like the sort reply, pushes write temp[12] into the fourth
								// column in the turnover tab and temp[4] otherwise.
								if (updownP != null) {
									int col = cfgCurrIndex == 2 ? 12 : 4;
									updownP.setText("" + temp[col].getText());
									updownP.setTextColor(temp[col].getColor());
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Hong Kong CAS and VCM pushes are accepted and ignored.
	 */
	@Override
	public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {

	}

	@Override
	public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {

	}

	/**
	 * Linear search for any pushed code in the current list; a null or empty list gives false.
	 */
	private boolean rtdDataInMacsSortList(AutoDataPacket rtdAutoPacket) {
		boolean rtdDataIn = false;
		if (autoPushList != null) {
			if (autoPushList.size() > 0) {
				for (int i = 0; i < autoPushList.size(); i++) {
					CodeInfo codeInfo = autoPushList.get(i);
					if (rtdAutoPacket.matchesCode(codeInfo)) {
						rtdDataIn = true;
						return rtdDataIn;
					}
				}
			}
		}
		return rtdDataIn;
	}

	/**
	 * Last sort reply, shared by mHandler, which sets it, and ReceiveAuto, which patches it.
	 */
	private MacsSortPacket macsSortPacket;// 成份股排序包

	/**
	 * Codes to receive pushes for; null until the first sort reply arrives.
	 */
	@Override
	public List<CodeInfo> getCodeInfos() {
		return autoPushList;
	}

	/**
	 * Handles taps on the five constituent rows only; other views routed here are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v!=null&&(v.getId()==R.id.v1||
				v.getId()==R.id.v2||
				v.getId()==R.id.v3||
				v.getId()==R.id.v4||
				v.getId()==R.id.v5)) {
			// Rows without a tag have not been filled by a reply yet, so the tap opens nothing.
			if (v.getTag()==null) {
				return;
			}
			StockInfo stock=(StockInfo) v.getTag();
			if (stock!=null) {
				
				PageNavigator.openStockPage(getContext(), "1-6", stock);
			}
		}

	}

	/**
	 * 研报的全部列表（state为列表种类"0"或"1"，与个股详情的两个研报页签对应）.
	 */
	private void openReportList(String state) {
		// Started directly on the context rather than through PageNavigator, passing the stock and
		// the report type.
		Intent intent = new Intent(getContext(), StockReportMoreActivity.class);
		intent.putExtra("stock_key", mCurStock);
		intent.putExtra("state", state);
		getContext().startActivity(intent);
	}
}
