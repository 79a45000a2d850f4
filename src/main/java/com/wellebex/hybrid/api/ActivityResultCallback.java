package com.wellebex.hybrid.api;

import android.content.Intent;

/**
 * A plugin that started an activity for a result and waits for it.
 */
public interface ActivityResultCallback {

	void onActivityResult(int requestCode, int resultCode, Intent intent);
}
