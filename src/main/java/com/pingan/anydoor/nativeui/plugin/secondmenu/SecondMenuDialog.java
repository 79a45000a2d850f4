/*
 * Holds at most one Dialog in a single static instance, and every method synchronizes on that
 * instance.
 */
package com.pingan.anydoor.nativeui.plugin.secondmenu;

import android.app.Dialog;

/**
 * 插件合集的二级菜单弹窗，同一时间只有一个。show 时登记，dismiss 时关闭并清除。
 */
public class SecondMenuDialog {

    private static final SecondMenuDialog INSTANCE = new SecondMenuDialog();

    private Dialog dialog;

    public static SecondMenuDialog getInstance() {
        return INSTANCE;
    }

    public synchronized void show(Dialog menu) {
        // The previous dialog is closed and dropped before the new one is stored and shown.
        dismiss();
        dialog = menu;
        dialog.show();
    }

    public synchronized boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public synchronized void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The reference is cleared even if the dialog was already hidden, so isShowing stays
            // false until the next show.
            dialog = null;
        }
    }
}
