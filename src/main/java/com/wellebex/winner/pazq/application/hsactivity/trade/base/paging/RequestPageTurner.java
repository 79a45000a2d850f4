package com.wellebex.winner.pazq.application.hsactivity.trade.base.paging;

/**
 * 以请求包翻页：加载第 i 页时把起点定位串（position_str）和每页条数（request_num）放进请求包发出.
 */
public abstract class RequestPageTurner extends PageTurner {

	@Override
	protected void load(int page, String start) {
		requestPage(page, start, String.valueOf(pageSize));
	}

	/**
	 * 发出一页的请求
	 *
	 * @param pos     起点定位串
	 * @param request 每页条数
	 */
	protected abstract void requestPage(int page, String pos, String request);
}
