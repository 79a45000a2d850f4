/*
 * Shows a system notice message as plain text, with no bubble and no sender head, using its own
 * notice layout. Binding copies the message content into one TextView. Taps do nothing, and no
 * context menu entries are offered.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews;

import android.content.Context;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ChatMenuItem;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;

import java.util.List;

public class ChatMessageItemNoticeView extends ChatMessageItemView {

    private TextView contentText;

    public ChatMessageItemNoticeView(Context context, AbstractChatFragment fragment) {
        super(context, fragment);
        initViews();
    }

    private void initViews() {
        contentText = (TextView) findViewById(R.id.item_notice_content);
    }

    /**
     * Notices render flat: there is no bubble background, and isHeadHidden removes the sender
     * head.
     */
    @Override
    protected boolean shouldShowBubble() {
        return false;
    }

    @Override
    protected boolean isHeadHidden() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.gaizao_chat_message_item_noticeview;
    }

    @Override
    protected void onMessageBound(BaseChatMessage newUiMessage) {
        if(newUiMessage != null){
            // The cast requires a ChatMessageNotice. A null message leaves the previous text in
            // place.
            ChatMessageNotice uiMessage = (ChatMessageNotice) newUiMessage;
            contentText.setText(uiMessage.getMsgContent());
        }

    }

    @Override
    protected void onMessageChanged(BaseChatMessage newUiMessage) {
    }

    /**
     * Returns null instead of a list, so no menu entries are offered for notices.
     */
    @Override
    protected List<ChatMenuItem> getMenuItems() {
        return null;
    }

}
