/*
 * Animates falling snow. Each onDraw moves each of the first maxCount flakes one step down and
 * sideways and draws snowBitmap there. Flakes past the right or bottom edge wrap to the top at a
 * random x while recycle is true, and setStopFlag(false) lets them fall out of view. The view must
 * be sized, the flakes filled and snowBitmap set before the first draw.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.snowview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/*
 * 飘雪动画
 */
public class SnowView extends View {

	private static final Random random = new Random();
	private int maxCount = 10;
	Bitmap snowBitmap = null;

	private final Paint paint = new Paint();

	/**
	 * Sized from maxCount's initial 10 and never resized, so maxCount must stay at or below
	 * flakes.length.
	 */
	private SnowFlake[] flakes = new SnowFlake[maxCount];
	int height=0;
	int width=0;
	int drift=55;
	private boolean recycle=true;
	@SuppressLint("NewApi")
	public SnowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public SnowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < maxCount; i++) {
			// Leaving past the left edge does not wrap a flake; it wraps once it passes the
			// bottom.
			if ((flakes[i].position.x >= width
					|| flakes[i].position.y >= height)
					&& recycle) {
				flakes[i].position.y = 0;
				// Needs width above 0, because nextInt(0) throws.
				flakes[i].position.x = random.nextInt(width);
				
			} 
				// A speed of 5 moves a flake 25 px down per frame.
				flakes[i].position.y += flakes[i].speed+20;
				// With drift 55, shift ranges from 18 - 54 = -36 up to 18. The flake shifts by the
				// smaller of speed and shift.
				int shift = drift / 3 - random.nextInt(drift);
				flakes[i].position.x+= flakes[i].speed < shift ? flakes[i].speed : shift;
				// Drawn 140 px above its position, so a flake that has just wrapped starts above
				// the top edge.
				canvas.drawBitmap(snowBitmap, flakes[i].position.x,
						flakes[i].position.y-140, paint);
			}

	}
	/**
	 * Only changes how many flakes onDraw visits; the array keeps its size.
	 */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
	/**
	 * 将刷新状态置为false，飘完后不再刷新。
	 * @param _recycle
	 */
	public void setStopFlag(boolean _recycle) {
		this.recycle = _recycle;
	}


}
