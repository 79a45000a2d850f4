/*
 * Shows one trade-query record as up to six short values, laid out in three line groups.
 * setDataSet moves the shared TradeQueryResult to the row position. bindValues then copies the
 * values chosen by the result's short-title indexes into the cells and hides unused groups.
 * onBindQuery gives subclasses a hook, and after it every cell gets textColor. getDirection maps a
 * record to an up, down or flat color, using either profit fields or buy/sell fields depending on
 * the flag.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.StringUtils;

public class SixTradeView extends BaseItemView {

    protected LinearLayout firstLinear, secondLinear, thirdLinear;

    /**
     * Applied to all six cells at the end of each bind. A subclass can change it in onBindQuery,
     * and the change takes effect on that same bind.
     */
    protected int textColor = ColorUtil.COLOR_FLAT;

    protected TextView[] valueViews = new TextView[6];

    public SixTradeView(Context context) {
        super(context);
        // This is an overridable call made from the constructor, so a subclass's override runs
        // before that subclass's own constructor body.
        inflateViews(context);
    }

    protected void inflateViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.trade_sixinfo_list_item, this, true);
        firstLinear = (LinearLayout) findViewById(R.id.sixinfo_firstlinear);
        secondLinear = (LinearLayout) findViewById(R.id.sixinfo_secondlinear);
        thirdLinear = (LinearLayout) findViewById(R.id.sixinfo_thirdlinear);
        valueViews[0] = (TextView) findViewById(R.id.tv0);
        valueViews[1] = (TextView) findViewById(R.id.tv1);
        valueViews[2] = (TextView) findViewById(R.id.tv2);
        valueViews[3] = (TextView) findViewById(R.id.tv3);
        valueViews[4] = (TextView) findViewById(R.id.tv4);
        valueViews[5] = (TextView) findViewById(R.id.tv5);
    }

    /**
     * Empty here. It runs after the values are bound and before textColor is applied to the cells.
     */
    protected void onBindQuery(TradeQueryResult tradeQuery) {
    }

    @Override
    public void setDataSet(BizPacket tablePacket, int pos) {
        super.setDataSet(tablePacket, pos);

        // The packet must be a TradeQueryResult, or this cast throws ClassCastException.
        TradeQueryResult tradeQuery = (TradeQueryResult) tablePacket;
        // The index is set before any value is read, so bindValues and onBindQuery read the record
        // at pos.
        tradeQuery.setIndex(pos);

        bindValues(tradeQuery, valueViews);
        onBindQuery(tradeQuery);
        for (TextView tv : valueViews) {
            tv.setTextColor(textColor);
        }

    }

    public void bindValues(TradeQueryResult tradeQuery, TextView[] textViews) {
        // Only the first six indexes are used. With fewer indexes the loop stops early, so num
        // counts only the cells that received text.
        int[] shortTitleIndex = tradeQuery.getShortTitleIndexes();
        int num = 0;
        for (int i = 0; i < 6; i++) {
            if (i >= shortTitleIndex.length) {
                break;
            }
            String s = StringUtils.toSafeString(tradeQuery.getValue(shortTitleIndex[i])).trim();
            if (s != null) {
                s = s.trim();
                textViews[i].setText(s);
                num++;
            }
            // 第二列标题不以“码”结尾时字号设为16
            if (i == 1) {
                String title = tradeQuery.getTitle(shortTitleIndex[i]);
                if (title != null && !title.endsWith("码")) {
                    textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            }
        }
        // Both groups are made visible again before the checks, because a reused row may have
        // hidden them on an earlier bind.
        secondLinear.setVisibility(View.VISIBLE);
        thirdLinear.setVisibility(View.VISIBLE);
        // Example: 2 values hide the second and third groups entirely; 3 or 4 values keep the
        // third group's space but blank it; 5 or 6 show all three groups.
        if (num <= 2) {
            secondLinear.setVisibility(View.GONE);
            thirdLinear.setVisibility(View.GONE);
        } else if (num <= 4) {
            thirdLinear.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * flag 1 colors by profit and flag 0 by buy/sell side. Any other flag returns flat.
     */
    public int getDirection(TradeQueryResult DataProvider, int flag) {

        int flagEroo = ColorUtil.COLOR_FLAT;

        String income_balance;

        if (flag == 1) {
            income_balance = DataProvider.getInfoByParam("income_balance");

            // An empty income_balance falls back to hold_profit. If both are empty the result is
            // flat.
            if (income_balance.length() == 0) {
                income_balance = DataProvider.getInfoByParam("hold_profit");
            }

            if (income_balance.length() == 0)
                return flagEroo;

            try {
                double fincome_balance = Double.parseDouble(income_balance);

                // The ±0.000001 band counts tiny values as zero. For example, "0.0000004" gives
                // flat, "12.5" gives up and "-3" gives down.
                if (fincome_balance > 0.000001)
                    return ColorUtil.COLOR_UP;
                else if (fincome_balance < -0.000001)
                    return ColorUtil.COLOR_DOWN;

                return flagEroo;
            } catch (NumberFormatException e) {
                // Text that cannot be parsed is judged only by a leading minus sign. For example,
                // "-1,234.00" fails to parse because of the comma and gives down; any other
                // unparseable text gives up.
                if (income_balance.startsWith("-"))
                    return ColorUtil.COLOR_DOWN;
                else
                    return ColorUtil.COLOR_UP;
            }
        } else if (flag == 0) {
            income_balance = DataProvider.getInfoByParam("entrust_bs");
            // A blank entrust_bs falls back to bs_name.
            if (StringUtils.isBlank(income_balance)) {
                income_balance = DataProvider.getInfoByParam("bs_name");
            }
            if (!StringUtils.isEmpty((CharSequence) income_balance)) {
                // "1" or text containing 买 gives up; "2" or text containing 卖 gives down. Any
                // other non-empty value returns flat at once, without looking at entrust_bs_name.
                if ("1".equals(income_balance) || income_balance.contains("买"))
                    return ColorUtil.COLOR_UP;
                else if ("2".equals(income_balance) || income_balance.contains("卖"))
                    return ColorUtil.COLOR_DOWN;
                return flagEroo;
            }

            // Reached only when both entrust_bs and bs_name are empty.
            income_balance = DataProvider.getInfoByParam("entrust_bs_name");

            if (!StringUtils.isEmpty((CharSequence) income_balance)) {
                if ("买入".equals(income_balance))
                    return ColorUtil.COLOR_UP;
                else if ("卖出".equals(income_balance))
                    return ColorUtil.COLOR_DOWN;
            }
        }

        return flagEroo;
    }

}
