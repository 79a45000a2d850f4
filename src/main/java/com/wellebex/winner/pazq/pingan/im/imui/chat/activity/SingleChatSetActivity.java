/*
 * Shows the settings screen for a one-to-one chat with the user named by the "intent_key_username"
 * extra. From it the user can pin the chat, choose a chat background, search the history and clear
 * it. onCreate inflates and wires the views, then LoadChatSettingTask reads the stored ChatSetting
 * off the main thread and sets the pin toggle from it. Background choices leave through
 * startActivityForResult with request codes 1, 2 and 3 and return in onActivityResult, where
 * photos are compressed before being saved as a "file:" background. The pin state is written back
 * in onStop, and the destroyed flag stops a late compression result from touching a closed screen.
 */
package com.wellebex.winner.pazq.pingan.im.imui.chat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.im.imui.util.ChatImageDefaults;
import com.wellebex.winner.pazq.pingan.im.imui.util.FileUtils;
import com.wellebex.winner.pazq.pingan.im.imui.util.KeyboardUtil;
import com.wellebex.winner.pazq.pingan.im.imui.util.ScreenUtils2;
import com.wellebex.winner.pazq.pingan.im.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.pingan.im.imui.views.dialog.DialogHelper;
import com.wellebex.winner.pazq.pingan.im.imui.views.dialog.PopupMenu;
import com.pingan.core.im.http.util.BitmapUtils;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.chat.manager.PMChatManager;

import java.io.File;

/**
 * 单人聊天设置
 */
public class SingleChatSetActivity extends BaseActivity implements View.OnClickListener {

	/** 通过 startActivityForResult 返回 code */
	public static final int FORRESULT_CODE = 201;

	/**
	 * Conversation id taken from the launching intent; every manager call on this screen is keyed
	 * by it.
	 */
	private String userName;

	/**
	 * Id returned by the default-background picker under request code 1.
	 */
	private String backgroundId;

	/**
	 * Progress dialog shown while an image is compressed; it is dismissed by the compression
	 * callback or in onDestroy, whichever runs first.
	 */
	private Dialog compressDialog;
	/**
	 * Set in onDestroy and checked before the compression callback touches views or saves the
	 * result.
	 */
	private boolean destroyed = false;

	/**
	 * Path the camera app is told to write to; the code for request code 2 reads the photo from
	 * this field rather than from the result intent.
	 */
	private String cameraFilePath;

	private RelativeLayout moveToTopLayout;
	private RelativeLayout setBackgroundLayout;
	private RelativeLayout searchContentLayout;
	private TextView clearRecordView;
	private ToggleButton stickToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userName = getIntent().getStringExtra("intent_key_username");
		// An empty or missing username closes the screen; finish() only schedules the close, so
		// the rest of onCreate still runs.
		if (TextUtils.isEmpty(userName)) {
			finish();
		}
		getIntent().getStringExtra("intent_key_type");
		// initHandler must run before setListeners, because it sets the content view and assigns
		// the view fields that setListeners registers on.
		initHandler();
		setListeners();
		// Runs in the background; the toggle keeps its layout default until onPostExecute applies
		// the stored value.
		new LoadChatSettingTask().execute();
	}

	private void initHandler() {
		setContentView(R.layout.single_chatset_content);
		setTitle(R.string.chatset);
		moveToTopLayout = (RelativeLayout) findViewById(R.id.move_to_top);
		setBackgroundLayout = (RelativeLayout) findViewById(R.id.set_background);
		searchContentLayout = (RelativeLayout) findViewById(R.id.search_chat_content);
		clearRecordView = (TextView) findViewById(R.id.clear_record);
		stickToggle = (ToggleButton) findViewById(R.id.cs_updatatoggle);
	}

	private void setListeners() {
		moveToTopLayout.setOnClickListener(this);
		setBackgroundLayout.setOnClickListener(this);
		searchContentLayout.setOnClickListener(this);
		clearRecordView.setOnClickListener(this);
		stickToggle.setOnClickListener(this);
	}

	/**
	 * @param context
	 *            用于启动activity的上下
	 * @param userName
	 *            会话id
	 * @param type
	 *            会话类型
	 */
	public static void actionChatset(Activity context, String userName, String type) {
		// Started without a request code, so the RESULT_OK set after clearing the history never
		// reaches this caller.
		Intent openBlogDetail = new Intent(context, SingleChatSetActivity.class);
		openBlogDetail.putExtra("intent_key_username", userName);
		openBlogDetail.putExtra("intent_key_type", type);
		context.startActivity(openBlogDetail);
	}

	/**
	 * 以可以获得返回值的 方式 打开
	 * 
	 * @param context
	 *            用于启动activity的上下
	 * @param userName
	 *            会话id
	 * @param type
	 *            会话类型
	 * @param requestCode
	 *            请求code
	 */
	public static void actionChatsetForResult(Activity context, String userName, String type, int requestCode) {
		Intent openBlogDetail = new Intent(context, SingleChatSetActivity.class);
		openBlogDetail.putExtra("intent_key_username", userName);
		openBlogDetail.putExtra("intent_key_type", type);
		// The caller gets RESULT_OK under requestCode only when the history was deleted
		// successfully.
		context.startActivityForResult(openBlogDetail, requestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cs_updatatoggle:
			// The toggle has already flipped its own checked state when this click arrives;
			// updateToggle only swaps the background to match, and the value is saved later in
			// onStop.
			updateToggle(stickToggle, stickToggle.isChecked());
			break;

		case R.id.clear_record:
			DialogHelper.showConfirmDialog(SingleChatSetActivity.this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Runs only after the user confirms in the dialog; RESULT_OK is set only when
					// the deletion reports success.
					boolean isSuccess = PMChatBaseManager.getInstace().deleteAllChatMessage(userName,
							"friends");
					if (isSuccess) {
						setResult(RESULT_OK);
					}
				}
			}, null, getResources().getString(R.string.dialog_clear_msg_chat), getResources().getString(R.string.sure),
					getResources().getString(R.string.cancel));
			break;

		case R.id.set_background:
			showPup("5", new PopupMenu.OnPopupItemClickListener() {

				@Override
				public void onItemClick(PopupMenu pupid, View item, int position) {
					pupid.dismiss();
					// Popup positions map to background sources: 0 opens the preset picker, 1 the
					// camera and 2 the gallery, each with its own request code (1, 2, 3) that
					// onActivityResult matches.
					switch (position) {
					// 默认背景
					case 0:
						Intent intent = new Intent(SingleChatSetActivity.this, GeneralDefaultBgSettingActivity.class);
						intent.putExtra("extra_username", userName);
						startActivityForResult(intent, 1);
						break;
					// 拍照
					case 1:
						Intent getCameraImage = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);

						// A timestamp file name under the user's image folder gives each photo its
						// own file; the parent folders are created first so the camera app can
						// write there, and a failure is only logged.
						cameraFilePath = FileUtils.getImageFilePath(userName, String.valueOf(System.currentTimeMillis()));
						File newFile = new File(cameraFilePath);
						try {
							FileUtils.makeDirs(newFile.getParentFile());
						} catch (Exception e) {
							e.printStackTrace();
						}

						getCameraImage.putExtra(
								android.provider.MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(newFile));
						getCameraImage.putExtra("android.intent.extra.screenOrientation", 1);
						startActivityForResult(getCameraImage, 2);
						break;
					// 从本地选择
					case 2:
						Intent getImage = new Intent(Intent.ACTION_PICK);
						getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(getImage, 3);
						break;
					}
				}
			});
			break;

		case R.id.search_chat_content:
			openSearchChat();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the on or off switch drawable to match toggleOn, then writes the checked state to
	 * stickToggle, whichever button was passed in.
	 */
	private void updateToggle(ToggleButton toggle, Boolean toggleOn) {

		if (toggleOn) {
			toggle.setBackgroundResource(R.drawable.common_switch_on);
		} else {
			toggle.setBackgroundResource(R.drawable.common_switch_off);
		}
		stickToggle.setChecked(toggleOn);
	}

	private void openSearchChat() {
		ChatSearchContentActivity.actionStart(this, userName, "friends", false);
	}

	@Override
	protected void onStop() {
		// Saves the pin state on a background task each time the screen stops, reading stickToggle
		// at that moment; pin changes are not stored per click.
		super.onStop();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				PMChatManager.getInstance().setStick(userName, stickToggle.isChecked());
				return null;
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so the background stays as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1: {
				// The picker returns the chosen id in "extra_background_id", which is stored as
				// the background directly, with no compression.
				backgroundId = data.getStringExtra("extra_background_id");
				PMChatManager.getInstance().setChatBackground(userName, backgroundId);
				break;
			}
			case 2:// 拍照
				compressAndSetBackground(cameraFilePath);
				break;
			case 3:// 本地图片
				// The gallery returns a content Uri; ChatImageDefaults resolves it to a file path
				// through the "_data" column before compression.
				Uri uri = data.getData();
				String[] proj = { "_data" };
				String path = ChatImageDefaults.getImagePathFromUri(uri, proj, this);
				compressAndSetBackground(path);
				break;
			}
		}
	}

	/**
	 * 压缩并设置背景
	 * @param filePath 待压缩图片的路径
	 */
	private void compressAndSetBackground(String filePath) {
		// Compresses the image to the screen's width and height into FileUtils.compressDir. An
		// empty result shows an error toast; otherwise the background is saved as "file:" plus the
		// result, so "/x/y.jpg" is stored as "file:/x/y.jpg".
		compressDialog = DialogHelper.showProgressDialog(this, R.string.common_image_compress_doing);
		compressDialog.show();
		BitmapUtils.compressBitmap(FileUtils.compressDir, filePath, ScreenUtils2.getScreenWidth(this),
				ScreenUtils2.getScreenHeight(this),
				new BitmapUtils.CompressBitmapCallback() {

					@Override
					public void compress(final String result) {
						// The result is handed to handler before the dialog and toasts are
						// touched, and destroyed is checked there because the screen may have
						// closed during compression.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (!destroyed) {
									if (compressDialog != null && compressDialog.isShowing()) {
										compressDialog.dismiss();
									}
									if (TextUtils.isEmpty(result)) {
										DialogHelper.showToast(SingleChatSetActivity.this, R.string.clip_error);
									} else {
										PMChatManager.getInstance().setChatBackground(userName, "file:" + result);
										KeyboardUtil.showToast(getApplicationContext(),
												getString(R.string.setting_set_background_success), Toast.LENGTH_SHORT);
									}
								}
							}
						});
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set before the dialog is dismissed, so a compression result that arrives later skips all
		// UI and save work.
		destroyed = true;
		if (compressDialog != null && compressDialog.isShowing()) {
			compressDialog.dismiss();
		}
	}

	/**
	 * Reads the stored ChatSetting in doInBackground, then sets the pin toggle from it on the main
	 * thread; a null setting leaves the toggle unchanged.
	 */
	class LoadChatSettingTask extends AsyncTask<Void, Void, ChatSetting> {
		@Override
		protected void onPostExecute(ChatSetting result) {
			onChatSettingLoaded(result);
		}

		@Override
		protected ChatSetting doInBackground(Void... params) {
			ChatSetting chatSetting = PMChatManager.getInstance().getChatSetting(userName);
			return chatSetting;
		}

		protected void onChatSettingLoaded(ChatSetting result) {
			super.onPostExecute(result);
			if (result != null) {
				updateToggle(stickToggle, result.isStick());
			}
		}
	}
}
