/*
 * Delivers packets pushed over HTTP from the local packet table to the client, and drops them
 * again once they are acknowledged. The lazy singleton runs deliverPacketToClient as soon as it is
 * created. After addDbEventListener registers it, every change to table "t_packet" runs it again.
 * Each delivered packet is passed to PAIMApi.processPacket and then recorded in mHttpPushService.
 * Those recorded IDs go along with the next packet query. removePushPacket deletes matching
 * entries from both the list and the database, and all access to the list synchronizes on the list
 * itself.
 */
package com.pingan.core.im.server.socket;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.client.db.IMClientDBController;
import com.pingan.core.im.db.BaseDbHelper;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.List;

/**用来进行消息的存储及去重机制处理
 */
public class IMClientMessagePush implements  BaseDbHelper.OnDbEventListener{
	private static final String TAG = "httppush";
	/**
	 * Packets already handed to the client and not yet acknowledged. Their IDs feed the
	 * repeat-send filtering in deliverPacketToClient.
	 */
	private List<PAPacket> mHttpPushService = new ArrayList<PAPacket>();
	private IMClientMessagePush(){
	}
	private static IMClientMessagePush mInstance;
	
	public static IMClientMessagePush getInstance(){
		
		if(mInstance == null){
			mInstance = new IMClientMessagePush();
			PALog.v(TAG, TAG+" 初始化获取没有推送成功的消息");
			// Runs once, on first access, so packets left in the table from earlier are dispatched
			// without waiting for a database change.
			mInstance.deliverPacketToClient();
		}
		return mInstance;
	}
	
	public void addDbEventListener(){
		IMClientDBController.getInstance().getIMClientPacketDao().addDbEventListener(this);
	}
	
	public void removeDbEventListener(){
		IMClientDBController.getInstance().getIMClientPacketDao().removeDbEventListener(this);
	}

	@Override
	public synchronized void onDatabaseChange( BaseDbHelper dbMan ,  String tableName ){
			PALog.v(TAG, TAG+" 监听到数据改变  表名为："+tableName);
		// Changes to any other table are ignored.
		if("t_packet".equals(tableName) ){
			deliverPacketToClient();
		}
	}
	
	public void deliverPacketToClient(){
		String[] packetList;
		// The IDs are copied under the lock, so the database query and the dispatch below run
		// without holding the list lock.
		synchronized (mHttpPushService) {
			packetList = new String[mHttpPushService.size()];
			for(int i=0;i<mHttpPushService.size();i++){
				packetList[i]=mHttpPushService.get(i).getPacketID();
			}
		}
		List<PAPacket> paPacketList = IMClientDBController.getInstance().getIMClientPacketDao().queryAll(packetList);
		
		if(paPacketList != null && paPacketList.size() > 0){
			PALog.v(TAG, TAG+" 查找到数据现在进行分发  数据量："+paPacketList.size());
			for(int i=0;i<paPacketList.size();i++){
				PAPacket packget = paPacketList.get(i);
				PAIMApi.getInstance().processPacket(packget);
				// The same packet object is recorded after processPacket has already received it.
				// So the AndroidPushType attribute is added after processing, not before.
				addPushPacket(packget);
			}
		}else{
			PALog.w(TAG, TAG+" 没有查到任何相关的最新推送消息");
		}
	}
	/**
	 * 是否重复发送过滤
	 */
	public void addPushPacket(PAPacket packget){
		synchronized (mHttpPushService) {
				packget.addAttribute("AndroidPushType", "http");
				mHttpPushService.add(packget);
		}
	}
	
	/**
	 * 是否重复接收过滤
	 */
	public boolean removePushPacket(String packetId){
		boolean isRuslt = false;
		synchronized (mHttpPushService) {
			// Each match is removed from both the database and the list. Stepping i back re-checks
			// the element that shifted into slot i, so repeated IDs are all removed. Example: for
			// [A,B,A], removing A leaves [B].
			for(int i=0;i<mHttpPushService.size();i++){
				PAPacket packet = mHttpPushService.get(i);
				if(packet.getPacketID().equals(packetId)){
					IMClientDBController.getInstance().getIMClientPacketDao().removePacket(packetId);
					mHttpPushService.remove(i);
					isRuslt = true;
					i--;
				}
			}
		}
		// The size is read outside the lock, so the logged count can already be stale.
		PALog.v(TAG, TAG+" 11剩余没有回执请求个数"+mHttpPushService.size());
		return isRuslt;
	}
}
