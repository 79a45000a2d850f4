/*
 * Collateral transfer-out screen: refreshData loads collateral holdings, handleHoldingQuery lists
 * them under a paired-column header, tapping a row fills the stock code, and submit sends
 * submitCollateralTransfer with ghType "2" only when the typed code appears in the loaded
 * holdings, otherwise showing a no-position alert. accountAdapter2 is the state that links the
 * list to that check.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.imchat.imui.utils.DensityUtils;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.armo.sdk.a.a.e.b_2;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.trade.adapter.EntrustListAdapter;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeListAdapter;

public class CollateralTransferOutActivity extends CollateralTransferActivity {
	/**
	 * Null until a non-empty holdings result has been shown; until then findStockAccountGroup
	 * reports false for every code.
	 */
	private TradeListAdapter accountAdapter2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSubmit = false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.collateral_transfer_out;
	}

	@Override
	protected void onSubmit() {
		if (checkInput()) {
			sendTransferRequest();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void refreshData() {
		TradeRequests.queryCollateralHoldings(null, true, this);
	}

	@Override
	protected void handleHoldingQuery(final b_2 tradeQuery) {

		// A null or empty result returns before super.handleHoldingQuery, so the list and
		// accountAdapter2 keep whatever they held before.
		if (tradeQuery == null || tradeQuery.getRowCount() <= 0) {
			return;
		}
		super.handleHoldingQuery(tradeQuery);
		try {
			int[] shortTitleIndex = tradeQuery.getShortTitleIndexes();
			// Six short titles are needed because they are joined in pairs: titles A, B, C, D, E,
			// F become headers "A/B", "C/D", "E/F"; any beyond six are read but unused.
			if (shortTitleIndex != null && shortTitleIndex.length > 5) {

				String[] shortTitles = new String[shortTitleIndex.length]; // 短标题的数组
																			// 不用管有几个
																			// 取下来就行
				for (int i = 0; i < shortTitleIndex.length; i++) {
					int title = shortTitleIndex[i]; // 短标题的值
					String titleStr = tradeQuery.getTitle(title);
					shortTitles[i] = titleStr;
				}
				String[] mHeadTitle = new String[] {
						shortTitles[0] + "/" + shortTitles[1],
						shortTitles[2] + "/" + shortTitles[3],
						shortTitles[4] + "/" + shortTitles[5] };
				listHeadView.setVisibility(View.VISIBLE);
				listHeadView.setTitles(mHeadTitle,
						ColorUtil.getColor(R.color.c_0073ff));
				listHeadView.setHeaderEnabled(true);
			} else {
				listHeadView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Returning here skips building the adapter, so a header failure leaves the list on
			// the previous result.
			return;
		}
		accountAdapter2 = new EntrustListAdapter(this, null);

		accountAdapter2.setQueryResult(tradeQuery);

		listView.setAdapter(accountAdapter2);

		listView.setOnItemClickListener(new ScrollListView.ItemClickListener() {

			@Override
			public void onItemClick(ScrollListView parent, int position) {
				if (tradeQuery != null && position >= 0
						&& position < tradeQuery.getRowCount()) {
					// setIndex moves the result's row cursor so that getStockCode reads the tapped
					// row; the scroll then resets stockAccountWrap to its top.
					tradeQuery.setIndex(position);
					String code = tradeQuery.getStockCode();
					codeInput.setText(code);
					stockAccountWrap.scrollTo(0, 0);
				}
			}

		});

	}

	private boolean findStockAccountGroup(String stockCode) {
		if (accountAdapter2 == null) {
			return false;
		}
		TradeQueryResult tradeQueryResult = accountAdapter2
				.getQueryResult();

		if (tradeQueryResult == null || DensityUtils.isEmpty(stockCode)) {
			return false;
		}
		// Linear scan with exact string equality; setIndex leaves the cursor on the matched row,
		// or on the last row when none match. Example: with holdings "000001" and "600000", typing
		// "600000" returns true at the second row.
		for (int i = 0; i < tradeQueryResult.getRowCount(); i++) {
			tradeQueryResult.setIndex(i);
			String code = tradeQueryResult.getStockCode();
			if (stockCode.equals(code)) {
				return true;
			}
		}

		return false;
	}

	@Override
	protected void sendTransferRequest() {
		String stockCode = codeInput.getText().toString().trim();
		String amount = amountInput.getText().toString().trim();
		String seatNo = seatNoInput.getText().toString().trim();
		if (!findStockAccountGroup(stockCode)) {
			// Reached both for a code not in the holdings and when holdings have not been loaded,
			// since findStockAccountGroup returns false in either case.
			showNoPositionAlert(false, stockCode);
		} else {
			String ghType = "2";
			String stockAccount = AccountUtils.parseAccount(stockAccountView
					.getText().toString().trim());
			TradeRequests.submitCollateralTransfer(submitMode, stockCode,
					exchangeType, stockAccount, amount, serialNo, seatNo,
					branchNo, fundAccount, ghType, this);
		}
	}
}
