/*
 * Hosts a stock-detail quote screen as a vertical LinearLayout: child 0 is a scrolling period menu
 * bar, child 1 is a small price title, and child 2 is either the intraday colligate panel or one
 * shared K-line view. init stores the stock, head view and view type, then builds everything; the
 * colligate layout and its right-hand five-price and tick-detail tabs are chosen from
 * FormatUtils.getStockType. Callers push quote packets through the public set methods, which fan
 * them out to whichever sub-views were built. The menu listener, the minute popup and setShowMode
 * all swap child 2 and record the choice in currentCheckKline, so an orientation change can
 * rebuild the same period. A five-price tap either fills the visible fast-entrust view or opens a
 * trade page.
 */
package com.wellebex.winner.pazq.pingan.view.quote;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.wellebex.sdk.common.business.quote.packet.MinutePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.common.business.quote.packet.MultiDayPacket;
import com.wellebex.sdk.common.business.quote.packet.LimitTickPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateDataView;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateFenshiView;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateHeadView;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateIndexDetailDownView;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateOptionDetailRightView;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateStockInformationView;
import com.wellebex.winner.pazq.application.hsactivity.quote.kline.KlineViewMain;
import com.wellebex.winner.pazq.application.hsactivity.quote.tick.ChengjiaomingxiActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.trend.FenshiMainView;
import com.wellebex.winner.pazq.application.hsactivity.quote.trend.FenshiView;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.FivePriceInfoView;
import com.wellebex.winner.pazq.application.widget.HsTabView4NinePatch;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.StockInformationMoreActivity;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.activity.quote.PAStockDetailActivity;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.view.trade.PAFastTradeEntrustView;

import java.util.ArrayList;
import java.util.HashMap;

public class PAQuoteDetailView extends LinearLayout implements View.OnClickListener{
	/**
	 * These period ids are also the positions in titles, the values passed to menuBar.setChecked
	 * and the checkedId values that klineMenuSelcetedListener switches on, so their numbers must
	 * stay in step with the order of titles.
	 */
	public final static int FENSHI = 0;		// 分时
	public final static int KLINE_DAY = 1;	// 日k
	public final static int KLINE_WEEK = 2;	// 周K
	public final static int KLINE_MONTH = 3;// 月K
	public final static int KLINE_TIME = 4;	// 时K
	public final static int KLINE_SETTING = 5;	// 设置
	public final static int KLINE_MIN_1 = 6;	// 1分K
	public final static int KLINE_MIN_5 = 7;	// 5分K
	public final static int KLINE_MIN_15 = 8;	// 15分K
	public final static int KLINE_MIN_30 = 9;	// 30分K
	public final static int KLINE_MIN_60 = 10;	// 60分K
	/**
	 * Holds the last period put into child 2, and setShowMode replays it. Starts at FENSHI. The
	 * menu listener never stores KLINE_TIME, and it stores KLINE_DAY when KLINE_SETTING is
	 * checked. The popup's onClick stores the minute ids.
	 */
	private int currentCheckKline = 0;
	
	/**
	 * Kept across initView calls, so a re-init for the same stock reuses the K-line view. After
	 * initKlineMainView, kline_mainView refers to this same instance.
	 */
	private KlineViewMain kline;
	private StockInfo curStock;
	public KlineViewMain kline_mainView;
	private FenshiMainView trend_mainView;
	public ColligateHeadView headView;
	private ColligateFenshiView colligate_trendView; // 分时view
	private View colligateView; // 分时view
	private ColligateDataView colligate_detailDownView;
	private ColligateStockInformationView colligate_infoView;	// 个股信息窗口
	private ColligateDataView colligate_detailRightView;
	private PAQuoteFivePriceInfoView colligate_detailRightView_fivePrice;	// 五档view
	private PAChengjiaomingxiView colligate_detailRightView_CJMX;	// 成交明细view
	private PAChengjiaomingxiViewGrp colligate_detailRightView_CJMX_Grp;
	private LinearLayout colligate_detailRightView_future_lan;	// 五档明细view
	private FrameLayout colligate_detailRightView_future;	// 五档明细view
	private ViewAnimator colligate_detailRightView_hsTab; // 右详情view容器
	private PABottomMenuView mPABottomMenuView;
	
	private PAQuoteTitleInfoTextView quoteInfoTitle;
	
	private PAQuoteTitleInfoTextView quoteInfoTitle_lan;
	private PAStockDetailActivity mainActivity;
	
	private FenshiView trend_fenshi;
	private PAScrollMenuBar menuBar;
	/**
	 * "1" makes initView start with the day K-line checked. Any other value leaves the intraday
	 * panel in child 2.
	 */
	private String viewType = "0";
	private int infoItemHeight = 40;
	/**
	 * When true, the next initView builds a fresh KlineViewMain instead of reusing kline, then
	 * clears the flag.
	 */
	private boolean changeCode = false; 
	/**
	 * Used for the menu bar, and by setShowMode when it re-adds the K-line view.
	 */
	private ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
			ViewGroup.LayoutParams.WRAP_CONTENT);
	/**
	 * Weight 1 with MATCH_PARENT makes the view in child 2 take the height left under the menu bar
	 * and the title.
	 */
	private ViewGroup.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
			ViewGroup.LayoutParams.MATCH_PARENT,1);
	/**
	 * Filled once in initView, with each title stored at the index of its period constant. onClick
	 * and the menu listener do nothing past removing child 2 while it is empty.
	 */
	private ArrayList<String> titles = new ArrayList<String>();
	/**
	 * The last value given to setHand. It is sent as "per_hand" when the tick page opens for code
	 * type 9729.
	 */
	private int hand = 0;
	/**
	 * When true, the next onMeasure recomputes this view's height from the screen size. It starts
	 * true and setShowMode sets it again.
	 */
	private boolean reMeasure = true;

	public PAQuoteDetailView(Context context) {
		super(context);
		infoItemHeight = context.getResources().getDimensionPixelSize(R.dimen.site_item_height);
	}
	
	public PAQuoteDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		infoItemHeight = context.getResources().getDimensionPixelSize(R.dimen.site_item_height);
	}
	
	/**
	 * Only has an effect if called before the next init or initView. That call consumes the flag.
	 */
	public void setChangeCode(boolean ble){
		changeCode = ble;
	}

	/**
	 * The fields must be set before initView, because building the colligate panel and binding the
	 * K-line view both read curStock and headView.
	 */
	public void init(StockInfo stock, ColligateHeadView headView, String viewType){
		this.curStock = stock;
		this.headView = headView;
		this.viewType = viewType;
		initView();
	}
	
	 /**
	  * Builds a new popup on each call and keeps it in popupWindow, so the menu click listener can
	  * dismiss it later. Each of the five time entries routes its click to this view's onClick.
	  * Focusable with outside touch enabled lets a tap outside close the popup. It drops below the
	  * anchor button, 10dp lower.
	  */
	 protected void showPopuptWindow(View v) {  
	        // PopupWindow浮出屏幕的形式  
		 View popupWindow_view = inflate(getContext(),
				 R.layout.pazq_quote_time_list,
                 null);
		 popupWindow = new PopupWindow(popupWindow_view, 
				 getResources().getDimensionPixelSize(R.dimen.fenshi_time_popupwindow),
				 ViewGroup.LayoutParams.WRAP_CONTENT);
		 popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pazq_stock_detail_time));
		 popupWindow.setFocusable(true);
		 popupWindow.setTouchable(true);
		 popupWindow.setOutsideTouchable(true);
		 popupWindow.update();
		 TextView time1 = (TextView)popupWindow_view.findViewById(R.id.time_1);
		 TextView time5 = (TextView)popupWindow_view.findViewById(R.id.time_5);
		 TextView time15 = (TextView)popupWindow_view.findViewById(R.id.time_15);
		 TextView time30= (TextView)popupWindow_view.findViewById(R.id.time_30);
		 TextView time60 = (TextView)popupWindow_view.findViewById(R.id.time_60);
		 
		 time1.setOnClickListener(this);
		 time5.setOnClickListener(this);
		 time15.setOnClickListener(this);
		 time30.setOnClickListener(this);
		 time60.setOnClickListener(this);
		 
		 popupWindow.showAsDropDown(v, 0, StringUtils.dip2px(10));
	    } 
	
	public void setMainActivity(PAStockDetailActivity activity){
		this.mainActivity = activity;
	}

	/**
	 * Handles a tap on one of the popup's minute entries. Child 2 is always removed first. When
	 * titles is filled, the K-line view goes into child 2 with the chosen minute period, the
	 * clicked menu button takes the short label and stays checked, and currentCheckKline records
	 * the id. Example: tapping time_15 shows a 15-minute K-line, labels the button "15分" and sets
	 * currentCheckKline to 8. The popup is then dismissed and the main activity shows the
	 * adjustment control for the stock.
	 */
	@Override
	public void onClick(View view) {
		if(getChildAt(2) != null)
			removeViewAt(2);
		if(titles != null && !titles.isEmpty()) {
			HashMap<String, String> maps = new HashMap<String, String>();
			switch(view.getId()){
				case R.id.time_1:
					addView(kline_mainView, 2 , params2);
					kline_mainView.selectPeriod(R.string.Period1Minute);
					if(timeRBTN != null){
						timeRBTN.setText("1分");
						timeRBTN.setChecked(true);
					}
					currentCheckKline = KLINE_MIN_1;
					break;
				case R.id.time_5:
					addView(kline_mainView, 2 , params2);
					kline_mainView.selectPeriod(R.string.Period5Minute);
					if(timeRBTN != null){
						timeRBTN.setText("5分");
						timeRBTN.setChecked(true);
					}
					currentCheckKline = KLINE_MIN_5;
					// The tracking map carries the stock code, or an empty string when there is no
					// stock.
					maps.put("stockcode", curStock == null ? "" :curStock.getCode());
					EventTracker.onEvent(getContext(), "fiveminutes", "stock_detail");
					break;
				case R.id.time_15:
					addView(kline_mainView, 2 , params2);
					kline_mainView.selectPeriod(R.string.Period15Minute);
					if(timeRBTN != null){
						timeRBTN.setText("15分");
						timeRBTN.setChecked(true);
					}
					currentCheckKline = KLINE_MIN_15;
					break;
				case R.id.time_30:
					addView(kline_mainView, 2 , params2);
					kline_mainView.selectPeriod(R.string.Period30Minute);
					if(timeRBTN != null){
						timeRBTN.setText("30分");
						timeRBTN.setChecked(true);
					}
					currentCheckKline = KLINE_MIN_30;
					maps.put("stockcode", curStock == null ? "" :curStock.getCode());
					EventTracker.onEvent(getContext(), "thirtyminutes", "stock_detail",maps);
					break;
				case R.id.time_60:
					addView(kline_mainView, 2 , params2);
					kline_mainView.selectPeriod(R.string.Period60Minute);
					if(timeRBTN != null){
						timeRBTN.setText("60分");
						timeRBTN.setChecked(true);
					}
					currentCheckKline = KLINE_MIN_60;
					break;
				default:
					break;
			}
			// Dismissed only after the view swap, so the chosen period is already in place when
			// the popup closes.
			if(popupWindow != null)
				popupWindow.dismiss();
			if(mainActivity != null){
				mainActivity.showFuQuan(curStock);
			}
		}
	}
	/**
	 * The last popup built by showPopuptWindow. Null until the minute button is first clicked.
	 */
	PopupWindow popupWindow;    
    /**
     * The menu button that opened the minute popup. It is relabelled with the chosen minute
     * period, and set back to "分钟" when a day, week, month or intraday period is picked.
     */
    RadioButton timeRBTN;
	/**
	 * Rebuilds every child from scratch. The colligate panel is created before the title so that
	 * colligate_trendView exists when the portrait and landscape titles are handed to it. The
	 * K-line view is bound before any period is checked. Children end up as menu bar (0), a 20dp
	 * title (1) and the colligate panel (2).
	 */
	private void initView() {
		removeAllViews();
		
		// The guard keeps repeated initView calls from appending a second set of titles.
		if(titles == null || titles.isEmpty()) {
			titles.add(FENSHI, getResources().getString(R.string.menu_fenshi));
			titles.add(KLINE_DAY,getResources().getString(R.string.PeriodDay));
			titles.add(KLINE_WEEK,getResources().getString(R.string.PeriodWeek));
			titles.add(KLINE_MONTH,getResources().getString(R.string.PeriodMonth));
			titles.add(KLINE_TIME, getResources().getString(R.string.PeriodTime));
			titles.add(KLINE_SETTING, getResources().getString(R.string.kline_set));
			titles.add(KLINE_MIN_1, getResources().getString(R.string.Period1Minute));
			titles.add(KLINE_MIN_5, getResources().getString(R.string.Period5Minute));
			titles.add(KLINE_MIN_15, getResources().getString(R.string.Period15Minute));
			titles.add(KLINE_MIN_30, getResources().getString(R.string.Period30Minute));
			titles.add(KLINE_MIN_60, getResources().getString(R.string.Period60Minute));
		}
		menuBar = new PAScrollMenuBar(getContext(),false);
		// The click listener passed with the titles treats the clicked view as a RadioButton,
		// remembers it in timeRBTN and toggles the minute popup under it.
		menuBar.setText(titles, new OnClickListener(){

			@Override
			public void onClick(View v) {
				timeRBTN = (RadioButton)v;
				if(popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
				else
					showPopuptWindow(timeRBTN);
				// 竖屏下当前为分钟K线时保持"分钟"按钮选中
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				if(	currentCheckKline == KLINE_MIN_1 || currentCheckKline == KLINE_MIN_5
						|| currentCheckKline == KLINE_MIN_15 || currentCheckKline == KLINE_MIN_30
						|| currentCheckKline == KLINE_MIN_60)
					menuBar.setChecked(KLINE_TIME);
				}
			}
			
		});
		// Checked-state changes, as opposed to clicks, go through klineMenuSelcetedListener, which
		// swaps child 2.
		menuBar.setCheckedListener(klineMenuSelcetedListener);
		menuBar.setLayoutParams(params);
		menuBar.setGravity(Gravity.CENTER);

		initFenshiMainView();
		boolean firstInit = false;
		// A new K-line view is made on the first call or after setChangeCode(true). Otherwise the
		// kept one is rebound to the stock and gets reselectPeriod().
		if (changeCode || kline == null) {
			kline = new KlineViewMain(getContext());
			firstInit = true;
			changeCode = false;
		}
		initKlineMainView(kline);
		if (!firstInit) kline.reselectPeriod();
		quoteInfoTitle = (PAQuoteTitleInfoTextView) inflate(getContext(),
				R.layout.pazq_quote_detail_info_title_view, null);
		// The trend view gets both the portrait title built here and the landscape title found
		// inside the colligate panel.
		colligate_trendView.setTitleViews(quoteInfoTitle, quoteInfoTitle_lan);
		
		addView(menuBar, params);
		addView(quoteInfoTitle, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, StringUtils.dip2px(20)));
		addView(colligateView, params2);
		
		if ("1".equals(viewType)) {
			menuBar.setChecked(KLINE_DAY);
		}
		
	}
	
	/**
	 * Builds the colligate panel and finds its landscape title, which starts hidden.
	 */
	private void initFenshiMainView() {
		colligateView = createColligateView();
		quoteInfoTitle_lan = (PAQuoteTitleInfoTextView) colligateView.findViewById(R.id.quote_info_title_lan);
		quoteInfoTitle_lan.setVisibility(View.GONE);
	}

	private void initTrendMainView(FenshiMainView trendMainView){
		if (trendMainView == null || curStock == null)
			return;
		trendMainView.initViews(getContext());
		FenshiView fenshiView = (FenshiView) trendMainView.findViewById(R.id.fenshi_view);
		fenshiView.setStock(curStock);
		trendMainView.setStockCodeInfo(curStock.getCodeInfo());
		trend_mainView = trendMainView;
		trend_fenshi = fenshiView;
	}
	
	/**
	 * Binds the head view and stock to the given K-line view and publishes it as kline_mainView.
	 * With no view or no stock, kline_mainView keeps its previous value.
	 */
	private void initKlineMainView(KlineViewMain klineView){
		if (klineView == null || curStock == null)
			return;
		klineView.setHeadView(headView);
		klineView.setKlineData(curStock);
		kline_mainView = klineView;
	}
	
	/**
	 * Picks the colligate layout from the stock type reported by FormatUtils.getStockType. Types 2
	 * and 7 share the future layout, and type 8 has its own. Any type not listed, 4 included,
	 * falls back to the stock layout. Returns null without a stock.
	 */
	private View createColligateView() {
		View colligateView = null;
		if (curStock == null) {
			return colligateView;
		}
		byte codeType = FormatUtils.getStockType(curStock);
		switch (codeType) {
		case 0:
			colligateView = inflate(getContext(), R.layout.quote_colligate_stock_main_view, null);
			break;
		case 1:
			colligateView = inflate(getContext(), R.layout.quote_colligate_index_main_view, null);
			break;
		case 2:
			colligateView = inflate(getContext(), R.layout.quote_colligate_future_main_view, null);
			break;
		case 3:
			colligateView = inflate(getContext(), R.layout.quote_colligate_option_main_view, null);
			break;
		case 5:
			colligateView = inflate(getContext() , R.layout.quote_colligate_cultural_stock_main_view , null);
			break;
		case 6:
			colligateView = inflate(getContext() , R.layout.quote_colligate_cultural_index_main_view , null);
			break;
		case 7:
			colligateView = inflate(getContext() , R.layout.quote_colligate_future_main_view , null);
			break;
		case 8: 
			colligateView = inflate(getContext(), R.layout.quote_colligate_hk_stock_main_view, null);
			break;
		default:
			colligateView = inflate(getContext() , R.layout.quote_colligate_stock_main_view , null);
			break;
		}
		initColligateView(colligateView, codeType);
		return colligateView;
	}
	
	/**
	 * Every layout supplies the trend view and a lower detail view. The lower view's id depends on
	 * whether the code type is 9729, and it starts hidden. The type-specific branches then wire
	 * the right side. Types 0, 2, 5 and 8 get five-price and tick-detail tabs in vPager. Type 3
	 * gets option tabs. Types 1 and 7 get a single right data view. Type 6 replaces the lower view
	 * with the cultural-index ones.
	 */
	private void initColligateView(View colligateView, byte codeType) {
		if (colligateView != null) {
			colligate_trendView = (ColligateFenshiView) colligateView.findViewById(R.id.quote_colligate_fenshi_view);
			colligate_trendView.setDetailView(this);
			if(curStock.getCodeType() == 9729)
				colligate_detailDownView = (ColligateDataView) colligateView.findViewById(R.id.quote_colligate_detail_view_hksh);
			else 
				colligate_detailDownView = (ColligateDataView) colligateView.findViewById(R.id.quote_colligate_detail_view);
			if (colligate_detailDownView instanceof View) {
				((View)colligate_detailDownView).setVisibility(View.GONE);
			}
			if (codeType == 0) {
				colligate_detailRightView_hsTab = (ViewAnimator) 
						colligateView.findViewById(R.id.vPager);
				createColligateDetailRightView_Stock(colligateView);
				// The stock information block is hidden when the "source_of_information" function
				// is disabled, or when the code type is a futures or foreign one. Otherwise its
				// "more" link opens the information page through onClickList, and the view is
				// expanded with the stock's code info and the value 10.
				if (!PASApplication.getInstance2().getConfigManager().isFunctionEnabled("source_of_information")) {
					colligateView.findViewById(R.id.quote_colligate_stock_xxdl_view).setVisibility(View.GONE);
					colligateView.findViewById(R.id.quote_colligate_stock_information_view).setVisibility(View.GONE);
				}else if((StringUtils.isFuturesMarket(curStock.getCodeType()) || StringUtils.isForeignType(curStock.getCodeType()))) {
					colligateView.findViewById(R.id.quote_colligate_stock_xxdl_view).setVisibility(View.GONE);
					colligateView.findViewById(R.id.quote_colligate_stock_information_view).setVisibility(View.GONE);
				}else{
					TextView moreInfo = ((TextView)colligateView.findViewById(R.id.TV_stock_information_more));
					moreInfo.setOnClickListener(onClickList);
					colligate_infoView = (ColligateStockInformationView) colligateView.findViewById(R.id.quote_colligate_stock_information_view);
					colligate_infoView.setViewType((byte) 0);
					colligate_infoView.setPageParams(curStock.getCodeInfo(), (short) 10);
					colligate_infoView.setExpanded(true);
				}//设置个股信息窗口
			} else if(codeType == 8) {
				colligate_detailRightView_hsTab = (ViewAnimator) 
						colligateView.findViewById(R.id.vPager);
				createColligateDetailRightView_Stock(colligateView);
				if (!PASApplication.getInstance2().getConfigManager().isFunctionEnabled("source_of_information")) {
					colligateView.findViewById(R.id.quote_colligate_stock_xxdl_view).setVisibility(View.GONE);
					colligateView.findViewById(R.id.quote_colligate_stock_information_view).setVisibility(View.GONE);
				}else{
					colligateView.findViewById(R.id.quote_colligate_stock_xxdl_view).setVisibility(View.GONE);
					colligateView.findViewById(R.id.quote_colligate_stock_information_view).setVisibility(View.GONE);
				}
			}else if (codeType == 1){
				colligate_detailRightView = (ColligateDataView) 
				colligateView.findViewById(R.id.quote_colligate_right_view);
			}else if (codeType == 2){
				// Both the landscape and the portrait containers are kept, because setShowMode
				// toggles between them for futures stocks.
				colligate_detailRightView_future_lan = (LinearLayout) colligateView.findViewById(R.id.wuzhi_mingxi_lan);
				colligate_detailRightView_future = (FrameLayout) colligateView.findViewById(R.id.wuzhi_mingxi);
				colligate_detailRightView_hsTab = (ViewAnimator) colligateView.findViewById(R.id.vPager);
				createColligateDetailRightView_Stock(colligateView);
				colligate_detailRightView = (ColligateDataView) 
						colligateView.findViewById(R.id.quote_colligate_right_view);
			}else if (codeType == 3){
				colligate_detailRightView_hsTab = (ViewAnimator) 
						colligateView.findViewById(R.id.vPager);
				createColligateDetailRightView_option(colligateView);
			}else if (codeType == 5){
				colligate_detailRightView_hsTab = (ViewAnimator) 
						colligateView.findViewById(R.id.vPager);
				createColligateDetailRightView_Stock(colligateView);
			} else if (codeType == 6) {
				colligate_detailDownView = (ColligateDataView)
						colligateView.findViewById(R.id.quote_colligate_cultural_index_detail_down);
				colligate_detailRightView = (ColligateDataView) colligateView
						.findViewById(R.id.quote_colligate_cultural_index_detail_right);
			} else if (codeType == 7) {
				colligate_detailRightView = (ColligateDataView) 
				colligateView.findViewById(R.id.quote_colligate_right_view);
			}
		}
	}
	
	/**
	 * Routes a trend packet to the trend views. Minute packets and multi-day packets go to
	 * different setters; the detail views take real-time packets only (setQuoteRealTimePacket).
	 */
	public void setQuoteTrendPacket(QuoteTrendPacket trendData) {
		if (curStock != null) {
			if (colligate_trendView != null) {
				if (trendData instanceof MinutePacket) {
					colligate_trendView.setStock(curStock);
					colligate_trendView.setMinuteTrendData(trendData, curStock.getCodeInfo());
				} else if (trendData instanceof MultiDayPacket) {
					colligate_trendView.setStock(curStock);
					colligate_trendView.setMultiDayTrendData((MultiDayPacket)trendData, curStock.getCodeInfo());
				}
			}
			if (trend_mainView != null) {
				trend_mainView.setStockCodeInfo(curStock.getCodeInfo());
			}
			if (trend_fenshi != null) {
				trend_fenshi.setStock(curStock);
				if (trendData instanceof MinutePacket) {
					trend_fenshi.setStockTrendData(trendData, curStock.getCodeInfo());
				} else if (trendData instanceof MultiDayPacket) {
					trend_fenshi.setLeadTrendData((MultiDayPacket)trendData, curStock.getCodeInfo());
				}
			}
		}
	}

	/**
	 * Every built view that shows live prices gets the same packet, and so does the K-line view.
	 * The tick-detail view is not fed here; its data arrives through mHandler. Views a stock type
	 * did not build stay null and are skipped.
	 */
	public void setQuoteRealTimePacket(QuoteRealTimePacket rtPacket) {
		if (curStock != null) {
			if (colligate_trendView != null) {
				colligate_trendView.setRealTimeData(curStock, rtPacket);
			}
			if (colligate_detailDownView != null) {
				colligate_detailDownView.setRealTimeData(curStock, rtPacket);
			}
			if (colligate_detailRightView_fivePrice != null) {
				colligate_detailRightView_fivePrice.setRealTimeData(curStock, rtPacket);
			}
			if (colligate_detailRightView != null) {
				colligate_detailRightView.setRealTimeData(curStock, rtPacket);
			}
			if (kline_mainView != null) {
				kline_mainView.setRealTimePacket(rtPacket);
			}
		}
	}
	
	/**
	 * 设置市场行情阶段数据
	 */
	public void setAutoData(AutoDataPacket autoPacket) {	
		if (curStock != null && autoPacket != null) {
			if (colligate_trendView != null) {
				colligate_trendView.addAutoData(autoPacket, curStock.getCodeInfo());
			}
		}
	}
	
	/**
	 * 设置指数阶段行情
	 */
	public void setStockIndexPacket(QuoteFieldsPacket packet) {
		if (curStock != null && packet != null) {
			if (colligate_detailDownView != null && colligate_detailDownView instanceof ColligateIndexDetailDownView) {
				((ColligateIndexDetailDownView)colligate_detailDownView).setFiledData(curStock, packet);
			}
		}
	}
	
	/**
	 * Field packets go to the trend, lower and right data views and the K-line view. The
	 * five-price view is not fed here.
	 */
	public void setQuoteFieldPacket(QuoteFieldsPacket packet) {
		if (curStock != null && packet != null) {
			if (colligate_trendView != null) {
				colligate_trendView.setFiledData(curStock, packet);
			}
			if (colligate_detailDownView != null) {
				colligate_detailDownView.setFiledData(curStock, packet);
			}
			if (colligate_detailRightView != null) {
				colligate_detailRightView.setFiledData(curStock, packet);
			}
			if (kline_mainView != null) {
				kline_mainView.updateFields(packet);
			}
		}
	}
	
	/**
	 * Used for the option stock type. The option detail view becomes vPager child 0 and the
	 * five-price view becomes child 1, and the two tabs select those children in that order. The
	 * option detail view is shown first.
	 */
	private void createColligateDetailRightView_option(View colligateView) {
		if (curStock == null) {
			return;
		}
		colligate_detailRightView = new ColligateOptionDetailRightView(getContext());
		((View)colligate_detailRightView).setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		colligate_detailRightView_fivePrice = new PAQuoteFivePriceInfoView(getContext());
		colligate_detailRightView_fivePrice
				.setLayoutParams(new ViewGroup.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		colligate_detailRightView_fivePrice.setId(0);
		// Kinds 8192 and 16384 only show a toast. A numeric price opens the trade page, with false
		// as the third argument for flag 1 and true for flag 2. Other flags and non-numeric prices
		// do nothing.
		colligate_detailRightView_fivePrice.setPriceSelectedListener(new FivePriceInfoView.PriceSelectedListener() {
			@Override
			public void onSelected(String price, int flag) {
				if(curStock.getCodeInfo().getKind() == 8192 || curStock.getCodeInfo().getKind() == 16384) {
					StringUtils.showToast("不支持港股和期货交易");
				} else if (StringUtils.isNumber(price)) {
					if (flag == 1){
						PageNavigator.openTrade(getContext(), curStock, false, false, Double.valueOf(price));
					} else if (flag == 2){
						PageNavigator.openTrade(getContext(), curStock, true, false, Double.valueOf(price));
					}
				}
			}
		});
		// The order of these addView calls sets the child indexes that the tab listener below
		// selects.
		colligate_detailRightView_hsTab.addView((View) colligate_detailRightView);
		colligate_detailRightView_hsTab.addView(colligate_detailRightView_fivePrice);
		colligate_detailRightView_hsTab.setDisplayedChild(0);
		HsTabView4NinePatch hsTabView4NinePatch = (HsTabView4NinePatch) colligateView.findViewById(R.id.button_tab);
		hsTabView4NinePatch.addTab("五档", 12, getResources().getColor(R.color.colligate_little_dim));
		hsTabView4NinePatch.addTab("明细", 12, getResources().getColor(R.color.colligate_little_dim));
		hsTabView4NinePatch.setTabBackgrounds(R.drawable.pan_kou_selector, 
				0, R.drawable.ming_xi_selector);
		hsTabView4NinePatch.setSelectedTabBackgrounds(R.drawable.s_pankoumingxi_selectedl_bgd, 
				0, R.drawable.s_pankoumingxi_selectedr_bgd);
		hsTabView4NinePatch.setOnTabChangeListener(new HsTabView4NinePatch.OnTabChangeListener() {
			@Override
			public void onTabChanged(int tabIndex) {
				switch (tabIndex) {
				case 0:
					colligate_detailRightView_hsTab.setDisplayedChild(0);
					break;
				case 1:
					colligate_detailRightView_hsTab.setDisplayedChild(1);
					break;
				}
			}
		});
		hsTabView4NinePatch.layoutTabs();
	}
	
	/**
	 * Builds the right-side tabs for types 0, 2, 5 and 8. Futures code types get only the
	 * tick-detail group, under a plain label instead of the tab bar, and ticks are requested at
	 * once. Other types get the five-price view as child 0 and tick detail as child 1, with two
	 * tabs to switch between them.
	 */
	private void createColligateDetailRightView_Stock(View colligateView) {
		if (curStock == null) {
			return;
		}
		colligate_detailRightView_fivePrice = new PAQuoteFivePriceInfoView(getContext());
		colligate_detailRightView_fivePrice
				.setPriceSelectedListener(new FivePriceInfoView.PriceSelectedListener() {
					@Override
					public void onSelected(String price, int flag) {	
						// If the bottom fast-entrust view is visible, the price is copied into it
						// only when its buy/sell type equals flag. The price must parse as a
						// double, otherwise the parse throws and nothing is set. A type mismatch
						// also does nothing. With no visible entrust view, the tap goes to
						// detail2Trade and is tracked. Any exception is swallowed, including the
						// one raised when setPABottomMenuView was never called, so a bad tap
						// changes nothing.
						StockInfo stock = curStock;
						try{
							if (stock != null) {
								PAFastTradeEntrustView paFastTradeEntrustView = 
										mPABottomMenuView.getPAFastTradeEntrustView();
								if (paFastTradeEntrustView != null 
										&& paFastTradeEntrustView.getVisibility() == View.VISIBLE) {
									if (Integer.valueOf(paFastTradeEntrustView.getEntrustBsType()) == flag) {
										// 校验价格格式，非法时抛出异常
										Double.parseDouble(price);
										paFastTradeEntrustView.setPrice(price);
									}
								} else {
									detail2Trade(curStock, price, flag);
									if(flag == 1){
										EventTracker.onEvent(getContext(), "five-sellinfo", "stock_detail");
									}else if(flag == 2){
										EventTracker.onEvent(getContext(), "five-buyinfo", "stock_detail");
									}
								}
							}
						}catch(Exception e){
						}
					}
				});
		colligate_detailRightView_fivePrice
				.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		
		// The tick list takes its main view from the group. It uses type 3, a text size taken from
		// a dimension, 20 rows, and it opens the full tick page on click through onClickList.
		colligate_detailRightView_CJMX_Grp = new PAChengjiaomingxiViewGrp(getContext());
		colligate_detailRightView_CJMX = colligate_detailRightView_CJMX_Grp.getMainView();
		colligate_detailRightView_CJMX.setType((byte) 3);
		colligate_detailRightView_CJMX
		.setTextSize((int) StringUtils.toTextSize(StringUtils.getDimension(R.dimen.text_size_22)));
		colligate_detailRightView_CJMX.setOnClickListener(onClickList);
		colligate_detailRightView_CJMX.setCounts(20);
		
		LinearLayout tradeDetailHead = new  LinearLayout(getContext());
		tradeDetailHead.setBackgroundColor(Color.BLUE);
		
		HsTabView4NinePatch hsTabView4NinePatch = (HsTabView4NinePatch) colligateView
				.findViewById(R.id.button_tab);
		TextView buttonTabLan = ((TextView)colligateView
				.findViewById(R.id.button_tab_lan));
		// Futures code types show only the tick group, so vPager child 0 is the tick list rather
		// than the five-price view.
		if(StringUtils.isFuturesMarket(curStock.getCodeType())){
			colligate_detailRightView_hsTab.addView(colligate_detailRightView_CJMX_Grp);
			buttonTabLan.setVisibility(View.VISIBLE);
			hsTabView4NinePatch.setVisibility(View.GONE);
			colligate_detailRightView_hsTab.setDisplayedChild(0);
			colligate_detailRightView_CJMX_Grp.setVisibility(View.VISIBLE);
			requestColligateTradeDetail();
		}else{
			colligate_detailRightView_hsTab.addView(colligate_detailRightView_fivePrice);
			colligate_detailRightView_hsTab.addView(colligate_detailRightView_CJMX_Grp);
			hsTabView4NinePatch.addTab("五档", 12, getResources().getColor(R.color.c_999));
			hsTabView4NinePatch.addTab("明细", 12, getResources().getColor(R.color.c_999));
			colligate_detailRightView_hsTab.setDisplayedChild(0);
		}
		hsTabView4NinePatch.setSelectedTextColor(getResources().getColor(R.color.c_e2233e));
		hsTabView4NinePatch.setTabBackgrounds(R.drawable.pazq_fiveprice_mingxi_selector, 
				0, R.drawable.pazq_fiveprice_mingxi_selector);
		hsTabView4NinePatch.setSelectedTabBackgrounds(R.drawable.pazq_fiveprice_mingxi_selected, 
				0, R.drawable.pazq_fiveprice_mingxi_selected);
		// The tab index equals the vPager child index. Ticks are requested after every tab change,
		// including a switch to the five-price tab.
		hsTabView4NinePatch.setOnTabChangeListener(new HsTabView4NinePatch.OnTabChangeListener() {
			@Override
			public void onTabChanged(int tabIndex) {
				HashMap<String, String> maps = new HashMap<String, String>();
				switch (tabIndex) {
				case 0:
					colligate_detailRightView_hsTab.setDisplayedChild(0);
					maps.put("stockcode", curStock == null ? "" :curStock.getCode());
					EventTracker.onEvent(getContext(), "sellInfo", "stock_detail",maps);
					break;
				case 1:
					colligate_detailRightView_hsTab.setDisplayedChild(1);
					maps.put("stockcode", curStock == null ? "" :curStock.getCode());
					EventTracker.onEvent(getContext(), "transactiondetail", "stock_detail",maps);
					break;
				}
				requestColligateTradeDetail();
			}
		});
		hsTabView4NinePatch.layoutTabs();
	}
	/**
	 * Resets the list to 20 rows and asks for the latest 20 ticks. The reply comes back through
	 * mHandler as function id 0x603. Only valid once createColligateDetailRightView_Stock has
	 * built the tick view.
	 */
	private void requestColligateTradeDetail() {
		if (curStock != null) {
			colligate_detailRightView_CJMX.setCounts(20);	
			TradeRequestSender.sendTickRequest(curStock.getCodeInfo() , mHandler, 20);
		}
	}

	public void setPABottomMenuView(PABottomMenuView bottomMenuView) {
		this.mPABottomMenuView = bottomMenuView;
	} 
	
	/**
	 * Shared by the information "more" link and the tick list. For code type 9729 the tick page
	 * opens through openPage with the stock, a site tag and the current hand value. Other stocks
	 * open it only in portrait. The tracking event fires on every click, the information link
	 * included.
	 */
	private OnClickListener onClickList = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.TV_stock_information_more:
				PageNavigator.openStockPage(getContext(), StockInformationMoreActivity.class, curStock);
				break;
			case R.id.pazq_cjmx_view:
				if(curStock.getCodeType() == 9729){
					Intent intentHk=new Intent(getContext(),ChengjiaomingxiActivity.class);
					intentHk.putExtra("stock_key", curStock);
					intentHk.putExtra("info_site","FA");
					intentHk.putExtra("per_hand", hand);
					PageNavigator.openPage(getContext(), "1-6-4", intentHk);
				}else {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						PageNavigator.openStockPage(getContext(), ChengjiaomingxiActivity.class, curStock);
					}
				}
				break;
			}
			EventTracker.onEvent(getContext(), "five-transactiondetail", "stock_detail");
		}
	};
	/**
	 * Receives the tick-request replies. Only NetworkEvent messages with function id 0x603 are
	 * used. Their body is parsed into a LimitTickPacket, tagged with the current stock's code info
	 * and shown, and postInvalidate redraws the list. Other replies and error results are ignored.
	 */
	public Handler mHandler = new HsMessageHandler() {
		@Override
		public void errorResult() {
		}
		
		@Override
		public void hsHandleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof NetworkEvent) {
				NetworkEvent netEvent = (NetworkEvent) msg.obj;
				switch (netEvent.getFunctionId()) {
				case 0x603:
					LimitTickPacket quoteLimitTickPacket = new LimitTickPacket(netEvent.getMessageBody());
					if (colligate_detailRightView_CJMX != null
							&& quoteLimitTickPacket != null 
							&& quoteLimitTickPacket.getAnsDataObj() != null) {
						quoteLimitTickPacket.setCodeInfo(curStock.getCodeInfo());
						colligate_detailRightView_CJMX.setStock(curStock);
						colligate_detailRightView_CJMX.setTickData(quoteLimitTickPacket,curStock.getCodeInfo(), false);
						colligate_detailRightView_CJMX.postInvalidate();
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Only message 0x90 is handled. Its bundle carries the current price, change ratio, average
	 * price and amount, plus colors for the first two. In landscape it updates the title inside
	 * the colligate panel, otherwise the title in child 1. The average price and amount are passed
	 * with -1 as their color.
	 */
	public Handler MyHandler = new Handler() {
		public void handleMessage(Message msg) {	
			super.handleMessage(msg);
			if(msg.what == 0x90)
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Bundle bundle = msg.getData();
				quoteInfoTitle_lan.setText(bundle.getString("currPrice"), bundle.getInt("currPriceC"), bundle.getString("updownR"), bundle.getInt("updownRC"), bundle.getString("averagePrice"), -1, bundle.getString("currAmount"), -1);
			}else{
				Bundle bundle = msg.getData();
				quoteInfoTitle.setText(bundle.getString("currPrice"), bundle.getInt("currPriceC"), bundle.getString("updownR"), bundle.getInt("updownRC"), bundle.getString("averagePrice"), -1, bundle.getString("currAmount"), -1);
			}
		}
	};
	
	/**
	 * Opens a trade page for a tapped five-price row. Nothing happens in landscape or for a
	 * non-numeric price. Kind 16384, and kind 8192 unless the code type is 9729, only show a
	 * toast. Flag 1 and flag 2 take mirrored paths. Code type 9729 opens page "1-21-39" with the
	 * parsed price, after refusing a current session that is not a stock-type session. Code types
	 * whose high byte masks to 7168 (for example 0x1C05 & 0xFF00 = 0x1C00 = 7168) open "1-21-30-3"
	 * or "-4" without a price, and only when function "1-21-30" exists. Everything else goes to
	 * openTrade.
	 */
	private void detail2Trade(StockInfo curStock, String price, int flag) {
		Context context = getContext();
		final int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return;
		}
		if(curStock.getCodeType() != 9729 && curStock.getCodeInfo().getKind() == 8192) {
			StringUtils.showToast("不支持港股和期货交易");
			return;
		}
		
		if (curStock.getCodeInfo().getKind() == 16384) {
			StringUtils.showToast("不支持港股和期货交易");
			return;
		}

		if (StringUtils.isNumber(price)) {
			if (flag == 1) {
				if(curStock.getCodeType() == 9729){
					if((PASApplication.getInstance2().getDataStore().hasCurrentSession())){
						if(!(PASApplication.getInstance2().getDataStore().getCurrentSession().isStockType())){
							StringUtils.showToast("请切换到普通交易账号,再重新操作");
							return;
						}
					}
					// For code type 9729, flag 1 sends index 1 with trade_is_buy_key false. The
					// flag 2 branch below sends index 2 with true.
					Intent intentBuy = new Intent(); 
					intentBuy.putExtra("index", 1);
					intentBuy.putExtra("stock_key", curStock);
					intentBuy.putExtra("trade_is_buy_key", false);
					intentBuy.putExtra("stock_price_key", Double.parseDouble(price));
					PageNavigator.openPage(getContext(),"1-21-39",intentBuy);
				}else if((curStock.getCodeType()& 0xFF00) == 7168){
					if (PASApplication.getInstance2().getStockDataManager().findFunction("1-21-30") != null) {
						if((PASApplication.getInstance2().getDataStore().hasCurrentSession())){
							if(!(PASApplication.getInstance2().getDataStore().getCurrentSession().isStockType())){
								StringUtils.showToast("请切换到普通交易账号,再重新操作");
								return;
							}
						}
						// In this branch flag 1 sends the string index "1" with trade_is_buy_key
						// true, the reverse of the 9729 branch.
						Intent intentBuy = new Intent(); 
						intentBuy.putExtra("index", "1");
						intentBuy.putExtra("stock_key", curStock);
						intentBuy.putExtra("trade_is_buy_key", true);
						PageNavigator.openPage(getContext(),"1-21-30-3",intentBuy);
					}else {
						StringUtils.showToast("本版本暂不支持股转交易");
					}
				}else{
					PageNavigator.openTrade(getContext(),curStock,false,false,Double.valueOf(price));
				}
				
			} else if (flag == 2) {
				if(curStock.getCodeType() == 9729){
					if((PASApplication.getInstance2().getDataStore().hasCurrentSession())){
						if(!(PASApplication.getInstance2().getDataStore().getCurrentSession().isStockType())){
							StringUtils.showToast("请切换到普通交易账号,再重新操作");
							return;
						}
					}
					Intent intentBuy = new Intent(); 
					intentBuy.putExtra("index", 2);
					intentBuy.putExtra("stock_key", curStock);
					intentBuy.putExtra("trade_is_buy_key", true);
					intentBuy.putExtra("stock_price_key", Double.parseDouble(price));
					PageNavigator.openPage(getContext(),"1-21-39",intentBuy);
				}else if((curStock.getCodeType()& 0xFF00) == 7168){
					if (PASApplication.getInstance2().getStockDataManager().findFunction("1-21-30") != null) {
						if((PASApplication.getInstance2().getDataStore().hasCurrentSession())){
							if(!(PASApplication.getInstance2().getDataStore().getCurrentSession().isStockType())){
								StringUtils.showToast("请切换到普通交易账号,再重新操作");
								return;
							}
						}
						Intent intentBuy = new Intent(); 
						intentBuy.putExtra("index", "2");
						intentBuy.putExtra("stock_key", curStock);
						intentBuy.putExtra("trade_is_buy_key", false);
						PageNavigator.openPage(getContext(),"1-21-30-4",intentBuy);
					}else {
						StringUtils.showToast("本版本暂不支持股转交易");
					}
				}else{
					PageNavigator.openTrade(getContext(),curStock,true,false,Double.valueOf(price));
				}
				
			}
		}
	}
	
	/**
	 * Applied to the tick list when it exists. The value is also kept for the intent that opens
	 * the tick page for code type 9729.
	 */
	public void setHand(int hand) {
		if (colligate_detailRightView_CJMX != null) {
			colligate_detailRightView_CJMX.setHand(hand);
		}
		this.hand = hand;
	}
	
	/**
	 * Runs when a menu button becomes checked. Child 2 is removed first, then refilled with the
	 * intraday panel or the K-line view at the matching period. KLINE_SETTING adds no view itself:
	 * it refreshes the K-line and checks KLINE_DAY. KLINE_TIME and unknown ids leave child 2
	 * empty, because the minute periods come from the popup. mainActivity must already be set,
	 * since it is called on every check.
	 */
	private ScrollMenuOnCheckedListener klineMenuSelcetedListener = new ScrollMenuOnCheckedListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(getChildAt(2) != null)
				removeViewAt(2);
			if(titles == null || titles.isEmpty()) 
				return;
			
			HashMap<String, String> maps = new HashMap<String, String>();
			switch (checkedId) {
			case FENSHI:
				addView(colligateView, 2, params2);
				if(timeRBTN != null)
					timeRBTN.setText("分钟");
				maps.put("stockcode", curStock == null ? "" :curStock.getCode());
				EventTracker.onEvent(getContext(), "trend", "stock_detail", maps);
				break;
			case KLINE_DAY:
				addView(kline_mainView, 2 , params2);
				kline_mainView.selectPeriod(R.string.PeriodDay);
				if(timeRBTN != null)
					timeRBTN.setText("分钟");
				maps.put("stockcode", curStock == null ? "" :curStock.getCode());
				EventTracker.onEvent(getContext(), "daytrend", "stock_detail", maps);

				break;
			case KLINE_WEEK:
				addView(kline_mainView, 2 , params2);
				kline_mainView.selectPeriod(R.string.PeriodWeek);
				if(timeRBTN != null)
					timeRBTN.setText("分钟");
				maps.put("stockcode", curStock == null ? "" :curStock.getCode());
				EventTracker.onEvent(getContext(), "weektrend", "stock_detail", maps);
				break;
			case KLINE_MONTH:
				addView(kline_mainView, 2 , params2);
				kline_mainView.selectPeriod(R.string.PeriodMonth);
				if(timeRBTN != null)
					timeRBTN.setText("分钟");
				maps.put("stockcode", curStock == null ? "" :curStock.getCode());
				EventTracker.onEvent(getContext(), "monthtrend", "stock_detail", maps);
				break;
			case KLINE_SETTING:
				kline_mainView.refreshKline();
				menuBar.setChecked(KLINE_DAY);
				EventTracker.onEvent(getContext(), "StockDetailSetting ", "stock_detail");
				break;
			case KLINE_MIN_1:
				addView(kline_mainView, 2 , params2);
				kline_mainView.selectPeriod(R.string.Period1Minute);
				maps.put("stockcode", curStock == null ? "" :curStock.getCode());
				EventTracker.onEvent(getContext(), "fiveminutes", "stock_detail",maps);
				break;
			case KLINE_MIN_5:
				addView(kline_mainView, 2 , params2);
				kline_mainView.selectPeriod(R.string.Period5Minute);
				maps.put("stockcode", curStock == null ? "" :curStock.getCode());
				EventTracker.onEvent(getContext(), "fiveminutes", "stock_detail",maps);
				break;
			case KLINE_MIN_15:
				addView(kline_mainView, 2 , params2);
				kline_mainView.selectPeriod(R.string.Period15Minute);
				break;
			case KLINE_MIN_30:
				addView(kline_mainView, 2 , params2);
				kline_mainView.selectPeriod(R.string.Period30Minute);
				maps.put("stockcode", curStock == null ? "" :curStock.getCode());
				EventTracker.onEvent(getContext(), "thirtyminutes", "stock_detail",maps);
				break;
			case KLINE_MIN_60:
				addView(kline_mainView, 2 , params2);
				kline_mainView.selectPeriod(R.string.Period60Minute);
				break;
			default:
				break;
			}
			// Example: checking KLINE_SETTING (5) stores KLINE_DAY (1), and checking KLINE_TIME
			// (4) keeps the previous value, so a minute period picked from the popup survives.
			if(checkedId != KLINE_TIME) {
				if(checkedId == KLINE_SETTING) {
					currentCheckKline = KLINE_DAY;
				} else {
					currentCheckKline = checkedId;
				}
			}
			
			if(checkedId == FENSHI) {
				mainActivity.hintFuQuan();
				 
			} else {
				mainActivity.showFuQuan(curStock);
			}
		}
		
	};
	
	/**
	 * Call after an orientation change. It forces a height re-measure, passes the mode to the
	 * K-line, trend and menu views, and for futures stocks shows the landscape or portrait tick
	 * container. A tick tab that is currently shown gets a fresh request. Child 2 is then rebuilt
	 * from currentCheckKline. curStock must be set, because its code type is read here.
	 */
	public void setShowMode(int mode) {
		reMeasure = true;
		
		if (kline_mainView != null) {
			kline_mainView.onOrientationChanged(mode);
		}
		
		if (colligate_trendView != null) {
			colligate_trendView.setOrientation(mode);
		}
		
		if(menuBar != null)
			menuBar.setShowMode(mode);
		//处理用户横竖屏切换
		if(StringUtils.isFuturesMarket(curStock.getCodeType())){
			// In landscape, futures show the landscape container with the tick group as child 0
			// and reload ticks right away.
			if(mode == Configuration.ORIENTATION_LANDSCAPE){
				colligate_detailRightView_future.setVisibility(View.GONE);
				colligate_detailRightView_future_lan.setVisibility(View.VISIBLE);
				colligate_detailRightView_hsTab.setDisplayedChild(0);
				colligate_detailRightView_CJMX_Grp.setVisibility(View.VISIBLE);
				requestColligateTradeDetail();
			}else {
				colligate_detailRightView_future.setVisibility(View.VISIBLE);
				colligate_detailRightView_future_lan.setVisibility(View.GONE);
			}	
		}
		//处理用户竖屏切换明细页
		if(colligate_detailRightView_hsTab != null && colligate_detailRightView_hsTab.getChildCount()>0) {
			int index = colligate_detailRightView_hsTab.getDisplayedChild();
			if(index == 1){
				colligate_detailRightView_hsTab.setDisplayedChild(1);
				requestColligateTradeDetail();
			}
		}
		
		if(colligate_detailRightView_hsTab != null){
			colligate_detailRightView_hsTab.setDisplayedChild(colligate_detailRightView_hsTab.getDisplayedChild());
			}
		
		// Child 2 is rebuilt here, after the tab state above has been restored.
		if(getChildAt(2) != null)
			removeViewAt(2);
		switch (currentCheckKline) {
		case FENSHI:
			addView(colligateView, 2, params2);
			menuBar.setChecked(currentCheckKline);
			break;
		case KLINE_DAY:
			addView(kline_mainView, 2 , params);
			kline_mainView.selectPeriod(R.string.PeriodDay);
			menuBar.setChecked(currentCheckKline);
			break;
		case KLINE_WEEK:
			addView(kline_mainView, 2 , params);
			kline_mainView.selectPeriod(R.string.PeriodWeek);
			menuBar.setChecked(currentCheckKline);
			break;
		case KLINE_MONTH:
			addView(kline_mainView, 2 , params);
			kline_mainView.selectPeriod(R.string.PeriodMonth);
			menuBar.setChecked(currentCheckKline);
			break;
		case KLINE_MIN_1:
			// Landscape checks the minute period's own menu id. Portrait instead checks
			// KLINE_TIME, takes its RadioButton from the menu's radio group at that index, and
			// puts the short label back. Example: currentCheckKline 6 in portrait checks button 4
			// and labels it "1分".
			if(mode == Configuration.ORIENTATION_LANDSCAPE){
				addView(kline_mainView, 2 , params);
				kline_mainView.selectPeriod(R.string.Period1Minute);
				menuBar.setChecked(currentCheckKline);
				break;
			}else{
				menuBar.setChecked(KLINE_TIME);
				addView(kline_mainView, 2 , params);
				kline_mainView.selectPeriod(R.string.Period1Minute);
				timeRBTN = (RadioButton)menuBar.radioGroup.getChildAt(KLINE_TIME);
				if(timeRBTN != null){
					timeRBTN.setText("1分");
					timeRBTN.setChecked(true);
				}
			}
			currentCheckKline = KLINE_MIN_1;
			break;
		case KLINE_MIN_5:
			if(mode == Configuration.ORIENTATION_LANDSCAPE){
				addView(kline_mainView, 2 , params);
				kline_mainView.selectPeriod(R.string.Period5Minute);
				menuBar.setChecked(currentCheckKline);
				break;
			}else{
				menuBar.setChecked(KLINE_TIME);
				addView(kline_mainView, 2 , params);
				kline_mainView.selectPeriod(R.string.Period5Minute);
				timeRBTN = (RadioButton)menuBar.radioGroup.getChildAt(KLINE_TIME);
				if(timeRBTN != null){
					timeRBTN.setText("5分");
					timeRBTN.setChecked(true);
				}
			}
			currentCheckKline = KLINE_MIN_5;
			break;
		case KLINE_MIN_15:
			if(mode == Configuration.ORIENTATION_LANDSCAPE){
				addView(kline_mainView, 2 , params);
				kline_mainView.selectPeriod(R.string.Period15Minute);
				menuBar.setChecked(currentCheckKline);
				break;
			}else{
				menuBar.setChecked(KLINE_TIME);
				addView(kline_mainView, 2 , params);
				kline_mainView.selectPeriod(R.string.Period15Minute);
				timeRBTN = (RadioButton)menuBar.radioGroup.getChildAt(KLINE_TIME);
				if(timeRBTN != null){
					timeRBTN.setText("15分");
					timeRBTN.setChecked(true);
				}
			}
			currentCheckKline = KLINE_MIN_15;
			break;
		case KLINE_MIN_30:
			if(mode == Configuration.ORIENTATION_LANDSCAPE){
				addView(kline_mainView, 2 , params);
				kline_mainView.selectPeriod(R.string.Period30Minute);
				menuBar.setChecked(currentCheckKline);
				break;
			}else{
				menuBar.setChecked(KLINE_TIME);
				addView(kline_mainView, 2 , params);
				kline_mainView.selectPeriod(R.string.Period30Minute);
				timeRBTN = (RadioButton)menuBar.radioGroup.getChildAt(KLINE_TIME);
				if(timeRBTN != null){
					timeRBTN.setText("30分");
					timeRBTN.setChecked(true);
				}
			}
			currentCheckKline = KLINE_MIN_30;
			break;
		case KLINE_MIN_60:
			if(mode == Configuration.ORIENTATION_LANDSCAPE){
				addView(kline_mainView, 2 , params);
				kline_mainView.selectPeriod(R.string.Period60Minute);
				menuBar.setChecked(currentCheckKline);
				break;
			}else{
				menuBar.setChecked(KLINE_TIME);
				addView(kline_mainView, 2 , params);
				kline_mainView.selectPeriod(R.string.Period60Minute);
				timeRBTN = (RadioButton)menuBar.radioGroup.getChildAt(KLINE_TIME);
				if(timeRBTN != null){
					timeRBTN.setText("60分");
					timeRBTN.setChecked(true);
				}
			}
			currentCheckKline = KLINE_MIN_60;
			break;
		default:
			break;
		}
	}
	/**
	 * Runs the size fix only once per reMeasure request, by writing the height into the existing
	 * layout params, which must therefore be non-null. Landscape uses the screen height minus the
	 * head view's height and 3dp. Portrait uses 57% of the screen height, for example 1920 px ×
	 * 0.57 = 1094.4, truncated to 1094.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(reMeasure) {
			reMeasure = false;
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager mWm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			mWm.getDefaultDisplay().getMetrics(dm);
			int height = dm.heightPixels;
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				getLayoutParams().height = height - ColligateHeadView.headGeight - StringUtils.dip2px(3);
			} else {
              float h = height*0.57f ;
			  getLayoutParams().height = (int) h;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
