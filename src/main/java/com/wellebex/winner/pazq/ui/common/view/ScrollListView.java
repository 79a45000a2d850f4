/*
 * Lays out an adapter's rows as plain children of a vertical LinearLayout, so the list can sit
 * inside a ScrollView without scrolling on its own. rebuildItems drops all children and asks the
 * adapter for every row anew. Each row is wrapped in a FrameLayout that reports clicks with its
 * position and, when press effect is on, shows a translucent overlay while touched. Optional
 * divider views go between rows. Divider and press settings take effect only at the next
 * setAdapter, refresh or rebuildItems.
 */
package com.wellebex.winner.pazq.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;

/**
 * 支持内嵌别的scrollview的列表控件
 * 
 */
public class ScrollListView extends LinearLayout {

	private BaseAdapter adapter;

	// 是否显示分割线
	private boolean showDivider;
	private int dividerHeight = 1;// 分隔线高度
	private int dividerMarginLeft;// 分隔线左Margin
	private int dividerMarginTop;// 分隔线上Margin
	private int dividerMarginRight;// 分隔线右Margin
	private int dividerMarginBottom;// 分隔线底Margin
	/**
	 * Resolved from resources during field initialization, when the view is constructed.
	 */
	private int dividerColor = getResources().getColor(R.color.c_ccc);

	private boolean pressEffect = true;

	// 点击监听
	private ItemClickListener itemClickListener;

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollListView(Context context) {
		super(context);
	}

	/**
	 * 设置adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		rebuildItems();
		setVertical();
	}

	public BaseAdapter getAdapter() {
		return this.adapter;
	}

	/**
	 * 为了适用于scrollview显示，要求控件必须垂直布局
	 */
	private void setVertical() {
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 设置item监听
	 */
	public void setOnItemClickListener(ItemClickListener onItemClickListener) {
		this.itemClickListener = onItemClickListener;
	}

	/**
	 * 是否显示分隔线，默认为false
	 */
	public void setShowDivideLine(boolean showDivideLine) {
		this.showDivider = showDivideLine;
	}

	/**
	 * 设置分隔线颜色
	 */
	public void setDividerColor(int color) {
		this.dividerColor = color;
	}

	/**
	 * 设置分隔线高度,默认为1px
	 */
	public void setDividerHeight(int height) {
		this.dividerHeight = height;
	}

	/**
	 * 设置item的分割线间隔
	 */
	public void setDividerMargins(int left, int top, int right, int bottom) {
		this.dividerMarginLeft = left;
		this.dividerMarginTop = top;
		this.dividerMarginRight = right;
		this.dividerMarginBottom = bottom;
	}

	/**
	 * 设置是否显示点击效果，默认为true
	 */
	public void setEnablePressEffect(boolean pressEffect) {
		this.pressEffect = pressEffect;
	}

	/**
	 * 刷新视图，由adapter刷新提供
	 */
	public void refresh() {
		rebuildItems();
	}

	/**
	 * 重构条目
	 */
	public void rebuildItems() {
		removeAllViews();
		if (this.adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// No convertView and no parent are passed, so every row view is created fresh on
				// each rebuild.
				View view = adapter.getView(i, null, null);
				// The click position is fixed when the row is built, so rows must be rebuilt after
				// the data changes.
				final int finalI = i;
				final FrameLayout frameLayout = new FrameLayout(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				frameLayout.addView(view);

				frameLayout.setTag(i);

				addView(frameLayout, lp);
				// itemview
				frameLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (itemClickListener != null) {
							itemClickListener
									.onItemClick(ScrollListView.this, finalI);
						}
					}
				});
				// 是否显示点击效果
				if (pressEffect) {

					frameLayout.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							View filterView = null;
							// The overlay is the frame's second child: created on the first touch,
							// then reused. Its size comes from the frame's measured size at that
							// moment.
							if (frameLayout.getChildCount() < 2) {
								filterView = new View(getContext());
								// 半透明黑色遮罩
								filterView
										.setBackgroundColor(0x1F000000);
								filterView.setMinimumHeight(frameLayout
										.getMeasuredHeight());
								filterView.setMinimumWidth(frameLayout
										.getMeasuredWidth());
							} else {
								filterView = frameLayout.getChildAt(1);
							}
							// 之前没有添加进框架的View先添加到框架
							if (filterView.getParent() == null) {
								ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(
										frameLayout.getMeasuredWidth(),
										frameLayout.getMeasuredHeight());
								frameLayout.addView(filterView, ll);
							}

							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_MOVE:
								if (filterView != null) {
									filterView.setVisibility(VISIBLE);
								}
								break;
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
								if (filterView != null) {
									filterView.setVisibility(GONE);
								}
								break;
							}
							// Returning false leaves the events to the frame's click listener.
							return false;
						}
					});
				}
				// 添加分隔线
				if (i < adapter.getCount() - 1 && showDivider) {
					View divideView = createDivider(dividerColor);
					addView(divideView);
				}
			}
		}
	}

	/**
	 * 创建分隔线
	 */
	public View createDivider(int lineColor) {
		View divideView = new View(getContext());
		// Full width and dividerHeight pixels tall, with the margins read when the divider is
		// created.
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dividerHeight);
		params.leftMargin = dividerMarginLeft;
		params.rightMargin = dividerMarginRight;
		params.topMargin = dividerMarginTop;
		params.bottomMargin = dividerMarginBottom;
		divideView.setLayoutParams(params);
		divideView.setBackgroundColor(lineColor);
		// The string tag sets dividers apart from row frames, which carry Integer position tags.
		divideView.setTag("divider");

		return divideView;
	}

	public interface ItemClickListener {
		public void onItemClick(ScrollListView scrollListView, int position);
	}
}
