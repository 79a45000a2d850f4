/*
 * Hosts GeneralDefaultBgSettingFragment for choosing a chat background and gives that fragment the
 * first chance to handle back navigation.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.activity;

import android.os.Bundle;
import android.os.Message;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.GeneralDefaultBgSettingFragment;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;

/**
 * GeneralDefaultBgSettingActivity 设置聊天背景
 */
public class GeneralDefaultBgSettingActivity extends BaseActivity {

	public static final String EXTRA_BACKGROUND_ID = "extra_background_id";
	public static final String EXTRA_USERNAME = "extra_username";

	private GeneralDefaultBgSettingFragment bgSettingFragment;

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.general_set_chatbg);

		// An existing fragment is reused after recreation, which still sets bgSettingFragment, and
		// onBackPressed relies on that field.
		bgSettingFragment = (GeneralDefaultBgSettingFragment) getSupportFragmentManager().findFragmentById(
				getContainerId());
		if (bgSettingFragment == null) {
			bgSettingFragment = new GeneralDefaultBgSettingFragment();

			String username = getIntent().getStringExtra(EXTRA_USERNAME);
			// Without the extra, the fragment is created with no arguments at all.
			if (username != null) {
				Bundle bundle = new Bundle();
				bundle.putString(EXTRA_USERNAME, username);
				bgSettingFragment.setArguments(bundle);
			}
			replaceFragmentById(getContainerId(), bgSettingFragment);
		}
	}

	@Override
	protected void onLeftClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// When the fragment's onBackPressed returns true, it has handled back and the activity
		// stays; the title bar's left button takes the same path through onLeftClick.
		if (!bgSettingFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
