package com.wellebex.winner.pazq.imchat.imui.chat.adapter;

import android.app.Activity;

import com.pingan.paimkit.module.chat.chatsession.BaseChatSession;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;

/**
 * 聊天内搜索结果列表（ChatSearchView）：条目同聊天消息列表，总显示群成员昵称。
 */
public class ChatMessageAdapter2 extends ChatMessageAdapter {
    public ChatMessageAdapter2(Activity activity, AbstractChatFragment fragment, BaseChatSession chatSession) {
        super(activity, fragment, chatSession);
        setShowNickName(true);
    }
}
