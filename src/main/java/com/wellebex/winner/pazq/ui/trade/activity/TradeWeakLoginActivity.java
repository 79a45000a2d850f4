/*
 * Shows a trade-account login screen where the user picks a fund account from a popup list, types
 * a trade password and logs in through AccountLoginManager, which reports back through
 * onLoginCallback or onLoginFailed. Each onResume rebuilds the manager, the account list and the
 * popup, records the current session's user id, client id, trade type and login state, and then
 * applies the default account from the launching intent. The list holds the manager's saved
 * accounts with invalid numbers removed and the session's bound accounts moved to the front. On
 * success the intent gets lastLoginLevel, plus isLoginChanged when the session differs from the
 * one recorded on resume, before it goes to onLoginSuccess.
 */
package com.wellebex.winner.pazq.ui.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.armo.sdk.interfaces.c.a;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.listener.ItemSelectListener;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.session.SessionManager;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.AccountPopupHelper;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.data.model.TradeType;
import com.wellebex.winner.pazq.ui.account.AccountLoginListener;
import com.wellebex.winner.pazq.ui.account.AccountLoginManager;
import com.wellebex.winner.pazq.ui.account.bean.AccountBean;
import com.wellebex.winner.pazq.ui.common.adapter.AccountListAdapter;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TradeWeakLoginActivity extends PABaseActivity implements View.OnClickListener, AccountLoginListener {

	/**
	 * Created again on every resume with the top-level activity and this screen as its listener.
	 */
	private AccountLoginManager loginManager;
	private TextView accountNumView;// 选择的资金号
	private EditText passwordEdit;// 交易密码
	private PopupWindow accountPopup;
	/**
	 * Kept in the same order as the adapter's labels, so a popup position indexes both.
	 */
	private List<AccountBean> accountList;

	private AccountListAdapter accountAdapter;
	private AccountBean defaultAccount;
	/**
	 * Account that doLogin uses; it stays null when there is no intent default and the list is
	 * empty.
	 */
	private AccountBean selectedAccount;

	/**
	 * Top-level activity's intent, refreshed in setToActivity and later handed to onLoginSuccess
	 * with the result extras.
	 */
	private Intent intent;

	/**
	 * Index of selectedAccount in accountList, or -1 when it is not in the list, for example an
	 * intent default that is not saved.
	 */
	private int selectedPosition;
	private SessionManager sessionManager;

	/**
	 * Positions 0 to 2 match the cases handled in the problems popup in onClick.
	 */
	private String[] problemOptions = {"找回资金账号", "忘记资金账号密码", "忘记手机登录密码"};

	/**
	 * These four values snapshot the session on resume so isAccountChanged can compare against
	 * them after login; they keep their old values when there is no session.
	 */
	private String userId;
	private String clientId;
	int tradeTypeValue;
	int lastLoginLevel;

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setVisibility(View.GONE);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weak_login_activity);

		// Only the two text views are bound here; the list, popup and session data are rebuilt in
		// onResume.
		initViews2();
    }
	
	private void initViews2(){
		accountNumView = (TextView) findViewById(R.id.weak_login_enter_account_num);
		passwordEdit = (EditText) findViewById(R.id.weak_login_enter_trade_password);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must exist before initWidgets, which reads its saved accounts.
		loginManager = new AccountLoginManager(this.getTopLevelActivity());
        loginManager.setLoginListener(this);
		sessionManager = PASApplication.getInstance2().getAppConfig();
		// Trade types must exist before doLogin's getTradeType (sessions are not kept across
		// launches here, so there are none to restore).
		if(sessionManager.getTradeTypes().isEmpty()) {
			sessionManager.initTradeTypes();
		}
		// Builds accountList and accountAdapter, which setToActivity needs further down.
		initWidgets();
		
		
		Session session = sessionManager.getSession();
		if (session != null) {
			userId = session.getPASession().getUserId();
			clientId = session.getClientId();
			tradeTypeValue = session.getTradeType().getTypeValue();
			// Taken from AccountUtil rather than the session; isAccountChanged checks the trade
			// type only when this is not 1.
			lastLoginLevel = AccountUtil.getLoginState();
		}
		
		setToActivity();
		
	}
	/**
	 * Clears the password and turns the account and trade_type extras into defaultAccount, with
	 * trade_type 1 when the extra is absent. With no account extra, a defaultAccount from an
	 * earlier resume is kept.
	 */
	public void setToActivity(){
		intent = getTopLevelActivity().getIntent();
		passwordEdit.setText("");
		String account = intent.getStringExtra("account");
		int tradeTypeValue = intent.getIntExtra("trade_type", 1);
		if (account != null) {
			defaultAccount = new AccountBean(account, tradeTypeValue);
		}
		selectDefaultAccount();
	}
	private void initWidgets() {
        //  准备数据
		accountList = loginManager.getLoginAccounts();
		// Invalid numbers are dropped before the bound accounts are merged in.
		removeInvalidAccounts(accountList);
		List<AccountBean> bindAccount = buildBindAccounts();
		if (accountList != null && bindAccount != null) {
			// Walking the bound accounts backwards and inserting each one at index 0 keeps their
			// order at the front. With bound [credit, stock], stock goes to 0 and then credit goes
			// before it, giving [credit, stock, ...]. removeAccount first drops any saved copy, so
			// no duplicate appears.
			for (int i = bindAccount.size() - 1; i > -1; i--) {
				removeAccount(accountList, bindAccount.get(i));
				accountList.add(0, bindAccount.get(i));
			}
		}
		
		toAccountLabels(accountList);
		// Labels come from the final merged list, so adapter positions match accountList.
		accountAdapter = new AccountListAdapter(this.getTopLevelActivity(), toAccountLabels(accountList));
		accountPopup = AccountPopupHelper.createAccountPopup(this,accountAdapter, moreClickListener, accountItemClickListener);
	}

	/**
	 * 移除校验不通过的资金账号
	 * 
	 * @param list
	 */
	private void removeInvalidAccounts(List<AccountBean> list) {
		if (list == null) {
			return;
		}
		Iterator<AccountBean> iterator = list.iterator();
		while (iterator.hasNext()) {
			AccountBean next = iterator.next();
			String account = next.account;
			// Removing through the iterator avoids a ConcurrentModificationException during the
			// scan.
			if (!ShareHelper.isValidAccount(account)) {
				iterator.remove();
			}
		}
	}

	// 转换要显示给用户的描述文字
	private List<String> toAccountLabels(List<AccountBean> list) {
		// Null in gives null out, so the adapter then receives a null label list.
		if (list == null) {
			return null;
		}
		List<String> labels = new ArrayList<String>();
		for (AccountBean accountBean : list) {
			labels.add(formatAccountLabel(accountBean));
		}
		return labels;
	}

	// 拼接'资金账号'和'交易类型'
	private String formatAccountLabel(AccountBean accountBean) {
		if (accountBean == null) {
			return "";
		}
		// Trade type 3 gets the margin label and any other value gets the stock label, each with
		// the account number filled in.
		return accountBean.tradeType == 3 ? this.getTopLevelActivity().getString(
				R.string.account_and_type_margin, accountBean.account) : this.getTopLevelActivity().getString(
				R.string.account_and_type_stock, accountBean.account);
	}

	/**
	 * The intent default wins, then the first list entry; if neither exists, selectedAccount keeps
	 * its previous value. The label is set only when an account is chosen, and the adapter
	 * highlight becomes -1 when the account is not in the list.
	 */
	private void selectDefaultAccount() {
		if (defaultAccount != null) {
			selectedAccount = defaultAccount;
		} else if (accountAdapter.getCount() > 0) {
			selectedAccount = accountList.get(0);
		}
		selectedPosition = indexOfAccount(accountList, selectedAccount);
		if (selectedAccount != null) {
			accountNumView.setText(formatAccountLabel(selectedAccount));
		}
		accountAdapter.setSelectedIndex(selectedPosition);
	}

	// 获取指定帐号在list中的位置
	private int indexOfAccount(List<AccountBean> list, AccountBean account) {
		if (list != null && !list.isEmpty() && account != null) {
			for (int i = 0; i < list.size(); i++) {
				AccountBean ab = list.get(i);
				if (ab.account.equals(account.account)
						&& ab.tradeType == account.tradeType) {
					return i;
				}
			}
		}
		return -1;
	}

	// 删除指定帐号
	private void removeAccount(List<AccountBean> list, AccountBean account) {
		if (list != null && !list.isEmpty() && account != null) {
			Iterator<AccountBean> iterator = list.iterator();
			while (iterator.hasNext()) {
				AccountBean ab = iterator.next();
				if (ab.account.equals(account.account)
						&& ab.tradeType == account.tradeType) {
					iterator.remove();
					return;
				}
			}
		}
	}

	// 构造当前登陆的两个绑定资金账号，如果还没有登录，此返回的集合为空
	private List<AccountBean> buildBindAccounts() {
		Session session = sessionManager.getSession();
		List<AccountBean> list = new ArrayList<AccountBean>();
		if (session != null) {
			if (AccountUtil.getLoginState() == 1
					|| session.getTradeType().getTypeValue() == 3) {
				if (!TextUtils.isEmpty(session.getPASession().getCreditNo())) {
					list.add(new AccountBean(session.getPASession().getCreditNo(),
							3));
				}
				if (!TextUtils.isEmpty(session.getPASession().getAccountNo())) {
					list.add(new AccountBean(session.getPASession().getAccountNo(),
							1));
				}
			} else {
				if (!TextUtils.isEmpty(session.getPASession().getAccountNo())) {
					list.add(new AccountBean(session.getPASession().getAccountNo(),
							1));
				}
				if (!TextUtils.isEmpty(session.getPASession().getCreditNo())) {
					list.add(new AccountBean(session.getPASession().getCreditNo(),
							3));
				}
			}
		}
		return list;
	}

	/**
	 * The popup's extra action hides the keyboard, opens the login page with no extras and then
	 * starts the bind-account flow, in that order.
	 */
	private View.OnClickListener moreClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ShareHelper.hideSoftInput(TradeWeakLoginActivity.this);
			PageNavigator.toLogin(TradeWeakLoginActivity.this, null);
			AccountUtil.toBindAccount(TradeWeakLoginActivity.this);
		}
	};

	private AdapterView.OnItemClickListener accountItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The password is cleared only when a different row is picked, so picking the same
			// account again keeps what was typed.
			if (selectedPosition != position) {
				passwordEdit.setText("");
			}
			accountAdapter.setSelectedIndex(position);
			accountNumView.setText((String) accountAdapter.getItem(position));
			// Safe to index accountList here because the adapter labels were built from it in the
			// same order.
			selectedAccount = accountList.get(position);
			selectedPosition = position;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weak_login_password_account_problems://忘记密码
			ShareHelper.hideSoftInput(getTopLevelActivity());
			// Popup positions follow problemOptions; each one logs an event and opens its web
			// page.
			AccountPopupHelper.showListPopup(getTopLevelActivity(), null, problemOptions, null, new ItemSelectListener() {
				@Override
				public void onItemSelected(Object selectText, int position) {
					switch (position) {
					case 0:
						EventTracker.onEvent(TradeWeakLoginActivity.this, "recovercapitalpassword", "land");
						PageNavigator.openUrl(TradeWeakLoginActivity.this, UrlConstants.WebUrls.FIND_ACCOUNT_URL, "找回资金账号");
						break;
					case 1:
						EventTracker.onEvent(TradeWeakLoginActivity.this, "forgetcapitalpassword", "land");
						PageNavigator.openUrl(TradeWeakLoginActivity.this, UrlConstants.WebUrls.FIND_ACCOUNT_PASSWORD_URL, "找回资金账号密码");
						break;
					case 2:
						EventTracker.onEvent(TradeWeakLoginActivity.this, "forgetphonelandpassword", "land");
						PageNavigator.openUrl(TradeWeakLoginActivity.this, UrlConstants.WebUrls.FIND_PHONE_PASSWORD_URL, "找回手机登陆密码");
						break;
					}
				}
			});
			break;
			
		case R.id.weak_login_dialog_to_right:
			ShareHelper.hideSoftInput(getTopLevelActivity());
			if (accountPopup!=null) {
				accountPopup.showAtLocation(getBodyLayout(), Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.weak_login_btn:
			ShareHelper.hideSoftInput(getTopLevelActivity());
			doLogin();
			break;
			
		default:
			break;
		}
	}
	
    /**
     * Checks run in order: first a valid selected account, then a non-empty trimmed password, and
     * only then does loading start. The TradeType comes from the account's type value, which is
     * why onResume initialises trade types; value 1 goes to login and any other value to
     * loginMargin.
     */
    private void doLogin() {
        String password = passwordEdit.getText().toString().trim();
        if (selectedAccount == null || !ShareHelper.isValidAccount(selectedAccount.account)) {
            DialogUtil.showMessage(getTopLevelActivity(), "请选择资金号！");
        } else if (TextUtils.isEmpty(password)) {
            DialogUtil.showMessage(getTopLevelActivity(), "请输入资金账号密码！");
        } else {
            // The loading dialog is dismissed in onLoginCallback or onLoginFailed.
            LoadingUtil.showLoading(getTopLevelActivity(), "正在登录...");

            TradeType tradeType = sessionManager.getTradeType(selectedAccount.tradeType);
            loginManager.setTradeType(tradeType);
            if (tradeType.getTypeValue() == 1) {
                loginManager.login(selectedAccount.account, password);
            } else {//信用
                loginManager.loginMargin(selectedAccount.account, password);
            }
        }
    }
	
	@Override
	public void onLoginCallback(int startFunctionId, a mNetworkEvent) {
		// A null event skips all result handling and only dismisses the loading dialog.
		if (mNetworkEvent != null) {
			// Extras go on the shared intent before onLoginSuccess receives it.
			if (isAccountChanged()) {
				intent.putExtra("isLoginChanged", true);
			}
			intent.putExtra("lastLoginLevel", lastLoginLevel);
			// For function id 1, a non-empty promptString is shown first and onLoginSuccess waits
			// for its dialog click; on every other path it runs at once.
			if (startFunctionId == 1) {
				com.wellebex.armo.sdk.a.a.e.h.o loginRes = new com.wellebex.armo.sdk.a.a.e.h.o(mNetworkEvent.g());
				String promptString = loginRes.m();
				if (!TextUtils.isEmpty(promptString)) {
					DialogUtil.showMessage(getTopLevelActivity(), promptString, new View.OnClickListener() {
						public void onClick(View v) {
							loginManager.onLoginSuccess(intent);
						}
					});
				} else {
					loginManager.onLoginSuccess(intent);
				}
			} else {
				loginManager.onLoginSuccess(intent);
			}
		}
		// Runs on every path, including a null event.
		LoadingUtil.dismiss();
	}

	@Override
	public void onLoginFailed(int startFunctionId, a mNetworkEvent) {
		LoadingUtil.dismiss();
		// Only the password is cleared; the selected account stays for a retry.
		passwordEdit.setText("");
	}

	/**
	 * Compares the live session with the onResume snapshot: user id first, then client id, then
	 * trade type, which is checked only when lastLoginLevel is not 1. Empty snapshot ids skip
	 * their check, and no live session gives false. Example: level 2, snapshot type 1, same ids
	 * and new type 3 gives true.
	 */
	private boolean isAccountChanged() {
		boolean accountChanged = false;
		Session setting = PASApplication.getInstance2().getAppConfig().getSession();
		if (setting != null) {
			String currentUserId = setting.getPASession().getUserId();
			String currentUserCode = setting.getClientId();
			if (!TextUtils.isEmpty(userId) && !userId.equals(currentUserId)) {
				accountChanged = true;
			} else if (!TextUtils.isEmpty(clientId) && !clientId.equals(currentUserCode)) {
				accountChanged = true;
			} else if (lastLoginLevel != 1
					&& tradeTypeValue != setting.getTradeType().getTypeValue()) {
				accountChanged = true;
			}
		}
		return accountChanged;
	}

}
