/*
 * Edits the user's nickname, prefilled from stored user information, and on confirm sends a
 * changed name to the server synchronously inside the click handler. updateNickname validates the
 * name and reports whether the screen may close. onClick finishes when the name is unchanged or
 * the update succeeded, and otherwise stays open after a toast.
 */
package com.wellebex.winner.pazq.pingan.im.imui.setting.activity.updateuserinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.im.imui.commonbase.BaseActivity;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;
import com.pingan.paimkit.module.userset.manager.PMUserSetManager;

public class UpdateUserNickNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText nicknameInput;
    private ImageView cleanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent();
        initHandler();
    }

    private void initHandler() {
        nicknameInput = (EditText) findViewById(R.id.set_nickname_update);
        nicknameInput.setText(PMDataManager.getInstance().getUserInformation().getNickname());
        cleanButton = (ImageView) findViewById(R.id.set_clean_updatename);
        cleanButton.setOnClickListener(this);
    }

    private void setupContent() {
        setContentView(R.layout.set_update_usernickname);
        setTitle("昵称");
        setRightBtnText(R.string.set_sure);
        setRightBtnTextColor(Color.WHITE);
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

                // Starts true so that an unchanged nickname closes the screen without a server
                // call and without RESULT_OK.
                boolean cleanView = true;
                String nickname = nicknameInput.getText().toString();
                if (!nickname.equals(PMDataManager.getInstance().getUserInformation().getNickname())) {
                    cleanView = updateNickname(nickname);
                }
                if (cleanView) {
                    finish();
                }
                break;
            case R.id.set_clean_updatename:
                nicknameInput.setText("");
                cleanButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 更新昵称
     */
    private boolean updateNickname(String nickname) {
        // Only a result code of 200 turns this true; every rejected or failed case leaves it
        // false, so onClick keeps the screen open.
        boolean cleanView = false;
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(this, R.string.nickname_can_not_be_empty, 3).show();
        } else {
            // Rejects any '&' or ordinary space anywhere in the name, e.g. "a b" or "a&b", before
            // contacting the server.
            if (nickname.contains("&") || nickname.contains(" ")) {
                Toast.makeText(this, R.string.register_nick_name_error, 3).show();
            } else {
                // Runs on the same thread as onClick, so the screen waits until the call returns.
                InfoUpdateResultBean resultBean = PMUserSetManager.getInstanct().updateNickName(nickname);
                if (resultBean != null && resultBean.getmResultCode() == 200) {
                    cleanView = true;
                    setResult(RESULT_OK);
                } else {
                    // A null result or any non-200 code ends here with the same illegal-characters
                    // toast.
                    Toast.makeText(this, "含有非法字符", 3).show();
                }
            }
        }
        return cleanView;
    }

}
