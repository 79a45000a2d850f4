/*
 * Settings screen for a one-to-one chat with the user whose name arrives in the launching intent.
 * On creation it loads the saved chat setting in the background and shows its stick flag on the
 * toggle, and each onStop writes the toggle back through PMChatManager. A single onClick handles
 * every control: it clears history after confirmation, opens message search, or picks a background
 * from the defaults, the camera or the gallery. The pickers answer in onActivityResult with
 * request codes 1, 2 and 3. Photos are compressed to screen size before they become the
 * background, and the destroyed flag keeps the compression callback away from a finished screen.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.AvatarConstants;
import com.wellebex.winner.pazq.imchat.imui.utils.FileUtils2;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;
import com.wellebex.winner.pazq.imchat.imui.utils.ScreenUtils;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.PopupMenuDialog;
import com.pingan.core.im.http.util.BitmapUtils;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.chat.manager.PMChatManager;

import java.io.File;

public class SingleChatSetActivity extends BaseActivity implements View.OnClickListener{

    public static final int FORRESULT_CODE = 0xc9;

    private RelativeLayout moveToTopLayout;
    private RelativeLayout backgroundLayout;
    private RelativeLayout searchContentLayout;
    private ToggleButton updateToggle;
    private TextView clearRecordView;

    private String userName;

    /**
     * Id returned by the default-background picker under request code 1; it is passed straight to
     * setChatBackground.
     */
    private String backgroundId;

    /**
     * Loading dialog shown while a photo is compressed; the compression callback or onDestroy
     * dismisses it, whichever runs first.
     */
    private Dialog compressDialog;

    // 是否要销毁了
    private boolean destroyed = false;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userName = getIntent().getStringExtra("intent_key_username");
        // finish() only schedules closing, so the rest of onCreate still runs even when no
        // username was given.
        if(TextUtils.isEmpty(userName)){
            finish();
        }
        @SuppressWarnings("unused")
        String type = getIntent().getStringExtra("intent_key_type");
        //注册监听
        initViews();
        // Must follow initViews, because the listeners attach to the view fields that initViews
        // fills.
        initListeners();
        // Reads the setting off the main thread; the toggle is updated in onPostExecute.
        new LoadChatSettingTask().execute();
    }

    private void initViews(){
        setContentView(R.layout.single_chatset_content);
        setTitle(R.string.chatset);
        moveToTopLayout = (RelativeLayout)findViewById(R.id.move_to_top);
        backgroundLayout = (RelativeLayout)findViewById(R.id.set_background);
        searchContentLayout = (RelativeLayout)findViewById(R.id.search_chat_content);

        clearRecordView = (TextView)findViewById(R.id.clear_record);
        updateToggle = (ToggleButton)findViewById(R.id.cs_updatatoggle);
    }

    private void initListeners(){
        moveToTopLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        searchContentLayout.setOnClickListener(this);
        clearRecordView.setOnClickListener(this);
        updateToggle.setOnClickListener(this);
    }

    /**
     * Both launchers put the username and type under the same extra keys that onCreate reads; with
     * the ForResult variant the caller can see RESULT_OK after history is cleared.
     */
    public static void actionChatset(Activity activity, String username, String type){
        Intent intent = new Intent(activity, SingleChatSetActivity.class);
        intent.putExtra("intent_key_username", username);
        intent.putExtra("intent_key_type", type);
        activity.startActivity(intent);
    }

    public static void actionChatsetForResult(Activity activity, String username, String type, int request) {
        Intent intent = new Intent(activity, SingleChatSetActivity.class);
        intent.putExtra("intent_key_username", username);
        intent.putExtra("intent_key_type", type);
        activity.startActivityForResult(intent, request);
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cs_updatatoggle:
                // A ToggleButton flips its checked state before the click listener runs, so
                // isChecked() already holds the new value here; setToggleState only brings the
                // background image in line with it.
                setToggleState(updateToggle, updateToggle.isChecked());
                break;
            case R.id.clear_record:
                DialogUtils.showConfirmDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes every message for this user under the "friends" type; RESULT_OK
                        // is set only when the delete reports success.
                        boolean result = PMChatBaseManager.getInstace().deleteAllChatMessage(userName, "friends");
                        if (result) {
                            setResult(RESULT_OK);
                        }
                    }
                }, null, getResources().getString(R.string.dialog_clear_msg_chat), getResources().getString(R.string.sure), getResources()
                        .getString(R.string.cancel));
                break;
            case R.id.set_background:
                showPup("5", new PopupMenuDialog.ActionItemListener() {
                    @Override
                    public void onItemClick(PopupMenuDialog pupid, View inputMethod, int position) {
                        pupid.dismiss();
                        // Menu positions 0, 1 and 2 start the pickers with request codes 1, 2 and
                        // 3, which onActivityResult switches on.
                        switch (position) {
                        case 0:// 默认背景
                            Intent intent = new Intent(SingleChatSetActivity.this, GeneralDefaultBgSettingActivity.class);
                            intent.putExtra("extra_username", userName);
                            startActivityForResult(intent, 1);
                            break;
                        case 1:// 拍照
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes to EXTRA_OUTPUT and hands back no path, so the
                            // path is kept in a field for request code 2; the timestamp gives each
                            // shot its own file name.
                            cameraImagePath = FileUtils2.getChatBgImagePath(userName, String.valueOf(System.currentTimeMillis()));
                            File file = new File(cameraImagePath);
                            try {
                                // The parent directory has to exist before the camera app can
                                // write the file; a failure here is only printed, and the capture
                                // starts anyway.
                                FileUtils2.ensureDir(file.getParentFile());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            startActivityForResult(intent, 2);
                            break;
                        case 2:// 相册
                            intent = new Intent(Intent.ACTION_PICK);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, 3);
                            break;
                        }
                    }
                });
                break;
            case R.id.search_chat_content:
                openChatSearch();
                break;
        }
    }

    /**
     * The image is set on tb but the checked state on updateToggle; every caller passes
     * updateToggle, so both refer to the same view.
     */
    private void setToggleState(ToggleButton tb, Boolean tag) {
        if (tag) {
            tb.setBackgroundResource(R.mipmap.common_switch_on);
        } else {
            tb.setBackgroundResource(R.mipmap.common_switch_off);
        }
        updateToggle.setChecked(tag);
    }

    private void openChatSearch() {
        ChatSearchContentActivity.actionStart(this, userName, "friends", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the stick flag on every stop. doInBackground at once hands the work to the UI
        // thread, so setStick runs on the main thread and reads updateToggle there.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PMChatManager.getInstance().setStick(userName, updateToggle.isChecked());
                    }
                });
                return null;
            }
        }.execute();
    }

    private String cameraImagePath;

    /** {@inheritDoc} */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers are ignored. data is read only for codes 1 and 3, so a null intent
        // from the camera under code 2 does no harm.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case 1:
            backgroundId = data.getStringExtra("extra_background_id");
            PMChatManager.getInstance().setChatBackground(userName, backgroundId);
            break;
        case 2:
            compressAndSetBackground(cameraImagePath);
            break;
        case 3:
            // The gallery returns a content Uri, which is turned into a file path by asking for
            // the DATA column.
            Uri uri = data.getData();
            String[] proj = { MediaStore.Images.Media.DATA };
            String path = AvatarConstants.getPathFromUri(uri, proj, this);
            compressAndSetBackground(path);
            break;
        default:
            break;
        }
    }

    /**
     * 压缩图片并设置为聊天背景
     */
    private void compressAndSetBackground(String path) {
        compressDialog = DialogUtils.createLoadingDialog(this, R.string.common_image_compress_doing);
        compressDialog.show();

        final String localPath = FileUtils2.COMPRESS_DIR;
        // Scales the image to the screen's width and height into COMPRESS_DIR; the callback posts
        // its work through handler before it touches dialogs or views.
        BitmapUtils.compressBitmap(localPath, path, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this), new BitmapUtils.CompressBitmapCallback() {
            @Override
            public void compress(final String absolutePath) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // 如果已被销毁
                        if (destroyed) {
                            return;
                        }

                        if (compressDialog != null && compressDialog.isShowing()) {
                            compressDialog.dismiss();
                        }
                        // An empty path means compression produced no file, so an error tip is
                        // shown in place of a new background.
                        if(TextUtils.isEmpty(absolutePath)) {
                            DialogUtils.showTipDialog(SingleChatSetActivity.this, R.string.clip_error);
                        } else {
                            // Local images are stored as "file:" plus the path, while default
                            // backgrounds under code 1 are stored as a bare id.
                            PMChatManager.getInstance().setChatBackground(userName, "file:" + absolutePath);
                            NetworkUtils2.showToast(getApplicationContext(), getString(R.string.setting_set_background_success), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Set after super.onDestroy; any compression result still pending then returns early.
        destroyed = true;
        if (compressDialog != null && compressDialog.isShowing()) {
            compressDialog.dismiss();
        }
    }

    /**
     * Loads the ChatSetting for userName on a background thread and applies it on the UI thread.
     */
    class LoadChatSettingTask extends AsyncTask<Void, Void, ChatSetting> {

        /** {@inheritDoc} */
        @Override
        protected ChatSetting doInBackground(Void... params) {
            return PMChatManager.getInstance().getChatSetting(userName);
        }

        /** {@inheritDoc} */
        @Override
        protected void onPostExecute(ChatSetting result) {
            super.onPostExecute(result);
            applyChatSetting(result);
        }

        private void applyChatSetting(ChatSetting result) {
            // A null setting leaves the toggle as the layout defined it.
            if (result != null) {
                setToggleState(updateToggle, result.isStick());
            }
        }
    }
}
