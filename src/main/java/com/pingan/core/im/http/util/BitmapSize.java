package com.pingan.core.im.http.util;

/**
 * 图片的显示尺寸。
 */
public class BitmapSize {
	private int width;
	private int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
