/*
 * Lists each bank card with its name, its masked number and a change button. Tapping the button
 * stores the row position in the static selectedPosition and shows a loading dialog. It then asks
 * for the account's details with the hosting activity as the callback, so that activity must
 * implement IDataCallBack.
 */
package com.wellebex.winner.pazq.pingan.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.beans.response.MyBankCardResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.TradeManager;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.ui.common.adapter.ItemListAdapter;

import java.util.List;

/**
 * 三方存管银行变更：每张卡一行，点"变更"先检查该账户能否变更（应答3053交给页面），
 * 所选的行记在selectedPosition中。
 */
public class BankCardAdapter2 extends ItemListAdapter<MyBankCardResponseBean.BankBean> {

    public static int selectedPosition = 0;

    private final Activity activity;

    public BankCardAdapter2(Activity activity, List<MyBankCardResponseBean.BankBean> cards) {
        super(activity, cards, R.layout.bank_card_change_item);
        this.activity = activity;
    }

    @Override
    protected void bind(View row, final MyBankCardResponseBean.BankBean card, final int position) {
        ((TextView) row.findViewById(R.id.bank_card_name)).setText(card.bankname);
        // A null number becomes empty text; numbers longer than four characters show only "尾号"
        // followed by the last four, e.g. "987654321" shows as "尾号4321".
        String no = card.cardno == null ? "" : card.cardno;
        ((TextView) row.findViewById(R.id.bank_card_no)).setText(no.length() > 4 ? "尾号" + no.substring(no.length() - 4) : no);
        row.findViewById(R.id.bank_card_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                LoadingDialogUtils.show(activity);
                TradeManager.checkAccountInfo((IDataCallBack) activity, card.account);
            }
        });
    }
}
