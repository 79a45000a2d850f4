/*
 * Shows one row of a trade query result as five text fields. init inflates the row layout and
 * fills the tvs array. Each setDataSet call points the shared TradeQueryResult at the given
 * position, then setTitleHead copies the stock_name, stock_code, enroute_amount, enable_amount and
 * cost_price values into those fields in that order.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

public class PAFiveTradeView extends BaseItemView {
    /**
     * Holds the five text fields in display order. Slots 0 to 4 are filled in init and read by
     * setTitleHead, so SIZE must stay at least 5.
     */
    protected TextView[] tvs = new TextView[SIZE];
    protected LinearLayout firstLinearLayout, secondLinearLayout, thirdLinearLayout;
    public static final int COLOR_TYPE_BS = 0;
    public static final int COLOR_TYPE_INCOME = 1;
    public static final int SIZE = 5;
    private static final double EPSINON = 0.000001;
    protected int color = ColorUtil.textColor;

    public PAFiveTradeView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the row layout with this view as its root and attaches it, then looks up the three
     * rows and the five fields. It runs from the constructor, so the views exist before any
     * setDataSet call.
     */
    protected void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.trade_fiveinfo_list_item, this, true);

        firstLinearLayout = (LinearLayout) findViewById(R.id.fiveinfo_firstlinear);
        secondLinearLayout = (LinearLayout) findViewById(R.id.fiveinfo_secondlinear);
        thirdLinearLayout = (LinearLayout) findViewById(R.id.fiveinfo_thirdlinear);
        tvs[0] = (TextView) findViewById(R.id.tv0);
        tvs[1] = (TextView) findViewById(R.id.tv1);
        tvs[2] = (TextView) findViewById(R.id.tv2);
        tvs[3] = (TextView) findViewById(R.id.tv3);
        tvs[4] = (TextView) findViewById(R.id.tv4);

    }

    @Override
    public void setDataSet(BizPacket tablePacket, int position) {
        super.setDataSet(tablePacket, position);
        TradeQueryResult tradeQueryResult = (TradeQueryResult) tablePacket;
        tradeQueryResult.setIndex(position);
        setTitleHead(tradeQueryResult, tvs);
    }

    /**
     * Writes into the array that is passed in rather than the tvs field, so a caller can fill
     * another set of views. That array needs at least five non-null entries.
     */
    public void setTitleHead(TradeQueryResult tradeQueryResult, TextView[] tvs) {
        tvs[0].setText(tradeQueryResult.getInfoByParam("stock_name"));
        tvs[1].setText(tradeQueryResult.getInfoByParam("stock_code"));

        tvs[2].setText(tradeQueryResult.getInfoByParam("enroute_amount"));
        tvs[3].setText(tradeQueryResult.getInfoByParam("enable_amount"));
        tvs[4].setText(tradeQueryResult.getInfoByParam("cost_price"));
    }

    protected void setColor(final TradeQueryResult tradeQueryResult) {
    }

    public int checkColor(TradeQueryResult tradeQueryResult, int type) {
        return ColorUtil.textColor;
    }

}
