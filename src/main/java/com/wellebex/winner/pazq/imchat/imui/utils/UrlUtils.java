/*
 * Wraps each bare web address in a text in an HTML link and returns the rewritten text, leaving
 * the rest unchanged.
 */
package com.wellebex.winner.pazq.imchat.imui.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字中的网址转为链接。
 */
public class UrlUtils {
	/**
	 * The lookbehinds skip addresses right after a quote, '>' or '=', so ones already inside a tag
	 * or attribute stay as they are.
	 */
	private static final Pattern URL = Pattern.compile("(?<![\"'>=])(?<!://)((?:https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+)");

	/** 把裸露的网址包进 &lt;a href&gt;（已在标签里的不动） */
	public static String formatLinks(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = URL.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String url = m.group(1);
			String href = url.startsWith("www.") ? "http://" + url : url;
			// Quoting keeps any '$' or '\' in the address literal instead of being read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"" + href + "\">" + url + "</a>"));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
