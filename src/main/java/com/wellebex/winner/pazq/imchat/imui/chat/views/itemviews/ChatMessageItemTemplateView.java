/*
 * Declares a template message row with no bubble and no sender head. It inflates its own template
 * layout, and the constructor finds the subject, content, container and line views. Binding and
 * onMessageChanged are empty, so the row keeps whatever the layout itself provides. The menu holds
 * a single forward item.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ChatMenuItem;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ForwardMenuItem;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageItemTemplateView extends ChatMessageItemView {

    private TextView subjectText;
    private TextView contentText;
    private ViewGroup addViewContainer;
    private TextView addLineText;
    private String placeholderText = "";
    private Context context2;

    public ChatMessageItemTemplateView(Context context, AbstractChatFragment fragment) {
        super(context, fragment);
        // Keeps the constructor's Context in a field of this class, separate from whatever the
        // superclass holds.
        this.context2 = context;
        initViews();
    }

    private void initViews() {
        subjectText = (TextView) findViewById(R.id.chat_template_subject);
        contentText = (TextView) findViewById(R.id.chat_template_content_text);
        addViewContainer = (ViewGroup) findViewById(R.id.ll_addview);
        addLineText = (TextView) findViewById(R.id.tv_addline);
    }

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
        return R.layout.gaizao_chat_message_item_templateview;
    }

    @Override
    protected void onMessageBound(BaseChatMessage newUiMessage) {
    }

    @Override
    protected void onMessageChanged(BaseChatMessage newUiMessage) {
    }

    @Override
    protected List<ChatMenuItem> getMenuItems() {
        // A new list is built on each call, containing only a ForwardMenuItem.
        List<ChatMenuItem> mList = new ArrayList<>();
        mList.add(new ForwardMenuItem());
        return mList;
    }
}
