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
}
