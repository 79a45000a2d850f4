/*
 * Lets the user pick one member of a chat to remind and returns that member's nickname to the
 * caller. onCreate reads the chat identifier from the intent, builds the list screen, starts
 * LoadMembersTask and wires the click listener. The task fetches members from PMGroupManager off
 * the main thread, gives each a sort key and a first letter, and sorts them. Back on the main
 * thread it stores them in members and calls showMembers, which fills the adapter and sends
 * message 1 or 2 so that handleMessage shows or hides the empty hint. A tap returns the member's
 * nickname with RESULT_OK under RETURN_REMEMBER_NAME and finishes.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.adapter.MemberListAdapter;
import com.wellebex.winner.pazq.imchat.imui.chat.beans.UiMemberContact;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择提醒的人页面
 */
public class ChooseMemberActivity extends BaseActivity {

	private static String TAG = ChooseMemberActivity.class.getName();
	public final static String INTENT_KEY_USERNAME = "userName";
	public final static String RETURN_REMEMBER_NAME = "Return_remember";
	private ListView memberListView;
	private TextView resultTextView;
	private MemberListAdapter memberAdapter;
	private String username;
	/**
	 * Starts empty so the click listener's size check holds before loading finishes; it is
	 * replaced as a whole by the loaded list, not filled in place.
	 */
	private List<UiMemberContact> members = new ArrayList<UiMemberContact>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		username = getIntent().getStringExtra(INTENT_KEY_USERNAME);
		// The raw extra is passed through JidManipulator's getUsername, and the result is what
		// getPrivateMembers is queried with.
		username = JidManipulator.Factory.create().getUsername(username);
		initViews();
		loadMembers();
		setItemClickListener();
	}

	private void initViews() {
		setContentView(R.layout.chat_choose_member);

		memberListView = (ListView) findViewById(R.id.memberListView);
		resultTextView = (TextView) findViewById(R.id.member_result);
		memberAdapter = new MemberListAdapter(this);
		memberListView.setAdapter(memberAdapter);

		setTitle(getResources().getString(R.string.chat_choose_reminder));
	}

	private void loadMembers() {
		new LoadMembersTask().execute();
	}

	private void setItemClickListener() {
		memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes members directly, which matches the rows because showMembers
				// hands the adapter this same list.
				if (members.size() > 0) {
					UiMemberContact uiMemberContact = members.get(position);
					Intent intent = new Intent();
					intent.putExtra(RETURN_REMEMBER_NAME, uiMemberContact.getMemberContact().getMemberNick());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	/**
	 * 刷新成员列表，并根据是否有成员切换提示
	 */
	protected void showMembers() {
		memberAdapter.setMembers(members);
		memberListView.setAdapter(memberAdapter);
		if (members.size() > 0) {
			// handleMessage gives these codes their meaning: 2 hides the empty hint and 1 shows
			// it.
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // 无成员，显示提示
			ViewUtils.setVisibility(resultTextView, View.VISIBLE);
			break;
		case 2: // 有成员，隐藏提示
			ViewUtils.setVisibility(resultTextView, View.GONE);
			break;
		default:
			break;
		}
	}

	private class LoadMembersTask extends AsyncTask<Void, Void, List<UiMemberContact>> {

		protected List<UiMemberContact> doInBackground(Void... params) {
			return loadMembersInBackground(params);
		}

		protected List<UiMemberContact> loadMembersInBackground(Void... params) {
			List<UiMemberContact> uiContacts = new ArrayList<UiMemberContact>();
			List<GroupMemberContact> contacts = PMGroupManager.getInstance().getPrivateMembers(username);
			if (contacts == null) {
				// A null list from the manager makes onMembersLoaded skip the update, so members
				// stays empty and showMembers is not run.
				uiContacts = null;
			} else {
				for (GroupMemberContact contact : contacts) {
					UiMemberContact uiContact = new UiMemberContact(contact);
					assignSortKey(uiContact, uiContact.getPinyin());
					uiContacts.add(uiContact);
				}
				// The order comes from UiMemberContact's own comparison, which uses the sort keys
				// set just above.
				Collections.sort(uiContacts);
			}
			return uiContacts;
		}

		protected void onPostExecute(List<UiMemberContact> result) {
			onMembersLoaded(result);
		}

		protected void onMembersLoaded(List<UiMemberContact> result) {
			super.onPostExecute(result);
			if (result != null) {
				members = result;
				showMembers();
			}
		}

		/**
		 * 设置排序字母
		 * 
		 * @param uiContact
		 * @param pinyin
		 */
		private void assignSortKey(UiMemberContact uiContact, String pinyin) {

			// 添加排序字母属性
			String sortStr = "1" + pinyin;
			uiContact.setSortKey(sortStr);
			char c = '#';
			if (pinyin != null && pinyin.trim().length() != 0) {
				c = pinyin.charAt(0);
				if (!isLetter(c)) {
					c = '#';
					sortStr = "1" + String.valueOf((char) 0xff) + pinyin;
					uiContact.setSortKey(sortStr);
				}
			} else {
				sortStr = "1" + String.valueOf((char) 0xff) + uiContact.getDisplayName().toString();
				uiContact.setSortKey(sortStr);
			}

			uiContact.setFirstLetter(String.valueOf(c));
		}

		private boolean isLetter(char c) {
			// Only ASCII A–Z (65–90) and a–z (97–122) count, so digits, symbols and non-Latin
			// characters are grouped under '#'.
			if ((c >= 65 && c <= 90) || (c >= 97 && c <= 122)) {
				return true;
			} else {
				return false;
			}
		}
	}

}
