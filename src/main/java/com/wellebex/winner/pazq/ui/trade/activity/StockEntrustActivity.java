/*
 * Stock entrust screen built on EntrustActivity. After the parent's onCreate it shows the head
 * view and replaces the list adapter with a read-only EntrustListAdapter2. Query results are kept
 * in queryPacket and pushed to that adapter. Tapping a row copies its code into the entrust form,
 * and for entrust type 1 also its seat; it then scrolls to the top and fills the stock account
 * from the same row.
 */
package com.wellebex.winner.pazq.ui.trade.activity;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.trade.adapter.EntrustListAdapter2;
import com.wellebex.winner.pazq.ui.trade.bean.PAStockInfoBean;

/**
 * 证券委托界面
 */
public class StockEntrustActivity extends EntrustActivity {

    private EntrustListAdapter2 entrustAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowHeadView(true);
        entrustAdapter = new EntrustListAdapter2(this);
        entrustAdapter.setEditable(false);
        listView.setAdapter(entrustAdapter);
    }

    /**
     * 处理查询结果
     */
    @Override
    protected void onTradeQuery(TradeQueryResult tradeRQ) {
        // Kept so that onItemClick can read fields of the tapped row from the same result.
        queryPacket = tradeRQ;
        entrustAdapter.setQueryResult(tradeRQ);
        listView.refresh();
    }

    @Override
    public void onItemClick(ScrollListView view, int position) {
        PAStockInfoBean rowStyle = (PAStockInfoBean) entrustAdapter.getItem(position);
        // 查询可卖数量时,股东代码也做为一个参数传入
        if (getEntrustType() == 1) {
            // Type 1 is the value the market sell screen sets, so only that mode passes the seat
            // along.
            amountQuery.setSeat(rowStyle.getSeat());
        }

        entrustWidget.setCode(rowStyle.getCode());

        // 快速下单点击查询后，将滚动条回到页面的顶部
        scrollView.scrollTo(0, 0);

        // 填充股东号信息
        try {
            // Checks the position against the result's row count before setIndex moves the cursor
            // that getInfoByParam reads.
            if (queryPacket != null && position < queryPacket.getRowCount() && position >= 0) {
                queryPacket.setIndex(position);
                String stockAccount = queryPacket.getInfoByParam("stock_account");
                if (!StringUtil.isEmpty(stockAccount)) {
                    // When the form already has an exchange type, only the account is set;
                    // otherwise the row's exchange_type decides where the account goes.
                    if (!StringUtil.isEmpty(entrustWidget.getExchangeType())) {
                        entrustWidget.setStockAccount(stockAccount);
                    } else {
                        entrustWidget.setAccountByExchange(queryPacket.getInfoByParam("exchange_type"), stockAccount);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
