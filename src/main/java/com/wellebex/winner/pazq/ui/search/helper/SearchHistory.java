/*
 * Keeps a bounded, ordered history of search results in a private SharedPreferences file. The
 * ordered key list is stored as a JSON string array under "keys". Each item is Java-serialized,
 * Base64-encoded and stored under "item_" plus its key. Every public method is synchronized on the
 * class, so calls through this class, such as the read-modify-write in put, do not interleave.
 */
package com.wellebex.winner.pazq.ui.search.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.application.PASApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索历史：点过的搜索结果，按点的先后保存（最近的在最后），最多 MAX 条，同一条再点时移到最后
 */
public class SearchHistory {

    public static final int MAX = 10;
    private static final String PREFS = "search_history";
    private static final String KEYS = "keys";

    /** 保存的键，最早的在前 */
    public static synchronized ArrayList<String> getKeys() {
        String saved = prefs().getString(KEYS, null);
        ArrayList<String> keys = new ArrayList<String>();
        if (saved != null) {
            // fastjson parses the saved array into a new list on every call, so callers can change
            // the returned list without touching stored data.
            keys.addAll(JSON.parseArray(saved, String.class));
        }
        return keys;
    }

    /** 键对应的结果，没有时为null */
    public static synchronized Object get(String key) {
        String saved = prefs().getString("item_" + key, null);
        if (saved == null) {
            return null;
        }
        try {
            // NO_WRAP matches the encoding used in put. Any decode or deserialization failure
            // returns null, the same as a missing key.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** 记下一条（已有的移到最后），超过 MAX 条时去掉最早的 */
    public static synchronized void put(String key, Serializable item) {
        ArrayList<String> keys = getKeys();
        // Removing and then appending moves an existing key to the end; for example, keys [a, b,
        // c] with put(b) become [a, c, b].
        keys.remove(key);
        keys.add(key);
        SharedPreferences.Editor editor = prefs().edit();
        // Evicts from the front: with MAX at 10, an eleventh distinct key removes the oldest key's
        // item in the same editor.
        while (keys.size() > MAX) {
            editor.remove("item_" + keys.remove(0));
        }
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(buf);
            out.writeObject(item);
            out.close();
            editor.putString("item_" + key, Base64.encodeToString(buf.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // Returning here drops the editor without applying it, so the new item, the evictions
            // and the new key order are all left unsaved.
            return;
        }
        editor.putString(KEYS, JSON.toJSONString(keys)).apply();
    }

    public static synchronized void clear() {
        // Clears the whole preferences file, both the key list and every item.
        prefs().edit().clear().apply();
    }

    private static SharedPreferences prefs() {
        return PASApplication.getInstance2().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
