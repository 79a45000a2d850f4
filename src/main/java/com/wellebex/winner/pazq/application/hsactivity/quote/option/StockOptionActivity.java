/*
 * Configures a horizontally scrolling quote list for stock options. initViews fills the column
 * names, field ids, flags and kinds, the default sort field, the market name and the market type,
 * all fields inherited from AbstractBaseHListActivity. The two real-time packet callbacks are
 * empty, so those pushes change nothing on this screen.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.option;

import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractBaseHListActivity;

/**
 * 股票期权
 * 
 */
public class StockOptionActivity extends AbstractBaseHListActivity {

	public static final String TAG = "OptionActivity";

	@Override
	protected void initViews() {

		columnNames = new String[] { "名称", "最新", "涨跌", "涨幅", "昨收", "成交量", "今开", "最高", "最低", "昨结算",
				"到期时间", "行权价" };

		// Matches columnNames index for index, twelve entries each; 名称, 到期时间 and 行权价 carry -1
		// instead of a field id.
		columnIds = new int[] { -1, 10049, 10050,10057, 10059, 10051, 10048, 10053, 10054, 10180, -1, -1 };
		columnFlags = new byte[] { (byte)1, (byte)0x31, 2, (byte)0x4d, 0x32, 0x2e, (byte)0x2f, 0x30, 0x75, 0x48 };
		columnKinds = new byte[] { 0,1,2,3,4,5,6,0x15,0x16,0x17,0x18,0x2e,0x2f };
		sortFieldId = 10058; // 设置默认排序field。
		marketName = "股票期权";
		// Index 0 is the 名称 column.
		sortColumnIndex = 0;
		marketType = 0x7000;
	}

	@Override
	public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {

	}

	@Override
	public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {

	}
}
