/*
 * Wraps one XML element tree, the root XmlItem, as a packet that can cross processes as a
 * Parcelable or be Java-serialized. Most accessors delegate straight to that root. PAPacket adds
 * two things: ids built from a per-process random prefix plus a counter shared by all packets
 * under a class lock, and name/value properties stored as property children under a properties
 * child. A nested class turns numeric error codes into error XmlItems that carry code and type
 * attributes.
 */
package com.pingan.core.im.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.pingan.core.im.utils.StringUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * The PAPacket wrapper data packets.
 */
public class PAPacket implements Parcelable,Serializable {

	private static final long serialVersionUID = 8641033623588468116L;
	
	/**
	 * Formats with millisecond precision and a literal Z suffix; the static block below pins it to
	 * UTC so output does not follow the device time zone.
	 */
	public static final DateFormat XEP_0082_UTC_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	static {
		XEP_0082_UTC_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Sentinel value: a packet whose id is set to this reports no id, and getPacketID returns null
	 * instead of generating one.
	 */
	public static final String ID_NOT_AVAILABLE = "ID_NOT_AVAILABLE";

	/**
	 * Chosen once when the class loads, so all ids from one process share this prefix.
	 */
	private static String prefix = StringUtils.randomString(8) + "-";

	/**
	 * Only changed inside the synchronized nextID.
	 */
	private static long id = 0;

	private String packetID = null;

	private XmlItem mContentXmlItem = null;

	/**
	 * Returns the next unique id. Each id made up of a short random
	 * prefix along with a unique numeric value.
	 * 
	 * @return the next id.
	 */
	public static synchronized String nextID() {
		// id++ yields the old value, so the first call returns prefix plus "0" and the next
		// returns prefix plus "1". The lock keeps two threads from getting the same number.
		return (prefix + Long.toString(id++));
	}

	public static final Parcelable.Creator<PAPacket> CREATOR = new Parcelable.Creator<PAPacket>() {
		public PAPacket createFromParcel(Parcel p) {
			return new PAPacket(p);
		}

		public PAPacket[] newArray(int size) {
			return new PAPacket[size];
		}
	};

	/**
	 * Restores packetID and the root element in the order writeToParcel wrote them.
	 */
	public PAPacket(Parcel parcel) {
		readFromParcel(parcel);
	}

	/**
	 * 创建以 elementName 为根节点的报文
	 * 
	 * @param elementName
	 */
	public PAPacket(String elementName) {
		// The new root has no id yet; one is assigned lazily on the first getPacketID.
		mContentXmlItem = new XmlItem(elementName);
	}

	/**
	 * There are three cases. The sentinel returns null without touching the XML. A null id is
	 * generated once through nextID and then kept. Otherwise the stored id is reused. In the last
	 * two cases the id is also written into the root's id attribute, so the XML carries it.
	 */
	public String getPacketID() {
		if (ID_NOT_AVAILABLE.equals(packetID)) {
			return null;
		}
		else if (packetID == null) {
			packetID = nextID();
		}
		mContentXmlItem.addAttribute("id", packetID);
		return packetID;
	}

	/**
	 * Passing ID_NOT_AVAILABLE stores the sentinel, so later getPacketID calls return null.
	 */
	public void setPacketID(String packetID) {
		this.packetID = packetID;
		mContentXmlItem.addAttribute("id", packetID);
	}

	public void addAttribute(String key, String value) {
		mContentXmlItem.addAttribute(key, value);
	}

	public String getAttribute(String... key) {
		return mContentXmlItem.getAttribute(key);
	}

	public void addChild(XmlItem xmlPacket) {
		mContentXmlItem.addChild(xmlPacket);
	}

	public ArrayList<XmlItem> getChildList(String... elementName) {
		return mContentXmlItem.getChildList(elementName);
	}

	public XmlItem getChild(String... elementName) {
		return mContentXmlItem.getChild(elementName);
	}

	public String getValue(String... elementName) {
		return mContentXmlItem.getValue(elementName);
	}

	public String getChild() {
		return mContentXmlItem.getChild();
	}

	/**
	 * 判断节点下是否有子节点
	 * 
	 * @return
	 */
	public boolean hasChild() {
		return mContentXmlItem.hasChild();
	}

	public ArrayList<XmlItem> getChilds() {
		return mContentXmlItem.getChilds();
	}

	public String getValue() {
		return mContentXmlItem.getValue();
	}

	public void setValue(String... value) {
		mContentXmlItem.setValue(value);
	}

	public String getElementName() {
		return mContentXmlItem.getElementName();
	}

	public void setElementName(String elementName) {
		mContentXmlItem.setElementName(elementName);
	}

	@Override
	public String toString() {
		return mContentXmlItem.toString();
	}

	public String getNamespace() {
		return mContentXmlItem.getNamespace();
	}

	public void setNamespace(String nameSpace) {
		mContentXmlItem.setNamespace(nameSpace);
	}

	/**
	 * Scans every property under properties, and the last one whose name matches wins: two
	 * properties named "a" with values "1" and "2" give "2". A null name, no list or no match
	 * gives null.
	 */
	public String getProperty(String name) {
		if (name == null) {
			return null;
		}
		else {
			ArrayList<com.pingan.core.im.aidl.XmlItem> properties = mContentXmlItem.getChildList("properties","property");
			if(properties != null) {
				String property = null;
				String propertyName;
				String propertyValue;
				for (com.pingan.core.im.aidl.XmlItem xmlItem : properties) {
					propertyName = xmlItem.getValue("name");
					propertyValue = xmlItem.getValue("value");
					if (name.equals(propertyName)) {
						property = propertyValue;
					}
				}
				return property;
			} else {
				return null;
			}
		}
	}
	
	public void setProperty(String name, String value) {
		setProperty(name, value, null);
	}

	/**
	 * On first use this creates the properties child with its namespace. It then sets the value of
	 * every property whose name child equals name, adding a value child where one is missing. Only
	 * if none matched does it append a new property with name and value children. A null name does
	 * nothing.
	 */
	public void setProperty(String name, String value, String type) {
		if(name != null){
			boolean isExist = false;
			com.pingan.core.im.aidl.XmlItem properties = mContentXmlItem.getChild("properties");
			if(properties == null) {
				properties = new com.pingan.core.im.aidl.XmlItem("properties");
				// Receivers identify the container as the XMPP packet-properties extension by this
				// namespace.
				properties.setNamespace("http://www.jivesoftware.com/xmlns/xmpp/properties");
				mContentXmlItem.addChild(properties);
			}
			ArrayList<com.pingan.core.im.aidl.XmlItem> propertyList = properties.getChildList("property");
			if(propertyList != null){
				for(com.pingan.core.im.aidl.XmlItem propertyXml : propertyList){
					com.pingan.core.im.aidl.XmlItem nameXml = propertyXml.getChild("name");
					com.pingan.core.im.aidl.XmlItem valueXml = propertyXml.getChild("value");
					if(name.equals(nameXml.getValue())){
						isExist = true;
						if(valueXml == null){
							valueXml = new com.pingan.core.im.aidl.XmlItem("value", value);
							propertyXml.addChild(valueXml);
						} else {
							valueXml.setValue(value);
						}
					}
				}
			}
			// Appending only when no match was found keeps a single entry per name.
			if(!isExist) {
				com.pingan.core.im.aidl.XmlItem pro = new com.pingan.core.im.aidl.XmlItem("property");
				properties.addChild(pro);
				pro.addChild(new com.pingan.core.im.aidl.XmlItem("name", name));
				pro.addChild(new com.pingan.core.im.aidl.XmlItem("value", value));
			}
		}
	}
	
	/**
	 * Produces the same text as toString.
	 */
	public String toXML() {
		return mContentXmlItem.toString();
	}

	/**
	 * The order must match writeToParcel: the id string first, then the root XmlItem. XmlItem's
	 * class loader lets the root be instantiated in the receiving process.
	 */
	public void readFromParcel(Parcel p) {
		packetID = p.readString();
		mContentXmlItem = p.readParcelable(XmlItem.class.getClassLoader());
	}

	public void writeToParcel(Parcel p, int flags) {
		p.writeString(packetID);
		p.writeParcelable(mContentXmlItem, 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 删除节点的重复命名空间
	 */
	public void cleanNamespace() {
		// The guard covers a root that came back null from readParcelable.
		if (mContentXmlItem != null) {
			mContentXmlItem.cleanNamespace();
		}
	}

	/******************************************** 发送相关异常 ***************************************************/

	/**
	 * 发送相关异常类
	 * 
	 */
	public static class PAPacketError {

		/**
		 * Error codes 1001 to 1010, turned into error elements by genErrorXmlItem.
		 */
		public static final int PAERROR_PAPACKET_ISNULL = 1001;
		public static final int PAERROR_NATIVE_SERVICE_NOTCONNECT = 1002;
		public static final int PAERROR_NATIVE_SERVICE_REMOTEEXCEPTION = 1003;
		public static final int PAERROR_REMOTE_SERVICE_NOTCONNECT = 1004;
		public static final int PAERROR_XML_PARSER = 1005;
		public static final int PAERROR_REPEAT_LOGIN = 1006; // 已经登陆，不需要重新登陆
		public static final int PAERROR_SEND_TIMEOUT = 1007;
		public static final int PAERROR_SEND_PACKET_QUEUE_FALSE = 1008;
		public static final int PAERROR_SEND_NETWORK_UNAVAILABLE = 1009;
		public static final int PAERROR_SEND_HTTP_PACKET = 1010;
		
		/**
		 * Builds an error element with a code attribute and type "PAERROR". Text is set only for
		 * codes that have a case, so codes without one, such as 1008, 1009 or unknown values, get
		 * attributes but no text.
		 */
		public static XmlItem genErrorXmlItem(int errorCode) {
			XmlItem errorXmlItem  = new XmlItem("error");
			switch (errorCode) {
				case PAERROR_PAPACKET_ISNULL:
					errorXmlItem.setValue("发送的 PAPacket==null");
					break;
				case PAERROR_NATIVE_SERVICE_NOTCONNECT:
					errorXmlItem.setValue("本地service未起用，需要稍后再试试，或重新启应用。");
					break;
				case PAERROR_NATIVE_SERVICE_REMOTEEXCEPTION:
					errorXmlItem.setValue("service调用异常，请稍后再试");
					break;
				case PAERROR_REMOTE_SERVICE_NOTCONNECT:
					errorXmlItem.setValue("远程服务器service未连接，请稍后再试。");
					break;
				case PAERROR_XML_PARSER:
					errorXmlItem.setValue("报文解析错误，请检查你的报文格式是否合法。");
					break;
				case PAERROR_REPEAT_LOGIN:
					errorXmlItem.setValue("已经登陆，不需要重新登陆。");
					break;
				case PAERROR_SEND_TIMEOUT:
					errorXmlItem.setValue("发送报文超时，返回null");
					break;
				case PAERROR_SEND_HTTP_PACKET:
					errorXmlItem.setValue("HTTP 发送聊天消息失败");
					break;
				default:
					break;
			}
			// Appending "" turns the int into its decimal string, so 1007 becomes "1007".
			errorXmlItem.addAttribute("code", errorCode + "");
			errorXmlItem.addAttribute("type", "PAERROR");
			return errorXmlItem;
		}
	}
}
