/*
 * Asset summary widget. setStockHold totals market value and profit over all holding rows.
 * setMoney copies total assets, available funds and withdrawable funds from the first row of a
 * capital query. Both setters write into one shared TradePropertyBean and then call show, which
 * copies every bean field into its text view and colours the profit by its sign. The two results
 * can arrive in any order; each one updates only its own fields.
 */
package com.wellebex.winner.pazq.ui.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.business.packet.trade.capital.BankCapitalQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;
import com.wellebex.winner.pazq.ui.trade.bean.TradePropertyBean;

/**
 * 持仓页顶部的资产概要：总资产、总市值、浮动盈亏、可用资金、可取资金。
 * 市值和盈亏来自持仓查询（逐条相加），资金来自资金查询。
 */
public class TradePropertyWidget extends BaseWidget {

    private TextView totalPropertyView;
    private TextView marketValueView;
    private TextView profitView;
    private TextView availableView;
    private TextView fetchableView;

    /**
     * Shared state between the two setters. Each one fills its own fields and keeps the other's
     * values.
     */
    private final TradePropertyBean property = new TradePropertyBean();

    public TradePropertyWidget(Context context) {
        super(context);
        init();
    }

    public TradePropertyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.trade_property_widget, this);
        totalPropertyView = (TextView) findViewById(R.id.trade_property_total);
        marketValueView = (TextView) findViewById(R.id.trade_property_market_value);
        profitView = (TextView) findViewById(R.id.trade_property_profit);
        availableView = (TextView) findViewById(R.id.trade_property_available);
        fetchableView = (TextView) findViewById(R.id.trade_property_fetchable);
        // Shows the bean's starting values until the first query result arrives.
        show();
    }

    /**
     * 持仓查询结果：市值、盈亏为各条之和
     */
    public void setStockHold(TradeQueryResult hold) {
        double marketValue = 0;
        double profit = 0;
        if (hold != null) {
            // setIndex moves the result to row i before fields are read, so each row is added
            // exactly once.
            for (int i = 0; i < hold.getRowCount(); i++) {
                hold.setIndex(i);
                marketValue += StringUtil.toDouble(hold.getInfoByParam("market_value"));
                profit += StringUtil.toDouble(hold.getInfoByParam("income_balance"));
            }
        }
        // Two decimals: rows of 1000.5 and 2000.25 give "3000.75". A null result shows "0.00" for
        // both totals.
        property.setTotalMarketValue(String.format("%.2f", marketValue));
        property.setTotalProfit(String.format("%.2f", profit));
        show();
    }

    /**
     * 资金查询结果
     */
    public void setMoney(BankCapitalQuery money) {
        // An empty or null result leaves the earlier funds on screen.
        if (money == null || money.getRowCount() <= 0) {
            return;
        }
        // Only the first row is read, even when the query returns more.
        money.setIndex(0);
        property.setMoneyType(money.getCurrencyType());
        property.setTotalProperty(orDefault(money.getAssetBalance()));
        property.setAvailableBalance(orDefault(money.getAvailableFunds()));
        property.setFetchableBalance(orDefault(money.getFetchBalance()));
        show();
    }

    public TradePropertyBean getProperty() {
        return property;
    }

    private static String orDefault(String value) {
        // An empty value is shown as "--" instead of blank.
        return StringUtil.isEmpty(value) ? "--" : value;
    }

    private void show() {
        totalPropertyView.setText(property.getTotalProperty());
        marketValueView.setText(property.getTotalMarketValue());
        profitView.setText(property.getTotalProfit());
        availableView.setText(property.getAvailableBalance());
        fetchableView.setText(property.getFetchableBalance());
        String profit = property.getTotalProfit();
        // The colour depends only on a leading minus sign. "-12.30" uses c_006441; "0.00",
        // positive values and null use c_af292e.
        if (profit != null && profit.startsWith("-")) {
            profitView.setTextColor(getResources().getColor(R.color.c_006441));
        } else {
            profitView.setTextColor(getResources().getColor(R.color.c_af292e));
        }
    }
}
