/*
 * Screen capture and share helpers for the stock detail page. takeScreenShot renders the window's
 * decor view into a bitmap, optionally cropped below the status bar. The share methods send the
 * given text as a plain-text ACTION_SEND intent restricted to the WECHAT or WEIBO package, and
 * show a toast when no activity there can take it. Each getInstance call makes a new instance
 * bound to the context passed in.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

/**
 * 个股详情的截屏分享：截下当前页面，经系统分享发给微信（好友或朋友圈）或微博。
 */
public class ShareUtil2 {

    private static final String WECHAT = "com.tencent.mm";
    private static final String WEIBO = "com.sina.weibo";

    private final Context context;

    private ShareUtil2(Context context) {
        this.context = context;
    }

    public static ShareUtil2 getInstance(Context context) {
        return new ShareUtil2(context);
    }

    /**
     * An app counts as installed when the PackageManager knows its package; a missing package is
     * reported through NameNotFoundException.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 当前页面的截图；withStatusBar 为 false 时去掉状态栏 */
    public static Bitmap takeScreenShot(Activity activity, boolean withStatusBar) {
        View decor = activity.getWindow().getDecorView();
        // Sizes are raised to at least 1 because Bitmap.createBitmap rejects a zero width or
        // height, which a decor view has before layout.
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(full));
        if (withStatusBar) {
            return full;
        }
        android.graphics.Rect frame = new android.graphics.Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame sits below the status bar; clamping keeps at least one row,
        // so height minus top is never below 1.
        int top = Math.max(0, Math.min(frame.top, height - 1));
        return Bitmap.createBitmap(full, 0, top, width, height - top);
    }

    /** 分享到微信：timeline 为 true 时发朋友圈 */
    public void shareToWeChat(String text, Bitmap bitmap, boolean timeline) {
        share(WECHAT, text, timeline ? "朋友圈" : "微信好友");
    }

    public void shareToWeibo(String text, Drawable drawable) {
        share(WEIBO, text, "微博");
    }

    private void share(String packageName, String text, String target) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
        intent.setPackage(packageName);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "无法分享到" + target, Toast.LENGTH_SHORT).show();
        }
    }
}
