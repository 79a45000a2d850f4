/*
 * Schedules HTTP requests. enqueue rejects incomplete requests and attaches a duplicate to an
 * equal running or waiting request. Otherwise it places the request in mWaiting by its first level
 * and starts up to four daemon HttpThreads. Worker threads take work through getHttpRequest, which
 * moves the head of mWaiting into mRunning, report back through finishHttpRequest, and park in
 * requestWait until enqueue calls notifyAll. The three lists are only touched here while holding
 * the singleton's monitor. Synchronous sends skip the queue and run HttpCore on the caller's
 * thread.
 */
package com.pingan.core.im.http;

import android.content.Context;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.http.listener.HttpFilterListener;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Http 请求的调度：异步请求排队交给常驻 HttpThread 执行，同步请求在调用线程直接执行。
 * 与排队中请求相同的新请求不再单独执行，结果一起回调。
 */
public class HttpConnector implements HttpThreadListener {
	private static final String TAG = HttpConnector.class.getSimpleName();
	/** 常驻 Http 线程数 */
	private static final int THREAD_COUNT = 4;

	/**
	 * Created lazily by getInstance; init and every asynchronous send go through it, so only one
	 * set of queues exists.
	 */
	private static HttpConnector sInstance;
	/**
	 * Static, so it is independent of the singleton and can be set before init.
	 */
	private static HttpFilterListener sHttpFilterListener;

	/**
	 * Pending requests; getHttpRequest takes from the head, so addFirst gives a request priority.
	 */
	private final LinkedList<HttpRequest> mWaiting = new LinkedList<HttpRequest>();
	/**
	 * Requests handed to a thread and not yet finished; kept so equal requests arriving during
	 * execution can still be merged.
	 */
	private final ArrayList<HttpRequest> mRunning = new ArrayList<HttpRequest>();
	/**
	 * Only ever added to here, so its size caps how many threads are created at THREAD_COUNT.
	 */
	private final ArrayList<HttpThread> mThreads = new ArrayList<HttpThread>();

	private HttpConnector() {
	}

	private static synchronized HttpConnector getInstance() {
		if (sInstance == null) {
			sInstance = new HttpConnector();
		}
		return sInstance;
	}

	/**
	 * The context is stored only if AppGlobal has none yet, so a later call cannot replace it.
	 */
	public static void init(Context context) {
		if (AppGlobal.getInstance().getApplicationContext() == null) {
			AppGlobal.getInstance().setApplicationContext(context);
		}
		getInstance();
	}

	public static void setHttpFilterListener(HttpFilterListener listener) {
		sHttpFilterListener = listener;
	}

	public static HttpFilterListener getHttpFilterListener() {
		return sHttpFilterListener;
	}

	/**
	 * 异步发送。
	 */
	public static void sendHttpRequest(HttpRequest request) {
		getInstance().enqueue(request);
	}

	/**
	 * 同步发送，在调用线程执行并返回结果。
	 */
	public static HttpResponse sendSynHttpRequest(HttpRequest request) {
		// An incomplete request does not run; the caller gets whatever postHttpError returns.
		if (!request.isComplete()) {
			PALog.e(TAG, "httpFrame  请求不完整：" + request.getUrl());
			return request.postHttpError();
		}
		return HttpCore.excuteHttp(request);
	}

	private void enqueue(HttpRequest request) {
		if (!request.isComplete()) {
			PALog.e(TAG, "httpFrame  请求不完整：" + request.getUrl());
			request.postHttpError();
			return;
		}
		// The duplicate check, insertion and thread start share one lock, so no worker can take or
		// finish a request between them.
		synchronized (this) {
			// A duplicate of a running request is attached to it and never queued itself.
			for (HttpRequest r : mRunning) {
				if (r.isRepeatRequest(request)) {
					r.addSameRequest(request);
					return;
				}
			}
			for (HttpRequest r : mWaiting) {
				if (r.isRepeatRequest(request)) {
					r.addSameRequest(request);
					return;
				}
			}
			// SOON and TOP go to the head, so of two TOP requests the later one runs first.
			// CLEAR_TOP discards every waiting request before going to the head. Any other level
			// goes to the tail.
			switch (request.getFirstLevel()) {
			case HttpRequest.FIRST_LEVEL_SOON:
			case HttpRequest.FIRST_LEVEL_TOP:
				mWaiting.addFirst(request);
				break;
			case HttpRequest.FIRST_LEVEL_CLEAR_TOP:
				mWaiting.clear();
				mWaiting.addFirst(request);
				break;
			default:
				mWaiting.addLast(request);
				break;
			}
			// Example: with two busy threads a third is started; if one thread is waiting, no
			// thread is created and that one is woken instead.
			if (mThreads.size() < THREAD_COUNT && !hasIdleThread()) {
				HttpThread thread = new HttpThread(this);
				thread.setName("HttpThread-" + mThreads.size());
				thread.setDaemon(true);
				mThreads.add(thread);
				thread.start();
			}
			// Wakes every thread parked in requestWait on this monitor.
			notifyAll();
		}
	}

	private boolean hasIdleThread() {
		for (HttpThread t : mThreads) {
			if (t.isWaitForWorking()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public synchronized HttpRequest getHttpRequest() {
		// poll returns null on an empty queue; only a real request is recorded as running.
		HttpRequest request = mWaiting.poll();
		if (request != null) {
			mRunning.add(request);
		}
		return request;
	}

	@Override
	public synchronized void finishHttpRequest(HttpRequest httpRequest) {
		// After removal, later equal requests are no longer merged into this one.
		mRunning.remove(httpRequest);
	}

	/**
	 * HttpThread 在持有本对象锁时调用：没有任务就等待新任务。
	 */
	@Override
	public void requestWait(HttpThread httpThread) {
		try {
			// wait releases the monitor until notifyAll in enqueue; an interrupt just returns to
			// the caller.
			wait();
		} catch (InterruptedException e) {
		}
	}
}
