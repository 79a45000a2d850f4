/*
 * Plain mutable holder; nothing here splits cfgList or checks it against cfgMap, and both are null
 * until set.
 */
package com.pingan.anydoor.module.pcenter.model;

import java.util.Map;

/**
 * 个人中心的配置：配置项列表（逗号分隔的键）和各项的值
 */
public class UrlData {

    private String cfgList;
    private Map<String, String> cfgMap;

    public String getCfgList() {
        return cfgList;
    }

    public void setCfgList(String cfgList) {
        this.cfgList = cfgList;
    }

    public Map<String, String> getCfgMap() {
        return cfgMap;
    }

    public void setCfgMap(Map<String, String> cfgMap) {
        this.cfgMap = cfgMap;
    }
}
