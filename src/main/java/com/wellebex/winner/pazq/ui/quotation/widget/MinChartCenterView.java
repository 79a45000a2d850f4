/*
 * Inflates a layout with three text views and fills them from a time array. Four entries show the
 * first, the second and third joined by a slash, and the fourth. Two entries show both ends and
 * blank the middle. A null array or any other length leaves the text as it was.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;

/**
 * 大像指数走势分时和五日分时安图上方的那个指示图
 */

public class MinChartCenterView extends BaseWidget {
	private TextView firstText;
	private TextView secondText;
	private TextView thirdText;
	public MinChartCenterView(Context context) {
		super(context);
		this.initView();
	}

	public MinChartCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}
	 
	private void initView(){
		inflate(getContext(), R.layout.min_chart_center_view, this);
		firstText = (TextView) findViewById(R.id.min_chart_center_text_1);
		secondText = (TextView) findViewById(R.id.min_chart_center_text_2);
		thirdText = (TextView) findViewById(R.id.min_chart_center_text_3);
	}

	public void setTime(String [] times){
		if(times != null && times.length == 4){
			firstText.setText(times[0]);
			secondText.setText(times[1] + "/" + times[2]);
			thirdText.setText(times[3]);
		}else if(times != null && times.length == 2){
			firstText.setText(times[0]);
			secondText.setText("");
			thirdText.setText(times[1]);
		}
	}
}
