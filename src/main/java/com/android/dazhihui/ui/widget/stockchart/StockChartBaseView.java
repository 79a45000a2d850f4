/*
 * Provides an abstract chart view that loads its margin and both themes' grid colour and line
 * width from resources once. On every draw it copies the pair matching the app's current LookFace
 * into gridColor and gridLineWidth, then calls the subclass's drawContent. onSizeChanged records
 * whether the configuration is portrait and requests a redraw. onMeasure falls back to a fixed 720
 * by 400 size for any dimension given as AT_MOST. Subclasses share the protected anti-aliased
 * paint created in initPaint.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;

public abstract class StockChartBaseView extends View {
	/**
	 * Holds Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE as set in onSizeChanged;
	 * it stays 0 until the first size change.
	 */
	public int orientation;// 显示方向
	/** 四面空白距离 */
	public int margin;
	// 底色网格
	/** 背景网格白色时候的颜色 */
	private final int whiteGridColor;
	/** 背景网格夜间的颜色 */
	private final int blackGridColor;
	/** 白色主题网格线宽 */
	private final float whiteGridLineWidth;
	/** 黑色主题网格线宽 */
	private final float blackGridLineWidth;

	/**
	 * Created by initPaint during construction; subclasses draw with it using the grid values
	 * onDraw stores.
	 */
	protected Paint paint;

	/** 画笔颜色 */
	protected int gridColor;

	/** 画笔线条粗细程度 */
	protected float gridLineWidth;

	public StockChartBaseView(Context context) {
		super(context);
		margin = getResources().getDimensionPixelOffset(R.dimen.dip10);
		whiteGridColor = getResources().getColor(R.color.minute_bg_line_color_white);
		blackGridColor = getResources().getColor(R.color.minute_bg_line_color_black);
		whiteGridLineWidth = getResources().getDimension(R.dimen.grid_line_width_white);
		blackGridLineWidth = getResources().getDimension(R.dimen.grid_line_width_black);
		// Runs from the constructor, so an initPaint override in a subclass runs before that
		// subclass's own field initialisers.
		initPaint();
	}


	public StockChartBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		margin = getResources().getDimensionPixelOffset(R.dimen.dip10);
		whiteGridColor = getResources().getColor(R.color.minute_bg_line_color_white);
		blackGridColor = getResources().getColor(R.color.minute_bg_line_color_black);
		whiteGridLineWidth = getResources().getDimension(R.dimen.grid_line_width_white);
		blackGridLineWidth = getResources().getDimension(R.dimen.grid_line_width_black);
		initPaint();
	}

	public StockChartBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		margin = getResources().getDimensionPixelOffset(R.dimen.dip10);
		whiteGridColor = getResources().getColor(R.color.minute_bg_line_color_white);
		blackGridColor = getResources().getColor(R.color.minute_bg_line_color_black);
		whiteGridLineWidth = getResources().getDimension(R.dimen.grid_line_width_white);
		blackGridLineWidth = getResources().getDimension(R.dimen.grid_line_width_black);
		initPaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The theme is read on every draw, so a theme switch shows at the next invalidate; any
		// LookFace other than WHITE gets the black grid values.
		LookFace data = AppConfig.getInstance().getLookFace();
		if (data == LookFace.WHITE) {
			gridColor = whiteGridColor;
			gridLineWidth = whiteGridLineWidth;
		} else {
			gridColor = blackGridColor;
			gridLineWidth = blackGridLineWidth;
		}
		drawContent(canvas);
	}

	protected void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridColor = getResources().getColor(R.color.minute_bg_line_color_white);
		// White-theme starting values; onDraw replaces both before each drawContent call.
		gridLineWidth = getResources().getDimension(R.dimen.grid_line_width_white);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Any orientation other than portrait, including undefined, is stored as landscape.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		} else {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		}
		postInvalidate();
	}


	protected abstract void drawContent(Canvas canvas);

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Fallback sizes for any dimension measured AT_MOST; EXACTLY and UNSPECIFIED both take the
		// size carried in the spec.
		int mWidth = 720;
		int mHeight = 400;
		// [wrap_content][wrap_content]
		if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
			// 未设置view的大小值
			setMeasuredDimension(mWidth, mHeight);
		} else if (widthMode == MeasureSpec.AT_MOST) {// [wrap_content][30dp]
			// 设置了此view的高度，宽度未设置
			setMeasuredDimension(mWidth, heightSize);
		} else if (heightMode == MeasureSpec.AT_MOST) {// [30dp][wrap_content]
			// 设置了此view的宽度，高度未设置
			setMeasuredDimension(widthSize, mHeight);
		} else {
			// 设置了view的宽和高
			setMeasuredDimension(widthSize, heightSize);
		}
	}

}
