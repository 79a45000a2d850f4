/*
 * Lets the user rename a group and returns the new name to the caller. actionStart opens it for a
 * result with the current name and group id. onCreate then reads the extras, fills the views and
 * binds the listeners. On Save the trimmed name is checked (non-empty, no "&", different from the
 * current name, no emoji) and sent to the group manager. Its callbacks post message 200 with the
 * new name or 400 with the error result to handleMessage. On 200 the screen returns RESULT_OK with
 * the name under "groupName"; on 400 it shows a toast. Both cases finish the screen.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.activity;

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
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.wellebex.winner.pazq.imchat.imui.views.EmojiChecker;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;

/**
 * 修改群昵称界面
 *
 */
public class GroupNickNameActivity extends BaseActivity {

    private EditText nickEditText;
    private ImageView clearButton;
    private TextView tipView1;
    private TextView tipView2;
    private Dialog progressDialog;

    private String groupName;
    private String groupId;
    /**
     * Starts true in readExtras and becomes false once a name passes every check; later Save taps
     * skip the checks and send the current text directly.
     */
    private boolean needsNameCheck;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Posted by onExecuteSuccess, with the new name string as obj.
            case 200:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                String newGroupName = (String) msg.obj;

                // The result key "groupName" matches the extra key actionStart uses for the old
                // name.
                setResult(RESULT_OK, new Intent().putExtra("groupName", newGroupName));

                GroupNickNameActivity.this.finish();
                break;

            // Posted by onExecuteError with the ChatProcessResult as obj, which is not read here;
            // the screen closes after the toast.
            case 400:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(GroupNickNameActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                GroupNickNameActivity.this.finish();
                break;
        }
    }

    /**
     * 修改群昵称界面入口
     * @param mContext
     * @param groupName
     * @param groupId
     */
    public static void actionStart(Activity mContext, String groupName, String groupId, int requestCode) {

        // The extra keys "groupName" and "groupId" must match those read in readExtras.
        Intent intGroup = new Intent(mContext, GroupNickNameActivity.class);
        intGroup.putExtra("groupName", groupName);
        intGroup.putExtra("groupId", groupId);
        mContext.startActivityForResult(intGroup, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_inputname);
        readExtras();
        initViews();
        bindListeners();
    }

    private void readExtras() {
        groupName = getIntent().getStringExtra("groupName");
        groupId = getIntent().getStringExtra("groupId");
        needsNameCheck = true;
        // The placeholder name "未命名" (unnamed) is shown as an empty field.
        if ("未命名".equals(groupName)) {
            groupName = "";
        } else if (groupName.length() >= 20) {
            groupName = groupName.substring(0, 20);
        }
    }

    private void initViews() {
        setTitle(R.string.ds_groupname);
        clearButton = (ImageView) findViewById(R.id.clean_name);
        tipView1 = (TextView) findViewById(R.id.txt_show1);
        tipView2 = (TextView) findViewById(R.id.txt_show2);
        ViewUtils.setVisibility(tipView1, View.GONE);
        ViewUtils.setVisibility(tipView2, View.GONE);
        nickEditText = (EditText) findViewById(R.id.group_name);
        nickEditText.setText(groupName);

        setRightBtnVisibility(View.VISIBLE);
        setRightBtnBackground(R.drawable.common_head_right_title_btn_alph, R.string.save);

        // Created once here and reused by every Save tap.
        progressDialog = DialogUtils.createProgressDialog(GroupNickNameActivity.this, "正在修改");

        // Places the cursor after the prefilled text.
        if (!TextUtils.isEmpty(groupName)) {
            nickEditText.setSelection(groupName.length());
        }
    }

    private void bindListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires onTextChanged, which hides the button as well.
                nickEditText.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });

        setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before every check, so " abc " is checked and sent as "abc".
                final String newNickname = nickEditText.getText().toString().trim();

                if (needsNameCheck) {
                    if (newNickname.length() == 0 || newNickname.contains("&")) {
                        // The dialog's button listener is empty, so tapping it only closes the
                        // dialog.
                        DialogUtils.showMessageDialog(GroupNickNameActivity.this, "群名称不能为空且不能包含&符号!",
                                R.string.dailog_sure, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, R.string.group_create_title);
                        return;
                    }

                    // Compared with the possibly truncated name from readExtras, so retyping that
                    // same 20-character prefix is rejected.
                    if (newNickname.equals(groupName)) {
                        DialogUtils.showTipDialog(GroupNickNameActivity.this, "修改群名称不能相同！");
                        return;
                    }

                    if(EmojiChecker.containsEmoji(GroupNickNameActivity.this, newNickname)) {
                        DialogUtils.showTipDialog(GroupNickNameActivity.this, "暂不支持表情符号!");
                        return ;
                    }

                    needsNameCheck = false;
                }

                if (progressDialog != null) {
                    progressDialog.show();
                }
                // The name is final so the success callback can post exactly the value that was
                // sent.
                PMGroupManager.getInstance().setGroupNickName(groupId, newNickname, new GroupListener() {
                    @Override
                    public void onExecuteSuccess(int methodType) {
                        handler.sendMessage(handler.obtainMessage(200, newNickname));
                    }

                    @Override
                    public void onExecuteError(int methodType, ChatProcessResult result) {
                        Message msg = handler.obtainMessage(400, result);
                        handler.sendMessage(msg);
                    }
                });
            }
        });

        // The focus listener and the text watcher both set the clear button's visibility;
        // whichever fires last decides it.
        nickEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        nickEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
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
     * Converts a Unicode code point to a String: 65 gives the one-char "A", while a code point
     * above 0xFFFF gives a two-char surrogate pair. An invalid code point makes Character.toChars
     * throw IllegalArgumentException.
     */
    public static String emoji(int unicode) {
        return String.valueOf(Character.toChars(unicode));
    }
}
