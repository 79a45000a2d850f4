/*
 * Logs a user in with a phone number and an SMS dynamic code, creating the account server-side if
 * needed. Tapping the countdown view requests the SMS code (3007). A -2 status reveals an
 * image-captcha row, remembers the phone in lastPhone and fetches a picture (3006) tied to
 * imgCodeId, which is then sent with the next SMS request. The login button calls
 * loginOrCreateUserByMobileNo (3063). Its success builds a new Session from the returned user
 * info, swaps it in as the current session, resets the trade manager and opens either a
 * first-login page or "8-94-0". All replies come back through onDataRefresh, which first dismisses
 * the loading dialog.
 */
package com.wellebex.winner.pazq.pingan.activity.user.login;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.wellebex.sdk.common.core.trade.packet.TradePacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.message.MessageCenter;
import com.wellebex.winner.pazq.business.trade.TradeManager2;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.model.TradeType;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.beans.response.LoginOrCreateUseResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.RegisterResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.view.CountDownView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.util.DbUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.StringUtils;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.anydoor.module.login.model.LoginInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.util.Base64;

public class VerifyCodeLoginActivity extends PABaseActivity implements TextWatcher, android.view.View.OnClickListener, View.OnFocusChangeListener, IDataCallBack {
    private EditText phoneEdit;
    private EditText pincodeEdit;
    private EditText verifyCodeEdit;
    private ImageView pincodeImage;
    private CountDownView countDownView;
    private TableRow pincodeLayout;
    private Map<String, List<String>> session;
    private LinearLayout layout;
    public TradeType curTradeType;
    private String imgCodeId;
    private String lastPhone = "";

    /**
     * Read from the launching intent; while true, the first key press clears the PAAnydoorLogin
     * login info via resetRenYiMenLogin.
     */
    public boolean isRenYiMenLogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verifycode_login_layout);
        initViews3();
        isRenYiMenLogin = getIntent().getBooleanExtra("isRenYiMenLogin", false);
    }

    @Override
    public void setTitleView(PATitleView mTitleView) {
        // This screen shows no title bar.
        mTitleView.setVisibility(View.GONE);
    }

    private void initViews3() {
        phoneEdit = (EditText) findViewById(R.id.login_phone);
        pincodeEdit = (EditText) findViewById(R.id.login_pincode_text);
        pincodeImage = (ImageView) findViewById(R.id.login_pincode_img);
        pincodeImage.setOnClickListener(this);

        pincodeLayout = (TableRow) findViewById(R.id.pincode_layout);
        verifyCodeEdit = (EditText) findViewById(R.id.login_verify_code_text);
        countDownView = (CountDownView) findViewById(R.id.login_verify_code_btn);
        layout = (LinearLayout) findViewById(R.id.layout);
        // Requests a redraw both on this thread and through the message queue after the views are
        // bound.
        layout.invalidate();
        layout.postInvalidate();

        countDownView.setOnClickListener(this);
        // Once started, the SMS button stays in its countdown for 120 seconds.
        countDownView.setCountDownSeconds(120);
        // The image-captcha row starts hidden and is shown only after a -2 status on an SMS
        // request.
        pincodeLayout.setVisibility(View.GONE);
        phoneEdit.addTextChangedListener(this);
        pincodeEdit.addTextChangedListener(this);
        // All three fields share one watcher, so an edit in any of them re-checks the SMS button
        // state.
        verifyCodeEdit.addTextChangedListener(this);

        phoneEdit.setOnFocusChangeListener(this);
        pincodeEdit.setOnFocusChangeListener(this);
        // Losing focus on any field hides the soft keyboard.
        verifyCodeEdit.setOnFocusChangeListener(this);

    }
    /**
     * 清除数据
     */
    public void clearData() {
        phoneEdit.setText("");
        pincodeEdit.setText("");
        verifyCodeEdit.setText("");
        // Also resets the countdown, so the SMS button can be used again.
        countDownView.reset();
    }

    private void refreshImgCode() {
        // The id is "YYKH", the current time in milliseconds, then "000"; a clock value of 123
        // gives "YYKH123000". Each refresh makes a new id, and getMsgCode later sends it with the
        // typed captcha.
        String timestamp = (System.currentTimeMillis()) + "";
        imgCodeId = "YYKH" + timestamp + "000";
        UserManager.getImgCode(this, imgCodeId);
    }

    private void showImgCode(PAResponseBaseBean responseBean) {
        // On status 1 the errmsg field carries the Base64 image data rather than a message; all
        // whitespace is stripped before decoding.
        if (responseBean.status == 1) {
            byte[] temp = Base64.decode(responseBean.errmsg.replaceAll("\\s", ""), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
            pincodeImage.setImageBitmap(bitmap);
        } else {
            // On any other status errmsg is an ordinary message and is shown as a toast.
            StringUtils.showToast(responseBean.errmsg);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean isfirst = false;

        // The SMS button is enabled only for an exactly 11-character phone while no countdown
        // runs; 10 or 12 characters, or a running countdown, disable it.
        if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && phoneEdit.getText().toString().length() == 11) {
            isfirst = true;
        }
        if (isfirst && !countDownView.getIsStart()) {
            countDownView.setEnabled(true);
        } else {
            countDownView.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // lastPhone is set only on a -2 reply, so until then this does nothing. Afterwards, a
        // phone value that differs from it drops the captcha id and hides the captcha row again.
        if (lastPhone.length() > 0 && !lastPhone.equals(phoneEdit.getText().toString().trim())) {
            imgCodeId = "";
            pincodeLayout.setVisibility(View.GONE);
            layout.invalidate();
            layout.postInvalidate();
        }
    }

    @Override
    public void onClick(View v) {
        String phoneNumber = phoneEdit.getText().toString().trim();
        String imgCode = pincodeEdit.getText().toString().trim();
        String verifyCode = verifyCodeEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.login_pincode_img:
                refreshImgCode();
                break;
            case R.id.login_verify_code_btn:
                // The captcha is required only while its row is visible; otherwise imgCode and
                // imgCodeId go out as they stand.
                if (TextUtils.isEmpty(phoneNumber)) {
                    DialogUtils.showMessage(this, "请输入手机号");
                } else if (pincodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(imgCode)) {
                    DialogUtils.showMessage(this, "请输入验证码");
                } else {
                    LoadingDialogUtils.show(this);
                    UserManager.getMsgCode(this, phoneNumber, imgCode, imgCodeId);
                }
                // The "sendcode" event is logged whether or not the checks passed.
                EventTracker.onEvent(this, "sendcode", "land");
                break;
            case R.id.login_and_confirm:
                if (TextUtils.isEmpty(phoneNumber)) {
                    DialogUtils.showMessage(this, "请输入手机号");
                    // Each failed check logs its own event; "verifyandlogin" below is logged on
                    // every tap.
                    EventTracker.onEvent(this, "phoneok", "land");
                } else if (TextUtils.isEmpty(verifyCode)) {
                    DialogUtils.showMessage(this, "请输入动态码");
                    EventTracker.onEvent(this, "codeok", "land");
                } else {
                    LoadingDialogUtils.show(this);
                    UserManager.loginOrCreateUserByMobileNo(this, phoneNumber, verifyCode);
                }
                EventTracker.onEvent(this, "verifyandlogin", "land");
                break;
            default:
                break;
        }
    }

    public void resetRenYiMenLogin() {
        // Runs once: the flag is cleared after a login info with status -1 is set on
        // PAAnydoorLogin.
        if (isRenYiMenLogin) {
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.status = -1;
            PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);
            isRenYiMenLogin = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, triggers the reset before the default handling.
        resetRenYiMenLogin();
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        // Dismissed for every reply id before the switch, so no branch below needs its own
        // dismiss.
        LoadingDialogUtils.dismiss();
        switch (httpId) {
            case 3006:
                if (responseBean != null) {
                    PAResponseBaseBean imgCodeBean = (PAResponseBaseBean) responseBean;
                    // Keeps the session map returned with the captcha picture.
                    session = imgCodeBean.session;
                    showImgCode(imgCodeBean);
                } else {
                    StringUtils.showToast("刷新验证码失败！");
                }

                break;

            case 3007:
                if (null != responseBean) {
                    if (1 == ((PAResponseBaseBean) responseBean).status) {
                        // Status 1 starts the countdown; -2 reveals and loads the captcha; -1 only
                        // reports the message. Other statuses do nothing.
                        countDownView.start();
                        StringUtils.showToast(((PAResponseBaseBean) responseBean).errmsg);
                    } else if (-2 == ((PAResponseBaseBean) responseBean).status) {
                        // Remembering the phone lets afterTextChanged hide the captcha again if
                        // the number is later changed.
                        lastPhone = phoneEdit.getText().toString().trim();
                        pincodeLayout.setVisibility(View.VISIBLE);
                        refreshImgCode();
                        StringUtils.showToast(((PAResponseBaseBean) responseBean).errmsg);
                        EventTracker.onEvent(this, "codeerror", "land");
                    } else if (-1 == ((PAResponseBaseBean) responseBean).status) {
                        StringUtils.showToast(((PAResponseBaseBean) responseBean).errmsg);
                        EventTracker.onEvent(this, "codeerror", "land");
                    }
                }

                break;
            case 3063:
                if (responseBean != null) {
                    LoginOrCreateUseResponseBean createUserBean = (LoginOrCreateUseResponseBean) responseBean;
                    if (1 == ((PAResponseBaseBean) responseBean).status) {
                        Session dbwSession = new Session();
                        LoginOrCreateUseResponseBean.Results.UserInfo userInfo = createUserBean.results.userInfo;
                        Map<String, String> dfgSession = new HashMap<String, String>();
                        // These three entries are fixed values, the same on every login.
                        dfgSession.put("input_content", "1");
                        dfgSession.put("content_type", "0");
                        dfgSession.put("entrust_safety", "1");
                        dbwSession.setUserInfo(dfgSession);
                        dbwSession.setFundAccount(userInfo.account);
                        dbwSession.setAccountContent(userInfo.account);
                        dbwSession.setBranchNo(userInfo.branchNo);
                        dbwSession.setClientId(userInfo.userCode);
                        dbwSession.setClientName(userInfo.realName);
                        dbwSession.setTokenId(createUserBean.results.tokenId);
                        // Takes the first trade type from the data store and changes that same
                        // shared object to value 1 and name "普通交易", so later readers of the list
                        // see the change.
                        curTradeType = (TradeType) PASApplication.getInstance2().getDataStore().getTradeTypes().get(0);
                        TradeType tradeType = curTradeType;
                        tradeType.setTypeName("普通交易");
                        tradeType.setTypeValue(1);
                        dbwSession.setTradeType(tradeType);
                        dbwSession.setAccountType(userInfo.accountType);
                        dbwSession.setAccountName("资金账号");
                        // typeValue was set to 1 just above, so the PA user fields are always
                        // parsed into the session here.
                        if (tradeType.getTypeValue() == 1 && tradeType.getTypeValue() == 1) {
                            Map<String, String> paParams = new HashMap<String, String>();
                            paParams.put("userId", userInfo.userId);
                            paParams.put("userName", userInfo.userName);
                            paParams.put("realName", userInfo.realName);
                            paParams.put("idNo", userInfo.idNo);
                            paParams.put("idType", userInfo.idType);
                            paParams.put("userCode", userInfo.userCode);
                            paParams.put("mobileNo", userInfo.mobileNo);
                            paParams.put("accountNo", userInfo.accountNo);
                            paParams.put("accountType", userInfo.accountType);
                            paParams.put("hasSetPwd", userInfo.hasSetPwd);
                            paParams.put("creditNo", userInfo.creditNo);
                            dbwSession.parsePASession(paParams);
                        }
                        dbwSession.getPASession().setLoginType(createUserBean.results.loginType);
                        dbwSession.getPASession().setLoginToken(createUserBean.results.tokenId);
                        // When a user is already logged in with a current session, that session is
                        // dropped first. Only the current one is removed if there are several,
                        // otherwise the list is cleared, so the new session replaces the old
                        // login.
                        if (tradeType.getTypeValue() == 1 && PASApplication.getInstance2().getDataStore().getCurrentSession() != null && LoginState.getState() == LoginState.STATE_USER) {
                            if (PASApplication.getInstance2().getDataStore().getSessions().size() > 1) {
                                PASApplication.getInstance2().getDataStore().removeCurrentSession();
                            } else {
                                PASApplication.getInstance2().getDataStore().getSessions().clear();
                            }
                        }

                        // Added as the current session, which the getCurrentSession call just
                        // below relies on.
                        PASApplication.getInstance2().getDataStore().addSession(dbwSession, true);
                        int type = PASApplication.getInstance2().getConfigManager().getInt("margin_guarantee_submit");
                        // Any config value other than 0 or 4 attaches an empty stock session to
                        // the new session.
                        if (type != 0 && type != 4) {
                            PASApplication.getInstance2().getDataStore().getCurrentSession().setStockSession(new Session());
                        }
                        // Clears the trade packet and trade state so nothing from the previous
                        // account carries over.
                        TradeManager2.getInstance().setTradePacket(null);
                        TradeManager2.getInstance().reset();
                        DbUtils.getInstance(PASApplication.getInstance2().getApplicationContext());
                        MessageCenter.refresh(this, null);
                        Intent intent = new Intent();
                        // A first login opens "9-3-1-1" with source 2, phone and userid. These are
                        // the extra keys SetPasswordActivity reads, and its source-2 path returns
                        // to "8-94-0".
                        if (createUserBean.results.isFirstLogin.equals("1")) {
                            intent.putExtra("source", 2);
                            intent.putExtra("phone", phoneEdit.getText().toString().trim());
                            intent.putExtra("userid",createUserBean.results.userInfo.userId);
                            PageNavigator.openPage(this,"9-3-1-1",intent);
                        }else {
                            // A hasSetPwd of "0" stores the account details as a register result
                            // and flags isSetPwd=1 for the "8-94-0" page.
                            if (createUserBean.results.userInfo.hasSetPwd.equals("0")){
                                RegisterResponseBean.Result result = new RegisterResponseBean.Result();
                                result.mobileNo = createUserBean.results.userInfo.mobileNo;
                                result.userId = createUserBean.results.userInfo.userId;
                                result.returnAccountNo = createUserBean.results.returnAccountNo;
                                result.returnAccountType = createUserBean.results.returnAccountType;
                                intent.putExtra("isSetPwd",1);
                                PASApplication.getInstance2().getDataStore().setRegisterResult(result);
                            }
                            PageNavigator.openPage(this, "8-94-0", intent);
                        }
                        // This screen closes after every successful login; on failure it stays
                        // open and shows the server message.
                        finish();
                    } else {
                        DialogUtils.showMessage(this, ((PAResponseBaseBean) responseBean).errmsg);
                    }
                }

                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            closeSystemKeyboard(v);
        }
    }

    /**
     * 关闭系统键盘
     */
    public void closeSystemKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method manager reports itself active;
        // HIDE_NOT_ALWAYS leaves it up if the user opened it explicitly.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
