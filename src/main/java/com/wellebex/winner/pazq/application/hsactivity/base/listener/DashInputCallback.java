package com.wellebex.winner.pazq.application.hsactivity.base.listener;

/**
 * 输入了类型以外的字符（如"-"）时的回调，该字符已被过滤掉.
 */
public interface DashInputCallback {

	/**
	 * @param other 被过滤掉的输入
	 */
	void onOtherInput(CharSequence other);
}
