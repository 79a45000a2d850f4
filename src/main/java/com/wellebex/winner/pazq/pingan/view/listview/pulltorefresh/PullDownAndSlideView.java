package com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh;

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
import com.wellebex.winner.pazq.pingan.view.listview.slideandscrolllistview.SlideAndScrollListView;

/**
 * 下拉
 *
 */
public class PullDownAndSlideView extends LinearLayout implements SlideAndScrollListView.OnScrollOverListener {

	// 按下y滑动距离，列表是否已经到顶部/底部(用于刷新/拉取更多)
	private static final int START_PULL_DEVIATION = 50;
	/**
	 * Raw Y recorded at touch-down; onMotionMove measures the 50px START_PULL_DEVIATION from this
	 * point.
	 */
	private float mMotionDownLastY;
	private boolean mIsPullUpDone;

	// 加载更多时，footer显示"加载更多中..."
	private boolean mIsFetchMoreing = false;
	private boolean mEnableAutoFetchMore; // 启用加载更多

	private SlideAndScrollListView mListView;
	private OnPullDownListener mOnPullDownListener;

	/**
	 * Message codes for mUIHandler, so completion can be signalled with sendEmptyMessage.
	 */
	private static final int WHAT_DID_REFRESH = 3;
	private static final int WHAT_DID_MORE = 5;

	private RelativeLayout mFooterView;
	private ProgressBar mFooterLoadingView;
	private TextView mFooterTextView;
	/**
	 * Bound to the looper of the thread that built the view, so notifyDidMore/refreshComplete
	 * results run there.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case WHAT_DID_REFRESH:
					mListView.onRefreshComplete();
					break;
				case WHAT_DID_MORE:
					// Clearing this flag lets onListViewBottomAndPullUp start another fetch.
					mIsFetchMoreing = false;
					if (mEnableAutoFetchMore) {
						mFooterTextView.setText("加载更多");
					}
					mFooterLoadingView.setVisibility(View.GONE);
					break;
			}
		}
	};

	public PullDownAndSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderViewAndFooterViewAndListView(context);
	}

	public PullDownAndSlideView(Context context) {
		super(context);
		initHeaderViewAndFooterViewAndListView(context);
	}

	/**
	 * Call once the data started by onMore has arrived, or further fetches stay blocked.
	 */
	public void notifyDidMore() {
		mUIHandler.sendEmptyMessage(WHAT_DID_MORE);
	}

	public void refreshComplete() {
		mUIHandler.sendEmptyMessage(WHAT_DID_REFRESH);
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * 是否开启自动加载更多
	 * @param enable
	 */
	public void enableAutoFetchMore(boolean enable, int number) {
		if (enable) {
			mListView.setBottomPosition(number);
			mFooterTextView.setText("加载更多");
			mFooterLoadingView.setVisibility(View.GONE);
		} else {
			mFooterTextView.setText("数据加载完毕");
			mFooterLoadingView.setVisibility(GONE);
		}
		mEnableAutoFetchMore = enable;
	}

	private void initHeaderViewAndFooterViewAndListView(Context context) {
		setOrientation(LinearLayout.VERTICAL);

		// Footer
		mFooterView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pull_down_footer, null);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
		mFooterLoadingView = (ProgressBar) mFooterView.findViewById(R.id.pulldown_footer_loading);

		// ListView
		mListView = (SlideAndScrollListView) LayoutInflater.from(context)
				.inflate(R.layout.pa_slideandscrolllistview, null);
		// The list reports edge pulls and touch events back to this view through
		// OnScrollOverListener.
		mListView.setOnScrollOverListener(this);
		mListView.setCacheColorHint(0);
		addView(mListView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// No-op default so onMore/onRefresh never hit a null listener before one is set.
		mOnPullDownListener = new OnPullDownListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onMore() {
			}
		};

		// Just for footer
		mListView.addFooterView(mFooterView);
		mListView.setFooterDividersEnabled(false);
	}

	//判断ListView的item数目是否填充满屏幕
	private boolean isFillScreenItem() {
		int first = mListView.getFirstVisiblePosition();
		int visibleCount = mListView.getLastVisiblePosition() - mListView.getFooterViewsCount() - first + 1;
		int total = mListView.getCount() - mListView.getFooterViewsCount();
		if (visibleCount < total) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onListViewTopAndPullDown(int delta) {
		return true;
	}

	@Override
	public boolean onListViewBottomAndPullUp(int delta) {
		// Skips when auto-fetch is off or a fetch is running, so onMore fires once per load.
		if (!mEnableAutoFetchMore || mIsFetchMoreing) {
			return false;
		}
		// A list that fits on one screen never triggers onMore.
		if (isFillScreenItem()) {
			mIsFetchMoreing = true;
			mFooterTextView.setText("加载更多中...");
			mFooterLoadingView.setVisibility(View.VISIBLE);
			mOnPullDownListener.onMore();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onMotionDown(MotionEvent ev) {
		mIsPullUpDone = false;
		mMotionDownLastY = ev.getRawY();
		return false;
	}

	@Override
	public boolean onMotionMove(MotionEvent ev, int delta) {
		// Returns true until the finger has moved at least 50px from touch-down, or after a
		// pull-up is done.
		if (mIsPullUpDone || (int) Math.abs(ev.getRawY() - mMotionDownLastY) < START_PULL_DEVIATION) {
			// 如果子控件正在进行拉取更多或者是下拉刷新需要拦截此事件
			return true;
		} else {
			// 否则不拦截
			return false;
		}
	}

	@Override
	public boolean onMotionUp(MotionEvent ev) {
		// The static flag is consumed here, so one release fires at most one onRefresh.
		if ( SlideAndScrollListView.canRefleash) {
			SlideAndScrollListView.canRefleash = false;
			mOnPullDownListener.onRefresh();
		}
		return false;
	}

	public void setHideHeader(){
		mListView.showRefresh = false;
	}

	public void setShowHeader(){
		mListView.showRefresh = true;
	}

	public void setHideFooter(){
		mFooterView.setVisibility(GONE);
		mFooterTextView.setVisibility(GONE);
		mFooterLoadingView.setVisibility(GONE);
		// Hiding the footer also disables auto-fetch and shows the "all loaded" text.
		enableAutoFetchMore(false, 1);
	}

	public void setShowFooter(){
		mFooterView.setVisibility(VISIBLE);
		mFooterTextView.setVisibility(VISIBLE);
		mFooterLoadingView.setVisibility(VISIBLE);
		enableAutoFetchMore(true, 1);
	}

	/**
	 * 下拉更多接口
	 */
	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

}
