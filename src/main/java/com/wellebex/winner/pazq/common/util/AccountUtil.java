/*
 * Reads the login state and account details of the current session held by the application config,
 * and keeps process-wide tables that depend on it. Pages register the login level they need with
 * registerLoginType, and callers check needLogin, which compares that level with getLoginState.
 * Screens waiting for stock accounts queue an AccountLoadListener, and onAccountsLoaded notifies
 * and drops them all together. Agreement signatures are first noted in memory by the setters and
 * are written to shared preferences only by onSignFinished, while the checks consult both.
 */
package com.wellebex.winner.pazq.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.data.model.DZHL2Session;
import com.wellebex.winner.pazq.data.model.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前登录状态，以及打开页面所需的登录状态
 */
public class AccountUtil {

    /** 未登录 */
    public static final int LOGIN_NONE = 0;
    /** 通行证登录（登录类型"1"），交易需再登录资金账号 */
    public static final int LOGIN_USER = 1;
    /** 资金账号登录 */
    public static final int LOGIN_TRADE = 2;

    /**
     * 页面（页面id或链接）打开前所需的登录状态
     */
    private static final Map<String, Integer> requiredLogin = new HashMap<String, Integer>();

    /**
     * 当前登录状态：0 未登录，1 通行证登录，2 资金账号登录
     */
    public static int getLoginState() {
        Session session = PASApplication.getInstance2().getAppConfig().getSession();
        if (session == null) {
            return LOGIN_NONE;
        }
        // An empty or missing login type, or type "1", counts as a pass login only. Any other
        // value counts as fund account login, so an unknown type is treated as the highest level.
        String loginType = session.getPASession().getLoginType();
        if (loginType == null || loginType.length() == 0 || "1".equals(loginType)) {
            return LOGIN_USER;
        }
        return LOGIN_TRADE;
    }

    /**
     * 登记打开页面所需的登录状态（首页配置的入口）
     *
     * @param action    页面id或链接
     * @param loginType 所需的登录状态，0 为不需要登录
     */
    public static synchronized void registerLoginType(String action, int loginType) {
        if (action == null) {
            return;
        }
        // Registering zero or less removes the entry, so needLogin then returns false for that
        // action.
        if (loginType <= LOGIN_NONE) {
            requiredLogin.remove(action);
        } else {
            requiredLogin.put(action, loginType);
        }
    }

    /**
     * 打开该页面前是否须先登录（当前登录状态低于登记的要求）
     */
    public static synchronized boolean needLogin(String action) {
        Integer required = action == null ? null : requiredLogin.get(action);
        // The three levels are ordered, so a plain comparison works. An action registered with 2
        // while the state is 1 gives 1 < 2, so login is needed; with state 2 it is not.
        // Unregistered actions and a null action never need login.
        return required != null && getLoginState() < required;
    }

    /**
     * 当前会话，未登录时为null
     */
    public static Session getCurrentSession() {
        return PASApplication.getInstance2().getAppConfig().getSession();
    }

    /**
     * 当前用户的用户id，未登录或没有时为null
     */
    public static String getUserId() {
        Session session = getCurrentSession();
        return session == null ? null : session.getPASession().getUserId();
    }

    /**
     * 已登录但没有平安通行证用户（只登录了资金账号）
     */
    public static boolean isVisitor() {
        Session session = getCurrentSession();
        if (session == null) {
            return false;
        }
        String userId = session.getPASession().getUserId();
        // A session whose pass user id is null or empty is a visitor. Without any session this
        // returns false, not true.
        return userId == null || userId.length() == 0;
    }

    /**
     * 当前账户为两融（信用）账户
     */
    public static boolean isCreditAccount() {
        Session session = getCurrentSession();
        return session != null && session.isMarginType();
    }

    /**
     * 当前用户有未过期的Level-2行情权限（过期时间为毫秒，没有时不过期）
     */
    public static boolean isLevel2User() {
        Session session = getCurrentSession();
        if (session == null || session.getDzhl2Session() == null) {
            return false;
        }
        DZHL2Session l2 = session.getDzhl2Session();
        Long expire = l2.getExpireTime();
        // The Level-2 flag must be exactly Boolean.TRUE, so a null flag counts as no right. An
        // expiry of null, zero or less means no expiry; otherwise it must still lie ahead of the
        // current time in milliseconds.
        return Boolean.TRUE.equals(l2.getLevel2()) && (expire == null || expire <= 0 || expire > System.currentTimeMillis());
    }

    /**
     * 当前会话的资金账号，未登录时为null
     */
    public static String getCurrentAccount() {
        Session session = getCurrentSession();
        return session == null ? null : session.getFundAccount();
    }

    /**
     * 当前账户的交易类型：1 普通账户，3 信用账户，未登录时为0
     */
    public static int getTradeAccountType() {
        Session session = getCurrentSession();
        if (session == null || session.getTradeType() == null) {
            return 0;
        }
        return session.getTradeType().getTypeValue();
    }

    /**
     * 已登录的会话中资金账号为account的一个，没有时为null
     */
    public static Session findLoginSession(String account) {
        if (account == null) {
            return null;
        }
        // Searches every logged-in session, not just the current one, and returns the first whose
        // fund account equals account.
        for (Session session : PASApplication.getInstance2().getAppConfig().getSessions()) {
            if (account.equals(session.getFundAccount())) {
                return session;
            }
        }
        return null;
    }

    /**
     * 当前账户在某市场的股东账号；市场为null时为全部股东账号。未登录时为空列表
     */
    public static List<String> getStockAccounts(String exchangeType) {
        List<String> list = new ArrayList<String>();
        Session session = getCurrentSession();
        if (session == null || session.getStockAccountMap() == null) {
            return list;
        }
        // Accounts of matching markets are concatenated in the map's iteration order, so the index
        // positions used by getStockAccount follow that order.
        for (Map.Entry<String, List<String>> entry : session.getStockAccountMap().entrySet()) {
            if (exchangeType == null || exchangeType.equals(entry.getKey())) {
                list.addAll(entry.getValue());
            }
        }
        return list;
    }

    /**
     * 当前账户在某市场的第index个股东账号，没有时为null
     */
    public static String getStockAccount(String exchangeType, int index) {
        List<String> accounts = getStockAccounts(exchangeType);
        // An out-of-range index, including a negative one, gives null instead of an exception.
        return index >= 0 && index < accounts.size() ? accounts.get(index) : null;
    }

    /**
     * 当前账户的全部股东账号
     */
    public static ArrayList<String> getStockAccountList() {
        return new ArrayList<String>(getStockAccounts(null));
    }

    /**
     * 当前账户的股东账号表：[0] 为各账号的市场类别，[1] 为账号；未登录时为两个空数组
     */
    public static CharSequence[][] getAllAccounts() {
        Session session = getCurrentSession();
        CharSequence[][] accounts = session == null ? null : session.getStockAccounts();
        // Falling back to two empty rows lets callers read [0] and [1] without null checks.
        return accounts == null ? new CharSequence[][]{new CharSequence[0], new CharSequence[0]} : accounts;
    }

    /**
     * 股东账号加载完成的监听
     */
    public interface AccountLoadListener {
        void onLoaded();
    }

    /**
     * Pending listeners, guarded by the class lock in both addLoadListener and onAccountsLoaded.
     */
    private static final List<AccountLoadListener> loadListeners = new ArrayList<AccountLoadListener>();

    /**
     * 等股东账号加载完成（登录应答后）再通知，每个监听只通知一次
     */
    public static synchronized void addLoadListener(AccountLoadListener listener) {
        // Duplicates, judged by equals, are ignored, so one listener is notified once per load.
        if (listener != null && !loadListeners.contains(listener)) {
            loadListeners.add(listener);
        }
    }

    /**
     * 登录应答带回了股东账号：通知并清除等待中的监听
     */
    public static void onAccountsLoaded() {
        List<AccountLoadListener> listeners;
        synchronized (AccountUtil.class) {
            // Listeners are copied and cleared under the lock but called outside it. A listener
            // may therefore register again during onLoaded without changing the list being
            // iterated; such a listener waits for the next load.
            listeners = new ArrayList<AccountLoadListener>(loadListeners);
            loadListeners.clear();
        }
        for (AccountLoadListener listener : listeners) {
            listener.onLoaded();
        }
    }

    /**
     * 当前账户全部股东账号的下拉适配器；还没有股东账号时为null
     */
    public static android.widget.ArrayAdapter<CharSequence> getAccountAdapter(Context context) {
        List<String> accounts = getStockAccounts(null);
        // Unlike getExchangeAccountAdapter, which returns an adapter even for an empty market,
        // this returns null when there are no accounts at all.
        if (accounts.isEmpty()) {
            return null;
        }
        return createAccountAdapter(context, accounts);
    }

    /**
     * 当前账户在某市场的股东账号的下拉适配器
     */
    public static android.widget.ArrayAdapter<CharSequence> getExchangeAccountAdapter(Context context, String exchangeType) {
        return createAccountAdapter(context, getStockAccounts(exchangeType));
    }

    private static android.widget.ArrayAdapter<CharSequence> createAccountAdapter(Context context, List<String> accounts) {
        android.widget.ArrayAdapter<CharSequence> adapter = new android.widget.ArrayAdapter<CharSequence>(context,
                android.R.layout.simple_spinner_item, new ArrayList<CharSequence>(accounts));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Name of the shared preferences file that keeps signatures across restarts.
     */
    private static final String SIGN_PREFS = "trade_agreement_sign";
    /** 本次签署过的协议（"类别_市场_股东账号"），签署应答后存入设置 */
    private static final java.util.Set<String> signedKeys = new java.util.HashSet<String>();

    private static String signKey(String kind, String exchangeType, String stockAccount) {
        // For example, kind risk_warning, market 1 and account A123 give risk_warning_1_A123. A
        // null part becomes the text null inside the key.
        return kind + "_" + exchangeType + "_" + stockAccount;
    }

    private static synchronized boolean isSigned(String kind, String exchangeType, String stockAccount) {
        String key = signKey(kind, exchangeType, stockAccount);
        if (signedKeys.contains(key)) {
            return true;
        }
        // A key not noted in memory during this run is looked up in the preferences, where
        // onSignFinished writes it.
        return PASApplication.getInstance2().getSharedPreferences(SIGN_PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    private static synchronized void setSigned(String kind, String exchangeType, String stockAccount) {
        // Only memory is updated; the signature is lost at process exit unless onSignFinished runs
        // afterwards.
        signedKeys.add(signKey(kind, exchangeType, stockAccount));
    }

    /** 该股东账号已签风险警示板（退市整理）协议 */
    public static boolean isRiskWarningSigned(String exchangeType, String stockAccount) {
        return isSigned("risk_warning", exchangeType, stockAccount);
    }

    public static void setRiskWarningSigned(String exchangeType, String stockAccount) {
        setSigned("risk_warning", exchangeType, stockAccount);
    }

    /** 该股东账号已签特别股权转让补充声明 */
    public static boolean isSpecialTransferSigned(String exchangeType, String stockAccount) {
        return isSigned("special_transfer", exchangeType, stockAccount);
    }

    public static void setSpecialTransferSigned(String exchangeType, String stockAccount) {
        setSigned("special_transfer", exchangeType, stockAccount);
    }

    /** 该股东账号已签风险警示股票（ST）买入协议 */
    public static boolean isRiskStockSigned(String exchangeType, String stockAccount) {
        return isSigned("risk_stock", exchangeType, stockAccount);
    }

    /** 该股东账号已签退市整理股票协议 */
    public static boolean isDelistSigned(String exchangeType, String stockAccount) {
        // Delisting and risk warning share one key, so setRiskWarningSigned makes this check true
        // as well.
        return isRiskWarningSigned(exchangeType, stockAccount);
    }

    /**
     * 一次签署应答处理完：把本次记下的签署存入设置，下次启动仍有效
     */
    public static synchronized void onSignFinished() {
        android.content.SharedPreferences.Editor editor = PASApplication.getInstance2()
                .getSharedPreferences(SIGN_PREFS, Context.MODE_PRIVATE).edit();
        // Writes every key noted so far in this run, not only those from the latest response,
        // because the set is never cleared.
        for (String key : signedKeys) {
            editor.putBoolean(key, true);
        }
        // apply writes asynchronously, and isSigned still sees the keys through the in-memory set
        // meanwhile.
        editor.apply();
    }

    /**
     * 打开一账通绑定页面，把资金账户绑到当前用户
     */
    public static void toBindAccount(Context context) {
        Intent intent = new Intent();
        // The target is named by a class string, so renaming that activity breaks this only at run
        // time.
        intent.setClassName(context, "com.wellebex.winner.pazq.ui.account.activity.YZTBindActivity");
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs the new-task flag,
            // otherwise the platform refuses the start.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
