/*
 * Fund subscription screen: the user enters a fund code and an amount, confirms a summary dialog,
 * and the order goes out as a trade request. doTrade works through FundTradeHelper's risk
 * callback; with the risk-check config on, a server risk check runs first and riskCheckHandler
 * submits with the returned flag, otherwise the order is sent at once with an empty flag. All
 * network replies arrive in onHandlerMessage, which fills fund details, reports the order result,
 * refreshes available funds and handles a registration reply.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.business.packet.trade.cash.CashProductRegPacket;
import com.wellebex.sdk.common.packet.biz.trade.fund.FundInfoQuery;
import com.wellebex.sdk.common.packet.biz.trade.fund.FundSubscribeEXPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

@SuppressLint("HandlerLeak")
public class FundShengouActivity extends AbstractFundActivity {
    /**
     * Subscription amount typed by the user; cleared by clearInputs and after a successful order.
     */
    private EditText balanceEdit;
    /**
     * Shows the enable_balance value from the capital query reply.
     */
    private TextView availableFundsView;

    @Override
    protected void clearInputs() {
        super.clearInputs();
        balanceEdit.setText("");
    }

    @Override
    public void onWellebexCreate(Bundle bundle) {
        // Reuses the rengou layout and relabels its price field as the subscription amount.
        setContentView(R.layout.trade_fund_rengou_activity);
        ((TextView) findViewById(R.id.fund_price_label)).setText(R.string.shengoubalance_label);
        balanceEdit = (EditText) findViewById(R.id.balance);
        availableFundsView = (TextView) findViewById(R.id.keyongzijin);
        // Set before super.onWellebexCreate so the parent sees this type during its setup.
        tradeType = 2;
        // Receives the risk check result; the flag is read from the message data under
        // corp_valid_flag, is null if that key is absent, and is passed to submitSubscription as
        // is.
        riskCheckHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showProgressDialog();
                String aRiskFlag = (String) msg.getData().get("corp_valid_flag");
                submitSubscription(aRiskFlag);
            }
        };
        // Must come after the views are bound and riskCheckHandler is set, and before the keyboard setup,
        // which uses fundCodeInput.
        super.onWellebexCreate(bundle);
        checkEtcContractSign();
    }

    /**
     * Binds one soft keyboard to the amount and fund code fields and lets it scroll the given
     * ScrollView; it uses fundCodeInput, so it runs after the parent's setup.
     */
    private void checkEtcContractSign() {
        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
        secondSoftKeyBoard.setScrollView(sv);
        secondSoftKeyBoard.bindEditText(balanceEdit);
        secondSoftKeyBoard.bindEditText(fundCodeInput);
    }

    @Override
    public int getWarningDialogTitle() {
        return R.string.ft_shengou;
    }

    @Override
    public CharSequence getCustomeTitle() {
        return getResources().getText(R.string.ft_shengou);
    }

    @Override
    protected boolean hasCustomTitleBar() {
        // Hides the parent's pop button when it exists and always reports a custom title bar.
        super.hasCustomTitleBar();
        if (popButton != null) {
            popButton.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    protected void onOkClick(View v) {
        switch (v.getId()) {
            case R.id.fund_ok_button:
                // 基金信息合法性验证:
                String fundcode = fundCodeInput.getText().toString();
                // Checks run in order and stop at the first failure: code, then amount, then
                // amount format.
                if (fundcode.length() == 0) {
                    showToast(R.string.codeisnull);
                    return;
                }
                String balance = balanceEdit.getText().toString();
                if (balance.length() == 0) {
                    showToast(R.string.balanceisnull);
                    return;
                }
                // Every part split on '.' must be numeric, so "12.5" passes. At most one dot is
                // allowed and some digits are required. Trailing dots are dropped by split, so
                // "12." passes too.
                String[] strings = balance.split("\\.");
                // Two or more dots are rejected here, e.g. "1.2.3" fails while "12.50" splits into
                // "12" and "50" and goes on to the numeric check.
                if (strings.length == 0 || balance.indexOf('.') != balance.lastIndexOf('.')) {
                    showToast("申购金额错误");
                    return;
                }
                for (int i = 0; i < strings.length; i++) {
                    boolean isNum = StringUtils.isNumeric(strings[i]);
                    if (!isNum) {
                        showToast("申购金额错误");
                        return;
                    }
                }
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append("基金名称：");
                sBuilder.append(fundNameView.getText());
                sBuilder.append("\n");
                sBuilder.append("基金代码：");
                sBuilder.append(fundcode);
                sBuilder.append("\n");
                sBuilder.append("申购金额：");
                sBuilder.append(balance);
                sBuilder.append("\n");
                sBuilder.append("基金净值：");
                sBuilder.append(fundNavView.getText());
                sBuilder.append("\n");
                // Same config switch as isFundRiskCheckEnabled; when on, both the fund's and the client's
                // risk levels are shown for confirmation.
                if(PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-21-5-13")){
                    sBuilder.append("基金风险等级：");
                    sBuilder.append(riskLevelName);
                    sBuilder.append("\n");
                    sBuilder.append("客户风险等级：");
                    sBuilder.append(FundAccountHelper.getClientRiskLevel());
                    sBuilder.append("\n");
                }

                // The summary is kept in the inherited field and dialog 3 is opened; nothing is
                // sent from this method.
                WaringDialogMessage = sBuilder.toString();
                showDialog(3);
                break;
        }
    }

    @Override
    protected void doTrade() {
        //申购
        if(fundTradeHelper == null){
            // The helper is built once with this callback; later calls reuse it and run checkRisk
            // on the current fundPacket.
            fundTradeHelper = new FundTradeHelper(this, new FundTradeHelper.RiskCheckCallback() {
                @Override
                public void onRiskChecked() {
                    if(isFundRiskCheckEnabled()){
                        // With the config on, the server-side risk check runs first, and
                        // submission then happens through riskCheckHandler with the returned flag.
                        // Otherwise the order is sent straight away with an empty flag.
                        accountHelper.requestRiskCheck(fundCodeInput.getText().toString(), fundCompany, "20");
                    }else {
                        // 提交基金申购的数据请求
                        submitSubscription("");
                    }
                }
            }, fundPacket);
        }else{
            fundTradeHelper.checkRisk(fundPacket);
        }
    }

    protected void submitSubscription(String mRiskFlag) {
        // 提交基金申购的数据请求
        showProgressDialog();

        String bonus = null;
        // The dividend choice is sent only when isDividendChoiceShown is true; otherwise it stays null.
        if (isDividendChoiceShown()) {
            bonus = getBonusType();
        }
        // An ofundType of "m", in any case, uses subscribeMFund, which takes only code, company
        // and amount, so the charge type, risk flag, dividend choice and risk level are not sent.
        if (!TextUtils.isEmpty(ofundType) && ofundType.equalsIgnoreCase("m")) {
            TradeRequestSender.subscribeMFund(fundCodeInput.getText().toString(), fundCompany, balanceEdit.getText().toString(), messageHandler);
        } else {
            TradeRequestSender.subscribeFund(fundCodeInput.getText().toString(), fundCompany, balanceEdit.getText().toString(), chargeType, mRiskFlag, bonus, riskLevel, messageHandler);
        }
    }

    @Override
    protected boolean isFundRiskCheckEnabled() {
        return PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-21-5-13");
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        if (msg.obj instanceof NetworkEvent) {
            // Every network reply closes the progress dialog, successful or not; messages that are
            // not a NetworkEvent are ignored.
            dismissProgressDialog();
            NetworkEvent event = (NetworkEvent) msg.obj;
            byte[] data = event.getMessageBody();
            if (RequestSender.isSuccess(event)) {
                switch (event.getFunctionId()) {
                    case 7413:
                        // A successful query with no body means no such fund; otherwise the parsed
                        // rows go to onFundInfoLoaded.
                        if (data == null) {
                            showToast(R.string.nullsuchfund);
                        } else {
                            FundInfoQuery aTradeQuery = new FundInfoQuery(data);
                            onFundInfoLoaded(aTradeQuery);
                        }
                        break;
                    case 7402:
                        FundSubscribeEXPacket fundSubscribeEXPacket = new FundSubscribeEXPacket(data);
                        String errorNo = fundSubscribeEXPacket.getErrorNo();
                        String outStr = null;
                        // An error number of "0" or an empty one counts as success, which clears
                        // the form, refocuses the code field and requeries capital; any other
                        // number shows the server's error text in the same dialog.
                        if (!"0".equals(errorNo) && !StringUtils.isEmpty((CharSequence) errorNo)) {
                            outStr = fundSubscribeEXPacket.getErrorInfo();
                        } else {
                            outStr = "基金申购已提交！";
                            balanceEdit.setText("");
                            fundCodeInput.setText("");
                            fundNameView.setText("");
                            fundNavView.setText("");
                            fundCodeInput.requestFocus();
                            // 基金申购提交成功后重新查询资金信息
                            TradeRequestSender.queryCapital(0, messageHandler);
                        }
                        // The result dialog has only a dismiss button and reuses the subscription
                        // title string.
                        new AlertDialog.Builder(this).setTitle(R.string.ft_shengou).setNegativeButton("确定", null).setIcon(android.R.drawable.ic_menu_agenda).setMessage(outStr).show();
                        break;
                    case 405:
                        TradeQueryResult tradeQuery = new TradeQueryResult(data);
                        if (tradeQuery != null && tradeQuery.getAnsDataObj() != null) {
                            // Only the first row of the capital reply is read.
                            tradeQuery.setIndex(0);
                            String money = tradeQuery.getInfoByParam("enable_balance");
                            availableFundsView.setText(money);
                        }
                        break;
                    case 7475:
                        CashProductRegPacket cashProductRegPacket = new CashProductRegPacket(data);
                        // Here only an error number of exactly "0" counts as success, so a null or
                        // empty number is reported as a failure.
                        if (!"0".equals(cashProductRegPacket.getErrorNo())) {
                            StringUtils.showAlert(this, "委托失败," + "错误信息：" + cashProductRegPacket.getErrorInfo());
                        } else {
                            StringUtils.showAlert(this, "委托成功");
                        }
                        break;
                }
            } else {
                // Failed requests show the event's error text and skip all function-id handling.
                showToast(event.getErrorInfo());
            }
        }
    }
}
