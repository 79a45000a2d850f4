/*
 * Abstract list screen that queries trade records over a date range and shows them grouped by a
 * date field. On create it binds the views and makes both date fields picker-only targets of one
 * click listener, then fills a default range ending today. The search button runs refreshView,
 * which checks the range against itself and today, clears the list and calls the subclass's
 * loadSearchData. Results are grouped by groupField, which is taken once from fieldByFuncId for
 * the current query function id, with "date" as the default. The date picker writes the chosen
 * yyyyMMdd date to the field that was clicked and to dateSelect.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.GroupListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.ListAdapter2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoViewBsName;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixTradeButtonView;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.view.PADateSelect;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 按日期区间查询的交易列表页面
 */
public abstract class TradeWithDateActivity extends TradeAbstractListActivity
{
    // 功能号对应的分组日期字段
    protected static HashMap<String, String> fieldByFuncId = new HashMap<String, String>();
    static {
        // Keys are function ids as strings, because getGroupField converts its int argument with
        // String.valueOf. The static map is shared by all instances.
        fieldByFuncId.put("1012", "entrust_time");
        fieldByFuncId.put("418", "date");
        fieldByFuncId.put("721", "init_date");
        fieldByFuncId.put("720", "init_date");
        fieldByFuncId.put("706", "init_date");
        fieldByFuncId.put("421", "entrust_date");
        fieldByFuncId.put("728", "init_date");
        fieldByFuncId.put("7450", "date");
        fieldByFuncId.put("7452", "date");
        fieldByFuncId.put("1507", "init_date");
        fieldByFuncId.put("1505", "init_date");
        fieldByFuncId.put("411", "date");
        fieldByFuncId.put("7722", "curr_date");
        fieldByFuncId.put("412", "business_date");
        fieldByFuncId.put("406", "date");
        fieldByFuncId.put("308", "date");
        fieldByFuncId.put("414", "date");
        fieldByFuncId.put("7795", "entrust_date");
        fieldByFuncId.put("13012", "entrust_date");
        fieldByFuncId.put("13013", "init_date");
        fieldByFuncId.put("13011", "init_date");
        fieldByFuncId.put("13009", "init_date");	
    }
    protected LinearLayout dateInputLayout;

    protected PADateSelect dateSelect;

    protected EditText startDateEdit;

    protected EditText endDateEdit;

    protected LinearLayout searchNullView;

    protected TextView searchNullText;

    protected LinearLayout availableBalanceHead;

    protected String dateFilter = "";
    /**
     * Filled on the first showQueryResult when empty, then reused for later queries unless a
     * subclass sets it.
     */
    protected String groupField;

    /**
     * When set, it replaces date grouping in the non-button adapter branch.
     */
    protected ListAdapter2.AdapterListener groupListener;
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // The views must be bound and the default dates set before super.onWellebexCreate, which
        // may run the first query using these fields.
        setContentView(R.layout.trade_withdate_activity);

        dateInputLayout = (LinearLayout) findViewById(R.id.date_input);
        dateSelect = (PADateSelect) findViewById(R.id.data_select);
        startDateEdit = (EditText) findViewById(R.id.startdateET);
            endDateEdit = (EditText) findViewById(R.id.enddateET);
            // TYPE_NULL and non-focusable keep the soft keyboard away, so a date can only be
            // entered through the picker dialog.
            startDateEdit.setInputType(InputType.TYPE_NULL);
            startDateEdit.setOnClickListener(dateClickListener);
            startDateEdit.setFocusable(false);
            endDateEdit.setInputType(InputType.TYPE_NULL);
            endDateEdit.setOnClickListener(dateClickListener);
            endDateEdit.setFocusable(false);
            searchNullView = (LinearLayout) findViewById(R.id.search_null_view);
            searchNullText = (TextView) findViewById(R.id.search_null_text);
            // Subclasses can override hideAvailableBalanceHead to keep the column head visible.
            hideAvailableBalanceHead();
        Button searchBt = (Button) findViewById(R.id.search_btn);
        searchBt.setOnClickListener(dateClickListener);
        setDefaultDates();
        super.onWellebexCreate(savedInstanceState);
    }

    /**
     * 隐藏可用余额列头
     */
    protected void hideAvailableBalanceHead(){
        availableBalanceHead = (LinearLayout) findViewById(R.id.available_balance_head_item);
        availableBalanceHead.setVisibility(View.GONE);
    }

    protected void setDefaultDates() {
        long time = System.currentTimeMillis();
        String tradeNow = PASApplication.getInstance2().getConfigManager().getConfig("trade_history_query_time_type");
        // A config value of "0" moves the base time back one day before the week is subtracted.
        // Example: opening on the 15th gives a start on the 8th, or on the 7th with "0".
        if(tradeNow != null && tradeNow.equals("0")){
            time = time - 24 * 60 * 60 * 1000;
        }
        Date d = new Date(time);
        String curDate = FormatUtils.getDate(0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);

        time = time - 7 * 24 * 60 * 60 * 1000;
        d = new Date(time);
        calendar.setTime(d);
        // Builds yyyyMMdd from the Calendar, adding 1 to the zero-based month and zero-padding
        // both fields, so month index 2 and day 5 become "03" and "05".
        String weekDate = String.valueOf(calendar.get(Calendar.YEAR))
                + (calendar.get(Calendar.MONTH) + 1 > 9 ? String.valueOf(calendar.get(Calendar.MONTH) + 1) : "0" + (calendar.get(Calendar.MONTH) + 1))
                + (calendar.get(Calendar.DAY_OF_MONTH) > 9 ? String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) : "0" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        startDateEdit.setText(weekDate);
        // The end date is always today (FormatUtils.getDate(0)), whatever the time-type
        // parameter says.
        endDateEdit.setText(curDate);
    }

    @Override
    protected DatePickerDialog.OnDateSetListener getDateSetListener() {

        return new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 0 becomes "01"; months and days below 10 get a
                // leading zero.
                String dateString = year + "";
                if ((monthOfYear + 1) < 10) {
                    dateString += "0";
                }
                dateString += (monthOfYear + 1);
                if (dayOfMonth < 10) {
                    dateString += "0";
                }
                dateString += dayOfMonth;
                // inputEditText is set only when a date field is clicked; dateSelect is updated in
                // every case.
                if(inputEditText != null){
                    inputEditText.setText(dateString);
                }
                dateSelect.setText(dateString);
            }
        };
    }

    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any other view using this listener is cast to EditText and made the target of dialog
            // id 4, so only the two date fields and the search button should share it.
            if (v.getId() == R.id.search_btn) {
                refreshView();
            } else {
                inputEditText = (EditText) v;
                showDialog(4);
            }
        }
    };

    @Override
    protected boolean refreshView() {
        String start = startDateEdit.getText().toString();
        String end = endDateEdit.getText().toString();
        // Validation runs only when both fields are non-empty; otherwise the query goes ahead
        // unchecked. Fixed-width yyyyMMdd values compare as integers in date order.
        if (start.trim().length() > 0 && end.trim().length() > 0) {
            int startDate = Integer.parseInt(start);
            int endDate = Integer.parseInt(end);
            String now = StringUtils.formatDate(Calendar.getInstance());
            int nowValue = Integer.parseInt(now);
            if (endDate < startDate) {
                showToast("截止时间不能早于起始时间！");
                return false;
            } else if (nowValue < startDate) {
                showToast("起始时间不能晚于当前时间！");
                return false;
            } else if (nowValue < endDate) {
                showToast("截止时间不能晚于当前时间！");
                return false;
            }
        }

        // Clearing the adapter first keeps rows from the previous range off screen while the new
        // query loads.
        setListAdapter(null);

        // The boolean from loadSearchData is ignored: true means it returned without throwing, and
        // false means an exception was caught.
        try {
            loadSearchData();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns whole days from t1 to t2 using truncating division. The result is negative when t2
     * is earlier, and 0 if either string fails to parse; t1 a week before t2 gives 7.
     */
    public static int getBetweenDays(String t1, String t2) {
        int days = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        try {
            Date d1 = formatter.parse(t1);
            Date d2 = formatter.parse(t2);
            days = (int) ((d2.getTime() - d1.getTime()) / (24 * 60 * 60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    protected abstract boolean loadSearchData();

    @Override
    protected void showQueryResult(TradeQueryResult tradeQuery) {
        // 列头
        fillTableHeader(tradeQuery);

        // Looked up only while groupField is empty, so a value set earlier or by a subclass is
        // kept.
        if(StringUtils.isEmpty(groupField)){
            groupField = getGroupField(queryFunctionId);
        }

        // 内容
        if (useButtonAdapter) {
            // The button adapter groups by groupField and wires row buttons to getListener and
            // getButtonName.
            GroupListAdapter<SixTradeButtonView> adapter = new GroupListAdapter<SixTradeButtonView>(getApplicationContext(), SixTradeButtonView.class);
            adapter.setButtonData(tradeQuery, getListener(), getButtonName(), groupField);
            setListAdapter(adapter);
        } else {

            GroupListAdapter<SixInfoViewBsName> adapter = new GroupListAdapter<SixInfoViewBsName>(getApplicationContext(), SixInfoViewBsName.class);
            if (groupListener != null) {
                adapter.setListenerData(tradeQuery, groupListener);
            } else {
                adapter.setGroupData(tradeQuery, groupField);
            }

            setListAdapter(adapter);
        }
    }

    /**
     * The id comes from an int, so fid is never empty. An id in the map, such as 721, gives its
     * field ("init_date"), and an id not in the map gives "date".
     */
    public static String getGroupField(int funcId) {
        String fid = String.valueOf(funcId);
        String field = "date";
        if(!StringUtils.isEmpty(fid)){
            if(fieldByFuncId.containsKey(fid)){
                field = fieldByFuncId.get(fid);
            }
        }
        return field;
    }
}
