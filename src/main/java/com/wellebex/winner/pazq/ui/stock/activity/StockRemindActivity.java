/*
 * Screen for viewing and editing one stock's price alerts: a rise price, a fall price, a rise
 * ratio and a fall ratio. On creation it reads the stock name and code from the intent and
 * requests quote data, whose reply arrives in handleResponse. When a user id is known it also
 * posts a query through the handler; the answer arrives in onNetworkEvent, fills the four alert
 * views and snapshots their old values. Submitting compares a dash-joined string of the views'
 * current values and statuses with that snapshot, then posts an update or a delete message. The
 * handler turns each message into a TradeRequests call, and theme colors are kept in fields that
 * changeLookFace sets and applyColorsToViews applies.
 */
package com.wellebex.winner.pazq.ui.stock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.network.packet.ContributeListener;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.model.stock.StockDetail;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.armo.sdk.common.net.NetworkUtil;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.NetworkRequester;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.packet.remind.RemindResponse;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.stock.view.StockRemindView;

import java.util.HashMap;
import java.util.Vector;

/**
 * 股票价格提醒
 */
public class StockRemindActivity extends PABaseActivity implements
		ContributeListener, NetworkCallback.NetworkEventListener {

	private PATitleView titleView;

	/**
	 * Built by buildRemindValues at submit time and compared with previousRemindValues to decide
	 * whether anything must be sent.
	 */
	private String currentRemindValues;// 当前状况点击施用后的价格提醒表值

	/**
	 * Set only after a query answer has been parsed without error. While it is null, any non-null
	 * current string counts as changed.
	 */
	private String previousRemindValues; // 进入时已保存的提醒值

	private View rootView;

	private TextView stockNameView;// 股票名称
	private TextView latestPriceView;
	private TextView changeAmountView;// 涨跌额
	private TextView priceFlagView;// 价格标识字样

	private StockRemindView gainsPriceView;// 上涨价格提醒
	private StockRemindView dropPriceView;// 下跌价格提醒
	private StockRemindView gainsRatioView;// 涨幅提醒
	private StockRemindView dropRatioView;// 跌幅提醒

	private TextView changePercentView;
	private TextView summaryView;

	private View lineOne;
	private View lineTwo;
	private View lineThree;

	/**
	 * Holds the most recently parsed query answer.
	 */
	private RemindResponse temp;// 应答数据
	private String userId;// 登录用户Id
	private String stockName;// 股票名
	/**
	 * The first two characters of stockCode. The handler appends them after the rest of the code
	 * when building the request code.
	 */
	private String marketPrefix;// 市场类型
	private String stockCode = "";// 股票代码

	private double prevClosePrice;// 昨收价格
	private double latestPrice;// 最新价格
	/**
	 * Set by detectChanges, and read by submitRemind to decide whether a missing network should
	 * block leaving the screen.
	 */
	private boolean remindChanged = false;// 价格提醒值是否改变
	private boolean showPrevClose = false;// 是否显示昨收价

	private int borderColor;
	private int summaryTextColor;
	private int titleTextColor;
	private int rootBackgroundColor;
	private int dividerColor;
	private int stockNameColor;
	private int dimTextColor;

	private final int MSG_SAVE = 0x101;// 保存价格提醒值
	private final int MSG_DELETE = 0x102;// 删除价格提醒值
	private final int MSG_UPDATE = 0x103;// 更新价格提醒值
	private final int MSG_QUERY = 0x104;// 查询当前价格提醒值
	private final String separator = "-";// 提醒值之间的分隔符

	private boolean needSave = false; // 是否需要保存价格提醒
	private boolean needDelete = false; // 是否需要删除价格提醒

	/**
	 * The order matters: views must be bound before changeLookFace colors them, and parseIntent
	 * must set userId before the query is posted.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_remind);

		bindViews();
		changeLookFace(AppConfig.getInstance().getLookFace());
		parseIntent(getIntent());

		if (!StringUtil.isEmpty(userId)) {
			requestRemind();
		}
	}

	private void initViews() {

	}

	@Override
	public void setTitleView(PATitleView view) {
		this.titleView = view;
		view.setTitle(getString(R.string.stock_remind_title), 0);

		view.setRightText(getString(R.string.stock_remind_title_right), 0);
		view.setOnTitleClickListener(this);
	}

	/**
	 * Side 1 closes the screen without sending anything. Side 3 (the right text) submits the
	 * alerts.
	 */
	@Override
	public void onTitleClick(int whichSide, View button) {
		switch (whichSide) {
		case 1:
			finish();
			break;
		case 3:
			submitRemind();
			break;
		}

	}

	/**
	 * Only the two price views commit their edited values here. The ratio views are read as they
	 * stand.
	 */
	private void submitRemind() {
		gainsPriceView.commitValue();
		dropPriceView.commitValue();
		detectChanges();

		// With no network, unchanged alerts still let the screen close. Changed alerts show a
		// toast and keep the screen open so the edit is not lost.
		if (!NetworkUtil.isNetworkAvailable() && remindChanged) {
			// 网络异常的情况下，如果进行修改将不能保证数据提交成功
			StringUtil.showToast(R.string.stock_remind_network_exception);
		} else {
			Message msg;
			// The messages are only queued here. The handler runs them after finish() returns,
			// using the activity as the callback for the request.
			if (needSave) {
				msg = Message.obtain();
				msg.what = MSG_UPDATE;
				handler.sendMessage(msg);
			}
			if (needDelete) {
				msg = Message.obtain();
				msg.what = MSG_DELETE;
				handler.sendMessage(msg);
			}

			finish();
		}

	}

	/**
	 * Any difference in the joined value-and-status strings counts as a change. A changed string
	 * containing no "true" status means every alert is off, so the stored alert is deleted;
	 * otherwise it is saved.
	 */
	private void detectChanges() {

		currentRemindValues = buildRemindValues();

		if (currentRemindValues != null)
			remindChanged = !currentRemindValues.equals(previousRemindValues);

		if (remindChanged) {
			if (!currentRemindValues.contains("true")) {
				// 现在不需要提醒，原有的提醒数据需要删除
				needDelete = true;
			} else {
				// 现在需要提醒，需要保存提醒数据
				needSave = true;
			}
		}
	}

	private void bindViews() {

		rootView = findViewById(R.id.stock_remind_root);
		stockNameView = (TextView) findViewById(R.id.stock_remind_stock_name_tv);
		latestPriceView = (TextView) findViewById(R.id.stock_remind_lastest_price);
		changeAmountView = (TextView) findViewById(R.id.stock_remind_up_down_price_tv);
		priceFlagView = (TextView) findViewById(R.id.stock_remind_price_flag);
		changePercentView = (TextView) findViewById(R.id.stock_remind_Chg);
		summaryView = (TextView) findViewById(R.id.stock_remind_summary);

		gainsPriceView = (StockRemindView) findViewById(R.id.remindView_gainsPrice);
		dropPriceView = (StockRemindView) findViewById(R.id.remindView_dropPrice);
		gainsRatioView = (StockRemindView) findViewById(R.id.remindView_gainsRatio);
		dropRatioView = (StockRemindView) findViewById(R.id.remindView_dropRatio);

		lineOne = findViewById(R.id.line1);
		lineTwo = findViewById(R.id.line2);
		lineThree = findViewById(R.id.line3);

		// Pressing Done on the keyboard in the last field, the fall ratio, submits the same way
		// the title's right side does.
		dropRatioView
				.setOnMyEditActionListener(new StockRemindView.OnMyEditActionListener() {
					@Override
					public void onEditAction(TextView tv, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							submitRemind();
						}

					}
				});
	}

	/**
	 * A code shorter than two characters stops parsing here, before the quote request or any user
	 * lookup, so userId stays unset and onCreate posts no query.
	 */
	private void parseIntent(Intent intent) {

		stockName = intent.getStringExtra("name");
		stockCode = intent.getStringExtra("code");
		if (StringUtil.isEmpty(stockCode) || stockCode.length() < 2)
			return;

		marketPrefix = stockCode.substring(0, 2);

		// The quote request takes a list, even though it asks for one stock. Its reply comes back
		// through handleResponse.
		Vector<String> stks = new Vector<String>();
		stks.add(stockCode);
		NetworkRequester.requestStockData(stks, this, 0);

		Session userAuth = PASApplication.getInstance2().getAppConfig().getSession();
		if (userAuth != null)
			userId = userAuth.getPASession().getUserId();
		// A null id is normalised to "", so later equals calls on userId have a non-null receiver.
		if (StringUtil.isEmpty(userId))
			userId = "";
		// Without a user id the submit text is hidden. For markets that ShareHelper reports as
		// unsupported, it is hidden as well but the name is still shown.
		if (StringUtil.isEmpty(userId)) {
			StringUtil.showToast(getString(R.string.account_cannot_support_remind));
			titleView.setRightVisible(false);
		} else {
			boolean needShow = ShareHelper.isRemindSupported(marketPrefix);
			if (!needShow) {
				StringUtil.showToast(getString(R.string.stock_cannot_support_remind));
				titleView.setRightVisible(false);
			}
			initViews();
			if (stockName != null)
				stockNameView.setText(textOrEmpty(stockName));
		}
	}

	private String textOrEmpty(String text) {
		return StringUtil.isEmpty(text) ? "" : text;
	}

	private void requestRemind() {

		Message msg = Message.obtain();
		msg.what = MSG_QUERY;
		handler.sendMessage(msg);

	}

	/**
	 * Values are only applied when the answer's userId matches the logged-in user. A missing key
	 * makes Double.valueOf throw NullPointerException and a bad number throws
	 * NumberFormatException. Both skip the snapshot, and any views filled before the failure keep
	 * their new values.
	 */
	private void handleRemindData(NetworkEvent result) {

		byte[] originalData = result.getMessageBody();
		temp = new RemindResponse(originalData);
		HashMap<String, String> data = temp.getDataMap();
		try {
			if (userId.equals(data.get("userId"))) {
				dropRatioView.setStockRemindValue(Double.valueOf(data
						.get("dropRatio")));
				dropPriceView.setStockRemindValue(Double.valueOf(data
						.get("dropPrice")));
				gainsPriceView.setStockRemindValue(Double.valueOf(data
						.get("gainsPrice")));
				gainsRatioView.setStockRemindValue(Double.valueOf(data
						.get("gainsRatio")));
			}

			// Taken even when the user ids differ, so the snapshot then reflects whatever the
			// views already held.
			previousRemindValues = buildOldRemindValues();

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The part order (fall price, fall ratio, rise price, rise ratio) must match
	 * buildOldRemindValues, or equal states would compare as changed.
	 */
	private String buildRemindValues() {
		return dropPriceView.getStockRemindValueAndStatus() + separator
				+ dropRatioView.getStockRemindValueAndStatus() + separator
				+ gainsPriceView.getStockRemindValueAndStatus() + separator
				+ gainsRatioView.getStockRemindValueAndStatus();
	}

	private String buildOldRemindValues() {
		return dropPriceView.getOldStockRemindValueAndStatus() + separator
				+ dropRatioView.getOldStockRemindValueAndStatus() + separator
				+ gainsPriceView.getOldStockRemindValueAndStatus() + separator
				+ gainsRatioView.getOldStockRemindValueAndStatus();
	}

	/**
	 * A latest price of zero means no usable quote, so both price alerts are disabled before the
	 * price is passed on with each view's key.
	 */
	private void refreshPriceRemind() {
		if (latestPrice == 0) {
			gainsPriceView.disableRemind();
			dropPriceView.disableRemind();
		}
		gainsPriceView.setCurrentPrice("gainsPrice", latestPrice);
		dropPriceView.setCurrentPrice("dropPrice", latestPrice);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// Rebuilds the request code by moving the two-character prefix to the end after a dot,
			// for example "SH600000" becomes "600000.SH".
			String fullCode = stockCode.substring(2) + "." + marketPrefix;

			switch (msg.what) {
			case MSG_SAVE:
			// Save and update send the same request with all four current alert values.
			case MSG_UPDATE:
				TradeRequests.saveStockRemind(userId, fullCode,
						gainsPriceView.getStockRemindValue(),
						gainsRatioView.getStockRemindValue(),
						dropPriceView.getStockRemindValue(),
						dropRatioView.getStockRemindValue(),
						StockRemindActivity.this);
				break;
			case MSG_DELETE:
				TradeRequests.deleteStockRemind(userId, fullCode, StockRemindActivity.this);
				break;
			case MSG_QUERY:
				TradeRequests.queryStockRemind(userId, fullCode, StockRemindActivity.this);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onNetworkEvent(NetworkEvent event) {

		int functionId = event.getFunctionId();

		// 50301 is the query answer. 50101 and 50201 are the save and delete replies, which only
		// show a success toast.
		switch (functionId) {
		case 50301:
			handleRemindData(event);
			break;
		case 50101:
		case 50201:
			StringUtil.showToast(R.string.update_data_suc);
			break;
		}
	}

	@Override
	public boolean onError(NetworkEvent event) {
		int functionId = event.getFunctionId();

		switch (functionId) {
		case 50101:
		case 50201:
			StringUtil.showToast(R.string.update_data_failed);
			break;
		}
		return true;
	}

	@Override
	public void handleResponse(RequestPacket request,
			ResponsePacket response) {

		ResponsePacket2 responsePacket2 = (ResponsePacket2) response;
		ResponsePacket2.ResponseData rd = responsePacket2.getResponseData();
		// Only replies of type 2955 with content are decoded. Anything else is dropped silently.
		if (rd == null || rd.content == null || rd.type != 2955)
			return;
		byte[] _data = rd.content;

		final PacketReader out = new PacketReader(_data);

		StockDetail hr = new StockDetail();
		int marketCode = out.readShort();
		int type = out.readShort();
		// An int header field is read only to advance the reader to the stock data.
		out.readInt();

		// Only market code 107 is decoded. Other markets leave the price fields and views
		// untouched.
		if (107 == marketCode) {
			hr.decode(out, marketCode, type);
			// Raw prices are in hundredths, so a lastPrice of 1234 becomes 12.34.
			prevClosePrice = (double) hr.preClose / 100;
			latestPrice = (double) hr.lastPrice / 100;
			latestPriceView.setText("" + latestPrice);
			// The percent change is (last - preClose) * 100 / preClose: last 1100 and preClose
			// 1000 give 10.00. A preClose of zero gives Infinity or NaN in double arithmetic
			// rather than an exception.
			double f = (double) (hr.lastPrice - hr.preClose);// 涨跌
			f = f * 100;
			f = f / hr.preClose;
			// 取2位小数百分位
			String valueString = ShareHelper.formatDecimal(f, "0.00");
			changeAmountView.setText(valueString + "%");
			// In the previous-close mode the label, price and change are replaced by the close
			// price and "--". The color is computed against zero instead of the close.
			if (showPrevClose) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						priceFlagView.setText("昨收价");
						latestPriceView.setText("" + prevClosePrice);
						changeAmountView.setText("--");
						int color = ColorUtil.getUpDownColor(0, (float) prevClosePrice);
						latestPriceView.setTextColor(color);
						changeAmountView.setTextColor(color);
						refreshPriceRemind();
					}

				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int color = ColorUtil.getUpDownColor((float) latestPrice,
								(float) prevClosePrice);
						latestPriceView.setTextColor(color);
						changeAmountView.setTextColor(color);
						refreshPriceRemind();
					}

				});

			}

		}
	}

	@Override
	public void netException(RequestPacket request, Exception exception) {

	}

	@Override
	public void handleTimeout(RequestPacket request) {

	}

	@Override
	public void changeLookFace(LookFace skin) {

		// The title view is fetched from the base class here rather than from the titleView field.
		PATitleView titleView = getTitleView();
		if (skin == LookFace.BLACK) {
			stockNameColor = ColorUtil.getColor(R.color.c_ededed);
			dimTextColor = ColorUtil.getColor(R.color.c_999);
			borderColor = ColorUtil.getColor(R.color.c_ccc);
			summaryTextColor = ColorUtil.getColor(R.color.c_666);
			titleTextColor = ColorUtil.getColor(R.color.c_1e212a);
			rootBackgroundColor = ColorUtil.getColor(R.color.c_101419);
			dividerColor = ColorUtil.getColor(R.color.c_333746);
			titleView.setBackgroundColor(ColorUtil
					.getColor(R.color.theme_black_title_bg));
		} else {
			stockNameColor = ColorUtil.getColor(R.color.c_111);
			dimTextColor = ColorUtil.getColor(R.color.c_666);
			borderColor = ColorUtil.getColor(R.color.c_333);
			summaryTextColor = ColorUtil.getColor(R.color.c_999);
			titleTextColor = ColorUtil.getColor(R.color.c_fff);
			rootBackgroundColor = ColorUtil.getColor(R.color.c_f5f5f5);
			dividerColor = ColorUtil.getColor(R.color.c_ededed);
			titleView.setBackgroundColor(ColorUtil
					.getColor(R.color.theme_white_title_bg));
		}

		// The price views get true and the ratio views false as the second argument.
		if (gainsPriceView != null && dropPriceView != null
				&& gainsRatioView != null && dropRatioView != null) {
			gainsPriceView.changeLookFace(skin, true);
			dropPriceView.changeLookFace(skin, true);
			gainsRatioView.changeLookFace(skin, false);
			dropRatioView.changeLookFace(skin, false);
		}

		applyColorsToViews();

	}

	/**
	 * Dereferences the bound views without null checks, so it must only run after bindViews.
	 */
	private void applyColorsToViews() {
		changePercentView.setTextColor(dimTextColor);
		summaryView.setTextColor(summaryTextColor);
		stockNameView.setTextColor(stockNameColor);
		priceFlagView.setTextColor(dimTextColor);

		rootView.setBackgroundColor(rootBackgroundColor);

		lineOne.setBackgroundColor(dividerColor);
		lineTwo.setBackgroundColor(dividerColor);
		lineThree.setBackgroundColor(dividerColor);
	}
}
