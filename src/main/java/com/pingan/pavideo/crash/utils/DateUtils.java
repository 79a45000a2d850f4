package com.pingan.pavideo.crash.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/** The time now as a file name part, e.g. 20240131_142501. */
	public static String getNowStr4FileName() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}
}
