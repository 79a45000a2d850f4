/*
 * Maps a market type code to its display name by comparing its text form. Null becomes an empty
 * string, and an unknown code comes back as its own text.
 */
package com.wellebex.winner.pazq.common.util;

/**
 * 交易市场类别的名称
 */
public class ExchangeNameUtil {

    /**
     * 1 上海A，2 深圳A，G 沪港通，S 深港通；其他原样返回
     */
    public static CharSequence getExchangeName(CharSequence exchangeType) {
        String type = exchangeType == null ? "" : exchangeType.toString();
        if ("1".equals(type)) {
            return "上海A";
        } else if ("2".equals(type)) {
            return "深圳A";
        } else if ("G".equals(type)) {
            return "沪港通";
        } else if ("S".equals(type)) {
            return "深港通";
        }
        return type;
    }
}
