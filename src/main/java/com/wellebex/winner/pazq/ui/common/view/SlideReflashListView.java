/*
 * Adds a swipe-to-reveal menu to a pull-refresh list. A touch-down picks the row under the finger,
 * a leftward horizontal drag shifts that row's first child by a negative left margin, and lifting
 * snaps the row fully open or shut. The row, its content view, its layout params and the menu
 * width are captured on down and shared by the move and up handlers, so each gesture must begin
 * with ACTION_DOWN.
 */
package com.wellebex.winner.pazq.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview.ReflashListView;

public class SlideReflashListView extends ReflashListView {

	private int downX;

	private int downY;

	private int menuWidth;

	private int screenWidth;

	private ViewGroup itemView;

	private View contentView;

	public boolean slideOpened;

	private boolean menuOpen;

	private LinearLayout.LayoutParams contentparams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	public SlideReflashListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SlideReflashListView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context mContext) {
		// 得到屏幕的宽度
		WindowManager mWinManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mWinManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
		screenWidth = mDisplayMetrics.widthPixels;
		contentView = new View(mContext);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			// 手指按下
			case MotionEvent.ACTION_DOWN:
				handleDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				return handleMove(ev);
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				return handleUp(ev);
		}
		return super.onTouchEvent(ev);
	}

	private void handleDown(MotionEvent ev) {
		downX = (int) ev.getX();
		downY = (int) ev.getY();
		// pointToPosition gives an adapter position, and subtracting the first visible position
		// makes it a child index; when no row is hit the index is out of range and getChildAt
		// yields null.
		itemView = (ViewGroup) getChildAt(pointToPosition(downX, downY)
				- getFirstVisiblePosition());
		if (itemView != null) {
			slideOpened = isRightChildVisible();
			if (menuOpen) {
				closeMenu();
			}

			// Only a row whose second child is a LinearLayout can slide; a zero width makes
			// handleMove clamp the margin to 0 and handleUp return early.
			if (itemView.getChildAt(1) instanceof LinearLayout) {
				menuWidth = StringUtil.dip2px(79.0F);
			} else {
				menuWidth = 0;
			}

			contentView = itemView.getChildAt(0);
			if (contentView != null) {
				// Requires the row's first child to sit in a LinearLayout; giving it the full
				// screen width keeps the menu off screen until the margin turns negative.
				contentparams = (LinearLayout.LayoutParams) contentView
						.getLayoutParams();
				contentparams.width = screenWidth;
				contentView.setLayoutParams(contentparams);
			}
		} else {
			if (menuOpen) {
				closeMenu();
			}
			menuWidth = 0;
			contentView = new View(getContext());
			contentparams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	private boolean handleMove(MotionEvent ev) {
		int movedX = (int) ev.getX();
		int movedY = (int) ev.getY();
		if (Math.abs(movedX - downX) > Math.abs(movedY - downY)) {
			//側滑
			if (movedX < downX - menuWidth / 10) {
				// The margin is half the finger travel, capped at the menu width: with a 200 px
				// menu, a 150 px leftward drag gives -75 and a 500 px drag is capped at -200.
				int margin = (movedX - downX) / 2;
				if (-margin >= menuWidth) {
					margin = -menuWidth;
				}
				contentparams.leftMargin = margin;
				contentView.setLayoutParams(contentparams);
				slideOpened = true;
			}
		} else {
			//上下滑动
			return super.onTouchEvent(ev);
		}
		return true;
	}

	private boolean handleUp(MotionEvent ev) {
		if (menuWidth == 0) {
			return super.onTouchEvent(ev);
		} else {
			// Snaps open once at least half the menu shows: with 200 px, -75 closes but -150
			// becomes -200.
			if (-contentparams.leftMargin >= menuWidth / 2) {
				contentparams.leftMargin = -menuWidth;
				menuOpen = true;
			} else {
				closeMenu();
			}
			contentView.setLayoutParams(contentparams);
			// A row left closed passes the up event to the list so taps still select items, while
			// an open menu consumes it.
			if (Math.abs(contentparams.leftMargin) <= 0) {
				return super.onTouchEvent(ev);
			}
		}
		return true;
	}

	public void closeMenu() {
		contentparams.leftMargin = 0;
		contentView.setLayoutParams(contentparams);
		menuOpen = false;
	}

	public boolean isRightChildVisible() {
		int[] pos = new int[2];
		if (itemView.getChildAt(1) != null) {
			itemView.getChildAt(1).getLocationOnScreen(pos);
		}
		// A row with no second child leaves x at 0 and so also counts as visible.
		if (pos[0] < screenWidth) {
			return true;
		}
		return false;
	}

}
