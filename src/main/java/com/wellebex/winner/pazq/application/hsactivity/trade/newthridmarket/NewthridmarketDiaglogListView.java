/*
 * Row view for the agreement picker dialog. Each row shows the stock name, code and agreement
 * number read from the quote table at its position. The name comes from
 * NewthridmarketConfirmBuySellActivity's static map.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.thirdmarket.ThirdMarketQuoteQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;

public class NewthridmarketDiaglogListView extends BaseItemView {

	private TextView stockNameText;
	private TextView stockCodeText;
	private TextView agreementNoText;
	/**
	 * Both fields are static, so they hold the values of whichever row was drawn last, shared by
	 * every row.
	 */
	private static String currentCode = "";
	private static String currentAgreementNo = "";
	
	
	public NewthridmarketDiaglogListView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.trade_newthridmarket_dialog_item, this, true);
		stockNameText = (TextView) findViewById(R.id.tmt_item_stock_name);
		stockCodeText = (TextView) findViewById(R.id.tmt_item_stock_code);
		agreementNoText = (TextView) findViewById(R.id.tmt_item_agreement_no);
	}
	
	@Override
	public void setDataSet(BizPacket bp, int position) {
		ThirdMarketQuoteQuery dt = (ThirdMarketQuoteQuery) bp;
		super.setDataSet(bp, position);
		// Moves the shared table to this row before reading it; the dialog's pick handler moves
		// the same table with setIndex.
		dt.setIndex(position);
		currentCode = dt.getStockCode();
		currentAgreementNo = dt.getConferNo();
		// Rows missing a code or an agreement number show empty text.
		if(!isEmpty(currentCode) && !isEmpty(currentAgreementNo)) {
			String code = dt.getStockCode();
			stockNameText.setText(NewthridmarketConfirmBuySellActivity.getStockName(code));
			stockCodeText.setText(code);
			agreementNoText.setText(dt.getConferNo());
		} else {
			stockNameText.setText("");
			stockCodeText.setText("");
			agreementNoText.setText("");
		}
	}
	
	boolean isEmpty(String s) {
        // Text that is only whitespace counts as empty.
        return s == null || s.trim().length() <= 0;
    }

}
