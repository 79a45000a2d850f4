/*
 * Standard date picker dialog for trade pages. The constructor passes its arguments unchanged to
 * DatePickerDialog.
 */
package com.wellebex.winner.pazq.ui.trade.view;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 交易页面选日期的对话框（月份从0起，同 DatePickerDialog）。
 */
public class TradeDatePickerDialog extends DatePickerDialog {

    public TradeDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
        super(context, listener, year, month, day);
    }
}
