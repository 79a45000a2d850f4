/*
 * Formats a byte count in binary units.
 */
package com.wellebex.winner.pazq.common.util;

import java.util.Locale;

/**
 * 流量（字节数）的显示：不到1KB显示B，不到1MB显示KB，其余显示MB，保留两位小数；负数按0
 */
public class FlowFormatter {

    public static String format(int bytes) {
        // For example, 1536 is not below 1024, so it prints 1536/1024.0 as "1.50KB"; Locale.US
        // keeps the decimal mark a dot.
        long b = Math.max(0, bytes);
        if (b < 1024) {
            return b + "B";
        }
        if (b < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", b / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", b / (1024.0 * 1024.0));
    }
}
