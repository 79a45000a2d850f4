/*
 * Shows forex quotes as a single-page list. requestPage sends a forex query for 20 rows from
 * requestStart and keeps the returned id. onEventReceived accepts only the reply with that id, or
 * an event id of 0, with function 20298. It parses the reply, records the visible range and total
 * count, and posts the adapter update to the UI thread. The title comes from config item "1-16"
 * when present.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.outerexchange;

import android.os.Bundle;

import com.wellebex.sdk.common.business.packet.info.AnsInfoRowSet;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractSinglePageHListActivity;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 外汇
 * 
 */
public class OuterExchangeActivity extends AbstractSinglePageHListActivity {

	/**
	 * Id of the latest page request; a reply with any other non-zero id is ignored, so a late
	 * reply to an older page does not replace the current one.
	 */
	private int pendingRequestId;

	@Override
	protected void requestPage() {
		// The page size is fixed at 20 rows starting at requestStart.
		requestId = pendingRequestId = TradeRequestSender.requestForexQuote(mHandler, requestStart, 20, null, null, null, null);
	}

	@Override
	protected void onEventReceived(NetworkEvent event) {
		if (pendingRequestId == event.getEventId() || event.getEventId() == 0) {
			displayStart = requestStart;
			if (event.getFunctionId() == 20298) {

				final AnsInfoRowSet ansInfoForexQuery = new AnsInfoRowSet(event.getMessageBody());
				final int countTemp = ansInfoForexQuery.getRowCount();

				// totalCount is taken only while it is still 0, so later pages keep the first
				// total; Integer.valueOf throws NumberFormatException if the total string is empty
				// or not numeric.
				if (totalCount == 0) {
					totalCount = Integer.valueOf(ansInfoForexQuery.getTotalCount());
				}
				visibleStart = requestStart;
				// Inclusive last row index: requestStart 40 with 20 rows gives visibleEnd 59, and
				// an empty reply gives requestStart - 1.
				visibleEnd = requestStart + countTemp - 1;

				if (listAdapter != null) {
					listAdapter.setVisibleStart(visibleStart);
					listAdapter.setVisibleEnd(visibleEnd);
				}

				// Data, total and redraw are all applied on the UI thread, since Android views may
				// only be changed there; a pending scroll-to-top request is consumed once the page
				// is shown.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listAdapter.setData(ansInfoForexQuery, countTemp);
						listAdapter.setTotalCount(totalCount);
						listAdapter.notifyDataSetChanged();
						if (pendingScrollToTop) {
							pendingScrollToTop = false;
							hList.setSelection(0);
						}
					}
				});
			}
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		// Config item "1-16" supplies the title; without it the fixed 外汇行情 is used.
		ConfigManager.ConfigItem item = (ConfigManager.ConfigItem) PASApplication.getInstance2().getConfigManager()
				.getConfigItems().get("1-16");
		if (item != null) {
			return item.getTitle();
		}
		return "外汇行情";
	}

	@Override
	protected void initViews() {
		columnNames = new String[] { "当前货币/代码", "最新比例", "基准货币/代码" };
		defaultSortColumn = 3;
		contextMenuEnabled = false;
		sortEnabled = false;
		selectedColumnId = 0;
	}
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		// Runs after the base create, then applies the smaller font dimension as the list's text
		// size.
		this.hList.setTextSize2(StringUtils.toTextSize(StringUtils.getDimension(R.dimen.font_smaller)));
	}
	
	@Override
	public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {

	}

	@Override
	public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {
		
	}
}
