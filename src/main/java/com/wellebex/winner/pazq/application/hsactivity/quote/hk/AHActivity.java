/*
 * Shows the AH comparison table, which pairs each A-share quote with its H-share counterpart in a
 * paged list activity. Resuming and page moves send an AH quote request for the current begin
 * position through mHandler. The 5005 reply is parsed into the parallel stockAList and stockHList,
 * and refreshList zips them into rendered AhItem rows. The exchange rate is requested while the
 * static exchangeRate is still -1, and its reply rewrites the header notice.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.hk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.macs.MacsMoneyExchangeQuery;
import com.wellebex.sdk.comm.packet.biz.quote.AnsQuoteSimpleAHPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractListActivity;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.PageNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * AH对照表
 */
public class AHActivity extends AbstractListActivity {

	private List<AhItem> ahItems;
	protected AhListAdapter adapter;

	private int currentIndex;
	private TextView noticeView;
	/**
	 * Id of the most recent quote request; replies carrying a different nonzero event id are
	 * ignored.
	 */
	private int requestId;
	/**
	 * Cleared on the first refresh, so button focus is disabled only once.
	 */
	private boolean firstLoad = true;
	protected List<StockInfo> stockAList = new ArrayList<StockInfo>();
	protected List<StockInfo> stockHList = new ArrayList<StockInfo>();

	public final static int MENU_MORE = 1;
	public final static int MENU_PAIXU = 2;
	public final static int MENU_SHICHANG = 3;

	/**
	 * Start row of the page to request; page loads store it so that onResume asks again for the
	 * same page.
	 */
	private short beginPosition = 0;

	private short requestCount = pageSize;

	protected int currentPage = 1;

	/**
	 * Shared with AHView; -1 means no rate has been parsed yet, and that value is what triggers a
	 * rate request in both classes.
	 */
	public static double exchangeRate = -1;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {

		setContentView(R.layout.quote_hk_ah_activity);
		if (exchangeRate == -1) {
			TradeRequestSender.requestExchangeRate(mHandler);
		}
		loadView();

		getListView().setOnCreateContextMenuListener(this);
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();

		if (shouldLoadOnScroll()) {
			getListView().setOnScrollListener(getScrollListener());
			getListView().setOnKeyListener(getKeyListener());
			getListView().setOnTouchListener(getTouchListener());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		requestQuotes(beginPosition);
	}

	/**
	 * Shows the progress dialog and records the returned id, so only the reply to this latest
	 * request updates the list; mHandler closes the dialog on success or on an error reply.
	 */
	private void requestQuotes(short beginPosition) {
		showProgressDialog();
		requestId = TradeRequestSender.requestAHQuote(mHandler, beginPosition,
				requestCount);
	}

	/**
	 * Builds the list header with the column captions and the ratio notice, which starts with a
	 * fixed rate until a rate reply replaces it. It is added as a non-selectable header, so list
	 * positions count it.
	 */
	public void loadView() {
		View header = LayoutInflater.from(this).inflate(
				R.layout.quote_hk_ah_head, null);

		noticeView = (TextView) header.findViewById(R.id.yijia_notice);
		noticeView.setText("*注：比价=H股价*0.8563/A股价15分钟延迟行情");

		TextView tv = (TextView) header.findViewById(R.id.yijia_tv);
		tv.setText("比价");
		tv = (TextView) header.findViewById(R.id.h_tv);
		tv.setText("H股报价(港元)");
		tv = (TextView) header.findViewById(R.id.a_tv);
		tv.setText("A股报价(人民币)");

		getListView().addHeaderView(header, null, false);
		getListView().setHeaderDividersEnabled(true);
	}

	protected void refreshList() {
		if (firstLoad) {
			disableButtonFocus();
			firstLoad = false;
		}

		if (adapter == null) {
			adapter = new AhListAdapter(this);
		}

		// The row count is the smaller of the two list sizes, so an unpaired entry at the end of
		// the longer list is dropped; for 20 A and 19 H stocks, 19 rows are built.
		int a = stockAList.size();
		int b = stockHList.size();
		int count = a;
		if (a < b) {
			count = a;
		} else {
			count = b;
		}
		ahItems = new ArrayList<AhItem>();
		AhItemRenderer render = new AhItemRenderer(this);
		for (int i = 0; i < count; i++) {
			AhItem item = new AhItem();
			item.setStocks(stockAList.get(i), stockHList.get(i));
			render.render(item);
			ahItems.add(item);
		}
		adapter.setItems(ahItems);

		setListAdapter(adapter);

		getListView().setSelection(getListView().getFirstVisiblePosition());

	}

	private void disableButtonFocus() {
		// a page without a bottom menu has no menu buttons
		for (int i = 0; menuButtons != null && i < menuButtons.length; ++i) {
			menuButtons[i].setFocusable(false);
		}

		ImageButton backButton = (ImageButton) findViewById(R.id.home_button);
		backButton.setFocusable(false);

		ImageButton forwardButton = (ImageButton) findViewById(R.id.search_button);
		forwardButton.setFocusable(false);
	}

	public void setData() {
		AhListAdapter adapter = new AhListAdapter(getBaseContext());
		setListAdapter(adapter);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "AH对照表";
	}

	@Override
	protected void onListItemClick(ListView arg0, View arg1, int arg2, long arg3) {
		AhItem mAhItem = (AhItem) adapter.getItem((int) arg3);
		StockInfo mStock = mAhItem.getStock();
		PageNavigator.openStockPage(this, "1-6", mStock);

	}

	@Override
	protected void loadPreviousPage(short beginPosition, int count) {
		this.beginPosition = beginPosition;
		requestQuotes(beginPosition);
	}

	@Override
	protected void loadNextPage(short beginPosition, int count) {
		this.beginPosition = beginPosition;
		requestQuotes(beginPosition);
	}

	protected int isActivityInMenu() {
		return currentIndex;
	}

	/**
	 * Responses with a nonzero error number close the progress dialog and show a short message; a
	 * non-NetworkEvent payload is ignored silently.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null == msg.obj || !(msg.obj instanceof NetworkEvent)) {
				return;
			}
			NetworkEvent e = (NetworkEvent) msg.obj;
			if (e.getReturnCode() != 0) {
				dismissProgressDialog();
				Toast.makeText(AHActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (e.getFunctionId()) {
			case 5005:
				// 这一句是过滤请求发出后，还没关闭activity之前，由于某种原因没有_取响的也不应该去更UI
				if (requestId == e.getEventId() || e.getEventId() == 0) {

					AnsQuoteSimpleAHPacket packet = new AnsQuoteSimpleAHPacket(e
							.getMessageBody());
					packet.setPreviousIndex();
					// Both lists are emptied, or created if null, before parsing, so each reply
					// replaces the page instead of appending to it.
					if (stockAList == null) {
						stockAList = new ArrayList<StockInfo>();
					} else if (stockAList.size() > 0) {
						stockAList.clear();
					}
					if (stockHList == null) {
						stockHList = new ArrayList<StockInfo>();
					} else if (stockHList.size() > 0) {
						stockHList.clear();
					}
					while (packet.hasNext()) {
						packet.next();
						StockInfo a = new StockInfo();
						a.setCodeInfo(packet.getACodeInfo());
						a.setNewPrice(Float.parseFloat(packet.getAPrice()) / 1000);
						a.setStockName(packet.getAName());

						StockInfo h = new StockInfo();
						h.setCodeInfo(packet.getHCodeInfo());
						h.setNewPrice(Float.parseFloat(packet.getHPrice()) / 1000);
						h.setStockName(packet.getHName());

						stockAList.add(a);
						stockHList.add(h);
					}
					// The dialog is closed and the rows rebuilt only after the whole packet has
					// been read.
					dismissProgressDialog();
					refreshList();
				}
				break;
			// Function 219 is the exchange-rate reply; an empty or non-numeric rate is skipped
			// and the cached value is kept.
			case 219:
				MacsMoneyExchangeQuery query = new MacsMoneyExchangeQuery(
						e.getMessageBody());
				String value = query.getRate();
				double re;
				try {
					re = Double.parseDouble(value);
				} catch (NumberFormatException ex) {
					break;
				}
				// The static rate is set before the notice update is posted, so later requests in
				// this class and in AHView skip the rate request.
				exchangeRate = re;
				// The notice text is changed on the UI thread and shows the rate string as
				// received, not the parsed number.
				runOnUiThread(new MacsExchangeRateRunnable(query));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Carries the rate reply to the UI thread, where run writes its rate string into the header
	 * notice.
	 */
	private class MacsExchangeRateRunnable implements Runnable {
		private MacsMoneyExchangeQuery query;

		public MacsExchangeRateRunnable(MacsMoneyExchangeQuery query) {
			this.query = query;
		}

		@Override
		public void run() {
			noticeView.setText("*注：比价=H股价*" + query.getRate()
					+ "/A股价15分钟延迟行情");
		}

	}
}
