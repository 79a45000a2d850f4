/*
 * Callback for the chat session list: onUpdate asks for a data refresh, and notices arrive
 * separately.
 */
package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;

public interface IChatSessionListener {

	// 更新Session数据源
	void onUpdate();

	void onChatMessageNotice(ChatMessageNotice chatMessageNotice);
}
