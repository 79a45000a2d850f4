/*
 * Lets the user move money between a linked bank account and the trading account, in either
 * direction, through a form with bank and currency spinners, two password fields and an amount
 * field. On creation the activity reads the direction and caller from the intent, then takes the
 * bank list cached in the session or requests it from the server. Replies arrive in bankCallback,
 * which parses the bank list, stores it in the session and re-runs initWidgets to fill the bank
 * spinner. Each bank's password-requirement codes decide which password rows are shown and
 * checked. Submitting builds a request whose type depends on tradeType (1 or 3), and the reply is
 * shown in a dialog whose button closes the screen.
 */
package com.wellebex.winner.pazq.ui.wellebexBank.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.armo.sdk.a.a.b.b;
import com.wellebex.armo.sdk.a.a.b.d;
import com.wellebex.armo.sdk.a.a.e.h.j;
import com.wellebex.armo.sdk.a.a.e.h.t;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.model.BankBody;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Registers as an Observer of the application config, so any change notified there rebuilds the
 * bank spinner through update.
 */
public class BankSecuritiesActivity extends TradeBaseActivity implements Observer {

	public static final byte COMMON_YZ = 1;
	public static final byte MULTI_BANK_YZ = 2;

	private Spinner moneyTypeSpinner;
	private EditText bankPwdInput;
	private EditText securitiesPwdInput;
	private TableRow securitiesPwdRow;
	private TableRow bankPwdRow;
	private Spinner bankTypeSpinner;
	private EditText balanceInput;
	private Button submitButton;

	/**
	 * Banks for the current screen, indexed by bank spinner position, so its order must match the
	 * names the session returns from getAllBankNames. It stays null until a cached or fetched list
	 * arrives.
	 */
	private BankBody bankBodies[];
	private TableRow moneyTypeRow;
	/**
	 * Trade type from the session, 1 when there is no session. Only 1 and 3 send transfers or
	 * parse replies.
	 */
	private int tradeType;
	/**
	 * True for the bank-to-trading direction, which also picks the bank-mode password requirement
	 * and sends "1" as the direction value; false uses the securities-mode requirement and sends
	 * "2".
	 */
	private boolean bankMode = false;
	/**
	 * Currency codes for the selected bank, index-aligned with the display names in the currency
	 * spinner. It holds at most one entry and is rebuilt on each bank selection.
	 */
	private List<String> moneyTypes = null;
	/**
	 * Caller tag from the intent, read only by getBankQueryType.
	 */
	private String fromActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent curentIntent = getIntent();
		// If the extra is missing, the bank-to-trading direction is used.
		bankMode = curentIntent.getBooleanExtra("key_bank", true);
		fromActivity = curentIntent.getStringExtra("fromActivity");
		setContentView(R.layout.trade_bank_activity);
		tradeType = 1;
		if (PASApplication.getInstance2().getAppConfig().getSession() != null) {
			tradeType = PASApplication.getInstance2().getAppConfig().getSession().getTradeType().getTypeValue();
		}
		// initViews must run first, because initWidgets sets an adapter on bankTypeSpinner, which
		// initViews looks up.
		initViews();
		initWidgets();

		// Removed again in onDestroy, so the config does not keep a reference to a finished
		// activity.
		PASApplication.getInstance2().getAppConfig().addObserver(this);
	}

	@Override
	public void setTitleView(PATitleView titleView) {

	}

	// 1: common bank query, 2: multi-bank query, 0: neither
	private int getBankQueryType() {
		// A null caller or tags "5-21-6-2" / "5-21-6-1" give 1; tags "5-21-7-3" / "5-21-7-2" give
		// 2; any other tag falls through to 0, for which neither request in initWidgets is sent.
		if (fromActivity != null && (!fromActivity.equals("5-21-6-2") && !fromActivity.equals("5-21-6-1"))) {
			if (fromActivity.equals("5-21-7-3") || fromActivity.equals("5-21-7-2")) {
				return 2;
			}
		} else {
			return 1;
		}
		return 0;
	}

	private void initWidgets() {
		Session session = PASApplication.getInstance2().getAppConfig().getSession();

		if (session != null) {

			// Takes the list cached in the session for this query type. Null means not yet fetched
			// and an empty array means the server reported no banks, so the two are handled
			// differently below.
			bankBodies = PASApplication.getInstance2().getAppConfig().getSession().getBankBodies(getBankQueryType());
			if (bankBodies == null) {
				// The reply is handled in bankCallback, which stores the parsed list in the
				// session and calls this method again, so the second pass reaches the adapter
				// branch.
				LoadingUtil.showLoading(this);
				if (getBankQueryType() == 1) {
					TradeRequests.queryBankAccounts(tradeType, bankCallback);
				} else if (getBankQueryType() == 2) {
					TradeRequests.queryMultiBankAccounts(bankCallback);
				}
			} else if (bankBodies.length == 0) {// 如果列表为空
				DialogUtil.showMessage(BankSecuritiesActivity.this, getResources().getString(R.string.bank_securities_error1), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BankSecuritiesActivity.this.finish();
					}
				});
			} else {

				// Setting the adapter selects position 0, which fires the item-selected listener
				// and fills the currency and password rows for the first bank.
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, PASApplication.getInstance2().getAppConfig().getSession().getAllBankNames(getBankQueryType()));

				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				bankTypeSpinner.setAdapter(adapter);
			}
		}
	}

	private void initViews() {
		moneyTypeSpinner = (Spinner) findViewById(R.id.trade_bank_moneytypespinner);

		bankPwdInput = (EditText) findViewById(R.id.trade_bank_bankpwd);
		securitiesPwdInput = (EditText) findViewById(R.id.trade_bank_securitiespwd);

		bankPwdRow = (TableRow) findViewById(R.id.trade_bank_bankpwdrow);
		securitiesPwdRow = (TableRow) findViewById(R.id.trade_bank_securitiespwdrow);

		balanceInput = (EditText) findViewById(R.id.trade_bank_balance);
		moneyTypeRow = (TableRow) findViewById(R.id.trade_bank_moneytyperow);
		bankTypeSpinner = (Spinner) findViewById(R.id.trade_bank_banktypespinner);

		// Kept hidden until a selected bank turns out to have a currency the name lookup can
		// resolve.
		moneyTypeRow.setVisibility(View.GONE);

		bankTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The listener does nothing but clear the inputs until bankBodies is filled.
				if (bankBodies != null) {
					String bankname = ((TextView) view).getText().toString();
					List<String> moneyTypes = new ArrayList<String>();
					BankSecuritiesActivity.this.moneyTypes = new ArrayList<String>();
					// A currency is offered only when the row's text matches the bank name at the
					// same position and the bank has a non-blank currency code. The code is stored
					// in the field and its display name in the local list, so a spinner position
					// maps back to the code.
					if (bankname.equals(bankBodies[position].getBankName()) && bankBodies[position].getMoneyType() != null && bankBodies[position].getMoneyType().trim().length() > 0) {
						String mn = StringUtil.getMoneyTypeName(bankBodies[position].getMoneyType());
						if (mn != null && mn.trim().length() > 0) {
							moneyTypes.add(mn);
							BankSecuritiesActivity.this.moneyTypes.add(bankBodies[position].getMoneyType());
						}
					}

					if (BankSecuritiesActivity.this.moneyTypes.size() > 0) {
						String[] mtArr = new String[moneyTypes.size()];
						moneyTypes.toArray(mtArr);
						ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(BankSecuritiesActivity.this, android.R.layout.simple_spinner_item, mtArr);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						moneyTypeSpinner.setAdapter(adapter);
						moneyTypeRow.setVisibility(View.VISIBLE);
					} else {
						moneyTypeRow.setVisibility(View.GONE);
					}
					// Refreshes the password rows for the newly selected bank.
					updateInputRows();
				}
				// Clears both passwords and the amount on every bank change, so values typed for
				// one bank are never sent with another.
				reset();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		submitButton = (Button) findViewById(R.id.trade_bank_submit_ok_button);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String money_type = "";

				String bank_pwd = bankPwdInput.getText().toString();
				String securities_pwd = securitiesPwdInput.getText().toString();
				// Bank position is read before validation; -1 means no bank is selected and stops
				// the submit below.
				int bkSelected = bankTypeSpinner.getSelectedItemPosition(); // 需要判断
				// A currency is required only when the selected bank offered one; otherwise an
				// empty currency code is sent.
				if (BankSecuritiesActivity.this.moneyTypes != null && BankSecuritiesActivity.this.moneyTypes.size() > 0) {
					int mtSelected = moneyTypeSpinner.getSelectedItemPosition(); // 需要判断
					if (mtSelected == -1 && BankSecuritiesActivity.this.moneyTypes != null && mtSelected > BankSecuritiesActivity.this.moneyTypes.size() - 1) {
						DialogUtil.showMessage(BankSecuritiesActivity.this, "币种选择错误");
						return;
					}

					money_type = BankSecuritiesActivity.this.moneyTypes.get(mtSelected);
				}
				if (bkSelected == -1) {
					DialogUtil.showMessage(BankSecuritiesActivity.this, "银行选择错误");
					return;
				}
				// bankBodies is indexed by spinner position, which the adapter built from the
				// session's bank names.
				BankBody currentBankBody = bankBodies[bkSelected];

				String bank_no = currentBankBody.getBankNo();
				String fundAccount = currentBankBody.getFundAccount();
				String bankAccount = currentBankBody.getBankAccount();
				// Requirement code 2 needs the bank password, 1 the fund password and 3 both. Any
				// other code, including 4, needs neither, so no check runs. Blank or
				// whitespace-only input is rejected with a toast.
				if (BankSecuritiesActivity.this.bankMode) {
					if (currentBankBody.getBankModePwdRequirement() == 2) {
						if (bank_pwd.trim().length() <= 0) {
							StringUtil.showToast("银行密码不能为空！");
							return;
						}
					} else {
						if (currentBankBody.getBankModePwdRequirement() == 1) {
							if (securities_pwd.trim().length() <= 0) {
								StringUtil.showToast("资金密码不能为空！");
								return;
							}
						} else {
							if (currentBankBody.getBankModePwdRequirement() == 3) {
								if (bank_pwd.trim().length() <= 0) {
									StringUtil.showToast("银行密码不能为空！");
									return;
								}

								if (securities_pwd.trim().length() <= 0) {
									StringUtil.showToast("资金密码不能为空！");
									return;
								}
							}
						}
					}
				} else {
					if (currentBankBody.getSecuritiesModePwdRequirement() == 2) {
						if (bank_pwd.trim().length() <= 0) {
							StringUtil.showToast("银行密码不能为空！");
							return;
						}
					} else {
						if (currentBankBody.getSecuritiesModePwdRequirement() == 1) {
							if (securities_pwd.trim().length() <= 0) {
								StringUtil.showToast("资金密码不能为空！");
								return;
							}
						} else {
							if (currentBankBody.getSecuritiesModePwdRequirement() == 3) {
								if (bank_pwd.trim().length() <= 0) {
									StringUtil.showToast("银行密码不能为空！");
									return;
								}

								if (securities_pwd.trim().length() <= 0) {
									StringUtil.showToast("资金密码不能为空！");
									return;
								}
							}
						}
					}
				}
				// The amount text goes on unchanged; only its decimal count is checked here. More
				// than two places, a negative count, or an exception from the helper each stop the
				// submit with a message.
				String balance = balanceInput.getText().toString();

				// 保留两位小数点的验证
				try {
					if (ShareHelper.getDecimalCount(balance) > 2) {
						DialogUtil.showMessage(BankSecuritiesActivity.this, "转账金额不能超过2位小数点");
						return;
					} else if (ShareHelper.getDecimalCount(balance) < 0) {
						new AlertDialog.Builder(BankSecuritiesActivity.this).setMessage("转账金额不正确").setNegativeButton("确定", null).show();
						return;
					}
				} catch (Exception e) {
					new AlertDialog.Builder(BankSecuritiesActivity.this).setMessage("转账金额不正确").setNegativeButton("确定", null).show();
					return;
				}
				// Trade type 1 uses the t request with TradeRequests.bankTransfer and type 3 uses
				// the d request with marginBankTransfer. Any other type sends nothing.
				if (tradeType == 1) {
					t transferPacket = new t();
					// The same requirement codes used in validation decide which of the typed
					// passwords go into the request, so a password the bank does not require is
					// never attached.
					if (BankSecuritiesActivity.this.bankMode) {
						if (currentBankBody.getBankModePwdRequirement() == 2) {
							transferPacket.q(bank_pwd);
						} else if (currentBankBody.getBankModePwdRequirement() == 1) {
							transferPacket.l(securities_pwd);
						} else if (currentBankBody.getBankModePwdRequirement() == 3) {
							transferPacket.q(bank_pwd);
							transferPacket.l(securities_pwd);
						}
					} else if (currentBankBody.getSecuritiesModePwdRequirement() == 2) {
						transferPacket.q(bank_pwd);
					} else if (currentBankBody.getSecuritiesModePwdRequirement() == 1) {
						transferPacket.l(securities_pwd);
					} else if (currentBankBody.getSecuritiesModePwdRequirement() == 3) {
						transferPacket.q(bank_pwd);
						transferPacket.l(securities_pwd);
					}
					transferPacket.f(money_type);
					transferPacket.r(bank_no);
					transferPacket.e(balance);
					// A bank entry without its own fund account falls back to the session's fund
					// account.
					if (fundAccount != null && !"".equals(fundAccount)) {
						transferPacket.j(fundAccount);
					} else {
						transferPacket.j(PASApplication.getInstance2().getAppConfig().getSession().getFundAccount());
					}
					transferPacket.s(bankAccount);
					// The direction value is "1" for the bank-to-trading direction and "2"
					// otherwise.
					String td = "2";
					if (BankSecuritiesActivity.this.bankMode) {
						td = "1";
					}
					transferPacket.d(td);
					LoadingUtil.showLoading(BankSecuritiesActivity.this);
					TradeRequests.bankTransfer(transferPacket, bankCallback);
				} else if (tradeType == 3) {
					d transferPacket = new d();
					if (BankSecuritiesActivity.this.bankMode) {
						if (currentBankBody.getBankModePwdRequirement() == 2) {
							transferPacket.e(bank_pwd);
						} else if (currentBankBody.getBankModePwdRequirement() == 1) {
							transferPacket.f(securities_pwd);
						} else if (currentBankBody.getBankModePwdRequirement() == 3) {
							transferPacket.e(bank_pwd);
							transferPacket.f(securities_pwd);
						}
					} else if (currentBankBody.getSecuritiesModePwdRequirement() == 2) {
						transferPacket.e(bank_pwd);
					} else if (currentBankBody.getSecuritiesModePwdRequirement() == 1) {
						transferPacket.f(securities_pwd);
					} else if (currentBankBody.getSecuritiesModePwdRequirement() == 3) {
						transferPacket.e(bank_pwd);
						transferPacket.f(securities_pwd);
					}

					transferPacket.b_(money_type);
					transferPacket.d(bank_no);
					transferPacket.l(balance);
					transferPacket.a("bank_account", currentBankBody.getBankAccount());
					if (fundAccount != null && !"".equals(fundAccount)) {
						transferPacket.j(fundAccount);
					} else {
						transferPacket.j(PASApplication.getInstance2().getAppConfig().getSession().getFundAccount());
					}
					String td = "2";
					if (BankSecuritiesActivity.this.bankMode) {
						td = "1";
					}
					transferPacket.q(td);
					LoadingUtil.showLoading(BankSecuritiesActivity.this);
					TradeRequests.marginBankTransfer(transferPacket, bankCallback);
				}

			}
		});
	}

	/**
	 * Shows the password rows that match the selected bank's requirement for the current
	 * direction: code 2 shows only the bank password, 1 only the fund password, 3 both and 4
	 * neither. Any other code leaves the rows as they were. It must only run once bankBodies is
	 * set and a bank is selected.
	 */
	private void updateInputRows() {
		BankBody currentBankBody = bankBodies[bankTypeSpinner.getSelectedItemPosition()];
		if (this.bankMode) {
			if (currentBankBody.getBankModePwdRequirement() == 2) {
				bankPwdRow.setVisibility(View.VISIBLE);
				securitiesPwdRow.setVisibility(View.GONE);
			} else if (currentBankBody.getBankModePwdRequirement() == 1) {
				bankPwdRow.setVisibility(View.GONE);
				securitiesPwdRow.setVisibility(View.VISIBLE);
			} else if (currentBankBody.getBankModePwdRequirement() == 3) {
				bankPwdRow.setVisibility(View.VISIBLE);
				securitiesPwdRow.setVisibility(View.VISIBLE);
			} else if (currentBankBody.getBankModePwdRequirement() == 4) {
				bankPwdRow.setVisibility(View.GONE);
				securitiesPwdRow.setVisibility(View.GONE);
			}
		} else {
			if (currentBankBody.getSecuritiesModePwdRequirement() == 2) {
				bankPwdRow.setVisibility(View.VISIBLE);
				securitiesPwdRow.setVisibility(View.GONE);
			} else if (currentBankBody.getSecuritiesModePwdRequirement() == 1) {
				bankPwdRow.setVisibility(View.GONE);
				securitiesPwdRow.setVisibility(View.VISIBLE);
			} else if (currentBankBody.getSecuritiesModePwdRequirement() == 3) {
				bankPwdRow.setVisibility(View.VISIBLE);
				securitiesPwdRow.setVisibility(View.VISIBLE);
			} else if (currentBankBody.getSecuritiesModePwdRequirement() == 4) {
				bankPwdRow.setVisibility(View.GONE);
				securitiesPwdRow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shared by the bank-list queries and the transfer submits. It branches on tradeType together
	 * with the reply's function id: 9601 and 452 are bank-list replies, while 500 and 1011 are
	 * transfer results.
	 */
	private NetworkCallback.NetworkEventListener bankCallback = new NetworkCallback.NetworkEventListener() {
		@Override
		public void onNetworkEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
			// Every reply, handled or not, first dismisses the loading indicator shown before the
			// request.
			LoadingUtil.dismiss();
			int functionId = event.f();
			byte[] data = event.g();
			if (tradeType == 1 && functionId == 9601) {
				if (data != null) {
					com.wellebex.armo.sdk.a.a.e.c.a multiBankQryPacket = new com.wellebex.armo.sdk.a.a.e.c.a(data);
					int count = multiBankQryPacket.h();
					if (count == 0 || multiBankQryPacket == null || multiBankQryPacket.k() == null) {
						DialogUtil.showMessage(BankSecuritiesActivity.this, getResources().getString(R.string.bank_securities_error1), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								BankSecuritiesActivity.this.finish();
							}
						});
					} else {
						// Each j() call before the reads moves to the next bank row, so the loop
						// reads count rows in order.
						multiBankQryPacket.i();
						LinkedList<BankBody> multiBankbodies = new LinkedList<BankBody>();
						for (int iBank = 0; iBank < count; iBank++) {
							multiBankQryPacket.j();

							BankBody bankBody = new BankBody();
							bankBody.setBankName(multiBankQryPacket.u());
							bankBody.setMoneyType(multiBankQryPacket.m());
							bankBody.setBankNo(multiBankQryPacket.t());
							bankBody.setBankAccount(multiBankQryPacket.v());
							bankBody.setFundAccount(multiBankQryPacket.h_());
							// When the packet has no "bank_password_require" value, the
							// requirement is taken from "showpassword".
							String requirement = multiBankQryPacket.b("bank_password_require");
							if (requirement == null || requirement.trim().length() <= 0) {
								requirement = multiBankQryPacket.b("showpassword");
							}
							bankBody.setPasswordRequire(requirement);
							// Rows whose w() value is "1" are put at the front and the rest are
							// appended in order. For example, three banks A, B, C with values "0",
							// "1", "0" become B, A, C, and that order fixes the spinner positions.
							if (multiBankQryPacket.w().equals("1")) {
								multiBankbodies.add(0, bankBody);
							} else {
								multiBankbodies.add(bankBody);
							}
						}

						bankBodies = multiBankbodies.toArray(new BankBody[0]);

						// Cached as the multi-bank list, so the next initWidgets pass with query
						// type 2 finds it without a new request.
						PASApplication.getInstance2().getAppConfig().getSession().setMultiBankBodies(bankBodies);
						initWidgets();
					}
				}
			} else if (tradeType == 1 && (functionId == 452 || functionId == 452)) {
				if (data != null) {
					j bankQryPacket = new j(data);
					int count = bankQryPacket.h();
					if (count == 0 || bankQryPacket == null || bankQryPacket.k() == null) {
						DialogUtil.showMessage(BankSecuritiesActivity.this, getResources().getString(R.string.bank_securities_error1), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								BankSecuritiesActivity.this.finish();
							}
						});
					} else {
						bankQryPacket.i();
						// Unlike the multi-bank reply, rows here keep server order exactly.
						bankBodies = new BankBody[count];
						for (int iBank = 0; iBank < count; iBank++) {
							bankQryPacket.j();
							bankBodies[iBank] = new BankBody();

							bankBodies[iBank].setBankName(bankQryPacket.u());

							bankBodies[iBank].setMoneyType(bankQryPacket.m());
							bankBodies[iBank].setBankNo(bankQryPacket.t());
							bankBodies[iBank].setBankAccount(bankQryPacket.w());
							bankBodies[iBank].setFundAccount(bankQryPacket.h_());
							// 银行密码要求
							String requirement = bankQryPacket.v();
							if (requirement == null || requirement.trim().length() <= 0) {
								requirement = bankQryPacket.x();
							}
							bankBodies[iBank].setPasswordRequire(requirement);
						}
						// Cached as the common bank list, which initWidgets reads back for query
						// type 1.
						PASApplication.getInstance2().getAppConfig().getSession().setCommBankBodies(bankBodies);
						initWidgets();
					}
				}
			} else if (tradeType == 1 && functionId == 500) {
				t bankTransfer = new t(data);
				// A status of "0" counts as success. The dialog's button closes the screen, and
				// the inputs are cleared right away in case the screen stays open.
				if (bankTransfer.F().equals("0")) {
					String msg = "转账委托成功，请查询流水！";
					DialogUtil.showMessage(BankSecuritiesActivity.this, msg, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							BankSecuritiesActivity.this.finish();
						}
					});
					BankSecuritiesActivity.this.reset();
				} else {
					// The server message is shown when present, otherwise a fixed failure text;
					// either way the button closes the screen.
					String msg = bankTransfer.f();
					if (TextUtils.isEmpty(msg)) {
						msg = "转账委托失败！";
					}
					DialogUtil.showMessage(BankSecuritiesActivity.this, msg, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							BankSecuritiesActivity.this.finish();
						}
					});
				}
			} else if (tradeType == 1 && functionId == 1011) {// 银商转账
				com.wellebex.armo.sdk.a.a.e.g.a bankTransfer = new com.wellebex.armo.sdk.a.a.e.g.a(data);
				// An error number of "0" counts as success and clears the inputs; otherwise the server
				// message is shown instead.
				boolean success = "0".equals(bankTransfer.getErrorNo());
				String msg = "转账委托成功，请查询流水！";
				if (!success) {
					msg = bankTransfer.f();
					if (TextUtils.isEmpty(msg)) {
						msg = "转账委托失败！";
					}
				}
				// The dialog closes the screen on its only button and is passed false for its last
				// argument.
				DialogUtil.showDialog(BankSecuritiesActivity.this, "银商转账", msg, "确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						BankSecuritiesActivity.this.finish();
					}
					
				}, null, null, false);
				if (success) {
					BankSecuritiesActivity.this.reset();
				}
			} else if (tradeType == 3 && functionId == 452) {
				// The type 3 bank list is parsed like the type 1 list, with the fund account read
				// by the "fund_account" key and no reordering.
				if (data != null) {
					b bankQryPacket = new b(data);
					int count = bankQryPacket.h();
					if (count == 0 || bankQryPacket == null || bankQryPacket.k() == null) {
						DialogUtil.showMessage(BankSecuritiesActivity.this, getResources().getString(R.string.bank_securities_error1), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								BankSecuritiesActivity.this.finish();
							}
						});
					} else {
						bankQryPacket.i();
						bankBodies = new BankBody[count];
						for (int iBank = 0; iBank < count; iBank++) {
							bankQryPacket.j();
							bankBodies[iBank] = new BankBody();

							bankBodies[iBank].setBankName(bankQryPacket.o());
							bankBodies[iBank].setMoneyType(bankQryPacket.f_());
							bankBodies[iBank].setBankNo(bankQryPacket.m());
							bankBodies[iBank].setBankAccount(bankQryPacket.p());
							bankBodies[iBank].setFundAccount(bankQryPacket.b("fund_account"));
							// 银行密码要求
							String requirement = bankQryPacket.q();
							if (requirement == null || requirement.trim().length() <= 0) {
								requirement = bankQryPacket.g_();
							}
							bankBodies[iBank].setPasswordRequire(requirement);
						}
						PASApplication.getInstance2().getAppConfig().getSession().setCommBankBodies(bankBodies);
						initWidgets();
					}
				}
			} else if (tradeType == 3 && functionId == 500) {
				// 银行转账返回包
				d bankTransfer = new d(data);
				// For type 3 a status of "0" is success. On failure a fixed failure text is shown
				// instead of any server message.
				if (bankTransfer.l().equals("0")) {
					String msg = "转账委托成功，请查询流水！";
					DialogUtil.showMessage(BankSecuritiesActivity.this, msg, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							BankSecuritiesActivity.this.finish();
						}
					});
					BankSecuritiesActivity.this.reset();
				} else {
					String msg = "转账委托失败！";
					DialogUtil.showMessage(BankSecuritiesActivity.this, msg, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							BankSecuritiesActivity.this.finish();
						}
					});
				}
			}

		}

		@Override
		public boolean onError(com.wellebex.sdk.common.net.event.NetworkEvent event) {
			LoadingUtil.dismiss();
			DialogUtil.showMessage(BankSecuritiesActivity.this, event.b());
			return true;
		}
	};

	/**
	 * 重置视图
	 */
	public void reset() {
		bankPwdInput.setText("");
		securitiesPwdInput.setText("");
		balanceInput.setText("");
	}

	@Override
	public void update(Observable observable, Object data) {
		initWidgets();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PASApplication.getInstance2().getAppConfig().deleteObserver(this);
	}
}
