package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.model.RequestPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.network.packet.event.CommonEvent;
import com.wellebex.sdk.network.packet.trade.margin.CrossSysSeatInfoPacket;
import com.wellebex.sdk.network.packet.trade.margin.MarginCrossSysStocksQuery;
import com.wellebex.sdk.network.packet.trade.margin.MarginSecuAssureInfoQuery;
import com.wellebex.sdk.network.packet.trade.margin.MarginSecuCreditSubmitPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.network.packet.trade.query.credit.MarginSecuCreditFreezePacket;
import com.wellebex.sdk.network.packet.trade.query.credit.MarginSecuCreditUnfreezePacket;
import com.wellebex.comm.packet.biz.core.margin.MarginStockAccountQuery;
import com.wellebex.sdk.network.packet.trade.query.credit.QueryStockPacket;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.StockCodeAdapter;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.DashInputCallback;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.TextChangeListener;
import com.wellebex.winner.pazq.application.hsactivity.base.watcher.InputLengthWatcher;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.HsTradeQueryListView;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.AmountValidator;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Both modes use one layout. initViews hides the available-amount row and the holdings list in
 * submit mode, and in return mode the available amount shown comes from the holdings result.
 */
public class DanBWDActivity extends TradeAbstractActivity {

	/** 股票账号下拉对象 */
	private Spinner stockAccountSpinner;
	/** 股票账号条目  */
	private LinearLayout ptStockAccountLine;
	/** 股票账号编辑框  */
	private EditText stockAccountEt;
	/** 股票账号编辑框按钮  */
	private Button ptStockAccountBtn;

	/** 标的证券名称Text */
	private TextView stockNameTv;
	/** 标的证券代码带下拉Text */
	private AutoCompleteTextView stockCodeEt;
	/** 对方资金账号 */
	private TextView oppositeAccountTv;
	/** 可用数量 */
	private TextView amountTv;
	/** 下单数量 */
	private EditText amountEt;

	/** 提交的按钮 */
	private Button okButton;

	/** 普通股东账号 */
	private EditText comStockAccountEt;

	/** 席位号的TableRow */
	private TableRow seatNoRow;

	/** 可用数量的TableRow */
	private TableRow comNumRow;

	/** 股东账号的TableRow */
	private TableRow comStockAccountRow;

	/** 普通股东席位编号 */
	private EditText seatNoEt;

	/**
	 * 是否担保品提交
	 */
	private boolean isDbw = false;

	/**
	 * 证券代码输入长度不足6位后被清空时置位
	 */
	private boolean codeCleared = false;

	private Map<String, String> unusedMap = null;
	private boolean unusedFlag = false;

	/**
	 * 是否先冻结担保物再提交
	 */
	private boolean qualifyEnabled = true;

	private boolean unusedFlag2 = false;

	/**
	 * Quantity parsed from amountEt when OK is pressed in submit mode; it is set to 0 before each
	 * parse, so a failed parse leaves 0.
	 */
	private int amountValue = 0;

	/**
	 * 担保品提交方式，取自配置 margin_guarantee_submit
	 */
	private int submitMode = 0;

	/**
	 * 持仓listView
	 */
	protected HsTradeQueryListView chiCangView;

	/**
	 * 被选中的股票的市场类型
	 */
	private String exchangeType;

	/**
	 * Stock currently chosen for the request. Null makes checkInput reject the form; setStockInfo
	 * may also leave a placeholder holding only the typed code when the quote server does not know
	 * it, and that placeholder passes checkInput.
	 */
	private RequestPacket stockInfo;

	/**
	 * Serial number from a freeze reply. submitGuarantee attaches it only when non-blank and
	 * sendUnfreezeRequest sends it as is; the OK handler blanks it right after sending, so only
	 * the next freeze reply can refill it.
	 */
	private String serialNo;

	/** 席位号 */
	private String seatNo;

	/**
	 * Passed as the account argument of the holdings query in modes 0 and 4.
	 */
	private String clientSeatNo;

	/**
	 * Stock session whose password, branch and client id go into freeze, unfreeze and submit
	 * requests; the seat-info reply writes fund account, client id and branch into it and re-reads
	 * it.
	 */
	private Session stockSession;

	/**
	 * Enable amount per stock code taken from holdings replies; a later row for the same code
	 * overwrites the earlier value.
	 */
	private HashMap<String, String> stockEnableAmounts;
	
	/**
	 * Latest holdings result, set in handleChiCangResult; the code watcher scans it to show the
	 * available amount of a newly typed code.
	 */
	private TradeQueryResult positionQuery;
	/**
	 * Set when the input watcher reports a "-" character, so the next text change is ignored once
	 * and the flag is then cleared.
	 */
	private boolean skipCodeWatch;
	/**
	 * Request id of the outstanding holdings query; -1 means none is pending, so no reply is
	 * treated as a holdings result.
	 */
	private int pendingRequestId = -1;
	/**
	 * 希望显示在账户列表里的账户
	 */
	private ArrayList<String> accountList = new ArrayList<String>();
	
	/**
	 * Kept only when a code lookup returned several rows, so a drop-down click can move its cursor
	 * to the picked row.
	 */
	StockQueryResponse stockQueryResult;

	/**
	 * Reads the config on each call. onWellebexCreate caches the value in submitMode, while
	 * initViews and submitGuarantee call this method again, so both read the same key.
	 */
	private int getSubmitMode() {
		return PASApplication.getInstance2().getConfigManager()
				.getInt("margin_guarantee_submit");
	}

	public boolean isCheckQualify() {
		return false;
	}

	/**
	 * Order matters: isDbw and submitMode are read before initViews because initViews hides rows
	 * and chooses bindings by them, and setContentView must come before initViews so the
	 * findViewById calls find the views.
	 */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {

		isDbw = getIntent().getBooleanExtra("dbw", false);
		submitMode = getSubmitMode();

		// Any mode other than 0 turns off freeze-before-submit, so only mode 0 sends a freeze
		// request when OK is pressed.
		if (submitMode != 0) {
			qualifyEnabled = false;
		}

		// Cached here; the cross-system seat-info reply replaces it after updating the current
		// stock account.
		stockSession = PASApplication.getInstance2().getDataStore()
				.getCurrentSession().getStockSession();

		setContentView(R.layout.trade_securitiesmargin_dbw_activity);


		initViews();
		super.onWellebexCreate(savedInstanceState);

		// Created before any query is sent, so the holdings-reply handlers can store amounts into
		// it.
		stockEnableAmounts = new HashMap<String, String>();
		bindListeners();



		// This call starts the initial holdings or positions query and records
		// its request id.
		requestHoldings();
	}

	/**
	 * Index 0 switches to submit mode and any other index to return mode; the views are looked up
	 * again, listeners rebound and holdings queried again for the new mode.
	 */
	public void activityToViewRequest(int activityIndex) {
		if(activityIndex == 0){ // 担保品提交
			isDbw = true;
		}else{
			isDbw = false;
		}
		initViews();
		bindListeners();

		requestHoldings();
	}

	/**
	 * 加载UI控件
	 */
	private void initViews() {

		// amountTv is assigned only in return mode, which is why every use of it is guarded by a
		// check of isDbw.
		stockAccountSpinner = (Spinner) findViewById(R.id.myStockAccountSp);

		stockNameTv = (TextView) findViewById(R.id.name_tv);
		stockCodeEt = (AutoCompleteTextView) findViewById(R.id.code_et);
		// Picking a drop-down candidate moves stockQueryResult to that row and runs the same
		// selection path as a single-match lookup.
		stockCodeEt.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				stockQueryResult.setIndex(position);
				onStockSelected(stockQueryResult);
			}
		});

		oppositeAccountTv = (TextView) findViewById(R.id.duiFangZiJinAccount);

		comNumRow = (TableRow) findViewById(R.id.com_num_no);

		// In submit mode the available-amount row is hidden and amountTv is left unassigned.
		if (!isDbw) {
			amountTv = (TextView) findViewById(R.id.buy_sell_amount);
		} else {
			comNumRow.setVisibility(View.GONE);
		}

		ptStockAccountLine = (LinearLayout) findViewById(R.id.ptstockaccountline);
		stockAccountEt = (EditText) findViewById(R.id.pt_sa_editText);
		ptStockAccountBtn = (Button) findViewById(R.id.pt_sa_btn);

		amountEt = (EditText) findViewById(R.id.shuLiang);

		okButton = (Button) findViewById(R.id.ok_button);

		comStockAccountEt = ((EditText) findViewById(R.id.com_stockaccoutn_et));

		seatNoRow = (TableRow) findViewById(R.id.input_com_seat_no_row);
		comStockAccountRow = (TableRow) findViewById(R.id.com_stock_account);
		seatNoEt = (EditText) findViewById(R.id.com_seat_no_et);

		// scrollView
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		
		// Custom keyboard bound to the code and amount fields here and to the account or seat
		// fields below, depending on the mode.
		softKeyBoard = new MySoftKeyBoard(this, 0);

		softKeyBoard.setScrollView(sv);

		softKeyBoard.bindEditText(stockCodeEt);

		softKeyBoard.bindEditText(amountEt);

		// Mode 2 replaces the account-chooser line with a typed ordinary stock account field;
		// other modes keep the chooser line. The seat row is shown in both cases.
		if (this.getSubmitMode() == 2) {
			ptStockAccountLine.setVisibility(View.GONE);
			comStockAccountEt.setVisibility(View.VISIBLE);
			seatNoRow.setVisibility(View.VISIBLE);

			softKeyBoard.bindEditText(comStockAccountEt);
			softKeyBoard.bindEditText(seatNoEt);
		} else {
			ptStockAccountLine.setVisibility(View.VISIBLE);
			comStockAccountEt.setVisibility(View.GONE);
			seatNoRow.setVisibility(View.VISIBLE);

			softKeyBoard.bindEditText(seatNoEt);
			softKeyBoard.bindEditText(stockAccountEt);
		}


		ptStockAccountBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Modes 0 and 4 list the session's stock accounts; other modes list accountList as
				// filled by the last account, seat-info or holdings reply.
				if (submitMode == 0 || submitMode == 4) {
					if (stockSession != null
							&& stockSession.getStockAccounts() != null) {
						final CharSequence[][] accounts = stockSession
								.getStockAccounts();
						if (accounts != null) {
							// The account table has two rows: accounts[0] holds exchange types and
							// accounts[1] the account numbers at the same index, so entry i reads
							// as exchange name, "-", account number.
							final int length = accounts[0].length;
							String[] arr = new String[length];
							for (int i = 0; i < length; ++i) {
								arr[i] = StringUtils.getExchangeName(accounts[0][i].toString())
										+ "-" + accounts[1][i].toString();
							}
							showAccountChooser(arr);
						}
					}
				} else if (accountList != null) {
					int length = accountList.size();
					String[] arr = new String[length];
					for (int j = 0; j < length; ++j){
						arr[j] = accountList.get(j);
					}
					showAccountChooser(arr);
				}
			}
		});
		

		stockAccountSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onNothingSelected(
							AdapterView<?> arg0) {
					}

					public void onItemSelected(
							android.widget.AdapterView<?> parent, View view,
							int position, long id) {

						try {
							TextView tv = (TextView) view;
							if (tv != null) {
								String accountStr = String.valueOf(tv.getText());
								if (tv != null
										&& !StringUtils.isBlank(accountStr)) {
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// Tapping a holdings row sets the drop-down height to 0 so no suggestion list opens, then
		// feeds the code through onChiCangItemSelected.
		chiCangView = (HsTradeQueryListView) this
				.findViewById(R.id.chicang_view);
		chiCangView.initViews();
		chiCangView
				.setOnChiCangItemClickListener(new HsTradeQueryListView.OnChiCangItemClickListener() {
					public void onClick(String stockCode, String stockAccount,
							String stockAmount, String stockMarketValue) {
						stockCodeEt.setDropDownHeight(0);
						DanBWDActivity.this.onChiCangItemSelected(stockCode, stockAccount,
								stockAmount, stockMarketValue);
					}
				});
		
		// The holdings list is shown only in return mode.
		if (isDbw) {
			chiCangView.setVisibility(View.GONE);
		} else {
			chiCangView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows a single-choice list with no preselected item; the picked entry, such as an exchange
	 * name, "-" and the account, is written verbatim into stockAccountEt, and later requests pass
	 * that text through AccountUtils.parseAccount.
	 */
	private void showAccountChooser(String[] arr) {
		final Context dialogContext = new ContextThemeWrapper(DanBWDActivity.this,
				android.R.style.Theme_Light);
		String cancel = "取消";
		String[] successAccounts = arr;
		ListAdapter adapter = new ArrayAdapter<String>(
				dialogContext, android.R.layout.simple_list_item_1,
				arr);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);
		builder.setTitle("选择股东账号");
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						stockAccountEt
								.setText(successAccounts[which]);
					}
				});
		builder.setNegativeButton(cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Title string resource chosen by isDbw: one for submit mode, the other for return mode.
	 */
	@Override
	public CharSequence getCustomeTitle() {
		return isDbw ? this.getResources().getString(
				R.string.rr_dbwdtj) : this.getResources()
				.getString(R.string.rr_dbwdfh);
	}
	
	/**
	 * 绑定事件监听器
	 */
	private void bindListeners() {

		// Rebuilds the account spinner from the current session's stock accounts before the code
		// watcher is attached.
		refreshAccounts(true);// 刷新股东账号spinner中的内容

		// 设置股票自动补全提示
		final InputLengthWatcher watcher = new InputLengthWatcher(1,
				6);
		watcher.setTextChangeListener(new TextChangeListener(){

			@Override
			public void onTextChanged(CharSequence s) {
				
				// Consumes the skip flag set by the dash callback, so exactly one text change is
				// ignored.
				if (skipCodeWatch){
					skipCodeWatch = false;
					return;
				}

				// A full six-character code triggers a lookup only when it differs from
				// stockInfo's code, so setting the same code again does not requery;
				// onChiCangItemSelected clears stockInfo to force one.
				if (s.length() == 6) {

					if (stockInfo == null
							|| !stockInfo.getStockCode()
									.equals(s)) {
						resetStockFields();

						// Blanked rather than nulled; onStockSelected compares the next exchange
						// type with this value, so a fresh lookup counts as a market change and
						// refreshes accountList.
						exchangeType = ""; // reset
											// exchange
											// type

						TradeRequestSender.queryStockCode(responseHandler, 4,
								s.toString());
						
						// In return mode the enable_amount of a holdings row with the typed code
						// is shown; when several rows match, the last one scanned wins.
						if(positionQuery!=null){
						for (int i = 0 ; i < positionQuery.getRowCount() ; i++) {
							positionQuery.setIndex(i);
							String stockCode = positionQuery.getInfoByParam("stock_code");
							if (s.equals(stockCode)) {
								String stockAmount = positionQuery.getInfoByParam("enable_amount");
								if (!isDbw) {									
									amountTv.setText(stockAmount);			
								}
							}
						}
						}
					}
				}

				// A length between 1 and 5 clears the stock fields and sets codeCleared; emptying
				// the box afterwards runs clearInputs once. For example, deleting one digit of a
				// six-digit code clears name, amount and stockInfo, and deleting the rest then
				// resets the whole form.
				if (s.length() != 0
						&& s.length() != 6) {

					codeCleared = true;
					stockNameTv.setText("");
					amountEt.setText(
							"");
					stockInfo = null;
					if (!isDbw) {
						amountTv.setText("");	
					}
					comStockAccountEt
							.setText("");
					seatNoEt.setText("");
					stockCodeEt.setDropDownHeight(0);
				} else if (codeCleared
						&& s.length() == 0) {
					codeCleared = false;
					clearInputs();
				}
				
			}});
		// A "-" input sets the skip flag, so the text change it causes neither triggers a lookup
		// nor clears fields.
		watcher.setDashInputCallback(new DashInputCallback(){

			@Override
			public void onOtherInput(CharSequence other) {
				if(other.toString().equals("-")){
					skipCodeWatch = true;
				}
			}});

		stockCodeEt.addTextChangedListener(watcher);

		okButton.setOnClickListener(clickListener);
	}

	protected void onChiCangItemSelected(String stockCode,
			String stockAccount, String stockAmount, String seat) {
		// Cleared so the watcher sees a code different from stockInfo and queries it even if it
		// was already chosen.
		stockInfo = null;
		stockCodeEt.setText(stockCode);
	}

	/**
	 * Selects the spinner account for exchangeType, clears the amount, then handles two cases:
	 * null shows a toast and keeps a placeholder with only the code, and a stock type of 0 shows a
	 * toast and clears stockInfo, which blocks the submit.
	 */
	private void setStockInfo(RequestPacket stock) {
		this.stockInfo = stock;
		String code = stockCodeEt.getText().toString();
		selectStockAccount(code);
		amountEt.setText("");
		clearAmount();

		if (this.stockInfo == null) {
			stockNameTv.setText("");
			showToast("股票代码在行情服务器中不存在,请确认!");
			this.stockInfo = new RequestPacket();
			this.stockInfo.setStockCode(code);
		} else {
			stockNameTv.setText(this.stockInfo.getStockName());
			if (this.stockInfo.getStockType() == 0) {
				showToast("指数不能进行买卖,请重新输入!");
				this.stockInfo = null;
				clearAmount();
			}
		}
	}

	/**
	 * Sends nothing when checkInput fails. The freeze reply handler stores the returned serial
	 * number and calls submitGuarantee, so a successful freeze leads straight to the submit
	 * request.
	 */
	private void sendFreezeRequest() {

		if (checkInput()) {
			showProgressDialog();
			MarginSecuCreditFreezePacket tradeQuery = new MarginSecuCreditFreezePacket();

			// The opposite fund account shown on screen, set by the seat-info or account reply, is
			// the account frozen.
			tradeQuery.setFundAccount(oppositeAccountTv.getText()
					.toString());
			tradeQuery.setPassword(stockSession.getPassword());
			tradeQuery.setBranchNo(stockSession.getBranchNo());
			tradeQuery.setClientId(stockSession.getClientId());
			tradeQuery.setStockAccount(AccountUtils.parseAccount(stockAccountEt
					.getText().toString()));
			tradeQuery.setExchangeType(exchangeType);
			tradeQuery.setStockCode(stockCodeEt.getText().toString());
			tradeQuery.setAmount(this.amountEt.getText().toString());
			tradeQuery.setSessionNo((String) stockSession.getUserInfo().get(
					"SessionNo"));
			tradeQuery.setInitDate(PASApplication.getInstance2()
					.getDataStore().getCurrentSession().getUserInfo()
					.get("init_date"));

			tradeQuery
					.setInfoByParam("UserCode", stockSession
							.getUserInfo().get("UserCode"));
			tradeQuery.setInfoByParam("op_entrust_way", PASApplication
					.getInstance2().getConfigManager()
					.getConfig("entrust_way_secu"));

			tradeQuery
					.setInfoByParam("op_station", PASApplication
							.getInstance2().getUserDataStore().getOpStation());

			RequestSender.send(tradeQuery, responseHandler, false);

		}

	}

	private void clearAmount() {

		amountEt.setText("");
	}

	/**
	 * Called before a new code lookup; it keeps the code text and refreshes the spinner from the
	 * session.
	 */
	private void resetStockFields() {
		stockNameTv.setText("");
		amountEt.setText("");

		refreshAccounts(true);
	}

	/**
	 * Full form reset; codeCleared is cleared so a later empty code does not run this again.
	 */
	private void clearInputs() {
		stockNameTv.setText("");
		stockCodeEt.setText("");
		amountEt.setText("");
		stockInfo = null;
		stockInfo = null;
		if (!isDbw) {
			amountTv.setText("");	
		}
		stockCodeEt.requestFocus();
		comStockAccountEt.setText("");
		seatNoEt.setText("");
		codeCleared = false;
	}

	/**
	 * 刷新股东账号下拉列表
	 */
	private void refreshAccounts(boolean refreshSpecial) {

		// Reads the current session's stock accounts; a null table leaves the spinner adapter
		// unchanged.
		final CharSequence[][] marginAccounts = PASApplication
				.getInstance2().getDataStore().getCurrentSession()
				.getStockAccounts();

		fillSpinner(marginAccounts, stockAccountSpinner);
	}

	
	/**
	 * 公用的填充函数
	 * 
	 * @param accounts
	 * @param accountSpinner
	 */
	private void fillSpinner(final CharSequence[][] accounts,
			final Spinner accountSpinner) {
		// Entries take the form exchange name, "-", account, built from the two-row account table.
		if (accounts != null) {
			final int length = accounts[0].length;
			final CharSequence[] arr = new CharSequence[length];
			for (int i = 0; i < length; ++i) {
				arr[i] = StringUtils.getExchangeName(accounts[0][i]).toString() + "-" + accounts[1][i];
			}
			final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					this, android.R.layout.simple_spinner_item, arr);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountSpinner.setAdapter(adapter);
		}

	}

	/**
	 * Converts each entry by default.
	 */
	private void fillSpinnerWithList(final ArrayList<String> charSequence,
			final Spinner accountSpinner) {
		fillSpinnerWithList(charSequence, accountSpinner, true);
	}

	/**
	 * 公用的填充函数
	 * 
	 * @param charSequence
	 * @param accountSpinner
	 * @param convert
	 */
	private void fillSpinnerWithList(final ArrayList<String> charSequence,
			final Spinner accountSpinner, final boolean convert) {

		// With convert true each entry goes through AccountUtils.parseAccount, otherwise it is
		// copied as is; an empty list gives an empty adapter.
		CharSequence[] newCharSequences = new CharSequence[charSequence.size()];
		for (int i = 0; i < charSequence.size(); ++i) {
			if (convert) {
				newCharSequences[i] = AccountUtils.parseAccount((String) charSequence.get(i));
			} else {
				newCharSequences[i] = (String) charSequence.get(i);
			}
		}

		final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, newCharSequences);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);

	}

	/**
	 * Asks the server whether the code, under the current exchangeType, qualifies as collateral;
	 * the reply branch for function 714 handles the result.
	 */
	private void queryAssureInfo(String stockCode) {

		MarginSecuAssureInfoQuery marginSecuAssureInfoQuery = new MarginSecuAssureInfoQuery();
		marginSecuAssureInfoQuery.setStockCode(stockCode);
		marginSecuAssureInfoQuery.setExchangeType(exchangeType);
		TradeRequestSender.sendRequest(marginSecuAssureInfoQuery,
				responseHandler);
	}

	/**
	 * 在股东账号下拉列表中选中当前市场的账号
	 */
	protected void selectStockAccount(String code) {
		// Selects the first session account whose exchange type equals exchangeType; with no match
		// or no accounts the selection stays as it was.
		CharSequence[][] stockAccounts = PASApplication.getInstance2()
				.getDataStore().getCurrentSession().getStockAccounts();
		if (stockAccounts != null) {
			for (int i = 0; i < stockAccounts[0].length; i++) {
				if (stockAccounts[0][i].equals(exchangeType)) {
					stockAccountSpinner.setSelection(i);
					return;
				}
			}
			return;
		}
	}

	/**
	 * Every network reply lands here. The progress dialog is dismissed first, so any reply, even
	 * one that is ignored, closes it.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DanBWDActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					dismissProgressDialog();

					final Message engineMsg = msg;
					final NetworkEvent iNetworkEvent = (NetworkEvent) engineMsg.obj;
					// 处理一些收到的协议错误信息
					final CommonEvent commonEvent = (CommonEvent) iNetworkEvent;
					String errorNo = commonEvent.getEventData("99998");
					// These error values end handling with no toast or dialog.
					if ("-20121012".equals(commonEvent.getErrorNo())
							|| (!TextUtils.isEmpty(errorNo) && (errorNo
									.equals("13") || errorNo.equals("22")))) {
						return;
					}

					if (iNetworkEvent.getReturnCode() != 0) {

						String message;
						final int handle = iNetworkEvent.getFunctionId();
						// A failed qualification check clears the form and shows a non-cancelable
						// dialog with the server's error text.
						if (handle == 714) {

							clearInputs();

							message = "该股票不具备担保资格!" + iNetworkEvent.getErrorInfo();
							final AlertDialog.Builder dialog = new AlertDialog.Builder(
									DanBWDActivity.this);

							dialog.setTitle("验证失败");
							dialog.setIcon(android.R.drawable.ic_dialog_info);
							dialog.setMessage(message);

							dialog.setNegativeButton("确定", null);

							dialog.setCancelable(false);

							dialog.show();
						} else if (handle == 712) {

							// In submit mode a failed submit shows the error and, when freezing is
							// enabled, unfreezes with the stored serial number; in return mode
							// only a toast is shown.
							if (isDbw) {
								message = "担保品提交失败!";
								message += "\n可能原因:" + iNetworkEvent.getErrorInfo();
								generalMethodShowClewDialog(
										DanBWDActivity.this, message);
								if (qualifyEnabled) {
									sendUnfreezeRequest();
								}
							} else {
								Toast.makeText(DanBWDActivity.this,
										iNetworkEvent.getErrorInfo(),
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(DanBWDActivity.this,
									iNetworkEvent.getErrorInfo(), Toast.LENGTH_SHORT)
									.show();
						}

					} else {
						final int funcId = iNetworkEvent.getFunctionId();
						final byte[] content = iNetworkEvent.getMessageBody();

						// A reply with no body is dropped.
						if (content != null) {
							// The holdings reply is matched by the request id saved in
							// requestHoldings, before any function-id dispatch. The id is reset
							// so later replies are not taken for holdings.
							if (iNetworkEvent.getEventId() == pendingRequestId) {
								handleChiCangResult(iNetworkEvent); // 查询持仓
								pendingRequestId = -1;
							}	else if (funcId == 28035) {
								CrossSysSeatInfoPacket corssSysSeatInfoPacket = new CrossSysSeatInfoPacket(content);
								if (corssSysSeatInfoPacket != null
										&& corssSysSeatInfoPacket
												.getAnsDataObj() != null) {
									if (corssSysSeatInfoPacket
											.getRowCount() == 0) {
										showToast("该资金账号不存在股东帐号！");

									} else {

										final int length = corssSysSeatInfoPacket
												.getRowCount();

										boolean isset = false;
										// The current stock account is replaced from this reply
										// and the cached session is re-read from the data store so
										// later requests use the same object.
										PASApplication
												.getInstance2()
												.getDataStore()
												.getCurrentSession()
												.getStockSession()
												.setCurStockAccount(
														corssSysSeatInfoPacket);
										stockSession =
												PASApplication.getInstance2().getDataStore()
												.getCurrentSession().getStockSession();
										final ArrayList<String> charSequences = new ArrayList<String>(length);

										for (int i = 0; i < length; ++i) {

											corssSysSeatInfoPacket
													.setIndex(i);
											final String exgType = corssSysSeatInfoPacket
													.getExchangeType();
											// With no exchangeType every row is listed and row 0
											// fills the fields; otherwise only rows of that
											// exchange are listed and the first one fills them.
											// For rows of exchanges A, B, A with exchangeType A,
											// rows 0 and 2 are listed and the fields come from row
											// 0.
											if (exchangeType == null) {
												if (i == 0) {
													seatNo = corssSysSeatInfoPacket
															.getSeatNo();
													// Mode 3 hides the seat row when the seat is empty
													// instead of writing an empty seat.
													if (submitMode == 3
															&& TextUtils
																	.isEmpty(seatNo)) {
														seatNoRow
																.setVisibility(View.GONE);
													} else {
														seatNoEt.setText(seatNo);
													}
													oppositeAccountTv
															.setText(corssSysSeatInfoPacket
																	.getFundAccount());
													
													stockSession.setFundAccount(
															corssSysSeatInfoPacket.getFundAccount());
													stockSession.setClientId(
															corssSysSeatInfoPacket.getClientId());
													stockSession.setBranchNo(
															corssSysSeatInfoPacket.getSeatBranchNo());
												}
												charSequences
														.add(StringUtils
																.getExchangeName(
																		corssSysSeatInfoPacket
																				.getExchangeType())
																+ "-"
																+ corssSysSeatInfoPacket
																		.getStockAccount());
												isset = true;
											} else {
												if (exgType
														.equals(exchangeType)) {
													if (!isset) {
														seatNo = corssSysSeatInfoPacket
																.getSeatNo();
														if (submitMode == 3
																&& TextUtils
																		.isEmpty(seatNo)) {
															seatNoRow
																	.setVisibility(View.GONE);
														} else {
															seatNoEt.setText(seatNo);
														}
														oppositeAccountTv
																.setText(corssSysSeatInfoPacket
																		.getFundAccount());
														
														stockSession.setFundAccount(
																corssSysSeatInfoPacket.getFundAccount());
														stockSession.setClientId(
																corssSysSeatInfoPacket.getClientId());
														stockSession.setBranchNo(
																corssSysSeatInfoPacket.getSeatBranchNo());
														isset = true;
													}
													charSequences
															.add(StringUtils
																	.getExchangeName(corssSysSeatInfoPacket
																			.getExchangeType())
																	+ "-"
																	+ corssSysSeatInfoPacket
																			.getStockAccount());
												}
											}
										}

										// When no row matched, accountList and the chooser text
										// stay unchanged.
										if (!isset) {
											showToast("该股票找不到对应股东账号！");
										} else {
											accountList = charSequences;
											stockAccountEt
													.setText(accountList.get(0));

											// Submit mode asks for account stocks only in mode 3
											// with a chosen stock; return mode asks for exchange
											// stocks whenever a stock is chosen.
											if (isDbw) {
												if (submitMode == 3 && stockInfo != null) {
													TradeRequestSender
															.queryAccountStocks(responseHandler,
																	exchangeType,
																	AccountUtils
																			.parseAccount(stockAccountEt
																					.getText()
																					.toString()),
																	stockInfo
																			.getStockCode());

												}
											} else {
												if (stockInfo != null) {

													TradeRequestSender
															.queryExchangeStocks(responseHandler,
																	exchangeType,
																	stockInfo
																			.getStockCode());
												}
											}
										}
									}

								}
							} else if (funcId == 407) {
								// 股东账号查询
								MarginStockAccountQuery marginStockAccountQuery = new MarginStockAccountQuery(
										content);
								// Account-query reply: same row filtering as the seat-info branch,
								// but only the seat and fund account are filled, and the session's
								// current account is built from the same bytes as a cross-system
								// seat-info packet.
								if (marginStockAccountQuery != null
										&& marginStockAccountQuery
												.getAnsDataObj() != null) {
									if (marginStockAccountQuery
											.getRowCount() == 0) {
										showToast("该资金账号不存在股东帐号！");

									} else {

										final int length = marginStockAccountQuery
												.getRowCount();

										boolean isset = false;
										PASApplication
												.getInstance2()
												.getDataStore()
												.getCurrentSession()
												.getStockSession()
												.setCurStockAccount(
														new com.wellebex.comm.packet.biz.core.margin.MarginCrossSysSeatInfoPacket(content));
										final ArrayList<String> charSequences = new ArrayList<String>(length);

										for (int i = 0; i < length; ++i) {

											marginStockAccountQuery
													.setIndex(i);
											final String exgType = marginStockAccountQuery
													.getExchangeType();
											if (exchangeType == null) {
												if (i == 0) {
													seatNo = marginStockAccountQuery
															.getSeatNo();
													seatNoEt.setText(seatNo);

													oppositeAccountTv
															.setText(marginStockAccountQuery
																	.getFundAccount());
												}
												charSequences
														.add(StringUtils
																.getExchangeName(
																		marginStockAccountQuery
																				.getExchangeType())
																.toString()
																+ "-"
																+ marginStockAccountQuery
																		.getStockAccount());
												isset = true;
											} else {
												if (exgType
														.equals(exchangeType)) {
													if (!isset) {
														seatNo = marginStockAccountQuery
																.getSeatNo();
														seatNoEt.setText(seatNo);

														oppositeAccountTv
																.setText(marginStockAccountQuery
																		.getFundAccount());
														isset = true;
													}
													charSequences
															.add(StringUtils
																	.getExchangeName(
																			marginStockAccountQuery
																					.getExchangeType())
																	.toString()
																	+ "-"
																	+ marginStockAccountQuery
																			.getStockAccount());
												}
											}
										}

										if (!isset) {
											showToast("该股票找不到对应股东账号！");
										} else {
											accountList = charSequences;
											stockAccountEt
													.setText(accountList.get(0));
											// Next step after the account list: modes 0 and 4
											// check qualification, submit mode otherwise queries
											// holdings for the chosen account, and return mode
											// queries credit stocks.
											if (submitMode == 0
													|| submitMode == 4) {
												queryAssureInfo(stockCodeEt
														.getText()
														.toString());
											} else if (isDbw) {

												TradeRequestSender
														.queryHoldings(responseHandler,
																stockInfo
																		.getStockCode(),
																AccountUtils
																		.parseAccount(stockAccountEt
																				.getText()
																				.toString()),
																stockSession,
																false);
											} else {

												TradeRequestSender.queryCreditStocks(
														responseHandler,
														stockInfo.getStockCode());
											}
										}
									}

								}
							} else if (funcId == 217) {
								// 查询股票代码
								StockQueryResponse macsStockExQuery = new StockQueryResponse(
										content);
								// Stock-code lookup reply; handleStockQueryResult picks the row or
								// offers candidates.
								if (macsStockExQuery != null
										&& macsStockExQuery.getAnsDataObj() != null) {

									handleStockQueryResult(macsStockExQuery);
								}
							} else if (funcId == 711) {
								// 担保物冻结
								MarginSecuCreditFreezePacket marginSecuCreditFreezePacket = new MarginSecuCreditFreezePacket(
										content);
								// A freeze counts only when the reply has rows and a non-blank
								// serial number; then the serial number is stored and the submit
								// request sent immediately.
								if (marginSecuCreditFreezePacket != null
										&& marginSecuCreditFreezePacket
												.getAnsDataObj() != null) {
									AlertDialog.Builder dialog = null;
									String message;

									if (marginSecuCreditFreezePacket
											.getRowCount() > 0) {
										String tempSerialNo = marginSecuCreditFreezePacket
												.getSerialNo();
										if (tempSerialNo != null
												&& tempSerialNo.trim()
														.length() > 0) {
											serialNo = tempSerialNo;
											// 获取到流水号后提交担保品
											submitGuarantee();
										} else {
											message = "担保物冻结返回流水号失败!";
											dialog = new AlertDialog.Builder(
													DanBWDActivity.this);

											dialog.setMessage(message);

											dialog.show();
										}

									} else {
										message = "担保物冻结失败!";
										dialog = new AlertDialog.Builder(
												DanBWDActivity.this);

										dialog.setMessage(message);

										dialog.show();
									}

								}
							} else if (funcId == 714) {
								// 验证担保物资格
								MarginSecuAssureInfoQuery marginSecuAssureInfoQuery = new MarginSecuAssureInfoQuery(
										content);
								// Qualification reply: status "0" moves on to a holdings or
								// credit-stock query, status "1" shows the stock's ratios and
								// clears the form, and any other status or an empty reply clears
								// the form and shows a failure dialog.
								if (marginSecuAssureInfoQuery != null
										&& marginSecuAssureInfoQuery
												.getAnsDataObj() != null) {
									AlertDialog.Builder dialog = null;
									String message;

									if (marginSecuAssureInfoQuery
											.getRowCount() > 0) {
										String tempStockCode = marginSecuAssureInfoQuery
												.getStockCode();
										String tempStockName = marginSecuAssureInfoQuery
												.getStockName();
										String tempAssureRatio = marginSecuAssureInfoQuery
												.getAssureRatio();
										String tempAssureRatioStd = marginSecuAssureInfoQuery
												.getAssureRatioStd();
										String tempAssureStatus = marginSecuAssureInfoQuery
												.getAssureStatus();

										if (tempAssureStatus.equals("0")) {
											// 状态 0 为正常

											if (isDbw) {

												if (responseHandler != null
														&& stockInfo != null) {

													TradeRequestSender
															.queryHoldings(responseHandler,
																	stockInfo
																			.getStockCode(),
																	AccountUtils
																			.parseAccount(stockAccountEt
																					.getText()
																					.toString()),
																	stockSession,
																	false);
												}
											} else {

												if (responseHandler != null
														&& stockInfo != null) {

													TradeRequestSender.queryCreditStocks(
															responseHandler,
															stockInfo.getStockCode());
												}
											}

										} else if (tempAssureStatus
												.equals("1")) {
											// 1暂停担保
											clearInputs();
											message = "股票代码:"
													+ tempStockCode;
											message += "\n股票名称:"
													+ tempStockName;
											message += "\n担保比率:"
													+ tempAssureRatio;
											message += "\n标准担保比率:"
													+ tempAssureRatioStd;
											message += "\n当前状态为暂停担保";

											dialog = new AlertDialog.Builder(
													DanBWDActivity.this);

											dialog.setTitle("温馨提示");
											dialog.setIcon(android.R.drawable.ic_dialog_info);
											dialog.setMessage(message);

											dialog.setNegativeButton("确定",
													null);

											dialog.setCancelable(false);

											dialog.show();
										} else {
											// 其他状态为不具备担保资格
											clearInputs();
											message = "该股票不具备担保资格!";
											dialog = new AlertDialog.Builder(
													DanBWDActivity.this);

											dialog.setTitle("验证失败");
											dialog.setIcon(android.R.drawable.ic_dialog_info);
											dialog.setMessage(message);

											dialog.setNegativeButton("确定",
													null);

											dialog.setCancelable(false);

											dialog.show();
										}

									} else {
										clearInputs();
										message = "该股票不具备担保资格!";
										dialog = new AlertDialog.Builder(
												DanBWDActivity.this);

										dialog.setTitle("验证失败");
										dialog.setIcon(android.R.drawable.ic_dialog_info);
										dialog.setMessage(message);

										dialog.setNegativeButton("确定",
												null);

										dialog.setCancelable(false);

										dialog.show();
									}

								}
							} else if (funcId == 403) {
								// Holdings rows for the typed code fill the account list and
								// stockEnableAmounts.
								QueryStockPacket queryStockPacket = new QueryStockPacket(
										content);

								handleStockAccounts(queryStockPacket);
							} else if (funcId == 28036) {
								// Cross-system holdings rows are handled the same way as the reply
								// above.
								MarginCrossSysStocksQuery marginCorssSysStocksQuery = new MarginCrossSysStocksQuery(
										content);

								handleCorssSysStocks(marginCorssSysStocksQuery);

							} else if (funcId == 712) {
								// Submit reply: rows with a non-blank entrust number mean success;
								// rows with a blank entrust number show nothing, and an empty
								// reply is treated as failure.
								MarginSecuCreditSubmitPacket marginSecuCreditSubmitPacket = new MarginSecuCreditSubmitPacket(
										content);
								if (marginSecuCreditSubmitPacket != null
										&& marginSecuCreditSubmitPacket
												.getAnsDataObj() != null) {
									AlertDialog.Builder dialog = null;
									String message;

									if (marginSecuCreditSubmitPacket
											.getRowCount() > 0) {
										String entrustNoStr = marginSecuCreditSubmitPacket
												.getEntrustNo();
										if (entrustNoStr != null
												&& entrustNoStr.trim()
														.length() > 0) {

											// Holdings are queried again so the list and available
											// amounts reflect the completed transfer.
											requestHoldings();

											if (isDbw) {

												message = "担保品提交成功!";
												message += "\n委托编号:"
														+ entrustNoStr;

												generalMethodShowClewDialog(
														DanBWDActivity.this,
														message);
												clearInputs();
											} else {
												message = "担保品返还成功!";
												message += "\n委托编号:"
														+ entrustNoStr;

												generalMethodShowClewDialog(
														DanBWDActivity.this,
														message);
												clearInputs();
											}

										}
									} else {
										if (isDbw) {
											// With freezing on, the user chooses whether to
											// unfreeze. With it off, an unfreeze is sent
											// automatically only when serialNo holds a number.
											if (qualifyEnabled) {
												message = "担保品提交失败!";
												message += "\n可能原因:"
														+ marginSecuCreditSubmitPacket
																.getErrorInfo();

												dialog = new AlertDialog.Builder(
														DanBWDActivity.this);
												dialog.setTitle("温馨提示");
												dialog.setIcon(android.R.drawable.ic_dialog_info);
												dialog.setMessage(message);

												dialog.setNegativeButton(
														"解冻担保物",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dlg,
																	int sumthin) {
																sendUnfreezeRequest();
															}
														});

												dialog.show();
											} else {
												message = "担保品提交失败!";
												message += "\n可能原因:"
														+ marginSecuCreditSubmitPacket
																.getErrorInfo();
												generalMethodShowClewDialog(
														DanBWDActivity.this,
														message);
												if (serialNo != null && serialNo.trim().length() > 0) {
													sendUnfreezeRequest();
												}
											}
										} else {
											message = "担保品返还失败!";

											generalMethodShowClewDialog(
													DanBWDActivity.this,
													message);
										}
									}

								}
							} else if (funcId == 718) {
								// Unfreeze reply: success lists the serial number when present and
								// the current and available amounts, showing 0 for blank values;
								// failure shows the server's error text.
								MarginSecuCreditUnfreezePacket marginSecuCreditUnfreezePacket = new MarginSecuCreditUnfreezePacket(
										content);
								if (marginSecuCreditUnfreezePacket != null
										&& marginSecuCreditUnfreezePacket
												.getAnsDataObj() != null) {
									String message;

									if (marginSecuCreditUnfreezePacket
											.getRowCount() > 0) {
										String tempSerialNo = marginSecuCreditUnfreezePacket
												.getSerialNo();
										String tempCurrentAmount = marginSecuCreditUnfreezePacket
												.getCurrentAmount();
										String tempEnableAmount = marginSecuCreditUnfreezePacket
												.getEnableAmount();

										message = "解冻成功!";

										if (tempSerialNo != null
												&& !"".equals(tempSerialNo)) {
											message += "\n解冻序列号:"
													+ tempSerialNo;
										}

										if (tempCurrentAmount != null
												&& !"".equals(tempCurrentAmount)) {
											message += "\n当前数量:"
													+ tempCurrentAmount;
										} else {
											message += "\n当前数量:0";
										}

										if (tempEnableAmount != null
												&& !"".equals(tempEnableAmount)) {
											message += "\n可用数量:"
													+ tempEnableAmount;
										} else {
											message += "\n可用数量:0";
										}
									} else {

										message = "解冻失败!";

										message += "\n错误原因:"
												+ marginSecuCreditUnfreezePacket
														.getErrorInfo();
									}

									generalMethodShowClewDialog(
											DanBWDActivity.this,
											message);
								}
							}
						}
					}

				}
			});
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.ok_button: // 提交的按钮的事件处理

				// Submit mode validates, parses the amount and decides between freezing first and
				// submitting directly; return mode goes straight to submitGuarantee, which
				// validates on its own.
				if (isDbw) {
					if (checkInput()) {
						amountValue = 0;
						try {
							amountValue = Integer.parseInt(amountEt.getText()
									.toString());
						} catch (Exception e) {
							showToast("输入的数量不正确！");
							// Leaves the switch at once, so serialNo is not blanked for an
							// unparseable amount.
							break;
						}
						// A zero or negative amount shows a toast and sends nothing.
						if (amountValue > 0) {
							if (isDbw && isQualifyEnabled()) {
								sendFreezeRequest();

							} else {
								submitGuarantee();
							}
						} else {
							showToast(R.string.amountiszero);
						}
						// Blanked after the request is sent; the freeze reply sets serialNo again
						// before it calls submitGuarantee.
						serialNo = "";

					}

				} else {
					submitGuarantee();

				}
				break;
			default:
				break;
			}
		}
	};

	private void submitGuarantee() {
		boolean isOk = checkInput();
		if (isOk) {
			PASApplication.getInstance2()
					.getDataStore().getCurrentSession().getStockAccounts();
			showProgressDialog();

			MarginSecuCreditSubmitPacket marginSecuCreditSubmitPacket = new MarginSecuCreditSubmitPacket();
			TradeRequestSender
					.prepareRequest(marginSecuCreditSubmitPacket);

			// checkInput has already confirmed stockInfo is non-null, so its code can be read
			// here.
			marginSecuCreditSubmitPacket.setStockCode(stockInfo.getStockCode());
			marginSecuCreditSubmitPacket.setExchangeType(exchangeType);
			// Credit-side account comes from the spinner selection, with the exchange prefix
			// removed by AccountUtils.parseAccount.
			marginSecuCreditSubmitPacket.setCreditStockAccount(getSpinnerAccount(stockAccountSpinner));
			marginSecuCreditSubmitPacket.setAmount(amountEt.getText().toString());
			// A direct submit without a freeze has a blank serialNo, so no serial number is
			// attached.
			if (serialNo != null && serialNo.trim().length() > 0) {
				marginSecuCreditSubmitPacket.setSerialNo(serialNo);
			}

			// Credit-side client, seat and branch come from the current session; the seat is
			// looked up by exchange type and the spinner account.
			marginSecuCreditSubmitPacket.setCreditClientId(
					PASApplication.getInstance2().getDataStore().getCurrentSession()
					.getClientId());
			marginSecuCreditSubmitPacket.setCreditSeatNo(PASApplication.getInstance2().getDataStore()
					.getCurrentSession().getSeatNo(exchangeType, getSpinnerAccount(
							stockAccountSpinner)));
			marginSecuCreditSubmitPacket.setCreditBranchNo(
					PASApplication.getInstance2().getDataStore().getCurrentSession()
					.getBranchNo());
			marginSecuCreditSubmitPacket.setOppositeFundAccount(oppositeAccountTv
					.getText().toString());

			// Mode 2 needs a typed ordinary account unless exchangeType is "1" or "D"; when it is
			// missing an alert is shown, the progress dialog closed and no request sent. With
			// exchangeType "1" an empty field passes and an empty account is sent.
			if (this.getSubmitMode() == 2) {
				if (comStockAccountEt.getText().toString().trim().length() > 0
						|| exchangeType.equals("1")
						|| exchangeType.equals("D")) {

					marginSecuCreditSubmitPacket
							.setOppositeStockAccount(comStockAccountEt.getText()
									.toString());
					marginSecuCreditSubmitPacket.setOppositeSeatNo(seatNoEt.getText().toString());
				} else {
					StringUtils.showAlert(DanBWDActivity.this, "普通股东账号不能为空!");
					dismissProgressDialog();
					return;
				}
			} else if (submitMode == 1
					&& PASApplication
							.getInstance2()
							.getConfigManager()
							.getConfig("trade_dbw_one_stockaccount")
							.equals("0")
					&& (exchangeType.equals("1") || exchangeType.equals("D"))) {
				// Mode 1 with config trade_dbw_one_stockaccount equal to "0" and exchangeType "1"
				// or "D" sends an empty opposite seat and account, matching the rows
				// onStockSelected hides in that case.
				marginSecuCreditSubmitPacket.setOppositeSeatNo("");
				marginSecuCreditSubmitPacket.setOppositeStockAccount("");
			} else {
				// Otherwise the opposite side uses the seat field and the chooser account with its
				// prefix removed.
				marginSecuCreditSubmitPacket.setOppositeSeatNo(seatNoEt.getText().toString());
				marginSecuCreditSubmitPacket
						.setOppositeStockAccount(AccountUtils
								.parseAccount(stockAccountEt.getText()
										.toString()));
			}
			
			// Opposite client id and branch come from stockSession, which the seat-info reply may
			// have updated.
			marginSecuCreditSubmitPacket.setOppositeClientId(stockSession.getClientId());
			marginSecuCreditSubmitPacket.setOppositeBranchNo(
					stockSession.getBranchNo());
			marginSecuCreditSubmitPacket.setOpStation(PASApplication.getInstance2().getUserDataStore()
					.getOpStation());
			// Direction "1" is used in submit mode and "2" in return mode.
			if (isDbw) {
				marginSecuCreditSubmitPacket.setTransferDirection("1");
			} else {
				marginSecuCreditSubmitPacket.setTransferDirection("2");// 返还
			}

			showProgressDialog();

			RequestSender.send(marginSecuCreditSubmitPacket,
					responseHandler, false);

		}

	}

	private boolean checkInput() {

		// Checks run in order and stop at the first failure: empty code, missing stockInfo, then
		// the amount; only a clean pass returns true.
		final CharSequence code = stockCodeEt.getText();
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.codeisnull);
		} else if (stockInfo == null) {
			showToast("无此证券代码！");
		} else {
			final String amount =
					amountEt.getText()
							.toString();
			// A non-zero result from the validator is handed to showToast as the message to show.
			final int error = AmountValidator.checkAmount(amount);
			if (error != 0) {
				showToast(error);
			} else {
				return true;
			}
		}

		return false;
	}

	private void showNoPositionDialog(boolean positionBoolan, String stockCodeStr,
			String stockNameStr) {
		String message;

		AlertDialog.Builder dialog = new AlertDialog.Builder(DanBWDActivity.this);

		if (isDbw) {
			message = "代码为:" + stockCodeStr + "的股票 " + stockNameStr + " 当前没有持仓,不能做担保提交!";
		} else {
			message = "代码为:" + stockCodeStr + "的股票 " + stockNameStr + " 当前没有持仓,不能做担保返还!";
		}

		dialog.setTitle("温馨提示");
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setMessage(message);

		dialog.setNegativeButton("确定", null);

		dialog.setCancelable(false);

		// The dialog is shown and the form cleared only when positionBoolan is false, which is the
		// value every caller here passes.
		if(!positionBoolan){
		dialog.show();
		clearInputs();
		stockCodeEt.requestFocus();
		stockCodeEt.requestFocusFromTouch();
		}

	}

	private void handleStockQueryResult(StockQueryResponse macsStockExQuery) {
		if (macsStockExQuery.getRowCount() > 0) {
			final int len = macsStockExQuery.getRowCount();
			for (int i = 0; i < len; ++i) {
				macsStockExQuery.setIndex(i);
				if (stockCodeEt.getText().toString()
						.equals(macsStockExQuery.getStockCode())) {
					// The reply's total row count decides, not the number of rows matching: a
					// match in a two-row reply opens the candidate list, while a one-row reply
					// selects the stock directly.
					if (len > 1) {
						// 有多种可能
						stockQueryResult = macsStockExQuery;
						// Drop-down limited to a quarter of the screen height.
						stockCodeEt.setDropDownHeight(ScreenUtil.getScreenHeight() / 4);
						showStockCandidates(macsStockExQuery);
					} else {
						// 这个股票存在
						onStockSelected(macsStockExQuery);
					}
					break;
				} 
				
			}
		} else {
			showToast("查找股票代码失败");
		}
		
	}

	private void onStockSelected(StockQueryResponse macsStockExQuery) {
		// Built from the query's current row, so the cursor must already point at the chosen
		// stock.
		RequestPacket requestStock = new RequestPacket(
				macsStockExQuery.getStockCode(), (short) macsStockExQuery
						.getStockType());
		requestStock.setStockName(macsStockExQuery.getStockName());
		stockNameTv.setText(macsStockExQuery
				.getStockName());
		String newExchangeType = macsStockExQuery.getExchangeType();
		boolean isChangeMarket;
		// True only when the new exchange type is non-empty and equals the previous one; in that
		// case accountList and the chooser text are kept.
		if (newExchangeType.length() > 0
				&& newExchangeType.equals(exchangeType)) {
			isChangeMarket = true;
		} else {
			isChangeMarket = false;
		}
		// exchangeType must be updated before setStockInfo, because selectStockAccount selects the
		// spinner account by it.
		exchangeType = newExchangeType;

		// 获取到了股票名称和市场类型
		if (macsStockExQuery.getStockName()
				.trim().length() > 0
				&& exchangeType.trim().length() > 0) {
			// Reached only when both name and exchange type are non-blank; otherwise
			// setStockInfo(null) shows the not-found toast and keeps a placeholder.
			setStockInfo(requestStock);

			Map<String, List<String>> stockAccountMap = stockSession.getStockAccountMap();

			PASApplication
					.getInstance2().getDataStore()
					.getCurrentSession().getStockSession()
					.getStockAccounts();

			// Mode 1 hides the ordinary-account and seat rows under the same config and exchange
			// test used in submitGuarantee, then asks for seat info using the account at the
			// spinner position.
			if (submitMode == 1) {
				if (PASApplication.getInstance2().getConfigManager().getConfig(
						"trade_dbw_one_stockaccount").equals("0")
						&& (exchangeType.equals("1") || exchangeType.equals("D"))) {
					comStockAccountRow.setVisibility(View.GONE);
					seatNoRow.setVisibility(View.GONE);
				} else {
					comStockAccountRow.setVisibility(View.VISIBLE);
					seatNoRow.setVisibility(View.VISIBLE);
				}

				CharSequence[][] stockaccount = PASApplication
						.getInstance2().getDataStore()
						.getCurrentSession().getStockAccounts();
				if (stockaccount != null) {
					TradeRequestSender
							.queryCrossSysSeatInfo(responseHandler,
									PASApplication
											.getInstance2().getDataStore()
											.getCurrentSession(),
									exchangeType,
									stockaccount[1][stockAccountSpinner
											.getSelectedItemPosition()]
											.toString());
				}
			} else if (submitMode == 3) {
				// Mode 3 sends the same seat-info query without changing row visibility.
				CharSequence[][] stockaccount = PASApplication
						.getInstance2().getDataStore()
						.getCurrentSession().getStockAccounts();
				if (stockaccount != null) {
					TradeRequestSender
							.queryCrossSysSeatInfo(responseHandler,
									PASApplication
											.getInstance2().getDataStore()
											.getCurrentSession(),
									exchangeType,
									stockaccount[1][stockAccountSpinner
											.getSelectedItemPosition()]
											.toString());
				}
			} else {
				// Mode 2 only toggles the two rows and returns; modes 0 and 4 with an empty
				// account map ask the server for accounts and return, and the loop below runs
				// otherwise.
				if (submitMode != 0 && submitMode != 4) {
					if (submitMode == 2) {
						if (!exchangeType.equals("1") && !exchangeType.equals("D")) {
							comStockAccountRow.setVisibility(View.VISIBLE);
							seatNoRow.setVisibility(View.VISIBLE);
							return;
						}
						comStockAccountRow.setVisibility(View.GONE);
						seatNoRow.setVisibility(View.GONE);
						return;
					}
				} else if (stockAccountMap == null
						|| stockAccountMap.size() == 0) {

					TradeRequestSender.queryMarginStockAccounts(
							responseHandler, stockSession);
					return;

				}

				// Only the map entry for exchangeType is used: its first account fills the seat,
				// ordinary account and fund account, and each of its accounts is listed as
				// exchange name, "-", account.
				Set<String> stockAccountSet = stockAccountMap
						.keySet();

				Iterator<String> stockAccountIterator = stockAccountSet
						.iterator();
				boolean isset = false;
				final ArrayList<String> charSequences = new ArrayList<String>();

				while (stockAccountIterator.hasNext()) {
					String exgType = stockAccountIterator.next();
					List<String> accountsForExg = stockAccountMap.get(exgType);
					if (exgType.equals(exchangeType)) {
						if (!isset) {

							seatNo = stockSession.getSeatNo(
									exchangeType, accountsForExg.get(0));
							seatNoEt.setText(seatNo);

							comStockAccountEt
									.setText(accountsForExg.get(0));

							oppositeAccountTv
									.setText(stockSession
											.getFundAccount());
							isset = true;
						}
						for (String account : accountsForExg) {
							account = StringUtils.getExchangeName(exgType) + "-" + account;
							charSequences.add(account);
						}
					}
				}

				if (!isset) {
					showToast("该股票找不到对应股东账号！");
				} else {
					// When the market did not change, the account the user already picked stays in
					// the chooser.
					if (!isChangeMarket) {
						accountList = charSequences;
						stockAccountEt.setText(accountList.get(0));
					}
					// Modes 0 and 4 continue with the qualification check.
					if (submitMode == 0 || submitMode == 4) {
						queryAssureInfo(stockCodeEt.getText().toString());
					} else if (submitMode == 1) {
						showProgressDialog();

						if (isDbw) {

							TradeRequestSender
									.queryAccountStocks(responseHandler,
											exchangeType,
											AccountUtils
													.parseAccount(stockAccountEt
															.getText()
															.toString()),
											stockInfo.getStockCode());
						} else {

							TradeRequestSender.queryExchangeStocks(
									responseHandler, newExchangeType,
									stockInfo.getStockCode());
						}
					}
				}
			}
		} else {
			setStockInfo((RequestPacket)null);
		}
	}

	private String getSpinnerAccount(Spinner accountSP) {

		// The selected spinner entry is cast to String and its exchange prefix removed through
		// AccountUtils.parseAccount.
		String account = (String) accountSP
				.getSelectedItem();
		String returnAccount = AccountUtils.parseAccount(account);

		return returnAccount;
	}


	/**
	 * 根据账号查找对应的市场
	 * @param account
	 * @return
	 */
	private String findExchangeByAccount(String account) {
		// Linear search of the session's account map; returns the first exchange whose list
		// contains the account, or null when none does or the map is empty.
		final Map<String, List<String>> stockAccountMap = stockSession
				.getStockAccountMap();

		if (stockAccountMap != null && stockAccountMap.size() > 0) {
			final Set<String> keySet = stockAccountMap.keySet();
			for (String s : keySet) {
				final List<String> value = stockAccountMap.get(s);
				if (value != null && value.size() > 0) {
					for (String string : value) {
						if (account.equals(string)) {
							return s;
						}
					}
				}
			}
		}
		return null;
	}

	private void handleCorssSysStocks(MarginCrossSysStocksQuery marginCorssSysStocksQuery) {
		String stockCodeStr = stockCodeEt.getText().toString();
		String stockNameStr = stockNameTv.getText()
				.toString();
		// Collects the accounts holding the typed code and records its enable amount. Submit mode
		// shows the first account in the chooser; return mode selects it in the spinner; no
		// matching row shows the no-position dialog.
		if (marginCorssSysStocksQuery != null
				&& marginCorssSysStocksQuery.getRowCount() > 0) {
			final int count = marginCorssSysStocksQuery
					.getRowCount();

			final ArrayList<String> stockAccountsList = new ArrayList<String>();
			for (int i = 0; i < count; ++i) {
				marginCorssSysStocksQuery.setIndex(i);

				if (marginCorssSysStocksQuery.getStockCode()
						.equals(stockCodeStr)) {

					final String enableAmountStr = marginCorssSysStocksQuery
							.getEnableAmount();
					String account = marginCorssSysStocksQuery
							.getStockAccount();
					if (isDbw) {
						// Submit mode labels the account with its exchange name so it matches the
						// chooser format; return mode strips it to the bare account for spinner
						// matching.
						account = StringUtils.getExchangeName(findExchangeByAccount(account)) + "-" + account;
					} else {
						account = AccountUtils.parseAccount(account);
					}
					stockAccountsList.add(account);

					stockEnableAmounts.put(stockCodeStr,
							enableAmountStr);
				}

			}
			if (stockAccountsList.size() > 0) {
				if (isDbw) {
					accountList = stockAccountsList;
					stockAccountEt
							.setText(accountList.get(0));
				} else {
					selectAccountInSpinner(stockAccountsList,
							stockAccountSpinner);
				}
			} else {
				showNoPositionDialog(false, stockCodeStr, stockNameStr);
			}
		} else {
			showNoPositionDialog(false, stockCodeStr, stockNameStr);
		}
	}

	private void selectAccountInSpinner(final ArrayList<String> stockAccountsList,
			final Spinner accountSpinner) {
		if (accountSpinner != null) {
			// An empty adapter is filled from the list; otherwise each account selects the first
			// spinner entry equal to it after trimAccount, so when several accounts match, the
			// last one found stays selected.
			if (accountSpinner.getAdapter() == null) {

				if (isDbw) {
					fillSpinnerWithList(stockAccountsList,
							accountSpinner);
				} else {
					fillSpinnerWithList(stockAccountsList,
							accountSpinner);
				}
			} else {

				for (String account : stockAccountsList) {

					if (accountSpinner.getAdapter() != null) {
						int size = accountSpinner.getAdapter()
								.getCount();
						for (int i = 0; i < size; ++i) {
							String sAccount = (String) accountSpinner
									.getAdapter().getItem(i);
							if (account.equals(StringUtils.trimAccount(sAccount))) {
								accountSpinner.setSelection(i);
								break;
							}
						}
					}
				}
			}
		}
	}

	private void handleStockAccounts(QueryStockPacket queryStockPacket) {
		String stockCodeStr = stockCodeEt.getText().toString();
		String stockNameStr = stockNameTv.getText()
				.toString();
		// Same steps as handleCorssSysStocks, applied to the holdings reply parsed as
		// QueryStockPacket.
		if (queryStockPacket != null && queryStockPacket.getRowCount() > 0) {
			final int count = queryStockPacket.getRowCount();

			final ArrayList<String> stockAccountsList = new ArrayList<String>();
			for (int i = 0; i < count; ++i) {
				queryStockPacket.setIndex(i);

				if (queryStockPacket.getStockCode().equals(stockCodeStr)) {

					final String enableAmountStr = queryStockPacket.getEnableAmount();
					String account = queryStockPacket.getStockAccount();
					if (isDbw) {
						account = StringUtils.getExchangeName(findExchangeByAccount(account)) + "-"
								+ account;
					}else{
						account = AccountUtils.parseAccount(account);
					}
					stockAccountsList.add(account);

					stockEnableAmounts.put(stockCodeStr, enableAmountStr);
				}

			}
			if (stockAccountsList.size() > 0) {
				if (isDbw) {
					accountList = stockAccountsList;
					stockAccountEt
							.setText(accountList.get(0));
				} else {
					selectAccountInSpinner(stockAccountsList,
							stockAccountSpinner);
				}
			} else {
				showNoPositionDialog(false, stockCodeStr, stockNameStr);
			}
		} else {
			showNoPositionDialog(false, stockCodeStr, stockNameStr);
		}
	}

	private void sendUnfreezeRequest() {
		MarginSecuCreditUnfreezePacket marginSecuCreditUnfreezePacket = new MarginSecuCreditUnfreezePacket();
		// Uses the serial number of the last freeze and the amount text at send time; the
		// credentials mirror those in sendFreezeRequest, and the reply is handled by the unfreeze
		// branch.
		marginSecuCreditUnfreezePacket.setSerialNo(serialNo);
		marginSecuCreditUnfreezePacket.setAmount(amountEt.getText().toString());
		marginSecuCreditUnfreezePacket
				.setInitDate(PASApplication.getInstance2()
						.getDataStore().getCurrentSession().getUserInfo()
						.get("init_date"));

		marginSecuCreditUnfreezePacket.setFundAccount(oppositeAccountTv
				.getText().toString());
		marginSecuCreditUnfreezePacket.setPassword(stockSession.getPassword());
		marginSecuCreditUnfreezePacket.setBranchNo(stockSession.getBranchNo());
		marginSecuCreditUnfreezePacket.setClientId(stockSession.getClientId());

		marginSecuCreditUnfreezePacket.setSessionNo(stockSession
				.getUserInfo().get("SessionNo"));
		marginSecuCreditUnfreezePacket.setInfoByParam("UserCode",
				stockSession.getUserInfo().get("UserCode"));
		marginSecuCreditUnfreezePacket.setInfoByParam("op_entrust_way",
				PASApplication.getInstance2().getConfigManager()
						.getConfig("entrust_way_secu"));
		marginSecuCreditUnfreezePacket.setInfoByParam("op_station",
				PASApplication.getInstance2().getUserDataStore()
						.getOpStation());

		RequestSender.send(marginSecuCreditUnfreezePacket,
				responseHandler, false);
	}

	protected boolean isQualifyEnabled() {
		return qualifyEnabled;
	}



	public static void generalMethodShowClewDialog(Activity tempActivity,
			String message) {
		// Non-cancelable message dialog whose only button closes it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(tempActivity);
		dialog.setTitle("温馨提示");
		dialog.setPositiveButton(R.string.dialog_ok_btn_text, null);
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.show();
	}

	/**
	 * 处理查询的持仓信息
	 * @param event
	 */
	protected void handleChiCangResult(NetworkEvent event) {
		// The body is parsed on the caller's thread; the view update is posted with runOnUiThread,
		// which runs at once when called from the reply handler's UI-thread work.
		final TradeQueryResult tradeQuery = new TradeQueryResult(
				event.getMessageBody());

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				chiCangView
				.setDataSet(tradeQuery);
				// Stored after the list is updated so the code watcher scans the same data the
				// list shows.
				positionQuery = tradeQuery;

			}
		});
	}
	
	/**
	 * 查询持仓
	 */
	protected void requestHoldings() {
		// Each branch that sends a query shows the progress dialog and records the request id;
		// modes 1 and 2 in submit mode send nothing and leave pendingRequestId as it was.
		if (isDbw) {
			if (submitMode == 4
					|| submitMode == 0) {
				showProgressDialog();
				pendingRequestId = TradeRequestSender.queryHoldings(responseHandler, null,
						clientSeatNo, stockSession, true);

			} else if (submitMode == 3) {

				showProgressDialog();
				pendingRequestId = TradeRequestSender.queryCrossSysHoldings(responseHandler,
						(String) null, (String) null, (String) null, true);

			} else if (submitMode == 1) {

			} else if (submitMode == 2) {

			}
		} else {

			showProgressDialog();
			pendingRequestId = TradeRequestSender.queryHoldings(
					responseHandler, null,
					true);
		}
	}


	private void showStockCandidates(StockQueryResponse aMacsStockExQuery) {
		// Every row is walked from the start; rows are keyed by stock key in the map, so duplicate
		// keys collapse there while the label array keeps one entry per row.
		HashMap<String, RequestPacket> codeList = new HashMap<String, RequestPacket>(
				aMacsStockExQuery.getRowCount());
		String[] strings = new String[aMacsStockExQuery.getRowCount()];
		int i = 0;
		aMacsStockExQuery.beforeFirst();
		while(aMacsStockExQuery.nextRow()){
			RequestPacket stockInfo = new RequestPacket(
					aMacsStockExQuery.getStockCode(),
					(short) aMacsStockExQuery.getStockType());
			stockInfo.setStockName(aMacsStockExQuery.getStockName());
			codeList.put(stockInfo.getStockKey(),
					stockInfo);
			// Each label reads as code, "-", formatted name, for example a six-digit code followed
			// by its trimmed name.
			strings[i++] = aMacsStockExQuery.getStockCode() + "-"
					+ com.wellebex.winner.pazq.common.util.StringUtil.formatStockName(aMacsStockExQuery.getStockName().trim());
		}
		
		StockCodeAdapter adapter = new StockCodeAdapter(DanBWDActivity.this,
				codeList, strings);
		// The current code text filters the candidates before the adapter is attached.
		adapter.getFilter().filter(stockCodeEt.getText());
		stockCodeEt.setAdapter(adapter);
		// Any exception from opening the drop-down is caught and ignored.
		try{
		stockCodeEt.showDropDown();
		}catch(Exception e){}
	}
}
