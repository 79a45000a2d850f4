/*
 * Stand-in for com.fenrenix.push.util.StringUtils2 (push SDK, not in the sources), written from
 * MPushWebView.
 */
package com.fenrenix.push.util;

public class StringUtils2 {

    /** Null, empty or only blanks. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
