/*
 * Shows the credit (margin) account summary (total asset, total debt, collateral rate and net
 * available margin) and routes taps to other trade pages by page code. Each onStart calls
 * queryCreditAssets, which sends three requests that all reply to networkHandler. That handler
 * fills the summary views from replies with function id 405 or 705, using only rows whose currency
 * code is 0. The views are bound in onWellebexCreate. The title bar is set up in
 * hasCustomTitleBar, and onResume puts the fund account of the current session in the child title.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.margin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.comm.packet.trade.query.AssetBalancePacket;
import com.wellebex.sdk.comm.packet.trade.query.MarginAssetPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 信用交易首页
 */

public class PAMarginTradeActivity extends TradeAbstractActivity implements View.OnClickListener {
    /**
     * Latest parsed replies, replaced on each 405 or 705 reply; rows are read by moving the
     * packet's index.
     */
    private AssetBalancePacket balancePacket;
    private MarginAssetPacket assetPacket;

    // 总资产
    private double totalAssetAmount;
    /**
     * Reset to 0 with the other figures in queryCreditAssets.
     */
    private double marketValue;
    // 维持担保比例
    private double collateralRate;

    /**
     * Bound in bindViews, which runs from onWellebexCreate; reply handlers write to these, so
     * a reply arriving before the layout is set would hit null views.
     */
    private TextView tvTotalAsset;
    //总负债
    private TextView tvTotalDebt;
    //维持担保比例
    private TextView tvCollateralRate;
    //净可用保证金
    private TextView tvAvailCollateral;

    //立即还款
    private TextView tvMarginPayback;
    //银证转账
    private TextView tvBankTransfer;
    //更多金融服务
    private TextView tvMoreService;

    /**
     * Layout must be set before bindViews, since findViewById searches the content view.
     */
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.pazq_margin_trade_home_activity);
        bindViews();
    }

    /**
     * Refreshes the figures each time the page becomes visible again, not only on first creation.
     */
    @Override
    protected void onStart() {
        super.onStart();
        queryCreditAssets();
    }

    /**
     * Binds the summary and action views and registers this activity as their click listener.
     */
    private void bindViews() {
        tvTotalAsset = (TextView) findViewById(R.id.tv_total_asset);
        tvTotalDebt = (TextView) findViewById(R.id.tv_total_debt);
        tvCollateralRate = (TextView) findViewById(R.id.tv_collateral_rate);
        tvAvailCollateral = (TextView) findViewById(R.id.tv_avail_collateral);

        tvMarginPayback = (TextView) findViewById(R.id.tv_margin_payback);
        tvBankTransfer = (TextView) findViewById(R.id.tv_bank_transfer);
        tvMoreService = (TextView) findViewById(R.id.tv_more_service);

        tvMarginPayback.setOnClickListener(this);
        tvBankTransfer.setOnClickListener(this);
        tvMoreService.setOnClickListener(this);
    }

    /**
     * 查询信用账户资产
     */
    private void queryCreditAssets() {
        // With no current session nothing is sent and the figures keep whatever they last showed.
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (session != null) {
            // Cached figures are cleared before the new replies arrive, so a reply that lacks a
            // field leaves 0 rather than the previous account's value; the TextViews themselves
            // are not cleared.
            collateralRate = 0;
            totalAssetAmount = 0;
            marketValue = 0;
            TradeRequestSender.sendBalanceQuery(networkHandler);
            TradeRequestSender.sendAssetQuery(0, networkHandler);

            // A generic query with the numeric ids 112 and 705 and money_type 0, sent with request
            // type "03"; its reply comes back to the same handler.
            TradeQueryResult tradeQueryResult = new TradeQueryResult(112, 705);
            tradeQueryResult.setInfoByParam("money_type", "0");
            TradeRequestSender.sendRequestWithType(tradeQueryResult, networkHandler, "03");
        }
    }

    /**
     * Installs the custom title layout and binds its widgets; the text comes from the "title"
     * intent extra when present, otherwise from getCustomeTitle with surrounding spaces trimmed.
     * Returns true in every case.
     */
    @Override
    protected boolean hasCustomTitleBar() {
        int titleLayoutId = R.layout.pazq_margin_home_title;
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titleLayoutId);
        titleWidget = (RelativeLayout) findViewById(R.id.screen);
        titleText = (TextView) findViewById(R.id.title_text);
        childTitleText = (TextView) findViewById(R.id.title_child);
        homeButton = (ImageButton) findViewById(R.id.home_button);
        if (homeButton != null) {
            homeButton.setOnClickListener(getTitleClickListener());
        }
        String title = getIntent().getStringExtra("title");
        if (titleText != null) {
            if (title != null) {
                titleText.setText(title);
            } else {
                titleText.setText(getCustomeTitle().toString().trim());
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Session curr = PASApplication.getInstance2().getDataStore().getCurrentSession();
        // The child title is rewritten on every resume, so switching sessions elsewhere is
        // reflected when the user comes back.
        if (curr != null && childTitleText != null) {
            childTitleText.setText(curr.getFundAccount());
        }
    }

    /**
     * Falls back to the margin_account string when there is no stock data manager or it has no
     * title for this activity's id.
     */
    @Override
    public CharSequence getCustomeTitle() {
        CharSequence title = "";
        if (PASApplication.getInstance2().getStockDataManager() == null) {
            return getResources().getString(R.string.margin_account);
        }
        title = PASApplication.getInstance2().getStockDataManager().getTitle(getActivityId());
        if (title == null) {
            title = getResources().getString(R.string.margin_account);
        }
        return title;
    }

    /**
     * Each case opens a page by its page code with a fresh Intent, sometimes carrying an "index"
     * extra, and most cases also log an event under the "lrtrade" category.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.tv_collateral_buy:
                PageNavigator.openPage(PAMarginTradeActivity.this, "1-21-9-1-1", intent);
                EventTracker.onEvent(PAMarginTradeActivity.this, "buy", "lrtrade");
                break;
            case R.id.tv_collateral_sell:
                PageNavigator.openPage(PAMarginTradeActivity.this, "1-21-9-1-2", intent);
                EventTracker.onEvent(PAMarginTradeActivity.this, "sell", "lrtrade");
                break;
            case R.id.tv_withdraw:
                intent.putExtra("index", 2);
                PageNavigator.openPage(PAMarginTradeActivity.this, "1-21-9-1-5", intent);
                EventTracker.onEvent(PAMarginTradeActivity.this, "cancel", "lrtrade");
                break;
            case R.id.tv_hold:
                intent.putExtra("index", 3);
                PageNavigator.openPage(PAMarginTradeActivity.this, "1-21-9-1-7", intent);
                EventTracker.onEvent(PAMarginTradeActivity.this, "position", "lrtrade");
                break;
            case R.id.tv_financing_buy:
                intent.putExtra("index", 0);
                PageNavigator.openPage(PAMarginTradeActivity.this, "1-21-9-2", intent);
                EventTracker.onEvent(PAMarginTradeActivity.this, "financingbuy", "lrtrade");
                break;
            case R.id.tv_shortsell:
                intent.putExtra("index", 0);
                PageNavigator.openPage(PAMarginTradeActivity.this, "1-21-9-3", intent);
                EventTracker.onEvent(PAMarginTradeActivity.this, "shortsell", "lrtrade");
                break;
            case R.id.tv_balance_info:
                intent.putExtra("index", 0);
                PageNavigator.openPage(PAMarginTradeActivity.this, "1-21-9-8", intent);
                EventTracker.onEvent(PAMarginTradeActivity.this, "balancesheet", "lrtrade");
                break;
            case R.id.tv_search:
                intent.putExtra("index", 4);
                PageNavigator.openPage(PAMarginTradeActivity.this, "1-21-9-7", intent);
                EventTracker.onEvent(PAMarginTradeActivity.this, "query", "lrtrade");
                break;
            case R.id.margin_newstock_center:
                PageNavigator.openPage(PAMarginTradeActivity.this, "2-10-1",
                        intent);
                break;
            //直接还款
            case R.id.tv_margin_payback:
                PageNavigator.openPage(PAMarginTradeActivity.this, "1-21-9-7-2");
                EventTracker.onEvent(PAMarginTradeActivity.this, "repayment", "lrtrade");
                break;
            //提交归还
            case R.id.tv_collateral_submit_back:
                intent.putExtra("index", 0);
                PageNavigator.openPage(PAMarginTradeActivity.this, "1-21-9-4", intent);
                EventTracker.onEvent(PAMarginTradeActivity.this, "transfer", "lrtrade");
                break;
            //风险提示
            case R.id.tv_risk_warning:
                // Opens the risk warning URL constant with a fixed page title instead of a page
                // code.
                PageNavigator.openUrl(PAMarginTradeActivity.this, AppConstants.UrlConstants.RISK_WARNING_URL, "风险提示");
                break;
            //银证转账
            case R.id.tv_bank_transfer:
                PageNavigator.openPage(PAMarginTradeActivity.this, "1-21-6");
                EventTracker.onEvent(PAMarginTradeActivity.this, "bank", "lrtrade");
                break;
            //更多金融服务
            case R.id.tv_more_service:
                PageNavigator.openPage(PAMarginTradeActivity.this, "1-21-9-7-1");
                EventTracker.onEvent(PAMarginTradeActivity.this, "moreservice", "lrtrade");
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the message handler, so view updates happen where the message is delivered; replies
     * without a body are ignored.
     */
    private HsMessageHandler networkHandler = new HsMessageHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            NetworkEvent iNetworkEvent = (NetworkEvent) msg.obj;
            int funcID = iNetworkEvent.getFunctionId();
            byte[] res = iNetworkEvent.getMessageBody();

            if (res != null) {
                // Function id 405: total asset comes from the row whose numeric money_type is 0; a
                // non-numeric money_type skips the row.
                if (405 == funcID) {
                    balancePacket = new AssetBalancePacket(res);
                    int rows = balancePacket.getRowCount();
                    for (int i = 0; i < rows; i++) {
                        try {
                            balancePacket.setIndex(i);
                            if (StringUtils.isNumeric(balancePacket.getInfoByParam("money_type"))) {
                                int currency = Integer.parseInt(balancePacket.getInfoByParam("money_type"));
                                //总资产
                                if (currency == 0) {
                                    // Empty values are skipped so the last shown total is kept;
                                    // the text is shown as received, and the same string is parsed
                                    // into totalAssetAmount.
                                    if (!StringUtils.isEmptyValue(balancePacket.getTotalAsset())) {
                                        tvTotalAsset.setText(balancePacket.getTotalAsset());
                                        totalAssetAmount = StringUtils.toDouble(balancePacket.getTotalAsset());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (705 == funcID) {
                    assetPacket = new MarginAssetPacket(res);
                    int rows = assetPacket.getRowCount();
                    for (int i = 0; i < rows; i++) {
                        try {
                            assetPacket.setIndex(i);
                            int currency = StringUtils.getMoneyTypeCode(assetPacket.getInfoByParam("money_name"));
                            if (currency == 0) {
                                //维持担保比例
                                if (!StringUtils.isEmptyValue(assetPacket.getInfoByParam("assure_rate"))) {
                                    collateralRate = StringUtils.toDouble(assetPacket.getInfoByParam("assure_rate"));
                                    // Shows the parsed double, not the raw string, so "150" is
                                    // displayed as "150.0" and "150.50" as "150.5".
                                    tvCollateralRate.setText("" + collateralRate);
                                }
                                //净可用保证金
                                if (!StringUtils.isEmptyValue(assetPacket.getAvailableMargin())) {
                                    tvAvailCollateral.setText(assetPacket.getAvailableMargin());
                                }
                                //总负债
                                if (!StringUtils.isEmptyValue(assetPacket.getInfoByParam("total_debit"))) {
                                    tvTotalDebt.setText(assetPacket.getInfoByParam("total_debit"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void errorResult() {

        }

    };
}
