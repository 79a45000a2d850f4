/*
 * Runs sell orders through a SellEntrustHelper and drives the fenshi panel by touch gestures with
 * the same rules as StockBuyActivity. Each price update queries the sellable amount; doSubmit
 * validates, stores the amount in the helper and opens the confirm dialog with no packet, and
 * sendTablePacket places the sale from the view's values. Helper replies and network errors both
 * close the progress dialog. A selected holding's market code is used as a forced seat number
 * until clearData resets it.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.SellEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.SellEntrustHelper;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeNormalEntrustView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 股票卖出
 */
public class StockSellActivity extends SellEntrustActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {

	private GestureDetector gestureDetector;
	private LinearLayout switchAccountView;
	/**
	 * On a reply the helper closes the progress dialog, queries holdings again and clears the
	 * entered code; on a network error the base handling runs first, then the dialog closes.
	 */
	SellEntrustHelper sellHelper = new SellEntrustHelper(this) {

		@Override
		protected void receiveMsg(int funID) {
			StockSellActivity.this.dismissProgressDialog();

			StockSellActivity.this.refreshData();
			StockSellActivity.this.clearData(true);
		}

		@Override
		protected void netWorkError(NetworkEvent msg) {
			super.netWorkError(msg);
			StockSellActivity.this.dismissProgressDialog();
		}
	};

	/**
	 * Same fling rules as the buy screen: 180 pixels vertical, any nonzero vertical speed.
	 */
	private int flingDistanceThreshold = 180;
	private int flingVelocityThreshold = 0;

	private void initGestureDetector() {
		// This only creates the gesture detector and must run before touches
		// arrive.
		gestureDetector = new GestureDetector(this);
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// The layout is set before findViewById so switchAccountView is found, and the base setup
		// runs after both.
		initGestureDetector();
		setContentView(R.layout.pazq_trade_stock_sell_activity);
		switchAccountView = (LinearLayout) findViewById(R.id.switch_stock_account_view);
		// 本activity只处理卖出
		super.onWellebexCreate(savedInstanceState);
		setEntrustBsType("2");
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "委托卖出";
	}
	
	@Override
	protected void refreshData() {
		TradeRequestSender.queryHoldings(responseHandler, null, AccountUtils.isMarginAccount());
	}
	
	@Override
	protected void updateHoldingList(NetworkEvent event) {
		super.updateHoldingList(event);

		// The progress dialog closes only after the base class has applied the holdings reply.
		dismissProgressDialog();
	}

	@Override
	protected void onPriceUpdated(String price) {
		// Each price change sends a sellable query; entrustView must be a TradeNormalEntrustView
		// for the cast.
		sellHelper.querySellable(responseHandler, (TradeNormalEntrustView) entrustView, entrustView.getCode(), entrustView.getStockAccount(), entrustView
				.getExchangeType(), entrustView.getEntrustProp(), price);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_stock_account_view:
			showAccountPopup();
			break;

		default:
			break;
		}
	}

	@Override
	protected void doSubmit() {
		if (validateInput()) {
			sellHelper.initAmount(entrustView.getAmount());
			// No packet is passed; the sale is placed in sendTablePacket.
			showConfirmDialog((BizPacket) null);
		}
	}

	@Override
	protected void sendTablePacket(BizPacket packet) {
		showProgressDialog();
		// The packet argument is not used; this doSell overload takes no entrust prop, unlike the
		// market sell screen.
		sellHelper.doSell(entrustView.getExchangeType(), entrustView.getCode(), entrustView.getAmount(), entrustView.getPrice(), entrustView.getStockAccount());
		sellHelper.setSuccessListener(new SellEntrustHelper.SellSuccessListener() {

			@Override
			public void success() {
				// 成功交易之后，清空输入数据
				StockSellActivity.this.clearData(true);
			}
		});
	}

	@Override
	protected void clearData(boolean onlyClearCode) {
		super.clearData(onlyClearCode);

		sellHelper.setForceSeatNo(null);
	}

	@Override
	protected void onHoldingSelected(String stockCode, String stockAccount, String marketCode) {
		super.onHoldingSelected(stockCode, stockAccount, marketCode);

		// The holding's market code stays in the helper as the forced seat number until clearData
		// sets it back to null.
		sellHelper.setForceSeatNo(marketCode);
	}

	@Override
	protected String getEntrustContractNo(NetworkEvent msg) {
		EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket(msg.getMessageBody());
		return entrustCfmPacket.getEntrustNo();

	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		// The tracker fires on every single tap; only a tap above switchAccountView, while fenshi
		// shows and stock is set, opens page 1-6 and is consumed.
		EventTracker.onEvent(this, "Timesharingdiagram_sell", "trade");
		if (switchAccountView != null && arg0.getY() < switchAccountView.getTop() && isFenshiShowing() && stock != null) {//分时显示才允许点击
			Intent intent = new Intent();
			intent.putExtra("stock_key", stock);
			intent.putExtra("info_site", "FA");
			PageNavigator.openPage(this, "1-6", intent);
			return true;
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
		// An upward swipe of more than 180 pixels hides fenshi, for example a swipe from 600 to
		// 380 gives 220. A downward swipe of more than 180 shows it only with a code entered and a
		// start not below holdingListView's top. false is always returned.
		if (e1.getY() - e2.getY() > flingDistanceThreshold && Math.abs(velocityY) > flingVelocityThreshold) {
			hideFenshi();
		} else if (e2.getY() - e1.getY() > flingDistanceThreshold && Math.abs(velocityY) > flingVelocityThreshold && entrustView != null
				&& !StringUtils.isEmpty(entrustView.getCode())) {
			// 在持仓列表上的下拉不展开分时
			if (holdingListView == null || !(e1.getY() > holdingListView.getTop())) {
				showFenshi();
			}
		}

		return false;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return gestureDetector.onTouchEvent(arg1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// In this region the event reaches only the detector and is consumed, so child views never
		// see it; elsewhere the detector sees it before normal dispatch.
		if (switchAccountView != null && event.getY() < switchAccountView.getTop() && isFenshiShowing()) {
			if (stock != null) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		}
		gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
}
