/*
 * Screen that lets the user pick a linked bank and ask for that bank's balance. On creation it
 * reads the trade type from the current session, builds the views, then loads the bank list either
 * from the session cache or by sending a request. Replies reach messageHandler, which passes them
 * to handleQueryResponse; that method fills the cache and calls loadBanks again so the bank
 * spinner gets filled. Picking a bank shows its money type and the password rows it needs, and
 * submit checks those passwords before sending the balance request. When a balance reply has no
 * amount, the stored entrust number drives a follow-up lookup whose rows handleBalanceQuery scans.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.packet.business.margin.MarginBalanceQuery;
import com.wellebex.armo.sdk.packet.business.margin.MarginBankAccountQuery;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.business.packet.trade.bank.BankAccountQuery;
import com.wellebex.sdk.common.packet.business.trade.bank.BankBalanceQuery;
import com.wellebex.sdk.common.packet.business.trade.multibank.MultiBankAccountQuery;
import com.wellebex.sdk.common.packet.business.trade.transfer.TransferBalanceQuery;
import com.wellebex.sdk.common.packet.business.trade.transfer.TransferBankAccountQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.data.model.BankBody;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 银行余额查询
 */
public class BankPostBalanceActivity extends TradeAbstractActivity implements Observer {
	private EditText bankPwdInput;
	private EditText securitiesPwdInput;
	private Spinner bankSpinner;
	private TableRow bankPwdRow;
	private TableRow securitiesPwdRow;
	private Button submitButton;
	/**
	 * Bank rows for the current list mode; null until loaded. Submit, the spinner listener and
	 * updatePasswordRowVisibility all index this array with the bank spinner position.
	 */
	private BankBody bankBodies[];
	/**
	 * Entrust number taken from the last balance reply that carried no amount. Rows from the
	 * follow-up lookup are matched against it, and the fallback messages quote it.
	 */
	private String entrustNo;
	/**
	 * Trade type from the session, or 1 when no session exists. handleQueryResponse switches on it
	 * (1, 2, 3) and every request sends it.
	 */
	private int tradeType;
	private TableRow moneyTypeRow;
	/**
	 * Money-type codes for the selected bank, kept in the same index order as the names shown in
	 * moneyTypeSpinner. It is rebuilt on each bank selection. When it is null or empty, submit
	 * sends an empty money type.
	 */
	private List<String> moneyTypes = null;
	private Spinner moneyTypeSpinner;
	/**
	 * Holds the menu code that opened this screen. getBankListKind() maps it to the bank-list
	 * mode, and that mode picks which cached list and which request are used.
	 */
	private String fromActivity;// tag 用来区分进入转账界面的栏目

	/**
	 * Starts true and is set false only once the retry button has been pressed, so
	 * handleBalanceQuery offers the retry button at most once for each instance of this screen.
	 */
	private boolean retryAllowed = true;

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_bankbalance);

	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_bank_activity);
		// Default used when no session exists; the session value replaces it below.
		tradeType = 1;

		fromActivity = getIntent().getStringExtra("fromActivity");
		if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
			tradeType = PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue();
		}
		// initViews must run before loadBanks, because loadBanks sets the adapter on bankSpinner,
		// which is created there. The keyboard setup comes after both because it binds the
		// password fields that initViews looks up.
		initViews();
		loadBanks();

		initSoftKeyboard();

		// Registers update(), so every notification from the data store reloads the bank list.
		// onDestroy removes this registration.
		PASApplication.getInstance2().getDataStore().addObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// popButton comes from the base class and may be null, so it is checked before being
		// hidden on each resume.
		if (popButton != null) {
			popButton.setVisibility(View.GONE);
		}
	}

	private void initSoftKeyboard() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		// The custom keyboard gets the scroll view and both password fields, so input in either
		// field goes through it.
		secondSoftKeyBoard = new com.wellebex.winner.pazq.application.items.MySoftKeyBoard(this, 0);
		secondSoftKeyBoard.setScrollView(sv);
		secondSoftKeyBoard.bindEditText(bankPwdInput);
		secondSoftKeyBoard.bindEditText(securitiesPwdInput);
	}

	/**
	 * 加载银行列表，没有缓存时向服务器请求
	 */
	private void loadBanks() {
		// With no current session nothing loads and the spinner stays empty.
		Session currentSession = getWinnerApplication().getDataStore().getCurrentSession();
		if (currentSession != null) {
			// The session cache is keyed by the mode from getBankListKind. A null result means no
			// list has been fetched yet, and an empty array means the server returned no banks.
			bankBodies = currentSession.getBankBodies(getBankListKind());
			if (bankBodies == null) {
				// The progress dialog is dismissed in messageHandler once a NetworkEvent arrives,
				// or in errorResult.
				showProgressDialog();
				if (getBankListKind() == 1) {
					TradeRequestSender.queryBankAccounts(tradeType, messageHandler);
				} else if (getBankListKind() == 2) {
					TradeRequestSender.queryAllBankAccounts(messageHandler);
				}
			} else {
				if (bankBodies.length == 0) {
					// The close button finishes the screen, because nothing can be queried without
					// a bank.
					WaringDialogMessage = "您没有转账相关银行！请确认";
					new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setTitle("查询余额").setMessage(WaringDialogMessage).show();
				} else {
					// Bank names come from the session for the same mode as bankBodies, so spinner
					// positions line up with the array that submit indexes.
					ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, getWinnerApplication().getDataStore().getCurrentSession().getAllBankNames(getBankListKind()));
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					bankSpinner.setAdapter(adapter);
				}
			}
		}
	}

	/**
	 * Returns 1 when fromActivity is null or "1-21-6-4", 2 for "1-21-7-8", and 0 for anything
	 * else. Mode 0 matches neither branch in loadBanks, so no bank-list request is sent
	 * for it.
	 */
	private int getBankListKind() {
		if (fromActivity == null || fromActivity.equals("1-21-6-4")) {
			return 1;
		} else if (fromActivity.equals("1-21-7-8")) {
			return 2;
		}
		return 0;
	}

	private void initViews() {
		moneyTypeSpinner = (Spinner) findViewById(R.id.trade_bank_moneytypespinner);
		bankPwdInput = (EditText) findViewById(R.id.trade_bank_bankpwd);
		securitiesPwdInput = (EditText) findViewById(R.id.trade_bank_securitiespwd);
		bankPwdRow = (TableRow) findViewById(R.id.trade_bank_bankpwdrow);
		securitiesPwdRow = (TableRow) findViewById(R.id.trade_bank_securitiespwdrow);
		View balanceRow = findViewById(R.id.trade_bank_balancerow);
		// The balance row is never shown; balances appear in a dialog from showBalanceDialog.
		balanceRow.setVisibility(View.GONE);
		bankSpinner = (Spinner) findViewById(R.id.trade_bank_banktypespinner);
		moneyTypeRow = (TableRow) findViewById(R.id.trade_bank_moneytyperow);
		moneyTypeRow.setVisibility(View.GONE);
		bankSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selections that arrive before bankBodies is loaded are ignored.
				if (bankBodies != null) {
					// The clicked row's text must equal the bank name at that position before its
					// money type is used. If they differ, both lists stay empty and the money type
					// row is hidden.
					String bankNo = ((TextView) view).getText().toString();
					// The local list holds display names for the spinner, while the field holds
					// the matching raw codes at the same index. Each bank gives at most one entry.
					List<String> moneyTypes = new ArrayList<String>();
					BankPostBalanceActivity.this.moneyTypes = new ArrayList<String>();

					if (bankNo.equals(bankBodies[position].getBankName())) {
						if (bankBodies[position].getMoneyType() != null && bankBodies[position].getMoneyType().trim().length() > 0) {
							// A code whose display name is null or blank is dropped, so the row is
							// shown only for codes that StringUtils can name.
							String mn = StringUtils.getMoneyTypeName(bankBodies[position].getMoneyType());
							if (mn != null && mn.trim().length() > 0) {
								moneyTypes.add(mn);
								BankPostBalanceActivity.this.moneyTypes.add(bankBodies[position].getMoneyType());
							}
						}
					}
					if (BankPostBalanceActivity.this.moneyTypes.size() > 0) {
						String[] mtArr = new String[moneyTypes.size()];
						moneyTypes.toArray(mtArr);
						ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(BankPostBalanceActivity.this, android.R.layout.simple_spinner_item, mtArr);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						moneyTypeSpinner.setAdapter(adapter);
						moneyTypeRow.setVisibility(View.VISIBLE);
					} else {
						moneyTypeRow.setVisibility(View.GONE);
					}
					// Runs on every selection, so the password rows always follow the selected
					// bank's password type.
					updatePasswordRowVisibility();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		submitButton = (Button) findViewById(R.id.trade_bank_submit_ok_button);
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String bankPwd = bankPwdInput.getText().toString();
				String secuPwd = securitiesPwdInput.getText().toString();
				int bkSelected = bankSpinner.getSelectedItemPosition();
				String money_type = "";
				// A money type is read only when the selected bank produced one. The code is taken
				// from the field list at the money type spinner's position, because that list is
				// index-aligned with the names shown.
				if (BankPostBalanceActivity.this.moneyTypes != null && BankPostBalanceActivity.this.moneyTypes.size() > 0) {
					int mtSelected = moneyTypeSpinner.getSelectedItemPosition();
					if (mtSelected == -1 && BankPostBalanceActivity.this.moneyTypes != null && mtSelected > BankPostBalanceActivity.this.moneyTypes.size() - 1) {
						WaringDialogMessage = "币种选择错误！";
						showDialog(3);
						return;
					} else {
						money_type = BankPostBalanceActivity.this.moneyTypes.get(mtSelected);
					}
				}

				// getSelectedItemPosition returns -1 when the spinner has no selection, for
				// example before the adapter is set.
				if (bkSelected == -1) {
					WaringDialogMessage = "银行选择错误！";
					showDialog(3);
				} 
				else {
					BankBody currentBankBody = bankBodies[bkSelected];
					String bank_no = currentBankBody.getBankNo();
					String bankaccount = currentBankBody.getBankAccount();
					String fundAccount = "";
					// Mode 1 and mode 0 use the session's fund account.
					fundAccount = PASApplication.getInstance2().getDataStore().getCurrentSession().getFundAccount();
					if (getBankListKind() == 2) {
						fundAccount = currentBankBody.getFundAccount();// 特殊处理，为了使用相同的函数（因为两个接口中的资金账号一个是放在银行节点内的一个是放在session中的）
					}
					// These checks follow the same type values as updatePasswordRowVisibility: 2
					// needs the bank password, 1 needs the fund password, and 3 needs both. Any
					// other type, such as 4, goes straight to sending.
					int passwordType = currentBankBody.getPasswordType();

					String message = "";
					if (passwordType == 2) {
						if (bankPwd == null || bankPwd.equals("")) {
							message = "请输入银行密码！";
							new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
							return;
						}
					} else if (passwordType == 1) {
						if (secuPwd == null || secuPwd.equals("")) {
							message = "请输入资金密码！";
							new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
							return;
						}
					} else if (passwordType == 3) {
						// For type 3 the both-empty case is checked first, so the user sees one
						// combined prompt rather than two separate ones.
						if ((bankPwd == null || bankPwd.equals("")) && (secuPwd == null || secuPwd.equals(""))) {
							message = "请输入银行和资金密码！";
							new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
							return;
						} else if ((bankPwd == null || bankPwd.equals(""))) {
							message = "请输入银行密码！";
							new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
							return;
						} else if ((secuPwd == null || secuPwd.equals(""))) {
							message = "请输入资金密码！";
							new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
							return;
						}
					}

					// Both passwords are always sent, even when the type hides a row. Every reply
					// or error then clears the inputs through clearPasswordInputs.
					showProgressDialog();
					TradeRequestSender.queryBankBalance(bank_no, bankPwd, secuPwd, money_type, tradeType, messageHandler, passwordType, bankaccount, fundAccount);
				}
			}
		});
	}

	/**
	 * Parses an entrust lookup reply. It scans every row for one whose entrust_no equals the
	 * stored entrustNo. Example: with entrustNo "123" and rows (120, status 2) and (123, status 2,
	 * occur_balance 500.00), only the second row matches, and the dialog shows 500.00. A matching
	 * row with any other status shows the entrust message instead. A null reply shows nothing.
	 */
	private void handleBalanceQuery(byte[] ret) {
		if (ret != null) {
			TradeQueryResult tradeQuery = new TradeQueryResult(ret);
			int row = tradeQuery.getRowCount();
			// An empty or data-less reply goes to the else branch below, which can offer a retry.
			if (row > 0 && tradeQuery != null && tradeQuery.getAnsDataObj() != null) {
				tradeQuery.beforeFirst();
				boolean hasSerialNo = false;
				for (int i = 0; i < row; ++i) {
					tradeQuery.nextRow();
					String serialNo = tradeQuery.getInfoByParam("entrust_no");
					String entrustNo = tradeQuery.getInfoByParam("entrust_status");
					// The local named entrustNo holds the entrust_status value. The field, reached
					// through the outer class, holds the number being matched.
					if (serialNo.equals(BankPostBalanceActivity.this.entrustNo)) {
						if ("2".equals(entrustNo)) {
							String balance = tradeQuery.getInfoByParam("occur_balance");
							showBalanceDialog(balance);
							hasSerialNo = true;
						} else {
							String message = "委托成功, 请到转账流水界面查询, 委托编号:" + BankPostBalanceActivity.this.entrustNo;
							new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
							hasSerialNo = true;
						}
					}
				}
				// None of the rows carried the stored number, so the user is told to look for the
				// entrust in the transfer records.
				if (!hasSerialNo) {
					String message = "委托成功, 请到转账流水界面查询, 委托编号:" + BankPostBalanceActivity.this.entrustNo;
					if (retryAllowed) {
						new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null)
						.setTitle("余额查询").setMessage(message).show();
					} else {
						new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
					}
				}
			}

			else {
				String message = "委托成功, 请到转账流水界面查询, 委托编号:" + BankPostBalanceActivity.this.entrustNo;
				if (retryAllowed) {
					new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setPositiveButton("重试", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Retry repeats the entrust lookup with the stored entrust number, so
							// no password has to be entered again.
							showProgressDialog();
							queryBalanceBySerialNo(BankPostBalanceActivity.this.entrustNo);
							// Cleared once the retry is pressed, so a second empty reply shows
							// only the close button.
							retryAllowed = false;
						}
					}).setTitle("余额查询").setMessage(message).show();
				} else {
					new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
				}
			}

		}
	}

	private void showBalanceDialog(String balance) {
		String message;
		message = "银行余额为：" + balance;
		new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_menu_agenda).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PASApplication.getInstance2().getDataStore().deleteObserver(this);
	}

	/**
	 * Routes a successful reply by trade type, then by function id. Type 1 accepts the multi-bank
	 * list (9601), the bank list (452), balance (502) and entrust lookup (501). Type 3 uses the
	 * margin packet classes for 452 and 502, and 501 for the lookup. Type 2 uses the transfer
	 * classes, with 452 for the list, 1013 for balance and 1012 for the lookup. Any other trade
	 * type or function id is ignored.
	 */
	private void handleQueryResponse(int functionId, byte[] ret) {
		switch (tradeType) {
		case 1:
			if (functionId == 9601) {
				if (ret != null) {
					// Each list branch builds BankBody rows, caches them on the session and calls
					// loadBanks, which reads them back for the current mode and fills the spinner.
					MultiBankAccountQuery queryBankPacket = new MultiBankAccountQuery(ret);
					int row = queryBankPacket.getRowCount();
					if (row != 0 && queryBankPacket != null && queryBankPacket.getAnsDataObj() != null) {
						queryBankPacket.beforeFirst();
						LinkedList<BankBody> list = new LinkedList<BankBody>();
						for (int i = 0; i < row; ++i) {
							queryBankPacket.nextRow();
							BankBody bankBodies = new BankBody();
							bankBodies.setBankName(queryBankPacket.getBankName());
							bankBodies.setMoneyType(queryBankPacket.getMoneyType());
							bankBodies.setBankNo(queryBankPacket.getBankNo());
							bankBodies.setBankAccount(queryBankPacket.getBankAccount());
							bankBodies.setFundAccount(queryBankPacket.getFundAccount());
							// bank_password_require is preferred; showpassword is used only when
							// that field is null or blank.
							String tmpPasswdRequire = queryBankPacket.getInfoByParam("bank_password_require");
							if (tmpPasswdRequire == null || tmpPasswdRequire.trim().length() <= 0) {
								tmpPasswdRequire = queryBankPacket.getInfoByParam("showpassword");
							}
							bankBodies.setPasswordRequire(tmpPasswdRequire);
							// 显示优先银行，放在列表头部
							if (queryBankPacket.getPriorityFlag().equals("1")) {
								list.add(0, bankBodies);
							} else {
								list.add(bankBodies);
							}

						}
						// The priority ordering built in the list is kept here, so banks flagged 1
						// come first in the spinner.
						bankBodies = list.toArray(new BankBody[0]);
						getWinnerApplication().getDataStore().getCurrentSession().setMultiBankBodies(bankBodies);
						loadBanks();
					} else {
						WaringDialogMessage = "您没有银证转账相关银行！请确认";
						new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setTitle("银证转账").setMessage(WaringDialogMessage).show();
					}
				}
			} else if (functionId == 452) {
				if (ret != null) {
					BankAccountQuery queryBankPacket = new BankAccountQuery(ret);
					int row = queryBankPacket.getRowCount();
					// The cursor is reset before the null and row checks, so the loop's first
					// nextRow lands on the first row.
					queryBankPacket.beforeFirst();
					if (queryBankPacket != null && queryBankPacket.getAnsDataObj() != null && row != 0) {
						bankBodies = new BankBody[row];
						for (int i = 0; i < row; ++i) {
							queryBankPacket.nextRow();
							bankBodies[i] = new BankBody();
							bankBodies[i].setBankName(queryBankPacket.getBankName());
							bankBodies[i].setMoneyType(queryBankPacket.getMoneyType());
							bankBodies[i].setBankNo(queryBankPacket.getBankNo());
							bankBodies[i].setBankAccount(queryBankPacket.getBankAccount());
							bankBodies[i].setFundAccount(queryBankPacket.getFundAccount());
							String tmpPasswdRequire = queryBankPacket.getBankPasswordRequire();
							if (tmpPasswdRequire == null || tmpPasswdRequire.trim().length() <= 0) {
								tmpPasswdRequire = queryBankPacket.getShowPassword();
							}
							bankBodies[i].setPasswordRequire(tmpPasswdRequire);
						}
						getWinnerApplication().getDataStore().getCurrentSession().setCommBankBodies(bankBodies);
						loadBanks();
					} else {
						WaringDialogMessage = "您没有转账相关银行！请确认";
						new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setTitle("银行余额").setMessage(WaringDialogMessage).show();
					}

				}
			} else if (functionId == 502) { // 普通余额查询
				if (ret != null) {
					BankBalanceQuery tradePacket = new BankBalanceQuery(ret);
					int row = tradePacket.getRowCount();
					if (row > 0 && tradePacket != null && tradePacket.getAnsDataObj() != null) {
						// Error number "0" means success. Any other value shows the server's error
						// text.
						if (tradePacket.getErrorNo().equals("0")) {
							tradePacket.beforeFirst();
							tradePacket.nextRow();
							String balance = tradePacket.getInfoByParam("occur_balance");
							// In this branch a blank or "0" balance counts as no amount, so the
							// code falls back to the entrust number. For example, occur_balance
							// "0" with entrust number 88 sends an entrust lookup for 88. The
							// margin and transfer branches fall back only on a blank amount.
							if (balance != null && balance.trim().length() > 0 && !balance.equals("0")) {
								showBalanceDialog(balance);
							} else {
								entrustNo = tradePacket.getEntrustNo();
								// The entrust number is stored in the field before the lookup, so
								// handleBalanceQuery and the error messages can refer to it later.
								if (entrustNo.trim().length() > 0) {
									queryBalanceBySerialNo(entrustNo);
								} else {
									String message = "获取银行余额失败!";
									new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
								}
							}
						} else {
							String message = tradePacket.getErrorInfo();
							new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
						}
					} else {
						String message = "获取银行余额失败!";
						new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
					}
				}
			} else if (functionId == 501) { // 查询委托
				handleBalanceQuery(ret);
			}
			break;
		case 3:
			if (functionId == 452) {
				if (ret != null) {
					MarginBankAccountQuery marginBackAccountQuery = new MarginBankAccountQuery(ret);
					int row = marginBackAccountQuery.getRowCount();
					marginBackAccountQuery.beforeFirst();
					if (marginBackAccountQuery != null && marginBackAccountQuery.getAnsDataObj() != null && row != 0) {
						bankBodies = new BankBody[row];
						for (int i = 0; i < row; ++i) {
							marginBackAccountQuery.nextRow();
							bankBodies[i] = new BankBody();
							bankBodies[i].setBankName(marginBackAccountQuery.getBankName());
							bankBodies[i].setMoneyType(marginBackAccountQuery.getMoneyType());
							bankBodies[i].setBankNo(marginBackAccountQuery.getBankNo());
							bankBodies[i].setBankAccount(marginBackAccountQuery.getBankAccount());
							// The margin list reads the fund account from the fund_account field
							// by name rather than through a getter.
							bankBodies[i].setFundAccount(marginBackAccountQuery.getInfoByParam("fund_account"));
							String tmpPasswdRequire = marginBackAccountQuery.getBankPasswordRequire();
							if (tmpPasswdRequire == null || tmpPasswdRequire.trim().length() <= 0) {
								tmpPasswdRequire = marginBackAccountQuery.getShowPassword();
							}
							bankBodies[i].setPasswordRequire(tmpPasswdRequire);
						}
						getWinnerApplication().getDataStore().getCurrentSession().setCommBankBodies(bankBodies);
						loadBanks();
					} else {
						WaringDialogMessage = "您没有转账相关银行！请确认";
						new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setTitle("银行余额").setMessage(WaringDialogMessage).show();
					}

				}
			} else if (functionId == 502) { // 普通余额查询
				if (ret != null) {
					MarginBalanceQuery marginAccountBalanceQuery = new MarginBalanceQuery(ret);
					int row = marginAccountBalanceQuery.getRowCount();
					if (row > 0 && marginAccountBalanceQuery != null && marginAccountBalanceQuery.getAnsDataObj() != null) {
						if (marginAccountBalanceQuery.getErrorNo().equals("0")) {
							marginAccountBalanceQuery.beforeFirst();
							marginAccountBalanceQuery.nextRow();
							String balance = marginAccountBalanceQuery.getInfoByParam("occur_balance");
							if (balance != null && balance.trim().length() > 0) {
								showBalanceDialog(balance);
							} else {
								entrustNo = marginAccountBalanceQuery.getEntrustNo();
								if (entrustNo.trim().length() > 0) {
									queryBalanceBySerialNo(entrustNo);
								} else {
									String message = "获取银行余额失败!";
									new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
								}
							}
						} else {
							String message = marginAccountBalanceQuery.getErrorInfo();
							new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
						}
					} else {
						String message = "获取银行余额失败!";
						new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
					}
				}
			} else if (functionId == 501) { // 查询委托
				handleBalanceQuery(ret);
			}
			break;
		case 2:
			if (functionId == 452) {
				if (ret != null) {
					TransferBankAccountQuery queryBankPacket = new TransferBankAccountQuery(ret);
					int row = queryBankPacket.getRowCount();
					queryBankPacket.beforeFirst();
					if (queryBankPacket != null && queryBankPacket.getAnsDataObj() != null && row != 0) {
						bankBodies = new BankBody[row];
						for (int i = 0; i < row; ++i) {
							queryBankPacket.nextRow();
							bankBodies[i] = new BankBody();
							bankBodies[i].setBankName(queryBankPacket.getBankName());
							bankBodies[i].setMoneyType(queryBankPacket.getMoneyType());
							bankBodies[i].setBankNo(queryBankPacket.getBankNo());
							bankBodies[i].setBankAccount(queryBankPacket.getBankAccount());
							bankBodies[i].setFundAccount(queryBankPacket.getInfoByParam("fund_account"));
							// The transfer list has one password field, with no showpassword
							// fallback.
							String tmpPasswdRequire = queryBankPacket.getPasswordRequire();
							bankBodies[i].setPasswordRequire(tmpPasswdRequire);
						}
						getWinnerApplication().getDataStore().getCurrentSession().setCommBankBodies(bankBodies);
						loadBanks();
					} else {
						WaringDialogMessage = "您没有转账相关银行！请确认";
						new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setTitle("查询余额").setMessage(WaringDialogMessage).show();
					}
				}
			} else if (functionId == 1013) { // 普通余额查询
				if (ret != null) {
					TransferBalanceQuery tradePacket = new TransferBalanceQuery(ret);
					int row = tradePacket.getRowCount();
					if (row > 0 && tradePacket != null && tradePacket.getAnsDataObj() != null) {
						if (tradePacket.getErrorNo().equals("0")) {
							tradePacket.beforeFirst();
							tradePacket.nextRow();
							String balance = tradePacket.getInfoByParam("occur_balance");
							if (balance != null && balance.trim().length() > 0) {
								showBalanceDialog(balance);
							} else {
								entrustNo = tradePacket.getEntrustNo();
								if (entrustNo.trim().length() > 0) {
									queryBalanceBySerialNo(entrustNo);
								} else {
									String message = "获取银行余额失败!";
									new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
								}
							}
						} else {
							// Unlike the other balance branches, this error message puts the
							// failure text in front of the server's error info.
							String message = "获取银行余额失败!" + tradePacket.getErrorInfo();
							new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
						}
					} else {
						String message = "获取银行余额失败!";
						new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
					}
				}
			} else if (functionId == 1012) { // 查询委托
				handleBalanceQuery(ret);
			}
			break;
		}

	}

	/**
	 * Called on every reply, error and error result, so typed passwords never outlive a single
	 * request.
	 */
	private void clearPasswordInputs() {
		bankPwdInput.setText("");
		securitiesPwdInput.setText("");
	}

	private void updatePasswordRowVisibility() {
		// Assumes bankBodies is loaded and the spinner has a valid selection. It is only called
		// from the selection listener after the null check. A type outside 1 to 4 leaves both rows
		// as they were.
		BankBody currentBankBody = bankBodies[bankSpinner.getSelectedItemPosition()];
		if (currentBankBody.getPasswordType() == 2) {// 银行密码
			bankPwdRow.setVisibility(View.VISIBLE);
			securitiesPwdRow.setVisibility(View.GONE);
		} else if (currentBankBody.getPasswordType() == 1) { // 资金密码
			bankPwdRow.setVisibility(View.GONE);
			securitiesPwdRow.setVisibility(View.VISIBLE);
		} else if (currentBankBody.getPasswordType() == 3) { // 银行和资金密码
			bankPwdRow.setVisibility(View.VISIBLE);
			securitiesPwdRow.setVisibility(View.VISIBLE);
		} else if (currentBankBody.getPasswordType() == 4) { // 无需密码
			bankPwdRow.setVisibility(View.GONE);
			securitiesPwdRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles all replies for this screen. hsHandleMessage moves the work onto the UI thread,
	 * because dialogs and views are touched. Only NetworkEvent payloads are processed; each one
	 * dismisses the progress dialog and clears the passwords.
	 */
	private HsMessageHandler messageHandler = new HsMessageHandler() {
		@Override
		public void hsHandleMessage(final Message msg) {
			BankPostBalanceActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					if (msg.obj != null && msg.obj instanceof NetworkEvent) {
						BankPostBalanceActivity.this.dismissProgressDialog();
						clearPasswordInputs();
						NetworkEvent event = (NetworkEvent) msg.obj;
						// A non-zero return code shows the event's error text. Its close button
						// does nothing beyond closing the dialog.
						if (event.getReturnCode() != 0) {
							BankPostBalanceActivity.this.WaringDialogMessage = event.getErrorInfo();
							new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setTitle("银行余额").setMessage(BankPostBalanceActivity.this.WaringDialogMessage).show();
						} else {
							int functionId = event.getFunctionId();
							byte[] ret = event.getMessageBody();
							BankPostBalanceActivity.this.handleQueryResponse(functionId, ret);
						}
					}
				}
			});
		}

		// Errors for the entrust lookups (501 and 1012) still show the entrust message with the
		// stored number, so the user can find the entrust later. Other function ids fall back to
		// the base handler.
		@Override
		public void error(NetworkEvent event) {
			clearPasswordInputs();
			if (event.getFunctionId() == 501 || event.getFunctionId() == 1012) {
				String message = "委托成功, 请到转账流水界面查询, 委托编号:" + BankPostBalanceActivity.this.entrustNo;
				new AlertDialog.Builder(BankPostBalanceActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", null).setTitle("余额查询").setMessage(message).show();
			} else {
				super.error(event);
			}
		}

		@Override
		public void errorResult() {
			BankPostBalanceActivity.this.dismissProgressDialog();
			clearPasswordInputs();
		}

	};

	/**
	 * tradeType is sent with the number so that the reply comes back for the branch of
	 * handleQueryResponse that matches this session.
	 */
	private void queryBalanceBySerialNo(String serialNo) {
		TradeRequestSender.queryTransferEntrust(serialNo, tradeType, messageHandler);
	}

	/**
	 * Called by the data store, where onWellebexCreate registers it. It reloads the bank list,
	 * which either reads the session cache or sends a new request when the cache is null.
	 */
	public void update(Observable observable, Object data) {
		loadBanks();
	}
}
