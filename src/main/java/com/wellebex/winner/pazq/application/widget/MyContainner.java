/*
 * Sorts each gesture into horizontal or vertical. Once the finger has moved more than the touch
 * slop, and further sideways than up or down, the list's own scroll is cancelled. The second child
 * of the title row and of every visible row is then scrolled to one shared offset, kept between 0
 * and the width by which the columns overflow the screen. Otherwise the list scrolls normally, and
 * on release a long enough vertical drag at either end asks the pager listener for a page.
 * layoutChildren gives newly laid-out rows the current offset.
 */
package com.wellebex.winner.pazq.application.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 横向可滚的行情列表：每行第一个子视图（名称列）固定，第二个子视图（其余各列）与标题行的列一起横向滚动；
 * 在第一行再往下拉、在最后一行再往上推时交给翻页监听（上一页、下一页），滚动停下时报告显示的行范围.
 */
public class MyContainner extends ListView {

	private ViewGroup titleView;
	private HListPageListener pagerListener;
	private OnPageScrollListener singlePagerListener;
	private int horizontalMargin;
	/**
	 * The current horizontal scroll of the column part. The title row and every row share it, and
	 * it always stays between 0 and the overflow width.
	 */
	private int scrollOffset;
	private float downX;
	private float downY;
	/**
	 * The offset at touch-down. Each move scrolls relative to it, so dragging the finger 30 px to
	 * the left from offset 100 gives 130.
	 */
	private int downOffset;
	private boolean draggingHorizontally;
	/**
	 * Read once from ViewConfiguration, so the threshold follows the screen density.
	 */
	private final int touchSlop;

	public MyContainner(Context context) {
		this(context, null);
	}

	public MyContainner(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && singlePagerListener != null) {
					singlePagerListener.onPageScroll(getFirstVisiblePosition(), getLastVisiblePosition());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/** 标题行：其第二个子视图（列标题）随列表横向滚动 */
	public void setTitleView(ViewGroup titleView) {
		this.titleView = titleView;
	}

	public void setPagerListener(HListPageListener listener) {
		this.pagerListener = listener;
	}

	public void setSinglePagerListener(OnPageScrollListener listener) {
		this.singlePagerListener = listener;
	}

	/** 列表左右外边距之和（横向可滚距离按屏宽减去它计算） */
	public void setHorizontalMargin(int margin) {
		this.horizontalMargin = margin;
	}

	public void setContentPadding(int top, int bottom, int left, int right) {
		setPadding(left, top, right, bottom);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The down point is recorded here as well, because when a child row consumes the down
		// event, the list's onTouchEvent never sees it, yet later moves still need the start
		// point.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downOffset = scrollOffset;
			draggingHorizontally = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !draggingHorizontally) {
			float dx = Math.abs(ev.getX() - downX);
			// Returning true takes the rest of the gesture away from the touched row. The
			// following moves arrive at onTouchEvent with draggingHorizontally already set.
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				draggingHorizontally = true;
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downOffset = scrollOffset;
			draggingHorizontally = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The same test as in onInterceptTouchEvent, for gestures whose down event reached the
			// list itself.
			if (!draggingHorizontally && Math.abs(ev.getX() - downX) > touchSlop
					&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				draggingHorizontally = true;
				// A copy of the event turned into CANCEL makes ListView end its own scroll or
				// press, so the list does not also move up and down while the columns scroll.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (draggingHorizontally) {
				scrollColumns(downOffset + (int) (downX - ev.getX()));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A horizontal drag ends without any paging check and without passing the up event to
			// ListView.
			if (draggingHorizontally) {
				draggingHorizontally = false;
				return true;
			}
			checkPaging(ev.getY() - downY);
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 竖直拖动结束时：在顶部往下拉翻上一页，在底部往上推翻下一页 */
	private void checkPaging(float dy) {
		// Drags shorter than four times the touch slop are ignored; with a slop of 16 px, that
		// means anything under 64 px.
		if (pagerListener == null || getAdapter() == null || Math.abs(dy) < touchSlop * 4) {
			return;
		}
		// The edges are measured inside the padding, so a first row whose top sits exactly at the
		// top padding counts as being at the top.
		boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
		boolean atBottom = getLastVisiblePosition() >= getAdapter().getCount() - 1
				&& (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
		if (dy > 0 && atTop) {
			pagerListener.up();
		} else if (dy < 0 && atBottom) {
			pagerListener.down();
		}
	}

	/** 横向滚到offset（限制在可滚范围内），标题行和各行一起滚 */
	private void scrollColumns(int offset) {
		// The overflow is the summed width of the column views minus the screen width left after
		// the margins and the fixed name column. For example, columns of 900 px on a 720 px
		// screen, with a 20 px margin and a 200 px name column, give 900 - 500 = 400, so offsets
		// run from 0 to 400.
		int max = Math.max(0, columnsWidth() - visibleColumnsWidth());
		scrollOffset = Math.max(0, Math.min(offset, max));
		if (titleView != null && titleView.getChildCount() > 1) {
			titleView.getChildAt(1).scrollTo(scrollOffset, 0);
		}
		for (int i = 0; i < getChildCount(); i++) {
			applyOffset(getChildAt(i));
		}
	}

	private int columnsWidth() {
		if (titleView != null && titleView.getChildCount() > 1) {
			View columns = titleView.getChildAt(1);
			// When the column part is a group, its children's widths are summed instead of taking
			// the group's own width.
			if (columns instanceof ViewGroup) {
				int w = 0;
				ViewGroup g = (ViewGroup) columns;
				for (int i = 0; i < g.getChildCount(); i++) {
					w += g.getChildAt(i).getWidth();
				}
				return w;
			}
			// A single column view that is not a group counts with its own width; with no title
			// row, or only one child in it, the width is 0 and the rows cannot scroll.
			return columns.getWidth();
		}
		return 0;
	}

	private int visibleColumnsWidth() {
		int first = titleView != null && titleView.getChildCount() > 0 ? titleView.getChildAt(0).getWidth() : 0;
		return getResources().getDisplayMetrics().widthPixels - horizontalMargin - first;
	}

	private void applyOffset(View row) {
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			((ViewGroup) row).getChildAt(1).scrollTo(scrollOffset, 0);
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			applyOffset(getChildAt(i));
		}
	}
}
