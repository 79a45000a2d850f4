/*
 * Edits the user's nickname inside one group and reports the new name back to the activity that
 * started it for a result. actionStart passes the current nickname and group id, and onCreate
 * reads them, fills the edit box and wires the save button, the clear button and the listeners.
 * Save validates the trimmed text, then calls PMGroupManager.setMemberNickName, whose callback
 * posts 200 or 400 to the handler. handleMessage then sets the result and finishes. canSubmit
 * blocks further saves while a request is outstanding.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.wellebex.winner.pazq.imchat.imui.views.EmojiChecker;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;

/**
 * 设置群昵称Activity
 */
public class GroupDetailSetMyNicknameActivity extends BaseActivity{

	private ImageView cleanNameButton;
	private TextView firstHintView;
	private TextView secondHintView;
	private EditText nicknameEditText;
	
	private String groupId;

	/**
	 * Overwritten from the intent in readExtras. It can become null there, which the isEmpty
	 * check before setSelection allows for.
	 */
	private String originalNickname = "";
	/**
	 * True while no save request is pending. It is set in readExtras and on either callback, and
	 * cleared right after a request is sent.
	 */
	private boolean canSubmit;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 200: // 设置成功
			canSubmit = true;
			String nickname = (String)msg.obj;
			// Success returns RESULT_OK with the new nickname under "nickname".
			setResult(Activity.RESULT_OK,
					new Intent().putExtra("nickname", nickname));
			finish();
			break;
	    case 400: // 设置失败
	    	// Failure finishes without setResult, so the caller gets Android's default cancelled
	    	// result and no nickname.
	    	canSubmit = true;
	    	finish();
	    	
	    	break;
		default:
			break;
		}
		
	}

	/**
	 * requestCode is handed to startActivityForResult, so the caller receives the outcome in its
	 * onActivityResult under that code.
	 */
	public static void actionStart(Activity mContext, String nicknameInGroup, String groupId, int requestCode) {

		Intent intent = new Intent(mContext, GroupDetailSetMyNicknameActivity.class);
		intent.putExtra("nickname_in_group", nicknameInGroup);
		intent.putExtra("groupId", groupId);
		mContext.startActivityForResult(intent, requestCode);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_inputname);
		// readExtras reads the extras, and it must run before initViews puts originalNickname
		// into the edit box.
		readExtras();
		initViews();
		bindListeners();
	}

	private void readExtras() {
        canSubmit = true;
		originalNickname = getIntent().getStringExtra("nickname_in_group");
		groupId = getIntent().getStringExtra("groupId");

	}

	private void initViews() {
		setTitle(R.string.ds_nicname);

		cleanNameButton = (ImageView) findViewById(R.id.clean_name);
		firstHintView = (TextView)findViewById(R.id.txt_show1);
		secondHintView = (TextView)findViewById(R.id.txt_show2);
		ViewUtils.setVisibility(firstHintView, View.VISIBLE);
		ViewUtils.setVisibility(secondHintView, View.VISIBLE);
		nicknameEditText = (EditText) findViewById(R.id.group_name);

		nicknameEditText.setText(originalNickname);
		nicknameEditText.setHint(R.string.register_inputnick_notice);
		
		setRightBtnVisibility(View.VISIBLE);
		setRightBtnBackground(R.drawable.common_head_right_title_btn_alph, R.string.save);

		if (!TextUtils.isEmpty(originalNickname)) {
			// Puts the cursor after the prefilled nickname, for example at index 3 for "Tom".
			nicknameEditText.setSelection(originalNickname.length());
		}
	}

	private void bindListeners() {

		cleanNameButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Setting empty text also fires the text watcher, which hides the button too.
				nicknameEditText.setText("");
				cleanNameButton.setVisibility(View.GONE);
			}
		});

		setRightBtnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The text is trimmed first, so "  Tom  " is checked and sent as "Tom", and it
				// counts as unchanged when the original is "Tom".
				final String newNickname = nicknameEditText.getText().toString().trim();
				if (canSubmit) {
					// Checks run in order: empty or containing '&', then unchanged, then emoji.
					// Only text that passes all three is sent.
					if (newNickname.length() == 0 || newNickname.contains("&")) {
						DialogUtils.showMessageDialog(GroupDetailSetMyNicknameActivity.this,
								"昵称不能为空且不能包含&符号！", R.string.dailog_sure, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}, R.string.group_create_title);
					} else if (newNickname.equals(originalNickname)) {
						DialogUtils.showTipDialog(GroupDetailSetMyNicknameActivity.this, "修改昵称不能相同！");
					} else {
						if(EmojiChecker.containsEmoji(GroupDetailSetMyNicknameActivity.this, newNickname)){
							DialogUtils.showTipDialog(GroupDetailSetMyNicknameActivity.this, "暂不支持表情符号!");
						}else{
							PMGroupManager.getInstance().setMemberNickName(groupId, newNickname, new GroupListener() {
								@Override
								public void onExecuteSuccess(int method) {
									// The callbacks only post messages, and setting the result and
									// finishing happen in handleMessage.
									handler.sendMessage(handler.obtainMessage(200,newNickname));
								}

								@Override
								public void onExecuteError(int method, ChatProcessResult chatProcessResult) {
									Message msg = handler.obtainMessage(400, chatProcessResult);
									handler.sendMessage(msg);
								}
							});
							// Cleared once the request is issued, so further taps do nothing until
							// handleMessage handles 200 or 400.
							canSubmit=false;
						}
					}
				}
			}
		});

		nicknameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				// Focus alone shows the clear button even when the box is empty, and the text
				// watcher below then ties it to the text length.
				if (hasFocus) {
					cleanNameButton.setVisibility(View.VISIBLE);
				} else {
					cleanNameButton.setVisibility(View.GONE);
				}
			}
		});
		nicknameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					cleanNameButton.setVisibility(View.VISIBLE);
				} else {
					cleanNameButton.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
