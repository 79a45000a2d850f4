/*
 * Parses a morning-report JSON text into TopicItem objects held in a list, together with the
 * report's date.
 */
package com.android.dazhihui.ui.model.stock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 晨报的专题列表，解析自晨报数据（topicnews/today.json）：
 * {"date":"yyyy-MM-dd","data":[{"title","topic","star","time","url","img"}...]}
 */
public class TopicData {

    private String date = "";
    private final List<TopicItem> list = new ArrayList<TopicItem>();

    /** 用一份晨报数据替换列表；数据不是这个格式时列表为空 */
    public void parse(String json) {
        // The list is cleared first so each parse replaces rather than appends; on a JSON error,
        // items read before it stay in the list.
        list.clear();
        try {
            JSONObject root = new JSONObject(json);
            // A missing date gives an empty string.
            date = root.optString("date");
            JSONArray data = root.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                // A missing star becomes "0", a missing url or img becomes null, and other missing
                // keys become empty strings.
                list.add(new TopicItem(o.optString("title"), o.optString("topic"), o.optString("star", "0"),
                        o.optString("time"), o.optString("url", null), o.optString("img", null)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<TopicItem> getList() {
        return list;
    }

    public String getDate() {
        return date;
    }
}
