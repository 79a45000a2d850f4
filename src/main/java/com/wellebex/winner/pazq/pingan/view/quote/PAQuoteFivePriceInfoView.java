/*
 * Reuses FivePriceInfoView's behaviour but supplies its own sell/buy table layout and colour rule.
 * setContentView inflates that layout into this view and then calls initViews, and getColor
 * compares each price with the previous price through ColorUtil.
 */
package com.wellebex.winner.pazq.pingan.view.quote;

import android.content.Context;
import android.util.AttributeSet;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.FivePriceInfoView;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

public class PAQuoteFivePriceInfoView extends FivePriceInfoView{

	public PAQuoteFivePriceInfoView(Context context) {
		super(context);
	}

	public PAQuoteFivePriceInfoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PAQuoteFivePriceInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setContentView() {
		inflate(getContext(), R.layout.pazq_quote_five_sellbuy_table, this);
		initViews();
	}
	
	@Override
	protected int getColor(float prices, float prePrice) {
		return ColorUtil.getUpDownColor(prices, prePrice);
	}
}
