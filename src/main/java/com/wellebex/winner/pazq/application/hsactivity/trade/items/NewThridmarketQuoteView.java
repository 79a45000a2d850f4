/*
 * Row view for quote items that colours each row by trade direction and shows one action button
 * only for fixed-price buy or sell rows. On binding, the parent fills the row and getDirection
 * picks the text colour from bs_name, then entrust_bs_name, then trans_type. If trans_type is also
 * unmatched, getDirection passes it to setCancelButtonState, which hides the button when that
 * value is empty. bindButton moves the packet to the row, labels and wires the button with the row
 * position as tag, and then hands the row to setDataSet. toTransType folds both the code and the
 * Chinese name of a trade type into "6B" or "6S".
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

public class NewThridmarketQuoteView extends SixTradeButtonView {

    public NewThridmarketQuoteView(Context context) {
        super(context);
    }

    /**
     * Runs the parent binding first, then overwrites textColor with the direction colour; the
     * state argument 0 is not read by getDirection here.
     */
    @Override
    protected void onBindQuery(TradeQueryResult quotesPacket) {
        super.onBindQuery(quotesPacket);
        this.textColor = this.getDirection(quotesPacket, 0);
    }

    /**
     * Hides and disables the button when the trade type is empty. For a non-empty type it only
     * re-asserts the visible, enabled state of a button that is already enabled, so a disabled
     * button stays as it is.
     */
    private void setCancelButtonState(String yxmmlb) {
        if (TextUtils.isEmpty(yxmmlb)) {
            this.cancelButton.setVisibility(View.GONE);
            this.cancelButton.setEnabled(false);
        } else {
            if (this.cancelButton.isEnabled()) {
                this.cancelButton.setVisibility(View.VISIBLE);
                this.cancelButton.setEnabled(true);
            }
        }
    }

    /**
     * True only when trans_type maps to 6B or 6S; an empty or unknown value gives false, and
     * bindButton then hides the button.
     */
    @Override
    protected boolean canShowButton(BizPacket tablePacket) {
        String yxmmlb = tablePacket.getInfoByParam("trans_type");
        if (!TextUtils.isEmpty(yxmmlb)) {
            if ("6B".equals(toTransType(yxmmlb))
                    || "6S".equals(toTransType(yxmmlb))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void bindButton(BizPacket tablePacket,
                           int pos, String buttonName, View.OnClickListener mOnClickListener) {
        // Moves the packet cursor to row pos so that the following getInfoByParam reads that row.
        tablePacket.setIndex(pos);
        final String aEntrustBs = tablePacket.getInfoByParam("trans_type");
        // The label depends on the row type: a 定价买 or 6B row shows 定卖, and a 定价卖 or 6S row shows
        // 定买.
        if ("6B".equals(NewThridmarketTradeView.toTransType(aEntrustBs))) {
            buttonName = "定卖";
        } else if ("6S".equals(NewThridmarketTradeView.toTransType(aEntrustBs))) {
            buttonName = "定买";
        }
        if (canShowButton(tablePacket)) {
            this.cancelButton.setText(buttonName);
            // The row position is stored as tag on both the button and its parent, so the shared
            // listener can tell which row was clicked from either view; the parent must be a
            // LinearLayout or the cast fails.
            this.cancelButton.setTag(Integer.valueOf(pos));
            this.cancelButton.setOnClickListener(mOnClickListener);
            LinearLayout aLinearLayout = (LinearLayout) this.cancelButton
                    .getParent();
            aLinearLayout.setTag(Integer.valueOf(pos));
            aLinearLayout.setOnClickListener(mOnClickListener);
            // Restores a button that an earlier bind or setCancelButtonState left hidden and
            // disabled.
            if (!this.cancelButton.isEnabled()) {
                this.cancelButton.setEnabled(true);
                this.cancelButton.setVisibility(View.VISIBLE);
            }
        } else {
            this.cancelButton.setEnabled(false);
            this.cancelButton.setVisibility(View.GONE);
        }
        super.setDataSet(tablePacket, pos);

    }

    @Override
    public int getDirection(TradeQueryResult quotesPacket,
                            int state) {
        // bs_name decides when it is 1/买 or 2/卖. If it is non-empty but something else,
        // entrust_bs_name is skipped and the trans_type check decides; e.g. bs_name "3" with
        // trans_type "定价卖" gives COLOR_DOWN.
        String bs_name = quotesPacket.getInfoByParam("bs_name");
        if (bs_name.length() != 0) {
            if ("1".equals(bs_name) || "买".equals(bs_name)) {
                return ColorUtil.COLOR_UP;
            } else if ("2".equals(bs_name) || "卖".equals(bs_name)) {
                return ColorUtil.COLOR_DOWN;
            }
        } else {
            bs_name = quotesPacket.getInfoByParam("entrust_bs_name");
            if (bs_name.length() != 0) {
                if ("买入".equals(bs_name)) {
                    return ColorUtil.COLOR_UP;
                } else if ("卖出".equals(bs_name)) {
                    return ColorUtil.COLOR_DOWN;
                }
            }
        }
        int result = ColorUtil.COLOR_FLAT;
        String yxmmlb = quotesPacket.getInfoByParam("trans_type");
        if ("6B".equals(toTransType(yxmmlb))) {
            result = ColorUtil.COLOR_UP;
        } else if ("6S".equals(toTransType(yxmmlb))) {
            result = ColorUtil.COLOR_DOWN;
        } else {
            // Side effect: an unmatched trade type also updates the cancel button through
            // setCancelButtonState.
            setCancelButtonState(yxmmlb);
            result = ColorUtil.COLOR_FLAT;
        }
        return result;
    }

    /**
     * type must not be null, since equals is called on it; any other value maps to an empty
     * string.
     */
    public static String toTransType(String type) {
        if (type.equals("6B") || type.equals("定价买")) {
            return "6B";
        } else if (type.equals("6S") || type.equals("定价卖")) {
            return "6S";
        } else {
            return "";
        }
    }
}
