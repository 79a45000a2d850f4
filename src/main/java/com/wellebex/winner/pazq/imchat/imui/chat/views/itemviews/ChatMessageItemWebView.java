/*
 * Shows a message as a WebView with two read-more buttons, centred with no bubble background or
 * avatars. The base constructor inflates the content layout, so initViews runs after super and
 * finds these views inside it. The WebView is destroyed when the row is detached from the window.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ChatMenuItem;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ForwardMenuItem;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageItemWebView extends ChatMessageItemView implements View.OnClickListener {

	private WebView webView;
	private Button readMoreButton1;
	private Button readMoreButton2;
	
	
	public ChatMessageItemWebView(Context context, AbstractChatFragment fragment) {
		super(context, fragment);
		initViews();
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
		return R.layout.gaizao_chat_message_item_webview;
	}

	@Override
	protected void onMessageBound(BaseChatMessage newUiMessage) {

	}

	@Override
	protected void onMessageChanged(BaseChatMessage newUiMessage) {
		
	}
	
	/**
	 * The lookups succeed only because the base constructor has already inflated the webview
	 * content layout into the bubble.
	 */
	private void initViews() {
		webView = (WebView) findViewById(R.id.webview_content);
		readMoreButton1 = (Button) findViewById(R.id.webview_read_more1);
		readMoreButton2 = (Button) findViewById(R.id.webview_read_more2);
		readMoreButton1.setOnClickListener(this);
		readMoreButton2.setOnClickListener(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		webView.setOnClickListener(null);
		webView.destroy();
	}
	
	@Override
	protected List<ChatMenuItem> getMenuItems() {
		// A new list is built per long press, so the menu always holds exactly one entry:
		// forwarding.
		List<ChatMenuItem> menuList = new ArrayList<>();
		menuList.add(new ForwardMenuItem());
		return menuList;
	}

	@Override
	public void onClick(View v) {
		
	}
}
