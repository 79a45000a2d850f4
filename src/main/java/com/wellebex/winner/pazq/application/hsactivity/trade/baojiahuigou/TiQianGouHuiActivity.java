/*
 * Lists contracts from a query (function 7721, query type "1") and lets the user act on one row:
 * buy back now, reserve, or cancel a reservation. Each row's button posts a Message to
 * rowButtonHandler. handleOperation selects that row in resultSet and opens a confirmation dialog,
 * and the confirm button sends a commit packet built from the selected row's fields. Replies
 * arrive in onRawData, which redraws the table for 7721, shows a toast and re-queries after
 * replies 7704 and 7705, and stores a 7700 reply on the current session. resultSet and dateEdit
 * are the state that the dialogs, commits and UI callbacks share.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.comm.packet.biz.trade.bjhg.BjhgBuyBackCommitPacket;
import com.wellebex.sdk.comm.packet.biz.trade.bjhg.BjhgReservationAheadCommitPacket;
import com.wellebex.sdk.comm.packet.biz.trade.bjhg.BjhgUnexpiredContractQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.DataTableAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.dateflag.BjhgConfig;
import com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.items.BjhgTiQianGouHuiViewItem;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;

/**
 * 提前回购
 * 前端分类：1-21-11-2
 */
public class TiQianGouHuiActivity extends TradeAbstractListActivity {
    /**
     * Latest table reply that carried answer data; its current index is the row every commit
     * reads. It stays null until the first such reply, and each new reply replaces it and drops
     * any selection.
     */
    private TradeQueryResult resultSet;
    /**
     * Date field of the most recent reservation dialog that has a date row; it is rebuilt each
     * time that dialog is shown, and its confirm button and the date picker listener both read it.
     */
    private EditText dateEdit;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // The layout, query id and extra text are set before super.onWellebexCreate so the
        // parent's create already sees this page's values.
        setContentView(R.layout.trade_bjhg_tiqiangouhui_activity);
        queryFunctionId = 7721;
        this.extraText = "1-21-11-2";
        super.onWellebexCreate(savedInstanceState);
    }

    /**
     * Runs for row-button messages from rowButtonHandler. The row index is applied to resultSet first, so
     * every dialog and commit below reads the tapped row. Operation types: 1 is immediate
     * buy-back, 2 is reservation, 3 is cancelling a reservation, and any other value is ignored.
     */
    protected void handleOperation(Message msg) {
        Bundle bundle = msg.getData();
        int index = bundle.getInt("index");
        resultSet.setIndex(index);
        int operationType = bundle.getInt("operation_type");
        switch (operationType) {
        case 1:
            showBuyBackDialog();
            break;
        case 2:
        	showPreBookDialog();
            break;
        case 3:
        	showCancelDialog();
            break;
        default:
            break;
        }
    }

    @Override
    public String getButtonName() {
        return "操作";
    }

    @Override
    protected boolean refreshView() {
        BjhgUnexpiredContractQueryPacket aTablePacket = new BjhgUnexpiredContractQueryPacket();
        aTablePacket.setQueryType("1");
        // The reply returns through networkCallback; onRawData draws it only when its function id
        // is 7721.
        TradeRequestSender.sendRequest(aTablePacket, networkCallback, true);
        return true;
    }

    @Override
    protected void handleQueryData(byte[] data, int funcId) {
        showResultOnUi(funcId, data);
    }

    @Override
    protected void onRawData(byte[] data, int funcId) {
        // Replies are routed by function id; any id other than the four handled here is ignored.
        if (funcId == 7721) {
            showResultOnUi(funcId, data);
        } else if (7704 == funcId) {
            showToast("请求提交成功！");
            // Re-querying after a successful commit reloads the table.
            refreshView();
        } else if (7705 == funcId) {
            showToast("预约成功！");
            refreshView();
        } else if (7700 == funcId) {
            BizPacket tradeQuery = new BizPacket(data);
            // This reply is not drawn; it is only stored on the current session.
            this.getWinnerApplication().getDataStore().getCurrentSession().setBjhgPinZhong(tradeQuery);
        }
    }

    /**
     * 立即购回对话框
     */
    private void showBuyBackDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("立即购回").setMessage("确定要进行立即购回操作?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The commit reads resultSet's current index, so the row chosen in handleOperation
                // is the one sent.
                commitBuyBack();
            }
        }).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);
        alert.show();
    }

    /**
     * 预约购回对话框
     */
    private void showPreBookDialog() {
        String end_date_flag = getDateFlag();
        // getDateFlag picks the dialog form: "0" asks only for confirmation and sends no date,
        // while any other value, null included, adds a date field whose text is sent as the
        // reservation date.
        if ("0".equals(end_date_flag)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("预约购回").setMessage("确定要进行预约购回操作?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    commitPreBook("0", null);
                }
            }).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);
            alert.show();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("预约购回").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Both branches commit with type "0"; only this one passes a date, read from
                    // the field when confirm is tapped, so a date picked after the dialog opened
                    // is the one sent.
                    commitPreBook("0", dateEdit.getText().toString());
                }
            }).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);

            LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
            params.setMargins(5, 5, 5, 5);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView textView = new TextView(this);
            textView.setText("请选择预约购回时间:");
            textView.setPadding(20, 10, 10, 10);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            textView.setTextColor(0xfff8f8f8);
            layout.addView(textView);

            dateEdit = new EditText(this);
            // TYPE_NULL keeps the keyboard from editing the text, so the value changes only
            // through the date picker below.
            dateEdit.setInputType(InputType.TYPE_NULL);
            dateEdit.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            // The picker below reopens on this text only when it is eight characters long;
            // otherwise it opens on today.
            dateEdit.setText(StringUtils.formatDate(Calendar.getInstance()));
            dateEdit.setPadding(20, 10, 20, 10);

            dateEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    String date = dateEdit.getText().toString();
                    // An eight-character text is read as yyyyMMdd, with characters 0-3 as the
                    // year, 4-5 as the month and 6-7 as the day; the month is lowered by one
                    // because Calendar and DatePickerDialog count months from zero.
                    if (date.length() == 8) {
                        year = StringUtils.parseInt(date.substring(0, 4), 2012);
                        month = StringUtils.parseInt(date.substring(4, 6), 1) - 1;
                        day = StringUtils.parseInt(date.substring(6), 1);
                    }
                    // getDateSetListener writes the chosen date back into dateEdit, which the
                    // dialog's confirm button then reads.
                    new DatePickerDialog(TiQianGouHuiActivity.this, getDateSetListener(), year, month, day).show();
                }
            });
            layout.addView(dateEdit);
            alert.setView(layout);
            alert.show();
        }
    }

    @Override
    protected DatePickerDialog.OnDateSetListener getDateSetListener() {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear counts from zero, so it is raised by one, and the sum packs the date
                // as yyyyMMdd. For year Y, monthOfYear 2 and day 5 this gives Y*10000 + 300 + 5,
                // so single-digit parts come out zero-padded, and a four-digit year yields eight
                // digits that the click listener can parse back.
                dateEdit.setText(String.valueOf(year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth));
            }
        };
    }

    /**
     * 取消预约对话框
     */
    private void showCancelDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("取消预约").setMessage("您确定要进行取消预约操作吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling reuses the reservation commit with type "1" and no date.
                commitPreBook("1", null);
            }
        }).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);
        alert.show();
    }

    /**
     * 提交立即购回
     */
    private void commitBuyBack() {
        BjhgBuyBackCommitPacket tablePacket = new BjhgBuyBackCommitPacket();
        // Each field comes from resultSet's current row; stock_code has no typed setter and goes
        // through setInfoByParam.
        tablePacket.setSerialNo(resultSet.getInfoByParam("serial_no"));
        tablePacket.setEntrustDate(resultSet.getInfoByParam("entrust_date"));
        tablePacket.setExchangeType(resultSet.getInfoByParam("exchange_type"));
        tablePacket.setStockAccount(resultSet.getInfoByParam("stock_account"));
        tablePacket.setInfoByParam("stock_code", resultSet.getInfoByParam("stock_code"));
        // Here the progress dialog is shown after the request is sent, while commitPreBook shows
        // it before.
        TradeRequestSender.sendRequest(tablePacket, networkCallback);
        showProgressDialog();
    }

    /**
     * 提交预约(提前购回)
     */
    private void commitPreBook(String qrpPreType, String preDate) {
        showProgressDialog();
        BjhgReservationAheadCommitPacket tablePacket = new BjhgReservationAheadCommitPacket();
        tablePacket.setSerialNo(resultSet.getInfoByParam("serial_no"));
        tablePacket.setEntrustDate(resultSet.getInfoByParam("entrust_date"));
        tablePacket.setExchangeType(resultSet.getInfoByParam("exchange_type"));
        tablePacket.setStockAccount(resultSet.getInfoByParam("stock_account"));
        tablePacket.setQrpPreType(qrpPreType);
        tablePacket.setInfoByParam("stock_code", resultSet.getInfoByParam("stock_code"));
        // TextUtils.isEmpty is true for null or empty text, so the confirm-only and cancel paths
        // leave the date unset.
        if (!TextUtils.isEmpty(preDate)) {
            tablePacket.setPreDate(preDate);
        }
        TradeRequestSender.sendRequest(tablePacket, networkCallback);
    }

    /**
     * 获取预约日期标志
     */
    public String getDateFlag() {
        // Reads the stock code of resultSet's current row, so handleOperation must set the index
        // first; showPreBookDialog treats a returned "0" as needing no date.
        String code = resultSet.getStockCode();
        return BjhgConfig.resolveDateFlag(code);
    }

    /**
     * Parses and displays on the UI thread. Each reply with answer data replaces resultSet, and the
     * old row selection is lost with it. A reply that carries no answer data leaves the table as it is.
     */
    protected void showResultOnUi(final int funcId, final byte[] data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TradeQueryResult result = new TradeQueryResult(data);
                if (result == null || result.getAnsDataObj() == null) {
                    return;
                }
                resultSet = result;
                // The header is filled before the row check, so it is set for an empty result too.
                fillTableHeader(resultSet);
                if (resultSet.getRowCount() == 0) {
                    showToast("没有记录！");
                    // Clearing the adapter removes rows left over from an earlier reply.
                    setListAdapter(null);
                } else {
                    buildAdapter();
                }
            }
        });
    }

    /**
     * 构建BaseAdaptor
     */
    protected void buildAdapter() {
        DataTableAdapter<BjhgTiQianGouHuiViewItem> adapter = new DataTableAdapter<BjhgTiQianGouHuiViewItem>(getApplicationContext(), BjhgTiQianGouHuiViewItem.class);
        // The adapter receives rowButtonHandler, whose messages reach handleOperation, and
        // handleOperation expects index and operation_type in their data.
        adapter.setData(resultSet, rowButtonHandler);
        setListAdapter(adapter);
    }

    /**
     * Created with the no-argument constructor during field initialisation, so it handles messages
     * on the looper of the thread that builds the activity, and handleOperation opens its dialogs
     * on that thread.
     */
    private Handler rowButtonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleOperation(msg);
        }
    };
}
