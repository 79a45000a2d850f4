/*
 * Shows the funds of one fund company in a paged list, using the company code passed in the
 * launching intent. Each resume calls loadPage, which takes one of two paths. For the local
 * company it builds a query packet from the session's cached fund rows; for any other company it
 * sends a network query whose reply arrives in handler3. Both paths end in showResult, which runs
 * on the UI thread, creates the adapter on first use, rebinds the packet and judges from the row
 * count whether another page exists. targetPage holds the requested page until showResult commits
 * it to currentPage.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.fund;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.wellebex.sdk.common.data.packet.macs.MacsFundInCompanyQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.model.table.value.config.ValueConfig;
import com.wellebex.sdk.model.table.value.factory.impl.ValueFactory;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.DataTableAdapter;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractListActivity;
import com.wellebex.winner.pazq.common.session.SessionManager;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 基金公司详细情况
 * 
 * 通过上个页面传递的基金公司tcode码获取当前基金公司的基金列表
 */
public class FundCompanyDetailActivity extends AbstractListActivity {

	/**
	 * Created in showResult on the first result and reused afterwards, so it is null until the
	 * first load completes.
	 */
	DataTableAdapter<FundCompanyDetailView> listAdapter;
	private int currentPage = 1;
	private int requestId = 0;
	/**
	 * Page asked for by the latest loadPage call; it is copied into currentPage only when that
	 * result is shown.
	 */
	private int targetPage = 0;
	private boolean firstLoad = true;
	public static final int SHOWCOUNT = 20;
	/**
	 * Expected page size: a result with exactly this many rows (20) marks that more pages may
	 * follow.
	 */
	public int DEFAULTCOUNT = SHOWCOUNT;
	private ValueFactory menuFactory = ValueFactory.create(new ValueConfig());
	private boolean hasMorePages = true;
	private String companyCode;

	@Override
	public void onWellebexCreate(Bundle bundle) {
		setContentView(R.layout.fund_company_detail);
		
		// Hides the funddetail2 view unless function 1-29 is enabled in the configuration; 8 is
		// View.GONE.
		if (!PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-29") ) {
			 findViewById(R.id.funddetail2).setVisibility(8);
	    } 
		
		//获取基金公司代码
		companyCode = getIntent().getStringExtra("fund_company_tcode_key");
		
		getListView().setFocusable(true);
		getListView().requestFocus();
		getListView().setItemsCanFocus(true);
		listView.setBackgroundResource(R.drawable.bgd);
		
		// Scroll, key and touch paging listeners are attached only when the base class reports
		// scroll-driven loading.
		if(shouldLoadOnScroll()) {
			listView.setOnKeyListener(getKeyListener());
			listView.setOnTouchListener(getTouchListener());
			listView.setOnScrollListener(getScrollListener());
		}
	}
	


	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including a return from another page, so the list shows data
		// for the current page.
		loadPage(currentPage);
	}

	private void loadPage(int pageCount) {
		targetPage = pageCount;
		showProgressDialog();

		if (!shouldLoadOnScroll()) {
		}
 
		//查询已经缓存的数据
		if(SessionManager.getInstance().isLocalCompany(companyCode)) {
			MacsFundInCompanyQuery fundCompanyInforviewQuery = new MacsFundInCompanyQuery();


			List<Map<String, String>> list = SessionManager.getInstance().getLocalFundList();
			 // Only the first row adds columns, since this flag is cleared after it; every later row
			 // reuses those columns, so a key missing from the first map gets no column.
			 boolean name = true;
			for(Map<String, String> alist: list) {
				fundCompanyInforviewQuery.getDataset().appendRow();

				Set<String> keys = alist.keySet();
				Iterator<String> iterator = keys.iterator();

				while(iterator.hasNext()) {

					String key = iterator.next();
					String value = alist.get(key);

					if(name) {
						fundCompanyInforviewQuery.getDataset().addColumn(key);
					}

					// Writes into the row just appended, addressing the column by its key.
					fundCompanyInforviewQuery.getDataset().updateString(key, value);
				}
				name = false;
			}
			showResult(fundCompanyInforviewQuery);
		} else {
			MacsFundInCompanyQuery fundCompanyInforviewQuery = new MacsFundInCompanyQuery();

			fundCompanyInforviewQuery.setCompanyCode(companyCode);
			// The returned id is kept so handler3 can drop replies to earlier requests.
			requestId = RequestSender.send(fundCompanyInforviewQuery, handler3);
		}
	}

	private Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if ((msg.obj != null) && (msg.obj instanceof NetworkEvent)) {
				NetworkEvent event = (NetworkEvent) msg.obj;
				// A non-zero return code ends the wait and shows the server's error text;
				// showResult is not called, so the list keeps its old data.
				if (event.getReturnCode() != 0) {
					dismissProgressDialog();
					StringUtils.showToast(event.getErrorInfo());
				} else {
					switch (event.getFunctionId()) {
					case 651:
						// Replies whose event id differs from the last request are skipped, except
						// for event id 0, which is always accepted.
						if (requestId != event.getEventId() && event.getEventId() != 0) {
							break;
						}
						dismissProgressDialog();
						// parse query result
						MacsFundInCompanyQuery fundCompanyInforviewQuery = new MacsFundInCompanyQuery(event.getMessageBody());
						showResult(fundCompanyInforviewQuery);
						break;
					}
				}
			}
		}
	};

	/**
	 * Cleared after the first scroll-mode result so the nav focus is turned off only once.
	 */
	private boolean focusPending = true;

	private void showResult(final MacsFundInCompanyQuery fundCompanyInforviewQuery) {
		runOnUiThread(new Runnable() {

			public void run() {
				// currentPage changes only here, after data arrives, so a failed load leaves it as
				// it was.
				currentPage = targetPage;
				dismissProgressDialog();

				// The adapter is built once; later loads move currentOffset by one page (20) forward
				// or back.
				if (firstLoad) {

					listAdapter = new DataTableAdapter<FundCompanyDetailView>(FundCompanyDetailActivity.this, FundCompanyDetailView.class);
					listAdapter.setAutoLoad(false);
					listAdapter.setPageSize(DEFAULTCOUNT);
					firstLoad = false;
				} else {
					listAdapter.setAutoLoad(false);
					if(scrollDown) {
						currentOffset = currentOffset + DEFAULTCOUNT;
					} else {
					    currentOffset = currentOffset - DEFAULTCOUNT;
					}
				}
				listAdapter.setData(fundCompanyInforviewQuery);
				getListView().setSelection(initialPosition);
				setListAdapter(listAdapter);
				
				// Example: a result of 20 rows sets hasMorePages true; 7 rows sets it false, so
				// the next loadNextPage shows the boundary toast instead of sending a request.
				if (fundCompanyInforviewQuery.getRowCount() == DEFAULTCOUNT) {
					hasMorePages = true;
				} else {
					hasMorePages = false;
				}

				if (shouldLoadOnScroll()) {
					getListView().setSelection(initialPosition);
					if (focusPending) {
						disableNavFocus();
						focusPending = false;
					}
				}
				Log.i("outerexchange", "" + fundCompanyInforviewQuery.getRowCount());
			} 
		});

	}

	@Override
	public CharSequence getCustomeTitle() {
		
		return "基金行情";
	}

	@Override
	protected void loadNextPage(short offset, int length) {
		if (hasMorePages) {
			loadPage(-1);
		} else {
			showPageBoundaryToast(true);
		}
	}

	View.OnClickListener navClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Requests the adjacent page; currentPage itself is updated only when that result is
			// shown.
			if (v.getId() == R.id.nav_next_btn) {
				loadPage(currentPage + 1);
			} else if (v.getId() == R.id.nav_pre_btn) {
				loadPage(currentPage - 1);
			}
		}
	};

	/**
	 * Turns off focus on the menu and header buttons so key navigation stays in the list; any
	 * failure in the lookup or cast is printed and ignored.
	 */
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

}
