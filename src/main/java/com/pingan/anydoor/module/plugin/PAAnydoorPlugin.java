/*
 * Exposes plugin operations to the host app through a lazily created singleton. Each call first
 * checks that PAAnydoor reports its info as initialised and that AppResources.isResource() holds;
 * if either check fails, the call returns false or null instead of going further. The two-argument
 * openPlugin saves the entrance in preferences, clears isOpenBySDK and hands off to
 * PluginManager3. The list and update calls go to PluginManager2, and mType is a plain settable
 * value that nothing in this class reads.
 */
package com.pingan.anydoor.module.plugin;

import android.content.Context;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import java.util.ArrayList;

/**
 * 外部调用插件接口类
 */
public class PAAnydoorPlugin {
    
    private static final String TAG = "PAAnydoorPlugin";
    
    private int     mType           = 1;
    private boolean isOpenBySDK     = true;


    /**
     * Returns true only when PAAnydoor is initialised, resources are available, a context exists
     * and PluginManager3 reports success. The entrance is saved under exParameterId_F before the
     * open, so it stays stored even when opening fails.
     */
    public boolean openPlugin(String uid, String interfaceEntrance) {
        boolean status = false;
        if (!PAAnydoor.getInstance().isInitAnydoorInfo()) {
            HFLogger.i("PAAnydoorPlugin", "anydoor is not initial");
        } else if (AppResources.isResource()) {
            Context context = PAAnydoor.getInstance().getContext();
            HFLogger.d("PAAnydoorPlugin", "openPlugin===>" + uid + ", content = " + (context == null));
            if (context != null) {
                PreferenceUtils.putString(context, "exParameterId_F", interfaceEntrance);
                // Cleared before the open is attempted, so once any call reaches this point
                // getIsOpenBySDK returns false for the rest of the singleton's life; nothing here
                // sets it back to true.
                isOpenBySDK = false;
                status = PluginManager3.SingletonHolder.INSTANCE.openPlugin(context, uid, interfaceEntrance);
            }
        }
        return status;
    }
    
    private PAAnydoorPlugin() {
    
    }

    public static final PAAnydoorPlugin getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * The instance is built the first time getInstance touches this holder class, and JVM class
     * initialisation makes that creation happen once.
     */
    static class SingletonHolder{
        private static final PAAnydoorPlugin INSTANCE = new PAAnydoorPlugin();

        private SingletonHolder() {}
    }
    
    /**
     * 用于宿主请求插件更新信息.
     */
    public void checkAndUpdatePluginList() {
        PluginManager2.getInstance().checkAndUpdatePluginList();
    }
    
    /**
     * 获取插件是否打开来自SDK标识,true：未打开过插件,false：打开过插件
     */
    public boolean getIsOpenBySDK() {
        return this.isOpenBySDK;
    }

    /**
     * 获取宿主可展示的插件列表，未初始化或资源不可用时返回null
     */
    public ArrayList<PluginInfo> getPluginListForHostApp() {
        ArrayList<PluginInfo> result = null;
        if(!PAAnydoor.getInstance().isInitAnydoorInfo()){
            HFLogger.i(TAG, "anydoor is not initial");
        } else if (AppResources.isResource()) {
            result = PluginManager2.getInstance().getPluginListForHostApp();
        }
        return result;
    }
    
    public int getmType() {
        return mType;
    }
    
    /**
     * Delegates with an empty uid and entrance, so a successful pass also overwrites the stored
     * exParameterId_F with an empty string.
     */
    public boolean openPlugin() {
        boolean status = false;
        HFLogger.i(TAG, "openPlugin-----");
        if(!PAAnydoor.getInstance().isInitAnydoorInfo()){
            HFLogger.i(TAG, "anydoor is not initial");
        } else {
            HFLogger.i(TAG, "openPlugin isResource " + AppResources.isResource());
            if (AppResources.isResource()) {
                status = openPlugin("", "");
            }
        }
        return status;
    }
    
    public void setmType(int mType) {
        this.mType = mType;
    }
    
}
