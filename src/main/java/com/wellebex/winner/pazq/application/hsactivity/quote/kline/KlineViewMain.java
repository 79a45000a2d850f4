/*
 * Hosts a K-line chart together with a row of period toggle buttons, a rights-adjustment radio
 * group and an indicator radio group, and drives the chart's data loading. Requests are bundled
 * into one combo packet by requestKlineData and sent through RequestSender with dataHandler as the
 * receiver. dataHandler decodes replies by function id and feeds bars and rights data into
 * KlineView; it also handles local message codes 9993 to 9999 from the radio listeners and the
 * chart. The stock, period type and paging flag are shared across these paths. setKlineData must
 * run before any request is sent, because requestKlineData returns early while the stock is null.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.kline;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.wellebex.sdk.comm.packet.market.quote.QuoteComboPacket;
import com.wellebex.sdk.comm.model.packet.quote.QuoteHisTrendPacket;
import com.wellebex.sdk.comm.model.packet.quote.QuoteKlinePacket;
import com.wellebex.sdk.comm.model.packet.quote.QuoteKlinePacketEx;
import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.net.body.quote.packet.QuoteSimpleXRPacket;
import com.wellebex.armo.sdk.common.packet.quote.factory.QuotePacketFactory;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.net.body.quote.packet.hk.QuoteSimpleXRHKPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.HistoryRequestListener;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateHeadView;
import com.wellebex.winner.pazq.data.config.RuntimeConfig;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.model.StockInfo;

public class KlineViewMain extends LinearLayout {

	private Context context;
	private ColligateHeadView headView;

	/**
	 * Last real-time packet handed in from outside; the 9998 branch of dataHandler uses its new
	 * price to restore the header.
	 */
	private QuoteRealTimePacket realTimePacket;
	
	// kline
	private KlineView klineView;
	private Button historyButton;
	private Button klineSetButton;
	private StockInfo stock;
	/**
	 * Starts at zero and is filled once from the first matching fields packet's previous close;
	 * the 9998 branch writes it back as the stock's previous close.
	 */
	private float currentPrice;
	
	private LinearLayout fuquanLayout;
	private RadioGroup fuquanGroup;
	private RadioGroup zhibiaoGroup;
	private RadioButton bufuquanRadio;
	private RadioButton qianfuquanRadio;
	private RadioButton houfuquanRadio;
	private RadioButton volRadio;
	private RadioButton macdRadio;
	private RadioButton rsiRadio;
	private RadioButton wrRadio;
	private RadioButton kdjRadio;
	private RadioButton psyRadio;
	private RadioButton biasRadio;
	private RadioButton bollRadio;
	private RadioButton dmaRadio;
	private RadioButton vrRadio;
	private RadioButton dmiRadio;
	private RadioButton asiRadio;
	private RadioButton obvRadio;
	private RadioButton cciRadio;
	
	/**
	 * Number of bars asked for in every request, both on a period change and for more history.
	 */
	private final short pageSize = 200;
	/**
	 * Starts at 16, the value selectPeriod gives the day period, so the day button is the one
	 * built as checked.
	 */
	private short periodType = 16;
	/**
	 * Reset to 0 on every period change and passed as the begin of the reload, so a new period
	 * always starts from offset 0.
	 */
	private int beginIndex = 0;
	/**
	 * Gate for loadMoreListener: while false, the chart's history callbacks send no request.
	 */
	private boolean autoLoad = false;
	/**
	 * Set by requestKlineData to whether the last request began past offset 0, and forwarded with
	 * each kline reply to KlineView.setKlineData.
	 */
	private boolean isPaging = false;
	
	private RuntimeConfig settings;

	private LinearLayout functionButtons;
	private ToggleButton currentPeriodButton;
	/**
	 * Kept so dataHandler can tell, by comparing ids, whether the day period is the one selected.
	 */
	Button periodDayButton;

	public KlineViewMain(Context context) {
		super(context);
		// Settings must be assigned before initViews, because initRadioGroups reads the saved
		// adjustment mode from them.
		settings = PASApplication.getInstance2().getUserDataStore();
		this.context = context;
		initViews();
	}

	public KlineViewMain(Context context, AttributeSet attrs) {
		super(context, attrs);
		settings = PASApplication.getInstance2().getUserDataStore();
		this.context = context;
		initViews();
	}

	public void setHeadView(ColligateHeadView head_view) {
		this.headView = head_view;
	}

	/**
	 * 设置当前股票
	 */
	public void setKlineData(StockInfo stock) {
		// The period row is rebuilt because the month button depends on the stock's kind; no data
		// is requested here.
		this.stock = stock;
		initPeriodButtons();
	}

	/**
	 * 设置实时行情数据包
	 */
	public void setRealTimePacket(QuoteRealTimePacket rtPacket) {
		this.realTimePacket = rtPacket;
	}

	/**
	 * Ignores fields packets until both the stock and the chart exist, and ignores packets for any
	 * other code.
	 */
	public void updateFields(QuoteFieldsPacket fieldsPacket) {
		if (stock == null || klineView == null)
			return;

		// Points the fields packet at this stock before reading the name and previous close from
		// it; a packet without this stock is left alone.
		if (!fieldsPacket.matchesCode(stock.getCodeInfo()))
			return;
		klineView.setFiledData(stock, fieldsPacket);

		stock.setStockName(fieldsPacket.getStockName());
		stock.setPrevClosePrice(fieldsPacket.getPrevClosePrice());
		// Only the first previous close is kept, because later packets are skipped once the value
		// is no longer zero.
		if (StringUtils.isZero(currentPrice)) {
			currentPrice = fieldsPacket.getPrevClosePrice();
		}
	}

	/**
	 * 设置K线的的数据
	 */
	public void setKlinePacket(QuoteKlinePacket klinePacket) {
		if (stock == null || klineView == null || klinePacket == null
				|| klinePacket.getAnsDataObj() == null)
			return;
		
		// The chart stays locked from here until the runnable posted below unlocks it and redraws,
		// so the new bars are not drawn half set.
		klineView.setDataLocked(true);
		klineView.setKlineData(klinePacket, dataHandler, isPaging);
		klineView.setStock(stock);

		// Visibility changes and the unlock are posted to the main looper, so they run on the UI
		// thread; the adjustment group is hidden for code types with no rights data.
		new Handler(getContext().getMainLooper()).post(new Runnable() {
			public void run() {
				// 权息
				if (stock != null && StringUtils.isNoXrType(stock.getCodeType())) {
					fuquanGroup.setVisibility(View.GONE);
				} else {
					fuquanGroup.setVisibility(View.VISIBLE);
				}
				klineView.setDataLocked(false);
				klineView.postInvalidate();
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// If no stock has been set yet, this request returns without sending anything.
		requestKlineData(beginIndex, pageSize);
	}

	/**
	 * 初始化界面元素
	 */
	private void initViews() {
		inflate(context, R.layout.quote_kline_main_view, this);
		// Must come before setBottomLayout, because functionButtons is only assigned inside
		// initPeriodButtons. With no stock yet, the month button is always included at this point.
		initPeriodButtons();

		// 横竖屏切换控制
		fuquanLayout = (LinearLayout) findViewById(R.id.fuquan_linear);

		// 技术指标
		klineView = (KlineView) findViewById(R.id.kline_view);

		// 查看分时图和设置
		historyButton = (Button) findViewById(R.id.histroy_fenshi);
		klineSetButton = (Button) findViewById(R.id.kline_set);
		historyButton.setOnClickListener(functionClickListener);
		klineSetButton.setOnClickListener(functionClickListener);

		klineView.setBottomLayout(functionButtons);
		klineView.setHistoryListener(loadMoreListener);
		klineView.setCursorListener(scrollListener);
		klineView.setMainView(this);
		// Runs after klineView is found, because the indicator listener sends to klineView's
		// handler.
		initRadioGroups();
	}

	private void initRadioGroups() {
		fuquanGroup = (RadioGroup) findViewById(R.id.fuquan_radio_button);
		zhibiaoGroup = (RadioGroup) findViewById(R.id.zhibiao_radio_button);
		bufuquanRadio = (RadioButton) findViewById(R.id.bufuquan_radio_button);
		qianfuquanRadio = (RadioButton) findViewById(R.id.qianfuquan_radio_button);
		houfuquanRadio = (RadioButton) findViewById(R.id.houfuquan_radio_button);
		volRadio = (RadioButton) findViewById(R.id.vol_radio_button);
		macdRadio = (RadioButton) findViewById(R.id.macd_radio_button);
		rsiRadio = (RadioButton) findViewById(R.id.rsi_radio_button);
		wrRadio = (RadioButton) findViewById(R.id.wr_radio_button);
		kdjRadio = (RadioButton) findViewById(R.id.kdj_radio_button);
		psyRadio = (RadioButton) findViewById(R.id.psy_radio_button);
		biasRadio = (RadioButton) findViewById(R.id.bias_radio_button);
		bollRadio = (RadioButton) findViewById(R.id.boll_radio_button);
		dmaRadio = (RadioButton) findViewById(R.id.dma_radio_button);
		vrRadio = (RadioButton) findViewById(R.id.vr_radio_button);
		dmiRadio = (RadioButton) findViewById(R.id.dmi_radio_button);
		asiRadio = (RadioButton) findViewById(R.id.asi_radio_button);
		obvRadio = (RadioButton) findViewById(R.id.obv_radio_button);
		cciRadio = (RadioButton) findViewById(R.id.cci_radio_button);
		
		// The saved mode is applied before the listeners are attached, so restoring it sends no
		// 9995 message and writes nothing back. Values 0, 1 and 3 select the matching radio; any
		// other value leaves none checked.
		int tag = settings.getInt("kline_xr_value");
		if (tag == 0) {
			qianfuquanRadio.setChecked(true);
		} else if (tag == 1) {
			houfuquanRadio.setChecked(true);
		} else if (tag == 3) {
			bufuquanRadio.setChecked(true);
		}
		volRadio.setChecked(true);
		
		// 复权
		fuquanGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// Each known radio sends message 9995 with its mode in arg1 (3, 0 or 1) and 0
					// in arg2, which dataHandler passes to klineView.applyXr, and it also stores
					// the mode. An unknown id sends an empty message whose what is 0 and whose obj
					// is null, so dataHandler returns at once.
					public void onCheckedChanged(RadioGroup radioGroup, int i) {
						Message msg = new Message();
						switch (i) {
						case R.id.bufuquan_radio_button:
							msg.what = 9995;
							msg.arg1 = 3;
							msg.arg2 = 0;
							settings.putString(
									"kline_xr_value",
									String.valueOf(3));
							break;
						case R.id.qianfuquan_radio_button:
							msg.what = 9995;
							msg.arg1 = 0;
							msg.arg2 = 0;
							settings.putString(
									"kline_xr_value",
									String.valueOf(0));
							EventTracker.onEvent(getContext(), "reabilitation", "stock_detail");
							break;
						case R.id.houfuquan_radio_button:
							msg.what = 9995;
							msg.arg1 = 1;
							msg.arg2 = 0;
							settings.putString(
									"kline_xr_value",
									String.valueOf(1));
							break;
						}
						dataHandler.sendMessage(msg);
					}
				});

		// 指标切换
		zhibiaoGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// Puts the indicator's name in obj and sends it to the chart's own indicator
					// handler rather than to dataHandler; an unknown id sends a message with a
					// null obj.
					public void onCheckedChanged(RadioGroup radioGroup, int i) {
						Message msg = new Message();
						switch (i) {
						case R.id.vol_radio_button:
							msg.obj = "VOL";
							break;
						case R.id.macd_radio_button:
							msg.obj = "MACD";
							break;
						case R.id.rsi_radio_button:
							msg.obj = "RSI";
							break;
						case R.id.wr_radio_button:
							msg.obj = "WR";
							break;
						case R.id.kdj_radio_button:
							msg.obj = "KDJ";
							break;
						case R.id.psy_radio_button:
							msg.obj = "PSY";
							break;
						case R.id.bias_radio_button:
							msg.obj = "BIAS";
							break;
						case R.id.boll_radio_button:
							msg.obj = "BOLL";
							break;
						case R.id.dma_radio_button:
							msg.obj = "DMA";
							break;
						case R.id.vr_radio_button:
							msg.obj = "VR";
							break;
						case R.id.dmi_radio_button:
							msg.obj = "DMI";
							break;
						case R.id.asi_radio_button:
							msg.obj = "ASI";
							break;
						case R.id.obv_radio_button:
							msg.obj = "OBV";
							break;
						case R.id.cci_radio_button:
							msg.obj = "CCI";
							break;
						}
						klineView.indicatorHandler.sendMessage(msg);
					}
				});
	}
	
	/**
	 * 选中与指标序号对应的radio
	 */
	public void selectIndicator(int flag) {
		// Indexes 0 to 13 follow the radio order VOL to CCI; other values change nothing. When
		// this changes the selection, the group listener fires and the chart is told the indicator
		// name again.
		switch (flag) {
		case 0:
			volRadio.setChecked(true);
			break;
		case 1:
			macdRadio.setChecked(true);
			break;
		case 2:
			rsiRadio.setChecked(true);
			break;
		case 3:
			wrRadio.setChecked(true);
			break;
		case 4:
			kdjRadio.setChecked(true);
			break;
		case 5:
			psyRadio.setChecked(true);
			break;
		case 6:
			biasRadio.setChecked(true);
			break;
		case 7:
			bollRadio.setChecked(true);
			break;
		case 8:
			dmaRadio.setChecked(true);
			break;
		case 9:
			vrRadio.setChecked(true);
			break;
		case 10:
			dmiRadio.setChecked(true);
			break;
		case 11:
			asiRadio.setChecked(true);
			break;
		case 12:
			obvRadio.setChecked(true);
			break;
		case 13:
			cciRadio.setChecked(true);
			break;
		}
	}

	/**
	 * In landscape the adjustment row is shown and the saved mode re-checked; since the listener
	 * is attached by now, a change of selection sends 9995 and rewrites the setting.
	 */
	public void onOrientationChanged(int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			fuquanLayout.setVisibility(View.VISIBLE);	
			int tag = settings.getInt("kline_xr_value");
			if (tag == 0) {
				qianfuquanRadio.setChecked(true);
			} else if (tag == 1) {
				houfuquanRadio.setChecked(true);
			} else if (tag == 3) {
				bufuquanRadio.setChecked(true);
			}
		} else {
			fuquanLayout.setVisibility(View.GONE);
		}
		klineView.markLayoutDirty();
		int zhibiao = klineView.getIndicatorType();
		// Re-syncs the indicator radios with the chart's current indicator after the layout is
		// marked dirty.
		selectIndicator(zhibiao);
	}

	private void initPeriodButtons() {
		functionButtons = (LinearLayout) findViewById(R.id.function_buttons);
		// Clearing first keeps repeated calls, from initViews and then from setKlineData, from
		// stacking duplicate buttons.
		functionButtons.removeAllViews(); 
		Button homeBtn0 = createPeriodButton(R.string.PeriodDay,
				periodClickListener,
				16 == periodType);
		// The day button is also saved in periodDayButton for the 9997 check in dataHandler.
		functionButtons.addView(periodDayButton = homeBtn0);

		Button homeBtn = createPeriodButton(R.string.PeriodWeek,
				periodClickListener, 128 == periodType);
		functionButtons.addView(homeBtn);

		// 类别为16384的品种不显示月线按钮
		if (stock == null || 16384 != stock.getCodeInfo().getKind()) {
			Button homeBtn1 = createPeriodButton(R.string.PeriodMonth,
					periodClickListener,
					144 == periodType);
			functionButtons.addView(homeBtn1);
		}

		Button homeBtn2 = createPeriodButton(R.string.Period1Minute,
				periodClickListener, 192 == periodType);
		functionButtons
				.addView(homeBtn2);

		Button homeBtn3 = createPeriodButton(R.string.Period5Minute,
				periodClickListener, 48 == periodType);
		functionButtons
				.addView(homeBtn3);

		Button homeBtn4 = createPeriodButton(R.string.Period15Minute,
				periodClickListener, 64 == periodType);
		functionButtons
				.addView(homeBtn4);

		Button homeBtn5 = createPeriodButton(R.string.Period30Minute,
				periodClickListener, 80 == periodType);
		functionButtons
				.addView(homeBtn5);

		Button homeBtn6 = createPeriodButton(R.string.Period60Minute,
				periodClickListener, 96 == periodType);
		functionButtons
				.addView(homeBtn6);
	}

	/**
	 * The string resource id doubles as the view id, so a click can pass v.getId() straight to
	 * selectPeriod and reselectPeriod can do the same with currentPeriodButton.
	 */
	private Button createPeriodButton(int text,
			final OnClickListener periodClickListener, boolean isChecked) {
		ToggleButton btn = new ToggleButton(getContext());
		btn.setText(text);

		String s = this.getResources().getString(text);
		btn.setTextOn(s);
		// The same text is used on and off, so toggling never changes the label.
		btn.setTextOff(s);

		btn.setId(text);
		btn.setTextColor(Color.WHITE);
		// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is 12sp.
		btn.setTextSize(2, 12);
		btn.setBackgroundResource(R.drawable.kline_toggle_btn_background);
		btn.setChecked(isChecked);
		// A button built as checked becomes currentPeriodButton and gets black text, the look
		// periodClickListener gives a selected button.
		if (isChecked) {
			this.currentPeriodButton = btn;
			btn.setTextColor(Color.BLACK);
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		lp.gravity = Gravity.CENTER;

		btn.setLayoutParams(lp);

		btn.setPadding(2, 2, 2, 2);
		btn.setOnClickListener(periodClickListener);
		return btn;
	}

	/**
	 * Maps a period string id to a period type and to whether rights adjustment applies, which is
	 * true only for day, week and month. An unknown id falls back to 64, the same value as 15
	 * minutes.
	 */
	public void selectPeriod(int id) {
		boolean isNeedXr;
		switch (id) {
		case R.string.Period1Minute:
			periodType = 192;
			isNeedXr = false;
			break;
		case R.string.Period5Minute:
			periodType = 48;
			isNeedXr = false;
			break;			
		case R.string.Period15Minute:
			periodType = 64;
			isNeedXr = false;
			break;
		case R.string.Period30Minute:
			periodType = 80;
			isNeedXr = false;
			break;
		case R.string.PeriodDay:
			periodType = 16;
			isNeedXr = true;
			break;
		case R.string.Period120Minute:
			periodType = 112;
			isNeedXr = false;
			break;
		case R.string.Period60Minute:
			periodType = 96;
			isNeedXr = false;
			break;
		case R.string.PeriodMonth:
			periodType = 144;
			isNeedXr = true;
			break;
		case R.string.PeriodWeek:
			periodType = 128;
			isNeedXr = true;
			break;
		default:
			periodType = 64;
			isNeedXr = false;
		}
		
		// Moving to a new period resets the focus offset and begin index, then reloads 200 bars
		// from offset 0. The settings button is shown again in place of the history button.
		klineView.focusOffset = 0;
		beginIndex = 0;
		klineView.changePeriod(periodType);
		klineView.setXrEnabled(isNeedXr);
		requestKlineData(beginIndex, pageSize);
		klineSetButton.setVisibility(View.VISIBLE);
		historyButton.setVisibility(View.GONE);
	}
	
	public void reselectPeriod() {
		// Needs currentPeriodButton to be set; it reloads the current period from offset 0.
		currentPeriodButton.setTextColor(Color.BLACK);
		selectPeriod(currentPeriodButton.getId());
	}
	
	public void refreshKline() {
		if (klineView != null) {
			klineView.openKlineSettings();
		}
	}

	private OnClickListener periodClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicking a ToggleButton flips its checked state before onClick runs. Re-clicking the
			// selected button would leave it unchecked, so it is checked again here; any other
			// button unchecks the old one and turns its text white.
			ToggleButton mCurrentBtn = (ToggleButton) v;
			if (KlineViewMain.this.currentPeriodButton != null) {
				if (KlineViewMain.this.currentPeriodButton.getId() != v.getId()) {
					KlineViewMain.this.currentPeriodButton.setChecked(false);
					KlineViewMain.this.currentPeriodButton.setTextColor(Color.WHITE);

				} else {
					mCurrentBtn.setChecked(true);
				}
			}
			KlineViewMain.this.currentPeriodButton = mCurrentBtn;
			KlineViewMain.this.currentPeriodButton.setTextColor(Color.BLACK);

			// Every click reloads, including a click on the period already shown.
			selectPeriod(v.getId());
		}
	};

	private OnClickListener functionClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.kline_set:
				klineView.showKlineSet();
				break;
			// The chosen bar's date is converted to year, zero-based month and day for the date
			// picker.
			case R.id.histroy_fenshi:
				// 选择要跳转的历史分时
				long date = klineView.getCurrentDate();
				// 长格式日期转换为yyyyMMdd
				if (date / 100000000 > 0) {
					date = 19900000 + date / 10000;
				}
				int year = (int) (date / 10000);
				// The minus one is needed because DatePickerDialog counts months from 0.
				int month = (int) ((date % 10000) / 100 - 1);
				int day = (int) ((date % 10000) % 100);
				new DatePickerDialog(getContext(),
						KlineViewMain.this.createDateListener(), year, month, day)
						.show();
				break;
			}
		}
	};

	private DatePickerDialog.OnDateSetListener createDateListener() {
		DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The picker's zero-based month is turned back into yyyyMMdd, for example 2005, 0
				// and 2 gives 20050102.
				int date = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth;
				int check = klineView.getIndexByDate(date);
				// A non-negative result is a bar index and opens its popup; -1, -2 and -3 each
				// show their own toast, and any other negative does nothing.
				if (check >= 0) {
					klineView.showItemsPopup(check);
				} else if (check == -1) {
					StringUtils.showToast("您选择的时间不在当前历史K线");
				} else if (check == -2) {
					StringUtils.showToast("您选择的时间超过当前历史K线");
				} else if (check == -3) {
					StringUtils.showToast("您选择的时间为休假日");
				}
			}
		};
		return onDateSet;
	}

	private void requestKlineData(int begin, short count) {
		if (stock == null || klineView == null)
			return;
		QuoteComboPacket quoteComboPacket = new QuoteComboPacket();
		
		QuoteKlinePacket kinePacket;
		// Code types with no rights data use the Ex kline packet; the reply decoding still accepts
		// it as a QuoteKlinePacket, since Ex is assigned to that type here.
		if (StringUtils.isNoXrType(stock.getCodeInfo().getCodeType())) {
			kinePacket = new QuoteKlinePacketEx();
		} else {
			kinePacket = new QuoteKlinePacket();
		}
		kinePacket.setBegin(begin);
		kinePacket.setCodeInfo(stock.getCodeInfo());
		kinePacket.setCount(count);
		kinePacket.setPeriod(periodType);
		quoteComboPacket.addPacket(kinePacket);

		// Rights data is requested only while the chart has none. Hong Kong stocks use their own
		// rights packet, and only while the chart also lacks Hong Kong rights data.
		if (!klineView.hasXrData()) {
			if (StringUtils.isHkStock(stock.getCodeType())) {
				// 港股单独请求港股权息数据
				if (!klineView.hasXrHkData()) { 
					QuoteSimpleXRHKPacket quoteSimpleXRHK = new QuoteSimpleXRHKPacket();
					quoteSimpleXRHK.setCodeInfo(stock.getCodeInfo());
					quoteComboPacket.addPacket(quoteSimpleXRHK);
				}
			} else {
				QuoteSimpleXRPacket quoteSimpleXR = new QuoteSimpleXRPacket();
				quoteSimpleXR.setCodeInfo(stock.getCodeInfo());
				quoteComboPacket.addPacket(quoteSimpleXR);
			}
		}

		// Set just before sending, so the flag reflects the most recent request when a kline reply
		// arrives.
		this.isPaging = begin > 0;
		RequestSender.send(quoteComboPacket, dataHandler);
	}

	private void handleRealTimeMessage(Message msg) {
		// 权息
		if (stock != null &&  StringUtils.isNoXrType(stock.getCodeType())) {
			fuquanGroup.setVisibility(View.GONE);
		} else {
			fuquanGroup.setVisibility(View.VISIBLE);
		}

		if (msg.what == 9999) {
			Bundle bundle = msg.getData();
			// The header is updated only when the message carries a bundle and both the stock and
			// the header are set.
			if (bundle != null && stock != null && headView != null) {
				this.headView.setRealTimeData(stock, bundle);
			}
		} 
	}
	
	private HistoryRequestListener loadMoreListener = new HistoryRequestListener() {
		@Override
		public void requestHistory(int begin) {
			// The chart supplies the begin offset; a begin above 0 marks the reply as a paging one
			// through isPaging.
			if (autoLoad)
				requestKlineData(begin, pageSize);
		}
	};
	
	private KlineView.CursorShowListener scrollListener = new KlineView.CursorShowListener() {

		public void onCursorVisibilityChanged(boolean visible) {
			// The header stops taking automatic updates while the cursor is shown and takes them
			// again once it is hidden.
			if (KlineViewMain.this.headView != null) {
				if (visible) {
					KlineViewMain.this.headView.setReceiveAutoData(false);
				} else {
					KlineViewMain.this.headView.setReceiveAutoData(true);
				}
			}
		}

	};

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that created this view. Codes 9993 to 9999 are local commands; any other message must carry
	 * a NetworkEvent and is routed by its function id.
	 */
	public Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 处理实时数据
			if (msg.what == 9999) {
				handleRealTimeMessage(msg);
			} else if (msg.what == 9998) {
				// 恢复自动刷新
				klineSetButton.setVisibility(View.VISIBLE);
				// Code 9998 swaps the history button back for the settings button, restores the
				// stored real-time price into the header and resumes the header's automatic
				// updates.
				historyButton.setVisibility(View.GONE);
				if (realTimePacket != null && stock != null) {
					// The header gets the packet only when it is attached.
					stock.setNewPrice(realTimePacket.getNewPrice());
					stock.setPrevClosePrice(currentPrice);
					stock.setPriceText(null);
					if (headView != null) {
						headView.setRealTimeData(stock, realTimePacket);
					}
				}
				if (headView != null) {
					headView.setReceiveAutoData(true);
				}
			} else if (msg.what == 9997
					&& KlineViewMain.this.currentPeriodButton.getId() == periodDayButton.getId()) {
				klineSetButton.setVisibility(View.GONE);
				historyButton.setVisibility(View.VISIBLE);
				if (headView != null) {
					headView.setReceiveAutoData(false);
				}
			} else if (msg.what == 9996) { 
				int index = msg.arg1;
				// Code 9996 asks the chart for history at the bar index given in arg1, for the
				// current period.
				klineView.requestHistoryAt(periodType, index);
			} else if (msg.what == 9995) {
				klineView.applyXr(msg.arg1, msg.arg2);
			} else if (msg.what == 9994) {
				// Code 9994 reloads the chart's configuration and redraws; code 9993 switches to
				// the day period and reloads.
				klineView.loadConfigParams();
				klineView.postInvalidate();
			} else if (msg.what == 9993) {
				selectPeriod(R.string.PeriodDay);
			} else {
				if (msg.obj == null) {
					return;
				}
				if (!(msg.obj instanceof NetworkEvent )) {
					return;
				}
				NetworkEvent event = (NetworkEvent) msg.obj;
				switch (event.getFunctionId()) {
				case 772:
					// Function 772 is decoded only while the chart is focusing, and is dropped if
					// it is for another code.
					if (klineView.isFocusing()) {
						QuoteHisTrendPacket ansHisTrendPacket = new QuoteHisTrendPacket(event.getMessageBody());
						if (!ansHisTrendPacket.matchesCode(stock.getCodeInfo())) { // 不属于这支股票，直接丢掉
							return;
						}
						klineView.setHisTrendData(ansHisTrendPacket);
					}
					break;
				// Function 1026 goes through setKlinePacket, so it is ignored until a stock and
				// the chart exist.
				case 1026:
					QuoteKlinePacket klinePacket = new QuoteKlinePacket(
							event.getMessageBody());
					setKlinePacket(klinePacket);
					break;
				case 1037:
					QuoteSimpleXRPacket quoteSimpleXR = new QuoteSimpleXRPacket(
							event.getMessageBody());
					klineView.setXrData(quoteSimpleXR);
					break;
				case 5014:
					QuoteSimpleXRHKPacket quoteSimpleXRHK = new QuoteSimpleXRHKPacket(
							event.getMessageBody());
					klineView.setXrHkData(quoteSimpleXRHK);
					break;
				// Function 36862 is a combo reply. Each sub-packet is rebuilt by the factory and
				// dispatched by its type, so one reply can carry bars plus either kind of rights
				// data; sub-packets of other types are skipped.
				case 36862:
					QuoteComboPacket comboPacket = new QuoteComboPacket(event.getMessageBody());
					if (comboPacket != null && comboPacket.getAnsDataObj() != null) {
						int size = comboPacket.getPacketCount();
						for (int i = 0; i < size; i++) {
							QuotePacket packet = QuotePacketFactory.createPacket(comboPacket.getPacketData(i));
							if (packet instanceof QuoteKlinePacket) {
								QuoteKlinePacket klinePack = (QuoteKlinePacket) packet;
								setKlinePacket(klinePack);
							} else if (packet instanceof QuoteSimpleXRPacket) {
								QuoteSimpleXRPacket xrPacket = (QuoteSimpleXRPacket) packet;
								klineView.setXrData(xrPacket);
							} else if (packet instanceof QuoteSimpleXRHKPacket) {
								QuoteSimpleXRHKPacket hkXrPacket = (QuoteSimpleXRHKPacket) packet;
								klineView.setXrHkData(hkXrPacket);
							}
						}
					}
					break;
				}
			}
		}
	};

}
