/*
 * A centered row of dot images in which one dot is drawn as selected. setPointCount rebuilds the
 * row and selects the first dot, and selectPoint moves the highlight. selectPoint needs
 * setPointCount to have run first and an index inside the current row.
 */
package com.wellebex.winner.pazq.application.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;

public class PointIndicator extends LinearLayout{

	private ImageView[] dots;
	private int selectedIndex = 0;
	private int pointCount = 0;
	
	public PointIndicator(Context context) {
		super(context);
	}
	
	public PointIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 设置点数 
	 * @param pointCount
	 */
	public void setPointCount(int pointCount){
		this.pointCount = pointCount;
		setGravity(Gravity.CENTER);
		// Earlier dots are removed, so calling this again leaves only the new row.
		removeAllViews();
		dots = new ImageView[pointCount];
		for(int i = 0;i < pointCount;i++){
			dots[i] = new ImageView(getContext());
			dots[i].setImageResource(R.drawable.btn_radio_off_main);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The 6 is in pixels, since layout margins are given in pixels.
			lp.setMargins(6, 0, 0, 0);
			dots[i].setLayoutParams(lp);
			this.addView(dots[i]);
		}
		// The index is reset before selectPoint so that it falls inside the new array, even when
		// the new row is shorter.
		selectedIndex = 0;
		// This needs pointCount of at least 1, because selectPoint reads dots[0].
		selectPoint(0);
	}
	
	/**
	 * 选中某一点
	 * @param index
	 */
	public void selectPoint(int index){
		// The previously selected dot is turned off before the new one is lit, so exactly one dot
		// shows as on.
		dots[selectedIndex].setImageResource(R.drawable.btn_radio_off_main);
		dots[index].setImageResource(R.drawable.btn_radio_on_main);
		selectedIndex = index;
	}

}
