/*
 * Callback pair that a paging list calls when the user pulls past its first row (up) or past its
 * last row (down).
 */
package com.wellebex.winner.pazq.application.widget;

/**
 * 分页列表的翻页：在第一行再往下拉为上一页（up），在最后一行再往上推为下一页（down）.
 */
public interface HListPageListener {

	void up();

	void down();
}
