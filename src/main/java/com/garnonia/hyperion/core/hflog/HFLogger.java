/*
 * Static logging front that passes each message to every tree planted with plant(). While no tree
 * is planted, calls return before any formatting. The tree list is guarded by its own lock: log
 * copies it under the lock and writes outside it, so planting or uprooting during a write does not
 * disturb the loop. A Throwable becomes its stack-trace text and anything else becomes
 * String.valueOf, so a null message prints as "null".
 */
package com.garnonia.hyperion.core.hflog;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志入口：日志交给已种下的日志树输出（plant），未种树时不输出。
 * 消息可以是文字或异常（异常输出堆栈）。
 */
public final class HFLogger {

    private static final String DEFAULT_TAG = "HFLogger";
    /**
     * Shared across threads; every access synchronizes on this list.
     */
    private static final List<HFLogcatTree> TREES = new ArrayList<HFLogcatTree>();

    private HFLogger() {
    }

    public static void plant(HFLogcatTree tree) {
        // Null is ignored. Planting the same tree twice adds it twice, and each message is then
        // written twice.
        if (tree == null) {
            return;
        }
        synchronized (TREES) {
            TREES.add(tree);
        }
    }

    public static void uprootAll() {
        synchronized (TREES) {
            TREES.clear();
        }
    }

    public static void d(Object message) {
        log(Log.DEBUG, DEFAULT_TAG, message);
    }

    public static void d(String tag, Object message) {
        log(Log.DEBUG, tag, message);
    }

    public static void i(Object message) {
        log(Log.INFO, DEFAULT_TAG, message);
    }

    public static void i(String tag, Object message) {
        log(Log.INFO, tag, message);
    }

    public static void w(String tag, Object message) {
        log(Log.WARN, tag, message);
    }

    public static void e(Object message) {
        log(Log.ERROR, DEFAULT_TAG, message);
    }

    public static void e(String tag, Object message) {
        log(Log.ERROR, tag, message);
    }

    /**
     * 格式化输出 json 文字；不是 json 时按原文输出
     */
    public static void json(String tag, String json) {
        String text = json;
        if (json != null) {
            try {
                // Trimming is used only to detect and pretty-print JSON; text that is not JSON is
                // logged unchanged.
                String trimmed = json.trim();
                if (trimmed.startsWith("{")) {
                    // toString(2) indents each nesting level by two spaces.
                    text = new JSONObject(trimmed).toString(2);
                } else if (trimmed.startsWith("[")) {
                    text = new JSONArray(trimmed).toString(2);
                }
            } catch (JSONException e) {
                // Malformed JSON such as "{abc" falls back to the original, untrimmed text.
                text = json;
            }
        }
        log(Log.DEBUG, tag, text);
    }

    private static void log(int priority, String tag, Object message) {
        List<HFLogcatTree> trees;
        synchronized (TREES) {
            if (TREES.isEmpty()) {
                return;
            }
            // The copy lets the trees be called outside the lock.
            trees = new ArrayList<HFLogcatTree>(TREES);
        }
        // A Throwable is logged with its full stack trace instead of only its message.
        String text = message instanceof Throwable
                ? Log.getStackTraceString((Throwable) message) : String.valueOf(message);
        for (HFLogcatTree tree : trees) {
            tree.log(priority, tag, text);
        }
    }
}
