/*
 * Holds the recommended-app list response: a version string and the list of AppInfo entries.
 * Appdata$$JsonObjectMapper fills it and writes it out, and it leaves data null when the field is
 * absent or is not an array.
 */
package com.pingan.anydoor.module.app.model;

import java.util.List;

/**
 * 推荐应用列表的回答 body：列表的版本和各应用。
 */
public class Appdata {

    private String dataVersion;
    private List<AppInfo> data;

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public List<AppInfo> getData() {
        return data;
    }

    public void setData(List<AppInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Appdata [dataVersion=" + dataVersion + ", data=" + data + "]";
    }
}
