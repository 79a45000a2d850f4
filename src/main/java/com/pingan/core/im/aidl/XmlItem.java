/*
 * Holds an XML element as a mutable tree of name, optional namespace, attribute map, text value,
 * CDATA flag and ordered children. The tree can be built by hand, parsed from a string, queried by
 * element-name paths, written back to XML text and passed between processes as a Parcelable.
 * Varargs lookups walk a path one name per level, and each intermediate level takes the first
 * child whose name matches. toString renders the element recursively through getAttr and getChild.
 * parseXmlItem builds trees with a pull parser under a wrapper element and returns that wrapper's
 * children, which are the document's top-level elements.
 */
package com.pingan.core.im.aidl;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pingan.core.im.utils.StringUtils;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlItem implements Parcelable,Serializable {
	
	/**
	 * Name of the wrapper element that parse builds; the wrapper itself is never in the list parse
	 * returns.
	 */
	public static final String DEF_ELEMENT_NAME = "defElement";
	private static final long serialVersionUID = 6277565524054954499L;
	private String elementName;
	private ArrayList<XmlItem> child = new ArrayList<XmlItem>();
	private String value = null;
	private HashMap<String, String> attr = new HashMap<String, String>();
	private boolean isCDATAFormat = false;
	private String namespace;
	/**
	 * Parcel uses this to rebuild items, and readParcelableArray in readFromParcel relies on it to
	 * restore each child recursively.
	 */
	public static final Parcelable.Creator<XmlItem> CREATOR = new Creator<XmlItem>() {

		@Override
		public XmlItem createFromParcel(Parcel source) {
			return new XmlItem(source);
		}

		@Override
		public XmlItem[] newArray(int size) {
			return new XmlItem[size];
		}
	};

	/**
	 * Field initializers run before readFromParcel, so attr and child are already empty containers
	 * for it to fill.
	 */
	public XmlItem(Parcel in) {
		readFromParcel(in);
	}

	public XmlItem(String elementName) {
		this.elementName = elementName;
	}

	public XmlItem(String elementName, String value) {
		this.elementName = elementName;
		this.value = value;
	}

	public void addAttribute(String key, String value) {
		if (attr == null) {
			attr = new HashMap<String, String>();
		}
		attr.put(key, value);
	}

	/**
	 * With one key, returns that attribute of this element. With more keys, the leading keys name
	 * a child path and the last key names the attribute, e.g. getAttribute("a","b","id") reads id
	 * on the first b under the first a. Returns null when any step of the path is missing; keys
	 * must hold at least one entry.
	 */
	public String getAttribute(String... keys) {
		String s = null;
		if (attr != null && keys != null && !"".equals(keys)) {
			String key = keys[0];
			if (keys.length > 1) {
				String[] tempKeys = new String[keys.length - 1];
				for (int i = 1; i < keys.length; i++) {
					tempKeys[i - 1] = keys[i];
				}
				// Only the first child named key is followed; if none matches, the loop ends and s
				// stays null.
				for (XmlItem item : child) {
					if (item != null && item.elementName != null && item.elementName.equals(key)) {
						return item.getAttribute(tempKeys);
					}
				}
			} else {
				s = attr.get(key);
			}
		}
		return s;
	}

	public void addChild(XmlItem xmlPacket) {
		if (child == null) {
			child = new ArrayList<XmlItem>();
		}
		child.add(xmlPacket);
	}

	public void addChild(List<XmlItem> xmlPacket) {
		if (child == null) {
			child = new ArrayList<XmlItem>();
		}
		child.addAll(xmlPacket);
	}

	/**
	 * With one name, returns every direct child of that name. With a longer path, it follows the
	 * first match for each leading name and returns the matching children under it, e.g. ("a","b")
	 * returns all b children of the first a. No match gives an empty list.
	 */
	public ArrayList<XmlItem> getChildList(String... elementName) {
		if (child != null && elementName != null) {
			ArrayList<XmlItem> list = new ArrayList<XmlItem>();
			String key = elementName[0];
			String[] keys = null;
			if (elementName.length > 1) {
				keys = new String[elementName.length - 1];
				for (int i = 1; i < elementName.length; i++) {
					keys[i - 1] = elementName[i];
				}
			}
			for (XmlItem item : child) {
				if (item != null && item.elementName != null && item.elementName.equals(key)) {
					if (keys == null) {
						list.add(item);
					} else {
						list = item.getChildList(keys);
						break;
					}
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * Follows the path, taking the first matching child at each level, and returns the item at the
	 * end, or null when any step is missing.
	 */
	public XmlItem getChild(String... elementName) {
		if (child != null && elementName != null) {
			XmlItem temp = null;
			String key = elementName[0];
			String[] keys = null;
			if (elementName.length > 1) {
				keys = new String[elementName.length - 1];
				for (int i = 1; i < elementName.length; i++) {
					keys[i - 1] = elementName[i];
				}
			}
			for (XmlItem item : child) {
				if (item != null && item.elementName != null && item.elementName.equals(key)) {
					temp = item;
					break;
				}
			}
			if (keys != null && temp != null) {
				temp = temp.getChild(keys);
			}
			return temp;
		}
		return null;
	}

	/**
	 * Returns the text value of the element at the end of the path; null when a step is missing or
	 * that element has no value.
	 */
	public String getValue(String... elementName) {
		String s = null;
		if (child != null && elementName != null) {
			String key = elementName[0];
			String[] keys = null;
			if (elementName.length > 1) {
				keys = new String[elementName.length - 1];
				for (int i = 1; i < elementName.length; i++) {
					keys[i - 1] = elementName[i];
				}
			}
			for (XmlItem item : child) {
				if (item != null && item.elementName != null && item.elementName.equals(key)) {
					s = (keys == null ? item.getValue() : item.getValue(keys));
					break;
				}
			}
		}
		return s;
	}

	/**
	 * 如果此元素下存在值和子元素，则只会返回子元素，值会丢弃
	 */
	public String getChild() {
		// Concatenates each child's toString in list order; an item with no children gives an
		// empty string, which toString appends unchanged.
		String s = "";
		if (child != null) {
			StringBuffer buf = new StringBuffer();
			for (XmlItem item : child) {
				buf.append(item.toString());
			}
			s = buf.toString();
		}
		return s;
	}

	public boolean hasChild() {
		return (child != null && child.size() > 0);
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it change this item.
	 */
	public ArrayList<XmlItem> getChilds(){
		return child;
	}

	/**
	 * A set namespace is written first as xmlns, so a stored "xmlns" attribute (any case) is
	 * skipped to avoid writing it twice. Other attributes follow HashMap order, so their order is
	 * not stable, and values go through escapeForXML.
	 */
	private String getAttr() {
		String s = "";
		if (attr != null) {
			StringBuffer buf = new StringBuffer();
			if (namespace != null) {
				buf.append(" xmlns=\"" + namespace + "\"");
			}
			Set<String> set = attr.keySet();
			for (String k : set) {
				if ("xmlns".equalsIgnoreCase(k)) {
					if (namespace != null) {
						continue;
					}
				}
				buf.append(" " + k);
				buf.append("=\"");
				buf.append(StringUtils.escapeForXML(attr.get(k)));
				buf.append("\"");
			}
			s = buf.toString();
		}
		return s;
	}

	public String getValue() {
		return value;
	}

	/**
	 * With one value, sets this element's text. With several, the leading values name a child path
	 * and the last one is the text, e.g. setValue("a","b","x") sets x on the first b under the
	 * first a, creating a and b when they are missing. Null or no values clears the text, and an
	 * empty first name leaves everything unchanged.
	 */
	public void setValue(String... values) {
		if (values == null || values.length == 0) {
			this.value = null;
		} else {
			if (values.length == 1) {
				this.value = values[0];
			} else {
				String key = values[0];
				if(!TextUtils.isEmpty(key)) {
					XmlItem item = getChild(key);
					if (item == null) {
						item = new XmlItem(key);
						addChild(item);
					}
					if (values.length == 2) {
						item.setValue(values[1]);
					} else {
						String[] keysV = new String[values.length - 1];
						for (int i = 0; i < keysV.length; i++) {
							keysV[i] = values[i + 1];
						}
						item.setValue(keysV);
					}
				}
			}
		}
	}
	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	/**
	 * Writes the start tag with attributes, then the value (escaped, or raw inside a CDATA section
	 * when the flag is set), then the children, then the end tag; name a, value x and one empty
	 * child b give <a>x<b></b></a>. A CDATA value is written as is, so it must not contain ]]>.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("<" + elementName);
		buf.append(getAttr());
		buf.append(">");
		if (value != null) {
			if (isCDATAFormat) {
				buf.append("<![CDATA[" + value + "]]>");
			} else {
				buf.append(StringUtils.escapeForXML(value));
			}
		}
		buf.append(getChild());
		buf.append("</" + elementName + ">");
		return buf.toString();
	}

	/**
	 * Falls back to the stored xmlns attribute and caches it in namespace. After a call, getAttr
	 * writes xmlns once from namespace and skips the attribute.
	 */
	public String getNamespace() {
		if (namespace == null) {
			namespace = attr.get("xmlns");
		}
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	/**
	 * Reads in the exact order writeToParcel writes: name, namespace, value, CDATA flag as 1 or 0,
	 * attribute map, child array. A change to one side must be mirrored on the other. Attributes
	 * and children are added to the existing containers, so calling this on a populated item
	 * merges rather than replaces.
	 */
	public void readFromParcel(Parcel in) {
		this.elementName = in.readString();
		this.namespace = in.readString();
		this.value = in.readString();
		int isCDATA = in.readInt();
		if (isCDATA == 1) {
			this.isCDATAFormat = true;
		} else {
			this.isCDATAFormat = false;
		}
		in.readMap(this.attr, HashMap.class.getClassLoader());
		Parcelable[] pars = in.readParcelableArray(XmlItem.class.getClassLoader());
		for (int i = 0; i < pars.length; i++) {
			child.add((XmlItem) pars[i]);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the namespace through getNamespace, so an xmlns attribute is copied into namespace
	 * before sending. Children go as a Parcelable array, each written by its own writeToParcel, so
	 * the whole subtree is copied.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(elementName);
		dest.writeString(getNamespace());
		dest.writeString(getValue());
		if (isCDATAFormat) {
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
		}
		dest.writeMap(attr);
		int size = child.size();
		child.toArray();
		Parcelable[] pars = new Parcelable[size];
		for (int i = 0; i < size; i++) {
			pars[i] = child.get(i);
		}
		dest.writeParcelableArray(pars, flags);
	}

	/**
	 * Null input returns null; otherwise returns the top-level elements, which for a well-formed
	 * document is a one-item list holding the root.
	 */
	public static List<XmlItem> parseXmlItem(String xmlContent) {
		if(xmlContent==null){
			return null;
		}else {
			return parse(xmlContent);
		}
	}

	/**
	 * map holds the most recently opened item at each depth, so a start tag at depth d attaches to
	 * the item stored at d-1. depthRoot is the depth before the first event, which makes the root
	 * element one level deeper. A parser exception is printed, and the items built up to that
	 * point are returned.
	 */
	@SuppressLint("UseSparseArrays")
	private static List<XmlItem> parse(String xmlContent) {
		XmlItem retPAPacket = new XmlItem(DEF_ELEMENT_NAME);
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xmlContent));

			XmlItem currentItem = null;
			HashMap<Integer, XmlItem> map = new HashMap<Integer, XmlItem>();
			HashSet<String> nsSet = new HashSet<String>();
			int eventType = xpp.getEventType();
			int depthRoot = xpp.getDepth();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Depth and name are read at the top of each pass and next() advances at the
				// bottom; for a TEXT event, getDepth is the depth of the enclosing element.
				int depth = xpp.getDepth();
				String name = xpp.getName();
				eventType = xpp.getEventType();
				if (eventType == XmlPullParser.START_TAG) {// 当事件属于进入节点时
					if (retPAPacket == null) {
						depthRoot = depth;
						retPAPacket = new XmlItem(name);
						String ns = xpp.getNamespace();
						if (ns != null && !"".equals(ns.trim())) {
							nsSet.add(ns);
							retPAPacket.setNamespace(ns);
						}
						int count = xpp.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String k = xpp.getAttributeName(i);
							String v = xpp.getAttributeValue(i);
							retPAPacket.addAttribute(k, v);
						}
					}else{
						currentItem = new XmlItem(name);

						String ns = xpp.getNamespace();
						// A namespace is set only on the first element that uses it, so later
						// elements in the same namespace serialize without repeating xmlns.
						if (ns != null && !"".equals(ns.trim()) && !nsSet.contains(ns)) {
							nsSet.add(ns);
							currentItem.setNamespace(ns);
						}
						int count = xpp.getAttributeCount();
						for (int i = 0; i < count; i++) {
							currentItem.addAttribute(xpp.getAttributeName(i), xpp.getAttributeValue(i));
						}
	
						// One level below depthRoot means a top-level element, which goes under
						// the wrapper. Deeper elements go under the item map holds one level up,
						// and storing this item at its own depth makes it the parent for the next
						// deeper tag.
						if (depth == depthRoot+1) {
							retPAPacket.addChild(currentItem);
							map.put(depth, currentItem);
						} else {
							XmlItem parent = map.get(depth - 1);
							if (parent != null) {
								parent.addChild(currentItem);
								map.put(depth, currentItem);
							}
						}
					}
				} else if (eventType == XmlPullParser.TEXT) {
					String text = xpp.getText();
					// Text goes to the element open at the current depth. Each TEXT event replaces
					// that element's value.
					if(depthRoot==depth){
						// Text outside any element lands on the wrapper, which the caller never
						// receives.
						retPAPacket.setValue(text);
					}else {
						XmlItem textItem = map.get(depth);
						if(textItem!=null&&text!=null){
							byte[] b = text.getBytes();
							textItem.setValue(new String(b,"utf-8"));
						}
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retPAPacket.getChilds();
	}
	
	/**
	 * Walks the subtree depth first and clears a child's namespace when it equals this item's, so
	 * toString repeats xmlns only where it changes. A child whose namespace came from an xmlns
	 * attribute still keeps that attribute, and getAttr writes it when namespace is null.
	 */
	public void cleanNamespace(){
		if(child!=null){
			for(XmlItem item:child){
				if(item!=null){
					item.cleanNamespace();
					if(!TextUtils.isEmpty(namespace)&&namespace.equals(item.getNamespace())){
						item.setNamespace(null);
					}
				}
			}
		}
	}

	public boolean isCDATAFormat() {
		return isCDATAFormat;
	}

	/**
	 * When set, toString wraps the value in a CDATA section instead of escaping it; the flag also
	 * travels through the Parcel.
	 */
	public void setCDATAFormat(boolean isCDATAFormat) {
		this.isCDATAFormat = isCDATAFormat;
	}

}
