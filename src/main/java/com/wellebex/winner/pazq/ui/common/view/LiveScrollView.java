/*
 * Gives a ScrollView an elastic overscroll. When the scroll sits at its top or bottom, finger
 * moves shift the single child's own scroll offset by 40% of the drag. On release, a Handler steps
 * that offset back to zero. Along the way the optional listener gets state codes: 1 or -1 while
 * the child is offset, 0 at the edge, and 2 while scrolling in the middle. It also gets each
 * scroll change and the child's on-screen position relative to this view. The child is taken in
 * onFinishInflate, so the bounce relies on a child declared in the layout.
 */
package com.wellebex.winner.pazq.ui.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 该控件适用于需要ScrollView上下滑动回弹效果时使用。
 * 需要监听滑动状态时，可设置监听器来获得相应的消息
 *
 */
public class LiveScrollView extends ScrollView {
	private View contentView;
	/** 滚动视图监听器 */
	private ScrollViewListener listener;
	Context context;
	/** 手指对屏幕按下时的Y坐标 */
	private float downY;
	/**
	 * The child's scroll offset during a rebound, reduced by reboundStep on each tick until it
	 * reaches 0.
	 */
	private int flingOffset = 0;
	/**
	 * Set on release and cleared by any new edge drag, which makes the next rebound tick return
	 * without rescheduling.
	 */
	private boolean pendingRebound = false;

	/**
	 * 回弹的步长
	 * */
	private int reboundStep = 0;

	public LiveScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public LiveScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		int[] scrollPos = new int[2];
		int[] viewPos = new int[2];
		getLocationOnScreen(scrollPos);
		contentView.getLocationOnScreen(viewPos);
		if (listener != null) {
			listener.onScrolled(this, x, y, oldx, oldy);
			// Example: this view at screen y 100 and the child at y 40 gives relativeY -60.
			listener.onViewOffset(viewPos[0] - scrollPos[0], viewPos[1]
					- scrollPos[1]);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercept sees ACTION_DOWN before a child can consume it, so downY is set even when the
		// press lands on a clickable child.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (contentView == null) {
			return super.onTouchEvent(ev);
		} else {
			// handleTouch only moves the child's offset; the super call still performs normal
			// ScrollView scrolling.
			handleTouch(ev);
			return super.onTouchEvent(ev);
		}
	}

	private void handleTouch(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			float nowY = ev.getY();
			// Positive when the finger moves up. Example: last Y 300, now 280 gives 20, so the
			// child scrolls by 8.
			int deltaY = (int) (downY - nowY);
			downY = nowY;

			if (isAtEdge()) {
				int offset = contentView.getScrollY();
				// The bound is checked on the offset read before this move. Example: 395 plus a 50
				// px drag gives 415, and later moves are ignored until release.
				if (offset < 400 && offset > -400) {
					contentView.scrollBy(0, (int) (deltaY * .4f));
					pendingRebound = false;
					if (offset > 0) {
						// to top
						if (listener != null) {
							listener.onScrollState(1);
						}
					} else if (offset < 0) {
						// to bottom
						if (listener != null) {
							listener.onScrollState(-1);
						}
					} else {
						// at edge
						if (deltaY < 0) {
							if (listener != null) {
								listener.onScrollState(0);
							}
						}
					}
				}
			} else {
				// middle
				if (listener != null) {
					listener.onScrollState(2);
				}
			}
		}
			break;
		case MotionEvent.ACTION_UP: {
			if (contentView.getScrollY() != 0) {
				// Any nonzero offset at release starts the rebound, whatever its sign.
				pendingRebound = true;
				startRebound();
			}
		}
			break;
		}
	}

	/**
	 * 设置滚动接口
	 */
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		listener = scrollViewListener;
	}

	private boolean isAtEdge() {
		int viewHight = contentView.getMeasuredHeight();
		int srollHight = getHeight();
		int offset = viewHight - srollHight;
		int scrollY = getScrollY();

		// Bottom is child height minus view height. Example: a 1500 px child in a 1000 px view
		// reaches the bottom at 500. For a child shorter than the view, that value is negative, so
		// only 0 matches.
		return scrollY == 0 || scrollY == offset;
	}

	private void startRebound() {
		flingOffset = contentView.getScrollY();
		// The child returns to 0 in five equal steps. Example: offset 120 gives step 24, so 96,
		// 72, 48, 24, 0. Offsets under 5 px return in 1 px steps.
		reboundStep = flingOffset / 5;
		if (reboundStep == 0) {
			// Keeps a 1 px step with the offset's sign so the countdown still ends.
			reboundStep = Integer.signum(flingOffset);
		}
		reboundHandler.sendEmptyMessage(0);
	}

	/**
	 * Each tick reposts itself after 5 ms. The chain stops on the tick that finds the offset
	 * already 0 or pendingRebound cleared.
	 */
	Handler reboundHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (flingOffset == 0 || !pendingRebound) {
				return;
			}
			flingOffset = flingOffset - reboundStep;
			// Clamps an overshoot past zero, so the last step lands exactly on 0.
			if ((reboundStep < 0 && flingOffset > 0)
					|| (reboundStep > 0 && flingOffset < 0)) {
				flingOffset = 0;
			}
			// State 0 is reported only when a negative offset finishes returning.
			if (flingOffset == 0 && reboundStep < 0) {
				if (listener != null) {
					listener.onScrollState(0);
				}
			}
			contentView.scrollTo(0, flingOffset);
			sendEmptyMessageDelayed(0, 5);
		}
	};

	public interface ScrollViewListener {
		/**
		 * 滚动改变监听。可获得滚动的偏移量，滚动前的偏移量
		 * 
		 * @param scrollView
		 *            被监听的scrollview
		 * @param x
		 *            滚动后偏移量的x
		 * @param y
		 *            滚动后偏移量的y
		 * @param oldx
		 *            滚动前偏移量的x
		 * @param oldy
		 *            滚动前偏移量的y
		 */
		void onScrolled(LiveScrollView scrollView, int x, int y, int oldx,
				int oldy);

		/**
		 * 向上，向下滚动，和滚动移动的监听器
		 * 
		 * @param state
		 *            状态：0边界；1向上;-1向下;2移动
		 */
		void onScrollState(int state);

		/**
		 * 偏移量监听器。表示子视图在屏幕上相对本控件的偏移量。
		 */
		void onViewOffset(int relativeX, int relativeY);
	}

}
