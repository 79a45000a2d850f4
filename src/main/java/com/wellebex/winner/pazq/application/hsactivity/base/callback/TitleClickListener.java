package com.wellebex.winner.pazq.application.hsactivity.base.callback;

import android.view.View;

/**
 * 页签标题点击监听.
 */
public interface TitleClickListener {

	/**
	 * @param view 被点击的标题
	 * @return true 切换到该页签；false 不切换
	 */
	boolean onClick(View view);
}
