/*
 * Binds an account by account name and password: onNextStep checks both fields, login shows a
 * loading indicator and calls AccountBusiness.loginAndBind, and onDataRefresh handles the reply
 * for request id 3033. When the return code is 0, it builds a Session from the returned user info,
 * records the login type and registers the session with the app config. It then updates the
 * analytics user keys and opens another page before finishing. Any other reply shows its message
 * in a dialog. On start, initWidgets shows a masked mobile number when a cached user-info check
 * result holds one.
 */
package com.wellebex.winner.pazq.ui.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.armo.sdk.a.b.a;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.listener.ItemSelectListener;
import com.wellebex.winner.pazq.common.analytics.AnalyticsKeys;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.AccountPopupHelper;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.response.CheckLoginAndBindResponseBean;
import com.wellebex.winner.pazq.data.bean.response.CheckUserInfoAndLoginResponseBean;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.data.model.TradeType;
import com.wellebex.winner.pazq.net.report.MatchNumRequest;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.util.AccountLoader;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.pingan.pazq.analytics.AnalyticsAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 一账通绑定
 */
public class YZTBindActivity extends PABaseActivity implements DataRefreshListener {
    private TextView mobileNoText;
    private EditText accountEdit;
    private EditText pwdEdit;

    /**
     * The launching intent, kept so the create-account path can forward it with one added extra.
     */
    private      Intent  intent;
    /**
     * Set only in the success branch of onDataRefresh: taken from the app config for type 1, or
     * created when that is null, then overwritten to name and value 1.
     */
    private      TradeType tradeType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yzt_bind);

        intent = getIntent();

        initViews2();
        initWidgets();
    }

    @Override
    public void setTitleView(PATitleView titleView) {
    }

    private void initViews2() {
        accountEdit = findViewById(R.id.bind_account);
        pwdEdit = findViewById(R.id.account_pwd);
        mobileNoText = findViewById(R.id.mobile_no);
    }

    private void initWidgets() {
        // Reads the user-info check result from the memory cache under a fixed key. The mobile row
        // is shown only when the bean, its data, its userInfo and the mobile number are all
        // present; in every other case the row is hidden.
        CheckUserInfoAndLoginResponseBean checkUserInfoBean = (CheckUserInfoAndLoginResponseBean) PASApplication
                .getInstance2().getDataManager().getMemoryCache()
                .get("_USER_yzt_check_user_info");
        if (checkUserInfoBean != null && checkUserInfoBean.data != null && checkUserInfoBean.data.userInfo != null &&
                !TextUtils.isEmpty(checkUserInfoBean.data.userInfo.mobileNo)) {
            mobileNoText.setVisibility(View.VISIBLE);
            mobileNoText.setText(ShareHelper.maskAccount(checkUserInfoBean.data.userInfo.mobileNo));
        } else {
            mobileNoText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next_step:
                onNextStep();
                break;

            case R.id.create_account:
                // Puts source=1 on the launching intent itself, so every extra this screen was
                // started with is also passed to the opened page.
                intent.putExtra("source", 1);
                PageNavigator.openPage(this, "12-1", intent);
                break;

            case R.id.forget_pwd:
                dismissPopup();
                // The popup lists forgetPwdOptions, and the selected index maps by position: 0
                // opens the fund-password web page and 1 opens the login-password web page.
                AccountPopupHelper.showListPopup(this, null, forgetPwdOptions, null, new ItemSelectListener() {
                    @Override
                    public void onItemSelected(Object selectText, int index) {
                        switch (index) {
                            case 0:
                                PageNavigator.openUrl(YZTBindActivity.this, UrlConstants.WebUrls.FIND_FUND_PWD, "找回资金密码");
                                break;

                            case 1:
                                PageNavigator.openUrl(YZTBindActivity.this, UrlConstants.WebUrls.FORGET_LOGIN_PWD, "忘记登录密码");
                                break;

                            default:
                                break;
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * This is an instance field, so it is already set when a click uses it even though it is
     * declared below onClick. Its order must match the index cases in the popup listener.
     */
    private String[] forgetPwdOptions = {"忘记资金密码", "忘记登录密码"};

    private void onNextStep() {
        // The account is trimmed but the password is not, so leading or trailing spaces stay part
        // of the password, and a password made only of spaces passes the empty check.
        String account = accountEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString();

        // The account is checked first, then the password, so only the first missing field is
        // reported and nothing is sent.
        if (TextUtils.isEmpty(account)) {
            DialogUtil.showMessage(this, "请输入绑定账号！");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            DialogUtil.showMessage(this, "请输入密码！");
            return;
        }
        login(account, pwd);
    }


    private void login(String account, String pwd) {
        // The loading shown here is dismissed at the top of onDataRefresh, whatever reply arrives.
        LoadingUtil.showLoading(this);
        AccountBusiness.loginAndBind(this, account, pwd);
    }

    @Override
    public void onDataRefresh(int requestId, final Object data) {
        // Dismissing first means a null reply, a failure code or an unknown request id all clear
        // the loading indicator.
        LoadingUtil.dismiss();
        switch (requestId) {
            case 3033: {
                // A null reply shows a toast and skips the returnMsg dialog.
                if (data == null) {
                    StringUtil.showToast("登录绑定失败！");
                    return;
                }
                CheckLoginAndBindResponseBean bean = (CheckLoginAndBindResponseBean) data;
                if (!TextUtils.isEmpty(bean.returnCode)) {
                    // Only a code of 0 takes the success path. Any other number breaks out to the
                    // returnMsg dialog below, and so does an empty code, which skips the switch.
                    switch (Integer.parseInt(bean.returnCode)) {
                        case 0:
                            CacheManager cacheManager = PASApplication.getInstance2().getDataManager();
                            // The last login type is removed and then stored as "2" in the data
                            // manager.
                            cacheManager.remove("_USER_lastLoginType");
                            cacheManager.put("_USER_lastLoginType", "2");

                            Session session = new Session();
                            CheckLoginAndBindResponseBean.Data.UserInfo userInfo = bean.data.userInfo;
                            // User parameters for the session; SessionNo carries the returned
                            // sessionId, and the other three keys are fixed strings.
                            Map<String, String> userinfo = new HashMap<String, String>();
                            userinfo.put("input_content", "1");
                            userinfo.put("content_type", "0");
                            userinfo.put("UserParam1", userInfo.UserParam1);
                            userinfo.put("SessionNo", userInfo.sessionId);
                            userinfo.put("entrust_safety", "1");
                            session.setUserInfo(userinfo);

                            // fund_account is used both as the fund account and as the account
                            // content.
                            session.setFundAccount(userInfo.fund_account);
                            session.setAccountContent(userInfo.fund_account);
                            session.setBranchNo(userInfo.branch_no);
                            session.setClientId(userInfo.client_id);
                            session.setClientName(userInfo.realName);

                            a.a().a(userInfo.sessionId);

                            // Whatever type the config held, it is renamed and given value 1
                            // before it is set on the session.
                            tradeType = PASApplication.getInstance2().getAppConfig().getTradeType(1);
                            if (tradeType == null) {
                                tradeType = new TradeType();
                            }
                            tradeType.setTypeName("普通交易");
                            tradeType.setTypeValue(1);
                            session.setTradeType(tradeType);
                            session.setAccountType(userInfo.accountType);
                            session.setAccountName("资金账号");
                            // Because the value was set to 1 just above, parsePASession runs here,
                            // before the login token is stored on getPASession() below.
                            if (tradeType.getTypeValue() == 1) {
                                session.parsePASession(userInfo);
                            }

                            session.getPASession().setLoginToken(userInfo.loginToken);

                            MatchNumRequest.send(userInfo.fund_account, "2", true);

                            // In login state 1, the stored sessions are cleared so the new session
                            // replaces them. The state is read again after addSession, and in
                            // state 2 the account list is reloaded with no callback.
                            if (AccountUtil.getLoginState() == 1) {
                                PASApplication.getInstance2().getAppConfig().clearSessions();
                            }
                            PASApplication.getInstance2().getAppConfig().addSession(session, true);

                            if (AccountUtil.getLoginState() == 2) {
                                AccountLoader.loadAccounts((AccountLoader.Callback) null);
                            }

                            // The analytics user keys follow the current session: a non-blank user
                            // id or user code is added as a global value, and a blank one removes
                            // its key, so values from an earlier login do not remain.
                            Session curSession = PASApplication.getInstance2().getAppConfig().getSession();
                            if (curSession != null && curSession.getPASession() != null) {
                                String userId = curSession.getPASession().getUserId();
                                String userCode = curSession.getPASession().getUserCode();
                                if (!StringUtil.isBlank(userId)) {
                                    AnalyticsAgent.addGlobalKV(AnalyticsKeys.USER_ID, userId);
                                } else {
                                    analytics.pazq.pingan.AnalyticsCore.getInstance().removeGlobalKV(AnalyticsKeys.USER_ID);
                                }
                                if (!StringUtil.isBlank(userCode)) {
                                    AnalyticsAgent.addGlobalKV(AnalyticsKeys.USER_CODE, userCode);
                                } else {
                                    analytics.pazq.pingan.AnalyticsCore.getInstance().removeGlobalKV(AnalyticsKeys.USER_CODE);
                                }
                            }

                            // After the state "99-0" is removed, page "1-1:4" is opened and this
                            // screen finishes. The return skips the returnMsg dialog at the end of
                            // the case.
                            PASApplication.getInstance2().getStateManager().removeState("99-0");


                            PageNavigator.openPage(this, "1-1:4", null);

                            finish();
                            LoadingUtil.dismiss();
                            return;
                        default:
                            break;
                    }
                }
                // Reached for an empty or non-zero return code, and shows the server's message as
                // it is.
                DialogUtil.showMessage(this, bean.returnMsg);

                break;
            }
            default:
                break;
        }
    }
}
