/*
 * Lets the user reorder indicator rows by dragging a row's handle. A press inside the handle's
 * horizontal range snapshots the row into a bitmap, swaps the row in the adapter for the
 * placeholder dragKey and floats the bitmap in its own window under the finger. Each move shifts
 * the placeholder to the row under the finger, and releasing swaps the placeholder back for the
 * dragged item's name. fromPosition tracks the placeholder's current index and toPosition the row
 * last hovered.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.android.dazhihui.ui.screen.stock.klineindicator.SettingKlineIndicator;
import com.wellebex.winner.pazq.R;

public class KlineIndicatorDragListView extends NoScrollListView {
	private int fromPosition;
	private int toPosition;
	private int downPosition;
	private ImageView dragImageView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragLayoutParams;
	private int touchOffsetY;
	private int rawOffsetY;
	private String dragItemName;

	private ViewGroup dragItemView;
	private SettingKlineIndicator.KlineIndicatorAdapter indicatorAdapter;
	private Context context;
	private int lastTouchY = 0;
	/**
	 * Placeholder item that holds the dragged row's slot while a drag is in progress.
	 */
	private String dragKey = new String("");

	public KlineIndicatorDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast throws ClassCastException for any other adapter type.
		indicatorAdapter = (SettingKlineIndicator.KlineIndicatorAdapter) getAdapter();

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a press can start a drag; every other intercepted event returns false and gets
		// normal list handling.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			downPosition = pointToPosition(x, y);
			if (downPosition == AdapterView.INVALID_POSITION) {
				return super.onInterceptTouchEvent(ev);
			}

			fromPosition = downPosition;
			toPosition = downPosition;
			dragItemName = indicatorAdapter.getItemName(downPosition);
			dragItemView = (ViewGroup) getChildAt(downPosition - getFirstVisiblePosition());
			// touchOffsetY is the finger's depth inside the row and rawOffsetY the list's offset
			// on screen; both place the floating copy.
			touchOffsetY = y - dragItemView.getTop();
			rawOffsetY = (int) (ev.getRawY() - y);
			View dragger = dragItemView.findViewById(R.id.drag);
			if (dragger != null) {
				int left = dragger.getLeft();
				int right = dragger.getRight();
				// Only the x range of the handle is tested; y is not.
				if (x > left && x < right) {
					dragItemView.setDrawingCacheEnabled(true);
					Bitmap bm = Bitmap.createBitmap(dragItemView.getDrawingCache());
					indicatorAdapter.removeItem(dragItemName);
					indicatorAdapter.insertItem(dragKey, downPosition);
					startDrag(bm, y);
					// Keeps the parent from taking the gesture, and returning true sends the rest
					// of it to onTouchEvent.
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While dragging every event is consumed, but only move, up and cancel act.
		if (dragImageView != null && downPosition != AdapterView.INVALID_POSITION) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				stopDrag();
				onDragFinished(toPosition);
				// Zeroing lastTouchY stops the auto-scroll in onDraw, and the drawing cache
				// enabled on press is released.
				lastTouchY = 0;
				dragItemView.destroyDrawingCache();
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_MOVE:
				int moveY = (int) ev.getY();
				lastTouchY = moveY;
				onDragMove(moveY, (int) ev.getRawY());
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 实现自动滚动
		if (lastTouchY != 0) {
			if (lastTouchY <= 0 && lastTouchY != 0) {
				setSelectionFromTop((getFirstVisiblePosition()), getChildAt(0).getTop() + 3);
			} else if (lastTouchY >= getHeight()) {
				setSelectionFromTop((getFirstVisiblePosition()), getChildAt(0).getTop() - 3);
			}
		}
	}

	public void startDrag(Bitmap bm, int y) {
		// Removes any leftover floating copy first, so only one is shown.
		stopDrag();

		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.gravity = Gravity.TOP;
		dragLayoutParams.x = 0;
		// Screen y of the pressed row's top: touch y 230, touchOffsetY 30 and rawOffsetY 100 give
		// 300.
		dragLayoutParams.y = y - touchOffsetY + rawOffsetY;
		dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// Not touchable, so events pass through the floating image to the list below.
		dragLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		dragLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		dragLayoutParams.windowAnimations = 0;

		ImageView v = new ImageView(getContext());
		v.setImageBitmap(bm);

		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(v, dragLayoutParams);
		dragImageView = v;
	}

	public void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
			dragItemView.setBackgroundColor(context.getResources().getColor(com.gw.live.R.color.touming_color));
		}
	}

	/**
	 * p is the placeholder's index, so the placeholder is replaced by the dragged name; with no
	 * movement that is the press position.
	 */
	private void onDragFinished(int p) {
		String msg = indicatorAdapter.getItemName(p);
		indicatorAdapter.removeItem(msg);
		indicatorAdapter.insertItem(dragItemName, p);
	}

	public void onDragMove(int y, int rawY) {
		// y is clamped to the list before hit-testing, while lastTouchY keeps the unclamped value
		// for auto-scroll.
		if (y < 0) {
			y = 0;
		} else if (y > getHeight()) {
			y = getHeight();
		}
		postInvalidate();
		if (dragImageView != null) {
			dragLayoutParams.alpha = 0.8f;
			// rawY is already in screen coordinates, so only touchOffsetY is subtracted.
			dragLayoutParams.y = rawY - touchOffsetY;
			windowManager.updateViewLayout(dragImageView, dragLayoutParams);
		}

		// Hit-tests at x 0; a point between rows gives INVALID_POSITION and leaves the order
		// unchanged.
		int tempPosition = pointToPosition(0, y);
		if (tempPosition != INVALID_POSITION) {
			toPosition = tempPosition;
			reorderItems(y);
		}
	}

	/**
	 * Moves the placeholder only when the hovered row differs, then records its new index in
	 * fromPosition.
	 */
	public void reorderItems(int p) {
		if (toPosition > fromPosition) {
			moveItemDown(fromPosition, toPosition);
			fromPosition = toPosition;
		} else if (toPosition < fromPosition) {
			moveItemUp(fromPosition, toPosition);
			fromPosition = toPosition;
		}
	}

	/**
	 * Moves dragKey from save to move, shifting the rows between up by one.
	 * Example with P for dragKey: [A,P,B,C], save 1, move 2 gives [A,B,P,C].
	 */
	private void moveItemDown(int save, int move) {
		indicatorAdapter.removeItem(indicatorAdapter.getItemName(save));
		indicatorAdapter.insertItem(dragKey, move);
	}

	/**
	 * Same move upward. The rows between move and save shift down by one.
	 */
	private void moveItemUp(int save, int move) {
		indicatorAdapter.removeItem(indicatorAdapter.getItemName(save));
		indicatorAdapter.insertItem(dragKey, move);
	}
}
