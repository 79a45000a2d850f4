/*
 * A transparent RelativeLayout that inflates a minute-chart layout and exposes its frame, price
 * panel and volume panel as public fields for callers to drive. Every constructor leads to the
 * three-argument one, which also records the default display's metrics.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.wellebex.winner.pazq.R;

public class MinuteControlView extends RelativeLayout {
	protected DisplayMetrics displayMetrics = null;
	public View minuteCtlFrame;
	public com.android.dazhihui.ui.widget.stockchart.MinChartTreadPrice pricePanel;
	public com.android.dazhihui.ui.widget.stockchart.MinChartTradeVolumnView volumePanel;
	
	public MinuteControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Screen metrics of the default display, filled into the protected field.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		/*** 设置透明背景 ***/
		setBackgroundColor(Color.TRANSPARENT);

		initViews();
	}

	public MinuteControlView(Context context) {
		this(context, null, 0);
	}

	public MinuteControlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The layout is inflated with no parent, so its size comes from the params passed to
		// addView; each lookup returns null if the layout lacks that id.
		View view = inflater.inflate(R.layout.main_page_min_ctrl_new, null);
		minuteCtlFrame = view.findViewById(R.id.minuteCtl_fl);
		pricePanel = (com.android.dazhihui.ui.widget.stockchart.MinChartTreadPrice) view.findViewById(R.id.minute_price);
		volumePanel = (com.android.dazhihui.ui.widget.stockchart.MinChartTradeVolumnView) view.findViewById(R.id.minute_deals);
		addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
