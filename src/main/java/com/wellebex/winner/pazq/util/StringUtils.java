package com.wellebex.winner.pazq.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具：字符串判断及转换、数字格式化、提示框、尺寸换算、日期、证券类型判断.
 * <p>
 * 证券类型（codeType）：高4位为市场（0x1000 沪深、0x2000 港股、0x4000 期货、0x5000 外盘、0x8000 外汇），
 * 其次4位为交易所（0x0100 上海、0x0200 深圳），低8位为品种（0 指数、1 A股、2 B股、3 债券、4 基金、
 * 5 回购、6 创业板、7 权证、8 板块指数、0x0D 中小板、0x0E 科创板）。港股通代码类型为0x2601。
 */
public class StringUtils {

	/**
	 * Log tag, used only by logWarning.
	 */
	private static final String TAG = "StringUtils";

	/**
	 * The masks split a codeType into market (top nibble), exchange (next nibble) and kind (low
	 * byte). For example, 0x1101 gives market 0x1000, exchange 0x0100 and kind 0x01.
	 */
	public static final int MARKET_MASK = 0xF000;
	public static final int EXCHANGE_MASK = 0x0F00;
	public static final int KIND_MASK = 0x00FF;

	public static final int MARKET_STOCK = 0x1000;
	public static final int MARKET_HK = 0x2000;
	public static final int MARKET_FUTURES = 0x4000;
	public static final int MARKET_FOREIGN = 0x5000;
	public static final int MARKET_FOREX = 0x8000;

	/**
	 * Exchange values compared with codeType & EXCHANGE_MASK; among the tests below only
	 * isBondRepo reads them.
	 */
	public static final int EXCHANGE_SH = 0x0100;
	public static final int EXCHANGE_SZ = 0x0200;

	public static final int KIND_INDEX = 0x00;
	public static final int KIND_A = 0x01;
	public static final int KIND_B = 0x02;
	public static final int KIND_BOND = 0x03;
	public static final int KIND_FUND = 0x04;
	public static final int KIND_REPO = 0x05;
	public static final int KIND_GEM = 0x0D;
	public static final int KIND_WARRANT = 0x07;
	public static final int KIND_BLOCK_INDEX = 0x08;
	public static final int KIND_SME = 0x06;
	public static final int KIND_STAR = 0x0E;

	/** 港股通 */
	public static final int TYPE_HK_CONNECT = 0x2601;

	// ---------------------------------------------------------------- 字符串

	public static boolean isEmpty(CharSequence s) {
		// null and "" are empty; a string of spaces is not (isBlank covers that).
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence s) {
		return !isEmpty(s);
	}

	/**
	 * null、空串或只有空白字符.
	 */
	public static boolean isBlank(CharSequence s) {
		// trim() drops every char up to U+0020, so "  " and "\t" count as blank.
		return s == null || s.toString().trim().length() == 0;
	}

	/**
	 * 空值：null、空白、"--"或数值为0.
	 */
	public static boolean isEmptyValue(String s) {
		// isBlank runs first, so s.trim() never sees null. "--" is the placeholder that
		// defaultText, formatWithUnit and formatPercent produce for missing values.
		if (isBlank(s) || "--".equals(s.trim())) {
			return true;
		}
		// Any spelling of zero counts, such as "0.00" or "-0".
		return isNumber(s) && toDouble(s) == 0;
	}

	/**
	 * 为空时返回"--".
	 */
	public static String defaultText(String s) {
		// Only blank text becomes "--"; "0" comes back unchanged, unlike isEmptyValue.
		return isBlank(s) ? "--" : s;
	}

	/**
	 * null转为空串.
	 */
	public static String toSafeString(Object o) {
		return o == null ? "" : o.toString();
	}

	/**
	 * 加前后缀，空值不加.
	 */
	public static String addPrefixSuffix(String s, String prefix, String suffix) {
		// Blank input gives "" without prefix or suffix, so a missing value never appears as a
		// bare unit; ("5", "(", ")") gives "(5)".
		if (isBlank(s)) {
			return "";
		}
		return prefix + s + suffix;
	}

	/**
	 * 名称去掉空格（包括全角空格）.
	 */
	public static String formatName(String name) {
		if (name == null) {
			return "";
		}
		// Removes ASCII spaces and the ideographic space U+3000 anywhere in the name; the final
		// trim then drops other edge whitespace such as tabs.
		return name.replace(" ", "").replace("\u3000", "").trim();
	}

	/**
	 * 去掉首尾空白及中间的空格.
	 */
	public static String normalize(String s) {
		// \s covers space, tab, newline, CR, form feed and vertical tab anywhere, so "60 00\t00"
		// becomes "600000". The ideographic space U+3000 is not matched, unlike in formatName.
		return s == null ? "" : s.replaceAll("\\s", "");
	}

	public static byte[] toBytes(String s) {
		if (s == null) {
			return null;
		}
		try {
			// Every Java platform must support UTF-8, so the fallback to the default charset is
			// there only because of the checked exception.
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	public static String encode(String s) {
		// Base64 of the UTF-8 bytes with NO_WRAP, so the result has no line breaks. decode
		// reverses it.
		return s == null ? null : Base64.encodeToString(toBytes(s), Base64.NO_WRAP);
	}

	public static String decode(String s) {
		if (s == null) {
			return null;
		}
		try {
			// Malformed Base64 makes decode throw, and the catch turns that, or any other failure,
			// into null.
			return new String(Base64.decode(s, Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static String encodeData(byte[] data) {
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * MD5摘要的十六进制小写字符串.
	 */
	public static String toDigestHex(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] d = md.digest(data);
			StringBuilder sb = new StringBuilder(d.length * 2);
			for (byte b : d) {
				// b & 0xff lifts negative bytes into 0..255 so each prints as two digits, e.g.
				// (byte) -1 gives "ff". Locale.US keeps the digits ASCII, and the 16 MD5 bytes
				// give 32 characters.
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 版本比较："1.2.10" > "1.2.9"；返回负数、0、正数.
	 */
	public static int compareVersion(String v1, String v2) {
		// A null version splits into no segments. Missing or non-numeric segments count as 0, so
		// "1.2" equals "1.2.0" and "1.x" equals "1.0".
		String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
		String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
		int n = Math.max(a.length, b.length);
		for (int i = 0; i < n; i++) {
			int x = i < a.length ? parseInt(a[i], 0) : 0;
			int y = i < b.length ? parseInt(b[i], 0) : 0;
			// Segments compare as numbers, not text: at index 2, 10 > 9 makes "1.2.10" greater
			// than "1.2.9". Only -1, 0 or 1 are returned.
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	// ---------------------------------------------------------------- 数字

	/**
	 * 转为double，非数字为0.
	 */
	public static double toDouble(String s) {
		if (isBlank(s)) {
			return 0;
		}
		try {
			// Commas are stripped before parsing, so "1,234.5" gives 1234.5 even though isNumber
			// rejects it. Unparsable text such as "--" gives 0.
			return Double.parseDouble(s.trim().replace(",", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 转为float，非数字为0.
	 */
	public static float toFloat(String s) {
		return (float) toDouble(s);
	}

	/**
	 * 转为int，非整数时返回默认值.
	 */
	public static int parseInt(String s, int defaultValue) {
		if (isBlank(s)) {
			return defaultValue;
		}
		try {
			// Only whole numbers within int range parse. "12.0" and out-of-range values throw and
			// fall back to the default.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * 两数相加（避免二进制小数误差），null按0计.
	 */
	public static Double add(Double a, Double b) {
		// Each operand goes through its shortest decimal string before the sum, so 0.1 + 0.2 gives
		// 0.3 instead of 0.30000000000000004. null counts as 0.
		BigDecimal x = new BigDecimal(Double.toString(a == null ? 0 : a));
		BigDecimal y = new BigDecimal(Double.toString(b == null ? 0 : b));
		return x.add(y).doubleValue();
	}

	/**
	 * 是否数字（可带符号和小数点）.
	 */
	public static boolean isNumber(String s) {
		// Accepts an optional sign, then digits with an optional point, or a leading point. "-12",
		// "3." and ".5" pass; "1,000", "1e3", "." and "" fail.
		return s != null && s.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
	}

	/**
	 * 银行显示为"银行代码-银行名称"（与会话中银行列表的写法相同）.
	 */
	public static String formatBankInfo(String bankNo, String bankName) {
		return bankNo + "-" + bankName;
	}

	/**
	 * 行情价格的计价单位：行情中的价格已是元，单位为1.
	 */
	public static float getMarketUnit(com.wellebex.sdk.model.CodeInfo codeInfo) {
		// Returns 1 for every codeInfo, null included, so dividing a quote price by it leaves the
		// price as it is.
		return 1f;
	}

	/**
	 * 状态文字转为状态代码："正常"为"0"，其他（"暂停"）为"1".
	 */
	public static String toStatusCode(String status) {
		// Only the exact text "正常" maps to "0"; null, padded text and every other status map to
		// "1".
		return "正常".equals(status) ? "0" : "1";
	}

	/**
	 * 是否非负数字（数字和最多一个小数点）.
	 */
	public static boolean isNumeric(String s) {
		// Unsigned, and a point needs digits after it. "3.5" passes, while "3." and ".5" fail,
		// although isNumber accepts both.
		return s != null && s.trim().matches("\\d+(\\.\\d+)?");
	}

	/**
	 * 是否只含数字.
	 */
	public static boolean isDigitsOnly(String s) {
		// Not trimmed. The empty string matches \d*, so "" gives true while null gives false.
		return s != null && s.matches("\\d*");
	}

	/**
	 * 是否整数.
	 */
	public static boolean isInteger(String s) {
		return s != null && s.trim().matches("[-+]?\\d+");
	}

	/**
	 * 是否大于0的有效数字.
	 */
	public static boolean isValidNumber(String s) {
		// Strictly positive: "0", "-1" and non-numbers are false.
		return isNumber(s) && toDouble(s) > 0;
	}

	/**
	 * 有效价格：大于0，最多3位小数.
	 */
	public static boolean isValidPrice(String s) {
		// Needs a leading digit, 1 to 3 decimals and a value above 0. "1.235" passes; "1.2345",
		// ".5" and "0.000" fail.
		return s != null && s.trim().matches("\\d+(\\.\\d{1,3})?") && toDouble(s) > 0;
	}

	/**
	 * 有效金额：大于0，最多2位小数.
	 */
	public static boolean isValidAmount(String s) {
		// Like isValidPrice but with at most 2 decimals: "9.99" passes, "9.999" fails.
		return s != null && s.trim().matches("\\d+(\\.\\d{1,2})?") && toDouble(s) > 0;
	}

	/**
	 * 非法金额：不是有效金额.
	 */
	public static boolean isIllegalAmount(String s) {
		return !isValidAmount(s);
	}

	/**
	 * 无效数字：空、非数字或为0.
	 */
	public static boolean isInvalidNumber(String s) {
		// Non-numbers, blank and "--" included, and any spelling of zero such as "0.0" are
		// invalid.
		return !isNumber(s) || toDouble(s) == 0;
	}

	public static boolean isInvalidNumber(float f) {
		// NaN and infinities count as invalid, like zero.
		return Float.isNaN(f) || Float.isInfinite(f) || f == 0;
	}

	public static boolean isZero(float f) {
		// The 1e-7 tolerance absorbs float rounding, so a result such as 1e-9 counts as zero.
		return Math.abs(f) < 0.0000001f;
	}

	public static boolean isZero(Float f) {
		// null is treated as zero.
		return f == null || isZero(f.floatValue());
	}

	public static boolean isZero(String s) {
		return toDouble(s) == 0;
	}

	private static DecimalFormat decimalFormat(int digits) {
		// A new format is built per call, since DecimalFormat is not thread-safe. The pattern is
		// "0" plus a point and digits zeros: digits 3 gives "0.000", and digits <= 0 gives whole
		// numbers without grouping.
		StringBuilder pattern = new StringBuilder("0");
		if (digits > 0) {
			pattern.append('.');
			for (int i = 0; i < digits; i++) {
				pattern.append('0');
			}
		}
		DecimalFormat df = new DecimalFormat(pattern.toString());
		// HALF_UP rounds halves away from zero, so 2.5 with 0 digits gives "3" where
		// DecimalFormat's default HALF_EVEN would give "2".
		df.setRoundingMode(java.math.RoundingMode.HALF_UP);
		return df;
	}

	/**
	 * 保留digits位小数.
	 */
	public static String formatNumber(double value, int digits) {
		// 3.14159 with digits 2 gives "3.14".
		return decimalFormat(digits).format(value);
	}

	/**
	 * 保留digits位小数；非数字原样返回.
	 */
	public static String formatNumber(String value, int digits) {
		if (!isNumber(value)) {
			// Text that isNumber rejects, such as "--", comes back unchanged; null becomes "".
			return value == null ? "" : value;
		}
		return formatNumber(toDouble(value), digits);
	}

	/**
	 * 数量取整（舍去小数部分），如可用数量"1000.00"为"1000".
	 */
	public static String formatNumber(int digits, String value) {
		if (!isNumber(value)) {
			return value == null ? "" : value;
		}
		// BigDecimal on the trimmed text keeps the exact decimal, and FLOOR cuts toward negative
		// infinity before formatting. "1000.99" with 0 gives "1000"; "-1.5" gives "-2".
		return decimalFormat(digits).format(new BigDecimal(value.trim()).setScale(digits, java.math.RoundingMode.FLOOR));
	}

	/**
	 * 格式化为2位小数.
	 */
	public static String formatNumber(String value) {
		return formatNumber(value, 2);
	}

	/**
	 * 数值带单位：超过1亿用"亿"，超过1万用"万"，保留digits位小数.
	 */
	public static String formatWithUnit(String value, int digits) {
		// Non-numbers pass through, but null becomes "--" here, unlike formatNumber, which gives
		// "".
		if (!isNumber(value)) {
			return value == null ? "--" : value;
		}
		double v = toDouble(value);
		double abs = Math.abs(v);
		// 亿 is tested first, so values from 1e8 up use it. 123456789 gives "1.23亿", 12345 gives
		// "1.23万", and 9999 gives "9999.00" with digits 2.
		if (abs >= 100000000d) {
			return formatNumber(v / 100000000d, digits) + "亿";
		} else if (abs >= 10000d) {
			return formatNumber(v / 10000d, digits) + "万";
		}
		return formatNumber(v, digits);
	}

	public static String formatWithUnit(double value, int digits) {
		// toPlainString keeps large or tiny doubles out of exponent form such as "1.0E8", which
		// isNumber would reject and pass through unformatted.
		return formatWithUnit(java.math.BigDecimal.valueOf(value).toPlainString(), digits);
	}

	/**
	 * 百分比："0.0123" -> "1.23%".
	 */
	public static String formatPercent(double ratio) {
		// Takes a fraction: 0.0123 * 100 gives "1.23%". The String overload takes a value already
		// in percent.
		return formatNumber(ratio * 100, 2) + "%";
	}

	/**
	 * 已乘100的百分数加"%"："12.345",2 -> "12.35%"（已带"%"的也一样："12.345%",2 -> "12.35%"）.
	 */
	public static String formatPercent(String percent, int digits) {
		if (percent != null && percent.endsWith("%")) {
			// One trailing "%" is stripped, so "12.3%" and "12.3" both give "12.30%" with digits
			// 2.
			percent = percent.substring(0, percent.length() - 1);
		}
		// null, blank and non-numeric input all give "--".
		if (!isNumber(percent)) {
			return "--";
		}
		return formatNumber(percent, digits) + "%";
	}

	/**
	 * 比率（已是百分数）保留小数并加"%"，无值为"--".
	 */
	public static String formatRatio(String value, int digits) {
		return formatPercent(value, digits);
	}

	/**
	 * 去掉正负号.
	 */
	public static String formatAbs(String value) {
		if (value == null) {
			return "";
		}
		String v = value.trim();
		// After trimming, only the first sign is dropped: " -3.2" gives "3.2".
		if (v.startsWith("-") || v.startsWith("+")) {
			return v.substring(1);
		}
		return v;
	}

	/**
	 * 涨跌文字：正数加"+".
	 */
	public static String formatUpDown(String value) {
		if (value == null) {
			return "--";
		}
		String v = value.trim();
		// Text that already has a sign, and text that is not a number once "%" is removed, comes
		// back trimmed.
		if (v.startsWith("-") || v.startsWith("+") || !isNumber(v.replace("%", ""))) {
			return v;
		}
		// Positive values gain "+", so "1.5%" gives "+1.5%". Zero, such as "0.00", stays unsigned.
		return toDouble(v.replace("%", "")) == 0 ? v : "+" + v;
	}

	/**
	 * 成交量文字：超过1万用"万"，超过1亿用"亿"；unit为每手股数（0时不换算）.
	 */
	public static String formatVolume(long volume, long unit) {
		// unit is the number of shares per lot. Volume 1234567 with unit 100 gives 12345.67 lots
		// and then "1.23万"; a unit of 0 or less skips the division.
		double v = unit > 0 ? (double) volume / unit : volume;
		if (Math.abs(v) >= 100000000d) {
			return formatNumber(v / 100000000d, 2) + "亿";
		} else if (Math.abs(v) >= 10000d) {
			return formatNumber(v / 10000d, 2) + "万";
		}
		// Below 1万 the value is truncated toward zero to a whole number, so 9999.9 gives "9999".
		return String.valueOf((long) v);
	}

	/**
	 * 金额：千分位、2位小数.
	 */
	public static String formatMoney(String value) {
		// Non-numbers, comma-grouped text included, come back unchanged; null becomes "".
		if (!isNumber(value)) {
			return value == null ? "" : value;
		}
		// "#,##0.00" groups thousands and keeps two decimals: "1234567.8" gives "1,234,567.80" and
		// "0.5" gives "0.50". This instance rounds with the default HALF_EVEN, not HALF_UP.
		DecimalFormat df = new DecimalFormat("#,##0.00");
		return df.format(toDouble(value));
	}

	/**
	 * 金额（带万/亿单位），保留digits位小数；showUnit为false时不加单位.
	 */
	public static String formatAmount(String value, int digits) {
		// Delegates to formatWithUnit, so large values always get 万 or 亿 here.
		return formatWithUnit(value, digits);
	}

	public static String formatAmount(float value, int digits, boolean showUnit) {
		// When showUnit is false the result is plain with digits decimals at any size; when true
		// the float goes through the double overload of formatWithUnit.
		return showUnit ? formatWithUnit(value, digits) : formatNumber(value, digits);
	}

	public static DecimalFormat getDecimalFormat() {
		// A fresh two-decimal HALF_UP format on each call, so callers may change its settings
		// freely.
		return decimalFormat(2);
	}

	/**
	 * 价格小数位数：基金、债券、B股、回购、权证及外汇3位，其它2位.
	 */
	public static int getPriceDecimals(int codeType) {
		// The market nibble decides first: forex 4 decimals, Hong Kong 3. Within MARKET_STOCK,
		// funds, bonds, B shares, repos and warrants get 3, so 0x1104 gives 3 and 0x1101 gives 2.
		// Everything else gets 2.
		int market = codeType & MARKET_MASK;
		if (market == MARKET_FOREX) {
			return 4;
		}
		if (market == MARKET_HK) {
			return 3;
		}
		if (market == MARKET_STOCK) {
			int kind = codeType & KIND_MASK;
			if (kind == KIND_FUND || kind == KIND_BOND || kind == KIND_B
					|| kind == KIND_REPO || kind == KIND_WARRANT) {
				return 3;
			}
		}
		return 2;
	}

	/**
	 * 按品种的价格小数位数显示价格.
	 */
	public static String formatPrice(CodeInfo codeInfo, double price) {
		// A null codeInfo falls back to 2 decimals.
		int digits = codeInfo == null ? 2 : getPriceDecimals(codeInfo.getCodeType());
		return formatNumber(price, digits);
	}

	/**
	 * 涨跌幅等百分比数值的格式：两位小数（不带%）.
	 */
	public static DecimalFormat getPercentFormat() {
		return decimalFormat(2);
	}

	/**
	 * 价格单位（行情价格的放大倍数）：按价格小数位数，如2位为100.
	 */
	public static float getPriceUnit(CodeInfo codeInfo) {
		int digits = codeInfo == null ? 2 : getPriceDecimals(codeInfo.getCodeType());
		// 10 to the power of the price decimals: 2 gives 100, 3 gives 1000, 4 gives 10000.
		return (float) Math.pow(10, digits);
	}

	// ---------------------------------------------------------------- 提示

	// ---------------------------------------------------------------- 理财产品
	// prod_profit_mode为"2"（货币型）时收益字段为七日年化收益率income_ratio（%）及万份收益per_myriad_income，
	// 其它为单位净值nav及累计净值nav_total。

	public static String getRateField(String profitMode) {
		// profitMode "2" picks the money-fund fields and labels; any other value, null included,
		// picks the NAV ones. The four methods share this test, so each field stays paired with
		// its label.
		return "2".equals(profitMode) ? "income_ratio" : "nav";
	}

	public static String getEarningsField(String profitMode) {
		return "2".equals(profitMode) ? "per_myriad_income" : "nav_total";
	}

	public static String getRateName(String profitMode) {
		return "2".equals(profitMode) ? "七日年化收益率" : "单位净值";
	}

	public static String getEarningsName(String profitMode) {
		return "2".equals(profitMode) ? "万份收益" : "累计净值";
	}

	/**
	 * 收益字段的小数位数：收益率3位，其它4位.
	 */
	public static int getDecimalDigits(String field) {
		// Only income_ratio uses 3 decimals; nav, nav_total, per_myriad_income and any other name
		// use 4.
		return "income_ratio".equals(field) ? 3 : 4;
	}

	/**
	 * 收益字段值的单位：收益率为"%"，无值不加.
	 */
	public static String getUnitSuffix(String field, String value) {
		// Blank and "--" values get no suffix, so a missing yield never shows a lone "%".
		if (isBlank(value) || "--".equals(value)) {
			return "";
		}
		return "income_ratio".equals(field) ? "%" : "";
	}

	/**
	 * 收益率的颜色：正数红、负数绿；其它字段黑色.
	 */
	public static int getValueColor(String field, String value) {
		// Only numeric income_ratio values are colored: above 0 red 0xffe2233e, below 0 green
		// 0xff0f9d58. Zero, non-numbers and other fields get 0xff333333.
		if ("income_ratio".equals(field) && isNumber(value)) {
			double v = toDouble(value);
			if (v > 0) {
				return 0xffe2233e;
			} else if (v < 0) {
				return 0xff0f9d58;
			}
		}
		return 0xff333333;
	}

	private static Context appContext() {
		// The UI helpers below take the application context from here; when it is null they return
		// without showing anything.
		return PASApplication.getInstance2();
	}

	private static void onMain(Runnable r) {
		// Toasts and dialogs need a Looper thread. Calls from other threads are posted to the main
		// looper, so the method may return before the UI appears.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	public static void showToast(final String msg) {
		// Gravity -1 keeps the system's default toast position.
		showToastWithGravity(msg, -1);
	}

	public static void showToast(int resId) {
		Context ctx = appContext();
		if (ctx != null) {
			showToast(ctx.getString(resId));
		}
	}

	public static void showToast(Context context, String msg) {
		// The given context is ignored; the application context is used instead.
		showToast(msg);
	}

	/**
	 * 居中提示，success为true时带成功图标.
	 */
	public static void showToast(String msg, boolean success) {
		// Centered and short. success adds checkbox_on_background as the icon; otherwise iconRes 0
		// shows text only.
		showIconToast(msg, Gravity.CENTER, success ? android.R.drawable.checkbox_on_background : 0, true);
	}

	/**
	 * @param gravity 小于0时使用系统默认位置
	 */
	public static void showToastWithGravity(final String msg, final int gravity) {
		// A null message is dropped before any thread hop.
		if (msg == null) {
			return;
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				Context ctx = appContext();
				if (ctx == null) {
					return;
				}
				Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
				if (gravity >= 0) {
					toast.setGravity(gravity, 0, 0);
				}
				toast.show();
			}
		});
	}

	/**
	 * 带图标的提示.
	 *
	 * @param iconRes 0时不显示图标
	 * @param shortTime true短时间显示
	 */
	public static void showIconToast(final String msg, final int gravity, final int iconRes, final boolean shortTime) {
		onMain(new Runnable() {
			@Override
			public void run() {
				Context ctx = appContext();
				if (ctx == null) {
					return;
				}
				// Builds its own view: a vertical, centered layout with 12dp padding and a
				// translucent black background (alpha 0xcc), holding an optional icon above white
				// text.
				LinearLayout layout = new LinearLayout(ctx);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER);
				int pad = dip2px(12);
				layout.setPadding(pad, pad, pad, pad);
				layout.setBackgroundColor(0xcc000000);
				if (iconRes != 0) {
					ImageView icon = new ImageView(ctx);
					icon.setImageResource(iconRes);
					layout.addView(icon);
				}
				TextView text = new TextView(ctx);
				text.setTextColor(0xffffffff);
				text.setText(msg);
				layout.addView(text);
				Toast toast = new Toast(ctx);
				toast.setView(layout);
				toast.setDuration(shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
				toast.setGravity(gravity, 0, 0);
				toast.show();
			}
		});
	}

	/**
	 * 显示在某个视图上方的提示.
	 */
	public static void showViewToast(final String msg, final int gravity, final View anchor) {
		onMain(new Runnable() {
			@Override
			public void run() {
				Context ctx = appContext();
				if (ctx == null) {
					return;
				}
				Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
				if (anchor != null) {
					int[] loc = new int[2];
					// The anchor's y position on screen becomes the offset from the top, so the
					// toast sits at the anchor's height. The gravity argument is used only when
					// there is no anchor.
					anchor.getLocationOnScreen(loc);
					toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, loc[1]);
				} else {
					toast.setGravity(gravity, 0, 0);
				}
				toast.show();
			}
		});
	}

	public static void showAlert(Context context, String msg) {
		showAlert(context, msg, (DialogInterface.OnClickListener) null);
	}

	/**
	 * 提示框，只有"确定"按钮.
	 */
	public static void showAlert(final Context context, final String msg, final DialogInterface.OnClickListener listener) {
		showAlert(context, msg, "提示", "确定", listener);
	}

	public static void showAlert(Context context, String msg, String title, String button) {
		showAlert(context, msg, title, button, null);
	}

	private static void showAlert(final Context context, final String msg, final String title, final String button,
			final DialogInterface.OnClickListener listener) {
		// Without a context no dialog can be built, so the message is shown as a toast instead.
		if (context == null) {
			showToast(msg);
			return;
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				// This check runs on the main thread when the runnable executes, so no dialog is
				// opened for an Activity that is already finishing.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				// With a listener the dialog cannot be cancelled by back or an outside touch, so
				// it closes through the button and its listener. Without a listener it can be
				// dismissed freely.
				new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton(button, listener).setCancelable(listener == null).show();
			}
		});
	}

	public static void logWarning(String msg) {
		Log.w(TAG, msg);
	}

	// ---------------------------------------------------------------- 尺寸

	/**
	 * dp转像素.
	 */
	public static int dip2px(float dp) {
		Context ctx = appContext();
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5, so 5px. Without a context density 1 is assumed.
		float density = ctx == null ? 1f : ctx.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 像素转sp.
	 */
	public static float pxToSp(float px) {
		Context ctx = appContext();
		// scaledDensity includes the user's font scale; without a context px comes back unchanged.
		float scaled = ctx == null ? 1f : ctx.getResources().getDisplayMetrics().scaledDensity;
		return px / scaled;
	}

	/**
	 * 尺寸资源的像素值.
	 */
	public static float getDimension(int resId) {
		Context ctx = appContext();
		// Without a context this returns 0.
		return ctx == null ? 0 : ctx.getResources().getDimension(resId);
	}

	/**
	 * 按用户设置的字体缩放比例缩放字号.
	 */
	public static float toTextSize(float size) {
		// getTextScale returns 1, so sizes come back unchanged.
		return size * getTextScale();
	}

	private static float getTextScale() {
		return 1f;
	}

	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			// Every row is inflated once here, so the cost grows with the item count.
			item.measure(0, 0);
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows plus one divider between each pair: 3 rows of 40px with 1px dividers give 122. The
		// list must already have layout params, or this line throws NullPointerException.
		params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	// ---------------------------------------------------------------- 日期

	private static String format(String pattern, Date date) {
		// A new SimpleDateFormat per call, since the class is not thread-safe; Locale.CHINA fixes
		// the locale whatever the device setting.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * yyyyMMdd.
	 */
	public static String formatDate(Calendar calendar) {
		return format("yyyyMMdd", calendar.getTime());
	}

	/**
	 * yyyyMMdd -> yyyy-MM-dd；其它格式原样返回.
	 */
	public static String formatDate(String date) {
		// Only exactly 8 digits after trimming are split as yyyy-MM-dd; other text comes back
		// unchanged, and null becomes "".
		if (date != null && date.trim().matches("\\d{8}")) {
			String d = date.trim();
			return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6);
		}
		return date == null ? "" : date;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss.
	 */
	public static String formatTime(long millis) {
		return format("yyyy-MM-dd HH:mm:ss", new Date(millis));
	}

	public static String formatTime(Calendar calendar) {
		return formatTime(calendar.getTimeInMillis());
	}

	/**
	 * yyyyMMddHHmmss（或yyyy-MM-dd HH:mm:ss）-> MM-dd HH:mm；HHmmss -> HH:mm:ss.
	 */
	public static String formatTime(String time) {
		if (time == null) {
			return "";
		}
		// Every non-digit is stripped first, so "yyyyMMddHHmmss" and "yyyy-MM-dd HH:mm:ss" reduce
		// to the same digits. With 12 or more digits, the year and the seconds are dropped.
		String digits = time.replaceAll("\\D", "");
		if (digits.length() >= 12) {
			return digits.substring(4, 6) + "-" + digits.substring(6, 8) + " "
					+ digits.substring(8, 10) + ":" + digits.substring(10, 12);
		}
		if (digits.length() == 6) {
			// Exactly 6 digits are read as HHmmss, so "093000" gives "09:30:00". Any other length
			// returns the input unchanged.
			return digits.substring(0, 2) + ":" + digits.substring(2, 4) + ":" + digits.substring(4, 6);
		}
		return time;
	}

	/**
	 * 今天，yyyyMMdd.
	 */
	public static String getCurrentDate() {
		return formatDate(Calendar.getInstance());
	}

	/**
	 * 现在，yyyy-MM-dd HH:mm:ss.
	 */
	public static String getCurrentTime() {
		return formatTime(System.currentTimeMillis());
	}

	/**
	 * 查询起止日期的默认值：开始为一个月前，结束为今天.
	 */
	public static void initDateEdits(EditText startEdit, EditText endEdit) {
		Calendar c = Calendar.getInstance();
		if (endEdit != null) {
			// The end date is written before c moves back, because the same Calendar is then
			// reused for the start date one month earlier.
			endEdit.setText(formatDate(c));
		}
		c.add(Calendar.MONTH, -1);
		if (startEdit != null) {
			startEdit.setText(formatDate(c));
		}
	}

	/**
	 * 弹出日期选择框，选择结果以yyyyMMdd填入输入框.
	 */
	public static void showDatePicker(Context context, final EditText edit) {
		Calendar c = Calendar.getInstance();
		String text = edit.getText().toString();
		// Existing 8-digit text seeds the picker. Other text, or a parse failure, leaves the
		// picker on today.
		if (text.matches("\\d{8}")) {
			try {
				c.setTime(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(text));
			} catch (ParseException e) {
				// 按今天
			}
		}
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Picker months are 0-based, hence the +1. year*10000 + month*100 + day packs
				// yyyyMMdd as a number, so month index 2, day 7 gives year*10000 + 307.
				edit.setText(String.valueOf(year * 10000 + (month + 1) * 100 + day));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 分钟数（自0点起）换算为本地时区：time为行情所在时区的分钟数.
	 *
	 * @param timeZoneMinutes 行情所在时区相对UTC的分钟数
	 * @param localOffset 本地时区相对UTC的分钟数
	 */
	public static int convertToLocalMinute(int time, int timeZoneMinutes, int localOffset) {
		// Subtracting the quote zone's offset gives UTC minutes; adding the local offset and
		// wrapping finishes the conversion. Time 30 with zone 480 and local 0 gives -450, which
		// wraps to 990.
		return normalizeMinute(time - timeZoneMinutes + localOffset);
	}

	/**
	 * 分钟数规范到0~1439.
	 */
	public static int normalizeMinute(int minute) {
		// Java's % keeps the dividend's sign, so a negative result needs +1440: -30 gives 1410,
		// and 1500 gives 60.
		int m = minute % 1440;
		return m < 0 ? m + 1440 : m;
	}

	// ---------------------------------------------------------------- 证券类型

	public static boolean isIndexType(int codeType) {
		int market = codeType & MARKET_MASK;
		// Counts as an index: stock-market kind 0, Hong Kong codes whose low byte is 0, and every
		// code in the foreign market.
		return (market == MARKET_STOCK && (codeType & KIND_MASK) == KIND_INDEX)
				|| (market == MARKET_HK && (codeType & 0x00FF) == 0)
				|| market == MARKET_FOREIGN;
	}

	public static boolean isBlockIndexType(int codeType) {
		return (codeType & MARKET_MASK) == MARKET_STOCK && (codeType & KIND_MASK) == KIND_BLOCK_INDEX;
	}

	public static boolean isStockType(int codeType) {
		if ((codeType & MARKET_MASK) != MARKET_STOCK) {
			return false;
		}
		int kind = codeType & KIND_MASK;
		// Counts KIND_A, KIND_B, KIND_GEM, KIND_SME and KIND_STAR within MARKET_STOCK;
		// isAStockType below is the same list without KIND_B.
		return kind == KIND_A || kind == KIND_B || kind == KIND_GEM || kind == KIND_SME || kind == KIND_STAR;
	}

	public static boolean isAStockType(int codeType) {
		if ((codeType & MARKET_MASK) != MARKET_STOCK) {
			return false;
		}
		int kind = codeType & KIND_MASK;
		return kind == KIND_A || kind == KIND_GEM || kind == KIND_SME || kind == KIND_STAR;
	}

	public static boolean isFundType(int codeType) {
		return (codeType & MARKET_MASK) == MARKET_STOCK && (codeType & KIND_MASK) == KIND_FUND;
	}

	public static boolean isFund(CodeInfo codeInfo) {
		return codeInfo != null && isFundType(codeInfo.getCodeType());
	}

	public static boolean isBond(int codeType) {
		return (codeType & MARKET_MASK) == MARKET_STOCK && (codeType & KIND_MASK) == KIND_BOND;
	}

	public static boolean isRepo(int codeType) {
		return (codeType & MARKET_MASK) == MARKET_STOCK && (codeType & KIND_MASK) == KIND_REPO;
	}

	/**
	 * 国债逆回购：上海204开头、深圳1318开头.
	 */
	public static boolean isBondRepo(CodeInfo codeInfo) {
		// Returns false for a null codeInfo or a null code.
		if (codeInfo == null || codeInfo.getCode() == null) {
			return false;
		}
		String code = codeInfo.getCode();
		int exchange = codeInfo.getCodeType() & EXCHANGE_MASK;
		// A repo by kind, or by code prefix on the matching exchange: "204" in Shanghai, "1318" in
		// Shenzhen. A matching prefix under another exchange does not count.
		return isRepo(codeInfo.getCodeType())
				|| (exchange == EXCHANGE_SH && code.startsWith("204"))
				|| (exchange == EXCHANGE_SZ && code.startsWith("1318"));
	}

	/**
	 * 固定收益类：债券及回购.
	 */
	public static boolean isFixedIncome(int codeType) {
		return isBond(codeType) || isRepo(codeType);
	}

	public static boolean isHkStock(int codeType) {
		return (codeType & MARKET_MASK) == MARKET_HK;
	}

	public static boolean isForeignType(int codeType) {
		return (codeType & MARKET_MASK) == MARKET_FOREIGN;
	}

	public static boolean isFuturesMarket(int codeType) {
		return (codeType & MARKET_MASK) == MARKET_FUTURES;
	}

	public static boolean isOptionType(int codeType) {
		return (codeType & MARKET_MASK) == MARKET_STOCK && (codeType & KIND_MASK) == KIND_WARRANT;
	}

	/**
	 * 没有代码：代码对象为空或代码为空.
	 */
	public static boolean isEmptyCode(CodeInfo codeInfo) {
		return codeInfo == null || isEmpty(codeInfo.getCode());
	}

	/**
	 * 有领先指标的指数：沪深市场的指数.
	 */
	public static boolean isLeadIndex(CodeInfo codeInfo) {
		// The market check leaves out the Hong Kong and foreign-market codes that isIndexType also
		// accepts.
		return codeInfo != null && (codeInfo.getCodeType() & MARKET_MASK) == MARKET_STOCK
				&& isIndexType(codeInfo.getCodeType());
	}

	/**
	 * 港股指数代码：由字母组成（如HSI），股票代码全为数字.
	 */
	public static boolean isIndexCode(String code) {
		// Any non-digit makes it an index code: "HSI" gives true, "00700" false, and "" false.
		return !isEmpty(code) && !isDigitsOnly(code);
	}

	/**
	 * 文化特色市场（0x3000）的指数.
	 */
	public static boolean isCulturalIndex(int codeType) {
		return (codeType & MARKET_MASK) == 0x3000 && (codeType & KIND_MASK) == KIND_INDEX;
	}

	/**
	 * 行情应答各条记录的代码.
	 */
	public static List<CodeInfo> toCodeInfoList(QuotePacket packet) {
		List<CodeInfo> list = new ArrayList<CodeInfo>();
		if (packet == null) {
			return list;
		}
		for (int i = 0; i < packet.getRowCount(); i++) {
			// setIndex is called before getCodeInfo for each row so the read applies to row i. A
			// null packet gives an empty list.
			packet.setIndex(i);
			list.add(packet.getCodeInfo());
		}
		return list;
	}

	/**
	 * 科创板代码（688开头）.
	 */
	public static boolean isSpecialCode(String code) {
		// Prefix test only, with no market check: "688001" gives true.
		return code != null && code.startsWith("688");
	}

	public static boolean isSpecialMarketType(int codeType) {
		return (codeType & MARKET_MASK) == MARKET_STOCK && (codeType & KIND_MASK) == KIND_STAR;
	}

	public static boolean isSpecialMarket(CodeInfo codeInfo) {
		// Either the STAR kind in the stock market or a "688" code is enough.
		return codeInfo != null && (isSpecialMarketType(codeInfo.getCodeType()) || isSpecialCode(codeInfo.getCode()));
	}

	/**
	 * 不做除权处理的品种：指数、外盘、期货及外汇.
	 */
	public static boolean isNoXrType(int codeType) {
		int market = codeType & MARKET_MASK;
		// Covers index types, which include every foreign-market code, plus futures and forex.
		return isIndexType(codeType) || market == MARKET_FUTURES || market == MARKET_FOREX;
	}

	/**
	 * 不支持快捷交易的品种：指数、外盘、期货、外汇.
	 */
	public static boolean isQuickTradeUnsupported(int codeType) {
		// isNoXrType plus block indexes.
		return isNoXrType(codeType) || isBlockIndexType(codeType);
	}

	/**
	 * 行情的成交量单位是否为手（沪深股票、基金、债券）.
	 */
	public static boolean usesPacketHand(int codeType) {
		// Every non-index code of the stock market, B shares, repos and warrants included.
		return (codeType & MARKET_MASK) == MARKET_STOCK && !isIndexType(codeType);
	}

	/**
	 * 代码类型文字（"4353-600000"中的4353或"0x1101"）.
	 */
	public static int parseCodeType(String type) {
		if (type == null) {
			return 0;
		}
		try {
			// Integer.decode takes decimal or 0x text, so "4353" and "0x1101" both give 4353.
			// Unparsable text gives 0.
			return Integer.decode(type.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * "类型-代码"（如"4353-600000"）转为代码对象；格式不对返回null.
	 */
	public static CodeInfo toCodeInfo(String typeAndCode) {
		if (typeAndCode == null) {
			return null;
		}
		int p = typeAndCode.indexOf('-');
		// Needs a '-' that is neither the first nor the last character, split at the first one.
		// "-600000", "4353-" and text without '-' give null.
		if (p <= 0 || p == typeAndCode.length() - 1) {
			return null;
		}
		// "4353-600000" gives code "600000" with type 4353. The code part is trimmed; the type
		// part is trimmed inside parseCodeType.
		return new CodeInfo(typeAndCode.substring(p + 1).trim(), parseCodeType(typeAndCode.substring(0, p)));
	}

	// ---------------------------------------------------------------- 交易

	private static final String[][] EXCHANGE_NAMES = {
			{"0", "资金"}, {"1", "沪A"}, {"2", "深A"}, {"D", "沪B"}, {"H", "深B"},
			{"9", "股转A"}, {"A", "股转B"}, {"G", "沪港通"}, {"S", "深港通"}};

	/**
	 * 交易类别（交易所）名称，如"1"为"沪A"；未知类别原样返回.
	 */
	public static CharSequence getExchangeName(CharSequence exchangeType) {
		if (exchangeType == null) {
			return "";
		}
		String t = exchangeType.toString().trim();
		for (String[] e : EXCHANGE_NAMES) {
			// Case-insensitive, so "d" maps like "D". Unknown codes come back trimmed.
			if (e[0].equalsIgnoreCase(t)) {
				return e[1];
			}
		}
		return t;
	}

	/**
	 * 股东账号显示：去掉"沪A-"等交易类别前缀.
	 */
	public static String trimAccount(String account) {
		return parseAccount(account);
	}

	/**
	 * "沪A-A123456"取账号部分"A123456"；没有前缀原样返回.
	 */
	public static String parseAccount(String account) {
		if (account == null) {
			return null;
		}
		int p = account.indexOf('-');
		// Everything after the first '-' is kept and trimmed: "沪A-A123456" gives "A123456".
		// Without '-' the whole input comes back trimmed.
		return p >= 0 ? account.substring(p + 1).trim() : account.trim();
	}

	/**
	 * Code and name pairs, searched both ways by getMoneyTypeName and getMoneyTypeCode.
	 */
	private static final String[][] MONEY_TYPES = {{"0", "人民币"}, {"1", "美元"}, {"2", "港币"}};

	/**
	 * Pairs of id_kind code and name, searched in order by formatIdType.
	 */
	private static final String[][] ID_TYPE_NAMES = {
			{"0", "身份证"}, {"1", "外国护照"}, {"2", "营业执照"}, {"3", "军官证"}, {"4", "社会保障号"},
			{"C", "解放军文职干部证"}, {"D", "警官证"}, {"E", "解放军士兵证"}, {"F", "户口簿"},
			{"G", "港澳回乡通行证"}, {"H", "台湾通行证及其他有效旅行证"}, {"J", "本国护照"},
			{"K", "武警文职干部证"}, {"L", "武警士兵证"}, {"M", "社会团体"}, {"N", "临时身份证"},
			{"P", "全国组织机构代码"}, {"Q", "海外客户编号"}, {"R", "境外身份证"}, {"S", "港澳台居民身份证"},
			{"X", "其他有效证件"}};

	/**
	 * 证件类别（柜台id_kind）的名称，如"0"为"身份证"；未知类别原样返回.
	 */
	public static String formatIdType(String idType) {
		// The lookup uses the trimmed code, but an unknown type is returned as given, untrimmed;
		// null stays null.
		String code = idType == null ? "" : idType.trim();
		for (String[] item : ID_TYPE_NAMES) {
			if (item[0].equals(code)) {
				return item[1];
			}
		}
		return idType;
	}

	/**
	 * 币种名称："0"人民币、"1"美元、"2"港币.
	 */
	public static String getMoneyTypeName(String moneyType) {
		if (moneyType == null) {
			return "";
		}
		for (String[] m : MONEY_TYPES) {
			if (m[0].equals(moneyType.trim())) {
				return m[1];
			}
		}
		return moneyType;
	}

	/**
	 * 币种代码：由名称或代码得出，未知为0（人民币）.
	 */
	public static int getMoneyTypeCode(String moneyType) {
		if (moneyType == null) {
			return 0;
		}
		String t = moneyType.trim();
		for (String[] m : MONEY_TYPES) {
			// Matches either code or name, so "1" and "美元" both give 1. Unknown values and null
			// give 0.
			if (m[0].equals(t) || m[1].equals(t)) {
				return Integer.parseInt(m[0]);
			}
		}
		return 0;
	}

	/**
	 * Code and name pairs. createEntrustPropAdapter relies on index 0 being the limit order and
	 * indexes 1 and 2 being "a" and "b".
	 */
	private static final String[][] ENTRUST_PROPS = {
			{"0", "限价委托"}, {"a", "五档即成剩撤"}, {"b", "五档即成剩转限价"},
			{"c", "对手方最优价格"}, {"d", "本方最优价格"}, {"e", "即时成交剩余撤销"}, {"f", "全额成交或撤销"}};

	/**
	 * 委托属性代码：由名称得出；未知为"0"（限价）.
	 */
	public static String getEntrustPropCode(CharSequence name) {
		if (name == null) {
			return "0";
		}
		String n = name.toString().trim();
		for (String[] p : ENTRUST_PROPS) {
			// Accepts a name or a code, so "对手方最优价格" and "c" both give "c".
			if (p[1].equals(n) || p[0].equals(n)) {
				return p[0];
			}
		}
		return "0";
	}

	/**
	 * 市价委托属性列表：上海为五档即成剩撤、五档即成剩转限价；深圳另有对手方最优、本方最优、即时成交剩余撤销、
	 * 全额成交或撤销.
	 *
	 * @param exchangeType 交易类别："1"上海，"2"深圳
	 * @param addLimit 是否在最前加"限价委托"
	 */
	public static ArrayAdapter<String> createEntrustPropAdapter(String exchangeType, Context context, boolean addLimit) {
		return createEntrustPropAdapter(exchangeType, context, addLimit, true);
	}

	/**
	 * @param isMarket false时只有限价委托
	 */
	public static ArrayAdapter<String> createEntrustPropAdapter(String exchangeType, Context context, boolean addLimit,
			boolean isMarket) {
		List<String> names = new ArrayList<String>();
		// The limit entry comes first when addLimit is set, and it is the only entry when isMarket
		// is false.
		if (addLimit || !isMarket) {
			names.add(ENTRUST_PROPS[0][1]);
		}
		if (isMarket) {
			// Shenzhen ("2") gets every market type except "b": a, c, d, e, f. Any other value,
			// null included, gets a and b. So "1" with addLimit true lists 限价委托, 五档即成剩撤, 五档即成剩转限价.
			if ("2".equals(exchangeType)) {
				for (int i = 1; i < ENTRUST_PROPS.length; i++) {
					if (!"b".equals(ENTRUST_PROPS[i][0])) {
						names.add(ENTRUST_PROPS[i][1]);
					}
				}
			} else {
				names.add(ENTRUST_PROPS[1][1]);
				names.add(ENTRUST_PROPS[2][1]);
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	public static ArrayAdapter<CharSequence> createSpinnerAdapter(Context context, List<CharSequence> items) {
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * Names for levels 1 to 5, each at index level - 1.
	 */
	private static final String[] RISK_LEVELS = {"低", "中低", "中", "中高", "高"};

	/**
	 * 产品风险等级名称："1"~"5"为低、中低、中、中高、高；未知原样返回.
	 */
	public static String getRiskLevelName(String level) {
		// "3" gives "中". "0", "6" and non-integers come back as given; null becomes "".
		int l = parseInt(level, -1);
		if (l >= 1 && l <= RISK_LEVELS.length) {
			return RISK_LEVELS[l - 1];
		}
		return level == null ? "" : level;
	}

	/**
	 * Indexed by the status code read as one hex digit, so "a" selects the 11th entry.
	 */
	private static final String[] PRODUCT_STATUS = {"正常开放", "认购期", "发行成功", "发行失败", "停止交易",
			"停止申购", "停止赎回", "权益登记", "红利发放", "产品封闭", "产品终止"};

	/**
	 * 产品状态名称："0"~"a"按状态表；未知原样返回.
	 */
	public static String getProductStatusName(String status) {
		// Only a single character after trimming counts, read as a hex digit: "a" gives 10 and
		// "产品终止". "b" gives 11, past the 11 entries, and "10" is two chars and reads as -1; both
		// come back unchanged.
		int s = status == null ? -1 : Character.digit(status.trim().length() == 1 ? status.trim().charAt(0) : ' ', 16);
		if (s >= 0 && s < PRODUCT_STATUS.length) {
			return PRODUCT_STATUS[s];
		}
		return status == null ? "" : status;
	}

	/**
	 * 产品状态对应的按钮文字：认购期为"认购"，开放为"申购"，其它不可购买.
	 */
	public static String getStatusActionName(String status) {
		// Exact, untrimmed codes: "1" gives 认购; "0" and "6" give 申购; everything else, null
		// included, gives 暂停购买.
		if ("1".equals(status)) {
			return "认购";
		} else if ("0".equals(status) || "6".equals(status)) {
			return "申购";
		}
		return "暂停购买";
	}

	private static final String[][] PRODUCT_TYPES = {{"0", "货币型"}, {"1", "债券型"}, {"2", "混合型"},
			{"3", "股票型"}, {"4", "指数型"}, {"5", "QDII"}, {"6", "保本型"}, {"7", "理财型"}};

	/**
	 * 产品类型名称；未知原样返回.
	 */
	public static String getProductTypeName(String type) {
		if (type == null) {
			return "";
		}
		for (String[] t : PRODUCT_TYPES) {
			if (t[0].equals(type.trim())) {
				return t[1];
			}
		}
		return type;
	}

	// ---------------------------------------------------------------- 系统

	/**
	 * 当前登录用户的用户编号，未登录为null.
	 */
	public static String getUserId() {
		PASApplication app = PASApplication.getInstance2();
		if (app == null) {
			return null;
		}
		Session session = app.getDataStore().getCurrentSession();
		return session == null ? null : session.getPASession().getUserId();
	}

	public static boolean isNetworkConnected() {
		Context ctx = appContext();
		if (ctx == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 已安装的第一个包名，都未安装为null.
	 */
	public static String findInstalledPackage(Context context, String[] packages) {
		PackageManager pm = context.getPackageManager();
		// Packages are checked in array order, so the first installed one wins.
		for (String p : packages) {
			try {
				pm.getPackageInfo(p, 0);
				return p;
			} catch (PackageManager.NameNotFoundException e) {
				// 下一个
			}
		}
		return null;
	}

	/**
	 * 启动其它应用的页面；未安装时提示.
	 */
	public static void launchApp(String packageName, String className, Context context) {
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		// NEW_TASK lets a non-Activity context start the page. Any exception from startActivity,
		// such as a missing app or class, becomes the toast instead of a crash.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			showToast("未安装该应用");
		}
	}

	public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		// Matches the service by class name. Integer.MAX_VALUE asks for the full list of running
		// services.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * "KEY:VALUE" 形式：配置项 KEY 的值是否为 VALUE，如 "2:金玉管家".
	 */
	public static boolean matchesConfig(String keyAndValue) {
		// Splits at the first ':' only, so the value part may itself contain ':'. The argument
		// must contain ':', or substring(0, -1) throws. A null config value never equals the value
		// part.
		int i = keyAndValue.indexOf(':');
		String value = PASApplication.getInstance2().getConfigManager().getString(keyAndValue.substring(0, i));
		return keyAndValue.substring(i + 1).equals(value);
	}
	/**
	 * 开机完成：启动消息推送服务（HsMessageService，未满足连接条件时自行停止）.
	 */
	public static void onBootCompleted(Context context) {
		Intent service = new Intent();
		service.setClassName(context, "com.wellebex.winner.pazq.service.HsMessageService");
		context.startService(service);
	}

	/**
	 * 两融还款/还券方式选择是否开放：配置项 margin_repayment_select 列出开放的业务
	 * （0 现金还款，1 卖券还款，2 买券还券，3 直接还券），如 "0123".
	 */
	public static boolean isRepaymentSelectEnabled(int type) {
		String v = PASApplication.getInstance2().getConfigManager().getString("margin_repayment_select");
		// Substring test on the configured list: "013" enables types 0, 1 and 3. A missing config
		// disables all.
		return v != null && v.contains(String.valueOf(type));
	}

	/**
	 * 标题区样式：状态栏用老版标题栏的底色.
	 */
	public static void applyWindowStyle(Activity activity) {
		activity.getWindow().setStatusBarColor(activity.getResources().getColor(com.wellebex.winner.pazq.R.color.old_title_bg));
	}

	/**
	 * 在桌面建立本应用的快捷方式（启动入口）.
	 */
	public static void createShortcut(Activity activity) {
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// Sent as the launcher INSTALL_SHORTCUT broadcast. "duplicate" false asks the launcher not
		// to add a second icon for the same intent.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(com.wellebex.winner.pazq.R.string.app_name));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, com.wellebex.winner.pazq.R.drawable.app_icon));
		activity.sendBroadcast(shortcut);
	}

	/**
	 * 首页是否用本地（下载解压到 files/src 的）页面：配置项 local_html_enable.
	 */
	public static boolean isLocalHtmlEnabled() {
		return PASApplication.getInstance2().getConfigManager().getBoolean("local_html_enable");
	}

	/**
	 * 距上次安全扫描（last_sacnner_time，yyyy-MM-dd）已过的天数；没有扫描过或日期不对时为0.
	 */
	public static int getOutSafeDays() {
		String last = PASApplication.getInstance2().getUserDataStore().getString("last_sacnner_time");
		if (last == null || last.length() == 0) {
			return 0;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			// Today is formatted and parsed back to drop the time of day, so both values are
			// midnights and the difference divides into whole days. A future date gives a negative
			// count, which is clamped to 0.
			long days = (f.parse(f.format(new java.util.Date())).getTime() - f.parse(last).getTime()) / (24L * 3600 * 1000);
			return (int) Math.max(0, days);
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 产品的购买期限（月数），取自配置项 prod_buy_period（"产品代码:月数"，逗号分隔）；没有配置时为"--".
	 */
	public static String getBuyPeriod(String prodCode) {
		String periods = PASApplication.getInstance2().getConfigManager().getString("prod_buy_period");
		if (periods != null && prodCode != null) {
			// Config "A:6,B:12" with prodCode "B" gives "12". Keys and the code are compared
			// trimmed, and entries with no ':' or a leading ':' are skipped.
			for (String p : periods.split(",")) {
				int colon = p.indexOf(':');
				if (colon > 0 && p.substring(0, colon).trim().equals(prodCode.trim())) {
					return p.substring(colon + 1).trim();
				}
			}
		}
		return "--";
	}

	/**
	 * 后台消息中心服务.
	 */
	public static Class<? extends android.app.Service> getMessageServiceClass() {
		return com.wellebex.winner.pazq.service.HsMessageService.class;
	}

	public static void startMessageService(Context context) {
		context.startService(new Intent(context, getMessageServiceClass()));
	}

	public static void stopMessageService(Context context) {
		context.stopService(new Intent(context, getMessageServiceClass()));
	}

	/**
	 * 市价委托：按证券的交易类别换上该市场的委托方式（addProp0 为是否含限价"0"）.
	 */
	public static void applyExchangeType(String exchangeType, Activity activity, boolean addProp0) {
		// Does nothing unless exchangeType is non-null and the view with that id is a
		// TradeMarketEntrustView. The addProp0 flag is set before the adapter for exchangeType is
		// applied.
		View view = activity.findViewById(com.wellebex.winner.pazq.R.id.tradenormalentrustview);
		if (exchangeType != null
				&& view instanceof com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeMarketEntrustView) {
			com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeMarketEntrustView market =
					(com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeMarketEntrustView) view;
			market.setAddProp0(addProp0);
			market.setEntrustPropAdapter(exchangeType);
		}
	}

	/**
	 * 某交易类别的股东账号；股东账号尚未加载时发出查询（回复交给 handler）并返回"getting"，没有该类别的账号时为null.
	 */
	public static String getStockAccount(String exchangeType, Context context, Handler handler) {
		Session s = PASApplication.getInstance2().getDataStore().getCurrentSession();
		// Only a session without an account map triggers the query; with no session the lookup
		// goes straight to AccountUtils. Callers must check for the "getting" sentinel before
		// treating the result as an account.
		if (s != null && s.getStockAccountMap() == null) {
			com.wellebex.winner.pazq.request.TradeRequestSender.queryStockAccounts(handler, s.getTradeType().getTypeValue());
			return "getting";
		}
		return com.wellebex.winner.pazq.util.AccountUtils.getStockAccount(exchangeType);
	}

	/**
	 * 当前会话的交易子系统号：信用账户112，其他103.
	 */
	public static int getCurrentTradeType() {
		// Picks 112 for a margin account and 103 otherwise, as reported by AccountUtils.
		return com.wellebex.winner.pazq.util.AccountUtils.isMarginAccount() ? 112 : 103;
	}

	/**
	 * 标题栏上的操作按钮统一为白字；按钮不存在时不做事.
	 */
	public static void applyStyle(Button button) {
		if (button != null) {
			button.setTextColor(android.graphics.Color.WHITE);
		}
	}
}
