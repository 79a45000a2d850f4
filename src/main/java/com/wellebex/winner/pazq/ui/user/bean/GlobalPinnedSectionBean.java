/*
 * Turns a flat list of timestamped news entries into rows for a sectioned list: SECTION rows carry
 * a header object holding a date key, and ITEM rows carry the entries themselves. getData first
 * renders each entry's updatedAt seconds as a full date-time string. It then groups consecutive
 * entries that share a TimeFormatUtil.formatDate key and emits each group as an optional header
 * followed by its items. sectionPosition and listPosition are filled only by the four-argument
 * constructor or the setters; getData leaves them at 0.
 */
package com.wellebex.winner.pazq.ui.user.bean;

import android.text.TextUtils;
import android.util.Log;

import com.wellebex.winner.pazq.common.util.TimeFormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GlobalPinnedSectionBean {

    /**
     * Either ITEM or SECTION; the field is final, so a row never changes kind after construction.
     */
    public final int type;
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public String date;
    public final GlobalStockBean.DataBean.GlobalData globalData;
    public int sectionPosition;
    public int listPosition;

    public int getSectionPosition() {
        return sectionPosition;
    }

    public void setSectionPosition(int sectionPosition) {
        this.sectionPosition = sectionPosition;
    }

    public GlobalStockBean.DataBean.GlobalData getGlobalData() {
        return globalData;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public int getType() {
        return type;
    }

    public GlobalPinnedSectionBean(int type, GlobalStockBean.DataBean.GlobalData globalData) {
        this.type = type;
        this.globalData = globalData;
    }

    public GlobalPinnedSectionBean(int type, GlobalStockBean.DataBean.GlobalData globalData, int sectionPosition, int listPosition) {
        this.type = type;
        this.globalData = globalData;
        this.sectionPosition = sectionPosition;
        this.listPosition = listPosition;
    }

    /**
     * Mutates the passed entries: each one's time is overwritten with a formatted time, and its
     * date with its group key. An empty list gives an empty result. The group whose first item's
     * date equals _date gets no header row, so that group appears without a heading.
     */
    public static List<GlobalPinnedSectionBean> getData(String _date, List<GlobalStockBean.DataBean.GlobalData> warnDetails) {
        List<GlobalPinnedSectionBean> list = new ArrayList<GlobalPinnedSectionBean>();
        Iterator<Map.Entry<GlobalStockBean.DataBean.GlobalData, List<GlobalStockBean.DataBean.GlobalData>>> it;
        for (int i = 0; i < warnDetails.size(); i++) {
            int updatedAt = warnDetails.get(i).updatedAt;
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The 1000L makes the multiplication long; in int arithmetic, 1,700,000,000 * 1000
            // would overflow before reaching Date.
            String time2 = sd.format(new Date(updatedAt * 1000L));
            Log.d("tag", time2);
            warnDetails.get(i).time = time2;
        }

        TimeFormatUtil timeFormatUtil = new TimeFormatUtil();

        Map<GlobalStockBean.DataBean.GlobalData, List<GlobalStockBean.DataBean.GlobalData>> map = new LinkedHashMap<GlobalStockBean.DataBean.GlobalData, List<GlobalStockBean.DataBean.GlobalData>>();
        // Starts with a header whose time is null, so the first entry reuses it instead of
        // allocating another.
        GlobalStockBean.DataBean.GlobalData detail = new GlobalStockBean.DataBean.GlobalData();
        for (int i = 0; i < warnDetails.size(); i++) {
            try {
                String key = TimeFormatUtil.formatDate(warnDetails.get(i).time);
                // start a new section whenever the date changes
                if (!(detail == null || detail.time == null || "".equals(detail.time) || key.equals(detail.time.toString()))) {
                    detail = new GlobalStockBean.DataBean.GlobalData();
                }
                detail.time = key;
                // GlobalData does not override equals or hashCode, so the map groups by header
                // identity. Keys A, A, B, A therefore yield three sections, A(2), B(1), A(1), not
                // two.
                List<GlobalStockBean.DataBean.GlobalData> li = map.get(detail);
                if (li == null) {
                    li = new ArrayList<GlobalStockBean.DataBean.GlobalData>();
                }
                String time = warnDetails.get(i).time;
                warnDetails.get(i).date = key;

                time = TimeFormatUtil.formatTime(time);
                warnDetails.get(i).time = time;
                li.add(warnDetails.get(i));
                map.put(detail, li);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // LinkedHashMap iteration keeps the groups in the order their first entry appeared in the
        // input.
        for (it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<GlobalStockBean.DataBean.GlobalData, List<GlobalStockBean.DataBean.GlobalData>> next = it.next();
            GlobalStockBean.DataBean.GlobalData key = next.getKey();
            List<GlobalStockBean.DataBean.GlobalData> li = next.getValue();
            if (!TextUtils.equals(li.get(0).date, _date)) {
                list.add(new GlobalPinnedSectionBean(SECTION, key));
            }
            for (GlobalStockBean.DataBean.GlobalData warnDetail : li) {
                list.add(new GlobalPinnedSectionBean(ITEM, warnDetail));
            }
        }
        return list;
    }
}
