/*
 * Mutable request description that the caller fills in and the HTTP code reads back through the
 * getters; form parameters keep the order they were added in.
 */
package com.garnonia.hyperion.core.hfasynchttp.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次请求的参数：表单参数、json 请求体、下载目标文件，以及请求方式和标签。
 * GET 时表单参数拼在 url 后；POST 时有 json 请求体就发 json，否则发表单。
 */
public class HFRequestParam {

    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private String jsonString;
    private File downloadFile;
    /**
     * Requests are GET unless setType changes it.
     */
    private HFHttpClient.TYPE type = HFHttpClient.TYPE.GET;
    private Object tag;

    public void addParams(String key, String value) {
        if (key != null) {
            // A null key is dropped and a null value is stored as ""; adding an existing key
            // replaces its value but keeps its first position.
            params.put(key, value == null ? "" : value);
        }
    }

    public Map<String, String> getParams() {
        // Returns the live map, so changes made through it alter this request.
        return params;
    }

    public void setJsonString(String json) {
        this.jsonString = json;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void addDownloadFile(File file) {
        this.downloadFile = file;
    }

    public File getDownloadFile() {
        return downloadFile;
    }

    public void setType(HFHttpClient.TYPE type) {
        this.type = type;
    }

    public HFHttpClient.TYPE getType() {
        return type;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * 表单参数拼成 a=1&b=2（已做 url 编码）
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                // Keys and values are encoded as UTF-8 form data: {"a b": "1&2"} gives
                // "a+b=1%262", and no parameters give "".
                sb.append(java.net.URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException ex) {
                // Unreachable in practice because Java always supports UTF-8; here the values are
                // appended without encoding.
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }
}
