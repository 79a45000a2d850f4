/*
 * Singleton giving a dzh folder under the app's cache directory, creating it on first use.
 */
package com.android.dazhihui.storage.file;

import android.content.Context;

import java.io.File;

/**
 * 行情文件缓存，位于应用缓存目录下的dzh目录
 */
public class FileCache {
    private static FileCache sInstance;
    private final File mDir;

    private FileCache(Context context) {
        mDir = new File(context.getCacheDir(), "dzh");
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
    }

    public static synchronized FileCache getInstance(Context context) {
        if (sInstance == null) {
            // Prefers the application context and falls back to the given one; the first call
            // fixes the directory for the rest of the process.
            sInstance = new FileCache(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return sInstance;
    }

    public File getCacheDir() {
        return mDir;
    }
}
