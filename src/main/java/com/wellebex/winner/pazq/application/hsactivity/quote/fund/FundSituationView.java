/*
 * Row view for the fund company list: it inflates the item layout once, and on each bind it moves
 * the shared MacsFundCompanyQuery packet to the given row and shows that row's company name, fund
 * count and code.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.fund;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.data.packet.macs.MacsFundCompanyQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;

public class FundSituationView extends BaseItemView {

	private TextView nameView;
	private TextView codeView;
	private TextView numView;

	public FundSituationView(Context context) {

		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.fundsituation_list_item, this, true);
		nameView = (TextView) findViewById(R.id.fundcompanynameTv);
		numView = (TextView) findViewById(R.id.fundnumTv);
		// FundMarketActivity.onItemClick reads this view's text to choose the company to open.
		codeView = (TextView) findViewById(R.id.fundcompanycode);
	}

	public void setDataSet(BizPacket tablePacket, int index) {

		super.setDataSet(tablePacket, index);
		MacsFundCompanyQuery macsFundCompnayQuery = (MacsFundCompanyQuery) tablePacket;
		// setIndex selects the row that the getters below read; each value is trimmed before
		// display.
		macsFundCompnayQuery.setIndex(index);

		nameView.setText(macsFundCompnayQuery.getCompanyName().trim());
		numView.setText(macsFundCompnayQuery.getFundCount().trim());
		codeView.setText(macsFundCompnayQuery.getCompanyCode().trim());
	}
}
