/*
 * A quick-trade order panel for buying or selling one stock. It fills the price from quote replies
 * and asks for the available amount whenever the price or order property changes. It enables the
 * submit button only when both price and amount are non-zero. After a confirm dialog, it may route
 * a buy through delisting or high-risk warnings and an agreement-signing step before sending the
 * order. Quote and trade replies come back through onNetworkEvent and onError, which dispatch on
 * the reply's function id. Per-stock state (stock, curStock, stockPlate, lastPrice,
 * codeInfoLoaded) is shared across those callbacks and is reset when the code changes.
 */
package com.wellebex.winner.pazq.ui.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.ui.widget.KeyboardController;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.market.MarketUtil;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.comm.packet.market.quote.QuoteComboPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.armo.sdk.common.packet.quote.RealTimePacket;
import com.wellebex.armo.sdk.common.packet.quote.SimpleQuotePacket;
import com.wellebex.armo.sdk.common.packet.quote.factory.QuotePacketFactory;
import com.wellebex.armo.sdk.common.packet.quote.fields.FieldsPacket;
import com.wellebex.armo.sdk.common.packet.trade.stock.BuyableQueryPacket;
import com.wellebex.armo.sdk.common.packet.trade.stock.DelistingSubscribePacket;
import com.wellebex.armo.sdk.common.packet.trade.stock.EnableAmountQueryPacket;
import com.wellebex.armo.sdk.common.packet.trade.stock.SecuSignRiskPacket;
import com.wellebex.armo.sdk.common.packet.trade.stock.StockEntrustPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.NetworkRequester;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.analytics.EntrustConstants;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.net.report.MatchNumRequest;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import com.wellebex.winner.pazq.ui.common.widget.PAPopupWindow;
import com.wellebex.winner.pazq.ui.stock.activity.StockActivity;
import com.wellebex.winner.pazq.data.model.Stock;
import com.wellebex.winner.pazq.ui.trade.listener.EntrustStatusListener;
import com.wellebex.winner.pazq.pingan.adapter.AccountAdapter;
import com.wellebex.winner.pazq.ui.trade.query.amount.AvailableAmountQuery;
import com.wellebex.winner.pazq.ui.trade.view.KeyboardHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速交易界面的委托view(包括买入卖出)
 */
public class FastTradeEntrustWidget extends TradeEntrustWidget implements
		View.OnClickListener, EntrustStatusListener {
	/**
	 * Clickable row that opens the account popup; its click is routed to showAccountSwitch through
	 * onClick.
	 */
	private LinearLayout switchAccountLayout;

	/**
	 * Shows the bare account number, while accountTypeText shows the market name wrapped in
	 * parentheses by setAccType.
	 */
	private TextView accountText;
	private TextView accountTypeText;

	/**
	 * Rebuilt on every showAccountSwitch call, carrying the previous selection over; entries are
	 * strings of the form "<market name>-<account>".
	 */
	protected AccountAdapter accountAdapter;
	protected PAPopupWindow switchPopup;
	protected ListView accountListView;
	/**
	 * Shows the order money computed by showMoneyPopup and is hidden again by dismissMoneyPopup.
	 */
	private TextView popText;
	
	/**是否正在委托**/
	private boolean entrusting;

	/**
	 * Custom keyboard bound to the top activity; the edit touch listener retargets it to whichever
	 * input was tapped.
	 */
	private KeyboardController keyboardHelper;
	private Activity activity;

	/** 交易键盘 */
	private KeyboardHelper tradePanel;

	/**
	 * Read-only mirror of the code passed to setCode.
	 */
	protected TextView stockCodeText;

	private ImageView triangleIcon;

	/**
	 * Compared with BUY_SIDE and SELL_SIDE; it picks the quote price used for pre-fill, the amount
	 * query and submit path, the confirm dialog title and the submit button background.
	 */
	protected int entrustDirection;

	protected final int BUY_SIDE = 0;
	protected final int SELL_SIDE = 1;

	/**
	 * Handles the sell side: the enable-amount query, sell submission, and a refresh after a sell
	 * reply or a sell error.
	 */
	protected AvailableAmountQuery entrustManager;

	/**
	 * Assigned only by the stock constructor; quote requests, combo handling and amount queries
	 * all skip their work while it is null.
	 */
	private Stock stock;

	/**
	 * XML constructor: no stock is attached, so stock stays null. initAccountSwitch runs again
	 * here (bindViews also calls it), which rebuilds the keyboard controller and reattaches the
	 * touch listeners.
	 */
	public FastTradeEntrustWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAccountSwitch();
	}

	/**
	 * 带股票和价格的构造器
	 */
	public FastTradeEntrustWidget(Context context, Stock stock, int price) {
		// this.stock is still null when setPrice runs below, so the price is written without
		// code-based formatting. For example, price 12 becomes the text "12".
		super(context);
		this.context = context;
		initAccountSwitch();
		if (price > 0) {
			setPrice("" + price);
		}
		if (stock != null) {
			this.stock = stock;
			// curStock is a separate object holding only code info and name. Real-time quotes
			// update its current price, while name and previous close are written to stock.
			curStock = new com.wellebex.winner.pazq.data.model.Stock();
			curStock.setCodeInfo(stock.getCodeInfo());
			curStock.setStockName(stock.getStockName());
			setCode(stock.getCode());
			// Locks the code input so a panel opened for a given stock cannot be pointed at
			// another code.
			this.stockCodeInput.setEnabled(false);
		}
	}

	@Override
	public void setCode(String code) {
		super.setCode(code);
		stockCodeText.setText(code);
	}

	@Override
	protected void initView() {
		if (context == null) {
			context = getContext();
		}
		handler = new Handler();
		entrustManager = new AvailableAmountQuery(context);
		setStatusChangedListener(this);
		bindViews();

		accountAdapter = new AccountAdapter(context, AccountUtil.getStockAccountList());
	}

	@Override
	protected void bindViews() {
		super.bindViews();
		accountText = findViewById(R.id.current_stock);
		accountTypeText = findViewById(R.id.current_stock_type);
		triangleIcon = findViewById(R.id.iv_triangle);
		switchAccountLayout = findViewById(R.id.switch_stock_account_ll);
		switchAccountLayout.setOnClickListener(this);
		priceInput.setInputType(InputType.TYPE_CLASS_PHONE);
		amountInput.setInputType(InputType.TYPE_CLASS_PHONE);
		stockCodeText = findViewById(R.id.stock_code_tv);
		popText = findViewById(R.id.tv_pop);

		ImageView iv = findViewById(R.id.iv_close_trade_view);
		iv.setOnClickListener(this);

		Button btnCancel = findViewById(R.id.btn_cancel_trade);
		btnCancel.setOnClickListener(this);
		
		// Must run after super.bindViews so that amountInput and priceInput exist before touch
		// listeners are attached to them.
		initAccountSwitch();
		bindPriceWatchers();
	}

	/**
	 * 绑定价格和数量的输入监听器控制提交按钮的状态
	 */
	private void bindPriceWatchers() {
		// 监听价格输入框内容
		priceInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both watchers run the same check and read both fields, so editing either one
				// re-evaluates the pair. Blank text in either field disables submit. A value
				// within 0.0001 of zero also counts as zero: amount "100" with price "0.00"
				// disables the button.
				String amountStr = amountInput.getText().toString();
				// 获取价格
				String priceStr = priceInput.getText().toString();
				// 价格和数量的控制
				if (StringUtil.isBlank(amountStr)) {
					setSubmitBtnEnable(false);
					return;
				} else {
					if (StringUtil.isBlank(priceStr)) {
						setSubmitBtnEnable(false);
						return;
					}else{
						try {
							Double amount = Double.parseDouble(amountStr);
							if(amount>-0.0001 && amount<0.0001 ){
								setSubmitBtnEnable(false);
								return;
							}
							Double price = Double.parseDouble(priceStr);
							if(price>-0.0001 && price<0.0001){
								setSubmitBtnEnable(false);
								return;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				// Reached only when both texts are non-blank and neither parsed value is treated
				// as zero.
				setSubmitBtnEnable(true);
			}
		});

		// 监听数量输入框内容
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 获取委托数量
				String amountStr = amountInput.getText().toString();
				// 获取价格
				String priceStr = priceInput.getText().toString();
				// 价格和数量的控制
				if (StringUtil.isBlank(amountStr)) {
					setSubmitBtnEnable(false);
					return;
				} else {
					if (StringUtil.isBlank(priceStr)) {
						setSubmitBtnEnable(false);
						return;
					}else{
						try {
							Double amount = Double.parseDouble(amountStr);
							if(amount>-0.0001 && amount<0.0001 ){
								setSubmitBtnEnable(false);
								return;
							}
							Double price = Double.parseDouble(priceStr);
							if(price>-0.0001 && price<0.0001){
								setSubmitBtnEnable(false);
								return;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				setSubmitBtnEnable(true);
			}
		});
	}

	/**
	 * 初始化自定义键盘
	 */
	private void initAccountSwitch() {
		// Binds the custom keyboard to whatever activity is on top when this runs, initially
		// targeting the amount input.
		activity = PASApplication.getInstance2().getStateManager().getTopActivity();

		/** 自定义键盘 */
		keyboardHelper = new KeyboardController(activity, this, amountInput);

		amountInput.setOnTouchListener(editTouchListener);
		priceInput.setOnTouchListener(editTouchListener);  
	}

	/**
	 * On finger-up, hides the system soft keyboard and shows the custom one for the touched field.
	 * Returning false lets the EditText still handle the touch for focus and cursor placement.
	 */
	private View.OnTouchListener editTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				ShareHelper.hideSoftInput(v);
				keyboardHelper.setEditText((EditText) v);
				keyboardHelper.show();
			}
			return false;
		}
	};

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.switch_stock_account_ll:
				showAccountSwitch();
				break;
			case R.id.iv_close_trade_view:
			case R.id.btn_cancel_trade:
				dismissWidget();
				break;
			default:
				break;
		}
	}

	/**
	 * Releases the keyboard, hides the panel and detaches it from its parent if it has one;
	 * submitEntrust also calls this right after sending an order.
	 */
	public void dismissWidget() {
		releaseKeyboards();
		setVisibility(GONE);

		ViewGroup vg = (ViewGroup) this.getParent();
		if (vg != null) {
			vg.removeView(this);
		}
	}

	private void releaseKeyboards() {
		if (tradePanel != null) {
			tradePanel.dismiss();
			amountInput.setOnTouchListener(null);
			priceInput.setOnTouchListener(null);
		}
	}

	@Override
	public void onStockAccountChanged(String stockAccount) {
		if (!(StringUtil.isBlank(stockAccount) || StringUtil.isBlank(exchangeType))) {
			setAcc(stockAccount);
			setAccType(StringUtil.getExchangeTypeName(exchangeType).toString());

			accountAdapter.setSelectedAccount(StringUtil.getExchangeTypeName(exchangeType).toString() + "-"
					+ stockAccount);
		}
	}

	@Override
	protected void handleStockResult(NetworkEvent result) {
		super.handleStockResult(result);
		if (!StringUtil.isBlank(exchangeType)) {
			refreshAccounts();
		}
	}

	@Override
	public void onPriceChanged(String newPrice) {
		if (!StringUtil.isBlank(newPrice)
				&& !newPrice.equals(lastPrice)) {
			lastPrice = newPrice;
			submitWithPrice(newPrice);
		}
	}

	/**
	 * Last price sent to submitWithPrice; used only to suppress duplicate queries.
	 */
	private String lastPrice;

	/**
	 * Splits the entry at its first dash: "X-12345" gives type "X" and account "12345". With no
	 * dash after position 0, or nothing after the dash, both parts stay empty. When a code and
	 * exchange type are set and the type does not match the code's market name, a dialog is shown
	 * and the popup stays open.
	 */
	protected void selectAccount(int position) {
		if (position < accountAdapter.getCount()) {
			String account = accountAdapter.getAccount(position);
			String acc = "";
			String accType = "";
			if (account.indexOf("-") > 0
					&& account.length() > account.indexOf("-") + 1) {
				acc = account.substring(account.indexOf("-") + 1);
				accType = account.substring(0, account.indexOf("-"));
			}

			if (!StringUtil.isBlank(getCode())
					&& !StringUtil.isBlank(getExchangeType())) {
				// If the name lookup throws, exChange stays "". The entry then passes only when
				// its type part is also empty.
				String exChange = "";
				try {
					exChange = StringUtil.getExchangeTypeName(getExchangeType()).toString();

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!exChange.equals(accType)) {
					DialogUtil.showMessage(
							context,
							"提示",
							"您输入的证券代码市场类型与股东市场类型不一致，请选择正确的股东账户",
							"确定");
					return;
				}
			}
			// Stores the account first and then refreshes the account data before updating the
			// labels and adapter selection. The popup closes only on this success path.
			setStockAccount(acc);
			refreshAccounts();
			accountText.setText(acc);
			setAcc(acc);
			setAccType(accType);
			if (accountAdapter != null) {
				accountAdapter.setSelectedAccount(account);
			}
			// 关闭
			if (switchPopup != null && switchPopup.isShowing()) {
				switchPopup.dismiss();
			}
		}
	}

	private void setAccType(String accTypeStr) {
		// Blank input clears the label instead of showing empty parentheses.
		if (!StringUtil.isBlank(accTypeStr)) {
			accountTypeText.setText("(" + accTypeStr + ")");
		} else {
			accountTypeText.setText("");
		}
	}

	private void setAcc(String acc) {
		// The dropdown triangle is shown only while an account is displayed.
		accountText.setText(acc);
		if (StringUtil.isBlank(acc)) {
			triangleIcon.setVisibility(GONE);
		} else {
			triangleIcon.setVisibility(VISIBLE);
		}
	}

	/**
	 * With no stock accounts, only a toast is shown. Otherwise the popup layout is inflated with
	 * its add row hidden, and a fresh adapter keeps the previously selected entry. The item click
	 * listener is attached after the popup is shown, and selecting an item goes through
	 * selectAccount.
	 */
	public void showAccountSwitch() {
		ArrayList<String> mList = AccountUtil.getStockAccountList();
		if (mList.isEmpty()) {
			StringUtil.showToast("该品种不支持购买");
			return;
		}
		// 显示listview中内容
		View view = LayoutInflater.from(context).inflate(
				R.layout.trade_home_pop_switch, null);

		accountListView = view.findViewById(R.id.lv_trade_home_pop_switch);

		view.findViewById(R.id.add_layout).setVisibility(
				View.GONE);

		String currAcc = accountAdapter.getSelectedAccount();

		accountAdapter = new AccountAdapter(context, mList);
		accountAdapter.setSelectedAccount(currAcc);

		if (accountListView != null) {
			accountListView.setAdapter(accountAdapter);
		}
		TextView finish = view.findViewById(R.id.tv_trade_home_finish_pop);
		finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				if (switchPopup != null && switchPopup.isShowing()) {
					switchPopup.dismiss();
				}
			}
		});
		// 弹出PopUpWindow
		switchPopup = new PAPopupWindow((Activity) context);
		// Full width and wrapped height, anchored to the bottom. The Activity cast on the line
		// above requires the widget's context to be an Activity.
		switchPopup.setContentView(view);
		switchPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		switchPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		switchPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				selectAccount(position);
			}
		});

	}


	@Override
	public void beforeCodeInfoLoad() {
		setSubmitBtnEnable(false);
		onCodeChanged("");
		codeInfoLoaded = false;
	}

	@Override
	public void onEntrustPropChanged(String entrustProp) {
		if (stock != null) {
			submitWithPrice(getPrice());
		}
	}

	/**
	 * Gate for price pre-fill in onComboPacket; set by onCodeInfoLoaded and cleared by
	 * beforeCodeInfoLoad.
	 */
	private boolean codeInfoLoaded;

	@Override
	public void onCodeInfoLoaded(com.wellebex.winner.pazq.data.model.Stock codeInfo) {

		codeInfoLoaded = true;
		stock.setCodeInfo(codeInfo.getCodeInfo());
		requestStockData();

	}

	/**
	 * 请求行情数据
	 */
	public void requestStockData() {
		// Sends a quote request and a field request; both reply to this widget's onNetworkEvent.
		if (stock != null) {
			NetworkRequester.requestQuote(stock.getCodeInfo(), this);
			// 请求行情字段数据
			requestFieldData();
		}
	}

	@Override
	public void onNetworkEvent(final NetworkEvent result) {
		int functionId = result.getFunctionId();
		LoadingUtil.dismiss();
		if (functionId == 301) {
			// 301为可委托数量
			BuyableQueryPacket packet =
					new BuyableQueryPacket(result.getMessageBody());
			// The same packet feeds both the per-stock info fields and the available amount.
			onTableResponse(packet);
			onBuyableResponse(packet);
		} else if (functionId == 36862) {
			// 组合行情包：名称/现价/五档等
			onComboPacket(result);
		} else if (functionId == 302 || functionId == 704) {
			// 买入卖出功能号
			onEntrustResponse(result);
		} else if (functionId == 300) {
			EnableAmountQueryPacket packet =
					new EnableAmountQueryPacket(result.getMessageBody());
			// Only the first row's enable amount is used.
			packet.setIndex(0);
			setEnableAmount(packet.getEnableAmount());

		} else if (functionId == 217) {
			// Posted to the view's message queue so the display update and account refresh run on
			// the UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					// 调用显示方法
					handleStockResult(result);
					refreshAccounts();
				}
			});
		}
	}

	@Override
	public boolean onError(NetworkEvent error) {
		boolean handled = false;
		LoadingUtil.dismiss();
		if (error != null
				&& (error.getFunctionId() == 302 || error.getFunctionId() == 704)) {
			// 委托错误
			handled = true;
			setIsEntrusting(false);
			String errMsg = error.getErrorInfo();
			String msg;
			// An empty error text still yields the generic failure message, with "" as its
			// argument.
			if (!StringUtil.isEmpty((CharSequence) errMsg)) {
				msg = context.getString(R.string.entrust_failed, errMsg);
			} else {
				msg = context.getString(R.string.entrust_failed, "");
			}
			DialogUtil.showMessage(context, msg);
			// A failed sell still refreshes the sell-side amount data.
			if (entrustDirection == SELL_SIDE) {
				entrustManager.refresh(null);
			}
		}
		return handled;
	}

	/**
	 * These four fields are filled by onTableResponse from a 301 reply and cleared by
	 * onCodeChanged. stockPlate values "Z" and "S" select the risk dialogs and the risk flag on
	 * the buy packet.
	 */
	protected String stockPlate;
	protected String delistDate;
	protected String residualDays;
	protected String warningInfo;
	/**
	 * Set from every 301 reply; onCodeChanged does not clear it.
	 */
	protected String buyableInfo;

	// ==========================协议处理===========================
	protected void onBuyableResponse(BuyableQueryPacket buyablePacket) {
		// The packet is read before the null check, so the check protects only the amount update.
		buyableInfo = buyablePacket.getBuyableInfo();
		if (buyablePacket != null) {
			setEnableAmount(buyablePacket.getEnableAmount());
		}
	}

	private void requestFieldData() {
		// The field list depends on the code's kind, market and code type. The reply arrives as a
		// combo packet and is handled in onComboPacket.
		if (stock != null) {
			CodeInfo info = stock.getCodeInfo();
			List<Byte> fields = buildFieldList(info);
			NetworkRequester.requestQuoteFields(info, fields,
					null, this);
		}
	}

	private List<Byte> buildFieldList(CodeInfo codeInfo) {
		// Eight fixed ids come first, then one id chosen by kind, giving 9 entries. Extra ids
		// follow unless market and kind both equal the tested pair. The code type selects an 11-id
		// or a 2-id group, so the list holds 9, 11 or 20 entries. Ids already present may be added
		// again.
		List<Byte> fields = new ArrayList<Byte>();
		fields.add((byte) 2);
		fields.add((byte) 3);
		fields.add((byte) 4);
		fields.add((byte) 5);
		fields.add((byte) 8);
		fields.add((byte) 41);
		fields.add((byte) 1);
		fields.add((byte) 77);
		if (codeInfo.getKind() == 2) {
			fields.add((byte) 12);
		} else {
			fields.add((byte) 14);
		}
		// By De Morgan, this is false only when market is 4096 and kind is 3 together.
		if (codeInfo.getMarket() != 4096 || codeInfo.getKind() != 3) {
			if (codeInfo.getCodeType() == 9729) {
				fields.add((byte) 6);
				fields.add((byte) 8);
				fields.add((byte) 120);
				fields.add((byte) 40);
				fields.add((byte) 31);
				fields.add((byte) 41);
				fields.add((byte) 17);
				fields.add((byte) 121);
				fields.add((byte) 44);
				fields.add((byte) 42);
				fields.add((byte) 18);
			} else {
				fields.add((byte) 40);
				fields.add((byte) 7);
			}
		}
		return fields;
	}

	/**
	 * 组合行情包的结果处理
	 */
	private void onComboPacket(NetworkEvent result) {
		// Without a stock there is no code to match replies against, so the whole packet is
		// dropped.
		if (stock == null) {
			return;
		}
		QuoteComboPacket packet = new QuoteComboPacket(
				result.getMessageBody());
		if (packet != null && packet.getAnsDataObj() != null) {
			int stockAmount = packet.getPacketCount();
			if (stockAmount > 0) {
				SimpleQuotePacket simplePacket =
						null;
				RealTimePacket quotePacket = null;
				// Sub-packets are classified by type. When several of the same quote type arrive,
				// the later one replaces the earlier one for the price steps after the loop.
				for (int i = 0; i < stockAmount; i++) {
					byte[] bytes = packet.getPacketData(i);
					QuotePacket tempPacket = QuotePacketFactory.createPacket(bytes);
					if (tempPacket instanceof FieldsPacket) {
						FieldsPacket stockFields = (FieldsPacket) tempPacket;
						if (stockFields != null && stockFields.getAnsDataObj() != null) {
							// Only the field packet for this stock's code updates the lot divisor,
							// name and previous close. A zero lot value leaves the divisor
							// unchanged.
							if (stockFields.matchesCode(stock.getCodeInfo())) {
								int dividedMod = stockFields.getHand();
								if (dividedMod != 0) {
									setDividedMod(dividedMod);
								}
								stock.setStockName(stockFields.getStockName());
								stock.setPrevClosePrice(stockFields.getPrevClosePrice());
							}
						}
					} else if (tempPacket instanceof SimpleQuotePacket) {
						simplePacket = (SimpleQuotePacket) tempPacket;
					} else if (tempPacket instanceof RealTimePacket) {
						// Current price goes to curStock, not stock, and only when the codes
						// match.
						quotePacket = (RealTimePacket) tempPacket;
						if (curStock != null
								&& quotePacket
								.matchesCode(curStock.getCodeInfo())) {
							curStock.setCurrentPrice(quotePacket
									.getNewPrice());
							curStock.setExchangeRatio(0f);
						}
					}
				}

				// The simple quote's previous close overrides the one from the field packet. It is
				// written before prePrice is read below, so the pre-fill uses it.
				final CodeInfo codeinfo = stock.getCodeInfo();
				// simplePacket返回限价
				if (simplePacket != null
						&& simplePacket.matchesCode(
						stock.getCodeInfo())) {
					stock.setPrevClosePrice(simplePacket.getPrevClosePrice());
					setLimitPrices(StringUtil.formatPrice(codeinfo, simplePacket.getUpLimitPrice()),
							StringUtil.formatPrice(codeinfo, simplePacket.getDownLimitPrice()));
				}

				// Pre-fill happens only after code info has loaded, so a quote that arrives
				// between beforeCodeInfoLoad and onCodeInfoLoaded changes no price.
				if (quotePacket != null && codeInfoLoaded) {
					final String buyPrice = StringUtil.formatPrice(codeinfo,
							quotePacket.getBuyPrice1());
					final String sellPrice = StringUtil.formatPrice(codeinfo,
							quotePacket.getSellPrice1());
					final String priceStr = StringUtil.formatPrice(codeinfo,
							quotePacket.getNewPrice());
					final String openPrice = StringUtil.formatPrice(codeinfo,
							quotePacket.getOpenPrice());
					final String prePrice = StringUtil.formatPrice(codeinfo,
							stock.getPrevClosePrice());
					updatePriceFromQuote(buyPrice, sellPrice, priceStr, openPrice,
							prePrice);
				}
			}

		}
	}

	@Override
	public void setPrice(String newPrice) {
		if (stock != null) {
			if (stock.getCodeInfo() != null) {
				try {
					newPrice = StringUtil.formatPrice(stock.getCodeInfo(), Double
							.parseDouble(newPrice));
				} catch (Exception e) {
					return;
				}
			}
		}
		priceInput.setText(newPrice);

	}

	private void updatePriceFromQuote(String buyPrce, String sellPrce,
									  String priceStr, String openPrce, String prePrce) {
		// Fills the price only when the field is empty or numerically zero. Any parse failure,
		// such as a blank quote price, ends up in the catch and sets nothing.
		String tempPrice = getPrice();
		try {
			if (!StringUtil.isBlank(tempPrice)
					&& Float.valueOf(tempPrice) == 0f) {
				tempPrice = "";
			}
			if (StringUtil.isEmpty((CharSequence) tempPrice)) {
				float buyPrice = Float.parseFloat(buyPrce);
				float sellPrice = Float.parseFloat(sellPrce);
				float curPrice = Float.parseFloat(priceStr);
				float openPrice = Float.parseFloat(openPrce);
				float prePrice = Float.parseFloat(prePrce);
				// Prices at or below 0.00001 count as missing. For example, on the buy side with
				// sell1 "0.00" and last "10.00", the sell-side branch is skipped, the buy1 branch
				// is skipped because this is the buy side, and "10.00" is used.
				if (entrustDirection == BUY_SIDE && sellPrice > 0.00001) {
					// 买入时,为卖1价
					setPriceAndFocusAmount(sellPrce);
				} else if (entrustDirection == SELL_SIDE
						&& buyPrice > 0.00001) {
					setPriceAndFocusAmount(buyPrce);
				} else if (curPrice > 0.00001) {
					// 最新价
					setPriceAndFocusAmount(priceStr);
				} else if (openPrice > 0.00001) {
					// 今开
					setPriceAndFocusAmount(openPrce);
				} else if (prePrice > 0.00001) {
					// 昨收
					setPriceAndFocusAmount(prePrce);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理买入卖出委托的应答
	 */
	private void onEntrustResponse(final NetworkEvent result) {
		// Clears the entrusting state first, which re-enables submit and hides the loading
		// indicator, then shows the order number from the reply.
		setIsEntrusting(false);
		StockEntrustPacket packet = new StockEntrustPacket(
				result.getMessageBody());
		String msg = context.getString(R.string.entrust_submit_with_number, packet.getEntrustNo());
		DialogUtil.showMessage(context, msg);

		if (entrustDirection == SELL_SIDE) {
			entrustManager.refresh(null);
		}
		// Passing -1 to RadioGroup.check clears the amount shortcut selection.
		amountRadioGroup.check(-1);
	}

	protected void onTableResponse(TradeQueryResult tablePacket) {
		// A reply with no rows leaves the previous values in place.
		if (tablePacket != null
				&& tablePacket.getRowCount() > 0) {
			stockPlate = tablePacket.getInfoByParam("stock_plate");
			delistDate = tablePacket.getInfoByParam("delist_date");
			residualDays = tablePacket.getInfoByParam("residual_days");
			warningInfo = tablePacket.getInfoByParam("warning_info");
		}
	}

	@Override
	public void onCodeChanged(String code) {
		stockPlate = "";
		delistDate = "";
		residualDays = "";
		warningInfo = "";
		lastPrice = "";
		stockNameView.setText(stock.getStockName());
	}

	@Override
	public void onSubmit() {
		if (validateInputs()) {
			showConfirmDialog();
		}
	}

	public void submitWithPrice(String newPrice) {
		// Despite the name, this only queries the buyable or sellable amount for the given price;
		// no order is sent.
		if (stock != null) {

			// 检验股东帐号是否存在
			String stockAccount = null;
			try {
				// Uses the first account for the current exchange type. An empty list throws,
				// which is caught and leaves the account null, so the toast below is shown.
				stockAccount = AccountUtil.getStockAccounts(exchangeType).get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (StringUtil.isEmpty((CharSequence) stockAccount)) {
				StringUtil.showToast(R.string.stockaccountisnull);
			} else {
				// An empty property is treated as a limit order: the price must pass isValidPrice,
				// or the method returns without querying.
				String prop = getEntrustProp();
				// 非限价委托时价格固定为"1"
				if (!StringUtil.isEmpty((CharSequence) prop)
						&& !EntrustConstants.LIMIT_PRICE_PROP.equals(prop)) {
					newPrice = "1";
				} else {
					// 限价，校验价格
					if (!com.wellebex.winner.pazq.util.StringUtils.isValidPrice(newPrice)) {
						return;
					}
					prop = EntrustConstants.LIMIT_PRICE_PROP.toString();
				}
				// The buy query passes the local prop, which is replaced by the limit constant on
				// the limit path.
				if (entrustDirection == BUY_SIDE) {
					TradeRequests
							.queryBuyableAmount(stock.getCode(), getStockAccount(), newPrice,
									prop, getExchangeType(), 1,
									FastTradeEntrustWidget.this);
				} else if (entrustDirection == SELL_SIDE) {
					// The sell query passes getEntrustProp() directly, then installs an amount
					// listener that writes the loaded amount into the panel. Each call replaces
					// the previous listener.
					entrustManager.queryEnableAmount(stock
									.getCode(), getStockAccount(), newPrice,
							getEntrustProp(), getExchangeType(), 1,
							FastTradeEntrustWidget.this);
					// 回调中包含可用数量，需要注册监听器。
					entrustManager.setAmountListener(new AvailableAmountQuery.AmountListener() {

						@Override
						public void onAmountLoaded(String amount) {
							setEnableAmount(amount);
						}
					});
				}
			}
		}
	}

	private void showConfirmDialog() {
		// The layout supplies its own confirm and cancel buttons, so the dialog's default button
		// row is hidden.
		LinearLayout linearlayout = (LinearLayout) View.inflate(getContext(),
				R.layout.entrust_confirm_dialog, null);
		final PAAlertDialog dialog = DialogUtil.createDialog(getContext(), linearlayout);
		dialog.hideButtonLayout();
		TextView dialogTitle = linearlayout
				.findViewById(R.id.entrust_dialog_title);

		TextView entrustStockAccount = linearlayout
				.findViewById(R.id.entrust_dialog_stock_account);

		TextView entrustStockCode = linearlayout
				.findViewById(R.id.entrust_dialog_stock_no);

		TextView entrustStockName = linearlayout
				.findViewById(R.id.entrust_dialog_stock_name);

		TextView entrustPrice = linearlayout
				.findViewById(R.id.entrust_dialog_price);

		TextView entrustAmount = linearlayout
				.findViewById(R.id.entrust_dialog_amount);

		final Button positiveButton = linearlayout
				.findViewById(R.id.entrust_dialog_btn_confirm);

		final Button negativeButton = linearlayout
				.findViewById(R.id.entrust_dialog_btn_cancel);

		LinearLayout entrustPriceLayout = linearlayout
				.findViewById(R.id.entrust_dialog_price_layout);

		entrustPriceLayout.setVisibility(View.VISIBLE);

		// Direction 0 is BUY_SIDE; any other value gets the sell title.
		if (entrustDirection == 0) {
			dialogTitle.setText(R.string.buy_confirm);
		} else {
			dialogTitle.setText(R.string.sell_confirm);
		}

		entrustStockAccount.setText(getStockAccount());
		entrustStockCode.setText(getCode());
		entrustStockName.setText(getStockName());
		entrustPrice.setText(getPrice());
		entrustAmount.setText(getAmount());

		// Confirming closes the dialog first. A buy of a "Z" or "S" plate goes through the
		// matching warning chain, and any other buy or any sell is sent at once. The tracking
		// event is recorded as soon as the path is chosen, with its label depending on whether the
		// host is a StockActivity.
		positiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (entrustDirection == 0) {
					if ("Z".equals(stockPlate)) {
						confirmDelistRisk();
					} else if ("S".equals(stockPlate)) {
						showRiskStockDialog();
					} else {
						submitEntrust();
					}
					if (context != null
							&& context instanceof StockActivity) {
						EventTracker.onEvent(getContext(), "quickbuytrade", "stock_detail");
					} else {
						EventTracker.onEvent(getContext(), "quickbuytrade", "myselfstock");
					}
				} else {
					submitEntrust();
					if (context != null
							&& context instanceof StockActivity) {
						EventTracker.onEvent(getContext(), "quicksaletrade", "stock_detail");
					} else {
						EventTracker.onEvent(getContext(), "quicksaletrade", "myselfstock");
					}
				}
			}
		});

		negativeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	protected void confirmDelistRisk() {
		// Shows the delisting notice built by getWarnningInfo. Cancelling re-enables submit.
		DialogUtil.showDialog(getContext(), getResources().getString(R.string.hkex_entrust_delist_notification), getWarnningInfo(), getResources().getString(android.R.string.ok), new OnClickListener() {
			// Ensures the OK button starts the delisting check only once, even after repeated
			// taps.
			boolean clicked;

			@Override
			public void onClick(View view) {
				if (!clicked) {
					clicked = true;
					checkSellRisk();
				}
			}
		}, getResources().getString(R.string.dialog_cancel_btn_text), new OnClickListener() {
			@Override
			public void onClick(View view) {

				setSubmitEnabled(true);
			}
		}, false);
	}

	/**
	 * 显示“高风险股票警告”
	 */
	private void showRiskStockDialog() {
		// Body lines are code, name and warning text. OK leads to checkBuyRisk once, and cancel
		// re-enables submit.
		StringBuilder text = new StringBuilder();
		text.append(getResources().getString(R.string.entrust_dialog_stock_code)).append(curStock.getCode())
				.append("\n").append(getResources().getString(R.string.entrust_dialog_stock_name)).append(getStockName())
				.append("\n").append(warningInfo);
		DialogUtil.showDialog(getContext(), getResources().getString(R.string.entrust_risk_stock_hint), text.toString(), getResources().getString(android.R.string.ok),
				new OnClickListener() {
					boolean clicked;

					@Override
					public void onClick(View view) {
						if (!clicked) {
							clicked = true;
							checkBuyRisk();
						}
					}
				}, getResources().getString(R.string.dialog_cancel_btn_text), new OnClickListener() {
					@Override
					public void onClick(View view) {

						setSubmitEnabled(true);
					}
				}, false);

	}

	protected String getWarnningInfo() {
		// Same layout as the high-risk body, with an extra line giving the delist date.
		StringBuilder text = new StringBuilder();
		text.append(getResources().getString(R.string.entrust_dialog_stock_code)).append(curStock.getCode())
				.append("\n").append(getResources().getString(R.string.entrust_dialog_stock_name)).append(getStockName())
				.append("\n").append(getResources().getString(R.string.entrust_dialog_last_day)).append(delistDate)
				.append("\n").append(warningInfo);
		return text.toString();
	}

	protected void checkBuyRisk() {
		// A signed account goes straight to submission. Otherwise a configured forbidden text
		// blocks the order and is shown instead of the signing dialog.
		if (AccountUtil.isRiskStockSigned(getExchangeType(), getStockAccount())) {
			submitEntrust();
		} else {

			String sign = PASApplication
					.getInstance2()
					.getConfigManager()
					.getConfig("trade_forbidden_sign");
			if (TextUtils.isEmpty(sign)) {
				int mCodeType = curStock.getCodeType();
				int market = MarketUtil.getBourse(mCodeType);
				String url = "";
				// Picks a config URL by bourse value. Other values leave url as "", so the signing
				// dialog shows empty text.
				if (market == 4352) {
					url = PASApplication.getInstance2().getConfigManager().getConfig("special_block_sh_s");
				} else if (market == 4608) {
					url = PASApplication.getInstance2().getConfigManager().getConfig("special_block_sz_s");
				}
				showBuySignDialog(url);
			} else {
				setSubmitEnabled(true);
				DialogUtil.showMessage(getContext(), getResources().getString(R.string.entrust_risk_sign_hint), sign, getResources().getString(R.string.dialog_ok_btn_text));
			}

		}
	}

	protected void showBuySignDialog(String url) {
		// Text starting with "http" is loaded into a WebView that keeps link navigation inside
		// itself. Any other text, including "", is shown directly as the dialog message.
		if (url.startsWith("http")) {
			WebView webView = new WebView(getContext());
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return false;
				}
			});
			webView.loadUrl(url);
			DialogUtil.showDialog(getContext(), getResources().getString(R.string.entrust_risk_hint_agreement_sign), webView,
					getResources().getString(R.string.dialog_ok_btn_text), new OnClickListener() {
						boolean clicked;

						@Override
						public void onClick(View view) {
							if (!clicked) {
								clicked = true;
								// Sends the signing packet with data "<exchange type>,<account>",
								// for example "T,ACC". The reply goes to this widget's callbacks.
								SecuSignRiskPacket s_pack = new SecuSignRiskPacket();
								String data = getExchangeType() + "," + getStockAccount();
								s_pack.setSignData(data);
								MatchNumRequest.request(s_pack, new NetworkCallback(FastTradeEntrustWidget.this));
							}
						}
					}, getResources().getString(R.string.dialog_cancel_btn_text), new OnClickListener() {
						@Override
						public void onClick(View view) {

							setSubmitEnabled(true);
						}
					}, false);
		} else {
			DialogUtil.showDialog(getContext(), getResources().getString(R.string.entrust_risk_hint_agreement_sign), url,
					getResources().getString(R.string.dialog_ok_btn_text), new OnClickListener() {
						boolean clicked;

						@Override
						public void onClick(View view) {
							if (!clicked) {
								clicked = true;
								SecuSignRiskPacket s_pack = new SecuSignRiskPacket();
								String data = getExchangeType() + "," + getStockAccount();
								s_pack.setSignData(data);
								MatchNumRequest.request(s_pack, new NetworkCallback(FastTradeEntrustWidget.this));
							}
						}
					}, getResources().getString(R.string.dialog_cancel_btn_text), new OnClickListener() {
						@Override
						public void onClick(View view) {

							setSubmitEnabled(true);
						}
					}, false);
		}
	}

	protected void checkSellRisk() {
		// Same flow as checkBuyRisk, but it checks delisting signing and reads the delisting
		// config keys.
		if (AccountUtil.isDelistSigned(getExchangeType(), getStockAccount())) {
			submitEntrust();
		} else {

			String sign = PASApplication
					.getInstance2()
					.getConfigManager()
					.getConfig("trade_forbidden_sign");
			if (TextUtils.isEmpty(sign)) {
				int mCodeType = curStock.getCodeType();
				int market = MarketUtil.getBourse(mCodeType);
				String url = "";
				if (market == 4352) {
					url = PASApplication.getInstance2().getConfigManager().getConfig("special_block_sh_z");
				} else if (market == 4608) {
					url = PASApplication.getInstance2().getConfigManager().getConfig("special_block_sz_z");
				}
				showSellSignDialog(url);
			} else {
				setSubmitEnabled(true);
				DialogUtil.showMessage(getContext(), getResources().getString(R.string.entrust_risk_sign_hint), sign, getResources().getString(R.string.dialog_ok_btn_text));
			}
		}
	}

	protected void showSellSignDialog(String url) {

		// Same layout choice as showBuySignDialog. Confirming sends the delisting packet through
		// MatchNumRequest.send and then through MatchNumRequest.request with this widget as the
		// callback.
		if (url.startsWith("http")) {
			WebView webView = new WebView(getContext());
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return false;
				}
			});
			webView.loadUrl(url);
			DialogUtil.showDialog(getContext(), getResources().getString(R.string.entrust_risk_agreement_sign), webView,
					getResources().getString(R.string.dialog_ok_btn_text), new OnClickListener() {
						boolean clicked;

						@Override
						public void onClick(View view) {
							if (!clicked) {
								clicked = true;
								DelistingSubscribePacket s_pack = new DelistingSubscribePacket();
								String data = getExchangeType() + "," + getStockAccount();
								s_pack.setSignData(data);
								MatchNumRequest.send(s_pack);
								MatchNumRequest.request(s_pack, new NetworkCallback(FastTradeEntrustWidget.this));
							}
						}
					}, getResources().getString(R.string.dialog_cancel_btn_text), new OnClickListener() {
						@Override
						public void onClick(View view) {
							setSubmitEnabled(true);
						}
					}, false);
		} else {
			DialogUtil.showDialog(getContext(), getResources().getString(R.string.entrust_risk_agreement_sign), url,
					getResources().getString(R.string.dialog_ok_btn_text), new OnClickListener() {
						boolean clicked;

						@Override
						public void onClick(View view) {
							if (!clicked) {
								clicked = true;
								DelistingSubscribePacket s_pack = new DelistingSubscribePacket();
								String data = getExchangeType() + "," + getStockAccount();
								s_pack.setSignData(data);
								MatchNumRequest.send(s_pack);
								MatchNumRequest.request(s_pack, new NetworkCallback(FastTradeEntrustWidget.this));

							}
						}
					}, getResources().getString(R.string.dialog_cancel_btn_text), new OnClickListener() {
						@Override
						public void onClick(View view) {

							setSubmitEnabled(true);
						}
					}, false);
		}
	}

	private void setIsEntrusting(boolean entrusting) {
		// True disables submit and shows the loading indicator. False, set by a reply or an order
		// error, re-enables submit and dismisses the loading indicator.
		this.entrusting = entrusting;
        resetInputs(entrusting);
		if(entrusting){
			LoadingUtil.showLoading(context);
		} else {
			LoadingUtil.dismiss();
		}

	}

	private void resetInputs(boolean entrusting) {
		setSubmitEnabled(!entrusting);
    }

	public void submitEntrust() {
		// 设置为正在委托
		setIsEntrusting(true);
		// Buys are sent as a StockEntrustPacket from getBuyPacket. Sells go through the helper,
		// after it has stored the amount.
		if (entrustDirection == BUY_SIDE) {
			MatchNumRequest.request(getBuyPacket(), new NetworkCallback(this));
		} else {
			entrustManager.setEntrustAmount(getAmount());
			entrustManager.submitSellEntrust(getStockAccount(),
					getCode(), getAmount(), getPrice(),
					getExchangeType(), getEntrustProp(), FastTradeEntrustWidget.this);
		}
		// The panel is removed right after the request is sent; the result is reported through the
		// callbacks passed above.
		dismissWidget();
	}

	public boolean isRiskStock() {
		// Matches the plates that trigger the buy-side warning dialogs.
		return "Z".equals(stockPlate) || "S".equals(stockPlate);
	}

	public TradeQueryResult getBuyPacket() {
		StockEntrustPacket packet = new StockEntrustPacket();
		packet.setExchangeType(getExchangeType());
		packet.setStockCode(getCode());
		packet.setEntrustAmount(getAmount());
		packet.setEntrustPrice(getPrice());
		// Entrust direction "1" marks a buy. The risk flag is set only for "Z" and "S" plates and
		// left unset otherwise.
		packet.setEntrustBs("1");
		packet.setEntrustProp(getEntrustProp());
		packet.setStockAccount(getStockAccount());
		if (isRiskStock()) { // 判断是高风险股票
			packet.setRiskFlag("1");
		}
		return packet;
	}

	@Override
	protected void updatePropView() {
	}

	@Override
	public void setSellStyle() {
		// 不用改页面风格
	}

	@Override
	public void setBuyStyle() {
		// 不用改页面风格
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		super.onCheckedChanged(group, checkedId);
		for (int i = 0, count = group.getChildCount(); i < count; i++) {
			View view = group.getChildAt(i);
			if (view instanceof RadioButton) {
				RadioButton btn = (RadioButton) view;
				if (btn.isChecked()) {
					btn.setTextColor(getResources().getColor(R.color.white));
				} else {
					btn.setTextColor(getResources().getColor(R.color.c_111));
				}
			}
		}
	}

	/**
	 * 设置委托按钮是否可用
	 */
	private void setSubmitBtnEnable(boolean enable) {
		// 控制是否可点击
		if (enable) {
			submitButton.setEnabled(true);
			// The background follows the direction. Any value other than 0 or 1 enables the button
			// without changing its background.
			switch (entrustDirection) {
			case 0:
				// 可点击，买入样式
				submitButton
						.setBackgroundResource(R.drawable.pazq_fast_trade_entrust_buy_btn);
				break;
			case 1:
				// 可点击，卖出样式
				submitButton
						.setBackgroundResource(R.drawable.pazq_fast_trade_entrust_sell_btn);
				break;
			default:
				break;
			}
		} else {
			// 不可点击灰色
			submitButton.setEnabled(false);
			submitButton.setBackgroundResource(R.drawable.btn_gray);
		}
	}

	/** 显示委托金额弹框并记录显示时间 **/
	@Override
	protected void showMoneyPopup() {

		// 获取数量
		String amountStr = getAmount();
		// 获取价格
		String priceStr = getPrice();
		// 计算总钱数
		float totalMoney = StringUtil.toFloat(amountStr)
				* StringUtil.toFloat(priceStr);
		// Total is amount times price in floats, shown with two decimals. For example, "200" and
		// "10.05" give "2010.00". Unparsed text counts as StringUtil.toFloat returns it.
		String tmp = String.format("%.2f", totalMoney);
		// 设置内容
		popText.setText(tmp);
		// 显示
		popText.setVisibility(View.VISIBLE);
		// 记录本次显示时间
		updatePopupTime(System.currentTimeMillis());
	}

	/**
	 * Clears the text as well as hiding it, so the next show always writes a fresh total.
	 */
	@Override
	protected void dismissMoneyPopup() {
		popText.setText("");
		popText.setVisibility(View.GONE);
	}
}
