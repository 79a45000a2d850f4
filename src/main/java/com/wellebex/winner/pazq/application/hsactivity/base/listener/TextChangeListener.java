package com.wellebex.winner.pazq.application.hsactivity.base.listener;

/**
 * 输入框文字变化监听（由InputLengthWatcher在过滤、截断之后回调）.
 */
public interface TextChangeListener {

	/**
	 * @param s 过滤后的输入内容
	 */
	void onTextChanged(CharSequence s);
}
