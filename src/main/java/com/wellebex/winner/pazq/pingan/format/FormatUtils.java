/*
 * Static helpers used by pages. They cover number and amount formatting built on StringUtils and
 * DecimalFormatter, masking of account, card, phone and ID numbers, and stock-type classification
 * from the code type, plus assorted Android utilities. Several methods read or write app-wide
 * state through PASApplication's data manager, user data store or config manager. One example is
 * the startup ad settings: setAdAvailablePeriod and isAdUpdated write keys that isAdEnabled later
 * reads. Many methods are thin aliases that forward to another helper.
 */
package com.wellebex.winner.pazq.pingan.format;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 页面显示的格式化：金额、账号、卡号、手机号、日期，以及行情品种分类.
 */
public class FormatUtils {

	/** 行情详情的品种：股票、指数、期货、期权、文化产品、文化指数、港股指数、港股 */
	public static final byte TYPE_STOCK = 0;
	public static final byte TYPE_INDEX = 1;
	public static final byte TYPE_FUTURES = 2;
	public static final byte TYPE_OPTION = 3;
	public static final byte TYPE_HK_INDEX = 6;
	public static final byte TYPE_HK_STOCK = 8;

	/**
	 * 两位小数，非数字原样返回.
	 */
	public static String formatValue(String value) {
		return StringUtils.formatNumber(value, 2);
	}

	public static String formatValue(float value) {
		return StringUtils.formatNumber(value, 2);
	}

	/**
	 * 按给定格式格式化数字文字；非数字原样返回.
	 */
	public static String formatDecimal(String value, DecimalFormat format) {
		if (!StringUtils.isNumber(value)) {
			// Non-numeric input comes back unchanged and null becomes an empty string, so the
			// result is never null.
			return value == null ? "" : value;
		}
		return format.format(StringUtils.toDouble(value));
	}

	/**
	 * 金额：千分位、两位小数.
	 */
	public static String formatAmount(double value) {
		// A new formatter per call avoids sharing a DecimalFormat, which is not thread-safe,
		// across threads; 1234567.891 gives "1,234,567.89".
		return new DecimalFormatter("###,##0.00").format(value);
	}

	public static String formatAmount(String value) {
		if (!StringUtils.isNumber(value)) {
			return value == null ? "" : value;
		}
		return formatAmount(StringUtils.toDouble(value));
	}

	/**
	 * 银行账号、资金账号只显示后4位："****1234".
	 */
	public static String formatAccount(String account) {
		// Strings of four characters or fewer come back whole and null becomes empty; "6222001234"
		// gives "****1234".
		if (account == null || account.length() <= 4) {
			return account == null ? "" : account;
		}
		return "****" + account.substring(account.length() - 4);
	}

	/**
	 * 银行卡号：前4位和后4位，中间以*代替.
	 */
	public static String formatCardNo(String cardNo) {
		if (cardNo == null || cardNo.length() <= 8) {
			return cardNo == null ? "" : cardNo;
		}
		// The length check guarantees both four-character slices exist. The middle always shows as
		// two fixed groups of four stars whatever its real length, so "1234567890123456" gives
		// "1234 **** **** 3456".
		return cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
	}

	/**
	 * 手机号中间4位以*代替："138****1234"；不是11位原样返回.
	 */
	public static String formatPhone(String phone) {
		if (phone == null || phone.length() != 11) {
			return phone == null ? "" : phone;
		}
		// substring(7) keeps the last four of the eleven characters, so "13812345678" gives
		// "138****5678". Only the length is checked, not whether the characters are digits.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * 小数位数："1.234"为3，整数为0，非数字为-1.
	 */
	public static int getDecimalPlaces(String value) {
		if (!StringUtils.isNumber(value)) {
			return -1;
		}
		String v = value.trim();
		int p = v.indexOf('.');
		// Counts the characters after the first dot of the trimmed text, so "1.234" gives 5 - 1 -
		// 1 = 3.
		return p < 0 ? 0 : v.length() - p - 1;
	}

	public static boolean matches(String regex, String input) {
		// Pattern.matches requires the whole input to match, not just part of it; null input gives
		// false.
		return input != null && Pattern.matches(regex, input);
	}

	/**
	 * 与今天相差days天的日期，yyyyMMdd.
	 */
	public static String getDate(int days) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls month and year as needed, so negative days reach back across month
		// ends.
		c.add(Calendar.DAY_OF_MONTH, days);
		return StringUtils.formatDate(c);
	}

	/**
	 * 时.分，如9:30为"09.30"，可按数字比较时段.
	 */
	public static String formatTime(long millis) {
		// HH is a 24-hour field with a leading zero, so results of equal length compare as times:
		// "09.30" sorts before "13.00".
		return formatTime(millis, "HH.mm");
	}

	public static String formatTime(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * URL参数编码（UTF-8）.
	 */
	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			// URLEncoder uses form encoding, so a space becomes "+" rather than "%20".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing happens when no view has focus, since the window token comes from the focused
		// view.
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * 图片、头像等本地文件的目录（应用私有目录下的images）.
	 */
	public static String getImageDir() {
		// Resolves to the images folder under the app's files directory and creates it, with any
		// missing parents, on first use.
		File dir = new File(PASApplication.getInstance2().getFilesDir(), "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 推广参数（aid、sid、ouid、recommendCode），由安装来源写入应用设置，没有时为null.
	 */
	public static Map<String, String> getUtmParams() {
		Map<String, String> params = new HashMap<String, String>();
		String[] keys = {"aid", "sid", "ouid", "recommendCode"};
		for (String key : keys) {
			// Every key is put even when unset, so the map always has four entries. Values come
			// from store type 8 under "utm_aid", "utm_sid" and so on.
			params.put(key, PASApplication.getInstance2().getDataManager().get(8, "utm_" + key));
		}
		return params;
	}

	/**
	 * 行情详情的品种，决定详情页面的布局.
	 */
	public static byte getStockType(StockInfo stock) {
		// A null stock is treated as code type 0 instead of throwing.
		int codeType = stock == null ? 0 : stock.getCodeType();
		// The order of checks matters. Hong Kong is tested first so a Hong Kong index gets
		// TYPE_HK_INDEX rather than TYPE_INDEX, and futures and options are tested before the
		// generic index check.
		if (StringUtils.isHkStock(codeType)) {
			return StringUtils.isIndexType(codeType) ? TYPE_HK_INDEX : TYPE_HK_STOCK;
		}
		if (StringUtils.isFuturesMarket(codeType)) {
			return TYPE_FUTURES;
		}
		if (StringUtils.isOptionType(codeType)) {
			return TYPE_OPTION;
		}
		if (StringUtils.isIndexType(codeType) || StringUtils.isBlockIndexType(codeType)) {
			return TYPE_INDEX;
		}
		return TYPE_STOCK;
	}

	/**
	 * 市场大类：0 沪深，1 期货，2 港股及外盘.
	 */
	public static int getStockKind(StockInfo stock) {
		int codeType = stock == null ? 0 : stock.getCodeType();
		// Foreign markets share kind 2 with Hong Kong. Futures get 1, and everything else falls
		// through to 0.
		if (StringUtils.isHkStock(codeType) || StringUtils.isForeignType(codeType)) {
			return 2;
		}
		return StringUtils.isFuturesMarket(codeType) ? 1 : 0;
	}

	/**
	 * 登录失效（状态998）时不提示重新登录的请求：配置项 token_expiry_ignored_requests 中列出的请求号（逗号分隔）.
	 */
	public static boolean isRequestIgnored(int httpId) {
		String ids = PASApplication.getInstance2().getConfigManager().getConfig("token_expiry_ignored_requests");
		// The config value is split on commas and each part is trimmed, so "3001, 3002" matches
		// httpId 3002. The comparison is on text, so "03001" does not match 3001.
		for (String id : ids.split(",")) {
			if (id.trim().equals(String.valueOf(httpId))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 应用清单中的meta-data值（如渠道号TD_CHANNEL_ID）；没有时返回null.
	 */
	public static String getMetaData(String key) {
		Context context = PASApplication.getInstance2();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all. Non-string values
			// such as numbers come back as objects and are turned into text with String.valueOf.
			if (info.metaData == null || info.metaData.get(key) == null) {
				return null;
			}
			return String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 网络状态：0 无网络，1 WIFI，2 移动网络.
	 */
	public static int getNetworkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no default network. Any connected type other
		// than WIFI counts as 2, Ethernet included.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/**
	 * 网页标题栏按钮图标：0 无，1 刷新，2 关闭，3 返回（点击关闭），4 筛选定位.
	 */
	public static int getIconResId(int iconType) {
		// Any other type, including 0, gives resource id 0, which is not a valid drawable.
		switch (iconType) {
		case 1:
			return R.drawable.icon_refresh;
		case 2:
			return R.drawable.web_title_close;
		case 3:
			return R.drawable.back_arrow;
		case 4:
			return R.drawable.web_title_filter;
		default:
			return 0;
		}
	}

	/**
	 * 账号种类：3 为资金账号（普通与融资融券共用，需按登录过的交易类型区分）：12位数字，或交易服务器所发的6位数字；其余为0.
	 */
	public static int getAccountKind(String account) {
		// Trimming happens before matching, so " 123456 " counts. The alternation accepts exactly
		// 12 or exactly 6 digits and nothing in between.
		return account != null && account.trim().matches("\\d{12}|\\d{6}") ? 3 : 0;
	}

	/**
	 * 自选键盘的输入框：只用自绘键盘，不弹系统输入法.
	 */
	public static void initEditText(EditText editText) {
		if (editText != null) {
			editText.setShowSoftInputOnFocus(false);
		}
	}

	/**
	 * 固定滚动区域时键盘之上要留的高度：滚动内容的全高.
	 */
	public static int getScrollOffset(ScrollView scrollView) {
		if (scrollView == null || scrollView.getChildCount() == 0) {
			return 0;
		}
		// Returns the height of the first child only, which is 0 until that child has been laid
		// out.
		return scrollView.getChildAt(0).getHeight();
	}

	/**
	 * 搜索历史（缓存"my_stock_search"）：序列化的股票列表，Base64文字.
	 */
	public static String formatStockList(ArrayList<StockInfo> list) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// StockInfo and every object it references must be Serializable, or writeObject throws
		// NotSerializableException.
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(list);
		out.close();
		// NO_WRAP keeps the result on one line, and parseStockList decodes with the same flag.
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<StockInfo> parseStockList(String text) throws IOException, ClassNotFoundException {
		// The text must come from formatStockList; other input makes decode or readObject throw.
		// The cast is unchecked, so a list of another element type fails only later, when its
		// elements are used.
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
		try {
			return (ArrayList<StockInfo>) in.readObject();
		} finally {
			in.close();
		}
	}

	/** 11位、1开头的手机号. */
	public static boolean isValidMobileNo(String mobile) {
		// Trims first, then requires "1" followed by exactly ten digits: "13812345678" passes,
		// "+8613812345678" does not.
		return mobile != null && mobile.trim().matches("1\\d{10}");
	}

	/** 账号种类，同 getAccountKind. */
	public static int getAccountCategory(String account) {
		return getAccountKind(account);
	}

	public static boolean isValidNumber(String s) {
		return StringUtils.isValidNumber(s);
	}

	/** 证件号中间以*代替，保留前3位与后4位；不足8位原样返回. */
	public static String formatIdNo(String id) {
		if (id == null || id.length() < 8) {
			return id == null ? "" : id;
		}
		StringBuilder b = new StringBuilder(id.substring(0, 3));
		// Replaces every character between the first three and the last four. An 18-character id
		// keeps 3 + 4 and shows 11 stars; an 8-character id shows 1.
		for (int i = 3; i < id.length() - 4; i++) {
			b.append('*');
		}
		return b.append(id.substring(id.length() - 4)).toString();
	}

	/** 股票代码补足6位. */
	public static String formatStockCode(String code) {
		if (code == null) {
			return "";
		}
		StringBuilder b = new StringBuilder(code.trim());
		// Pads with leading zeros, so "1" becomes "000001". Codes of six or more characters are
		// kept as they are after trimming.
		while (b.length() < 6) {
			b.insert(0, '0');
		}
		return b.toString();
	}

	public static String formatCode(String code) {
		return formatStockCode(code);
	}

	/** 当前时间按格式显示，如"yyyy". */
	public static String formatNow(String pattern) {
		return formatTime(System.currentTimeMillis(), pattern);
	}

	public static String currentTimeFormat(String pattern) {
		return formatNow(pattern);
	}

	public static android.graphics.Bitmap getBitmap(Context context, int resId) {
		return android.graphics.BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** 从网址读图片（在后台线程调用）；读不到为null. */
	public static android.graphics.Bitmap loadBitmap(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			// Ten-second connect and read timeouts make a slow server end in a
			// SocketTimeoutException, which the IOException catch turns into null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			java.io.InputStream in = conn.getInputStream();
			try {
				// decodeStream gives null for data that is not an image, and the stream and
				// connection are released either way. An HTTP error status makes getInputStream
				// throw, which also ends in null.
				return android.graphics.BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** 头像裁成圆形. */
	public static android.graphics.Bitmap processHeadImage(android.graphics.Bitmap bitmap) {
		return bitmap == null ? null : com.wellebex.winner.pazq.common.util.ShareHelper.toRoundBitmap(bitmap);
	}

	/**
	 * Name of the private preferences file that saveString and putString write to.
	 */
	private static final String PREFS = "pingan_user";

	/** 存一项用户设置（如"imageData"头像路径）. */
	public static void saveString(Context context, String key, String value) {
		// apply writes to disk in the background; a read right after still sees the new value from
		// memory.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static void putString(Context context, String key, String value) {
		saveString(context, key, value);
	}

	/** 开户：打开应用内的开户页面. */
	public static void startOpenAccountNew(Context context) {
		com.wellebex.winner.pazq.common.util.ShareHelper.openAccountPage(context);
	}

	public static void handleAction(Context context, String aid, String sid, String ouid, String recommenderNo) {
		com.wellebex.winner.pazq.common.util.ShareHelper.openAccount(context, aid, sid, ouid, recommenderNo);
	}

	public static void startNewOpenAccount(Context context) {
		startOpenAccountNew(context);
	}

	public static void openAccountExternally(Context context) {
		startOpenAccountNew(context);
	}

	/** 装了微信才显示微信登录. */
	public static boolean isWxAvailable(Context context) {
		try {
			// Only checks that the package is installed; flag 0 asks for no extra package details.
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 分享一条资讯：系统分享框发出标题与正文. */
	public static void shareMessage(Activity activity, String wsid, String title, String content) {
		android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title == null ? "" : title);
		// The title goes into both the subject and the first line of the text. Null parts become
		// empty, so the shared text never contains "null".
		intent.putExtra(android.content.Intent.EXTRA_TEXT, (title == null ? "" : title + "\n") + (content == null ? "" : content));
		activity.startActivity(android.content.Intent.createChooser(intent, "分享"));
	}

	public static void shareNews(Activity activity, String wsid, String title, String content) {
		shareMessage(activity, wsid, title, content);
	}

	/**
	 * 构建版本号（安装包的版本号 versionCode）.
	 */
	public static String getBuildVersion() {
		Context context = PASApplication.getInstance2();
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 构建时间（安装包安装或更新的时间）.
	 */
	public static String getBuildTime() {
		Context context = PASApplication.getInstance2();
		try {
			long time = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
			// The epoch milliseconds are formatted in the device's default time zone on a 24-hour
			// clock.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 开屏广告图（广告信息下发后下载到 files/advertising.jpg） */
	private static File adImage() {
		return new File(PASApplication.getInstance2().getFilesDir(), "advertising.jpg");
	}

	/**
	 * 开屏广告显示的秒数：广告信息下发的显示时长，没有时为3秒.
	 */
	public static int getCountdownSeconds() {
		int seconds = PASApplication.getInstance2().getUserDataStore().getInt("ad_show_time");
		// A stored value of 0 or less falls back to 3 seconds.
		return seconds > 0 ? seconds : 3;
	}

	/**
	 * 是否显示开屏广告：广告图已下载，且在广告有效期（ad_available_period，"yyyyMMdd-yyyyMMdd"）内或没有有效期.
	 */
	public static boolean isAdEnabled() {
		if (!adImage().exists()) {
			return false;
		}
		String period = PASApplication.getInstance2().getUserDataStore().getString("ad_available_period");
		// A missing period, or one without a dash, means no limit, so the ad shows whenever its
		// image exists.
		if (period == null || period.indexOf('-') < 0) {
			return true;
		}
		String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
		String[] range = period.split("-");
		// yyyyMMdd strings sort in the same order as the dates they hold, so string comparison
		// checks the range. Both ends are inclusive, and a period with nothing after the dash is
		// checked against its start only.
		return today.compareTo(range[0].trim()) >= 0 && (range.length < 2 || today.compareTo(range[1].trim()) <= 0);
	}

	public static boolean shouldSkipAd() {
		return !isAdEnabled();
	}

	/**
	 * 下发的广告更新时间与上次记下的不同时为true，并记下新的更新时间.
	 */
	public static boolean isAdUpdated(String updateTime) {
		String last = PASApplication.getInstance2().getUserDataStore().getString("ad_update_time");
		// A null time never counts as an update. Otherwise the stored time is replaced before
		// returning true, so a second call with the same value returns false.
		if (updateTime == null || updateTime.equals(last)) {
			return false;
		}
		PASApplication.getInstance2().getUserDataStore().putString("ad_update_time", updateTime);
		return true;
	}

	public static void setAdAvailablePeriod(String period) {
		PASApplication.getInstance2().getUserDataStore().putString("ad_available_period", period);
	}

	public static void setAdShowTime(String seconds) {
		PASApplication.getInstance2().getUserDataStore().putString("ad_show_time", seconds);
	}

	/**
	 * 已登录时首页标题栏右侧为设置按钮.
	 */
	public static void applyIconStyle(android.widget.ImageView button) {
		// Always sets the settings icon; deciding when the user counts as logged in is left to the
		// caller.
		button.setImageResource(R.drawable.old_title_btn_set);
	}
}
