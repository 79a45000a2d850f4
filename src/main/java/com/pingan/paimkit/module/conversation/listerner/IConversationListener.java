/*
 * onUpdate carries no data, only the signal that the list changed.
 */
package com.pingan.paimkit.module.conversation.listerner;

/**
 * 会话列表（最后一条消息、未读数、置顶）变化的回调，可能在后台线程调用。
 */
public interface IConversationListener {
	void onUpdate();
}
