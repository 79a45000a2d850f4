/*
 * Shows the given text as a short toast, first cancelling the toast from the previous call so only
 * the latest stays on screen; calls are synchronized on the class, and a null context is ignored.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 行情模块的短提示：同一时间只显示一个，新的提示替换还在显示的旧提示
 */
public class ToastMaker {

    private static Toast current;

    public static synchronized void makeText(Context context, String text) {
        if (context == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        current.show();
    }
}
