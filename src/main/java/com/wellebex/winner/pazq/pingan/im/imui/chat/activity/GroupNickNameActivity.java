/*
 * Lets the user rename a group chat. The current name and group id come in through actionStart,
 * and the name is shown in an editable field. The save button checks the new text and submits it
 * with PMGroupManager.setGroupNickName, whose listener posts message 200 with the new name or 400
 * with the error result. handleMessage turns 200 into an OK result carrying groupName and 400 into
 * a failure toast, finishing the activity either way. A clear button next to the field shows while
 * the field has focus or holds text.
 */
package com.wellebex.winner.pazq.pingan.im.imui.chat.activity;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.im.imui.utils.ViewUtils;
import com.wellebex.winner.pazq.pingan.im.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.pingan.im.imui.views.EmojiUtils;
import com.wellebex.winner.pazq.pingan.im.imui.views.dialog.DialogHelper;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;

/**
 * Description :设置群昵称
 * 
 */

public class GroupNickNameActivity extends BaseActivity {

	private EditText nameEdit;
	private String oldGroupName;
	private ImageView cleanButton;
	private Dialog progressDialog;
	private TextView tipText1, tipText2 ;
	private String groupId ;
	/**
	 * True until the first submission passes the checks; later save taps skip the checks and
	 * resubmit directly.
	 */
	private boolean firstSubmit;

	/**
	 * Code 200 carries the submitted name in obj and returns it as the groupName extra with
	 * RESULT_OK. Code 400 shows a toast and finishes without setting a result.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 200:
			if (progressDialog != null)
				progressDialog.dismiss();
			String nickname = (String) msg.obj;
			setResult(RESULT_OK, new Intent().putExtra("groupName", nickname ));
			finish();
			break;
		case 400:
			if (progressDialog != null)
				progressDialog.dismiss();
			Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}

	/**
	 * Started for a result, so when saving succeeds the caller receives the new name in
	 * onActivityResult under the groupName key.
	 */
	public static void actionStart(Activity mContext, String groupName, String groupId, int requestCode) {
		Intent intent = new Intent(mContext, GroupNickNameActivity.class);
		intent.putExtra("groupName", groupName);
		intent.putExtra("groupId", groupId);
		mContext.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_inputname );
		// initHandler must come before initViews, because initViews puts oldGroupName into the
		// edit field.
		initHandler();
		initViews();
		bindListeners();

	}

	private void initHandler() {
		oldGroupName = getIntent().getStringExtra("groupName");
		groupId = getIntent().getStringExtra("groupId");
		firstSubmit = true;
		// The literal name 未命名 is cleared so the field starts blank. A name of 20 or more
		// characters is cut to its first 20, so a 25-character name keeps indexes 0 to 19.
		if ("未命名".equals(oldGroupName)) {
			oldGroupName = "";
		} else if (oldGroupName.length() >= 20) {
			oldGroupName = oldGroupName.substring(0, 20);
		}
	}

	private void initViews() {
		setTitle(R.string.ds_groupname);
		cleanButton = (ImageView) findViewById(R.id.clean_name);
		tipText1 = (TextView) findViewById(R.id.txt_show1);
		tipText2 = (TextView) findViewById(R.id.txt_show2);
		ViewUtils.setVisibility(tipText1, View.GONE);
		ViewUtils.setVisibility(tipText2, View.GONE);
		nameEdit = (EditText) findViewById(R.id.group_name);
		nameEdit.setText(oldGroupName);
		setRightBtnVisibility(View.VISIBLE);
		setRightBtnBackground(R.drawable.common_head_right_title_btn_alph, R.string.save);
		// Created once here and reused for every submission.
		progressDialog = DialogHelper.createLoadingDialog(this, "正在修改");

		// Places the cursor after the prefilled text.
		if (!TextUtils.isEmpty(oldGroupName)) {
			nameEdit.setSelection(oldGroupName.length());
		}
	}

	private void bindListeners() {
		cleanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nameEdit.setText("");
				cleanButton.setVisibility(View.GONE);
			}
		});

		// 点击保存按钮，设置群名，提交到服务器
		setRightBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			final	String newNickname = nameEdit.getText().toString().trim();
				// These checks reject empty text, text containing &, a name identical to the
				// possibly truncated original, and text with emoji. Each failed check returns
				// before any request is sent.
				if (firstSubmit) {
					if (newNickname.length() == 0 || newNickname.contains("&")) {
						DialogHelper.showConfirmDialog(GroupNickNameActivity.this, "群名称不能为空且不能包含&符号!",
								R.string.dailog_sure, new View.OnClickListener() {

									@Override
									public void onClick(View v) {

									}
								}, R.string.group_create_title);
						return;
					}
					if (newNickname.equals(oldGroupName)) {
						DialogHelper.showTip(GroupNickNameActivity.this, "修改群名称不能相同！");
						return;
					}

					if (EmojiUtils.containsEmoji(GroupNickNameActivity.this, newNickname)) { //表情去除判断
						DialogHelper.showTip(GroupNickNameActivity.this, "暂不支持表情符号!");
						return;
					}
					firstSubmit = false;
				}

				if (progressDialog != null)
					progressDialog.show();
				PMGroupManager.getInstance().setGroupNickName(groupId, newNickname, new GroupListener() {

					@Override
					public void onExecuteSuccess(int methodType) {
						// newNickname is final so both callbacks can capture it; on success it is
						// passed as obj for handleMessage.
						handler.sendMessage(handler.obtainMessage(200, newNickname));
					}

					@Override
					public void onExecuteError(int methodType, ChatProcessResult chatProcessResult) {
						Message msg = handler.obtainMessage(400, chatProcessResult);
						handler.sendMessage(msg);
					}
				});
			}
		});
		nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					cleanButton.setVisibility(View.VISIBLE);
				} else {
					cleanButton.setVisibility(View.GONE);
				}
			}
		});
		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button follows the text: visible when the field is non-empty and
				// hidden when it is empty, including after the clear button itself empties the
				// field.
				if (s.length() > 0) {
					cleanButton.setVisibility(View.VISIBLE);
				} else {
					cleanButton.setVisibility(View.GONE);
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

	/**
	 * Converts a Unicode code point to a String; a code point above U+FFFF becomes a two-char
	 * surrogate pair.
	 */
	public static String emoji( int hex) {
		return new String(Character.toChars( hex));
	}

}
