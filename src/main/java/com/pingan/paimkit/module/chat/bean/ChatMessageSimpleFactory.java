/*
 * Maps an integer message-type code to a new, empty instance of the matching BaseChatMessage
 * subclass, so a caller can build the right message object before filling it in. A single switch
 * covers codes 0 to 10, 12 to 14, 19 to 22 and -1. Any other code, for example 11 or 15, yields
 * null, so callers must check the result.
 */
package com.pingan.paimkit.module.chat.bean;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageAudio;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageCallLog;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageExtend;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageForwardSlink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageHyperLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageImage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageLocation;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageMenuEvent;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageSLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageTemplate;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageThirdPart;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageTietu;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageVcard;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageVideo;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageVoip;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageWebView;

/**
 * 聊天消息简单工厂类
 */
public final class ChatMessageSimpleFactory {
	/**
	 * 创建聊天消息
	 * @param messageType
	 * @return 对应类型的消息，未知类型返回 null
	 */
	public static BaseChatMessage create(int messageType) {

		// Stays null when no case matches.
		BaseChatMessage baseChatMessage = null;
		switch (messageType) {
			// Codes 0 to 10 run without gaps: text, image, audio, video, location, vCard, Tietu,
			// link, menu event, hyperlink and web view.
			case 0:
				baseChatMessage = new ChatMessageText();
				break;
			case 1:
				baseChatMessage = new ChatMessageImage();
				break;
			case 2:
				baseChatMessage = new ChatMessageAudio();
				break;
			case 3:
				baseChatMessage = new ChatMessageVideo();
				break;
			case 4:
				baseChatMessage = new ChatMessageLocation();
				break;
			case 5:
				baseChatMessage = new ChatMessageVcard();
				break;
			case 6:
				baseChatMessage = new ChatMessageTietu();
				break;
			case 7:
				baseChatMessage = new ChatMessageLink();
				break;
			case 8:
				baseChatMessage = new ChatMessageMenuEvent();
				break;
			case 9:
				baseChatMessage = new ChatMessageHyperLink();
				break;
			case 10:
				baseChatMessage = new ChatMessageWebView();
				break;

			// Code 11 has no case and falls through to null.
			case 12:
				baseChatMessage = new ChatMessageTemplate();
				break;
			case 13:
				baseChatMessage = new ChatMessageSLink();
				break;
			case 14:
				baseChatMessage = new ChatMessageForwardSlink();
				break;
			// Codes 15 to 18 have no case between the forward link and the third-party message.
			case 19:
				baseChatMessage = new ChatMessageThirdPart();
				break;
			case 20:
				baseChatMessage = new ChatMessageExtend();
				break;
			case 21:
				baseChatMessage = new ChatMessageVoip();
				break;
			case 22:
				baseChatMessage = new ChatMessageCallLog();
				break;
			// -1 is the only negative code and builds a notice message.
			case -1:
				baseChatMessage = new ChatMessageNotice();
				break;
		}

		return baseChatMessage;
	}

}
