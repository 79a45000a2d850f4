/*
 * Runs a three-tab screen for agency transfer plans. tabType selects the tab and comes from the
 * tab view's tag on VIEW_TAB_CHANGED; it decides whether submitting registers a new plan (0),
 * modifies one (1) or cancels one (2). On VIEW_INIT the class asks for capital and loads the bank
 * list, either from the session or by a request whose reply (function id 452) fills bankBodies and
 * reloads the spinner on the UI thread. onSubmit shows an agreement dialog for tab 0 only, then
 * sendPacket builds the packet for the current tab. Replies with ids 9873, 9874 or 9875 become a
 * toast; on success they also refresh the form, capital and list, and for 9873 and 9875 they send
 * one more request.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.fzquanyouli;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.model.packet.trade.ResponseParser;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.core.data.packet.trade.transfer.TransferPlanCancelPacket;
import com.wellebex.sdk.core.data.packet.trade.transfer.TransferPlanModifyPacket;
import com.wellebex.sdk.core.data.packet.trade.transfer.TransferPlanPacket;
import com.wellebex.sdk.common.business.packet.trade.capital.BankCapitalQuery;
import com.wellebex.sdk.core.data.packet.trade.bank.BankListQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.ListParam;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.data.model.BankBody;

import java.util.ArrayList;

public class BjhgAgencyTransferBusiness extends BjhgAgencyBusiness implements AgencyTransferCallback
{
	/**
	 * Kept as a field so the checkbox listener created in onSubmit can reach this dialog's
	 * positive button after the dialog exists.
	 */
	AlertDialog dialog;
	/**
	 * sendPacket indexes this array by the spinner position, but the spinner is filled from the
	 * session's bank names, not from this array. The two must list the banks in the same order.
	 */
	private BankBody[] bankBodies;
	public BjhgAgencyTransferBusiness(BjhgAgencyPage tradeActivity) {
		super(tradeActivity);
		productName = "泉银通";
		
	}
	/**
	 * 0 is register, 1 is modify, 2 is cancel, matching the submit button text set in
	 * onEntrustViewAction. It starts at 0 until the first tab change.
	 */
	protected int tabType = 0;

	public android.view.View onCreateEntrustViews() {
		return null;
	}

	public TradeEntrustMainView onCreateEntrustMain()
	{
		return new BjhgAgencyTransferView(getContext());
	}

	public BizPacket onListQuery()
	{
		TradeQueryResult query = new TradeQueryResult(103,9607);


		return query;
	}

	public String getListParam()
	{
		return "stock_code";
	}

	/**
	 * Builds one line per form field and ends with a confirm question. On the cancel tab (2) the
	 * reserved amount and available funds lines are left out.
	 */
	public String getEntrustConfirmMsg()
	{
		StringBuffer msg = new StringBuffer();
		msg.append("资金账号:" + getEntrustPage().getValue(EntrustField.fundaccount)); msg.append("\n");
		msg.append("转账类型:" + getEntrustPage().getValue(EntrustField.tranfer)); msg.append("\n");
		msg.append("银行账号:" + getEntrustPage().getSpinnerValue(EntrustField.bankno)); msg.append("\n");
		msg.append("币种:" + getEntrustPage().getValue(EntrustField.moneytype)); msg.append("\n");
		if(tabType!=2){
			msg.append("预留金额:" + getEntrustPage().getValue(EntrustField.amount));msg.append("\n");
			msg.append("可用资金:" + getEntrustPage().getValue(EntrustField.enable_balance)); msg.append("\n");
		}
		msg.append("起始日期:" + getEntrustPage().getValue(EntrustField.begindate)); msg.append("\n");
		msg.append("结束日期:" + getEntrustPage().getValue(EntrustField.enddate)); msg.append("\n");
		msg.append("触发状态:" + getEntrustPage().getValue(EntrustField.state)); msg.append("\n");
		msg.append("确定委托？");
		return msg.toString();
	}

	/**
	 * On the register tab nothing is sent until the user ticks the agreement box and presses the
	 * positive button. The other tabs send at once.
	 */
	public void onSubmit(){
		if(tabType == 0){
			LinearLayout layout = (LinearLayout) ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(R.layout.bjhg_qly_dialog, null);
			TextView contentTv = (TextView) layout.findViewById(R.id.bjhg_qly_content);
			// The dialog body is whatever AgencyUrlConfig returns for this key.
			String content = AgencyUrlConfig.getUrl("url_agency_business_protocol");
			contentTv.setText(content);
			final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.qly_check);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
					}else{
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
					}
				}
			});

			AlertDialog.Builder bulider = new AlertDialog.Builder(getContext());
			bulider.setTitle("泉银通");
			bulider.setView(layout);
			bulider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				// Cancelling sends nothing and only dismisses the page's progress dialog.
    				getEntrustPage().dismissProgressDialog();
    			}
    		});
			bulider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				  // Checked again here, so sendPacket runs only while the box is ticked even
    				  // if the enabled state of the button were out of step.
    				  if(checkBox.isChecked()){
    					  sendPacket();
    				  }
    			}
			});
			// With cancel disabled, the back key cannot close the dialog, so it ends only through
			// one of the two buttons.
			bulider.setCancelable(false);
			dialog = bulider.create();
			dialog.show();
			// Disabled only after show(), because AlertDialog buttons exist only once the dialog
			// has been shown; before that, getButton gives null.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		}else{
			sendPacket();
		}
	}

	public void sendPacket()
	{
		if(tabType==0){//登记
			TransferPlanPacket tradePacket = new TransferPlanPacket();
			// If no banks are loaded, the packet goes out without a bank number. Otherwise the
			// spinner selection string is parsed as an index; for example, selection "1" takes
			// bankBodies[1].
			if(bankBodies != null && bankBodies.length > 0){
				tradePacket.setBankNo(bankBodies[Integer.parseInt(getEntrustPage().getSpinnerSelection(EntrustField.bankno))].getBankNo());
			}
			tradePacket.setAmount(getEntrustPage().getValue(EntrustField.amount));
			tradePacket.setTransType("0");
			tradePacket.setBankPassword(getEntrustPage().getValue(EntrustField.bankpas));
			tradePacket.setBeginDate(getEntrustPage().getValue(EntrustField.begindate));
			tradePacket.setEndDate(getEntrustPage().getValue(EntrustField.enddate));
			tradePacket.setPlanStatus("0");
			// Apart from the source fund account and the occurred amount, every extra parameter of
			// a registration is a fixed constant.
			tradePacket.setInfoByParam("plan_period", "9");//计划周期
			tradePacket.setInfoByParam("plan_date", "0");//周期日期
			tradePacket.setInfoByParam("trans_type", "1");//转账方式
			tradePacket.setInfoByParam("deputy_flag", "1");//是否代理
			tradePacket.setInfoByParam("exec_type", "2");
			tradePacket.setInfoByParam("message_flag", "0");
			tradePacket.setInfoByParam("action_in", "1");
			tradePacket.setInfoByParam("identity_type", "");
			tradePacket.setInfoByParam("remark", "批量代理转账");
			tradePacket.setInfoByParam("fund_account_src", getEntrustPage().getValue(EntrustField.fundaccount));
			tradePacket.setInfoByParam("occur_balance", getEntrustPage().getValue(EntrustField.amount));//发生金额
			TradeRequestSender.sendRequest(tradePacket, getHandler());
		}else if(tabType==1){//修改
			TransferPlanModifyPacket tradePacket = new TransferPlanModifyPacket();
			// A modification takes the plan's identity (bank, accounts, period, serial number,
			// init date, exec type, plan type, status) from the page's list query result. Only the
			// amount, bank password and dates come from the form.
			tradePacket.setBankNo(getEntrustPage().getListTradeQuery().getInfoByParam("bank_no"));
			tradePacket.setAmount(getEntrustPage().getValue(EntrustField.amount));
			tradePacket.setTransType("0");
			tradePacket.setBankPassword(getEntrustPage().getValue(EntrustField.bankpas));
			tradePacket.setBeginDate(getEntrustPage().getValue(EntrustField.begindate));
			tradePacket.setEndDate(getEntrustPage().getValue(EntrustField.enddate));
			tradePacket.setPlanStatus(getEntrustPage().getListTradeQuery().getInfoByParam("plan_status"));
			tradePacket.setInfoByParam("fund_account_src", getEntrustPage().getListTradeQuery().getInfoByParam("fund_account_s"));
			tradePacket.setInfoByParam("fund_account_dest",getEntrustPage().getListTradeQuery().getInfoByParam("fund_account_d"));
			tradePacket.setInfoByParam("plan_period", getEntrustPage().getListTradeQuery().getInfoByParam("plan_period"));//计划周期
			tradePacket.setInfoByParam("plan_date", getEntrustPage().getListTradeQuery().getInfoByParam("plan_date"));//周期日期
			tradePacket.setInfoByParam("occur_balance", getEntrustPage().getValue(EntrustField.amount));//发生金额
			tradePacket.setInfoByParam("deputy_flag", "1");//是否代理
			tradePacket.setInfoByParam("serial_no", getEntrustPage().getListTradeQuery().getInfoByParam("serial_no"));
			tradePacket.setInfoByParam("init_date", getEntrustPage().getListTradeQuery().getInfoByParam("init_date"));
			tradePacket.setInfoByParam("exec_type", getEntrustPage().getListTradeQuery().getInfoByParam("exec_type"));
			// The list's plan_type value is sent under the trans_type key.
			tradePacket.setInfoByParam("trans_type", getEntrustPage().getListTradeQuery().getInfoByParam("plan_type"));
			TradeRequestSender.sendRequest(tradePacket, getHandler());
		}else if(tabType==2){//取消
			// A cancellation needs only the money type, the fund account and the
			// serial_no/init_date pair from the list result.
			TransferPlanCancelPacket tradePacket = new TransferPlanCancelPacket();
			tradePacket.setMoneyType(getEntrustPage().getListTradeQuery().getInfoByParam("money_type"));
			tradePacket.setFundAccount(getEntrustPage().getValue(EntrustField.fundaccount));
			tradePacket.setInfoByParam("serial_no", getEntrustPage().getListTradeQuery().getInfoByParam("serial_no"));
			tradePacket.setInfoByParam("init_date",getEntrustPage().getListTradeQuery().getInfoByParam("init_date"));
			TradeRequestSender.sendRequest(tradePacket, getHandler());
		}
	}

	public void onEntrustViewAction(EntrustViewAction action)
	{
		// Capital is queried with "0", and its reply (id 405) fills enable_balance. loadBank then
		// fills the bank spinner or asks for the bank list.
		if (action == EntrustViewAction.VIEW_INIT){
			//请求资金
			TradeRequestSender.queryCapital( String.valueOf(0) , getHandler());
			loadBank();
		}else if(action == EntrustViewAction.VIEW_TAB_CHANGED){
        	TextView view = getEntrustPage().getView(EntrustField.viewtab);
	        // The tab view's tag must hold an Integer; a missing tag makes this unboxing fail.
	        tabType = (Integer)view.getTag();
	        String text = "登记";
	        if(tabType ==0){
	        	text = "登记";
	        	// Switching back to the register tab rebuilds the bank spinner from the session's
	        	// bank names.
	        	ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_spinner_item, PASApplication.getInstance2().getDataStore().getCurrentSession().getAllBankNosAndNames(1));
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				getEntrustPage().getSpinner(EntrustField.bankno).setAdapter(adapter);
	        }else if(tabType ==1){
	        	text = "修改";
	        }else if(tabType ==2){
	        	text = "取消";
	        }
	        getEntrustPage().submitButton.setText(text);
		}
	}

	public void handleEvent(NetworkEvent event){
		// Capital reply: the balance is shown as available funds.
		if(405 == event.getFunctionId()){
			BankCapitalQuery bankCapitalQuery = new BankCapitalQuery(event.getMessageBody());
			getEntrustPage().setValue(EntrustField.enable_balance, bankCapitalQuery.getBalance());
		}else if(9873 == event.getFunctionId()||9874 == event.getFunctionId()||9875 == event.getFunctionId()){
			ResponseParser packet = new ResponseParser(event.getMessageBody());
			// An empty error number or "0" counts as success. For example, errorNo "-1" shows the
			// failure toast with the error text.
			if(!StringUtils.isEmpty(packet.getErrorNo())&&!"0".equals(packet.getErrorNo())){
        		StringUtils.showToast(getContext(), "委托失败。"+packet.getErrorInfo());
        	}else{
        		String msg = "委托成功";
        		// The serial number is added to the message only when the reply carries one.
        		if(!StringUtils.isEmpty(packet.getInfoByParam("serial_no"))){
        			msg += "，委托序号：" + packet.getInfoByParam("serial_no")+ "。" ;
        		}
        		StringUtils.showToast(getContext(), msg);
        		// After success the form is reset, capital is queried again and the plan list is
        		// reloaded, so the screen reflects the new plan state.
        		getEntrustPage().onSubmitEx();
        		TradeRequestSender.queryCapital( String.valueOf(0) , getHandler());
        		getEntrustPage().listQuery();

        		// For 9875 and 9873 a further request with account_data_char "Q" is sent. Each one
        		// uses a different ResponseParser constructor.
        		if(9875 == event.getFunctionId()){
        			ResponseParser packet2 = new ResponseParser(103, 226);
            		packet2.setInfoByParam("account_data_char", "Q");
            		TradeRequestSender.sendRequest(packet2, getHandler());
        		}
        		if(9873 == event.getFunctionId()){
        			ResponseParser packet2 = new ResponseParser(225);
            		packet2.setInfoByParam("account_data_char", "Q");
            		TradeRequestSender.sendRequest(packet2, getHandler());
        		}
        	}
		}else if(452 == event.getFunctionId()){
	        // Bank list reply. With zero rows a warning is shown and bankBodies stays unchanged.
	        BankListQuery queryBankPacket = new BankListQuery(event.getMessageBody());
	        int row = queryBankPacket.getRowCount();
	        if (row == 0||queryBankPacket==null||queryBankPacket.getAnsDataObj() == null)
	        {
	        	String WaringDialogMessage = "您没有银证转账相关银行！请确认";
	    		new AlertDialog.Builder(getContext())
	    		.setIcon(android.R.drawable.ic_dialog_alert)
	    		.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {

	    			}
	    		}).setTitle("泉银通").setMessage(WaringDialogMessage).show();
	        	return;
			}

	        // Moves the cursor back before the start, so each nextRow() in the loop moves to row
	        // i.
	        queryBankPacket.beforeFirst();

	        bankBodies = new BankBody[row];
	        for (int i = 0; i < row; i++) {
	        	queryBankPacket.nextRow();
	        	bankBodies[i] = new BankBody();

	        	bankBodies[i].setBankNo(queryBankPacket.getBankNo());
	        	bankBodies[i].setBankName(queryBankPacket.getBankName());
	        	bankBodies[i].setBankCode(queryBankPacket.getBankCode());
	        	bankBodies[i].setBankCurrency(queryBankPacket.getBankCurrency());
	        	bankBodies[i].setFundAccount(queryBankPacket.getFundAccount());
				// If the required-password value is null or blank, the default-password value is
				// used instead.
				String tmpPasswdRequire = queryBankPacket.getPasswordRequire();
				if(tmpPasswdRequire != null && tmpPasswdRequire.trim().length() > 0){

				}else{
					tmpPasswdRequire = queryBankPacket.getPasswordDefault();
				}
	        	bankBodies[i].setPasswordRequire(tmpPasswdRequire);
	        }

	        // The list is stored in the session so that later screens and loadBank can read it
	        // without a new request.
	        PASApplication.getInstance2().getDataStore().getCurrentSession().setCommBankBodies(bankBodies);
	        // loadBank builds dialogs and spinner adapters, so it is posted to the UI thread. It
	        // reads the bank list from the session again rather than using the local array.
	        getEntrustPage().runOnUiThread(new Runnable() {
				public void run() {
					//更新银行列表
					loadBank();
				}
			});
		}
	}

	/**
	 * This screen uses no radio queries.
	 */
	public ArrayList<Integer> getRadioQuery()
	{
		return new ArrayList<Integer>();
	}

	/**
	 * Maps form fields to columns of the selected list row for the modify and cancel tabs. Only
	 * the cancel tab also fills the amount from occur_balance. For the register tab the list is
	 * empty.
	 */
	public ArrayList<ListParam> getListParams()
	{
		ArrayList<ListParam> params = new ArrayList<ListParam>();
		if(tabType == 1){
			params.add(new ListParam(EntrustField.begindate, "begin_date"));
			params.add(new ListParam(EntrustField.enddate, "end_date"));
			params.add(new ListParam(EntrustField.tranfer, "plan_type_name"));
			params.add(new ListParam(EntrustField.bankno, "bank_no"));
			params.add(new ListParam(EntrustField.state, "plan_status_name"));
			params.add(new ListParam(EntrustField.moneytype, "money_type"));
			params.add(new ListParam(EntrustField.fundaccount, "fund_account_s"));
		}else if(tabType ==2){
			params.add(new ListParam(EntrustField.begindate, "begin_date"));
			params.add(new ListParam(EntrustField.enddate, "end_date"));
			params.add(new ListParam(EntrustField.tranfer, "plan_type_name"));
			params.add(new ListParam(EntrustField.bankno, "bank_no"));
			params.add(new ListParam(EntrustField.amount, "occur_balance"));
			params.add(new ListParam(EntrustField.state, "plan_status_name"));
			params.add(new ListParam(EntrustField.moneytype, "money_type"));
			params.add(new ListParam(EntrustField.fundaccount, "fund_account_s"));
		}
		return params;
	}

	/**
	 * There are three cases. With nothing in the session, the list is requested and the reply (id
	 * 452) calls this method again. With an empty array, a warning dialog is shown. Otherwise, the
	 * spinner gets the session's bank names.
	 */
	private void loadBank(){
		bankBodies = PASApplication.getInstance2().getDataStore().getCurrentSession().getBankBodies(1);
		if(bankBodies == null){
			TradeRequestSender.requestBankBodies(1, getHandler());
		}else if(bankBodies != null && bankBodies.length == 0){
			String WaringDialogMessage = "您没有转账相关银行！请确认";
			new AlertDialog.Builder(getContext())
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			}).setTitle("查询余额").setMessage(WaringDialogMessage).show();
		}else{
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_spinner_item, PASApplication.getInstance2().getDataStore().getCurrentSession().getAllBankNosAndNames(1));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			getEntrustPage().getSpinner(EntrustField.bankno).setAdapter(adapter);
		}
	}
	@Override
	public boolean checkEtcContract() {
		return false;
	}
}
