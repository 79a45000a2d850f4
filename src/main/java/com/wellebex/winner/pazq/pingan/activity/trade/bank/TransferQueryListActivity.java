/*
 * Lists a bank card's transfer history in three tabs, each with its own pull-up list, adapter, row
 * cache and paging counters. The card and period come from the launching intent, and the first tab
 * is clicked during creation. Selecting a tab whose cache is empty sends page 1 through
 * TradeManager with the tab index. Responses arrive in onDataRefresh, which hands them to
 * handleQueryResult to append rows and update paging, then turns fetching off once that tab holds
 * the server total. onMore, the pull listener's load-more hook, requests the visible tab's next
 * page, and tapping a row opens its detail page.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.adapter.QueryRecordAdapter;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.pingan.beans.response.BankSecTransQueryResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.MyBankCardResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.TradeManager;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.view.BankQueryView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.PullDownView;
import com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 银证转账历史查询
 * 
 * @ActivityName TransferQueryListActivity
 */
public class TransferQueryListActivity extends PATradeAbstractActivity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, IDataCallBack, PullDownView.OnPullDownListener {

	private RadioGroup tabGroup;
	private FrameLayout queryContainer;
	/**
	 * Tab indexes in button order; queryPage sends the index as the query type, and
	 * handleQueryResult treats response id 1011 plus the index as that tab's answer.
	 */
	public static final int QUERY_ALL = 0;
	public static final int QUERY_IN = 1;
	public static final int QUERY_OUT = 2;

	/**
	 * One view per tab, each wrapping its own list; only one is attached to queryContainer at a
	 * time, and currentQueryView points at it.
	 */
	private BankQueryView inQueryView;
	private BankQueryView outQueryView;
	private BankQueryView interAccountQueryView;
	private BankQueryView currentQueryView;

	private ScrollOverListView inListView;
	private ScrollOverListView outListView;
	private ScrollOverListView interAccountListView;

	private QueryRecordAdapter inAdapter;
	private QueryRecordAdapter outAdapter;
	private QueryRecordAdapter interAccountAdapter;

	private TextView pageLabel;

	private MyBankCardResponseBean.BankBean bankBean;
	/**
	 * Period read from the intent, or -1 when absent; it is passed unchanged with every page
	 * request.
	 */
	private int queryPeriod;

	/* 所有数据的加载缓存 */
	private List<BankSecTransQueryResponseBean.Item> inItems = new ArrayList<BankSecTransQueryResponseBean.Item>();
	/**
	 * Per-tab row caches, each handed to its adapter in initViews and only ever appended to, so
	 * rows build up page after page. An empty cache is what makes a tab send its first query.
	 */
	private List<BankSecTransQueryResponseBean.Item> outItems = new ArrayList<BankSecTransQueryResponseBean.Item>();
	private List<BankSecTransQueryResponseBean.Item> interAccountItems = new ArrayList<BankSecTransQueryResponseBean.Item>();
	/**
	 * Scratch copy of one tab's rows, rebuilt in onItemClick and handleQueryResult; onDataRefresh
	 * compares its size with the server total.
	 */
	private List<BankSecTransQueryResponseBean.Item> displayItems = new ArrayList<BankSecTransQueryResponseBean.Item>();

	private int currentTab = QUERY_ALL; // 全部 转入 转出

	private final String[] tabTitles = { "全部", "转入", "转出" };
	private final int pageSize = 10;
	/**
	 * Next page to request per tab. It starts at 2 because selecting a tab loads page 1, and it is
	 * set to curidx + 1 after each response; setLayoutView shows this value minus one as the
	 * current page.
	 */
	private int inNextPage = 2, outNextPage = 2, interAccountNextPage = 2;
	/**
	 * Total pages per tab, recomputed from the server total; it stays 1 until the first response,
	 * so an unloaded tab reads 当前第1/1页.
	 */
	private int inPageCount = 1, outPageCount = 1, interAccountPageCount = 1;

	@Override
	public void setTitleView(PATitleView titleView) {

	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		setContentView(R.layout.bank_sec_transfer_query_tab_list);
		isActivityInMenu();
		// The views must exist before the first tab is clicked below, because the check handler
		// swaps these views in and notifies the adapters built here.
		initViews();

		/* 选中首个按钮 */
		tabGroup.getChildAt(0).performClick();
	}

	// 读取查询的银行卡和查询期间，无效时关闭页面
	private void isActivityInMenu() {
		// getSerializableExtra gives null when the extra is absent, and the check below catches
		// that.
		bankBean = (MyBankCardResponseBean.BankBean) getIntent().getSerializableExtra("QueryBank");
		queryPeriod = getIntent().getIntExtra("QueryPeriod", -1);
		// A missing period (default -1) or missing card closes the page; the rest of
		// onWellebexCreate still runs, so a first query may still be sent.
		if (queryPeriod < 0 || bankBean == null) {
			StringUtils.showToast("查询条件无效！");
			finish();
		}
	}

	/**
	 * Asks for one page of pageSize (10) rows, and the answer comes back through onDataRefresh.
	 * currentTab is sent as the query type, so callers set it first.
	 */
	private void queryPage(int pageIndex) {
		TradeManager.queryBankTransfer(this, bankBean, pageIndex, pageSize, queryPeriod, currentTab);
	}

	private void initViews() {
		tabGroup = (RadioGroup) findViewById(R.id.bank_sec_transfer_query_tab);
		// tabTitles has three entries, so the group may hold at most three buttons; a fourth would
		// index past the array.
		for (int i = 0; i < tabGroup.getChildCount(); i++) {
			RadioButton rb = (RadioButton) tabGroup.getChildAt(i);
			rb.setText(tabTitles[i]);
		}
		tabGroup.setOnCheckedChangeListener(this);
		pageLabel = (TextView) findViewById(R.id.page);

		queryContainer = (FrameLayout) findViewById(R.id.query_mainlayout);

		// The three tab views below are set up the same way and differ only in their list, adapter
		// and cache.
		inQueryView = new BankQueryView(this);
		inListView = (ScrollOverListView) inQueryView.getListView();
		inQueryView.setOnPullDownListener(this);
		// 默认显示的 全部
		inListView.setOnItemClickListener(this);
		inAdapter = new QueryRecordAdapter(this, inItems);
		inListView.setAdapter(inAdapter);
		// 开启底部上拉加载更多（true为开启，false为关闭）
		inQueryView.enableAutoFetchMore(true, 0);
		// 隐藏顶部刷新栏
		inQueryView.setHideHeader();
		// 显示底部"加载更多"栏
		inQueryView.setShowFooter();

		outQueryView = new BankQueryView(this);
		outListView = (ScrollOverListView) outQueryView.getListView();
		outQueryView.setOnPullDownListener(this);
		outListView.setOnItemClickListener(this);
		outAdapter = new QueryRecordAdapter(this, outItems);
		outListView.setAdapter(outAdapter);
		// 开启底部上拉加载更多（true为开启，false为关闭）
		outQueryView.enableAutoFetchMore(true, 0);
		// 隐藏顶部刷新栏
		outQueryView.setHideHeader();
		// 显示底部"加载更多"栏
		outQueryView.setShowFooter();

		interAccountQueryView = new BankQueryView(this);
		interAccountListView = (ScrollOverListView) interAccountQueryView.getListView();
		interAccountQueryView.setOnPullDownListener(this);
		interAccountListView.setOnItemClickListener(this);
		interAccountAdapter = new QueryRecordAdapter(this, interAccountItems);
		interAccountListView.setAdapter(interAccountAdapter);
		// 开启底部上拉加载更多（true为开启，false为关闭）
		interAccountQueryView.enableAutoFetchMore(true, 0);
		// 隐藏顶部刷新栏
		interAccountQueryView.setHideHeader();
		// 显示底部"加载更多"栏
		interAccountQueryView.setShowFooter();

		// Attaches the view for currentTab, which is still QUERY_ALL at this point.
		setLayoutView();
	}

	/**
	 * Recolours every button, white for the checked one, then maps the checked id to a tab and
	 * swaps its view in. It queries page 1 only if that tab has no cached rows, so going back to a
	 * loaded tab shows its cache with no new request. Ids not listed only change colours.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			Button rb = (Button) radioGroup.getChildAt(i);
			if (checkedId == rb.getId()) {
				rb.setTextColor(getResources().getColor(R.color.white));
			} else {
				rb.setTextColor(getResources().getColor(R.color.c_af292e));
			}
		}
		switch (checkedId) {
		case R.id.tab_transfer_in:
			currentTab = QUERY_ALL;
			setLayoutView();
			if (inItems != null && inItems.size() == 0) {
				LoadingDialogUtils.show(this);
				queryPage(1);
			}
			inAdapter.notifyDataSetChanged();
			break;
		case R.id.tab_transfer_out:
			currentTab = QUERY_IN;
			setLayoutView();
			if (outItems != null && outItems.size() == 0) {
				LoadingDialogUtils.show(this);
				queryPage(1);
			}
			outAdapter.notifyDataSetChanged();
			break;
		case R.id.tab_transfer_inter_acount:
			currentTab = QUERY_OUT;
			setLayoutView();
			if (interAccountItems != null && interAccountItems.size() == 0) {
				LoadingDialogUtils.show(this);
				queryPage(1);
			}
			interAccountAdapter.notifyDataSetChanged();
			break;
		}
	}

	/** 设置 下面的显示内容 **/
	public void setLayoutView() {
		// Clearing first keeps exactly one tab view in the container. The label is next page minus
		// one over the page count: next page 3 and 5 pages give 当前第2/5页.
		String page = "";
		queryContainer.removeAllViews();
		switch (currentTab) {
		case QUERY_ALL:
			queryContainer.addView(inQueryView);
			currentQueryView = inQueryView;
			page = "当前第" + (inNextPage - 1) + "/" + (int) Math.ceil(inPageCount) + "页";
			pageLabel.setText(page);
			break;
		case QUERY_IN:
			queryContainer.addView(outQueryView);
			currentQueryView = outQueryView;
			page = "当前第" + (outNextPage - 1) + "/" + (int) Math.ceil(outPageCount) + "页";
			pageLabel.setText(page);
			break;
		case QUERY_OUT:
			queryContainer.addView(interAccountQueryView);
			currentQueryView = interAccountQueryView;
			page = "当前第" + (interAccountNextPage - 1) + "/" + (int) Math.ceil(interAccountPageCount) + "页";
			pageLabel.setText(page);
			break;
		}
	}

	/**
	 * Rebuilds displayItems from the visible tab's cache so that positions map onto it. With 10
	 * cached rows, positions 1 to 10 open row i - 1, and position 11, the footer, asks the current
	 * view to load more.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// 数据项的位置从 1 开始，最后一项为底部的加载更多
		switch (currentTab) {
		case QUERY_ALL:
			displayItems.clear();
			displayItems.addAll(inItems);
			break;
		case QUERY_IN:
			displayItems.clear();
			displayItems.addAll(outItems);
			break;
		case QUERY_OUT:
			displayItems.clear();
			displayItems.addAll(interAccountItems);
			break;
		}
		if (i >= displayItems.size() + 1) {
			// 底部的加载更多
			currentQueryView.onListViewBottomAndPullUp(0);
		} else {
			Intent intent = new Intent();
			// The chosen row and the card go to the detail page opened by its route key.
			intent.putExtra("BankTransferDetail", displayItems.get(i - 1));
			intent.putExtra("BankInfo", bankBean);
			PageNavigator.openPage(this, "9-2-5-1-1", intent);
		}
	}

	/** 接口回调 **/
	@Override
	public void onDataRefresh(int httpId, Object responseBean) {
		// The loading dialog is dismissed for every response id, including ids with no matching
		// case.
		LoadingDialogUtils.dismiss();
		switch (httpId) {
		case 1011:
			inQueryView.notifyDidMore();
		case 1012:
			outQueryView.notifyDidMore();
		case 1013:
			interAccountQueryView.notifyDidMore();
			BankSecTransQueryResponseBean bean = (BankSecTransQueryResponseBean) responseBean;
			// On success with a list, handleQueryResult first rebuilds displayItems from the
			// answering tab's cache, and the total check below relies on that.
			handleQueryResult(bean, httpId);
			if (bean != null) {
				if (bean.status == 1) {
					if (bean.result != null) {
						// Once the answering tab holds as many rows as the server total, paging stops
						// and the footer is hidden on that tab's view.
						BankQueryView answeredView = httpId == 1011 ? inQueryView : (httpId == 1012 ? outQueryView : interAccountQueryView);
						// Example: with total 25, after pages holding 10, 10 and 5 rows the count
						// reaches 25, and 25 >= 25 turns fetching off.
						if (displayItems.size() >= bean.result.total) {
							answeredView.enableAutoFetchMore(false, 0);
							answeredView.setHideFooter();
						}
					}
				} else {
					// A status other than 1 shows the server's message; handleQueryResult has
					// already left the caches untouched.
					StringUtils.showToast(bean.errmsg);
				}
			}
			break;
		}
	}

	/**
	 * Ignores a null bean, a status other than 1, or a missing result or list. Otherwise it
	 * appends the page to the cache picked by response id, mirrors that cache into displayItems,
	 * notifies the adapter and recomputes paging. For example, total 25 with pageSize 10 gives
	 * ceil(2.5) = 3 pages, and curidx 2 sets the next page to 3.
	 */
	private void handleQueryResult(BankSecTransQueryResponseBean bean, int httpid) {
		if (bean == null || bean.status != 1 || bean.result == null || bean.result.list == null)
			return;
		String page = "";
		switch (httpid) {
		case 1011:
			inItems.addAll(bean.result.list);
			displayItems.clear();
			displayItems.addAll(inItems);
			inAdapter.notifyDataSetChanged();
			inNextPage = bean.result.curidx + 1;
			inPageCount = (int) Math.ceil((double) bean.result.total / pageSize);
			break;
		case 1012:
			outItems.addAll(bean.result.list);
			displayItems.clear();
			displayItems.addAll(outItems);
			outAdapter.notifyDataSetChanged();
			outNextPage = bean.result.curidx + 1;
			outPageCount = (int) Math.ceil((double) bean.result.total / pageSize);
			break;
		case 1013:
			interAccountItems.addAll(bean.result.list);
			displayItems.clear();
			displayItems.addAll(interAccountItems);
			interAccountAdapter.notifyDataSetChanged();
			interAccountNextPage = bean.result.curidx + 1;
			interAccountPageCount = (int) Math.ceil((double) bean.result.total / pageSize);
			break;
		}
		// The label reflects the latest response only when it came from the visible tab.
		if (httpid - 1011 == currentTab) {
			// curidx is used directly here, which matches the next page minus one that
			// setLayoutView shows later.
			page = "当前第" + bean.result.curidx + "/" + (int) Math.ceil((double) bean.result.total / pageSize) + "页";
			pageLabel.setText(page);
		}
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Starts from the first tab's value, which the switch replaces for each of the three tabs,
	 * then requests that page for the visible tab.
	 */
	@Override
	public void onMore() {
		int nextPage = inNextPage;
		switch (currentTab) {
		case QUERY_ALL:
			nextPage = inNextPage;
			break;
		case QUERY_IN:
			nextPage = outNextPage;
			break;
		case QUERY_OUT:
			nextPage = interAccountNextPage;
		}

		queryPage(nextPage);
	}
}
