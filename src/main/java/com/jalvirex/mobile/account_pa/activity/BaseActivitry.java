package com.jalvirex.mobile.account_pa.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Base of the account-opening screens. It keeps the open screens, so that exitApp can close the
 * whole account-opening flow, and the screen in front (curActivitry) for its event statistics.
 */
public class BaseActivitry extends Activity {
	protected static Activity curActivitry;
	private static final ArrayList<Activity> OPEN = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OPEN.add(this);
		curActivitry = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		curActivitry = this;
	}

	@Override
	protected void onDestroy() {
		OPEN.remove(this);
		if (curActivitry == this) {
			curActivitry = null;
		}
		super.onDestroy();
	}

	/** Closes every account-opening screen. */
	public void exitApp() {
		for (Activity a : new ArrayList<Activity>(OPEN)) {
			a.finish();
		}
	}
}
