/*
 * ListView that shows each bean's name in a stock single-line row and opens the bean's page id on
 * tap. initView binds the given list to a new adapter and click listener. notifyDataSetChanged
 * does nothing until initView has run.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.pingan.beans.LVForwardBean;

import java.util.List;

/**
 * List of menu entries; each row shows the entry's name and opens its page id when tapped.
 * The list given to initView stays bound, so callers refill it and call notifyDataSetChanged.
 */
public class ListViewForward extends ListView {

    private ArrayAdapter<LVForwardBean> adapter;

    public ListViewForward(Context context) {
        super(context);
    }

    public ListViewForward(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(final List<LVForwardBean> items) {
        adapter = new ArrayAdapter<LVForwardBean>(getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The stock row's TextView is reused, and its text is replaced because
                // ArrayAdapter would otherwise show the bean's toString.
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setText(getItem(position).getItemName());
                return tv;
            }
        };
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the caller's list at click time, so refills are seen as long as the same
                // list object is changed rather than replaced.
                PageNavigator.openPage(getContext(), items.get(position).getToActivityId());
            }
        });
    }

    /**
     * Calls made before initView are ignored.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
