/*
 * Shows one stock's quote header: the price and change line, a collapsible panel of day
 * statistics, and a separate landscape header that is switched in by setShowMode. setFiledData
 * stores per-stock constants such as share counts, earnings, limit prices and the suspension flag.
 * Both setRealTimeData(QuoteRealTimePacket) and the push path ReceiveAuto → setAutoData then
 * refresh the views on the UI thread from those constants, so values that depend on them read as
 * zero or "--" until a field packet arrives. Every refresh also writes into a static
 * ColligateDataModel shared by all instances, which onResume and updateLanView read back. Push
 * registration follows window visibility and setStock, and the previous/next buttons step
 * circularly through the user's stock list via PageChanger.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.colligate;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.comm.protocol.packet.util.TradeUnits;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.ColligateDataModel;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LogUtil;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 带头部和涨跌信息的行情头部View
 * 
 */
public class ColligateHeadView extends LinearLayout implements View.OnClickListener,
		AutoPushListener, ColligateDataView {
	/**
	 * Written in onMeasure with this view's measured height; because it is static, it holds the
	 * value from whichever instance was measured last.
	 */
	public static int headGeight;

	private TextView stockNameTv;
	private ImageButton leftButton;
	private ImageButton rightButton;
	/**
	 * Receives the neighbouring stock when a title button is tapped; while it is null the
	 * neighbour is still computed but nobody is told.
	 */
	private PageChanger pageChanger;

	private View switchView;
	private View fatherView;
	/**
	 * The landscape and portrait headers are both inflated; setShowMode makes exactly one of them
	 * visible and sets the other to GONE.
	 */
	private View mainHeadViewLand;
	private View mainHeadView;

	PopupWindow popupWindow;

	// 横屏

	private TextView stockNameLand;
	private TextView stockCodeLand;
	private TextView stockNewsLand;
	private TextView stockUpDownValueLand;
	private TextView stockUpDownRangeLand;
	private TextView stockMaxLand;
	private TextView stockMinLand;
	private TextView stockTodayLand;
	private TextView stockChangeHandLand;
	private TextView stockTotalVollumLand;
	private TextView stockTotalValueLand;

	// 详细信息
	protected ImageView showDetailViewTky;
	public LinearLayout stockDetailInfo;
	// 今开、最高、最低、成交量、成交金额、昨收、涨停、跌停、内盘、外盘、
	private TextView openPrice;
	private TextView maxValueTv;
	private TextView minValueTv;
	private TextView amount;
	private TextView huanShou;
	private TextView lastCloseValue;
	private TextView zhenfuNew;
	// ans
	private TextView shiyinglvNew;
	private TextView xianliangNew;
	private TextView weibiNew;
	private TextView weichaNew;

	private TextView liutonggubenNew;
	private TextView zonggubenNew;
	private TextView liutongshizhiNew;
	private TextView zongshizhiNew;

	/**
	 * Earnings per share and the quarter count from setFiledData; the P/E ratio is computed from
	 * both and shows "--" while their product is 0, which is the case before any field packet
	 * arrives.
	 */
	private float financePerIncome;
	private float currentQuarter;
	/**
	 * Share count in packet units times 10000: circulating shares for market 2, total shares
	 * otherwise. It is the base for turnover rate, circulating share capital and circulating
	 * market value.
	 */
	private float capitalization;
	/**
	 * Total shares times 10000, from setFiledData; multiplied by the new price to give total
	 * market value.
	 */
	private float capitalizationTotal;
	private float newPrice;
	/**
	 * Five-day volume from the field packet, passed to getVolumeRatio on every realtime or push
	 * update.
	 */
	private long fiveDayVol;
	private TextView neipanNew;
	private TextView waipanNew;
	private TextView zhangtingNew;
	private TextView dietingNew;
	private TextView chengjiaoerNew;

	// 涨跌
	private TextView currentPrice;
	private TextView upDownValue;
	private TextView upDownPersent;

	private TextView upDownValueR4;
	private TextView upDownPersentR4;

	private TextView liangbiNew;

	private StockInfo mStock;
	/**
	 * One model for the whole class, so every instance reads and overwrites the same stock, prices
	 * and formats; onResume refills the views from whatever was written last.
	 */
	private static ColligateDataModel colligateHeadDataModle = new ColligateDataModel();
	private Activity mainActivity;

	/**
	 * Synchronized on the class, which guards only the read of the reference, not access to the
	 * model's own fields.
	 */
	public static synchronized ColligateDataModel getColligateHeadDataModle() {
		return colligateHeadDataModle;
	}

	// 是否接收自动推送数据
	private boolean isRecAutoData = true;

	/**
	 * Placeholder text written by clearData and used for the P/E ratio when it cannot be computed.
	 */
	protected final String noData = "--";
	// 当前手数单位
	protected String cjlUnit = "手";
	// 当前屏幕是否横屏
	protected boolean isOrientationLandscape = false;
	// 涨停价
	private String upLimit = "--";
	// 跌停价
	private String downLimit = "--";
	/**
	 * Suspension flag from the field packet; while it is non-zero, setCurrentPrice and
	 * setCurrentPriceLan return at once and the change views show "停牌" instead.
	 */
	protected int mStopFlag;

	/**
	 * Padding of the price table, captured once in initViews from the inflated layout.
	 */
	int top;
	int bottom;
	int right;
	int left;

	public PageChanger getPageChanger() {
		return pageChanger;
	}

	public void setPageChanger(PageChanger pageChanger) {
		this.pageChanger = pageChanger;
	}

	protected LayoutInflater mInflater;

	public ColligateHeadView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(getContext());
	}

	public ColligateHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(getContext());
	}

	/**
	 * All child lookups happen here, so the view must come from a layout that contains these ids;
	 * the other fields stay null until inflation has finished.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * Shared by both title buttons and dispatched on view id; any other id is ignored.
	 */
	protected OnClickListener mTitleButtonOnClickListener = new OnClickListener() {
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
	 * Finds the current stock's position by code and asks pageChanger to show the one before it.
	 * If the current stock is not in the list, index stays 0 and the last stock is chosen.
	 */
	private void onPreviousButtonClicked() {
		StockInfo preStock = null;
		List<StockInfo> stocks = PASApplication.getInstance2()
				.getUserDataStore().getStockList();
		int index = 0;
		if (stocks != null) {
			if (mStock != null) {
				for (int i = 0; i < stocks.size(); i++) {
					if (stocks.get(i).getCodeInfo().isSameCode(mStock.getCodeInfo())) {
						index = i;
						break;
					}
				}
			}
			// Adding size before subtracting keeps the operand non-negative: with 5 stocks and
			// index 0, (5 + 0 - 1) % 5 = 4, which wraps to the last entry. The list must not be
			// empty, because % by a size of 0 throws ArithmeticException.
			preStock = stocks.get((stocks.size() + index - 1) % stocks.size());
			if (pageChanger != null) {
				pageChanger.onPreviousStock(preStock);                  
			}
		}	
	}

	/**
	 * Mirror of onPreviousButtonClicked; a missing or unmatched current stock leaves index 0, so
	 * the second entry is chosen.
	 */
	protected void onNextButtonClicked() {
		// 下一页
		int index = 0;
		StockInfo nextStock = null;
		List<StockInfo> stocks = PASApplication.getInstance2()
				.getUserDataStore().getStockList();
		if (stocks != null && mStock != null) {
			for (int i = 0; i < stocks.size(); i++) {
				if (stocks.get(i).getCodeInfo().isSameCode(mStock.getCodeInfo())) {
					index = i;
					break;
				}
			}
		}
		if (stocks != null) {
			// With 5 stocks and the current one at index 4, (4 + 1) % 5 = 0 wraps to the first
			// entry.
			nextStock = stocks.get((index + 1) % stocks.size());
			if (pageChanger != null) {
				pageChanger.onNextStock(nextStock);
			}
		}
	}

	/**
	 * 切换竖屏和横屏时的接口
	 */
	public void setShowMode(int isVert) {
		// 横屏
		if (isVert == Configuration.ORIENTATION_LANDSCAPE) {
			// Any value other than ORIENTATION_LANDSCAPE is treated as portrait.
			mainHeadViewLand.setVisibility(View.VISIBLE);
			mainHeadView.setVisibility(View.GONE);
		} else {
			mainHeadViewLand.setVisibility(View.GONE);
			mainHeadView.setVisibility(View.VISIBLE);
		}
		// The detail panel is collapsed on every mode switch, so it never carries over between the
		// two layouts.
		hindFuCeng();
	}

	/**
	 * 横竖屏均通用用的控件设置事件
	 */
	private void initViews() {
		// 横竖屏通用
		leftButton = (ImageButton) findViewById(R.id.previous_button);
		rightButton = (ImageButton) findViewById(R.id.next_button);
		stockNameTv = (TextView) findViewById(R.id.name);
		// Both buttons start visible; setStock hides them when the list holds fewer than two
		// stocks.
		leftButton.setOnClickListener(mTitleButtonOnClickListener);
		rightButton.setOnClickListener(mTitleButtonOnClickListener);

		switchView = findViewById(R.id.switch_view);
		fatherView = findViewById(R.id.TableLayout_price_now);
		// Read after inflation, so these are the layout's own padding values.
		top = fatherView.getPaddingTop();
		bottom = fatherView.getPaddingBottom();
		left = fatherView.getPaddingLeft();
		right = fatherView.getPaddingRight();

		// 横竖屏分布局使用控件
		// 横竖屏两个布局中通用的控件变量名要一样
		// 竖屏
		mainHeadView = findViewById(R.id.quote_main_head_view);
		currentPrice = (TextView) findViewById(R.id.TV_price_current);
		upDownValue = (TextView) findViewById(R.id.TV_up_down_value);
		upDownPersent = (TextView) findViewById(R.id.TV_up_down_persent);
		chengjiaoerNew = (TextView) findViewById(R.id.TV_last_close_value);
		openPrice = (TextView) findViewById(R.id.TV_open_price_value);
		huanShou = (TextView) findViewById(R.id.TV_huanshou_value);
		amount = (TextView) findViewById(R.id.TV_total_amount_value);

		maxValueTv = (TextView) findViewById(R.id.TV_max_value);
		minValueTv = (TextView) findViewById(R.id.TV_min_value);
		upDownValueR4 = (TextView) findViewById(R.id.TV_updown_value);
		upDownPersentR4 = (TextView) findViewById(R.id.TV_updown_persent_value);

		// currentPrice also routes taps to onClick, but that switch handles only
		// down_switch_imgbtn, so a tap on the price changes nothing.
		showDetailViewTky = (ImageView) findViewById(R.id.down_switch_imgbtn);
		showDetailViewTky.setOnClickListener(this);
		currentPrice.setOnClickListener(this);

		// The landscape views are looked up in this same hierarchy, while the detail panel comes
		// from a separate layout in setStockDetailView.
		initViewLan();
		setStockDetailView();

	}

	/**
	 * The panel is inflated with no parent, so it appears only once some container adds
	 * stockDetailInfo to a hierarchy. Calling this again creates a new panel and repoints every
	 * detail field at it.
	 */
	public void setStockDetailView() {
		stockDetailInfo = (LinearLayout) mInflater.inflate(
				R.layout.pazq_stock_detail_item_hushen, null);
		lastCloseValue = (TextView) stockDetailInfo.findViewById(R.id.zuoshou);
		zhenfuNew = (TextView) stockDetailInfo.findViewById(R.id.zhenfu);
		zhangtingNew = (TextView) stockDetailInfo.findViewById(R.id.zhangting);
		dietingNew = (TextView) stockDetailInfo.findViewById(R.id.dieting);
		neipanNew = (TextView) stockDetailInfo.findViewById(R.id.neipan);
		waipanNew = (TextView) stockDetailInfo.findViewById(R.id.waipan);
		weibiNew = (TextView) stockDetailInfo.findViewById(R.id.weibi); // ans
		weichaNew = (TextView) stockDetailInfo.findViewById(R.id.weicha); // ans
		xianliangNew = (TextView) stockDetailInfo.findViewById(R.id.xianliang);
		liangbiNew = (TextView)stockDetailInfo.findViewById(R.id.liangbi);
		shiyinglvNew = (TextView) stockDetailInfo.findViewById(R.id.shiyinglv);

		liutonggubenNew = (TextView) stockDetailInfo
				.findViewById(R.id.liutongguben); // ans
		zonggubenNew = (TextView) stockDetailInfo.findViewById(R.id.zongguben); // ans
		liutongshizhiNew = (TextView) stockDetailInfo
				.findViewById(R.id.liutongshizhi); // ans
		zongshizhiNew = (TextView) stockDetailInfo.findViewById(R.id.zongshizhi); // ans

	}

	/**
	 * Refills every view from the static model and needs the model's stock to be non-null, because
	 * its previous close and name are read without a null check.
	 */
	public void onResume() {
		System.out.println("onResume");
		// 初始化涨跌
		mStock = colligateHeadDataModle.getStock();
		setCurrentPrice(mStock);
		setCurrentPriceLan(mStock);

		// This format is stored in the model by setRealTimeData(QuoteRealTimePacket), so onResume
		// expects at least one realtime packet to have been handled.
		DecimalFormat decimalFormat = colligateHeadDataModle.getDecimalFormat();
		if (colligateHeadDataModle != null) {
			openPrice.setText(decimalFormat.format(colligateHeadDataModle
					.getOpenPrice()));
			lastCloseValue.setText(mStock.getPrevClosePriceStr());
			amount.setText(colligateHeadDataModle.getVolume() + cjlUnit);
			huanShou.setText(colligateHeadDataModle.getTurnoverRate());
			// Restores the share base, so turnover and circulating values computed after a resume
			// use the last field packet's count.
			capitalization = colligateHeadDataModle.getCapitalization();
			if (maxValueTv != null) {
				maxValueTv.setText(decimalFormat.format(colligateHeadDataModle
						.getMaxPrice()));
			}
			if (minValueTv != null) {
				minValueTv.setText(decimalFormat.format(colligateHeadDataModle
						.getMinPrice()));
			}

			if (zhenfuNew != null) {
				zhenfuNew.setText(colligateHeadDataModle.getAmplitude());
			}
			if (neipanNew != null) {
				neipanNew.setText(StringUtils.formatNumber(""
						+ colligateHeadDataModle.getInnerVolume(), 2));
			}
			if (waipanNew != null) {
				waipanNew.setText(StringUtils.formatNumber(""
						+ colligateHeadDataModle.getOuterVolume(), 2));
			}
			if (shiyinglvNew != null) {
				shiyinglvNew.setText(colligateHeadDataModle.getPeRatio());
			}
			if (liutongshizhiNew != null) {
				liutongshizhiNew.setText(StringUtils.formatNumber(NumberFormats.PRICE_FORMAT
						.format(colligateHeadDataModle.getCirculationValue()), 2));
			}
			if (zongshizhiNew != null) {
				zongshizhiNew.setText(StringUtils.formatNumber(NumberFormats.PRICE_FORMAT
						.format(colligateHeadDataModle.getTotalValue()),
						2));
			}
			// The landscape header is refreshed as well, even while it is hidden, so a later
			// orientation switch shows current text.
			onResumeLand();
		}
	}

	/**
	 * 固定字段推送
	 */
	@Override
	public void setFiledData(StockInfo stock, QuoteFieldsPacket ansPacket) {
		// Runs on the caller's thread. Only the suspension display is posted to the UI thread; the
		// fields below are plain writes that later posted runnables read.
		mStock = stock;
		colligateHeadDataModle.setStock(mStock);
		mStopFlag = ansPacket.getStopFlag();

		// Posted so the TextViews are touched on the Looper thread of handler.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 设置停牌数据
				if (mStopFlag != 0) {
					upDownPersent.setVisibility(View.INVISIBLE);
					upDownValue.setText("停牌");
					upDownValue.setTextColor(getResources().getColor(
							R.color.c_999));
					currentPrice.setTextColor(getResources().getColor(
							R.color.c_999));
				} else {
					upDownPersent.setVisibility(View.VISIBLE);
				}
			}
		});
		// Matches addNeedRequestField, which asks for one share-count field for market 2 and
		// another for all other markets. A packet value of 3 gives 30000.
		if (stock.getCodeInfo().getMarket() == 2) {
			capitalization = ansPacket.getCirculatingShares() * 10000;
		} else {
			capitalization = ansPacket.getTotalShares() * 10000;
		}

		colligateHeadDataModle.setCirculationValue(capitalization);
		colligateHeadDataModle.setCapitalization(capitalization);
		financePerIncome = ansPacket.getEarningsPerShare();
		currentQuarter = ansPacket.getCurrentQuarter();

		// Always taken from total shares, so for markets other than 2 it equals capitalization.
		capitalizationTotal = ansPacket.getTotalShares() * 10000;
		fiveDayVol = ansPacket.getFiveDayVolume();
		colligateHeadDataModle.setTotalValue(capitalizationTotal);

		// 涨跌停价按价格单位换算
		float priceUint = StringUtils.getPriceUnit(mStock.getCodeInfo());
		// Raw limit prices are divided by the code's price unit before formatting; for example, a
		// raw 11000 with a unit of 1000 gives 11.0.
		upLimit = NumberFormats.getPriceFormat(mStock.getCodeInfo()).format(
				ansPacket.getUpLimitPrice() / priceUint);
		downLimit = NumberFormats.getPriceFormat(mStock.getCodeInfo()).format(
				ansPacket.getDownLimitPrice() / priceUint);

	}

	/***
	 * 设置当前价格及涨跌
	 * 
	 * @param stock
	 */
	private void setCurrentPrice(StockInfo stock) {
		// Nothing is changed while the stock is suspended, so the "停牌" text set elsewhere is not
		// overwritten.
		if (stock == null || mStopFlag != 0) {
			return;
		}
		// A new price of exactly 0 is treated as no trade, and all five price and change views
		// show the no-data string.
		if (stock.getNewPrice() == 0) {
			// 设成-
			currentPrice.setText(R.string.no_data);
			upDownPersent.setText(R.string.no_data);
			upDownValue.setText(R.string.no_data);
			upDownValueR4.setText(R.string.no_data);
			upDownPersentR4.setText(R.string.no_data);
		} else {
			// 当前价格字数过长，太大修改字体大小
			if (stock.getNewPriceStr().length() < 6) {
				// Font size follows the price string's length: "12.34" (5 characters) gets the
				// large size, "1234.56" (7) the middle size, and "1234.567" (8) the small size.
				currentPrice
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								getResources()
										.getDimensionPixelSize(
												R.dimen.text_size_quote_index_large));
			} else if (stock.getNewPriceStr().length() < 8) {
				currentPrice
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								getResources()
										.getDimensionPixelSize(
												R.dimen.text_size_quote_index_middle));
			} else {
				currentPrice
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								getResources()
										.getDimensionPixelSize(
												R.dimen.text_size_quote_index_small));
			}
			// Absolute values are formatted first and the sign is added in the colour branch
			// below, so the sign comes from the price-versus-previous-close comparison rather than
			// from the stored change.
			String upDownPersentStr = StringUtils.formatPercent(StringUtils.formatAbs(stock.getUpDownPercent()), 2);
			String upDownValueStr = StringUtils.formatAbs(stock.getUpDownValue());
			// Only the two fixed results tested below get a sign; any other result from
			// getUpDownColor leaves both strings unsigned.
			int nColor = ColorUtil.getUpDownColor(stock.getNewPrice(),
					stock.getPrevClosePrice());
			// This result prefixes '-' and paints the three portrait views with UP_DOWN_COLORS[1].
			if (nColor == -16729520) {
				upDownPersentStr = '-' + upDownPersentStr;
				upDownValueStr = '-' + upDownValueStr;
				currentPrice.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
				upDownPersent.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
				upDownValue.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
			} else if (nColor == -1957058) {
				// This result prefixes '+' and uses UP_DOWN_COLORS[0].
				upDownPersentStr = '+' + upDownPersentStr;
				upDownValueStr = '+' + upDownValueStr;
				currentPrice.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
				upDownPersent.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
				upDownValue.setTextColor(ColorUtil.UP_DOWN_COLORS[0]);
			} else {
				// Every other result, such as a price equal to the previous close, is shown in
				// c_fff with no sign.
				currentPrice.setTextColor(getResources()
						.getColor(R.color.c_fff));
				upDownPersent.setTextColor(getResources().getColor(
						R.color.c_fff));
				upDownValue.setTextColor(getResources().getColor(R.color.c_fff));
			}
			// The secondary row views get the same signed strings but keep their existing colour.
			currentPrice.setText(stock.getNewPriceStr());
			upDownPersent.setText(upDownPersentStr);
			upDownValue.setText(upDownValueStr);
			upDownPersentR4.setText(upDownPersentStr);
			upDownValueR4.setText(upDownValueStr);
		}
	}

	/***
	 * 自动推送数据
	 * 
	 * @param rtdAutoPacket
	 */
	public void setAutoData(final AutoDataPacket rtdAutoPacket) {
		// View.post runs the update on the UI thread; mStock is read when the runnable runs, not
		// when the packet arrives.
		post(new Runnable() {
			@Override
			public void run() {
				// A packet for a different code is dropped, which covers a stock change between
				// posting and running.
				if (!rtdAutoPacket.matchesCode(mStock.getCodeInfo()))
					return;
				// 当前成交价格
				mStock.setNewPrice(rtdAutoPacket.getNewPrice());
				mStock.setPriceText(null);
				setCurrentPrice(mStock);
				// 今开
				openPrice.setText(rtdAutoPacket.getOpenPriceStr());
				// The model keeps the raw open price for onResume and the landscape header, while
				// the view shows the packet's own string.
				colligateHeadDataModle.setOpenPrice(rtdAutoPacket
						.getOpenPrice());
				// The open colour is stored only when both prices are positive, so a zero open or
				// a zero previous close keeps the model's earlier colour.
				if (rtdAutoPacket.getOpenPrice() > 0
						&& mStock.getPrevClosePrice() > 0) {
					colligateHeadDataModle
							.setOpenColor(ColorUtil.getUpDownColor(
									rtdAutoPacket.getOpenPrice(),
									mStock.getPrevClosePrice()));
				}
				// 前日收盘
				lastCloseValue.setText(mStock.getPrevClosePriceStr());
				// 涨停
				if (zhangtingNew != null) {
					// Limit prices come from the last setFiledData, not from this packet.
					zhangtingNew.setText(upLimit);
				}
				// 跌停
				if (dietingNew != null) {
					dietingNew.setText(downLimit);
				}

				// 最高
				if (maxValueTv != null) {
					maxValueTv.setText(rtdAutoPacket.getMaxPriceStr() + "");
				}
				// The model is updated even when the view is missing, so the landscape header
				// still has the value.
				colligateHeadDataModle.setMaxPrice(rtdAutoPacket.getMaxPrice());
				if (rtdAutoPacket.getMaxPrice() > 0
						&& mStock.getPrevClosePrice() > 0) {
					colligateHeadDataModle.setMaxColor(ColorUtil
							.getUpDownColor(rtdAutoPacket.getMaxPrice(),
									mStock.getPrevClosePrice()));
				}
				// 最低
				if (minValueTv != null) {
					minValueTv.setText(rtdAutoPacket.getMinPriceStr() + "");
				}
				colligateHeadDataModle.setMinPrice(rtdAutoPacket.getMinPrice());
				if (rtdAutoPacket.getMinPrice() > 0
						&& mStock.getPrevClosePrice() > 0) {
					colligateHeadDataModle.setMinColor(ColorUtil
							.getUpDownColor(rtdAutoPacket.getMinPrice(),
									mStock.getPrevClosePrice()));
				}

				// 成交量
				int hand = TradeUnits.getHand(mStock
						.getCodeInfo());
				// 使用推送包中的手数
				if (mStock.getCodeType() == 9729
						|| mStock.getCodeInfo().getKind() == 8192) {
					// For these code type and kind values the lot size comes from the push packet
					// instead of TradeUnits.
					hand = rtdAutoPacket.getHand();
				}

				// A lot size of 0 becomes 1 so that the division below cannot fail.
				if (hand == 0) {
					hand = 1;
				}

				// Integer division truncates: a total volume of 125050 with a lot of 100 shows
				// 1250.
				long vol = rtdAutoPacket.getTotalVolume() / hand;
				amount.setText(StringUtils.formatNumber(vol + "", 2) + cjlUnit);
				colligateHeadDataModle.setVolume(StringUtils.formatNumber(
						vol + "", 2));
				// 换手率
				huanShou.setText(FormatUtils.formatValue(rtdAutoPacket
						.getTurnoverRate(capitalization)) + "%");
				// getTurnoverRate receives the share base from setFiledData; before any field
				// packet that base is 0.
				colligateHeadDataModle.setTurnoverRate(rtdAutoPacket
						.getTurnoverRate(capitalization));
				// In market 0 the inner and outer volumes are shown as-is. In every other market
				// they are divided by the packet's unit scale in float arithmetic; a scale of 0
				// counts as 1.
				int packetHand = rtdAutoPacket.getHand();
				if (packetHand == 0) {
					packetHand = 1;
				}
				if (mStock.getCodeInfo().getMarket() == 0) {
					if (neipanNew != null) {
						neipanNew
								.setText(""
										+ StringUtils.formatNumber(String
												.valueOf((float) rtdAutoPacket
														.getInsideVolume()), 2));
					}
					colligateHeadDataModle.setInnerVolume((float) 
							rtdAutoPacket.getInsideVolume());
				} else {
					if (neipanNew != null) {
						neipanNew.setText(StringUtils.formatNumber(String
								.valueOf((float) rtdAutoPacket.getInsideVolume()
										/ packetHand), 2));
					}
					colligateHeadDataModle.setInnerVolume((float) 
							rtdAutoPacket.getInsideVolume()
							/ packetHand);
				}

				if (mStock.getCodeInfo().getMarket() == 0) {
					if (waipanNew != null) {
						waipanNew
								.setText(""
										+ StringUtils.formatNumber(String
												.valueOf((float) rtdAutoPacket
														.getOutsideVolume()), 2));
					}
					colligateHeadDataModle.setOuterVolume((float) rtdAutoPacket
							.getOutsideVolume());
				} else {
					if (waipanNew != null) {
						waipanNew.setText(StringUtils.formatNumber(String
								.valueOf((float) rtdAutoPacket.getOutsideVolume()
										/ packetHand), 2));
					}
					colligateHeadDataModle.setOuterVolume((float) 
							rtdAutoPacket.getOutsideVolume()
							/ packetHand);
				}
				// 振幅
				String zhenfu = String.valueOf(rtdAutoPacket
						.getAmplitude(mStock.getPrevClosePrice()));
				// The model stores the formatted amplitude with "%" appended, and the view copies
				// it back from the model so both hold the same text.
				colligateHeadDataModle.setAmplitude(FormatUtils
						.formatValue(zhenfu)
						+ "%");
				if (zhenfuNew != null) {
					zhenfuNew.setText(colligateHeadDataModle.getAmplitude());
				}
				if (weibiNew != null) {
					// In the push path the entrust ratio is shown as the raw number with no
					// formatting and no "%".
					weibiNew.setText("" + rtdAutoPacket.getEntrustRatio());
				}
				if (weichaNew != null) {
					weichaNew.setText("" + rtdAutoPacket.getEntrustDiff());
				}
				// Current volume is divided by the packet's lot size only when that size is above
				// 1 and the kind is not 8192; for example, 500 with a lot of 100 shows 5.
				int uintScale = rtdAutoPacket.getHand();
				if (uintScale <= 1
						|| rtdAutoPacket.getCodeInfo().getKind() == 8192) {
					uintScale = 1;
				}
				if (xianliangNew != null) {
					xianliangNew
							.setText(""
									+ StringUtils.formatNumber(
											NumberFormats.getPriceFormat(
													rtdAutoPacket.getCodeInfo())
													.format((float) rtdAutoPacket
															.getCurrentVolume()
															/ uintScale), 2));
				}
				if (liangbiNew != null) {
					// The ratio is computed by the packet from the five-day volume stored by
					// setFiledData.
					liangbiNew.setText("" + rtdAutoPacket.getVolumeRatio(fiveDayVol));
					
				}
				// 总市值 流通市值
				float totalMarket = capitalizationTotal
						* rtdAutoPacket.getNewPrice();
				// Total market value is the total share count times the new price: 30000 × 12.5 =
				// 375000.
				if (zongshizhiNew != null) {
					zongshizhiNew
							.setText(StringUtils.formatNumber(NumberFormats.PRICE_FORMAT
									.format(totalMarket), 2));
				}

				// This overwrites the value setFiledData stored, which was the share count rather
				// than a market value.
				colligateHeadDataModle.setTotalValue(totalMarket);
				// 总股本 流通股本
				if (zonggubenNew != null) {
					zonggubenNew.setText(StringUtils.formatNumber(NumberFormats.PRICE_FORMAT
							.format(capitalizationTotal), 2));
				}
				if (liutonggubenNew != null) {
					liutonggubenNew.setText(StringUtils.formatNumber(
							NumberFormats.PRICE_FORMAT.format(capitalization), 2));
				}

				// The circulating value uses capitalization, which is total shares outside market
				// 2, so there it equals the total market value.
				float circulationMarket = capitalization
						* rtdAutoPacket.getNewPrice();
				if (liutongshizhiNew != null) {
					liutongshizhiNew.setText(""
							+ StringUtils.formatNumber(NumberFormats.PRICE_FORMAT
									.format(circulationMarket), 2));
				}

				colligateHeadDataModle.setCirculationValue(circulationMarket);

				// 成交额
				if (chengjiaoerNew != null) {
					// formatWithUnit is applied to the packet's total money, formatted with
					// PRICE_FORMAT first.
					chengjiaoerNew.setText(""
							+ StringUtils.formatWithUnit(NumberFormats.PRICE_FORMAT
									.format(rtdAutoPacket
											.getTotalMoney()), 2));
				}

				// 设置停牌数据
				if (mStopFlag != 0) {
					// In the push path a suspended stock is shown in c_444444.
					upDownPersent.setVisibility(View.INVISIBLE);
					upDownValue.setText("停牌");
					upDownValue.setTextColor(getResources().getColor(
							R.color.c_444444));
					currentPrice.setTextColor(getResources().getColor(
							R.color.c_444444));
				} else {
					upDownPersent.setVisibility(View.VISIBLE);
				}

				// 市盈率
				String peStr = noData;
				// The formula evaluates left to right as ((price / eps) × quarter) / 4: price 20,
				// eps 0.5 and quarter 2 give 20 / 0.5 = 40, × 2 = 80, / 4 = 20. A zero product of
				// eps and quarter keeps "--".
				if (0.0f != financePerIncome * currentQuarter) {
					peStr = NumberFormats
							.getPriceFormat(rtdAutoPacket.getCodeInfo()).format(
									rtdAutoPacket.getNewPrice()
											/ financePerIncome * currentQuarter
											/ 4.0f);
				}
				if (shiyinglvNew != null) {
					shiyinglvNew.setText(""
							+ peStr);
				}
				colligateHeadDataModle.setPeRatio(peStr);
				// Called last because the landscape header reads max, min, open, turnover and
				// volume back from the model written above. AutoDataPacket is accepted here, so it
				// is a QuoteRealTimePacket.
				updateLanView(mStock, rtdAutoPacket);
				// Forces a redraw after the many text changes.
				invalidate();
			}
		});
	}

	/* 增量字段推送 */
	@Override
	public void setRealTimeData(final StockInfo stock, final QuoteRealTimePacket ansQuoteRealTimePacket) {
		// The stock and the model are updated on the caller's thread before posting, so onResume
		// sees the new stock even if the runnable has not run yet.
		mStock = stock;
		colligateHeadDataModle.setStock(mStock);
		// The price format chosen for this code is kept in the model, and onResume formats with it
		// later.
		final DecimalFormat decimalFormat = NumberFormats.getPriceFormat(mStock
				.getCodeInfo());
		colligateHeadDataModle.setDecimalFormat(decimalFormat);
		// The new price is written into the stock here, on the caller's thread, and
		// setCurrentPrice reads it back inside the runnable.
		newPrice = ansQuoteRealTimePacket.getNewPrice();
		stock.setNewPrice(newPrice);
		handler.post(new Runnable() {

			@Override
			public void run() {
				setCurrentPrice(mStock);
				openPrice
						.setText(decimalFormat.format(ansQuoteRealTimePacket
								.getOpenPrice()));
				colligateHeadDataModle.setOpenPrice(ansQuoteRealTimePacket
						.getOpenPrice());
				if (ansQuoteRealTimePacket.getOpenPrice() > 0
						&& stock.getPrevClosePrice() > 0) {
					colligateHeadDataModle.setOpenColor(ColorUtil
							.getUpDownColor(
									ansQuoteRealTimePacket.getOpenPrice(),
									stock.getPrevClosePrice()));
				}
				lastCloseValue.setText(stock.getPrevClosePriceStr());
				if (maxValueTv != null) {
					maxValueTv
							.setText(decimalFormat
									.format(ansQuoteRealTimePacket
											.getMaxPrice()));
				}
				colligateHeadDataModle.setMaxPrice(ansQuoteRealTimePacket
						.getMaxPrice());
				if (ansQuoteRealTimePacket.getMaxPrice() > 0
						&& stock.getPrevClosePrice() > 0) {
					colligateHeadDataModle.setMaxColor(ColorUtil
							.getUpDownColor(
									ansQuoteRealTimePacket.getMaxPrice(),
									stock.getPrevClosePrice()));
				}
				if (minValueTv != null) {
					minValueTv
							.setText(decimalFormat
									.format(ansQuoteRealTimePacket
											.getMinPrice()));
				}
				colligateHeadDataModle.setMinPrice(ansQuoteRealTimePacket
						.getMinPrice());
				if (ansQuoteRealTimePacket.getMinPrice() > 0
						&& stock.getPrevClosePrice() > 0) {
					colligateHeadDataModle.setMinColor(ColorUtil
							.getUpDownColor(
									ansQuoteRealTimePacket.getMinPrice(),
									stock.getPrevClosePrice()));
				}
				if (zhangtingNew != null) {
					zhangtingNew.setText(upLimit);
				}
				if (dietingNew != null) {
					dietingNew.setText(downLimit);
				}
				// The packet's lot size replaces the TradeUnits value for code type 9729, for kind
				// 8192, or when StringUtils.isSpecialMarket is true. The push path has no
				// special-market case.
				int hand = TradeUnits.getHand(ansQuoteRealTimePacket
						.getCodeInfo());
				// 使用推送包中的手数
				if (stock.getCodeType() == 9729
						|| stock.getCodeInfo().getKind() == 8192) {
					hand = ansQuoteRealTimePacket.getHand();

				} else {
					if (StringUtils.isSpecialMarket(stock.getCodeInfo())) {
						hand = ansQuoteRealTimePacket.getHand();
					}
				}
				// A lot size of 0 becomes 1 so that integer division is defined; 200000 shares
				// with a lot of 100 show 2000.
				if (hand == 0) {
					hand = 1;
				}
				long vol = ansQuoteRealTimePacket.getTotalVolume() / hand;
				amount.setText(StringUtils.formatNumber(vol + "", 2) + cjlUnit);
				colligateHeadDataModle.setVolume(StringUtils.formatNumber(
						vol + "", 2));

				// Unlike the push path, this view is null-checked before use.
				if (huanShou != null) {
					huanShou.setText(FormatUtils.formatValue(ansQuoteRealTimePacket
									.getTurnoverRate(capitalization)) + "%");
				}
				colligateHeadDataModle
						.setTurnoverRate(ansQuoteRealTimePacket
								.getTurnoverRate(capitalization));
				int packetHand = ansQuoteRealTimePacket.getHand();
				if (packetHand == 0) {
					packetHand = 1;
				}
				// Market 0 shows inside and outside volume unscaled. Other markets divide by the
				// packet's lot size in float arithmetic: 12345 with a lot of 100 gives 123.45, and
				// a lot of 0 counts as 1.
				if (mStock.getCodeInfo().getMarket() == 0) {
					if (neipanNew != null) {
						neipanNew.setText(StringUtils.formatNumber(String
								.valueOf((float) ansQuoteRealTimePacket
										.getInsideVolume()), 2));
					}
					colligateHeadDataModle
							.setInnerVolume((float) ansQuoteRealTimePacket
									.getInsideVolume());
				} else {
					if (neipanNew != null) {
						neipanNew
								.setText(StringUtils.formatNumber(String
										.valueOf((float) ansQuoteRealTimePacket
												.getInsideVolume()
												/ packetHand), 2));
					}
					colligateHeadDataModle
							.setInnerVolume((float) ansQuoteRealTimePacket
									.getInsideVolume()
									/ packetHand);
				}

				if (mStock.getCodeInfo().getMarket() == 0) {
					if (waipanNew != null) {
						waipanNew
								.setText(StringUtils.formatNumber(String
										.valueOf((float) ansQuoteRealTimePacket
												.getOutsideVolume()), 2));
					}
					colligateHeadDataModle
							.setOuterVolume((float) ansQuoteRealTimePacket
									.getOutsideVolume());
				} else {
					if (waipanNew != null) {
						waipanNew
								.setText(StringUtils.formatNumber(String
										.valueOf((float) ansQuoteRealTimePacket
												.getOutsideVolume()
												/ packetHand), 2));
					}
					colligateHeadDataModle
							.setOuterVolume((float) ansQuoteRealTimePacket
									.getOutsideVolume()
									/ packetHand);
				}
				if (weibiNew != null) {
					// Here the entrust ratio goes through FormatUtils and gets a "%" suffix, while
					// the push path prints it raw.
					weibiNew.setText(FormatUtils.formatValue(ansQuoteRealTimePacket.getEntrustRatio()) + "%");
				}
				if (weichaNew != null) {
					weichaNew.setText("" + ansQuoteRealTimePacket.getEntrustDiff());
				}

				// The same scaling rule as the push path applies: a lot size of 1 or less, or kind
				// 8192, leaves current volume undivided.
				int uintScale = ansQuoteRealTimePacket.getHand();
				if (uintScale <= 1
						|| ansQuoteRealTimePacket.getCodeInfo().getKind() == 8192) {
					uintScale = 1;
				}
				if (xianliangNew != null) {
					xianliangNew.setText(StringUtils.formatNumber(
							NumberFormats.getPriceFormat(
									ansQuoteRealTimePacket.getCodeInfo())
									.format((float) ansQuoteRealTimePacket
											.getCurrentVolume()
											/ uintScale), 2));
				}
				if (liangbiNew != null) {
					liangbiNew.setText("" + ansQuoteRealTimePacket.getVolumeRatio(fiveDayVol));
					
				}
				// 振幅
				String zhenfu = String.valueOf(ansQuoteRealTimePacket
						.getAmplitude(mStock.getPrevClosePrice()));

				colligateHeadDataModle.setAmplitude(FormatUtils
						.formatValue(zhenfu)
						+ "%");
				if (zhenfuNew != null) {
					zhenfuNew.setText(colligateHeadDataModle.getAmplitude());
				}

				// && binds tighter than ||, so this reads (kind 4096 and market 3) or a zero eps ×
				// quarter; either case stores "--" for the P/E ratio.
				if (ansQuoteRealTimePacket.getCodeInfo().getKind() == 4096
						&& ansQuoteRealTimePacket.getCodeInfo().getMarket() == 3
						|| 0.0f == financePerIncome * currentQuarter) {
					colligateHeadDataModle.setPeRatio(noData);

				} else {
					// 市盈率
					String peStr = NumberFormats
							.getPriceFormat(ansQuoteRealTimePacket.getCodeInfo())
							.format(ansQuoteRealTimePacket.getNewPrice()
									/ financePerIncome * currentQuarter / 4.0f);
					colligateHeadDataModle.setPeRatio(peStr);

				}
				if (shiyinglvNew != null) {
					shiyinglvNew.setText(colligateHeadDataModle.getPeRatio());
				}

				// 总股本、流通股本
				if (zonggubenNew != null) {
					// Share counts are redrawn on every packet, although they change only when
					// setFiledData runs.
					zonggubenNew.setText(StringUtils.formatNumber(NumberFormats.PRICE_FORMAT
							.format(capitalizationTotal), 2));
				}
				if (liutonggubenNew != null) {
					liutonggubenNew.setText(StringUtils.formatNumber(
							NumberFormats.PRICE_FORMAT.format(capitalization), 2));
				}
				// 总市值、流通市值
				StringUtils.getPriceUnit(mStock
						.getCodeInfo());
				// This is the same product as in the push path: total shares × new price, stored
				// in the model below.
				float totalMarket = capitalizationTotal
						* ansQuoteRealTimePacket.getNewPrice();
				if (zongshizhiNew != null) {
					zongshizhiNew
							.setText(StringUtils.formatNumber(NumberFormats.PRICE_FORMAT
									.format(totalMarket), 2));
				}

				colligateHeadDataModle.setTotalValue(totalMarket);
				float circulationMarket = capitalization
						* ansQuoteRealTimePacket.getNewPrice();
				if (liutongshizhiNew != null) {

					liutongshizhiNew.setText(StringUtils.formatNumber(
							NumberFormats.PRICE_FORMAT.format(circulationMarket), 2));
				}
				colligateHeadDataModle.setCirculationValue(circulationMarket);

				// 成交额
				if (liutongshizhiNew != null) {
					chengjiaoerNew
							.setText(StringUtils
									.formatWithUnit(NumberFormats.PRICE_FORMAT
											.format(ansQuoteRealTimePacket
													.getTotalMoney()), 2));
				}

				// 设置停牌数据
				if (mStopFlag != 0) {
					// Here a suspended stock is shown in c_999, as in setFiledData.
					upDownPersent.setVisibility(View.INVISIBLE);
					upDownValue.setText("停牌");
					upDownValue.setTextColor(getResources().getColor(
							R.color.c_999));
					currentPrice.setTextColor(getResources().getColor(
							R.color.c_999));
				} else {
					upDownPersent.setVisibility(View.VISIBLE);
				}

				// This runs after the model is updated, because the landscape header reads its
				// max, min and open values from the model.
				updateLanView(stock, ansQuoteRealTimePacket);
				invalidate();
			}

		});
	}

	/**
	 * Appends field ids to the caller's list without clearing or de-duplicating it. Eight ids are
	 * always added, then one share-count id that depends on the market.
	 */
	public void addNeedRequestField(StockInfo stock, List<Byte> fieldList) {
		// 需要请求的行情字段
		fieldList.add(Byte.valueOf((byte) 2));
		fieldList.add(Byte.valueOf((byte) 3));
		fieldList.add(Byte.valueOf((byte) 4));
		fieldList.add(Byte.valueOf((byte) 5));
		fieldList.add(Byte.valueOf((byte) 8));
		fieldList.add(Byte.valueOf((byte) 41));
		fieldList.add(Byte.valueOf((byte) 1));
		fieldList.add(Byte.valueOf((byte) 77));
		// Market 2 requests a different share field, which matches setFiledData's choice of
		// circulating versus total shares.
		if (stock.getCodeInfo().getMarket() == 2) {
			fieldList.add(Byte.valueOf((byte) 12));

		} else {
			fieldList.add(Byte.valueOf((byte) 14));
		}
		// Further fields are skipped only when the kind is 4096 and the market is 3 together; any
		// other combination adds either one field for special codes or two fields otherwise.
		if (stock.getCodeInfo().getKind() != 4096
				|| stock.getCodeInfo().getMarket() != 3) {

			if (StringUtils.isSpecialCode(stock.getCodeInfo().getCode())) {

				fieldList.add(Byte.valueOf((byte) 117));
			} else {
				fieldList.add(Byte.valueOf((byte) 40));
				fieldList.add(Byte.valueOf((byte) 7));
			}
		}


	}

	@Override
	public void onClick(View v) {
		// Taps are ignored until a stock has been set.
		if (mStock == null)
			return;
		switch (v.getId()) {
		case R.id.down_switch_imgbtn: {
			// Toggles the detail panel and swaps the arrow icon; a null panel falls into the
			// expand branch, where calling setVisibility on it would throw.
			if (stockDetailInfo != null
					&& stockDetailInfo.getVisibility() == View.VISIBLE) {
				showDetailViewTky.setImageDrawable(getResources().getDrawable(
						R.drawable.pazq_quote_detail_down));
				stockDetailInfo.setVisibility(View.GONE);
			} else {
				showDetailViewTky.setImageDrawable(getResources().getDrawable(
						R.drawable.pazq_quote_detail_up));
				stockDetailInfo.setVisibility(View.VISIBLE);
				// The tracking event fires only on expansion, never on collapse.
				EventTracker.onEvent(getContext(), "floating",
						"stock_detail");
			}
		}
			break;
		}

	}

	/**
	 * Null checks let this run before initViews has assigned the views.
	 */
	public void hindFuCeng() {
		if (showDetailViewTky != null) {
			showDetailViewTky.setImageDrawable(getResources().getDrawable(
					R.drawable.pazq_quote_detail_down));
		}
		if (stockDetailInfo != null) {
			stockDetailInfo.setVisibility(View.GONE);
		}

	}

	/**
	 * Only stores the reference.
	 */
	public void setMainActivity(Activity activity) {
		mainActivity = activity;
	}

	/**
	 * Runs directly on the caller's thread without posting, so it must be called on the UI thread.
	 * The Bundle must hold a numeric "prevClosePrice" string, because Float.valueOf throws on null
	 * or unparsable text.
	 */
	public void setRealTimeData(final StockInfo stock, final Bundle ansPacket) {
		stock.setPrevClosePrice(Float.valueOf(ansPacket.getString("prevClosePrice")));
		stock.setNewPrice(ansPacket.getFloat("closePrice"));
		stock.setPriceText(null);
		// setCurrentPrice writes a computed percentage, and the next lines replace it with the
		// Bundle's preformatted "range" string.
		setCurrentPrice(stock);
		openPrice.setText(ansPacket.getString("openPrice"));
		upDownPersent.setText(ansPacket.getString("range"));
		if (maxValueTv != null) {
			maxValueTv.setText(ansPacket.getString("maxPrice"));
		}
		if (minValueTv != null) {
			minValueTv.setText(ansPacket.getString("minPrice"));
		}
		LogUtil.debug("ColligateHeadView", ansPacket.getString("money"));
		if (chengjiaoerNew != null) {
			chengjiaoerNew.setText(ansPacket.getString("money"));
		}

		// Every text here is taken from the Bundle's preformatted strings; nothing is written to
		// the static model.
		amount.setText(ansPacket.getString("amount") + cjlUnit);
		huanShou.setText(ansPacket.getString("hand"));
		// The landscape header is filled from the same Bundle keys.
		updateLanView(stock, ansPacket);
	}

	@Override
	public void setStock(StockInfo stock) {
		// The title buttons are shown only when the list holds at least two stocks; with one
		// stock, stepping would land on the same stock again.
		mStock = stock;
		// 代码列表不为空大于1才显示上一个下个按钮
		List<StockInfo> stocks = PASApplication.getInstance2()
				.getUserDataStore().getStockList();
		if (stocks != null && stocks.size() > 1 && mStock != null) {
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			stockNameTv.setText(mStock.getStockName());
		} else if (mStock != null) {
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			stockNameTv.setText(mStock.getStockName());
		}
		int nColor = ColorUtil.getUpDownColor(stock.getNewPrice(),
				stock.getPrevClosePrice());
		// 设置停牌数据
		if (mStopFlag == 0) {
			// These are resource colours, not ColorUtil.UP_DOWN_COLORS, so until the next price
			// update the colour can differ from the one setCurrentPrice uses.
			if (nColor == -16729520) {
				currentPrice
						.setTextColor(getResources().getColor(R.color.c_006441));
				upDownPersent.setTextColor(getResources().getColor(
						R.color.c_006441));
				upDownValue.setTextColor(getResources().getColor(
						R.color.c_006441));
			} else if (nColor == -1957058) {
				currentPrice
						.setTextColor(getResources().getColor(R.color.c_af292e));
				upDownPersent.setTextColor(getResources().getColor(
						R.color.c_af292e));
				upDownValue.setTextColor(getResources().getColor(
						R.color.c_af292e));

			} else {
				currentPrice
						.setTextColor(getResources().getColor(R.color.c_fff));
				upDownPersent.setTextColor(getResources().getColor(
						R.color.c_fff));
				upDownValue
						.setTextColor(getResources().getColor(R.color.c_fff));
			}
			// Push registration happens only for a stock that is not suspended;
			// onWindowVisibilityChanged also registers whenever the window becomes visible.
			AutoPushRegistry.register(this);
		}
	}

	/**
	 * Amplitude is (high − low) × 100 / previous close: with a previous close of 10, a high of 11
	 * and a low of 9.5 this gives 15. A zero previous close or high below low returns "--".
	 */
	protected String getZhenFu(float preclose, float high, float low) {
		String rest;
		if (preclose == 0f) {
			rest = noData;
		} else {
			float k = high - low;
			if (k >= 0) {
				rest = NumberFormats.percentFormat.format(k * 100 / preclose);
			} else {
				rest = noData;
			}
		}
		return rest;
	}

	@Override
	public void clearData() {
		// Resets the portrait views and the detail views to the placeholder; the model and the
		// stored fields keep their values.
		stockNameTv.setText(noData);
		openPrice.setText(noData);
		lastCloseValue.setText(noData);
		upDownPersent.setText(noData);
		if (maxValueTv != null) {
			maxValueTv.setText(noData);
		}
		if (minValueTv != null) {
			minValueTv.setText(noData);
		}
		amount.setText(noData);
		huanShou.setText(noData);

		currentPrice.setText(noData);
		// While suspended, upDownValue keeps its "停牌" text.
		if (mStopFlag == 0) {
			upDownValue.setText(noData);
		}
		upDownValueR4.setText(noData);
		upDownPersentR4.setText(noData);

		if (neipanNew != null) {
			neipanNew.setText(noData);
		}
		if (waipanNew != null) {
			waipanNew.setText(noData);
		}

		if (shiyinglvNew != null) {
			shiyinglvNew.setText(noData);
		}
		if (zhenfuNew != null) {
			zhenfuNew.setText(noData);
		}

		if (zongshizhiNew != null) {
			zongshizhiNew.setText(noData);
		}

		if (weibiNew != null) {
			weibiNew.setText(noData);
		}

		if (weichaNew != null) {
			weichaNew.setText(noData);
		}

		if (liutongshizhiNew != null) {
			liutongshizhiNew.setText(noData);
		}

		// The landscape header is reset in the same call.
		clearDataLand();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Receives pushes only while the window is visible, and unregisters on INVISIBLE or GONE.
		if (visibility == View.VISIBLE) {
			AutoPushRegistry.register(this);
		} else {
			AutoPushRegistry.unregister(this);
		}
	}

	@Override
	public void ReceiveAuto(AutoDataPacket packet) {
		// Three filters apply: a set stock, a packet for the same code, and the receive flag.
		if (mStock != null) {
			if (packet.matchesCode(mStock.getCodeInfo()) && isRecAutoData) {
				// The shared model must already hold a stock with the same code, so an instance
				// whose stock differs from the model's gets no pushes.
				if (colligateHeadDataModle.getStock() != null
						&& colligateHeadDataModle.getStock().getCode()
								.equals(mStock.getCode())) {
					// The model's stock is replaced by this view's object before setAutoData
					// mutates mStock's price.
					colligateHeadDataModle.setStock(mStock);
					setAutoData(packet);
				}
			}
		}
	}

	/**
	 * Hong Kong CAS and VCM push packets are accepted and ignored.
	 */
	@Override
	public void ReceiveHkCasAuto(HkCasAutoPacket hkCasAutoPacket) {

	}

	@Override
	public void ReceiveHkVcmAuto(HkVcmAutoPacket hkVcmAutoPacket) {

	}

	@Override
	public List<CodeInfo> getCodeInfos() {
		// Returns null with no stock, otherwise a one-element list with the current code.
		List<CodeInfo> codeList = null;

		if (mStock != null) {
			codeList = new ArrayList<CodeInfo>();
			codeList.add(mStock.getCodeInfo());
		}

		return codeList;
	}

	/**
	 * Controls the receive filter in ReceiveAuto; setAutoData itself does not check it.
	 */
	public void setReceiveAutoData(boolean isRecAutoData) {
		this.isRecAutoData = isRecAutoData;
	}

	public boolean getReceiveAutoDataJug() {
		return isRecAutoData;
	}

	// 页面切换callback
	public interface PageChanger {
		/**
		 * Called with the neighbouring stock, which wraps around at both ends of the list.
		 */
		public void onPreviousStock(StockInfo stock);

		public void onNextStock(StockInfo stock);
	}

	public void setOrientationLandscape(boolean isVert) {

		// Only stores the flag.
		isOrientationLandscape = isVert;
	}

	/***
	 * 初始化横屏时的控件
	 */
	private void initViewLan() {
		// Called from initViews, so these ids are looked up in the same inflated hierarchy as the
		// portrait header.
		mainHeadViewLand = findViewById(R.id.head_land);
		stockNameLand = (TextView) findViewById(R.id.stock_name_land);
		stockCodeLand = (TextView) findViewById(R.id.stock_code_land);
		stockNewsLand = (TextView) findViewById(R.id.stock_news_land);
		stockUpDownValueLand = (TextView) findViewById(R.id.stock_updownvalue_land);// 涨跌值
		stockUpDownRangeLand = (TextView) findViewById(R.id.stock_updownrange_land);// 涨跌幅
		stockMaxLand = (TextView) findViewById(R.id.stock_max_land);// 最高
		stockMinLand = (TextView) findViewById(R.id.stock_min_land);// 最低
		stockTodayLand = (TextView) findViewById(R.id.stock_now_land);// 今开
		stockChangeHandLand = (TextView) findViewById(R.id.stock_changehand_land);// 换手
		stockTotalVollumLand = (TextView) findViewById(R.id.stock_vollum_land);// 总量
		stockTotalValueLand = (TextView) findViewById(R.id.stock_vollumvalue_land);// 现额
	}

	/**
	 * 恢复横屏时数据用
	 */
	private void onResumeLand() {
		// The model must already hold a stock. The name size uses the same thresholds as the
		// price: under 6 characters large, under 8 middle, else small.
		String text = colligateHeadDataModle.getStock().getStockName();
		if (text.length() < 6) {
			stockNameLand
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							getResources()
									.getDimensionPixelSize(
											R.dimen.text_size_quote_index_large_lan));
		} else if (text.length() < 8) {
			stockNameLand
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							getResources()
									.getDimensionPixelSize(
											R.dimen.text_size_quote_index_middle_lan));
		} else {
			stockNameLand
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							getResources()
									.getDimensionPixelSize(
											R.dimen.text_size_quote_index_small_lan));
		}
		stockNameLand.setText(text);
		stockCodeLand.setText(colligateHeadDataModle.getStock().getCode());
		// The landscape price here is set from getNewPriceStr without colour or sign; onResume
		// calls setCurrentPriceLan first, which already styled it.
		stockNewsLand.setText(colligateHeadDataModle.getStock().getNewPriceStr());

	}

	/***
	 * 当横屏时数据恢复成原始数据
	 */
	private void clearDataLand() {
		// Uses the literal "--" rather than the no-data string resource used by
		// setCurrentPriceLan.
		stockNameLand.setText("--");
		stockCodeLand.setText("--");
		stockNewsLand.setText("--");
		stockUpDownValueLand.setText("--");
		stockUpDownRangeLand.setText("--");
		stockMaxLand.setText("--");
		stockMinLand.setText("--");
		stockTodayLand.setText("--");
		stockChangeHandLand.setText("--");
		stockTotalVollumLand.setText("--");
		stockTotalValueLand.setText("--");
	}

	private void updateLanView(StockInfo mStock,
			QuoteRealTimePacket ansQuoteRealTimePacket) {
		// The name and code come from the stock argument, while max, min, open, turnover and
		// volume are read from the static model.
		String text = mStock.getStockName();

		if (text.length() < 6) {
			stockNameLand
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							getResources()
									.getDimensionPixelSize(
											R.dimen.text_size_quote_index_large_lan));
		} else if (text.length() < 8) {
			stockNameLand
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							getResources()
									.getDimensionPixelSize(
											R.dimen.text_size_quote_index_middle_lan));
		} else {
			stockNameLand
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							getResources()
									.getDimensionPixelSize(
											R.dimen.text_size_quote_index_small_lan));
		}

		stockNameLand.setText(text);
		stockCodeLand.setText(mStock.getCode());

		// It returns early when the stock is suspended, leaving the landscape price and change as
		// they were.
		setCurrentPriceLan(mStock);

		// Model prices are formatted with percentFormat rather than the code's price format.
		stockMaxLand.setText(NumberFormats.percentFormat
				.format(colligateHeadDataModle.getMaxPrice()));
		stockMinLand.setText(NumberFormats.percentFormat
				.format(colligateHeadDataModle.getMinPrice()));
		stockTodayLand.setText(NumberFormats.percentFormat
				.format(colligateHeadDataModle.getOpenPrice()));
		stockChangeHandLand.setText(colligateHeadDataModle.getTurnoverRate());
		stockTotalVollumLand.setText(colligateHeadDataModle.getVolume()
				+ cjlUnit);
		// Total money is taken from the packet directly, because the model keeps no copy of it.
		stockTotalValueLand.setText(StringUtils
				.formatWithUnit(NumberFormats.percentFormat
						.format(ansQuoteRealTimePacket.getTotalMoney()), 2));

	}

	/***
	 * 设置横屏时的值
	 * 
	 * @param mStock
	 * @param ansPacket
	 */
	private void updateLanView(final StockInfo mStock, final Bundle ansPacket) {
		// Bundle keys match those used by setRealTimeData(Bundle); here they are copied as-is
		// without parsing.
		setCurrentPriceLan(mStock);
		String text = mStock.getStockName();
		if (text.length() < 6) {
			stockNameLand
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							getResources()
									.getDimensionPixelSize(
											R.dimen.text_size_quote_index_large_lan));
		} else if (text.length() < 8) {
			stockNameLand
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							getResources()
									.getDimensionPixelSize(
											R.dimen.text_size_quote_index_middle_lan));
		} else {
			stockNameLand
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							getResources()
									.getDimensionPixelSize(
											R.dimen.text_size_quote_index_small_lan));
		}

		stockNameLand.setText(text);
		stockCodeLand.setText(mStock.getCode());
		stockMaxLand.setText(ansPacket.getString("maxPrice"));
		stockMinLand.setText(ansPacket.getString("minPrice"));
		stockTodayLand.setText(ansPacket.getString("openPrice"));
		stockChangeHandLand.setText(ansPacket.getString("hand"));
		stockTotalVollumLand.setText(ansPacket.getString("amount") + cjlUnit);
		stockTotalValueLand.setText(ansPacket.getString("money"));

	}

	/***
	 * 设置横屏状态数据用的当前价格
	 * 
	 * @param stock
	 */
	private void setCurrentPriceLan(StockInfo stock) {
		// Landscape counterpart of setCurrentPrice, with the same zero-price, length-threshold and
		// sign rules but no secondary row.
		if (stock == null || mStopFlag != 0) {
			return;
		}
		if (stock.getNewPrice() == 0) {
			// 设成-
			stockNewsLand.setText(R.string.no_data);
			stockUpDownRangeLand.setText(R.string.no_data);
			stockUpDownValueLand.setText(R.string.no_data);
		} else {
			// 当前价格字数过长，太大修改字体大小
			if (stock.getNewPriceStr().length() < 6) {
				stockNewsLand
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								getResources()
										.getDimensionPixelSize(
												R.dimen.text_size_quote_index_large_lan));
			} else if (stock.getNewPriceStr().length() < 8) {
				stockNewsLand
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								getResources()
										.getDimensionPixelSize(
												R.dimen.text_size_quote_index_middle_lan));
			} else {
				stockNewsLand
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								getResources()
										.getDimensionPixelSize(
												R.dimen.text_size_quote_index_small_lan));
			}
			// The sign and colour come from getUpDownColor, exactly as in the portrait header.
			String upDownPersentStr = StringUtils.formatPercent(StringUtils.formatAbs(stock.getUpDownPercent()), 2);
			String upDownValueStr = StringUtils.formatAbs(stock.getUpDownValue());
			int nColor = ColorUtil.getUpDownColor(stock.getNewPrice(),
					stock.getPrevClosePrice());
			if (nColor == -16729520) {
				upDownPersentStr = '-' + upDownPersentStr;
				upDownValueStr = '-' + upDownValueStr;
				stockNewsLand.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
				stockUpDownRangeLand.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
				stockUpDownValueLand.setTextColor(ColorUtil.UP_DOWN_COLORS[1]);
			} else if (nColor == -1957058) {
				upDownPersentStr = '+' + upDownPersentStr;
				upDownValueStr = '+' + upDownValueStr;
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

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The static height is refreshed on every measure pass.
		headGeight = this.getMeasuredHeight();

	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this view, so
	 * posts from setFiledData and setRealTimeData run on that thread.
	 */
	Handler handler = new Handler();
}
