/*
 * Opens a configured entry by its numeric type. Both public route overloads reduce the entry to
 * type, action and title for the private route, which calls PageNavigator or starts an activity by
 * class name. The newer EntryBean handles type 1 itself as a page id. The older pingan bean leaves
 * type 1 to the caller, for which the private route returns false.
 */
package com.wellebex.winner.pazq.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wellebex.winner.pazq.data.bean.EntryBean;

/**
 * 配置的入口的打开：类型0在网页界面打开链接，类型1打开页面id（action），类型2在理财标签页（"1-1:3"）打开链接，
 * 类型3打开action所写的界面类（没有页面id的程序内入口）
 */
public class EntryRouter {

    /** 入口类型：action 为界面类名 */
    public static final int TYPE_CLASS = 3;

    /**
     * @return 是否已打开（类型0、1、2、3）
     */
    public static boolean route(Context context, EntryBean entry) {
        if (entry == null) {
            return false;
        }
        if (entry.type == 1) {
            PageNavigator.openPage(context, entry.action, null);
            return true;
        }
        return route(context, entry.type, entry.action, entry.title);
    }

    /**
     * 老版界面的入口（EntryBean of pingan.beans）：类型1由调用方按入口id处理，这里不打开
     *
     * @return 是否已打开（类型0、2、3）
     */
    public static boolean route(Context context, com.wellebex.winner.pazq.pingan.beans.EntryBean entry) {
        if (entry == null) {
            return false;
        }
        // pageTitle is used over title whenever it is non-null.
        return route(context, entry.type, entry.action, entry.pageTitle != null ? entry.pageTitle : entry.title);
    }

    private static boolean route(Context context, int type, String action, String title) {
        // Types other than 0, 2 and 3 reach the final branch and return false, so the caller can
        // fall back to its own handling.
        if (type == 0) {
            PageNavigator.openUrl(context, action, title);
        } else if (type == 2) {
            Intent intent = new Intent();
            intent.putExtra("key_url", action);
            intent.putExtra("activity_title_key", title);
            PageNavigator.openPage(context, "1-1:3", intent);
        } else if (type == TYPE_CLASS) {
            Intent intent = new Intent();
            // action must name an activity class in this app's package; a name that is not
            // declared makes startActivity throw ActivityNotFoundException.
            intent.setClassName(context, action);
            if (!(context instanceof Activity)) {
                // Android needs a new-task flag when an activity is started from a non-activity
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            return false;
        }
        return true;
    }
}
