/*
 * Placeholder row for messages of an unsupported type. It reuses the text message layout inside a
 * bubble but shows a single space instead of any content. Taps do nothing, and no menu is offered.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews;

import android.content.Context;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ChatMenuItem;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

import java.util.List;

public class ChatMessageItemUnKown extends ChatMessageItemView {

    /**
     * 消息内容
     */
    private TextView contentText;

    public ChatMessageItemUnKown(Context context, AbstractChatFragment fragment) {
        super(context, fragment);
        initViews();
    }

    private void initViews() {
        contentText = (TextView) findViewById(R.id.tv_msg_content);
    }

    @Override
    protected boolean shouldShowBubble() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.gaizao_chat_message_item_textview;
    }

    @Override
    protected void onMessageBound(BaseChatMessage newUiMessage) {
        if (newUiMessage != null) {
            // A minimum width of 30 px plus a space keeps the bubble visible at a small, non-zero
            // size even though there is nothing to show.
            contentText.setMinWidth(30);
            contentText.setText(" ");
        }
    }

    @Override
    protected void onMessageChanged(BaseChatMessage newUiMessage) {
    }

    @Override
    protected List<ChatMenuItem> getMenuItems() {
        // Null means these rows offer no menu entries.
        return null;
    }
}
