/*
 * Callback for chat message changes: loadMessage delivers a list and updateMessage a single
 * message, each tagged with one of the flag constants below, while onMessageNotice forwards
 * notices.
 */
package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;

import java.util.List;

public interface ChatMessageListener {

	/** 加载消息 */
	public static final int CAHT_LOAD_MESSAGES = 0;
	/** 添加一条消息 */
	public static final int CAHT_ADD_MESSAGE = 1;
	/** 更新消息发送状态 */
	public static final int CAHT_UPDATE_MESSAGE = 2;
	/** 删除消息 */
	public static final int CHAT_DELETE_MESSAGE = 3;

	public abstract void loadMessage(int flag , List<BaseChatMessage> messages);

	void updateMessage(int flag , BaseChatMessage message);

	public abstract void onMessageNotice(ChatMessageNotice messageNotice);

}
