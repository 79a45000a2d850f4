/*
 * Edits the user's nickname. Unlike the phone screen, the update runs inside the click handler and
 * its success is checked before the screen closes. An unchanged nickname closes at once with no
 * server call. A changed one must pass local checks and then the PMUserSetManager update. Only a
 * result code of 200 sets RESULT_OK and closes the screen; every other outcome shows a toast and
 * leaves the field open for correction.
 */
package com.wellebex.winner.pazq.imchat.imui.setting.activity.updateuserinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;
import com.pingan.paimkit.module.userset.manager.PMUserSetManager;

public class UpdateUserNickNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText nicknameEditText;
    private ImageView cleanNameButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        initViews();
    }

    private void initViews() {
        nicknameEditText = (EditText)findViewById(R.id.set_nickname_update);
        nicknameEditText.setText(PMDataManager.getInstance().getUserInformation().getNickname());
        cleanNameButton = (ImageView)findViewById(R.id.set_clean_updatename);
        cleanNameButton.setOnClickListener(this);

    }

    private void setupLayout() {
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
                String newNickname = nicknameEditText.getText().toString();
                // Starts as true so that an unchanged nickname skips the update and still
                // finishes. Only a changed nickname can turn it false.
                boolean nickNameChange = true;
                if (!newNickname.equals(PMDataManager.getInstance().getUserInformation().getNickname())) {
                    nickNameChange = updateNickname(newNickname);
                }

                if (nickNameChange) {
                    finish();
                }

                break;
            case R.id.set_clean_updatename:
                nicknameEditText.setText("");
                // Clearing hides the clear button, and nothing in this class shows it again.
                cleanNameButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the server update succeeds, which is also the only path that sets
     * RESULT_OK. The order is: empty input is rejected, then input with '&' or a space, then the
     * server call. For example, "Tom Lee" fails the second check without any request.
     */
    private boolean updateNickname(String newNickname) {
        boolean nickNameChange = false;
        if (TextUtils.isEmpty(newNickname)) {
            Toast.makeText(this, R.string.nickname_can_not_be_empty, 3).show();
        } else {
            if (newNickname.contains("&") || newNickname.contains(" ")) {
                Toast.makeText(this, R.string.register_nick_name_error, 3).show();
            } else {
                InfoUpdateResultBean updateBean = PMUserSetManager.getInstanct().updateNickName(newNickname);
                // A null result is treated as a failure. So is any code other than 200, and each
                // of these shows the same illegal-character toast, whatever the real cause.
                if (updateBean != null && updateBean.getmResultCode() == 200) {
                    nickNameChange = true;
                    setResult(RESULT_OK);
                } else {
                    Toast.makeText(this, "含有非法字符", 3).show();
                }
            }
        }
        return nickNameChange;
    }

}
