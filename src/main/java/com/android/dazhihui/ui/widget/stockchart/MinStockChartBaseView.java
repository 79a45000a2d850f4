/*
 * Base for minute-chart views that turns a touch x position into a data index and passes it to the
 * container. In NORMAL display model, touches go to the superclass. Otherwise, down and move
 * events keep the gesture from the parent and update the index. Up and cancel events schedule, 1.5
 * s later, hiding the move view and setting the index back to -1. Without setHolder, all touches
 * go to the superclass.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.ui.model.stock.StockVo;

public abstract class MinStockChartBaseView extends StockChartBaseView {

	protected MinChartContainer chartContainer;
	protected StockVo dataModel;
	/** 手指所在位置对应的数据索引，-1表示无 */
	public int screenIndex = -1;

	/**
	 * Last touch x, reused by refreshScreenIndex.
	 */
	int touchX;

	public MinStockChartBaseView(Context context) {
		super(context);
	}

	public MinStockChartBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MinStockChartBaseView(Context context, AttributeSet attrs,
			int defaultStyle) {
		super(context, attrs, defaultStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		if (chartContainer == null) {
			return super.onTouchEvent(event);
		}

		touchX = (int) event.getX();
		if (chartContainer.getDisplayModel() == MinChartContainer.MinDisplayModel.NORMAL) {
			result = super.onTouchEvent(event);
		} else {
			switch (event.getAction()&MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				getParent().requestDisallowInterceptTouchEvent(true);
				// Cancels a pending hide, so the move view stays while the finger is down.
				removeCallbacks(hideMoveViewTask);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				postDelayed(hideMoveViewTask, 1500);
				break;
			default:
				break;
			}

			result = true;
			updateScreenIndex(touchX);
		}
		return result;
	}

	private void updateScreenIndex(int x) {
		dataModel = chartContainer.getDataModel();
		if (dataModel != null) {
			// Integer scaling of x to the data count; for example, 240 points, a 480px width and
			// x=120 give 60.
			screenIndex = dataModel.getTotalCount() * x / getWidth();
			chartContainer.setScreenIndex(screenIndex);
		}
	}

	/**
	 * Recomputes the index from the last touch x, for example after the data count changes.
	 */
	public void refreshScreenIndex() {
		dataModel = chartContainer.getDataModel();
		if (dataModel != null) {
			screenIndex = dataModel.getTotalCount() * touchX / getWidth();
			chartContainer.setScreenIndex(screenIndex);
		}
	}

	private Runnable hideMoveViewTask = new Runnable() {
		public void run() {
			chartContainer.setMoveViewVisibility(View.GONE);
			screenIndex = -1;
			chartContainer.setScreenIndex(screenIndex);
			postInvalidate();
		}
	};

	public void setHolder(MinChartContainer mcc) {
		chartContainer = mcc;
	}

	/**
	 * Sets the index and redraws without notifying the container.
	 */
	public void setCurrentPosition(int currentPosition) {
		this.screenIndex = currentPosition;
		postInvalidate();
	}
}
