/*
 * A custom LinearLayout that shows total assets, cash balance, market value and available funds
 * for one currency at a time. The handler parses a function-405 reply into a BankCapitalQuery,
 * collects each row's currency type and shows the first one. Tapping the total area steps through
 * the collected currencies and moves the point indicator to match. The bank-transfer button opens
 * one of two menu pages, depending on which menu entries exist, or is hidden when neither does.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.trade.capital.BankCapitalQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.items.PointIndicator;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.MoneyFormatter;
import com.wellebex.winner.pazq.util.MoneyFormatter.MoneyAmount;

/**
 * 自定义view，实现银证转账、总资产、余额、市值和可用区域点击事件
 *
 */
public class TradeZiChanView extends LinearLayout {

	private TextView totalLabelView;
	private TextView totalMoneyView;
	private TextView balanceView;
	private TextView marketValueView;
	private TextView availableMoneyView;
	private View totalLayout;
	private String[] moneyTypes;
	/**
	 * Holds the most recent 405 reply; both the handler and refreshMoney move its row cursor, so
	 * it is only read on the handler's thread.
	 */
	private BankCapitalQuery moneyData;
	private PointIndicator pointIndicator;
	private View moneyUnitView;

	/**
	 * Index into moneyTypes of the currency on screen; reset to 0 on each new reply.
	 */
	private int currentIndex = 0;
	HsMessageHandler networkCallback = new HsMessageHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			NetworkEvent iNetworkEvent = (NetworkEvent) msg.obj;
			int funcID = iNetworkEvent.getFunctionId();
			byte[] data = iNetworkEvent.getMessageBody();
			// Only a function-405 event with a body is handled; any other reply is ignored and the
			// view keeps its last values.
			if (data != null && 405 == funcID) {
				moneyData = new BankCapitalQuery(data);
				int count = moneyData.getRowCount();
				moneyTypes = new String[count];
				// setIndex must come before getCurrencyType, since the getter reads the row the
				// cursor points at.
				for (int i = 0; i < count; i++) {
					moneyData.setIndex(i);
					moneyTypes[i] = moneyData.getCurrencyType();
				}

				// With zero rows, nothing is refreshed and currentIndex is left as it was.
				if (count > 0) {
					totalLayout.setClickable(true);
					currentIndex = 0;
					refreshMoney(moneyTypes[currentIndex]);
				}

				//通过数组长度可以知道是否是多币种，若非多币种，则不显示点点控件
				if (moneyTypes.length == 1) {
					pointIndicator.setVisibility(View.GONE);
				}

			}

		}

		@Override
		public void errorResult() {
		}
	};

	/**
	 * 点击切换货币类型：人民币、美元、港币
	 */
	private OnClickListener switchMoneyTypeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks before the first 405 reply, or after one with no rows, do nothing.
			if (moneyData == null || moneyTypes.length == 0)
				return;
			// Wraps around: with three currencies, a tap at index 2 gives 3, which is reset to 0.
			currentIndex++;
			if (moneyTypes.length <= currentIndex)
				currentIndex = 0;
			refreshMoney(moneyTypes[currentIndex]);
			pointIndicator.selectPoint(currentIndex);
		}
	};

	private Context context;

	public TradeZiChanView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public TradeZiChanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * 初始化各控件
	 */
	private void initViews() {
		inflate(context, R.layout.trade_zichan_view, this);

		totalLayout = findViewById(R.id.total_layout);
		totalLayout.setOnClickListener(switchMoneyTypeListener);

		totalLabelView = ((TextView) findViewById(R.id.money_total_label));
		totalMoneyView = ((TextView) findViewById(R.id.money_total));

		balanceView = ((TextView) findViewById(R.id.money_yue));
		marketValueView = ((TextView) findViewById(R.id.money_shizhi));
		availableMoneyView = ((TextView) findViewById(R.id.money_keyong));

		Button yinZhengBtn = (Button) findViewById(R.id.yinzheng_btn);

		pointIndicator = (PointIndicator) findViewById(R.id.point_indicator);
		// The indicator is created with three points, one for each currency name refreshMoney
		// knows.
		pointIndicator.setPointCount(3);
		moneyUnitView = findViewById(R.id.money_unit);

		// 根据是否有 银证转账(1-21-6) 入口和 多银行帐号(1-21-7) 决定银证转账按钮的功能，
		// 两者都有的情况下优先使用银证转账
		boolean isBank = false, isMulbank = false;
		// Each flag is set when the stock data manager finds the menu item under "general".
		if (PASApplication.getInstance2().getStockDataManager().findItem("general", "1-21-6", null) != null) {
			isBank = true;
		}
		if (PASApplication.getInstance2().getStockDataManager().findItem("general", "1-21-7", null) != null) {
			isMulbank = true;
		}

		// When 1-21-6 exists the button opens that page; otherwise 1-21-7 is used if present, and
		// with neither the button is hidden.
		if (isBank || (isBank && isMulbank)) {
			yinZhengBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PageNavigator.openPage(context, "1-21-6");
				}
			});
		} else if (isMulbank) {
			yinZhengBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PageNavigator.openPage(context, "1-21-7");
				}
			});
		} else {
			yinZhengBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns early when there is no reply or it has no rows. Otherwise the update is posted
	 * through networkCallback, so the TextViews are written on that handler's thread.
	 */
	private void refreshMoney(final String moneyType) {
		if (moneyData == null || moneyData.getRowCount() == 0)
			return;
		networkCallback.post(new Runnable() {

			@Override
			public void run() {
				String type = moneyType;
				if (TextUtils.isEmpty(type))
					type = "0";
				// 定位到该币种的记录
				moneyData.beforeFirst();
				while (moneyData.nextRow()) {
					if (TextUtils.equals(moneyType, moneyData.getCurrencyType()))
						break;
				}
				
				// Code to label: empty or "0" gives 人民币, "1" gives 美元, "2" gives 港币, and any other
				// code falls back to 人民币; for example "1" shows "总资产(美元):".
				if (type.equals("0"))
					type = "人民币";
				else if (type.equals("1"))
					type = "美元";
				else if (type.equals("2"))
					type = "港币";
				else
					type = "人民币";
				
				totalLabelView.setText("总资产(" + type + "):");
				MoneyAmount totalNumber = MoneyFormatter.formatAmount(moneyData.getAssetBalance());
				totalMoneyView.setText(totalNumber.getText());
				// The separate unit label is shown only when the formatter returns the total
				// without a unit of its own.
				if (totalNumber.getType() == MoneyAmount.TYPE_NO_UNIT) {
					moneyUnitView.setVisibility(View.VISIBLE);
				} else {
					moneyUnitView.setVisibility(View.GONE);
				}
				balanceView.setText(MoneyFormatter.format(moneyData.getBalance()));
				marketValueView.setText(MoneyFormatter.format(moneyData.getMarketValue()));
				availableMoneyView.setText(MoneyFormatter.format(moneyData.getAvailableFunds()));
			}
		});
	}
}
