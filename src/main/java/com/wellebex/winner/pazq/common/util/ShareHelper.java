/*
 * Static helpers for the UI layer: toasts and dialogs, plain-text sharing through the system
 * chooser, version comparison, avatar loading and circular cropping, amount and account
 * formatting, market and order-property lookups, one-time guide overlays, logout and account
 * switching, and launching account-opening screens. Several methods read shared state through the
 * application singleton, including preference files, the current session and session list, and the
 * data manager. The exit and logout dialogs do their work only in the positive-button callback, so
 * the effect has not happened yet when the method returns.
 */
package com.wellebex.winner.pazq.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.ImageView;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.listener.AccountChangeListener;
import com.pingan.anydoor.module.login.PAAnydoorLogin;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 通用的界面操作
 */
public class ShareHelper {

    /**
     * 显示短提示
     */
    public static void show(String msg) {
        // Delegates to StringUtil.showToast, which uses the application context, so no Activity is
        // needed.
        StringUtil.showToast(msg);
    }

    /**
     * 显示只有"确定"按钮、不能按返回键取消的提示，点确定后回调 listener（可为null）
     */
    public static void showMessageDialog(Activity activity, String msg, DialogInterface.OnClickListener listener) {
        // When the activity is null or finishing, nothing is shown and the listener is never
        // called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // With setCancelable(false), back and outside taps do nothing, so the positive button is
        // the only way to close the dialog and reach the listener.
        new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", listener).show();
    }

    /**
     * 分享当前页面：用系统的分享选择框发出页面标题
     */
    public static void share(Activity activity) {
        if (activity == null) {
            return;
        }
        CharSequence title = activity.getTitle();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // A null title is sent as an empty string rather than left out.
        intent.putExtra(Intent.EXTRA_TEXT, title == null ? "" : title.toString());
        // Wrapping in createChooser shows the picker each time instead of going straight to a
        // remembered default app.
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * 分享链接：用系统的分享选择框发出标题和"说明 链接"（系统分享不带图标，iconUrl 不发出）
     */
    public static void share(Activity activity, String url, String title, String text, String iconUrl) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Text and url are joined with one space: text "Look" and url "x" give "Look x", a null
        // text gives just "x", and a null url gives "Look " with the trailing space.
        intent.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text + " ") + (url == null ? "" : url));
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * 分享当前页面（点击的按钮不影响分享内容）
     */
    public static void share(Activity activity, android.view.View view) {
        // The view argument is ignored, and this shares the activity title exactly as
        // share(Activity) does.
        share(activity);
    }

    /**
     * 深港通开关（设置"sgt_flag"）："false"时行情不显示深港通，没有设置时显示
     */
    public static String getSgtFlag() {
        // The "pa_switch" preferences are read through the application singleton, so no Activity
        // is needed, and the default "true" applies while the key is unset.
        SharedPreferences sp = PASApplication.getInstance2().getSharedPreferences("pa_switch", Context.MODE_PRIVATE);
        return sp.getString("sgt_flag", "true");
    }

    /**
     * 询问后退出程序：确定后关闭主界面
     */
    public static void exitApp(final Activity activity) {
        // The dialog stays cancelable, so back or the negative button close it with no effect.
        new AlertDialog.Builder(activity)
                .setMessage("确定退出程序吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the activity passed in is finished, and other activities on the
                        // task are not touched here.
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 用户头像的存放目录，头像文件名为 DateUtil2.formatFileName(头像更新时间) + ".jpg"
     */
    public static String getAppDir() {
        return AppCacheConfig.CacheDirConfig.HEAD_PHOTO_DIR;
    }

    /**
     * 比较版本号（以"."分隔的数字）：v1较旧返回负数，相同返回0，较新返回正数
     */
    public static int compareVersion(String v1, String v2) {
        // A null version acts as an empty list of parts, so every part reads as 0:
        // compareVersion(null, "0.0") is 0 and compareVersion(null, "1") is -1.
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        // Missing trailing parts count as 0, so "1.2" equals "1.2.0". Parts compare as numbers, so
        // for "1.10" against "1.9" the second step compares 10 with 9 and returns 1.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseInt(a[i]) : 0;
            int y = i < b.length ? parseInt(b[i]) : 0;
            if (x != y) {
                // The result is always -1 or 1 here, never the difference between the parts.
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Parts that are not plain integers, such as "3-beta" or values beyond int range, read as 0,
     * so "1.3-beta" compares equal to "1.0".
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 显示当前用户已下载的头像（圆形），没有时不改变
     */
    public static void loadUserIcon(ImageView imageView) {
        // With no current session, the view keeps whatever image it already had.
        Session session = PASApplication.getInstance2().getAppConfig().getSession();
        if (session == null) {
            return;
        }
        // getUserDetailInfo is dereferenced directly, so the session must carry detail info. The
        // head-photo update time also serves as the cache file key.
        String time = session.getUserDetailInfo().getHeadPhotoUpdateTime();
        if (time == null || time.length() == 0) {
            return;
        }
        // The file name comes from the update time, so a new photo time points to a different
        // file. If that file is not on disk yet, the view is left unchanged.
        File file = new File(getAppDir() + "/" + DateUtil2.formatFileName(time) + ".jpg");
        if (!file.exists()) {
            return;
        }
        Bitmap bitmap = BitmapResUtil.decodeFile(file.getAbsolutePath());
        // A null decode result leaves the view unchanged.
        if (bitmap != null) {
            imageView.setImageBitmap(toRoundBitmap(bitmap));
        }
    }

    /**
     * 裁成圆形（取中间的正方形）
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // The side of the output is the shorter edge, so a 200x120 bitmap gives a 120x120 result.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The circle is drawn first as the mask. With SRC_IN, the next draw keeps source pixels
        // only where the circle is opaque, so swapping these two draws would lose the round shape.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The offsets centre the square crop. For 200x120, left = (200-120)/2 = 40 and top = 0, so
        // the source rect spans x 40..160 and y 0..120.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        // The input bitmap is not recycled here and stays with the caller.
        return out;
    }

    /**
     * 资产金额，如 1234.5 为 "1,234.50"；没有数据时为 "--"
     */
    public static String formatAssets(Double assets) {
        if (assets == null) {
            return "--";
        }
        // The pattern groups thousands and forces two decimals: 0.5 gives "0.50", and 1234567.891
        // gives "1,234,567.89" under DecimalFormat's default HALF_EVEN rounding.
        return formatNumber(assets, new DecimalFormat("###,##0.00"));
    }

    /**
     * 带正负号的金额，如 +1,234.50、-20.00；0 为 0.00
     */
    public static String formatSignedAmount(double amount) {
        // Only positive amounts get a "+". Negative amounts already carry "-" from DecimalFormat,
        // and zero has no sign.
        return (amount > 0 ? "+" : "") + formatNumber(amount, new DecimalFormat("###,##0.00"));
    }

    /**
     * The output depends entirely on the pattern and on the locale symbols of the given format.
     */
    public static String formatNumber(double value, DecimalFormat format) {
        return format.format(value);
    }

    /**
     * 按格式输出小数，如 formatDecimal(1.234, "0.00") 为 "1.23"
     */
    public static String formatDecimal(double value, String pattern) {
        // The pattern is parsed on every call, and an invalid pattern makes the DecimalFormat
        // constructor throw IllegalArgumentException.
        return new DecimalFormat(pattern).format(value);
    }

    /**
     * 是否为11位手机号码
     */
    public static boolean isMobileNo(String mobile) {
        // Only the shape is checked: a leading 1 and exactly ten more digits. A "+86" prefix,
        // spaces or dashes fail the match.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * 沪深市场、不是指数（行情类别不为0）的股票可以快速下单
     *
     * @param dhzType 行情的股票类别
     * @param market  市场："SH" 或 "SZ"
     */
    public static boolean isTradable(String dhzType, String market) {
        // The market must be exactly "SH" or "SZ" (case-sensitive), and a null dhzType is
        // rejected.
        return ("SH".equals(market) || "SZ".equals(market)) && dhzType != null && !"0".equals(dhzType);
    }

    /**
     * 沪深市场（"SH"、"SZ"）的股票可以设股价提醒
     */
    public static boolean isRemindSupported(String market) {
        // The match is case-sensitive, so "sh" returns false.
        return "SH".equals(market) || "SZ".equals(market);
    }

    /**
     * 在页面上盖一层引导图，点击后去掉；每个key只显示一次
     */
    public static void showGuide(Activity activity, int imageRes, String key) {
        // The shown flags live in the "pa_guide" preferences file, one boolean per key.
        SharedPreferences sp = activity.getSharedPreferences("pa_guide", Context.MODE_PRIVATE);
        if (sp.getBoolean(key, false)) {
            return;
        }
        // The flag is saved before the overlay appears, so the guide counts as seen even if the
        // user leaves without tapping it. apply() writes in the background.
        sp.edit().putBoolean(key, true).apply();
        // The decor view is cast to FrameLayout so the guide can be stacked over the whole window.
        // A decor of another type would throw ClassCastException here.
        final android.widget.FrameLayout decor = (android.widget.FrameLayout) activity.getWindow().getDecorView();
        final ImageView guide = new ImageView(activity);
        // FIT_XY stretches the image to the full window and ignores its aspect ratio.
        guide.setScaleType(ImageView.ScaleType.FIT_XY);
        guide.setImageResource(imageRes);
        guide.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The guide removes itself. Both locals are final so the anonymous listener can
                // reach them.
                decor.removeView(guide);
            }
        });
        decor.addView(guide, new android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 询问后退出登录：清除会话、缓存和人易门登录，然后回调
     */
    public static void logout(Activity activity, final AccountChangeListener listener) {
        // Nothing is cleared until the user confirms.
        new AlertDialog.Builder(activity)
                .setMessage("确定退出登录吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The order is: clear the embedded login module, then the app's sessions,
                        // then cached data, and only then notify. The listener therefore sees a
                        // state that is already cleared.
                        PAAnydoorLogin.getInstance().clearLoginInfo();
                        PASApplication.getInstance2().getAppConfig().clearSessions();
                        PASApplication.getInstance2().getDataManager().clear();
                        if (listener != null) {
                            listener.onLogout();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 当前为两融（信用）账户时切换到普通账户，切换后回调
     */
    public static void switchToMainAccount(Activity activity, AccountChangeListener listener) {
        Session current = PASApplication.getInstance2().getAppConfig().getSession();
        // Nothing happens when there is no session or the current session is already a normal
        // account, and the listener is not called.
        if (current == null || !current.isMarginType()) {
            return;
        }
        List<Session> sessions = PASApplication.getInstance2().getAppConfig().getSessions();
        // The first non-margin session in list order is chosen. If there is none, the method
        // returns without switching or calling back.
        for (Session session : sessions) {
            if (!session.isMarginType()) {
                PASApplication.getInstance2().getAppConfig().changeCurrentSession(session);
                if (listener != null) {
                    // onLogout also serves as the callback after the account switch.
                    listener.onLogout();
                }
                return;
            }
        }
    }

    /**
     * 打开开户流程（开户模块），参数为渠道信息，可为空串
     */
    public static void openAccount(Context context, String aid, String sid, String ouid, String recommenderNo) {
        Intent intent = new Intent();
        // setClassName(context, ...) resolves the class inside this app's own package, so that
        // activity must be declared in this app.
        intent.setClassName(context, "com.jalvirex.mobile.account_pa.activity.MainActivity");
        intent.putExtra("aid", aid);
        intent.putExtra("sid", sid);
        intent.putExtra("ouid", ouid);
        intent.putExtra("recommenderNo", recommenderNo);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 市价委托的委托属性：代码与名称 */
    private static final String[][] SH_MARKET_PROPS = {{"U", "最优五档即时成交剩余撤销"}, {"R", "最优五档即时成交剩余转限价"}};
    /**
     * Each row is {code, name}. getEntrustPropNames reads index 1 and getEntrustPropCode maps a
     * name back to index 0, so the row order here is the display order.
     */
    private static final String[][] SZ_MARKET_PROPS = {{"Q", "对方最优价格"}, {"S", "本方最优价格"},
            {"T", "即时成交剩余撤销"}, {"U", "最优五档即时成交剩余撤销"}, {"V", "全额成交或撤销"}};

    /**
     * 某市场可用的市价委托属性名称；addProp0 时第一项为限价委托
     */
    public static CharSequence[] getEntrustPropNames(String exchangeType, boolean addProp0) {
        // Any exchange type other than "2", including null, falls back to the Shanghai list.
        String[][] props = "2".equals(exchangeType) ? SZ_MARKET_PROPS : SH_MARKET_PROPS;
        List<CharSequence> names = new java.util.ArrayList<CharSequence>();
        // With addProp0, the limit-order name comes first, so option indexes shift by one.
        // getEntrustPropCode maps that name back to "0".
        if (addProp0) {
            names.add("限价委托");
        }
        for (String[] prop : props) {
            names.add(prop[1]);
        }
        return names.toArray(new CharSequence[0]);
    }

    /**
     * 委托属性名称对应的代码，限价委托为"0"，未知名称为""
     */
    public static String getEntrustPropCode(String name) {
        if ("限价委托".equals(name)) {
            return "0";
        }
        // Shanghai rows are searched before Shenzhen rows. The one name found in both lists maps
        // to "U" in either list, so the search order does not change the result.
        for (String[][] props : new String[][][]{SH_MARKET_PROPS, SZ_MARKET_PROPS}) {
            for (String[] prop : props) {
                if (prop[1].equals(name)) {
                    return prop[0];
                }
            }
        }
        // Unknown or null names give "" rather than null.
        return "";
    }

    /**
     * 账号中间部分以*遮盖，如 880001 为 88**01
     */
    public static String maskAccount(String account) {
        // Accounts of four characters or fewer come back unmasked, because keeping two at each end
        // would leave nothing to hide. null becomes "".
        if (account == null || account.length() <= 4) {
            return account == null ? "" : account;
        }
        // Two leading and two trailing characters are kept and the rest become stars. For
        // "1234567" (length 7), indexes 2..4 become stars, giving "12***67".
        StringBuilder sb = new StringBuilder(account.substring(0, 2));
        for (int i = 2; i < account.length() - 2; i++) {
            sb.append('*');
        }
        return sb.append(account.substring(account.length() - 2)).toString();
    }

    /**
     * 是否为沪深A股市场（1 上海，2 深圳）
     */
    public static boolean isValidExchangeType(String exchangeType) {
        return "1".equals(exchangeType) || "2".equals(exchangeType);
    }

    /**
     * 金额的小数位数，如 "100.5" 为1；不是非负数字时为-1
     */
    public static int getDecimalCount(String amount) {
        // Only unsigned decimals are accepted, such as "5", "5.", ".5" or "100.25", after
        // trimming. Signs, commas, exponents or blank input give -1.
        if (amount == null || !amount.trim().matches("\\d+(\\.\\d*)?|\\.\\d+")) {
            return -1;
        }
        String s = amount.trim();
        int p = s.indexOf('.');
        // The result counts characters after the point: "100.25" gives 2, "5." gives 0, and "5"
        // gives 0 because it has no point.
        return p < 0 ? 0 : s.length() - p - 1;
    }

    /**
     * 收起输入法
     */
    public static void hideSoftInput(android.view.View view) {
        if (view == null) {
            return;
        }
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token ties the request to this view's window, and flag 0 hides the
            // keyboard however it was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        // The focused view supplies the window token. With nothing focused, the keyboard is left
        // as it is.
        if (activity != null && activity.getCurrentFocus() != null) {
            hideSoftInput(activity.getCurrentFocus());
        }
    }

    /**
     * 打开应用内的开户页面
     */
    public static void openAccountPage(Context context) {
        Intent intent = new Intent();
        // Launched by explicit class name, as in openAccount, but without extras.
        intent.setClassName(context, "com.wellebex.winner.pazq.ui.home.activity.HomeOpenAccountActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 资金账号是否可用于登录：不为空且全为数字
     */
    public static boolean isValidAccount(String account) {
        // Input is trimmed before matching, so " 123 " passes. Signs, letters or inner spaces
        // fail, and there is no length limit.
        return account != null && account.trim().matches("[0-9]+");
    }
}
