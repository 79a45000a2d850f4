/*
 * Combines a finance list and a fund list, each fixed at three rows in reset-height mode, under
 * two buttons that open expanded lists. Both buttons share one listener and open page "1-50_2".
 * The finance button passes list type "2", and any other view passes "3". refresh reloads both
 * lists and needs initViews to have run, which both constructors ensure.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

public class InvestListView extends LinearLayout {

    private ImageButton financeBtn;
    private ImageButton fundBtn;
    private TextView financeNameTv;
    FinanceListView financeList;
    FundListView fundList;

    private OnClickListener clickListener = new OnClickListener() {
        public void onClick(View v) {

            Intent intent = new Intent();
            if (v.getId() == R.id.invest_finance_btn) {
                intent.putExtra("product_more_list_type", "2");// 理财扩展列表入口
            } else {
                intent.putExtra("product_more_list_type", "3");// 基金扩展列表入口
            }
            PageNavigator.openPage(getContext(), "1-50_2", intent);
        }
    };

    public InvestListView(Context context) {
        super(context);
        initViews();
    }

    public InvestListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Delegates to each child list's refresh, so the children load independently and their replies
     * may arrive in any order.
     */
    public void refresh() {
        financeList.refresh();
        fundList.refresh();
    }

    void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.product_invest_list, this, true);
        financeNameTv = (TextView) findViewById(R.id.invest_finance_name);
        // Under this configuration match the finance label is replaced with "资管"; otherwise the
        // layout's own text stays.
        if (StringUtils.matchesConfig("2:金玉管家")) {
            financeNameTv.setText("资管");
        }
        financeBtn = (ImageButton) findViewById(R.id.invest_finance_btn);
        fundBtn = (ImageButton) findViewById(R.id.invest_fund_btn);
        financeBtn.setOnClickListener(clickListener);
        fundBtn.setOnClickListener(clickListener);
        // 理财组件
        financeList = (FinanceListView) findViewById(R.id.finance_list);
        // Reset-height mode makes the list size itself to its rows after loading and skip page
        // numbers and paging toasts.
        financeList.setResetHeight(true);
        // A page size of 3 makes each request ask for three rows, starting at page 1 when the
        // offset is 0.
        financeList.setPageSize(3);
        // 基金组件
        fundList = (FundListView) findViewById(R.id.fund_list);
        fundList.setNeedResetHeight(true);
        fundList.setPageSize(3);
    }
}
