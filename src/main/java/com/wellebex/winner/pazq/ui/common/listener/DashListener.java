/*
 * Receives the characters an input filter removed from a field's text.
 */
package com.wellebex.winner.pazq.ui.common.listener;

/**
 * 输入框里被 InputLimitWatcher 过滤掉的字符（如代码框里的“-”）交给调用方。
 */
public interface DashListener {
    void onOtherInput(CharSequence other);
}
