/*
 * Wraps a RadioGroup of three tabs, turns the checked button into an index from 0 to 2 and passes
 * it to an OnTabSelectListener. setLookFace chooses theme colors and tab backgrounds, and
 * applyStyle pushes them to the group and buttons, starting from the theme stored in AppConfig.
 * Callers can select, relabel, hide by position and re-show tabs.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;

public class MinChartDetailSwitcher extends BaseWidget implements OnCheckedChangeListener {
	/** 时间选择事件额回调 */
	public interface OnTabSelectListener{
		public void onTabSelected(int index);
	}

	/** 父容器 */
	private RadioGroup radioGroup;
	/** 第一选项 */
	private RadioButton firstButton;
	/** 第二选项 */
	private RadioButton secondButton;
	/** 第三选项 */
	private RadioButton thirdButton;
	/** 时间事件 */
	private OnTabSelectListener listener;
	/** 布局背景 */
	private int bgColor;
	/** 选项的背景 */
	private int tabBgRes;
	/** 选项的字体颜色 */
	private ColorStateList tabTextColors;
	/** 点击的当前选项的索引，index从0计算 */
	private int checkedIndex = -1;

	public MinChartDetailSwitcher(Context context) {
		super(context);
		init();
	}
	
	public MinChartDetailSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.min_chart_detail_switcher, this);
		radioGroup = (RadioGroup) findViewById(R.id.min_chart_detail_switcher_rg);
		firstButton = (RadioButton) findViewById(R.id.min_chart_detail_switcher_1);
		secondButton = (RadioButton) findViewById(R.id.min_chart_detail_switcher_2);
		thirdButton = (RadioButton) findViewById(R.id.min_chart_detail_switcher_3);
		radioGroup.setOnCheckedChangeListener(this);
		// Runs after the views are found, since applyStyle uses every button.
		setLookFace(AppConfig.getInstance().getLookFace());
	}
	
	/** 设置事件选择响应函数 */
	public void setOnCheckedListener(OnTabSelectListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id, including -1 when the group is cleared, gives index -1, which is still
		// passed to the listener.
		if(checkedId == R.id.min_chart_detail_switcher_1){
			checkedIndex = 0;
		}else if(checkedId == R.id.min_chart_detail_switcher_2){
			checkedIndex = 1;
		}else if(checkedId == R.id.min_chart_detail_switcher_3){
			checkedIndex = 2;
		}else{
			checkedIndex = -1;
		}
		// Without a listener the index is only stored.
		if(listener != null){
			listener.onTabSelected(checkedIndex);
		}
	}

	/** 应用主题 */
	private void applyStyle(){
		radioGroup.setBackgroundColor(bgColor);
		firstButton.setBackgroundResource(tabBgRes);
		firstButton.setTextColor(tabTextColors);
		secondButton.setBackgroundResource(tabBgRes);
		secondButton.setTextColor(tabTextColors);
		thirdButton.setBackgroundResource(tabBgRes);
		thirdButton.setTextColor(tabTextColors);
	}

	/** 修改头部按钮的text */
	public void setTabText(int tabIndex, String text) {
		RadioButton rb = null;
		// Indices other than 0, 1 and 2 are ignored.
		if(tabIndex == 0){
			rb = firstButton;
		}else if(tabIndex == 1){
			rb = secondButton;
		}else if(tabIndex == 2){
			rb = thirdButton;
		}
		if(rb != null){
			rb.setText(text);
		}
	}
	
	public void setLookFace(LookFace lf){
		// Any theme other than WHITE, including null, gets the dark style, and the style is
		// applied at once.
		if(lf == LookFace.WHITE){
			bgColor = ColorUtil.getColor(R.color.kchart_detail_bg_white);
			tabTextColors = getResources().getColorStateList(R.color.min_chart_control_tab_text_color_white);
			tabBgRes = R.drawable.min_chart_control_tab_bg_white;
		}else{
			bgColor = ColorUtil.getColor(R.color.kchart_detail_bg_black);
			tabTextColors = getResources().getColorStateList(R.color.min_chart_control_tab_text_color_black);
			tabBgRes = R.drawable.min_chart_control_tab_bg_black;
		}
		applyStyle();
	}
	
	public void selectTab(int index) {
		// index is a child position in the RadioGroup and must be in range; checking a different
		// button runs onCheckedChanged and so the listener.
		int id = radioGroup.getChildAt(index).getId();
		radioGroup.check(id);
	}

	public void hideTab(int i) {
		// Out-of-range positions are ignored; a hidden tab stays hidden until showAllTabs.
		if(i >= 0 && i < radioGroup.getChildCount()){
			radioGroup.getChildAt(i).setVisibility(View.GONE);
		}
	}
	
	public void showAllTabs(){
		firstButton.setVisibility(View.VISIBLE);
		secondButton.setVisibility(View.VISIBLE);
		thirdButton.setVisibility(View.VISIBLE);
	}
}
