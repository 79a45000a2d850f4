/*
 * Today's orders list that also lets the user cancel an order from its row. It reuses the
 * date-picker list screen with the picker hidden and request id 401, loads on every resume, and
 * parses 401 responses into the adapter. Tapping a row's status view opens a confirmation dialog
 * built from that row's TradeQueryBean, and confirming sends a margin or regular cancel packet. A
 * response with any other function id triggers a fresh query, so the list reflects the
 * cancellation.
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
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import com.wellebex.winner.pazq.ui.trade.activity.ListViewWithDatePickerActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.HistoryDealAdapter;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.ui.trade.bean.TradeQueryBean;

public class TodayEntrustActivity extends ListViewWithDatePickerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        datePicker.setVisibility(View.GONE);
        listView.setEmptyText(R.string.today_entrust_search_null_msg);
        requestId = 401;
    }

    @Override
    public TradeListAdapter getAdapter() {
        HistoryDealAdapter adapter = new HistoryDealAdapter(this);
        // Registers the activity so the adapter can deliver the status-view taps to onClick.
        adapter.setClickListener(this);
        return adapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate sends no request, so the first load also happens here.
        requestData();
    }

    private void requestData() {
        LoadingUtil.showLoading(this);
        TradeRequests.queryTodayEntrust(this);
    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        int funId = event.getFunctionId();
        event.getReturnCode();
        byte[] result = event.getMessageBody();
        LoadingUtil.dismiss();
        if (funId == 401) {
            TradeQueryResult queryResult = new TradeQueryResult(result);
            // The function id is stored on the result before the adapter receives it.
            queryResult.setFunctionId(funId);
            adapter.setQueryResult(queryResult);
        } else {
            // Any non-401 reply, such as a cancel response, reloads the list and shows the loading
            // indicator again.
            requestData();
        }
    }

    @Override
    public boolean onError(NetworkEvent event) {
        // Errors only close the loading indicator, and no message is shown for either request.
        LoadingUtil.dismiss();
        if (event != null && event.getFunctionId() != 401 && event.getFunctionId() == 304) {
        }
        return false;
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.trade_query_item_status){
            // The adapter is expected to tag the status view with its row's TradeQueryBean; a null
            // tag skips the dialog, but the tap is still tracked.
            TradeQueryBean data = (TradeQueryBean) v.getTag();
            if(data != null){
                showCancelDialog(data);
            }
            // 撤单点击事件
            EventTracker.onEvent(this, "ordercancellation", "trade");
        }
    }
    
    /**
     * Same dialog layout as the map-based withdraw screen, but filled from bean getters: getValue1
     * gives the price and getValue3 the amount. The bean is stored on the confirm button and read
     * back in the shared listener, which dismisses the dialog after either button.
     */
    protected void showCancelDialog(TradeQueryBean data) {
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
        tvAccount.setText(data.getStockAccount());
        tvCode.setText(data.getCode());
        tvName.setText(data.getName());
        tvPrice.setText(StringUtil.formatPrice(data.getValue1()));
        tvAmount.setText(data.getValue3());
        
        final PAAlertDialog dialog = DialogUtil.createDialog(this, layout);
        View.OnClickListener btnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.entrust_dialog_btn_confirm:
                    TradeQueryBean data = (TradeQueryBean) v.getTag();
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
    protected void cancelEntrust(TradeQueryBean data) {
        // A null bean only shows a toast, and nothing is sent.
        if(data == null){
            StringUtil.showToast(R.string.entrust_data_null);
        }else{
            // 业务处理,发送请求
            String entrustNo = data.getEntrustNo();
            if(!StringUtil.isEmpty(entrustNo)){
                // Cleared when the reply reaches onNetworkEvent or onError.
                LoadingUtil.showLoading(this);
                // Credit accounts get the margin packet; both packets carry the account, exchange
                // type and order number from the bean.
                if (AccountUtil.isCreditAccount()) {
                    MarginCancelEntrustPacket packet = new MarginCancelEntrustPacket();
                    String market = data.getExchangeType();
                    String accounts = data.getStockAccount();
                    packet.setStockAccount(accounts);
                    packet.setExchangeType(market);
                    packet.setEntrustNo(entrustNo);
                    TradeRequests.sendRequest(packet, this);
                } else {
                    CancelEntrustPacket packet = new CancelEntrustPacket();
                    String market = data.getExchangeType();
                    String accounts = data.getStockAccount();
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
