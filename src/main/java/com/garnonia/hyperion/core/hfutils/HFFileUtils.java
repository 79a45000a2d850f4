/*
 * Deletes and creates files by path. Deletion recurses depth-first and stops at the first failure,
 * leaving the rest in place.
 */
package com.garnonia.hyperion.core.hfutils;

import java.io.File;
import java.io.IOException;

/**
 * 文件操作
 */
public class HFFileUtils {

    /**
     * 删除文件或整个目录；路径不存在也算成功
     */
    public static boolean delete(String path) {
        if (path == null) {
            // A null path returns false without touching the disk.
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error. The directory delete is then tried directly,
            // and it fails if the directory still has contents.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are deleted first because File.delete refuses a non-empty
                    // directory.
                    if (!deleteFile(child)) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * 按路径建文件：以 "/" 结尾的是目录，建好目录返回；否则建好上级目录和空文件返回。失败时为 null。
     */
    public static File newFileWithPath(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        File file = new File(path);
        // Both "/" and the platform separator mark a directory path: "a/b/" creates a and b.
        if (path.endsWith("/") || path.endsWith(File.separator)) {
            return file.isDirectory() || file.mkdirs() ? file : null;
        }
        File parent = file.getParentFile();
        // A null parent means a bare relative name, so no parent directories need creating.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        try {
            // An existing file is returned as it is, not emptied.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
