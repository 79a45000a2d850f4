package com.wellebex.winner.pazq.data.bean.request;

/**
 * 持仓股统计 接口
 */

public class CYStatsRequestBean extends TradeRequestBaseBean {
}
