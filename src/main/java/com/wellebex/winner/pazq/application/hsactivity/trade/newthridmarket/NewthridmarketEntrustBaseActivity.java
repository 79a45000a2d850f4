/*
 * Drives an entrust form for exchange type "9": the user picks a stock account, enters a
 * six-character code, a price and an amount, and submits a ThirdMarketEntrustPacket after a
 * confirmation dialog. initViews wires the widgets and three text watchers; a code change fires a
 * stock search and a typed request, and a price change re-runs the account lookup and the buyable
 * or sellable query. Every request goes through TradeRequestSender with mHandler as callback, and
 * handleResponse routes each reply by function id back into the same view fields. tradeMode must
 * be set before initViews, because applyModeLabels (called from there) fixes priceType and
 * direction from it.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.sdk.model.RequestPacket;
import com.wellebex.sdk.comm.packet.base.query.MacsCodeQuery;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.comm.packet.biz.trade.stock.BuyablePacket;
import com.wellebex.sdk.net.packet.biz.trade.stock.HoldQueryPacket;
import com.wellebex.sdk.net.packet.biz.trade.stock.SellablePacket;
import com.wellebex.sdk.comm.packet.biz.trade.thirdmarket.ThirdMarketEntrustPacket;
import com.wellebex.sdk.comm.packet.biz.trade.thirdmarket.ThirdMarketQuoteQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.watcher.InputLengthWatcher;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.TextChangeListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.DecimalFormat;

/**
 * 
 * 交易系统基类，一些公共接口
 */
public class NewthridmarketEntrustBaseActivity extends TradeAbstractActivity {

	/**
	 * Values sent as the entrust prop (priceType); applyModeLabels picks one per trade mode, and
	 * the buyable, sellable and entrust packets all carry it.
	 */
	public static final String YIXIANG = "a";
	public static final String DINGJIA = "b";
	public static final String QUEREN = "c";
	public static final String EACH = "e";
	// 委托方向
	public static final String BUY = "1";
	public static final String SELL = "2";
	
	/**
	 * Built from the code text when a six-character code is entered; handleCodeQuery stores the
	 * returned name and market code in it, creating it first if it is still null.
	 */
	protected RequestPacket requestPacket;
	protected Spinner stockAccountSpinner;
	protected EditText codeEdit;
	protected TextView nameView;
	protected TextView usableMoneyView;
	protected EditText priceEdit;
	protected TextView maxBuyView;
	protected EditText amountEdit;

	protected ImageButton priceReduceButton;
	protected ImageButton priceAddButton;
	protected ImageButton numberReduceButton;
	protected ImageButton numberAddButton;

	protected Button submitButton;

	protected TextView priceLabel;
	protected TextView actionLabel;
	protected TextView amountLabel;
	
	/**
	 * Filled only from the holder-query reply (407 branch) and not read elsewhere in this class.
	 */
	protected String holdAccount;
	/**
	 * Stays null until applyModeLabels handles a mode that sets it; HC, OC and IC leave it
	 * unchanged.
	 */
	protected String priceType;

	/**
	 * Written both by findSeatNo when a spinner row matches and by the 407 holder reply, so
	 * findSeatNo can return a value from either source.
	 */
	protected String seatNo;

	/** 交易委托方向 */
	protected String direction;

	/**
	 * 交易模式,决定输入控件显示文字和输入
	 *
	 */
	public enum TradeMode{
		
		HB,
		HS,
		HC,
		
		OB,
		OS,
		OC,
		
		IB,
		IS,
		IC,
 
		EB,
		ES
	}
	
	/**
	 * Subclasses are expected to set this before initViews runs, since the labels, priceType and
	 * direction are derived from it only at that point.
	 */
	protected TradeMode tradeMode = TradeMode.HB;
	protected int selectedIndex = 0;
	
	/**
	 * Sent as the exchange type in the holder, buyable and sellable queries and used as the match
	 * key in queryAccountForCode.
	 */
	protected String exchangeType = "9";
	
	/**
	 * Kept as a field so resetForm can detach it while clearing the code and reattach it
	 * afterwards.
	 */
	InputLengthWatcher codeWatcher;
	
	/**
	 * 是否响应代码输入框的文字变化事件
	 */
	protected boolean watcherEnabled = true;
	/**
	 * Placed in the amount field whenever a quote reply carries a non-empty quantity; the quantity
	 * value itself is not used.
	 */
	private String defaultAmount = "1000";

	/**
	 * 初始化输入控件
	 */
	protected void initViews() {
		// The ids must exist in the subclass layout; a missing button id would fail on the
		// setOnClickListener call that follows.
		stockAccountSpinner = (Spinner) findViewById(R.id.stockaccount_sp);
		codeEdit = (EditText) findViewById(R.id.stockcode_et);
		nameView = (TextView) findViewById(R.id.stockname_tv);
		usableMoneyView = (TextView) findViewById(R.id.usablemoney_tv);
		priceEdit = (EditText) findViewById(R.id.price_et);
		maxBuyView = (TextView) findViewById(R.id.kemaishuliang_tv);
		amountEdit = (EditText) findViewById(R.id.number_et);

		priceLabel = (TextView) findViewById(R.id.pricename_tv);
		actionLabel = (TextView) findViewById(R.id.kemainame_tv);
		amountLabel = (TextView) findViewById(R.id.numbername_tv);
		
		priceReduceButton = (ImageButton) findViewById(R.id.price_reduce_bt);
		priceReduceButton.setOnClickListener(clickListener);

		priceAddButton = (ImageButton) findViewById(R.id.price_add_bt);
		priceAddButton.setOnClickListener(clickListener);

		numberReduceButton = (ImageButton) findViewById(R.id.numberreduce_bt);
		numberReduceButton.setOnClickListener(clickListener);

		numberAddButton = (ImageButton) findViewById(R.id.numberadd_bt);
		numberAddButton.setOnClickListener(clickListener);

		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(clickListener);

		// Called after the three label views are found, because it writes into them.
		applyModeLabels();

		// 价格文本框输入事件监听器
		priceEdit.addTextChangedListener(new TextWatcher() {

			// Re-entry guard: setText inside this callback fires onTextChanged again, and the flag
			// makes that nested call return early.
			boolean handlingInput = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null) {

					// The pattern matches text holding exactly one contiguous run of letters, for
					// example "1a2"; text like "a1b" with two runs does not match and falls
					// through to the query branch.
					if (s.toString().matches("(?i)[^a-z]*[a-z]+[^a-z]*")) {
						if (handlingInput) {
							return;
						}

						// 如果是输入字母，则替换输入的字母
						handlingInput = true;
						// When one character was just inserted the field is emptied, otherwise it
						// keeps the first count-1 characters; either way the field is cleared
						// again after the toast.
						priceEdit.setText(count == 1 ? "" : s.subSequence(0,
								count - 1));
						// 将光标设置到最后一位
						Editable et = priceEdit.getText();
						int len = et.length();
						priceEdit.setSelection(len);
						showToast("请输入数字!");
						priceEdit.setText("");
						return;
					} else if (s.length() > 0) {
						// 当文本框中有文本输入时，根据代码查代码的股东账号和席位号,查可买，可卖
						queryAccountForCode();
					}
				}

				// Reached for digit-only or empty text, and for text with separated letter runs,
				// which re-arms the guard for the next letter input.
				handlingInput = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 委托数量文本框输入事件监听器
		amountEdit.addTextChangedListener(new TextWatcher() {

			boolean handlingInput = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same letter rejection as the price watcher, but this field triggers no query;
				// the guard is reset only when the text does not match.
				if (s != null && s.toString().matches("(?i)[^a-z]*[a-z]+[^a-z]*")) {
					if (handlingInput) {
						return;
					}

					// 如果是输入字母，则替换输入的字母
					handlingInput = true;
					amountEdit.setText(count == 1 ? "" : s.subSequence(0,
							count - 1));
					// 将光标设置到最后一位
					Editable et = amountEdit.getText();
					int len = et.length();
					amountEdit.setSelection(len);
					showToast("请输入数字!");
					amountEdit.setText("");
				} else {

					handlingInput = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		
		// One soft keyboard serves the code, price and amount fields and is given the scroll view
		// so it can scroll the form.
		secondSoftKeyBoard=new MySoftKeyBoard(this, 0);
		ScrollView sv=(ScrollView)findViewById(R.id.sv);
		secondSoftKeyBoard.setScrollView(sv);
		// 代码键盘显示监听器
		secondSoftKeyBoard.bindEditText(codeEdit);
		secondSoftKeyBoard.bindEditText(priceEdit);
		secondSoftKeyBoard.bindEditText(amountEdit);

		// The watcher forwards the text to the listener below; each code edit first clears the
		// dependent fields, then only a six-character code with loaded accounts triggers requests.
		codeWatcher = new InputLengthWatcher(1, 6);
		codeWatcher.setTextChangeListener(new TextChangeListener() {

			@Override
			public void onTextChanged(CharSequence text) {
				
				if(watcherEnabled){
					// Clearing runs on every code change, so a partial code never leaves a stale
					// name, price or available amount on screen.
					clearInputs();
					if (isCodeValid() && hasStockAccounts()) {
						// A fresh packet per valid code; its built code is used for both the stock
						// search and the typed request.
						requestPacket = new RequestPacket();
						requestPacket.setStockCode(text.toString());
						// 发送股票代码查询
						TradeRequestSender.searchStock(mHandler, 0L, requestPacket.build().getCode());
						
						String transType = null;
						// Only IB and IS set a transType ("6S" and "6B"); every other mode passes
						// null to sendTypedRequest.
						if(tradeMode == TradeMode.IB){
							transType = "6S";
						}else if(tradeMode == TradeMode.IS){
							transType = "6B";
						}

						TradeRequestSender.sendTypedRequest(transType, requestPacket.build(), mHandler);
				 

						// Runs right after the two sends, cancelling request id 0 on mHandler.
						cancelPendingRequest();
					}
				}
			}
		});

		// Attached last, after the keyboard binding, so filling in the other fields above does not
		// go through the code watcher.
		codeEdit.addTextChangedListener(codeWatcher);
	}

	/**
	 * 是否已获取股东账号，没有时提示用户
	 */
	protected boolean hasStockAccounts() {

		// Only a null account table counts as missing; a non-null but empty table returns true.
		CharSequence[][] stockAccounts = PASApplication.getInstance2()
				.getDataStore().getCurrentSession().getStockAccounts();

		if (stockAccounts == null) {
			showToast("请重新进入当前页面，获取股东账号");
			return false;
		} else {
			return true;

		}
	}

	/**
	 * 清除依赖代码输入项的显示
	 */
	protected void clearInputs() {
		// Emptying priceEdit fires the price watcher with empty text, which neither shows a toast
		// nor sends a query.
		nameView.setText("");
		priceEdit.setText("");
		maxBuyView.setText("");
		amountEdit.setText("");
	}

	/**
	 * 清空表单
	 */
	protected void resetForm() {
		// The watcher is removed first so that emptying the code does not re-run clearInputs and
		// the stock search; it is re-added at the end.
		codeEdit.removeTextChangedListener(codeWatcher);
		codeEdit.setText("");
		nameView.setText("");
		priceEdit.setText("");
		maxBuyView.setText("");
		amountEdit.setText("");
		codeEdit.addTextChangedListener(codeWatcher);
	}

	/**
	 * 加载股东代码选择项
	 */
	protected void loadStockAccounts() {

		// The session table is read as two parallel rows, exchange types in row 0 and account
		// numbers in row 1, and row 1 must be at least as long as row 0.
		CharSequence[][] stockAccounts = PASApplication.getInstance2()
				.getDataStore().getCurrentSession().getStockAccounts();
		if (stockAccounts == null) {
			return;
		}

		int length = stockAccounts[0].length;

		CharSequence[] arr = new CharSequence[length];

		for (int i = 0; i < length; i++) {
			// Each spinner entry reads as the exchange name, a hyphen, then the account number;
			// findSeatNo relies on spinner positions matching these row indexes.
			arr[i] = StringUtils.getExchangeName(stockAccounts[0][i]) + "-"
					+ stockAccounts[1][i];
		}

		ArrayAdapter<CharSequence> adapter =  new ArrayAdapter<CharSequence>(this,R.layout.spinner_item_mktbuy, arr);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stockAccountSpinner.setAdapter(adapter);

	}
	
	/**
	 * 查询可用资金（应答405显示在可用资金栏）
	 */
	protected void loadInitialData() {
		TradeRequestSender.queryMoney(mHandler);
	}

	/**
	 * 创建输入项标签显示
	 */
	protected void applyModeLabels(){
		
		// HB/HS use YIXIANG, OB/OS use DINGJIA, IB/IS use QUEREN and EB/ES use EACH; a B suffix
		// sets direction to BUY and an S suffix to SELL.
		switch(tradeMode){
		
		case HB:
			
			priceLabel.setText(R.string.xsb_yixiangjiage);
			actionLabel.setText(R.string.xsb_buy);
			amountLabel.setText(R.string.xsb_yixiangshuliang);
			priceType = YIXIANG;
			direction = BUY;
			
			break;

		case HS:
			priceLabel.setText(R.string.xsb_yixiangjiage);
			actionLabel.setText(R.string.xsb_sell);
			amountLabel.setText(R.string.xsb_yixiangshuliang);
			priceType = YIXIANG;
			direction = SELL;
			
			break;
		case OB:
			priceLabel.setText(R.string.xsb_weituojiage);
			actionLabel.setText(R.string.xsb_buy);
			amountLabel.setText(R.string.xsb_weituoshuliang);
			priceType = DINGJIA;
			direction = BUY;
			break;
			
		case OS:
			priceLabel.setText(R.string.xsb_weituojiage);
			actionLabel.setText(R.string.xsb_sell);
			amountLabel.setText(R.string.xsb_weituoshuliang);
			priceType = DINGJIA;
			direction = SELL;
			break;
			
		case IB:
			priceLabel.setText(R.string.xsb_weituojiage);
			actionLabel.setText(R.string.xsb_buy);
			amountLabel.setText(R.string.xsb_weituoshuliang);
			priceType = QUEREN;
			direction = BUY;
			break;
			
		case IS:
			priceLabel.setText(R.string.xsb_weituojiage);
			actionLabel.setText(R.string.xsb_sell);
			amountLabel.setText(R.string.xsb_weituoshuliang);
			priceType = QUEREN;
			direction = SELL;
			break;
			
		case EB:
			priceLabel.setText(R.string.xsb_weituojiage);
			actionLabel.setText(R.string.xsb_buy);
			amountLabel.setText(R.string.xsb_weituoshuliang);
			priceType = EACH;
			direction = BUY;
			break;
			
		case ES:
			priceLabel.setText(R.string.xsb_weituojiage);
			actionLabel.setText(R.string.xsb_sell);
			amountLabel.setText(R.string.xsb_weituoshuliang);
			priceType = EACH;
			direction = SELL;
			break;
		// HC, OC and IC land here, so labels, priceType and direction keep whatever values they
		// had before, which is null on first use.
		default:
			break;
		
		}

	
		
		
	}

	/**
	 * 代码是否可用，检查是否为6位
	 */
	protected boolean isCodeValid() {
		// Length is checked after trimming, so " 123456 " counts as valid while "12345" does not.
		String tempCode = getCodeText();
		return tempCode != null && tempCode.length() == 6;
	}
	
	/**
	 * 获取输入的证券代码
	 */
	protected String getCodeText(){
		return getTrimmedText(codeEdit);
	}
	
	/**
	 * 获取输入的委托数量
	 */
	protected String getAmountText(){
		return getTrimmedText(amountEdit);
	}
	
	/**
	 * 获取输入的委托价格
	 */
	protected String getPriceText(){
		return getTrimmedText(priceEdit);
	}
	
	/**
	 * 获取输入框中的文本，去掉前后空格
	 */
	protected String getTrimmedText(EditText editText){
		// Returns null for a missing view or empty text; whitespace-only text trims to "" rather
		// than null.
		if( editText != null){
			String text = editText.getText().toString();
			if(!TextUtils.isEmpty(text)){
				return text.trim();
			}
		}
		
		return null;
	}
	
	public static boolean isNotEmptyNorNull(String str) {
		// For example "  " gives false and " 1 " gives true.
		return str != null && str.trim().length() > 0;
	}
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		
	}
	
	
	/**
	 * 取消未完成的请求
	 */
	protected void cancelPendingRequest(){
		// Cancels with id 0, the same id used for the stock search in the code watcher.
		TradeRequestSender.cancelRequest(0, mHandler);
	}
	
	/**
	 * 查询股东账号和席位号
	 */
	public void queryStockAccountAndSeatNo(String stockCode) {
		// The reply arrives as function 407 and fills holdAccount and seatNo.
		HoldQueryPacket mQueryHolderPacket = new HoldQueryPacket();
		mQueryHolderPacket.setStockCode(stockCode);
		mQueryHolderPacket.setExchangeType(exchangeType);
		TradeRequestSender.sendRequest(mQueryHolderPacket, mHandler);
	}
	
	/**
	 * 获取股东代码
	 */
	protected String findSeatNo(String exchtype){
		// Scans the spinner rows against row 0 of the session table and selects the first match;
		// with no adapter or no match, the seatNo field is returned unchanged.
		if (stockAccountSpinner.getAdapter() != null) {
			int count = stockAccountSpinner.getAdapter().getCount();
			CharSequence[][] accounts = PASApplication.getInstance2()
					.getDataStore().getCurrentSession().getStockAccounts();
			for (int i = 0; i < count; i++) {
				if (accounts[0][i].equals(exchtype)) {

					stockAccountSpinner.setSelection(i);
					seatNo = accounts[1][i].toString();
					break;
				}
			}
		}	
		return seatNo;
	}
	
	/**
	 * 根据代码查询对应的股东账号，查可买，可卖
	 */
	protected  void queryAccountForCode() {
		// Called on every non-empty price edit and after a quote reply, so the available-amount
		// query is refreshed with each new price.
		String code = codeEdit.getText().toString();
		if (isNotEmptyNorNull(code)) {
	
			String stockAccount = findSeatNo(exchangeType);
			// With no seat number yet, only the holder query is sent; the amount query waits until
			// a later call finds a seat number.
			if (stockAccount == null) {
				//先查股东，再查可用				
				queryStockAccountAndSeatNo(code);
			} else {
				// Only HB, OB (buyable) and HS, OS (sellable) send an amount query; the other
				// modes send nothing here.
				if(tradeMode == TradeMode.HB ){
					sendBuyableQuery(stockAccount);
				}else if(tradeMode == TradeMode.HS){
					sendSellableQuery(stockAccount);
				}else if(tradeMode == TradeMode.OB){
					sendBuyableQuery(stockAccount);
				}else if(tradeMode == TradeMode.OS){
					sendSellableQuery(stockAccount);
				}
			}
		}
	}
	
	/**
	 * 发送可卖数量查询
	 */
	protected void sendSellableQuery(String stockAccount){
		// Entrust bs is always SELL here, whatever direction holds; the reply is handled as
		// function 300.
		SellablePacket sellable = new SellablePacket();
		sellable.setStockAccount(stockAccount);
		sellable.setExchangeType(exchangeType);
		sellable.setStockCode(codeEdit.getText().toString());
		sellable.setEntrustProp(priceType);
		sellable.setEntrustBs(SELL);
		TradeRequestSender.sendRequest(sellable, mHandler);
	}
	
	/**
	 * 发送可买数量查询
	 */
	protected void sendBuyableQuery(String stockAccount){
		// A buyable query needs a price, so nothing is sent while the price field is empty; the
		// reply is handled as function 301.
		String price = priceEdit.getText().toString();
		if (price == null || price.length() == 0) {
			return;
		}
		BuyablePacket buyable = new BuyablePacket();
		buyable.setStockAccount(stockAccount);
		buyable.setExchangeType(exchangeType);
		buyable.setStockCode(codeEdit.getText().toString());
		buyable.setEntrustPrice(priceEdit.getText().toString());
		buyable.setEntrustProp(priceType);
		buyable.setEntrustBs(BUY);
		TradeRequestSender.sendRequest(buyable, mHandler);
	}
	
	
	/**
	 * Uses only the first row of the quote reply to prefill the amount and price fields.
	 */
	private void applyQuoteQuery(ThirdMarketQuoteQuery thirdMarketQuoteQuery) {
		if (thirdMarketQuoteQuery != null
				&& thirdMarketQuoteQuery.getRowCount() > 0) {

			// The cursor is rewound and advanced once so the getters read row one.
			thirdMarketQuoteQuery.beforeFirst();
			thirdMarketQuoteQuery.nextRow();

			String yxsbslStr = thirdMarketQuoteQuery.getQuantity();
			if (isNotEmptyNorNull(yxsbslStr)) {

				// Any non-empty quantity yields the fixed default, for example "1000", not the
				// quoted figure.
				String volume = String.valueOf(defaultAmount);
				amountEdit.setText(volume);

			} else {
				amountEdit.setText("");
			}

			String yxsbjgStr = thirdMarketQuoteQuery.getPrice();
			if (yxsbjgStr != null && yxsbjgStr.trim().length() > 0) {
				priceEdit.setText(yxsbjgStr);
			} else {
				priceEdit.setText("");
			}

			// Setting priceEdit above already fires the price watcher, which also calls
			// queryAccountForCode for non-empty text, so this may send the query a second time.
			if (isNotEmptyNorNull(priceEdit.getText().toString())) {

				// 去查可用数量
				queryAccountForCode();
			}

		}
	}

	/**
	 * 验证用户输入数据
	 * @return 用户输入是否有效
	 */
	protected boolean validateInput(String stockCode,String price, String amount) {
		
		// Checks run in order code, price, amount, and only the first failure is reported; the
		// parse failures return at once, the others go through result.
		boolean result = true;
		
		//验证输入项是否完整, 逐项判断，输入错误或不完整时，显示提示后，退出本函数，不继续判断
		if (TextUtils.isEmpty(stockCode)) {
			showToast(R.string.codeisnull);
			result =  false;
			
		} else if (TextUtils.isEmpty(price)) {
			showToast(R.string.priceisnull);
			result =  false;
			
		} else if (price.equals("0")) {
			showToast("委托价格不能为0");
			result =  false;
			
		} else {
			// Only the exact text "0" was rejected above, so "0.0" reaches this point and passes
			// the zero check for price.
			try {
				Double.parseDouble(price);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				showToast(R.string.priceiserror);
				return false;
			}

			if (StringUtils.isInvalidNumber(price)) {
				showToast(R.string.priceiserror);
				result =  false;
				
			} else if (TextUtils.isEmpty(amount)) {
				showToast(R.string.amountisnull);
				result =  false;
				
			} else {
				try {
					Double doubletemp = Double.parseDouble(amount);
					// Amount zero is tested numerically, so "0", "0.0" and "00" are all rejected.
					if (doubletemp == 0) {
						showToast("委托数量不能为0");
						return false;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					showToast(R.string.amountiserror);
					return false;
				}

				if (StringUtils.isInvalidNumber(amount)) {
					showToast(R.string.amountiserror);
					result =  false;
					
				} 
			}
		}
		
		return result;
	}
	
	/**
	 * 提交交易输入数据，包括验证输入和显示弹出对话框
	 */
	protected void submitEntrust() {

		// The code is trimmed but amount and price are sent exactly as typed, and those untrimmed
		// strings are what validateInput checks.
		String stockCode = getCodeText();
		final String amount = amountEdit.getText().toString();
		final String price = priceEdit.getText().toString();
		
		if(validateInput(stockCode, price, amount)==false){
			return;
		}
		//数据输入后，发交易包
		final ThirdMarketEntrustPacket entrustPacket = new ThirdMarketEntrustPacket();
		
		// Entrust type "1" and exchange type "9" are fixed for every submission regardless of the
		// mode.
		entrustPacket.setEntrustType("1");
		entrustPacket.setExchangeType("9");
		
		entrustPacket.setStockCode(stockCode);
		entrustPacket.setEntrustAmount(amount);
		entrustPacket.setEntrustPrice(price);
		entrustPacket.setEntrustProp(priceType);
		entrustPacket.setEntrustBs(direction);
		// Also moves the spinner selection to the first account whose exchange type is "9"; the
		// result may be null if no seat number has been found yet.
		String stockAccount = findSeatNo("9");
		entrustPacket.setStockAccount(stockAccount);
		

		DialogInterface.OnClickListener negaDialogOnClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				dismissProgressDialog();
				arg0.dismiss();
			}
		};

		// The confirmed flag makes a repeated positive click send nothing further, so one dialog
		// can submit the entrust only once.
		final DialogInterface.OnClickListener posiDialogOnClickListener = new DialogInterface.OnClickListener() {
			
			private boolean confirmed = false;

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (!confirmed) {
					confirmed = true;
					arg0.dismiss();
					showProgressDialog();//显示进度条
					TradeRequestSender.sendRequest(entrustPacket, mHandler);
				}
			}
		};
		

		// The summary shows account, code, price, amount and the screen title as the direction,
		// then a blank line before the question.
		String message = "股东代码：" + stockAccount;
		message = message + "\n" + "证券代码：" + stockCode
				+ "\n" + "委托价格：" + price
				+ "\n" + "委托数量：" + amount;
		
		message = message + "\n" + "买卖方向：" +  getCustomeTitle();
		message = message + "\n";

		message = message + "\n" + "确定要发出该委托吗?";

		AlertDialog.Builder confirmAlertDialog = new AlertDialog.Builder(this);
		confirmAlertDialog
				.setTitle(R.string.tradeconfirm_dialog_title);
		confirmAlertDialog
				.setIcon(android.R.drawable.ic_menu_agenda);
		confirmAlertDialog.setMessage(message);
		confirmAlertDialog.setPositiveButton(R.string.dialog_ok_btn_text,
				posiDialogOnClickListener);
		confirmAlertDialog.setNegativeButton(R.string.dialog_cancel_btn_text,
				negaDialogOnClickListener);

		confirmAlertDialog.show();
	}
	
	  protected void showAvailableAmount(String amount) {

			 // Shared by the buyable and sellable replies, which both write into maxBuyView.
			 String s = StringUtils.formatNumber(0, amount);

			 maxBuyView.setText(s);

		}
	
	  /**
		 * 处理所有情况下的交易数据集中在这里处理
		 * 
		 * @param funcID
		 * @param data
		 */
		protected void handleResponse(int funcID, byte[] data) {

			// Dispatches on function id: 393 quote, 405 funds, 300 sellable, 301 buyable, 200 code
			// search, 407 holder, 332 entrust reply; unknown ids and null data are ignored.
			if (data != null) {
				
				if (funcID == 393) {
					
					ThirdMarketQuoteQuery thirdMarketQuoteQuery = new ThirdMarketQuoteQuery(data);
					applyQuoteQuery(thirdMarketQuoteQuery);
					
				} else if (funcID == 405) {

					TradeQueryResult tradeQuery = new TradeQueryResult(data);

					// A non-null answer with a non-zero row count shows enable_balance from row 0;
					// a negative count shows "--", and a null answer or zero rows shows a toast
					// and "--".
					if (tradeQuery.getAnsDataObj() != null
							&& tradeQuery.getRowCount() != 0) {
						if (tradeQuery.getRowCount() > 0) {
							tradeQuery.setIndex(0);
							usableMoneyView.setText(tradeQuery
									.getInfoByParam("enable_balance"));
						} else {
							usableMoneyView.setText("--");
						}
					} else {
						showToast("无资金信息");
						usableMoneyView.setText("--");
					}

				} else if (funcID == 300) {

					SellablePacket sellablePacket = new SellablePacket(data);
					if (sellablePacket.getRowCount() > 0) {
						showAvailableAmount(sellablePacket.getEnableAmount());
					} else {
						maxBuyView.setText("--");
					}
				} else if (funcID == 301) {
					BuyablePacket buyablePacket = new BuyablePacket(data);

					if (buyablePacket.getRowCount() > 0) {
						showAvailableAmount(buyablePacket.getEnableAmount());
					} else {
						maxBuyView.setText("--");
					}
				} else if (funcID == 200) {
					
					handleCodeQuery(data);
				} else if (funcID == 407) {
					HoldQueryPacket queryHold = new HoldQueryPacket(data);

					// holdAccount is read once before rewinding and again after moving to the
					// first row, and the second read is the one kept.
					if (queryHold.getRowCount() > 0) {
						holdAccount = queryHold.getHoldAccount();
						queryHold.beforeFirst();
						queryHold.nextRow();
						holdAccount = queryHold.getHoldAccount();
						seatNo = queryHold.getSeatNo();
					} else {
						showToast("无对应股东账号!");
					}
				} else if (funcID == 332) {
					ThirdMarketEntrustPacket entrustPacket = new ThirdMarketEntrustPacket(data);

					if (entrustPacket != null && entrustPacket.getRowCount() > 0) {
						String entrustNo = entrustPacket.getEntrustNo();

						String warnstr = "委托成功.\n委托编号：" +  entrustNo;
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);

						builder.setTitle(R.string.trade_dialog_title)
								.setNegativeButton("确定", null)
								.setIcon(android.R.drawable.ic_menu_agenda)
								.setMessage(warnstr).show();
					}
					
					// The form is cleared after every entrust reply, including one with no rows,
					// when no dialog appears.
					resetForm();
				}  
			}
		}

		// 服务器响应处理
		public Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// Every reply, success or error, closes the progress dialog opened on submit.
				dismissProgressDialog();
				
				// msg.obj must be a NetworkEvent; any other message type would fail on this cast.
				final NetworkEvent iNetworkEvent = (NetworkEvent) msg.obj;

				// 回调函数返回错误码不为0，说明操作失败
				if (iNetworkEvent.getReturnCode() != 0) {
					showNetworkError(iNetworkEvent);

				} else {
					final int funcID = iNetworkEvent.getFunctionId();
					final byte[] data = iNetworkEvent.getMessageBody();
					
					// Response handling is posted with runOnUiThread, so the handleResponse view
					// updates run on the UI thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							handleResponse(funcID, data);
						}
					});
				}
			}
		};
		
		protected void handleCodeQuery(byte[] msgData) {
			
			 
			// Only the first row is used; with no rows nothing is cached and the name field stays
			// empty.
			MacsCodeQuery macsCodeQuery = new MacsCodeQuery(msgData);
			 
			macsCodeQuery.beforeFirst();
			if (macsCodeQuery.nextRow()) {
				if (requestPacket == null) {
					requestPacket = new RequestPacket();
				}
				// 缓存股票名称和交易市场
				requestPacket.setStockName(macsCodeQuery.getStockName());
				requestPacket.setMarketCode((short)macsCodeQuery.getCodeType());
				nameView.setText(macsCodeQuery.getStockName());

			}
		}

		protected void showNetworkError(NetworkEvent event) {
			
			showToast(event.getErrorInfo());
		}
	
		private View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A single listener serves the submit button and the four stepper buttons; each
				// step works on the raw field text.
				switch (v.getId()) {

				case R.id.submit_button:// 点击提交委托按钮
					
					submitEntrust();
					
					break;

				case R.id.price_reduce_bt:// 点击减小委托价格按钮
					String priceStr = priceEdit.getText().toString();

					// Whole-number prices step by 1 and never go below 1, for example "10" becomes
					// "9" while "1" stays "1"; empty or non-numeric text is ignored.
					if (priceStr.indexOf(".") == -1) {
						try {
							Integer priceInt = Integer.parseInt(priceStr);

							priceInt = priceInt - 1;
							if (priceInt > 0) {
								priceEdit.setText(priceInt + "");
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}

					if (priceStr.indexOf(".") != -1) {
						// Text such as "." or "1.2.3" cannot be parsed and is ignored.
						double price;
						try {
							price = Double.parseDouble(priceStr);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							break;
						}
						// The step follows the number of decimals typed, for example "1.25" has
						// two, so it becomes "1.24"; five or more decimals match no case and the
						// text is written back unchanged.
						int num = priceStr.length() - priceStr.indexOf(".") - 1;
						switch (num) {
						case 1:
							price = price - 0.1;

							// A result at or below zero keeps the old text, so "0.1" stays "0.1".
							if (price > 0) {
								DecimalFormat mFormat = new DecimalFormat(
										"0.0");
								priceStr = mFormat.format(price);
							}
							break;

						case 2:
							price = price - 0.01;

							if (price > 0) {
								DecimalFormat mFormat = new DecimalFormat(
										"0.00");
								priceStr = mFormat.format(price);
							}
							break;

						case 3:
							price = price - 0.001;

							if (price > 0) {
								DecimalFormat mFormat = new DecimalFormat(
										"0.000");
								priceStr = mFormat.format(price);
							}
							break;
						case 4:
							price = price - 0.0001;

							if (price > 0) {
								DecimalFormat mFormat = new DecimalFormat(
										"0.0000");
								priceStr = mFormat.format(price);
							}
							break;
						}
						// Always rewrites the field, which fires the price watcher and refreshes
						// the amount query.
						priceEdit.setText(priceStr);
					}

					break;

				case R.id.price_add_bt:// 点击增加委托价格按钮

					 priceStr = priceEdit.getText().toString();

					// Increase has no upper bound; "9" becomes "10", and empty text is ignored.
					if (priceStr.indexOf(".") == -1) {
						try {
							Integer priceInt = Integer.parseInt(priceStr);

							priceInt = priceInt + 1;
							priceEdit.setText(priceInt + "");
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}

					if (priceStr.indexOf(".") != -1) {

						double price;
						try {
							price = Double.parseDouble(priceStr);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							break;
						}
						// Same decimal count rule as decrease, for example "2.50" becomes "2.51";
						// no floor check is needed when adding.
						int num = priceStr.length() - priceStr.indexOf(".") - 1;

						switch (num) {
						
						case 1:
							price = price + 0.1;
							DecimalFormat mFormat0 = new DecimalFormat("0.0");
							priceStr = mFormat0.format(price);
							break;

						case 2:
							price = price + 0.01;
							DecimalFormat mFormat1 = new DecimalFormat("0.00");
							priceStr = mFormat1.format(price);
							break;

						case 3:
							price = price + 0.001;
							DecimalFormat mFormat2 = new DecimalFormat("0.000");
							priceStr = mFormat2.format(price);
							break;

						case 4:
							price = price + 0.0001;
							DecimalFormat mFormat3 = new DecimalFormat("0.0000");
							priceStr = mFormat3.format(price);
							break;
						}
						priceEdit.setText(priceStr);
					}
					break;

				case R.id.numberreduce_bt:// 点击委托数量减少按钮

					String amountStr = amountEdit.getText().toString().trim();
					try {
						Integer amount = Integer.parseInt(amountStr);
						// The amount steps by 1000 and must stay positive, for example "1500"
						// becomes "500" while "1000" stays unchanged.
						amount = amount - 1000;
						if (amount > 0) {
							amountEdit.setText(amount + "");
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					

					break;

				case R.id.number_et:

					showToast("深圳数量位数不能超过９位，上海委托数量不能超过８位");
					break;

				case R.id.numberadd_bt:// 点击委托数量增加按钮
					amountStr = amountEdit.getText().toString().trim();
					try {
						Integer amount = Integer.parseInt(amountStr);
						// Non-integer text such as "1.5" fails parseInt and the amount stays as it
						// is.
						amount = amount+1000;
						amountEdit.setText(amount + "");
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
					break;

				default:
					break;
				}

			}

		};
	 

		 
}
