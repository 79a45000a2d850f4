/*
 * Callback with no arguments, invoked once the custom soft keyboard has been shown.
 */
package com.wellebex.winner.pazq.pingan.listener;

/**
 * 自定义软键盘弹出后的回调.
 */
public interface OnSoftKeyboardShownListener {

	void onShown();
}
