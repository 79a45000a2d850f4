/*
 * Edits the user's mobile number, with the field prefilled from stored user information.
 * Confirming a changed number shows a progress dialog and sends the update on a new thread. The
 * worker posts the result bean to the inherited handler under updateMessageCode. The
 * updateMessageCode case in handleMessage dismisses the dialog, then either finishes with
 * RESULT_OK on result code 200 or shows the error in a dialog and stays open. An unchanged number
 * simply closes the screen.
 */
package com.wellebex.winner.pazq.pingan.im.imui.setting.activity.updateuserinfo;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.im.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.pingan.im.imui.views.dialog.DialogHelper;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;
import com.pingan.paimkit.module.userset.manager.PMUserSetManager;

public class UpdateUserMobilePhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Identifies the update result among messages arriving in handleMessage; the worker thread and
     * the switch there must use the same value.
     */
    private final int updateMessageCode = 41001;
    private ImageView cleanButton;
    private EditText mobilePhoneInput;
    /**
     * Created on the first confirm of a changed number and reused, so repeated attempts show the
     * same dialog instead of stacking new ones.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent();
        initHandler();
    }

    private void initHandler() {
        mobilePhoneInput = (EditText) findViewById(R.id.set_mobilephone_update);
        // The clean button's visibility is not set here, so it keeps whatever the layout declares
        // until it is tapped.
        mobilePhoneInput.setText(PMDataManager.getInstance().getUserInformation().getMobilePhone());
        cleanButton = (ImageView) findViewById(R.id.set_clean_updatephone);
        cleanButton.setOnClickListener(this);
    }

    private void setupContent() {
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
                String mobilephone = mobilePhoneInput.getText().toString();
                if (!mobilephone.equals(PMDataManager.getInstance().getUserInformation().getMobilePhone())) {
                    if (progressDialog == null) {
                        progressDialog = DialogHelper.createProgressDialog(this, "更新手机号");
                    }
                    progressDialog.show();
                    // The network call runs off the click thread; the dialog stays up until
                    // handleMessage receives the result.
                    updateMobilePhone(mobilephone);
                } else {
                    finish();
                }
                break;
            case R.id.set_clean_updatephone:
                // Clears the field and hides the clean button itself; nothing in this class shows
                // it again.
                mobilePhoneInput.setText("");
                cleanButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    private void updateMobilePhone(final String mobilePhone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Whatever updateMoblePhone returns, including null, is posted unchanged, and
                // handleMessage sorts out success and failure.
                InfoUpdateResultBean mInfoUpdateResultBean = PMUserSetManager.getInstanct().updateMoblePhone(mobilePhone);

                Message message = new Message();
                message.what = updateMessageCode;
                message.obj = mInfoUpdateResultBean;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case updateMessageCode:

                // A null result fails this instanceof check; the progress dialog is then dismissed
                // and an error is shown, keeping the screen open for a retry.
                if (msg.obj instanceof InfoUpdateResultBean) {
                    InfoUpdateResultBean bean = (InfoUpdateResultBean) msg.obj;
                    if (bean.getmResultCode() == 200) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // A non-200 result shows the server's message text, and the screen stays
                        // open with the typed number so it can be corrected.
                        DialogUtils.showDialog(this, "温馨提示", bean.getMassage(), "确认");
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtils.showDialog(this, "温馨提示", "更新手机号失败", "确认");
                }
                break;
            default:
                break;
        }
    }
}
