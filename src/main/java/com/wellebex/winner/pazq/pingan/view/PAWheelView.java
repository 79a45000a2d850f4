/*
 * Scrollable text wheel built on a vertical LinearLayout. setItems fills it with offset blank
 * rows, the items, then offset blank rows, so item i sits in the middle when scrollY is i row
 * heights. Lifting the finger schedules a snap to the nearest item. If the selection changed, the
 * snap recolours the rows and calls the listener. setOffset must come before setItems, since the
 * blank rows are added only there.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列的文字项，上下各留 offset 行空白，滚动停下时对齐到中间一项并回调
 * （回调的位置为 项的序号 + offset）.
 */
public class PAWheelView extends ScrollView {

	/** 选中项变化的回调 */
	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private static final int ITEM_HEIGHT_DP = 40;

	private final LinearLayout container;
	private final List<String> items = new ArrayList<String>();
	/**
	 * Number of blank rows above and below the items, one by default.
	 */
	private int offset = 1;
	/**
	 * Index into items, counted from 0 without the blank rows.
	 */
	private int selectedIndex;
	private OnWheelViewListener listener;

	public PAWheelView(Context context) {
		this(context, null);
	}

	public PAWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container);
	}

	/** 选中项上下各显示的行数 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items.clear();
		items.addAll(list);
		container.removeAllViews();
		for (int i = 0; i < offset; i++) {
			container.addView(itemView(""));
		}
		for (String s : items) {
			container.addView(itemView(s));
		}
		for (int i = 0; i < offset; i++) {
			container.addView(itemView(""));
		}
		// Room for the selected row plus offset rows on each side, e.g. offset 1 and 40dp rows at
		// density 2 give 80 * 3 = 240px.
		setMinimumHeight(itemHeight() * (offset * 2 + 1));
		refreshColors();
	}

	/** 选中第position项（从0起）并滚到它 */
	public void setSeletion(final int position) {
		if (position < 0 || position >= items.size()) {
			return;
		}
		selectedIndex = position;
		refreshColors();
		// Posted so the scroll runs after the rows have been laid out; setSeletion never calls the
		// listener.
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(0, position * itemHeight());
			}
		});
	}

	public String getSeletedItem() {
		// Gives an empty string when the list is empty or has shrunk below the stored index.
		return selectedIndex < items.size() ? items.get(selectedIndex) : "";
	}

	/** 选中项的序号（从0起） */
	public int getSeletedIndex() {
		return selectedIndex;
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean r = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// The snap runs 200 ms after the finger lifts and uses whatever scroll position the
			// view has at that moment.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					snap();
				}
			}, 200);
		}
		return r;
	}

	/** 对齐到离中间最近的一项，选中项变了时回调 */
	private void snap() {
		if (items.isEmpty()) {
			return;
		}
		// Example: 80px rows and scrollY 130 give round(1.625) = 2, so the wheel settles at 160;
		// the index is then clamped into the item range.
		int index = Math.round((float) getScrollY() / itemHeight());
		index = Math.max(0, Math.min(index, items.size() - 1));
		smoothScrollTo(0, index * itemHeight());
		if (index != selectedIndex) {
			selectedIndex = index;
			refreshColors();
			if (listener != null) {
				// The reported position includes the offset, so with offset 1 the first item is
				// reported as 1, unlike getSeletedIndex.
				listener.onSelected(index + offset, items.get(index));
			}
		}
	}

	/**
	 * Child i shows item i - offset, so the blank rows never match and stay grey.
	 */
	private void refreshColors() {
		for (int i = 0; i < container.getChildCount(); i++) {
			((TextView) container.getChildAt(i)).setTextColor(i - offset == selectedIndex ? Color.BLACK : Color.GRAY);
		}
	}

	private TextView itemView(String text) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight()));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setText(text);
		return tv;
	}

	private int itemHeight() {
		return (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}
}
