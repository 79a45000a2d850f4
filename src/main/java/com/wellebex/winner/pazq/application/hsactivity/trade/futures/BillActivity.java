/*
 * Shows a futures bill screen where the user picks a bill type, day or month mode and a date, then
 * queries the bill and may confirm it. bindViews wires the views and seeds selectedDate from
 * today, while the date dialog listener and the day radio keep the date field and selectedDate in
 * step. sendBillQuery turns these choices into request parameters. Both the query answer and the
 * confirmation answer reach billHandler, which only enables the confirm button, so confirming
 * becomes possible only after some answer has arrived.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.futures;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 期货账单界面
 */
public class BillActivity extends TradeAbstractActivity {

    Spinner billTypeSpinner;

    RadioButton dayRadio;

    RadioButton monthRadio;
    Button searchBtn;
    Button confirmButton;
    EditText dateEditText;

    WebView contentsWebView;

    /**
     * Keeps the full day string even in month mode; only the visible text is cut to its first six
     * characters, and sendBillQuery takes the month from this field rather than from the text.
     */
    private String selectedDate;

    RadioGroup billRadioGroup;

    @Override
    public void onWellebexCreate(Bundle bundle) {

        setContentView(R.layout.trade_futures_bill_activity);

        bindViews();
    }

    private void bindViews() {
        billRadioGroup = (RadioGroup) findViewById(R.id.billradiogroup);
        billRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }

        });
        billTypeSpinner = (Spinner) findViewById(R.id.billdatatype);
        // The item order matters: sendBillQuery maps spinner positions 0, 1 and 2 to total_type
        // codes by index, so reordering these labels changes what is requested.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                this, android.R.layout.simple_spinner_item, new CharSequence[] {
                        "明细", "汇总", "汇总+明细"
                });
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        billTypeSpinner.setAdapter(adapter);

        dayRadio = (RadioButton) findViewById(R.id.dayrb);
        monthRadio = (RadioButton) findViewById(R.id.monthrb);
        searchBtn = (Button) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(clickListener);

        contentsWebView = (WebView) findViewById(R.id.contents);
        contentsWebView.setHorizontalScrollBarEnabled(true);
        contentsWebView.setHorizontalScrollbarOverlay(true);
        WebSettings dd = contentsWebView.getSettings();
        dd.setBuiltInZoomControls(false);

        confirmButton = (Button) findViewById(R.id.confirmzhangdan_btn);
        confirmButton.setOnClickListener(clickListener);
        confirmButton.setEnabled(false);// 不能点击

        dateEditText = (EditText) findViewById(R.id.serchdateET);
        // With no input type and no focus, the field can only change through the date dialog
        // opened from the touch listener below.
        dateEditText.setInputType(InputType.TYPE_NULL);
        dateEditText.setFocusable(false);

        dateEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // inputEditText is a base-activity field that onDateSet writes the chosen date
                // into, so it must be set before the dialog is shown; returning false leaves the
                // touch event unconsumed.
                inputEditText = (EditText) v;
                showDialog(4);

                return false;
            }
        });
        // The text and the tag both start as today's date; onDateSet replaces the tag with the
        // full picked day each time a date is chosen.
        selectedDate = StringUtils.formatDate(Calendar.getInstance());
        dateEditText.setText(selectedDate);
        dateEditText.setTag(selectedDate);

        dayRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    dateEditText.setText(selectedDate);
                } else {
                    // Month mode shows only the first six characters of selectedDate, which needs
                    // it to be at least that long; selectedDate itself stays whole, so switching
                    // back to day mode restores the day.
                    dateEditText.setText(selectedDate.subSequence(0, 6));
                }
            }
        });

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any click other than the confirm button runs a query; the search button is the only
            // other view registered with this listener.
            if (v.getId() == R.id.confirmzhangdan_btn) {// 确认账单
                Calendar cal = Calendar.getInstance();
                String date = StringUtils.formatDate(cal);
                String time = StringUtils.formatTime(cal);
                // Confirmation sends the current device date and time, not the date that was
                // queried.
                TradeRequestSender.confirmBill(date, time, billHandler);

            } else {
                sendBillQuery();

            }
        }
    };

    private Handler billHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message re-enables confirm whatever its content, so the button turns on after
            // the first query or confirmation answer.
            confirmButton.setEnabled(true);
        }
    };

    @Override
    protected DatePickerDialog.OnDateSetListener getDateSetListener() {
        // 设置日期选择监听器
        return new DatePickerDialog.OnDateSetListener() {
            // 设置选择月份的时候月份显示正常
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
                // Builds an eight-character yyyyMMdd string with zero padding; monthOfYear is
                // zero-based, so year Y with monthOfYear 2 and dayOfMonth 5 gives Y followed by 03
                // and 05.
                selectedDate = String.valueOf(year);
                if (monthOfYear + 1 < 10)
                    selectedDate += "0";
                selectedDate += monthOfYear + 1;

                if (dayOfMonth < 10)
                    selectedDate += "0";
                selectedDate += dayOfMonth;

                // In month mode only year and month are shown, while the tag and selectedDate keep
                // the day.
                if (monthRadio.isChecked()) {
                    inputEditText.setText(selectedDate.substring(0, 6));
                } else {
                    inputEditText.setText(selectedDate);
                }
                dateEditText.setTag(selectedDate);
            }
        };
    }

    private void sendBillQuery() {
        showProgressDialog();

        String total_type = "1";// 明细
        // Position 1 sends 2 and position 2 sends 0; position 0, or any other position, keeps the
        // default 1.
        if (billTypeSpinner.getSelectedItemPosition() == 1) {
            total_type = "2";// 汇总

        } else if (billTypeSpinner.getSelectedItemPosition() == 2) {
            total_type = "0";// 汇总+明细
        }

        Map<String, String> pm = new HashMap<String, String>();
        pm.put("total_type", total_type);
        pm.put("money_type", "0");

        // Day mode sends the same day as start, begin and end. Month mode takes the first six
        // characters and spans day 01 to day 31, so year Y, month 03, day 15 gives Y0301 to Y0331,
        // with 31 used for every month.
        if (dayRadio.isChecked()) {
            pm.put("start_date", selectedDate);
            pm.put("begin_date", selectedDate);
            pm.put("end_date", selectedDate);
        } else {
            String date = selectedDate.substring(0, 6);
            pm.put("start_date", date + "01");
            pm.put("begin_date", date + "01");
            pm.put("end_date", date + "31");
        }

        TradeRequestSender.queryBill(pm, billHandler);
    }

    @Override
    public CharSequence getCustomeTitle() {
        return this.getResources().getString(R.string.ftt_zhangdan);
    }
}
