/*
 * Runs a four-tab new-stock screen whose tabs are chosen by two linked menu bars. The tabs with
 * index 0 and 1 are built from a shared NewStocksList (stocksList), and the tabs with index 2 and
 * 3 show views supplied by their own adapters. Trade replies come in through onNetworkEvent and
 * are merged into stocksList: enable amounts per exchange, entrust status per stock, and apply
 * results. After a merge the list is written to the data manager under "key_new_stock" and, when
 * the apply tab is showing, that tab is rebuilt. The activity observes the app config from
 * onCreate until onDestroy, so any change there redraws the login views, the bottom bar and the
 * current tab.
 */
package com.wellebex.winner.pazq.ui.trade.activity.newstockcenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.wellebex.comm.packet.biz.core.margin.MarginStockAccountQuery;
import com.wellebex.armo.sdk.packet.business.trade.TradeDataPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.comm.packet.biz.core.trade.stock.QueryHolderPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.BankBusiness;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.CalendarHelper;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.data.packet.trade.ApplyResultPacket;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.newstockcenterscrollview.NewStockCenterScrollView;
import com.wellebex.winner.pazq.ui.common.widget.PAPopupWindow;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuBar;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;
import com.wellebex.winner.pazq.ui.trade.adapter.ApplyListManager;
import com.wellebex.winner.pazq.ui.trade.adapter.ApplyResultAdapter;
import com.wellebex.winner.pazq.ui.trade.adapter.AlreadyMarketAdapter;
import com.wellebex.winner.pazq.ui.trade.adapter.WaitListedAdapter;
import com.wellebex.winner.pazq.ui.trade.adapter.WaitListManager;
import com.wellebex.winner.pazq.ui.trade.bean.NewStocksList;
import com.wellebex.winner.pazq.ui.trade.view.AlreadyMarketView;
import com.wellebex.winner.pazq.ui.trade.view.WaitListedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetworkEventListener so that trade replies and errors reach onNetworkEvent and
 * onError, and implements Observer so that app config changes reach update.
 */
public class NewStockCenterTabActivity extends PABaseActivity implements NetworkCallback.NetworkEventListener, Observer {
    /**
     * Both texts are reset to "0" at the start of each amount reply, before any rows are read, so
     * an exchange missing from the reply shows 0.
     */
    private TextView shAmountText, szAmountText;

    /**
     * Both bars get the same titles and the same checkedListener, and both are handed to
     * scrollView, so a tap on either bar switches the tab the same way.
     */
    private ScrollMenuBar topMenuBar, fixTopMenuBar;
    /**
     * switchTab compares the bar's checked id with these values, and refreshAll checks the bar at
     * tabIndex, so the values must stay equal to the positions in tabTitles.
     */
    public static final int INDEX_NEWSTOCK_WILL_BUY = 0;
    public static final int INDEX_NEWSTOCK_BUY = 1;
    public static final int INDEX_NEWSTOCK_WILL_PULIC = 2;
    public static final int INDEX_NEWSTOCK_PUBLIC = 3;
    private NewStockCenterScrollView scrollView;
    private LinearLayout contentView, bottomView, loginHeadView, logoutView, buyAmountView;
    /**
     * 0: 待申购
     * 1: 申购中
     * 2: 待上市
     * 3: 已上市
     */
    private int tabIndex = -1;
    /**
     * The order must match the INDEX_NEWSTOCK_* constants: position 0 is the tab before applying,
     * 1 is applying, 2 is waiting for listing, 3 is listed.
     */
    private final String[] tabTitles = new String[]{"待申购","申购中","待上市","已上市"};

    /**
     * updateBottomBar declares locals with these same names, and those locals hide these fields
     * there; onSelectAllChanged is the only method that uses the fields.
     */
    private CheckBox selectAllBox;
    private TextView onekeyBuyText;

    // 新股列表
    private NewStocksList stocksList;

    /**
     * 待申购
     */
    private WaitListManager waitTabAdapter;
    /**
     * A shared instance from ApplyListManager.getInstance; several methods fetch it again when it
     * is null. onDestroy clears it so that old selections are not kept.
     */
    private ApplyListManager applyAdapter;
    private AlreadyMarketAdapter alreadyMarketAdapter;
    /**
     * Both adapters start with empty lists. Their views are only added to contentView when the
     * user switches to tab 2 or tab 3.
     */
    private WaitListedAdapter waitListedAdapter;
    /**
     * These stay null until the first switch to their tab, which is why initWidgets checks them
     * before calling refresh.
     */
    private WaitListedView waitListedView;
    private AlreadyMarketView alreadyMarketView;
    /**
     * updateEntrustStatus writes these string values into each has-list bean. countSubmitted
     * treats any non-blank value other than "3" as an item that already has a result.
     */
    public static final String ENTRUST_STATUS_FAIL = "0";
    public static final String ENTRUST_STATUS_SUCCESS = "1";
    public static final String ENTRUST_STATUS_DOING = "2";
    public static final String ENTRUST_STATUS_NOT_ENTRUST = "3";

    /**
     * These hold the last parsed amounts per exchange. They are null until the first amount reply,
     * and saveStocksWithAccount copies them into stocksList as they are.
     */
    private String shAmount;
    private String szAmount;

    // 申购结果弹框
    private View resultView;
    private ListView resultListView;
    private ApplyResultAdapter resultAdapter;
    /**
     * A new popup is built for each apply result. The confirm button handled in onClick dismisses
     * it, and the dismiss listener restores the window alpha.
     */
    private PopupWindow resultPopup;

    // 股票名字缓存
    private HashMap<String, String> stockNameMap = new HashMap<>();

    /**
     * switchTab returns early when the id equals tabIndex, so checking the current tab again from
     * either bar does not rebuild the content.
     */
    private ScrollMenuOnCheckedListener checkedListener = new ScrollMenuOnCheckedListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switchTab(checkedId);
        }
    };


    /**
     * Dispatches on the reply's function id. The branches that touch views do their work inside
     * runOnUiThread, and every handled branch dismisses the loading indicator first. Ids that are
     * not listed are ignored.
     */
    @Override
    public void onNetworkEvent(final NetworkEvent event) {
        final int funcID = event.getFunctionId();
        final byte[] data = event.getMessageBody();
        switch (funcID) {
            // The body goes to handleQueryData, which reads the per-exchange enable amounts and
            // refreshes the apply tab.
            case 28525:
                LoadingUtil.dismiss();
                runOnUiThread(new Runnable() {
                    public void run() {
                        handleQueryData(data);
                    }
                });
                break;
            // 股东账号查询返回
            case 407:
                // Stores the parsed holder account in the session: trade type 1 is stored as the
                // current stock account and trade type 3 as the margin stock account. Any other
                // type, or a null session, leaves the session unchanged.
                try {
                    Session session = PASApplication.getInstance2().getAppConfig().getSession();
                    // 更新session中的存的股票账户
                    if (session != null) {
                        int tradeType = session.getTradeType().getTypeValue();
                        if (tradeType == 1) {
                            QueryHolderPacket bean = new QueryHolderPacket(data);
                            session.setCurStockAccount(bean);
                        } else if (tradeType == 3) {
                            MarginStockAccountQuery bean = new MarginStockAccountQuery(data);
                            session.setMarginStockAccount(bean);
                        }
                    }
                    // The same buy-failed message is shown after a successful parse and after an
                    // exception, so the user sees it on both paths.
                    LoadingUtil.dismiss();
                    DialogUtil.showMessageById(NewStockCenterTabActivity.this, R.string.new_stock_center_buy_failed);
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadingUtil.dismiss();

                    DialogUtil.showMessageById(NewStockCenterTabActivity.this, R.string.new_stock_center_buy_failed);

                }
                break;
            // The body is parsed as an ApplyResultPacket. showApplyResult then shows the popup or
            // a message, and after that it asks again for the entrust status.
            case 1731:
                LoadingUtil.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 申购结果返回
                        ApplyResultPacket result = new ApplyResultPacket(data);
                        if (result != null && result.getDataset() != null) {
                            showApplyResult(result);
                        }
                    }
                });
                break;
            // The body is parsed as a TradeQueryResult and merged into the local has-list by
            // updateEntrustStatus.
            case 28614:
                // 申购状态查询
                LoadingUtil.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TradeQueryResult result = new TradeQueryResult(data);
                        if (result != null && result.getDataset() != null) {
                            updateEntrustStatus(result);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The loading indicator is always dismissed first. The method returns true only when errorNo
     * is numeric and parses to -501; a null, non-numeric or other code returns false.
     */
    @Override
    public boolean onError(final NetworkEvent event) {
        LoadingUtil.dismiss();
        String errorNo = event.getErrorNo();
        if (errorNo != null && StringUtil.isNumeric(errorNo)) {
            try {
                int error = Integer.parseInt(errorNo);
                switch (error) {
                    case -501:
                        return true;
                    default:

                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;

    }

    /**
     * Called when the app config changes. On tab 1 in login state 2, initWidgets already queries
     * the enable amount, so the extra query below is only sent for other tabs, which avoids a
     * duplicate request.
     */
    @Override
    public void update(Observable observable, Object data) {
        updateLoginViews();
        updateBottomBar();
        initWidgets();
        if(tabIndex != INDEX_NEWSTOCK_BUY &&  AccountUtil.getLoginState() == 2) {
            TradeRequests.queryEnableAmount(this);
        }
    }

    /**
     * The observer registered here must be removed again in onDestroy. The adapters are created
     * before initViews2, because initViews2 checks the bar after checkedListener is attached and
     * can therefore reach switchTab.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newstock_center_tab_activity);
        PASApplication.getInstance2().getAppConfig().addObserver(this);

        applyAdapter = ApplyListManager.getInstance();
        waitTabAdapter = WaitListManager.getInstance();
        alreadyMarketAdapter = new AlreadyMarketAdapter(this, new ArrayList<>());
        waitListedAdapter = new WaitListedAdapter(this, new ArrayList<>());

        initViews2();
    }

    /**
     * The right-hand refresh image calls refreshAll, which reloads the current tab without
     * switching it.
     */
    @Override
    public void setTitleView(PATitleView titleManager) {
        if (titleManager != null) {
            ImageView image = new ImageView(this);
            image.setImageDrawable(getResources().getDrawable(R.mipmap.pazq_update));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshAll();
                }
            });

            titleManager.setCenterTitle(getString(R.string.new_stock_center_title),0);
            titleManager.setRightVisible(true);
            titleManager.setRightView(image);
        }
    }

    /**
     * Reads the starting tab from the intent extra "index". If that value is 1, the later
     * setChecked(1) reaches switchTab with an equal id and returns early, so the content is filled
     * by onResume through initWidgets instead.
     */
    private void initViews2() {

        // With the default of -1, no case in initWidgets matches, so nothing loads until the bar
        // check or a user tap selects a tab.
        tabIndex = getIntent().getIntExtra("index", -1);

        shAmountText = (TextView) findViewById(R.id.new_stock_center_sh_amount_tv);
        szAmountText = (TextView) findViewById(R.id.new_stock_center_sz_amount_tv);

        scrollView = (NewStockCenterScrollView) findViewById(R.id.new_stock_center_scroll_view);
        topMenuBar = (ScrollMenuBar) findViewById(R.id.new_stock_center_top_bar);
        fixTopMenuBar = (ScrollMenuBar) findViewById(R.id.new_stock_center_fix_top_bar);
        contentView = (LinearLayout) findViewById(R.id.new_stock_center_content_view_ll);
        bottomView = (LinearLayout) findViewById(R.id.new_stock_center_bottom_view_ll);
        loginHeadView = (LinearLayout) findViewById(R.id.new_stock_center_login_head_ll);
        logoutView = (LinearLayout) findViewById(R.id.new_stock_center_logout_ll);
        buyAmountView = (LinearLayout) findViewById(R.id.new_stock_center__buy_amount_ll);

        topMenuBar.setText(tabTitles);
        fixTopMenuBar.setText(tabTitles);

        topMenuBar.setCheckedListener(checkedListener);
        fixTopMenuBar.setCheckedListener(checkedListener);

        // 默认选中申购中
        topMenuBar.setChecked(1);
        // The scroll view needs both bars, presumably so it can switch between the fixed bar and
        // the inline bar as the page scrolls.
        scrollView.setMenuBars(fixTopMenuBar, topMenuBar);

        // 底部栏
        selectAllBox = (CheckBox) findViewById(R.id.new_stock_center_bottom_select_all_checkbox);
        onekeyBuyText = (TextView) findViewById(R.id.new_stock_center_bottom_onekey_buy_tv);

        // resetScroll runs after the content view is set, so that the scroll view starts from its
        // top with that content.
        scrollView.setContentView((LinearLayout) findViewById(R.id.new_stock_center_scrollview_footer_ll));
        scrollView.resetScroll();
        topMenuBar.setBackgroundColor(Color.WHITE);
        fixTopMenuBar.setBackgroundColor(Color.WHITE);
    }

    /**
     * Runs every time the screen returns to the front, so tabs 0 and 1 reload their data (and tab
     * 1 repeats its trade queries) on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateBottomBar();
        updateLoginViews();
        initWidgets();
    }

    /**
     * On tab 1, loadData(false) requests the list with this activity passed in, and onDataRefresh
     * accepts a NewStocksList reply. In login state 2 it also queries the enable amounts and
     * entrust statuses, which come back through onNetworkEvent. Tabs 2 and 3 only refresh views
     * that already exist.
     */
    private void initWidgets() {
        switch (tabIndex) {
            case INDEX_NEWSTOCK_BUY: // 申购中
                loadData(false);
                if(AccountUtil.getLoginState() == 2) {
                    LoadingUtil.showLoading(this);
                    TradeRequests.queryEnableAmount(this);
                    TradeRequests.queryNewStockEntrustStatus(this);
                }

                break;
            case INDEX_NEWSTOCK_WILL_BUY:
                loadData(false);
                break;
            case INDEX_NEWSTOCK_WILL_PULIC:
                if(waitListedView != null){
                    waitListedView.refresh();
                }

                break;
            case INDEX_NEWSTOCK_PUBLIC:
                if(alreadyMarketView != null){
                    alreadyMarketView.refresh();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Acts only in login state 1 with a session present. It goes to the login page when a fund
     * account or account number is set, or when forget-bind status is true; otherwise it starts
     * the account binding flow.
     */
    private void checkLoginState() {
        Session session = PASApplication.getInstance2().getAppConfig().getSession();
        if(session == null || AccountUtil.getLoginState() != 1) {
            return;
        }
        if (!TextUtils.isEmpty(session.getFundAccount()) || !TextUtils.isEmpty(session.getPASession().getAccountNo())
                || session.isForgetBindStatus()) {
            PageNavigator.toLogin(this, null);
        } else {
            AccountUtil.toBindAccount(this);
        }
    }

    // 手动刷新
    private void refreshAll() {
        initWidgets();
        // Checking the current index again syncs the bar with tabIndex. switchTab ignores an equal
        // id, so the content is not rebuilt a second time.
        topMenuBar.setChecked(tabIndex);
    }

    /**
     * The null guard covers calls that arrive before initViews2 has looked up the views. Login
     * state 0 shows the logged-out block; every other state shows the login header and the amount
     * row.
     */
    private void updateLoginViews() {
        if (logoutView == null || loginHeadView == null || buyAmountView == null) {
            return;
        }
        if (AccountUtil.getLoginState() == 0) { // 未登录
            logoutView.setVisibility(View.VISIBLE);
            loginHeadView.setVisibility(View.GONE);
            buyAmountView.setVisibility(View.GONE);
        } else {
            logoutView.setVisibility(View.GONE);
            loginHeadView.setVisibility(View.VISIBLE);
            buyAmountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The loop runs once per adapter item. With zero items its body never runs, so neither the
     * selection nor the button's color and clickability change.
     */
    private void onSelectAllChanged() {
        if (applyAdapter == null) applyAdapter = ApplyListManager.getInstance();
        if (selectAllBox.isChecked()) {
            for (int i = 0; i < applyAdapter.getCount(); i++) {
                applyAdapter.selectAll();
                if (onekeyBuyText != null){
                    onekeyBuyText.setBackgroundColor(getResources().getColor(R.color.c_e2233e));
                    onekeyBuyText.setClickable(true);
                }
            }
        } else {
            for (int i = 0; i < applyAdapter.getCount(); i++) {
                applyAdapter.unselectAll();
                if (onekeyBuyText != null){
                    onekeyBuyText.setBackgroundColor(getResources().getColor(R.color.c_c7c7c7));
                    onekeyBuyText.setClickable(false);
                }
            }
        }
        // The tracking event is sent whether the box was checked or unchecked.
        EventTracker.onEvent(this, "chooseall_button", "xgzx");

    }

    /**
     * 申购状态查询回调
     */
    private void updateEntrustStatus(TradeQueryResult result) {
        // The function id is set on the result before it is read.
        result.setFunctionId(28614);
        if (result != null && result.getDataset() != null) {
            //错误提示
            if (!StringUtil.isEmpty(result.getErrorNo()) && !"0".equals(result.getErrorNo())) {
                // A non-blank error code other than "0" shows the server's error text, or a
                // generic no-message text when that is empty, and stops before any local status is
                // changed.
                if (!TextUtils.isEmpty(result.getErrorInfo())) {
                    StringUtil.showToast(result.getErrorInfo());
                } else {
                    StringUtil.showToast(getString(R.string.new_stock_center_no_msg));
                }
                return;
            } else {
                // Zero rows shows a toast but does not stop: the loop below still runs and marks
                // every local item "3", because nothing matches.
                if (result.getRowCount() == 0) {
                    StringUtil.showToast(getString(R.string.new_stock_center_no_msg));
                }
                if (stocksList == null) {
                    return;
                }
                // For each local item, the reply rows are scanned and the first row whose
                // stock_code matches wins, because of the break. A match is found when either code
                // contains the other, so reply code "A123" matches local code "A12".
                for (int i = 0; i < stocksList.haslist.size(); i++) {//循环本地数据
                    final NewStocksList.OneKeyApplyBean bean = stocksList.haslist.get(i);
                    boolean flag = false;
                    for (int j = 0; j < result.getRowCount(); j++) {//循环接口返回
                        // setIndex moves the result's row cursor, and the getInfoByParam calls
                        // that follow read from that row.
                        result.setIndex(j);
                        final String code = result.getInfoByParam("stock_code");
                        if (!StringUtil.isBlank(code) && (code.contains(bean.getCode()) || code.equals(bean.getCode()) || bean.getCode().contains(code))) {
                            flag = true;
                            // 更新申购状态
                            stocksList.haslist.get(i).setEntrustNum(result.getInfoByParam("entrust_amount"));
                            // The valid_flag mapping: "0" becomes status "0"; "1" with a blank
                            // memo becomes "2"; "1" with a memo becomes "1"; any other flag
                            // becomes "3".
                            if ("0".equals(result.getInfoByParam("valid_flag"))) {//失败
                                stocksList.haslist.get(i).setMacsTakeStatus("0");
                            } else if ("1".equals(result.getInfoByParam("valid_flag"))) {
                                if (StringUtil.isBlank(result.getInfoByParam("memo"))) {
                                    stocksList.haslist.get(i).setMacsTakeStatus("2");
                                } else {
                                    stocksList.haslist.get(i).setMacsTakeStatus("1");
                                }
                            } else {
                                stocksList.haslist.get(i).setMacsTakeStatus("3");
                            }
                            break;
                        }
                    }
                    //还没有申购
                    if (!flag) {
                        // A local item with no matching reply row is marked "3", which
                        // countSubmitted treats as having no result yet.
                        stocksList.haslist.get(i).setMacsTakeStatus("3");
                    }
                }
                // The merged statuses are written to the cache before the view is rebuilt, so
                // later loads from the cache see them.
                saveStockCache(); // 缓存

                // The apply list is rebuilt only when its tab is showing; on other tabs the new
                // statuses wait in stocksList.
                if (tabIndex == INDEX_NEWSTOCK_BUY) {
                    showApplyTab();
                }

            }
        }
    }


    /**
     * 查询可申购金额
     */
    private void handleQueryData(byte[] data) {
        // The network branch has already dismissed the indicator; calling dismiss again here is
        // harmless.
        LoadingUtil.dismiss();
        if (data == null) {
            StringUtil.showToast(getString(R.string.new_stock_center_query_error));
        } else {
            // 查询可申购新股返回
            TradeQueryResult result = new TradeQueryResult(data);
            if (result != null && result.getDataset() != null) {
                // A reply counts as an error when its error code is non-blank and not "0". Only
                // replies that are not errors update the amounts.
                if (!StringUtil.isEmpty(result.getErrorNo()) && !"0".equals(result.getErrorNo())) {
                    if (!TextUtils.isEmpty(result.getErrorInfo())) {
                        StringUtil.showToast(result.getErrorInfo());
                    } else {
                        StringUtil.showToast(getString(R.string.new_stock_center_query_error));
                    }
                } else {//查询可申购新股金额
                    updateAmounts(result);
                }
            }
        }
    }

    /**
     * 更新可申购额度
     */
    private void updateAmounts(TradeQueryResult result) {
        // Each call starts both amounts at "0" and then applies the rows in order, so a later row
        // for the same exchange overwrites an earlier one. For example, rows ("1","5000") and
        // ("2","") give Shanghai 5000, and Shenzhen stays "0" because the blank amount is skipped.
        if (result != null) {
            try {
                shAmount = "0";
                szAmount = "0";

                shAmountText.setText(shAmount);
                szAmountText.setText(szAmount);

                int size = result.getRowCount();
                // With no rows the method returns after showing zeros, before stocksList or the
                // apply tab is updated.
                if (size <= 0) return;
                for (int i = 0; i < size; i++) {
                    result.setIndex(i);
                    String exchangeType = result.getInfoByParam("exchange_type");
                    String enableAmount = result.getInfoByParam("enable_amount");
                    if (StringUtil.isBlank(exchangeType) || StringUtil.isBlank(enableAmount)) {
                        continue;
                    }
                    // Exchange codes "1" and "D" feed the Shanghai figure, and "2" and "H" feed
                    // the Shenzhen figure. Any other code is ignored.
                    if ("1".equals(exchangeType) || "D".equals(exchangeType)) {
                        shAmountText.setText(enableAmount);
                        shAmount = enableAmount;
                    } else if ("2".equals(exchangeType) || "H".equals(exchangeType)) {
                        szAmountText.setText(enableAmount);
                        szAmount = enableAmount;
                    }
                }

                if (!StringUtil.isBlank(shAmount) && !StringUtil.isBlank(szAmount)) {
                    if (stocksList != null) {
                        stocksList.MacsShEnableNum = shAmount;
                        stocksList.MacsSzEnableNum = szAmount;
                        saveStockCache(); //缓存
                    } else {// 从本地缓存获取，再缓存新获取的额度
                        // When nothing is loaded yet, the cached list is read so that the new
                        // amounts can be stored with it. If the cache is empty too, the amounts
                        // are only shown on screen.
                        stocksList = BankBusiness.getNewStocks(null);
                        if (stocksList != null) {
                            stocksList.MacsShEnableNum = shAmount;
                            stocksList.MacsSzEnableNum = szAmount;
                            saveStockCache(); //缓存
                        }
                    }
                }
            } catch (Exception e) {
                // An exception returns early, which skips the apply tab refresh below.
                return;
            }

            // The tab is rebuilt so that the apply list picks up the new amounts stored in
            // stocksList.
            if (tabIndex == INDEX_NEWSTOCK_BUY) {
                showApplyTab();
            }
        }
    }

    // 显示申购结果
    private void showApplyResult(TradeDataPacket result) {
        // resultView is cleared first so that an early return does not leave an old view behind
        // for the popup.
        resultView = null;
        if (result == null || result.getDataset() == null || result.getRowCount() == 0) {
            return;
        }

        // The code-to-name map is built once, the first time it is empty, and kept for later
        // results.
        if (stockNameMap == null || stockNameMap.isEmpty()) {
            buildStockNameMap();
        }

        resultView = LayoutInflater.from(this).inflate(R.layout.new_stock_center_apply_result_layout, null);
        resultListView = (ListView) resultView.findViewById(R.id.new_stock_center_result_listview);
        resultAdapter = new ApplyResultAdapter(this, result, stockNameMap);
        // When the adapter reports that every row is an error, no popup is shown; a plain
        // submitted-order message is shown instead.
        if (resultAdapter.isAllError()) {
            // 不弹框
            resultView = null;
        } else {
            resultListView.setAdapter(resultAdapter);
        }

        if (resultView != null) {
            showResultPopup(resultView);
            showPopupAt(resultView);
        } else {
            DialogUtil.showMessage(this, getString(R.string.new_stock_center_submitted_order));
        }

        // Asks for the entrust status again so that updateEntrustStatus can mark the stocks just
        // submitted.
        TradeRequests.queryNewStockEntrustStatus(this);

    }

    /**
     * Builds a 250dp-wide popup that is focusable and not dismissed by outside touches. Closing it
     * restores the window alpha that showPopupAt lowered.
     */
    private void showResultPopup(View view) {
        resultPopup = new PAPopupWindow(this);
        resultPopup.setContentView(view);
        resultPopup.setWidth(StringUtil.dip2px(250f));
        resultPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        resultPopup.setFocusable(true);
        resultPopup.setOutsideTouchable(false);
        resultPopup.update();
        resultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Maps each has-list code to its name, reading the cached list if nothing is loaded yet. If
     * two entries share a code, the later entry's name wins.
     */
    private void buildStockNameMap() {
        if (stockNameMap == null) {
            stockNameMap = new HashMap<>();
        }
        if (!stockNameMap.isEmpty()) stockNameMap.clear();

        if (stocksList == null) {
            stocksList = BankBusiness.getNewStocks(null);
        }
        if (stocksList != null) {
            for (NewStocksList.OneKeyApplyBean bean : stocksList.haslist) {
                stockNameMap.put(bean.getCode(), bean.getName());
            }
        }
    }

    /**
     * Changes the alpha of the whole activity window. It is used to dim the screen behind the
     * result popup and to undo that dimming.
     */
    private void setWindowAlpha(float value) {
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.alpha = value;
        getWindow().setAttributes(params);
    }

    /**
     * Shows the popup at the center of the content root only if it is not already showing, then
     * dims the window to 0.7.
     */
    private void showPopupAt(View view) {
        if (resultPopup != null && !resultPopup.isShowing()) {
            resultPopup.showAtLocation((View) findViewById(android.R.id.content),
                    Gravity.CENTER, 0, 0);
            setWindowAlpha(0.7f);
        }
    }

    /**
     * 切换标签页
     */
    private void switchTab(int id) {
        // The same-index guard keeps a repeated tap, or refreshAll re-checking the bar, from
        // clearing and rebuilding the current content.
        if (id == tabIndex) return; // 避免点击选中的标签

        // The scroll is reset and the old content removed before the new tab's view is added, so
        // two tab views are never stacked.
        scrollView.resetScroll();
        contentView.removeAllViews();
        switch (id) {

            // The bottom bar is hidden first. loadData then leads through showWaitListTab to
            // updateBeforehandBar, which may show the bar again.
            case INDEX_NEWSTOCK_WILL_BUY:
                tabIndex = INDEX_NEWSTOCK_WILL_BUY;
                bottomView.setVisibility(View.GONE);
                loadData(true);
                EventTracker.onEvent(this, "waitsg_tab", "xgzx");
                break;

            // The bar is not hidden here; updateBottomBar, reached through showApplyTab, decides
            // its visibility from the login state and the list.
            case INDEX_NEWSTOCK_BUY:
                tabIndex = INDEX_NEWSTOCK_BUY;
                loadData(true);
                EventTracker.onEvent(this, "sg_tab", "xgzx");
                break;

            case INDEX_NEWSTOCK_WILL_PULIC:
                tabIndex = INDEX_NEWSTOCK_WILL_PULIC;
                // The view is kept in waitListedView so that initWidgets can refresh it later
                // while this tab is selected.
                contentView.addView((waitListedView = (WaitListedView) waitListedAdapter.getView()));
                waitListedView.setScrollView(scrollView);

                bottomView.setVisibility(View.GONE);
                EventTracker.onEvent(this, "waitss_tab", "xgzx");
                break;
            case INDEX_NEWSTOCK_PUBLIC:
                tabIndex = INDEX_NEWSTOCK_PUBLIC;
                // As with tab 2, the view is kept so that initWidgets can refresh it while this
                // tab is selected.
                contentView.addView((alreadyMarketView = (AlreadyMarketView) alreadyMarketAdapter.getView()));
                alreadyMarketView.setScrollView(scrollView);

                bottomView.setVisibility(View.GONE);
                EventTracker.onEvent(this, "ss_tab", "xgzx");

                break;
            default:
                break;
        }
    }

    /**
     * When chache is true, the cached list is read and the current list is kept if the cache
     * returns null. When it is false, this activity is passed in and the returned value replaces
     * stocksList, even when that value is null.
     */
    private void loadData(boolean chache) {
        if (chache) {
            if (BankBusiness.getNewStocks(null) != null) {
                stocksList = BankBusiness.getNewStocks(null);
            }
        } else {
            stocksList = BankBusiness.getNewStocks(this);
        }

        // Only tabs 0 and 1 render from stocksList; tabs 2 and 3 are built by switchTab instead.
        switch (tabIndex) {
            case INDEX_NEWSTOCK_WILL_BUY:
                showWaitListTab();
                break;
            case INDEX_NEWSTOCK_BUY:
                showApplyTab();
                break;
            default:
                break;
        }
    }


    /**
     * Any exception, such as stocksList being null when its waitlist is read, is printed and
     * leaves contentView empty. The calendar helper is set up with the wait-list names before the
     * list is built.
     */
    private void showWaitListTab() {
        try {
            contentView.removeAllViews();
            waitTabAdapter = WaitListManager.getInstance();
            showCalendarDialog(stocksList.waitlist);
            waitTabAdapter.init(stocksList, this);
            contentView.addView(waitTabAdapter.getView());
            updateBottomBar();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // clear 为 true 时清除之前的勾选
    private void reloadApplyList(boolean clear) {
        // Passing true drops the adapter's previous selections before the list is rebuilt.
        if (clear && applyAdapter != null) {
            applyAdapter.clear();
        }
        contentView.removeAllViews();
        // In login state 2, the accounts and amounts are written into the beans before init, so
        // that the adapter builds its rows from them.
        if (AccountUtil.getLoginState() == 2) {
            saveStocksWithAccount(); // 登录后写入股东账号和可申购额度
        }

        applyAdapter = ApplyListManager.getInstance();
        // The adapter receives the bottom bar, the scroll view and this activity as well as the
        // list.
        applyAdapter.init(stocksList, this, bottomView, scrollView, NewStockCenterTabActivity.this);
        contentView.addView(applyAdapter.getView());
        updateBottomBar();
    }

    private void showApplyTab() {
        try {
            // The first try keeps the existing selections. An IllegalStateException triggers a
            // second build that clears them first; any other exception is printed and the tab is
            // left as it is.
            reloadApplyList(false);
        } catch (IllegalStateException e) {
            reloadApplyList(true);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the bar's views on every call. On tab 1, login states 0 and 1 turn the button into
     * a clickable login prompt and hide select-all. State 2 enables the button only when something
     * can be applied for and keeps the checkbox in step with the adapter's selection.
     */
    private void updateBottomBar() {
        if (tabIndex == INDEX_NEWSTOCK_BUY) {
            LinearLayout selectAllBox = (LinearLayout) bottomView.findViewById(R.id.new_stock_center_bottom_select_all_ll);
            TextView onekeyBuyText = (TextView) bottomView.findViewById(R.id.new_stock_center_bottom_onekey_buy_tv);
            CheckBox selectAllCB = (CheckBox) bottomView.findViewById(R.id.new_stock_center_bottom_select_all_checkbox);
            if (selectAllBox == null || onekeyBuyText == null) {
                return;
            }
            if (AccountUtil.getLoginState() == 0 || AccountUtil.getLoginState() == 1) {
                onekeyBuyText.setClickable(true);
                onekeyBuyText.setText(getString(R.string.new_stock_center_login_tip));
                onekeyBuyText.setBackgroundColor(getResources().getColor(R.color.c_e2233e));
                selectAllBox.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
            } else if(AccountUtil.getLoginState() == 2) {
                selectAllBox.setVisibility(View.VISIBLE);
                if (applyAdapter == null) applyAdapter = ApplyListManager.getInstance();
                if (applyAdapter.isNoneApplicable()) {//没有可申购的项
                    onekeyBuyText.setClickable(false);
                    onekeyBuyText.setText(getString(R.string.new_stock_center_onekey));
                    onekeyBuyText.setBackgroundColor(getResources().getColor(R.color.c_c7c7c7));
                } else {
                    onekeyBuyText.setClickable(true);
                    onekeyBuyText.setText(getString(R.string.new_stock_center_onekey));
                    onekeyBuyText.setBackgroundColor(getResources().getColor(R.color.c_e2233e));
                    if(applyAdapter.isAllSelected()) {// 是否全选
                        if (selectAllCB != null) selectAllCB.setChecked(true);
                    } else {
                        if (selectAllCB != null) selectAllCB.setChecked(false);
                    }
                }

                // An empty has-list leaves the bar's visibility unchanged. Otherwise the bar is
                // hidden once every item is counted as submitted.
                if (stocksList != null && stocksList.haslist != null && !stocksList.haslist.isEmpty()) {
                    if(isAllSubmitted()){
                        bottomView.setVisibility(View.GONE);
                    } else {
                        bottomView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if(tabIndex == INDEX_NEWSTOCK_WILL_BUY){
            // Tabs 2 and 3 are not handled here; switchTab hides the bar for them.
            updateBeforehandBar();
        }
    }

    /**
     * Reads the "trade_beforehandBuy_switch" config, which defaults to a JSON object whose
     * strategyValue is false. The booking button is shown only when that flag is true and the
     * login state is 2.
     */
    private void updateBeforehandBar() {

        if(bottomView == null) {
            return;
        }
        String beforehandBuySwitch = ConfigManager.getInstance().getString("trade_beforehandBuy_switch","{\"strategyValue\":false}");
        LinearLayout selectAllBox = (LinearLayout) bottomView.findViewById(R.id.new_stock_center_bottom_select_all_ll);
        TextView onekeyBuyText = (TextView) bottomView.findViewById(R.id.new_stock_center_bottom_onekey_buy_tv);
        if (selectAllBox == null || onekeyBuyText == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(beforehandBuySwitch);
            if (jsonObject.getBoolean("strategyValue") && AccountUtil.getLoginState() == 2) {
                onekeyBuyText.setClickable(true);
                onekeyBuyText.setText(getString(R.string.new_stock_center_wait_buy_set));
                onekeyBuyText.setBackgroundColor(getResources().getColor(R.color.c_e2233e));
                bottomView.setVisibility(View.VISIBLE);
                selectAllBox.setVisibility(View.GONE);
            } else {
                bottomView.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // Malformed JSON, or a missing strategyValue key, throws here and leaves the bar's
            // visibility as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The intent is created for every click, but only the two query cases below put an extra
        // into it.
        Intent intent = new Intent();
        switch (v.getId()) {

            // 申购结果提示
            case R.id.new_stock_center_apply_result_confirm:
                resultPopup.dismiss();
                break;
            // 打新指南
            case R.id.new_stock_center_guide_ll:
            case R.id.new_stock_center_guide_iv:
                PageNavigator.openUrl(this, "https://broker.example/huodong/newstock1/newStockGuide.html", "打新股指南");
                EventTracker.onEvent(this, "znquery", "xgzx");
                break;
            // 查询申配号
            case R.id.new_stock_center_match_num_query_tv:
                // The match-number query and the winning query open the same page and differ only
                // in this boolean extra.
                intent.putExtra("forward_newstock_match_num_query", true);
                PageNavigator.openPage(this, "14-1", intent);
                EventTracker.onEvent(this, "phquery", "xgzx");
                break;
            // 查询中签
            case R.id.new_stock_center_zhongqian_query_tv:
                intent.putExtra("forward_newstock_match_num_query", false);
                PageNavigator.openPage(this, "14-1", intent);
                EventTracker.onEvent(this, "zqquery", "xgzx");
                break;

            // 一键申购按钮
            case R.id.new_stock_center_bottom_onekey_buy_tv:

                // On tab 1, state 2 hands the click to the adapter's one-key buy listener, state 0
                // opens login, and state 1 goes through checkLoginState. On tab 0 the same button
                // opens the booking page instead.
                if (tabIndex == INDEX_NEWSTOCK_BUY) {
                    if(AccountUtil.getLoginState() == 2) {
                        ApplyListManager.getInstance().onekeyBuyListener.onClick(v);
                        EventTracker.onEvent(this, "sg_button", "xgzx");
                    } else if (AccountUtil.getLoginState() == 0) {
                        PageNavigator.toLogin(this, null);
                    } else if(AccountUtil.getLoginState() == 1) {
                        checkLoginState();
                    }
                } else if (tabIndex == INDEX_NEWSTOCK_WILL_BUY) {
                    PageNavigator.openUrl(this,AppCacheConfig.RouteUrls.NEWSTOCK_BOOKING_SUBSCRIPTION,"预约申购");
                    EventTracker.onEvent(this, "NewStock_BookingEntrance", "Function_Trade_NewStock");
                }
                break;

            case R.id.new_stock_center_bottom_select_all_checkbox:
                onSelectAllChanged();
                break;

            // 登录
            case R.id.new_stock_center_login_btn:
                PageNavigator.toLogin(this, null);
                EventTracker.onEvent(this, "login", "xgzx");
                break;


            default:
                break;
        }
    }

    // 判断新股申购项是否全部申购完成
    private boolean isAllSubmitted() {
        // Compares the count with the has-list size. updateBottomBar checks that the list is
        // non-empty before calling this. For example, three items with statuses "1", "3", "3",
        // where the second cannot be applied for and the third can, give a count of 2, not 3.
        return countSubmitted() == stocksList.haslist.size();
    }
    /**
     * 统计已有申购结果或不可申购的项数
     * @return 项数
     */
    private int countSubmitted() {
        // An item counts when its status is non-blank and not "3". Otherwise it counts only when
        // the adapter reports it cannot be applied for, looked up by the item's position in
        // haslist.
        int result = 0;
        if (stocksList != null && stocksList.haslist != null
                && !stocksList.haslist.isEmpty()) {
            for (NewStocksList.OneKeyApplyBean bean : stocksList.haslist) {
                if (bean != null && !StringUtil.isBlank(bean.getMacsTakeStatus())
                        && !bean.getMacsTakeStatus().equals("3")) { //新股列表状态1、0、2返回的都是有结果
                    result++;
                    continue;
                }
                if (!applyAdapter.isApplicable(stocksList.haslist.indexOf(bean))) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Each wait-list name gets the calendar tag appended, so the helper can use it as an event
     * title. The listener strips the tag to get the names back, for example name plus tag back to
     * name, and marks them in the wait adapter.
     */
    private void showCalendarDialog(final ArrayList<NewStocksList.OneKeyApplyBean> applyBeans) {
        // 传递新股名称
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < applyBeans.size(); i++) {
            data.add(applyBeans.get(i).getName() + getString(R.string.new_stock_center_calendar_tag));
        }
        CalendarHelper calendarHelper = new CalendarHelper(this);
        calendarHelper.setEventTitles(data);
        calendarHelper.setOnInsertListener(new CalendarHelper.Listener() {
            @Override
            public void onSelected(ArrayList<String> data) {
                ArrayList<String> titles = new ArrayList<String>();
                for (int i = 0; i < data.size(); i++) {
                    titles.add(data.get(i).replace(getString(R.string.new_stock_center_calendar_tag), ""));
                }
                waitTabAdapter.markCalendarAdded(titles);

                // The wait tab is rebuilt only if the user is still on tab 0 when the calendar
                // callback arrives.
                if (NewStockCenterTabActivity.this.tabIndex == NewStockCenterTabActivity.INDEX_NEWSTOCK_WILL_BUY) {//待申购
                    try {
                        if (stocksList != null) {
                            // 删除之前数据
                            contentView.removeAllViews();
                            waitTabAdapter = WaitListManager.getInstance();
                            waitTabAdapter.init(stocksList, NewStockCenterTabActivity.this);
                            contentView.addView(waitTabAdapter.getView());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 数据缓存包含账号数据
    private void saveStocksWithAccount() {
        // Falls back to the cache. If both are empty, it requests the list with this activity
        // passed in and returns without writing anything.
        if (stocksList == null) stocksList = BankBusiness.getNewStocks(null);
        if (stocksList == null) {
            BankBusiness.getNewStocks(this);//重新加载
            return;
        }
        // 更新可申购资金
        stocksList.MacsShEnableNum = shAmount;
        stocksList.MacsSzEnableNum = szAmount;

        Session session = PASApplication.getInstance2().getAppConfig().getSession();
        if (session != null) {
            for (NewStocksList.OneKeyApplyBean bean : stocksList.haslist) {
                if (bean == null) {
                    continue;
                }

                // The category "沪市" gets exchange type "1" and the session's account for "1".
                // Every other category is treated as type "2". A blank session account leaves the
                // bean's existing account in place.
                if (bean.getCategory().equals("沪市")) {
                    String shaccount = session.getStockAccount("1", 0);
                    bean.setMacsExchangeType("1");
                    if (!StringUtil.isBlank(shaccount)) {
                        bean.setMacsAccount(shaccount);
                    }
                } else {
                    String szaccount = session.getStockAccount("2", 0);
                    bean.setMacsExchangeType("2");
                    if (!StringUtil.isBlank(szaccount)) {
                        bean.setMacsAccount(szaccount);
                    }
                }
            }
            try {
                //缓存
                PASApplication.getInstance2().getDataManager().put("key_new_stock", JSON.toJSONString(stocksList));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 缓存
    private void saveStockCache() {
        // Uses the same key, "key_new_stock", as saveStocksWithAccount, so each call overwrites
        // the previous snapshot with the whole current stocksList.
        try {
            //缓存
            PASApplication.getInstance2().getDataManager().put("key_new_stock", JSON.toJSONString(stocksList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the shared wait manager and clears the shared apply manager, so that the next
     * screen starts without stale state. It also removes the observer added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (waitTabAdapter != null) {
            waitTabAdapter.release();
            waitTabAdapter = null;
        }
        if (applyAdapter != null) {
            applyAdapter.clear();
            applyAdapter = null;
        }
        PASApplication.getInstance2().getAppConfig().deleteObserver(this);
    }

    /**
     * httpId is ignored, and every non-null reply is treated as a NewStocksList. The tab is
     * rebuilt only when the matching list is non-empty; otherwise the old content stays on screen
     * while stocksList already holds the new data.
     */
    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        LoadingUtil.dismiss();
        if (responseBean != null) {
            stocksList = (NewStocksList) responseBean;
            switch (tabIndex) {
                case INDEX_NEWSTOCK_WILL_BUY:
                    if (stocksList.waitlist != null && !stocksList.waitlist.isEmpty()) showWaitListTab();
                    break;
                case INDEX_NEWSTOCK_BUY:
                    if (stocksList.haslist != null && !stocksList.haslist.isEmpty()) showApplyTab();
                    break;
            }
        }
    }

}
