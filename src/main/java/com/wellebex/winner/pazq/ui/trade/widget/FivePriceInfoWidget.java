/*
 * Shows a ten-row bid/ask table for one stock and keeps it current by polling a quote server.
 * setStockVo sends one detail packet (2939) and one level-table packet (2204) through
 * RequestManager. Both replies come back to responseListener, which routes them by data type to
 * handleStockDetail or handleFivePriceData. The level handler fills the value and colour arrays,
 * posts refreshUi to the main thread and schedules the next 2204 request on handler five seconds
 * later; a failed or timed-out 2204 request schedules the same retry. The isRequesting flag gates
 * that loop: cancelRequests, called from resetPrices and onDetachedFromWindow, clears it so that
 * the next reply or failure schedules nothing.
 */
package com.wellebex.winner.pazq.ui.trade.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.network.packet.ContributeListener;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.model.Stock;
import com.wellebex.winner.pazq.net.request.RequestManager;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;

import java.text.DecimalFormat;

public class FivePriceInfoWidget extends BaseWidget implements View.OnClickListener {

	protected TextView buy1Price;
	protected TextView buy2Price;
	protected TextView buy3Price;
	protected TextView buy4Price;
	protected TextView buy5Price;
	protected TextView sell1Price;
	protected TextView sell2Price;
	protected TextView sell3Price;
	protected TextView sell4Price;
	protected TextView sell5Price;
	/**
	 * Buy views run in row order, buy1 at index 0 to buy5 at index 4.
	 */
	protected TextView[] buyPriceViews;
	/**
	 * Sell views run in reverse row order (see findViews), so index 0 is sell5 and index 4 is
	 * sell1.
	 */
	protected TextView[] sellPriceViews;

	protected TextView buy1Amount;
	protected TextView buy2Amount;
	protected TextView buy3Amount;
	protected TextView buy4Amount;
	protected TextView buy5Amount;
	protected TextView sell1Amount;
	protected TextView sell2Amount;
	protected TextView sell3Amount;
	protected TextView sell4Amount;
	protected TextView sell5Amount;
	protected TextView[] buyAmountViews;
	protected TextView[] sellAmountViews;

	protected TextView buy1Label;
	protected TextView buy2Label;
	protected TextView buy3Label;
	protected TextView buy4Label;
	protected TextView buy5Label;
	protected TextView sell1Label;
	protected TextView sell2Label;
	protected TextView sell3Label;
	protected TextView sell4Label;
	protected TextView sell5Label;
	protected TextView[] buyLabels;
	protected TextView[] sellLabels;

	public static interface OnPriceSelectedListener {

		/**
		 * price is the tapped row's displayed text; type is parsed from the price view's tag, 2
		 * for buy rows and 1 for sell rows.
		 */
		public void onSelected(String price, int type);
	}

	protected OnPriceSelectedListener priceSelectedListener;
	protected OnFivePriceLoadedListener fivePriceLoadedListener;

	/**
	 * Stored only for getCode and getMarketType; the requests take the code from stockVo instead.
	 */
	private String stockCode;
	private int marketType;
	private NioRequest detailRequest;
	/**
	 * Holds the most recent 2204 request. responseListener compares failed requests against it by
	 * identity, so only failures of the latest level request schedule a retry, and cancelRequests
	 * cancels only this one.
	 */
	private NioRequest fivePriceRequest;

	public static interface OnFivePriceLoadedListener {
	}

	/**
	 * Types in this class are written as offsets from TYPE_DEFAULT: TYPE_DEFAULT + 1 marks the
	 * sell side and TYPE_DEFAULT + 2 the buy side.
	 */
	private final int TYPE_DEFAULT = 0; // 默认
	private final int TYPE_SELL = 1; // 卖
	/**
	 * Delay in milliseconds between a handled or failed 2204 request and the next one.
	 */
	private final int REFRESH_DELAY_MS = 5 * 1000;

	/**
	 * Read when a 2204 reply is parsed, so a change affects price colours only from the next reply
	 * onward; label and amount colours change at once in setDarkBg.
	 */
	private boolean darkBg = false;

	public FivePriceInfoWidget(Context context) {
		super(context);
		init();
	}

	public FivePriceInfoWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		initView();
	}

	public void initView() {
		// Inflates the table layout into this widget, which must happen before findViews can look
		// the rows up.
		inflate(getContext(), R.layout.five_sellbuy_table, this);
		findViews();
	}

	/**
	 * 初始化控件
	 */
	protected void findViews() {
		buy1Label = (TextView) findViewById(R.id.five_sellbuy_buy1_label);
		buy2Label = (TextView) findViewById(R.id.five_sellbuy_buy2_label);
		buy3Label = (TextView) findViewById(R.id.five_sellbuy_buy3_label);
		buy4Label = (TextView) findViewById(R.id.five_sellbuy_buy4_label);
		buy5Label = (TextView) findViewById(R.id.five_sellbuy_buy5_label);
		buyLabels = new TextView[] { buy1Label, buy2Label, buy3Label, buy4Label, buy5Label };
		buy1Price = (TextView) findViewById(R.id.five_sellbuy_buy1_price_tv);
		buy2Price = (TextView) findViewById(R.id.five_sellbuy_buy2_price_tv);
		buy3Price = (TextView) findViewById(R.id.five_sellbuy_buy3_price_tv);
		buy4Price = (TextView) findViewById(R.id.five_sellbuy_buy4_price_tv);
		buy5Price = (TextView) findViewById(R.id.five_sellbuy_buy5_price_tv);
		buyPriceViews = new TextView[] { buy1Price, buy2Price, buy3Price, buy4Price, buy5Price };
		buy1Amount = (TextView) findViewById(R.id.five_sellbuy_buy1_amount_tv);
		buy2Amount = (TextView) findViewById(R.id.five_sellbuy_buy2_amount_tv);
		buy3Amount = (TextView) findViewById(R.id.five_sellbuy_buy3_amount_tv);
		buy4Amount = (TextView) findViewById(R.id.five_sellbuy_buy4_amount_tv);
		buy5Amount = (TextView) findViewById(R.id.five_sellbuy_buy5_amount_tv);
		buyAmountViews = new TextView[] { buy1Amount, buy2Amount, buy3Amount, buy4Amount, buy5Amount };
		sell1Label = (TextView) findViewById(R.id.five_sellbuy_sell1_label);
		sell2Label = (TextView) findViewById(R.id.five_sellbuy_sell2_label);
		sell3Label = (TextView) findViewById(R.id.five_sellbuy_sell3_label);
		sell4Label = (TextView) findViewById(R.id.five_sellbuy_sell4_label);
		sell5Label = (TextView) findViewById(R.id.five_sellbuy_sell5_label);
		sellLabels = new TextView[] { sell1Label, sell2Label, sell3Label, sell4Label, sell5Label };
		sell1Price = (TextView) findViewById(R.id.five_sellbuy_sell1_price_tv);
		sell2Price = (TextView) findViewById(R.id.five_sellbuy_sell2_price_tv);
		sell3Price = (TextView) findViewById(R.id.five_sellbuy_sell3_price_tv);
		sell4Price = (TextView) findViewById(R.id.five_sellbuy_sell4_price_tv);
		sell5Price = (TextView) findViewById(R.id.five_sellbuy_sell5_price_tv);
		// Built in reverse so that index i of the sell value arrays, filled from the first five
		// entries of a 2204 reply, lands in row 5 − i: the first entry shows in sell5, the fifth
		// in sell1.
		sellPriceViews = new TextView[] { sell5Price, sell4Price, sell3Price, sell2Price, sell1Price };
		sell1Amount = (TextView) findViewById(R.id.five_sellbuy_sell1_amount_tv);
		sell2Amount = (TextView) findViewById(R.id.five_sellbuy_sell2_amount_tv);
		sell3Amount = (TextView) findViewById(R.id.five_sellbuy_sell3_amount_tv);
		sell4Amount = (TextView) findViewById(R.id.five_sellbuy_sell4_amount_tv);
		sell5Amount = (TextView) findViewById(R.id.five_sellbuy_sell5_amount_tv);
		// Same reverse order as sellPriceViews, so each amount stays beside its price.
		sellAmountViews = new TextView[] { sell5Amount, sell4Amount, sell3Amount, sell2Amount, sell1Amount };

		findViewById(R.id.five_sellbuy_buy1_row).setOnClickListener(this);
		findViewById(R.id.five_sellbuy_buy2_row).setOnClickListener(this);
		findViewById(R.id.five_sellbuy_buy3_row).setOnClickListener(this);
		findViewById(R.id.five_sellbuy_buy4_row).setOnClickListener(this);
		findViewById(R.id.five_sellbuy_buy5_row).setOnClickListener(this);
		findViewById(R.id.five_sellbuy_sell1_row).setOnClickListener(this);
		findViewById(R.id.five_sellbuy_sell2_row).setOnClickListener(this);
		findViewById(R.id.five_sellbuy_sell3_row).setOnClickListener(this);
		findViewById(R.id.five_sellbuy_sell4_row).setOnClickListener(this);
		findViewById(R.id.five_sellbuy_sell5_row).setOnClickListener(this);

		// The tag carries the side code that onClick parses and passes on: 2 for buy prices, 1 for
		// sell prices.
		buy1Price.setTag(TYPE_DEFAULT + 2);
		buy2Price.setTag(TYPE_DEFAULT + 2);
		buy3Price.setTag(TYPE_DEFAULT + 2);
		buy4Price.setTag(TYPE_DEFAULT + 2);
		buy5Price.setTag(TYPE_DEFAULT + 2);
		sell1Price.setTag(TYPE_DEFAULT + 1);
		sell2Price.setTag(TYPE_DEFAULT + 1);
		sell3Price.setTag(TYPE_DEFAULT + 1);
		sell4Price.setTag(TYPE_DEFAULT + 1);
		sell5Price.setTag(TYPE_DEFAULT + 1);
	}

	public void setDarkBg(boolean darkBg) {
		this.darkBg = darkBg;
		// Only labels and amounts change here; price colours come from the per-level colours
		// computed in handleFivePriceData.
		if (darkBg) {
			setLabelColors(ColorUtil.getColor(R.color.colligate_detail_text_color));
			setAmountTextColors(ColorUtil.getColor(R.color.deep_background_yellow));
		} else {
			setLabelColors(ColorUtil.getColor(R.color.c_111));
			setAmountTextColors(ColorUtil.getColor(R.color.c_111));
		}
	}

	public void setPriceSelectedListener(OnPriceSelectedListener listener) {
		this.priceSelectedListener = listener;
	}

	public void setFivePriceLoadedListener(OnFivePriceLoadedListener listener) {
		this.fivePriceLoadedListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Accepts only a TableRow with at least three children whose second child is a TextView;
		// that child is taken as the price view.
		if (v instanceof TableRow && ((TableRow) v).getChildCount() >= 3 && ((TableRow) v).getChildAt(1) instanceof TextView) {
			TextView priceTV = (TextView) ((TableRow) v).getChildAt(1);
			// Nothing is reported when there is no listener or when the price text is empty.
			if (this.priceSelectedListener != null && !StringUtil.isEmpty(priceTV.getText())) {
				this.priceSelectedListener.onSelected(priceTV.getText().toString(), Integer.parseInt(priceTV.getTag().toString()));
			}
		}
	}

	/**
	 * Shows "--" in every price and amount cell and then stops polling, so no pending cycle
	 * refills the cleared table.
	 */
	public void resetPrices() {
		for (TextView view : buyPriceViews) {
			view.setText("--");
		}
		for (TextView view : buyAmountViews) {
			view.setText("--");
		}
		for (TextView view : sellPriceViews) {
			view.setText("--");
		}
		for (TextView view : sellAmountViews) {
			view.setText("--");
		}

		cancelRequests();
	}

	public void setReceiveAutoData(boolean receiveAutoData) {
	}

	private void setBuyAmounts(int[] amount) {
		if (buyAmountViews == null) {
			return;
		}
		// Amount i goes to view i, so sell amounts follow the reversed sellAmountViews order;
		// amount needs at least five entries.
		for (int i = 0; i < buyAmountViews.length; i++) {
			buyAmountViews[i].setText(PriceFormatter.formatVolume(amount[i]));
		}
	}

	private void setSellAmounts(int[] amount) {
		if (sellAmountViews == null) {
			return;
		}
		for (int i = 0; i < sellAmountViews.length; i++) {
			sellAmountViews[i].setText(PriceFormatter.formatVolume(amount[i]));
		}
	}

	private void setPriceViews(float[] prices, int type, DecimalFormat decimalFormat) {
		// Any type other than 2 selects the sell views.
		TextView[] textViews = type == TYPE_DEFAULT + 2 ? buyPriceViews : sellPriceViews;
		for (int i = 0; i < textViews.length; i++) {
			setPriceText(textViews[i], prices[i], decimalFormat);
		}
	}

	private void setPriceText(TextView view, float price, DecimalFormat decimalFormat) {
		if (view == null) {
			return;
		}
		if (decimalFormat == null) {
			// A fresh formatter is built per call when none is given; refreshUi passes null in
			// both calls, so each cell builds one from the current decimal length.
			decimalFormat = new DecimalFormat(getPricePattern());
		}
		// Values flagged by StringUtil.isInvalidValue show as "--" instead of a number.
		if (!StringUtil.isInvalidValue(price)) {
			view.setText(decimalFormat.format(price));
		} else {
			view.setText("--");
		}
	}

	/**
	 * Chooses the format from the stock's decimal length: 2 gives "0.00" (10.5 → "10.50"), 3 gives
	 * "0.000"; any other length, or no stock, falls back to "0.000".
	 */
	protected String getPricePattern() {
		if (this.stockVo != null) {
			if (stockVo.getDecimalLen() == 2) {
				return "0.00";
			} else if (stockVo.getDecimalLen() == 3) {
				return "0.000";
			}
		}
		return "0.000";
	}

	private void setTextColors(int type) {
		// Colour i comes from the same 2204 entry as price i, so colours follow the reversed sell
		// order too.
		TextView[] textViews = type == TYPE_DEFAULT + 2 ? buyPriceViews : sellPriceViews;
		int[] colors = type == TYPE_DEFAULT + 2 ? buyColors : sellColors;
		for (int i = 0; i < textViews.length; i++) {
			int color = colors[i];
			textViews[i].setTextColor(color);
		}
	}

	private void setLabelColors(int color) {
		for (TextView tv : buyLabels) {
			tv.setTextColor(color);
		}
		for (TextView tv : sellLabels) {
			tv.setTextColor(color);
		}
	}

	private void setAmountTextColors(int color) {
		for (TextView tv : buyAmountViews) {
			tv.setTextColor(color);
		}
		for (TextView tv : sellAmountViews) {
			tv.setTextColor(color);
		}
	}

	private void clearPriceTexts() {
		buy1Price.setText("--");
		buy2Price.setText("--");
		buy3Price.setText("--");
		buy4Price.setText("--");
		buy5Price.setText("--");
		sell1Price.setText("--");
		sell2Price.setText("--");
		sell3Price.setText("--");
		sell4Price.setText("--");
		sell5Price.setText("--");
	}

	public String getCode() {
		return stockCode;
	}

	public void setCode(String code) {
		this.stockCode = code;
	}

	public int getMarketType() {
		return marketType;
	}

	public void setMarketType(int marketType) {
		this.marketType = marketType;
	}

	public void setStock(Stock stock) {
	}

	private StockVo stockVo = null;
	/**
	 * Passed as user data on each 2204 request; nothing in this class changes it from true.
	 */
	private boolean needFullUpdate = true;
	/**
	 * Gates the polling loop: only while true is a 2204 reply parsed and a next request or retry
	 * scheduled. cancelRequests clears it; onAttachedToWindow and setStockVo set it again.
	 */
	private boolean isRequesting = true;

	public void setStockVo(StockVo stockVo) {
		this.stockVo = stockVo;
		// Re-enables handling of 2204 responses, then sends one detail and one five-price request.
		// The 5-second refresh is scheduled when a 2204 response is handled or the request fails.
		isRequesting = true;
		requestDetail();
		requestFivePrice();
	}

	public StockVo getStockVo() {
		return stockVo;
	}

	/**
	 * Built with no looper argument, so it runs on the looper of the thread that constructs the
	 * widget. What 1 re-sends the level request and what 0 the detail request; only what 1 is
	 * posted in this class.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					requestDetail();
					break;
				case 1:
					requestFivePrice();
					break;
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only re-opens the gate; nothing is sent here, so polling restarts when setStockVo sends
		// a new request or a refresh message still queued on handler fires.
		isRequesting = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Messages already queued on handler are not removed, so one more request may go out, but
		// its reply is dropped and nothing further is scheduled.
		cancelRequests();
	}

	private void cancelRequests() {
		// Only the level request is cancelled; a detail request in flight still completes and
		// updates stockVo.
		if (fivePriceRequest != null) {
			RequestManager.cancelRequest(fivePriceRequest);
		}
		isRequesting = false;
	}

	/**
	 * 请求数据
	 */
	private void requestFivePrice() {
		if (stockVo != null) {
			// A new request object each time, replacing the reference that responseListener
			// compares against.
			fivePriceRequest = new NioRequest();
			fivePriceRequest.setSessionId("五档买卖动态数据");
			fivePriceRequest.setUserData(needFullUpdate);
			stockVo.setDealLength(0);
			stockVo.setTimeOffset(0);
			// Request 2204 carries just the stock code.
			PacketWriter output = new PacketWriter(2204);
			output.writeString(stockVo.getStockCode());
			fivePriceRequest.addRequest(output);
			RequestManager.sendRequest(fivePriceRequest, responseListener);
		}
	}

	/**
	 * The 2939 reply updates stockVo but not the table, and failures of this request are not
	 * retried.
	 */
	private void requestDetail() {
		if (stockVo != null) {
			detailRequest = new NioRequest();
			PacketWriter output = new PacketWriter(2939);
			output.writeString(stockVo.getStockCode());
			detailRequest.addRequest(output);
			RequestManager.sendRequest(detailRequest, responseListener);
		}
	}

	private void refreshUi() {
		// Posting to the main looper keeps the view updates on the UI thread whatever thread
		// delivered the reply. The runnable reads the value arrays when it runs, not when it is
		// posted.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				clearPriceTexts();
				setPriceViews(buyPriceValues, TYPE_DEFAULT + 2, null);
				setPriceViews(sellPriceValues, TYPE_DEFAULT + 1, null);
				setTextColors(TYPE_DEFAULT + 2);
				setTextColors(TYPE_DEFAULT + 1);
				setBuyAmounts(buyAmountValues);
				setSellAmounts(sellAmountValues);

			}
		});

	}

	/**
	 * Filled by handleFivePriceData and displayed by refreshUi; index i of the sell arrays maps to
	 * row 5 − i, of the buy arrays to row i + 1.
	 */
	float[] buyPriceValues = new float[5];
	float[] sellPriceValues = new float[5];
	int[] buyAmountValues = new int[5];
	int[] sellAmountValues = new int[5];
	int[] buyColors = new int[5];
	int[] sellColors = new int[5];

	/**
	 * 处理2204返回数据
	 */
	private void handleFivePriceData(byte[] tmp) {
		PacketReader in = new PacketReader(tmp);
		// Layout: previous close as an int, an entry count as a short, then a price int and a
		// volume int per entry.
		int prevClose = in.readInt();
		int count = in.readShort();
		int[][] fiveRangeData = new int[count][3];
		for (int i = 0; i < count; i++) {
			int price = in.readInt();
			fiveRangeData[i][0] = price;
			fiveRangeData[i][1] = in.readInt();
			// Colour per level from its price against the previous close, with the palette chosen
			// by darkBg.
			fiveRangeData[i][2] = ColorUtil.getPriceColor(price, prevClose, darkBg);// 颜色
			// The view arrays are filled only when the reply holds exactly ten levels: entries 0–4
			// go to the sell arrays, 5–9 to the buy arrays. For any other count the arrays keep
			// the previous reply's values and refreshUi redraws those.
			if (count == 10) {
				if (i < 5) {
					// 卖
					try {
						// The raw integer price is turned into text with the stock's decimal
						// length and parsed back to a float; unparsable text stores 0.
						sellPriceValues[i] = Float
								.valueOf(PriceFormatter.formatPrice(price, stockVo.getDecimalLen()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
						sellPriceValues[i] = 0;
					}
					sellAmountValues[i] = fiveRangeData[i][1];
					sellColors[i] = fiveRangeData[i][2];
				} else {
					// 买
					try {
						buyPriceValues[i - 5] = Float.valueOf(PriceFormatter.formatPrice(price, stockVo.getDecimalLen()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
						buyPriceValues[i - 5] = 0;
					}
					buyAmountValues[i - 5] = fiveRangeData[i][1];
					buyColors[i - 5] = fiveRangeData[i][2];
				}
			}
		}
		refreshUi();
		// Every parsed entry, whatever the count, is stored on stockVo as rows of price, volume
		// and colour.
		stockVo.setFiveRange(fiveRangeData);
	}

	/**
	 * 处理2939返回数据
	 */
	private void handleStockDetail(byte[] data) {
		// An empty reply leaves stockVo untouched.
		if (data == null || data.length == 0) {
			return;
		}
		PacketReader in = new PacketReader(data);

		String code = in.readString();
		String name = in.readString();

		// A reply for any other code, such as one for a previously selected stock, is ignored once
		// its code and name are read.
		if (code.equals(stockVo.getStockCode())) {
			// Java evaluates these reads left to right, so the array follows the wire order: two
			// bytes, a short, then five ints. Index 1 is the decimal length used for later
			// formatting.
			int[] data2939 = new int[] { in.readByte(), in.readByte(), in.readShort(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), };
			stockVo.setPriceData(data2939);
			int decimalLen = data2939[1];
			stockVo.setDecimalLen(decimalLen);
			// A value of 1 marks the stock as loanable below.
			int rong = in.readByte();// 是否可融资
			in.readInt();
			int rankType = in.readByte();
			stockVo.setRank(rankType);
			// Indexes 4 and 5 are formatted with PriceFormatter, both using the
			// decimal length just received.
			String zt = PriceFormatter.formatPrice(data2939[4], decimalLen);
			String dt = PriceFormatter.formatPrice(data2939[5], decimalLen);
			stockVo.setPctText(zt);
			stockVo.setValueText(dt);
			if (data2939[0] != stockVo.getStockType()) {
				stockVo.setStockType(data2939[0]);
			}
			boolean isRong = rong == 1;

			stockVo.setStockName(name);
			stockVo.setLoanable(isRong);
			int currentPrice = data2939[3];
			// For stock types 7, 8, 17 and 5, a non-zero value at index 7 replaces the index 3
			// value as the current price; otherwise index 3 is used.
			if (data2939[0] == 7 || data2939[0] == 8 || data2939[0] == 17 || data2939[0] == 5) {
				if (data2939[7] != 0) {
					currentPrice = data2939[7];
				}
			}
			stockVo.setCurrentPrice(currentPrice);
		}

	}

	/**
	 * Shared by both request types; failures are told apart by comparing the request with
	 * fivePriceRequest, replies by the type inside their data.
	 */
	private ContributeListener responseListener = new ContributeListener() {

		@Override
		public void netException(RequestPacket request, Exception ex) {
			// Retries the level request after the refresh delay; handleTimeout applies the same
			// rule.
			if (request == fivePriceRequest && isRequesting) {
				handler.sendEmptyMessageDelayed(1, REFRESH_DELAY_MS);
			}
		}

		@Override
		public void handleTimeout(RequestPacket request) {
			if (request == fivePriceRequest && isRequesting) {
				handler.sendEmptyMessageDelayed(1, REFRESH_DELAY_MS);
			}
		}

		@Override
		public void handleResponse(RequestPacket request, ResponsePacket response) {
			if (response instanceof ResponsePacket2) {
				ResponsePacket2 resp = (ResponsePacket2) response;
				ResponsePacket2.ResponseData data = resp.getResponseData();
				if (data == null || data.content == null) {
					return;
				}
				byte[] tmp = data.content;
				// Replies are routed by the type inside the data, not by which request they
				// answer.
				if (data.type == 2204) {
					// 根据isRequesting来判断
					if (isRequesting) {
						handleFivePriceData(tmp);
						// The next request is scheduled only after this reply is handled, so the
						// five-second gap runs from reply to request.
						handler.sendEmptyMessageDelayed(1, REFRESH_DELAY_MS);
					}
				} else if (data.type == 2939) {
					// Detail replies are handled even after cancelRequests, since this branch does
					// not check isRequesting.
					handleStockDetail(tmp);
				}
			}

		}
	};

	public void onQuoteTrend(Stock stock, QuoteRealTimePacket quoteTrendPacket) {
	}

}
