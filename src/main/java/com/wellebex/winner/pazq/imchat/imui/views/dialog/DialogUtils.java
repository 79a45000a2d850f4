/*
 * Builds and shows platform dialogs for IM screens: non-cancelable indeterminate progress dialogs,
 * confirm and message alerts, and short or long toasts. Button callbacks take
 * View.OnClickListener, and wrap adapts them to DialogInterface listeners and passes the clicked
 * button view. The show methods return a dialog that is already showing. The create methods leave
 * showing to the caller, for example through showDialog and dismissDialog, which check the current
 * state first.
 */
package com.wellebex.winner.pazq.imchat.imui.views.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;

/**
 * IM 页面用的对话框和提示：确认框、消息框、加载框。按钮回调收到被点的按钮视图。
 */
public class DialogUtils {

    private static DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a null listener the click only dismisses, as AlertDialog does after any
                // button click.
                if (listener != null) {
                    // The button view comes from AlertDialog.getButton; for any other dialog type
                    // the listener receives null, so listeners must accept a null view.
                    View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
                    listener.onClick(button);
                }
            }
        };
    }

    // ============================ 加载框 ============================

    public static Dialog createLoadingDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        // Neither the back key nor an outside touch cancels it, so the caller must dismiss it.
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(message);
        return dialog;
    }

    public static Dialog createLoadingDialog(Context context, int messageId) {
        return createLoadingDialog(context, context.getString(messageId));
    }

    /** 可按返回键取消的加载框 */
    public static Dialog createProgressDialog(Context context, String message) {
        Dialog dialog = createLoadingDialog(context, message);
        // The back key now cancels, but an outside touch still does not, because
        // setCanceledOnTouchOutside stays false.
        dialog.setCancelable(true);
        return dialog;
    }

    public static Dialog createProgressDialog(Context context, int messageId) {
        return createProgressDialog(context, context.getString(messageId));
    }

    public static Dialog showLoadingDialog(Context context, String message) {
        Dialog dialog = createLoadingDialog(context, message);
        // Like any Dialog.show, this must run on the UI thread with a live activity context.
        dialog.show();
        return dialog;
    }

    public static void showDialog(Dialog dialog) {
        // Skips showing a dialog that is already visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        // A null dialog or one already hidden is left alone.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // 页面已关闭时对话框随之失效
            }
        }
    }

    // ============================ 确认与消息 ============================

    public static Dialog createDialog(Context context, int messageId) {
        // Returns the same progress dialog as createLoadingDialog with that message, not an alert.
        return createLoadingDialog(context, messageId);
    }

    /** 只有一个按钮、不可取消的消息框 */
    public static Dialog createDialog(Context context, int messageId, int buttonId, View.OnClickListener listener, int titleId) {
        // Not shown here; the caller shows it, and the single button closes it after calling the
        // listener.
        return new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageId).setPositiveButton(buttonId, wrap(listener))
                .setCancelable(false).create();
    }

    public static Dialog showConfirmDialog(Context context, View.OnClickListener okListener, View.OnClickListener cancelListener, String message,
            String okText, String cancelText) {
        // Each button closes the dialog after its listener runs; the back key also cancels it,
        // without calling either listener.
        Dialog dialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(okText, wrap(okListener))
                .setNegativeButton(cancelText, wrap(cancelListener)).create();
        dialog.show();
        return dialog;
    }

    public static Dialog showConfirmDialog(Context context, String message, String okText, View.OnClickListener okListener) {
        // Defaults to cancelable, which also adds a cancel button.
        return showConfirmDialog(context, message, okText, okListener, true);
    }

    public static Dialog showConfirmDialog(Context context, String message, String okText, View.OnClickListener okListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(okText, wrap(okListener))
                .setCancelable(cancelable);
        if (cancelable) {
            // The cancel button has no listener, so it only closes the dialog.
            builder.setNegativeButton(R.string.cancel, null);
        }
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static Dialog showConfirmDialog(Context context, int messageId, int okTextId, View.OnClickListener okListener) {
        // Resolves both strings first, then delegates to the cancelable variant.
        return showConfirmDialog(context, context.getString(messageId), context.getString(okTextId), okListener);
    }

    /** 引导去系统设置的对话框：去设置 / 取消 */
    public static Dialog showSettingsDialog(Context context, View.OnClickListener okListener, View.OnClickListener cancelListener, String message,
            String okText, String cancelText) {
        // The same two-button dialog as showConfirmDialog, named for prompts that lead to system
        // settings.
        return showConfirmDialog(context, okListener, cancelListener, message, okText, cancelText);
    }

    /** 确定 / 取消 的消息框 */
    public static Dialog showMessageDialog(Context context, int messageId, View.OnClickListener cancelListener, View.OnClickListener okListener) {
        // cancelListener comes before okListener here, but after it in showConfirmDialog, so take
        // care with the argument order.
        return showConfirmDialog(context, okListener, cancelListener, context.getString(messageId), context.getString(R.string.sure),
                context.getString(R.string.cancel));
    }

    /** 带标题、一个按钮的消息框 */
    public static Dialog showMessageDialog(Context context, String message, int buttonId, View.OnClickListener listener, int titleId) {
        // This one can be cancelled with the back key, unlike the one-button createDialog.
        Dialog dialog = new AlertDialog.Builder(context).setTitle(titleId).setMessage(message).setPositiveButton(buttonId, wrap(listener)).create();
        dialog.show();
        return dialog;
    }

    /** 只有“确定”的提示框 */
    public static Dialog showTipDialog(Context context, String message) {
        // The button has no listener, so it only closes the dialog.
        Dialog dialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.sure, null).create();
        dialog.show();
        return dialog;
    }

    public static Dialog showTipDialog(Context context, int messageId) {
        return showTipDialog(context, context.getString(messageId));
    }

    public static void showMessage(Context context, int messageId) {
        // A short toast for information; showErrorToast below uses the long duration.
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
    }
}
