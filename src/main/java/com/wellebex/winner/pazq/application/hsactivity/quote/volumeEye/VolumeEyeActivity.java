/*
 * Shows the volume-eye screen. On create it inflates volume_eye_activity, finds the
 * VolumeEyeMainView in it and calls that view's initView, which loads the layout and sends the
 * data request; the screen title is a fixed string.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.volumeEye;

import android.content.Intent;
import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;

/**
 * 量眼看盘Activity
 */
public class VolumeEyeActivity extends AbstractActivity {
    @Override
    public void onWellebexCreate(Bundle bundle) {
        Intent intent = getIntent();
        initViews(intent);
    }

    private void initViews(Intent intent) {
        setContentView(R.layout.volume_eye_activity);
        // initView must run after setContentView, because findViewById only finds the view once
        // the layout is inflated.
        VolumeEyeMainView volumeEyeView = (VolumeEyeMainView) findViewById(R.id.volume_eye_main);
        volumeEyeView.initView(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public String getCustomeTitle() {
        return "量眼看盘";
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
