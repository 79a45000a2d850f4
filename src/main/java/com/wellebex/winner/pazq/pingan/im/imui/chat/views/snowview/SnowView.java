/*
 * Animates a fixed array of flakes by moving each one and redrawing it on every onDraw, so motion
 * advances only when the view is redrawn. A flake that leaves the bounds restarts at the top at a
 * random x when wrapAround is on.
 */
package com.wellebex.winner.pazq.pingan.im.imui.chat.views.snowview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 
 *         下雪的效果SnowView
 *         
 */
public class SnowView extends View{
	private static final Random random = new Random();
	private int flakeCount = 10;
	Bitmap flakeBitmap = null;
	private final Paint paint = new Paint();
	private SnowFlake[] flakes = new SnowFlake[flakeCount];
	int maxY = 0;
	int maxX = 0;
	int drift = 55;
	private boolean wrapAround = true;
	
	public SnowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SnowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	 @Override 
     public void onDraw(Canvas canvas) {
         super.onDraw(canvas);

         for (int i = 0; i < flakeCount; i++) {
             // With wrapAround off, the flakes are never reset and keep moving past the bounds.
             if (flakes[i].position.x < maxX
                     && flakes[i].position.y < maxY
                     || !this.wrapAround) {
             } else {
                 flakes[i].position.y = 0;
                 // The restart x is drawn uniformly from 0 up to maxX - 1.
                 flakes[i].position.x = random.nextInt(maxX);
             }
             // 距离下落
             flakes[i].position.y += flakes[i].speed + 20;
             // With drift 55, tmp is 18 minus a value from 0 to 54, i.e. between -36 and 18. x
             // then moves by the smaller of speed and tmp, so a flake mostly drifts left.
             int tmp = drift / 3-random.nextInt(drift);
             flakes[i].position.x += flakes[i].speed < tmp?flakes[i].speed : tmp;
             // Flakes are drawn 140 pixels above their tracked position.
             canvas.drawBitmap(this.flakeBitmap, flakes[i].position.x, flakes[i].position.y-140, this.paint);
         }
     }

}
