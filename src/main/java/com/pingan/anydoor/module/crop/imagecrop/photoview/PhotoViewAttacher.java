/*
 * Holds only the callback type through which the zoomable photo view asks for the rectangle its
 * image must keep covering.
 */
package com.pingan.anydoor.module.crop.imagecrop.photoview;

import android.graphics.Rect;

/**
 * 可缩放、拖动的图片视图的约束：拖动和缩放后图片仍须盖住给出的区域（裁剪框）。
 */
public class PhotoViewAttacher {

    /** 图片须盖住的区域 */
    public interface IGetImageBounds {
        Rect getImageBounds();
    }
}
