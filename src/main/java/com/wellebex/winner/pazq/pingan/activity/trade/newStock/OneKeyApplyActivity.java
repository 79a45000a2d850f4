/*
 * Lists new stock issues for quick subscription on two tabs: currently issuing and waiting to
 * issue. Stock data comes from TradeManager.getNewStocks or the onDataRefresh callback. fillData
 * copies the current tab's list into applyItems for OneKeyApplyAdapter and chooses between the
 * no-data page, the no-issues page and the list. Each resume also requests capital with handler11,
 * which, by function id, updates the adapter's available money, feeds query results to the adapter
 * or reports order results. The waiting tab also offers calendar reminders and marks the stocks
 * whose reminder was added.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.newStock;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.sdk.common.business.network.NetworkState;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.common.util.CalendarHelper;
import com.wellebex.winner.pazq.pingan.adapter.OneKeyApplyAdapter;
import com.wellebex.winner.pazq.pingan.beans.NewStocksList;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.TradeManager;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.request.TradeRequestSender;

import java.util.ArrayList;

/**
 * 一键申购页面
 * 
 */
public class OneKeyApplyActivity extends PATradeAbstractActivity implements View.OnClickListener, IDataCallBack {

	/**
	 * 一键申购列表
	 */
	protected ListView applyListView;
	/**
	 * 一键申购展示适配器
	 */
	OneKeyApplyAdapter applyAdapter;
	/**
	 * 正在申购按钮
	 */
	private Button inPublishButton;
	/**
	 * 等待申购按钮
	 */
	private Button waitPublishButton;
	/**
	 * 没有新股显示的布局
	 */
	private LinearLayout noSharesLayout;
	/**
	 * 当没有数据传输得时候显示的页面
	 */
	private LinearLayout noDataLayout;
	/**
	 * 所有新股信息的对象
	 */
	private NewStocksList newStocksList;
	
	/**
	 * 判断显示的是否是正在申购
	 */
	private boolean showInPublish;
	/**
	 * 没有数据时的提示文字
	 */
	private TextView noSharesTip;
	/**
	 * 展示的新股的集合
	 */
	private ArrayList<NewStocksList.OneKeyApplyBean> applyItems = new ArrayList<NewStocksList.OneKeyApplyBean>();
	/**
	 * 用来保存新股的title
	 */
	private ArrayList<String> applyTitles = new ArrayList<String>();
	/**
	 * 查询的文本
	 */
	private String searchText = "";

	/**
	 * 可用金额
	 */
	private String availableMoney;
	/**
	 * Routes network replies by function id. 405 stores enable_balance_g as the available money
	 * and passes it to the adapter. 28525 is parsed by handleQueryResult. A non-zero return code
	 * goes to netWorkError, and 302 goes to handleOrderResult. The adapter is built with this same
	 * handler.
	 */
	protected HsMessageHandler handler11 = new HsMessageHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			final NetworkEvent nwe = (NetworkEvent) msg.obj;
			int cfuntionid = nwe.getFunctionId();
			final byte[] data = nwe.getMessageBody();
			if (cfuntionid == 405) {
				TradeQueryResult tradeQuery = new TradeQueryResult(data);
				// This check is always true, so the method returns here after saving the available
				// money and passing it to the adapter; the adapter line below is never reached for 405.
				if (cfuntionid == 405) {
					availableMoney = tradeQuery.getInfoByParam("enable_balance_g");
					applyAdapter.setAvailableMoney(availableMoney);
					return;
				}
				applyAdapter.setAvailableMoney(availableMoney);
			} else if (cfuntionid == 28525) {
				// Parsing this reply and updating views are posted to the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						handleQueryResult(data);
					}
				});
			}
			// A 28525 reply also reaches these checks after the post, so a non-zero return code
			// for it is passed to netWorkError as well.
			if (nwe == null) {
				errorResult();
			} else if (nwe.getReturnCode() != 0)
				netWorkError(nwe);
			else if (nwe.getFunctionId() == 302) {
				handleOrderResult(nwe);
			}
		}

		@Override
		public void errorResult() {
			// The only cleanup on an error result is closing the loading dialog.
			LoadingDialogUtils.dismiss();
		}
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// setContentView has to come before isActivityInMenu, which looks up the views. Setting
		// showInPublish makes the issuing tab the default.
		super.onWellebexCreate(savedInstanceState);
		setContentView(R.layout.one_key_apply);
		isActivityInMenu();
		showInPublish = true;
	}

	/**
	 * 初始化控件和适配器
	 * 
	 */
	@SuppressLint("ResourceAsColor")
	private void isActivityInMenu() {
		// The amount from the "kyMoney" extra is shown until a 405 reply replaces it.
		availableMoney = getIntent().getStringExtra("kyMoney");
		applyListView = (ListView) (findViewById(R.id.one_apply_lv));
		noSharesTip = (TextView) findViewById(R.id.tv_no_shares_tip);
		inPublishButton = (Button) (findViewById(R.id.one_apply_in_publish));
		waitPublishButton = (Button) (findViewById(R.id.one_apply_wait_publish));
		noSharesLayout = (LinearLayout) findViewById(R.id.one_apply_no_shares);
		noDataLayout = (LinearLayout) findViewById(R.id.one_apply_no_data);

		// applyItems is handed to the adapter here; fillData later clears and refills this same
		// list and then calls notifyDataSetChanged.
		applyAdapter = new OneKeyApplyAdapter(this, applyItems, handler11, true);
		applyAdapter.setAvailableMoney(availableMoney);
		applyListView.setAdapter(applyAdapter);
	}

	public void getNewStocks() {
		newStocksList = TradeManager.getNewStocks(this);
		// If the network is down, the no-data page is forced after fillData, even when a list was
		// just filled.
		if (newStocksList != null) {
			fillData(newStocksList);
		}
		if (!NetworkState.isAvailable()) {
			updateEmptyState(1);
		}
		EventTracker.onEvent(this, "Being issued", "newStockSubscribe");
	}

	@Override
	protected void onResume() {
		super.onResume();
		getNewStocks();
		// Each resume reloads the stock list and requests capital, with the reply going to
		// handler11.
		TradeRequestSender.queryCapital(String.valueOf(0), handler11);
	}

	/**
	 * 按当前选中的标签填充新股列表，并切换对应的显示页面
	 * 
	 * @param singleProducts
	 *            所有的新股的集合对象
	 */
	public void fillData(NewStocksList singleProducts) {

		// The list is cleared before the tab's data is copied in, so the two tabs never mix. A
		// null list gives state 1 (no data), an empty one gives state 2 (no issues), and otherwise
		// state 3; for example, a haslist of 4 beans shows the list with 4 rows.
		applyItems.clear();
		if (showInPublish) {
			ArrayList<NewStocksList.OneKeyApplyBean> haslist = singleProducts.haslist;
			if (null == haslist) {
				updateEmptyState(1);
			} else if (haslist.isEmpty()) {
				updateEmptyState(2);
			} else {
				updateEmptyState(3);
			}
			if (haslist != null) {
				applyItems.addAll(haslist);
			}
			applyAdapter.setInPublish(true);
			// Reminder marks are cleared on the issuing tab, so marks set by the waiting tab's
			// calendar callback don't show here.
			applyAdapter.setRemindedTitles((ArrayList<String>) null);
			applyAdapter.notifyDataSetChanged();
		} else {
			ArrayList<NewStocksList.OneKeyApplyBean> waitlist = singleProducts.waitlist;
			if (null == waitlist) {
				updateEmptyState(1);
			} else if (waitlist.isEmpty()) {
				updateEmptyState(2);
			} else {
				updateEmptyState(3);
			}
			if (waitlist != null) {
				applyItems.addAll(waitlist);
			}
			applyAdapter.setInPublish(false);
			// The waiting tab refreshes the list here, and again when the calendar callback
			// fires.
			applyAdapter.notifyDataSetChanged();
			// Runs on every fill of the waiting tab, including repeated taps on the tab and each
			// data refresh.
			showSubscribeCalendar(applyItems);
		}

	}

	@Override
	public void onClick(View v) {
		// Both buttons restyle the pair and refill from the cached newStocksList; with nothing
		// cached, the no-data page shows. showInPublish must be set before fillData, because
		// fillData and updateEmptyState both read it.
		switch (v.getId()) {
		case R.id.one_apply_in_publish:
			waitPublishButton.setBackgroundResource(R.drawable.one_key_apply_bt2);
			waitPublishButton.setTextColor(getResources().getColor(R.color.c_af292e));
			inPublishButton.setBackgroundResource(R.drawable.one_key_apply_bt1);
			inPublishButton.setTextColor(getResources().getColor(R.color.c_fff));
			showInPublish = true;
			if (newStocksList != null) {
				fillData(newStocksList);
			} else {
				updateEmptyState(1);
			}
			EventTracker.onEvent(this, "Being issued", "newStockSubscribe");
			break;
		case R.id.one_apply_wait_publish:
			inPublishButton.setBackgroundResource(R.drawable.one_key_apply_bt1_write);
			inPublishButton.setTextColor(getResources().getColor(R.color.c_af292e));
			waitPublishButton.setBackgroundResource(R.drawable.one_key_apply_bt2_red);
			waitPublishButton.setTextColor(getResources().getColor(R.color.c_fff));
			showInPublish = false;
			if (newStocksList != null) {
				fillData(newStocksList);
			} else {
				updateEmptyState(1);
			}
			EventTracker.onEvent(this, "waited issued", "newStockSubscribe");
			break;
		}
	}

	@Override
	public void setTitleView(PATitleView titleView) {

	}

	protected void handleOrderResult(NetworkEvent nwe) {
		dismissProgressDialog();
		EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket(nwe.getMessageBody());
		String msg;

		// A non-empty error number other than "0" is a failure: the server's error text is shown,
		// or a fixed failure text if it is empty. Otherwise a success alert appears whose button
		// only closes it.
		if (!StringUtils.isEmpty(entrustCfmPacket.getErrorNum()) && !"0".equals(entrustCfmPacket.getErrorNum())) {
			if (!StringUtils.isEmpty(entrustCfmPacket.getErrorInfo())) {
				msg = entrustCfmPacket.getErrorInfo();
				StringUtils.showToast("委托失败. " + (msg == null ? "" : msg));
			} else {
				msg = "委托失败！";
				StringUtils.showToast("委托失败. " + (msg == null ? "" : msg));
			}
		} else {
			msg = "委托提交成功！";
			// The entrust number is appended only when getEntrustNo gives a non-empty value.
			if (!StringUtils.isEmpty(getEntrustNo(nwe)))
				msg += " 委托号：" + getEntrustNo(nwe);
			StringUtils.showAlert(this, msg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				
				}

			});
		}
	}

	protected String getEntrustNo(NetworkEvent nwe) {
		return null;
	}

	@Override
	public void onDataRefresh(int httpId, Object responseBean) {

		// A null bean also clears the cached list, so later tab taps show the no-data page until
		// new data arrives.
		newStocksList = (NewStocksList) responseBean;
		if (newStocksList != null) {
			fillData(newStocksList);
		} else {
			updateEmptyState(1);
		}

	}

	private void handleQueryResult(byte[] data) {
		// Uses the same success rule as the order result: an empty error code or "0". An answer
		// with no data object is dropped after the dialog closes.
		LoadingDialogUtils.dismiss();
		if (data == null) {
			showToast("查询错误!");
		} else {
			TradeQueryResult tradeQuery = new TradeQueryResult(data);
			if (null != tradeQuery && null != tradeQuery.getAnsDataObj()) {
				if (StringUtils.isEmpty(tradeQuery.getErrorNo()) || "0".equals(tradeQuery.getErrorNo())) {
					applyAdapter.setQueryResult(tradeQuery);
				} else {
					if (!TextUtils.isEmpty(tradeQuery.getErrorInfo()))
						showToast(tradeQuery.getErrorInfo());
					else {
						showToast("查询错误!");
					}
				}
			}
		}
	}

	/**
	 * 控制没有数据时要显示的页面的显示状态
	 * 
	 * @param status
	 *            要显示的页面的控制符号：1表示没有数据时的页面，2表示没有新股时显示的页面，3表示有数据时的显示页面
	 * 
	 **/
	private void updateEmptyState(int status) {
		// The tip text follows the current tab, so showInPublish must already be set. Status 1 and
		// any unknown value take the default branch, which shows the no-data page.
		noSharesTip.setText(showInPublish ? "今日无新股发行" : "近日无新股发行");
		switch (status) {
		default:
			noSharesLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			applyListView.setVisibility(View.GONE);
			break;
		case 2:
			noSharesLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			applyListView.setVisibility(View.GONE);
			break;
		case 3:
			noSharesLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			applyListView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 弹出是否提醒申购
	 * 
	 * @param items
	 *            待申购列表
	 */
	private void showSubscribeCalendar(ArrayList<NewStocksList.OneKeyApplyBean> items) {
		// Each event title is the stock name plus the suffix "-新股申购". The callback strips that
		// suffix again, so the adapter gets plain names: "X" becomes "X-新股申购" for the calendar and
		// "X" again for the adapter.
		ArrayList<String> itemTitles = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			itemTitles.add(items.get(i).getName() + "-新股申购");
		}

		CalendarHelper calendarHelper = new CalendarHelper(this);
		calendarHelper.setEventTitles(itemTitles);
		// 添加完日程的回调
		calendarHelper.setOnInsertListener(new CalendarHelper.Listener() {
			@Override
			public void onSelected(ArrayList<String> insertSuccess) {

				ArrayList<String> itemTitles = new ArrayList<String>();
				for (int i = 0; i < insertSuccess.size(); i++) {
					itemTitles.add(insertSuccess.get(i).replace("-新股申购", ""));
				}

				applyAdapter.setRemindedTitles(itemTitles);
				applyAdapter.notifyDataSetChanged();
			}
		});
	}

}
