/*
 * A long press stores the pressed row as both the start and the current drag position. From then
 * on onTouchEvent swallows every event. Each move onto a different row is reported to the move
 * listener. On release or cancel, the finish listener gets the start and last positions, and both
 * positions are then cleared.
 */
package com.wellebex.winner.pazq.application.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可拖动排序的列表：长按一行开始拖动，手指移过其他行时通知 OnDragMoveListener（由页面交换两行），
 * 松手时以起止位置通知 OnDragFinishListener（由页面保存新的顺序）.
 */
public class ListViewInterceptor extends ListView {

	public interface OnDragMoveListener {
		void onDragMove(int from, int to);
	}

	public interface OnDragFinishListener {
		void onDragFinish(int startPos, int finalPos);
	}

	private OnDragMoveListener moveListener;
	private OnDragFinishListener finishListener;
	private int startPosition = INVALID_POSITION;
	private int dragPosition = INVALID_POSITION;

	public ListViewInterceptor(Context context) {
		this(context, null);
	}

	public ListViewInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so no item click follows it.
				startPosition = dragPosition = position;
				return true;
			}
		});
	}

	public void setOnDragMoveListener(OnDragMoveListener listener) {
		moveListener = listener;
	}

	public void setOnDragFinishListener(OnDragFinishListener listener) {
		finishListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Outside a drag, the list scrolls and handles clicks normally.
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Gaps between rows and the row already held are ignored. A fast move from row 2
			// straight to row 5 is reported as a single (2, 5) move.
			if (position != INVALID_POSITION && position != dragPosition) {
				if (moveListener != null) {
					moveListener.onDragMove(dragPosition, position);
				}
				dragPosition = position;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (finishListener != null) {
				finishListener.onDragFinish(startPosition, dragPosition);
			}
			// Clearing both positions ends the drag, so the next touches go back to the normal
			// list handling.
			startPosition = dragPosition = INVALID_POSITION;
			return true;
		default:
			return true;
		}
	}
}
