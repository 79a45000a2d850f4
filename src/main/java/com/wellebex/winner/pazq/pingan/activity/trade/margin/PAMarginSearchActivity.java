/*
 * Shows a menu of margin account queries, each opening its own query page. onClick matches the
 * tapped view's id to a page title, a page id and an analytics event. It then opens that page
 * through PageNavigator with the title in the Intent. The screen's title view is hidden.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.margin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class PAMarginSearchActivity extends PATradeAbstractActivity implements View.OnClickListener {



	@Override
	public void onWellebexCreate(final Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		setContentView(R.layout.pazq_margin_trade_search_activity);
	}

	@Override
	public void setTitleView(final PATitleView titleView) {
		titleView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(final View v) {
		// Stays null for any view id the switch does not list, so the check below skips navigation
		// for those views.
		String activityId = null;
		// The Intent carries only the "title" extra. PageNavigator takes it together with the page
		// id.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_today_entrust:
			// 当日委托
			intent.putExtra("title", "当日委托");
			activityId = "1-21-9-1-8";
			EventTracker.onEvent(this, "query_todayentrusttrade", "lrtrade");
			break;
		case R.id.tv_today_bargain:
			// 当日成交
			intent.putExtra("title", "当日成交");
			activityId = "1-21-9-1-9";
			EventTracker.onEvent(this, "query_todayturnovertrade", "lrtrade");
			break;
		case R.id.tv_today_total_bargain:
			// 当日成交汇总
			intent.putExtra("title", "当日成交汇总");
			activityId = "1-21-9-1-14";
			EventTracker.onEvent(this, "query_todayturnovertradetotal", "lrtrade");
			break;
		case R.id.tv_history_entrust:
			// 历史委托
			intent.putExtra("title", "历史委托");
			activityId = "1-21-9-1-10";
			EventTracker.onEvent(this, "query_historyentrusttrade", "lrtrade");
			break;
		case R.id.tv_history_bargain:
			// 历史成交
			intent.putExtra("title", "历史成交");
			activityId = "1-21-9-1-11";
			EventTracker.onEvent(this, "query_historyturnovertrade", "lrtrade");
			break;
		case R.id.tv_history_total_bargain:
			// 历史成交汇总
			intent.putExtra("title", "历史成交汇总");
			activityId = "1-21-9-1-13";
			EventTracker.onEvent(this, "query_historyturnovertradetotal", "lrtrade");
			break;
		case R.id.tv_balance_query:
			// 资金查询
			intent.putExtra("title", "资金查询");
			activityId = "1-21-9-1-6";
			EventTracker.onEvent(this, "query_money", "lrtrade");
			break;
		case R.id.tv_newstock_ration_query:
			// 新股申购额度查询
			intent.putExtra("title", "新股申购额度查询");
			activityId = "1-21-9-1-16";
			EventTracker.onEvent(this, "query_limit", "lrtrade");
			break;
		}

		// Only a matched case sets a non-empty id, so an unmatched tap opens nothing. Its Intent
		// is discarded.
		if (!StringUtils.isEmpty(activityId)) {
			PageNavigator.openPage(this, activityId, intent);
		}
	}
}
