/*
 * Looks up a typed six-character security code over the network and reports the result to an
 * OfflineLinkageListener. onCodeChanged sends a query and keeps its request id in
 * pendingRequestId; the handler acts only on the response whose event id matches. A found row sets
 * the name text and passes the query to onLinkageResult. An empty result, a blank name or exchange
 * type, or a request error leads to onLinkageCleared through notifyClear.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.api.packet.trade.business.etf.EtfCodeInfoQuery;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;

public class OfflineLinkageViewGroup extends LinkageViewGroup {
	private Handler handler = new HsMessageHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			final NetworkEvent event = (NetworkEvent) msg.obj;
			final EtfCodeInfoQuery etfCodeInfoQuery = new EtfCodeInfoQuery(event.getMessageBody());
			// Only the reply to the most recent request is handled; replies carrying any other
			// event id are ignored.
			if (pendingRequestId == event.getEventId()) {
				if (etfCodeInfoQuery.getRowCount() >= 1) {
					etfCodeInfoQuery.setIndex(0);
					final String mExchangeType = etfCodeInfoQuery.getExchangeType();
					// View.post runs the name and listener updates on the UI thread.
					post(new Runnable() {
						@Override
						public void run() {
							nameText.setText(etfCodeInfoQuery.getStockName());
							// A row with a blank stock name or exchange type counts as not found.
							if (etfCodeInfoQuery.getStockName().trim().length() > 0
									&& mExchangeType.trim().length() > 0) {
								if (offlineListener != null) {
									offlineListener
											.onLinkageResult(etfCodeInfoQuery);
								}
							} else {
								notifyClear(offlineListener);
								StringUtils.showToast("无此证券代码");
							}
						}
					});
				} else if (etfCodeInfoQuery.getRowCount() <= 0) {
					notifyClear(offlineListener);
					StringUtils.showToast("输入的股票代码不存在！");
				}
			}
		};

		// A failed request also clears the listener, without a toast.
		@Override
		public void errorResult() {
			notifyClear(offlineListener);
		}
	};
	private int pendingRequestId;
	private OfflineLinkageListener offlineListener;

	public OfflineLinkageViewGroup(Context context) {
		super(context);
	}

	public OfflineLinkageViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOfflineListener(OfflineLinkageListener offlineListener) {
		this.offlineListener = offlineListener;
	}

	@Override
	protected void onCodeChanged(CharSequence s) {
		// A request is sent only when exactly six characters are entered. Other lengths discard any
		// earlier pending id.
		if (s.length() == 6) {
			pendingRequestId = TradeRequestSender.queryStockCode(handler, 0, s.toString());
		} else {
			pendingRequestId = 0;
		}
	}

	/**
	 * Posts the clear callback so it runs on the UI thread; the listener is captured when
	 * notifyClear is called.
	 */
	private void notifyClear(final OfflineLinkageListener changedListener) {
		post(new Runnable() {
			@Override
			public void run() {
				changedListener.onLinkageCleared();
			}
		});
	}

	public interface OfflineLinkageListener {
		void onLinkageResult(EtfCodeInfoQuery codeinfo);

		void onLinkageCleared();
	}
}
