/*
 * Abstract Android compound view for entering a stock order: a code box with an autocomplete list,
 * a price box with tick buttons and limit-price shortcuts, an order-type spinner, an amount box
 * with fraction shortcuts and a submit button. Each code edit goes through codeChangeListener to
 * the subclass's onCodeEntered. Lookup results arrive as network events with function id 217 and
 * are handled on the UI thread. handleQueryEvent either auto-selects a single match through
 * itemClickListener or fills the dropdown, and a selection builds the shared stock and
 * exchangeType and then loads the account list and order types. Price and amount edits are
 * reported to the EntrustStatusListener, and a three-second popup shows amount times price.
 */
package com.wellebex.winner.pazq.ui.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.armo.sdk.common.packet.quote.MacsStockExQuery;
import com.wellebex.armo.sdk.core.packet.format.PriceFormat;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.analytics.EntrustConstants;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.data.model.Stock;
import com.wellebex.winner.pazq.ui.common.listener.TextChangeListener;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.ui.common.util.AmountQuickFiller;
import com.wellebex.winner.pazq.ui.common.util.InputLimitWatcher;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;
import com.wellebex.winner.pazq.ui.trade.adapter.StockSearchAdapter;
import com.wellebex.winner.pazq.ui.trade.listener.EntrustStatusListener;
import com.wellebex.winner.pazq.ui.trade.validator.EntrustValidator;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EntrustWidget extends BaseWidget   implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, NetworkCallback.NetworkEventListener {

	/**
	 * Created in initView on the constructing thread; only used to post and cancel the delayed
	 * popup dismissal.
	 */
	protected Handler handler;

	protected AutoCompleteTextView stockCodeInput;// 代码输入框
	protected TextView stockNameView;// 股票名称
	protected ImageView priceIncreaseButton, priceDecreaseButton;// 价格加减按钮
	protected EditText priceInput;// 价格输入框
	protected Spinner propSpinner;// 委托方式下拉框
	
	protected TextView upLimitPriceView, downLimitPriceView;// 涨停价和跌停价
	protected EditText amountInput;// 股票数量输入框
	protected TextView enableAmountLeftText, enableAmountRightText;
	protected TextView enableAmountView;// 可委托股票数量
	protected RadioGroup amountRadioGroup;// 数量四分之一、三分之一等快捷选择
	protected Button submitButton;// 买入卖出按钮
	protected LinearLayout stockInfoLayout, amountLayout, priceLayout,
			upDownLimitRow;
	
	protected PopupWindow popupWindow;
	
	protected TextView moneyPopText;
	protected LinearLayout extraInfoLayout;
	protected TextView extraInfoNameView, extraInfoValueView;
	protected FrameLayout propRow;
	protected String exchangeType;

	private InputLimitWatcher codeWatcher;
	private InputLimitWatcher priceWatcher;
	private InputLimitWatcher marketPriceWatcher;
	private InputLimitWatcher amountWatcher;
	/**
	 * Null until a lookup resolves a code; price ticks, price formatting and onPriceEntered all
	 * depend on it being set.
	 */
	protected Stock stock;
	private String stockAccount;

	/**
	 * Last query with at least one row; itemClickListener reads the row at the clicked dropdown
	 * position, so it must match the set the adapter was built from.
	 */
	private MacsStockExQuery queryResult;
	/**
	 * Set when the code reaches codeLength characters and consumed once by the next
	 * handleQueryEvent, which then auto-selects or reports that the code does not exist.
	 */
	private boolean waitingCodeQuery;
	private String entrustPropText;
	/**
	 * Quick-fill amounts are rounded down to a multiple of this, e.g. 350 with a step of 100 gives
	 * 300.
	 */
	private int dividedMod = 1;
	private final int codeLength = 6;
	/**
	 * Milliseconds the amount popup stays up after its last update.
	 */
	private long popupDelay = 3 * 1000;
	protected long lastShowTime = 0;
	/**
	 * Only decides which hint the price box gets the next time limit pricing is selected.
	 */
	private boolean isBuy = true;
	protected AmountQuickFiller percentHelper;

	public EntrustWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public EntrustWidget(Context context) {
		super(context);
		initView();
	}

	/**
	 * Order matters: the layout must be inflated before bindViews looks up its children, and
	 * onInit runs after binding. exchangeType is still null here, so the spinner starts with the
	 * default list for type "1".
	 */
	private void initView() {
		int padding = getResources().getDimensionPixelSize(
				R.dimen.margin_5dp);
		setPadding(padding, padding, padding, padding);

		inflate(getContext(), R.layout.entrust_view, this);
		handler = new Handler();

		bindViews();
		onInit();
		setEntrustAdapter(exchangeType);
	}
	
	protected void bindViews() {
		stockCodeInput = (AutoCompleteTextView) findViewById(R.id.entrust_stock_code);
		stockNameView = (TextView) findViewById(R.id.entrust_stock_name);
		priceIncreaseButton = (ImageView) findViewById(R.id.entrust_price_increase);
		priceDecreaseButton = (ImageView) findViewById(R.id.entrust_price_decrease);
		priceInput = (EditText) findViewById(R.id.entrust_price_input);
		propSpinner = (Spinner) findViewById(R.id.entrust_prop_spnner);
		upLimitPriceView = (TextView) findViewById(R.id.entrust_up_limit_price);
		downLimitPriceView = (TextView) findViewById(R.id.entrust_down_limit_price);
		amountInput = (EditText) findViewById(R.id.entrust_amount_input);
		enableAmountLeftText = (TextView) findViewById(R.id.entrust_enable_amount_left_text);
		enableAmountRightText = (TextView) findViewById(R.id.entrust_enable_amount_right_text);
		enableAmountView = (TextView) findViewById(R.id.entrust_enable_amount);
		amountRadioGroup = (RadioGroup) findViewById(R.id.entrust_amount_radio_group);
		submitButton = (Button) findViewById(R.id.entrust_submit);
		stockInfoLayout = (LinearLayout) findViewById(R.id.entrust_stoch_info);
		amountLayout = (LinearLayout) findViewById(R.id.entrust_amount_layout);
		priceLayout = (LinearLayout) findViewById(R.id.entrust_price_layout);
		upDownLimitRow = (LinearLayout) findViewById(R.id.entrust_up_down_limit_price_row);
		propRow = (FrameLayout) findViewById(R.id.entrust_prop_row);
		extraInfoLayout = (LinearLayout) findViewById(R.id.entrust_extra_info_layout);
		extraInfoNameView = (TextView) findViewById(R.id.entrust_extra_info_name);
		extraInfoValueView = (TextView) findViewById(R.id.entrust_extra_info_value);
		// The money popup's content is built in code rather than inflated; its text is replaced on
		// every amount change.
		moneyPopText = new TextView(getContext());
		moneyPopText.setBackgroundResource(R.drawable.entrust_money_pop_bg);
		moneyPopText.setGravity(Gravity.CENTER);
		moneyPopText.setTextColor(getResources().getColor(R.color.c_ff8000));
		popupWindow = new PopupWindow(moneyPopText, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow
				.setHeight(getResources().getDimensionPixelSize(
						R.dimen.margin_20dp));

		priceIncreaseButton.setOnClickListener(percentClickListener);
		priceDecreaseButton.setOnClickListener(percentClickListener);
		upLimitPriceView.setOnClickListener(this);
		downLimitPriceView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		amountRadioGroup.setOnCheckedChangeListener(this);

		// Lets the dropdown open after a single typed character.
		stockCodeInput.setThreshold(1);
		// Dropdown height is a third of the screen height; the cast requires the widget's context
		// to be an Activity.
		stockCodeInput.setDropDownHeight(ScreenUtil
				.getScreenSize((Activity) getContext())[1] / 3);

		// Code edits reach codeChangeListener only through this watcher.
		codeWatcher = new InputLimitWatcher(3, 6);
		codeWatcher.setTextChangeListener(codeChangeListener);
		propSpinner.setOnItemSelectedListener(entrustPropSelectedListener);
		stockCodeInput.setOnItemClickListener(itemClickListener);
		stockCodeInput.addTextChangedListener(codeWatcher);
		// Price typed by hand is reported when the box loses focus and the text is numeric.
		// priceChangeListener ignores edits while the box has focus, so typing does not report
		// every keystroke.
		priceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (priceInput != null
							&& !StringUtil.isEmpty(priceInput.getText().toString()
									.trim())) {
						if (StringUtil.isNumeric(priceInput.getText().toString()
								.trim())) {
							onPriceInput(priceInput.getText().toString().trim());
						}
					}
				}
			}
		});
		// Both price watchers feed the same listener; only one is attached at a time, and the
		// order-type listener swaps them.
		priceWatcher = new InputLimitWatcher(4, 100);
		priceWatcher.setTextChangeListener(priceChangeListener);
		marketPriceWatcher = new InputLimitWatcher(10, 100);
		marketPriceWatcher.setTextChangeListener(priceChangeListener);
		priceInput.addTextChangedListener(priceWatcher);
		amountWatcher = new InputLimitWatcher(1, 20);
		amountWatcher.setTextChangeListener(amountChangeListener);
		amountInput.addTextChangedListener(amountWatcher);

		// Binds the four shortcut buttons to divisors 4, 3, 2 and 1 of the enabled amount;
		// setDividedMod keeps the helper's rounding step in sync with this class.
		percentHelper = new AmountQuickFiller();
		percentHelper.bindOption(this, R.id.entrust_amount_quarter, 4);
		percentHelper.bindOption(this, R.id.entrust_amount_trisector, 3);
		percentHelper.bindOption(this, R.id.entrust_amount_half, 2);
		percentHelper.bindOption(this, R.id.entrust_amount_all, 1);
		percentHelper.setEnableAmountView(enableAmountView);
		percentHelper.setAmountInput(amountInput);
		percentHelper.setDividedMod(1);
		
		// Focusing the amount box clears the shortcut selection, so a later tap on the same
		// shortcut fires again, and moves the cursor to the end of any existing text.
		amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					amountRadioGroup.check(-1);
					if (amountInput != null
							&& !StringUtil.isEmpty(amountInput.getText().toString()
									.trim())) {
						String amount = amountInput.getText().toString().trim();
						amountInput.setSelection(amount.length());
					}
				}
			}
		});
	}
	
	/**
	 * Hook that runs during construction, before any subclass field initialisers, so overrides
	 * must not rely on subclass fields.
	 */
	public void onInit() {
		
	}

	/**
	 * With codeLength 6, typing "12345" clears the price, amount and limits, keeps the code and
	 * drops stock. Typing "123456" instead keeps the inputs and marks a lookup as pending.
	 */
	private TextChangeListener codeChangeListener = new TextChangeListener() {

		@Override
		public void onTextChanged(CharSequence text) {
			updateEnableAmountView(text);
			waitingCodeQuery = text.length() == codeLength;
			if (!waitingCodeQuery) {
				clearInputs(false);
				stock = null;
			}
			notifyCodeChanged(text.toString());
		}
	};

	/**
	 * Any non-empty text is passed to the subclass and reveals the enabled-amount views; empty
	 * text greys the label and hides them.
	 */
	protected void updateEnableAmountView(CharSequence code) {
		if (code.length() > 0) {
			onCodeEntered(code.toString());
			enableAmountLeftText.setTextColor(getResources().getColor(
					R.color.c_111));
			enableAmountRightText.setVisibility(View.VISIBLE);
			enableAmountView.setVisibility(View.VISIBLE);
		} else {
			enableAmountLeftText.setTextColor(getResources().getColor(
					R.color.c_999));
			enableAmountRightText.setVisibility(View.GONE);
			enableAmountView.setVisibility(View.GONE);
		}
	}

	protected abstract void onCodeEntered(String code);

	/**
	 * Only programmatic price changes get through, because the box is unfocused when they happen,
	 * such as limit-price taps or the market text.
	 */
	private TextChangeListener priceChangeListener = new TextChangeListener() {

		@Override
		public void onTextChanged(CharSequence text) {
			if (!TextUtils.isEmpty(text) && priceInput != null
					&& !priceInput.hasFocus()) {
				onPriceInput(text.toString());
			}
		}
	};
	
	/**
	 * 数量输入框监听器
	 */
	private TextChangeListener amountChangeListener = new TextChangeListener() {

		// The popup appears only when both amount and price are non-empty; for market orders
		// getPrice returns "1", so the popup shows the amount itself.
		@Override
		public void onTextChanged(CharSequence text) {
			if (!StringUtil.isEmpty(getAmount())) {
				if (!StringUtil.isEmpty(getPrice())) {
					showAmountPopup();
				}
			}
		}
	};

	/**
	 * Formats amount times price to two decimals, e.g. 300 and 12.5 give "3750.00". The popup is
	 * not opened while the activity is finishing, but the dismissal is rescheduled every time.
	 */
	protected void showAmountPopup() {
		String tmp = String.format(
				"%.2f",
				StringUtil.toFloat(getAmount()) * StringUtil.toFloat(getPrice()));
		moneyPopText.setText(tmp);
		if (!popupWindow.isShowing() && !((Activity) getContext()).isFinishing()) {
			popupWindow.showAsDropDown(enableAmountLeftText, getResources()
					.getDimensionPixelSize(R.dimen.margin_30dp), 0);
		}
		scheduleShowPopup(System.currentTimeMillis());
	}

	/**
	 * Also invoked by handleQueryEvent with position 0 and null parent and view, so it must use
	 * only queryResult. It rebuilds stock from the selected row, and the stock stays set even when
	 * the blank-name toast is shown.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long id) {
			if (statusListener != null) {
				statusListener.beforeCodeInfoLoad();
			}
			queryResult.setIndex(position);
			stock = new Stock();
			stock.setCodeInfo(new CodeInfo(queryResult.getStockCode(), (short) queryResult
					.getCodeType()));
			stock.setStockName(queryResult.getStockName());
			exchangeType = queryResult.getExchangeType();
			stockNameView.setText(queryResult.getStockName());
			stockCodeInput.dismissDropDown();
			if (queryResult.getStockName().trim().length() > 0
					&& exchangeType.trim().length() > 0) {
				onStockLoaded(stock);
			} else {
				StringUtil.showToast(R.string.error_tip_stock_not_exist);
			}
		}
	};

	/**
	 * Accounts are loaded first because both steps read the exchangeType set just before this
	 * call. Replacing the spinner adapter can fire the order-type listener again.
	 */
	protected void onStockLoaded(Stock stock) {
		// 加载股东账号
		loadStockAccount();
		setEntrustAdapter(exchangeType);
		if (statusListener != null) {
			statusListener.onCodeInfoLoaded(stock);
		}
	}

	protected void notifyCodeChanged(String code) {
		if (statusListener != null) {
			statusListener.onCodeChanged(code);
		}
	}

	protected abstract void onPriceEntered(String price);

	/**
	 * The status listener hears every price; the subclass hears it only once a stock is resolved.
	 */
	protected void onPriceInput(String price) {
		if (statusListener != null) {
			statusListener.onPriceChanged(price);
		}
		if (stock != null) {
			onPriceEntered(price);
		}
	}

	/**
	 * A null exchange type falls back to "1" for the list of order-type names.
	 */
	protected void setEntrustAdapter(String exchangeType) {
		String s = exchangeType == null ? "1" : exchangeType;
		ArrayAdapter<CharSequence> propAdapter = new ArrayAdapter<CharSequence>(
				getContext(), R.layout.entrust_spinner,
				ShareHelper.getEntrustPropNames(s, true));
		propAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		propSpinner.setAdapter(propAdapter);
	}

	/**
	 * 加载获取股东账号
	 */
	public void loadStockAccount() {
		// 获取股东账号列表
		List<String> accountList = AccountUtil.getStockAccounts(exchangeType);
		// 默认选择第一个
		if (accountList != null && accountList.size() > 0) {
			// The first account of the exchange is chosen; with a null or empty list the previous
			// account and no callback remain.
			stockAccount = accountList.get(0);
			if (statusListener != null) {
				statusListener.onStockAccountChanged(stockAccount);
			}
		}
	}

	/**
	 * Keeps entrustProp current, which setPrice checks before writing a price. Limit pricing
	 * enables the tick buttons and normal watcher, and any other type disables the box and shows
	 * the market text. Both watchers are removed before one is added, so neither is ever attached
	 * twice.
	 */
	private AdapterView.OnItemSelectedListener entrustPropSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			entrustProp = getEntrustProp();
			if (EntrustConstants.LIMIT_PRICE_PROP.equals(entrustProp)) {
				priceLayout.setVisibility(View.VISIBLE);						// 限价委托，价格输入框是可见的，可编辑
				priceIncreaseButton.setClickable(true);						// 限价委托，价格输入框右侧的加减按钮有效
				priceDecreaseButton.setClickable(true);						// 设置为可点击
				priceInput.removeTextChangedListener(priceWatcher);			// 移除普通价格监听
				priceInput.removeTextChangedListener(marketPriceWatcher);	// 移除市价监听
				priceInput.addTextChangedListener(priceWatcher);			// 添加普通价格监听
				priceInput.setHintTextColor(getResources().getColor(		// 价格框的提示色
						R.color.gray));
				if (isBuy) {
					priceInput.setHint(getResources().getString(			// 根据买卖状态设置提示文字
							R.string.entrust_buy_price));
				} else {
					priceInput.setHint(getResources().getString(
							R.string.entrust_sell_price));
				}
				if (!StringUtil.isEmpty(priceInput.getText().toString())) {
					if ("市价".equals(priceInput.getText().toString())) {	// 限价委托的Spinner被选中，如果中间的文字是“市价”
						priceInput.setText("");								// 清空文字
					}
				}
				priceInput.setEnabled(true);								// 设置价格输入框启用
			} else {
				priceLayout.setVisibility(View.VISIBLE);
				priceIncreaseButton.setClickable(false);					// 市价委托，加减按钮失效
				priceDecreaseButton.setClickable(false);
				if (!StringUtil.isEmpty(priceInput.getText().toString())) {
					priceInput.setText("");									// 将数字文字清空
				}
				priceInput.removeTextChangedListener(priceWatcher);			// 移除普通价格监听
				priceInput.removeTextChangedListener(marketPriceWatcher);	// 移除市价监听
				priceInput.addTextChangedListener(marketPriceWatcher);		// 添加市价监听
				// getPrice and checkPriceInput treat the literal "市价" text as price "1".
				priceInput.setText(getResources().getString(				// 在文本框内显示市价提示
						R.string.market_entrust_price));
				priceInput.setTextColor(getResources().getColor(			// 设置市价文字颜色
						R.color.c_111));
				priceInput.setEnabled(false);								// 设置市价输入框不可用
			}
			if (statusListener != null) {
				statusListener.onEntrustPropChanged(getEntrustProp());
			}
			TextView text = (TextView) view;
			text.setTextColor(getResources().getColor(R.color.c_111));
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};

	/**
	 * Acts only with a resolved stock under limit pricing. With two decimal digits the tick is
	 * 0.01, so "+" turns 12.34 into 12.35. If parsing throws, the price starts from 0, and a
	 * result below zero is clamped to 0. The result is formatted with the stock's price format.
	 */
	private View.OnClickListener percentClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (stock != null && EntrustConstants.LIMIT_PRICE_PROP.equals(getEntrustProp())) {
				String price = priceInput.getText().toString();
				double spread = getSpread();
				double priceDouble = 0;
				try {
					priceDouble = StringUtil.toDouble(price);
				} catch (Exception e) {
					
				}
				if (view.getId() == R.id.entrust_price_increase) {
					priceDouble += spread;
				} else if (view.getId() == R.id.entrust_price_decrease) {
					priceDouble -= spread;
				}
				if (priceDouble < 0) {
					priceDouble = 0;
				}
				DecimalFormat formatter = PriceFormat.getDecimalFormat(stock.getCodeInfo());
				String priceString = formatter.format(priceDouble);
				if (!StringUtil.isEmpty(priceString) && priceInput != null) {
					priceInput.setText(priceString);
					priceInput.requestFocus(); 
					priceInput.setSelection(priceString.length());
				}
			}
		};
	};

	/**
	 * Ten to the minus number of price digits, e.g. 3 digits gives about 0.001; requires stock to
	 * be non-null.
	 */
	protected double getSpread() {
		return Math.pow(0.1, PriceFormat.getDecimalDigits(stock.getCodeInfo()));
	}

	/**
	 * Exceptions from dismissing are caught and printed so a late dismissal cannot crash the UI
	 * thread.
	 */
	protected Runnable dismissPopupTask = new Runnable() {
		@Override
		public void run() {
			try {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Cancels the pending dismissal and closes the popup so nothing is left showing or queued once
	 * the view is gone.
	 */
	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(dismissPopupTask);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 提交按钮与涨跌停价格点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.entrust_submit:
			if (statusListener != null) {
				statusListener.onSubmit();
			}
			break;
		// Limit labels hold the no_data text until limits arrive; the numeric check makes taps on
		// that text do nothing.
		case R.id.entrust_up_limit_price:
			String price = upLimitPriceView.getText().toString();
			if (StringUtil.isNumeric(price)) {
				setPrice(price);
			}
			break;
		case R.id.entrust_down_limit_price:
			price = downLimitPriceView.getText().toString();
			if (StringUtil.isNumeric(price)) {
				setPrice(price);
			}
			break;
		}
	}

	/**
	 * 股票数量点击类
	 */
	@Override
	public void onCheckedChanged(RadioGroup view, int checkedId) {
		// If the enabled-amount text is not a plain integer, the available amount is 0 and nothing
		// is filled. Example: 1050 available, half gives 525, and a step of 100 rounds it to 500.
		// A result of 0, including the -1 cleared state, leaves the amount untouched. Focus is
		// cleared only for a real selection, so the next tap on the box clears the shortcut again.
		int availAmount,result = 0;
		String availAmountString = enableAmountView.getText().toString();
		try {
			availAmount = Integer.parseInt(availAmountString);
		} catch (Exception e) {
			availAmount = 0;
		}
		switch (checkedId) {
		case R.id.entrust_amount_all:
			result = availAmount;
			break;
		case R.id.entrust_amount_half:
			result = availAmount / 2;
			break;
		case R.id.entrust_amount_quarter:
			result = availAmount / 4;
			break;
		case R.id.entrust_amount_trisector:
			result = availAmount / 3;
			break;
		}
		result = result - result % dividedMod;
		if (result != 0) {
			amountInput.setText(String.valueOf(result));
		}

		if (checkedId != -1) {
			amountInput.clearFocus();
		}
	}
	
	/**
	 * 设置买卖股票是否可用状态
	 */
	public void setSubmitEnabled(boolean enabled) {
		submitButton.setEnabled(enabled);
	}
	
    public void setSubmitText(int stringResId) {
    	submitButton.setText(stringResId);
    }
    
    public void setSubmitText(String text){
    	submitButton.setText(text);
    }

	/**
	 * Example: a show at t=0 queues dismissal at 3000 ms. Another show at t=1000 is within the
	 * delay, so it cancels that dismissal and queues one at 4000 ms, keeping the popup up while
	 * the user keeps typing.
	 */
	private void scheduleShowPopup(Long showTime) {
		if ((showTime - lastShowTime) < popupDelay) {
			handler.removeCallbacks(dismissPopupTask);
		}
		lastShowTime = showTime;
		handler.postDelayed(dismissPopupTask, popupDelay);
	}

	@Override
	public void onNetworkEvent(final NetworkEvent event) {
		// Only lookup replies with function id 217 are handled; the work is posted so it runs on
		// the UI thread that owns the views.
		if (event.getFunctionId() == 217) {
			this.post(new Runnable() {

				@Override
				public void run() {
					handleQueryEvent(event);
				}

			});
		}
	}

	@Override
	public boolean onError(NetworkEvent arg0) {
		// Returns false for every error event, without any handling here.
		return false;
	}

	/**
	 * Replies without a dataset are ignored. An empty reply does not replace queryResult, so the
	 * previous candidates stay selectable.
	 */
	protected void handleQueryEvent(NetworkEvent event) {
		MacsStockExQuery query = new MacsStockExQuery(event.getMessageBody());
		if (query.getDataset() == null) {
			return;
		}
		int count = query.getRowCount();
		if (count > 0) {
			queryResult = query;
		}
		// A pending full-code lookup auto-selects a single match, shows the list for several
		// matches and warns for none. Either way the pending flag is cleared, so later replies
		// only refresh the list.
		if (waitingCodeQuery) {
			if (count == 1) {
				stock = new Stock();
				stock.setCodeInfo(new CodeInfo(queryResult.getStockCode(), (short) queryResult.getCodeType()));
				stock.setStockName(queryResult.getStockName());
				exchangeType = queryResult.getExchangeType();
				stockNameView.setText(queryResult.getStockName());
				stockCodeInput.dismissDropDown();
				// Goes through the registered itemClickListener, which re-selects row 0, rebuilds
				// stock and runs onStockLoaded.
				stockCodeInput.getOnItemClickListener().onItemClick(null, null, 0,0);// 自动点击输入内容
			} else if (count > 1) {
				showStockCandidates(queryResult);
			} else {
				StringUtil.showToast(R.string.error_tip_input_code_not_exist);
			}
			waitingCodeQuery = false;
		} else if (count > 0) {
			showStockCandidates(queryResult);
		}

	}

	/**
	 * Iterates the queryResult field rather than the argument; both callers pass that same object.
	 * Rows with the same code overwrite each other in the map, but every row gets a "code-name"
	 * entry in the string array. The adapter is filtered by the current text before it is
	 * attached, and exceptions from showing the dropdown are swallowed.
	 */
	protected void showStockCandidates(MacsStockExQuery macsStockExQuery) {
		Map<String, StockInfo> codeList = new HashMap<String, StockInfo>(
				macsStockExQuery.getRowCount());
		String[] strings = new String[macsStockExQuery.getRowCount()];
		int i = 0;
		queryResult.beforeFirst();
		while (queryResult.nextRow()) {
			StockInfo stockInfo = new StockInfo(queryResult.getStockCode(),
					(short) queryResult.getCodeType());
			stockInfo.setStockName(queryResult.getStockName());
			codeList.put(stockInfo.getCode(), stockInfo);
			strings[i++] = queryResult.getStockCode() + "-"
					+ StringUtil.formatStockName(queryResult.getStockName().trim());
		}
		StockSearchAdapter listAdapter = new StockSearchAdapter(getContext(),
				codeList, strings);
		listAdapter.getFilter().filter(stockCodeInput.getText());
		stockCodeInput.setAdapter(listAdapter);
		stockCodeInput.setDropDownHeight(ScreenUtil
				.getScreenSize((Activity) getContext())[1] / 3);
		try {
			stockCodeInput.showDropDown();
		} catch (Exception e) {
		}
	}

	/**
	 * Posted so it can be called from a network thread.
	 */
	public void setLimitPrices(final String up, final String down) {
		this.post(new Runnable() {
			public void run() {
				upLimitPriceView.setText(up);
				downLimitPriceView.setText(down);
			}
		});
	}

	public boolean checkPriceInput() {
		boolean flag = true;
		// 数量输入框可见时校验价格
		if (amountInput.getVisibility() == View.VISIBLE) {
			String strPrice = priceInput.getText().toString();
			// Market text is swapped for "1" so the validator accepts it.
			if ("市价".equals(strPrice)) {// 预防市价
				strPrice = "1";
			}
			int result = EntrustValidator.checkPrice(strPrice);
			if (result != 0) {
				StringUtil.showToast(result);
				flag = false;
			}
		}
		return flag;
	}

	public boolean checkAmountInput() {
		boolean flag = true;
		if (amountInput.getVisibility() == View.VISIBLE) {
			String strCount = amountInput.getText().toString();
			getEnableAmount();
			int result = EntrustValidator.checkAmount(strCount);
			if (result != 0) {
				StringUtil.showToast(result);
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * The code field is checked only while visible; any non-empty code passes.
	 */
	public boolean checkCodeInput() {
		boolean flag = true;
		if (stockCodeInput.getVisibility() == View.VISIBLE) {
			String code = getCode();
			if (TextUtils.isEmpty(code)) {
				flag = false;
				StringUtil.showToast(R.string.codeisnull);
			}
		}
		return flag;
	}
	
	public void setCode(String code) {
		stockCodeInput.setText(code);
	}
	
	public void setPrice(String string) {
		// With a resolved stock the price is reformatted to its precision; unparsable text leaves
		// the box unchanged.
		if (stock != null && stock.getCodeInfo() != null) {
			try {
				string = StringUtil.formatPrice(stock.getCodeInfo(),	Double.parseDouble(string));
			} catch (Exception e) {
				return;
			}
		}
		// Written only under limit pricing with a code entered, so market orders keep their market
		// text.
		if (EntrustConstants.LIMIT_PRICE_PROP.equals(entrustProp)
				&& !StringUtil.isEmpty(stockCodeInput.getText().toString()
						.trim())
				&& !StringUtil.isEmpty(string)) {
			if (priceInput != null) {
				priceInput.setText(string);
				priceInput.setSelection(string.length());
			}
		}
	}

	public String getExchangeType() {
		return exchangeType;
	}
	
	public void setEnableAmount(String amount) {
		String str = "0";
		// Non-numeric amounts display as "0"; numeric ones go through formatAmount with 0 as its
		// first argument.
		if(!StringUtil.isNumeric(amount)){
			enableAmountView.setText(str);
			return;
		}
		str = StringUtil.formatAmount(0, amount);
		enableAmountView.setText(str);
	}

	protected EntrustStatusListener statusListener;

	public void setStatusChangedListener(EntrustStatusListener mIStatusChanged) {
		this.statusListener = mIStatusChanged;
	}

	public void resetInputs(boolean clear) {
		clearInputs(clear);
	}

	/**
	 * With false only the code text survives. Checking -1 fires onCheckedChanged, which fills
	 * nothing for that id.
	 */
	public void clearInputs(boolean alsoClearCode) {
		if (alsoClearCode) {
			stockCodeInput.setText("");
		}
		stockNameView.setText("");
		priceInput.setText("");
		upLimitPriceView.setText(R.string.no_data);
		downLimitPriceView.setText(R.string.no_data);
		amountInput.setText("");
		amountRadioGroup.check(-1);
		enableAmountView.setText("0");
		percentHelper.clear();
	}

	public String getAmount() {
		return amountInput.getText().toString().trim();
	}
	
	/**
	 * Returns the displayed text, which onCheckedChanged also parses as a plain integer.
	 */
	public String getEnableAmount() {
		return enableAmountView.getText().toString();
	}

	public boolean validateInput() {
		// Short-circuits, so only the first failing check shows its toast.
		return (checkCodeInput() && checkPriceInput() && checkAmountInput());
	}

	public String getStockAccount() {
		return stockAccount;
	}
	
	public void setStockAccount(String account) {
		// Empty input is ignored. Otherwise the first account of the current exchange that
		// contains the input or is contained in it is chosen; with no match the account is
		// unchanged.
		if (StringUtil.isEmpty(account))
			return;
		List<String> accountMsgs = AccountUtil.getStockAccounts(exchangeType);// 获取股东账号列表
		if (accountMsgs != null && accountMsgs.size() > 0) {
			for (int i = 0; i < accountMsgs.size(); i++) {
				if (account.contains(accountMsgs.get(i))
						|| accountMsgs.get(i).contains(account)) {
					stockAccount = accountMsgs.get(i);
					break;
				}
			}
		}
	}
	
	public String getStockName() {
		return stockNameView.getText().toString();
	}
	
	/**
	 * Applies the same rounding step here and in the quick-fill helper.
	 */
	public void setDividedMod(int dividedMod) {
		this.dividedMod = dividedMod;
		percentHelper.setDividedMod(dividedMod);
	}

	/**
	 * Starts as limit pricing and changes only when the spinner fires a selection.
	 */
	private String entrustProp = EntrustConstants.LIMIT_PRICE_PROP;


	/**
	 * Maps the spinner's shown name to its order-type code through ShareHelper and caches the
	 * name; requires the spinner to have a selected item.
	 */
	public String getEntrustProp() {
		// 获取委托方式的显示文字
		entrustPropText = propSpinner.getSelectedItem().toString();
		// 获取委托方式代码
		return ShareHelper.getEntrustPropCode(entrustPropText);
	}

	/**
	 * Returns "1" when the box is hidden or shows market text, null when blank, otherwise the raw
	 * text, e.g. "12.30".
	 */
	public String getPrice() {
		if (priceInput.getVisibility() != View.VISIBLE) {
			return "1";
		}
		if("市价".equals(priceInput.getText().toString().trim())){
			return "1";
		}
		if (StringUtil.isBlank(priceInput.getText().toString())) {
			return null;
		}
		return priceInput.getText().toString();
	}
	
	/**
	 * Posted so the price is set after any pending UI work; only setPrice runs.
	 */
	public void setPriceAndFocusAmount(final String price){
		post(new Runnable() {
			@Override
			public void run() {
				setPrice(price);
			}
		});
	}

	public String getCode() {
		return stockCodeInput.getText().toString();
	}
	
	/**
	 * Also marks the form as a sell order, which sets the sell hint the next time limit pricing is
	 * selected.
	 */
	public void applySellStyle() {
		isBuy = false;
		stockInfoLayout
				.setBackgroundResource(R.drawable.trade_sell_entrust_textview);
		priceIncreaseButton.setBackgroundColor(ColorUtil
				.getColor(R.color.entrust_sell_bg));
		priceDecreaseButton.setBackgroundColor(ColorUtil
				.getColor(R.color.entrust_sell_bg));
		propSpinner.setBackgroundResource(R.drawable.trade_sell_entrust_textview);
		priceInput.setBackgroundResource(R.drawable.trade_sell_entrust_textview);
		amountLayout.setBackgroundResource(R.drawable.trade_sell_entrust_textview);
		for (int i = 0; i < amountRadioGroup.getChildCount(); i++) {
			View v = amountRadioGroup.getChildAt(i);
			if (v instanceof RadioButton) {
				v.setBackgroundResource(R.drawable.trade_entrust_amount_sell_btn);
			}
		}
		submitButton.setBackgroundResource(R.drawable.pa_bg_blue);
	}

	/**
	 * Restores buy colours and the buy hint for the next limit-pricing selection.
	 */
	public void applyBuyStyle() {
		isBuy = true;
		stockInfoLayout
				.setBackgroundResource(R.drawable.trade_buy_entrust_textview);
		priceIncreaseButton.setBackgroundColor(ColorUtil
				.getColor(R.color.c_af292e));
		priceDecreaseButton.setBackgroundColor(ColorUtil
				.getColor(R.color.c_af292e));
		propSpinner.setBackgroundResource(R.drawable.trade_buy_entrust_textview);
		priceInput.setBackgroundResource(R.drawable.trade_buy_entrust_textview);
		amountLayout.setBackgroundResource(R.drawable.trade_buy_entrust_textview);
		for (int i = 0; i < amountRadioGroup.getChildCount(); i++) {
			View v = amountRadioGroup.getChildAt(i);
			if (v instanceof RadioButton) {
				v.setBackgroundResource(R.drawable.trade_entrust_amount_buy_btn);
			}
		}
		submitButton.setBackgroundResource(R.drawable.pa_bg_red);
	}
	
	/**
	 * Always false here; subclasses can override it.
	 */
	public boolean isPriceLocked() {
		return false;
	}

	/**
	 * Returns the display name of the order type, not its code.
	 */
	public String getSelected() {
		return propSpinner.getSelectedItem().toString();
	}

}
