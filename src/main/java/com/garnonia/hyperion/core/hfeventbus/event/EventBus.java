/*
 * Delivers each posted object to the registered subscribers by scanning their public methods with
 * reflection at post time; no method table is cached. The subscriber list is the only shared state
 * and is guarded by its own lock. post works on a snapshot of the list, and each delivery checks
 * again that the subscriber is still registered, so unregister also stops deliveries already
 * queued. A handler runs on the posting thread, on the main thread through a Handler, or on one
 * cached thread pool.
 */
package com.garnonia.hyperion.core.hfeventbus.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 进程内事件总线。register 的对象凭方法名接收事件：
 * onEvent(T) 在发送线程执行，onEventMainThread(T) 在主线程执行，
 * onEventBackgroundThread(T) 在后台线程执行（已在后台时直接执行），onEventAsync(T) 总在新任务中执行。
 * 参数类型能接收所发事件的方法才会被调用。
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    /**
     * Registration order is kept, and contains, which uses equals, refuses duplicates.
     */
    private final List<Object> subscribers = new ArrayList<Object>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (subscribers) {
            if (!subscribers.contains(subscriber)) {
                subscribers.add(subscriber);
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    public void post(final Object event) {
        if (event == null) {
            return;
        }
        List<Object> targets;
        synchronized (subscribers) {
            // The snapshot lets handlers register or unregister during delivery without changing
            // the list being iterated.
            targets = new ArrayList<Object>(subscribers);
        }
        // Decided once per post, because the thread chosen for each method depends on it.
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Object subscriber : targets) {
            // getMethods includes public inherited methods, so superclass handlers also run. A
            // method whose parameter is a supertype of the event, such as Object, also matches.
            for (final Method method : subscriber.getClass().getMethods()) {
                String name = method.getName();
                // A method named onEvent-something that is not one of the four known names passes
                // this filter but is not called below.
                if (!name.startsWith("onEvent") || method.getParameterTypes().length != 1
                        || !method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                Runnable call = new Runnable() {
                    @Override
                    public void run() {
                        invoke(subscriber, method, event);
                    }
                };
                if ("onEvent".equals(name)) {
                    // Runs inline, so an exception from the handler propagates out of post and the
                    // remaining subscribers are skipped.
                    call.run();
                } else if ("onEventMainThread".equals(name)) {
                    if (onMain) {
                        call.run();
                    } else {
                        // Queued on the main looper, so the handler runs after post returns.
                        mainHandler.post(call);
                    }
                } else if ("onEventBackgroundThread".equals(name)) {
                    // From the main thread the call moves to the pool; from any other thread it
                    // runs inline.
                    if (onMain) {
                        background.execute(call);
                    } else {
                        call.run();
                    }
                } else if ("onEventAsync".equals(name)) {
                    background.execute(call);
                }
            }
        }
    }

    private void invoke(Object subscriber, Method method, Object event) {
        synchronized (subscribers) {
            // 已注销的对象不再接收排队中的事件
            if (!subscribers.contains(subscriber)) {
                return;
            }
        }
        try {
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            // The handler's own RuntimeException is rethrown as it is; checked exceptions and
            // errors are wrapped in IllegalStateException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
