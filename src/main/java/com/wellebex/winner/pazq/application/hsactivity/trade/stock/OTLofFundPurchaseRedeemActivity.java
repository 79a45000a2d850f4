/*
 * Drives a screen that places either a purchase or a redemption order for an LOF fund, the mode
 * coming from the boolean intent extra PurchaseRedeemFlag. Typing a six-digit code sends a code
 * lookup, and its reply fills the fund name and exchange type. requestPurchaseLimit then asks for
 * capital plus the buyable amount when purchasing, or for the redeemable amount when redeeming.
 * Every request reports back through networkHandler, which dispatches on the reply's function id
 * and updates the views. The entrust button validates input and opens a confirmation dialog, and
 * only its OK sends the order; fundCode, exchangeType, stockAccount and errorShown carry state
 * between these asynchronous steps.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.model.RequestPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.comm.packet.biz.trade.stock.BuyablePacket;
import com.wellebex.sdk.comm.packet.business.trade.stock.BuyableResponsePacket;
import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.sdk.comm.packet.business.trade.stock.EntrustResponsePacket;
import com.wellebex.sdk.comm.packet.business.trade.stock.HolderQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.watcher.InputLengthWatcher;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.TextChangeListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * Members used here but not declared here, such as showProgressDialog, dismissProgressDialog,
 * showToast, getWinnerApplication and secondSoftKeyBoard, are inherited from TradeAbstractActivity
 * or its ancestors.
 */
public class OTLofFundPurchaseRedeemActivity extends TradeAbstractActivity {

	/** 委托 */
	private Button entrustButton = null;
	/** 股东账号 */
	protected String stockAccount = "";
	private Spinner stockAccountSpinner; // 股东帐号下拉框
	private EditText stockCodeEdit; // 代码输入框
	private TextView stockNameView; // 基金名称
	private TextView enableMoneyLabelView; // 可用资金/可用赎回份数
	private TextView enableMoneyValueView; // 可用资金/可用赎回份数的值

	/** 申购上限 */
	private TextView enablePurchaseUpLimitView;
	private TableRow enablePurchaseUpLimitRow;
	private TextView purchaseBalanceLabelView; // 申购金额/赎回份数
	private EditText purchaseBalanceEdit; // 申购金额/赎回份数输入
	/**
	 * Read from the intent before bindViews runs, so labels, the limit row, the dialog title and
	 * the entrust direction ("1" or "2") all follow it.
	 */
	private boolean isPurchase = true; // 申购赎回标志
	/**
	 * Code of the last lookup sent. The lookup reply accepts only a row whose code equals it. Null
	 * happens at start and after resetForm; an empty string follows clearInputs.
	 */
	private String fundCode;
	/**
	 * Taken from the matching lookup row, then used to select the spinner account and placed in
	 * buyable and entrust packets.
	 */
	private String exchangeType;
	/**
	 * Set when an account query had to be sent first, so that the account reply resumes
	 * requestPurchaseLimit. Nothing here resets it, so every later account reply with rows also
	 * re-runs that query.
	 */
	private boolean waitingForAccounts = false;
	private boolean submitPending;
	/**
	 * Latch that limits failure prompts. The first empty reply sets it and shows a message, and
	 * later empty replies stay silent until showStockInfo or the dialog's OK clears it.
	 */
	private boolean errorShown = false;

	/** 代码输入回调 */
	private TextChangeListener codeInputCallback = new TextChangeListener() {

		@Override
		public void onTextChanged(CharSequence s) {
			// Called by the InputLengthWatcher attached to the code field in bindViews.
			onCodeInput(s);
		}
	};
	private android.view.View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			handleClick(v);
		}
	};
	/** 网络事件Handler */
	protected Handler networkHandler = new Handler() {

		// Runs the reply body on the UI thread. It first closes the progress dialog, then toasts
		// the error text for any non-zero return code, or else dispatches on the function id.
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					NetworkEvent iNetworkEvent = (NetworkEvent) msg.obj;
					dismissProgressDialog();
					if (iNetworkEvent.getReturnCode() != 0) {
						Toast.makeText(OTLofFundPurchaseRedeemActivity.this,
								iNetworkEvent.getErrorInfo(), Toast.LENGTH_SHORT).show();
					} else {
						byte[] data = iNetworkEvent.getMessageBody();
						// A successful event without a body is dropped silently, leaving the views
						// unchanged.
						if (data != null) {
							int funID = iNetworkEvent.getFunctionId();
							// Replies with id 407 are parsed as a holder packet and cached in the
							// current session, so later getStockAccounts calls read them. The
							// spinner is then rebuilt without a new query, and the account
							// matching exchangeType is selected.
							if (funID == 407) {
								HolderQueryPacket queryHolderPacket = new HolderQueryPacket(
										data);
								if (queryHolderPacket != null
										&& queryHolderPacket.getAnsDataObj() != null) {
									PASApplication.getInstance2().getDataStore().getCurrentSession()
											.setCurStockAccount(
													queryHolderPacket);
									populateAccountSpinner(false);
									selectStockAccount();
								}
								// With at least one row, a waiting limit query is resumed. With
								// none, the failure toast shows only if the latch is clear.
								if (queryHolderPacket.getRowCount() > 0) {
									if (waitingForAccounts) {
										requestPurchaseLimit();
									}
									if (submitPending) {
										confirmEntrust();// 提交
									}
								} else if (!errorShown) {
									errorShown = true;
									showToast("查询股东账号失败!");
								}
							} else if (funID == 217) {
								StockQueryResponse macsStockExQuery = new StockQueryResponse(
										data);
								if (macsStockExQuery != null
										&& macsStockExQuery.getAnsDataObj() != null) {

									if (macsStockExQuery.getRowCount() > 0) {
										for (int i = 0; i < macsStockExQuery
												.getRowCount(); i++) {
											// 遍历所有结果，找到代码匹配的一个
											macsStockExQuery.setIndex(i);
											if (fundCode
													.equals(macsStockExQuery
															.getStockCode())) {
												RequestPacket stockInfo = new RequestPacket(
														macsStockExQuery.getStockCode(),
														(short) macsStockExQuery
																.getStockType());
												stockInfo
														.setStockName(macsStockExQuery
																.getStockName());
												exchangeType = macsStockExQuery
														.getExchangeType();

												// The fund is shown only when both name and exchange
												// type are non-blank. The loop returns at the first
												// match either way, and rows that exist but never
												// match produce no message.
												if (macsStockExQuery.getStockName()
														.trim().length() > 0
														&& exchangeType.trim()
																.length() > 0) {
													showStockInfo(stockInfo);
												}
												return;
											}
										}
									} else {
										OTLofFundPurchaseRedeemActivity
												.this.showToast("查找基金代码失败");
									}
								}
							} else if (funID == 405) {
								TradeQueryResult tradeQuery = new TradeQueryResult(
										data);
								if (tradeQuery != null
										&& tradeQuery.getAnsDataObj() != null) {
									if (tradeQuery.getRowCount() > 0) {
										tradeQuery.setIndex(0);
										String v = tradeQuery
												.getInfoByParam("enable_balance");
										enableMoneyValueView.setText(v);
									} else if (!errorShown) {
										errorShown = true;
										showToast("当前没有可用资金!");
									}
								}
							} else if (funID == 301) {
								BuyableResponsePacket buyablePacket = new BuyableResponsePacket(
										data);
								if (buyablePacket != null
										&& buyablePacket.getAnsDataObj() != null) {
									if (buyablePacket.getRowCount() > 0) {
										// 查询可买
										String v = buyablePacket.getEnableAmount();
										enablePurchaseUpLimitView.setText(v);
									} else if (!errorShown) {
										errorShown = true;
										showToast("当前没有可以申购的LOF基金!");
									}
								}
							} else if (funID == 403) {
								TradeQueryResult tradeQuery = new TradeQueryResult(
										data);
								if (tradeQuery != null
										&& tradeQuery.getAnsDataObj() != null) {
									if (tradeQuery.getRowCount() > 0) {
										tradeQuery.setIndex(0);
										String v = tradeQuery
												.getInfoByParam("enable_amount");
										enableMoneyValueView.setText(v);
									} else {
										enableMoneyValueView.setText("0");
									}
								}
							} else if (funID == 302) {
								EntrustResponsePacket entrustCfmPacket = new EntrustResponsePacket(
										data);
								if (entrustCfmPacket != null
										&& entrustCfmPacket.getAnsDataObj() != null) {
									String message2 = isPurchase ? "申购操作失败!"
											: "赎回操作失败!";
									if (entrustCfmPacket.getRowCount() > 0) {
										String s = entrustCfmPacket.getEntrustNo();
										generalMethodShowClewDialog(
												OTLofFundPurchaseRedeemActivity.this,
												"委托成功,委托编号：" + s);
										resetForm();
									} else if (!errorShown) {
										errorShown = true;
										generalMethodShowClewDialog(
												OTLofFundPurchaseRedeemActivity.this,
												message2);
									}
								}
							}
						}

					}
				}
			});
		}

	};

	/**
	 * Order matters here: isPurchase must be set before bindViews picks labels from it, and the
	 * keyboard binds fields that bindViews has just looked up. initAccountSpinner may send an
	 * account query when no accounts are cached.
	 */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {

		setContentView(R.layout.ot_loffund_purchase_activity);
		// 申购或赎回
		Intent i = this.getIntent();
		isPurchase = i.getBooleanExtra("PurchaseRedeemFlag", true);

		// 初始化界面控件
		bindViews();

		// 设置键盘
		initSoftKeyboard();

		// 填充股东账号下拉框
		initAccountSpinner();
	}

	/**
	 * 界面控件初始化及联动设置
	 */
	private void bindViews() {
		// 获取xml文件中组件的ID
		enablePurchaseUpLimitRow = (TableRow) findViewById(R.id.lfp_enablepurchaseuplimit_row);
		stockAccountSpinner = (Spinner) findViewById(R.id.ot_loffund_purchase_stockAccount_SP);
		stockCodeEdit = (EditText) findViewById(R.id.ot_loffund_purchase_stockCode_ET);
		stockNameView = (TextView) findViewById(R.id.ot_loffund_purchase_stockName_TV);
		enableMoneyLabelView = (TextView) findViewById(R.id.ot_loffund_purchase_enableMoney_TV_show);
		enableMoneyValueView = (TextView) findViewById(R.id.ot_loffund_purchase_enableMoney_TV_value);

		enablePurchaseUpLimitView = (TextView) findViewById(R.id.ot_loffund_purchase_enablePurchaseUpLimit_TV);

		purchaseBalanceLabelView = (TextView) findViewById(R.id.ot_loffund_purchase_purchaseBalance_TV_show);
		purchaseBalanceEdit = (EditText) findViewById(R.id.ot_loffund_purchase_purchaseBalance_ET);
		entrustButton = (Button) findViewById(R.id.ot_loffund_purchase_entrust_Btn);
		entrustButton.setOnClickListener(clickListener);
		// Watches the code field and forwards changes to onCodeInput, whose six-character check
		// decides when a lookup is sent.
		InputLengthWatcher watcher = new InputLengthWatcher(1, 6);
		watcher.setTextChangeListener(codeInputCallback);
		stockCodeEdit.addTextChangedListener(watcher);
		// Purchase shows the upper-limit row. Redemption leaves that row as the layout defines it
		// and relabels the available and amount fields for shares.
		if (isPurchase == true) {
			// 申购上限可见
			enablePurchaseUpLimitRow.setVisibility(View.VISIBLE);
		} else {
			enableMoneyLabelView
					.setText(getResources().getString(R.string.ot_loffund_redeem_enableRedeemAmount));
			purchaseBalanceLabelView
					.setText(getResources().getString(R.string.ot_loffund_redeem_redeemBalance));
		}

	}

	/** 代码输入变化时查询基金代码 */
	protected void onCodeInput(CharSequence s) {
		// Example: entering the sixth digit while fundCode is null starts a lookup. If fundCode
		// already equals the six digits, nothing is sent. Deleting a digit makes fundCode an empty
		// string through clearInputs, so the next full code differs and queries again.
		if (s.length() == 6) {

			// Both branches require that the text differs from any code already looked up. The
			// first branch covers the start and the state after resetForm, when fundCode is null.
			if (fundCode == null && isFundCodeComplete()
					|| fundCode != null
					&& !stockCodeEdit.getText().toString().equals(fundCode)) {
				fundCode = stockCodeEdit.getText().toString();
				showProgressDialog();

				// 清空其他组件
				stockNameView.setText("");
				enableMoneyValueView.setText("");
				purchaseBalanceEdit.setText("");
				enablePurchaseUpLimitView.setText("");
				// fundCode must be assigned before this call, because the reply handler matches
				// rows against it.
				TradeRequestSender.queryStockCode(networkHandler, 4,
						fundCode);

			}
		} else {
			fundCode = null;
			clearInputs(false);
		}
	}

	/**
	 * Selects the spinner account first so that requestPurchaseLimit reads the account for this
	 * fund's exchange. A stock type of 0 gets a toast and no limit query.
	 */
	private void showStockInfo(RequestPacket stockInfo) {
		selectStockAccount();
		if (stockInfo == null) {
			showToast("基金代码错误,请重新输入!");
		} else if (stockInfo.getStockType() == 0) {
			showToast("指数不能进行买卖,请重新输入!");
		} else {
			stockNameView.setText(stockInfo.getStockName());
			requestPurchaseLimit();

			// Clears the latch so that empty replies for this fund can prompt again.
			errorShown = false;
		}
	}

	/**
	 * With no cached accounts, it queries them and sets waitingForAccounts so the account reply
	 * calls back here. With an empty account list it sends nothing.
	 */
	private void requestPurchaseLimit() {
		String code = stockCodeEdit.getText().toString();
		CharSequence[][] stockaccount = PASApplication.getInstance2().getDataStore().getCurrentSession()
				.getStockAccounts();
		if (stockaccount == null) {
			waitingForAccounts = true;
			showProgressDialog();
			TradeRequestSender.queryStockAccounts(networkHandler,
					1);
		} else if (stockaccount[0].length == 0) {

		} else {
			// 从缓存数据中得到股东账号的代码和名称Code
			stockAccount = stockaccount[1][stockAccountSpinner
					.getSelectedItemPosition()].toString();
			// Purchase sends two requests: capital, and buyable with entrust type "1", prop "L"
			// and the fund's exchange type. Their replies fill separate views, so their arrival
			// order does not matter.
			if (isPurchase) {
				// 申购
				// 调最大可买
				showProgressDialog();
				TradeRequestSender.queryCapital(0, networkHandler);
				BuyablePacket buyablePacket = new BuyablePacket();
				buyablePacket.setStockAccount(stockAccount);
				buyablePacket
						.setStockCode(stockCodeEdit.getText().toString());
				buyablePacket.setEntrustType("1");
				buyablePacket.setEntrustProp("L");
				buyablePacket.setExchangeType(exchangeType);
				TradeRequestSender.queryBuyable(
						buyablePacket, networkHandler);

			} else {
				// 查询可赎回
				showProgressDialog();
				TradeRequestSender.queryEnableAmount(networkHandler,
						code, false);
			}
		}
	}

	/**
	 * 加载股东账号下拉框
	 */
	private void populateAccountSpinner(boolean getServerData) {

		// Row 0 of the cached table holds exchange types and row 1 holds account codes. Each entry
		// is the exchange name, a dash and the account, so spinner positions line up with table
		// columns. getServerData only decides whether a missing cache triggers a query.
		CharSequence[][] stockAccounts = PASApplication.getInstance2().getDataStore().getCurrentSession()
				.getStockAccounts();

		if (stockAccounts == null) {

			if (getServerData) {
				showProgressDialog();
				TradeRequestSender.queryStockAccounts(networkHandler,
						1);
			}
		} else {

			int length = stockAccounts[0].length;
			CharSequence[] arr = new CharSequence[length];
			for (int i = 0; i < length; i++) {
				arr[i] = StringUtils.getExchangeName(stockAccounts[0][i]).toString()
						+ "-" + stockAccounts[1][i];
			}

			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					OTLofFundPurchaseRedeemActivity.this,
					R.layout.spinner_item_mktbuy, arr);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			stockAccountSpinner.setAdapter(adapter);
		}

	}

	/**
	 * 选中与交易市场匹配的股东账号
	 */
	protected void selectStockAccount() {
		// Selects the first column whose exchange type equals exchangeType. With no match or no
		// cache, the current selection stays.
		CharSequence[][] stockAccounts = PASApplication.getInstance2().getDataStore().getCurrentSession()
				.getStockAccounts();
		if (stockAccounts != null) {
			for (int i = 0; i < stockAccounts[0].length; i++) {
				// 匹配上交易市场，则选中
				if (stockAccounts[0][i].equals(exchangeType)) {
					stockAccountSpinner.setSelection(i);
					break;
				}
			}
		}
	}

	/**
	 * 判断用户填入的代码长度是否达到6位
	 */
	private boolean isFundCodeComplete() {
		String code = stockCodeEdit.getText().toString();
		return code != null && code.length() == 6;
	}

	/**
	 * 初始化键盘控件
	 */
	private void initSoftKeyboard() {
		ScrollView sv = (ScrollView) OTLofFundPurchaseRedeemActivity.this
				.findViewById(R.id.sv);
		secondSoftKeyBoard = new MySoftKeyBoard(OTLofFundPurchaseRedeemActivity.this,
				0);
		secondSoftKeyBoard.setScrollView(sv);
		// Both the code and the amount fields take input from this keyboard.
		secondSoftKeyBoard.bindEditText(stockCodeEdit);
		secondSoftKeyBoard.bindEditText(purchaseBalanceEdit);
	}

	/**
	 * 填充股东账号选择下拉框
	 */
	private void initAccountSpinner() {
		populateAccountSpinner(true);
	}

	/**
	 * 点击事件
	 */
	protected void handleClick(View view) {
		// Only the entrust button is handled; other ids fall through.
		switch (view.getId()) {
		case R.id.ot_loffund_purchase_entrust_Btn:
			confirmEntrust();
			break;
		}
	}

	/**
	 * 校验输入并弹出委托确认框
	 */
	protected void confirmEntrust() {
		// Validation sees the stockAccount field as the last limit query left it.
		// showConfirmDialog then reads the account from the spinner again.
		String mcodes = stockCodeEdit.getText().toString();
		String balance = purchaseBalanceEdit.getText().toString();
		String stockAccount = this.stockAccount;

		boolean flag = validateInput(balance, mcodes, stockAccount);
		if (flag) {
			showConfirmDialog(exchangeType, balance, mcodes, stockAccount)
					.show();
		}
	}

	private AlertDialog showConfirmDialog(final String exchangeType, final String balance,
			final String codeParam, final String accounts) {

		// Reads the account at the current spinner position, so the dialog and the order both use
		// what is selected now, even if the spinner changed after the limit query. When the cache
		// is missing, an account query is sent and a toast shown, and the dialog below is built
		// either way.
		CharSequence[][] stockaccount = getWinnerApplication().getDataStore()
				.getCurrentSession().getStockAccounts();
		if (stockaccount == null) {
			waitingForAccounts = true;
			showProgressDialog();
			TradeRequestSender.queryStockAccounts(networkHandler,
					1);
		}
		if (stockaccount == null || stockaccount[0].length == 0) {
			showToast("股东账号获取错误！");
		} else {
			// 从缓存数据中得到股东账号的代码和名称Code
			stockAccount = stockaccount[1][stockAccountSpinner
					.getSelectedItemPosition()].toString();
		}
		String message1 = getResources().getString(R.string.lof_fund_stockaccount)
				+ "  :  " + stockAccount;

		String message3 = getResources().getString(R.string.lof_fund_name)
				+ "  :  " + stockNameView.getText().toString();
		String message2 = getResources().getString(R.string.lof_fund_code)
				+ "  :  " + codeParam;
		String message4;

		if (isPurchase) {
			message4 = getResources().getString(
					R.string.lof_fund_purchase_money)
					+ "  :  " + balance;
		} else {
			// 赎回份数
			message4 = getResources().getString(
					R.string.ot_loffund_redeem_redeemBalance)
					+ "  :  " + balance;
		}

		final String message5 = "确定要发出委托吗?";
		LinearLayout weLayoutMain = new LinearLayout(this);
		ScrollView sv = new ScrollView(this);
		LinearLayout weLayout = new LinearLayout(this);
		TextView warrantTV1 = new TextView(getApplicationContext());
		warrantTV1.setText(message1);
		warrantTV1.setTextColor(Color.WHITE);
		warrantTV1.setTextSize(16);

		TextView warrantTV2 = new TextView(getApplicationContext());
		warrantTV2.setText(message2);
		warrantTV2.setTextColor(Color.WHITE);
		warrantTV2.setTextSize(16);

		TextView warrantTV3 = new TextView(getApplicationContext());
		warrantTV3.setText(message3);
		warrantTV3.setTextColor(Color.WHITE);
		warrantTV3.setTextSize(16);

		TextView warrantTV4 = new TextView(getApplicationContext());
		warrantTV4.setText(message4);
		warrantTV4.setTextColor(Color.WHITE);
		warrantTV4.setTextSize(16);

		TextView warrantTV5 = new TextView(getApplicationContext());
		warrantTV5.setText(message5);
		warrantTV5.setTextColor(Color.WHITE);
		warrantTV5.setTextSize(16);
		weLayout.setPadding(10, 10, 10, 10);
		weLayout.addView(warrantTV1);
		weLayout.addView(warrantTV2);
		weLayout.addView(warrantTV3);
		weLayout.addView(warrantTV4);
		weLayout.addView(warrantTV5);
		weLayout.setOrientation(LinearLayout.VERTICAL);
		sv.addView(weLayout);
		weLayoutMain.addView(sv);

		// The button stays disabled while the dialog is open. OK, Cancel and a back-key cancel
		// each enable it again, so a double tap cannot open a second dialog.
		entrustButton.setEnabled(false);
		DialogInterface.OnClickListener dialogOkBtnOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				errorShown = false;
				dialog.dismiss();
				showProgressDialog();
				// sendEntrust reads the stockAccount field that was refreshed from the spinner
				// above.
				sendEntrust(codeParam, exchangeType, balance);
				entrustButton.setEnabled(true);
			}
		};
		DialogInterface.OnClickListener dialogCancelBtnOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				entrustButton.setEnabled(true);
			}
		};

		AlertDialog warrantExerciseDialog = new AlertDialog.Builder(this)
				.setPositiveButton(android.R.string.ok,
						dialogOkBtnOnClickListener)
				.setNegativeButton(android.R.string.cancel,
						dialogCancelBtnOnClickListener)
				.setIcon(android.R.drawable.ic_dialog_alert).setView(
						weLayoutMain).create();
		warrantExerciseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				entrustButton.setEnabled(true);
			}
		});

		if (isPurchase) {
			warrantExerciseDialog.setTitle(getResources().getString(
					R.string.ot_lof_purchase_title));
		} else {
			warrantExerciseDialog.setTitle(getResources().getString(
					R.string.ot_lof_redemption_title));
		}

		warrantExerciseDialog.show();

		return warrantExerciseDialog;
	}

	/**
	 * Uses the same entrust type "1" and prop "L" as the buyable query, with direction "1" for
	 * purchase and "2" for redemption. The amount field is sent as the entrust amount in both
	 * modes.
	 */
	protected void sendEntrust(String codeParam, String exchangeType,
			String balance) {
		EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket();
		entrustCfmPacket.setStockCode(codeParam);
		entrustCfmPacket.setEntrustType("1");
		entrustCfmPacket.setEntrustProp("L");
		entrustCfmPacket.setExchangeType(exchangeType);
		entrustCfmPacket.setEntrustAmount(balance);
		entrustCfmPacket.setStockAccount(stockAccount);
		if (isPurchase) {
			entrustCfmPacket.setEntrustDirection("1");
		} else {
			entrustCfmPacket.setEntrustDirection("2");
		}
		TradeRequestSender.sendEntrust(entrustCfmPacket,
				networkHandler);
	}

	/**
	 * 判断用户的输入是否合法
	 * 
	 * @param balance
	 *            份额
	 * @param codeP
	 *            基金代码
	 * @param stockAccount
	 *            股东账号
	 * @return 合法返回true
	 */
	private boolean validateInput(String balance, String codeP,
			String stockAccount) {
		// Checks run in the order code, account, amount, and only the first failure is toasted.
		// The amount message reuses the current label, so its wording follows the mode.
		boolean flag = false;

		if (codeP != null && codeP.trim().length() > 0) {
			// 如果股东账号不等于空
			if (stockAccount != null && stockAccount.trim().length() > 0) {
				if (!StringUtils.isNumeric(balance)) {
					showToast(purchaseBalanceLabelView.getText()
							+ "格式不正确,请重新输入!");
				} else {
					flag = true;
				}
			} else {
				showToast("股东账号不能为空!");
			}

		} else {
			showToast("代码不能为空!");
		}

		return flag;
	}

	/**
	 * 清空输入框
	 */
	private void clearInputs(boolean clearCode) {
		// Leaves fundCode as an empty string rather than null, so the second branch in onCodeInput
		// fires on the next six-digit entry. The only call here passes false, which keeps the
		// partly typed code.
		String EMPTY = "";
		fundCode = EMPTY;
		if (clearCode) {
			stockCodeEdit.setText(EMPTY);
		}
		purchaseBalanceEdit.setText(EMPTY);
		stockNameView.setText(EMPTY);
		enableMoneyValueView.setText(EMPTY);
		enablePurchaseUpLimitView.setText(EMPTY);
	}

	@Override
	public CharSequence getCustomeTitle() {
		// The title follows the mode read from the intent.
		return isPurchase ? getString(R.string.ot_lof_purchase_title) : getString(R.string.ot_lof_redemption_title);

	}

	/** 委托成功后重置界面 */
	private void resetForm() {
		// Unlike clearInputs, this nulls fundCode, exchangeType and stockAccount, so the next
		// order needs a fresh lookup and limit query before validation passes.
		String EMPTY = "";
		stockCodeEdit.setText(EMPTY);
		stockNameView.setText(EMPTY);
		enableMoneyValueView.setText(EMPTY);
		purchaseBalanceEdit.setText(EMPTY);
		enablePurchaseUpLimitView.setText(EMPTY);
		fundCode = null;
		exchangeType = null;
		stockAccount = null;
	}

	/***
	 * 提示对话框的方法
	 * 
	 * @param tempActivity
	 *            当前Activity
	 * @param message
	 *            提示语
	 */
	public static void generalMethodShowClewDialog(
			Activity tempActivity, String message) {
		// Builds a non-cancelable dialog whose only button dismisses it without any action. It is
		// used for entrust results.
		AlertDialog.Builder dialog = new AlertDialog.Builder(tempActivity);
		dialog.setTitle("温馨提示");
		dialog.setPositiveButton(R.string.dialog_ok_btn_text, null);
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.show();
	}
}
