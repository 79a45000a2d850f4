/*
 * Plain data holder for one app's id, an on/off switch and a list of forbidden SDK strings, with a
 * toString that prints all three.
 */
package com.pingan.anydoor.module.app.model;

import java.util.List;

public class AppItem {
    /**
     * 应用id
     */
    public String appId;
    /**
     * 应用开关
     */
    public boolean appIsOpen;
    /**
     * sdk开关
     */
    public List<String> appForbiddenSdkList;

    @Override
    public String toString() {
        return "AppItem [appId=" + appId + ", appIsOpen=" + appIsOpen + ", appForbiddenSdkList=" + appForbiddenSdkList + "]";
    }
}
