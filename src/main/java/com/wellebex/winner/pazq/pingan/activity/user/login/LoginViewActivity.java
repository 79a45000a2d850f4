/*
 * Minimal activity on the hybrid BaseActivity whose onCreate only defers to its base class; it
 * holds a tab index of 0 and three tab title strings.
 */
package com.wellebex.winner.pazq.pingan.activity.user.login;

import android.os.Bundle;

import com.wellebex.hybrid.BaseActivity;

/**
 * 业务说明: 登录视图
 **/

public class LoginViewActivity extends BaseActivity {

    private int tabIndex = 0;

    private String[] tabTitles = {"找回资金账号", "忘记资金密码", "忘记登录密码"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
