/*
 * Holds only string constants whose values are the names sent to analytics; changing a value
 * changes the reported key, while renaming a field does not.
 */
package com.wellebex.winner.pazq.common.analytics;

/**
 * 统计的全局键（AnalyticsAgent.addGlobalKV）
 */
public class AnalyticsKeys {
    /** 用户id */
    public static final String USER_ID = "userId";
    /** 客户号 */
    public static final String USER_CODE = "userCode";
    /** 当前账户类型 */
    public static final String ACCOUNT_TYPE = "accountType";
    /** 信用账号 */
    public static final String CREDIT_CODE = "creditCode";
    /** 货币基金：申购、赎回页，及 tab 页 */
    public static final String MONETARY_PURCHASE = "monetary_purchase";
    /**
     * With MONETARY_PURCHASE, this names the purchase and redeem pages; each MONETARY_TAB_ key
     * below names one tab.
     */
    public static final String MONETARY_REDEEM = "monetary_redeem";
    public static final String MONETARY_TAB_PURCHASE = "monetary_tab_purchase";
    public static final String MONETARY_TAB_REDEEM = "monetary_tab_redeem";
    public static final String MONETARY_TAB_HOLD = "monetary_tab_hold";
    public static final String MONETARY_TAB_FLOW = "monetary_tab_flow";
    public static final String MONETARY_TAB_QUERY = "monetary_tab_query";
}
