/*
 * Numeric helpers for order entry. Add and subtract on doubles go through exact decimal math,
 * while validation and money formatting are handed to StringUtils and FormatUtils.
 */
package com.wellebex.winner.pazq.util;

import com.wellebex.winner.pazq.pingan.format.FormatUtils;

import java.math.BigDecimal;

/**
 * 数值计算与校验：价格按十进制精确加减，委托数值的合法性，金额格式.
 */
public class NumberUtils {

	/**
	 * Each operand is turned into its shortest decimal text before the BigDecimal sum, so 0.1 +
	 * 0.2 gives 0.3.
	 */
	public static double add(double a, double b) {
		return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
	}

	public static double subtract(double a, double b) {
		// Same decimal route as add, so 0.3 - 0.1 gives 0.2 rather than 0.19999999999999998.
		return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
	}

	/**
	 * 非法数值：空、非数字或为0.
	 */
	public static boolean isIllegalNumber(String s) {
		return StringUtils.isInvalidNumber(s);
	}

	/**
	 * 金额：千分位、两位小数.
	 */
	public static String formatAmount(String value) {
		return FormatUtils.formatAmount(value);
	}
}
