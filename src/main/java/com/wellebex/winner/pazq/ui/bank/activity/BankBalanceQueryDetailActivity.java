/*
 * Shows one bank-securities transfer record passed in the launching intent, together with the card
 * it belongs to. fillDetail reads both serializable extras and fills the time, direction, amount,
 * status and serial-number fields as given. The title is the masked card account, wrapped in the
 * main-account text when the card is the main one, followed by the transaction-detail suffix.
 */
package com.wellebex.winner.pazq.ui.bank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.response.GetBankSecTransRecordResponseBean;
import com.wellebex.winner.pazq.ui.bank.bean.BankBean;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 银证流水查询详情
 */
public class BankBalanceQueryDetailActivity extends BankBaseActivity {
    /*银证详情标题*/
    private TextView titleText;
    /*交易时间*/
    private TextView timeText;
    /*交易方向*/
    private TextView directionText;
    /*交易金额*/
    private TextView amountText;
    /*状态*/
    private TextView statusText;
    /*流水号*/
    private TextView serialText;

    /*流水信息*/
    private GetBankSecTransRecordResponseBean.Item item;
    /*选择的银行卡*/
    private BankBean bankBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_sec_trans_query_detail);
        initViews2();
        fillDetail(getIntent());
    }

    @Override
    public void setTitleView(PATitleView titleView) {
    }

    private void initViews2() {
        titleText = findViewById(R.id.bank_sec_query_detail_title);
        timeText = findViewById(R.id.bank_sec_query_detail_time);
        directionText = findViewById(R.id.bank_sec_query_detail_direction);
        amountText = findViewById(R.id.bank_sec_query_detail_amount);
        statusText = findViewById(R.id.bank_sec_query_detail_status_1);
        serialText = findViewById(R.id.bank_sec_query_detail_serial_number);
    }

    protected void fillDetail(Intent intent) {
        item = (GetBankSecTransRecordResponseBean.Item)
                intent.getSerializableExtra("bankSecQueryDetail");
        bankBean = (BankBean)
                intent.getSerializableExtra("selectedbankcard");
        // Both extras must be present. If either is missing, every field stays empty and a toast
        // reports that there is no transfer info.
        if (item != null && bankBean != null) {
            String title = ShareHelper.maskAccount(bankBean.account);
            // For a main card, the masked account is first placed into the main-account string,
            // and the detail suffix is appended to that result.
            if (bankBean.ismain) {
                title = getString(R.string.bank_main_fund_account, title);
            }
            title += getString(R.string.transaction_detail);
            titleText.setText(title);
            timeText.setText(item.date);
            directionText.setText(item.extfunc);
            amountText.setText(StringUtil.formatAmount(item.sum));
            statusText.setText(item.memo);
            serialText.setText(item.serialsnumber);
        } else {
            StringUtil.showToast(R.string.bank_query_no_transfer_info);
        }
    }
}
