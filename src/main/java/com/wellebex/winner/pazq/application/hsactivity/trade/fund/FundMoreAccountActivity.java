/*
 * Shows the fund companies the user can still open an account with, and sends an open request for
 * the chosen row. refreshView clears both data sets and sends two queries. Their answers arrive in
 * either order: the list rows come through handleQueryData into queryResult, and source 7414 comes
 * through onRawData into companyList. Whichever arrives second removes from queryResult each row
 * whose fund_company also appears in companyList, then shows what is left. A row button opens a
 * confirmation dialog whose OK sends the open request; a 7418 reply closes the dialog, shows a
 * toast and reloads the list one second later.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.comm.biz.packet.trade.fund.FundOpenAccountPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.DataTableAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixTradeButtonFliterView;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class FundMoreAccountActivity extends
		TradeListActivity<SixTradeButtonFliterView> {
	/**
	 * Created once in getListener and shared by every row button.
	 */
	private View.OnClickListener clickListener;
	/**
	 * Row index taken from the clicked button's tag; set to -1 once an open request is
	 * acknowledged.
	 */
	private int selectedIndex;
	/**
	 * Built on the first button click and reused after that; its OK handler reads queryResult's
	 * current row at the moment OK is pressed.
	 */
	AlertDialog confirmDialog;
	/**
	 * Rows from the 7414 reply; null until that reply arrives, and null again after each
	 * refreshView.
	 */
	private BizPacket companyList;

	@Override
	public void onWellebexCreate(Bundle icicle) {
		// These fields are assigned before super.onWellebexCreate, so they are already set while it
		// runs. extraText and useButtonAdapter are assigned after it.
		queryFunctionId = 7417;
		emptyMessage = "当前您没有可开户的基金公司！";
		setContentView(R.layout.trade_withdraw_activity);
		super.onWellebexCreate(icicle);
		extraText = "1-21-5-15";
		useButtonAdapter = true;
	}

	@Override
	public String getButtonName() {
		return "开户";
	}

	@Override
	public View.OnClickListener getListener() {
		if (clickListener == null) {
			clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each button's tag holds its row index, and pointing queryResult at that row
					// lets the dialog's OK handler read the matching fund_company.
					selectedIndex = (Integer) v.getTag();
					if (queryResult != null) {
						queryResult.setIndex(selectedIndex);

						if (confirmDialog == null) {
							String title = PASApplication
									.getInstance2()
									.getStockDataManager()
									.getTitle(extraText);
							confirmDialog = new AlertDialog.Builder(FundMoreAccountActivity.this)
									.setTitle(title)
									.setMessage("确认开户?")
									.setPositiveButton(
											android.R.string.ok,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													FundOpenAccountPacket fundOpenAccoPacket = new FundOpenAccountPacket();
													fundOpenAccoPacket
															.setOpenFlag("1");
													// fund_company is read from whatever row queryResult
													// points at when OK is pressed, which is the row of
													// the last clicked button.
													fundOpenAccoPacket
															.setFundCompany(queryResult
																	.getInfoByParam("fund_company"));
													TradeRequestSender
															.sendRequest(fundOpenAccoPacket,
																	networkCallback);
												}
											}).setNegativeButton(
											android.R.string.cancel, null)
									.show();
						}
						// On the first click the builder's show() has already displayed the
						// dialog, so this branch only reshows it on later clicks.
						if (confirmDialog != null
								&& !confirmDialog.isShowing()) {
							confirmDialog.show();
						}
					}
				}
			};
		}
		return clickListener;
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		// Both sets are cleared so that the filter waits for two fresh replies and does not mix in
		// rows from an earlier load.
		companyList = null;
		queryResult = null;
		TradeRequestSender.queryFundAccounts(networkCallback);
		TradeRequestSender.queryFundCompanies(true, networkCallback);
		return true;
	}

	@Override
	protected void setupAdapter(TradeQueryResult result) {
		// Nothing is shown until both the rows and companyList exist; the adapter then gets
		// companyList as filter data keyed on fund_company.
		if ((result != null) && (companyList != null)) {
			if (getItemClass() == null) {
				super.showQueryResult(result);
			} else {
				DataTableAdapter<SixTradeButtonFliterView> adapter = new DataTableAdapter<SixTradeButtonFliterView>(
						getApplicationContext(), getItemClass());
				adapter.setFilterData(companyList, "fund_company");
				if (getCheckLinstener() != null) {
					adapter.setCheckableData(result, getCheckLinstener());
				} else {
					adapter.setData(result, getListener(), this.getButtonName());
				}
				setListAdapter(adapter);
			}
		}
	}

	@Override
	protected void handleQueryData(final byte[] data, int funcID) {
		queryResult = new TradeQueryResult(data);
		queryResult.setFunctionId(funcID);
		if(companyList != null){
			// For each company in companyList, the first row of queryResult with the same
			// non-empty fund_company is deleted. Example: companyList A,B and rows A,C,B leave
			// only C.
			for (int i = 0; i < companyList.getRowCount(); i++) {
				companyList.setIndex(i);
				String signfundcode = companyList
						.getInfoByParam("fund_company");
				for (int j = 0; j < queryResult.getRowCount(); j++) {
					queryResult.setIndex(j);
					String fundcode = queryResult
							.getInfoByParam("fund_company");
					if (!StringUtils.isEmpty((CharSequence) fundcode)
							&& signfundcode.equals(fundcode)) {
						queryResult.deleteRow(j);
						break;
					}
				}
			}
	
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showQueryResult(queryResult);
				}
			});
		}
	}

	@Override
	protected void onRawData(byte[] data, int from) {
		if (from == 7414) {
			companyList = new BizPacket(data);
			// Runs the same filter as handleQueryData for the case where the rows arrived first,
			// so the list is shown once both replies are in.
			if(queryResult != null){
				for (int i = 0; i < companyList.getRowCount(); i++) {
					companyList.setIndex(i);
					String signfundcode = companyList
							.getInfoByParam("fund_company");
					for (int j = 0; j < queryResult.getRowCount(); j++) {
						queryResult.setIndex(j);
						String fundcode = queryResult
								.getInfoByParam("fund_company");
						if (!StringUtils.isEmpty((CharSequence) fundcode)
								&& signfundcode.equals(fundcode)) {
							queryResult.deleteRow(j);
							break;
						}
					}
				}
		
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showQueryResult(queryResult);
					}
				});
			}
		}else if (from == 7418) {
			// A 7418 reply acknowledges the open request, so the dialog is closed and the user is
			// told on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (confirmDialog != null && confirmDialog.isShowing()) {
						confirmDialog.dismiss();
					}
					FundMoreAccountActivity.this.showToast("开户申请已提交！");
				}
			});
			this.selectedIndex = -1;
			// After one second refreshView clears and reloads both data sets and rebuilds the
			// filtered list.
			networkCallback.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshView();
				}
			}, 1000);
		}
	}
}
