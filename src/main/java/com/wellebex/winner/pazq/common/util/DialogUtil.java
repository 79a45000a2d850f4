/*
 * Builds and shows AlertDialogs with one or two buttons. Every showDialog and show* method ends in
 * the private show, which creates and shows the dialog and then rebinds its buttons through bind.
 * After that, each click closes the dialog before the caller's listener runs. createDialog works
 * apart from this: it puts a caller layout in a PAAlertDialog and returns it without calling show
 * here.
 */
package com.wellebex.winner.pazq.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;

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
        // cancelable defaults to true, so the back key closes the dialog without calling either
        // listener.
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
        // A finishing activity cannot host a new window, so nothing is shown and the caller gets
        // null, which callers must allow for.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(cancelable);
        // Only one of view or message is used; the String overloads always pass a null view, and a
        // non-null view overrides the message.
        if (contentView != null) {
            builder.setView(contentView);
        } else {
            builder.setMessage(message);
        }
        // Buttons are added with null listeners because bind replaces their click handling once
        // the dialog exists.
        builder.setPositiveButton(positiveText, null);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, null);
        }
        final AlertDialog dialog = builder.create();
        // show must come before bind, since getButton returns null until the dialog is shown, and
        // bind would then skip the button without attaching anything.
        dialog.show();
        bind(dialog, DialogInterface.BUTTON_POSITIVE, positiveListener);
        if (negativeText != null) {
            bind(dialog, DialogInterface.BUTTON_NEGATIVE, negativeListener);
        }
        return dialog;
    }

    private static void bind(final AlertDialog dialog, int which, final View.OnClickListener listener) {
        View button = dialog.getButton(which);
        // With no button in this slot, no listener is attached and the click does nothing extra.
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener cannot keep it
                // open, and a null listener makes the button just close it.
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
        // Resolves the resource to text, then shows an untitled, back-key-cancelable dialog with
        // one button and no listener.
        return showDialog(context, null, context.getString(messageRes), "确定", null, null, null);
    }

    /**
     * 显示只有"确定"按钮的提示
     */
    public static AlertDialog showMessage(Context context, String message) {
        return showDialog(context, null, message, "确定", null, null, null);
    }

    /**
     * 显示只有"确定"按钮的提示，点确定后回调 listener（可为null）
     */
    public static AlertDialog showMessage(Context context, String message, View.OnClickListener listener) {
        // Unlike the other one-button helpers, this one passes cancelable false, so the back key
        // cannot skip the listener and the user must press the button.
        return showDialog(context, null, message, "确定", listener, null, null, false);
    }

    /**
     * 显示只有"确定"按钮的提示，内容为字符串资源
     */
    public static AlertDialog showMessageById(Context context, int messageRes) {
        return showMessage(context, context.getString(messageRes));
    }

    /**
     * 以自定义布局显示对话框（没有对话框自己的按钮，布局里的按钮自己关闭对话框）
     */
    public static PAAlertDialog createDialog(Context context, View layout) {
        // The dialog is returned without its own buttons; the given layout must hold whatever
        // closes it.
        PAAlertDialog dialog = new PAAlertDialog(context);
        dialog.setLayout(layout);
        return dialog;
    }

    /**
     * 显示有标题和一个按钮的提示
     */
    public static AlertDialog showMessage(Context context, String title, String message, String buttonText) {
        // Cancelable and without a listener, so the single button only closes the dialog.
        return showDialog(context, title, message, buttonText, null, null, null);
    }
}
