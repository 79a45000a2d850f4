package com.wellebex.winner.pazq.ui.bank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.bank.bean.BankInfoBean;

import java.util.List;

/**
 * 可选的存管银行，选中的一家带"✓"。
 */
public class BankListAdapter extends BaseAdapter {

    private final Context context;
    private final List<BankInfoBean> banks;
    private int selectedIndex = -1;

    public BankListAdapter(Context context, List<BankInfoBean> banks) {
        this.context = context;
        this.banks = banks;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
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
        ((TextView) convertView.findViewById(R.id.bank_list_item_name)).setText(banks.get(position).bankName);
        convertView.findViewById(R.id.bank_list_item_check).setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
