/*
 * Adds a selection checkbox to the six-value trade row. It inflates a layout with six text cells
 * and a box. Each bind first sets the box's visibility, checked state, tag and listener, then
 * passes the packet to the parent bind, which fills the cells. The row position is stored as the
 * box's tag, so one shared listener can tell which row changed.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.R;

public class SixTradeCheckView extends SixTradeView {

    protected CheckBox checkBox;
    private boolean needShow;

    public boolean getNeedShow(){
        return needShow;
    }

    public SixTradeCheckView(Context context) {
        super(context);
    }

    @Override
    protected void inflateViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.multi_bank_list_check, this, true);
        valueViews[0] = (TextView) findViewById(R.id.tv0);
        valueViews[1] = (TextView) findViewById(R.id.tv1);
        valueViews[2] = (TextView) findViewById(R.id.tv2);
        valueViews[3] = (TextView) findViewById(R.id.tv3);
        valueViews[4] = (TextView) findViewById(R.id.tv4);
        valueViews[5] = (TextView) findViewById(R.id.tv5);

        checkBox = (CheckBox) findViewById(R.id.selectBtn);
    }

    @Override
    public void setDataSet(BizPacket tablePacket, int pos,
                           boolean isChecked, CompoundButton.OnCheckedChangeListener listener, boolean needShow) {
        // The box visibility is set on every bind, so a recycled row always follows needShow.
        if(!needShow){
            checkBox.setVisibility(INVISIBLE);
        } else {
            checkBox.setVisibility(VISIBLE);
        }
        this.needShow = needShow;
        // 在调用super前设置
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(isChecked);
        // The row position travels with the box, so a listener shared by all rows can read which
        // row was toggled.
        checkBox.setTag(pos);
        checkBox.setOnCheckedChangeListener(listener);
        super.setDataSet(tablePacket, pos);
    }

    /**
     * Unlike the bind, this goes through whatever listener is currently attached, so the callback
     * fires.
     */
    public void setChecked(boolean check) {
        checkBox.setChecked(check);
    }

    public void toggleChecked() {
        checkBox.setChecked(!checkBox.isChecked());
    }

}
