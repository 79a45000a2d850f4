/*
 * Picks the library cache directory "dzh" and creates it when absent.
 */
package com.android.dzhlibjar.storage.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 直播库的文件目录
 */
public class FileManager {

    /** 外部存储是否可用 */
    public static boolean isHaveExternal() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 直播库的缓存目录：有外部存储时在外部缓存目录下，否则在内部缓存目录下 */
    public static File getDzhDiskDir(Context context) {
        // The external cache is used only when storage is mounted and the external cache directory
        // is not null; otherwise the internal cache is used.
        File base = isHaveExternal() && context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "dzh");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
