/*
 * Shows the quote header for an index or stock. It has a portrait layout, a landscape layout and a
 * detail panel that can be folded open. Data arrives three ways: setFiledData for fixed share and
 * limit fields, setRealTimeData for a snapshot packet or a Bundle, and ReceiveAuto/setAutoData for
 * pushed updates. Each packet path updates the on-screen text and also writes the numbers into one
 * static ColligateDataModel. onResume and the landscape refresh read that model back. Because
 * later calls depend on earlier ones, setFiledData should run before the packet paths, and a
 * snapshot must have stored its DecimalFormat in the model before onResume formats prices with it.
 */
package com.wellebex.winner.pazq.pingan.view.quote;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.market.CodeTypeUtil;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.net.protocol.quote.packet.QuoteFormats;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.net.protocol.quote.util.HandUtil;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateDataView;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateHeadView;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.ColligateDataModel;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A header view that receives pushed quote data through AutoPushListener. It registers with
 * AutoPushRegistry when its window becomes visible or a stock is set, and unregisters when the
 * window is hidden.
 */
public class PANormalIndexHeadView extends ColligateHeadView implements View.OnClickListener,
		AutoPushListener, ColligateDataView {
	/**
	 * Callback for the paging arrows. It is given the neighbouring stock in the user's stock list;
	 * the host decides how to switch to it.
	 */
	public interface PageChanger {
		void onNextButtonClicked(StockInfo stock);

		void onPreviousButtonClicked(StockInfo stock);
	}
	/**
	 * Static, so every instance of this view reads and writes the same model. ReceiveAuto compares
	 * the model's stock code with its own stock before applying a push, so one instance does not
	 * write another stock's numbers into it.
	 */
	private static ColligateDataModel colligateHeadDataModle = new ColligateDataModel();
	private StockInfo mStock;
	private View mainHeadView;
	private View mainHeadViewLand;
	private TextView stockNameTv;
	private TextView currentPrice;
	private TextView openPrice, lastCloseValue;
	private TextView upDownValue, upDownPersent;
	private TextView chengjiaoerNew;
	private TextView amount;

	private TextView amplitudeTv;
	private TextView zuigaoNew;
	private TextView zuidiNew;
	private TextView zhangtingNew;
	private TextView dietingNew;
	private TextView huanshoulvNew;
	private TextView zhangjiashuNew;
	private TextView pingjiashuNew;
	private TextView diejiashuNew;
	private TextView liutongshizhiNew;
	private TextView zongshizhiNew;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private PageChanger pageChanger;
	/**
	 * Share counts come from setFiledData, already multiplied by 10000. They stay 0 until that
	 * call, so the turnover rate, circulating value and total value worked out in the packet paths
	 * are zero until then.
	 */
	private float capitalization;
	private float newPrice;
	private float capitalizationTotal;
	private float financePerIncome;
	private float currentQuarter;


	/**
	 * Gate for pushed updates, switched by setReceiveAutoData. When false, ReceiveAuto drops every
	 * packet.
	 */
	private boolean isRecAutoData = true;
	protected boolean isOrientationLandscape = false;
	private TextView stockNameLand, stockCodeLand, stockNewsLand,
			stockTodayLand, stockZhenfuLand, stockTotalVollumLand,
			stockTotalValueLand, stockUpDownValueLand, stockUpDownRangeLand,
			stockMaxLand, stockMinLand;
	private TextView upDownPersentR4;
	private TextView upDownValueR4;
	private View switchView;

	private String[] stockDetailCum = new String[] { "最高", "最低", "涨停", "跌停",
			"换手率", "涨家数", "平家数", "跌家数", "成交额", "流通市值", "总市值" };
	private View fatherView;
	/**
	 * Padding of the price table, captured once in initViews after inflation.
	 */
	int top, bottom, left, right;
		/**
	 * 涨幅上限，涨幅下限
	 */
	private String upLimit = "--";
	private String downLimit = "--";
		/**
	 * 前后翻页
	 */
	protected OnClickListener mTitleButtonOnClickListener = new OnClickListener() {

		// Chooses the direction by view id; any other id is ignored.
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
	 * Created while the view is constructed, so the runnables it posts run on the looper of the
	 * constructing thread.
	 */
	Handler handler = new Handler();

	public PANormalIndexHeadView(Context context) {
		super(context);
	}

	public PANormalIndexHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Hands out the shared static model that all instances of this view fill.
	 */
	public static synchronized ColligateDataModel getColligateHeadDataModle() {
		return colligateHeadDataModle;
	}

	public void setPageChanger(PageChanger pageChanger) {
		this.pageChanger = pageChanger;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * Finds the current stock in the user's stock list and steps one place back, wrapping around
	 * at the start.
	 */
	private void onPreviousButtonClicked() {
		List<StockInfo> stockList = PASApplication
				.getInstance2().getUserDataStore().getStockList();
		if (stockList != null) {
			// If mStock is null, or the loop finds no match, i ends at 0 or at size. Both resolve
			// to the last element below.
			int i = 0;
			if (mStock != null) {
				for (; i < stockList.size(); i++) {
					if (stockList.get(i).getCodeInfo().equals(mStock.getCodeInfo()))
						break;
				}
			}
			// Adding size keeps the index non-negative before the modulo. With 5 stocks and the
			// current one at index 0: (5 + 0 - 1) % 5 = 4, the last stock. The list must be
			// non-empty because its size is the divisor.
			StockInfo nxtStock = stockList.get((stockList.size() + i - 1)
					% stockList.size());
			if (pageChanger != null)
				pageChanger.onPreviousButtonClicked(nxtStock);
		}
	}

	/**
	 * Steps forward through the user's stock list, wrapping from the last stock back to the first.
	 */
	@Override
	protected void onNextButtonClicked() {
		List<StockInfo> stockList = PASApplication
				.getInstance2().getUserDataStore().getStockList();
		int i = 0;
		if (stockList != null && mStock != null) {

			for (; i < stockList.size(); i++) {
				if (stockList.get(i).getCodeInfo().equals(mStock.getCodeInfo()))
					break;
			}

		}
		if (stockList != null) {
			// With 5 stocks and the current one at index 4: (4 + 1) % 5 = 0. When no match is
			// found, i equals size, and (5 + 1) % 5 = 1 picks the second stock. When mStock is
			// null, i stays 0, which also gives index 1.
			StockInfo nxtStock = stockList.get((i + 1) % stockList
					.size());
			if (pageChanger != null)
				pageChanger.onNextButtonClicked(nxtStock);
		}
	}

	/**
	 * Shows exactly one of the two head containers: the landscape one for ORIENTATION_LANDSCAPE,
	 * the portrait one for any other mode. Then it calls the inherited hindFuCeng.
	 */
	@Override
	public void setShowMode(int mode) {
		if (mode == Configuration.ORIENTATION_LANDSCAPE) {
			mainHeadViewLand.setVisibility(View.VISIBLE);
			mainHeadView.setVisibility(View.GONE);
		} else {
			mainHeadViewLand.setVisibility(View.GONE);
			mainHeadView.setVisibility(View.VISIBLE);
		}
		hindFuCeng();
	}

	/**
	 * Binds the portrait views, wires clicks, and then binds the landscape views and the detail
	 * panel. It runs from onFinishInflate because findViewById only finds children once inflation
	 * is done.
	 */
	private void initViews() {
		leftButton = (ImageButton) findViewById(R.id.previous_button);
		rightButton = (ImageButton) findViewById(R.id.next_button);
		stockNameTv = (TextView) findViewById(R.id.name);
		leftButton.setOnClickListener(mTitleButtonOnClickListener);
		rightButton.setOnClickListener(mTitleButtonOnClickListener);
		switchView = findViewById(R.id.switch_view);
		fatherView = findViewById(R.id.TableLayout_price_now);
		// Padding is read here, after the child exists, and is kept in the four int fields.
		top = fatherView.getPaddingTop();
		bottom = fatherView.getPaddingBottom();
		left = fatherView.getPaddingLeft();
		right = fatherView.getPaddingRight();
		showDetailViewTky = (android.widget.ImageView) findViewById(R.id.down_switch_imgbtn);
		showDetailViewTky.setOnClickListener(this);

		mainHeadView = findViewById(R.id.quote_main_head_view);
		currentPrice = (TextView) findViewById(R.id.TV_price_current);

		upDownValue = (TextView) findViewById(R.id.TV_up_down_value);
		upDownPersent = (TextView) findViewById(R.id.TV_up_down_persent);

		chengjiaoerNew = (TextView) findViewById(R.id.TV_chengjiaoe_value);
		openPrice = (TextView) findViewById(R.id.TV_open_price_value);

		amount = (TextView) findViewById(R.id.TV_total_amount_value);
		upDownValueR4 = (TextView) findViewById(R.id.TV_updown_value);
		upDownPersentR4 = (TextView) findViewById(R.id.TV_updown_persent_value);
		amplitudeTv = (TextView) findViewById(R.id.pazq_tv_quote_detail_head_amplitude);
		zuigaoNew = (TextView) findViewById(R.id.TV_max_value);
		zuidiNew = (TextView) findViewById(R.id.TV_min_value);
		// A tap on the price goes to this class's onClick, which only acts on the detail-toggle
		// id, so this tap changes nothing there.
		currentPrice.setOnClickListener(this);
		initViewLan();
		setStockDetailView();

	}

	/**
	 * Inflates a new detail layout with no parent and rebinds the limit, turnover, breadth,
	 * previous close and market value fields to views inside it. Calling it again replaces them
	 * with views from a fresh inflation.
	 */
	@Override
	public void setStockDetailView() {
		stockDetailInfo = (LinearLayout) mInflater.inflate(
				R.layout.pazq_stock_detail_item_zhishu, null);
		zhangtingNew = (TextView) stockDetailInfo.findViewById(R.id.zhangting);
		dietingNew = (TextView) stockDetailInfo.findViewById(R.id.dieting);
		huanshoulvNew = (TextView) stockDetailInfo.findViewById(R.id.huanshoulv);
		zhangjiashuNew = (TextView) stockDetailInfo.findViewById(R.id.zhangjiashu);
		pingjiashuNew = (TextView) stockDetailInfo.findViewById(R.id.pingjiashu);
		diejiashuNew = (TextView) stockDetailInfo.findViewById(R.id.diejiashu);
		lastCloseValue = (TextView) stockDetailInfo.findViewById(R.id.zuoshou);

		liutongshizhiNew = (TextView) stockDetailInfo.findViewById(R.id.liutongshizhi);
		zongshizhiNew = (TextView) stockDetailInfo.findViewById(R.id.zongshizhi);
	}

	/**
	 * Rebuilds the header from the shared model rather than from a packet. The portrait rows are
	 * filled from cached numbers and strings, then onResumeLand fills the landscape header.
	 */
	@Override
	public void onResume() {
		mStock = colligateHeadDataModle.getStock();
		setCurrentPrice(mStock);

		// This format was stored by setRealTimeData(StockInfo, QuoteRealTimePacket), so that call
		// must have happened before this method formats prices with it.
		DecimalFormat format = colligateHeadDataModle.getDecimalFormat();
		if (colligateHeadDataModle != null && mStock != null) {
			openPrice.setText(format.format(colligateHeadDataModle.getOpenPrice()));
			lastCloseValue.setText(mStock.getPrevClosePriceStr());
			if (zuigaoNew != null)
				zuigaoNew.setText(format.format(colligateHeadDataModle.getMaxPrice()));
			if (zuidiNew != null)
				zuidiNew.setText(format.format(colligateHeadDataModle.getMinPrice()));
			amount.setText(colligateHeadDataModle.getTotalAmount() + cjlUnit);
			amplitudeTv.setText(colligateHeadDataModle.getAmplitude());
			liutongshizhiNew.setText(StringUtils.formatWithUnit(QuoteFormats.VALUE_FORMAT.format(colligateHeadDataModle.getCirculationValue()), 2));
			if (zongshizhiNew != null)
				zongshizhiNew.setText(StringUtils.formatWithUnit(QuoteFormats.VALUE_FORMAT.format(colligateHeadDataModle.getTotalValue()), 2));
			if (huanshoulvNew != null)
				huanshoulvNew.setText(colligateHeadDataModle.getTurnoverRate());

			onResumeLand();
		}
	}

	/**
	 * Takes the fixed fields packet and caches the share counts and the up and down limit texts.
	 * Later snapshot and push updates use them for turnover, market values and the limit rows.
	 */
	@SuppressWarnings("unused")
	@Override
	public void setFiledData(StockInfo stock, QuoteFieldsPacket packet) {
		mStock = stock;
		colligateHeadDataModle.setStock(mStock);
		// Kind 2 takes its circulating share count from getSpecialCirculatingShares; every other
		// kind uses getCirculatingShares.
		if (stock.getCodeInfo().getKind() == 2) {
			capitalization = packet.getSpecialCirculatingShares() * 10000;
		} else {
			capitalization = packet.getCirculatingShares() * 10000;
		}
		// Circulating value is the circulating share count times the stock's current new price.
		// Example: 2 shares from the packet becomes 20000 after the scaling, and at a price of 3.5
		// the value is 70000.
		colligateHeadDataModle.setCirculationValue(capitalization * mStock.getNewPrice());

		financePerIncome = packet.getEarningsPerShare();
		currentQuarter = packet.getCurrentQuarter();
		capitalizationTotal = packet.getTotalShares() * 10000;
		colligateHeadDataModle.setTotalValue(capitalizationTotal * mStock.getNewPrice());

		// Limit prices are divided by the code's price unit before formatting. With a unit of 1000
		// and a raw up limit of 11000, upLimit becomes 11 in the code's decimal format.
		float base = StringUtils.getPriceUnit(mStock.getCodeInfo());
		upLimit = QuoteFormats.getFormat(mStock.getCodeInfo()).format(
						packet.getUpLimitPrice() / base);
		downLimit = QuoteFormats.getFormat(mStock.getCodeInfo()).format(
						packet.getDownLimitPrice() / base);
	}

	/**
	 * Draws the portrait price and change rows. A zero new price shows the no-data text on all
	 * five rows and leaves colors and font size as they were.
	 */
	private void setCurrentPrice(StockInfo stock) {
		if (stock != null) {
			if (stock.getNewPrice() == 0) {
				currentPrice.setText(R.string.no_data);
				upDownPersent.setText(R.string.no_data);
				upDownValue.setText(R.string.no_data);
				upDownValueR4.setText(R.string.no_data);
				upDownPersentR4.setText(R.string.no_data);
			} else {
				// 字号大小的匹配在这里进行
				if (stock.getNewPriceStr().length() < 6) {
					// setTextSize unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel
					// size from getDimensionPixelSize. A price text shorter than 6 characters,
					// such as "12.34", gets the large size. Under 8 characters, such as "3456.78",
					// it gets the middle size. Anything longer gets the small size.
					currentPrice.setTextSize(0, getResources()
							.getDimensionPixelSize(
									R.dimen.text_size_quote_index_large));
				} else if (stock.getNewPriceStr().length() < 8) {
					currentPrice.setTextSize(0, getResources()
							.getDimensionPixelSize(
									R.dimen.text_size_quote_index_middle));
				} else {
					currentPrice.setTextSize(0, getResources()
							.getDimensionPixelSize(
									R.dimen.text_size_quote_index_small));
				}
				// Both changes are formatted as absolute values; the sign is added below from the
				// color comparison, not from the number.
				String upDownPersentStr = StringUtils.formatAbs(stock.getUpDownPercent());
				String upDownValueStr = StringUtils.formatAbs(stock.getUpDownValue());
				// The returned color int is compared with two exact constants. The first adds a
				// minus sign and uses UP_DOWN_COLORS[1], the second adds a plus sign and uses
				// UP_DOWN_COLORS[0]. Any other result leaves the text unsigned and colored c_fff.
				int color = ColorUtil.getUpDownColor(stock.getNewPrice(),
						stock.getPrevClosePrice());
				if (color == -16729520) {
					upDownPersentStr = "-" + upDownPersentStr;
					upDownValueStr = "-" + upDownValueStr;
					currentPrice.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
					upDownPersent.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
					upDownValue.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
				} else if (color == -1957058) {
					upDownPersentStr = "+" + upDownPersentStr;
					upDownValueStr = "+" + upDownValueStr;
					currentPrice.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
					upDownPersent.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
					upDownValue.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
				} else {
					currentPrice.setTextColor(getResources().getColor(R.color.c_fff));
					upDownPersent.setTextColor(getResources().getColor(R.color.c_fff));
					upDownValue.setTextColor(getResources().getColor(R.color.c_fff));
				}
				currentPrice.setText(stock.getNewPriceStr());
				upDownPersent.setText(upDownPersentStr);
				upDownValue.setText(upDownValueStr);
				upDownPersentR4.setText(upDownPersentStr);
				upDownValueR4.setText(upDownValueStr);
			}
		}
	}

	/**
	 * Applies a pushed packet to the portrait rows, the detail panel and the shared model, then
	 * refreshes the landscape header from that model.
	 */
	@Override
	public void setAutoData(final AutoDataPacket rtdAutoPacket) {
		// View.post runs the update on the UI thread, because the packet may be delivered from
		// another thread.
		post(new Runnable() {
			public void run() {
				// The code is checked again inside the runnable because mStock can change between
				// posting and running.
				if (rtdAutoPacket.matchesCode(mStock.getCodeInfo())) {
					mStock.setNewPrice(rtdAutoPacket.getNewPrice());
					mStock.setPriceText(null);
					setCurrentPrice(mStock);
					openPrice.setText(rtdAutoPacket.getOpenPriceStr());
					colligateHeadDataModle.setOpenPrice(rtdAutoPacket.getOpenPrice());
					if (rtdAutoPacket.getOpenPrice() > 0 && mStock.getPrevClosePrice() > 0) {
						colligateHeadDataModle.setOpenColor(ColorUtil.getUpDownColor(
								rtdAutoPacket.getOpenPrice(), mStock.getPrevClosePrice()));
					}

					lastCloseValue.setText(mStock.getPrevClosePriceStr());
					if (zhangtingNew != null) {
						zhangtingNew.setText(upLimit);
					}
					if (dietingNew != null) {
						dietingNew.setText(downLimit);
					}
					if (zuigaoNew != null) {
						zuigaoNew.setText(rtdAutoPacket.getMaxPriceStr());
					}
					colligateHeadDataModle.setMaxPrice(rtdAutoPacket.getMaxPrice());
					if (rtdAutoPacket.getMaxPrice() > 0 && mStock.getPrevClosePrice() > 0) {
						colligateHeadDataModle.setMaxColor(ColorUtil.getUpDownColor(
								rtdAutoPacket.getMaxPrice(), mStock.getPrevClosePrice()));
					}
					if (zuidiNew != null) {
						zuidiNew.setText(rtdAutoPacket.getMinPriceStr());
					}
					colligateHeadDataModle.setMinPrice(rtdAutoPacket.getMinPrice());
					if (rtdAutoPacket.getMinPrice() > 0 && mStock.getPrevClosePrice() > 0) {
						colligateHeadDataModle.setMinColor(ColorUtil.getUpDownColor(
								rtdAutoPacket.getMinPrice(), mStock.getPrevClosePrice()));
					}
					// Lot size comes from HandUtil for the code. Code type 9729 and market 8192
					// take it from the packet instead.
					int handCount = HandUtil
							.getHand(mStock.getCodeInfo());
					if (mStock.getCodeType() == 9729
							|| mStock.getCodeInfo().getMarket() == 8192) {
						handCount = rtdAutoPacket.getHand();
					}

					// A zero lot size is clamped to 1 so the division below cannot divide by zero.
					if (handCount == 0) {
						handCount = 1;
					}

					// Integer division of the total volume by the lot size. For example, 150000
					// with a lot of 100 gives 1500, which is then shortened by formatWithUnit and
					// followed by the volume unit.
					long value = rtdAutoPacket.getTotalVolume() / handCount;
					amount.setText(StringUtils.formatWithUnit("" + value, 2) + cjlUnit);
					colligateHeadDataModle.setTotalAmount(StringUtils.formatWithUnit("" + value, 2));
					String amplitude = String.valueOf(rtdAutoPacket.getAmplitude(mStock.getPrevClosePrice()));
					amplitudeTv.setText(FormatUtils.formatValue(amplitude) + "%");
					colligateHeadDataModle.setAmplitude(FormatUtils.formatValue(amplitude) + "%");

					// Turnover money is shown as reported for special markets and multiplied by
					// 100 for all others. Example: a raw 12345.6 shows as 1234560 before
					// formatWithUnit shortens it.
					if (StringUtils.isSpecialMarket(mStock.getCodeInfo())) {
						if (chengjiaoerNew != null) {
							chengjiaoerNew.setText(StringUtils.formatWithUnit(
									QuoteFormats.VALUE_FORMAT.format(rtdAutoPacket.getTotalMoney()),
									2));
						}
					} else {
						if (chengjiaoerNew != null) {
							chengjiaoerNew.setText(StringUtils.formatWithUnit(
									QuoteFormats.VALUE_FORMAT.format(rtdAutoPacket
											.getTotalMoney() * 100), 2));
						}
					}

					if (zhangjiashuNew != null) {
						zhangjiashuNew.setText(String.valueOf(rtdAutoPacket
								.getRiseCount()));
					}
					// The flat count is total minus rising minus falling, for example 1000 - 600 -
					// 350 = 50. The row shows that difference when it is positive, otherwise "0".
					int zhangFen = rtdAutoPacket.getTotalCount()
							- rtdAutoPacket.getRiseCount()
							- rtdAutoPacket.getFallCount();
					if (zhangFen > 0) {
						if (pingjiashuNew != null) {
							pingjiashuNew.setText(String.valueOf(zhangFen));
						}
					} else {
						int dieFen = rtdAutoPacket.getTotalCount()
								- rtdAutoPacket.getRiseCount()
								- rtdAutoPacket.getFallCount();

						if (dieFen > 0) {
							if (pingjiashuNew != null) {
								pingjiashuNew.setText(String.valueOf(dieFen));
							}
						} else {
							if (pingjiashuNew != null) {
								pingjiashuNew.setText("0");
							}
						}
					}
					// Turnover rate is worked out by the packet against the circulating share
					// count cached by setFiledData.
					if (huanshoulvNew != null) {
						huanshoulvNew.setText(""
								+ rtdAutoPacket
										.getTurnoverRate(capitalization));
					}
					colligateHeadDataModle.setTurnoverRate(rtdAutoPacket
							.getTurnoverRate(capitalization));

					// Total and circulating market values are the cached share counts times the
					// pushed new price. Both are shown and also written to the model.
					float zongshizhi = (capitalizationTotal)
							* rtdAutoPacket
									.getNewPrice();
					if (zongshizhiNew != null) {
						zongshizhiNew.setText(""
								+ StringUtils.formatWithUnit(
										QuoteFormats.VALUE_FORMAT.format(zongshizhi), 2));
					}
					colligateHeadDataModle.setTotalValue(zongshizhi);

					float liutongzhi = capitalization
							* rtdAutoPacket
									.getNewPrice();

					liutongshizhiNew.setText(""
							+ StringUtils.formatWithUnit(
									QuoteFormats.VALUE_FORMAT.format(liutongzhi), 2));
					colligateHeadDataModle.setCirculationValue(liutongzhi);
					if (diejiashuNew != null) {
						diejiashuNew.setText(String.valueOf(rtdAutoPacket
								.getFallCount()));

					}
					// This must come after the model setters above, because the landscape header
					// reads high, low, open, amplitude and volume from the shared model.
					updateLanView(mStock, rtdAutoPacket);
					invalidate();
				}
			}
		});
	}

	/**
	 * Applies a snapshot packet. It sets the stock, the shared model's stock and DecimalFormat,
	 * and the new price straight away, then posts the view updates through the handler.
	 */
	@SuppressWarnings("unused")
	@Override
	public void setRealTimeData(final StockInfo stock,
			final QuoteRealTimePacket packet) {
		mStock = stock;

		colligateHeadDataModle.setStock(mStock);

		// The decimal format depends on the code and is stored in the model, where onResume reads
		// it back.
		final DecimalFormat format = QuoteFormats.getFormat(mStock
				.getCodeInfo());
		colligateHeadDataModle.setDecimalFormat(format);
		// The new price is written into the StockInfo before the post, so the posted
		// setCurrentPrice sees it.
		newPrice = packet.getNewPrice();
		stock.setNewPrice(newPrice);
		// Most steps match setAutoData. Here prices are formatted with the code's DecimalFormat,
		// and one more lot-size rule applies.
		handler.post(new Runnable() {
			public void run() {
				setCurrentPrice(mStock);
				openPrice.setText(format.format(packet.getOpenPrice()));
				colligateHeadDataModle.setOpenPrice(packet.getOpenPrice());
				if (packet.getOpenPrice() > 0 && stock.getPrevClosePrice() > 0) {
					colligateHeadDataModle.setOpenColor(ColorUtil.getUpDownColor(
							packet.getOpenPrice(), stock.getPrevClosePrice()));
				}
				lastCloseValue.setText(stock.getPrevClosePriceStr());
				if (zuigaoNew != null) {
					zuigaoNew.setText(format.format(packet.getMaxPrice()));
				}
				colligateHeadDataModle.setMaxPrice(packet.getMaxPrice());
				if (packet.getMaxPrice() > 0 && stock.getPrevClosePrice() > 0) {
					colligateHeadDataModle.setMaxColor(ColorUtil.getUpDownColor(
							packet.getMaxPrice(), stock.getPrevClosePrice()));
				}
				if (zhangtingNew != null) {
					zhangtingNew.setText(upLimit);
				}
				if (dietingNew != null) {
					dietingNew.setText(downLimit);
				}
				if (zuidiNew != null) {
					zuidiNew.setText(format.format(packet.getMinPrice()));
				}
				colligateHeadDataModle.setMinPrice(packet.getMinPrice());
				if (packet.getMinPrice() > 0 && stock.getPrevClosePrice() > 0) {
					colligateHeadDataModle.setMinColor(ColorUtil.getUpDownColor(
							packet.getMinPrice(), stock.getPrevClosePrice()));
				}
				// The lot size starts from the packet's code. The packet's own hand count is used
				// for code type 9729, market 8192, or any code type for which
				// StringUtils.usesPacketHand returns true.
				int handCount = HandUtil
						.getHand(packet.getCodeInfo());
				if (stock.getCodeType() == 9729
						|| stock.getCodeInfo().getMarket() == 8192) {
					handCount = packet.getHand();
				} else if (StringUtils.usesPacketHand(stock.getCodeType())) {
					handCount = packet.getHand();
				}

				// Clamped to 1 for the same reason as in setAutoData: the volume division below
				// must not divide by zero.
				if (handCount == 0) {
					handCount = 1;
				}

				long value = packet.getTotalVolume() / handCount;
				amount.setText(StringUtils.formatWithUnit("" + value, 2) + cjlUnit);
				colligateHeadDataModle.setTotalAmount(StringUtils.formatWithUnit("" + value, 2));
				String amplitude = String.valueOf(packet.getAmplitude(mStock.getPrevClosePrice()));
				amplitudeTv.setText(FormatUtils.formatValue(amplitude) + "%");
				colligateHeadDataModle.setAmplitude(FormatUtils.formatValue(amplitude) + "%");

				if (StringUtils.isSpecialMarket(mStock.getCodeInfo())) {
					if (chengjiaoerNew != null)
						chengjiaoerNew.setText(StringUtils.formatWithUnit(
								QuoteFormats.VALUE_FORMAT.format(packet.getTotalMoney()), 2));
				} else {
					if (chengjiaoerNew != null)
						chengjiaoerNew.setText(StringUtils.formatWithUnit(
								QuoteFormats.VALUE_FORMAT.format(packet.getTotalMoney() * 100),
								2));
				}

				if (zhangjiashuNew != null) {
					zhangjiashuNew.setText(String.valueOf(packet.getRiseCount()));
				}

				// Same flat-count rule as the push path: the difference is shown when positive,
				// otherwise "0".
				int zhangFen = packet.getTotalCount()
						- packet.getRiseCount()
						- packet.getFallCount();
				if (zhangFen > 0) {
					if (pingjiashuNew != null) {
						pingjiashuNew.setText(String.valueOf(zhangFen));
					}
				} else {
					int dieFen = packet.getTotalCount()
							- packet.getRiseCount()
							- packet.getFallCount();

					if (dieFen > 0) {
						if (pingjiashuNew != null) {
							pingjiashuNew.setText(String.valueOf(dieFen));
						}
					} else {
						if (pingjiashuNew != null) {
							pingjiashuNew.setText("0");
						}
					}
				}

				if (diejiashuNew != null) {
					diejiashuNew.setText(String.valueOf(packet.getFallCount()));
				}
				if (huanshoulvNew != null) {
					huanshoulvNew.setText("" + packet.getTurnoverRate(capitalization));
				}
				colligateHeadDataModle.setTurnoverRate(packet.getTurnoverRate(
						capitalization));

				// The market values use capitalizationTotal and capitalization, which are still 0
				// if setFiledData has not run.
				float zongshizhi = (capitalizationTotal)
						* packet.getNewPrice();
				if (zongshizhiNew != null) {
					zongshizhiNew.setText(""
							+ StringUtils.formatWithUnit(
									QuoteFormats.VALUE_FORMAT.format(zongshizhi), 2));
				}
				colligateHeadDataModle.setTotalValue(zongshizhi);

				float liutongzhi = capitalization
						* packet.getNewPrice();
				liutongshizhiNew.setText(StringUtils.formatWithUnit(
						QuoteFormats.VALUE_FORMAT.format(liutongzhi), 2));
				colligateHeadDataModle.setCirculationValue(liutongzhi);
				// Runs last, so the landscape header reads the model values written above.
				updateLanView(stock, packet);
				invalidate();
			}
		});
	}

	/**
	 * Appends the ids of the fields this header needs to the caller's list. It never removes
	 * entries or checks for duplicates. Eight ids are always added, then one more chosen by
	 * whether the kind is 2.
	 */
	@Override
	public void addNeedRequestField(StockInfo stock, List<Byte> list) {
		list.add((byte) 2);
		list.add((byte) 3);
		list.add((byte) 4);
		list.add((byte) 5);
		list.add((byte) 8);
		list.add((byte) 41);
		list.add((byte) 1);
		list.add((byte) 77);
		if (stock.getCodeInfo().getKind() == 2) {
			list.add((byte) 12);
		} else {
			list.add((byte) 14);
		}
		// The last ids are skipped only for market 4096 with kind 3. Otherwise a code that
		// StringUtils.isSpecialCode reports as special adds one id, and any other code adds two.
		if (!(stock.getCodeInfo().getMarket() == 4096 && stock
				.getCodeInfo().getKind() == 3)) {
			if (StringUtils.isSpecialCode(stock.getCodeInfo().getCode())) {
				list.add((byte) 117);
			} else {
				list.add((byte) 40);
				list.add((byte) 7);
			}
		}
	}

	/**
	 * Folds the detail panel open or closed and swaps the arrow image to match. It does nothing
	 * until a stock is set. An event is logged only when the panel opens.
	 */
	@Override
	public void onClick(View v) {
		if (mStock != null) {
			int id = v.getId();
			switch (id) {
				case R.id.down_switch_imgbtn:
					if (stockDetailInfo != null
							&& stockDetailInfo.getVisibility() == View.VISIBLE) {
						showDetailViewTky.setImageDrawable(getResources().getDrawable(R.drawable.pazq_quote_detail_down));
						stockDetailInfo.setVisibility(View.GONE);
					} else {
						showDetailViewTky.setImageDrawable(getResources().getDrawable(R.drawable.pazq_quote_detail_up));
						stockDetailInfo.setVisibility(View.VISIBLE);
						EventTracker.onEvent(getContext(), "floating", "stock_detail");
					}
					break;
			}
		}

	}

	/**
	 * Fills the header from a Bundle of strings instead of a packet. The previous close must be a
	 * parseable string, because Float.valueOf throws on null or bad text.
	 */
	@Override
	public void setRealTimeData(StockInfo stock, Bundle bundle) {
		stock.setPrevClosePrice(Float.valueOf(bundle.getString("prevClosePrice")));
		// getFloat returns 0 when closePrice is absent, so setCurrentPrice then shows the no-data
		// text.
		stock.setNewPrice(bundle.getFloat("closePrice"));
		stock.setPriceText(null);
		setCurrentPrice(stock);
		openPrice.setText(bundle.getString("openPrice"));
		// This runs after setCurrentPrice, so the bundle's range string replaces the percentage
		// just computed.
		upDownPersent.setText(bundle.getString("range"));

		if (zuigaoNew != null) {
			zuigaoNew.setText(bundle.getString("maxPrice"));
		}

		if (zuidiNew != null) {
			zuidiNew.setText(bundle.getString("minPrice"));
		}

		// Money passes through getTotalMoney, which divides by 100 only for one market and
		// subtype.
		if (chengjiaoerNew != null)
			chengjiaoerNew.setText(getTotalMoney(bundle.getString("money"),
					stock));
		// The amplitude computed below is shown through FormatUtils.formatValue;
		// updateLanView(stock, bundle) shows it as returned.
		amount.setText(bundle.getString("amount")
				+ cjlUnit);
		// Amplitude here comes from the previous close of the stock passed in, with the high and
		// low parsed from the bundle's strings.
		String zhenfu = getZhenFu(stock.getPrevClosePrice(),
				StringUtils.toFloat(bundle.getString("maxPrice")),
				StringUtils.toFloat(bundle.getString("minPrice")));
		amplitudeTv.setText(FormatUtils.formatValue(zhenfu) + "%");
		updateLanView(stock, bundle);
	}

	/**
	 * Resets every portrait and detail value to the no-data string, then resets the landscape
	 * fields to "--".
	 */
	@Override
	public void clearData() {
		String no_data_text = getResources().getString(R.string.no_data);
		stockNameTv.setText(no_data_text);
		openPrice.setText(no_data_text);
		lastCloseValue.setText(no_data_text);
		upDownPersent.setText(no_data_text);
		amount.setText(no_data_text);
		currentPrice.setText(no_data_text);
		upDownValue.setText(no_data_text);
		upDownValueR4.setText(no_data_text);

		amplitudeTv.setText(no_data_text);

		if (zuigaoNew != null)
			zuigaoNew.setText(no_data_text);
		if (zuidiNew != null) {
			zuidiNew.setText(no_data_text);
		}
		if (zhangtingNew != null) {
			zhangtingNew.setText(no_data_text);
		}

		if (dietingNew != null) {
			dietingNew.setText(no_data_text);
		}

		if (huanshoulvNew != null) {
			huanshoulvNew.setText(no_data_text);
		}
		if (zhangjiashuNew != null) {
			zhangjiashuNew.setText(no_data_text);
		}
		if (pingjiashuNew != null) {
			pingjiashuNew.setText(no_data_text);
		}
		if (diejiashuNew != null) {
			diejiashuNew.setText(no_data_text);
		}

		if (chengjiaoerNew != null) {
			chengjiaoerNew.setText(no_data_text);
		}

		if (liutongshizhiNew != null) {
			liutongshizhiNew.setText(no_data_text);
		}
		if (chengjiaoerNew != null) {
			chengjiaoerNew.setText(no_data_text);
		}
		if (zongshizhiNew != null) {
			zongshizhiNew.setText(no_data_text);
		}
		clearDataLand();
	}

	/**
	 * Ties push registration to window visibility: the view registers whenever its window is
	 * visible and unregisters for any other state.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			AutoPushRegistry.register(this);
		} else {
			AutoPushRegistry.unregister(this);
		}
	}

	/**
	 * Entry point for pushed packets. It applies one only when a stock is set, the codes match,
	 * receiving is on, and the shared model holds the same stock code.
	 */
	@Override
	public void ReceiveAuto(final AutoDataPacket rtdAutoPacket) {
		if (mStock != null && rtdAutoPacket.matchesCode(mStock.getCodeInfo())
				&& isRecAutoData
				&& colligateHeadDataModle.getStock() != null
				&& colligateHeadDataModle.getStock().getCode()
						.equals(mStock.getCode())) {
			// The model's stock is set to this instance's StockInfo before setAutoData writes into
			// the model.
			colligateHeadDataModle.setStock(mStock);
			setAutoData(rtdAutoPacket);
		}
	}

	/**
	 * Returns the codes this listener wants pushes for: a one-element list with the current
	 * stock's code, or null when no stock is set.
	 */
	@Override
	public List<CodeInfo> getCodeInfos() {
		if (mStock != null) {
			List<CodeInfo> list = new ArrayList<CodeInfo>();
			list.add(mStock.getCodeInfo());
			return list;
		}
		return null;
	}

	@Override
	public void setReceiveAutoData(boolean isJug) {
		isRecAutoData = isJug;
	}

	@Override
	public boolean getReceiveAutoDataJug() {
		return isRecAutoData;
	}

	/**
	 * Sets the current stock and refreshes the name, the paging arrows and the price color, then
	 * registers for pushes.
	 */
	@Override
	public void setStock(StockInfo stock) {
		mStock = stock;
		List<StockInfo> stockList = PASApplication
				.getInstance2().getUserDataStore().getStockList();
		// Paging arrows are shown only when the list has more than one stock. A null stock changes
		// neither the arrows nor the name, and leaves the price in the plain color.
		if (stockList != null && stockList.size() > 1 && mStock != null) {
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			stockNameTv.setText(mStock.getStockName());
		} else if (mStock != null) {
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			stockNameTv.setText(mStock.getStockName());
		}

		// A null stock gives color 0, which falls through to the c_fff branch. The two constants
		// pick the c_006441 and c_af292e resources here rather than UP_DOWN_COLORS.
		int color = stock == null ? 0 : ColorUtil.getUpDownColor(stock.getNewPrice(),
				stock.getPrevClosePrice());
		if (color == -16729520) {
			currentPrice.setTextColor(getResources().getColor(R.color.c_006441));
			upDownPersent.setTextColor(getResources().getColor(R.color.c_006441));
			upDownValue.setTextColor(getResources().getColor(R.color.c_006441));
		} else if (color == -1957058) {
			currentPrice.setTextColor(getResources().getColor(R.color.c_af292e));
			upDownPersent.setTextColor(getResources().getColor(R.color.c_af292e));
			upDownValue.setTextColor(getResources().getColor(R.color.c_af292e));
		} else {
			currentPrice.setTextColor(getResources().getColor(R.color.c_fff));
			upDownPersent.setTextColor(getResources().getColor(R.color.c_fff));
			upDownValue.setTextColor(getResources().getColor(R.color.c_fff));
		}
		// Registers on every call, whatever the window's visibility.
		AutoPushRegistry.register(this);
	}

	@Override
	public void setOrientationLandscape(boolean isOrientationLandscape) {
		this.isOrientationLandscape = isOrientationLandscape;
	}

	/**
	 * 横屏显示的控件初始化
	 */
	private void initViewLan() {
		// Binds the landscape header views. Called from initViews after the portrait views are
		// bound.
		mainHeadViewLand = findViewById(R.id.head_land);
		stockNameLand = (TextView) findViewById(R.id.stock_name_land);
		stockCodeLand = (TextView) findViewById(R.id.stock_code_land);
		stockNewsLand = (TextView) findViewById(R.id.stock_news_land);
		stockUpDownValueLand = (TextView) findViewById(R.id.stock_updownvalue_land);
		stockUpDownRangeLand = (TextView) findViewById(R.id.stock_updownrange_land);
		stockMaxLand = (TextView) findViewById(R.id.stock_max_land);
		stockMinLand = (TextView) findViewById(R.id.stock_min_land);
		stockTodayLand = (TextView) findViewById(R.id.stock_now_land);
		stockZhenfuLand = (TextView) findViewById(R.id.stock_zhenfu_land);
		stockTotalVollumLand = (TextView) findViewById(R.id.stock_vollum_land);
		stockTotalValueLand = (TextView) findViewById(R.id.stock_vollumvalue_land);
	}

	private void onResumeLand() {
		// Reads the stock from the shared model, which must be non-null. onResume calls this only
		// after confirming that the stock it got from the model is non-null.
		String stockname = colligateHeadDataModle.getStock().getStockName();
		// Font size for the landscape name is picked from the stock name length, using the same 6
		// and 8 character bounds as the portrait price.
		if (stockname.length() < 6) {
			stockNameLand.setTextSize(0,
					getResources().getDimensionPixelSize(
							R.dimen.text_size_quote_index_large_lan));
		} else if (stockname.length() < 8) {
			stockNameLand.setTextSize(0,
					getResources().getDimensionPixelSize(
							R.dimen.text_size_quote_index_middle_lan));
		} else {
			stockNameLand.setTextSize(0,
					getResources().getDimensionPixelSize(
							R.dimen.text_size_quote_index_small_lan));
		}
		stockNameLand.setText((stockname));
		stockCodeLand.setText(colligateHeadDataModle.getStock().getCode());
		stockNewsLand.setText((colligateHeadDataModle.getStock().getNewPriceStr()));
	}

	/**
	 * The landscape fields are reset to "--", while the portrait fields use the no-data string
	 * resource.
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
		stockZhenfuLand.setText("--");
		stockTotalVollumLand.setText("--");
		stockTotalValueLand.setText("--");
	}

	/**
	 * Refreshes the landscape header after a packet update. Name, code and price come from the
	 * stock; high, low, open, amplitude and volume come from the shared model; money comes from
	 * the packet.
	 */
	private void updateLanView(StockInfo stock, QuoteRealTimePacket packet) {
		String stockname = stock.getStockName();
		// Same 6 and 8 character bounds as the portrait price. A 5-character name gets the large
		// landscape size, 6 or 7 characters get the middle size, and longer names get the small
		// size.
		if (stockname.length() < 6) {
			stockNameLand.setTextSize(0,
					getResources().getDimensionPixelSize(
							R.dimen.text_size_quote_index_large_lan));
		} else if (stockname.length() < 8) {
			stockNameLand.setTextSize(0,
					getResources().getDimensionPixelSize(
							R.dimen.text_size_quote_index_middle_lan));
		} else {
			stockNameLand.setTextSize(0,
					getResources().getDimensionPixelSize(
							R.dimen.text_size_quote_index_small_lan));
		}
		stockNameLand.setText((stockname));
		setCurrentPriceLan(stock);
		stockCodeLand.setText(stock.getCode());
		// These use LAND_FORMAT rather than the code's DecimalFormat, so landscape decimals can
		// differ from portrait.
		stockMaxLand
				.setText(QuoteFormats.LAND_FORMAT.format(colligateHeadDataModle.getMaxPrice()));
		stockMinLand
				.setText(QuoteFormats.LAND_FORMAT.format(colligateHeadDataModle.getMinPrice()));
		stockTodayLand.setText(QuoteFormats.LAND_FORMAT.format(colligateHeadDataModle.getOpenPrice()));
		stockZhenfuLand.setText(colligateHeadDataModle.getAmplitude());
		stockTotalVollumLand.setText(colligateHeadDataModle.getTotalAmount()
				+ cjlUnit);

		// Same rule as the portrait money row: the raw value for special markets, otherwise
		// multiplied by 100.
		if (StringUtils.isSpecialMarket(stock.getCodeInfo())) {
			stockTotalValueLand.setText(StringUtils.formatWithUnit(
					QuoteFormats.LAND_FORMAT.format(packet.getTotalMoney()), 2));
		} else {
			stockTotalValueLand.setText(StringUtils.formatWithUnit(
							QuoteFormats.LAND_FORMAT.format(packet.getTotalMoney() * 100),
							2));
		}

	}

	/**
	 * Converts the bundle's money string for display. The stock's code type is split into market
	 * and subtype with CodeTypeUtil.
	 */
	private String getTotalMoney(String _money, StockInfo stock) {
		int SZsubtype = stock.getCodeType();
		int market = CodeTypeUtil.getMarket(SZsubtype);
		int subtype = CodeTypeUtil.getSubType(SZsubtype);
		// Only market 4096 with subtype 0 is changed: the value is divided by 100 and formatted to
		// 2 places, so "123456" becomes 1234.56 before formatNumber. Every other code returns the
		// string unchanged.
		if (market == 4096 && subtype == 0) {
			return StringUtils.formatNumber(StringUtils.toDouble(_money) / 100.0, 2);
		} else {
			return _money;
		}
	}

	/**
	 * Landscape refresh for the Bundle path. Every value comes from the bundle strings or the
	 * stock, not from the shared model, and the amplitude is worked out again from the parsed high
	 * and low.
	 */
	private void updateLanView(StockInfo stock, Bundle bundle) {
		setCurrentPriceLan(stock);
		String stockname = stock.getStockName();
		if (stockname.length() < 6) {
			stockNameLand.setTextSize(0,
					getResources().getDimensionPixelSize(
							R.dimen.text_size_quote_index_large_lan));
		} else if (stockname.length() < 8) {
			stockNameLand.setTextSize(0,
					getResources().getDimensionPixelSize(
							R.dimen.text_size_quote_index_middle_lan));
		} else {
			stockNameLand.setTextSize(0,
					getResources().getDimensionPixelSize(
							R.dimen.text_size_quote_index_small_lan));
		}
		stockNameLand.setText((stockname));
		stockCodeLand.setText(stock.getCode());
		stockMaxLand.setText(bundle.getString("maxPrice"));
		stockMinLand.setText(bundle.getString("minPrice"));
		stockTodayLand.setText(bundle.getString("openPrice"));
		String zhenfu = getZhenFu(stock.getPrevClosePrice(),
				StringUtils.toFloat(bundle.getString("maxPrice")),
				StringUtils.toFloat(bundle.getString("minPrice")));
		stockZhenfuLand.setText(zhenfu + "%");
		stockTotalVollumLand.setText(bundle.getString("amount")
				+ cjlUnit);
		stockTotalValueLand.setText(getTotalMoney(bundle.getString("money"),
				stock));
	}

	/**
	 * 设置横屏的当前价格
	 */
	private void setCurrentPriceLan(StockInfo stock) {
		// Does nothing while the inherited mStopFlag is non-zero, leaving the landscape price as
		// it was. A zero price shows the no-data text on the three landscape rows.
		if (stock != null && mStopFlag == 0) {
			if (stock.getNewPrice() == 0) {
				stockNewsLand.setText(R.string.no_data);
				stockUpDownRangeLand.setText(R.string.no_data);
				stockUpDownValueLand.setText(R.string.no_data);
			} else {
				// 字号大小的匹配在这里进行
				if (stock.getNewPriceStr().length() < 6) {
					stockNewsLand.setTextSize(0, getResources()
							.getDimensionPixelSize(
									R.dimen.text_size_quote_index_large_lan));
				} else if (stock.getNewPriceStr().length() < 8) {
					stockNewsLand.setTextSize(0, getResources()
							.getDimensionPixelSize(
									R.dimen.text_size_quote_index_middle_lan));
				} else {
					stockNewsLand.setTextSize(0, getResources()
							.getDimensionPixelSize(
									R.dimen.text_size_quote_index_small_lan));
				}
				// Same sign and color rule as setCurrentPrice: the absolute changes get a minus or
				// plus sign by matching the color constant, and any other color stays unsigned in
				// c_fff.
				String upDownPersentStr = StringUtils.formatAbs(stock.getUpDownPercent());
				String upDownValueStr = StringUtils.formatAbs(stock.getUpDownValue());

				int color = ColorUtil.getUpDownColor(stock.getNewPrice(),
						stock.getPrevClosePrice());
				if (color == -16729520) {
					upDownPersentStr = "-" + upDownPersentStr;
					upDownValueStr = "-" + upDownValueStr;

					stockNewsLand.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
					stockUpDownRangeLand.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
					stockUpDownValueLand.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
				} else if (color == -1957058) {
					upDownPersentStr = "+" + upDownPersentStr;
					upDownValueStr = "+" + upDownValueStr;
					stockNewsLand.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
					stockUpDownRangeLand.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
					stockUpDownValueLand.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
				} else {
					stockNewsLand.setTextColor(getResources().getColor(R.color.c_fff));
					stockUpDownRangeLand.setTextColor(getResources().getColor(R.color.c_fff));
					stockUpDownValueLand.setTextColor(getResources().getColor(R.color.c_fff));
				}
				stockNewsLand.setText(stock.getNewPriceStr());
				stockUpDownRangeLand.setText(upDownPersentStr);
				stockUpDownValueLand.setText(upDownValueStr);
			}
		}
	}
}
