/*
 * Displays one fund row: the constructor inflates product_fund_list_child_view into this view and
 * caches its seven text views. The setters then fill those fields. Each setter changes the screen
 * only when given a non-empty string, so a null or empty value keeps the text already shown.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseListItemView;
import com.wellebex.winner.pazq.util.StringUtils;

public class FundListItemView extends BaseListItemView {

    /**
     * These fields are assigned only in the constructor, so the setters must not be called on a
     * view built some other way.
     */
    private TextView nameTv;
    private TextView codeTv;
    private TextView sevenDayTv;
    private TextView tenThousandTv;
    private TextView sevenDayValueTv;
    private TextView tenThousandValueTv;
    private TextView riskTv;

    /**
     * Skipping empty input means an empty code leaves the previous or layout-default text in place
     * rather than clearing it.
     */
    public void setCode(String code) {
        if (!StringUtils.isEmpty((CharSequence) code)) {
            codeTv.setText(code);
        }
    }

    public void setSevenDayValue(String sevendayTv) {
        if (!StringUtils.isEmpty((CharSequence) sevendayTv)) {
            sevenDayValueTv.setText(sevendayTv);
        }
    }

    public void setTenThousandValue(String tenthousandyearsTv) {
        if (!StringUtils.isEmpty((CharSequence) tenthousandyearsTv)) {
            tenThousandValueTv.setText(tenthousandyearsTv);
        }
    }

    public void setSevenDay(String sevenday) {
        if (!StringUtils.isEmpty((CharSequence) sevenday)) {
            sevenDayTv.setText(sevenday);
        }
    }

    public void setTenThousand(String tenthousandyears) {
        if (!StringUtils.isEmpty((CharSequence) tenthousandyears)) {
            tenThousandTv.setText(tenthousandyears);
        }
    }

    public void setName(String name) {
        if (!StringUtils.isEmpty((CharSequence) name)) {
            nameTv.setText(name);
        }
    }

    public void setRisk(String risk) {
        if (!StringUtils.isEmpty((CharSequence) risk)) {
            riskTv.setText(risk);
        }
    }

    /**
     * Inflating with attachToRoot true makes this view the parent of the layout, which is why
     * findViewById on this view can find the row's children right after.
     */
    public FundListItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.product_fund_list_child_view, this, true);
        nameTv = (TextView) findViewById(R.id.name);
        codeTv = (TextView) findViewById(R.id.code);
        sevenDayTv = (TextView) findViewById(R.id.seven_day);
        tenThousandTv = (TextView) findViewById(R.id.ten_thousand);
        sevenDayValueTv = (TextView) findViewById(R.id.seven_day_tv);
        tenThousandValueTv = (TextView) findViewById(R.id.ten_thousand_tv);
        riskTv = (TextView) findViewById(R.id.risk);
    }
}
