/*
 * Generic detail list for a query result held in DataSetCache. The launching intent's
 * "dataset_index" extra, defaulting to 0, picks the cached result, and TradeAdapterFactory builds
 * the list adapter for it. The "tid" extra names the title string resource, falling back to the
 * stock detail title. The cast requires the cached entry to be a TradeQueryResult, and row clicks
 * do nothing.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.util.DataSetCache;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

/**
 * 通用的查询明细页面
 *
 */
public class TradeDetailActivity extends TradeAbstractListActivity {
	private int titleResId;
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.winner_detail_activity);
		
		Intent intent = getIntent();
		int dx = intent.getIntExtra("dataset_index", 0);
		
		TradeQueryResult tradeQuery = (TradeQueryResult) DataSetCache.getDataSet(dx);
		TradeListAdapter adapter = TradeAdapterFactory.createAdapter(getApplicationContext(), tradeQuery);
		setListAdapter(adapter);

		titleResId=intent.getIntExtra("tid", R.string.stock_detail_activity_title);
	}
	
	public CharSequence getCustomeTitle() {
		return getResources().getString(titleResId);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {}
}
