/*
 * A single-row strip that draws label and value pairs, choosing the label set by type and
 * colouring each value from a parallel list. Callers set the type and the value and colour lists,
 * and refreshSkin picks the background and label colour from the app's current look. Each draw
 * shrinks the font until the row fits the width, then spreads the leftover width evenly as gaps.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.util.CanvasDrawUtil;
import com.android.dazhihui.ui.screen.LookFace;
import com.gw.live.R;

import java.util.ArrayList;

public class MinuteDetailCtrl extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int viewWidth; // View的最大宽度
	private int viewHeight;
	private int labelHeight; // 控件的默认高度
	private String[] menuLabels = null; // 文本标签数组
	private String[] fundLabels = null; // 主力动态行情线文本标签数组
	private String[] fundLabelsAlt = null; // type为2时使用的主力动态行情线文本标签数组
	private String[] menuLabelsTwo = null;// 文本标签数组
	private ArrayList<String> texts = new ArrayList<String>();
	private ArrayList<Integer> colors = null;
	private ArrayList<String> textsTwo = new ArrayList<String>();
	private ArrayList<Integer> colorsTwo = null;
	private ArrayList<String> currentTexts;
	private ArrayList<Integer> currentColors;
	private int textColor;
	/**
	 * This size shrinks in onDraw and is kept afterwards, so each draw starts from the last size
	 * that fitted.
	 */
	private int textSize;
	private String[] currentLabels;
	private Context context;
	private LookFace skinStyle;
	private int type = 0;

	public MinuteDetailCtrl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		Resources r = context.getResources();
		labelHeight = r.getDimensionPixelSize(R.dimen.dip35);
		textSize = r.getDimensionPixelSize(R.dimen.subMenuFontWidth);
		menuLabels = r.getStringArray(com.wellebex.winner.pazq.R.array.minutectrl_label);
		fundLabels = r.getStringArray(com.wellebex.winner.pazq.R.array.fundline_laber);
		fundLabelsAlt = r.getStringArray(com.wellebex.winner.pazq.R.array.fundline_laber1);
		menuLabelsTwo = r.getStringArray(com.wellebex.winner.pazq.R.array.minutectrl_label_two);
	}

	public MinuteDetailCtrl(Context context) {
		this(context, null, 0);
	}

	public MinuteDetailCtrl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = 0;
		// Types 0 to 2 draw the texts and colors lists, while type 3 switches to the second pair
		// of lists; any other type keeps the previous label array.
		currentTexts = texts;
		currentColors = colors;
		if (type == 1) {
			currentLabels = fundLabels;
		}else if (type == 2) {
			currentLabels = fundLabelsAlt;
		} else if (type == 3) {
			currentLabels = menuLabelsTwo;
			currentTexts = textsTwo;
			currentColors = colorsTwo;
		} else if (type == 0){
			currentLabels = menuLabels;
		}
		if (currentTexts != null && !currentTexts.isEmpty() && currentColors != null) {
			// Types 0 and 3 draw five pairs, while types 1 and 2 draw one pair per value, so the
			// label array must have at least that many entries.
			int len = 5;
			if(type == 2){
				len = currentTexts.size();
			}else if(type == 1){
				len = currentTexts.size();
			}
			// Labels are estimated at textSize pixels per character, and values are measured. The
			// loop steps the size down by 2 until the total fits within the width minus 2 pixels
			// per gap; the add-back after the loop restores the size that fitted.
			do {
				width = 0;
				for (int i = 0; i < len; i++) {
					if (currentTexts != null) {
						width = width + textSize * currentLabels[i].length() + CanvasDrawUtil.measureText(currentTexts.get(i), textSize);
					}
				}
				textSize -= 2;
			} while (width > viewWidth - (currentTexts.size() * 2 + 1) * 2);// 文字总宽度超出可用宽度时，缩小字号
			textSize += 2;
			// With n values there are 2n + 1 gaps: one before each label and each value, plus one
			// at the end. Example: 5 values in a width of 1080 with 980 of content give 11 gaps of
			// 9 pixels.
			int textSpaceWidth = (viewWidth - width) / (currentTexts.size() * 2 + 1); // 文字与文字之间的间距

			int tmpx = textSpaceWidth;
			// Half of the height left over after one line of textSize.
			int tmpy = (viewHeight - textSize) / 2;
			paint.setTextSize(textSize);
			for (int i = 0; i < len; i++) {
				paint.setColor(textColor);
				CanvasDrawUtil.drawText(currentLabels[i], tmpx, tmpy, Paint.Align.LEFT, canvas, paint);
				tmpx += textSize * currentLabels[i].length() + textSpaceWidth;
				paint.setColor(currentColors.get(i));
				CanvasDrawUtil.drawText(currentTexts.get(i), tmpx, tmpy, Paint.Align.LEFT, canvas, paint);
				tmpx += CanvasDrawUtil.measureText(currentTexts.get(i), textSize) + textSpaceWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// An exact height is kept; otherwise the height is labelHeight, capped by the available
		// size.
		int mheight = heightSize;
		if (heightMode != MeasureSpec.EXACTLY) {
			mheight = Math.min(labelHeight, heightSize);
		}
		setMeasuredDimension(widthSize, mheight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// View最大宽度
		viewWidth = w;
		viewHeight = h;
	}

	/**
	 * Stores the lists as given and does not redraw. Values and colours are read by the same
	 * index, so they must match in order and cover every drawn pair.
	 */
	public void setTextsAndColors(ArrayList<String> mText,
			ArrayList<Integer> mColor) {
		this.texts = mText;
		this.colors = mColor;
	}

	/**
	 * Only types 3 and 0 set a background here; types 1 and 2 keep whatever background is already
	 * set.
	 */
	public void setType(int type) {
		this.type = type;
		if(this.type == 3){
			setBackgroundColor(context.getResources().getColor(com.wellebex.winner.pazq.R.color.kline_tech_text_bg));
		}else if(this.type == 0){
			setBackgroundColor(context.getResources().getColor(R.color.menutem_bg_color));
		}
	}
	/**
	 * skinStyle starts out null, so the first call always applies a theme; later calls apply one
	 * only when the look has changed.
	 */
	public void refreshSkin() {
		if(skinStyle!=AppConfig.getInstance().getLookFace()){
			skinStyle = AppConfig.getInstance().getLookFace();
			applyTheme();
		}
	}

	/**
	 * Any look other than these two leaves the background and text colour unchanged.
	 */
	private void applyTheme() {
		switch (skinStyle) {
		case WHITE: {
			setBackgroundColor(0xffa0a0a0);
			textColor = 0xff222222;
			break;
		}
		case BLACK: {
			setBackground(getResources().getDrawable(com.wellebex.winner.pazq.R.drawable.menu_main_bg1));
			textColor = 0xffffffff;
			break;
		}
		}
	}
}
