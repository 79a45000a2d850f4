/*
 * Flattens a list of global feed items into rows for a pinned-section list. Items are grouped by
 * day, and each group gets a SECTION row followed by one ITEM row per item. The section row is
 * omitted when the group's date equals the date passed in. getData rewrites each item's time and
 * date fields as it goes.
 */
package com.wellebex.winner.pazq.pingan.beans;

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
     * Either ITEM or SECTION.
     */
    public final int type;
    public static final int ITEM = 0;
    public static final int SECTION = 1;
    /**
     * For an ITEM row, this is the feed item. For a SECTION row, it is the group key object, whose
     * time holds the formatted day.
     */
    public final GlobalStockBean.DataBean.GlobalData globalData;
    public String date;
    /**
     * The list and section positions are filled only by the four-argument constructor or the
     * setters. getData uses the two-argument constructor, so they stay 0 there.
     */
    public int listPosition;
    public int sectionPosition;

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

    public GlobalPinnedSectionBean(int type, GlobalStockBean.DataBean.GlobalData globalData, int section, int position) {
        this.type = type;
        this.globalData = globalData;
        sectionPosition = section;
        listPosition = position;
    }

    /**
     * 解析全球滚动，按日期分组并插入分组标题
     */
    public static List<GlobalPinnedSectionBean> getData(String _date, List<GlobalStockBean.DataBean.GlobalData> details) {
        List<GlobalPinnedSectionBean> bottomBeens = new ArrayList<>();

        //处理时间
        for (int i = 0; i < details.size(); i++) {
            // updatedAt is treated as seconds. Multiplying by 1000L does the math in long: for
            // example, 1,700,000,000 × 1000 would overflow an int.
            int updatedAt = details.get(i).updatedAt;
            // Formatting uses the default time zone. The result overwrites time and feeds the
            // grouping loop below.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String data = simpleDateFormat.format(new Date(updatedAt * 1000L));
            Log.d("tag", data);
            details.get(i).time = data;
        }

        new TimeFormatUtil();
        Map<GlobalStockBean.DataBean.GlobalData, List<GlobalStockBean.DataBean.GlobalData>> entryMap = new LinkedHashMap<GlobalStockBean.DataBean.GlobalData,
                List<GlobalStockBean.DataBean.GlobalData>>();
        // Current group key. GlobalData does not override equals or hashCode, so the map matches
        // keys by identity and a new key object starts a new group.
        GlobalStockBean.DataBean.GlobalData detail = new GlobalStockBean.DataBean.GlobalData();
        List<GlobalStockBean.DataBean.GlobalData> wd;
        for (int i = 0; i < details.size(); i++) {
            try {
                String temp = TimeFormatUtil.formatDate(details.get(i).time);
                // On the first item, detail.time is null, so the key is reused. After that, a new
                // key is made whenever the day string changes. Non-adjacent items with the same
                // day therefore form separate groups.
                if (detail.time != null && !"".equals(detail.time) && temp.equals(detail.time.toString()) == false) {
                    detail = new GlobalStockBean.DataBean.GlobalData();
                }
                detail.time = temp;
                wd = entryMap.get(detail);

                if (wd == null)
                    wd = new ArrayList<GlobalStockBean.DataBean.GlobalData>();
                // time must be rewritten only after formatDate has read the full timestamp. The
                // item then keeps the day in date and the formatted time in time.
                String ti = TimeFormatUtil.formatTime(details.get(i).time);
                details.get(i).date = temp;
                details.get(i).time = ti;
                wd.add(details.get(i));
                entryMap.put(detail, wd);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // LinkedHashMap iteration keeps groups in first-seen order, which matches the input order.
        Iterator<Map.Entry<GlobalStockBean.DataBean.GlobalData, List<GlobalStockBean.DataBean.GlobalData>>> entries = entryMap.entrySet()
                .iterator();
        List<GlobalStockBean.DataBean.GlobalData> li;
        while (entries.hasNext()) {
            Map.Entry<GlobalStockBean.DataBean.GlobalData, List<GlobalStockBean.DataBean.GlobalData>> entry = entries.next();
            GlobalStockBean.DataBean.GlobalData key = entry.getKey();
            li = entry.getValue();
            // li always has at least one item, because every put follows an add. TextUtils.equals
            // also accepts null for either side.
            if (!TextUtils.equals(li.get(0).date, _date))
                bottomBeens.add(new GlobalPinnedSectionBean(GlobalPinnedSectionBean.SECTION, key));
            for (GlobalStockBean.DataBean.GlobalData warnDetail : li) {
                bottomBeens.add(new GlobalPinnedSectionBean(GlobalPinnedSectionBean.ITEM, warnDetail));
            }
        }
        return bottomBeens;
    }
}
