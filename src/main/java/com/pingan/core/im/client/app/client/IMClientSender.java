/*
 * Queues outgoing packets and sends them one by one from a daemon thread started in the
 * constructor. sendPacket adds a packet to the queue and wakes the sender thread, which waits on
 * the queue's monitor while it is empty and passes each packet to IMRemoteServiceRequest in queue
 * order.
 */
package com.pingan.core.im.client.app.client;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.server.IMRemoteServiceRequest;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * AppClient发送报文的sender
 */
public class IMClientSender {
  
    /**
     * Capacity 500: when full, put blocks the caller of sendPacket until the sender takes a
     * packet.
     */
    private final BlockingQueue<PAPacket> queue = new ArrayBlockingQueue<PAPacket>(500, true);
    /** 事件状态，分发监听器 */
    private IMClientEvent clientEvent;
    /** 发送消息的线程*/
    private Thread senderThread;

    public IMClientSender(IMClientEvent clientEvent) {
        this.clientEvent = clientEvent;
        this.senderThread = new Thread() {
            public void run() {
                runSender();
            }
        };
        this.senderThread.setName("IMClientSender");
        this.senderThread.setDaemon(true);
        this.senderThread.start();
    }

    private void runSender() {
        while (true) {
            // A send that throws is caught here, so the loop goes on with the next packet; the
            // failed one is not retried.
            try {
                PAPacket packet = nextPacket();
                if (packet != null) {
                    doSend(packet);
                }
            }
            catch (Exception e) {
            }
        }
    }

   
    public void sendPacket(PAPacket packet) {
        try {
            // If interrupted while waiting for space, the packet is dropped and no wakeup is sent.
            queue.put(packet);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
            return;
        }
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    private PAPacket nextPacket() {
        PAPacket packet = null;
        while ((packet = queue.poll()) == null) {
            try {
                synchronized (queue) {
                    // Checking isEmpty while holding the lock means a packet added after poll is
                    // not missed, since sendPacket must take the same lock to notify.
                    if (queue.isEmpty()) {
                        queue.wait();
                    }
                }
            }
            catch (InterruptedException ie) {
            }
        }
        return packet;
    }

    /**
     * 从AppClient发送到后台service发送消息
     */
    private void doSend(PAPacket packet){   
        IMRemoteServiceRequest.getInstance().doSend(packet);
    }
}
