/*
 * Receives a field's text after the input limit has cleaned it.
 */
package com.wellebex.winner.pazq.ui.common.listener;

/**
 * 输入框内容变化的监听（内容经输入限制整理之后）
 */
public interface TextChangeListener {

    void onTextChanged(CharSequence text);
}
