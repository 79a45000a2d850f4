/*
 * Builds the personalised repurchase form, where the product row is fixed by selectedType and the
 * user picks an end date. loadRateInfo requests the personalised product rows and the available
 * margin, and handleEvent shows the row at selectedType. Every change to the end date, including
 * the one made while showing that row, sends an entrust request with amount "0"; its reply fills
 * the rate view. All three replies come through queryHandler and are told apart by function id.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.sdk.core.packet.biz.trade.repurchase.RepurchaseEntrustPacket;
import com.wellebex.sdk.common.biz.packet.trade.repurchase.RepurchaseInfoPacket;
import com.wellebex.sdk.common.biz.packet.trade.repurchase.RepurchaseRateQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 个性化购回
 */
public class RepurchasePersonView extends RepurchaseNormalView {

	private TextView nameView;
	private EditText endDateEdit;

	public RepurchasePersonView(Context context) {
		super(context);
		this.context = context;
	}

	public RepurchasePersonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.repurchase_person_entrust_view;
	}

	/**
	 * Binds its own views without the parent's initViews, so no type spinner is hooked and the row
	 * comes from selectedType alone.
	 */
	@Override
	protected void initViews() {
		nameView = (TextView) findViewById(R.id.name_tv);
		enableMoneyView = (TextView) findViewById(R.id.enable_money_tv);
		depositView = (TextView) findViewById(R.id.sq_tv);
		rateView = (TextView) findViewById(R.id.rate_tv);
		dateView = (TextView) findViewById(R.id.start_date_tv);
		endDateEdit = (EditText) findViewById(R.id.end_date_et);
		// No keyboard and no focus: the date changes only through the picker opened on click or
		// through setText.
		endDateEdit.setInputType(InputType.TYPE_NULL);
		endDateEdit.setFocusable(false);
		endDateEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StringUtils.showDatePicker(context, endDateEdit);
			}
		});
		endDateEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Nothing is sent before the product rows arrive. After that, each change sends a
				// request for the row under the cursor with the new end date, a blank agreement
				// and remark, and the stock account the current session holds for that row's
				// exchange type.
				if(rateData != null){
					RepurchaseEntrustPacket repurchaseEntrustPacket = new RepurchaseEntrustPacket();
					repurchaseEntrustPacket.setExchangeType(rateData.getExchangeType());
					repurchaseEntrustPacket.setStockAccount(PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccount(rateData.getExchangeType(), 0));
					repurchaseEntrustPacket.setRemark("");
					repurchaseEntrustPacket.setProductCode(rateData.getProductCode());
					repurchaseEntrustPacket.setEntrustAmount("0");
					repurchaseEntrustPacket.setStartDate(rateData.getStartDate());
					repurchaseEntrustPacket.setEndDate(endDateEdit.getText().toString());
					repurchaseEntrustPacket.setAgreementNo("");
					repurchaseEntrustPacket.setSerialNo(rateData.getSerialNo());
					repurchaseEntrustPacket.setRepurchaseType("34");
					TradeRequestSender.sendRequest(repurchaseEntrustPacket,queryHandler);
				}
			}
		});
		usageSpinner = (Spinner) findViewById(R.id.yongtu_sp);
		addButton = (Button) findViewById(R.id.add_btn);

		initRateViews();
	}

	@Override
	public void loadRateInfo(int type) {  //查询个性化购回的可用保证金和可展期期限范围
		selectedType = type;
		RepurchaseRateQuery repurchaseQixianlilvQuery = new RepurchaseRateQuery();
		repurchaseQixianlilvQuery.setRepurchaseType("34");
		TradeRequestSender.sendRequest(repurchaseQixianlilvQuery,
				queryHandler);

		RepurchaseInfoPacket packet = new RepurchaseInfoPacket();
		TradeRequestSender.sendRequest(packet,
				queryHandler);
	}

	private void handleEvent(NetworkEvent event) {
		switch (event.getFunctionId()) {
			case 7785:
				// The label loop leaves the cursor on the last row; showRateForType then moves it
				// to selectedType.
				rateData = new RepurchaseRateQuery(event.getMessageBody());
				String[] typeList = new String[rateData.getRowCount()];
				for (int i = 0; i < rateData.getRowCount(); i++) {
					rateData.setIndex(i);
					typeList[i] = rateData.getProductLabel();
				}
				showRateForType(selectedType);
				notifyAction(EntrustViewAction.DATA_GET);
				break;
			// Answers the request sent from the end-date watcher; only the rate is taken from it.
			case 7790://参考年化利率
				RepurchaseEntrustPacket check = new RepurchaseEntrustPacket(
						event.getMessageBody());
				rateView.setText(check.getRate());//参考年化利率
				break;
			case 28540:
				RepurchaseInfoPacket packet = new RepurchaseInfoPacket(
						event.getMessageBody());
				enableMoneyView.setText(packet.getEnableBalance());//可用保证金
				break;
		}

	}

	/**
	 * Setting the end date here fires the watcher, which is why a rate request goes out as soon as
	 * the list loads. The term range is built from the row's limits, e.g. min "7" and max "30"
	 * give "7-30天", and the row the parent hid is shown.
	 */
	private void showRateForType(int position) {
		if (rateData != null) {
			rateData.setIndex(position);
			nameView.setText(rateData.getProductName());
			dateView.setText(rateData.getStartDate());
			endDateEdit.setText(rateData.getExpireDate());

			fillRateDetails();

			termView.setText(rateData.getMinTerm() + "-" + rateData.getMaxTerm()+"天");
			findViewById(R.id.qixianfanwei_row).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public RepurchaseRateQuery getSelectedRate() {
		if (rateData == null) {
			return null;
		} else {
			rateData.setIndex(selectedType);
			return rateData;
		}
	}

	@Override
	public void setDeposit(String deposit) {
		depositView.setText(deposit);
	}

	/**
	 * Returns the text exactly as the picker or the product row wrote it, unparsed.
	 */
	public String getEndDate(){
		return endDateEdit.getText().toString();
	}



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
