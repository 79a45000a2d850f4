/*
 * Drives the gesture-password screen in three modes taken from the launching intent: SUBMIT
 * records a new pattern, VERIFY checks the stored one, and RESET checks first when a pattern is
 * enabled and then records a new one. NewGestureView reports each finished pattern through
 * getPassword while recording or verifyPassword while checking. Recording needs two matching
 * draws, and checking allows four attempts before leaving through navigateNext, the shared exit
 * that opens the next page and finishes. The enabled flag and the pattern live in the private
 * "pa_gesture" preferences, which each accessor looks up afresh on every call.
 */
package com.wellebex.winner.pazq.pingan.activity.user.login;

import com.wellebex.winner.pazq.common.util.DateUtil2;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.gestureview.NewGestureView;
import com.wellebex.winner.pazq.pingan.view.gestureview.NewTitleView;

import java.util.Date;

/**
 * 业务说明：手势密码
 **/
public class GesturePasswordActivity extends PABaseActivity implements View.OnClickListener, IDataCallBack, NewGestureView.GestureCallBack {

    /**
     * Action codes read from the DO_ACTION_KEY extra; a missing extra defaults to SUBMIT.
     */
    public static final int SUBMIT = 1;
    public static final int VERIFY = 2;
    public static final int RESET = 3;

    /**
     * Intent extra keys read in onCreate and in setTitleView.
     */
    public static final String NEST_ACTIVITY_ID_KEY = "next_id";
    public static final String DO_ACTION_KEY = "do_action";

    private int doAction;
    private String nextActivityId;

    private NewGestureView gestureView;

    private TextView titleText;
    private ImageView titleImage;

    private RelativeLayout toolBar;
    private Button jumpStepButton;
    private Button otherLoginButton;

    private NewTitleView gestureTitleView;

    private SharedPreferences prefs;

    private final String prefsName = "pa_gesture";
    private final String stateKey = "gesture_state";
    private final String passwordKey = "gesture_pw";

    private Intent intent;

    /**
     * Checking attempts left. It starts at 4 and is only ever decremented, so the fourth wrong
     * pattern in one instance exits through navigateNext.
     */
    private int remainingTries = 4;
    /**
     * The first recording draw, kept until the confirmation draw is compared against it.
     */
    private String firstPassword;
    /**
     * 0 while waiting for the first draw and 1 while waiting for the confirmation; getPassword
     * sets it back to 0 after every confirmation attempt.
     */
    private int inputStep = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gesture_password_activity);

        initViews();

        intent = getIntent();
        nextActivityId = intent.getStringExtra(NEST_ACTIVITY_ID_KEY);
        doAction = intent.getIntExtra(DO_ACTION_KEY, SUBMIT);

        // RESET checks the old pattern first only when one is enabled; with none stored it goes
        // straight to recording. A code outside the three leaves the views as the layout defines
        // them.
        switch (doAction) {
            case SUBMIT:
                showInputMode();
                break;
            case VERIFY:
                showVerifyMode();
                break;
            case RESET:
                if (isGestureEnabled()) {
                    showVerifyMode();
                } else {
                    showInputMode();
                }
                break;
        }
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        // Reads the action from the extras itself rather than relying on the fields that onCreate
        // sets.
        intent = getIntent();
        nextActivityId = intent.getStringExtra(NEST_ACTIVITY_ID_KEY);
        doAction = intent.getIntExtra(DO_ACTION_KEY, SUBMIT);

        // VERIFY hides the title bar. SUBMIT and RESET get a reset title when a pattern is already
        // enabled, and a set title otherwise.
        if (doAction == VERIFY) {
            titleView.setVisibility(View.GONE);
        } else {
            if (isGestureEnabled()) {
                titleView.setCenterTitle("重置手势密码", 0);
            } else {
                titleView.setCenterTitle("设置手势密码", 0);
            }
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_name);
        titleImage = (ImageView)findViewById(R.id.title_img);

        // The head image is loaded only when there is a current session. Its file is named from
        // the photo update time, sits under the image directory and has a .jpg suffix.
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (session != null) {
            String fPath = FormatUtils.getImageDir() +"/"+ DateUtil2.formatFileName(session.getUserDetailInfo().getHeadPhotoUpdateTime()) + ".jpg";
            Bitmap bitmap = BitmapFactory.decodeFile(fPath);
            titleImage.setImageBitmap(FormatUtils.processHeadImage(bitmap));
        }

        jumpStepButton = (Button) findViewById(R.id.btnjumpstep);
        toolBar = (RelativeLayout) findViewById(R.id.toobar);
        otherLoginButton = (Button) findViewById(R.id.btnotherlogin);
        gestureTitleView = (NewTitleView) findViewById(R.id.title_img_p9);
        gestureView = (NewGestureView) findViewById(R.id.gesture_body_layout);

        jumpStepButton.setOnClickListener(this);
        otherLoginButton.setOnClickListener(this);
        gestureView.setCallBack(this);
    }

    /**
     * Recording layout: shows the skip button and the small pattern preview, and hides the avatar
     * and the bottom tool bar.
     */
    private void showInputMode() {
        jumpStepButton.setVisibility(View.VISIBLE);
        gestureTitleView.setVisibility(View.VISIBLE);
        titleImage.setVisibility(View.GONE);

        toolBar.setVisibility(View.GONE);
        titleText.setText("请输入手势密码");
        gestureView.setMode(2);
    }

    private void showVerifyMode() {
        // needVerifyPassword decides whether checking is needed; when it is not, the activity is
        // finished.
        Boolean isNeedVerPw = needVerifyPassword();
        if (!isNeedVerPw) {
            //不需要输入手势密码
            GesturePasswordActivity.this.finish();
        }

        gestureTitleView.setVisibility(View.GONE);
        titleImage.setVisibility(View.VISIBLE);
        jumpStepButton.setVisibility(View.GONE);
        toolBar.setVisibility(View.VISIBLE);
        titleText.setText("请输入手势密码");
        gestureView.setMode(1);
    }

    /**
     * True once more than five minutes (300000 ms) have passed since the stored "end_date". A
     * missing value defaults to now, which gives 0 and so false. Example: end_date 10:00:00 and
     * now 10:06:00 give 360000 > 300000, so true; at exactly 10:05:00 the difference is 300000,
     * which is not greater, so false.
     */
    private boolean isLockExpired() {
        Date curDate = new Date(System.currentTimeMillis());
        long curTime = curDate.getTime();
        long endTime = getApplication().getSharedPreferences(prefsName, MODE_PRIVATE).getLong("end_date", curTime);
        long duration = curTime - endTime;
        if (duration > 1000 * 60 * 5) {
            return true;
        }
        return false;
    }

    private boolean needVerifyPassword() {
        boolean result = true;
        // VERIFY needs a login, an enabled pattern and an expired lock; the other actions skip the
        // lock check. If any condition fails, no verification is done.
        if (doAction == VERIFY) {
            if (!isLoggedIn() || !isGestureEnabled() || !isLockExpired()) {
                result = false;
            }
        } else {
            if (!isLoggedIn() || !isGestureEnabled()) {
                result = false;
            }
        }
        return result;
    }

    private boolean isGestureEnabled() {
        // The prefs field is reassigned here and in the other accessors rather than cached once.
        prefs = getApplication().getSharedPreferences(prefsName, MODE_PRIVATE);
        return prefs.getBoolean(stateKey, false);
    }

    private void savePassword(String pw) {
        prefs = getApplication().getSharedPreferences(prefsName, MODE_PRIVATE);
        // Sets the enabled flag and the pattern together. commit() writes synchronously, before
        // the finish() that follows it in getPassword.
        prefs.edit().putBoolean(stateKey, true).putString(passwordKey, pw).commit();
    }

    private String getSavedPassword() {
        prefs = getApplication().getSharedPreferences(prefsName, MODE_PRIVATE);
        Boolean state = prefs.getBoolean(stateKey, false);
        // Any stored pattern is ignored while the enabled flag is off.
        if (state) {
            return prefs.getString(passwordKey, "");
        } else {
            return "";
        }
    }

    @Override
    public void verifyPassword(String pw) {
        String passward = getSavedPassword();
        // On a match, RESET moves on to recording the new pattern, while VERIFY and SUBMIT close.
        if (passward.equals(pw)) {
            if (doAction == RESET) {
                showInputMode();
            } else {
                GesturePasswordActivity.this.finish();
            }
        } else {
            remainingTries--;
            // Example: with 4 tries, the wrong draws report 3, 2 and 1 remaining, and the fourth
            // reaches 0 and leaves. RESET leaves with an intent carrying the SUBMIT action and its
            // own next id; the other actions use navigateNext's default extra.
            if (remainingTries == 0) {
                if (doAction == RESET) {//重置手势密码
                    Intent intent = new Intent();
                    intent.putExtra(GesturePasswordActivity.DO_ACTION_KEY, GesturePasswordActivity.SUBMIT);
                    intent.putExtra("next_activity_id", "1-92-3");
                    navigateNext(intent);
                } else {
                    navigateNext(null);
                }
            } else {
                titleText.setText("手势密码错误，您还可以输入" + remainingTries + "次");
            }
        }
    }

    @Override
    public void getPassword(String passw) {
        // Patterns shorter than four points are rejected: an empty one silently, one of one to
        // three points with a dialog. inputStep stays unchanged, so the user redraws the same
        // step.
        int length = passw.length();
        if (length < 4) {
            if (length > 0) {
                showMessageDialog("密码长度最短为4！");
            }
            return;
        }

        switch (inputStep) {
            // First draw: store it, ask for confirmation, and show it in the preview view.
            case 0://输一次手势密码
                firstPassword = passw;
                titleText.setText("请再次确认手势密码");
                inputStep++;

                gestureTitleView.setVisibility(View.VISIBLE);
                titleImage.setVisibility(View.GONE);
                gestureTitleView.setSelectPoints(passw);
                break;
            case 1://对比确认手势密码
                // A matching confirmation saves and closes. A mismatch clears the preview and,
                // because inputStep is reset below, restarts from the first draw.
                if (firstPassword.equals(passw)) {
                    savePassword(passw);
                    GesturePasswordActivity.this.finish();
                } else {
                    showMessageDialog("两次的手势密码不一致,请重新开始绘画。");
                    titleText.setText("请设置手势密码");
                    gestureTitleView.setSelectPoints("");
                }
                inputStep = 0;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Skip closes the screen without saving a pattern.
            case R.id.btnjumpstep:
                GesturePasswordActivity.this.finish();
                break;
            case R.id.btnotherlogin:
                // Same exit as running out of attempts in verifyPassword.
                if (doAction == RESET) {//重置手势密码
                    Intent intent = new Intent();
                    intent.putExtra(GesturePasswordActivity.DO_ACTION_KEY, GesturePasswordActivity.SUBMIT);
                    intent.putExtra("next_activity_id", "1-92-3");
                    navigateNext(intent);
                } else {
                    navigateNext(null);
                }
                break;
        }
    }

    private boolean isLoggedIn() {
        // Any state other than STATE_LOGOUT counts as logged in.
        int level = LoginState.getState();
        if (level == LoginState.STATE_LOGOUT) {
            return false;
        }
        return true;
    }

    private void navigateNext(Intent intent) {
        // A null intent gets a default next-page extra. In either case the fixed page id is opened
        // and this screen finishes.
        if (intent == null) {
            intent = new Intent();
            intent.putExtra("next_activity_id", "1-4");
        }

        PageNavigator.openPage(this, "1-21-1", intent);
        GesturePasswordActivity.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In VERIFY the back key is reported as unhandled and super is skipped, so the default
            // back handling does not close the screen. The other modes finish first and then pass
            // the key on.
            if (doAction == VERIFY) {
                return false;
            }
            GesturePasswordActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void showMessageDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("提示\u02be");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Required by IDataCallBack; nothing is handled here.
     */
    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
    }
}
