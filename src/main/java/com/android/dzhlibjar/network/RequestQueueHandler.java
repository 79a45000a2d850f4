/*
 * Runs a background thread that takes NioRequest objects from a pending queue in first-in order
 * and passes each one to the subclass's handleRequest. Requests that need an acknowledgement move
 * to a second queue, which caps how many are outstanding. While fewer than five await a reply,
 * sending continues; otherwise the loop drops the oldest waiting request once it has timed out and
 * sleeps for up to 500 ms. Queue changes happen under the object's monitor, and notifyAll wakes
 * the worker. close stops the loop, and a later addRequest starts a fresh thread with both queues
 * emptied.
 */
package com.android.dzhlibjar.network;

import com.android.dzhlibjar.network.packet.NioRequest;

import java.util.Vector;

public abstract class RequestQueueHandler implements Runnable {

  private static final int REQUEST_QUEUE_SIZE = 5; // 限制等待返回消息的Request数量。
  /**
   * 5 * 51 = 255 is only each Vector's starting capacity. The queues can grow beyond it.
   */
  private static final int MAX_SIZE = REQUEST_QUEUE_SIZE * 51; // 队列的初始容量。
  private boolean mDoing = true; // 是否在线程中继续工作。
  private Thread mCurrentThd = null; // 当前线程。

  private Vector<NioRequest> mRequestQueue = null; // 请求Request队列。
  private Vector<NioRequest> mResponseQueue = null; // 等待返回消息的Request队列。

  public RequestQueueHandler() {
    mRequestQueue = new Vector<>(MAX_SIZE);
    mResponseQueue = new Vector<>(MAX_SIZE);
    mCurrentThd = new Thread(this);
    mCurrentThd.start();
  }

  /**
   * 添加需要发送的Request请求。
   *
   * @param req Request请求。
   */
  public synchronized void addRequest(NioRequest req) {
    // Restarts processing when close ran or the thread died. Pending and waiting requests from the
    // old thread are discarded, and notifyAll wakes that thread if it still waits, so its identity
    // check fails and it exits.
    if (!mDoing || !isAlive()) {
      mRequestQueue.clear();
      mResponseQueue.clear();
      mDoing = true;
      notifyAll();
      mCurrentThd = new Thread(this);
      mCurrentThd.start();
    }
    // A null request is ignored, but it still triggers the restart above.
    if (req != null) {
      mRequestQueue.add(req);
      notifyAll();
    }
  }

  /**
   * 移除指定Request请求。
   *
   * @param req Request请求。
   */
  public synchronized void removeRequest(NioRequest req) {
    if (mRequestQueue.contains(req)) {
      mRequestQueue.remove(req);
    }
    if (mResponseQueue.contains(req)) {
      mResponseQueue.remove(req);
    }
    // Waking the worker lets it retest condition() now that a waiting slot may be free.
    notifyHandler();
  }

  /**
   * 从等待返回消息的队列中移除Request。
   *
   * @param req Request请求。
   */
  public synchronized void removeResponse(NioRequest req) {
    if (mResponseQueue.contains(req)) {
      mResponseQueue.remove(req);
    }
    notifyHandler();
  }

  /**
   * 清除回应的请求包。
   */
  public synchronized void clearResponseQueue() {
    mResponseQueue.clear();
  }

  /**
   * 清除所有队列。
   */
  public synchronized void clear() {
    mRequestQueue.clear();
    mResponseQueue.clear();
  }

  /**
   * 循环发送队列中的Request请求，并移除超时的等待请求。
   */
  public void waitForSend() {
    // The loop ends when close clears mDoing, or when addRequest has installed a newer thread in
    // mCurrentThd.
    while (mDoing && Thread.currentThread() == mCurrentThd) {
      NioRequest request = null;

      try {
        synchronized (this) {
          if (mRequestQueue.size() <= 0) {
            wait();
          }
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      // The sizes are read outside the lock, so the pending-queue size is checked again inside the
      // synchronized block.
      if (this.condition() && mRequestQueue.size() > 0) {
        synchronized (this) {
          if (mRequestQueue.size() > 0) {
            request = mRequestQueue.remove(0);
            // A tracked request takes its waiting slot before handleRequest runs. When
            // filterRequest returns true, the request is sent but never counts toward the limit.
            if (request != null && request.needAck() && !this.filterRequest(request)) {
              mResponseQueue.add(request);
            }
          }
        }

        if (request != null) {
          try {
            this.handleRequest(request);
          } catch (Exception e) {
            e.printStackTrace();
            // Removing the failed request frees its waiting slot so later requests are not
            // blocked.
            this.removeRequest(request);
          }
        }

      } else {
        synchronized (this) {
          if (mResponseQueue.size() > 0) {
            NioRequest temp = mResponseQueue.get(0);

            if (temp != null) {
              long sysclock = System.currentTimeMillis();

              // Only the head of the waiting queue is tested, so at most one request expires per
              // pass. For example, with stamp 10000 and timeout 5000, it is dropped once the clock
              // passes 15000.
              if (sysclock > temp.getStamp() + temp.getTimeout()) {
                mResponseQueue.remove(temp);
              }
            }
          }

          try {
            // The timed wait keeps timeout checks running even when no notification arrives.
            wait(500);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * 向消息处理线程发送通知。
   */
  public void notifyHandler() {
    synchronized (this) {
      notifyAll();
    }
  }

  @Override
  public void run() {
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    Thread.currentThread().setName("RequestHandler");
    // Records the running thread so the identity check in waitForSend matches it.
    mCurrentThd = Thread.currentThread();

    this.waitForSend();
  }

  /**
   * 停止消息处理线程。
   */
  public void close() {
    mDoing = false;
    if (mCurrentThd != null && mCurrentThd.isAlive()) {
      // The interrupt breaks the worker out of wait, and the loop then sees that mDoing is false.
      mCurrentThd.interrupt();
    }
  }

  private boolean isAlive() {
    return mCurrentThd != null && mCurrentThd.isAlive();
  }

  /**
   * Request请求条件。
   */
  protected boolean condition() {
    // Allows sending only while fewer than REQUEST_QUEUE_SIZE requests await a reply. Subclasses
    // may override this to change the rule.
    return mResponseQueue.size() < REQUEST_QUEUE_SIZE;
  }

  /**
   * 判断Request请求是否无需加入等待返回消息的队列。
   *
   * @param req Request请求。
   * @return true－无需加入; false－需要加入。
   */
  protected abstract boolean filterRequest(NioRequest req);

  /**
   * 发送Request请求。
   *
   * @param req Request请求。
   */
  protected abstract void handleRequest(NioRequest req);
}
