/*
 * Item view for expression messages that draws its own layout without the shared bubble. It binds
 * no message data and ignores taps. Its long-press menu holds only a Forward entry.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews;

import android.annotation.SuppressLint;
import android.content.Context;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ChatMenuItem;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ForwardMenuItem;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 *   表情消息，现在没有展示。
 */

@SuppressLint({ "InlinedApi" })
public class ChatMessageItemExpressionView extends ChatMessageItemView {

	public ChatMessageItemExpressionView(Context context, AbstractChatFragment fragment) {
		super(context, fragment);
	}

	@Override
	protected boolean shouldShowBubble() {
		return false;
	}

	@Override
	protected int getContentView() {
		return R.layout.gaizao_chat_message_item_expression;
	}

	@Override
	public void onMessageBound(BaseChatMessage uiMessage) {
	}

	@Override
	protected void onMessageChanged(BaseChatMessage uiMessage) {
	}

	@Override
	protected List<ChatMenuItem> getMenuItems() {
		// Only Forward is offered for this message type.
		List<ChatMenuItem> menuList = new ArrayList<ChatMenuItem>();
			menuList.add(new ForwardMenuItem());

		return  menuList;
	}

}
