/*
 * Copy action for the message long-press menu. Its label is resolved from the shared app context,
 * and a click puts the message text on the clipboard and shows a toast.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.menu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;

/**
 * 复制：文字消息复制其文字，其它消息复制其显示内容。
 */
public class CopyMenuItem extends ChatMenuItem {

    @Override
    public String getLabel() {
        return PMDataManager.getInstance().getContext().getString(R.string.chat_menu_copy);
    }

    @Override
    public void click(BaseChatMessage message, AbstractChatFragment fragment) {
        if (message == null || fragment == null || fragment.getActivity() == null) {
            return;
        }
        // Text messages use their content through String.valueOf, which turns null content into
        // the string "null"; other types use their display text, which may be null.
        String text = message instanceof ChatMessageText ? String.valueOf(((ChatMessageText) message).getMsgContent()) : message.getShowContent();
        ClipboardManager cm = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // No copy and no toast happen when the clipboard service or the text is missing.
        if (cm != null && text != null) {
            cm.setPrimaryClip(ClipData.newPlainText("message", text));
            Toast.makeText(fragment.getActivity(), R.string.chat_menu_copied, Toast.LENGTH_SHORT).show();
        }
    }
}
