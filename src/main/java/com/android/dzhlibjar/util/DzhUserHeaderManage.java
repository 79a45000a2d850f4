/*
 * Picks an avatar image and uploads it. takePhoto or takeGallery records the target URL and
 * listener and starts a system activity. The host Activity must pass its onActivityResult here;
 * this method reads the image bytes and POSTs them on a new thread. On success the bytes are
 * stored in DzhLruCache under the same URL, and the result is reported on the main thread. A new
 * call replaces the stored URL and listener.
 */
package com.android.dzhlibjar.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.dzhlibjar.ui.widget.image.DzhLruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更换用户头像：拍照或从相册选一张图片，上传到头像地址（POST图片数据），
 * 成功后放进图片缓存，再回调uploadEnd。
 */
public class DzhUserHeaderManage {

    public interface UploadListener {
        void uploadEnd(boolean isSucesss);
    }

    /**
     * Request codes the host Activity passes back to onActivityResult; they must not clash with
     * the Activity's own codes.
     */
    public static final int REQUEST_CAMERA = 3021;
    public static final int REQUEST_GALLERY = 3022;

    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String imageUrl;
    private UploadListener listener;
    private File photoFile;

    public DzhUserHeaderManage(Activity activity) {
        this.activity = activity;
    }

    /** 拍照，照片上传到imageUrl */
    public void takePhoto(String imageUrl, UploadListener listener) {
        this.imageUrl = imageUrl;
        this.listener = listener;
        // The camera writes to this fixed file name in the image cache directory, so each photo
        // reuses the same file.
        photoFile = new File(DzhLruCache.getDiskCacheDir(activity, DzhLruCache.DISK_DIR), "header_photo.jpg");
        photoFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** 从相册选图片，上传到imageUrl */
    public void takeGallery(String imageUrl, UploadListener listener) {
        this.imageUrl = imageUrl;
        this.listener = listener;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, and results that arrive before takePhoto or takeGallery was called,
        // are ignored with no callback.
        if (resultCode != Activity.RESULT_OK || imageUrl == null) {
            return;
        }
        try {
            byte[] image;
            if (requestCode == REQUEST_CAMERA && photoFile != null) {
                image = readAll(new FileInputStream(photoFile));
            } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
                image = readAll(activity.getContentResolver().openInputStream(data.getData()));
            } else {
                // A result for another request code, or a gallery result without a URI, ends with
                // no callback.
                return;
            }
            upload(imageUrl, image);
        } catch (IOException e) {
            // An unreadable image, such as a missing photo file or a null stream, is reported as a
            // failure.
            finish(false);
        }
    }

    private void upload(final String url, final byte[] image) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    int q = url.indexOf('?');
                    HttpURLConnection conn = (HttpURLConnection) new URL(q < 0 ? url : url.substring(0, q)).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "image/jpeg");
                    OutputStream out = conn.getOutputStream();
                    out.write(image);
                    out.close();
                    // Any 2xx status counts as success, for example 204 / 100 == 2.
                    ok = conn.getResponseCode() / 100 == 2;
                    conn.disconnect();
                } catch (IOException e) {
                    ok = false;
                }
                if (ok) {
                    // Cached under the full URL including its query, so a later loadImage for that
                    // URL shows the new avatar without downloading.
                    DzhLruCache.getInstance(activity).putData(url, image);
                }
                finish(ok);
            }
        }).start();
    }

    private void finish(final boolean ok) {
        // The listener is read when the upload finishes, so if a newer request has replaced it,
        // the newer listener receives this result.
        final UploadListener l = listener;
        if (l != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.uploadEnd(ok);
                }
            });
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // ContentResolver.openInputStream can return null; turning that into an IOException
        // reports it as a failure.
        if (in == null) {
            throw new IOException("no image");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
