/*
 * Lists payment records for a date range picked in the PADateSelect control (dateSelect), while
 * hiding the base class's own date inputs and table header. Both the selector's load callback and
 * refreshView lead to queryPayRecords. It sends begin and end dates through TradeRequestSender
 * with networkCallback. Replies come back in handleQueryData, which fills the list through
 * showQueryResult or shows the empty view and a toast. Failures come back in handleNetworkError.
 * Date dialog id 14 is built in onCreateDialog, and onPrepareDialog resets it from the date text
 * the user tapped.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.newStock;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeQueryAdapter;
import com.wellebex.winner.pazq.pingan.view.PADateSelect;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;

/**
 * 缴款流水查询
 */
public class NewStockPayQueryActivity extends TradeWithDateActivity {
    private String pageCode;
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // Both fields are assigned before the super call, so anything the base class does with
        // them during its own creation already sees these values.
        emptyMessage = "没有缴款记录!";
        queryFunctionId = 355;
        super.onWellebexCreate(savedInstanceState);
        pageCode = "1-21-4-13";
        LinearLayout date_input = (LinearLayout) findViewById(R.id.date_input);
        LinearLayout table_label = (LinearLayout) findViewById(R.id.table_label_title);
        date_input.setVisibility(View.GONE);
        table_label.setVisibility(View.GONE);
        // With the base date inputs hidden, the selector's load callback is the path by which the
        // user starts a query.
        dateSelect.setVisibility(View.VISIBLE);
        dateSelect.setListener(new PADateSelect.LoadDataListener() {
            @Override
            public boolean loadSearchData() {
                return queryPayRecords();
            }
        });
        if (listView != null)
            listView.setScrollingCacheEnabled(false);
    }

    @Override
    protected void showQueryResult(TradeQueryResult tradeQuery) {
        // A fresh adapter is built for every result and replaces the previous one, so no rows
        // carry over between queries.
        final TradeQueryAdapter adapter = new TradeQueryAdapter(getApplicationContext(), null);
        adapter.setQueryResult(tradeQuery);
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id){

    }

    @Override
    protected boolean refreshView() {
        // The old adapter is removed first so stale rows vanish while the new request is in
        // flight. Any exception thrown while sending turns into a false return instead of
        // propagating.
        setListAdapter(null);
        boolean flag = true;
        try {
            loadSearchData();
        } catch (Exception ex) {
            ex.printStackTrace();
            flag = false;
        }
        return flag;
    }

    @Override
    protected boolean loadSearchData() {
        return queryPayRecords();
    }

    @Override
    protected void handleQueryData(byte[] data, int funcID) {
        // A null body only closes the progress dialog, and an answer with no data object leaves
        // the screen as it is. An empty error code or "0" counts as success. For example, errorNo
        // "0" with rowCount 0 installs the empty adapter, then shows the empty view and toasts
        // emptyMessage.
        dismissProgressDialog();
        if (data != null) {
            queryResult = new TradeQueryResult(data);
            queryResult.setFunctionId(funcID);
            searchNullView.setVisibility(View.GONE);
            if (null != queryResult.getAnsDataObj()) {
                if (StringUtils.isEmpty(queryResult.getErrorNo()) || "0".equals(queryResult.getErrorNo())) {
                    showQueryResult(queryResult);
                    if (queryResult.getRowCount() == 0) {
                        searchNullText.setText(getText(R.string.his_pay_search_null_msg));
                        searchNullView.setVisibility(View.VISIBLE);
                        if (!StringUtils.isEmpty(emptyMessage) && listView != null)
                            listView.setAdapter(null);
                        showToast(emptyMessage);
                    }
                } else {
                    // On failure the server's error text is preferred; only when it is empty does
                    // the empty view appear with the generic message.
                    if (!TextUtils.isEmpty(queryResult.getErrorInfo()))
                        showToast(queryResult.getErrorInfo());
                    else {
                        searchNullText.setText(getText(R.string.his_pay_search_null_msg));
                        searchNullView.setVisibility(View.VISIBLE);
                        showToast(emptyMessage);
                    }
                    if (listView != null)
                        listView.setAdapter(null);
                }
            }
        }
    }

    @Override
    protected void handleNetworkError(NetworkEvent error) {
        dismissProgressDialog();
        // The empty view is shown on every network failure, but the list is cleared and a toast
        // shown only when the error carries text.
        searchNullText.setText(getText(R.string.his_pay_search_null_msg));
        searchNullView.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(error.getErrorInfo())) {
            if (listView != null)
                listView.setAdapter(null);
            showToast(error.getErrorInfo());
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 14:
                // A year of 0 means no usable date was read. Any parse failure below resets it to
                // 0 so the dialog falls back to today.
                int mYear = 0;
                int mMonth = 0;
                int mDay = 0;
                if (dateSelect.clickedTv != null) {
                    String str = dateSelect.clickedTv.getText().toString();
                    // A tag on the tapped view takes precedence over its visible text.
                    if (dateSelect.clickedTv.getTag() != null)
                        str = ((String) dateSelect.clickedTv.getTag());
                    // Only a 10-character string is parsed: characters 0 to 3 give the year, 5 to
                    // 6 the month and 8 to 9 the day. The month is lowered by one because
                    // DatePickerDialog counts months from 0, so month text "03" becomes index 2.
                    if (str.length() == 10) {
                        try {
                            mYear = Integer.parseInt(str.substring(0, 4));
                            mMonth = Integer.parseInt(str.substring(5, 7)) - 1;
                            mDay = Integer.parseInt(str.substring(8));
                        } catch (Exception ex) {
                            mYear = 0;
                        }
                    }
                }
                if (mYear == 0) {
                    Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                }
                DatePickerDialog dd = (DatePickerDialog) dialog;
                dd.updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 14:
                // The framework creates this dialog once per id, and onPrepareDialog sets its date
                // again before every showing.
                DatePickerDialog dateDialog = new DatePickerDialog(this, getDateSetListener(), 2010, 0, 1);
                // The dialog is passed as its own click listener, so the "确定" button goes through
                // DatePickerDialog's own handling, which reports the date to getDateSetListener().
                dateDialog.setButton("确定", dateDialog);
                dialog = dateDialog;
                break;

            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    protected boolean queryPayRecords() {
        // Both dates are read as display text from dateSelect and sent unchanged.
        String startDate = dateSelect.getText(R.id.start_date);
        String endDate = dateSelect.getText(R.id.end_date);
        showProgressDialog();
        // The trade type defaults to 1 when no session exists. Type 3 selects subsystem 112, type
        // 2 selects 111, and any other value keeps 103.
        int mTradeType = 1;
        if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
            mTradeType = PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue();
        }
        int subSysNo = 103;
        if(mTradeType==3){
            subSysNo = 112;
        }else if(mTradeType == 2){
            subSysNo = 111;
        }
        TradeQueryResult tradeQuery = new TradeQueryResult(subSysNo, queryFunctionId);
        tradeQuery.setInfoByParam("begin_date", startDate);
        tradeQuery.setInfoByParam("end_date", endDate);
        tradeQuery.setInfoByParam("query_direction", "1");
        TradeRequestSender.sendRequest(tradeQuery, networkCallback, true);
        // Returns true once the request is sent, not when it succeeds; the answer arrives later
        // through networkCallback.
        return true;
    }
}
