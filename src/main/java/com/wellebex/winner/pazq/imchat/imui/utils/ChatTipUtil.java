/*
 * Vibrates for the given number of milliseconds, and does nothing when there is no vibrator
 * service or hardware.
 */
package com.wellebex.winner.pazq.imchat.imui.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 聊天中的提醒（如录音将到时长上限时振动）。
 */
public class ChatTipUtil {

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }
}
