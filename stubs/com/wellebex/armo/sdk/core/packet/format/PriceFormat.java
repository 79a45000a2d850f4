package com.wellebex.armo.sdk.core.packet.format;

import com.wellebex.sdk.model.CodeInfo;

import java.text.DecimalFormat;

/**
 * Stand-in for the broker SDK's price format, written from its callers: the number of decimal
 * digits a security's price has (A shares 2; funds and Hong Kong stocks 3) and a matching format.
 */
public class PriceFormat {

    /** Decimal digits of the price of this security. */
    public static int getDecimalDigits(CodeInfo codeInfo) {
        if (codeInfo == null) {
            return 2;
        }
        if (codeInfo.getKind() == 4 || codeInfo.getCode().length() == 5) {
            return 3;
        }
        return 2;
    }

    /** A format with exactly the security's decimal digits, e.g. "0.00". */
    public static DecimalFormat getDecimalFormat(CodeInfo codeInfo) {
        int digits = getDecimalDigits(codeInfo);
        StringBuilder pattern = new StringBuilder("0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString());
    }
}
