/*
 * Builds a numeric password field and shows it through DialogUtil.showDialog with confirm and
 * cancel buttons. The confirm click sends a bank-balance query through TradeRequestSender using
 * the card's extorg, cardno and account, the typed password and the current session's trade type.
 * Replies go to the handler given at construction.
 */
package com.wellebex.winner.pazq.pingan.widget;

import android.app.Activity;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.beans.response.MyBankCardResponseBean;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 查询银行余额时输入银行密码：确定后用输入的密码向柜台查询该卡的银行余额，应答交给调用方的handler。
 */
public class BankPasswordDialog {

    private final Activity activity;
    private final MyBankCardResponseBean.BankBean card;
    private final Handler handler;

    public BankPasswordDialog(Activity activity, MyBankCardResponseBean.BankBean card, Handler handler) {
        this.activity = activity;
        this.card = card;
        this.handler = handler;
    }

    public void showAtPosition(View parent, int gravity, int x, int y) {
        final EditText input = new EditText(activity);
        // Digits only, masked as a password.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setHint("请输入银行密码");
        // Falls back to the plain title when the card or its bank name is null.
        String title = card == null || card.bankname == null ? "银行密码" : card.bankname + "银行密码";
        DialogUtil.showDialog(activity, title, input, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                // When no session is current, a fresh Session supplies the trade type.
                if (session == null) {
                    session = new Session();
                }
                // The password is read when confirm is tapped, not when the dialog is built.
                TradeRequestSender.queryBankBalance(card.extorg, input.getText().toString(), "", "0",
                        session.getTradeType().getTypeValue(), handler, 2, card.cardno, card.account);
            }
        }, "取消", null, true);
    }

    public void showAt(View parent, int gravity, int x, int y) {
        // Delegates unchanged to showAtPosition.
        showAtPosition(parent, gravity, x, y);
    }
}
