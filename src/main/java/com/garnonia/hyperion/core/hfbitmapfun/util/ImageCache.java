/*
 * Two-level bitmap cache used by ImageFetcher. It combines an in-memory LruCache sized in bytes
 * with a directory of the raw downloaded bytes under the app cache dir. Lookups go to memory first
 * and then decode the disk file; put writes to both, and disk failures are ignored.
 */
package com.garnonia.hyperion.core.hfbitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 图片缓存：内存中按字节数限额的 LRU，磁盘上在应用缓存目录下的子目录，文件名为 url 的 MD5。
 */
public class ImageCache {

    /**
     * 缓存设置：磁盘子目录名和内存缓存占应用可用内存的比例
     */
    public static class ImageCacheParams {
        final File diskCacheDir;
        /**
         * Default budget of 5 MiB, replaced by setMemCacheSizePercent.
         */
        int memCacheSize = 5 * 1024 * 1024;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }

        /**
         * percent 取 0.01 到 0.8，超出范围抛 IllegalArgumentException
         */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
            }
            // For example, 0.125 with a 64 MiB heap limit gives 8388608 bytes.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
        }
    }

    private final LruCache<String, Bitmap> memory;
    private final File diskDir;

    ImageCache(ImageCacheParams params) {
        // Math.max keeps the size at least 1, because LruCache rejects a maximum of zero.
        memory = new LruCache<String, Bitmap>(Math.max(1, params.memCacheSize)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counting bytes makes the limit a byte budget; a bitmap larger than the budget is
                // evicted as soon as it is added.
                return value.getByteCount();
            }
        };
        diskDir = params.diskCacheDir;
        // The result is ignored; if the directory cannot be made, put's disk writes fail silently.
        diskDir.mkdirs();
    }

    Bitmap getFromMemory(String url) {
        return memory.get(url);
    }

    Bitmap getFromDisk(String url) {
        File f = new File(diskDir, key(url));
        // A disk hit is decoded at full size, and this method does not put it back into memory.
        return f.exists() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
    }

    void put(String url, Bitmap bitmap, byte[] data) {
        memory.put(url, bitmap);
        try {
            // Stores the original encoded bytes, not the decoded bitmap, under the MD5 name.
            OutputStream out = new FileOutputStream(new File(diskDir, key(url)));
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (Exception ignored) {
            // 磁盘缓存写失败时只用内存缓存
        }
    }

    private static String key(String url) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Falls back to the string hash as the file name if MD5 or UTF-8 is unavailable.
            return String.valueOf(url.hashCode());
        }
    }
}
