/*
 * Draws a circular download control that has two states. While waiting it paints a filled disc
 * with a label and a size string; once setProgress is called it paints a ring plus an arc whose
 * sweep is mProgress out of mMax, starting at twelve o'clock. onMeasure derives the center,
 * radius, arc bounds and text widths that onDraw uses, so a measure pass must come before drawing.
 * Visibility changes run a scale-and-alpha animation, and a hide ends with the view INVISIBLE and
 * back in the waiting state. Pressing tints the progress color until release or cancel.
 */
package com.pingan.anydoor.nativeui.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.utils.AppResources;

public class RoundProgressBar extends View {

	protected static final String TAG = "RoundProgressBar";
	private Paint mPaint;
	private int mRoundColor;
	private int mRoundProgressColor;
	private int mTextColor;
	private float mTextSize;
	private float mRoundWidth;

	/**
	 * Upper bound of progress, set to 100 in init; the sweep is progress * 360 / mMax degrees.
	 */
	private int mMax;
	private int mProgress;
	private int mStyle;
	/**
	 * mCenter and mRadius are recomputed on every onMeasure.
	 */
	private int mCenter;
	private int mRadius;
	private float mSmallTextSize;
	/**
	 * Its width is measured only in onMeasure, so mTextWidthSmall reflects the value held at the
	 * last measure pass.
	 */
	private String mSize = "2.2m";
	/**
	 * mTextHeight is the width of a single label glyph, which approximates the text height for
	 * vertical placement.
	 */
	private float mTextWidth, mTextHeight;

	private static final int STROKE = 0;
	private static final int FILL = 1;

	private int mDefWidth;

	private int mDefHeight;

	private RectF mOval;

	private boolean mIsAnimate = false;

	/**
	 * The most recently started animator; only its end can hide the view.
	 */
	private ValueAnimator mAnimator;

	private int mTextWidthSmall;
	private static final int STATE_WAIT_DOWNLOAD = 0;
	private static final int STATE_DOWNLOADING = 1;
	private int mState = STATE_WAIT_DOWNLOAD;

	public RoundProgressBar(Context context) {
		super(context);
		init();
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Returns before creating mPaint when resources are unavailable.
	 */
	private void init() {

		if (AppResources.getResources() == null) {
			return;
		}
		mPaint = new Paint();

		mMax = 100;
		mStyle = STROKE;

		mRoundColor = AppResources.getResources().getColor(R.color.rym_round_progressbar_color);
		mRoundProgressColor = AppResources.getResources().getColor(R.color.rym_round_progressbar_progresscolor);
		mTextColor = AppResources.getResources().getColor(R.color.rym_round_progressbar_textcolor);
		mTextSize = AppResources.getResources().getDimension(R.dimen.rym_round_progressbar_textsize);
		mSmallTextSize = AppResources.getResources().getDimension(R.dimen.rym_round_progressbar_small_textsize);

		mRoundWidth = AppResources.getResources().getDimension(R.dimen.rym_round_progressbar_width);

	}

	public int getTextColor() {
		return mTextColor;
	}

	public float getTextSize() {
		return mTextSize;
	}

	public boolean isAnimate() {
		return mIsAnimate;
	}

	public boolean isDownloading() {
		return mState == STATE_DOWNLOADING;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		if (mState != STATE_WAIT_DOWNLOAD) {
			mPaint.setColor(mRoundColor);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mRoundWidth);
			mPaint.setAntiAlias(true);
			canvas.drawCircle(mCenter, mDefHeight / 2.0F, mRadius, mPaint);
			mPaint.setStrokeWidth(mRoundWidth);
			mPaint.setColor(mRoundProgressColor);
			switch (mStyle) {
			case STROKE: {
				mPaint.setStyle(Paint.Style.STROKE);
				// Example: progress 25 of 100 sweeps 90 degrees clockwise, from -90 (the top) to
				// three o'clock.
				canvas.drawArc(mOval, -90, mProgress * 360.0F / mMax, false, mPaint);
				break;
			}
			case FILL: {
				mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				if (mProgress != 0)
					canvas.drawArc(mOval, -90, mProgress * 360.0F / mMax, true, mPaint);
				break;
			}
			}
		} else {
			mPaint.setColor(mRoundProgressColor);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(mRoundWidth);
			mPaint.setAntiAlias(true);
			canvas.drawCircle(mCenter, mDefHeight / 2.0F, mRadius, mPaint);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(mTextSize);
			// The label is centered horizontally with its baseline a quarter of mTextHeight below
			// center, and the size line sits a full mTextHeight below center.
			canvas.drawText("下载", mDefWidth / 2.0F - mTextWidth / 2.0F, mDefHeight / 2.0F + mTextHeight / 4.0F, mPaint);
			mPaint.setTextSize(mSmallTextSize);
			canvas.drawText(mSize, mDefWidth / 2.0F - mTextWidthSmall / 2.0F, mDefHeight / 2.0F + mTextHeight, mPaint);
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mDefWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		mDefHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		mCenter = mDefWidth / 2;
		// The ring is inset by its stroke width: a 100 px tall view with a 4 px stroke gets radius
		// 46 and an arc box spanning y 4 to 96 around the horizontal center.
		mRadius = (int) (mDefHeight / 2.0f - mRoundWidth);
		mOval = new RectF(mCenter - mRadius, 0 + mRoundWidth, mCenter + mRadius, mDefHeight - mRoundWidth);
		mPaint.setTextSize(mTextSize);
		mTextWidth = mPaint.measureText("下载");
		mTextHeight = mPaint.measureText("下");
		mPaint.setTextSize(mSmallTextSize);
		if (!TextUtils.isEmpty(mSize)) {
			mTextWidthSmall = (int) mPaint.measureText(mSize);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch changes only the color; the return value still comes from super.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Pressed tint: white with alpha 0x77, restored on ACTION_UP or ACTION_CANCEL.
			mRoundProgressColor = 0x77FFFFFF;
			invalidate();
		}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			mRoundProgressColor = AppResources.getResources().getColor(R.color.rym_round_progressbar_progresscolor);
			invalidate();
		}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	public void reset() {
		mState = STATE_WAIT_DOWNLOAD;
		mRoundProgressColor = AppResources.getResources().getColor(R.color.rym_round_progressbar_progresscolor);
		invalidate();
	}

	public void setProgress(int progress) {
		mState = STATE_DOWNLOADING;
		// A negative value is only logged through a caught exception and is then stored as it is.
		// Values above mMax are clamped, so 150 becomes 100. Every call switches to the
		// downloading state.
		if (progress < 0) {
			try {
				throw new IllegalArgumentException("progress\u00a0not\u00a0less\u00a0than\u00a00");
			} catch (Exception e) {
				HFLogger.e(TAG, e);
			}
		}
		if (progress > mMax) {
			progress = mMax;
		}
		if (progress <= mMax) {
			mProgress = progress;
			invalidate();
		}
	}

	public void setSizeText(String size) {
		// Null and empty input both store "".
		if (!TextUtils.isEmpty(size)) {
			mSize = size;
		} else {
			mSize="";
		}

	}

	public void setTextColor(int textColor) {
		this.mTextColor = textColor;
	}

	public void setTextSize(float textSize) {
		this.mTextSize = textSize;
	}

	@Override
	public void setVisibility(int visibility) {
		// Showing applies VISIBLE first and then grows the view from 0. Any other value leaves the
		// view visible while it shrinks, and onAnimationEnd then sets INVISIBLE even when GONE was
		// requested.
		if (visibility == View.VISIBLE) {
			super.setVisibility(visibility);
			startAnimate(true);
		} else {
			startAnimate(false);
		}

	}

	public void setVisibility(int visibility, boolean booleanAnimate) {
		// Without animation the visibility is applied at once and the bar returns to the waiting
		// state.
		if (booleanAnimate) {
			setVisibility(visibility);
		} else {
			super.setVisibility(visibility);
			reset();
		}
	}

	/**
	 * Scale and alpha share one value over 300 ms: 0 to 1 when popping, 1 to 0 otherwise.
	 */
	public void startAnimate(final boolean isPop) {
		ValueAnimator animator = null;

		if (isPop) {
			animator = ValueAnimator.ofFloat(0.0F, 1.0F);
		} else {
			animator = ValueAnimator.ofFloat(1.0F, 0.0F);
		}

		animator.setDuration(300);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float scale = (Float) animation.getAnimatedValue();
				HFLogger.i(TAG, "isPop:" + isPop + ",scale:" + scale);
				ViewHelper.setScaleX(RoundProgressBar.this, scale);
				ViewHelper.setScaleY(RoundProgressBar.this, scale);
				ViewHelper.setAlpha(RoundProgressBar.this, scale);
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				mIsAnimate = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mIsAnimate = false;
				// Cancelling an animator can still deliver onAnimationEnd; the identity check
				// keeps a superseded hide from hiding or resetting the view after a newer
				// animation has taken over.
				if (!isPop && animation == mAnimator) {
					RoundProgressBar.super.setVisibility(View.INVISIBLE);
					reset();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		// mAnimator is switched to the new animator before the old one is cancelled, so the old
		// one's end callback already fails the identity check in onAnimationEnd.
		ValueAnimator previous = mAnimator;
		mAnimator = animator;
		if (previous != null) {
			previous.cancel();
		}
		animator.start();
	}

}
