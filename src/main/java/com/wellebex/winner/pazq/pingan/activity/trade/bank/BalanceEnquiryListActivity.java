/*
 * Paged list of bank–securities transfer records for the bank and period passed in the intent.
 * Page 1 is requested on creation with 15 rows per page, and more pages are requested by pull-up
 * or by tapping the footer row. Each successful response is appended to items, the adapter is
 * refreshed, and nextPageIndex becomes curidx + 1. Once the loaded count reaches the server total,
 * auto-fetch stops and the footer is hidden, and the empty view shows if that final response had
 * no rows. Tapping a record opens its detail page.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.adapter.BalanceListAdapter;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.pingan.beans.response.BankSecTransQueryResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.MyBankCardResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.TradeManager;
import com.wellebex.winner.pazq.pingan.view.BankQueryView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.PullDownView;
import com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

/*
 * 余额查询
 */
public class BalanceEnquiryListActivity extends PATradeAbstractActivity implements AdapterView.OnItemClickListener, IDataCallBack, PullDownView.OnPullDownListener {
	/**
	 * The list container, and activeQueryView always refers to the same object after
	 * setLayoutView.
	 */
	private BankQueryView queryView;
	private BankQueryView activeQueryView;
	private FrameLayout queryLayout;
	private BalanceListAdapter balanceAdapter;
	private TextView pageIndicator;
	private LinearLayout emptyView;
	private ScrollOverListView listView;
	private MyBankCardResponseBean.BankBean queryBank;
	/**
	 * Every record loaded so far, across pages. The adapter holds this list, so appended rows
	 * appear after notifyDataSetChanged.
	 */
	private List<BankSecTransQueryResponseBean.Item> items = new ArrayList<>();
	/**
	 * A copy of items, refreshed before each click and after each response, and used for index
	 * lookups and the completion check.
	 */
	private List<BankSecTransQueryResponseBean.Item> displayedItems = new ArrayList<>();
	/**
	 * -1 when the extra is missing, which is treated as invalid.
	 */
	private int queryPeriod;
	public static final int QUERY_ALL = 4;
	private int queryType = QUERY_ALL;
	private final int pageSize = 15;
	/**
	 * Starts at 2 because page 1 is requested in onWellebexCreate.
	 */
	private int nextPageIndex = 2;
	private int totalPages = 1;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		setContentView(R.layout.bank_sec_transfer_query_result_list_balance);
		readQueryParams();
		initViews();
		// Loads the first page, and later pages come through onMore.
		queryPage(1);
	}
	private void readQueryParams() {
		this.queryBank = (MyBankCardResponseBean.BankBean) this.getIntent().getSerializableExtra("QueryBank");
		this.queryPeriod = this.getIntent().getIntExtra("QueryPeriod", -1);
		if ((this.queryPeriod < 0) || (this.queryBank == null)) {
			StringUtils.showToast("查询条件无效！");
			this.finish();
		}
	}

	private void queryPage(int curIndex) {
		// The type is always QUERY_ALL in this screen.
		TradeManager.queryBankTransfer(BalanceEnquiryListActivity.this, BalanceEnquiryListActivity.this.queryBank, curIndex, pageSize, queryPeriod, queryType);
	}

	@Override
	public void setTitleView(PATitleView paTitleView) {
	}

	private void initViews() {
		this.pageIndicator = (TextView)this.findViewById(R.id.page);
		this.queryLayout = (FrameLayout)this.findViewById(R.id.query_mainlayout);
		this.emptyView = (LinearLayout)this.findViewById(R.id.no_record);
		this.queryView = new BankQueryView(this);
		this.listView = (ScrollOverListView)this.queryView.getListView();
		this.queryView.setOnPullDownListener(this);
		this.listView.setOnItemClickListener(this);
		this.balanceAdapter = new BalanceListAdapter(this, this.items);
		this.listView.setAdapter(this.balanceAdapter);
		this.queryView.enableAutoFetchMore(true, 0);
		this.queryView.setHideHeader();
		this.queryView.setShowFooter();
		this.setLayoutView();
	}

	public void setLayoutView() {
		this.queryLayout.removeAllViews();
		this.queryLayout.addView(this.queryView);
		this.activeQueryView = this.queryView;
		// With the initial values this reads page 1 of 1 until the first response updates it.
		String tips = "当前第" + (nextPageIndex - 1) + "/" + (int) Math.ceil(totalPages) + "页";
		this.pageIndicator.setText(tips);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.displayedItems.clear();
		this.displayedItems.addAll(this.items);

		// List positions are offset by one. With 15 items, position 16 is the footer and asks for
		// more, while position 3 opens items[2].
		if (position >= 1 + this.displayedItems.size()) {
			this.activeQueryView.onListViewBottomAndPullUp(0);
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("BankTransferDetail", this.displayedItems.get(position - 1));
		intent.putExtra("BankInfo", queryBank);
		// Marks the detail page as opened from this list.
		intent.putExtra("flag", 2);
		PageNavigator.openPage(this, "9-2-5-1-1", intent);
	}

	@Override
	public void onDataRefresh(int httpId, Object responseBean) {
		LoadingDialogUtils.dismiss();
		BankSecTransQueryResponseBean result = (BankSecTransQueryResponseBean) responseBean;
		// Ends the loading-more state before the result is applied, even when the response is
		// null.
		this.queryView.notifyDidMore();
		handleQueryResult(result, httpId);
		if (result == null) {
			return;
		}

		if (result.status != 1) {
			StringUtils.showToast(result.errmsg);
			return;
		}

		// Paging continues while fewer rows are loaded than the total. For example, with total 32,
		// 30 rows keeps paging and 32 stops it.
		if ((result.result == null) || (displayedItems.size() < result.result.total)) {
			return;
		}

		this.activeQueryView.enableAutoFetchMore(false, 0);
		this.activeQueryView.setHideFooter();

		// Only checked once everything is loaded, so the empty view shows when the last response
		// has no rows, for example when the total is 0.
		if ((result.result.list == null) || (result.result.list.size() == 0)) {
			this.emptyView.setVisibility(View.VISIBLE);
		} else {
			this.emptyView.setVisibility(View.GONE);
		}
	}

	private void handleQueryResult(BankSecTransQueryResponseBean result, int httpid) {
		if ((result == null) || (result.status != 1)) {
			return;
		}

		if ((result.result != null) && (result.result.list != null)) {
			// Rows are appended, never replaced, so a repeated page would show twice.
			items.addAll(result.result.list);
			displayedItems.clear();
			displayedItems.addAll(items);
			this.balanceAdapter.notifyDataSetChanged();

			nextPageIndex = result.result.curidx + 1;
			// For example, total 32 / 15 = 2.13, which rounds up to 3 pages.
			totalPages = (int) Math.ceil(result.result.total / (double) pageSize);

			String tips = "当前第" + result.result.curidx + "/" + (int) Math.ceil(result.result.total / (double) pageSize) + "页";
			this.pageIndicator.setText(tips);
		}
	}

	/**
	 * The pull-down header is hidden in initViews, so nothing needs to happen here.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
		int page = nextPageIndex;//由于每次请求数据后都会增加nextPageIndex
		// nextPageIndex only advances when a response arrives, so two onMore calls before a reply
		// request the same page.
		queryPage(nextPageIndex);
	}

}
