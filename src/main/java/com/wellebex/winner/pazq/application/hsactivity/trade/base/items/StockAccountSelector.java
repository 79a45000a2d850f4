package com.wellebex.winner.pazq.application.hsactivity.trade.base.items;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * Choice among a market's several stock accounts: {@link #select()} returns the account in use (the
 * first at the start, then the last one picked) and shows the list so that the user can pick another.
 */
public class StockAccountSelector {
    private static String chosen;
    private final Context context;
    private final List<String> accounts;

    public StockAccountSelector(Context context, List<String> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    public Object select() {
        if (chosen == null || !accounts.contains(chosen)) {
            chosen = accounts.get(0);
        }
        final CharSequence[] items = accounts.toArray(new CharSequence[0]);
        new AlertDialog.Builder(context).setTitle("选择股东账号")
                .setSingleChoiceItems(items, accounts.indexOf(chosen), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosen = accounts.get(which);
                        dialog.dismiss();
                    }
                }).show();
        return chosen;
    }
}
