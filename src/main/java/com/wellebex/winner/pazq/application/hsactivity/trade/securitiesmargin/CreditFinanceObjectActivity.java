/*
 * Lists securities eligible for margin financing one page at a time, with an optional stock-code
 * filter. Creation sets the layout, extra text and function id 715 and runs the base
 * initialisation. setupPaging then wires the search row: it shows the input when config
 * trade_margin_debt_code_query is "1", binds a soft keyboard to the code field and makes the
 * search button call refreshView. refreshView builds a FinanceObjectQuery with paging parameters,
 * plus the code when it is not blank. onResume hides popButton each time the screen returns.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellebex.sdk.common.packet.biz.margin.FinanceObjectQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradePagingListActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 融资融券 可融证券
 */
public class CreditFinanceObjectActivity extends TradePagingListActivity {

	private Button searchBtn;
	private EditText stockCodeEdit;

	@Override
	public void onWellebexCreate(Bundle bundle) {
		setContentView(R.layout.trade_stocklist_activity_support_code_search);
		extraText = "1-21-9-2-4";
		queryFunctionId = 715;
		super.onWellebexCreate(bundle);
		// Runs after the base initialisation and assigns stockCodeEdit, which refreshView reads.
		setupPaging();
	}
	 @Override
		protected void onResume() {
			super.onResume();
			// popButton is checked for null before being hidden.
			if (popButton != null) {
				popButton.setVisibility(View.GONE);
			}
		}
	@Override
	protected boolean refreshView() {
		// The field is read on every refresh, so each query uses whatever code is currently typed.
		String param = stockCodeEdit.getText().toString();

		showProgressDialog();
		FinanceObjectQuery tradeQueryResult = new FinanceObjectQuery();
		addPagingParams(tradeQueryResult);
		// Blank input such as "" or spaces leaves the stock code unset and the query unfiltered;
		// "000001" would be sent as the filter.
		if (!StringUtils.isBlank(param))
			tradeQueryResult.setStockCode(param);
		TradeRequestSender.sendRequest(tradeQueryResult, networkCallback, true);
		return true;
	}

	private void setupPaging() {
		// The search row is made visible only when this config string equals "1"; otherwise it
		// keeps the visibility from the layout.
		if(PASApplication.getInstance2().getConfigManager().getString(
				"trade_margin_debt_code_query").equals("1"))
		{			
			findViewById(R.id.search_input).setVisibility(View.VISIBLE);
		}
		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(searchClickListener);
              // The stock code field is the view with id startdateET in this layout.
              stockCodeEdit = (EditText) findViewById(R.id.startdateET);
               // secondSoftKeyBoard is an inherited field; this keyboard is bound to the code
               // field.
               secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
                 secondSoftKeyBoard.bindEditText(stockCodeEdit);
	}

	

	/**
	 * Each click sends a new query using the current field contents and paging parameters.
	 */
	private View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			refreshView();
		}
	};

}
