package com.wellebex.winner.pazq.common.activity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.wellebex.winner.pazq.application.PASApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面登记表：页面id到界面的对应，读自 assets/page_registry.tsv。
 * 每行三列，以制表符分隔：页面id、界面类名（以"."开头时前面补应用包名）、标题（可空）。
 * 以"#"开头的行和空行忽略。"主页面id:n" 表示宿主页面的第n个标签页。
 */
public class ActivityRegistry {

    private static final String TAG = "ActivityRegistry";
    public static final String REGISTRY_FILE = "page_registry.tsv";

    private static ActivityRegistry instance;

    private final Map<String, ActivityStruct> structs = new HashMap<String, ActivityStruct>();

    private ActivityRegistry(Context context) {
        load(context);
    }

    public static synchronized ActivityRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityRegistry(PASApplication.getInstance2());
        }
        return instance;
    }

    private void load(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(REGISTRY_FILE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] cols = line.split("\t", -1);
                if (cols.length < 2) {
                    Log.w(TAG, "bad line: " + line);
                    continue;
                }
                String id = cols[0].trim();
                String className = cols[1].trim();
                if (className.startsWith(".")) {
                    className = context.getPackageName() + className;
                }
                String title = cols.length > 2 && cols[2].trim().length() > 0 ? cols[2].trim() : null;
                structs.put(id, new ActivityStruct(id, loadClass(className), title));
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + REGISTRY_FILE + ": " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(String className) {
        try {
            Class<?> cls = Class.forName(className);
            if (Activity.class.isAssignableFrom(cls)) {
                return (Class<? extends Activity>) cls;
            }
            Log.w(TAG, "not an activity: " + className);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no such activity: " + className);
        }
        return null;
    }

    /**
     * 页面id对应的登记项，id为null或未登记时返回null
     */
    public ActivityStruct getActivityStruct(String activityId) {
        return activityId == null ? null : structs.get(activityId);
    }

    /**
     * 页面id对应的界面类，未登记时返回null
     */
    public Class<? extends Activity> getActivityClass(String activityId) {
        ActivityStruct struct = getActivityStruct(activityId);
        return struct == null ? null : struct.getActivityClass();
    }
}
