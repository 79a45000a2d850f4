/*
 * A chat message that holds a page address and a list of overlay addresses, with its content type
 * fixed to CONTENT_TYPE_WEBVIEW in the constructor. encode and decode hand the whole object to
 * ChatMessageTransform to build and parse the body text.
 */
package com.pingan.paimkit.module.chat.bean.message;

import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessageTransform;

import java.util.List;

/**
 * 网页消息：一个页面地址和若干悬浮层地址。
 */
public class ChatMessageWebView extends BaseChatMessage {

	private static final long serialVersionUID = 1L;

	private String url;
	private List<String> suspensionurls;

	public ChatMessageWebView() {
		super(MsgContentType.CONTENT_TYPE_WEBVIEW);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getSuspensionurls() {
		return suspensionurls;
	}

	public void setSuspensionurls(List<String> suspensionurls) {
		this.suspensionurls = suspensionurls;
	}

	@Override
	public String encode() {
		return ChatMessageTransform.getBodyContent(this);
	}

	@Override
	public void decode(String encodeStr) {
		ChatMessageTransform.processBodyContent(this, encodeStr);
	}

	@Override
	public String getShowContent() {
		return "[网页]";
	}
}
