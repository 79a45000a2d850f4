/*
 * Turns an XML string into a MessageReult by streaming it through an XmlPullParser and rebuilding
 * each record as a PAPacket with nested XmlItem children. parserXmlToMessagePacket drives the walk
 * with a LinkedList used as a stack: a PAPacket sits at the bottom and the XmlItem children opened
 * below it sit above. addChild, addXmlItemText and compareElementName act on the stack top, which
 * may be either type. nodeToMessageType picks the category each packet is filed under, and
 * printMessageReult logs the result. xmlTest and xmlTest2 build sample trees with XmlItem,
 * serialise them and feed the text back into the parser.
 */
package com.pingan.core.im.syncdata.message;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.syncdata.message.MessageReult.MessageType;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 用于解析用戶，群，消息数据
 */
public class ParserXmlToMessage {
	private static final String TAG = ParserXmlToMessage.class.getSimpleName();
	private static final String OFFINE_MESSAGE = "offlinemessage";
	private static final String ONLINE_MESSAGE = "onlinemessage";
	private static final String MSGLIST = "msglist";
	private static final String USERLIST = "userlist";
	private static final String PUBLIST = "publist";
	private static final String GROUPLIST = "grplist";
	/**
	 * Stored in typeTagName when a record arrives with no list wrapper. The category then stays
	 * MSG_TYPE until an end tag named exactly this string resets it.
	 */
	private static final String MSG_DEFAULT = "Default";
	private static final String MSG_RECEIPT_RANDOM = "offmsgrandom";
	private static final String IS_END = "isend";// 收到的列表最后一个包标志
	private static final String P_ID = "id";

	/**
	 * Builds an offlinemessage sample and parses it. The parse files one "message" packet and one
	 * inner "msglist" packet under MSG_TYPE, because that nested msglist opens while typeTagName
	 * is already set. It also files one "userinfo" packet under USER_TYPE and two "publicinfo"
	 * packets under PUB_TYPE. The attribute "isEnd" still reaches setISEnd because attribute names
	 * are matched case-insensitively.
	 */
	public void xmlTest() {
		XmlItem item = new XmlItem(OFFINE_MESSAGE);
		item.addAttribute(MSG_RECEIPT_RANDOM, "14042045899");
		item.addAttribute("isEnd", "false");

		XmlItem msgSet = new XmlItem(MSGLIST);

		XmlItem msg1 = new XmlItem("message");
		msg1.addAttribute(P_ID, "999238");
		msg1.addAttribute("to", "12334@corp.example");
		msg1.addAttribute("from", "2324@corp.example");

		XmlItem itemMsg = new XmlItem("body");

		itemMsg.setValue("<![CDATA[哈哈大笑<U+E108> &#0;]]>");
		msg1.addChild(itemMsg);

		msgSet.addChild(msg1);

		XmlItem msg2 = new XmlItem(MSGLIST);
		msg2.addAttribute(P_ID, "999238");
		msg2.addAttribute("to", "12334@corp.example");
		msg2.addAttribute("from", "2324@corp.example");

		msgSet.addChild(msg2);

		item.addChild(msgSet);

		XmlItem userlist = new XmlItem(USERLIST);

		XmlItem userinfo = new XmlItem("userinfo");
		userinfo.addAttribute("name", "小羊");
		userlist.addChild(userinfo);

		item.addChild(userlist);

		XmlItem publist = new XmlItem(PUBLIST);

		XmlItem publicinfo1 = new XmlItem("publicinfo");
		publicinfo1.addAttribute("id", "100@public.corp.example");
		XmlItem name = new XmlItem("name");
		name.setValue("平安天下通");
		publicinfo1.addChild(name);

		publist.addChild(publicinfo1);

		XmlItem publicinfo2 = new XmlItem("publicinfo");
		publicinfo2.addAttribute("id", "100@public.corp.example");
		XmlItem nam2 = new XmlItem("name");
		nam2.setValue("平安天下通1");
		publicinfo2.addChild(nam2);

		publist.addChild(publicinfo2);

		item.addChild(publist);

		String xmlStr = item.toString();
		PALog.e("test", xmlStr);

		parserXmlToMessagePacket(xmlStr);
	}

	/**
	 * Builds an onlinemessage sample with no list wrapper. The first "message" falls back to the
	 * default MSG_TYPE, and "messge" then lands in the same category because typeTagName is
	 * already "Default".
	 */
	public void xmlTest2() {
		XmlItem item = new XmlItem(ONLINE_MESSAGE);
		item.addAttribute(MSG_RECEIPT_RANDOM, "14042045899");
		item.addAttribute("isEnd", "false");

		XmlItem msg1 = new XmlItem("message");
		msg1.addAttribute(P_ID, "999238");
		msg1.addAttribute("to", "12334@corp.example");
		msg1.addAttribute("from", "2324@corp.example");

		XmlItem itemMsg = new XmlItem("name");

		itemMsg.setValue("天下通");
		msg1.addChild(itemMsg);

		XmlItem itemMsg1 = new XmlItem("name");

		itemMsg1.setValue("天下通1");
		msg1.addChild(itemMsg1);

		XmlItem userinfo = new XmlItem("userinfo");
		userinfo.addAttribute("name", "小羊");
		msg1.addChild(userinfo);

		item.addChild(msg1);

		XmlItem msg2 = new XmlItem("messge");
		msg2.addAttribute(P_ID, "999238");
		msg2.addAttribute("to", "12334@corp.example");
		msg2.addAttribute("from", "2324@corp.example");

		XmlItem itemMsg21 = new XmlItem("name");

		itemMsg21.setValue("平安天下通");
		msg2.addChild(itemMsg21);

		XmlItem itemMsg212 = new XmlItem("name");

		itemMsg212.setValue("平安天下通1");
		msg2.addChild(itemMsg212);

		XmlItem userinfo2 = new XmlItem("userinfo");
		userinfo2.addAttribute("name", "小羊");
		userinfo2.setValue("平安天下通1");
		msg2.addChild(userinfo2);

		item.addChild(msg2);

		String xmlStr = item.toString();

		parserXmlToMessagePacket(xmlStr);
	}

	/**
	 * Needed because the stack top can be either a PAPacket or an XmlItem, and both expose their
	 * own addChild. Any other object is only logged and the child is dropped.
	 */
	private void addChild(Object parent, XmlItem Item) {
		if (parent instanceof XmlItem) {
			XmlItem xml = (XmlItem) parent;
			xml.addChild(Item);
		} else if (parent instanceof PAPacket) {
			PAPacket xml = (PAPacket) parent;
			xml.addChild(Item);
		} else {
			PALog.e(TAG, "error objct" + parent);
		}
	}

	/**
	 * 解析XML
	 * 
	 * @param xml
	 * @return 解析结果，出错时为 null
	 */
	public MessageReult parserXmlToMessagePacket(String xml) {
		// Stays null unless the parser reports START_DOCUMENT. The attribute handling and
		// addPaPacket below rely on it being set.
		MessageReult messageOutDatas = null;
		MessageType type = MessageType.NONE_TYPE;
		// The bottom entry is always the PAPacket of the current record. Each open child tag
		// pushes an XmlItem on top, so peek() gives the parent for new children and text.
		LinkedList<Object> stack = new LinkedList<Object>();
		// Name of the list wrapper currently open, such as "msglist", or "Default". A null value
		// means the next top-level tag decides the category.
		String typeTagName = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(new StringReader(xml));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					messageOutDatas = new MessageReult();
					break;
				case XmlPullParser.START_TAG:
					// The root tag only feeds the result's isend and offmsgrandom attributes and
					// is never pushed. Its children therefore meet an empty stack and are treated
					// as list wrappers or records.
					if (OFFINE_MESSAGE.equalsIgnoreCase(nodeName)
							|| ONLINE_MESSAGE.equalsIgnoreCase(nodeName)) {
						int count = xmlPullParser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String name = xmlPullParser.getAttributeName(i);
							String vName = xmlPullParser.getAttributeValue(i);
							if (IS_END.equalsIgnoreCase(name)) {
								messageOutDatas.setISEnd(vName);
							} else if (MSG_RECEIPT_RANDOM
									.equalsIgnoreCase(name)) {
								messageOutDatas.setReceiptMsgRandom(vName);
							}
						}
					} else if (stack.isEmpty()) {
						// Example: for "userlist" the type becomes USER_TYPE and the break skips
						// packet creation, so the wrapper itself is never stored. For an unknown
						// tag such as "message" the type becomes MSG_TYPE and the tag itself
						// becomes a packet.
						if (typeTagName == null) {
							type = nodeToMessageType(nodeName);
							if (type == MessageType.NONE_TYPE) {
								// 没这种节点，按默认的消息类型处理
								type = MessageType.MSG_TYPE;
								typeTagName = MSG_DEFAULT;// 设置默认的类型啊
							} else {
								// 有这种节点类型，清空stack
								stack.clear();
								typeTagName = nodeName;
								break;
							}
						}
						// 生成准备入队列的消息包装类
						PAPacket packet = new PAPacket(nodeName);
						String namespace = xmlPullParser.getNamespace();
						if (namespace != null
								&& !"".equals(namespace.trim())) {
							packet.setNamespace(namespace);
						}

						int count = xmlPullParser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String name = xmlPullParser.getAttributeName(i);
							String vName = xmlPullParser.getAttributeValue(i);
							// An id attribute sets the packet ID and is still copied as an
							// ordinary attribute.
							if (P_ID.equalsIgnoreCase(name)) {
								packet.setPacketID(vName);
							}
							packet.addAttribute(name, vName);
						}
						// Filed under whatever type was chosen when the enclosing wrapper opened,
						// so every record inside one wrapper shares that category.
						messageOutDatas.addPaPacket(type, packet);
						stack.push(packet);
					} else {
						// 栈不为空，作为栈顶元素的子标签添加
						XmlItem item = new XmlItem(nodeName);
						String namespace = xmlPullParser.getNamespace();
						if (namespace != null
								&& !"".equals(namespace.trim())) {
							item.setNamespace(namespace);
						}
						int count = xmlPullParser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String name = xmlPullParser.getAttributeName(i);
							String vName = xmlPullParser.getAttributeValue(i);
							item.addAttribute(name, vName);
						}
						Object parent = stack.peek();
						addChild(parent, item);
						stack.push(item);

					}

					break;
				case XmlPullParser.TEXT:
					String text = xmlPullParser.getText();
					// Text seen with an empty stack, such as whitespace between records, is
					// discarded.
					if (!stack.isEmpty()) {
						Object parent = stack.peek();
						addXmlItemText(text, parent);
					}
					break;
				case XmlPullParser.END_TAG:
					if (!stack.isEmpty()) {
						Object tail = stack.peek();
						// The top is popped only when the end tag matches its name, compared
						// case-insensitively.
						if (compareElementName(nodeName, tail)) {
							stack.pop();
						}
					} else if (typeTagName != null
							&& typeTagName.equals(nodeName)) {
						typeTagName = null;
						PALog.d(TAG, "end ----- " + typeTagName);
					}
					break;
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			messageOutDatas = null;
		}
		printMessageReult(messageOutDatas);
		return messageOutDatas;
	}

	private MessageType nodeToMessageType(String nodeName) {
		MessageType type = MessageType.NONE_TYPE;
		if (MSGLIST.equalsIgnoreCase(nodeName)) {
			type = MessageType.MSG_TYPE;
		} else if (USERLIST.equalsIgnoreCase(nodeName)) {
			type = MessageType.USER_TYPE;
		} else if (PUBLIST.equalsIgnoreCase(nodeName)) {
			type = MessageType.PUB_TYPE;
		} else if (GROUPLIST.equalsIgnoreCase(nodeName)) {
			type = MessageType.GOUP_TYPE;
		}
		return type;
	}

	/**
	 * Returns false when the top is neither an XmlItem nor a PAPacket, so nothing is popped.
	 */
	private boolean compareElementName(String name, Object tail) {
		boolean result = false;
		if (tail instanceof XmlItem) {
			XmlItem xml = (XmlItem) tail;
			if (xml.getElementName().equalsIgnoreCase(name)) {
				result = true;
			}
		} else if (tail instanceof PAPacket) {
			PAPacket xml = (PAPacket) tail;
			if (xml.getElementName().equalsIgnoreCase(name)) {
				result = true;
			}
		} else {
			PALog.e(TAG, "error objct" + tail);
		}

		return result;
	}

	/**
	 * Encodes the text in the platform default charset and decodes those bytes as UTF-8, so the
	 * text is unchanged when the default is UTF-8. Null text leaves the value untouched.
	 */
	private void addXmlItemText(String text, Object parent)
			throws UnsupportedEncodingException {
		if (parent instanceof XmlItem) {
			XmlItem xml = (XmlItem) parent;
			if (text != null) {
				xml.setValue(new String(text.getBytes(), "utf-8"));
			}

		} else if (parent instanceof PAPacket) {
			PAPacket xml = (PAPacket) parent;
			if (text != null) {
				xml.setValue(new String(text.getBytes(), "utf-8"));
			}
		} else {
			PALog.e(TAG, "error objct" + parent);
		}
	}

	private void printMessageReult(MessageReult messageReult) {
		if (messageReult != null) {
			PALog.v(TAG, messageReult.toString());

			// Reads the four list fields of MessageReult directly and logs only those that are
			// non-null.
			ArrayList<PAPacket> msgList = messageReult.messageItemList;
			if (msgList != null) {
				PALog.i(TAG, msgList.toString());
			}
			ArrayList<PAPacket> pubList = messageReult.publidItemList;
			if (pubList != null) {
				PALog.i(TAG, pubList.toString());
			}
			ArrayList<PAPacket> userList = messageReult.userItemList;
			if (userList != null) {
				PALog.i(TAG, userList.toString());
			}
			ArrayList<PAPacket> groupList = messageReult.groupItemList;
			if (groupList != null) {
				PALog.i(TAG, groupList.toString());
			}

		}

	}

}
