/*
 * Builds Dialogs with the dialogOptions style that ignore outside touches, and keeps a shared
 * static ProgressDialog that closeProcessDialog dismisses.
 */
package com.jalvirex.mobile.account_pa.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.pakh.app.sdk.R;
import com.pingan.core.im.log.PALog;

public class CustomDialogFactory {

    private static final String TAG = CustomDialogFactory.class.getSimpleName();
    /**
     * Shared across callers; closeProcessDialog dismisses it and sets it back to null, so a second
     * call does nothing.
     */
    public static ProgressDialog progressDialog = null;
    public static Dialog dialog = null;


    public static Dialog globalDialog(Context context, int layout) {
        // This local dialog shadows the static field, so the static dialog is never set here.
        Dialog   dialog = new Dialog(context, R.style.dialogOptions);
        dialog.setCanceledOnTouchOutside(false);
        // Not cancelable also blocks dismissal with the back key.
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        return dialog;
    }

    public static Dialog globalDialog(Context context, int layout, boolean isCancelable) {
        Dialog   dialog = new Dialog(context, R.style.dialogOptions);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(isCancelable);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * 关闭Loading窗口
     */
    public static void closeProcessDialog() {
        PALog.i(TAG, "closeProcessDialog-9");
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
