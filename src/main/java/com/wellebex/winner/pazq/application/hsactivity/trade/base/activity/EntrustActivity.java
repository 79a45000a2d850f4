/*
 * Runs a stock order-entry screen: it binds the order form, the five-level price panel, the
 * holdings list and an intraday chart, then keeps them in step with the security typed or picked.
 * Loading a code calls onStockChanged, which sends quote requests whose replies come back through
 * responseHandler. The handler routes each reply by function id to the chart, the price panel, the
 * holdings list or the order result. Push quotes arrive through ReceiveAuto only between onResume
 * and onPause. The shared stock field is the current security; handlers drop data when it is null
 * or the packet's code differs. Submitting runs onOkClicked, doSubmit, showConfirmDialog,
 * sendTablePacket and then onEntrustResponse.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuoteComboPacket;
import com.wellebex.sdk.comm.packet.biz.quote.QuoteMinuteTrendPacket;
import com.wellebex.sdk.comm.packet.biz.quote.QuoteMultiDayTrendPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.comm.packet.biz.quote.QuoteRealTimeExtPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.comm.packet.data.quote.QuoteSimpleStockInfoPacket;
import com.wellebex.sdk.comm.packet.biz.quote.QuoteTrendExtPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;
import com.wellebex.armo.sdk.common.packet.quote.factory.QuotePacketFactory;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateFenshiView;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.TradeEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.FivePriceInfoView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeNormalEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeQueryListView;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.StockBuyActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.StockSellActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.adapter.AccountAdapter;
import com.wellebex.winner.pazq.pingan.listener.OnSoftKeyboardShownListener;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.ui.common.widget.PAPopupWindow;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 证券交易委托界面。
 * 
 */
public class EntrustActivity extends TradeAbstractActivity implements
		View.OnClickListener, AutoPushListener {
	/**
	 * 买
	 */
	public static final String ENTRUST_BS_BUY = "1";
	/**
	 * 卖
	 */
	public static final String ENTRUST_BS_SELL = "2";
	
	/**
	 * Shows the shareholder account part of the selected "type-account" entry; its sibling below
	 * shows the type in parentheses.
	 */
	private TextView currentStockView;
	private TextView currentStockTypeView;
	/**弹出框部分*/
	private TextView dialogTitleView;
	/**
	 * The dialog* views belong to the latest confirmation dialog and are looked up again each time
	 * showConfirmDialog inflates a new one.
	 */
	private TextView dialogStockAccountView;
	private TextView dialogStockNoView;
	private TextView dialogStockNameView;
	private TextView dialogEntrustPriceView; //普通和市价的委托价格
	private TextView dialogEntrustAmountView; //普通的委托数量
	private TextView dialogMarketAmountView; //市价的委托金额
	private TextView dialogConfirmButton;
	private TextView dialogCancelButton;
	/**
	 * Only one of the two amount rows is visible: a market-price order hides the normal row and
	 * shows the market row.
	 */
	private LinearLayout normalAmountItem; //普通委托的数量布局
	private LinearLayout marketAmountItem; //市价委托的金额布局
	/**
	 * Kept as a field so the confirm and cancel listeners can dismiss the dialog that is currently
	 * open.
	 */
	private PAAlertDialog confirmDialog;
	
	/**
	 * The security the form works on; null means nothing is loaded, and quote, push and chart
	 * handlers then ignore incoming data.
	 */
	protected StockInfo stock; // 股票
	/**
	 * Last simple-info packet for the current code, stored by updateSimpleStockInfo.
	 */
	protected QuoteSimpleStockInfoPacket simpleStockInfo;

	protected TradeEntrustView entrustView;
	/**
	 * The same object as entrustView when that view is a TradeNormalEntrustView, otherwise null;
	 * it receives the up and down price limits.
	 */
	protected TradeNormalEntrustView normalEntrustView;
	protected FivePriceInfoView fivePriceView;
	protected TradeQueryListView holdingListView; // 持仓列表
	/**
	 * A price handed in through the intent; onStockChanged applies it once and then clears it.
	 */
	protected String presetPrice; // 预填的价格
	protected PAPopupWindow accountPopup;
	protected ListView accountListView;
	protected AccountAdapter accountAdapter;
	protected ColligateFenshiView fenshiView;
	protected LinearLayout fenshiContent;
	protected TextView stockNameView;
	protected TextView newPriceView;
	protected TextView upDownValueView;
	protected TextView upDownPercentView;

	private Button okButton;
	/**
	 * Read by onPriceEdited together with whether the price editor is shown.
	 */
	protected boolean priceEditorEnabledFlag = true;

	protected boolean fenshiFlag = false;

	protected String priceInputTip = "委托买入";
	/**
	 * Function id that responseHandler treats as an order response: it re-enables the OK button
	 * and calls onEntrustResponse.
	 */
	protected int priceChangedRequestCode = 302;

	/**
	 * Function id whose replies go to updateHoldingList.
	 */
	protected int quoteRequestCode = 403;

	/**
	 * Holds ENTRUST_BS_BUY or ENTRUST_BS_SELL; it picks the confirmation title and decides whether
	 * a lot size is applied.
	 */
	private String entrustBsType = ENTRUST_BS_BUY; // 买入还是卖出的标记

	/**
	 * 委托输入区的状态变化回调
	 */
	protected TradeNormalEntrustView.StatusChangedListener statusChangedListener = new TradeNormalEntrustView.StatusChangedListener() {
		// Each callback forwards to an overridable hook on this activity, so subclasses react to
		// form changes without replacing the listener.
		public void OnStockAccountChanged(String stockAccount) {
			onStockAccountChanged(stockAccount);
		}

		public void OnPriceChanged(String price) {
			onPriceEdited(price);
		}

		public void OnCodeInfoLoaded(StockInfo stock) {
			onStockChanged(stock);
		}

		// A code edit drops the loaded security but keeps the typed code, hence false.
		public void OnCodeChanged() {
			clearData(false);
		}

		public void OnEntrustPropChanged(String prop) {

			EntrustActivity.this.onEntrustPropChanged(prop);
		}
	};
	/**
	 * Only the OK button is routed here; clicks from other ids fall through and are ignored.
	 */
	private View.OnClickListener okClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.trade_ok_btn:
				onOkClicked();
				break;
			default:
			}
		}
	};
	/**
	 * True when the order is at market price; showConfirmDialog then shows the order type name
	 * instead of a price.
	 */
	private boolean marketType = false;

	@Override
	public void onResume() {
		// Registering on resume and unregistering on pause means push quotes only reach this
		// screen while it is in the foreground.
		super.onResume();
		AutoPushRegistry.register(this);
		refreshData();
	}

	/**
	 * Lets a host switch the security; a null stock still refreshes data but keeps the current
	 * code.
	 */
	public void activityToViewRequest(StockInfo stock) {
		if (stock != null) {
			this.stock = stock;
			entrustView.setCode(stock.getCode());
		}
		refreshData();
	}

	public void activityToViewRequest(String code) {
		if (!StringUtils.isBlank(code)) {
			entrustView.setCode(code);
		}
		refreshData();
	}

	public void activityToViewRequest() {
		refreshData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AutoPushRegistry.unregister(this);
	}

	/**
	 * Null or empty types are ignored, so the side stays buy unless set to a real value.
	 */
	public void setEntrustBsType(String type) {
		if (!TextUtils.isEmpty(type)) {
			entrustBsType = type;
		}
	}

	public String getEntrustBsType() {
		return entrustBsType;
	}

	/**
	 * initViews must run first because the extras below write into entrustView. If both a code
	 * extra and a stock_key extra are present, the stock's code wins because it is set last.
	 */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		initViews();
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			float priceObj = (float) intent.getExtras().getDouble(
					"stock_price_key");
			// A price at or below 1E-5, including a missing extra that reads as 0.0, means no
			// preset; for example 12.5 becomes the string "12.5".
			if (priceObj > 1E-5) {
				presetPrice = "" + priceObj;
			} else {
				presetPrice = null;
			}

			String stockCode = intent.getExtras().getString(
					"pazq_stock_trade_code");
			if (!StringUtils.isBlank(stockCode)) {
				entrustView.setCode(stockCode);
			}
		}
		stock = (StockInfo) intent.getSerializableExtra("stock_key");
		if (stock != null) {
			entrustView.setCode(stock.getCode());
		}

		// Created only after initViews, so the account selection done there cannot reach the
		// adapter on first create.
		accountAdapter = new AccountAdapter(this,
				TradeNormalEntrustView.mAccountList);	

		fivePriceView.setDarkBg(false);
	}

	/**
	 * Entries in the shared account list look like "type-account". When the reported account is
	 * blank or does not contain the form's account, the first list entry containing the form's
	 * account decides the type and selection; otherwise the reported entry is used directly.
	 */
	protected void onStockAccountChanged(String stockAccount) {
		if (currentStockView == null || currentStockTypeView == null) {
			return;
		}

		String account = entrustView.getStockAccount();

		if (StringUtils.isBlank(stockAccount)
				|| !stockAccount.contains(account)) {

			currentStockView.setText(account);
			Iterator<String> iterator = TradeNormalEntrustView.mAccountList
					.iterator();
			while (iterator.hasNext()) {
				String accountWithType = iterator.next();
				if (accountWithType.contains(account)) {
					showStockType(getAccountType(accountWithType));
					if (accountAdapter != null) {
						accountAdapter.setSelectedAccount(accountWithType);
					}
					return;
				}
			}
			// No matching entry: the account text is updated but the type label and adapter
			// selection are left as they were.
			return;
		}

		currentStockView.setText(account);
		showStockType(getAccountType(stockAccount));
		if (accountAdapter != null) {
			accountAdapter.setSelectedAccount(stockAccount);
		}
	}

	/**
	 * The preset price goes in on the first code load only and is cleared so later loads do not
	 * reuse it. A loaded stock triggers the quote request, and buy and sell screens also request
	 * the field quote; a null stock clears the chart and the form data.
	 */
	protected void onStockChanged(StockInfo stock) {
		this.stock = stock;
		if (!StringUtils.isEmpty((CharSequence) presetPrice)) {
			entrustView.setPrice(presetPrice);
			presetPrice = null;
		}
		if (stock != null) {
			requestStockQuote();
			if (this instanceof StockBuyActivity || this instanceof StockSellActivity) {
				requestQuote();
				hideSoftKeyBoards();
			}
		} else {
			hideFenshi();
			clearData(false);
		}
	}

	/**
	 * Bundles a one-field request, a simple-info request and a real-time request for the same code
	 * into one combo packet, so one reply carries all three to responseHandler.
	 */
	protected void requestStockQuote() {
		if (stock == null) {
			return;
		}
		QuoteFieldsPacket fieldsPacket = new QuoteFieldsPacket();
		fieldsPacket.setCodeInfo(stock.getCodeInfo());
		fieldsPacket.addField((byte) 72);

		QuoteRealTimePacket quoteRealTimePacket = new QuoteRealTimePacket();
		quoteRealTimePacket.setCodeInfo(stock.getCodeInfo());

		QuoteSimpleStockInfoPacket simpleStockInfoPacket = new QuoteSimpleStockInfoPacket();
		simpleStockInfoPacket.setCodeInfo(stock.getCodeInfo());

		QuoteComboPacket comboPacket = new QuoteComboPacket();
		comboPacket.addPacket(fieldsPacket);
		comboPacket.addPacket(simpleStockInfoPacket);
		comboPacket.addPacket(quoteRealTimePacket);

		RequestSender.send(comboPacket, responseHandler);
	}

	/**
	 * Hook with no body here; it runs on resume, after a host request and after a successful order
	 * is acknowledged.
	 */
	protected void refreshData() {
	}

	/**
	 * Hook for subclasses; onPriceEdited calls it only with a positive number string or the
	 * literal "1".
	 */
	protected void onPriceUpdated(String price) {
	}

	/**
	 * 设置按钮在"买入"和"卖出"状态
	 * 
	 * @param status
	 * @param text
	 *            显示在button上的文字
	 */
	protected final void setOkButton(int status, String text) {
		// Status 0 selects the buy background; any other value selects the sell background.
		int resId = status == 0 ? R.drawable.pazq_trade_entrust_buy_btn
				: R.drawable.pazq_trade_entrust_sell_btn;
		okButton.setBackgroundResource(resId);
		okButton.setText(text);
		okButton.setTextColor(getResources().getColor(R.color.white));// 按钮颜色
	}

	/**
	 * Posts to the UI thread, so when called from another thread isOkButtonEnabled may still read
	 * the old state right after.
	 */
	protected void setOkButtonEnabled(final boolean enable) {
		runOnUiThread(new Runnable() {
			public void run() {
				okButton.setEnabled(enable);
			}
		});
	}

	protected boolean isOkButtonEnabled() {
		return okButton.isEnabled();
	}

	/**
	 * With the price editor hidden or disabled, subclasses still get an update, with the fixed
	 * string "1". An empty price clears the available amount. Text that does not parse, or a value
	 * at or below 1E-5 such as "0", produces no update.
	 */
	protected void onPriceEdited(String price) {
		if (!entrustView.isPriceEditorShown()|| !entrustView.getPriceEditorEnabled()) {
			onPriceUpdated("1");
			return;
		}
		if (StringUtils.isEmpty((CharSequence) price)) {
			entrustView.setEnableAmount("");
			return;
		}
		if (!priceEditorEnabledFlag && !entrustView.isPriceEditorShown()) {
			return;
		}
		try {
			float p = Float.parseFloat(price);
			if (1E-5 > p) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		onPriceUpdated(price);
	}

	/**
	 * A tap on a holding clears the form but keeps the code, then fills in the holding's code and
	 * account before the subclass hook runs.
	 */
	protected void initHoldingView() {
		holdingListView = (TradeQueryListView)findViewById(R.id.chicang_view) ;
		holdingListView.initViews() ;
		holdingListView.setItemClickListener(new TradeQueryListView.ItemClickListener() {
			
			@Override
			public void onClick(String stockCode, String stockAccount,
					String stockAmount, String seat) {
				entrustView.doClearData(true);
				entrustView.setCode(stockCode);
				entrustView.setPassStockAccount(stockAccount) ;
				onHoldingSelected(stockCode, stockAccount, seat);
			}
		});
	}
	
	/**
	 * 初始化views
	 */
	protected void initViews() {
		// The view from the layout is used as TradeEntrustView; the keyboard hook that hides the
		// chart exists only on the TradeNormalEntrustView subtype.
		entrustView = (TradeEntrustView)findViewById(R.id.tradenormalentrustview) ;
		if (entrustView != null && entrustView instanceof TradeNormalEntrustView){
			((TradeNormalEntrustView)entrustView).setShowSoftKeyboardListener(new OnSoftKeyboardShownListener() {

				@Override
				public void onShown() {
					hideFenshi();
				}
			});
		}
		entrustView.setStatusChangedListener(statusChangedListener) ;
		
		ScrollView sv = (ScrollView)findViewById(R.id.sv) ;
		// One custom keyboard is shared by the form and tied to the scroll view it scrolls.
		softKeyBoard = new MySoftKeyBoard(this,0) ;
		softKeyBoard.attachScrollView(sv) ;
		this.entrustView.setKeyBoard(softKeyBoard);
		fivePriceView = (FivePriceInfoView)findViewById(R.id.fiveprice_view) ;
		initHoldingView();
		// A tapped price level fills the price box only when a security is loaded and the text
		// parses as a number; other text is dropped without notice.
		fivePriceView.setPriceSelectedListener(new FivePriceInfoView.PriceSelectedListener() {
			@Override
			public void onSelected(String price, int which) {
				if (stock == null) {
					return;
				}
				try {
					Double.parseDouble(price);
					entrustView.setPrice(price);
				} catch (Exception e) {
				}
			}

		});
		// The margin and HK connect pages (Hs*) hold an HsTradeNormalEntrustView, which has no price limits to set.
		normalEntrustView = entrustView instanceof TradeNormalEntrustView ? (TradeNormalEntrustView) entrustView : null;
		okButton = (Button)findViewById(R.id.trade_ok_btn);
		okButton.setOnClickListener(okClickListener);
		currentStockView =  (TextView)findViewById(R.id.current_stock)	;	
		currentStockTypeView =  (TextView)findViewById(R.id.current_stock_type)	;
		
		// The initial account comes from the first shared list entry. For "X-123", the dash is at
		// index 1, so the name is "123" and the type "X". An entry with the dash first or last, or
		// no dash, leaves both empty.
		String currentAccount = "";
		String currentAccountName = "";
		String currentAccountType = "";

		if (TradeNormalEntrustView.mAccountList != null && !TradeNormalEntrustView.mAccountList.isEmpty()) {
			currentAccount = TradeNormalEntrustView.mAccountList.get(0);
		}
		if(!StringUtils.isBlank(currentAccount)){
			int position = currentAccount.indexOf("-");
			int length = currentAccount.length();
			if((position > 0) && (length > position + 1)){
				currentAccountName = currentAccount.substring(position + 1);
				currentAccountType = currentAccount.substring(0, position);
			}
		}
		
		currentStockView.setText(currentAccountName);
		showStockType(currentAccountType);
		// accountAdapter is still null during initViews, because onWellebexCreate creates it
		// afterwards; this branch does nothing on first create.
		if (accountAdapter != null) {
			accountAdapter.setSelectedAccount(currentAccount);
		}

		// A config flag can hide the account row of the form.
		if(PASApplication.getInstance2().getConfigManager().getBoolean("hide_account_row")){
			entrustView.hideAccountRow();
		}

		// Chart and header views may be missing from some layouts, so an error here is only logged
		// and the fields stay null; later code checks them for null.
		try {
			fenshiContent = (LinearLayout) findViewById(R.id.fenshi_content);
			fenshiView = (ColligateFenshiView) findViewById(R.id.quote_colligate_fenshi_view);
			fenshiView.setLineColor(-1886798857);

			stockNameView = (TextView) findViewById(R.id.stock_name);
			newPriceView = (TextView) findViewById(R.id.stock_new_price);
			upDownValueView = (TextView) findViewById(R.id.stock_up_down_v);
			upDownPercentView = (TextView) findViewById(R.id.stock_up_down_p);	
		} catch (Exception e) {	
			e.printStackTrace();
		}
		
	}

	/**
	 * 更新视图
	 * 
	 * @param stock
	 */
	private void updateQuoteView(final StockInfo stock) {

		// Runs on the UI thread because push data and network replies can call it from elsewhere.
		// A null stock does nothing.
		runOnUiThread(new Runnable() {
			public void run() {
				if (stock != null) {
					String upDownP = stock.getUpDownPercent();
					String upDownV = stock.getUpDownValue();
					int color = 0;

					// A percent such as "-1.20%" selects the second up/down color; a change value
					// of "0.00" selects light grey; anything else, including a lone "-", selects
					// the first color.
					if (upDownP.startsWith("-") && !upDownP.endsWith("-")) {
						color = ColorUtil.UP_DOWN_COLORS[1];
					} else if (upDownV.equalsIgnoreCase("0.00")) {
						color = Color.argb(210, 210, 210, 210);
					} else {
						color = ColorUtil.UP_DOWN_COLORS[0];
					}
					if (stock.getStockName() != null && stockNameView != null) {
						stockNameView.setText(stock.getStockName());
					}
					if (newPriceView != null) {
						newPriceView.setText(stock.getNewPriceStr());
						newPriceView.setTextColor(color);
					}
					if (stock.getUpDownValue() != null && upDownValueView != null) {
						upDownValueView.setText(stock.getUpDownValue());
						upDownValueView.setTextColor(color);
					}
					if (stock.getUpDownPercent() != null && upDownPercentView != null) {
						upDownPercentView.setText(stock.getUpDownPercent());
						upDownPercentView.setTextColor(color);
					}
				}
			}
		});
	}

	/**
	 * 隐藏分时图
	 */
	protected void hideFenshi() {
		// In a margin session the chart is never hidden or shown by these two methods.
		if (PASApplication.getInstance2().getDataStore().getCurrentSession()
				.isMarginType()) {
			return;
		} else {
			if (isFenshiShowing()) {
				fenshiContent.setVisibility(View.GONE);
				fenshiView.setVisibility(View.GONE);
				hideSoftKeyBoards(); // 隐藏掉软键盘
			}
		}

	}

	/**
	 * 显示分时
	 */
	protected void showFenshi() {
		if (PASApplication.getInstance2().getDataStore().getCurrentSession().isMarginType()) {
			return;
		} else {
			if (!isFenshiShowing()) {
				if (fenshiContent != null) {
					fenshiContent.setVisibility(View.VISIBLE);
				}
				if (fenshiView != null) {
					fenshiView.setVisibility(View.VISIBLE);
				}
				
				hideSoftKeyBoards(); // 隐藏掉软键盘
			}
		}
	}

	/**
	 * 标识分时图是否显示
	 * 
	 * @return
	 */
	protected boolean isFenshiShowing() {
		// Counts as showing only when both the container and the chart exist and are visible.
		if (fenshiContent != null && fenshiView != null) {
			if (fenshiContent.getVisibility() == View.VISIBLE
					&& fenshiView.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hook for subclasses, called after a holding tap has filled the form.
	 */
	protected void onHoldingSelected(String stockCode,String stockAccount, String seat) {

	}

	/**
	 * A blank type clears the label rather than showing "()".
	 */
	private void showStockType(String stockType) {
		if (!StringUtils.isBlank(stockType)) {
			currentStockTypeView.setText("(" + stockType + ")");
			return;
		}
		currentStockTypeView.setText("");
	}

	/**
	 * Refuses to submit with a blank shareholder account and alerts on the UI thread; otherwise it
	 * leaves validation and packet building to doSubmit.
	 */
	protected void onOkClicked() {

		String amount = entrustView.getAmount();
		String enableAmount = entrustView.getEnableAmount();

		final String account = entrustView.getStockAccount(); // 股东账户
		if (account == null || account.length() <= 0) {
			runOnUiThread(new Runnable() {
				public void run() {
					StringUtils.showAlert(EntrustActivity.this,"没有该市场股东代码!");
				}
			});
			return;
		}
		doSubmit();
	}
	/**
	 * 调起委托
	 */
	protected void sendTablePacket(BizPacket tablePacket) {
		// The progress dialog stays up until the reply reaches onEntrustResponse or errorResult
		// dismisses it.
		showProgressDialog();
		TradeRequestSender.sendRequest(tablePacket, responseHandler);
		
	}

	/**
	 * 如果不需要检验输入直接重写此方法，提交信息，否则重写内部的validateInput方法
	 */
	protected void doSubmit() {
	}
	
	/**是否为市价委托*/
	protected void setMarketType(boolean type){
		marketType = type;
	}
	
	public boolean getIsMarketType(){
		return marketType;
	}
	
	/**
	 * Disables OK while the dialog is open; dismissing it by any means re-enables the button
	 * through the dismiss listener. The packet is sent only when Confirm is pressed.
	 */
	protected void showConfirmDialog(final BizPacket tablePacket){		
		setOkButtonEnabled(false);
		final LinearLayout view = (LinearLayout)getLayoutInflater().inflate(R.layout.withdraw_confirm_dialog, null) ;
		confirmDialog = DialogUtils.createDialog(this,view);
		confirmDialog.show();
		confirmDialog.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				setOkButtonEnabled(true);
			}
		});
		dialogTitleView =  (TextView)view.findViewById(R.id.dialog_title);
		dialogStockAccountView = (TextView)view.findViewById(R.id.stock_account);
		dialogStockNoView = (TextView)view.findViewById(R.id.stock_no);
		dialogStockNameView = (TextView)view.findViewById(R.id.stock_name);
		dialogEntrustPriceView = (TextView)view.findViewById(R.id.entrust_price);
		dialogEntrustAmountView = (TextView)view.findViewById(R.id.entrust_amount);
		dialogConfirmButton = (TextView)view.findViewById(R.id.btn_confirm);
		dialogCancelButton = (TextView)view.findViewById(R.id.btn_cancel);
		
		// Both sides fill the same rows; only the title differs. A market order shows the order
		// type name in the price row and the amount in the market row.
		if(ENTRUST_BS_BUY.equals(getEntrustBsType())){
			dialogTitleView.setText("买入确认");
			if(getIsMarketType()){ //市价委托
				dialogMarketAmountView = (TextView)view.findViewById(R.id.entrust_amount_market);
				normalAmountItem = (LinearLayout)view.findViewById(R.id.normal_entrust_amount_item);
				marketAmountItem = (LinearLayout)view.findViewById(R.id.market_entrust_amount_item);
				normalAmountItem.setVisibility(View.GONE);
				marketAmountItem.setVisibility(View.VISIBLE);
				dialogEntrustPriceView.setText(entrustView.getEntrustPropName());
				dialogMarketAmountView.setText(entrustView.getAmount());
			}else{
				dialogEntrustPriceView.setText(entrustView.getPrice());
				dialogEntrustAmountView.setText(entrustView.getAmount());
			}
		}else{
			dialogTitleView.setText("卖出确认");
			if(getIsMarketType()){ //市价委托
				dialogMarketAmountView = (TextView)view.findViewById(R.id.entrust_amount_market);
				normalAmountItem = (LinearLayout)view.findViewById(R.id.normal_entrust_amount_item);
				marketAmountItem = (LinearLayout)view.findViewById(R.id.market_entrust_amount_item);
				normalAmountItem.setVisibility(View.GONE);
				marketAmountItem.setVisibility(View.VISIBLE);
				dialogEntrustPriceView.setText(entrustView.getEntrustPropName());
				dialogMarketAmountView.setText(entrustView.getAmount());
			}else{
				dialogEntrustPriceView.setText(entrustView.getPrice());
				dialogEntrustAmountView.setText(entrustView.getAmount());
			}
		}
		dialogStockAccountView.setText(entrustView.getStockAccount());
		dialogStockNameView.setText(entrustView.getStockName());
		dialogStockNoView.setText(entrustView.getCode());
		
		// The flag is per dialog, so a double tap sends the packet once; a new dialog gets a fresh
		// listener.
		dialogConfirmButton.setOnClickListener(new View.OnClickListener(){
			// 防止重复提交
			private boolean clicked = false;
			@Override
			public void onClick(View v) {
				if(!clicked){
					clicked = true;
					confirmDialog.dismiss();
					hideSoftKeyBoards();
					sendTablePacket(tablePacket);
				}
			}
		});
		dialogCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setOkButtonEnabled(true);
				confirmDialog.dismiss();
			}
		});
		
	}

	protected boolean validateInput() {
		return entrustView.validate();
	}

	/**
	 * Dropping a loaded stock also clears the price panel; with no stock the chart is hidden. The
	 * form is cleared, and a full clear (clearCode true) hides the chart again when the chart
	 * views exist.
	 */
	protected void clearData(boolean clearCode) {
		if (stock != null) {
			stock = null;
			fivePriceView.clear();
		} else {
			hideFenshi();
		}
		entrustView.doClearData(clearCode) ;
		if (fenshiContent != null && fenshiView != null && clearCode) {
			hideFenshi();
		}
	}

	public void reset() {
		clearData(true);
	}

	/**
	 * Hook receiving formatted bid, ask, last, open and previous close prices for the current
	 * code.
	 */
	protected void onQuoteUpdated(final String buyPrice, final String sellPrice,
			final String newPrice, final String openPrice, final String prePrice) {

	}

	/**
	 * Parses the combo reply for the current code. The field packet may carry a lot size, which is
	 * applied only on the buy side and only when non-zero. A real-time packet for another code is
	 * discarded. The simple-info packet sets the name and price limits.
	 */
	private void handleQuoteEvent(NetworkEvent event) {
		if (stock == null) {
			return;
		}
		// Called before parsing so the push registry is refreshed on each quote reply for a loaded
		// stock.
		AutoPushRegistry.refresh(this);
		QuoteComboPacket bTp = new QuoteComboPacket(event.getMessageBody());
		if (bTp.getAnsDataObj() == null) {
			return;
		}
		int count;
		try {
			count = bTp.getPacketCount();
			if (count <= 0) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		QuoteRealTimePacket rtd = null;
		QuoteSimpleStockInfoPacket simpleStockInfoPacket = null;

		// The three packets can arrive in any order; the real-time and simple-info results are
		// gathered first and used after the loop.
		for (int i = 0; i < count; ++i) {
			byte[] data = bTp.getPacketData(i);
			QuotePacket bp = QuotePacketFactory.createPacket(data);
			if (bp instanceof QuoteFieldsPacket) {
				QuoteFieldsPacket fPacket = (QuoteFieldsPacket) bp;
				if (fPacket == null || fPacket.getAnsDataObj() == null|| !fPacket.matchesCode(stock.getCodeInfo())) {
					continue;
				}
				int hand = fPacket.getHand();
				if(hand != 0){
					if(getEntrustBsType().equals(ENTRUST_BS_BUY)){
						entrustView.setDividedMod(hand);
					}
				}
			} else if (bp instanceof QuoteRealTimePacket) {
				rtd = (QuoteRealTimePacket) bp;
				if (stock != null && !rtd.matchesCode(stock.getCodeInfo())) {
					rtd = null;
				}
			} else if (bp instanceof QuoteSimpleStockInfoPacket) {
				simpleStockInfoPacket = (QuoteSimpleStockInfoPacket) bp;
			}
		}

		if (simpleStockInfoPacket != null
				&& simpleStockInfoPacket.matchesCode(stock.getCodeInfo())) {
			stock.setStockName(simpleStockInfoPacket.getStockName());
			updateSimpleStockInfo(rtd, simpleStockInfoPacket);
		}
		// Without a real-time packet for the current code there is no quote to show.
		if (rtd == null) {
			return;
		}
		CodeInfo ci = stock.getCodeInfo();
		String buy = StringUtils.formatPrice(ci, rtd.getBuyPrice());
		String sale = StringUtils.formatPrice(ci, rtd.getSellPrice());
		String quoteCurrent = StringUtils.formatPrice(ci, rtd.getNewPrice());
		String quoteOpen = StringUtils.formatPrice(ci, rtd.getOpenPrice());
		// Previous close comes from the stock object, not from this reply.
		String quoteClose = StringUtils.formatPrice(ci, stock.getPrevClosePrice());
		onQuoteUpdated(buy, sale, quoteCurrent, quoteOpen, quoteClose);

		if (rtd != null) {
			fivePriceView.setRealTimeData(stock, rtd);
		}

	}

	/**
	 * Stores the packet and sends the same up and down limits to the price panel and, when
	 * present, to the normal entry form.
	 */
	protected void updateSimpleStockInfo(QuoteRealTimePacket rtd,
			QuoteSimpleStockInfoPacket simpleStockInfoPacket) {
		
		simpleStockInfo = simpleStockInfoPacket;

		fivePriceView.setUpperAndLowwer(String.valueOf(simpleStockInfoPacket.getUpLimitPrice()),String.valueOf(simpleStockInfoPacket.getDownLimitPrice()));
		if (normalEntrustView != null) normalEntrustView.setUpperAndLowwer(String.valueOf(simpleStockInfoPacket.getUpLimitPrice()),String.valueOf(simpleStockInfoPacket.getDownLimitPrice()));
	}

	/**
	 * The result is parsed on the calling thread and only handed to the list on the UI thread.
	 */
	protected void updateHoldingList(NetworkEvent event) {
		final TradeQueryResult tradeQuery = new TradeQueryResult(event.getMessageBody());
		runOnUiThread(new Runnable() {
			public void run() {
				holdingListView.setTradeQuery( tradeQuery) ;
			}
		});
	}

	/**
	 * Hook for function ids the base class does not handle; its return value becomes
	 * dispatchEvent's result.
	 */
	protected boolean handleOtherEvent(NetworkEvent event) {
		return false;
	}

	/**
	 * Handled ids return false. Id 36862 also runs handleFenshiEvent in responseHandler before
	 * reaching here, so one reply is parsed twice: once for the chart and once for the form and
	 * price panel.
	 */
	protected boolean dispatchEvent(NetworkEvent event) {
		if (event.getFunctionId() == 36862) {
			handleQuoteEvent(event);
		} else if (event.getFunctionId() == quoteRequestCode) {
			updateHoldingList(event);
		} else if (event.getFunctionId() == 105) {
			handleEvent105(event);
		} else {
			return handleOtherEvent(event);
		}
		return false;
	}

	private void handleEvent105(NetworkEvent event) {

	}

	/**
	 * 显示一个信息提示框
	 * 
	 * @param s
	 */
	public void showInfoDialog(final String s) {
		if (s != null) {
			StringUtils.showAlert(EntrustActivity.this, s);
		}
	}

	/**
	 * Default returns null, so the success alert shows no contract number unless a subclass
	 * supplies one.
	 */
	protected String getEntrustContractNo(NetworkEvent event) {
		return null;
	}

	/**
	 * 委托请求的响应处理， 默认的实现是：如果成功，则清除数据并显示一个提示Dialog，在此对话框确认的时候刷新数据
	 * 
	 * @param event
	 */
	protected void onEntrustResponse(NetworkEvent event) {
		// A non-empty error number other than "0" is a failure and only shows a toast with the
		// reply's error text, or a default text when that is empty. Any other reply counts as
		// success: the form is fully cleared and an alert shows, whose button runs
		// onEntrustSuccess, refreshData and hides the keyboard.
		dismissProgressDialog();

		EntrustConfirmPacket sbt = new EntrustConfirmPacket(event.getMessageBody());

		if (!StringUtils.isEmpty((CharSequence) sbt.getErrorNum())
				&& !"0".equals(sbt.getErrorNum())) {
			String s = null;
			if (!StringUtils.isEmpty((CharSequence) sbt.getErrorInfo())) {
				s = sbt.getErrorInfo();
				s = "委托失败. " + (s == null ? "" : s);
				StringUtils.showToast(s);
				return;
			}
			s = "委托失败！";
			s = "委托失败. " + (s == null ? "" : s);
			StringUtils.showToast(s);
			return;
		}

		String s = "委托已提交，合同号为";
		clearData(true);
		if (!StringUtils.isEmpty((CharSequence) getEntrustContractNo(event))) {
			s = s + getEntrustContractNo(event);
		}
		StringUtils.showAlert(EntrustActivity.this, s, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				onEntrustSuccess();
				refreshData() ;
				hideSoftKeyBoards();
			}
		});
	}

	public void onEntrustSuccess() {

	}

	/**
	 * Requests the fields chosen by buildFieldList for the current code; replies go to
	 * responseHandler.
	 */
	private void requestQuote() {
		if (stock != null) {			
			CodeInfo code = stock.getCodeInfo();
			List<Byte> fieldList = buildFieldList(code);

			TradeRequestSender.requestQuoteFields(code, fieldList, null, responseHandler);

		}
	}
	
	/**
	 * 按市场类型组装需要请求的行情字段
	 */
	private List<Byte> buildFieldList(CodeInfo code) {
		// Every list starts with the same eight fields plus one chosen by kind 2. Unless the code
		// has market 4096 and kind 3, a further group is added by code type; a plain stock that is
		// not an index or future and not type 9729 ends with 11 fields.
		List<Byte> fieldList = new ArrayList<Byte>();
		fieldList.add((byte) 2);
		fieldList.add((byte) 3);
		fieldList.add((byte) 4);
		fieldList.add((byte) 5);
		fieldList.add((byte) 8);
		fieldList.add((byte) 41);
		fieldList.add((byte) 1);
		fieldList.add((byte) 77);
		if (code.getKind() == 2) {
			fieldList.add((byte) 12);
		} else {
			fieldList.add((byte) 14);
		}
		if (!(code.getMarket() == 4096 && code.getKind() == 3)) {
			if (StringUtils.isIndexType(code.getCodeType())) {
				fieldList.add((byte) 117);
			} else if (StringUtils.isFuturesMarket(code.getCodeType())) {
				byte[] fileds = { 49, 50, 51, 47, 48, 46, 98, 84, 72, 52, 53,
						62, 63, 78 };
				for (int i = 0; i < fileds.length; ++i) {
					fieldList.add(fileds[i]);
				}
			} else if (code.getCodeType() == 9729) {
				fieldList.add((byte) 6);
				fieldList.add((byte) 8);
				fieldList.add((byte) 120);
				fieldList.add((byte) 40);
				fieldList.add((byte) 31);
				fieldList.add((byte) 41);
				fieldList.add((byte) 17);
				fieldList.add((byte) 121);
				fieldList.add((byte) 44);
				fieldList.add((byte) 42);
				fieldList.add((byte) 18);
			} else {
				fieldList.add((byte) 40);
				fieldList.add((byte) 7);
			}
		}
		return fieldList;
	}

	/**
	 * Updates the chart from each sub-packet whose type it recognizes. Field and real-time packets
	 * are applied only when they match the current code; a real-time packet also sets the stock's
	 * new price and clears its price text. The header is refreshed after the loop.
	 */
	protected void handleFenshiEvent(NetworkEvent event) {
		QuoteComboPacket bTp = new QuoteComboPacket(event.getMessageBody());
		if (null == bTp || bTp.getAnsDataObj() == null || fenshiView == null
				|| stock == null)
			return;

		int size = bTp.getPacketCount();
		for (int i = 0; i < size; i++) {
			byte[] data = bTp.getPacketData(i);
			QuotePacket packet = QuotePacketFactory.createPacket(data);

			if (packet instanceof QuoteFieldsPacket) {
				QuoteFieldsPacket fieldsPacket = (QuoteFieldsPacket) packet;
				if (stock != null && fieldsPacket != null
						&& fieldsPacket.getAnsDataObj() != null
						&& fieldsPacket.matchesCode(stock.getCodeInfo())) {

					stock.setStockName(fieldsPacket.getStockName());
					fenshiView.setFiledData(stock, fieldsPacket);
				}
			} else if (packet instanceof QuoteTrendPacket) {
				if (packet instanceof QuoteMinuteTrendPacket) {
					fenshiView.setStock(stock);
					fenshiView.setMinuteTrendData((QuoteMinuteTrendPacket) packet, stock.getCodeInfo());
				} else if (packet instanceof QuoteMultiDayTrendPacket) {
					fenshiView.setStock(stock);
					fenshiView.setMultiDayTrendData((QuoteMultiDayTrendPacket) packet, stock.getCodeInfo());
				}
			} else if (packet instanceof QuoteMultiDayTrendPacket) {
				if (packet instanceof QuoteMinuteTrendPacket) {
					fenshiView.setStock(stock);
					fenshiView.setMinuteTrendData((QuoteMinuteTrendPacket) packet, stock.getCodeInfo());
				} else if (packet instanceof QuoteMultiDayTrendPacket) {
					fenshiView.setStock(stock);
					fenshiView.setMultiDayTrendData((QuoteMultiDayTrendPacket) packet, stock.getCodeInfo());
				}
			} else if (packet instanceof QuoteRealTimePacket) {
				QuoteRealTimePacket realTimepacket = (QuoteRealTimePacket) packet;
				if (realTimepacket != null
						&& realTimepacket.getAnsDataObj() != null
						&& realTimepacket.matchesCode(stock.getCodeInfo())) {

					stock.setNewPrice(realTimepacket.getNewPrice());

					stock.setPriceText(null);

					fenshiView.setRealTimeData(stock, realTimepacket);
				}
			} else if (packet instanceof QuoteRealTimeExtPacket) {
				QuoteRealTimeExtPacket realTimepacket = (QuoteRealTimeExtPacket) packet;
				if (realTimepacket != null
						&& realTimepacket.getAnsDataObj() != null
						&& realTimepacket.matchesCode(stock.getCodeInfo())) {

					stock.setNewPrice(realTimepacket.getNewPrice());

					stock.setPriceText(null);

					fenshiView.setRealTimeData(stock, realTimepacket);
				}
			} else if (packet instanceof QuoteTrendExtPacket) {
				if (packet instanceof QuoteMinuteTrendPacket) {
					fenshiView.setStock(stock);
					fenshiView.setMinuteTrendData((QuoteMinuteTrendPacket) packet, stock.getCodeInfo());
				} else if (packet instanceof QuoteMultiDayTrendPacket) {
					fenshiView.setStock(stock);
					fenshiView.setMultiDayTrendData((QuoteMultiDayTrendPacket) packet, stock.getCodeInfo());
				}
			}
		}
		// 更新控件信息
		updateQuoteView(stock);
		// postInvalidate redraws from any thread, since this runs on the handler's thread.
		fenshiView.postInvalidate();
	}

	/**
	 * Shared by every request this screen sends, so all replies are told apart only by function id
	 * and return code.
	 */
	protected HsMessageHandler responseHandler = new HsMessageHandler() {

		@Override
		protected void netWorkError(NetworkEvent msg) {
			// Chooses how to report a failed reply: a toast for id 7766, a dialog for ids 300 and
			// 301 except one exact message, silence for error number -20121012, a dialog for the
			// rest. Each case ends in errorResult.
			BizPacket tp = new BizPacket(msg.getMessageBody());
			int requestId = msg.getFunctionId();
			String errorInfo = tp.getErrorInfo();
			String errorNums = msg.getErrorNo();
			if (msg.getFunctionId() == 7766) {
				StringUtils.showToast(msg.getErrorInfo());
			} else if (requestId == 301
					|| requestId == 300) {
				if (!"委托价超过涨跌幅".equals(msg.getErrorInfo())) {
					showInfoDialog(msg.getErrorInfo());
				}
			} 
			else if ("-20121012".equals(errorNums)) {
				// 该错误码不提示
			} else {
				showInfoDialog(msg.getErrorInfo());
			}
			errorResult();
		}

		@Override
		public void hsHandleMessage(Message msg) {
			// A null event is treated as an error. A non-zero return code goes to netWorkError, an
			// order reply to onEntrustResponse, and anything else shows the chart when needed and
			// is then dispatched.
			NetworkEvent event = (NetworkEvent) msg.obj;
			if (event == null) {
				errorResult();
			} else if (event.getReturnCode() != 0) {
				netWorkError(event);
			} else if (event.getFunctionId() == priceChangedRequestCode) {
				setOkButtonEnabled(true);
				onEntrustResponse(event);
			} else {
				if (event.getFunctionId() == 36862) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showFenshi();
						}
					});
					handleFenshiEvent(event);
				}
				dispatchEvent(event);
			}
		}

		@Override
		public void errorResult() {
			if (isProgressDialogShowing()) {
				dismissProgressDialog();
			}
			if (!isOkButtonEnabled()) {
				runOnUiThread(new Runnable() {
					public void run() {
						setOkButtonEnabled(true);
					}
				});
			}
		}

	};

	@Override
	public void ReceiveAuto(final AutoDataPacket rtdAutoPacket) {
		// The code is checked again inside the UI task because the stock may change before the
		// task runs.
		if (rtdAutoPacket != null && rtdAutoPacket.getAnsDataObj() != null) {
			if (stock != null) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (rtdAutoPacket != null && stock != null
								&& rtdAutoPacket.matchesCode(stock.getCodeInfo())) {

							stock.setNewPrice(rtdAutoPacket.getNewPrice());
							stock.setPriceText(null);

							if (fivePriceView != null) {
								fivePriceView.setRealTimeData(stock, rtdAutoPacket);
							}
							if (fenshiView != null) {
								fenshiView.addAutoData(rtdAutoPacket,
										stock.getCodeInfo());
							}
						}
					}
				});
			}
		}
		// Refreshes the header even when the packet is empty; a null stock makes this do nothing.
		updateQuoteView(stock);

	}

	@Override
	public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {

	}

	@Override
	public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {

	}

	/**
	 * Gives the current security's code, or an empty list when none is loaded, as the codes this
	 * listener follows.
	 */
	@Override
	public List<CodeInfo> getCodeInfos() {
		ArrayList<CodeInfo> codes = new ArrayList<CodeInfo>();
		if (stock != null && stock.getCodeInfo() != null) {
			codes.add(stock.getCodeInfo());
		}
		return codes;
	}

	@Override
	public CharSequence getCustomeTitle() {
		// Uses the title stored for this activity id and falls back to the parent's title when
		// none is set.
		CharSequence value = PASApplication.getInstance2()
				.getStockDataManager()
				.getTitle(getActivityId());
		if (value == null) {
			return super.getCustomeTitle();
		}
		return value;
	}

	public void onEntrustPropChanged(String prop) {

	}

	public void submitOk() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Splits the tapped entry into type and account and rejects entries without both. When a code
	 * and exchange are already entered, the exchange name must equal the account type, or an alert
	 * shows and nothing changes. If the name lookup throws, the name stays empty, which never
	 * equals the non-blank type.
	 */
	protected void onAccountSelected(int which) {
		String account = accountAdapter.getAccount(which);
		String currentAccount = "";
		String currentAccountType = "";
		int position = account.indexOf("-");
		int length = account.length();
		if((position > 0) && (length > position + 1)){
			currentAccount = account.substring(position + 1);
			currentAccountType = account.substring(0, position);
		}
		 
		if (StringUtils.isBlank(currentAccount) || StringUtils.isBlank(currentAccountType)) {
			return;
		}

		String code = entrustView.getCode();
		String exchangeType = entrustView.getExchangeType();
		if (!StringUtils.isBlank(code) && !StringUtils.isBlank(exchangeType)) {
			String exchangeStr = "";
			try {
				exchangeStr = StringUtils.getExchangeName((CharSequence) entrustView.getExchangeType()).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!exchangeStr.equals(currentAccountType)) {
				StringUtils.showAlert(EntrustActivity.this,"您输入的证券代码市场类型与股东市场类型不一致，请选择正确的股东账户","提示","确定");
				return;
			}
		}
		entrustView.setPassStockAccount(account); 
		entrustView.selectStockAccount(account); //选择好账户	
		currentStockView.setText(currentAccount);
		showStockType(currentAccountType);
		if (accountAdapter != null) {
			accountAdapter.setSelectedAccount(account);
		}
		if (accountPopup != null && accountPopup.isShowing()) {
			accountPopup.dismiss();
		}
	}

	/**
	 * Looks through the shared list for entries containing the account and returns the type before
	 * the dash of the last match. It returns "" when the account is blank or no entry matches.
	 */
	protected String getAccountType(String stockAccount) {
		String accountType = "";
		Iterator<String> iterator = TradeNormalEntrustView.mAccountList.iterator();
		while (iterator.hasNext()) {
			String temp = iterator.next();
			if (!StringUtils.isBlank(stockAccount)) {
				if (temp.contains(stockAccount)) {
					if (temp.contains("-")) {
						int position = temp.indexOf("-");
						int length = temp.length();
						if((position > 0) && (length > position + 1)){
							accountType = temp.substring(0, position);
						} 
					}
				}
			}

		}
		return accountType;
	}

	private boolean isAccountListEmpty() {
		boolean cancelSelectAccount = (TradeNormalEntrustView.mAccountList == null || TradeNormalEntrustView.mAccountList
				.isEmpty());
		return cancelSelectAccount;
	}

	/**
	 * Does nothing when the shared account list is empty. Inside a parent activity the popup is
	 * owned by the parent. A fresh adapter is built from the current list, keeping the previous
	 * selection, and a row tap goes to onAccountSelected.
	 */
	protected void showAccountPopup() {
		if (isAccountListEmpty()) {
			return;
		}

		Activity owner = getParent();
		if (owner == null) {
			owner = this;
		}

		View popupView = getLayoutInflater().inflate(
				R.layout.trade_home_pop_switch, null);
		accountListView = (ListView) popupView
				.findViewById(R.id.lv_trade_home_pop_switch);
		popupView.findViewById(R.id.add_layout)
				.setVisibility(View.GONE);

		// Reads the old adapter's selection before replacing it; the adapter is expected to exist
		// from onWellebexCreate.
		String currAcc = accountAdapter.getSelectedAccount();
		accountAdapter = new AccountAdapter(this, TradeNormalEntrustView.mAccountList);
	
		accountAdapter.setSelectedAccount(currAcc);
		if (accountListView != null) {
			accountListView.setAdapter(accountAdapter);
		}

		TextView finishPop = (TextView) popupView
				.findViewById(R.id.tv_trade_home_finish_pop);
		finishPop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (accountPopup != null && accountPopup.isShowing()) {
					accountPopup.dismiss();
				}
			}
		});
		accountPopup = new PAPopupWindow(owner);

		accountPopup.setContentView(popupView);
		accountPopup.setWidth(LayoutParams.MATCH_PARENT);
		accountPopup.setHeight(LayoutParams.WRAP_CONTENT);
		
		accountPopup.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
		
		accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				onAccountSelected(position);
			}
		});
	}
}
