/*
 * Shows contract details for the current stock in a list and keeps that stock's realtime quote
 * updated. Each resume shows a progress dialog, requests the contract data with mHandler as the
 * reply target, and registers for pushed quotes; pause unregisters. mHandler turns a 1510 reply
 * into the list adapter and a 1039 reply into realtime fields on stock2. Pushed packets update
 * stock2 on the UI thread when their code matches.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.contract;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.quote.base.activity.AbstractStockActivity;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;
import com.wellebex.winner.pazq.model.StockInfo;

import java.util.ArrayList;
import java.util.List;

public class ContractActivity extends AbstractStockActivity implements AutoPushListener {

	/**
	 * Copy of the inherited stock reference, taken at create and again on each new intent; every
	 * request, match check and push code list reads it.
	 */
	private StockInfo stock2;
	private ListView contractList;
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A non-zero return code dismisses the dialog and shows the server's error text
			// without reading the body.
			if (msg.obj != null && msg.obj instanceof NetworkEvent) {
				NetworkEvent event = (NetworkEvent) msg.obj;
				if (event.getReturnCode() != 0) {
					dismissProgressDialog();
					StringUtils.showToast(event.getErrorInfo());
					return;
				}
				dismissProgressDialog();
				switch (event.getFunctionId()) {
				case 1039:
					// 获得合约信息
					QuoteFieldsPacket fieldsPacket = new QuoteFieldsPacket(event.getMessageBody());
					if (fieldsPacket != null && fieldsPacket.getAnsDataObj() != null) {
						// Fields that belong to a different code are ignored.
						if (fieldsPacket.matchesCode(stock2.getCodeInfo())) {
							stock2.setRealtimeData(fieldsPacket);
						}
					}
					break;
				case 1510:
					TradeQueryResult tradeQuery = new TradeQueryResult(event.getMessageBody());
					if (tradeQuery != null && tradeQuery.getAnsDataObj() != null) {
						// The cursor is set to the first row before the factory builds the
						// adapter.
						tradeQuery.setIndex(0);
						TradeListAdapter adapter = TradeAdapterFactory.createAdapter(getApplicationContext(), tradeQuery);
						contractList.setAdapter(adapter);
					} else {
						// Shown when the reply carries no answer data.
						showToast("查询合约信息失败");
					}
					break;
				default:
					break;
				}

			}

		}
	};

	@Override
	public void onWellebexCreate(Bundle bundle) {
		super.onWellebexCreate(bundle);
		stock2 = stock;

		setContentView(R.layout.quote_contract_activity);

		contractList = (ListView) findViewById(R.id.contractlist);
		// Touches on the list go to the gesture detector, which is created just below and is read
		// only when a touch arrives.
		contractList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		initGestureDetector();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen fetches the contract again and
		// registers for pushes again.
		showProgressDialog();
		TradeRequestSender.requestContractInfo(stock2.getCodeInfo(), null, mHandler);
		AutoPushRegistry.register(this);

	}

	@Override
	protected void onPause() {
		// Undoes the registration made in onResume.
		AutoPushRegistry.unregister(this);
		super.onPause();
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "合约详情";
	}

	@Override
	protected void loadPreviousStock(StockInfo previous) {
		// A neighbouring stock opens through PageNavigator with the same page key, and the title
		// follows the new stock's name.
		PageNavigator.openStockPage(this, "1-6", previous);
		setCustomeTitle(previous.getStockName());
	}

	@Override
	protected void loadNextStock(StockInfo next) {
		PageNavigator.openStockPage(this, "1-6", next);
		setCustomeTitle(next.getStockName());

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Picks up the stock the base class set for the new intent and refreshes the push
		// registration so that pushes follow the new code.
		stock2 = stock;
		AutoPushRegistry.refresh(this);

	}

	@Override
	protected boolean cancelNotification() {
		return false;
	}

	@Override
	public void ReceiveAuto(final AutoDataPacket rtdAutoPacket) {
		// The code is checked before posting and again on the UI thread, because onNewIntent may
		// replace stock2 in between.
		if (rtdAutoPacket.matchesCode(stock2.getCodeInfo())) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (rtdAutoPacket.matchesCode(stock2.getCodeInfo())) {
						stock2.setRealtimeData(rtdAutoPacket);
						stock2.setPriceText(null);

					}
				}
			});
		}
	}

	@Override
	public void ReceiveHkCasAuto(final HkCasAutoPacket rtdAutoPacket) {

	}

	@Override
	public void ReceiveHkVcmAuto(final HkVcmAutoPacket rtdAutoPacket) {

	}

	@Override
	public List<CodeInfo> getCodeInfos() {

		ArrayList<CodeInfo> list = new ArrayList<CodeInfo>();
		list.add(stock2.getCodeInfo());
		return list;
	}
}
