/*
 * Runs an after-hours fund conversion form. A six-character outgoing code sends an outgoing-fund
 * query, and its reply fills in the available shares and the fund company. A six-character
 * incoming code sends an incoming-fund query, and its reply stores the risk level, fund type and
 * dividend method. On submit the inputs are checked; then either a risk check goes out through
 * FundAccountHelper, whose answer comes back on riskFlagHandler, or the order is sent at once with
 * an empty risk flag. The conversion packet is built from whatever those query replies last
 * stored, so a submit made before they arrive sends older or null values; every reply lands in
 * tradeResultHandler.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.business.packet.trade.fund.FundConversionPacket;
import com.wellebex.sdk.common.business.packet.trade.fund.FundTradeQueryPacket;
import com.wellebex.sdk.common.business.packet.trade.fund.FundTradeRiskPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.TextChangeListener;
import com.wellebex.winner.pazq.application.hsactivity.base.watcher.InputLengthWatcher;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 盘后转换
 */
public class FundPanHouZhuanHuanActivity extends TradeAbstractActivity {
    private EditText outCodeEdit, inCodeEdit, amountEdit;
    private TextView availableAmountView;

    private Button submitButton;
    private String riskLevelText = "";
    /**
     * Set by the 7411 and 7413 replies and read only by submitWithRiskFlag; resetInputs does not
     * clear them.
     */
    private String fundCompany, fundTypeInfo, fundRiskLevel;
    private String dividendMethod;
    /**
     * Carries the FundAccountHelper risk-check result; its Bundle holds the flag under
     * "corp_valid_flag", which becomes the order's risk flag.
     */
    protected Handler riskFlagHandler;
    /**
     * Created only when the new-rules config switch is on at create time; submitConversion uses it
     * only under that same check.
     */
    protected FundAccountHelper fundAccountHelper;

    /**
     * Handles every reply this screen asks for; each of its callbacks dismisses the progress
     * dialog before doing anything else.
     */
    protected Handler tradeResultHandler = new HsMessageHandler() {

        @Override
        public void error(final NetworkEvent event) {
            dismissProgressDialog();
            // A failed conversion order (7405) shows its error text in the trade-result dialog;
            // other failures go to the base handler.
            if (event.getFunctionId() == 7405) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTradeResultMsgDlg(event.getErrorInfo(), FundPanHouZhuanHuanActivity.this);
                    }
                });
            } else {
                super.error(event);
            }
        }

        @Override
        public void errorResult() {
            dismissProgressDialog();
        }

        @Override
        public void hsHandleMessage(Message msg) {
            dismissProgressDialog();
            final NetworkEvent event = (NetworkEvent) msg.obj;
            final byte[] data = event.getMessageBody();
            // Posted to the UI thread because the cases below change views and show dialogs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg;
                    switch (event.getFunctionId()) {
                        case 7411: { // 查询转出基金信息
                            TradeQueryResult result = new TradeQueryResult(event.getMessageBody());
                            // An empty result resets the available amount to "0" and clears
                            // fundCompany from any earlier lookup.
                            if (result == null
                                    || result.getRowCount() <= 0) {
                                availableAmountView.setText("0");
                                fundCompany = null;
                                break;
                            }
                            // Only the first row is read; "enable_shares" is shown only when
                            // non-blank, so a blank value leaves the "--" that the code watcher
                            // set.
                            result.setIndex(0);
                            msg = result.getInfoByParam("enable_shares");
                            if (!StringUtils.isBlank(msg)) {
                                availableAmountView.setText(msg);
                            }
                            // 保存基金公司
                            fundCompany = result.getInfoByParam("fund_company");
                        }
                        break;

                        case 7413:
                            // With no body the fund type, risk level and dividend method from a
                            // previous lookup are cleared.
                            if (data == null) {
                                fundRiskLevel = null;
                                fundTypeInfo = null;
                                dividendMethod = null;
                                showToast(R.string.nullsuchfund);
                                break;
                            }
                            FundTradeQueryPacket fundTradeQueryPacket = new FundTradeQueryPacket(data);
                            fundRiskLevel = fundTradeQueryPacket.getInfoByParam("fund_risklevel");
                            fundTypeInfo = fundTradeQueryPacket.getFundTypeInfo();
                            // 分红方式
                            dividendMethod = fundTradeQueryPacket.getInfoByParam("dividendmethod");
                            break;

                        case 7405: {// 基金盘后转换
                            FundConversionPacket packet = new FundConversionPacket(data);
                            // The success text gets the serial number only when it is non-blank,
                            // e.g. "委托成功!流水号: 123"; the inputs are reset in either case.
                            if (packet != null
                                    && packet.getAnsDataObj() != null) {
                                msg = "委托成功!";
                                String flow = packet.getSerialNo();
                                if (flow != null && flow.trim().length() > 0)
                                    msg = msg + "流水号: " + flow;
                                showTradeResultMsgDlg(msg, FundPanHouZhuanHuanActivity.this);
                            }
                            resetInputs();
                        }
                        break;

                        default:
                            break;
                    }
                }
            });
        }

    };

    /**
     * Clearing the code fields may fire their watchers, but empty text fails their six-character
     * check, so no query is sent.
     */
    protected void resetInputs() {
        // 重置
        outCodeEdit.setText("");
        inCodeEdit.setText("");
        availableAmountView.setText("--");
        amountEdit.setText("");
    }

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // Built before FundAccountHelper is constructed below, because that helper is handed this
        // handler.
        riskFlagHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                String riskFlag = (String) b.get("corp_valid_flag");
                submitWithRiskFlag(riskFlag);
            }
        };

        setContentView(R.layout.trade_fund_panhouzhuanhuan_activity);
        initViews();
        super.onWellebexCreate(savedInstanceState);

        if (isNewRulesEnabled()) {
            // The helper is always created when the switch is on, but execute() runs only when the
            // session's "is_choice" value is missing or not "true".
            String isFundNewRules = PASApplication.getInstance2().getDataStore().getCurrentSession().getUserInfo().get("is_choice");

            fundAccountHelper = new FundAccountHelper(this, riskFlagHandler);
            if (isFundNewRules == null || !isFundNewRules.equals("true")) {
                fundAccountHelper.execute();
            }
        }
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        outCodeEdit = (EditText) findViewById(R.id.outcode_et);
        inCodeEdit = (EditText) findViewById(R.id.incode_et);
        availableAmountView = (TextView) findViewById(R.id.availableamount_et);
        amountEdit = (EditText) findViewById(R.id.amount_et);

        // The available amount is display-only: no cursor and no focus by touch or key.
        availableAmountView.setCursorVisible(false);
        availableAmountView.setFocusable(false);
        availableAmountView.setFocusableInTouchMode(false);

        // When the amount text matches the pattern of one run of letters among other characters
        // (e.g. "12a"), the field is emptied and a toast asks for digits.
        amountEdit.addTextChangedListener(new TextWatcher() {
            // Set before the setText calls because each setText fires onTextChanged on this
            // watcher again; the emptied text then fails the match and resets it to false.
            boolean alerted = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.toString().matches("(?i)[^a-z]*[a-z]+[^a-z]*")) {

                    if (!alerted) {
                        alerted = true;
                        // count is the number of characters just inserted, so a single typed
                        // letter gives ""; the setText("") below then empties the field in every
                        // case.
                        amountEdit.setText(count == 1 ? "" : s.subSequence(0, count - 1));
                        Editable et = amountEdit.getText();
                        amountEdit.setSelection(et.length());
                        showToast("请输入数字!");
                        amountEdit.setText("");//防止输入xyz多个字母的情况
                    }
                } else {
                    alerted = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitClickListener);

        ScrollView sv = (ScrollView) findViewById(R.id.sv);

        // One secure keyboard instance is shared by all three inputs.
        secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
        secondSoftKeyBoard.setScrollView(sv);

        secondSoftKeyBoard.bindEditText(outCodeEdit);
        secondSoftKeyBoard.bindEditText(inCodeEdit);
        secondSoftKeyBoard.bindEditText(amountEdit);

        // A query goes out only when the trimmed code is exactly six characters: "16" sends
        // nothing, "161005" sends the outgoing-fund query. Every change first puts "--" in the
        // available amount, so a share count from an earlier code is not left showing.
        InputLengthWatcher watcher = new InputLengthWatcher(1, 6);
        watcher.setTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s) {
                availableAmountView.setText("--");
                String fundCode = s.toString();
                if (fundCode != null && fundCode.trim().length() == 6) {
                    showProgressDialog();
                    TradeRequestSender.queryOutFundInfo(fundCode, tradeResultHandler);
                }
            }
        });

        InputLengthWatcher inwatcher = new InputLengthWatcher(1, 6);
        // The incoming-code watcher leaves the available amount alone; that value comes only from
        // the outgoing-fund reply.
        inwatcher.setTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s) {
                String fundCode = s.toString();
                if (fundCode != null && fundCode.trim().length() == 6) {
                    showProgressDialog();
                    TradeRequestSender.queryInFundInfo(s.toString(), tradeResultHandler);
                }
            }
        });
        inCodeEdit.addTextChangedListener(inwatcher);
        outCodeEdit.addTextChangedListener(watcher);
    }

    /**
     * 转换点击事件
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit_button:
                    onSubmitClick();
                    break;
            }
        }
    };

    /**
     * Checks run in order: outgoing code, incoming code, then amount, and the first failure shows
     * its message and stops. check() reports its own problems by toast; the catch handles any
     * other exception while reading the amount with a warning dialog.
     */
    private void onSubmitClick() {
        String code = outCodeEdit.getText().toString();
        if (StringUtils.isBlank(code)) {
            showWarningMsgDlg("转出代码不能为空！", FundPanHouZhuanHuanActivity.this);
            return;
        }
        code = inCodeEdit.getText().toString();
        if (StringUtils.isBlank(code)) {
            showWarningMsgDlg("转入代码不能为空！", FundPanHouZhuanHuanActivity.this);
            return;
        }

        try {
            String amount = amountEdit.getText().toString();
            if (!check(amount)) {
                return;
            }
        } catch (Exception e) {
            showWarningMsgDlg("请输入转换数量！", FundPanHouZhuanHuanActivity.this);
            return;
        }

        submitConversion();
    }

    @Override
    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        return null;
    }

    /**
     * In state 5 the positive button dismisses the dialog and shows the progress spinner, and the
     * clicked flag makes repeated taps act once. Any other state is reset to -1 and no listener is
     * returned.
     */
    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        if (5 == dialogState) {
            return new DialogInterface.OnClickListener() {
                private boolean clicked = false;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!clicked) {
                        clicked = true;
                        dialog.dismiss();
                        showProgressDialog();
                    }
                }
            };
        }
        dialogState = -1;// 复位
        return null;
    }

    private int dialogState = -1;

    /**
     * 提交转换
     */
    private void submitConversion() {
        // With the switch on, the order waits for the risk check on the incoming fund; the result
        // reaches riskFlagHandler, which then calls submitWithRiskFlag.
        if (isNewRulesEnabled()) { // 需要执行风险匹配检查
            fundAccountHelper.requestRiskCheck(inCodeEdit.getText().toString(), riskLevelText, "");// 请求风险等级匹配检查
        } else { // 基金转换
            submitWithRiskFlag("");
        }
    }

    /**
     * 是否启用新法规
     */
    protected boolean isNewRulesEnabled() {
        return PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-21-5-13");
    }

    /**
     * 提交风险匹配检查信息
     *
     * @param riskFlag 风险等级标识
     */
    private void submitWithRiskFlag(String riskFlag) {
        // The spinner shown here is dismissed by whichever tradeResultHandler callback receives
        // the reply.
        showProgressDialog();
        FundConversionPacket packet = new FundConversionPacket();
        // 转出代码
        packet.setFundCode(outCodeEdit.getText().toString());
        // 转入代码
        packet.setTargetFundCode(inCodeEdit.getText().toString());
        // 转换份额
        packet.setAmount(amountEdit.getText().toString());
        // 基金公司
        packet.setFundCompany(fundCompany);
        // fundCompany comes from the outgoing-fund reply, while fund type, dividend method and
        // fund risk level come from the incoming-fund reply.
        packet.setFundTypeInfo(fundTypeInfo);
        // 分红方式
        packet.setInfoByParam("dividendmethod", dividendMethod);

        packet.setInfoByParam("risk_flag", riskFlag);// 风险等级标识
        // Client and fund risk levels are added only under the same config switch that gates the
        // risk check.
        if (PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-21-5-13")) {
            packet.setInfoByParam("client_risklevel", FundAccountHelper.getClientRiskLevel());
            packet.setInfoByParam("fund_risklevel", fundRiskLevel);
        }

        TradeRequestSender.sendRequest(packet, tradeResultHandler);
    }

    /**
     * 检查金额是否合法
     *
     * @param amount 转换数量
     */
    public boolean check(String amount) {
        // 0 means no problem; otherwise it holds the string resource of the problem found. Values
        // whose size is below 0.0001 count as zero, so "0.00005" gives amountiszero, "-1" gives
        // amountisnegative, "abc" gives amountiserror, and "2.5" passes.
        int msg = 0;
        if (StringUtils.isEmpty((CharSequence) amount)) {
            msg = R.string.amountisnull;
        } else {
            try {
                Double amountDouble = Double.parseDouble(amount);
                if (amountDouble > -0.0001 && amountDouble < 0.0001) {
                    msg = R.string.amountiszero;
                } else if (amountDouble <= -0.0001) {
                    msg = R.string.amountisnegative;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                msg = R.string.amountiserror;
            }
        }
        if (msg != 0) {
            showToast(msg);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 交易结果显示
     */
    public static void showTradeResultMsgDlg(String result, Context context) {
        // Takes any Context; the dialog's single OK button only closes it.
        AlertDialog.Builder ab = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setCancelable(true).setTitle("交易结果")
                .setMessage(result);
        ab.setPositiveButton(android.R.string.ok, null);

        ab.create().show();
    }

    /**
     * 警告
     */
    public static void showWarningMsgDlg(String result, Context context) {
        AlertDialog.Builder ab = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setTitle("提示")
                .setMessage(result);
        ab.setPositiveButton(android.R.string.ok, null);

        ab.create().show();
    }


    /**
     * Parses a risk-check reply, shows its error text as a warning when non-empty, and returns the
     * "risk_flag" value either way.
     */
    public static String handleFundRiskCheck(byte[] data, Context context) {
        FundTradeRiskPacket packet = new FundTradeRiskPacket(data);
        String errorInfo = packet.getErrorInfo();
        if (errorInfo != null && errorInfo.length() > 0) {
            showWarningMsgDlg(errorInfo, context);
        }
        return packet.getInfoByParam("risk_flag");
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "基金转换";
    }
}
