/*
 * Draws an image view with rounded corners by rendering it into an offscreen bitmap and then
 * erasing the four corner areas outside a quarter ellipse of radiusX by radiusY. Each constructor
 * runs init to set the radii and two paints. draw then applies the four corner helpers to the
 * offscreen canvas before copying the result onto the real canvas.
 */
package com.wellebex.winner.pazq.imchat.imui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.wellebex.winner.pazq.R;
import com.pingan.bitmapfun.ui.RecyclingImageView;

/**
 * 圆角图片
 */
public class RoundAngleImageView extends RecyclingImageView {

	private int radiusX = 15;
	private int radiusY = 15;
	private Paint cornerPaint;
	private Paint clearPaint;

	public RoundAngleImageView(Context context) {
		super(context);
		init(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@SuppressLint("Recycle")
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			// Attribute indices 0 and 1 give the horizontal and vertical radius; a missing one
			// falls back to 15 unscaled pixels.
			radiusX = ta.getDimensionPixelSize(0, radiusX);
			radiusY = ta.getDimensionPixelSize(1, radiusY);
			ta.recycle();
		} else {
			// Without attributes the default 15 is scaled by density, e.g. 45 pixels at density
			// 3.0.
			float dp = context.getResources().getDisplayMetrics().density;
			radiusX = (int) (radiusX * dp);
			radiusY = (int) (radiusY * dp);
		}
		cornerPaint = new Paint();
		cornerPaint.setColor(0xFFFFFFFF);
		cornerPaint.setAntiAlias(true);
		// DST_OUT clears destination pixels wherever the opaque path is drawn, so each corner path
		// becomes a transparent cut-out.
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		clearPaint = new Paint();
		clearPaint.setXfermode(null);
	}

	@Override
	public void draw(Canvas canvas) {
		// A new view-sized bitmap is allocated on every draw; createBitmap throws when width or
		// height is 0, so this needs a laid-out view with a nonzero size.
		Bitmap saveBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas saveCanvas = new Canvas(saveBitmap);
		super.draw(saveCanvas);
		drawTopLeftCorner(saveCanvas);
		drawTopRightCorner(saveCanvas);
		drawBottomLeftCorner(saveCanvas);
		drawBottomRightCorner(saveCanvas);
		// A null xfermode leaves the default source-over blending, so the cleared corners show
		// whatever lies beneath the view.
		canvas.drawBitmap(saveBitmap, 0, 0, clearPaint);
	}

	/**
	 * 画左上的直角矩形减去圆角矩形空白区域的差值
	 */
	private void drawTopLeftCorner(Canvas canvas) {
		// With radius 45 the path goes from (0,45) to the corner (0,0) to (45,0), then follows the
		// arc counterclockwise back to (0,45), enclosing the corner square minus the quarter
		// ellipse.
		Path p = new Path();
		p.moveTo(0, radiusY);
		p.lineTo(0, 0);
		p.lineTo(radiusX, 0);
		p.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2), -90, -90);
		p.close();
		canvas.drawPath(p, cornerPaint);
	}

	/**
	 * 画左下的直角矩形减去圆角矩形空白区域的差值
	 */
	private void drawBottomLeftCorner(Canvas canvas) {
		Path p = new Path();
		p.moveTo(0, getHeight() - radiusY);
		p.lineTo(0, getHeight());
		p.lineTo(radiusX, getHeight());
		// The arc starts at the oval's bottom point (radiusX, height) and sweeps 90 degrees
		// clockwise to its left point, where the path began.
		p.arcTo(new RectF(0, getHeight() - radiusY * 2, 0 + radiusX * 2, getHeight()), 90, 90);
		p.close();
		canvas.drawPath(p, cornerPaint);
	}

	/**
	 * 画右下的直角矩形减去圆角矩形空白区域的差值
	 */
	private void drawBottomRightCorner(Canvas canvas) {
		Path p = new Path();
		p.moveTo(getWidth() - radiusX, getHeight());
		p.lineTo(getWidth(), getHeight());
		p.lineTo(getWidth(), getHeight() - radiusY);
		// Starts at the oval's right point (width, height - radiusY) and sweeps clockwise to its
		// bottom point (width - radiusX, height).
		p.arcTo(new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2, getWidth(), getHeight()), 0, 90);
		p.close();
		canvas.drawPath(p, cornerPaint);
	}

	/**
	 * 画右上的直角矩形减去圆角矩形空白区域的差值
	 */
	private void drawTopRightCorner(Canvas canvas) {
		Path p = new Path();
		p.moveTo(getWidth(), radiusY);
		p.lineTo(getWidth(), 0);
		p.lineTo(getWidth() - radiusX, 0);
		// Runs from the oval's top point (width - radiusX, 0) to its right point (width, radiusY),
		// then closes back to the corner.
		p.arcTo(new RectF(getWidth() - radiusX * 2, 0, getWidth(), radiusY * 2 + 0), -90, 90);
		p.close();
		canvas.drawPath(p, cornerPaint);
	}
}
