/*
 * Single-choice list of strings in which only the row whose position equals checkedIndex is
 * checked. setCheckedIndex stores the index and redraws, and bind sets each row's text and checked
 * state.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.adapter.ItemListAdapter;

import java.util.List;

/**
 * 单选列表：每行一个选项，选中的一行打勾。未选时 getCheckedIndex 为-1。
 */
public class SelectableListAdapter extends ItemListAdapter<String> {

    /**
     * -1 matches no position, so nothing is checked; any out-of-range value also checks nothing.
     */
    private int checkedIndex = -1;

    public SelectableListAdapter(Context context, List<String> items) {
        super(context, items, R.layout.selectable_list_item);
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
        // Redrawing rebinds the visible rows, which clears the old check mark.
        notifyDataSetChanged();
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    protected void bind(View convertView, String item, int position) {
        CheckedTextView text = (CheckedTextView) convertView.findViewById(R.id.selectable_list_item_text);
        text.setText(item);
        text.setChecked(position == checkedIndex);
    }
}
