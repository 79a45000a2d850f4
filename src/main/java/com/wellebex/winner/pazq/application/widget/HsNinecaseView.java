/*
 * Four-column grid whose cell spacing lets its background colour show through as divider lines.
 * setCellSpacing changes that spacing and the cell colour handed to adapters given through
 * setCellAdapter.
 */
package com.wellebex.winner.pazq.application.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.wellebex.winner.pazq.R;

/**
 * 四列网格视图，以背景色作为单元格之间的分隔线
 */
public class HsNinecaseView extends GridView {

	
	public HsNinecaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initStyle();
	}

	public HsNinecaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStyle();
	}

	public HsNinecaseView(Context context) {
		super(context);
		initStyle();
	}

	/** 初始化样式 */
	protected void initStyle() {
		setSelector(android.R.color.transparent);
		setNumColumns(4);
		setBackgroundColor(getResources().getColor(R.color._cbcbcb));
		setHorizontalSpacing(1);
		setVerticalSpacing(1);
	}

	/** 形参 单位：像素 */
	public void setCellSpacing(int cellSpacing) {
		// A spacing of 0 switches both the grid background and the cell colour to app_bg, so no
		// lines show. Any other spacing keeps the _cbcbcb background and _fafafa cells.
		int itemColor = R.color._fafafa;
		setHorizontalSpacing(cellSpacing);
		setVerticalSpacing(cellSpacing);
		setBackgroundColor(getResources().getColor(cellSpacing == 0?R.color.app_bg:R.color._cbcbcb));
		if(cellSpacing == 0)
			itemColor = R.color.app_bg;
		this.cellColor = itemColor;
	}

	/**
	 * Stores a colour resource id, not a resolved colour. A change through setCellSpacing reaches
	 * only adapters that are set afterwards.
	 */
	private int cellColor = R.color._fafafa;
	public void setCellAdapter(CellAdapter cellAdapter) {
		cellAdapter.setCellColor(cellColor);
		super.setAdapter(cellAdapter);
	}
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}
}
