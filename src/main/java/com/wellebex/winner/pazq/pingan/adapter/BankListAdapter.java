package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.beans.BankInfoBean;

import java.util.List;

/**
 * The depository banks to choose from; the marked one (isSelect) shows a tick.
 */
public class BankListAdapter extends BaseAdapter {

    private final Context context;
    private final List<BankInfoBean> banks;

    public BankListAdapter(Context context, List<BankInfoBean> banks) {
        this.context = context;
        this.banks = banks;
    }

    public BankInfoBean getBank(int position) {
        return banks.get(position);
    }

    @Override
    public int getCount() {
        return banks.size();
    }

    @Override
    public Object getItem(int position) {
        return banks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bank_list_item, parent, false);
        }
        BankInfoBean bank = banks.get(position);
        ((TextView) convertView.findViewById(R.id.bank_list_item_name)).setText(bank.bankName);
        convertView.findViewById(R.id.bank_list_item_check).setVisibility(bank.isSelect ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
