/*
 * Draws a one-line quote header of four quarter-width columns (price, change, average price and
 * amount), each a grey label followed by a value in a caller-chosen color. init and
 * onConfigurationChanged measure the label widths that decide where each value starts after its
 * label. setText stores the four strings and colors and invalidates the view. onDraw then lays
 * everything out from the measured size, raising the shared baseline in landscape.
 */
package com.wellebex.winner.pazq.pingan.view.quote;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.winner.pazq.util.StringUtils;

public class PAQuoteTitleInfoTextView extends View {

	/**
	 * Both are refreshed from the measured size at the start of every onDraw and only feed the
	 * column and baseline math there.
	 */
	private int viewH = 0;
	private int viewW = 0;
	/**
	 * Left padding, read in init and again after a configuration change; every column and value x
	 * offset starts from it.
	 */
	private int left=0;
	private String currPrice="";//现价
	private String updownP="";//涨跌幅
	private String junjia="";//均价
	private String amount="";//手数
	private int currPriceC=0;//现价颜色
	private int updownPC=0;//涨跌幅颜色
	private int junjiaC=0;//均价颜色
	private int amountC=0;//手数颜色
	/**
	 * Widths of each label plus a dash at the 10 text size; a value is drawn this far right of its
	 * column start, so it sits just after its label.
	 */
	private float strwidth1;
	private float strwidth2;
	private float strwidth3;
	private float strwidth4;
	private Paint paint = null;
	public PAQuoteTitleInfoTextView(Context context)
	{
		super(context);
		init();
	}

	public PAQuoteTitleInfoTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public PAQuoteTitleInfoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	private void init(){
		paint = new Paint();
		paint.setTextSize(StringUtils.dip2px(10));
		strwidth1=paint.measureText("价:-");//获取字体宽度
		strwidth2=paint.measureText("幅:-");//获取字体宽度
		strwidth3=paint.measureText("均价:-");//获取字体宽度
		strwidth4=paint.measureText("量:-");//获取字体宽度
		left=getPaddingLeft();
	}
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (paint == null) {
			paint = new Paint();
		}
		// Repeats the init measurements so the label widths and left padding match the new
		// configuration before the next draw.
		paint.setTextSize(StringUtils.dip2px(10));
		strwidth1=paint.measureText("价:-");//获取字体宽度
		strwidth2=paint.measureText("幅:-");//获取字体宽度
		strwidth3=paint.measureText("均价:-");//获取字体宽度
		strwidth4=paint.measureText("量:-");//获取字体宽度
		left=getPaddingLeft();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (paint == null) {
			paint = new Paint();
		} else {
			// reset clears the 12 size and value color left from the previous pass, so each draw
			// starts from default paint settings.
			paint.reset();
		}
		viewH = getMeasuredHeight();
		viewW = getMeasuredWidth();

		// Columns start at left + k*(viewW/4), with the integer division done first: viewW = 402
		// gives viewW/4 = 100, so x = left+0, 100, 200, 300. The baseline is viewH/2 + strwidth1/2
		// for every column, and this branch lifts it by dip2px(5).
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			paint.setTextSize(StringUtils.dip2px(10));
			paint.setColor(Color.argb(200, 200, 200, 200));
			canvas.drawText("价:", left, viewH / 2 + strwidth1 / 2
					- StringUtils.dip2px(5), paint);
			canvas.drawText("幅:", left+ viewW / 4*1, viewH / 2 + strwidth1 / 2
					- StringUtils.dip2px(5), paint);
			canvas.drawText("均价:", left+viewW / 4*2, viewH / 2
					+ strwidth1 / 2 - StringUtils.dip2px(5), paint);
			canvas.drawText("量:", left+viewW / 4*3, viewH / 2
					+ strwidth1 / 2 - StringUtils.dip2px(5), paint);
			// Values use the larger 12 size and their own colors, and their x is the column start
			// plus that column's label width.
			paint.setTextSize(StringUtils.dip2px(12));
			paint.setColor(currPriceC);
			canvas.drawText(currPrice, left+0 + strwidth1, viewH / 2
					+ strwidth1 / 2 - StringUtils.dip2px(5), paint);
			paint.setColor(updownPC);
			canvas.drawText(updownP, left+ viewW / 4*1 + strwidth2, viewH / 2 + strwidth1 / 2
					- StringUtils.dip2px(5), paint);
			paint.setColor(junjiaC);
			canvas.drawText(junjia, left+viewW / 4*2 + strwidth3, viewH / 2
					+ strwidth1 / 2 - StringUtils.dip2px(5), paint);
			paint.setColor(amountC);
			// The suffix is appended by string concatenation, so a null amount is drawn as
			// "null手".
			canvas.drawText(amount+"手", left+viewW / 4*3 + strwidth4, viewH / 2
					+ strwidth1 / 2 - StringUtils.dip2px(5), paint);
		}else {
			// Same layout as the landscape branch, but without the dip2px(5) upward shift of the
			// baseline.
			paint.setTextSize(StringUtils.dip2px(10));
			paint.setColor(Color.argb(200, 200, 200, 200));
			canvas.drawText("价:", left, viewH / 2 + strwidth1 / 2 , paint);
			canvas.drawText("幅:", left+ viewW / 4*1, viewH / 2 + strwidth1 / 2, paint);
			canvas.drawText("均价:", left+viewW / 4*2, viewH / 2 + strwidth1 / 2, paint);
			canvas.drawText("量:", left+viewW / 4*3, viewH / 2 + strwidth1 / 2, paint);
			paint.setTextSize(StringUtils.dip2px(12));
			paint.setColor(currPriceC);
			canvas.drawText(currPrice, left+0 + strwidth1, viewH / 2
					+ strwidth1 / 2 , paint);
			paint.setColor(updownPC);
			canvas.drawText(updownP, left+ viewW / 4*1 + strwidth2, viewH / 2 + strwidth1 / 2, paint);
			paint.setColor(junjiaC);
			canvas.drawText(junjia, left+viewW / 4*2 + strwidth3, viewH / 2 + strwidth1 / 2, paint);
			paint.setColor(amountC);
			canvas.drawText(amount+"手", left+viewW / 4*3 + strwidth4, viewH / 2 + strwidth1 / 2, paint);
		}
	}
	/**
	 * Colors are ARGB ints handed straight to Paint.setColor. invalidate schedules onDraw so the
	 * new values show on the next frame.
	 */
	public void setText(String currPrice, int currPriceColor, String updownP, int updownPColor,
						String junjia, int junjiaColor, String amount, int amountColor){
		this.currPrice=currPrice;
		this.updownP=updownP;
		this.junjia=junjia;
		this.amount=amount;
		this.currPriceC=currPriceColor;
		this.updownPC=updownPColor;
		this.junjiaC=junjiaColor;
		this.amountC=amountColor;
		invalidate();
	}
}
