/*
 * Lists the orders that can still be cancelled and sends a cancel request for the one the user
 * confirms. refreshView asks the server for the cancellable list, and the reply comes back through
 * onRawData into handleQueryData. That method turns a list reply into queryResult and then into
 * the rows list that the adapter shows, and turns a cancel reply into a toast followed by a new
 * query. Two confirmation paths exist: the adapter's row button opens a custom dialog and calls
 * cancelEntrust with that row's map, and the index-based listener moves queryResult's cursor and
 * then reads the same fields from it. The packet used for a cancel depends on tradeType and on the
 * otc_trade setting.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.armo.sdk.data.packet.margin.MarginCancelEntrustPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.armo.sdk.data.packet.trade.stock.CancelEntrustPacket;
import com.wellebex.sdk.protocol.packet.biz.trade.gold.EntrustWithdrawPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoButtonViewBsName;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 撤单--股票类通用界面
 */
public class STWithdrawActivity extends TradeListActivity<SixInfoButtonViewBsName> {
    /**
     * Read from the current session at create time. Only the values 1 and 3 lead to a cancel being
     * sent or a cancel reply being handled. It stays 0 when there is no session or no trade type,
     * and then both paths do nothing.
     */
    private int tradeType;
    protected LinearLayout searchNullView;
    protected TextView searchNullText;
    /**
     * The row index taken from the clicked button's tag. It is also pushed into queryResult so
     * that later getInfoByParam calls read that row.
     */
    private int selectedIndex;

    /**
     * The same list object the adapter was built on, so it must be changed in place (cleared and
     * refilled) and never replaced.
     */
    private List<Map<String, String>> rows = new ArrayList<>();
    private TradeListAdapter adapter;

    private View layoutView;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // Selects the list-query function id: 401 by default, or 13005 when otc_trade is set.
        // handleQueryData accepts both as list replies.
        queryFunctionId = 401;
        if (PASApplication.getInstance2().getConfigManager().getBoolean("otc_trade"))
            queryFunctionId = 13005;
        emptyMessage = "当前您没有可撤单！";
        // The layout is set before the base setup runs, and listView is used only after that
        // setup.
        setContentView(R.layout.trade_withdraw_activity);
        super.onWellebexCreate(savedInstanceState);
        extraText = "1-21-4-5";
        // Both the session and its trade type are checked before getTypeValue is called.
        if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null && PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType() != null) {

            tradeType = PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue();
        }
        useButtonAdapter = true;
        listView.setBackgroundColor(getResources().getColor(R.color.tradebgcolor));
        listView.setDividerHeight((int) getResources().getDimension(R.dimen.margin_10dp));

        adapter = new TradeListAdapter(this, rows);
        adapter.setWithdrawClickListener(withdrawClickListener);

        setListAdapter(adapter);

        searchNullView = (LinearLayout) findViewById(R.id.search_null_view);
        searchNullText = (TextView) findViewById(R.id.search_null_text);
        layoutView = findViewById(R.id.trade_withdraw_activity_layout);
    }

    @Override
    protected boolean refreshView() {

        // The progress dialog is closed elsewhere. On network errors, handleNetworkError closes
        // it.
        showProgressDialog();
        // Returns at once; the reply comes back later through networkCallback into onRawData and
        // handleQueryData.
        TradeRequestSender.queryCancelableEntrusts(networkCallback);
        return true;
    }

    @Override
    protected void handleQueryData(byte[] data, int funcId) {
        switch (funcId) {
        // Cancel replies. Each branch shows a toast and then calls refreshView, so the list is
        // reloaded after every handled cancel. A tradeType other than 1 or 3 leaves the reply
        // ignored.
        case 304:
        case 13004: {
            if (tradeType == 1) {
                EntrustWithdrawPacket entrustWithDrawPacket = new EntrustWithdrawPacket(data);
                // An error number that is empty or "0" counts as success. Any other value shows
                // the server's error text. For example, "0" gives the success toast.
                if (!entrustWithDrawPacket.getErrorNum().equals("") && !entrustWithDrawPacket.getErrorNum().equals("0")) {
                    showToast(entrustWithDrawPacket.getErrorInfo());
                } else {
                    showToast("撤单委托提交成功！");
                }
                refreshView();
            } else if (tradeType == 3) {
                MarginCancelEntrustPacket marginCancelEntrustPacket = new MarginCancelEntrustPacket(data);
                // For margin trades, success is judged only by the reply having an answer data
                // object.
                if (marginCancelEntrustPacket != null && marginCancelEntrustPacket.getAnsDataObj() != null) {
                    marginCancelEntrustPacket.getEntrustNo();

                    showToast("撤单委托提交成功！");
                } else {
                    showToast("撤单委托提交失败！");
                }
                refreshView();
            }
        }
            break;
        case 13005:
        case 401: {
            // The parsed reply is kept in queryResult, because both the index-based click path and
            // the positive dialog listener read row fields from it later.
            queryResult = new TradeQueryResult(data);

            showQueryResult(queryResult);
        }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The packet must be a TradeQueryResult or the cast throws. The entrust number is appended to
     * the prompt only when it is non-blank, e.g. the prompt plus "委托号：123". The prompt is stored
     * in WaringDialogMessage before showDialog(3) is called.
     */
    public void withdraw(TablePacket tablePacket) {
        TradeQueryResult tradeQuery = (TradeQueryResult) tablePacket;
        WaringDialogMessage = "确认撤单？";

        String dx_en = tradeQuery.getInfoByParam("entrust_no");
        if (dx_en != null && dx_en.trim().length() > 0) {
            WaringDialogMessage += "委托号：" + dx_en;
        }

        showDialog(3);
    }

    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {

        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    // Reads the entrust number from whichever row queryResult currently points at,
                    // so the cursor must already be set, as getListener does through setIndex.
                    String dx_en = queryResult.getInfoByParam("entrust_no");

                    if (dx_en != null && dx_en.trim().length() > 0) {
                        if (tradeType == 1) {// 普通撤单

                            showProgressDialog();
                            // The OTC cancel carries only the exchange type and the entrust
                            // number, while the normal cancel also carries the stock account.
                            if (PASApplication.getInstance2().getConfigManager().getBoolean("otc_trade")) {
                                com.wellebex.sdk.common.biz.packet.trade.otc.OtcCancelEntrustPacket mOTCNormalEntrustCalcle = new com.wellebex.sdk.common.biz.packet.trade.otc.OtcCancelEntrustPacket();
                                String dx_exchtype = queryResult.getInfoByParam("exchange_type");
                                mOTCNormalEntrustCalcle.setExchangeType(dx_exchtype);
                                mOTCNormalEntrustCalcle.setEntrustNo(dx_en);
                                TradeRequestSender.sendRequest(mOTCNormalEntrustCalcle, networkCallback);
                            } else {
                                CancelEntrustPacket cancelEntrustPacket = new CancelEntrustPacket();
                                String dx_exchtype = queryResult.getInfoByParam("exchange_type");
                                String stockaccount = queryResult.getInfoByParam("stock_account");
                                cancelEntrustPacket.setStockAccount(stockaccount);
                                cancelEntrustPacket.setExchangeType(dx_exchtype);
                                cancelEntrustPacket.setEntrustNo(dx_en);
                                TradeRequestSender.sendRequest(cancelEntrustPacket, networkCallback);
                            }

                        } else if (tradeType == 3) {// 融资融券撤单

                            showProgressDialog();
                            MarginCancelEntrustPacket marginCancelEntrustPacket = new MarginCancelEntrustPacket();
                            String dx_exchtype = queryResult.getInfoByParam("exchange_type");
                            String stockaccount = queryResult.getInfoByParam("stock_account");
                            marginCancelEntrustPacket.setStockAccount(stockaccount);
                            marginCancelEntrustPacket.setExchangeType(dx_exchtype);
                            marginCancelEntrustPacket.setEntrustNo(dx_en);
                            TradeRequestSender.sendRequest(marginCancelEntrustPacket, networkCallback);
                        }

                    } else {
                        showToast("数据错误！缺少委托号");
                    }

                }
            }
        };
    }

    @Override
    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        // Does nothing beyond the default AlertDialog behaviour of closing the dialog.
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        };
    }

    @Override
    public String getButtonName() {
        return "撤单";
    }

    /**
     * Created lazily in getListener and then reused, so every button shares one instance.
     */
    private View.OnClickListener listener = null;

    @Override
    public View.OnClickListener getListener() {
        if (listener == null) {
            listener = new View.OnClickListener() {

                public void onClick(View v) {
                    // The button's tag must be an Integer row index. setIndex then moves
                    // queryResult to that row before any field is read.
                    selectedIndex = (Integer) v.getTag();
                    queryResult.setIndex(selectedIndex);
                    AlertDialog.Builder builder = new AlertDialog.Builder(STWithdrawActivity.this);
                    builder.setTitle("提示");
                    String aMsg = "是否撤单?";
                    String dx_en = queryResult.getInfoByParam("entrust_no");
                    if (dx_en != null && dx_en.trim().length() > 0) {
                        aMsg += " 委托号：" + dx_en;
                    }
                    builder.setMessage(aMsg);

                    builder.setPositiveButton("确定", getPositiveButtonOnClickListener());
                    builder.setNegativeButton("取消", getPositiveButtonOnClickListener());
                    builder.show();
                }
            };
        }
        return listener;
    }

    /**
     * Copies every row of the query result into a fresh HashMap. It uses the same 17 field names
     * as keys so the adapter and cancelEntrust can look them up by name. It rewinds with
     * beforeFirst before iterating, so a cursor left elsewhere by setIndex does not skip rows. An
     * empty result leaves rows empty.
     */
    private void fillRows(TradeQueryResult tradeQuery) {

        rows.clear();

        tradeQuery.beforeFirst();
        while (tradeQuery.nextRow()) {
            Map<String, String> row = new HashMap<>();

            String stockName = tradeQuery.getInfoByParam("stock_name");
            String stockCode = tradeQuery.getInfoByParam("stock_code");
            String stockAccount = tradeQuery.getInfoByParam("stock_account");
            String bsName = tradeQuery.getInfoByParam("bs_name");
            String entrustTime = tradeQuery.getInfoByParam("entrust_time");
            String status = tradeQuery.getInfoByParam("status_name");
            String exchangeType = tradeQuery.getInfoByParam("exchange_type");
            String entrustPrice = tradeQuery.getInfoByParam("entrust_price");
            String entrustAmount = tradeQuery.getInfoByParam("entrust_amount");
            String entrustDate = tradeQuery.getInfoByParam("entrust_date");
            String entrustBs = tradeQuery.getInfoByParam("entrust_bs");
            String businessAmount = tradeQuery.getInfoByParam("business_amount");
            String exchangeTypeName = tradeQuery.getInfoByParam("exchange_type_name");
            String entrustNo = tradeQuery.getInfoByParam("entrust_no");
            String entrustPropName = tradeQuery.getInfoByParam("entrust_prop_name");
            String reportTime = tradeQuery.getInfoByParam("report_time");
            String businessPrice = tradeQuery.getInfoByParam("business_price");

            row.put("stock_name", stockName);
            row.put("stock_code", stockCode);
            row.put("stock_account", stockAccount);

            row.put("bs_name", bsName);
            row.put("entrust_time", entrustTime);
            row.put("status_name", status);
            row.put("exchange_type", exchangeType);
            row.put("entrust_price", entrustPrice);
            row.put("entrust_amount", entrustAmount);
            row.put("entrust_date", entrustDate);
            row.put("entrust_bs", entrustBs);
            row.put("business_amount", businessAmount);
            row.put("exchange_type_name", exchangeTypeName);
            row.put("entrust_no", entrustNo);
            row.put("entrust_prop_name", entrustPropName);
            row.put("report_time", reportTime);
            row.put("business_price", businessPrice);
            rows.add(row);
        }
    }

    /**
     * Handles the adapter's cancel button. The clicked view's tag must be the row map built by
     * fillRows. It logs an analytics event with the entrust number and then opens a confirmation
     * dialog that shows the account, code, name, formatted price and amount.
     */
    private View.OnClickListener withdrawClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, String> item = (Map<String, String>) v.getTag();

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("withdrawid", item.get("entrust_no"));
            EventTracker.onEvent(STWithdrawActivity.this, "determinecancellation", "trade", hashMap);

            LayoutInflater layoutInflater = getLayoutInflater();

            View view = layoutInflater.inflate(R.layout.withdraw_confirm_dialog, null);

            final TextView stockAccount = (TextView) view.findViewById(R.id.stock_account);

            final TextView stockCode = (TextView) view.findViewById(R.id.stock_no);
            final TextView stockName = (TextView) view.findViewById(R.id.stock_name);
            final TextView entrustPrice = (TextView) view.findViewById(R.id.entrust_price);
            final TextView entrustAmount = (TextView) view.findViewById(R.id.entrust_amount);

            final Button posButton = (Button) view.findViewById(R.id.btn_confirm);
            Button negButton = (Button) view.findViewById(R.id.btn_cancel);
            // The row map travels on the confirm button's tag and is read back in the inner
            // listener. The cast to HashMap holds because fillRows builds HashMaps.
            posButton.setTag(item);

            stockAccount.setText(item.get("stock_account"));
            stockCode.setText(item.get("stock_code"));
            stockName.setText(item.get("stock_name"));
            entrustPrice.setText(FormatUtils.formatValue(item.get("entrust_price")));
            entrustAmount.setText(item.get("entrust_amount"));

            final PAAlertDialog dialog = DialogUtils.createDialog(STWithdrawActivity.this, view);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the confirm button sends a cancel, but both buttons close the dialog
                    // afterwards.
                    switch (v.getId()) {
                    case R.id.btn_confirm: {
                        HashMap<String, String> item = (HashMap<String, String>) v.getTag();
                        cancelEntrust(item);

                    }
                        break;

                    default:
                        break;
                    }
                    dialog.dismiss();
                }
            };

            posButton.setOnClickListener(listener);
            negButton.setOnClickListener(listener);
        }
    };

    /**
     * Sends the cancel request for one row map. A null map or a blank entrust_no gives a toast and
     * sends nothing. The reply is handled in handleQueryData under 304 or 13004.
     */
    private void cancelEntrust(HashMap<String, String> item) {
        if (item == null) {
            showToast("缺少委托数据！");
            return;
        }
        String dx_en = item.get("entrust_no");
        if (dx_en != null && dx_en.trim().length() > 0) {
            // Same packet choice as the positive dialog listener, but the fields come from the map
            // rather than from queryResult's cursor. With tradeType 1 and otc_trade unset, for
            // example, a CancelEntrustPacket with account, exchange type and entrust number is
            // sent.
            if (tradeType == 1) {// 普通撤单
                showProgressDialog();
                if (PASApplication.getInstance2().getConfigManager().getBoolean("otc_trade")) {
                    com.wellebex.sdk.common.biz.packet.trade.otc.OtcCancelEntrustPacket mOTCNormalEntrustCalcle = new com.wellebex.sdk.common.biz.packet.trade.otc.OtcCancelEntrustPacket();
                    String dx_exchtype =item.get("exchange_type");
                    mOTCNormalEntrustCalcle.setExchangeType(dx_exchtype);
                    mOTCNormalEntrustCalcle.setEntrustNo(dx_en);
                    TradeRequestSender.sendRequest(mOTCNormalEntrustCalcle, networkCallback);
                } else {
                    CancelEntrustPacket cancelEntrustPacket = new CancelEntrustPacket();

                    String dx_exchtype = item.get("exchange_type");
                    String stockAccount = item.get("stock_account");
                    cancelEntrustPacket.setStockAccount(stockAccount);
                    cancelEntrustPacket.setExchangeType(dx_exchtype);
                    cancelEntrustPacket.setEntrustNo(dx_en);
                    TradeRequestSender.sendRequest(cancelEntrustPacket, networkCallback);
                }

            } else if (tradeType == 3) {// 融资融券撤单
                // For margin trades the otc_trade setting is not consulted, and a
                // MarginCancelEntrustPacket is always used.
                showProgressDialog();
                MarginCancelEntrustPacket marginCancelEntrustPacket = new MarginCancelEntrustPacket();
                String dx_exchtype = item.get("exchange_type");
                String stockaccount = item.get("stock_account");
                marginCancelEntrustPacket.setStockAccount(stockaccount);
                marginCancelEntrustPacket.setExchangeType(dx_exchtype);
                marginCancelEntrustPacket.setEntrustNo(dx_en);
                TradeRequestSender.sendRequest(marginCancelEntrustPacket, networkCallback);
            }

        } else {
            showToast("数据错误！缺少委托号");
        }
    }

    @Override
    protected void showQueryResult(TradeQueryResult tradeQuery) {

        // An empty reply shows emptyMessage as a toast and then also shows the in-page empty view
        // below.
        if (tradeQuery.getRowCount() == 0) {
            Toast.makeText(PASApplication.getInstance2(), emptyMessage, Toast.LENGTH_SHORT).show();
        }

        // Rebuilds rows from the reply; the adapter sees the change only after
        // notifyDataSetChanged.
        fillRows(tradeQuery);
        // This is already the same list object, so the assignment changes nothing while rows is
        // the list given at construction.
        // (the adapter was built on this same rows list)

        if (rows.size() == 0) {
            // When the list is empty, only the empty-state view is shown; the list view's
            // visibility is left as it was.
            searchNullText.setText(getText(R.string.withdraw_search_null_msg));
            searchNullView.setVisibility(View.VISIBLE);

        } else {
            searchNullView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();

        // invalidate redraws on the current thread, and postInvalidate queues a redraw through the
        // view's message queue.
        layoutView.invalidate();
        layoutView.postInvalidate();
    }

    @Override
    protected void onRawData(byte[] data, int funcId) {
        // Every raw reply, whether a list or a cancel, is routed to handleQueryData by function
        // id.
        handleQueryData(data, funcId);
    }

    @Override
    protected void handleNetworkError(NetworkEvent event) {
        // The progress dialog is closed first on every network error.
        dismissProgressDialog();
        // The list is reloaded when there is no event, or when a 304 cancel reply carries
        // non-empty error text. Other errors only close the progress dialog.
        if (event == null || (event.getFunctionId() == 304 && !StringUtils.isEmpty(event.getErrorInfo()))) {

            refreshView();
        }
    }

}
