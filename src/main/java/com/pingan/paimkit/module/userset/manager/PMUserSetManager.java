/*
 * Entry point for the logged-in user's profile. It serves reads from the cached profile or the
 * server, validates some edits, and hands each operation to a new UserSetProcessing that reports
 * back through onSetUserResult. On a successful result it broadcasts the cached profile as a
 * command message. commandMessage forwards incoming contact data for the current user to the
 * registered view listener. A synchronized getter creates one shared instance lazily.
 */
package com.pingan.paimkit.module.userset.manager;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.message.CommandMessage;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;
import com.pingan.paimkit.module.userset.listener.PMGetUserInfoListener;
import com.pingan.paimkit.module.userset.listener.SetHeadPhotoListener;
import com.pingan.paimkit.module.userset.listener.SetUserListener;
import com.pingan.paimkit.module.userset.listener.UserUpdateViewListener;
import com.pingan.paimkit.module.userset.processing.UserSetProcessing;
import com.pingan.paimkit.plugins.emoji.EmojiParser;

public class PMUserSetManager extends BaseManager implements SetUserListener {

	private static final String TAG=PMUserSetManager.class.getSimpleName();
	private static PMUserSetManager mSetManager;
	private UserUpdateViewListener mUserUpdateViewListener;
	/**
	 * get or create this manager instances
	 * @return
	 */
	public static synchronized PMUserSetManager getInstanct(){
		if(mSetManager==null) {
			mSetManager=new PMUserSetManager();
		}
		return mSetManager;
	}

	private PMUserSetManager() {
		// Builds the base manager with a processor over the shared connection manager;
		// sendNotifiMessage and commandMessage come from BaseManager.
		super(new BaseProcessor(PAConnectManager.getInstace()));
	}
	
	/**
	 * 获取用户信息
	 */
	public void getUserInformation(PMGetUserInfoListener infoListener) {
		
		// A cached profile answers at once with code 200 on the calling thread. Otherwise the
		// listener is called later, when the server fetch finishes, with 200 or 500.
		FriendsContact friendsContact = PMDataManager.getInstance().getUserInformation();
		if (friendsContact != null) {
			InfoUpdateResultBean infoUpdateResultBean = new InfoUpdateResultBean(200, "从内存中获取");
			infoListener.getUserInfo(infoUpdateResultBean, friendsContact);
		} else {
			UserSetProcessing processing = new UserSetProcessing(this);
			processing.getUserInfoFromServer(infoListener);
		}
	}
	
	/**
	 * 更新用户的昵称
	 * @param nickName
	 * @return
	 */
	public InfoUpdateResultBean updateNickName(String nickName) {
		InfoUpdateResultBean infoUpdateResultBean = new InfoUpdateResultBean();
		// Checks run in order: empty, then '&' or space, then emoji. For example, "Tom Lee" fails
		// on the space with 500 before the emoji check runs.
		if (!TextUtils.isEmpty(nickName)) {
			if(nickName.contains("&")||nickName.contains(" ")){
				infoUpdateResultBean.setmResultCode(500);
				infoUpdateResultBean.setMassage("昵称中含有空格或者其他非法字符比如&");
				return infoUpdateResultBean;
			}
			if (EmojiParser.isEmojiFace(null, nickName)) {
				infoUpdateResultBean.setmResultCode(500);
				infoUpdateResultBean.setMassage("昵称中含有表情符号");
			}else{
				UserSetProcessing processing = new UserSetProcessing(this);
				processing.updateNickName(nickName);
				// Here 200 only means the edit was accepted and started; the server's answer
				// arrives later through the HTTP callback.
				infoUpdateResultBean.setmResultCode(200);
			}
		} else {
			infoUpdateResultBean.setmResultCode(500);
			infoUpdateResultBean.setMassage("昵称不能为空");
		}
		return infoUpdateResultBean;
	}
	
	/**
	 * 更新用户的性别
	 * @param sex
	 */
	public void updateSex(String sex) {
		UserSetProcessing processing = new UserSetProcessing(this);
		processing.updateSex(sex);
	}
	
	/**
	 * 更新用户的区域信息
	 * @param region
	 */
	public void updateRegion(String region) {
		UserSetProcessing processing = new UserSetProcessing(this);
		processing.updateRegion(region);
	}
	
	/**
	 * 更新用户的个性签名
	 * @param sigcont
	 * @return
	 */
	public InfoUpdateResultBean updateSignature(String sigcont) {
		InfoUpdateResultBean infoUpdateResultBean = new InfoUpdateResultBean();
		// Signatures are checked only for emoji, not for emptiness, spaces or '&'.
		if (EmojiParser.isEmojiFace(null, sigcont)) {
			infoUpdateResultBean.setmResultCode(500);
			infoUpdateResultBean.setMassage("暂时不支持个性签名中含有表情符号");
		}else{
			UserSetProcessing processing = new UserSetProcessing(this);
			processing.updateSignature(sigcont);
			infoUpdateResultBean.setmResultCode(200);
		}
		return infoUpdateResultBean;
	}
	
	/**
	 * 更新用户的手机号码
	 * @param mobilePhone
	 * @return
	 */
	public InfoUpdateResultBean updateMoblePhone(final String mobilePhone) {
		UserSetProcessing processing = new UserSetProcessing(this);
		// Runs the network request synchronously, so this call waits for the server's answer.
		return processing.updateMoblePhone(mobilePhone);
	}
	
	/**
	 * 选择或者拍照完成后更新头像
	 * @param path
	 * @param listener
	 */
	public void updateUserPhoto(String path, SetHeadPhotoListener listener) {
		// An empty or null path goes straight back to the listener as 500, and no upload is
		// started.
		if (TextUtils.isEmpty(path)) {
			InfoUpdateResultBean infoUpdateResultBean = new InfoUpdateResultBean(500, "参数错误");
			listener.OnUpdatePhotoFinish(infoUpdateResultBean);
		} else {
			UserSetProcessing processing = new UserSetProcessing(this);
			processing.updteUserPhoto(path, listener);
		}
	}

	@Override
	public void onSetUserResult(SetUserListener.UserSetType setType, InfoUpdateResultBean resultBean) {
		
		// Only code 200 is broadcast, and the message carries the whole cached profile under
		// command type 2, not just the changed field.
		if (resultBean != null && resultBean.getmResultCode() == 200) {
			
			PALog.v(TAG, "发送了一个更新到其他模块，更新的信息：" + setType.toString());
			
			// 更新的信息返回给各个模块
			MessageBean messageBean = new CommandMessage(2, PMDataManager.getInstance().getUserInformation());
			
			sendNotifiMessage(messageBean);
		}
	}
	
	@Override
	protected void commandMessage(int pack_type, int cmd_type, Object msg_data) {
		// Only a contact whose username equals the logged-in user's triggers the view listener;
		// other payloads and other users are ignored.
		if (msg_data instanceof FriendsContact) {
			FriendsContact userInformation=(FriendsContact)msg_data;
			if(PMDataManager.getInstance().getUsername().equals(userInformation.getUserName())){
				if(mUserUpdateViewListener!=null){
					mUserUpdateViewListener.updataUser(true);
				}
			}
		}
		
	}

	public void setUserUpdateViewListener(UserUpdateViewListener mViewListener){
		
		// Holds a single listener: a later call replaces the earlier one, and null stops view
		// updates.
		this.mUserUpdateViewListener=mViewListener;
		
	}
	
	
	
	
	
}
