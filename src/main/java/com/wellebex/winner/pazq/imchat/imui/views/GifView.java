/*
 * An ImageView subclass with only the plain and XML-inflation constructors; GifLoader supplies the
 * animation as its background.
 */
package com.wellebex.winner.pazq.imchat.imui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示 GIF 动图的视图（动画由 GifLoader 设为背景并播放）。
 */
public class GifView extends ImageView {
    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
