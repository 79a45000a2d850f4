package com.pingan.pavideo.jni;

import android.util.Log;

/**
 * Stand-in for the video SDK's native call engine (no video calls here): the health flags the
 * device checks set, and the call statuses the SDK reports to it, which are only logged.
 */
public class LDEngineDemo {
	public static boolean voiceHealthyFlag = false;
	public static boolean videoHealthyFlag = false;

	public static void outputAVCallStatus(int status, Object detail) {
		Log.i("LDEngineDemo", "status " + status + ": " + detail);
	}
}
