/*
 * Shows one holdings row as a name, code and current amount plus a radio button. The text color of
 * all three follows the sign of the row's income_balance field.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

public class STXialaView extends BaseItemView {

    public TextView nameView;
    public TextView codeView;
    public TextView amountView;
    public RadioButton checkBox;

    public STXialaView(Context context) {
        super(context);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.trade_xiala_item, this, true);
        nameView = (TextView) findViewById(R.id.stock_name);
        codeView = (TextView) findViewById(R.id.stock_code);
        amountView = (TextView) findViewById(R.id.current_amount);
        checkBox = (RadioButton) findViewById(R.id.m_radio_button);
	}

    @Override
    public void setDataSet(BizPacket tablePacket, int pos) {
        super.setDataSet(tablePacket, pos);
    	TradeQueryResult tradeQuery = (TradeQueryResult) tablePacket;
        tradeQuery.setIndex(pos);
        String mStock_name = tradeQuery.getInfoByParam("stock_name");
        nameView.setText(mStock_name);
        String mStock_code = tradeQuery.getInfoByParam("stock_code");
        codeView.setText(mStock_code);
        amountView.setText(tradeQuery.getInfoByParam("current_amount"));
        String sincome_balance = tradeQuery.getInfoByParam("income_balance");
        // Each bind clears the radio button; any checked state has to be set again after binding.
        checkBox.setChecked(false);
        // An empty balance uses the flat color. Otherwise a positive value uses the up color, zero
        // uses flat and a negative value uses down.
        if (sincome_balance.length() != 0) {
            try {
                double fincome_balance = Double.parseDouble(sincome_balance);
                if (fincome_balance > 0) {
                    nameView.setTextColor(ColorUtil.COLOR_UP);
                    codeView.setTextColor(ColorUtil.COLOR_UP);
                    amountView.setTextColor(ColorUtil.COLOR_UP);
                } else if (fincome_balance == 0) {
                    nameView.setTextColor(ColorUtil.COLOR_FLAT);
                    codeView.setTextColor(ColorUtil.COLOR_FLAT);
                    amountView.setTextColor(ColorUtil.COLOR_FLAT);
                } else {
                    nameView.setTextColor(ColorUtil.COLOR_DOWN);
                    codeView.setTextColor(ColorUtil.COLOR_DOWN);
                    amountView.setTextColor(ColorUtil.COLOR_DOWN);
                }
            } catch (NumberFormatException e) {
                // A balance that does not parse, e.g. "-1,200", is judged by its first character
                // alone: a leading minus means down, anything else means up.
                if (sincome_balance.startsWith("-")) {
                    nameView.setTextColor(ColorUtil.COLOR_DOWN);
                    codeView.setTextColor(ColorUtil.COLOR_DOWN);
                    amountView.setTextColor(ColorUtil.COLOR_DOWN);
                } else {
                    nameView.setTextColor(ColorUtil.COLOR_UP);
                    codeView.setTextColor(ColorUtil.COLOR_UP);
                    amountView.setTextColor(ColorUtil.COLOR_UP);
                }
            }
        } else {
            nameView.setTextColor(ColorUtil.COLOR_FLAT);
            codeView.setTextColor(ColorUtil.COLOR_FLAT);
            amountView.setTextColor(ColorUtil.COLOR_FLAT);
        }
    }
}
