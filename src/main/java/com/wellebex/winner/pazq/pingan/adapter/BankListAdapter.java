/*
 * Lists the depository banks by name, with a check mark visible only on beans whose isSelect flag
 * is set. The adapter never changes the flags itself, so the mark moves only when the beans
 * change.
 */
package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.beans.BankInfoBean;
import com.wellebex.winner.pazq.ui.common.adapter.ItemListAdapter;

import java.util.List;

/**
 * The depository banks to choose from; the marked one (isSelect) shows a tick.
 */
public class BankListAdapter extends ItemListAdapter<BankInfoBean> {

    public BankListAdapter(Context context, List<BankInfoBean> banks) {
        super(context, banks, R.layout.bank_list_item);
    }

    public BankInfoBean getBank(int position) {
        // Reads from the list held by the base adapter; an out-of-range position throws.
        return items.get(position);
    }

    @Override
    protected void bind(View row, BankInfoBean bank, int position) {
        ((TextView) row.findViewById(R.id.bank_list_item_name)).setText(bank.bankName);
        // INVISIBLE rather than GONE keeps the mark's space, so names line up whether or not a row
        // is checked.
        row.findViewById(R.id.bank_list_item_check).setVisibility(bank.isSelect ? View.VISIBLE : View.INVISIBLE);
    }
}
