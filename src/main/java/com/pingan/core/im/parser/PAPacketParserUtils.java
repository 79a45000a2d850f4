/*
 * Turns XML strings into PAPacket trees and builds receipt packets from JSON. Both XML parsers
 * walk an XmlPullParser event stream once. They turn the outermost element (or, in the list form,
 * each element one level below it) into a PAPacket and every deeper element into an XmlItem. A map
 * keyed by depth holds the latest item started at each level, and a child at depth d attaches to
 * the entry at d-1.
 */
package com.pingan.core.im.parser;

import android.util.SparseArray;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.client.IMClientConfig;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PAPacketParserUtils {

	/**
	 * Returns null for null input; parse errors propagate as XmlPullParserException or
	 * IOException. Example: "<iq id='5'><query><item>x</item></query></iq>" gives packet iq with
	 * packet ID 5 and attribute id=5, child query, and under it item with value "x".
	 */
	public static PAPacket parserXmlToPAPacket(String xml) throws XmlPullParserException, IOException {
		if (xml == null) { return null; }
		
		PAPacket retPAPacket = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(xml));

		int eventType = 0;
		XmlItem curItem = null;
		XmlItem tempItem = null;
		SparseArray<XmlItem> map = new SparseArray<XmlItem>();
		// Starts at the document depth (0) and becomes the root element's depth, so text before
		// the root reaches the null check below.
		int depRoot = xpp.getDepth();
		// 建立树结构
		eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// For an end tag the depth equals that of its start tag, and for text it is the depth
			// of the enclosing element.
			int dep = xpp.getDepth();
			String name = xpp.getName();
			eventType = xpp.getEventType();
			if (eventType == XmlPullParser.START_TAG) {
				// 根节点，做成PAPacket
				if (retPAPacket == null) {
					depRoot = dep;
					retPAPacket = new PAPacket(name);
					
					String namespace = xpp.getNamespace();
					if (namespace != null && !"".equals(namespace.trim())) {
						retPAPacket.setNamespace(namespace);
					}
					
					int attrNum = xpp.getAttributeCount();
					String k = null;
					String v = null;
					for (int index = 0; index < attrNum; index++) {
						k = xpp.getAttributeName(index);
						v = xpp.getAttributeValue(index);
						if ("id".equalsIgnoreCase(k)) {
							retPAPacket.setPacketID(v);
						}
						retPAPacket.addAttribute(k, v);
					}
				}
				// 子节点，按深度挂到父节点下
				else {
					// curItem receives text, and tempItem holds the item started just before it.
					// curItem falls back to the open parent at each non-root end tag.
					if (curItem != null) {
						tempItem = curItem;
					}
					curItem = new XmlItem(name);
					
					String namespace = xpp.getNamespace();
					if (namespace != null && !"".equals(namespace.trim())) {
						curItem.setNamespace(namespace);
					}
					
					int attrNum = xpp.getAttributeCount();
					for (int index = 0; index < attrNum; index++) {
						String k = xpp.getAttributeName(index);
						String v = xpp.getAttributeValue(index);
						curItem.addAttribute(k, v);
					}
					// 父节点是根节点
					if (dep == depRoot + 1) {
						retPAPacket.addChild(curItem);
						map.put(dep, curItem);
					}
					// 父节点在map中
					else {
						// If no item is recorded at dep-1, the element is dropped and not stored
						// in the map.
						XmlItem parentItem = map.get(dep - 1);
						if (parentItem != null) {
							parentItem.addChild(curItem);
							map.put(dep, curItem);
						}
					}
				}
			} else if (eventType == XmlPullParser.TEXT) {
				String text = xpp.getText();
				// Text directly inside the root becomes the packet's value.
				if (depRoot == dep) {
					if (retPAPacket != null) { retPAPacket.setValue(text); }
				} else if (depRoot != dep) {
					if (curItem != null && text != null) {
						// The text is encoded with the platform default charset and decoded as
						// UTF-8 before being stored.
						curItem.setValue(new String(text.getBytes(),"utf-8"));
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// The root's own end tag leaves curItem unchanged. Closing a top-level child sets
				// curItem to null, since the root is never put in the map.
				if (depRoot != dep) { curItem = map.get(dep - 1); }
			}
			// 下个节点
			eventType = xpp.next();
		}
		if (retPAPacket != null) { retPAPacket.cleanNamespace(); }
		return retPAPacket;
	}
	
	/**
	 * Returns null for null input, otherwise a two-element array: [0] an XmlItem for the root with
	 * its namespace and attributes but no children, and [1] a list with one PAPacket per
	 * second-level element. Both entries stay null if no start tag is seen. Example: "<list
	 * n='2'><message id='7'><body>hi</body></message><iq/></list>" gives list with n=2, and
	 * [message (ID 7, child body "hi"), iq].
	 */
	public static Object[] parserXmlToPAPacketList(String xml) throws XmlPullParserException, IOException {
		if (xml == null) { return null; }
		
		Object[] retObj = new Object[2];
		ArrayList<PAPacket> retList = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(xml));

		int eventType = 0;
		PAPacket curPAPacket = null;
		XmlItem curItem = null;
		HashMap<Integer, XmlItem> map = new HashMap<Integer, XmlItem>();
		int depRoot = xpp.getDepth();
		// 建立树结构
		eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			int dep = xpp.getDepth();
			String name = xpp.getName();
			eventType = xpp.getEventType();
			if (eventType == XmlPullParser.START_TAG) {
				// 根节点
				if (retList == null) {
					depRoot = dep;
					retList = new ArrayList<PAPacket>();
					XmlItem tempItem = new XmlItem(name);
					
					String namespace = xpp.getNamespace();
					if (namespace != null && !"".equals(namespace.trim())) {
						tempItem.setNamespace(namespace);
					}
					
					int attrNum = xpp.getAttributeCount();
					for (int index = 0; index < attrNum; index++) {
						String k = xpp.getAttributeName(index);
						String v = xpp.getAttributeValue(index);
						tempItem.addAttribute(k, v);
					}
					retObj[0] = tempItem;
					retObj[1] = retList;
				}
				// 二级节点，每个做成一个PAPacket
				else if (dep == depRoot + 1) {
					curPAPacket = new PAPacket(name);
					
					String namespace = xpp.getNamespace();
					if (namespace != null && !"".equals(namespace.trim())) {
						curPAPacket.setNamespace(namespace);
					}
					
					int attrNum = xpp.getAttributeCount();
					for (int index = 0; index < attrNum; index++) {
						String k = xpp.getAttributeName(index);
						String v = xpp.getAttributeValue(index);
						if ("id".equalsIgnoreCase(k)) {
							curPAPacket.setPacketID(v);
						}
						curPAPacket.addAttribute(k, v);
					}
					retList.add(curPAPacket);

				}
				// 子节点，按深度挂到父节点下
				else {
					curItem = new XmlItem(name);
					
					String namespace = xpp.getNamespace();
					if (namespace != null && !"".equals(namespace.trim())) {
						curItem.setNamespace(namespace);
					}
					
					int attrNum = xpp.getAttributeCount();
					for (int index = 0; index < attrNum; index++) {
						String k = xpp.getAttributeName(index);
						String v = xpp.getAttributeValue(index);
						curItem.addAttribute(k, v);
					}
					// 父节点是PAPacket
					if (dep == depRoot + 2) {
						curPAPacket.addChild(curItem);
						map.put(dep, curItem);
					}
					// 父节点在map中
					else {
						XmlItem parentItem = map.get(dep - 1);
						if (parentItem != null) {
							parentItem.addChild(curItem);
							map.put(dep, curItem);
						}
					}
				}
			} else if (eventType == XmlPullParser.TEXT) {
				String text = xpp.getText();
				// Text whose enclosing element is a packet becomes that packet's value, and text
				// directly inside the root is dropped.
				if (dep == depRoot + 1) {
					curPAPacket.setValue(text);
				} else if (depRoot != dep) {
					// Text below packet level goes to the innermost open item.
					if (curItem != null && text != null) {
						curItem.setValue(new String(text.getBytes(),"utf-8"));
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Closing a direct child of a packet sets curItem to null, as depth depRoot+1 has
				// no map entry.
				if (dep > depRoot + 1) { curItem = map.get(dep - 1); }
			}
			eventType = xpp.next();
		}
		if (retList != null) {
			for (PAPacket t : retList) {
				if (t != null) {
					t.cleanNamespace();
				}
			}
		}
		return retObj;
	}

	/**
	 * Builds a chat message to the configured user's bare friend JID, sent from the connection's
	 * service name. Its body in namespace paic:msg:state holds state "0" plus touser and msgID
	 * from json, and missing keys become "" through optString. Any exception is printed and
	 * whatever was built so far is returned, which is null if json cannot be parsed.
	 */
	public static PAPacket parseMessageRecipt(String json) {
		JSONObject jsonObj = null;
		PAPacket response = null;
		try {
			jsonObj = new JSONObject(json);
			String id = jsonObj.optString("msgID");
			String touser = jsonObj.optString("touser");
			response = new PAPacket("message");
			response.setPacketID(id);
			response.addAttribute("type", "chat");
			response.addAttribute("to", JidManipulator.Factory.create().splitJointJid(IMClientConfig.getInstance().getUsername(),
					JidManipulator.UserType.Friend));
			response.addAttribute("from", IMClientConfig.getInstance().getConnectionConfig().getServiceName());

			XmlItem body = new XmlItem("body");
			body.setNamespace("paic:msg:state");
			body.addChild(new XmlItem("state", "0"));
			body.addChild(new XmlItem("touser", touser));
			body.addChild(new XmlItem("msgID", id));
			response.addChild(body);
			response.setProperty("createCST",
					System.currentTimeMillis() + "");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
}
