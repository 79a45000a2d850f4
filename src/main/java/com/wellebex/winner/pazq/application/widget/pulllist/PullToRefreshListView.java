/*
 * Stacks a hidden header hint, the content and a hidden footer hint from top to bottom. A touch
 * listener on the inner list measures each drag from down to up without consuming the events.
 * checkPull then uses the drag direction, the list position, the pull mode and the paging flags to
 * decide whether to load the previous page, refresh, or load the next page. It shows the matching
 * hint and sets loading. The host must call onRefreshComplete or refresh when data arrives; until
 * then, further pulls are ignored. Paging goes to the PageTurner if one is set, otherwise to the
 * HListPageListener.
 */
package com.wellebex.winner.pazq.application.widget.pulllist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.winner.pazq.application.hsactivity.trade.base.paging.PageTurner;
import com.wellebex.winner.pazq.application.widget.HListPageListener;

/**
 * 可上下拉翻页的列表：在第一行再往下拉为上一页（第一页时为刷新），在最后一行再往上推为下一页；
 * 翻页交给分页器（PageTurner）或翻页监听（HListPageListener），加载完成前在列表上方显示提示.
 */
public class PullToRefreshListView extends LinearLayout {

	/** 只能下拉 */
	public static final int MODE_PULL_DOWN = 1;
	/** 只能上推 */
	public static final int MODE_PULL_UP = 2;
	/** 上下都可 */
	public static final int MODE_BOTH = 3;

	protected ListView listView;
	private final TextView header;
	private final TextView footer;
	private PageTurner pageTurner;
	private HListPageListener pagerListener;
	private int mode = MODE_BOTH;
	private boolean pageUpable = true;
	private boolean refreshUpable = true;
	/**
	 * No previous page is assumed until updatePaging says otherwise, so the first pull down at the
	 * top refreshes the page.
	 */
	private boolean canPageUp;
	private boolean canPageDown = true;
	private boolean loading;
	private float downY;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = hint(context);
		addView(header);
		// The list is created before createView, so a subclass can wrap it in other content. The
		// pulls are detected only if the returned view contains listView.
		listView = createListView(context, attrs);
		View content = createView(context, attrs);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footer = hint(context);
		addView(footer);
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downY = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					checkPull(event.getY() - downY);
				}
				// Returning false leaves the event to the list, so scrolling and item clicks work
				// as usual.
				return false;
			}
		});
	}

	/** 内部的列表 */
	protected ListView createListView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	/** 放在提示之间的内容（默认就是列表） */
	protected View createView(Context context, AttributeSet attrs) {
		return listView;
	}

	private TextView hint(Context context) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		t.setPadding(pad, pad, pad, pad);
		t.setVisibility(GONE);
		return t;
	}

	private void checkPull(float dy) {
		// Drags shorter than 40 dp (half of 80 dp) are ignored, which is under 80 px at density
		// 2.0. Pulls made while a load is running are ignored too.
		if (loading || Math.abs(dy) < 80 * getResources().getDisplayMetrics().density / 2) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		// With no adapter the count is 0, so a last position of -1 still passes the bottom test.
		int count = adapter == null ? 0 : adapter.getCount();
		boolean atTop = listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
		boolean atBottom = listView.getLastVisiblePosition() >= count - 1
				&& (listView.getChildCount() == 0
						|| listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight());
		// mode is a bit set: MODE_BOTH (3) contains both the pull-down bit 1 and the pull-up bit
		// 2.
		if (dy > 0 && atTop && (mode & MODE_PULL_DOWN) != 0) {
			// At the top, a known previous page is loaded when paging up is allowed. Otherwise the
			// current page is reloaded if refreshing is allowed. If neither is allowed, the pull
			// does nothing and no hint is shown.
			if (pageUpable && canPageUp) {
				startLoading(header, "正在加载上一页...");
				pageUp();
			} else if (refreshUpable) {
				startLoading(header, "正在刷新...");
				if (pageTurner != null) {
					pageTurner.loadPage();
				} else if (pagerListener != null) {
					pagerListener.up();
				}
			}
		} else if (dy < 0 && atBottom && (mode & MODE_PULL_UP) != 0 && canPageDown) {
			startLoading(footer, "正在加载下一页...");
			if (pageTurner != null) {
				// false means no page was requested, so the hint is hidden at once instead of
				// waiting for a reply.
				if (!pageTurner.nextPage()) {
					onRefreshComplete();
				}
			} else if (pagerListener != null) {
				pagerListener.down();
			}
		}
	}

	private void pageUp() {
		if (pageTurner != null) {
			// When prevPage returns false, the current page is reloaded instead.
			if (!pageTurner.prevPage()) {
				pageTurner.loadPage();
			}
		} else if (pagerListener != null) {
			pagerListener.up();
		}
	}

	private void startLoading(TextView hint, String text) {
		// loading blocks further pulls until onRefreshComplete clears it.
		loading = true;
		hint.setText(text);
		hint.setVisibility(VISIBLE);
	}

	/** 加载完成：收起提示 */
	public void onRefreshComplete() {
		loading = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	/** 重新显示列表（收起正在加载的提示） */
	public void refresh() {
		onRefreshComplete();
		listView.invalidateViews();
	}

	/**
	 * 翻页状态
	 *
	 * @param position    当前页码或起始位置
	 * @param canPageUp   有没有上一页
	 * @param canPageDown 有没有下一页
	 */
	public void updatePaging(int position, boolean canPageUp, boolean canPageDown) {
		// The two flags decide whether the next pull at the top pages up or refreshes, and whether
		// a pull at the bottom does anything.
		this.canPageUp = canPageUp;
		this.canPageDown = canPageDown;
	}

	/**
	 * @param mode          MODE_PULL_DOWN、MODE_PULL_UP 或 MODE_BOTH
	 * @param pageUpable    第一行下拉是否翻到上一页
	 * @param refreshUpable 第一页下拉是否刷新
	 */
	public void setPullModes(int mode, boolean pageUpable, boolean refreshUpable) {
		this.mode = mode;
		this.pageUpable = pageUpable;
		this.refreshUpable = refreshUpable;
	}

	/** 由分页器翻页 */
	public void setPageTurner(PageTurner pageTurner) {
		this.pageTurner = pageTurner;
	}

	/** 由翻页监听翻页（没有分页器时） */
	public void setPagerListener(HListPageListener listener) {
		this.pagerListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
