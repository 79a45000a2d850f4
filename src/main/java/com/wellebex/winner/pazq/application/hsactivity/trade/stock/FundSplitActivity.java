/*
 * Runs the fund split screen. Typing a six-digit fund code sends a code query (reply 217), which
 * records the fund name and exchange type. It then selects the shareholder account for that
 * exchange and asks for the splittable amount (reply 7610). Submit checks the inputs and sends a
 * partition request; a 7604 reply shows the entrust number and clears the form. All replies pass
 * through the single messageHandler, which dismisses the progress dialog and switches on function
 * id. exchangeType and fundInfo are set by the code lookup and read by the later requests.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.wellebex.sdk.model.RequestPacket;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.comm.packet.trade.fund.disk.FundDiskCanPartitionAmountPacket;
import com.wellebex.sdk.comm.packet.trade.fund.disk.FundDiskPartitionPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.watcher.InputLengthWatcher;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.TextChangeListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.fund.FundPanHouZhuanHuanActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

public class FundSplitActivity extends TradeAbstractActivity {
    private Spinner shareholderSpinner;
    private EditText fundCodeEdit;
    private EditText fundNameEdit;
    private EditText availableAmountEdit;
    private EditText amountEdit;
    /**
     * Written only by selectAccountByExchange and kept across lookups, so a lookup with no
     * matching exchange returns the previous account.
     */
    private String shareholderAccount;
    private RequestPacket fundInfo;
    /**
     * Comes from the matching 217 row; requestAvailableAmount does nothing while it is empty, but
     * sendPartitionRequest sends it as it stands.
     */
    private String exchangeType;
    private Button submitButton;

    @Override
    public void onWellebexCreate(Bundle bundle) {
        // The layout is set before anything else because bindViews and fillShareholderSpinner look
        // up views in it.
        setContentView(R.layout.trade_fund_split_activity);
        super.onWellebexCreate(bundle);
        bindViews();
        fillShareholderSpinner();
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "基金分拆";
    }

    private void bindViews() {
        shareholderSpinner = (Spinner) findViewById(R.id.fund_split_shareholder_sp);
        fundCodeEdit = (EditText) findViewById(R.id.fundcode_et);
        fundNameEdit = (EditText) findViewById(R.id.fundname_et);
        availableAmountEdit = (EditText) findViewById(R.id.availableamount_et);
        amountEdit = (EditText) findViewById(R.id.amount_et);

        // The available amount and fund name are filled only from replies, so these fields cannot
        // take focus or show a cursor.
        availableAmountEdit.setCursorVisible(false);
        availableAmountEdit.setFocusable(false);
        availableAmountEdit.setFocusableInTouchMode(false);

        fundNameEdit.setCursorVisible(false);
        fundNameEdit.setFocusable(false);
        fundNameEdit.setFocusableInTouchMode(false);

        // Rejects letters in the amount. The pattern matches text holding one contiguous run of
        // letters, such as "12a". The warned flag stops the setText calls below, which fire this
        // watcher again, from showing a second warning; the next text that does not match resets
        // the flag.
        amountEdit.addTextChangedListener(new TextWatcher() {

            boolean warned = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (s != null && s.toString().matches("(?i)[^a-z]*[a-z]+[^a-z]*")) {
                    if (!warned) {
                        warned = true;
                        amountEdit.setText(count == 1 ? "" : s.subSequence(0, count - 1));
                        Editable et = amountEdit.getText();
                        // 光标到最后
                        amountEdit.setSelection(et.length());
                        showToast("请输入数字!");

                        amountEdit.setText("");
                    }
                } else {
                    warned = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitClickListener);


        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        // Binds the code and amount fields to the in-app keyboard, which scrolls sv so the focused
        // field stays visible.
        secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
        secondSoftKeyBoard.setScrollView(sv);


        secondSoftKeyBoard.bindEditText(fundCodeEdit);
        secondSoftKeyBoard.bindEditText(amountEdit);
        InputLengthWatcher inputLengthWatcher = new InputLengthWatcher(1, 6);
        inputLengthWatcher.setTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence charsequence) {
                availableAmountEdit.setText("--");
                String fundCode = charsequence.toString();
                if (fundCode != null && fundCode.trim().length() == 6) {
                    showProgressDialog();
                    // The reply arrives in hsHandleMessage as function 217.
                    TradeRequestSender.queryStockCode(messageHandler, 4, fundCode);
                } else {
                    fundNameEdit.setText("");
                    amountEdit.setText("");
                }
            }
        });
        fundCodeEdit.addTextChangedListener(inputLengthWatcher);
    }


    /**
     * Asks for the splittable amount (reply 7610) for the current code, the selected account and
     * the exchange type. It returns silently while the code or exchange type is empty, so it has
     * to run after the 217 reply has set exchangeType.
     */
    private void requestAvailableAmount() {
        if (StringUtils.isEmpty((CharSequence) getFundCode()) || StringUtils.isEmpty((CharSequence) this.exchangeType)) {
            return;
        }
        FundDiskCanPartitionAmountPacket aFundDiskCanPartitionAmountPacket = new FundDiskCanPartitionAmountPacket();
        aFundDiskCanPartitionAmountPacket.setFundCode(getFundCode());
        aFundDiskCanPartitionAmountPacket.setStockAccount(getSelectedShareholderAccount());
        aFundDiskCanPartitionAmountPacket.setExchangeType(this.exchangeType);
        TradeRequestSender.sendRequest(aFundDiskCanPartitionAmountPacket, messageHandler);
    }

    /**
     * The session table holds exchange codes in row 0 and account numbers in row 1 at the same
     * indexes, and row 1 must be at least as long as row 0. Each label becomes "exchange
     * name-account". With no table the spinner gets no adapter, so getSelectedShareholderAccount
     * returns null and submitting shows the account warning.
     */
    protected void fillShareholderSpinner() {
        final CharSequence[][] stockAccounts = PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccounts();
        if(stockAccounts!=null&&stockAccounts[0]!=null){
            CharSequence[] arr = new CharSequence[stockAccounts[0].length];
            int length = arr.length;
            for (int i = 0; i < length; i++) {
                String type = String.valueOf(StringUtils.getExchangeName(stockAccounts[0][i]));
                String num = String.valueOf(stockAccounts[1][i]);
                arr[i] = type + "-" + num;
            }
            ArrayAdapter<CharSequence> array_adapter = new ArrayAdapter<CharSequence>(this,  R.layout.spinner_item_mktbuy, arr);
            array_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            shareholderSpinner.setAdapter(array_adapter);
        }
    }

    /**
     * Called after a successful partition so the next entry starts from an empty form with "--" as
     * the available amount.
     */
    protected void clearInputs() {
        fundCodeEdit.setText("");
        fundNameEdit.setText("");
        availableAmountEdit.setText("--");
        amountEdit.setText("");
    }

    /**
     * Checks the code, then the account, then the amount, and only for emptiness. The first
     * failure shows a warning dialog and stops before anything is sent.
     */
    private void submitPartition() {
        String aOutCode = fundCodeEdit.getText().toString();
        if (StringUtils.isEmpty(aOutCode)) {
            FundPanHouZhuanHuanActivity.showWarningMsgDlg("基金代码不能为空！", this);
            return;
        }
        String account = getSelectedShareholderAccount();
        if (account == null || StringUtils.isEmpty(account)) {
            FundPanHouZhuanHuanActivity.showWarningMsgDlg("股东账号不能为空！", this);
            return;
        }
        try {
            String aAmountStr = amountEdit.getText().toString();
            if (StringUtils.isEmpty(aAmountStr)) {
                FundPanHouZhuanHuanActivity.showWarningMsgDlg("请输入委托数量!", this);
                return;
            }
        } catch (Exception e) {
            FundPanHouZhuanHuanActivity.showWarningMsgDlg("请输入委托数量！", this);
            return;
        }
        sendPartitionRequest();
    }

    /**
     * Reads the fields again at send time, so the values sent are whatever the screen shows now.
     * Success comes back as 7604 in hsHandleMessage; failure comes back as 7604 in error().
     */
    private void sendPartitionRequest() {
        FundDiskPartitionPacket aFundDiskPartitionPacket = new FundDiskPartitionPacket();
        aFundDiskPartitionPacket.setFundCode(fundCodeEdit.getText().toString());
        aFundDiskPartitionPacket.setAmount(amountEdit.getText().toString());
        String account = getSelectedShareholderAccount();
        aFundDiskPartitionPacket.setStockAccount(account);
        aFundDiskPartitionPacket.setExchangeType(this.exchangeType);
        TradeRequestSender.sendRequest(aFundDiskPartitionPacket, messageHandler);
    }

    private String getFundCode() {
        return fundCodeEdit.getText().toString();
    }

    // Spinner items are "type-account"; the account follows the dash
    private String getSelectedShareholderAccount() {
        Object obj = shareholderSpinner.getSelectedItem();
        // For a label "X-12345" this returns "12345".
        return obj != null ? obj.toString().split("-")[1] : null;
    }

    /**
     * Walks the spinner's indexes and compares the session's exchange codes with exchangeType,
     * selecting and storing the first match. It relies on the spinner having been built from the
     * same session table, so index i matches in both.
     */
    protected String selectAccountByExchange(String exchangeType) {
        String tempAccount = null;

        if (shareholderSpinner.getAdapter() != null) {
            int length = shareholderSpinner.getAdapter().getCount();
            CharSequence[][] stockAccounts = PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccounts();


            for (int i = 0; i < length; i++) {
                if (stockAccounts[0][i].equals(exchangeType)) {
                    shareholderSpinner.setSelection(i);
                    tempAccount = stockAccounts[1][i].toString();
                    this.shareholderAccount = tempAccount;
                    break;
                }
            }
        }
        return this.shareholderAccount;
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit_button:
                    submitPartition();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each callback dismisses the progress dialog first, since any reply or failure ends the wait
     * started by the code lookup.
     */
    protected Handler messageHandler = new HsMessageHandler() {

        @Override
        public void errorResult() {
            dismissProgressDialog();
        }

        @Override
        public void error(final NetworkEvent networkEvent) {
            dismissProgressDialog();
            // A failed partition shows the server's error text in a result dialog; failures of
            // other functions go to the default handling.
            if(networkEvent.getFunctionId() == 7604){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FundPanHouZhuanHuanActivity.showTradeResultMsgDlg(networkEvent.getErrorInfo(), FundSplitActivity.this);
                    }
                });
            }else{
                super.error(networkEvent);
            }
        }

        @Override
        public void hsHandleMessage(Message message) {
            dismissProgressDialog();
            NetworkEvent networkevent = (NetworkEvent) message.obj;
            byte[] contentData = networkevent.getMessageBody();
            switch (networkevent.getFunctionId()) {
                case 217:
                    StockQueryResponse result = new StockQueryResponse(contentData);
                    if (result.getRowCount() <= 0) {
                        showToast("查询基金代码失败！");
                        break;

                    }
                    // Scans for the row whose code equals the current input exactly; if no row
                    // matches, the screen is left unchanged.
                    int j = result.getRowCount();
                    for (int i = 0; i < j; i++) {
                        result.setIndex(i);
                        String fundCode = result.getStockCode();
                        if (getFundCode().equals(fundCode)) {
                            fundInfo = new RequestPacket(result.getStockCode(), (short) result.getCodeType());
                            fundInfo.setStockName(result.getStockName());
                            exchangeType = result.getExchangeType();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fundNameEdit.setText(fundInfo.getStockName());
                                }
                            });
                            // A blank name or exchange type leaves the for loop here, so no
                            // account is selected and no amount is requested.
                            if (result.getStockName().trim().length() <= 0 || exchangeType.trim().length() <= 0) {
                                break;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The account is selected before the amount request because
                                    // requestAvailableAmount reads the spinner's current
                                    // selection.
                                    selectAccountByExchange(exchangeType);
                                    requestAvailableAmount();
                                }
                            });
                            // Returns after the first matching row, so later rows are ignored.
                            return;
                        }
                    }
                    break;
                case 7610:
                    FundDiskCanPartitionAmountPacket fundDiskCanPartitionAmountPacket = new FundDiskCanPartitionAmountPacket(
                            contentData);
                    fundDiskCanPartitionAmountPacket.beforeFirst();
                    // Only the first row is read, and an empty amount leaves the field showing
                    // "--".
                    if (fundDiskCanPartitionAmountPacket.nextRow()) {
                        final String aSplitAmount = fundDiskCanPartitionAmountPacket.getSplitAmount();
                        if (!StringUtils.isEmpty(aSplitAmount)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    availableAmountEdit.setText(aSplitAmount);
                                }
                            });
                        }
                    }
                    break;
                case 7604:
                    FundDiskPartitionPacket aFundDiskPartitionPacket = new FundDiskPartitionPacket(
                            contentData);
                    // The entrust number from the reply goes into the dialog, and the form is
                    // cleared straight after.
                    showResultDialog("委托成功! 委托号: " + aFundDiskPartitionPacket.getEntrustNo(), FundSplitActivity.this);
                    clearInputs();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Builds an informational, cancelable dialog titled with the trade result. The OK button has
     * no listener, so pressing it only closes the dialog. The dialog is shown through
     * runOnUiThread.
     */
    private void showResultDialog(String message, Context context) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context).setIcon(
                android.R.drawable.ic_dialog_info).setCancelable(true).setTitle("交易结果").setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.create().show();
            }
        });
    }

}
