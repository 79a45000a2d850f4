/*
 * Lists preset orders from the caller's list. Each row shows the stock, a status text, a price or
 * order-mode text, the amount and the end date, and status and price map the bean's code fields to
 * string resources. Each row's slide-out delete button first closes the slide menu on the shared
 * list view. It then simulates a click on that row, so the item-click handler registered on the
 * list view opens the row's detail.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.view.SlideReflashListView;
import com.wellebex.winner.pazq.ui.trade.model.preset.PresetEntrustBean;

import java.util.List;

/**
 * 预设委托列表的行：股票、状态、预设价格（或下单模式）、数量、截止日期。
 * 行可侧滑出"删除"，点它收起侧滑并打开这一行的详情（详情里确认删除）。
 */
public class PresetEntrustAdapter extends BaseAdapter {

    private final Context context;
    private final List<PresetEntrustBean> entrusts;
    private final View.OnClickListener listener;
    private final SlideReflashListView listView;

    public PresetEntrustAdapter(Context context, List<PresetEntrustBean> entrusts, View.OnClickListener listener,
                                SlideReflashListView listView) {
        this.context = context;
        this.entrusts = entrusts;
        this.listener = listener;
        this.listView = listView;
    }

    /**
     * Bounds-checked lookup that returns null for a position outside 0..size-1, such as -1 or
     * size, instead of throwing; getItem goes through it.
     */
    public PresetEntrustBean getEntrust(int position) {
        return position >= 0 && position < entrusts.size() ? entrusts.get(position) : null;
    }

    @Override
    public int getCount() {
        return entrusts.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntrust(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; otherwise the row is inflated without a parent.
        View v = convertView != null ? convertView : View.inflate(context, R.layout.trade_preset_entrust_item, null);
        PresetEntrustBean bean = entrusts.get(position);
        ((TextView) v.findViewById(R.id.trade_preset_entrust_item_name)).setText(bean.stockName + "  (" + bean.stockCode + ")");
        ((TextView) v.findViewById(R.id.trade_preset_entrust_item_status)).setText(status(bean.dclFlag));
        ((TextView) v.findViewById(R.id.trade_preset_entrust_item_price)).setText(price(bean));
        ((TextView) v.findViewById(R.id.trade_preset_entrust_item_amount)).setText(String.valueOf(bean.presetAmount));
        // Only the first ten characters of the end date are kept, so a 19-character value shows
        // its first 10, a shorter value shows whole, and null shows empty.
        String end = bean.endDate == null ? "" : bean.endDate.length() >= 10 ? bean.endDate.substring(0, 10) : bean.endDate;
        ((TextView) v.findViewById(R.id.trade_preset_entrust_item_date)).setText(end);
        // The row view is captured as final so the anonymous listener can pass this exact view to
        // performItemClick.
        final View row = v;
        // The listener is replaced on every bind, so a recycled view always reports the position
        // it currently shows.
        v.findViewById(R.id.trade_preset_entrust_item_slide_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is closed and the slide flag cleared before the simulated click is
                // performed.
                listView.closeMenu();
                listView.slideOpened = false;
                // performItemClick counts positions in the list view including header views, but
                // position here is an adapter position; with one header, adapter row 2 becomes
                // list position 3.
                int p = position + listView.getHeaderViewsCount();
                listView.performItemClick(row, p, getItemId(position));
            }
        });
        return v;
    }

    /**
     * Order modes "1", "2" and "3" return fixed texts for the last price, today's upper limit and
     * today's lower limit. Any other mode, including null, shows presetPrice with two decimals
     * (12.5 becomes "12.50"), or "--" when there is no price.
     */
    private String price(PresetEntrustBean bean) {
        String mode = bean.orderMode == null ? "" : bean.orderMode;
        if ("1".equals(mode)) {
            return context.getString(R.string.preset_entrust_last_price);
        } else if ("2".equals(mode)) {
            return context.getString(R.string.preset_entrust_today_up_stop_price);
        } else if ("3".equals(mode)) {
            return context.getString(R.string.preset_entrust_today_down_stop_price);
        }
        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        return bean.presetPrice == null ? "--" : String.format(java.util.Locale.US, "%.2f", bean.presetPrice);
    }

    /**
     * Codes 1, 2, 3, 4, 6 and 7 map to did, failed, part deal, all deal, expired and cancelled;
     * "5", null and any other value show the undefined text.
     */
    private String status(String dclFlag) {
        int res;
        // A switch on a null String throws, so null is turned into "" first and lands in default.
        switch (dclFlag == null ? "" : dclFlag) {
            case "1":
                res = R.string.preset_did;
                break;
            case "2":
                res = R.string.preset_failed;
                break;
            case "3":
                res = R.string.preset_part_deal;
                break;
            case "4":
                res = R.string.preset_all_deal;
                break;
            case "6":
                res = R.string.preset_expired;
                break;
            case "7":
                res = R.string.preset_cancle;
                break;
            default:
                res = R.string.preset_undefined;
        }
        return context.getString(res);
    }
}
