package com.wellebex.winner.pazq.util;

/**
 * Money texts of the trade screens: amounts with thousands separators, large totals with a 万/亿 unit.
 */
public class MoneyFormatter {

    /** A formatted amount and whether the text carries its own unit. */
    public static class MoneyAmount {
        public static final int TYPE_NO_UNIT = 0;
        public static final int TYPE_UNIT = 1;
        private final String text;
        private final int type;

        MoneyAmount(String text, int type) {
            this.text = text;
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }
    }

    /** "1234567.8" -> "1,234,567.80". */
    public static String format(String value) {
        return StringUtils.formatMoney(value);
    }

    /** Totals of 10000 and more get a 万 or 亿 unit (two decimals); smaller ones are plain money texts. */
    public static MoneyAmount formatAmount(String value) {
        if (StringUtils.isNumber(value) && Math.abs(StringUtils.toDouble(value)) >= 10000d) {
            return new MoneyAmount(StringUtils.formatWithUnit(value, 2), MoneyAmount.TYPE_UNIT);
        }
        return new MoneyAmount(format(value), MoneyAmount.TYPE_NO_UNIT);
    }
}
