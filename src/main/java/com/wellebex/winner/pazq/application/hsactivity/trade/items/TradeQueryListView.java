/*
 * Shows a trade query result as a list under three column headers, each joining two titles.
 * initViews must run first: it inflates the layout, blanks the headers and installs the row click
 * handler. setTradeQuery then fills the headers and attaches a fresh HoldStockAdapter of
 * PANineTradeView rows. A row click reads that row's stock code, account and available amount from
 * the result held by the row view, adds the seat from the adapter's item, and passes all four to
 * the registered ItemClickListener.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.adapter.HoldStockAdapter;
import com.wellebex.winner.pazq.pingan.view.PANineTradeButtonView;
import com.wellebex.winner.pazq.pingan.view.PANineTradeView;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 只有匡查询列表，无其他控制
 */
public class TradeQueryListView extends LinearLayout {
    /**
     * Left, center and right headers; null until initViews runs, which is why showTitles checks
     * it.
     */
    private TextView[] titleViews;
    private ListView listView;
    private ItemClickListener itemClickListener;

    public static interface ItemClickListener {
        void onClick(String code, String stockaccount, String amount, String seat);
    }

    public TradeQueryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TradeQueryListView(Context context) {
        super(context);
    }

    public void initViews() {
        View.inflate(getContext(), R.layout.trade_query_list_view, this);

        titleViews = new TextView[3];
        titleViews[0] = (TextView) this.findViewById(R.id.leftview);
        titleViews[1] = (TextView) this.findViewById(R.id.centerview);
        titleViews[2] = (TextView) this.findViewById(R.id.rightview);
        // 首先设置为空
        titleViews[0].setText("");
        titleViews[1].setText("");
        titleViews[2].setText("");

        listView = (ListView) findViewById(R.id.chicang_lie_biao);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long arg3) {
                TradeQueryResult result = null;
                // The result is taken from the clicked row view itself; each of the three row
                // types exposes it through getDataSet.
                if (v instanceof PANineTradeView) {
                    PANineTradeView pasv = (PANineTradeView) v;
                    result = (TradeQueryResult) pasv.getDataSet();
                }else if(v instanceof PANineTradeButtonView){
                    PANineTradeButtonView pasvb = (PANineTradeButtonView) v;
                    result = (TradeQueryResult) pasvb.getDataSet();
                }
                else {
                    SixInfoViewIncome sv = (SixInfoViewIncome) v;
                    result = (TradeQueryResult) sv.getDataSet();
                }
                // The position must be below the result's row count before setIndex moves to it;
                // otherwise the click is dropped.
                if (result == null || result.getRowCount() <= position)
                    return;
                // setIndex picks the row that the following getInfoByParam calls read.
                result.setIndex(position);
                String code = result.getInfoByParam("stock_code");
                String stockaccount = result.getInfoByParam("stock_account");
                String amount = result.getInfoByParam("enable_amount");
                String seat = null;

                // When item clicked, callback to listener.
                if (itemClickListener != null) {
                    // The seat comes from the adapter's item rather than from the result, is
                    // looked up only when a listener is set, and stays null if the item is null.
                    BizPacket bizPacket = (BizPacket) listView.getAdapter()
                            .getItem(position);
                    if (bizPacket != null)
                        seat = bizPacket.getInfoByParam("seat");
                    itemClickListener.onClick(code, stockaccount, amount, seat);
                }
            }
        });
    }

    protected void showTitles(TradeQueryResult result) {
        if (result == null || titleViews == null)
            return;
        // Seven slots start as empty strings, so titles the result lacks join as empty text and
        // the loop cannot write past the array; only the first six are shown.
        String[] shorttitle = { "", "", "", "", "", "", "" };
        int[] shortTitles = result.getTitleIndexes();
        if (shortTitles == null) {
            showMessage("标题信息返回异常");
        } else {
            for (int i = 0; i < shortTitles.length && i < shorttitle.length; i++) {
                String title = result.getTitle(shortTitles[i]);
                shorttitle[i] = title;
            }

            titleViews[0].setText(shorttitle[0] + "/" + shorttitle[1]);
            titleViews[1].setText(shorttitle[2] + "/" + shorttitle[3]);
            titleViews[2].setText(shorttitle[4] + "/" + shorttitle[5]);
            String title;
            // A header whose second title was empty ends with "/", so "Code/" becomes "Code" and
            // "/" becomes ""; a header such as "/Name", with only the right-hand title, is left
            // unchanged.
            for (TextView nextTextView : titleViews) {
                title = nextTextView.getText().toString();
                if (title.length() - 1 == title.indexOf("/")) {
                    title = title.substring(0, title.indexOf("/"));
                    nextTextView.setText(title);
                }
            }
        }
    }

    public void setTradeQuery(TradeQueryResult result) {
        showTitles(result);
        if (listView != null) {
            // A new adapter is built on every call and replaces the old one; nothing is attached
            // if initViews has not run.
            HoldStockAdapter<PANineTradeView> adapter = new HoldStockAdapter<PANineTradeView>(getContext(), PANineTradeView.class);
            adapter.setData(result);
            listView.setAdapter(adapter);
        }
    }

    public void showMessage(String msg) {
        StringUtils.showToast(msg);
    }

    public void setItemClickListener(ItemClickListener l) {
        this.itemClickListener = l;
    }

}
