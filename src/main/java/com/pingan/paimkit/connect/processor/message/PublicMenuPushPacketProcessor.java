/*
 * Handles public-account menu push notices, recognised by the "paic:msg:panotice" namespace on the
 * notify child. processPacket takes the account id from the stakeholders attribute and asks
 * PMPublicAccountManager for that account's info. The listener writes the first returned account
 * into the local public-account table. A receipt is sent whether or not a query was made, and the
 * method returns false.
 */
package com.pingan.paimkit.connect.processor.message;

import android.text.TextUtils;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountDao;
import com.pingan.paimkit.module.chat.listener.PublicAccountResponseListener;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;

import java.util.List;

/**
 * 菜单推送消息.
 * 
 * 
 */
public class PublicMenuPushPacketProcessor extends MessagePacketProcessor {

	@Override
	protected boolean processPacket(PAPacket packet) {
		// 第一步修改本地数据库menu 状态，如果本地暂时没有这个数据,直接从服务器获取一下吧.
		String publicAccoountId = packet.getValue("notify", "stakeholders");
		PALog.d(TAG, "PublicMenuPushPacketProcessor.. publicAccountId:" + publicAccoountId);

		// With an empty id, no query runs but the receipt below is still sent.
		if (!TextUtils.isEmpty(publicAccoountId)) {
			PMPublicAccountManager.getInstance().queryPublicAccountInfo(publicAccoountId, new PublicAccountResponseListener() {

				@Override
				public void onExecuteSuccess(int executeMethod, List<PublicAccountContact> stakeholders) {
					// Only results for executeMethod 2 are stored; other methods and errors are
					// ignored.
					if (executeMethod == 2) {
						PublicAccountContact accounts = stakeholders.get(0);
						if (accounts != null) {
							// 更改数据库.

							PublicAccountDao dao = new PublicAccountDao(PMDataManager.defaultDbHelper());
							dao.updatePublicAccount(accounts);
						}
					}
				}

				@Override
				public void onExecuteError(int executeMethod, int errorCode) {

				}
			});
		}

		sendRecipt(packet);
		// Returns false instead of the base class result, unlike the other processors here.
		return false;
	}

	@Override
	public boolean accept(PAPacket packet) {
		return super.accept(packet) && isNormalMessage(packet) && (!isReciptMessage(packet)) && isPublicMenuPushMessage(packet);
	}

	private boolean isPublicMenuPushMessage(PAPacket packet) {

		XmlItem child = packet.getChild("notify");
		// A packet without a notify child, or with another namespace, is rejected.
		if (child != null && "paic:msg:panotice".equals(child.getNamespace())) {
			return true;
		}
		return false;
	}

}
