/*
 * Builds an order-entry form in which the user types a stock code, picks a suggestion, and sets
 * price, quantity, account and an order property, then hands submission to an
 * EntrustStatusListener. Typing in the code field sends a code query. The reply comes back through
 * onNetworkEvent and is handled on the UI thread. Picking a result creates the current Stock,
 * loads the matching stock account and notifies the listener. Price changes are reported to the
 * listener, and updateSpread uses a price table to choose the step that the plus and minus buttons
 * apply. The fraction radio buttons fill the quantity from the available-share text, rounded down
 * to a multiple of dividedMod.
 */
package com.wellebex.winner.pazq.ui.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.armo.sdk.common.packet.quote.MacsStockExQuery;
import com.wellebex.armo.sdk.core.packet.format.PriceFormat;
import com.wellebex.armo.sdk.common.business.trade.hk.HKSpreadQueryPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.model.Stock;
import com.wellebex.winner.pazq.ui.common.listener.TextChangeListener;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.ui.common.util.InputLimitWatcher;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;
import com.wellebex.winner.pazq.ui.trade.listener.EntrustStatusListener;
import com.wellebex.winner.pazq.ui.trade.adapter.StockSearchAdapter;
import com.wellebex.winner.pazq.ui.trade.validator.EntrustValidator;
import com.wellebex.winner.pazq.ui.trade.view.KeyboardHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HKEntrustWidget extends BaseWidget implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		NetworkCallback.NetworkEventListener {
	/**
	 * Holds the lot-size text shown with the available shares; getSubmitConfirmMessage parses it
	 * as an integer to check that a buy quantity is a whole number of lots.
	 */
	private TextView shareAvailableUnit;

	private TextView shareAvailableLabel;
	private EditText shareAmount;
	private Button submitButton;
	private RadioGroup amountRadioGroup;

	/**
	 * 0 买入 其他 卖出
	 * */
	private int entrustType;

	private Spinner accountSpinner;

	private AutoCompleteTextView codeText;
	private ImageView clearImage;
	private TextView nameText;

	private TextView entrustPropLabel;
	private Spinner entrustPropSpinner;
	private EditText priceText;
	private ImageView priceSubtractImage;
	private ImageView pricePlusImage;
	private TextView shareAvailableText;

	private KeyboardHelper keyboardHelper;

	/**
	 * True only while the code field holds exactly five characters; handleQueryResult resets it to
	 * false after acting on a full-length code.
	 */
	private boolean codeComplete;
	// ---代码联想显示长度
	private final int initialCount = 5;
	protected EntrustStatusListener listener;
	protected String exchangeType = "G";
	protected Handler handler;

	private boolean adapterLoaded = false;
	/**
	 * The last query reply that had at least one row. Search results and item clicks index into
	 * it, so a later empty reply does not replace it.
	 */
	private MacsStockExQuery stockQuery;
	/**
	 * The currently chosen security, or null while no code is resolved. When it is null the price
	 * buttons do nothing, setPrice does nothing, and price changes are not reported.
	 */
	private Stock stock;
	private String stockAccount;
	/**
	 * The quantity unit used by onCheckedChanged. It must be non-zero, because the quantity is
	 * reduced with result % dividedMod.
	 */
	private int dividedMod = 1;
	private double maxPrice = -1;// 价位表中的最高价格

	/**
	 * Starts at the 0.01 default and is overwritten by updateSpread with the step for the current
	 * price band.
	 */
	private double priceSpread = 0.01;// 买卖档位
	/** The largest spread of the price table, the step at or above its highest price. */
	private double maxPriceSpread = 0.01;

	/**
	 * Kept in parallel with entrustPropValues, so a spinner position is also the index of the key
	 * that getEntrustProp returns.
	 */
	private List<String> entrustPropKeys = new LinkedList<String>();
	private List<String> entrustPropValues = new LinkedList<String>();
	/**
	 * Set only while onCheckedChanged handles one of the four fraction buttons, so that a zero
	 * result is written as "0" instead of leaving the field unchanged.
	 */
	private boolean holdAllSelected = false;
	// 代码查询所用的市场类型
	protected int queryMarket = 9729;

	public HKEntrustWidget(Context context) {
		super(context);
		initView();
	}

	public HKEntrustWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void setStatusChangedListener(EntrustStatusListener statusChangedListener) {
		this.listener = statusChangedListener;
	}

	public void setDividedMod(int mod) {
		this.dividedMod = mod;
	}

	/**
	 * Any style other than 0 is treated as sell, and the button look, its text and the
	 * radio-button backgrounds are switched to match.
	 */
	public void setEntrustStyle(int style) {
		this.entrustType = style;

		int submitBack = style == 0 ? R.mipmap.btn_buy : R.mipmap.btn_sell;
		String submitText = style == 0 ? getResources().getString(R.string.entrust_buy) : getResources().getString(
				R.string.entrust_sell);

		submitButton.setBackgroundResource(submitBack);
		submitButton.setText(submitText);
		submitButton.setTextColor(getResources().getColor(R.color.white));

		if (style == 0) {
			applyBuyStyle();
		} else {
			applySellStyle();
		}
	}

	public void applySellStyle() {
		for (int i = 0; i < amountRadioGroup.getChildCount(); i++) {
			View child = amountRadioGroup.getChildAt(i);
			if (child instanceof RadioButton) {
				child.setBackgroundResource(R.drawable.trade_entrust_amount_sell_btn);
			}
		}
		if (null != shareAvailableLabel) {
			shareAvailableLabel.setText(getResources().getString(R.string.entrust_can_sell));
		}
	}

	public void applyBuyStyle() {
		for (int i = 0; i < amountRadioGroup.getChildCount(); i++) {
			View child = amountRadioGroup.getChildAt(i);
			if (child instanceof RadioButton) {
				child.setBackgroundResource(R.drawable.trade_entrust_amount_buy_btn);
			}
		}
		if (null != shareAvailableLabel) {
			shareAvailableLabel.setText(getResources().getString(R.string.entrust_can_buy));
		}
	}

	public void setEntrustEnable(boolean enable) {
		submitButton.setEnabled(enable);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.trade_hk_entrust_view_clear_img:
				clearInputs(true);
				break;

			case R.id.trade_hk_entrust_view_price_subtract_img:
				if (stock == null) {
					break;
				}
				// Moves the price down by one step of the current spread and floors it at zero.
				// For example, 1.23 with a spread of 0.01 gives 1.22, formatted with the decimals
				// that PriceFormat chooses for the stock's code info.
				double subtractPrice = StringUtil.toDouble(priceText.getText().toString());
				subtractPrice -= priceSpread;
				if (subtractPrice < 0) {
					subtractPrice = 0;
				}
				priceText.setText(PriceFormat.getDecimalFormat(stock.getCodeInfo()).format(subtractPrice));
				break;

			case R.id.trade_hk_entrust_view_price_plus_img:
				if (stock == null) {
					break;
				}
				// Same as the minus button but adds one spread step. The text is then reformatted,
				// so a change in the price watcher is reported only when the field lacks focus.
				double plusPrice = StringUtil.toDouble(priceText.getText().toString());

				plusPrice += priceSpread;
				if (plusPrice < 0) {
					plusPrice = 0;
				}
				priceText.setText(PriceFormat.getDecimalFormat(stock.getCodeInfo()).format(plusPrice));
				break;

			case R.id.trade_hk_entrust_view_share_amount_text:
				// Tapping the quantity field clears the fraction selection, because a manual
				// quantity no longer matches any fraction.
				amountRadioGroup.check(-1);
				break;

			case R.id.trade_hk_entrust_view_submit:
				submit();
				break;
		}
	}

	@Override
	public void onNetworkEvent(final NetworkEvent event) {
		// Only replies with function id 217 are handled. post queues the handling onto this view's
		// UI thread, where the widgets are read and changed.
		int eventID = event.getFunctionId();
		// 股票代码查询应答
		if (eventID == 217) {
			post(new Runnable() {
				@Override
				public void run() {
					handleQueryResult(event);
				}
			});
		}
	}

	@Override
	public boolean onError(final NetworkEvent event) {
		// Returning false leaves error events unhandled by this widget.
		return false;
	}

	public String getCode() {
		return codeText.getText() == null ? null : codeText.getText().toString();
	}

	public void setCode(String code) {
		codeText.setText(code);
	}

	public String getPrice() {
		return priceText.getText() == null ? null : priceText.getText().toString();
	}

	public void setPrice(String str) {
		if (stock == null || stock.getCodeInfo() == null) {
			return;
		}
		try {
			// Parses and reformats the text to the stock's price precision. Text that does not
			// parse is ignored and leaves the field unchanged.
			String priceStr = StringUtil.formatPrice(stock.getCodeInfo(), Double.parseDouble(str));
			priceText.setText(priceStr);
		} catch (Exception e) {
		}
	}

	public String getShareAmount() {
		return shareAmount.getText() == null ? null : shareAmount.getText().toString();
	}

	public String getAvailableShare() {
		return shareAvailableText.getText() == null ? null : shareAvailableText.getText().toString();
	}

	public void setAvailableShare(String availableShare) {
		// Text that is not numeric is shown as "0", so onCheckedChanged can still parse the field.
		if (!StringUtil.isNumeric(availableShare)) {
			shareAvailableText.setText("0");
		} else {
			availableShare = StringUtil.formatAmount(0, availableShare);
			shareAvailableText.setText(availableShare);
		}
	}

	public void setShareAvailableUnit(String text) {
		shareAvailableUnit.setText(text);
	}

	public void setKeyboard(KeyboardHelper keyboardHelper) {
		this.keyboardHelper = keyboardHelper;
	}

	public void setPriceAndFocusShareAmount(final String priceStr) {
		// Deferred with post so the price is set, focus moves to the quantity field and the
		// keyboard opens after any pending UI work. Clearing the radio group keeps a stale
		// fraction from showing.
		post(new Runnable() {
			@Override
			public void run() {
				try {
					setPrice(priceStr);
					shareAmount.requestFocus();

					if (keyboardHelper != null) {
						keyboardHelper.show(shareAmount);
					}
					amountRadioGroup.check(-1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public String getStockAccount() {
		return stockAccount;
	}

	public String getStockName() {
		return nameText.getText() == null ? null : nameText.getText().toString();
	}

	public String getEntrustProp() {
		int position = entrustPropSpinner.getSelectedItemPosition();
		// Returns "" when nothing is selected (a negative position) or when the position is past
		// the parsed keys.
		return position >= 0 && entrustPropKeys.size() > position ? entrustPropKeys.get(position) : "";
	}

	public String getExchangeType() {
		return exchangeType;
	}

	public void resetInputs(boolean clearCode) {
		clearInputs(clearCode);
	}

	public boolean isValidInput() {
		return isCodeValid() && isPriceValid() && isAmountValid();
	}

	public boolean isCodeValid() {
		String code = getCode();
		if (TextUtils.isEmpty(code)) {
			StringUtil.showToast(R.string.codeisnull);
			return false;
		}
		return true;
	}

	public boolean isPriceValid() {
		String price = priceText.getText().toString();
		int errorMessage = EntrustValidator.checkPrice(price);
		if (errorMessage != 0) {
			StringUtil.showToast(errorMessage);
			return false;
		}
		return true;
	}

	public boolean isAmountValid() {
		String amount = shareAmount.getText().toString();
		getAvailableShare();
		int errorMessage = EntrustValidator.checkAmount(amount);
		if (errorMessage != 0) {
			StringUtil.showToast(errorMessage);
			return false;
		}
		return true;
	}

	/**
	 * 計算報價档位
	 * 
	 * @param mHKSpreadQueryPacket
	 * @param currentPrice
	 */
	public void updateSpread(HKSpreadQueryPacket mHKSpreadQueryPacket, double currentPrice) {
		// Does nothing unless the packet exists and its error info is blank. The table's maximum
		// values are computed once and cached while maxPrice is no longer -1.
		if (null != mHKSpreadQueryPacket && mHKSpreadQueryPacket.getErrorInfo().trim().equals("")) {
			if (maxPrice == -1) {
				int ItemCount = mHKSpreadQueryPacket.getRowCount();

				double maxPriceTemp = -1;
				double priceSpreadTemp = 0.01;

				// Walks the rows from last to first. It takes maxPrice as the largest non-empty
				// end price and maxPriceSpread as the largest spread, with the spread never below
				// 0.01. For example, rows ending at 0.25 with step 0.001 and at 0.50 with step
				// 0.005 give maxPrice 0.50 and maxPriceSpread 0.005.
				for (int itemIndex = ItemCount; itemIndex > 0; itemIndex--) {

					mHKSpreadQueryPacket.setIndex(itemIndex);
					String priceValue = mHKSpreadQueryPacket.getEndPrice();
					if (!"".equals(priceValue)) {
						if (maxPriceTemp < Double.parseDouble(priceValue)) {
							maxPriceTemp = Double.parseDouble(priceValue);
						}

						if (priceSpreadTemp < Double.parseDouble(mHKSpreadQueryPacket.getSpread())) {
							priceSpreadTemp = Double.parseDouble(mHKSpreadQueryPacket.getSpread());
						}
					}
				}
				// If every end price was empty, maxPrice stays -1, so the scan runs again on the
				// next call.
				maxPrice = maxPriceTemp;
				priceSpread = priceSpreadTemp;
				maxPriceSpread = priceSpreadTemp;
			}

			// 设置当前价格是否超过表中最高价格
			if (maxPrice == -1 || currentPrice >= maxPrice) {
				// At or above the highest end price, or with no usable table, the largest step
				// applies. With the example table, 0.60 gets 0.005.
				priceSpread = maxPriceSpread;
				return;
			} else {
				// Otherwise searches rows from the start for a price type "2" band with begin ≤
				// price < end. For example, 0.30 falls in 0.25–0.50 and gets 0.005. If no band
				// matches, priceSpread keeps its previous value.
				mHKSpreadQueryPacket.beforeFirst();
				boolean canScrollNext = true;
				while (canScrollNext) {
					String priceValueBegin = mHKSpreadQueryPacket.getBeginPrice();
					String priceValueEnd = mHKSpreadQueryPacket.getEndPrice();
					if ("2".equals(mHKSpreadQueryPacket.getPriceType())) {
						if (currentPrice >= Double.parseDouble(priceValueBegin)
								&& currentPrice < Double.parseDouble(priceValueEnd)) {
							priceSpread = Double.parseDouble(mHKSpreadQueryPacket.getSpread());
							return;
						}
					}

					canScrollNext = mHKSpreadQueryPacket.nextRow();
				}
			}
		}
	}

	public String getSubmitConfirmMessage() {
		StringBuilder sb = new StringBuilder();
		sb.append(getResources().getString(R.string.entrust_dialog_stock_account));
		sb.append(getStockAccount());

		sb.append("\n").append(getResources().getString(R.string.entrust_dialog_stock_name));
		if (!TextUtils.isEmpty(getStockName())) {
			sb.append(getStockName());
		}

		sb.append("\n").append(getResources().getString(R.string.entrust_dialog_stock_code));
		sb.append(getCode());

		sb.append("\n").append(getResources().getString(R.string.entrust_dialog_entrust_price));
		sb.append(getPrice());

		sb.append("\n").append(getResources().getString(R.string.entrust_dialog_entrust_amount));

		sb.append(getShareAmount());
		// Only buy orders are checked against the lot size. The length limit of nine digits keeps
		// Integer.parseInt within int range. A unit that fails to parse stays 0, and that also
		// adds the warning. For example, unit 500 and quantity 1200 leave 200, so the warning is
		// added.
		if (this.entrustType == 0) {
			if (!TextUtils.isEmpty(shareAvailableUnit.getText())) {
				String unit = shareAvailableUnit.getText().toString().trim();
				int unitAmount = 0;
				try {
					unitAmount = Integer.parseInt(unit);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				String shareAmount = getShareAmount();

				if (shareAmount.length() > 9 || unitAmount == 0 || Integer.parseInt(shareAmount) % unitAmount != 0) {
					sb.append("\n").append(getResources().getString(R.string.entrust_dialog_invalid_entrust_amount));
				}
			}
		}

		return sb.toString();
	}

	protected void initView() {
		// The layout must be inflated into this view before bindViews, which looks up every child
		// by id.
		int padding = getResources().getDimensionPixelSize(R.dimen.margin_5dp);
		setPadding(padding, padding, padding, padding);

		inflate(getContext(), R.layout.trade_hk_entrust_view, this);

		handler = new Handler();

		bindViews();
	}

	private void bindViews() {
		accountSpinner = (Spinner) findViewById(R.id.trade_hk_entrust_view_account_sp);
		codeText = (AutoCompleteTextView) findViewById(R.id.trade_hk_entrust_view_code_text);
		clearImage = (ImageView) findViewById(R.id.trade_hk_entrust_view_clear_img);
		nameText = (TextView) findViewById(R.id.trade_hk_entrust_view_name_text);
		entrustPropLabel = (TextView) findViewById(R.id.trade_hk_entrust_view_luopan_label);
		entrustPropSpinner = (Spinner) findViewById(R.id.trade_hk_entrust_view_luopan_sp);
		priceText = (EditText) findViewById(R.id.trade_hk_entrust_view_price_text);
		priceSubtractImage = (ImageView) findViewById(R.id.trade_hk_entrust_view_price_subtract_img);
		pricePlusImage = (ImageView) findViewById(R.id.trade_hk_entrust_view_price_plus_img);
		shareAvailableText = (TextView) findViewById(R.id.trade_hk_entrust_view_share_available_text);
		shareAvailableUnit = (TextView) findViewById(R.id.trade_hk_entrust_view_share_available_unit);
		shareAmount = (EditText) findViewById(R.id.trade_hk_entrust_view_share_amount_text);
		shareAvailableLabel = (TextView) findViewById(R.id.trade_hk_entrust_view_share_available_label);

		amountRadioGroup = (RadioGroup) findViewById(R.id.trade_hk_entrust_amount_radio_group);

		submitButton = (Button) findViewById(R.id.trade_hk_entrust_view_submit);

		accountSpinner.setOnItemSelectedListener(accountSelectedListener);
		clearImage.setOnClickListener(this);

		priceSubtractImage.setOnClickListener(this);
		pricePlusImage.setOnClickListener(this);
		shareAmount.setOnClickListener(this);
		amountRadioGroup.setOnCheckedChangeListener(this);

		submitButton.setOnClickListener(this);

		codeText.setThreshold(1);
		// The context is cast to Activity for the screen size, so this widget must be created with
		// an Activity context. The drop-down is a third of the screen height.
		codeText.setDropDownHeight(ScreenUtil.getScreenSize((Activity) getContext())[1] / 3);
		codeText.setOnItemClickListener(codeItemClickListener);
		codeText.addTextChangedListener(getCodeTextViewWatcher());

		priceText.addTextChangedListener(getPriceTextViewWatcher());
		// A price typed while the field has focus is reported once, when focus leaves, and only if
		// it is non-blank, numeric and a stock is chosen.
		priceText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (!hasFocus && priceText != null && !StringUtil.isBlank(priceText.getText().toString().trim())
						&& StringUtil.isNumeric(priceText.getText().toString().trim()) && stock != null
						&& listener != null)
					listener.onPriceChanged(priceText.getText().toString().trim());
			}
		});

		loadEntrustProps();
		loadAccounts();
	}

	private InputLimitWatcher getCodeTextViewWatcher() {
		// Each code change sets codeComplete, sends a code query for any non-empty text, and tells
		// the listener. Any code shorter than five characters clears the other inputs and drops
		// the current stock, but keeps the code text.
		InputLimitWatcher watcher = new InputLimitWatcher(3, 5);
		watcher.setTextChangeListener(new TextChangeListener() {
			@Override
			public void onTextChanged(CharSequence text) {
				codeComplete = text.length() == 5;
				if (text.length() > 0) {
					TradeRequests.queryCode(text.toString(), queryMarket, HKEntrustWidget.this);
				}
				if (!codeComplete) {
					clearInputs(false);
					stock = null;
				}
				if (listener != null) {
					listener.onCodeChanged(text.toString());
				}
			}
		});
		return watcher;
	}

	private InputLimitWatcher getPriceTextViewWatcher() {
		InputLimitWatcher watcher = new InputLimitWatcher(4, 100);
		watcher.setTextChangeListener(new TextChangeListener() {
			@Override
			public void onTextChanged(CharSequence text) {
				// Reports only changes made while the field lacks focus, such as setPrice or the
				// price buttons. Typed changes go through the focus listener instead, so they are
				// not reported on every keystroke.
				if (stock != null && listener != null && priceText != null && !priceText.hasFocus()) {
					listener.onPriceChanged(text.toString());
				}
			}
		});
		return watcher;
	}

	private void loadEntrustProps() {
		String label = PASApplication.getInstance2().getConfigManager().getConfig("trade_hk_aisle_entrust_prop_label");
		if (!TextUtils.isEmpty(label)) {
			entrustPropLabel.setText(label);
		}

		String luopan = PASApplication.getInstance2().getConfigManager().getConfig("trade_hk_aisle_entrust_prop");
		if (!TextUtils.isEmpty(luopan)) {
			// Config entries look like key:value and are separated by commas. An entry with no
			// colon, or a colon in first position, is skipped. For example "0:A,1:B" gives keys
			// [0, 1] and values [A, B].
			String[] split = luopan.split(",");
			for (String aSplit : split) {
				if (aSplit != null) {
					int colonIndex = aSplit.indexOf(':');
					if (colonIndex > 0) {
						entrustPropKeys.add(aSplit.substring(0, colonIndex));
						entrustPropValues.add(aSplit.substring(colonIndex + 1));
					}
				}
			}
		}

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(),
				R.layout.spinner_item_mktbuy, entrustPropValues);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		entrustPropSpinner.setAdapter(spinnerArrayAdapter);
	}

	private void loadAccounts() {
		ArrayAdapter<CharSequence> accountAdapter = AccountUtil.getAccountAdapter(getContext());
		// If accounts are not ready yet, this waits for AccountUtil's load callback and disables
		// the spinner. The adapterLoaded flag lets that callback reload only once. The adapter is
		// set even when it is null.
		if (accountAdapter == null) {
			AccountUtil.addLoadListener(new AccountUtil.AccountLoadListener() {
				@Override
				public void onLoaded() {
					if (!adapterLoaded) {
						adapterLoaded = true;
						loadAccounts();
					}
				}
			});
			accountSpinner.setEnabled(false);
		} else {
			accountSpinner.setEnabled(true);
		}
		accountSpinner.setAdapter(accountAdapter);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String available = shareAvailableText.getText().toString();
		int availableCount;
		try {
			// The available-share text is parsed as a plain integer. An empty or unparsable value
			// counts as 0.
			availableCount = Integer.parseInt(available);
		} catch (Exception ignored) {
			availableCount = 0;
		}

		int result = 0;
		switch (checkedId) {
			case R.id.trade_hk_entrust_view_share_hold_one_fourth:
				result = (availableCount / 4);
				holdAllSelected = true;
				break;

			case R.id.trade_hk_entrust_view_share_hold_one_third:
				result = (availableCount / 3);
				holdAllSelected = true;
				break;

			case R.id.trade_hk_entrust_view_share_hold_half:
				result = (availableCount / 2);
				holdAllSelected = true;
				break;

			case R.id.trade_hk_entrust_view_share_hold_full:
				result = availableCount;
				holdAllSelected = true;
				break;
		}

		// Rounds down to a multiple of dividedMod. For example, 1000 available with "one third"
		// gives 333, and with dividedMod 100 that becomes 300.
		result = result - result % dividedMod;

		// A zero result from a fraction button writes "0". An id with no case, such as the -1 from
		// check(-1), leaves the quantity text as it is.
		if (result <= 0) {
			if (holdAllSelected) {
				shareAmount.setText("0");
			}
		} else {
			shareAmount.setText((String.valueOf(result)));
		}

		// Keeps the cursor at the end of whatever text the field now holds.
		shareAmount.setSelection(shareAmount.length());

		holdAllSelected = false;
	}

	private void loadStockAccount() {
		// Replaces the account list with the accounts for exchangeType and selects the first one.
		// The listener always receives onCodeInfoLoaded, even when no account was found.
		List<String> accountList = AccountUtil.getStockAccounts(exchangeType);
		ArrayAdapter<CharSequence> accountAdapter = AccountUtil.getExchangeAccountAdapter(getContext(), exchangeType);
		accountSpinner.setAdapter(accountAdapter);

		if (accountList != null && accountList.size() > 0) {
			stockAccount = accountList.get(0);
			if (listener != null) {
				listener.onStockAccountChanged(stockAccount);
			}
		}
		if (listener != null) {
			listener.onCodeInfoLoaded(stock);
		}
	}

	private void clearInputs(boolean clearCode) {
		if (clearCode) {
			codeText.setText("");
		}
		nameText.setText("");
		priceText.setText("");
		shareAmount.setText("");
		// check(-1) also calls onCheckedChanged with an id that has no case, so the quantity text
		// just cleared stays empty.
		amountRadioGroup.check(-1);
		shareAvailableText.setText("");
		shareAvailableUnit.setText("");
	}

	private void handleQueryResult(NetworkEvent event) {
		// Stops on a reply with no dataset, and keeps the previous stockQuery when the reply has
		// zero rows.
		MacsStockExQuery query = new MacsStockExQuery(event.getMessageBody());
		if (query.getDataset() == null) {
			return;
		}
		int count = query.getRowCount();
		if (count > 0) {
			stockQuery = query;
		}
		String input = codeText.getText().toString();
		// With a full five-character code, a single exact match is chosen automatically. Several
		// rows show the list, and anything else shows a not-found message.
		if (input.length() == initialCount) {
			String code = query.getStockCode();
			if (count == 1 && input.equals(code)) {
				stock = new Stock();
				stock.setCodeInfo(new CodeInfo(code, (short) stockQuery.getCodeType()));
				stock.setStockName(stockQuery.getStockName());

				nameText.setText(stockQuery.getStockName());

				codeText.dismissDropDown();

				// Runs the same selection path as a tap on row 0. That path rebuilds the stock
				// from stockQuery, loads accounts and notifies the listener.
				codeText.getOnItemClickListener().onItemClick(null, null, 0, 0);
			} else if (count > 1) {
				showSearchResults(stockQuery);
			} else {
				StringUtil.showToast(R.string.error_tip_input_code_not_exist);
			}

			codeComplete = false;
		} else if (count > 0) {
			showSearchResults(stockQuery);
		}
	}

	private void showSearchResults(MacsStockExQuery macsStockExQuery) {
		// Builds a map from code to StockInfo and "code-name" display strings in row order. A
		// repeated code overwrites its map entry but appears twice in the array.
		Map<String, StockInfo> codeList = new HashMap<String, StockInfo>(macsStockExQuery.getRowCount());
		String[] mArrayAdapter = new String[macsStockExQuery.getRowCount()];
		int index = 0;
		stockQuery.beforeFirst();

		while (stockQuery.nextRow()) {
			StockInfo stockInfo = new StockInfo(stockQuery.getStockCode(), (short) stockQuery.getCodeType());
			stockInfo.setStockName(stockQuery.getStockName());
			codeList.put(stockInfo.getCode(), stockInfo);

			mArrayAdapter[index++] = stockQuery.getStockCode() + "-"
					+ StringUtil.formatStockName(stockQuery.getStockName().trim());

		}

		StockSearchAdapter adapter = new StockSearchAdapter(getContext(), codeList, mArrayAdapter);
		// Filters against the current code text before attaching the adapter. Any exception from
		// showDropDown is swallowed.
		adapter.getFilter().filter(codeText.getText());
		codeText.setAdapter(adapter);
		codeText.setDropDownHeight(ScreenUtil.getScreenSize((Activity) getContext())[1] / 3);
		try {
			codeText.showDropDown();
		} catch (Exception ignored) {
		}
	}

	private AdapterView.OnItemSelectedListener accountSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Only a non-null selected item is passed to the listener, as its string form.
			if (listener != null && accountSpinner.getItemAtPosition(position) != null) {
				listener.onStockAccountChanged(accountSpinner.getItemAtPosition(position).toString());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	};

	private AdapterView.OnItemClickListener codeItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (listener != null) {
				listener.beforeCodeInfoLoad();
			}
			// The position is used as a row index into the last non-empty query reply. The
			// auto-select path passes 0.
			stockQuery.setIndex(position);

			stock = new Stock();
			stock.setCodeInfo(new CodeInfo(stockQuery.getStockCode(), (short) stockQuery.getCodeType()));
			stock.setStockName(stockQuery.getStockName());
			nameText.setText(stockQuery.getStockName());

			codeText.dismissDropDown();

			// A blank stock name is treated as an unknown security, so accounts are not loaded and
			// onCodeInfoLoaded is not sent.
			if (stockQuery.getStockName().trim().length() > 0) {
				loadStockAccount();
			} else {
				StringUtil.showToast(R.string.error_tip_stock_not_exist);
			}
		}
	};

	/**
	 * Submitting does no checks here; the listener decides whether to validate, for example with
	 * isValidInput, and whether to confirm with getSubmitConfirmMessage.
	 */
	private void submit() {
		if (listener != null) {
			listener.onSubmit();
		}
	}
}
