/*
 * Shows a stock's trade-detail list in two modes and keeps its header quote current. Requests go
 * out through TradeRequestSender with mHandler as the callback. Replies arrive as NetworkEvent
 * messages and are parsed by function id, and a combo reply is split into its inner packets. Tick
 * packets feed tickView, while fields and real-time packets feed colligateHeadView. Recent-detail
 * mode asks with start and page positions of -1. Time-query mode turns the start-time text into a
 * minute index over the trading sessions with reportBottomNav and pages from there with
 * pageOffset, and rowCount from applyTextScale sets the row count each request asks for.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.tick;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.comm.packet.market.quote.QuoteComboPacket;
import com.wellebex.sdk.comm.packet.protocol.quote.QuoteCurrDayTickQueryPacket;
import com.wellebex.sdk.comm.packet.protocol.quote.QuoteLimitTickPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.armo.sdk.common.packet.quote.factory.QuotePacketFactory;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.model.time.OpenCloseTime;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.quote.base.activity.AbstractStockActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateHeadView;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.LogUtil;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChengjiaomingxiActivity extends AbstractStockActivity
        implements View.OnClickListener {

    public static final byte RECENTDETAIL = 1;// 最近明细
    public static final byte TIMEQUERY = 2;// 时段查询
    /**
     * If this were the query type, applyTextScale would find no branch for it, leave lineCount at
     * 0 and make rowCount 0.
     */
    public static final byte COLLIGATE = 3;
    /**
     * Built once on the first call to reportBottomNav and reused; its session ranges are minutes
     * of the local day, from 0 to 1440.
     */
    private TimeRanges timeRanges;

    private ChengjiaomingxiView tickView;
    private ColligateHeadView colligateHeadView;
    private Button queryButton;
    private Button recentDetailButton;
    private EditText startTimeEdit;
    /**
     * Number of tick rows that fit the view for the current query type; every request asks for
     * this plus one.
     */
    private int rowCount;
    private byte queryType;
    private String timeFormat = "HH:mm";
    /**
     * Always true here, so timeToPosition converts by time zone whenever hasTimeZone is set.
     */
    private boolean useTradingTime = true;
    /**
     * These three are set by filterMenuItems from the market's time zone; timeZoneMinutes holds
     * that zone as minutes, so 800 becomes 480.
     */
    private boolean hasTimeZone = true;
    private int timeZoneOffset = 0;
    private int timeZoneMinutes = 1;
    /**
     * Running page position that page moves add to or subtract from; requestData3 resets it to 0
     * for each new time query.
     */
    private short pageOffset;
    /**
     * Lot size handed to tickView; it starts from the per_hand extra and is replaced by each
     * matching fields packet.
     */
    private int hand = 1;//一把

    /**
     * Built with the looper of the thread that creates the activity, so replies are handled on
     * that thread and can touch the views.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only NetworkEvent messages are handled. The progress dialog is closed after an error
            // toast or any reply, including a reply with a null body.
            if (msg.obj != null && msg.obj instanceof NetworkEvent) {
                NetworkEvent event = (NetworkEvent) msg.obj;
                // Return code 1 marks a failed request; its error text is shown and no packet is
                // parsed.
                if (event.getReturnCode() == 1) {
                    StringUtils.showToast(event.getErrorInfo());
                } else {
                    if (event.getMessageBody() == null){
                        dismissProgressDialog();
                        return;
                    }
                    // 1539 and 1554 each carry one tick packet; downstream they differ only in the
                    // flag passed to setTickData.
                    switch (event.getFunctionId()) {

                        case 1539:
                            QuoteLimitTickPacket tempPack = new QuoteLimitTickPacket(event.getMessageBody());
                            onLimitTickPacket(tempPack);
                            break;
                        case 1554:
                            QuoteCurrDayTickQueryPacket tempPacket = new QuoteCurrDayTickQueryPacket(event.getMessageBody());
                            onCurrentDayTickPacket(tempPacket);
                            break;
                        case 36862:// 组合包
                            QuoteComboPacket comboPacket = new QuoteComboPacket(event.getMessageBody());
                            if (comboPacket != null && comboPacket.getAnsDataObj() != null) {
                                int size = comboPacket.getPacketCount();
                                Log.d("ChengjiaomingxiView", "comboPacket.size=" + size);
                                for (int i = 0; i < size; ++i) {
                                    // Each inner packet is rebuilt by the factory and routed by
                                    // its class; packets of any other class are ignored.
                                    QuotePacket qp = QuotePacketFactory.createPacket(comboPacket.getPacketData(i));

                                    if (qp instanceof QuoteFieldsPacket) {
                                        QuoteFieldsPacket fieldsPacket = (QuoteFieldsPacket) qp;
                                        if ((fieldsPacket != null) && (fieldsPacket.getAnsDataObj() != null)) {
                                            // A reply for another stock is skipped entirely,
                                            // including the head view update below.
                                            if (!fieldsPacket.matchesCode(stock.getCodeInfo())) {
                                                continue;
                                            }
                                            stock.setPrevClosePrice(fieldsPacket.getPrevClosePrice());
                                            stock.setStockName(fieldsPacket.getStockName());
                                            // The lot size from the fields packet replaces the
                                            // "per_hand" intent extra applied in onWellebexCreate.
                                            hand = fieldsPacket.getHand();
                                            tickView.setHand(hand);
                                            Log.d("ChengjiaomingxiView", "QuoteFieldsPacket != null");
                                            isActivityInMenu();
                                        }
                                        // Also reached when the fields packet has no answer data;
                                        // only a code mismatch skips this call.
                                        colligateHeadView.setFiledData(stock,fieldsPacket);
                                    }else if (qp instanceof QuoteRealTimePacket) {
                                        QuoteRealTimePacket realTimepacket = (QuoteRealTimePacket) qp;
                                        if ((realTimepacket != null) && (realTimepacket.getAnsDataObj() != null)) {
                                            // The price update applies only when the packet is for
                                            // the stock on screen.
                                            if (realTimepacket.matchesCode(stock.getCodeInfo())) {
                                                stock.setNewPrice(realTimepacket.getNewPrice());
                                                stock.setPriceText(null);
                                                colligateHeadView.setRealTimeData(stock,realTimepacket);
                                            }
                                        }
                                    } else if (qp instanceof QuoteLimitTickPacket) {
                                        QuoteLimitTickPacket tempPack1 = (QuoteLimitTickPacket) qp;
                                        onLimitTickPacket(tempPack1);
                                    } else if (qp instanceof QuoteCurrDayTickQueryPacket) {
                                        QuoteCurrDayTickQueryPacket tempPacket1 = (QuoteCurrDayTickQueryPacket) qp;
                                        onCurrentDayTickPacket(tempPacket1);
                                    }
                                }
                            }

                            break;
                        default:
                            break;
                    }
                }
                dismissProgressDialog();
            }
        }
    };

    @Override
    protected boolean cancelNotification() {
        return false;
    }

    private ArrayList<Byte> needRequestFields;

    /**
     * Feeds a full-day tick reply to tickView with the flag set to true, then asks for a redraw
     * through postInvalidate, which may be called off the UI thread. A reply without answer data
     * is dropped.
     */
    private void onCurrentDayTickPacket(QuoteCurrDayTickQueryPacket tempPacket) {
        if (tempPacket != null && tempPacket.getAnsDataObj() != null) {
            tempPacket.matchesCode(stock.getCodeInfo());
            tickView.setStock(stock);
            tickView.setTickData(tempPacket, stock.getCodeInfo(), true);
            tickView.postInvalidate();
            LogUtil.debug("ChengjiaomingxiView",
                    "QuoteCurrDayTickQueryPacket != null");
        }
    }

    /**
     * Same path as onCurrentDayTickPacket, but it passes false to setTickData for limited tick
     * replies.
     */
    private void onLimitTickPacket(QuoteLimitTickPacket tempPack) {
        if (tempPack != null && tempPack.getAnsDataObj() != null) {
            tempPack.matchesCode(stock.getCodeInfo());
            tickView.setStock(stock);
            tickView.setTickData(tempPack, stock.getCodeInfo(), false);
            tickView.postInvalidate();
            LogUtil.debug("ChengjiaomingxiView",
                    "QuoteLimitTickPacket != null");
        }
    }

    /**
     * Works out how many rows fit: height divided by item height gives rows per column, times the
     * column count for the query type. Before layout the height is 0, so the display height is
     * used. For example, 800 px with 40 px items in time-query mode gives 800 / 40 * 3 = 60.
     */
    private void applyTextScale() {
        if (tickView != null) {
            int h = tickView.getHeight();
            if (h == 0) {
                Display display = getWindowManager().getDefaultDisplay();
                h = display.getHeight();
            }
            // 每种查询方式显示的列数不同
            int lineCount = 0;
            if (queryType == RECENTDETAIL) {
                lineCount = 2;
            } else if (queryType == TIMEQUERY) {
                lineCount = 3;
            }
            // The division runs first in integer math, so a partial row is dropped.
            rowCount = h / tickView.getItemHeight() * lineCount;
            tickView.setCounts(rowCount);
        }
    }

    /**
     * Maps a session time in minutes to a minute of the local day; it reads the time-zone fields
     * that filterMenuItems sets just before calling it.
     */
    private int timeToPosition(int time) {

        if (useTradingTime && hasTimeZone) {
            return StringUtils.convertToLocalMinute(time, timeZoneMinutes, timeZoneOffset);
        } else {
            return StringUtils.normalizeMinute(time);
        }
    }

    /**
     * Builds the session ranges used by reportBottomNav. The time-zone fields must be set first
     * because timeToPosition reads them inside the loop. A zone value such as 530 splits into
     * hours and minutes: 5 * 60 + 30 = 330.
     */
    private TimeRanges filterMenuItems(
            List<OpenCloseTime> openCloseTime) {

        int timeZone = NumberFormats.getInstance().getTimeZone(stock.getCodeInfo());
        if (-1 != timeZone) {
            hasTimeZone = true;
            timeZoneMinutes = (timeZone / 100) * 60 + (timeZone % 100);
            timeZoneOffset = NumberFormats.getInstance().getZoneOffset(stock.getCodeInfo());
        } else {
            hasTimeZone = false;
        }

        int len = openCloseTime.size();
        List<Integer> openTimeList = new ArrayList<Integer>();
        List<Integer> closeTimeList = new ArrayList<Integer>();

        for (int i = 0; i < len; ++i) {
            OpenCloseTime time = openCloseTime.get(i);

            int open = timeToPosition(time.getOpenTime());
            int close = timeToPosition(time.getCloseTime());

            // A session whose raw open is negative or whose raw close is past 1440 crosses
            // midnight, so it is stored as two ranges: open to 1440, then 0 to close. The tests
            // use the raw times, while the stored bounds are the converted ones.
            if (time.getOpenTime() < 0 && time.getCloseTime() > 0) {
                openTimeList.add(Integer.valueOf(open));
                closeTimeList.add(Integer.valueOf(1440));
                openTimeList.add(Integer.valueOf(0));
                closeTimeList.add(Integer.valueOf(close));
            } else if (time.getOpenTime() < 1440 && time.getCloseTime() > 1440) {
                openTimeList.add(Integer.valueOf(open));
                closeTimeList.add(Integer.valueOf(1440));
                openTimeList.add(Integer.valueOf(0));
                closeTimeList.add(Integer.valueOf(close));
            } else {
                openTimeList.add(Integer.valueOf(open));
                closeTimeList.add(Integer.valueOf(close));
            }
        }

        // Opens and closes are always added in pairs, so both arrays have the same length.
        return new TimeRanges(openTimeList, closeTimeList);
    }

    // 将时间字符串换算为明细查询的起始位置
    private int reportBottomNav(String string) {
        // Returns 0 when the text does not split into two parts around a colon or the market has
        // no sessions; parseInt throws NumberFormatException when a part is not a number.
        String[] times = string.split("\\:");
        int interval = 0;
        int navIndex = 0;

        if (times.length == 2) {
            int hour = Integer.parseInt(times[0]);
            int minute = Integer.parseInt(times[1]);

            // Minutes since midnight, so "10:20" gives 620.
            int time = hour * 60 + minute;

            List<OpenCloseTime> tempOpenCloseTime = NumberFormats
                    .getInstance().getOpenCloseTimes(
                    stock.getCodeInfo().getCodeType());
            int len = tempOpenCloseTime.size();
            if (len > 0) {
                // Cached after the first call, so the time-zone data is read once per activity
                // instance.
                if (timeRanges == null) {
                    timeRanges = filterMenuItems(tempOpenCloseTime);
                }

                int len1 = timeRanges.count;
                if (len1 > 0) {
                    // compute total length
                    int totalTime = 0;
                    for (int i = 0; i < len1; ++i) {
                        totalTime += timeRanges.closeTimes[i]
                                - timeRanges.openTimes[i];
                    }

                    for (int i = 0; i < len1; ++i) {
                        int openTime = timeRanges.openTimes[i].intValue();
                        int closeTime = timeRanges.closeTimes[i].intValue();

                        // Inside a session, the index is the minutes of all earlier sessions plus
                        // the minutes into this one, counted from 1. With sessions 570-690 and
                        // 780-900, 13:20 (800) gives 800 - 780 + 120 + 1 = 141.
                        if (time >= openTime && time < closeTime) {
                            navIndex = time - openTime + interval + 1;
                            return navIndex;
                        } else {
                            interval += closeTime - openTime;
                        }
                    }

                    // A time before the first open starts the query at 0.
                    if (time < timeRanges.openTimes[0].intValue()) {
                        return 0;
                    }

                    // time index
                    int postion = 0;
                    // Finds the last session that closed strictly before the time; the loop stops
                    // at the first session not yet closed, so it relies on the ranges being in
                    // time order.
                    for (int i = 0; i < len1; ++i) {
                        if (time > timeRanges.closeTimes[i].intValue()) {
                            postion = i;
                        } else {
                            break;
                        }
                    }

                    // After the last session the index is placed past the end: with the sessions
                    // above, 15:10 gives 240 + 2 = 242.
                    if (postion == len1 - 1) {
                        return totalTime + 2;
                    }

                    // In a gap between sessions the index points just after the earlier session:
                    // 12:00 (720) gives 120 + 1 = 121.
                    for (int j = 0; j < postion + 1; ++j) {
                        navIndex += timeRanges.closeTimes[j].intValue()
                                - timeRanges.openTimes[j].intValue();
                    }
                    return navIndex + 1;

                }
            }
        }

        return navIndex;
    }

    /**
     * Parallel arrays of session bounds in local minutes; entry i is one range, and count is the
     * number of ranges.
     */
    class TimeRanges {
        Integer[] openTimes;
        Integer[] closeTimes;
        private int count;

        public TimeRanges(List<Integer> open, List<Integer> close) {
            openTimes = open.toArray(new Integer[0]);
            closeTimes = close.toArray(new Integer[0]);
            count = open.size();
        }
    }

    @Override
    protected TimePickerDialog.OnTimeSetListener getTimeSetListener() {

        // Writes the picked time as zero-padded HH:mm into whichever field onClick stored in
        // inputEditText, so 9 and 5 give "09:05", the format reportBottomNav parses.
        return new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                StringBuffer sb = new StringBuffer();
                if (hourOfDay < 10) {
                    sb.append("0" + hourOfDay + ":");
                } else {
                    sb.append(hourOfDay + ":");
                }
                if (minute < 10) {
                    sb.append("0" + minute);
                } else {
                    sb.append(minute);
                }
                inputEditText.setText(sb.toString());
            }
        };
    }

    /**
     * Lets the head view add the quote fields it needs for this stock; the list is sent with every
     * tick request from this activity. It reads colligateHeadView, so it has to run after
     * initViews.
     */
    private void initNeedRequestFields() {
        needRequestFields = new ArrayList<Byte>();
        if (colligateHeadView != null) {
            colligateHeadView.addNeedRequestField(stock, needRequestFields);
        }
    }

    /**
     * Finds the views, fills the start time with the first session's open time, selects
     * recent-detail mode and wires the touch and page listeners.
     */
    private void initViews() {
        colligateHeadView = (ColligateHeadView) findViewById(R.id.quote_colligate_head_view);
        colligateHeadView.setVisibility(View.GONE);
        tickView = ((ChengjiaomingxiView) findViewById(R.id.chengjiaogmingxi_view));
        startTimeEdit = (EditText) findViewById(R.id.ET_start_time);
        startTimeEdit.setOnClickListener(this);
        // TYPE_NULL keeps the soft keyboard away, so the time changes only through the click
        // handler.
        startTimeEdit.setInputType(InputType.TYPE_NULL);

        int time = 0;
        List<OpenCloseTime> timeArr = NumberFormats
                .getInstance().getOpenCloseTimes(stock.getCodeType());

        if (timeArr != null && timeArr.size() > 0) {
            time = NumberFormats.getInstance()
                    .getOpenCloseTimes(stock.getCodeType()).get(0).getOpenTime();
        }

        // The open time is in minutes, so 570 shows as "09:30"; with no sessions the field shows
        // "00:00".
        int h = time / 60;
        int m = time % 60;

        startTimeEdit.setText((h < 10 ? ("0" + h) : h) + ":"
                + (m < 10 ? "0" + m : m));

        queryButton = (Button) findViewById(R.id.BTN_trade_detail_query);
        recentDetailButton = (Button) findViewById(R.id.BTN_recent_trade_detail);

        queryButton.setOnClickListener(this);
        recentDetailButton.setOnClickListener(this);

        // This runs before layout, so applyTextScale sizes the rows from the display height.
        setQueryType(RECENTDETAIL);

        initGestureDetector();

        tickView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        tickView.setOnPageMovedListener(new ChengjiaomingxiView.OnPageMovedListener() {
            @Override
            public void loadNextPage(short offset) {
                // A page move shifts pageOffset and queries again from the start time in the edit
                // field, whatever the query type.
                pageOffset += offset;
                requestPageData();
            }

            private void requestPageData() {
                showProgressDialog();
                // Old rows are cleared before the request so the view holds only the new page.
                tickView.clearData();
                TradeRequestSender.requestTickData(stock.getCodeInfo(), needRequestFields,
                        rowCount + 1, null, mHandler, (short) reportBottomNav(startTimeEdit
                                .getText().toString()), pageOffset);
            }

            @Override
            public void loadPreviousPage(short offset) {
                pageOffset -= offset;
                requestPageData();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Both buttons switch mode and request again at once; the start field only stores itself
        // for the time listener and opens dialog 8.
        int id = v.getId();
        if (id == R.id.BTN_recent_trade_detail) {
            setQueryType(RECENTDETAIL);
            requestData3();
        } else if (id == R.id.BTN_trade_detail_query) {
            setQueryType(TIMEQUERY);
            requestData3();
        } else if (id == R.id.ET_start_time) {
            inputEditText = (EditText) v;
            showDialog(8);
        }
    }

    /*
     * Function : Initialize the tick activity. Input : Bundle value
     */
    @Override
    public void onWellebexCreate(Bundle bundle) {
        // The views must exist before initNeedRequestFields and before any request, since both use
        // colligateHeadView and tickView.
        super.onWellebexCreate(bundle);
        setContentView(R.layout.quote_tick_activity);

        initViews();
        initNeedRequestFields();

        // requested is set only in onAttachedToWindow, so this request runs only if that method
        // has already run on this instance.
        if (requested) {
            Log.d("ChengjiaomingxiActivity", "onResume  requestData()");
            requestData3();
        }

        // The lot size stays at the default of 0 until a fields packet in mHandler supplies the
        // real one.
        tickView.setHand(getIntent().getIntExtra("per_hand", 0));
    }

    @Override
    protected void onStart() {
        super.onStart();
        setCustomeTitle("\u6210\u4ea4\u660e\u7ec6");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clears the header data each time a new intent reaches this activity.
        this.colligateHeadView.clearData();
    }

    @Override
    protected void loadNextStock(StockInfo stock) {
        // Both directions make the same call and open the same page type for the stock passed in
        // by the base class.
        PageNavigator.openStockPage((Context) this, "1-6", stock);
    }

    @Override
    protected void loadPreviousStock(StockInfo stock) {
        PageNavigator.openStockPage((Context) this, "1-6", stock);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Function : If tick activity is current window . just Update tick
     */
    @Override
    public void onAttachedToWindow() {
        // The first request for the page is made here, once the window exists, so rowCount may
        // still come from the display height.
        super.onAttachedToWindow();
        requestData3();
        Log.d("ChengjiaomingxiActivity", "onAttachedToWindow  requestData()");
        requested = true;
    }

    private boolean requested = false;

    /**
     * Shows the progress dialog, which mHandler closes after the reply. Recent-detail asks with -1
     * for both start and page position, while time-query clears all rows, resets pageOffset and
     * starts from the index of the start time.
     */
    private void requestData3() {

        showProgressDialog();

        if (queryType == RECENTDETAIL) {
            TradeRequestSender.requestTickData(stock.getCodeInfo(), needRequestFields,
                    rowCount + 1, null, mHandler, (short) -1, (short) -1);

        } else {
            tickView.clearAllData();
            pageOffset = 0;
            TradeRequestSender.requestTickData(stock.getCodeInfo(),
                    needRequestFields, rowCount + 1,
                    null,
                    mHandler,
                    (short) reportBottomNav(startTimeEdit.getText().toString()),
                    pageOffset);
        }
    }

    /**
     * Function : Set query type : user requested packet
     */
    private void setQueryType(byte t) {
        // queryType must be set before applyTextScale, which picks the column count from it.
        queryType = t;
        tickView.setType(t);
        applyTextScale();
    }

    @Override
    protected void isActivityInMenu() {
    }
}
