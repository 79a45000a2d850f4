/*
 * Lists new-stock allotment (IPO chosen) records for a date range, reusing the list, date picker
 * and empty-result views of NewStockPayQueryActivity. queryPayRecords sends one query tagged "1"
 * for margin accounts and "0" otherwise. ipoQueryHandler receives the reply, fills the list
 * through IpoChosenAdapter and shows the available balance, or falls back to the empty-result
 * state. hideAvailableBalanceHead makes the balance header visible and wires its link to a
 * transfer page.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.newStock;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.pingan.adapter.IpoChosenAdapter;
import com.wellebex.winner.pazq.pingan.beans.newStockMacsPacket.QueryIPOChosenInfoPacket;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

public class NewStockIPOQueryActivity extends NewStockPayQueryActivity {

    private TextView availableBalanceView;
    private TextView zhongqianYinzhengView;

    /**
     * Closes both loading dialogs and hides the empty view first, so each outcome starts from a
     * clean state. A null object, a non-zero return code and an empty packet all end in
     * showEmptyResult.
     */
    HsMessageHandler ipoQueryHandler = new HsMessageHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            LoadingDialogUtils.dismiss();
            dismissProgressDialog();
            searchNullView.setVisibility(View.GONE);
            if (msg.obj == null) {
                showEmptyResult();
            } else if (msg.obj instanceof NetworkEvent) {
                final NetworkEvent event = (NetworkEvent) msg.obj;
                if (event.getReturnCode() != 0) { //failed to get reponse
                    // The error dialog is posted to run later, after the empty result has been
                    // shown; error number -20121012 is silenced but still leads to the empty
                    // result.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            String errNo = event.getErrorNo();
                            if (!"-20121012".equals(errNo))
                                DialogUtils.showMessage(NewStockIPOQueryActivity.this,
                                        event.getErrorInfo());
                        }
                    });
                    showEmptyResult();
                } else { //get reponse
                    switch (event.getFunctionId()) {
                        case 11001:
                            QueryIPOChosenInfoPacket queryIPOChosenInfoPacket = new QueryIPOChosenInfoPacket(event.getMessageBody());
                            if (queryIPOChosenInfoPacket == null || queryIPOChosenInfoPacket.getRowCount() <= 0) {
                                showEmptyResult();
                            } else {
                                showIpoChosenInfo(queryIPOChosenInfoPacket);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void errorResult() {
            LoadingDialogUtils.dismiss();
            dismissProgressDialog();
            StringUtils.showToast("未知错误");
        }
    };


    @Override
    protected void hideAvailableBalanceHead() {
        availableBalanceHead = (LinearLayout) findViewById(R.id.available_balance_head_item);
        if (availableBalanceHead != null) {
            availableBalanceHead.setVisibility(View.VISIBLE);
            availableBalanceView = (TextView) findViewById(R.id.available_balance_value);
            zhongqianYinzhengView = (TextView) findViewById(R.id.newstock_zhongqian_yinzheng);
            if (zhongqianYinzhengView != null) {
                zhongqianYinzhengView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Margin accounts go to page 1-21-6 and all others to 9-2-3.
                        if (AccountUtils.isMarginAccount()) {
                            PageNavigator.openPage(NewStockIPOQueryActivity.this, "1-21-6");
                        } else {
                            PageNavigator.openPage(NewStockIPOQueryActivity.this, "9-2-3");
                        }
                    }
                });
            }
        }
    }


    /**
     * Reads the range from the date picker and shows progress before sending. Always returns true,
     * whether or not a request went out.
     */
    @Override
    protected boolean queryPayRecords() {

        String startDate = dateSelect.getText(R.id.start_date);
        String endDate = dateSelect.getText(R.id.end_date);

        showProgressDialog();
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();

        // Queries are sent only for login type 2; for any other type no request goes out and the
        // progress dialog is closed again.
        if (LoginState.getLoginType() == 2) {
            // The flag "1" marks a margin account and "0" any other; the user code comes from the
            // current session.
            if (AccountUtils.isMarginAccount()) {
                TradeRequestSender.queryIpoChosenInfo(session.getPASession().getUserCode(), "1", startDate, endDate, ipoQueryHandler);
            } else {
                TradeRequestSender.queryIpoChosenInfo(session.getPASession().getUserCode(), "0", startDate, endDate, ipoQueryHandler);
            }
        } else {
            dismissProgressDialog();
        }
        return true;
    }

    /**
     * A fresh adapter is built for each reply, replacing the previous list contents.
     */
    protected void showIpoChosenInfo(QueryIPOChosenInfoPacket packet) {
        IpoChosenAdapter adapter = new IpoChosenAdapter(this);
        adapter.setData(packet);
        setListAdapter(adapter);
        availableBalanceView.setText(packet.getAvailable());
    }

    /**
     * Clears the list adapter so stale rows do not remain under the empty message, and shows
     * emptyMessage as a toast only when it is non-empty.
     */
    private void showEmptyResult() {
        if (searchNullText != null) {
            searchNullText.setText(getText(R.string.his_pay_search_null_msg));
        }
        if (searchNullView != null) {
            searchNullView.setVisibility(View.VISIBLE);
        }
        if(listView!=null){
            listView.setAdapter(null);
        }
        if (!StringUtils.isEmpty((CharSequence) emptyMessage)) {
            showToast(emptyMessage);
        }
    }

}
