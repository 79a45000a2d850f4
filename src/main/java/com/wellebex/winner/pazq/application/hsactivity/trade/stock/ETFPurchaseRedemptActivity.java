/*
 * Runs an ETF purchase or redemption order screen; the boolean intent extra read at creation picks
 * the mode. On start it fills the account spinner from the session, querying accounts when none
 * are cached, and requests the holdings list, which is shown as a tappable fund table. Typing or
 * tapping a six-digit code sends a code lookup. Its reply sets exchangeType, selects the matching
 * account, and then asks for available cash and the buyable limit (purchase) or the held amount
 * (redemption). The entrust button checks inputs, shows a confirmation dialog and sends the order.
 * Every reply reaches processNetEvent on the UI thread, which branches on the function ID and
 * shares state with the senders through currentFundCode, exchangeType, loadingFundList,
 * needHolderQuery and errorShown.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.sdk.common.business.packet.trade.bank.EntrustResultPacket;
import com.wellebex.common.protocol.packet.business.trade.stock.PurchaseLimitPacket;
import com.wellebex.common.protocol.packet.business.trade.stock.StockHolderQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.DataTableAdapter;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.TextChangeListener;
import com.wellebex.winner.pazq.application.hsactivity.base.watcher.InputLengthWatcher;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoViewIncome;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * Taps on the fund table are handled here and copy the row's code into the code field.
 */
public class ETFPurchaseRedemptActivity extends TradeAbstractActivity implements AdapterView.OnItemClickListener {

	// 界面元素
	// 股东账号选择
	private Spinner stockAccountSpinner;
	// 证券代码
	private EditText stockCodeEdit;
	// 证券名称
	private TextView stockNameView;
	// 可用金额标题
	private TextView enableMoneyLabelView;
	// 可用金额值 或持仓量
	private TextView enableMoneyView;
	// 可申购额所在行、申赎额标题
	private TableRow upLimitRow;
	private TextView purchaseBalanceLabelView;
	// 可申购额、申赎额度
	private EditText purchaseBalanceEdit;
	/**
	 * Filled with the enable amount from the 301 reply; only visible in purchase mode.
	 */
	private TextView purchaseUpLimitView;
	// 委托按钮
	private Button entrustButton = null;
	// 基金列表
	private ListView fundListView = null;
	// 获取列表的标志
	private boolean loadingFundList = false;
	// 证券账号
	private String selectedStockAccount = "";

	// 当前查询的基金代码
	private String currentFundCode;

	/**
	 * Exchange type of the last fund looked up, taken from the 217 reply. It picks the spinner row
	 * by matching stockAccounts[0] and is sent in the buyable query and in the order.
	 */
	private String exchangeType;
	// 查询账号成功后，需要查询可用金额
	private boolean needHolderQuery = false;
	// 错误信息只显示一次
	private boolean errorShown = false;

	// 确认发送委托前,等待股东账号查询。
	private boolean submitAfterAccountQuery;

	// 申购操作标识
	private boolean isPurchase = true;

	/**
	 * Codes of the holdings rows in reply order, so index i holds the code of list position i in
	 * onItemClick; null until a non-empty list arrives.
	 */
	private String[] stockCodes;

	/**
	 * Three header cells, each showing two column titles joined by a slash.
	 */
	private TextView[] titleViews;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_etffund_purchase_activity);
		// Must be read before bindViews, which relabels the views by mode; a missing extra means
		// purchase.
		isPurchase = getIntent().getBooleanExtra("PurchaseRedeemFlag", true);
		bindViews();
		initSoftKeyboard();
		initData();
	}

	/**
	 * 初始化控件，绑定listeners
	 */
	private void bindViews() {

		titleViews = new TextView[3];
		titleViews[0] = (TextView) this.findViewById(R.id.etfleftview);
		titleViews[1] = (TextView) this.findViewById(R.id.etfcenterview);
		titleViews[2] = (TextView) this.findViewById(R.id.etfrightview);

		upLimitRow = (TableRow) this.findViewById(R.id.lfp_enablepurchaseuplimit_row);
		stockAccountSpinner = (Spinner) findViewById(R.id.ot_loffund_purchase_stockAccount_SP);
		stockCodeEdit = (EditText) findViewById(R.id.ot_loffund_purchase_stockCode_ET);
		stockNameView = (TextView) findViewById(R.id.ot_loffund_purchase_stockName_TV);
		enableMoneyLabelView = (TextView) findViewById(R.id.ot_loffund_purchase_enableMoney_TV_show);
		enableMoneyView = (TextView) findViewById(R.id.ot_loffund_purchase_enableMoney_TV_value);
		purchaseUpLimitView = (TextView) findViewById(R.id.ot_loffund_purchase_enablePurchaseUpLimit_TV);
		purchaseBalanceLabelView = (TextView) findViewById(R.id.ot_loffund_purchase_purchaseBalance_TV_show);
		purchaseBalanceEdit = (EditText) findViewById(R.id.ot_loffund_purchase_purchaseBalance_ET);
		entrustButton = (Button) findViewById(R.id.ot_loffund_purchase_entrust_Btn);
		fundListView = (ListView) findViewById(R.id.etf_list);
		fundListView.setOnItemClickListener(this);

		entrustButton.setOnClickListener(clickListener);

		// The code field reports changes to codeChangeListener, which hands them on to
		// onStockCodeChanged.
		InputLengthWatcher watcher = new InputLengthWatcher(1, 6);
		watcher.setTextChangeListener(codeChangeListener);
		stockCodeEdit.addTextChangedListener(watcher);

		// In redemption the money label and the amount label are relabelled, so enableMoneyView
		// then shows the redeemable amount instead of cash.
		if (isPurchase) {
			upLimitRow.setVisibility(View.VISIBLE);
		} else {
			enableMoneyLabelView.setText(getResources().getString(R.string.ot_loffund_redeem_enableRedeemAmount));
			purchaseBalanceLabelView.setText(getResources().getString(R.string.ot_loffund_redeem_redeemBalance));
		}
	}

	/**
	 * 监听代码输入框内容的改变，触发代码查询。
	 */
	private TextChangeListener codeChangeListener = new TextChangeListener() {
		@Override
		public void onTextChanged(CharSequence s) {
			onStockCodeChanged(s);
		}
	};

	/**
	 * Runs on every change to the code field; any length other than six is ignored, so partial
	 * codes and a cleared field send nothing.
	 */
	protected void onStockCodeChanged(CharSequence s) {
		if((s.length() != 6)){
			return;
		}
		// A new query goes out only when the six-digit code differs from the last one queried, so
		// re-entering the same code, or restoring it from the list, does not repeat the request;
		// a successful order clears the last one, so the next code is always queried.
		if (currentFundCode == null && isCodeComplete() || currentFundCode != null && !stockCodeEdit.getText().toString().equals(currentFundCode)) {
			// Stored before the request because the 217 reply accepts only the row whose code
			// equals it. The four views are cleared so values of the previous fund do not show
			// while the lookup is pending.
			currentFundCode = stockCodeEdit.getText().toString();
			showProgressDialog();
			stockNameView.setText("");
			enableMoneyView.setText("");
			purchaseBalanceEdit.setText("");
			purchaseUpLimitView.setText("");
			TradeRequestSender.queryStockCode(netHandler, 4, currentFundCode);
		}

	}

	/**
	 * selectStockAccount runs first so the spinner points at the account for the fund's exchange
	 * before queryBuyableAmount reads its position. Stock type 0 is rejected as an index.
	 * errorShown is reset so the replies to the new queries may toast again.
	 */
	private void onFundInfoLoaded(RequestPacket stockInfo) {
		selectStockAccount();
		if (stockInfo == null) {
			showToast("基金代码错误,请重新输入!");
		} else {
			if (stockInfo.getStockType() == 0) {
				showToast("指数不能进行买卖,请重新输入!");
			} else {
				stockNameView.setText(stockInfo.getStockName());
				queryBuyableAmount();
				errorShown = false;
			}
		}
	}

	/**
	 * stockAccounts[0] holds exchange types and stockAccounts[1] the matching account numbers,
	 * with indexes parallel to the spinner rows; spinner position 1 reads stockaccount[1][1]. When
	 * nothing is cached, an account query goes out and the 407 reply calls back here because
	 * needHolderQuery is set. An empty account list sends nothing.
	 */
	private void queryBuyableAmount() {
		String code = stockCodeEdit.getText().toString();
		CharSequence[][] stockaccount = PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccounts();

		if (stockaccount == null) {
			// 没有查询过股东账号的话，需要查询一次
			needHolderQuery = true;
			showProgressDialog();
			TradeRequestSender.queryStockAccounts(netHandler, 1);

		} else if (stockaccount[0].length != 0) {
			// 查询过股东账号，获取可申购额度
			selectedStockAccount = stockaccount[1][stockAccountSpinner.getSelectedItemPosition()].toString();

			// 查询可用金额
			if (isPurchase) {

				// 申购查询可申购额度
				showProgressDialog();
				// Purchase sends two requests: the capital reply (405) writes enable_balance into
				// enableMoneyView, and the buyable reply (301) writes the limit into
				// purchaseUpLimitView.
				TradeRequestSender.queryCapital(0, netHandler);
				BuyablePacket buyablePacket = new BuyablePacket();
				buyablePacket.setStockAccount(selectedStockAccount);// 股东账号
				buyablePacket.setStockCode(stockCodeEdit.getText().toString());// 代码
				buyablePacket.setEntrustType("1");
				buyablePacket.setExchangeType(exchangeType);
				TradeRequestSender.queryBuyable(buyablePacket, netHandler);
			} else {

				// 赎回时查询可赎回额度
				showProgressDialog();
				// loadingFundList is false here, so the 403 reply writes enable_amount into
				// enableMoneyView instead of rebuilding the list.
				TradeRequestSender.queryHoldings(netHandler, code, false);

			}
		}
	}

	/**
	 * Passing false, as the 407 branch does, only refills the spinner from the session and never
	 * sends another query.
	 */
	private void loadStockAccounts(boolean value) {

		CharSequence[][] stockAccounts = PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccounts();

		// Passing true sends an account query when none is cached; the reply stores accounts in
		// the session and refills this spinner.
		if (stockAccounts == null) {
			if (value) {
				// 发送股东代码查询
				showProgressDialog();
				TradeRequestSender.queryStockAccounts(netHandler, 1);
			}
		} else {
			int length = stockAccounts[0].length;
			CharSequence[] arr = new CharSequence[length];
			for (int i = 0; i < length; i++) {
				// Each label joins the exchange name and the account number, for example
				// "<exchange name>-<account>", and stays at the same index as the session arrays.
				arr[i] = StringUtils.getExchangeName(stockAccounts[0][i]).toString() + "-" + stockAccounts[1][i];
			}

			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item_mktbuy, arr);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			stockAccountSpinner.setAdapter(adapter);
		}
	}

	/**
	 * 按基金的市场类别选中对应的股东账号
	 */
	protected void selectStockAccount() {
		CharSequence[][] stockAccounts = PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccounts();
		if (stockAccounts == null) {
			return;
		}
		for (int i = 0; i < stockAccounts[0].length; i++) {
			if (stockAccounts[0][i].equals(exchangeType)) {
				stockAccountSpinner.setSelection(i);
				break;
			}
		}
	}

	private boolean isCodeComplete() {
		String code = stockCodeEdit.getText().toString();

		return code != null && code.length() == 6;
	}

	/**
	 * secondSoftKeyBoard comes from the base class; both the code field and the amount field use
	 * it, with the scroll view passed in.
	 */
	private void initSoftKeyboard() {
		ScrollView sv = (ScrollView) this.findViewById(R.id.sv);
		secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
		secondSoftKeyBoard.setScrollView(sv);
		secondSoftKeyBoard.bindEditText(stockCodeEdit);
		secondSoftKeyBoard.bindEditText(purchaseBalanceEdit);
	}

	/**
	 * Both calls may show the progress dialog; each reply dismisses it in processNetEvent.
	 */
	private void initData() {
		loadStockAccounts(true);
		requestFundList();
	}

	/**
	 * Up to seven short titles are copied, the header uses the first six, and empty slots stay "".
	 * Nothing changes for an empty result.
	 */
	protected void showFundList(TradeQueryResult tradeQuery) {
		if (tradeQuery.getRowCount() > 0) {
			String[] shortTitle = { "", "", "", "", "", "", "" };
			int[] shortTitleIndex = tradeQuery.getShortTitleIndexes();
			if (shortTitleIndex == null) {
				showToast("标题信息返回异常");
			} else {
				for (int i = 0; i < shortTitleIndex.length && i < shortTitle.length; i++) {
					String title = tradeQuery.getTitle(shortTitleIndex[i]);
					shortTitle[i] = title;
				}
				// With titles "Code", "Name", "Amount", "" and so on, the cells read "Code/Name",
				// "Amount/" and "/".
				titleViews[0].setText(shortTitle[0] + "/" + shortTitle[1]);
				titleViews[1].setText(shortTitle[2] + "/" + shortTitle[3]);
				titleViews[2].setText(shortTitle[4] + "/" + shortTitle[5]);
				for (TextView t : titleViews) {
					String title = t.getText().toString();
					// A slash in last place means the second title was empty and gets cut off:
					// "Amount/" has length 7 and the slash at 6, giving "Amount"; "/" becomes "".
					if (title.length() - 1 == title.indexOf("/")) {
						title = title.substring(0, title.indexOf("/"));
						t.setText(title);
					}
				}
			}

			DataTableAdapter<SixInfoViewIncome> adapter = new DataTableAdapter<SixInfoViewIncome>(this, SixInfoViewIncome.class);
			adapter.setData(tradeQuery);
			fundListView.setAdapter(adapter);
		}
	}

	/**
	 * A null code asks for all holdings; the flag tells the 403 branch to build the list and
	 * stockCodes rather than fill the redeemable amount.
	 */
	private void requestFundList() {
		showProgressDialog();
		loadingFundList = true;
		TradeRequestSender.queryHoldings(netHandler, null, false);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onEntrustClick(view);
		}
	};

	// 点击事件处理
	protected void onEntrustClick(View view) {
		// Only the entrust button is wired to this listener, and its ID selects confirmEntrust.
		switch (view.getId()) {
		case R.id.ot_loffund_purchase_entrust_Btn:
			confirmEntrust();
			break;
		}
	}

	// 校验输入后弹出委托确认框
	protected void confirmEntrust() {
		String mcodes = stockCodeEdit.getText().toString();
		String balance = purchaseBalanceEdit.getText().toString();
		String stockAccount = selectedStockAccount;
		boolean flag = checkInput(balance, mcodes, stockAccount);
		if (flag) {
			showConfirmDialog(exchangeType, balance, mcodes, stockAccount).show();
		}
	}

	// 构建并显示委托确认对话框
	private AlertDialog showConfirmDialog(final String exchangeType, final String balance, final String codeParam, final String accounts) {
		CharSequence[][] stockaccount = getWinnerApplication().getDataStore().getCurrentSession().getStockAccounts();
		if (stockaccount == null) {
			// 没有查询过股东账号的话，需要查询一次
			needHolderQuery = true;
			showProgressDialog();
			TradeRequestSender.queryStockAccounts(netHandler, 1);

		}

		if (stockaccount != null && stockaccount[0].length != 0) {
			selectedStockAccount = stockaccount[1][stockAccountSpinner.getSelectedItemPosition()].toString();

		} else {
			showToast("股东账号获取错误！");

		}
		String message1 = getResources().getString(R.string.lof_fund_stockaccount) + "  :  " + selectedStockAccount;
		String message3 = getResources().getString(R.string.lof_fund_name) + "  :  " + stockNameView.getText().toString();
		String message2 = getResources().getString(R.string.lof_fund_code) + "  :  " + codeParam;
		String message4;
		if (isPurchase)
			message4 = getResources().getString(R.string.lof_fund_purchase_money) + "  :  " + balance;
		else
			message4 = getResources().getString(R.string.ot_loffund_redeem_redeemBalance) + "  :  " + balance;
		String message5 = "确定要发出委托吗?";
		WindowManager manager = this.getWindowManager();

		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		LinearLayout weLayoutMain = new LinearLayout(this);
		ScrollView sv = new ScrollView(this);
		LinearLayout weLayout = new LinearLayout(this);

		TextView warrantTV1 = new TextView(this.getApplicationContext());
		warrantTV1.setText(message1);
		warrantTV1.setTextColor(-1);
		warrantTV1.setTextSize(16);

		TextView warrantTV2 = new TextView(this.getApplicationContext());
		warrantTV2.setText(message2);
		warrantTV2.setTextColor(-1);
		warrantTV2.setTextSize(16);

		TextView warrantTV3 = new TextView(this.getApplicationContext());
		warrantTV3.setText(message3);
		warrantTV3.setTextColor(-1);
		warrantTV3.setTextSize(16);

		TextView warrantTV4 = new TextView(this.getApplicationContext());
		warrantTV4.setText(message4);
		warrantTV4.setTextColor(-1);
		warrantTV4.setTextSize(16);

		TextView warrantTV5 = new TextView(this.getApplicationContext());
		warrantTV5.setText(message5);
		warrantTV5.setTextColor(-1);
		warrantTV5.setTextSize(16);
		// Padding scales with the screen: on 1080x1920 the sides get 27 px and top and bottom 38
		// px (38.4 cut down), and the last line gets 76 px on top.
		int left = (int) (width * 0.025);
		int top = (int) (height * 0.02);
		int right = (int) (width * 0.025);
		int bottom = (int) (height * 0.02);
		warrantTV1.setPadding(left, top, right, bottom);
		warrantTV2.setPadding(left, top, right, bottom);
		warrantTV3.setPadding(left, top, right, bottom);
		warrantTV4.setPadding(left, top, right, bottom);
		warrantTV5.setPadding(left, (int) (height * 0.04), right, bottom);
		weLayout.setPadding(left, top, right, bottom);

		weLayout.addView(warrantTV1);
		weLayout.addView(warrantTV2);
		weLayout.addView(warrantTV3);
		weLayout.addView(warrantTV4);
		weLayout.addView(warrantTV5);
		weLayout.setOrientation(LinearLayout.VERTICAL);
		sv.addView(weLayout);
		// The scrolling message area is 95% of the width by 40% of the height, for example
		// 1026x768 on 1080x1920.
		weLayoutMain.addView(sv, (int) (width * 0.95), (int) (height * 0.4));

		// The order reads selectedStockAccount when OK is pressed, not the accounts argument.
		// Entrust type is "1" and the direction is "1" for purchase or "2" for redemption; the 302
		// reply reports the outcome.
		DialogInterface.OnClickListener dialogOkBtnOnClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				errorShown = false;
				dialog.dismiss();
				showProgressDialog();
				EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket();
				entrustCfmPacket.setStockCode(codeParam);
				entrustCfmPacket.setEntrustType("1");
				entrustCfmPacket.setExchangeType(exchangeType);
				entrustCfmPacket.setEntrustBalance(balance);
				entrustCfmPacket.setStockAccount(selectedStockAccount);
				if (isPurchase) {
					entrustCfmPacket.setEntrustDirection("1");
				} else {
					entrustCfmPacket.setEntrustDirection("2");
				}
				TradeRequestSender.sendEntrust(entrustCfmPacket, netHandler);
			}

		};
		DialogInterface.OnClickListener dialogCancelBtnOnClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		};
		AlertDialog warrantExerciseDialog = new AlertDialog.Builder(this).setPositiveButton(android.R.string.ok, dialogOkBtnOnClickListener).setNegativeButton(android.R.string.cancel, dialogCancelBtnOnClickListener).setIcon(android.R.drawable.ic_dialog_alert)
				.setView(weLayoutMain).create();

		if (isPurchase) {
			warrantExerciseDialog.setTitle(getResources().getString(R.string.stock_etf_purchase_title));
		} else {
			warrantExerciseDialog.setTitle(getResources().getString(R.string.stock_etf_redemption_title));
		}

		warrantExerciseDialog.show();
		return warrantExerciseDialog;
	}

	/**
	 * Code is checked before account, and only the first blank one is toasted; true means both are
	 * non-blank after trimming.
	 */
	private boolean checkInput(String balance, String codeP, String stockAccount) {
		boolean z = false;

		if (codeP == null || codeP.trim().length() <= 0) {
			showToast("代码不能为空!");
		} else {
			if (stockAccount == null || stockAccount.trim().length() <= 0) {
				showToast("股东账号不能为空!");
			} else {
				z = true;
			}
		}
		return z;
	}

	/**
	 * 响应netHandler消息的处理。
	 */
	private Handler netHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					processNetEvent(msg);
				}
			});
		}
	};

	/**
	 * The progress dialog is dismissed for every reply, errors included, before any branch runs.
	 */
	private void processNetEvent(Message msg) {
		NetworkEvent iNetworkEvent = (NetworkEvent) msg.obj;
		dismissProgressDialog();
		// A non-zero return code shows the server's error text and ends handling; a null body is
		// ignored.
		if (iNetworkEvent.getReturnCode() != 0) {
			Toast.makeText(this, iNetworkEvent.getErrorInfo(), Toast.LENGTH_SHORT).show();
			return;
		} else {

			byte[] data = iNetworkEvent.getMessageBody();
			if (data == null) {
				return;
			}
			int funID = iNetworkEvent.getFunctionId();
			// Account reply: it stores accounts in the session, refills and aligns the spinner,
			// and then resumes a pending buyable query or order.
			if (funID == 407) {

				StockHolderQueryPacket queryHolderPacket = new StockHolderQueryPacket(data);
				if (queryHolderPacket != null && queryHolderPacket.getAnsDataObj() != null) {
					PASApplication.getInstance2().getDataStore().getCurrentSession().setCurStockAccount(queryHolderPacket);
					loadStockAccounts(false);
					selectStockAccount();
				}

				if (queryHolderPacket.getRowCount() > 0) {
					if (needHolderQuery) {
						queryBuyableAmount();
					}

					// 账号查询成功后继续发送委托
					if (submitAfterAccountQuery) {
						confirmEntrust();
					}
				} else {
					// errorShown lets each failure message show once until a fund loads or an
					// order is confirmed.
					if (!errorShown) {
						errorShown = true;
						showToast("查询股东账号失败!");
					}
				}
			} else if (funID == 217) {
				// Code lookup reply: it scans the rows for currentFundCode. When no row matches,
				// nothing is shown.
				StockQueryResponse macsStockExQuery = new StockQueryResponse(data);

				if (macsStockExQuery != null && macsStockExQuery.getAnsDataObj() != null) {
					if (macsStockExQuery.getRowCount() > 0) {

						for (int i = 0; i < macsStockExQuery.getRowCount(); i++) {
							macsStockExQuery.setIndex(i);
							if (currentFundCode.equals(macsStockExQuery.getStockCode())) {
								RequestPacket stockInfo = new RequestPacket(macsStockExQuery.getStockCode(), (short) macsStockExQuery.getStockType());
								stockInfo.setStockName(macsStockExQuery.getStockName());
								// Assigned before the emptiness check, so exchangeType keeps this
								// reply's value even when the lookup is dropped.
								exchangeType = macsStockExQuery.getExchangeType();
								if (!(macsStockExQuery.getStockName().trim().length() > 0) || !(exchangeType.trim().length() > 0)) {
									// 名称或市场类别为空时不处理
									return;
								}
								onFundInfoLoaded(stockInfo);
								return;
							}
						}
					} else {
						showToast("查找基金代码失败");
					}
				}
			} else if (funID == 405) {
				// Capital reply: the first row's enable_balance becomes the available cash shown.
				TradeQueryResult tradeQuery = new TradeQueryResult(data);

				if (tradeQuery != null && tradeQuery.getAnsDataObj() != null) {
					if (tradeQuery.getRowCount() > 0) {

						tradeQuery.setIndex(0);
						String v = tradeQuery.getInfoByParam("enable_balance");
						enableMoneyView.setText(v);
					} else {
						if (!errorShown) {
							errorShown = true;
							showToast("当前没有可用资金!");
						}
					}
				}

			} else if (funID == 301) {
				// Buyable reply: getEnableAmount fills the purchase limit.
				PurchaseLimitPacket buyablePacket = new PurchaseLimitPacket(data);

				if (buyablePacket != null && buyablePacket.getAnsDataObj() != null) {
					if (buyablePacket.getRowCount() > 0) {
						String v = buyablePacket.getEnableAmount();
						purchaseUpLimitView.setText(v);
					} else {
						if (!errorShown) {
							errorShown = true;
							showToast("当前没有可以申购的lof基金!");
						}
					}
				}
			} else if (funID == 403) {
				// Holdings reply, used both for the fund list (loadingFundList set) and for a
				// single code's redeemable amount.
				TradeQueryResult tradeQuery = new TradeQueryResult(data);
				int row = tradeQuery.getRowCount();
				if (tradeQuery != null && tradeQuery.getAnsDataObj() != null) {

					if (row > 0) {

						// 查询持仓
						if (loadingFundList) {
							tradeQuery.beforeFirst();

							int num = tradeQuery.getRowCount();
							// stockCodes gets one entry per row, read by walking the cursor from
							// before the first row.
							stockCodes = new String[num];

							for (int i = 0; i < num; i++) {
								tradeQuery.nextRow();
								stockCodes[i] = tradeQuery.getInfoByParam("stock_code");
							}

							showFundList(tradeQuery);
							loadingFundList = false;
						} else {
							String v = tradeQuery.getInfoByParam("enable_amount");
							enableMoneyView.setText(v);
						}
					} else {
						// Visibility 8 is View.GONE, which hides the holdings area; the amount is
						// set to "0" in either use.
						LinearLayout l = (LinearLayout) this.findViewById(R.id.etfchicanglinear);
						l.setVisibility(8);

						showToast("当前您没有持仓");
						enableMoneyView.setText("0");
					}
				}

			} else if (funID == 302) {

				// Order reply: a row means success and shows the entrust number; no row shows a
				// failure message for the current mode.
				EntrustResultPacket entrustCfmPacket = new EntrustResultPacket(data);
				if (entrustCfmPacket == null
						|| entrustCfmPacket.getAnsDataObj() == null) {
					return;
				}

				String message2;

				if (isPurchase) {
					message2 = "申购操作失败!";
				} else {
					message2 = "赎回操作失败!";
				}
				if (entrustCfmPacket.getRowCount() > 0) {
					String s = entrustCfmPacket.getEntrustNo();
					generalMethodShowClewDialog(ETFPurchaseRedemptActivity.this, "委托成功,委托编号：" + s);
					clearInputs();
				} else {
					if (!errorShown) {
						errorShown = true;
						generalMethodShowClewDialog(ETFPurchaseRedemptActivity.this, message2);
					}
				}

			}
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		// Screen title follows the mode chosen at creation.
		return isPurchase ? getString(R.string.stock_etf_purchase_title) : getString(R.string.stock_etf_redemption_title);
	}

	/**
	 * currentFundCode is set to null so that entering the same code again queries it anew.
	 * Emptying the code field fires the watcher, but length 0 returns at once.
	 */
	private void clearInputs() {
		String EMPTY = "";
		currentFundCode = null;
		stockCodeEdit.setText(EMPTY);
		stockNameView.setText(EMPTY);
		enableMoneyView.setText(EMPTY);
		purchaseBalanceEdit.setText(EMPTY);
		purchaseUpLimitView.setText(EMPTY);
	}

	/**
	 * Static, non-cancelable notice whose OK button only closes it; used for order results.
	 */
	public static void generalMethodShowClewDialog(Activity tempActivity, String s) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(tempActivity);
		dialog.setTitle("温馨提示");
		dialog.setPositiveButton(R.string.dialog_ok_btn_text, null);
		dialog.setCancelable(false);
		dialog.setMessage(s);
		dialog.show();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (stockCodes != null) {
			stockCodeEdit.setText(stockCodes[position]);
		}

	}
}
