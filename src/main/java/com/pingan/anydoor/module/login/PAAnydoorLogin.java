/*
 * Entry point for the host's login results. A successful result updates LoginManager and the
 * personal center, saves the ticket and key encrypted, and the user ID in plain text, to private
 * preferences, and then runs the pending login action before refreshing messages. getLongLoginInfo
 * reads the saved values back. getSSOSHA1 signs a ticket for server requests, and getLoginKey
 * reads the key from the in-memory login only.
 */
package com.pingan.anydoor.module.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfendecrypt.SHACoder;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.bizmsg.BizMessageManager;
import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.module.login.model.LoginConstant;
import com.pingan.anydoor.module.login.model.LoginInfo;
import com.pingan.anydoor.module.msgcenter.MessageCenter;
import com.pingan.anydoor.module.msgcenter.MsgCenterManager;
import com.pingan.anydoor.module.pcenter.PersonalCenterManager;
import com.pingan.anydoor.module.pcenter.model.PersonalData;

import java.util.HashMap;

/**
 * 宿主交来登录结果的入口。setLoginInfo 成功（status 为 LOGIN_SUCCESS）时记为当前用户，
 * 同时保存为长登录信息（下次启动仍可用），执行等待登录的操作并刷新消息中心；失败时清除当前用户。
 * clearLoginInfo 只清除当前用户（宿主退出登录或模块初始化时），长登录信息保留。
 */
public class PAAnydoorLogin {

    public static final int LOGIN_SUCCESS = 0;

    private static final PAAnydoorLogin INSTANCE = new PAAnydoorLogin();

    public static PAAnydoorLogin getInstance() {
        return INSTANCE;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        // A null result is ignored and leaves the current login as it is.
        if (loginInfo == null) {
            return;
        }
        if (loginInfo.status != LOGIN_SUCCESS) {
            // Any non-zero status counts as failure and logs the user out of the module, but the
            // saved long login stays.
            clearLoginInfo();
            return;
        }
        // Set before runLoginCallback, so a pending action that reads LoginManager sees the new
        // login.
        LoginManager.getInstance().setLoginInfo(loginInfo);
        PersonalCenterManager.getInstance().setSsoTicket(loginInfo.mamcSsoTicket);
        // The personal data starts with only the user ID.
        PersonalCenterManager.getInstance().setPersonalData(new PersonalData(loginInfo.mamcID, null));
        saveLongLogin(loginInfo);
        LoginManager.getInstance().runLoginCallback(loginInfo);
        // Message refreshes run only once the module's app info has been initialised.
        if (PAAnydoor.getInstance().isInitAnydoorInfo()) {
            MsgCenterManager.getInstance().update();
            BizMessageManager.getInstance().refresh(null);
        }
    }

    public void clearLoginInfo() {
        LoginManager.getInstance().setLoginInfo(null);
        PersonalCenterManager.getInstance().setSsoTicket(null);
        PersonalCenterManager.getInstance().setPersonalData(null);
        // Same guard as in setLoginInfo: the refreshes run only once the app info has been
        // initialised.
        if (PAAnydoor.getInstance().isInitAnydoorInfo()) {
            BizMessageManager.getInstance().refresh(null);
            MessageCenter.refreshBadge();
        }
    }

    public void setIPAADLoginListener(IPAADLoginListener listener) {
        LoginManager.getInstance().setHostLoginListener(listener);
    }

    /** 当前用户的登录密钥，未登录时为 null */
    public String getLoginKey() {
        LoginInfo info = LoginManager.getInstance().getLoginInfo();
        return info == null ? null : info.key;
    }

    /** 最近一次成功登录的信息（跨启动保存）；没有时为 null */
    public LoginInfo getLongLoginInfo() {
        SharedPreferences sp = longLoginPrefs();
        if (sp == null) {
            // Without a context the preferences cannot be read, so the in-memory login, possibly
            // null, is returned instead.
            return LoginManager.getInstance().getLoginInfo();
        }
        String ticket = DbCipher.CryptoUtils.decrypt(sp.getString(LoginConstant.LONG_LOGIN_TICKET_KEY, null));
        String key = DbCipher.CryptoUtils.decrypt(sp.getString(LoginConstant.LONG_LOGIN_KEY_KEY, null));
        // If either the ticket or the key is missing or decrypts to empty text, no long login is
        // returned.
        if (TextUtils.isEmpty(ticket) || TextUtils.isEmpty(key)) {
            return null;
        }
        LoginInfo info = new LoginInfo();
        info.mamcSsoTicket = ticket;
        info.key = key;
        info.mamcID = sp.getString(LoginConstant.LONG_LOGIN_MAMCID_KEY, null);
        // A restored login always reports success, so it can be passed straight to setLoginInfo.
        info.status = LOGIN_SUCCESS;
        return info;
    }

    /**
     * 登录票据的签名：SHA1Value 为以登录密钥对 "mamcSsoTicket=票据&timestamp=时间" 做的 HmacSHA1，
     * timestamp 为签名时间（毫秒）。票据或密钥为空时返回 null。
     */
    public HashMap<String, String> getSSOSHA1(String ssoTicket, String key) {
        // Both the ticket and the key are needed. Callers such as MessageCenter.requestLoginStatus
        // then send no signature fields.
        if (TextUtils.isEmpty(ssoTicket) || TextUtils.isEmpty(key)) {
            return null;
        }
        // The same timestamp goes into the map and into the signed text, so the server can rebuild
        // the text from the request and check the HMAC.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(LoginConstant.TIMESTAMP, timestamp);
        map.put(LoginConstant.SHA1VALUE, SHACoder.encodeHmacSHA1toString(
                LoginConstant.MAMC_SSO_TICKET + "=" + ssoTicket + "&" + LoginConstant.TIMESTAMP + "=" + timestamp, key));
        return map;
    }

    private void saveLongLogin(LoginInfo info) {
        SharedPreferences sp = longLoginPrefs();
        if (sp != null) {
            // apply writes asynchronously. The ticket and key are stored encrypted, and the user
            // ID is stored in plain text.
            sp.edit().putString(LoginConstant.LONG_LOGIN_TICKET_KEY, DbCipher.CryptoUtils.encrypt(info.mamcSsoTicket))
                    .putString(LoginConstant.LONG_LOGIN_KEY_KEY, DbCipher.CryptoUtils.encrypt(info.key))
                    .putString(LoginConstant.LONG_LOGIN_MAMCID_KEY, info.mamcID)
                    .apply();
        }
    }

    private SharedPreferences longLoginPrefs() {
        Context context = PAAnydoor.getInstance().getContext();
        // MODE_PRIVATE keeps the file readable only by this app.
        return context == null ? null : context.getSharedPreferences(LoginConstant.PREFERENCE_LONG_LOGIN, Context.MODE_PRIVATE);
    }
}
