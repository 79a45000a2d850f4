/*
 * Writes one object per file with Java serialization and reads it back. Errors are only logged.
 */
package com.pingan.anydoor.common.utils;

import com.garnonia.hyperion.core.hflog.HFLogger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 把可序列化的对象存进文件、从文件读回；读不出时为 null。
 */
public class ObjectFileUtils {

    public static void saveObject(Object object, String path) {
        // Non-serializable or null objects and null paths are ignored silently, and any existing
        // file is left untouched.
        if (!(object instanceof Serializable) || path == null) {
            return;
        }
        // The file is truncated before writing, so a failure midway can leave it partial; the
        // caller is not told.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(object);
        } catch (Exception e) {
            HFLogger.e("ObjectFileUtils", e);
        }
    }

    public static Object readObject(String path) {
        if (path == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            // Callers must cast. Any failure, including a class that no longer matches, gives
            // null.
            return in.readObject();
        } catch (Exception e) {
            HFLogger.e("ObjectFileUtils", e);
            return null;
        }
    }
}
