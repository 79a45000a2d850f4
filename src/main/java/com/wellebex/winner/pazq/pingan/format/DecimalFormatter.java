/*
 * A DecimalFormat with rounding switched to HALF_UP: with "0.00", 0.125 becomes 0.13 instead of
 * the default HALF_EVEN result 0.12.
 */
package com.wellebex.winner.pazq.pingan.format;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 按模式格式化数字（如"###,##0.00"），四舍五入.
 */
public class DecimalFormatter extends DecimalFormat {

	private static final long serialVersionUID = 1L;

	public DecimalFormatter(String pattern) {
		super(pattern);
		setRoundingMode(RoundingMode.HALF_UP);
	}
}
