/*
 * Loads the account's money rows and shows the one for a chosen currency type in a list, with one
 * tab per currency type found. refreshView sends the query only while no result is held.
 * handleQueryData adds tabs and then shows the row for moneyType, which starts from the
 * money_type_key intent extra and changes when a tab is picked. queryResult and the three tab
 * flags are shared between these steps.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.application.widget.HsTabView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

public class STMoneyActivity extends TradeAbstractListActivity {

	protected int moneyType;
	private HsTabView tabView;
	/**
	 * Maps each tab's string id to the money_type code used when that tab was added: mt_RenMinBi
	 * 0, mt_MeiYuan 1, mt_GangBi 2.
	 */
	private HsTabView.OnTabChangeListener tabListener = new HsTabView.OnTabChangeListener() {

		@Override
		public void onTabChanged(CharSequence tabName, int tabID) {
		
			switch (tabID) {
			case R.string.mt_GangBi:
				selectMoneyType(2);
				break;
			case R.string.mt_MeiYuan:
				selectMoneyType(1);
				break;
			case R.string.mt_RenMinBi:
				selectMoneyType(0);
				break;
			}
		}
	};
	/**
	 * Set once a tab for that money_type has been added, so later rows of the same type add no
	 * second tab.
	 */
	boolean hasRmbTab = false;
	boolean hasUsdTab = false;
	boolean hasHkdTab = false;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {

		queryFunctionId = 405;// 查询资金
		if (PASApplication.getInstance2().getConfigManager().getBoolean("alternate_function_ids")) {
			queryFunctionId = 1508;
		}
		setContentView(R.layout.trade_stock_money_activity);
		// Defaults to 0 when the intent carries no money_type_key.
		moneyType = this.getIntent().getIntExtra("money_type_key", 0);

		tabView = (HsTabView) findViewById(R.id.tabview);
		tabView.setOnTabChangeListener(tabListener);
		extraText = "1-21-4-7";
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// 此页面不需要点击，所以覆盖父类的实现
	}

	@Override
	protected boolean refreshView() {

		// Once a result is held, no new query is sent and false is returned.
		if (queryResult != null) {
			return false;
		} else {
			showProgressDialog();
			TradeRequestSender.queryMoney(networkCallback);
			return true;
		}

	}

	@Override
	protected void handleQueryData(byte[] data, int funcID) {

		queryResult = new TradeQueryResult(data);
		queryResult.setFunctionId(funcID);

		if (queryResult == null || queryResult.getAnsDataObj() == null) {
			return;
		}
		for (int i = 0; i < queryResult.getRowCount(); i++) {
			queryResult.setIndex(i);
			String moneyTypeStr = queryResult.getInfoByParam("money_type");
			// A missing or non-numeric money_type becomes -1 and adds no tab.
			int moneyType = -1;
			try {
				moneyType = Integer.parseInt(moneyTypeStr);
			} catch (Exception e) {
				moneyType = -1;
			}
			// Each type adds at most one tab, labelled with its own currency name.
			if (moneyType == 0 && !hasRmbTab) {
				hasRmbTab = true;
				tabView.addTab(R.string.mt_RenMinBi, android.R.id.list);
			} else if (1 == moneyType && !hasUsdTab) {
				hasUsdTab = true;
				tabView.addTab(R.string.mt_MeiYuan, android.R.id.list);

			} else if (2 == moneyType && !hasHkdTab) {
				hasHkdTab = true;
				tabView.addTab(R.string.mt_GangBi, android.R.id.list);
			}
		}

		// Fewer than two rows means a single currency, so the tabs are dropped; for example, one
		// row of type 0 adds a tab that is removed here.
		if (queryResult.getRowCount() < 2) {
			// 不是多币种
			tabView.removeAllTabs();
		}
		// Shows the row for the type from the intent or from the last tab choice.
		selectMoneyType(this.moneyType);

	}

	private void selectMoneyType(int t) {
		try {
			setListAdapter(null);
		} catch (Exception e) {
		}
		this.moneyType = t;
		if (queryResult != null) {
			for (int i = 0; i < queryResult.getRowCount(); i++) {
				queryResult.setIndex(i);
				String moneyTypeStr = queryResult.getInfoByParam("money_type");
				int moneyType = -1;
				try {
					moneyType = Integer.parseInt(moneyTypeStr);
				} catch (Exception e) {
					moneyType = -1;
				}
				// A last row with no type is taken as the wanted type: with rows typed 0, 1 and
				// blank, choosing 2 skips the first two rows and shows the third.
				if (moneyType == -1 && (i == (queryResult.getRowCount() - 1))) {
					// 最后一行无币种时按当前币种显示
					moneyType = this.moneyType;
				}

				if (moneyType == this.moneyType) {
					// The adapter is built while queryResult's index points at the matching row,
					// and the first match ends the scan.
					TradeListAdapter adapter = TradeAdapterFactory.createAdapter(getApplicationContext(), queryResult);

					setListAdapter(adapter);
					break;
				}
			}

			// With no rows at all, a toast is shown and the list is cleared.
			if (queryResult.getRowCount() == 0) {
				showToast("没有该种资金信息");
				setListAdapter(null);
			}

		} else {
			// With no result yet, picking a type starts the query.
			refreshView();
		}
	}
}
