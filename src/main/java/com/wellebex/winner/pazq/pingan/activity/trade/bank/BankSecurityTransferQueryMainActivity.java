/*
 * Lists the bank-securities transfer records of one bank card over a chosen period, loading them
 * page by page through TradeManager into a list that fetches more as it is scrolled. On create,
 * the card list arrives in the intent, the main card becomes the selected card, and page 1 is
 * requested. The response comes back asynchronously through onDataRefresh with id 1011, which
 * appends the records and updates the page counters and label. Picking another card or period from
 * a bottom popup clears the records and starts again at page 1, while onMore requests the page
 * after the last one the server reported. Tapping a record opens its detail page with the record
 * and the card.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.bank;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.pingan.adapter.QueryRecordAdapter;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.pingan.beans.response.BankSecTransQueryResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.MyBankCardResponseBean.BankBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.TradeManager;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.view.BankQueryView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.listview.bounce.BounceListView;
import com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.PullDownView.OnPullDownListener;
import com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.ScrollOverListView;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BankSecurityTransferQueryMainActivity extends PATradeAbstractActivity implements OnItemClickListener, IDataCallBack, OnPullDownListener {

	private FrameLayout mainLayout;

	private List<BankBean> bankCards;

	private BankBean selectedBank;

	/**
	 * Labels offered in the period popup; the chosen label's index, not its text, is what
	 * queryPage sends as the period.
	 */
	private String[] periods = { "1周", "1个月", "3个月", "6个月", "12个月" };
	/**
	 * Defaults to index 1, and must stay paired with selectedPeriodIndex below.
	 */
	private String selectedPeriod = periods[1];
	private int selectedPeriodIndex = 1;

	private TextView periodView;
	private TextView bankAccountView;

	private BankQueryView currentQueryView;
	private BankQueryView queryView;
	private QueryRecordAdapter resultAdapter;
	private ScrollOverListView resultListView;
	/**
	 * Built in the same loop and order as bankCards, so a popup position indexes both lists alike.
	 */
	private ArrayList<String> bankLabels = new ArrayList<String>();
	/**
	 * Backs resultAdapter; records from each page are appended here until a card or period switch
	 * clears it.
	 */
	private List<BankSecTransQueryResponseBean.Item> resultItems;
	/**
	 * Copy of resultItems, used to look up the tapped record and to compare the loaded count with
	 * the server total.
	 */
	private List<BankSecTransQueryResponseBean.Item> detailItems;
	private final int pageSize = 10;
	/**
	 * Next page to request: each response sets it to curidx + 1, and the label shows it minus one,
	 * so the starting value 2 reads as page 1.
	 */
	private int currentPage = 2;
	private TextView pageView;
	/**
	 * Passed as the last argument of every queryBankTransfer call.
	 */
	public static final int QUERY_ALL = 3;
	private int totalPages = 1;

	public BankSecurityTransferQueryMainActivity() {
		resultItems = new ArrayList<BankSecTransQueryResponseBean.Item>();
		detailItems = new ArrayList<BankSecTransQueryResponseBean.Item>();
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		setContentView(R.layout.bank_sec_transfer_query_record_list);

		// Views must exist before fillBankLabels writes the bank name, and checkQueryParams relies
		// on selectedBank being set by fillBankLabels. If the check calls finish(), performClick
		// still runs, but queryPage sends nothing while selectedBank is null.
		isActivityInMenu();
		loadBankCards();
		fillBankLabels();
		checkQueryParams();
		performClick();
	}

	/**
	 * Shows the query view, empties the list and requests page 1 behind a loading dialog.
	 */
	public void performClick() {
		setLayoutView();
		resultItems.clear();
		if (resultItems != null && resultItems.size() == 0) {
			LoadingDialogUtils.show(this);
			queryPage(1);
		}
		resultAdapter.notifyDataSetChanged();

	}

	@Override
	public void setTitleView(PATitleView titleView) {
	}

	private void isActivityInMenu() {

		periodView = (TextView) findViewById(R.id.query_period);
		bankAccountView = (TextView) findViewById(R.id.query_bank_account);
		pageView = (TextView) findViewById(R.id.page);

		mainLayout = (FrameLayout) findViewById(R.id.query_mainlayout);
		queryView = new BankQueryView(this);
		resultListView = (ScrollOverListView) queryView.getListView();
		queryView.setOnPullDownListener(this);
		resultListView.setOnItemClickListener(this);
		resultAdapter = new QueryRecordAdapter(this, resultItems);
		resultListView.setAdapter(resultAdapter);
		// Fetching more on scroll starts enabled; onDataRefresh turns it off and hides the footer
		// once every record is loaded, and each card or period choice turns it back on.
		queryView.enableAutoFetchMore(true, 0);
		queryView.setHideHeader();
		queryView.setShowFooter();

		setLayoutView();
	}

	/**
	 * Labels each card with a main or sub-account suffix and selects the main card; if several are
	 * main the last wins, and if none is, selectedBank stays null and checkQueryParams closes the
	 * page. Example: cards A (main) and B give labels "A(主账户)" and "B(子账户)" with A selected.
	 */
	private void fillBankLabels() {
		if (bankCards != null) {
			for (BankBean card : bankCards) {
				if (card.ismain) {
					selectedBank = card;
					bankLabels.add(card.account + "(主账户)");
				} else {
					bankLabels.add(card.account + "(子账户)");
				}
			}
			showBankName(selectedBank);
		}
	}

	private void loadBankCards() {
		bankCards = (List<BankBean>) getIntent().getSerializableExtra("MyBankList");
	}

	private void showBankName(BankBean bank) {
		if (bank != null) {
			bankAccountView.setText(bank.bankname);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.query_select_bank:
			// A single card leaves nothing to switch to, so the popup opens only with two or more
			// cards.
			if (bankCards != null && bankCards.size() >= 2) {
				showBankPopup();
			}
			break;

		case R.id.query_select_period:
			showPeriodPopup();
			break;

		}
	}

	/**
	 * Builds a full-width popup of fixed height around a list; the caller's listener receives
	 * positions already shifted by one, and the popup closes after any tap.
	 */
	private PopupWindow createPopup(final OnItemClickListener listener, final BaseAdapter adapter) {

		BounceListView listView = new BounceListView(this, true, true);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);

		int popupHeight = (int) getResources().getDimension(R.dimen.select_pop_height);

		final PopupWindow popupWindow = new PopupWindow(listView, LayoutParams.MATCH_PARENT, popupHeight);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// Callers dim the window to 0.7 when showing the popup; closing it by any route restores
		// full opacity here.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		// PopupWindow needs a background drawable for outside touches to dismiss it on older
		// platform versions; alpha 0 keeps it invisible.
		Drawable d = getResources().getDrawable(R.drawable.app_icon);
		d.setAlpha(0);
		popupWindow.setBackgroundDrawable(d);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list has a header row, so shift the position back by one
				if (listener != null) {
					listener.onItemClick(parent, view, position - 1, id);
				}
				popupWindow.dismiss();
			}

		});

		return popupWindow;
	}

	/**
	 * Changes the alpha of the whole activity window, dimming everything behind the popup.
	 */
	public void backgroundAlpha(float bgAlpha) {
		LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	private void showPeriodPopup() {
		final BaseAdapter adapter = new BaseAdapter() {

			@Override
			public Object getItem(int position) {
				return getPeriodText(position);
			}

			@Override
			public int getCount() {
				return periods.length;
			}

			public String getPeriodText(int position) {
				return periods[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView textView = new TextView(BankSecurityTransferQueryMainActivity.this);
				textView.setText(getPeriodText(position));
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(params);
				textView.setGravity(Gravity.CENTER);
				int padding = (int) getResources().getDimension(R.dimen.gap_15);
				textView.setPadding(padding, padding, padding, padding);
				// The current period is drawn in the darker style, the others in the lighter one.
				if (getPeriodText(position).equals(selectedPeriod)) {
					textView.setTextAppearance(BankSecurityTransferQueryMainActivity.this, R.style.style_30_333);
				} else {
					textView.setTextAppearance(BankSecurityTransferQueryMainActivity.this, R.style.style_30_999);
				}
				return textView;
			}

		};

		OnItemClickListener listener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPeriodIndex = position;
				selectedPeriod = (String) adapter.getItem(position);
				periodView.setText(selectedPeriod);

				// A previous query may have switched fetching off after reaching its last record,
				// so it is re-enabled before the new query.
				currentQueryView.enableAutoFetchMore(true, 0);
				currentQueryView.setShowFooter();
				accountSwitching();
			}
		};

		PopupWindow popupWindow = createPopup(listener, adapter);
		popupWindow.showAtLocation(periodView, Gravity.BOTTOM, 0, 0);
		backgroundAlpha(0.7f);
	}

	private void showBankPopup() {
		final BaseAdapter adapter = new BaseAdapter() {

			@Override
			public Object getItem(int position) {
				return getBankLabel(position);
			}

			@Override
			public int getCount() {
				// The count comes from bankCards while text comes from bankLabels; both have one
				// entry per card.
				return bankCards == null ? 0 : bankCards.size();
			}

			public String getBankLabel(int position) {
				return bankLabels.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView textView = new TextView(BankSecurityTransferQueryMainActivity.this);
				textView.setText(bankLabels.get(position));
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(params);
				textView.setGravity(Gravity.CENTER);
				int padding = (int) getResources().getDimension(R.dimen.gap_15);
				textView.setPadding(padding, padding, padding, padding);
				if (selectedBank != null && selectedBank.account == getBankLabel(position)) {
					textView.setTextAppearance(BankSecurityTransferQueryMainActivity.this, R.style.style_30_333);
				} else {
					textView.setTextAppearance(BankSecurityTransferQueryMainActivity.this, R.style.style_30_999);
				}
				return textView;
			}
		};

		OnItemClickListener listener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position has already been shifted back by createPopup, so it indexes
				// bankCards directly.
				selectedBank = bankCards.get(position);
				showBankName(selectedBank);
				bankAccountView.setText(selectedBank.bankname);
				currentQueryView.enableAutoFetchMore(true, 0);
				currentQueryView.setShowFooter();
				accountSwitching();
			}
		};

		PopupWindow popupWindow = createPopup(listener, adapter);
		popupWindow.showAtLocation(periodView, Gravity.BOTTOM, 0, 0);
		backgroundAlpha(0.7f);
	}

	/**
	 * Closes the page when no card could be selected, since there is nothing to query.
	 */
	private void checkQueryParams() {
		if (selectedPeriodIndex < 0 || selectedBank == null) {
			StringUtils.showToast("查询条件无效！");
			this.finish();
			return;
		}
	}

	/**
	 * Results arrive later in onDataRefresh, with this activity as the callback; no request is
	 * made without a selected card.
	 */
	private void queryPage(int page) {
		if (selectedBank != null) {
			TradeManager.queryBankTransfer(this, selectedBank, page, pageSize, selectedPeriodIndex, QUERY_ALL);
		}
	}

	/*
	 * 功能：设置所有布局
	 */
	public void setLayoutView() {
		// Swaps the query view into the frame and rewrites the page label. Example: before any
		// response currentPage is 2 and totalPages 1, giving "当前第1/1页".
		mainLayout.removeAllViews();

		mainLayout.addView(queryView);
		currentQueryView = queryView;

		String str = "当前第" + (currentPage - 1) + "/" + (int) Math.ceil(totalPages) + "页";

		pageView.setText(str);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		detailItems.clear();
		detailItems.addAll(resultItems);
		if (position >= detailItems.size() + 1) {
			currentQueryView.onListViewBottomAndPullUp(0);
		} else {
			Intent detailIntent = new Intent();
			detailIntent.putExtra("BankTransferDetail", detailItems.get(position - 1));
			detailIntent.putExtra("BankInfo", selectedBank);
			PageNavigator.openPage(this, "9-2-5-1-1", detailIntent);
		}

	}

	@Override
	public void onDataRefresh(int httpID, Object responseObject) {
		// Dismissed for every response, including failures.
		LoadingDialogUtils.dismiss();
		switch (httpID) {

		case 1011:// 查询银证转账
			queryView.notifyDidMore();
			BankSecTransQueryResponseBean queryResultResponse = (BankSecTransQueryResponseBean) responseObject;
			handleQueryResult(queryResultResponse, httpID);
			if (queryResultResponse != null) {
				if (queryResultResponse.status == 1) {
					// Once the loaded count reaches the server total, fetching more stops and the
					// footer is hidden. Example: total 23 is reached after pages of 10, 10 and 3
					// records.
					if (queryResultResponse.result != null && detailItems.size() >= queryResultResponse.result.total) {
						currentQueryView.enableAutoFetchMore(false, 0);

						currentQueryView.setHideFooter();
					}
				} else {
					StringUtils.showToast(queryResultResponse.errmsg);
				}
			}
			break;
		}
	}

	/*
	 * 功能：处理查询系列的http数据
	 */
	private void handleQueryResult(BankSecTransQueryResponseBean response, int httpid) {
		// Only a status-1 response with a non-null list changes state: records are appended, the
		// next page becomes curidx + 1 and the page count is the total over the page size rounded
		// up. Example: total 23 gives ceil(23 / 10) = 3 pages, and the label shows "当前第curidx/3页".
		if (response != null) {
			if (response.status == 1 && response.result != null && response.result.list != null) {
				switch (httpid) {

				case 1011:
					resultItems.addAll(response.result.list);
					detailItems.clear();
					detailItems.addAll(resultItems);
					resultAdapter.notifyDataSetChanged();
					currentPage = response.result.curidx + 1;
					totalPages = (int) Math.ceil((double) response.result.total / pageSize);
					break;
				default:
					break;
				}
				String str = "当前第" + response.result.curidx + "/" + (int) Math.ceil((double) response.result.total / pageSize) + "页";
				pageView.setText(str);
			}
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
		int page = currentPage;
		int i = currentPage;
		queryPage(page);
	}

	/**
	 * 根据账户查询做相应变化
	 */
	public void accountSwitching() {
		setLayoutView();
		resultItems.clear();
		if (resultItems != null && resultItems.size() == 0) {
			LoadingDialogUtils.show(this);
			queryPage(1);
		}
		resultAdapter.notifyDataSetChanged();

	}

}
