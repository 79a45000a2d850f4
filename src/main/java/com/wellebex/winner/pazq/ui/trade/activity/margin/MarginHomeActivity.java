/*
 * Margin-account home screen: it shows the current fund account and four summary figures
 * (maintenance ratio, available guarantee, total assets and total debt), plus an entry menu and
 * buttons that open trading pages. On each resume, requestData runs only for trade type value 3.
 * It resets the figures to "--", rebuilds the account popup and sends three queries. Replies reach
 * onNetworkEvent, which fills the figures from function ids 405 and 705. When offline it connects
 * and retries every three seconds through the shared Handler, and onPause clears any pending
 * retry. Picking another account in the popup either switches to its existing login session or
 * sends the user to log in.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.armo.sdk.packet.trade.margin.MarginBalancePacket;
import com.wellebex.armo.sdk.packet.trade.margin.MarginQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.AccountPopupHelper;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.data.model.Account;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.listener.AccountChangeListener;
import com.wellebex.winner.pazq.net.connection.NetworkManager3;
import com.wellebex.winner.pazq.ui.common.adapter.EntryAdapter;
import com.wellebex.winner.pazq.ui.common.base.BaseTabActivity;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.util.AccountListHelper;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.AccountAdapter;
import com.wellebex.winner.pazq.ui.trade.menu.MenuDataManager;

import java.util.List;

public class MarginHomeActivity extends TradeBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener,
		AccountChangeListener, NetworkCallback.NetworkEventListener, ScrollListView.ItemClickListener {

	private ImageView userIcon;
	private TextView tradeTypeView;
	private TextView accountValueView;
	private TextView guaranteeRatioView;
	private TextView availableGuaranteeView;
	private TextView totalAssetsView;
	private TextView totalDebtView;
	private ScrollListView entryListView;
	private PopupWindow accountPopup;
	private AccountAdapter accountAdapter;
	/**
	 * Placeholder shown in every summary view until a reply supplies a non-empty value.
	 */
	private final String emptyValue = "--";

	/**
	 * Posts the delayed retries of requestData; created with the activity, it runs them on the
	 * main thread's looper.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.margin_trade_home_activity);

		initViews2();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setVisibility(View.GONE);
	}

	private void initViews2() {
		tradeTypeView = (TextView) findViewById(R.id.trade_home_trade_type);
		userIcon = (ImageView) findViewById(R.id.trade_home_user_icon);
		accountValueView = (TextView) findViewById(R.id.trade_home_account_value);
		guaranteeRatioView = (TextView) findViewById(R.id.margin_home_guarantee_maintenance_ratio);
		availableGuaranteeView = (TextView) findViewById(R.id.margin_home_available_guarantee);
		totalAssetsView = (TextView) findViewById(R.id.margin_home_total_assets);
		totalDebtView = (TextView) findViewById(R.id.margin_home_total_debt);
		entryListView = (ScrollListView) findViewById(R.id.margin_home_entry_list);
		entryListView.setShowDivideLine(true);

		// Entries come from MenuDataManager; their group values decide the extra spacing added
		// later in onGlobalLayout.
		entryListView.setAdapter(new EntryAdapter(MarginHomeActivity.this, MenuDataManager.getInstance().getMarginHomeEntries()));
		entryListView.setOnItemClickListener(this);
		// The layout listener waits until the rows have been laid out, so their views can be found
		// by tag.
		entryListView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		tradeTypeView.setText(R.string.trade_type_margin);
	}

	/**
	 * Passed to AccountPopupHelper as the popup's extra action, next to the per-account item
	 * listener.
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 添加账户：登录另一个资金账号，登录后回到交易页
			Intent intent = new Intent();
			intent.putExtra("next_activity_id", "1-1:1");
			PageNavigator.toLogin(MarginHomeActivity.this, intent);
		}
	};

	/**
	 * Runs on every requestData, so the popup and its adapter are rebuilt from AccountListHelper
	 * on each resume; with no session the account and trade type texts keep their previous values.
	 */
	private void initWidgets() {
		ShareHelper.loadUserIcon(userIcon);
		List<Account> accounts = AccountListHelper.getAccounts();
		Session session = getSession();
		accountAdapter = new AccountAdapter(this, accounts);
		if (session != null) {
			accountValueView.setText(ShareHelper.maskAccount(session.getFundAccount()));
			tradeTypeView.setText(session.getTradeType().getTypeName());
		}

		// The popup is created against the top-level activity, which the item listener below also
		// uses as its navigation context.
		accountPopup = AccountPopupHelper.createAccountPopup(getTopLevelActivity(), accountAdapter, menuClickListener,
				accountItemClickListener);

	}

	private AdapterView.OnItemClickListener accountItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Account account = accountAdapter.getAccount(position);
			Session session = getSession();
			// Selecting the account already in use does nothing; otherwise the figures are reset
			// first so the previous account's values are not shown for the new one.
			if (session == null || session != null && !session.getFundAccount().equals(account.getAccount())) {
				resetSummaryValues();
				if (account.isLogin()) {
					String fundAccount = account.getAccount();
					// An account that is already logged in becomes the current session if a
					// matching login session is found, and page "1-1:1" is opened either way.
					Session selectSession = AccountUtil.findLoginSession(fundAccount);
					if (selectSession != null) {
						PASApplication.getInstance2().getAppConfig().changeCurrentSession(selectSession);
					}
					PageNavigator.openPage(getTopLevelActivity(), "1-1:1", null);
				} else {
					// An account that is not logged in goes to login with its account and trade
					// type prefilled, lastLoginLevel 2, and page "1-1:1" as the follow-up.
					Intent intent = new Intent();
					intent.putExtra("account", account.getAccount());
					intent.putExtra("trade_type", account.getTradeType());
					intent.putExtra("next_activity_id", "1-1:1");
					intent.putExtra("lastLoginLevel", 2);
					PageNavigator.toLogin(getTopLevelActivity(), intent);
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		requestData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing every callback stops the three-second retry loop while the screen is not
		// visible; onResume starts requestData again.
		handler.removeCallbacksAndMessages(null);
	}

	public void requestData() {
		// Only trade type value 3 loads data here; any exception while reading the current
		// session's trade type also ends the call.
		try {
			if (PASApplication.getInstance2().getAppConfig().getSession().getTradeType().getTypeValue() != 3) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		resetSummaryValues();
		initWidgets();
		if (NetworkManager3.isConnected()) {
			// The three queries go out together, so their replies may arrive in any order; each
			// handled reply writes only its own views.
			TradeRequests.queryMarginBalance("0", true, this);
			TradeRequests.queryAssureInfo(this);
			TradeRequests.queryCreditInfo(this);
		} else {
			NetworkManager3.connect();
			// Retry loop: each attempt that finds no connection calls connect and schedules
			// another attempt 3000 ms later, so attempts repeat until connected or until onPause
			// clears the handler.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					requestData();
				}
			}, 3000);
		}
	}

	/**
	 * Each view is checked for null, so this does nothing harmful if it runs before initViews2 has
	 * looked the views up.
	 */
	private void resetSummaryValues() {
		if (guaranteeRatioView != null)
			guaranteeRatioView.setText(emptyValue);
		if (availableGuaranteeView != null)
			availableGuaranteeView.setText(emptyValue);
		if (totalAssetsView != null)
			totalAssetsView.setText(emptyValue);
		if (totalDebtView != null)
			totalDebtView.setText(emptyValue);
	}

	/**
	 * Dispatches taps on the fixed buttons by view id; most trading buttons record an EventTracker
	 * event under "lrtrade" before opening their page, while withdraw opens its page without one.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.trade_home_switch_account:
				// The popup stays null until a requestData call with trade type 3 has run
				// initWidgets, so before then the switch button does nothing.
				if (accountPopup != null) {
					accountPopup.showAtLocation(getBodyLayout(), Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.trade_home_exit_btn:
				ShareHelper.logout(getTopLevelActivity(), this);
				break;
			case R.id.margin_home_guarantee_buy:
				EventTracker.onEvent(this, "buy", "lrtrade");
				PageNavigator.openPage(this, "3-2-1:0", null);
				break;
			case R.id.margin_home_guarantee_sell:
				EventTracker.onEvent(this, "sell", "lrtrade");
				PageNavigator.openPage(this, "3-2-1:1", null);
				break;
			case R.id.margin_home_margin_buy:
				EventTracker.onEvent(this, "financingbuy", "lrtrade");
				PageNavigator.openPage(this, "3-2-2:0", null);
				break;
			case R.id.margin_home_margin_sell:
				EventTracker.onEvent(this, "shortsell", "lrtrade");
				PageNavigator.openPage(this, "3-2-3:0", null);
				break;
			case R.id.margin_home_withdraw:
				PageNavigator.openPage(this, "3-2-1:2", null);
				break;
			case R.id.margin_home_query:
				EventTracker.onEvent(this, "query", "lrtrade");
				PageNavigator.openPage(this, "3-2-1:4", null);
				break;
			case R.id.margin_home_asset_debt:
				EventTracker.onEvent(this, "balancesheet", "lrtrade");
				PageNavigator.openPage(this, "3-2-4:0", null);
				break;
			case R.id.margin_home_stock_hold:
				EventTracker.onEvent(this, "position", "lrtrade");
				PageNavigator.openPage(this, "3-2-1:3", null);
				break;
			default:
				break;
		}

	}

	@Override
	public void onNetworkEvent(NetworkEvent event) {
		switch (event.getFunctionId()) {
			// For 405, only rows whose money_type equals "0" update total assets, and a row with
			// an empty asset balance leaves the current text; if several rows match, the last
			// non-empty one wins.
			case 405: // 查询两融资产
				MarginBalancePacket fundsPacket = new MarginBalancePacket(event.getMessageBody());
				int count = fundsPacket.getRowCount();
				for (int i = 0; i < count; i++) {
					fundsPacket.setIndex(i);
					String moneyType = fundsPacket.getInfoByParam("money_type"); // 钱币类别
					if (String.valueOf(0).equals(moneyType)) {

						String currentBalance = fundsPacket.getAssetBalance();
						if (!StringUtil.isEmpty(currentBalance)) {
							totalAssetsView.setText(StringUtil.formatAmount(currentBalance));
						}
					}
				}

				break;
			case 705: // 担保信息查询
				// For 705, money_name is mapped to a type code through StringUtil, and an
				// unparsable code becomes -1 so the row is skipped. Only type 0 rows fill the
				// maintenance ratio, shown as received, and the available guarantee and total
				// debt, which are formatted as amounts.
				MarginQueryPacket acountInfoPacket = new MarginQueryPacket(event.getMessageBody());
				count = acountInfoPacket.getRowCount();
				String moneyName = null;
				for (int i = 0; i < count; i++) {
					acountInfoPacket.setIndex(i);
					moneyName = acountInfoPacket.getInfoByParam("money_name"); // 币种名称
					int moneyType = StringUtil.parseInt(StringUtil.getMoneyTypeCode(moneyName), -1);
					if (moneyType == 0) {
						String maintenanceRatio = acountInfoPacket.getInfoByParam("assure_rate"); // 担保品维持担保比例
						if (!StringUtil.isEmpty(maintenanceRatio)) {
							guaranteeRatioView.setText(maintenanceRatio);
						}
						String availableGuaranteeAmount = acountInfoPacket.getCreditBalance(); // 信用资金余额
						if (!StringUtil.isEmpty(availableGuaranteeAmount)) {
							availableGuaranteeView.setText(StringUtil.formatAmount(availableGuaranteeAmount));
						}
						String totalDebtValue = acountInfoPacket.getTotalDebt(); // 负债总额
						if (!StringUtil.isEmpty(totalDebtValue)) {
							totalDebtView.setText(StringUtil.formatAmount(totalDebtValue));
						}
					}
				}
				break;

			default:
				break;
		}

	}

	@Override
	public boolean onError(NetworkEvent event) {
		return false;
	}

	@Override
	public void onItemClick(ScrollListView parent, int position) {
		// The risk notice entry "3-2-10" opens an H5 page instead of a menu entry; every other
		// entry opens through PageNavigator.openEntry, and four of them log an event first.
		EntryAdapter adapter = (EntryAdapter) parent.getAdapter();
		EntryBean entry = adapter.getEntry(position);
		if("3-2-10".equals(entry.action)){//风险提示
			PageNavigator.openUrl(this, UrlConstants.H5.MARGIN_RISK_NOTICE,"风险提示");
		} else{
			if("3-2-9".equals(entry.action)){//转账
				EventTracker.onEvent(this, "bank", "lrtrade");
			} else if("3-2-5:0".equals(entry.action)){//还券还款
				EventTracker.onEvent(this, "repayment", "lrtrade");
			} else if("3-2-6".equals(entry.action)){
				EventTracker.onEvent(this, "transfer", "lrtrade");
			} else if("3-2-8".equals(entry.action)){//更多服务
				EventTracker.onEvent(this, "moreservice", "lrtrade");
			}
			PageNavigator.openEntry(this, entry);
		}
	}

	@Override
	public void onGlobalLayout() {
		// setLayoutParams below requests a new layout, so the listener is removed first to make
		// this spacing pass run only once.
		entryListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		EntryAdapter adapter = (EntryAdapter) entryListView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Index 0 has no predecessor. A margin is added wherever the group changes: groups
			// 1,1,2,2,3 give margins to rows 2 and 4.
			if (i > 0) {
				EntryBean entry = adapter.getEntry(i);
				EntryBean preEntry = adapter.getEntry(i - 1);
				if (entry.group != preEntry.group) {
					// Rows are looked up by an Integer tag equal to their position, and the cast
					// of the params requires each row to sit in a LinearLayout.
					View view = entryListView.findViewWithTag(i);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
					params.topMargin = adapter.getGroupSpacing();
					view.setLayoutParams(params);
				}
			}
		}

	}

	/**
	 * Without a top-level tab activity the screen just finishes. Otherwise page "1-1:0" is opened
	 * and the container holding this screen is destroyed, using the parent's activity id when this
	 * screen is hosted in a parent, else its own id.
	 */
	@Override
	public void onLogout() {
		BaseTabActivity topActivity = (BaseTabActivity) getTopLevelActivity();
		if (topActivity == null) {
			finish();
		} else {
			PageNavigator.openPage(this, "1-1:0", null);
			String container = getActivityId();
			if (getParent() != null) {
				container = ((PABaseActivity) getParent()).getActivityId();
			}
			topActivity.destroyActivity(container);
		}
	}

}
