/*
 * Writes plain text to the system clipboard through one process-wide instance. The first
 * getInstance call fixes the context, preferring its application context, and later calls ignore
 * their argument.
 */
package com.wellebex.winner.pazq.imchat.org.netcook.android.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 复制文字到系统剪贴板。
 */
public class ClipboardHelper {
    private static ClipboardHelper instance;
    private final Context context;

    private ClipboardHelper(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized ClipboardHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardHelper(context);
        }
        return instance;
    }

    public void setText(CharSequence text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever clip is current with a plain-text clip labelled "text".
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
