/*
 * A trade-login dialog for a user who is already signed in. The constructor inflates the layout,
 * wires its three buttons and shows the account taken from the current session. show creates the
 * dialog, and the login button checks the inputs before starting an AccountLoginManager with trade
 * type 1. That manager reports back through onLoginCallback or onLoginFailed, and setNextActivity
 * must be called before success, otherwise onLoginSuccess receives null.
 */
package com.wellebex.winner.pazq.ui.account.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.armo.sdk.interfaces.c.a;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.session.SessionManager;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.account.AccountLoginListener;
import com.wellebex.winner.pazq.ui.account.AccountLoginManager;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;

/**
 * 交易登录对话框：已登录用户输入绑定的资金账号的交易密码，登录成功后进入 setNextActivity 给出的页面。
 * "取消"和"使用其他账号"由 OnLoginDialogClickListener 处理（点击后对话框关闭）。
 */
public class LoginDialog implements View.OnClickListener, AccountLoginListener {

    public interface OnLoginDialogClickListener {
        void onClick(View v);
    }

    private final Activity activity;
    private final View layout;
    private final TextView accountView;
    private final EditText passwordInput;
    /**
     * Null until show is called, so dismiss before show does nothing.
     */
    private PAAlertDialog dialog;
    private OnLoginDialogClickListener buttonClickListener;
    /**
     * A new manager is created for every login attempt, and this holds only the latest one.
     */
    private AccountLoginManager loginManager;
    /**
     * Null until setNextActivity is called.
     */
    private Intent nextIntent;

    public LoginDialog(Activity activity) {
        this.activity = activity;
        layout = View.inflate(activity, R.layout.login_dialog, null);
        accountView = (TextView) layout.findViewById(R.id.login_dialog_account);
        passwordInput = (EditText) layout.findViewById(R.id.login_dialog_password);
        layout.findViewById(R.id.login_dialog_login_btn).setOnClickListener(this);
        layout.findViewById(R.id.login_dialog_cancel_btn).setOnClickListener(this);
        layout.findViewById(R.id.login_dialog_use_other_account).setOnClickListener(this);
        // The account text is read once, here, and is not refreshed later.
        accountView.setText(getAccount());
    }

    /** 登录的资金账号：当前会话的资金账号，没有时为用户绑定的账号 */
    private String getAccount() {
        Session session = AccountUtil.getCurrentSession();
        if (session == null) {
            // With no session the account is empty, so login stops with the invalid-account
            // message.
            return "";
        }
        if (!TextUtils.isEmpty(session.getFundAccount())) {
            return session.getFundAccount();
        }
        String accountNo = session.getPASession().getAccountNo();
        return accountNo == null ? "" : accountNo;
    }

    /**
     * 登录成功后进入的页面
     */
    public void setNextActivity(String activityId, Intent intent) {
        // A supplied intent is changed in place. The extra key matches the one
        // AccountViewHelper.login reads.
        nextIntent = intent == null ? new Intent() : intent;
        nextIntent.putExtra("next_activity_id", activityId);
    }

    public void setOnButtonClickListener(OnLoginDialogClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void show() {
        // Each call builds a new dialog, and the field keeps only the latest one.
        dialog = DialogUtil.createDialog(activity, layout);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The login button leaves the dialog open. It closes only after a successful login.
        if (v.getId() == R.id.login_dialog_login_btn) {
            login();
            return;
        }
        // Cancel and use-other-account both close the dialog first and then pass the view on, so
        // the listener can tell them apart by id.
        dismiss();
        if (buttonClickListener != null) {
            buttonClickListener.onClick(v);
        }
    }

    private void login() {
        String account = accountView.getText().toString();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            DialogUtil.showMessage(activity, activity.getString(R.string.login_account_invalid_dialog_text));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            DialogUtil.showMessage(activity, activity.getString(R.string.login_password_invalid_dialog_text));
            return;
        }
        LoadingUtil.showLoading(activity);
        loginManager = new AccountLoginManager(activity);
        loginManager.setLoginListener(this);
        // 以普通交易登录，同登录页
        SessionManager sessionManager = PASApplication.getInstance2().getAppConfig();
        // Trade types are loaded when the list is empty, so that getTradeType(1) has something to
        // find.
        if (sessionManager.getTradeTypes().isEmpty()) {
            sessionManager.initTradeTypes();
        }
        loginManager.setTradeType(sessionManager.getTradeType(1));
        loginManager.login(account, password);
    }

    @Override
    public void onLoginCallback(int tradeType, a networkEvent) {
        // Hides the loading indicator and the dialog, then hands over nextIntent, which is null if
        // setNextActivity was never called.
        LoadingUtil.dismiss();
        dismiss();
        loginManager.onLoginSuccess(nextIntent);
    }

    @Override
    public void onLoginFailed(int tradeType, a networkEvent) {
        LoadingUtil.dismiss();
        // Shows the event's b() text, or the generic failure string when there is no event or the
        // text is empty. The dialog stays open so the user can retry.
        String info = networkEvent == null ? null : networkEvent.b();
        DialogUtil.showMessage(activity, TextUtils.isEmpty(info) ? activity.getString(R.string.login_failed_text) : info);
    }
}
