/*
 * Fills one bank_card_item row per BankBean. The card number is shown through
 * ShareHelper.maskAccount, and the other fields are shown as received. The ismain flag decides
 * whether the row shows the main-card label or the set-main button.
 */
package com.wellebex.winner.pazq.ui.bank.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.ui.bank.bean.BankBean;
import com.wellebex.winner.pazq.ui.common.adapter.ItemListAdapter;

import java.util.List;

/**
 * 我的银行卡：每张卡一行（银行、卡号、资金账号、可取金额）；主卡标"主卡"，其他卡有"设为主卡"按钮，
 * 按钮带着这张卡（tag），点击交给页面（页面实现 View.OnClickListener）。
 */
public class BankCardAdapter extends ItemListAdapter<BankBean> {

    public BankCardAdapter(Context context, List<BankBean> cards) {
        super(context, cards, R.layout.bank_card_item);
    }

    @Override
    protected void bind(View convertView, BankBean card, int position) {
        ((TextView) convertView.findViewById(R.id.my_bank_card_item_name)).setText(card.bankname);
        ((TextView) convertView.findViewById(R.id.my_bank_card_item_no)).setText(ShareHelper.maskAccount(card.cardno));
        ((TextView) convertView.findViewById(R.id.my_bank_card_item_account)).setText(card.account);
        ((TextView) convertView.findViewById(R.id.my_bank_card_item_balance)).setText(card.desirablebalance);
        TextView main = (TextView) convertView.findViewById(R.id.my_bank_card_item_main);
        View setMain = convertView.findViewById(R.id.my_bank_card_item_set_main);
        // Both visibilities are set on every bind, so exactly one of the two views shows whatever
        // state the row had before.
        main.setVisibility(card.ismain ? View.VISIBLE : View.GONE);
        setMain.setVisibility(card.ismain ? View.GONE : View.VISIBLE);
        // The card in the tag lets the page's click handler know which card was tapped. If the
        // context is not an OnClickListener, no listener is attached here.
        setMain.setTag(card);
        if (context instanceof View.OnClickListener) {
            setMain.setOnClickListener((View.OnClickListener) context);
        }
    }
}
