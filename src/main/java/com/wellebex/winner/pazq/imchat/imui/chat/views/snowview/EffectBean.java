/*
 * Holds one falling-effect sprite: a fixed bitmap and a mutable position that moveTo replaces in
 * place, so the same object can be redrawn at new coordinates each frame.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.snowview;

import android.graphics.Bitmap;

/**
 * 飘落效果里的一个图案：图片和当前位置。
 */
public class EffectBean {
    private final Bitmap bitmap;
    private float x;
    private float y;

    public EffectBean(Bitmap bitmap, float x, float y) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void moveTo(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
