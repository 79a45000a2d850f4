/*
 * Stands in for LocalActivityManager under Robolectric by keeping one ActivityController per page
 * id and driving each page's lifecycle itself. startActivity keeps, replaces or creates the page
 * for an id, pauses the previous page in single mode, and resumes the new page only while the host
 * is resumed. The host's dispatch calls record its state in hostState and pass it on to every
 * stored page, in the map's insertion order.
 */
package com.wellebex.winner.pazq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of LocalActivityManager (embedded pages of a tab host), which Robolectric does not
 * run: each page is an activity with the host as its parent, created on startActivity and taken
 * through the host's lifecycle. As on a device, a page started again with the same id and class is
 * kept (a new intent reaches it only with FLAG_ACTIVITY_CLEAR_TOP or SINGLE_TOP); another class under
 * the same id replaces it.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    /**
     * Tracks each page's lifecycle step, so a controller call is made only from a state where it
     * fits; CREATED means created and started but not yet resumed.
     */
    private enum State { CREATED, RESUMED, PAUSED, STOPPED, DESTROYED }

    private static final class Page {
        final ActivityController<? extends Activity> controller;
        /**
         * create() has already run create, start and postCreate, so a new page begins in CREATED.
         */
        State state = State.CREATED;

        Page(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }
    }

    private final Map<String, Page> pages = new LinkedHashMap<>();
    private Activity parent;
    private boolean singleMode;
    private String currentId;
    /**
     * Pages started before the host's dispatchResume stay unresumed until that call arrives.
     */
    private State hostState = State.CREATED;

    @Implementation
    protected void __constructor__(Activity parent, boolean singleMode) {
        this.parent = parent;
        this.singleMode = singleMode;
    }

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        Page page = pages.get(id);
        // A page is kept only while it is alive and its activity has the intent's component;
        // otherwise the old page is destroyed and a new one is built under the same id.
        if (page != null && page.state != State.DESTROYED && intent.getComponent() != null
                && intent.getComponent().equals(page.controller.get().getComponentName())) {
            if ((intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
                page.controller.newIntent(intent);
            }
        } else {
            if (page != null) {
                destroy(page);
            }
            page = create(intent);
            pages.put(id, page);
        }
        // In single mode only the current page stays resumed: starting tab "b" after tab "a"
        // pauses "a", then resumes "b" if the host is resumed.
        if (singleMode && currentId != null && !currentId.equals(id) && pages.containsKey(currentId)) {
            pause(pages.get(currentId));
        }
        currentId = id;
        if (hostState == State.RESUMED) {
            resume(page);
        }
        return page.controller.get().getWindow();
    }

    @SuppressWarnings("unchecked")
    private Page create(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no such activity: " + intent.getComponent().getClassName(), e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        // The parent is set before create() so the page's onCreate already sees the host as its
        // parent.
        shadowOf(controller.get()).setParent(parent);
        controller.create().start().postCreate(null);
        return new Page(controller);
    }

    private void resume(Page page) {
        // A stopped page goes through restart before resume, in the order a device uses.
        if (page.state == State.STOPPED) {
            page.controller.restart();
        }
        if (page.state != State.RESUMED && page.state != State.DESTROYED) {
            page.controller.resume();
            page.state = State.RESUMED;
        }
    }

    private void pause(Page page) {
        if (page.state == State.RESUMED) {
            page.controller.pause();
            page.state = State.PAUSED;
        }
    }

    private void stop(Page page) {
        pause(page);
        // Accepting CREATED lets a page that was never resumed still be stopped.
        if (page.state == State.PAUSED || page.state == State.CREATED) {
            page.controller.stop();
            page.state = State.STOPPED;
        }
    }

    private void destroy(Page page) {
        stop(page);
        if (page.state != State.DESTROYED) {
            page.controller.destroy();
            page.state = State.DESTROYED;
        }
    }

    @Implementation
    protected Activity getActivity(String id) {
        Page page = pages.get(id);
        return page == null ? null : page.controller.get();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return currentId == null ? null : getActivity(currentId);
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }

    @Implementation
    protected Window destroyActivity(String id, boolean finish) {
        Page page = pages.remove(id);
        if (page == null) {
            return null;
        }
        destroy(page);
        // Once the current page is destroyed, getCurrentActivity returns null until another page
        // is started.
        if (id.equals(currentId)) {
            currentId = null;
        }
        return page.controller.get().getWindow();
    }

    /**
     * Pages are built in startActivity, so host creation needs no work and the saved state is
     * ignored.
     */
    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    @Implementation
    protected void dispatchResume() {
        hostState = State.RESUMED;
        if (currentId != null && pages.containsKey(currentId)) {
            resume(pages.get(currentId));
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        hostState = State.PAUSED;
        for (Page page : pages.values()) {
            pause(page);
        }
    }

    @Implementation
    protected void dispatchStop() {
        hostState = State.STOPPED;
        for (Page page : pages.values()) {
            stop(page);
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        hostState = State.DESTROYED;
        for (Page page : pages.values()) {
            destroy(page);
        }
        // With the map cleared, a later startActivity builds fresh pages.
        pages.clear();
        currentId = null;
    }
}
