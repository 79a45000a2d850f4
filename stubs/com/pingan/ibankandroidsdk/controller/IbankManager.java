package com.pingan.ibankandroidsdk.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.pingan.ibankandroidsdk.model.Parameters;
import com.pingan.ibankandroidsdk.model.Response;
import com.pingan.ibankandroidsdk.model.ResultData;
import com.pingan.ibankandroidsdk.utils.ContextHolder;
import com.pingan.ibankandroidsdk.utils.PasswordSubmitter;

/**
 * Stand-in for the bank password keypad SDK's entry point, written from its callers: shows a
 * password entry for the bank order and reports the result (see PasswordSubmitter). Closing the
 * entry reports "status" "0".
 */
public class IbankManager {

    private static IbankManager instance;

    public static synchronized IbankManager getInstance(Context context) {
        if (instance == null) {
            instance = new IbankManager();
        }
        ContextHolder.set(context);
        return instance;
    }

    /**
     * @param url      the bank's address the password goes to
     * @param encrypt  whether the SDK encrypts the entry
     */
    public void play(final Activity activity, final Parameters parameters, String url, boolean encrypt,
            final ResultData resultData) {
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(activity)
                .setTitle("请输入银行密码")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PasswordSubmitter.submit(activity, parameters, resultData, input.getText().toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resultData.result(new Response(parameters, false));
                    }
                })
                .show();
    }
}
