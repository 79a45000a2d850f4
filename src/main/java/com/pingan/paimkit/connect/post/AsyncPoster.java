/*
 * Hands each message to the connection manager's executor as its own task, so messages may be
 * handled in parallel and in any order.
 */
package com.pingan.paimkit.connect.post;

import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.bean.PackageEventMessage;

/**
 * 每个消息交给连接管理的线程池各自处理，互不等待。
 */
public class AsyncPoster implements Runnable {

	private final PendingPostQueue queue;
	private final PAConnectManager connectManager;

	public AsyncPoster(PAConnectManager connectManager) {
		this.connectManager = connectManager;
		queue = new PendingPostQueue();
	}

	public void enqueue(PackageEventMessage message) {
		PendingPost pendingPost = PendingPost.obtainPendingPost(message);
		queue.enqueue(pendingPost);
		// One run is submitted per enqueued post, so every run finds a post. An empty queue breaks
		// this pairing and raises the exception.
		connectManager.getExecutorService().execute(this);
	}

	@Override
	public void run() {
		PendingPost pendingPost = queue.poll();
		if (pendingPost == null) {
			throw new IllegalStateException("No pending post available");
		}
		connectManager.invokeSubscriber(pendingPost);
	}
}
