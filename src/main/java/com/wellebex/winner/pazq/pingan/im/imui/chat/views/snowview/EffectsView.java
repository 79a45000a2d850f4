/*
 * Draws each bean in the effects list at its own position, using its own bitmap and one shared
 * Paint. The list is synchronized, but onDraw only reads it. Any exception thrown while drawing is
 * logged under the tag EffectsView, and the rest of that frame is skipped.
 */
package com.wellebex.winner.pazq.pingan.im.imui.chat.views.snowview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 
 *         下雪的效果EffectsView
 *         
 */
public class EffectsView extends View{
	private static final Random random = new Random();
	Resources resources = this.getContext().getResources();
	/**
	 * Created once and reused for every bitmap, so drawing does not allocate per frame.
	 */
	private final Paint paint = new Paint();

	private Bitmap effectBitmap = null;
	private Bitmap placeholderBitmap = null;
	private int effectCount = 12;
	private int effectStep = 2;
	private List<SnowEffectBean> effects = Collections.synchronizedList(new ArrayList<SnowEffectBean>());
	private int effectIndex = -1;
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	
	public EffectsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public EffectsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	 @Override 
     public void onDraw(Canvas canvas) {
         super.onDraw(canvas);
         
         try {
			// A failure on one bean ends the loop, so the beans after it are not drawn in that
			// frame.
			for (SnowEffectBean effectsBean : effects) {
			     canvas.drawBitmap(effectsBean.getBitmap(), effectsBean.getX(), effectsBean.getY(), this.paint);
			}
         } catch (Exception e) {
        	PALog.e("EffectsView", "下雪效果onDraw中发生异常:"+e.getMessage()); 
		}
     }
}
