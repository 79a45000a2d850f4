/*
 * Bundles one extension's credentials, a system's server settings and a call type, and converts
 * them to and from a JSON string. toJson nests the two parts under the keys "extenssionInfo" and
 * "systemInfo" beside "callType". parseJson reads those same keys back through
 * ExtenssionInfo.parseData and SystemInfo.parseData, so a key renamed in one method must be
 * renamed in the other. Both methods print any exception and return null instead of throwing.
 */
package com.pingan.paimkit.module.voip.bean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class ExtenssionData implements Serializable {

	    /**
	     * Set only by the list constructor; toJson and parseJson never read it.
	     */
	    public List<ExtenssionInfo> extenssionInfos;
	    public ExtenssionInfo extenssionInfo;
	    public SystemInfo systemInfo;
	    public int callType;

	    /**
	     * Leaves extenssionInfo null and callType 0, and toJson reads extenssionInfo, so toJson
	     * needs an instance built by the other constructor.
	     */
	    public ExtenssionData(List<ExtenssionInfo> extenssionInfos, SystemInfo systemInfo) {
	        this.extenssionInfos = extenssionInfos;
	        this.systemInfo = systemInfo;
	    }
	    public ExtenssionData( ExtenssionInfo extenssionInfo, SystemInfo systemInfo,int callType) {
	        this.extenssionInfo = extenssionInfo;
	        this.systemInfo = systemInfo;
	        this.callType=callType;
	    }


	    /**
	     * Writes only the single extenssionInfo, systemInfo and callType. A null in either object
	     * makes a field read throw; the exception is caught and null is returned.
	     */
	    public String toJson(){

	        JSONObject extenssionJsonObject;
	        String json = null;
	        try {
	            extenssionJsonObject = new JSONObject();
	            extenssionJsonObject.put("extensionNumber", extenssionInfo.extensionNumber);
	            extenssionJsonObject.put("password", extenssionInfo.password);
	            extenssionJsonObject.put("userName", extenssionInfo.userName);
	            extenssionJsonObject.put("systemId", extenssionInfo.systemId);
	            extenssionJsonObject.put("tokenKey", extenssionInfo.tokenKey);

	            JSONObject systemInfoJsonObject = new JSONObject();
	            systemInfoJsonObject.put("sipServer", systemInfo.sipServer);
	            systemInfoJsonObject.put("realm", systemInfo.realm);
	            systemInfoJsonObject.put("sipServerPort", systemInfo.sipServerPort);
	            systemInfoJsonObject.put("tServer", systemInfo.tServer);
	            systemInfoJsonObject.put("systemName", systemInfo.systemName);
	            systemInfoJsonObject.put("tServerPort", systemInfo.tServerPort);
	            systemInfoJsonObject.put("systemId", systemInfo.systemId);

	            JSONObject jsonObject = new JSONObject();
	            jsonObject.put("extenssionInfo", extenssionJsonObject);
	            jsonObject.put("systemInfo", systemInfoJsonObject);
	            jsonObject.put("callType", callType);
	            json=jsonObject.toString();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return json;

	    }

	    /**
	     * The outer keys are read with getJSONObject and getInt, so a missing object or a
	     * non-integer callType makes the whole parse return null. Missing fields inside the two
	     * objects do not fail, because their parseData methods use optString.
	     */
	    public static ExtenssionData parseJson(String json){
	        ExtenssionInfo extenssionInfo;
	        SystemInfo systemInfo;
	        ExtenssionData extenssionData=null;
	        try {
	            JSONObject jsonObject = new JSONObject(json);
	            extenssionInfo = ExtenssionInfo.parseData(jsonObject.getJSONObject("extenssionInfo"));
	            systemInfo = SystemInfo.parseData(jsonObject.getJSONObject("systemInfo"));
	            int callType=jsonObject.getInt("callType");
	            extenssionData = new ExtenssionData(extenssionInfo, systemInfo,callType);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return extenssionData;
	    }

    @Override
    public String toString() {
        return "ExtenssionData{" +
                "extenssionInfos=" + extenssionInfos +
                ", extenssionInfo=" + extenssionInfo +
                ", systemInfo=" + systemInfo +
                '}';
    }
}
