/*
 * Immutable rectangle: position and size are fixed in the constructor and read only through
 * getters.
 */
package com.android.dzhlibjar.ui.widget;

/**
 * 控件里的一块矩形区域：左上角和宽高，单位像素
 */
public class DzhRectangle {

    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * No checks are made, so a negative width or height is stored as given.
     */
    public DzhRectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
