package com.wellebex.winner.pazq.application.hsactivity.base.callback;

/**
 * K线图滚到最早一根时请求更早的K线.
 */
public interface HistoryRequestListener {

	/**
	 * @param begin 已有的K线根数（从这里往前取）
	 */
	void requestHistory(int begin);
}
