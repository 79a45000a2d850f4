package com.pingan.paimkit.module.login.listener;

public interface OnKickListener {

    /**
     * 账号被挤掉线
     * @param isLogout
     * @param msg
     */
    void onLogoutResult(boolean isLogout,String msg);

}
