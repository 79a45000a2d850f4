/*
 * Holds one plugin list: a version, an app id and a list of PluginInfo entries, where entries of
 * category SET are groups holding sub-plugins. getPluginInfoById searches through that two-level
 * structure, and clone gives a copy of the top-level fields.
 */
package com.pingan.anydoor.module.plugin.model;

import android.text.TextUtils;
import android.util.Log;

import com.garnonia.hyperion.core.hfjson.annotation.HFJsonObject;
import com.garnonia.hyperion.core.hflog.HFLogger;

import java.util.List;

@HFJsonObject(fieldDetectionPolicy = HFJsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class PluginData implements Cloneable {
    
    private final static String TAG = "PluginData";
    
    private String dataVersion;
    private List<PluginInfo> data;
    private String appId;
    
    @Override
    public PluginData clone() {
        PluginData ret=null;
        try{
            ret = (PluginData)super.clone();
        } catch (Exception e) {
            HFLogger.e(TAG, e);
        }
        return ret != null ? ret : new PluginData();
    }

    public String getAppId() {
        return appId;
    }

    public List<PluginInfo> getData() {
        return data;
    }

    public String getDataVersion() {
        return dataVersion;
    }
    
    /**
     * Case-insensitive lookup that returns the first match or null, and also null for an empty id
     * or a null list. A SET entry is never matched itself; only its sub-plugins are compared. For
     * data [A uid "x", S category "set" with sub B uid "X"], id "X" returns A because A comes
     * first.
     */
    public PluginInfo getPluginInfoById(String pluginUid) {
        PluginInfo ret = null;
        if (data == null) {
            Log.d(TAG, "No plugin in the PluginData!");
        } else {
            if (!TextUtils.isEmpty(pluginUid)) {
                List<PluginInfo> subDatas;
                l1:
                for (PluginInfo pluginInfo : data) {
                    // category is read as a field; a null category is not SET, so that entry is
                    // compared by its own pluginUid.
                    if (PluginConstant.TYPE_NAME_SET.equalsIgnoreCase(pluginInfo.category)) {
                        subDatas = pluginInfo.getSubPluginInfos();
                        if (subDatas != null && subDatas.size() > 0) {
                            for (PluginInfo info : subDatas) {
                                if (pluginUid.equalsIgnoreCase(info.pluginUid)) {
                                    ret = info;
                                    // The labelled break leaves both loops; a plain break would
                                    // only leave the inner loop, and the scan would go on so that
                                    // a later match could replace this one.
                                    break l1;
                                }
                            }
                        }
                    } else {
                        if (pluginUid.equalsIgnoreCase(pluginInfo.pluginUid)) {
                            ret = pluginInfo;
                            break;
                        }
                    }
                }
            } else {
                Log.d(TAG, "Input param pluginUid is empty!");
            }
        }
        return ret;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setData(List<PluginInfo> data) {
        this.data = data;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    @Override
    public String toString() {
        return "PluginData [dataVersion=" + dataVersion + ", data=" + data + ", appId=" + appId + "]";
    }

    

}
