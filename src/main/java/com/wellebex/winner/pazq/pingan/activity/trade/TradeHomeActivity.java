/*
 * Shows the trading home screen for the current session: account label and number, trade type,
 * total assets, market value, cumulative and today's profit or loss, and a grid of buttons that
 * open other pages through PageNavigator. Creation cancels pending requests, registers this screen
 * as an observer of the application data store, and sets the credit flag from the session's trade
 * type. onStart, plus a three-second timer that runs between onResume and onPause when a config
 * flag is on, calls request(); the capital and position replies come back through requestCallback.
 * An account-switch popup merges accounts saved in the database with logged-in sessions, and the
 * choice either becomes the current session or leads to a login page. The first-trade marker is
 * read from a cache that onDataRefresh fills from the server reply.
 */
package com.wellebex.winner.pazq.pingan.activity.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.sdk.core.model.packet.base.BasePacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.business.packet.trade.capital.BankCapitalQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.SwitchSessionActivity.AccountItem;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.business.trade.TradeManager2;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.model.TradeType;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserIsFirstTradeBean;
import com.wellebex.winner.pazq.pingan.adapter.AccountListAdapter;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.DbUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.listener.AccountChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Observer so the application data store can close this screen through update().
 */
public class TradeHomeActivity extends PATradeAbstractActivity implements Observer {

    //我的持仓,卖,搜索,查账单,总资产,交易类型,累计盈亏
    private TextView positionText, sellText, searchText, checkBillText, totalAssetsText, tradeTypeText,
            totalProfitLossText;
    //當前收益，總市值，賬戶顯示，賬戶名
    private TextView currProfitLossText, totalValueText, accountValueText, accountNameText;
    //新股申購，撤單，市價買入，港股通，資金流水，基金，密碼重置，回購，退出，市價賣出
    private TextView newStockText, withdrawText, marketBuyText, hkShText, moneyFlowText, fundText, resetPwdText, buyBackText
    , logoutText, marketSellText;

    /**
     * Root of the inflated layout; every view lookup in initViews goes through it.
     */
    private ViewGroup rootView;
    private PopupWindow switchPopup;
    private RelativeLayout switchAccountLayout;
    private ListView switchListView;
    private AccountListAdapter accountAdapter;
    private ArrayList<AccountItem> accountList;
    /**
     * Latest capital reply; setMoneyInfo reads whichever row setIndex last selected.
     */
    private BankCapitalQuery moneyData;//當前賬戶資金信息
    /**
     * Latest positions reply; it is replaced on each positions reply, and the UI runnable reads it
     * back row by row.
     */
    private TradeQueryResult incomeResult;//當前賬戶的持仓信息
    /**
     * True only when the current session's trade type is 3; passed to the positions query.
     */
    private boolean isCreditAccount;
    private ImageView userImage, todayReferenceImage, firstTradeImage, questionMarkImage;
    private Timer refreshTimer;
    /**
     * Reloaded from config on every onResume; it decides whether the refresh timer starts.
     */
    private boolean refreshEnabled;

    private final int maxAccountCount = 3;
    private final String emptyAccountId = "-1";
    /**
     * Holds up to maxAccountCount account ids, with "-1" marking an empty slot. Capital replies
     * fill slots from index 0, and this class never resets a slot to "-1", so a slot filled once
     * stays counted on later replies.
     */
    private String accountIds[] = {emptyAccountId, emptyAccountId, emptyAccountId};

    /**
     * Both sums are set to 0 on each positions reply and then built up row by row on the UI
     * thread.
     */
    private float currIncome = 0;
    private float totalProfit = 0;//累計盈虧

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);

        // Drops any requests still pending before this screen issues its own.
        RequestSender.cancelPendingRequests();

        // Paired with deleteObserver in onDestroy; while registered, a notification carrying 0
        // finishes this screen.
        PASApplication.getInstance2().getDataStore().addObserver(this);

        rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.pazq_trade_home_activity, null);
        setContentView(rootView);
        // Defaults to 1 when there is no current session, so the credit flag stays false. A type
        // of 3 sets it true, and any other value, such as 2, leaves the field at its default
        // false.
        int curTradeType = 1;
        if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
            curTradeType = PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue();
        }
        if (curTradeType == 1) {
            isCreditAccount = false;
        } else if (curTradeType == 3) {
            isCreditAccount = true;
        }
        // Order matters: initViews needs rootView, and isUserFirstTrade may change
        // firstTradeImage, so it must run after initViews.
        initAccountList();
        initViews();
        isUserFirstTrade();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen reloads capital and positions even when
        // the timer refresh is off.
        request();
    }

    private void initAccountList() {
        // The list is emptied and refilled each time loadAccounts runs, so positions in the popup
        // index straight into it.
        accountList = new ArrayList<AccountItem>();
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        //切換賬戶
        switchAccountLayout = (RelativeLayout) rootView.findViewById(R.id.rl_trade_home_switch_account);
        //我的持仓,卖,新股申購，撤銷,搜索
        positionText = (TextView) rootView.findViewById(R.id.tv_trade_home_chicang);
        sellText = (TextView) rootView.findViewById(R.id.tv_trade_home_sell);
        newStockText = (TextView) rootView.findViewById(R.id.tv_trade_home_newstock);
        searchText = (TextView) rootView.findViewById(R.id.tv_trade_home_search);
        withdrawText = (TextView) rootView.findViewById(R.id.tv_trade_home_withdraw);
        //市价买入,市价卖出,基金,港股通，退出，密码重置，资金流水，回购
        marketBuyText = (TextView) rootView.findViewById(R.id.tv_trade_home_market_buy);
        marketSellText = (TextView) rootView.findViewById(R.id.tv_trade_home_market_sell);
        fundText = (TextView) rootView.findViewById(R.id.tv_trade_home_fund);
        hkShText = (TextView) rootView.findViewById(R.id.tv_trade_home_hk_sh);
        logoutText = (TextView) rootView.findViewById(R.id.tv_trade_home_logout);
        resetPwdText = (TextView) rootView.findViewById(R.id.tv_trade_home_reset_pwd);
        moneyFlowText = (TextView) rootView.findViewById(R.id.tv_trade_home_money_flow);
        buyBackText = (TextView) rootView.findViewById(R.id.tv_trade_home_buy_back);
        //总资产，累计盈亏，总市值，当日盈亏
        totalAssetsText = (TextView) rootView.findViewById(R.id.tv_trade_home_total_assets);
        totalProfitLossText = (TextView) rootView.findViewById(R.id.tv_trade_home_total_profit_loss);
        totalValueText = (TextView) rootView.findViewById(R.id.tv_trade_home_total_value);
        currProfitLossText = (TextView) rootView.findViewById(R.id.tv_trade_home_curr_profit_loss);
        //查询账单
        checkBillText = (TextView) rootView.findViewById(R.id.tv_trade_home_check_bill);
        //账户值
        accountValueText = (TextView) rootView.findViewById(R.id.tv_trade_home_account_value);
        accountNameText = (TextView) rootView.findViewById(R.id.tv_trade_home_account_name);
        //交易类型
        tradeTypeText = (TextView) rootView.findViewById(R.id.tv_trade_home_trade_type);
        //头像
        userImage = (ImageView) rootView.findViewById(R.id.iv_trade_home_user);
        //当日盈亏说明
        todayReferenceImage = (ImageView) rootView.findViewById(R.id.iv_today_reference);
        //未完成首次交易标识
        firstTradeImage = (ImageView) rootView.findViewById(R.id.is_firstTrade);
        //显示规则
        questionMarkImage = (ImageView) rootView.findViewById(R.id.question_mark);
        // Only these two images get the activity as click listener here; onClick sends them to the
        // two rule dialogs.
        todayReferenceImage.setOnClickListener(this);
        questionMarkImage.setOnClickListener(this);
    }

    @Override
    protected boolean applyTextScale() {
        return true;
    }

    /**
     * Maps a numeric trade-type string to its display name: "1" gives 普通交易, "2" 期货交易, "3" 融资融券.
     * Any other number, or text that fails Integer.parseInt (for example "x"), is swallowed and
     * gives 未知类型.
     */
    private String getTradeTypeName(String _tradetype) {
        try {
            int tt = Integer.parseInt(_tradetype);
            switch (tt) {
                case 1:
                    return "普通交易";
                case 2:
                    return "期货交易";
                case 3:
                    return "融资融券";
                default:
                    break;
            }
        } catch (Exception ex) {
        }
        return "未知类型";

    }

    /**
     * Builds the popup's account list from two sources, keyed by "account,tradeType": the
     * "account_his_list" value saved in the database comes first, then logged-in sessions not
     * already listed. Only accounts whose FormatUtils.getAccountCategory is 3 are kept. The same
     * list also replaces the contents of accountList.
     */
    private ArrayList<AccountItem> loadAccounts() {
        //获取已登录的账户
        List<Session> sessions = PASApplication.getInstance2().getDataStore().getSessions();

        HashMap<String, Boolean> loginAccountMap = new HashMap<>();
        if (sessions.size() > 0) {
            for (int i = 0; i < sessions.size(); i++) {
                Session session = sessions.get(i);
                // Marks each logged-in fund account with its type, e.g. fund account 123456 with
                // type 1 gives the key "123456,1".
                loginAccountMap.put(session.getFundAccount() + "," + session.getTradeType().getTypeValue(), true);

            }
        }

        DbUtils dbUtils = DbUtils.getInstance(this);
        HashMap<String, Boolean> existAccountMap = new HashMap<>();
        ArrayList<AccountItem> users = new ArrayList<AccountItem>();
        if (dbUtils != null) {
            String accountList = dbUtils.getValue("account_his_list");
            if (!StringUtils.isEmpty(accountList)) {//獲取保存在數據庫中的上次持有的賬戶
                // The stored value holds records split by '|', each with comma-separated fields:
                // account, trade type, then account type, which is also used as the display name.
                // Each record needs at least three fields, because index 2 is read.
                String[] accountListArray = accountList.split("\\|");
                for (int i = 0; i < accountListArray.length; i++) {
                    String[] accountArr = accountListArray[i].split(",");
                    // When a record repeats an account and type already seen, only the first copy
                    // is kept.
                    if (existAccountMap.containsKey(accountArr[0] + "," + accountArr[1])) {
                        continue;
                    }
                    existAccountMap.put(accountArr[0] + "," + accountArr[1], true);//賬號，交易類型為key
                    AccountItem accountObj = new AccountItem(accountArr[0], accountArr[1], getTradeTypeName(accountArr[1]), false);
                    accountObj.setAccountType(accountArr[2]);
                    accountObj.setDisplayName(accountArr[2]);

                    // A saved account counts as logged in when a session has the same fund account
                    // and trade type.
                    if (loginAccountMap.containsKey(accountArr[0] + "," + accountArr[1])) {
                        accountObj.setLogined(true);
                    }
                    // The key was recorded in existAccountMap before this filter, so a saved
                    // account of another category still blocks the matching session from being
                    // added below.
                    if (FormatUtils.getAccountCategory(accountObj.getAccount()) == 3) {
                        users.add(accountObj);
                    }
                }
            }
        }

        if (sessions.size() > 0) {
            for (int i = 0; i < sessions.size(); i++) {
                Session session = sessions.get(i);
                String keyFundAccount = session.getFundAccount() + "," + session.getTradeType().getTypeValue();

                String keyAccountContent = session.getAccountContent() + "," + session.getTradeType().getTypeValue();
                String keyAccountName = session.getAccountName();
                // 用资金账号和账户内容对账户进行重复过滤
                if (existAccountMap.containsKey(keyFundAccount) || existAccountMap.containsKey(keyAccountContent)) {
                    continue;
                }
                String tradeTypeValue = String.valueOf(session.getTradeType().getTypeValue());
                // Entries taken from sessions use the account content as their account and are
                // always marked logged in.
                AccountItem accountObj = new AccountItem(session.getAccountContent(), tradeTypeValue, getTradeTypeName(tradeTypeValue), true);
                accountObj.setAccountType(session.getAccountType());
                accountObj.setDisplayName(keyAccountName);

                if (FormatUtils.getAccountCategory(accountObj.getAccount()) == 3) {
                    users.add(accountObj);
                }
            }
        }
        // Keeps accountList in the same order as the list handed to the adapter, which
        // switchToAccount relies on when it maps a tapped position.
        accountList.clear();
        accountList.addAll(users);
        return users;
    }

    /*
     *彈出選擇賬戶窗口
     */
    private void showSwitchPopup() {
        // Each opening inflates a fresh view and popup and reloads the accounts, so login changes
        // made since the last opening are shown.
        View switchView = getLayoutInflater().inflate(R.layout.trade_home_pop_switch, null);
        switchListView = (ListView) switchView.findViewById(R.id.lv_trade_home_pop_switch);
        accountAdapter = new AccountListAdapter(this, loadAccounts());
        if (switchListView != null) {
            switchListView.setAdapter(accountAdapter);
        }
        TextView view1 = (TextView) switchView.findViewById(R.id.tv_trade_home_finish_pop);
        TextView view2 = (TextView) switchView.findViewById(R.id.tv_trade_home_add_acc);

        switchPopup = new PopupWindow(switchView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //显示PopupWindow
        switchPopup.showAtLocation(switchView, Gravity.BOTTOM, 0, 0);
        // Dims the screen behind the popup to 0.7; the dismiss listener below restores it to 1.
        backgroundAlpha(0.7f);
        switchPopup.setFocusable(true);
        switchPopup.setOutsideTouchable(false);
        switchPopup.update();

        switchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the tapped row straight to accountList, which loadAccounts filled in
                // adapter order.
                switchToAccount(position);
            }
        });
        switchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * 切换选定的账户
     *
     * @param pos 账户在列表中的位置
     */
    private void switchToAccount(int pos) {
        // Requires a current session, because its account fields are read without a null check.
        AccountItem accountItem = accountList.get(pos);
        Session curSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
        String currAcc = curSession.getAccountContent();
        String currFundAcc = curSession.getFundAccount();
        // Choosing the account that is already current, matched by account content or fund
        // account and by trade type, only closes the popup.
        if ((currAcc.trim().equals(accountItem.getAccount())
                || currFundAcc.trim().equals(accountItem.getAccount()))
                && String.valueOf(curSession.getTradeType().getTypeValue()).equals(accountItem.getTradeType())) {
            switchPopup.dismiss();
            return;
        }
        // The popup is closed before any navigation or database work.
        switchPopup.dismiss();
        Intent intent = new Intent();
        if (accountItem.isLogined()) {
            List<Session> sesssionList = PASApplication.getInstance2().getDataStore().getSessions();
            // Clears the account id held by TradeManager2 before looking for a matching session,
            // even when none is found.
            TradeManager2.getInstance().setAccountId("");

            if (sesssionList != null && sesssionList.size() > 0) {
                int size = sesssionList.size();

                for (int i = 0; i < size; i++) {
                    Session session = sesssionList.get(i);
                    String tradeType = String.valueOf(sesssionList.get(i).getTradeType().getTypeValue());
                    // Picks the first session whose trade type matches and whose account content
                    // or fund account equals the chosen account; the break below stops at that
                    // first match.
                    if (tradeType.equals(accountItem.getTradeType())) {
                        if (session.getAccountContent().equals(accountItem.getAccount())
                                || session.getFundAccount().equals(accountItem.getAccount())) {
                            // Makes the chosen session current, then clears the state manager and
                            // the TradeManager2 packet and state so nothing from the previous
                            // account remains.
                            PASApplication.getInstance2().getDataStore().setCurrentSession(session);
                            PASApplication.getInstance2().getStateManager().clear();
                            //切换资产账户
                            TradeManager2.getInstance().setTradePacket(null);
                            TradeManager2.getInstance().reset();
                            DbUtils dbUtils = DbUtils.getInstance(getApplicationContext());
                            // Locks the shared DbUtils instance so that other code locking the
                            // same object cannot interleave with this transaction.
                            synchronized (dbUtils) {
                                dbUtils.getDatabase().beginTransaction();
                                //交易类型值换成它在交易类型列表中的序号
                                String curTradeTypeSelected = accountItem.getTradeType();
                                List<TradeType> tradeTypes = PASApplication.getInstance2().getDataStore().getTradeTypes();
                                // Replaces the trade-type value with its position in the data
                                // store's type list. For example, with type values [1, 3],
                                // choosing "3" gives "1"; if no type matches, the raw value is
                                // kept.
                                for (int j = 0; j < tradeTypes.size(); j++) {
                                    if (curTradeTypeSelected.equals(String.valueOf(tradeTypes.get(j).getTypeValue()))) {
                                        curTradeTypeSelected = String.valueOf(j);
                                        break;
                                    }
                                }

                                // Stores the choice under index-suffixed keys, e.g. "account1" and
                                // "acctype1", plus the index under "tradetype".
                                dbUtils.putValue("account" + curTradeTypeSelected, accountItem.getAccount(), null);

                                dbUtils.putValue("acctype" + curTradeTypeSelected, accountItem.getAccountType(), null);
                                dbUtils.putValue("tradetype", String.valueOf(curTradeTypeSelected), null);
                                dbUtils.getDatabase().setTransactionSuccessful();
                                dbUtils.getDatabase().endTransaction();
                            }
                            // This screen closes before the next page opens; credit type "3" goes
                            // to page "1-21-9", and every other type goes to "1-21-4-0".
                            finish();
                            if ("3".equals(tradeType)) {
                                PageNavigator.openPage(this, "1-21-9", intent);
                            } else {
                                PageNavigator.openPage(this, "1-21-4-0", intent);
                            }
                            break;
                        }
                    }
                }
            }
        } else {
            // For an account that is not logged in, the same two pages are opened with extras
            // flagging an account switch. The account is labelled with 融资融券 for type 3 and 普通交易
            // for any other type.
            intent.putExtra("my_info_switch_account", true);
            // Integer.valueOf throws NumberFormatException when the item's trade type is not
            // numeric.
            if (3 == Integer.valueOf(accountItem.getTradeType())) {
                intent.putExtra("account", accountItem.getAccount() + "(融资融券)");
            } else {
                intent.putExtra("account", accountItem.getAccount() + "(普通交易)");
            }
            intent.putExtra("switchacccount", true);
            //切换股票和信用交易页面跳转

            if (3 == Integer.valueOf(accountItem.getTradeType())) {
                PageNavigator.openPage(this, "1-21-9", intent);
            } else {
                PageNavigator.openPage(this, "1-21-4-0", intent);
            }

        }
        // Logged for both switch branches, but not when the current account was picked and the
        // method returned early.
        EventTracker.onEvent(this, "switchAccount", "trade");
    }

    @Override
    public void setTitleView(PATitleView pataTitleView) {
    }

    /**
     * TitleBar上按钮的回调
     */
    @Override
    public void onTitleClick(int leftRight, View v) {
        super.onTitleClick(leftRight, v);

        // Only button code 3 is handled here, after the base class has had its turn.
        switch (leftRight) {
            case 3:
                PageNavigator.openPage(this, "1-21-32");
                EventTracker.onEvent(getApplicationContext(), "trademore", "trade");
                break;
            default:
                break;
        }
    }

    /**
     * 首页功能菜单区上的按钮点击事件,多个按钮公用一个点击事件
     *
     * @param v 按钮
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // One Intent is shared by most cases; market sell and reset password build a fresh one so
        // they carry only their own extras.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_trade_home_switch_account:
                showSwitchPopup();
                break;
            case R.id.question_mark:
                showAssetRule();
                break;
            case R.id.iv_today_reference:
                showProfitRule();
                break;
            case R.id.tv_trade_home_buy:
                // Buy and sell log an event here and another one in reportViewClick, so each such
                // tap records two events.
                EventTracker.onEvent(this, "determinebuy", "trade");
                PageNavigator.openPage(this, "1-21-4-1", intent);
                break;
            case R.id.tv_trade_home_sell:
                EventTracker.onEvent(this, "determinesell", "trade");
                PageNavigator.openPage(this, "1-21-4-2", intent);
                break;
            case R.id.tv_trade_home_withdraw:
                PageNavigator.openPage(this, "1-21-4-5", intent);
                break;
            case R.id.tv_trade_home_chicang:
                PageNavigator.openPage(this, "1-21-4-6", intent);
                break;
            case R.id.bank_security:
                PageNavigator.openPage(this, "9-2-3");
                break;
            case R.id.tv_trade_home_search:
                intent.putExtra("type", "query");
                PageNavigator.openPage(this, "stock_query", intent);
                break;
//              历史盈亏
            case R.id.tv_trade_home_asset_analyze:
                PageNavigator.openUrl(this, AppConstants.UrlConstants.HISTORY_PROFIT_URL, "历史盈亏");
                break;
            case R.id.tv_trade_home_asset_detail:
//          我的资产
                PageNavigator.openPage(this, "8-94-0-3", intent);
                break;
            case R.id.tv_trade_home_newstock:
                PageNavigator.openPage(this, "2-10-1", intent);
                break;
            case R.id.tv_trade_home_pre_del:
//              默认委托
                PageNavigator.openPage(this, "8-99-2", null);
                break;
            case R.id.tv_trade_home_hk_sh:
                PageNavigator.openPage(this, "1-21-39", intent);
                break;
//              基金行情
            case R.id.tv_trade_home_fund:
                PageNavigator.openUrl(this, AppConstants.UrlConstants.FUND_URL, "基金");

                break;
            case R.id.tv_trade_home_buy_back:
                PageNavigator.openPage(this, "1-21-11", intent);
                break;
            case R.id.tv_trade_home_money_flow:
                PageNavigator.openPage(this, "1-21-4-8", intent);
                break;
//      查询账单
            case R.id.tv_trade_home_check_bill:
                PageNavigator.openPage(this, "9-1-1", intent);
                break;
            case R.id.tv_trade_home_market_buy:

                // Market buy goes through marketBuyListener, which may first ask for a risk
                // assessment.
                marketBuyListener.onClick(v);
                break;
            case R.id.tv_trade_home_market_sell:

                intent = new Intent();
                intent.putExtra("trade_is_buy_key", false);
                // Market sell opens the same kind of trade page as market buy, with
                // trade_is_buy_key set to false.
                PageNavigator.openPage(this, "1-21-4-4", intent);
                break;
            case R.id.tv_trade_home_reset_pwd:
                intent = new Intent();
                // The password page receives its address through the key_url extra.
                intent.putExtra("key_url", AppConstants.UrlConstants.RESET_PASSWORD_URL);
                PageNavigator.openPage(this, "8-94", intent);
                break;
            case R.id.tv_trade_home_logout:
                logoutListener.onClick(v);
                break;
            case R.id.tv_trade_home_add_acc:
                // Opens the login page flagged for adding another account.
                intent.putExtra("add_stock_account_login", true);
                PageNavigator.openPage(this, "1-21-1", intent);
                break;
            case R.id.tv_trade_home_finish_pop:
                // The popup's finish button closes the popup only if it exists and is showing.
                if (switchPopup != null && switchPopup.isShowing()) {
                    switchPopup.dismiss();
                }
                break;
            default:
                break;
        }
        // Runs for every id after the switch; ids without a case in reportViewClick log nothing.
        reportViewClick(v.getId());

    }

    /**
     * 当日盈亏显示规则
     */
    private void showProfitRule() {
        String msg = "当日盈亏显示规则： \n\n1.当日盈亏为参考值，显示沪深A股、创业板、中小板股票盈亏信息，不包含基金等产品数据。不包含交易费用 \n" +
                "2.每个交易日08：30---09：15为市场行情初始化期间，数据可能不准确 \n" +
                "3.每个交易日收盘后清算期间（约在17：00以后）数据可能不准确";
        // Shows a fixed explanation of how today's profit or loss is computed and when the figure
        // may be inaccurate.
        DialogUtils.showMessage(this, msg, 3);
    }

    /**
     * 总资产显示规则
     */
    private void showAssetRule() {
        String msg = "总资产显示规则： \n\n此处总资产不包含理财账户资金余额";
        DialogUtils.showMessage(this, msg, 3);
    }

    /**
     * 请求资金和持仓信息
     */
    public void request() {
        // Resets the app-wide cumulative profit to "0" before each request. The positions reply
        // only overwrites it when it has at least one row, so an empty reply leaves "0".
        PASApplication.getInstance2().setSumProfitLoss("0");
        if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
            // Both queries are skipped when there is no current session. Their replies arrive
            // through requestCallback. The positions query uses the credit flag set in
            // onWellebexCreate().
            TradeRequests.queryCapital(0, requestCallback);
            TradeRequests.queryStockHold(requestCallback, null, isCreditAccount);
        }
    }

    public void setMoneyInfo() {
        // Values that FormatUtils.isValidNumber rejects leave the earlier text on screen; the row
        // read is whichever one setIndex last selected.
        if (FormatUtils.isValidNumber(moneyData.getAssetBalance())) {
            totalAssetsText.setText(FormatUtils.formatAmount(moneyData.getAssetBalance()));
        }
        if (FormatUtils.isValidNumber(moneyData.getMarketValue())) {
            totalValueText.setText(FormatUtils.formatAmount(moneyData.getMarketValue()));
        }
    }

    /**
     * Handles replies to request() by function id; 405 is read as a capital query and 403 as a
     * positions query. Replies with a null body are ignored, and errorResult does nothing.
     */
    HsMessageHandler requestCallback = new HsMessageHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            NetworkEvent event = (NetworkEvent) msg.obj;
            int funcID = event.getFunctionId();
            byte[] res = event.getMessageBody();
            if (res != null) {
                if (405 == funcID) {
                    moneyData = new BankCapitalQuery(res);
                    // Expects no more rows than maxAccountCount, the size of accountIds, because
                    // row i is written into slot i.
                    int count = moneyData.getRowCount();
                    for (int i = 0; i < count; i++) {
                        accountIds[i] = moneyData.getAccountId();
                    }
                    // setMoneyInfo runs for each filled slot and writes to the same two TextViews
                    // each time, so the last filled slot's row is what remains shown.
                    for (int i = 0; i < maxAccountCount; i++) {
                        if (!emptyAccountId.equals(accountIds[i])) {
                            moneyData.setIndex(i);
                            setMoneyInfo();
                        }
                    }
                } else if (403 == funcID) {
                    // Totals are reset here, before the runnable is posted, and the runnable then
                    // adds to them.
                    totalProfit = 0;
                    currIncome = 0;
                    incomeResult = new TradeQueryResult(res);
                    incomeResult.setFunctionId(funcID);
                    // The sums and view updates are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (incomeResult != null && incomeResult.getRowCount() > 0) {
                                for (int i = 0; i < incomeResult.getRowCount(); i++) {
                                    incomeResult.setIndex(i);

                                    //当日盈亏
                                    String temp = incomeResult.getInfoByParam("curr_income_balance");
                                    String exchType = incomeResult.getInfoByParam("exchange_type");
                                    // Rows with a blank value, or with exchange type A, D or H in
                                    // either case, are left out of the sum. For example, two other
                                    // rows with 10.5 and -3 give today's total 7.5.
                                    if (!StringUtils.isBlank(temp) && !"A".equalsIgnoreCase(exchType)
                                            && !"D".equalsIgnoreCase(exchType)
                                            && !"H".equalsIgnoreCase(exchType)) {
                                        currIncome += StringUtils.toFloat(temp);
                                    }

                                    //累计盈亏
                                    temp = incomeResult.getInfoByParam("income_balance");
                                    if (!StringUtils.isBlank(temp) && !"A".equalsIgnoreCase(exchType)
                                            && !"D".equalsIgnoreCase(exchType)
                                            && !"H".equalsIgnoreCase(exchType)) {
                                        totalProfit += StringUtils.toFloat(temp);
                                    }
                                }

                                PASApplication app = PASApplication.getInstance2();
                                // Publishes the cumulative total with two decimals app-wide, e.g.
                                // 7.5 becomes "7.50".
                                app.setSumProfitLoss(""
                                        + String.format("%.2f", totalProfit));

                                // An exact zero shows "--" and leaves both the text colour and the
                                // app-wide colour id unchanged.
                                if (totalProfit == 0) {
                                    totalProfitLossText.setText("--");
                                } else {
                                    if (totalProfit > 0) {
                                        // A gain gets a "+" prefix and colour c_af292e, here and
                                        // app-wide; a loss keeps FormatUtils.formatAmount's output
                                        // and gets c_006441.
                                        app.setSumProfitLossColorId(R.color.c_af292e);
                                        totalProfitLossText.setText("+" + FormatUtils.formatAmount(totalProfit));
                                        totalProfitLossText.setTextColor(getResources()
                                                .getColor(R.color.c_af292e));
                                    } else {
                                        app.setSumProfitLossColorId(R.color.c_006441);
                                        totalProfitLossText.setText(FormatUtils.formatAmount(totalProfit));
                                        totalProfitLossText.setTextColor(getResources()
                                                .getColor(R.color.c_006441));
                                    }

                                }

                                // Today's figure follows the same zero, gain and loss rules, but
                                // sets only the view's colour.
                                if (currIncome == 0) {
                                    currProfitLossText.setText("--");
                                } else {
                                    if (currIncome > 0) {
                                        currProfitLossText.setText("+" + FormatUtils.formatAmount(currIncome));
                                        currProfitLossText.setTextColor(getResources().getColor(R.color.c_af292e));
                                    } else {
                                        currProfitLossText.setText(FormatUtils.formatAmount(currIncome));
                                        currProfitLossText.setTextColor(getResources().getColor(R.color.c_006441));
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void errorResult() {
        }
    };

    /**
     * 設置賬戶切換窗口後面窗口的透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changing the window's alpha fades the whole screen behind the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the user icon on every resume.
        ShareHelper.loadUserIcon(userImage);

        Session curr = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (curr != null) {
            // The number shown is always the formatted fund account; the label is the account
            // name, followed by a colon.
            String accountNum = FormatUtils.formatAccount(curr.getFundAccount());
            String accountName = curr.getAccountName();

            //理财资金账号单独处理
            if ("7".equals(curr.getAccountType())) {
                accountName = "资金账号";
                accountNum = FormatUtils.formatAccount(curr.getFundAccount());
            }
            accountValueText.setText(accountNum);
            accountNameText.setText(accountName + ":");
            tradeTypeText.setText(curr.getTradeType().getTypeName());
        }

        // Started here and stopped in onPause, so the timer runs only while this screen is in the
        // foreground.
        refreshIfEnabled();
    }

    private void refreshIfEnabled() {
        // Re-read on every resume, so a change to the "trade_refreshes_android" config takes
        // effect the next time the screen resumes.
        refreshEnabled = PASApplication.getInstance2().getConfigManager().getBoolean("trade_refreshes_android");
        if (refreshEnabled) {
            startRefresh();
        }

    }

    /**
     * Maps clicked ids to analytics event names; the asset detail event is filed under
     * "usercenter", and all the others under "trade".
     */
    private void reportViewClick(int id) {
        switch (id) {
            case R.id.tv_trade_home_buy:
                EventTracker.onEvent(this, "buypage", "trade");
                break;
            case R.id.tv_trade_home_sell:
                EventTracker.onEvent(this, "sellpage", "trade");
                break;
            case R.id.tv_trade_home_withdraw:
                EventTracker.onEvent(this, "withdrawOrderPage", "trade");
                break;
            case R.id.tv_trade_home_chicang:
                EventTracker.onEvent(this, "position", "trade");
                break;
            case R.id.bank_security:
                EventTracker.onEvent(this, "transfer", "trade");
                break;
            case R.id.tv_trade_home_search:
                EventTracker.onEvent(this, "tradequery", "trade");
                break;
//          历史盈亏
            case R.id.tv_trade_home_asset_analyze:
                EventTracker.onEvent(this, "profitloxxhistory", "trade");
                break;
            case R.id.tv_trade_home_asset_detail:
                EventTracker.onEvent(this, "mycapitalInfo", "usercenter");
                break;
            case R.id.tv_trade_home_newstock:
                EventTracker.onEvent(this, "stockSubscription", "trade");
                break;
            case R.id.tv_trade_home_pre_del:
                EventTracker.onEvent(this, "stock_default", "trade");
                break;
            case R.id.tv_trade_home_hk_sh:
                EventTracker.onEvent(this, "ganggutong", "trade");
                break;
            case R.id.tv_trade_home_fund:
                EventTracker.onEvent(this, "fundpage", "trade");
                break;
            case R.id.tv_trade_home_buy_back:
                EventTracker.onEvent(this, "offerrepurchase", "trade");
                break;
            case R.id.tv_trade_home_money_flow:
                EventTracker.onEvent(this, "fundrunning", "trade");
                break;
            case R.id.tv_trade_home_check_bill:
                EventTracker.onEvent(this, "bankstatement", "trade");
                break;
            case R.id.tv_trade_home_market_buy:
                EventTracker.onEvent(this, "marketpricebuy", "trade");
                break;
            case R.id.tv_trade_home_market_sell:
                EventTracker.onEvent(this, "marketpricesell", "trade");
                break;
            case R.id.tv_trade_home_reset_pwd:
                EventTracker.onEvent(this, "resetpassword", "trade");
                break;
            case R.id.tv_trade_home_add_acc:
                EventTracker.onEvent(this, "addAccount", "trade");
                break;
            default:
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The notification payload must be an Integer; 0 finishes this screen, while null and any
        // other value are ignored.
        if (data != null) {
            int msg = (Integer) data;
            if (msg == 0) {
                finish();
            }
        }
    }

    /**
     * 根据缓存判断用户是否首次交易，没有缓存时向服务器查询
     */
    public void isUserFirstTrade() {
        // The cached answer is looked up in data-manager bucket 2 under the session user's id
        // followed by "isFirstTrade".
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        String isFirstTrade = null;
        if (session != null) {
            String uid = session.getPASession().getUserId();
            isFirstTrade = PASApplication.getInstance2().getDataManager().get(2, uid + "isFirstTrade");
        }
        // With no cached answer, the server is asked only for non-credit sessions (type not 3).
        // onDataRefresh caches the 3042 reply under the same key and calls this method again.
        if (isFirstTrade == null && session != null) {
            if(session.getTradeType().getTypeValue() != 3){
                UserManager.isFirstTrade(this,true);
            }
        } else {
            // Cached "1" shows the first-trade marker and "0" hides it. Any other value, or having
            // no session, leaves the marker as it is.
            if ("1".equals(isFirstTrade)) {
                firstTradeImage.setVisibility(View.VISIBLE);
            } else if ("0".equals(isFirstTrade)) {
                firstTradeImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        if (responseBean != null) {
            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            PAResponseBaseBean response = (PAResponseBaseBean) responseBean;
            // Status 1 means success; any other status shows the response's errmsg as a toast.
            if (response.status == 1) {
                String uid = "";
                switch (httpId) {
                    case 3042:
                        // Needs a current session, because its user id forms the cache key.
                        uid = session.getPASession().getUserId();
                        UserIsFirstTradeBean userIsFirstTradeBean = (UserIsFirstTradeBean) responseBean;
                        if (userIsFirstTradeBean.status == 1) {
                            // Only results 1 and 0 are cached. Calling isUserFirstTrade again then
                            // finds the cache and updates the marker, while any other result is
                            // not cached and is asked for again next time.
                            if (userIsFirstTradeBean.result == 1) {
                                PASApplication.getInstance2().getDataManager().put(2, uid + "isFirstTrade", String.valueOf(userIsFirstTradeBean.result));
                                isUserFirstTrade();
                            } else if (userIsFirstTradeBean.result == 0) {
                                PASApplication.getInstance2().getDataManager().put(2, uid + "isFirstTrade", String.valueOf(userIsFirstTradeBean.result));
                                isUserFirstTrade();
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                StringUtils.showToast(response.errmsg);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRefresh();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the data store no longer calls update() on this
        // screen.
        PASApplication.getInstance2().getDataStore().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * 每三秒自动刷新交易信息
     */
    private void startRefresh() {
        // First run after 3 seconds, then every 3 seconds. TimerTask runs on the Timer's own
        // thread, so request() is called off the main thread, and each resume creates a new Timer.
        refreshTimer = new Timer();
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Log.d("tradeHome", "刷新交易信息");
                request();
            }
        }, 3 * 1000, 3 * 1000);
    }

    /**
     * 停止每三秒自动刷新交易信息
     */
    private void stopRefresh() {
        Log.d("tradeHome", "停止刷新交易信息");
        // Null when refresh never started; it cancels only the Timer stored last.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    private View.OnClickListener logoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // onLogout logs the data store out, records the event and closes this screen.
            ShareHelper.logout(TradeHomeActivity.this, new AccountChangeListener() {
                @Override
                public void onLogout() {
                    PASApplication.getInstance2().getDataStore().logout();
                    EventTracker.onEvent(TradeHomeActivity.this, "logout", "trade");
                    finish();
                }
            });
        }
    };
    private View.OnClickListener marketBuyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the risk dialog only when the session is a stock type, function "1-21-4-27" is
            // enabled and the assessment is not valid; otherwise it goes straight to the buy page.
            if (PASApplication.getInstance2().getDataStore().getCurrentSession().isStockType()
                    && PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-21-4-27")
                    && !AccountUtils.isRiskAssessmentValid()) {
                String title = "风险测评过期";
                String msg = "您的风险承受能力评测已经过期，请重新评测！";
                // With corp info whose corp_valid_flag is "2", the title and message change from
                // "expired" to "not yet assessed".
                if (AccountUtils.hasCorpInfo() && "2".equals(AccountUtils
                        .getUserInfo().get("corp_valid_flag"))) {
                    title = "风险测评提示";
                    msg = "您尚未进行风险承受能力评测，请先进行评测！";
                }
                new AlertDialog.Builder(TradeHomeActivity.this)
                        .setTitle(title)
                        .setMessage(msg)
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing 否 sets corp_valid_flag to "0" in the session's user
                                // info when corp info exists, then still opens market buy with
                                // trade_is_buy_key true.
                                if (AccountUtils.hasCorpInfo()) {
                                    PASApplication
                                            .getInstance2()
                                            .getDataStore().getCurrentSession().getUserInfo()
                                            .put("corp_valid_flag", "0");
                                }
                                Intent intent = new Intent();
                                intent.putExtra(
                                        "trade_is_buy_key", true);
                                PageNavigator.openPage(TradeHomeActivity.this,
                                        "1-21-4-3", intent);
                            }

                        }).setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing 是 opens page "1-21-4-27-1".
                        PageNavigator.openPage(TradeHomeActivity.this, "1-21-4-27-1");
                    }

                }).show();
            } else {
                // Same buy page and extra as the 否 path of the dialog.
                Intent intent = new Intent();
                intent.putExtra(
                        "trade_is_buy_key", true);
                PageNavigator.openPage(TradeHomeActivity.this,
                        "1-21-4-3", intent);
            }

        }
    };
}
