/*
 * Drives the new-share subscription screen, which has four tabs: waiting, subscribing, awaiting
 * listing and listed. It keeps one shared NewStocksList model plus the current tab index. onResume
 * and the data-store observer callback both call loadStockData. That method fetches the model
 * through TradeManager, whose reply comes back through onDataRefresh. When the user is
 * trade-logged-in, it also sends a quota query and an entrust-status query. Replies reach
 * messageHandler, which routes them by function id to handlers. Those handlers update the model,
 * cache it as JSON under "key_new_stock" and redraw the subscribing tab.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.newStock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.model.packet.trade.ResponseParser;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.adapter.AlreadyMarketAdapter;
import com.wellebex.winner.pazq.pingan.adapter.HasListAdapter;
import com.wellebex.winner.pazq.pingan.adapter.ResultListAdapter;
import com.wellebex.winner.pazq.pingan.adapter.WaitListAdapter;
import com.wellebex.winner.pazq.pingan.adapter.WaitListedAdapter;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.beans.NewStocksList;
import com.wellebex.winner.pazq.pingan.beans.newStockMacsPacket.MarginNewStockOneKeyEntrustPacket;
import com.wellebex.winner.pazq.pingan.beans.newStockMacsPacket.NewStockOnekeyEnturstPacket;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.TradeManager;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.view.AlreadyMarketView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.WaitListedView;
import com.wellebex.winner.pazq.pingan.view.trade.newstock.PANewStockCenterScrollView;
import com.wellebex.winner.pazq.ui.common.widget.PAPopupWindow;
import com.wellebex.winner.pazq.pingan.widget.PANewStockScrollMenuBar;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class NewStockCenterTabActivity extends PABaseActivity implements IDataCallBack, Observer {

	/**
	 * Tab indices double as the checked ids the menu bars report and as positions in menuTitles;
	 * switchTab compares the checked id against them directly.
	 */
	public static final int INDEX_NEWSTOCK_WILL_BUY = 0;
	public static final int INDEX_NEWSTOCK_BUY = 1;
	public static final int INDEX_NEWSTOCK_WILL_PULIC = 2;
	public static final int INDEX_NEWSTOCK_PUBLIC = 3;

	/**
	 * 委托状态 "0"-废单 "1"-成功 "2"-处理中 "3"-未委托
	 */
	public final static String ENTRUST_STATUS_FAIL = "0";
	public final static String ENTRUST_STATUS_SUCCESS = "1";
	public final static String ENTRUST_STATUS_DOING = "2";
	public final static String ENTRUST_STATUS_NOT_ENTRUST = "3";

	private AlreadyMarketView	alreadyMarketView;
	private WaitListedView	waitListedView;
	/**
	 * Starts at -1 so that the first checked id to arrive differs from it and passes the guard in
	 * switchTab.
	 */
	private int tabIndex = -1;
	/**
	 * Both bars get the same titles and listener, and menuListener always checks the same tab on
	 * both, so they stay in step.
	 */
	private PANewStockScrollMenuBar topMenuBar, fixTopMenuBar;
	private LinearLayout contentView;
	private LinearLayout bottomView;
	private LinearLayout loginHeadView, logoutHeadView, buyAmountView;
	private PANewStockCenterScrollView scrollView;
	private TextView peihaoSearchView, zhongqianSearchView;
	private TextView shAmountView, szAmountView;
	private final String[] menuTitles = { "待申购", "申购中", "待上市", "已上市" };
	/**
	 * Maps stock code to name for the haslist rows; showApplyResult rebuilds it when empty so the
	 * result popup can show names.
	 */
	private HashMap<String, String> codeNameMap = new HashMap<String, String>();

	/**
	 * Shared model read by every tab. It is replaced by TradeManager fetches and by onDataRefresh,
	 * and changed in place by the quota and entrust-status handlers before being cached.
	 */
	private NewStocksList newStocks;
	private WaitListAdapter waitAdapter;
	private HasListAdapter hasAdapter;
	private AlreadyMarketAdapter marketAdapter;
	private WaitListedAdapter waitingAdapter;

	/**
	 * Last quota strings from the 28525 reply; fillExtraData copies them into the model on each
	 * redraw of the subscribing tab.
	 */
	private String shEnableNum, szEnableNum;

	private PopupWindow popupWindow;
	private View resultView;
	private ListView resultList;
	private ResultListAdapter resultAdapter;

	/**
	 * Checks the chosen tab on both menu bars before switching content, so the two bars never
	 * disagree.
	 */
	private ScrollMenuOnCheckedListener menuListener = new ScrollMenuOnCheckedListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			topMenuBar.setCheckedTab(checkedId);
			fixTopMenuBar.setCheckedTab(checkedId);

			switchTab(checkedId);
		}
	};

	/**
	 * The loading dialog is dismissed first for every event. A null event goes to errorResult and
	 * a non-zero return code goes to netWorkError. Otherwise the function id selects a parser, and
	 * parsing and UI work run on the UI thread.
	 */
	protected HsMessageHandler messageHandler = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			LoadingDialogUtils.dismiss();
			final NetworkEvent event = (NetworkEvent) msg.obj;
			// A null event yields id 0, which matches no branch; the null case is handled first
			// anyway.
			int funcID = event != null ? event.getFunctionId() : 0;
			final byte[] data = event != null ? event.getMessageBody() : null;

			if (event == null) {
				errorResult();
			} else if (event.getReturnCode() != 0) {
				netWorkError(event);
			} else if (funcID == 28525) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						handleQueryResult(data);
					}
				});
			} else if (event.getFunctionId() == 1731) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						NewStockOnekeyEnturstPacket packet = new NewStockOnekeyEnturstPacket(data);

						if (packet != null && packet.getAnsDataObj() != null) {
							showApplyResult(packet);
						}
					}
				});
			} else if (event.getFunctionId() == 1731) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						MarginNewStockOneKeyEntrustPacket packet = new MarginNewStockOneKeyEntrustPacket(data);
						if (packet != null && packet.getAnsDataObj() != null) {
							showApplyResult(packet);
						}
					}
				});
			} else if (event.getFunctionId() == 28614) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						TradeQueryResult tradeQuery = new TradeQueryResult(data);
						if (tradeQuery != null && tradeQuery.getAnsDataObj() != null) {
							handleEntrustStatus(tradeQuery);
						}
					}
				});
			}
		}

		@Override
		public void errorResult() {
			LoadingDialogUtils.dismiss();
		}

		@Override
		protected void netWorkError(NetworkEvent event) {
			LoadingDialogUtils.dismiss();

			// Error number -501 ends here silently after the dialog closes. Every other error,
			// including a numeric string too large for int (caught below), falls through to the
			// base handler.
			String errorNo = event.getErrorNo();
			if (errorNo != null && StringUtils.isNumeric(errorNo)) {
				try {
					if (Integer.parseInt(errorNo) == -501) {
						return;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			super.netWorkError(event);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pazq_newstock_center_tab_activity);
		// Registering with the data store makes update() run on store changes; onDestroy must
		// remove it, or the store keeps a reference to the finished activity.
		PASApplication.getInstance2().getDataStore().addObserver(this);

		// The waiting and subscribing adapters are shared instances from getInstance. The two
		// listing adapters are built per activity with empty lists.
		hasAdapter = HasListAdapter.getInstance();
		waitAdapter = WaitListAdapter.getInstance();
		marketAdapter = new AlreadyMarketAdapter(new ArrayList<>(), this);
		waitingAdapter = new WaitListedAdapter(new ArrayList<>(), this);
		initView();
	}

	/**
	 * Adds a refresh icon to the title bar that reloads data and reselects the current tab.
	 */
	@Override
	public void setTitleView(PATitleView titleView) {
		if (titleView != null) {
			ImageView updateIcon = new ImageView(this);
			updateIcon.setImageDrawable(getResources().getDrawable(R.drawable.pazq_update));
			updateIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refreshOnUpdate();
				}
			});
			titleView.setCenterTitle("新股申购", Gravity.NO_GRAVITY);
			titleView.setRightVisible(true);
			titleView.setRightView(updateIcon);
		}
	}

	public void initView() {

		// The caller may pass the starting tab as extra "index"; without it the value stays -1.
		tabIndex = this.getIntent().getIntExtra("index", -1);

		// 顶部控件
		peihaoSearchView = (TextView) findViewById(R.id.newstock_center_peihao_search);
		zhongqianSearchView = (TextView) findViewById(R.id.newstock_center_zhongqian_search);
		shAmountView = (TextView) findViewById(R.id.newstock_sh_amount);
		szAmountView = (TextView) findViewById(R.id.newstock_sz_amount);

		scrollView = (PANewStockCenterScrollView) findViewById(R.id.main_scroll_view);
		topMenuBar = (PANewStockScrollMenuBar)findViewById(R.id.top_bar);
		fixTopMenuBar = (PANewStockScrollMenuBar)findViewById(R.id.fix_top_bar);

		contentView = (LinearLayout)findViewById(R.id.newstock_content_view);
		bottomView = (LinearLayout)findViewById(R.id.newstock_bottom_view);

		loginHeadView = (LinearLayout)findViewById(R.id.newstock_login_head);
		logoutHeadView = (LinearLayout)findViewById(R.id.newstock_logout_head);
		buyAmountView = (LinearLayout)findViewById(R.id.newstock_buy_amount_view);

		topMenuBar.setMenuTitles(menuTitles);
		fixTopMenuBar.setMenuTitles(menuTitles);

		topMenuBar.setOnMenuCheckedListener(menuListener);
		fixTopMenuBar.setOnMenuCheckedListener(menuListener);

		// Opens on index 1, the subscribing tab.
		topMenuBar.selectTab(1);

		scrollView.setMenuBar(fixTopMenuBar, topMenuBar);

		// Must run after bottomView is looked up above, because setupSelectAll does nothing when
		// bottomView is null.
		setupSelectAll();
	}

	/**
	 * Store change callback: re-applies the login-dependent header and bottom bar, then reloads
	 * data.
	 */
	@Override
	public void update(Observable observable, Object data) {

		initViews3();
		updateBottomBar();
		loadStockData();
	}

	/**
	 * Routes clicks by view id. The login state decides between going to login, prompting for
	 * account binding, or opening the target page.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.bottom_onekey_buy:

				// In trade state the click is delegated to the shared adapter's one-key listener,
				// which owns the actual purchase flow.
				if (LoginState.getState() == LoginState.STATE_TRADE) {
					HasListAdapter.getInstance().oneKeyBuyListener.onClick(v);
					EventTracker.onEvent(this, "sg_button", "xgzx");
				} else if (LoginState.getState() == LoginState.STATE_LOGOUT) {
					PageNavigator.toLogin(this, null);
				} else if (LoginState.getState() == LoginState.STATE_USER) {
					onekeyBuyCheck();
				}
				break;

			case R.id.newstock_center_peihao_search:
				// The page key and a check id (drawn_query here, pay_query for the other query)
				// travel with the intent to page "1-21-4-13".
				intent.putExtra("toActivity", "1-21-4-13");
				intent.putExtra("checkid", R.id.drawn_query);
				if (LoginState.getState() == LoginState.STATE_LOGOUT) {
					PageNavigator.toLogin(this, null);
				} else if (LoginState.getState() == LoginState.STATE_USER) {

					Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
					if (session != null && LoginState.getState() == LoginState.STATE_USER) {
						// Binding is prompted only when the fund account and the account number
						// are both empty and the forget-bind flag is unset; otherwise the page
						// opens. The final else covers trade state and any other state, and only
						// that path records the tracking event.
						if (TextUtils.isEmpty(session.getFundAccount()) && TextUtils.isEmpty(session.getPASession().getAccountNo()) && !session.isForgetBindStatus()) {
							LoginState.promptBindAccount(this);
						} else {
							PageNavigator.openPage(this, "1-21-4-13", intent);
						}
					}
				} else {
					PageNavigator.openPage(this, "1-21-4-13", intent);
					EventTracker.onEvent(this, "phquery", "xgzx");
				}
				break;

			case R.id.newstock_center_zhongqian_search:
				intent.putExtra("toActivity", "1-21-4-13");
				intent.putExtra("checkid", R.id.pay_query);
				if (LoginState.getState() == LoginState.STATE_LOGOUT) {
					PageNavigator.toLogin(this, null);
				} else if (LoginState.getState() == LoginState.STATE_USER) {

					Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
					if (session != null && LoginState.getState() == LoginState.STATE_USER) {
						if (TextUtils.isEmpty(session.getFundAccount()) && TextUtils.isEmpty(session.getPASession().getAccountNo()) && !session.isForgetBindStatus()) {
							LoginState.promptBindAccount(this);
						} else {
							PageNavigator.openPage(this, "1-21-4-13", intent);
						}
					}
				} else {
					PageNavigator.openPage(this, "1-21-4-13", intent);
					EventTracker.onEvent(this, "zqquery", "xgzx");
				}

				break;

			case R.id.newstock_login_btn:
				PageNavigator.toLogin(this, null);
				EventTracker.onEvent(this, "login", "xgzx");
				break;

			case R.id.newstock_guide_view:
			case R.id.newstock_guide:
				PageNavigator.openUrl(this, "https://stock.securities.example/huodong/newstock1/newStockGuide.html", "打新股指南");
				EventTracker.onEvent(this, "znquery", "xgzx");
				break;

			default:
				break;
		}
	}


	@Override
	protected void onStart() {

		super.onStart();
	}


	/**
	 * The logout state shows the logged-out header and hides the login header and quota row; every
	 * other state does the reverse. Nothing happens before initView has found all three views.
	 */
	private void initViews3() {

		if (logoutHeadView != null && loginHeadView != null && buyAmountView != null) {
			if (LoginState.getState() == LoginState.STATE_LOGOUT) {
				logoutHeadView.setVisibility(View.VISIBLE);
				loginHeadView.setVisibility(View.GONE);
				buyAmountView.setVisibility(View.GONE);
			} else {
				logoutHeadView.setVisibility(View.GONE);
				loginHeadView.setVisibility(View.VISIBLE);
				buyAmountView.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * Order matters: the footer is set first, then the bar and header reflect the current login
	 * state, then loadStockData refills the current tab.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshFooter();
		updateBottomBar();
		initViews3();
		loadStockData();
	}

	/**
	 * Hands the footer layout to the scroll view and hides its refresh indicator.
	 */
	private void refreshFooter() {

		scrollView.setContentView((LinearLayout)findViewById(R.id.scrollview_footer));
		scrollView.hideRefresh();
	}

	/**
	 * @category 更新按钮处的调用
	 */
	private void refreshOnUpdate() {
		// tabIndex is passed back to selectTab so the menu reflects the tab already shown.
		loadStockData();
		topMenuBar.selectTab(tabIndex);
	}

	/**
	 * Clicking the select-all box selects or clears every subscribing row. The one-key button
	 * turns red and clickable, or grey and unclickable, to match.
	 */
	private void setupSelectAll() {

		if (bottomView != null) {
			final CheckBox checkBox = (CheckBox) bottomView.findViewById(R.id.bottom_select_all_checkbox);
			final TextView oneKeyBtn = (TextView) bottomView.findViewById(R.id.bottom_onekey_buy);

			checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (hasAdapter == null) {
						hasAdapter = HasListAdapter.getInstance();
					}
					if (checkBox.isChecked()) {
						// The body runs once per row, so with 3 rows selectAll and the button
						// styling run three times, and with 0 rows the button keeps its previous
						// look.
						for (int i = 0; i < hasAdapter.getCount(); i++) {
							hasAdapter.selectAll();

							if (oneKeyBtn != null) {
								oneKeyBtn.setBackgroundColor(getResources().getColor(R.color.c_e2233e));
								oneKeyBtn.setClickable(true);
							}
						}
					} else {
						for (int i = 0; i < hasAdapter.getCount(); i++) {
							hasAdapter.unselectAll();

							if (oneKeyBtn != null) {
								oneKeyBtn.setBackgroundColor(getResources().getColor(R.color._c7c7c7));
								oneKeyBtn.setClickable(false);
							}
						}
					}
					EventTracker.onEvent(NewStockCenterTabActivity.this, "chooseall_button", "xgzx");
				}
			});
		}

	}

	/**
	 * getNewStocks(false) passes this activity as the callback. The two listing tabs instead
	 * refresh their own views. In trade state the quota query shows a loading dialog, which the
	 * handler closes, and the entrust-status query is also sent.
	 */
	private void loadStockData() {

		getNewStocks(false);
		if (tabIndex == INDEX_NEWSTOCK_WILL_PULIC && waitListedView != null) {
			waitListedView.onViewResume();
		}

		else if (tabIndex == INDEX_NEWSTOCK_PUBLIC && alreadyMarketView != null) {
			alreadyMarketView.onViewResume();
		}
		// 如果是已登录状态，则查询可申购额度
		if (LoginState.getState() == LoginState.STATE_TRADE) {
			queryUserRation();
			TradeRequestSender.queryNewStockEntrust(messageHandler);
		}

	}

	/**
	 * Applies the same binding rule as the query buttons; bound users go to the trade home page.
	 */
	private void onekeyBuyCheck() {
		Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
		if (session != null && LoginState.getState() == LoginState.STATE_USER) {
			if (TextUtils.isEmpty(session.getFundAccount()) && TextUtils.isEmpty(session.getPASession().getAccountNo()) && !session.isForgetBindStatus()) {
				LoginState.promptBindAccount(this);
			} else {
				PageNavigator.openTradeHome(this);
			}
		}
	}

	/**
	 * Only the subscribing tab uses the bottom bar. Logged-out or user-only states get a clickable
	 * login prompt with select-all hidden. In trade state the button is enabled only when some row
	 * is selected, and the checkbox mirrors whether all rows are.
	 */
	private void updateBottomBar() {

		if (tabIndex == INDEX_NEWSTOCK_BUY && bottomView != null) {
			LinearLayout select = (LinearLayout) bottomView.findViewById(R.id.bottom_select_all);
			TextView onekeyBuy = (TextView) bottomView.findViewById(R.id.bottom_onekey_buy);
			CheckBox selectAllBox = (CheckBox) bottomView.findViewById(R.id.bottom_select_all_checkbox);
			if (select != null && onekeyBuy != null) {

				if (LoginState.getState() == LoginState.STATE_LOGOUT || LoginState.getState() == LoginState.STATE_USER) {
					onekeyBuy.setClickable(true);
					onekeyBuy.setText("登录即可一键申购");
					onekeyBuy.setBackgroundColor(getResources().getColor(R.color.c_e2233e));

					select.setVisibility(View.GONE);
					bottomView.setVisibility(View.VISIBLE);

				} else if (LoginState.getState() == LoginState.STATE_TRADE) {

					select.setVisibility(View.VISIBLE);

					if (hasAdapter == null) {
						hasAdapter = HasListAdapter.getInstance();
					}

					if (hasAdapter.isNoneSelected()) {
						onekeyBuy.setClickable(false);
						onekeyBuy.setText("一键申购");
						onekeyBuy.setBackgroundColor(getResources().getColor(R.color._c7c7c7));
					} else {
						onekeyBuy.setClickable(true);
						onekeyBuy.setText("一键申购");
						onekeyBuy.setBackgroundColor(getResources().getColor(R.color.c_e2233e));

						if (hasAdapter.isAllSelected()) {

							if (selectAllBox != null) {
								selectAllBox.setChecked(true);
							}
						} else {

							if (selectAllBox != null) {
								selectAllBox.setChecked(false);
							}
						}
					}

					// Example: 3 rows, two with status "1" and one unchecked, give countUnfinished
					// 3, which equals the size, so the bar hides and the shared adapter instance
					// is reset.
					if (newStocks != null && newStocks.haslist != null && !newStocks.haslist.isEmpty()) {
						// 判断是否全部已完成
						if (isAllDone()) {
							// 是，不显示“一键申购”
							bottomView.setVisibility(View.GONE);
							hasAdapter.resetInstance();
						} else {
							bottomView.setVisibility(View.VISIBLE);
						}
					}

				}
			}
		}
	}

	/**
	 * Choosing the tab already shown does nothing. Otherwise the content is cleared. Tabs 0 and 1
	 * redraw from cached data. Tabs 2 and 3 add their adapter's view and attach the scroll view.
	 * The bottom bar stays hidden except on tab 1, where updateBottomBar decides.
	 */
	private void switchTab(int checkedId) {

		if (checkedId != tabIndex) {
			scrollView.hideRefresh();

			contentView.removeAllViews();

			switch (checkedId) {
				case INDEX_NEWSTOCK_WILL_BUY:
					// tabIndex must be set before getNewStocks, which picks the fill method from
					// it.
					tabIndex = INDEX_NEWSTOCK_WILL_BUY;
					getNewStocks(true);
					bottomView.setVisibility(View.GONE);
					EventTracker.onEvent(this, "waitsg_tab", "xgzx");
					break;
				case INDEX_NEWSTOCK_BUY:
					tabIndex = INDEX_NEWSTOCK_BUY;
					getNewStocks(true);
					EventTracker.onEvent(this, "sg_tab", "xgzx");
					break;

				case INDEX_NEWSTOCK_WILL_PULIC:
					tabIndex = INDEX_NEWSTOCK_WILL_PULIC;
					contentView.addView((waitListedView = (WaitListedView) waitingAdapter.getView()));
					waitListedView.setScrollView(scrollView);
					bottomView.setVisibility(View.GONE);
					EventTracker.onEvent(this, "waitss_tab", "xgzx");
					break;
				case INDEX_NEWSTOCK_PUBLIC:
					tabIndex = INDEX_NEWSTOCK_PUBLIC;
					contentView.addView((alreadyMarketView = (AlreadyMarketView) marketAdapter.getView()));
					alreadyMarketView.setScrollView(scrollView);
					bottomView.setVisibility(View.GONE);
					EventTracker.onEvent(this, "ss_tab", "xgzx");
					break;

				default:
					break;
			}

		}
	}

	/**
	 * With needLocal, TradeManager is asked with a null callback, and a null result keeps the
	 * previous model. Otherwise this activity is the IDataCallBack: the returned value, even null,
	 * replaces the model, and onDataRefresh may replace it again.
	 */
	public void getNewStocks(boolean needLocal) {
		if (needLocal) {
			if (TradeManager.getNewStocks(null) != null) {
				newStocks = TradeManager.getNewStocks(null);
			}
		} else {
			newStocks = TradeManager.getNewStocks(this);
		}

		if (tabIndex == INDEX_NEWSTOCK_WILL_BUY) {
			// 待申购列表
			fillWaitData();
		} else if (tabIndex == INDEX_NEWSTOCK_BUY) {
			// 可申购列表
			fillHasData();
		}
	}

	/**
	 * The trade type picks the sub-system number: type 3 gives 112, type 2 gives 111, and anything
	 * else, including the default of 1 without a session, gives 103.
	 */
	private void queryUserRation() {
		LoadingDialogUtils.show(NewStockCenterTabActivity.this);
		
		int mTradeType = 1;
		int subSysNo = 103;
		
		if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
			mTradeType = PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue();
		}
		if (mTradeType == 3) {
			subSysNo = 112;
		} else if (mTradeType == 2) {
			subSysNo = 111;
		}
		TradeQueryResult tradeQuery = new TradeQueryResult(subSysNo, 28525);
		TradeRequestSender.sendRequest(tradeQuery, messageHandler, true);
	}

	/**
	 * contentView is cleared first, so any exception, such as a null model, leaves the waiting tab
	 * empty after the stack trace is printed.
	 */
	public void fillWaitData() {
		try {
			contentView.removeAllViews();

			waitAdapter = WaitListAdapter.getInstance();
			// 将数据写入Calendar
			showAddToCalendar(newStocks.waitlist);
			waitAdapter.setData(newStocks, this);
			contentView.addView(waitAdapter.getView());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The adapter is rebound with the model, bottom bar, root layout, scroll view and handler,
	 * then its view is added. updateBottomBar runs last, so selection state reflects the new
	 * binding.
	 */
	private void refreshHasList(boolean isClear) {
		if (isClear && hasAdapter != null) {
			hasAdapter.release();
		}

		contentView.removeAllViews();

		if (LoginState.getState() == LoginState.STATE_TRADE) {
			// 更新账户信息
			fillExtraData();
		}

		hasAdapter = HasListAdapter.getInstance();

		hasAdapter.bindData(newStocks, this, bottomView, rootLayout, scrollView, messageHandler);

		contentView.addView(hasAdapter.getView());

		updateBottomBar();
	}

	/**
	 * An IllegalStateException, which ViewGroup.addView throws for a child that already has a
	 * parent, triggers one retry after releasing the shared adapter. Any other exception is only
	 * printed.
	 */
	public void fillHasData() {

		try {
			refreshHasList(false);
		} catch (IllegalStateException ee) {
			refreshHasList(true);
			ee.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @category 填充更多数据
	 */
	public void fillExtraData() {
		// A null model is first read from the local store; if still null, a remote fetch is
		// started and this redraw skips the account data.
		if (newStocks == null) {
			newStocks = TradeManager.getNewStocks(null);
		}

		if (newStocks == null) {
			TradeManager.getNewStocks(this);
		} else {
			newStocks.MacsShEnableNum = shEnableNum;
			newStocks.MacsSzEnableNum = szEnableNum;

			Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
			if (session != null) {
				// Rows whose category is exactly the Shanghai label get exchange type "1" and that
				// market's stock account; all others get "2". An empty account leaves the row's
				// existing one.
				for (NewStocksList.OneKeyApplyBean bean : newStocks.haslist) {
					if (bean != null) {
						if (bean.getCategory().equals("沪市")) {
							String stockAccount = session.getStockAccount("1", 0);
							bean.setMacsExchangeType("1");
							if (!StringUtils.isEmpty(stockAccount)) {
								bean.setMacsAccount(stockAccount);
							}

						} else {
							String stockAccount = session.getStockAccount("2", 0);
							bean.setMacsExchangeType("2");
							if (!StringUtils.isEmpty(stockAccount)) {
								bean.setMacsAccount(stockAccount);
							}
						}
					}
				}
				try {
					// Saves under the same key as saveNewStocksCache, so the stored JSON carries
					// the accounts just assigned.
					PASApplication.getInstance2().getDataManager().put("key_new_stock", JSON.toJSONString(newStocks));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Persists the whole model, including entrust statuses and quotas, as JSON under
	 * "key_new_stock".
	 */
	private void saveNewStocksCache() {
		try {
			PASApplication.getInstance2().getDataManager().put("key_new_stock", JSON.toJSONString(newStocks));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @category 建立 代码-名称 的字典集 以便之后显示列表
	 */
	private void buildCodeNameMap() {

		// Rebuilt from scratch each time; when codes repeat, the last row's name wins.
		if (codeNameMap == null) {
			codeNameMap = new HashMap<String, String>();
		}
		if (!codeNameMap.isEmpty()) {
			codeNameMap.clear();
		}

		if (newStocks == null) {
			newStocks = TradeManager.getNewStocks(null);
		}

		if (newStocks != null) {
			for (NewStocksList.OneKeyApplyBean bean : newStocks.haslist) {
				codeNameMap.put(bean.getCode(), bean.getName());
			}
		}
	}

	/**
	 * @category 一键申购后显示结果列表（POPUP）
	 */
	private void showApplyResult(ResponseParser packet) {
		// 如果返回结果都是无效的话，就不显示Popup了
		resultView = null;

		// A reply with zero rows does nothing, not even the status re-query.
		if (packet != null && packet.getAnsDataObj() != null && packet.getRowCount() != 0) {
			if (codeNameMap == null || codeNameMap.isEmpty()) {
				buildCodeNameMap();
			}

			resultView = LayoutInflater.from(this).inflate(R.layout.pazq_newstock_center_apply_result_layout, null);
			resultList = (ListView) resultView.findViewById(R.id.result_list);

			resultAdapter = new ResultListAdapter(this, packet, codeNameMap);
			// 返回的结果都是无效结果
			if (resultAdapter.isAllInvalid()) {
				resultView = null;
			} else {
				resultList.setAdapter(resultAdapter);
			}

			if (resultView != null) {
				initPopupWindow(resultView);
				showPopup(resultView);
			} else {
				StringUtils.showToast(this, "已成功提交新股申购单");
			}

			// Asking for entrust status again lets handleEntrustStatus mark the rows that were
			// just submitted.
			TradeRequestSender.queryNewStockEntrust(messageHandler);
		}
	}

	/**
	 * Dims the whole window: 0.7 while the result popup shows, restored to 1 by its dismiss
	 * listener.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	private void showPopup(View v) {

		// Shows only a built popup that is not already on screen, centred over the content root.
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.showAtLocation(findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
			backgroundAlpha(0.7f); // 设置背景半透明
		}
	}

	/**
	 * A new popup is built for each result. The confirm listener reads the popupWindow field at
	 * click time, so it dismisses the latest one.
	 */
	public void initPopupWindow(View view) {

		TextView confirm = (TextView) view.findViewById(R.id.newstock_apply_result_confirm);

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow = new PAPopupWindow(this);
		// 加载popupWindow的布局文件
		popupWindow.setContentView(view);
		// The width is 250dp converted to pixels and the height wraps the result list; outside
		// touch is disabled.
		popupWindow.setWidth(StringUtils.dip2px(250.0f));
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);

		// 刷新状态
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	/**
	 * @category 统计已委托或未勾选的数量
	 */
	private int countUnfinished() {
		// A row counts when it has a non-empty status other than "3", or when it is unchecked in
		// the adapter; null rows always take the adapter check. Adapter positions come from
		// indexOf, so a repeated row maps to its first position.
		int count = 0;
		if (newStocks != null && newStocks.haslist != null && !newStocks.haslist.isEmpty()) {
			for (NewStocksList.OneKeyApplyBean bean : newStocks.haslist) {
				if (bean != null && !StringUtils.isEmpty(bean.getMacsTakeStatus()) && !bean.getMacsTakeStatus().equals(ENTRUST_STATUS_NOT_ENTRUST)) {
					count++;
				} else if (!hasAdapter.isChecked(newStocks.haslist.indexOf(bean))) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * @category 判断是否全部完成
	 */
	private boolean isAllDone() {
		// Called only after updateBottomBar has checked that haslist is non-null and non-empty.
		return countUnfinished() == newStocks.haslist.size();
	}

	/**
	 * @category 委托状态查询后返回的报文的后续处理
	 */
	private void handleEntrustStatus(final TradeQueryResult tradeQuery) {
		// Every subscribing row is matched against the returned rows by code, stopping at the
		// first match. A valid_flag of "0" means failed. A flag of "1" means processing when the
		// memo is empty and success otherwise. Any other flag, or no match, means not entrusted.
		tradeQuery.setFunctionId(28614);

		if (tradeQuery != null && tradeQuery.getAnsDataObj() != null) {
			if (StringUtils.isEmpty(tradeQuery.getErrorNo()) || "0".equals(tradeQuery.getErrorNo())) {

				// The literal is never empty, so the toast depends only on an empty reply.
				// Processing still continues and marks every row as not entrusted.
				if (tradeQuery.getRowCount() == 0 && !StringUtils.isEmpty("没有记录!")) {

					StringUtils.showToast("没有记录!");

				}

				if (newStocks != null) {
					for (int count = 0; count < newStocks.haslist.size(); count++) {
						NewStocksList.OneKeyApplyBean bean = newStocks.haslist.get(count);

						boolean isEntrust = false;
						for (int i = 0; i < tradeQuery.getRowCount(); i++) {
							tradeQuery.setIndex(i);
							String code = tradeQuery.getInfoByParam("stock_code");
							if (StringUtils.isEmpty(code)) {
								continue;
							}

							// Containment in either direction counts as a match, so codes "123"
							// and "0123" match each other.
							if (code.contains(bean.getCode()) || code.equals(bean.getCode()) || bean.getCode().contains(code)) {
								isEntrust = true;

								newStocks.haslist.get(count).setEntrustNum(tradeQuery.getInfoByParam("entrust_amount"));

								if ("0".equals(tradeQuery.getInfoByParam("valid_flag"))) {
									newStocks.haslist.get(count).setMacsTakeStatus(ENTRUST_STATUS_FAIL);
								} else if ("1".equals(tradeQuery.getInfoByParam("valid_flag"))) {
									if (StringUtils.isEmpty(tradeQuery.getInfoByParam("memo"))) {
										newStocks.haslist.get(count).setMacsTakeStatus(ENTRUST_STATUS_DOING);
									} else {
										newStocks.haslist.get(count).setMacsTakeStatus(ENTRUST_STATUS_SUCCESS);
									}
								} else {
									newStocks.haslist.get(count).setMacsTakeStatus(ENTRUST_STATUS_NOT_ENTRUST);
								}
								break;
							}
						}

						if (!isEntrust) {
							newStocks.haslist.get(count).setMacsTakeStatus(ENTRUST_STATUS_NOT_ENTRUST);
						}
					}

					// The model is cached before the redraw, so the stored copy already holds the
					// new statuses.
					saveNewStocksCache();

					if (tabIndex == INDEX_NEWSTOCK_BUY) {
						fillHasData();
					}

				}

			} else {
				if (!TextUtils.isEmpty(tradeQuery.getErrorInfo())) {

					StringUtils.showToast(tradeQuery.getErrorInfo());

				} else {
					StringUtils.showToast("没有记录!");
				}
			}

		}
	}

	/**
	 * Null data and error replies produce a toast. Unparsable answer data is silently ignored. An
	 * error number that is empty or "0" means success.
	 */
	private void handleQueryResult(final byte[] data) {
		LoadingDialogUtils.dismiss();
		if (data == null) {
			StringUtils.showToast("查询错误!");
		} else {
			TradeQueryResult tradeQuery = new TradeQueryResult(data);
			// 对ANS返回的报文进行正确性验证
			if (tradeQuery != null && tradeQuery.getAnsDataObj() != null) {
				if (StringUtils.isEmpty(tradeQuery.getErrorNo()) || "0".equals(tradeQuery.getErrorNo())) {
					handleUserRationResponse(tradeQuery);
				} else {
					if (!TextUtils.isEmpty(tradeQuery.getErrorInfo())) {

						StringUtils.showToast(tradeQuery.getErrorInfo());

					} else {
						StringUtils.showToast("查询错误!");
					}
				}
			}
		}
	}

	/**
	 * @category 可申购额度查询结果的后续处理
	 */
	public void handleUserRationResponse(TradeQueryResult tradeQuery) {

		// Both quotas are reset to "0" first, so a market missing from the reply shows 0.
		if (tradeQuery != null) {
			try {
				shEnableNum = "0";
				szEnableNum = "0";

				shAmountView.setText(shEnableNum);
				szAmountView.setText(szEnableNum);

				if (tradeQuery.getRowCount() <= 0) {
					return;
				}

				String exType;
				String enableAmount;
				for (int i = 0; i < tradeQuery.getRowCount(); i++) {
					tradeQuery.setIndex(i);
					exType = tradeQuery.getInfoByParam("exchange_type");
					enableAmount = tradeQuery.getInfoByParam("enable_amount");
					if (StringUtils.isEmpty(exType) || StringUtils.isEmpty(enableAmount)) {
						continue;
					}
					
					// Exchange type "1" or "D" fills the Shanghai quota, and "2" or "H" fills
					// Shenzhen; later rows overwrite earlier ones. Example: rows (1, 500) then (D,
					// 1000) leave Shanghai at 1000.
					if ("1".equals(exType) || "D".equals(exType)) {
						// 上海：exchange_type="1"
						shAmountView.setText(enableAmount);
						shEnableNum = enableAmount;
					} else if ("2".equals(exType) || "H".equals(exType)) {
						// 深圳：exchange_type="2"
						szAmountView.setText(enableAmount);
						szEnableNum = enableAmount;
					}
				}

				// Both values are at least "0" here, so the copy runs whenever a model can be
				// found.
				if (!StringUtils.isEmpty(shEnableNum) && !StringUtils.isEmpty(szEnableNum)) {

					if (newStocks != null) {
						newStocks.MacsShEnableNum = shEnableNum;
						newStocks.MacsSzEnableNum = szEnableNum;

						saveNewStocksCache();
					} else {
						newStocks = TradeManager.getNewStocks(null);
						if (newStocks != null) {
							newStocks.MacsShEnableNum = shEnableNum;
							newStocks.MacsSzEnableNum = szEnableNum;

							saveNewStocksCache();
						}
					}

				}

			} catch (Exception e) {
				// An exception skips the redraw, leaving the texts as set so far.
				return;
			}

			if (tabIndex == INDEX_NEWSTOCK_BUY) {
				fillHasData();
			}
		}

	}

	/**
	 * Each waiting stock's name gets a suffix to form a calendar title. The callback strips the
	 * suffix back to plain names for the adapter.
	 */
	private void showAddToCalendar(ArrayList<NewStocksList.OneKeyApplyBean> list) {
		ArrayList<String> titles = new ArrayList<String>();

		for (int i = 0; i < list.size(); i++) {
			titles.add(list.get(i).getName() + "-新股申购");
		}

		CalendarHelper calendarHelper = new CalendarHelper(this);
		calendarHelper.setTitles(titles);
		calendarHelper.setCallback(new CalendarHelper.CalendarCallback() {

			@Override
			public void onInserted(final ArrayList<String> insertSuccess) {

				ArrayList<String> titles = new ArrayList<String>();

				for (int i = 0; i < insertSuccess.size(); i++) {
					titles.add(insertSuccess.get(i).replace("-新股申购", ""));
				}

				if (waitAdapter == null) {
					waitAdapter = WaitListAdapter.getInstance();
				}

				// The waiting tab is redrawn only if it is still the current tab when the callback
				// fires.
				if (waitAdapter != null && tabIndex == INDEX_NEWSTOCK_WILL_BUY) {
					try {
						waitAdapter.setCalendarTitles(titles);

						if (newStocks != null) {
							contentView.removeAllViews();
							waitAdapter.setData(newStocks, NewStockCenterTabActivity.this);
							contentView.addView(waitAdapter.getView());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * A non-null response replaces the model. Only the current tab is redrawn, and only when its
	 * list is non-empty, so an empty list leaves the previous view in place.
	 */
	@Override
	public void onDataRefresh(int httpId, final Object responseBean) {
		LoadingDialogUtils.dismiss();
		if (responseBean != null) {

			newStocks = (NewStocksList) responseBean;

			// type： 0-待申购/1-申购中/2-待上市/3-已上市
			// 待申购
			if (newStocks.waitlist != null && !newStocks.waitlist.isEmpty()) {
				if (tabIndex == INDEX_NEWSTOCK_WILL_BUY) {
					fillWaitData();
				}
			}

			// 申购中
			if (newStocks.haslist != null && !newStocks.haslist.isEmpty()) {
				if (tabIndex == INDEX_NEWSTOCK_BUY) {
					fillHasData();
				}
			}
		}
	}

	/**
	 * Releases the shared adapters and drops the store registration made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (waitAdapter != null) {
			waitAdapter.release();
			waitAdapter = null;
		}

		if (hasAdapter != null) {
			hasAdapter.release();
			hasAdapter = null;
		}

		PASApplication.getInstance2().getDataStore().deleteObserver(this);
	}


}
