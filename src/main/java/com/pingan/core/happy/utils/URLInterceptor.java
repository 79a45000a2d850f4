/*
 * Holds URL prefixes parsed from a JSON string of the form {"list":[...]} and tells whether a URL
 * starts with any of them. One shared instance is created eagerly. parseInterceptorStr must run
 * before the match methods, which otherwise find no prefixes and return false. initInterceptorFile
 * only loads raw bytes from a path and does not parse them.
 */
package com.pingan.core.happy.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class URLInterceptor {

    private static final String URL_LIST = "list";
    private static URLInterceptor sInstance = new URLInterceptor();
    private List<String> urls;
    private URLInterceptor() {
    }

    public static URLInterceptor getInstance() {
        if (sInstance == null) {
            synchronized (URLInterceptor.class) {
                if (sInstance == null) {
                    sInstance = new URLInterceptor();
                }
            }
        }
        return sInstance;
    }

    public byte[] initInterceptorFile(String filePath) {
        byte[] arr = null;
        try {
            arr = FileUtil.readStream(FileUtil.readFile(filePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when reading raised an IOException.
        return arr;
    }

    public void parseInterceptorStr(String urls_str) {
        try {
            // The old list is replaced before parsing. Bad JSON or a missing "list" leaves the
            // list empty, and an error partway through keeps the entries read so far.
            urls = new ArrayList<String>();
            JSONObject jsonObject = new JSONObject(urls_str);
            JSONArray jsonArray = jsonObject.optJSONArray(URL_LIST);
            if (jsonArray == null) {
                return;
            }
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                // Entries are trimmed so stray spaces do not break prefix matching.
                String url = jsonArray.getString(i).trim();
                urls.add(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean interceotorUrl(String url, boolean intercept) {
        boolean abort = false;
        // When intercept is false, the result is true without consulting the list.
        if (!intercept) {
            abort = true;
            return abort;
        }
        if (TextUtils.isEmpty(url) || urls == null || urls.size() <= 0) {
            return abort;
        }
        for (int i = 0; i < urls.size(); i++) {
            String interceptor = urls.get(i);
            if (TextUtils.isEmpty(interceptor)) {
                continue;
            }
            // This is a plain prefix test: with prefix "abc", "abcdef" matches but "xabc" does
            // not.
            if (url.startsWith(interceptor.trim())) {
                abort = true;
                break;
            }
        }
        return abort;
    }

    public boolean interceotorUrl(String url) {
        boolean abort = false;
        if (TextUtils.isEmpty(url) || urls == null || urls.size() <= 0) {
            return abort;
        }
        for (int i = 0; i < urls.size(); i++) {
            String interceptor = urls.get(i);
            if (TextUtils.isEmpty(interceptor)) {
                continue;
            }
            if (url.startsWith(interceptor.trim())) {
                abort = true;
                break;
            }
        }
        return abort;
    }
}
