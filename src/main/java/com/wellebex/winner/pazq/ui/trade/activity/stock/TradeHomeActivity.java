/*
 * The stock trading home screen: an account header, asset and profit/loss figures, and a list of
 * function entries. On each resume it connects and, only when the current session's trade type
 * value is 1, rebuilds the account widgets and sends two queries with this activity as the
 * callback. The replies come back through onNetworkEvent, which sums per-row profit/loss for
 * function 403 and writes the asset figures for 405. While the network is down it reconnects and
 * retries every 3 seconds through the handler, and onPause clears those retries. The account popup
 * either switches to an already logged-in session or opens the login page, and an
 * AccountObservable notification carrying 407 rebuilds the entry list.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.business.packet.trade.capital.BankCapitalQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.listener.AccountChangeListener;
import com.wellebex.winner.pazq.account.AccountObservable;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.analytics.UrlConstants.WebUrls;
import com.wellebex.winner.pazq.common.util.AccountPopupHelper;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.data.model.Account;
import com.wellebex.winner.pazq.data.model.Session;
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
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as its own network callback, entry-list click listener and AccountObservable observer, so
 * the query replies, list taps and account notifications all land in methods of this class.
 */
public class TradeHomeActivity extends TradeBaseActivity implements
        AccountChangeListener, NetworkCallback.NetworkEventListener,
        ScrollListView.ItemClickListener, Observer {
    /**
     * 用户图标
     **/
    private ImageView userIconView;
    /**
     * 账户类型
     **/
    private TextView tradeTypeView;
    /**
     * 账号
     **/
    private TextView accountValueView;
    /**
     * 切换账号
     **/
    private ImageView switchAccountView;
    /**
     * 资产总值
     **/
    private TextView totalAssetsView;
    /**
     * 股票市值
     **/
    private TextView totalValueView;
    /**
     * 累计盈亏
     **/
    private TextView totalProfitLossView;
    /**
     * 当日参考盈亏
     **/
    private TextView currProfitLossView;
    /**
     * 账户切换弹出层
     **/
    private PopupWindow accountPopup;
    /**
     * 账户列表适配器
     **/
    private AccountAdapter accountAdapter;
    /**
     * 功能列表控件
     **/
    private ScrollListView entryListView;

    /**
     * 默认值
     **/
    private final String defaultValue = "-1";

    /**
     * 币种个数上限
     **/
    private final int maxColumns = 3;

    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * activity, and the delayed retry posted in requestData runs there.
     */
    private Handler handler = new Handler();

    // 弹出层中的 "添加账户"
    private View.OnClickListener accountAddClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 添加账户：登录另一个资金账号，登录后回到交易页
            Intent intent = new Intent();
            intent.putExtra("next_activity_id", "1-1:1");
            PageNavigator.toLogin(TradeHomeActivity.this, intent);

            EventTracker.onEvent(TradeHomeActivity.this, "addaccount",
                    "trade");
        }
    };

    // 账户点击监听
    private android.widget.AdapterView.OnItemClickListener accountItemClickListener = new android.widget.AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // Selecting the account that is already current does nothing: a switch or login only
            // happens when there is no session or the fund account differs from the tapped one.
            Account account = accountAdapter.getAccount(position);
            Session session = getSession();
            if (session == null
                    || !session.getFundAccount().equals(account.getAccount())) {
                if (account.isLogin()) {
                    // 已登录直接切换帐户
                    String acc = account.getAccount();
                    // If no logged-in session is found for the account, the current session stays
                    // unchanged, but the page at 150 is still opened and the entry list is still
                    // rebuilt.
                    Session trdSession = AccountUtil.findLoginSession(acc);
                    if (trdSession != null) {
                        // The order matters: the new session becomes current first, then its user
                        // id is stored under "userId" in data-manager slot 2, then the named
                        // optional-stock group is refreshed, so the refresh runs after the new
                        // user id is stored.
                        PASApplication.getInstance2().getAppConfig()
                                .changeCurrentSession(trdSession);
                        PASApplication.getInstance2()
                                .getDataManager()
                                .put(2,
                                        "userId",
                                        trdSession.getPASession().getUserId());
                        OptionalStockManager.getInstance().refreshGroup("我的自选");
                    }
                    PageNavigator.openPage(getTopLevelActivity(), "1-1:1", null);
                    // Rebuilds the entry list from whatever MenuDataManager holds after the
                    // switch, replacing the adapter that was set in initViews2.
                    entryListView.setAdapter(new EntryAdapter(
                            TradeHomeActivity.this, MenuDataManager.getInstance().getEntryList()));
                } else {
                    // 未登录账户弹出登录界面
                    Intent intent = new Intent();
                    // Passes the tapped account's number and trade type to the login page, along
                    // with the same return page id that the add-account button uses.
                    intent.putExtra("account", account.getAccount());
                    intent.putExtra("trade_type", account.getTradeType());
                    intent.putExtra("next_activity_id",
                            "1-1:1");
                    intent.putExtra("lastLoginLevel",
							2);
                    PageNavigator.toLogin(getTopLevelActivity(), intent);
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews2, because every findViewById there looks up
        // views in this layout.
        setContentView(R.layout.trade_home_activity);
        initViews2();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        // The shared title bar is hidden on this screen.
        titleView.setVisibility(View.GONE);
    }

    /**
     * 初始化视图
     */
    private void initViews2() {
        userIconView = (ImageView) findViewById(R.id.trade_home_user_icon);
        tradeTypeView = (TextView) findViewById(R.id.trade_home_trade_type);
        accountValueView = (TextView) findViewById(R.id.trade_home_account_value);
        switchAccountView = (ImageView) findViewById(R.id.trade_home_switch_account);
        totalAssetsView = (TextView) findViewById(R.id.trade_home_total_assets);
        totalValueView = (TextView) findViewById(R.id.trade_home_total_value);
        totalProfitLossView = (TextView) findViewById(R.id.trade_home_total_profit_loss);
        currProfitLossView = (TextView) findViewById(R.id.trade_home_curr_profit_loss);
        entryListView = (ScrollListView) findViewById(R.id.trade_home_entry_list);
        entryListView.setShowDivideLine(true);
        // Only the left divider margin is set (15dp), so the dividers are indented from the left
        // edge only.
        entryListView.setDividerMargins(getResources().getDimensionPixelSize(
                R.dimen.margin_15dp), 0, 0, 0);
        entryListView.setAdapter(new EntryAdapter(this, MenuDataManager.getInstance()
                .getEntryList()));
        entryListView.setOnItemClickListener(this);
        // Registered here and removed in onDestroy, so notifications only reach this activity
        // while it exists.
        AccountObservable.getInstance().addObserver(this);

    }

    /**
     * 初始化所有控件数据
     */
    private void initWidgets() {
        // Runs on every request that passes the trade-type check, so the account adapter and the
        // popup are rebuilt each time and pick up any change in the account list.
        ShareHelper.loadUserIcon(userIconView);
        List<Account> accounts = AccountListHelper.getAccounts();
        Session session = getSession();
        accountAdapter = new AccountAdapter(TradeHomeActivity.this, accounts);
        // With no session the header texts are not touched and keep whatever they showed before.
        if (session != null) {
            accountValueView.setText(ShareHelper.maskAccount(session
                    .getFundAccount()));
            tradeTypeView.setText(session.getTradeType().getTypeName());
        }

        // 初始化账户切换弹出层
        accountPopup = AccountPopupHelper.createAccountPopup(getTopLevelActivity(),
                accountAdapter, accountAddClickListener, accountItemClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the connection before requestData, which then checks isConnected and falls back
        // to the delayed retry if the link is not up yet.
        NetworkManager3.connect();
        requestData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The reconnect retry is restarted by requestData on the next resume.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        AccountObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    public void requestData() {
        // Any exception while reading the session's trade type, for example when there is no
        // session, is printed and ends the request before any widget is built or any query is
        // sent.
        try {
            if (PASApplication.getInstance2().getAppConfig().getSession()
                    .getTradeType().getTypeValue() != 1) // 非股票交易，不执行这个请求
                return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        initWidgets();
        // The trade-type check reads the app config's session, while this guard uses getSession(),
        // so both must be present for any query to go out.
        if (getSession() != null) {
            if (NetworkManager3.isConnected()) {
                // Both queries use this activity as the listener; their replies are told apart
                // only by function id in onNetworkEvent.
                TradeRequests.queryCapital("0", true, this);
                TradeRequests.queryStockHold(null, false,
                        TradeHomeActivity.this);
            } else {
                // 未连接时重连，3秒后再请求
                NetworkManager3.connect();
                // Each retry calls requestData again, rebuilding the widgets and checking the
                // connection anew. For example, if the link comes up 7 seconds after resume,
                // attempts run at 0, 3, 6 and 9 seconds and the queries go out on the last one.
                // The chain stops when the queries are sent, when there is no session, or when
                // onPause clears the handler.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        requestData();
                    }
                }, 3000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then this switch handles the ids of this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.trade_home_switch_account:
                // The popup is null until requestData has run initWidgets at least once, so the
                // button only shows a popup after a stock-type session has been loaded.
                if (accountPopup != null) {
                    // 设置位置并显示
                    accountPopup.showAtLocation(getBodyLayout(), Gravity.BOTTOM,
                            0, 0);
                }
                EventTracker
                        .onEvent(this, "switchAccount", "trade");
                break;
            case R.id.trade_home_sell:
                // 跳转至卖出委托页面
                PageNavigator.openPage(this, "3-1-1:1",
                        null);
                EventTracker.onEvent(this, "sellpage", "trade");
                break;
            case R.id.trade_home_buy:
                // 跳转至买入委托页面
                PageNavigator.openPage(this, "3-1-1:0",
                        null);
                EventTracker.onEvent(this, "buypage", "trade");
                break;
            case R.id.trade_home_widthdraw:
                // 跳转至撤销委托页面
                PageNavigator.openPage(this, "3-1-1:2",
                        null);
                EventTracker.onEvent(this, "withdrawOrderPage",
                        "trade");
                break;
            case R.id.trade_home_stock_hold:
                // 跳转至查询持仓页面
                PageNavigator.openPage(this, "3-1-1:3",
                        null);
                EventTracker.onEvent(this, "query_position",
                        "trade");
                break;
            case R.id.trade_home_stock_asset_detail:
                // 跳转至资产详情
                PageNavigator.openPage(this, "2-4-1", null);
                EventTracker.onEvent(this, "mycapitalInfo",
                        "trade");
                break;
            case R.id.trade_home_banksec:
                // 跳转至银证转账页面
                PageNavigator.openPage(this, "4-1", null);
                EventTracker.onEvent(this, "transfer", "trade");
                break;
            case R.id.trade_home_query:
                // 跳转至交易查询页面
                PageNavigator.openPage(this, "3-1-1:4",
                        null);
                EventTracker.onEvent(this, "tradequery",
                        "trade");
                break;
            case R.id.trade_home_history_profit:
                // 跳转到历史盈亏h5页面
                PageNavigator.openUrl(this, WebUrls.HISTORY_PROFIT_URL, "历史盈亏");
                EventTracker.onEvent(this, "profitloxxhistory",
                        "trade");
                break;
            case R.id.trade_home_exit_btn:
                ShareHelper
                        .logout(getTopLevelActivity(), this);
                EventTracker.onEvent(this, "logout", "trade");
                break;
            case R.id.trade_home_today_reference_icon:
                DialogUtil.showTip(getTopLevelActivity(),
                        R.string.trade_home_current_profit_tip);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLogout() {
        // Without a top-level activity the screen simply finishes. Otherwise it opens page "1-1:0"
        // and asks the tab host to destroy this page by its activity id.
        BaseTabActivity activity = (BaseTabActivity) getTopLevelActivity();
        if (activity == null) {
            finish();
        } else {
            PageNavigator.openPage(this, "1-1:0", null);
            String activityId = getActivityId();
            // When this activity is embedded in a parent, the parent's activity id is the one
            // passed to destroyActivity, not this activity's own id.
            if (getParent() != null) {
                activityId = ((PABaseActivity) getParent())
                        .getActivityId();
            }
            activity.destroyActivity(activityId);
        }
    }

    @Override
    public void onItemClick(ScrollListView scrollListView, int position) {
        // Every adapter set on this list is an EntryAdapter (in initViews2, after an account
        // switch, and in update), so the cast holds for taps on this list.
        EntryAdapter adapter = (EntryAdapter) scrollListView.getAdapter();
        EntryBean entry = adapter.getEntry(position);
        PageNavigator.openEntry(this, entry);
    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        // The function id of the reply selects how the message body is parsed.
        int fid = event.getFunctionId();
        switch (fid) {
            // 持仓查询：逐条累计盈亏
            case 403:
                TradeQueryResult msg_hold = new TradeQueryResult(event.getMessageBody());

                msg_hold.setFunctionId(fid);

                // Only rows whose exchange_type passes isValidExchangeType count. Each such row
                // adds curr_income_balance to today's total and income_balance to the cumulative
                // total. For example, valid rows (12.5, 100) and (-2.5, -40) plus an invalid row
                // (3, 7) give 10.0 and 60.0. A positive sum is shown with a leading "+", a
                // negative one is shown as formatAmount returns it, and exactly zero, including an
                // empty reply, is shown as "--". The session's total profit/loss is set even when
                // it is zero.
                float totalProfitLossValue = 0.0f;
                float currProfitLossValue = 0.0f;
                if (msg_hold != null && msg_hold.getRowCount() > 0) {
                    for (int i = 0; i < msg_hold.getRowCount(); i++) {
                        msg_hold.setIndex(i);
                        String str = msg_hold.getInfoByParam("curr_income_balance");
                        String type = msg_hold.getInfoByParam("exchange_type");
                        if (ShareHelper.isValidExchangeType(type)) {
                            currProfitLossValue += StringUtil.toFloat(str);
                        }

                        str = msg_hold.getInfoByParam("income_balance"); // 盈亏
                        if (ShareHelper.isValidExchangeType(type)) {
                            totalProfitLossValue += StringUtil.toFloat(str);
                        }
                    }
                }
                // 同步当前session中的值
                if (getSession() != null)
                    getSession().setTotalProfitLoss(totalProfitLossValue);

                // 累计盈亏显示
                if (totalProfitLossValue > 0)
                    totalProfitLossView.setText("+"
                            + StringUtil.formatAmount(totalProfitLossValue));
                else if (totalProfitLossValue < 0)
                    totalProfitLossView.setText(StringUtil
                            .formatAmount(totalProfitLossValue));
                else
                    totalProfitLossView
                            .setText("--");

                // 当日参考盈亏
                if (currProfitLossValue > 0)
                    currProfitLossView.setText("+"
                            + StringUtil.formatAmount(currProfitLossValue));
                else if (currProfitLossValue < 0)
                    currProfitLossView.setText(StringUtil
                            .formatAmount(currProfitLossValue));
                else
                    currProfitLossView
                            .setText("--");
                break;
            // Only replies with 1 to 3 rows (the size of moneyTypes, equal to maxColumns) are
            // used. Any other count breaks out early and leaves the asset views unchanged.
            case 405:
                BankCapitalQuery msg = new BankCapitalQuery(event.getMessageBody());
                int count = msg.getRowCount();
                String moneyTypes[] = new String[]{defaultValue, defaultValue,
                        defaultValue};
                if (count > moneyTypes.length || count <= 0)
                    break;

                for (int i = 0; i < count; i++) {
                    moneyTypes[i] = msg.getCurrencyType();
                }

                // Slots past the row count still hold "-1" and are skipped. For example, with 2
                // rows, indexes 0 and 1 are processed and index 2 is skipped. Every processed row
                // writes the same two views, so the last row with numeric values decides what is
                // shown.
                for (int i = 0; i < maxColumns; i++) {
                    if (defaultValue.equals(moneyTypes[i]))
                        continue;

                    // 只处理钱的属性
                    msg.setIndex(i);
                    // 更新数值
                    updateAssetValues(msg);
                }
                break;
        }
    }

    @Override
    public boolean onError(NetworkEvent event) {
        return false;
    }

    /**
     * A null message is ignored, and each field is written only when its string is numeric;
     * otherwise the view keeps its previous text.
     */
    private void updateAssetValues(BankCapitalQuery info) {
        if (info != null) {
            if (StringUtil.isNumeric(info.getAssetBalance()))
                totalAssetsView
                        .setText(StringUtil.formatAmount(info.getAssetBalance()));

            if (StringUtil.isNumeric(info.getMarketValue()))
                totalValueView
                        .setText(StringUtil.formatAmount(info.getMarketValue()));
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only Integer payloads are looked at, and only 407 has an effect: it rebuilds the entry
        // list from MenuDataManager. Every other value is ignored.
        if (data instanceof Integer) {
            switch ((Integer) data) {
                case 407:
                    if (entryListView != null)
                        entryListView.setAdapter(new EntryAdapter(this,
                                MenuDataManager.getInstance().getEntryList()));
                    break;
            }

        }

    }
}
