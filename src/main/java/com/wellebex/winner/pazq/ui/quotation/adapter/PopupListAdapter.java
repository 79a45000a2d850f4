/*
 * Base adapter for a popup single-choice text list. getView fills one TextView per item, taking
 * its text from getText and picking the red selected color or the theme text color through
 * isSelected. Subclasses override those two hooks to read other item shapes; the default hooks
 * treat items as strings and compare positions with selectedIndex. applyLookFace and
 * setSelectedIndex change state and then refresh the list.
 */
package com.wellebex.winner.pazq.ui.quotation.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

import java.util.List;

/**
 * 弹出的单选文字列表（如K线的前复权/除权），选中项用红色显示
 */
public class PopupListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Typed as List<?> so subclasses can hold non-string rows; the public constructor accepts only
     * strings, which keeps the default getText cast valid.
     */
    private final List<?> items;
    private final int textSize;
    /**
     * -1 means nothing is selected, since no position equals it.
     */
    private int selectedIndex = -1;
    private int textColor;
    private int selectedColor;

    public PopupListAdapter(Context context, List<String> items) {
        this(context, items, 14);
    }

    /** 每项的文字由 getText 取，是否选中由 isSelected 定 */
    protected PopupListAdapter(Context context, List<?> items, int textSize) {
        this.context = context;
        this.items = items;
        this.textSize = textSize;
        // Runs from the constructor so both colors are set before the first getView.
        applyLookFace(LookFace.WHITE);
    }

    public void applyLookFace(LookFace face) {
        textColor = ColorUtil.getColor(face == LookFace.WHITE ? R.color.c_111 : R.color.c_ededed);
        // The selected color is the same red for every face.
        selectedColor = ColorUtil.getColor(R.color.trade_red);
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    protected String getText(int position) {
        return (String) items.get(position);
    }

    protected boolean isSelected(int position) {
        return position == selectedIndex;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a TextView convertView and resets its padding, size, text and color, so no old
        // state carries over.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = context.getResources().getDimensionPixelSize(R.dimen.dip5);
        // Vertical padding is twice the horizontal padding.
        tv.setPadding(pad, pad * 2, pad, pad * 2);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(textSize);
        tv.setText(getText(position));
        tv.setTextColor(isSelected(position) ? selectedColor : textColor);
        return tv;
    }
}
