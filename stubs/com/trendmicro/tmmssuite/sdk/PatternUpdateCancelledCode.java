package com.trendmicro.tmmssuite.sdk;

/** Stand-in: why a pattern check or update stopped. */
public enum PatternUpdateCancelledCode {
    ERR_NETWORK, ERR_UNKNOWN
}
