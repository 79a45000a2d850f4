package com.wellebex.winner.pazq.common.util;

import android.content.Context;
import android.content.Intent;

import com.wellebex.winner.pazq.data.bean.EntryBean;

/**
 * 配置的入口的打开：类型0在网页界面打开链接，类型1打开页面id（action），类型2在理财标签页（"1-1:3"）打开链接
 */
public class EntryRouter {

    /**
     * @return 是否已打开（类型0、1、2）
     */
    public static boolean route(Context context, EntryBean entry) {
        if (entry == null) {
            return false;
        }
        if (entry.type == 0) {
            PageNavigator.openUrl(context, entry.action, entry.title);
        } else if (entry.type == 1) {
            PageNavigator.openPage(context, entry.action, null);
        } else if (entry.type == 2) {
            Intent intent = new Intent();
            intent.putExtra("key_url", entry.action);
            intent.putExtra("activity_title_key", entry.title);
            PageNavigator.openPage(context, "1-1:3", intent);
        } else {
            return false;
        }
        return true;
    }
}
