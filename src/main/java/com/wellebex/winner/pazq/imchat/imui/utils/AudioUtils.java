/*
 * Switches voice playback between loudspeaker and earpiece through the system AudioManager. A
 * missing service reads as off and makes the setter do nothing.
 */
package com.wellebex.winner.pazq.imchat.imui.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * 语音播放的外放与听筒切换。
 */
public class AudioUtils {

	public static boolean isSpeakerphoneOn(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am != null && am.isSpeakerphoneOn();
	}

	public static void setSpeakerphoneOn(Context context, boolean on) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			// The mode is set before routing: normal mode for the loudspeaker, in-communication
			// mode for the earpiece.
			am.setMode(on ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
			am.setSpeakerphoneOn(on);
		}
	}
}
