package com.wellebex.winner.pazq.application.hsactivity.trade.base.event;

/**
 * 交易页面的标记：直接实现它的页面（TradeAbstractActivity 的子类）在内容上方显示当前账户信息行.
 */
public interface TradeActivityCallback {
}
