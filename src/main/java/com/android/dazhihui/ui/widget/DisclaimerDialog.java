/*
 * Builds one AlertDialog at construction with the disclaimer title, text and an OK button whose
 * null listener just dismisses it; show can be called again on the same dialog.
 */
package com.android.dazhihui.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.wellebex.winner.pazq.R;

/**
 * 个股详情的免责声明
 */
public class DisclaimerDialog {

    private final AlertDialog dialog;

    public DisclaimerDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.stock_disclaimer_title)
                .setMessage(R.string.stock_disclaimer_text)
                .setPositiveButton(R.string.stock_disclaimer_ok, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
