/*
 * Lists today's orders and lets the user cancel one of them. refreshView sends the query through
 * TradeRequestSender with networkCallback. handleQueryData then parses the reply and passes it to
 * updateTradeList, whose adapter is wired to withdrawClickListener. Tapping a row's status view
 * opens a confirmation dialog, and confirming calls withdrawEntrust, which picks a cancel packet
 * by tradeType and the otc_trade flag. onRawData reads the cancel reply and calls
 * updateEntrustStatus. That last step relies on selectedItem, entrustList, statusView and
 * withdrawButton still holding what the most recent tap stored.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.armo.sdk.data.packet.margin.MarginCancelEntrustPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.biz.packet.trade.otc.OtcCancelEntrustPacket;
import com.wellebex.armo.sdk.data.packet.trade.stock.CancelEntrustPacket;
import com.wellebex.sdk.protocol.packet.biz.trade.gold.EntrustWithdrawPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.adapter.TradeSearchAdapter;
import com.wellebex.winner.pazq.pingan.beans.PATradeSearchBean;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.view.PATradeSearchItemView;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import android.util.Log;

import java.util.ArrayList;

public class STTodayEntrustActivity extends TradeAbstractListActivity {

	/**
	 * These four fields are filled only by withdrawClickListener and read later by
	 * updateEntrustStatus once the cancel reply arrives, so a second tap before the reply
	 * redirects the update to the newer row.
	 */
	private TextView withdrawButton;
	protected TextView emptyText;
	protected LinearLayout emptyView;
	private TextView statusView;
	private PATradeSearchBean selectedItem;
	protected ArrayList<PATradeSearchBean> entrustList;

	protected TradeSearchAdapter<PATradeSearchItemView> entrustAdapter;
	private int tradeType;// 交易类型
	// 委托撤销按钮 点击事件
	private View.OnClickListener withdrawClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    EventTracker.onEvent(STTodayEntrustActivity.this,"ordercancellation","trade");
			// The clicked view carries the row's bean, the backing list and the row's withdraw
			// button as tags under three ids; the list cast is unchecked.
			selectedItem = (PATradeSearchBean) v.getTag(R.id.already_withdraw);
			entrustList = (ArrayList<PATradeSearchBean>) v.getTag(R.id.search_date);
			withdrawButton = (TextView) v.getTag(R.id.withdraw_button);
			statusView = (TextView) v;

			// 确认对话框 弹出
			View dialogView = getLayoutInflater().inflate(R.layout.withdraw_confirm_dialog, null);
			TextView stockAccount = (TextView) dialogView.findViewById(R.id.stock_account);
			TextView stockCode = (TextView) dialogView.findViewById(R.id.stock_no);
			TextView stockName = (TextView) dialogView.findViewById(R.id.stock_name);
			TextView entrustPrice = (TextView) dialogView.findViewById(R.id.entrust_price);
			TextView entrustAmount = (TextView) dialogView.findViewById(R.id.entrust_amount);
			Button posButton = (Button) dialogView.findViewById(R.id.btn_confirm);
			Button negButton = (Button) dialogView.findViewById(R.id.btn_cancel);

			// The bean travels on the confirm button's tag so the dialog listener can read it back
			// from the clicked view instead of the shared field.
			posButton.setTag(selectedItem);
			stockAccount.setText(selectedItem.getStockAcc());
			stockCode.setText(selectedItem.getCode());
			stockName.setText(selectedItem.getName());
			entrustPrice.setText(selectedItem.getValue1());
			entrustAmount.setText(selectedItem.getValue3());

			final PAAlertDialog dialog = DialogUtils.createDialog(STTodayEntrustActivity.this, dialogView);
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both dialog buttons share this listener; only the confirm id starts a
					// withdrawal, and either button dismisses the dialog.
					switch (v.getId()) {
					case R.id.btn_confirm:
						PATradeSearchBean item = (PATradeSearchBean) v.getTag();
						withdrawEntrust(item);
						break;

					default:
						break;
					}
					dialog.dismiss();
				}
			};
			posButton.setOnClickListener(listener);
			negButton.setOnClickListener(listener);
		}
	};

	@Override
	public void onWellebexCreate(Bundle bundle) {
		// The query function id stays 401 unless the otc_trade config flag is true, in which case
		// it becomes 13006.
		queryFunctionId = 401;
		try {
			// If any link in this chain is null, tradeType keeps its default 0, so withdrawEntrust
			// sends nothing and onRawData ignores cancel replies.
			tradeType = PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue();
		} catch (NullPointerException e) {
			Log.e("", e.getStackTrace().toString());
		}
		if (PASApplication.getInstance2().getConfigManager().getBoolean("otc_trade")) {
			queryFunctionId = 13006;
		}

		// The layout is set before the super call because listView is dereferenced right after
		// that call.
		this.setContentView(R.layout.trade_stocklist_activity);
		super.onWellebexCreate(bundle);
		extraText = "1-21-4-9";

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});

		emptyView = (LinearLayout) findViewById(R.id.search_null_view);
		emptyText = (TextView) findViewById(R.id.search_null_text);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on resume happens only while Session.isNeedReq() is true; otherwise the
		// previous list is kept.
		if (Session.isNeedReq()) {
			refreshView();
		}
	}

	@Override
	protected boolean refreshView() {
		// The progress dialog shown here is dismissed by handleNetworkError when the request
		// fails.
		showProgressDialog();
		TradeRequestSender.queryTodayEntrust((Handler) networkCallback);
		return true;
	}

	// 委托撤销请求
	private void withdrawEntrust(PATradeSearchBean bean) {
		// Toasts are the only feedback for bad input; an entrust number of "  " trims to empty and
		// is rejected like null.
		if (bean == null) {
			showToast("缺少委托数据！");
		} else {
			String dx_en = bean.getEntrustNo();
			if (dx_en != null && dx_en.trim().length() > 0) {
				// Type 1 sends an ordinary or OTC cancel, type 3 sends a margin cancel, and any
				// other type sends nothing and shows no dialog.
				if (tradeType == 1) {
					// 初始化contentpacket 填充包体
					showProgressDialog();
					// The OTC packet carries only exchange type and entrust number, while the
					// ordinary packet also sets the stock account.
					if (PASApplication.getInstance2().getConfigManager().getBoolean("otc_trade")) {
						OtcCancelEntrustPacket mOTCNormalEntrustCalcle = new OtcCancelEntrustPacket();
						String dx_exchtype = bean.getExchangeType();
						mOTCNormalEntrustCalcle.setExchangeType(dx_exchtype);
						mOTCNormalEntrustCalcle.setEntrustNo(dx_en);
						TradeRequestSender.sendRequest(mOTCNormalEntrustCalcle, this.networkCallback);
					} else {
						CancelEntrustPacket cancelEntrustPacket = new CancelEntrustPacket();
						String dx_exchtype = bean.getExchangeType();
						String stockAccount = bean.getStockAcc();
						cancelEntrustPacket.setStockAccount(stockAccount);
						cancelEntrustPacket.setExchangeType(dx_exchtype);
						cancelEntrustPacket.setEntrustNo(dx_en);

						TradeRequestSender.sendRequest(cancelEntrustPacket, this.networkCallback);
					}
				} else if (tradeType == 3) {
					showProgressDialog();
					MarginCancelEntrustPacket marginCancelEntrustPacket = new MarginCancelEntrustPacket();
					String dx_exchtype = bean.getExchangeType();
					String stockaccount = bean.getStockAcc();
					marginCancelEntrustPacket.setStockAccount(stockaccount);
					marginCancelEntrustPacket.setExchangeType(dx_exchtype);
					marginCancelEntrustPacket.setEntrustNo(dx_en);

					TradeRequestSender.sendRequest(marginCancelEntrustPacket, this.networkCallback);
				}
			} else {
				showToast("数据错误！缺少委托号");
			}
		}
	}

	protected void updateTradeList(TradeQueryResult tradeQuery, int funcId) {
		// The adapter is built once with the withdraw listener, and every later reply only
		// replaces its data through setData.
		if (entrustAdapter == null) {
			entrustAdapter = new TradeSearchAdapter<PATradeSearchItemView>(getApplicationContext(),
					PATradeSearchItemView.class, withdrawClickListener);
			setListAdapter(entrustAdapter);
		}
		entrustAdapter.setData(tradeQuery, funcId);
	}

	// 撤单成功后更新 委托状态和按钮显示
	private void updateEntrustStatus() {
		// Nothing changes unless a row was tapped and its list is non-empty, so a reply arriving
		// without a prior tap is ignored.
		if (selectedItem != null && statusView != null && withdrawButton != null && entrustList != null
				&& !entrustList.isEmpty()) {
			if (entrustAdapter != null) {
				// 更新数据
				String state = selectedItem.getEntrustStatus();
				// A blank status leaves the row untouched. "未成交" (unfilled) becomes "已撤单"
				// (cancelled), and any other status becomes "部分撤单" (partially cancelled).
				if (!StringUtils.isBlank(state)) {
					statusView.setVisibility(View.GONE);
					withdrawButton.setVisibility(View.VISIBLE);
					// Removing the bean and reinserting it at the same index keeps the order
					// intact; for example, a bean at index 2 is relabelled and put back at 2
					// before the adapter gets the list.
					int pos = entrustList.indexOf(selectedItem);
					entrustList.remove(pos);
					if ("未成交".equals(state)) {
						withdrawButton.setText("已撤单");
						selectedItem.setEntrustStatus("已撤单");
					} else {
						withdrawButton.setText("部分撤单");
						selectedItem.setEntrustStatus("部分撤单");
					}
					entrustList.add(pos, selectedItem);
					entrustAdapter.setItems(entrustList);
				}
			}
		}
	}

	@Override
	protected void onRawData(byte[] data, int funcID) {
		// Function ids 304 and 13004 are handled the same way, and the parser is chosen by
		// tradeType rather than by which id arrived.
		switch (funcID) {
		case 304:
		case 13004:

			if (tradeType == 1) {
				EntrustWithdrawPacket entrustWithDrawPacket = new EntrustWithdrawPacket(data);
				// An ordinary cancel counts as accepted when its error number is empty or "0";
				// otherwise the server's error text is shown.
				if (entrustWithDrawPacket.getErrorNum().equals("") || entrustWithDrawPacket.getErrorNum().equals("0")) {
					showToast("撤单委托提交成功！");
					updateEntrustStatus();
				} else {
					showToast(entrustWithDrawPacket.getErrorInfo());
				}
			} else if (tradeType == 3) {
				MarginCancelEntrustPacket marginCancelEntrustPacket = new MarginCancelEntrustPacket(data);
				// A margin cancel counts as accepted whenever the reply has an answer data object,
				// without checking any error number.
				if (marginCancelEntrustPacket != null && marginCancelEntrustPacket.getAnsDataObj() != null) {
					marginCancelEntrustPacket.getEntrustNo();
					showToast("撤单委托提交成功！");
					updateEntrustStatus();
				} else {
					showToast("撤单委托提交失败！");
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void handleNetworkError(NetworkEvent e) {
		dismissProgressDialog();
		// A failed request always shows the empty view, and the toast appears only when the event
		// carries non-empty error text.
		emptyText.setText(getText(R.string.today_entrust_search_null_msg));
		emptyView.setVisibility(View.VISIBLE);
		if (!StringUtils.isEmpty((CharSequence) e.getErrorInfo())) {
			showToast(e.getErrorInfo());
		}
	}

	@Override
	protected void handleQueryData(byte[] data, int funcID) {
		// The empty view is hidden and the list shown before the reply is checked, so a reply
		// without answer data leaves the list visible unchanged.
		queryResult = new TradeQueryResult(data);
		queryResult.setFunctionId(funcID);
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		if (queryResult != null && queryResult.getAnsDataObj() != null) {
			// An error number that is empty or "0" means success, and the list is updated even
			// when it has zero rows.
			if (StringUtils.isEmpty((CharSequence) queryResult.getErrorNo()) || "0".equals(queryResult.getErrorNo())) {
				updateTradeList(queryResult, funcID);
				// With zero rows the empty view reappears, and emptyMessage is toasted only if it
				// is non-empty.
				if (queryResult.getRowCount() == 0) {
					emptyText.setText(getText(R.string.today_entrust_search_null_msg));
					emptyView.setVisibility(View.VISIBLE);
					if (!StringUtils.isEmpty((CharSequence) emptyMessage)) {
						showToast(emptyMessage);
					}
				}
			} else {
				// A failed query shows the server's error text when there is some; otherwise it
				// falls back to the empty view and emptyMessage.
				if (!TextUtils.isEmpty(queryResult.getErrorInfo())) {
					showToast(queryResult.getErrorInfo());
				} else {
					emptyText.setText(getText(R.string.today_entrust_search_null_msg));
					emptyView.setVisibility(View.VISIBLE);
					showToast(this.emptyMessage);
				}
			}
		}
	}
}
