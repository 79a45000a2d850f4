package com.wellebex.winner.pazq.ui.trade.view;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * 交易输入用的键盘弹窗。每个页面（PABaseActivity）持有一个，离开页面或按返回键时关闭。
 */
public class KeyboardHelper extends PopupWindow {

    public KeyboardHelper(Activity activity) {
        super(activity);
    }
}
