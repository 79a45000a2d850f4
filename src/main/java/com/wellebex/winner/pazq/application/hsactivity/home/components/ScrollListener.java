/*
 * Gets the scrolling view along with its new and old x and y offsets.
 */
package com.wellebex.winner.pazq.application.hsactivity.home.components;

/**
 * 首页滚动区域的滚动位置变化.
 */
public interface ScrollListener {

	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
