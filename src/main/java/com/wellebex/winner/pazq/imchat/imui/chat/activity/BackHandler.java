package com.wellebex.winner.pazq.imchat.imui.chat.activity;

/**
 * 想先处理返回键的页面（如正在搜索的会话页）：返回 true 表示已处理，界面不再后退。
 */
public interface BackHandler {
    boolean handleBackPressed();
}
