package com.pingan.core.im.http.datahandle;

import com.pingan.core.im.http.util.PAHashMap;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 把 XML 响应解析成 PAHashMap 树（根元素的内容）。
 */
public class PADataHandler {
	private PAHashMap<String, Object> mObjectMap;

	@SuppressWarnings("unchecked")
	public void parseData(byte[] data) throws Exception {
		XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
		xpp.setInput(new ByteArrayInputStream(data), "UTF-8");
		LinkedList<PAHashMap<String, Object>> stack = new LinkedList<PAHashMap<String, Object>>();
		LinkedList<String> names = new LinkedList<String>();
		StringBuilder text = new StringBuilder();
		PAHashMap<String, Object> root = null;
		int event = xpp.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				PAHashMap<String, Object> map = new PAHashMap<String, Object>();
				for (int i = 0; i < xpp.getAttributeCount(); i++) {
					map.put(xpp.getAttributeName(i), xpp.getAttributeValue(i));
				}
				if (root == null) {
					root = map;
				}
				stack.push(map);
				names.push(xpp.getName());
				text.setLength(0);
			} else if (event == XmlPullParser.TEXT) {
				text.append(xpp.getText());
			} else if (event == XmlPullParser.END_TAG) {
				PAHashMap<String, Object> map = stack.pop();
				String name = names.pop();
				if (!stack.isEmpty()) {
					Object value = map.isEmpty() ? text.toString().trim() : map;
					PAHashMap<String, Object> parent = stack.peek();
					Object old = parent.get(name);
					if (old == null) {
						parent.put(name, value);
					} else if (old instanceof ArrayList) {
						((ArrayList<Object>) old).add(value);
					} else {
						ArrayList<Object> list = new ArrayList<Object>();
						list.add(old);
						list.add(value);
						parent.put(name, list);
					}
				}
				text.setLength(0);
			}
			event = xpp.next();
		}
		mObjectMap = root;
	}

	public PAHashMap<String, Object> getObjectMap() {
		return mObjectMap;
	}
}
