/*
 * Shows the user's balance screen: per-currency asset totals, licai (wealth account) balances, a
 * financing row, today's and total profit or loss, and an expandable list of sub-accounts. Data
 * arrive from intent extras at creation, from a broadcast with action
 * "send_asset_to_balanceActivity", from HTTP replies routed by httpId through onDataRefresh, and
 * from a binary trade query delivered to onNetworkEvent. Every asset source stores its beans in
 * assetsBean, licaiAssetsBean and licaiAssetForAppBean and then calls updateAssetData, which puts
 * zeroed beans in place of nulls before drawing. onCreate sends a trade SSO request whose reply
 * triggers two licai requests. onStart refetches assets, finance and match data each time the
 * screen becomes visible. The sub-account panel loads on first tap, is built and animated open
 * when the reply arrives, and is torn down in onPause.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.wellebex.winner.pazq.pingan.beans.UserDetailInfo;
import com.wellebex.winner.pazq.data.bean.response.GetLiCaiAssetForAppBean;
import com.wellebex.winner.pazq.data.bean.response.GetLiCaiAssetsResponseBean;
import com.wellebex.winner.pazq.data.bean.response.GetMyAssetsResponseBean;
import com.wellebex.winner.pazq.data.bean.response.GetMyFinanceResponseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.data.bean.response.TradeSsoResponseBean;
import com.wellebex.winner.pazq.data.bean.response.UserDetailInfoResponseBean;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.net.report.MatchNumRequest;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.util.MyDecimalFormat;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.user.bean.GetMyAccountResponseBean;
import com.wellebex.winner.pazq.ui.user.view.PARoundProgressBar;
import com.wellebex.winner.pazq.ui.user.view.PAUserZiChanView;
import com.nineoldandroids.animation.ValueAnimator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * Title: UserBalanceActivity
 * </p>
 * <p/>
 * <p>
 * Description: 账户余额
 * </p>
 * <p/>
 */
public class UserBalanceActivity extends PABaseActivity implements
        NetworkCallback.NetworkEventListener {
    /**
     * Amount and label views; the stock, balance and holding views are rewritten for the selected
     * currency tab on every updateAssetData call, and the profit views are rewritten by
     * onNetworkEvent.
     */
    private TextView stockCnyBalanceTv, stockAvailBalanceTv, profitLossTv, profitLossSumTv, financingSituationTv;
    private TextView stockMarketValueLabel, fundMarketValueLabel, fundMarketValueText, chicangZhengduanTv;
    private ImageView stockQuesIcon;
    private TextView fundValueTv, accountBalanceTv, licaiCnyBalanceTv, licaiAvailableBalanceTv, financingSumTv,
            financingDesTv, fundValueLabel, zcDetailTv;
    private LinearLayout profitLossLayout, chicangFundLayout, licaiLayout, tipLayout, balanceContainer,
            stockAccountLayout, notStockAccountLayout, financingSelectLayout,
            notBindLicaiLayout, licaiAccountLayout, transNihuobaoLayout,
            zichanRemainDetailLayout, llContainer, remainContainer, financingLayout, lineContainer;
    private TextView stockValueTv, chicangSumTv;
    /**
     * Created in initViews before the first updateAssetData; its pattern "###,##0.00" groups
     * thousands and keeps two decimals, and every amount on this screen passes through format2.
     */
    private MyDecimalFormat decimalFormat;
    private ImageView zichanDetailArrow;
    private LinearLayout myLineLayout;
    /**
     * The three asset beans always hold the latest data from any source; updateAssetData puts a
     * bean passed through the reset helpers in place of a null one, so the display code below can
     * read their fields directly.
     */
    private GetMyAssetsResponseBean assetsBean;
    private GetLiCaiAssetsResponseBean licaiAssetsBean;
    private GetLiCaiAssetForAppBean licaiAssetForAppBean;
    /**
     * Result of the latest function-403 query; it is parsed on the thread that delivers the event
     * and read inside the Runnable posted to the UI thread.
     */
    private TradeQueryResult netTable;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or
     * unregistering throws.
     */
    private BroadcastReceiver balanceReceiver;
    private PAUserZiChanView ziChanView;
    private ScrollView scrollView;

    /**
     * Set by the 3073 reply and cleared in onPause; showRemainAccounts reads it directly, so that
     * method may only run after that reply has arrived.
     */
    private GetMyAccountResponseBean myAccountResponse;

    /**
     * Flipped at the start of toggleDetailPanel, not when its animation ends, so it reflects where
     * the panel is heading.
     */
    private boolean detailExpanded = false;
    /**
     * Raised and lowered by ExpandAnimationListener around the arrow rotation; while it is true
     * toggleDetailPanel ignores taps. onPause clears it in case a rotation was cut short.
     */
    private boolean animating = false;

    /**
     * Natural height of the sub-account rows plus the header above them; toggleDetailPanel uses
     * its negative as the top padding that hides the panel.
     */
    private int expandedHeight;
    /**
     * Both flags are reset in every onResume. accountLoaded becomes true only after a 3073 reply
     * with status 1; pendingAccountClick records a tap made before that reply, so the reply can
     * open the panel.
     */
    private boolean accountLoaded = false;
    private boolean pendingAccountClick = false;

    PARoundProgressBar roundProgressBar;
    /**
     * Float sums rebuilt from zero on each function-403 event: today's profit or loss and the
     * total profit or loss.
     */
    private float currIncomeTotal = 0;
    private float incomeTotal = 0;
    /**
     * Chosen from the session's trade type in onCreate and passed to MatchNumRequest in request().
     */
    private boolean specialTradeType;
    private boolean firstLoad = true;

    /**
     * initViews runs before any request is sent, so the screen first shows intent data or zeros
     * and then fills in as replies arrive.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pazq_user_balance_activity);
        initViews();

        // Without a session the trade type defaults to 1. Type 1 clears specialTradeType and type
        // 3 sets it; any other value leaves the field at its default of false.
        int curTradeType = 1;
        if (PASApplication.getInstance2().getAppConfig().getSession() != null) {
            curTradeType = PASApplication.getInstance2().getAppConfig().getSession().getTradeType().getTypeValue();
        }
        if (curTradeType == 1) {
            specialTradeType = false;
        } else if (curTradeType == 3) {
            specialTradeType = true;
        }


        // The receiver overwrites both fields before calling updateAssetData. A missing or wrongly
        // typed extra therefore leaves a null field and a null argument, and updateAssetData shows
        // a zeroed bean instead of the previous data. licaiAssetForAppBean is passed back
        // unchanged.
        balanceReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Object assets = intent.getSerializableExtra("user_asset_data_key");
                Object licai = intent.getSerializableExtra("user_licai_asset_data_key");
                assetsBean = assets instanceof GetMyAssetsResponseBean ? (GetMyAssetsResponseBean) assets : null;
                licaiAssetsBean = licai instanceof GetLiCaiAssetsResponseBean ? (GetLiCaiAssetsResponseBean) licai : null;


                updateAssetData(assetsBean, licaiAssetsBean, licaiAssetForAppBean);

            }
        };
        // From API 33 (TIRAMISU) on, the receiver is registered with RECEIVER_NOT_EXPORTED, so
        // only broadcasts sent by this app reach it; older platforms use the two-argument
        // overload.
        IntentFilter filter = new IntentFilter();
        filter.addAction("send_asset_to_balanceActivity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(balanceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(balanceReceiver, filter);
        }

        // onDataRefresh dismisses this indicator only on a null response or on a reply whose id is
        // not 3011, 3028, 3017, 3022 or 3079.
        LoadingUtil.showLoading(this);
        AccountBusiness.requestTradeSso(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(balanceReceiver);
        super.onDestroy();
    }

    /**
     * Left empty; the title is set with setTitle in onStart instead.
     */
    @Override
    public void setTitleView(PATitleView titleView) {
    }

    /**
     * request() runs on every start, so coming back to this screen refetches assets, finance and
     * match data.
     */
    @Override
    protected void onStart() {
        super.onStart();
        request();
        setTitle(getResources().getString(R.string.user_balance_info));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tip shows only when the stored flag "myAssstsTip" equals "1" and the local hour,
        // formatted with "HH" as 0 to 23, is 17 or later. For example, 16:59 gives hour 16 and
        // hides the tip, and 17:00 shows it. The close-tip click removes the flag.
        String flag = PASApplication.getInstance2().getDataManager()
                .get(2, "myAssstsTip");
        SimpleDateFormat formatter = new SimpleDateFormat("HH");
        Date curDate = new Date(System.currentTimeMillis());
        String tmp = formatter.format(curDate);
        int mHour = Integer.parseInt(tmp);
        if (!TextUtils.isEmpty(flag) && "1".equals(flag) && mHour >= 17 && mHour <= 24) {
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
        // Resetting both flags means the first tap after each resume requests the account data
        // again, which is needed because onPause cleared myAccountResponse and the rows. The click
        // listener is installed again on each resume.
        accountLoaded = false;
        pendingAccountClick = false;
        zichanRemainDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录用户操作
                pendingAccountClick = true;
                //账户详情埋点
                EventTracker.onEvent(UserBalanceActivity.this, "balancedetail", "Myasset");

                // First tap: request the data and show loading; the 3073 reply opens the panel
                // because pendingAccountClick is already true. Later taps toggle the panel
                // straight away.
                if (!accountLoaded) {
                    //账户信息未加载时先请求，返回后再展开
                    requestMyAccount();
                    LoadingUtil.showLoading(UserBalanceActivity.this);
                } else {
                    toggleDetailPanel();//点击展开详情部分

                }
            }
        });
    }

    private void initViews() {
        // A missing extra gives null, and the updateAssetData call at the end of this method puts
        // a zeroed bean in its place.
        assetsBean = (GetMyAssetsResponseBean) getIntent().getSerializableExtra("user_asset_data_key");
        licaiAssetsBean = (GetLiCaiAssetsResponseBean) getIntent().getSerializableExtra("user_licai_asset_data_key");
        licaiAssetForAppBean = (GetLiCaiAssetForAppBean) getIntent().getSerializableExtra("user_licai_asset_forapp_data_key");
        roundProgressBar = (PARoundProgressBar) findViewById(R.id.pazq_user_zichan_page_user_balance_round_progressBar);

        ziChanView = (PAUserZiChanView) findViewById(R.id.pazq_user_balance_user_zichan_view);
        stockValueTv = (TextView) findViewById(R.id.pazq_user_balance_tv_user_chicang_stock_value);
        fundValueTv = (TextView) findViewById(R.id.pazq_user_balance_tv_user_chicang_fund_value);
        chicangSumTv = (TextView) findViewById(R.id.pazq_user_balance_chicang_sum);
        fundValueLabel = (TextView) findViewById(R.id.pazq_user_balance_fund_market_value_label);
        accountBalanceTv = (TextView) findViewById(R.id.pazq_user_balance_account_balance);
        transNihuobaoLayout = (LinearLayout) findViewById(R.id.pazq_user_balance_trans_nihuobao);
        licaiCnyBalanceTv = (TextView) findViewById(R.id.pazq_user_balance_licai_cny_balance);
        licaiAvailableBalanceTv = (TextView) findViewById(R.id.pazq_user_balance_licai_available_balance);
        stockCnyBalanceTv = (TextView) findViewById(R.id.pazq_user_balance_stock_cny_balance);
        stockAvailBalanceTv = (TextView) findViewById(R.id.pazq_user_balance_stock_available_balance);
        profitLossTv = (TextView) findViewById(R.id.pazq_user_balance_user_balance_profitloss);
        profitLossSumTv = (TextView) findViewById(R.id.pazq_user_balance_user_balance_profitloss_sum);
        profitLossLayout = (LinearLayout) findViewById(R.id.pazq_user_balance_user_balance_profit_loss_view);
        chicangFundLayout = (LinearLayout) findViewById(R.id.pazq_user_balance_chicang_fund_layout);
        licaiLayout = (LinearLayout) findViewById(R.id.pazq_user_balance_licai_layout);
        tipLayout = (LinearLayout) findViewById(R.id.pazq_user_balance_tip);
        notBindLicaiLayout = (LinearLayout) findViewById(R.id.pazq_user_balance_not_bind_licai_layout);
        licaiAccountLayout = (LinearLayout) findViewById(R.id.pazq_user_balance_licai_account_layout);
        notStockAccountLayout = (LinearLayout) findViewById(R.id.pazq_user_balance_not_stockaccount_layout);
        stockAccountLayout = (LinearLayout) findViewById(R.id.pazq_user_balance_stock_account_layout);
        zcDetailTv = (TextView) findViewById(R.id.pazq_user_balance_zc_detail);
        stockMarketValueLabel = (TextView) findViewById(R.id.pazq_user_balance_stock_market_value_label);
        fundMarketValueLabel = (TextView) findViewById(R.id.pazq_user_balance_fund_market_value_label);
        chicangZhengduanTv = (TextView) findViewById(R.id.pazq_user_balance_chicang_zhengduan);
        stockQuesIcon = (ImageView) findViewById(R.id.pazq_user_balance_stock_ques);
        fundMarketValueText = (TextView) findViewById(R.id.pazq_user_balance_fund_market_value_text);

        zichanRemainDetailLayout = (LinearLayout) findViewById(R.id.pazq_user_balance_zichan_remain_detail);
        remainContainer = (LinearLayout) findViewById(R.id.pazq_user_balance_remain_container);
        zichanDetailArrow = (ImageView) findViewById(R.id.pazq_user_balance_zichan_detail_arrow);
        myLineLayout = (LinearLayout) findViewById(R.id.pazq_user_balance_myline);
        llContainer = (LinearLayout) findViewById(R.id.pazq_user_balance_ll_container);
        balanceContainer = (LinearLayout) findViewById(R.id.pazq_user_balance_balance_container);
        financingLayout = (LinearLayout) findViewById(R.id.pazq_user_balance_financingLayout);
        scrollView = (ScrollView) findViewById(R.id.pazq_user_balance_scrollview);
        financingSituationTv = (TextView) findViewById(R.id.pazq_user_balance_financingsituation);
        financingSumTv = (TextView) findViewById(R.id.pazq_user_balance_financingsum);
        financingDesTv = (TextView) findViewById(R.id.pazq_user_balance_financingsituation == 0 ? 0 : R.id.pazq_user_balance_financingdes);
        financingSelectLayout = (LinearLayout) findViewById(R.id.pazq_user_balance_financingselect);


        //financing 和股票以及基金的市值的div
        lineContainer = (LinearLayout) findViewById(R.id.line_cotainer);

        //根据开通的账户类型控制账户部分的显示
        updateAccountViews(true);

        // Must be created before updateAssetData, which formats every amount with it.
        decimalFormat = new MyDecimalFormat("###,##0.00");
        updateAssetData(assetsBean, licaiAssetsBean, licaiAssetForAppBean);
    }

    /**
     * The reply comes back to onDataRefresh with httpId 3073.
     */
    private void requestMyAccount() {
        AccountBusiness.requestMyAccount(this);
    }


    /**
     * 根据是否开通界面不同
     */
    private void updateAccountViews(boolean request) {
        // Account types come from the cached user-detail JSON. "01" chooses between
        // licaiAccountLayout and notBindLicaiLayout, and "00" chooses between the stock and
        // not-stock layouts. When a type is absent and request is true, user detail info is
        // fetched; the 3011 reply calls this method again with false, so it does not loop. When
        // both types are absent, the request is sent twice.
        if (hasAccountType("01")) {
            notBindLicaiLayout.setVisibility(View.GONE);
            licaiAccountLayout.setVisibility(View.VISIBLE);
            transNihuobaoLayout.setVisibility(View.VISIBLE);
        } else {
            licaiAccountLayout.setVisibility(View.GONE);
            notBindLicaiLayout.setVisibility(View.VISIBLE);
            transNihuobaoLayout.setVisibility(View.GONE);
            // Only this branch touches the label; nothing in this method hides it again.
            stockMarketValueLabel.setVisibility(View.VISIBLE);
            //请求用户开通账户信息

            requestUserDetailInfo(request);
        }
        if (hasAccountType("00")) {
            notStockAccountLayout.setVisibility(View.GONE);
            balanceContainer.setVisibility(View.VISIBLE);
            stockAccountLayout.setVisibility(View.VISIBLE);
            stockQuesIcon.setVisibility(View.VISIBLE);
        } else {
            stockAccountLayout.setVisibility(View.GONE);
            notStockAccountLayout.setVisibility(View.VISIBLE);

            // With no stock account, the listener hides balanceContainer when ziChanView reports
            // index 0; other indexes leave its visibility alone. The 3079 branch of onDataRefresh
            // may later call setOnRefreshViewListener with its own listener.
            if (ziChanView != null) {
                ziChanView.setOnRefreshViewListener(new PAUserZiChanView.OnRefreshViewListener() {
                    @Override
                    public void onIndexChanged(int i) {

                        if (financingLayout != null) {
                            if (i == 0) {
                                balanceContainer.setVisibility(View.GONE);
                            }

                        }
                    }
                });
                balanceContainer.setVisibility(View.GONE);
            }
            //没有开通股票账户不显示 “？”
            stockQuesIcon.setVisibility(View.GONE);
            //请求用户开通账户信息
            requestUserDetailInfo(request);
        }
    }

    /**
     * 请求用户开通账户信息
     */
    public void requestUserDetailInfo(boolean request) {
        // Does nothing when request is false or there is no session; the user id comes from the
        // session's PA session.
        if (request) {
            Session session = PASApplication.getInstance2().getAppConfig().getSession();
            if (session != null) {
                String userId = session.getPASession().getUserId();
                AccountBusiness.requestUserDetailInfo(this, userId, true);
            }
        }
    }

    public void request() {
        // The three requests are independent and their replies may arrive in any order.
        // onDataRefresh casts the 3021 reply to GetMyAssetsResponseBean and the 3079 reply to
        // GetMyFinanceResponseBean. The match-number result comes back through the NetworkCallback
        // wrapping this activity, to onNetworkEvent.
        AccountBusiness.requestMyAssets(this);

        AccountBusiness.requestMyFinance(this);

        NetworkCallback nc = new NetworkCallback(this);

        MatchNumRequest.send(nc, null, specialTradeType);

    }

    private void resetLicaiAssets(GetLiCaiAssetsResponseBean licaiAssetData) {
        String zeroInit = "0";
        licaiAssetData.availableFund = zeroInit;
        licaiAssetData.balanceFund = zeroInit;
        licaiAssetData.mkt_value = zeroInit;
        licaiAssetData.reflectFund = zeroInit;
    }

    /**
     * Sets each listed field of the rmb, hk and us blocks to "0". Each block is dereferenced
     * directly, so all three must already exist on the bean that reaches these assignments.
     */
    private void resetMyAssets(GetMyAssetsResponseBean myAssets) {
        String zeroInit = "0";

        if (myAssets.results == null) {
            myAssets = new GetMyAssetsResponseBean(null);
        }
        myAssets.results.rmb.stock = zeroInit;
        myAssets.results.rmb.xjb = zeroInit;
        myAssets.results.rmb.fund = zeroInit;
        myAssets.results.rmb.balance = zeroInit;
        myAssets.results.rmb.asset = zeroInit;
        myAssets.results.rmb.availBalance = zeroInit;
        myAssets.results.rmb.drawAvlCash = zeroInit;
        myAssets.results.rmb.outstanding = zeroInit;
        myAssets.results.rmb.trdFrozen = zeroInit;
        myAssets.results.rmb.frozen = zeroInit;
        myAssets.results.rmb.otdAvl = zeroInit;
        myAssets.results.rmb.crAMT = zeroInit;
        myAssets.results.rmb.drAMT = zeroInit;
        myAssets.results.rmb.stockBalance = zeroInit;

        myAssets.results.hk.availBalance = zeroInit;
        myAssets.results.hk.drawAvlCash = zeroInit;
        myAssets.results.hk.balance = zeroInit;
        myAssets.results.hk.asset = zeroInit;
        myAssets.results.hk.stock = zeroInit;
        myAssets.results.hk.xjb = zeroInit;
        myAssets.results.hk.fund = zeroInit;
        myAssets.results.hk.outstanding = zeroInit;
        myAssets.results.hk.trdFrozen = zeroInit;
        myAssets.results.hk.frozen = zeroInit;
        myAssets.results.hk.otdAvl = zeroInit;
        myAssets.results.hk.crAMT = zeroInit;
        myAssets.results.hk.drAMT = zeroInit;
        myAssets.results.hk.stockBalance = zeroInit;

        myAssets.results.us.availBalance = zeroInit;
        myAssets.results.us.drawAvlCash = zeroInit;
        myAssets.results.us.balance = zeroInit;
        myAssets.results.us.asset = zeroInit;
        myAssets.results.us.stock = zeroInit;
        myAssets.results.us.xjb = zeroInit;
        myAssets.results.us.fund = zeroInit;
        myAssets.results.us.outstanding = zeroInit;
        myAssets.results.us.trdFrozen = zeroInit;
        myAssets.results.us.frozen = zeroInit;
        myAssets.results.us.otdAvl = zeroInit;
        myAssets.results.us.crAMT = zeroInit;
        myAssets.results.us.drAMT = zeroInit;
        myAssets.results.us.stockBalance = zeroInit;
    }

    /**
     * Every string field becomes "0", the fund detail list becomes empty, and otdOrder takes
     * whatever a newly constructed bean holds.
     */
    private void resetLicaiAssetForApp(GetLiCaiAssetForAppBean licaiAssetForAppData) {
        String zeroInit = "0";
        licaiAssetForAppData.isFundExit = zeroInit;
        licaiAssetForAppData.balanceFund = zeroInit;
        licaiAssetForAppData.mktTotalFund = zeroInit;
        licaiAssetForAppData.reflectFund = zeroInit;
        licaiAssetForAppData.isStockExist = zeroInit;
        licaiAssetForAppData.responseCode = zeroInit;
        licaiAssetForAppData.assetVal = zeroInit;
        licaiAssetForAppData.mtkTotal = zeroInit;
        licaiAssetForAppData.mktCashBao = zeroInit;
        licaiAssetForAppData.isCashBaoExist = zeroInit;
        licaiAssetForAppData.availableFund = zeroInit;
        licaiAssetForAppData.responseMsg = zeroInit;
        licaiAssetForAppData.assetFundDetailList = new ArrayList<>();
        licaiAssetForAppData.otdOrder = new GetLiCaiAssetForAppBean().otdOrder;
    }

    /**
     * 更新资产数据，参数为null时沿用已有数据或置零
     */
    public void updateAssetData(GetMyAssetsResponseBean assets,
                                GetLiCaiAssetsResponseBean licai, GetLiCaiAssetForAppBean licaiAssetsForApp) {

        // A null argument keeps the current field, and a field that is still null becomes a zeroed
        // bean. For example, the 3017 reply passes the stored assetsBean and licaiAssetsBean back
        // in, so only the licai-for-app data changes.
        if (assets != null) {
            assetsBean = assets;
        }
        if (assetsBean == null) {
            assetsBean = new GetMyAssetsResponseBean(null);
            resetMyAssets(assetsBean);
        }

        if (licai != null) {
            licaiAssetsBean = licai;
        }
        if (licaiAssetsBean == null) {// 会出现既没直接传参，MyAsset也为null的情况
            licaiAssetsBean = new GetLiCaiAssetsResponseBean();
            resetLicaiAssets(licaiAssetsBean);
        }

        //新的理财信息
        if (licaiAssetsForApp != null) {
            licaiAssetForAppBean = licaiAssetsForApp;
            // OtdOrder和assetFundDetailList可能为null，初始化以防NullPointerException
            if (licaiAssetForAppBean.otdOrder == null) {
                licaiAssetForAppBean.otdOrder = new GetLiCaiAssetForAppBean.OtdOrder();
            }
            if (licaiAssetForAppBean.assetFundDetailList == null) {
                licaiAssetForAppBean.assetFundDetailList = new ArrayList<>();
            }
        }
        // Unlike the two beans above, a null licaiAssetsForApp is not treated as "keep": the field
        // is replaced with a zeroed bean. Callers inside this class pass the field itself, so this
        // zeroing happens for them only when the field is null.
        if (licaiAssetsForApp == null) {
            licaiAssetForAppBean = new GetLiCaiAssetForAppBean();
            resetLicaiAssetForApp(licaiAssetForAppBean);
        }

        //我的资产图
        if (roundProgressBar != null) {
            roundProgressBar.setAssets(assetsBean, licaiAssetsBean);
            roundProgressBar.postInvalidate();
        }
        if (ziChanView != null) {
            // The same widgets are handed to ziChanView on every update, together with all three
            // beans.
            ziChanView.setAssetData(assetsBean, licaiAssetsBean, licaiAssetForAppBean);
            ziChanView.bindTextViews(stockValueTv, fundValueTv, fundValueLabel, profitLossLayout, chicangFundLayout, licaiLayout, accountBalanceTv,
                    stockCnyBalanceTv, stockAvailBalanceTv, chicangSumTv, chicangZhengduanTv, balanceContainer, financingLayout);

            ziChanView.invalidate();// 强制view重绘

        }

        // Text size depends on the digits of the raw string, while the text shows the formatted
        // value. For example, reflectFund "12345.67" has integer part "12345", and length 5 is
        // greater than 4, so 13sp is used instead of 17sp.
        setTextViewSize(licaiAssetsBean.reflectFund, licaiCnyBalanceTv, 4, 17, 13);
        setTextViewSize(licaiAssetsBean.availableFund, licaiAvailableBalanceTv, 4, 17, 13);

        licaiCnyBalanceTv.setText(decimalFormat.format2(StringUtil.toDouble(licaiAssetsBean.reflectFund)));//理财余额

        licaiAvailableBalanceTv.setText(decimalFormat.format2(StringUtil.toDouble(licaiAssetsBean.availableFund)));

        String htmlString = getResources().getString(R.string.user_balance_market_text);
        fundMarketValueText.setText(Html.fromHtml(htmlString));
        //基金自有资金：rmb的fund + xjb
        String finalResult = sumFormatted(assetsBean.results.rmb.fund, assetsBean.results.rmb.xjb);
        fundValueTv.setText(finalResult);
        // Tabs 0, 1 and 2 select the rmb, hk and us blocks; any other index leaves the
        // per-currency views as they were.
        int currentIndex = ziChanView.getmCurrentIndex();
        // Used only on tab 0. For example, stock "1000" + fund "200" + xjb "50" gives 1250, shown
        // as "1,250.00".
        double total = StringUtil.toDouble(assetsBean.results.rmb.stock)
                + StringUtil.toDouble(assetsBean.results.rmb.fund)
                + StringUtil.toDouble(assetsBean.results.rmb.xjb);

        //按当前币种tab显示
        if (currentIndex == 0) {
            double stock_StockBalance = StringUtil.toDouble(assetsBean.results.rmb.stockBalance); // 股票资金账户余额
            // Only the rmb tab adds the licai balanceFund to the account balance. For example,
            // stockBalance "1000" and balanceFund "500.5" give "1,500.50". The hk and us tabs show
            // stockBalance alone.
            double licai_balanceFund = StringUtil.toDouble(licaiAssetForAppBean.balanceFund); // 理财资金账户余额

            stockValueTv.setText(decimalFormat.format2(StringUtil
                    .toDouble(assetsBean.results.rmb.stock)));// 股票余额

            // The stock balance views use a 6-digit limit, so amounts with 7 or more integer
            // digits drop to 13sp.
            setTextViewSize(assetsBean.results.rmb.drawAvlCash, stockCnyBalanceTv, 6, 17, 13);
            setTextViewSize(assetsBean.results.rmb.availBalance, stockAvailBalanceTv, 6, 17, 13);
            stockCnyBalanceTv.setText(decimalFormat
                    .format2(StringUtil.toDouble(assetsBean.results.rmb.drawAvlCash)));// 股票可取
            stockAvailBalanceTv.setText(decimalFormat
                    .format2(StringUtil.toDouble(assetsBean.results.rmb.availBalance)));// 股票可用

            chicangSumTv.setText(decimalFormat.format2(total));// 持仓总资产
            accountBalanceTv.setText(decimalFormat.format2(stock_StockBalance + licai_balanceFund));// 账户余额

        } else if (currentIndex == 1) {
            double stock_StockBalance = StringUtil.toDouble(assetsBean.results.hk.stockBalance); // 股票资金账户余额

            stockValueTv.setText(decimalFormat.format2(StringUtil
                    .toDouble(assetsBean.results.hk.stock)));// 股票余额

            setTextViewSize(assetsBean.results.hk.drawAvlCash, stockCnyBalanceTv, 6, 17, 13);
            setTextViewSize(assetsBean.results.hk.availBalance, stockAvailBalanceTv, 6, 17, 13);

            stockCnyBalanceTv.setText(decimalFormat
                    .format2(StringUtil
                            .toDouble(assetsBean.results.hk.drawAvlCash)));// 股票可取
            stockAvailBalanceTv.setText(decimalFormat
                    .format2(StringUtil
                            .toDouble(assetsBean.results.hk.availBalance)));// 股票可用

            // On the hk and us tabs, the holding total is the stock value only, without fund or
            // xjb.
            chicangSumTv.setText(decimalFormat
                    .format2(StringUtil.toDouble(assetsBean.results.hk.stock)));// 持仓总资产
            accountBalanceTv.setText(decimalFormat.format2(stock_StockBalance));// 账户余额

        } else if (currentIndex == 2) {
            double stock_StockBalance = StringUtil.toDouble(assetsBean.results.us.stockBalance); // 股票资金账户余额

            stockValueTv.setText(decimalFormat.format2(StringUtil
                    .toDouble(assetsBean.results.us.stock)));// 股票余额

            setTextViewSize(assetsBean.results.us.drawAvlCash, stockCnyBalanceTv, 6, 17, 13);
            setTextViewSize(assetsBean.results.us.availBalance, stockAvailBalanceTv, 6, 17, 13);

            stockCnyBalanceTv.setText(decimalFormat
                    .format2(StringUtil
                            .toDouble(assetsBean.results.us.drawAvlCash)));// 股票可取
            stockAvailBalanceTv.setText(decimalFormat
                    .format2(StringUtil
                            .toDouble(assetsBean.results.us.availBalance)));// 股票可用

            chicangSumTv.setText(decimalFormat.format2(StringUtil.toDouble(assetsBean.results.us.stock)));// 持仓总资产
            accountBalanceTv.setText(decimalFormat.format2(stock_StockBalance));// 账户余额

        }
    }

    /**
     * 动态设置textsize大小 金额绝对值小于100万时为defaultSize, 否则为changeSize
     */
    public void setTextViewSize(double account, TextView textView,
                                int defaultSize, int changeSize) {
        // Compares the absolute value, so large losses shrink too. For example, -1,200,000 uses
        // changeSize and 999,999.99 uses defaultSize.
        if (Math.abs(account) < 1000000) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultSize);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, changeSize);
        }
    }

    /**
     * 动态设置textsize大小 整数部分不超过limitLength位时为defaultSize, 否则为changeSize
     */
    public void setTextViewSize(String account, TextView textView,
                                int limitLength, int defaultSize, int changeSize) {
        // An empty or null string leaves the size unchanged. The integer part is everything before
        // the first '.', including a minus sign or any grouping commas. For example, with a limit
        // of 4, "9999.99" gives length 4 and keeps defaultSize, while "-1234.5" gives "-1234",
        // length 5, and switches to changeSize.
        if (!TextUtils.isEmpty(account)) {
            String integer;
            int index = account.indexOf(".");
            if (index != -1) {
                integer = account.substring(0, index);
            } else {
                integer = account;
            }
            if (integer.length() <= limitLength) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultSize);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, changeSize);
            }
        }
    }

    /**
     * 判断是否开通了指定类型的账户
     */
    private boolean hasAccountType(String type) {
        // The cached JSON is parsed again on every call. No parsed result, null results, or an
        // empty account list all give false; otherwise the first account whose type matches
        // returns true.
        String str = PASApplication.getInstance2().getDataManager()
                .get(2, "_USER_userDetailInfo");
        UserDetailInfoResponseBean userDetailInfo = JSON.parseObject(str,
                UserDetailInfoResponseBean.class);
        if (userDetailInfo != null && userDetailInfo.results != null) {
            if (userDetailInfo.results.getAccounts() != null
                    && userDetailInfo.results.getAccounts().size() > 0) {
                ArrayList<UserDetailInfo.Account> accounts = userDetailInfo.results
                        .getAccounts();
                for (int i = 0; i < accounts.size(); i++) {
                    // Calling equals on the argument means accounts with a null type simply do not
                    // match.
                    if (type.equals(accounts.get(i).getAccountType())) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // intent starts empty, so getStringExtra("activity_title_key") returns null in the top-up,
        // withdrawal, bind-bank and auto-transfer branches; only the fund branch puts a title
        // before reading it back.
        super.onClick(v);
        Intent intent = new Intent();
        // The tab index picks the event name: no suffix for 0, "hkd" for 1, and "usd" for 2. Other
        // values send no event.
        int index = ziChanView.getmCurrentIndex();
        switch (v.getId()) {
            case R.id.pazq_user_balance_kaihu:// 开户
                // A cached home config whose Switch.openAccount is 0 opens the account app through
                // ShareHelper.openAccount; any other value opens the in-app page. A missing config
                // or switch also falls back to openAccount.
                String cache = PASApplication.getInstance2().getDataManager()
                        .get(2, "home_config");
                AppMainConfBean mainConfBean = JSON.parseObject(cache,
                        AppMainConfBean.class);
                if (mainConfBean != null && mainConfBean.Switch != null) {
                    if (mainConfBean.Switch.openAccount == 0) {
                        //直接跳转到开户app
                        ShareHelper.openAccount(this, "", "", "", "");
                    } else {
                        ShareHelper.openAccountPage(this);
                    }
                } else {
                    ShareHelper.openAccount(this, "", "", "", "");
                }
                if (index == 0) {
                    EventTracker.onEvent(UserBalanceActivity.this, "openaccountclick", "Myasset");
                } else if (index == 1){
                    EventTracker.onEvent(UserBalanceActivity.this, "openaccountclickhkd", "Myasset");
                } else if (index == 2){
                    EventTracker.onEvent(UserBalanceActivity.this, "openaccountclickusd", "Myasset");
                }
                break;
            case R.id.pazq_user_balance_chicang_zhengduan:// 持仓诊断
                PageNavigator.openUrl(this, UrlConstants.FeatureConstants.POSITION_DIAGNOSE, getResources().getString(R.string.user_balance_chicang_zhengduan));
                //对“持仓诊断”埋点
                EventTracker.onEvent(UserBalanceActivity.this, "positiondiagnosis", "Myasset");
                break;
            case R.id.pazq_user_balance_tv_user_chicang_stock:// 股票余额
                // Account types are checked again at tap time from the cache, so a bind made since
                // the screen opened is picked up.
                if (hasAccountType("00")) {
                    PageNavigator.openPage(UserBalanceActivity.this, "3-1-1:3", null);
                } else {
                    AccountUtil.toBindAccount(this);
                }
                if (index == 0) {
                    //对股票余额进行埋点
                    EventTracker.onEvent(UserBalanceActivity.this, "positionstock", "Myasset");
                } else if (index == 1){
                    EventTracker.onEvent(UserBalanceActivity.this, "positionstockhkd", "Myasset");
                } else if (index == 2){
                    EventTracker.onEvent(UserBalanceActivity.this, "positionstockusd", "Myasset");
                }
                break;
            case R.id.pazq_user_balance_balance_ques: // 显示计算方法的问号图标
                View balancedialgView = LayoutInflater.from(this)
                        .inflate(R.layout.my_balance_detail_dialog, null);
                TextView stockBalanceDetail = (TextView) balancedialgView
                        .findViewById(R.id.my_balance_detail_stock_balance_detail);
                TextView licaiBalanceDetail = (TextView) balancedialgView
                        .findViewById(R.id.my_balance_detail_licai_balance_detail);

                //股票资金账户余额参数
                String stock_StockBalance = "";
                String stock_availBalance = "";
                String stock_outstanding = "";
                String stock_trdFrozen = "";
                String stock_frozen = "";
                String stock_otdAvl = "";
                String stock_crAMT = "";
                String stock_drAMT = "";

                int currentIndex = ziChanView.getmCurrentIndex();
                if (currentIndex == 0) {
                    stock_StockBalance = decimalFormat.format2(
                            StringUtil.toDouble(assetsBean.results.rmb.stockBalance)); // 股票资金账户余额
                    stock_availBalance = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.rmb.availBalance)); // 人民币资金可用
                    stock_outstanding = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.rmb.outstanding)); // 人民币在途资金
                    stock_trdFrozen = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.rmb.trdFrozen)); // 人民币交易冻结
                    stock_frozen = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.rmb.frozen)); // 人民币异常冻结
                    stock_otdAvl = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.rmb.otdAvl)); // 人民币在途可用金额
                    stock_crAMT = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.rmb.crAMT)); // 人民币债权金额
                    stock_drAMT = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.rmb.drAMT)); // 人民币负载金额
                    // The licai explanation is shown only on the rmb tab, matching the account
                    // balance sum that adds balanceFund only there.
                    licaiBalanceDetail.setVisibility(View.VISIBLE);
                } else  if (currentIndex == 1){
                    stock_StockBalance = decimalFormat.format2(
                            StringUtil.toDouble(assetsBean.results.hk.stockBalance)); // 股票资金账户余额
                    stock_availBalance = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.hk.availBalance)); // 港币资金可用
                    stock_outstanding = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.hk.outstanding)); // 港币在途资金
                    stock_trdFrozen = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.hk.trdFrozen)); // 港币交易冻结
                    stock_frozen = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.hk.frozen)); // 港币异常冻结
                    stock_otdAvl = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.hk.otdAvl)); // 港币在途可用金额
                    stock_crAMT = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.hk.crAMT)); // 港币债权金额
                    stock_drAMT = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.hk.drAMT)); // 港币负载金额
                    licaiBalanceDetail.setVisibility(View.GONE);
                } else  if (currentIndex == 2) {
                    stock_StockBalance = decimalFormat.format2(
                            StringUtil.toDouble(assetsBean.results.us.stockBalance)); // 股票资金账户余额
                    stock_availBalance = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.us.availBalance)); // 美元资金可用
                    stock_outstanding = decimalFormat
                            .format2(StringUtil.toDouble(assetsBean.results.us.outstanding)); // 美元在途资金
                    stock_trdFrozen = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.us.trdFrozen)); // 美元交易冻结
                    stock_frozen = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.us.frozen)); // 美元异常冻结
                    stock_otdAvl = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.us.otdAvl)); // 美元在途可用金额
                    stock_crAMT = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.us.crAMT)); // 美元债权金额
                    stock_drAMT = decimalFormat.format2(StringUtil
                            .toDouble(assetsBean.results.us.drAMT)); // 美元负载金额
                    licaiBalanceDetail.setVisibility(View.GONE);
                }

                //理财资金账户余额参数
                String licai_balanceFund = decimalFormat.format2(StringUtil
                        .toDouble(licaiAssetForAppBean.balanceFund)); // 理财资金账户余额
                String licai_availableFund = decimalFormat.format2(StringUtil
                        .toDouble(licaiAssetForAppBean.availableFund)); // 资金可用
                String licai_redeemMoneyFund = decimalFormat.format2(StringUtil
                        .toDouble(licaiAssetForAppBean.redeemMoneyFund)); // 在途资金
                String licai_trdFrzFund = decimalFormat.format2(StringUtil
                        .toDouble(licaiAssetForAppBean.trdFrzFund)); // 交易冻结
                String licai_frozenFund = decimalFormat.format2(StringUtil
                        .toDouble(licaiAssetForAppBean.frozenFund)); // 异常冻结

                // The formula is display text only, rendered by Html.fromHtml with font colors and
                // bold: balance = available + in transit + trade frozen + abnormal frozen −
                // in-transit available + credit − debit. Nothing here checks that the parts add up
                // to the balance shown.
                String stockdetail = "<Data>" +
                        "<font color=\"#111111\"><b>股票资金账户余额(" + stock_StockBalance + ")</b></font>" +
                        "<font color=\"#333333\">=资金可用(" + stock_availBalance + ")+在途资金(" + stock_outstanding + ")+" +
                        "交易冻结(" + stock_trdFrozen + ")+异常冻结(" + stock_frozen + ")-在途可用金额(" + stock_otdAvl + ")" +
                        "+债权金额(" + stock_crAMT + ")-负载金额(" + stock_drAMT + ")</font>" +
                        "</Data>";
                stockBalanceDetail.setText(Html.fromHtml(stockdetail));
                String licaidetail = "<Data>" +
                        "<font color=\"#111111\"><b>理财账户余额(" + licai_balanceFund + ")</b></font>" +
                        "<font color=\"#333333\">=资金可用(" + licai_availableFund + ")+在途资金(" + licai_redeemMoneyFund + ")+" +
                        "交易冻结(" + licai_trdFrzFund + ")+异常冻结(" + licai_frozenFund + ")</font>" +
                        "</Data>";
                licaiBalanceDetail.setText(Html.fromHtml(licaidetail));
                DialogUtil.showDialog(UserBalanceActivity.this, null, balancedialgView,
                        "确定", null, null, null, false);
                if (index == 0) {
                    EventTracker.onEvent(UserBalanceActivity.this, "balancedescription", "Myasset");
                } else if (index == 1) {
                    EventTracker.onEvent(UserBalanceActivity.this, "balancedescriptionhkd", "Myasset");
                } else if (index == 2) {
                    EventTracker.onEvent(UserBalanceActivity.this, "balancedescriptionusd", "Myasset");
                }
                break;
            case R.id.pazq_user_balance_stock_ques:// 股票资金账户特殊说明
                View stockTipView = LayoutInflater.from(this).inflate(
                        R.layout.stock_tip, null);
                DialogUtil.showDialog(UserBalanceActivity.this, null, stockTipView, "确定",
                        null, null, null, false);
                EventTracker.onEvent(UserBalanceActivity.this, "stockaccountmark", "Myasset");
                break;
            case R.id.pazq_user_balance_zc_detail: // 资产详情
                PageNavigator.openUrl(UserBalanceActivity.this, UrlConstants.WebUrls.ASSET_DETAIL, getResources().getString(R.string.stock_asset_detail));
                EventTracker.onEvent(UserBalanceActivity.this, "financialassetdetail", "Myasset");
                break;
            case R.id.pazq_user_balance_top_up: //充值
                // The title passed here is null, because nothing put it into the fresh intent.
                PageNavigator.openUrl(this, UrlConstants.LicaiUrls.TOP_UP, intent.getStringExtra("activity_title_key"));
                //开通理财充值埋点
                EventTracker.onEvent(UserBalanceActivity.this, "financialrecharge", "Myasset");
                break;
            case R.id.pazq_user_balance_withdrawal: // 提现
                PageNavigator.openUrl(this, UrlConstants.LicaiUrls.WITHDRAWAL, intent.getStringExtra("activity_title_key"));
                //开通理财提现埋点
                EventTracker.onEvent(UserBalanceActivity.this, "financialwithdrawals", "Myasset");
                break;
            case R.id.pazq_user_balance_tv_user_chicang_fund:// 基金持仓
                // The title is put into the intent and read straight back, so this page opens with
                // "基金理财持仓" as its title.
                intent.putExtra("activity_title_key", "基金理财持仓");
                PageNavigator.openUrl(this, UrlConstants.LicaiUrls.FUND_POSITION, intent.getStringExtra("activity_title_key"));
                EventTracker.onEvent(UserBalanceActivity.this, "fundfinancial", "Myasset");
                break;
            case R.id.pazq_user_balance_bind_bank:// 绑定银行卡
                PageNavigator.openUrl(this, UrlConstants.LicaiUrls.BIND_BANK_CARD, intent.getStringExtra("activity_title_key"));
                EventTracker.onEvent(UserBalanceActivity.this, "financialbindbankcard", "Myasset");
                break;
            case R.id.pazq_user_balance_zichan_yizheng:// 资金划转
                //股票：4-1 入金
                //港股、美股：5-21-6 资金划转
                if (index == 0) {
                    PageNavigator.openPage(UserBalanceActivity.this, "4-1", intent);
                    EventTracker.onEvent(UserBalanceActivity.this, "transfermyasset", "Myasset");
                }else if (index == 1) {
                    PageNavigator.openPage(UserBalanceActivity.this, "5-21-6", intent);
                    EventTracker.onEvent(UserBalanceActivity.this, "transfermyassethkd", "Myasset");
                } else  if (index == 2) {
                    PageNavigator.openPage(UserBalanceActivity.this, "5-21-6", intent);
                    EventTracker.onEvent(UserBalanceActivity.this, "transfermyassetusd", "Myasset");
                }
                break;
            case R.id.pazq_user_balance_auto_trans_ninghuobao: // 一键转入凝活宝
                PageNavigator.openUrl(this, UrlConstants.LicaiUrls.AUTO_TRANSFER, intent.getStringExtra("activity_title_key"));
                //对“一键转入凝活宝”埋点
                EventTracker.onEvent(UserBalanceActivity.this, "balancetolhb", "Myasset");
                break;
            case R.id.pazq_user_balance_property_analyze: // 我的账户资产分析
                PageNavigator.openUrl(UserBalanceActivity.this, UrlConstants.WebUrls.PROPERTY_ANALYZE, getResources()
                        .getString(R.string.stock_history_profit));
                break;
            case R.id.pazq_user_balance_close_tip: // 关闭tip
                // Removing the flag keeps the tip hidden on later resumes, since onResume shows it
                // only when the flag equals "1".
                PASApplication.getInstance2().getDataManager()
                        .remove(2, "myAssstsTip");
                tipLayout.setVisibility(View.GONE);
                EventTracker.onEvent(UserBalanceActivity.this, "liquidationmessageclose", "Myasset");
                break;

        }
    }



    /**
     * 请求到网络数据
     */
    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        // A null response only dismisses loading. Each httpId below casts the response to the bean
        // type its branch expects.
        if (responseBean == null) {
            LoadingUtil.dismiss();
            return;
        }
        if (httpId == 3011) {
            //获取用户详细信息后进行用户账户展示的更新
            updateAccountViews(false);
        } else if (httpId == 3028) {
            TradeSsoResponseBean response = (TradeSsoResponseBean) responseBean;
            // Only responseCode "0" triggers the two licai requests, both using the session from
            // this reply; their answers come back as 3022 and 3017.
            if (response.responseCode.equals("0")) {
                AccountBusiness.requestLiCaiAssets(this, response.session);
                AccountBusiness.requestLiCaiAssetsForApp(this, true, response.session);
            }
        } else if (httpId == 3017) {
            GetLiCaiAssetForAppBean rep = (GetLiCaiAssetForAppBean) responseBean;
            // On "0", the bean replaces the field, is cached as JSON under
            // "_USER_licaiAssetsForApp" and is drawn; other codes leave the screen as it was.
            if (null != rep && "0".equals(rep.responseCode)) {
                licaiAssetForAppBean = rep;
                PASApplication.getInstance2().getDataManager()
                        .put(1, "_USER_licaiAssetsForApp", JSON.toJSONString(licaiAssetForAppBean));
                //理财资产更新通知页面显示
                updateAssetData(assetsBean, licaiAssetsBean, licaiAssetForAppBean);
            }

        } else if (httpId == 3022) {
            GetLiCaiAssetsResponseBean rep = (GetLiCaiAssetsResponseBean) responseBean;
            if (null != rep && "0".equals(rep.responseCode)) {
                licaiAssetsBean = rep;
                // Without a session, licaiAssetsBean has already been replaced, but it is neither
                // tagged with the fund account, cached nor redrawn until the next update.
                if (PASApplication.getInstance2().getAppConfig().getSession() != null) {
                    licaiAssetsBean.account = PASApplication.getInstance2().getAppConfig().getSession().getFundAccount();
                    PASApplication.getInstance2().getDataManager()
                            .put(1, "_USER_licaiAssets", JSON.toJSONString(licaiAssetsBean));
                    //理财资产更新通知页面显示
                    updateAssetData(assetsBean, licaiAssetsBean, licaiAssetForAppBean);
                }
            }

        } else if (httpId == 3079) {
            GetMyFinanceResponseBean getMyFinanceResponseBean = (GetMyFinanceResponseBean) responseBean;
            // On status 1 with a pledge block whose code is "0", the financing row and divider
            // appear, showing title1 + ":", the formatted pledgeNumber1 and pledgeDescribe. The
            // row then opens the financing URL on tap.
            if (getMyFinanceResponseBean.status == 1) {
                if (getMyFinanceResponseBean.results.pledge != null
                        && "0".equals(getMyFinanceResponseBean.results.pledge.responseCode)) {
                    lineContainer.setVisibility(View.VISIBLE);
                    financingLayout.setVisibility(View.VISIBLE);
                    String title = getMyFinanceResponseBean.results.pledge.title1 + ":";
                    financingSituationTv.setText(title);
                    financingSumTv.setText(decimalFormat.format2(StringUtil
                            .toDouble(getMyFinanceResponseBean.results.pledge.pledgeNumber1)));
                    financingDesTv.setText(getMyFinanceResponseBean.results.pledge.pledgeDescribe);
                    financingLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            PageNavigator.openUrl(UserBalanceActivity.this, UrlConstants.FeatureConstants.efinance, "券e融");
                            EventTracker.onEvent(UserBalanceActivity.this, "rongzirightoff", "Myasset");
                        }
                    });
                } else {
                    // Otherwise the row and divider are hidden now and again whenever ziChanView
                    // reports index 0; with no ziChanView, their visibility is left unchanged.
                    if (ziChanView != null) {
                        ziChanView.setOnRefreshViewListener(new PAUserZiChanView.OnRefreshViewListener() {
                            @Override
                            public void onIndexChanged(int i) {

                                if (financingLayout != null) {
                                    if (i == 0) {
                                        financingLayout.setVisibility(View.GONE);
                                        lineContainer.setVisibility(View.GONE);
                                    }

                                }
                            }
                        });
                        financingLayout.setVisibility(View.GONE);
                        lineContainer.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Every remaining id dismisses loading before it is handled.
            LoadingUtil.dismiss();
            //账户展示剩余信息
            if (httpId == 3073) {
                myAccountResponse = (GetMyAccountResponseBean) responseBean;

                // accountLoaded becomes true only on status 1. A pending tap still opens the panel
                // after a failed reply, and showRemainAccounts then adds rows only when hasAccount
                // is 1.
                if (myAccountResponse != null && myAccountResponse.status == 1) {
                    LoadingUtil.dismiss();
                    accountLoaded = true;
                }

                if (pendingAccountClick) {
                    //展示账户详情
                    showRemainAccounts();
                    // The flag is cleared after opening, so a later 3073 reply without a new tap
                    // does not open the panel again.
                    pendingAccountClick = false;
                }
            } else {
                // Every other id is read as a PAResponseBaseBean; only 3021 with status 1 is acted
                // on here.
                PAResponseBaseBean response = (PAResponseBaseBean) responseBean;
                if (response.status == 1) {
                    switch (httpId) {
                        case 3021:
                            assetsBean = (GetMyAssetsResponseBean) responseBean;
                            // With no session, the assets bean is replaced but neither drawn nor
                            // cached; the next updateAssetData call draws it.
                            if (PASApplication.getInstance2().getAppConfig().getSession() != null) {
                                assetsBean.account = PASApplication.getInstance2().getAppConfig().getSession().getFundAccount();
                                updateAssetData(assetsBean, licaiAssetsBean, licaiAssetForAppBean);
                                PASApplication.getInstance2().getDataManager()
                                        .put(1, "_USER_myAssets", JSON.toJSONString(assetsBean));
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * 展开账户数目
     */
    private void showRemainAccounts() {
        // With hasAccount 1 and a non-empty list, one row per account is added, capped at five.
        // For example, seven accounts give subList(0, 5), so five rows. Each row shows the masked
        // account with "(主)" or "(子)", its available balance and its withdrawable cash. An empty
        // list adds a single row that opens page "4-2".
        if (myAccountResponse.hasAccount == 1) {
            List<GetMyAccountResponseBean.ResultBean> list = myAccountResponse.result;
            if (list.size() > 0) {//最多显示5个账户
                List<GetMyAccountResponseBean.ResultBean> data;
                if (list.size() > 5) {
                    data = list.subList(0, 5);
                } else {
                    data = list;
                }
                for (int i = 0, size = data.size(); i < size; i++) {
                    View view = View.inflate(this, R.layout.zichan_balance_detail_item, null);
                    // Rows are appended to whatever remainContainer already holds; onPause
                    // removing all views is what keeps the next opening from duplicating them.
                    remainContainer.addView(view);
                    TextView account = (TextView) view.findViewById(R.id.zichan_balance_detail_item_remain_account);
                    String accountText;
                    if (data.get(i).ismain) {
                        accountText = ShareHelper.maskAccount(data.get(i).account) + "(主)";
                    } else {
                        accountText = ShareHelper.maskAccount(data.get(i).account) + "(子)";
                    }
                    account.setText(accountText);

                    TextView canUse1 = (TextView) view
                            .findViewById(R.id.zichan_balance_detail_item_canuse);
                    canUse1.setText(decimalFormat.format2(StringUtil.toDouble(data.get(i).availBalance)));

                    TextView canUse2 = (TextView) view
                            .findViewById(R.id.zichan_balance_detail_item_canget);
                    canUse2.setText(decimalFormat.format2(StringUtil.toDouble(data.get(i).drawAvlCash)));
                }
            } else if (list.size() == 0) {//没有账户时显示绑卡入口
                View view = View.inflate(this,
                        R.layout.zichan_balance_detail_nocard_item, null);
                remainContainer.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        PageNavigator.openPage(UserBalanceActivity.this, "4-2", null);
                        EventTracker.onEvent(UserBalanceActivity.this, "immediatebinding", "Myasset");
                    }
                });

            }
        }

        // The container must be visible before measuring. measure(0, 0) passes UNSPECIFIED specs,
        // giving each view's natural height. For example, rows at 300px plus a header at 120px
        // make expandedHeight 420, and the panel then slides from padding -420 to 0.
        llContainer.setVisibility(View.VISIBLE);
        remainContainer.measure(0, 0);
        expandedHeight = remainContainer.getMeasuredHeight(); //remainContainer的内容高度
        // llContainer must have at least one child, the header above the rows, or the next line
        // fails.
        View view = llContainer.getChildAt(0); //剩余账户上面的内容部分
        view.measure(0, 0);
        expandedHeight += view.getMeasuredHeight();

        toggleDetailPanel();
    }

    /**
     * 展开、收起账户的详细信息
     */
    private void toggleDetailPanel() {
        // The panel slides by animating llContainer's top padding between -expandedHeight, hidden
        // above, and 0 over 400 ms. Opening runs -420 to 0 and closing runs 0 to -420 for the
        // example above. Taps arriving while the arrow is rotating are ignored.
        if (!animating) {
            ValueAnimator va;
            if (detailExpanded) {
                va = ValueAnimator.ofInt(0, -expandedHeight);
            } else {
                va = ValueAnimator.ofInt(-expandedHeight, 0);
            }
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The animated value comes back boxed, so it is turned into an int by way of
                    // its string form.
                    int animatedValue = Integer.parseInt(String.valueOf(valueAnimator.getAnimatedValue()));
                    llContainer.setPadding(llContainer.getPaddingLeft(),
                            animatedValue, llContainer.getPaddingRight(),
                            llContainer.getPaddingBottom());
                    // Every frame asks the scroll view to move down 1000px, so the growing panel
                    // stays in view; the scroll stops at the bottom edge.
                    scrollView.smoothScrollBy(0, 1000);
                }
            });
            va.setDuration(400);
            va.start();
            //toggle按钮状态
            detailExpanded = !detailExpanded;
            // rotationBy is relative, so the arrow points the right way only while every flip of
            // detailExpanded is paired with one 180-degree turn; onPause keeps that pairing.
            ViewCompat.animate(zichanDetailArrow).rotationBy(180).setListener(new ExpandAnimationListener()).setDuration(400).start();
            myLineLayout.setVisibility(detailExpanded ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes the panel: the account data and rows are dropped, the
        // container is hidden, the divider is restored, and an open arrow is turned back. The top
        // padding is left as it is, because the next opening animates from -expandedHeight anyway.
        animating = false;
        myAccountResponse = null;
        remainContainer.removeAllViews();
        llContainer.setVisibility(View.GONE);
        myLineLayout.setVisibility(View.VISIBLE);
        if (detailExpanded) {
            ViewCompat.animate(zichanDetailArrow).rotationBy(180)
                    .setListener(new ExpandAnimationListener()).setDuration(400).start();
            detailExpanded = !detailExpanded;
        }
        detailExpanded = false;
    }

    /**
     * Only function id 403 with a body is handled. The totals reset to zero and the table is
     * parsed on the calling thread; the summing and display run on the UI thread.
     */
    @Override
    public void onNetworkEvent(NetworkEvent event) {
        NetworkEvent iNetworkEvent = event;
        int funcID = iNetworkEvent.getFunctionId();
        byte[] data = iNetworkEvent.getMessageBody();

        if (data != null) {
            if (403 == funcID) {
                incomeTotal = 0;
                currIncomeTotal = 0;
                netTable = new TradeQueryResult(data);
                netTable.setFunctionId(funcID);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (netTable != null && netTable.getRowCount() > 0) {
                            String temp;
                            String exchType;
                            // Rows with an empty value, or whose exchange_type is A, D or H in
                            // either case, are skipped; all others are added as floats. For
                            // example, rows (curr 10.5, type "X") and (curr 3, type "A") give
                            // currIncomeTotal 10.5, shown as "10.50".
                            for (int row = 0; row < netTable.getRowCount(); row++) {
                                netTable.setIndex(row);
                                temp = netTable.getInfoByParam("curr_income_balance");
                                exchType = netTable.getInfoByParam("exchange_type");
                                if (!StringUtil.isEmpty(temp) && !"A".equalsIgnoreCase(exchType)
                                        && !"D".equalsIgnoreCase(exchType) && !"H".equalsIgnoreCase(exchType)) {
                                    currIncomeTotal += StringUtil.toFloat(temp);
                                }

                                temp = netTable.getInfoByParam("income_balance");
                                if (!StringUtil.isEmpty(temp) && !"A".equalsIgnoreCase(exchType)
                                        && !"D".equalsIgnoreCase(exchType) && !"H".equalsIgnoreCase(exchType)) {
                                    incomeTotal += StringUtil.toFloat(temp);
                                }
                            }
                            // Both totals are formatted with two decimals and parsed back inside
                            // setProfitLossTv; the views are written only when ziChanView exists.
                            if (ziChanView != null) {
                                setProfitLossTv(String.format("%.2f", currIncomeTotal), profitLossTv);
                                setProfitLossTv(String.format("%.2f", incomeTotal), profitLossSumTv);
                            }
                        } else if (netTable != null && netTable.getRowCount() == 0) {
                            if (ziChanView != null) {
                                setProfitLossTv(String.format("%.2f", currIncomeTotal), profitLossTv);
                                setProfitLossTv(String.format("%.2f", incomeTotal), profitLossSumTv);
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * 盈亏的处理
     */
    public void setProfitLossTv(String string, TextView profiltTv) {
        // The text size is 17sp, dropping to 14sp when the absolute value reaches 1,000,000.
        // Positive values use color c_e2233e and negative values c_008c23, both formatted by
        // ShareHelper.formatSignedAmount. Zero uses c_111111 with the literal text "0.00".
        double temp = StringUtil.toFloat(string);
        setTextViewSize(temp, profiltTv, 17, 14);
        if (temp > 0) {
            profiltTv.setTextColor(getResources().getColor(
                    R.color.c_e2233e));
            profiltTv.setText(ShareHelper.formatSignedAmount(temp));
        } else if (temp < 0) {
            profiltTv.setTextColor(getResources().getColor(
                    R.color.c_008c23));
            profiltTv.setText(ShareHelper.formatSignedAmount(temp));
        } else if (temp == 0) {
            profiltTv.setTextColor(getResources().getColor(
                    R.color.c_111111));
            profiltTv.setText("0.00");
        }
    }

    @Override
    public boolean onError(NetworkEvent event) {
        return false;
    }


    /**
     * 格式化展示基金账户里的金额  添加千位符
     */
    private String sumFormatted(String para1, String para2) {
        // Each input is first rounded to four decimals using US symbols, with a dot and no
        // grouping, so Double.valueOf can read it back in any locale. Empty or unparsable input
        // becomes "0". The sum goes through StringUtil.add and is formatted with grouping and two
        // decimals in the default locale. For example, "1234.5" and "0.25" become "1234.5000" and
        // "0.2500", then 1234.75 and "1,234.75" under a US-style locale.
        DecimalFormat formatter = new DecimalFormat("##0.0000", new DecimalFormatSymbols(Locale.US));
        if (StringUtil.isEmpty(para1)) {
            para1 = "0";
        }
        if (StringUtil.isEmpty(para2)) {
            para2 = "0";
        }

        try {
            para1 = formatter.format(Double.valueOf(para1));
        } catch (Exception e) {
            para1 = "0";
            e.printStackTrace();
        }
        try {
            para2 = formatter.format(Double.valueOf(para2));
        } catch (Exception e) {
            para2 = "0";
            e.printStackTrace();
        }

        Double result = null;
        try {
            result = StringUtil.add(Double.valueOf(para1), Double.valueOf(para2));
        } catch (Exception e) {
            result = 0.0;
            e.printStackTrace();
        }

        return new DecimalFormat("###,##0.00").format(result);
    }

    /**
     * Uses the arrow rotation as the busy signal for toggleDetailPanel, raising animating when a
     * rotation starts and lowering it when one ends; a cancelled rotation leaves the flag
     * unchanged.
     */
    class ExpandAnimationListener implements ViewPropertyAnimatorListener {
        @Override
        public void onAnimationStart(View view) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(View view) {
            animating = false;
        }

        @Override
        public void onAnimationCancel(View view) {

        }
    }

}
