/*
 * Builds the sell-side fast trade panel for counter stocks, handing sellable-amount queries and
 * the sell itself to a SellEntrustHelper created in init. submit validates the form, passes the
 * entered amount to the helper, and opens the pre-submit alert with no packet. sendSubmitRequest
 * then shows progress and calls doSell with the form's fields; a success listener resets the
 * panel. The helper's receiveMsg callback dismisses the activity's progress dialog and re-enables
 * the panel. reset also clears the helper's forced seat number.
 */
package com.wellebex.winner.pazq.pingan.view.trade;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.wellebex.sdk.core.comm.event.ResponseEvent;
import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.SellEntrustHelper;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;

/**
 * 柜台股票卖出类
 */
public class PAStockFastTradeSellEntrustView extends PAFastTradeSellEntrustView {

	private LinearLayout switchAccountView;

	private SellEntrustHelper seatHandler;

	private Activity mActivity;

	private Context mContext;

	public PAStockFastTradeSellEntrustView(Activity context, StockInfo statusInfo,
			float mUnitTradeSpace) {
		super(context, statusInfo, mUnitTradeSpace);
		// init keeps the Activity because the helper callback later casts it to AbstractActivity.
		init(context);
	}

	private void init(Activity context) {
		this.mActivity = context;
		this.mContext = context;
		switchAccountView = (LinearLayout) findViewById(R.id.switch_stock_account_view);
		setEntrustBsType("1");
		// receiveMsg casts mActivity to AbstractActivity, so it throws ClassCastException if the
		// owning Activity is of any other type. After dismissing the dialog it calls
		// setEntrustEnable(true), whatever funID was received.
		seatHandler = new SellEntrustHelper(mContext) {

			@Override
			protected void receiveMsg(int funID) {
				((AbstractActivity) PAStockFastTradeSellEntrustView.this.mActivity).dismissProgressDialog();
				PAStockFastTradeSellEntrustView.this.setEntrustEnable(true); // 重新启用快速交易面板
			}
			
		};
		// Registers this panel with the helper so the helper can act on it.
		seatHandler.setFastTradeEntrustView(this);
	}

	@Override
	protected void inflate(Context context) {
		inflate(context, R.layout.pazq_fast_trade_normal_entrust_sell_view,
				this);
		super.inflate(context);
	}

	public CharSequence getCustomeTitle() {
		return "委托卖出";
	}

	protected void requestChiCang() {
		// Holdings are queried through mHandler, and the margin flag comes from AccountUtils.
		TradeRequestSender.queryHoldings(mHandler, null, AccountUtils.isMarginAccount());
	}

	@Override
	protected void queryEnableAmount(String price) {
		// The sellable query gets the form's code, account, exchange type and entrust prop, plus
		// the price passed in by the caller.
		seatHandler.querySellable(mHandler, mTradeNormalEntrustView, mTradeNormalEntrustView.getCode(),mTradeNormalEntrustView.getStockAccount(),
				mTradeNormalEntrustView.getExchangeType(),mTradeNormalEntrustView.getEntrustProp(), price);
	}

	@Override
	protected void submit() {
		if (validate()) {
			// initAmount is called before showAlterBeforeTradeSubmit. null is passed because this
			// panel never builds a packet: sendSubmitRequest ignores its argument and sells
			// through the helper.
			seatHandler.initAmount(mTradeNormalEntrustView.getAmount());
			showAlterBeforeTradeSubmit(null);
		}
	}

	@Override
	protected void sendSubmitRequest(TablePacket packet) {
		showProgressDialog();
		seatHandler.doSell(mTradeNormalEntrustView.getExchangeType(),mTradeNormalEntrustView.getCode(),mTradeNormalEntrustView.getAmount(),mTradeNormalEntrustView.getPrice(),mTradeNormalEntrustView.getStockAccount());
		// The listener is set right after doSell, and on success it calls reset(true), which
		// clears the code too.
		seatHandler.setSuccessListener(new SellEntrustHelper.SellSuccessListener() {
			
			@Override
			public void success() {
				reset(true);
			}
		});
	}
	
	/**
	 * 恢复默认设置
	 * @param clearCode 是否清空数据
	 */
	@Override
	protected void reset(boolean clearCode){
		super.reset(clearCode);
		// seatHandler is null until init assigns it, so this guard lets reset run before that
		// point.
		if(seatHandler != null){
			seatHandler.setForceSeatNo(null);
		}
	}

	@Override
	protected String getEntrustNo(com.wellebex.sdk.common.net.event.NetworkEvent response) {
		EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket(response.getMessageBody());
		return entrustCfmPacket.getEntrustNo();
	}

	@Override
	public String getSubmitConfirmMessage() {
		String message = super.getSubmitConfirmMessage();
		// When the helper reports isMutiply, the trade_more_entrust string is added on a new line
		// after a CRLF.
		if (seatHandler.isMutiply()) {
			message = message + "\r\n" + mActivity.getString(R.string.trade_more_entrust); 
		}
		return message;
	}

	protected String getWaringMessage(String price) {
		String message = "";
		if (quoteSimpleStockInfoPacket == null
				|| quoteSimpleStockInfoPacket.getUpLimitPrice() == 0
				|| quoteSimpleStockInfoPacket.getDownLimitPrice() == 0) {
		} else {
			// Uses the same limit-price check as the buy panel. A missing quote or a zero limit
			// gives "", and a non-numeric price throws NumberFormatException.
			float inputPrice = Float.valueOf(price);
			float topPrice = quoteSimpleStockInfoPacket.getUpLimitPrice();
			float lowerPrice = quoteSimpleStockInfoPacket.getDownLimitPrice();

			if (inputPrice > topPrice) {
				message = "委托价格高于涨停价，交易可能不会成功";
			} else if (inputPrice < lowerPrice) {
				message = "委托价格低于跌停价，交易可能不会成功";
			}
		}
		return message;
	}

}
