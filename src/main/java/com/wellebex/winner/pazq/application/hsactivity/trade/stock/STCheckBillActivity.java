/*
 * Shows a list of statement records for a date range picked in a PADateSelect widget. A search,
 * from the widget's listener or from refreshView through loadSearchData, builds a TradeQueryResult
 * with the dashes stripped from both dates and a subsystem chosen by the session's margin flag,
 * then sends it with networkCallback. handleQueryData and showQueryResult turn a successful reply
 * into billRows through fillBills, and billRows backs the CheckBillAdapter. handleNetworkError and
 * the empty branches show the no-result view instead. Tapping a row opens a detail page with that
 * row's map, and date dialog 14 opens on the date of the clicked view.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.pingan.activity.trade.business.SerializableMap;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.ui.trade.adapter.CheckBillAdapter;
import com.wellebex.winner.pazq.pingan.view.PADateSelect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STCheckBillActivity extends TradeWithDateActivity
{
	/**
	 * Built over billRows, so it shows whatever fillBills puts in that list; refreshView detaches
	 * it and showQueryResult reattaches it.
	 */
	private CheckBillAdapter billAdapter;
	/**
	 * One map per statement row, keyed by the reply's field names and kept in reverse reply order;
	 * onListItemClick indexes it by list position.
	 */
	private List<HashMap<String, String>> billRows = new ArrayList<HashMap<String, String>>();
	
	private PADateSelect billDateSelect;

	@Override
	public void onWellebexCreate(Bundle bundle)
	{
		// Set before super.onWellebexCreate so the base class sees them during its setup.
		emptyMessage = "没有对账单记录！";

		queryFunctionId = 308;
		super.onWellebexCreate(bundle);
		dateFilter = "checkbill";
		extraText = "1-21-4-16";
		// The layout is set after the base setup, and actionButton and the views below are looked
		// up only after it.
		setContentView(R.layout.check_bill_activity);
		actionButton = (android.widget.Button) findViewById(R.id.search_btn);

		// The base date input is hidden because the PADateSelect widget supplies both dates.
		dateInputLayout.setVisibility(View.GONE);
		
		billDateSelect = (PADateSelect)findViewById(R.id.data_select);
		billDateSelect.setVisibility(View.VISIBLE);
		// The widget's listener builds the same request as loadSearchData below, so a search from
		// the widget and one from refreshView send identical parameters.
		billDateSelect.setListener(new PADateSelect.LoadDataListener() {
			
			@Override
			public boolean loadSearchData() {
				showProgressDialog();
				
				int subSysNo = 103;	//普通
				boolean isMarginTrader = PASApplication.getInstance2()
						.getDataStore().getCurrentSession()
						.isMarginType();
				if ( isMarginTrader ) {
					subSysNo = 112; //信用
				}
				TradeQueryResult networkResult = new TradeQueryResult(subSysNo, 308);
				
				// Both texts must be ten characters in yyyy-MM-dd form: keeping characters 0-3,
				// 5-6 and 8-9 gives yyyyMMdd, and shorter text makes substring throw.
				String startDate = billDateSelect.getText(R.id.start_date);
				String endDate = billDateSelect.getText(R.id.end_date);
				
				//*需要去掉横杠"-"
				startDate = startDate.substring(0,4) + startDate.substring(5,7) + startDate.substring(8,10);
				endDate = endDate.substring(0,4) + endDate.substring(5,7) + endDate.substring(8,10);
				networkResult.setInfoByParam("start_date", startDate);
				networkResult.setInfoByParam("end_date", endDate);
				
				networkResult.setInfoByParam("deliver_type", "1");
				TradeRequestSender.sendRequest(networkResult, networkCallback);
				return true;
			}
		});
		
		billAdapter = new CheckBillAdapter(this,billRows);
		setListAdapter(billAdapter);

		searchNullView = (LinearLayout)findViewById(R.id.search_null_view);
		searchNullText = (TextView)findViewById(R.id.search_null_text);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Set here rather than at create, so the title and hidden pop button are applied again
		// each time the screen starts.
		titleText.setText("对帐单");
		popButton.setVisibility(View.GONE);
	}

	@Override
	protected boolean refreshView()
	{
		// Detaching the adapter empties the list while the new request is pending; showQueryResult
		// reattaches it.
		setListAdapter(null);
		boolean result = false;
		// Exceptions raised while building the request, such as substring on date text shorter
		// than ten characters, are caught and reported as a false result.
		try
		{
			result = loadSearchData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected boolean loadSearchData()
	{
		showProgressDialog();
		
		int subSysNo = 103;	//普通
		boolean isMarginTrader = PASApplication.getInstance2()
				.getDataStore().getCurrentSession()
				.isMarginType();
		if ( isMarginTrader ) {
			subSysNo = 112; //信用
		}
		// Every search sends deliver_type 1 and the dates with dashes stripped; only the subsystem
		// number depends on whether the session is a margin session.
		TradeQueryResult networkResult = new TradeQueryResult(subSysNo, 308);
		
		String startDate = billDateSelect.getText(R.id.start_date);
		String endDate = billDateSelect.getText(R.id.end_date);
		
		//*需要去掉横杠"-"
		startDate = startDate.substring(0,4) + startDate.substring(5,7) + startDate.substring(8,10);
		endDate = endDate.substring(0,4) + endDate.substring(5,7) + endDate.substring(8,10);
		networkResult.setInfoByParam("start_date", startDate);
		networkResult.setInfoByParam("end_date", endDate);
		
		networkResult.setInfoByParam("deliver_type", "1");
		TradeRequestSender.sendRequest(networkResult, networkCallback);
		return true;
	}

	@Override
	protected DatePickerDialog.OnDateSetListener getDateSetListener()
	{
		return new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				// Builds yyyyMMdd from the picker's zero-based month: month 2 and day 7 give the
				// year followed by 0307, with each part padded to two digits.
				String result = String.valueOf(year);
				if (monthOfYear + 1 < 10)
					result += "0";
				result += (monthOfYear + 1);
				if (dayOfMonth < 10)
					result += "0";
				result += dayOfMonth;
				billDateSelect.setText(result);
			}

		};
	}

	/**
	 * 填充对账单记录
	 * @param networkResult
	 */
	private void fillBills(TradeQueryResult networkResult)
	{
		if (networkResult != null)
		{
			// beforeFirst rewinds the cursor so nextRow visits every row from the start, even if
			// the result has already been read.
			networkResult.beforeFirst();
			// Also cleared in showQueryResult; clearing here means a direct call replaces the rows
			// rather than appending to them.
			billRows.clear();
			while (networkResult.nextRow())
			{
				HashMap<String, String> billRow = new HashMap<String, String>();
				String exchangeName			= networkResult.getInfoByParam("exchange_name");	//交易市场		
				String seatNo				= networkResult.getInfoByParam("seat_no");			//操作柜台	
				String stockCode			= networkResult.getInfoByParam("stock_code");		//商品代码	
				String businessAmount		= networkResult.getInfoByParam("business_amount");	//成交数量	
				String date					= networkResult.getInfoByParam("date");				//日期		
				String postAmount			= networkResult.getInfoByParam("post_amount");		//费用		
				String businessName			= networkResult.getInfoByParam("business_name");	//业务种类				
				String businessTime			= networkResult.getInfoByParam("business_time");	//成交时间				
				String businessNo			= networkResult.getInfoByParam("business_no");		//成交编号			
				String moneyName			= networkResult.getInfoByParam("money_name");		//币种			
				String fare8				= networkResult.getInfoByParam("fare8");			//手续费
				String businessBalance		= networkResult.getInfoByParam("business_balance");	//成交金额	
				String entrustNo			= networkResult.getInfoByParam("entrust_no");		//委托编号				
				String postBalance			= networkResult.getInfoByParam("post_balance");		//产生费用合计	
				String fare7				= networkResult.getInfoByParam("fare7");			//印花税		
				String fundAccount			= networkResult.getInfoByParam("fund_account");		//资金帐号
				String fare5				= networkResult.getInfoByParam("fare5");			//过户费	
				String fare2				= networkResult.getInfoByParam("fare2");			//规费	
				networkResult.getInfoByParam("stock_account");										//股东帐号	
				String occurBalance			= networkResult.getInfoByParam("occur_balance");	//发生金额	
				String stockName			= networkResult.getInfoByParam("stock_name");		//证券名称					
				String fare1				= networkResult.getInfoByParam("fare1");			//其他费
				String businessPrice		= networkResult.getInfoByParam("business_price");	//成交价格		
				String occurAmount			= networkResult.getInfoByParam("occur_amount");		//发生数量	
				
				// The keys repeat the reply's field names, so the map handed to the detail page
				// uses the server's names.
				billRow.put("exchange_name", exchangeName);
				billRow.put("seat_no", seatNo);
				billRow.put("stock_code", stockCode);
				billRow.put("business_amount", businessAmount);
				billRow.put("date", date);
				billRow.put("post_amount", postAmount);
				billRow.put("business_name", businessName);
				billRow.put("business_time", businessTime);
				billRow.put("business_no", businessNo);
				billRow.put("money_name", moneyName);
				billRow.put("fare8", fare8);
				billRow.put("business_balance", businessBalance);
				billRow.put("entrust_no", entrustNo);
				billRow.put("post_balance", postBalance);
				billRow.put("fare7", fare7);
				billRow.put("fund_account", fundAccount);
				billRow.put("fare5", fare5);
				billRow.put("fare2", fare2);
				billRow.put("occur_balance", occurBalance);
				billRow.put("stock_name", stockName);
				billRow.put("fare1", fare1);
				billRow.put("business_price", businessPrice);
				billRow.put("occur_amount", occurAmount);
				
				billRow.put("stock_name", stockName);
				
				billRows.add(billRow);
			}
			// Reversed so the last row of the reply is listed first; positions in onListItemClick
			// refer to this reversed order.
			Collections.reverse(billRows);
		}
	}
	
	@Override
	protected void handleNetworkError(NetworkEvent iNetworkEvent) {
		// The empty view is shown and the action button hidden; the adapter is detached and a
		// toast shown only when the error carries non-blank text.
		dismissProgressDialog();
		searchNullText.setText(getText(R.string.his_check_bill_search_null_msg));
		searchNullView.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.GONE);
		
		if (!StringUtils.isBlank((CharSequence)iNetworkEvent.getErrorInfo())) {
			setListAdapter(null);
			showToast(iNetworkEvent.getErrorInfo());
		}
	}
	
	@Override
	protected void handleQueryData(byte[] response, int functionID) {
		queryResult = new TradeQueryResult(response);
		queryResult.setFunctionId(functionID);

		// Reset before the reply is checked: the empty view is hidden and the action button shown,
		// which is all that happens when the reply has no answer object.
		searchNullView.setVisibility(View.GONE);
		actionButton.setVisibility(View.VISIBLE);
		
		if ((queryResult == null) || (queryResult.getAnsDataObj() == null))
		{
		}
		else
		{
			// A blank or "0" error number counts as success. Any other value shows the server's
			// error text; if that text is empty, the empty view and the emptyMessage toast are
			// shown instead.
			if (StringUtils.isBlank((CharSequence) queryResult.getErrorNo()) || "0".equals(queryResult.getErrorNo())) {
				showQueryResult(queryResult);
				if (queryResult.getRowCount() == 0) {
					searchNullText.setText(getText(R.string.his_check_bill_search_null_msg));
					searchNullView.setVisibility(View.VISIBLE);
				}
			} else {
				if (!TextUtils.isEmpty(queryResult.getErrorInfo()))
					showToast(queryResult.getErrorInfo());
				else {
					searchNullText.setText(getText(R.string.his_check_bill_search_null_msg));
					searchNullView.setVisibility(View.VISIBLE);
					actionButton.setVisibility(View.GONE);
					showToast(emptyMessage);
				}
			}
		}
	}
	
	@Override
	protected void showQueryResult(TradeQueryResult networkResult) {
		searchNullView.setVisibility(View.GONE);
		// Zero rows shows the empty view and, if emptyMessage is non-blank, a toast through the
		// application context; the adapter is still reattached, so the list appears empty.
		if (networkResult.getRowCount() == 0) {
			searchNullText.setText(getText(R.string.his_check_bill_search_null_msg));
			searchNullView.setVisibility(View.VISIBLE);
			if(!StringUtils.isBlank((CharSequence)emptyMessage))
				Toast.makeText(PASApplication.getInstance2(), emptyMessage, Toast.LENGTH_SHORT).show();
		}
		billRows.clear();
		fillBills(networkResult);
		setListAdapter(billAdapter);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// position indexes billRows directly, which is the reversed list the adapter shows; the
		// row's map is wrapped in a SerializableMap for the page opened by PageNavigator.
		Map<String, String> billMap = billRows.get(position);
		Intent intent = new Intent();
		SerializableMap tmpmap = new SerializableMap();
		tmpmap.setMap(billMap);
		intent.putExtra("data", tmpmap);

		intent.putExtra("toActivity", "1-21-4-16-1");
		PageNavigator.openPage(this, "1-21-4-16-1", intent);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 14: {
			int year = 0;
			int month = 0;
			int day = 0;
			// The clicked view's tag, when set, overrides its text. Only a ten-character value is
			// parsed: month is characters 5-6 minus one for the picker's zero-based month, and day
			// is read from position 8 on.
			if(billDateSelect.clickedTv != null){
				String d = billDateSelect.clickedTv.getText().toString();
				if(billDateSelect.clickedTv.getTag()!=null){
					d=(String)billDateSelect.clickedTv.getTag();
				}
				if(d.length() == 10){
					try {
						year = Integer.parseInt(d.substring(0,4));
						month = Integer.parseInt(d.substring(5,7)) - 1;
						day = Integer.parseInt(d.substring(8));
					} catch (Exception e) {
						// A parse failure resets year to 0, which falls through to today's date
						// below.
						year = 0;
					}
				}
			}
			// 没有可用的已选日期时使用当前日期
			if (year == 0){
				final Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			}

			DatePickerDialog dd = (DatePickerDialog)dialog;
			// Runs before each showing of dialog 14, so the picker opens on the clicked date
			// rather than the value it was created with.
			dd.updateDate(year, month, day);
		}break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 14: {
			// The date given here is only a starting value; onPrepareDialog replaces it before the
			// dialog is shown.
			dialog = new DatePickerDialog(this, getDateSetListener(), 2010, 0, 1);
			((DatePickerDialog) dialog).setButton("确定", ((DatePickerDialog) dialog));
		}
			break;
		default: {
			dialog = super.onCreateDialog(id);
		}
		}
		return dialog;
	}

	
}
