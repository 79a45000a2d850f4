/*
 * Lists fund companies in pages of 20 and opens a company's fund list when one is tapped. Each
 * resume or page move calls loadPage, which sends a company query with a start offset and a
 * request count of 21. The reply reaches handler4, which may insert the local company row at the
 * position given by the bank extra. handler4 then sets hasNextPage from the row count and passes
 * the packet to showResult on the UI thread. The offset comes from the page number when paging is
 * button-driven, or from the base class's offset argument when loading on scroll.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.fund;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.data.packet.macs.MacsFundCompanyQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.model.table.value.config.ValueConfig;
import com.wellebex.sdk.model.table.value.factory.impl.DataValue;
import com.wellebex.sdk.model.table.value.factory.impl.ValueFactory;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.DataTableAdapter;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractListActivity;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.common.session.SessionManager;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 基金行情
 * 
 * 点击其中的基金公司, 则将跳转至 1-17-1
 */
public class FundMarketActivity extends AbstractListActivity implements AdapterView.OnItemClickListener {

	DataTableAdapter<FundSituationView> listAdapter;
	private int currentPage = 1;
	private int requestId = 0;
	private boolean firstLoad = true;
	public static final int SHOWCOUNT = 20;
	public  int DEFAULTCOUNT = SHOWCOUNT;
	/**
	 * Row position at which the local company is inserted, read from the bank extra; -1 means no
	 * row is inserted.
	 */
	private int bankIndex = -1;

	private ValueFactory menuFactory = ValueFactory.create(new ValueConfig());
	/**
	 * Start position sent with every query; as a short it holds values up to 32767.
	 */
	private  short offset = 0;

	@Override
	public void onWellebexCreate(Bundle bundle) {
		
		setContentView(R.layout.fund_market_company);

		getListView().setFocusable(true);
		getListView().requestFocus();
		getListView().setItemsCanFocus(true);

		if (shouldLoadOnScroll()) {
			listView.setOnKeyListener(getKeyListener());
			listView.setOnTouchListener(getTouchListener());
			listView.setOnScrollListener(getScrollListener());
			listView.setOnItemClickListener(this);
		}

		// -1 is passed as the default value for the parse.
		bankIndex = StringUtils.parseInt(getIntent().getStringExtra("bank"), -1);

	}

	@Override
	protected void onResume() {
		super.onResume();

		loadPage(currentPage);
	}

	private void loadPage(int pageCount) {

		showProgressDialog();

		if (!shouldLoadOnScroll()) {
		    // Example: page 3 gives offset (3 - 1) * 20 = 40. In scroll mode the offset stored by
		    // loadNextPage or loadPreviousPage is used instead.
		    offset  = (short) ((pageCount - 1) * DEFAULTCOUNT);
		}
 
		MacsFundCompanyQuery fundCompanyAbstractQry = new MacsFundCompanyQuery();
		fundCompanyAbstractQry.setStartPosition(String.valueOf(offset));

		// Asks for one row more than a page, so a 21st row shows that a further page exists
		// without a second request.
		fundCompanyAbstractQry.setRequestCount(String.valueOf(SHOWCOUNT + 1));
		
		requestId = RequestSender.send(fundCompanyAbstractQry, handler4);
	}

	private Handler handler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if ((msg.obj != null) && (msg.obj instanceof NetworkEvent)) {
				NetworkEvent event = (NetworkEvent) msg.obj;
				if (event.getReturnCode() != 0) {
					dismissProgressDialog();
					StringUtils.showToast(event.getErrorInfo());
				} else {
					switch (event.getFunctionId()) {
					case 650:
						// Replies whose event id differs from the last request are skipped, except
						// for event id 0.
						if (requestId != event.getEventId() && event.getEventId() != 0) {
							break;
						}
						dismissProgressDialog();
						// parse query result
						MacsFundCompanyQuery macsFundCompnayQuery = new MacsFundCompanyQuery(event.getMessageBody());
						
						// The local company row is inserted before the count is checked, which is
						// why the threshold below rises by one when bankIndex is set.
						attachCompany(macsFundCompnayQuery);
						
						// Example: with no bank index, 21 rows gives hasNextPage true and 20 rows
						// gives false; with a bank index, 22 rows are needed.
						if (macsFundCompnayQuery.getRowCount() > 20 + (bankIndex != -1 ? 1 : 0)) {
							hasNextPage = true;
						}else {
							hasNextPage = false;
						}
						showResult(macsFundCompnayQuery);
						break;
					}
				}
			}
		}
	};

	private boolean focusPending = true;

	private void showResult(final MacsFundCompanyQuery macsFundCompnayQuery) {
		runOnUiThread(new Runnable() {

			
			public void run() {
				
				if (firstLoad) {
					listAdapter = new DataTableAdapter<FundSituationView>(FundMarketActivity.this, FundSituationView.class);
					listAdapter.setAutoLoad(false);
					// pageSize comes from the base class, not from DEFAULTCOUNT.
					listAdapter.setPageSize(pageSize);
					
					firstLoad = false;
				} else {
					listAdapter.setAutoLoad(false);
				}
			
				listAdapter.setData(macsFundCompnayQuery);
				getListView().setSelection(initialPosition);
				setListAdapter(listAdapter);

				// This check can only clear hasNextPage, so a short result overrides what the
				// handler set.
				if( macsFundCompnayQuery.getRowCount() < pageSize) {
					hasNextPage = false;
				}
				
				if (shouldLoadOnScroll()) {
					getListView().setSelection(initialPosition);
					if (focusPending) {
						disableNavFocus();
						focusPending = false;
					}
				}
			} 
		});

	}

	@Override
	public CharSequence getCustomeTitle() {
		// Uses the title of configuration item 1-17 when it exists, else the fixed text.
		ConfigManager.ConfigItem item = (ConfigManager.ConfigItem) PASApplication.getInstance2().getConfigManager().getConfigItems().get("1-17");
		return item != null ? item.getTitle() : "基金行情";
	}



	private void disableNavFocus() {
		try {
			for (int i = 0; i < menuButtons.length; i++) {
				if (menuButtons[i] != null) {
					menuButtons[i].setFocusable(false);
				}
			}
			((ImageButton) findViewById(R.id.home_button)).setFocusable(false);
			((ImageButton) findViewById(R.id.search_button)).setFocusable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void loadNextPage(short offset, int length) {

		// Keeps the offset the base class passed so that loadPage uses it in scroll mode.
		this.offset = offset;
		loadPage(currentPage + 1);
		
		// currentPage is advanced here, when the request is sent rather than when data arrives;
		// the toast shows the new page number.
		StringUtils.showToast("第" +  ++currentPage + "页");
	}

	@Override
	protected void loadPreviousPage(short offset, int length) {

		this.offset = offset;
		// Moving back always turns forward paging on again.
		hasNextPage = true;
		
		loadPage(currentPage - 1);
		
		StringUtils.showToast("第" + --currentPage + "页");
	}



	/**
	 * Reads the company code from the tapped row's code text view rather than from the packet.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		LinearLayout layout = (LinearLayout) view;
		TextView tx = (TextView) layout.findViewById(R.id.fundcompanycode);
		String code = tx.getText().toString();
		if (code != null && !code.equals("")) {
			
			// The local company is opened with a fixed key instead of its own code, while other
			// companies pass their code; both open page 1-17-1.
			if(code.equals(SessionManager.getInstance().getLocalCompanyCode())) {
				Intent intent = new Intent();
				intent.putExtra("fund_company_tcode_key", "AAAAAAA");
	    	    PageNavigator.openPage(this, "1-17-1", intent);
			} else{
				Intent intent = new Intent();
				intent.putExtra("fund_company_tcode_key", code);
	    	    PageNavigator.openPage(this, "1-17-1", intent);
			}
			
			 
		} else {
			// Rows with an empty code show a toast instead.
			String msg = "没有基金公司代码";
			showToast(msg);
		}

	}

	
	/**
	 * Inserts a blank row at bankIndex with one null value per column, then fills it from the
	 * session's local company map by column key; when that map is null or empty, the blank row
	 * stays in the result.
	 */
	private void attachCompany(MacsFundCompanyQuery macsFundCompnayQuery){

		if (macsFundCompnayQuery != null && bankIndex != -1) {
	
			Vector<DataValue> row = new Vector<DataValue>();
	
			int colAmount = macsFundCompnayQuery.getDataset().getColumnCount();

			for (int i = 1; i <= colAmount; i++) {
				row.add(menuFactory.createValue((Object) null));
			}
	
			macsFundCompnayQuery.getDataset().insertRow(row, bankIndex);
			// Moves the packet to the new row so the updateString calls below write there.
			macsFundCompnayQuery.setIndex(bankIndex);
			Map<String, String> companyAbstract = SessionManager.getInstance().getLocalCompanyInfo();
			if( companyAbstract == null || companyAbstract.size() == 0) return ;

			Set<String> keySet = companyAbstract.keySet();

			for (String key : keySet) {
				String value = companyAbstract.get(key);
				macsFundCompnayQuery.getDataset().updateString(key, value);
			}
		}

	}

}
