/*
 * Stand-in for com.pingan.anydoor.module.login.PAAnydoorLogin (part of the anydoor SDK that is not
 * in the sources), written from its callers (SplashActivity, PAHomeActivity, PABaseActivity,
 * PAAnydoor). It keeps the login ticket the host app hands over and the host's login callback;
 * the SDK's own server session behind it is not part of this build.
 */
package com.pingan.anydoor.module.login;

import com.pingan.anydoor.module.login.model.LoginInfo;

public class PAAnydoorLogin {

    public static final int LOGIN_SUCCESS = 0;

    private static final PAAnydoorLogin INSTANCE = new PAAnydoorLogin();

    private LoginInfo loginInfo;
    private IPAADLoginListener loginListener;

    public static PAAnydoorLogin getInstance() {
        return INSTANCE;
    }

    public synchronized void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public synchronized void clearLoginInfo() {
        this.loginInfo = null;
    }

    public synchronized void setIPAADLoginListener(IPAADLoginListener listener) {
        this.loginListener = listener;
    }
}
