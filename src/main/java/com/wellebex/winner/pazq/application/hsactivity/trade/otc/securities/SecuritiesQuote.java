/*
 * Drives a quote table. Tapping a row reads that row's yxmmlb value and opens an entrust screen,
 * passing the row packet, the row index and a trade mode. Each of the four recognised codes
 * selects its own activity id and TradeMode, and the mode's last letter is the other side of the
 * code (OB gives IS, HS gives HB). No request packet is built, events are ignored, and the
 * withdraw hooks return 0 and an empty message.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities;

import android.content.Intent;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.WithdrawListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeTablePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.TradeOptionAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.OptionAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket.NewthridmarketEntrustBaseActivity;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.PageNavigator;

public class SecuritiesQuote extends AbstractTradeBusiness implements
		WithdrawListener {

	public SecuritiesQuote(AbstractTradePage page) {
		super(page);
	}

	@Override
	public BizPacket onCreatePacket() {
		return null;
	}

	@Override
	public void handleOtherEvent(NetworkEvent event) {
	}

	@Override
	public int getWithdrawFunctionId() {
		return 0;
	}

	@Override
	public String getWithdrawConfirmMsg() {
		return "";
	}

	@Override
	public OptionAdapter onCreateOptionAdapter() {
		TradeOptionAdapter adapter = new TradeOptionAdapter(getContext());
		adapter.setOptionMode(0);
		return adapter;
	}

	@Override
	public void onSubmit(int position) {
		// The cast requires the hosting page to be a WinnerTradeTablePage. The tapped position
		// indexes its data set.
		TradeQueryResult packet = ((WinnerTradeTablePage) getTradePage())
				.getDataSet(position);
		Intent extras = new Intent();
		// The row index travels in the intent under "dataset_index", and the packet itself goes
		// separately to forwardToActivity.
		extras.putExtra("dataset_index",
				position);
		String activityId = "";
		String yxmmlb = packet
				.getInfoByParam("yxmmlb");
		// The code is compared only after normalizing, so the four equals checks below see the
		// normalized form.
		yxmmlb = StringUtils.normalize(yxmmlb);
		// Example: a row whose code is "OB" opens activity "1-21-21-1-18" with TradeMode.IS. A
		// code matching none of the four leaves activityId empty and adds no tradeType, yet
		// forwardToActivity is still called.
		if ("OB".equals(yxmmlb)) {
			activityId = "1-21-21-1-18";
			extras.putExtra("tradeType",
					NewthridmarketEntrustBaseActivity.TradeMode.IS);
		} else if ("OS".equals(yxmmlb)) {
			activityId = "1-21-21-1-17";
			extras.putExtra("tradeType",
					NewthridmarketEntrustBaseActivity.TradeMode.IB);
		} else if ("HS".equals(yxmmlb)) {
			activityId = "1-21-21-1-15";
			extras.putExtra("tradeType",
					NewthridmarketEntrustBaseActivity.TradeMode.HB);
		} else if ("HB".equals(yxmmlb)) {
			activityId = "1-21-21-1-16";
			extras.putExtra("tradeType",
					NewthridmarketEntrustBaseActivity.TradeMode.HS);
		}
		PageNavigator.forwardToActivity(getContext(), packet, extras, activityId);
	}
}
