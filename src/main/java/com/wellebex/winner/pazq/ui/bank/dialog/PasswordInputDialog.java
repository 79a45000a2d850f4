/*
 * A prompt for the bank password. setBank must come before setPasswordListener, because the title
 * is built from the bank and the dialog is shown at the moment setPasswordListener runs. On
 * confirm, the field's text goes to the listener unchecked, and it may be empty.
 */
package com.wellebex.winner.pazq.ui.bank.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.ui.bank.bean.BankBean;

/**
 * 查询银行余额时输入银行密码的对话框：设置监听后弹出，确定后把输入的密码交给监听。
 */
public class PasswordInputDialog {

    public interface PasswordListener {
        void onPasswordInput(String password);
    }

    private final Context context;
    private BankBean bank;

    public PasswordInputDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns this so the calls can be chained, ending with setPasswordListener.
     */
    public PasswordInputDialog setBank(BankBean bank) {
        this.bank = bank;
        return this;
    }

    public PasswordInputDialog setPasswordListener(final PasswordListener listener) {
        final EditText input = new EditText(context);
        // The numeric password input type gives a digit keypad and masks the entry.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setHint("请输入银行密码");
        // For example, bankname "工商" gives the title "工商银行密码". Without a bank, the title is
        // "银行密码".
        String title = bank == null ? "银行密码" : bank.bankname + "银行密码";
        DialogUtil.showDialog(context, title, input, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPasswordInput(input.getText().toString());
                }
            }
        }, "取消", null, true);
        return this;
    }
}
