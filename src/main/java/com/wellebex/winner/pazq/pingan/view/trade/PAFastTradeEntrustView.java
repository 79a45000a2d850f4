/*
 * Drives a quick-trade order panel for one stock, built on the normal entrust view, and uses
 * itself as that view (mTradeNormalEntrustView is this). Construction seeds the price and code.
 * The status listener routes account, price and code changes back into this class, and a supported
 * code load sends a combined quote request plus a quote-fields request. Every network reply lands
 * in mHandler, which splits it by function id into the entrust result, quote data or error
 * dialogs. Subclasses fill in submit() and the other empty hooks. The confirmation dialog sends
 * the packet only after the user confirms, and closing the panel unregisters the push listener
 * that init registered.
 */
package com.wellebex.winner.pazq.pingan.view.trade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.core.model.packet.base.BasePacket;
import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.sdk.comm.packet.market.quote.ComboPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.SimpleStockInfoPacket;
import com.wellebex.sdk.comm.packet.market.quote.factory.PacketFactory;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.ui.stock.activity.StockActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.TradeEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeNormalEntrustView;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.adapter.AccountAdapter;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.ui.common.widget.PAPopupWindow;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.DivideButtonsHelper;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 快速交易视图
 */
public class PAFastTradeEntrustView extends TradeNormalEntrustView implements View.OnClickListener, AutoPushListener {
	/**
	 * Read by onPriceChanged as one of the two conditions under which a valid price produces an
	 * order total and an enable-amount query.
	 */
	protected boolean mAutoQueryEnableAmount = true;
	private TextView mTvStockName;
	private TextView mTvStockCode;
	protected boolean mEnableDelistStocks = false; // 退市股是否可以买
	/**
	 * Appended to the text built by getSubmitConfirmMessage; defaults to the buy label.
	 */
	protected String mEntrustBsName = "委托买入";
	/**
	 * Function id that mHandler treats as the entrust reply: a successful reply with this id
	 * re-enables OK and goes to processEntrustResult, while any other successful reply goes to
	 * doHandler.
	 */
	protected int mEntrustFuncId = 302;
	/**
	 * Direction codes compared against getEntrustBsType to pick the OK button drawable, the
	 * confirmation dialog title and the tracking event name.
	 */
	public static final String ENTRUST_BS_BUY = "2";
	public static final String ENTRUST_BS_SELL = "1";
	private String entrustBsType = ENTRUST_BS_BUY; // 买卖方向 2 买入 1 卖出
	/**
	 * When true, the confirmation dialog shows the entrust property name in the price slot and
	 * uses the market amount row instead of the normal one.
	 */
	private boolean isMarketType = false; // 是不是市价交易
	private LinearLayout mNormalEntrustAmountView; // 买卖弹窗 普通委托数量 View
	private LinearLayout mMarketEntrustAmountView; // 买卖弹窗 市价委托数量 View
	private TextView mTvDialogTitle;
	private TextView mTvDialogStockAcc;
	private TextView mTvDialogStockName;
	private TextView mTvDialogStockCode;
	private TextView mTvDialogEnturstPrice;
	private TextView mTvDialogEntrustAmount;
	private TextView mTvDialogEntrustAmountMarket; // 买卖弹窗 市价委托数量
	private TextView mTvDialogPos;
	private TextView mTvDialogNeg;
	private PAAlertDialog mPAAlertDialog;
	private String mStockCode;
	private TextView mTvCountNum;
	/**
	 * Assigned to this in loadViews, so every call made through it reaches this view or its
	 * superclass.
	 */
	protected TradeEntrustView mTradeNormalEntrustView;
	/**
	 * Price passed to the constructor; init turns it into mEntrustPrice only when it is above
	 * 0.00001.
	 */
	private float price;
	private Button mCancelBtn;
	private Context mContext;
	private Button mOKBtn;
	/**
	 * This ListView field hides the inherited static account list of the same name, which is why
	 * the string list is always reached as TradeNormalEntrustView.mAccountList.
	 */
	protected ListView mAccountList;
	protected PAPopupWindow mPopupWindow;
	protected AccountAdapter stockAccountListAdapter;
	/**
	 * Pending price applied once on the first supported code load and then set to null, so later
	 * code loads do not overwrite what the user typed.
	 */
	protected String mEntrustPrice;
	private TextView mTvCurAcc;
	private TextView mTvCurAccType;
	private ImageView ivTriangle;
	private LinearLayout mLLSwitchAccount;
	private OnCloseFastTrade onCloseFastTrade;
	private Activity mActivity;
	protected StockInfo mStock;
	protected SimpleStockInfoPacket quoteSimpleStockInfoPacket;
	/**
	 * Supplied from outside through setSoftKeyBoard; processEntrustResult calls dismissKeyboard on
	 * it after a successful entrust, so it must be set before an order can succeed.
	 */
	private MySoftKeyBoard mSoftKeyBoardForEditText;
	private PopupWindow popup;
	private StatusChangedListener mIStatusChanged = new StatusChangedListener() {

		@Override
		public void OnStockAccountChanged(String stockAccount) {
			PAFastTradeEntrustView.this.OnStockAccountChanged(stockAccount);
		}

		@Override
		public void OnPriceChanged(String price) {
			PAFastTradeEntrustView.this.onPriceChanged(price);
		}

		@Override
		public void OnCodeInfoLoaded(StockInfo stock) {
			PAFastTradeEntrustView.this.onCodeChanged(stock);
		}

		@Override
		public void OnCodeChanged() {
			PAFastTradeEntrustView.this.reset(false);
		}

		@Override
		public void OnEntrustPropChanged(String prop) {
			PAFastTradeEntrustView.this.onEntrustPropChanged(prop);
		}
	};

	/**
	 * The fields are stored before init runs because init reads price and mStock.
	 */
	public PAFastTradeEntrustView(Activity activity, StockInfo stock,
			float price) {
		super(activity);
		this.mActivity = activity;
		this.mStock = stock;
		this.price = price;
		init(mActivity);
	}

	/**
	 * Converts the constructor price into the pending price, shows the stock name and code, and
	 * passes the code through the overridden setCode. It then builds the account adapter over the
	 * shared static list and registers for auto push. Example: price 0 gives mEntrustPrice null,
	 * so onCodeChanged leaves the price field alone; price 10.5f gives "10.5".
	 */
	protected void init(Context context) {
		mContext = context;
		// The small threshold treats a float that is zero, or that carries only rounding noise, as
		// no price.
		if (price > 0.00001) {
			mEntrustPrice = price + "";
		} else {
			mEntrustPrice = null;
		}

		mTvStockName.setText(mStock.getStockName());
		mTvStockCode.setText(mStock.getCode());

		if (mStock != null) {
			String stockCode = mStock.getCode();
			if (StringUtils.isBlank(stockCode)) {

			} else {
				mTradeNormalEntrustView.setCode(stockCode);
			}
		}
		// The adapter wraps the shared static account list of entries written as "type-account";
		// switchAccount and the popups read entries from it by position.
		stockAccountListAdapter = new AccountAdapter(mContext,
				TradeNormalEntrustView.mAccountList);
		// The first account is preselected only when the list has entries, which keeps get(0) from
		// running on an empty list.
		if (!isAccountNull()) {
			stockAccountListAdapter.setSelectedAccount(TradeNormalEntrustView.mAccountList.get(0));
		}
		// Paired with AutoPushRegistry.unregister in closeFastTrade.
		AutoPushRegistry.register(this);

	}

	public ScrollView getScrollView() {
		return (ScrollView) findViewById(R.id.sv_fast);
	}

	/**
	 * Replaces the superclass inflate with storing the context and binding the views through
	 * loadViews.
	 */
	@Override
	protected void inflate(Context context) {
		mContext = context;
		loadViews();
	}

	/**
	 * Binds this panel's own widgets and wires the count-visibility listener. It points
	 * mTradeNormalEntrustView at this before installing the status listener and shows the first
	 * account split into account and exchange type. super.loadViews() runs near the end, and the
	 * price, amount and account-switch click listeners are attached only after it.
	 */
	@Override

	protected void loadViews() {
		mTvStockName = (TextView) findViewById(R.id.tv_stock_name);
		mTvStockCode = (TextView) findViewById(R.id.tv_stock_code);
		mTvCountNum = (TextView) findViewById(R.id.tv_count_num);
		mCancelBtn = (Button) findViewById(R.id.btn_cancel_trade);
		mLLSwitchAccount = (LinearLayout) findViewById(R.id.switch_stock_account_ll);
		ivTriangle = (ImageView) findViewById(R.id.iv_triangle);

		mCancelBtn.setOnClickListener(this);

		setTvCountNum(mTvCountNum);
		// When the total-amount text changes visibility, the OK button background switches between
		// the direction colour and gray.
		setOnVisiableListener(new OnTvCountVisibleListener() {
			@Override
			public void visible(boolean flag) {
				setEntrustBtnBG(flag);
			}
		});

		EditText etPrice = (EditText) findViewById(R.id.price_et);
		etPrice.requestFocus();

		mTradeNormalEntrustView = this;

		// Each status callback forwards to the matching method of this class, so account, price
		// and code changes from the base view drive the panel labels, the total and the quote
		// requests.
		mTradeNormalEntrustView
				.setStatusChangedListener(new StatusChangedListener() {

					@Override
					public void OnStockAccountChanged(String stockAccount) {
						PAFastTradeEntrustView.this
								.OnStockAccountChanged(stockAccount);
					}

					@Override
					public void OnPriceChanged(String price) {
						PAFastTradeEntrustView.this.onPriceChanged(price);
					}

					@Override
					public void OnCodeInfoLoaded(StockInfo stock) {
						PAFastTradeEntrustView.this.onCodeChanged(stock);
					}

					@Override
					public void OnCodeChanged() {
						PAFastTradeEntrustView.this.reset(false);
					}

					@Override
					public void OnEntrustPropChanged(String prop) {
						PAFastTradeEntrustView.this.onEntrustPropChanged(prop);
					}
				});

		mOKBtn = (Button) findViewById(R.id.trade_ok_btn);
		mOKBtn.setOnClickListener(this);

		mTvCurAcc = (TextView) findViewById(R.id.current_stock);
		mTvCurAccType = (TextView) findViewById(R.id.current_stock_type);
		String currentStockAccount = "";
		String strExchangeType = "";
		String currentAccountAll = "";
		// Takes the first shared account, or "" when the list is null or empty.
		currentAccountAll = TradeNormalEntrustView.mAccountList != null
				&& !TradeNormalEntrustView.mAccountList.isEmpty() ? TradeNormalEntrustView.mAccountList
				.get(0) : "";
		if (StringUtils.isBlank(currentAccountAll)) {

		} else {
			// Splits "type-account" at the first dash: "X-123" gives type "X" and account "123".
			// The indexOf > 0 test needs a non-empty prefix and the length test a non-empty
			// suffix, so "-123" or "X-" leave both parts empty, and setAcc then hides the
			// triangle.
			if (currentAccountAll.indexOf("-") > 0) {
				if (currentAccountAll.length() > currentAccountAll
						.indexOf("-") + 1) {
					currentStockAccount = currentAccountAll
							.substring(currentAccountAll.indexOf("-") + 1);
					strExchangeType = currentAccountAll.substring(0,
							currentAccountAll.indexOf("-"));
				}
			}
		}
		setAcc(currentStockAccount);
		setAccType(strExchangeType);
		// Null-checked because the adapter is created in init.
		if (stockAccountListAdapter != null) {
			stockAccountListAdapter.setSelectedAccount(currentAccountAll);
		}

		// A configuration flag can hide the account row entirely.
		if (PASApplication.getInstance2().getConfigManager()
				.getBoolean("hide_account_row")) {
			mTradeNormalEntrustView.hideAccountRow();
		}

		super.loadViews();

		mPriceET.setOnClickListener(this);
		mAmountET.setOnClickListener(this);
		mLLSwitchAccount.setOnClickListener(this);
	}

	/**
	 * The push callbacks are deliberately empty; the panel only registers with the registry and
	 * refreshes that registration after each quote reply.
	 */
	@Override
	public void ReceiveAuto(AutoDataPacket autodatapacket) {

	}

	@Override
	public void ReceiveHkVcmAuto(HkVcmAutoPacket hkvcmautodatapacket) {

	}

	@Override
	public void ReceiveHkCasAuto(HkCasAutoPacket hkcasautodatapacket) {

	}

	/**
	 * Returns null rather than a list of codes.
	 */
	@Override
	public List<CodeInfo> getCodeInfos() {

		return null;
	}

	/**
	 * Set by subclasses; read when the confirmation dialog chooses between the normal and market
	 * amount rows.
	 */
	protected void setIsMarketType(boolean isMarketType) {
		this.isMarketType = isMarketType;
	}

	public boolean getIsMarketType() {
		return isMarketType;
	}

	/**
	 * OK needs a stock account for the current market, otherwise an alert is posted on the UI
	 * thread. With an account, submit() runs first and a tracking event follows, named by
	 * direction and by whether the host context is StockActivity or some other screen. Clicks on
	 * the price and amount fields, which also use this listener, reach default and do nothing
	 * here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trade_ok_btn:
			String stockAcc = mTradeNormalEntrustView.getStockAccount();

			if (stockAcc == null || stockAcc.length() <= 0) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						StringUtils.showAlert(mActivity, "没有该市场股东代码!");
					}
				});
			} else {
				submit();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("stockcode", mTradeNormalEntrustView.getCode());
				map.put("stockprice", mTradeNormalEntrustView.getPrice());
				map.put("stockamount", mTradeNormalEntrustView.getAmount());
				// The position value comes from the amount helper inherited from the superclass.
				map.put("stockposition", mTradeAmountUtils.getPosition());

				if (getContext() instanceof StockActivity) {
					if (getEntrustBsType().equals(
							PAFastTradeEntrustView.ENTRUST_BS_BUY)) {
						EventTracker.onEvent(getContext(),
								"quickbuytrade", "myselfstock", map);
					} else {
						EventTracker.onEvent(getContext(),
								"quicksaletrade", "myselfstock", map);
					}
				} else {
					if (getEntrustBsType().equals(
							PAFastTradeEntrustView.ENTRUST_BS_BUY)) {
						EventTracker.onEvent(getContext(),
								"quickbuytrade", "stock_detail", map);
					} else {
						EventTracker.onEvent(getContext(),
								"quicksaletrade", "stock_detail", map);
					}
				}

			}
			break;
		case R.id.switch_stock_account_ll:
			popSwitchAccountWin();
			break;
		case R.id.btn_cancel_trade:
			closeFastTrade();
			break;

		default:
			break;
		}
	}

	/**
	 * Hook for subclasses to build and send the order, typically through
	 * showAlterBeforeTradeSubmit.
	 */
	protected void submit() {
	}

	/**
	 * Hook that receives formatted buy, sell, latest, open and previous-close prices after each
	 * quote reply.
	 */
	protected void onPriceReceived(String buyPrice, String sellPrice,
			String newPrice, String openPrice, String closePrice) {

	}

	/**
	 * isBuy 0 selects the buy drawable and any other value the sell drawable; the change is posted
	 * to the UI thread because replies can arrive off it.
	 */
	protected final void setOkButtonStyle(final int isBuy, final String text) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				int drawableId = isBuy == 0 ? R.drawable.pazq_trade_entrust_buy_btn
						: R.drawable.pazq_trade_entrust_sell_btn;
				mOKBtn.setBackgroundResource(drawableId);
				mOKBtn.setText(text);
				mOKBtn.setTextColor(getResources().getColor(R.color.white));
			}
		});
	}

	public void setEntrustBsType(String entrustBsType) {
		if (!TextUtils.isEmpty(this.entrustBsType)) {
			this.entrustBsType = entrustBsType;
		}
	}

	public String getEntrustBsType() {
		return entrustBsType;
	}

	/**
	 * Hook for entrust-property changes; empty here.
	 */
	public void onEntrustPropChanged(String prop) {

	}

	/**
	 * Recomputes the order total shown beside the OK button and then queries the enable amount.
	 * Example: amount "100" and price "10.5" give "1050.00", shown with the direction colour; a
	 * total of 0 hides it and grays the button. Price "0" returns before any query, and an
	 * unparsable price is caught and returns too. An empty price clears the enable amount, and a
	 * hidden or disabled price editor queries with "1" instead.
	 */
	protected void onPriceChanged(String price) {
		if (mTradeNormalEntrustView.isPriceEditorShown()
				&& mTradeNormalEntrustView.getPriceEditorEnabled()) {
			if (StringUtils.isEmpty(price)) {
				mTradeNormalEntrustView.setEnableAmount("");
			} else if (mAutoQueryEnableAmount
					|| mTradeNormalEntrustView.isPriceEditorShown()) { // 如果是外部界面设置价格，不自动查可买卖等操作
				try {
					if (0.00001 > Float.parseFloat(price)) {
						return;
					}
					// Formatting to two decimals and parsing back means a product below 0.005
					// rounds to 0.00 and counts as no total.
					String countString = String.format("%.2f", (StringUtils
							.toFloat(this.getAmount()) * StringUtils
							.toFloat(price)));
					float count;
					try {
						count = Float.valueOf(countString);
					} catch (Exception e) {
						count = 0;
					}
					if (count <= 0) {
						mTvCountNum.setVisibility(View.GONE);
						setEntrustBtnBG(false);
					} else {
						mTvCountNum.setText(countString);
						mTvCountNum.setVisibility(View.VISIBLE);
						setEntrustBtnBG(true);
					}
					// Also tells the registered visibility listener, which in this view recolours
					// the OK button with the same flag.
					if(onTvCountVisible != null){
						onTvCountVisible.visible(count>0);
					}
				} catch (Exception e) {
					return;
				}

				queryEnableAmount(price);
			}
		} else {
			queryEnableAmount("1");
		}
	}

	/**
	 * Hook that subclasses fill with the enable-amount request for the given price.
	 */
	protected void queryEnableAmount(String price) {
	}

	/**
	 * Reacts only to stocks that are not index, block-index or quick-trade-unsupported types. It
	 * applies the pending constructor price once and then sends both the combined quote request
	 * and the quote-fields request, whose replies come back through mHandler.
	 */
	protected void onCodeChanged(StockInfo stock) {

		if (stock != null
				&& !StringUtils.isIndexType(stock.getCodeType())
				&& !StringUtils.isQuickTradeUnsupported(stock.getCodeType())
				&& !StringUtils.isBlockIndexType(stock.getCodeType())) {
			if (StringUtils.isEmpty(mEntrustPrice)) {
			} else {
				mTradeNormalEntrustView.setPrice(mEntrustPrice);
				mEntrustPrice = null;
			}

			if (stock != null) {
				requestQuote();
				requestData();
			} else {
				reset(false);
			}
		}
	}

	/**
	 * Always remembers the code so that getCode can still return it for unsupported types, but
	 * forwards it to the base view only when the current stock type is supported.
	 */
	@Override
	public void setCode(String code) {
		mStockCode = code;
		if (mStock != null
				&& !StringUtils.isQuickTradeUnsupported(mStock
						.getCodeType())
				&& !StringUtils.isBlockIndexType(mStock
						.getCodeType())
				&& !StringUtils.isIndexType(mStock.getCodeType())) {
			super.setCode(code);
		}
	}

	/**
	 * clearCode true (after a successful entrust) also clears the code; false (on a code change)
	 * keeps it.
	 */
	protected void reset(boolean clearCode) {
		if (mStock != null) {
		}
		mTradeNormalEntrustView.doClearData(clearCode);
	}

	/**
	 * Requests the quote fields chosen by getFieldList; the reply goes to mHandler.
	 */
	private void requestData() {
		if (mStock != null) {
			final CodeInfo codeInfo = mStock.getCodeInfo();
			List<Byte> fieldList = getFieldList(codeInfo);
			TradeRequestSender.requestQuoteFields(codeInfo, fieldList, null,
					mHandler);
		}
	}

	/**
	 * Builds the list of quote field ids to request: a fixed base set, one id chosen by the code's
	 * kind, and then extra ids chosen by code type. Market 4096 with kind 3 gets no extras. Index
	 * types get one extra, bonds a fixed block, code type 9729 its own block, and every other type
	 * two ids. The list is not deduplicated.
	 */
	private List<Byte> getFieldList(final CodeInfo codeInfo) {
		List<Byte> fieldList = new ArrayList<Byte>();

		fieldList.add((byte) 2);
		fieldList.add((byte) 3);
		fieldList.add((byte) 4);
		fieldList.add((byte) 5);
		fieldList.add((byte) 8);
		fieldList.add((byte) 41);
		fieldList.add((byte) 1);
		fieldList.add((byte) 77);
		if (codeInfo.getKind() == 2) {
			fieldList.add((byte) 12);
		} else {
			fieldList.add((byte) 14);
		}
		if (codeInfo.getMarket() == 4096
				&& codeInfo.getKind() == 3) {

		} else {
			if (StringUtils.isIndexType(codeInfo
					.getCodeType())) {
				fieldList.add((byte) 117);
			} else if (StringUtils.isBond(codeInfo.getCodeType())) {
				byte[] convertibleFileds = { 49, 50, 51, 47, 48, 46, 98, 84,
						72, 52, 53, 62, 63, 78 };
				for (int i = 0; i < convertibleFileds.length; i++) {
					fieldList.add(convertibleFileds[i]);
				}
			} else {
				if (codeInfo.getCodeType() == 9729) {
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
		}
		return fieldList;
	}

	/**
	 * Bundles a fields request, a real-time quote request and a simple stock-info request into one
	 * ComboPacket, so that one reply carries all three; processQuoteQuery takes them apart by
	 * packet type.
	 */
	protected void requestQuote() {
		if (this.mStock != null) {
			final QuoteFieldsPacket quoteFieldsPacket = new QuoteFieldsPacket();
			quoteFieldsPacket.setCodeInfo(mStock.getCodeInfo());
			quoteFieldsPacket.addField((byte) 72);

			final QuoteRealTimePacket quoteReal = new QuoteRealTimePacket();
			quoteReal.setCodeInfo(mStock.getCodeInfo());
			SimpleStockInfoPacket simpleStockInfoPacket = new SimpleStockInfoPacket();
			simpleStockInfoPacket.setCodeInfo(mStock.getCodeInfo());

			ComboPacket comboPacket = new ComboPacket();
			comboPacket.addPacket(quoteFieldsPacket);
			comboPacket.addPacket(simpleStockInfoPacket);
			comboPacket.addPacket(quoteReal);
			RequestSender.send(comboPacket, mHandler);
		}
	}

	/**
	 * Updates the account labels and the adapter selection. When the reported account is blank or
	 * does not contain the current account, the first shared entry containing the current account
	 * is selected. Example: current "123" with list ["X-123"] shows "123" and type "X". An empty
	 * current account matches the first entry, because every string contains "".
	 */
	protected void OnStockAccountChanged(String stockAccount) {
		if (mTvCurAcc != null && mTvCurAccType != null) {
			String currentStockAccount = mTradeNormalEntrustView
					.getStockAccount();
			if (StringUtils.isBlank(stockAccount)
					|| !stockAccount.contains(currentStockAccount)) {

				setAcc(currentStockAccount);
				for (String account : TradeNormalEntrustView.mAccountList) {
					if (account.contains(currentStockAccount)) {
						setAccType(getExchangeTypeName(account));
						if (stockAccountListAdapter != null) {
							stockAccountListAdapter.setSelectedAccount(account);
						}
						break;
					}
				}
			} else {
				setAcc(currentStockAccount);
				setAccType(getExchangeTypeName(stockAccount));
				if (stockAccountListAdapter != null) {
					stockAccountListAdapter.setSelectedAccount(stockAccount);
				}
			}
		}
	}

	/**
	 * Example: "X" is shown as "(X)", and a blank type clears the label.
	 */
	private void setAccType(String strType) {
		if (!StringUtils.isBlank(strType)) {
			mTvCurAccType.setText("(" + strType + ")");
		} else {
			mTvCurAccType.setText("");
		}
	}

	/**
	 * The triangle that marks the account switcher is shown only when an account is displayed.
	 */
	private void setAcc(String account) {
		mTvCurAcc.setText(account);
		if (StringUtils.isBlank(account)) {
			ivTriangle.setVisibility(View.GONE);
		} else {
			ivTriangle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Applies the account at the given popup position. When a code and exchange type are known,
	 * the entry's prefix must equal the exchange name of the code; on a mismatch an alert is shown
	 * and nothing changes, and the popup stays open. If getExchangeName throws, the name stays ""
	 * and any non-empty prefix fails the check. On success the base view, the labels and the
	 * adapter are updated and the popup is dismissed.
	 */
	protected void switchAccount(int index) {
		String item = stockAccountListAdapter.getAccount(index);
		String stockAccount = "";
		String strType = "";
		if (item.indexOf("-") > 0) {
			if (item.length() > item.indexOf("-") + 1) {
				stockAccount = item.substring(item.indexOf("-") + 1);
				strType = item.substring(0, item.indexOf("-"));
			}
		}

		if (!StringUtils.isBlank(mTradeNormalEntrustView
				.getCode())
				&& !StringUtils.isBlank(mTradeNormalEntrustView
						.getExchangeType())) {
			String exchangePurposeTypeName = "";
			try {
				exchangePurposeTypeName = StringUtils.getExchangeName(
						mTradeNormalEntrustView
								.getExchangeType()).toString();// 获取证券代码的市场类型名称
																// 如:上交所A股
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!exchangePurposeTypeName.equals(strType)) {
				StringUtils
						.showAlert(mContext,
								"您输入的证券代码市场类型与股东市场类型不一致，请选择正确的股东账户",
								"提示", "确定");
				return;
			}
		}
		mTradeNormalEntrustView.setPassStockAccount(item);
		mTradeNormalEntrustView.selectStockAccount(item);

		setAcc(stockAccount);
		setAccType(strType);

		if (stockAccountListAdapter != null) {
			stockAccountListAdapter.setSelectedAccount(item);
		}
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 获取市场类型
	 */
	protected String getExchangeTypeName(final String acc) {
		// Scans the whole shared list without stopping, so the last entry containing acc supplies
		// the type. Example: acc "123" with ["X-123"] returns "X"; a blank acc or no match returns
		// "".
		String strType = "";
		for (String item : TradeNormalEntrustView.mAccountList) {
			if (StringUtils.isBlank(acc)) {
				continue;
			}
			if (item.contains(acc)) {
				if (item.contains("-")) {
					if (item.indexOf("-") > 0) {
						if (item.length() > item.indexOf("-") + 1) {
							strType = item.substring(0, item.indexOf("-"));
						}
					}
				}
			}
		}
		return strType;
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * Replaces the activity used for UI-thread posting, dialogs and progress handling.
	 */
	public void setActivity(Activity mCurActivity) {
		this.mActivity = mCurActivity;
	}

	/**
	 * Routes successful non-entrust replies: 36862 goes to processQuoteQuery, 105 is ignored, and
	 * anything else goes to handleResponseData, whose result is returned; the first two paths
	 * return false.
	 */
	protected boolean doHandler(NetworkEvent event) {

		if ((event.getFunctionId() == 36862)) {
			processQuoteQuery(event);
		} else if (event.getFunctionId() == 105) {

		} else {
			return handleResponseData(event);
		}

		return false;
	}

	/**
	 * Hook for subclasses' own replies; returning false here means not handled.
	 */
	protected boolean handleResponseData(NetworkEvent event) {
		return false;
	}

	/**
	 * Unpacks the combined quote reply. A fields packet for this code with a non-zero divided mode
	 * sets that mode and refreshes the amount helper's stock. A matching simple-info packet
	 * updates the stock name and the upper and lower limit prices. The prices are then passed to
	 * onPriceReceived. If getPacketCount throws, num stays 0 and the whole reply is skipped.
	 */
	private void processQuoteQuery(NetworkEvent event) {
		if (mStock == null) {
			return;
		}

		// Refreshes this listener's push registration on every quote reply.
		AutoPushRegistry.refresh(this);

		ComboPacket comboPacket = new ComboPacket(event.getMessageBody());
		if (comboPacket != null) {
			int num = 0;
			try {
				num = comboPacket.getPacketCount();
			} catch (Exception e) {

			}
			SimpleStockInfoPacket simpleStockInfoPacket = null;
			QuoteRealTimePacket quoteRealTimePacket = null;
			if (num > 0) {
				byte[] packet = null;
				for (int i = 0; i < num; i++) {
					packet = comboPacket.getPacketData(i);
					BasePacket basePacket = PacketFactory.createPacket(packet);
					if (basePacket instanceof QuoteFieldsPacket) {
						final QuoteFieldsPacket quoteFieldsPacket = (QuoteFieldsPacket) basePacket;
						if (quoteFieldsPacket != null
								&& quoteFieldsPacket.getAnsDataObj() != null) {
							if (quoteFieldsPacket.matchesCode(mStock.getCodeInfo())) {
								int dividedMode = quoteFieldsPacket.getDividedMode();

								if (dividedMode != 0) {
									mTradeNormalEntrustView
											.setDividedMod(dividedMode);
									if (mStock != null) {
										mTradeAmountUtils
												.setStock(mStock);
									}
								}
							}
						}
					} else if (basePacket instanceof QuoteRealTimePacket) {
						quoteRealTimePacket = (QuoteRealTimePacket) basePacket;
						if (mStock != null) {
							quoteRealTimePacket
									.matchesCode(mStock.getCodeInfo());
						}
					} else if (basePacket instanceof SimpleStockInfoPacket) {
						simpleStockInfoPacket = (SimpleStockInfoPacket) basePacket;
					}
				}

				// Quote简要信息包
				if (simpleStockInfoPacket != null
						&& simpleStockInfoPacket.matchesCode(mStock.getCodeInfo())) {
					mStock.setStockName(simpleStockInfoPacket.getStockName());
					// 确定涨跌停价
					setUpperAndLowwer(String.valueOf(simpleStockInfoPacket.getUpLimitPrice()),
							String.valueOf(simpleStockInfoPacket.getDownLimitPrice()));
				}

				// 实时行情包返回交易价格
				final CodeInfo codeinfo = mStock.getCodeInfo();
				// Buy, sell, latest and open prices come from the real-time packet, but the
				// previous close comes from mStock.
				onPriceReceived(
						StringUtils.formatPrice(codeinfo,
								quoteRealTimePacket.getBuyPrice()),
						StringUtils.formatPrice(codeinfo,
								quoteRealTimePacket.getSellPrice()),
						StringUtils.formatPrice(codeinfo,
								quoteRealTimePacket.getNewPrice()),
						StringUtils.formatPrice(codeinfo,
								quoteRealTimePacket.getOpenPrice()),
						StringUtils.formatPrice(codeinfo,
								mStock.getPrevClosePrice()));
			}

		}
	}

	/**
	 * A host that is not an AbstractActivity makes the cast throw, which is caught, so false is
	 * returned.
	 */
	private boolean isProgressDialogShowing() {
		try {
			return ((AbstractActivity) mActivity).isProgressDialogShowing();
		} catch (Exception e) {
			//
		}
		return false;
	}

	/**
	 * Handles every request sent by this view. A null event counts as an error. Return code 0 with
	 * the entrust id re-enables OK and processes the result, other successful replies go to
	 * doHandler, and a non-zero return code goes to netWorkError.
	 */
	protected HsMessageHandler mHandler = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			NetworkEvent networkEvent = (NetworkEvent) msg.obj;
			if (networkEvent == null) {
				errorResult();
			} else {
				if (networkEvent.getReturnCode() == 0) {
					if (networkEvent.getFunctionId() == mEntrustFuncId) {
						setEntrustEnable(true);
						processEntrustResult(networkEvent);
					} else {
						if (networkEvent.getFunctionId() == 36862) {
						}
						doHandler(networkEvent);
					}
				} else {
					netWorkError(networkEvent);
				}
			}
		}

		@Override
		public void errorResult() {
			if (isProgressDialogShowing()) {
				dismissProgressDialog();
			}
			if (!getEntrustEnable()) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setEntrustEnable(true);
					}
				});
			}
		}

		@Override
		protected void netWorkError(NetworkEvent networkEvent) {
			BizPacket packet = new BizPacket(networkEvent.getMessageBody());

			networkEvent.getFunctionId();
			packet.getErrorInfo();
			networkEvent.getErrorNo();

			if (networkEvent.getFunctionId() == 7766) {
				StringUtils.showToast(networkEvent.getErrorInfo());
			} else {
				if (networkEvent.getFunctionId() == 301 ||

				networkEvent.getFunctionId() == 300) {
					if ("委托价超过涨跌幅".equals(networkEvent.getErrorInfo())) {
					} else {
						showInfoDialog(networkEvent.getErrorInfo());
					}
				} else {
					if ("-20121012".equals(networkEvent.getErrorNo())) {

					} else {
						showInfoDialog(networkEvent.getErrorInfo());
					}
				}
			}
			errorResult();
		}
	};

	/**
	 * Enabling is posted to the UI thread, and the background follows the same flag, so disabling
	 * also grays the button.
	 */
	protected void setEntrustEnable(final boolean enable) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mOKBtn.setEnabled(enable);
			}
		});
		setEntrustBtnBG(enable);
	}

	/**
	 * An error number that is non-empty and not "0" gives a failure toast with the packet text or
	 * a default. Otherwise the form and code are cleared, the panel is closed, the keyboard is
	 * dismissed and an alert shows the contract number. onEntrustSuccess runs when the alert
	 * button is pressed. The alert uses mActivity, so it still shows after the panel has been
	 * removed.
	 */
	protected void processEntrustResult(NetworkEvent networkEvent) {
		dismissProgressDialog();
		EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket(
				networkEvent.getMessageBody());
		if (!StringUtils
				.isEmpty(entrustCfmPacket.getErrorNum())
				&& !"0".equals(entrustCfmPacket
						.getErrorNum())) {
			String info = "";
			if (StringUtils.isEmpty(entrustCfmPacket
					.getErrorInfo())) {
				info = "委托失败！";
				StringUtils.showToast("委托失败. "
						+ (info == null ? "" : info));
			} else {
				info = entrustCfmPacket.getErrorInfo();
				StringUtils.showToast("委托失败. "
						+ (info == null ? "" : info));
			}
		} else {
			String msg = "";
			msg = "委托已提交，合同号为";
			reset(true);
			if (!StringUtils.isEmpty(
					getEntrustNo(networkEvent))) {
				msg += getEntrustNo(networkEvent);
			}

			closeFastTrade();
			mSoftKeyBoardForEditText.dismissKeyboard();
			StringUtils.showAlert(mActivity, msg,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							onEntrustSuccess();
						}
					});
		}
	};

	/**
	 * A non-AbstractActivity host makes the cast throw, and the failure is only logged.
	 */
	private void dismissProgressDialog() {
		try {
			((AbstractActivity) mActivity).dismissProgressDialog();
		} catch (Exception e) {
			Log.i("FastTrade", "dismissProgressDialog failed");
		}
	}

	/**
	 * Returns null here, so the success message lacks a number unless a subclass extracts one.
	 */
	protected String getEntrustNo(NetworkEvent networkEvent) {
		return null;
	}

	public void onEntrustSuccess() {

	}

	/**
	 * The OK button's enabled state doubles as the "no entrust in flight" flag that errorResult
	 * checks.
	 */
	protected boolean getEntrustEnable() {
		return mOKBtn.isEnabled();
	}

	/**
	 * Null content shows nothing.
	 */
	public void showInfoDialog(String content) {
		if (content != null) {
			StringUtils.showAlert(mActivity, content);
		}
	}

	/**
	 * The reply returns through mHandler and is recognised as the entrust result by
	 * mEntrustFuncId.
	 */
	protected void sendSubmitRequest(TablePacket bizPacket) {
		TradeRequestSender.sendRequest(bizPacket, mHandler);
	}

	protected void showProgressDialog() {
		try {
			((AbstractActivity) mActivity).showProgressDialog();
		} catch (Exception e) {
			Log.i("FastTrade", "发送下单委托  showProgressDialog failed");
		}
	}

	/**
	 * Disables OK, then shows a confirmation dialog with the account, name, code, price and
	 * amount. Only the confirm button sends tablePacket. The dismiss listener re-enables OK on any
	 * dismissal, including the one made on confirm.
	 */
	protected void showAlterBeforeTradeSubmit(final TablePacket tablePacket) {
		setEntrustEnable(false);
		LinearLayout withdrawView = (LinearLayout) (mActivity
				.getLayoutInflater())
				.inflate(R.layout.withdraw_confirm_dialog, null);
		mPAAlertDialog = DialogUtils.createDialog(mActivity, withdrawView);
		mPAAlertDialog.show();
		mPAAlertDialog.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				setEntrustEnable(true);
			}
		});

		mTvDialogTitle = (TextView) withdrawView
				.findViewById(R.id.dialog_title);
		mTvDialogStockAcc = (TextView) withdrawView
				.findViewById(R.id.stock_account);
		mTvDialogStockCode = (TextView) withdrawView.findViewById(R.id.stock_no);
		mTvDialogStockName = (TextView) withdrawView
				.findViewById(R.id.stock_name);
		mTvDialogEnturstPrice = (TextView) withdrawView
				.findViewById(R.id.entrust_price);
		mTvDialogEntrustAmount = (TextView) withdrawView
				.findViewById(R.id.entrust_amount);
		mTvDialogPos = (TextView) withdrawView.findViewById(R.id.btn_confirm);
		mTvDialogNeg = (TextView) withdrawView.findViewById(R.id.btn_cancel);
		// Buy and sell differ only in the title; market orders hide the normal amount row, show
		// the market row and put the entrust property name where the price would be.
		if (ENTRUST_BS_BUY.equals(getEntrustBsType())) {
			mTvDialogTitle.setText("买入确认");
			if (getIsMarketType()) {
				mTvDialogEntrustAmountMarket = (TextView) withdrawView
						.findViewById(R.id.entrust_amount_market);
				mNormalEntrustAmountView = (LinearLayout) withdrawView
						.findViewById(R.id.normal_entrust_amount_item);
				mMarketEntrustAmountView = (LinearLayout) withdrawView
						.findViewById(R.id.market_entrust_amount_item);
				mNormalEntrustAmountView.setVisibility(View.GONE);
				mMarketEntrustAmountView.setVisibility(View.VISIBLE);
				mTvDialogEnturstPrice.setText(mTradeNormalEntrustView
						.getEntrustPropName());
				mTvDialogEntrustAmountMarket
						.setText(mTradeNormalEntrustView.getAmount());
			} else {
				mTvDialogEnturstPrice.setText(mTradeNormalEntrustView
						.getPrice());
				mTvDialogEntrustAmount.setText(mTradeNormalEntrustView
						.getAmount());
			}

		} else {
			mTvDialogTitle.setText("卖出确认");
			if (getIsMarketType()) {
				mTvDialogEntrustAmountMarket = (TextView) withdrawView
						.findViewById(R.id.entrust_amount_market);
				mNormalEntrustAmountView = (LinearLayout) withdrawView
						.findViewById(R.id.normal_entrust_amount_item);
				mMarketEntrustAmountView = (LinearLayout) withdrawView
						.findViewById(R.id.market_entrust_amount_item);
				mNormalEntrustAmountView.setVisibility(View.GONE);
				mMarketEntrustAmountView.setVisibility(View.VISIBLE);
				mTvDialogEnturstPrice.setText(mTradeNormalEntrustView
						.getEntrustPropName());
				mTvDialogEntrustAmountMarket
						.setText(mTradeNormalEntrustView.getAmount());
			} else {
				mTvDialogEnturstPrice.setText(mTradeNormalEntrustView
						.getPrice());
				mTvDialogEntrustAmount.setText(mTradeNormalEntrustView
						.getAmount());
			}

		}
		mTvDialogStockAcc.setText(mTradeNormalEntrustView.getStockAccount());
		mTvDialogStockName.setText(mTradeNormalEntrustView.getStockName());
		mTvDialogStockCode.setText(mTradeNormalEntrustView.getCode());
		mTvDialogPos.setOnClickListener(new OnClickListener() {
			// Per-dialog guard so that repeated taps on confirm send the packet at most once.
			private boolean keydown = false;

			@Override
			public void onClick(View v) {
				if (!keydown) {
					keydown = true;
					mPAAlertDialog.dismiss();
					sendSubmitRequest(tablePacket);
				}
			}
		});
		mTvDialogNeg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setEntrustEnable(true);
				mPAAlertDialog.dismiss();
			}
		});
	}

	/**
	 * 关闭快速交易页面
	 */
	public void closeFastTrade() {
		// Removes the panel, notifies the close listener and unregisters from auto push.
		removeTradeView();
		if (onCloseFastTrade != null) {
			onCloseFastTrade.closedTrade();
		}
		AutoPushRegistry.unregister(this);
	}

	/**
	 * Hides the view and detaches it from its parent when it has one; a second call finds no
	 * parent and only hides it.
	 */
	public void removeTradeView() {
		this.setVisibility(View.GONE);
		ViewGroup vg = (ViewGroup) this.getParent();
		if (vg != null) {
			vg.removeView(this);
		}
	}

	public void setEntrustEnableStatus(boolean b) {

		setEntrustEnable(b);
	}

	/**
	 * Adds the direction label to the superclass confirmation text.
	 */
	@Override
	public String getSubmitConfirmMessage() {
		String msg = super.getSubmitConfirmMessage();
		msg += "\n买卖方向：" + mEntrustBsName;
		return msg;
	}

	public DivideButtonsHelper getTradeAmountUtils() {
		return this.mTradeAmountUtils;
	}

	/**
	 * true gives the buy or sell drawable by direction, false gives gray; the change is posted to
	 * the UI thread.
	 */
	public void setEntrustBtnBG(final boolean hasNum) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (hasNum) {
					if (ENTRUST_BS_BUY.equals(getEntrustBsType())) {
						mOKBtn.setBackgroundResource(R.drawable.pazq_trade_entrust_buy_btn);
					} else {
						mOKBtn.setBackgroundResource(R.drawable.pazq_trade_entrust_sell_btn);
					}
				} else {
					mOKBtn.setBackgroundResource(R.drawable.pazq_fast_trade_btn_gray);
				}
			}
		});

	}

	public MySoftKeyBoard getSoftKeyBoard() {
		return mSoftKeyBoardForEditText;
	}

	public void setSoftKeyBoard(MySoftKeyBoard mSoftKeyBoardForEditText) {
		this.mSoftKeyBoardForEditText = mSoftKeyBoardForEditText;
	}

	/**
	 * Supported types return the base view's code; index, block-index and quick-trade-unsupported
	 * types return the code stored by setCode, so the code is still reported for them.
	 */
	@Override
	public String getCode() {

		return mStock != null
				&& !StringUtils.isQuickTradeUnsupported(mStock
						.getCodeType())
				&& !StringUtils.isBlockIndexType(mStock.getCodeType())
				&& !StringUtils.isIndexType(mStock
						.getCodeType()) ? super.getCode() : mStockCode;
	}

	public CodeInfo getCodeInfo() {
		return mStock != null ? mStock.getCodeInfo() : null;
	}

	@Override
	public String getStockName() {
		return mStock != null ? mStock.getStockName() : UUID.randomUUID().toString();
	}

	public void setOnCloseFastTradeListener(OnCloseFastTrade listener) {
		onCloseFastTrade = listener;
	}

	/**
	 * Callback fired by closeFastTrade after the panel is removed.
	 */
	public interface OnCloseFastTrade {
		public void closedTrade();
	}

	private boolean isAccountNull() {
		return TradeNormalEntrustView.mAccountList == null || TradeNormalEntrustView.mAccountList.isEmpty();
	}

	/**
	 * Same popup as popSwitchAccountWin, but lists only accounts returned by AccountUtils for the
	 * current exchange type, and shows a toast when none match. A new adapter replaces the old one
	 * on each opening, carrying the previous selection over, so switchAccount positions index the
	 * filtered list.
	 */
	protected void popSwitchAccountWinFilter() {

		if (!isAccountNull()) {

			ArrayList<String> filter = AccountUtils.getAccountsByExchangeType(mExchangeType);

			if (filter.isEmpty()) {
				StringUtils.showToast("该品种不支持购买");
			} else {
				View view = LayoutInflater.from(mContext).inflate(R.layout.trade_home_pop_switch, null);

				mAccountList = (ListView) view.findViewById(R.id.lv_trade_home_pop_switch);
				view.findViewById(R.id.add_layout).setVisibility(View.GONE);

				String adapterValue = stockAccountListAdapter.getSelectedAccount();

				stockAccountListAdapter = new AccountAdapter(mContext, filter);
				stockAccountListAdapter.setSelectedAccount(adapterValue);

				if (mAccountList != null) {
					mAccountList.setAdapter(stockAccountListAdapter);
				}

				TextView closePop = (TextView) view.findViewById(R.id.tv_trade_home_finish_pop);
				closePop.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
					}
				});
				mPopupWindow = new PAPopupWindow((Activity) mContext);
				mPopupWindow.setContentView(view);
				mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				mAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
						switchAccount(position);
					}
				});
			}
		}
	}

	/**
	 * Shows a bottom popup listing every shared account. It rebuilds the adapter with the previous
	 * selection and wires item taps to switchAccount, which dismisses the popup only when the
	 * switch succeeds; the close text only dismisses it.
	 */
	protected void popSwitchAccountWin() {
		if (!isAccountNull()) {

			ArrayList<String> filter = TradeNormalEntrustView.mAccountList;

			if (filter.isEmpty()) {
				StringUtils.showToast("该品种不支持购买");
			} else {
				View view = LayoutInflater.from(mContext).inflate(R.layout.trade_home_pop_switch, null);

				mAccountList = (ListView) view.findViewById(R.id.lv_trade_home_pop_switch);
				view.findViewById(R.id.add_layout).setVisibility(View.GONE);

				String adapterValue = stockAccountListAdapter.getSelectedAccount();

				stockAccountListAdapter = new AccountAdapter(mContext, filter);
				stockAccountListAdapter.setSelectedAccount(adapterValue);

				if (mAccountList != null) {
					mAccountList.setAdapter(stockAccountListAdapter);
				}

				TextView closePop = (TextView) view.findViewById(R.id.tv_trade_home_finish_pop);
				closePop.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
					}
				});
				mPopupWindow = new PAPopupWindow((Activity) mContext);
				mPopupWindow.setContentView(view);
				mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				mAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
						switchAccount(position);
					}
				});
			}
		}
	}
}
