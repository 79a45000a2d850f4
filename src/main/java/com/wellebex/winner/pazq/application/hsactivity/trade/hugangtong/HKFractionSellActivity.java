/*
 * Places odd-lot sell orders for the Hong Kong connect market on top of the sell-entrust base
 * activity. onWellebexCreate marks the screen as the sell side and asks once for the spread table.
 * Replies come back through handleOtherEvent: function 7762 fills the sellable amount and lot
 * size, and 7761 stores the spread table in spreadPacket. Each valid typed price sends a
 * CodeInConfirmPacket with odd_flag "1" and refreshes the spread. submitOk builds the odd-lot
 * order and shows it for confirmation, and onEntrustResponse reports the result before re-running
 * the position query in refreshData.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.hugangtong;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.comm.packet.data.quote.QuoteSimpleStockInfoPacket;
import com.wellebex.sdk.common.model.packet.trade.ResponseParser;
import com.wellebex.sdk.common.model.packet.trade.hk.CodeInConfirmPacket;
import com.wellebex.sdk.common.model.packet.trade.hk.HkEntrustConfirmPacket;
import com.wellebex.sdk.common.model.packet.trade.hk.HkPositionQueryPacket;
import com.wellebex.sdk.common.model.packet.trade.hk.HkSpreadQueryPacket;
import com.wellebex.armo.sdk.packet.trade.query.TradeQueryPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.HsSellEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeHKEntrustView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.AccountUtils;

/**
 * 沪港通 零股卖出
 *
 */
public class HKFractionSellActivity extends HsSellEntrustActivity{

	/**
	 * Stays null until a 7761 reply arrives while logged in, so updateSpread can be handed null
	 * before then.
	 */
	private HkSpreadQueryPacket spreadPacket;
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// The layout is set before super.onWellebexCreate so it is in place when the parent's
		// setup runs.
		setContentView(R.layout.trade_stock_hk_buy_layout);
		super.onWellebexCreate(savedInstanceState);
		// "2" is the sell code, the same value submitOk puts into setEntrustBs.
		setEntrustBsType("2");
		// Relabels the two price fields as latest price and previous close; updateSimpleStockInfo
		// fills them.
		fivePriceView.setUppLowWenzi("现价","昨收价");
		((TradeHKEntrustView)entrustView).setBuyOrSell(false);				
		// Asks for the price spread table once on creation; onPriceUpdated later uses it to update
		// the spread shown for a typed price.
		HkSpreadQueryPacket mHkSpreadQueryPacket = new HkSpreadQueryPacket();
		mHkSpreadQueryPacket.setQueryType("2");
		// The reply is parsed as function 7761 in handleOtherEvent.
		TradeRequestSender.sendRequest(mHkSpreadQueryPacket, responseHandler);
	}

	@Override
	protected boolean hasCustomTitleBar() {
		// The parent's result is dropped; this always returns true, and hides the pop button only
		// when it exists.
		super.hasCustomTitleBar();
		if (popButton != null) {
			popButton.setVisibility(View.GONE);
		}
		return true;
	}
	
	@Override
	protected void doSubmit() {
		// Invalid input stops here, before the entrust view is touched.
		if (!validateInput()) {
			return;
		}
		((TradeHKEntrustView)entrustView).initCodeWatcher();
	}
	
	@Override
	public void submitOk() {
		// 7764 is the request code the entrust reply is matched against to reach
		// onEntrustResponse.
		priceChangedRequestCode = 7764;
		HkEntrustConfirmPacket mHkEntrustConfirmPacket = new HkEntrustConfirmPacket();
		//市场代码
		mHkEntrustConfirmPacket.setExchangeType(entrustView.getExchangeType());
		//代码
		mHkEntrustConfirmPacket.setStockCode(entrustView.getCode());
		//数量
		mHkEntrustConfirmPacket.setEntrustAmount(entrustView.getAmount());
		//价格
		mHkEntrustConfirmPacket.setEntrustPrice(entrustView.getPrice());
		// "2" sends the order as a sell, matching setEntrustBsType in onWellebexCreate.
		mHkEntrustConfirmPacket.setEntrustBs("2");
		mHkEntrustConfirmPacket.setStockAccount(entrustView.getStockAccount());
		mHkEntrustConfirmPacket.setEntrustProp(entrustView.getEntrustProp());
		//港通零股标识
		mHkEntrustConfirmPacket.setInfoByParam("odd_flag", "1");
		// The packet is handed to showConfirmDialog rather than sent straight away.
		showConfirmDialog(mHkEntrustConfirmPacket);
	}
	
	@Override
	protected void refreshData(){
		// quoteRequestCode holds 7766 while the holdings query on exchange type "G" for the
		// current account is out.
		quoteRequestCode = 7766;
		HkPositionQueryPacket mHkPositionQueryPacket = new HkPositionQueryPacket();
		mHkPositionQueryPacket.setExchangeType("G");
		mHkPositionQueryPacket.setStockAccount(entrustView.getStockAccount());
		TradeRequestSender.sendRequest(mHkPositionQueryPacket, responseHandler, true);				
	}
	
	@Override
	protected void onPriceUpdated(String price) {
		// Guards run in order (stock, then account with a toast, then price), and each returns
		// before any request is sent.
		if(stock == null){
			return;
		}
		String stockAccount = entrustView.getStockAccount();
		if(stockAccount == null || stockAccount.length() <= 0){
			showToast("股东代码不存在!");
			return;
		}
		// Only text that StringUtils.isNumeric accepts goes on, because Double.parseDouble below
		// would throw on anything else.
		if(StringUtils.isEmpty(price)||!StringUtils.isNumeric(price)){
			return;
		}
		// Unlike the buy screen, this query carries no price; only exchange, account, code,
		// property and the odd-lot flag are sent.
		CodeInConfirmPacket mCodeInConfirmPacket = new CodeInConfirmPacket();
		mCodeInConfirmPacket.setExchangeType(entrustView.getExchangeType());
		mCodeInConfirmPacket.setStockAccount(stockAccount);
		mCodeInConfirmPacket.setStockCode(stock.getCode());
		mCodeInConfirmPacket.setEntrustProp(entrustView.getEntrustProp());

		//港通零股标识
		mCodeInConfirmPacket.setInfoByParam("odd_flag", "1");

		TradeRequestSender.sendRequest(mCodeInConfirmPacket,responseHandler);
		((TradeHKEntrustView)entrustView).updateSpread(spreadPacket,Double.parseDouble(price));
	}
	
	@Override
	protected boolean handleOtherEvent(NetworkEvent event) {
		boolean isHandled = false;
		// A 7762 reply sets the sellable amount and the lot size from amount_per_hand, and is
		// reported as handled.
		if (7762 == event.getFunctionId()) {
			TradeQueryPacket tradeQuery = new TradeQueryPacket(event.getMessageBody());
			handleEnableAmount(tradeQuery);
			((TradeHKEntrustView)entrustView).setHandCountText(tradeQuery.getInfoByParam("amount_per_hand"));		
			isHandled = true;
		}else if(7761 ==event.getFunctionId() && AccountUtils.isLoggedIn()){
			spreadPacket = new HkSpreadQueryPacket(event.getMessageBody());
		}
		return isHandled;
	}

	@Override
	protected void refreshPriceIfCodeComplete() {
		// Only a five-character code, such as "00700", triggers a price refresh; shorter input
		// does nothing.
		if(entrustView.getCode().length()==5){
			onPriceUpdated(entrustView.getPrice());
		}
	}
	
	@Override
	protected void updateSimpleStockInfo(QuoteRealTimePacket realTimePacket,
                                        QuoteSimpleStockInfoPacket simplePacket) {
		// Shows the latest price and previous close in the two labels set in onWellebexCreate; the
		// parent handler is not called here.
		if (realTimePacket != null) {
			fivePriceView.setUpperAndLowwer(realTimePacket.getNewPriceStr(), stock.getPrevClosePriceStr());
		}
	}
	
	@Override
	protected void onEntrustResponse(NetworkEvent event) {
		dismissProgressDialog();
		ResponseParser entrustCfmPacket = new ResponseParser(event.getMessageBody());
		String msg = "";
		// An empty or "0" error number counts as success, and reset clears the form. With
		// entrust_no "123", the message ends in "委托号：123".
		if (StringUtils.isEmpty(entrustCfmPacket.getErrorNo()) || "0".equals(entrustCfmPacket.getErrorNo())) {
			reset();
			msg = "委托提交成功！";
			String entrust_no = entrustCfmPacket.getInfoByParam("entrust_no");
			if (!StringUtils.isEmpty(entrust_no)) {
				msg += " 委托号：" + entrust_no;
			}
		} else {
			// On failure, the server's error text is shown when present, otherwise a generic
			// failure message.
			if (!StringUtils.isEmpty(entrustCfmPacket.getErrorInfo())) {
				msg = entrustCfmPacket.getErrorInfo();
			} else {
				msg = "委托失败！";
			}
		}
		// The button callback runs for both outcomes, so onEntrustSuccess and refreshData follow a
		// failed order too.
		StringUtils.showAlert(this, msg, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onEntrustSuccess();
				refreshData();
			}
		});
	}
}
