/*
 * Runs a date-range record query and lists the results, using the date selector instead of the
 * base page's date inputs and label row. Both the selector's listener and loadSearchData join each
 * selector date (year at characters 0-3, month at 5-6, day at 8-9) without separators. They then
 * pick a sub-system number from the session trade type and send a TradeQueryResult with
 * networkCallback. Replies arrive through handleQueryData or handleNetworkError, which fill the
 * list through QueryAdapter or show the empty view and a toast. Dialog id 14 is a date picker
 * preset from the tapped date text each time it is shown.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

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
import com.wellebex.winner.pazq.pingan.adapter.QueryAdapter;
import com.wellebex.winner.pazq.pingan.view.PADateSelect;
import com.wellebex.winner.pazq.pingan.view.PAPeiHaoSearchItemView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;

/**
 * 股票配号查询
 *
 */
public class PeiHaoActivity extends TradeWithDateActivity {

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // This toast text is used after a successful reply with no rows, or after a failed reply
        // with no error text.
        emptyMessage = "没有配号记录！";
        // The function id must be chosen before super.onWellebexCreate, which may rely on it. 13010
        // replaces 406 when the new query functions are enabled.
        queryFunctionId = 406;
        if (PASApplication.getInstance2().getConfigManager().getBoolean("new_query_function")) {
            queryFunctionId = 13010;
        }
        super.onWellebexCreate(savedInstanceState);

        extraText = "1-21-4-13";
        LinearLayout date_input = (LinearLayout) findViewById(R.id.date_input);
        LinearLayout table_label = (LinearLayout) findViewById(R.id.table_label_title);
        date_input.setVisibility(View.GONE);
        table_label.setVisibility(View.GONE);

        // The selector's listener builds the same request as loadSearchData, so any change to the
        // request has to be made in both places.
        dateSelect.setVisibility(View.VISIBLE);
        dateSelect.setListener(new PADateSelect.LoadDataListener() {
            @Override
            public boolean loadSearchData() {
                String formatStartDate = dateSelect.getText(R.id.start_date);
                String formatEndDate = dateSelect.getText(R.id.end_date);
                // Characters 0-3, 5-6 and 8-9 are joined and the separators dropped. A text
                // shorter than 10 characters throws here.
                String startDate = formatStartDate.substring(0, 4) + formatStartDate.substring(5, 7) + formatStartDate.substring(8, 10);
                String endDate = formatEndDate.substring(0, 4) + formatEndDate.substring(5, 7) + formatEndDate.substring(8, 10);

                showProgressDialog();
                // Sub-system 103 is the default, 112 is used for trade type 3 and 111 for type 2.
                // With no session the type stays 1, so 103 is sent.
                int subSysNo = 103;
                int tradeType = 1;
                if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
                    tradeType = PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue();
                }
                if (tradeType == 3) {
                    subSysNo = 112;
                } else if (tradeType == 2) {
                    subSysNo = 111;
                }
                TradeQueryResult tradeQuery = new TradeQueryResult(subSysNo, queryFunctionId);
                tradeQuery.setInfoByParam("start_date", startDate);
                tradeQuery.setInfoByParam("end_date", endDate);
                TradeRequestSender.sendRequest(tradeQuery, networkCallback);
                return true;
            }
        });
    }

    @Override
    protected boolean hasCustomTitleBar() {
        // The base result is discarded, and this page always reports a custom title bar.
        super.hasCustomTitleBar();
        return true;
    }

    protected void showQueryResult(TradeQueryResult tradeQuery, int functionId) {
        // Each reply gets a new adapter whose rows are drawn with PAPeiHaoSearchItemView.
        QueryAdapter adapter = new QueryAdapter(getApplicationContext(), PAPeiHaoSearchItemView.class);
        adapter.setData(tradeQuery, functionId);
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position,
                                   long id) {
    }

    @Override
    protected boolean refreshView() {
        // The list is emptied before the new query. An exception while building or sending the
        // request is caught and reported as false.
        this.setListAdapter(null);
        boolean success = false;
        try {
            loadSearchData();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    protected boolean loadSearchData() {
        String formatStartDate = dateSelect.getText(R.id.start_date);
        String formatEndDate = dateSelect.getText(R.id.end_date);
        String startDate = formatStartDate.substring(0, 4) + formatStartDate.substring(5, 7) + formatStartDate.substring(8, 10);
        String endDate = formatEndDate.substring(0, 4) + formatEndDate.substring(5, 7) + formatEndDate.substring(8, 10);
        showProgressDialog();
        int subSysNo = 103;
        int tradeType = 1;
        if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
            tradeType = PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue();
        }
        if (tradeType == 3) {
            subSysNo = 112;
        } else if (tradeType == 2) {
            subSysNo = 111;
        }
        TradeQueryResult tradeQuery = new TradeQueryResult(subSysNo, queryFunctionId);
        tradeQuery.setInfoByParam("start_date", startDate);
        tradeQuery.setInfoByParam("end_date", endDate);
        TradeRequestSender.sendRequest(tradeQuery, networkCallback);
        return true;
    }

    @Override
    protected void handleNetworkError(NetworkEvent event) {
        // A network error always shows the empty view. The list is cleared and a toast is shown
        // only when the event carries error text.
        dismissProgressDialog();
        searchNullText.setText(getText(R.string.his_peihao_search_null_msg));
        searchNullView.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty((CharSequence) event.getErrorInfo())) {
            if (listView != null) {
                listView.setAdapter(null);
            }
            showToast(event.getErrorInfo());
        }
    }

    @Override
    protected void handleQueryData(byte[] data, int functionId) {
        // Only a missing answer object ends handling early here, and by then the empty view has
        // already been hidden.
        queryResult = new TradeQueryResult(data);
        queryResult.setFunctionId(functionId);
        searchNullView.setVisibility(View.GONE);
        if (queryResult == null || queryResult.getAnsDataObj() == null) {
            return;
        }
        // An empty or "0" error number counts as success. With zero rows the adapter is set and
        // then removed again when emptyMessage is non-empty, and the empty-message toast is shown
        // in either case.
        if (StringUtils.isEmpty((CharSequence) queryResult.getErrorNo()) || "0".equals(queryResult.getErrorNo())) {
            showQueryResult(queryResult, functionId);
            if (queryResult.getRowCount() == 0) {
                searchNullText.setText(getText(R.string.his_peihao_search_null_msg));
                searchNullView.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty((CharSequence) emptyMessage)) {
                    if (listView != null) {
                        listView.setAdapter(null);
                    }
                }
                showToast(emptyMessage);
            }
        } else {
            // On a business error the server text is toasted if present; otherwise the empty view
            // and emptyMessage are shown. The list is cleared in both cases.
            if (!TextUtils.isEmpty(queryResult.getErrorInfo())) {
                showToast(queryResult.getErrorInfo());
            } else {
                searchNullText.setText(getText(R.string.his_peihao_search_null_msg));
                searchNullView.setVisibility(View.VISIBLE);
                showToast(emptyMessage);
            }
            if (listView != null) {
                listView.setAdapter(null);
            }
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            // Dialog 14 is primed again before every display. The tapped view's tag takes priority
            // over its text, and only a 10-character value is split. The month is reduced by one
            // because DatePickerDialog counts months from 0.
            case 14: {
                int mYear = 0;
                int mMonth = 0;
                int mDay = 0;
                if (dateSelect.clickedTv != null) {
                    String editText = dateSelect.clickedTv.getText().toString();
                    if (dateSelect.clickedTv.getTag() != null) {
                        editText = (String) dateSelect.clickedTv.getTag();
                    }
                    if (editText.length() == 10) {
                        try {
                            mYear = Integer.parseInt(editText.substring(0, 4));
                            mMonth = Integer.parseInt(editText.substring(5, 7)) - 1;
                            mDay = Integer.parseInt(editText.substring(8));
                        } catch (Exception e) {
                            // A parse failure sets the year to 0, which falls through to the
                            // current date below.
                            mYear = 0;
                        }
                    }
                }
                // Year 0 means no usable date (no tapped view, a wrong length or bad digits), so
                // today's date is used instead.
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
            default:
                break;
        }
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 14:
                // The fixed start date is replaced in onPrepareDialog before each display. Passing
                // the dialog as its own button listener makes 确定 its positive button, which
                // reports the picked date to getDateSetListener().
                dialog = new DatePickerDialog(this, getDateSetListener(), 2010, 0, 1);
                ((DatePickerDialog) dialog).setButton("确定", (DatePickerDialog) dialog);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
}
