/*
 * Lists global stock indexes as a single-page list. requestPage asks for pageSize3 rows from
 * requestStart. onEventReceived handles every reply with function 20296 without matching the
 * request id. It parses the reply, takes the total count from the first usable reply, sets the
 * visible range, fills the adapter and posts the redraw to the UI thread. The title comes from
 * config item "1-15" when present.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.outerplate;

import com.wellebex.sdk.common.business.packet.info.AnsInfoGlobalStockIndexQuery;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractSinglePageHListActivity;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 外盘
 * 
 */
public class OuterPlateActivity extends AbstractSinglePageHListActivity {

	/**
	 * Rows per page request, 30 unless changed; it is passed to the query as an int.
	 */
	protected short pageSize3 = 30; // 分页大小

	@Override
	protected void requestPage() {
		requestId = TradeRequestSender.sendGlobalIndexQuery(mHandler, (int) requestStart, (int) pageSize3);
	}

	@Override
	protected void onEventReceived(NetworkEvent event) {
		// With no request-id check, any 20296 reply, including one for an older page, replaces
		// what is shown.
		if (event.getFunctionId() == 20296) {
			displayStart = requestStart;
			final AnsInfoGlobalStockIndexQuery mGlobalDataSet = new AnsInfoGlobalStockIndexQuery(event.getMessageBody());
			final int countTemp = mGlobalDataSet.getRowCount();

			if (totalCount == 0) {
				// An empty total string leaves totalCount at 0, so the next reply tries again; a
				// non-numeric one throws NumberFormatException.
				if (StringUtils.isEmpty(mGlobalDataSet.getTotalCount())) {
					totalCount = 0;
				} else {
					totalCount = Integer.valueOf(mGlobalDataSet.getTotalCount());
				}
			}
			visibleStart = requestStart;
			// Inclusive last row: requestStart 30 with 30 rows gives visibleEnd 59.
			visibleEnd = requestStart + countTemp - 1;

			if (listAdapter != null) {
				listAdapter.setVisibleStart(visibleStart);
				listAdapter.setVisibleEnd(visibleEnd);
			}

			// Unlike the forex page, the adapter data is set on the calling thread and only the
			// redraw is posted to the UI thread; nothing more is done while listAdapter is null.
			if (listAdapter == null) {
				return;
			}
			listAdapter.setData(mGlobalDataSet, countTemp);
			listAdapter.setTotalCount(totalCount);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					listAdapter.notifyDataSetChanged();
					if (pendingScrollToTop) {
						pendingScrollToTop = false;
						hList.setSelection(0);
					}
				}
			});

		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		// Config item "1-15" overrides the fixed 外盘行情 title.
		ConfigManager.ConfigItem item = (ConfigManager.ConfigItem) PASApplication.getInstance2().getConfigManager()
				.getConfigItems().get("1-15");
		if (item != null) {
			return item.getTitle();
		}
		return "外盘行情";
	}

	@Override
	protected void initViews() {
		
		// Fifteen column headers; no field ids are set, and sorting and the context menu are
		// turned off below.
		columnNames = new String[] { "名称", "收盘", "涨跌", "涨跌幅", "指数基点", "指数基准日", "成交额",
				"今开", "最高", "最低", "流通市值", "加权均价", "截止日期", "指数简拼", "国家与地区" };
		
		contextMenuEnabled = false;
		sortEnabled = false;
		selectedColumnId = 0;
	}

	@Override
	public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {

	}

	@Override
	public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {

	}
}
