/*
 * Moves packets handed in by processPacket onto a dedicated HandlerThread, which passes each one,
 * in arrival order, to IMClientEvent.processPacket for its collectors and listeners. The caller's
 * thread only posts a Message, so collector code runs on the receiver thread rather than the
 * caller's.
 */
package com.pingan.core.im.client.app.client;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.server.PAIMRemoteService;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class IMClientReceiver {
    private static final String TAG = IMClientReceiver.class.getSimpleName();
    
    /** 接收到消息的通知 */
    private static final int HANDLER_DO_PROCESS_MSG = 100;
    /** 已接收到的消息包 */
    private BlockingQueue<PAPacket> queue = new ArrayBlockingQueue<PAPacket>(500, true);
    /** 事件状态，分发监听器 */
    private IMClientEvent clientEvent;
    /** 接收线程的looper */
    private Looper mLooper;
    /** 接收线程的handler */
    private ReceiverHandler mReceiverHandler;

    public IMClientReceiver(IMClientEvent clientEvent) {
        this.clientEvent = clientEvent;
        
        // The thread is started before getLooper, which blocks until the looper exists;
        // handleMessage then runs on this thread, not the caller's.
        HandlerThread thread = new HandlerThread(PAIMRemoteService.class.getSimpleName());
        thread.setName("IMClientReceiver");
		thread.start();
		mLooper = thread.getLooper();
        mReceiverHandler = new ReceiverHandler(mLooper);         
    }
    
    /**
     * 接收到 PAService的消息分发
     */
    public void processPacket(PAPacket packet) {
    	// Message.obtain takes a pooled message with what 100 and the packet as obj; the looper
    	// handles messages one at a time in the order they were sent.
    	mReceiverHandler.sendMessage(Message.obtain(mReceiverHandler, HANDLER_DO_PROCESS_MSG, packet));  	
	}
    
    /**
     * 执行真正的消息分发
     */
    private void deliverPacket(PAPacket packet) {  
    	PALog.i("AppClient", "正在分发service推送过来的报文     报文ID： " + packet.getPacketID());
	   	clientEvent.processPacket(packet);
    }   
 
    @SuppressLint("HandlerLeak")
	public final class ReceiverHandler extends Handler {
		
    	public ReceiverHandler(Looper looper) {
			super(looper);
		}   	
    	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            // Other what values, or an obj that is not a PAPacket, are ignored; a null packet
            // fails the instanceof test and is dropped here.
            if (msg.what == HANDLER_DO_PROCESS_MSG && msg.obj instanceof PAPacket) {
                PAPacket packet = (PAPacket) msg.obj;         
                deliverPacket(packet);
            }
		}     
    }
    
}
