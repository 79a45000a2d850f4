/*
 * Callback reporting when a login starts and when it ends.
 */
package com.android.dazhihui;

public interface ILoginListener {

    enum LoginStatus{
        START_LOGIN,
        END_LOGIN

    }
    void loginStatusChange(LoginStatus status);
}
