/*
 * Image view that stretches the given drawable to fill its whole bounds, without keeping the
 * aspect ratio.
 */
package com.wellebex.winner.pazq.application.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * 一页图片（引导页）：整页铺满显示给定的图片.
 */
public class ImageCardView extends ImageView {

	public ImageCardView(Context context, int imageResId) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
		setImageResource(imageResId);
	}
}
