/*
 * Reads and writes string settings in one private SharedPreferences file named "_PAIMConfig"; each
 * call reopens it through the given Context.
 */
package com.pingan.core.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesTool {
    // 系统设置对象
    private static final String PREFERENCES_NAME = "_PAIMConfig";

    private PreferencesTool() {

    }
    /**
     * 获取系统配置
     */
    private static SharedPreferences getSysShare(Context context){
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取 共享参数
     */
    public static String readConfig(Context context,String key) {
        SharedPreferences sp = getSysShare(context);
        // Returns null when the key was never saved.
        return sp.getString(key, null);
    }


    /**
     * 保存 共享参数
     */
    public static boolean saveConfig(Context context,String key ,String value) {
        SharedPreferences sp = getSysShare(context);
        SharedPreferences.Editor sysEditor = sp.edit();
        sysEditor.putString(key,value);
        // commit writes synchronously and returns whether the write succeeded.
        return sysEditor.commit();
    }

}
