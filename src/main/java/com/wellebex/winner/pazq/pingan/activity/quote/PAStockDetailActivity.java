/*
 * Shows a detail page for one security: a head view picked by the stock's type, a quote detail
 * area, a bottom menu and, for some types, a quote info area with a scrolling tab bar placed into
 * the main container. onWellebexCreate builds the views from the inherited stock through
 * initViews; onResume sends one combined request whose field ids come from buildFieldList, and
 * mHandler unpacks the reply's sub-packets into the head and detail views. Pushed quotes reach
 * ReceiveAuto only while registered, between onResume and onPause. Moving to a neighbouring stock
 * goes through updateStock, which rebuilds the head and quote info only when the stock type
 * changes. Rotation is handled by hand, and only for rotations this activity asked for itself.
 */
package com.wellebex.winner.pazq.pingan.activity.quote;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.wellebex.sdk.data.realtime.RealTimeData;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.comm.packet.market.quote.MinuteTrendPacket;
import com.wellebex.sdk.core.model.packet.base.BasePacket;
import com.wellebex.sdk.comm.packet.market.quote.ComboPacket;
import com.wellebex.sdk.comm.packet.market.quote.TrendSnapshotPacket;
import com.wellebex.sdk.comm.packet.market.quote.RealTimeLegacyPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.packet.market.quote.factory.PacketFactory;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;
import com.wellebex.winner.pazq.application.hsactivity.quote.base.activity.AbstractStockActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateHeadView;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.TradeEntrustView;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.GlobalKeys;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.NewF10QuoteActivity;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.ChoiceDialogs;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.view.FastTradePop;
import com.wellebex.winner.pazq.pingan.view.quote.PABottomMenuView;
import com.wellebex.winner.pazq.pingan.view.quote.PAFutureIndexHeadView;
import com.wellebex.winner.pazq.pingan.view.quote.PAHKHeadView;
import com.wellebex.winner.pazq.pingan.view.quote.PAHKIndexHeadView;
import com.wellebex.winner.pazq.pingan.view.quote.PANormalIndexHeadView;
import com.wellebex.winner.pazq.pingan.view.quote.PAQuoteDetailView;
import com.wellebex.winner.pazq.pingan.view.quote.PAQuoteInfoView;
import com.wellebex.winner.pazq.pingan.view.quote.PAScrollMenuBar;
import com.wellebex.winner.pazq.pingan.view.quote.PAStockDetailScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 五档行情
 * 
 */
public class PAStockDetailActivity extends AbstractStockActivity implements View.OnClickListener, AutoPushListener {

	/**个股详情*/
	private PAQuoteDetailView quoteDetailView;
	/** 底部菜单 */
	private PABottomMenuView bottomMenuView;
	/** 行情主页 */
	private PAQuoteInfoView quoteInfoView;
	/**
	 * Handed both the floating scrollMenuBar and quoteInfoView's own menu bar in initQuoteInfo, so
	 * the two bars are tied to this scroll view.
	 */
	private PAStockDetailScrollView stockScrollView;
	/**
	 * Child index 1 of this container is where initQuoteInfo puts the floating tab bar; it removes
	 * whatever is at index 1 before adding a new bar.
	 */
	private FrameLayout mainContainer;

	private FrameLayout colligateHeadContainer;
	private PAScrollMenuBar scrollMenuBar;

	/**
	 * Created with its own saved state in onWellebexCreate before initViews, because initQuoteInfo
	 * passes it to quoteInfoView.init.
	 */
	private LocalActivityManager localActivityManager;

	private Button changeScreenButton;
	private ImageView changeImage;
	private RelativeLayout switchLayout;

	/**
	 * Parent of the inherited titleWidget, captured in onStart; stays null if titleWidget was
	 * null, and every use checks for that.
	 */
	private View titleParentView;
	
	/**
	 * A new one-shot timer per scheduleTrendTimeout call; its task cancels it after its single
	 * run.
	 */
	private Timer trendTimer;

	private Button addAlarmButton;

	/**
	 * Its label follows the stored "kline_xr_value" setting: 0, 1 and 3 map to the three labels,
	 * in both updateFuquanText and handler.
	 */
	public Button fuquanSwitch;

	private ColligateHeadView headView;// 个股信息
	/**
	 * Set from FormatUtils.getStockType; initHeadView switches on it, and initQuoteInfo adds a tab
	 * bar for 0, 2 and 8.
	 */
	private byte stockType = 0;// 投资品种 0股票，1指数，2期货

	/**
	 * Cleared and refilled on each initQuoteInfo call before being passed to a new tab bar.
	 */
	private ArrayList<String> menuItems = new ArrayList<String>();

	/**
	 * One shared params instance, set on every tab bar that initQuoteInfo creates.
	 */
	private ViewGroup.LayoutParams menuLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * Read from the "type" extra only in onWellebexCreate, with "0" for a missing or empty extra;
	 * updateStock passes "0" instead of this value.
	 */
	private String pageType = "0";

	public static boolean isFucusIndex = false;

	/**
	 * 屏幕方向标志
	 */
	private boolean orientationChanging = false;
	/**
	 * onResume hides the title only when this equals 2; onConfigurationChanged sets 1 for portrait
	 * and 2 for landscape.
	 */
	private int screenMode = 1; // 1 竖屏， 2 横屏

	/**
	 * Written by mHandler when a QuoteTrendPacket arrives and read by the timer task on the
	 * timer's own thread.
	 */
	private boolean trendReceived = false;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);

		// Must exist before initViews, since initQuoteInfo hands it to quoteInfoView.init.
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);

		Intent intent = getIntent();
		// pageType is read here only; onNewIntent does not re-read it.
		pageType = intent.getStringExtra("type");
		if (StringUtils.isEmpty(pageType)) {
			pageType = "0";
		}
		initViews(intent);
		//行情个股详情2秒定时器
		scheduleTrendTimeout();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Shows the guide image under the key "added_detail_guide"; updateStock shows it again
		// after each stock switch.
		ShareHelper.showGuide(this, R.drawable.trade_order_guide, "added_detail_guide");

		if (titleWidget != null) {
			titleParentView = (View) this.titleWidget.getParent();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The views are pointed back at this activity on each resume before the quote request goes
		// out.
		quoteDetailView.headView.setMainActivity(this);
		quoteDetailView.setMainActivity(this);
		requestQuoteData();
		initShareButton();
		updateFuquanText();

		// Paired with unregister in onPause, so ReceiveAuto only gets pushes while the page is in
		// the foreground.
		AutoPushRegistry.register(this);

		// Keeps the title bar hidden after a resume in landscape mode.
		if (screenMode == 2) {
			if (titleParentView != null) {
				titleParentView.setVisibility(View.GONE);
			}
		} else {
			if (titleParentView != null) {
				titleParentView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 判断是否有网络连接
	 */
	private boolean isNetworkConnected() {
		// Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; with no
		// networks the loop does not run and the result is false.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] mNetworkInfo = mConnectivityManager
				.getAllNetworkInfo();
		for (int i = 0; i < mNetworkInfo.length; i++) {
			if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Logs a page event, then 2000 ms later logs whether a trend packet arrived in that time, as
	 * RESULT_SUCCESS or RESULT_FAIL.
	 */
	private void scheduleTrendTimeout(){
		EventTracker.onEvent(this, "StockDetail", "stock_detail");

		// 行情个股详情请求时间
		trendTimer = new Timer();
		TimerTask trandtimeTask = new TimerTask() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				if (!trendReceived) {
					map.put("result", GlobalKeys.RESULT_FAIL);
				} else {
					map.put("result", GlobalKeys.RESULT_SUCCESS);
				}

				EventTracker.onEvent(PAStockDetailActivity.this,
						"StockDetailTrendRequestTimeIsSuccess", "time", map);

				// Ends the timer thread after its single run.
				trendTimer.cancel();
			}
		};

		// One-shot delay of 2000 ms; the result depends on trendReceived at that moment, so a
		// trend packet arriving later still counts as a failure.
		trendTimer.schedule(trandtimeTask, 2000);
	}

	public void doPreStockClick() {
		ensureMoreMenuDialog();
	}

	public void donNextStockClick() {
		moveToNextStock();
	}

	/**
	 * Each call makes a new keyboard in mode 0, stores it in the inherited softKeyBoard field
	 * replacing the previous one, and ties it to the scroll view and entrust view.
	 */
	public MySoftKeyBoard initKeyBoard(ScrollView sv, TradeEntrustView tradeNormalEntrustView) {

		softKeyBoard = new MySoftKeyBoard(this, 0);
		softKeyBoard.setScrollView(sv);
		tradeNormalEntrustView.setKeyBoard(softKeyBoard);
		return softKeyBoard;
	}

	/**
	 * 初始化分享按钮
	 */
	private void initShareButton() {
		// The inherited shareButton2; when it is null the share button is neither shown nor wired.
		ImageButton shareButton = shareButton2;

		if (shareButton != null) {
			shareButton.setVisibility(View.VISIBLE);
			// A fresh listener is set on every onResume; each click shares and logs a "share"
			// event.
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareHelper.share(PAStockDetailActivity.this, v);
					EventTracker.onEvent(PAStockDetailActivity.this.getWinnerApplication()
							.getBaseContext(), "share", "stock_detail");
				}
			});
		}
	}

	@Override
	public void handleLeftHomeButton() {
		super.handleLeftHomeButton();
		EventTracker.onEvent(PAStockDetailActivity.this, "return", "stock_detail");
	}

	@Override
	public void handleRightHomeButton2(String pageId) {
		super.handleRightHomeButton2(pageId);
		EventTracker.onEvent(PAStockDetailActivity.this, "search", "market");
	}

	/**
	 * Order matters: stockType is computed before initHeadView reads it, mainContainer is found
	 * before initQuoteInfo inserts into it, and fuquanSwitch is found before updateFuquanText sets
	 * its text.
	 */
	private void initViews(Intent intent) {

		// Replaces the whole view tree, so every view reference below is looked up again on each
		// call, including from onNewIntent.
		setContentView(R.layout.pazq_quote_stockdetail_activity);

		stockType = FormatUtils.getStockType(stock);

		bottomMenuView = (PABottomMenuView) findViewById(R.id.bottomMenuView);
		initHeadView();
		quoteDetailView = (PAQuoteDetailView) findViewById(R.id.stock_detail_view);
		quoteDetailView.setMainActivity(this);
		stockScrollView = (PAStockDetailScrollView) this.findViewById(R.id.main_scroll_view);
		stockScrollView.setCallBack(this);

		mainContainer = (FrameLayout) findViewById(R.id.main_view);
		switchLayout = (RelativeLayout) findViewById(R.id.switch_rlayout);

		initQuoteInfo();

		changeImage = (ImageView) findViewById(R.id.change_img);
		changeScreenButton = (Button) findViewById(R.id.changescreen);
		fuquanSwitch = (Button) findViewById(R.id.fuquan_switch);

		changeImage.setOnClickListener(this);
		changeScreenButton.setOnClickListener(this);
		fuquanSwitch.setOnClickListener(this);

		bottomMenuView.setStock(stock);
		bottomMenuView.setActivity(this);

		// Needs headView, so it must follow initHeadView.
		quoteDetailView.init(stock, headView, pageType);
		updateFuquanText();
		bottomMenuView.setMainView(mainContainer);
		bottomMenuView.setScrollView(stockScrollView);

		quoteDetailView.setPABottomMenuView(bottomMenuView);

		addAlarmButton = (Button) findViewById(R.id.tianjiatixing);
		addAlarmButton.setOnClickListener(this);
	}

	/**
	 * Values other than 0, 1 and 3 leave the current label unchanged; for example a stored 2 keeps
	 * whatever text the button had.
	 */
	private void updateFuquanText() {
		int xrvalue = PASApplication.getInstance2().getUserDataStore()
				.getInt("kline_xr_value");
		if (xrvalue == 0) {
			fuquanSwitch.setText("前复权");
		} else if (xrvalue == 1) {
			fuquanSwitch.setText("后复权");
		} else if (xrvalue == 3) {
			fuquanSwitch.setText("不复权");
		}
	}


	

	/**
	 * 显示复权按钮
	 * 
	 */
	public void showFuQuan(StockInfo stockInfo) {
		// Index codes hide the adjustment button; all other code types show it.
		if (StringUtils.isIndexType(stockInfo.getCodeType())) {
			if (fuquanSwitch != null) {
				fuquanSwitch.setVisibility(View.GONE);
			}
		} else {
			if (fuquanSwitch != null) {
				fuquanSwitch.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Called by updateStock after each stock switch, so the button starts hidden for the new
	 * stock.
	 */
	public void hintFuQuan() {
		if (fuquanSwitch != null) {
			fuquanSwitch.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only rotations this activity requested (the two screen buttons or back in landscape) set
		// the flag; it is reset here, so any other configuration change returns right after super.
		if (orientationChanging) {
			orientationChanging = false;
		} else {
			return;
		}

		// Portrait shows the bottom menu, quote info, title and switch bar again, leaves full
		// screen and puts both views in show mode 1.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenMode = 1;
			if (bottomMenuView != null) {
				bottomMenuView.setVisibility(View.VISIBLE);
			}
			if (quoteInfoView != null) {
				quoteInfoView.setVisibility(View.VISIBLE);
			}
			if (titleParentView != null) {
				titleParentView.setVisibility(View.VISIBLE);
			}
			switchLayout.setVisibility(View.VISIBLE);
			// 非全屏
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			headView.setShowMode(1);
			quoteDetailView.setShowMode(1);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape hides those same views, goes full screen, puts both views in show mode 2
			// and closes the fast trade popup.
			screenMode = 2;
			if (bottomMenuView != null) {
				bottomMenuView.setVisibility(View.GONE);
			}
			if (quoteInfoView != null) {
				quoteInfoView.setVisibility(View.GONE);
			}
			if (titleParentView != null) {
				titleParentView.setVisibility(View.GONE);
			}
			switchLayout.setVisibility(View.GONE);
			// 全屏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			headView.setShowMode(2);
			quoteDetailView.setShowMode(2);

			FastTradePop.getInstance().disFastPop();
		}
		// Runs for both orientations, since the adjustment label is refreshed either way.
		updateFuquanText();
	}

	/**
	 * 行情主页
	 * 
	 */
	private void initQuoteInfo() {
		// Recomputed here because updateStock calls this directly after changing the stock.
		stockType = FormatUtils.getStockType(stock);
		// Types 0, 8 and 2 always get a quote info area; other types get one only for the six
		// codes checked in the else branch, and any other type leaves quoteInfoView and
		// scrollMenuBar as they were.
		if (stockType == 0 || stockType == 8 || stockType == 2) {

			quoteInfoView = (PAQuoteInfoView) findViewById(R.id.quote_info_view);
			quoteInfoView.init(stock, localActivityManager);
			quoteInfoView.setVisibility(View.VISIBLE);
			menuItems.clear();
			// Types 8 and 2 get two tabs; type 0 gets five, for example.
			if (stock != null && (stockType == 8 || stockType == 2)) {
				menuItems.add("新闻");
				menuItems.add("明细");
			} else {
				menuItems.add("新闻");
				menuItems.add("热评");
				menuItems.add("公告");
				menuItems.add("研报");
				menuItems.add("资料(F10)");
			}
			// Drops the previous bar at index 1 so repeated calls from onNewIntent or updateStock
			// do not stack bars; exceptions are printed and ignored.
			if (mainContainer.getChildCount() > 1) {
				try {
					mainContainer.removeViewAt(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			scrollMenuBar = new PAScrollMenuBar(this);
			scrollMenuBar.setText(menuItems);
			scrollMenuBar.setCheckedListener(menuCheckListener);
			// Added INVISIBLE at index 1 and then handed to stockScrollView together with
			// quoteInfoView's own menu bar.
			scrollMenuBar.setVisibility(View.INVISIBLE);
			scrollMenuBar.setLayoutParams(menuLayoutParams);
			mainContainer.addView(scrollMenuBar, 1);
			stockScrollView.setMenuBar(scrollMenuBar, quoteInfoView.getMenuBar());
		} else if (stock.getCode().equals("1A0001") || stock.getCode().equals("2A01")
						|| stock.getCode().equals("1B0300") || stock.getCode().equals("399005")
						|| stock.getCode().equals("399006") || stock.getCode().equals("1B0905")) {
			// Same steps as the branch above, but with three constituent tabs for these six codes.
			quoteInfoView = (PAQuoteInfoView) findViewById(R.id.quote_info_view);
			quoteInfoView.init(stock, localActivityManager);
			quoteInfoView.setVisibility(View.VISIBLE);

			menuItems.clear();

			menuItems.add("成分股涨幅");
			menuItems.add("成分股跌幅");
			menuItems.add("成分股换手率");

			if (mainContainer.getChildCount() > 1) {
				try {
					mainContainer.removeViewAt(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			scrollMenuBar = new PAScrollMenuBar(this);

			scrollMenuBar.setText(menuItems);
			scrollMenuBar.setCheckedListener(menuCheckListener);

			scrollMenuBar.setVisibility(View.INVISIBLE);

			scrollMenuBar.setLayoutParams(menuLayoutParams);
			mainContainer.addView(scrollMenuBar, 1);
			stockScrollView.setMenuBar(scrollMenuBar, quoteInfoView.getMenuBar());

		}
	}

	/**
	 * 个股详情
	 * 
	 */
	private void initHeadView() {
		// Types 0, 1, 2, 8 and 6 inflate a fresh head view from their own layout; 3, 5, 7 and any
		// other value reuse the view already in the content layout. Nothing happens when stock is
		// null.
		colligateHeadContainer = (FrameLayout) findViewById(R.id.colligate_head_view);
		FrameLayout content = (FrameLayout) findViewById(R.id.content);
		if (stock != null) {
			switch (stockType) {
			case 0:
				headView = (ColligateHeadView) getLayoutInflater().inflate(
						R.layout.quote_colligate_head_view, null);
				break;
			case 1:
				headView = (PANormalIndexHeadView) getLayoutInflater().inflate(
						R.layout.pazq_quote_normal_index_head_view, null);
				break;
			case 2:
				headView = (PAFutureIndexHeadView) getLayoutInflater().inflate(
						R.layout.pazq_quote_future_index_head_view, null);
				break;
			case 8:
				headView = (PAHKHeadView) getLayoutInflater().inflate(
						R.layout.pazq_quote_hk_head_view, null);
				break;
			case 6:
				headView = (PAHKIndexHeadView) getLayoutInflater().inflate(
						R.layout.pazq_quote_hk_index_head_view, null);
				break;
			case 5:
				headView = (ColligateHeadView) findViewById(R.id.quote_colligate_head_view);
				break;
			case 3:
				headView = (ColligateHeadView) findViewById(R.id.quote_colligate_head_view);
				break;
			case 7:
				headView = (ColligateHeadView) findViewById(R.id.quote_colligate_head_view);
				break;
			default:
				headView = (ColligateHeadView) findViewById(R.id.quote_colligate_head_view);
				break;
			}

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// Keeps only the first child of content: with 3 children, col is 3 and index 1 is
			// removed twice, leaving one before the new detail view is added.
			if (content != null && content.getChildCount() >= 2) {
				int col = content.getChildCount();
				for (int i = 1; i < col; i++) {
					content.removeViewAt(1);
				}
			}
			content.addView(headView.stockDetailInfo, params);

			headView.setStock(stock);

			// The container holds only the current head view.
			colligateHeadContainer.removeAllViews();
			colligateHeadContainer.addView(headView);
		}

	}

	/**
	 * The type check runs before this.stock is replaced, so it compares the new stock with the old
	 * one.
	 */
	private void updateStock(StockInfo stock) {
		if (FormatUtils.getStockType(stock) == FormatUtils.getStockType(this.stock)) {
			// Same type: the existing head view is reused and refreshed in place.
			this.stock = stock;
			headView.setStock(this.stock);
			headView.hindFuCeng();
		} else {
			// Different type: the head view and quote info are rebuilt for the new type.
			this.stock = stock;
			initHeadView();
			initQuoteInfo();
		}

		if (quoteInfoView != null) {
			// For type 1 the quote info area stays visible only for the six codes listed; other
			// index codes hide it without refreshing it.
			if (FormatUtils.getStockType(this.stock) == 1) {
				String stockCode = this.stock.getCode();
				if (stockCode.equals("1A0001") || stockCode.equals("2A01")
						|| stockCode.equals("1B0300") || stockCode.equals("399005")
						|| stockCode.equals("399006") || stockCode.equals("1B0905")) {
					quoteInfoView.refresh(this.stock);
					quoteInfoView.setVisibility(View.VISIBLE);
				} else {
					quoteInfoView.setVisibility(View.INVISIBLE);
				}

			} else {
				quoteInfoView.refresh(this.stock);

				quoteInfoView.setVisibility(View.VISIBLE);
			}
		}
		// The detail view is marked as changing code and re-initialised with page type "0",
		// whatever pageType held.
		quoteDetailView.setChangeCode(true);
		quoteDetailView.init(this.stock, headView, "0");

		bottomMenuView.setStock(this.stock);

		this.setStock(this.stock);
		isActivityInMenu();
		requestQuoteData();
		// 切换股票后，不显示复权按钮
		hintFuQuan();
		ShareHelper.showGuide(this, R.drawable.trade_order_guide, "added_detail_guide");
	}

	@Override
	protected void onPause() {
		// Unregistering before super stops pushes as soon as the page leaves the foreground.
		AutoPushRegistry.unregister(this);
		super.onPause();
	}

	private void requestQuoteData() {
		// The loading dialog is shown only when a network is connected; mHandler dismisses it when
		// any reply message arrives.
		boolean isAvail = this.isNetworkConnected();
		if (isAvail) {
			LoadingDialogUtils.show(this, true);
		}
		CodeInfo codeInfo = stock.getCodeInfo();
		// Every request, on each resume and each stock switch, adds the current code to the recent
		// stocks.
		getWinnerApplication().getUserDataStore().addRecentStock(codeInfo);

		// Replies come back to mHandler.
		List<Byte> fieldList = buildFieldList(codeInfo);
		TradeRequestSender.sendColligateRequest(codeInfo, fieldList, null, mHandler);
	}

	//根据代码做相应不同请求字段组装
	private List<Byte> buildFieldList(CodeInfo codeInfo) {
		byte COL_STOCK_NAME = 2;// 名称
		byte COL_NOW_PRICE = 3; // 现价
		byte COL_FLAT_RATE = 4; // 涨幅
		byte COL_TOTAL = 5; // 总手
		byte COL_MARKET_TIME = 8; // 交易时间
		byte COL_STOCK_TYPE = 41; // 投资品种

		byte COL_EXC_BID_VOL = 120;// 每笔委托量
		byte COL_DELT_SPEED = 40;
		byte COL_QUOTIETY = 31;
		byte COL_OFFER_VOL = 41;

		byte COL_ORDER_NUM = 17;// 笔数
		byte COL_EXC_OFFER_VOL = 121;// 每笔委卖量
		byte COL_DELT_PRICE = 44;
		byte COL_MAX_VOL = 42;
		byte COL_MARKET_RATE = 18;

		byte COL_BUY_RATE = 7; // 买率
		byte COL_SELL_RATE = 6; // 卖率

		byte COL_BUY_BEST_PRICE = 14;// 买一价
		byte COL_SELL_BEST_PRICE = 12;// 卖一价
		byte COL_CURRENT_DEAL = 118; // -- 现量
		byte COL_INCREASE_SPEED = 77; // 涨速

		List<Byte> fieldList = new ArrayList<Byte>();

		fieldList.add(COL_STOCK_NAME);
		fieldList.add(COL_NOW_PRICE);
		fieldList.add(COL_FLAT_RATE);
		fieldList.add(COL_TOTAL);
		fieldList.add(COL_MARKET_TIME);
		fieldList.add(COL_STOCK_TYPE);
		fieldList.add((byte) 1);
		fieldList.add(COL_INCREASE_SPEED);

		// Type 2 skips this field even for kind 1.
		if (codeInfo.getKind() == 1 && stockType != 2) {
			fieldList.add(COL_CURRENT_DEAL);
		}

		// Kind 2 adds id 12 and every other kind adds id 14.
		if (codeInfo.getKind() == 2) {
			fieldList.add(COL_SELL_BEST_PRICE);
		} else {
			fieldList.add(COL_BUY_BEST_PRICE);
		}
		
		// Market 4096 with kind 3 skips all the type-specific ids below.
		if (!(codeInfo.getMarket() == 4096 && codeInfo.getKind() == 3)) {
			if (StringUtils.isSpecialMarketType(codeInfo.getCodeType())) {
				fieldList.add((byte) 117);
			} else if (StringUtils.isHkStock(codeInfo.getCodeType())) {
				// HK codes add these fourteen ids in this order.
				byte[] fileds = { 49, 50, 51, 47, 48, 46, 98,84, 
									72, 52, 53, 62, 63,78 };
				for (int i = 0; i < fileds.length; i++) {
					fieldList.add(fileds[i]);
				}
			} else {
				// Code type 9729 adds eleven ids; other plain types add just 40 and 7.
				if (codeInfo.getCodeType() == 9729) {
					fieldList.add(COL_SELL_RATE);
					fieldList.add(COL_MARKET_TIME);
					fieldList.add(COL_EXC_BID_VOL);
					fieldList.add(COL_DELT_SPEED);
					fieldList.add(COL_QUOTIETY);
					fieldList.add(COL_OFFER_VOL);
					fieldList.add(COL_ORDER_NUM);
					fieldList.add(COL_EXC_OFFER_VOL);
					fieldList.add(COL_DELT_PRICE);
					fieldList.add(COL_MAX_VOL);
					fieldList.add(COL_MARKET_RATE);
				} else {
					fieldList.add(COL_DELT_SPEED);
					fieldList.add(COL_BUY_RATE);
				}
			}
		}
		
        // The trailing id is added only for codes that are neither futures nor index types.
        if (!StringUtils.isFuturesMarket(stock.getCodeType()) && !StringUtils.isIndexType(stock.getCodeType())
        		&& !StringUtils.isFuturesMarket(stock.getCodeType())){
			fieldList.add((byte) -127);
        }
        
		return fieldList;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Rebuilds every view with the existing pageType, then clears old head data before a fresh
		// request.
		initViews(intent);
		if (headView != null) {
			headView.clearData();
		}
		requestQuoteData();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.tianjiatixing:
			PageNavigator.openStockWarning(this, stock.getStockName(), stock.getCodeType() + "-" + stock.getCode());
			break;
		case R.id.change_img:
			// The requested orientation 0 is SCREEN_ORIENTATION_LANDSCAPE, so this button only
			// returns from landscape to portrait.
			if (getRequestedOrientation() == 0) {
				orientationChanging = true;
				screenMode = 1;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		case R.id.changescreen:
			// The requested orientation 1 is SCREEN_ORIENTATION_PORTRAIT, so this button only goes
			// from portrait to landscape, and the flag lets onConfigurationChanged apply the
			// layout.
			if (getRequestedOrientation() == 1) {
				orientationChanging = true;
				screenMode = 0;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				HashMap<String, String> map = new HashMap<String, String>();
				// The event records the stock code, or an empty string when there is no stock.
				map.put("stockcode", stock == null ? "" : stock.getCode());
				EventTracker.onEvent(PAStockDetailActivity.this, "crossScreen", "stock_detail", map);
			}
			break;
		case R.id.fuquan_switch:
			// The dialog reports the chosen mode to handler as MSG_FUQUAN with the choice in arg1.
			ChoiceDialogs.showFuquanDialog(this, quoteDetailView.kline_mainView, handler);

			break;
		case R.id.pazq_quote_detail_f10:
			PageNavigator.openStockPage(this, NewF10QuoteActivity.class, stock);
			break;
		case R.id.down_switch_imgbtn:
			if (headView != null) {
				headView.onClick(v);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadPreviousStock(StockInfo newStock) {
		// Stock switching is ignored in landscape; in portrait the page and the bottom fast trade
		// are both moved to the new stock.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			updateStock(newStock);
			// 通知底栏快速交易股票切换
			notifyFastStockChanged(newStock);
		}
	}

	@Override
	protected void loadNextStock(StockInfo newStock) {
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			updateStock(newStock);
			// 通知底栏快速交易股票切换
			notifyFastStockChanged(newStock);
		}
	}

	/** 菜单切换监听器 */
	private ScrollMenuOnCheckedListener menuCheckListener = new ScrollMenuOnCheckedListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Every tab bar built in initQuoteInfo shares this listener, which forwards the
			// checked tab to quoteInfoView.
			quoteInfoView.onCheckedChanged(group, checkedId);

		}
	};

	@Override
	public void ReceiveAuto(AutoDataPacket rtdAutoPacket) {
		// Drops pushes for other codes and any push that arrives while no stock is set.
		if (stock == null || !rtdAutoPacket.matchesCode(stock.getCodeInfo())) {// 自动推送数据的代码与当前页面数据代码是否相同
			return;
		}
		RealTimeData rtd = rtdAutoPacket.getRealTimeData(stock.getCodeInfo());
		// Raw prices are divided by the security type's priceUnit, or by 1000 when no type info is
		// found; for example a raw 12345 with unit 1000 gives 12.345.
		float faDot = 1000;
		SecuTypeInfo secuTypeInfo = NumberFormats.getInstance().getSecuTypeInfo(stock.getCodeInfo().getCodeType());
		if (secuTypeInfo != null) {
			faDot = secuTypeInfo.priceUnit;
		}
		stock.setNewPrice(rtd.getPriceData().getCurrentPrice() / faDot);
		stock.setPriceText(null);

		// The head view takes pushes only when its getReceiveAutoDataJug returns true; the detail
		// view always gets them.
		if (headView != null && headView.getReceiveAutoDataJug()) {
			headView.setAutoData(rtdAutoPacket);
		}
		quoteDetailView.setQuoteRealTimePacket(rtdAutoPacket);
		quoteDetailView.setAutoData(rtdAutoPacket);

	}

	@Override
	public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {

	}

	@Override
	public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {

	}

	@Override
	public List<CodeInfo> getCodeInfos() {
		// Returns a single entry, the current stock's code.
		List<CodeInfo> codeInfos = new ArrayList<CodeInfo>();
		codeInfos.add(stock.getCodeInfo());
		return codeInfos;
	}

	@Override
	protected boolean cancelNotification() {
		return false;
	}

	/**
	 * [返回键]响应处理方法
	 */
	@Override
	public void onBackPressed() {
		// While the fast trade popup has a view, back closes it instead of leaving the page.
		FastTradePop fastPop = FastTradePop.getInstance();
		if (fastPop != null && fastPop.getFastTradeView() != null) {
			fastPop.disFastPop();
		} else {

			super.onBackPressed();

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, back rotates to portrait and returns true, consuming the key so the page
		// stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientationChanging = true;
			screenMode = 1;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 分析数据处理handler
	 */
	public HsMessageHandler mHandler = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			// Dismisses the loading dialog on every message, before the type checks.
			LoadingDialogUtils.dismiss();
			// 手动请求数据
			if (msg.obj != null && msg.obj instanceof NetworkEvent) {
				NetworkEvent event = (NetworkEvent) msg.obj;
				switch (event.getFunctionId()) {

				// Only function id 36862 is handled; the combo body is split into sub-packets, and
				// each is built by PacketFactory and routed by its type.
				case 36862: {
					ComboPacket packet = new ComboPacket(event.getMessageBody());
					if (packet != null && packet.getAnsDataObj() != null) {
						int num = packet.getPacketCount();
						for (int i = 0; i < num; i++) {
							BasePacket p = PacketFactory.createPacket(packet.getPacketData(i));
							if (p instanceof QuoteFieldsPacket) {
								QuoteFieldsPacket quoteFieldPacket = (QuoteFieldsPacket) p;
								if (quoteFieldPacket != null
										&& quoteFieldPacket.getAnsDataObj() != null) {
									QuoteFieldsPacket quotePacket = quoteFieldPacket;
									if (quoteFieldPacket
											.matchesCode(stock.getCodeInfo())) {
										stock.setStockName(quotePacket.getStockName());
										stock.setPrevClosePrice(quotePacket.getPrevClosePrice());

										isActivityInMenu();
										headView.setFiledData(stock, quotePacket);
										quoteDetailView.setQuoteFieldPacket(quotePacket);

										// For code type 9729 the hand value goes to both the
										// detail view and the bottom menu.
										if (stock.getCodeType() == 9729) {
											quoteDetailView.setHand(quotePacket.getHand());
											bottomMenuView.setHand(quotePacket.getHand());
										}
									}

									// 针对指数的详细信息细节
									if (quoteFieldPacket.getDataSize() == 4) {
										quoteDetailView.setStockIndexPacket(quoteFieldPacket);
									}
								}
							} else if (p instanceof QuoteTrendPacket) {
								// The only branch that sets trendReceived, which the timer task
								// reports.
								trendReceived = true;
								quoteDetailView
										.setQuoteTrendPacket((QuoteTrendPacket) p);
							} else if (p instanceof TrendSnapshotPacket) {
								quoteDetailView
										.setQuoteTrendPacket((QuoteTrendPacket) p);
							} else if (p instanceof QuoteRealTimePacket) {
								QuoteRealTimePacket realTimepacket = (QuoteRealTimePacket) p;
								if (realTimepacket != null
										&& realTimepacket.getAnsDataObj() != null
										&& realTimepacket.matchesCode(stock.getCodeInfo())) {
									// Unlike ReceiveAuto, the price is used as getNewPrice returns
									// it, without priceUnit division.
									stock.setNewPrice(realTimepacket.getNewPrice());
									stock.setPriceText(null);
									headView.setRealTimeData(stock, realTimepacket);
									quoteDetailView.setQuoteRealTimePacket(realTimepacket);
								}

							} else if (p instanceof RealTimeLegacyPacket) {
								RealTimeLegacyPacket realTimepacket = (RealTimeLegacyPacket) p;
								if (realTimepacket != null
										&& realTimepacket.getAnsDataObj() != null
										&& realTimepacket.matchesCode(stock.getCodeInfo())) {
									stock.setNewPrice(realTimepacket.getNewPrice());
									stock.setPriceText(null);
									headView.setRealTimeData(stock, realTimepacket);
									quoteDetailView.setQuoteRealTimePacket(realTimepacket);
								}

							} else if (p instanceof MinuteTrendPacket) {
								quoteDetailView
										.setQuoteTrendPacket((QuoteTrendPacket) p);
							}
						}
						// One redraw after all sub-packets have been applied.
						quoteDetailView.postInvalidate();// 刷新界面	
					}
				}
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void errorResult() {

		}
	};

	/**
	 * 更新底部快速交易股票切换
	 */
	private void notifyFastStockChanged(StockInfo newStock) {
		// Tells the bottom menu's fast trade about the new stock, when the bottom menu exists.
		if (bottomMenuView != null) {
			bottomMenuView.onFastStockChanged(newStock);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// quoteInfoView exists only for types or codes that initQuoteInfo set up, hence the null
		// check.
		if(quoteInfoView != null){
			quoteInfoView.unRegisterBroadcast();
		}
		
	}

	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Uses the same 0, 1 and 3 label mapping as updateFuquanText; other arg1 values leave
			// the label unchanged.
			if (msg.what == ChoiceDialogs.MSG_FUQUAN) {

				switch (msg.arg1) {
				case 0:
					fuquanSwitch.setText("前复权");
					break;
				case 1:
					fuquanSwitch.setText("后复权");
					break;
				case 3:
					fuquanSwitch.setText("不复权");
					break;
				}
			}
		};
	};

}
