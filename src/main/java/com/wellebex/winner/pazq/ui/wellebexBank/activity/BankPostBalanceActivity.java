/*
 * Lets the user look up the balance of a bank account linked to the trading account. On creation
 * it reads the bank list that the session caches for the category chosen by initWidgets, or
 * requests that list and rebuilds the spinners when the reply arrives; it also re-runs initViews2
 * whenever the app config notifies it. Picking a bank fills the currency row and shows only the
 * password fields that bank needs, and submit checks those fields and sends the balance query.
 * Replies come back through networkListener into onPacketReceived, which, when the balance reply
 * carries no amount, follows up with a transfer-record query by serial number and reads the
 * balance from the matching row.
 */
package com.wellebex.winner.pazq.ui.wellebexBank.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.armo.sdk.packet.business.margin.MarginAccountBalanceQuery;
import com.wellebex.armo.sdk.packet.business.margin.MarginBankAccountQuery;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.armo.sdk.packet.business.trade.bank.BankBalanceQueryResult;
import com.wellebex.armo.sdk.packet.business.trade.multibank.MultiBankQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.data.model.BankBody;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BankPostBalanceActivity extends TradeBaseActivity implements
		Observer {
	// 资金密码
	private EditText securitiesPwdEdit;
	/**
	 * Bank password, sent together with the fund password above.
	 */
	private EditText bankPwdEdit;

	// 银行 + 币种
	private Spinner bankTypeSpinner;
	private Spinner moneyTypeSpinner;
	// 提交按钮
	private Button submitButton;

	/**
	 * Session trade type, 1 unless a session supplies one; onPacketReceived only acts on 1 and 3.
	 */
	private int tradeType;
	@Override
	public void setTitleView(PATitleView titleView) {

	}

	/**
	 * Banks for the current category, read by the spinner position in onItemSelected, submit and
	 * updatePasswordRows; null until the session cache or a reply fills it.
	 */
	private BankBody[] bankBodies;
	/**
	 * Currency codes parallel to the moneyTypeSpinner entries, rebuilt on each bank selection;
	 * submit reads the code at the spinner's position.
	 */
	private List<String> moneyTypeList = null;
	/**
	 * Serial number taken from the last balance reply, matched against entrust_no in the
	 * transfer-record result.
	 */
	private String entrustNo;
	/**
	 * Allows one retry offer when the transfer-record result is empty; cleared once used and never
	 * reset.
	 */
	private boolean canRetry = true;
	private TableRow bankPwdRow;
	private TableRow securitiesPwdRow;
	private TableRow moneyTypeRow;
	/**
	 * Source-page tag from the launching intent; initWidgets maps it to a bank-list category.
	 */
	private String fromActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trade_bank_activity);

		tradeType = 1;
		fromActivity = getIntent().getStringExtra("fromActivity");
		if (PASApplication.getInstance2().getAppConfig().getSession() != null) {
			tradeType = PASApplication.getInstance2().getAppConfig().getSession().getTradeType()
					.getTypeValue();
		}

		initViews();
		initViews2();
		// Lets update() rebuild the bank spinner when the shared config changes; onDestroy
		// unregisters it.
		PASApplication.getInstance2().getAppConfig().addObserver(this);
	}

	private void initViews2() {
		Session currentSession = PASApplication.getInstance2().getAppConfig().getSession();

		if (null != currentSession) {
			// Bank list cached in the session per category: null means not loaded yet, an empty
			// array means loaded with no banks.
			bankBodies = currentSession.getBankBodies(initWidgets());

			if (null == bankBodies) {
				// networkListener dismisses the indicator when the reply or an error arrives; the
				// reply handler stores the list in the session and calls this method again to
				// re-read it.
				LoadingUtil.showLoading(this);

				if (initWidgets() == 1) {
					TradeRequests.queryTransferBanks(tradeType, networkListener);
				} else if (initWidgets() == 2) {
					TradeRequests.queryMultiBankAccounts(networkListener);
				}
			} else if (bankBodies.length == 0) {
				// Loaded but empty: clicking the dialog's button closes the screen.
				DialogUtil.showMessage(this, "您没有转账相关银行！请确认",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}

						});
			} else {
				// onItemSelected and the submit handler index bankBodies by this spinner's
				// position.
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter(this,
						android.R.layout.simple_spinner_item,
						PASApplication.getInstance2().getAppConfig().getSession()
								.getAllBankNames(initWidgets()));
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				bankTypeSpinner.setAdapter(adapter);
			}
		}
	}

	// 根据来源页面确定银行列表的查询类别
	private int initWidgets() {
		// Category 1 when there is no tag or the tag is "5-21-6-4", 2 for "5-21-7-8", 0 for any
		// other tag; initViews2 requests transfer banks for 1 and multi-bank accounts for 2.
		int th = 1;
		if (fromActivity != null && !fromActivity.equals("5-21-6-4")) {
			th = fromActivity.equals("5-21-7-8") ? 2 : 0;
		}

		return th;
	}

	private void initViews() {
		moneyTypeSpinner = (Spinner) findViewById(R.id.trade_bank_moneytypespinner);
		bankPwdEdit = (EditText) findViewById(R.id.trade_bank_bankpwd);
		securitiesPwdEdit = (EditText) findViewById(R.id.trade_bank_securitiespwd);
		bankPwdRow = (TableRow) findViewById(R.id.trade_bank_bankpwdrow);
		securitiesPwdRow = (TableRow) findViewById(R.id.trade_bank_securitiespwdrow);
		findViewById(R.id.trade_bank_balancerow).setVisibility(View.GONE);

		bankTypeSpinner = (Spinner) findViewById(R.id.trade_bank_banktypespinner);

		moneyTypeRow = (TableRow) findViewById(R.id.trade_bank_moneytyperow);
		// Hidden until a bank with a readable currency is picked.
		moneyTypeRow.setVisibility(View.GONE);

		bankTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selections made before any bank list exists are ignored.
				if (null != bankBodies) {
					String bankAccount = ((TextView) view).getText().toString();
					List<String> moneyTypeNameList = new ArrayList<String>();
					moneyTypeList = new ArrayList<String>();
					// Only the selected bank's own currency is offered, and only when the shown
					// text equals that entry's bank name and the code has a readable name, so both
					// lists hold zero or one entries; e.g. a non-blank money type that StringUtil
					// can name gives one spinner entry and a visible row, while a blank one hides
					// the row.
					if (bankAccount.equals(bankBodies[position].getBankName())) {
						if (bankBodies[position].getMoneyType() != null
								&& bankBodies[position].getMoneyType().trim().length() > 0) {
							String mn = StringUtil
									.getMoneyTypeName(bankBodies[position].getMoneyType());
							if (mn != null && mn.trim().length() > 0) {
								moneyTypeNameList.add(mn);
								moneyTypeList
										.add(bankBodies[position].getMoneyType());

							}

						}

					}

					if (moneyTypeList.size() > 0) {
						String[] moneyS = new String[moneyTypeNameList.size()];
						moneyTypeNameList.toArray(moneyS);
						ArrayAdapter<CharSequence> adapter = new ArrayAdapter(
								BankPostBalanceActivity.this,
								android.R.layout.simple_spinner_item, moneyS);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						moneyTypeSpinner.setAdapter(adapter);
						moneyTypeRow.setVisibility(View.VISIBLE);
					} else {
						moneyTypeRow.setVisibility(View.GONE);
					}
					// Password rows follow the bank just picked.
					updatePasswordRows();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		submitButton = (Button) findViewById(R.id.trade_bank_submit_ok_button);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String bankPwd = bankPwdEdit.getText().toString();
				String secuPwd = securitiesPwdEdit.getText().toString();
				int bkSelected = bankTypeSpinner.getSelectedItemPosition();

				// Stays empty when the selected bank offered no currency, and is sent that way.
				String money_type = "";
				if (moneyTypeList != null && moneyTypeList.size() > 0) {
					int mtSelected = moneyTypeSpinner.getSelectedItemPosition();
					if (mtSelected == -1
							&& moneyTypeList != null
							&& mtSelected > (moneyTypeList.size() - 1)) {
						DialogUtil.showMessage(BankPostBalanceActivity.this,
								"币种选择错误！");
						return;
					}
					money_type = moneyTypeList.get(mtSelected);
				}

				// -1 means the bank spinner has no selection.
				if (bkSelected == -1) {
					DialogUtil.showMessage(BankPostBalanceActivity.this,
							"银行选择错误！");
					return;
				} else {
					BankBody currentBankBody = bankBodies[bkSelected];
					String bank_no = currentBankBody.getBankNo();

					String bankaccount = currentBankBody.getBankAccount();
					// The session's fund account is the default; category 2 uses the account
					// stored with each bank entry.
					String fundAccount = PASApplication
							.getInstance2().getAppConfig().getSession()
							.getFundAccount();// 资金账号
					if (initWidgets() == 2) {
						fundAccount = currentBankBody.getFundAccount();
					}

					int passwordType = currentBankBody.getPasswordType();

					// Type 2 needs the bank password, 1 the fund password and 3 both; any other
					// type, such as 4 where updatePasswordRows hides both rows, is sent without
					// checks.
					if (passwordType == 2) {
						if (bankPwd == null || bankPwd.equals("")) {
							String message = "请输入银行密码！";
							DialogUtil.showMessage(BankPostBalanceActivity.this,
									message);
							return;
						}
					} else if (passwordType == 1) {
						if (secuPwd == null || secuPwd.equals("")) {
							String message = "请输入资金密码！";
							DialogUtil.showMessage(BankPostBalanceActivity.this,
									message);
							return;
						}
					} else if (passwordType == 3) {
						// Type 3 first reports both missing, then each one on its own.
						if ((bankPwd == null || bankPwd.equals(""))
								&& (secuPwd == null || secuPwd.equals(""))) {
							String message = "请输入银行和资金密码！";

							DialogUtil.showMessage(BankPostBalanceActivity.this,
									message);
							return;
						}
						if (bankPwd == null || bankPwd.equals("")) {
							String message = "请输入银行密码！";
							new AlertDialog.Builder(BankPostBalanceActivity.this)
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setNegativeButton("关闭", null)
									.setTitle("余额查询").setMessage(message)
									.show();
							return;
						}
						if (secuPwd == null || secuPwd.equals("")) {
							String message = "请输入资金密码！";
							DialogUtil.showMessage(BankPostBalanceActivity.this,
									message);
							return;
						}
					}

					LoadingUtil.showLoading(BankPostBalanceActivity.this);

					// Both password strings are sent whatever the type, together with
					// passwordType.
					TradeRequests.queryBankBalance(bank_no, bankPwd, secuPwd, money_type,
							tradeType, networkListener, passwordType,
							bankaccount, fundAccount);
				}

			}
		});
	}

	/**
	 * Reads a transfer-record result and reports the balance from the row whose entrust_no equals
	 * the saved entrustNo.
	 */
	private void handleEntrustResult(byte[] data) {
		if (data != null) {
			TradeQueryResult tradePacket = new TradeQueryResult(data);
			int row = tradePacket.getRowCount();
			if (row > 0 && tradePacket != null && tradePacket.getDataset() != null) {
				tradePacket.beforeFirst();

				String message = null;
				boolean handled = false;
				for (int i = 0; i < row; i++) {
					tradePacket.nextRow();
					String entrustNoTmp = tradePacket.getInfoByParam("entrust_no");
					String entrustStatus = tradePacket
							.getInfoByParam("entrust_status");

					if (entrustNoTmp.equals(entrustNo)) {
						// Status "2" shows that row's occur_balance; any other status shows the
						// serial-number message, and each matching row raises its own dialog.
						if ("2".equals(entrustStatus)) {// 状态为 2 时显示银行余额
							String balance = tradePacket
									.getInfoByParam("occur_balance");
							showBankBalance(balance);

							handled = true;

						} else {
							message = "委托成功, 请到转账流水界面查询, 委托编号:"
									+ entrustNo;
							DialogUtil.showMessage(BankPostBalanceActivity.this,
									message);
							handled = true;
						}

					}
				}
				// No row matched the serial number, so only the serial number is reported.
				if (!handled) {
					message = "委托成功, 请到转账流水界面查询, 委托编号:"
							+ entrustNo;
					DialogUtil.showMessage(BankPostBalanceActivity.this,
							message);
				}

			} else {
				String message = "委托成功, 请到转账流水界面查询, 委托编号:"
						+ entrustNo;
				// Empty result: the first time offers a retry that clicks submit again and
				// restarts from the balance query; later empty results only show the message.
				if (canRetry) {
					DialogUtil.showDialog(this, "余额查询", message, "重试",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									submitButton.performClick();
									canRetry = false;
								}

							}, "取消", null);
				} else {
					DialogUtil.showMessage(this, message);
				}
			}

		}
	}

	private void showBankBalance(String balance) {
		String message = "银行余额为：" + balance;
		DialogUtil.showMessage(BankPostBalanceActivity.this, message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addObserver call in onCreate.
		PASApplication.getInstance2().getAppConfig().deleteObserver(this);
	}

	/**
	 * Shared by every request on this screen; both callbacks dismiss the loading indicator first.
	 */
	private NetworkCallback.NetworkEventListener networkListener = new NetworkCallback.NetworkEventListener() {

		@Override
		public boolean onError(NetworkEvent event) {
			LoadingUtil.dismiss();
			// A failed request wipes both password fields, so the user must type them again.
			clearPasswords();
			String message = event.getErrorInfo();
			DialogUtil.showMessage(BankPostBalanceActivity.this, message);
			return true;
		}

		@Override
		public void onNetworkEvent(NetworkEvent event) {
			LoadingUtil.dismiss();
			int functionId = event.getFunctionId();
			byte[] data = event.getMessageBody();
			onPacketReceived(functionId, data);
		}

	};

	/**
	 * Routes a reply by trade type first and function id second; trade types other than 1 and 3
	 * are ignored.
	 */
	private void onPacketReceived(int functionId, byte[] data) {
		switch (tradeType) {
		case 1: {
			// Multi-bank account list: rows whose default flag is "1" go to the front, e.g. rows
			// A, B(default), C become B, A, C, and with two defaults the later one ends up first.
			if (functionId == 9601) {// 查询转账银行
				if (data != null) {
					MultiBankQuery tp = new MultiBankQuery(
							data);
					int row = tp.getRowCount();
					if (row == 0 || tp == null || tp.getDataset() == null) {// 没有对应转账的银行
						DialogUtil.showMessage(BankPostBalanceActivity.this,
								"您没有转账相关银行！请确认",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										finish();
									}

								});
						return;
					}
					tp.beforeFirst();
					LinkedList<BankBody> tmpQuery = new LinkedList<BankBody>();
					for (int i = 0; i < row; i++) {
						tp.nextRow();
						BankBody tmp = new BankBody();

						tmp.setBankName(tp.getBankName());
						tmp.setMoneyType(tp.getMoneyType());
						tmp.setBankNo(tp.getBankNo());

						tmp.setBankAccount(tp.getBankAccount());
						
						tmp.setFundAccount(tp.getFundAccount());
						// The password requirement falls back from bank_password_require to
						// showpassword when blank.
						String tmpPasswdRequire = tp
								.getInfoByParam("bank_password_require");
						if (tmpPasswdRequire == null
								|| tmpPasswdRequire.trim().length() <= 0) {
							tmpPasswdRequire = tp.getInfoByParam("showpassword");
						}
						tmp.setPasswordRequire(tmpPasswdRequire);
						
						if(tp.getDefaultFlag().equals("1")){
							tmpQuery.add(0, tmp);
						}
						else{
							tmpQuery.add(tmp);
						}
						
					}
					// Stored in the session, then initViews2 re-reads the session to fill the
					// spinner.
					bankBodies = tmpQuery.toArray(new BankBody[0]);
					PASApplication.getInstance2().getAppConfig().getSession()
							.setMultiBankBodies(bankBodies);

					initViews2();
				}

			} else if (functionId == 452) {// 查询转账银行

				if (data != null) {
					// Transfer-bank list: kept in reply order with no default reordering, using
					// the same password-requirement fallback, and stored as the common bank list.
					com.wellebex.armo.sdk.packet.business.trade.bank.TransferBankQuery bankQuery = new com.wellebex.armo.sdk.packet.business.trade.bank.TransferBankQuery(data);
					int row = bankQuery.getRowCount();
					bankQuery.beforeFirst();
					if (bankQuery == null || bankQuery.getDataset() == null
							|| row == 0) {
						String message = "您没有转账相关银行！请确认";

						DialogUtil.showMessage(BankPostBalanceActivity.this,
								message, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										finish();
									}

								});
						return;
					}

					bankBodies = new BankBody[row];

					for (int i = 0; i < row; i++) {
						bankQuery.nextRow();
						bankBodies[i] = new BankBody();

						bankBodies[i].setBankName(bankQuery
								.getBankName());
						bankBodies[i].setMoneyType(bankQuery
								.getMoneyType());
						bankBodies[i].setBankNo(bankQuery
								.getBankNo());

						bankBodies[i].setBankAccount(bankQuery
								.getBankAccount());
						bankBodies[i].setFundAccount(bankQuery.getFundAccount());
						String tmpPasswdRequire = bankQuery.getBankPasswordRequire();
						if (tmpPasswdRequire == null
								|| tmpPasswdRequire.trim().length() <= 0) {
							tmpPasswdRequire = bankQuery.getShowPassword();
						}
						bankBodies[i].setPasswordRequire(tmpPasswdRequire);
					}

					PASApplication.getInstance2().getAppConfig().getSession()
							.setCommBankBodies(bankBodies);

					initViews2();
				}

			} else if (functionId == 502) {// 查询银行余额
				if (data != null) {
					String message = "";
					BankBalanceQueryResult tradePacket = new BankBalanceQueryResult(
							data);
					int row = tradePacket.getRowCount();
					if (row <= 0 || tradePacket == null
							|| tradePacket.getDataset() == null) {
						message = "获取银行余额失败!";
					} else {
						// A non-zero error number shows the server's error text instead.
						if (tradePacket.getErrorNo().equals("0")) {

							tradePacket.beforeFirst();
							tradePacket.nextRow();
							String balance = tradePacket
									.getInfoByParam("occur_balance");
							// A blank balance or "0" means no amount came back directly; the
							// serial number is kept in entrustNo and queried as a transfer record,
							// and the 501 branch matches those rows against it.
							if (balance == null
									|| balance.trim().length() <= 0
									|| balance.equals("0")) {
								entrustNo = tradePacket
										.getSerialNo();
								if (entrustNo.trim().length() > 0) {
									queryBalanceBySerial(entrustNo);
									return;
								} else {
									message = "获取银行余额失败!";
								}
							} else {
								showBankBalance(balance);
								return;
							}

						} else {
							message = tradePacket.getErrorInfo();
						}

					}
					DialogUtil.showMessage(BankPostBalanceActivity.this,
							message);
				}

			} else if (functionId == 501) {

				handleEntrustResult(data);

			}
			break;
		}
		case 3: {
			if (functionId == 452) {// 查询转账银行
				if (data != null) {
					// Margin bank accounts: the fund account comes from the fund_account field,
					// and an empty list shows the message without closing the screen, unlike trade
					// type 1.
					MarginBankAccountQuery bankQuery = new MarginBankAccountQuery(
							data);
					int row = bankQuery.getRowCount();

					bankQuery.beforeFirst();

					if (bankQuery == null || bankQuery.getDataset() == null
							|| row == 0) {
						String message = "您没有转账相关银行！请确认";

						DialogUtil.showMessage(BankPostBalanceActivity.this,
								message);
						return;
					}

					bankBodies = new BankBody[row];

					for (int i = 0; i < row; i++) {
						bankQuery.nextRow();
						bankBodies[i] = new BankBody();

						bankBodies[i].setBankName(bankQuery.getBankName());
						bankBodies[i].setMoneyType(bankQuery.getMoneyType());
						bankBodies[i].setBankNo(bankQuery.getBankNo());

						bankBodies[i].setBankAccount(bankQuery.getBankAccount());
						bankBodies[i].setFundAccount(bankQuery
								.getInfoByParam("fund_account"));
						String tmpPasswdRequire = bankQuery
								.getBankPasswordRequire();
						if (tmpPasswdRequire == null
								|| tmpPasswdRequire.trim().length() <= 0) {
							tmpPasswdRequire = bankQuery.getShowPassword();
						}
						bankBodies[i].setPasswordRequire(tmpPasswdRequire);
					}

					PASApplication.getInstance2().getAppConfig().getSession()
							.setCommBankBodies(bankBodies);

					initViews2();
				}
			} else if (functionId == 502) {// 查询银行余额
				if (data != null) {
					String message = "";
					MarginAccountBalanceQuery tradePacket = new MarginAccountBalanceQuery(
							data);
					int row = tradePacket.getRowCount();
					if (row <= 0 || tradePacket == null
							|| tradePacket.getDataset() == null) {
						message = "获取银行余额失败!";
					} else {
						if (tradePacket.getErrorNo().equals("0")) {

							tradePacket.beforeFirst();
							tradePacket.nextRow();
							String balance = tradePacket
									.getInfoByParam("occur_balance");
							// Unlike trade type 1, a balance of "0" is shown as is; only a blank
							// one triggers the serial-number lookup.
							if (balance == null
									|| balance.trim().length() <= 0) {
								entrustNo = tradePacket.getSerialNo();
								if (entrustNo.trim().length() > 0) {
									queryBalanceBySerial(entrustNo);
									return;
								} else {
									message = "获取银行余额失败!";
								}
							} else {
								showBankBalance(balance);
								return;

							}
						} else {
							message = tradePacket.getErrorInfo();
						}
					}
					DialogUtil.showMessage(BankPostBalanceActivity.this,
							message);
				}
			} else if (functionId == 501) {

				handleEntrustResult(data);

			}

			break;
		}
		default:
			break;
		}

	}

	private void clearPasswords() {
		bankPwdEdit.setText("");
		securitiesPwdEdit.setText("");
	}

	/**
	 * 根据选择的转账银行动态显示密码输入行
	 */
	private void updatePasswordRows() {
		// Uses the spinner position as the bankBodies index; a password type outside 1 to 4 leaves
		// both rows as they were.
		BankBody currentBankBody = bankBodies[bankTypeSpinner
				.getSelectedItemPosition()];
		if (currentBankBody.getPasswordType() == 2) {
			bankPwdRow.setVisibility(View.VISIBLE);
			securitiesPwdRow.setVisibility(View.GONE);
		} else if (currentBankBody.getPasswordType() == 1) {
			bankPwdRow.setVisibility(View.GONE);
			securitiesPwdRow.setVisibility(View.VISIBLE);
		} else if (currentBankBody.getPasswordType() == 3) {
			bankPwdRow.setVisibility(View.VISIBLE);
			securitiesPwdRow.setVisibility(View.VISIBLE);
		} else if (currentBankBody.getPasswordType() == 4) {
			bankPwdRow.setVisibility(View.GONE);
			securitiesPwdRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the same listener, so the record reply also goes through onPacketReceived.
	 */
	private void queryBalanceBySerial(String serial) {
		TradeRequests.queryTransferRecord(serial, tradeType,
				networkListener);
	}

	/**
	 * Config notifications rebuild the bank spinner from the session.
	 */
	@Override
	public void update(Observable observable, Object data) {
		initViews2();
	}


}
