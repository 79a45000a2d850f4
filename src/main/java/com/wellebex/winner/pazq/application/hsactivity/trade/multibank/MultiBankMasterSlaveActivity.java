/*
 * Screen for moving money between two of the user's fund accounts. On create it binds the views
 * and asks for the account list through transferResponseHandler. The handler loads the reply into
 * fundInfoQuery and fills one adapter that both account spinners share. Choosing an account moves
 * that shared row cursor, shows the balances and saves the position. Submit checks the amount,
 * asks for confirmation, reads both fund accounts by position and sends the transfer. When the
 * transfer succeeds, the handler clears the amount and asks for the account list again. Every read
 * from fundInfoQuery depends on its current index, so each caller sets the index first.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.multibank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.sdk.common.packet.business.trade.multibank.MixedAccountFundQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

public class MultiBankMasterSlaveActivity extends TradeAbstractActivity {

	private Spinner outAccountSpinner;
	private Spinner inAccountSpinner;
	private Spinner moneyTypeSpinner;
	private EditText balanceEdit;
	private TextView outCurrentBalance;
	private TextView inCurrentBalance;
	private TextView outEnableBalance;
	private TextView inEnableBalance;
	private Button submitButton;
	/**
	 * Positions in accountAdapter, which are also row numbers in fundInfoQuery, for the out and in
	 * spinners. Both start at 0, so submit is refused until the two differ.
	 */
	private int outAccountIndex = 0;
	private int inAccountIndex = 0;
	/**
	 * Currency code sent with the transfer. It comes from StringUtils.getMoneyTypeCode applied to
	 * a display name, and is set by loadCurrencyNames or the currency spinner.
	 */
	private String moneyType;
	/**
	 * Row cursor over the latest account reply, replaced each time a 9602 reply arrives. Its
	 * getters read whichever row was last chosen with setIndex.
	 */
	private MixedAccountFundQuery fundInfoQuery;
	/**
	 * Shared by both account spinners, so both lists hold the same rows in the same order as
	 * fundInfoQuery.
	 */
	private ArrayAdapter<String> accountAdapter;
	private ArrayAdapter<String> moneyTypeAdapter;

	/**
	 * Uses the query's current row: the fund account, then the bank name and bank account in
	 * brackets, separated by a space.
	 */
	private String buildAccountLabel(MixedAccountFundQuery mixAccoFundInfoQuery) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(mixAccoFundInfoQuery.getFundAccount());
		stringBuffer.append("[");
		stringBuffer.append(mixAccoFundInfoQuery.getBankName());
		stringBuffer.append(" ");
		stringBuffer.append(mixAccoFundInfoQuery.getBankAccount());
		stringBuffer.append("]");
		return stringBuffer.toString();
	}

	/**
	 * Replaces the currency list with the one display name for the current row's code "0", "1" or
	 * "2". Any other code leaves the list empty and moneyType unchanged.
	 */
	private void loadCurrencyNames(MixedAccountFundQuery mixAccoFundInfoQuery) {

		moneyTypeAdapter.clear();
		if (mixAccoFundInfoQuery.getMoneyType().equals("0")) {
			moneyTypeAdapter.add("人民币");
		} else if (mixAccoFundInfoQuery.getMoneyType().equals("1")) {
			moneyTypeAdapter.add("美圆");
		} else if (mixAccoFundInfoQuery.getMoneyType().equals("2")) {
			moneyTypeAdapter.add("港币");
		}
		moneyTypeAdapter.notifyDataSetChanged();
		// Takes the code of the first entry, so a transfer has a currency even if the user never
		// touches the currency spinner.
		if (moneyTypeAdapter.getCount() > 0) {
			moneyType = String.valueOf(StringUtils.getMoneyTypeCode(moneyTypeAdapter
					.getItem(0)));
		}
	}

	/**
	 * The layout must be set before bindViews looks up views, and the adapters must exist before a
	 * reply can fill them.
	 */
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.multi_bank_master_slave_transfer);
		bindViews();
		queryBankAccounts();
		initSoftKeyboard();
	}
	/**
	 * Needs balanceEdit to be assigned first, so it must run after bindViews.
	 */
	private void initSoftKeyboard() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
		secondSoftKeyBoard.setScrollView(sv);
		secondSoftKeyBoard.bindEditText(balanceEdit);
	}

	

	/**
	 * The reply arrives in transferResponseHandler, which rebuilds the lists. This is also called
	 * after a successful transfer to refresh the figures.
	 */
	private void queryBankAccounts() {
		TradeRequestSender.requestBankAccounts(transferResponseHandler);
	}

	/**
	 * Creates the adapters, attaches them to the three spinners, finds the balance and amount
	 * views, and wires the selection and submit listeners.
	 */
	private void bindViews() {
		accountAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		accountAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		moneyTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		moneyTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		outAccountSpinner = (Spinner) findViewById(R.id.outAccountSpinner);
		inAccountSpinner = (Spinner) findViewById(R.id.inAccountSpinner);
		moneyTypeSpinner = (Spinner) findViewById(R.id.moneytypespinner);
		outAccountSpinner.setAdapter(accountAdapter);
		inAccountSpinner.setAdapter(accountAdapter);
		moneyTypeSpinner.setAdapter(moneyTypeAdapter);

		outCurrentBalance = (TextView) findViewById(R.id.out_current_balance);
		inCurrentBalance = (TextView) findViewById(R.id.in_current_balance);
		outEnableBalance = (TextView) findViewById(R.id.out_enable_balance);
		inEnableBalance = (TextView) findViewById(R.id.in_enable_balance);
		balanceEdit = (EditText) findViewById(R.id.balance);
		outAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Moves the shared cursor to the chosen row before reading balances. Other code
				// that reads the query afterwards must set its own index.
				fundInfoQuery.setIndex(position);
				showAccountBalance(fundInfoQuery, true);
				outAccountIndex = position;
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		inAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				fundInfoQuery.setIndex(position);
				showAccountBalance(fundInfoQuery, false);
				inAccountIndex = position;
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		moneyTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				moneyType = String.valueOf(StringUtils.getMoneyTypeCode(moneyTypeAdapter
						.getItem(position)));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		submitButton = (Button) findViewById(R.id.submit_ok_button);
		submitButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Refuses a transfer from an account to itself, comparing list positions.
				if (inAccountIndex == outAccountIndex) {
					WaringDialogMessage = "转账账户不能是同一个";
					showWarning();
				} else {
					final String money = balanceEdit.getText().toString();
					if (TextUtils.isEmpty(money)) {
						WaringDialogMessage = "转账金额不能为空";
						showWarning();
					} else if (StringUtils.isIllegalAmount(money)) {
						WaringDialogMessage = "转账金额非法";
						showWarning();
					} else {
						// An amount with a decimal point is parsed as a double, anything else as a
						// long. For example, "0.001" is below 0.01 and refused, "0" is refused and
						// "5" passes. A value too large for long ends in the catch.
						try {
							if (money.indexOf(".") != -1) {
								Double amount = Double.parseDouble(money);
								if (amount < 0.01) {
									WaringDialogMessage = "转账金额不能小于0.01元";
									showWarning();
									return;
								}
							} else {
								long l = Long.parseLong(money);
								if (l == 0) {
									WaringDialogMessage = "转账金额不能小于0.01元";
									showWarning();
									return;
								}
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
							WaringDialogMessage = "转账金额不正确！";
							showWarning();
							return;
						}
						confirmTransfer(money);
					}
				}
			}

		});
	}

	/**
	 * Shows the amount for confirmation. Only the positive button sends the request; its reply
	 * returns to transferResponseHandler.
	 */
	private void confirmTransfer(final String money) {
		WaringDialogMessage = "确定要转金额数量为" + money;
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog();
						// Reads the in-account first, then the out-account, by moving the shared
						// cursor; the cursor is left on the out-account row.
						fundInfoQuery.setIndex(inAccountIndex);
						String inAcc = fundInfoQuery.getFundAccount();
						fundInfoQuery.setIndex(outAccountIndex);
						String outAcc = fundInfoQuery.getFundAccount();
						TradeRequestSender.submitTransfer(outAcc, inAcc, money,moneyType, transferResponseHandler);
					}
		})
				.setNegativeButton("取消", null).setTitle("主辅资金划转")
				.setMessage(WaringDialogMessage).show();
	}

	public void showWarning() {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setTitle("主辅资金划转").setMessage(WaringDialogMessage).show();
	}

	/**
	 * Handles both the account-list reply and the transfer reply. The reply work is posted to the
	 * UI thread before any views are touched.
	 */
	HsMessageHandler transferResponseHandler = new HsMessageHandler() {

		public void hsHandleMessage(final Message msg) {
			MultiBankMasterSlaveActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					dismissProgressDialog();
					NetworkEvent netEvent = (NetworkEvent) msg.obj;
					switch (netEvent.getFunctionId()) {
					case 9602:
						fundInfoQuery = new MixedAccountFundQuery(netEvent.getMessageBody());
						accountAdapter.clear();
						// With no accounts there is nothing to transfer, so closing the warning
						// finishes the activity.
						if (fundInfoQuery.getRowCount() == 0) {
							WaringDialogMessage = "您没有账号信息！请确认";
							new AlertDialog.Builder(MultiBankMasterSlaveActivity.this)
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setNegativeButton("关闭",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int which) {

													finish();

												}
											}).setTitle("主辅资金划转").setMessage(
											WaringDialogMessage).show();
						} else {
							// Rewinds before the loop so every row is added in order, which keeps
							// adapter positions equal to the indices later passed to setIndex.
							fundInfoQuery.beforeFirst();
							while (fundInfoQuery.nextRow()) {
								accountAdapter.add(buildAccountLabel(fundInfoQuery));
							}
							accountAdapter.notifyDataSetChanged();
							// 获取主辅资金的余额
							fundInfoQuery.setIndex(0);
							loadCurrencyNames(fundInfoQuery);
							// Redraws both sides for the saved indices, which keep their values
							// across a refresh.
							refreshBalances(fundInfoQuery);
						}
						break;
					case 9603:
						String message = "转账成功！";
						new AlertDialog.Builder(MultiBankMasterSlaveActivity.this)
								.setIcon(android.R.drawable.ic_menu_agenda)
								.setNegativeButton("关闭", null).setTitle(
										"主辅资金划转").setMessage(message).show();
						balanceEdit.setText("");
						// Asks again so the lists and balances show the figures after the
						// transfer.
						queryBankAccounts();
						break;
					}
				}
			});
		}

		public void errorResult() {
			dismissProgressDialog();
		}

		// Shows the error text from the reply; closing the dialog ends the activity.
		protected void logicalError(NetworkEvent data) {
			new AlertDialog.Builder(MultiBankMasterSlaveActivity.this).setIcon(
					android.R.drawable.ic_menu_agenda).setNegativeButton("关闭",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MultiBankMasterSlaveActivity.this.finish();
						}
					}).setTitle("主辅资金划转").setMessage(data.getErrorInfo()).show();
		}

	};

	@Override
	public CharSequence getCustomeTitle() {
		return "主辅资金划转";
	}

	/**
	 * Fills the out or in balance views from the query's current row. Only the out side reloads
	 * the currency list.
	 */
	private void showAccountBalance(MixedAccountFundQuery mixAccoFundInfoQuery,
			boolean out) {
		if (out) {
			outCurrentBalance.setText(mixAccoFundInfoQuery.getCurrentBalance());
			outEnableBalance.setText(mixAccoFundInfoQuery.getInfoByParam("collect_balance"));
			loadCurrencyNames(mixAccoFundInfoQuery);
		} else {
			inCurrentBalance.setText(mixAccoFundInfoQuery.getCurrentBalance());
			inEnableBalance.setText(mixAccoFundInfoQuery.getInfoByParam("collect_balance"));
		}

	}

	/**
	 * Sets the index before each side's reads and leaves the cursor on inAccountIndex.
	 */
	private void refreshBalances(MixedAccountFundQuery mixAccoFundInfoQuery) {
		mixAccoFundInfoQuery.setIndex(outAccountIndex);
		outCurrentBalance.setText(mixAccoFundInfoQuery.getCurrentBalance());
		outEnableBalance.setText(mixAccoFundInfoQuery.getInfoByParam("collect_balance"));
		loadCurrencyNames(mixAccoFundInfoQuery);
		mixAccoFundInfoQuery.setIndex(inAccountIndex);
		inCurrentBalance.setText(mixAccoFundInfoQuery.getCurrentBalance());
		inEnableBalance.setText(mixAccoFundInfoQuery.getInfoByParam("collect_balance"));
	}
}
