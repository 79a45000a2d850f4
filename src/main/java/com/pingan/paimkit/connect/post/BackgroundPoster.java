/*
 * Shares one queue between the threads that enqueue and a single executor task. The
 * executorRunning flag, changed under the object's lock, keeps a second task from starting while
 * one drains the queue.
 */
package com.pingan.paimkit.connect.post;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.bean.PackageEventMessage;

/**
 * 消息按入队顺序在一个后台线程上逐个处理；队列空闲一秒后线程退出，下次入队再启动。
 */
public final class BackgroundPoster implements Runnable {

	private final PendingPostQueue queue;
	private final PAConnectManager connectManager;
	private volatile boolean executorRunning;

	public BackgroundPoster(PAConnectManager connectManager) {
		this.connectManager = connectManager;
		queue = new PendingPostQueue();
	}

	public void enqueue(PackageEventMessage message) {
		PendingPost pendingPost = PendingPost.obtainPendingPost(message);
		synchronized (this) {
			queue.enqueue(pendingPost);
			// Only the first post after an idle period starts a task; later posts wait in the
			// running task's queue.
			if (!executorRunning) {
				executorRunning = true;
				connectManager.getExecutorService().execute(this);
			}
		}
	}

	@Override
	public void run() {
		try {
			while (true) {
				PendingPost pendingPost = queue.poll(1000);
				if (pendingPost == null) {
					// Polling again under the lock covers a post that enqueue adds after the timed
					// poll but before the flag is cleared; that post is handled now instead of
					// waiting for the next enqueue.
					synchronized (this) {
						pendingPost = queue.poll();
						if (pendingPost == null) {
							executorRunning = false;
							return;
						}
					}
				}
				connectManager.invokeSubscriber(pendingPost);
			}
		} catch (InterruptedException e) {
			PALog.w("BackgroundPoster", Thread.currentThread().getName() + " was interruppted");
		} finally {
			// The flag is also cleared after an interrupt, so the next enqueue starts a new task.
			executorRunning = false;
		}
	}
}
