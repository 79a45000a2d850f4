/*
 * Shows the quote header for one instrument: latest price, change, open, high, low, volume,
 * amplitude and a bid/ask detail panel, in a portrait layout and a landscape layout. Data arrives
 * three ways: setRealTimeData with a real-time packet, setRealTimeData with a Bundle, and pushed
 * AutoDataPackets that ReceiveAuto filters and passes to setAutoData. The packet paths run their
 * view updates on the UI thread and write derived values into a static ColligateDataModel, which
 * onResume and the landscape header read back later. The previous and next buttons pick a
 * neighbour from the user's stock list and hand it to a PageChanger. Push registration follows
 * window visibility and setStock.
 */
package com.wellebex.winner.pazq.pingan.view.quote;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.net.protocol.quote.util.HandUtil;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateDataView;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateHeadView;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.model.ColligateDataModel;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PAFutureIndexHeadView extends ColligateHeadView implements View.OnClickListener, AutoPushListener,
		ColligateDataView {
	/**
	 * Static, so every instance of this view and every caller of getColligateHeadDataModle shares
	 * one stock, price set and formatted strings. onResume and updateLanView rebuild text from it,
	 * so the packet paths must write to it before they read it.
	 */
	private static ColligateDataModel colligateHeadDataModle = new ColligateDataModel();
	// 上一个 下一个按钮
	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView stockNameTv;
	private PageChanger pageChanger;
	private TextView currentPrice;
	private TextView upDownValue;
	private TextView upDownPersent;
	private TextView openPrice;
	private TextView lastCloseValue;
	private TextView amount;
	private TextView upDownValueR4;
	private TextView upDownPersentR4;
	private TextView amplitudeTv;
	private TextView zuigaoNew;
	private TextView zuidiNew;
	private TextView maijiaNew;
	private TextView majiaNew;
	private TextView mailiangNew;
	private TextView maliangNew;
	private TextView neipanNew;
	private TextView waipanNew;
	private TextView chengjiaerNew;
	private TextView weibiNew;
	private TextView weichaNew;
	private View switchView;
	/**
	 * Current instrument. It is set by setStock, setFiledData, setRealTimeData and onResume. While
	 * it is null, onClick, ReceiveAuto and getCodeInfos do nothing or return null.
	 */
	private StockInfo mStock;
	/**
	 * Gate for pushed data, checked in ReceiveAuto. It starts true and only setReceiveAutoData
	 * changes it.
	 */
	private boolean isRecAutoData = true;
	/**
	 * Padding of the price table, captured once in initViews after inflation.
	 */
	int top;
	int bottom;
	int left;
	int right;
	private View fatherView;

	private View mainHeadView;
	private View mainHeadViewLand;
	private TextView stockNameLand;
	private TextView stockCodeLand;
	private TextView stockNewsLand;
	private TextView stockUpDownValueLand;
	private TextView stockUpDownRangeLand;
	private TextView stockMaxLand;
	private TextView stockMinLand;
	private TextView stockTodayLand;
	private TextView stockzhenFuLand;
	private TextView stockTotalVollumLand;
	private TextView stockTotalValueLand;
	/**
	 * Last price taken from a real-time packet. It is also written into the StockInfo so that
	 * setCurrentPrice sees it.
	 */
	private float newPrice;
	private float financePerIncome; // 每股收益
	private float currentQuarter; // 当前季度
	protected boolean isOrientationLandscape = false;
	/**
	 * Fixed-order array of eleven label strings.
	 */
	private String[] stockDetailCum = {"\u6700\u9ad8", "\u6700\u4f4e", "\u5185\u76d8", "\u5916\u76d8", "\u59d4\u6bd4",
			"\u59d4\u5dee", "\u4e70\u4ef7", "\u5356\u4ef7", "\u4e70\u91cf", "\u5356\u91cf", "\u6210\u4ea4\u989d"};
	/**
	 * Handles only the two title arrows, dispatched by view id; any other id falls through to the
	 * default and is ignored. The detail toggle goes through this view's own onClick instead.
	 */
	protected View.OnClickListener mTitleButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.previous_button:
				onPreviousButtonClicked();
				break;
			case R.id.next_button:
				onNextButtonClicked();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Created with no arguments, so it posts to the Looper of the thread that built the view.
	 * setRealTimeData(packet) relies on it to move its work onto that thread.
	 */
	Handler handler = new Handler();

	public PAFutureIndexHeadView(Context context) {
		super(context);
	}

	/**
	 * Used for XML inflation. Child views are not bound until onFinishInflate, so no setter may
	 * run before that.
	 */
	public PAFutureIndexHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Receives the neighbour stock chosen by the arrows. This view does not switch stock itself;
	 * the implementer is expected to call setStock or the data setters.
	 */
	public interface PageChanger {
		void onPreviousButtonClicked(StockInfo stock);

		void onNextButtonClicked(StockInfo stock);
	}

	/**
	 * Returns the shared model itself, so callers mutate the same object this view reads.
	 */
	public static synchronized ColligateDataModel getColligateHeadDataModle() {
		return colligateHeadDataModle;
	}

	public void setPageChanger(PageChanger pageChanger) {
		this.pageChanger = pageChanger;
	}

	/**
	 * initViews must run here, after children exist. Any data setter called earlier would
	 * dereference null view fields.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 填入headview
		initViews();

	}

	/**
	 * The detail panel is inflated from its own layout with no parent. Its fields are therefore
	 * looked up on stockDetailInfo, not on this view, and lastCloseValue lives in that panel too.
	 */
	@Override
	public void setStockDetailView() {
		stockDetailInfo = (LinearLayout) mInflater.inflate(R.layout.pazq_stock_detail_item_qihuo, null);
		neipanNew = (TextView) stockDetailInfo.findViewById(R.id.neipan);
		waipanNew = (TextView) stockDetailInfo.findViewById(R.id.waipan);
		weibiNew = (TextView) stockDetailInfo.findViewById(R.id.weibi);
		weichaNew = (TextView) stockDetailInfo.findViewById(R.id.weicha);
		maijiaNew = (TextView) stockDetailInfo.findViewById(R.id.maijia);
		majiaNew = (TextView) stockDetailInfo.findViewById(R.id.majia);
		mailiangNew = (TextView) stockDetailInfo.findViewById(R.id.mailiang);
		maliangNew = (TextView) stockDetailInfo.findViewById(R.id.maliang);
		lastCloseValue = (TextView)stockDetailInfo.findViewById(R.id.zuoshou);
	}

	/**
	 * Looks up the current stock's position by code. The index stays 0 when mStock is null or is
	 * not in the list.
	 */
	private void onPreviousButtonClicked() {
		int index = 0;
		List<StockInfo> stocks = PASApplication.getInstance2().getUserDataStore().getStockList();
		if (stocks != null) {

			if (mStock != null) {
				for (int i = 0; i < stocks.size(); i++) {
					if (stocks.get(i).getCodeInfo().isSameCode(mStock.getCodeInfo())) {
						index = i;
						break;
					}
				}
			}
			// Wraps backwards by adding size before subtracting. With 5 stocks and index 0, (5 + 0
			// - 1) % 5 = 4 selects the last stock.
			StockInfo mStockTemp = stocks.get((stocks.size() + index - 1)
					% stocks.size());
			if (pageChanger != null) {
				pageChanger.onPreviousButtonClicked(mStockTemp);
			}
		}

	}

	/**
	 * Same lookup as the previous button, wrapping forward instead.
	 */
	@Override
	protected void onNextButtonClicked() {
		int index = 0;
		List<StockInfo> stocks = PASApplication.getInstance2().getUserDataStore().getStockList();
		if (stocks != null) {

			if (mStock != null) {
				for (int i = 0; i < stocks.size(); i++) {
					if (stocks.get(i).getCodeInfo().isSameCode(mStock.getCodeInfo())) {
						index = i;
						break;
					}
				}
			}
		}
		if (stocks != null) {
			// With 5 stocks and index 4, (4 + 1) % 5 = 0 wraps to the first stock.
			StockInfo mStockTemp = stocks.get((index + 1) % stocks.size());
			if (pageChanger != null) {
				pageChanger.onNextButtonClicked(mStockTemp);
			}
		}
	}

	/**
	 * 显示方式/
	 */
	@Override
	public void setShowMode(int type) {
		// Type 2 selects the landscape header; every other value shows the portrait header.
		// hindFuCeng from the superclass runs in both cases.
		if (type == 2) {
			this.mainHeadViewLand.setVisibility(View.VISIBLE);
			this.mainHeadView.setVisibility(View.GONE);
		} else {
			this.mainHeadViewLand.setVisibility(View.GONE);
			this.mainHeadView.setVisibility(View.VISIBLE);
		}
		hindFuCeng();
	}

	/**
	 * Binds the portrait widgets, then the landscape widgets, then the detail panel. Every later
	 * update assumes all three groups are bound.
	 */
	private void initViews() {
		leftButton = (ImageButton) this.findViewById(R.id.previous_button);
		rightButton = (ImageButton) this.findViewById(R.id.next_button);
		stockNameTv = (TextView) this.findViewById(R.id.name);
		leftButton.setOnClickListener(mTitleButtonOnClickListener);
		rightButton.setOnClickListener(mTitleButtonOnClickListener);
		switchView = this.findViewById(R.id.switch_view);
		fatherView = this.findViewById(R.id.TableLayout_price_now);
		top = fatherView.getPaddingTop();
		bottom = fatherView.getPaddingBottom();
		left = fatherView.getPaddingLeft();
		right = fatherView.getPaddingRight();

		// The arrow image toggles the detail panel through onClick.
		showDetailViewTky = (ImageView) findViewById(R.id.down_switch_imgbtn);
		showDetailViewTky.setOnClickListener(this);

		mainHeadView = this.findViewById(R.id.quote_main_head_view);

		currentPrice = (TextView) this.findViewById(R.id.TV_price_current);
		upDownValue = (TextView) this.findViewById(R.id.TV_up_down_value);
		upDownPersent = (TextView) this.findViewById(R.id.TV_up_down_persent);
		chengjiaerNew = (TextView) this.findViewById(R.id.TV_chengjiaoer_value);
		openPrice = (TextView) this.findViewById(R.id.TV_open_price_value);
		amount = (TextView) this.findViewById(R.id.TV_total_amount_value);
		upDownValueR4 = (TextView) this.findViewById(R.id.TV_updown_value);
		upDownPersentR4 = (TextView) this
				.findViewById(R.id.TV_updown_persent_value);
		amplitudeTv = (TextView) this
				.findViewById(R.id.pazq_tv_quote_detail_head_amplitude);
		zuigaoNew = (TextView) this.findViewById(R.id.TV_max_value);
		zuidiNew = (TextView) this.findViewById(R.id.TV_min_value);
		currentPrice.setOnClickListener(this);

		// 横屏数据显示控件
		initViewLan();
		// 初始化详情界面
		setStockDetailView();
	}

	/**
	 * 赋值
	 */
	@Override
	public void onResume() {
		// Restores the display from the shared model, so values from earlier updates reappear
		// after the view resumes. setCurrentPrice handles a null stock on its own.
		mStock = colligateHeadDataModle.getStock();
		setCurrentPrice(mStock);
		DecimalFormat dfs = colligateHeadDataModle.getDecimalFormat();

		if (colligateHeadDataModle != null && mStock != null) {
			openPrice.setText(dfs.format(colligateHeadDataModle
					.getOpenPrice()));
			lastCloseValue.setText(mStock.getPrevClosePriceStr());
			if (zuigaoNew != null) {
				zuigaoNew.setText(dfs.format(colligateHeadDataModle
						.getMaxPrice()));
			}
			if (zuidiNew != null) {
				zuidiNew.setText(dfs.format(colligateHeadDataModle
						.getMinPrice()));
			}
			// The model stores the total already formatted but without a unit, so cjlUnit is
			// appended only at display time.
			amount.setText(colligateHeadDataModle.getTotalAmount() + cjlUnit);
			// The inner and outer volumes are stored as floats and formatted here with two digits,
			// matching the packet paths.
			if (neipanNew != null) {
				neipanNew.setText(StringUtils.formatWithUnit(
						colligateHeadDataModle.getInnerVolume() + "", 2));
			}
			if (waipanNew != null) {
				waipanNew.setText(StringUtils.formatWithUnit(
						colligateHeadDataModle.getOuterVolume() + "", 2));
			}
			// Amplitude is stored with its "%" already attached, so it is shown as is.
			amplitudeTv.setText(colligateHeadDataModle.getAmplitude());
			// 设置股票名称
			onResumeLand();

		}
	}

	/**
	 * 保存股票并读取每股收益、当前季度
	 */
	@Override
	public void setFiledData(StockInfo mStockInfo,
			QuoteFieldsPacket ansQuoteFieldsPacket) {
		// Stores the stock in both this view and the shared model and reads two values from the
		// fields packet. No widget changes here.
		mStock = mStockInfo;
		colligateHeadDataModle.setStock(mStock);
		financePerIncome = ansQuoteFieldsPacket.getEarningsPerShare();
		currentQuarter = ansQuoteFieldsPacket.getCurrentQuarter();
	}

	/**
	 * 设置最新价及涨跌显示
	 */
	private void setCurrentPrice(StockInfo mStockInfo) {

		// A null stock leaves every widget untouched. A price of exactly 0 shows the no-data
		// string in all five price and change fields.
		if (mStockInfo != null) {
			if (mStockInfo.getNewPrice() == 0) {
				currentPrice.setText(R.string.no_data);
				upDownPersent.setText(R.string.no_data);
				upDownValue.setText(R.string.no_data);
				upDownValueR4.setText(R.string.no_data);
				upDownPersentR4.setText(R.string.no_data);
			} else {
				// Text size follows string length: under 6 characters is large, 6 to 7 is middle,
				// 8 or more is small. For example, "3256.8" has 6 characters and gets the middle
				// size.
				if (mStockInfo.getNewPriceStr().length() < 6) {
					currentPrice.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							getResources()
									.getDimensionPixelSize(
											R.dimen.text_size_quote_index_large));
				} else if (mStockInfo.getNewPriceStr().length() < 8) {
					currentPrice.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							getResources()
									.getDimensionPixelSize(
											R.dimen.text_size_quote_index_middle));
				} else {
					currentPrice.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							getResources()
									.getDimensionPixelSize(
											R.dimen.text_size_quote_index_small));
				}

				String updownPersentText = StringUtils.formatUpDown(mStockInfo
						.getUpDownPercent());
				String updownValueText = StringUtils.formatUpDown(mStockInfo
						.getUpDownValue());
				// 设置股票涨跌颜色
				int color = ColorUtil.getUpDownColor(mStockInfo.getNewPrice(), mStockInfo.getPrevClosePrice());
				// The result is compared with two fixed values that ColorUtil can return. Only the
				// first adds a "-" to both change strings and uses UP_DOWN_COLORS[1]. Any value
				// other than these two falls back to the white resource color.
				if (color == -16729520) {
					// 下跌
					updownPersentText = "-" + updownPersentText;
					updownValueText = "-" + updownValueText;
					currentPrice.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
					upDownPersent.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
					upDownValue.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
				} else if (color == -1957058) {
					// 上涨
					currentPrice.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
					upDownPersent.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
					upDownValue.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
				} else {
					currentPrice.setTextColor(getResources().getColor(R.color.c_fff));
					upDownPersent.setTextColor(getResources().getColor(R.color.c_fff));
					upDownValue.setTextColor(getResources().getColor(R.color.c_fff));
				}

				currentPrice.setText(mStockInfo.getNewPriceStr());

				// The portrait change fields and the R4 fields receive the same strings.
				upDownPersent.setText(updownPersentText);
				upDownValue.setText(updownValueText);
				upDownPersentR4.setText(updownPersentText);
				upDownValueR4.setText(updownValueText);

			}

		}
	}

	@Override
	public void setAutoData(final AutoDataPacket rtdAutoPacket) {
		// The price format is computed on the calling thread from mStock before posting, so mStock
		// must be non-null here; ReceiveAuto checks that before calling.
		final DecimalFormat dfs = NumberFormats.getPriceFormat(mStock.getCodeInfo());
		// View.post moves all widget updates onto the UI thread. The code is checked again inside
		// the runnable because setStock may replace mStock before it runs.
		post(new Runnable() {
			@Override
			public void run() {
				if (rtdAutoPacket.matchesCode(mStock.getCodeInfo())) {
					mStock.setNewPrice(rtdAutoPacket.getNewPrice());
					// The cached price text is cleared after the new price is stored, before
					// setCurrentPrice reads getNewPriceStr.
					mStock.setPriceText(null);
					setCurrentPrice(mStock);
					openPrice.setText(rtdAutoPacket.getOpenPriceStr());
					colligateHeadDataModle.setOpenPrice(rtdAutoPacket
							.getOpenPrice());
					// A color is recorded only when both the packet value and the previous close
					// are positive. A zero value keeps whatever color the model already held. The
					// same rule applies to the max and min colors below.
					if (rtdAutoPacket.getOpenPrice() > 0
							&& mStock.getPrevClosePrice() > 0) {
						colligateHeadDataModle.setOpenColor(ColorUtil.getUpDownColor(
								rtdAutoPacket.getOpenPrice(),
								mStock.getPrevClosePrice()));
					}

					lastCloseValue.setText(mStock.getPrevClosePriceStr());

					if (zuigaoNew != null)
						zuigaoNew.setText(rtdAutoPacket.getMaxPriceStr());
					colligateHeadDataModle.setMaxPrice(rtdAutoPacket
							.getMaxPrice());
					if (rtdAutoPacket.getMaxPrice() > 0
							&& mStock.getPrevClosePrice() > 0) {
						colligateHeadDataModle.setMaxColor(ColorUtil.getUpDownColor(rtdAutoPacket.getMaxPrice(),
								mStock.getPrevClosePrice()));
					}
					if (zuidiNew != null)
						zuidiNew.setText(rtdAutoPacket.getMinPriceStr());
					colligateHeadDataModle.setMinPrice(rtdAutoPacket.getMinPrice());
					if (rtdAutoPacket.getMinPrice() > 0
							&& mStock.getPrevClosePrice() > 0) {
						colligateHeadDataModle.setMinColor(ColorUtil.getUpDownColor(rtdAutoPacket.getMinPrice(),
								mStock.getPrevClosePrice()));
					}
					// The volume divisor starts from HandUtil. For code type 9729, market 8192, or
					// any type usesPacketHand accepts, the packet's own hand replaces it.
					int hand = HandUtil.getHandUnit(
							mStock.getCodeInfo());
					if (mStock.getCodeType() == 9729
							|| mStock.getCodeInfo()
									.getMarket() == 8192) {
						hand = rtdAutoPacket.getHand();
					} else if (StringUtils.usesPacketHand(mStock.getCodeType())) {
						hand = rtdAutoPacket.getHand();
					}
					// Forcing 0 to 1 keeps the division below defined. For example, a total volume
					// of 150000 with hand 100 gives 1500, which formatWithUnit then shows with two
					// digits.
					if (hand == 0) {
						hand = 1;
					}

					long mTotal = rtdAutoPacket.getTotalVolume() / hand;
					amount.setText(
							StringUtils.formatWithUnit(mTotal + "", 2) + cjlUnit);
					colligateHeadDataModle.setTotalAmount(StringUtils.formatWithUnit(
							mTotal + "", 2));

					// The packet computes the amplitude from the stock's previous close. The
					// formatted text plus "%" goes to both the widget and the model so the
					// landscape header can reuse it.
					String zhenfu = String.valueOf(rtdAutoPacket
							.getAmplitude(mStock.getPrevClosePrice()));
					amplitudeTv.setText(FormatUtils.formatValue(zhenfu)
							+ "%");
					colligateHeadDataModle.setAmplitude((FormatUtils.formatValue(zhenfu) + "%"));

					String weibi = FormatUtils.formatValue(rtdAutoPacket.getEntrustRatio()) + "%";
					if (weibiNew != null)
						weibiNew.setText(StringUtils
								.isBlank(weibi) ? "--" : weibi);
					if (weichaNew != null)
						weichaNew.setText(rtdAutoPacket
								.getEntrustDiff() + "");
					if (majiaNew != null)
						majiaNew.setText(dfs.format(rtdAutoPacket
								.getSellPrice()) + "");
					// The buy price is written only when it and the previous close are positive,
					// so a zero leaves the previous text. The sell price is always written.
					if (rtdAutoPacket.getBuyPrice() > 0
							&& mStock.getPrevClosePrice() > 0
							&& maijiaNew != null) {
						maijiaNew.setText(dfs.format(rtdAutoPacket
								.getBuyPrice()) + "");
					}
					if (maliangNew != null)
						maliangNew.setText(String.valueOf(rtdAutoPacket
								.getSellVolume()));
					if (mailiangNew != null)
						mailiangNew.setText(String.valueOf(rtdAutoPacket
								.getBuyVolume()));

					// A separate divisor for the inner and outer volumes, always taken from the
					// packet, with 0 mapped to 1.
					int packetHand = rtdAutoPacket.getHand();
					if (packetHand == 0) {
						packetHand = 1;
					}
					// Kind 0 shows raw inner volume. Other kinds divide by the packet hand; for
					// example, 25000 / 100 gives 250.0 before formatting.
					if (mStock.getCodeInfo()
							.getKind() == 0) {
						if (neipanNew != null)
							neipanNew.setText(StringUtils.formatWithUnit(
									(float) rtdAutoPacket
											.getInsideVolume() + "", 2));
						colligateHeadDataModle
								.setInnerVolume((float) rtdAutoPacket
										.getInsideVolume());
					} else {
						if (neipanNew != null)
							neipanNew.setText(StringUtils.formatWithUnit(
									(float) rtdAutoPacket
											.getInsideVolume()
											/ packetHand
											+ "", 2));
						colligateHeadDataModle
								.setInnerVolume((float) rtdAutoPacket
										.getInsideVolume()
										/ packetHand);
					}

					if (mStock.getCodeInfo()
							.getKind() == 0) {
						if (waipanNew != null)
							waipanNew.setText(StringUtils.formatWithUnit(
									(float) rtdAutoPacket
											.getOutsideVolume() + "", 2));
						colligateHeadDataModle
								.setOuterVolume((float) rtdAutoPacket
										.getOutsideVolume());
					} else {
						if (waipanNew != null)
							waipanNew.setText(StringUtils.formatWithUnit(
									(float) rtdAutoPacket
											.getOutsideVolume()
											/ packetHand
											+ "", 2));
						colligateHeadDataModle
								.setOuterVolume((float) rtdAutoPacket
										.getOutsideVolume()
										/ packetHand);
					}

					// Turnover goes through TURNOVER_FORMAT first and then formatWithUnit with two
					// digits.
					if (chengjiaerNew != null)
						chengjiaerNew.setText(StringUtils.formatWithUnit(
								NumberFormats.TURNOVER_FORMAT.format(rtdAutoPacket
										.getTotalMoney()), 2));
					// The AutoDataPacket is accepted by the QuoteRealTimePacket overload, so the
					// landscape header is refreshed with the model values written just above.
					updateLanView(mStock, rtdAutoPacket);
					invalidate();
				}
			}
		});
	}

	@Override
	public void setRealTimeData(final StockInfo mStockInfo,
			final QuoteRealTimePacket ansQuoteRealTimePacket) {
		// The stock, the price format and the new price are stored on the calling thread before
		// posting. The runnable's setCurrentPrice then sees the new price.
		mStock = mStockInfo;
		colligateHeadDataModle.setStock(mStock);
		final DecimalFormat dfs = NumberFormats.getPriceFormat(mStock.getCodeInfo());
		colligateHeadDataModle.setDecimalFormat(dfs);
		newPrice = ansQuoteRealTimePacket.getNewPrice();
		mStockInfo.setNewPrice(newPrice);
		// Posted through the Handler field rather than View.post. Unlike setAutoData, it does not
		// check that the packet matches the stock.
		handler.post(new Runnable() {
			@Override
			public void run() {
				setCurrentPrice(mStock);

				openPrice
						.setText(dfs
								.format(ansQuoteRealTimePacket
										.getOpenPrice()));
				colligateHeadDataModle.setOpenPrice(ansQuoteRealTimePacket
						.getOpenPrice());
				if (ansQuoteRealTimePacket.getOpenPrice() > 0
						&& mStockInfo.getPrevClosePrice() > 0) {
					colligateHeadDataModle.setOpenColor(ColorUtil.getUpDownColor(
							ansQuoteRealTimePacket
									.getOpenPrice(),
							mStockInfo.getPrevClosePrice()));
				}
				lastCloseValue.setText(mStockInfo.getPrevClosePriceStr());
				if (zuigaoNew != null)
					zuigaoNew.setText(dfs
							.format(ansQuoteRealTimePacket
									.getMaxPrice()));
				colligateHeadDataModle.setMaxPrice(ansQuoteRealTimePacket
						.getMaxPrice());
				if (ansQuoteRealTimePacket.getMaxPrice() > 0
						&& mStockInfo.getPrevClosePrice() > 0) {
					colligateHeadDataModle.setMaxColor(ColorUtil.getUpDownColor(
							ansQuoteRealTimePacket
									.getMaxPrice(),
							mStockInfo.getPrevClosePrice()));
				}
				if (zuidiNew != null)
					zuidiNew.setText(dfs
							.format(ansQuoteRealTimePacket
									.getMinPrice()));
				colligateHeadDataModle.setMinPrice(ansQuoteRealTimePacket
						.getMinPrice());
				if (ansQuoteRealTimePacket.getMinPrice() > 0
						&& mStockInfo.getPrevClosePrice() > 0) {
					colligateHeadDataModle.setMinColor(ColorUtil.getUpDownColor(
							ansQuoteRealTimePacket
									.getMinPrice(),
							mStockInfo.getPrevClosePrice()));
				}
				// The divisor is picked from the packet's code info by the same rules as
				// setAutoData, with 0 forced to 1.
				int hand = HandUtil
						.getHandUnit(ansQuoteRealTimePacket.getCodeInfo());
                if (mStockInfo.getCodeType() == 9729
                    || mStockInfo.getCodeInfo()
                          .getMarket() == 8192) {
                  hand = ansQuoteRealTimePacket.getHand();
                } else if (StringUtils.usesPacketHand(mStockInfo.getCodeType())) {
					hand = ansQuoteRealTimePacket.getHand();
				}
				if (hand == 0) {
					hand = 1;
				}
				long mTotal = ansQuoteRealTimePacket.getTotalVolume() / hand;
				amount.setText(StringUtils.formatWithUnit(mTotal + "", 2) + cjlUnit);
				colligateHeadDataModle.setTotalAmount(StringUtils.formatWithUnit(mTotal + "", 2));
				String zhenfu = String.valueOf(ansQuoteRealTimePacket.getAmplitude(mStock.getPrevClosePrice()));
				amplitudeTv.setText(FormatUtils.formatValue(zhenfu) + "%");
				colligateHeadDataModle.setAmplitude(FormatUtils.formatValue(zhenfu) + "%");

				String weibi = FormatUtils.formatValue(ansQuoteRealTimePacket.getEntrustRatio()) + "%";
				if (weibiNew != null)
					weibiNew.setText(StringUtils.isBlank(weibi) ? "--" : weibi);
				if (weichaNew != null)
					weichaNew.setText(ansQuoteRealTimePacket.getEntrustDiff() + "");
				if (majiaNew != null)
					majiaNew.setText(dfs.format(ansQuoteRealTimePacket.getSellPrice()) + "");
				if (ansQuoteRealTimePacket.getBuyPrice() > 0 && mStock.getPrevClosePrice() > 0
						&& maijiaNew != null) {
					maijiaNew.setText(dfs.format(ansQuoteRealTimePacket.getBuyPrice())
							+ "");
				}
				if (maliangNew != null)
					maliangNew.setText(String.valueOf(ansQuoteRealTimePacket.getSellVolume()));
				if (mailiangNew != null)
					mailiangNew.setText(String.valueOf(ansQuoteRealTimePacket.getBuyVolume()));
				// Kind 0 shows raw volumes. Other kinds divide by the packet's hand value as
				// returned.
				if (mStock.getCodeInfo().getKind() == 0) {
					if (neipanNew != null)
						neipanNew.setText(StringUtils.formatWithUnit(
								(float) ansQuoteRealTimePacket.getInsideVolume() + "", 2));
					colligateHeadDataModle
							.setInnerVolume((float) ansQuoteRealTimePacket.getInsideVolume());
				} else {
					if (neipanNew != null)
						neipanNew.setText(StringUtils.formatWithUnit(
								(float) ansQuoteRealTimePacket.getInsideVolume()
										/ ansQuoteRealTimePacket.getHand() + "", 2));
					colligateHeadDataModle.setInnerVolume((float) ansQuoteRealTimePacket
							.getInsideVolume()
							/ ansQuoteRealTimePacket.getHand());
				}
				if (mStock.getCodeInfo().getKind() == 0) {
					if (waipanNew != null)
						waipanNew.setText(StringUtils.formatWithUnit(
								(float) ansQuoteRealTimePacket.getOutsideVolume() + "", 2));
					colligateHeadDataModle
							.setOuterVolume((float) ansQuoteRealTimePacket.getOutsideVolume());
				} else {
					if (waipanNew != null)
						waipanNew.setText(StringUtils.formatWithUnit(
								(float) ansQuoteRealTimePacket.getOutsideVolume()
										/ ansQuoteRealTimePacket.getHand() + "", 2));
					colligateHeadDataModle.setOuterVolume((float) ansQuoteRealTimePacket
							.getOutsideVolume()
							/ ansQuoteRealTimePacket.getHand());
				}

				if (chengjiaerNew != null)
					chengjiaerNew.setText(StringUtils.formatWithUnit(NumberFormats.TURNOVER_FORMAT
							.format(ansQuoteRealTimePacket.getTotalMoney()), 2));
				// Must come after the model setters above, since updateLanView reads high, low,
				// open, amplitude and total from the model.
				updateLanView(mStockInfo, ansQuoteRealTimePacket);
				invalidate();
			}
		});
	}

	@Override
	public void addNeedRequestField(StockInfo mStockInfo, List<Byte> list) {

		// Appends field ids to the caller's list without clearing it or removing duplicates. The
		// first eight ids are always added.
		list.add((byte) 2);
		list.add((byte) 3);
		list.add((byte) 4);
		list.add((byte) 5);
		list.add((byte) 8);
		list.add((byte) 41);
		list.add((byte) 1);
		list.add((byte) 77);

		// Adds one more id, chosen by whether the kind is 2.
		if (mStockInfo.getCodeInfo().getKind() == 2) {
			list.add((byte) 12);
		} else {
			list.add((byte) 14);
		}

		// For an ordinary code outside this market and kind pair, the list ends with 8 + 1 + 2 =
		// 11 ids. A special code ends with 10, and the excluded pair ends with 9.
		if (mStockInfo.getCodeInfo().getMarket() == 4096
				&& mStockInfo.getCodeInfo().getKind() == 3) {
			// 该类代码不再请求其他字段
		} else {
			if (StringUtils.isSpecialCode(mStockInfo.getCodeInfo().getCode())) {
				list.add((byte) 117);
			} else {

				list.add((byte) 40);
				list.add((byte) 7);
			}

		}
	}

	@Override
	public void onClick(View v) {
		// With no stock loaded, clicks are ignored. Only the detail toggle id has a case.
		if (mStock != null) {
			switch (v.getId()) {

			case R.id.down_switch_imgbtn:
				// Hides the panel and shows the down arrow when the panel is visible. Otherwise it
				// shows the panel with the up arrow, and the tracking event fires only on opening.
				if (stockDetailInfo != null
						&& stockDetailInfo.getVisibility() == View.VISIBLE) {
					showDetailViewTky
							.setImageDrawable(getResources().getDrawable(
									R.drawable.pazq_quote_detail_down));
					stockDetailInfo.setVisibility(View.GONE);
				} else {
					showDetailViewTky
							.setImageDrawable(getResources().getDrawable(
									R.drawable.pazq_quote_detail_up));
					stockDetailInfo.setVisibility(View.VISIBLE);
					EventTracker.onEvent(getContext(), "floating", "stock_detail");
				}
				break;
			}
		}
	}

	/**
	 * 用 Bundle 中的行情数据赋值
	 */
	@Override
	public void setRealTimeData(StockInfo mStockInfo, Bundle bundle) {

		// The Bundle keys are a contract with the caller. The previous close arrives as text
		// parsed by Float.valueOf, and the close price arrives as a float.
		mStockInfo.setPrevClosePrice(Float.valueOf(bundle.getString("prevClosePrice")));
		mStockInfo.setNewPrice(bundle.getFloat("closePrice"));
		mStockInfo.setPriceText(null);
		setCurrentPrice(mStockInfo);

		openPrice.setText(bundle.getString("openPrice"));

		// Overwrites the percent text that setCurrentPrice just wrote with the Bundle's own range
		// string.
		upDownPersent.setText(bundle.getString("range"));

		if (zuigaoNew != null)
			zuigaoNew.setText(bundle.getString("maxPrice"));
		if (zuidiNew != null)
			zuidiNew.setText(bundle.getString("minPrice"));
		// Unlike the packet paths, nothing here writes to the shared model, so a later onResume
		// shows the model's earlier values.
		amount.setText(bundle.getString("amount") + cjlUnit);
		// The amplitude uses the previous close of the stock passed in, together
		// with the bundle's max and min parsed from text.
		String zhenfu = getZhenFu(
				mStockInfo.getPrevClosePrice(),
				StringUtils.toFloat(bundle
						.getString("maxPrice")),
				StringUtils.toFloat(bundle
						.getString("minPrice")));
		amplitudeTv.setText(FormatUtils.formatValue(zhenfu) + "%");

		// The Bundle overload of updateLanView reads everything from the Bundle rather than from
		// the model.
		updateLanView(mStockInfo, bundle);
	}

	@Override
	public void clearData() {
		// Resets the portrait fields to the no-data string, then sets the landscape fields to
		// "--".
		String str = getResources().getString(R.string.no_data);
		stockNameTv.setText(str);
		openPrice.setText(str);
		lastCloseValue.setText(str);
		upDownPersent.setText(str);

		if (zuigaoNew != null)
			zuigaoNew.setText(str);
		if (zuidiNew != null)
			zuidiNew.setText(str);
		amount.setText(str);

		currentPrice.setText(str);
		upDownValue.setText(str);
		upDownValueR4.setText(str);
		amplitudeTv.setText(str);

		clearDataLand();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Pushes are received only while the window is visible. Any other visibility unregisters
		// this view.
		if (visibility == View.VISIBLE) {
			AutoPushRegistry.register(PAFutureIndexHeadView.this);
		} else {
			AutoPushRegistry.unregister(PAFutureIndexHeadView.this);
		}

	}

	@Override
	public void ReceiveAuto(AutoDataPacket rtdAutoPacket) {
		// Four checks must all pass: a stock is loaded, the packet matches its code, pushes are
		// enabled, and the shared model holds a stock.
		if (mStock != null && rtdAutoPacket.matchesCode(mStock.getCodeInfo()) && isRecAutoData
				&& (colligateHeadDataModle.getStock() != null)) {
			// The model is shared across instances and may hold another view's stock, so the
			// update applies only when both codes agree.
			if (colligateHeadDataModle.getStock().getCode().equals(mStock.getCode())) {
				colligateHeadDataModle.setStock(mStock);
				setAutoData(rtdAutoPacket);
			}
		}
	}

	@Override
	public List<CodeInfo> getCodeInfos() {
		// Returns null when no stock is loaded; otherwise it returns a single-element list with
		// the current code.
		ArrayList<CodeInfo> infos = null;
		if (mStock != null) {
			infos = new ArrayList<CodeInfo>();
			infos.add(mStock.getCodeInfo());
		}
		return infos;
	}

	@Override
	public void setReceiveAutoData(boolean isRecAutoData) {
		this.isRecAutoData = isRecAutoData;
	}

	@Override
	public boolean getReceiveAutoDataJug() {
		return isRecAutoData;
	}

	@Override
	public void setStock(StockInfo stock) {
		mStock = stock;
		List<StockInfo> stocks = PASApplication.getInstance2().getUserDataStore().getStockList();
		// The arrows appear only when the list holds more than one stock, since cycling a single
		// entry would return the same stock. The name is set only for a non-null stock.
		if ((stocks != null && stocks.size() > 1) && mStock != null) {
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			stockNameTv.setText(mStock.getStockName());
		} else if (mStock != null) {
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			stockNameTv.setText(mStock.getStockName());
		}

		// Colors here come from two fixed color resources rather than UP_DOWN_COLORS, chosen by
		// the same two ColorUtil values as setCurrentPrice.
		if (stock != null) {
		int color = ColorUtil.getUpDownColor(stock.getNewPrice(), stock.getPrevClosePrice());
		if (color == -16729520) {
			currentPrice.setTextColor(getResources().getColor(
					R.color.c_006441));
			upDownPersent.setTextColor(getResources()
					.getColor(R.color.c_006441));
			upDownValue.setTextColor(getResources().getColor(
					R.color.c_006441));
		} else if (color == -1957058) {
			currentPrice.setTextColor(getResources().getColor(
					R.color.c_af292e));
			upDownPersent.setTextColor(getResources().getColor(
					R.color.c_af292e));
			upDownValue.setTextColor(getResources().getColor(
					R.color.c_af292e));
		} else {
			currentPrice.setTextColor(getResources().getColor(
					R.color.c_fff));
			upDownPersent.setTextColor(getResources().getColor(
					R.color.c_fff));
			upDownValue.setTextColor(getResources().getColor(
					R.color.c_fff));
		}
		}
		// Registers for pushes on every call, including when the stock is null.
		AutoPushRegistry.register(PAFutureIndexHeadView.this);
	}

	@Override
	public void setOrientationLandscape(boolean isLandscape) {
		this.isOrientationLandscape = isLandscape;
	}

	private void initViewLan() {
		mainHeadViewLand = this.findViewById(R.id.head_land);
		stockNameLand = (TextView) this.findViewById(R.id.stock_name_land);
		stockCodeLand = (TextView) this.findViewById(R.id.stock_code_land);
		stockNewsLand = (TextView) this.findViewById(R.id.stock_news_land);
		stockUpDownValueLand = (TextView) this
				.findViewById(R.id.stock_updownvalue_land);
		stockUpDownRangeLand = (TextView) this
				.findViewById(R.id.stock_updownrange_land);
		stockMaxLand = (TextView) this.findViewById(R.id.stock_max_land);
		stockMinLand = (TextView) this.findViewById(R.id.stock_min_land);
		stockTodayLand = (TextView) this.findViewById(R.id.stock_now_land);

		stockzhenFuLand = (TextView) this.findViewById(R.id.stock_zhenfu_land);
		stockTotalVollumLand = (TextView) this
				.findViewById(R.id.stock_vollum_land);

		stockTotalValueLand = (TextView) this
				.findViewById(R.id.stock_vollumvalue_land);
	}

	/**
	 * Reads the stock from the shared model. onResume calls this only after checking that the same
	 * stock is non-null. The name's text size uses the same 6 and 8 character thresholds as the
	 * price.
	 */
	private void onResumeLand() {
		String name = colligateHeadDataModle.getStock().getStockName();
		if (name.length() < 6) {
			stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(
							R.dimen.text_size_quote_index_large_lan));
		} else if (name.length() < 8) {
			stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(
							R.dimen.text_size_quote_index_middle_lan));
		} else {
			stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(
							R.dimen.text_size_quote_index_small_lan));
		}
		stockNameLand.setText(name);
		stockCodeLand.setText(colligateHeadDataModle.getStock().getCode());
		stockNewsLand.setText(colligateHeadDataModle.getStock().getNewPriceStr());
	}

	/**
	 * Landscape fields use "--" instead of the no-data resource.
	 */
	private void clearDataLand() {
		stockNameLand.setText("--");
		stockCodeLand.setText("--");
		stockNewsLand.setText("--");
		stockUpDownValueLand.setText("--");
		stockUpDownRangeLand.setText("--");
		stockMaxLand.setText("--");
		stockMinLand.setText("--");
		stockTodayLand.setText("--");
		stockzhenFuLand.setText("--");
		stockTotalVollumLand.setText("--");
		stockTotalValueLand.setText("--");
	}

	// setRealTimeData、setAutoData 中调用
	private void updateLanView(StockInfo mStockInfo,
			final QuoteRealTimePacket ansQuoteRealTimePacket) {
		// The name size uses the thresholds shared with setCurrentPrice: under 6 characters is
		// large, under 8 is middle, otherwise small.
		String name = mStockInfo.getStockName();
		if (name.length() < 6) {
			stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(
							R.dimen.text_size_quote_index_large_lan));
		} else if (name.length() < 8) {
			stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(
							R.dimen.text_size_quote_index_middle_lan));
		} else {
			stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(
							R.dimen.text_size_quote_index_small_lan));
		}
		stockNameLand.setText(name);
		stockCodeLand.setText(mStockInfo.getCode());
		setCurrentPriceLan(mStockInfo);
		// High, low and open come from the shared model rather than from the packet, formatted
		// with PRICE_FORMAT instead of the instrument's own format.
		stockMaxLand.setText(NumberFormats.PRICE_FORMAT
				.format(colligateHeadDataModle.getMaxPrice()));
		stockMinLand.setText(NumberFormats.PRICE_FORMAT
				.format(colligateHeadDataModle.getMinPrice()));
		stockTodayLand.setText(NumberFormats.PRICE_FORMAT
				.format(colligateHeadDataModle
						.getOpenPrice()));
		stockzhenFuLand.setText(colligateHeadDataModle.getAmplitude());
		stockTotalVollumLand.setText(colligateHeadDataModle
				.getTotalAmount() + cjlUnit);
		// Only the turnover is read from the packet directly.
		stockTotalValueLand.setText(StringUtils.formatWithUnit(NumberFormats.PRICE_FORMAT
				.format(ansQuoteRealTimePacket.getTotalMoney()), 2));
	}

	// setRealTimeData(Bundle) 中调用
	private void updateLanView(StockInfo mStockInfo, Bundle bundle) {
		// Every value is taken from the Bundle's strings. The amplitude is recomputed with
		// getZhenFu from the previous close and the parsed max and min.
		setCurrentPriceLan(mStockInfo);
		String name = mStockInfo.getStockName();
		if (name.length() < 6) {
			stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(
							R.dimen.text_size_quote_index_large_lan));
		} else if (name.length() < 8) {
			stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(
							R.dimen.text_size_quote_index_middle_lan));
		} else {
			stockNameLand.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(
							R.dimen.text_size_quote_index_small_lan));
		}
		stockNameLand.setText(name);
		stockCodeLand.setText(mStockInfo.getCode());
		stockMaxLand.setText(bundle.getString("maxPrice"));
		stockMinLand.setText(bundle.getString("minPrice"));
		stockTodayLand.setText(bundle.getString("openPrice"));
		String zhenfu = getZhenFu(
				mStockInfo.getPrevClosePrice(),
				StringUtils.toFloat(bundle
						.getString("maxPrice")),
				StringUtils.toFloat(bundle
						.getString("minPrice")));
		stockzhenFuLand.setText(zhenfu + "%");
		stockTotalVollumLand.setText(bundle.getString("amount") + cjlUnit);
		// Turnover is estimated as new price times the amount parsed as a double. For example,
		// 10.5 × 2000 passes 21000 to formatAmount.
		double cjl = StringUtils.toDouble(bundle
				.getString("amount"));
		stockTotalValueLand
				.setText(FormatUtils.formatAmount(mStockInfo.getNewPrice() * cjl));

	}

	/**
	 * 设置股票最新价供横屏界面用
	 */
	private void setCurrentPriceLan(StockInfo mStockInfo) {
		// Runs only for a non-null stock while mStopFlag is 0. A price of 0 shows no-data in the
		// three landscape price fields.
		if (mStockInfo != null && mStopFlag == 0) {

			if (mStockInfo.getNewPrice() == 0) {
				stockNewsLand.setText(R.string.no_data);
				stockUpDownRangeLand.setText(R.string.no_data);
				stockUpDownValueLand.setText(R.string.no_data);
			} else {
				if (mStockInfo.getNewPriceStr().length() < 6) {
					stockNewsLand.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							getResources()
									.getDimensionPixelSize(
											R.dimen.text_size_quote_index_large_lan));
				} else if (mStockInfo.getNewPriceStr().length() < 8) {
					stockNewsLand.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							getResources()
									.getDimensionPixelSize(
											R.dimen.text_size_quote_index_middle_lan));
				} else {
					stockNewsLand.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							getResources()
									.getDimensionPixelSize(
											R.dimen.text_size_quote_index_small_lan));
				}

				String updownPersentText = StringUtils.formatUpDown(mStockInfo
						.getUpDownPercent());
				String updownValueText = StringUtils.formatUpDown(mStockInfo
						.getUpDownValue());
				// 设置股票涨跌颜色
				int color = ColorUtil.getUpDownColor(mStockInfo.getNewPrice(), mStockInfo.getPrevClosePrice());
				// Unlike the portrait header, the landscape header prefixes "+" on a rise as well
				// as "-" on a fall. Any other ColorUtil result leaves the strings unsigned and
				// white.
				if (color == -16729520) {
					updownPersentText = "-" + updownPersentText;
					updownValueText = "-" + updownValueText;
					stockNewsLand.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
					stockUpDownRangeLand.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
					stockUpDownValueLand.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
				} else if (color == -1957058) {
					// 正数前加符号（+）
					updownPersentText = "+" + updownPersentText;
					updownValueText = "+" + updownValueText;
					stockNewsLand.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
					stockUpDownRangeLand.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
					stockUpDownValueLand.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
				} else {
					stockNewsLand.setTextColor(getResources().getColor(
							R.color.c_fff));
					stockUpDownRangeLand.setTextColor(getResources().getColor(
							R.color.c_fff));
					stockUpDownValueLand.setTextColor(getResources().getColor(
							R.color.c_fff));
				}
				stockNewsLand.setText(mStockInfo.getNewPriceStr());
				stockUpDownRangeLand.setText(updownPersentText);
				stockUpDownValueLand.setText(updownValueText);
			}

		}
	}
}
