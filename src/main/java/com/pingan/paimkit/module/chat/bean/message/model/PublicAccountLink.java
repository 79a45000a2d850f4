/*
 * Public-account article link. It is built from XML either as an ordered list, one entry per link
 * element, or as a single entry from a flat document. Its getters replace null or empty text with
 * "", except getPublicAccountId. Both parsers use parserContent to read the text just after a
 * start tag. They return null instead of a partial result when any exception occurs.
 */
package com.pingan.paimkit.module.chat.bean.message.model;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PublicAccountLink implements Serializable {

	private static final long serialVersionUID = -7948170753603464592L;
	
	private static final String TAG = PublicAccountLink.class.getSimpleName();
	
	/**
	 * Read-state values for isRead; a new instance starts as UNREAD.
	 */
	public static final int UNREAD = 1;
	
	public static final int READED = 2;
	
	private String title;
	
	private String album;
	
	private String url;
	
	private String albumPath;


	private String desc;
	
	private String more;
	
	private String publicAccountId;
	
	private long createTime;
	
	/**
	 * Stays -1 unless fromXml or setOrder assigns it; fromXml numbers links from 1.
	 */
	private int order = -1;
	
	private int isRead = UNREAD;
	
	public String getTitle() {
		return TextUtils.isEmpty(title) ? "" : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlbum() {
		return TextUtils.isEmpty(album) ? "" : album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getUrl() {
		return TextUtils.isEmpty(url) ? "" : url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAlbumPath() {
		return TextUtils.isEmpty(albumPath) ? "" : albumPath;
	}

	public void setAlbumPath(String albumPath) {
		this.albumPath = albumPath;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getDesc() {
		return TextUtils.isEmpty(desc) ? "" : desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getMore() {
		return TextUtils.isEmpty(more) ? "" : more;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public String getPublicAccountId() {
		return publicAccountId;
	}

	public void setPublicAccountId(String publicAccountId) {
		this.publicAccountId = publicAccountId;
	}

	/**
	 * Prints raw fields, so unset text shows as null here, and it leaves out publicAccountId.
	 */
	@Override
	public String toString() {
		return "PublicAccountLink [title=" + title + ", album=" + album
				+ ", url=" + url + ", albumPath=" + albumPath
				+ ", createTime=" + createTime 
				+ ", order=" + order + ", isRead=" + isRead + ", desc=" + desc + ", more=" + more
				+ "]";
	}
	
	/**
	 * Each link start tag creates a new entry with createTime set to currentTimes and the next
	 * order number. Later child tags fill the most recent entry, so two link elements give orders
	 * 1 and 2. A child tag seen before any link tag dereferences a null link. That exception, like
	 * a null data string, is caught and turns the whole result into null. Input with no link tags
	 * gives an empty list.
	 */
	public static List<PublicAccountLink> fromXml(String data, long currentTimes) {
		List<PublicAccountLink> result = null;
		try {
			result = new ArrayList<PublicAccountLink>();

			PublicAccountLink link = null;

			// 获取XmlPullParser实例
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser xmlPullParser;
			xmlPullParser = pullParserFactory.newPullParser();
			// 给XmlPullParser对象设置所要解析的内容
			xmlPullParser.setInput(new StringReader(data));
			int eventType = xmlPullParser.getEventType();
			int order = 1;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Only start tags are examined, and names must match exactly, including case.
				// Unknown tags and all other events are skipped.
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String nodeName = xmlPullParser.getName();
					if ("link".equals(nodeName)) {
						link = new PublicAccountLink();
						link.setCreateTime(currentTimes);
						link.setOrder(order++);
						result.add(link);
					} else if ("title".equals(nodeName)) {
						String temp = parserContent(xmlPullParser);
						// Empty text does not overwrite a value already set by an earlier tag of
						// the same name.
						if(!TextUtils.isEmpty(temp)) {
							link.setTitle(temp); 
						}
					} else if ("desc".equals(nodeName)) {
						String temp = parserContent(xmlPullParser);
						if(!TextUtils.isEmpty(temp)) {
							link.setDesc(temp);
						}
					} else if ("album".equals(nodeName)) {
						String temp = parserContent(xmlPullParser);
						if(!TextUtils.isEmpty(temp)) {
							link.setAlbum(temp);
						}
					} else if ("url".equals(nodeName)) {
						String temp = parserContent(xmlPullParser);
						if(!TextUtils.isEmpty(temp)) {
							link.setUrl(temp);
						}
					} else if ("more".equals(nodeName)) {
						String temp = parserContent(xmlPullParser);
						if(!TextUtils.isEmpty(temp)) {
							link.setMore(temp);
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			PALog.w(TAG, e.getStackTrace().toString());
			result = null;
		}
		return result;
	}
	
	/**
	 * Advances the parser by one event and returns its text only if that event is TEXT. A
	 * self-closing tag or an empty element yields null. The event consumed here is not seen by the
	 * caller's loop, because the caller calls next again. A start tag nested directly inside a
	 * field tag is therefore skipped.
	 */
	private static String parserContent(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
		String result = null;
		int eventType = xmlPullParser.next();
		if (eventType == XmlPullParser.TEXT) {
			result = xmlPullParser.getText();
		}
		return result;
	}
	
	
	/**
	 * Uses the same field tags as fromXml without needing a link tag. The fields from the last
	 * matching tag win, while createTime stays 0 and order stays -1. A document with none of these
	 * tags yields an object whose getters all return "". Any exception returns null.
	 */
	public static PublicAccountLink fromSingleXml(String data) {
		PublicAccountLink link = null;
		try {
			link = new PublicAccountLink();
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser xmlPullParser;
			xmlPullParser = pullParserFactory.newPullParser();
			// 给XmlPullParser对象设置所要解析的内容
			xmlPullParser.setInput(new StringReader(data));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String nodeName = xmlPullParser.getName();
					if ("title".equals(nodeName)) {
						String temp = parserContent(xmlPullParser);
						if(!TextUtils.isEmpty(temp)) {
							link.setTitle(temp);
						}
					} else if ("desc".equals(nodeName)) {
						String temp = parserContent(xmlPullParser);
						if(!TextUtils.isEmpty(temp)) {
							link.setDesc(temp);
						}
					} else if ("album".equals(nodeName)) {
						String temp = parserContent(xmlPullParser);
						if(!TextUtils.isEmpty(temp)) {
							link.setAlbum(temp);
						}
					} else if ("url".equals(nodeName)) {
						String temp = parserContent(xmlPullParser);
						if(!TextUtils.isEmpty(temp)) {
							link.setUrl(temp);
						}
					} else if ("more".equals(nodeName)) {
						String temp = parserContent(xmlPullParser);
						if(!TextUtils.isEmpty(temp)) {
							link.setMore(temp);
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			PALog.w(TAG, e.getMessage());
			link =null;
		}
		return link;
	}

	
}
