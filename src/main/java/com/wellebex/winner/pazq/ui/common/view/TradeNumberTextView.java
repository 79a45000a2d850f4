/*
 * Colours numeric text by comparing its parsed value with a threshold. Each setText after
 * construction re-parses the text and applies the profit colour above the threshold, the loss
 * colour below it, and the neutral colour on a tie, on unparsable text, or when colouring is
 * switched off. Colours come from styled attributes when the view is inflated with attributes,
 * otherwise from resources, and setTextColor(int) only changes the neutral colour.
 */
package com.wellebex.winner.pazq.ui.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

/**
 * @decsription TraderNumberTextView 包含正负数字的文本显示，正数与负数使用不同的颜色。 显示现价只能调用setText而不能
 *              调用setTextColor
 */
public class TradeNumberTextView extends TextView {

	private boolean showColor=true;
	private ColorStateList positiveColors;

	private ColorStateList negativeColors;

	private ColorStateList defaultColors;

	/**
	 * Stays false while the TextView constructor runs, so any text set there is not colourised
	 * before the colours are loaded.
	 */
	private boolean colorizeEnabled;

	private boolean colorsLoaded;

	private double threshold;

	private AttributeSet attributeSet;

	public TradeNumberTextView(Context context) {
		super(context);
		initAttributes(null);
	}

	public TradeNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attributeSet = attrs;
		initAttributes(attrs);
	}

	private void initAttributes(AttributeSet attrs) {
		if (!colorsLoaded) {
			loadColors();
		}
		this.colorizeEnabled = true;
	}

	private void loadColors() {
		if (this.defaultColors == null) {
			// Captures the colours the TextView was built with as the neutral colour before any
			// recolouring.
			this.defaultColors = getTextColors();
			if (this.defaultColors == null) {
				this.defaultColors = ColorStateList.valueOf(ColorUtil
						.getColor(R.color.c_111)); // 默认值
			}
		}
		if (this.attributeSet != null) {
			TypedArray a = getContext().obtainStyledAttributes(this.attributeSet,
					R.styleable.TradeNumberTextView);
			this.positiveColors = a.getColorStateList(0);
			this.negativeColors = a.getColorStateList(1);
			a.recycle();
		}
		if (this.positiveColors == null)
			this.positiveColors = ColorStateList.valueOf(getResources()
					.getColor(R.color.stock_profit_color));
		if (this.negativeColors == null)
			this.negativeColors = ColorStateList.valueOf(getResources()
					.getColor(R.color.stock_loss_color));

		this.colorsLoaded = true;
	}

	public void setTextColor(int color) {
		// Only replaces the neutral colour; what is shown changes on the next setText, and only
		// when the value ties the threshold or colouring is off.
		this.defaultColors = ColorStateList.valueOf(color);
		 postInvalidate();
	}

	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);

		if (this.colorizeEnabled)
			updateColorByValue(text);
	}

	public void setShowTextColor(boolean showColor) {
		this.showColor = showColor;
	}

	/**
	 * 根据值的大小动态改变颜色
	 * 
	 * @param text
	 */
	protected void updateColorByValue(CharSequence text) {
		if (!this.colorsLoaded)
			loadColors();

		double result = 0.0D;
		String s = text == null ? "" : text.toString();

		// 去除“+”和“,”符号
		s=s.replace("+", "");
		s=s.replace(",", "");

		double limit = this.threshold;
		if (s.contains("%")) {
			s=s.replace("%", "");
			// A percent value is compared on the 0–100 scale: with a threshold of 0.5, "60%" gives
			// 60 against a limit of 50 and is positive.
			limit*=100;
		}
		

		try {
			result = Double.parseDouble(s);
		} catch (Exception e) {
			// Empty or non-numeric text, such as "--", counts as zero.
			result = 0.0D;
		}

		if ((result > limit)&&showColor)
			setTextColor(this.positiveColors);
		else if ((result < limit)&&showColor)
			setTextColor(this.negativeColors);
		else {
			setTextColor(this.defaultColors);
		}
	}

	public void setPositiveColor(int color) {
		this.positiveColors = ColorStateList.valueOf(color);
		 postInvalidate();
	}

	public void setNegativeColor(int color) {
		this.negativeColors = ColorStateList.valueOf(color);
		 postInvalidate();
	}

	public void setDefaultColor(int color) {
		this.defaultColors = ColorStateList.valueOf(color);
		 postInvalidate();
	}

	public void setThreadShould(Double threadShould) {
		this.threshold = threadShould;
		 postInvalidate();
	}

}
