/*
 * Adds a start and end date filter to the table page for history queries. The two date boxes
 * cannot be typed into and open a date picker that writes yyyymmdd text. Pressing search calls
 * refreshData, and createPacket checks the dates against each other and against today before
 * asking the EntrustHistoryFactory, built by reflection in initTradeBusiness, for the query
 * packet. The factory's group name also selects how the history adapter groups its rows.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.struct.ActivityConfig;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustHistoryFactory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.TableAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.TradeHistroyAdapter;
import com.wellebex.winner.pazq.util.StringUtils;

import java.lang.reflect.Constructor;
import java.util.Calendar;

/**
 * 查询历史成交及委托活动类
 * 
 */
public class WinnerTradeHistroyPage extends WinnerTradeTablePage {

	protected EditText startEdit;
	protected EditText endEdit;

	/**
	 * 历史委托/成交查询工厂类
	 */
	private EntrustHistoryFactory historyFactory;

	@Override
	public void onWellebexCreate(Bundle bundle) {
		super.onWellebexCreate(bundle);

		// 初始化日期选择空间
		startEdit = (EditText) findViewById(R.id.trade_histroy_start);
		endEdit = (EditText) findViewById(R.id.trade_histroy_end);

		// 不允许输入
		startEdit.setInputType(InputType.TYPE_NULL);
		// Input type NULL together with non-focusable means a tap only opens the picker, so the
		// text always comes from the picker or initDateEdits.
		startEdit.setOnClickListener(clickListener);
		startEdit.setFocusable(false);

		// 不允许输入
		endEdit.setInputType(InputType.TYPE_NULL);
		endEdit.setOnClickListener(clickListener);
		endEdit.setFocusable(false);

		// 设置查询按钮
		findViewById(R.id.trade_histroy_search).setOnClickListener(
				clickListener);

		// 初始化时间
		StringUtils.initDateEdits(startEdit, endEdit);
	}

	@Override
	protected int getListLayoutId() {
		return R.layout.winner_trade_histroy_activity;
	}

	@Override
	protected void initTradeBusiness() {
		// 初始化交易业务
		ActivityStruct struct = getActivityStruct();
		if (struct instanceof ActivityConfig) {
			Class<EntrustHistoryFactory> businessBase = EntrustHistoryFactory.class;
			Class<? extends AbstractTradeBusiness> tradeBusiness = ((ActivityConfig) struct).getBusinessClass();
			if (businessBase.isAssignableFrom(tradeBusiness)) {
				Constructor<?> constructor;
				try {
					// The factory needs a public constructor taking AbstractTradePage; if
					// construction fails historyFactory stays null, so queryHistroy returns no
					// packet and the group name is null.
					constructor = tradeBusiness.getConstructor(AbstractTradePage.class);
					historyFactory = (EntrustHistoryFactory) constructor.newInstance(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 时间选择框事件监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The listener is shared: the search button refreshes the data, and any other view
			// using it must be one of the two date EditTexts.
			if (v.getId() == R.id.trade_histroy_search) {
				// 执行查询
				refreshData();
			} else {
				// 弹出日期选择框
				showDatePicker((EditText) v);
			}

		}
	};

	/**
	 * 显示日期选择框
	 */
	private void showDatePicker(final EditText edit) {
		int year = 0;
		int month = 0;
		int day = 0;
		// 如果非空则取编辑框中的值
		if (edit != null) {
			String editText = edit.getText().toString();
			// Only 8-character text is parsed; if parsing throws, year goes back to 0 so that
			// today's date is used below.
			if (editText.length() == 8) {
				try {
					year = Integer.parseInt(editText.substring(0, 4));
					month = Integer.parseInt(editText.substring(4, 6)) - 1;
					day = Integer.parseInt(editText.substring(6));
				} catch (Exception e) {
					year = 0;
				}
			}
		}

		// 还是为空
		if (year == 0) {
			// year 0 marks that nothing usable was read, which covers empty or malformed text as
			// well as a null edit.
			final Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}

		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String text = String.valueOf(year);

				// 月数+1
				monthOfYear++;
				// Pads the month and the day to two digits: monthOfYear 8 becomes 9 and is written
				// as "09", so the text stays a fixed-width yyyymmdd.
				if (monthOfYear < 10) {
					text += "0";
				}
				text += monthOfYear;

				// 日期
				if (dayOfMonth < 10) {
					text += "0";
				}
				text += dayOfMonth;
				edit.setText(text);
			}
		}, year, month, day).show();
	}

	/**
	 * 查询
	 */
	@Override
	protected BizPacket createPacket() {
		BizPacket packet = null;

		if (startEdit != null && endEdit != null) {
			// 开始日期和截止日期
			String start = startEdit.getText().toString();
			String end = endEdit.getText().toString();

			// When either box is empty no packet is returned and nothing is shown; after the
			// checks pass, the table is cleared before the new query is built.
			if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
				// Because both dates are fixed-width yyyymmdd numbers, comparing them as integers
				// matches calendar order, and today's date, formatted the same way, can be
				// compared in the same manner.
				int startDate = Integer.parseInt(start);
				int endDate = Integer.parseInt(end);
				// 当前日期
				String now = StringUtils.formatDate(Calendar.getInstance());
				int nowValue = Integer.parseInt(now);
				// 判断日期的合法性
				if (endDate < startDate) {
					showToast("截止时间不能早于起始时间！");
				} else if (nowValue < startDate) {
					showToast("起始时间不能晚于当前时间！");
				} else if (nowValue < endDate) {
					showToast("截止时间不能晚于当前时间！");
				} else {
					// 清除表格
					fillTable((TradeQueryResult) null);
					// 查询
					packet = queryHistroy(start, end);
				}
			}

		}

		return packet;
	}

	/**
	 * 查询成交历史，这里可以重写该方法，或者设置EntrustHistoryFactory解决历史委托/成交问题
	 * 
	 * @param start
	 *            起始时间
	 * @param end
	 *            截止时间
	 * @return
	 */
	protected BizPacket queryHistroy(String start, String end) {
		// Subclasses can override this to build the packet themselves; otherwise a missing factory
		// means no query is sent.
		return historyFactory != null ? historyFactory.loadHistroy(start, end)
				: null;
	}

	@Override
	protected TableAdapter createTableAdapter() {
		// The adapter is given the factory's group name, which is null when there is no factory.
		return new TradeHistroyAdapter(this, getHistroyGroup());
	}

	/**
	 * 返回分组名称
	 * 
	 * @return
	 */
	protected String getHistroyGroup() {
		return historyFactory != null ? historyFactory.getGroup() : null;
	}
}
