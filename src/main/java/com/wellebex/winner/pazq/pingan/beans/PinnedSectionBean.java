/*
 * Turns stock items into a flat row list for a sectioned list view, with items grouped by day and
 * a SECTION row before most groups. getData first converts each item's epoch-second updatedAt into
 * a timestamp string. It then passes that string through TimeFormatUtil.formatDate and formatTime,
 * storing the results in date and time. Rows built by getData leave both position fields at 0.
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

public class PinnedSectionBean {

    public static final int ITEM = 0;
    public static final int SECTION = 1;

    /**
     * Either ITEM or SECTION in getData; being final, a row cannot change kind.
     */
    public final int type;
    public final AstockBean.DataBean.AstockData astockData;
    public String date;
    public int listPosition;
    public int sectionPosition;

    public int getSectionPosition() {
        return sectionPosition;
    }

    public void setSectionPosition(int sectionPosition) {
        this.sectionPosition = sectionPosition;
    }

    public AstockBean.DataBean.AstockData getAstockData() {
        return astockData;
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

    public PinnedSectionBean(int type, AstockBean.DataBean.AstockData astockData) {
        this.type = type;
        this.astockData = astockData;
    }

    public PinnedSectionBean(int type, AstockBean.DataBean.AstockData astockData, int sectionPosition, int listPosition) {
        this.type = type;
        this.astockData = astockData;

        this.sectionPosition = sectionPosition;
        this.listPosition = listPosition;
    }

    /**
     * Mutates the given items by overwriting time and setting date. A null list throws, and an
     * empty one returns an empty list.
     */
    public static List<PinnedSectionBean> getData(String _date, List<AstockBean.DataBean.AstockData> details) {
        List<PinnedSectionBean> list = new ArrayList<>();

        for (int i = 0; i < details.size(); i++) {
            int m = details.get(i).updatedAt;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // updatedAt is in seconds; multiplying by 1000L makes the product a long, so large
            // values do not overflow int (1 becomes 1000 ms). The text uses the default time zone.
            String date1 = sdf.format(new Date(m * 1000L));
            Log.d("tag", date1);

            details.get(i).time = date1;
        }

        new TimeFormatUtil();
        Map<AstockBean.DataBean.AstockData, List<AstockBean.DataBean.AstockData>> hashData = new LinkedHashMap<>();


        AstockBean.DataBean.AstockData mapkey = new AstockBean.DataBean.AstockData();

        for (int i = 0; i < details.size(); i++) {

            try {
                String formatday = TimeFormatUtil.formatDate(details.get(i).time);
                // A new key object is started only when the day differs from a non-empty previous
                // day. Consecutive items with the same day therefore share one key and one list.
                if (mapkey.time != null && !"".equals(mapkey.time) && !formatday.equals((mapkey.time).toString())) {
                    mapkey = new AstockBean.DataBean.AstockData();
                }
                mapkey.time = formatday;

                List<AstockBean.DataBean.AstockData> mapValueData = hashData.get(mapkey);
                if (mapValueData == null) {
                    mapValueData = new ArrayList<>();
                }
                String senttime = details.get(i).time;
                details.get(i).date = formatday;
                senttime = TimeFormatUtil.formatTime(senttime);
                details.get(i).time = senttime;
                mapValueData.add(details.get(i));
                // Putting after each add keeps the list stored even when it was just created. An
                // item whose time fails to parse is caught and never added.
                hashData.put(mapkey, mapValueData);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        hashData.entrySet().iterator();

        Iterator<Map.Entry<AstockBean.DataBean.AstockData, List<AstockBean.DataBean.AstockData>>> iterator = hashData.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<AstockBean.DataBean.AstockData, List<AstockBean.DataBean.AstockData>> entry = iterator.next();
            AstockBean.DataBean.AstockData mapkey_ = entry.getKey();
            List<AstockBean.DataBean.AstockData> li = entry.getValue();
            // No header is added when the group's first item falls on _date. Otherwise the header
            // row holds the key, whose time is the day string.
            if (!TextUtils.equals(li.get(0).date, _date)) {
                list.add(new PinnedSectionBean(SECTION, mapkey_));
            }
            for (AstockBean.DataBean.AstockData warnDetailesbean : li) {
                list.add(new PinnedSectionBean(ITEM, warnDetailesbean));
            }
        }

        return list;
    }
}
