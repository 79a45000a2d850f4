/*
 * Paints effect bitmaps at their stored coordinates. onDraw walks the effects list and draws each
 * EffectBean's bitmap at its x and y with one shared Paint. setEffectsImage loads a bitmap from a
 * resource, and the visibility helpers pass their change through handler.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.snowview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.winner.pazq.imchat.imui.chat.views.GifMovieView;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

@SuppressLint({ "HandlerLeak", "HandlerLeak" })
public class EffectsView extends View {
	private static final Random random = new Random();
	// Field initializers run after the super constructor, so getContext() is already available
	// here.
	Resources resources = getContext().getResources();
	private final Paint paint = new Paint();
	private Bitmap cachedBitmap = null;
	private Bitmap effectsImage = null;

	private int effectCount = 12;
	private int effectSpeed = 2;
	// Wrapped so that single add and remove calls from other threads are synchronized.
	private List<EffectBean> effects = Collections
			.synchronizedList(new ArrayList<EffectBean>());

	private int currentState = -1;

	private GifMovieView gifView;
	private Handler handler;
	
	private HashMap<String,Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	public EffectsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EffectsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置显示控件背景，效果等
	 * 
	 * @param _resId
	 */
	public void setEffectsImage(int _resId) {
		// The resource must resolve to a BitmapDrawable; any other drawable type throws
		// ClassCastException here.
		BitmapDrawable drawable = (BitmapDrawable) resources
				.getDrawable(_resId);
		effectsImage = drawable.getBitmap();
	}

	/**
	 * UI线程更新SnowViewState
	 * 
	 * @param snowVisibleState
	 */
	@SuppressWarnings("unused")
	private void setSnowViewState(final int snowVisibleState) {
		// Posts the change to handler's thread rather than applying it on the caller's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				setVisibility(snowVisibleState);
			}
		});

	}

	/**
	 * UI线程更新GifViewState
	 * 
	 * @param gifVisibleState
	 */
	private void setGifViewState(final int gifVisibleState) {
		// Same posting as above, applied to gifView.
		handler.post(new Runnable() {
			@Override
			public void run() {
				gifView.setVisibility(gifVisibleState);
			}
		});

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// An exception from any bean stops drawing the rest of that frame. It is logged with its
		// message instead of escaping the draw pass.
		try {
			for (EffectBean effectsBean : effects) {
				canvas.drawBitmap(effectsBean.getBitmap(), effectsBean.getX(),
						effectsBean.getY(), paint);
			}
		} catch (Exception e) {
			PALog.e("EffectsView", "下雪效果onDraw中发生异常:"+e.getMessage());
		}

	}

}
