package com.wellebex.winner.pazq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the host's part for the app under Robolectric: launches the manifest's launcher activity,
 * starts each activity the app asks for, runs the looper, and acts as a user on the top screen.
 */
public class Host {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, Service> services = new HashMap<>();
    private int startId;
    private final List<String> started = new ArrayList<>();
    /** activity started for a result -> {the activity that asked, the intent it asked with} */
    private final Map<Activity, Object[]> forResult = new HashMap<>();
    /** the request of the start nextStarted returned last: {request code, the intent as it was asked} */
    private Object[] lastRequest;
    /** the app's last request for a photo from the device's camera or gallery: {the activity that asked, the intent} */
    private Object[] photoRequest;

    /** Starts the stand-in servers in stubs/ (when built) and launches the launcher activity. */
    public Host launch() {
        startStandIns();
        // Frames come once per 16 ms of looper time, as on a device, so a view that lays itself out
        // again on every frame does not keep the looper busy for ever.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Application app = RuntimeEnvironment.getApplication();
        // a phone's shared storage is mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // as a device does once the network is up; the app's receivers start their requests on it
        app.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        String name = found.isEmpty() ? launcherFromManifest(app) : found.get(0).activityInfo.name;
        start(new Intent(main).setComponent(new ComponentName(app, name)));
        return idle(3000);
    }

    private static String launcherFromManifest(Application app) {
        try {
            for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                if (a.name.endsWith("SplashActivity")) {
                    return a.name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no launcher activity");
    }

    public static void startStandIns() {
        try {
            Class.forName("standin.StandIns").getMethod("ensureAll").invoke(null);
        } catch (ClassNotFoundException e) {
            // no stand-ins built yet
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        started.add(intent.getComponent().getClassName());
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (clearTop(cls, intent)) {
                return;
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            // as the system does, the activity is asked for the orientation its manifest entry names
            c.get().setRequestedOrientation(orientationOf(intent.getComponent()));
            if (!stack.isEmpty() && top().isResumed()) {
                stack.get(stack.size() - 1).pause();
                if (lastRequest != null && (Integer) lastRequest[0] >= 0) {
                    forResult.put(c.get(), new Object[] {top(), lastRequest[1]});
                }
            }
            stack.add(c);
            showTask();
            c.setup();
        } catch (ClassNotFoundException e) {
            System.out.println("[host] no such activity: " + intent.getComponent().getClassName());
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP, as the system does: when an activity of the class is on the stack, the
     * ones above it are finished; it takes the intent and is shown again when SINGLE_TOP is asked
     * (or its manifest entry names singleTop or singleTask), else it goes too and a new one is started.
     * True when the one there took the intent.
     */
    private boolean clearTop(Class<? extends Activity> cls, Intent intent) {
        int at = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0 ? -1 : stack.size() - 1;
        while (at >= 0 && (stack.get(at).get().getClass() != cls || stack.get(at).get().isFinishing())) {
            at--;
        }
        if (at < 0) {
            return false;
        }
        int mode = launchModeOf(intent.getComponent());
        boolean keep = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || mode == ActivityInfo.LAUNCH_SINGLE_TOP || mode == ActivityInfo.LAUNCH_SINGLE_TASK;
        while (stack.size() > (keep ? at + 1 : at)) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            if (!c.get().isDestroyed()) {
                (c.get().isResumed() ? c.pause() : c).stop().destroy();
            }
            deliverResult(c);
        }
        if (keep) {
            showTask();
            // as on a device, an activity gets a new intent only while paused
            ActivityController<? extends Activity> c = stack.get(at);
            (c.get().isResumed() ? c.pause() : c).newIntent(intent).resume();
        }
        return keep;
    }

    /** A finished activity's result goes back to the activity that asked for it. */
    private void deliverResult(ActivityController<? extends Activity> c) {
        Object[] request = forResult.remove(c.get());
        if (request != null && !((Activity) request[0]).isDestroyed()) {
            shadowOf((Activity) request[0]).receiveResult((Intent) request[1],
                    shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        }
    }

    private static int launchModeOf(ComponentName component) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private static int orientationOf(ComponentName component) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    /** Runs the main looper for the given time, starting every activity the app asks for and dropping finished ones. */
    public Host idle(long millis) {
        long step = 100;
        for (long t = 0; t <= millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            settle();
        }
        return this;
    }

    /**
     * Waits as a user would: runs the looper for the given time as idle does, and lets the same
     * real time pass, so that work on other threads (network answers, the services' own threads)
     * comes in meanwhile.
     */
    public Host pass(long millis) {
        long step = 100;
        for (long t = 0; t <= millis; t += step) {
            long start = System.currentTimeMillis();
            idle(0);
            long left = step - (System.currentTimeMillis() - start);
            if (left > 0) {
                try {
                    Thread.sleep(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return this;
    }

    /**
     * Closes every screen and stops the started services, for a test that leaves the process to
     * other tests: listeners the screens and services registered with the app's singletons go with them.
     */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isDestroyed()) {
                (i == stack.size() - 1 ? c.pause() : c).stop().destroy();
            }
        }
        stack.clear();
        for (Service s : services.values()) {
            s.onDestroy();
        }
        services.clear();
    }

    private void settle() {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                runService(app, next);
                changed = true;
            }
            while ((next = nextStarted(app)) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    start(next);
                    changed = true;
                } else if (lastRequest != null && (Integer) lastRequest[0] >= 0 && isPhotoRequest(next)) {
                    photoRequest = new Object[] {top(), lastRequest[1]};
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing() || c.get().isDestroyed()) {
                    stack.remove(i);
                    if (!c.get().isDestroyed()) {
                        c.pause().stop().destroy();
                    }
                    // the result goes back to the activity that asked for it, before it resumes
                    deliverResult(c);
                    if (i == stack.size() && !stack.isEmpty()) {
                        showTask();
                        stack.get(stack.size() - 1).resume();
                    }
                    changed = true;
                }
            }
            changed |= turn();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Turns the screen to the orientation the shown activity asks for (portrait or landscape), as the device does. */
    private boolean turn() {
        if (stack.isEmpty()) {
            return false;
        }
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
        int asked = c.get().getRequestedOrientation();
        int now = RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation;
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (!land && asked != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || (land ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT) == now) {
            return false;
        }
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        c.configurationChange();
        return true;
    }

    /** As the system does, the app's running task names the top activity (screens ask the activity manager for it). */
    private void showTask() {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), stack.get(stack.size() - 1).get().getClass());
        task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), stack.get(0).get().getClass());
        task.numActivities = stack.size();
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    /** Robolectric runs no started service: each one is created once here and handed its commands. */
    private void runService(Application app, Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo r = app.getPackageManager().resolveService(intent, 0);
            if (r == null) {
                return;
            }
            intent.setComponent(new ComponentName(r.serviceInfo.packageName, r.serviceInfo.name));
        }
        String cls = intent.getComponent().getClassName();
        try {
            Service s = services.get(cls);
            if (s == null) {
                s = Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), intent).create().get();
                services.put(cls, s);
            }
            s.onStartCommand(intent, 0, ++startId);
        } catch (ClassNotFoundException e) {
            System.out.println("[host] no such service: " + cls);
        }
    }

    private Intent nextStarted(Application app) {
        Intent i = shadowOf(app).getNextStartedActivity();
        for (ActivityController<? extends Activity> c : stack) {
            if (i != null) {
                break;
            }
            i = shadowOf(c.get()).getNextStartedActivity();
        }
        lastRequest = null;
        if (i != null && !stack.isEmpty()) {
            // every start is also listed with its request code (-1 when no result is asked for)
            ShadowActivity.IntentForResult r = shadowOf(top()).getNextStartedActivityForResult();
            while (r != null && r.intent != i) {
                r = shadowOf(top()).getNextStartedActivityForResult();
            }
            if (r != null) {
                lastRequest = new Object[] {r.requestCode, new Intent(i)};
            }
        }
        if (i != null && i.getComponent() == null) {
            ResolveInfo r = app.getPackageManager().resolveActivity(i, 0);
            if (r != null) {
                i.setComponent(new ComponentName(r.activityInfo.packageName, r.activityInfo.name));
            }
        }
        return i;
    }

    private static boolean isPhotoRequest(Intent i) {
        return android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()) || Intent.ACTION_PICK.equals(i.getAction())
                || Intent.ACTION_GET_CONTENT.equals(i.getAction());
    }

    /**
     * Answers the app's last request for a photo as the device's camera or gallery would: the
     * picture (the given file, or one the host makes: a plain coloured frame) is written where the
     * camera was asked to put it, or handed back as the picked file.
     */
    public Host photo(String file) throws java.io.IOException {
        if (photoRequest == null) {
            throw new IllegalStateException("no photo asked for on " + top().getClass().getSimpleName());
        }
        Activity asker = (Activity) photoRequest[0];
        Intent request = (Intent) photoRequest[1];
        photoRequest = null;
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "host_photo_" + System.nanoTime() + ".jpg");
        if (file == null || file.isEmpty()) {
            Bitmap b = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xff3f51b5);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } else {
            java.nio.file.Files.copy(java.nio.file.Paths.get(file), picture.toPath());
        }
        Intent result = new Intent();
        if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            android.net.Uri out = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            java.nio.file.Files.copy(picture.toPath(), java.nio.file.Paths.get(out.getPath()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } else {
            result.setData(android.net.Uri.fromFile(picture));
        }
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, result);
        return idle(500);
    }

    /** Answers the top screen's last permission request as a user allowing it in the system's dialog. */
    public Host allow() {
        ShadowActivity.PermissionsRequest r = shadowOf(top()).getLastRequestedPermission();
        if (r == null) {
            throw new IllegalStateException("no permission asked for on " + top().getClass().getSimpleName());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        top().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        return idle(500);
    }

    /** The shown web view (the first in the top screen), or null. */
    public android.webkit.WebView webView() {
        return webView(top().getWindow().getDecorView());
    }

    private static android.webkit.WebView webView(View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Calls a method of the shown web page's script interface as the page's script would
     * ("jsObj.startCamera"), with text arguments: a page's script does not run under Robolectric.
     */
    public Host js(String call, String... args) throws ReflectiveOperationException {
        android.webkit.WebView web = webView();
        if (web == null) {
            throw new IllegalArgumentException("no web page shown on " + top().getClass().getSimpleName());
        }
        int dot = call.indexOf('.');
        Object api = shadowOf(web).getJavascriptInterface(call.substring(0, dot));
        if (api == null) {
            throw new IllegalArgumentException("the page has no " + call.substring(0, dot));
        }
        for (java.lang.reflect.Method m : api.getClass().getMethods()) {
            if (m.getName().equals(call.substring(dot + 1)) && m.getParameterCount() == args.length) {
                Object back = m.invoke(api, (Object[]) args);
                if (back != null) {
                    System.out.println("[host] " + call + " returned " + back);
                }
                return idle(500);
            }
        }
        throw new IllegalArgumentException("no " + call + " with " + args.length + " arguments");
    }

    /**
     * Opens a page id through the app's own navigation, from the top activity; a name that starts
     * with "." is an activity of the manifest (".application.hsactivity...."), started as the program's tab
     * hosts start their pages (extra isview=true); KEY=VALUE words after it are string extras of the intent
     * (isview=false starts it as a page of its own, as a caller does with startActivity).
     */
    public Host open(String pageId) throws ReflectiveOperationException {
        if (pageId.startsWith(".")) {
            String[] words = pageId.split("\\s+");
            Intent intent = new Intent().setClassName(top(), "com.wellebex.winner.pazq" + words[0]).putExtra("isview", "true");
            for (int i = 1; i < words.length; i++) {
                intent.putExtra(words[i].substring(0, words[i].indexOf('=')), words[i].substring(words[i].indexOf('=') + 1));
            }
            top().startActivity(intent);
            return idle(1000);
        }
        Class.forName("com.wellebex.winner.pazq.common.util.PageNavigator")
                .getMethod("openPage", android.content.Context.class, String.class, Intent.class).invoke(null, top(), pageId, null);
        return idle(1000);
    }

    /** Class names of the activities started so far (the launcher first), including ones not in the build. */
    public List<String> started() {
        return started;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The root view of the visible window: a shown popup window or dialog, else the top activity. */
    public View root() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p != null && p.isShowing() && !ofClosedActivity(p.getContentView().getContext())
                && !coveredActivity(p.getContentView().getContext())) {
            return p.getContentView();
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && !ofClosedActivity(d.getContext())) {
            return d.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /** A window of an activity that another activity was started over is hidden under that one. */
    private boolean coveredActivity(android.content.Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        for (Activity a = c instanceof Activity ? (Activity) c : null; a != null; a = a.getParent()) {
            if (a == top()) {
                return false;
            }
        }
        return c instanceof Activity;
    }

    /** A window of an activity that has finished goes with it (on a device its windows are removed). */
    private static boolean ofClosedActivity(android.content.Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed());
    }

    /** Finds a shown view by its id name ("id/name" or "name") or by its text. */
    public View find(String what) {
        View root = root();
        if (what.startsWith("id/")) {
            return byId(root, what.substring(3));
        }
        if (what.startsWith("tag/")) {
            return root.findViewWithTag(what.substring(4));
        }
        View v = byId(root, what);
        return v != null ? v : byText(root, what);
    }

    private View byId(View root, String name) {
        int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
        return id == 0 ? null : best(root, v -> v.getId() == id, false);
    }

    private static View byText(View root, String text) {
        return best(root, v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim()), true);
    }

    /**
     * The matching view a user means: a shown one on the page shown before one on a pager's other pages
     * or a hidden one (a tab host's other pages), and one a tap acts on before a plain text (a page's
     * title), and of boxes one not ticked yet; of equals, the first. Searched view by view: the pages a tab host shows are
     * windows of their own, which findViewById does not enter.
     */
    private static View best(View root, java.util.function.Predicate<View> match, boolean shownOnly) {
        List<View> found = new ArrayList<>();
        matches(root, match, shownOnly, found);
        View best = null;
        int top = -1;
        for (View v : found) {
            View c = target(v);
            int rank = (v.isShown() ? 8 : 0) + (v.isShown() && onShownPage(v) ? 4 : 0)
                    + (c.isClickable() || c.getParent() instanceof AdapterView ? 2 : 0)
                    + (c instanceof android.widget.Checkable && ((android.widget.Checkable) c).isChecked() ? 0 : 1);
            if (rank > top) {
                best = v;
                top = rank;
            }
        }
        return best;
    }

    /**
     * On the page each pager around it shows: the page of its current item (a pager here moves to the
     * page at once; the scroll there runs on drawn frames, which are not drawn here).
     */
    private static boolean onShownPage(View v) {
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.getParent() instanceof android.support.v4.view.ViewPager
                    && !((android.support.v4.view.ViewPager.LayoutParams) c.getLayoutParams()).isDecor) {
                android.support.v4.view.ViewPager p = (android.support.v4.view.ViewPager) c.getParent();
                int left = p.getPaddingLeft() + p.getCurrentItem() * (p.getWidth() + p.getPageMargin());
                if (Math.abs(c.getLeft() - left) > p.getWidth() / 2) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void matches(View v, java.util.function.Predicate<View> match, boolean shownOnly, List<View> out) {
        if (shownOnly && !v.isShown()) {
            return;
        }
        if (match.test(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                matches(g.getChildAt(i), match, shownOnly, out);
            }
        }
    }

    /** The view a tap on v clicks: v or its nearest clickable ancestor, up to a list's row. */
    private static View target(View v) {
        View c = v;
        while (c != null && !c.isClickable() && c.getParent() instanceof View && !(c.getParent() instanceof AdapterView)) {
            c = (View) c.getParent();
        }
        return c;
    }

    /**
     * The view found by text or id name; while a progress dialog stands over it (a query not yet
     * answered), waited for as a user does, for up to ten seconds.
     */
    private View shown(String what) {
        View v = find(what);
        for (int i = 0; i < 20 && v == null && ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing(); i++) {
            pass(500);
            v = find(what);
        }
        return v;
    }

    /** Clicks the view (or its nearest clickable ancestor) found by text or id name. */
    public Host tap(String what) {
        View v = shown(what);
        if (v == null) {
            throw new IllegalArgumentException("nothing shown as " + what + " on " + top().getClass().getSimpleName() + ": " + texts());
        }
        View c = target(v);
        // one disabled for a moment (an entrust button's two seconds against a second tap) is waited for, as a user does
        for (int i = 0; i < 30 && !c.isEnabled(); i++) {
            idle(100);
        }
        if (!c.isEnabled()) {
            // a disabled control takes no tap on a device either
            System.out.println("[host] " + what + " is disabled: the tap does nothing");
        } else if (!c.isClickable() && c.getParent() instanceof AdapterView) {
            // a row of a list: the list's item click, as a touch on the row gives
            AdapterView<?> list = (AdapterView<?>) c.getParent();
            int position = list.getPositionForView(c);
            list.performItemClick(c, position, list.getItemIdAtPosition(position));
        } else {
            (c.isClickable() ? c : v).performClick();
        }
        return idle(500);
    }

    /** Swipes the first shown pager on to its next page, as a finger does. */
    public Host swipe() {
        android.support.v4.view.ViewPager pager = pager(root());
        if (pager == null) {
            throw new IllegalArgumentException("no pager shown on " + top().getClass().getSimpleName());
        }
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        return idle(300);
    }

    private static android.support.v4.view.ViewPager pager(View v) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof android.support.v4.view.ViewPager) {
            return (android.support.v4.view.ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.support.v4.view.ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Presses and holds the shown view found by text or id name (a long press), as a finger does. */
    public Host hold(String what) {
        View v = shown(what);
        if (v == null) {
            throw new IllegalArgumentException("nothing shown as " + what + " on " + top().getClass().getSimpleName() + ": " + texts());
        }
        long down = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        v.dispatchTouchEvent(press);
        press.recycle();
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        long up = android.os.SystemClock.uptimeMillis();
        MotionEvent release = MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(release);
        release.recycle();
        return idle(500);
    }

    public Host type(String what, String text) {
        View v = shown(what);
        if (!(v instanceof EditText)) {
            throw new IllegalArgumentException("no field " + what);
        }
        ((EditText) v).setText(text);
        return idle(200);
    }

    /**
     * Picks a suggestion of an auto-complete field, as a finger on the suggestion list does: the
     * field gets the suggestion's text and its item listener hears of the pick (the list of
     * suggestions shows only in a focused window, which the host's windows are not).
     */
    public Host pick(String what, String text) {
        View v = find(what);
        if (!(v instanceof android.widget.AutoCompleteTextView)) {
            throw new IllegalArgumentException("no auto-complete field " + what);
        }
        android.widget.AutoCompleteTextView field = (android.widget.AutoCompleteTextView) v;
        AdapterView.OnItemClickListener listener = field.getOnItemClickListener();
        if (listener != null) {
            listener.onItemClick(null, field, 0, 0);
        }
        field.setText(text);
        return idle(200);
    }

    public Host back() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Dialog d = ShadowDialog.getLatestDialog();
        if (p != null && p.isShowing() && !ofClosedActivity(p.getContentView().getContext())
                && !coveredActivity(p.getContentView().getContext())) {
            p.dismiss();
        } else if (d != null && d.isShowing() && !ofClosedActivity(d.getContext())) {
            d.onBackPressed();
        } else {
            top().onBackPressed();
        }
        return idle(500);
    }

    /** The texts shown on the visible window, and the latest toast. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(root(), out);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            out.add("toast: " + toast);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The ticker texts of the notifications the app has posted and not cancelled. */
    public List<String> notifications() {
        List<String> out = new ArrayList<>();
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            out.add(String.valueOf(n.tickerText));
        }
        return out;
    }

    /** Taps the posted notification with that ticker text: its content intent is sent. */
    public Host tapNotification(String text) throws Exception {
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            if (text.equals(String.valueOf(n.tickerText))) {
                n.contentIntent.send();
                return idle(1000);
            }
        }
        throw new IllegalArgumentException("no notification " + text + ": " + notifications());
    }

    public Host screenshot(String file) throws Exception {
        View v = root();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return this;
    }
}
