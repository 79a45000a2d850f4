/*
 * Drives the fund merge order screen. On create it binds the views and soft keyboard, then fills
 * the shareholder spinner from the session's exchange/account table. A six-character fund code
 * triggers a code query (id 4). The 217 reply sets the fund name and exchange type, selects the
 * matching spinner account and asks for the splittable amount (7610), which is shown read-only.
 * Submitting checks code, account and amount, then sends a FundDiskMergePacket; its 7603 reply
 * shows the entrust number and clears the inputs. eventHandler and the UI code share fundInfo,
 * exchangeType and stockAccount.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.comm.packet.trade.fund.disk.FundDiskCanPartitionAmountPacket;
import com.wellebex.sdk.comm.model.packet.trade.fund.FundDiskMergePacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.model.RequestPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.TextChangeListener;
import com.wellebex.winner.pazq.application.hsactivity.base.watcher.InputLengthWatcher;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.fund.FundPanHouZhuanHuanActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

public class FundMergeActivity extends TradeAbstractActivity 
{
    /** 
     * 股东代码 
     */
	private Spinner shareholderSpinner;
	
	/**
	 * 基金代码
	 */
	private EditText fundCodeEt;
	
	/**
	 * 基金名称
	 */
	private EditText fundNameEt;
	
	/**
	 * 可分拆数量
	 */
	private EditText availableAmountEt;
	
	/**
	 * 委托数量
	 */
	private EditText amountEt;

	/**
	 * 提交按钮
	 */
	private Button submitButton;
	
	/**
	 * 基金代码对应的信息
	 */
	private RequestPacket fundInfo;
	
	/**
	 * 当前选择的股东账号
	 */
	private String stockAccount;
	
	/**
	 * 交易类别
	 */
	private String exchangeType;
	
	/**
	 * The content view is set before the base create and bindViews, and the spinner is filled only
	 * after bindViews has found it.
	 */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.trade_fund_merge_activity);
		
		super.onWellebexCreate(savedInstanceState);
		
		bindViews();
		
		fillShareholderSpinner();
	}

	@Override
	public CharSequence getCustomeTitle()
	{
		return "基金合并";
	}

	/**
	 * 初始化控件
	 */
	private void bindViews() 
	{
		shareholderSpinner = (Spinner) findViewById(R.id.fund_merge_shareholder_sp);
		fundCodeEt = (EditText) findViewById(R.id.fundcode_et);
		fundNameEt = (EditText) findViewById(R.id.fundname_et);
		availableAmountEt = (EditText) findViewById(R.id.availableamount_et);
		amountEt = (EditText) findViewById(R.id.amount_et);
		
		// The available-amount and fund-name fields are display-only, with no cursor and no
		// keyboard or touch focus, so only code fills them.
		availableAmountEt.setCursorVisible(false);//光标
    	availableAmountEt.setFocusable(false);//焦点
    	availableAmountEt.setFocusableInTouchMode(false);//触摸焦点
    	
    	fundNameEt.setCursorVisible(false);//光标
    	fundNameEt.setFocusable(false);//焦点
    	fundNameEt.setFocusableInTouchMode(false);//触摸焦点
		
		//检测委托数量只能为数字
				amountEt.addTextChangedListener(new TextWatcher() {

					// Set after a letter is rejected, so that the setText calls below, which fire
					// this watcher again, do not reject twice; reset whenever the text holds no
					// matching letters.
					boolean handled = false;

					@Override
					public void onTextChanged(CharSequence s, int start,
	                        int before, int count)
					{
						// Case-insensitive: the whole text must contain letters for a rejection,
						// e.g. "12a" matches and "123" does not.
						if (s == null || !s.toString().matches("(?i)[^a-z]*[a-z]+[^a-z]*")){ 
							handled = false;
							return; 
						} 
	    
						if (handled) 
							return; 
	    
						handled = true; 
						// Keeps the first count-1 characters, or empties the field when a single
						// character was typed; e.g. "12a" inserted with count 3 becomes "12".
						amountEt.setText(count==1 ? "" : s.subSequence(0, count-1)); 
						Editable et = amountEt.getText();
						// Moves the cursor to the end of what remains.
						amountEt.setSelection(et.length());
						showToast("请输入数字!");
						amountEt.setText("");
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
		
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(submitClickListener);
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		softKeyBoard = new MySoftKeyBoard(this, 0);
		softKeyBoard.setScrollView(sv);
		softKeyBoard.bindEditText(fundCodeEt);
		softKeyBoard.bindEditText(amountEt); // 软键盘
		
		// Every change of the fund code resets the available amount to "--" and clears
		// exchangeType, so nothing from a previous code is kept; only exactly six trimmed
		// characters start a query, and shorter text also clears the name and amount.
		InputLengthWatcher watcher = new InputLengthWatcher(1, 6);
		watcher.setTextChangeListener(new TextChangeListener() {
			
			@Override
			public void onTextChanged(CharSequence s) {
				availableAmountEt.setText("--");
				exchangeType = null;
				String fundCode = s.toString();
				if (fundCode != null && fundCode.trim().length() == 6){
					showProgressDialog();
					TradeRequestSender.queryStockCode(eventHandler, 4, fundCode);
				} else {
					fundNameEt.setText("");
					amountEt.setText("");
				}
			}
		});
		fundCodeEt.addTextChangedListener(watcher);
	}
	
	
	/**
	 * Walks the spinner positions, comparing each exchange type in row 0 of the session table with
	 * exchtype. The first match selects that spinner row and stores row 1's account in
	 * stockAccount. This relies on the spinner having been filled from the same table in the same
	 * order. With no match or no adapter, the previous stockAccount is returned unchanged.
	 */
	protected String selectAccountByExchange(String exchtype) {
		
    	//股东spinner联动，获得股东账号
    	if (shareholderSpinner.getAdapter() != null) {
    		int size = shareholderSpinner.getAdapter().getCount();
        	CharSequence[][] stockAccountsE = PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccounts();
    		for(int i = 0; i < size; i ++) {
    			if(stockAccountsE[0][i].equals(exchtype)) {
    				shareholderSpinner.setSelection(i);
    				stockAccount = stockAccountsE[1][i].toString();
    				break;
    			}
    		}
    	}
		return stockAccount;
	}

	/**
	 * 查询最大可分拆数量
	 */
	private void queryCanPartitionAmount() 
	{
		// Sends the query only when both the typed code and the exchange type are non-empty.
		if (!StringUtils.isEmpty((CharSequence) getFundCode()) && !StringUtils.isEmpty((CharSequence) exchangeType))
		{
			FundDiskCanPartitionAmountPacket aFundDiskCanPartitionAmountPacket = new FundDiskCanPartitionAmountPacket();
			aFundDiskCanPartitionAmountPacket.setFundCode(getFundCode());
			// Uses the spinner's current selection, which selectAccountByExchange has just set
			// when this runs from the 217 reply.
			aFundDiskCanPartitionAmountPacket.setStockAccount(getSelectedAccount()); 
			aFundDiskCanPartitionAmountPacket.setExchangeType(exchangeType);
			TradeRequestSender.sendRequest(aFundDiskCanPartitionAmountPacket, eventHandler);
		}
	}

	/**
	 * 在spinner中显示股东账号
	 */
	protected void fillShareholderSpinner() 
	{
    	// Row 0 holds exchange types and row 1 the accounts at the same index. Each entry is shown
    	// as exchange name, "-", account, e.g. "X-A123", which getSelectedAccount later splits
    	// apart.
    	CharSequence[][] stockAccounts = 
		PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccounts();
    	// With no table the spinner gets no adapter, so selectAccountByExchange skips its search
    	// and getSelectedAccount returns null.
    	if(stockAccounts != null && stockAccounts[0] != null){
    		int size = stockAccounts[0].length;
        	CharSequence[] CStockAccounts = new CharSequence[size];
        	for(int i = 0; i < size; i ++) {
	    			CStockAccounts[i] = StringUtils.getExchangeName(stockAccounts[0][i])+"-"+stockAccounts[1][i];
	    	}
    		
    		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
    				R.layout.spinner_item_mktbuy, CStockAccounts);
    		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            shareholderSpinner.setAdapter(adapter);
        }
	}
	
	/**
	 * 清空界面
	 */
	protected void clearInputs() 
	{
		fundCodeEt.setText("");
		fundNameEt.setText("");
		availableAmountEt.setText("--");
		amountEt.setText("");
	}
	
	/**
	 * Handles every reply of this screen, and each path starts by dismissing the progress dialog.
	 */
	protected Handler eventHandler = new HsMessageHandler() 
	{
		@Override
		public void error(NetworkEvent event) {
			dismissProgressDialog();
			// A failed merge (7603) shows its error text in a result dialog on the UI thread;
			// other errors go to the base handling.
			if(event.getFunctionId()==7603) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						FundPanHouZhuanHuanActivity.showTradeResultMsgDlg(event.getErrorInfo(), FundMergeActivity.this);
					}
				});
			} else {
				super.error(event);
			}
		}
		
		@Override
		public void errorResult() {
			dismissProgressDialog();
		}

		@Override
		public void hsHandleMessage(Message msg)
		{
			dismissProgressDialog();
			NetworkEvent data = (NetworkEvent) msg.obj;
			final byte[] buf = data.getMessageBody();
			// Field updates inside this switch are posted with runOnUiThread.
			switch (data.getFunctionId()) 
			{
				// Scans the rows for the one whose code equals the typed code, and the first match
				// wins. A reply with no rows shows a toast; rows without a match change nothing.
				case 217:  // 查询交易代码
					StockQueryResponse aStockQueryPacket = new StockQueryResponse(buf);
					if(aStockQueryPacket.getRowCount() > 0){  
						for(int i = 0; i < aStockQueryPacket.getRowCount(); i++){
							aStockQueryPacket.setIndex(i);
						    String fundCode = aStockQueryPacket.getStockCode();
							// The code is read from the field when the reply arrives, so if the
							// user has since edited it, no row matches.
							if(getFundCode().equals(fundCode)){
								//找到了匹配的基金代码
								fundInfo = new RequestPacket(aStockQueryPacket
										.getStockCode(),
										(short) aStockQueryPacket
												.getCodeType());
								fundInfo.setStockName(aStockQueryPacket.getStockName()); 		
								exchangeType = aStockQueryPacket.getExchangeType();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										fundNameEt.setText(fundInfo.getStockName());
									}
								});
								// The account is selected before the amount query, because
								// queryCanPartitionAmount reads the spinner selection.
								if (aStockQueryPacket.getStockName().trim().length() > 0 && exchangeType.trim().length() > 0){
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											selectAccountByExchange(exchangeType);
											queryCanPartitionAmount();
										}
									});
								}
								break;
							}else continue;
						}
					}else {
						showToast("查询基金代码失败！");
					}
					break;
                  // Only the first row's enable amount is shown; a blank value leaves the field at
                  // "--".
                  case 7610: // 基金可分拆数量查询
    				//得到请求包，并绑定数据
    				FundDiskCanPartitionAmountPacket aFundDiskCanPartitionAmountPacket = new FundDiskCanPartitionAmountPacket(buf);
    				aFundDiskCanPartitionAmountPacket.beforeFirst();
    				if(aFundDiskCanPartitionAmountPacket.nextRow()){
    					final String aSplitAmount = aFundDiskCanPartitionAmountPacket.getEnableAmount();
    					if(!StringUtils.isBlank(aSplitAmount)){
    						runOnUiThread(new Runnable() {
    							@Override
    							public void run() {
    		    					availableAmountEt.setText(aSplitAmount);
    							}
    						});
    					}
    				}
    				break;
                  // A successful merge shows the entrust number and then empties all inputs, so
                  // the next order starts from a fresh code query.
                  case 7603: 
	    				FundDiskMergePacket aFundDiskMergePacket = new FundDiskMergePacket(buf);
	    				showTradeResult("委托成功! " +
	    						"委托号: " + aFundDiskMergePacket.getEntrustNo(), FundMergeActivity.this);
	    				clearInputs();
	    				break;
	    		  default:
	    				break;
			}
		}
	};
	
	/**
	 * 提交按钮监听
	 */
	private View.OnClickListener submitClickListener = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			// This listener is attached only to the submit button, so the other cases do nothing.
			switch (v.getId()) {
			case R.id.submit_button:
             	submitMerge();
				break;

			default:
				break;
			}
		}
	};

	
	/**
	 * 提交合并
	 */
	private void submitMerge() 
	{
		// Checks run in order (blank code, missing account, blank amount) and the first failure
		// shows a warning dialog and stops.
		String aOutCode = fundCodeEt.getText().toString();
		if(StringUtils.isBlank(aOutCode)){
			FundPanHouZhuanHuanActivity.showWarningMsgDlg("基金代码不能为空！", FundMergeActivity.this);
			return ;
		}
		String account = getSelectedAccount();
		if(account == null || StringUtils.isBlank(account)){
			FundPanHouZhuanHuanActivity.showWarningMsgDlg("股东账号不能为空！", FundMergeActivity.this);
			return ;
		}
		availableAmountEt.getText().toString();
		String aAmountStr = amountEt.getText().toString();		
		try {
			if(StringUtils.isBlank(aAmountStr)){
				FundPanHouZhuanHuanActivity.showWarningMsgDlg("请输入委托数量!", FundMergeActivity.this);
				return ;
			}
		} catch (Exception e) {
			FundPanHouZhuanHuanActivity.showWarningMsgDlg("请输入委托数量！", FundMergeActivity.this);
			return ;
		}
		
		sendMergeRequest();
	}

	/**
	 * 基金合并委托请求
	 */
	private void sendMergeRequest() 
	{
		// exchangeType is whatever the last 217 reply set; it is null if no reply has matched
		// since the code last changed.
		FundDiskMergePacket aFundDiskMergePacket = new FundDiskMergePacket();
		aFundDiskMergePacket.setFundCode(getFundCode());
		aFundDiskMergePacket.setEntrustAmount(amountEt.getText().toString());
		// Sends the account read back from the spinner, the same one checked during validation.
		aFundDiskMergePacket.setStockAccount(getSelectedAccount());
		aFundDiskMergePacket.setExchangeType(exchangeType);
		TradeRequestSender.sendRequest(aFundDiskMergePacket, eventHandler);
	}
	
	/**
	 * 返回界面上填写的基金代码
	 * @return String 基金代码
	 */
	private String getFundCode()
	{
		return fundCodeEt.getText().toString();
	}
	
	/**
	 * 返回用户在spinner中所选择的账号
	 * @return String 账号
	 */
	private String getSelectedAccount() 
	{
		// Takes the part after the first "-" of the entry, e.g. "X-A123" gives "A123"; with no
		// selection the result is null.
		Object obj = shareholderSpinner.getSelectedItem();
		String stockAccountStr = null;
		if (obj != null) {
			String[] strs = obj.toString().split("-");
			stockAccountStr = strs[1];
		}
		return stockAccountStr;
	}
	
	/**
	 * 显示交易结果
	 * @param resultMsg 交易结果信息
	 */
	private void showTradeResult(String resultMsg,Context aContext) {
		// The dialog is built on the calling thread but shown through runOnUiThread, so the reply
		// handler can call this directly.
		final AlertDialog.Builder builder = new AlertDialog.Builder(aContext).setIcon(
				android.R.drawable.ic_dialog_info).setCancelable(true).setTitle(
				"交易结果").setMessage(resultMsg);
		builder.setPositiveButton(android.R.string.ok, null);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				builder.create().show();
			}
		});
	}
}
