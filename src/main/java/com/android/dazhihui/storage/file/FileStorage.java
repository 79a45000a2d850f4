package com.android.dazhihui.storage.file;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files the user keeps (saved pictures): a named folder of the app's external files, else of its own files. */
public final class FileStorage {

    private FileStorage() {
    }

    /** The folder of that name, made when missing. */
    public static File getSaveDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }

    /** Writes the bytes to the file; false when it could not be written. */
    public static boolean saveFile(File file, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
