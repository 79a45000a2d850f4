/*
 * Holds one extension's number, password, user name, system id and token key, filled from a JSON
 * object whose key names match those ExtenssionData.toJson writes.
 */
package com.pingan.paimkit.module.voip.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 分机信息
 */

public class ExtenssionInfo implements Serializable {

    public String extensionNumber;// 分机号
    public String password;// 分机密码
    public String userName;
    public String systemId;
    public String tokenKey;

    /**
     * Reads every key with optString, so an absent key gives the default string instead of
     * throwing. The caller must pass a non-null JSONObject.
     */
    public static ExtenssionInfo parseData(JSONObject data){
        ExtenssionInfo extenssionInfo = new ExtenssionInfo();
        extenssionInfo.extensionNumber =data.optString("extensionNumber");
        extenssionInfo.password =data.optString("password");
        extenssionInfo.userName =data.optString("userName");
        extenssionInfo.systemId =data.optString("systemId");
        extenssionInfo.tokenKey =data.optString("tokenKey");
        return extenssionInfo;
    }

    @Override
    public String toString() {
        return "ExtenssionInfo{" +
                "extensionNumber='" + extensionNumber + '\'' +
                ", password='" + password + '\'' +
                ", userName='" + userName + '\'' +
                ", systemId='" + systemId + '\'' +
                ", tokenKey='" + tokenKey + '\'' +
                '}';
    }
}
