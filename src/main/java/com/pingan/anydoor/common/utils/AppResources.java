/*
 * Keeps one optional Resources built from a resource jar, shared under the class lock. setAsJar
 * copies the jar from assets into the files directory, adds it to a new AssetManager by reflection
 * and wraps it with the host's display metrics and configuration. getResources returns that
 * Resources, or the context resources of PAAnydoor when there is none. isReady, isAvailable,
 * isResource, inflate and DeviceInfoUtils all build on getResources.
 */
package com.pingan.anydoor.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.pingan.anydoor.PAAnydoor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * 模块资源：随宿主一起打包时用宿主的 Resources；宿主 assets 中带有模块资源包（getJarName）时，
 * setAsJar 把资源包复制出来，改用其中的资源。
 */
public class AppResources {

    /**
     * The same name is used for the asset and for the copied file.
     */
    private static final String JAR_NAME = "anydoor_res.jar";

    private static Resources jarResources;

    public static String getJarName() {
        return JAR_NAME;
    }

    /**
     * 改用 assets 中资源包里的资源；资源包读取失败时仍用宿主资源
     */
    public static synchronized void setAsJar(Context context) {
        try {
            // FileOutputStream truncates, so each call overwrites the previous copy. A missing
            // asset makes open throw, which lands in the catch.
            File out = new File(context.getFilesDir(), JAR_NAME);
            InputStream in = context.getAssets().open(JAR_NAME);
            try {
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            } finally {
                in.close();
            }
            // addAssetPath is reached through reflection; any failure there also ends in the
            // catch.
            AssetManager am = AssetManager.class.newInstance();
            Method add = AssetManager.class.getMethod("addAssetPath", String.class);
            add.invoke(am, out.getAbsolutePath());
            Resources host = context.getResources();
            jarResources = new Resources(am, host.getDisplayMetrics(), host.getConfiguration());
        } catch (Exception e) {
            // A failed call drops even a jar loaded earlier, so getResources falls back to the
            // host.
            jarResources = null;
        }
    }

    /** 模块资源；模块还没有上下文时为 null */
    public static synchronized Resources getResources() {
        if (jarResources != null) {
            return jarResources;
        }
        Context context = PAAnydoor.getInstance().getContext();
        return context == null ? null : context.getResources();
    }

    /** 模块资源已可用 */
    public static boolean isReady() {
        return getResources() != null;
    }

    public static boolean isAvailable() {
        return isReady();
    }

    /** 同 isReady */
    public static boolean isResource() {
        return isReady();
    }

    /** 用模块资源里的布局生成视图（root 不为空时加进 root）；资源不可用或布局有误时为 null */
    public static android.view.View inflate(Context context, int layoutId, android.view.ViewGroup root) {
        // The layout is resolved through the given context's own resources, not through the jar
        // Resources.
        if (context == null || !isReady()) {
            return null;
        }
        try {
            // With a non-null root the view is attached, and root itself is returned rather than
            // the new view.
            return android.view.LayoutInflater.from(context).inflate(layoutId, root);
        } catch (RuntimeException e) {
            com.garnonia.hyperion.core.hflog.HFLogger.e("AppResources", e);
            return null;
        }
    }

    /**
     * 按全名取资源号，如 "com.pingan.anydoor.R.drawable.rym_icon"；取不到时为 0
     */
    public static int getInnerRIdValue(String fullName) {
        if (fullName == null) {
            return 0;
        }
        // Example "com.pingan.anydoor.R.drawable.rym_icon" gives prefix "com.pingan.anydoor" and
        // rest "drawable.rym_icon". That maps to class com.pingan.anydoor.R$drawable and field
        // rym_icon. lastIndexOf makes the last ".R." count.
        int r = fullName.lastIndexOf(".R.");
        if (r < 0) {
            return 0;
        }
        String rest = fullName.substring(r + 3);
        int dot = rest.indexOf('.');
        if (dot < 0) {
            return 0;
        }
        try {
            Class<?> cls = Class.forName(fullName.substring(0, r) + ".R$" + rest.substring(0, dot));
            return cls.getField(rest.substring(dot + 1)).getInt(null);
        } catch (Exception e) {
            // Any missing class, missing field or access failure gives 0, which is never a valid
            // resource id.
            return 0;
        }
    }
}
