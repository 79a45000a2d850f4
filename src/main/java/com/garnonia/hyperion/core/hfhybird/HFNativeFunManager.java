/*
 * Keeps one static registry, shared by all callers and guarded by the class lock, that maps
 * name-and-argument-count keys to static methods found by reflection. initNativeFun fills the
 * registry. callNativeFun looks a name up and invokes the method with the callback info and the
 * page's json string.
 */
package com.garnonia.hyperion.core.hfhybird;

import com.garnonia.hyperion.core.hflog.HFLogger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * H5 可调用的 native 方法表。initNativeFun 登记一个类的公开静态方法（第一个参数为 HFJsCallbackParam），
 * 页面按方法名调用 callNativeFun。同名方法按参数个数区分：(param)、(param, json)、(param, json, extra)。
 */
public class HFNativeFunManager {

    private static final String TAG = "HFNativeFunManager";
    private static final Map<String, Method> FUNCTIONS = new HashMap<String, Method>();

    public static synchronized void initNativeFun(Class<?> cls) {
        if (cls == null) {
            return;
        }
        for (Method m : cls.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            // getMethods yields only public methods, inherited ones included. A method passes only
            // if it is static, takes one to three parameters, and its first parameter is exactly
            // HFJsCallbackParam.
            if (!Modifier.isStatic(m.getModifiers()) || types.length == 0 || types.length > 3
                    || types[0] != HFJsCallbackParam.class) {
                continue;
            }
            boolean strings = true;
            for (int i = 1; i < types.length; i++) {
                // Every parameter after the first must be exactly String; for example,
                // (HFJsCallbackParam, String, int) is skipped.
                strings &= types[i] == String.class;
            }
            if (strings) {
                // The key is the name plus the parameter count, such as share/2. Registering
                // another class with the same name and count replaces the earlier method.
                FUNCTIONS.put(m.getName() + "/" + types.length, m);
            }
        }
    }

    /**
     * 调用登记的方法；没有该方法时返回 false
     */
    public static boolean callNativeFun(String name, HFJsCallbackParam param, String json) {
        Method m;
        synchronized (HFNativeFunManager.class) {
            // The lookup order is two, then one, then three parameters, so when share/1 and
            // share/2 both exist the two-parameter version runs.
            m = FUNCTIONS.get(name + "/2");
            if (m == null) {
                m = FUNCTIONS.get(name + "/1");
            }
            if (m == null) {
                m = FUNCTIONS.get(name + "/3");
            }
        }
        if (m == null) {
            HFLogger.i(TAG, "no native function " + name);
            return false;
        }
        try {
            int n = m.getParameterTypes().length;
            if (n == 1) {
                m.invoke(null, param);
            } else if (n == 2) {
                m.invoke(null, param, json);
            } else {
                // The third parameter always receives null.
                m.invoke(null, param, json, null);
            }
            return true;
        } catch (Exception e) {
            HFLogger.e(TAG, e);
            return false;
        }
    }
}
