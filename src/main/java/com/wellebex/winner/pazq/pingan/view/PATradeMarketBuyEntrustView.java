/*
 * Market-order buy form: inflate attaches its layout to this view, then loadViews binds the
 * entrust-property spinner held in a TradeMarketEntrustView field.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeMarketEntrustView;

/**
 * 市价委托买入布局
 * 
 */
public class PATradeMarketBuyEntrustView extends TradeMarketEntrustView {

	public PATradeMarketBuyEntrustView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PATradeMarketBuyEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PATradeMarketBuyEntrustView(Context context) {
		super(context);
	}

	@Override
	protected void inflate(Context context) {
		// Resolves to View's static three-argument inflate, not this override, and attaches the
		// layout under this view; loadViews must come after so the spinner exists.
		this.inflate(context, com.wellebex.winner.pazq.R.layout.pazq_trade_market_buy_entrust_view, this);
		loadViews();

	}

	@Override
	protected void loadViews() {

		mEntrustPropSP = (Spinner) this.findViewById(R.id.entrustPropSpinner);

		setEntrustPropAdapter("1");

		// Both callbacks are empty, so choosing an item triggers nothing here.
		mEntrustPropSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

}
