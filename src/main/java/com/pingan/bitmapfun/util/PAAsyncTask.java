/*
 * Runs doInBackground on an executor and delivers progress and the outcome on the main thread
 * through one shared Handler, in the way of android.os.AsyncTask. A FutureTask wraps the work:
 * once the callable has started, it posts its own result; if the task is cancelled before it
 * starts, done posts null instead. The result is therefore posted by only one path, and finish
 * chooses onCancelled or onPostExecute from the cancel flag. Four fixed-size pools of daemon
 * threads serve as executors.
 */
package com.pingan.bitmapfun.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 与 android.os.AsyncTask 用法相同的后台任务；图片加载按来源分用三个线程池
 * （本地图片、有本地缓存的网络图片、需下载的网络图片），互不阻塞。
 */
public abstract class PAAsyncTask<Params, Progress, Result> {

	private static ThreadPoolExecutor newPool(final String name, int threads) {
		// Core and maximum sizes are equal and the queue is unbounded, so a pool never grows past
		// its thread count and extra tasks wait their turn.
		return new ThreadPoolExecutor(threads, threads, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
			private final AtomicInteger mCount = new AtomicInteger(1);

			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name + " #" + mCount.getAndIncrement());
				// Daemon threads do not keep the JVM alive on their own.
				t.setDaemon(true);
				return t;
			}
		});
	}

	/** 默认执行器 */
	public static final Executor THREAD_POOL_EXECUTOR = newPool("PAAsyncTask", 4);
	/** 本地图片（文件、资源、缩略图） */
	public static final Executor DUAL_LOCAL_IMAGE_THREAD_EXECUTOR = newPool("PAAsyncTask-local", 2);
	/** 已有磁盘缓存的网络图片 */
	public static final Executor DUAL_HTTP_LOCAL_IMAGE_THREAD_EXECUTOR = newPool("PAAsyncTask-httplocal", 2);
	/** 需要下载的网络图片 */
	public static final Executor DUAL_HTTP_IMAGE_THREAD_EXECUTOR = newPool("PAAsyncTask-http", 3);

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private static Handler sHandler;

	private static synchronized Handler getHandler() {
		if (sHandler == null) {
			// Bound to the main looper, so callbacks run on the UI thread whichever thread started
			// the task.
			sHandler = new Handler(Looper.getMainLooper());
		}
		return sHandler;
	}

	private volatile Status mStatus = Status.PENDING;
	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
	private Params[] mParams;
	private final FutureTask<Result> mFuture;

	public PAAsyncTask() {
		mFuture = new FutureTask<Result>(new Callable<Result>() {
			public Result call() throws Exception {
				// Set before the work runs so that done can tell the callable will post the result
				// itself.
				mTaskInvoked.set(true);
				return postResult(doInBackground(mParams));
			}
		}) {
			@Override
			protected void done() {
				try {
					// get does not block here because done runs only after the future has
					// completed.
					postResultIfNotInvoked(get());
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
					// An exception thrown by doInBackground is rethrown on the pool thread,
					// wrapped with its cause.
					throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
				} catch (CancellationException e) {
					// Cancelled before the callable ran: null is posted so that onCancelled is
					// still called.
					postResultIfNotInvoked(null);
				}
			}
		};
	}

	private void postResultIfNotInvoked(Result result) {
		if (!mTaskInvoked.get()) {
			postResult(result);
		}
	}

	private Result postResult(final Result result) {
		getHandler().post(new Runnable() {
			public void run() {
				finish(result);
			}
		});
		return result;
	}

	public final Status getStatus() {
		return mStatus;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// The flag is set before the future is cancelled, so finish reports onCancelled even for a
		// result already posted.
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	public final Result get() throws InterruptedException, ExecutionException {
		return mFuture.get();
	}

	public final PAAsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

	/** 与其它任务并行执行（线程池） */
	public final PAAsyncTask<Params, Progress, Result> executeParallel(Params... params) {
		return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

	public final PAAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		// A task can be executed only once; any later call throws.
		if (mStatus != Status.PENDING) {
			throw new IllegalStateException("Cannot execute task: the task is " + (mStatus == Status.RUNNING ? "already running." : "finished."));
		}
		mStatus = Status.RUNNING;
		// Runs on the calling thread before the work is queued.
		onPreExecute();
		mParams = params;
		exec.execute(mFuture);
		return this;
	}

	protected final void publishProgress(final Progress... values) {
		if (!isCancelled()) {
			getHandler().post(new Runnable() {
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}

	private void finish(Result result) {
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
		// The status becomes FINISHED only after the callback has run, on the main thread.
		mStatus = Status.FINISHED;
	}
}
