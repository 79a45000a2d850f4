/*
 * Shows a margin-trading query result as a three-column header over a list of rows, each row drawn
 * by a PAFiveTradeView through a DataTableAdapter. setDataSet is the entry point: it fills the
 * headers from the result's title indexes, then installs a new adapter on the list. Both steps
 * skip their work while mTitles or mTradeListView is null, and initViews is where this class sets
 * those fields. Tapping a row reads that row's stock code, account and enable amount from the
 * result and passes them, with a seat value taken from the adapter item, to the holding-click
 * listener if one is set.
 */
package com.wellebex.winner.pazq.pingan.view.trade.margin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.DataTableAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.HsTradeQueryListView;
import com.wellebex.winner.pazq.pingan.view.PAFiveTradeView;

/**
 * 融资融券查询界面股票列表控件
 */
public class PAMarginTradeQueryListView extends HsTradeQueryListView {
    public PAMarginTradeQueryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PAMarginTradeQueryListView(Context context) {
        super(context);
    }
    
    @Override
    public void initViews() {
        
        View.inflate(getContext(), R.layout.pazq_margin_trade_query_list_view, this);
        
        // Three header cells, left to right; blanked so no placeholder text shows before a result
        // arrives.
        mTitles = new TextView[3];
        mTitles[0] = (TextView) findViewById(R.id.leftview);
        mTitles[1] = (TextView) findViewById(R.id.centerview);
        mTitles[2] = (TextView) findViewById(R.id.rightview);
        for (int i = 0; i < mTitles.length; i++) {
            mTitles[i].setText("");
        }
        mTradeListView = (ListView) findViewById(R.id.chicang_lie_biao);
        mTradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long arg3) {
                // The row view is cast to PAFiveTradeView, the type the adapter in setDataSet
                // builds. Its data set is the whole query result, so the cursor is moved to the
                // tapped row with setIndex before any field is read.
                PAFiveTradeView sv = (PAFiveTradeView) v;
                TradeQueryResult aTrade = (TradeQueryResult) sv.getDataSet();
                // Ignores a position at or beyond the result's row count.
                if (aTrade != null && aTrade.getRowCount() > position) {
                    aTrade.setIndex(position);
                    String stockCode = aTrade.getInfoByParam("stock_code");
                    String stockAccount = aTrade.getInfoByParam("stock_account");
                    String stockAmount = aTrade.getInfoByParam("enable_amount");
                    String seat = null;
                    if (mOnChiCangItemClickListener != null) {
                        // The seat is read from the adapter's item at the same position,
                        // separately from the query result, and stays null when that item is null.
                        BizPacket tablePacket =
                            (BizPacket) mTradeListView.getAdapter().getItem(position);
                        if (tablePacket != null) {
                            seat = tablePacket.getInfoByParam("seat");
                        }
                        mOnChiCangItemClickListener.onClick(stockCode, stockAccount, stockAmount, seat);
                    }
                }
            }
        });
    }
    
    @Override
    protected void setListTitles(TradeQueryResult tradeQuery) {
        if (tradeQuery != null && mTitles != null) {
            // Seven slots filled in title-index order; slots without a title stay empty strings
            // rather than null.
            String[] shortTitle = { "", "", "", "", "", "", "" };
            int[] shortTitleIndex = tradeQuery.getTitleIndexes();
            if (null == shortTitleIndex) {
                showToast("标题信息返回异常");
                return;
            }
            
            int count = 0;
            // Stops at the shorter of the two arrays, so extra title indexes are ignored and fewer
            // than seven leave the trailing slots empty.
            for (count = 0; count < shortTitleIndex.length && count < shortTitle.length; count++) {
                String title = tradeQuery.getTitle(shortTitleIndex[count]);
                shortTitle[count] = title;
            }
            mTitles[0].setText(shortTitle[0]);
            // Only slots 0, 2, 4 and 5 are shown, and the centre cell pairs 2 with 4. With only
            // four titles, slot 4 is empty and the centre first reads "B/".
            mTitles[1].setText(shortTitle[2] + "/" + shortTitle[4]);
            mTitles[2].setText(shortTitle[5]);
            // 去掉以"/"结尾的标题末尾的"/"
            for (TextView t : mTitles) {
                String title = t.getText().toString();
                // Trims only when the first slash is also the last character: "B/" becomes "B" and
                // a lone "/" becomes "", while "A/B" stays as it is.
                if (title.length() > 0 && title.length() - 1 == title.indexOf("/")) {
                    title = title.substring(0, title.indexOf("/"));
                    t.setText(title);
                }
            }
        }
    }
    
    @Override
    public void setDataSet(TradeQueryResult tradeQuery) {
        // A null result leaves the headers as they were, but the list still gets a new adapter.
        setListTitles(tradeQuery);
        if (mTradeListView != null) {
            // A fresh adapter is built on every call instead of updating the old one, so the list
            // is reset to the new data.
            DataTableAdapter<PAFiveTradeView> adapter =
                new DataTableAdapter<PAFiveTradeView>(getContext(), PAFiveTradeView.class);
            adapter.setData(tradeQuery);
            mTradeListView.setAdapter(adapter);
        }
    }
    
}
