/*
 * Forward action for the message long-press menu: its label comes from the shared app context, and
 * a click opens the forwarding screen for the message.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.menu;

import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.activity.ForwardMessageActivity;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;

/**
 * 转发：打开选择会话的转发页面。
 */
public class ForwardMenuItem extends ChatMenuItem {

    @Override
    public String getLabel() {
        return PMDataManager.getInstance().getContext().getString(R.string.chat_menu_forward);
    }

    @Override
    public void click(BaseChatMessage message, AbstractChatFragment fragment) {
        // Does nothing when the message, the fragment or its activity is null, as with a fragment
        // that is no longer attached.
        if (message != null && fragment != null && fragment.getActivity() != null) {
            ForwardMessageActivity.actionStart(fragment.getActivity(), message);
        }
    }
}
