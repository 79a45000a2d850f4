/*
 * Shows a settings screen listing K-line indicator names in a drag-sortable list under a header
 * with a back button and a title. loadOrder builds the order from a comma-separated string in
 * LocalStorage, and the adapter's insertItem writes the new order back whenever a name is moved.
 * Tapping a row looks the name up in NAMES and starts the activity at the same index of SCREENS,
 * so the two arrays must stay parallel and of equal length.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.storage.local.LocalStorage;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.KlineIndicatorDragListView;
import com.wellebex.winner.pazq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * K线指标设置：指标列表（可以拖动排序，顺序保存在本地设置里），点一项打开该指标的参数设置。
 */
public class SettingKlineIndicator extends BaseActivity {

    /** 指标名和对应的参数设置界面 */
    static final String[] NAMES = {"MA", "VOL", "MACD", "KDJ", "RSI", "BIAS", "CCI", "W&R", "BOLL", "DMA"};
    /**
     * Must match NAMES index for index, since openSetting picks the activity by the name's
     * position in NAMES.
     */
    static final Class<?>[] SCREENS = {SettingMa.class, SettingVol.class, SettingMacd.class, SettingKdj.class,
            SettingRsi.class, SettingBias.class, SettingCci.class, SettingWr.class, SettingBoll.class, SettingDma.class};
    /**
     * LocalStorage key of the saved order, stored as comma-separated names such as MA,VOL,MACD.
     */
    private static final String KEY_ORDER = "kline_indicator_order";

    private LinearLayout root;
    private TextView titleView;
    private KlineIndicatorDragListView listView;
    private KlineIndicatorAdapter adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new TextView(this);
        titleView.setText("指标设置");
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        listView = new KlineIndicatorDragListView(this, null);
        // The adapter takes the list from loadOrder and changes it in place as rows are moved.
        adapter = new KlineIndicatorAdapter(this, loadOrder());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemName returns an empty string for an out-of-range position, which matches
                // no name in NAMES, so nothing opens.
                openSetting(adapter.getItemName(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** 打开指标的参数设置 */
    void openSetting(String name) {
        // A name not in NAMES opens nothing.
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                startActivity(new Intent(this, SCREENS[i]));
                return;
            }
        }
    }

    /**
     * Keeps saved names only when they are known and not yet added, then appends each known name
     * still missing, in NAMES order. E.g. saved VOL,XYZ,VOL gives VOL first, drops XYZ and the
     * repeated VOL, then adds MA, MACD and the rest. When nothing saved matches, the result is
     * NAMES in its own order.
     */
    private static List<String> loadOrder() {
        List<String> order = new ArrayList<String>();
        String saved = LocalStorage.getInstance().getString(KEY_ORDER, "");
        for (String name : saved.split(",")) {
            for (String known : NAMES) {
                if (known.equals(name) && !order.contains(name)) {
                    order.add(name);
                }
            }
        }
        for (String known : NAMES) {
            if (!order.contains(known)) {
                order.add(known);
            }
        }
        return order;
    }

    @Override
    protected void changeLookFace(LookFace lookface) {
        super.changeLookFace(lookface);
        // BLACK picks one pair of background and text colours; any other look picks the other
        // pair.
        int bg = lookface == LookFace.BLACK ? 0xff101419 : 0xfff5f5f5;
        int text = lookface == LookFace.BLACK ? 0xffffffff : 0xff333333;
        // Skipped before init builds the views; once root is set, init has also set titleView and
        // adapter.
        if (root != null) {
            root.setBackgroundColor(bg);
            titleView.setTextColor(text);
            // The new colour reaches the rows through notifyDataSetChanged, because getView reads
            // textColor each time it builds a row.
            adapter.textColor = text;
            adapter.notifyDataSetChanged();
        }
    }

    /** 指标列表：每行是指标名和拖动的把手（R.id.drag） */
    public static class KlineIndicatorAdapter extends BaseAdapter {
        private final Context context;
        private final List<String> names;
        /**
         * Package-visible so changeLookFace can set it.
         */
        int textColor = 0xff333333;

        public KlineIndicatorAdapter(Context context, List<String> names) {
            this.context = context;
            this.names = names;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public String getItemName(int position) {
            return position >= 0 && position < names.size() ? names.get(position) : "";
        }

        /**
         * Removes without saving or notifying; only insertItem stores the order.
         */
        public void removeItem(String name) {
            names.remove(name);
        }

        /** 把指标放到position处，并保存新的顺序 */
        public void insertItem(String name, int position) {
            // Removing and then adding moves the name; the position is clamped to 0..size after
            // the removal, e.g. position 12 in a 10-name list becomes 9, the end of the remaining
            // 9. A name not in the list is not removed, so the list grows by one.
            names.remove(name);
            names.add(Math.max(0, Math.min(position, names.size())), name);
            // The whole order is joined with commas, the format loadOrder splits.
            StringBuilder sb = new StringBuilder();
            for (String n : names) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(n);
            }
            LocalStorage storage = LocalStorage.getInstance();
            storage.put(KEY_ORDER, sb.toString());
            storage.save();
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is built on each call and convertView is never reused, so a changed
            // textColor shows on every row at once.
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            row.setMinimumHeight((int) (48 * density));
            TextView name = new TextView(context);
            name.setText(names.get(position));
            name.setTextSize(16);
            name.setTextColor(textColor);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageView drag = new ImageView(context);
            drag.setId(R.id.drag);
            drag.setImageResource(R.drawable.kline_indicator_drag);
            row.addView(drag, new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));
            return row;
        }
    }
}
