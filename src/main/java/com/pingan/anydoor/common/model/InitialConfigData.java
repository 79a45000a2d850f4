/*
 * Holds the general configuration as public fields and private fields read through getters. Only
 * personalCfg and appSignMap have setters. Nothing here parses appSign into appSignMap or
 * personalCfgList into personalCfg, so each pair stays as its caller filled it.
 */
package com.pingan.anydoor.common.model;

import java.util.Map;

/**
 * 通用配置：消息中心开关（"Y" 开，其他关）和地址、消息中心每页条数和拉取间隔（秒）、
 * 个人中心配置项列表（逗号分隔的键）及其值、应用签名串（"名:值;名:值"）、磁贴蒙板颜色和透明度（百分比）。
 */
public class InitialConfigData {

    public String msgCenterSwitch;
    public String msgCenterUrl;
    /**
     * messageCount and messageTimeLimit are 0 until something assigns them.
     */
    public int messageCount;
    public long messageTimeLimit;
    public String personalCfgList;
    public Map<String, String> personalCfg;
    private String appSign;
    private Map<String, String> appSignMap;
    private String maskColor;
    private String maskRatio;

    public String getPersonalCfgList() {
        return personalCfgList;
    }

    public void setPersonalCfg(Map<String, String> personalCfg) {
        this.personalCfg = personalCfg;
    }

    public String getAppSign() {
        return appSign;
    }

    public Map<String, String> getAppSignMap() {
        return appSignMap;
    }

    public void setAppSignMap(Map<String, String> appSignMap) {
        this.appSignMap = appSignMap;
    }

    public String getMaskColor() {
        return maskColor;
    }

    public String getMaskRatio() {
        return maskRatio;
    }

    @Override
    public String toString() {
        return "InitialConfigData [msgCenterSwitch=" + msgCenterSwitch + ", msgCenterUrl=" + msgCenterUrl
                + ", messageCount=" + messageCount + ", messageTimeLimit=" + messageTimeLimit
                + ", personalCfgList=" + personalCfgList + ", appSign=" + appSign + ", maskColor=" + maskColor
                + ", maskRatio=" + maskRatio + "]";
    }
}
