/*
 * Opens the site configuration bundled in assets, and manages an "app_files" folder under the
 * application's files directory. Text can be appended to named files in that folder, and all its
 * files can be deleted. The folder is resolved on each call from the application context held by
 * the request sender. Writing and clearing do nothing while that context is not yet available.
 * Both are synchronized on the single instance so they do not interleave.
 */
package com.wellebex.winner.pazq.util;

import android.content.Context;

import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.SiteSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 随应用发布的配置文件和应用自己写的文件。
 */
public class AssetFileUtil {

    /** 应用写文件的目录（应用 files 目录下） */
    private static final String DIR = "app_files";

    private static final AssetFileUtil INSTANCE = new AssetFileUtil();

    public static AssetFileUtil getInstance() {
        return INSTANCE;
    }

    /** 打开随应用发布的站点配置文件（assets/trade_site.properties）。 */
    public static InputStream openConfigStream(Context context) throws IOException {
        return context.getAssets().open(SiteSettings.SETTINGS_FILE);
    }

    private File dir() {
        Context context = RequestSender.getAppContext();
        if (context == null) {
            return null;
        }
        File d = new File(context.getFilesDir(), DIR);
        // mkdirs runs on every call, so a deleted folder is created again; its result is not
        // checked.
        d.mkdirs();
        return d;
    }

    /** 在应用的文件目录里追加写一个文本文件。 */
    public synchronized void writeFile(String name, String content) {
        File d = dir();
        if (d == null || content == null) {
            return;
        }
        try {
            // Append mode keeps the earlier content and creates a missing file; the text is
            // written as UTF-8 bytes.
            FileOutputStream out = new FileOutputStream(new File(d, name), true);
            try {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // The failure is only printed, so the caller gets no sign that the text was not
            // written.
            e.printStackTrace();
        }
    }

    /** 删除应用写的文件。 */
    public synchronized void clear() {
        File d = dir();
        File[] files = d == null ? null : d.listFiles();
        if (files != null) {
            for (File f : files) {
                // Only the folder's direct entries are deleted; a non-empty subfolder stays,
                // because File.delete fails on it.
                f.delete();
            }
        }
    }
}
