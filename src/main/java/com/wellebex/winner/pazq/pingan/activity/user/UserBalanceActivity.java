/*
 * Shows a signed-in user's asset balances: stock holdings per currency, fund, xjb and licai
 * balances, and today's and cumulative profit or loss. Asset beans arrive from the launching
 * intent, from an in-app broadcast and from UserManager callbacks routed through onDataRefresh.
 * Each source writes into the shared fields myAssets, licaiAssets and licaiAssetForApp and then
 * calls updateAssetData, which fills in zeroed defaults and renders the branch for the currency
 * index held by ziChanView. onStart calls request(); the SSO result it triggers then fires the two
 * licai requests, and the holdings query is answered through messageHandler, which sums profit
 * figures. Which account sections are visible depends on the cached user-detail JSON.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.armo.sdk.packet.trade.query.TradeQueryPacket;
import com.wellebex.sdk.core.net.event.INetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.beans.AppMainConfBean;
import com.wellebex.winner.pazq.pingan.beans.UserDetailInfo;
import com.wellebex.winner.pazq.pingan.beans.response.LICAIAssetsBean;
import com.wellebex.winner.pazq.pingan.beans.response.LiCaiAssetForAppBean;
import com.wellebex.winner.pazq.pingan.beans.response.MyAssetsBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.TradeSsoResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserDetailInfoResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.format.DecimalFormatter;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.view.PARoundProgressBar;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.PAUserZiChanView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements IDataCallBack so that every UserManager call made with this activity reports back
 * through onDataRefresh, keyed by an integer request id.
 */
public class UserBalanceActivity extends PABaseActivity implements IDataCallBack {

    /**
     * Package-private and, unlike the other views, redrawn only from myAssets and licaiAssets
     * through setAssetValue in updateAssetData.
     */
    PARoundProgressBar roundProgressBar;
    private TextView stockValueView;
    private TextView fundValueView;
    private TextView xianjinbaoValueView;
    private TextView chicangSumView;
    private TextView zcDetailView;
    private LinearLayout tipView;
    private TextView accountBalanceView;
    private LinearLayout transNihuobaoLayout;
    private TextView licaiCnyBalanceView;
    private TextView licaiAvailableBalanceView;
    private TextView stockCnyBalanceView;
    private TextView stockAvailableBalanceView;
    private LinearLayout profitLossLayout;
    private TextView profitLossView;
    private TextView profitLossSumView;
    private TextView xjbMarketValueLabel;
    private TextView fundMarketLabel;
    private LinearLayout notBindLicaiLayout;
    private LinearLayout licaiAccountLayout;
    private LinearLayout notStockAccountLayout;
    private LinearLayout stockAccountLayout;
    /**
     * Its current index, read through getmCurrentIndex, selects which currency group (rmb, hk or
     * us) updateAssetData and onClick read; values other than 0, 1 or 2 match no branch.
     */
    private PAUserZiChanView ziChanView;
    /**
     * Created and registered in onCreate and unregistered in onDestroy; the two calls must stay
     * paired or unregisterReceiver throws for an unknown receiver.
     */
    private BroadcastReceiver assetReceiver;
    private TextView stockMarketValueLabel;
    private TextView fundMarketValueLabel;
    private LinearLayout licaiLayout;
    private LinearLayout chicangFundLayout;
    private ImageView xjbQuesIcon;
    private ImageView stockQuesIcon;
    private TextView chicangZhengduan;
    /**
     * Pattern "###,##0.00" groups thousands and keeps two decimals, so 1234567.5 renders as
     * "1,234,567.50" and 0 as "0.00"; it is built in initViews just before the first
     * updateAssetData call, which needs it.
     */
    private DecimalFormatter decimalFormatter;

    /**
     * These three beans are the screen's shared state; once updateAssetData has run, none of them
     * is null, because missing ones are replaced by zero-filled instances.
     */
    private MyAssetsBean myAssets;
    private LICAIAssetsBean licaiAssets;
    private LiCaiAssetForAppBean licaiAssetForApp;
    /**
     * Holds the most recently parsed holdings reply; it is written on the handler thread and read
     * inside the runOnUiThread task that sums the profit fields below.
     */
    private TradeQueryPacket queryResult;
    //盈亏
    private float profitLoss = 0;
    /**
     * 累计盈亏
     */
    private float incomeBalance = 0;
    /**
     * Passed to TradeRequestSender.queryHoldings; set from the session trade type in onCreate,
     * true only for type 3, and left at its default false for type 1, any other type, or no
     * session.
     */
    private boolean isSimTrade;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews must run after setContentView so findViewById finds the views,
        // and before the receiver can deliver data into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_balance_activity);
        initViews();
        // Defaults to 1 so that without a current session the holdings query is sent as a
        // non-simulated trade.
        int curTradeType = 1;
        if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
            curTradeType = PASApplication
                    .getInstance2().getDataStore().getCurrentSession().getTradeType()
                    .getTypeValue();
        }
        if (curTradeType == 1) {
            isSimTrade = false;
        } else if (curTradeType == 3) {
            isSimTrade = true;
        }
        // Extras are type-checked with instanceof, so a missing or wrongly typed extra becomes
        // null; because myAssets and licaiAssets are assigned directly, such a broadcast makes
        // updateAssetData swap in zero-filled beans rather than keep the old values.
        assetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Object asset = intent.getSerializableExtra("user_asset_data_key");
                Object licai = intent.getSerializableExtra("user_licai_asset_data_key");
                myAssets = asset instanceof MyAssetsBean ? (MyAssetsBean) asset : null;
                licaiAssets = licai instanceof LICAIAssetsBean ? (LICAIAssetsBean) licai : null;
                updateAssetData(myAssets, licaiAssets, licaiAssetForApp);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("send_asset_to_balanceActivity");
        // On Android 13 and up the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts sent from within this app reach it; older releases take the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(assetReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(assetReceiver, filter);
        }
        // The loading dialog stays up until onDataRefresh sees a null response or a response that
        // falls through to its generic path.
        LoadingDialogUtils.show(this);
    }

    /**
     * Left empty; the visible title is set with setTitle in onStart instead.
     */
    @Override
    public void setTitleView(PATitleView titleView) {
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(assetReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requesting in onStart rather than onCreate refetches assets, SSO status and holdings
        // every time the screen comes back to the foreground.
        request();
        setTitle(getResources().getString(R.string.user_balance_info));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tip is visible only when the cached flag equals "1" and the local hour is 17 or
        // later; for example at 16:59 "HH" yields "16" and the tip is hidden, at 18:05 it yields
        // 18 and the tip shows.
        String flag = PASApplication.getInstance2().getDataManager().get(2, "myAssstsTip");
        SimpleDateFormat formatter = new SimpleDateFormat("HH");
        Date curDate = new Date(System.currentTimeMillis());
        String hourText = formatter.format(curDate);
        int hour = Integer.parseInt(hourText);
        if (TextUtils.isEmpty(flag) || !"1".equals(flag) || hour < 17 || hour > 24) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Intent extras may be absent, leaving the fields null; the final updateAssetData call then
     * substitutes zero-filled beans so every view gets a value.
     */
    private void initViews() {
        myAssets = (MyAssetsBean) getIntent().getSerializableExtra("user_asset_data_key");
        licaiAssets = (LICAIAssetsBean) getIntent().getSerializableExtra("user_licai_asset_data_key");
        licaiAssetForApp = (LiCaiAssetForAppBean) getIntent().getSerializableExtra("user_licai_asset_forapp_data_key");
        roundProgressBar = (PARoundProgressBar) findViewById(R.id.user_balance_round_progressBar);
        ziChanView = (PAUserZiChanView) findViewById(R.id.user_zichan_view);
        stockValueView = (TextView) findViewById(R.id.tv_user_chicang_stock_value);
        fundValueView = (TextView) findViewById(R.id.tv_user_chicang_fund_value);
        xianjinbaoValueView = (TextView) findViewById(R.id.tv_user_xianjinbao_value);
        chicangSumView = (TextView) findViewById(R.id.chicang_sum);
        xjbMarketValueLabel = (TextView) findViewById(R.id.xjb_market_value_label);
        fundMarketLabel = (TextView) findViewById(R.id.fund_market_value_label);
        accountBalanceView = (TextView) findViewById(R.id.account_balance);
        transNihuobaoLayout = (LinearLayout) findViewById(R.id.trans_nihuobao);
        licaiCnyBalanceView = (TextView) findViewById(R.id.licai_cny_balance);
        licaiAvailableBalanceView = (TextView) findViewById(R.id.licai_available_balance);
        stockCnyBalanceView = (TextView) findViewById(R.id.stock_cny_balance);
        stockAvailableBalanceView = (TextView) findViewById(R.id.stock_available_balance);
        profitLossView = (TextView) findViewById(R.id.user_balance_profitloss);
        profitLossSumView = (TextView) findViewById(R.id.user_balance_profitloss_sum);
        profitLossLayout = (LinearLayout) findViewById(R.id.user_balance_profit_loss_view);
        chicangFundLayout = (LinearLayout) findViewById(R.id.chicang_fund_layout);
        licaiLayout = (LinearLayout) findViewById(R.id.licai_layout);
        tipView = (LinearLayout) findViewById(R.id.tip);
        notBindLicaiLayout = (LinearLayout) findViewById(R.id.not_bind_licai_layout);
        licaiAccountLayout = (LinearLayout) findViewById(R.id.licai_account_layout);
        notStockAccountLayout = (LinearLayout) findViewById(R.id.not_stockaccount_layout);
        stockAccountLayout = (LinearLayout) findViewById(R.id.stock_account_layout);
        zcDetailView = (TextView) findViewById(R.id.zc_detail);
        stockMarketValueLabel = (TextView) findViewById(R.id.stock_market_value_label);
        fundMarketValueLabel = (TextView) findViewById(R.id.fund_market_value_label);
        chicangZhengduan = (TextView) findViewById(R.id.chicang_zhengduan);
        xjbQuesIcon = (ImageView) findViewById(R.id.xjb_ques);
        stockQuesIcon = (ImageView) findViewById(R.id.stock_ques);
        // Passing true lets this first pass request fresh user details when an account type is
        // missing from the cache.
        updateAccountViews(true);
        decimalFormatter = new DecimalFormatter("###,##0.00");

        updateAssetData(myAssets, licaiAssets, licaiAssetForApp);
    }

    /**
     * Shows the licai block when the cached accounts contain type "01" and the stock block when
     * they contain "00"; each missing type hides its block and, if request is true, asks for user
     * details, so both missing issues two requests. onDataRefresh calls back with false for id
     * 3011 so the refreshed details do not trigger another request.
     */
    private void updateAccountViews(boolean request) {
        if (hasAccountType("01")) {
            notBindLicaiLayout.setVisibility(View.GONE);
            licaiAccountLayout.setVisibility(View.VISIBLE);
            transNihuobaoLayout.setVisibility(View.VISIBLE);
        } else {
            licaiAccountLayout.setVisibility(View.GONE);
            notBindLicaiLayout.setVisibility(View.VISIBLE);
            transNihuobaoLayout.setVisibility(View.GONE);
            stockMarketValueLabel.setVisibility(View.VISIBLE);
            requestUserDetailInfo(request);
        }

        if (hasAccountType("00")) {
            notStockAccountLayout.setVisibility(View.GONE);
            stockAccountLayout.setVisibility(View.VISIBLE);
            stockQuesIcon.setVisibility(View.VISIBLE);
        } else {
            stockAccountLayout.setVisibility(View.GONE);
            notStockAccountLayout.setVisibility(View.VISIBLE);
            stockQuesIcon.setVisibility(View.GONE);
            requestUserDetailInfo(request);
        }
    }

    /**
     * Does nothing unless request is true and a session exists; the user id comes from the
     * session's PA session, and the reply arrives in onDataRefresh as id 3011.
     */
    public void requestUserDetailInfo(boolean request) {
        if (request) {
            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            if (session != null) {
                String userId = session.getPASession().getUserId();
                UserManager.getUserDetailInfo(this, userId, true);
            }
        }
    }


    /**
     * All three calls are asynchronous: assets come back through onDataRefresh as id 3021, the SSO
     * check as id 3028, and holdings through messageHandler with function id 403.
     */
    public void request() {
        UserManager.getMyAssets(this);
        UserManager.checkSsoLogin(this);
        TradeRequestSender.queryHoldings(messageHandler, null, isSimTrade);
    }

    private void resetLicaiAssets(LICAIAssetsBean bean){
        String defaultValue = "0";
        bean.availableFund = defaultValue;
        bean.balanceFund = defaultValue;
        bean.mkt_value = defaultValue;
        bean.reflectFund = defaultValue;
    }

    /**
     * Zeroes the same set of balance fields for all three currency groups, so switching the
     * currency index on a default bean still shows "0.00" everywhere.
     */
    private void resetMyAssets(MyAssetsBean bean){
        String defaultValue = "0";
        if (bean.results == null) {
            bean = new MyAssetsBean(null);
        }
        bean.results.rmb.stock = defaultValue;
        bean.results.rmb.xjb = defaultValue;
        bean.results.rmb.fund = defaultValue;
        bean.results.rmb.balance = defaultValue;
        bean.results.rmb.asset = defaultValue;

        bean.results.rmb.availBalance = defaultValue;
        bean.results.rmb.drawAvlCash = defaultValue;
        bean.results.rmb.outstanding = defaultValue;
        bean.results.rmb.trdFrozen = defaultValue;
        bean.results.rmb.frozen = defaultValue;
        bean.results.rmb.otdAvl = defaultValue;
        bean.results.rmb.crAMT = defaultValue;
        bean.results.rmb.drAMT = defaultValue;
        bean.results.rmb.stockBalance = defaultValue;

        bean.results.hk.availBalance = defaultValue;
        bean.results.hk.drawAvlCash = defaultValue;
        bean.results.hk.balance = defaultValue;
        bean.results.hk.asset = defaultValue;
        bean.results.hk.stock = defaultValue;
        bean.results.hk.xjb = defaultValue;
        bean.results.hk.fund = defaultValue;
        bean.results.hk.outstanding = defaultValue;
        bean.results.hk.trdFrozen = defaultValue;
        bean.results.hk.frozen = defaultValue;
        bean.results.hk.otdAvl = defaultValue;
        bean.results.hk.crAMT = defaultValue;
        bean.results.hk.drAMT = defaultValue;
        bean.results.hk.stockBalance = defaultValue;

        bean.results.us.availBalance = defaultValue;
        bean.results.us.drawAvlCash = defaultValue;
        bean.results.us.balance = defaultValue;
        bean.results.us.asset = defaultValue;
        bean.results.us.stock = defaultValue;
        bean.results.us.xjb = defaultValue;
        bean.results.us.fund = defaultValue;
        bean.results.us.outstanding = defaultValue;
        bean.results.us.trdFrozen = defaultValue;
        bean.results.us.frozen = defaultValue;
        bean.results.us.otdAvl = defaultValue;
        bean.results.us.crAMT = defaultValue;
        bean.results.us.drAMT = defaultValue;
        bean.results.us.stockBalance = defaultValue;
    }

    /**
     * Besides zeroing the amounts, it replaces the fund list and otdOrder with empty instances so
     * code reading them never meets null, and sets responseCode to "0".
     */
    private void resetLicaiAssetForApp(LiCaiAssetForAppBean bean){
        String defaultValue = "0";
        bean.isFundExit = defaultValue;
        bean.balanceFund = defaultValue;
        bean.mktTotalFund = defaultValue;
        bean.reflectFund = defaultValue;
        bean.isStockExist = defaultValue;
        bean.responseCode = defaultValue;
        bean.assetVal = defaultValue;
        bean.mtkTotal = defaultValue;
        bean.mktCashBao = defaultValue;
        bean.isCashBaoExist = defaultValue;
        bean.availableFund = defaultValue;
        bean.responseMsg = defaultValue;
        bean.assetFundDetailList = new ArrayList<>();
        bean.otdOrder = new LiCaiAssetForAppBean.OtdOrder();
    }

    /**
     * Merge rule: a non-null asset or licai argument replaces its field while null keeps the
     * current value, falling back to a zeroed bean only if the field is still null. For the third
     * bean, a null argument always installs a fresh zeroed bean; callers pass the field itself, so
     * this happens only while that field is null.
     */
    public void updateAssetData(MyAssetsBean asset, LICAIAssetsBean licai, LiCaiAssetForAppBean licaiAssetsForApp) {
        if (asset != null) {
            myAssets = asset;
        }
        if (myAssets == null){
            myAssets = new MyAssetsBean(null);
            resetMyAssets(myAssets);
        }
        if (licai != null) {
            licaiAssets = licai;
        }
        if (licaiAssets == null) {
            licaiAssets = new LICAIAssetsBean();
            resetLicaiAssets(licaiAssets);
        }
        if (licaiAssetsForApp != null) {
            licaiAssetForApp = licaiAssetsForApp;
            // A bean parsed from a response may lack these nested objects; filling them keeps the
            // rendering in ziChanView free of null checks.
            if (licaiAssetForApp.otdOrder == null) {
                licaiAssetForApp.otdOrder = new LiCaiAssetForAppBean.OtdOrder();
            }
            if (licaiAssetForApp.assetFundDetailList == null) {
                licaiAssetForApp.assetFundDetailList = new ArrayList<>();
            }
        }
        if (licaiAssetsForApp == null){
            licaiAssetForApp = new LiCaiAssetForAppBean();
            resetLicaiAssetForApp(licaiAssetForApp);
        }

        // Both custom views are checked for null here, yet ziChanView is dereferenced without a
        // check further down, so this method relies on the layout providing it.
        if (roundProgressBar != null) {
            roundProgressBar.setAssetValue(myAssets, licaiAssets);
        }
        if (ziChanView != null) {
            ziChanView.initAssetData(myAssets, licaiAssets, licaiAssetForApp);
            // Hands the custom view the text views and layouts it updates itself, then invalidate
            // forces a redraw with the new beans.
            ziChanView.saveView(stockValueView, fundValueView, xianjinbaoValueView, xjbMarketValueLabel, fundMarketLabel, profitLossLayout, chicangFundLayout, licaiLayout, accountBalanceView, stockCnyBalanceView, stockAvailableBalanceView, chicangSumView, chicangZhengduan, xjbQuesIcon);
            ziChanView.invalidate();
        }

        // The fund value always comes from the rmb group, whatever currency index is selected.
        fundValueView.setText(decimalFormatter.format(StringUtils.toDouble(myAssets.results.rmb.fund)));
        // With a limit of 4 the integer part decides the size: "12345.67" has 5 digits, so 13sp;
        // "1234.5" has 4, so 17sp.
        setTextViewSize(licaiAssets.reflectFund, licaiCnyBalanceView, 4, 17, 13);
        setTextViewSize(licaiAssets.availableFund, licaiAvailableBalanceView, 4, 17, 13);
        licaiCnyBalanceView.setText(decimalFormatter.format(StringUtils.toDouble(licaiAssets.reflectFund)));
        licaiAvailableBalanceView.setText(decimalFormatter.format(StringUtils.toDouble(licaiAssets.availableFund)));
        // A status of "0" shows a fixed text instead of an amount, hides the market-value label
        // and shows the question icon that opens the xjb tip dialog.
        if ("0".equals(myAssets.results.rmb.xjbOpenStatus)) {
            xianjinbaoValueView.setText("未开通");
            xjbMarketValueLabel.setVisibility(View.GONE);
            xjbQuesIcon.setVisibility(View.VISIBLE);
        } else {
            xianjinbaoValueView.setText(decimalFormatter.format(StringUtils.toDouble(myAssets.results.rmb.xjb)));
            xjbMarketValueLabel.setVisibility(View.VISIBLE);
            xjbQuesIcon.setVisibility(View.GONE);
        }
        // Any index other than 0, 1 or 2 leaves the stock, balance and holding-sum views with
        // their previous text.
        int currentIndex = ziChanView.getmCurrentIndex();
        // Only the index-0 branch uses this sum; for example stock 1000, fund 200.5 and xjb 50
        // give 1250.5, shown as "1,250.50". The hk and us branches show just their stock value as
        // the holding sum.
        double total = StringUtils.toDouble(myAssets.results.rmb.stock) + StringUtils.toDouble(myAssets.results.rmb.fund) + StringUtils.toDouble(myAssets.results.rmb.xjb);
        if (currentIndex == 0) {//人民币
            double stock_StockBalance = StringUtils.toDouble(myAssets.results.rmb.stockBalance);
            double licai_balanceFund = StringUtils.toDouble(licaiAssetForApp.balanceFund);
            stockValueView.setText(decimalFormatter.format(StringUtils.toDouble(myAssets.results.rmb.stock)));
            // Stock balances use a limit of 6 digits before shrinking, against 4 for the licai
            // balances above.
            setTextViewSize(myAssets.results.rmb.drawAvlCash, stockCnyBalanceView, 6, 17, 13);
            setTextViewSize(myAssets.results.rmb.availBalance, stockAvailableBalanceView, 6, 17, 13);
            stockCnyBalanceView.setText(decimalFormatter.format(StringUtils.toDouble(myAssets.results.rmb.drawAvlCash)));
            stockAvailableBalanceView.setText(decimalFormatter.format(StringUtils.toDouble(myAssets.results.rmb.availBalance)));
            chicangSumView.setText(decimalFormatter.format(total));
            // The rmb account balance adds the licai balanceFund to the stock balance, e.g. 3000
            // plus 500.25 shows "3,500.25"; the other currencies show the stock balance alone.
            accountBalanceView.setText(decimalFormatter.format(stock_StockBalance + licai_balanceFund));
        } else if (currentIndex == 1) {//港币
            double stock_StockBalance = StringUtils.toDouble(myAssets.results.hk.stockBalance);
            stockValueView.setText(decimalFormatter.format(StringUtils.toDouble(myAssets.results.hk.stock)));
            setTextViewSize(myAssets.results.hk.drawAvlCash, stockCnyBalanceView, 6, 17, 13);
            setTextViewSize(myAssets.results.hk.availBalance, stockAvailableBalanceView, 6, 17, 13);
            stockCnyBalanceView.setText(decimalFormatter.format(StringUtils.toDouble(myAssets.results.hk.drawAvlCash)));
            stockAvailableBalanceView.setText(decimalFormatter.format(StringUtils.toDouble(myAssets.results.hk.availBalance)));
            chicangSumView.setText(decimalFormatter.format(StringUtils.toDouble(myAssets.results.hk.stock)));
            accountBalanceView.setText(decimalFormatter.format(stock_StockBalance));
        } else if (currentIndex == 2) {//美元
            double stock_StockBalance = StringUtils.toDouble(myAssets.results.us.stockBalance);
            stockValueView.setText(decimalFormatter.format(StringUtils.toDouble(myAssets.results.us.stock)));
            setTextViewSize(myAssets.results.us.drawAvlCash, stockCnyBalanceView, 6, 17, 13);
            setTextViewSize(myAssets.results.us.availBalance, stockAvailableBalanceView, 6, 17, 13);
            stockCnyBalanceView.setText(decimalFormatter.format(StringUtils.toDouble(myAssets.results.us.drawAvlCash)));
            stockAvailableBalanceView.setText(decimalFormatter.format(StringUtils.toDouble(myAssets.results.us.availBalance)));
            chicangSumView.setText(decimalFormatter.format(StringUtils.toDouble(myAssets.results.us.stock)));
            accountBalanceView.setText(decimalFormatter.format(stock_StockBalance));
        }
    }

    /**
     * Compares the absolute value against one million, so 999999.99 keeps defaultSize while
     * -1500000 switches to changeSize.
     */
    public void setTextViewSize(double account, TextView textView, int defaultSize, int changeSize) {
        if (Math.abs(account) < 1000000) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultSize);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, changeSize);
        }
    }

    /**
     * Leaves the size unchanged for null or empty input. Only the text before the first dot is
     * measured, and a minus sign or grouping commas count toward its length, so "-1234.00"
     * measures 5 characters.
     */
    public void setTextViewSize(String account, TextView textView, int limitLength, int defaultSize, int changeSize) {
        if (!TextUtils.isEmpty(account)) {
            int index = account.indexOf(".");
            String tempAccount = account;
            if (index != -1) {
                tempAccount = account.substring(0, index);
            }
            if (tempAccount.length() <= limitLength) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultSize);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, changeSize);
            }
        }
    }


    /**
     * Parses the cached user-detail JSON on every call and returns true on the first account whose
     * type equals the argument; with no cache, no results or an empty account list it returns
     * false.
     */
    private boolean hasAccountType(String accountType) {
        String cache = PASApplication.getInstance2().getDataManager().get("_USER_userDetailInfo");
        UserDetailInfoResponseBean userDetailInfo = JSON.parseObject(cache, UserDetailInfoResponseBean.class);
        if (userDetailInfo != null && userDetailInfo.results != null) {
            if (userDetailInfo.results.getAccounts() != null && userDetailInfo.results.getAccounts().size() > 0) {
                ArrayList<UserDetailInfo.Account> accounts = userDetailInfo.results.getAccounts();
                for (int i = 0; i < accounts.size(); i++) {
                    if (accountType.equals(accounts.get(i).getAccountType())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * The currency index is read once up front and later selects both target pages and the suffix
     * of the tracked event name.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent();
        int index = ziChanView.getmCurrentIndex();
        switch (view.getId()) {
            // Removing the cached flag makes the onResume check hide the tip on later visits too,
            // not only now.
            case R.id.close_tip: {
                CacheManager cacheManager = PASApplication.getInstance2().getDataManager();
                cacheManager.remove(2, "myAssstsTip");
                tipView.setVisibility(View.GONE);
                EventTracker.onEvent(this, "liquidationmessageclose", "Myasset");
            }
            break;
            case R.id.property_analyze: {
                //历史盈亏
                PageNavigator.openUrl(this, AppConstants.UrlConstants.HISTORY_PROFIT_LOSS_URL, "历史盈亏");
            }
            break;
            case R.id.chicang_zhengduan: {//持仓诊断
                PageNavigator.openUrl(this, AppConstants.UrlConstants.POSITION_DIAGNOSIS_URL, "持仓诊断");
                EventTracker.onEvent(this, "positiondiagnosis", "Myasset");
            }
            break;
            // With a stock account it opens the holdings page; otherwise it starts the login flow.
            // The event is tracked either way, with a per-currency name.
            case R.id.tv_user_chicang_stock: {
                if (hasAccountType("00")) {
                    PageNavigator.openPage(this, "1-21-4-6", null);
                } else {
                    LoginState.startLogin(this);
                }
                if (index == 0) {
                    EventTracker.onEvent(this, "positionstock", "Myasset");
                } else if (index == 1) {
                    EventTracker.onEvent(this, "positionstockhkd", "Myasset");
                } else if (index == 2) {
                    EventTracker.onEvent(this, "positionstockusd", "Myasset");
                }
            }
            break;
            // The title is stored into the local intent and read straight back, so the page title
            // passed to openUrl is the fixed string.
            case R.id.tv_user_chicang_fund: {
                //跳转基金理财持仓
                intent.putExtra("activity_title_key", "基金理财持仓");
                PageNavigator.openUrl(this, AppConstants.UrlConstants.FUND_POSITION_URL, intent.getStringExtra("activity_title_key"));
                EventTracker.onEvent(this, "fundfinancial", "Myasset");
            }
            break;
            case R.id.tv_user_xianjinbao: {//现金宝
                PageNavigator.openUrl(this, AppConstants.UrlConstants.CASH_TREASURE_URL, "现金宝");
                EventTracker.onEvent(this, "cashtreasure", "Myasset");
            }
            break;
            case R.id.xjb_ques: {
                // The tip layout is inflated without a parent and shown as the dialog body with a
                // single confirm button.
                View xjbdialgView = LayoutInflater.from(this).inflate(R.layout.xjb_tip, null);
                DialogUtils.showDialog(this, null, xjbdialgView, "确定", null, null, null, false);
            }
            break;
            // Builds a breakdown dialog from the selected currency group; the licai line is
            // visible only for index 0, and with any other index every stock value stays an empty
            // string.
            case R.id.balance_ques: {
                View balancedialgView = LayoutInflater.from(this).inflate(R.layout.my_balance_detail_dialog, null);
                TextView stockBalanceDetail = (TextView) balancedialgView.findViewById(R.id.stock_balance_detail);
                TextView licaiBalanceDetail = (TextView) balancedialgView.findViewById(R.id.licai_balance_detail);
                int currentIndex = ziChanView.getmCurrentIndex();
                String stock_StockBalance = "", stock_availBalance = "", stock_outstanding = "", stock_trdFrozen = ""
                        , stock_frozen = "", stock_otdAvl = "", stock_crAMT = "", stock_drAMT = "";
                if (currentIndex == 0) {
                    stock_StockBalance = decimalFormatter.format(StringUtils.toDouble(myAssets.results.rmb.stockBalance));
                    stock_availBalance = decimalFormatter.format(StringUtils.toDouble(myAssets.results.rmb.availBalance));
                    stock_outstanding = decimalFormatter.format(StringUtils.toDouble(myAssets.results.rmb.outstanding));
                    stock_trdFrozen = decimalFormatter.format(StringUtils.toDouble(myAssets.results.rmb.trdFrozen));
                    stock_frozen = decimalFormatter.format(StringUtils.toDouble(myAssets.results.rmb.frozen));
                    stock_otdAvl = decimalFormatter.format(StringUtils.toDouble(myAssets.results.rmb.otdAvl));
                    stock_crAMT = decimalFormatter.format(StringUtils.toDouble(myAssets.results.rmb.crAMT));
                    stock_drAMT = decimalFormatter.format(StringUtils.toDouble(myAssets.results.rmb.drAMT));
                    licaiBalanceDetail.setVisibility(View.VISIBLE);
                } else if (currentIndex == 1) {
                    stock_StockBalance = decimalFormatter.format(StringUtils.toDouble(myAssets.results.hk.stockBalance));
                    stock_availBalance = decimalFormatter.format(StringUtils.toDouble(myAssets.results.hk.availBalance));
                    stock_outstanding = decimalFormatter.format(StringUtils.toDouble(myAssets.results.hk.outstanding));
                    stock_trdFrozen = decimalFormatter.format(StringUtils.toDouble(myAssets.results.hk.trdFrozen));
                    stock_frozen = decimalFormatter.format(StringUtils.toDouble(myAssets.results.hk.frozen));
                    stock_otdAvl = decimalFormatter.format(StringUtils.toDouble(myAssets.results.hk.otdAvl));
                    stock_crAMT = decimalFormatter.format(StringUtils.toDouble(myAssets.results.hk.crAMT));
                    stock_drAMT = decimalFormatter.format(StringUtils.toDouble(myAssets.results.hk.drAMT));
                    licaiBalanceDetail.setVisibility(View.GONE);
                } else if (currentIndex == 2) {
                    stock_StockBalance = decimalFormatter.format(StringUtils.toDouble(myAssets.results.us.stockBalance));
                    stock_availBalance = decimalFormatter.format(StringUtils.toDouble(myAssets.results.us.availBalance));
                    stock_outstanding = decimalFormatter.format(StringUtils.toDouble(myAssets.results.us.outstanding));
                    stock_trdFrozen = decimalFormatter.format(StringUtils.toDouble(myAssets.results.us.trdFrozen));
                    stock_frozen = decimalFormatter.format(StringUtils.toDouble(myAssets.results.us.frozen));
                    stock_otdAvl = decimalFormatter.format(StringUtils.toDouble(myAssets.results.us.otdAvl));
                    stock_crAMT = decimalFormatter.format(StringUtils.toDouble(myAssets.results.us.crAMT));
                    stock_drAMT = decimalFormatter.format(StringUtils.toDouble(myAssets.results.us.drAMT));
                    licaiBalanceDetail.setVisibility(View.GONE);
                }
                // Licai figures always come from licaiAssetForApp, independent of the currency
                // index.
                String licai_balanceFund = decimalFormatter.format(StringUtils.toDouble(licaiAssetForApp.balanceFund));
                String licai_availableFund = decimalFormatter.format(StringUtils.toDouble(licaiAssetForApp.availableFund));
                String licai_redeemMoneyFund = decimalFormatter.format(StringUtils.toDouble(licaiAssetForApp.redeemMoneyFund));
                String licai_trdFrzFund = decimalFormatter.format(StringUtils.toDouble(licaiAssetForApp.trdFrzFund));
                String licai_frozenFund = decimalFormatter.format(StringUtils.toDouble(licaiAssetForApp.frozenFund));

                // Each breakdown is one line of HTML: a bold total followed by the formula of
                // added and subtracted parts, with every amount already formatted by
                // decimalFormatter; Html.fromHtml turns it into styled text.
                String stockdetail = "<Data>" + "<font color=\"#111111\"><b>股票资金账户余额("+ stock_StockBalance + ")" + "</b></font>" +
                        "<font color=\"#333333\">=资金可用(" + stock_availBalance + ")+在途资金(" + stock_outstanding +
                        ")+交易冻结(" + stock_trdFrozen + ")+异常冻结(" + stock_frozen + ")-在途可用金额(" + stock_otdAvl + ")+债权金额(" + stock_crAMT + ")-负载金额(" + stock_drAMT + ")" + "</font>" +
                        "</Data>";
                stockBalanceDetail.setText(Html.fromHtml(stockdetail));
                String licaidetail = "<Data>" + "<font color=\"#111111\"><b>理财账户余额("+ licai_balanceFund + ")" + "</b></font>" +
                        "<font color=\"#333333\">=资金可用(" + licai_availableFund + ")+在途资金(" + licai_redeemMoneyFund +
                        ")+交易冻结(" + licai_trdFrzFund + ")+异常冻结(" + licai_frozenFund + ")" + "</font>"+
                        "</Data>";
                licaiBalanceDetail.setText(Html.fromHtml(licaidetail));
                DialogUtils.showDialog(this, null, balancedialgView, "确定", null, null, null, false);
                if (index == 0) {
                    EventTracker.onEvent(this, "balancedescription", "Myasset");
                } else if (index == 1) {
                    EventTracker.onEvent(this, "balancedescriptionhkd", "Myasset");
                } else if (index == 2) {
                    EventTracker.onEvent(this, "balancedescriptionusd", "Myasset");
                }
            }
            break;
            case R.id.stock_ques: {
                View View1 = LayoutInflater.from(this).inflate(R.layout.stock_tip, null);
                DialogUtils.showDialog(this, null, View1, "确定", null, null, null, false);
                EventTracker.onEvent(this, "questionmark", "Myasset");
            }
            break;
            // Index 0 opens one transfer page while the hk and us indexes share another; the event
            // name still differs per currency.
            case R.id.zichan_yizheng: {
                if (index == 0) {
                    PageNavigator.openPage(this, "9-2-3", intent);
                    EventTracker.onEvent(this, "transfermyasset", "Myasset");
                } else if (index == 1) {
                    PageNavigator.openPage(this, "1-21-6", intent);
                    EventTracker.onEvent(this, "transfermyassethkd", "Myasset");
                } else if (index == 2) {
                    PageNavigator.openPage(this, "1-21-6", intent);
                    EventTracker.onEvent(this, "transfermyassetusd", "Myasset");
                }
            }
            break;
            case R.id.kaihu: {//开户
                // The cached home config decides the account-opening route: a missing config or
                // switch, or openAccount equal to 0, uses ShareHelper.openAccount with empty
                // arguments; any other value uses FormatUtils.openAccountExternally.
                String cache = PASApplication.getInstance2().getDataManager().get(2, "new_home_config");
                AppMainConfBean mainConfBean = JSON.parseObject(cache, AppMainConfBean.class);
                if (mainConfBean != null && mainConfBean.Switch != null) {
                    if (mainConfBean.Switch.openAccount == 0) {
                        ShareHelper.openAccount(this, "", "", "", "");
                    } else {
                        FormatUtils.openAccountExternally(this);
                    }
                } else {
                    ShareHelper.openAccount(this, "", "", "", "");
                }

                if (index == 0) {
                    EventTracker.onEvent(this, "openaccountclick", "Myasset");
                } else if (index == 1) {
                    EventTracker.onEvent(this, "openaccountclickhkd", "Myasset");
                } else if (index == 2) {
                    EventTracker.onEvent(this, "openaccountclickusd", "Myasset");
                }
            }
            break;
            case R.id.zc_detail: {//资产明细
                PageNavigator.openUrl(this, AppConstants.UrlConstants.ASSET_DETAIL_URL, "资产明细");
                EventTracker.onEvent(this, "financialassetdetail", "Myasset");
            }
            break;
            case R.id.top_up: {
                PageNavigator.openUrl(this, AppConstants.UrlConstants.TOP_UP_URL, intent.getStringExtra("activity_title_key"));
                EventTracker.onEvent(this, "financialrecharge", "Myasset");
            }
            break;
            case R.id.withdrawal: {
                PageNavigator.openUrl(this, AppConstants.UrlConstants.WITHDRAWAL_URL, intent.getStringExtra("activity_title_key"));
                EventTracker.onEvent(this, "financialwithdrawals", "Myasset");
            }
            break;
            case R.id.auto_trans_ninghuobao: {
                PageNavigator.openUrl(this, AppConstants.UrlConstants.AUTO_TRANS_NINGHUOBAO_URL, intent.getStringExtra("activity_title_key"));
                EventTracker.onEvent(this, "balancetolhb", "Myasset");
            }
            break;
            case R.id.bind_bank:
                PageNavigator.openUrl(this, AppConstants.UrlConstants.BIND_BANK_URL, intent.getStringExtra("activity_title_key"));//绑定银行卡
                EventTracker.onEvent(this, "financialbindbankcard", "Myasset");
                break;
        }
    }

    /**
     * Receives network events on the handler; only function id 403 with a non-null body is
     * processed, and every other id is ignored.
     */
    HsMessageHandler messageHandler = new HsMessageHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent iNetworkEvent = (INetworkEvent) msg.obj;
            int functionId = iNetworkEvent.getFunctionId();
            byte[] data = iNetworkEvent.getMessageBody();
            if (null != data) {
                switch (functionId) {
                    case 403: {
                        // Resetting the totals before each parse keeps repeated queries from
                        // adding onto earlier sums.
                        profitLoss = 0.0f;
                        incomeBalance = 0.0f;
                        queryResult = new TradeQueryPacket(data);
                        queryResult.setFunctionId(functionId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (queryResult != null && queryResult.getRowCount() > 0) {
                                    // Rows whose exchange_type is A, D or H, in any case, are
                                    // skipped, as are empty values. For example rows ("1", 10.5),
                                    // ("A", 100) and ("2", -3.2) give a profitLoss of 7.3; the
                                    // same filter applies to income_balance.
                                    for (int i = 0; i < queryResult.getRowCount(); i++) {
                                        queryResult.setIndex(i);
                                        String temp = queryResult.getInfoByParam("curr_income_balance");
                                        String exchType = queryResult.getInfoByParam("exchange_type");

                                        if (!StringUtils.isEmpty(temp)) {
                                            if (!"A".equalsIgnoreCase(exchType) && !"D".equalsIgnoreCase(exchType) && !"H".equalsIgnoreCase(exchType)) {
                                                profitLoss += StringUtils.toFloat(temp);
                                            }
                                        }
                                        temp = queryResult.getInfoByParam("income_balance");

                                        if (!StringUtils.isEmpty(temp)) {
                                            if (!"A".equalsIgnoreCase(exchType) && !"D".equalsIgnoreCase(exchType) && !"H".equalsIgnoreCase(exchType)) {
                                                incomeBalance += StringUtils.toFloat(temp);
                                            }
                                        }
                                    }
                                    // The formatted text goes through showProfitLoss, which parses
                                    // it back, so both views show values rounded to two decimals.
                                    if (ziChanView != null) {
                                        showProfitLoss(String.format("%.2f", profitLoss), profitLossView);
                                        showProfitLoss(String.format("%.2f", incomeBalance), profitLossSumView);
                                    }
                                } else if (queryResult != null) {
                                    if (queryResult.getRowCount() == 0 && ziChanView != null) {
                                        showProfitLoss(String.format("%.2f", profitLoss), profitLossView);
                                        showProfitLoss(String.format("%.2f", incomeBalance), profitLossSumView);
                                    }
                                }
                            }
                        });
                        break;
                    }
                }
            }
        }

        // Colour follows the sign: positive uses c_e2233e, negative c_008c23, and exactly zero
        // c_111111 with the literal "0.00"; nonzero amounts are formatted by
        // FormatUtils.formatAmount.
        public void showProfitLoss(String value, TextView textView) {
            double temp = StringUtils.toFloat(value);
            // The font is 17sp, dropping to 14sp once the absolute amount reaches one million.
            setTextViewSize(temp, textView, 17, 14);
            if (temp > 0) {
                textView.setTextColor(getResources().getColor(R.color.c_e2233e));
                textView.setText(FormatUtils.formatAmount(temp));
            } else if (temp < 0) {
                textView.setTextColor(getResources().getColor(R.color.c_008c23));
                textView.setText(FormatUtils.formatAmount(temp));
            } else if (temp == 0) {
                textView.setTextColor(getResources().getColor(R.color.c_111111));
                textView.setText("0.00");
            }
        }

        // Left empty, so a failed holdings query keeps whatever profit figures are already on
        // screen.
        @Override
        public void errorResult() {

        }
    };

    /**
     * Dispatches by request id. Ids 3011, 3028, 3022 and 3017 are handled first and return without
     * touching the loading dialog; only a null response or the generic path at the end dismisses
     * it.
     */
    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        if (responseBean == null) {
            LoadingDialogUtils.dismiss();
            return;
        }
        if (httpId == 3011) {
            // Re-evaluates account sections from the freshly cached details; false prevents a new
            // details request and so avoids a request loop.
            updateAccountViews(false);
            return;
        }
        if (httpId == 3028) {
            // A successful SSO reply, responseCode "0", supplies the session used by both licai
            // requests; the replies come back as ids 3022 and 3017.
            TradeSsoResponseBean response = (TradeSsoResponseBean) responseBean;
            if (response.responseCode.equals("0")) {
                UserManager.getLICAIAssets(this, true, response.session);
                UserManager.getLICAIAssetsForAPP(this, response.session);
            }
            return;
        }
        if (httpId == 3022) {
            LICAIAssetsBean rep = (LICAIAssetsBean) responseBean;
            // Only responseCode "0" replaces the field; the bean is stamped with the fund account,
            // cached as JSON under "_USER_licaiAssets" and rendered, and these steps run only
            // while a session exists.
            if (rep != null && "0".equals(rep.responseCode)) {
                licaiAssets = rep;
                if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
                    licaiAssets.account = PASApplication
                            .getInstance2().getDataStore().getCurrentSession().getFundAccount();
                    PASApplication.getInstance2().getDataManager()
                            .put(1, "_USER_licaiAssets", JSON.toJSONString(licaiAssets));

                    updateAssetData(myAssets, licaiAssets, licaiAssetForApp);
                }
            }
            return;
        }
        if (httpId == 3017) {
            LiCaiAssetForAppBean rep = (LiCaiAssetForAppBean) responseBean;
            // A successful reply replaces the field, is cached under "_USER_licaiAssetsForApp" and
            // re-renders even without a session.
            if (rep != null && "0".equals(rep.responseCode)) {
                licaiAssetForApp = rep;
                PASApplication.getInstance2().getDataManager()
                        .put(1, "_USER_licaiAssetsForApp", JSON.toJSONString(licaiAssetForApp));
                updateAssetData(myAssets, licaiAssets, licaiAssetForApp);
            }
            return;
        }
        LoadingDialogUtils.dismiss();
        PAResponseBaseBean response = (PAResponseBaseBean) responseBean;
        // Only status 1 is accepted, and within it only id 3021 is handled; the reply is taken as
        // the new myAssets.
        if (response.status == 1) {
            switch (httpId) {
                case 3021:
                    myAssets = (MyAssetsBean) responseBean;
                    // Without a session the field is replaced but neither rendered nor cached;
                    // with one it is stamped with the fund account, rendered, then stored as JSON
                    // under "_USER_myAssets".
                    if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
                        myAssets.account = PASApplication
                                .getInstance2().getDataStore().getCurrentSession().getFundAccount();
                        updateAssetData(myAssets, licaiAssets, licaiAssetForApp);

                        PASApplication.getInstance2().getDataManager()
                                .put(1, "_USER_myAssets", JSON.toJSONString(myAssets));
                    }
                    break;
            }

        }
    }

}
