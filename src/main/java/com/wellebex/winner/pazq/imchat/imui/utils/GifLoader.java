/*
 * Decodes a GIF file into a Drawable, and starts or stops it once it is set as a view's
 * background.
 */
package com.wellebex.winner.pazq.imchat.imui.utils;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;

/**
 * 读 GIF 文件为可播放的图片（系统解码出动画；解不出动画时退为第一帧），并在视图上播放。
 */
public class GifLoader {

    public Drawable loadDrawable(Resources resources, String path) throws Exception {
        try {
            // ImageDecoder gives an animated drawable for a GIF. If that fails, the file is
            // decoded once as a still bitmap, so only the first frame shows.
            return ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(path)));
        } catch (Exception e) {
            return new BitmapDrawable(resources, BitmapFactory.decodeFile(path));
        }
    }

    /** 视图背景是动画时播放（autoPlay 为假时停在第一帧） */
    public void playGif(View view, boolean autoPlay) {
        // Only the background is checked, so the drawable must be set with setBackground rather
        // than as the image source; a non-animated background is ignored.
        Drawable d = view.getBackground();
        if (d instanceof Animatable) {
            if (autoPlay) {
                ((Animatable) d).start();
            } else {
                ((Animatable) d).stop();
            }
        }
    }
}
