/*
 * Holds two child tab pages, switched by a radio group that setTitleView inflates into the title
 * bar. onCreate checks the button at the intent's "index" extra, which fires the change listener
 * and calls showTab. Each page is started once under its tag and cached.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.ui.common.base.BaseTabActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class RedeliveryTabActivity extends BaseTabActivity {

	private final int firstTabIndex = 0;
	private final int secondTabIndex = 1;
	private int selectedTab = secondTabIndex;

	private final String[] tabTags = {
			"3-2-5:" + firstTabIndex,     // 返还资金
			"3-2-5:" + secondTabIndex,    // 返还证券
	};

	private View[] tabViews = new View[]{null, null};

	private RadioGroup tabGroup;

	// 页面初始化
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // A missing extra gives 0, and an out-of-range value such as 5 also falls back to 0.
	    // tabGroup must already be set by setTitleView here.
	    int index = getIntent().getIntExtra("index", 0);
		if (index < 0 || index >= tabTags.length) {
			index = 0;
		}
		((RadioButton)tabGroup.getChildAt(index)).setChecked(true);
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		// 设置中间的视图
		tabGroup = (RadioGroup)getLayoutInflater().inflate(R.layout.redeliver_tab, null);
		// 给tab绑定事件
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.redeliver_tab_1) {
					selectedTab = firstTabIndex;
				} else if (checkedId == R.id.redeliver_tab_2) {
					selectedTab = secondTabIndex;
				}
				showTab(selectedTab);
			}
		});
		titleView.setCenterView(tabGroup);
	}

	private void showTab(int selectedTab) {
		// A page is started only on its first selection and its view is reused after that. The
		// tracking event below is logged on every switch.
		if (tabViews[selectedTab] == null) {
			tabViews[selectedTab] = startTabActivity(tabTags[selectedTab], null);
		}
		setContentView(tabViews[selectedTab]);

		if ("3-2-5:0".equals(tabTags[selectedTab])) {
			EventTracker.onEvent(this, "ReturnInterest_Returnmoney_tab", "Function_Trade_ReturnInterest");			
		}else if ("3-2-5:1".equals(tabTags[selectedTab])) {
			EventTracker.onEvent(this, "ReturnInterest_Returnstock_tab", "Function_Trade_ReturnInterest");
		}
	}
}
