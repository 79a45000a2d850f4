/*
 * Keeps the display count of each RecyclingBitmapDrawable it shows in step with the screen. A
 * newly set drawable is counted as shown and the one it replaces as no longer shown. Detaching
 * from the window clears the image so the count drops. LayerDrawables are walked layer by layer so
 * that bitmaps inside them are counted too.
 */
package com.pingan.bitmapfun.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pingan.bitmapfun.util.RecyclingBitmapDrawable;

/**
 * 显示 RecyclingBitmapDrawable 的 ImageView：换图或离开窗口时更新其显示计数。
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing the image before detaching lowers the display count, so the bitmap can be
		// recycled once no cache holds it either.
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		final Drawable previousDrawable = getDrawable();
		super.setImageDrawable(drawable);
		// The new drawable is counted before the old one is released. If both are the same
		// drawable, its count goes up and then down and never reaches zero in between, which could
		// otherwise recycle a bitmap still on screen.
		notifyDrawable(drawable, true);
		notifyDrawable(previousDrawable, false);
	}

	private static void notifyDrawable(Drawable drawable, final boolean isDisplayed) {
		if (drawable instanceof RecyclingBitmapDrawable) {
			((RecyclingBitmapDrawable) drawable).setIsDisplayed(isDisplayed);
		} else if (drawable instanceof LayerDrawable) {
			LayerDrawable layerDrawable = (LayerDrawable) drawable;
			for (int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++) {
				notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
			}
		}
	}
}
