package com.wellebex.winner.pazq.application.hsactivity.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the base of list-based Activities. It loads the next or
 * previous page when the list view reaches one of its edges. Subclasses may
 * override onListItemClick(ListView l, View v, int position, long id) to
 * handle clicks on the list items.
 */
public abstract class AbstractListActivity extends AbstractActivity {
	/**
	 * Page size of the initial loading
	 */
	protected short initialPageSize = 5;

	/**
	 * Standard page size
	 */
	protected short pageSize = 20;

	/**
	 * The list view of the window, found by android.R.id.list
	 */
	protected ListView listView;

	/**
	 * The page loader for the behavior taken when events caught from the list
	 * view
	 */
	protected AbsListView.OnScrollListener scrollListener;

	protected View.OnKeyListener keyListener;

	/**
	 * Offset of the currently loaded page
	 */
	protected int currentOffset = 0;

	/**
	 * Shows the direction of the scrolling
	 */
	protected boolean scrollDown = true;

	/**
	 * Offset in Y axis when the scrolling is set to loading mode
	 */
	protected int scrollOffset = 0;

	protected int initialPosition = -1;

	/**
	 * Indicates if more data of next page is available
	 */
	protected boolean hasNextPage = true;
	
	/**
	 * Storage for the activity to store adapters of list view
	 */
	protected ListAdapter listAdapter;

	protected Handler handler = new Handler();
	/** true once the content of the Activity has been set. */
	private boolean contentReady = false;

	protected List<StockInfo> stockInfos = new ArrayList<StockInfo>();
	private Runnable focusRunnable = new Runnable() {
		public void run() {
			if (listView != null)
				listView.focusableViewAvailable(listView);
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			onListItemClick((ListView) parent, v, position, id);
		}
	};

	protected void onListItemClick(ListView l, View v, int position, long id) {

	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		ensureListView();
		super.onRestoreInstanceState(state);
	}

	public void onContentChanged() {
		super.onContentChanged();
		View emptyView = findViewById(android.R.id.empty);
		this.listView = (ListView) findViewById(android.R.id.list);

		// A layout without a list view whose id is android.R.id.list is rejected here, so later
		// code may assume listView is set.
		if (listView == null)
			throw new RuntimeException(
					"Your content must have a ListView or a HListView whose id attribute is "
							+ "'android.R.id.list' or 'R.id.HList'");
		if (emptyView != null && listView != null)
			listView.setEmptyView(emptyView);
		if (listView != null)
			listView.setOnItemClickListener(itemClickListener);

		if (shouldLoadOnScroll() && listView != null)
			listView.setOnScrollListener(getScrollListener());

		// The first time content is set, the adapter is not reapplied. Later content changes
		// reattach the stored adapter to the new list view.
		if (contentReady && listView != null) {
			setListAdapter(this.listAdapter);
		}
		// Focus is requested after the current layout pass by posting it, instead of being
		// requested straight away.
		handler.post(focusRunnable);
		contentReady = true;
	}

	/**
	 * Provide the adapter for the list view.
	 */
	public void setListAdapter(ListAdapter listAdapter) {
		synchronized (this) {
			ensureListView();
			this.listAdapter = listAdapter;
			listView.setAdapter(listAdapter);
		}
	}

	private void ensureListView() {
		if (this.listView != null) {
			return;
		}
	}

	/**
	 * Select the item at the given position of the list view
	 * 
	 * @param position
	 *            position of the item in the list view
	 */
	public void setSelection(int position) {
		if (this.listView != null)
			listView.setSelection(position);
	}

	/**
	 * This Activity manages its own list view logic and is not affected by
	 * ListActivity
	 * 
	 * @return the instance in charge of the list view
	 */
	public ListView getListView() {
		ensureListView();
		return listView;
	}

	/**
	 * get the adapter associated with the list view
	 * 
	 * @return the adapter object under the instance of the listView object
	 */
	public Adapter getListAdapter() {
		return this.listView == null ? null : this.listAdapter;
	}

	private View.OnTouchListener touchListener;

	protected View.OnTouchListener getTouchListener() {
		if (this.touchListener == null) {
			this.touchListener = new View.OnTouchListener() {
				int lastChildTop = -1;

				public boolean onTouch(View v, final MotionEvent event) {

					final int eventaction = event.getAction();

					switch (eventaction) {

					case MotionEvent.ACTION_DOWN:

						touchStartY = (int) event.getY();

						break;

					case MotionEvent.ACTION_MOVE:
						final ListView listView = getListView();
						int total = listView.getCount();
						int last = listView.getLastVisiblePosition();
						int first = listView.getFirstVisiblePosition();
						int count = listView.getChildCount();

						// Moving the finger up (y below the start point) means the content scrolls
						// down toward later items.
						if (event.getY() < touchStartY) {
							scrollDown = true;
						} else {
							scrollDown = false;
						}
						// Edge checks run only when the list is larger than what is on screen, so
						// a list that fits entirely never triggers paging.
						if (count != total) {
							// Records the top of the second-to-last visible child once, so later
							// moves can tell when the last row has been pulled above it.
							if (lastChildTop == -1) {
								if (listView.getChildAt(last - first - 1) != null)
									lastChildTop = listView.getChildAt(
											last - first - 1).getTop();
							}
							// Pulling down by more than 50 pixels past the first child's top is
							// treated as a request for the previous page; the loading flag allows
							// only one request per gesture.
							if (!scrollDown
									&& listView.getChildAt(0) != null
									&& listView.getChildAt(0).getTop() > 50
									&& !loading) {
								loading = true;
								onReachEdge(first, last, count, total);
							} else if (scrollDown
									&& (total - 1) == last
									&& listView.getChildAt(last - first) != null
									&& listView.getChildAt(last - first)
											.getTop() < lastChildTop
									&& !loading) {
								loading = true;
								onReachEdge(first, last, count, total);
							}
						}

						break;

					case MotionEvent.ACTION_UP:

						// Releasing the finger ends the gesture, so the next gesture may request
						// another page.
						if (loading)
							scrollOffset = 0;
						loading = false;
						if (event.getY() < touchStartY) {
							scrollDown = true;
						} else {
							scrollDown = false;
						}
						break;
					}
					return false;
				}
			};
		}
		return this.touchListener;
	}

	protected View.OnKeyListener getKeyListener() {
		if (this.keyListener == null) {
			this.keyListener = new View.OnKeyListener() {

				private int visibleCount = 0;

				private int totalCount = 0;

				private int selectedPosition = 0;

				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean handled = false;
					// Only the first key-down counts, so holding a direction key does not start
					// repeated page loads.
					if (event.getRepeatCount() != 0)
						return handled;
					if (event.getAction() == KeyEvent.ACTION_UP)
						return handled;
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_UP:
						visibleCount = getListView().getChildCount();
						selectedPosition = getListView()
								.getSelectedItemPosition();
						scrollDown = false;
						if (selectedPosition == 0) {
							if (currentOffset == 0) {
								showPageBoundaryToast(scrollDown);
							} else {
								// Example: with offset 40 and page size 20, the previous page
								// starts at 40 - 20 = 20. A negative start is clamped to 0, so the
								// leading items are loaded.
								nextBegin = (short) (currentOffset - pageSize);
								if (nextBegin < 0) {
									nextBegin = 0;
								}
								loadPreviousPage(nextBegin, visibleCount);
								currentOffset = nextBegin;
							}
						}
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						visibleCount = getListView().getChildCount();
						totalCount = getListView().getCount();
						scrollDown = true;
						selectedPosition = getListView()
								.getSelectedItemPosition();
						if (selectedPosition == totalCount - 1) {
							// getTotalCount returns 0 unless overridden, so the last-page toast is
							// shown here only when a subclass reports the real total.
							if (currentOffset + totalCount == getTotalCount()) {
								showPageBoundaryToast(scrollDown);
								handled = true;
							} else {
								nextBegin = (short) (currentOffset + totalCount);
								loadNextPage(nextBegin, visibleCount);
								currentOffset = nextBegin;
							}
						}
						break;
					default:
						break;
					}
					return handled;
				}

			};
		}
		return this.keyListener;
	}

	protected int getTotalCount() {
		return 0;
	}

	protected AbsListView.OnScrollListener getScrollListener() {
		if (this.scrollListener == null) {
			this.scrollListener = new AbsListView.OnScrollListener() {
				/** Vertical position in Y */
				private int previousY;

				private int firstVisible = 0;

				private int childCount = 0;

				private int lastVisible = 0;

				private int totalCount = 0;

				public void onScrollStateChanged(final AbsListView view,
						final int scrollState) {
					int tmpY = 0;
					if (view == null)
						return;

					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						firstVisible = view.getFirstVisiblePosition();
						lastVisible = view.getLastVisiblePosition();
						childCount = view.getChildCount();
						totalCount = view.getCount();
						// The default values keep the previous Y from matching any real screen
						// position if no child could be measured.
						int[] pos = { Integer.MAX_VALUE, Integer.MAX_VALUE };
						try {
							if (scrollDown && childCount >= 1) {
								if (view.getChildAt(childCount - 1) != null)
									view.getChildAt(childCount - 1)
											.getLocationOnScreen(pos);
							} else {
								if (view.getChildAt(0) != null)
									view.getChildAt(0).getLocationOnScreen(pos);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						previousY = pos[1];
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						firstVisible = view.getFirstVisiblePosition();
						lastVisible = view.getLastVisiblePosition();
						childCount = view.getChildCount();
						totalCount = view.getCount();
						int[] position = new int[2];
						if (scrollDown) {
							if (view.getChildAt(childCount - 1) != null)
								view.getChildAt(childCount - 1)
										.getLocationOnScreen(position);
						} else {
							if (view.getChildAt(0) != null)
								view.getChildAt(0).getLocationOnScreen(position);
						}
						tmpY = position[1];
						// An unchanged child position between the touch-scroll start and the end
						// of scrolling means the list could not move further, so it is at an edge.
						if (tmpY == previousY) {
							if (firstVisible == 0 && !scrollDown && !loading) {
								loading = true;
								onReachEdge(firstVisible, lastVisible,
										childCount, totalCount);
							} else if (lastVisible == totalCount - 1
									&& scrollDown && !loading) {
								loading = true;
								onReachEdge(firstVisible, lastVisible,
										childCount, totalCount);
							}
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						firstVisible = view.getFirstVisiblePosition();
						lastVisible = view.getLastVisiblePosition();
						childCount = view.getChildCount();
						totalCount = view.getCount();
						int[] touchPos = new int[2];
						if (scrollDown) {
							if (view.getChildAt(childCount - 1) != null)
								view.getChildAt(childCount - 1)
										.getLocationOnScreen(touchPos);
						} else {
							if (view.getChildAt(0) != null)
								view.getChildAt(0).getLocationOnScreen(touchPos);
						}

						tmpY = touchPos[1];
						if (tmpY == previousY) {
							if (firstVisible == 0 && !scrollDown && !loading) {
								loading = true;
								onReachEdge(firstVisible, lastVisible,
										childCount, totalCount);
							} else if (lastVisible == totalCount - 1
									&& scrollDown && !loading) {
								loading = true;
								onReachEdge(firstVisible, lastVisible,
										childCount, totalCount);
							}
						}

						break;
					}
				}

				public void onScroll(final AbsListView view,
						final int firstVisibleItem, final int visibleItemCount,
						final int totalItemCount) {
					int[] pos = new int[2];

					View visualView = view
							.getChildAt(firstVisibleItem + visibleItemCount - 1);
					if (visualView != null) {
						visualView.getLocationInWindow(pos);
					}

				}
			};
		}
		return this.scrollListener;
	}

	private int touchStartY = 0;
	private boolean loading = false;
	private short nextBegin = 0;

	/**
	 * Loads the next or previous page when the list reaches one of its edges
	 * 
	 * @param firstVisible
	 *            position of first visual item in listview
	 * @param lastVisible
	 *            position of last visual item in listview
	 * @param childCount
	 *            number of child in listview
	 * @param totalCount
	 *            total number of item in list
	 */
	private void onReachEdge(int firstVisible, int lastVisible, int childCount,
			int totalCount) {
		if (scrollDown) {
			if (hasNextPage) {
				if (lastVisible == totalCount - 1) {
					// Example: with offset 20 and 20 items loaded, the next page starts at 40. The
					// value is cast to short, so offsets above 32767 wrap around.
					nextBegin = (short) (currentOffset + totalCount);
					loadNextPage(nextBegin, childCount);
				}
			} else {
				if (lastVisible == totalCount - 1) {
					// hasNextPage is false here, so the argument is true and the last-page message
					// is shown.
					showPageBoundaryToast(!hasNextPage);
				}
			}
		} else {
			if (firstVisible == 0) {
				nextBegin = (short) (currentOffset - pageSize);
				if (nextBegin < 0) {
					nextBegin = 0;
					if (currentOffset > 0) {
						loadPreviousPage(nextBegin, childCount);
					} else {
						showPageBoundaryToast(scrollDown);
					}
				} else {
					loadPreviousPage(nextBegin, childCount);
				}
			}
		}
		// Runs on every path, including the clamped start of 0 and the case where nothing was
		// loaded, so currentOffset always ends up as the last computed nextBegin.
		currentOffset = nextBegin;
	}

	/**
	 * Load the next page
	 * 
	 * @param nextBegin
	 *            index of next page
	 * @param childCount
	 *            number of child in listview
	 */
	protected void loadNextPage(short nextBegin, int childCount) {

	}

	/**
	 * Load the previous page
	 * 
	 * @param nextBegin
	 *            index of the previous page
	 * @param childCount
	 *            number of child in listview
	 */
	protected void loadPreviousPage(short nextBegin, int childCount) {

	}

	/**
	 * Loads next page when the list scrolls to its edge
	 * 
	 * @return true if loads when the scroller reaches the edge, false if does
	 *         not
	 */
	protected boolean shouldLoadOnScroll() {
		return true;
	}

	private boolean toastAllowed = true;

	protected void showPageBoundaryToast(boolean lastPage) {
		// For 3 seconds after a boundary toast, further boundary toasts are ignored so repeated
		// edge hits do not stack messages.
		final int DELAY_TIME = 3000;
		if (toastAllowed) {
			toastAllowed = false;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					toastAllowed = true;
				}

			}, DELAY_TIME);

			if (lastPage) {
				StringUtils.showToast("已经是最后一页了");
			} else {
				StringUtils.showToast("已经是第一页了");
			}
		}

	}
}
