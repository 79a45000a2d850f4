/*
 * Binds each record of a TradeQueryResult to a row of three text columns and four buttons, and
 * lets subclasses decide which buttons appear and what their clicks do. The result keeps one
 * current-row cursor, so every read first moves it with setIndex; field() does this for
 * subclasses. Column contents follow the server's short-title column indexes, taken two per
 * column.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;

/**
 * 报价回购合约列表的一行：三栏各显示两个简要列的值（"值1/值2"，与页面表头的"标题1/标题2"对应），
 * 行尾是操作按钮。按钮的 tag 是行号（Integer），点击交给页面设置的监听。
 */
abstract class BjhgRowAdapter extends BaseAdapter {

    /**
     * buttonText and buttonListener get an index into this array, so reordering it moves labels
     * and listeners to other buttons.
     */
    static final int[] BUTTON_IDS = {R.id.trade_sixinfo_list_item_button_cancelBtn,
            R.id.trade_bjhg_item_change_btn, R.id.trade_bjhg_item_cancel_renew_btn,
            R.id.trade_bjhg_item_withdraw_btn};

    protected final LayoutInflater inflater;
    /**
     * Shared with subclasses; its row cursor is moved by getView and field, so every read must set
     * the index first.
     */
    protected final TradeQueryResult result;

    BjhgRowAdapter(Context context, TradeQueryResult result) {
        this.inflater = LayoutInflater.from(context);
        this.result = result;
    }

    /** 第 position 行第 i 个按钮（0..3）的文字，null 为不显示 */
    abstract String buttonText(int position, int i);

    /** 第 i 个按钮的点击监听 */
    abstract View.OnClickListener buttonListener(int i);

    @Override
    public int getCount() {
        // A null result gives an empty list instead of failing.
        return result == null ? 0 : result.getRowCount();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** 第 position 行的字段值 */
    protected String field(int position, String name) {
        // Moves the shared cursor to the row before reading, so callers need not know where it was
        // left.
        result.setIndex(position);
        return result.getInfoByParam(name);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.trade_bjhg_list_item, parent, false);
        }
        // Column indexes of the short titles; a null array leaves all three columns hidden.
        int[] cols = result.getShortTitleIndexes();
        int[] colViews = {R.id.trade_bjhg_item_col1, R.id.trade_bjhg_item_col2, R.id.trade_bjhg_item_col3};
        for (int k = 0; k < colViews.length; k++) {
            result.setIndex(position);
            // Column k shows short columns 2k and 2k+1: with five indexes, column 3 gets index 4
            // alone and its second value is null.
            String a = value(cols, 2 * k);
            String b = value(cols, 2 * k + 1);
            TextView tv = (TextView) convertView.findViewById(colViews[k]);
            // A first value with no second shows alone; otherwise the two join with a slash, and
            // value() turns a null cell into "", so "12.5" next to an empty cell gives "12.5/".
            tv.setText(b == null ? (a == null ? "" : a) : a + "/" + b);
            // A column is hidden only when it has no short column at all, not when its cell is
            // empty.
            tv.setVisibility(a == null ? View.GONE : View.VISIBLE);
        }
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            Button button = (Button) convertView.findViewById(BUTTON_IDS[i]);
            String text = buttonText(position, i);
            // A null label hides the button; tag and listener are still set, so a recycled view
            // never keeps another row's.
            button.setVisibility(text == null ? View.GONE : View.VISIBLE);
            button.setText(text);
            // The click listener reads this boxed Integer to learn which row was tapped.
            button.setTag(position);
            button.setOnClickListener(buttonListener(i));
        }
        // Leaves the cursor on the row just drawn.
        result.setIndex(position);
        return convertView;
    }

    private String value(int[] cols, int i) {
        // An index past the end means this column has no such field; null tells getView to hide or
        // shorten it.
        if (cols == null || i >= cols.length) {
            return null;
        }
        String v = result.getValue(cols[i]);
        return v == null ? "" : v;
    }
}
