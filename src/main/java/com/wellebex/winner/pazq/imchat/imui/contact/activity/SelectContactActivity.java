/*
 * Lets the user pick contacts to add to a group and returns them to the caller as
 * GroupMemberContact entries under RESULT_KEY_SELECTCONTACTLIST. The intent passes the usernames
 * of current members, and showContacts marks those as selected. The group's maximum size limits
 * how many more contacts can be picked.
 */
package com.wellebex.winner.pazq.imchat.imui.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.contact.UiContact;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;

import java.util.ArrayList;
import java.util.List;

public class SelectContactActivity extends BaseSelectContactActivity implements
		View.OnClickListener {

	public static final String INTENT_KEY_GROUPMEMBERLIST = "groupmemberlist";
	public static final String INTENT_KEY_GROUPINFO = "groupinfo";
	public static final String RESULT_KEY_SELECTCONTACTLIST = "selectcontactlist";
	/**
	 * Usernames of current members. It stays empty when the extra is absent.
	 */
	private List<String> selectedUsernames = new ArrayList<String>();

	/**
	 * activity参数说明：String类型的intent extra key有:
	 * INTENT_KEY_GROUPMEMBERLIST--群成员的username(Arraylist<String>
	 * usernames)；key：INTENT_KEY_GROUPINFO--群信息(GroupContact类型) （
	 * 对于普通群聊、公共账号群聊会议而言，若groupinfo
	 * 不为空，则需要在intent中同时传入key=INTENT_KEY_GROUPMEMBERLIST
	 * ，且value为群成员usernames的Arraylist）
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> groupmemberlist = getIntent().getStringArrayListExtra(
				INTENT_KEY_GROUPMEMBERLIST);
		if (groupmemberlist != null) {
			selectedUsernames = groupmemberlist;
		}
		GroupContact groupinfo = (GroupContact) getIntent().getSerializableExtra(
				INTENT_KEY_GROUPINFO);
        // The limit is the group maximum minus the current members minus one. Example: a maximum
        // of 50 with 10 members gives 39. With no group info or a non-positive maximum, the base
        // class limit stays.
        if(groupinfo!=null&&groupinfo.getMaxNumber()>0) {
            maxSelectCount = groupinfo.getMaxNumber() - selectedUsernames.size() - 1;
        }
		setTitle(R.string.text_select_contact);

		setRightBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<GroupMemberContact> groupMemberContact = new ArrayList<GroupMemberContact>();
				for (UiContact ct : selectedContacts) {
					GroupMemberContact gt = new GroupMemberContact();
					gt.setUsername(ct.getFriendsContact()
							.getUserName());
					gt.setImagePath(ct.getFriendsContact().getImagePath());
					gt.setMemberNick(ct.getFriendsContact().getNickname());
					// Every returned member gets the role "member" and the current time in
					// milliseconds as text.
					gt.setMemberRole("member");
					gt.setCreateTime(System.currentTimeMillis() + "");
					groupMemberContact.add(gt);
				}
				Intent data = new Intent();
				data.putExtra(RESULT_KEY_SELECTCONTACTLIST, groupMemberContact);
				// Delivered with RESULT_OK to the caller that started this screen for a result.
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected void showContacts() {
		super.showContacts();
		if (selectedUsernames != null) {
			for (String username : selectedUsernames) {
				for (UiContact contact : contacts) {
					// Existing members are marked selected and added to selectedMap with a null
					// value. Usernames not found in the contact list are skipped.
					if (username.equals(contact.getFriendsContact().getUserName())) {
						selectedMap.put(username, null);
						contact.setSelected(true);
					}
				}
			}
			// Refreshes the list once, after all the marks are made.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {

	}

}
