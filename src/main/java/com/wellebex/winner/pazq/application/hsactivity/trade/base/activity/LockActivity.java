/*
 * Lock screen for the current trading session: it shows the session's account, and back presses
 * are swallowed, so only the unlock or logout buttons lead away from it. Unlock compares the typed
 * text with the password held in the session. On a match it sends a packet, clears the session's
 * lock flag, forwards to the page named by the launching intent's "id" extra if there is one, and
 * finishes. Logout asks for confirmation, then opens one page, logs the data store out, clears the
 * data manager, and opens a second page before finishing.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.Session;

/**
 * 解锁页面
 *
 */
public class LockActivity extends AbstractActivity {

    EditText pwdEditText;
    TextView clientIdView;
    TextView usernameView;
    Button unlockButton;
    Button logoutButton;

    /**
     * Read once, when the activity object is created, so this screen keeps using that session even
     * if the current session changes while it is open.
     */
    Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lock_activity);
        pwdEditText = (EditText) findViewById(R.id.pwdEt);
        clientIdView = (TextView) findViewById(R.id.client_id);
        clientIdView.setText(session.getAccountContent());
        usernameView = (TextView) findViewById(R.id.username);
        usernameView.setText(session.getAccountName() + ":");

        // The custom soft keyboard is bound to the password field only when both the short_code
        // and system_keyboard config flags are false.
        if (!PASApplication.getInstance2().getConfigManager().getBoolean("short_code") && !PASApplication.getInstance2().getConfigManager().getBoolean("system_keyboard")) {
            secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
            secondSoftKeyBoard.bindEditText(pwdEditText);
        }

        unlockButton = (Button) findViewById(R.id.unlock_btn);
        logoutButton = (Button) findViewById(R.id.logout_btn);

        unlockButton.setOnClickListener(buttonClickListener);
        logoutButton.setOnClickListener(buttonClickListener);
    }

    /**
     * Left empty, so the back key cannot leave the lock screen without an unlock or a logout.
     */
    @Override
    public void onBackPressed() {
        // do nothing;
    }

    @Override
    protected void onStart() {
        // Hidden before super.onStart so the lock screen offers no home or search shortcut.
        homeButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        super.onStart();
    }

    View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.unlock_btn:
                    String pwd = session.getPassword();

                    // On a mismatch a toast is shown and the field is emptied for a new attempt.
                    if (pwd.equals(pwdEditText.getText().toString())) {

                        // Any reply posted to this plain Handler is not processed here, and
                        // nothing on this screen waits for it before unlocking.
                        Handler mHandler = new Handler();
                        BizPacket bizpacket = new BizPacket(104, 233);
                        TradeRequestSender.sendRequest(bizpacket, mHandler);
                        session.setLock(false);

                        // The launching intent is passed on whole, so its extras reach the page it
                        // names.
                        Intent intent = getIntent();
                        if (intent != null) {
                            String to = intent.getStringExtra("id");
                            if (to != null) {
                                PageNavigator.openPage(LockActivity.this, to,
                                        intent);
                            }
                        }

                        finish();
                    } else {
                        StringUtils.showToast("密码错误，请重新输入");
                        pwdEditText.setText("");
                    }
                    break;

                case R.id.logout_btn:
                    AlertDialog dialog = new AlertDialog.Builder(LockActivity.this).setTitle("提示").setMessage("确认是否注销").setNegativeButton("取消", null)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // 注销专用的导航
                                    PageNavigator.openPage(LockActivity.this, "1-4");
                                    PASApplication.getInstance2().getDataStore().logout();
                                    // 安全退出时，清除cache
                                    PASApplication.getInstance2().getDataManager().clear();
                                    PageNavigator.openPage(LockActivity.this, "1-21-1");
                                    finish();
                                }
                            }).create();

                    dialog.show();

                    break;
            }
        }
    };

}
