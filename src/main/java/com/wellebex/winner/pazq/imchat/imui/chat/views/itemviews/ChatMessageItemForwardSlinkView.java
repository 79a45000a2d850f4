/*
 * Shows a shared-link card with a title, a description and an album thumbnail, and opens the link
 * in IMWebActivity when tapped. onMessageBound fills the card, stores the message as the view tag
 * and chooses a left background for received messages or a right one otherwise. onMessageChanged
 * builds the intent from the message's url and title.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.IMWebActivity;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ChatMenuItem;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ForwardMenuItem;
import com.wellebex.winner.pazq.imchat.imui.utils.AvatarConstants;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageForwardSlink;

import java.util.ArrayList;
import java.util.List;

/**
 * IM浮窗展示的分享的触发view
 */
public class ChatMessageItemForwardSlinkView extends ChatMessageItemView {

	private TextView titleView;
	private TextView descView;
	private ImageView albumView;
	private LinearLayout contentLayout;

	public ChatMessageItemForwardSlinkView(Context context, AbstractChatFragment fragment) {
		super(context, fragment);
		initViews();
	}

	private void initViews() {
		titleView = (TextView) this.findViewById(R.id.forwardslink_title);
		descView = (TextView) this.findViewById(R.id.forwardslink_desc);
		albumView = (ImageView) this.findViewById(R.id.forwardslink_album);
		contentLayout = (LinearLayout) this.findViewById(R.id.forwardslink_contentview);
	}

	@Override
	protected boolean shouldShowBubble() {
		return false;
	}

	@Override
	protected int getContentView() {
		return R.layout.gaizao_chat_message_item_forwardslinkview;
	}

	@Override
	protected void onMessageBound(BaseChatMessage uiMessage) {
		if(uiMessage !=null) {
			// The cast assumes only ChatMessageForwardSlink messages reach this view.
			ChatMessageForwardSlink chatMessageForwardSlink = (ChatMessageForwardSlink)uiMessage;
			if (chatMessageForwardSlink !=null) {
				// Keeps the bound message on the view so that code reading the tag can reach it.
				setTag(chatMessageForwardSlink);
				// 标题或描述为空时隐藏标题，只显示其中非空的一项
				if (!TextUtils.isEmpty(chatMessageForwardSlink.getTitle()) && !TextUtils.isEmpty(chatMessageForwardSlink.getDesc())){
					ViewUtils.setVisibility(titleView, View.VISIBLE);
					titleView.setText(chatMessageForwardSlink.getTitle());
					descView.setText(chatMessageForwardSlink.getDesc());
				} else {
					ViewUtils.setVisibility(titleView, View.GONE);
					// Example: with title "A" and an empty description, the title view is hidden
					// and the description view shows "A".
					descView.setText(TextUtils.isEmpty(chatMessageForwardSlink.getDesc()) ? chatMessageForwardSlink.getTitle() : chatMessageForwardSlink.getDesc());
				}
				// The thumbnail is requested as a square of AVATAR_SIZE, tagged with the
				// fragment's image tag, and shows friendcircle_share_link until it loads or if it
				// fails.
				PAImageFetcher.getInstance().loadImage(new LoadImageUrl(fragment.getImageTag(),chatMessageForwardSlink.getAlbum()
						, AvatarConstants.AVATAR_SIZE, AvatarConstants.AVATAR_SIZE,true),albumView, R.mipmap.friendcircle_share_link);
			}
			// Anything other than a received message, including a null cast result, uses the
			// right-side background.
			if (chatMessageForwardSlink == null || !chatMessageForwardSlink.isReceiveMessage()) {
				contentLayout.setBackgroundResource(R.drawable.chat_content_right_forwardslinkcontent_bg);
			} else {//接收的消息使用左侧背景
				contentLayout.setBackgroundResource(R.drawable.chat_content_left_forwardslinkcontent_bg);
			}
		}
	}

	@Override
	protected void onMessageChanged(BaseChatMessage uiMessage) {
		ChatMessageForwardSlink chatMessageForwardSlink = (ChatMessageForwardSlink) uiMessage;
		if (chatMessageForwardSlink  != null) {
			Intent intent = new Intent(getContext(), IMWebActivity.class);
			// Each extra is added only when non-null, so the activity sees a missing key rather
			// than a null value.
			if (chatMessageForwardSlink.getUrl() != null) {
				intent.putExtra("url", chatMessageForwardSlink.getUrl());
			}

			if (chatMessageForwardSlink.getTitle() != null) {
				intent.putExtra("title", chatMessageForwardSlink.getTitle());
			}

			getContext().startActivity(intent);
		}
	}

	@Override
	protected List<ChatMenuItem> getMenuItems() {
		List<ChatMenuItem> list = new ArrayList<ChatMenuItem>();
		list.add(new ForwardMenuItem());
		return list;
	}

}
