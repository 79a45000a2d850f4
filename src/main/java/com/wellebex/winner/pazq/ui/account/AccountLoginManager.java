/*
 * Sends a trade login packet and, on a successful reply, builds a Session from it, registers the
 * session in the app config, remembers the account in SharedPreferences and notifies the listener.
 * Callers set the listener and trade type, call login or loginMargin, and usually call
 * onLoginSuccess from the success callback to move on. The reply comes back through a main-looper
 * Handler, so every listener call runs on the main thread. Remembered accounts are kept as one
 * comma-separated string of account:type pairs, newest first.
 */
package com.wellebex.winner.pazq.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.comm.packet.biz.core.trade.stock.LoginPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.data.model.TradeType;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.ui.account.bean.AccountBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 交易账号登录：发送登录请求，成功时建立会话并记住账号，结果交给 {@link AccountLoginListener}。
 */
public class AccountLoginManager {

    /** 记住的登录账号 */
    private static final String PREFS = "trade_login_accounts";
    /**
     * The value is "account:type" items joined by commas, for example "12345:1,67890:3".
     */
    private static final String KEY_ACCOUNTS = "accounts";
    /** 登录后默认进入的页面：交易 */
    private static final String DEFAULT_NEXT_PAGE = "1-1:1";
    /** 资金账号登录 */
    private static final String INPUT_FUND_ACCOUNT = "1";

    private final Activity activity;
    private final boolean fromLoginPage;
    private AccountLoginListener loginListener;
    private TradeType tradeType;
    /**
     * Holds the account typed for the last request sent. The reply handler uses it because the
     * session keeps the typed account, and it is the fallback when the reply has no fund account.
     */
    private String pendingAccount;

    private final Handler loginHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other payload are ignored.
            if (msg.obj instanceof NetworkEvent) {
                onLoginReply((NetworkEvent) msg.obj);
            }
        }
    };

    public AccountLoginManager(Activity activity) {
        this(activity, false);
    }

    /**
     * @param fromLoginPage 是否由登录页发起（登录页登录成功后关闭自己）
     */
    public AccountLoginManager(Activity activity, boolean fromLoginPage) {
        this.activity = activity;
        this.fromLoginPage = fromLoginPage;
    }

    public void setLoginListener(AccountLoginListener listener) {
        this.loginListener = listener;
    }

    public void setTradeType(TradeType tradeType) {
        this.tradeType = tradeType;
    }

    private int tradeTypeValue() {
        // When no trade type has been set, replies are reported with TradeType.STOCK.
        return tradeType == null ? TradeType.STOCK : tradeType.getTypeValue();
    }

    /** 普通账户登录。 */
    public void login(String account, String password) {
        sendLogin(account, password, TradeRequestSender.SUB_SYSTEM_TRADE);
    }

    /** 信用（融资融券）账户登录。 */
    public void loginMargin(String account, String password) {
        sendLogin(account, password, TradeRequestSender.SUB_SYSTEM_MARGIN);
    }

    private void sendLogin(String account, String password, int subSystemNo) {
        pendingAccount = account;
        LoginPacket packet = new LoginPacket();
        packet.setSubSystemNo(subSystemNo);
        packet.setInputContent(INPUT_FUND_ACCOUNT);
        packet.setAccountContent(account);
        packet.setPassword(password);
        // The entrust way is left unset when no trade type was given.
        if (tradeType != null) {
            packet.setEntrustWay(tradeType.getOpentrustway());
        }
        TradeRequestSender.sendLogin(packet, loginHandler);
    }

    private void onLoginReply(NetworkEvent event) {
        int type = tradeTypeValue();
        // A non-zero return code is a failure. With no listener set, the failure is dropped and no
        // session is created.
        if (event.getReturnCode() != 0) {
            if (loginListener != null) {
                loginListener.onLoginFailed(type, event);
            }
            return;
        }
        LoginPacket reply = new LoginPacket(event.getMessageBody());
        Session session = new Session();
        session.setFundAccount(reply.getFundAccount());
        session.setAccountContent(pendingAccount);
        session.setBranchNo(reply.getBranchNo());
        session.setClientId(reply.getClientId());
        session.setClientName(reply.getClientName());
        session.setSessionNo(reply.getSessionNo());
        session.setLoginDate(reply.getLoginDate());
        if (tradeType != null) {
            session.setTradeType(tradeType);
        }
        // 股东账户：市场 -> 账号
        HashMap<String, List<String>> stockAccounts = new HashMap<String, List<String>>();
        // Each reply row holds one shareholder account. Rows are grouped by exchange_type, and
        // rows lacking either field are skipped.
        for (int i = 0; i < reply.getRowCount(); i++) {
            reply.setIndex(i);
            String exchange = reply.getInfoByParam("exchange_type");
            String stockAccount = reply.getInfoByParam("stock_account");
            if (TextUtils.isEmpty(exchange) || TextUtils.isEmpty(stockAccount)) {
                continue;
            }
            List<String> list = stockAccounts.get(exchange);
            if (list == null) {
                list = new ArrayList<String>();
                stockAccounts.put(exchange, list);
            }
            list.add(stockAccount);
        }
        // The loop leaves the cursor on the last row, so it is moved back to the first row before
        // the packet is passed to parsePASession.
        reply.setIndex(0);
        session.setStockAccountMap(stockAccounts);
        session.parsePASession(reply);
        PASApplication.getInstance2().getAppConfig().addSession(session, true);
        AccountUtil.onAccountsLoaded();
        // 登录应答带回的信用账号（creditNo）记为信用账户：登录页以信用账户登录它
        saveAccount(session.getPASession().getCreditNo(), 3);
        saveAccount(reply.getFundAccount() == null ? pendingAccount : reply.getFundAccount(), type);
        if (loginListener != null) {
            loginListener.onLoginCallback(type, event);
        }
    }

    /**
     * 登录成功后的跳转：进入 intent 里 next_activity_id 指定的页面，没有时进入交易页；
     * 由登录页发起时关闭登录页。
     */
    public void onLoginSuccess(Intent intent) {
        String next = intent == null ? null : intent.getStringExtra("next_activity_id");
        if (TextUtils.isEmpty(next)) {
            next = DEFAULT_NEXT_PAGE;
        }
        // A copy of the intent is forwarded without next_activity_id, so the caller's intent keeps
        // its extras and the next page does not see the routing key.
        Intent nextIntent = intent == null ? new Intent() : new Intent(intent);
        nextIntent.removeExtra("next_activity_id");
        PageNavigator.openPage(activity, next, nextIntent);
        if (fromLoginPage) {
            activity.finish();
        }
    }

    // ---- 记住的账号 ----

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 记住的登录账号，最近登录的在前。 */
    public List<AccountBean> getLoginAccounts() {
        return getLoginAccounts(activity);
    }

    /** 记住的登录账号，最近登录的在前。 */
    public static List<AccountBean> getLoginAccounts(Context context) {
        List<AccountBean> list = new ArrayList<AccountBean>();
        String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ACCOUNTS, "");
        // An empty store splits into one empty item, which has no colon and yields an empty list.
        // Using lastIndexOf lets the account itself contain colons, and p > 0 drops items with an
        // empty account.
        for (String item : saved.split(",")) {
            int p = item.lastIndexOf(':');
            if (p > 0) {
                try {
                    list.add(new AccountBean(item.substring(0, p), Integer.parseInt(item.substring(p + 1))));
                } catch (NumberFormatException e) {
                    // 损坏的记录不显示
                }
            }
        }
        return list;
    }

    private void saveAccount(String account, int type) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        StringBuilder sb = new StringBuilder(account).append(':').append(type);
        for (AccountBean bean : getLoginAccounts()) {
            // The new entry goes first and its earlier copy with the same type is left out, so
            // saving B:3 over "A:1,B:3" gives "B:3,A:1". The same account with a different type
            // stays as a separate entry.
            if (!(bean.account.equals(account) && bean.tradeType == type)) {
                sb.append(',').append(bean.account).append(':').append(bean.tradeType);
            }
        }
        // commit writes to disk before returning.
        prefs().edit().putString(KEY_ACCOUNTS, sb.toString()).commit();
    }

    public boolean containsAccount(String account) {
        // Matches on the account only, whatever its trade type.
        for (AccountBean bean : getLoginAccounts()) {
            if (bean.account.equals(account)) {
                return true;
            }
        }
        return false;
    }

    /** 记住的账号是否为该交易类型。 */
    public boolean isAccountOfType(String account, int type) {
        for (AccountBean bean : getLoginAccounts()) {
            if (bean.account.equals(account) && bean.tradeType == type) {
                return true;
            }
        }
        return false;
    }
}
