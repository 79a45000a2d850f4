package com.wellebex.winner.pazq.pingan.beans;

/**
 * 已上市新股（按代码分页，lastCode 之后的一页）：与待上市新股同一格式；字段见 ui.trade.bean.WaitListedStock.
 */
public class AlreadyMarketStock extends WaitListedStock {
}
