/*
 * Caches whether the tile resource directory has any entry: refresh rescans it, and isFileExists
 * returns the last result (false before any refresh).
 */
package com.pingan.anydoor.module.plugin;

import com.pingan.anydoor.module.plugin.model.CenterPluginConstants;

import java.io.File;

/**
 * 运营磁贴的资源包：解压在 CenterPluginConstants.MAINURL 目录下。refresh 重新查看目录，
 * isFileExists 为上次查看时目录里是否有文件。
 */
public class PluginFileManager {

    private static boolean fileExists;

    public static synchronized void refresh() {
        File dir;
        try {
            dir = new File(CenterPluginConstants.MAINURL);
        } catch (RuntimeException e) {
            // the module has no context yet
            fileExists = false;
            return;
        }
        // list() gives null for a missing or unreadable directory, so that case and an empty
        // directory both count as no files.
        String[] files = dir.list();
        fileExists = files != null && files.length > 0;
    }

    public static synchronized boolean isFileExists() {
        return fileExists;
    }
}
