/*
 * Shows the account's stock holdings in a list and can refresh them on a timer. Creation picks the
 * query function id from two config flags, binds the list and title views, and reads the session
 * trade type into creditMode. refreshView sends the holdings query, and results come back through
 * showQueryResult into setupAdapter. onResume starts a 3-second timer when the
 * "trade_refreshes_android" flag is set, and onPause cancels it. Cancelling also clears dataLoaded
 * and autoRefreshing, so the next result builds a fresh adapter.
 */
package com.wellebex.winner.pazq.pingan.activity.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.pingan.adapter.HoldStockAdapter;
import com.wellebex.winner.pazq.pingan.view.PAEightInfoView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PAAllHoldStockActivity extends TradeListActivity<PAEightInfoView> {
	/**
	 * Kept across auto-refresh results while the row count stays the same, and replaced by a new
	 * adapter otherwise.
	 */
	private HoldStockAdapter<PAEightInfoView> holdStockAdapter;
	/**
	 * Set true only for trade type 3 and false only for type 1; any other type leaves the default
	 * false.
	 */
	private boolean creditMode;
	private View noStockView;
	/**
	 * Set once an adapter has been built and cleared when the timer stops, which gates the
	 * in-place update path in setupAdapter.
	 */
	private boolean dataLoaded;
	/**
	 * True only between scheduling the timer and stopping it.
	 */
	private boolean autoRefreshing;
	private boolean refreshEnabled;
	private Timer refreshTimer;

	protected LinearLayout emptyLayout;
	protected TextView emptyText;
	protected ImageButton tradeUpdateButton;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// "alternate_hold_query" is checked first, so it wins when both flags are set.
		queryFunctionId = 403;
		emptyMessage = "当前您没有持仓！";

		if (PASApplication.getInstance2().getConfigManager().getBoolean("alternate_hold_query")) {
			queryFunctionId = 1503;
		} else if (PASApplication.getInstance2().getConfigManager().getBoolean("special_hold_query")) {
			queryFunctionId = 13008;
		}
		// The layout must be inflated before the findViewById calls below and before the base
		// class creation runs.
		setContentView(R.layout.pazq_all_hold_stock_activity);

		emptyLayout = (LinearLayout) findViewById(R.id.search_null_view);
		emptyText = (TextView) findViewById(R.id.search_null_text);

		getListView().setOnCreateContextMenuListener(this);
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();

		super.onWellebexCreate(savedInstanceState);

		// Without a current session the type stays 1, so creditMode is false.
		int tradeType = 1;
		if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
			tradeType = PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue();
		}
		if (tradeType == 1) {
			creditMode = false;
		} else if (tradeType == 3) {
			creditMode = true;
		}
		linkedActivityId = "1-21-4-6";
		infoTextViews[0] = (TextView) findViewById(R.id.leftview);
		infoTextViews[1] = (TextView) findViewById(R.id.centerview);
		infoTextViews[2] = (TextView) findViewById(R.id.rightview);
		noStockView = findViewById(R.id.view_no_stock);
	}

	@Override
	protected void showQueryResult(TradeQueryResult queryResult) {
		setupAdapter(queryResult);
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
	}

	@Override
	protected void setupAdapter(TradeQueryResult queryResult) {
		// An auto-refresh with an unchanged row count only swaps the data. For example, 5 rows
		// shown and 5 returned updates in place, while 6 returned builds a new adapter and resets
		// the list.
		if (dataLoaded && autoRefreshing && holdStockAdapter != null && holdStockAdapter.getCount() == queryResult.getRowCount()) {
			if (autoRefreshing && holdStockAdapter != null) {
				holdStockAdapter.setData(queryResult);
				holdStockAdapter.notifyDataSetChanged();
			}
		} else {
			// The first load, manual loads and row-count changes all land here and mark the data
			// as loaded.
			this.holdStockAdapter = new HoldStockAdapter<PAEightInfoView>(getApplicationContext(), PAEightInfoView.class);
			this.holdStockAdapter.setData(queryResult);
			this.setListAdapter(this.holdStockAdapter);
			holdStockAdapter.initialize();
			dataLoaded = true;
		}
	}

	@Override
	protected boolean hasCustomTitleBar() {
		boolean ret = true;
		// For activity "1-21-1" no title widgets are looked up, so tradeUpdateButton stays null
		// and initTitleBar skips it.
		if (getActivityId().equals("1-21-1")) ret = false;
		else {
			getWindow().setFeatureInt(7, R.layout.winner_title_trade);
			this.titleWidget = ((RelativeLayout)findViewById(R.id.screen));
			this.titleText = ((TextView)findViewById(R.id.title_text));
			this.childTitleText = ((TextView)findViewById(R.id.title_child));
			this.tradeUpdateButton = ((ImageButton)findViewById(R.id.trade_update_button));
			this.homeButton = ((ImageButton)findViewById(R.id.home_button));
			if (this.homeButton != null) {
				this.homeButton.setOnClickListener(this.getTitleClickListener());
			}
			this.popButton = ((ImageButton)findViewById(R.id.trade_pop_button));
			if (this.popButton != null) {
				this.popButton.setVisibility(View.GONE);
			}
			if (titleText != null) {
				// A "title" intent extra takes precedence over getCustomeTitle.
				String titlename = this.getIntent().getStringExtra("title");
				if (titlename != null) {
					this.titleText.setText(titlename);
				} else {
					this.titleText.setText(this.getCustomeTitle().toString().trim());
				}
			}
			StringUtils.applyStyle(this.actionButton);
		}
		return ret;
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// The button may be absent, either when hasCustomTitleBar skipped the lookup or when the
		// layout lacks it.
		if (tradeUpdateButton != null) {
			tradeUpdateButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					PAAllHoldStockActivity.this.refreshView();
				}
			});
			tradeUpdateButton.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected boolean refreshView() {
		// This is the same flag combination that selects function 13008, and in that case no
		// credit flag is passed, only null.
		if (PASApplication.getInstance2().getConfigManager().getBoolean("special_hold_query")
				&& !PASApplication.getInstance2().getConfigManager().getBoolean("alternate_hold_query")) {
			TradeRequestSender.queryHoldings(networkCallback, null, null);
			return true;
		}
		TradeRequestSender.queryHoldings(networkCallback, null, creditMode);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The config flag is re-read on each resume.
		startAutoRefreshIfEnabled();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopRefreshTimer();
	}

	@Override
	protected void onPostQuery() {
		super.onPostQuery();
		// Runs after every query, hiding resultView and showing noStockView.
		resultView.setVisibility(View.GONE);
		noStockView.setVisibility(View.VISIBLE);
	}


	private void startAutoRefreshIfEnabled() {
		refreshEnabled = PASApplication.getInstance2().getConfigManager().getBoolean("trade_refreshes_android");
		if (refreshEnabled) {
			autoRefreshing = true;
			scheduleRefreshTimer();
		}
	}

	private void scheduleRefreshTimer() {
		// A new Timer is created on each resume, and its task calls refreshView on the timer's own
		// background thread.
		refreshTimer = new Timer();
		// The first run is 3000 ms after scheduling, then every 3000 ms after that.
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				refreshView();
			}
		}, 3000, 3000);
	}

	private void stopRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			// Clearing dataLoaded forces the next result to rebuild the adapter, not update it in
			// place.
			dataLoaded = false;
			autoRefreshing = false;
		}
	}


}
