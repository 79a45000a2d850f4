/*
 * Presents a password-management screen whose onClick sends each tapped row to a follow-up page.
 * The login, licai payment and stock trade password rows each open a URL page from
 * AppConstants.UrlConstants with a fixed Chinese title, then log an analytics event under the
 * "password_management" label. The gesture row instead opens page "1-92-3" with an intent that
 * asks for a reset. onCreate inflates the layout and looks up the gesture status text view.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.activity.user.login.GesturePasswordActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;

/**
 * 密码管理
 */
public class PasswordManagerActivity extends PABaseActivity {


    private TextView gesturePwdStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_manage_activity);
        initViews3();
    }

    @Override
    public void setTitleView(PATitleView titleView) {

    }

    private void initViews3() {
        gesturePwdStatus = (TextView) findViewById(R.id.pwdmngr_gesture_pwd_status);
    }
    @Override
    public void onClick(View view) {
        // Base-class click handling runs before the id switch, so every click, listed below or
        // not, reaches PABaseActivity first.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.pwdmngr_login_pwd://登录密码
                PageNavigator.openUrl(this, AppConstants.UrlConstants.MODIFY_LOGIN_PWD,
                        "修改登录密码");
                EventTracker.onEvent(this,"chagneloginpwd","password_management");
                break;
            case R.id.pwdmngr_licai_pwd://理财支付密码
                PageNavigator.openUrl(this, AppConstants.UrlConstants.MODIFY_LICAI_PAY_PWD,
                        "修改理财支付密码");
                EventTracker.onEvent(this,"changelicaitradepwd","password_management");
                break;
            case R.id.pwdmngr_stock_pwd://股票交易密码
                PageNavigator.openUrl(this, AppConstants.UrlConstants.MODIFY_TRADE_PWD,
                        "修改交易密码");
                EventTracker.onEvent(this,"changestocktradepwd","password_management");
                break;
            case R.id.pwdmngr_gesture_pwd://手势密码
                Intent intent = new Intent();
                // The do_action extra carries GesturePasswordActivity.RESET to the opened gesture
                // page; unlike the other rows, this one logs no analytics event.
                intent.putExtra("do_action",GesturePasswordActivity.RESET);
                PageNavigator.openPage(this, "1-92-3", intent);
                break;
            default:
                break;
        }
    }
}
