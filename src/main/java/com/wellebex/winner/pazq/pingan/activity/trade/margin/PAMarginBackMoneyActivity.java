/*
 * Shows a repayment menu with two radio tabs, each putting its own set of entries (a visible label
 * plus a page id string) into one list view. onWellebexCreate sets the layout, binds the views,
 * builds both entry sets, then clicks the first tab so onCheckedChanged fills displayItems and
 * refreshes the list. Choosing the second tab also reads a remote config switch, which decides
 * whether the fee-return row is shown, and logs a tracking event. The first tab always hides that
 * row.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.margin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.pingan.beans.LVForwardBean;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.view.ListViewForward;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PAMarginBackMoneyActivity extends PATradeAbstractActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup tabGroup;
	private ListViewForward forwardListView;
	/**
	 * Entries for the tab_margin_hk tab. Filled once in isActivityInMenu and copied into
	 * displayItems whenever that tab is checked.
	 */
	private ArrayList<LVForwardBean> repayItems = new ArrayList<LVForwardBean>();
	private ArrayList<LVForwardBean> borrowItems = new ArrayList<LVForwardBean>();
	/**
	 * The only list given to forwardListView.initView. Tab switches change its contents in place,
	 * so notifyDataSetChanged is what makes a switch visible.
	 */
	private ArrayList<LVForwardBean> displayItems = new ArrayList<LVForwardBean>();
	private View premiumLine;
	private LinearLayout rongquanLayout;
	
	@Override
	public void setTitleView(PATitleView titleView) {
		View view = LayoutInflater.from(this).inflate(R.layout.back_money_title_center, null);
		titleView.setBackVisible(true);
		titleView.setCenterVisible(true);
		titleView.setCenterView(view);
	}
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		setContentView(R.layout.activity_margin_back_money);
		initViews();
		// Must run before the click below, or the first tab would copy two empty lists.
		isActivityInMenu();
		// Checking the group's first child fires onCheckedChanged, which sets the initial list and
		// button colours.
		tabGroup.getChildAt(0).performClick();
	}

	/**
	 * Builds both entry lists. It is called only from onWellebexCreate; calling it again would
	 * append every entry a second time.
	 */
	private void isActivityInMenu() {
		LVForwardBean xjhk = new LVForwardBean("现金还款", "1-21-9-2-3");
		LVForwardBean mqhk = new LVForwardBean("卖券还款", "1-21-9-2-2");
		LVForwardBean rzfzhz = new LVForwardBean("融资负债汇总", "1-21-9-2-7");
		LVForwardBean krzzqcx = new LVForwardBean("可融资证券查询", "1-21-9-2-4");
		// 融资还款模式
		LVForwardBean rzhkms = new LVForwardBean("融资还款模式", "1-21-9-5-19");

		repayItems.add(xjhk);
		repayItems.add(mqhk);
		repayItems.add(rzfzhz);
		repayItems.add(krzzqcx);
		repayItems.add(rzhkms);

		LVForwardBean xqhq = new LVForwardBean("现券还券", "1-21-9-3-3");
		LVForwardBean mqhq = new LVForwardBean("买券还券", "1-21-9-3-2");
		LVForwardBean rqfzhz = new LVForwardBean("融券负债汇总", "1-21-9-3-7");
		LVForwardBean rzzqcx = new LVForwardBean("可融券证券查询", "1-21-9-3-4");

		borrowItems.add(xqhq);
		borrowItems.add(mqhq);
		borrowItems.add(rqfzhz);
		borrowItems.add(rzzqcx);
	}

	private void initViews() {
		forwardListView = (ListViewForward) findViewById(R.id.lv_back_money);
		premiumLine = findViewById(R.id.return_premium_line);
		rongquanLayout = (LinearLayout)findViewById(R.id.ll_return_rongquan);
		rongquanLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This row is only visible while the second tab is checked and the config switch
				// is true, so this is the only state in which the page can be opened.
				PageNavigator.openUrl(PAMarginBackMoneyActivity.this, AppConstants.UrlConstants.RETURN_LENDING_FEE, "归还融券息费");
				
			}
		});
		forwardListView.initView(displayItems);
		tabGroup = (RadioGroup) findViewById(R.id.back_money_tab);
		tabGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Recolours each RadioButton child: the checked one gets c_af292e and the others white.
		// Children that are not RadioButtons are skipped.
		for (int i = 0; i < tabGroup.getChildCount(); i++) {
			View view = tabGroup.getChildAt(i);
			if (view instanceof RadioButton) {
				RadioButton rb = (RadioButton) view;
				if (checkedId == rb.getId())
					rb.setTextColor(getResources().getColor(R.color.c_af292e));
				else
					rb.setTextColor(getResources().getColor(R.color.white));
			}
		}

		switch (checkedId) {
		case R.id.tab_margin_hk:
			// Clearing and refilling, rather than assigning a new list, keeps the instance the
			// list view was initialised with.
			displayItems.clear();
			displayItems.addAll(repayItems);
			setReturnVisible(false);
			break;
		case R.id.tab_margin_hq:
			displayItems.clear();
			displayItems.addAll(borrowItems);
			querySwitchAndRequest();
			break;
		default:
			break;
		}
		// Runs for any id. For an unknown id displayItems is unchanged, so the refresh shows the
		// same entries.
		forwardListView.notifyDataSetChanged();
	}
	
	private void querySwitchAndRequest() {
		// A missing key falls back to the JSON default, whose strategyValue is false, so the row
		// stays hidden. A stored value that is not valid JSON or lacks a boolean strategyValue
		// raises JSONException, which is caught, and the row keeps its previous visibility.
		String strategy = ConfigManager.getInstance().getString("margin_trade_switch", "{\"strategyValue\":false}");
		try {
			JSONObject jsonObject = new JSONObject(strategy);
			if (jsonObject.getBoolean("strategyValue")) {
				setReturnVisible(true);
			}else {
				setReturnVisible(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Map<String, Object> postData = new HashMap<>();
		// The tracked value is the raw stored string read without a default, not the parsed flag.
		postData.put("TuffyVersionId", ConfigManager.getInstance().getString("margin_trade_switch"));
		EventTracker.onEvent(this, "queryhy", "lrtrade", postData);
	}

	/**借券还息状态切换
	 * 
	 */
	private void setReturnVisible(boolean isTrue) {
		// Does nothing if called before initViews has bound both views.
		if (premiumLine != null && rongquanLayout != null) {
			if (isTrue) {
				rongquanLayout.setVisibility(View.VISIBLE);
				premiumLine.setVisibility(View.VISIBLE);
			}else {
				premiumLine.setVisibility(View.GONE);
				rongquanLayout.setVisibility(View.GONE);
			}
		}
	}

}
