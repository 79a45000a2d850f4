package com.wellebex.winner.pazq.common.util;

/**
 * 链接解析。应用内的操作链接形如 "ane://动作?参数"。
 */
public class UrlParser {

    /**
     * 链接的协议名（"://"之前的部分，小写），没有时返回null
     */
    public static String getScheme(String url) {
        if (url == null) {
            return null;
        }
        int i = url.indexOf("://");
        return i <= 0 ? null : url.substring(0, i).toLowerCase();
    }

    /**
     * 操作链接的动作（"://"之后、"/"或"?"之前的部分），没有时返回null
     */
    public static String getAction(String url) {
        if (url == null) {
            return null;
        }
        int i = url.indexOf("://");
        if (i < 0) {
            return null;
        }
        String rest = url.substring(i + 3);
        int end = rest.length();
        int slash = rest.indexOf('/');
        int query = rest.indexOf('?');
        if (slash >= 0) {
            end = slash;
        }
        if (query >= 0 && query < end) {
            end = query;
        }
        return end == 0 ? null : rest.substring(0, end);
    }

    /**
     * 是否为网页链接（http或https）
     */
    public static boolean isWebUrl(String url) {
        String scheme = getScheme(url);
        return "http".equals(scheme) || "https".equals(scheme);
    }
}
