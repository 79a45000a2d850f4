package com.wellebex.winner.pazq;

import android.app.Activity;
import android.app.Dialog;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Throwaway sweep (not committed): reads /tmp/hsmoke-sweep/job.txt: first line mode (none|new|old), then page ids. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SweepPages {
    static volatile String current = "";
    static volatile long since = System.currentTimeMillis();

    @Test
    public void sweep() throws Exception {
        String dir = System.getProperty("sweep.dir", "/tmp/hsmoke-sweep");
        List<String> lines = Files.readAllLines(Paths.get(dir, "job.txt"), StandardCharsets.UTF_8);
        String mode = lines.get(0).trim();
        PrintWriter out = new PrintWriter(new FileWriter(dir + "/out-" + mode + ".txt", true), true);
        final Thread main = Thread.currentThread();
        Thread dog = new Thread(() -> {
            while (true) {
                try { Thread.sleep(5000); } catch (InterruptedException e) { return; }
                if (System.currentTimeMillis() - since > 100000) {
                    out.println("HANG\t" + current);
                    for (StackTraceElement e : main.getStackTrace()) out.println("    at " + e);
                    out.flush();
                    Runtime.getRuntime().halt(3);
                }
            }
        });
        dog.setDaemon(true);
        dog.start();
        if (!mode.equals("old")) RuntimeEnvironment.getApplication().getSharedPreferences("pa_launch", android.content.Context.MODE_PRIVATE)
                .edit().putBoolean("launched", true).commit();
        Host host = new Host().launch();
        closePopups(host);
        if (mode.equals("new")) {
            host.open("3-10");
            host.pass(1500);
            host.tap("id/trade_login_btn");
            host.type("id/login_account", "880001");
            host.type("id/login_password", "123456");
            host.tap("id/login_submit");
            host.pass(5000);
        } else if (mode.equals("old")) {
            host.open("1-21-1");
            host.type("id/accountedit", "880001").type("id/password", "123456").tap("id/login_btn");
            host.pass(5000);
            if (host.find("确定") != null) host.tap("确定");
        }
        out.println("## mode " + mode + " base top " + host.top().getClass().getSimpleName() + " session "
                + com.wellebex.winner.pazq.application.PASApplication.getInstance2().getDataStore().getCurrentSession());
        int base = stack(host).size();
        for (int i = 1; i < lines.size(); i++) {
            String[] parts = lines.get(i).split("\t", 3);
            String id = parts[0].trim();
            if (id.isEmpty()) continue;
            android.content.Intent intent = parts.length > 1 && !parts[1].trim().isEmpty() ? intent(parts[1].trim()) : null;
            current = id;
            since = System.currentTimeMillis();
            ShadowToast.reset();
            String status = "OK";
            String err = "";
            Class<?> want = null;
            try {
                want = com.wellebex.winner.pazq.common.activity.ActivityRegistry.getInstance().getActivityClass(id.replaceAll(":.*", ""));
                com.wellebex.winner.pazq.common.util.PageNavigator.openPage(host.top(), id, intent);
                host.idle(1000);
                host.pass(Long.getLong("sweep.wait", 3000));
                for (String cmd : parts.length > 2 ? parts[2].split("\\|") : new String[0]) {
                    cmd = cmd.trim();
                    if (cmd.startsWith("tap ")) host.tap(cmd.substring(4));
                    else if (cmd.startsWith("wait ")) host.pass(Long.parseLong(cmd.substring(5)));
                    else if (cmd.startsWith("type ")) host.type(cmd.substring(5, cmd.indexOf('=')), cmd.substring(cmd.indexOf('=') + 1));
                    else if (cmd.equals("back")) host.back();
                    else if (cmd.startsWith("open ")) host.open(cmd.substring(5));
                }
            } catch (Throwable t) {
                status = "CRASH";
                err = describe(t);
            }
            String top = host.top() == null ? "none" : host.top().getClass().getName();
            String texts;
            try {
                texts = String.join(" | ", host.texts());
            } catch (Throwable t) {
                texts = "texts failed: " + t;
            }
            if (status.equals("OK") && stack(host).size() <= base) status = "NOT-OPENED";
            if (texts.length() > 600) texts = texts.substring(0, 600) + "...";
            out.println(id + "\t" + status + "\twant=" + (want == null ? "null" : want.getSimpleName()) + "\ttop=" + top.replace("com.wellebex.winner.pazq.", ".")
                    + "\tdepth=" + (stack(host).size() - base) + "\t" + texts + (err.isEmpty() ? "" : "\n    " + err));
            unwind(host, base);
        }
        out.println("## done");
        out.close();
    }

    /** extras: key=type:value;... types s i b d l(long) stock(code,codeType,name) bundle(k:v,k:v strings; i: prefix int) list(empty) */
    static android.content.Intent intent(String spec) {
        android.content.Intent in = new android.content.Intent();
        for (String e : spec.split(";")) {
            if (e.trim().isEmpty()) continue;
            String key = e.substring(0, e.indexOf('='));
            String tv = e.substring(e.indexOf('=') + 1);
            String t = tv.substring(0, tv.indexOf(':'));
            String v = tv.substring(tv.indexOf(':') + 1);
            switch (t) {
                case "s": in.putExtra(key, v); break;
                case "i": in.putExtra(key, Integer.parseInt(v)); break;
                case "b": in.putExtra(key, Boolean.parseBoolean(v)); break;
                case "d": in.putExtra(key, Double.parseDouble(v)); break;
                case "l": in.putExtra(key, Long.parseLong(v)); break;
                case "list": in.putExtra(key, new java.util.ArrayList<Object>()); break;
                case "stock": {
                    String[] a = v.split(",");
                    com.wellebex.winner.pazq.model.StockInfo st = new com.wellebex.winner.pazq.model.StockInfo(a[0], Short.parseShort(a[1]));
                    if (a.length > 2) st.setStockName(a[2]);
                    in.putExtra(key, st);
                    break;
                }
                case "bundle": {
                    android.os.Bundle b = new android.os.Bundle();
                    for (String kv : v.split(",")) {
                        String[] a = kv.split(":", 2);
                        if (a[0].startsWith("i.")) b.putInt(a[0].substring(2), Integer.parseInt(a[1])); else b.putString(a[0], a[1]);
                    }
                    if (key.equals("*")) in.putExtras(b); else in.putExtra(key, b);
                    break;
                }
                default: throw new IllegalArgumentException(t);
            }
        }
        return in;
    }

    static String describe(Throwable t) {
        StringBuilder b = new StringBuilder();
        Throwable c = t;
        while (c.getCause() != null && c.getCause() != c) c = c.getCause();
        if (t instanceof java.lang.reflect.InvocationTargetException) t = t.getCause();
        b.append(c.getClass().getName()).append(": ").append(c.getMessage());
        int n = 0;
        for (StackTraceElement e : c.getStackTrace()) {
            String s = e.toString();
            if ((s.startsWith("com.") || s.startsWith("standin.")) && !s.startsWith("com.wellebex.winner.pazq.Host") && n++ < 6) {
                b.append("\n      at ").append(s);
            }
        }
        return b.toString();
    }

    @SuppressWarnings("unchecked")
    static List<ActivityController<? extends Activity>> stack(Host host) throws Exception {
        java.lang.reflect.Field f = Host.class.getDeclaredField("stack");
        f.setAccessible(true);
        return (List<ActivityController<? extends Activity>>) f.get(host);
    }

    static void closePopups(Host host) {
        try {
            android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (p != null && p.isShowing()) p.dismiss();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) d.dismiss();
        } catch (Throwable t) {
            // ignore
        }
    }

    static void unwind(Host host, int base) throws Exception {
        closePopups(host);
        List<ActivityController<? extends Activity>> s = stack(host);
        while (s.size() > base) {
            ActivityController<? extends Activity> c = s.remove(s.size() - 1);
            try {
                if (!c.get().isDestroyed() && !c.get().getClass().getSimpleName().equals("MainContainerActivity")) c.pause().stop().destroy();
            } catch (Throwable t) {
                // ignore
            }
        }
        try {
            s.get(s.size() - 1).resume();
            host.idle(200);
        } catch (Throwable t) {
            // ignore
        }
        closePopups(host);
    }
}
