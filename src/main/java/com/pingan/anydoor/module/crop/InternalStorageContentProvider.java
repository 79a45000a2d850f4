/*
 * Lets another app, such as a camera, write into one private file. Whatever URI is opened,
 * openFile creates temp_photo.png in the app's files directory if needed and returns a read-write
 * descriptor to it. query, insert, delete and update do nothing and return null or 0.
 */
package com.pingan.anydoor.module.crop;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 没有外部存储时相机把照片写到这里：CONTENT_URI 对应应用私有目录下的临时照片文件
 * （与 ImageCropActivity 的临时文件同名）。
 */
public class InternalStorageContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.pingan.anydoor.cropimage";
    /**
     * Base URI for this authority. Any path under it resolves to the same file.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");
    static final String TEMP_PHOTO_NAME = "temp_photo.png";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The URI is ignored: every open maps to the same file in the app's private files
        // directory.
        File f = new File(getContext().getFilesDir(), TEMP_PHOTO_NAME);
        try {
            if (!f.exists()) {
                // Created empty on first use so the descriptor can be opened in read-write mode.
                f.createNewFile();
            }
        } catch (java.io.IOException e) {
            // openFile may only throw FileNotFoundException, so creation errors are wrapped in it.
            throw new FileNotFoundException(e.toString());
        }
        // Read-write so the caller can write the photo into it and the app can read it back
        // afterwards.
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports PNG, matching the file's extension.
        return "image/png";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
