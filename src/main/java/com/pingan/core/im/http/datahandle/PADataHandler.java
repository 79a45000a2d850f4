/*
 * Turns an XML byte array into a tree of PAHashMap using a pull parser. A stack of open element
 * maps follows the nesting, and a parallel stack of text buffers collects each element's character
 * data until its end tag. Read the result with getObjectMap after parseData; parser errors
 * propagate as exceptions.
 */
package com.pingan.core.im.http.datahandle;

import com.pingan.core.im.http.util.PAHashMap;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 把 XML 解析成 PAHashMap 树：最外层是文档，每个元素一个 PAHashMap（属性、子元素、文本在
 * PAHashMap.TEXT 下）；同名子元素多于一个时存为 ArrayList。
 */
public class PADataHandler {
	private PAHashMap<String, Object> mObjectMap;

	@SuppressWarnings("unchecked")
	public void parseData(byte[] data) throws Exception {
		XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
		xpp.setInput(new ByteArrayInputStream(data), "UTF-8");
		PAHashMap<String, Object> document = new PAHashMap<String, Object>();
		// The stack starts with the document map, so top-level elements become its entries.
		LinkedList<PAHashMap<String, Object>> stack = new LinkedList<PAHashMap<String, Object>>();
		// One buffer per open element, pushed and popped together with stack so the two stay
		// aligned.
		LinkedList<StringBuilder> texts = new LinkedList<StringBuilder>();
		stack.push(document);
		int event = xpp.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				PAHashMap<String, Object> map = new PAHashMap<String, Object>();
				for (int i = 0; i < xpp.getAttributeCount(); i++) {
					map.put(xpp.getAttributeName(i), xpp.getAttributeValue(i));
				}
				PAHashMap<String, Object> parent = stack.peek();
				String name = xpp.getName();
				// Example: the first <item> is stored as a map, the second turns the entry into a
				// list of both, and a third is appended to that list. An attribute with the same
				// name as the child also counts as old and ends up in that list.
				Object old = parent.get(name);
				if (old == null) {
					parent.put(name, map);
				} else if (old instanceof ArrayList) {
					((ArrayList<Object>) old).add(map);
				} else {
					ArrayList<Object> list = new ArrayList<Object>();
					list.add(old);
					list.add(map);
					parent.put(name, list);
				}
				stack.push(map);
				texts.push(new StringBuilder());
			} else if (event == XmlPullParser.TEXT && !texts.isEmpty()) {
				// Text outside any element is ignored. Text from several events, such as text
				// around child elements, is concatenated.
				texts.peek().append(xpp.getText());
			} else if (event == XmlPullParser.END_TAG) {
				PAHashMap<String, Object> map = stack.pop();
				// Whitespace-only text is not stored, so indentation between child tags leaves no
				// TEXT entry.
				String text = texts.pop().toString().trim();
				if (text.length() > 0) {
					map.put(PAHashMap.TEXT, text);
				}
			}
			event = xpp.next();
		}
		// 没有任何元素（不是 XML）时为 null
		mObjectMap = document.isEmpty() ? null : document;
	}

	public PAHashMap<String, Object> getObjectMap() {
		return mObjectMap;
	}
}
