/*
 * Builds buy orders whose price comes from the entry view, and drives the fenshi panel by touch
 * gestures. doSubmit validates the input, picks a margin or plain confirm packet by account type,
 * fills it from entrustView and hands it to showConfirmDialog. apply builds a plain packet from a
 * one-key bean and sends it straight to a caller's handler. Every touch passes through
 * dispatchTouchEvent into the gesture detector, so onFling and onSingleTapUp see swipes and taps
 * anywhere on screen.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.margin.MarginEntrustConfirmPacket;
import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.BuyEntrustActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.beans.NewStocksList;

/**
 * 股票买入
 */
public class StockBuyActivity extends BuyEntrustActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {

	/**
	 * Created in onWellebexCreate before any touch arrives; onTouch and dispatchTouchEvent call it
	 * without a null check.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Its top edge splits the screen: while fenshi shows and a stock is set, touches above it go
	 * only to the gesture detector and never reach child views.
	 */
	private LinearLayout switchAccountView;

	/**
	 * Minimum vertical travel in pixels between a fling's first and last events; a swipe of 180 or
	 * less does nothing.
	 */
	private int flingDistanceThreshold = 180;
	/**
	 * Zero means any nonzero vertical speed passes.
	 */
	private int flingVelocityThreshold = 0;

	private void initGestureDetector() {
		gestureDetector = new GestureDetector(this);
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// The detector exists before any touch can arrive, and the layout set by
		// showRiskStockDialog must come before findViewById, or switchAccountView would be null.
		initGestureDetector();// 增加触摸屏事件
		showRiskStockDialog();
		switchAccountView = (LinearLayout) findViewById(R.id.switch_stock_account_view);
		super.onWellebexCreate(savedInstanceState);
	}

	protected void showRiskStockDialog() {
		setContentView(R.layout.trade_stock_buystock_activity);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "委托买入";
	}

	@Override
	protected void refreshData() {
		TradeRequestSender.queryHoldings(responseHandler, null, AccountUtils.isMarginAccount());
	}

	@Override
	protected void doSubmit() {
		if (validateInput()) {
			boolean isExit = false;
			// isExit is true only when function 1-27 is enabled and stockPlate is exactly "Z" or
			// "S"; a null stockPlate gives false because equals is called on the literal.
			if (PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-27")) {
				if ("Z".equals(stockPlate) || "S".equals(stockPlate)) {
					isExit = true;
				}
			}

			BizPacket packet = null;
			// Margin accounts get a MarginEntrustConfirmPacket, others an EntrustConfirmPacket;
			// both take the same fields from entrustView, and the exit flag is set only when
			// isExit.
			if (AccountUtils.isMarginAccount()) {// 如果为信用账户
				MarginEntrustConfirmPacket mMarginEntrustConfirmPacket = new MarginEntrustConfirmPacket();
				mMarginEntrustConfirmPacket.setExchangeType(entrustView.getExchangeType());
				mMarginEntrustConfirmPacket.setStockCode(entrustView.getCode());
				mMarginEntrustConfirmPacket.setEntrustAmount(entrustView.getAmount());
				mMarginEntrustConfirmPacket.setEntrustPrice(entrustView.getPrice());
				mMarginEntrustConfirmPacket.setEntrustBs("1");
				mMarginEntrustConfirmPacket.setEntrustProp("0");
				mMarginEntrustConfirmPacket.setStockAccount(entrustView.getStockAccount());
				packet = mMarginEntrustConfirmPacket;
				if (isExit) {
					mMarginEntrustConfirmPacket.setExitFlag("1");
				}
			} else {
				EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket();
				entrustCfmPacket.setExchangeType(entrustView.getExchangeType());
				entrustCfmPacket.setStockCode(entrustView.getCode());
				entrustCfmPacket.setEntrustAmount(entrustView.getAmount());
				entrustCfmPacket.setEntrustPrice(entrustView.getPrice());
				entrustCfmPacket.setEntrustBs("1");
				entrustCfmPacket.setEntrustProp("0");
				entrustCfmPacket.setStockAccount(entrustView.getStockAccount());
				packet = entrustCfmPacket;
				if (ScreenUtil.isDebugMode()) {
					Log.d("----yf----",entrustView.getCode() + "|" + entrustView.getAmount() + "|" + entrustView.getPrice() + "|" + entrustView.getExchangeType() + "|"
							+ entrustView.getStockAccount());
				}
				if (isExit) {
					entrustCfmPacket.setExitFlag("1");
				}
			}
			// Nothing is sent here; the filled packet goes to the confirm dialog.
			showConfirmDialog(packet);
		}
	}

	@Override
	protected String getEntrustContractNo(NetworkEvent msg) {
		// The reply body is read as a plain EntrustConfirmPacket for margin and non-margin orders
		// alike.
		EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket(msg.getMessageBody());
		return entrustCfmPacket.getEntrustNo();
	}

	@Override
	protected boolean handleOtherEvent(NetworkEvent event) {
		// The base handler still runs, but its result is dropped and this always reports the event
		// as unhandled.
		super.handleOtherEvent(event);
		return false;
	}

	@Override
	protected void updateHoldingList(NetworkEvent event) {
		super.updateHoldingList(event);

		// The progress dialog closes only after the base class has applied the holdings reply.
		dismissProgressDialog();
	}

	/**
	 * Places an order for amount num of the bean's code at the bean's price, skipping
	 * validateInput and the confirm dialog. The packet is always a plain EntrustConfirmPacket
	 * whatever the account type, the stock account comes from name, isExit still reads this
	 * screen's stockPlate, and the reply goes to the caller's handler.
	 */
	public void apply(final NewStocksList.OneKeyApplyBean oneKeyApplyBean, final int num, //申购数量
    final Handler handler, final String exch_type,
			final String name) {

		BizPacket packet = null;
		boolean isExit = false;
		if (PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-27")) {
			if ("Z".equals(stockPlate) || "S".equals(stockPlate)) {
				isExit = true;
			}
		}

		EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket();
		entrustCfmPacket.setExchangeType(exch_type);
		entrustCfmPacket.setStockCode(oneKeyApplyBean.getCode());
		// The amount is the decimal text of num, so 500 becomes "500".
		entrustCfmPacket.setEntrustAmount(num + "");
		entrustCfmPacket.setEntrustPrice(oneKeyApplyBean.getPrice());
		entrustCfmPacket.setEntrustBs("1");
		entrustCfmPacket.setEntrustProp("0");
		entrustCfmPacket.setStockAccount(name);

		if (PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-21-4-27")) {//对应的风险码代码
			entrustCfmPacket.setRiskCode(riskCode);
		}
		packet = entrustCfmPacket;
		if (isExit) {
			entrustCfmPacket.setExitFlag("1");
		}
		TradeRequestSender.sendRequest(packet, handler);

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
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		// The tracker event fires on every single tap; only a tap above switchAccountView, while
		// fenshi shows and stock is set, opens page 1-6 with the stock and is consumed.
		EventTracker.onEvent(this, "Timesharingdiagram_buy", "trade");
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
		// Screen y grows downward, so e1 minus e2 above 180 is an upward swipe: down at 600, up at
		// 350 gives 250 and hides fenshi. Down at 200, up at 420 is 220 downward and shows fenshi
		// if a code is entered and 200 is not below holdingListView's top. velocityX is ignored,
		// and false is always returned.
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
		// In this region the event goes only to the detector and is reported consumed, so child
		// views never see it.
		if (switchAccountView != null && event.getY() < switchAccountView.getTop() && isFenshiShowing()) {
			if (stock != null) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		}
		// All other events also reach the detector before normal dispatch, so gestures are seen
		// even when a child view consumes the touch.
		gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
}
