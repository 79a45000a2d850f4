/*
 * Lets the user edit their mobile number. The update runs off the main thread, and the screen
 * closes only after the server accepts it. Confirming with the unchanged number just closes the
 * screen. A changed number shows a progress dialog and starts a worker thread that calls
 * updateMoblePhone. That thread posts the result through the inherited handler, and handleMessage
 * picks it up by updateRequestCode. There it dismisses the dialog: a result code of 200 sets
 * RESULT_OK and finishes, and anything else shows a prompt dialog while the screen stays open for
 * a retry.
 */
package com.wellebex.winner.pazq.imchat.imui.setting.activity.updateuserinfo;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;
import com.pingan.paimkit.module.userset.manager.PMUserSetManager;

/**
 * 手机号
 */
public class UpdateUserMobilePhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText mobilePhoneEditText;
    private ImageView cleanPhoneButton;

    /**
     * Message code that marks this screen's update result, so handleMessage ignores messages with
     * other codes.
     */
    private final int updateRequestCode = 41001;

    /**
     * Created on the first changed confirm and reused on later confirms. Every result path in
     * handleMessage dismisses it.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        initViews();
    }

    private void initViews() {
        mobilePhoneEditText = (EditText)findViewById(R.id.set_mobilephone_update);
        mobilePhoneEditText.setText(PMDataManager.getInstance().getUserInformation().getMobilePhone());
        cleanPhoneButton = (ImageView)findViewById(R.id.set_clean_updatephone);
        cleanPhoneButton.setOnClickListener(this);

    }

    private void setupLayout() {
        setContentView(R.layout.set_update_mobilephone);
        setTitle("手机号");
        setRightBtnText(R.string.set_sure);
        setRightBtnClickListener(this);
        setLeftBtnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_title:
                finish();
                break;
            case R.id.btn_right_title:
                String mobilephone = mobilePhoneEditText.getText().toString();
                // The new number is compared with the cached one first, so an unchanged number
                // makes no network call.
                if (!mobilephone.equals(PMDataManager.getInstance().getUserInformation().getMobilePhone())) {
                    if (progressDialog == null) {
                        progressDialog = DialogUtils.createProgressDialog(UpdateUserMobilePhoneActivity.this, "更新手机号");
                    }
                    progressDialog.show();
                    updateMobilePhone(mobilephone);
                } else {
                    UpdateUserMobilePhoneActivity.this.finish();
                }
                break;
            case R.id.set_clean_updatephone:
                mobilePhoneEditText.setText("");
                // The clear button hides itself after clearing. Nothing in this class shows it
                // again.
                cleanPhoneButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    private void updateMobilePhone(final String mobilePhone) {
        // updateMoblePhone returns its result directly, so it runs on a new thread to keep the
        // click handler from waiting on it. Each changed confirm starts its own thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                InfoUpdateResultBean resultBean = PMUserSetManager.getInstanct().updateMoblePhone(mobilePhone);
                Message message = new Message();
                message.what = updateRequestCode;
                // A null result fails the instanceof check in handleMessage and is handled as a
                // failure there.
                message.obj = resultBean;
                handler.sendMessage(message);

            }
        }).start();
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == updateRequestCode) {
            if (msg.obj instanceof InfoUpdateResultBean) {
                InfoUpdateResultBean resultBean = (InfoUpdateResultBean)msg.obj;
                //200为成功，其他为失败
                if (resultBean.getmResultCode() == 200) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A rejected update keeps the activity open with the typed number still in the
                    // field, and shows the message the server returned.
                    DialogUtil.showDialog(this, "温馨提示", resultBean.getMassage(), "确认", null, null, null);
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Reached when the result is null or of another type, so the user still sees a
                // generic failure text.
                DialogUtil.showDialog(this, "温馨提示", "更新手机号失败", "确认", null, null, null);
            }
        }
    }

}
