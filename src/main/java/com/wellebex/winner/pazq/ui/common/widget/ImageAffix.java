/*
 * Draws four random digits in random dark colours on a random light background and exposes the
 * digits through getVertyStr. The image is painted once into a cached bitmap sized to the visible
 * canvas, and later draws reuse that bitmap. invalidate and postInvalidate clear the cache and
 * pick new digits, so the string must be read after the refresh that displays it.
 */
package com.wellebex.winner.pazq.ui.common.widget;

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

public class ImageAffix extends View{
	private String vertyStr = null;// 随机生成的验证码字符串
	private Random random = new Random();
	private char[] ranks;// 验证码的各个数字字符
	private Rect rect;//获取当前view画布的大小、位置
	private Canvas mCanvas;//缓存画布
	private Paint mPaint;// 画笔
	private Bitmap mCacheBit;//文字背景图
	private int backColor;//背景颜色
	private boolean isDraw = false; //判断是否需要重新绘制


	public ImageAffix(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		mCanvas = new Canvas();
		/**获取验证码图片*/
		init();

	}

	/**每次刷新View都设置成随机数*/
	private void init() {
		rect = new Rect();
		vertyStr = "";
		ranks = new char[4];

		// Each channel falls between 200 and 249, since nextInt excludes its bound, which gives a
		// light backdrop.
		backColor = getRandColor(200, 250);
		for(int i=0;i<4;i++) {
			// Adding 48, the character code of '0', maps 0 to 9 onto the digit characters.
			char c =  (char) (random.nextInt(10) + 48);
			ranks[i] = c;
			vertyStr = vertyStr + c;
		}

	}

	/**
	 * 首次绘制时取得画布可见区域的宽高，生成同样大小的缓存bitmap，
	 * 在缓存画布上画出背景和数字，再把缓存bitmap画到原画布上；
	 * 之后的绘制直接使用缓存bitmap。
	 *
	 * @param canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draw the cached bitmap
		if (isDraw) {
			canvas.drawBitmap(mCacheBit, 0, 0, mPaint);
		} else {
			//生成背景
			canvas.getClipBounds(rect);
			int width = rect.width();
			int height = rect.height();

			// This bitmap is used to make the drawing.
			//Config 质量显示设置
			mCacheBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			//画布链接
			mCanvas.setBitmap(mCacheBit);

			//填充全屏颜色
			mCanvas.drawColor(backColor);

			mPaint.setTextSize(getResources().getDimension(R.dimen.affix_textSize));
			mPaint.setAntiAlias(true);
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTypeface(Typeface.create("Times New Roman", Typeface.BOLD));

			//绘制数字

			Paint.FontMetrics fm = mPaint.getFontMetrics();
			//字体高度
			float top = fm.bottom - fm.top;
			//文字垂直居中的基线位置
			float baseline_Y = height - (height - top) / 2 - fm.bottom;

			//可以适配不同的控件大小  只是横向的
			for(int i=0;i<ranks.length;i++){
				// Text channels range from 20 to 129, which keeps the digits darker than the
				// background.
				mPaint.setColor(Color.argb(255,20+random.nextInt(110),20+random.nextInt(110),20+random.nextInt(110)));
				// Each digit is centred in its quarter of the width: for a width of 200 the x
				// positions are 25, 75, 125 and 175. The baseline centres the text height
				// vertically: a height of 100, a text height of 40 and a bottom of 8 give 100 - 30
				// - 8 = 62.
				mCanvas.drawText(String.valueOf(ranks[i]),width / 8 + (i*width / 4),baseline_Y,mPaint);
			}

			isDraw = true;
			canvas.drawBitmap(mCacheBit, 0, 0, mPaint);
		}
	}


	/**随机生成颜色*/
	private int getRandColor(int fc, int bc) {
		Random random = new Random();
		if (fc > 255)
			fc = 255;
		if (bc > 255)
			bc = 255;
		// Bounds above 255 are clamped. fc must stay below bc, because nextInt throws for a bound
		// of zero or less.
		int r = fc + random.nextInt(bc - fc);
		int g = fc + random.nextInt(bc - fc);
		int b = fc + random.nextInt(bc - fc);
		return Color.argb(255, r, g, b);
	}

	@Override
	public void postInvalidate() {
		// Clearing isDraw makes onDraw rebuild the bitmap with the digits init has just
		// regenerated.
		isDraw=false;
		init();
		super.postInvalidate();
	}

	public String getVertyStr() {
		return vertyStr;
	}

	@Override
	public void invalidate() {
		isDraw = false;
		init();
		super.invalidate();
	}


}
