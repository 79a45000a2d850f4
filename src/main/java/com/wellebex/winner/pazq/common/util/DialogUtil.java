package com.wellebex.winner.pazq.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示对话框
 */
public class DialogUtil {

    /**
     * 显示有一到两个按钮的对话框，可按返回键取消
     */
    public static AlertDialog showDialog(Context context, String title, String content,
                                         String positiveText, View.OnClickListener positiveListener,
                                         String negativeText, View.OnClickListener negativeListener) {
        return showDialog(context, title, content, positiveText, positiveListener, negativeText, negativeListener, true);
    }

    /**
     * 显示有一到两个按钮的对话框，点按钮后关闭
     *
     * @param negativeText 为null时只有一个按钮
     * @param cancelable   能否按返回键取消
     */
    public static AlertDialog showDialog(Context context, String title, String content,
                                         String positiveText, View.OnClickListener positiveListener,
                                         String negativeText, View.OnClickListener negativeListener,
                                         boolean cancelable) {
        return show(context, title, content, null, positiveText, positiveListener, negativeText, negativeListener, cancelable);
    }

    /**
     * 内容为自定义控件的对话框，其他同上
     */
    public static AlertDialog showDialog(Context context, String title, View content,
                                         String positiveText, View.OnClickListener positiveListener,
                                         String negativeText, View.OnClickListener negativeListener,
                                         boolean cancelable) {
        return show(context, title, null, content, positiveText, positiveListener, negativeText, negativeListener, cancelable);
    }

    private static AlertDialog show(Context context, String title, String message, View contentView,
                                    String positiveText, final View.OnClickListener positiveListener,
                                    String negativeText, final View.OnClickListener negativeListener,
                                    boolean cancelable) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(cancelable);
        if (contentView != null) {
            builder.setView(contentView);
        } else {
            builder.setMessage(message);
        }
        builder.setPositiveButton(positiveText, null);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, null);
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        bind(dialog, DialogInterface.BUTTON_POSITIVE, positiveListener);
        if (negativeText != null) {
            bind(dialog, DialogInterface.BUTTON_NEGATIVE, negativeListener);
        }
        return dialog;
    }

    private static void bind(final AlertDialog dialog, int which, final View.OnClickListener listener) {
        View button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * 显示只有"确定"按钮的提示
     */
    public static AlertDialog showTip(Context context, int messageRes) {
        return showDialog(context, null, context.getString(messageRes), "确定", null, null, null);
    }
}
