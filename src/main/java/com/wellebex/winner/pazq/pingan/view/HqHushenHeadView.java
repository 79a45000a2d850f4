/*
 * Builds a header view that inflates a layout holding an HqHushenHeadViewPager and two radio
 * buttons, and keeps the buttons in step with the pager's selected page. Its public methods
 * forward directly to the pager created in init, so initData, setCurrentItem and notifyDataChanged
 * act only after construction has found that pager.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.wellebex.winner.pazq.R;

import java.util.List;
import java.util.Map;

/**
 * 沪深大盘头部视图
 * 
 */
public class HqHushenHeadView extends LinearLayout {

	private View contentView;

	private Context context;

	private HqHushenHeadViewPager headerView;

	private RadioButton rb1;

	private RadioButton rb2;

	public HqHushenHeadView(Context context, AttributeSet arrts) {
		super(context, arrts);
		init(context);
	}

	public HqHushenHeadView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		this.context = context;
		this.contentView = LayoutInflater.from(context).inflate(
				R.layout.hq_hunshen_header_view, this, true);
		headerView = (HqHushenHeadViewPager) this.contentView.findViewById(R.id.headView_pager);
		rb1 = (RadioButton) this.contentView.findViewById(R.id.rb_left);
		rb2 = (RadioButton) this.contentView.findViewById(R.id.rb_right);
		// Page 0 checks rb2 and page 1 checks rb1; any other position leaves both buttons
		// unchanged.
		headerView.setOnPageSelectListener(new HqHushenHeadViewPager.OnPageSelectListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
					case 0:
						rb2.setChecked(true);
						break;
					case 1:
						rb1.setChecked(true);
						break;
				}
			}
		});
	}

	/**
	 * Passes the context stored in init to the pager, not the argument.
	 */
	public void setContext(Context context) {
		this.headerView.setContext(this.context);
	}

	public void initData() {
		this.headerView.initData();
	}

	public int getCurrentItem() {
		return this.headerView.getCurrentItem();
	}

	public void setCurrentItem(int item) {
		this.headerView.setCurrentItem(item);
	}

	/**
	 * The data list is handed to the pager unchanged.
	 */
	public void notifyDataChanged(List<Map<String, String>> data) {
		this.headerView.notifyDataChanged(data);
	}
}
