/*
 * Runs a form for moving funds from one of the user's accounts to another, a master/secondary fund
 * transfer. It sends the account query (9602) and lists every returned row in the "out" and "in"
 * spinners. Choosing a row shows that account's balances, and the "out" row also sets the money
 * type choices. The submit button checks that the two accounts differ and that the amount is
 * valid, then asks for confirmation and sends a 9603 transfer. A successful transfer clears the
 * amount and queries the accounts again, so the balances refresh.
 */
package com.wellebex.winner.pazq.ui.wellebexBank.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.packet.business.trade.bank.MixAccountFundQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;

/**
 * 多银行主辅资金划转。
 * 
 */
public class MultiBankMasterSlaveActivity extends TradeBaseActivity implements NetworkCallback.NetworkEventListener{

	/**
	 * Works like a row cursor: setIndex chooses the row that later getters read. Every reader
	 * therefore sets the index first, because the spinners and refreshBalances move it back and
	 * forth.
	 */
	private MixAccountFundQuery accountQuery;
	private Spinner outAccountSpinner;
	private Spinner inAccountSpinner;
	private Spinner moneyTypeSpinner;
	private EditText amountEdit;
	private TextView outCurrentBalance;
	private TextView inCurrentBalance;
	private TextView outEnableBalance;
	private TextView inEnableBalance;
	
	private Button submitButton;
	
	private ArrayAdapter<String> outAccountAdapter;
	private ArrayAdapter<String> moneyTypeAdapter;
	/**
	 * Both indexes start at 0, so the same-account check rejects a submit until the spinners
	 * report two different rows.
	 */
	private int outIndex = 0;
	private int inIndex = 0;
	private String moneyTypeCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.multi_bank_master_slave_transfer);
		
		// The adapters and listeners must exist before the query is sent, because its reply fills
		// them.
		initWidgets();
		initViews2();
	}	
	
	private void initViews2(){
		
		// Also called after each successful transfer to reload balances. The reply, like every
		// event, dismisses the loading indicator.
		TradeRequests.queryMasterSlaveAccounts(this);
		
	}
	
	private void initWidgets() {
		outAccountAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		outAccountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		moneyTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		moneyTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		outAccountSpinner = (Spinner) findViewById(R.id.master_slave_transfer_outAccountSpinner);
		inAccountSpinner = (Spinner) findViewById(R.id.master_slave_transfer_inAccountSpinner);
		moneyTypeSpinner = (Spinner) findViewById(R.id.master_slave_transfer_moneytypespinner);
		
		outAccountSpinner.setAdapter(outAccountAdapter);
		// Both spinners share one adapter, so a given position points to the same row of
		// accountQuery in either spinner.
		inAccountSpinner.setAdapter(outAccountAdapter);
		moneyTypeSpinner.setAdapter(moneyTypeAdapter);
		
		outCurrentBalance = (TextView) findViewById(R.id.master_slave_transfer_out_current_balance);
		inCurrentBalance = (TextView) findViewById(R.id.master_slave_transfer_in_current_balance);
		outEnableBalance = (TextView) findViewById(R.id.master_slave_transfer_out_enable_balance);
		inEnableBalance = (TextView) findViewById(R.id.master_slave_transfer_in_enable_balance);
		
		amountEdit = (EditText) findViewById(R.id.master_slave_transfer_balance);
		
		outAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				accountQuery.setIndex(position);
				showBalances(accountQuery, true);
				outIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		inAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				accountQuery.setIndex(position);
				showBalances(accountQuery, false);
				inIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		moneyTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Turns the chosen currency label back into the code sent with the transfer.
				moneyTypeCode = String.valueOf(StringUtil.getMoneyTypeCode(moneyTypeAdapter.getItem(position)));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		submitButton = (Button) findViewById(R.id.master_slave_transfer_submit_ok_button);
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			/**
			 * 对输入进行有效性验证
			 */		
			@Override
			public void onClick(View v) {
				// Positions in the shared adapter match result rows, so equal indexes mean the
				// same account.
				if(inIndex == outIndex){
					DialogUtil.showMessage(MultiBankMasterSlaveActivity.this, "转账账户不能是同一个");
					return;
				}
				
				String amount = amountEdit.getText().toString();
				if(TextUtils.isEmpty(amount)) {
					DialogUtil.showMessage(MultiBankMasterSlaveActivity.this, "转账金额不能为空");
					return;
				}
				
				if(!StringUtil.isNumeric(amount)) {
					DialogUtil.showMessage(MultiBankMasterSlaveActivity.this, "转账金额非法");
					return;
				}
				
				try {
					// A decimal amount below 0.01 is rejected, for example "0.005". A whole-number
					// amount is only rejected when it equals zero, so "0" fails and "5" passes. A
					// value that cannot be parsed falls into the catch block below.
					if(amount.indexOf(".") != -1) {
						Double amountDo = Double.parseDouble(amount);
						if(amountDo<0.01){
							DialogUtil.showMessage(MultiBankMasterSlaveActivity.this, "转账金额不能小于0.01元");
							return;
						}
					} else {
						if(Long.parseLong(amount) == 0) {
							DialogUtil.showMessage(MultiBankMasterSlaveActivity.this, "转账金额不能小于0.01元");
							return;
						}
					}
				} catch(NumberFormatException e) {
					e.printStackTrace();
					DialogUtil.showMessage(MultiBankMasterSlaveActivity.this, "转账金额不正确！");
					return;
				}
				
				confirmTransfer(amount);
			}
		});
	}
	
	/**
	 * 确认转账（弹框）。
	 */
	private void confirmTransfer(final String amount) {
		DialogUtil.showDialog(this, "主辅资金划转", "确定要转金额数量为" + amount, "确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoadingUtil.showLoading(MultiBankMasterSlaveActivity.this);
				
				// Both account numbers are read by moving the cursor, first to the "in" row and
				// then to the "out" row.
				accountQuery.setIndex(inIndex);
				String inAccount = accountQuery.getFundAccount();
				accountQuery.setIndex(outIndex);
				String outAccount = 	accountQuery.getFundAccount();
				TradeRequests.transferBetweenAccounts(outAccount, 
						inAccount, amount, moneyTypeCode,MultiBankMasterSlaveActivity.this);
				
			}
		}, "取消", null);
	}
		
	/**
	 * Builds the spinner label as fund account followed by "[bank name bank account]".
	 */
	private String formatAccount(MixAccountFundQuery accountQuery) {
		StringBuffer sb = new StringBuffer();
		sb.append(accountQuery.getFundAccount());
		sb.append("[");
		sb.append(accountQuery.getBankName());
		sb.append(" ");
		sb.append(accountQuery.getBankAccount());
		sb.append("]");
		return sb.toString();
	}
	
	private void showBalances(MixAccountFundQuery accountQuery, boolean isOutBalance) {
		if(isOutBalance) {
			outCurrentBalance.setText(accountQuery.getCurrentBalance());
			// Sets the "enable" field from collect_balance, the same field the one-click collect
			// screen uses as the amount to move.
			outEnableBalance.setText(accountQuery.getInfoByParam("collect_balance"));
			
			updateMoneyTypes(accountQuery);
		} else {
			inCurrentBalance.setText(accountQuery.getCurrentBalance());
			inEnableBalance.setText(accountQuery.getInfoByParam("collect_balance"));
		}
	}
	
	private void updateMoneyTypes(MixAccountFundQuery acccountQuery){
		
			moneyTypeAdapter.clear();
			// Only the codes "0", "1" and "2" give a currency entry. Any other code leaves the
			// list empty and keeps the previous moneyTypeCode.
			if(acccountQuery.getMoneyType().equals("0")){
				moneyTypeAdapter.add(getResources().getString(R.string.unit_rmb));
			}else if(acccountQuery.getMoneyType().equals("1")){
				moneyTypeAdapter.add(getResources().getString(R.string.unit_usd));
			}else if(acccountQuery.getMoneyType().equals("2")){
				moneyTypeAdapter.add(getResources().getString(R.string.unit_hkd));
				}
			moneyTypeAdapter.notifyDataSetChanged();
			if(moneyTypeAdapter.getCount() > 0){
				moneyTypeCode = StringUtil.getMoneyTypeCode(moneyTypeAdapter.getItem(0));
			}
		}
		
	/**
	 * Sets the cursor to the out row first, because updateMoneyTypes reads the out row's money
	 * type, and then to the in row.
	 */
	private void refreshBalances(MixAccountFundQuery accountQuery) {
		accountQuery.setIndex(outIndex);
		outCurrentBalance.setText(accountQuery.getCurrentBalance());
		outEnableBalance.setText(accountQuery.getInfoByParam("collect_balance"));
		updateMoneyTypes(accountQuery);
		
		accountQuery.setIndex(inIndex);
		inCurrentBalance.setText(accountQuery.getCurrentBalance());
		inEnableBalance.setText(accountQuery.getInfoByParam("collect_balance"));
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		
	}

	@Override
	public void onNetworkEvent(NetworkEvent event) {
		// Dismissed for every event, so both the query reply and the transfer reply stop the
		// loading indicator.
		LoadingUtil.dismiss();
		switch (event.getFunctionId()) {
		case 9602:
			accountQuery = new MixAccountFundQuery(event.getMessageBody());
			outAccountAdapter.clear();
			// With no rows, the message's OK button closes the screen.
			if(accountQuery.getRowCount()==0){
				DialogUtil.showMessage(this, "您没有账号信息！请确认",new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}else{
			// beforeFirst followed by nextRow visits every row once, in result order, so adapter
			// positions match row indexes.
			accountQuery.beforeFirst();
				
			while (accountQuery.nextRow()) {
				outAccountAdapter.add(formatAccount(accountQuery));
			}
			outAccountAdapter.notifyDataSetChanged();
			
			// refreshBalances then moves the cursor to outIndex and inIndex, so the balances shown
			// follow the current spinner choices.
			accountQuery.setIndex(0);
			updateMoneyTypes(accountQuery);
			refreshBalances(accountQuery);
			
			}
			break;
		case 9603:
			DialogUtil.showMessage(this, "转账成功！");
			amountEdit.setText("");
			// The account query is sent again so the shown balances reflect the transfer.
			initViews2();
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean onError(NetworkEvent event) {
		LoadingUtil.dismiss();
		// Every error, from either the query or the transfer, is shown as a plain message.
		DialogUtil.showMessage(this, event.getErrorInfo());
		return true;
	}

	

}
