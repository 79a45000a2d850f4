/*
 * Lets the user choose, in 30-minute steps on a seek bar, how long the fund account stays logged
 * in. The value is read from the "loginTime" key (stored in seconds) into loginTimeMinutes. The
 * seek bar listener keeps that field in step, and the save button writes it back after a
 * confirmation message. A floating label above the thumb shows the minutes; its position needs
 * laid-out widths, so the first placement waits until the window gains focus.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.user.view.ProgressTextView;

/**
 * 设置资金账号保持登录时长
 */
public class SetLoginTimeActivity extends PABaseActivity {


    private SeekBar seekBar;

    private TextView loginTimeText;

    private ProgressTextView progressText;

    /**
     * Chosen duration in minutes; it is saved multiplied by 60.
     */
    private int loginTimeMinutes;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.set_login_time);
        // Views must exist before updateTimeText writes into loginTimeText, and initWidgets must
        // load the value before that text is built.
        initViews2();
        initWidgets();
        updateTimeText();
    }

    @Override
    public void setTitleView(PATitleView titleView) {
    }

    private void initViews2() {
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        loginTimeText = (TextView) findViewById(R.id.login_time_tv);
        progressText = (ProgressTextView) findViewById(R.id.progress_tv);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
    }

    /**
     * Makes the seek bar get positioned only on the first focus change. Later focus changes, such
     * as returning from a dialog, leave it alone.
     */
    private boolean initialized = false;

    /**
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(!initialized) {
            // Minutes map to progress as minutes/30 − 1, so 360 gives 11 and 30 gives 0. For
            // progress 0 the listener would not fire if the bar already sits at 0, so the text and
            // label are updated directly here. Any other value goes through setProgress and the
            // listener.
            int value = (loginTimeMinutes / 30 - 1);
            if(value == 0) {
                int minute = (value + 1) * 30;
                loginTimeMinutes = minute;
                updateTimeText();
                int left = seekBar.getLeft() + seekBar.getPaddingLeft() + value * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 11;
                progressText.showText(left, "" + minute);
            }else {
                seekBar.setProgress(loginTimeMinutes / 30 - 1);
            }
            initialized = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void initWidgets() {
        String timeout_str = PASApplication.getInstance2().getDataManager().get(2, "loginTime");
        if (TextUtils.isEmpty(timeout_str)) {
            loginTimeMinutes = 360;;
        } else {
            // Stored seconds become minutes, so "7200" gives 120. With nothing stored, the default
            // is 360 minutes.
            loginTimeMinutes = Integer.parseInt(timeout_str)/60;

        }
    }

    /**
     * 根据当前时长设置文本显示
     */
    private void updateTimeText() {
        // The HTML gives only the number a different colour from the text around it.
        String stockdetail = "<Data><font color=\"#666666\">保持交易登录 </font><font color=\"#af292e\">"
                + loginTimeMinutes + "</font><font color=\"#666666\"> 分钟</font></Data>";
        loginTimeText.setText(Html.fromHtml(stockdetail));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.save_setting:
                DialogUtil.showMessage(this, "资金账号保持登录时长已设置为" +
                        loginTimeMinutes + "分钟，下次登录后生效。", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                     CacheManager cacheManager = PASApplication.getInstance2().getDataManager();
                        // Written only when the user acknowledges the message. The event for the
                        // completed save is logged after finish.
                        cacheManager.put(2, "loginTime", "" + loginTimeMinutes * 60);
                        finish();
                        EventTracker.onEvent(SetLoginTimeActivity.this, "keepsetok", "land");
                    }
                });
                // This event is logged as soon as the message is shown, whether or not the user
                // goes on to confirm.
                EventTracker.onEvent(SetLoginTimeActivity.this, "keepset", "land");
                break;
            default:
                break;
        }
    }

    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each step is 30 minutes, so progress 3 gives 120. The label's x position is the
            // track start plus progress/11 of the inner track width; progress 11 lands at the
            // right end.
            int minute = (progress + 1) * 30;
            loginTimeMinutes = minute;
            updateTimeText();
            int left =
                    SetLoginTimeActivity.this.seekBar.getLeft() + SetLoginTimeActivity.this.seekBar.getPaddingLeft() + progress
                            * (SetLoginTimeActivity.this.seekBar.getWidth() - SetLoginTimeActivity.this.seekBar.getPaddingLeft()
                            - SetLoginTimeActivity.this.seekBar.getPaddingRight()) / 11;
            progressText.showText(left, "" + minute);
        }

        /**
         * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
