/*
 * Sends sell orders and the sellable-amount query through TradeRequestSender. doSell builds one
 * field map per slice and sends each slice with the private entrustHandler. Each reply to that
 * handler calls receiveMsg first, then either shows a toast and calls the success listener when
 * the return code is 0, or calls netWorkError. The amount recorded by initAmount backs isMutiply
 * and is used by doSell whenever doSell gets a null amount. A seat set by setForceSeatNo is added
 * to every order sent after it.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.types;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 卖出委托的查询与提交：查可卖数量（应答交给页面的处理者），按页面输入发出卖出委托；
 * 委托应答后先交给 receiveMsg（页面收起进度、恢复按钮），成功时再通知成功监听，失败时提示原因.
 */
public class SellEntrustHelper {

	/** 卖出成功 */
	public interface SellSuccessListener {
		void success();
	}

	/** 单笔委托的数量上限，超过时分多笔委托 */
	private static final long MAX_ENTRUST_AMOUNT = 1000000;

	private final Context context;
	private View fastTradeEntrustView;
	private SellSuccessListener successListener;
	/** 确认前记下的委托数量 */
	private String amount;
	/** 指定的交易席位；null时不指定 */
	private String forceSeatNo;

	/**
	 * Created with no Looper argument, so it runs on the thread that builds this helper.
	 */
	private final Handler entrustHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Other messages are dropped before receiveMsg, so the page only hears about network
			// replies.
			if (!(msg.obj instanceof NetworkEvent)) {
				return;
			}
			NetworkEvent event = (NetworkEvent) msg.obj;
			// Runs before the success or failure branch, so the page can restore its state even
			// when the listener or the toast that follows does more.
			receiveMsg(event.getFunctionId());
			if (event.getReturnCode() == 0) {
				StringUtils.showToast("委托已提交");
				if (successListener != null) {
					successListener.success();
				}
			} else {
				netWorkError(event);
			}
		}
	};

	public SellEntrustHelper(Context context) {
		this.context = context;
	}

	/** 委托应答到达（页面在此收起进度、恢复按钮） */
	protected void receiveMsg(int funID) {
	}

	/** 委托失败：提示原因 */
	protected void netWorkError(NetworkEvent event) {
		StringUtils.showToast(event.getErrorInfo());
	}

	/** 快速交易面板（由面板设置） */
	public void setFastTradeEntrustView(View view) {
		this.fastTradeEntrustView = view;
	}

	public void setSuccessListener(SellSuccessListener listener) {
		this.successListener = listener;
	}

	/** 查可卖数量，应答交给handler（entrustView为委托输入视图） */
	public int querySellable(Handler handler, Object entrustView, String code, String stockAccount, String exchangeType,
			String entrustProp, String price) {
		// The reply goes to the caller's handler, not to entrustHandler, so it produces no toast
		// and does not call the success listener.
		return TradeRequestSender.querySellableAmount(null, code, stockAccount, entrustProp, handler);
	}

	/** 指定卖出委托的交易席位；null时不指定 */
	public void setForceSeatNo(String seatNo) {
		this.forceSeatNo = seatNo;
	}

	/** 记下确认前的委托数量 */
	public void initAmount(String amount) {
		this.amount = amount;
	}

	/** 记下的委托数量是否超过单笔上限（将分多笔委托） */
	public boolean isMutiply() {
		// For example, a recorded "1500000" gives 1500000 > 1000000, so this is true; a null or
		// non-numeric amount counts as 0 and gives false.
		return toAmount(amount) > MAX_ENTRUST_AMOUNT;
	}

	/** 发出卖出委托；超过单笔上限时按上限分多笔发出，返回最后一笔的请求号 */
	public int doSell(String exchangeType, String code, String amount, String price, String stockAccount) {
		return doSell("0", exchangeType, code, amount, price, stockAccount);
	}

	/** 按委托属性（如市价委托类别）发出卖出委托 */
	public int doSell(String entrustProp, String exchangeType, String code, String amount, String price, String stockAccount) {
		// An explicit amount wins; only a null amount falls back to the value recorded by
		// initAmount.
		long left = toAmount(amount != null ? amount : this.amount);
		int requestId = 0;
		// A do-while always sends at least one order, even for 0. For 2500000 it sends 1000000,
		// 1000000 and 500000, and returns the request id of the 500000 slice.
		do {
			long part = Math.min(left, MAX_ENTRUST_AMOUNT);
			Map<String, String> fields = new HashMap<String, String>();
			fields.put("exchange_type", exchangeType);
			fields.put("stock_code", code);
			fields.put("stock_account", stockAccount);
			fields.put("entrust_amount", String.valueOf(part));
			fields.put("entrust_price", price);
			fields.put("entrust_bs", "2");
			fields.put("entrust_prop", entrustProp);
			if (forceSeatNo != null) {
				fields.put("seat_no", forceSeatNo);
			}
			requestId = TradeRequestSender.sendEntrust(fields, entrustHandler);
			left -= part;
		} while (left > 0);
		return requestId;
	}

	private static long toAmount(String s) {
		try {
			// The cast drops any fraction, so "12.9" becomes 12; null or unparseable text becomes
			// 0.
			return s == null ? 0 : (long) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
