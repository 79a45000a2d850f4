/*
 * Shows the intraday trend screen for one stock, and sends quote requests whose replies come back
 * on mHandler. It inflates the layout and wires three views: a ColligateHeadView, whose previous
 * and next callbacks open a stock page of this class, a FenshiMainView and a FenshiView. Requests
 * start when the window is first attached and repeat on each later resume. A changed stock gets
 * the combined colligate request with the fields the head view asks for, and an unchanged one a
 * plain trend request. mHandler decodes trend, lead trend and combo replies, writes name, price
 * and change percent into the shared stock object, and pushes them to the views. Configuration
 * changes toggle full-screen and, in landscape, hide the title, the switch point and what
 * setDownVisibility controls.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.trend;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuoteComboPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuoteLeadTrendPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.armo.sdk.common.packet.quote.factory.QuotePacketFactory;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.quote.base.activity.AbstractStockActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateHeadView;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;

import java.util.ArrayList;
import java.util.List;

public class FenshiActivity extends AbstractStockActivity {
	private FenshiView fenshiView;
	/**
	 * Set in onWellebexCreate and compared in onDestroy, so a rotation can be detected and the
	 * current stock stored in the intent.
	 */
	private int orientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Becomes true after the first onAttachedToWindow; onResume sends requests only once it is
	 * set, so the first batch comes from onAttachedToWindow instead of being sent from both.
	 */
	private boolean hasAttached;
	private ColligateHeadView colligateHeadView;
	private FenshiMainView mainView;

	/**
	 * Both callbacks do the same thing; loadPreviousStock and loadNextStock also go through this
	 * listener.
	 */
	private ColligateHeadView.PageChanger pageChangeListener = new ColligateHeadView.PageChanger() {

		@Override
		public void onPreviousStock(StockInfo mStock) {
			PageNavigator.openStockPage(FenshiActivity.this, FenshiActivity.class, mStock);
		}

		@Override
		public void onNextStock(StockInfo mStock) {
			PageNavigator.openStockPage(FenshiActivity.this, FenshiActivity.class, mStock);
		}

	};
	/**
	 * Rebuilt on every onResume by prepareNeedFields and sent with the combined request in
	 * applyTextScale.
	 */
	private List<Byte> needFields;
	/**
	 * Built with the no-argument constructor, so it runs on the thread whose looper created it;
	 * any message object that is not a NetworkEvent is ignored.
	 */
	public Handler mHandler = new Handler() {
		// Cleared at the start of each combo reply, so only a real-time packet from that reply is
		// used.
		private QuoteRealTimePacket realTimePacket;

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == null || !(msg.obj instanceof NetworkEvent)) {
				return;
			}
			NetworkEvent result = (NetworkEvent) msg.obj;
			// A nonzero return code closes the progress dialog and toasts the error text when
			// there is any.
			if (result.getReturnCode() == 0) {
				switch (result.getFunctionId()) {
				// trend data
				case 769:
					QuoteTrendPacket tempTrendPacket = new QuoteTrendPacket(result.getMessageBody());
					showTrendPacket(tempTrendPacket);
					break;
				// lead trend data
				case 1794:
					QuoteLeadTrendPacket tempLeadTrendPacket = new QuoteLeadTrendPacket(result.getMessageBody());
					showLeadTrendPacket(tempLeadTrendPacket);
					break;
				// combined response holding several packets
				case 36862:
					QuoteComboPacket comboPacket = new QuoteComboPacket(
							result.getMessageBody());
					if (comboPacket != null && comboPacket.getAnsDataObj() != null) {
						realTimePacket = null;
						// Each sub-packet is rebuilt by the factory and routed by its type; a
						// real-time packet is only held here and applied after the loop ends.
						int size = comboPacket.getPacketCount();
						for (int i = 0; i < size; i++) {
							QuotePacket anspacket = QuotePacketFactory
									.createPacket(comboPacket
											.getPacketData(i));
							if (anspacket instanceof QuoteFieldsPacket) {
								QuoteFieldsPacket fieldsPacket = (QuoteFieldsPacket) anspacket;
								if (fieldsPacket != null
										&& fieldsPacket
												.getAnsDataObj() != null) {
									// Name and previous close are copied, and the head view is
									// filled, only when the packet matches the current stock.
									if (fieldsPacket.matchesCode(stock.getCodeInfo())) {
										stock.setStockName(fieldsPacket.getStockName());
										stock.setPrevClosePrice(fieldsPacket.getPrevClosePrice());
										isActivityInMenu();
										colligateHeadView.setFiledData(stock,
												fieldsPacket);
									}
								}
							} else if (anspacket instanceof QuoteTrendPacket) {
								tempTrendPacket = (QuoteTrendPacket) anspacket;
								showTrendPacket(tempTrendPacket);
							} else if (anspacket instanceof QuoteLeadTrendPacket) {
								tempLeadTrendPacket = (QuoteLeadTrendPacket) anspacket;
								showLeadTrendPacket(tempLeadTrendPacket);

							}
							// This test is outside the else-if chain above, so it runs for every
							// sub-packet whatever type matched; the last real-time packet in the
							// reply wins.
							if(anspacket instanceof QuoteRealTimePacket){
								realTimePacket = (QuoteRealTimePacket) anspacket;
							}
						}

						// Unlike showTrendPacket, the change percent is cleared here rather than
						// computed.
						if (realTimePacket != null && realTimePacket.getAnsDataObj() != null) {
							if (realTimePacket.matchesCode(stock.getCodeInfo())) {
								stock.setNewPrice(realTimePacket.getNewPrice());//最新价
								stock.setChangePercent((String) null);//涨幅
								colligateHeadView.setRealTimeData(stock, realTimePacket);
								Log.d("FenshiActivity", "realTimepacket != null");
							}
						}

					}
					break;
				default:
					break;
				}
			} else {
				dismissProgressDialog();
				String data = result.getErrorInfo();
				if (data != null && data.length() > 0) {
					StringUtils.showToast(data);
				}

			}
		}
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// Read before super.onWellebexCreate so onDestroy can compare against the orientation this
		// instance was created in.
		Configuration configuration = getResources().getConfiguration();
		orientation = configuration.orientation;
		super.onWellebexCreate(savedInstanceState);
		Intent intent = getIntent();
		initViews(intent);

	}

	/**
	 * Landscape hides the title (the parent of R.id.screen), the switch point and what
	 * setDownVisibility controls; any other orientation shows them. Only landscape updates the
	 * head view's show mode here; onConfigurationChanged sets it for every orientation.
	 */
	private void updateLayoutForOrientation(Configuration newConfig) {
		View title = (View) findViewById(R.id.screen).getParent();
		View switchPoint = findViewById(R.id.switch_point);
		int visibility = View.VISIBLE;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			visibility = View.GONE;
			colligateHeadView.setShowMode(newConfig.orientation);
		}
		title.setVisibility(visibility);
		switchPoint.setVisibility(visibility);
		setDownVisibility(visibility);
	}

	@Override
	protected void loadPreviousStock(StockInfo stock) {
		pageChangeListener.onPreviousStock(stock);
	}

	@Override
	protected void loadNextStock(StockInfo stock) {
		pageChangeListener.onNextStock(stock);
	}

	/**
	 * Shows the progress dialog and sends the combined request for the current stock with
	 * needFields; the reply reaches mHandler, and the dialog closes in showTrendPacket,
	 * showLeadTrendPacket or on an error reply.
	 */
	private void applyTextScale() {
		showProgressDialog();
		CodeInfo codeInfo = stock.getCodeInfo();
		TradeRequestSender.sendColligateRequest(codeInfo, needFields, null,
				mHandler);

	}


	/**
	 * Resumes the head view and requests the trend for the current stock without opening the
	 * progress dialog.
	 */
	private void requestDefaultTrend() {
		colligateHeadView.onResume();

		isActivityInMenu();
		TradeRequestSender.requestTrend(stock.getCodeInfo(), mHandler);
	}

	/**
	 * A new list each time keeps fields from piling up across resumes; without the head view it
	 * stays empty.
	 */
	private void prepareNeedFields() {
		needFields = new ArrayList();
		if(colligateHeadView!=null){
			colligateHeadView.addNeedRequestField(stock, needFields);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Writes the new price and change percent into stock before refreshStockView hands it to both
	 * views, then gives the packet to FenshiView and asks for a redraw through postInvalidate.
	 */
	private void showTrendPacket(QuoteTrendPacket tempTrendPacket) {
		if(tempTrendPacket!=null&&tempTrendPacket.getAnsDataObj()!=null){
			stock.setNewPrice(tempTrendPacket.getNewPrice());//最新价
			// A previous close of 0 leaves the change percent unset.
			// Example: new price 10.5 with previous close 10.0 gives 5.0, formatted and followed
			// by "%".
			if (stock.getPrevClosePrice() != 0) {
				double changePer = 100.0 * (tempTrendPacket.getNewPrice()-stock.getPrevClosePrice())/stock.getPrevClosePrice();
				stock.setChangePercent(StringUtils.getPercentFormat().format(changePer) + "%");//涨幅
			} else {
				stock.setChangePercent((String) null);//涨幅
			}
			refreshStockView(stock);
			fenshiView.setStockTrendData(tempTrendPacket,stock.getCodeInfo());
			fenshiView.postInvalidate();
			Log.d("FenshiActivity", "QuoteTrendPacket != null");
		}
		// The progress dialog closes whether or not the packet has data.
		dismissProgressDialog();


	}

	/**
	 * Unlike showTrendPacket, the change percent is always cleared, and the progress dialog closes
	 * only when the packet has data.
	 */
	private void showLeadTrendPacket(QuoteLeadTrendPacket tempLeadTrendPacket) {
		if(tempLeadTrendPacket!=null&&tempLeadTrendPacket.getAnsDataObj()!=null){
			stock.setNewPrice(tempLeadTrendPacket.getNewPrice());//最新价
			stock.setChangePercent((String)null);//涨幅
			refreshStockView(stock);
			fenshiView.setLeadTrendData(tempLeadTrendPacket,stock.getCodeInfo());
			fenshiView.postInvalidate();
			dismissProgressDialog();

		}
	}

	/**
	 * The first point at which requests are sent; setting hasAttached afterwards lets later
	 * onResume calls repeat them.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isStockChanged()) {
			applyTextScale();
		} else {
			requestDefaultTrend();
		}
		hasAttached = true;
	}

	/**
	 * Landscape adds FLAG_FULLSCREEN and any other orientation clears it; initGestureDetector runs
	 * on each call, from both initViews and onConfigurationChanged.
	 */
	private boolean applyFullScreenMode() {
		Configuration configuration = getResources().getConfiguration();
		boolean isFullScreen = false;
		initGestureDetector();
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isFullScreen = true;
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow()
					.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		return isFullScreen;
	}

	/**
	 * Synchronized on the activity; setStockCodeInfo also updates the main view's overlap button
	 * and push registration.
	 */
	private synchronized void refreshStockView(StockInfo mStock){
		fenshiView.setStock(mStock);
		mainView.setStockCodeInfo(mStock.getCodeInfo());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Full-screen mode is applied before the null check, so it runs even without a new
		// configuration.
		applyFullScreenMode();
		if (newConfig == null) {
			return;
		}
		updateLayoutForOrientation(newConfig);
		if (colligateHeadView != null) {
			colligateHeadView.setShowMode(newConfig.orientation);
		}
	}
	/**
	 * Reads stock, so it runs only after super.onWellebexCreate. mainView.initViews inflates its
	 * children before setStockCodeInfo, so the overlap button exists when its visibility is set.
	 */
	private void initViews(Intent intent){
		applyFullScreenMode();
		setContentView(R.layout.quote_trend_activity);
		colligateHeadView = (ColligateHeadView) findViewById(R.id.quote_colligate_head_view);
		colligateHeadView.setStock(stock);
		colligateHeadView.setPageChanger(pageChangeListener);
		mainView = (FenshiMainView) findViewById(R.id.fenshi_main_view);
		mainView.initViews(getApplicationContext());
		fenshiView = (FenshiView) findViewById(R.id.fenshi_view);
		fenshiView.setStock(stock);
		mainView.setStockCodeInfo(stock.getCodeInfo());
	}
	/**
	 * needFields is rebuilt before any request so applyTextScale sends the head view's current
	 * fields; the layout is reapplied for the current orientation every time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		prepareNeedFields();
		if (hasAttached) {
			if (isStockChanged()) {
				applyTextScale();
			} else {
				requestDefaultTrend();
			}
		}
		updateLayoutForOrientation(getResources().getConfiguration());
	}

	/**
	 * Clears the head view and rebinds it to stock; nothing is requested here, so new data comes
	 * from the onResume that follows.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		colligateHeadView.clearData();
		colligateHeadView.setStock(stock);
	}

	/**
	 * Returns true only while FenshiView reports its focus as not active.
	 */
	@Override
	protected boolean cancelNotification() {
		return !fenshiView.isFocusActive();
	}

	@Override
	protected void onDestroy() {
		Configuration configuration = getResources().getConfiguration();
		if (orientation != configuration.orientation) {
			Intent intent = getIntent();
			intent.putExtra("stock_key", stock);
		}
		super.onDestroy();
	}
}
