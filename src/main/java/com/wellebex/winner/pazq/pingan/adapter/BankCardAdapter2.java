package com.wellebex.winner.pazq.pingan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.beans.response.MyBankCardResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.TradeManager;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;

import java.util.List;

/**
 * 三方存管银行变更：每张卡一行，点"变更"先检查该账户能否变更（应答3053交给页面），
 * 所选的行记在selectedPosition中。
 */
public class BankCardAdapter2 extends BaseAdapter {

    public static int selectedPosition = 0;

    private final Activity activity;
    private final List<MyBankCardResponseBean.BankBean> cards;

    public BankCardAdapter2(Activity activity, List<MyBankCardResponseBean.BankBean> cards) {
        this.activity = activity;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.bank_card_change_item, parent, false);
        }
        final MyBankCardResponseBean.BankBean card = cards.get(position);
        ((TextView) convertView.findViewById(R.id.bank_card_name)).setText(card.bankname);
        String no = card.cardno == null ? "" : card.cardno;
        ((TextView) convertView.findViewById(R.id.bank_card_no)).setText(no.length() > 4 ? "尾号" + no.substring(no.length() - 4) : no);
        convertView.findViewById(R.id.bank_card_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                LoadingDialogUtils.show(activity);
                TradeManager.checkAccountInfo((IDataCallBack) activity, card.account);
            }
        });
        return convertView;
    }
}
