/*
 * Extends TableAdapter by appending an action button to each row through the onRowCreated hook,
 * and reports the tapped row's position to a listener. The button text is the first entry of
 * options, or "撤单" when there is none.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 带操作按钮的交易查询结果表格：每行末尾一个操作按钮（默认"撤单"），点击通知行号.
 */
public class OptionAdapter extends TableAdapter {

	/**
	 * 操作按钮点击.
	 */
	public interface OnPositionClickListener {
		void onPositionClick(int position);
	}

	/** 模式0：每行一个按钮 */
	public static final int MODE_SINGLE = 0;

	private OnPositionClickListener positionClickListener;
	private final List<String> options = new ArrayList<String>();
	private int mode = MODE_SINGLE;

	public OptionAdapter(Context context) {
		super(context);
	}

	public void setOnPositionClickListener(OnPositionClickListener listener) {
		this.positionClickListener = listener;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * 操作按钮的文字；只设一个时每行一个按钮.
	 */
	public void addOption(String title) {
		options.add(title);
	}

	/**
	 * 设置唯一的操作按钮文字.
	 */
	public void setTitle(String title) {
		options.clear();
		options.add(title);
	}

	@Override
	protected void onRowCreated(LinearLayout row, final int position) {
		Button button = new Button(context);
		// Only the first title is shown on the button, falling back to "撤单" when no option was
		// set.
		button.setText(options.isEmpty() ? "撤单" : options.get(0));
		// Not focusable, so the list row itself can still receive item clicks; a focusable child
		// button would take them away from the row.
		button.setFocusable(false);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (positionClickListener != null) {
					// The position is the one captured when the row view was built. With no
					// listener set, taps are ignored.
					positionClickListener.onPositionClick(position);
				}
			}
		});
		row.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
