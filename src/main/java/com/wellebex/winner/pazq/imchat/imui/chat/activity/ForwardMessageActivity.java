/*
 * Lists the user's existing conversations so that a chat message can be forwarded to one of them
 * or to a new contact. The message arrives as an intent extra. LoadConversationsTask reads all
 * conversations in the background, and on the main thread filterList puts pinned conversations
 * first before they fill both the adapter and the conversations field. Typing in the search box
 * filters that field by nickname into the adapter. Tapping a row asks for confirmation, then opens
 * ChatActivity for that conversation with the message and finishes this screen; the new-chat row
 * opens contact selection with the same message instead.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.adapter.ConversationListAdapter;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.contact.activity.ForwardSelectContactAvtivity;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForwardMessageActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Null until loading completes with a non-null result; filterConversations does nothing while
	 * it is null.
	 */
	private List<ChatConversation> conversations;
	private ConversationListAdapter conversationAdapter;
	private ListView conversationListView;
	private RelativeLayout newChatLayout;
	private BaseChatMessage forwardMessage;
	private EditText searchEditText;
	private ImageView searchDeleteButton;
	private LoadConversationsTask loadTask;

	/**
	 * 开启转发聊天消息
	 * 
	 * @param context
	 */
	public static void actionStart(Activity context, BaseChatMessage msgs) {
		Intent mIntent = new Intent(context, ForwardMessageActivity.class);
		// The key "forwardmessage" must match the one initData reads back.
		mIntent.putExtra("forwardmessage", msgs);
		context.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forward_message);
		setTitle(R.string.forwarding_message);
		initViews();
		initData();
	}
	private void initViews(){
		searchEditText = (EditText) findViewById(R.id.search_chat);
		newChatLayout = (RelativeLayout) findViewById(R.id.new_chat_list);
		conversationListView = (ListView) findViewById(R.id.oldchat_list);
		newChatLayout.setOnClickListener(this);
		searchDeleteButton = (ImageView) findViewById(R.id.forward_search_delete);
		searchEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A non-empty query shows the clear button, while an emptied query also hides the
				// soft keyboard; filtering runs in both cases.
				if (!TextUtils.isEmpty(s)) {
					searchDeleteButton.setVisibility(View.VISIBLE);
				} else {
					hideSoftKeyboard();
					searchDeleteButton.setVisibility(View.GONE);
				}

				filterConversations(s.toString());
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
	}
	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard() {
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	private void initData() {
		conversationAdapter = new ConversationListAdapter(this);
		// The adapter is stored as the list view's tag because onItemClick reads it back from
		// there to find the tapped conversation.
		conversationListView.setTag(conversationAdapter);
		conversationListView.setAdapter(conversationAdapter);
		conversationListView.setOnItemClickListener(this);
		forwardMessage = (BaseChatMessage) getIntent().getSerializableExtra(
				"forwardmessage");
		loadTask = new LoadConversationsTask();
		loadTask.execute();
	}

	/** 过滤 */
	private void filterConversations(String filterStr) {
		if (conversations == null) {
			return;
		}
		List<ChatConversation> filterDateList = new ArrayList<ChatConversation>();
		// An empty query gives the adapter the full list itself, not a copy.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = conversations;
		} else {
			filterDateList.clear();
			for (ChatConversation uiChatSession : conversations) {
				// Matching is a case-sensitive substring test on the nickname, so the query "li"
				// matches "xiaoli" but not "Li".
				if (uiChatSession.getmNickname().toString()
						.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(uiChatSession);
				}
			}
		}

		conversationAdapter.setConversations(filterDateList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_chat_list:
			ForwardSelectContactAvtivity.actionStart(this, forwardMessage);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		// The tag check passes only for the list set up in initData; otherwise the tap is ignored.
		if (parent.getTag() != null
				&& parent.getTag() instanceof ConversationListAdapter) {
			ConversationListAdapter adapter = (ConversationListAdapter) parent
					.getTag();
			final ChatConversation conversation = (ChatConversation) adapter
					.getItem(position);
			DialogUtils.showConfirmDialog(ForwardMessageActivity.this, "确定发送给："
					+ conversation.getmNickname() + "吗？", "确定",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							forwardTo(conversation, forwardMessage);
						}
					});

		}
	}
	private void forwardTo(ChatConversation conversation, BaseChatMessage msgs) {
		// When either value is null nothing happens and the screen stays open.
		if (conversation != null && msgs != null) {
			ChatActivity.actionStart(this, conversation.getmUsername(),
					conversation.getmConversationType(),
					conversation.getmNickname(), msgs);
			finish();
		}
	}
	/** 分别将消息过滤出 **/
	public List<ChatConversation> filterList(
			List<ChatConversation> conversations) {

		List<ChatConversation> topConversation = new ArrayList<ChatConversation>(); // 置顶
		List<ChatConversation> noTopConversation = new ArrayList<ChatConversation>(); // 非置顶
		List<ChatConversation> resultConversation = new ArrayList<ChatConversation>(); // 返回

		for (ChatConversation conver : conversations) {
			// Any positive stick time counts as pinned. For example, stick times 0, 5, 0, 3 give
			// two pinned and two unpinned conversations. Each pair is sorted by ChatConversation's
			// own order, and the pinned pair comes first.
			if (conver.getStickTime() > 0) {
				topConversation.add(conver);
			} else {
				noTopConversation.add(conver);
			}
		}

		Collections.sort(topConversation); // 排序
		Collections.sort(noTopConversation); // 排序

		resultConversation.addAll(topConversation);
		resultConversation.addAll(noTopConversation);

		return resultConversation;
	}
	private class LoadConversationsTask extends AsyncTask<Void, Void, List<ChatConversation>> {
		protected List<ChatConversation> doInBackground(Void... params) {
			return loadConversations(params);
		}
		/**
		 * Runs on the background thread, and its result may be null.
		 */
		protected List<ChatConversation> loadConversations(Void... params) {
			return PMConversationManager.getInstance().getAllConversation();
		}
		protected void onPostExecute(List<ChatConversation> result) {
			onConversationsLoaded(result);
		}
		protected void onConversationsLoaded(List<ChatConversation> result) {
			// A null result leaves both conversations and the adapter untouched.
			if (result != null) {
				conversations = filterList(result);
				conversationAdapter.setConversations(conversations);
			}
		}
	}

}
