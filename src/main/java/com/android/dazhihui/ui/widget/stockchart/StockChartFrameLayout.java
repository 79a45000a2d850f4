package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 自定义帧布局，有两个子视图时上下排列
 */
public class StockChartFrameLayout extends FrameLayout {

	public StockChartFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {


		// Only the exact two-child case is stacked. Any other count keeps normal FrameLayout
		// overlap.
		int count = getChildCount();
		if(count == 2){
			View detail = getChildAt(0);
			View mChart = getChildAt(1);

			if(detail.getVisibility() == View.GONE){
				super.onLayout(changed, left, top, right, bottom);
			}else{
				detail.layout(0,0,detail.getMeasuredWidth(),detail.getMeasuredHeight());
				// Chart starts at the detail's measured height. Its bottom edge is this layout's
				// own height (bottom minus top), and padding and gravity are not applied.
				mChart.layout(0,detail.getMeasuredHeight(),mChart.getMeasuredWidth(),bottom - top);
			}

		}else{
			super.onLayout(changed, left, top, right, bottom);
		}



	}
}
