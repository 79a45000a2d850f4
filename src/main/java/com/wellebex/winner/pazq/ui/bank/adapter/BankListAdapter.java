/*
 * Shows one row per bank name, with a check mark on the row whose position equals selectedIndex.
 */
package com.wellebex.winner.pazq.ui.bank.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.bank.bean.BankInfoBean;
import com.wellebex.winner.pazq.ui.common.adapter.ItemListAdapter;

import java.util.List;

/**
 * 可选的存管银行，选中的一家带"✓"。
 */
public class BankListAdapter extends ItemListAdapter<BankInfoBean> {

    /**
     * -1 marks no selection, since no row position is negative.
     */
    private int selectedIndex = -1;

    public BankListAdapter(Context context, List<BankInfoBean> banks) {
        super(context, banks, R.layout.bank_list_item);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Forces all rows to rebind so the old check mark is cleared.
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View row, BankInfoBean bank, int position) {
        ((TextView) row.findViewById(R.id.bank_list_item_name)).setText(bank.bankName);
        // INVISIBLE rather than GONE keeps the mark's space in every row.
        row.findViewById(R.id.bank_list_item_check).setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
    }
}
