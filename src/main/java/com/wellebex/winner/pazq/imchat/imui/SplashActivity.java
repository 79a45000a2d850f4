/*
 * Activity with no behaviour beyond BaseActivity's own creation.
 */
package com.wellebex.winner.pazq.imchat.imui;

import android.os.Bundle;

import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
