/*
 * Turns a dictation result JSON string into plain text with fastjson, returning an empty string
 * for empty input or any parse error.
 */
package com.wellebex.winner.pazq.ui.search.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 语音听写结果（json）的文字：{"ws":[{"cw":[{"w":"词"}]}...]}，每段取第一个候选词依次连起来
 */
public class VoiceResultParser {

    public static String parse(String json) {
        StringBuilder text = new StringBuilder();
        if (json == null || json.length() == 0) {
            return "";
        }
        try {
            JSONArray words = JSON.parseObject(json).getJSONArray("ws");
            // A missing "ws" array ends the loop at once, giving an empty string.
            for (int i = 0; words != null && i < words.size(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // A segment with no candidates adds nothing; for example, segments with candidates
                // ["你"], [] and ["好"] give "你好".
                if (candidates != null && candidates.size() > 0) {
                    JSONObject first = candidates.getJSONObject(0);
                    text.append(first.getString("w"));
                }
            }
        } catch (Exception e) {
            return "";
        }
        return text.toString();
    }
}
