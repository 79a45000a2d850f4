/*
 * DecimalFormat that rounds half up instead of the default half-even; e.g. pattern "0.00" turns
 * 0.125 into 0.13.
 */
package com.wellebex.winner.pazq.ui.common.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 金额格式：四舍五入
 */
public class MyDecimalFormat extends DecimalFormat {

    public MyDecimalFormat(String pattern) {
        super(pattern);
        setRoundingMode(RoundingMode.HALF_UP);
    }

    /**
     * 按格式输出，如 "###,##0.00" 把 1234.5 输出为 "1,234.50"
     */
    public String format2(double value) {
        return format(value);
    }
}
