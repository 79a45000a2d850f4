/*
 * Lists cancellable orders and sends cancellation requests for them. Each resume and refresh calls
 * loadData, and a response with function id 401 is parsed into a TradeQueryResult and handed to
 * the WithdrawAdapter. The adapter routes item button clicks back to onClick, which reads the
 * row's map from the view tag and shows a confirmation dialog. On confirm, cancelEntrust builds a
 * margin or regular cancel packet from that map, depending on the account type. A 304 response
 * shows a notice whose OK button reloads the list, and a 304 error shows a failure toast.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.armo.sdk.data.packet.margin.MarginCancelEntrustPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.armo.sdk.data.packet.trade.stock.CancelEntrustPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.view.PAListView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.ui.trade.adapter.WithdrawAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能: 股票界面的撤单列表
 * 
 */
public class StockWithdrawActivity extends TradeBaseActivity implements
		NetworkCallback.NetworkEventListener {

	protected PAListView listView;
	/**
	 * Created by setListAdapter in initViews2; onNetworkEvent uses it without a null check, so it
	 * must exist before the first response.
	 */
	protected TradeListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_activity);
		// Views can be looked up only after setContentView has inflated the layout.
		initViews2();
	}
	
	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setTitleVisible(false);
	}

	protected void initViews2() {
		listView = (PAListView) findViewById(R.id.listview);
		listView.setEmptyText(R.string.withdraw_search_null_msg);
		// setListAdapter needs listView already assigned, so this order matters.
		adapter = setListAdapter();
	}

	/** 初始化列表适配器 **/
	public TradeListAdapter setListAdapter() {
		WithdrawAdapter adapter = new WithdrawAdapter(this);
		// The activity receives the adapter's clicks, which reach onClick below.
		adapter.setClickListener(this);
		listView.setAdapter(adapter);
		return adapter;
	}

	@Override
	public void onRefresh() {
		loadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate sends no request, so this covers the first load as well as reloads after
		// returning from another screen.
		loadData();
	}

	/** 加载数据的方法 **/
	public void loadData() {
		TradeRequests.queryWithdrawList(this);
	}

	@Override
	public void onNetworkEvent(NetworkEvent event) {
		int funId = event.getFunctionId();
		event.getReturnCode();
		byte[] result = event.getMessageBody();
		// Dismissed before dispatch so both response branches close the loading indicator.
		LoadingUtil.dismiss();
		// Responses with any other function id are ignored.
		if (funId == 401) {
			TradeQueryResult queryResult = new TradeQueryResult(result);
			adapter.setQueryResult(queryResult);
		} else if (funId == 304) {
			DialogUtil.showDialog(this, null, "撤单已提交", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list reloads only after the user acknowledges the notice.
                    loadData();
                }
            }, null, null, false);
		}
	}

	@Override
	public boolean onError(NetworkEvent event) {
		LoadingUtil.dismiss();
		// Only a 304 error gets a toast; a list query failure just closes the loading indicator.
		if (event != null && event.getFunctionId() != 401 && event.getFunctionId() == 304) {
			StringUtil.showToast("撤单失败");
		}
		return false;
	}
	
	@Override
    public void onClick(View v) {
        super.onClick(v);
        // The tracking event below is recorded on every tap of this button, even when the tag
        // holds no row data.
        if(v.getId() == R.id.withdraw_item_withdraw_button){
            @SuppressWarnings("unchecked")
			Map<String, String> data = (Map<String, String>) v.getTag();
            if(data != null){
                showWithdrawConfirmDialog(data);
            }
            // 撤单点击事件
            EventTracker.onEvent(this, "determinecancellation", "trade");
        }
    }
	
	/**
	 * Fills account, code, name, formatted price and amount from the row map, and stores the map
	 * on the confirm button so the listener reads it back from the tag. Both buttons share one
	 * listener that dismisses the dialog after the switch, and cancel does nothing else.
	 */
	protected void showWithdrawConfirmDialog(Map<String, String> data) {
		View layout = getLayoutInflater().inflate(R.layout.entrust_confirm_dialog, null);
		TextView tvTitle = (TextView) layout.findViewById(R.id.entrust_dialog_title);
		TextView tvAccount = (TextView) layout.findViewById(R.id.entrust_dialog_stock_account);
		TextView tvCode = (TextView) layout.findViewById(R.id.entrust_dialog_stock_no);
		TextView tvName = (TextView) layout.findViewById(R.id.entrust_dialog_stock_name);
		TextView tvPrice = (TextView) layout.findViewById(R.id.entrust_dialog_price);
		TextView tvAmount = (TextView) layout.findViewById(R.id.entrust_dialog_amount);
		Button btnConfirm = (Button) layout.findViewById(R.id.entrust_dialog_btn_confirm);
		Button btnCancel = (Button) layout.findViewById(R.id.entrust_dialog_btn_cancel);
		
		tvTitle.setText(R.string.stock_withdraw);
		btnConfirm.setTag(data);
		tvAccount.setText(data.get("stock_account"));
		tvCode.setText(data.get("stock_code"));
		tvName.setText(data.get("stock_name"));
		tvPrice.setText(StringUtil.formatPrice(data.get("entrust_price")));
		tvAmount.setText(data.get("entrust_amount"));
		
		final PAAlertDialog dialog = DialogUtil.createDialog(this, layout);
		View.OnClickListener btnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.entrust_dialog_btn_confirm:
                    @SuppressWarnings("unchecked")
					HashMap<String, String> data = (HashMap<String, String>) v.getTag();
                    cancelEntrust(data);
                    break;
                default:
                    break;
                }
                dialog.dismiss();
            }
        };
        btnConfirm.setOnClickListener(btnListener);
        btnCancel.setOnClickListener(btnListener);
	}
	
	/**
	 * Alternate dialog that joins name and code in one field. It labels the order side from
	 * bs_name, falling back to entrust_bs when bs_name is blank; for example, bs_name "买入" yields
	 * "买入撤单".
	 */
	protected void showWithdrawDialog(Map<String, String> data, boolean useMemory) {
		View layout = getLayoutInflater().inflate(R.layout.entrust_confirm_dialog_two, null);
		TextView tvTitle = (TextView) layout.findViewById(R.id.entrust_dialog_title);
		TextView tvName = (TextView) layout.findViewById(R.id.entrust_dialog_stock_name);
		TextView tvPrice = (TextView) layout.findViewById(R.id.entrust_dialog_price);
		TextView tvAmount = (TextView) layout.findViewById(R.id.entrust_dialog_amount);
		TextView tvEntrustType = (TextView) layout.findViewById(R.id.entrust_dialog_entrust_type);
		Button btnConfirm = (Button) layout.findViewById(R.id.entrust_dialog_btn_confirm);
		Button btnCancel = (Button) layout.findViewById(R.id.entrust_dialog_btn_cancel);
		
		tvTitle.setText(R.string.stock_withdraw_enter);
		btnConfirm.setTag(data);
		// Plain string concatenation, so a missing field shows as the text "null".
		tvName.setText(data.get("stock_name") + data.get("stock_code"));
		String tempStr = data.get("bs_name");
		if (StringUtil.isBlank(tempStr)) {
			tempStr = data.get("entrust_bs");
		}
		tvEntrustType.setText(tempStr + "撤单");
		tvPrice.setText(StringUtil.formatPrice(data.get("entrust_price")));
		tvAmount.setText(data.get("entrust_amount"));
		
		final PAAlertDialog dialog = DialogUtil.createDialog(this, layout);
		View.OnClickListener btnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.entrust_dialog_btn_confirm:
                    @SuppressWarnings("unchecked")
					HashMap<String, String> data = (HashMap<String, String>) v.getTag();
                    cancelEntrust(data);
                    break;
                default:
                    break;
                }
                dialog.dismiss();
            }
        };
        btnConfirm.setOnClickListener(btnListener);
        btnCancel.setOnClickListener(btnListener);
	}

	/** 走撤单接口发送请求 **/
	protected void cancelEntrust(Map<String, String> data) {
		// A null map only shows a toast; no request is sent and no loading indicator appears.
		if(data == null){
		    StringUtil.showToast(R.string.entrust_data_null);
		}else{
		    // 业务处理,发送请求
		    String entrustNo = data.get("entrust_no");
		    // An order without an order number is rejected here before any request is built.
		    if(!StringUtil.isEmpty(entrustNo)){
		        // Dismissed in onNetworkEvent or onError when the cancel reply arrives.
		        LoadingUtil.showLoading(this);
		        // Credit accounts use the margin cancel packet; both packets take the same three
		        // fields from the map.
		        if (AccountUtil.isCreditAccount()) {
					MarginCancelEntrustPacket packet = new MarginCancelEntrustPacket();
					String market = data.get("exchange_type");
		    		String accounts = data.get("stock_account");
		    		packet.setStockAccount(accounts);
		    		packet.setExchangeType(market);
		    		packet.setEntrustNo(entrustNo);
		    		TradeRequests.sendRequest(packet, this);
				} else {
					CancelEntrustPacket packet = new CancelEntrustPacket();
		    		String market = data.get("exchange_type");
		    		String accounts = data.get("stock_account");
		    		packet.setStockAccount(accounts);
		    		packet.setExchangeType(market);
		    		packet.setEntrustNo(entrustNo);
		    		TradeRequests.sendRequest(packet, this);
				}
		    }else{
		        StringUtil.showToast(R.string.entrust_no_null);
		    }
        }
	}

}
