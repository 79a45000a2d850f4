/*
 * Process-wide two-level image cache: Bitmaps in an LruCache keyed by URL, and raw bytes in files
 * named by hashKeyForDisk under the cache directory. loadImage checks memory, then calls loadData,
 * which on a two-thread pool reads the disk file or downloads and saves it, and posts the bytes to
 * the main thread; loadImage then decodes, caches and shows them. putData and removeImageFromCache
 * change both levels so the next load sees new bytes.
 */
package com.android.dzhlibjar.ui.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片（头像、礼物等）的缓存：内存里按地址缓存图片，磁盘上在缓存目录"UnceasingUpdateImageCache"下
 * 以地址的MD5为文件名保存原始数据。图片在后台线程下载，在主线程显示。
 */
public class DzhLruCache {

    /** 磁盘缓存的目录名 */
    public static final String DISK_DIR = "UnceasingUpdateImageCache";

    /** 取到图片数据时回调（主线程） */
    public interface ImageLoadListener {
        void loadOver(String url, byte[] bitmap);
    }

    /** 缓存键 */
    public static class DataCache {
        /** 地址的MD5（32位小写十六进制），用作磁盘文件名 */
        public static String hashKeyForDisk(String key) {
            // The hex loop pads single digits, so byte 0x0a becomes "0a" and the name is 32
            // characters; if MD5 is unavailable, the decimal String.hashCode is used instead.
            // key.getBytes uses the platform default charset.
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] bytes = digest.digest(key.getBytes());
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    String hex = Integer.toHexString(0xff & b);
                    if (hex.length() == 1) {
                        sb.append('0');
                    }
                    sb.append(hex);
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                return String.valueOf(key.hashCode());
            }
        }
    }

    private static DzhLruCache sInstance;

    private final Context context;
    private final LruCache<String, Bitmap> memory;
    /**
     * Two worker threads: at most two disk reads or downloads run at once, and the rest wait in
     * the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());

    private DzhLruCache(Context context) {
        // The singleton lives as long as the process, so it keeps the application context rather
        // than the caller's Activity.
        this.context = context.getApplicationContext();
        // Capacity in kilobytes is one eighth of the heap limit, so a 256 MB limit gives 32768 KB;
        // sizeOf uses the same unit, so a 100x100 ARGB_8888 bitmap (40000 bytes) counts as 39.
        int max = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memory = new LruCache<String, Bitmap>(max) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized DzhLruCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DzhLruCache(context);
        }
        return sInstance;
    }

    /** 应用缓存目录下的子目录 */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        // Uses the external cache directory when it is available, otherwise the internal cache
        // directory.
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(base, uniqueName);
    }

    /**
     * 显示地址的图片：refresh为false时先用缓存；为true时重新下载并更新缓存
     */
    public static void GetImageUseModified(Context context, String url, ImageView imageView, boolean refresh) {
        DzhLruCache cache = getInstance(context);
        if (refresh) {
            // Dropping both cache levels makes loadImage miss and download again; defaultRes 0
            // keeps the current picture until the new one arrives.
            cache.removeImageFromCache(context, url);
        }
        cache.loadImage(url, imageView, 0);
    }

    /** 在imageView上显示地址的图片，取不到时显示defaultRes（0为不改） */
    public void loadImage(final String url, final ImageView imageView, final int defaultRes) {
        if (imageView == null) {
            return;
        }
        if (url == null || url.length() == 0) {
            if (defaultRes != 0) {
                imageView.setImageResource(defaultRes);
            }
            return;
        }
        Bitmap cached = memory.get(url);
        if (cached != null) {
            // The tag is set on hits too, so a slower load started earlier for another URL won't
            // overwrite this image.
            imageView.setTag(url);
            imageView.setImageBitmap(cached);
            return;
        }
        if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
        imageView.setTag(url);
        loadData(url, new ImageLoadListener() {
            @Override
            public void loadOver(String loaded, byte[] data) {
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    memory.put(loaded, bitmap);
                    // The bitmap is cached even if the view now shows another URL, but it is
                    // displayed only when the view's tag still matches, which protects recycled
                    // list rows.
                    if (loaded.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }

    /** 取地址的图片数据：先磁盘缓存，没有再下载；取不到时回调的数据为null */
    public void loadData(final String url, final ImageLoadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final byte[] data = readOrDownload(url);
                if (listener != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.loadOver(url, data);
                        }
                    });
                }
            }
        });
    }

    /** 把地址的数据放进磁盘缓存（如刚上传的头像） */
    public void putData(String url, byte[] data) {
        // Dropping the memory entry makes the next loadImage decode these new bytes instead of an
        // old Bitmap.
        memory.remove(url);
        write(diskFile(url), data);
    }

    public void removeImageFromCache(Context context, String url) {
        if (url == null) {
            return;
        }
        memory.remove(url);
        File file = diskFile(url);
        if (file.exists()) {
            file.delete();
        }
    }

    private File diskFile(String url) {
        File dir = getDiskCacheDir(context, DISK_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, DataCache.hashKeyForDisk(url));
    }

    private byte[] readOrDownload(String url) {
        File file = diskFile(url);
        if (file.exists()) {
            try {
                // A file that fails to read is deleted, and the code falls through to a fresh
                // download.
                return readAll(new FileInputStream(file));
            } catch (IOException e) {
                file.delete();
            }
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 returns null and leaves the disk cache unchanged.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            byte[] data = readAll(conn.getInputStream());
            conn.disconnect();
            // The bytes are returned even if saving them to disk fails.
            write(file, data);
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads until read reports the end of the stream; the stream is closed even when
            // reading fails.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void write(File file, byte[] data) {
        // Null data from a failed download writes nothing; a failed write deletes the partial file
        // so readOrDownload won't read it later.
        if (data == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
