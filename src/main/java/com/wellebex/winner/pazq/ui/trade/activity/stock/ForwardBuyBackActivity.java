/*
 * Lists the items open for early buy-back, shows a row's full details in a popup, and sends a
 * buy-back request after the user confirms. Each onResume sends a query with query type "1". The
 * reply with function id 7721 replaces the shared tradeQuery, relabels the three header columns,
 * and then either rebuilds the list adapter or clears it when there are no rows. A row's operate
 * button moves tradeQuery's index to that row, so the confirm dialog and cancelOrder read that
 * row's fields. Replies 7704 and 7705 show a toast and run the query again, and 7700 stores its
 * result in the session config.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.armo.sdk.common.packet.TradeQuery;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.armo.sdk.packet.trade.stock.bjhg.BjhgBuyBackPacket;
import com.wellebex.armo.sdk.packet.trade.stock.bjhg.BjhgQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.callback.NetworkCallback.NetworkEventListener;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.net.report.MatchNumRequest;
import com.wellebex.winner.pazq.ui.common.view.PAListView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.widget.PAPopupWindow;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.BjhgQueryAdapter;
import com.wellebex.winner.pazq.ui.trade.adapter.SubscribeQueryDetailAdapter;
import com.wellebex.winner.pazq.ui.trade.bean.SubscribeQueryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 提前购回
 */
public class ForwardBuyBackActivity extends TradeBaseActivity implements
		AdapterView.OnItemClickListener, NetworkEventListener {
	/** 查询功能号 */
	private int queryFunctionId;
	/** 交易查询完后的结果 */
	private TradeQueryResult tradeQuery;
	/**
	 * Holds three header labels; each shows two short titles joined by a slash, and updateHeaders
	 * can hide the parents of the second and third.
	 */
	private TextView[] headerLabels;
	private TextView operateView;// 操作标题
	private ListView listView;

	/**
	 * Holds the row index taken from the tag of the clicked operate button; it also becomes
	 * tradeQuery's current index.
	 */
	private int selectedPosition;// 选中的操作行

	/**
	 * @descriptor 把name和value封装成一个实体类
	 */
	List<SubscribeQueryBean> subscribeItems = new ArrayList<SubscribeQueryBean>();

	@Override
	public void setTitleView(PATitleView titleHelper) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_bjhg_tiqiangouhui_activity);
		// Replies with this id are treated as the list query; every other id goes to handleResult.
		queryFunctionId = 7721;
		initViews2();
	}

	// 初始化所有 view 控件
	private void initViews2() {

		headerLabels = new TextView[3];
		headerLabels[0] = (TextView) findViewById(R.id.trade_bjhg_tiqiangouhui_tablethlabel1);
		headerLabels[1] = (TextView) findViewById(R.id.trade_bjhg_tiqiangouhui_tablethlabel2);
		headerLabels[2] = (TextView) findViewById(R.id.trade_bjhg_tiqiangouhui_tablethlabel3);
		operateView = (TextView) findViewById(R.id.trade_bjhg_tiqiangouhui_operate);
		listView = (ListView) findViewById(R.id.trade_bjhg_tiqiangouhui_mylistview);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initWidgets();
	}

	/**
	 * 初始化
	 */
	private void initWidgets() {

		BjhgQueryPacket aTablePacket = new BjhgQueryPacket();
		aTablePacket.setQueryType("1");
		// This is sent on every resume, so the list reloads each time the screen comes back, with
		// this activity wrapped in a NetworkCallback as listener.
		MatchNumRequest.sendRequest(aTablePacket, new NetworkCallback(this), true);
	}

	@Override
	public void onNetworkEvent(NetworkEvent event) {
		// Every reply, whether a query or an action result, closes the loading indicator before it
		// is dispatched.
		LoadingUtil.dismiss();
		handleEvent(event);
	}

	private void handleEvent(NetworkEvent event) {
		final int functionId = event.getFunctionId();
		final byte[] data = event.getMessageBody();
		// A reply without a body is dropped once the loading indicator is closed.
		if (data != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (functionId == queryFunctionId) {
						handleData(data, functionId);
					} else {
						handleResult(data, functionId);
					}
				}
			});
		}
	}

	/**
	 * 处理数据
	 */
	private void handleData(byte[] data, int functionId) {
		updateTradeData(functionId, data);
	
	}

	/** 更新查询数据 */
	protected void updateTradeData(final int functionId, final byte[] data) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Each query reply replaces the shared result, so a later row click or confirm
				// reads from the newest data.
				tradeQuery = new TradeQueryResult(data);
				if (tradeQuery == null || tradeQuery.getDataset() == null) {
					return;
				}
				updateHeaders(tradeQuery);

				// With zero rows the headers are still updated, and the previous adapter is
				// removed from the list.
				if (tradeQuery.getRowCount() == 0) {
					listView.setAdapter(null);
					StringUtil.showToast("\u6ca1\u6709\u8bb0\u5f55\uff01");
				} else {
					showTradeList(tradeQuery);
				}
			}
		});
	}

	/**
	 * 显示交易结果列表
	 * 
	 * @descriptor 为listitem设置adapter适配器，并为listview设置adapter
	 */
	private void showTradeList(TradeQueryResult tradeQuery) {
		/*
		 * 为listitem设置adapter适配器，并为listview设置adapter
		 */
		BjhgQueryAdapter adapter = new BjhgQueryAdapter(this, tradeQuery);
		listView.setAdapter(adapter);
		// onClick expects the operate button's tag to be the row position as an Integer.
		adapter.setOnOperateClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击操作按钮
		case R.id.trade_sixinfo_list_item_button_cancelBtn:
			// Setting the index first makes the dialog and cancelOrder read the clicked row.
			selectedPosition = (Integer) v.getTag();
			tradeQuery.setIndex(selectedPosition);
			showCancelDialog(tradeQuery);
			break;
		}
	}

	/**
	 * 弹出对话框,再次确认用户是否要进行立即购回的操作
	 */
	private void showCancelDialog(final TradeQueryResult tradeQuery) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
				.setTitle("\u7acb\u5373\u8d2d\u56de")
				.setMessage("\u786e\u5b9a\u8981\u8fdb\u884c\u7acb\u5373\u8d2d\u56de\u64cd\u4f5c?")
				.setPositiveButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								cancelOrder(tradeQuery);
							}
						}).setNegativeButton("\u53d6\u6d88", null)
				.setIcon(android.R.drawable.ic_menu_agenda);
		alert.show();
	}

	/**
	 * @descript 进行立即购回的操作，发送确认请求
	 */
	private void cancelOrder(TradeQueryResult tradeQuery) {
		BjhgBuyBackPacket tablePacket = new BjhgBuyBackPacket();
		// The fields come from the row that tradeQuery currently points at, as set in onClick; the
		// stock code goes through the generic setter.
		tablePacket.setSerialNo(tradeQuery.getInfoByParam("serial_no"));
		tablePacket.setEntrustDate(tradeQuery.getInfoByParam("entrust_date"));
		tablePacket.setExchangeType(tradeQuery.getInfoByParam("exchange_type"));
		tablePacket.setStockAccount(tradeQuery.getInfoByParam("stock_account"));
		tablePacket.setInfoByParam("stock_code", tradeQuery.getInfoByParam("stock_code"));

		MatchNumRequest.sendTradeRequest(tablePacket, new NetworkCallback(this));
		// The loading indicator stays up until onNetworkEvent or onError dismisses it.
		LoadingUtil.showLoading(this);
	}

	/**
	 * 集中处理执行结果
	 */
	private void handleResult(byte[] data, int functionId) {
		if (functionId == 7721) {
			updateTradeData(functionId, data);

		} else if (7704 == functionId) {
			StringUtil.showToast(
					"\u8bf7\u6c42\u63d0\u4ea4\u6210\u529f\uff01");
			// After a successful submission, the query is sent again to reload the list.
			initWidgets();
		} else if (7705 == functionId) {
			StringUtil.showToast("\u9884\u7ea6\u6210\u529f\uff01");
			initWidgets();
		} else if (7700 == functionId) {
			// This result is a TradeQuery, not a TradeQueryResult, and is only stored, not shown.
			TradeQuery tradeQuery = new TradeQuery(data);
			// 读到配置文件
			PASApplication.getInstance2().getAppConfig().getSession()
					.setBjhgPinZhong(tradeQuery);
		}
	}

	@Override
	public boolean onError(NetworkEvent netEvent) {
		// On error, the list and tradeQuery are left as they were; only the loading indicator is
		// closed.
		LoadingUtil.dismiss();
		return false;
	}

	/**
	 * 更新头部数据
	 */
	protected void updateHeaders(TradeQueryResult tradeQuery) {
		if (tradeQuery != null) {
			// Seven slots hold the short titles. Slots past the returned count stay empty, and
			// those empty slots are what drive the slash trimming below.
			String[] shortTitle = new String[] { "", "", "", "", "", "", ""};

			int[] shortTitleIndex = tradeQuery.getShortTitleIndexes();
			if (shortTitleIndex == null) {
				StringUtil.showToast("\u6807\u9898\u4fe1\u606f\u8fd4\u56de\u5f02\u5e38");
			} else {
				for (int i = 0; i < shortTitleIndex.length
						&& i < shortTitle.length; i++) {
					String title = tradeQuery.getTitle(shortTitleIndex[i]);
					shortTitle[i] = title;
				}
				
				
				headerLabels[0].setText((shortTitle[0] + "/" + shortTitle[1]));
				headerLabels[1].setText((shortTitle[2] + "/" + shortTitle[3]));
				headerLabels[2].setText((shortTitle[4] + "/" + shortTitle[5]));

				int size = headerLabels.length;
				boolean needHide = false;
				// Example: with two short titles A and B, the labels read A/B, / and /. Label 0
				// keeps A/B. Label 1 is trimmed to empty, which sets needHide, so its parent and
				// label 2's parent are hidden while label 2 keeps its raw slash. Only an empty
				// label 1 triggers hiding; an empty label 0 is trimmed but stays visible.
				for (int i = 0; i < size; i++) {
					TextView t = headerLabels[i];
					if (!needHide) {
						String title = t.getText().toString();
						// indexOf finds the first slash, so only a title whose single slash is its
						// last character is trimmed; A/B/ is left as it is.
						if (title.length() - 1 == title.indexOf("/")) {
							title = title.substring(0, title.indexOf("/"));
							t.setText(title);
						}
					}
					if (i == 1
							&& "".equals(t.getText()
									.toString())) {
						needHide = true;
					}
					// Nothing here makes these parents visible again, so once hidden they stay
					// hidden for later replies.
					if (needHide) {
						ViewParent view = t.getParent();
						if (view != null && view instanceof View) {
							((View) view).setVisibility(View.GONE);
						}
					}
				}
			}
			
		}
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		//显示listitem详情信息
		tradeQuery.setIndex(position);		
		// Every title index, not just the short ones, becomes a name/value pair. The list is
		// cleared first so pairs from an earlier click don't pile up.
		int[] titleIndex = tradeQuery.getTitleIndexes();
		subscribeItems.clear();
		for (int i = 0; i < titleIndex.length; i++) {
			String name = tradeQuery.getTitle(titleIndex[i]);
			String value = tradeQuery.getValue(titleIndex[i]);
			SubscribeQueryBean subscribeQueryBean = new SubscribeQueryBean();
			subscribeQueryBean.name = name;
			subscribeQueryBean.value = value;
			subscribeItems.add(subscribeQueryBean); 
		}
		showDetailPopup();
		
	}

	/**
	 * @descriptor 显示listview的详细信息
	 * 
	 */
	private void showDetailPopup() {
		View view = getLayoutInflater().inflate(
				R.layout.trade_list_item_detail_window, null);
		TextView title = (TextView) view.findViewById(R.id.title_tv);
		title.setText(currentTitle + "\u8be6\u60c5");
		
		
		Button finishPop = (Button) view.findViewById(R.id.close_btn);
		PAListView listView = (PAListView) view.findViewById(R.id.listview);

		final PAPopupWindow paPopupWindow = new PAPopupWindow(this);
		finishPop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed only if it is still showing, so a repeated tap does
				// nothing.
				if (paPopupWindow != null && paPopupWindow.isShowing()) {
					paPopupWindow.dismiss();
				}
			}
		});
		

		// The popup has a fixed size of 300 by 440 dip, converted to pixels by StringUtil.dip2px,
		// and is centred on the window's decor view.
		float WIN_HEIGHT = 440;
		float WIN_WIDTH = 300;

		paPopupWindow.setWidth(StringUtil.dip2px(WIN_WIDTH));
		paPopupWindow.setHeight(StringUtil.dip2px(WIN_HEIGHT));
		paPopupWindow.setTouchable(true);
		
		SubscribeQueryDetailAdapter adapter = new SubscribeQueryDetailAdapter(
				this, subscribeItems);
		listView.setAdapter(adapter);

		paPopupWindow.setContentView(view);
		paPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
	}
	
}
