package com.wellebex.winner.pazq.imchat.imui.chat.views.menu;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;

/**
 * 长按消息弹出菜单的一项。
 */
public abstract class ChatMenuItem {

    /** 菜单上显示的文字 */
    public abstract String getLabel();

    /** 点中该项时对消息执行的操作 */
    public abstract void click(BaseChatMessage message, AbstractChatFragment fragment);
}
