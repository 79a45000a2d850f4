/*
 * A panel with two tabs that switch between an intraday chart (TradeFenshiView) and a list of
 * holdings. Tapping a tab or flinging horizontally on any of the three touch targets changes which
 * panel is visible. Each time the holdings panel is shown, a holdings query goes out through
 * messageHandler. When a 403 response arrives, showQueryResult fills the title cells and the list
 * on the UI thread. Tapping a row passes its stock_code to the registered StockClickListener and
 * then switches to the chart.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.items;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.DataTableAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoViewIncome;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

public class TradeFenshiChiCangView extends LinearLayout {

	public interface StockClickListener {
		void onClick(String stockCode);
	}

	private TextView[] titleViews;
	private ImageButton fenshiTab, chicangTab;
	private TradeFenshiView fenshiView;

	private ListView chicangList;
	private LinearLayout chicangLayout;
	private StockClickListener stockClickListener;

	private OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any view other than fenshiTab, meaning chicangTab, shows the holdings panel.
			if (v.getId() == fenshiTab.getId()) {
				showFenshi();
			} else {
				showChicang();
			}
		}
	};

	protected GestureDetector gestureDetector;
	protected GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on the down event makes onViewTouch consume it, so the touched view
			// keeps getting the rest of the gesture and the detector can see the fling.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			float maxJumpVelocityX = 20;
			// Only mostly horizontal flings switch tabs; for example velocityX=-300 with
			// velocityY=50 shows holdings, and velocityX=10 does nothing because it is below 20.
			if (Math.abs(velocityX) < Math.abs(velocityY)) {
				return false;
			} else if (velocityX > maxJumpVelocityX) {
				showFenshi();
				return true;
			} else if (velocityX < -maxJumpVelocityX) {
				showChicang();
				return true;
			} else {
				return false;
			}
		}
	};

	public boolean onViewTouch(View v, MotionEvent event) {
		boolean gestureResult = false;
		// When gestures are disabled or the detector is not yet built, this returns false, so
		// touches reach the views' own handling, such as list scrolling.
		if (EntrustPropConstants.gestureEnabled && gestureDetector != null) {
			gestureResult = gestureDetector.onTouchEvent(event);
		}
		return gestureResult;
	}

	public TradeFenshiChiCangView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public TradeFenshiChiCangView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 0.0f);
		setLayoutParams(params);

		inflate(getContext(), R.layout.trade_chicang_fenshi_item, this);
		fenshiTab = (ImageButton) findViewById(R.id.fenshi_tab);
		fenshiTab.setOnClickListener(tabClickListener);
		chicangTab = (ImageButton) findViewById(R.id.chicang_tab);
		chicangTab.setOnClickListener(tabClickListener);

		chicangList = (ListView) findViewById(R.id.chicang_lie_biao);
		chicangLayout = (LinearLayout) findViewById(R.id.chicang_linearlayout);
		// Each of the three cells shows two column titles joined by "/" once a query result
		// arrives.
		titleViews = new TextView[3];
		titleViews[0] = (TextView) findViewById(R.id.leftview);
		titleViews[1] = (TextView) findViewById(R.id.centerview);
		titleViews[2] = (TextView) findViewById(R.id.rightview);
		fenshiView = (TradeFenshiView) findViewById(R.id.fenshi_view);

		fenshiView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onViewTouch(v, event);
			}
		});

		chicangLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onViewTouch(v, event);
			}
		});
		chicangList.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onViewTouch(v, event);
			}
		});

		// Built after the touch listeners are attached; onViewTouch checks for null in case a
		// touch comes first.
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		// Starting on the holdings panel sends a holdings query as soon as the view is
		// constructed.
		showChicang();
	}

	private void showFenshi() {
		chicangLayout.setVisibility(View.GONE);
		fenshiView.setVisibility(View.VISIBLE);
		fenshiTab.setBackgroundResource(R.drawable.btn_radio_on);
		chicangTab.setBackgroundResource(R.drawable.btn_radio_off);
	}

	private void showChicang() {
		chicangLayout.setVisibility(View.VISIBLE);
		fenshiView.setVisibility(View.GONE);
		fenshiTab.setBackgroundResource(R.drawable.btn_radio_off_main);
		chicangTab.setBackgroundResource(R.drawable.btn_radio_on_main);
		// Showing the holdings tab queries again each time, so the list is refreshed whenever the
		// user switches back to it.
		queryPosition();
	}
	/**
	 * 查询持仓数据
	 */
	protected void queryPosition() {
		boolean isMargin = false;
		int curTradeType = 1;
		if(PASApplication.getInstance2().getDataStore().getCurrentSession()!=null){
			curTradeType = PASApplication.getInstance2()
					.getDataStore().getCurrentSession().getTradeType().getTypeValue();
		}
		// Without a session the type defaults to 1 (normal). Type 3 selects margin holdings, and
		// any other value also keeps isMargin false.
		if (curTradeType == 1) {
			// 进入普通交易
			isMargin = false;
		} else if (curTradeType == 3) {
			// 进入信用交易
			isMargin = true;
		}
		TradeRequestSender.queryHoldings(messageHandler, null,
				isMargin);
	}

	public void setStockClickListener(StockClickListener listener) {
		stockClickListener = listener;
	}

	public void showMessage(final String message) {
		StringUtils.showToast(message);
	}

	private HsMessageHandler messageHandler = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			// Assumes msg.obj is always a NetworkEvent. Only function id 403 is handled; other ids
			// are ignored.
			NetworkEvent networkEvent = (NetworkEvent) (msg).obj;
			if (networkEvent.getFunctionId() == 403) {
				TradeQueryResult tradeQuery = new TradeQueryResult(
						networkEvent.getMessageBody());
				showQueryResult(tradeQuery);
			}
		}

		@Override
		public void errorResult() {

		}

	};

	protected void showQueryResult(final TradeQueryResult tradeQuery) {
		// Posting to the view's queue runs the widget updates on the UI thread.
		post(new Runnable() {
			@Override
			public void run() {
				// With zero rows nothing changes, so the previous titles and list stay on screen.
				if (tradeQuery.getRowCount() > 0) {
					// Only the first six slots are shown; any slot with no matching title index
					// stays "".
					String[] shortTitle = new String[] { "", "", "", "", "", "",
							"" };
					int[] shortTitleIndex = tradeQuery.getShortTitleIndexes();
					if (shortTitleIndex == null) {
						showMessage("标题信息返回异常");
					} else {
						// Bounded by both arrays, so extra title indexes beyond seven are ignored
						// and missing ones leave blanks.
						for (int i = 0; i < shortTitleIndex.length
								&& i < shortTitle.length; i++) {
							String title = tradeQuery
									.getTitle(shortTitleIndex[i]);
							shortTitle[i] = title;
						}
						titleViews[0].setText(shortTitle[0] + "/"
								+ shortTitle[1]);
						titleViews[1].setText(shortTitle[2] + "/"
								+ shortTitle[3]);
						titleViews[2].setText(shortTitle[4] + "/"
								+ shortTitle[5]);
						// 去掉尾部的"/"
						for (TextView t : titleViews) {
							String title = t.getText().toString();
							// Removes a trailing "/" when the second title is blank: "Price/"
							// becomes "Price" and "/" becomes "". "/Cost" is kept because its
							// slash is not last.
							if (title.length() - 1 == title.indexOf("/")) {
								title = title.substring(0, title.indexOf("/"));
								t.setText(title);
							}
						}
					}

					// A new adapter is built for every response, replacing the old list contents
					// and its scroll state.
					DataTableAdapter<SixInfoViewIncome> adapter = new DataTableAdapter<SixInfoViewIncome>(
							getContext(), SixInfoViewIncome.class);
					adapter.setData(tradeQuery);
					chicangList.setAdapter(adapter);
					chicangList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					chicangList
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View v, int position, long arg3) {
									// The row view is assumed to be a SixInfoViewIncome. setIndex
									// moves the result's cursor to the tapped row so that
									// getInfoByParam reads that row's stock_code.
									SixInfoViewIncome sv = (SixInfoViewIncome) v;
									TradeQueryResult aTrade = (TradeQueryResult) (sv
											.getDataSet());
									if (aTrade != null
											&& aTrade.getRowCount() > position) {
										aTrade.setIndex(position);
										String stockCode = aTrade
												.getInfoByParam("stock_code");
										// The panel switches to the chart only when a listener is
										// registered to load the chosen stock.
										if (stockClickListener != null) {
											stockClickListener
													.onClick(stockCode);
											showFenshi();
										}
									}
								}

							});
				}
			}
		});
	}

}
