/*
 * Lets the user edit the personal signature. The field is prefilled from the stored user
 * information, and a counter shows the current length against 30. The confirm button sends the
 * text only when it differs from the stored value. initHandler must run before setupListeners,
 * because the watcher attached there uses the views that initHandler finds and seeds.
 */
package com.wellebex.winner.pazq.pingan.im.imui.setting.activity.updateuserinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.im.imui.commonbase.BaseActivity;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.userset.manager.PMUserSetManager;

public class UpdateSignatureActivity extends BaseActivity implements View.OnClickListener {

    private TextView signatureCount;
    private EditText signatureInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_update_signature);

        initHandler();
        setupListeners();
    }

    private void initHandler() {
        setTitle("个性签名");
        setRightBtnText(R.string.set_sure);
        setRightBtnTextColor(Color.WHITE);
        signatureInput = (EditText) findViewById(R.id.signature_et);
        signatureCount = (TextView) findViewById(R.id.signature_num);
        // The counter is filled here, because afterTextChanged runs only on later edits, not before
        // the watcher is attached.
        signatureInput.setText(PMDataManager.getInstance().getUserInformation().getSignContent());
        // The count is the length in chars, so a stored signature "hello" shows 5/30; the 30 is
        // only displayed here.
        signatureCount.setText(signatureInput.getText().toString().length() + "/30");

    }

    private void setupListeners() {
        setRightBtnClickListener(this);
        signatureInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                signatureCount.setText(signatureInput.getText().toString().length() + "/30");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_title:
                finish();
                break;
            case R.id.btn_right_title:
                String signature = signatureInput.getText().toString();
                // An unchanged signature finishes without calling the server and without
                // RESULT_OK, so the caller can tell from the result whether anything changed.
                if (!signature.equals(PMDataManager.getInstance().getUserInformation().getSignContent())) {
                    // The outcome of updateSignature is not checked, so RESULT_OK is set as soon
                    // as the call returns.
                    PMUserSetManager.getInstanct().updateSignature(signature);
                    setResult(RESULT_OK);
                }
                finish();
                break;

            default:
                break;
        }
    }
}
