/*
 * Builds and drives a stock quote view: a price and detail row, a row of period tabs (分时, 日K, 周K,
 * 月K, 分钟 and a settings icon), and below them a minute chart host, a K-line host and a fragment
 * frame, with one host shown at a time. Tab clicks go through onClick and switchTo to
 * showSwitchType, which records switchType, swaps host visibility, sets the K-line period, moves
 * the single info fragment into the visible host and asks the owning StockChartFragment to send a
 * request. The 分钟 tab opens a popup of five minute periods whose tagged rows come back through
 * onClick. applyStockType and applyStockTypeWithOrientation switch between a portrait layout with
 * tabs and price row and a landscape layout with a middle switch bar. setHolder must be called
 * before switching, loading or clicking, because those paths use holder.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.storage.local.LocalStorage;
import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.ui.manager.DataManager;
import com.android.dazhihui.ui.model.stock.LargeTradeInfo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.FragmentDataTab;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.StockChartFragment.StockType;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingKlineIndicator;
import com.android.dazhihui.ui.widget.TabTextView;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView.DDEModel;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout.KLinePeriod;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.quotation.fragment.StockChartInfoFragment;
import com.wellebex.winner.pazq.ui.quotation.fragment.TradeQueueFragment;
import com.wellebex.winner.pazq.ui.quotation.widget.FloatingStockDetail;
import com.wellebex.winner.pazq.ui.quotation.widget.KChartDetailWidget;
import com.wellebex.winner.pazq.ui.quotation.widget.MinChartDetailWidget;
import com.wellebex.winner.pazq.ui.quotation.widget.MinChartMiddleView;
import com.wellebex.winner.pazq.ui.quotation.widget.StockChartDetailView;
import com.wellebex.winner.pazq.ui.quotation.widget.StockChartPriceView;
import com.wellebex.winner.pazq.ui.trade.FastTradePop;

import java.util.List;
import java.util.Vector;

/**
 * 行情容器<br>
 * 主要定义最新价、走势、K线、技术面、数据面这五个部分<br>
 * */
public class StockChartContainer extends FrameLayout implements View.OnClickListener, Runnable {

	public static final String[] analysisTabs = {"板块联动", "研报", "技术面", "数据面"};

	public static final String[] rankTabs = {"龙虎榜", "指数贡献"};

	/**
	 * The five tab choices plus MORE. switchByTab maps week K to TAB1, month K to TAB2 and the 分钟
	 * popup to TAB3. MORE opens the indicator settings screen; showSwitchType never stores it in
	 * switchType, but openFragment does.
	 */
	public enum SwitchType {
		MIN_CHART,
		KLINE_CHART,
		TAB1,
		TAB2,
		TAB3,
		MORE
	}

	/**共享的数据*/
	private BaseFragment currentFragment;
	/**
	 * Kept by initViews; showSwitchType starts the settings activity from it.
	 */
	private Context context;
	/**
	 * Owning fragment, null until setHolder. switchTo checks it, but onClick, loadStock,
	 * setDdeModel, applyPeriod and resetChartPosition use it without a check.
	 */
	private StockChartFragment holder;
	/**
	 * The stock now shown. loadStock sets it only when a different non-null object arrives, and
	 * clearStock resets it and sets it to null; getDataModel returns it.
	 */
	private StockVo stockVo;
	private LookFace lookFace = null;
	private Vector<View> topViews = new Vector<View>();
	private Vector<View> bottomViews = new Vector<View>();
	/**
	 * Holds tabRow and the landscape middle bar. Its id is the anchor that the three chart hosts
	 * are placed below.
	 */
	public LinearLayout tabContainer;

	/**共享的UI*/
	/**
	 * 最上面的大容器，用来存放价格容器、走势、K线、技术面、数据面
	 * */
	public LinearLayout mainLayout;

	public LinearLayout priceDetailRow; // 股价、涨幅和量比
	public FrameLayout priceFrame; // 定义这个对象主要用来控制priceDetailRow显示和隐藏的
	private StockChartPriceView priceView;
	private StockChartDetailView detailView;
	private View topDivider;
	private View middleDivider;
	private View bottomDivider;
	private LinearLayout tabRow; // 分时、日K、周K、月K和分钟的容器,任何股票都可能会出现这个容器
	private TabTextView minTab;
	private TabTextView dayKTab;
	private TabTextView weekKTab;
	private TabTextView monthKTab;
	private TabTextView minuteTab;
	private ImageView settingsIcon;

	/**
	 * Current tab selection, MIN_CHART by default. It drives the tab highlight in updateTabStyles,
	 * the result of getScroolView and the selection passed to the landscape middle bar.
	 */
	private SwitchType switchType = SwitchType.MIN_CHART;
	/**
	 * Last minute period picked from the popup, PERIOD_MIN_1 by default. It sets the 分钟 tab label
	 * in updatePeriodLabel and is passed to the landscape middle bar.
	 */
	private KLinePeriod klinePeriod = KLinePeriod.PERIOD_MIN_1;

	/**
	 * Tab colours start with the white palette; applyLookFace overwrites them and the fields below
	 * for the chosen look face.
	 */
	private int tabBgColor = ColorUtil.getColor(R.color.stock_chart_tab_bg_white);
	private int tabTextColor = ColorUtil.getColor(R.color.stock_chart_tab_text_color_white);
	private int tabSelectedTextColor = ColorUtil.getColor(R.color.stock_chart_tab_selected_text_color_white);
	private int tabHighlightColor = 0xff2e3036;
	private int tabItemBackground = R.drawable.minute_tab_bg;

	private int topViewColor = 0xff3a3a3b;
	private int bottomViewColor = 0xff373b52;
	private int dividerColor;

	private int periodTextColor = 0xffadadad;
	/**
	 * Order must match the KLinePeriod tags in buildPeriodPopup and the indexes in
	 * updatePeriodLabel: index 0 is PERIOD_MIN_1, 1 is MIN_5, 2 is MIN_15, 3 is MIN_30 and 4 is
	 * MIN_60.
	 */
	private String[] periodLabels = {"1分钟", "5分钟", "15分钟", "30分钟", "60分钟"};
	/**
	 * A new popup is built each time TAB3 is shown; onClick and the landscape branches dismiss it.
	 */
	private PopupWindow periodPopup;
	private LinearLayout periodMenuLayout;
	/**
	 * Field initializers run after the FrameLayout super constructor, so getResources already
	 * works here. Popup sizes are multiples of this unit: at 30px a row is 180 by 90 px.
	 */
	private int periodUnit = getResources().getDimensionPixelSize(R.dimen.dip10);

	/**
	 * 分时和K线容器的上边距
	 * */
	private int topMarginPx;

	/**
	 * 横屏时显示的中间切换栏
	 * */
	private MinChartMiddleView minChartMiddleView;
	public MinChartContainer minChartContainer;
	public KChartContainer kChartContainer;
	private FrameLayout fragmentContainer;
	private int dip1Px = getResources().getDimensionPixelSize(R.dimen.dip1);
	/**
	 * Height of the separators between popup rows; buildPeriodPopup also adds four of them into
	 * the popup height.
	 */
	private int dividerHeight = getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip00);
	/**
	 * initViews recomputes this from the global look face. It paints the dividers at build time
	 * and the popup separators.
	 */
	private int separatorColor = ColorUtil.getColor(R.color.c_ededed);
	/**
	 * Set only by applyLookFace and painted onto spacerView in applyThemeColors.
	 */
	private int spacerColor;

	private int popupArrowIcon = R.mipmap.icon_popup_arrow;
	/**
	 * showSwitchType picks the white or black variant from the global look face just before
	 * buildPeriodPopup reads it.
	 */
	private int popupBackground = R.drawable.stock_chart_popuwindow_bg_black;
	private KChartDetailWidget kChartDetailWidget;
	private MinChartDetailWidget minChartDetailWidget;

	/**
	 * Zero-height view between the top and middle dividers. It is painted spacerColor by
	 * applyThemeColors.
	 */
	private View spacerView;

	/**非共享的数据*/
	private PopupWindow detailPopup;
	/**
	 * Set to null whenever loadStock takes a new stock.
	 */
	private List<Object> cachedList;

	/**
	 * Latest large-trade info. It is kept so that an info fragment created later in
	 * attachInfoFragment starts with it.
	 */
	private LargeTradeInfo tradeInfo;

	/**非共享的UI*/
	private FrameLayout infoLayout;

	/** 数据缓存 **/
	private DataManager dataManager;

	/**
	 * Each constructor fetches the DataManager singleton and then builds the whole view tree, so
	 * inflation through any constructor gives the same children.
	 */
	public StockChartContainer(Context context) {
		super(context);
		this.dataManager = DataManager.getInstance();
		initViews(context);
	}

	public StockChartContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.dataManager = DataManager.getInstance();
		initViews(context);
	}

	public StockChartContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.dataManager = DataManager.getInstance();
		initViews(context);
	}

	private void initViews(Context context) {
		// Dividers are coloured at build time from the global look face; applyLookFace later
		// repaints the top and middle dividers with dividerColor.
		if (AppConfig.getInstance().getLookFace() == LookFace.WHITE) {
			separatorColor = ColorUtil.getColor(R.color.c_ededed);
		} else {
			separatorColor = ColorUtil.getColor(R.color.c_333746);
		}
		this.context = context;
		Resources res = getResources();
		topMarginPx = res.getDimensionPixelSize(R.dimen.dip5);
		setPadding(0, 0, 0, 0);

		LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainLayout = new LinearLayout(context); // 整个Fragment的最上层容器
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		addView(mainLayout, flp);

		// Relative layout under the price frame. From the top it holds topDivider, the zero-height
		// spacer, middleDivider, tabContainer and bottomDivider; the three chart hosts sit on top
		// of each other below tabContainer, and the two detail widgets start hidden.
		RelativeLayout mStcokBottom = new RelativeLayout(context);
		priceFrame = new FrameLayout(context);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				res.getDimensionPixelSize(com.gw.live.R.dimen.dip45));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		priceDetailRow = new LinearLayout(context);
		priceDetailRow.setOrientation(LinearLayout.HORIZONTAL);

		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				res.getDimensionPixelSize(com.gw.live.R.dimen.dip65));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// 设置最新价和买一的显示
		priceView = new StockChartPriceView(context);
		detailView = new StockChartDetailView(context);

		// Price view and detail view share the row by weights 2 to 5. After the 15dp left margin,
		// the price view gets two sevenths of the remaining width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 2);
		lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.margin_15dp);
		priceDetailRow.addView(priceView, lp);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 5);
		priceDetailRow.addView(detailView, lp1);
		priceFrame.addView(priceDetailRow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// The price frame is 65dp tall.
		mainLayout.addView(priceFrame, rlp1);
		mainLayout.addView(mStcokBottom, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		topDivider = new View(context);
		// RelativeLayout BELOW rules need view ids, so each anchor view gets its hashCode as its
		// id before the views placed under it are added.
		topDivider.setId(topDivider.hashCode());
		topDivider.setBackgroundColor(separatorColor);

		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				res.getDimensionPixelSize(com.gw.live.R.dimen.dip00));
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mStcokBottom.addView(topDivider, rlp2);

		spacerView = new View(context);
		spacerView.setId(spacerView.hashCode());
		spacerView.setBackgroundColor(0);

		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
		rlp3.addRule(RelativeLayout.BELOW, topDivider.getId());
		mStcokBottom.addView(spacerView, rlp3);

		middleDivider = new View(context);
		middleDivider.setId(middleDivider.hashCode());
		middleDivider.setBackgroundColor(separatorColor);

		RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				res.getDimensionPixelSize(com.gw.live.R.dimen.dip00));
		rlp4.addRule(RelativeLayout.BELOW, spacerView.getId());
		mStcokBottom.addView(middleDivider, rlp4);
		/**添加分时、日K、周K、月K、分钟这几个选项*/
		tabContainer = new LinearLayout(this.context);

		RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp5.addRule(RelativeLayout.BELOW, middleDivider.getId());
		// The chart hosts below use this same constant in their BELOW rules, so this id and those
		// rules must stay in step.
		tabContainer.setId(R.drawable.minute_tab_bg);
		rlp5.topMargin = 0;
		mStcokBottom.addView(tabContainer, rlp5);

		bottomDivider = new View(context);
		bottomDivider.setId(bottomDivider.hashCode());
		bottomDivider.setBackgroundColor(separatorColor);

		RelativeLayout.LayoutParams rlp6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				res.getDimensionPixelSize(com.gw.live.R.dimen.dip00));
		rlp6.addRule(RelativeLayout.BELOW, tabContainer.getId());
		mStcokBottom.addView(bottomDivider, rlp6);

		RelativeLayout.LayoutParams rlp7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				res.getDimensionPixelSize(com.gw.live.R.dimen.dip30));
		// 添加选项卡
		tabRow = new LinearLayout(context);
		tabRow.setPadding(0, 0, 0, 0);
		tabRow.setOrientation(LinearLayout.HORIZONTAL);
		tabRow.setGravity(Gravity.CENTER_VERTICAL);
		tabRow.setBackgroundColor(tabBgColor);

		rlp7.topMargin = 0;
		tabContainer.addView(tabRow, rlp7);

		// 添加五个文本选项和一个设置按钮

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		minTab = new TabTextView(context, null);
		// Clearing all paint flags would also clear anti-aliasing, so it is turned on again right
		// after.
		minTab.getPaint().setFlags(0);
		minTab.getPaint().setAntiAlias(true);
		minTab.setGravity(Gravity.CENTER);
		minTab.setTextSize(15);
		minTab.setTextColor(tabTextColor);
		minTab.setText("分时");
		minTab.setBackgroundColor(0);
		minTab.setOnClickListener(this);
		tabRow.addView(minTab, llp);

		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		dayKTab = new TabTextView(context, null);
		dayKTab.setGravity(Gravity.CENTER);
		dayKTab.setTextSize(15);
		dayKTab.setTextColor(tabTextColor);
		dayKTab.setText("日K");
		dayKTab.setOnClickListener(this);
		dayKTab.setBackgroundColor(0);
		tabRow.addView(dayKTab, llp1);

		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		weekKTab = new TabTextView(context, null);
		weekKTab.setGravity(Gravity.CENTER);
		weekKTab.setTextSize(15);
		weekKTab.setTextColor(tabTextColor);
		weekKTab.setText("周K");
		weekKTab.setOnClickListener(this);
		weekKTab.setBackgroundColor(0);
		tabRow.addView(weekKTab, llp2);

		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		monthKTab = new TabTextView(context, null);
		monthKTab.setGravity(Gravity.CENTER);
		monthKTab.setTextSize(15);
		monthKTab.setTextColor(tabTextColor);
		monthKTab.setText("月K");
		monthKTab.setOnClickListener(this);
		monthKTab.setBackgroundColor(0);
		tabRow.addView(monthKTab, llp3);

		LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		minuteTab = new TabTextView(context, null);
		minuteTab.setGravity(Gravity.CENTER);
		minuteTab.setTextSize(15);
		minuteTab.setTextColor(tabTextColor);
		minuteTab.setText("分钟");
		minuteTab.setOnClickListener(this);
		minuteTab.setBackgroundColor(0);
		tabRow.addView(minuteTab, llp4);
		LinearLayout.LayoutParams llp5=new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
		settingsIcon = new ImageView(context);
		settingsIcon.setImageResource(R.mipmap.icon_settings);
		settingsIcon.setOnClickListener(this);
		settingsIcon.setBackgroundColor(0);
		tabRow.addView(settingsIcon, llp5);

		// 添加横屏时的中间切换栏
		minChartMiddleView = new MinChartMiddleView(context);
		minChartMiddleView.setVisibility(GONE);
		minChartMiddleView.setId(minChartMiddleView.hashCode());
		minChartMiddleView.setHolder(this);

		RelativeLayout.LayoutParams rlp8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				res.getDimensionPixelSize(com.gw.live.R.dimen.dip35));
		tabContainer.addView(minChartMiddleView, rlp8);

		// The minute chart host is visible first, the K-line host is INVISIBLE so it still takes
		// part in layout, and the fragment frame is visible but empty until openFragment adds a
		// fragment.
		minChartContainer = new MinChartContainer(context);
		minChartContainer.setId(minChartContainer.hashCode());
		minChartContainer.setHolder(this);

		RelativeLayout.LayoutParams rlp9 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Both chart hosts get a 5dp top gap under the tabs; the fragment frame does not.
		rlp9.topMargin = topMarginPx;
		rlp9.addRule(RelativeLayout.BELOW, R.drawable.minute_tab_bg);
		mStcokBottom.addView(minChartContainer, rlp9);

		kChartContainer = new KChartContainer(context);
		kChartContainer.setHolder(this);
		kChartContainer.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams rlp10 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rlp10.topMargin = topMarginPx;
		rlp10.addRule(RelativeLayout.BELOW, R.drawable.minute_tab_bg);
		mStcokBottom.addView(kChartContainer, rlp10);

		fragmentContainer = new FrameLayout(context);
		fragmentContainer.setId(fragmentContainer.hashCode());
		fragmentContainer.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams rlp11 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rlp11.addRule(RelativeLayout.BELOW, R.drawable.minute_tab_bg);
		mStcokBottom.addView(fragmentContainer, rlp11);

		// Stays hidden until setKChartDetailViewVisible(true).
		kChartDetailWidget = new KChartDetailWidget(context);
		kChartDetailWidget.setVisibility(View.GONE);

		RelativeLayout.LayoutParams rlp12 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				res.getDimensionPixelSize(com.gw.live.R.dimen.dip45));
		rlp12.addRule(RelativeLayout.BELOW, priceDetailRow.getId());
		mStcokBottom.addView(kChartDetailWidget, rlp12);
		kChartDetailWidget.setHolder(this);

		// Placed at 45dp under the middle divider at first; setMinChartDetailViewVisible replaces
		// these layout params with 35dp ones when it shows the widget.
		minChartDetailWidget = new MinChartDetailWidget(context);
		minChartDetailWidget.setVisibility(View.GONE);

		RelativeLayout.LayoutParams rlp13 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				res.getDimensionPixelSize(com.gw.live.R.dimen.dip45));

		rlp13.addRule(RelativeLayout.BELOW, middleDivider.getId());
		mStcokBottom.addView(minChartDetailWidget, rlp13);
		minChartDetailWidget.setHolder(this);

		// No stock is loaded yet, so stockVo is still null here.
		priceView.setData(getDataModel());
		detailView.setOnClickListener(this);

		// The stockType field is already NONE here because field initializers run before the
		// constructor body, and reset forces the branch. The NONE case hides mainLayout. In
		// portrait the orientation block shows tabRow and priceFrame again, but they stay inside
		// the hidden mainLayout until a real type is applied.
		applyStockType(stockType, true);
		// Called last because it repaints every child built above.
		setLookFace(AppConfig.getInstance().getLookFace());
	}

	/**
	 * Stores the info so that a fragment attached later receives it, and passes it at once to an
	 * existing info fragment and to its trade queue child.
	 */
	public void setTradeInfo(LargeTradeInfo largeTradeInfo) {
		this.tradeInfo = largeTradeInfo;
		if (infoFragment != null) {
			infoFragment.setLargeTradeInfo(largeTradeInfo);
			TradeQueueFragment tradeQueueFragment = infoFragment.getTradeQueueFragment();
			if (tradeQueueFragment != null) {
				tradeQueueFragment.setLargeTradeInfo(largeTradeInfo);
			}
		}
	}

	public StockChartInfoFragment getStockChartInfoFragment() {
		return infoFragment;
	}

	/** 刷新数据**/
	public void refreshData() {
		minChartContainer.updateData();
		kChartContainer.updateData();
		detailView.setStockVo(stockVo);
		priceView.setData(getDataModel());
	}

	/** 清除数据**/
	public void clearDetail() {
		priceView.resetData();
		detailView.reset();
	}

	private StockType stockType = StockType.NONE;

	/**
	 * 设置当前Stock的类型<br>
	 * */
	public void applyStockType(StockType type, boolean reset) {

		if (stockType != type || reset) {
			stockType = type;
			tabRow.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.VISIBLE);
			priceDetailRow.setVisibility(View.VISIBLE);
			// 设置最新价，买卖的那一块容器
			switch (type) {
				case STOCK: {
					tabRow.setVisibility(View.VISIBLE);
					mainLayout.setVisibility(View.VISIBLE);
					refreshData();
					break;
				}
				case STOCKH: {
					tabRow.setVisibility(View.VISIBLE);
					mainLayout.setVisibility(View.VISIBLE);
					refreshData();
					break;
				}
				case FUND: {
					tabRow.setVisibility(View.VISIBLE);
					mainLayout.setVisibility(View.VISIBLE);
					refreshData();
					break;
				}
				case INDEX: {
					tabRow.setVisibility(View.VISIBLE);
					mainLayout.setVisibility(View.VISIBLE);
					refreshData();
					break;
				}

				case OTHERS: {
					tabRow.setVisibility(View.VISIBLE);
					mainLayout.setVisibility(View.VISIBLE);
					refreshData();
					break;
				}
				case NONE: {
					tabRow.setVisibility(View.GONE);
					mainLayout.setVisibility(View.GONE);
					priceFrame.setVisibility(View.GONE);

					break;
				}
				case STOCK_HK: {
					tabRow.setVisibility(View.VISIBLE);
					mainLayout.setVisibility(View.VISIBLE);
					refreshData();
					break;
				}
				default:
					break;
			}
			// Portrait copies the exright choice from the volume list back into the center view,
			// and landscape copies it the other way, so the choice carries across rotations.
			// Portrait also shows tabs, price frame and info layout and resets tab texts.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				kChartContainer.getVolListWidget().setVisibility(View.GONE);
				kChartContainer.getParamSwitchBtn().setClickable(true);
				kChartContainer.getKChartCenterView().setExrightStatus(kChartContainer.getVolListWidget().getExrightSelectIndex());
				kChartContainer.getKChartCenterView().updateExrightVisibility(true);
				minChartContainer.getmBottomView().setVisibility(View.VISIBLE);
				tabRow.setVisibility(View.VISIBLE);
				minChartMiddleView.setVisibility(GONE);
				priceFrame.setVisibility(View.VISIBLE);
				if (infoLayout != null) {
					infoLayout.setVisibility(View.VISIBLE);
				}
				minChartContainer.getmBottomView().setVisibility(View.VISIBLE);

				//会切换顶部的textView
				updateTabTexts();

			} else {

				// Landscape hides tabs, price frame and info layout, scrolls the volume list to
				// its top, selects the current index model, shows the middle bar with the stored
				// switchType and period, and dismisses the quick-trade popup and the period popup.
				kChartContainer.getVolListWidget().setVisibility(View.VISIBLE);
				kChartContainer.getVolListWidget().updateExRightState(kChartContainer.getKChartCenterView().getExrightIndex(), kChartContainer.getKChartCenterView().getExrightTv().getVisibility());
				kChartContainer.getKChartCenterView().updateExrightVisibility(false);
				kChartContainer.getParamSwitchBtn().setClickable(false);
				kChartContainer.getVolListWidget().getListView().scrollTo(0, 0);
				kChartContainer.getVolListWidget().selectParam(kChartContainer.getIndexModel());
				minChartContainer.getmBottomView().setVisibility(View.GONE);
				tabRow.setVisibility(View.GONE);
				minChartMiddleView.setVisibility(View.VISIBLE);
				minChartMiddleView.selectSwitch(switchType, klinePeriod);
				priceFrame.setVisibility(GONE);
				if (infoLayout != null) {
					infoLayout.setVisibility(GONE);
				}
				minChartContainer.getmBottomView().setVisibility(View.GONE);
				FastTradePop.getInstance().dismiss();
				if (periodPopup != null && periodPopup.isShowing())
					periodPopup.dismiss();
			}
		}
	}

	/**
	 * The type handling is the same as in applyStockType, but the orientation block below runs on
	 * every call. A same-type call after rotation still lays the view out for the new orientation
	 * and also swaps the param switch button background.
	 */
	public void applyStockTypeWithOrientation(StockType type, boolean reset) {

		if (stockType != type || reset) {
			stockType = type;
			tabRow.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.VISIBLE);
			priceDetailRow.setVisibility(View.VISIBLE);
			// 设置最新价，买卖的那一块容器
			switch (type) {
				case STOCK: {
					tabRow.setVisibility(View.VISIBLE);
					mainLayout.setVisibility(View.VISIBLE);
					refreshData();
					break;
				}
				case STOCKH: {
					tabRow.setVisibility(View.VISIBLE);
					mainLayout.setVisibility(View.VISIBLE);
					refreshData();
					break;
				}
				case FUND: {
					tabRow.setVisibility(View.VISIBLE);
					mainLayout.setVisibility(View.VISIBLE);
					refreshData();
					break;
				}
				case INDEX: {
					tabRow.setVisibility(View.VISIBLE);
					mainLayout.setVisibility(View.VISIBLE);
					refreshData();
					break;
				}

				case OTHERS: {
					tabRow.setVisibility(View.VISIBLE);
					mainLayout.setVisibility(View.VISIBLE);
					refreshData();
					break;
				}
				case NONE: {
					tabRow.setVisibility(View.GONE);
					mainLayout.setVisibility(View.GONE);
					priceFrame.setVisibility(View.GONE);

					break;
				}
				case STOCK_HK: {
					tabRow.setVisibility(View.VISIBLE);
					mainLayout.setVisibility(View.VISIBLE);
					refreshData();
					break;
				}
				default:
					break;
			}
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			kChartContainer.getVolListWidget().setVisibility(View.GONE);
			kChartContainer.getParamSwitchBtn().setClickable(true);
			kChartContainer.getParamSwitchBtn().setBackgroundResource(com.pingan.anydoor.R.drawable.weixin_circle_share_disable);
			kChartContainer.getKChartCenterView().setExrightStatus(kChartContainer.getVolListWidget().getExrightSelectIndex());
			kChartContainer.getKChartCenterView().updateExrightVisibility(true);
			minChartContainer.getmBottomView().setVisibility(View.VISIBLE);
			tabRow.setVisibility(View.VISIBLE);
			minChartMiddleView.setVisibility(GONE);
			priceFrame.setVisibility(View.VISIBLE);
			if (infoLayout != null) {
				infoLayout.setVisibility(View.VISIBLE);
			}
			minChartContainer.getmBottomView().setVisibility(View.VISIBLE);

			//会切换顶部的textView
			updateTabTexts();
			// updateTabTexts resets the 分钟 label, so the chosen minute period label is written
			// back when TAB3 is current.
			if (switchType == SwitchType.TAB3) {
				updatePeriodLabel();
			}
		} else {

			kChartContainer.getVolListWidget().setVisibility(View.VISIBLE);
			kChartContainer.getVolListWidget().updateExRightState(kChartContainer.getKChartCenterView().getExrightIndex(), kChartContainer.getKChartCenterView().getExrightTv().getVisibility());
			kChartContainer.getKChartCenterView().updateExrightVisibility(false);
			kChartContainer.getParamSwitchBtn().setClickable(false);
			// Landscape clears the param switch background that the portrait branch set.
			kChartContainer.getParamSwitchBtn().setBackgroundDrawable(null);
			kChartContainer.getVolListWidget().getListView().scrollTo(0, 0);
			kChartContainer.getVolListWidget().selectParam(kChartContainer.getIndexModel());
			minChartContainer.getmBottomView().setVisibility(View.GONE);
			tabRow.setVisibility(View.GONE);
			minChartMiddleView.setVisibility(View.VISIBLE);
			minChartMiddleView.selectSwitch(switchType, klinePeriod);
			priceFrame.setVisibility(GONE);
			if (infoLayout != null) {
				infoLayout.setVisibility(GONE);
			}
			minChartContainer.getmBottomView().setVisibility(View.GONE);
			FastTradePop.getInstance().dismiss();
			if (periodPopup != null && periodPopup.isShowing())
				periodPopup.dismiss();

		}
	}

	/**
	 * 获取Stock的类型<br>
	 * */
	public StockType getStockType() {
		return this.stockType;
	}

	/**
	 * 设置当前页<br>
	 * */
	public void setCurrentPageIndex(int pageIndex) {
		// Maps the page type held by DataManager for this index to a StockType. The call passes
		// reset false, so a page of the same type changes nothing.
		StockType type = PriceFormatter.toStockType(dataManager.getPageType(pageIndex));
		applyStockType(type, false);
	}

	private void switchByTab(View v) {
		// Matches by view identity: minTab to MIN_CHART, dayKTab to KLINE_CHART, weekKTab to TAB1,
		// monthKTab to TAB2, minuteTab to TAB3 and settingsIcon to MORE.
		if (v == minTab)
			switchTo(SwitchType.MIN_CHART);
		else if (v == dayKTab)
			switchTo(SwitchType.KLINE_CHART);
		else if (v == weekKTab)
			switchTo(SwitchType.TAB1);
		else if (v == monthKTab)
			switchTo(SwitchType.TAB2);
		else if (v == minuteTab)
			switchTo(SwitchType.TAB3);
		else if (v == settingsIcon)
			switchTo(SwitchType.MORE);
	}

	/**
	 * Tab views are matched by identity first. MinChartContainerTop clicks go to the holder,
	 * detailView toggles the floating detail, and any other TextView counts only when it carries a
	 * KLinePeriod tag, which is true of the popup rows.
	 */
	@Override
	public void onClick(View v) {

		if (v == minTab || v == dayKTab || v == weekKTab || v == monthKTab || v == minuteTab || v == settingsIcon)
			switchByTab(v);
		else if (v instanceof MinChartContainerTop)
			holder.onClick(v);
		else if (v == detailView) {
			//弹出详细信息浮动层
			if (floatingDetail == null) {
				// Created on the first tap with the holder's activity and reused afterwards. The
				// dismiss listener is set again on every tap and marks the detail view closed.
				floatingDetail = new FloatingStockDetail(holder.getActivity());
			}
			floatingDetail.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					detailView.setIsOpen(false);
				}
			});
			floatingDetail.setStockVo(stockVo);
			// A tap while the detail is showing closes it; the dismiss listener then clears the
			// open state.
			if (floatingDetail.isShowing()) {
				//已经展示了，关闭
				floatingDetail.dismiss();
			} else {
				floatingDetail.show(detailView);
				detailView.setIsOpen(true); //状态设置为打开
				EventTracker.onEvent(getContext(), "floating", "stock_detail");
			}
		} else if (v instanceof TextView) {
			// Popup rows carry their period in tag_first and their label in tag_second (see
			// buildPeriodPopup). switchType is already TAB3 from showSwitchType, so only the
			// K-line host, the period and the tab label change here.
			if (v.getTag(R.id.tag_first) != null && v.getTag(R.id.tag_first) instanceof KLinePeriod) {
				showKChart();
				klinePeriod = (KLinePeriod) v.getTag(R.id.tag_first);
				kChartContainer.setPeriod(klinePeriod);
				String text = (String) v.getTag(R.id.tag_second);
				minuteTab.setText(text);
				if (periodPopup.isShowing())
					periodPopup.dismiss();
				String eventId = "";
				if (klinePeriod == KLinePeriod.PERIOD_MIN_1) {
					eventId = "oneminute";
				} else if (klinePeriod == KLinePeriod.PERIOD_MIN_5) {
					eventId = "fiveminutes";
				} else if (klinePeriod == KLinePeriod.PERIOD_MIN_15) {
					eventId = "fifteenminutes";
				} else if (klinePeriod == KLinePeriod.PERIOD_MIN_30) {
					eventId = "thirtyminutes";
				} else if (klinePeriod == KLinePeriod.PERIOD_MIN_60) {
					eventId = "sixtyminutes";
				}

				EventTracker.onEvent(getContext(), eventId, "stock_detail");
			}
		}

	}

	/**
	 * Hides the minute host and the fragment frame, shows and refreshes the K-line host, and moves
	 * the info fragment into its info layout.
	 */
	public void showKChart() {
		minChartContainer.setVisibility(View.GONE);
		fragmentContainer.setVisibility(GONE);
		kChartContainer.setVisibility(View.VISIBLE);
		kChartContainer.refresh(true);
		attachInfoFragment(kChartContainer.getStockChartInfoLayout());
	}

	/**
	 * Restyles the tabs, then labels the 分钟 tab from klinePeriod. For example PERIOD_MIN_15 gives
	 * index 2, "15分钟"; a period outside the five minute periods keeps the fallback "1分钟".
	 */
	public void updatePeriodLabel() {
		updateTabStyles();
		String label = periodLabels[0];
		if (klinePeriod == KLinePeriod.PERIOD_MIN_1)
			label = periodLabels[0];
		else if (klinePeriod == KLinePeriod.PERIOD_MIN_5)
			label = periodLabels[1];
		else if (klinePeriod == KLinePeriod.PERIOD_MIN_15)
			label = periodLabels[2];
		else if (klinePeriod == KLinePeriod.PERIOD_MIN_30)
			label = periodLabels[3];
		else if (klinePeriod == KLinePeriod.PERIOD_MIN_60)
			label = periodLabels[4];
		minuteTab.setText(label);
	}

	public MinChartContainer getMinChartContainer() {
		return this.minChartContainer;
	}

	public KChartContainer getKChartContainer() {
		return this.kChartContainer;
	}

	/**
	 * MIN_CHART returns the minute host's scroll view and the four K-line selections return the
	 * K-line host's. MORE returns the opened fragment's content view, or null when none has been
	 * opened.
	 */
	public View getScroolView() {
		if (switchType == SwitchType.MIN_CHART) {
			return minChartContainer.getmScoolView();
		} else if (switchType == SwitchType.KLINE_CHART || switchType == SwitchType.TAB1 || switchType == SwitchType.TAB2 || switchType == SwitchType.TAB3) {
			return kChartContainer.getmScrollView();
		} else {
			return currentFragment == null ? null : currentFragment.getContentView();
		}
	}

	/**
	 * 刷新分时图
	 */
	public void refreshMinChart() {
		if (stockType == StockType.OTHERS) {
		} else if (stockType == StockType.STOCK_HK) {
		}
		minChartContainer.refreshChart();
	}

	public void resetMinChart() {
		this.minChartContainer.resetChart();
	}

	/**
	 * 设置分时图类型
	 */
	public void setMinChartType(int type) {
		minChartContainer.setChartType(type);
	}

	/**
	 * 刷新分时图上浮窗的数据
	 */
	public void updateMinDetail() {
		minChartDetailWidget.setStockVo(stockVo);
	}

	/**
	 * 切换分时、日K、周K、月K、分钟或更多
	 */
	public void switchTo(SwitchType type) {
		// Does nothing until the holder has an activity.
		if (holder == null || holder.getActivity() == null)
			return;

		// TAB3 is always shown again, so a second tap on 分钟 reopens the popup. Other types are
		// shown only when they differ from the current one, when the current one is MORE, or when
		// the current one is TAB2 for a futures code. The last case holds because && binds tighter
		// than ||.
		if (type == SwitchType.TAB3) {
			showSwitchType(SwitchType.TAB3);
		} else if (switchType != type || switchType == SwitchType.MORE || switchType == SwitchType.TAB2 && DebugLog.isFuturesCode(stockVo.getStockCode())) {
			showSwitchType(type);
		}
		// This checks the stored switchType, not type. Because showSwitchType never stores MORE, a
		// settings tap still sends a request unless openFragment had set MORE. Only the container
		// the holder reports as current sends a request.
		if (switchType != SwitchType.MORE) {
			if (this == holder.getCurrentContainer()) {
				holder.sendRequest();
			}
		}

	}

	/**
	 * setDdeModel, applyPeriod and resetChartPosition forward to the holder and need setHolder
	 * first.
	 */
	public void setDdeModel(DDEModel model) {
		holder.setDdeModel(model);
	}

	public void applyPeriod(KLinePeriod period) {
		holder.setPeriod(period);
	}

	/**刷新界面*/
	public void requestRefresh() {
		// Acts only while a stock is loaded: it marks the stock visible and asks the holder to
		// refresh.
		if (stockVo != null) {
			stockVo.setVisible(true);
			holder.refresh();
		}
	}

	public void resetChartPosition(boolean resetPosition) {
		holder.resetPosition(resetPosition);
	}

	public void setHolder(StockChartFragment container) {
		this.holder = container;
	}

	public StockChartFragment getHolder() {
		return holder;
	}

	public SwitchType getSwitchType() {
		return switchType;
	}

	/**
	 * Changes only the field; tab colours and the visible host stay as they are until something
	 * restyles them.
	 */
	public void setmSwitchType(SwitchType mSwitchType) {
		this.switchType = mSwitchType;
	}

	public KLinePeriod getmPeriod() {
		return klinePeriod;
	}

	public void setmPeriod(KLinePeriod period) {
		this.klinePeriod = period;
	}

	/**
	 * Lets the container be posted as a Runnable. It asks the holder to refresh when one is set.
	 */
	@Override
	public void run() {
		if (holder != null) {
			holder.onRefresh();
		}
	}

	public StockVo getDataModel() {
		return stockVo;
	}

	/**
	 * Returns the holder's stock, which need not be the same object as stockVo.
	 */
	public StockVo getCurrentStockVo() {
		return holder.getCurrentStockVo();
	}

	/**
	 * Casts the holder's activity to StockChartScreen to enable rotation, so the holder must be
	 * attached to that screen.
	 */
	public void loadStock(StockVo stockVo, boolean isFirstLoad) {
		((StockChartScreen) holder.getActivity()).setEnableOrientatin(true);
		// The comparison is by reference, so a new object for the same stock still reloads. A
		// reload records the stock in search history, fills the bundle with code, name, type and
		// market, refreshes the views unless this is the first load, and drops the cached list and
		// detail popup.
		if (stockVo != null && this.stockVo != stockVo) { //如果跟现在的股票对象不一样才加载
			this.stockVo = stockVo;
			DataManager.getInstance().getSearchHistory().add(this.stockVo.getStockCode(), this.stockVo.getStockName(), this.stockVo.getStockType());

			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putString("code", stockVo.getStockCode());
			bundle.putString("name", stockVo.getStockName());
			bundle.putInt("type", stockVo.getStockType());
			bundle.putInt("market_type", stockVo.getMarketCode());
			if (!isFirstLoad)
				refreshData();

			if (stockType == StockType.OTHERS) {
			} else if (stockType == StockType.STOCK_HK) {
			}
			cachedList = null;
			detailPopup = null;
		}
		// Runs even when the stock is unchanged: it resets tab texts, restores the minute period
		// label while TAB3 is selected, and resets the trade volume view.
		updateTabTexts();
		if (switchType == SwitchType.TAB3) {
			updatePeriodLabel();
		}
		minChartContainer.getTradeVolumnView().reset();
	}

	/**股票变化时更新信息面板*/
	public void updateInfoFragment(StockVo tmpStockVo) {
		// A null stock is ignored; otherwise the info fragment is updated only when it reports
		// that the stock changed.
		if (tmpStockVo != null) {
			if (bundle == null) {
				bundle = new Bundle();
			}

			if (infoFragment != null && infoFragment.isStockChanged(tmpStockVo)) {
				infoFragment.updateStock(tmpStockVo);
			}
		}
	}

	/**清除股票数据*/
	public void clearStock() {
		// Resets and drops the stock, clears both chart hosts and returns to the minute chart.
		// When MIN_CHART is already selected, switchTo only sends a request and does not rebuild
		// the view.
		if (this.stockVo != null) {
			this.stockVo.resetAll();
			stockVo = null;
		}
		minChartContainer.clearData();
		kChartContainer.clearData();
		//默认
		switchTo(SwitchType.MIN_CHART);
	}

	/**读取本地记录的默认切换设置*/
	public void selectDefaultTab(int time) {
		if (stockVo != null) {
			int stockType = stockVo.getStockType();
			int mStockMarket = stockVo.getMarketCode();
			String stockCode = stockVo.getStockCode();
			// The stored setting is keyed by stock code: code 600000 reads the int under
			// "DL600000", with 0 when nothing is stored.
			String key = "DL" + stockCode;
			LocalStorage mdb = LocalStorage.getInstance();
			int val = mdb.getInt(key, 0);
			mdb.close();
			if (val != time &&
					stockType != 2 &&
					stockType != 10 &&
					stockType != 11) {

				if (stockType == 0) {
					if (mStockMarket == 4) {
						TabTextView tab = monthKTab;
					} else if (DebugLog.isFuturesCode(stockCode)) {
						TabTextView tab = monthKTab;
					}
				} else {
					TabTextView tab = weekKTab;
				}
			}
		}
	}

	/**
	 * Acts only when a stock is loaded and tabRow is visible. It restores the default labels (the
	 * 分钟 tab included), sets the minute tab's triangle and registers the click listeners again.
	 */
	private void updateTabTexts() {
		if (stockVo != null) {
			if (tabRow.getVisibility() == View.VISIBLE) {
				minTab.setText("分时");
				minTab.setVisibility(View.VISIBLE);
				dayKTab.setText("日K");
				dayKTab.setVisibility(View.VISIBLE);


				weekKTab.setText("周K");
				weekKTab.setVisibility(View.VISIBLE);

				monthKTab.setText("月K");
				monthKTab.setVisibility(View.VISIBLE);

				minuteTab.setText("分钟");
				minuteTab.setVisibility(View.VISIBLE);
				minuteTab.setTriangle(4);


				settingsIcon.setImageResource(R.mipmap.icon_settings);
				settingsIcon.setVisibility(View.VISIBLE);

				dayKTab.setOnClickListener(this);
				minTab.setOnClickListener(this);
				weekKTab.setOnClickListener(this);
				monthKTab.setOnClickListener(this);
				minuteTab.setOnClickListener(this);
				settingsIcon.setOnClickListener(this);

			}
		}
	}


	public void setKChartDetailViewVisible(boolean value) {
		// Refreshes the widget's data before showing it, so it never appears with stale values.
		if (value) {
			kChartDetailWidget.refreshData();
			kChartDetailWidget.setVisibility(View.VISIBLE);
			kChartDetailWidget.invalidate();
		}
		else {
			kChartDetailWidget.setVisibility(View.GONE);
		}
	}

	/**
	 * When the widget is currently hidden, it gets new 35dp layout params before the toggle. The
	 * non-OTHERS branch also requests a new layout.
	 */
	public void setMinChartDetailViewVisible(boolean value) {
		if (stockType == StockType.OTHERS) {
			if (minChartDetailWidget.getVisibility() == View.GONE) {
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip35));
				rlp.addRule(RelativeLayout.BELOW, priceDetailRow.getId());
				minChartDetailWidget.setLayoutParams(rlp);
			}

			if (value) {
				minChartDetailWidget.setVisibility(View.VISIBLE);
			} else {
				minChartDetailWidget.setVisibility(View.GONE);
			}

		} else {
			if (minChartDetailWidget.getVisibility() == View.GONE) {
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip35));
				rlp.addRule(RelativeLayout.BELOW, priceDetailRow.getId());
				minChartDetailWidget.setLayoutParams(rlp);
				minChartDetailWidget.requestLayout();
			}

			if (value) {
				minChartDetailWidget.setVisibility(View.VISIBLE);
			} else {
				minChartDetailWidget.setVisibility(GONE);
			}
		}
	}

	/**刷新K线详情*/
	public void refreshKDetail() {
		kChartDetailWidget.refreshData();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			kChartDetailWidget.refreshData();
		}
	}

	public boolean getLevel2Limit() {
		return AccountUtil.isLevel2User();
	}

	public BaseFragment getCurrentFragment() {
		return currentFragment;
	}

	/**
	 *
	 * @param fragmentClass 要新添加的界面
	 * @param arg 要传递的参数
	 * @param tag 界面的tag
	 */
	public void openFragment(Class<? extends BaseFragment> fragmentClass, Bundle arg, int tag) {
		// Instantiates the class with arg as arguments and also hands arg over through setBundle.
		BaseFragment fragment = (BaseFragment) Fragment.instantiate(getContext(), fragmentClass.getName(), arg);
		fragment.setBundle(arg);
		// Any fragment already added under the same tag, for example "3" for tag 3, is removed,
		// while the previously current fragment is only hidden.
		Fragment oldFrament = getHolder().getActivity().getSupportFragmentManager().findFragmentByTag(String.valueOf(tag));
		FragmentTransaction ft = getHolder().getActivity().getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		if (oldFrament != null) {
			ft.remove(oldFrament);
		}
		// Both chart hosts are hidden and switchType becomes MORE, so getScroolView returns this
		// fragment's content view and switchTo will show the next tab even when it matches the
		// earlier one.
		currentFragment = fragment;
		minChartContainer.setVisibility(View.GONE);
		kChartContainer.setVisibility(View.GONE);
		switchType = SwitchType.MORE;
		fragmentContainer.setVisibility(View.VISIBLE);

		if (currentFragment instanceof FragmentDataTab) {
			((FragmentDataTab) currentFragment).setContainer(this);
		}
		ft.add(fragmentContainer.getId(), fragment, String.valueOf(tag));
		// Uses the activity's support fragment manager, unlike the info fragment, which lives in
		// the holder's child manager. commitAllowingStateLoss avoids the exception a normal commit
		// throws after the state has been saved.
		ft.commitAllowingStateLoss();
	}

	private void buildPeriodPopup(Context context) {
		Resources res = getResources();
		int dip12 = res.getDimensionPixelSize(R.dimen.dip12);
		int dip3 = res.getDimensionPixelSize(R.dimen.dip3);

		// The menu layout is created only before the first popup; later calls empty and refill the
		// same layout and wrap it in a new PopupWindow.
		if (this.periodPopup == null)
			this.periodMenuLayout = new LinearLayout(context);

		this.periodMenuLayout.removeAllViews();
		this.periodMenuLayout.setOrientation(LinearLayout.VERTICAL);
		this.periodMenuLayout.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dip12, this.periodUnit);
		llp.bottomMargin = -dip3;

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setBackgroundResource(popupBackground);

		// Five rows of 6 by 3 units with a separator after each of the first four. Each row
		// carries its period and label as tags for onClick.
		for (int i = 0; i < 5; i++) {
			TextView textView = new TextView(context);
			textView.setTextColor(this.periodTextColor);
			textView.setTextSize(10);
			textView.setGravity(Gravity.CENTER);
			textView.setText(periodLabels[i]);
			// With a 30px unit each row is 180 by 90 px.
			LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(this.periodUnit * 6, this.periodUnit * 3);
			contentLayout.addView(textView, llp1);
			textView.setOnClickListener(this);
			if (i == 0)
				textView.setTag(R.id.tag_first, KLinePeriod.PERIOD_MIN_1);
			else if (i == 1)
				textView.setTag(R.id.tag_first, KLinePeriod.PERIOD_MIN_5);
			else if (i == 2)
				textView.setTag(R.id.tag_first, KLinePeriod.PERIOD_MIN_15);
			else if (i == 3)
				textView.setTag(R.id.tag_first, KLinePeriod.PERIOD_MIN_30);
			else if (i == 4)
				textView.setTag(R.id.tag_first, KLinePeriod.PERIOD_MIN_60);
			textView.setTag(R.id.tag_second, textView.getText().toString());
			if (i < 4) {
				View view = new View(context);
				view.setBackgroundColor(separatorColor);
				LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.dividerHeight);
				contentLayout.addView(view, llp2);
			}
		}

		// A height of 15 units holds the five rows of 3 units each, plus the four separators.
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(this.periodUnit * 6, this.periodUnit * 15 + this.dividerHeight * 4);
		this.periodMenuLayout.addView(contentLayout, llp1);

		this.periodPopup = new PopupWindow(this.periodMenuLayout);
		this.periodPopup.setWidth(LayoutParams.WRAP_CONTENT);
		this.periodPopup.setHeight(LayoutParams.WRAP_CONTENT);
		this.periodPopup.setOutsideTouchable(true);
		// A transparent background together with outside-touchable and focusable lets taps outside
		// the popup and the back key close it.
		this.periodPopup.setBackgroundDrawable(new ColorDrawable(0));
		this.periodPopup.setFocusable(true);
	}

	public com.wellebex.winner.pazq.ui.quotation.widget.StockChartPriceView getmPriceView() {
		return priceView;
	}

	public StockChartDetailView getmDetailView() {
		return detailView;
	}

	/**
	 * Shows tabRow and the price frame again, for example after a landscape layout hid them.
	 */
	public void showTabBar() {
		if (tabRow != null)
			tabRow.setVisibility(View.VISIBLE);
		if (priceDetailRow != null) {
			priceFrame.setVisibility(View.VISIBLE);
		}
	}

	private FloatingStockDetail floatingDetail;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Any change to a positive width or height, as after a rotation, closes the detail popup
		// so that it is not left at stale coordinates.
		if ((h > 0 && h != oldh) || (w > 0 && w != oldw)) {
			if (detailPopup != null && detailPopup.isShowing()) {
				detailPopup.dismiss();
			}
		}
	}

	/**
	 * Only fills the palette fields; applyThemeColors and updateTabStyles then paint them.
	 */
	private void applyLookFace(LookFace lookface) {
		lookFace = lookface;
		if (lookface == LookFace.WHITE) {
			tabBgColor = ColorUtil.getColor(R.color.stock_chart_tab_bg_white);
			tabTextColor = ColorUtil.getColor(R.color.stock_chart_tab_text_color_white);
			tabSelectedTextColor = ColorUtil.getColor(R.color.stock_chart_tab_selected_text_color_white);
			topViewColor = 0xffd6d6d6;
			bottomViewColor = 0xffd6d6d6;
			tabItemBackground = R.drawable.minute_table_item_white_bg;
			tabHighlightColor = 0xfff3f3f7;
			dividerColor = 0xffd6d6d6;
			spacerColor = ColorUtil.getColor(com.pakh.app.sdk.R.color.white);
		} else {
			tabBgColor = ColorUtil.getColor(R.color.stock_chart_tab_bg_black);
			tabTextColor = ColorUtil.getColor(R.color.stock_chart_tab_text_color_black);
			tabSelectedTextColor = ColorUtil.getColor(R.color.stock_chart_tab_selected_text_color_black);
			topViewColor = 0xff11141a;
			bottomViewColor = 0xff373b52;
			tabHighlightColor = 0xff2e3036;
			tabItemBackground = R.drawable.minute_table_item_bg;
			dividerColor = 0xff11141a;
			spacerColor = ColorUtil.getColor(R.color.stock_detail_background_color_black);
		}
	}

	/**
	 * A null look face is ignored. The palette is set and painted here first, then the same face
	 * goes to the info fragment, both chart hosts, both detail widgets, the middle bar, the detail
	 * view and the floating detail, and the detail popup is dropped.
	 */
	protected void setLookFace(LookFace lookface) {
		if (lookface == null)
			return;
		lookFace = lookface;

		applyLookFace(lookface);
		applyThemeColors();
		if (infoFragment != null) {
			infoFragment.setLookFace(lookFace);
		}
		minChartContainer.applyLookFace(lookface);
		kChartContainer.applyLookFace(lookface);
		kChartDetailWidget.setLookFace(lookface);
		minChartDetailWidget.applyLookFace(lookface);
		minChartMiddleView.applyLookFace(lookface);
		detailView.applyLookFace(lookface);
		detailPopup = null;
		if (floatingDetail != null) {
			floatingDetail.applyLookFace(lookface);
		}
	}

	/**
	 * Restyles the tabs, then paints the top and bottom view lists, the spacer and the top and
	 * middle dividers from the current palette.
	 */
	private void applyThemeColors() {
		updateTabStyles();

		if (topViews != null) {
			for (View view : topViews) {
				view.setBackgroundColor(topViewColor);
			}
		}
		if (bottomViews != null) {
			for (View view : bottomViews) {
				view.setBackgroundColor(bottomViewColor);
			}
		}
		if (topViews != null) {
			for (View view : topViews) {
				view.setBackgroundColor(topViewColor);
			}
		}
		if (bottomViews != null) {
			for (View view : bottomViews) {
				view.setBackgroundColor(bottomViewColor);
			}
		}
		spacerView.setBackgroundColor(spacerColor);
		middleDivider.setBackgroundColor(dividerColor);
		topDivider.setBackgroundColor(dividerColor);
	}

	/**
	 * Resets all five tabs to the normal colour with no underline, then highlights the one
	 * matching switchType; MORE highlights none.
	 */
	private void updateTabStyles() {
		tabRow.setBackgroundColor(tabBgColor);
		minTab.setTextColor(tabTextColor);
		dayKTab.setTextColor(tabTextColor);
		weekKTab.setTextColor(tabTextColor);
		monthKTab.setTextColor(tabTextColor);
		minuteTab.setTextColor(tabTextColor);

		minTab.setShowUnderline(false);
		dayKTab.setShowUnderline(false);
		weekKTab.setShowUnderline(false);
		monthKTab.setShowUnderline(false);
		minuteTab.setShowUnderline(false);
		ShapeDrawable shapeDrawable=new ShapeDrawable();
		shapeDrawable.setShape(new RectShape());
		if (getSwitchType() == SwitchType.MIN_CHART) {
			minTab.setTextColor(tabSelectedTextColor);
			minTab.setShowUnderline(true);
		} else if (getSwitchType() == SwitchType.KLINE_CHART) {
			dayKTab.setTextColor(tabSelectedTextColor);
			dayKTab.setShowUnderline(true);
		} else if (getSwitchType() == SwitchType.TAB1) {
			weekKTab.setTextColor(tabSelectedTextColor);
			weekKTab.setShowUnderline(true);
		} else if (getSwitchType() == SwitchType.TAB2) {
			monthKTab.setTextColor(tabSelectedTextColor);
			monthKTab.setShowUnderline(true);
		} else if (getSwitchType() == SwitchType.TAB3) {
			minuteTab.setTextColor(tabSelectedTextColor);
			minuteTab.setShowUnderline(true);
		}
	}


	/**
	 * One info fragment is shared by the minute and K-line hosts and moved between them; it is
	 * created on first attach and dropped by clearInfoFragment.
	 */
	private StockChartInfoFragment infoFragment;
	private Bundle bundle;

	/**
	 * Empties infoLayout, clears whatever parent holds it and drops it. It then removes the
	 * fragment from the holder's child manager when added, so the next attach builds both again.
	 */
	public void clearInfoFragment() {
		if (infoLayout != null) {
			infoLayout.removeAllViews();
			if(infoLayout.getParent() != null) {
				((ViewGroup) infoLayout.getParent()).removeAllViews();
			}
			infoLayout = null;
		}
		if (infoFragment != null) {
			if (infoFragment.isAdded()) {
				holder.getChildFragmentManager().beginTransaction().remove(infoFragment).commitAllowingStateLoss();
			}
			infoFragment = null;
		}
	}

	public ViewGroup getStockChartInfoLayout() {
		return infoLayout;
	}

	/**
	 * 将信息面板添加到分时容器
	 */
	public void showMinInfoLayout() {
		attachInfoFragment(minChartContainer.getStockChartInfoLayout());
	}


	/**将信息面板添加到界面上*/
	private void attachInfoFragment(ViewGroup viewGroup) {
		// A null target does nothing. The bundle describes the current stock, but it reaches the
		// fragment only when the fragment is first added.
		if (viewGroup != null) {
			try {
				Bundle bundle = new Bundle();
				if (stockVo != null) {
					bundle.putString("code", stockVo.getStockCode());
					bundle.putString("name", stockVo.getStockName());
					bundle.putInt("type", stockVo.getStockType());
					bundle.putInt("market_type", stockVo.getMarketCode());
				}

				if (this.infoFragment == null) {
					this.infoFragment = new StockChartInfoFragment();
					this.infoFragment.setLargeTradeInfo(tradeInfo);
					this.infoLayout = new FrameLayout(getContext());
					// The layout takes the container's hashCode as its id, and the fragment
					// transaction below places the fragment into the view with that id.
					this.infoLayout.setId(hashCode());
				}

				// Work happens only when the layout is not already inside the target: the target
				// and the old parent are cleared, the layout is added, and the fragment is shown
				// if the child manager knows it or added otherwise.
				if (this.infoFragment != null && infoLayout != null && viewGroup != infoLayout.getParent()) {
					viewGroup.removeAllViews();
					if (infoLayout.getParent() != null) {
						((ViewGroup) infoLayout.getParent()).removeAllViews();
					}
					viewGroup.addView(infoLayout);
					FragmentManager fragmentManager = holder.getChildFragmentManager();
					if (fragmentManager.getFragments() != null && fragmentManager.getFragments().contains(infoFragment)) {
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						transaction.show(infoFragment);
						transaction.commit();
					}
					else {
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						this.infoFragment.setArguments(bundle);
						this.infoFragment.setBundle(bundle);
						transaction.add(infoLayout.getId(), this.infoFragment);
						transaction.show(infoFragment);
						transaction.commit();
						// Runs the add at once so the fragment is attached before the caller goes
						// on.
						fragmentManager.executePendingTransactions();
					}
				}
			}
			catch (Exception e) {
				// Any failure while moving or adding is printed and not rethrown.
				e.printStackTrace();
			}

		}
	}

	private void showSwitchType(SwitchType type) {
		// MORE is never stored, so the tab highlight and the request check keep the previous
		// selection.
		if (type != SwitchType.MORE) {
			switchType = type;
		}
		refreshData();
		// Each chart case highlights its tab, resets the 分钟 label, shows only its host and, for
		// the K-line cases, sets day, week or month and refreshes. It then moves the info fragment
		// into the visible host.
		switch (type) {
			case MIN_CHART:
				minTab.setTextColor(tabSelectedTextColor);
				dayKTab.setTextColor(tabTextColor);
				weekKTab.setTextColor(tabTextColor);
				monthKTab.setTextColor(tabTextColor);
				minuteTab.setTextColor(tabTextColor);
				minuteTab.setText("分钟");
				kChartContainer.setVisibility(View.GONE);
				fragmentContainer.setVisibility(GONE);
				minChartContainer.setVisibility(View.VISIBLE);
				attachInfoFragment(minChartContainer.getStockChartInfoLayout());
				EventTracker.onEvent(getContext(), "trend", "stock_detail");
				break;
			case KLINE_CHART:
				minTab.setTextColor(tabTextColor);
				dayKTab.setTextColor(tabSelectedTextColor);
				weekKTab.setTextColor(tabTextColor);
				monthKTab.setTextColor(tabTextColor);
				minuteTab.setTextColor(tabTextColor);
				minuteTab.setText("分钟");
				minChartContainer.setVisibility(View.GONE);
				fragmentContainer.setVisibility(GONE);
				kChartContainer.setVisibility(View.VISIBLE);
				kChartContainer.setPeriod(KLinePeriod.PERIOD_DAY);
				kChartContainer.refresh(true);
				// The day-K guide image is offered only in portrait.
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					ShareHelper.showGuide(holder.getActivity(), R.mipmap.day_k_guide_image, "day_k_guide_image");
				}
				attachInfoFragment(kChartContainer.getStockChartInfoLayout());
				EventTracker.onEvent(getContext(), "daytrend", "stock_detail");
				break;
			case TAB1:
				minTab.setTextColor(tabTextColor);
				dayKTab.setTextColor(tabTextColor);
				weekKTab.setTextColor(tabSelectedTextColor);
				monthKTab.setTextColor(tabTextColor);
				minuteTab.setTextColor(tabTextColor);
				minuteTab.setText("分钟");
				minChartContainer.setVisibility(View.GONE);
				fragmentContainer.setVisibility(GONE);
				kChartContainer.setVisibility(View.VISIBLE);
				kChartContainer.setPeriod(KLinePeriod.PERIOD_WEEK);
				kChartContainer.refresh(true);
				attachInfoFragment(kChartContainer.getStockChartInfoLayout());

				EventTracker.onEvent(getContext(), "weektrend", "stock_detail");
				break;
			case TAB2:
				minTab.setTextColor(tabTextColor);
				dayKTab.setTextColor(tabTextColor);
				weekKTab.setTextColor(tabTextColor);
				monthKTab.setTextColor(tabSelectedTextColor);
				minuteTab.setTextColor(tabTextColor);
				minuteTab.setText("分钟");
				minChartContainer.setVisibility(View.GONE);
				fragmentContainer.setVisibility(GONE);
				kChartContainer.setVisibility(View.VISIBLE);
				kChartContainer.setPeriod(KLinePeriod.PERIOD_MONTH);
				kChartContainer.refresh(true);
				attachInfoFragment(kChartContainer.getStockChartInfoLayout());

				EventTracker.onEvent(getContext(), "monthtrend", "stock_detail");
				break;
			// TAB3 picks the popup background from the global look face, rebuilds the popup and
			// drops it under the 分钟 tab; the chart changes only after a row is picked in onClick.
			case TAB3:
				if (AppConfig.getInstance().getLookFace() == LookFace.WHITE) {
					popupBackground = R.drawable.stock_chart_popuwindow_bg_white;
				} else {
					popupBackground = R.drawable.stock_chart_popuwindow_bg_black;
				}
				buildPeriodPopup(getContext());
				try {
					periodPopup.showAsDropDown(minuteTab);
				} catch (Exception e) {
					e.printStackTrace();
				}
				EventTracker.onEvent(getContext(), "minutetrend", "stock_detail");
				break;
			case MORE:
				Intent intent = new Intent();
				intent.setClass(context, SettingKlineIndicator.class);
				// NEW_TASK is added because the stored context is not checked to be an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(intent);
				EventTracker.onEvent(getContext(), "more", "stock_detail");
				break;
			default:
				break;
		}

		// Sends a request only while a stock is loaded and the stored selection is not MORE.
		if (stockVo != null) {
			if (switchType != SwitchType.MORE) {
				holder.sendRequest();
			}
		}
		// Runs last and so overrides the colours set in each case, adding the underline for the
		// selected tab.
		updateTabStyles();
	}
}
