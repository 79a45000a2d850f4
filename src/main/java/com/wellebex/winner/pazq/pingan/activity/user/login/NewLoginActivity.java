/*
 * Hosts the login screen and embeds the password-login and verification-code-login activities as
 * tab contents through a LocalActivityManager, with this activity's lifecycle callbacks forwarded
 * to it. Selecting a radio tab starts the matching child once and swaps its decor view into the
 * frame. WeChat login runs as a chain of callbacks. The auth result requests an access token,
 * onDataRefresh turns the token into user info and the user info into a binding check. The check
 * then either builds and stores a new Session or opens a binding page. A second button opens a
 * signed web login URL.
 */
package com.wellebex.winner.pazq.pingan.activity.user.login;

import com.wellebex.winner.pazq.util.StringUtils;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.a.c.a.a.b.e;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.message.MessageCenter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.LoginActivity;
import com.wellebex.winner.pazq.business.trade.TradeManager2;
import com.wellebex.winner.pazq.util.DbUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.model.TradeType;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.beans.response.AccessTokenResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.WxCheckUserInfoResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.WxUserInfoResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.wechat.WxLoginManager;
import com.wellebex.winner.pazq.pingan.wechat.WxAuthCallback;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.model.ActivityHolder;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.pingan.anydoor.common.utils.PAAppId;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.anydoor.module.login.model.LoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务说明: 登录主页面
 **/
public class NewLoginActivity extends PABaseActivity implements RadioGroup.OnCheckedChangeListener, IDataCallBack {

    private RadioGroup tabGroup;
    private FrameLayout contentLayout;
    /**
     * Single-mode manager (second argument true) holding the embedded tab activities under the ids
     * "login" and "verifyCodeLogin".
     */
    private LocalActivityManager activityManager;
    /**
     * Decor views of the embedded children; each is created on the first selection of its tab and
     * reused afterwards.
     */
    private View commonLoginView;
    private View quickRegisterView;
    private Intent intent;

    /**
     * 微信登录所需信息
     **/
    private LinearLayout wxLayout;
    private View dividerLine;
    /**
     * Set from the launching extras. While it is true, title index 1 reports a logged-out status
     * to the Anydoor login module, once.
     */
    public boolean isRenYiMenLogin = false;
    /**
     * WeChat profile fields captured from the user-info reply and passed to the binding page when
     * the account is unbound.
     */
    private String wxNickName = "";
    private String wxOpenId = "";
    private String wxHeadImgUrl = "";

    private boolean wxLoginPending = false;//是否微信请求回调中，用于控制loading框在resume中显示

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_login_activity);
        initViews();
        // The manager must exist and be created before the tab click below, because that click
        // runs onCheckedChanged, which starts child activities through it.
        activityManager = new LocalActivityManager(this, true);
        activityManager.dispatchCreate(savedInstanceState);
        String tabIndex = getIntent().getStringExtra("tabIndex");
        // A "verifyCodeLogin" tabIndex extra opens the code-login tab with the tab bar hidden; any
        // other value selects the first tab.
        if ("verifyCodeLogin".equals(tabIndex)) {
            setVerifyCodeLoginViewMode();
        } else {
            tabGroup.getChildAt(0).performClick();
        }

        // Publishes this instance through the static field of ActivityHolder.
        ActivityHolder.activity = this;

        intent = getIntent();
        isRenYiMenLogin = intent.getBooleanExtra("isRenYiMenLogin", false);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setRightVisible(true);
        titleView.setRightButton("快速注册", 0);
    }

    @Override
    public void onTitleClick(int index, View v) {
        super.onTitleClick(index, v);
        // Index 1 clears a pending Anydoor login. Index 3 is the quick-register right button set
        // in setTitleView, which opens the register page and logs an event.
        switch (index) {
            case 1:
                resetRenYiMenLogin();
                break;
            case 3://快速注册
                PageNavigator.openPage(this, "1-22-1");
                EventTracker.onEvent(this, "fastland", "land");
                break;
        }
    }

    private void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.login_tab);
        contentLayout = (FrameLayout) findViewById(R.id.login_layout);
        tabGroup.setOnCheckedChangeListener(this);
        wxLayout = (LinearLayout) findViewById(R.id.wx_layout);
        dividerLine = findViewById(R.id.line);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle step is passed to the embedded activities so they pause, resume, stop and
        // are destroyed together with this host.
        activityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any loading dialog is closed on return. If the WeChat auth callback fired in the
        // meantime, the dialog is shown again, since that callback started the token request whose
        // replies close it in onDataRefresh. The flag is cleared, so this happens once per
        // callback.
        LoadingDialogUtils.dismiss();
        if (wxLoginPending) {
            wxLoginPending = false;
            LoadingDialogUtils.show(NewLoginActivity.this);
        }

        // The WeChat row and its divider are shown only when FormatUtils.isWxAvailable returns
        // true; this is checked again on every resume.
        if (FormatUtils.isWxAvailable(this)) {
            wxLayout.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            wxLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }

        activityManager.dispatchResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityManager.dispatchDestroy(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch always returns to the first tab.
        tabGroup.getChildAt(0).performClick();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The host's own intent is retargeted to the child class, so the children receive the same
        // extras.
        Intent intent = getIntent();
        switch (checkedId) {
            case R.id.login_tab_common_login:
                // Created once; later selections reuse the cached decor view instead of starting
                // the child again.
                if (commonLoginView == null) {
                    intent.setClass(this, LoginActivity.class);
                    commonLoginView = activityManager.startActivity("login", intent).getDecorView();
                }
                setTitle("登录");
                contentLayout.removeAllViews();
                contentLayout.addView(commonLoginView);
                break;
            case R.id.login_tab_quick_register://验证码登录
                if (quickRegisterView == null) {
                    intent.setClass(this, VerifyCodeLoginActivity.class);
                    quickRegisterView = activityManager.startActivity("verifyCodeLogin", intent).getDecorView();
                }
                contentLayout.removeAllViews();
                contentLayout.addView(quickRegisterView);
                EventTracker.onEvent(this, "phonelanding", "land");
                break;
        }
        // Only the checked RadioButton gets the bottom tab_indicator drawable; the others have
        // theirs cleared. Children that are not RadioButtons are skipped.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof RadioButton) {
                RadioButton button = (RadioButton) view;
                if (button.isChecked()) {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.tab_indicator);
                } else {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * 从人壹门进入的登录页面
     */
    public void resetRenYiMenLogin() {
        // Status -1 is pushed to PAAnydoorLogin and the flag is cleared, so repeated calls do
        // nothing.
        if (isRenYiMenLogin) {
            LoginInfo info = new LoginInfo();
            info.status = -1;
            PAAnydoorLogin.getInstance().setLoginInfo(info);
            isRenYiMenLogin = false;
        }
    }

    public void setSimpleLoginMode() {
        // Selects the first tab and hides the tab bar, so only that form can be reached.
        tabGroup.getChildAt(0).performClick();
        tabGroup.setVisibility(View.GONE);
    }

    public void setVerifyCodeLoginViewMode() {
        // Clicks the child at index 2 of the group, creates the code-login view if that click did
        // not, and then hides the tab bar.
        tabGroup.getChildAt(2).performClick();
        if (quickRegisterView == null) {
            intent.setClass(this, VerifyCodeLoginActivity.class);
            quickRegisterView = activityManager.startActivity("verifyCodeLogin", intent).getDecorView();
        }
        tabGroup.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.wx_login:
                // The loading dialog stays up across the whole chain; onDataRefresh closes it on
                // each failure and at the end.
                LoadingDialogUtils.show(this);
                WxLoginManager.getInstance().login(new WxAuthCallback() {
                    @Override
                    public void onAuthResult(String state, int errcode, String errmsg, String code) {
                        // Marks the chain as pending so onResume shows the loading dialog again,
                        // then exchanges the auth code for a token, whose reply is handled as 3055
                        // below.
                        wxLoginPending = true;
                        UserManager.getAccessToken(NewLoginActivity.this, code);
                    }
                });

                EventTracker.onEvent(NewLoginActivity.this, "wechat", "land");
                break;

            case R.id.yzt_login:
                String url = "";
                String yztSourceSignatureStr = "";
                String yztTimestamp = "";
                String appId = "YOUR_APP_ID";
                String mamcAppId = PAAppId.PAAELC_APP_ID;
                String key = "YOUR_SIGN_KEY";
                yztTimestamp = FormatUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

                // The signed string wraps the query in the key on both sides and orders the
                // parameters appId, timestamp, mamcAppId, which differs from their order in the
                // URL. The hex form of its digest becomes the signature, which the URL labels
                // signtype=MD5.
                yztSourceSignatureStr = key + "appId=" + appId + "&timestamp=" + yztTimestamp + "&mamcAppId=" + mamcAppId + key;
                url = AppConstants.UrlConstants.YZT_URL + "?appId=" + appId + "&mamcAppId="
                        + mamcAppId + "&timestamp=" + yztTimestamp + "&signature=" + StringUtils.toDigestHex(yztSourceSignatureStr.getBytes()) + "&signtype=MD5&paramType=app";
                // The extras go onto the host's intent field, which is reused as the page intent.
                intent.putExtra("yzturl", url);
                intent.putExtra("yzttitle", "登录");
                PageNavigator.openPage(this, "1-22-3", intent);
                EventTracker.onEvent(this, "accounts", "land");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are first passed to the current embedded child, which the cast requires to be an
        // AbstractActivity, and then to the host's own handling.
        AbstractActivity activity = (AbstractActivity) activityManager.getCurrentActivity();
        if (activity != null) {
            activity.onChildActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        PAResponseBaseBean baseBean;
        switch (httpId) {
            // Token reply: openid and access_token must both be non-empty before the user info is
            // requested, and the early return keeps the loading dialog up for that request. A null
            // bean or an empty field ends the chain with an error dialog.
            case 3055:
                if (responseBean != null) {
                    AccessTokenResponseBean accessTokenResponseBean = (AccessTokenResponseBean) responseBean;
                    if (!TextUtils.isEmpty(accessTokenResponseBean.openid) && !TextUtils.isEmpty(accessTokenResponseBean.access_token)) {
                        UserManager.getWxUserInfo(this, accessTokenResponseBean.access_token, accessTokenResponseBean.openid);
                        return;
                    }

                }
                LoadingDialogUtils.dismiss();
                DialogUtils.showMessage(NewLoginActivity.this, "获取微信用户信息失败，请稍后重试！");
                break;
            case 3056:
                // User-info reply: the profile fields are stored before the openid check, and a
                // non-empty openid starts the binding check.
                if (responseBean != null) {
                    WxUserInfoResponseBean wxUserInfoResponseBean = (WxUserInfoResponseBean) responseBean;
                    wxNickName = wxUserInfoResponseBean.nickname;
                    wxOpenId = wxUserInfoResponseBean.openid;
                    wxHeadImgUrl = wxUserInfoResponseBean.headimgurl;
                    if (!TextUtils.isEmpty(wxUserInfoResponseBean.openid)) {
                        UserManager.WxCheckUserInfo(this, wxNickName, wxOpenId);
                        return;
                    }

                }
                LoadingDialogUtils.dismiss();
                DialogUtils.showMessage(NewLoginActivity.this, "获取微信用户信息失败，请稍后重试！");
                break;
            case 3057:
                // Binding-check reply: status 1 logs in directly, 5005 opens the binding page, and
                // any other status shows the reply's errmsg.
                WxCheckUserInfoResponseBean checkUserInfoResponseBean = (WxCheckUserInfoResponseBean) responseBean;
                if (checkUserInfoResponseBean != null) {
                    if (1 == checkUserInfoResponseBean.status) {
                        //已经绑定正常，自动登录
                        //设置session
                        Session session = new Session();
                        WxCheckUserInfoResponseBean.Results.UserInfo userResultsBean = checkUserInfoResponseBean.results.userInfo;
                        Map<String, String> userinfo = new HashMap<String, String>();
                        // Fixed user-info entries for a session created from a WeChat login.
                        userinfo.put("input_content", "1");
                        userinfo.put("content_type", "0");
                        userinfo.put("entrust_safety", "1");
                        session.setUserInfo(userinfo);
                        // The account value fills both the fund account and the account content.
                        session.setFundAccount(userResultsBean.account);
                        session.setAccountContent(userResultsBean.account);
                        session.setBranchNo(userResultsBean.branchNo);
                        session.setClientId(userResultsBean.userCode);
                        session.setClientName(userResultsBean.realName);
                        session.setTokenId(checkUserInfoResponseBean.results.tokenId);


                        // tradeType and currentTradeType are the same object, the first trade type
                        // in the data store, and it is changed in place. After setTypeValue(1),
                        // the getTypeValue() == 1 checks below see 1.
                        TradeType currentTradeType = (TradeType) PASApplication.getInstance2().getDataStore().getTradeTypes().get(0);
                        TradeType tradeType = currentTradeType;
                        tradeType.setTypeName("普通交易");
                        tradeType.setTypeValue(1);
                        session.setTradeType(tradeType);
                        session.setAccountType(userResultsBean.accountType);
                        session.setAccountName("资金账号");

                        if (currentTradeType.getTypeValue() == 1) {
                            // This map is parsed into the session's PA session, which the lines
                            // that follow fill with the login type and token.
                            Map<String, String> paUserinfo = new HashMap<String, String>();
                            paUserinfo.put("userId", userResultsBean.userId);
                            paUserinfo.put("userName", userResultsBean.userName);
                            paUserinfo.put("realName", userResultsBean.realName);
                            paUserinfo.put("idNo", userResultsBean.idNo);
                            paUserinfo.put("idType", userResultsBean.idType);
                            paUserinfo.put("userCode", userResultsBean.userCode);
                            paUserinfo.put("mobileNo", userResultsBean.mobileNo);
                            paUserinfo.put("accountNo", userResultsBean.accountNo);
                            paUserinfo.put("accountType", userResultsBean.accountType);
                            paUserinfo.put("hasSetPwd", userResultsBean.hasSetPwd);
                            paUserinfo.put("creditNo", userResultsBean.creditNo);


                            //设置调用不同业务的sessionId
                            session.parsePASession(paUserinfo);
                        }


                        session.getPASession().setLoginType(checkUserInfoResponseBean.results.loginType);
                        session.getPASession().setLoginToken(checkUserInfoResponseBean.results.tokenId);
                        //从普通交易切换到普通登录时需要清除之前的帐户信息
                        if (currentTradeType.getTypeValue() == 1 && PASApplication.getInstance2().getDataStore().getCurrentSession() != null && LoginState.getState() == LoginState.STATE_USER) {
                            if (PASApplication.getInstance2().getDataStore().getSessions().size() > 1) {
                                //有切换用户，则进行清除
                                PASApplication.getInstance2().getDataStore().removeCurrentSession();
                            } else {
                                PASApplication.getInstance2().getDataStore().getSessions().clear();
                            }
                        }

                        PASApplication.getInstance2().getDataStore().addSession(session, true);


                        // Config value margin_guarantee_submit: 0 or 4 leaves the session as it
                        // is, and any other value attaches an empty stock session to the new
                        // current session.
                        int mtype = PASApplication.getInstance2().getConfigManager().getInt("margin_guarantee_submit");
                        if (mtype == 0 || mtype == 4) {

                        } else {
                            Session stockSessuib = new Session();
                            PASApplication.getInstance2().getDataStore().getCurrentSession().setStockSession(stockSessuib);
                        }


                        // Clears the trade state, gets the database helper instance and refreshes
                        // the message center for the new login.
                        TradeManager2.getInstance().setTradePacket(null);
                        TradeManager2.getInstance().reset();
                        DbUtils.getInstance(PASApplication.getInstance2().getApplicationContext());
                        MessageCenter.refresh(this, null);//连接消息中心

                        //结束本页面
                        PageNavigator.openPage(NewLoginActivity.this, "8-94-0");
                        // new Handler() binds to the calling thread's Looper. 200 ms after the
                        // next page is opened, the dialog is dismissed and this host finishes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogUtils.dismiss();
                                finish();
                            }
                        }, 200);

                    } else if (checkUserInfoResponseBean.status == 5005) {
                        //未绑定 跳转到绑定页面
                        Intent intent = new Intent();
                        // Unbound account: the stored WeChat nickname, openid and avatar URL are
                        // passed to the binding page.
                        intent.putExtra("nickName", wxNickName);
                        intent.putExtra("thirdAccount", wxOpenId);
                        intent.putExtra("headImgUrl", wxHeadImgUrl);
                        PageNavigator.openPage(NewLoginActivity.this, "1-22-4", intent);
                    } else {
                        // errmsg is read by casting the reply to PAResponseBaseBean.
                        baseBean = (PAResponseBaseBean) responseBean;
                        DialogUtils.showMessage(NewLoginActivity.this, baseBean.errmsg);
                    }
                }
                // Runs for every 3057 reply, a null one included, so the loading dialog is closed
                // whatever the outcome.
                LoadingDialogUtils.dismiss();
                break;

            default:
                break;
        }
    }
}
