/*
 * Each of the four constants holds one screen coordinate of the crop box. Enum constants are
 * process-wide, so only one crop box exists at a time. The width and height are derived from them:
 * LEFT 100 and RIGHT 400 give a width of 300.
 */
package com.pingan.anydoor.module.crop.imagecrop.cropoverlay.edge;

/**
 * 裁剪框的四条边在屏幕上的位置（裁剪框视图摆放时设定）。
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    /** 裁剪框的宽 */
    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    /** 裁剪框的高 */
    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }
}
