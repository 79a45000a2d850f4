package com.garnonia.hyperion.core.hflog;

/**
 * 日志级别：FULL 输出全部日志，NONE 不输出
 */
public enum HFLogLevel {
    FULL,
    NONE
}
