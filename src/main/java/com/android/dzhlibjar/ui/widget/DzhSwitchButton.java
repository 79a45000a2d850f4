/*
 * Draws a two-label switch with a short vertical line at the center. The selected label uses a
 * larger front paint and the other label a smaller grey back paint, and each label sits next to
 * the center line. On touch, a press records which half was hit. On release, a horizontal drag of
 * at least a quarter of the width selects the other half, and a shorter drag or a tap selects the
 * pressed half. The jump methods move mActiveBound, set mSideId and notify the listener, and
 * onDraw reads mSideId and mActiveBound to place the labels.
 */
package com.android.dzhlibjar.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class DzhSwitchButton extends View {
	private String mLeftText = "券商登陆";
	private String mRightText = "理财";
	private int mBackTextColor = 0xFF7B859A;
	private int mFrontTextColor = 0xFFFFFFFF;
	
	/**
	 * Pixel values that the constructor fills in. space is the gap around the center line, and
	 * each label is placed half of it away from the line.
	 */
	private float mFrontTextSize ; 
	private float mBackTextSize ; 
	private float mMiddleLineHeight ;
	private float space ;
	
	/** 切换回调事件 */
	public OnTextButtonSwitched mListener;
	/** 选中一侧文字的画笔 */
	private Paint mFrontTextPaint;
	/** 未选中一侧文字及中间分隔线的画笔 */
	private Paint mBackTextPaint;
	/** 背景画笔 */
	Paint mBkgPaint = new Paint();
	/** 按下时的X坐标,以及切换所需的最小滑动距离 */
	private float mStartX = 0, mMaxDistToSwitch = 0;
	/** 点击左边还是右边 */
	private boolean leftSidePressed = false;
	/** 定义的边长,该值为可点击的切换左边右边的动画区域 */
	private RectF mBound, mActiveBound;
	/** 左边还是右边的标示,0为左边 */
	private int mInitSidePosition = 0, mSideId;

	/** 切换回调 */
	public interface OnTextButtonSwitched {
		/**
		 * Receives LEFT or RIGHT after every jump, including a jump to the side that was already
		 * selected.
		 */
		public void onSwitch(int SideId);
	}

	public final static int LEFT = 0;
	public final static int RIGHT = 1;

	public DzhSwitchButton(Context context) {
		this(context, null);
	}

	/** 当前选中的一侧 */
	public int getSidePosition() {
		return (mSideId);
	}

	public DzhSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// dp values become pixels through the display density, e.g. 19dp at density 2.0 is 38px.
		// The context-only constructor delegates here, so it gets the same sizes.
		mFrontTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, context.getResources()
				.getDisplayMetrics());
		mBackTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources()
				.getDisplayMetrics());
		mMiddleLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, context.getResources()
				.getDisplayMetrics());
		space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources()
				.getDisplayMetrics());
        mInitSidePosition = LEFT;
		initComponents();
	}

	/**
	 * 初始化 TextPaint
	 */
	private void initComponents() {
		mBound = new RectF();
		mActiveBound = new RectF();
		// 选中文字画笔
		mFrontTextPaint = new Paint();
		mFrontTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mFrontTextPaint.setAntiAlias(true);//抗锯齿
		mFrontTextPaint.setColor(mFrontTextColor);
		mFrontTextPaint.setTextSize(mFrontTextSize);
		mFrontTextPaint.setTextAlign(Paint.Align.LEFT);
		// 未选中文字画笔
		mBackTextPaint = new Paint();
		mBackTextPaint.setColor(mBackTextColor);
		mBackTextPaint.setAntiAlias(true);
		mBackTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mBackTextPaint.setTextSize(mBackTextSize);
		mBackTextPaint.setTextAlign(Paint.Align.LEFT);
	}

	/** 设置左边的字体 */
	public void setLeftText(String leftText) {
		mLeftText = leftText;
		requestLayout();

	}

	public String getLeftText() {
		return mLeftText;
	}

	/** 设置右边的字体 */
	public void setRightText(String rightText) {
		mRightText = rightText;
		requestLayout();
	}

	public String getRightText() {
		return mRightText;
	}

	/** 设置字体大小 */
	public void setFrontFontSize(int txtSize) {
		// Takes a pixel size as is, with no dp conversion. It remeasures because both width and
		// height depend on the paint sizes.
		mFrontTextSize = txtSize;
		mFrontTextPaint.setTextSize(mFrontTextSize);
		requestLayout();
	}
	public void setBackFontSize(int txtSize) {
		mBackTextSize = txtSize;
		mBackTextPaint.setTextSize(mBackTextSize);
		requestLayout();
	}
	
	public void setFrontTextColor(int color){
		mFrontTextColor = color;
		if(mFrontTextPaint != null){
			mFrontTextPaint.setColor(mFrontTextColor);
		}
	}
	public void setBackTextColor(int color){
		mBackTextColor = color;
		if(mBackTextPaint != null){
			mBackTextPaint.setColor(mBackTextColor);
		}
	}

	/*** 初始化的时候调用 ***/
	public void setInitialSelectedSide(int sideIndex) {
		// onSizeChanged is the only reader of this value, so the slider moves only on the next
		// size change. mSideId, which onDraw uses, is set to the same side.
		mInitSidePosition = sideIndex;
		mSideId = sideIndex;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	protected int measureHeight(int heightMeasureSpec) {
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		int specSize = MeasureSpec.getSize(heightMeasureSpec);
		int result = 0;
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			float maxDescent;
			float maxAscent;
			// Takes the deeper descent and the higher (more negative) ascent of the two paints, so
			// the height fits the larger label. EXACTLY returns the spec size, AT_MOST clamps, and
			// UNSPECIFIED keeps the text height.
			maxDescent = (mFrontTextPaint.descent() > mBackTextPaint.descent()) ? mFrontTextPaint
					.descent() : mBackTextPaint.descent();
			maxAscent = (mFrontTextPaint.ascent() < mBackTextPaint.ascent()) ? mFrontTextPaint
					.ascent() : mBackTextPaint.ascent();
			result = (int) (getPaddingTop() + getPaddingBottom() + maxDescent - maxAscent);
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}

		}
		return result;
	}

	protected int measureWidth(int widthMeasureSpec) {
		int result = 0;
		getSuggestedMinimumWidth();
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			float textLeftWidth;
			// Either label can be drawn in either paint, depending on the selection, so its wider
			// measurement is used.
			if (mFrontTextPaint.measureText(mLeftText) > mBackTextPaint.measureText(mLeftText)) {
                textLeftWidth = mFrontTextPaint.measureText(mLeftText);
            } else {
                textLeftWidth = mBackTextPaint.measureText(mLeftText);
            }
			float textRightWidth = (mFrontTextPaint.measureText(mRightText) > mBackTextPaint
					.measureText(mRightText)) ? mFrontTextPaint.measureText(mRightText)
					: mBackTextPaint.measureText(mRightText);
			// 两侧文字宽度留出余量,再加上中间间距和内边距
			result = (int) ((textLeftWidth + textRightWidth) * 1.3F + space
					+ getPaddingLeft() + getPaddingRight());

			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				// Example before this clamp: labels 80px and 40px wide, space 60px and no padding
				// give 120 * 1.3 + 60 = 216.
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mBound.set(0, 0, w, h);// l,t,r,b
		// Uses integer division: a 216px width needs a 54px drag to flip, and widths under 8 fall
		// back to 2px.
		mMaxDistToSwitch = Math.max(w / 4, 2);
		// Reads mInitSidePosition rather than mSideId, so a side set through switchToLeft,
		// switchToRight or setInitialSelectedSide is kept across a resize.
		setSliderPosition(w, h, mInitSidePosition == 0 ? true : false);
		invalidate();
	}

	protected void setSliderPosition(float w, float h, boolean onLeftSide) {
		if (!onLeftSide) {
			// The slider covers exactly one half of the given size. The jump methods pass the
			// current mBound size, which stays a zero rect until the first size change.
			mActiveBound.set(w / 2, 0, w, h);
		} else {
			mActiveBound.set(0, 0, w / 2, h);
		}
	}

	public void setTextButtonSwitchListener(OnTextButtonSwitched listener) {
		mListener = listener;
	}

	private void notifyChange(int sideId) {
		mSideId = sideId;
		if (mListener != null)
			mListener.onSwitch(sideId);
	}

	/**
	 * 根据按下位置和滑动距离切换到左边或右边
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean needRedraw = true;
		// While the view is disabled, every event is still consumed (true) but nothing changes.
		if (isEnabled()) {
			float currX = event.getX();
			float currY = event.getY();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Returning false for a press outside mBound gives up the gesture, so the matching
				// UP never reaches this view.
				if (mBound.contains(currX, currY)) {
					mStartX = currX;
					leftSidePressed = (mStartX < mBound.width() / 2) ? true : false;

				} else {
					needRedraw = false;
				}
				break;

			case MotionEvent.ACTION_UP:
				float dlt = Math.abs(currX - mStartX);
				// A long drag flips away from the pressed half, and a short one selects it. With w
				// = 216, pressing at x = 30 and releasing at x = 100 (70 >= 54) goes right, while
				// releasing at x = 60 stays left.
				if (dlt >= mMaxDistToSwitch) {
					if (leftSidePressed) {
						jumpToRightSide();
					} else {
						jumpToLeftSide();
					}
				} else {
					if (leftSidePressed) {
						jumpToLeftSide();
					} else {
						jumpToRightSide();
					}
				}
				break;
			}
		}
		return needRedraw;
	}

	/**
	 * 跳到左边的方法
	 */
	public void jumpToLeftSide() {
		setSliderPosition(mBound.width(), mBound.height(), true);
		notifyChange(LEFT);
		invalidate();
	}

	/**
	 * 跳到右边的方法
	 */
	public void jumpToRightSide() {
		setSliderPosition(mBound.width(), mBound.height(), false);
		notifyChange(RIGHT);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String strLeft = "";
		String strRight = "";
		float xOrg, yOrg, yOrgF;
		float slideXText;
		// strRight always holds the selected label, drawn in the front paint, and strLeft holds
		// the other label, drawn in the back paint, whichever side each ends up on.
		strLeft = (mSideId == LEFT) ? mRightText : mLeftText;
		strRight = (mSideId == LEFT) ? mLeftText : mRightText;
		// Baseline that centers the front text vertically; the first halving is integer division.
		// Example: height 40, no padding, ascent -35 and descent 9 give 20 - (-13) = 33.
		yOrgF = ((getHeight() - getPaddingBottom() - getPaddingTop()) / 2)
				- (mFrontTextPaint.descent() + mFrontTextPaint.ascent()) / 2;
		// Raises the back text baseline by half the size difference. For example, 38px and 30px
		// sizes (19dp and 15dp at density 2.0) lift it 4px.
		yOrg = yOrgF - (mFrontTextSize-mBackTextSize)/2;

		// With LEFT selected, mActiveBound is the left half, so the selected label ends space/2
		// before the center line.
		slideXText = mActiveBound.left + mActiveBound.width()-mFrontTextPaint.measureText(strRight)-space/2;
        mBackTextPaint.measureText(mRightText);
		float xLeftLabel =  mBound.width()/2+space/2;
        // Right-aligns the unselected left label so it ends just before the gap at the center,
        // while xLeftLabel starts the unselected right label space/2 past the center.
        float xRightLabel = mBound.width()/2-mBackTextPaint.measureText(mLeftText)-space/2;
		xOrg = (mSideId == LEFT) ? xLeftLabel : xRightLabel;

		// With RIGHT selected, the front label starts space/2 past the center, mirroring the left
		// case.
		if (mSideId != LEFT) {
			slideXText = mBound.width()/2+space/2;
		}

		canvas.drawText(strLeft, xOrg, yOrg, mBackTextPaint);
		canvas.drawText(strRight, slideXText, yOrgF, mFrontTextPaint);
        // Divider of height mMiddleLineHeight, centered vertically on the view and drawn in the
        // back paint's color.
        canvas.drawLine(mBound.width()/2,(getHeight()-mMiddleLineHeight)/2,mBound.width()/2,(getHeight()+mMiddleLineHeight)/2,mBackTextPaint);
    }
	
	
	public  void switchToRight(){
		// Storing the side here keeps it after the next onSizeChanged.
		this.mInitSidePosition = RIGHT ;
		jumpToRightSide();
	}
	
	public   void switchToLeft(){
		this.mInitSidePosition = LEFT ;
		jumpToLeftSide();
	}

}
