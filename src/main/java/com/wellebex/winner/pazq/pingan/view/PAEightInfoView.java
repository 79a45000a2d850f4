/*
 * Shows one holding row (name, hold, available, cost, price, market value and profit/loss) from
 * the PAStockInfoBean at a given index. setDataSet copies the caller's list, and setTextViewData
 * then formats the row and colours both profit figures by their sign.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;
import com.wellebex.winner.pazq.pingan.beans.PAStockInfoBean;
import com.wellebex.winner.pazq.pingan.format.DecimalFormatter;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;

import java.util.ArrayList;

/**
 * 资产 持仓
 */
public class PAEightInfoView extends BaseItemView {
    protected TextView mTvAllName;// 名称
    protected TextView mTvAllHold;// 持仓
    protected TextView mTvAllAvailable;// 可用
    protected TextView mTvAllPrice;// 现价
    protected TextView mTvAllCost;// 成本
    protected TextView mTvAllMarketValue;// 市值
    protected TextView mTvAllProfitLoss;// 盈亏
    protected TextView mTvAllProfitLossRatio;// 盈率
    /**
     * The pattern asks for thousands grouping and exactly three decimals; it is used for cost and
     * price.
     */
    private DecimalFormatter mMyFormat = new DecimalFormatter("###,##0.000");
    private TablePacket tablePacket;

    /**
     * A private copy of the caller's rows, replaced in full by each setDataSet call.
     */
    protected ArrayList<PAStockInfoBean> mDataSet = new ArrayList<PAStockInfoBean>();

    public PAEightInfoView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the layout becomes this view's child and the returned view is
        // this view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.trade_eightinfo_list_item, this, true);
        mDataSet = new ArrayList<PAStockInfoBean>();

        initTextView(view);
    }

    // 初始化view
    protected void initTextView(View view) {

        mTvAllName = (TextView) view.findViewById(R.id.pazq_tv_trade_eightinfo_listitem_name);
        mTvAllHold = (TextView) view.findViewById(R.id.pazq_tv_trade_eightinfo_listitem_hold);
        mTvAllAvailable = (TextView) view.findViewById(R.id.pazq_tv_trade_eightinfo_listitem_available);
        mTvAllCost = (TextView) view.findViewById(R.id.pazq_tv_trade_eightinfo_listitem_cost);
        mTvAllPrice = (TextView) view.findViewById(R.id.pazq_tv_trade_eightinfo_listitem_price);
        mTvAllMarketValue = (TextView) view.findViewById(R.id.pazq_tv_trade_eightinfo_listitem_marketvalue);
        mTvAllProfitLoss = (TextView) view.findViewById(R.id.pazq_tv_trade_eightinfo_listitem_profitloss);
        mTvAllProfitLossRatio = (TextView) view.findViewById(R.id.pazq_tv_trade_eightinfo_listitem_profitloss_ratio);
    }

    /**
     * 设置数据
     * 
     * @param dataSet
     * @param packet
     * @param pos
     *            数据集合中的位置下标
     */
    public void setDataSet(ArrayList<PAStockInfoBean> dataSet, TablePacket packet,
            int pos) {
        // A null list or a negative index leaves the previous row on screen; an index at or past
        // the list size throws from mDataSet.get.
        if (dataSet == null || pos < 0) {
            return;
        }
        tablePacket = packet;
        // Rows are replaced on every call, so pos indexes the given dataSet.
        mDataSet.clear();
        mDataSet.addAll(dataSet);
        setTextViewData(pos);
    }

    // 初始化数据显示
    protected void setTextViewData(int pos) {
        // Hold and available are shown as given, while cost, price, market value and profit go
        // through FormatUtils.
        PAStockInfoBean stock = mDataSet.get(pos);

        mTvAllName.setText(stock.getName());
        mTvAllHold.setText(stock.getHold());
        mTvAllAvailable.setText(stock.getAvailable());
        mTvAllCost.setText(FormatUtils.formatDecimal(stock.getCost(), mMyFormat));
        mTvAllPrice.setText(FormatUtils.formatDecimal(stock.getPrice(), mMyFormat));
        mTvAllMarketValue.setText(FormatUtils.formatAmount(stock.getMarketValue()));

        String profitLoss = stock.getProfitLoss();
        String profitLossRatio = stock.getProfitLossRatio();
        mTvAllProfitLoss.setText(FormatUtils.formatAmount(profitLoss));
        // The ratio gets a bare % suffix, so "-3.20" shows as "-3.20%".
        mTvAllProfitLossRatio.setText(profitLossRatio + "%");

        // Only the first character of the raw, unformatted string decides the colour: a leading
        // minus gives c_006441 and anything else, zero included, gives c_af292e; an empty string
        // makes substring throw.
        String temp = profitLoss.substring(0, 1);
        if ("-".equals(temp)) {
            mTvAllProfitLoss.setTextColor(getResources().getColor(R.color.c_006441));
        } else {
            mTvAllProfitLoss.setTextColor(getResources().getColor(R.color.c_af292e));
        }
        // The ratio is coloured by the same rule on its own sign, so the two figures take
        // different colours when their signs differ.
        temp = profitLossRatio.substring(0, 1);
        if ("-".equals(temp)) {
            mTvAllProfitLossRatio.setTextColor(getResources().getColor(R.color.c_006441));
        } else {
            mTvAllProfitLossRatio.setTextColor(getResources().getColor(R.color.c_af292e));
        }
    }
}
