/*
 * Lets a trading user change a password and reports whether the change worked. onCreate reads the
 * session's trade type and builds the form. The submit handler checks the three fields, then sends
 * TradeRequests.changePassword with this activity as the listener. onNetworkEvent reads the reply
 * on the UI thread, picking how to parse it by the stored tradeType and the event's function
 * number. When swiping is enabled, every touch is also fed to a GestureDetector, and a horizontal
 * swipe opens another page.
 */
package com.wellebex.winner.pazq.ui.trade.activity;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.a.a.b.g;
import com.wellebex.armo.sdk.a.a.e.h.i;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.analytics.EntrustConstants;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

import java.util.ArrayList;

public class TradePasswordActivity extends TradeBaseActivity implements NetworkCallback.NetworkEventListener {
    /**
     * Static, so the 500 ms swipe cooldown is shared by every instance of this activity, not kept
     * per screen.
     */
    private static long lastGestureTime = 0L;
    private EditText oldPwdEditText; // 旧密码
    private EditText newPwdEditText; // 新密码
    private EditText checkPwdEditText; // 密码二次确认
    private Button submitButton; // 提交按键
    private Spinner pwdTypeSpinner; // 选择密码类型
    private ArrayList<String> typeNames;

    private GestureDetector gestureDetector;
    /**
     * Set whenever a swipe opens a page; nothing in this class reads it back.
     */
    protected boolean gestureTriggered = false;

    CharSequence[] pwdTypeItems = null;
    /**
     * Thresholds are in pixels: a swipe needs more than 30 horizontally, and the other two limits
     * reject drags that are too vertical or too diagonal.
     */
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        private float minSwipeDistance = 30.0F;
        private float maxVerticalDrift = 10.0F;
        private float maxDiagonalSkew = 120.0F;

        // Returns false, so the gesture is ignored, within 500 ms of the last accepted swipe.
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (System.currentTimeMillis() - TradePasswordActivity.lastGestureTime < 500L) {
                return false;
            }
            // Mostly vertical drags are ignored.
            if (Math.abs(distanceX) < Math.abs(distanceY)) {
                return false;
            }
            // A drag with distanceY = 15 and distanceX = 40 is rejected: 15 > 10 and |40 − 15| =
            // 25 < 120. The same drag with distanceY = 5 passes this check.
            if ((Math.abs(distanceY) > maxVerticalDrift)
                    && (Math.abs(Math.abs(distanceX) - Math.abs(distanceY)) < maxDiagonalSkew)) {
                return false;
            }
            // GestureDetector reports distanceX as the previous X minus the current X, so a
            // positive value is a leftward drag.
            if (distanceX > minSwipeDistance) {
                TradePasswordActivity.this.gestureTriggered = true;
                TradePasswordActivity.lastGestureTime = System.currentTimeMillis();
                return openBackPage();
            }
            if (distanceX < -minSwipeDistance) {
                TradePasswordActivity.this.gestureTriggered = true;
                TradePasswordActivity.lastGestureTime = System.currentTimeMillis();
                return openForwardPage();
            }
            return false;
        }
    };

    private int tradeType = 1;

    /**
     * initWidgets must run before initViews, because the spinner adapter is built from typeNames.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_password_activity);
        tradeType = 1;
        // Keeps the default of 1 when there is no session; otherwise uses the session's trade type
        // value, which later picks how replies are parsed.
        if(PASApplication.getInstance2().getAppConfig().getSession() != null){
            tradeType = PASApplication.getInstance2().getAppConfig().getSession().getTradeType().getTypeValue();
        }
        initWidgets();
        initViews();
        initPlaceholder();

        gestureDetector = new GestureDetector(this, gestureListener);
    }

    @Override
    public void setTitleView(PATitleView titleView) {

    }

    protected void onResume() {
        super.onResume();
    }

    //初始化数据
    private void initWidgets() {
        // The only entry, so the spinner offers a single password type.
        typeNames = new ArrayList<String>();
        typeNames.add("交易密码");
    }

    private void initPlaceholder() {
    }

    /* init控件*/
    private void initViews() {
        //填充密码输入
        oldPwdEditText = (EditText) findViewById(R.id.oldpwd);
        newPwdEditText = (EditText) findViewById(R.id.newpwd);
        checkPwdEditText = (EditText) findViewById(R.id.checkpwd);

        pwdTypeSpinner = (Spinner) findViewById(R.id.pwdTypeSpinner);

        ArrayAdapter<CharSequence> adapter;

        // The list is copied into an array for the adapter, so later changes to typeNames do not
        // reach the spinner.
        adapter = new ArrayAdapter(TradePasswordActivity.this, android.R.layout.simple_spinner_item, (CharSequence[]) typeNames.toArray(new String[typeNames.size()]));

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pwdTypeSpinner.setAdapter(adapter);

        //提交按钮
        submitButton = (Button) findViewById(R.id.submit_ok_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String oldpwd = oldPwdEditText.getText().toString();
                String newpwd = newPwdEditText.getText().toString();
                String checkpwd = checkPwdEditText.getText().toString();

                // Checks run in order and only the first failure is shown: old, new and confirm
                // must be non-empty, new must equal confirm, and new must differ from old.
                if (TextUtils.isEmpty(oldpwd)) {
                    StringUtil.showToast("请输入旧密码!");

                } else if (TextUtils.isEmpty(newpwd)) {
                    StringUtil.showToast("请输入新密码!");

                } else if (TextUtils.isEmpty(checkpwd)) {
                    StringUtil.showToast("请输入确认密码!");

                } else if (!newpwd.equals(checkpwd)) {
                    StringUtil.showToast("密码输入不一致,请重试!");
                    // On a mismatch or reuse, only the new and confirm fields are cleared; the old
                    // password stays for the retry.
                    newPwdEditText.setText("");
                    checkPwdEditText.setText("");

                } else if (newpwd.equals(oldpwd)) {
                    StringUtil.showToast("新旧密码不能相同,请重试!");
                    newPwdEditText.setText("");
                    checkPwdEditText.setText("");

                } else {
                    // Maps the spinner text to the request's type code: "通讯密码" → "3", "交易密码" →
                    // "2", anything else → "1". With the single spinner entry, this gives "2".
                    CharSequence typename = ((TextView) pwdTypeSpinner.getSelectedView()).getText().toString();
                    String type;
                    if (typename.equals("通讯密码")) {
                        type = "3";

                    } else if (typename.equals("交易密码")) {
                        type = "2";

                    } else {
                        type = "1";
                    }
                    // Saved so the success dialog can name the password type after the reply
                    // arrives.
                    lastTypeName = typename;
                    LoadingUtil.showLoading(TradePasswordActivity.this);
                    // Shows the loading indicator first; it is dismissed in onNetworkEvent or
                    // onError.
                    TradeRequests.changePassword(checkpwd, oldpwd, newpwd, tradeType, type, TradePasswordActivity.this);
                }
            }
        });
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Forces the reported keyboard type to QWERTY before the framework handles the
        // configuration change.
        newConfig.keyboard = Configuration.KEYBOARD_QWERTY;
        super.onConfigurationChanged(newConfig);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only watches touches; every event still goes to super, so the views keep
        // getting them.
        if ((EntrustConstants.swipeEnabled) && (this.gestureDetector != null)) {
            this.gestureDetector.onTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    private CharSequence lastTypeName = null;

    public void onNetworkEvent(final com.wellebex.sdk.common.net.event.NetworkEvent event) {
        // Replies may arrive off the main thread, and this handler changes views and shows
        // dialogs, so the work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                if (event == null) {
                    return;
                }
                LoadingUtil.dismiss();
                // For a nonzero event.c(), all three fields are cleared and event.b() is shown as
                // a long toast.
                if (event.c() != 0) {
                    oldPwdEditText.setText("");
                    newPwdEditText.setText("");
                    checkPwdEditText.setText("");
                    Toast.makeText(TradePasswordActivity.this, event.b(), Toast.LENGTH_LONG).show();
                } else {
                    int function = event.f();
                    byte[] data = event.g();

                    // Only three cases are handled: tradeType 1 with 201 or 28018, and tradeType 3
                    // with 201. For any other pair, only the loading indicator is dismissed.
                    if ((tradeType == 1) && (function == 201)) {
                        if (data == null) {
                            return;
                        }
                        i encryptPacket = new i(data);
                        if ((encryptPacket == null) || (encryptPacket.k() == null))
                            return;
                        if (!encryptPacket.F().equals("0")) {
                            Toast.makeText(TradePasswordActivity.this, encryptPacket.f(), Toast.LENGTH_LONG).show();
                        } else {
                            // The session password must be taken from the new-password field
                            // before the fields are cleared below, or it would be set to an empty
                            // string.
                            PASApplication.getInstance2().getAppConfig().getSession().setPassword(newPwdEditText.getText().toString());

                            String passwordType = lastTypeName + "修改成功";

                            new AlertDialog.Builder(TradePasswordActivity.this)
                                    .setIcon(android.R.drawable.ic_menu_agenda)
                                    .setNegativeButton("关闭", null)
                                    .setTitle("密码修改").setMessage(passwordType).show();

                            oldPwdEditText.setText("");
                            newPwdEditText.setText("");
                            checkPwdEditText.setText("");
                        }
                    } else if ((tradeType == 1) && (function == 28018)) {
                        if (data == null) {
                            return;
                        }
                        // Same success flow as above, but with another packet parser whose l()
                        // must equal "0".
                        com.wellebex.armo.sdk.a.a.e.g.b modifyPacket = new com.wellebex.armo.sdk.a.a.e.g.b(data);
                        if ((modifyPacket == null) || (modifyPacket.k() == null))
                            return;
                        if (!modifyPacket.l().equals("0")) {
                            Toast.makeText(TradePasswordActivity.this, modifyPacket.f(), Toast.LENGTH_LONG).show();
                        } else {
                            PASApplication.getInstance2().getAppConfig().getSession().setPassword(newPwdEditText.getText().toString());

                            String passwordType = lastTypeName + "修改成功";

                            new AlertDialog.Builder(TradePasswordActivity.this)
                                    .setIcon(android.R.drawable.ic_menu_agenda)
                                    .setNegativeButton("关闭", null)
                                    .setTitle("密码修改").setMessage(passwordType).show();

                            oldPwdEditText.setText("");
                            newPwdEditText.setText("");
                            checkPwdEditText.setText("");
                        }
                    } else if ((tradeType == 3) && (function == 201)) {
                        if (data == null) {
                            return;
                        }

                        // Margin-type variant: it is parsed with g and checked through l() in the
                        // same way.
                        g marginChangeUserPwdPacket = new g(data);
                        if ((marginChangeUserPwdPacket == null) || (marginChangeUserPwdPacket.k() == null))
                            return;
                        if (!marginChangeUserPwdPacket.l().equals("0")) {
                            Toast.makeText(TradePasswordActivity.this, marginChangeUserPwdPacket.f(), Toast.LENGTH_LONG).show();
                        } else {
                            PASApplication.getInstance2().getAppConfig().getSession().setPassword(newPwdEditText.getText().toString());

                            String passwordType = lastTypeName + "修改成功";

                            new AlertDialog.Builder(TradePasswordActivity.this)
                                    .setIcon(android.R.drawable.ic_menu_agenda)
                                    .setNegativeButton("关闭", null)
                                    .setTitle("密码修改").setMessage(passwordType).show();

                            oldPwdEditText.setText("");
                            newPwdEditText.setText("");
                            checkPwdEditText.setText("");
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onError(com.wellebex.sdk.common.net.event.NetworkEvent event) {
        // On error, only the new and confirm fields are cleared and the old password is kept. The
        // loading indicator is dismissed so the form can be used again.
        newPwdEditText.setText("");
        checkPwdEditText.setText("");
        LoadingUtil.dismiss();
        return false;
    }

    /**
     * Both swipe directions open the same page id and report the scroll as handled.
     */
    private boolean openForwardPage() {
        PageNavigator.openPage(this, "5-21-6", null);
        return true;
    }

    private boolean openBackPage() {
        PageNavigator.openPage(this, "5-21-6", null);
        return true;
    }
}
