/*
 * Shows the extra fields of a pledge top-up entrust form and fills them from a contract query. A
 * caller passes a code to setStockCode, which sends the query; the reply comes back through
 * queryHandler to handleEvent. There the matching row is copied into the text views and kept in
 * stockQuery, which getStockQuery and the text getters then read. The top-up amount has its own
 * edit box, so the deposit, commission and fee accessors here read and write this layout's views.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.sdk.common.biz.packet.trade.repurchase.ContractQueryPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.DecimalFormat;

/**
 * 购回补偿多出来的view
 */
public class RepurchaseBuchangView extends RepurchaseNormalView {
	/**
	 * The constructors give it its single entry only if it is already bound by then; otherwise it
	 * keeps no adapter.
	 */
	public Spinner methodSpinner; //补仓方式
	private EditText appendAmountEdit; //补充数量
	private TextView marketView; //市场
	private TextView agreementView;
	private TextView requiredMarginView; // 要求保证金
	private TextView currentMarginView; // 当前保证金

	private TextView referenceView; //参考市值
	/**
	 * Last parsed contract reply; its row cursor is left on the matched row, so getters on it read
	 * that contract.
	 */
	private ContractQueryPacket stockQuery;
	/**
	 * Compared in handleEvent with each row's agreement number, not its stock code.
	 */
	private String stockCode;
	private TextView codeView;
	private TextView nameView;

	public RepurchaseBuchangView(Context context) {
		super(context);
		if (methodSpinner != null) {
			String[] typeList = { "质押补仓" };
			ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(
					this.context, R.layout.spinner_item_right, typeList);
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			methodSpinner.setAdapter(arrayAdapter);
		}
	}

	public RepurchaseBuchangView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (methodSpinner != null) {
			String[] typeList = { "质押补仓" };
			ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(
					this.context, R.layout.spinner_item_right, typeList);
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			methodSpinner.setAdapter(arrayAdapter);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.repurchase_buchang_entrust_view;
	}

	@Override
	protected void initViews() {
		codeView = (TextView) findViewById(R.id.code_tv);
		nameView = (TextView) findViewById(R.id.name_tv);
		appendAmountEdit = (EditText) findViewById(R.id.zhuijia_tv);
		marketView = (TextView) findViewById(R.id.market_tv);
		agreementView = (TextView) findViewById(R.id.agreement_et);
		referenceView = (TextView) findViewById(R.id.cankao_tv);
		methodSpinner = (Spinner) findViewById(R.id.fangshi_sp);
		registerEditText(appendAmountEdit);

		methodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// The spinner offers only one entry, so position 0 is the case actually met: the
				// amount box is locked and the add button shown. Any other position would unlock
				// typing and hide the button. Either way the amount is cleared on each selection.
				if(i == 0){
					appendAmountEdit.setEnabled(false);
					addButton.setVisibility(View.VISIBLE);
				}else{
					appendAmountEdit.setEnabled(true);
					addButton.setVisibility(View.GONE);
				}
				appendAmountEdit.setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		addButton = (Button) findViewById(R.id.add_btn);
		// Puts the form in the position-0 state before any selection event arrives.
		appendAmountEdit.setEnabled(false);
		addButton.setVisibility(View.VISIBLE);

		requiredMarginView = (TextView) findViewById(R.id.yaoqiubaozhang_tv);
		currentMarginView = (TextView) findViewById(R.id.dangqianbaozhang_tv);

		commissionView = (TextView) findViewById(R.id.yongjin_tv);
		transactionFeeView = (TextView) findViewById(R.id.jiaoyifei_tv);
	}

	@Override
	public void loadRateInfo(int type) {

	}

	/**
	 * The query goes out only for a non-empty code. Its account and exchange type are sent blank.
	 * An empty or null code is still stored but sends nothing, so the views keep what they showed.
	 */
	public void setStockCode(String code) {
		this.stockCode = code;
		if(!StringUtils.isEmpty(code)){
			ContractQueryPacket queryPacket = new ContractQueryPacket();
			queryPacket.setQueryType("32");
			queryPacket.setStockAccount("");
			queryPacket.setExchangeType("");
			TradeRequestSender.sendRequest(queryPacket, queryHandler);
		}
	}

	private void handleEvent(NetworkEvent event) {
		switch (event.getFunctionId()) {


			// Each reply replaces stockQuery, then the rows are scanned for one whose agreement
			// number equals stockCode, and the loop breaks there so the cursor stays on it. With
			// no match only the reference value is reset to "0": the other views keep what an
			// earlier match wrote, and the cursor is left on the last row. DATA_GET is sent in
			// both cases.
			case 7786: {
				stockQuery = new ContractQueryPacket(event.getMessageBody());
				boolean isfind = false;
				for (int i = 0; i < stockQuery.getRowCount(); i++) {
					stockQuery.setIndex(i);
					if (stockCode.equals(stockQuery.getAgreementNo())) {
						fillStockInfo();
						isfind = true;
						break;
					}
				}
				if(!isfind){
					referenceView.setText("0");
				}
				notifyAction(EntrustViewAction.DATA_GET);
                break;
			}
		}
	}

	/**
	 * Reads the row under stockQuery's cursor; the exchange type is turned into a display name by
	 * StringUtils.
	 */
	private void fillStockInfo(){
		codeView.setText(stockQuery.getStockCode());
		nameView.setText(stockQuery.getStockName());
		agreementView.setText(stockQuery.getAgreementNo());
		marketView.setText(StringUtils.getExchangeName(stockQuery.getExchangeType()));
		referenceView.setText(stockQuery.getReferenceValue());
		requiredMarginView.setText(stockQuery.getRequiredGuarantee());
		currentMarginView.setText(stockQuery.getCurrentGuarantee());
	}

	public ContractQueryPacket getStockQuery() {
		return stockQuery;
	}

	@Override
	public void setDeposit(String deposit) {
		// An empty string clears the box unformatted. Any other value is parsed and shown with two
		// decimals, so "5" becomes "5.00" and "3.1" becomes "3.10". A non-numeric string makes
		// Double.valueOf throw, and null fails at length().
		if(deposit.length() == 0){
			appendAmountEdit.setText(deposit);
		}else{
			DecimalFormat mFormat = new DecimalFormat("0.00");
			appendAmountEdit.setText(mFormat.format(Double.valueOf(deposit)));
		}
	}

	@Override
	public double getDeposit() {
		double deposit = 0;
		try {
			deposit = Double.parseDouble(appendAmountEdit.getText().toString());
		} catch (Exception ex) {
		}
		return deposit;
	}

	@Override
	public void setCommission(String commission) {
		commissionView.setText(commission);
	}

	@Override
	public double getCommission() {
		double commission = 0;
		try {
			commission = Double.parseDouble(commissionView.getText().toString());
		} catch (Exception ex) {
		}
		return commission;
	}

	@Override
	public void setTransactionFee(String transactionFee) {
		transactionFeeView.setText(transactionFee);
	}

	@Override
	public double getTransactionFee() {
		double transactionFee = 0;
		try {
			transactionFee = Double.parseDouble(transactionFeeView.getText().toString());
		} catch (Exception ex) {
		}
		return transactionFee;
	}

	/**
	 * These return whatever fillStockInfo last wrote, i.e. the most recently matched contract.
	 */
	public String getCodeText() {
		return codeView.getText().toString();
	}
	public String getNameText() {
		return nameView.getText().toString();
	}
	public String getAgreementText() {
		return agreementView.getText().toString();
	}

	@Override
	public void onClear() {
		transactionFeeView.setText("");
		commissionView.setText("");
		appendAmountEdit.setText("");
	}

	/**
	 * Only NetworkEvent payloads reach handleEvent; errorResult is empty, so a failed query
	 * changes nothing.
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
