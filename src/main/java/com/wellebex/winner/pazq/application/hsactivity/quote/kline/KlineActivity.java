/*
 * Shows a stock's candlestick chart screen: a row of period toggle buttons, a ColligateHeadView
 * with quote fields and a KlineView, fed by kline, field and XR requests whose replies all arrive
 * through mHandler. The current period code lives in the field period. It goes out with each kline
 * request and is written back into the launching intent in onDestroy, so a recreated activity
 * restores it in onWellebexCreate. setupFromIntent must run at creation before anything else
 * touches the views, because it inflates the layout and binds klineView, headView and the two
 * buttons. mHandler routes NetworkEvent replies by function id into the head view and chart, and
 * drops combo replies whose event id is not the latest requestId. Scrolling the chart back asks
 * for older bars through scrollListener until a combo reply carries function id 518.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.kline;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.wellebex.sdk.comm.packet.market.quote.ComboPacket;
import com.wellebex.sdk.common.packet.quote.data.HisTrendPacket;
import com.wellebex.sdk.common.packet.quote.data.KlinePacket;
import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.net.body.quote.packet.QuoteSimpleXRPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.net.body.quote.packet.hk.QuoteSimpleXRHKPacket;
import com.wellebex.sdk.net.body.quote.packet.parser.PacketParser;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.HistoryRequestListener;
import com.wellebex.winner.pazq.application.hsactivity.quote.base.activity.AbstractStockActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateHeadView;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class KlineActivity extends AbstractStockActivity {

	/**
	 * Bound in setupFromIntent; it is null before the first call with isNewIntent false.
	 */
	private KlineView klineView;

	/**
	 * Period code sent with every kline request; onPeriodSelected maps the day button to 16, which
	 * is also the default here and for the "k_period" extra.
	 */
	private short period = 16;

	/**
	 * 记录历史页
	 */
	private boolean fromHistory = false;

	/**
	 * 是否允许继续请求历史K线
	 */
	private boolean refreshEnabled = true;

	/**
	 * Set after the first kline request in onAttachedToWindow, so onResume repeats the request
	 * only once that first load has been sent.
	 */
	private boolean initialized2;

	/**
	 * Previous close price kept apart from stock. It is set only while it is zero, so the first
	 * nonzero value wins, and message 9998 writes it back into stock.
	 */
	private float basePrice;

	/**
	 * Only one id is kept, so each send from requestKlineData or requestQuoteSnapshot replaces the
	 * id that combo replies are matched against.
	 */
	private int requestId;

	/**
	 * Field ids the head view asks for, rebuilt in refreshRequestFields and sent with each kline
	 * request.
	 */
	private List<Byte> requestFields;

	private LinearLayout functionButtons;

	private Button historyButton;

	private Button klineSetButton;

	/**
	 * The single checked period toggle; its text is black while all other toggles stay white.
	 */
	private ToggleButton currentPeriodButton;

	private ColligateHeadView headView;
	/**
	 * 头部视图是否激活
	 */
	private boolean headViewActive = true;

	/**
	 * Both directions reopen this activity for the given stock; onNewIntent then clears the head
	 * view and rebinds it.
	 */
	private ColligateHeadView.PageChanger headPageChanger = new ColligateHeadView.PageChanger() {

		@Override
		public void onPreviousStock(StockInfo stock) {
			PageNavigator.openStockPage(KlineActivity.this, KlineActivity.class, stock);
		}

		@Override
		public void onNextStock(StockInfo stock) {
			PageNavigator.openStockPage(KlineActivity.this, KlineActivity.class, stock);
		}
	};

	/**
	 * Compared in onDestroy against the current orientation to decide whether the stock is saved
	 * into the intent.
	 */
	private int lastOrientation = Configuration.ORIENTATION_PORTRAIT;

	/**
	 * A ToggleButton flips its own checked state before this listener runs, so clicking the
	 * already checked button would uncheck it; re-checking it keeps exactly one period selected.
	 * Every click, repeats included, reaches onPeriodSelected and reloads the data.
	 */
	private View.OnClickListener periodClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ToggleButton mCurrentBtn = (ToggleButton) v;
			if (currentPeriodButton != null) {

				if (currentPeriodButton.getId() != v.getId()) {
					currentPeriodButton.setChecked(false);
					currentPeriodButton.setTextColor(Color.WHITE);
				} else {
					mCurrentBtn.setChecked(true);
				}

			}
			currentPeriodButton = mCurrentBtn;
			currentPeriodButton.setTextColor(Color.BLACK);
			onPeriodSelected(v.getId());
		}
	};

	/**
	 * Passing true to setupFromIntent skips inflating the layout again and only refreshes
	 * basePrice and refreshEnabled.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		headView.clearData();
		headView.setStock(stock);
		setupFromIntent(intent, true);
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		Configuration configuration = getResources().getConfiguration();
		// Read before super.onWellebexCreate so the creation orientation is recorded.
		lastOrientation = configuration.orientation;
		super.onWellebexCreate(savedInstanceState);

		Intent intent = getIntent();
		// Must be read before setupFromIntent, because addPeriodButtons compares each button's
		// code with period to choose the initially checked one.
		period = intent.getShortExtra("k_period", (short) 16);

		setupFromIntent(intent, false);
	}

	/**
	 * Sets the window to full screen in landscape and clears that flag in portrait, re-creating
	 * the gesture detector first; both callers ignore the returned flag.
	 */
	private boolean applyTextScale() {
		Configuration configuration = getResources().getConfiguration();

		initGestureDetector();
		boolean fullScreen = false;
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			fullScreen = true;
		} else {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			fullScreen = false;
		}

		return fullScreen;
	}

	private void applyOrientation(Configuration newConfig) {
		// The title bar is the parent of R.id.screen; in landscape it, the switch point and the
		// lower area are hidden, and in portrait all three are shown again.
		View title = ((View) findViewById(R.id.screen).getParent());
		View switchPoint = findViewById(R.id.switch_point);
		int visibility = View.VISIBLE;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			visibility = View.GONE;
			// Only the landscape branch updates the head view here; onConfigurationChanged sets
			// the show mode for both orientations.
			headView.setShowMode(newConfig.orientation);
		}
		title.setVisibility(visibility);
		switchPoint.setVisibility(visibility);
		setDownVisibility(visibility);
	}

	@Override
	protected void loadPreviousStock(StockInfo stock) {
		headPageChanger.onPreviousStock(stock);
	}

	@Override
	protected void loadNextStock(StockInfo stock) {
		headPageChanger.onNextStock(stock);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!isStockChanged()) {
			headView.onResume();
			isActivityInMenu();
			headViewActive = false;
		}
		// First kline load: begin 0 asks for the latest bars, with real-time data included.
		requestKlineData(0, true);
		initialized2 = true;
	}

	private void handleRealTimeMessage(Message msg) {
		// Only message 9999 with a non-null bundle reaches the head view.
		if (msg.what == 9999) {
			Bundle bundle = msg.getData();
			if (bundle != null) {
				headView.setRealTimeData(stock, bundle);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Runs before the null check, so the full-screen flag follows the resource configuration
		// even when newConfig is null.
		applyTextScale();
		if (newConfig != null) {
			applyOrientation(newConfig);
			if (headView != null) {
				headView.setShowMode(newConfig.orientation);
			}
		}
	}

	private Button createPeriodButton(int text, View.OnClickListener listener, boolean checked) {
		ToggleButton btn = new ToggleButton(this);
		// The string resource id doubles as the view id, which lets onPeriodSelected and
		// periodClickListener switch on R.string ids.
		btn.setText(text);
		String label = getResources().getString(text);
		btn.setTextOn(label);
		btn.setTextOff(label);
		btn.setId(text);
		btn.setTextColor(Color.WHITE);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		btn.setBackgroundResource(R.drawable.kline_toggle_btn_background);
		btn.setChecked(checked);
		if (checked) {
			currentPeriodButton = btn;
			btn.setTextColor(Color.BLACK);
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		lp.gravity = Gravity.CENTER;
		btn.setLayoutParams(lp);
		btn.setPadding(2, 2, 2, 2);
		btn.setOnClickListener(listener);

		return btn;
	}

	/**
	 * Unknown ids fall back to 64, the same code as the 15-minute button.
	 */
	private void onPeriodSelected(int id) {
		switch (id) {

		// 日线
		case R.string.PeriodDay:
			period = 16;
			break;

		// 周线
		case R.string.PeriodWeek:
			period = 128;
			break;

		// 月线
		case R.string.PeriodMonth:
			period = 144;
			break;

		// 1分钟
		case R.string.Period1Minute:
			period = 192;
			break;

		// 5分钟
		case R.string.Period5Minute:
			period = 48;
			break;

		// 15分钟
		case R.string.Period15Minute:
			period = 64;
			break;
		// 30分钟
		case R.string.Period30Minute:
			period = 80;
			break;

		// 60分钟
		case R.string.Period60Minute:
			period = 96;
			break;
		default:
			period = 64;
			break;
		}
		// The focus offset is reset before the period changes, and the request restarts at begin
		// 0, so no position from the old period carries into the new one.
		klineView.focusOffset = 0;
		klineView.changePeriod(period);
		requestKlineData(0, true);

		// A fresh period shows the settings button and hides the history button, matching message
		// 9998.
		klineSetButton.setVisibility(View.VISIBLE);
		historyButton.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		headViewActive = true;
		applyOrientation(getResources().getConfiguration());
		refreshRequestFields();
		requestQuoteSnapshot();
		if (initialized2) {
			if (!isStockChanged()) {
				headView.onResume();
				isActivityInMenu();
				headViewActive = false;
			}
			requestKlineData(0, true);
		}
	}

	private void refreshRequestFields() {
		// A new list on every call, so fields requested for an earlier stock do not pile up.
		requestFields = new ArrayList<Byte>();
		if (headView != null) {
			headView.addNeedRequestField(stock, requestFields);
		}
	}

	private void requestKlineData(int begin, boolean hasReal) {
		showProgressDialog();
		// Any begin above zero marks a history page; for example scrollListener passing 120 makes
		// the next kline replies lock the chart while they are merged in.
		fromHistory = begin > 0;
		requestId = TradeRequestSender.sendKlineRequest(begin, stock.getCodeInfo(), requestFields, period, null,
				mHandler, hasReal);
	}

	private void requestQuoteSnapshot() {
		// Skipped once the chart holds either kind of XR data; HK code types get the HK packet,
		// whose reply the handler parses under function id 5014, and the others under 1037.
		if (!klineView.hasXrData() && !klineView.hasXrHkData()) {
			if (StringUtils.isHkStock(stock.getCodeType())) {
				QuoteSimpleXRHKPacket packet = new QuoteSimpleXRHKPacket();
				packet.setCodeInfo(stock.getCodeInfo());
				requestId = RequestSender.send(packet, mHandler);
			} else {
				QuoteSimpleXRPacket packet = new QuoteSimpleXRPacket();
				packet.setCodeInfo(stock.getCodeInfo());
				requestId = RequestSender.send(packet, mHandler);
			}
		}
	}

	private void addPeriodButtons(LinearLayout functionButtons) {
		Button dayBtn = createPeriodButton(R.string.PeriodDay, periodClickListener,
				(16 == period));
		functionButtons.addView(dayBtn);

		Button weekBtn = createPeriodButton(R.string.PeriodWeek, periodClickListener,
				(128 == period));
		functionButtons.addView(weekBtn);
		// Stocks whose code type is 16384 get no month button.
		if (16384 != stock.getCodeInfo().getCodeType()) {
			Button monthBtn = createPeriodButton(R.string.PeriodMonth, periodClickListener,
					(144 == period));
			functionButtons.addView(monthBtn);
		}
		Button K1Btn = createPeriodButton(R.string.Period1Minute, periodClickListener,
				(192 == period));
		functionButtons.addView(K1Btn);

		Button K5Btn = createPeriodButton(R.string.Period5Minute, periodClickListener,
				(48 == period));
		functionButtons.addView(K5Btn);

		Button K15Btn = createPeriodButton(R.string.Period15Minute, periodClickListener,
				(64 == period));
		functionButtons.addView(K15Btn);

		Button K30Btn = createPeriodButton(R.string.Period30Minute, periodClickListener,
				(80 == period));
		functionButtons.addView(K30Btn);

		Button K60Btn = createPeriodButton(R.string.Period60Minute, periodClickListener,
				(96 == period));
		functionButtons.addView(K60Btn);
	}

	private boolean klineUpdating = false;

	public Handler mHandler = new Handler() {

		// Last real-time packet from a combo reply, reused by message 9998 to restore the head
		// view's price.
		private QuoteRealTimePacket realTimePacket;

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 9999) {
				handleRealTimeMessage(msg);
			} else if (msg.what == 9998) {
				klineSetButton.setVisibility(View.VISIBLE);
				historyButton.setVisibility(View.GONE);
				if (realTimePacket!=null) {
					if (realTimePacket.matchesCode(stock.getCodeInfo())) {
						stock.setNewPrice(realTimePacket.getNewPrice());
						// Restores the previous close saved in basePrice together with the latest
						// price.
						stock.setPrevClosePrice(basePrice);
						stock.setPriceText(null);
						headView.setRealTimeData(stock, realTimePacket);
						
					}
				}
			} else if (msg.what == 9997) {
				klineSetButton.setVisibility(View.GONE);
				historyButton.setVisibility(View.VISIBLE);
			} else if (msg.what == 9996) {
				// arg1 carries the bar index handed on to the chart together with the current
				// period.
				int index = msg.arg1;
				klineView.requestHistoryAt(period, index);
			} else if (msg.what == 9995) {
				klineView.applyXr(msg.arg1, msg.arg2);
			} else if (msg.what == 9994) {
				klineView.loadConfigParams();
				klineView.postInvalidate();
			} else {
				// Messages with no object are dropped before super.handleMessage; objects that are
				// not NetworkEvents go straight to it.
				if (msg.obj == null) {
					return;
				}
				if (msg.obj instanceof NetworkEvent) {
					NetworkEvent event = (NetworkEvent) msg.obj;
					// A nonzero return code ends processing; the progress dialog is closed and the
					// error text, if any, is shown.
					if (event.getReturnCode() != 0) {
						dismissProgressDialog();
						String errorMsg = event.getErrorInfo();
						if (errorMsg != null && errorMsg.length() > 0) {
							StringUtils.showToast(errorMsg);
						}
						return;
					}

					if (event.getFunctionId() == 36862) {
						// Replies to any request but the latest are ignored.
						if (requestId != event.getEventId()) {
							return;
						}
						ComboPacket comboPacket = new ComboPacket(event.getMessageBody());

						if (comboPacket != null && comboPacket.getAnsDataObj() != null) {
							int size = comboPacket.getPacketCount();

							for (int i = 0; i < size; i++) {
								// Each sub-packet is parsed on its own and dispatched by its
								// runtime type.
								QuotePacket qp = PacketParser.parse(comboPacket.getPacketData(i));
								if (qp instanceof QuoteFieldsPacket) {
									QuoteFieldsPacket fieldsPacket = (QuoteFieldsPacket) qp;
									if (fieldsPacket != null && fieldsPacket.getAnsDataObj() != null) {
										// Fields for another code are skipped, so a late reply
										// cannot rename the current stock.
										if (!fieldsPacket.matchesCode(stock.getCodeInfo())) {
											continue;
										}
										stock.setStockName(fieldsPacket.getStockName());
										if (StringUtils.isZero(basePrice)) {
											basePrice = fieldsPacket.getPrevClosePrice();
										}
										stock.setPrevClosePrice(fieldsPacket.getPrevClosePrice());
										isActivityInMenu();
									}
									// The head view gets fields only while headViewActive is true;
									// the chart always gets them.
									if (headViewActive) {
										headView.setFiledData(stock, fieldsPacket);
									}
									klineView.setFiledData(stock, fieldsPacket);
								} else if (qp instanceof KlinePacket) {
									// While a history page is merged in, the chart's data is
									// locked, then unlocked and redrawn.
									klineUpdating = fromHistory;
									klineView.setDataLocked(klineUpdating);
									KlinePacket ansKline = (KlinePacket) qp;
									handleKlinePacket(ansKline);
									klineUpdating = false;
									klineView.setDataLocked(klineUpdating);
									klineView.postInvalidate();
								} else if (qp instanceof QuoteRealTimePacket) {
									realTimePacket = (QuoteRealTimePacket) qp;
									if (realTimePacket != null && realTimePacket.getAnsDataObj() != null) {
										if (realTimePacket.matchesCode(stock.getCodeInfo())) {
											stock.setNewPrice(realTimePacket.getNewPrice());
											stock.setPriceText(null);
											if (headViewActive) {
												headView.setRealTimeData(stock, realTimePacket);
											}
										}
									}
								} else if (qp.getFunctionId() == 518) {
									refreshEnabled = false;
								}
							}
						}

						// Dismissed only after every sub-packet has been handled.
						dismissProgressDialog();
					} else if (event.getFunctionId() == 1026) {
						// A standalone kline reply is handled under the same lock and redraw as
						// the kline part of a combo reply.
						klineUpdating = fromHistory;
						klineView.setDataLocked(klineUpdating);
						KlinePacket ansKline = new KlinePacket(event.getMessageBody());
						handleKlinePacket(ansKline);
						klineUpdating = false;
						klineView.setDataLocked(klineUpdating);
						klineView.postInvalidate();
					} else if (event.getFunctionId() == 772) {
						// Replies under function id 772 are used only while the chart is focusing
						// and only when they match the current code.
						if (klineView.isFocusing()) {
							HisTrendPacket ansHisTrendPacket = new HisTrendPacket(event.getMessageBody());

							if (ansHisTrendPacket.matchesCode(stock.getCodeInfo())) {
								klineView.setHisTrendData(ansHisTrendPacket);
							}
							dismissProgressDialog();
						}
					} else if (event.getFunctionId() == 1037) {
						QuoteSimpleXRPacket packet = new QuoteSimpleXRPacket(event.getMessageBody());
						klineView.setXrData(packet);
						dismissProgressDialog();
					} else if (event.getFunctionId() == 5014) {
						QuoteSimpleXRHKPacket packet = new QuoteSimpleXRHKPacket(event.getMessageBody());
						klineView.setXrHkData(packet);
						dismissProgressDialog();
					}
				}
			}

			super.handleMessage(msg);
		};

	};

	/**
	 * The head view stops receiving automatic data while the chart cursor is shown and resumes
	 * when the cursor is hidden.
	 */
	private KlineView.CursorShowListener klineListener = new KlineView.CursorShowListener() {

		@Override
		public void onCursorVisibilityChanged(boolean isShowed) {
			if (isShowed) {
				headView.setReceiveAutoData(false);
			} else {
				headView.setReceiveAutoData(true);
			}
		}
	};

	private void handleKlinePacket(KlinePacket ansKline) {
		// Replies without answer data are ignored and leave the progress dialog open.
		if (ansKline != null && ansKline.getAnsDataObj() != null) {
			try {
				klineView.setKlineData(ansKline, mHandler, fromHistory);
				klineView.setStock(stock);
				dismissProgressDialog();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.histroy_fenshi:
				long date = klineView.getCurrentDate();
				// 带时间的日期转换为年月日
				if (date / 100000000 > 0) {
					date = 19900000 + date / 10000;
				}
				int year = (int) (date / 10000);
				// DatePickerDialog months start at zero, so one is taken off the middle two
				// digits.
				int month = (int) (date % 10000 / 100 - 1);
				int day = (int) (date % 100);
				new DatePickerDialog(KlineActivity.this, getDateSetListener(), year, month, day).show();
				break;
			case R.id.kline_set:
				klineView.showKlineSet();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected DatePickerDialog.OnDateSetListener getDateSetListener() {
		return new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Packs the picked date back into the eight-digit year, month and day form, adding
				// back the one taken off for the zero-based month.
				int date = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth;
				// A nonnegative result is a bar index; -1, -2 and -3 mean the date is outside the
				// loaded history, after it, or a holiday.
				int check = klineView.getIndexByDate(date);
				if (check >= 0) {
					klineView.showItemsPopup(check);
				} else if (check == -1) {
					showToast("您选择的时间不在当前历史K线");
				} else if (check == -2) {
					showToast("您选择的时间超过当前历史K线");
				} else if (check == -3) {
					showToast("您选择的时间为休假日");
				}
			}
		};
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.custom_cm_kline_text);
	}

	HistoryRequestListener scrollListener = new HistoryRequestListener() {

		@Override
		public void requestHistory(int begin) {
			// After a 518 sub-packet, scroll requests are dropped here.
			if (refreshEnabled) {
				requestKlineData(begin, false);
			}
		}
	};

	private void setupFromIntent(Intent intent, boolean isNewIntent) {
		// A nonzero previous close already on the stock seeds basePrice.
		if (stock != null && !StringUtils.isZero(stock.getPrevClosePrice())) {
			basePrice = stock.getPrevClosePrice();
		}

		if (!isNewIntent) {
			applyTextScale();
			setContentView(R.layout.quote_kline_activity);

			functionButtons = (LinearLayout) findViewById(R.id.function_buttons);
			// Cleared before the buttons are added, so only the buttons from addPeriodButtons
			// remain in the row.
			functionButtons.removeAllViews();
			// Left empty until onResume fills it through refreshRequestFields.
			requestFields = new ArrayList<Byte>();
			addPeriodButtons(functionButtons);

			klineView = (KlineView) findViewById(R.id.kline_view);
			headView = (ColligateHeadView) findViewById(R.id.quote_colligate_head_view);
			headView.setStock(stock);
			headView.setPageChanger(headPageChanger);

			historyButton = (Button) findViewById(R.id.histroy_fenshi);
			klineSetButton = (Button) findViewById(R.id.kline_set);
			historyButton.setOnClickListener(buttonClickListener);
			klineSetButton.setOnClickListener(buttonClickListener);

			klineView.setBottomLayout(functionButtons);
			klineView.setHistoryListener(scrollListener);
			klineView.setCursorListener(klineListener);

		}
		// Every new stock or intent allows history requests again.
		refreshEnabled = true;
	}

	@Override
	protected boolean cancelNotification() {
		// True only while the chart is not focusing.
		return !klineView.isFocusing();
	}

	@Override
	protected void onDestroy() {
		// Saved so that the next onWellebexCreate restores the same period.
		getIntent().putExtra("k_period", period);
		Configuration configuration = getResources().getConfiguration();
		// The stock is stored under "stock_key" only when the orientation differs from the one
		// recorded at creation.
		if (lastOrientation != configuration.orientation) {
			Intent intent = getIntent();
			intent.putExtra("stock_key", stock);
		}
		super.onDestroy();
	}
}
