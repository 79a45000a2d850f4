/*
 * Lists the account's fund flow records for a date range chosen in a date selector. The selector's
 * listener, loadSearchData and refreshView each build a query from the start and end dates and
 * send it. The reply arrives in handleQueryData, which checks the error number and passes good
 * results to showQueryResult. Rows are copied into fundFlowRows, the list the adapter was created
 * on, so refilling it and setting the adapter again shows the new data. Managed dialog 14 lets the
 * user pick a date, pre-filled from the tapped date field.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.ui.trade.adapter.FundFlowAdapter;
import com.wellebex.winner.pazq.pingan.view.PADateSelect;
import com.wellebex.winner.pazq.request.TradeRequestSender;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资金流水
 */
public class STFundFlowActivity extends TradeWithDateActivity implements PADateSelect.LoadDataListener {
    private PADateSelect flowDateSelect;
    /**
     * Shared with fundFlowAdapter from creation; fillRows clears and refills this same list rather
     * than replacing it, so the adapter keeps seeing the current rows.
     */
    private List<HashMap<String, String>> fundFlowRows=new ArrayList<HashMap<String, String>>();
    private FundFlowAdapter fundFlowAdapter;

    @Override
    protected void onStart() {
        super.onStart();
        // Applied on every start, after the base start has run.
        titleText.setText("资金流水");
        popButton.setVisibility(View.GONE);
    }

    @Override
    protected boolean refreshView() {
        // Clearing the adapter first leaves the list empty while the new query is in flight. Any
        // exception while building the query returns false, for example date text shorter than ten
        // characters, which makes substring throw.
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
    public boolean loadSearchData() {
        showProgressDialog();
        TradeQueryResult tQueryResult=new TradeQueryResult(103, queryFunctionId);
        String datesetStart=flowDateSelect.getText(R.id.start_date);
        String datesetEnd=flowDateSelect.getText(R.id.end_date);
        // Turns text in the form YYYY-MM-DD into YYYYMMDD by taking characters 0-3, 5-6 and 8-9
        // and dropping the separators, so the text must be at least ten characters long.
        String startDate=datesetStart.substring(0, 4)+datesetStart.substring(5, 7)+datesetStart.substring(8, 10);
        String endDate=datesetEnd.substring(0, 4)+datesetEnd.substring(5, 7)+datesetEnd.substring(8, 10);
        tQueryResult.setInfoByParam("start_date", startDate);
        tQueryResult.setInfoByParam("end_date", endDate);
        TradeRequestSender.sendRequest(tQueryResult, networkCallback);

        return true;

    }

    @Override
    public void onWellebexCreate(Bundle bundle) {
        emptyMessage = "没有流水记录！";
        // Default 412, or 404 when the function404 flag is on.
        queryFunctionId=412;
        if(PASApplication.getInstance2().getConfigManager().getBoolean("function404")){
        	queryFunctionId =  404;
        }
        // queryFunctionId and emptyMessage are set before the base create, which may start using them.
        super.onWellebexCreate(bundle);
        // The layout is set after the base create, so the views looked up below come from this
        // layout.
        setContentView(R.layout.trade_withdraw_activity);
        extraText="1-21-4-8";
        flowDateSelect=((PADateSelect) this.findViewById(R.id.data_select));
        flowDateSelect.setVisibility(View.VISIBLE);
        // The selector calls this listener directly. Its steps repeat loadSearchData, so a change
        // to how the query is built must be made in both places.
        flowDateSelect.setListener(new PADateSelect.LoadDataListener() {

            @Override
            public boolean loadSearchData() {
                showProgressDialog();
                TradeQueryResult tQueryResult=new TradeQueryResult(103, queryFunctionId);
                String datesetStart=flowDateSelect.getText(R.id.start_date);
                String datesetEnd=flowDateSelect.getText(R.id.end_date);
                String startDate=datesetStart.substring(0, 4)+datesetStart.substring(5, 7)+datesetStart.substring(8, 10);
                String endDate=datesetEnd.substring(0, 4)+datesetEnd.substring(5, 7)+datesetEnd.substring(8, 10);
                tQueryResult.setInfoByParam("start_date", startDate);
                tQueryResult.setInfoByParam("end_date", endDate);
                TradeRequestSender.sendRequest(tQueryResult, networkCallback);
                return true;
            }
        });
        dateInputLayout.setVisibility(View.VISIBLE);
        
        // The adapter holds fundFlowRows itself, so later fills need no new adapter.
        fundFlowAdapter = new FundFlowAdapter(this, fundFlowRows);
        setListAdapter(fundFlowAdapter);
        
        searchNullView = (LinearLayout) findViewById(R.id.search_null_view);
		searchNullText = (TextView) findViewById(R.id.search_null_text);
    }

    /**
     * A null result leaves the current rows untouched. Each row keeps only the eight listed
     * fields, and after the loop the list is reversed: rows A, B, C returned in that order are
     * shown as C, B, A.
     */
    private void fillRows(TradeQueryResult result) {
        if(result!=null){
            // Rewinds the cursor so nextRow starts at the first row even if the result was read
            // before.
            result.beforeFirst();
            fundFlowRows.clear();
            while(result.nextRow()){
                HashMap<String, String> map=new HashMap<String, String>();
                String business_name=result.getInfoByParam("business_name");
                String business_date=result.getInfoByParam("business_date");
                String remark=result.getInfoByParam("remark");
                String money_type=result.getInfoByParam("money_type");
                String post_balance=result.getInfoByParam("post_balance");
                String fund_account=result.getInfoByParam("fund_account");
                String occur_balance=result.getInfoByParam("occur_balance");
                String serial_no=result.getInfoByParam("serial_no");
                map.put("business_name", business_name);
                map.put("business_date", business_date);
                map.put("remark", remark);
                map.put("money_type", money_type);
                map.put("post_balance", post_balance);
                map.put("fund_account", fund_account);
                map.put("occur_balance", occur_balance);
                map.put("serial_no", serial_no);
                fundFlowRows.add(map);
            }
            Collections.reverse(fundFlowRows);
        }
    }

    @Override
    protected android.app.DatePickerDialog.OnDateSetListener getDateSetListener() {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Builds YYYYMMDD with zero padding. monthOfYear is zero-based, so month index 2
                // and day 5 append "03" and then "05".
                String date = String.valueOf(year);
                if (monthOfYear + 1 < 10) {
                    date += "0";
                }
                date += monthOfYear + 1;
                if (dayOfMonth < 10) {
                    date += "0";
                }
                date += dayOfMonth;
                flowDateSelect.setText(date);
            }
        };
    }

    @Override
    protected void handleQueryData(byte[] data, int FuncID) {
        // The reply is parsed into the shared queryResult field. The empty-state view is hidden
        // first and shown again only on the branches below.
        queryResult = new TradeQueryResult(data);
        queryResult.setFunctionId(FuncID);
        searchNullView.setVisibility(View.GONE);
        // Without answer data nothing more happens: the empty-state view stays hidden and no toast
        // appears.
        if (queryResult != null && queryResult.getAnsDataObj() != null) {
            // An empty error number or "0" counts as success. Otherwise the server's error text is
            // toasted if present, and if not, the empty state and emptyMessage are shown.
            if (StringUtils.isEmpty((CharSequence) queryResult.getErrorNo()) || "0".equals(queryResult.getErrorNo())) {
                showQueryResult(queryResult);
                // For zero rows showQueryResult has already shown the empty state and the toast;
                // this sets the same text and visibility again.
                if (queryResult.getRowCount() == 0) {
                    searchNullText.setText(getText(R.string.his_fund_flow_search_null_msg));
                    searchNullView.setVisibility(View.VISIBLE);
                }
            } else if(!TextUtils.isEmpty(queryResult.getErrorInfo())){
            	showToast(queryResult.getErrorInfo());
            } else {
                searchNullText.setText(getText(R.string.his_fund_flow_search_null_msg));
                searchNullView.setVisibility(View.VISIBLE);
                showToast(emptyMessage);
            }
        }
    }

    @Override
    protected void showQueryResult(TradeQueryResult queryresult) {
    	searchNullView.setVisibility(View.GONE);
        if (queryresult.getRowCount() == 0) {
            searchNullText.setText(getText(R.string.his_fund_flow_search_null_msg));
            searchNullView.setVisibility(View.VISIBLE);
            // The toast is skipped when emptyMessage is empty.
            if (!StringUtils.isEmpty((CharSequence) emptyMessage)) {
                Toast.makeText(PASApplication.getInstance2(), emptyMessage, Toast.LENGTH_SHORT).show();
            }	
        }
        // Rows are filled even when the count is zero, which clears the previous list; setting the
        // same adapter again makes the list redraw with the new rows.
        fillRows(queryresult);
        setListAdapter(fundFlowAdapter);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 14:
                int mYear = 0;
                int mMonth = 0;
                int mDay = 0;
                // Prefers the tapped field's tag over its visible text, and only a 10-character
                // value is parsed.
                if(flowDateSelect.clickedTv!=null){
                    String dateText = flowDateSelect.clickedTv.getText().toString();
                    if (flowDateSelect.clickedTv.getTag() != null) {
                        dateText = (String) flowDateSelect.clickedTv.getTag();
                    }
                    if (dateText.length() == 10) {
                        try {
                            mYear = Integer.parseInt(dateText.substring(0, 4));
                            // DatePickerDialog months are zero-based, so "03" in the text becomes
                            // 2.
                            mMonth = Integer.parseInt(dateText.substring(5, 7)) - 1;
                            mDay = Integer.parseInt(dateText.substring(8));
                        } catch (Exception e) {
                            mYear = 0;
                        }
                    }
                }
                // Zero marks no usable date: no tapped field, a value of another length, or a
                // parse error. The picker then opens on today's date. A parsed year of 0 also
                // lands here.
                if (mYear == 0) {
                    Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                }
                DatePickerDialog dd3=(DatePickerDialog) dialog;
                dd3.updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 14:
                // The initial date given here is replaced in onPrepareDialog, which Android calls
                // before each showing of a managed dialog. The dialog acts as its own button
                // listener, and DatePickerDialog uses that to pass the chosen date to the listener
                // from getDateSetListener.
                DatePickerDialog dateDlg = new DatePickerDialog(this, getDateSetListener(), 2010, 0, 1);
                dialog = dateDlg;
                dateDlg.setButton("确定", dateDlg);
                break;
            default:
                // Other dialog ids are left to the base class.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
}
