/*
 * On release, the vertical distance since touch-down is compared with a 40 dp threshold. If the
 * list is fully at its top or bottom, the listener is asked for the previous or next page and the
 * direction is stored. When a scroll comes to rest, the visible row range is reported. Every event
 * is still passed to ListView, so normal scrolling is unaffected.
 */
package com.wellebex.winner.pazq.application.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可翻页的列表：在第一行再往下拉为上一页（movePrevious），在最后一行再往上推为下一页（moveNext），
 * 滚动停下时报告显示的行范围（moveStop）；isMoveDown 为最近一次翻页的方向，reset 后为向下（首次加载）.
 */
public class MovePageListView extends ListView {

	/** 翻页监听 */
	public interface PageMoveListener {
		void movePrevious();

		void moveNext();

		void moveStop(int startPosition, int endPosition);
	}

	private PageMoveListener pageMoveListener;
	private float downY;
	private boolean moveDown = true;

	public MovePageListView(Context context) {
		super(context);
		init();
	}

	public MovePageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MovePageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The scroll listener is installed here, so a later setOnScrollListener call would replace it
	 * and stop the moveStop reports.
	 */
	protected void init() {
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && pageMoveListener != null) {
					pageMoveListener.moveStop(getFirstVisiblePosition(), getLastVisiblePosition());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setPageMoveListener(PageMoveListener listener) {
		this.pageMoveListener = listener;
	}

	/** 最近一次翻页是否为下一页 */
	public boolean isMoveDown() {
		return moveDown;
	}

	/** 翻页方向回到首次加载（向下） */
	public void reset() {
		moveDown = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && pageMoveListener != null && getAdapter() != null) {
			float dy = ev.getY() - downY;
			// At density 2.0 the threshold is 80 px, so a 100 px downward drag that starts at the
			// top asks for the previous page.
			float threshold = 40 * getResources().getDisplayMetrics().density;
			// At the top means the first row is showing with its top edge not cut off. An empty
			// list counts as both at the top and at the bottom, since its last visible position -1
			// equals count - 1.
			boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			boolean atBottom = getLastVisiblePosition() >= getAdapter().getCount() - 1
					&& (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight());
			// A positive dy means the finger moved down, which pulls the content down past the
			// first row.
			if (dy > threshold && atTop) {
				moveDown = false;
				pageMoveListener.movePrevious();
			} else if (dy < -threshold && atBottom) {
				moveDown = true;
				pageMoveListener.moveNext();
			}
		}
		return super.onTouchEvent(ev);
	}
}
