/*
 * Logout result callback with a success code (200) and an error code (500).
 */
package com.pingan.paimkit.module.login.listener;

public interface OnLogoutListener {
    int LOGOUT_SUCCESS = 200;
    int LOGOUT_ERROR = 500;
     void onLogoutResult(int code, String msg);

}
