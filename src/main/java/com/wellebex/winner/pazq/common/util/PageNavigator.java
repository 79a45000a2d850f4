/*
 * Launches pages that are named by string ids. openPage looks an id up in ActivityRegistry,
 * handles "host:n" tab ids and sends the user to login when AccountUtil.needLogin asks for it. It
 * then writes the resolved id into "activity_id" and passes the intent to start, which adds a
 * new-task flag for non-activity contexts. Most other helpers build intents with fixed extras and
 * go through openPage or start. The trade helpers choose page ids from the current Session's type.
 * forwardToActivity passes one object to the next page through a static field.
 */
package com.wellebex.winner.pazq.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.model.Session;

/**
 * 按页面id打开页面。页面id登记在ActivityRegistry中；
 * "宿主id:n" 打开宿主页面并选中第n个标签（intent参数"index"）。
 * 打开的页面从intent参数"activity_id"取得自己的页面id。
 * 登记了所需登录状态（AccountUtil.registerLoginType）而当前未达到的页面，改为打开登录页面。
 */
public class PageNavigator {

    private static final String TAG = "PageNavigator";

    /**
     * 登录页面
     */
    private static final String LOGIN_ACTIVITY = "com.wellebex.winner.pazq.ui.account.activity.LoginActivity";

    /**
     * 网页界面
     */
    private static final String WEB_ACTIVITY = "com.wellebex.winner.pazq.ui.web.WebViewActivity";

    /** the record handed to the page opened last by forwardToActivity */
    private static Object handedObject;

    /**
     * 打开页面id对应的页面，并把一条记录交给它（新页面用 getResultObject 取）
     */
    public static void forwardToActivity(Context context, Object record, Intent intent, String activityId) {
        // The record lives in one static field shared by all pages, so a second forwardToActivity
        // before the new page reads it replaces the first.
        handedObject = record;
        openPage(context, activityId, intent);
    }

    /**
     * forwardToActivity 交给新页面的记录；key 为 -1 时取最近一条
     */
    public static Object getResultObject(int key) {
        return handedObject;
    }

    /**
     * 打开页面id对应的页面，不带参数
     */
    public static void openPage(Context context, String activityId) {
        openPage(context, activityId, null);
    }

    /**
     * 打开页面id对应的页面，intent可为null，其中的参数带给新页面
     */
    public static void openPage(Context context, String activityId, Intent intent) {
        // A null context or id is logged and ignored rather than thrown.
        if (context == null || activityId == null) {
            Log.w(TAG, "cannot open page " + activityId + " from " + context);
            return;
        }
        // The login check uses the full id, tab suffix included, before the id is split.
        if (AccountUtil.needLogin(activityId)) {
            toLogin(context, null);
            return;
        }
        // The caller's intent is changed in place and reused, so its extras and flags reach the
        // new page.
        Intent target = intent == null ? new Intent() : intent;
        String pageId = activityId;
        int colon = activityId.indexOf(':');
        // colon > 0 requires a non-empty host part, so an id that starts with ':' is looked up
        // whole.
        if (colon > 0) {
            // 标签页：打开宿主并选中标签，宿主已打开时回到宿主
            pageId = activityId.substring(0, colon);
            String tab = activityId.substring(colon + 1);
            int end = tab.indexOf(':');
            try {
                // Only the text up to a second colon is the tab index. "1-1:3" selects tab 3 of
                // host "1-1", "1-1:3:x" also gives 3, and a non-numeric tab stops the launch.
                target.putExtra("index", Integer.parseInt(end < 0 ? tab : tab.substring(0, end)));
            } catch (NumberFormatException e) {
                Log.w(TAG, "bad tab in page id " + activityId);
                return;
            }
            // With CLEAR_TOP plus SINGLE_TOP, an open host instance is reused and receives the new
            // index through onNewIntent, and the pages above it are closed.
            target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // The lookup uses only the host id, and "activity_id" below also gets the host id without
        // the tab suffix.
        Class<? extends Activity> cls = ActivityRegistry.getInstance().getActivityClass(pageId);
        if (cls == null) {
            // An unregistered id is logged and dropped, so a configured id with a typo opens
            // nothing.
            Log.w(TAG, "page not registered: " + activityId);
            return;
        }
        target.setClass(context, cls);
        target.putExtra("activity_id", pageId);
        start(context, target);
    }

    /**
     * 打开intent所指的页面（已设好类）
     */
    public static void openPage(Context context, Intent intent) {
        start(context, intent);
    }

    /**
     * 打开一个功能入口：类型1为页面id（action），其他类型交给 EntryRouter
     */
    public static void openEntry(Context context, EntryBean entry) {
        if (entry == null) {
            return;
        }
        if (entry.type == 1) {
            openPage(context, entry.action, null);
        } else {
            EntryRouter.route(context, entry);
        }
    }

    /**
     * 在应用内的网页界面打开链接
     *
     * @param title 页面标题，为null时用网页自己的标题
     */
    public static void openUrl(Context context, String url, String title) {
        if (context == null || url == null) {
            Log.w(TAG, "cannot open url " + url + " from " + context);
            return;
        }
        // URLs go through the same needLogin check as page ids.
        if (AccountUtil.needLogin(url)) {
            toLogin(context, null);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, WEB_ACTIVITY);
        intent.putExtra("url", url);
        if (title != null) {
            intent.putExtra("title", title);
        }
        start(context, intent);
    }

    /**
     * 打开登录页面，intent可为null
     */
    public static void toLogin(Context context, Intent intent) {
        if (context == null) {
            Log.w(TAG, "cannot open login without a context");
            return;
        }
        Intent target = intent == null ? new Intent() : intent;
        // setClassName replaces any component on the caller's intent but keeps its extras, which
        // carries next_activity_id from checkLogin and openTradeLogin.
        target.setClassName(context, LOGIN_ACTIVITY);
        start(context, target);
    }

    // ---------------------------------------------------------------- 老版界面（application、pingan）用

    /**
     * 打开页面时交给它的查询结果（见 util.TradePageNavigator.openPageWithPacket），行号index不在结果中时为null
     */
    public static com.wellebex.sdk.common.business.packet.BizPacket getSavedPacket(int index) {
        return com.wellebex.winner.pazq.util.TradePageNavigator.getSavedPacket(index);
    }

    /**
     * 以startActivityForResult打开页面id对应的页面（不用于标签页）；intent可为null
     */
    public static void openPageForResult(Activity activity, String activityId, Intent intent, int requestCode) {
        if (activity == null || activityId == null) {
            Log.w(TAG, "cannot open page " + activityId + " from " + activity);
            return;
        }
        // Unlike openPage, there is no needLogin check and no tab parsing here; the id goes to
        // ActivityRegistry as given.
        Class<? extends Activity> cls = ActivityRegistry.getInstance().getActivityClass(activityId);
        if (cls == null) {
            Log.w(TAG, "page not registered: " + activityId);
            return;
        }
        Intent target = intent == null ? new Intent() : intent;
        target.setClass(activity, cls);
        target.putExtra("activity_id", activityId);
        activity.startActivityForResult(target, requestCode);
    }

    /**
     * 打开个股的页面（行情、K线、F10等）：股票放在intent参数"stock_key"中
     */
    public static void openStockPage(Context context, String activityId, java.io.Serializable stock) {
        Intent intent = new Intent();
        intent.putExtra("stock_key", stock);
        // This goes through openPage, so the login check and tab handling apply.
        openPage(context, activityId, intent);
    }

    /**
     * 打开给定的个股界面：股票放在intent参数"stock_key"中
     */
    public static void openStockPage(Context context, Class<? extends Activity> cls, java.io.Serializable stock) {
        if (context == null || cls == null) {
            return;
        }
        // Goes straight to the given class, with no registry lookup, no login check and no
        // "activity_id" extra.
        Intent intent = new Intent(context, cls);
        intent.putExtra("stock_key", stock);
        start(context, intent);
    }

    /**
     * 资金账号登录（交易登录）页面，老版界面的页面id
     */
    private static final String TRADE_LOGIN_PAGE = "1-21-1";

    /**
     * 重新启动应用：打开启动页面并清掉原有的界面
     */
    public static void relaunch(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            Log.w(TAG, "no launch activity");
            return;
        }
        // NEW_TASK with CLEAR_TASK empties the existing task, so the launcher page becomes its
        // only activity.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launch);
    }

    /**
     * 打开资金账号登录页面，登录后打开nextActivityId（可为null）；intent可为null，其中的参数带给登录页面
     */
    public static void openTradeLogin(Context context, String nextActivityId, Intent intent) {
        Intent target = intent == null ? new Intent() : intent;
        // next_activity_id tells the login page where to go next; the trade-login id then passes
        // through openPage's own login check.
        if (nextActivityId != null) {
            target.putExtra("next_activity_id", nextActivityId);
        }
        openPage(context, TRADE_LOGIN_PAGE, target);
    }

    /**
     * 打开个股的买入或卖出页面：融资融券会话为"1-21-9-1-1"/"1-21-9-1-2"，其余为"1-21-4-1"/"1-21-4-2"；
     * 没有交易会话时先打开资金账号登录页面，登录后再打开。
     * intent参数：股票"stock_key"、买卖"trade_is_buy_key"、市价"trade_is_market_key"、页签"index"（买"2"卖"1"），
     * 价格大于0时为"stock_price_key"
     */
    public static void openTrade(Context context, java.io.Serializable stock, boolean buy, boolean market, double price) {
        Intent intent = new Intent();
        // "index" is a String extra here ("2" buy, "1" sell), unlike the int that openPage sets
        // for tab ids, because these page ids have no colon.
        intent.putExtra("index", buy ? "2" : "1");
        intent.putExtra("stock_key", stock);
        intent.putExtra("trade_is_buy_key", buy);
        intent.putExtra("trade_is_market_key", market);
        // A price of zero, a negative price or one at most 0.00001 counts as no price, so the key
        // is left out rather than set to zero.
        if (price > 0.00001) {
            intent.putExtra("stock_price_key", price);
        }
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        String page;
        // For example, a margin session with buy true picks "1-21-9-1-1", while no session picks
        // "1-21-4-1", which the check below routes through trade login.
        if (session != null && session.isMarginType()) {
            page = buy ? "1-21-9-1-1" : "1-21-9-1-2";
        } else {
            page = buy ? "1-21-4-1" : "1-21-4-2";
        }
        if (session == null) {
            // With no session, the chosen page becomes the trade login's next_activity_id and
            // keeps the same extras.
            openTradeLogin(context, page, intent);
        } else {
            openPage(context, page, intent);
        }
    }

    /**
     * 股价提醒页面"15-1"：老版界面给出"代码类型-代码"（如"4353-600000"），页面要带市场前缀的代码（如"SH600000"）
     */
    public static void openStockWarning(Context context, String name, String typeAndCode) {
        com.wellebex.sdk.model.CodeInfo codeInfo = com.wellebex.winner.pazq.util.StringUtils.toCodeInfo(typeAndCode);
        // Input that cannot be turned into a CodeInfo opens nothing.
        if (codeInfo == null) {
            return;
        }
        // Bit masks choose the prefix: a high byte of 0x11 gives SH, 0x12 gives SZ, otherwise a
        // top nibble of 0x2 gives HK, and anything else gets no prefix. For example, 0x1101 masks
        // to 0x1100, so code 600000 becomes "SH600000".
        int exchange = codeInfo.getCodeType() & 0xFF00;
        String prefix = exchange == 0x1100 ? "SH" : exchange == 0x1200 ? "SZ"
                : (codeInfo.getCodeType() & 0xF000) == 0x2000 ? "HK" : "";
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("code", prefix + codeInfo.getCode());
        openPage(context, "15-1", intent);
    }

    /**
     * 打开当前交易会话的交易首页：普通交易"1-21-4"、融资融券"1-21-9"、期货"2-6"；
     * 没有会话或其他会话打开资金账号登录页面
     */
    public static void openTradeHome(Context context) {
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        // The checks run in the order stock, margin, futures, and the first match wins; a session
        // of none of these types falls back to trade login.
        if (session == null) {
            openPage(context, TRADE_LOGIN_PAGE);
        } else if (session.isStockType()) {
            openPage(context, "1-21-4");
        } else if (session.isMarginType()) {
            openPage(context, "1-21-9");
        } else if (session.isFuturesType()) {
            openPage(context, "2-6");
        } else {
            openPage(context, TRADE_LOGIN_PAGE);
        }
    }

    private static void start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开一条资讯的正文页（DisplayContent，按序号取正文）
     */
    public static void openInfoDetail(Context context, String summary, String title, String date,
                                      String serialNo, String indexNo, String infoType) {
        Intent intent = new Intent();
        // The class is opened by name, so there is no registry lookup or login check, and every
        // value travels as a string extra.
        intent.setClassName(context, "com.wellebex.winner.pazq.application.hsactivity.info.activity.DisplayContent");
        intent.putExtra("summary_key", summary);
        intent.putExtra("content_title_key", title);
        intent.putExtra("info_date", date);
        intent.putExtra("info_serial", serialNo);
        intent.putExtra("index_no", indexNo);
        intent.putExtra("info_type", infoType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
