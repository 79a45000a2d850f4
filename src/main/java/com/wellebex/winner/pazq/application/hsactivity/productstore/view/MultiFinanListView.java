/*
 * Combines three compact product lists (bank finance, financial services and insurance), each
 * fixed at three rows in reset-height mode. Above them are three buttons that all open page
 * "1-50_3". The shared click listener chooses list type "4", "5" or "6" from the clicked button's
 * id. refresh reloads all three lists and depends on initViews having cached them, which both
 * constructors ensure.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;

public class MultiFinanListView extends LinearLayout {

    private ImageButton bankFinanBtn;
    private ImageButton serviceBtn;
    private ImageButton insuranceBtn;
    private BankFinanListView bankFinanList;
    private ServiceListView serviceList;
    private InsuranceListView insuranceList;
    private OnClickListener clickListener = new OnClickListener() {
        public void onClick(View v) {

            Intent intent = new Intent();
            if (v.getId() == R.id.multifinan_bankfinan_btn) {
                intent.putExtra("product_more_list_type", "4");// 银行理财扩展列表入口
            } else if (v.getId() == R.id.multifinan_service_btn) {
                intent.putExtra("product_more_list_type", "5");// 金融服务扩展列表入口
            } else if (v.getId() == R.id.multifinan_insurance_btn) {
                intent.putExtra("product_more_list_type", "6");// 财产保险扩展列表入口
            }
            PageNavigator.openPage(getContext(), "1-50_3", intent);
        }
    };

    public MultiFinanListView(Context context) {
        super(context);
        initViews();
    }

    public MultiFinanListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Each child sends its own request, so the three lists fill independently.
     */
    public void refresh() {
        bankFinanList.refresh();
        serviceList.refresh();
        insuranceList.refresh();
    }

    /**
     * Inflates product_multifinan_list into this layout, wires all three buttons to the one
     * listener and sets up each list before any refresh can run.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.product_multifinan_list, this, true);
        bankFinanBtn = (ImageButton) findViewById(R.id.multifinan_bankfinan_btn);
        serviceBtn = (ImageButton) findViewById(R.id.multifinan_service_btn);
        insuranceBtn = (ImageButton) findViewById(R.id.multifinan_insurance_btn);
        bankFinanBtn.setOnClickListener(clickListener);
        serviceBtn.setOnClickListener(clickListener);
        insuranceBtn.setOnClickListener(clickListener);

        // 银行理财组件
        bankFinanList = (BankFinanListView) findViewById(R.id.bankfinance_list);
        bankFinanList.setResetHeight(true);
        bankFinanList.setPageSize(3);
        // 金融服务组件
        serviceList = (ServiceListView) findViewById(R.id.service_list);
        serviceList.setResetHeight(true);
        serviceList.setPageSize(3);
        // 财产保险组件
        insuranceList = (InsuranceListView) findViewById(R.id.insurance_list);
        // The insurance list uses setNeedResetHeight, while the other two use setResetHeight. Each
        // switches its list into the compact, self-sizing mode.
        insuranceList.setNeedResetHeight(true);
        // A page size of 3 limits the insurance request to three rows, and 3 is also the divisor
        // for its page numbers.
        insuranceList.setPageSize(3);
    }
}
