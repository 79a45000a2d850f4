/*
 * Lists the user's past trades for a date range. onWellebexCreate picks the query function id from
 * configuration and hides the plain date inputs and table header in favour of the date selector.
 * It also gives the selector a listener that builds and sends the query. loadSearchData, also
 * reached through refreshView, does the same work. Replies go to handleQueryData, which fills a
 * new TradeSearchAdapter or shows the empty state, while handleNetworkError shows the empty state
 * with the network error text. Date picker dialog 14 is pre-filled from the tapped date field.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.adapter.TradeSearchAdapter;
import com.wellebex.winner.pazq.pingan.view.PADateSelect;
import com.wellebex.winner.pazq.pingan.view.PATradeSearchItemView;
import com.wellebex.winner.pazq.request.TradeRequestSender;

import java.util.Calendar;

/**
 * 历史成交
 */
public class STHisBargainActivity extends TradeWithDateActivity {

    @Override
    public void onWellebexCreate(Bundle bundle) {
        emptyMessage = "没有成交记录！";
        // Default 411; function_set1500 is checked before function_set13000 and wins when both are
        // on.
        queryFunctionId = 411;
        if(PASApplication.getInstance2().getConfigManager().getBoolean("function_set1500")){
            queryFunctionId = 1507;
        }else if(PASApplication.getInstance2().getConfigManager().getBoolean("function_set13000")){
    		queryFunctionId = 13013;
        }
        super.onWellebexCreate(bundle);

        LinearLayout date_input = (LinearLayout) findViewById(R.id.date_input);
        LinearLayout table_label = (LinearLayout) findViewById(R.id.table_label_title);

        date_input.setVisibility(View.GONE);
        table_label.setVisibility(View.GONE);
        dateSelect.setVisibility(View.VISIBLE);

        // The selector calls this listener directly. It repeats loadSearchData step for step, so a
        // change to query building must be made in both.
        dateSelect.setListener(new PADateSelect.LoadDataListener() {
            @Override
            public boolean loadSearchData() {
                showProgressDialog();
                String startDate = dateSelect.getText(R.id.start_date);
                String endDate = dateSelect.getText(R.id.end_date);
                String formateStart = startDate.substring(0, 4)
                        + startDate.substring(5, 7)
                        + startDate.substring(8, 10);
                String formateEnd = endDate.substring(0, 4)
                        + endDate.substring(5, 7)
                        + endDate.substring(8, 10);
                TradeQueryResult tradeQr = new TradeQueryResult(103, queryFunctionId);
                tradeQr.setInfoByParam("start_date", formateStart);
                tradeQr.setInfoByParam("end_date", formateEnd);
                if(PASApplication.getInstance2().getConfigManager().getBoolean("function_set1500")){
                    tradeQr = new TradeQueryResult(118, 1507);
                    tradeQr.setInfoByParam("begin_date", formateStart);
                    tradeQr.setInfoByParam("end_date", formateEnd);
                }
                if (getActivityId().equals("1-21-4-30")) {
                    tradeQr.setInfoByParam("query_mode", "2");
                    TradeRequestSender.sendRequestWithType(tradeQr, networkCallback, "1");
                } else {
                    TradeRequestSender.sendRequestWithType(tradeQr, networkCallback, null);
                }
                return true;
            }
        });
        extraText = getActivityId();
        // The listener has an empty body, so row clicks take no action.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {

            }
        });
    }

    @Override
    protected boolean hasCustomTitleBar() {
        // The base result is ignored; this screen reports a custom title bar in every case.
        super.hasCustomTitleBar();
        return true;
    }

    @Override
    protected void setDefaultDates() {
        super.setDefaultDates();
    }

    @Override
    protected boolean refreshView() {
        // Clearing the adapter first empties the list while the query is in flight. Any exception
        // while building the query, such as date text under ten characters, returns false.
        setListAdapter(null);

        try {
                loadSearchData();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected boolean loadSearchData() {
        showProgressDialog();
        String startDate = dateSelect.getText(R.id.start_date);
        String endDate = dateSelect.getText(R.id.end_date);

        // Drops the separators of YYYY-MM-DD text to get YYYYMMDD from characters 0-3, 5-6 and
        // 8-9.
        String formateStart = startDate.substring(0, 4)
                + startDate.substring(5, 7)
                + startDate.substring(8, 10);
        String formateEnd = endDate.substring(0, 4)
                + endDate.substring(5, 7)
                + endDate.substring(8, 10);

        // With function_set1500 on, this query is discarded and replaced by one on function 1507,
        // which sends the start as begin_date instead of start_date.
        TradeQueryResult tradeQr = new TradeQueryResult(103, queryFunctionId);
        tradeQr.setInfoByParam("start_date", formateStart);
        tradeQr.setInfoByParam("end_date", formateEnd);
        if(PASApplication.getInstance2().getConfigManager().getBoolean("function_set1500")){
            tradeQr = new TradeQueryResult(118, 1507);
            tradeQr.setInfoByParam("begin_date", formateStart);
            tradeQr.setInfoByParam("end_date", formateEnd);
        }
        // Only the activity id "1-21-4-30" adds query_mode "2" and sends with type "1"; every
        // other id sends with no type.
        if (getActivityId().equals("1-21-4-30")) {
            tradeQr.setInfoByParam("query_mode", "2");
            TradeRequestSender.sendRequestWithType(tradeQr, networkCallback, "1");
        } else {
            TradeRequestSender.sendRequestWithType(tradeQr, networkCallback, null);
        }
        return true;

    }

    protected void showResultAdapter(TradeQueryResult result, int FuncID) {
    	// A new adapter is built for each result, so nothing from the previous result is reused.
    	TradeSearchAdapter<PATradeSearchItemView> adapter = new TradeSearchAdapter<>(getApplicationContext(), PATradeSearchItemView.class);
        adapter.setData(result, FuncID);
        setListAdapter(adapter);
    }

    @Override
    protected void handleNetworkError(NetworkEvent netdata) {
        // The progress dialog is dismissed here so that a failed request does not leave it
        // showing. The error text is toasted only when it is non-empty.
        dismissProgressDialog();
        searchNullText.setText(getText(R.string.his_bargain_search_null_msg));
        searchNullView.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty((CharSequence) netdata.getErrorInfo())) {
            showToast(netdata.getErrorInfo());
        }
    }

    @Override
    protected void handleQueryData(byte[] data, int FuncID) {
        queryResult = new TradeQueryResult(data);
        queryResult.setFunctionId(FuncID);
        // Both views are reset before the branches decide whether the empty state comes back.
        searchNullView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (queryResult != null && queryResult.getAnsDataObj() != null) {
            // Success is an empty error number or "0". A success with zero rows still sets the
            // empty adapter, then shows the empty state, plus emptyMessage when that is non-empty.
            if (StringUtils.isEmpty((CharSequence) queryResult.getErrorNo()) || "0".equals(queryResult.getErrorNo())) {
                showResultAdapter(queryResult, FuncID);
                if (queryResult.getRowCount() == 0) {
                    searchNullText.setText(getText(R.string.his_bargain_search_null_msg));
                    searchNullView.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty((CharSequence) emptyMessage)) {
                        showToast(emptyMessage);
                    }
                }
            } else if (!TextUtils.isEmpty(queryResult.getErrorInfo())) {
                showToast(queryResult.getErrorInfo());
            } else {
                searchNullText.setText(getText(R.string.his_bargain_search_null_msg));
                searchNullView.setVisibility(View.VISIBLE);
                showToast(emptyMessage);
            }
        }
    }

    @Override
    protected void onPrepareDialog(int id, android.app.Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 14:
                int mYear = 0;
                int mMonth = 0;
                int mDay = 0;
                // Prefers the tapped field's tag over its text; only a 10-character value is
                // parsed, with the month made zero-based.
                if(dateSelect.clickedTv!=null){
                    String dateText = dateSelect.clickedTv.getText().toString();
                    if (dateSelect.clickedTv.getTag() != null) {
                        dateText = (String) dateSelect.clickedTv.getTag();
                    }
                    if (dateText.length() == 10) {
                        try {
                            mYear = Integer.parseInt(dateText.substring(0, 4));
                            mMonth = Integer.parseInt(dateText.substring(5, 7)) - 1;
                            mDay = Integer.parseInt(dateText.substring(8));
                        } catch (Exception e) {
                            mYear = 0;
                        }
                    }
                }
                // A zero year means no tapped field, a value of another length or a parse error,
                // and the picker falls back to today.
                if (mYear == 0) {
                    Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                }

                DatePickerDialog dd2=(DatePickerDialog) dialog;
                dd2.updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 14:
                // The initial date here is replaced in onPrepareDialog before each showing. The
                // dialog serves as its own button listener, passing the chosen date to the
                // listener from getDateSetListener.
                DatePickerDialog dateDlg = new DatePickerDialog(this, getDateSetListener(), 2010, 0, 1);
                dialog = dateDlg;
                dateDlg.setButton("确定", dateDlg);
                break;
            default:
                // Other ids go to the base class.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
}
