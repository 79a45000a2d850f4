/*
 * Lists extension contracts returned by a trade query and lets the user renew, change-renew,
 * cancel renewal or withdraw one row, each after a confirm dialog that builds and sends a request
 * packet. onResume shows a loading indicator and starts the query. Every reply comes back through
 * onNetworkEvent, which clears the loading indicator, moves to the UI thread and routes by
 * function id. A reply to queryFunctionId rebuilds queryResult, the header labels and the list
 * adapter; other ids show a success toast and query again. queryResult is shared state: each row
 * action and item click first moves its cursor with setIndex, and the dialogs, sendChangeRequest
 * and the detail popup then read values from that current row.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.model.packet.DataPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.armo.sdk.model.packet.trade.repurchase.BjhgCancelEntrustPacket;
import com.wellebex.armo.sdk.model.packet.trade.repurchase.BjhgContractChangePacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.net.report.MatchNumRequest;
import com.wellebex.winner.pazq.ui.common.view.PAListView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.widget.PAPopupWindow;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.QueryResultAdapter3;
import com.wellebex.winner.pazq.ui.trade.adapter.SubscribeQueryDetailAdapter;
import com.wellebex.winner.pazq.ui.trade.helper.StockCodeHelper;
import com.wellebex.winner.pazq.ui.trade.bean.SubscribeQueryBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Registers itself as the list's item click listener and as the network event listener, so one
 * instance both draws the table and receives every request reply it starts.
 */
public class ZhanQiTiaoZhengActivity extends TradeBaseActivity implements AdapterView.OnItemClickListener, NetworkCallback.NetworkEventListener {
    private ListView listView;
    /**
     * Reassigned each time addDatePicker builds a dialog; the positive buttons read whichever
     * field is current, which is the dialog on screen.
     */
    private EditText dateEdit;

    /**
     * 功能号
     */
    private int queryFunctionId;

    /**
     * 点击查询返回的结果table
     */
    private TradeQueryResult queryResult;

    /**
     * 无内容时的提示
     */
    protected String emptyMessage = "没有记录!";

    /**
     * Three header labels; fillTitleLabels writes two titles into each, separated by "/".
     */
    private TextView[] titleLabels;

    private TextView operateView;

    /**
     * Row index of the last action button pressed; stored here while the cursor itself lives in
     * queryResult.
     */
    private int selectedPosition;

    /**
     * 查询模块监听器
     */
    private View.OnClickListener renewListener = new View.OnClickListener() {

        // The view's tag must hold an Integer row position, or the cast throws; setIndex must run
        // before the dialog so later getValue calls read this row.
        @Override
        public void onClick(View v) {
            selectedPosition = (Integer) v.getTag();
            // 定位到所点击的行
            queryResult.setIndex(selectedPosition);
            // A confirmed renewal sends change type "0".
            showRenewDialog(queryResult);
        }
    };

    /**
     * 查询模块监听器
     */
    private View.OnClickListener changeRenewListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectedPosition = (Integer) v.getTag();
            // 定位到所点击的行
            queryResult.setIndex(selectedPosition);
            // A confirmed change-renewal sends change type "2".
            showChangeRenewDialog(queryResult);
        }
    };

    /**
     * 查询模块监听器
     */
    private View.OnClickListener cancelRenewListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectedPosition = (Integer) v.getTag();
            // 定位到所点击的行
            queryResult.setIndex(selectedPosition);
            // A confirmed cancellation sends change type "1" and never asks for a date.
            showCancelRenewDialog(queryResult);
        }
    };

    /**
     * 查询模块监听器
     */
    private View.OnClickListener withdrawListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectedPosition = (Integer) v.getTag();
            // 定位到所点击的行
            queryResult.setIndex(selectedPosition);
            // Withdraw sends a cancel-entrust packet instead of a contract change packet.
            showWithdrawDialog(queryResult);
        }
    };

    /**
     * When getDateFlag returns "0" a plain confirm dialog is shown and no end date is sent; for
     * any other flag, including null, the dialog embeds a date field and its text is sent as the
     * end date.
     */
    private void showRenewDialog(final TradeQueryResult tradeQuery) {
        String appterm_date_flag = getDateFlag(tradeQuery);

        if ("0".equals(appterm_date_flag)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("续约")
                    .setMessage("确定要进行续约操作?")

                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            sendChangeRequest("0", null);
                        }
                    }).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);

            alert.show();

        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("续约")

            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // dateEdit here is the field just created by addDatePicker for this dialog, so
                    // its current text is what the user picked.
                    sendChangeRequest("0", dateEdit.getText().toString());
                }
            }).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);

            LinearLayout layout = new LinearLayout(this);

            // A 5 px margin on every side and a weight of 1 so the date row fills the dialog's
            // custom view area.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
            params.setMargins(5, 5, 5, 5);
            layout.setLayoutParams(params);

            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            addDatePicker(layout);
            alert.setView(layout);
            alert.show();
        }
    }

    /**
     * Reads every field from queryResult at its current cursor, so a row listener must have called
     * setIndex first. The reply comes back through onNetworkEvent, which hides the loading
     * indicator that is shown here after sending.
     */
    private void sendChangeRequest(String qrp_change_type, String endDate) {
        BjhgContractChangePacket tablePacket = new BjhgContractChangePacket();

        String serialNo = queryResult.getValue("serial_no");
        // Rows without a serial number fall back to the entrust number, so the same packet works
        // for both kinds of record.
        if (TextUtils.isEmpty(serialNo)) {
            serialNo = queryResult.getValue("entrust_no");
        }
        tablePacket.setSerialNo(serialNo);

        tablePacket.setStockCode(queryResult.getValue("stock_code")); // 证券代码

        String entrust_date = queryResult.getValue("entrust_date");
        // entrust_date falls back to init_date; the dashes are then removed, so a value written as
        // YYYY-MM-DD is sent as YYYYMMDD. An empty value is passed through unchanged.
        if (StringUtil.isEmpty((CharSequence) entrust_date)) {
            entrust_date = queryResult.getValue("init_date");
        }
        if (!StringUtil.isEmpty((CharSequence) entrust_date)) {
            entrust_date = entrust_date.replace("-", "");
        }

        tablePacket.setEntrustDate(entrust_date); // 委托日期
        tablePacket.setExchangeType(queryResult.getValue("exchange_type")); // 市场类别
        tablePacket.setStockAccount(queryResult.getValue("stock_account")); // 股东代码
        String entrust_no = queryResult.getValue("entrust_no");
        tablePacket.setEntrustNo(entrust_no);

        tablePacket.setChangeType(qrp_change_type);

        // A null or empty end date leaves the packet's end date unset, which is what the "0" flag
        // path and cancellation rely on.
        if (!TextUtils.isEmpty(endDate)) {
            tablePacket.setEndDate(endDate);
        }

        MatchNumRequest.send(tablePacket, new NetworkCallback(this));
        LoadingUtil.showLoading(this);
    }

    /**
     * Adds a caption and a read-only date field to the given layout, then stores the field in
     * dateEdit so the calling dialog can read it.
     */
    private void addDatePicker(LinearLayout layout) {
        TextView textView = new TextView(this);
        textView.setText("请选择时间:");
        textView.setPadding(20, 10, 10, 10);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(0xFFF8F8F8);
        layout.addView(textView);

        dateEdit = new EditText(this);
        // TYPE_NULL keeps the soft keyboard away, so the text only changes through the picker or
        // the initial formatDate value.
        dateEdit.setInputType(InputType.TYPE_NULL);
        dateEdit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dateEdit.setText(StringUtil.formatDate(Calendar.getInstance()));
        dateEdit.setPadding(20, 10, 20, 10);
        dateEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker defaults to today; only an 8-character yyyyMMdd text overrides it,
                // with 2012, month 1 and day 1 used when a part fails to parse.
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                String date = dateEdit.getText().toString();
                if (date.length() == 8) {
                    year = StringUtil.parseInt(date.substring(0, 4), 2012);
                    // Subtracts 1 because Calendar and DatePickerDialog months are zero-based
                    // while the text holds 01 to 12.
                    month = StringUtil.parseInt(date.substring(4, 6), 1) - 1;
                    day = StringUtil.parseInt(date.substring(6), 1);
                }

                new DatePickerDialog(ZhanQiTiaoZhengActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Builds yyyyMMdd arithmetically: year Y, monthOfYear 0 and day 7 give
                        // Y*10000 + 100 + 7, i.e. Y followed by 0107. Months below October and
                        // single-digit days are padded with zeros automatically because each part
                        // is multiplied into its own decimal place.
                        dateEdit.setText(String.valueOf(year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth));

                    }
                }, year, month, day).show();
            }
        });
        layout.addView(dateEdit);

    }

    /**
     * 根据时间类型判断弹出到期日还是结束日
     */
    public String getDateFlag(TradeQueryResult tradeQuery) {
        // The flag depends only on the row's stock code, which is read at the result's current
        // cursor.
        String code = tradeQuery.getStockCode();
        return StockCodeHelper.getApptermDateFlag(code);
    }

    /**
     * Mirrors showRenewDialog, with change type "2" in place of "0".
     */
    private void showChangeRenewDialog(final TradeQueryResult tradeQuery) {
        String appterm_date_flag = getDateFlag(tradeQuery);
        if ("0".equals(appterm_date_flag)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("变更续约")
                    .setMessage("确定要进行变更续约操作?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            sendChangeRequest("2", null);
                        }
                    }).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);

            alert.show();

        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("变更续约")

            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    sendChangeRequest("2", dateEdit.getText().toString());
                }
            }).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);

            LinearLayout layout = new LinearLayout(this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
            params.setMargins(5, 5, 5, 5);
            layout.setLayoutParams(params);

            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            addDatePicker(layout);
            alert.setView(layout);
            alert.show();

        }
    }

    /**
     * Needs no date, so a single confirm dialog covers every stock code; the tradeQuery parameter
     * is not read.
     */
    private void showCancelRenewDialog(final TradeQueryResult tradeQuery) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("取消续约")
                .setMessage("确定要进行取消续约操作?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sendChangeRequest("1", null);
                    }
                }).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);

        alert.show();
    }

    /**
     * Reads the row from the tradeQuery argument, which is the same object as queryResult with its
     * cursor already moved by withdrawListener.
     */
    private void showWithdrawDialog(final TradeQueryResult tradeQuery) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("撤单").setMessage("确定要进行撤单操作?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        BjhgCancelEntrustPacket aBjhgCancelEntrustPacket = new BjhgCancelEntrustPacket();
                        aBjhgCancelEntrustPacket.setExchangeType(tradeQuery.getValue("exchange_type")); // 市场类别

                        String stock_account = tradeQuery.getValue("stock_account"); // 股东代码
                        aBjhgCancelEntrustPacket.setStockAccount(stock_account);

                        // The entrust number sent is the serial number when present, otherwise the
                        // entrust number, matching the order used in sendChangeRequest.
                        String entrust_no = tradeQuery.getValue("serial_no");
                        if (TextUtils.isEmpty(entrust_no)) {
                            entrust_no = tradeQuery.getValue("entrust_no");
                        }

                        aBjhgCancelEntrustPacket.setEntrustNo(entrust_no);

                        // Loading is shown before the send here and after it in sendChangeRequest;
                        // either way onNetworkEvent or onError dismisses it.
                        LoadingUtil.showLoading(ZhanQiTiaoZhengActivity.this);
                        MatchNumRequest.send(aBjhgCancelEntrustPacket, new NetworkCallback(
                                ZhanQiTiaoZhengActivity.this));
                    }
                }).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);

        alert.show();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_bjhg_tiqiangouhui_activity);
        // Must be set before any reply arrives, because handleNetworkEvent compares reply ids
        // against it to decide whether a packet is the table query.
        queryFunctionId = 7727;
        initWidgets();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requeries on every resume, including right after onCreate, so the table is refreshed
        // whenever the screen comes back into view.
        initViews2();
    }

    private void initViews2() {
        LoadingUtil.showLoading(this);
        TradeRequests.queryExtensionContracts(this);
    }

    private void initWidgets() {
        titleLabels = new TextView[3];
        titleLabels[0] = (TextView) findViewById(R.id.trade_bjhg_tiqiangouhui_tablethlabel1);
        titleLabels[1] = (TextView) findViewById(R.id.trade_bjhg_tiqiangouhui_tablethlabel2);
        titleLabels[2] = (TextView) findViewById(R.id.trade_bjhg_tiqiangouhui_tablethlabel3);
        operateView = (TextView) findViewById(R.id.trade_bjhg_tiqiangouhui_operate);

        listView = (ListView) findViewById(R.id.trade_bjhg_tiqiangouhui_mylistview);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void setTitleView(PATitleView mTitleView) {
    }

    @Override
    public void onNetworkEvent(final NetworkEvent event) {
        // Dismisses loading before checking the body, so a reply with no data still clears the
        // spinner while leaving the screen unchanged.
        LoadingUtil.dismiss();
        handleNetworkEvent(event);
    }

    private void handleNetworkEvent(final NetworkEvent event) {
        final int functionId = event.getFunctionId();
        final byte[] data = event.getMessageBody();

        if (data != null) {
            // The rebuild and toast paths touch views and adapters, so they are posted to the UI
            // thread; the function id and body are captured as finals for the Runnable.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (functionId == queryFunctionId) {
                        handleQueryResult(data, functionId);

                    } else {
                        handleOtherResult(data, functionId);
                    }
                }
            });
        }
    }

    /**
     * Wraps the raw bytes in a new TradeQueryResult and replaces the shared queryResult, so any
     * cursor set before the reload is lost.
     */
    private void handleQueryResult(byte[] data, int functionId) {
        if (queryFunctionId == functionId) {
            queryResult = new TradeQueryResult(data);
            showQueryResult(queryResult);
        } else {
            StringUtil.showToast("委托提交成功！");
            initViews2();
        }
    }

    private void showQueryResult(TradeQueryResult tradeQuery) {
        if (tradeQuery != null) {
            fillTitleLabels(tradeQuery);
            setupListAdapter(tradeQuery);
            // An empty table still gets its headers and an empty adapter before the toast, so old
            // rows disappear.
            if (tradeQuery.getRowCount() == 0 && !StringUtil.isEmpty((CharSequence) emptyMessage)) {
                Toast.makeText(this, emptyMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setupListAdapter(TradeQueryResult tradeQuery) {
        // 适配器
        QueryResultAdapter3 adapter = new QueryResultAdapter3(this, tradeQuery, renewListener, changeRenewListener,
                cancelRenewListener, withdrawListener);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * 填写标题
     */
    private void fillTitleLabels(TradeQueryResult tradeQuery) {
        if (tradeQuery != null) {
            // Seven slots, all empty by default; only the first six are used by the three labels,
            // and titles beyond the returned index count stay empty.
            String[] shortTitle = {"", "", "", "", "", "", ""};
            int[] shortTitleIndex = tradeQuery.getShortTitleIndexes();
            if (shortTitleIndex == null) {
                StringUtil.showToast("标题信息返回异常");
                return;
            }

            int i = 0;
            // Copies as many titles as both arrays allow, stopping at the shorter one.
            for (; i < shortTitleIndex.length && i < shortTitle.length; i++) {
                String title = tradeQuery.getTitle(shortTitleIndex[i]);
                shortTitle[i] = title;
            }

            titleLabels[0].setText(shortTitle[0] + "/" + shortTitle[1]);
            titleLabels[1].setText(shortTitle[2] + "/" + shortTitle[3]);
            titleLabels[2].setText(shortTitle[4] + "/" + shortTitle[5]);

            int size = titleLabels.length;
            boolean needHide = false;
            for (i = 0; i < size; i++) {
                TextView t = titleLabels[i];
                if (!needHide) {
                    String title = t.getText().toString();
                    // Trims a trailing "/" left by an empty second title: "A/" has length 2 and
                    // "/" at index 1, so it becomes "A"; a lone "/" becomes "". With "A/B" nothing
                    // changes.
                    if (title.length() - 1 == title.indexOf("/")) {
                        title = title.substring(0, title.indexOf("/"));
                        t.setText(title);
                    }
                }

                // Once the middle label comes out empty, that label and every later one have their
                // parent view hidden; trimming is skipped for the hidden ones. For example, titles
                // A and B followed by four empty strings give "A/B", then "" for the middle label,
                // and the columns for labels 1 and 2 are hidden.
                if (i == 1 && "".equals(t.getText().toString())) {
                    needHide = true;
                }

                if (needHide) {
                    ViewParent view = t.getParent();
                    if (view != null && view instanceof View) {
                        ((View) view).setVisibility(View.GONE);
                    }

                }

            }
        }
    }

    /**
     * Function id 7700 only constructs a DataPacket from the bytes, with no toast and no reload;
     * any other non-query id counts as a successful submission and triggers a fresh query.
     */
    private void handleOtherResult(byte[] data, int functionId) {
        if (7700 == functionId) {
            new DataPacket(data);
        } else {
            StringUtil.showToast("委托提交成功！");
            initViews2();
        }
    }

    /**
     * Only clears the loading indicator; false is returned to the callback and no message is shown
     * here.
     */
    @Override
    public boolean onError(NetworkEvent error) {
        LoadingUtil.dismiss();
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Needs a non-null queryResult, which the list has only after a query reply built its
        // adapter; the cursor then points at the tapped row.
        queryResult.setIndex(position);
        int[] titleIndex = queryResult.getTitleIndexes();
        // Cleared first so the popup shows only the tapped row, one name and value pair for each
        // title index, in title order.
        subscribeItems.clear();

        for (int i = 0; i < titleIndex.length; i++) {
            String name = queryResult.getColumnName(titleIndex[i]);
            String value = queryResult.getValue(titleIndex[i]);
            SubscribeQueryBean subscribeQueryBean = new SubscribeQueryBean();
            subscribeQueryBean.name = name;
            subscribeQueryBean.value = value;
            subscribeItems.add(subscribeQueryBean);
        }
        showDetailPopup();
    }

    List<SubscribeQueryBean> subscribeItems = new ArrayList<SubscribeQueryBean>();

    /**
     * Builds a new popup on every tap, fills it from subscribeItems and centres it over the
     * window's decor view.
     */
    private void showDetailPopup() {
        View view = getLayoutInflater().inflate(R.layout.trade_list_item_detail_window, null);
        TextView title = ((TextView) view.findViewById(R.id.title_tv));
        title.setText(currentTitle + "详情");
        Button finishPop = ((Button) view.findViewById(R.id.close_btn));
        PAListView listView = ((PAListView) view.findViewById(R.id.listview));

        final PAPopupWindow paPopupWindow = new PAPopupWindow(this);
        // The close button only dismisses when the popup is showing, so a repeated tap does
        // nothing.
        finishPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (paPopupWindow != null && paPopupWindow.isShowing()) {
                    paPopupWindow.dismiss();
                }
            }
        });

        // Fixed 300 by 440 dp, converted to pixels by dip2px so the popup keeps its size on
        // screens of any density.
        float WIN_WIDTH = 300;
        float WIN_HEIGHT = 440;
        paPopupWindow.setWidth(StringUtil.dip2px(WIN_WIDTH));
        paPopupWindow.setHeight(StringUtil.dip2px(WIN_HEIGHT));
        paPopupWindow.setTouchable(true);

        SubscribeQueryDetailAdapter adapter = new SubscribeQueryDetailAdapter(this, subscribeItems);

        listView.setAdapter(adapter);

        paPopupWindow.setContentView(view);
        paPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
