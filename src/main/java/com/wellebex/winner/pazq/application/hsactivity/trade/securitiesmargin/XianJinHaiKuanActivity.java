/*
 * Lets a margin customer repay financing debt in cash. It shows the debit summary (repayable,
 * available and financed amounts, fee, interest), takes a repayment amount and submits it. Every
 * request goes through TradeRequestSender with networkHandler as callback, and each reply is
 * handled on the UI thread by function id: 705 fills the summary fields, 720 fills the contract
 * spinner, 707 reports the repayment result and refreshes, and 407 stores the margin stock account
 * in the session. When repayment-method selection is enabled, choosing the custom method loads
 * contracts, and the submit then names the selected contract; otherwise it carries no contract
 * number.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.comm.packet.biz.core.margin.MarginStockAccountQuery;
import com.wellebex.sdk.common.business.packet.margin.MarginDebitSummaryQuery;
import com.wellebex.sdk.common.business.packet.margin.MarginFinReturnPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * popButton, secondSoftKeyBoard, showToast and the progress dialog methods are inherited, since
 * this class does not declare them.
 */
public class XianJinHaiKuanActivity extends TradeAbstractActivity{
	
	/**
	 * Null until the first non-empty 720 reply; it is rebuilt on each such reply and emptied when
	 * the automatic method is chosen.
	 */
	private ArrayAdapter<String> contractNoAdapter;//合约号数据适配器
	private TextView repaymentAmountView;//应还金额
	private TextView enableBalanceView;//可还金额
	private TextView rongZiAmountView;//融资金额
	private TextView rongZiChargeView;//融资费用
	private TextView rongZiRateView;//融资利息
	private Button okButton;//确认
	private EditText balanceEdit;//还款金额
	
	private TableRow repaymentRow;//还款方式行
	private TableRow contractNoRow;
	private Spinner repaymentSpinner;//还款方式
	private Spinner contractNoSpinner;//合约号
	/**
	 * Set only through enableRepaymentMethodSelect; while false, loadData sends nothing and the
	 * repayment and contract rows stay hidden.
	 */
	private boolean repaymentSelectEnabled;//是否可选还款方式
	/**
	 * Serial number of the last contract picked; it survives contract reloads so showContractNos
	 * can reselect the same contract, and it is null until one is picked.
	 */
	private String selectedSerialNo;//当前选择的序号
	
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_securities_xjhk_activity);
		// Views must be bound before initData, because its click listener and its replies read and
		// write these fields.
		bindViews();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hidden each time the screen returns to the front.
		if (popButton != null){
			popButton.setVisibility(View.GONE);
		}
	};
	
	/**
	 * 初始化各组件
	 */
	private void bindViews() {
		
		balanceEdit = (EditText)findViewById(R.id.balance_et);
		repaymentAmountView = (TextView)findViewById(R.id.yinhuan_tv);
		enableBalanceView = (TextView)findViewById(R.id.kehuan_tv);
		rongZiAmountView = (TextView)findViewById(R.id.rongzi_amount_tv);
		rongZiChargeView = (TextView)findViewById(R.id.rongzi_charge_tv);
		rongZiRateView = (TextView)findViewById(R.id.rongzi_rate_tv);
		okButton = (Button)findViewById(R.id.ok_button);
		repaymentRow = (TableRow) findViewById(R.id.repayment_row);
		repaymentSpinner = (Spinner)findViewById(R.id.repayment_sp);
		contractNoRow = (TableRow) findViewById(R.id.contract_no_row);
		contractNoSpinner = (Spinner)findViewById(R.id.contract_no_sp);
		contractNoSpinner.setPrompt("选择合约号");
		// The flag must be set by enableRepaymentMethodSelect before initRepaymentSpinner runs,
		// because initRepaymentSpinner only builds the repayment spinner when repaymentSelectEnabled
		// is true.
		if (StringUtils.isRepaymentSelectEnabled(0)) {
			enableRepaymentMethodSelect(true);
			initRepaymentSpinner();
		} else {
			enableRepaymentMethodSelect(false);
			initRepaymentSpinner();
		}
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
		secondSoftKeyBoard.attachScrollView(sv);
		secondSoftKeyBoard.bindEditText(balanceEdit);
		// When margin_rate_charge is false, only the fee and interest rows are hidden; replies
		// still write into their text views.
		boolean isShow = PASApplication.getInstance2().getConfigManager().getBoolean("margin_rate_charge");
		if(!isShow){
			findViewById(R.id.rongzi_charge_row).setVisibility(View.GONE);
			findViewById(R.id.rongzi_rate_row).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds a two-item spinner, automatic at position 0 and custom at position 1. When selection
	 * is disabled it does nothing, leaving the spinner with no adapter or listener.
	 */
	private void initRepaymentSpinner(){
		//初始化选择
		if (repaymentSelectEnabled){
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(getResources().getString(R.string.rr_huan_kuan_fang_shi_auto));
			adapter.add(getResources().getString(R.string.rr_huan_kuan_fang_shi_custom));
			repaymentSpinner.setAdapter(adapter);
			repaymentSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// An ArrayAdapter's item id equals its position, so id 0 is the automatic
					// option. Disabling and emptying the contract spinner makes
					// isContractNoVisible false, so the next submit uses return type 0 with no
					// contract.
					if (0L == id){
						contractNoSpinner.setEnabled(false);
						if (contractNoAdapter != null){
							contractNoAdapter.clear();
							contractNoAdapter.notifyDataSetChanged();
						}
						resetDisplayFields();
					}
					else{
						
						// The spinner stays disabled until the 720 reply from loadData brings at
						// least one contract. With no contracts it remains disabled, and a submit
						// behaves like automatic repayment.
						contractNoSpinner.setEnabled(false);
						loadData("0");
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		}
	}
	
	/**
	 * 显示合约号列表
	 */
	protected void showContractNos(NetworkEvent iNetworkEvent){
		// Called from networkHandler for function id 720. The listener below keeps this packet and
		// moves its row cursor on every selection.
		final BizPacket tradeQuery = new BizPacket(iNetworkEvent.getMessageBody());
		if (tradeQuery.getRowCount() > 0){
			contractNoAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			contractNoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Adapter position i matches packet row i, which the listener relies on when it passes
			// the selected id to setIndex.
			for (int i = 0; i < tradeQuery.getRowCount(); i++){
				tradeQuery.setIndex(i);
				contractNoAdapter.add(tradeQuery.getInfoByParam("serial_no"));
			}
			contractNoSpinner.setEnabled(true);
			contractNoSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					
					tradeQuery.setIndex((int)id);
					selectedSerialNo = tradeQuery.getInfoByParam("serial_no");
					String rongZiJinE = tradeQuery.getInfoByParam("business_balance");//融资金额,用于显示
					// Each value prefers the business_ field and falls back to the real_compact_
					// field when the first is null. The repayable amount also falls back when the
					// explicit value is blank, and missing values below show as a dash.
					if (rongZiJinE == null)
						rongZiJinE= tradeQuery.getInfoByParam("real_compact_balance");
					
					String rongZiFeiYong = tradeQuery.getInfoByParam("business_fare");//融资费用
					if (rongZiFeiYong == null)
						rongZiFeiYong = tradeQuery.getInfoByParam("real_compact_fare");
					
					String rongZiLiXi = tradeQuery.getInfoByParam("debit_interest");//融资利息
					if (rongZiLiXi == null)
						rongZiLiXi = tradeQuery.getInfoByParam("real_compact_interest");
					
					String yinHuanJinE = tradeQuery.getInfoByParam("debit_balance_explicit");//应还金额,用于显示
					if (StringUtils.isBlank(yinHuanJinE))
						yinHuanJinE = tradeQuery.getInfoByParam("debit_balance");
					
					repaymentAmountView.setText(yinHuanJinE);
					if (!StringUtils.isEmpty(rongZiJinE))
						rongZiAmountView.setText(rongZiJinE);
					else
						rongZiAmountView.setText("--");
					if (!StringUtils.isEmpty(rongZiFeiYong))
						rongZiChargeView.setText(rongZiFeiYong);
					else
						rongZiChargeView.setText("--");
					if (!StringUtils.isEmpty(rongZiLiXi))
						rongZiRateView.setText(rongZiLiXi);
					else
						rongZiRateView.setText("--");
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {					
				}
			});
			// Sets the new list on the spinner and keeps the earlier choice. For example, if the
			// contract picked before a repayment is now at position 2, position 2 is selected
			// again rather than the first entry.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					contractNoSpinner.setAdapter(contractNoAdapter);
					if (selectedSerialNo != null){
						int index = contractNoAdapter.getPosition(selectedSerialNo);
						if (index >= 0){
							contractNoSpinner.setSelection(index);
						}
					}
				}
			});
		}else {
			// With no rows the old adapter stays attached but the spinner is disabled, so a submit
			// omits the contract number.
			contractNoSpinner.setEnabled(false);
		}
	}
	
	/**
	 * Requests the contract list (reply 720, query_type 0) only when selection is enabled; it
	 * returns true whether or not anything was sent.
	 */
	public boolean loadData(String tag) {
		if (repaymentSelectEnabled){
			final TradeQueryResult tradeQuery = new TradeQueryResult(112, 720);
			tradeQuery.setInfoByParam("query_type", "0");
			TradeRequestSender.sendRequest(tradeQuery, networkHandler, false);
		}
		return true;
	}
	
	/**
	 * 是否可选还款方式
	 * 
	 * @param enabled boolean,是否可选
	 */
	public void enableRepaymentMethodSelect(boolean enabled) {
		// Hiding the rows with GONE also makes contractNoSpinner.isShown() false, so
		// isContractNoVisible stays false for the whole screen.
		repaymentSelectEnabled = enabled;
		if (enabled){
			repaymentRow.setVisibility(View.VISIBLE);
			contractNoRow.setVisibility(View.VISIBLE);
		}else {
			repaymentRow.setVisibility(View.GONE);
			contractNoRow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs after every repayment reply; clearBalanceField does the same for a summary that has no
	 * rows.
	 */
	protected void clearBalance() {
		balanceEdit.setText("");
	}
	
	private void initData() {
		
		// Stock accounts are requested only when the session's account map is null.
		if (PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccountMap() == null)
			TradeRequestSender.queryStockAccounts(networkHandler, 3);
		// The first summary query (type 0) fills the amounts through the 705 branch of
		// networkHandler.
		MarginDebitSummaryQuery marginDebitSummaryQuery = new MarginDebitSummaryQuery();
		marginDebitSummaryQuery.setQueryType("0");
		TradeRequestSender.sendRequest(marginDebitSummaryQuery, networkHandler);
		okButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.ok_button:{
					// An invalid amount only shows a toast, and neither the progress dialog nor a
					// request is started.
					if (validateBalance()){
						showProgressDialog();
						MarginFinReturnPacket marginFinReturnPacket = new MarginFinReturnPacket();
						marginFinReturnPacket.setReturnBalance(balanceEdit.getText().toString());
						marginFinReturnPacket.setReturnFlag("0");
						marginFinReturnPacket.setReturnType("0");
						// Only the first exchange type and the first stock account are sent, and
						// both stay unset when the session has no accounts.
						CharSequence[][] stockAccount = PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccounts();
						if(stockAccount != null && stockAccount[0].length > 0){
							marginFinReturnPacket.setExchangeType(stockAccount[0][0].toString());
							marginFinReturnPacket.setStockAccount(stockAccount[1][0].toString());
						}
						// Contract mode changes the return type from 0 to 1 and adds the selected
						// serial number.
						if (isContractNoVisible()){
							marginFinReturnPacket.setReturnType("1");
							marginFinReturnPacket.setContractNo((String)contractNoSpinner.getSelectedItem());
						}
						TradeRequestSender.sendRequest(marginFinReturnPacket, networkHandler);
					}
				}
					break;
				}				
			}

		});
	}
	
	/**
	 * 显示合约列表可见
	 * 
	 * @return boolean,合约列表是否可见
	 */
	private boolean isContractNoVisible(){
		// True only when the contract row is on screen and a non-empty contract list has enabled
		// the spinner. It is false in automatic mode and whenever selection is disabled.
		return contractNoSpinner.isShown() && contractNoSpinner.isEnabled(); 
	}
	
	/**
	 * 校验还款金额
	 * 
	 * @return boolean,真：校验通过，否则失败
	 */
	private boolean validateBalance(){
		
		// For example: spaces show the empty message, abc fails parsing and shows the number
		// message, 0 or -5 show the greater-than-zero message, and 12.5 passes.
		boolean pass = false;
		String yikeStr = balanceEdit.getText().toString();
		if (StringUtils.isBlank(yikeStr))
			showToast("还款金额不能为空");
		else{
			try {
				Double yike = Double.parseDouble(yikeStr);
				if (yike <= 0.0)
					showToast("还款金额必须大于0！");
				else
					pass = true;
			} catch (Exception e) {
				showToast("还款金额只能是数字！");
			}
		}
		return pass;
	}
	
	/**
	 * 重置显示的字段
	 */
	private void resetDisplayFields(){
		// Runs when automatic repayment is chosen; the dashes stay until the summary reply
		// overwrites them.
		repaymentAmountView.setText("--");
		enableBalanceView.setText("--");
		MarginDebitSummaryQuery marginDebitSummaryQuery = new MarginDebitSummaryQuery();
		// This query sends an empty query type, while initData and onEntrustSuccess send 0.
		marginDebitSummaryQuery.setQueryType("");
		TradeRequestSender.sendRequest(marginDebitSummaryQuery, networkHandler);
	}
	
	/**
	 * 清空还款金额的显示
	 */
	private void clearBalanceField(){
		balanceEdit.setText("");
	}
	
	/**
	 * Handles every reply for this screen; each message carries a NetworkEvent in obj.
	 */
	private Handler networkHandler = new Handler(){
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// The work is posted to the UI thread because it updates views and shows dialogs.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					NetworkEvent iNetworkEvent = (NetworkEvent)msg.obj;
					// A nonzero return code ends handling with a short toast of the error text,
					// and no branch below runs.
					if (iNetworkEvent.getReturnCode() != 0) {// 数据请求失败
						dismissProgressDialog();
						Toast.makeText(XianJinHaiKuanActivity.this, iNetworkEvent.getErrorInfo(), 0).show();
						return;
					}
					int functionId = iNetworkEvent.getFunctionId();
					byte[] data = iNetworkEvent.getMessageBody();
					// The progress dialog is dismissed for every successful reply, including one
					// with no body.
					dismissProgressDialog();
					if (data != null) {
						if (functionId == 705) {
							MarginDebitSummaryQuery marginDebitSummaryQuery = new MarginDebitSummaryQuery(data);
							if (marginDebitSummaryQuery != null && marginDebitSummaryQuery.getAnsDataObj() != null){
								boolean enabledSet = false;
				                if (marginDebitSummaryQuery.getRowCount() > 0) {
				                	// The available balance is updated in both modes. The rest of
				                	// the summary is skipped in contract mode so that it does not
				                	// overwrite the selected contract's values.
				                	String enableBalance = marginDebitSummaryQuery.getEnableBalance();
				                	if (!StringUtils.isEmpty(enableBalance)){
				                		enableBalanceView.setText(enableBalance);
				                	}
				                	if (isContractNoVisible())//使用合约还款时忽略
				                		return;
				                	String renZiJinE = marginDebitSummaryQuery.getFinanceAmount();
				                	String yingHuanJinE = marginDebitSummaryQuery.getRepayableBalance();
				                	//处理费用利息
				                	String fee;
				                	// Fee and interest prefer the finance fields and fall back to
				                	// the debit fields when those are empty.
				                	if (StringUtils.isEmpty(marginDebitSummaryQuery.getFinanceFare()))
				                		fee = marginDebitSummaryQuery.getDebitFare();
				                	else
				                		fee = marginDebitSummaryQuery.getFinanceFare();
				                	String interest;
				                	if (StringUtils.isEmpty(marginDebitSummaryQuery.getFinanceInterest()))
				                		interest = marginDebitSummaryQuery.getDebitInterest();
				                	else
				                		interest = marginDebitSummaryQuery.getFinanceInterest();
				                	// An empty repayable or financed amount keeps the old text,
				                	// whereas an empty fee or interest shows a dash.
				                	if (!StringUtils.isEmpty(yingHuanJinE))
				                		repaymentAmountView.setText(yingHuanJinE);
				                	if (!StringUtils.isEmpty(renZiJinE))
				                		rongZiAmountView.setText(renZiJinE);
				                	if (!StringUtils.isEmpty(fee))
				                		rongZiChargeView.setText(fee);
				                	else
				                		rongZiChargeView.setText("--");
				                	if (!StringUtils.isEmpty(interest))
				                		rongZiRateView.setText(interest);
				                	else
				                		rongZiRateView.setText("--");
				                	enabledSet = true;
				                }
				                // A summary with no rows clears the typed repayment amount.
				                if (!enabledSet)
				                	clearBalanceField();
							}
						}else if (functionId == 707) {
							
							MarginFinReturnPacket marginFinReturnPacket = 
								new MarginFinReturnPacket(data);
							if (marginFinReturnPacket != null && marginFinReturnPacket.getAnsDataObj() != null){
								
								// A reply with rows counts as success, and the message adds the
								// serial and entrust numbers when they are not blank.
								if(marginFinReturnPacket.getRowCount() > 0){
									String msg = "还款成功！";
									if(marginFinReturnPacket.getSerialNo().trim().length() > 0){
										msg += "流水号为："+marginFinReturnPacket.getSerialNo();
									}
									if(marginFinReturnPacket.getEntrustNo().trim().length() > 0){
										msg += "委托号为："+marginFinReturnPacket.getEntrustNo();
									}
									new AlertDialog.Builder(XianJinHaiKuanActivity.this)
									.setTitle(R.string.trade_dialog_title)
									.setNegativeButton("确定", null)
									.setIcon(android.R.drawable.ic_menu_agenda).setMessage(msg)
									.show();
								}else{
									String msg = "还款失败！";
									new AlertDialog.Builder(XianJinHaiKuanActivity.this)
									.setTitle(R.string.trade_dialog_title)
									.setNegativeButton("确定", null)
									.setIcon(android.R.drawable.ic_menu_agenda).setMessage(msg)
									.show();
								}
								
								// Whatever the outcome, the amount is cleared, and
								// onEntrustSuccess refreshes the contracts and the summary.
								clearBalance();
								onEntrustSuccess();
							}
						} else if (functionId == 407) {		
							// A stock account reply is stored in the session only when it has
							// rows.
							MarginStockAccountQuery marginStockAccountQuery = new MarginStockAccountQuery(data);
							if (marginStockAccountQuery != null && marginStockAccountQuery.getAnsDataObj() != null && marginStockAccountQuery.getRowCount() > 0)
								PASApplication.getInstance2().getDataStore().getCurrentSession().setMarginStockAccount(marginStockAccountQuery);
						}else if (720 == functionId) {
							showContractNos(iNetworkEvent);	
						}
					}
				}
			});
		}
	};

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.rr_xjhk);
	}
	
	/**
	 * Reloads contracts only in contract mode, where selectedSerialNo keeps the chosen contract.
	 * The summary is queried again with type 0 in both modes, but in contract mode only its
	 * available balance is applied.
	 */
	public void onEntrustSuccess() {
		if (isContractNoVisible()){
			loadData("0");
		}
		MarginDebitSummaryQuery marginDebitSummaryQuery = new MarginDebitSummaryQuery();
		marginDebitSummaryQuery.setQueryType("0");
		TradeRequestSender.sendRequest(marginDebitSummaryQuery, networkHandler);
	}

}
