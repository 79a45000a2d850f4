/*
 * A list activity that hides the operate view, sends a BizPacket built from 103 and 7707 each time
 * refreshView runs, and records which row was tapped. The click listener is created lazily once
 * and reused. It copies the tapped view's tag into selectedIndex and queryResult, so the list's
 * rows must carry their index as the tag.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou;

import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 质押库登记明细
 *
 */
public class ZhiYaKuDengJiMingXiChaXunActivity extends TradeAbstractListActivity{
	private View.OnClickListener clickListener;
	private int selectedIndex;
	
	@Override
	public void onWellebexCreate(Bundle bundle) {
		// The layout must be set before findViewById below, and both functionId and activityId
		// must be set before super.onWellebexCreate, which runs after them.
		this.setContentView(R.layout.trade_bjhg_tiqiangouhui_activity);
		queryFunctionId = 7707;
		activityId = "1-21-11-7";
		
		findViewById(R.id.operate).setVisibility(View.GONE);
		
		super.onWellebexCreate(bundle);	
	}
	
	@Override
	protected boolean refreshView() {
		BizPacket bizPacket = new BizPacket(103, 7707);
		TradeRequestSender.sendRequest(bizPacket,networkCallback,true);
		
		return true;
	}

	@Override
	public View.OnClickListener getListener() {
		if (clickListener == null) {
			clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag must hold an Integer; a null or non-Integer tag makes this cast
					// throw when the row is tapped.
					selectedIndex = (Integer) v.getTag();
					queryResult.setIndex(selectedIndex);
				}

			};
		}
		return clickListener;
	}

}
