package com.wellebex.net.protocol.packet.model.quote;

/**
 * Stand-in for the broker SDK's QuoteUtil, written from its callers: price decimals of a code
 * given as text (funds, bonds and B shares, whose codes start with 1, 5, 9 or 2, have 3).
 */
public class QuoteUtil {

    public static int getDecimalCount(String code) {
        if (code == null || code.length() == 0) {
            return 2;
        }
        char c = code.charAt(0);
        return code.length() == 6 && (c == '1' || c == '5' || c == '9' || c == '2') ? 3 : 2;
    }
}
