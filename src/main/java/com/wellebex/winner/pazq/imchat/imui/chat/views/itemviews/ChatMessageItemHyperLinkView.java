/*
 * Shows text or hyperlink messages inside the shared bubble as a UriTextView. Tapping a link opens
 * it in IMWebActivity, and a long press opens the shared long-click menu. Text comes from a
 * ChatMessageText's content or a ChatMessageHyperLink's link text, and is passed through
 * UrlUtils.formatLinks before display.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews;

import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.IMWebActivity;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ChatMenuItem;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ForwardMenuItem;
import com.wellebex.winner.pazq.imchat.imui.utils.UrlUtils;
import com.pingan.paimkit.Views.OnURLClickListener;
import com.pingan.paimkit.Views.UriTextView;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageHyperLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;

import java.util.ArrayList;
import java.util.List;

/**
 * 超链接消息
 */

public class ChatMessageItemHyperLinkView extends ChatMessageItemView {

	private UriTextView linkView;

	/**
	 * Receives the clicked URL from UriTextView and opens it in IMWebActivity under the "url"
	 * extra; a null URL is ignored.
	 */
	private OnURLClickListener urlClickListener = new OnURLClickListener() {

		@Override
		public void onURLClick(String str) {
			if (str != null) {
				Intent intent = new Intent(getContext(), IMWebActivity.class);
				if (str != null) {
					intent.putExtra("url", str);
				}

				getContext().startActivity(intent);
			}
		}

	};
	/**
	 * Returns true, which consumes the long press so no other click handling runs after the menu
	 * opens.
	 */
	protected OnLongClickListener longClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			showLongClickMenu();
			return true;
		}
	};

	public ChatMessageItemHyperLinkView(Context context, AbstractChatFragment fragment) {
		super(context, fragment);
		initViews();
		// LinkMovementMethod lets link spans in the text react to touches; without it, links would
		// not be clickable.
		linkView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected boolean shouldShowBubble() {
		return true;
	}

	@Override
	protected int getContentView() {
		return R.layout.gaizao_chat_message_item_hyperlink;
	}

	@Override
	protected void onMessageBound(BaseChatMessage uiMessage) {
		if (uiMessage != null) {
			String string = null;
			// Anything that is not a ChatMessageText is cast to ChatMessageHyperLink, so only
			// those two types may be bound.
			if(uiMessage instanceof ChatMessageText){
				ChatMessageText chatMessageText = (ChatMessageText) uiMessage;
				string = chatMessageText.getMsgContent().toString();
			}else {
				ChatMessageHyperLink chatMessageHyperLink = (ChatMessageHyperLink) uiMessage;
				string = chatMessageHyperLink.getmHyperLinkText();
			}
			if (string != null) {
				 // The listener is re-attached on every bind, and a null text clears the previous
				 // content.
				 string = UrlUtils.formatLinks(string);
				linkView.setOnURLClickListener(urlClickListener);
				linkView.setText(string);
			} else {
				linkView.setText("");
			}
		}
	}


	private void initViews() {
		linkView = (UriTextView) findViewById(R.id.tv_msg_hyperlink);
		linkView.setOnLongClickListener(longClickListener);
	}

	@Override
	protected void onMessageChanged(BaseChatMessage uiMessage) {
	}

	@Override
	protected List<ChatMenuItem> getMenuItems() {
		// Only Forward is offered for link messages.
		List<ChatMenuItem> menuList = new ArrayList<>();
		menuList.add(new ForwardMenuItem());
		return menuList;
	}
}
