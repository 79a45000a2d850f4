/*
 * Static helpers for the market-data screens: logging through android.util.Log, user-action
 * statistics, and classification of stock codes and type numbers. Code checks read a code's
 * two-letter market prefix, while type checks compare type and market numbers against DzhConst, so
 * the two families do not depend on each other. The number helpers turn digit strings and
 * unit-suffixed text into display text and back, and formatTime renders minute-bar times.
 */
package com.android.dazhihui.support;

import android.util.Log;

import com.android.dzhlibjar.util.Drawer;
import com.android.dzhlibjar.util.DzhConst;
import com.android.dzhlibjar.util.Functions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 行情部分的日志、用户行为统计，以及股票代码、市场、类型的判断和数字文字的格式化。
 * 代码带市场前缀：SH 上海、SZ 深圳、HK 香港、BI 板块；类型号见DzhConst。
 */
public class DebugLog {

    private static final String TAG = "Dzh";

    /** 市场号（DzhConst的市场类型） */
    public static final int MARKET_OTHER = DzhConst.MARKET_OTHER;
    public static final int MARKET_SH = DzhConst.MARKET_SHANGHAI;
    public static final int MARKET_SZ = DzhConst.MARKET_SHENZHEN;
    public static final int MARKET_HK = DzhConst.MARKET_HONGKONG;
    public static final int MARKET_FUTURES = DzhConst.MARKET_INDEXFUTURE;
    public static final int MARKET_PLATE = DzhConst.MARKET_PLATE;

    /**
     * Two-letter prefixes that getMarketType and isFuturesCode treat as futures codes; codes are
     * upper-cased before comparison, so lower-case codes match too.
     */
    private static final String[] FUTURES_PREFIXES = {"SF", "DL", "ZZ", "ZJ", "SC", "IF"};

    public static void info(String tag, String msg) {
        // String.valueOf lets a null message log as "null" instead of failing; the other message
        // loggers below do the same.
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** 记录一次用户行为（股票代码或空串，行为号） */
    public static void log(String code, int action) {
        countEvent(code, action);
    }

    /**
     * log with an action, sendRequest and recordStatistics all end here: the action goes to the
     * statistics function first and is then written to the debug log.
     */
    public static void countEvent(String code, int action) {
        Functions.statisticsUserAction(code, action);
        Log.d(TAG, "action " + action + " " + code);
    }

    public static void sendRequest(String code, int action) {
        countEvent(code, action);
    }

    public static void recordStatistics(String code, int action) {
        countEvent(code, action);
    }

    /**
     * URL-decodes text in the given charset. A null text gives null, and an unknown charset or a
     * malformed escape such as a lone % returns the text unchanged instead of throwing.
     */
    public static String decode(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, charset);
        } catch (UnsupportedEncodingException e) {
            return text;
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** key（如"name="）在链接文字中第一次出现的位置，没有为-1 */
    public static int indexOfKey(String text, String key) {
        if (text == null || key == null) {
            return -1;
        }
        return text.indexOf(key);
    }

    /** 个股资料（F10）的网页地址，在应用的网页根地址下 */
    public static String buildUrl(String code, int type, boolean withTitle) {
        // Joins the base web address with the code stripped of its market prefix and the market
        // number from getMarketType. For example, SH600000 with type 1 and withTitle true gives
        // the base plus html/f10/600000.html?market= followed by MARKET_SH's value, then
        // &type=1&title=1.
        return com.wellebex.winner.pazq.common.analytics.UrlConstants.FeatureConstants.baseUrl
                + "html/f10/" + formatCode(code) + ".html?market=" + getMarketType(code) + "&type=" + type
                + (withTitle ? "&title=1" : "");
    }

    public static int parseMarketIndex(String text) {
        try {
            // Trimmed before parsing, so " 2 " gives 2; null, empty or non-numeric text is caught
            // and gives 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------- 代码和市场 ----------

    public static int getMarketType(String code) {
        if (code == null || code.length() < 2) {
            return MARKET_OTHER;
        }
        // Upper-casing first lets sh600000 map to MARKET_SH. The futures prefixes are tried only
        // after SH, SZ, HK and BI fail, and anything else is MARKET_OTHER.
        String prefix = code.substring(0, 2).toUpperCase();
        if (prefix.equals("SH")) {
            return MARKET_SH;
        } else if (prefix.equals("SZ")) {
            return MARKET_SZ;
        } else if (prefix.equals("HK")) {
            return MARKET_HK;
        } else if (prefix.equals("BI")) {
            return MARKET_PLATE;
        } else if (isFuturesCode(code)) {
            return MARKET_FUTURES;
        }
        return MARKET_OTHER;
    }

    /** 去掉市场前缀的代码，如 SH600000 为 600000 */
    public static String formatCode(String code) {
        if (code == null) {
            return "";
        }
        // Strips any two leading letters, not only known market prefixes, and only when something
        // follows them: SH alone stays SH, and 600000 is returned as is.
        if (code.length() > 2 && Character.isLetter(code.charAt(0)) && Character.isLetter(code.charAt(1))) {
            return code.substring(2);
        }
        return code;
    }

    public static String formatStockCode(String code) {
        return formatCode(code);
    }

    /** 指数代码：上海000开头、深圳399开头 */
    public static boolean isIndexCode(String code) {
        if (code == null || code.length() < 5) {
            return false;
        }
        // Both prefix and digits matter: SH000001 and SZ399001 are indices, but SZ000001 is not
        // because 000 counts only in Shanghai.
        int market = getMarketType(code);
        String c = formatCode(code);
        return (market == MARKET_SH && c.startsWith("000")) || (market == MARKET_SZ && c.startsWith("399"));
    }

    /** 板块指数 */
    public static boolean isPlate(String code) {
        return getMarketType(code) == MARKET_PLATE;
    }

    public static boolean isFuturesCode(String code) {
        if (code == null || code.length() < 2) {
            return false;
        }
        String prefix = code.substring(0, 2).toUpperCase();
        for (String p : FUTURES_PREFIXES) {
            if (p.equals(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHkStock(String code) {
        return getMarketType(code) == MARKET_HK;
    }

    // ---------- 类型 ----------

    public static boolean isIndex(int type, int market) {
        // Only the type decides and the market is unused, so isIndexType and checkMarket, which
        // forward here, ignore it too.
        return type == DzhConst.TYPE_INDEX;
    }

    public static boolean isIndexType(int type, int market) {
        return isIndex(type, market);
    }

    /** 指数（沪深以外的也算） */
    public static boolean checkMarket(int type, int market) {
        return isIndex(type, market);
    }

    /** 沪深以外的指数 */
    public static boolean isOtherIndex(int type, int market) {
        return type == DzhConst.TYPE_INDEX && market != MARKET_SH && market != MARKET_SZ;
    }

    /** 港股的热门指数等（港股市场的指数） */
    public static boolean isHotStock(int type, int market) {
        // Hong Kong instruments are split by type: index types count here, and every other type
        // counts as an HK stock in the next check, which isGgtStock reuses.
        return market == MARKET_HK && type == DzhConst.TYPE_INDEX;
    }

    public static boolean isHkStock(int type, int market) {
        return market == MARKET_HK && type != DzhConst.TYPE_INDEX;
    }

    public static boolean isHkType(int type, int market) {
        return market == MARKET_HK;
    }

    /** 港股通的股票（在香港市场、可经沪深交易） */
    public static boolean isGgtStock(int type, int market) {
        return isHkStock(type, market);
    }

    public static boolean isShSzType(int type) {
        return type == DzhConst.TYPE_STOCK || type == DzhConst.TYPE_STOCKB;
    }

    public static boolean isShSzStock(int type, int market) {
        // Needs an A or B share type and the Shanghai or Shenzhen market; a stock type from any
        // other market fails.
        return isShSzType(type) && (market == MARKET_SH || market == MARKET_SZ);
    }

    public static boolean isFund(int type) {
        return isFundType(type);
    }

    public static boolean isFundType(int type) {
        // Ordinary, money, ETF, LTF and the three graded-fund types all count as funds, so
        // isExRightSupported accepts each of them.
        return type == DzhConst.TYPE_FUND || type == DzhConst.TYPE_MONEY || type == DzhConst.TYPE_ETF
                || type == DzhConst.TYPE_LTF || type == DzhConst.TYPT_FENJIFUND_A
                || type == DzhConst.TYPT_FENJIFUND_B || type == DzhConst.TYPT_FENJIFUND_M;
    }

    public static boolean isMoneyType(int type) {
        return type == DzhConst.TYPE_MONEY;
    }

    public static boolean isBond(int type) {
        return isBondType(type);
    }

    public static boolean isBondType(int type) {
        return type == DzhConst.TYPE_DEBT || type == DzhConst.TYPE_COV_BOND || type == DzhConst.TYPE_REPO;
    }

    public static boolean isWarrantType(int type, int market) {
        return type == DzhConst.TYPE_ARRANT;
    }

    public static boolean isOptionType(int type) {
        return type == DzhConst.TYPE_OPTION;
    }

    public static boolean isFuturesType(int type) {
        return type == DzhConst.TYPE_FUTURE || type == DzhConst.TYPE_FUTUREINDEX || type == DzhConst.TYPE_COMM;
    }

    /** 有复权数据：沪深的股票和基金 */
    public static boolean isExRightSupported(int type, int market) {
        // Both conditions must hold: a fund in Hong Kong, or an index in Shanghai, has no
        // ex-rights data.
        return (market == MARKET_SH || market == MARKET_SZ) && (isShSzType(type) || isFundType(type));
    }

    /** 有买卖队列：港股 */
    public static boolean isQueueMarket(int type, int market) {
        return market == MARKET_HK;
    }

    public static boolean isQueueType(int type) {
        // Any non-index type can have queues; pair this with isQueueMarket, which accepts only
        // Hong Kong.
        return type != DzhConst.TYPE_INDEX;
    }

    /** 十档行情需要Level-2，行情服务不提供 */
    public static boolean supportsTenLevel(int type, int market) {
        // Always false whatever the arguments, so callers never take the ten-level path.
        return false;
    }

    public static boolean isTenLevelType(int type) {
        return false;
    }

    // ---------- 数字 ----------

    /** 带万、亿单位 */
    public static String formatAmount(long value) {
        // formatAmount, formatVolume and formatLargeNumber all delegate to the same Drawer
        // formatter, so they give identical text for the same value.
        return Drawer.formatSpecialNumber2(value);
    }

    public static String formatVolume(long value) {
        return Drawer.formatSpecialNumber2(value);
    }

    public static String formatLargeNumber(long value) {
        return Drawer.formatSpecialNumber2(value);
    }

    /** 数字串加万、亿单位；不是数字时原样返回 */
    public static String formatVolume(String digits) {
        try {
            // Parses the whole trimmed string as a long; null, decimals such as 12.5, or other
            // non-integer text reach the catch and come back unchanged.
            return formatVolume(Long.parseLong(digits.trim()));
        } catch (Exception e) {
            return digits;
        }
    }

    public static String formatNumber(String digits) {
        return formatVolume(digits);
    }

    /** 带单位的成交量文字的数值，如 "1.50万" 为 15000 */
    public static long parseVolume(String text) {
        if (text == null) {
            return 0;
        }
        String t = text.trim();
        double factor = 1;
        // Recognises one trailing unit, 万 for 1e4 or 亿 for 1e8. The rest is parsed as a double and
        // rounded, so 1.50万 gives 15000 and 2亿 gives 200000000. Unparsable text gives 0.
        if (t.endsWith("万")) {
            factor = 1e4;
            t = t.substring(0, t.length() - 1);
        } else if (t.endsWith("亿")) {
            factor = 1e8;
            t = t.substring(0, t.length() - 1);
        }
        try {
            return Math.round(Double.parseDouble(t) * factor);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 数字串左移四位、保留两位小数，如 "123456" 为 "12.34"；不足四位为"--" */
    public static String formatWan(String digits) {
        // Strings shorter than five characters give "--". With 123456 the cut falls at 2, giving
        // 12 and then the next two digits 34, so 12.34; further digits are dropped, not rounded.
        if (digits == null || digits.length() < 5) {
            return "--";
        }
        int cut = digits.length() - 4;
        return digits.substring(0, cut) + "." + digits.substring(cut, cut + 2);
    }

    public static String shortenNumber(String digits) {
        return formatWan(digits);
    }

    /** 去掉小数末尾的0和多余的小数点，单位保留，如 "1.20亿" 为 "1.2亿" */
    public static String trimNumberText(String text) {
        if (text == null) {
            return null;
        }
        int end = text.length();
        // Scans back over trailing unit characters to the last digit or dot, so 1.20亿 splits into
        // 1.20 and 亿.
        while (end > 0 && !Character.isDigit(text.charAt(end - 1)) && text.charAt(end - 1) != '.') {
            end--;
        }
        String number = text.substring(0, end);
        String unit = text.substring(end);
        // Zeros are stripped only when there is a decimal point: 100 stays 100, while 5.00 becomes
        // 5. and then 5.
        if (number.indexOf('.') >= 0) {
            while (number.endsWith("0")) {
                number = number.substring(0, number.length() - 1);
            }
            if (number.endsWith(".")) {
                number = number.substring(0, number.length() - 1);
            }
        }
        return number + unit;
    }

    /** 分钟K线的时间：HHmm或MMddHHmm，显示为HH:mm */
    public static String formatTime(int time) {
        // The modulo keeps the last four digits, so MMddHHmm 6151430 and HHmm 1430 both give
        // 14:30; 905 gives 09:05 with zero padding.
        int hhmm = time % 10000;
        int h = hhmm / 100;
        int m = hhmm % 100;
        return (h < 10 ? "0" : "") + h + ":" + (m < 10 ? "0" : "") + m;
    }
}
