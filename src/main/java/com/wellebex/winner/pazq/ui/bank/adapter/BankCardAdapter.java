package com.wellebex.winner.pazq.ui.bank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.ui.bank.bean.BankBean;

import java.util.List;

/**
 * 我的银行卡：每张卡一行（银行、卡号、资金账号、可取金额）；主卡标"主卡"，其他卡有"设为主卡"按钮，
 * 按钮带着这张卡（tag），点击交给页面（页面实现 View.OnClickListener）。
 */
public class BankCardAdapter extends BaseAdapter {

    private final Context context;
    private final List<BankBean> cards;

    public BankCardAdapter(Context context, List<BankBean> cards) {
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bank_card_item, parent, false);
        }
        BankBean card = cards.get(position);
        ((TextView) convertView.findViewById(R.id.my_bank_card_item_name)).setText(card.bankname);
        ((TextView) convertView.findViewById(R.id.my_bank_card_item_no)).setText(ShareHelper.maskAccount(card.cardno));
        ((TextView) convertView.findViewById(R.id.my_bank_card_item_account)).setText(card.account);
        ((TextView) convertView.findViewById(R.id.my_bank_card_item_balance)).setText(card.desirablebalance);
        TextView main = (TextView) convertView.findViewById(R.id.my_bank_card_item_main);
        View setMain = convertView.findViewById(R.id.my_bank_card_item_set_main);
        main.setVisibility(card.ismain ? View.VISIBLE : View.GONE);
        setMain.setVisibility(card.ismain ? View.GONE : View.VISIBLE);
        setMain.setTag(card);
        if (context instanceof View.OnClickListener) {
            setMain.setOnClickListener((View.OnClickListener) context);
        }
        return convertView;
    }
}
