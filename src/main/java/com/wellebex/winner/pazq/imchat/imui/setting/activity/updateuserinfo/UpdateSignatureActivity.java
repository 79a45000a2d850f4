/*
 * Lets the user edit their signature. The field starts with the signature cached by PMDataManager,
 * and a label shows a live "n/30" count as the text changes. On confirm, the text goes to
 * PMUserSetManager.updateSignature only when it differs from the cached value. RESULT_OK is set
 * only in that case, so a caller can tell whether anything was sent.
 */
package com.wellebex.winner.pazq.imchat.imui.setting.activity.updateuserinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.userset.manager.PMUserSetManager;

/**
 * 个性签名
 */
public class UpdateSignatureActivity extends BaseActivity implements View.OnClickListener {

    private EditText signatureEditText;
    private TextView signatureCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_update_signature);
        initViews();
        bindListeners();
    }

    private void initViews() {
        setTitle("个性签名");
        setRightBtnText(R.string.set_sure);
        setRightBtnTextColor(Color.WHITE);
        signatureEditText = (EditText)findViewById(R.id.signature_et);
        signatureCountText = (TextView)findViewById(R.id.signature_num);
        // Runs before bindListeners adds the watcher, so the count text is filled here for this
        // first fill.
        signatureEditText.setText(PMDataManager.getInstance().getUserInformation().getSignContent());
        // The count is the Java string length, so a 12-character signature shows "12/30". Nothing
        // here limits the input to 30.
        signatureCountText.setText(signatureEditText.getText().toString().length() + "/30");
    }

    private void bindListeners() {
        setRightBtnClickListener(this);
        // Only afterTextChanged does work. It reads the length again from the EditText after each
        // edit, so typing, deleting and pasting all keep the label current.
        signatureEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                signatureCountText.setText(signatureEditText.getText().toString().length() + "/30");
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
                // The text is compared with the cached signature before any update call. An
                // unchanged signature closes the screen without setResult, so the caller gets the
                // default result.
                String signature = signatureEditText.getText().toString();
                if (!signature.equals(PMDataManager.getInstance().getUserInformation().getSignContent())) {
                    PMUserSetManager.getInstanct().updateSignature(signature);
                    // setResult is called before finish() so that the result goes back with the
                    // closing activity.
                    setResult(RESULT_OK);
                }
                finish();
                break;

            default:
                break;
        }

    }

}
