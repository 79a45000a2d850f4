/*
 * Shows one watch-list group as a live quote list, with an index header, column sorting, group
 * switching, holdings import and a day/night theme switch. The codes for the current group are
 * read from OptionalStockManager into stockList, and quotes are requested for them. Pushed quote
 * packets (type 2990) then fill in each row's name, price and change fields, and the rows are
 * copied into displayList for the adapter. When a user id exists, onResume syncs from the server:
 * the 10401 reply saves the user's stocks and requests the group stocks. The 10402 reply is saved
 * on a worker thread, which posts message 2 to the handler so the list reloads. The two sort
 * counters are never both non-zero after a header click.
 */
package com.wellebex.winner.pazq.ui.stock.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.network.packet.ContributeListener;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.support.PreferenceStore;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.StockNavigator;
import com.android.dazhihui.ui.model.stock.StockDetail;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.NetworkRequester;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.business.skin.SkinManager;
import com.wellebex.winner.pazq.common.constant.EventKeys;
import com.wellebex.winner.pazq.common.callback.NetworkCallback.NetworkEventListener;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.db.MyStockCodeBean;
import com.wellebex.winner.pazq.data.bean.db.MyStockGroupBean;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.data.packet.stock.StockGroupPacket;
import com.wellebex.winner.pazq.data.packet.stock.StockListPacket;
import com.wellebex.winner.pazq.net.request.RequestManager;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.widget.PAPopupWindow;
import com.wellebex.winner.pazq.ui.quotation.widget.IndexQuotationWidget;
import com.wellebex.winner.pazq.ui.stock.model.StockListAdapter;
import com.wellebex.winner.pazq.ui.stock.view.StockTeamView;
import com.wellebex.winner.pazq.ui.trade.FastTradePop;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 自选股
 */
public class StockActivity extends PABaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, ContributeListener,
		NetworkEventListener {

	/**
	 * 上次导入持仓时间
	 */
	public static String CHICANG_IMPORT_TIME = "CHICANG_IMPORT_TIME";
	/**
	 * Shared widget that renders the index quotes. It is filled from the 2955 push and shown
	 * inside indexPopup.
	 */
	private IndexQuotationWidget indexWidget;
	/**
	 * Working rows for the current group, each a String map with code, codeType and index, plus
	 * quote fields once a quote arrives. Sorting reorders this list in place; restoring the
	 * original order sorts on "index".
	 */
	private List<Map<String, String>> stockList;
	/**
	 * Copy of stockList that is handed to the adapter. It is rebuilt with clear plus addAll after
	 * every sort or quote update, so the adapter never holds stockList itself.
	 */
	private List<Map<String, String>> displayList;
	/**
	 * Name of the group being shown. It is the key for OptionalStockManager lookups, and
	 * refreshEmptyState compares it with the holdings group name.
	 */
	private String groupName;
	/**
	 * Created once on first use and reused. teamPopup, by contrast, is rebuilt on every
	 * showTeamPopup call.
	 */
	private PAPopupWindow indexPopup;
	private PAPopupWindow teamPopup;
	private View dividerLine;
	/**
	 * Price sort step, cycling 0 to 1 to 2 and back to 0: 0 is the stored order, 1 is descending,
	 * 2 is ascending. Clicking the change column resets it to 0.
	 */
	private int priceSortState;
	/**
	 * Change-column sort step, using the same 0, 1, 2 cycle as priceSortState; the key it sorts on
	 * depends on adapter.getChangeColumn().
	 */
	private int changeSortState;
	/**
	 * The six index records decoded from the latest 2955 push. The list is cleared before each
	 * decode.
	 */
	private List<MarketStockVo> marketStocks;
	private TextView percentChangeText;
	private TextView changeAmountText;
	private TextView latestPriceText;
	private CheckBox themeSwitch;
	private ImageView indexArrowImage;
	
	/**
	 * Shown when the current group has rows; refreshEmptyState swaps it with noneLayout or
	 * chicangLayout.
	 */
	LinearLayout stockLayout;

	// 非空View界面
	LinearLayout nowPriceLayout, upOrDownLayout, noneLayout, chicangLayout, bottomChicangLayout;
	TextView importChicangText, upOrDownText, importTimeText, priceText;
	ImageView nowPriceImage, upOrDownImage;
	ListView listView;
	Button importChicangButton;
	StockListAdapter adapter;
	StockTeamView stockTeamView;
	/**
	 * 正在滚动中
	 */
	boolean scrolling = false;
	/**
	 * 切换组监听
	 */
	AdapterView.OnItemClickListener groupItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row position indexes straight into getGroups(), so the popup's rows must follow
			// the same order as that list.
			String name = ((MyStockGroupBean) OptionalStockManager.getInstance().getGroups().get(position)).getGroupName();
			if (name.equals(groupName)) {
				teamPopup.dismiss();
			} else {
				OptionalStockManager.getInstance().setCurrentGroup(name);
				groupName = name;
				getTitleView().setCenterTitle(groupName,R.mipmap.down_arrow);
				adapter.resetItemState();
				FastTradePop.getInstance().dismiss();
				reloadStockList(true);
				refreshEmptyState();
				loadGroupStocks();
				teamPopup.dismiss();
				// Only the second group row (position 1) sends the tracking event.
				if (position == 1) {
					EventTracker.onEvent(getApplicationContext(), "position", "myselfstock");
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so groupName already holds a value if the base class sets up
		// the title during that call; the assignment is repeated once the views exist.
		groupName = TITLE_NAME;
		super.onCreate(savedInstanceState);
		initViews2();
		stockList = new ArrayList<Map<String, String>>();
		displayList = new ArrayList<Map<String, String>>();
		marketStocks = new ArrayList<MarketStockVo>();
		groupName = TITLE_NAME;
		priceSortState = 0;
		changeSortState = 0;
		// The adapter is built after initViews2 because listView only exists once the content view
		// is set. The activity also serves as the adapter's quote listener and button click
		// handler.
		adapter = new StockListAdapter(this);
		listView.setAdapter(adapter);
		adapter.setResponseListener(this);
		adapter.setOnButtonClickListener(this);
		// Fills the list from local data at once, before any server sync, and requests quotes for
		// it.
		reloadStockList(true);
		refreshEmptyState();
		changeLookFace(AppConfig.getInstance().getLookFace());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (teamPopup != null) {
			teamPopup.dismiss();
		}
		// The current group is read back on every resume, because other screens may have changed
		// it through OptionalStockManager.
		groupName = OptionalStockManager.getInstance().getCurrentGroup();
		getTitleView().setCenterTitle(groupName,R.mipmap.down_arrow);
		// With a user id, the server sync chain ends in a reload through the handler. Without one,
		// the list is rebuilt from local data right away.
		if (AccountUtil.getUserId() != null) {
			loadUserStocks();
		} else {
			reloadStockList(true);
			refreshEmptyState();
		}
		if (indexPopup != null && indexPopup.isShowing()) {
			indexPopup.dismiss();
		}
		indexWidget.onResume();
		adapter.resetItemState();
		FastTradePop.getInstance().dismiss();
	}

  	/**
  	 * Lets a host re-run the resume steps without a real lifecycle change.
  	 */
  	public void onReEnter() {
  		onResume();
  	}
  
	public void onLeave() {
		onPause();
  	}

	@Override
	protected void onPause() {
		super.onPause();
		FastTradePop.getInstance().dismiss();
		// Drops pending quote requests so replies don't arrive while the screen is hidden.
		RequestManager.cancelRequests();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The last argument acts as the key for this guide, so the same image can be tracked
		// separately elsewhere.
		ShareHelper.showGuide(this, R.mipmap.fast_order_guide, "added_stock_guide");
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setCenterTitle(groupName,R.mipmap.down_arrow);
		titleView.setLeftText("编辑", 0);
		// The right-title layout holds the search and add buttons and the theme switch, whose
		// clicks reach onClick.
		View rithgTitleView = getLayoutInflater().inflate(R.layout.mystock_right_title, null);
		titleView.setRightView(rithgTitleView);
	}

	/**
	 * Binds every view field from stockactivity_layout. It must run before the adapter is created
	 * or any method touches these fields.
	 */
	private void initViews2() {
		setContentView(R.layout.stockactivity_layout);
		stockLayout = (LinearLayout) findViewById(R.id.stock_layout);
		noneLayout = (LinearLayout) findViewById(R.id.none_layout);
		importChicangText = (TextView) findViewById(R.id.tv_import_chicang);
		nowPriceLayout = (LinearLayout) findViewById(R.id.nowPrice);
		nowPriceImage = (ImageView) findViewById(R.id.nowPriceImage);
		upOrDownLayout = (LinearLayout) findViewById(R.id.upOrDown);
		upOrDownText = (TextView) findViewById(R.id.upOrDownText);
		priceText = (TextView) findViewById(R.id.price);
		upOrDownImage = (ImageView) findViewById(R.id.upOrDownImage);
		chicangLayout = (LinearLayout) findViewById(R.id.ll_chicang);
		importChicangButton = (Button) findViewById(R.id.btn_import_chicang_bottom);
		bottomChicangLayout = (LinearLayout) findViewById(R.id.ll_bottom_chicang);
		importTimeText = (TextView) findViewById(R.id.tv_import_time);
		dividerLine = findViewById(R.id.stock_activity_layout_line);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		indexWidget = IndexQuotationWidget.getInstance(this);
		percentChangeText = (TextView) findViewById(R.id.stock_activity_layout_sz_zdf_tv);
		changeAmountText = (TextView) findViewById(R.id.stock_activity_layout_sz_zde_tv);
		latestPriceText = (TextView) findViewById(R.id.stock_activity_layout_sz_new_price_tv);
		// The theme switch is found in the activity's content view here, and the same id is also
		// handled as a click in onClick.
		themeSwitch = (CheckBox) findViewById(R.id.mystock_right_title_switch_theme);
		themeSwitch.setOnCheckedChangeListener(this);
		indexArrowImage = (ImageView) findViewById(R.id.upDownIv);
	}

	/**
	 * While the fast-trade panel is open, a tap toggles that row instead of opening details.
	 * Otherwise a StockVo is built for every displayed row, and the whole list and position are
	 * passed on, so the detail screen can page through the group in display order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (FastTradePop.getInstance().isShowing()) {
			adapter.toggleItem(position);
		} else {
			Vector<StockVo> stockVoList = new Vector<StockVo>();
			for (int j = 0; j < displayList.size(); j++) {
				String fullCode = displayList.get(j).get("codeType") + displayList.get(j).get("code");
				StockVo vo;
				// Rows with a name have had a quote, so dhzType and loanable are present and can
				// be parsed. Rows without one fall back to a null name, type 0 and not loanable.
				if (!StringUtil.isBlank(displayList.get(j).get("codeName"))) {
					vo = new StockVo(displayList.get(j).get("codeName"), fullCode, Integer.valueOf(displayList.get(j).get("dhzType")), Boolean.valueOf(displayList.get(j).get("loanable")));
				} else {
					vo = new StockVo(null, fullCode, 0, false);
				}
				stockVoList.add(vo);
			}
			Bundle bd = new Bundle();
			bd.putParcelable("stock_vo", stockVoList.get(position));
			StockNavigator.openStockDetail(this, stockVoList, position, bd);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 手指拖动或惯性滑动时视为正在滚动
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			scrolling = true;
		} else {
			scrolling = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Central click handler for the title buttons, column headers, import buttons and each row's
	 * order button.
	 */
	@Override
	public void onClick(View widget) {
		switch (widget.getId()) {
		case R.id.mystock_right_title_switch_theme:
			// Flips between only BLACK and WHITE; any other face is treated as WHITE and becomes
			// BLACK.
			LookFace lookFace = AppConfig.getInstance().getLookFace();
			if (lookFace == LookFace.BLACK) {
				AppConfig.getInstance().setLookFace(LookFace.WHITE);
				themeSwitch.setChecked(false);
			} else {
				AppConfig.getInstance().setLookFace(LookFace.BLACK);
				themeSwitch.setChecked(true);
			}
			changeLookFace(AppConfig.getInstance().getLookFace());
			SkinManager.applySkin(AppConfig.getInstance().getLookFace());
			EventTracker.onEvent(this, "switchskin", "myselfstock");
			break;
		case R.id.stock_activity_layout_title_money_tv:
			Intent intent2 = new Intent();
			intent2.putExtra("stock_current_group_name", groupName);
			PageNavigator.openPage(this, "7-2-4", intent2);
			EventTracker.onEvent(this, "capital", "myselfstock");
			break;
		case R.id.stock_activity_layout_title_news_tv:
			Intent intent = new Intent();
			intent.putExtra("stock_info_checked_item", 2);
			PageNavigator.openPage(this, "9-1", intent);
			EventTracker.onEvent(this, "news", "myselfstock");
			break;
		case R.id.stock_activity_sh_index_ll:
			showIndexPopup();
			indexArrowImage.setImageResource(R.mipmap.sz_up);
			EventTracker.onEvent(this, "exponent", "myselfstock");
			break;
		case R.id.title_center_layout:
			if (teamPopup != null) {
				teamPopup.dismiss();
			}
			break;
		case R.id.percentLayout:
			// The adapter's change column and this header label advance together through three
			// states: 涨跌幅, then 涨跌额, then 成交量, then back. sortByChange reads the adapter's column,
			// 0, 1 or other, to pick percent, worth or volume.
			adapter.switchChangeColumn();
			if (upOrDownText.getText().equals("涨跌幅")) {
				upOrDownText.setText("涨跌额");
			} else if (upOrDownText.getText().equals("涨跌额")) {
				upOrDownText.setText("成交量");
			} else {
				upOrDownText.setText("涨跌幅");
			}
			break;
		case R.id.ll_my_stock_order:
			// The adapter puts the row position in the tag of each order button; the row's dhzType
			// and type decide whether fast ordering is offered.
			int pos = (Integer) widget.getTag();
			Map<String, String> bean = (Map<String, String>) adapter.getItem(pos);
			if (bean != null) {
				if (ShareHelper.isTradable(bean.get("dhzType"), bean.get("type"))) {
					FastTradePop.getInstance().dismiss();
					adapter.showFastOrder(pos);
					EventTracker.onEvent(getApplicationContext(), "orderlist", "myselfstock");
				}
			}
			break;
		case R.id.search_button:
			openSearch();
			EventTracker.onEvent(this, "search", "myselfstock");
			break;
		case R.id.add:
			openSearch();
			EventTracker.onEvent(this, "addstock", "myselfstock");
			break;
		case R.id.tv_import_chicang:
		case R.id.btn_import_chicang_bottom: // 导入持仓
			importChicang();
			EventTracker.onEvent(getApplicationContext(), EventKeys.IMPORT_CHICANG, "myselfstock");
			break;
		case R.id.nowPrice:
			// Example: from 2 the counter becomes 3, which wraps to 0 and restores the stored
			// order.
			priceSortState = priceSortState + 1;
			priceSortState = priceSortState > 2 ? 0 : priceSortState;
			changeSortState = 0;
			sortByPrice();
			EventTracker.onEvent(this, "lasttradelist", "myselfstock");
			break;
		case R.id.upOrDown:
			changeSortState = changeSortState + 1;
			changeSortState = changeSortState > 2 ? 0 : changeSortState;
			priceSortState = 0;
			sortByChange();
			EventTracker.onEvent(this, "netchangelist", "myselfstock");
			break;
		default:
			break;
		}
	}

	/**
	 * The popup is built once, with indexWidget as its content, and dropped below dividerLine with
	 * the area below it dimmed. Its dismiss listener removes the dimming and turns the arrow, set
	 * to up by the caller, back to down.
	 */
	private void showIndexPopup() {
		if (indexPopup == null) {
			indexPopup = new PAPopupWindow(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			indexWidget.setLayoutParams(layoutParams);
			indexPopup.setContentView(indexWidget);
			indexPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			indexPopup.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
			indexPopup.setAnimationStyle(R.style.PopupAnimation2);
			indexPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					indexPopup.removeBelow();
					indexArrowImage.setImageResource(R.mipmap.sz_down);
				}
			});
		}
		indexPopup.showshowAsDropDownWithoutAlpha(dividerLine);
		indexPopup.darkBelow(dividerLine);
	}

	/**
	 * Position 1 is the left title text (编辑) and position 2 is the centre title with the arrow.
	 */
	@Override
	public void onTitleClick(int position, View v) {
		switch (position) {
		case 1: // 自选股管理
			openGroupDetail();
			EventTracker.onEvent(this, "editdetail", "myselfstock");
			break;
		case 2: // 自选股team选择
			showTeamPopup();
			EventTracker.onEvent(this, "mystocktriangle", "myselfstock");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a new group popup on each call and anchors it at the top of the title view. Clicking
	 * its title layout comes back to onClick's title_center_layout case, which closes it. Both
	 * sort counters are reset, so the next header click starts again from step 1.
	 */
	private void showTeamPopup() {
		teamPopup = new PAPopupWindow(getTopLevelActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		stockTeamView = new StockTeamView(this);
		stockTeamView.setItemClick(groupItemClickListener);
		stockTeamView.getTitleLayout().setOnClickListener(this);
		stockTeamView.setTitle(groupName, AppConfig.getInstance().getLookFace());
		stockTeamView.setLayoutParams(layoutParams);
		teamPopup.setContentView(stockTeamView);
		teamPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		teamPopup.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		teamPopup.setAnimationStyle(R.style.PopupAnimation2);
		teamPopup.showAtLocation(getTitleView(), Gravity.TOP, 0, 0);
		teamPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full window opacity when the group popup closes.
				teamPopup.backgroundAlpha(1f);
			}
		});
		priceSortState = 0;
		changeSortState = 0;
		stockTeamView.setLookFace(AppConfig.getInstance().getLookFace());
	}
	
	/**
	 * 显示持仓导入界面或自选股列表
	 */
	private void refreshEmptyState() {
		// The holdings group has its own empty page (an import prompt) and a bottom import bar
		// when it has rows. Every other group shows the plain empty view instead. Only one of
		// stockLayout and the empty layout is visible at a time.
		boolean isChiCang = this.groupName.equals("我的持仓");
		if (isChiCang) {
			final int size = stockList.size();// 显示删除编辑（持仓）
			if (size > 0) {// 有数据
				chicangLayout.setVisibility(View.GONE);
				bottomChicangLayout.setVisibility(View.VISIBLE);
				stockLayout.setVisibility(View.VISIBLE);
			} else {// 没有数据
				chicangLayout.setVisibility(View.VISIBLE);
				bottomChicangLayout.setVisibility(View.GONE);
				stockLayout.setVisibility(View.GONE);
			}
			noneLayout.setVisibility(View.GONE);
		} else {
			final int size = stockList.size();// 显示添加删除编辑（自选股）
			if (size > 0) {// 有数据
				stockLayout.setVisibility(View.VISIBLE);
				noneLayout.setVisibility(View.GONE);
			} else {// 没有数据
				stockLayout.setVisibility(View.GONE);
				noneLayout.setVisibility(View.VISIBLE);
			}
			chicangLayout.setVisibility(View.GONE);
			bottomChicangLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 自选股组详情（编辑）
	 */
	private void openGroupDetail() {
		// The count comes from the store rather than stockList, so the edit page only opens when
		// stocks are saved for this group.
		ArrayList<MyStockCodeBean> list = OptionalStockManager.getInstance().getStocks(groupName);
		if (list.size() == 0) {
			StringUtil.showToast("请先添加自选股");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("name", groupName);
		intent.putExtra("base", (Serializable) stockList);
		PageNavigator.openPage(this, "7-2-3", intent);
	}
	
	private void openSearch() {
		Intent intent = new Intent();
		intent.putExtra("name", "dzh_stock");
		intent.putExtra("from_activity_id", "1-1:2");
		PageNavigator.openPage(this, "13-1-2", intent);
	}

	/**
	 * Routes the user before importing. A logged-out user (state 0) goes to login. With trade type
	 * 1 and login state 1, the user is sent to binding if both account numbers are empty and the
	 * forget-bind flag is off, and to login in every other case. The import only runs for the
	 * remaining states.
	 */
	private void importChicang() {
		Session session = PASApplication.getInstance2().getAppConfig().getSession();
		if (AccountUtil.getLoginState() == 0) {// 未登陆
			PageNavigator.toLogin(this, null);
			return;
		}
		int tradeType = session.getTradeType().getTypeValue();
		if (tradeType == 1 && AccountUtil.getLoginState() == 1) {
			if(TextUtils.isEmpty(session.getFundAccount())&&TextUtils.isEmpty(session.getPASession().getAccountNo())) {
				if (session.isForgetBindStatus()) {
					PageNavigator.toLogin(this, null);
				}else {
					try {
						AccountUtil.toBindAccount(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else {
				PageNavigator.toLogin(this, null);
			}
			return;
		}
		startChicangImport();
	}
	
	/**
	 * 导入持仓请求
	 */
	private void startChicangImport() {
		// The loading dialog is closed in onNetworkEvent (function 403) or in onError; the boolean
		// picks the credit-account holdings query.
		LoadingUtil.showLoading(this, "正在导入持仓...");
		if (AccountUtil.isCreditAccount()) { // 信用账户
			TradeRequests.queryHoldings(null, true, this);// 获取信用持仓
		} else {
			TradeRequests.queryHoldings(null, false, this);
		}
	}
	
	/**
	 * 本地读取自选股数据 更新显示列表
	 */
	private synchronized void reloadStockList(boolean clear) {
		if (stockList.size() > 0 && !clear) {
			return;
		}
		// 本地查询股票
		ArrayList<MyStockCodeBean> stocks = OptionalStockManager.getInstance().getStocks(groupName);
		stockList.clear();
		for (int i = 0; i < stocks.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("code", stocks.get(i).getCode());
			map.put("codeType", stocks.get(i).getType());
			// index keeps the stored position, so the "index" sort key can restore the original
			// order after a price or change sort.
			map.put("index", String.valueOf(stocks.get(i).getIndex()));
			stockList.add(map);
		}
		if (stockList.size() == 0) {
			displayList.clear();
			adapter.setData(displayList);
		}
		requestStockQuotes();
	}
	
	/**
	 * 同步用户的自选股（基础库）
	 */
	private void loadUserStocks() {
		String userId = AccountUtil.getUserId();
		// Does nothing for a blank id; the reply comes back as function 10401 in onNetworkEvent.
		if (!StringUtil.isBlank(userId))
			OptionalStockManager.getInstance().requestUserStocks(this, userId);
	}
	
	/**
	 * 同步组实股数据（基础库）
	 */
	private void loadGroupStocks() {
		// The reply comes back as function 10402 and is saved by saveGroupPacketAsync.
		OptionalStockManager.getInstance().requestGroupStocks(this);
	}
	
	/**
	 * 请求行情刷新数据
	 */
	private void requestStockQuotes() {
		// Cancels earlier requests first, so only quotes for the current rows are pending. Each
		// code is sent as codeType followed by code, the same form that parseStockPacket splits
		// back apart.
		RequestManager.cancelRequests();
		List<String> stockCodes = new ArrayList<String>();
		for (int i = 0; i < stockList.size(); i++) {
			stockCodes.add(stockList.get(i).get("codeType") + stockList.get(i).get("code"));
		}
		NetworkRequester.requestQuotes(stockCodes, this);
	}
	
	/**
	 * 解析交易接口查询到的持仓，插入数据库
	 * 
	 * @param tradeQuery
	 */
	private void handleChicangQuery(TradeQueryResult tradeQuery) {
		if (tradeQuery.getRowCount() == 0) {
			StringUtil.showToast("没有可导入的持仓");
		} else {
			List<MyStockCodeBean> stockCodeBeanList = new ArrayList<MyStockCodeBean>();
			HashMap<String, String> chiCangNowMap = new HashMap<String, String>();
			for (int i = 0; i < tradeQuery.getRowCount(); i++) {
				tradeQuery.setIndex(i);
				String code = tradeQuery.getInfoByParam("stock_code");
				String exchangeType = tradeQuery.getInfoByParam("exchange_type");
				String dhzType = StringUtil.toDhzType(exchangeType);
				if (!StringUtil.isBlank(dhzType) && !StringUtil.isBlank(code)) {
					stockCodeBeanList.add(new MyStockCodeBean(dhzType + code));
					// Keyed by the bare code, so the same code on two exchanges counts once.
					chiCangNowMap.put(code, "");
				}
			}
			int newImportNum = countNewImports(chiCangNowMap, stockList);
			if (newImportNum <= 0) {
				StringUtil.showToast("没有可导入的的持仓股票");
			} else {
				boolean res = OptionalStockManager.getInstance().importStocks(stockCodeBeanList, this);
				if (res) {
					reloadStockList(true);
					refreshEmptyState();
					String lastImportTime = "上次导入 " + DateFormat.getDateTimeInstance().format(new Date());
					PreferenceStore.getInstance(this).putString(CHICANG_IMPORT_TIME, lastImportTime);
					StringUtil.showToast("已经成功导入" + newImportNum + "只持仓股票");
				}
			}
		}
	}
	
	/**
	 * 比较新持仓的个数
	 * 
	 * @param map
	 * @param stockList
	 * @return
	 */
	private int countNewImports(HashMap<String, String> map, List<Map<String, String>> stockList) {
		if (map.size() == 0) {
			return 0;
		}
		int totalNum = map.size();
		for (int i = 0; i < stockList.size(); i++) {
			if (map.containsKey(stockList.get(i).get("code"))) {
				totalNum--;
			}
		}
		return totalNum;
	}

	/**
	 * Created on the thread that builds the activity, so work posted from saveGroupPacketAsync's
	 * worker thread runs there. Message 2 reloads from the store. Messages 0 and 3 copy stockList
	 * into displayList, refresh the empty state and request quotes; 3 also hands the rows to the
	 * adapter when there are any.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 有数据刷新
				displayList.clear();
				displayList.addAll(stockList);
				refreshEmptyState();
				requestStockQuotes();
				break;
			case 2: // 同步完成
				reloadStockList(true);
				refreshEmptyState();
				break;
			case 3:
				// 有数据刷新
				displayList.clear();
				displayList.addAll(stockList);
				refreshEmptyState();
				if (stockList.size() > 0) {
					adapter.setData(displayList);
				}
				requestStockQuotes();
				break;
			}
		}
	};
	
	/**
	 * 通过现价排序
	 */
	private void sortByPrice() {
		if (adapter == null || StringUtil.isEmptyList(stockList) || scrolling) {
			return;
		}
		if (2 == priceSortState) { // 升序
			StockComparator compare = new StockComparator();
			compare.setDescending(true);
			compare.setSortKey("price");
			Collections.sort(stockList, compare);
			nowPriceImage.setBackgroundResource(R.mipmap.little_up);
			priceText.setTextColor(ColorUtil.getColor(R.color.c_e2233e));
			upOrDownImage.setBackgroundResource(R.mipmap.little_trangle);
			upOrDownText.setTextColor(ColorUtil.getColor(R.color.c_666666));
		} else if (1 == priceSortState) { // 降序
			StockComparator compare = new StockComparator();
			compare.setDescending(false);
			compare.setSortKey("price");
			Collections.sort(stockList, compare);
			nowPriceImage.setBackgroundResource(R.mipmap.little_down);
			priceText.setTextColor(ColorUtil.getColor(R.color.c_e2233e));
			upOrDownImage.setBackgroundResource(R.mipmap.little_trangle);
			upOrDownText.setTextColor(ColorUtil.getColor(R.color.c_666666));
		} else { // 恢复原顺序
			StockComparator compare = new StockComparator();
			compare.setDescending(false);
			compare.setSortKey("index");
			Collections.sort(stockList, compare);
			nowPriceImage.setBackgroundResource(R.mipmap.little_trangle);
			priceText.setTextColor(ColorUtil.getColor(R.color.c_666666));
		}
		displayList.clear();
		displayList.addAll(stockList);
		adapter.setData(displayList);
	}

	/**
	 * 通过涨跌幅/额排序
	 */
	private void sortByChange() {
		if (adapter == null || StringUtil.isEmptyList(stockList) || scrolling) {
			return;
		}
		if (2 == changeSortState) { // 升序
			StockComparator compare = new StockComparator();
			compare.setDescending(true);
			if (adapter.getChangeColumn() == 0) {
				compare.setSortKey("percent");
			} else if (adapter.getChangeColumn() == 1) {
				compare.setSortKey("worth");
			} else {
				compare.setSortKey("volume");
			}
			Collections.sort(stockList, compare);
			upOrDownImage.setBackgroundResource(R.mipmap.little_up);
			upOrDownText.setTextColor(ColorUtil.getColor(R.color.c_e2233e));
			nowPriceImage.setBackgroundResource(R.mipmap.little_trangle);
			priceText.setTextColor(ColorUtil.getColor(R.color.c_666666));
		} else if (1 == changeSortState) { // 降序
			StockComparator compare = new StockComparator();
			compare.setDescending(false);
			if (adapter.getChangeColumn() == 0) {
				compare.setSortKey("percent");
			} else if (adapter.getChangeColumn() == 1) {
				compare.setSortKey("worth");
			} else {
				compare.setSortKey("volume");
			}
			Collections.sort(stockList, compare);
			upOrDownImage.setBackgroundResource(R.mipmap.little_down);
			upOrDownText.setTextColor(ColorUtil.getColor(R.color.c_e2233e));
			nowPriceImage.setBackgroundResource(R.mipmap.little_trangle);
			priceText.setTextColor(ColorUtil.getColor(R.color.c_666666));
		} else { // 恢复原顺序
			StockComparator compare = new StockComparator();
			compare.setDescending(false);
			compare.setSortKey("index");
			Collections.sort(stockList, compare);
			upOrDownImage.setBackgroundResource(R.mipmap.little_trangle);
			upOrDownText.setTextColor(ColorUtil.getColor(R.color.c_666666));
		}
		displayList.clear();
		displayList.addAll(stockList);
		adapter.setData(displayList);
	}

	/**
	 * Saves the 10402 reply off the main thread. The group name is captured at call time, so a
	 * group switch during the save doesn't redirect it. Message 2 then makes the handler reload
	 * the list and refresh the empty view.
	 */
	private void saveGroupPacketAsync(final StockGroupPacket packet) {
		final String name = groupName;
		new Thread(new Runnable() {
			@Override
			public synchronized void run() {
				OptionalStockManager.getInstance().saveGroupStocks(name, packet);
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 比较两个对象,根据不同的key进行排序
	 */
	private class StockComparator implements Comparator {
		/**
		 * With this flag true, the comparator orders ascending (obj1 against obj2); with it false,
		 * it orders descending. Sort step 2 sets it true and step 1 sets it false.
		 */
		boolean descending;
		String sortKey;

		@Override
		public int compare(Object obj1, Object obj2) {
			return compareMaps((Map) obj1, (Map) obj2);
		}

		public int compareMaps(Map map1, Map map2) {
			// A missing value or "--" becomes -9999, so rows without a quote sort as the smallest
			// number. Example, ascending: "3.20" against "--" compares 3.2 with -9999, so the "--"
			// row comes first. Every present value must parse as a double.
			String obj1 = (String) map1.get(sortKey);
			if (obj1 == null || obj1.equals("--")) {
				obj1 = "-9999";
			}
			String obj2 = (String) map2.get(sortKey);
			if (obj2 == null || obj2.equals("--")) {
				obj2 = "-9999";
			}
			if (descending) {
				return new Double(obj1).compareTo(new Double(obj2));
			} else {
				return new Double(obj2).compareTo(new Double(obj1));
			}
		}

		public void setSortKey(String sortKey) {
			this.sortKey = sortKey;
		}

		public void setDescending(boolean descending) {
			this.descending = descending;
		}
	}

	/**
	 * 10401 saves the user's stocks and then asks for the group stocks. 10402 saves the group
	 * reply in the background. 403 handles the holdings import and closes the loading dialog.
	 */
	@Override
	public void onNetworkEvent(NetworkEvent event) {
		switch (event.getFunctionId()) {
		case 10402:// 根据组名查询自选股
			saveGroupPacketAsync(new StockGroupPacket(event.getMessageBody()));
			break;
		case 10401:// 按用户查询自选股
			OptionalStockManager.getInstance().saveUserStocks(new StockListPacket(event.getMessageBody()));
			loadGroupStocks();
			break;
		case 403:// 持仓查询
			handleChicangQuery(new TradeQueryResult(event.getMessageBody()));
			LoadingUtil.dismiss();
			break;
		}
	}

	/**
	 * Always closes the loading dialog. Only a 10402 failure with error 0801 is handled here: the
	 * screen falls back to the default group, updates the title and stored current group, and
	 * reloads from local data. Every other error returns false, leaving it to the caller.
	 */
	@Override
	public boolean onError(NetworkEvent event) {
		boolean handled = true;
		LoadingUtil.dismiss();
		if (event.getFunctionId() == 10402 && event.getErrorNo().equals("0801")) {
			displayList.clear();
			adapter.notifyDataSetChanged();
			groupName = "我的自选";
			getTitleView().setCenterTitle(groupName,R.mipmap.down_arrow);
			OptionalStockManager.getInstance().setCurrentGroup("我的自选");
			reloadStockList(true);
			refreshEmptyState();
		} else {
			handled = false;
		}
		return handled;
	}
	
	/**
	 * 主推返回
	 */
	@Override
	public void handleResponse(RequestPacket request, ResponsePacket response) {
		ResponsePacket2 resp = (ResponsePacket2) response;
		ResponsePacket2.ResponseData data = resp.getResponseData();

		if (data == null) {
			return;
		}
		if (data.content == null) {
			return;
		}
		if (data.type == 2955) {
			PacketReader in = new PacketReader(data.content);
			int reqId = in.readShort();
			int reqType = in.readInt();
			@SuppressWarnings("unused")
			int reqCount = in.readShort();
			if (107 == reqId && (short) reqType == 0) {
				marketStocks.clear();
				// Each record must be read field by field in this exact order; the unnamed reads
				// skip fields this screen doesn't use.
				for (int i = 0; i < 6; i++) {
					MarketStockVo marketStockVo = new MarketStockVo();
					String stockCode = in.readString();
					String stockName = in.readString();
					marketStockVo.setStockCode(stockCode);
					marketStockVo.setStockName(stockName);
					int decl = in.readByte();
					marketStockVo.setDecl(decl);
					int type = in.readByte();
					marketStockVo.setType(type);
					int zs = in.readInt();
					marketStockVo.setZs(zs);
					in.readInt();
					int zx = in.readInt();
					marketStockVo.setZxData(zx);
					in.readInt();
					in.readInt();
					int cje = in.readInt();
					marketStockVo.setCje(cje);
					marketStockVo.setLoanable(false);
					marketStocks.add(marketStockVo);
					// The header row is updated from the first record, and updateIndexQuote only
					// writes it when that record is named 上证指数.
					if (marketStocks.size() >= 1) {
						updateIndexQuote(marketStocks.get(0));
					}else {
						updateIndexQuote((MarketStockVo) null);
					}
				}
				indexWidget.updateStocks(marketStocks);
			}
		} else if (data.type == 2990 && !scrolling) { // 个股行情
			parseStockPacket(data);
		}
	}
	
	@Override
	public void netException(RequestPacket request, Exception ex) {
	}

	@Override
	public void handleTimeout(RequestPacket request) {
	}

	/**
	 * 行情数据解析
	 */
	private synchronized void parseStockPacket(ResponsePacket2.ResponseData data) {
		PacketReader in = new PacketReader(data.content);
		StockDetail vo = new StockDetail();
		int reqId = in.readShort();
		int reqType = in.readInt();
		@SuppressWarnings("unused")
		int reqCount = in.readShort();
		int stockNum = in.readShort();
		for (int i = 0; i < stockNum; i++) {
			vo.decode(in, reqId, reqType);
			String voCode = vo.fullCode.substring(2, vo.fullCode.length());
			String vocodeType = vo.fullCode.substring(0, 2);
			int listSize = stockList.size();
			for (int j = 0; j < listSize; j++) {
				if (stockList.get(j).get("code").equals(voCode) && stockList.get(j).get("codeType").equals(vocodeType)) {
					stockList.get(j).put("codeName", vo.stockName);
					stockList.get(j).put("zqbj", vo.zqbjFlag + "");
					stockList.get(j).put("price", PriceFormat.format(vo.lastPrice, vo.decimalLen));
					// Change fields are only written when both prices are positive; a row without
					// them keeps its old value or stays absent. Example: last 1050 and previous
					// close 1000 give percent (50×100/1000) = 5, formatted "5.00" and shown as
					// "+5.00", and worth 50/100 = 0.5 stored as "0.5".
					if (vo.lastPrice > 0 && vo.preClose > 0) {
						double percentChange = (vo.lastPrice - vo.preClose) * 100.0 / vo.preClose;
						String per;
						per = ShareHelper.formatDecimal(percentChange, "0.00");
						if (vo.lastPrice > vo.preClose) {
							per = "+" + per;
						}
						stockList.get(j).put("percent", per);
					}
					if (vo.lastPrice > 0 && vo.preClose > 0) {
						double worth = (vo.lastPrice - vo.preClose) / 100.00;
						stockList.get(j).put("worth", worth + "");
					}
					stockList.get(j).put("volume", vo.volume + ""); // 成交量
					stockList.get(j).put("type", vo.fullCode.substring(0, 2));
					stockList.get(j).put("dhzType", String.valueOf(vo.dhzType));
					stockList.get(j).put("loanable", String.valueOf(vo.loanable));
				}
			}
		}
		if (priceSortState > 0) {
			sortByPrice();
		} else if (changeSortState > 0) {
			sortByChange();
		} else {
			displayList.clear();
			displayList.addAll(stockList);
			adapter.setData(displayList);
		}
	}
	
	/**
	 * 更新指数信息
	 * 
	 * @param marketStockVo
	 */
	private void updateIndexQuote(MarketStockVo marketStockVo) {
		if(marketStockVo == null) {
			latestPriceText.setText("--");
			changeAmountText.setText("--");
			percentChangeText.setText("--");
			if(AppConfig.getInstance().getLookFace() == LookFace.WHITE) {
				latestPriceText.setTextColor(getResources().getColor(R.color.c_999));
			}else {
				latestPriceText.setTextColor(getResources().getColor(R.color.c_666));
			}
		}else if ("上证指数".equals(marketStockVo.getStockName())) {
			int color = marketStockVo.getColor();
			latestPriceText.setText(marketStockVo.getZx());
			changeAmountText.setText(marketStockVo.getZd());
			percentChangeText.setText(marketStockVo.getZf());
			latestPriceText.setTextColor(color);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		if (lookface == null)
			return;
		LinearLayout rootlayout = (LinearLayout) findViewById(R.id.stockactivity_layout);
		TextView marketName = (TextView) findViewById(R.id.market_name);
		View divider0 = findViewById(R.id.divider);
		View divider1 = findViewById(R.id.divider1);
		View divider2 = findViewById(R.id.divider2);
		TextView news = (TextView) findViewById(R.id.stock_activity_layout_title_news_tv);
		TextView salary = (TextView) findViewById(R.id.stock_activity_layout_title_money_tv);
		TextView chicangTip = (TextView) findViewById(R.id.chicang_tip);
		TextView noStockTip = (TextView) findViewById(R.id.no_stock_tip);
		TextView allStock = (TextView) findViewById(R.id.allStock);
		TextView price = (TextView) findViewById(R.id.price);
		switch (lookface) {
		case BLACK: // 夜光
			rootlayout.setBackgroundColor(ColorUtil.getColor(R.color.c_1e212a));
			news.setTextColor(ColorUtil.getColor(R.color.c_ededed));
			salary.setTextColor(ColorUtil.getColor(R.color.c_ededed));
			marketName.setTextColor(ColorUtil.getColor(R.color.c_ededed));
			divider0.setBackgroundColor(ColorUtil.getColor(R.color.c_333746));
			divider1.setBackgroundColor(ColorUtil.getColor(R.color.c_333746));
			divider2.setBackgroundColor(ColorUtil.getColor(R.color.c_333746));
			dividerLine.setBackgroundColor(ColorUtil.getColor(R.color.c_333746));
			chicangTip.setTextColor(ColorUtil.getColor(R.color.c_666));
			noStockTip.setTextColor(ColorUtil.getColor(R.color.c_666));
			upOrDownText.setTextColor(ColorUtil.getColor(R.color.c_666));
			price.setTextColor(ColorUtil.getColor(R.color.c_666));
			allStock.setTextColor(ColorUtil.getColor(R.color.c_666));
			listView.setDivider(new ColorDrawable(ColorUtil.getColor(R.color.c_333746)));
			listView.setDividerHeight(1);
			themeSwitch.setChecked(true);
			break;
		case WHITE: // 日光
			rootlayout.setBackgroundColor(ColorUtil.getColor(R.color.c_ffffff));
			news.setTextColor(ColorUtil.getColor(R.color.c_111));
			salary.setTextColor(ColorUtil.getColor(R.color.c_111));
			marketName.setTextColor(ColorUtil.getColor(R.color.c_111));
			divider0.setBackgroundColor(ColorUtil.getColor(R.color.c_ededed));
			divider1.setBackgroundColor(ColorUtil.getColor(R.color.c_ededed));
			divider2.setBackgroundColor(ColorUtil.getColor(R.color.c_ededed));
			dividerLine.setBackgroundColor(ColorUtil.getColor(R.color.c_ededed));
			chicangTip.setTextColor(ColorUtil.getColor(R.color.c_999));
			noStockTip.setTextColor(ColorUtil.getColor(R.color.c_999));
			upOrDownText.setTextColor(ColorUtil.getColor(R.color.c_999));
			price.setTextColor(ColorUtil.getColor(R.color.c_999));
			allStock.setTextColor(ColorUtil.getColor(R.color.c_999));
			listView.setDivider(new ColorDrawable(ColorUtil.getColor(R.color.c_ededed)));
			listView.setDividerHeight(1);
			themeSwitch.setChecked(false);
			break;
		default:
			break;
		}
		if (adapter != null) {
			adapter.setLookFace(lookface);
			adapter.notifyDataSetInvalidated();
		}

		indexWidget.applyLookFace(lookface);
	}

	/**
	 * 默认自选股组名
	 */
	public static String TITLE_NAME = "我的自选";
}
