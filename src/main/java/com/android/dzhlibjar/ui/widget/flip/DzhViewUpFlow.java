/*
 * Shows adapter items as a vertical loop that slides upward and can advance itself on a timer.
 * With two or more items it keeps three children stacked top to bottom (previous, current and
 * next, wrapping at both ends) and rests scrolled down by one child height so the middle child
 * fills the view. snapToScreen moves currentIndex first and starts the Scroller toward the bottom
 * or top child. computeScroll then drives the animation and reports progress to the indicator, and
 * completeAnimation recycles the child that left, builds the new neighbour and jumps back to the
 * rest offset. A Handler message repeats snapToScreen(true) every timeSpan milliseconds, and
 * adapter changes reselect the current index shortly after.
 */
package com.android.dzhlibjar.ui.widget.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.android.dzhlibjar.ui.widget.DzhMyViewPager;

import java.util.LinkedList;

/**
 * 
 * 向上滚动的循环滚动图
 * 
 */
public class DzhViewUpFlow extends AdapterView<Adapter> {
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * 当前选中的view的索引
	 */
	private int currentIndex = -1;

	/**
	 * 0 不滚动动 1向上变大 -1向下变小
	 */
	private int direction = 0;
	public static int SNAP_VELOCITY = 600;
	/**
	 * 向上滚动定时
	 */
	private int timeSpan = 5000;
	private Scroller mScroller;
	private int mTouchSlop = 0;
	private Adapter mAdapter;
	/**
	 * Children in the same top-to-bottom order as they are attached: index 0 is the previous item
	 * and the last entry is the next item.
	 */
	private LinkedList<View> mLoadedViews;
	/**
	 * Views detached by recycleView, offered back to the adapter as convertView.
	 */
	private LinkedList<View> mRecycledViews;
	public boolean isNeedCarousel = false;
	private AdapterDataSetObserver mDataSetObserver;
	private DzhCircleFlowIndicator mFlowIndicator;
	/**
	 * Each message advances one page and re-posts itself, so a single message keeps the loop
	 * running until removeMessages(0) is called or the adapter has fewer than two items.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mAdapter != null && mAdapter.getCount() > 1) {
				snapToScreen(true);
				sendMessageDelayed(obtainMessage(0), timeSpan);
			}
		}
	};

	private ViewSwitchListener mViewSwitchListener;
	private int mTouchState = TOUCH_STATE_REST;
	private VelocityTracker mVelocityTracker = null;
	private float mLastionMotionX = 0;

	private float mLastionMotionY = 0;
	private float mMotionX = 0;

	public DzhViewUpFlow(Context context) {
		this(context, null);
	}

	public DzhViewUpFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mLoadedViews = new LinkedList<View>();
		mRecycledViews = new LinkedList<View>();
		mScroller = new Scroller(getContext());
		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	/**
	 * 
	 * @category 开启轮播
	 */
	public void startAutoCarousel(int time) {
		// Pending messages are removed before posting, so repeated calls never leave two chains
		// that would advance twice per period.
		isNeedCarousel = true;
		timeSpan = time;
		if (mAdapter != null && mAdapter.getCount() >= 2) {
			if (handler != null) {
				handler.removeMessages(0);
				handler.sendMessageDelayed(handler.obtainMessage(0), timeSpan);
			}
		}
	}

	/**
	 * 
	 * @category 结束轮播（只是结束）
	 */
	public void stopAutoCarousel() {
		// Unlike pauseCarousel, this clears isNeedCarousel, so neither reattaching nor a new
		// adapter or data change restarts the loop.
		isNeedCarousel = false;
		if (handler != null) {
			handler.removeMessages(0);
		}
	}

	/**
	 * 
	 * @category 暂停轮播
	 */
	private void pauseCarousel() {
		if (handler != null) {
			handler.removeMessages(0);
		}
	}

	public void reset() {
		pauseCarousel();
		// The animation is aborted without completeAnimation, so no neighbour view is built for a
		// list that is about to be emptied.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		currentIndex = -1;
		direction = 0;
		recycleViews();
		mRecycledViews.clear();
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	/**
	 * 设置适配器
	 * 
	 * @param adapter
	 */
	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			// The old observer is dropped before reset so the old adapter can no longer schedule
			// reselection on this view.
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
			reset();
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}

		// An empty adapter gets no selection and no carousel; the view stays blank.
		if (mAdapter != null && mAdapter.getCount() != 0) {
			setSelection(0);
			if (isNeedCarousel)
				startAutoCarousel(timeSpan);
			if (mFlowIndicator != null) {
				mFlowIndicator.requestLayout();
				mFlowIndicator.invalidate();
			}
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only pauses, leaving isNeedCarousel set so onAttachedToWindow can restart the timer.
		pauseCarousel();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isNeedCarousel)
			startAutoCarousel(timeSpan);
	}

	/**
	 * 当前选择
	 */
	@Override
	public void setSelection(int position) {
		// An animation in flight is finished first so direction is cleared and the loaded views
		// are settled before they are recycled.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			completeAnimation();
		}
		if (mAdapter != null && mAdapter.getCount() != 0) {
			// Out-of-range positions are clamped: with 5 items, 7 becomes 4 and -1 (the unselected
			// currentIndex) becomes 0.
			position = Math.min(Math.max(position, 0), mAdapter.getCount() - 1);
			recycleViews();
			currentIndex = position;
			direction = 0;
			if (mAdapter.getCount() > 1) {
				// Loads previous, current and next with wraparound: with 5 items, position 0 loads
				// 4, 0, 1 and position 4 loads 3, 4, 0.
				if (position == 0) {
					makeAndAddView(mAdapter.getCount() - 1, true);
				} else {
					makeAndAddView(position - 1, true);
				}
				makeAndAddView(position, true);
				if (position == mAdapter.getCount() - 1) {
					makeAndAddView(0, true);
				} else {
					makeAndAddView(position + 1, true);
				}
				requestLayout();
				// Delayed because getChildHeight reads getHeight(), which is only valid once the
				// requested layout has run; scrolling by one height then shows the middle child.
				postDelayed(new Runnable() {

					@Override
					public void run() {
						scrollTo(0, getChildHeight());
						switched(0);
						if (mViewSwitchListener != null) {
							mViewSwitchListener.onSwitched(null, currentIndex);
						}
						invalidate();
					}
				}, 20);
			} else {
				// A single item gets one child and rests at offset 0.
				makeAndAddView(0, true);
				requestLayout();
				postDelayed(new Runnable() {

					@Override
					public void run() {
						scrollTo(0, 0);
						switched(0);
						if (mViewSwitchListener != null) {
							mViewSwitchListener.onSwitched(null, currentIndex);
						}
						invalidate();
					}
				}, 20);
			}
		}
	}

	/**
	 * 测量宽高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthPadding = getWidthPadding();
		int heightPadding = getHeightPadding();
		int childWidth = 0;
		int childHeight = 0;
		int widthSizeAndState = 0;
		int heightSizeAndState = 0;
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 0) {
			View v = getChildAt(0);
			childWidth = v.getMeasuredWidth();
			childHeight = v.getMeasuredHeight();

		}
		switch (widthMode) {
		case MeasureSpec.UNSPECIFIED:
			widthSize = childWidth + widthPadding;
			break;
		case MeasureSpec.AT_MOST:
			widthSize = childWidth + widthPadding;
			widthSize = widthSize | widthSizeAndState;
			break;
		case MeasureSpec.EXACTLY:
			// The given size is kept, but it is flagged MEASURED_STATE_TOO_SMALL when the first
			// child plus padding needs more.
			if (widthSize < childWidth + widthPadding) {
				widthSize = widthSize | MEASURED_STATE_TOO_SMALL;
			}
			break;
		default:
			break;
		}
		switch (heightMode) {
		case MeasureSpec.UNSPECIFIED:
			heightSize = childHeight + heightPadding;
			break;
		case MeasureSpec.AT_MOST:
			heightSize = childHeight + heightPadding;
			heightSize = heightSize | heightSizeAndState;
			break;
		case MeasureSpec.EXACTLY:
			if (heightSize < childHeight + heightPadding) {
				heightSize = heightSize | MEASURED_STATE_TOO_SMALL;
			}
			break;
		default:
			break;
		}
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			heightSize = childHeight + heightPadding;
		} else {
			heightSize = heightSize | heightSizeAndState;
		}
		setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * 获取宽的padding 和 水平渐变的长度
	 */
	private int getWidthPadding() {
		// Counts a horizontal fading edge on each side as part of the horizontal padding.
		return getPaddingLeft() + getPaddingRight()
				+ getHorizontalFadingEdgeLength() * 2;
	}

	/**
	 * 获取高的padding
	 */
	private int getHeightPadding() {
		return getPaddingTop() + getPaddingBottom();
	}

	/**
	 * 重置子view的大小
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Visible children are stacked vertically at their measured heights, so with pages 100
		// high the tops are 0, 100 and 200 past the start offset and a scroll of 100 shows the
		// middle page.
		int childTop = getPaddingTop() + getHorizontalFadingEdgeLength();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final int childHeight = child.getMeasuredHeight();
				child.layout(getPaddingLeft(), childTop, getPaddingLeft()
						+ child.getMeasuredWidth(), childTop + childHeight);
				childTop += childHeight;
			}
		}

	}

	/**
	 * 还没发现一个真正的选中的view
	 */
	@Override
	public View getSelectedView() {
		// No child is reported as selected; the position reaches callers through
		// ViewSwitchListener instead.
		return null;
	}

	/*
	 * 回收view
	 */
	protected void recycleView(View v) {
		if (v != null) {
			// Detached rather than removed, so setupChild can reattach the same view cheaply with
			// attachViewToParent.
			detachViewFromParent(v);
			mRecycledViews.add(v);
		}
	}

	protected void recycleViews() {
		while (!mLoadedViews.isEmpty()) {
			// Removes from the head, so recycled views keep their top-to-bottom order.
			recycleView(mLoadedViews.remove());
		}
	}

	public int getChildWidth() {
		return getWidth() - getWidthPadding();
	}

	/**
	 * Besides the page size, this is the rest scroll offset that shows the middle child.
	 */
	public int getChildHeight() {
		return getHeight() - getHeightPadding();
	}

	/**
	 * 强制滚动并布局
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// currentIndex was already moved by snapToScreen, so while moving forward the page
			// being left is the one before currentIndex. The offset is measured from the resting position:
			// with height 100 and currY 150 it is 50.
			if (direction > 0) {
				switched(currentIndex == 0 ? mAdapter.getCount() - 1 : currentIndex - 1, mScroller.getCurrY()
						- getChildHeight());
			} else if (direction < 0) {
				// Moving backward, the page being left is the one after currentIndex and the
				// offset is negative: with height 100 and currY 30 it is -70.
				switched(currentIndex == mAdapter.getCount() - 1 ? 0 : currentIndex + 1, mScroller.getCurrY()
						- getChildHeight());
			} else {
				switched(mScroller.getCurrY() - getChildHeight());
			}
			postInvalidate();
		} else {
			// completeAnimation does nothing while direction is 0, so reaching this branch on
			// every idle draw changes nothing.
			completeAnimation();
		}
	}

	/**
	 * 结束动画
	 */
	private void completeAnimation() {
		// Forward finish: with 5 items and currentIndex moved from 2 to 3, the loaded views 1, 2,
		// 3 lose 1 from the top and gain 4 at the bottom, giving 2, 3, 4.
		if (direction > 0) {
			if (!mLoadedViews.isEmpty()) {
				View v = mLoadedViews.removeFirst();
				recycleView(v);
			}
			int next = 0;
			if (currentIndex == mAdapter.getCount() - 1) {
				next = 0;
			} else {
				next = currentIndex + 1;
			}
			direction = 0;
			makeAndAddView(next, true);
			// Lays the shifted children out immediately so the scrollTo below shows the new middle
			// child in this same frame, with no visible jump.
			onLayout(true, 0, 0, 0, 0);
			scrollTo(0, getChildHeight());
			switched(0);
			if (mViewSwitchListener != null) {
				mViewSwitchListener.onSwitched(null, currentIndex);
			}
			invalidate();
		} else if (direction < 0) {
			if (!mLoadedViews.isEmpty()) {
				View v = mLoadedViews.removeLast();
				recycleView(v);
			}
			int next = 0;
			if (currentIndex == 0) {
				next = mAdapter.getCount() - 1;
			} else {
				next = currentIndex - 1;
			}
			makeAndAddView(next, false);
			direction = 0;
			onLayout(true, 0, 0, 0, 0);
			scrollTo(0, getChildHeight());
			switched(0);
			if (mViewSwitchListener != null) {
				mViewSwitchListener.onSwitched(null, currentIndex);
			}
			invalidate();
		}
	}

	/**
	 * 滚动到下一个view
	 * 
	 * @param isNext
	 */
	public void snapToScreen(boolean isNext) {
		// A pending animation is completed first so the views and scroll offset are at rest before
		// the new delta is measured.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			completeAnimation();
		}
		if (mAdapter != null && mAdapter.getCount() >= 2) {
			int totalNum = mAdapter.getCount();
			if (isNext) {
				// The scroll goes from the current offset to the third child: at rest with height
				// 100, delta is 100 and the duration is 500 ms (5 ms per pixel).
				int delta = 2 * getChildHeight() - getScrollY();
				if (currentIndex == mAdapter.getCount() - 1) {
					currentIndex = 0;
				} else {
					currentIndex += 1;
				}
				direction = 1;
				mScroller.startScroll(0, getScrollY(), 0, delta, Math.abs(delta)
						* 5);
			} else {
				if (currentIndex == 0) {
					currentIndex = totalNum - 1;
				} else {
					currentIndex -= 1;
				}
				// The scroll goes back to offset 0, which shows the top (previous) child: at rest
				// with height 100, delta is -100 over 500 ms.
				int delta = 0 - getScrollY();
				direction = -1;
				mScroller.startScroll(0, getScrollY(), 0, delta, Math.abs(delta)
						* 5);
			}
			invalidate();
		}
	}

	/**
	 * 创建view，并加入到viewFlow
	 * 
	 * @param index
	 *            the position in the adapter for which to create the view
	 * @param isAddToEnd
	 *            whether the view should be added to the end
	 */
	private void makeAndAddView(int index, boolean isAddToEnd) {
		// Indexes outside the adapter range are ignored and add nothing.
		if (mAdapter.getCount() != 0 && index < mAdapter.getCount()
				&& index >= 0) {
			View convertView = getRecycledView();
			View view = mAdapter.getView(index, convertView, this);
			// The list position matches the child index used in setupChild (end or 0), so
			// mLoadedViews and the child order stay aligned.
			if (isAddToEnd) {
				mLoadedViews.add(view);
			} else {
				mLoadedViews.add(0, view);
			}
			// A returned convertView is still detached and only needs reattaching; any other view
			// is newly added.
			if (convertView != view) {
				setupChild(view, isAddToEnd, false);
			} else {
				setupChild(view, isAddToEnd, true);
			}
		}
	}

	/**
	 * 重置新的view的参数
	 * 
	 * @param child
	 *            the view to be added
	 * @param addToEnd
	 *            whether the view should be added to the end
	 * @param recycle
	 *            whether the view was recycled
	 * @return the added view
	 */
	private View setupChild(View child, boolean addToEnd, boolean recycle) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Layout params are forced to MATCH_PARENT and the view is measured exactly to the content
		// size, so every page fills the area whatever the adapter supplied.
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		child.measure(
				MeasureSpec.makeMeasureSpec(getChildWidth(),
						MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						getChildHeight(), MeasureSpec.EXACTLY));
		if (recycle) {
			attachViewToParent(child, addToEnd ? -1 : 0, lp);
		} else {
			// addViewInLayout adds the child without requesting a new layout pass, which matters
			// when it is called from completeAnimation during drawing.
			addViewInLayout(child, addToEnd ? -1 : 0, lp, true);
		}
		return child;
	}

	protected View getRecycledView() {
		// Takes views from the head, so they are reused in the order they were recycled.
		return (mRecycledViews.isEmpty()) ? null : mRecycledViews.remove();
	}

	class AdapterDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// Work is posted 10 ms later; it pauses the carousel, resets on an empty adapter, and
			// otherwise rebuilds the pages around currentIndex, which setSelection clamps when the
			// adapter shrank (index 6 with 4 items becomes 3).
			postDelayed(new Runnable() {

				@Override
				public void run() {
					pauseCarousel();
					if (mAdapter == null)
						return;
					if (mAdapter.getCount() == 0) {
						DzhViewUpFlow.this.reset();
					} else if (mAdapter.getCount() == 1) {
						setSelection(currentIndex);
					} else {
						// The carousel restarts only with at least two items and only if it was
						// started earlier and not stopped.
						setSelection(currentIndex);
						if (isNeedCarousel)
							startAutoCarousel(timeSpan);
					}
					if (mFlowIndicator != null) {
						mFlowIndicator.requestLayout();
						mFlowIndicator.invalidate();
					}
				}
			}, 10);
		}

		@Override
		public void onInvalidated() {
		}
	}

	/**
	 * Walks up the parent chain and returns the nearest DzhMyViewPager ancestor, or null once the
	 * chain ends.
	 */
	private DzhMyViewPager getViewPage(ViewParent vp) {
		if (vp != null) {
			if (vp instanceof DzhMyViewPager) {
				return (DzhMyViewPager) vp;
			} else {
				return getViewPage(vp.getParent());
			}
		}
		return null;

	}

	private void switched(int detaX) {
		switched(currentIndex, detaX);
	}

	private void switched(int currentIndex, int detaX) {
		if (mFlowIndicator != null) {
			// The pixel offset becomes a fraction of one page: 50 with height 100 gives 0.5 for
			// the indicator.
			float xx = (float) detaX / (float) getChildHeight();
			mFlowIndicator.onSwitched(currentIndex, xx);
		}
	}

	public int getViewsCount() {
		// Returns 0 when no adapter is set.
		return mAdapter != null ? mAdapter.getCount() : 0;
	}

	public void setOnViewSwitchListener(ViewSwitchListener viewSwitchListener) {
		mViewSwitchListener = viewSwitchListener;
	}

	/**
	 * Every call in this class passes null for the view; position is the new currentIndex.
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
