/*
 * Manages scheduled withdrawals from a cash product. On creation it requests the current
 * reservations and the product registration. networkHandler builds the list from the first reply
 * and takes the product code from the second. The apply button asks for the available dates, fills
 * the dialog's spinner from that reply and submits a new reservation. Each list row has change and
 * cancel buttons that open their own dialogs. Any reply with id 28412, 511 or 512 shows a success
 * toast and reloads the list.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.xianjinbao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.sdk.core.net.event.INetworkEvent;
import com.wellebex.sdk.core.packet.business.trade.cash.CashProductRegQuery;
import com.wellebex.sdk.core.packet.business.trade.cash.CashReservedApplyPacket;
import com.wellebex.sdk.core.packet.business.trade.cash.CashReservedCancelPacket;
import com.wellebex.sdk.core.packet.business.trade.cash.CashReservedDateQuery;
import com.wellebex.sdk.core.packet.business.trade.cash.CashReservedQuery;
import com.wellebex.sdk.core.packet.business.trade.cash.CashReservedRegPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 现金保-预约取款
 * 
 */
public class ReserveWithdrawActivity extends TradeAbstractActivity {

	/**
	 * Holds the value returned by the latest sendRequest made from queryReserved,
	 * queryReservedDates or any dialog submit; every new request overwrites it.
	 */
	protected int pendingRequestId;
	/**
	 * Set by the reservation list, the 7470 product reply and each list row drawn; the withdraw
	 * request uses whichever was written last.
	 */
	public String stockCode;
	private TextView changeDayView; //变更日期
	private Spinner dayChoiceSpinner; //选择日期（取款）
	private ListView reserveListView;
	private String successMessage = "提交成功";

	private void queryProduct() {
		showProgressDialog();
		CashProductRegQuery packet = new CashProductRegQuery();
		TradeRequestSender.sendRequest(packet, networkHandler, false);
	}
	
	@Override
	public void onWellebexCreate(Bundle bundle) {
		setContentView(R.layout.trade_cash_reserve_withdraw);
		Button reserveApply = (Button) findViewById(R.id.btn_reservew_withdraw);
		reserveListView = (ListView) findViewById(R.id.listView1);
		queryReserved();
		
		// Both queries are sent at once; their replies can come back in either order, and each
		// writes stockCode.
		queryProduct();
		
		reserveApply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showWithdrawDialog();
			}
			
			protected void showWithdrawDialog() {
				// The dates request goes out before the dialog is built. Its reply is handled as a
				// message on networkHandler, which then sets the adapter on dayChoiceSpinner.
				queryReservedDates();
				View v;
				LayoutInflater inflater = LayoutInflater.from(ReserveWithdrawActivity.this);
				v = inflater.inflate(R.layout.dialog_reserve_withdraw_view, null);
				
				dayChoiceSpinner = (Spinner) v.findViewById(R.id.sp_reserve_withdraw_day);
				final EditText reserveWithdrawMoneyAmount = (EditText) v.findViewById(R.id.et_reserve_withdraw_money_amount);
				
				AlertDialog dialog = new AlertDialog.Builder(ReserveWithdrawActivity.this)
				.setTitle("预约取款")
				.setView(v)
				.setPositiveButton(R.string.button_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								submitWithdraw();
							}
							
							private void submitWithdraw() {
								showProgressDialog();
								// The date comes from the spinner's current item, so it is one of
								// the dates from the 28413 reply.
								String dayStr = (String) dayChoiceSpinner.getSelectedItem();
								String amoutStr = reserveWithdrawMoneyAmount.getText().toString();
								
								CashReservedApplyPacket packet = new CashReservedApplyPacket();
								packet.setReserveDate(dayStr);
								packet.setReserveAmount(amoutStr);	
								packet.setProductCode(stockCode);
								
								// The product code is whatever stockCode holds when the user
								// confirms.
								pendingRequestId = TradeRequestSender.sendRequest(packet, networkHandler, false);
							}
							
						})
				.setNegativeButton(R.string.cancel_btn_text,
						null)
				.create();
				dialog.show();
			}
		});
	}

	@Override
	protected boolean hasCustomTitleBar() {
		super.hasCustomTitleBar();
		if (popButton != null) {
			popButton.setVisibility(View.GONE);
		}
		return true;
	}
	
	private void queryReservedDates() {
		
		showProgressDialog();
		CashReservedDateQuery packet = new CashReservedDateQuery();
		packet.setProductCode(stockCode);
		pendingRequestId = TradeRequestSender.sendRequest(packet, networkHandler, false);
	}
	
	
	private void queryReserved() {
		showProgressDialog();		
		CashReservedQuery packet = new CashReservedQuery();
		pendingRequestId = TradeRequestSender.sendRequest(packet, networkHandler, false);
	}

	private Handler networkHandler = new HsMessageHandler() {
		public void hsHandleMessage(Message msg) {
			INetworkEvent iNetworkEvent = (INetworkEvent) msg.obj;

			int funcID = iNetworkEvent.getFunctionId();
			iNetworkEvent.getErrorNo();
			dismissProgressDialog();
			
			byte[] data = iNetworkEvent.getMessageBody();
			// The reply is handed to the adapter without advancing it; rows are read later by
			// position through setIndex.
			if (funcID == 513) {
				CashReservedQuery rQuery = new CashReservedQuery(
						data);
				
				stockCode = rQuery.getProductCode();
				ReserveAdapter myBaseAdapter = new ReserveAdapter(rQuery);
				reserveListView.setAdapter(myBaseAdapter);
			} else if (funcID == 28412) {
				StringUtils.showToast(successMessage);
				queryReserved();
			} else if (funcID == 511) {
				StringUtils.showToast(successMessage);
				queryReserved(); //自动刷新
			} else if(funcID == 512){
				StringUtils.showToast(successMessage);
				queryReserved(); //自动刷新
			}
			else if(funcID == 28413)
			{
				CashReservedDateQuery dataArray = new CashReservedDateQuery(data);
				int i = 0;
				// The array is sized by the row count and filled one row per nextRow call; for 3
				// rows, options[0..2] take the dates in reply order.
				String[] options = new String[dataArray.getRowCount()];
				while(dataArray.nextRow()){
					options[i++] = dataArray.getReservedDate();
				}
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter(ReserveWithdrawActivity.this,R.layout.spinner_item_mktbuy,options);
				adapter.setDropDownViewResource
				(android.R.layout.simple_spinner_dropdown_item);
				
				// The spinner only exists once the apply dialog has been opened, so a dates reply
				// that arrives earlier is dropped.
				if(dayChoiceSpinner!=null){
					dayChoiceSpinner.setAdapter(adapter);
				}
			}
			else if(funcID == 7470)
			{
				CashProductRegQuery rQuery = new CashProductRegQuery(data);
				if (rQuery.nextRow()){
					stockCode = rQuery.getProductCode();  
				}
			}
		}

		public void errorResult() {
			dismissProgressDialog();
		}
	};
	
	/**
	 * Draws one row per reservation from the shared query, moving its cursor to each position
	 * before reading the fields.
	 */
	class ReserveAdapter extends BaseAdapter {
		
		CashReservedQuery reserveQuery;
		public ReserveAdapter(CashReservedQuery q) {
			super();
			this.reserveQuery = q;
		}

		/**
		 * The row count comes straight from the reply, so an empty reply gives an empty list.
		 */
		public int getCount() {
			return reserveQuery.getRowCount();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Button change;
			Button cancel;
			TextView tvDate;
			TextView balance;
			String reserveBalance;
			if (convertView == null) {
				convertView = LayoutInflater
						.from(ReserveWithdrawActivity.this)
						.inflate(R.layout.reserve_withdraw_item_view, null); // Convert XML to View Object
			}
			tvDate = (TextView)convertView.findViewById(R.id.tv_date); // Get TextView View
			balance = (TextView)convertView.findViewById(R.id.tv_balance); // Get TextView View
			change = (Button)convertView.findViewById(R.id.btn_change); // Get Change Button View
			cancel = (Button)convertView.findViewById(R.id.btn_cancel); // Get Cancel Button View

			// The query keeps one shared cursor, so it must be moved to this row before any getter
			// is called.
			reserveQuery.setIndex(position);
			reserveBalance = reserveQuery.getReserveBalance();

			String validDate = reserveQuery.getValidDate();
			stockCode = reserveQuery.getProductCode();
			// Dashes are removed by splitting and rejoining, so a dashed date becomes a plain run
			// of digits; a value with no dash comes out unchanged.
			String[] dates = validDate.split("-");
			String validDateStr = "";
			for(int i = 0; i < dates.length; ++i){
				validDateStr += dates[i];
			}
			tvDate.setText(validDateStr);
			balance.setText(reserveBalance);
			
			// Listeners are made fresh each time because recycled row views are reused for other
			// positions; each captures this row's date.
			change.setOnClickListener(new ChangeReserveListener(validDateStr));
			cancel.setOnClickListener(new CancelReserveListener(validDateStr));

			return convertView;
		}
	}
	
	class ChangeReserveListener implements View.OnClickListener{
		
		String validDate;
		
		/**
		 * This is captured when the listener is built, right after getView sets stockCode, so it
		 * holds this row's product code.
		 */
		String productCode = stockCode;
		public ChangeReserveListener(String validDateStr) {
			validDate = validDateStr;
		}
		
		public void onClick(View v) {
			showChangeDialog();
		}
		
		private void showChangeDialog(){
			View v;
			LayoutInflater inflater = LayoutInflater.from(ReserveWithdrawActivity.this);
			v = inflater.inflate(R.layout.dialog_reserve_withdraw_change_view, null);
			changeDayView = (TextView) v.findViewById(R.id.tv_reserve_withdraw_change_day);
			// The change dialog only shows the row's date; the user edits just the amount.
			changeDayView.setText(validDate);
			final EditText reserveWithdrawChangeMoneyAmount = (EditText) v.findViewById(R.id.et_reserve_withdraw_change_money_amount);

			AlertDialog dialog = new AlertDialog.Builder(ReserveWithdrawActivity.this)
			.setTitle("预约变更")
			.setView(v)
			.setPositiveButton(R.string.button_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							submitChange();
						}
						
						private void submitChange() {
							showProgressDialog();
							// The date is read back from the label, so it is the dashless row date
							// set above.
							String dayStr = (String) changeDayView.getText();
							String amoutStr = reserveWithdrawChangeMoneyAmount.getText().toString();
							CashReservedRegPacket packet = new CashReservedRegPacket();
							packet.setProductCode(productCode);
							packet.setReserveDate(dayStr);
							packet.setReserveAmount(amoutStr);
							pendingRequestId = TradeRequestSender.sendRequest(packet, networkHandler, false);
						}
					})
			.setNegativeButton(R.string.cancel_btn_text,
					null)
			.create();
			dialog.show();
		}
	}
	
	class CancelReserveListener implements View.OnClickListener{

		String validDate;
		
		String productCode = stockCode;
		public CancelReserveListener(String validDateStr) {
			validDate = validDateStr;
		}
		
		public void onClick(View v) {
			showCancelDialog();
		}

		private void showCancelDialog(){
			AlertDialog dialog = new AlertDialog.Builder(ReserveWithdrawActivity.this)
			.setTitle("预约取消")
			.setMessage("是否取消此预约?")
			.setPositiveButton(R.string.button_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							submitCancel();
						}
						
						private void submitCancel() {
							showProgressDialog();
							CashReservedCancelPacket packet = new CashReservedCancelPacket();
							packet.setProductCode(productCode);
							// The date goes in the "valid_date" parameter in its dashless form, as
							// shown in the row.
							packet.setInfoByParam("valid_date", validDate);
							pendingRequestId = TradeRequestSender.sendRequest(packet, networkHandler, false);
						}
					})
			.setNegativeButton(R.string.cancel_btn_text,
					null)
					.create();
			dialog.show();
		}
	}
}
