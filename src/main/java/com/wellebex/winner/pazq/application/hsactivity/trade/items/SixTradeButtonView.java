/*
 * Builds a trade-list row with six value fields and one action button. bindButton points the
 * packet at the row and asks canShowButton whether the row gets the button. It then wires the
 * button and its parent layout to the caller's listener with the row position as tag, and finishes
 * with the parent's data binding. Subclasses change only canShowButton or the coloring.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;

public class SixTradeButtonView extends SixTradeView {

    protected Button cancelButton;

    public SixTradeButtonView(Context context) {
        super(context);
    }

    @Override
    protected void inflateViews(Context context) {
        // Fills the parent's layout and valueViews fields from the button variant of the layout
        // instead of the plain one.
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.trade_sixinfo_list_item_button, this, true);
        firstLinear = (LinearLayout) findViewById(R.id.sixinfo_firstlinear);
        secondLinear = (LinearLayout) findViewById(R.id.sixinfo_secondlinear);
        thirdLinear = (LinearLayout) findViewById(R.id.sixinfo_thirdlinear);
        valueViews[0] = (TextView) findViewById(R.id.tv0);
        valueViews[1] = (TextView) findViewById(R.id.tv1);
        valueViews[2] = (TextView) findViewById(R.id.tv2);
        valueViews[3] = (TextView) findViewById(R.id.tv3);
        valueViews[4] = (TextView) findViewById(R.id.tv4);
        valueViews[5] = (TextView) findViewById(R.id.tv5);
        cancelButton = (Button) findViewById(R.id.cancelBtn);
    }

    //判断该行是否启用按钮
    protected boolean canShowButton(BizPacket tablePacket) {
        // When the position_str_required config is on, a row whose position_str is blank after
        // trimming gets no button; otherwise every row does.
        if (PASApplication.getInstance2().getConfigManager().getBoolean("position_str_required")) {
            String position_str = tablePacket.getInfoByParam("position_str").trim();
            if ("".equals(position_str)) {
                return false;
            }
            return true;
        }
        return true;
    }

    public void bindButton(BizPacket tablePacket, int pos, String buttonName, View.OnClickListener listener) {
        // The index must be set first, because canShowButton reads fields from the packet's
        // current row.
        tablePacket.setIndex(pos);
        if (canShowButton(tablePacket)) {
            cancelButton.setText(buttonName);
            cancelButton.setTag(pos);
            cancelButton.setOnClickListener(listener);
            // The button's parent layout gets the same tag and listener, so a tap anywhere in that
            // area reaches the listener with the row position.
            LinearLayout aLinearLayout = (LinearLayout) cancelButton.getParent();
            aLinearLayout.setTag(pos);
            aLinearLayout.setOnClickListener(listener);
            // Only a disabled button is re-enabled and made visible; this undoes the GONE state
            // that an earlier bind of a hidden row left behind.
            if (!cancelButton.isEnabled()) {
                cancelButton.setEnabled(true);
                cancelButton.setVisibility(VISIBLE);
            }
        } else {
            cancelButton.setEnabled(false);
            cancelButton.setVisibility(GONE);
        }

        // The parent binding runs last, with the same position, whether or not the button was
        // shown.
        super.setDataSet(tablePacket, pos);
    }
}
