/*
 * Collects a username and a login password, entered twice, for the user id and phone passed in the
 * intent, and sends them with AccountBusiness.setLoginPassword (serial 3009). On status 1 it
 * chains a user-detail query (serial 3011), stores the result in the session, and then opens page
 * "1-1:4". Source 0 or 1 navigates at once, and source 3 navigates after a confirmation dialog.
 * The back key and title action 1 also go to "1-1:4" and close this screen.
 */
package com.wellebex.winner.pazq.ui.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.data.bean.response.UserDetailInfoResponseBean;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * <p/>
 *   设置登录密码 界面
 */
public class SetPasswordActivity extends PABaseActivity implements View.OnClickListener {


    private TextView phoneNumberText;
    private Button finishButton;
    private String phone;//用户手机号码
    private String userId;
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText repeatPasswordInput;
    private Intent intent;
    /**
     * Caller's flow code from the "source" extra, default 0. It decides whether the final
     * navigation happens at once (0, 1), after a dialog (3), or not at all.
     */
    private int source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_login_password_activity);
        intent = getIntent();
        source = intent.getIntExtra("source", 0);
        phone = getIntent().getStringExtra("phone");
        userId = getIntent().getStringExtra("userid");
        initViews2();
    }

    @Override
    public void setTitleView(PATitleView mTitleView) {
    }

    private void initViews2() {
        phoneNumberText = (TextView) findViewById(R.id.phone_number);
        usernameInput = (EditText) findViewById(R.id.username);
        passwordInput = (EditText) findViewById(R.id.login_pwd);
        repeatPasswordInput = (EditText) findViewById(R.id.confim_pwd);
        finishButton = (Button) findViewById(R.id.finish);
        // Shows the phone number passed in the "phone" extra.
        phoneNumberText.setText(phone);
    }

    @Override
    public void onTitleClick(int i, View view) {
        switch (i) {
            // Title action 1 skips password setup and goes to page "1-1:4" like back does.
            case 1:
                PageNavigator.openPage(this, "1-1:4", null);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back also leads to "1-1:4" before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PageNavigator.openPage(this, "1-1:4", null);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDataRefresh(int serialNo, Object resBody) {
        // Loading is closed early only for a null body. On a successful 3009 it stays up through
        // the chained detail query and is closed in the 3011 branch.
        if (resBody == null) {
            LoadingUtil.dismiss();
        }
        switch (serialNo) {
            case 3009:
                if (resBody != null) {
                    int status = ((PAResponseBaseBean) resBody).status;
                    // Status 1 means the password was set, so the user's detail is fetched next.
                    // Any other status shows errmsg.
                    if (1 == status) {
                        AccountBusiness.queryUserDetailInfo(this, userId, true);
                    } else {
                        LoadingUtil.dismiss();
                        DialogUtil.showMessage(this, ((PAResponseBaseBean) resBody).errmsg);
                    }
                }
                break;
            case 3011:
                LoadingUtil.dismiss();
                if (resBody != null) {
                    UserDetailInfoResponseBean responseBean = (UserDetailInfoResponseBean) resBody;
                    if (responseBean != null) {
                        Session session = PASApplication.getInstance2().getAppConfig().getSession();
                        if (session != null) {
                            session.setUserDetailInfo(responseBean.results);
                        }
                    }

                }
                // Navigation runs even when the detail body or the session is null. Sources other
                // than 0, 1 and 3 stay on this screen.
                if (source == 0 || source == 1) {
                    PageNavigator.openPage(this, "1-1:4", intent);
                    finish();
                } else if (source == 3) {
                    DialogUtil.showMessage(this, "您已经设置成功", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PageNavigator.openPage(SetPasswordActivity.this, "1-1:4", intent);
                            finish();

                        }
                    });
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onReceiveError(int serialNo, PABaseBean errResBody) {
        LoadingUtil.dismiss();
        return super.onReceiveError(serialNo, errResBody);
    }

    @Override
    public void onClick(View v) {
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String repeatPwd = repeatPasswordInput.getText().toString().trim();
        switch (v.getId()) {
            case R.id.finish:
                // Checks run in order: username, then password, then confirmation, then that the
                // two passwords match, and only the first problem is reported. All values are
                // trimmed, so surrounding spaces are ignored.
                if (TextUtils.isEmpty(username)) {
                    DialogUtil.showMessage(this, "请输入用户名");
                } else if (TextUtils.isEmpty(password)) {
                    DialogUtil.showMessage(this, "请输入登录密码");
                } else if (TextUtils.isEmpty(repeatPwd)) {
                    DialogUtil.showMessage(this, "请输入确认密码");
                } else if (!password.equals(repeatPwd)) {
                    DialogUtil.showMessage(this, "前后输入的密码不一致，请重新输入");
                } else {
                    LoadingUtil.showLoading(this);
                    try {
                        // Exceptions here are only logged, and the loading view is left showing.
                        AccountBusiness.setLoginPassword(this, userId, username, password);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
