/*
 * Scroll container that keeps a pinned copy of a tab bar in step with a tab bar inside the
 * content, and asks for more data when scrolled to the bottom. On each scroll it compares the
 * on-screen tops of the two bars: once the inner bar reaches or passes the pinned one, the pinned
 * bar is shown with the same tab selected, and when it moves back below, the selection is copied
 * back and the pinned bar is hidden. The footer views given to setContentView show either an
 * add-more row or a progress row, and are switched only through messages on mHandler. isRefreshIng
 * blocks repeat load requests until refreshComplete clears it, and canRefresh, set by showRefresh
 * and cleared by hideRefresh, gates them.
 */
package com.wellebex.winner.pazq.pingan.view.trade.newstock;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.widget.PANewStockScrollMenuBar;

public class PANewStockCenterScrollView extends ScrollView {

	private PANewStockScrollMenuBar activeMenuBar, fixedMenuBar;

	private RelativeLayout mRlAddMoreTv;

	private LinearLayout mLlRefreshING;

	/**
	 * Reused buffers for getLocationOnScreen, so scrolling allocates no arrays.
	 */
	private int[] fixedLocation = new int[2], activeLocation = new int[2];

	private int activeTop, fixTop;

	private OnRefreshScrollViewListener listener;

	/** 正在刷新 **/
	private boolean isRefreshIng;

	/** 可以刷新 **/
	private boolean canRefresh;

	/**
	 * Footer states, also used as Message.what codes for mHandler.
	 */
	private static final int ADD_MORE = 0;
	private static final int NORMAL = 1;
	private static final int HIDE_ALL = 2;
	public PANewStockCenterScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PANewStockCenterScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PANewStockCenterScrollView(Context context) {
		super(context);
	}
	
	/**
	 * The handler uses both footer views directly, so this must run before showRefresh,
	 * hideRefresh, hideAll or a bottom-reached scroll.
	 */
	public void setContentView(LinearLayout footerView) {
		mRlAddMoreTv = ((RelativeLayout) footerView.findViewById(R.id.rl_add_more));
		mLlRefreshING = ((LinearLayout) footerView.findViewById(R.id.refresh_progress));
	}
	

	/**
	 * 设置MenuBar
	 * 
	 * @param fix
	 *            头部MenuBar
	 * @param active
	 *            中部MenuBar
	 */
	public void setMenuBar(PANewStockScrollMenuBar fix, PANewStockScrollMenuBar active) {
		fixedMenuBar = fix;
		activeMenuBar = active;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (null != fixedMenuBar && null != activeMenuBar) {
			fixedMenuBar.getLocationOnScreen(fixedLocation);
			activeMenuBar.getLocationOnScreen(activeLocation);
			fixTop = fixedLocation[1];
			activeTop = activeLocation[1];
			// Screen y grows downward, so activeTop <= fixTop means the inner bar has scrolled up
			// to or past the pinned bar. The visibility checks make each switch happen once per
			// crossing rather than on every scroll event.
			if (activeTop <= fixTop) {
				if (fixedMenuBar.getVisibility() != View.VISIBLE) {
					fixedMenuBar.selectTab(activeMenuBar.getSelectedIndex());
					fixedMenuBar.setVisibility(View.VISIBLE);
				}
			} else if (activeTop > fixTop) {
				if (fixedMenuBar.getVisibility() == View.VISIBLE) {
					activeMenuBar.selectTab(fixedMenuBar.getSelectedIndex());
					fixedMenuBar.setVisibility(View.GONE);
				}
			}
		}

		// 滚动到底部
		if (getHeight() + t >= computeVerticalScrollRange() && !isRefreshIng
				&& canRefresh) {
			isRefreshIng = true;
			// Posted, so the footer switch and the listener call run after this scroll callback
			// returns.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					setRefreshStatus(ADD_MORE);
					if (listener != null)
						listener.onRefresh();
				}
			});
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	public void setOnRefreshScrollViewListener(OnRefreshScrollViewListener listener) {
		this.listener = listener;
	}

	public void refreshComplete() {
		// Does nothing unless a load is in progress.
		if (isRefreshIng) {
			setRefreshStatus(NORMAL);
			isRefreshIng = false;
		}
	}

	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			case ADD_MORE:
				mRlAddMoreTv.setVisibility(GONE);
				mLlRefreshING.setVisibility(VISIBLE);
				break;
			case NORMAL:
				mRlAddMoreTv.setVisibility(VISIBLE);
				mLlRefreshING.setVisibility(GONE);
				break;
			case HIDE_ALL:
				mRlAddMoreTv.setVisibility(GONE);
				mLlRefreshING.setVisibility(GONE);
				break;
			}
		}
		
	};


	private void setRefreshStatus(int status) {
		// Drops a still-queued message for the same state so repeated calls do not stack; queued
		// messages for other states stay and run in order.
		mHandler.removeMessages(status);
		Message msg = Message.obtain();
		msg.what = status;
		mHandler.sendMessage(msg);
	}

	public void showRefresh() {
		canRefresh = true;
		setRefreshStatus(NORMAL);
	}

	public void hideRefresh() {
		canRefresh = false;
		setRefreshStatus(HIDE_ALL);
	}

	public interface OnRefreshScrollViewListener {
		public abstract void onRefresh();
	}

    public void hideAll() {
	    setRefreshStatus(HIDE_ALL);
    }
}
