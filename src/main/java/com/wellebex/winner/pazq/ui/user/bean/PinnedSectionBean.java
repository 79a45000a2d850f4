/*
 * Builds the rows for a pinned-section list of live items. getData first sets each AstockData's
 * time from its updatedAt seconds, then groups consecutive items by the date that
 * TimeFormatUtil.formatDate returns. For each group it adds one SECTION row, whose AstockData is a
 * key object holding the group date in its time field, followed by one ITEM row per item. The
 * caller passes the date of its own last row, so a group that continues that date gets no second
 * header.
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

public class PinnedSectionBean {
    /**
     * Row kind, either ITEM or SECTION, fixed at construction and read through getType.
     */
    public final int type;
    /**
     * For an ITEM this is the source record. For a SECTION it is the group key built in getData,
     * which carries only the date.
     */
    public final AstockBean.DataBean.AstockData astockData;
    public int sectionPosition;
    public int listPosition;
    public String date;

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

    public static final int ITEM = 0;
    public static final int SECTION = 1;


    public int getType() {
        return type;
    }

    public PinnedSectionBean(int type, AstockBean.DataBean.AstockData astockData) {
        this.type = type;

        this.astockData = astockData;
    }

    public PinnedSectionBean(int type,  AstockBean.DataBean.AstockData astockData, int sectionPosition,int listPosition) {
        this.type = type;
        this.astockData = astockData;
        this.sectionPosition=sectionPosition;
        this.listPosition=listPosition;
    }


    /**
     * The details list is changed in place: each element's time and date fields are overwritten. A
     * null _date matches only a null item date under TextUtils.equals.
     */
    public static List<PinnedSectionBean> getData(String _date, List<AstockBean.DataBean.AstockData> details){
        List<PinnedSectionBean> list = new ArrayList<PinnedSectionBean>();
        for (int i = 0; i < details.size(); i++) {
            int updataAt=details.get(i).updatedAt;
            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The cast to long before multiplying keeps the milliseconds from overflowing int. For
            // example, 1,500,000,000 seconds times 1000 exceeds the int range but fits a long. The
            // text uses the device's default time zone.
            String time=format.format(new Date((long)updataAt*1000));
            Log.d("tag",time);
            details.get(i).time = time;
        }
        TimeFormatUtil timeFormatUtil = new TimeFormatUtil();
        Map<AstockBean.DataBean.AstockData, List<AstockBean.DataBean.AstockData>> map = new LinkedHashMap<AstockBean.DataBean.AstockData, List<AstockBean.DataBean.AstockData>>();
        // This is the current group key. A new key starts whenever an item's date differs from the
        // key's time, so only consecutive items with the same date share a group.
        AstockBean.DataBean.AstockData detail = new AstockBean.DataBean.AstockData();

        for (int i = 0; i < details.size(); i++) {
            try {
                String times =  TimeFormatUtil.formatDate(details.get(i).time);
                if (detail.time != null && !"".equals(detail.time)
                        && !(times.equals(detail.time.toString()))){
                    detail=new AstockBean.DataBean.AstockData();
                }

                detail.time = times;

                List<AstockBean.DataBean.AstockData> warnDetails = map.get(detail);
                if (warnDetails == null) {
                    warnDetails = new ArrayList<AstockBean.DataBean.AstockData>();
                }
                String str=details.get(i).time;
                details.get(i).date = times;
            str = TimeFormatUtil.formatTime(str);
            details.get(i).time = str;
                warnDetails.add(details.get(i));
                // Putting the same key again keeps its first position in the LinkedHashMap, so
                // groups come out in input order.
                map.put(detail, warnDetails);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Iterator<Map.Entry<AstockBean.DataBean.AstockData, List<AstockBean.DataBean.AstockData>>> iters = map.entrySet().iterator();

        for (Iterator<Map.Entry<AstockBean.DataBean.AstockData, List<AstockBean.DataBean.AstockData>>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<AstockBean.DataBean.AstockData, List<AstockBean.DataBean.AstockData>> entry = it.next();
            AstockBean.DataBean.AstockData key = entry.getKey();
            List<AstockBean.DataBean.AstockData> sectionItems = entry.getValue();
            //header
            if(!TextUtils.equals(sectionItems.get(0).date,_date) ){
                list.add(new PinnedSectionBean(SECTION,key));
            }
            //item
            for (AstockBean.DataBean.AstockData warnDetail : sectionItems) {
               list.add(new PinnedSectionBean(ITEM,warnDetail));
            }
        }
        return list;
    }

}
