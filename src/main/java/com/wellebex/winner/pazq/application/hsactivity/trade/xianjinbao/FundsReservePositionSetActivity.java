/*
 * Lets the user set a cash product's reserve amount and how long it stays valid, either until a
 * chosen date or permanently. On creation the views are bound and a 7470 product query is sent.
 * networkHandler fills in the product name and expiry from that reply. Pressing the set button
 * validates the input, shows a confirmation dialog and only then sends the withdraw packet. A
 * reply with id 28503 counts as success: it clears the amount and queries the product again.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.xianjinbao;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.sdk.core.net.event.INetworkEvent;
import com.wellebex.sdk.core.packet.business.trade.cash.CashProductRegQuery;
import com.wellebex.sdk.common.business.packet.trade.fund.CashProductWithdrawPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FundsReservePositionSetActivity extends TradeAbstractActivity  implements View.OnClickListener{

	private EditText expiryDateEdit;     // 期限
	private CheckBox permanentCheckBox;  // 长期有效
	
	private TextView productNameView;    // 现金宝名称
	private TextView reserveAmountView;  // 保留金额
	
	private String productCode;        //现金宝产品代码

	/**
	 * Replies are dispatched on function id, and the progress dialog is dismissed for every reply,
	 * whichever id it has.
	 */
	Handler networkHandler = new HsMessageHandler() {
		public void hsHandleMessage(Message msg) {
			INetworkEvent iNetworkEvent = (INetworkEvent) msg.obj;   //查询信息接口

			int funcID = iNetworkEvent.getFunctionId();
			byte[] data = iNetworkEvent.getMessageBody();
			
			dismissProgressDialog();
			//7470接口
			if (funcID == 7470) {						
				CashProductRegQuery rQuery = new CashProductRegQuery(data);
				// Only the first row of the reply is used; with no rows, productCode stays null
				// and submitting is refused.
				if (rQuery.nextRow()){
					productCode = rQuery.getProductCode();
					productNameView.setText(rQuery.getProductName());
					// A valid date of "0" means permanent, so the box is ticked instead of filling
					// the date. A non-numeric value would make parseInt throw.
					if(Integer.parseInt(rQuery.getValidDate()) == 0) //为0，设置长期有效
					{
						permanentCheckBox.setChecked(true);
					}
					else
					{
						expiryDateEdit.setText(rQuery.getValidDate());
					}
				}
			} else if (funcID == 28503) {
				// After a successful save the amount is cleared and the product is queried again,
				// so the screen shows what is stored.
				StringUtils.showToast(getResources().getString(R.string.success));
				reserveAmountView.setText("");
				queryProduct();
			}
		}

		public void errorResult() {
			dismissProgressDialog();
		}
	};

	/**
	 * Both the default expiry (today) and dates picked in the dialog use this format, so the field
	 * always holds eight digits.
	 */
	private SimpleDateFormat dateFormat= new SimpleDateFormat("yyyyMMdd");
	
    @Override
	public void onWellebexCreate(Bundle bundle) {
        setContentView(R.layout.trade_cash_protect_funds_reserve_position_set_activity);     

        productNameView = (TextView) findViewById(R.id.tv_xyzjbled);
        
        reserveAmountView = (TextView) findViewById(R.id.et_funds_reserve_position);
        reserveAmountView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable str) {
				 // Caps the amount at 14 characters. A 15th character is deleted straight away;
				 // the delete fires this callback again with length 14, so the loop stops.
				 if(str.length()>14)
	                {

					  str.delete(str.length() - 1, str.length());
					  StringUtils.showToast("输入超过限制");
	              }
	        
			}
		});
        
        Button queding = (Button) findViewById(R.id.btn_sheding);
        queding.setOnClickListener(this);
        
        //期限
        expiryDateEdit = (EditText) findViewById(R.id.et_qixian);
        // TYPE_NULL keeps the soft keyboard away; the date can only change through the dialog
        // opened on click.
        expiryDateEdit.setInputType(InputType.TYPE_NULL);
        expiryDateEdit.setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        CharSequence date = dateFormat.format(calendar.getTime());
        expiryDateEdit.setText(date);        
        
        //长期有效
        permanentCheckBox = (CheckBox) findViewById(R.id.cb_changqiyouxiao);
        // Ticking the box disables the date field. Its text stays, but confirmWithdraw ignores it
        // while the box is ticked.
        permanentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked){
					expiryDateEdit.setEnabled(false);
				}else{
					expiryDateEdit.setEnabled(true);
				}
			}
		});

        // The query is sent last, after every view is bound, because the reply handler writes into
        // those views.
        queryProduct();
    }
    
    private void queryProduct() {
    	showProgressDialog();
    	CashProductRegQuery packet = new CashProductRegQuery();
		TradeRequestSender.sendRequest(packet, networkHandler, false);
	}
    
    /**
     * The base title bar is still built by super, but its pop button is hidden; returning true
     * keeps the custom title bar.
     */
    @Override
    protected boolean hasCustomTitleBar() {
    	super.hasCustomTitleBar();
    	if(popButton!=null){
    		popButton.setVisibility(View.GONE);
    	}
    	return true;
    }

    public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.et_qixian: {
					// inputEditText tells the base class which field dialog 4 should update.
					inputEditText = (EditText) v;
					showDialog(4);
				}
				break;
			case R.id.btn_sheding:{
					validateAndSubmit();
				}
				break;
			default:
				break;
		}
    }
    
    @Override
  	protected DatePickerDialog.OnDateSetListener getDateSetListener() {
  		return new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				Calendar calendar = Calendar.getInstance();
				// DatePicker months are zero-based, like Calendar's, so they pass through
				// unchanged and format correctly.
				calendar.set(year, monthOfYear, dayOfMonth);
				CharSequence date = dateFormat.format(calendar.getTime());
				expiryDateEdit.setText(date);
			}
		};
    }

    private void validateAndSubmit(){
    	// productCode is only set once a 7470 reply with at least one row has arrived.
    	if(null != productCode)
    	{
    		//未选长期有效且期限为空，或保留金额为空时
    		if(!permanentCheckBox.isChecked() && expiryDateEdit.getText().toString().equals("") || "".equals(reserveAmountView.getText().toString())){
        		StringUtils.showAlert(FundsReservePositionSetActivity.this,"请设置期限和金额后在提交。");
        	}else{
        		confirmWithdraw();
        	}
    	}
    	else
    	{
    		StringUtils.showAlert(FundsReservePositionSetActivity.this,"7470功能号没有数据，不能操作。");
    	}   	
    }
    
    /**
     * Builds the packet first, then sends it only when the user confirms. When the box is ticked,
     * no valid date is set on the packet and the message shows "permanent" instead of a date.
     */
    private void  confirmWithdraw(){
    	CashProductWithdrawPacket finalPacket = new CashProductWithdrawPacket();
    	finalPacket.setProductCode(productCode);
    	
    	String title = "";
    	//选择长期有效时不提交期限
    	if(permanentCheckBox.isChecked())
    	{
    		title = "期限：长期有效";
    		title += "\r\n\r\n保留金额："+reserveAmountView.getText().toString();
    	}
    	else //无长期有效，提交设置期限
    	{
    		title = "期限："+expiryDateEdit.getText().toString();
    		title += "\r\n保留金额："+reserveAmountView.getText().toString();
    		finalPacket.setValidDate(expiryDateEdit.getText().toString());
    	}
    	
    	finalPacket.setReserveAmount(reserveAmountView.getText().toString());
    	   	
    	// Cancel just closes the dialog and sends nothing; the amount and date stay on screen.
    	new AlertDialog.Builder(FundsReservePositionSetActivity.this)
		.setTitle(getResources().getString(R.string.confirm_title))
		.setMessage(title)
		.setPositiveButton(getResources().getString(R.string.submit),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog();
				// The reply comes back through networkHandler; id 28503 triggers the success path.
				TradeRequestSender.sendRequest(finalPacket,networkHandler, false);
			}
		})
		.setNegativeButton(R.string.cancel_btn_text, null)
		.create().show();	
    }
}
