/*
 * Shows a repurchase summary (total capital, total interest, settled and unsettled interest) above
 * a history table that switches between three query modes through three buttons. On create it
 * binds the views, sends the summary request and refreshes the table. createPacket checks the
 * typed dates, clears the table and hands off to queryHistroy, which builds the packet for the
 * current mode and restyles the buttons. The summary response is read in dispatchOtherEvent, and
 * table results go through fillTable, which lays out mode 1 itself and passes the other modes to
 * the base page. onClick changes the shared queryMode and fullDateRange before each refresh.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.packet.biz.trade.repurchase.CalendarQueryPacket;
import com.wellebex.sdk.common.biz.packet.trade.repurchase.ContractQueryPacket;
import com.wellebex.sdk.common.packet.biz.trade.repurchase.RepurchaseSummaryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeHistroyPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.TableAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item.CalendarTableAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item.DetailTableAdapter;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 我的回购
 */
public class MyRepurchaseActivity extends WinnerTradeHistroyPage implements
		View.OnClickListener {

	private TextView totalCapitalView;
	private TextView totalInterestView;
	private TextView settledInterestView;
	private TextView unsettledInterestView;
	private Button calendarButton;
	private Button detailButton;
	private Button closedButton;
	// 查询模式 1为购回日历 2为购回明细 3为购回已了结
	private int queryMode = 1;
	/**
	 * While true, mode 2 sends empty start and end dates instead of the typed ones. onClick sets
	 * it to false right after the first detail refresh, and nothing in this class sets it back to
	 * true.
	 */
	private boolean fullDateRange = true;

	@Override
	protected int getListLayoutId() {
		return R.layout.my_purchase_activity;
	}

	/**
	 * Views are bound first because both the summary response handler and the mode-specific query
	 * write to them.
	 */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		bindViews();
		initData();
		refreshData();
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "";
	}

	/**
	 * The activity is the click listener for all three mode buttons, and onClick tells them apart
	 * by view id.
	 */
	private void bindViews() {
		totalCapitalView = (TextView) findViewById(R.id.zongbenjin_tv);
		totalInterestView = (TextView) findViewById(R.id.zonglixi_tv);
		settledInterestView = (TextView) findViewById(R.id.yijielixi_tv);
		unsettledInterestView = (TextView) findViewById(R.id.weijielixi_tv);
		calendarButton = (Button) findViewById(R.id.rili_btn);
		detailButton = (Button) findViewById(R.id.mingxi_btn);
		closedButton = (Button) findViewById(R.id.yiliaojie_btn);
		calendarButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		closedButton.setOnClickListener(this);
	}

	@Override
	protected BizPacket queryHistroy(String startDate, String endDate) {

		BizPacket packet = null;
		if (1 == queryMode) {// 归还日历
			calendarButton.setBackgroundResource(R.drawable.repurchase_btn_select);
			detailButton.setBackgroundResource(R.drawable.repurchase_btn_default);
			closedButton.setBackgroundResource(R.drawable.repurchase_btn_default);
			showProgressDialog();
			findViewById(R.id.cal_tips).setVisibility(View.VISIBLE);
			packet = new CalendarQueryPacket();
		} else if (2 == queryMode) {// 归还明细（未了结的）
			detailButton.setBackgroundResource(R.drawable.repurchase_btn_select);
			calendarButton.setBackgroundResource(R.drawable.repurchase_btn_default);
			closedButton.setBackgroundResource(R.drawable.repurchase_btn_default);
			findViewById(R.id.cal_tips).setVisibility(View.GONE);

			showProgressDialog();
			ContractQueryPacket query = new ContractQueryPacket();
			query.setBizType("33");
			query.setPosition("");
			query.setLastKey("");
			if (fullDateRange) { // 首次查询明细时起止日期留空，之后使用输入的日期
				query.setStartDate("");
				query.setEndDate("");
			} else {
				query.setStartDate(startDate);
				query.setEndDate(endDate);
			}
			packet = query;
		} else if (3 == queryMode) {// 归还已了结
			closedButton.setBackgroundResource(R.drawable.repurchase_btn_select);
			detailButton.setBackgroundResource(R.drawable.repurchase_btn_default);
			calendarButton.setBackgroundResource(R.drawable.repurchase_btn_default);
			findViewById(R.id.cal_tips).setVisibility(View.GONE);

			showProgressDialog();
			ContractQueryPacket query = new ContractQueryPacket();
			query.setBizType("2");
			query.setPosition("");
			query.setLastKey("");
			query.setStartDate(startDate);
			query.setEndDate(endDate);

			packet = query;
		}

		return packet;
	}

	@Override
	protected BizPacket createPacket() {
		BizPacket packet = null;

		if (startEdit != null && endEdit != null) {// 从日期控件读取查询日期
			String startDate = startEdit.getText().toString();
			String endDate = endEdit.getText().toString();

			// 检查查询日期
			if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
				int iStartDate = Integer.parseInt(startDate);
				int iEndDate = Integer.parseInt(endDate);
				if (iEndDate < iStartDate) {
					showToast("截止时间不能早于起始时间！");
					dismissProgressDialog();
					return packet;
				}
			}

			// 清空表格
			fillTable((TradeQueryResult) null);
			packet = queryHistroy(startDate, endDate);
		} else {
			// 如果缺少查询控件的话直接取消
			dismissProgressDialog();
		}

		return packet;
	}

	/**
	 * The summary is requested once on create. Its response is parsed back into a
	 * RepurchaseSummaryPacket in dispatchOtherEvent.
	 */
	public void initData() {
		showProgressDialog();
		RepurchaseSummaryPacket packet = new RepurchaseSummaryPacket();
		TradeRequestSender.sendRequest(packet, messageHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rili_btn:
			queryMode = 1;
			showProgressDialog();
			findViewById(R.id.date_row).setVisibility(View.GONE);
			refreshData();
			break;
		case R.id.mingxi_btn:
			queryMode = 2;
			findViewById(R.id.date_row).setVisibility(View.VISIBLE);
			showProgressDialog();
			startEdit.setText("");
			endEdit.setText("");
			refreshData();

			// 之后的明细查询使用输入的日期
			fullDateRange = false;
			break;
		case R.id.yiliaojie_btn:
			queryMode = 3;
			findViewById(R.id.date_row).setVisibility(View.VISIBLE);
			showProgressDialog();	
			StringUtils.initDateEdits(startEdit, endEdit);
			refreshData();
			break;

		default:
			break;
		}
	}

	@Override
	protected void dispatchOtherEvent(NetworkEvent event) {
		int funcID = event.getFunctionId();
		byte[] data = event.getMessageBody();
		if (data == null) {
			return;
		}

		// 回购汇总
		if (28540 == funcID) {
			RepurchaseSummaryPacket repurchasePacket = new RepurchaseSummaryPacket(data);

			// 总本金
			String totalCapital = repurchasePacket.getTotalCapital();
			totalCapitalView.setText(totalCapital);
			// 总利息
			String totalInterest = repurchasePacket.getTotalInterest();
			totalInterestView.setText(totalInterest);
			// 已计提利息
			String settledInterest = repurchasePacket.getSettledInterest();
			settledInterestView.setText(settledInterest);
			
			// Unsettled interest is derived, not returned: total 120.50 minus settled 80.25 shows
			// 40.25. A non-numeric string leaves the unsettled value empty.
			try {
				BigDecimal totalFinterest = new BigDecimal(totalInterest.trim());
				BigDecimal settledfInterest = new BigDecimal(settledInterest.trim());
				BigDecimal weijiefInterest = totalFinterest.subtract(settledfInterest);
				// 未计提利息
				unsettledInterestView.setText(weijiefInterest.toPlainString());
			} catch (NumberFormatException e) {
				unsettledInterestView.setText("");
			}
		}
	}

	@Override
	protected String getHistroyGroup() {
		// The same group key is passed to whichever table adapter createTableAdapter builds.
		return "date_back";
	}

	@Override
	protected TableAdapter createTableAdapter() {
		if (1 == queryMode) {
			return new CalendarTableAdapter(this, getHistroyGroup());
		} else {
			return new DetailTableAdapter(this, getHistroyGroup());
		}
	}

	/**
	 * 刷新表格
	 */
	@Override
	protected void fillTable(TradeQueryResult queryResult) {
		// Because adapter is reset here, the null check below always builds a fresh adapter that
		// matches the current mode.
		adapter = null;

		if (1 == queryMode) {
			if (titleIndexes == null) {
				titleIndexes = new ArrayList<Integer>(6);
			} else {
				titleIndexes.clear();
			}

			if (queryResult != null) {
				if (queryResult.getRowCount() < 0) {
					showToast("无标题");
				} else {
					int[] shortTitleIndex = queryResult.getTitleIndexes();
					if (shortTitleIndex == null) {
						showToast("标题信息返回异常");
					} else {
						titleViews[0].setText("变动原因");
						titleViews[1].setText("预估出账金额");
						titleViews[2].setVisibility(View.GONE);
					}

					if (adapter == null) {
						adapter = createTableAdapter();
						listView.setAdapter(adapter);
					}

					if (queryResult.getRowCount() == 0) {
						showToast("无记录");
						adapter = null;
						listView.setAdapter((ListAdapter) null);
					} else {
						adapter.setData(queryResult, titleIndexes);
						adapter.notifyDataSetChanged();
					}
				}
			}
		} else {
			// Modes 2 and 3 use the base page's table filling unchanged.
			super.fillTable(queryResult);
		}
	}
}
