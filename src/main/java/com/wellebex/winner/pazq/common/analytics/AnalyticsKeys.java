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
}
