/*
 * List page for quote repurchase contracts with per-row operation buttons. A refresh sends a
 * TdEntrustQueryPacket; row messages reach messageHandler, which either scrolls the list or moves
 * queryResult to the chosen row and opens a confirm dialog for renew, change, cancel renewal,
 * no-renewal reservation or order cancellation. Confirmed dialogs build a contract change or
 * cancel packet from the selected row's fields and send it. Replies whose function id differs from
 * the query id count as a successful submission and trigger a fresh query. Whether the renew and
 * change dialogs ask for an end date depends on the date flag BjhgConfig resolves for the selected
 * row's stock code.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.armo.sdk.model.packet.trade.repurchase.BjhgCancelEntrustPacket;
import com.wellebex.armo.sdk.model.packet.trade.repurchase.BjhgContractChangePacket;
import com.wellebex.sdk.comm.packet.biz.trade.repurchase.TdEntrustQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.DataTableAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.dateflag.BjhgConfig;
import com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.items.BjhgTradeViewItem;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;

/**
 * 提前购回
 * 
 * 
 */
public class TDEntrustQueryActivity extends
		TradeListActivity<BjhgTradeViewItem> {

	/**
	 * Index of the row last tapped through itemClickListener; queryResult is moved to the same
	 * row.
	 */
	protected int selectedIndex;

	/**
	 * Rebuilt by addDatePicker for each date dialog and read when that dialog is confirmed; null
	 * until the first date dialog is shown.
	 */
	protected EditText dateInput;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// Layout, function id and activity id are set before super so the parent's creation uses
		// them.
		setContentView(R.layout.trade_bjhg_tiqiangouhui_activity);
		queryFunctionId = 7720;
		this.useButtonAdapter = true;
		activityId = "1-21-11-8";
		super.onWellebexCreate(savedInstanceState);
	}

	@Override
	protected boolean refreshView() {
		TdEntrustQueryPacket aTablePacket = new TdEntrustQueryPacket();
		TradeRequestSender.sendRequest(aTablePacket, this.networkCallback, true);
		return true;
	}

	/**
	 * The tapped view's tag must hold the row index as an Integer; a missing tag throws
	 * NullPointerException when unboxed.
	 */
	protected final OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			selectedIndex = (Integer) v.getTag();
			queryResult.setIndex(selectedIndex);
		}
	};

	@Override
	public OnClickListener getListener() {
		return itemClickListener;
	}

	/**
	 * 提交变更信息
	 * 
	 * @param qrp_change_type
	 *            0 代表续约 1代表取消续约 2代表变更续约
	 */
	private void submitEntrustChange(String qrp_change_type, String endDate) {
		BjhgContractChangePacket tablePacket = new BjhgContractChangePacket();
		// serial_no is preferred and entrust_no is used when it is empty; entrust_no is also sent
		// on its own below.
		String serialNo = queryResult.getInfoByParam("serial_no");
		if (TextUtils.isEmpty(serialNo)) {
			serialNo = queryResult.getInfoByParam("entrust_no");
		}
		tablePacket.setSerialNo(serialNo);
		tablePacket.setStockCode(queryResult.getInfoByParam("stock_code"));

		// entrust_date falls back to init_date, and dashes are stripped, so a yyyy-MM-dd value is
		// sent as yyyyMMdd.
		String entrustDate = queryResult.getInfoByParam("entrust_date");
		if (StringUtils.isEmpty(entrustDate)) {
			entrustDate = queryResult.getInfoByParam("init_date");
		}
		if (!StringUtils.isEmpty(entrustDate)) {
			entrustDate = entrustDate.replace("-", "");
		}
		tablePacket.setEntrustDate(entrustDate);
		tablePacket.setExchangeType(queryResult.getInfoByParam("exchange_type"));
		tablePacket.setStockAccount(queryResult.getInfoByParam("stock_account"));
		String entrustNo = queryResult.getInfoByParam("entrust_no");
		tablePacket.setEntrustNo(entrustNo);
		tablePacket.setChangeType(qrp_change_type);
		// Only the date-picking dialogs pass an end date; null or empty leaves it unset on the
		// packet.
		if (!TextUtils.isEmpty(endDate)) {
			tablePacket.setEndDate(endDate);
		}
		// A reply whose function id differs from queryFunctionId is treated by handleQueryData as
		// a successful submission, which re-runs the query.
		TradeRequestSender.sendRequest(tablePacket, networkCallback);
		showProgressDialog();
	}

	private void addDatePicker(LinearLayout ll) {
		TextView tv = new TextView(TDEntrustQueryActivity.this);
		tv.setText("请选择时间:");
		tv.setPadding(20, 10, 10, 10);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setTextColor(0xfff8f8f8);
		ll.addView(tv);
		// Replaced on each call, so confirm handlers read the field belonging to the most recently
		// built dialog.
		dateInput = new EditText(this);
		// TYPE_NULL keeps the soft keyboard from opening, leaving the picker as the way to change
		// the date.
		dateInput.setInputType(InputType.TYPE_NULL);
		dateInput.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		dateInput.setText(StringUtils.formatDate(Calendar.getInstance()));
		dateInput.setPadding(20, 10, 20, 10);
		dateInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DATE);
				String date = dateInput.getText().toString();
				// Only an eight-character yyyyMMdd value seeds the picker, with the month shifted
				// to Calendar's zero-based form; the second parseInt argument is used when a part
				// does not parse, and any other length keeps today.
				if (date.length() == 8) {
					year = StringUtils.parseInt(date.substring(0, 4), 2012);
					month = StringUtils.parseInt(date.substring(4, 6), 1) - 1;
					day = StringUtils.parseInt(date.substring(6), 1);
				}
				DatePickerDialog dpd = new DatePickerDialog(
						TDEntrustQueryActivity.this, getDateSetListener(),
						year, month, day);
				dpd.show();
			}
		});
		ll.addView(dateInput);
	}

	/**
	 * 日期选择监听
	 */
	@Override
	protected OnDateSetListener getDateSetListener() {
		return new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year,
					int monthOfYear, int dayOfMonth) {
				// Builds yyyyMMdd as a number: year Y, zero-based month m and day d give Y*10000 +
				// (m+1)*100 + d, so month index 2 and day 9 add 309.
				dateInput.setText(String.valueOf(year * 10000
						+ (monthOfYear + 1) * 100 + dayOfMonth));
			}
		};
	}

	/**
	 * 变更委托
	 */
	private void showChangeDialog() {
		// A flag of "0" only asks for confirmation; any other value, including null, adds a date
		// picker whose date is sent as the end date.
		String appterm_date_flag = getDateFlag();
		if ("0".equals(appterm_date_flag)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
					.setTitle("变更续约")
					.setMessage("确定要进行变更续约操作?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Change type 2 means changed renewal.
									submitEntrustChange("2", null);
								}
							}).setNegativeButton("取消", null)
					.setIcon(android.R.drawable.ic_menu_agenda);
			alert.show();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
					.setTitle("变更续约")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									submitEntrustChange("2",dateInput.getText().toString());
								}
							}).setNegativeButton("取消", null)
					.setIcon(android.R.drawable.ic_menu_agenda);

			LinearLayout ll = new LinearLayout(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,
					-1, 1.0f);
			lp.setMargins(5, 5, 5, 5);
			ll.setLayoutParams(lp);

			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			addDatePicker(ll);
			alert.setView(ll);
			alert.show();
		}
	}

	/**
	 * 续约
	 */
	private void showRenewDialog() {
		// Same flag rule as the change dialog, but change type 0 is sent.
		String appterm_date_flag = getDateFlag();
		if ("0".equals(appterm_date_flag)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
					.setTitle("续约")
					.setMessage("确定要进行续约操作?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									submitEntrustChange("0", null);
								}
							}).setNegativeButton("取消", null)
					.setIcon(android.R.drawable.ic_menu_agenda);
			alert.show();
		} else {

			AlertDialog.Builder alert = new AlertDialog.Builder(this)
					.setTitle("续约")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									submitEntrustChange("0",dateInput.getText().toString());
								}
							}).setNegativeButton("取消", null)
					.setIcon(android.R.drawable.ic_menu_agenda);

			LinearLayout ll = new LinearLayout(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,
					-1, 1.0f);
			lp.setMargins(5, 5, 5, 5);
			ll.setLayoutParams(lp);

			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			addDatePicker(ll);
			alert.setView(ll);
			alert.show();
		}

	}

	/**
	 * 取消续约
	 */
	private void showCancelRenewDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
				.setTitle("取消续约")
				.setMessage("确定要进行取消续约操作?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Cancelling renewal sends change type 1 with no end date,
								// whatever the date flag is.
								submitEntrustChange("1", null);
							}
						}).setNegativeButton("取消", null)
				.setIcon(android.R.drawable.ic_menu_agenda);
		alert.show();
	}

	/**
	 * 撤单
	 */
	private void showCancelEntrustDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
				.setTitle("撤单")
				.setMessage("确定要进行撤单操作?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								// The cancel packet takes the row's exchange type and stock
								// account, and serial_no with entrust_no as fallback.
								BjhgCancelEntrustPacket aBjhgCancelEntrustPacket = new BjhgCancelEntrustPacket();
								aBjhgCancelEntrustPacket
										.setExchangeType(queryResult.getInfoByParam("exchange_type"));
								aBjhgCancelEntrustPacket
										.setStockAccount(queryResult.getInfoByParam("stock_account"));
								String entrustNo = queryResult
										.getInfoByParam("serial_no");
								if (TextUtils.isEmpty(entrustNo)) {
									entrustNo = queryResult
											.getInfoByParam("entrust_no");
								}
								aBjhgCancelEntrustPacket.setEntrustNo(entrustNo);
								// Here the progress dialog is shown before sending, while
								// submitEntrustChange shows it after.
								showProgressDialog();
								TradeRequestSender.sendRequest(aBjhgCancelEntrustPacket,networkCallback);
							}
						}).setNegativeButton("取消", null)
				.setIcon(android.R.drawable.ic_menu_agenda);
		alert.show();
	}

	/**
	 * Receives messages from the adapter rows: what 101 asks for a scroll of arg1 pixels, and any
	 * other message carries an index and operation_type in its data.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 101) {
				final int scroll = msg.arg1;
				// The scroll runs 100 ms later through networkCallback rather than at once.
				networkCallback.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.scrollBy(0, scroll);
					}
				}, 100);

			} else {
				handleOperation(msg);
			}

		}
	};

	protected void handleOperation(Message msg) {
		Bundle bundle = msg.getData();
		// Bundle.getInt returns 0 for a missing key, so a message without an index selects the
		// first row and one without a type matches no case.
		int index = bundle.getInt("index");
		queryResult.setIndex(index);
		int operationType = bundle.getInt("operation_type");
		switch (operationType) {
			case 1:
				showRenewDialog();
				break;
			case 2:
				showChangeDialog();
				break;
			case 3:
				// 1-21-11-16 is the id BuZaiXuZuoYuYueActivity sets, so on that page type 3 means
				// a no-renewal reservation.
				if (getActivityId().equals("1-21-11-16")) {
					showNoRenewDialog();
				} else {
					showCancelRenewDialog();
				}
				break;
			case 4:
				showCancelEntrustDialog();
			default:
				break;
		}

	}


	/**
	 * 不再续作预约
	 */
	private void showNoRenewDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
				.setTitle("不再续做预约")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Sends change type 2 with the picked date, the same type the
								// change dialog uses; dateInput was just created by addDatePicker
								// below.
								submitEntrustChange("2",dateInput.getText().toString());
							}
						}).setNegativeButton("取消", null)
				.setIcon(android.R.drawable.ic_menu_agenda);

		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,
				-1, 1.0f);
		lp.setMargins(5, 5, 5, 5);
		ll.setLayoutParams(lp);

		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		addDatePicker(ll);
		alert.setView(ll);
		alert.show();
	}

	@Override
	protected void handleQueryData(byte[] data, int fid) {
		// Only the query's own function id replaces queryResult; any other id is treated as a
		// submission reply.
		if (queryFunctionId == fid) {
			this.queryResult = new TradeQueryResult(data);
			
			displayQueryResult(this.queryResult);
		} else {
			this.showToast("委托提交成功！");
			refreshView();
		}
	}

	@Override
    protected void onRawData(byte[] data, int fid) {
        // 7700 is the quote query function id; its packet is stored on the current session through
        // setBjhgPinZhong rather than shown.
        if (7700 == fid) {
        	BizPacket tradeQuery = new BizPacket(data);
        	getWinnerApplication().getDataStore().getCurrentSession().setBjhgPinZhong(tradeQuery);
        }else{
        	this.showToast("委托提交成功！");
			refreshView();
        }
    }

	@Override
	protected void setupAdapter(TradeQueryResult tradeQuery) {
		// messageHandler is handed to the adapter so rows can post the scroll and operation
		// messages handled above.
		DataTableAdapter<BjhgTradeViewItem> adapter = new DataTableAdapter<BjhgTradeViewItem>(getApplicationContext(),BjhgTradeViewItem.class);
		adapter.setOperationTypeButtonName(this.getOperationTypeButtonName());
		adapter.setData(tradeQuery,messageHandler);
		this.setListAdapter(adapter);
	}
	
	/**
	 * Called from the dialogs after handleOperation has moved queryResult to the chosen row, so
	 * the flag belongs to that row's stock code.
	 */
	public String getDateFlag() {
		String code = queryResult.getStockCode();
		return BjhgConfig.resolveDateFlag(code);
	}
}
