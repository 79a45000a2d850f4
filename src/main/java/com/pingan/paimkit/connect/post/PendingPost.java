/*
 * Wraps a PackageEventMessage for queued delivery and recycles wrappers through a shared pool.
 * obtainPendingPost reuses the most recently released entry or builds a new one, and
 * releasePendingPost clears both fields before pooling. All pool access is synchronized on the
 * list.
 */
package com.pingan.paimkit.connect.post;

import com.pingan.paimkit.core.bean.PackageEventMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 将异步请求的封装
 * 
 *
 */
public final class PendingPost {
	private final static List<PendingPost> pendingPostPool = new ArrayList<PendingPost>();

	public PackageEventMessage subscription;
	/**
	 * Link to another post, reset on obtain and on release so a recycled post never carries an old
	 * chain.
	 */
	PendingPost next;

	private PendingPost(PackageEventMessage subscription) {
		this.subscription = subscription;
	}

	static PendingPost obtainPendingPost(PackageEventMessage subscription) {
		synchronized (pendingPostPool) {
			int size = pendingPostPool.size();
			if (size > 0) {
				PendingPost pendingPost = pendingPostPool.remove(size - 1);
				pendingPost.subscription = subscription;
				pendingPost.next = null;
				return pendingPost;
			}
		}
		return new PendingPost(subscription);
	}

	public static void releasePendingPost(PendingPost pendingPost)

	{
		pendingPost.subscription = null;
		pendingPost.next = null;
		synchronized (pendingPostPool)

		{
			// Don't let the pool grow indefinitely
			if (pendingPostPool.size() < 10000) {
				pendingPostPool.add(pendingPost);
			}
		}
	}
}
