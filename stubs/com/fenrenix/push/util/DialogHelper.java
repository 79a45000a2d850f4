/*
 * Stand-in for com.fenrenix.push.util.DialogHelper (push SDK, not in the sources), written from
 * MPushWebView: the "loading" dialog of the rich-media page; the page's client shows it while a
 * page loads and dismisses it when the page is done.
 */
package com.fenrenix.push.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogHelper {

    public static ProgressDialog createProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("加载中…");
        dialog.setCancelable(true);
        return dialog;
    }
}
