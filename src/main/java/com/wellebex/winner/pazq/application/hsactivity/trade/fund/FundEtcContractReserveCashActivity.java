/*
 * Lets the user view and change a reserve cash amount. On create it builds a form with one
 * currency choice, read-only current-amount and time fields, and an editable amount field bound to
 * a custom soft keyboard, then sends a reserve query. One handler serves both requests and routes
 * by function id. The query reply (28504) fills the read-only fields. The set reply (28503)
 * reports the result and, on success, clears the input and queries again so the shown amount
 * follows the change. Input is checked as a plain decimal before the set packet is sent.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.trade.fund.CashProductWithdrawPacket;
import com.wellebex.sdk.common.business.packet.trade.fund.CashProductWithdrawQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 基金ETC预留资金设置
 *
 */
public class FundEtcContractReserveCashActivity extends TradeAbstractActivity implements View.OnClickListener {
    private Spinner moneyTypeSpinner;
    private EditText currentMoneyEdit;
    private EditText timeEdit;
    private EditText modifyEdit;
    private Button okButton;
    private TextView tipText;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fund_etc_contract_reserve_cash_activity);

        moneyTypeSpinner = (Spinner) findViewById(R.id.money_type_spinner);
        String[] moneyTypes = new String[]{"人民币"};
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, moneyTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        moneyTypeSpinner.setAdapter(adapter);

        currentMoneyEdit = (EditText) findViewById(R.id.current_money_edit);
        // The current amount and time are written only from the query reply, so they stay
        // non-editable.
        currentMoneyEdit.setEnabled(false);
        timeEdit = (EditText) findViewById(R.id.time_edit);
        timeEdit.setEnabled(false);
        modifyEdit = (EditText) findViewById(R.id.modify_edit);
        modifyEdit.setFocusable(true);
        modifyEdit.setFocusableInTouchMode(true);
        modifyEdit.requestFocus();
        okButton = (Button) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.tip_text);

        String value = PASApplication.getInstance2().getConfigManager().getConfig("econtract_prefund_prompt");
        if (!TextUtils.isEmpty(value)) {
            // The config text stores each line break as a backslash followed by n. Each such
            // two-character sequence becomes a real newline before display.
            tipText.setText(value.replace("\\n", "\n"));
        }

        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        // Sets the inherited secondSoftKeyBoard to a keyboard bound to the amount field and
        // attached to the scroll view.
        secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
        secondSoftKeyBoard.attachScrollView(sv);
        secondSoftKeyBoard.bindEditText(modifyEdit);
        // The query is sent last, after every view the reply handler writes to has been looked up.
        queryReserveCash();
    }

    private void queryReserveCash() {
        showProgressDialog();
        CashProductWithdrawQuery cashProductWithdrawQuery = new CashProductWithdrawQuery();
        TradeRequestSender.sendRequest(cashProductWithdrawQuery, responseHandler);
    }


    @Override
    public CharSequence getCustomeTitle() {
        // The title comes from the stock data manager, looked up by this screen's menu code.
        return PASApplication.getInstance2().getStockDataManager().getTitle("1-21-15-5");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                submitReserveCash();
                break;

            default:
                break;
        }
    }

    private HsMessageHandler responseHandler = new HsMessageHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            NetworkEvent iNetworkEvent = (NetworkEvent) msg.obj;
            int funcID = iNetworkEvent.getFunctionId();
            byte[] data = iNetworkEvent.getMessageBody();
            // The dialog is closed before routing, so every reply, including unrecognised ids,
            // ends the progress dialog.
            dismissProgressDialog();
            if (funcID == 28504) {
                CashProductWithdrawQuery cashProductWithdrawQuery = new CashProductWithdrawQuery(data);
                if (cashProductWithdrawQuery != null && cashProductWithdrawQuery.getAnsDataObj() != null) {
                    // Walks the rows with setIndex and stops at the first whose money type is "0".
                    // If no row matches, both fields keep their earlier text. For example, with
                    // rows of types 1 and 0, the fields are filled from the second row.
                    for (int i = 0; i < cashProductWithdrawQuery.getRowCount(); i++) {
                        cashProductWithdrawQuery.setIndex(i);
                        if (cashProductWithdrawQuery.getMoneyType().equals(String.valueOf(0))) {
                            currentMoneyEdit.setText(cashProductWithdrawQuery.getReserveMoney());
                            timeEdit.setText(cashProductWithdrawQuery.getTime());
                            return;
                        }
                    }
                }
            } else if (funcID == 28503) {
                CashProductWithdrawPacket cashProductWithdrawPacket = new CashProductWithdrawPacket(data);
                // Any reply carrying answer data counts as success; no error number is read here.
                if (cashProductWithdrawPacket != null && cashProductWithdrawPacket.getAnsDataObj() != null) {
                    showToast("预留资金设置成功！");
                    clearInput();
                    // The re-query shows the progress dialog again, and it closes when the 28504
                    // reply arrives.
                    queryReserveCash();
                } else {
                    showToast("预留资金设置失败！");
                }
            }
        }

        @Override
        public void errorResult() {
            // A network failure only closes the progress dialog; the fields and input stay as they
            // were.
            dismissProgressDialog();
        }
    };

    private void clearInput() {
        modifyEdit.setText("");
    }

    private void submitReserveCash() {
        String money = modifyEdit.getText().toString();
        if (!StringUtils.isEmpty(money)) {
            // Each part between dots must be numeric, so "12.50" passes and "12a" fails; more than
            // one dot such as "1.2.3" fails, a lone "." too, and "5." splits to one part.
            if (money.indexOf('.') != money.lastIndexOf('.') || ".".equals(money)) {
                showToast("资金错误");
                return;
            }
            // The dot is escaped because split takes a regex. "12.50" gives "12" and "50", and
            // both are checked below.
            String[] strings = money.split("\\.");
            for (int i = 0; i < strings.length; i++) {
                if (!StringUtils.isNumeric(strings[i])) {
                    showToast("资金错误");
                    return;
                }
            }
            // The amount is sent exactly as typed, without rounding or conversion to a number.
            showProgressDialog();
            CashProductWithdrawPacket cashProductWithdrawPacket = new CashProductWithdrawPacket();
            cashProductWithdrawPacket.setReserveMoney(money);
            TradeRequestSender.sendRequest(cashProductWithdrawPacket, responseHandler);
        } else {
            // Empty input sends nothing and only prompts for an amount.
            showToast("请输入预留资金");
        }
    }
}
