/*
 * A first-in, first-out queue of PendingPost objects chained through their next field, with every
 * method locked on the queue itself. enqueue appends at the tail and wakes waiting threads, poll
 * takes from the head, and the timed poll waits once when the queue is empty.
 */
package com.pingan.paimkit.connect.post;

/**
 * PendingPost 的链表队列，poster 取用。
 */
final class PendingPostQueue {
	private PendingPost head;
	private PendingPost tail;

	synchronized void enqueue(PendingPost pendingPost) {
		if (pendingPost == null) {
			throw new NullPointerException("null cannot be enqueued");
		}
		if (tail != null) {
			tail.next = pendingPost;
			tail = pendingPost;
		} else {
			head = tail = pendingPost;
		}
		notifyAll();
	}

	synchronized PendingPost poll() {
		PendingPost pendingPost = head;
		if (head != null) {
			head = head.next;
			// Emptying the queue also clears tail, so the next enqueue sets head again.
			if (head == null) {
				tail = null;
			}
		}
		return pendingPost;
	}

	synchronized PendingPost poll(int maxMillisToWait) throws InterruptedException {
		// Waits at most once; if the queue is still empty afterwards, the plain poll returns null.
		if (head == null) {
			wait(maxMillisToWait);
		}
		return poll();
	}
}
