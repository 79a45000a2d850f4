package com.wellebex.winner.pazq.ui.trade.bean;

/**
 * 已上市新股（按代码分页，lastCode 之后的一页）：与待上市新股同一格式，行的上市以来涨幅在 subChangeRate
 */
public class AlreadyMarketStock extends WaitListedStock {
}
