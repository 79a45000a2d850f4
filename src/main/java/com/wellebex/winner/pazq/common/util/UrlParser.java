/*
 * Splits app and web links into scheme, action and query parameters with plain string searches,
 * without throwing on malformed text. getParams keeps raw values in insertion order, and getParam
 * decodes one of them. isAppLink, isValidUrl and isWebUrl all build on getScheme.
 */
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
     * 链接"?"之后的参数（名=值，以"&"分隔），值不解码；没有参数时为空表
     */
    public static java.util.Map<String, String> getParams(String url) {
        java.util.Map<String, String> params = new java.util.LinkedHashMap<String, String>();
        if (url == null || url.indexOf('?') < 0) {
            return params;
        }
        // The first "?" starts the query, and a "#" fragment is cut off before the pairs are
        // split.
        String query = url.substring(url.indexOf('?') + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A pair without "=" maps to "". A repeated name keeps its last value in its first
            // position, as LinkedHashMap does when a key is put again.
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /**
     * 链接中名为name的参数，解码后的值；没有时返回null
     */
    public static String getParam(String url, String name) {
        String value = getParams(url).get(name);
        return value == null ? null : decodeValue(value);
    }

    /**
     * URL解码（UTF-8），null返回null，不能解码时原样返回
     */
    public static String decodeValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            // URLDecoder turns "+" into a space. A malformed escape such as "%zz" throws
            // IllegalArgumentException, which falls into this catch.
            return java.net.URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * 操作链接"?"之后的整段（如JSON参数），没有时为""
     */
    public static String decodeBody(String url) {
        if (url == null || url.indexOf('?') < 0) {
            return "";
        }
        // Unlike getParams, any "#" fragment stays in the text, and nothing is decoded.
        return url.substring(url.indexOf('?') + 1);
    }

    /**
     * 是否为应用内的操作链接（有协议名，且不是http、https、file）
     */
    public static boolean isAppLink(String url) {
        String scheme = getScheme(url);
        return scheme != null && !isWebUrl(url) && !"file".equals(scheme);
    }

    /**
     * 是否为可打开的链接（有协议名）
     */
    public static boolean isValidUrl(String url) {
        // Only the "://" separator with a non-empty scheme before it is required, so "mailto:x" is
        // rejected.
        return getScheme(url) != null;
    }

    /**
     * 是否为网页链接（http或https）
     */
    public static boolean isWebUrl(String url) {
        String scheme = getScheme(url);
        return "http".equals(scheme) || "https".equals(scheme);
    }
}
