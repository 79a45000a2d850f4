/*
 * Lets a list row slide left to reveal a menu. The row's first child is stretched to screen width,
 * and its left margin is pulled negative as the user drags. ACTION_DOWN picks the touched row and
 * closes any open one. MOVE shifts the first child by half the horizontal drag, up to the menu
 * width. UP or CANCEL snaps the row fully open or closed. The fields set on DOWN (container,
 * sliding view, params, menu width) are read by every later event of the gesture.
 */
package com.wellebex.winner.pazq.pingan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview.ReflashListView;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 子Item可左滑露出菜单的ListView
 */
public class SlideReflashListView extends ReflashListView {
	private Context context;

	private ViewGroup itemContainer;

	private View slidingView;

	private LinearLayout.LayoutParams slideParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	/***
	 * 是否处于滑动状态
	 */
	public boolean sliding;

	private int screenWidth, downX, downY, maxSlideWidth;

	private boolean slideOpened;

	public SlideReflashListView(Context context) {
		super(context);
		initDisplay(context);
	}

	public SlideReflashListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDisplay(context);
	}

	private void initDisplay(Context context) {
		this.context = context;
		WindowManager wm = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Screen width fixes the width of each sliding child and is the bound used by canSlide.
		screenWidth = outMetrics.widthPixels;
		slidingView = new View(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(event);
			// DOWN is still passed to the base list, so its refresh and click handling see the
			// start of every gesture.
			return super.onTouchEvent(event);
		case MotionEvent.ACTION_MOVE:
			return onTouchMove(event);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			return onTouchUp(event);
		default:
			return super.onTouchEvent(event);
		}
	}

	private void onTouchDown(MotionEvent ev) {
		downX = (int) ev.getX();
		downY = (int) ev.getY();
		// The adapter position is turned into a visible-child index. When the point hits no row,
		// the lookup gives no child and the whole setup is skipped.
		itemContainer = (ViewGroup) getChildAt(pointToPosition(downX, downY)
				- getFirstVisiblePosition());
		if (itemContainer != null) {
			// 第二个子View的左边缘在屏幕内时才可滑动
			sliding = canSlide();
			// 已有滑开的条目则先复位
			if (slideOpened) {
				// This runs before slidingView is reassigned, so it closes the previously opened
				// row, not the one just touched.
				resetSlide();
			}
			// 第二个子View为LinearLayout时，视为要滑动出现的菜单
			if (itemContainer.getChildAt(1) instanceof LinearLayout) {
				// A menu exists only when the second child is a LinearLayout; a zero width turns
				// the UP handling back into plain list behaviour.
				maxSlideWidth = StringUtils.dip2px(79.0f);
			} else {
				maxSlideWidth = 0;
			}
			slidingView = itemContainer.getChildAt(0);
			if (slidingView != null) {
				slideParams = (LinearLayout.LayoutParams) slidingView
						.getLayoutParams();
				// At screen width the first child fills the row and pushes the menu just
				// off-screen to the right, so a negative left margin pulls the menu into view.
				slideParams.width = screenWidth;
				slidingView.setLayoutParams(slideParams);
			}
		}
	}

	private boolean onTouchMove(MotionEvent ev) {
		int moveX = (int) ev.getX();
		int moveY = (int) ev.getY();
		int dx = moveX - downX;
		int dy = moveY - downY;
		// Mostly horizontal moves are consumed here, even below the slide threshold; mostly
		// vertical ones scroll the list.
		if (Math.abs(dx) > Math.abs(dy)) {
			if (moveX < downX - maxSlideWidth / 10) {
				// Half the drag is applied. If the menu width is 158 px, the threshold is 15 px, a
				// 100 px drag gives margin -50, and a 400 px drag gives -200, clamped to -158.
				int tempX = (moveX - downX) / 2;
				if (-tempX >= maxSlideWidth) {
					tempX = -maxSlideWidth;
				}
				slideParams.leftMargin = tempX;
				slidingView.setLayoutParams(slideParams);
				sliding = true;
			}
			return true;
		} else {
			return super.onTouchEvent(ev);
		}

	}

	private boolean onTouchUp(MotionEvent ev) {
		if (maxSlideWidth == 0) {
			return super.onTouchEvent(ev);
		}
		// The row snaps open once it is at least half revealed: with a 158 px menu, a margin of
		// -79 or less opens it fully.
		if (-slideParams.leftMargin >= maxSlideWidth / 2) {
			slideParams.leftMargin = -maxSlideWidth;
			slideOpened = true;
		} else {
			resetSlide();

		}
		slidingView.setLayoutParams(slideParams);
		// An open row consumes the UP so it isn't treated as an item click.
		if (Math.abs(slideParams.leftMargin) > 0) {
			return true;
		} else {
			return super.onTouchEvent(ev);
		}
	}

	public void resetSlide() {
		slideParams.leftMargin = 0;
		slidingView.setLayoutParams(slideParams);
		slideOpened = false;
	}

	public boolean canSlide() {
		int[] itemContainerLocation = new int[2];
		// With no second child the location stays {0, 0}, so this returns true for any positive
		// screen width.
		if (itemContainer.getChildAt(1) != null)
			itemContainer.getChildAt(1).getLocationOnScreen(itemContainerLocation);
		return itemContainerLocation[0] < screenWidth;
	}
}
