package com.wellebex.winner.pazq.common.constant;

/**
 * 统计事件id
 */
public class EventKeys {
    /** 自选股页面：导入持仓 */
    public static final String IMPORT_CHICANG = "importposition";
}
