/*
 * Decodes bitmaps from app resources, files or byte arrays, optionally downsampling them. The two
 * decodeBitmap overloads first decode only the bounds, then pick a power-of-two sample size with
 * sampleSize, then decode for real with that size.
 */
package com.wellebex.winner.pazq.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellebex.winner.pazq.application.PASApplication;

/**
 * 图片资源读取
 */
public class BitmapResUtil {

    /**
     * 读取图片资源，读不出时返回null
     */
    public static Bitmap decodeResource(int resId) {
        return BitmapFactory.decodeResource(PASApplication.getInstance2().getResources(), resId);
    }

    /**
     * 读取图片文件，读不出时返回null
     */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 读取图片文件，按2的幂缩小到不超过给定的宽高（宽高不大于0时不缩小），读不出时返回null
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating pixels. The flag must
        // be cleared before the second pass, or no bitmap is returned.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 由图片数据读取图片，缩小同上
     */
    public static Bitmap decodeBitmap(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static int sampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int size = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            // Doubles the size until both scaled sides fit. A 4000x3000 image with limits of
            // 1000x1000 goes 1, 2, 4 and stops at 4, since 4000/4 = 1000 and 3000/4 = 750. A side
            // equal to the limit counts as fitting.
            while (options.outWidth / size > maxWidth || options.outHeight / size > maxHeight) {
                size *= 2;
            }
        }
        return size;
    }
}
