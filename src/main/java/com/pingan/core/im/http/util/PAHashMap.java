package com.pingan.core.im.http.util;

import java.util.HashMap;

/**
 * XML 报文解析出的结果：元素名 -> 文本（叶子）或 PAHashMap（有子元素）或其列表（同名元素重复）。
 */
public class PAHashMap<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;
}
