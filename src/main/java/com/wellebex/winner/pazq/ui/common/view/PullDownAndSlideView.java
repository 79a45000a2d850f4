/*
 * Wraps a SlideAndScrollListView with a "load more" footer and turns its scroll-over callbacks
 * into PullDownListener calls. Overscroll starts one load-more when loading is enabled and the
 * list has more rows than fit. A release after a refresh trigger, read from a static flag on
 * ScrollOverListView, calls onRefresh. Callers finish each with notifyLoadMoreComplete or
 * refreshComplete, which post to a Handler so the updates run on the thread that built the view.
 */
package com.wellebex.winner.pazq.ui.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.view.slideandscrolllistview.SlideAndScrollListView;
import com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.ScrollOverListView;

public class PullDownAndSlideView extends LinearLayout implements
		SlideAndScrollListView.OnScrollOverListener {
	public interface PullDownListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private ProgressBar footerProgress;
	private RelativeLayout footerLayout;
	private TextView footerText;
	private PullDownListener listener;
	private boolean canLoadMore;
	private SlideAndScrollListView listView;
	/**
	 * Blocks a second load-more until message 5 clears it.
	 */
	private boolean loadingMore;
	private float downRawY;
	private boolean ignoreSlide;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 3 ends the list's pull-down refresh; message 5 resets the footer text, hides
			// the progress bar and allows loading again.
			switch (msg.what) {
			case 3:
				listView.refreshComplete();
				break;
			case 5:
				loadingMore = false;
				footerText.setText("加载更多");
				footerProgress.setVisibility(View.GONE);
				break;
			}
		}

	};

	public PullDownAndSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setOnPullDownListener(PullDownListener listener) {
		this.listener = listener;
	}

	public ListView getListView() {
		return listView;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void notifyLoadMoreComplete() {
		handler.sendEmptyMessage(5);
	}

	public void refreshComplete() {
		handler.sendEmptyMessage(3);
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);

		footerLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.pull_down_footer, null);
		footerText = (TextView) footerLayout
				.findViewById(R.id.pull_down_footer_text);
		footerProgress = (ProgressBar) footerLayout
				.findViewById(R.id.pull_down_footer_loading);
		listView = (SlideAndScrollListView) LayoutInflater.from(context)
				.inflate(R.layout.slideandscroll_listview, null);
		listView.setOnScrollOverListener(this);
		// 设置listview拖动时的背景色
		listView.setCacheColorHint(0);

		addView(listView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// A no-op default, so the listener calls below work before a real listener is set.
		listener = new PullDownListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
			}
		};
		listView.addFooterView(footerLayout);
		listView.setFooterDividersEnabled(false);
	}

	private boolean isListScrollable() {
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		// 除去footerview
		int lastVisiblePostion = listView.getLastVisiblePosition()
				- listView.getFooterViewsCount();

		// Example: first position 0 and last 10 with one footer gives 10 visible rows. With 26
		// items, that leaves 25 rows, so the list counts as scrollable.
		int visibleItemCount = lastVisiblePostion - firstVisiblePosition + 1;

		int totalItemCount = listView.getCount() - listView.getFooterViewsCount();

		return visibleItemCount < totalItemCount ? true : false;
	}

	@Override
	public boolean onScrollOver(int deltaY) {

		if (canLoadMore && !loadingMore) {

			if (isListScrollable()) {
				loadingMore = true;

				footerText.setText("加载更多中...");
				footerProgress.setVisibility(View.VISIBLE);

				listener.onLoadMore();
				// True reports the overscroll as consumed by this load.
				return true;
			}

		}
		return false;
	}

	@Override
	public boolean onTouchDown(MotionEvent ev) {
		ignoreSlide = false;
		downRawY = ev.getRawY();
		return false;
	}

	@Override
	public boolean shouldInterceptScroll(MotionEvent ev, int action) {
		// True while the vertical distance from the press stays under 50 px. Example: pressed at
		// 400, now at 430 gives 30, so the scroll is intercepted.
		return ignoreSlide || (int) (Math.abs(ev.getRawY() - downRawY)) < 50;
	}

	@Override
	public boolean onTouchUp(MotionEvent ev) {
		if (ScrollOverListView.refreshTriggered) {
			// The flag is static and shared by all ScrollOverListView instances. Clearing it first
			// makes a single release fire onRefresh once.
			ScrollOverListView.refreshTriggered = false;
			listener.onRefresh();
		}
		return false;
	}
}
