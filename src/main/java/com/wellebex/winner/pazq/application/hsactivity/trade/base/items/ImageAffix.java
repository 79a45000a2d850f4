/*
 * Shows a random four-digit code as an image and lets callers read that code back with getCode.
 * generateCode picks the digits and a light background colour. The first onDraw renders them into
 * a bitmap the size of the clip bounds, and later draws reuse that bitmap while drawn stays true.
 * Calling invalidate or postInvalidate clears drawn and picks a new code, so the next draw
 * produces a fresh image.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.winner.pazq.R;

import java.util.Random;

public class ImageAffix extends View {

	private int backgroundColor;
	private String code = null;
	private char[] code_chars;
	private Random random = new Random();
	private Canvas bitmapCanvas;
	private Rect clipBounds;
	private Bitmap bitmap;
	private boolean drawn = false;
	private Paint paint = new Paint();

	public ImageAffix(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		bitmapCanvas = new Canvas();
		generateCode();
	}

	private void generateCode() {
		// 产生图像验证码
		clipBounds = new Rect();
		code = "";
		code_chars = new char[4];
		// Each channel falls in 200..249, a light background that the darker digit colours
		// (20..129 per channel) stand out against.
		backgroundColor = randomColor(200, 250);
		for (int i = 0; i < 4; i++) {
			// Adding 48 to 0..9 gives the ASCII digits '0'..'9'; for example nextInt returning 7
			// gives 55, which is '7'.
			char digit = (char) (random.nextInt(10) + 48);
			code_chars[i] = digit;
			code += digit;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The cached bitmap keeps its first size, so a resize without invalidate redraws the old
		// image unchanged.
		if (drawn) {
			canvas.drawBitmap(bitmap, 0, 0, paint);
		} else {
			canvas.getClipBounds(clipBounds);
			int w = clipBounds.width();
			int h = clipBounds.height();
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmapCanvas.setBitmap(bitmap);
			bitmapCanvas.drawColor(backgroundColor);

			paint.setTextSize(getResources().getDimension(R.dimen.affix_textSize));
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTypeface(Typeface.create("Times New Roman", Typeface.BOLD));

			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float fontHeight = fontMetrics.bottom - fontMetrics.top;
			// Centers the text box vertically; for example h=40, fontHeight=20 and bottom=4 give a
			// baseline of 40-10-4=26.
			float textBaseY = (h - (h - fontHeight) / 2) - fontMetrics.bottom;
			for (int i = 0; i < code_chars.length; i++) {
				paint.setColor(Color.argb(0xFF, 20 + random.nextInt(110),
						20 + random.nextInt(110), 20 + random.nextInt(110)));
				// With center alignment each digit sits in the middle of its quarter; for w=200
				// the x positions are 25, 75, 125 and 175.
				bitmapCanvas.drawText(String.valueOf(code_chars[i]), i * w / 4
						+ w / 8, textBaseY, paint);
			}
			drawn = true;
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}
	}

	private int randomColor(int startColor, int endColor) {
		Random random = new Random();
		if (startColor > 255)
			startColor = 255;
		if (endColor > 255)
			endColor = 255;
		// nextInt needs endColor greater than startColor, and only the upper bound is clamped to
		// 255; the result lies in startColor..endColor-1.
		int red = startColor + random.nextInt(endColor - startColor);
		int green = startColor + random.nextInt(endColor - startColor);
		int blue = startColor + random.nextInt(endColor - startColor);
		return Color.argb(0xFF, red, green, blue);
	}

	@Override
	public void postInvalidate() {
		// Every postInvalidate call replaces the code, so any value read earlier from getCode no
		// longer matches the image.
		drawn = false;
		generateCode();
		super.postInvalidate();
	}

	public String getCode() {
		return code;
	}

	@Override
	public void invalidate() {
		// Same as postInvalidate: each call replaces the code and forces the bitmap to be rendered
		// again.
		drawn = false;
		generateCode();
		super.invalidate();
	}
}
