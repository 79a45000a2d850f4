/*
 * Static helpers turn scaled integers and raw counts into display strings, and pick neutral, rise
 * or fall colours from comparisons. The format overloads insert a decimal point into a fixed-point
 * integer, getRate turns a current and reference value into a rounded change ratio, and the
 * getColor family maps the sign of a difference to grey, red or green. formatNumber rounds to
 * zero, one or two decimals, and the formatSpecialNumber2 overloads build on it to shorten large
 * values with 万 or 亿 units.
 */
package com.android.dzhlibjar.util;

import java.text.DecimalFormat;

public class Drawer {

    public static String format(int v, int d) {
        String vs = String.valueOf(Math.abs(v));
        // Padding to at least d+1 digits keeps a zero before the point: v=-5, d=2 gives "005",
        // then "-005", then "-0.05".
        while (vs.length() <= d)
            vs = "0"+ vs;
        if(v < 0)
            vs = "-"+vs;
        if(d > 0)
            vs = vs.substring(0, vs.length() - d) +"."+ vs.substring(vs.length() - d);
        return vs;
    }

    public static String format(long v, int d) {
        String vs = String.valueOf(Math.abs(v));
        while (vs.length() <= d)
            vs = "0"+ vs;
        if(v < 0)
            vs = "-"+vs;
        if(d > 0)
            vs = vs.substring(0, vs.length() - d) +"."+ vs.substring(vs.length() - d);
        return vs;
    }

    public static int getRate(int r, int c) {
        if(r == 0 || c == 0)
            return 0;
        else {
            // The relative change is expressed in units of 1/10000 and rounded half away from
            // zero: r=105, c=100 gives 50000, plus 50 is 50050, and dividing by 100 gives 500.
            long v = (((long)(r - c)) * 1000000) / c;
            if(v>= 0)
                v += 50;
            else
                v -= 50;
            return (int)(v / 100);
        }
    }

    public static int getColor(String r, String c) {
        if(r == null || c == null)
            return getColor(0);
        else {
            int j = r.indexOf(".");
            int k = c.indexOf(".");
						if(j == -1)
							j = r.length();
						if(k == -1)
							k = c.length();
            // Left-padding the shorter integer part makes string order match numeric order for
            // unsigned decimals, so "9.5" and "10.2" become "09.5" and "10.2".
            int max = Math.max(j, k);
            for (int i = j; i < max; i++) {
                r = "0" + r;
            }
            for (int i = k; i < max; i++) {
                c = "0" + c;
            }
            // Only the sign of compareTo matters here, because getColor(int) ignores the
            // magnitude.
            return getColor(r.compareTo(c));
        }
    }

    public static int getRate(long r, long c) {
        if(r == 0 || c == 0)
            return 0;
        else {
            long v = ((r - c) * 1000000) / c;
            if(v >= 0)
                v += 50;
            else
                v -= 50;
            return (int)(v / 100);
        }
    }

    public static int getColor(int v) {
        // These are ARGB colours: grey for zero, red for positive and green for negative.
        return v == 0 ? 0xFF7C8794 : (v > 0 ? 0xFFEF3939 : 0xFF4CA92A);
    }

    public static int getFiveColor(int v) {
        return v == 0 ? 0xFF7C8794 : (v > 0 ? 0xFFEF3939 : 0xFF4CA92A);
    }

    public static int getColor(long v) {
        return v == 0 ? 0xFF7C8794 : (v > 0 ? 0xFFEF3939 : 0xFF4CA92A);
    }

    public static int getColor(int r, int c) {
        // If either side is zero, the result is the neutral colour instead of a colour for the
        // difference.
        if(r == 0 || c == 0)
            return getColor(0);
        else
            return getColor(r - c);
    }
    
	public static String formatNumber(double v, int decimal) {
		DecimalFormat format = new DecimalFormat();
		if (decimal == 1)
			format.applyPattern("0.0");
		else if (decimal == 2)
			format.applyPattern("0.00");
		else
			format.applyPattern("0");
		// DecimalFormat rounds half-even by default, and any decimal other than 1 or 2 gives a
		// whole number.
		return format.format(v);
	}
	/** Formats large values with 万 / 亿 units, using fewer decimals as the value grows. */
	public static String formatSpecialNumber2(float v) {
		String vs = String.valueOf(v);
		if (v < 10000) {
			vs = formatNumber(v, 0);
		} else if (v >= 10000 && v < 1000000) {
			double temp = (double) v / 10000;
			// For example, 123456 divides to 12.3456 and prints as 12.35万.
			vs = formatNumber(temp, 2) + "万";
		} else if (v >= 1000000 && v < 10000000) {
			double temp = (double) v / 10000;
			vs = formatNumber(temp, 1) + "万";
		} else if (v >= 10000000 && v < 100000000) {
			double temp = (double) v / 10000;
			vs = formatNumber(temp, 0) + "万";
		} else if (v >= 100000000 && v < 10000000000.0) {
			double temp = (double) v / 100000000;
			vs = formatNumber(temp, 2) + "亿";
		} else if (v >= 10000000000.0 && v < 100000000000.0) {
			double temp = (double) v / 100000000;
			vs = formatNumber(temp, 1) + "亿";
		} else {
			double temp = (double) v / 100000000;
			vs = formatNumber(temp, 0) + "亿";
		}
		return vs;
	}

	public static String formatSpecialNumber2(long v) {
		String vs = String.valueOf(v);
		if (v < 10000) {
			vs = formatNumber(v, 0);
		} else if (v >= 10000 && v < 1000000) {
			double temp = (double) v / 10000;
			vs = formatNumber(temp, 2) + "万";
		} else if (v >= 1000000 && v < 10000000) {
			double temp = (double) v / 10000;
			vs = formatNumber(temp, 1) + "万";
		} else if (v >= 10000000 && v < 100000000) {
			double temp = (double) v / 10000;
			vs = formatNumber(temp, 0) + "万";
		} else if (v >= 100000000 && vs.length() < 11) {
			double temp = (double) v / 100000000;
			vs = formatNumber(temp, 2) + "亿";
		} else if (vs.length() >= 11 && vs.length() < 12) {
			double temp = (double) v / 100000000;
			vs = formatNumber(temp, 1) + "亿";
		} else {
			double temp = (double) v / 100000000;
			vs = formatNumber(temp, 0) + "亿";
		}
		return vs;
	}
}
