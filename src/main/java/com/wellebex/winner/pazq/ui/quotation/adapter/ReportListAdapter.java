/*
 * Adapter for a stock's notice or research-report list. state picks which empty message is shown,
 * and setColors sets the title and divider colors. A null or empty list reports one disabled
 * placeholder row; otherwise there is one row per item. Every getView builds a new row holding the
 * title, the date and a 1 px divider.
 */
package com.wellebex.winner.pazq.ui.quotation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.data.bean.response.MsgReportResponseBean;

import java.util.List;

/**
 * 个股公告（state "0"）和研报（state "1"）列表：每行标题和发布日期，行下一条分隔线；
 * 没有数据时显示一行"暂无公告"/"暂无研报"。
 */
public class ReportListAdapter extends BaseAdapter {

    private final Context context;
    private final List<MsgReportResponseBean.ResultsEntity.ReportListEntity> items;
    private String state = "0";
    private int textColor = 0xff111111;
    private int dividerColor = 0xffededed;

    public ReportListAdapter(Context context, List<MsgReportResponseBean.ResultsEntity.ReportListEntity> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Unlike setColors, this doesn't call notifyDataSetChanged, so the placeholder text changes
     * only on the next redraw.
     */
    public void setState(String state) {
        this.state = state;
    }

    public void setColors(int textColor, int dividerColor) {
        this.textColor = textColor;
        this.dividerColor = dividerColor;
        notifyDataSetChanged();
    }

    private boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    @Override
    public int getCount() {
        // An empty list yields a count of 1 for the placeholder row.
        return isEmpty(items) ? 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // The placeholder has no backing item, so getItem returns null for it.
        return isEmpty(items) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disables the placeholder so tapping it does nothing; with data, every row is enabled.
        return !isEmpty(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = context.getResources().getDimensionPixelSize(R.dimen.dip10);
        TextView title = new TextView(context);
        title.setPadding(pad, pad, pad, 0);
        title.setTextColor(textColor);
        title.setTextSize(14);
        TextView date = new TextView(context);
        date.setPadding(pad, 0, pad, pad);
        // Dates always use a fixed gray, whatever setColors was given.
        date.setTextColor(0xff999999);
        date.setTextSize(12);
        if (isEmpty(items)) {
            // Any state other than "1" shows the notice message, and the date line stays empty.
            title.setText("1".equals(state) ? "暂无研报" : "暂无公告");
        } else {
            MsgReportResponseBean.ResultsEntity.ReportListEntity e = items.get(position);
            // Null titles and dates become empty strings.
            title.setText(e.REPORTTITLE == null ? "" : e.REPORTTITLE);
            date.setText(e.PUBLISHDATE == null ? "" : e.PUBLISHDATE);
        }
        row.addView(title);
        row.addView(date);
        View line = new View(context);
        line.setBackgroundColor(dividerColor);
        // The divider is one pixel high at every screen density.
        row.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return row;
    }
}
