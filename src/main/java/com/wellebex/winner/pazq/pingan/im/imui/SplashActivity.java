package com.wellebex.winner.pazq.pingan.im.imui;

import android.os.Bundle;

import com.wellebex.winner.pazq.pingan.im.imui.commonbase.BaseActivity;

/**
 * Adds nothing to BaseActivity's own onCreate: it sets no layout, reads no extras and defines no
 * behaviour.
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
