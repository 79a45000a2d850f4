/*
 * Home page for new-stock subscription. It shows counts of today's new stocks, the available
 * funds, and the subscribable quantity for the two exchange groups. Creation binds the views,
 * sends the quota query (function id 28525), warns when the current time falls outside the
 * subscription window, and loads the new-stock list through TradeManager. onStart queries funds
 * (reply 405). Both network replies go through tradeDataHandler to handleQueryResult on the UI
 * thread, and the list data arrives through onDataRefresh.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.newStock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.pingan.beans.NewStockSearchBean;
import com.wellebex.winner.pazq.pingan.beans.NewStocksList;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.TradeManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

public class NewStockMainActivity extends PATradeAbstractActivity implements IDataCallBack {

    /**
     * Counts shown in the three "new" fields; filled from TradeManager's result or a later
     * onDataRefresh.
     */
    private NewStocksList newStocksData;

    private TextView tvNewTotal;
    private TextView tvNewSh;
    private TextView tvNewSz;
    private TextView tvNewMoney;

    private TextView tvHsAmount;
    private TextView tvSsAmount;

    /**
     * Accumulates one bean per quota row across every 28525 reply; updateAmounts reads the whole
     * list.
     */
    private int selectedIndex = 0;
    private ArrayList<NewStockSearchBean> searchBeans = new ArrayList<NewStockSearchBean>();

    /**
     * Recomputed in isActivityInMenu before use, so the construction-time value only serves as an
     * initial value.
     */
    private String currentDate = FormatUtils.formatTime(System.currentTimeMillis());

    /**
     * Order matters: views must be bound before initViews sends the quota query and before
     * getNewStocks may call fillData.
     */
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);
        setContentView(R.layout.newstock_main);
        initViews();
        isActivityInMenu();
        getNewStocks();
    }

    /**
     * Parses the formatted time as a decimal number and compares it against the ranges 9.3–11.3
     * and 13–15. For example, 10.15 is inside the first range and shows nothing, while 12.0 is
     * outside both and shows the dialog. Double.valueOf throws if the formatted time is not
     * numeric.
     */
    private void isActivityInMenu() {
        currentDate = FormatUtils.formatTime(System.currentTimeMillis());
        double time1 = Double.valueOf(currentDate);

        // 不在申购时段内时弹出提示
        if ((time1 >= 9.3 && time1 <= 11.3) || (time1 >= 13 && time1 <= 15)) {

        } else {
            final PAAlertDialog pa = new PAAlertDialog(this);
            TextView tv = new TextView(this);
            tv.setText("申购时间为交易日上午9：30-11：30，下午1：00-3：00。");
            tv.setTextColor(getResources().getColor(R.color.c_111));
            pa.setCancelable(true);
            pa.setPositiveButton("知道了", null);
            pa.setLayout(tv);
            pa.show();
        }
    }

    /**
     * The capital query uses currency "0" and is repeated on every start, so the available funds
     * refresh when the user returns to the page.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TradeRequestSender.queryCapital(String.valueOf(0), tradeDataHandler);
    }

    /**
     * 初始化视图控件
     */
    public void initViews() {

        tvNewTotal = (TextView) findViewById(R.id.tv_new_total);
        tvNewSh = (TextView) findViewById(R.id.tv_new_sh);
        tvNewSz = (TextView) findViewById(R.id.tv_new_sz);

        tvNewMoney = (TextView) findViewById(R.id.tv_new_money);

        tvHsAmount = (TextView) findViewById(R.id.tv_hs_amount);
        tvSsAmount = (TextView) findViewById(R.id.tv_ss_amount);

        // Sending here means the quota query is issued once per creation, unlike the capital query
        // in onStart.
        sendNewStockQuery();
    }

    /**
     * 设置标题栏
     */
    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setRightButton("申购说明", 0);
    }

    @Override
    public void onTitleClick(int type, View titleView) {
        super.onTitleClick(type, titleView);
        // Type 3 opens the bundled asset page sgsm.html through page 8-94.
        if (type == 3) {
            Intent intent = new Intent();
            intent.putExtra("key_url", "file:///android_asset/sgsm.html");
            PageNavigator.openPage(NewStockMainActivity.this, "8-94", intent);
            EventTracker.onEvent(NewStockMainActivity.this,
                    "newStockDes", "newStockSubscribe");
        }
    }

    /**
     * 相应页面按钮点击事件
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.newstock_apply:
                intent.putExtra("toActivity", "2-10-1-1");
                // Passes the unformatted enable_balance_g kept in the view tag, not the displayed
                // formatted text, so the next page gets the raw value.
                intent.putExtra("kyMoney", (String) tvNewMoney.getTag());
                PageNavigator.openPage(NewStockMainActivity.this, "2-10-1-1", intent);
                EventTracker.onEvent(NewStockMainActivity.this, "newStockList", "newStockSubscribe");
                break;

            case R.id.newstock_transfer: {
                PageNavigator.openPage(NewStockMainActivity.this, "9-2-3",
                        intent);
            }
            break;

            case R.id.newstock_query: {
                intent.putExtra("toActivity", "1-21-4-13");
                PageNavigator.openPage(NewStockMainActivity.this, "1-21-4-13", intent);
            }
            break;
        }
    }

    private HsMessageHandler tradeDataHandler = new HsMessageHandler() {

        @Override
        public void hsHandleMessage(android.os.Message msg) {
            NetworkEvent iNetworkEvent = (NetworkEvent) msg.obj;
            final int functionId = iNetworkEvent.getFunctionId();
            final byte[] data = iNetworkEvent.getMessageBody();

            if (data != null) {
                // Replies are handled on the UI thread because handleQueryResult writes to views;
                // a reply with a null body is dropped.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (functionId == 28525) {
                            handleQueryResult(data, functionId);
                        } else if (functionId == 405) {
                            handleQueryResult(data, functionId);
                        }
                    }
                });
            }
        }

        @Override
        public void error(NetworkEvent event) {
            if (!StringUtils.isEmpty((CharSequence) event.getErrorInfo())) {
                showToast(event.getErrorInfo());
            }
        }

        @Override
        public void errorResult() {

        }
    };

    /**
     * For 405, the raw balance goes into the view's tag and its formatted form into the text. Any
     * other id, which in practice is only 28525 from the caller, is read as quota rows. An error
     * number that is empty or "0" counts as success; otherwise the server's error text is shown,
     * or a generic message if it has none.
     */
    private void handleQueryResult(byte[] data, int functionId) {
        TradeQueryResult result = new TradeQueryResult(data);
        if (functionId == 405) {
            String enableBalance = result.getInfoByParam("enable_balance_g");
            tvNewMoney.setTag(enableBalance);
            tvNewMoney.setText(FormatUtils.formatAmount(enableBalance));
        } else {
            result.setFunctionId(functionId);
            if (result != null && result.getAnsDataObj() != null) {
                if (StringUtils.isEmpty((CharSequence) result.getErrorNo())
                        || "0".equals(result.getErrorNo())) {
                    if (result.getRowCount() == 0) {
                    }
                    // Each row becomes a bean with exchange type, its name and enable_amount;
                    // beans are appended, never replaced.
                    for (int i = 0; i < result.getRowCount(); i++) {
                        NewStockSearchBean bean = new NewStockSearchBean();
                        result.setIndex(i);
                        bean.setExType(result.getInfoByParam("exchange_type"));
                        bean.setExTypeName(result.getInfoByParam("exchange_type_name"));
                        bean.setEnableAmount(result.getInfoByParam("enable_amount"));
                        searchBeans.add(bean);
                    }
                    updateAmounts();
                } else {
                    if (!TextUtils.isEmpty(result
                            .getErrorInfo())) {
                        showToast(result.getErrorInfo());
                    } else {
                        showToast("查询错误!");
                    }
                }
            }
        }
    }

    /**
     * Exchange types "1" or "D" fill the first amount and "2" or "H" the second; other types are
     * ignored. The last matching bean in the list wins. For example, beans ("1","500") then
     * ("D","") give "0", because the later empty value resets it.
     */
    private void updateAmounts() {

        String shAmount = "0";
        String szAmount = "0";

        for (NewStockSearchBean bean : searchBeans) {

            String msg = bean.getEnableAmount();
            if ("1".equals(bean.getExType()) || "D".equals(bean.getExType())) {

                if (StringUtils.isEmptyValue(msg)) {
                    shAmount = "0";
                } else {
                    shAmount = bean.getEnableAmount();
                }
            } else if ("2".equals(bean.getExType()) || "H".equals(bean.getExType())) {

                if (StringUtils.isEmptyValue(msg)) {
                    szAmount = "0";
                } else {
                    szAmount = bean.getEnableAmount();
                }
            }
        }

        tvHsAmount.setText(shAmount);
        tvSsAmount.setText(szAmount);
    }

    /**
     * Picks the module id from the session's trade type: 3 gives 112, 2 gives 111, and anything
     * else, including having no session, keeps 103.
     */
    private void sendNewStockQuery() {
        int tradeType = 1;
        int moduleID = 103;
        if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null)
            tradeType = PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue();
        if (tradeType == 3) {
            moduleID = 112;
        } else if (tradeType == 2) {
            moduleID = 111;
        }
        TradeQueryResult aTradeQueryResult = new TradeQueryResult(moduleID, 28525);
        TradeRequestSender.sendRequest(aTradeQueryResult, tradeDataHandler, true);

    }


    /**
     * 获取新股数据
     */
    public void getNewStocks() {
        // When no data is returned yet, a loading dialog is shown and the counts are filled later
        // by onDataRefresh.
        newStocksData = TradeManager.getNewStocks(this);
        if (newStocksData == null) {
            LoadingDialogUtils.show(this);
        } else {
            fillData();
        }
    }

    /**
     * 填充视图数据
     */
    public void fillData() {
        if (newStocksData != null) {
            tvNewTotal.setText(newStocksData.totalnum);
            tvNewSh.setText(newStocksData.shnum);
            tvNewSz.setText(newStocksData.sznum);
        }
    }

    /**
     * 获取数据回调
     */
    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        LoadingDialogUtils.dismiss();
        if (responseBean != null) {
            newStocksData = (NewStocksList) responseBean;
            fillData();
        }
    }
}
