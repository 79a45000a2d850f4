/*
 * Contact-card message row shown in a bubble with the vcard layout; the constructor looks up the
 * nickname label and the rounded head image. onMessageBound and onMessageChanged are empty, so
 * neither view is filled with message data here. The menu offers only forwarding.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews;

import android.content.Context;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ChatMenuItem;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ForwardMenuItem;
import com.wellebex.winner.pazq.imchat.imui.views.RoundAngleImageView;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageItemVcardView extends ChatMessageItemView {

    private TextView nickNameText;
    /**
     * Rounded head image from the vcard layout, resolved once in initViews.
     */
    private RoundAngleImageView headImage;

    public ChatMessageItemVcardView(Context context, AbstractChatFragment fragment) {
        super(context, fragment);
        initViews();
    }

    @Override
    protected boolean shouldShowBubble() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.gaizao_chat_message_item_vcard;
    }

    @Override
    protected void onMessageBound(BaseChatMessage newUiMessage) {

    }

    private void initViews() {
        // The base view already inflated the vcard layout (getContentView) into the bubble.
        nickNameText = (TextView) findViewById(R.id.vcard_nick_name);
        headImage = (RoundAngleImageView) findViewById(R.id.vcard_userhead);
    }

    @Override
    protected void onMessageChanged(BaseChatMessage newUiMessage) {
    }

    @Override
    protected List<ChatMenuItem> getMenuItems() {
        // A new list is built on each call, with a single ForwardMenuItem.
        List<ChatMenuItem> menuList = new ArrayList<>();
        menuList.add(new ForwardMenuItem());
        return menuList;
    }
}
