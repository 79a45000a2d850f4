/*
 * Drives the trading-account login screen: it fills the account field from saved accounts and
 * launch extras, checks the input, picks a trade type and hands the credentials to
 * AccountLoginManager, which reports back through onLoginCallback and onLoginFailed. onCreate must
 * prepare the session's trade types and the views before the login manager and the saved-account
 * list are used. Launch extras are applied last, so they override the saved first account. A
 * per-instance failure counter links the two halves: each failure increments it, and once it
 * reaches the limit the captcha row appears and submitLogin starts requiring a matching captcha.
 * Server errors pick a recovery dialog by error code, and most dialogs lead to web pages opened
 * through PageNavigator.
 */
package com.wellebex.winner.pazq.ui.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.armo.sdk.a.a.e.h.o;
import com.wellebex.armo.sdk.interfaces.c.a;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.listener.ItemSelectListener;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.session.SessionManager;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.AccountPopupHelper;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.BitmapResUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.wellebex.winner.pazq.data.model.TradeType;
import com.wellebex.winner.pazq.ui.account.AccountLoginListener;
import com.wellebex.winner.pazq.ui.account.AccountLoginManager;
import com.wellebex.winner.pazq.ui.account.bean.AccountBean;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.widget.ImageAffix;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AccountLoginListener so the AccountLoginManager created in onCreate can deliver
 * results to onLoginCallback and onLoginFailed.
 */
public class LoginActivity extends PABaseActivity implements AccountLoginListener {

    /**
     * Set from the boolean launch extra of the same name in applyLaunchExtras, and false when that
     * extra is absent.
     */
    public boolean isRenYiMenLogin = false;

    private AutoCompleteTextView accountInput;
    private EditText passwordInput;

    /**
     * Counts failed logins reported to onLoginFailed by this activity instance; it is only
     * incremented and never reset here, so once the captcha is required it stays required until a
     * new instance starts at zero.
     */
    private int loginFailCount;

    /**
     * Failure count at which the captcha row appears and submitLogin starts checking the captcha;
     * with 3, the third failure reveals it.
     */
    private int captchaFailLimit = 3;

    private TableRow verifyCodeLayout;
    private EditText verifyCodeInput;
    private ImageAffix verifyCodeImage;

    private ImageView clearPwdButton;
    private ImageView showPwdButton;

    /**
     * Tracks whether the password is currently shown in plain text; the show-password branch of
     * onClick flips it.
     */
    private Boolean passwordVisible = false;

    private View middleGapView;
    private TextView pwdTipView;
    private SessionManager accountTypeManager;
    private AccountLoginManager loginManager;
    /**
     * Trade type passed to loginManager before each login; it starts as type 1 and submitLogin
     * re-chooses it from the saved account's type.
     */
    private TradeType currentTradeType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // The trade type list is filled lazily here, before any getTradeType call in onCreate or
        // submitLogin, so those lookups have entries to find.
        accountTypeManager = PASApplication.getInstance2().getAppConfig();
        if (accountTypeManager.getTradeTypes().isEmpty()) {
            accountTypeManager.initTradeTypes();
        }
        // Views must exist before initWidgets and applyLaunchExtras write to them, and
        // loginManager must exist before initWidgets reads the saved accounts.
        initViews2();
        loginManager = new AccountLoginManager(this, true);
        loginManager.setLoginListener(this);
        currentTradeType = accountTypeManager.getTradeType(1);

        initWidgets();
        // Runs last so an account or clipboard text from the intent replaces the first saved
        // account that initWidgets put in the field.
        applyLaunchExtras(getIntent());
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        // The login screen shows no back button in its title bar.
        titleView.setBackVisible(false);
    }

    private void initViews2() {
        accountInput = (AutoCompleteTextView) findViewById(R.id.login_account);
        passwordInput = (EditText) findViewById(R.id.login_password);

        popupWindow.bindView(accountInput);
        popupWindow.bindView(passwordInput);

        verifyCodeLayout = (TableRow) findViewById(R.id.login_verify_code_layout);
        verifyCodeInput = (EditText) findViewById(R.id.login_verify_code_input);
        verifyCodeImage = (ImageAffix) findViewById(R.id.login_verify_code_generator);

        clearPwdButton = (ImageView) findViewById(R.id.login_clear_pwd);
        showPwdButton = (ImageView) findViewById(R.id.login_show_pwd);

        // With a threshold of 1, suggestions from the saved accounts appear after one typed
        // character.
        accountInput.setThreshold(1);
        // The captcha row stays hidden until onLoginFailed reaches captchaFailLimit.
        verifyCodeLayout.setVisibility(View.GONE);
        middleGapView = findViewById(R.id.login_middle_gap);
        pwdTipView = (TextView) findViewById(R.id.login_pwd_tip);

        // Shows a password hint depending on whether the account looks like a phone number or an ID card number
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // For example, "13800138000" is 11 digits, so the phone-password hint shows while
                // the password field has focus. Any 15- or 18-character entry gets the ID-card
                // hint, with no digit check. Any other length hides the hint whatever the focus.
                // The hint and the gap view are always toggled in opposite directions, so only one
                // of them takes the space.
                String strJZ = accountInput.getText().toString().trim();
                if (strJZ.length() == 11 && strJZ.matches("[0-9]*")) {
                    if (!hasFocus) {
                        pwdTipView.setVisibility(View.GONE);
                        middleGapView.setVisibility(View.VISIBLE);
                    } else {
                        pwdTipView.setVisibility(View.VISIBLE);
                        middleGapView.setVisibility(View.GONE);
                        pwdTipView.setText("您当前登录的是手机号,请输入对应的手机登录密码");
                    }
                } else if (strJZ.length() == 15 || strJZ.length() == 18) {
                    if (!hasFocus) {
                        pwdTipView.setVisibility(View.GONE);
                        middleGapView.setVisibility(View.VISIBLE);
                    } else {
                        pwdTipView.setVisibility(View.VISIBLE);
                        middleGapView.setVisibility(View.GONE);
                        pwdTipView.setText("您当前是用身份证登录普通资金号，请输入股票交易密码");
                    }
                } else {
                    pwdTipView.setVisibility(View.GONE);
                    middleGapView.setVisibility(View.VISIBLE);
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only when there is text to clear; tapping it empties
                // the field, which fires this listener again and hides the button.
                if (TextUtils.isEmpty(s)) {
                    clearPwdButton.setVisibility(View.GONE);
                } else {
                    clearPwdButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        accountInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from the adapter built in initWidgets, where margin accounts carry a
                // formatted label.
                String content = accountInput.getAdapter().getItem(position).toString();
                // Strip the trade type label appended in brackets
                if (content.contains("(")) {
                    // Cuts at the first "(", so "123456789012(label)" becomes "123456789012"
                    // before it is put back in the field.
                    int index = content.indexOf("(");
                    content = content.substring(0, index);
                }
                accountInput.setText(content);
                // Moves the cursor to the end after setText, so typing continues after the chosen
                // account.
                accountInput.setSelection(accountInput.getText().length());
            }
        });

        verifyCodeInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the popup is dismissed on touch-down; returning false leaves the event
                // unconsumed, so the field still gets focus and its normal input handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (popupWindow != null)
                        popupWindow.dismiss();
                }
                return false;
            }

        });
    }

    private void initWidgets() {
        // With no saved accounts the field stays empty and no dropdown adapter is set.
        List<AccountBean> accounts = loginManager.getLoginAccounts();
        if (accounts == null || accounts.size() <= 0)
            return;
        AccountBean firstAccount = accounts.get(0);
        // The first saved account prefills the field, and dismissDropDown closes any suggestion
        // list that the filtering triggered by setText may have opened.
        accountInput.setText(firstAccount.account);
        accountInput.setSelection(accountInput.getText().length());
        accountInput.dismissDropDown();
        List<String> accountStrings = new ArrayList<String>();
        for (AccountBean accountBean : accounts) {
            String account;
            // Only type 3 accounts get a formatted label; others show the bare account, and the
            // item click listener strips the label off again.
            if (accountBean.tradeType == 3)
                account = buildAccountLabel(accountBean);
            else
                account = accountBean.account;
            accountStrings.add(account);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.trade_login_account_dropdown_item, accountStrings);
        accountInput.setAdapter(adapter);
    }

    private String buildAccountLabel(AccountBean accountBean) {
        if (accountBean == null)
            return "";
        // Chooses the margin or stock format string by trade type and formats the account into it;
        // a null bean gives an empty string.
        return getString(accountBean.tradeType == 3 ? R.string.account_and_type_margin : R.string.account_and_type_stock, accountBean.account);
    }

    private void applyLaunchExtras(Intent intent) {
        String account = intent.getStringExtra("account");
        intent.getIntExtra("trade_type", 1);
        String isUse = intent.getStringExtra("useclipboard");
        if (!TextUtils.isEmpty(account)) {
            accountInput.setText(account);
            accountInput.setSelection(account.length());
        }
        // Only the exact string "1" enables clipboard use, and the clipboard text then overrides
        // any "account" extra set just above.
        if ("1".equals(isUse)) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence accountText = clipboardManager.getText();
            accountInput.setText(accountText);
            accountInput.dismissDropDown();
        }

        isRenYiMenLogin = intent.getBooleanExtra("isRenYiMenLogin", false);

        // With isLogin true, the account and password extras go straight to loginManager using the
        // type-1 trade type set in onCreate, bypassing every check in submitLogin.
        boolean isLogin = intent.getBooleanExtra("isLogin", false);
        if (isLogin) {
            String password = intent.getStringExtra("password");
            account = intent.getStringExtra("account");
            passwordInput.setText(password);
            loginManager.setTradeType(currentTradeType);
            loginManager.login(account, password);
        }
    }

    private void submitLogin() {
        // The account is trimmed but the password is not, so spaces in a password are kept. Checks
        // run in order: empty account, empty password, captcha once past the limit, then 8-digit
        // accounts. Each failing check shows a dialog and returns before any network call.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();

        if (TextUtils.isEmpty(account)) {
            DialogUtil.showMessageById(this, R.string.login_account_invalid_dialog_text);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            DialogUtil.showMessageById(this, R.string.login_password_invalid_dialog_text);
            return;
        }
        // The captcha is only required once the failure limit has been reached
        if (loginFailCount >= captchaFailLimit) {
            String verifyCode = verifyCodeInput.getText().toString();
            if (TextUtils.isEmpty(verifyCode)) {
                DialogUtil.showMessageById(this, R.string.login_verifycode_invalid_dialog_text);
                return;
            } else if (!verifyCode.equals(verifyCodeImage.getVertyStr())) {
                DialogUtil.showMessageById(this, R.string.login_invalid_captcha_text);
                return;
            }
        }
        // Old 8-digit fund accounts can no longer log in directly
        if (account.length() == 8 && account.matches("[0-9]*")) {
            DialogUtil.showDialog(
                    this,
                    null,
                    "示例金融资金号登录已统一升级为12位, 原8位资金号登录请使用您的开户身份证登录或者获取最新的12位资金号",
                    "获取12位资金号", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PageNavigator.openUrl(LoginActivity.this, UrlConstants.WebUrls.FIND_ACCOUNT_URL, "找回资金账号");
                        }

                    }, "身份证登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            passwordInput.setText("");
                            accountInput.setText("");
                            accountInput.requestFocus();
                        }

                    });
            return;
        }

        // Only a saved account flagged as type 3 logs in as margin; unsaved accounts and other
        // saved ones use type 1.
        if (loginManager.containsAccount(account)) {
            if (loginManager.isAccountOfType(account, 3)) {
                currentTradeType = accountTypeManager.getTradeType(3);
            } else {
                currentTradeType = accountTypeManager.getTradeType(1);
            }
        } else {
            currentTradeType = accountTypeManager.getTradeType(1);
        }

        loginManager.setTradeType(currentTradeType);
        // The loading indicator shown here is dismissed in onLoginCallback or onLoginFailed.
        LoadingUtil.showLoading(this, "正在登录...");
        if (currentTradeType.getTypeValue() == 1) {
            loginManager.login(account, password);
        } else if (currentTradeType.getTypeValue() == 3) {
            loginManager.loginMargin(account, password);
        }
    }

    /**
     * The order matches the index cases 0 to 2 in the login_problems handler of onClick.
     */
    private String[] problemOptions = new String[] { "找回资金账号", "忘记资金账号密码", "忘记手机登录密码" };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.login_clear_pwd:
            passwordInput.setText("");
            break;
        case R.id.login_new_account_link:
            // Reads the cached home config and parses it as JSON. A missing config or Switch, or
            // openAccount equal to 0, opens the account flow with empty arguments; any other value
            // opens the account page.
            String content = PASApplication.getInstance2().getDataManager().get(2, "home_config");
            AppMainConfBean appMainConfBean = JSON.parseObject(content, AppMainConfBean.class);
            if (appMainConfBean != null && appMainConfBean.Switch != null) {
                if (appMainConfBean.Switch.openAccount == 0) {
                    ShareHelper.openAccount(this, "", "", "", "");
                } else {
                    ShareHelper.openAccountPage(this);
                }
            } else {
                ShareHelper.openAccount(this, "", "", "", "");
            }

            EventTracker.onEvent(this, "openaccount", "land");
            break;
        case R.id.login_problems:
            dismissPopup();
            // Any selection, including an index with no case, finishes this activity after the
            // chosen page is opened.
            AccountPopupHelper.showListPopup(getParent(), null, problemOptions, null, new ItemSelectListener() {

                @Override
                public void onItemSelected(Object selectName, int index) {
                    switch (index) {
                    case 0:
                        EventTracker.onEvent(LoginActivity.this, "recovercapitalpassword", "land");
                        PageNavigator.openUrl(LoginActivity.this, UrlConstants.WebUrls.FIND_ACCOUNT_URL, "找回资金账号");
                        break;
                    case 1:
                        EventTracker.onEvent(LoginActivity.this, "forgetcapitalpassword", "land");
                        PageNavigator.openUrl(LoginActivity.this, UrlConstants.WebUrls.FIND_ACCOUNT_PASSWORD_URL, "找回资金账号密码");
                        break;
                    case 2:
                        EventTracker.onEvent(LoginActivity.this, "forgetphonelandpassword", "land");
                        PageNavigator.openUrl(LoginActivity.this, UrlConstants.WebUrls.FIND_PHONE_PASSWORD_URL, "找回手机登陆密码");
                        break;
                    default:
                        break;
                    }
                    LoginActivity.this.finish();
                }
            });
            EventTracker.onEvent(this, "passwordproblem", "land");
            break;
        case R.id.login_show_pwd:
            // Each branch sets the input type, the transformation method and the icon together, so
            // the icon always matches how the text is drawn.
            if (passwordVisible) {
                passwordVisible = false;
                showPwdButton.setImageBitmap(BitmapResUtil.decodeResource(R.mipmap.hide_pwd));
                passwordInput.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                EventTracker.onEvent(LoginActivity.this, "notshow", "land");
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordVisible = true;
                showPwdButton.setImageBitmap(BitmapResUtil.decodeResource(R.mipmap.show_pwd));
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                EventTracker.onEvent(LoginActivity.this, "display", "land");
            }
            // Puts the cursor back after the last character once the input type and transformation
            // have changed.
            passwordInput.setSelection(passwordInput.length());
            break;
        case R.id.login_submit:
            submitLogin();
            // The event is logged on every press, even when submitLogin stopped at a validation
            // dialog.
            EventTracker.onEvent(this, "login", "land");
            break;
        case R.id.login_verify_code_generator:
            // Tapping the captcha image invalidates it, the same call onLoginFailed makes after an
            // error that carries a description.
            verifyCodeImage.invalidate();
            break;
        default:
            break;
        }
    }

    @Override
    public void onLoginCallback(int tradeType, a networkEvent) {
        // A null event skips success handling entirely, but the loading indicator is still
        // dismissed below. For type 1, the event's g() value is wrapped in o. If its m() string is
        // non-empty, that string is shown first, and onLoginSuccess runs only when the dialog is
        // clicked. Otherwise, and for every other type, onLoginSuccess runs at once with the
        // launching intent.
        if (networkEvent != null) {
            if (tradeType == 1) {
                o loginFunc = new o(networkEvent.g());
                String userNotice = loginFunc.m();
                if (!TextUtils.isEmpty(userNotice)) {
                    DialogUtil.showMessage(this, userNotice, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loginManager.onLoginSuccess(getIntent());
                        }
                    });
                } else {
                    loginManager.onLoginSuccess(getIntent());
                }
            } else {
                loginManager.onLoginSuccess(getIntent());
            }
        }
        LoadingUtil.dismiss();
    }

    @Override
    public void onLoginFailed(int tradeType, a networkEvent) {
        // The count is incremented before the check, so with a limit of 3 the third failure
        // reveals the captcha row.
        LoadingUtil.dismiss();
        ++loginFailCount;
        if (loginFailCount >= captchaFailLimit) {
            verifyCodeLayout.setVisibility(View.VISIBLE);
        }

        if (networkEvent != null) {
            String errDesc = networkEvent.b();

            // A non-empty error text clears the password and invalidates the captcha image, so the
            // next attempt starts from empty input.
            if (!StringUtil.isEmpty(errDesc)) {
                passwordInput.setText("");
                verifyCodeImage.invalidate();
            }

            String errCode = networkEvent.d();
            // The password error codes switch to a recovery dialog only from the third failure on;
            // earlier failures fall through to the plain message at the end. -50001 opens the
            // phone-password page with the typed account appended as the mobile parameter.
            if ("-50001".equals(errCode)) {
                if (loginFailCount >= 3) {
                    DialogUtil.showDialog(this, null, "密码有误，请重新输入或找回密码", "找回密码", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PageNavigator.openUrl(LoginActivity.this,
                                    UrlConstants.WebUrls.FIND_PHONE_PASSWORD_URL + "?mobile=" + accountInput.getText().toString(), "找回手机登录密码");
                        }

                    }, "重新输入", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            passwordInput.setText("");
                        }

                    });
                    return;

                }
            } else if ("-50003".equals(errCode) || "-50004".equals(errCode)) {
                if (loginFailCount >= 3) {
                    DialogUtil.showDialog(this, null, "密码有误，请重新输入或找回密码", "找回密码", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PageNavigator.openUrl(LoginActivity.this, UrlConstants.WebUrls.FIND_ACCOUNT_PASSWORD_URL, "找回资金账号密码");
                        }

                    }, "重新输入", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            passwordInput.setText("");
                        }

                    });
                    return;
                }
            } else if ("-50006".equals(errCode)) {
                // -50006 shows the set-password dialog whatever the failure count; its cancel
                // button does nothing, and the dialog links to the phone-password page with the
                // typed account as the mobile parameter.
                DialogUtil.showDialog(this, null, "当前手机号还未设置登录密码，是否立即设置", "立即设置", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PageNavigator.openUrl(LoginActivity.this, UrlConstants.WebUrls.FIND_PHONE_PASSWORD_URL + "?mobile="
                                + accountInput.getText().toString(), "设置登录密码");
                    }

                }, "取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }

                }, false);
                return;
            }
            // Reached for any other code, and for the password codes before the third failure; it
            // shows the event's error text.
            DialogUtil.showMessage(this, errDesc);
        }
    }
}
