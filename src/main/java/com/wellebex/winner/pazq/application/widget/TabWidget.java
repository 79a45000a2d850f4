/*
 * Creates one button per title, with a one-pixel divider between neighbours, so button i is child
 * 2i and every even child is a button. select walks the even children and marks the matching
 * button, choosing its text colour by style. A click first becomes pending. It is selected at once
 * only when no listener is set or the listener returns true; otherwise refreshSelection selects it
 * later.
 */
package com.wellebex.winner.pazq.application.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.application.hsactivity.base.callback.TitleClickListener;

import java.util.List;

/**
 * 页签标题栏：每个标题一个按钮，按钮的tag为标题序号（Integer），相邻按钮间有一条分隔线
 * （第i个标题为第2i个子视图）.
 * 点击标题时交给TitleClickListener，返回true时该标题成为选中的页签；返回false时（如弹出子市场菜单）
 * 该标题待选，在菜单选定后由refreshSelection选中；第一个标题初始为选中.
 * 样式0为白底下划线式，其他样式为深色底.
 */
public class TabWidget extends LinearLayout {

	private static final int COLOR_SELECTED = Color.rgb(0xe6, 0x4a, 0x19);
	private static final int COLOR_NORMAL = Color.rgb(0x33, 0x33, 0x33);

	private int style;
	private TitleClickListener listener;
	/** 最近点击而未选中的标题 */
	private View pending;

	public TabWidget(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * mark reads style at the moment it colours a button, so setStyle has to come before
	 * setTitles, or the buttons keep the old colours until the next selection.
	 */
	public void setStyle(int style) {
		this.style = style;
		setBackgroundColor(style == 0 ? Color.WHITE : Color.rgb(0x2b, 0x2f, 0x36));
	}

	public void setTitles(String[] titles, TitleClickListener listener) {
		setTitles(titles, listener, null);
	}

	/**
	 * @param excludeList 固定页签的序号（其余的在"其他"之类的菜单里），可为null；各标题都显示
	 */
	public void setTitles(String[] titles, TitleClickListener listener, List<Integer> excludeList) {
		this.listener = listener;
		// Every old button and divider is removed. The pending click is kept and may refer to a
		// button that is no longer shown.
		removeAllViews();
		if (titles == null) {
			return;
		}
		for (int i = 0; i < titles.length; i++) {
			if (i > 0) {
				View line = new View(getContext());
				line.setBackgroundColor(Color.rgb(0xcc, 0xcc, 0xcc));
				line.setLayoutParams(new LayoutParams(1, LayoutParams.MATCH_PARENT));
				addView(line);
			}
			Button button = new Button(getContext());
			button.setText(titles[i]);
			button.setTag(Integer.valueOf(i));
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			button.setBackgroundColor(Color.TRANSPARENT);
			button.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			button.setOnClickListener(clickListener);
			addView(button);
		}
		// Selects the first visible child. All children were just added and are visible, so this
		// is the first button, or nothing when there are no titles.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() == View.VISIBLE) {
				select(getChildAt(i));
				break;
			}
		}
	}

	/**
	 * 所有标题都不选中.
	 */
	public void clearSelection() {
		select(null);
	}

	/** 选中最近点击的标题（其菜单项已选定） */
	public void refreshSelection() {
		if (pending != null) {
			select(pending);
		}
	}

	public void setSelectedIndex(int index) {
		// The tab index becomes the child index 2i, so tab 2 is child 4. Indexes out of range are
		// ignored, and the current selection stays.
		if (index >= 0 && index * 2 < getChildCount()) {
			select(getChildAt(index * 2));
		}
	}

	public void setSelectedView(View view) {
		select(view);
	}

	private void select(View view) {
		// Stepping by 2 skips the dividers. A null view, or a view that is not one of the buttons,
		// leaves every button unmarked.
		for (int i = 0; i < getChildCount(); i += 2) {
			mark((Button) getChildAt(i), getChildAt(i) == view);
		}
	}

	private void mark(Button button, boolean selected) {
		button.setSelected(selected);
		if (style == 0) {
			button.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
		} else {
			button.setTextColor(selected ? COLOR_SELECTED : Color.WHITE);
		}
	}

	private final OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stored before the listener runs, so refreshSelection can select it after a submenu
			// choice.
			pending = v;
			if (listener == null || listener.onClick(v)) {
				select(v);
			}
		}
	};
}
