package com.wellebex.winner.pazq.application.hsactivity.base.callback;

import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 带页签标题的页面：由页面提供标题、点击监听及不显示的页签，或直接提供整个页签容器.
 */
public interface HListCallback {

	/**
	 * 页签容器，null时按标题创建.
	 */
	ViewGroup getView();

	/**
	 * 页签标题点击监听.
	 */
	TitleClickListener getOnClickListener();

	/**
	 * 页签标题.
	 */
	String[] getTitles();

	/**
	 * 固定页签的序号（可为null）.
	 */
	ArrayList<Integer> getExcludeList();
}
