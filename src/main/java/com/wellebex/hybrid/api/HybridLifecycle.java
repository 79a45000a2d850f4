package com.wellebex.hybrid.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.wellebex.hybrid.ChainResult;

/**
 * Lifecycle of a view that lives in a BaseActivity: the activity hands each of its lifecycle
 * calls on to the listeners added with BaseActivity.addListener.
 */
public interface HybridLifecycle {

	void onCreate(Bundle savedInstanceState);

	Activity getActivity();

	void onPause();

	void onResume();

	void onNewIntent(Intent intent);

	/** the activity is destroyed */
	void onDestroy2();

	void onActivityResult(int requestCode, int resultCode, Intent intent);

	ChainResult<Boolean> onCreateOptionsMenu(Menu menu);

	ChainResult<Boolean> onPrepareOptionsMenu(Menu menu);

	ChainResult<Boolean> onOptionsItemSelected(MenuItem item);

	/** null or CONTINUE lets the activity handle the key */
	ChainResult<Boolean> onKeyDown2(int keyCode, KeyEvent event);

	void onConfigurationChanged(Configuration newConfig);
}
