package com.pakh.video.sdk;

import android.content.Context;

/**
 * Stand-in for the account-opening video SDK (video witnessing is not run here): setting it up
 * for an environment (0 fat, 1 uat inside, 2 uat outside, 3 production) and a channel does nothing.
 */
public class VideoSdk {

	public static void setEnv(int environment) {
	}

	public static void init(Context context, String channelId, Object callback) {
	}
}
