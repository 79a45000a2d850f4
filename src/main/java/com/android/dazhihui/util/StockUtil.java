/*
 * Classifies a security from its quote-service type code and market constant, and turns a quote
 * code into a trade code. Every check is a plain comparison against DzhConst and DebugLog
 * constants or a call to a DebugLog helper, and no state is kept.
 */
package com.android.dazhihui.util;

import com.android.dazhihui.support.DebugLog;
import com.android.dzhlibjar.util.DzhConst;

/**
 * 个股详情用的证券分类（类型为行情服务的证券类型，市场为 DebugLog 的 MARKET_*），以及行情代码转交易代码。
 */
public class StockUtil {

    /** 可在沪深交易的股票和基金 */
    public static boolean isTradableStock(int type, int market) {
        // Both parts must hold: the market must be Shanghai or Shenzhen, and the type must pass
        // either the DebugLog stock-type check or the fund-type check.
        return (market == DebugLog.MARKET_SH || market == DebugLog.MARKET_SZ)
                && (DebugLog.isShSzType(type) || DebugLog.isFundType(type));
    }

    /** 沪深股票类型 */
    public static boolean isHsStock(int type) {
        return DebugLog.isShSzType(type);
    }

    public static boolean isSzIndex(int type, int market) {
        return type == DzhConst.TYPE_INDEX && market == DebugLog.MARKET_SZ;
    }

    public static boolean isShIndex(int type, int market) {
        return type == DzhConst.TYPE_INDEX && market == DebugLog.MARKET_SH;
    }

    /** 上海的债券（不含回购） */
    public static boolean isShBond(int type, int market) {
        // The repo type is excluded before the bond-type check, so a repo code is never reported
        // as a Shanghai bond.
        return market == DebugLog.MARKET_SH && type != DzhConst.TYPE_REPO && DebugLog.isBondType(type);
    }

    public static boolean isFutures(int type, int market) {
        // Either condition is enough, so a futures-type code from another market still counts as
        // futures.
        return market == DebugLog.MARKET_FUTURES || DebugLog.isFuturesType(type);
    }

    public static boolean isPlate(int type, int market) {
        // Only the market is compared; type is ignored.
        return market == DebugLog.MARKET_PLATE;
    }

    public static boolean isIndexType(int type) {
        return type == DzhConst.TYPE_INDEX;
    }

    /** 国债逆回购 */
    public static boolean isBondRepo(int type, int market) {
        // Only the type is compared; market is ignored.
        return type == DzhConst.TYPE_REPO;
    }

    /** 行情代码去掉市场前缀即交易代码，如 SH600000 为 600000 */
    public static String toTradeCode(String code) {
        return DebugLog.formatCode(code);
    }
}
