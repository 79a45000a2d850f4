/*
 * Pins the formatting, parsing and code-type helpers of StringUtils with one worked input per
 * rule, including null, non-numeric and too-precise inputs.
 */
package com.wellebex.winner.pazq.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellebex.sdk.model.CodeInfo;

import org.junit.Test;

public class StringUtilsTest {

    /** Amounts get 万/亿 units above ten thousand / one hundred million, rounded half up. */
    @Test
    public void formatsWithUnits() {
        // 123456789 / 10^8 = 1.23456789 gives 1.23亿. For -12355, 12355 / 10^4 = 1.2355 rounds to
        // 1.24, and the sign is kept.
        assertEquals("1.23亿", StringUtils.formatWithUnit("123456789", 2));
        assertEquals("-1.24万", StringUtils.formatWithUnit("-12355", 2));
        assertEquals("12.35", StringUtils.formatWithUnit("12.345", 2));
        assertEquals("--", StringUtils.formatWithUnit(null, 2));
        assertEquals("abc", StringUtils.formatNumber("abc", 2));
        // Zero decimals turn 1000.99 into 1000, not 1001, so this call drops the fraction rather
        // than rounding it.
        assertEquals("1000", StringUtils.formatNumber(0, "1000.99"));
    }

    /** Text to numbers: separators are ignored, anything else non-numeric is zero. */
    @Test
    public void parsesNumbers() {
        assertEquals(12345.5, StringUtils.toDouble("12,345.5"), 0.0001);
        assertEquals(0, StringUtils.toDouble("--"), 0);
        assertEquals(7, StringUtils.parseInt("x", 7));
        assertTrue(StringUtils.isValidPrice("9.999"));
        assertFalse(StringUtils.isValidPrice("9.9999"));
        // Versions compare numerically per segment: 10 > 9, although the string "10" sorts before
        // "9". Missing trailing segments count as zero, so 2.0 equals 2.0.0.
        assertTrue(StringUtils.compareVersion("1.2.10", "1.2.9") > 0);
        assertEquals(0, StringUtils.compareVersion("2.0", "2.0.0"));
    }

    /** Price decimals, market classes and "type-code" keys follow the code type layout. */
    @Test
    public void classifiesCodeTypes() {
        assertEquals(2, StringUtils.getPriceDecimals(0x1101));
        assertEquals(3, StringUtils.getPriceDecimals(0x1104));
        assertTrue(StringUtils.isIndexType(0x1100));
        assertTrue(StringUtils.isHkStock(0x2601));
        assertFalse(StringUtils.isStockType(0x1100));
        // The type part before the hyphen is decimal 4353, which is 0x1101. A key without a hyphen
        // gives null.
        CodeInfo info = StringUtils.toCodeInfo("4353-600000");
        assertEquals("600000", info.getCode());
        assertEquals(0x1101, info.getCodeType());
        assertNull(StringUtils.toCodeInfo("600000"));
        assertEquals("沪A", StringUtils.getExchangeName("1").toString());
        assertEquals("A123456", StringUtils.trimAccount("沪A-A123456"));
    }
}
