/*
 * One row of the financing product list: the constructor inflates the row layout into the item and
 * finds its text views, and the setters fill the name and term texts.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseListItemView;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 理财产品列表项
 */
public class FinancingListItemView extends BaseListItemView {

    private TextView nameView; //产品名称

    private TextView riskView; //风险

    private TextView explanationView; //产品期限说明

    /**
     * 设置产品期限
     */
    public void setExplanation(String date) {
        // An empty value leaves the text the view already holds instead of clearing it.
        if (!StringUtils.isEmpty(date))
            explanationView.setText(date);
    }

    /**
     * 设置产品名称
     */
    public void setName(String name) {
        if (!StringUtils.isEmpty(name))
            nameView.setText(name);
    }


    public FinancingListItemView(Context context) {
        // setName and setExplanation rely on the views found below.
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.product_financing_list_child_view, this, true);
        nameView = (TextView) findViewById(R.id.name);
        riskView = (TextView) findViewById(R.id.risk);
        explanationView = (TextView) findViewById(R.id.explanation);
    }


}
