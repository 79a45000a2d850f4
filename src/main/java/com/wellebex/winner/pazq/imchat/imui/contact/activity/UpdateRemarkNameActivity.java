/*
 * Lets the user edit a friend's remark name and save it through the contact manager. Callers start
 * it with actionUpdateRemark, which passes a FriendsContact as a serializable extra. onCreate
 * reads that contact before building the views, so the field opens with the remark name, or with
 * the nickname when there is none. Saving finishes at once if the trimmed text is unchanged;
 * otherwise it shows a progress dialog and sends setRemarkNmae with this activity as listener.
 * onFinishFriend turns the result code into a message, and handleMessage closes the dialog, shows
 * a toast and on success returns RESULT_OK.
 */
package com.wellebex.winner.pazq.imchat.imui.contact.activity;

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
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.List;

public class UpdateRemarkNameActivity extends BaseActivity implements TextWatcher, View.OnClickListener, FriendProcessListener {

    /**
     * Request code given to startActivityForResult in actionUpdateRemark, so the caller can
     * recognise this activity's result.
     */
    public static final int UPDATE_REMARKNAME_ACTIVITY = 2001;
    public static final String INTENT_KEY_CONTACT = "contact";
    private static final String TAG = UpdateRemarkNameActivity.class.getSimpleName();
    private EditText nameEdit;
    private ImageView cleanButton;
    /**
     * After loading, holds the stored remark name with null normalised to ""; saveRemarkName later
     * overwrites it with the trimmed field text.
     */
    private String remarkName;
    private Dialog progressDialog;

    /**
     * Codes posted by onFinishFriend through the inherited handler and matched in handleMessage.
     */
    private final int MSG_SUCCESS = 0x01;
    private final int MSG_FAILURE = 0X02;
    private FriendsContact friendContact = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_set_remarkname);
        // Must run before initViews, which reads friendContact to fill the field.
        loadContactFromIntent();
        initViews();
        initTitleBar();
    }

    private void initViews() {
        cleanButton = (ImageView) findViewById(R.id.clean_name);
        cleanButton.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.personal_name_update);
        nameEdit.addTextChangedListener(this);
        // A null or empty remark name falls back to the nickname, e.g. remark null and nickname
        // "abc" puts "abc" in the field.
        nameEdit.setText(TextUtils.isEmpty(friendContact.getRemarkName()) ? friendContact.getNickname() : friendContact.getRemarkName());
        // Places the cursor after the prefilled text.
        nameEdit.setSelection(nameEdit.getText().length());
    }

    private void loadContactFromIntent() {
    	// Needs the launching intent to carry a FriendsContact under INTENT_KEY_CONTACT, as
    	// actionUpdateRemark does, because the next line dereferences it.
    	friendContact = (FriendsContact) this.getIntent().getSerializableExtra(INTENT_KEY_CONTACT);
        remarkName = friendContact.getRemarkName();
        remarkName = (remarkName == null) ? "" : remarkName;
    }

    private void initTitleBar() {
        this.setTitle(R.string.info_update_remarks_name_title);
        this.setRightBtnVisibility(View.VISIBLE);
        this.setRightBtnBackground(-1, R.string.save, -1);
        this.setRightBtnClickListener(this);
        this.setLeftBtnClickListener(this);
    }

    public void cleanName() {
        nameEdit.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.clean_name:
            cleanName();
            break;
        case R.id.btn_left_title:
        	finish();
            break;
        case R.id.btn_right_title:
            saveRemarkName();
            break;
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed before the check, so a field holding only spaces also hides the clear button.
        String remarkName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(remarkName)) {
            cleanButton.setVisibility(View.GONE);
        } else {
            cleanButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Caps the field at 20 counted characters by keeping the first 20 and moving the cursor to
        // the end; setText fires this watcher again, but the shortened text no longer exceeds 20,
        // so it does not loop.
        if (countChars(s.toString()) > 20) {
            CharSequence charSequence = s.toString().substring(0, 20);
            nameEdit.setText(charSequence);
            nameEdit.setSelection(charSequence.toString().length());
        }

    }

    private void saveRemarkName() {
        remarkName = nameEdit.getText().toString().trim();
        // An unchanged name skips the request. If the stored remark is null and the user keeps the
        // prefilled nickname, the values differ and the nickname is sent as the new remark.
        if (remarkName.equals(friendContact.getRemarkName())) {
            finish();
        } else {
            // 修改备注名逻辑
        	progressDialog = DialogUtils.createProgressDialog(this, R.string.dialog_update_bzname);
        	DialogUtils.showDialog(progressDialog);
        	// Runs asynchronously; the outcome comes back through onFinishFriend on this activity.
        	PMContactManager.getInstance().setRemarkNmae(friendContact.getUserName() , remarkName, this);
        }
    }

    /**
     * Returns 0 for null or empty input and otherwise adds one per char in both branches.
     */
    private int countChars(String str) {
        int num = 0;
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < str.length(); i++)
                if (str.charAt(i) >= 0 && str.charAt(i) <= 255) {
                    num++;
                } else {
                    num++;
                }
        }
        return num;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // 修改备注名成功
        case MSG_SUCCESS:
            // On success closes the dialog, shows a toast and hands an empty intent back with
            // RESULT_OK before finishing.
            DialogUtils.dismissDialog(progressDialog);
            NetworkUtils2.showToast(getApplicationContext(), getString(R.string.dialog_update_bzname_finish), Toast.LENGTH_SHORT);
            Intent intent = new Intent();
            setResult(RESULT_OK,intent);
            finish();
            break;
        // 修改备注名失败
        case MSG_FAILURE:
            // On failure the activity stays open so the user can edit and save again.
            DialogUtils.dismissDialog(progressDialog);
            DialogUtils.showErrorToast(this, R.string.dialog_update_bzname_fail);
            break;
        }
    }

    public static void actionUpdateRemark(Activity activity, FriendsContact dc) {
        Intent intent = new Intent(activity, UpdateRemarkNameActivity.class);
        intent.putExtra(INTENT_KEY_CONTACT, dc);
        activity.startActivityForResult(intent, UPDATE_REMARKNAME_ACTIVITY);
    }
    
    // 修改备注名回调 
	@Override
	public void onFinishFriend(int type, ContactProcessResult result) {
		// Only result code 200 counts as success; the type argument is ignored.
		if (result.getmResultCode() == 200){
			handler.sendEmptyMessage(MSG_SUCCESS);
		} else {
			handler.sendEmptyMessage(MSG_FAILURE);
		}
	}

	@Override
	public void onQueryFinish(FriendsContact fc) {
		
	}

	@Override
	public void onQueryByMixFinish(List<FriendsContact> contacts) {
		
	}
}
