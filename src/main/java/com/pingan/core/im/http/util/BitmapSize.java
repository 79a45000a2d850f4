/*
 * Holds an immutable width and height for showing an image, plus a cut flag; the two-argument
 * constructor sets cut to false.
 */
package com.pingan.core.im.http.util;

/**
 * 图片的显示尺寸；cut 为真时图片要裁剪填满这个尺寸（原图尺寸未知时）。
 */
public class BitmapSize {
	private int width;
	private int height;
	private boolean cut;

	public BitmapSize(int width, int height) {
		this(width, height, false);
	}

	public BitmapSize(int width, int height, boolean cut) {
		this.width = width;
		this.height = height;
		this.cut = cut;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isCut() {
		return cut;
	}
}
