/*
 * Builds a one-line description of a path for logs.
 */
package com.pingan.anydoor.common.utils;

import java.io.File;

/**
 * 文件的说明（给日志用）：是否存在、是文件还是目录、大小或其中的文件数。
 */
public class FileUtils3 {

    public static String getFileInfo(String path) {
        if (path == null) {
            return "null";
        }
        File f = new File(path);
        if (!f.exists()) {
            return path + " (not found)";
        }
        if (f.isDirectory()) {
            String[] names = f.list();
            // list() is null on an I/O error, which is counted as 0. Subdirectories count as
            // entries too, for example "/x (directory, 3 files)".
            return path + " (directory, " + (names == null ? 0 : names.length) + " files)";
        }
        return path + " (" + f.length() + " bytes)";
    }
}
