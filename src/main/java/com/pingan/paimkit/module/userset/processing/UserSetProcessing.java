/*
 * Carries out profile operations for one caller and handles their HTTP results. Nickname,
 * signature, region and sex edits change the cached profile first, report success to the
 * SetUserListener, then post the field to the server, and a server answer of code "200" writes the
 * cached profile to the database. Photo edits upload the file first and then post the returned URL
 * the same way. Phone edits run synchronously and change the cache only after the server accepts.
 * A fetch replaces the cached profile and its database row with the server's reply.
 */
package com.pingan.paimkit.module.userset.processing;

import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.upload.HttpUploadResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;
import com.pingan.paimkit.module.userset.http.UserSetHttpManager;
import com.pingan.paimkit.module.userset.listener.PMGetUserInfoListener;
import com.pingan.paimkit.module.userset.listener.SetHeadPhotoListener;
import com.pingan.paimkit.module.userset.listener.SetUserListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSetProcessing implements HttpSimpleListener {

	private static final String TAG = UserSetProcessing.class.getSimpleName();
	
	/**
	 * Each instance has its own HTTP manager, whose URLs onHttpFinish compares against.
	 */
	UserSetHttpManager mUserSetHttpManager;
	
	private SetUserListener mSetUserListener;
	/**
	 * Set only by getUserInfoFromServer; on edit-only instances it stays null, and the final fetch
	 * callback is skipped.
	 */
	private PMGetUserInfoListener mGetUserInfoListener;
	
	public UserSetProcessing(SetUserListener setUserListener) {
		mUserSetHttpManager = new UserSetHttpManager();
		mSetUserListener  = setUserListener;
		
	}
	
	
	/**
	 * 修改用户的昵称
	 * @param nickName
	 * @return
	 */
	public boolean updateNickName(String nickName) {
		
		// The cache changes before the server is contacted, and the success report below neither
		// waits for nor depends on the upload.
		PMDataManager.getInstance().getUserInformation().setNickname(nickName);
		
		InfoUpdateResultBean infoUpdateResultBean = new InfoUpdateResultBean(200, "成功");
		// 修改缓存中的用户信息，并且发送消息，修改成功
		mSetUserListener.onSetUserResult(SetUserListener.UserSetType.NICK_NAME, infoUpdateResultBean);
		
		// 上传新的昵称到服务器
		mUserSetHttpManager.sendUserSetHttp(nickName, SetUserListener.UserSetType.NICK_NAME, this);
		
		// Returns false on every path; the manager ignores the result and reports its own code.
		return false;
	}
	
	/**
	 * 修改用户的个性签名
	 * @param signature
	 */
	public void updateSignature(String signature) {
		
		PMDataManager.getInstance().getUserInformation().setSignContent(signature);
		
		InfoUpdateResultBean infoUpdateResultBean = new InfoUpdateResultBean(200, "成功");
		// 修改缓存中的用户信息，并且发送消息，修改成功
		mSetUserListener.onSetUserResult(SetUserListener.UserSetType.SIGNATURE, infoUpdateResultBean);
		
		// 上传新的个性签名到服务器
		mUserSetHttpManager.sendUserSetHttp(signature, SetUserListener.UserSetType.SIGNATURE, this);
	}
	
	/**
	 * 修改用户的区域信息
	 * @param region
	 */
	public void updateRegion(String region) {
		
		PMDataManager.getInstance().getUserInformation().setRegion(region);
		
		InfoUpdateResultBean infoUpdateResultBean = new InfoUpdateResultBean(200, "成功");
		// 修改缓存中的用户信息，并且发送消息，修改成功
		mSetUserListener.onSetUserResult(SetUserListener.UserSetType.REGION, infoUpdateResultBean);
		
		// 上传新的区域信息到服务器
		mUserSetHttpManager.sendUserSetHttp(region, SetUserListener.UserSetType.REGION, this);
	}
	
	
	/**
	 * Http任务执行结束
	 */
	@Override
	public void onHttpFinish(HttpResponse httpResponse) {
		
		String url = httpResponse.getHttpRequest().getUrl();
		// A response whose URL matches neither configured URL is dropped without any callback.
		if (mUserSetHttpManager.getUpdateThirdInfoUrl().equals(url)) {
			// 修改用户信息执行结束
			doUserSetFinish(httpResponse);
		} else if (mUserSetHttpManager.getSyncBaseUserUrl().equals(url)) {
			// 获取用户信息执行结束
			doGetUserInfoFinish(httpResponse);
		}
	}

	/**
	 * 修改用户信息执行结束
	 * @param httpResponse
	 */
	private void doUserSetFinish(HttpResponse httpResponse) {
		
		SetUserListener.UserSetType type = null;
		
		HttpActionResponse httpActionResponse = (HttpActionResponse) httpResponse;
		
		Object object = httpActionResponse.getHttpRequest().getData();
		
		if (object instanceof SetUserListener.UserSetType) {
			type = (SetUserListener.UserSetType) object;
		}
		
		PALog.v(TAG,"更改一个用户信息成功："+type.toString());
		
		// httpResponse.getStateCode()返回为0，是正常
		if (httpActionResponse.getStateCode() == 0) {

			// A state code other than 0 ends handling here, with nothing stored.
			Object body = httpActionResponse.getResponseData();

			if (body instanceof JSONObject) {

				JSONObject jsonObject = (JSONObject) body;

				try {
					String code = jsonObject.getString("code");
					// The already-edited cached profile reaches the database only when the server
					// confirms "200"; any other code leaves the database unchanged while the cache
					// keeps the edit.
					if ("200".equals(code)) {
						//修改数据库
						FriendsDao friendDao=new FriendsDao(PMDataManager.defaultDbHelper());
						boolean isSuccess=friendDao.updateFriendContact(PMDataManager.getInstance().getUserInformation());
						if(isSuccess){
							PALog.v(TAG, "修改类型："+type.toString()+"  存入DB成功");
						}else{
							PALog.v(TAG, "修改类型："+type.toString()+"  存入DB失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} 
	}
	
	/**
	 * 获取用户信息执行结束
	 * @param httpResponse
	 */
	private void doGetUserInfoFinish(HttpResponse httpResponse) {
		
		boolean success = false;
		
		HttpActionResponse httpActionResponse = (HttpActionResponse) httpResponse;
		
		// httpResponse.getStateCode()返回为0，是正常
		if (httpActionResponse.getStateCode() == 0) {

			// A zero state code with a non-JSON body leaves success false, so the fetch listener
			// gets 500.
			Object body = httpActionResponse.getResponseData();

			if (body instanceof JSONObject) {

				JSONObject jsonObject = (JSONObject) body;

				try {
					// A missing "code" throws JSONException, which is caught, so the caller still
					// gets 500 below; for example, {"body":{}} yields 500.
					String code = jsonObject.getString("code");
					if ("200".equals(code)) {
						
						JSONObject object = jsonObject.getJSONObject("body");
						FriendsContact perInfo = new FriendsContact();
						// Each absent field becomes "", so the reply overwrites every cached value
						// instead of merging. Note that realname is stored as the remark name.
						perInfo.setImagePath(object.optString("albumurl", ""));
						perInfo.setEmail(object.optString("email", ""));
						perInfo.setHeartid(object.optString("heartid", ""));
						perInfo.setMobilePhone(object.optString("mobilephone", ""));
						perInfo.setNickname(object.optString("name", ""));
						perInfo.setRemarkName(object.optString("realname", ""));
						perInfo.setRegion(object.optString("region", ""));
						perInfo.setSex(object.optString("sex", ""));
						perInfo.setSignContent(object.optString("signature", ""));
						perInfo.setUsername(object.optString("username", ""));
						perInfo.setAuthInfo(object.optString("authInfo", ""));
						perInfo.setAuthImgUrl(object.optString("authImgUrl", ""));
						//表明这是自己的个人信息
						perInfo.setContactGroup("self");
						// Marks the row as the user's own profile, since it is written through the
						// same FriendsDao as contacts.
						perInfo.setSubscription(String.valueOf(-1));
						//修改内存中的个人信息
						PMDataManager.getInstance().updateUserInformation(perInfo);
						
						FriendsDao friendDao=new FriendsDao(PMDataManager.defaultDbHelper());
						// Uses updateOrInsertFriendContact, whereas the edit paths call only
						// updateFriendContact.
						friendDao.updateOrInsertFriendContact(perInfo);
						
						//从服务器拉取获取到了
						success = true;
						if (mSetUserListener != null) {
							
							//信息全部更新
							InfoUpdateResultBean infoUpdateResultBean = new InfoUpdateResultBean(200, "全都更新");
							// When the listener is PMUserSetManager, this ALL result triggers its
							// broadcast of the newly cached profile.
							mSetUserListener.onSetUserResult(SetUserListener.UserSetType.ALL, infoUpdateResultBean);
						} 
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} 
		
		// Runs after every finished fetch, successful or not. Both branches pass the current
		// cached profile, which after a failure is whatever was cached before.
		if (mGetUserInfoListener != null) {
			if (success) {  // 成功
				InfoUpdateResultBean infoUpdateResultBean = new InfoUpdateResultBean(200, 
						"全都更新");
				mGetUserInfoListener.getUserInfo(infoUpdateResultBean, PMDataManager.getInstance().getUserInformation()) ;
			} else {	// 失败
				InfoUpdateResultBean infoUpdateResultBean = new InfoUpdateResultBean(500, 
						"服务器拉取失败");
				mGetUserInfoListener.getUserInfo(infoUpdateResultBean, PMDataManager.getInstance().getUserInformation()) ;
			}
		}
	}
	
	/**
	 * 修改用户的性别
	 * @param sex
	 */
	public void updateSex(String sex) {
		
		PMDataManager.getInstance().getUserInformation().setSex(sex);
		
		InfoUpdateResultBean infoUpdateResultBean = new InfoUpdateResultBean(200, "成功");
		// 修改缓存中的用户信息，并且发送消息，修改成功
		mSetUserListener.onSetUserResult(SetUserListener.UserSetType.SEX, infoUpdateResultBean);
		
		// 上传新的性别到服务器
		mUserSetHttpManager.sendUserSetHttp(sex, SetUserListener.UserSetType.SEX, this);
	}

	public void updteUserPhoto(String path, final SetHeadPhotoListener listener) {
		PALog.v(TAG, "updteUserPhoto:获取到上传的路径：" + path);
		// Without a token manager, the listener gets 500 at once and no upload is sent.
		if (PATokenManager.getInstance() == null) {
			InfoUpdateResultBean infoUpdateResultBean = new InfoUpdateResultBean(500, 
					"上传七牛的token未初始化");
			listener.OnUpdatePhotoFinish(infoUpdateResultBean);
		} else {
			mUserSetHttpManager.updateUserPhoto(path, new HttpSimpleListener() {
				
				@Override
				public void onHttpFinish(HttpResponse response) {
					// A non-zero state code reports 500 to a non-null photo listener. A zero code
					// with a response that is not an upload response reports nothing.
					if (response.getStateCode() == 0) {
						
						if (response instanceof HttpUploadResponse) {
							HttpUploadResponse httpBitmapResponse = (HttpUploadResponse) response;
							
							String portraiturl = httpBitmapResponse.getDownloadUrl();
							
							PALog.v(TAG, "updteUserPhoto:获取到七牛的地址：" + portraiturl);
							
							// The cached image path is set only when a profile is cached, but the
							// server update below is sent either way.
							if (PMDataManager.getInstance().getUserInformation() != null) {
								PMDataManager.getInstance().getUserInformation().setImagePath(portraiturl);
							}
							
							mUserSetHttpManager.sendUserSetHttp(portraiturl, SetUserListener.UserSetType.ALBUMURL, UserSetProcessing.this);
							
							// Both listeners hear 200 as soon as the upload succeeds, before the
							// server accepts the new URL; the server's answer is handled in
							// doUserSetFinish.
							InfoUpdateResultBean infoUpdateResultBean = new InfoUpdateResultBean(200, "上传成功");
							
							listener.OnUpdatePhotoFinish(infoUpdateResultBean);
							
							mSetUserListener.onSetUserResult(SetUserListener.UserSetType.ALBUMURL, infoUpdateResultBean);
						}
						
					} else {
						if (listener != null) {
							InfoUpdateResultBean infoUpdateResultBean = new InfoUpdateResultBean(500, 
									"无网络或者服务器出现问题");
							listener.OnUpdatePhotoFinish(infoUpdateResultBean);
						}
					}
				}
			});
		}
		
	}

	public InfoUpdateResultBean updateMoblePhone(final String moblePhone) {
		InfoUpdateResultBean infoUpdateResultBean = null;
		// Blocks until the server replies. Unlike the other edits, the cached number changes only
		// in the 200 case below.
		HttpResponse response = mUserSetHttpManager.updateUserMoberlPhone(moblePhone);
		HttpActionResponse httpActionResponse = (HttpActionResponse) response;
		if (httpActionResponse.getStateCode() == 0) {
			Object obj = httpActionResponse.getResponseData();
			// A zero state code with a body that is not a JSON object leaves the result null, and
			// null is returned.
			if (obj instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) obj;
				
				try {
					// optInt gives 0 when "code" is missing or not numeric, which lands in default
					// with optString's message, or "" if there is none. For example, {"code":608}
					// returns 608 with a fixed text.
					int code = jsonObject.optInt("code");
					switch (code) {
					case 200:
						// The cache is updated first, then the result follows the database write:
						// 200 if it is saved, 500 if not.
						PMDataManager.getInstance().getUserInformation().setMobilePhone(moblePhone);
						FriendsDao userDao = new FriendsDao(PMDataManager.defaultDbHelper());
						boolean isSuccess = userDao.updateFriendContact(PMDataManager.getInstance().getUserInformation());
						if(isSuccess){
							PALog.v(TAG, "修改类型手机号： 存入DB成功");
							infoUpdateResultBean = new InfoUpdateResultBean(200, "成功");
						}else{
							PALog.v(TAG, "修改类型手机号：存入DB失败");
							infoUpdateResultBean = new InfoUpdateResultBean(500, "存DB失败");
						}
						break;
					case 1005:
						infoUpdateResultBean = new InfoUpdateResultBean(1005, "此号码已经被自己绑定, 不能重复绑定");
						break;
					case 1001:
						infoUpdateResultBean = new InfoUpdateResultBean(1001, "此号码已经被别人占用, 不能再次绑定");
						break;
					case 608:
						infoUpdateResultBean = new InfoUpdateResultBean(608, "电话号码格式非法, 不能绑定");
						break;
						default:
						infoUpdateResultBean = new InfoUpdateResultBean(code, jsonObject.optString("message"));
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					infoUpdateResultBean = new InfoUpdateResultBean(500, "解析出现异常");
				}
			}
		} else {
			// Any non-zero state code returns 500 without reading the body.
			infoUpdateResultBean = new InfoUpdateResultBean(500, "网络请求失败");
		}
		return infoUpdateResultBean;
	}

	/**
	 * 从服务器端获取用户信息
	 * @param infoListener
	 */
	public void getUserInfoFromServer(PMGetUserInfoListener infoListener) {
		// Stores the listener before sending, because this same instance handles the reply later
		// in doGetUserInfoFinish.
		mGetUserInfoListener = infoListener;
		mUserSetHttpManager.sendGetUserInfo(this);
	}
}
