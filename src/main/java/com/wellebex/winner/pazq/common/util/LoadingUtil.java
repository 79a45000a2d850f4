/*
 * Keeps at most one ProgressDialog in a static field: showLoading closes any previous one before
 * creating the next, and dismiss closes it and clears the field.
 */
package com.wellebex.winner.pazq.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中提示框：同一时间只显示一个，可按返回键取消
 */
public class LoadingUtil {

    private static ProgressDialog dialog;

    /**
     * 显示加载框，context须为界面
     */
    public static void showLoading(Context context) {
        showLoading(context, "加载中...");
    }

    /**
     * 显示带提示文字的加载框
     */
    public static void showLoading(Context context, String message) {
        // Non-activity contexts and finishing activities are ignored, which leaves any earlier
        // dialog still showing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 关闭加载框
     */
    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    // Dismissing after the owning activity's window is gone throws
                    // IllegalArgumentException, which is swallowed; the field is cleared either
                    // way.
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // 所在界面已经关闭
                }
            }
            dialog = null;
        }
    }
}
