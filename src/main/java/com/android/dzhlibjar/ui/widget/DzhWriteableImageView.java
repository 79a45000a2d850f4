/*
 * An ImageView that, once given a string, draws a centred title and an optional second line over
 * itself, with optional down or up arrow bitmaps and a boxed glyph beside the text, plus a red
 * circle holding a count string near its upper right. The text setters store the strings and
 * flags, clear the image bitmap and call measurePoint. onMeasure sizes the view from the text and
 * shrinks the text paints until the text fits. onSizeChanged recomputes positions, and onDraw
 * reads the flags together with the points and rects that measurePoint last computed. Until a
 * string is set, mStr is null and the view measures like a plain ImageView.
 */
package com.android.dzhlibjar.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.gw.live.R;

/**
 * 此场景组件一种只能写文字的的组件、 它有如下特点 1、可以设置多种文字大小 2、可以添加数字，文字显示模式代表状态，数字显示模式代表个数
 * 3、可以改变文字大小，数字模式不可变大小 4、可变高、宽,可以消耗所有父容器的空间 5、可以添加小箭头、小圆点，设置于文字右侧
 */
public class DzhWriteableImageView extends ImageView {

	/** 一级大小 **/
	public static final int TEXT_BIG = 24;

	/** 级别大小 **/
	public static final int TEXT_MID = 16;

	/** 最小标签大小 **/
	public static final int TEXT_SMALL = 12;

	/** 主副标准之间间隔 **/
	public static final int TEXT_DIVIDER = 2;

	/**
	 * Bit flags combined with | for setText(String, int); each bit switches one marker on.
	 */
	public static final int FLAG_RONG = 1;
	public static final int FLAG_ARROW = 2;
	public static final int FLAG_ARROW_UP = 4;
	/**
	 * Both values are in dp and are converted through dp2Px before use.
	 */
	public static final int CIRCLE_RADIUS = 8;
	public static final int ARROW_SIZE = 10;

	/** 显示的文字内容 **/
	String mStr;
	/**
	 * Orange stroke paint used only for the box drawn around the marker glyph in onDraw.
	 */
	private Paint mBoardlinePaint;

	/**
	 * Drawing switches read by onDraw and written by the text setters.
	 */
	boolean hasArrow = false;
	boolean hasArrowup = false;
	boolean hasRong = false;
	/** 上下文 **/
	Context mContext;

	/** 文字画笔 **/
	Paint mTextPaint;

	/** 字体大小 **/
	int mTextSize;

	/** 数字个数内容 **/
	String mCountStr;

	/** 副标题文字画笔 **/
	Paint mSubTextPaint;
	/** 数字画笔 **/
	Paint mCountPaint;
	/** 圆点画笔 **/
	Paint mCirclePaint;
	/** 文字起点 **/
	Point mTextPoint;

	/** 数字起点 **/
	Point mCountPoint;

	/** 圆点起点 **/
	Point mCirclePoint;
	/** 副标题内容 **/
	String mSubStr;

	/** 是否显示文字 **/
	boolean hasText;

	/** 是否显示数字 **/
	boolean hasCount;

	/**
	 * Decoded once in the constructor; the source rects cover the whole bitmap, while measurePoint
	 * recomputes the destination rects.
	 */
	Bitmap mArrow;
	Bitmap mArrowup;
	Paint mArrowPaint;
	Rect mArrowSrcRect;
	Rect mArrowDstRect;

	Rect mArrowupSrcRect;
	Rect mArrowupDstRect;

	Bitmap mRong;
	Paint mRongPaint;
	Rect mRongSrcRect;
	Rect mRongDstRect;

	public DzhWriteableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mTextPaint = new Paint();
		mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(0xFFFFFFFF);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		// The base size in px is kept apart from the paint because onMeasure shrinks the paint;
		// each text setter restores it through setTextSize(mTextSize).
		mTextPaint.setTextSize(dp2Px(16));
		mTextSize = dp2Px(16);

		mSubTextPaint = new Paint();
		mSubTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mSubTextPaint.setAntiAlias(true);
		mSubTextPaint.setColor(0xFFFFFFFF);
		mSubTextPaint.setTextAlign(Paint.Align.CENTER);
		// The second line is the main size divided by 1.2; at density 2, 16dp gives 32px for the
		// main line and about 26.7px for the second.
		mSubTextPaint.setTextSize((float) (dp2Px(16) / 1.2));

		mBoardlinePaint = new Paint();
		mBoardlinePaint.setStyle(Paint.Style.STROKE);
		mBoardlinePaint.setAntiAlias(true);
		mBoardlinePaint.setColor(0xFFFF9C00);
		mBoardlinePaint.setTextSize((float) (dp2Px(16) / 1.2));

		mCountPaint = new Paint();
		mCountPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mCountPaint.setAntiAlias(true);
		mCountPaint.setColor(0xFFFFFFFF);
		mCountPaint.setTextAlign(Paint.Align.CENTER);
		mCountPaint.setTextSize(dp2Px(TEXT_SMALL));

		mCirclePaint = new Paint();
		mCirclePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setColor(0xFFFF0000);

		mTextPoint = new Point();
		mCountPoint = new Point();
		mCirclePoint = new Point();

		mArrow = BitmapFactory.decodeResource(getResources(), R.drawable.drop_down_arrow);
		mArrowup = BitmapFactory.decodeResource(getResources(), R.drawable.drop_up_arrow);
		mArrowPaint = new Paint();
		mArrowPaint.setAntiAlias(true);

		mArrowSrcRect = new Rect(0, 0, mArrow.getWidth(), mArrow.getHeight());
		mArrowDstRect = new Rect(0, 0, 0, 0);

		mArrowupSrcRect = new Rect(0, 0, mArrowup.getWidth(), mArrowup.getHeight());
		mArrowupDstRect = new Rect(0, 0, 0, 0);

		mRong = BitmapFactory.decodeResource(getResources(), R.drawable.drop_down_arrow);
		mRongPaint = new Paint();
		mRongPaint.setAntiAlias(true);

		mRongSrcRect = new Rect(0, 0, mRong.getWidth(), mRong.getHeight());
		mRongDstRect = new Rect(0, 0, 0, 0);
	}

	/**
	 * 设置文字大小
	 * 
	 * @param textSize
	 */
	public void setTextSize(int textSize) {
		// Takes pixels, unlike the constructor, which converts dp.
		mTextPaint.setTextSize(textSize);
		mSubTextPaint.setTextSize((float) (textSize / 1.2));
		mTextSize = textSize;
		// Requests a new layout so that onMeasure refits the view to the new size.
		requestLayout();
	}

	/**
	 * 设置文字内容
	 * 
	 * @param str
	 */
	public void setText(String str, boolean arrow) {
		String textStr = str;

		// Null and empty both become "", so mStr is non-null afterwards and onMeasure switches to
		// text sizing.
		if (TextUtils.isEmpty(textStr)) {
			textStr = "";
		}

		// Only the first newline splits the text; "A\nB\nC" gives "A" and "B\nC".
		if (textStr.contains("\n")) {
			String str1 = textStr.substring(0, textStr.indexOf("\n"));
			String str2 = textStr.substring(textStr.indexOf("\n") + 1);
			setTexts(arrow, str1, str2);
		} else {
			setTextSize(mTextSize);
			mStr = textStr;
			mSubStr = null;
			// Before the first layout getWidth() is 0; onSizeChanged recomputes the positions once
			// the real size is known.
			measurePoint(getWidth(), getHeight());
			// 要把图片清除 否则 会一直显示之前图片
			setImageBitmap(null);
			hasText = true;
			// This overload leaves hasRong and hasArrowup as they were.
			hasArrow = arrow;
		}
	}

	public void setHasText(boolean yes) {
		hasText = yes;
	}

	/**
	 * 设置文字内容
	 * 
	 * @param str
	 */
	public void setText(String str, int flag) {
		// 根据flag判断需要显示的标示
		hasRong = (flag & FLAG_RONG) == FLAG_RONG;
		// For example, flag 3 sets hasRong and hasArrow and clears hasArrowup.
		hasArrow = (flag & FLAG_ARROW) == FLAG_ARROW;
		hasArrowup = (flag & FLAG_ARROW_UP) == FLAG_ARROW_UP;
		
		String textStr = str;

		if (TextUtils.isEmpty(textStr)) {
			textStr = "";
		}

		if (textStr.contains("\n")) {
			String str1 = textStr.substring(0, textStr.indexOf("\n"));
			String str2 = textStr.substring(textStr.indexOf("\n") + 1);
			setTexts(hasArrow, str1, str2);
		} else {
			setTextSize(mTextSize);
			mStr = textStr;
			mSubStr = null;
			measurePoint(getWidth(), getHeight());
			// 要把图片清除 否则 会一直显示之前图片
			setImageBitmap(null);
			hasText = true;
		}

	}

	/**
	 * Sets the title and second line and returns the view to its text size from
	 * setTextSize(mTextSize).
	 */
	public void setTexts(boolean arrow, String str1, String str2) {
		setTextSize(mTextSize);
		mStr = str1;

		// 这里判断是否有主 和 副标题来 确定换行

		if (!TextUtils.isEmpty(mStr) && TextUtils.isEmpty(mSubStr)) {
			mSubStr = str2;
			measurePoint(getWidth(), getHeight());
		} else {
			mSubStr = str2;
		}
		// 要把图片清除 否则 会一直显示之前图片
		setImageBitmap(null);
		hasText = true;
		hasArrow = arrow;
	}

	/**
	 * 设置文字内容
	 * 
	 * @param str
	 */
	public void setText(int resId, boolean arrow) {
		String str = mContext.getString(resId);
		// FLAG_RONG is never passed, so this overload clears hasRong and keeps the current
		// up-arrow state.
		setText(str, (arrow ? FLAG_ARROW : 0) | (hasArrowup ? FLAG_ARROW_UP : 0));
	}

	/**
	 * 清除文字，显示背景图片
	 */
	public void clearText() {
		// The strings are kept; onDraw simply skips the text and its markers.
		hasText = false;
	}

	/**
	 * 设置数字内容
	 */
	public void setCount(String str) {
		// Null becomes "" so that drawText always receives a string.
		if (str == null) {
			mCountStr = "";
		} else {
			mCountStr = str;
		}
		// Independent of hasText; the count circle draws even when the text is cleared.
		hasCount = true;
	}

	/**
	 * 清除数字内容
	 */
	public void clearCount() {
		hasCount = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mStr == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {

			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

			// 这里要考虑程度不的文字 换行的问题
			int desireWidth = (int) (0.5 * dp2Px(ARROW_SIZE) + mTextPaint.measureText(mStr));

			// First estimate: half an arrow width plus the title, or two arrow widths plus the
			// second line if that is wider; with 20px arrows and a 100px title this gives 110.
			if (!TextUtils.isEmpty(mSubStr)) {
				int desireWidth2 = dp2Px(ARROW_SIZE) * 2 + (int) mSubTextPaint.measureText(mSubStr);
				desireWidth = Math.max(desireWidth, desireWidth2);
			}

			// With EXACTLY the spec size is used even if the text is wider, and with UNSPECIFIED the
			// text's width. Otherwise the view takes the narrower of the text and the spec, and the
			// loop below shrinks text to fit, or down to size 0 where even two arrow widths do not fit.
			int realWidth = widthMode == MeasureSpec.EXACTLY ? widthSpecSize
					: widthMode == MeasureSpec.UNSPECIFIED ? desireWidth : Math.min(desireWidth, widthSpecSize);

			int realHeight = 0;

			// 如果文字宽度大于容器宽度
			while (desireWidth > realWidth && mTextPaint.getTextSize() > 0) {
				// Each pass divides the size by 1.1 and truncates, so 32 becomes 29, then 26; the
				// second line is set to size/1.3, and the width now counts two full arrow widths.
				int textSize = (int) (mTextPaint.getTextSize() / 1.1);
				mTextPaint.setTextSize(textSize);
				mSubTextPaint.setTextSize((float) (textSize / 1.3));

				desireWidth = dp2Px(ARROW_SIZE) * 2 + (int) mTextPaint.measureText(mStr);

				if (!TextUtils.isEmpty(mSubStr)) {
					int desireWidth2 = dp2Px(ARROW_SIZE) * 2 + (int) mSubTextPaint.measureText(mSubStr);
					desireWidth = Math.max(desireWidth, desireWidth2);
				}

			}

			// Height is the exact spec, or else the title size plus the second-line size and the
			// divider, capped by an AT_MOST spec.
			if (heightMode == MeasureSpec.EXACTLY) {
				realHeight = heightSpecSize;
			} else {
				realHeight = (int) mTextPaint.getTextSize();
				if (!TextUtils.isEmpty(mSubStr)) {
					realHeight += (int) mSubTextPaint.getTextSize() + dp2Px(TEXT_DIVIDER);
				}
				realHeight = heightMode == MeasureSpec.UNSPECIFIED ? realHeight : Math.min(realHeight, heightSpecSize);
			}

			setMeasuredDimension(realWidth, realHeight);
		}
	}

	/**
	 * The result is truncated toward zero; 10dp at density 1.5 gives 15px.
	 */
	private int dp2Px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources()
				.getDisplayMetrics());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recomputes draw positions for the new size, since they depend on w and h.
		measurePoint(w, h);
	}

	/**
	 * 计算相关点
	 */
	private void measurePoint(int w, int h) {

		// (descent + ascent) / 2 is the negative half-height of the glyphs; with h=40, ascent -30
		// and descent 8, y = 20 + 11 = 31, which centres one line.
		if (TextUtils.isEmpty(mSubStr)) {
			// 文字起点坐标
			mTextPoint.x = w / 2;
			// 根据字体大小计算baseLine
			mTextPoint.y = (int) (h / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2);

		} else {
			mTextPoint.x = w / 2;

			int textHeight = (int) (mTextPaint.getTextSize() + mSubTextPaint.getTextSize());

			// Centres a block made of both lines and the divider, and subtracts ascent so the top
			// of the title sits at the top of the block.
			mTextPoint.y = (int) ((h - textHeight - dp2Px(TEXT_DIVIDER)) / 2 - mTextPaint.ascent());

		}

		// Integer division comes first: w=50 gives 50/4=12, times 3, so 36.
		mCirclePoint.x = w / 4 * 3;
		// 根据容器的高度，设置圆点的初始高度
		mCirclePoint.y = h / 4;

		// 数字起点坐标
		mCountPoint.x = mCirclePoint.x;

		// Shifts the count baseline so the digits sit vertically centred on the circle's centre.
		mCountPoint.y = (int) (mCirclePoint.y + (-mCountPaint.descent() - mCountPaint.ascent()) / 2);

		if (!TextUtils.isEmpty(mStr)) {
			// 箭头起点坐标
			int desireWidth = (int) mTextPaint.measureText(mStr);
			// Both arrow rects are an ARROW_SIZE square that starts at the title's right edge and
			// is centred on the view's height, not on the baseline.
			mArrowDstRect.set(w / 2 + desireWidth / 2, h / 2 - dp2Px(ARROW_SIZE) / 2, w / 2 + desireWidth / 2
					+ dp2Px(ARROW_SIZE), h / 2 + dp2Px(ARROW_SIZE) / 2);

			// 向上的箭头设置
			mArrowupDstRect.set(w / 2 + desireWidth / 2, h / 2 - dp2Px(ARROW_SIZE) / 2, w / 2 + desireWidth / 2
					+ dp2Px(ARROW_SIZE), h / 2 + dp2Px(ARROW_SIZE) / 2);
		}

		if (!TextUtils.isEmpty(mSubStr)) {
			// 融的起点坐标
			int desireWidth = (int) mSubTextPaint.measureText(mSubStr);

			// The marker box is a square whose side is the second-line text size, placed 1px right
			// of the second line and lowered by half the title size.
			int mTextheight = (int) mTextPaint.getTextSize();
			int desireHeight = (int) mSubTextPaint.getTextSize();
			mRongDstRect.set(w / 2 + desireWidth / 2 + 1, h / 2 - desireHeight / 2 + mTextheight / 2, w / 2
					+ desireWidth / 2 + desireHeight + 1, h / 2 + desireHeight / 2 + mTextheight / 2);

		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (hasText) {
			// 文字需要一直显示
			canvas.drawText(mStr, mTextPoint.x, mTextPoint.y, mTextPaint);

			if (!TextUtils.isEmpty(mSubStr)) {
				// The second-line baseline is the title baseline plus the second-line size and the
				// divider.
				int subStrY = (int) (mTextPoint.y + mSubTextPaint.getTextSize() + dp2Px(TEXT_DIVIDER));
				canvas.drawText(mSubStr, mTextPoint.x, subStrY, mSubTextPaint);
			}

			// 箭头就需要动态的调整图标大小
			if (hasArrow) {
				// 需要一直存在箭头
				int offset = dp2Px(1);
				// A new rect inset by 2dp on the left and by 1dp at top and bottom; at density 2 a
				// 20px square becomes 16x16.
				Rect newArrowDst = new Rect(mArrowDstRect.left + offset * 2,
						mArrowDstRect.top + offset, mArrowDstRect.right + 0, mArrowDstRect.bottom - offset);
				canvas.drawBitmap(mArrow, mArrowSrcRect, newArrowDst, mArrowPaint);
			}

			if (hasArrowup) {

				int offset = dp2Px(1);
				Rect newArrowDst = new Rect(mArrowupDstRect.left + offset * 2,
						mArrowupDstRect.top + offset, mArrowupDstRect.right + 0, mArrowupDstRect.bottom - offset);
				canvas.drawBitmap(mArrowup, mArrowupSrcRect, newArrowDst, mArrowPaint);
			}

			if (hasRong) {
				// Recolours and shrinks the second-line paint by 4px for the glyph only; the paint
				// is restored at the end of this block, so the next frame draws the second line
				// normally.
				mSubTextPaint.setColor(0xFFFF9C00);

				// 画个融框把
				float tpSize = mSubTextPaint.getTextSize();
				mBoardlinePaint.setTextSize(tpSize - 4);
				mSubTextPaint.setTextSize(tpSize - 4);
				// The glyph is centred horizontally in the box, with its baseline 3px above the
				// box bottom.
				canvas.drawText("融", (mRongDstRect.left + mRongDstRect.width() / 2), mRongDstRect.bottom - 3,
						mSubTextPaint);
				canvas.drawRect(mRongDstRect, mBoardlinePaint);

				mSubTextPaint.setColor(0xFFFFFFFF);
				mSubTextPaint.setTextSize(tpSize);
			}

		}

		// Drawn last, so the count circle overlays the text and arrows.
		if (hasCount) {
			canvas.drawCircle(mCirclePoint.x, mCirclePoint.y, dp2Px(CIRCLE_RADIUS), mCirclePaint);
			canvas.drawText(mCountStr, mCountPoint.x, mCountPoint.y, mCountPaint);
		}

	}
}
