/*
 * Turns JSON module descriptions into ModuleInfo lists or maps, and reads single fields from a
 * JSONObject. Field reads log a missing field through PALog and return a fallback instead of
 * throwing. Both converters read the same three keys per element: "name" becomes the mid, "cname"
 * the name and "version" the version.
 */
package com.pingan.core.happy.utils;

import android.text.TextUtils;

import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private final static String TAG = JsonUtils.class.getSimpleName();

    /**
     * JsonArray转ArrayList
     * @param jsonArray
     * @return
     */
    public static ArrayList<ModuleInfo> convertJsonToList(JSONArray jsonArray){
        // A null array yields null, while an empty array yields an empty list.
        if(jsonArray == null){
            return null;
        }
        ArrayList<ModuleInfo> findList = new ArrayList<ModuleInfo>();
        if(jsonArray !=null){
            for(int i=0;i<jsonArray.length();i++){
                ModuleInfo moduleInfo = new ModuleInfo();
                try {
                    // Because getString returns null for a missing key, that field is left null
                    // but the module is still added.
                    moduleInfo.setMid(getString((JSONObject)jsonArray.get(i), "name"));
                    moduleInfo.setName(getString((JSONObject)jsonArray.get(i), "cname"));
                    moduleInfo.setVersion(getString((JSONObject)jsonArray.get(i), "version"));
                    findList.add(moduleInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return findList;
    }
    /**
     * JsonArray转HashMap
     * @param jsonArray
     * @return
     */
    public static HashMap<String,ModuleInfo> convertJsonToMap(JSONArray jsonArray){
        if(jsonArray == null){
            return null;
        }
        HashMap<String,ModuleInfo> findList = new HashMap<String,ModuleInfo>();
        if(jsonArray !=null){
            for(int i=0;i<jsonArray.length();i++){
                ModuleInfo moduleInfo = new ModuleInfo();
                try {
                    // Unlike the list converter, a missing key here throws JSONException, which
                    // skips this whole element.
                    moduleInfo.setMid(((JSONObject)jsonArray.get(i)).getString("name"));
                    moduleInfo.setVersion(((JSONObject)jsonArray.get(i)).getString("version"));
                    moduleInfo.setName(((JSONObject)jsonArray.get(i)).getString("cname"));
                    // Entries are keyed by mid, so a later element with the same "name" replaces
                    // an earlier one.
                    findList.put(moduleInfo.getMid(), moduleInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return findList;
    }



    /**
     * 根据json获取字符串值
     * @param jsonObject json对象
     * @param key key值
     * @return 字符串
     */
    public static String getString(JSONObject jsonObject, String key){
        String result = null;

        // Returns null when the object is null, the key is null or empty, or the key is absent.
        if(null != jsonObject && !TextUtils.isEmpty(key)){
            try{
                result = jsonObject.getString(key);
            }catch(JSONException e){
                e.printStackTrace();
                PALog.i(TAG, "jsonObject中没有这个字段:"+key);
            }
        }
        return result;
    }

    /**
     * 根据json获取int值
     * @param jsonObject json对象
     * @param key key值
     * @return int结果，默认是-1
     */
    public static int getInt(JSONObject jsonObject, String key){
        // A stored value of -1 also returns -1, so callers cannot tell it apart from a missing or
        // unreadable field.
        int result = -1;

        if(null != jsonObject && !TextUtils.isEmpty(key)){
            try{
                result = jsonObject.getInt(key);
            }catch(JSONException e){
                e.printStackTrace();
                PALog.i(TAG, "jsonObject中没有这个字段:"+key);
            }
        }
        return result;

    }
    /**
     * 从json中，根据key获取JSONArray对象
     */
    public static JSONArray getJsonArray(JSONObject json, String key){
        JSONArray array = null;
        if(null != json && !TextUtils.isEmpty(key)){
            try{
                array = json.getJSONArray(key);
            }catch(JSONException e){
                e.printStackTrace();
                PALog.w(TAG, "json解析找不到"+key);
            }
        }
        return array;
    }

    public static String escapeJsonString(String json){
        // The first regex matches one backslash and writes two; the second puts a backslash before
        // each single quote, so a\b'c becomes a\\b\'c. A null argument throws
        // NullPointerException.
        return json.replaceAll("\\\\", "\\\\\\\\").replaceAll("\\'", "\\\\'");
    }
}
