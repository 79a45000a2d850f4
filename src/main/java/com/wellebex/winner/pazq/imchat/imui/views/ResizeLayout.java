/*
 * Tracks the soft keyboard by comparing this layout's bottom edge across layout passes, and paints
 * an optional chat background behind its children. onLayout keeps the largest bottom coordinate
 * seen as fullBottom. A bottom more than filterHeight above it reports state -3, a later return to
 * exactly fullBottom reports -2, and the first pass reports -1. A state reaches the listener only
 * when it differs from the last one sent.
 */
package com.wellebex.winner.pazq.imchat.imui.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.wellebex.winner.pazq.R;

/**
 * 自定义软键盘布局
 */
public class ResizeLayout extends RelativeLayout {
	private int maxWidth; // 屏幕最大宽度
	private int maxHeight; // 屏幕最大高度
	private BitmapDrawable backgroundDrawable; // 背景图
	private boolean laidOut;
	private int fullBottom;
	/**
	 * Only the two-argument constructor reads this from a dimension resource; the other
	 * constructors leave it 0 until setFilterHeight is called.
	 */
	private int filterHeight; // 底部过滤高度
	private boolean keyboardVisible;
	// 弹起、收起、初始隐藏
	private final int keyBoardStateUp = -3;
	private final int keyBoardStateShow = -2;
	private final int keyBoardStateHide = -1;
	/**
	 * Starts at 0, which matches none of the three states, so the first state reported is never
	 * suppressed.
	 */
	private int keyBoardState;
	private KeyboardStateListener keyBoardListener;

	public interface KeyboardStateListener {
		public void onKeyBoardStateChange(int state);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ResizeLayout(Context context) {
		super(context);
	}

	public void setOnkbdStateListener(KeyboardStateListener listener) {
		keyBoardListener = listener;
	}

	/**
	 * 处理软键盘逻辑
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			maxWidth = Math.max(maxWidth, r - l);
			maxHeight = Math.max(maxHeight, b - t);
		}
		if (!laidOut) {
			laidOut = true;
			fullBottom = b;
			// 键盘隐藏
			if (keyBoardListener != null) {
				if (keyBoardState != keyBoardStateHide) {
					keyBoardState = keyBoardStateHide;
					keyBoardListener.onKeyBoardStateChange(keyBoardStateHide);
				}
			}
		} else {
			fullBottom = fullBottom < b ? b : fullBottom;
		}
		// Example: fullBottom 1920 and filterHeight 150; a bottom of 1200 gives 1920 > 1350 and
		// reports -3, while a bottom of 1800 gives 1920 > 1950, which is false and changes
		// nothing.
		if (laidOut && fullBottom > b + filterHeight) {
			keyboardVisible = true;
			// 键盘弹起中
			if (keyBoardListener != null) {
				if (keyBoardState != keyBoardStateUp) {
					keyBoardState = keyBoardStateUp;
					keyBoardListener.onKeyBoardStateChange(keyBoardStateUp);
				}
			}
		}
		// Needs an earlier -3 pass, and the bottom must come back to exactly fullBottom, not just
		// close to it.
		if (laidOut && keyboardVisible && fullBottom == b) {
			keyboardVisible = false;
			// 键盘收起，布局恢复原高度
			if (keyBoardListener != null) {
				if (keyBoardState != keyBoardStateShow) {
					keyBoardState = keyBoardStateShow;
					keyBoardListener.onKeyBoardStateChange(keyBoardStateShow);
				}
			}
		}
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		filterHeight = getResources().getDimensionPixelSize(R.dimen.main_footer_height);
	}

	/**
	 * 设置键盘弹出时过滤底部高度
	 */
	public void setFilterHeight(int bottomHeight) {
		filterHeight = bottomHeight;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (backgroundDrawable != null) {
			// Uses the largest portrait size rather than the current one, so the image keeps its
			// full size while the keyboard shrinks the layout.
			backgroundDrawable.setBounds(0, 0, maxWidth, maxHeight);
			backgroundDrawable.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}

	public void setChatBackground(BitmapDrawable drawable) {
		if (this.backgroundDrawable != null && this.backgroundDrawable.getBitmap() != null) {
			// The old bitmap is recycled here, so it must not be drawn anywhere else after the
			// swap.
			this.backgroundDrawable.getBitmap().recycle();
		}
		this.backgroundDrawable = drawable;
		invalidate();
	}
}
