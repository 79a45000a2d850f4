/*
 * Shows the same AH comparison table as a self-contained FrameLayout, with paging driven by
 * MovePageListView instead of a list activity. Page moves shift beginPosition by pageSize and call
 * requestPage, which asks for one row more than a page so the reply reveals whether a next page
 * exists. The handler parses the reply into stockAList and stockHList, refreshAdapter pairs them
 * into AhItem rows, and the rate reply updates the notice and the static rate in AHActivity. The
 * hosting context must be an AbstractActivity, since the progress dialog is shown and closed
 * through it.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.hk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.macs.MacsMoneyExchangeQuery;
import com.wellebex.sdk.comm.packet.biz.quote.AnsQuoteSimpleAHPacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.widget.MovePageListView;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.PageNavigator;

import java.util.ArrayList;
import java.util.List;

public class AHView extends FrameLayout {

	protected List<StockInfo> stockAList = new ArrayList<StockInfo>();
	protected List<StockInfo> stockHList = new ArrayList<StockInfo>();
	protected AhListAdapter adapter;

	private List<AhItem> items;
	private int requestId;
	private boolean firstLoad = true;

	private MovePageListView listView;
	TextView noticeText;

	private short beginPosition = 0;
	private short pageSize = 20;

	/**
	 * Set from each quote reply; true only when the reply held more than pageSize rows.
	 */
	private boolean hasNextPage;

	public AHView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AHView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.quote_hk_ah_activity, this);
		bindViews();
	}

	private void bindViews() {
		listView = (MovePageListView) findViewById(android.R.id.list);
		listView.setPageMoveListener(new MovePageListView.PageMoveListener() {

			@Override
			public void movePrevious() {
				// At the first page a toast is shown and no request is sent; otherwise the start
				// moves back one page, for example from 40 to 20.
				if (beginPosition == 0) {
					showToast("已经是第一页了");
				} else {
					beginPosition -= pageSize;
					requestPage();
				}
			}

			@Override
			public void moveStop(int start, int end) {

			}

			@Override
			public void moveNext() {
				// hasNextPage comes from the last reply, so moving forward is refused until a
				// reply has carried an extra row.
				if (!hasNextPage) {
					showToast("已经是最后一页了");
				} else {
					beginPosition += pageSize;
					requestPage();
				}
			}
		});
		adapter = new AhListAdapter(getContext());
		noticeText = (TextView) findViewById(R.id.yijia_notice);
		noticeText.setText("*注：比价=H股价*0.8563/A股价15分钟延迟行情");

		TextView tv = (TextView) findViewById(R.id.yijia_tv);
		tv.setText("比价");
		tv = (TextView) findViewById(R.id.h_tv);
		tv.setText("H股报价(港元)");
		tv = (TextView) findViewById(R.id.a_tv);
		tv.setText("A股报价(人民币)");

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				AhItem mAhItem = (AhItem) adapter.getItem((int) arg3);
				StockInfo mStock = mAhItem.getStock();

				PASApplication.getInstance2().getUserDataStore().setStocks(stockHList);

				PageNavigator.openStockPage((Context) (Activity) getContext(), "1-6", mStock);

			}
		});

	}

	private void showToast(String text) {
		Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * The rate is requested again on every page request while AHActivity.exchangeRate is still -1.
	 * The request count is pageSize + 1, for example 21 rows for a 20-row page.
	 */
	public void requestPage() {
		if (AHActivity.exchangeRate == -1) {
			TradeRequestSender.requestExchangeRate(handler);
		}

		((AbstractActivity) getContext()).showProgressDialog();
		requestId = TradeRequestSender.requestAHQuote(handler, beginPosition,
				(short) (pageSize + 1));
	}

	protected void refreshAdapter() {
		if (firstLoad) {
			firstLoad = false;
		}

		int a = stockAList.size();
		int b = stockHList.size();
		int count = a;
		if (a < b) {
			count = a;
		} else {
			count = b;
		}
		items = new ArrayList<AhItem>();
		AhItemRenderer render = new AhItemRenderer(getContext());
		for (int i = 0; i < count; i++) {
			AhItem item = new AhItem();
			item.setStocks(stockAList.get(i), stockHList.get(i));
			render.render(item);

			items.add(item);
		}
		// The adapter swap is posted to the handler, so it runs on the handler's thread after the
		// current message finishes.
		handler.post(new Runnable() {

			@Override
			public void run() {
				adapter.setItems(items);

				listView.setAdapter(adapter);
			}
		});

	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null == msg.obj || !(msg.obj instanceof NetworkEvent)) {
				return;
			}
			final NetworkEvent e = (NetworkEvent) msg.obj;
			if (e.getReturnCode() != 0) {
				// On an error reply, the progress dialog is closed only when it is a failed reply
				// to the current quote request; failed rate replies leave it open.
				if (e.getFunctionId() == 5005
						&& (requestId == e.getEventId() || e.getEventId() == 0)) {
					((AbstractActivity) getContext()).dismissProgressDialog();
				}
				return;
			}
			switch (e.getFunctionId()) {
			case 5005:

				// 这一句是过滤请求发出后，还没关闭activity之前，由于某种原因没有_取响的也不应该去更UI
				if (requestId == e.getEventId() || e.getEventId() == 0) {
					AnsQuoteSimpleAHPacket packet = new AnsQuoteSimpleAHPacket(
							e.getMessageBody());
					packet.setPreviousIndex();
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
					// 多请求了一条记录，用来判断是否还有下一页
					if (packet.getDataSize() > pageSize) {
						hasNextPage = true;
					} else {
						hasNextPage = false;
					}
					int index = 0;
					// Price divisor: a price is divided by the priceUnit of its security type when
					// NumberFormats knows the type, and otherwise by the value used for the
					// previous price, starting at 1.
					int ws = 1;
					// With pageSize 20 and a reply of 21 rows, hasNextPage is true and the loop
					// stops once index reaches 20, so the extra row is never shown. A reply of 15
					// rows gives hasNextPage false, and all 15 are kept.
					while (packet.hasNext()
							&& !(hasNextPage && index == packet.getDataSize() - 1)) {
						packet.next();
						index++;
						StockInfo a = new StockInfo();
						a.setCodeInfo(packet.getACodeInfo());
						SecuTypeInfo info = NumberFormats.getInstance().getSecuTypeInfo(a.getCodeInfo().getCodeType());
						if (info != null)
							ws = info.priceUnit;
						a.setNewPrice(Float.valueOf(packet.getAPrice()).floatValue() / ws);
						a.setStockName(packet.getAName());

						StockInfo h = new StockInfo();
						h.setCodeInfo(packet.getHCodeInfo());
						info = NumberFormats.getInstance().getSecuTypeInfo(h.getCodeInfo().getCodeType());
						if (info != null)
							ws = info.priceUnit;
						h.setNewPrice(Float.valueOf(packet.getHPrice()).floatValue() / ws);
						h.setStockName(packet.getHName());

						stockAList.add(a);
						stockHList.add(h);
					}
					refreshAdapter();
					((AbstractActivity) getContext()).dismissProgressDialog();
				}
				break;
			case 219:
				final MacsMoneyExchangeQuery query = new MacsMoneyExchangeQuery(
						e.getMessageBody());
				String temp = query.getRate();
				// An empty rate string is skipped, and one that fails to parse only prints the
				// stack trace; in both cases the static rate and the notice stay unchanged.
				if (temp.length() > 0) {
					double re;
					try {
						re = Double.parseDouble(temp);
						AHActivity.exchangeRate = re;
						// The notice shows the rate string as received, and the update is posted
						// to the view's message queue.
						post(new Runnable() {

							@Override
							public void run() {
								noticeText.setText("*注：比价=H股价*"
										+ query.getRate() + "/A股价15分钟延迟行情");
							}
						});
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					}

				}
				break;
			default:
				break;
			}
		}
	};
}
