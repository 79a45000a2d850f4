package com.pingan.core.im.http.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * XML 解析出的一个元素（见 PADataHandler）：属性和子元素按名字存放，元素文本在 TEXT 下；
 * 同名子元素多个时为 ArrayList。
 */
public class PAHashMap<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;

	/** 元素文本的键 */
	public static final String TEXT = "textPA";

	/**
	 * 沿 path（如 "plist/array"，同名多个时取第一个）往下，取名为 key 的子元素列表；没有时为空列表。
	 */
	@SuppressWarnings("unchecked")
	public List<PAHashMap<String, Object>> getListByKey(String path, String key) {
		List<PAHashMap<String, Object>> out = new ArrayList<PAHashMap<String, Object>>();
		Object node = this;
		if (path != null && path.length() > 0) {
			for (String part : path.split("/")) {
				node = node instanceof PAHashMap ? first(((PAHashMap<String, Object>) node).get(part)) : null;
			}
		}
		if (!(node instanceof PAHashMap)) {
			return out;
		}
		Object value = ((PAHashMap<String, Object>) node).get(key);
		if (value instanceof List) {
			for (Object o : (List<Object>) value) {
				if (o instanceof PAHashMap) {
					out.add((PAHashMap<String, Object>) o);
				}
			}
		} else if (value instanceof PAHashMap) {
			out.add((PAHashMap<String, Object>) value);
		}
		return out;
	}

	/** 名为 key 的子元素（多个时取第一个）的文本，或 key 本身是文本/属性时的值；没有时为 null */
	@SuppressWarnings("unchecked")
	public String getStringBykey(String key) {
		Object value = first(get(key));
		if (value instanceof PAHashMap) {
			Object text = ((PAHashMap<String, Object>) value).get(TEXT);
			return text == null ? "" : text.toString();
		}
		return value == null ? null : value.toString();
	}

	private static Object first(Object value) {
		if (value instanceof List) {
			List<?> l = (List<?>) value;
			return l.isEmpty() ? null : l.get(0);
		}
		return value;
	}
}
