/*
 * Shows one stock holding as a list row of nine text values. setDataSet copies the caller's list
 * into mDataSet, keeps the packet in the inherited dataSet field, and fills the views for one
 * position through setTextViewData. Subclasses can override that method, along with initTextView,
 * to change which views are bound or how they are filled.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;
import com.wellebex.winner.pazq.pingan.beans.PAStockInfoBean;
import com.wellebex.winner.pazq.pingan.format.DecimalFormatter;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;

import java.util.ArrayList;

public class PANineTradeView extends BaseItemView {
    protected TextView mTvName, mTvCode, mTvHold, mTvAvailable, mTvCost, mTvPrice, mTvMarketValue, mTvProfitLoss,
            mTvProfitLossRatio;

    /**
     * Created in init, then cleared and refilled on each setDataSet, so it holds only the latest
     * list.
     */
    protected ArrayList<PAStockInfoBean> mDataSet;

    private DecimalFormatter mMyFormat = new DecimalFormatter("###,##0.000");

    public PANineTradeView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the inflated layout to this view; initTextView then searches the returned view
        // for its children.
        View view = inflater.inflate(R.layout.pazq_trade_nineinfo_list_item, this, true);
        mDataSet = new ArrayList<PAStockInfoBean>();
        initTextView(view);
    }

    /**
     * Runs from init during construction, so any subclass override runs before that subclass's own
     * field initializers.
     */
    protected void initTextView(View view) {
        mTvName = (TextView) view.findViewById(R.id.pazq_tv_trade_nineinfo_listitem_name);
        mTvCode = (TextView) view.findViewById(R.id.pazq_tv_trade_nineinfo_listitem_code);
        mTvHold = (TextView) view.findViewById(R.id.pazq_tv_trade_nineinfo_listitem_hold);
        mTvAvailable = (TextView) view.findViewById(R.id.pazq_tv_trade_nineinfo_listitem_available);
        mTvCost = (TextView) view.findViewById(R.id.pazq_tv_trade_nineinfo_listitem_cost);
        mTvPrice = (TextView) view.findViewById(R.id.pazq_tv_trade_nineinfo_listitem_price);
        mTvMarketValue = (TextView) view.findViewById(R.id.pazq_tv_trade_nineinfo_listitem_marketvalue);
        mTvProfitLoss = (TextView) view.findViewById(R.id.pazq_tv_trade_nineinfo_listitem_profitloss);
        mTvProfitLossRatio = (TextView) view.findViewById(R.id.pazq_tv_trade_nineinfo_listitem_profitloss_ratio);
    }

    /**
     * A null list or a negative position leaves the row unchanged. A position at or past the list
     * size makes get throw IndexOutOfBoundsException in setTextViewData.
     */
    public void setDataSet(ArrayList<PAStockInfoBean> dataSet, BizPacket tablePacket, int position) {
        if (dataSet == null || position < 0) {
            return;
        }
        this.dataSet = tablePacket;
        mDataSet.clear();
        mDataSet.addAll(dataSet);
        setTextViewData(position);

    }

    /**
     * Cost and price use mMyFormat, market value and profit/loss use formatAmount, and the ratio
     * is shown as received with a percent sign appended.
     */
    protected void setTextViewData(int position) {
        PAStockInfoBean stock = mDataSet.get(position);
        mTvName.setText(stock.getName());
        mTvCode.setText(stock.getCode());
        mTvHold.setText(stock.getHold());
        mTvAvailable.setText(stock.getAvailable());
        mTvCost.setText(FormatUtils.formatDecimal(stock.getCost(), mMyFormat));
        mTvPrice.setText(FormatUtils.formatDecimal(stock.getPrice(), mMyFormat));
        mTvMarketValue.setText(FormatUtils.formatAmount(stock.getMarketValue()));
        String profitLoss = stock.getProfitLoss();
        String profitLossRatio = stock.getProfitLossRatio();
        mTvProfitLoss.setText(FormatUtils.formatAmount(profitLoss));
        mTvProfitLossRatio.setText(profitLossRatio + "%");
        
        // Only the first character decides the color: a leading '-' picks c_006441 and anything
        // else picks c_af292e, so "-0.50" and "0.00" are colored differently. Both strings must be
        // non-empty, or substring throws.
        String temp = profitLoss.substring(0, 1);
        if ("-".equals(temp)) {
            mTvProfitLoss.setTextColor(getResources().getColor(R.color.c_006441));
        } else {
            mTvProfitLoss.setTextColor(getResources().getColor(R.color.c_af292e));
        }
        temp = profitLossRatio.substring(0, 1);
        if ("-".equals(temp)) {
            mTvProfitLossRatio.setTextColor(getResources().getColor(R.color.c_006441));
        } else {
            mTvProfitLossRatio.setTextColor(getResources().getColor(R.color.c_af292e));
        }
    }

}
