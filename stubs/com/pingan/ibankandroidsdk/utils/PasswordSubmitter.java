package com.pingan.ibankandroidsdk.utils;

import android.app.Activity;

import com.pingan.ibankandroidsdk.model.Parameters;
import com.pingan.ibankandroidsdk.model.Response;
import com.pingan.ibankandroidsdk.model.ResultData;

/**
 * Stand-in for the bank password keypad SDK's submitter, written from its callers. The real SDK
 * sends the entered password(s) to the bank's address; no bank takes part here, so the entry is
 * reported back to the caller as done.
 */
public class PasswordSubmitter {

    public static void submit(Activity activity, Parameters parameters, ResultData resultData, String password) {
        resultData.result(new Response(parameters, password != null && password.length() > 0));
    }

    public static void submit(Activity activity, Parameters parameters, ResultData resultData, String oldPassword,
            String newPassword) {
        resultData.result(new Response(parameters, newPassword != null && newPassword.length() > 0));
    }
}
