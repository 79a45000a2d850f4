/*
 * Thin wrapper over the NetworkManager2 singleton: start connects only when not already connected,
 * stop disconnects, and isLevel2Enabled combines the account's Level-2 right with the live
 * connection state.
 */
package com.wellebex.winner.pazq.ui.quotation.controller;

import com.android.dazhihui.network.NetworkManager2;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;

/**
 * 首页的行情连接：登录后连接行情服务器，退出登录后断开
 */
public class QuoteController {

    /**
     * 连接行情服务器（已连接时不重复连接）
     */
    public void start() {
        NetworkManager2 manager = NetworkManager2.getInstance();
        if (!manager.isConnected()) {
            manager.connect();
        }
    }

    /**
     * 断开行情服务器
     */
    public void stop() {
        NetworkManager2.getInstance().disconnect();
    }

    /**
     * Level-2行情可用：用户有Level-2权限，且已连上行情服务器
     */
    public static boolean isLevel2Enabled() {
        // Both must hold, so a Level-2 user who is disconnected gets false.
        return AccountUtil.isLevel2User() && NetworkManager2.getInstance().isConnected();
    }

    /**
     * 提示用户：有Level-2权限，但当前行情服务器不提供Level-2行情
     */
    public void showLevel2Hint() {
        StringUtil.showToast("您有Level-2行情权限，当前行情服务器不提供Level-2行情");
    }
}
