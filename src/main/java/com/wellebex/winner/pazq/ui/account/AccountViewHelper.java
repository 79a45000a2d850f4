/*
 * Sets up the phone registration, login and binding page and turns the server's reply into a
 * logged-in session. initViews picks the tip and button texts by source. handleResponse accepts a
 * RegisterAndBindResponseBean, which succeeds on returnCode "0000", or a PAResponseBaseBean
 * subclass, which succeeds on status 1. On success, newSession builds a Session with fixed
 * defaults and the normal trade type, and login installs it, opens the next page and finishes the
 * activity. On failure, the reply's message is shown in a dialog.
 */
package com.wellebex.winner.pazq.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.session.SessionManager;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.response.LoginOrCreateUseResponseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.data.bean.response.RegisterAndBindResponseBean;
import com.wellebex.winner.pazq.data.bean.response.WxRegisterBindResponseBean;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.data.model.TradeType;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册/登录页（快速注册 0、一账通绑定 1、微信绑定 2、验证码登录 3）：按来源设置页面上的文字，
 * 处理注册/登录/绑定的应答（3008 手机号注册或登录，3064 微信注册绑定，3032 一账通注册绑定）：
 * 成功时建立用户会话并进入下一页，否则显示应答的信息。
 */
public class AccountViewHelper {

    /**
     * Host page, used to show dialogs, to navigate and to be finished after a successful login.
     */
    private final Activity activity;

    public AccountViewHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Source 3 gets the login variant with the gap and the new-account link. Source 0 gets the
     * registration texts, and any other value gets the binding texts. The verify-code button
     * always starts disabled here.
     */
    public void initViews(int source, View topGapView, TextView tipView, Button nextStepButton, EditText accountInput,
            View verifyCodeButton, View newAccountLink) {
        verifyCodeButton.setEnabled(false);
        if (source == 3) {
            topGapView.setVisibility(View.VISIBLE);
            tipView.setText("未注册的手机号验证后将自动注册");
            nextStepButton.setText("登录");
            newAccountLink.setVisibility(View.VISIBLE);
        } else {
            topGapView.setVisibility(View.GONE);
            // For example, source 1 or 2 shows "请验证手机号完成账号绑定" and a "绑定" button.
            tipView.setText(source == 0 ? "请输入手机号，获取动态码完成注册" : "请验证手机号完成账号绑定");
            nextStepButton.setText(source == 0 ? "注册" : "绑定");
            newAccountLink.setVisibility(View.GONE);
        }
    }

    /**
     * RegisterAndBindResponseBean is checked first and returns on its own, so its result never
     * reaches the status check below.
     */
    public void handleResponse(int requestId, Object data, Intent intent) {
        if (data instanceof RegisterAndBindResponseBean) {
            RegisterAndBindResponseBean r = (RegisterAndBindResponseBean) data;
            // Success needs "0000" plus non-null data and userInfo. A "0000" reply without user
            // info still shows returnMsg.
            if ("0000".equals(r.returnCode) && r.data != null && r.data.userInfo != null) {
                RegisterAndBindResponseBean.Data.UserInfo u = r.data.userInfo;
                // This reply carries no branch number, so the session gets null for it.
                Session session = newSession(u.accountNo, null, u.userCode, u.realName);
                session.parsePASession(u);
                session.getPASession().setLoginToken(u.loginToken);
                login(session, intent);
            } else {
                DialogUtil.showMessage(activity, r.returnMsg);
            }
            return;
        }
        // Objects that are neither reply type are ignored, with no dialog.
        if (!(data instanceof PAResponseBaseBean)) {
            return;
        }
        PAResponseBaseBean bean = (PAResponseBaseBean) data;
        // Any status other than 1 counts as failure and shows errmsg.
        if (bean.status != 1) {
            DialogUtil.showMessage(activity, bean.errmsg);
            return;
        }
        // With status 1 but null results, or another subclass, nothing happens. In both success
        // branches tokenId serves as the session token and as the PA login token.
        if (data instanceof LoginOrCreateUseResponseBean && ((LoginOrCreateUseResponseBean) data).results != null) {
            LoginOrCreateUseResponseBean.Results r = ((LoginOrCreateUseResponseBean) data).results;
            LoginOrCreateUseResponseBean.Results.UserInfo u = r.userInfo;
            Session session = newSession(u.account, u.branchNo, u.userCode, u.realName);
            session.setTokenId(r.tokenId);
            session.parsePASession(paSession(u.userId, u.userName, u.realName, u.idNo, u.idType, u.userCode, u.mobileNo,
                    u.accountNo, u.accountType, u.hasSetPwd, u.creditNo));
            session.getPASession().setLoginType(r.loginType);
            session.getPASession().setLoginToken(r.tokenId);
            login(session, intent);
        } else if (data instanceof WxRegisterBindResponseBean && ((WxRegisterBindResponseBean) data).results != null) {
            WxRegisterBindResponseBean.Results r = ((WxRegisterBindResponseBean) data).results;
            WxRegisterBindResponseBean.Results.UserInfo u = r.userInfo;
            Session session = newSession(u.account, u.branchNo, u.userCode, u.realName);
            session.setTokenId(r.tokenId);
            session.parsePASession(paSession(u.userId, u.userName, u.realName, u.idNo, u.idType, u.userCode, u.mobileNo,
                    u.accountNo, u.accountType, u.hasSetPwd, u.creditNo));
            session.getPASession().setLoginType(r.loginType);
            session.getPASession().setLoginToken(r.tokenId);
            login(session, intent);
        }
    }

    /**
     * The same account string is stored as both the fund account and the account content. The
     * three user-info entries are fixed values for every session built here.
     */
    private static Session newSession(String account, String branchNo, String userCode, String realName) {
        Session session = new Session();
        Map<String, String> userInfo = new HashMap<String, String>();
        userInfo.put("input_content", "1");
        userInfo.put("content_type", "0");
        userInfo.put("entrust_safety", "1");
        session.setUserInfo(userInfo);
        session.setFundAccount(account);
        session.setAccountContent(account);
        session.setBranchNo(branchNo);
        session.setClientId(userCode);
        session.setClientName(realName);
        // When the config has no trade type 1, a fresh TradeType is used, so the session always
        // ends up with name 普通交易 and value 1.
        TradeType tradeType = PASApplication.getInstance2().getAppConfig().getTradeType(1);
        if (tradeType == null) {
            tradeType = new TradeType();
        }
        tradeType.setTypeName("普通交易");
        tradeType.setTypeValue(1);
        session.setTradeType(tradeType);
        session.setAccountName("资金账号");
        return session;
    }

    /**
     * Packs the user fields under the keys read by parsePASession. Null arguments are stored as
     * null values, which HashMap allows.
     */
    private static Map<String, String> paSession(String userId, String userName, String realName, String idNo,
            String idType, String userCode, String mobileNo, String accountNo, String accountType, String hasSetPwd,
            String creditNo) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("userId", userId);
        p.put("userName", userName);
        p.put("realName", realName);
        p.put("idNo", idNo);
        p.put("idType", idType);
        p.put("userCode", userCode);
        p.put("mobileNo", mobileNo);
        p.put("accountNo", accountNo);
        p.put("accountType", accountType);
        p.put("hasSetPwd", hasSetPwd);
        p.put("creditNo", creditNo);
        return p;
    }

    /** 装上新会话，进入请求的下一页（没有时为"我的"），关闭注册/登录页 */
    private void login(Session session, Intent intent) {
        SessionManager sessions = PASApplication.getInstance2().getAppConfig();
        sessions.addSession(session, true);
        // The extra key is the one LoginDialog.setNextActivity writes. A null intent, a missing
        // extra or an empty extra all fall back to "1-1:4". finish comes after openPage so that
        // going back from the next page does not return here.
        String next = intent == null ? null : intent.getStringExtra("next_activity_id");
        PageNavigator.openPage(activity, next == null || next.length() == 0 ? "1-1:4" : next, null);
        activity.finish();
    }
}
