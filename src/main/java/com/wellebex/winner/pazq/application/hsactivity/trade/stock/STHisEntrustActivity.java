/*
 * Queries trade records for a start and end date picked in the dateSelect control and lists them.
 * A query starts either from dateSelect's load listener or from refreshView through
 * loadSearchData. Both turn the two shown dates into eight-digit strings and send a type 103
 * request with queryFunctionId, with replies handled through networkCallback. handleQueryData then
 * builds the list or shows the empty-state view and toasts, and handleNetworkError shows the empty
 * view. Dialog id 14 is a date picker whose date is reset from the tapped date field each time it
 * is prepared.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.adapter.TradeSearchAdapter;
import com.wellebex.winner.pazq.pingan.view.PADateSelect;
import com.wellebex.winner.pazq.pingan.view.PATradeSearchItemView;

import java.util.Calendar;

/**
 * 历史委托（证券）
 */
public class STHisEntrustActivity extends TradeWithDateActivity {

	private int queryMode = 0;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// queryFunctionId must be chosen before super.onWellebexCreate so the parent starts with the
		// right function; 13012 replaces 421 when extended function ids are on.
		queryFunctionId = 421;
		if (PASApplication.getInstance2().getConfigManager().getBoolean("extended_function_ids")) {
			queryFunctionId = 13012;
		}
		super.onWellebexCreate(savedInstanceState);

		// The parent's own date input and table title are hidden, and dateSelect takes over date
		// entry.
		LinearLayout dateView = (LinearLayout) findViewById(R.id.date_input);
		LinearLayout mLayout = (LinearLayout) findViewById(R.id.table_label_title);
		dateView.setVisibility(View.GONE);
		mLayout.setVisibility(View.GONE);

		dateSelect.setVisibility(View.VISIBLE);
		// The listener repeats loadSearchData so the control can start a query by itself; the
		// progress dialog is shown before the dates are read.
		dateSelect.setListener(new PADateSelect.LoadDataListener() {

			@Override
			public boolean loadSearchData() {

				showProgressDialog();
				String dateBegin = dateSelect.getText(R.id.start_date);
				String dateEnd = dateSelect.getText(R.id.end_date);
				// Keeps characters 0–3, 5–6 and 8–9 and drops the separators at 4 and 7, so a
				// ten-character date becomes eight digits; text shorter than ten characters throws
				// StringIndexOutOfBoundsException.
				dateBegin = dateBegin.substring(0, 4) + dateBegin.substring(5, 7) + dateBegin.substring(8, 10);
				dateEnd = dateEnd.substring(0, 4) + dateEnd.substring(5, 7) + dateEnd.substring(8, 10);
				final TradeQueryResult tradeQueryResult = new TradeQueryResult(103, queryFunctionId);
				tradeQueryResult.setInfoByParam("start_date", dateBegin);
				tradeQueryResult.setInfoByParam("end_date", dateEnd);
				TradeRequestSender.sendRequest(tradeQueryResult, networkCallback);
				return true;
			}
		});

		// extraText is set after super.onWellebexCreate, so the parent setup runs with the value it
		// had before.
		extraText = "1-21-4-11";

		// A listener that does nothing, so tapping a row has no effect.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});

	}

	/**
	 * 
	 * @return 是否有定制的TitleBar
	 */
	@Override
	protected boolean hasCustomTitleBar() {
		// The parent's result is ignored; this screen always reports a custom title bar.
		super.hasCustomTitleBar();
		return true;
	}

	@Override
	protected void setDefaultDates() {
		super.setDefaultDates();
	}

	@Override
	protected boolean refreshView() {
		// Clears the list before the new query so old rows are not shown while it runs.
		setListAdapter(null);
		try {
			loadSearchData();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected boolean loadSearchData() {

		showProgressDialog();
		String dateBegin = dateSelect.getText(R.id.start_date);
		String dateEnd = dateSelect.getText(R.id.end_date);
		// Same slicing as the listener; an exception here reaches the catch in refreshView.
		dateBegin = dateBegin.substring(0, 4) + dateBegin.substring(5, 7) + dateBegin.substring(8, 10);
		dateEnd = dateEnd.substring(0, 4) + dateEnd.substring(5, 7) + dateEnd.substring(8, 10);
		final TradeQueryResult tradeQueryResult = new TradeQueryResult(103, queryFunctionId);
		tradeQueryResult.setInfoByParam("start_date", dateBegin);
		tradeQueryResult.setInfoByParam("end_date", dateEnd);
		TradeRequestSender.sendRequest(tradeQueryResult, networkCallback);
		return true;
	}

	protected void showTradeList(TradeQueryResult ret, int FuncID) {
		// A new adapter is built for every result, bound to both the rows and the function id that
		// produced them.
		TradeSearchAdapter<PATradeSearchItemView> mAdapter = new TradeSearchAdapter<PATradeSearchItemView>(getApplicationContext(), PATradeSearchItemView.class);
		mAdapter.setData(ret, FuncID);
		setListAdapter(mAdapter);
	}

	/**
	 * 处理网络错误信息
	 */
	@Override
	protected void handleNetworkError(NetworkEvent netEvent) {
		// The progress dialog is dismissed before the empty-state text is shown; a toast follows
		// only when the event carries error text.
		dismissProgressDialog();
		searchNullText.setText(getText(R.string.his_entrust_search_null_msg));
		searchNullView.setVisibility(View.VISIBLE);
		if (!StringUtils.isEmpty(netEvent.getErrorInfo())) {
			showToast(netEvent.getErrorInfo());
		}
	}

	/**
	 * 处理收到的查询数据
	 */
	@Override
	protected void handleQueryData(byte[] data, int funcID) {

		queryResult = new TradeQueryResult(data);
		queryResult.setFunctionId(funcID);

		// The list is made visible and the empty view hidden before any check, so a reply with no
		// answer data returns with the list shown.
		searchNullView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

		if (queryResult == null || queryResult.getAnsDataObj() == null) {
			return;
		}
		// 查询成功
		if (StringUtils.isEmpty(queryResult.getErrorNo()) || "0".equals(queryResult.getErrorNo())) {
			// 初始化列表项
			showTradeList(queryResult, funcID);
			// An empty error number or "0" counts as success; with zero rows the adapter is still
			// set, and the empty view and an optional emptyMessage toast are added on top.
			if (queryResult.getRowCount() == 0) {
				searchNullText.setText(getText(R.string.his_entrust_search_null_msg));
				searchNullView.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(emptyMessage)) {
					showToast(emptyMessage);
				}
			}
		} else if (!TextUtils.isEmpty(queryResult.getErrorInfo())) {
			// An error with text shows only that text and leaves the list as it was.
			showToast(queryResult.getErrorInfo());
		} else {

			// An error without text falls back to the empty view and emptyMessage.
			searchNullText.setText(getText(R.string.his_entrust_search_null_msg));
			searchNullView.setVisibility(View.VISIBLE);
			showToast(emptyMessage);

		}

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 14: {
			int year = 0;
			int month = 0;
			int day = 0;
			// Reads the tapped date field; its tag, when set, wins over its shown text.
			if (dateSelect.clickedTv != null) {
				String tempDate = dateSelect.clickedTv.getText().toString();
				if (dateSelect.clickedTv.getTag() != null) {
					tempDate = (String) dateSelect.clickedTv.getTag();
				}
				// Only a ten-character value is parsed; the month is lowered by one because
				// Calendar and DatePicker count months from zero, and a parse failure sets year
				// back to 0.
				if (tempDate.length() == 10) {
					try {
						year = Integer.parseInt(tempDate.substring(0, 4));
						month = Integer.parseInt(tempDate.substring(5, 7)) - 1;
						day = Integer.parseInt(tempDate.substring(8));
					} catch (Exception e) {
						year = 0;
					}
				}
			}
			// Year 0 marks no usable date, so the picker falls back to today's date from Calendar.
			if (year == 0) {
				Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			}
			DatePickerDialog dd = (DatePickerDialog) dialog;
			dd.updateDate(year, month, day);
		}
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 14: {
			// The starting date passed here is overwritten in onPrepareDialog, which Android calls
			// before each showing of a managed dialog.
			DatePickerDialog dialogDate = new DatePickerDialog(this, getDateSetListener(), 2010, 0, 1);
			dialog = dialogDate;
			// Relabels the positive button and keeps the dialog itself as its click listener, so
			// pressing it still reports the chosen date to the listener from getDateSetListener.
			dialogDate.setButton("确定", dialogDate);
		}
			break;
		default:
			// Other ids are left to the parent.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
