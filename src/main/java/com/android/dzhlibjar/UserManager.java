/*
 * Keeps one shared login state for the user and runs the login exchanges over the NIO network
 * layer. That state covers credentials, token, rights and profile fields. Every login path first
 * makes sure the market encryptor has a public key. When it has none, it sends a 2972/125 request
 * and attaches a RequestNextHandler, so the real login runs only after the key reply arrives.
 * Replies come back into handleResponse, netException and handleTimeout, which tell requests apart
 * by comparing them with the stored request fields. Results go to ILoginListener instances through
 * changeLoginStatus, and to the single OnLoginStatusListener as numeric codes. A successful qsid
 * login feeds the returned name and MD5 password into the delayed ordinary login.
 */
package com.android.dzhlibjar;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.dazhihui.TokenManager;
import com.android.dzhlibjar.ILoginListener.LoginStatus;
import com.android.dzhlibjar.network.NetworkManager;
import com.android.dzhlibjar.network.packet.IRequest;
import com.android.dzhlibjar.network.packet.IRequestListener;
import com.android.dzhlibjar.network.packet.IResponse;
import com.android.dzhlibjar.network.packet.NioRequest;
import com.android.dzhlibjar.network.packet.NioRequest.NioRequestType;
import com.android.dzhlibjar.network.packet.NioResponse;
import com.android.dzhlibjar.network.packet.ParseResponse;
import com.android.dzhlibjar.network.packet.RequestNextHandler;
import com.android.dzhlibjar.network.packet.WrapRequest;
import com.android.dzhlibjar.tencent.control.UserilvbManager;
import com.android.dzhlibjar.util.encrypt.EncryptTools;
import com.android.dzhlibjar.util.encrypt.StockEncryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager implements IRequestListener {
	private static String TAG = UserManager.class.getSimpleName();
	/**
	 * 23 h 50 min, which is 82,800,000 + 3,000,000 = 85,800,000 ms. checkTokenValidate uses it as
	 * the maximum token age, ten minutes less than the 24 hours asked for in requestTokenPacket.
	 */
	public final static long TOKEN_END_TIME = 23 * 60 * 60 * 1000 + 50 * 60 * 1000;
	/**
	 * The what code mHandler uses for the delayed login posted by login(boolean).
	 */
	private final static int USERLOGIN_MSG = 2;
	public final static int NOT_LOGIN = -1;
	private static UserManager s_Instance = null;
	private long mLimitRight = 0;// 用户权限定义
	private int isVip = 0;// 是否为VIP用户
	private String userName = "";// 用户名
	private String nickName = "";// 用户昵称
	private String userMD5Pwd = "";// 用户密码
	private String phoneNumber = null;// 手机号码
	private int userScore = 0;// 用户积分
	private int userGrade = 0;// 用户等级
	/**
	 * Holds the raw result byte from the 130 login reply. 0 means logged in and -1 means not
	 * logged in; any other server code, such as 3, also counts as not logged in.
	 */
	private int isLogin = -1;// 登录状态，0：已登录
	private LoginStatus loginStatus = LoginStatus.END_LOGIN;// 当前用户登录状态
	/**
	 * Filled by addLoginListener, which skips null and duplicate entries.
	 */
	private List<ILoginListener> mLoginListenerList = new ArrayList<ILoginListener>();
	public String activity_url = "";// 活动地址
	private String vuserinfo = "";// 认证用户的介绍信息
	private boolean vuser = false;// 是否为认证用户
	/**
	 * This field and mLoginRequest, mTokenRequest and qsloginRequest are matched by identity in
	 * the response callbacks. Building a new request replaces the field, so replies to the older
	 * request stop matching.
	 */
	private NioRequest mEncrytRequest = null;// 加密公钥请求
	private NioRequest mLoginRequest = null;// 登陆请求
	private String token = "";// 登录成功后的token值
	/**
	 * Wall-clock ms stamped by every setToken call, including calls that clear the token.
	 */
	private long tokenTime;
	private NioRequest mTokenRequest = null;// 获取token请求
	private int mRequestDataLen = 0;// 已下行数据统计
	private int mResponseDataLen = 0;// 已上行数据统计
	/**
	 * Filled from readInts in a version-2 130 login reply.
	 */
	private int[] mLimitTime;// 权限过期时间
	private SettingManager mSettingMgr = SettingManager.getInstance();// setting管理器
	private String vbar = "";// 粉丝徽章icon
	/**
	 * Set while a qsid login waits for a public key; the key reply clears it.
	 */
	private boolean isloginQs = false;
	/**
	 * Set only by the five-argument login. Codes sent: -1 empty qsid, -2 empty userId, -3 empty
	 * password, -4 network exception, -5 timeout, -6 and -7 for qsid status 2 and 3, -8 failed 130
	 * login, and 0 with true on success.
	 */
	private OnLoginStatusListener onLoginStatusListener;
	private String userImgUrl;

	private UserManager() {
	}

	/**
	 * Creates the instance on first use and calls TokenManager.getInstance() only at that moment.
	 */
	public static UserManager getInstance() {
		if (s_Instance == null) {
			s_Instance = new UserManager();
			TokenManager.getInstance();
		}
		return s_Instance;
	}

	/**
	 * genEncryptRequest only builds and stores the key request; it does not send it.
	 */
	private void initEncry() {
		StockEncryptor encryptor = mSettingMgr.getMarketEncryptor();
		if (!encryptor.isHavePubKey()) {
			genEncryptRequest();
		}
	}

	

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
	}

	/**
	 * 登录成功后更新权限
	 * 
	 * @param limit
	 */
	public void setLimitRight(long limit) {
		mLimitRight = limit;
	}

	/**
	 * 查询用户是否为VIP
	 * 
	 * @return vip为1 不是vip为0
	 */
	public int isVip() {
		return isVip;
	}
	
	/**
	 * 设置用户名
	 * @param user
	 */
	public void setUserName(String user) {
		userName = user;
	}
	
	/**
	 * 获取用户名
	 * @return
	 */
	public String getUserName() {
		// Returns "" for null or empty, so callers that write the name into packets get a non-null
		// string.
		if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(userName)) {
			return "";
		}
		return userName;
	}

	/**
	 * 设置昵称
	 * 
	 * @param name
	 */
	public void setNickName(String name) {
		nickName = name;
	}

	/**
	 * 获取昵称
	 * 
	 * @return
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * 获取当前登陆状态
	 * 
	 * @return
	 */
	public LoginStatus getLoginStatus() {
		return loginStatus;
	}

	/**
	 * 获取用户MD5加密密码
	 * @return 返回登录加密密码
	 */
	public String getUserMD5Pwd() {
		return (userMD5Pwd == null) ? "" : userMD5Pwd;
	}

	/**
	 * 设置用户登录密码
	 * 
	 * @param pwd
	 *            普通密码
	 */
	public void setUserPwd(String pwd) {
		// Stores the hex MD5 digest of the plain password. clearAccountInfo calls
		// setUserMD5Pwd("") right after this, so the field ends up empty.
		userMD5Pwd = EncryptTools.genMD5DigestInHex(pwd);
	}

	/**
	 * 设置用户登录密码
	 * 
	 * @param md5Pwd
	 *            md5加密过得密码
	 */
	public void setUserMD5Pwd(String md5Pwd) {
		userMD5Pwd = md5Pwd;
	}

	/**
	 * 获取RSA加密后的密码
	 * @return rsa加密后的密码
	 */
	public byte[] getUserRsaPwd() {
		// Encrypts the bytes of the stored MD5 hex string with the market encryptor. Returns an
		// empty array when the field is null or encryption yields null; genLoginRequest reads that
		// empty result as "no password".
		StockEncryptor encryptor = mSettingMgr.getMarketEncryptor();
		byte[] byteUserPwd;
		if (TextUtils.isEmpty(userMD5Pwd)) {
			getUserMD5Pwd();
			if (userMD5Pwd == null) {
				byteUserPwd = "".getBytes();
				return byteUserPwd;
			}
		}
		byteUserPwd = encryptor.encrypt(userMD5Pwd.getBytes());
		if (byteUserPwd == null) {
			byteUserPwd = "".getBytes();
		}
		return byteUserPwd;
	}

	/**
	 * 设置电话号码
	 * 
	 * @param phone
	 */
	public void setPhoneNumber(String phone) {
		phoneNumber = phone;
	}

	/**
	 * 查询用户是否已经登录
	 * 
	 * @return
	 */
	public boolean isLogin() {
		// Only the value 0 counts as logged in; -1 and server codes such as 3 give false.
		return isLogin == 0 ? true : false;
	}

	/**
	 * 
	 * @方法名称 getIsLogin
	 * @功能描述 获取是否登录状态
	 * @return 当前是否登录状态
	 */
	public int getIsLogin() {
		return isLogin;
	}

	/**
	 * 设置已经登录的类型
	 * 
	 * @param isLogin
	 */
	public void setLogin(int isLogin) {
		this.isLogin = isLogin;
	}

	/**
	 * 设置Token值
	 * 
	 * @param value
	 */
	public void setToken(String value) {
		// The time is stamped even when value is "", so checkTokenValidate rejects cleared tokens
		// through its emptiness check, not through age.
		token = value;
		tokenTime = System.currentTimeMillis();
	}

	/**
	 * 返回Token值
	 * 
	 * @return
	 */
	public String getToken() {
		return token;
	}

	/**
	 * 判断Token时间是否超过token有效时间
	 * 
	 * @return
	 */
	public boolean checkTokenValidate() {
		// Example: a token set 23 h 55 min ago gives 86,100,000 ms, which exceeds 85,800,000, so
		// the method returns false.
		long distance = System.currentTimeMillis() - tokenTime;
		return !TextUtils.isEmpty(token) && distance <= TOKEN_END_TIME;
	}

	/**
	 * Written as an int into the 151 token request.
	 */
	private static final int TOKEN_VALID_TIME = 24 * 60 * 60;// 24小时
	/**
	 * Bound to the main looper, so onLogin runs on the main thread whatever thread called
	 * login(boolean).
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case USERLOGIN_MSG: {
				// arg1 carries the auto flag as 1 or 0, set in login(boolean).
				boolean auto = (msg.arg1 == 1) ? true : false;
				onLogin(auto);
				// 从需要使用用户账号信息的地方发起的用户登录进行登录处理
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * 添加登陆状态监听
	 * 
	 * @param listener
	 */
	public void addLoginListener(ILoginListener listener) {
		// A newly added listener is told the current status at once.
		if (listener != null && !mLoginListenerList.contains(listener)) {
			mLoginListenerList.add(listener);
			listener.loginStatusChange(loginStatus);
		}
	}

	/**
	 * Resets the status without notifying listeners.
	 */
	public void resetLoginStatus() {
		loginStatus = LoginStatus.END_LOGIN;
	}

	/**
	 * 改变登陆状态，通知所有监听
	 * 
	 * @param status
	 */
	public void changeLoginStatus(LoginStatus status) {
		// The status is stored before notifying, so listeners that read getLoginStatus see the new
		// value.
		loginStatus = status;
		for (ILoginListener listener : mLoginListenerList) {
			if (listener != null) {
				listener.loginStatusChange(status);
			}
		}
	}

	/**
	 * 重新获取公钥后登陆
	 */
	public void encryptRequestLogin(final boolean auto) {
		// Fetches a new public key even when one is present; handleResponse calls this when the
		// 130 reply result is 3. Clears isLogin and announces START_LOGIN first.
		isLogin = -1;
		changeLoginStatus(LoginStatus.START_LOGIN);
		genEncryptRequest();
		// The key reply handler calls requestNextTask, which runs this and sends the login with
		// the same auto flag.
		mEncrytRequest.setNextHandleListener(new RequestNextHandler(this) {
			public void invokeNextHandle() {
				loginRequest(auto);
			}
		});
		NetworkManager.getInstance().sendRequest(mEncrytRequest);
	}

	/**
	 * 普通登陆请求
	 * 
	 * @param auto
	 */
	public void login(boolean auto) {
		// Removing the pending message collapses calls made within 1200 ms into one onLogin that
		// uses the last auto flag.
		mHandler.removeMessages(USERLOGIN_MSG);
		Message message = mHandler.obtainMessage(USERLOGIN_MSG);
		message.arg1 = auto ? 1 : 0;
		mHandler.sendMessageDelayed(message, 1200);
	}

	private String mQsid;
	private String mQsUserId;
	private String mQsMobile;
	private String mQsPassword;
	private NioRequest qsloginRequest;

	/**
	 * 七三用户的登录
	 * 
	 * @param qsid
	 * @param userId
	 * @param mobile
	 * @param password
	 */
	public void login(String qsid, String userId, final String mobile, final String password) {
		// The empty-field checks report codes only when a listener was set by an earlier
		// five-argument call. Without one, the login goes ahead with the values as given.
		mQsid = qsid;
		mQsUserId = userId;
		mQsMobile = mobile;
		mQsPassword = password;
		if(onLoginStatusListener!=null){
			if (mQsid == null || mQsid.equals("")) {
				onLoginStatusListener.loginStatus(false, -1);
				return;
			}
			if (mQsUserId == null || mQsUserId.equals("")) {
				onLoginStatusListener.loginStatus(false, -2);
				return;
			}
			if (mQsPassword == null || mQsPassword.equals("")) {
				onLoginStatusListener.loginStatus(false, -3);
				return;
			}
		}
		
		// Without a key, the login waits for the key reply. The captured arguments, not the
		// fields, are sent afterwards.
		StockEncryptor encryptor = mSettingMgr.getMarketEncryptor();
		if (!encryptor.isHavePubKey()) {
			isloginQs = true;
			genEncryptRequest();
			mEncrytRequest.setNextHandleListener(new RequestNextHandler(this) {
				@Override
				public void invokeNextHandle() {
					loginQs(qsid, userId, mobile, password);
				}
			});
			NetworkManager.getInstance().sendRequest(mEncrytRequest);
		}else {
			isloginQs = false;
			loginQs(qsid, userId, mobile, password);
		}
		
	}

	/**
	 * 直播登录接口
	 * @param qsid
	 * @param userId
	 * @param mobile
	 * @param password
	 * @param onLoginStatusListener
	 */
	public void login(String qsid, String userId,final String mobile, final String password,
			OnLoginStatusListener onLoginStatusListener) {
		// Does nothing when the listener is null. Otherwise it stores the listener for all later
		// status codes.
		if(onLoginStatusListener!=null){
			// Builds a key request only when none exists. The branch below builds and sends a
			// fresh one.
			initEncry();
			mQsid = qsid;
			mQsUserId = userId;
			mQsMobile = mobile;
			mQsPassword = password;
			this.onLoginStatusListener=onLoginStatusListener;
			if (mQsid == null || mQsid.equals("")) {
				onLoginStatusListener.loginStatus(false, -1);
			} else if (mQsUserId == null || mQsUserId.equals("")) {
				onLoginStatusListener.loginStatus(false, -2);
			} else if (mQsPassword == null || mQsPassword.equals("")) {
				onLoginStatusListener.loginStatus(false, -3);
			}else{
				StockEncryptor encryptor = mSettingMgr.getMarketEncryptor();
				if (!encryptor.isHavePubKey()) {
					isloginQs = true;
					genEncryptRequest();
					mEncrytRequest.setNextHandleListener(new RequestNextHandler(this) {
						@Override
						public void invokeNextHandle() {
							// Reads the fields when the key reply arrives, so a later call made
							// before that reply changes what is sent.
							loginQs(mQsid, mQsUserId, mQsMobile, mQsPassword);
						}
					});
					NetworkManager.getInstance().sendRequest(mEncrytRequest);
				}else {
					isloginQs = false;
					loginQs(qsid, userId, mobile, password);
				}
			}
		}
	}

	
	/**
	 * Builds a 3009 packet with version byte 2 and a 102 sub-request. The sub-request holds a JSON
	 * text with qsid, userid, a Base64 copy of the RSA-encrypted password, and mobile. A key must
	 * already be present.
	 */
	private void loginQs(String qsid, String userId, String mobile, String password) {
		WrapRequest output = new WrapRequest(3009);
		output.writeByte(2);
		StockEncryptor encryptor = SettingManager.getInstance().getMarketEncryptor();
		byte[] byteUserPwd = encryptor.encrypt(password.getBytes());
		String encodedString = Base64.encodeToString(byteUserPwd, Base64.DEFAULT);
		WrapRequest output_ = new WrapRequest(102);// uid的传入可以考虑在这边计算出来。
		String params = " {\"qsid\":\"" + qsid + "\" , " + "\"userid\":\"" + userId + "" + "\" , " + "\"upass\":\""
				+ encodedString + "\", " + "\"mobile\":\"" + mobile + "\"}";
		output_.writeString(params);
		output.writeSubWrapRequest(output_);
		qsloginRequest = new NioRequest(output);
		qsloginRequest.setRequestListener(this);
		// The 3009 reply arrives in handleResponse and is matched against qsloginRequest.
		qsloginRequest.setRequestType(NioRequestType.BEFRORE_LOGIN);
		NetworkManager.getInstance().sendRequest(qsloginRequest);
	}

	/**
	 * 自动登陆
	 * 
	 * @param auto
	 *            是否自动登陆
	 */
	private void onLogin(final boolean auto) {
		// Drops rights, login flag, token and session before announcing START_LOGIN.
		exceptionLogout();
		changeLoginStatus(LoginStatus.START_LOGIN);
		StockEncryptor encryptor = mSettingMgr.getMarketEncryptor();

		// The login is sent directly when a key exists, or chained after the key reply when none
		// does.
		if (!encryptor.isHavePubKey()) {
			genEncryptRequest();
			mEncrytRequest.setNextHandleListener(new RequestNextHandler(this) {
				public void invokeNextHandle() {
					loginRequest(auto);
				}
			});
			NetworkManager.getInstance().sendRequest(mEncrytRequest);
		} else {
			loginRequest(auto);
		}
	}

	/**
	 * 登陆请求
	 * 
	 * @param auto
	 */
	private void loginRequest(boolean auto) {
		// Replacing mLoginRequest means only replies to this newest login are handled as login
		// replies.
		mLoginRequest = genLoginRequest(auto);
		NetworkManager.getInstance().sendRequest(mLoginRequest);
	}

	/**
	 * 发送登录和会话的统计信息
	 * 
	 * @return 用户登录的时候打上的统计包
	 */
	private WrapRequest generateLoginStasticPacket() {
		// Statistics request 3000/104, which the server reads in this fixed field order. Phone
		// numbers shorter than 11 characters are sent as "".
		WrapRequest stasticPack = new WrapRequest(3000);
		stasticPack.writeByte(2);

		WrapRequest output_ = new WrapRequest(104);

		// 登录类型
		output_.writeInt(0);

		// 用户ID
		if (TextUtils.isEmpty(userName))
			output_.writeString("");
		else
			output_.writeString(userName);

		// 电话号
		if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11)
			output_.writeString("");
		else
			output_.writeString(phoneNumber);

		// 手机系统
		output_.writeString(mSettingMgr.getSystemId());

		// 手机平台
		output_.writeString(mSettingMgr.getPlatform());

		// 手机型号
		output_.writeString(mSettingMgr.getPhoneType());

		// 版本号
		output_.writeString(mSettingMgr.getVersion());

		// 客户端标识
		output_.writeInt(2);

		// 设备ID
		output_.writeString(mSettingMgr.getDeviceId());

		// 用户位置
		output_.writeString("" + mSettingMgr.getLongitude() + ":" + mSettingMgr.getLatitude());

		// 渠道ID
		String outChannelId = mSettingMgr.getOutChannelId();
		// A non-empty outside channel id takes priority; otherwise the numeric channel id is sent
		// as text.
		if (TextUtils.isEmpty(outChannelId)) {
			output_.writeString(mSettingMgr.getChannelId() + "");
		} else {
			output_.writeString(outChannelId);
		}

		// 名称
		output_.writeString(Build.MODEL);

		// MAC地址
		output_.writeString(mSettingMgr.getMacAddress());

		// 设备网络类型
		String sNetworkType = "0";
		// The network type field is always sent as "0".
		output_.writeString(sNetworkType);

		// 屏幕尺寸
		output_.writeString(mSettingMgr.getScreenHeight() + "*" + mSettingMgr.getScreenWidth());

		stasticPack.writeSubWrapRequest(output_);
		return stasticPack;
	}

	/**
	 * Builds a 2972/125 request carrying the encryptor's current key id and stores it as
	 * mEncrytRequest. Callers attach a next handler and send it themselves.
	 */
	public NioRequest genEncryptRequest() {
		StockEncryptor encryptor = mSettingMgr.getMarketEncryptor();
		WrapRequest output = new WrapRequest(2972);
		// 协议版本号
		output.writeByte(2);
		WrapRequest output_ = new WrapRequest(125);// uid的传入可以考虑在这边计算出来。
		int nKey = encryptor.getKeyId();
		output_.writeInt(nKey);
		output.writeSubWrapRequest(output_);
		mEncrytRequest = new NioRequest(output, NioRequestType.BEFRORE_LOGIN);
		mEncrytRequest.setRequestListener(this);
		return mEncrytRequest;
	}

	public void logout() {
		// Clears credentials, session and token, then tells listeners END_LOGIN.
		clearAccountInfo();
		getInstance().changeLoginStatus(LoginStatus.END_LOGIN);
	}

	public void clearAccountInfo() {
		getInstance().setPhoneNumber("");
		getInstance().setUserName("");
		getInstance().setLogin(-1);
		getInstance().setUserPwd("");
		getInstance().setUserMD5Pwd("");
		NetworkManager.getInstance().setSessionId(0);
		// vbar is cleared here, so isAnchor returns false after logout.
		vbar = "";
		getInstance().setToken("");
	}

	private NioRequest genLoginRequest(boolean auto) {
		// Zeroes the session first; the 2986 reply sets it again only if the login succeeded.
		NetworkManager.getInstance().setSessionId(0);
		// Three sub-requests go in one request: 2972/130 credentials, 2986 with int 1, and the
		// 3000 statistics packet. handleResponse handles each reply by its protocolType.
		int subRequestCount = 3;
		WrapRequest[] output = new WrapRequest[subRequestCount];

		int tmpId = 0;
		output[tmpId] = new WrapRequest(2972);
		// 协议版本号
		output[tmpId].writeByte(2);
		WrapRequest output_ = new WrapRequest(130);// uid的传入可以考虑在这边计算出来。

		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
		// The JSON is a list holding one map. For auto=true it becomes [{"keytp":""}]; otherwise
		// keytp is "unknown".
		if (auto) {
			maps.put("keytp", "");
		} else {
			maps.put("keytp", "unknown");
		}

		ArrayList<Map<String, String>> array = new ArrayList<Map<String, String>>(1);
		array.add(maps);
		Type mType = new TypeToken<ArrayList<Map<String, String>>>() {
		}.getType();
		String json = gson.toJson(array, mType);

		byte[] encodedPwd = getUserRsaPwd();
		// If no encrypted password is available, an empty user name is sent along with the empty
		// password.
		if (encodedPwd.length == 0) {
			output_.writeString("");
		} else {
			output_.writeString(userName);
		}

		output_.writeByteArray(encodedPwd, 0);

		// A zero byte sits between the password bytes and the JSON string.
		output_.writeByte(0x00);
		output_.writeString(json);
		output[tmpId].writeSubWrapRequest(output_);

		tmpId++;
		output[tmpId] = new WrapRequest(2986);
		output[tmpId].writeInt(1);
		tmpId++;
		output[tmpId] = generateLoginStasticPacket();

		NioRequest request = new NioRequest(output);
		request.setRequestType(NioRequestType.BEFRORE_LOGIN);
		request.setRequestListener(this);
		// Stores auto so the 130 handler can retry with the same flag when the result is 3.
		request.setExtraData(auto);
		return request;
	}

	/**
	 * 根据用户登录名和密码请求服务器获取token值
	 * 
	 * @param handler
	 */
	public void requestTokenPacket(final RequestNextHandler handler) {

		// Sends 2972/151 with the user name, the RSA password and the 24-hour validity. On a flag
		// 0 reply the token is stored and the handler's chain continues. Failures go to the
		// handler's own request listener.
		WrapRequest[] output = new WrapRequest[1];
		output[0] = new WrapRequest(2972);
		output[0].writeByte(2);
		WrapRequest output_ = new WrapRequest(151);
		output_.writeString(getUserName());
		output_.writeByteArray(getUserRsaPwd(), 0);
		output_.writeInt(TOKEN_VALID_TIME);
		output[0].writeSubWrapRequest(output_);
		mTokenRequest = new NioRequest(output);
		mTokenRequest.setRequestListener(this);
		mTokenRequest.setNextHandleListener(handler);
		NetworkManager.getInstance().sendRequest(mTokenRequest);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleResponse(IRequest request, IResponse response) {
		NioResponse resp = (NioResponse) response;
		NioResponse.ResponseData data = resp.getData();
		try {
			// 访问成功的相应处理
			if (data == null) {
				// Replies with no data are dropped without any callback.
				return;
			}

			// Key replies and token replies share one parser because both use protocol 2972; the
			// function id tells them apart.
			if (request == mEncrytRequest || request == mTokenRequest) {

				if (data.protocolType == 2972) {
					ParseResponse in = new ParseResponse(data.data);
					int nVersion, nFunctionId, nReturnCode, recNum;
					// Header order: version byte, function short, record count short, return code
					// short.
					nVersion = in.readByte();
					nFunctionId = in.readShort();
					recNum = in.readShort();
					nReturnCode = in.readShort();

					// 获取公钥返回
					if (nFunctionId == 125) {
						if (nVersion == 2) {
							int keyId = in.readInt();
							// A key id of 0 leaves the encryptor unchanged, but the chain still
							// continues below.
							if (keyId != 0) {
								String key = in.readString();

								StockEncryptor encryptor = mSettingMgr.getMarketEncryptor();

								encryptor.setPublicKey(key, String.valueOf(keyId));
								if (isloginQs) {
									isloginQs = false;
								}
							}
							// Runs the attached next handler, for example loginRequest or loginQs.
							request.requestNextTask();
						} else {
							// A version other than 2 ends the login and does not run the next
							// handler.
							changeLoginStatus(LoginStatus.END_LOGIN);
						}
					}

					else if (nFunctionId == 151) {

						if (nVersion == 2) {
							int nFlag = in.readByte();
							// Flag 0 carries JSON holding "token", flag 1 means bad credentials,
							// and flag 2 means an unknown error.
							if (nFlag == 0) {
								String jsonObjData = in.readString();
								if (!TextUtils.isEmpty(jsonObjData)) {
									try {
										JSONObject dataObj = new JSONObject(jsonObjData);
										String userToken = dataObj.optString("token");
										setToken(userToken);
										// The chain continues only after a token was parsed. Empty
										// or invalid JSON stops it without a callback.
										request.requestNextTask();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else if (nFlag == 1) {
								if (request.getNextHandlerListener().getRequestListener() != null) {
									request.getNextHandlerListener().getRequestListener().netException(request,
											new Exception("User name or password exception!"));
								}
							} else if (nFlag == 2) {
								if (request.getNextHandlerListener().getRequestListener() != null) {
									request.getNextHandlerListener().getRequestListener().netException(request,
											new Exception("Unknow Exception"));
								}
							}
						} else {
							if (request.getNextHandlerListener().getRequestListener() != null) {
								request.getNextHandlerListener().getRequestListener().netException(request,
										new Exception("Unknow Exception"));
							}
						}

					}
				}
			}

			else if (request == mLoginRequest) {
				if (data.protocolType == 2972) {
					ParseResponse in = new ParseResponse(data.data);
					try {
						int nVersion, nFunctionId, nReturnCode, recNum;
						// 协议版本号
						nVersion = in.readByte();
						// 功能号
						nFunctionId = in.readShort();
						recNum = in.readShort();
						// 错误码
						nReturnCode = in.readShort();

						if (nFunctionId == 130) {
							// 版本号不匹配时沿用版本号作为登录结果判断
							int keyId = nVersion;
							// When the version is not 2, keyId keeps the version value and nothing
							// more is read. A version of 0 therefore follows the success path at
							// the end.
							if (nVersion == 2) {
								keyId = in.readByte();
								// The raw result becomes isLogin, so any non-zero code leaves
								// isLogin() false.
								isLogin = keyId;
								if (keyId == 0) {
									// 登录成功
									userScore = 0;
									userGrade = 0;
								} else {
									// Result 3 fetches a new key and logs in again with the stored
									// auto flag. The early return skips the END_LOGIN notice, so
									// listeners stay in START_LOGIN.
									if (keyId == 3) {
										boolean isauto = Boolean.parseBoolean(mLoginRequest.getExtraData().toString());
										encryptRequestLogin(isauto);
										return;
									} 
									else if (onLoginStatusListener != null) {
										onLoginStatusListener.loginStatus(false, -8);
									}
									Boolean.parseBoolean(mLoginRequest.getExtraData().toString());
								}
								// 更新VIP 标志
								if (keyId == 0) {
									isVip = 1;
								} else {
									isVip = 0;
								}
								// 权限数据
								mLimitRight = in.readLong();
								// Rights and their times are read for every version-2 reply,
								// whatever the result code.
								mLimitTime = in.readInts();
								String jsonMsg = in.readString();
								// On success the profile fields are replaced from the JSON. Empty
								// JSON only clears the phone number.
								if (keyId == 0) {
									if (!TextUtils.isEmpty(jsonMsg)) {
										try {
											JSONObject dataObj = new JSONObject(jsonMsg);
											if (dataObj != null) {
												userName = dataObj.optString("realuname");
												nickName = dataObj.optString("nickname");
												phoneNumber = dataObj.optString("mobile");
												vuser = dataObj.optBoolean("vuser", false);
												vuserinfo = dataObj.optString("vuserinfo");
												activity_url = dataObj.optString("activity_url");
												vbar = dataObj.optString("vbar");
												Log.e(TAG, "vbar = " + vbar + " : username = "+userName);
											}
										} catch (JSONException e) {
										}
									} else {
										phoneNumber = "";
									}
								}
								if (keyId == 0) {
									// The next handler is called directly here, not through
									// requestNextTask.
									if (mLoginRequest.getNextHandlerListener() != null) {
										mLoginRequest.getNextHandlerListener().invokeNextHandle();
									}
								}
							}
							if(keyId == 0){
								if (onLoginStatusListener != null) {
									onLoginStatusListener.loginStatus(true, 0);
								}
								// After success, UserilvbManager is asked for its token.
								UserilvbManager.getInstance().requestToken();
							}
							// END_LOGIN is sent after success and after failure alike; listeners
							// check isLogin() to tell the two apart.
							changeLoginStatus(LoginStatus.END_LOGIN);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (data.protocolType == 2986) {
					// The session id is kept only when isLogin is already 0. The 130 reply must
					// therefore be handled before this one for the session to survive.
					if (isLogin()) {
						ParseResponse in = new ParseResponse(data.data);
						int sessionType = in.readInt();
						// 服务器返回会话信息
						long sessionId = in.readLong();

						NetworkManager.getInstance().setSessionId(sessionId);
					} else {
						NetworkManager.getInstance().setSessionId(0);
					}
				} else if (data.protocolType == 3000) {
					ParseResponse in = new ParseResponse(data.data);
					int nVersion, nFunctionId, nReturnCode;
					// 协议版本号
					nVersion = in.readByte();
					// 功能号
					nFunctionId = in.readShort();
					// 错误码
					nReturnCode = in.readShort();
					// 数据
					nReturnCode = in.readShort();

					// A byte of 1 turns server logging on; 2 or any other value turns it off.
					if (nFunctionId == 104 && nVersion == 2) {
						int nVal = in.readByte();
						if (nVal == 1) {// isSendPacket
							mSettingMgr.setServerLog(true);
						} else if (nVal == 2) {
							mSettingMgr.setServerLog(false);
						} else {// default;
							mSettingMgr.setServerLog(false);
						}
					}
				}

			} else {
				// 3001/517 replies from any other request are only printed, as data on success or
				// as code and message on error.
				if (data.protocolType == 3001) {
					ParseResponse in = new ParseResponse(data.data);
					int nVersion, nFunctionId, nReturnCode;
					// 协议版本号
					nVersion = in.readByte();
					if (nVersion == 2) {
						nFunctionId = in.readShort();
						nReturnCode = in.readShort();
						nReturnCode = in.readShort();
						// 数据
						if (nFunctionId == 517) {
							int errorReqID = in.readByte();
							if (errorReqID == 0) {
								String data_ = in.readString();
								System.out.println(data_);
							} else {
								int error_code = in.readInt();
								String msgError = in.readString();
								System.out.println("error code:   " + error_code + "     message:    " + msgError);
							}
						}
					}
				} else {
					// qsid login reply. A missing status counts as 3. Status 0 stores uname and
					// passwdmd5, then schedules the ordinary login 1200 ms later. Status 2 reports
					// -6, status 3 reports -7, and other values report nothing.
					if (qsloginRequest == request && data.protocolType == 3009) {
						// 七三用户登录
						ParseResponse in = new ParseResponse(data.data);
						int nVersion, nFunctionId, nReturnCode;
						// 协议版本号
						nVersion = in.readByte();
						// 功能号
						nFunctionId = in.readShort();
						nReturnCode = in.readShort();
						nReturnCode= in.readShort();
						if (nFunctionId == 102) {
							if (nVersion == 2) {
								// 登录状态
								String strJson = in.readString();
								try {
									JSONObject jsonObject = new JSONObject(strJson);
									//状态 0 是成功
									int status=jsonObject.optInt("status" ,3);
									if(status == 0){
										String uname=jsonObject.optString("uname");
										String passwdmd5=jsonObject.optString("passwdmd5");
										setUserName(uname);
										setUserMD5Pwd(passwdmd5);
										login(true);
									}else if (status == 2){
										if (onLoginStatusListener != null) {
											onLoginStatusListener.loginStatus(false, -6);
										}
									}else if (status == 3){
										if (onLoginStatusListener != null) {
											onLoginStatusListener.loginStatus(false, -7);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// Unparseable JSON shows a toast and leaves login state
									// unchanged.
									showShortToast("直播账号登录错误!");
								}
							} else {
								showShortToast("云帆登录异常!");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any read or parse error ends handling silently, leaving state as far as it got.
			e.printStackTrace();
		}
	}

	/**
	 * Receives the login result as a flag plus one of the codes listed on onLoginStatusListener.
	 */
	public static interface OnLoginStatusListener{
	
		public void loginStatus(boolean isLoginSuccess,int code);
	}
	
	@Override
	public void netException(IRequest request, Exception ex) {
		System.out.println("quangshang   netException");
		// Key or login failures report -4 and end the login. Token failures go to the listener of
		// the handler passed to requestTokenPacket. qsid failures only report -4.
		if (request == mEncrytRequest || request == mLoginRequest) {
			if (onLoginStatusListener != null) {
				onLoginStatusListener.loginStatus(false, -4);
			}
			changeLoginStatus(LoginStatus.END_LOGIN);
		} else if (request == mTokenRequest) {
			if (request.getNextHandlerListener().getRequestListener() != null) {
				request.getNextHandlerListener().getRequestListener().netException(request, ex);
			}
		} else if (request == qsloginRequest) {
			if (onLoginStatusListener != null) {
				onLoginStatusListener.loginStatus(false, -4);
			}
		}
	}

	@Override
	public void handleTimeout(IRequest request) {
		System.out.println("quangshang   handleTimeout");
		// Same routing as netException, but key and login timeouts report -5.
		if (request == mEncrytRequest || request == mLoginRequest) {
			if (onLoginStatusListener != null) {
				onLoginStatusListener.loginStatus(false, -5);
			}
			changeLoginStatus(LoginStatus.END_LOGIN);
		} else if (request == mTokenRequest) {
			if (request.getNextHandlerListener().getRequestListener() != null) {
				request.getNextHandlerListener().getRequestListener().handleTimeout(request);
			}
		} else if (request == qsloginRequest) {
			if (onLoginStatusListener != null) {
				onLoginStatusListener.loginStatus(false, -5);
			}
		}
	}

	/**
	 * 增加之行数据量
	 * 
	 * @param len
	 */
	public synchronized void increaseRequestDataLength(int len) {
		// Both counters are synchronized because network callbacks may add to them from other
		// threads.
		mRequestDataLen += len;
	}

	/**
	 * 增加上行数据量
	 * 
	 * @param len
	 */
	public synchronized void increaseResponseDataLength(int len) {
		mResponseDataLen += len;
	}

	/**
	 * 出现异常退出登录后重置重置权限
	 */
	public void exceptionLogout() {
		// Unlike logout, this keeps the user name and password so a later login can reuse them. It
		// does not notify listeners.
		setLimitRight(0);
		isLogin = -1;
		setToken("");
		NetworkManager.getInstance().setSessionId(0);
	}

	private void showShortToast(String text) {
		Toast.makeText(LiveLibApplication.getAppInstance(), text, Toast.LENGTH_SHORT).show();
	}
	
	public String getVbar() {
		return vbar;
	}
	
	public boolean isAnchor() {
		// True when the vbar from the last successful login reply is non-empty.
		return !"".equals(getVbar()) && getVbar()!=null;
	}

}
