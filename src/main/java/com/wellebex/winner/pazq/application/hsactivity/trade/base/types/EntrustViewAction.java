package com.wellebex.winner.pazq.application.hsactivity.trade.base.types;

/**
 * 委托框发给业务类的界面动作.
 */
public enum EntrustViewAction {
	/** 委托框初始化完成 */
	VIEW_INIT,
	/** 代码输入完整，查询代码 */
	QUERY_CODE,
	/** 代码框失去焦点 */
	CODE_LOST_FOCUS,
	/** 查询可用资金 */
	QUERY_AVAILABLE_FUNDS,
	/** 查询可买数量 */
	QUERY_AVAILABLE_BUY_AMOUNT,
	/** 查询可卖数量 */
	QUERY_AVAILABLE_SALE_AMOUNT,
	/** 查询合约 */
	QUERY_CONTRACT,
	/** 切换页签 */
	VIEW_TAB_CHANGED,
	/** 下拉框选择 */
	SPINNER_SELECT,
	/** 取数据 */
	DATA_GET,
	/** 委托框重置 */
	ENTRUST_RESET,
	/** 约定购回日期变化 */
	CONVENTION_DATE_CHANGE,
	/** 约定购回类型变化 */
	CONVENTION_TYPE_CHANGE
}
