/*
 * Shows a paged list filled by CreditStocksObjectQuery requests, which can be narrowed by a typed
 * stock code. Create loads the layout that has a code-search bar, sets extraText and function id
 * 716, runs the base setup, and then setupPaging binds the search button and the code field. Each
 * refresh, whether it comes from the base class or from the search button, adds the paging
 * parameters and any typed code, then sends the request with its reply going to networkCallback.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellebex.sdk.common.packet.business.margin.CreditStocksObjectQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradePagingListActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 融券股票范围
 */
public class CreditStocksObjectActivity extends TradePagingListActivity {

	private Button searchBtn;
	private EditText stockCodeEdit;
	/**
	 * The search button simply re-runs refreshView, so each search reads the field text as it
	 * stands at that moment.
	 */
	private View.OnClickListener searchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			refreshView();
		}
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_stocklist_activity_support_code_search);
		extraText = "1-21-9-3-4";
		queryFunctionId = 716;
		super.onWellebexCreate(savedInstanceState);
		setupPaging();
	}

	@Override
	protected boolean refreshView() {
		String stockCode = stockCodeEdit.getText().toString();
		showProgressDialog();
		CreditStocksObjectQuery tradeQuery = new CreditStocksObjectQuery();
		addPagingParams(tradeQuery);
		// A blank or whitespace-only code leaves the stock code unset, so the request goes out
		// without a code filter.
		if (!StringUtils.isBlank(stockCode)) {
			tradeQuery.setStockCode(stockCode);
		}
		TradeRequestSender.sendRequest(tradeQuery, this.networkCallback, true);
		return true;

	}

	private void setupPaging() {
		// The search bar is made visible only when config trade_margin_debt_code_query equals "1";
		// otherwise it keeps the visibility set by the layout, though the button and field are
		// still bound.
		if (PASApplication.getInstance2().getConfigManager().getConfig("trade_margin_debt_code_query").equals("1")) {
			findViewById(R.id.search_input).setVisibility(View.VISIBLE);
		}
		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(searchClickListener);
		// The code field is the view with id startdateET in this layout.
		stockCodeEdit = (EditText) findViewById(R.id.startdateET);
		secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
		secondSoftKeyBoard.bindEditText(stockCodeEdit);

	}

}
