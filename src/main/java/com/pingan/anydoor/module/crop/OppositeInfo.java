/*
 * Immutable record of one crop: the crop box as fractions of the displayed image, the rotation
 * angle and the image URI. All fields are final and set once in the constructor.
 */
package com.pingan.anydoor.module.crop;

import android.net.Uri;

/**
 * 一次裁剪：裁剪框相对显示的图片的位置和大小（各为图片宽高的比例，0 到 1）、图片转过的角度，
 * 以及图片文件。
 */
public class OppositeInfo {

    private final double x;
    private final double y;
    private final double width;
    private final double height;
    private final float angle;
    private final Uri filename;

    /**
     * Example: a 200 by 100 box at (50, 25) on a 400 by 200 image gives x 0.125, y 0.125, width
     * 0.5 and height 0.5.
     */
    public OppositeInfo(double x, double y, double width, double height, float angle, Uri filename) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.angle = angle;
        this.filename = filename;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public float getAngle() {
        return angle;
    }

    public Uri getFilename() {
        return filename;
    }

    @Override
    public String toString() {
        return "OppositeInfo [x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + ", angle=" + angle
                + ", filename=" + filename + "]";
    }
}
