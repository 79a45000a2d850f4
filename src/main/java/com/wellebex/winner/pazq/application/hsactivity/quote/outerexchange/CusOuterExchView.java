/*
 * Renders one forex row of a list. The constructor inflates the row layout into this view and
 * looks up five text views once. setDataSet moves the packet's row position to pos and copies base
 * name and code, local name and code, and rate into those views.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.outerexchange;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.info.AnsInfoRowSet;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;

public class CusOuterExchView extends BaseItemView {

	private TextView baseCodeView;
	private TextView baseNameView;
	private TextView localNameView;
	private TextView localCodeView;
	private TextView rateView;

	public CusOuterExchView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching with true makes this view the layout's parent, so the findViewById calls below
		// search the inflated row.
		inflater.inflate(R.layout.quote_outerexchange_list_item, this, true);
		baseNameView = (TextView) findViewById(R.id.basenameTv);
		baseCodeView = (TextView) findViewById(R.id.basecodeTv);
		localCodeView = (TextView) findViewById(R.id.tvlocalcode);
		localNameView = (TextView) findViewById(R.id.tvlocalname);
		rateView = (TextView) findViewById(R.id.rateTv);
	}

	@Override
	public void setDataSet(BizPacket tablePacket, int pos) {
		super.setDataSet(tablePacket, pos);
		// The cast assumes the adapter passes an AnsInfoRowSet; any other packet type throws
		// ClassCastException.
		AnsInfoRowSet ansInfoForexQuery = (AnsInfoRowSet) tablePacket;
		// The packet keeps the current row position itself, so the getters below read row pos;
		// unlike the outer-plate row, pos is not checked against the row count here.
		ansInfoForexQuery.setIndex(pos);
		// 填充控件
		baseNameView.setText(ansInfoForexQuery.getBaseName());
		baseCodeView.setText(ansInfoForexQuery.getBaseCode());
		localNameView.setText(ansInfoForexQuery.getLocalName());
		localCodeView.setText(ansInfoForexQuery.getLocalCode());
		rateView.setText(ansInfoForexQuery.getRate());
	}
}
