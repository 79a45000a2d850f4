/*
 * Checks order quantity and price strings, returning 0 when valid or the string resource id of the
 * first rule that fails.
 */
package com.wellebex.winner.pazq.util;

import com.wellebex.winner.pazq.R;

/**
 * 委托数量、价格的输入检查：合法时返回0，否则返回错误提示的文字资源id.
 */
public class AmountValidator {

	/**
	 * 委托数量：不能为空，须为大于0的整数.
	 */
	public static int checkAmount(String amount) {
		if (amount == null || amount.trim().length() == 0) {
			return R.string.amount_empty;
		}
		String a = amount.trim();
		if (!a.matches("\\d+")) {
			return R.string.amount_not_integer;
		}
		// Only the first 18 digits are parsed, so a very long digit string cannot make parseLong
		// throw. "0" and "000" reach this test and are rejected here.
		if (Long.parseLong(a.length() > 18 ? a.substring(0, 18) : a) <= 0) {
			return R.string.amount_invalid;
		}
		return 0;
	}

	/**
	 * 委托价格：不能为空，须为大于0的数，最多3位小数.
	 */
	public static int checkPrice(String price) {
		if (price == null || price.trim().length() == 0) {
			return R.string.price_empty;
		}
		String p = price.trim();
		// "12" and "12.345" pass, while "12.3456", ".5" and "-1" fail the pattern; "0.000" matches
		// but fails the greater-than-zero test.
		if (!p.matches("\\d+(\\.\\d{1,3})?") || Double.parseDouble(p) <= 0) {
			return R.string.price_invalid;
		}
		return 0;
	}
}
