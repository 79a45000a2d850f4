/*
 * Callback that receives the first and last visible positions once a list stops scrolling.
 */
package com.wellebex.winner.pazq.application.widget;

/**
 * 列表滚动停下后显示的行范围（起止位置）.
 */
public interface OnPageScrollListener {

	void onPageScroll(int startPosition, int endPosition);
}
