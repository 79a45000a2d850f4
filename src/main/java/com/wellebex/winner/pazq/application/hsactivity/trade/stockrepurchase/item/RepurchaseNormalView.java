/*
 * Builds the ordinary repurchase entrust form. It requests the repurchase products with their
 * rates and the available margin, puts the product names in a type spinner, and shows the chosen
 * product's rate, dates and terms. loadRateInfo sends both requests to queryHandler, and
 * handleEvent tells the replies apart by function id. rateData is a single packet with a movable
 * row cursor shared by showRateForType, fillRateDetails and getSelectedRate, so each positions it
 * before reading. Subclasses in this package swap the layout and override initViews and
 * loadRateInfo.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.sdk.common.biz.packet.trade.repurchase.RepurchaseInfoPacket;
import com.wellebex.sdk.common.biz.packet.trade.repurchase.RepurchaseRateQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;

/**
 * 普通购回
 */
public class RepurchaseNormalView extends TradeEntrustMainView  {
	/**
	 * Parallel to usageCodes by index: getUsageCode turns the spinner position into a code, e.g.
	 * position 2 (购房装修) gives "03". Keep both arrays the same length and order.
	 */
	protected String[] usageNames = { "证券交易", "企业经营", "购房装修", "流动资金", "购买物品", "其他", "新股申购" }; //资金用途
	protected String[] usageCodes = { "01", "02", "03", "04", "05", "06", "07" };
	/**
	 * Indexed by a rate row's interest mode parsed as an integer, so "0" shows 到期结息 and "4" shows
	 * 个性化结息.
	 */
	private String[] interestModes = { "到期结息", "月度结息", "季度结息", "年度结息", "个性化结息" };

	private Spinner typeSpinner;
	protected TextView enableMoneyView;  //可用保证金
	protected TextView depositView;		 //申报数量
	public TextView rateView;			 //当前利率
	protected TextView dateView;
	protected Spinner usageSpinner;		 //资金用途下拉

	public TextView expectedArrivalView; //预计到账
	protected TextView termView;			//期限
	protected TextView financingStartView;	//融资起点
	protected TextView financingAmountView;	//融资累计金额
	protected TextView earlyRepayView;		//是否提前
	protected TextView extensionView;		//是否展期
	protected TextView interestModeView;	//结息模式
	protected TextView earlyPenaltyRateView; //提前违约利率
	protected TextView principalPenaltyRateView; //本金违约利率

	protected TextView transactionFeeView; //交易费
	protected TextView commissionView;		//佣金

	protected Button addButton; //添加按钮

	/**
	 * One packet holds all product rows; the row read is whichever setIndex last chose.
	 */
	protected RepurchaseRateQuery rateData; //利率信息
	/**
	 * Row to select once the product list arrives; loadRateInfo sets it before sending the query.
	 */
	protected int selectedType;			 //当前选中类型
	protected Context context;


	public RepurchaseNormalView(Context context) {
		super(context);
		this.context = context;
		// The adapter is set only if initViews has already bound the spinner by this point.
		if (usageSpinner != null) {
			ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(
					this.context, R.layout.spinner_item_right, usageNames);
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			usageSpinner.setAdapter(arrayAdapter);
		}
	}

	public RepurchaseNormalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (usageSpinner != null) {
			ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(
					this.context, R.layout.spinner_item_right, usageNames);
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			usageSpinner.setAdapter(arrayAdapter);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.repurchase_normal_entrust_view;
	}

	@Override
	protected void initViews() {
		super.initViews();
		typeSpinner = (Spinner) findViewById(R.id.type_sp);
		enableMoneyView = (TextView) findViewById(R.id.enable_money_tv);
		depositView = (TextView) findViewById(R.id.sq_tv);
		rateView = (TextView) findViewById(R.id.rate_tv);
		dateView = (TextView) findViewById(R.id.date_tv);

		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				showRateForType(i);
				notifyAction(EntrustViewAction.SPINNER_SELECT);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		usageSpinner = (Spinner) findViewById(R.id.yongtu_sp);
		addButton = (Button) findViewById(R.id.add_btn);

		findViewById(R.id.qixianfanwei_row).setVisibility(View.GONE);

		initRateViews();
	}

	/**
	 * Shared with subclasses, which call it from their own initViews to bind the rate-detail and
	 * fee views.
	 */
	protected void initRateViews() {
		expectedArrivalView = (TextView) findViewById(R.id.yujidaozhang_tv);
		termView = (TextView) findViewById(R.id.qixian_tv);
		financingStartView = (TextView) findViewById(R.id.rongziqidian_tv);
		financingAmountView = (TextView) findViewById(R.id.rongzileijin_tv);
		earlyRepayView = (TextView) findViewById(R.id.shifoutiqian_tv);
		extensionView = (TextView) findViewById(R.id.shifouzhanqi_tv);
		interestModeView = (TextView) findViewById(R.id.jieximoshi_tv);
		earlyPenaltyRateView = (TextView) findViewById(R.id.tiqianweiyuelv_tv);
		principalPenaltyRateView = (TextView) findViewById(R.id.benjinweiyuelv_tv);
		commissionView = (TextView) findViewById(R.id.yongjin_tv);
		transactionFeeView = (TextView) findViewById(R.id.jiaoyifei_tv);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		if (addButton != null) {
			addButton.setOnClickListener(listener);
		}
	}

	/**
	 * Records the row to select, then sends the product-rate query and the available-margin query
	 * on the same handler. Their replies update different views, so they can be handled in either
	 * order.
	 */
	public void loadRateInfo(int type) { //查询可用保证金
		selectedType = type;
		RepurchaseRateQuery repurchaseQixianlilvQuery = new RepurchaseRateQuery();
		repurchaseQixianlilvQuery.setRepurchaseType("0");
		TradeRequestSender.sendRequest(repurchaseQixianlilvQuery,
				queryHandler);

		RepurchaseInfoPacket packet = new RepurchaseInfoPacket();
		TradeRequestSender.sendRequest(packet,
				queryHandler);
	}

	private void handleEvent(NetworkEvent event) {
		switch (event.getFunctionId()) {
			// Rebuilds rateData and the spinner from every row's product name, then selects
			// selectedType, which reaches the listener set in initViews and so showRateForType.
			// The name loop leaves the cursor on the last row until showRateForType moves it.
			// DATA_GET follows once the list is in place.
			case 7785:
				rateData = new RepurchaseRateQuery(event.getMessageBody());
				String[] typeList = new String[rateData.getRowCount()];
				for (int i = 0; i < rateData.getRowCount(); i++) {
					rateData.setIndex(i);
					typeList[i] = rateData.getProductName();
				}

				ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(
						context, R.layout.spinner_item_right, typeList);
				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				typeSpinner.setAdapter(arrayAdapter);
				typeSpinner.setSelection(selectedType);

				notifyAction(EntrustViewAction.DATA_GET);
				break;
			// Only the available margin is taken from this reply.
			case 28540:
				RepurchaseInfoPacket check = new RepurchaseInfoPacket(
						event.getMessageBody());
				enableMoneyView.setText(check.getEnableBalance());//可用保证金
				break;
		}

	}

	/**
	 * Does nothing until the rate list has arrived; otherwise it moves the cursor to the chosen
	 * row before reading from it.
	 */
	private void showRateForType(int position) {
		if (rateData != null) {
			rateData.setIndex(position);
			rateView.setText(rateData.getRate());
			dateView.setText(rateData.getExpireDate());

			fillRateDetails();
		}
	}

	/**
	 * Expects rateData to be non-null and its cursor already on the wanted row.
	 */
	protected void fillRateDetails() {
		financingStartView.setText(rateData.getFinancingStart());  //融资起点
		financingAmountView.setText(rateData.getFinancingTotal()); //融资累计金额

		//是否提前还款（yes/no）
		if ("1".equals(rateData.getEarlyRepayFlag())) {
			// Flag "1" shows the early-repayment penalty row and "0" hides it. Any other value
			// leaves both the text and the row as they were; the extension flag below behaves the
			// same way.
			earlyRepayView.setText("是");
			earlyPenaltyRateView.setText(rateData.getEarlyPenaltyRate()); //提前违约利率
			findViewById(R.id.tiqian_row).setVisibility(View.VISIBLE);
		} else if ("0".equals(rateData.getEarlyRepayFlag())) {
			earlyRepayView.setText("否");
			findViewById(R.id.tiqian_row).setVisibility(View.GONE);
		}

		//是否展期
		if ("1".equals(rateData.getExtensionFlag())) {
			extensionView.setText("是");
		} else if ("0".equals(rateData.getExtensionFlag())) {
			extensionView.setText("否");
		}

		// The mode must parse to 0 through 4; anything else throws, either from parseInt or from
		// the array index.
		interestModeView.setText(interestModes[Integer.parseInt(rateData.getInterestMode())]); //结息模式
		principalPenaltyRateView.setText(rateData.getPrincipalPenaltyRate());							 //本金违约利率
	}

	/**
	 * Returns the shared packet itself, placed on the spinner's current row, so a later setIndex
	 * anywhere changes what the caller reads.
	 */
	public RepurchaseRateQuery getSelectedRate() {
		if (rateData == null) {
			return null;
		} else {
			rateData.setIndex(typeSpinner.getSelectedItemPosition());
			return rateData;
		}
	}

	public void setDeposit(String deposit) {
		depositView.setText(deposit);
	}

	public double getDeposit() {
		double deposit = 0;
		try {
			// Empty or non-numeric text yields 0 instead of an error.
			deposit = Double.parseDouble(depositView.getText().toString());
		} catch (Exception ex) {
		}
		return deposit;
	}

	public String getUsageCode() {
		// The spinner position must lie within usageCodes.
		return usageCodes[usageSpinner.getSelectedItemPosition()];
	}

	@Override
	public void onClear() {
		depositView.setText("");
		transactionFeeView.setText("");
		commissionView.setText("");
		expectedArrivalView.setText("");
	}

	/**
	 * The total asked, as the return view's pages name it.
	 */
	public void setTotalMoney(String total) {
		// Goes through setDeposit, so a subclass override applies: in RepurchaseBuchangView a
		// total of "5" shows as "5.00".
		setDeposit(total);
	}

	public double getTotalMoneyValue() {
		return getDeposit();
	}

	public void setCommission(String commission) {
		commissionView.setText(commission);
	}

	public double getCommission() {
		double commission = 0;
		try {
			commission = Double.parseDouble(commissionView.getText().toString());
		} catch (Exception ex) {
		}
		return commission;
	}

	public void setTransactionFee(String transactionFee) {
		transactionFeeView.setText(transactionFee);
	}

	public double getTransactionFee() {
		double transactionFee = 0;
		try {
			transactionFee = Double.parseDouble(transactionFeeView.getText().toString());
		} catch (Exception ex) {
		}
		return transactionFee;
	}

	/**
	 * Non-event messages are ignored, and the empty errorResult leaves the views unchanged after a
	 * failed request.
	 */
	private HsMessageHandler queryHandler = new HsMessageHandler() {
		@Override
		public void hsHandleMessage(Message message) {
			if (message.obj != null && message.obj instanceof NetworkEvent) {
				NetworkEvent event = (NetworkEvent) message.obj;
				handleEvent(event);
			}
		}

		@Override
		public void errorResult() {

		}
	};
}
