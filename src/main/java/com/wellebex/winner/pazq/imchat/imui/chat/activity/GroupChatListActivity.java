/*
 * Shows the group chat list in GroupChatListFragment, adding the fragment only when the container
 * is empty, and sets up a title bar whose right button opens group creation.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.GroupChatListFragment;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.contact.activity.CreateGroupActivity;

public class GroupChatListActivity extends BaseActivity {

	public static final String INTENT_RESULT_JID_KEY = "intent_result_jid_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    FragmentManager fm = getSupportFragmentManager(); 
		Fragment fragment = fm.findFragmentById(getContainerId());
		// A fragment restored after recreation is kept rather than replaced with a duplicate.
		if (fragment == null) {
			fragment = new GroupChatListFragment();
			replaceFragmentById(getContainerId(), fragment);
		}
		initTitleBar();
	}

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, GroupChatListActivity.class);
		context.startActivity(intent);
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar(){
		setTitle("群聊");
		setRightBtnVisibility(View.VISIBLE);
		
		// 此处代码是用于设定标题栏背景与文字颜色属性
		setRightBtnBackground(0);
		setRightBtnText(R.string.text_head_title);

		// The right button starts CreateGroupActivity with this activity as context, and no result
		// is awaited.
		setRightBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CreateGroupActivity.actionStart(GroupChatListActivity.this);
			}
		});
	}
	
}
