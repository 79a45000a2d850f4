/*
 * Lists information records for one stock up to a chosen end date. The end-date field opens a
 * DatePickerDialog instead of a keyboard. The query button passes that date, with its dashes
 * removed, to ColligateStockInformationView and loads 20 records from position 0. Each onResume
 * first requests quote fields to refresh the stock's cached name and previous close, then reloads
 * 20 records with a null end date. dateFormat is created in onWellebexCreate and shared by the
 * initial field text, the click handler and the picker listener.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.net.core.event.NetEventFactory;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.quote.base.activity.AbstractStockActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateStockInformationView;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.PageNavigator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 综合资讯 -> 股票信息 -> 股票信息更多
 *
 */
public class StockInformationMoreActivity extends AbstractStockActivity
        implements View.OnClickListener {
    ColligateStockInformationView stockInfoView;
    private EditText endTimeEdit;
    private Button queryButton;
    private DatePickerDialog datePickerDialog;
    /**
     * One pattern both parses the field and formats the picker's choice, so the field's text can
     * always be read back.
     */
    private String datePattern = "yyyy-MM-dd";
    private SimpleDateFormat dateFormat;

    // 设置日期的监听事件
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Calendar.getInstance starts at the current time, and set changes only the date; the
            // format then drops the time. monthOfYear is zero-based like Calendar.MONTH, so no
            // offset is needed.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth);
            CharSequence cs = dateFormat.format(calendar.getTime());
            endTimeEdit.setText(cs);
        }
    };

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);
        setContentView(R.layout.stock_information_more_activity);

        // Must exist before the first click or date-set callback, since both use it.
        dateFormat = new SimpleDateFormat(datePattern);

        stockInfoView = (ColligateStockInformationView) findViewById(R.id.quote_colligate_stock_information_view);
        stockInfoView.setMovable(true);

        endTimeEdit = (EditText) findViewById(R.id.ET_end_time);
        // TYPE_NULL keeps the soft keyboard away; editing happens only through the picker opened
        // in onClick.
        endTimeEdit.setInputType(InputType.TYPE_NULL);
        Calendar calendar = Calendar.getInstance();
        CharSequence cs = dateFormat.format(calendar.getTime());
        // The field starts at today's date.
        endTimeEdit.setText(cs);
        endTimeEdit.setOnClickListener(this);

        queryButton = (Button) findViewById(R.id.BTN_query);
        queryButton.setOnClickListener(this);

        stockInfoView.setViewType((byte) 1);
        stockInfoView.setEmptyTip("无记录");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ET_end_time:
                Calendar calendar = Calendar.getInstance();
                try {
                    // If the text does not parse, the exception is printed and the picker opens on
                    // today, the calendar's starting value.
                    calendar.setTime(dateFormat.parse(endTimeEdit.getText()
                            .toString().trim()));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int date = calendar.get(Calendar.DAY_OF_MONTH);

                // A single dialog is created once; later clicks only move it to the field's
                // current date.
                if (datePickerDialog == null) {
                    datePickerDialog = new DatePickerDialog(this,
                            dateSetListener, year, month, date);
                } else {
                    datePickerDialog.updateDate(year, month, date);
                }

                datePickerDialog.show();
                break;
            case R.id.BTN_query:
                // A query always restarts at record 0 with the chosen end date.
                stockInfoView.setRequestStart((short) 0);
                stockInfoView.setEndDate(reportBottomNav(endTimeEdit.getText()
                        .toString()));
                stockInfoView.loadStockInfo(stock.getCodeInfo(),
                        (short) 20);
                break;
            default:
                break;
        }
    }

    // 去掉日期中的分隔符
    private String reportBottomNav(String string) {
        // Splits on every dash and joins the parts, so "yyyy-MM-dd" text becomes "yyyyMMdd". Text
        // without dashes comes back unchanged, and empty text stays empty.
        String[] ss = string.split("\\-");
        String convertStr = "";
        for (int i = 0; i < ss.length; i++) {
            convertStr += ss[i];
        }
        return convertStr;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The quote-field request goes out before the list reload below.
        applyTextScale();
        stockInfoView.setRequestStart((short) 0);
        // A resume passes a null end date rather than the date shown in the field.
        stockInfoView.setEndDate(null);
        stockInfoView.loadStockInfo(stock.getCodeInfo(),
                (short) 20);
    }

    // 请求当前股票的行情字段
    private void applyTextScale() {
        QuoteFieldsPacket quoteFieldsPacket = new QuoteFieldsPacket();
        quoteFieldsPacket.setFlag((byte) 1);
        // Asks for the fields of this page's stock only, with flag 1.
        quoteFieldsPacket.addCodeInfo(stock.getCodeInfo());

        NetworkEvent event = NetEventFactory.createEvent();
        event.setPacket(quoteFieldsPacket);
        RequestSender.send(event, quoteHandler);
    }

    private HsMessageHandler quoteHandler = new HsMessageHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            NetworkEvent event = (NetworkEvent) msg.obj;
            switch (event.getFunctionId()) {
                case 1039:
                    QuoteFieldsPacket quoteFieldsPacket = new QuoteFieldsPacket(
                            event.getMessageBody());
                    // A reply is applied only when it carries data and matches this page's stock
                    // code, so replies for another stock leave the cache alone.
                    if (quoteFieldsPacket != null
                            && quoteFieldsPacket.getAnsDataObj() != null
                            && quoteFieldsPacket.matchesCode(stock.getCodeInfo())) {
                        // 更新股票缓存
                        stock.setStockName(quoteFieldsPacket.getStockName());
                        stock.setPrevClosePrice(quoteFieldsPacket.getPrevClosePrice());
                        isActivityInMenu();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void errorResult() {
        }
    };

    @Override
    protected boolean cancelNotification() {
        return false;
    }

    @Override
    protected void loadPreviousStock(StockInfo nextStock) {
        // Switching stock opens a new instance of this page for that stock; loadNextStock does the
        // same.
        PageNavigator.openStockPage(StockInformationMoreActivity.this, StockInformationMoreActivity.class,
                nextStock);
    }

    @Override
    protected void loadNextStock(StockInfo nextStock) {
        PageNavigator.openStockPage(StockInformationMoreActivity.this, StockInformationMoreActivity.class,
                nextStock);
    }
}
