/*
 * Shows the Hong Kong asset summary for one currency at a time: total assets, balance, available,
 * frozen, market value and withdrawable funds. setHKAssetPacket reads each row's money type into
 * moneyTypes and shows the first row. Each tap on holdView moves to the next currency and wraps
 * around at the end. setMoneyInfo moves the packet's row cursor to the row with the chosen money
 * type and formats that row's amounts. The cursor is shared state, moved by both setHKAssetPacket
 * and setMoneyInfo. clearMoneyInfo resets the visible values without dropping the packet.
 */
package com.wellebex.winner.pazq.ui.trade.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.packet.trade.query.HKAssetQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.ShareHelper;

/**
 * 持仓页面查询标题view
 */
public class TradeHKHolderView extends LinearLayout {
    private Context context;// 上下文
    private View holdView;// 可点击切换币种的布局
    private TextView totalPropertyLabel;// 总资产的货币类型
    private TextView moneyValue;// 总资产
    private TextView balanceView;// 余额
    private TextView availableView;// 可用资金
    private TextView frozenView;// 冻结金额
    private TextView marketCapitalView;// 市值
    private TextView withdrawableView;// 可提现资金
    private LinearLayout frozenLayout;

    private HKAssetQueryPacket queryPacket;// 港股资产查询数据包
    private String[] moneyTypes;// 各币种,点击时循环切换
    /**
     * Index into moneyTypes of the currency currently shown.
     */
    private int currentIndex = 0;

    public TradeHKHolderView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TradeHKHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * 设置港股资产的数据包
     *
     * @param queryPacket 数据包
     */
    public void setHKAssetPacket(HKAssetQueryPacket queryPacket) {
        this.queryPacket = queryPacket;
        // The packet must not be null. The number of currencies equals its row count.
        int count = this.queryPacket.getRowCount();
        moneyTypes = new String[count];
        for (int i = 0; i < count; i++) {
            // setIndex moves the cursor to row i, so moneyTypes follows row order and keeps any
            // duplicates.
            this.queryPacket.setIndex(i);
            moneyTypes[i] = this.queryPacket.getMoneyType();
        }
        // With zero rows, the views keep their previous values and holdView's clickability is not
        // changed.
        if (count > 0) {
            holdView.setClickable(true);
            currentIndex = 0;
            setMoneyInfo(moneyTypes[currentIndex]);
        }

    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // moneyTypes is created in the same call that sets queryPacket, so the null check also
            // covers it. With 3 types, a tap at index 2 goes to 3 and wraps to 0.
            if (queryPacket != null && moneyTypes.length > 0) {
                currentIndex++;
                if (moneyTypes.length <= currentIndex) {
                    currentIndex = 0;
                }
                setMoneyInfo(moneyTypes[currentIndex]);
            }
        }
    };

    /**
     * 清除查询结果
     */
    public void clearMoneyInfo() {
        // The label shows CNY, the total is blank and every other amount shows "0.00". queryPacket
        // and moneyTypes are kept, so a later tap shows the old packet again.
        String zeroStr = "0.00";

        totalPropertyLabel.setText(getResources().getString(R.string.total_property)
                + "(CNY):");

        moneyValue.setText("");
        balanceView.setText(zeroStr);
        availableView.setText(zeroStr);
        frozenView.setText(zeroStr);
        marketCapitalView.setText(zeroStr);
        withdrawableView.setText(zeroStr);
    }


    private void initViews() {
        inflate(context, R.layout.trade_hk_stock_hold_view, this);

        holdView = findViewById(R.id.trade_hk_stock_hold_view_layout);
        holdView.setOnClickListener(clickListener);

        totalPropertyLabel = (TextView) findViewById(R.id.trade_hk_stock_hold_view_money_label);
        moneyValue = (TextView) findViewById(R.id.trade_hk_stock_hold_view_money);

        balanceView = (TextView) findViewById(R.id.trade_hk_stock_hold_view_balance);
        availableView = (TextView) findViewById(R.id.trade_hk_stock_hold_view_available);
        frozenView = (TextView) findViewById(R.id.trade_hk_stock_hold_view_frozen);
        withdrawableView = (TextView) findViewById(R.id.trade_hk_stock_hold_view_withdrawable);
        // The bank transfer button is always hidden in this view.
        findViewById(R.id.trade_hk_stock_hold_view_bank_transfer_btn).setVisibility(View.GONE);

        frozenLayout = (LinearLayout) findViewById(R.id.trade_hk_stock_hold_view_frozen_layout);
        marketCapitalView = (TextView) findViewById(R.id.trade_hk_stock_hold_view_market_capital);

    }

    private void setMoneyInfo(String moneyType) {
        if (queryPacket == null || queryPacket.getRowCount() == 0) {
            return;
        }
        // An empty money type is shown as "0". The cursor is moved to the first record with the
        // given type before the amounts are read.
        String rowType = moneyType;
        if (TextUtils.isEmpty(moneyType)) {
            moneyType = "0";
        }
        String type = moneyType;

        // 定位到该币种的记录
        queryPacket.beforeFirst();
        while (queryPacket.nextRow()) {
            String cur = queryPacket.getMoneyType();
            if (TextUtils.equals(rowType, cur)) {
                break;
            }
        }

        // Codes "0", "1" and "2" map to the RMB, USD and HKD unit strings, and any other code
        // falls back to RMB. For example, "2" gives a label of the form total(HKD unit):.
        if (type.equals("0")) {
            type = getResources().getString(R.string.unit_rmb);
        } else if (type.equals("1")) {
            type = getResources().getString(R.string.unit_usd);

        } else if (type.equals("2")) {
            type = getResources().getString(R.string.unit_hkd);

        } else {
            type = getResources().getString(R.string.unit_rmb);
        }
        totalPropertyLabel.setText(getResources().getString(R.string.total_property)
                + "(" + type + "):");

        // Each amount is read from the row the cursor was left on by the search above.
        moneyValue.setText(formatAmount(queryPacket.getTotalAsset()));
        balanceView.setText(formatAmount(queryPacket.getCurrentBalance()));
        availableView.setText(formatAmount(queryPacket.getEnableBalance()));
        // The frozen row is shown only for a currency that has a frozen balance.
        if (!TextUtils.isEmpty(queryPacket.getFrozenBalance())) {
            frozenView.setText(formatAmount(queryPacket.getFrozenBalance()));
            frozenLayout.setVisibility(View.VISIBLE);
        } else {
            frozenLayout.setVisibility(View.GONE);
        }
        marketCapitalView.setText(formatAmount(queryPacket.getMarketValue()));

        withdrawableView.setText(formatAmount(queryPacket.getFetchBalance()));
    }

    /**
     * Parses the text as a double and formats it with ShareHelper.formatAssets. Null or
     * non-numeric text fails inside the try and returns "--".
     */
    private String formatAmount(String money) {
        String result = "--";
        try {
            double value = Double.valueOf(money);
            result = ShareHelper.formatAssets(value);
        } catch (Exception e) {

        }
        return result;
    }
}
