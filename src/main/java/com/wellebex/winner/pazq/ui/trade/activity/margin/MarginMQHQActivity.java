/*
 * Entrust screen built on BaseEntrustActivity around a MarginMQHQEntrustWidget. initData also
 * requests the repay-stock list, whose reply (function id 706) is kept in queryResult and shown in
 * the base list. Tapping a row copies its stock code into the widget. The confirm button of the
 * dialog from showSubmitAlertDialog calls submitEntrust, which sends a MarginEntrustPacket built
 * from the widget's fields with direction "7".
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.core.packet.trade.margin.MarginEntrustPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.analytics.EntrustConstants;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import com.wellebex.winner.pazq.ui.trade.BaseEntrustActivity;
import com.wellebex.winner.pazq.ui.trade.widget.MarginMQHQEntrustWidget;

/**
 * 信用买券还券委托
 */
public class MarginMQHQActivity extends BaseEntrustActivity {
    /**
     * Latest 706 reply: null until one arrives and replaced by each new reply; onItemClick moves
     * its row cursor.
     */
    private TradeQueryResult queryResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The widget must exist before setEntrustWidget hands it to the base class.
        entrustWidget = new MarginMQHQEntrustWidget(this);
        setEntrustWidget(entrustWidget);
        setEntrustType(0);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setRightVisible(false);
    }

    @Override
    public void onEntrustPropChanged(String currentEntrustProp) {
        super.onEntrustPropChanged(currentEntrustProp);
    }

    @Override
    protected void initData() {
        super.initData();
        // The base data loading runs first, then the repay list query whose reply comes back as
        // function id 706.
        TradeRequests.queryRepayStockList(this);
    }

    @Override
    public void onSubmit() {
        super.onSubmit();
    }

    @Override
    public void submitEntrust() {
        super.submitEntrust();
        MarginEntrustPacket entrust = new MarginEntrustPacket();
        entrust.setStockAccount(entrustWidget.getStockAccount());//股东帐号
        entrust.setStockCode(entrustWidget.getCode());//证券代码
        entrust.setExchangeType(entrustWidget.getExchangeType());//交易市场
        entrust.setEntrustAmount(entrustWidget.getAmount());//委托数量
        // Direction "7" and way "1" are fixed for every order here; below, only a limit-price
        // order sends the widget's price, and any other entrust property sends "1".
        entrust.setEntrustBs("7");//买卖方向
        entrust.setEntrustWay("1");
        // 价格
        if (EntrustConstants.LIMIT_PRICE_PROP.equals(entrustWidget
                .getEntrustProp())) { // 限价
            entrust.setEntrustPrice(entrustWidget.getPrice());//委托价格
        } else {
            entrust.setEntrustPrice("1");
        }
        entrust.setEntrustProp(entrustWidget.getEntrustProp());//委托属性
        TradeRequests.sendRequest(entrust, this, false);
    }

    @Override
    public void showSubmitAlertDialog() {
        // The dialog uses its own confirm and cancel buttons, so its default button row is hidden.
        // The price row is shown only for limit orders, matching the cases in which submitEntrust
        // sends the typed price.
        LinearLayout mainLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.entrust_confirm_margin_dialog, null);
        final PAAlertDialog dialog = DialogUtil.createDialog(this, mainLayout);
        dialog.hideButtonLayout();
        TextView titleTV = (TextView) mainLayout
                .findViewById(R.id.entrust_dialog_title);
        TextView stockAccountTV = (TextView) mainLayout
                .findViewById(R.id.entrust_dialog_stock_account);
        TextView stockCodeTV = (TextView) mainLayout
                .findViewById(R.id.entrust_dialog_stock_no);
        TextView stockNameTV = (TextView) mainLayout
                .findViewById(R.id.entrust_dialog_stock_name);
        TextView entrustPriceTV = (TextView) mainLayout
                .findViewById(R.id.entrust_dialog_price);
        TextView entrustAmount = (TextView) mainLayout
                .findViewById(R.id.entrust_dialog_amount);
        TextView entrustType = (TextView) mainLayout
                .findViewById(R.id.entrust_dialog_entrust_type);
        TextView entrustDirection = (TextView) mainLayout
                .findViewById(R.id.entrust_dialog_entrust_direction);
        Button positiveBtn = (Button) mainLayout
                .findViewById(R.id.entrust_dialog_btn_confirm);
        Button negativeBtn = (Button) mainLayout
                .findViewById(R.id.entrust_dialog_btn_cancel);
        LinearLayout priceLayout = (LinearLayout) mainLayout.findViewById(R.id.entrust_dialog_price_layout);
        if (EntrustConstants.LIMIT_PRICE_PROP.equals(entrustWidget
                .getEntrustProp())) { // 限价
            priceLayout.setVisibility(View.VISIBLE);
        } else {
            priceLayout.setVisibility(View.GONE);
        }
        titleTV.setText(R.string.buy_confirm);
        stockAccountTV.setText(entrustWidget.getStockAccount());
        stockCodeTV.setText(entrustWidget.getCode());
        stockNameTV.setText(entrustWidget.getStockName());
        // The price text is filled even when its row is hidden.
        entrustPriceTV.setText(entrustWidget.getPrice());
        entrustAmount.setText(entrustWidget.getAmount());
        entrustType.setText(entrustWidget.getSelected());
        entrustDirection.setText(entrustTitle);

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm submits and then dismisses; cancel only dismisses, so no request is
                // sent.
                submitEntrust();
                dialog.dismiss();
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        super.onNetworkEvent(event);
        // Base handling runs first; 706 is the only extra id handled here.
        switch (event.getFunctionId()) {
            case 706://买卖券信息
                handleQuotePacket(event);
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(ScrollListView parent, int position) {
        super.onItemClick(parent, position);
        // Before the first 706 reply there is nothing to select. The position indexes rows of
        // queryResult: tapping row 2 moves the cursor to row 2, copies that row's stock code into
        // the widget, then scrolls to the top.
        if (queryResult != null) {
            queryResult.setIndex(position);
            entrustWidget.setCode(queryResult.getStockCode());//证券代码
            scrollView.scrollTo(0, 0);
        }
    }

    private void handleQuotePacket(NetworkEvent event) {
        queryResult = new TradeQueryResult(event.getMessageBody());

        // updateData changes list views, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                tradeListView.updateData(queryResult, -1);

            }
        });
    }
}
