/*
 * Shared instance that creates download tasks and runs them on a fixed pool of two threads, so at
 * most two downloads run at once and the rest queue. The running map, guarded by its own lock,
 * holds each task id from submission until its run ends, including while it waits in the queue.
 */
package com.garnonia.hyperion.core.hfdownloadmanager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载任务管理：requestTask 建任务，addDownloadTask 交给下载线程执行。
 * 同一 taskId 正在下载时不会再开一个。
 */
public class HFDownloadTaskManager {

    private static final HFDownloadTaskManager INSTANCE = new HFDownloadTaskManager();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Map<String, HFDownloadTask> running = new HashMap<String, HFDownloadTask>();

    public static HFDownloadTaskManager getInstance() {
        return INSTANCE;
    }

    public HFDownloadTask requestTask(String taskId, String url, String destPath, HFDownloadListener listener) {
        return new HFDownloadTask(taskId, url, destPath, listener);
    }

    public void addDownloadTask(final HFDownloadTask task) {
        synchronized (running) {
            // A second task with an id that is already queued or running is dropped without
            // notice, not queued behind the first.
            if (running.containsKey(task.getTaskId())) {
                return;
            }
            running.put(task.getTaskId(), task);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    synchronized (running) {
                        running.remove(task.getTaskId());
                    }
                }
            }
        });
    }
}
