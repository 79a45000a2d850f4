/*
 * Turns an XML message response into a MessageReult in a single XmlPullParser pass. An
 * onlinemessage or offlinemessage element contributes only its isend and offmsgrandom attributes.
 * A msglist, userlist, publist or grplist element sets the category for the elements directly
 * inside it. Each such top-level element becomes a PAPacket filed in the matching list, and
 * everything nested below it becomes an XmlItem tree hung off that packet. A stack of open nodes
 * tracks the nesting, while a separate current-list name tracks which category is open.
 */
package com.pingan.paimkit.plugins.syncdata.message;

import android.annotation.SuppressLint;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.plugins.syncdata.message.MessageReult.MessageType;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParserXmlToMessage {
	private final static String TAG = ParserXmlToMessage.class.getSimpleName();
    
    private static final String P_ID = "id";	
	
	private static final String ONLINE_MESSAGE = "onlinemessage";
	private static final String OFFINE_MESSAGE = "offlinemessage";
	
	private static final String MSGLIST = "msglist";
	private static final String USERLIST = "userlist";
	private static final String PUBLIST = "publist";
	private static final String GROUPLIST = "grplist";
	
	private static final String MSG_RECEIPT_RANDOM = "offmsgrandom";
	private static final String IS_END = "isend";
	
	private static final String MSG_DEFAULT = "Default"; 
	
	public ParserXmlToMessage() {
		
	}
	
	/**
	 * The stack mixes PAPacket and XmlItem nodes, so attaching a child needs a cast per type; any
	 * other object is only logged.
	 */
	private void addChild(Object data, XmlItem child) {
		if(data instanceof XmlItem) {
			XmlItem parent = (XmlItem) data;
			parent.addChild(child);
		} else if(data instanceof PAPacket) {
			PAPacket parent = (PAPacket) data;
			parent.addChild(child);
		}else{
			PALog.e(TAG, "error objct" + data);
		}
	}
	
	@SuppressLint("NewApi")
	public MessageReult parserXmlToMessagePacket(String xml) {
		PALog.d(TAG, "data = " + xml);
		
		MessageReult message = null;
		MessageType currentType = MessageType.NONE_TYPE;
		
		// Open nodes, innermost on top; list and wrapper elements are never pushed, so an empty
		// stack means the next start tag is a top-level element.
		LinkedList<Object> stackList = new LinkedList<Object>();

		// Name of the list element currently open, or Default after a bare top-level packet; null
		// means no category has been chosen yet.
		String curentNodeName = null;
		
		try {
	        XmlPullParserFactory factory = XmlPullParserFactory
	                .newInstance();
	        XmlPullParser parser = factory.newPullParser();
	        parser.setInput(new StringReader(xml));
	        
	        int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				PALog.v(TAG, "name = " + name);
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT: 
					PALog.d(TAG, "start document");
					message = new MessageReult();
					break;
					
				case XmlPullParser.START_TAG:
				{
					PALog.d(TAG, "start tag");
					
					// Wrapper names are checked before the stack, so an element with one of these
					// names is never stored as a packet or item at any depth.
					if(OFFINE_MESSAGE.equalsIgnoreCase(name) || ONLINE_MESSAGE.equalsIgnoreCase(name)) {
						int count = parser.getAttributeCount();
						for(int i = 0; i < count; ++i) {
							String key = parser.getAttributeName(i);
							String val = parser.getAttributeValue(i);
							if(IS_END.equalsIgnoreCase(key)) {
								message.setISEnd(val);
							} else if(MSG_RECEIPT_RANDOM.equalsIgnoreCase(key)) {
								message.setReceiptMsgRandom(val);
							}
						}
						break;
					} else if(stackList.isEmpty()) {
						// When a list is already open, its category is reused and this block is
						// skipped.
						if(curentNodeName == null) {
							currentType = nodeToMessageType(name);
							if(currentType == MessageType.NONE_TYPE) {
								// packet outside any list element is treated as a plain message
								currentType = MessageType.MSG_TYPE;
								// Once this is Default, it clears only on an end tag spelled
								// exactly Default, so the following top-level elements also land
								// in messageItemList.
								curentNodeName = MSG_DEFAULT;
								
							} else {
								// A list element only sets the category; it is neither pushed nor
								// stored.
								stackList.clear();
								curentNodeName = name;
								break;
							}
						}
						
						PAPacket child = new PAPacket(name);
						
						String namespace = parser.getNamespace();
						if(namespace != null && !"".equals(namespace.trim())) {
							child.setNamespace(namespace);
						}
						
						int count = parser.getAttributeCount();
						for(int i = 0; i < count; ++i) {
							String key = parser.getAttributeName(i);
							String val = parser.getAttributeValue(i);
							
							// The id attribute sets the packet ID and is also kept among the
							// attributes.
							if(P_ID.equalsIgnoreCase(key)) {
								child.setPacketID(val);
							}
							child.addAttribute(key, val);
						}
						
						// The packet is filed before its children are parsed; later XmlItems reach
						// this same object through the stack.
						message.addPaPacket(currentType, child);
						stackList.push(child);
						
						break;
					}
					
					XmlItem child = new XmlItem(name);

					String namespace = parser.getNamespace();
					if(namespace != null && !"".equals(namespace.trim())) {
						child.setNamespace(namespace);
					}

					int count = parser.getAttributeCount();
					for(int i = 0; i < count; ++i) {
						String key = parser.getAttributeName(i);
						String val = parser.getAttributeValue(i);
						child.addAttribute(key, val);
					}
					
					// The stack is non-empty on this path, so peek returns the innermost open
					// node, which becomes the parent.
					Object data = stackList.peek();
					addChild(data, child);
					
					stackList.push(child);

					break;
				}
				
				case XmlPullParser.TEXT: 
				{
					PALog.d(TAG, "text");
					String text = parser.getText();
					// Text outside any packet, such as whitespace between list elements, is
					// ignored.
					if(!stackList.isEmpty()) {
						addXmlItemText(text, stackList.peek());
					}
					break;
				}
				
				case XmlPullParser.END_TAG: {
					PALog.d(TAG, "end tag");
					if(!stackList.isEmpty()) {
						Object data = stackList.peek();
						// Pops only when the end tag matches the top node's name, ignoring case;
						// otherwise the stack is left as it is.
						if(compareElementName(name, data)) {
							stackList.pop();
						}
						break;
					}
					// With no open node, a matching end tag closes the current list, so the next
					// top-level start tag picks its category afresh.
					if(curentNodeName != null && curentNodeName.equals(name)) {
						curentNodeName = null;
						PALog.d(TAG, "end ----- " + curentNodeName);
					}
					break;
				}
	
				default:
					PALog.d(TAG, "defaulte");
					break;
				}
				
				// next() reports only document, tag and text events, so comments and processing
				// instructions never reach the switch.
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = null;
		}
		
		printMessageReult(message);
		
		return message;
	}
	
	/**
	 * Case-insensitive map from list element name to category; any other name gives NONE_TYPE.
	 */
	private MessageType nodeToMessageType(String nodelName) {
		MessageType type = MessageType.NONE_TYPE; 
		if(MSGLIST.equalsIgnoreCase(nodelName)) {
			type = MessageType.MSG_TYPE;
		} else if(USERLIST.equalsIgnoreCase(nodelName)) {
			type = MessageType.USER_TYPE;
		} else if(PUBLIST.equalsIgnoreCase(nodelName)) {
			type = MessageType.PUB_TYPE;
		} else if(GROUPLIST.equalsIgnoreCase(nodelName)) {
			type = MessageType.GOUP_TYPE;
		}
		
		return type;
	}
	
	/**
	 * Compares element names ignoring case; a node of neither type never matches and so is never
	 * popped.
	 */
	private boolean compareElementName(String name, Object data) {
		boolean ok = false;
		if(data instanceof XmlItem) {
			XmlItem temp = (XmlItem) data;
			if(temp.getElementName().equalsIgnoreCase(name)) {
				ok = true;
			}
		} else if(data instanceof PAPacket) {
			PAPacket temp = (PAPacket) data;
			if(temp.getElementName().equalsIgnoreCase(name)) {
				ok = true;
			}
		}else{
			PALog.e(TAG, "error objct" + data);
		}
		
		return ok;
	}
	
	/**
	 * Logs the summary and each non-null list; after a failed parse the result is null and nothing
	 * is logged.
	 */
	private void printMessageReult(MessageReult message) {
		if(message != null) {
			PALog.v(TAG, message.toString());
			
			ArrayList<PAPacket> msgList = message.messageItemList;
			if(msgList != null) {
				String msg = msgList.toString();
				PALog.i(TAG, msg);
			}
			
			ArrayList<PAPacket> pubList = message.publidItemList;
			if(pubList != null) {
				String pub = pubList.toString();
				PALog.i(TAG, pub);
			}
			
			ArrayList<PAPacket> userList = message.userItemList;
			if(userList != null) {
				String user = userList.toString();
				PALog.i(TAG, user);
			}
			
			ArrayList<PAPacket> groupList = message.groupItemList;
			if(groupList != null) {
				String grp = groupList.toString();
				PALog.i(TAG, grp);
			}
		}
	}
	
	/**
	 * An encoding exception propagates to the parse loop's catch, which makes the whole result
	 * null; null text leaves the node untouched.
	 */
	private void addXmlItemText(String text, Object data) throws UnsupportedEncodingException {
		if(data instanceof XmlItem) {
			XmlItem temp = (XmlItem)data;
			if (text != null) {
				String str = new String(text.getBytes(), "utf-8");
				temp.setValue(str);
			}
		} else if(data instanceof PAPacket) {
			PAPacket temp = (PAPacket) data;
			if (text != null) {
				String str = new String(text.getBytes(), "utf-8");
				temp.setValue(str);
			}
		}else{
			PALog.e(TAG, "error objct" + data);
		}
	}
}
