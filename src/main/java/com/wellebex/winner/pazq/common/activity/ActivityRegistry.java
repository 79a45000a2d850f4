/*
 * Builds, once per process, a map from page id to ActivityStruct. getInstance creates the single
 * instance from the application context; the constructor parses the page table and then the
 * bottom-menu table, and the lookup methods afterwards only read the map. Each row's activity
 * class is resolved by name at load time, and rows that carry a business class become reflectively
 * built ActivityConfig entries instead. Read failures are logged, not thrown, so a missing asset
 * leaves the map or the menus empty.
 */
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
 * 可有第4列：老版通用交易页面的交易业务类名（以"."开头时同样补包名），登记项为 application.struct.ActivityConfig。
 */
public class ActivityRegistry {

    private static final String TAG = "ActivityRegistry";
    public static final String REGISTRY_FILE = "page_registry.tsv";
    private static final String ACTIVITY_CONFIG = "com.wellebex.winner.pazq.application.struct.ActivityConfig";

    private static ActivityRegistry instance;

    private final Map<String, ActivityStruct> structs = new HashMap<String, ActivityStruct>();

    private ActivityRegistry(Context context) {
        load(context);
        // Must follow load: menu items are attached to entries already in the map, and a page id
        // not registered by then gets no menu.
        loadBottomMenu(context);
    }

    /**
     * 老版标签页的底部菜单，读自 assets/bottom_menu.tsv："page 页面id" 行列出显示菜单的页面，
     * "item 标题 页面id 图标名" 行为菜单项；每个页面得到自己的一组菜单项
     */
    private void loadBottomMenu(Context context) {
        java.util.List<String> pages = new java.util.ArrayList<String>();
        java.util.List<String[]> items = new java.util.ArrayList<String[]>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("bottom_menu.tsv"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Limit -1 keeps trailing empty fields, so an item line ending in a tab still has
                // a fourth, empty icon column, handled below.
                String[] cols = line.split("\t", -1);
                // Lines starting with neither keyword, including blank or comment lines, fall
                // through both branches; an item needs at least title and page id columns.
                if (cols.length >= 2 && cols[0].equals("page")) {
                    pages.add(cols[1].trim());
                } else if (cols.length >= 3 && cols[0].equals("item")) {
                    items.add(cols);
                }
            }
        } catch (IOException e) {
            // A read error stops parsing but keeps what was read, and the pages listed so far
            // still get the items.
            Log.w(TAG, "cannot read bottom_menu.tsv: " + e.getMessage());
        }
        // Every listed page receives the full item list, in file order, as its own MenuItem2
        // objects. Example: 2 page lines and 3 item lines add 3 items to each of the 2 entries.
        for (String page : pages) {
            ActivityStruct struct = structs.get(page);
            for (int i = 0; struct != null && i < items.size(); i++) {
                String[] cols = items.get(i);
                // A missing or blank fourth column, or a name with no matching drawable, gives 0,
                // since getIdentifier returns 0 when nothing matches.
                int icon = cols.length > 3 && cols[3].trim().length() > 0
                        ? context.getResources().getIdentifier(cols[3].trim(), "drawable", context.getPackageName()) : 0;
                com.wellebex.winner.pazq.model.MenuItem2 item = new com.wellebex.winner.pazq.model.MenuItem2(0, cols[1].trim(), icon, 0);
                item.setJumpId(cols[2].trim());
                struct.getMenuItems().add(item);
            }
        }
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
                // The "#" test runs on the untrimmed line, so only a "#" in the first column marks
                // a comment.
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                // Limit -1 keeps empty trailing columns, so a row ending in a tab still has its
                // empty title column.
                String[] cols = line.split("\t", -1);
                if (cols.length < 2) {
                    Log.w(TAG, "bad line: " + line);
                    continue;
                }
                String id = cols[0].trim();
                String className = cols[1].trim();
                // A leading dot means a name relative to the package: with package p, ".ui.Home"
                // becomes "p.ui.Home".
                if (className.startsWith(".")) {
                    className = context.getPackageName() + className;
                }
                // A blank or absent title becomes null rather than "".
                String title = cols.length > 2 && cols[2].trim().length() > 0 ? cols[2].trim() : null;
                String business = cols.length > 3 ? cols[3].trim() : "";
                if (business.startsWith(".")) {
                    business = context.getPackageName() + business;
                }
                // A repeated id replaces the earlier row. A class that failed to load is stored as
                // null, so a registered id can still have no activity class.
                structs.put(id, business.length() == 0 ? new ActivityStruct(id, loadClass(className), title)
                        : newActivityConfig(id, loadClass(className), title, business));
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

    /**
     * 带交易业务类的登记项（老版交易页面的 application.struct.ActivityConfig），该类不可用时为普通登记项
     */
    private static ActivityStruct newActivityConfig(String id, Class<? extends Activity> cls, String title, String business) {
        // Looks up a public constructor taking id, class, title and business by reflection. Any
        // failure, including an absent class or constructor or a result that is not an
        // ActivityStruct, falls back to a plain entry without the business name.
        try {
            return (ActivityStruct) Class.forName(ACTIVITY_CONFIG)
                    .getConstructor(String.class, Class.class, String.class, String.class)
                    .newInstance(id, cls, title, business);
        } catch (Exception e) {
            Log.w(TAG, "no " + ACTIVITY_CONFIG + " for " + id + ": " + e);
            return new ActivityStruct(id, cls, title);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(String className) {
        // Only ClassNotFoundException is caught here; the result is null both for an unknown name
        // and for a class that is not an Activity.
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
        // Null for an unregistered id and also for a registered row whose class could not be
        // loaded.
        ActivityStruct struct = getActivityStruct(activityId);
        return struct == null ? null : struct.getActivityClass();
    }
}
