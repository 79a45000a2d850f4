/*
 * Hosts two tabs whose selector is a radio group placed in the title bar: index 0 shows a trade
 * home page and index 1 a mock stock trade page, each run as an embedded child activity. Selecting
 * a tab calls switchTab. It picks the page-id set through setView, starts or reuses the child
 * view, asks the child to refresh, shows it, and snapshots the session's user id, client id, fund
 * account, trade type and login state into either the real or the mock fields. onResume compares
 * the current session with those snapshots and stores the result in loginChanged and
 * mockLoginChanged, which tell switchTab to restart a child. onResume and the dialogs rely on
 * tabGroup, which setTitleView creates.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.session.SessionManager;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.account.dialog.LoginDialog;
import com.wellebex.winner.pazq.ui.common.base.BaseTabActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import com.wellebex.winner.pazq.ui.trade.activity.margin.MarginHomeActivity;

public class TradeTabActivity extends BaseTabActivity {

    /**
     * Page ids used when the trade account type is 1; index 0 is the trade tab and index 1 is the
     * mock tab, which has the same id in both sets.
     */
    private static final String[] stockTabIds = new String[] { "3-1", "1-1:1:1:1" };
    /**
     * Set used for account type 3; only the trade tab id differs, which is why the refresh code
     * looks up "3-2" for MarginHomeActivity.
     */
    private static final String[] marginTabIds = new String[] { "3-2", "1-1:1:1:1" };
    private int pendingTab = 0;
    /**
     * Starts with the same contents as stockTabIds but is a separate array; setView swaps in one
     * of the two static arrays only under login state 2.
     */
    private String[] tabIds = new String[] { "3-1", "1-1:1:1:1" };
    /**
     * Index of the radio child that onResume checks; it is set from the "pagetype" extra, the tab
     * listener and both dialogs.
     */
    private int currentTab = 0;
    private int accountType;
    private SessionManager sessionManager;
    /**
     * Holds the tabIds reference from the last switchTab. Because the first value is a fresh
     * array, the first switch never matches and always starts the child.
     */
    private String[] lastTabIds = new String[2];
    /**
     * Views returned by startTabActivity, one per tab index; each stays null until its tab is
     * first shown.
     */
    private View[] tabViews = new View[2];
    private RadioGroup tabGroup;

    private String userId; // 当前登录的用户userId
    private String clientId; // 当前登录的用户clientId
    private String fundAccount; // 当前登录的用户的资金账户
    /**
     * Together with the three fields above, this is the snapshot taken on the last switch to tab
     * 0. isLoginChanged compares tradeTypeValue only while tradeMode is not 1.
     */
    private int tradeTypeValue;
    private int tradeMode;

    private String mockUserId; // 当前模拟登录的用户userId
    private String mockClientId; // 当前模拟登录的用户clientId
    private String mockFundAccount; // 当前模拟登录的用户的资金账户
    /**
     * Same snapshot as above, taken on the last switch to the mock tab.
     */
    private int mockTradeTypeValue;
    private int mockTradeMode;

    private Session session;
    private String pageType;
    /**
     * Set in onResume; switchTab restarts a cached child when its flag is true, and each flag is
     * cleared once its child has been refreshed.
     */
    private boolean loginChanged;
    private boolean mockLoginChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageType = getIntent().getStringExtra("pagetype");
        // Only a non-empty extra changes the start tab: "1" selects the mock tab and any other
        // value selects tab 0, while a missing extra keeps the current value.
        if (!StringUtil.isEmpty(pageType)) {
            if ("1".equals(pageType)) {
                currentTab = 1;
            } else {
                currentTab = 0;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when the activity is reused. It only updates currentTab, and onResume applies the
        // change by checking the radio button.
        pageType = intent.getStringExtra("pagetype");
        if (!StringUtil.isEmpty(pageType)) {
            if ("1".equals(pageType)) {
                currentTab = 1;
            } else {
                currentTab = 0;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session is read again on every resume, so changes made on other screens are picked
        // up.
        sessionManager = PASApplication.getInstance2().getAppConfig();

        session = sessionManager.getSession();

        // The flags are computed before the radio button is checked, because checking a different
        // button fires the listener, and switchTab reads these flags.
        loginChanged = isLoginChanged();
        mockLoginChanged = isMockStockLoginChanged();

        ((RadioButton) tabGroup.getChildAt(currentTab)).setChecked(true);
        // The first tab's label depends on whether the account is a credit account.
        if (AccountUtil.isCreditAccount()) {
            ((RadioButton) tabGroup.getChildAt(0)).setText("信用交易");
        } else {
            ((RadioButton) tabGroup.getChildAt(0)).setText("交易");
        }

        // While the trade tab stays selected under login state 2, the matching home child is
        // refreshed; account types other than 1 and 3 refresh nothing.
        if (currentTab == 0 && AccountUtil.getLoginState() == 2) {
            accountType = AccountUtil.getTradeAccountType();

            if (accountType == 1) {
                Activity activity = localActivityManager.getActivity("3-1");
                if (activity != null && activity instanceof TradeHomeActivity) {
                    TradeHomeActivity tradeHomeActivity = (TradeHomeActivity) activity;
                    tradeHomeActivity.requestData();
                }
            } else if (accountType == 3) {
                Activity activity = localActivityManager.getActivity("3-2");
                if (activity != null) {
                    if (activity instanceof MarginHomeActivity) {
                        MarginHomeActivity marginHomeActivity = (MarginHomeActivity) activity;
                        marginHomeActivity.requestData();
                    }
                }
            }

            loginChanged = false;
        } else if (currentTab == 1 && tabViews[1] != null && AccountUtil.getLoginState() != 0) {
            // The mock child is refreshed only once its view exists and the login state is not 0.
            // After a login change it is first reset with setIndex(0).
            Activity activity = localActivityManager.getActivity("1-1:1:1:1");
            if (mockLoginChanged && activity != null && activity instanceof MockStockTradeActivity) {
                ((MockStockTradeActivity) activity).setIndex(0);
            }
            if (activity != null && activity instanceof MockStockTradeActivity) {
                ((MockStockTradeActivity) activity).requestData();
            }
            mockLoginChanged = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        // Hides the back button and right view, and puts the inflated radio group in the title's
        // center.
        titleView.setRightView(null);
        titleView.setBackVisible(false);
        tabGroup = (RadioGroup) getLayoutInflater().inflate(R.layout.trade_home_tab, null);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Under login state 1, tab 0 shows a dialog through initViews2 and returns without
                // switching. Under state 0 it opens "1-1:0" and still goes on to switchTab(0).
                if (checkedId == R.id.trade_home_tab_1) {
                    pendingTab = 0;
                    currentTab = pendingTab;

                    if (AccountUtil.getLoginState() == 1) {
                        initViews2();
                        return;
                    }

                    if (AccountUtil.getLoginState() == 0) {
                        PageNavigator.openPage(TradeTabActivity.this, "1-1:0", null);
                    }

                } else if (checkedId == R.id.trade_home_tab_2) {
                    // The mock tab records a tracking event before the switch.
                    pendingTab = 1;
                    currentTab = pendingTab;
                    EventTracker.onEvent(TradeTabActivity.this, "entrance", "simulatedTrade");
                }
                switchTab(pendingTab);
            }
        });
        titleView.setCenterView(tabGroup);
    }

    private void initViews2() {
        Session session = PASApplication.getInstance2().getAppConfig().getSession();

        // Returns unless a session exists and the login state is 1. The check below also needs a
        // non-null result from getPASession.
        if (session == null || AccountUtil.getLoginState() != 1) {
            return;
        }

        // A fund account, an account number or an earlier dismissal of the bind tip leads to the
        // login dialog; with none of these, the bind tip is built instead.
        if (!TextUtils.isEmpty(session.getFundAccount()) || !TextUtils.isEmpty(session.getPASession().getAccountNo())
                || session.isForgetBindStatus()) {
            showLoginDialog("1-1:1");
        } else {
            initWidgets();
        }
    }

    private void showLoginDialog(String aid) {
        final LoginDialog loginDialog = new LoginDialog(this);
        // A null id falls back to "current"; the only call here passes "1-1:1".
        if (aid == null) {
            aid = "current";
        }
        Intent intent = new Intent();
        intent.putExtra("next_activity_id", aid);
        loginDialog.setNextActivity(aid, intent);
        loginDialog.setOnButtonClickListener(new LoginDialog.OnLoginDialogClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.login_dialog_cancel_btn:
                        // Cancelling moves the selection back to the mock tab, and the checked
                        // change runs switchTab(1) through the listener.
                        currentTab = 1;
                        ((RadioButton) tabGroup.getChildAt(currentTab)).setChecked(true);

                        break;
                    case R.id.login_dialog_use_other_account:

                        // Opens "1-1:0" first and then starts the login flow.
                        PageNavigator.openPage(TradeTabActivity.this, "1-1:0", null);
                        PageNavigator.toLogin(TradeTabActivity.this, null);

                        break;

                    default:
                        break;
                }
            }
        });
        loginDialog.show();
    }

    // 还没有绑定资金账户
    private void initWidgets() {
        // Builds a dialog that cannot be cancelled. Every button dismisses it, and the dismiss
        // listener then moves the selection to tab 1, whichever button was pressed.
        final View container = LayoutInflater.from(this).inflate(R.layout.login_tip_dialog, null);
        final TextView closeBtn = (TextView) container.findViewById(R.id.login_tip_close);
        final TextView loginBtn = (TextView) container.findViewById(R.id.login_tip_bind);
        final TextView openBtn = (TextView) container.findViewById(R.id.login_tip_open_account);

        final PAAlertDialog dialog = new PAAlertDialog(this);
        dialog.setCancelable(false).setTitle(R.string.bind_account_tip).setLayout(container).cancelLayoutPadding()
                .setCancelable(false).setOutSideCancelable(false);

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.login_tip_close:
                        // Setting forgetBindStatus makes the next initViews2 show the login dialog
                        // instead of this tip.
                        PASApplication.getInstance2().getAppConfig().getSession().setForgetBindStatus(true);
                        break;
                    case R.id.login_tip_bind:
                        PageNavigator.openPage(TradeTabActivity.this, "2-1-2-1", null);
                        break;
                    case R.id.login_tip_open_account:
                        // Reads the cached "home_config" JSON. If it is missing, has no Switch
                        // section, or has openAccount equal to 0, ShareHelper.openAccount is
                        // called with empty strings; any other value opens openAccountPage.
                        String cache = PASApplication.getInstance2().getDataManager().get(2, "home_config");
                        AppMainConfBean data = JSON.parseObject(cache, AppMainConfBean.class);

                        if (data == null || data.Switch == null) {
                            ShareHelper.openAccount(TradeTabActivity.this, "", "", "", "");
                        } else {
                            if (data.Switch.openAccount == 0) {
                                ShareHelper.openAccount(TradeTabActivity.this, "", "", "", "");
                            } else {
                                ShareHelper.openAccountPage(TradeTabActivity.this);
                            }
                        }
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        };
        dialog.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                currentTab = 1;
                ((RadioButton) tabGroup.getChildAt(currentTab)).setChecked(true);
            }
        });
        closeBtn.setOnClickListener(onClickListener);
        loginBtn.setOnClickListener(onClickListener);
        openBtn.setOnClickListener(onClickListener);

    }

    private void switchTab(int pendingTab) {
        setView();
        // This compares references, not contents. After setView swaps in a different array, the
        // pending tab is always restarted. With the same array, it is restarted only when it has
        // no view yet or its change flag is set.
        if (tabIds != lastTabIds) {
            if (pendingTab == 0) {
                tabViews[0] = startTabActivity(tabIds[0], null);
            } else if (pendingTab == 1) {
                tabViews[1] = startTabActivity(tabIds[1], null);
            }
        } else {
            if (pendingTab == 0) {
                if (tabViews[0] == null || loginChanged) {
                    tabViews[0] = startTabActivity(tabIds[0], null);
                }
            } else if (pendingTab == 1) {
                if (tabViews[1] == null || mockLoginChanged) {
                    tabViews[1] = startTabActivity(tabIds[1], null);
                }
            }
        }

        // Refreshes the mock child after the switch, mirroring onResume.
        if (pendingTab == 1 && tabViews[1] != null) {
            Activity activity = localActivityManager.getActivity("1-1:1:1:1");
            if (mockLoginChanged && activity != null && activity instanceof MockStockTradeActivity) {
                ((MockStockTradeActivity) activity).setIndex(0);
            }
            if (activity != null && activity instanceof MockStockTradeActivity) {
                ((MockStockTradeActivity) activity).requestData();
            }
            mockLoginChanged = false;
        }

        // Refreshes the trade home child in the same way as onResume, then clears loginChanged.
        if (pendingTab == 0 && tabViews[0] != null) {
            accountType = AccountUtil.getTradeAccountType();

            if (accountType == 1) {
                Activity activity = localActivityManager.getActivity("3-1");
                if (activity != null && activity instanceof TradeHomeActivity) {
                    TradeHomeActivity tradeHomeActivity = (TradeHomeActivity) activity;
                    tradeHomeActivity.requestData();
                }
            } else if (accountType == 3) {
                Activity activity = localActivityManager.getActivity("3-2");
                if (activity != null) {
                    if (activity instanceof MarginHomeActivity) {
                        MarginHomeActivity marginHomeActivity = (MarginHomeActivity) activity;
                        marginHomeActivity.requestData();
                    }
                }
            }

            loginChanged = false;
        }

        setContentView(tabViews[pendingTab]);

        // Storing the reference lets the next switch with an unchanged account type reuse the
        // cached views.
        lastTabIds = tabIds;

        // The snapshot goes into the real or the mock fields, according to the tab just shown, for
        // the comparisons made on the next resume.
        if (session != null && pendingTab == 0) {
            userId = session.getPASession().getUserId();
            clientId = session.getClientId();
            fundAccount = session.getFundAccount();
            tradeTypeValue = session.getTradeType().getTypeValue();
            tradeMode = AccountUtil.getLoginState();
        } else if (session != null && pendingTab == 1) {

            mockUserId = session.getPASession().getUserId();
            mockClientId = session.getClientId();
            mockFundAccount = session.getFundAccount();
            mockTradeTypeValue = session.getTradeType().getTypeValue();
            mockTradeMode = AccountUtil.getLoginState();
        }
    }

    public void setView() {
        accountType = AccountUtil.getTradeAccountType();

        // tabIds is replaced only under login state 2 with account type 1 or 3; otherwise the
        // previous array stays. For example, type 3 selects marginTabIds, which differs from a
        // stored stockTabIds, so switchTab restarts the tab.
        if (AccountUtil.getLoginState() == 2) {
            if (accountType == 1) {
                tabIds = stockTabIds;
            } else if (accountType == 3) {
                tabIds = marginTabIds;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close this screen; it opens page "1-1:0" instead.
        PageNavigator.openPage(this, "1-1:0", null);
    }

    public boolean isLoginChanged() {
        // The checks run in order, and the first difference returns true. An empty snapshot field
        // never counts, so a tab that was never shown can only trigger on trade type. For example,
        // with no snapshot yet, tradeMode and tradeTypeValue are 0, so a session whose type value
        // is 5 returns true.
        boolean retVale = false;
        Session session = this.getSession();
        if (session != null) {
            String nextUserId = session.getPASession().getUserId();
            String nextClientId = session.getClientId();
            String nextFundAccount = session.getFundAccount();
            if ((!TextUtils.isEmpty(userId) && !userId.equals(nextUserId))) {
                retVale = true;
            } else if ((!TextUtils.isEmpty(clientId) && !clientId.equals(nextClientId))) {
                retVale = true;
            } else if ((!TextUtils.isEmpty(fundAccount) && !fundAccount.equals(nextFundAccount))) {
                retVale = true;
            } else if (tradeMode != 1
                    && tradeTypeValue != session.getTradeType().getTypeValue()) {
                retVale = true;
            }
        }
        return retVale;
    }

    public boolean isMockStockLoginChanged() {
        // Same rules as isLoginChanged, applied to the mock snapshot; the result feeds
        // mockLoginChanged, which leads to setIndex(0) and a restart of the mock tab.
        boolean retVale = false;
        Session session = this.getSession();
        if (session != null) {
            String nextUserId = session.getPASession().getUserId();
            String nextClientId = session.getClientId();
            String nextFundAccount = session.getFundAccount();
            if ((!TextUtils.isEmpty(mockUserId) && !mockUserId.equals(nextUserId))) {
                retVale = true;
            } else if ((!TextUtils.isEmpty(mockClientId) && !mockClientId.equals(nextClientId))) {
                retVale = true;
            } else if ((!TextUtils.isEmpty(mockFundAccount) && !mockFundAccount.equals(nextFundAccount))) {
                retVale = true;
            } else if (mockTradeMode != 1
                    && mockTradeTypeValue != session.getTradeType().getTypeValue()) {
                retVale = true;
            }
        }
        return retVale;
    }

}
