/*
 * Shows one row of a search result in the parent item's views, with fixed labels for serial
 * number, amount, market type and entrust date. setDataSet keeps the packet as a TradeQueryResult
 * and calls setTextViewData, which points the result at the row and fills in the values.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.view.View;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

public class PAPeiHaoSearchItemView extends PATradeSearchItemView {

    private TradeQueryResult mTradeQuery;
    private BizPacket tablePacket;

    public PAPeiHaoSearchItemView(Context context) {
        super(context);
    }

    @Override
    protected void setTextViewData(int position) {

        if (mTradeQuery != null) {
            mTv1.setText("配号:");
            mTv2.setText("数量:");
            mTv3.setText("市场类别:");
            mTv4.setText("委托日期:");
            if (position < mTradeQuery.getRowCount()) {
                mTradeQuery.setIndex(position);
                mTvName.setText(mTradeQuery.getInfoByParam("stock_name"));
                mTvCode.setText(mTradeQuery.getInfoByParam("stock_code"));
                mTvDirtection.setVisibility(View.INVISIBLE);
                mTv1Value.setText(mTradeQuery.getInfoByParam("serial_no"));
                mTv2Value.setText(mTradeQuery.getInfoByParam("occur_amount"));
                mTv3Value.setText(mTradeQuery.getInfoByParam("exchange_type_name"));
                mTv4Value.setText(mTradeQuery.getInfoByParam("entrust_date"));
            }
        }

    }

    /**
     * Ignores a null packet or a negative position. The packet must be a TradeQueryResult, or the
     * cast throws.
     */
    public void setDataSet(BizPacket tablePacket, int position, OnClickListener onClickListener) {
        if (tablePacket != null && position >= 0) {
            this.tablePacket = tablePacket;
            this.mTradeQuery = (TradeQueryResult) tablePacket;
            setTextViewData(position);
        }

    }

}
