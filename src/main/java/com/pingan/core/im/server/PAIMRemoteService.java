/*
 * Runs the background IM connection as an Android service: intents carrying a type code ask it to
 * connect, disconnect, log in with the access token, switch push mode, reload after login, or send
 * a packet. Control requests become messages on ConnectionHandler, which runs on its own
 * HandlerThread. Outgoing packets go through a 500-slot queue drained by SendPacketThread and are
 * sent over the TCP socket client or the HTTP client. Socket, HTTP and ping callbacks turn results
 * into PAPacket, StatusPacket or IMConnectState objects, which doSendToClient hands back by
 * starting PAIMServiceReceiver. Failed socket creation, session checks and token logins retry on a
 * linear back-off through AlarmWaitUtil, and packets refused because the login session expired
 * wait in sendPAPacketCache until the next token login.
 */
package com.pingan.core.im.server;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.aidl.IMConnectState;
import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.LoginSession;
import com.pingan.core.im.client.app.PAIMStateListener;
import com.pingan.core.im.client.app.service.PAIMServiceReceiver;
import com.pingan.core.im.client.http.IMHttpTokenManager;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packet.StatusPacket;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.core.im.protocol.IMProtocol;
import com.pingan.core.im.protocol.packet.BaseIMProtocolPacket;
import com.pingan.core.im.server.socket.ConfigEditor;
import com.pingan.core.im.server.socket.IMHttpClient;
import com.pingan.core.im.server.socket.IMHttpFilter;
import com.pingan.core.im.server.socket.IMSocketClient;
import com.pingan.core.im.server.socket.IMSocketClientListener;
import com.pingan.core.im.server.socket.IMSocketClientPingListener;
import com.pingan.core.im.utils.AlarmWaitUtil;
import com.pingan.core.im.utils.NetworkTool;
import com.pingan.core.im.utils.SerializableTool;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * onStartCommand returns START_STICKY, and onCreate queues the first connection request itself, so
 * a recreated service reconnects without waiting for a client intent.
 */
@SuppressWarnings("deprecation")
public class PAIMRemoteService extends Service{
	/** 启动service的ACTION前缀 */
	public static final String ACTION_COM_PINGAN_IMREMOTESERVICE	= "action.com.pingan.core.im.client.push.PAIMRemoteService";
	/**用于判断多少和超过该值包可以直接用intent进行传输数据包 *//**暂定检测为100K，多余直接序列化 */
	public static final int BROADCASTRECEIVER_PACKET_MAX_LENGTH	= 100000;
	/**推送当前的模式:Socket长连接(tcp) */
	public static final int PUSH_MODE_TCP				= 1;
	/**推送当前的模式:Http短连接(http) */
	public static final int PUSH_MODE_HTTP				= 2;
	
	/**intent启动service所要传递的类型 */
	public static final String INTENT_KEY_TYPE						= "type";
	/** intent启动service所要传递的数据包(格式:PAPacket) */
	public static final String INTENT_KEY_PAPACKET					= "PAPacket";
	/** intent启动service所要传递的数据包(格式:String  传递序列化文件路径) */
	public static final String INTENT_KEY_PAPACKET_SERIALIZABLE_PATH= "PAPacketSerializablePath";
	/** intent启动service所要传递的切换模式 */
	public static final String INTENT_KEY_CHANGE_PUSH_MODE			= "CHANGE_PUSH_MODE";
	
	/**intent的type  标识请求连接 */
	public static final int INTENT_TYPE_REQUEST_CONNECTION			= 	0x0001;
	/**intent的type  标识请求断开 */
	public static final int INTENT_TYPE_REQUEST_DISCONNECT			= 	0x0002;
	/**intent的type  标识请求发送数据包 */
	public static final int INTENT_TYPE_REQUEST_PACKET				= 	0x0003;
	/**intent的type  标识请求获取IMConnectState */
	public static final int INTENT_TYPE_REQUEST_IMCONNECT_STATE		= 	0x0004;
	/**intent的type  标识请求登陆accesstoken */
	public static final int INTENT_TYPE_REQUEST_LOGIN_ACCESSTOKEN	= 	0x0005;
	/**intent的type  标识请求状态包 */
	public static final int INTENT_TYPE_REQUEST_STATUS_PACKET		= 	0x0007;
	/**intent的type  标识请求切换模式 会伴随一个Extrle:int:PUSH_MODE_TCP OR PUSH_MODE_HTTP */
	public static final int INTENT_TYPE_REQUEST_CHANGE_PUSH_MODE	= 	0x0008;
	/**intent的type  标识登录成功 */
	public static final int INTENT_TYPE_REQUEST_LOGINSUCCESS	= 	0x0009;
	
	
	/**日志打印TAG */
	private static final String TAG	= PAIMRemoteService.class.getSimpleName();
	
	/**设置socket重连的时间 */
	private int mReconnectingIn	= 5 * 1000;
	
	/**切换模式的标识时间，5秒 */
	private static final long CHANGE_PUSH_MODE_TIME_FLAG = 5 * 1000L;
	
	
	/** socket连接状态监听 */
	private IMSocketClientListener	mIMSocketClientListener						= new IMSocketClientListener() {
		// Socket-creation retries wait SOCKET_FAIL_DELAYED_STEP times the failure count, capped at
		// SOCKET_FAIL_DELAYED_MAX: the third failure in a row waits 15000 ms, and the fifth would
		// wait 25000 ms but is cut to 20000 ms.
		private final int								SOCKET_FAIL_DELAYED_STEP				= 5 * 1000;			//延迟时间递增
		private final int								SOCKET_FAIL_DELAYED_MAX					= 20 * 1000;		//最大延迟时间
		// Counts consecutive socket-creation failures; the create-success event (type 2) resets it
		// to zero.
		private int										mSocketCreateFailCount;
		// Login-session failures use the same scheme with a 15000 ms step and a 60000 ms cap, so
		// the fifth failure waits 60000 ms rather than 75000 ms.
		private final int								LOGIN_SESSION_FAIL_DELAYED_STEP			= 15 * 1000;		//延迟时间递增
		private final int								LOGIN_SESSION_FAIL_DELAYED_MAX			= 60 * 1000;		//最大延迟时间
		// Shared by the session-failure case (6) and the server-close case (9), and reset only by
		// the session-success case (5).
		private int										mLoginSessionFailCount ;

		// Reports the outcome of a TCP send. The protocol packet is looked up in
		// mIMSocketClientSendMap, which doSendPacketToServer fills just before sendPacket, and the
		// entry is removed so each send produces one status.
		@Override
		public void onIMProtocolSend(BaseIMProtocolPacket imProtocol, int state) {
			// socket 协议包发送状态
			PAPacket packet	= mIMSocketClientSendMap.remove(imProtocol); 
			// A protocol packet with no mapped PAPacket produces no status packet.
			if( packet != null ){
				StatusPacket statusPacket	= StatusPacket.createStatusPacket(StatusPacket.Send.class);
				statusPacket.setStatusValue("event", "protocol");
				statusPacket.setStatusValue("packet_id", packet.getPacketID());
				// Only state 8 is reported as ok; every other state is reported as fail.
				if( state == 8 ){
					statusPacket.setStatusValue("result", "ok");
				}else{
					statusPacket.setStatusValue("result", "fail");
				}
				deliverStatusPacketToClient(statusPacket);
			}
		}

		// Parses pushed server data into a PAPacket and forwards it to the client tagged with
		// channel tcp.
		@Override
		public void onIMProtocolReceive(BaseIMProtocolPacket protocolPackt) {
			// 后台传递的消息包,进行主动信息包的分发
			try {
				String xml	= protocolPackt.getPacketData();
				PALog.v(TAG, "接受到后台传递的消息包    内容为："+xml, PALog.FILE_NAME_SOCKET_AND_DEFAULT);
				PAPacket packet	= null;
				// Protocol type 4 carries a message receipt and uses the receipt parser; every
				// other type goes through the general XML parser.
				if(protocolPackt.getIMProtocolType() == 4) {
					packet	= PAPacketParserUtils.parseMessageRecipt(xml);
				} else {
					packet	= PAPacketParserUtils.parserXmlToPAPacket(xml);
				}
				// Two kinds of packet are logged and dropped instead of delivered: those arriving
				// once the socket is seen as disconnected, and update notifications in the
				// paic:msg:update namespace.
				if( !isSocketConnected() ){
					// socket  连接已经断开  不处理消息
					PALog.w(TAG, "后台传递的消息包处理\t连接已经断开，该消息过滤掉："+packet.toString(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
				}else if( isMessageUpdateNotify(packet) ){
					//判定为在线通知，屏蔽掉，不处理在线通知了	
					PALog.w(TAG, "后台传递的消息包处理\thttp拉取在线通知，已经屏蔽掉过滤掉此消息："+packet.toString(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
				}else{
					packet.addAttribute("channel", "tcp" );
					deliverPacketToClient(packet);
				}
			} catch (Exception e) {
				// Any exception raised while parsing or delivering is printed, and that packet is
				// not delivered.
				e.printStackTrace();
			}
		}

		// Maps socket-client lifecycle events to IMConnectState timestamps and to connection-state
		// notices for the client, and schedules retries after failures.
		@Override
		public void onIMSocketClientState(int type, int state) {
			switch (type) {
			case 1:
				//创建socket开始
				mIMConnectState.setCreateSocketTimeStampBegin();
				onIMConnectListener(2, 0);
				break;
			// A successful socket creation clears the failure count, so the next failure starts
			// again at the 5000 ms step.
			case 2:
				//创建socket成功
				mSocketCreateFailCount	= 0;
				mIMConnectState.setCreateSocketTimeStampEnd();
				onIMConnectListener(3, 0);
				break;
			// Creation failure: the count grows, the capped delay is computed, and a reconnection
			// is scheduled through AlarmWaitUtil; a second failure in a row waits 10000 ms.
			case 3:
				//创建socket失败
				mSocketCreateFailCount++;
				int socketDelayedTime	= SOCKET_FAIL_DELAYED_STEP * mSocketCreateFailCount;
				if( socketDelayedTime > SOCKET_FAIL_DELAYED_MAX ){
					socketDelayedTime	= SOCKET_FAIL_DELAYED_MAX;
				}
				onIMConnectListener(4, 0);
				PALog.v(TAG, "socket连接失败第"+mSocketCreateFailCount+"次   延迟时间："+socketDelayedTime, PALog.FILE_NAME_SOCKET_AND_DEFAULT);
				mIMConnectState.setCreateSocketTimeStampEnd();
				requestConnection(socketDelayedTime);
				break;
			case 4:
				//验证loginSession开始
				mIMConnectState.setLoginSessionBegin();
				onIMConnectListener(5, 0);
				break;
			case 5:
				//验证loginSession成功
				mLoginSessionFailCount	= 0;
				mIMConnectState.setLoginSessionEnd();
				onIMConnectListener(6, 0);
				break;
			// Session-check failure: the state decides whether the retry is a token login or a
			// plain reconnection, each after the capped delay in 15000 ms steps.
			case 6:
				//验证loginSession失败
				mLoginSessionFailCount++;
				int	loginSessionDelayedTime	= LOGIN_SESSION_FAIL_DELAYED_STEP * mLoginSessionFailCount;
				if( loginSessionDelayedTime > LOGIN_SESSION_FAIL_DELAYED_MAX ){
					loginSessionDelayedTime	= LOGIN_SESSION_FAIL_DELAYED_MAX;
				}
				PALog.v(TAG, "loginSession验证失效，失败第"+mLoginSessionFailCount+"次   延迟时间："+loginSessionDelayedTime, PALog.FILE_NAME_SOCKET_AND_DEFAULT);
				mIMConnectState.setLoginSessionEnd();
				// State 5 leads to a token login, which refreshes the session before reconnecting.
				// State 1 and any other state only reconnect, and differ only in the code reported
				// to the client.
				if( state == 5 ){
					onIMConnectListener(7, 5);
					//申请token登陆
					requestLoginAccessToken(loginSessionDelayedTime);
				}else if( state == 1 ){
					onIMConnectListener(7, 1);
					requestConnection(loginSessionDelayedTime);
				}else{
					onIMConnectListener(7, 0);
					requestConnection(loginSessionDelayedTime);
				}
				break;
			// Server-side close: with a network, the failure count grows and the capped delay is
			// computed and logged, but this branch schedules no retry itself; without a network,
			// only code 2 is reported.
			case 9:
				// 被后台关闭（正常  被服务器踢）
				if(NetworkTool.isNetworkAvailable(getApplicationContext())){
					mLoginSessionFailCount++;
					int socketColseDelayedTime	= LOGIN_SESSION_FAIL_DELAYED_STEP * mLoginSessionFailCount;
					if( socketColseDelayedTime > LOGIN_SESSION_FAIL_DELAYED_MAX ){
						socketColseDelayedTime	= LOGIN_SESSION_FAIL_DELAYED_MAX;
					}
					PALog.v(TAG, "被服务器断开，失败第"+mLoginSessionFailCount+"次   延迟时间："+socketColseDelayedTime, PALog.FILE_NAME_SOCKET_AND_DEFAULT);
					onIMConnectListener(12, 0);
				}else{
					onIMConnectListener(12, 2);
				}
				break;
			}
		}
	};
	
	/** http 接受到http  发送状态包 */
	private IMHttpClient.OnHttpSendMessageListener	mOnHttpSendMessageListener					= new IMHttpClient.OnHttpSendMessageListener() {
		
		// Receives the result of an HTTP send. The packet is tagged with channel http first, so
		// every branch delivers it with that tag.
		@Override
		public void onHttpSendMessage(int state, PAPacket packet) {
			// 成功，进行主动消息分发
			packet.addAttribute("channel", "http");
			// Status 200 hands the packet to the client as a normal result.
			if( 200 == state ){
				deliverPacketToClient(packet);
			}else if( 1111 == state ){
				//  LoginSession失效，重新获取登陆
				StatusPacket statusPacket	= StatusPacket.createStatusPacket(StatusPacket.Send.class);
				statusPacket.setStatusValue("event", "loginsession_nunavailable");
				statusPacket.setStatusValue("packet_id", packet.getPacketID());
				statusPacket.setStatusValue("channel", "http");
				deliverStatusPacketToClient(statusPacket);
				
				//缓存起来，开始重新发送
				if ( sendPAPacketCache.get(packet.getPacketID()) == null ) {
					PALog.i(TAG, "报文因为LoginSession失效发送失败，我们先缓存起来"+packet.getPacketID(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
					// A packet ID already in the cache is not stored again, so repeated expiry
					// reports for the same packet keep one copy; loginWithAccesstoken replays the
					// cache.
					sendPAPacketCache.put(packet.getPacketID(), packet);
				}
				// Queues a token login on ConnectionHandler; a successful login flushes the cache
				// back into the send queue.
				requestLoginAccessToken();
			}else{
				// Any other status marks the packet as an error with code 1010, returns it to the
				// client, and still queues a token login.
				packet.addAttribute("type", "error");
				packet.addChild(PAPacket.PAPacketError.genErrorXmlItem(1010));
				deliverPacketToClient(packet);

				//尝试重新拿token
				requestLoginAccessToken();
			}
		}
		
	};
	
	/** http 接受到http接收状态包 */
	private IMHttpClient.OnHttpReceiveMessageListener	mOnHttpReceiveMessageListener						= new IMHttpClient.OnHttpReceiveMessageListener() {
		
		// Messages pulled over HTTP are delivered to the client tagged with channel http.
		@Override
		public void onHttpReceiveMessage(PAPacket packet) {
			// 主动消息包分发
			packet.addAttribute("channel", "http");
			deliverPacketToClient(packet);
			
		}
		
	};
	
	/** socket 进入心跳包 */
	private IMSocketClientPingListener	mIMSocketClientPingListener				= new IMSocketClientPingListener() {
		
		// Turns each heartbeat callback into a Ping status packet carrying max, count and time as
		// strings.
		@Override
		public void onSocketClientPing(int type, int max, int count, int time) {
			StatusPacket statusPacket	= StatusPacket.createStatusPacket(StatusPacket.Ping.class);
			statusPacket.setStatusValue("max", max+"");
			statusPacket.setStatusValue("count", count+"");
			statusPacket.setStatusValue("time", time+"");
			// Type 1 marks a start; type 2 marks an ended heartbeat with result ok; any other type
			// marks an ended heartbeat with result fail.
			if( type == 1 ){
				statusPacket.setStatusValue("event", "start");
			}else if( type == 2 ){
				statusPacket.setStatusValue("event", "end");
				statusPacket.setStatusValue("result", "ok");
				if( !isHttpPushMode && time > CHANGE_PUSH_MODE_TIME_FLAG ){
				}
			}else {
				statusPacket.setStatusValue("event", "end");
				statusPacket.setStatusValue("result", "fail");
			}
			deliverStatusPacketToClient(statusPacket);
		}
	};
	
	//用于联系人变化的监听
	private ContentObserver observerContract = new ContentObserver(new Handler()) {
		// Any change under the observed contacts URI sends an iq packet of type
		// local_contact_onchange to the client. The Handler built in the field initializer uses
		// the looper of the thread that constructs the service.
		@Override
		public void onChange(boolean selfChange) {
			PAPacket packet = new PAPacket("iq");
			packet.addAttribute("type", "local_contact_onchange");
			deliverPacketToClient(packet);
			super.onChange(selfChange);
		}
	};

	//=======================================常用变量======================================//
	/**当前PUSH MODE 标识 默认TCP */
	private int		CURRENT_PUSH_MODE	= PUSH_MODE_TCP;
	/** IMSocketClient */
	private IMSocketClient	mIMSocketClient;
	/**
	 * Looper of the HandlerThread started in onCreate; onDestroy quits it, which ends
	 * ConnectionHandler processing.
	 */
	private Looper	mConnectionLooper;
	/** 请求处理Handler */
	private ConnectionHandler	mConnectionHandler;
	/**
	 * Connection settings taken from IMClientConfig and passed to every new IMSocketClient in
	 * doConnection.
	 */
	private ConnectionConfiguration	mConnectionConfiguration;
	/** 配置文件编辑器  */
	private ConfigEditor					configEditor;
	/** 请求发送PAPacket栈 */
	private BlockingQueue<PAPacket>	sendPAPacketQueue;
	/**报文发送缓存，因为LoginSession失效引起的报文发送失败，需要缓存起来 */
	private HashMap<String, PAPacket> sendPAPacketCache;
	/** 启动service的 ACTION字段 */
	private String actionName = null;
	/** 当前连接状态 */
	private IMConnectState	mIMConnectState												= null;
	/**
	 * Links each protocol packet given to the socket client with the PAPacket it came from, so
	 * onIMProtocolSend can report the send result under that packet's ID.
	 */
	private HashMap<BaseIMProtocolPacket, PAPacket>	mIMSocketClientSendMap	= new HashMap<BaseIMProtocolPacket, PAPacket>();
	/** 发送数据包线程 */
	private SendPacketThread	mSendPacketThread;
	/** Http聊天客户端  */
	private IMHttpClient	mIMHttpClient;
	/** 是否是http推送模式 */
	private boolean	isHttpPushMode												= false;
	
	private PowerManager.WakeLock mWakeLock = null; 

	/**
	 * Sets up the shared globals, the config editor, the serialization directory, the send queue
	 * and cache, the connection HandlerThread, the send thread and the HTTP client, then queues
	 * the first connection.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Thread.currentThread().setName("remoteService");
		AppGlobal.getInstance().setApplicationContext(getApplicationContext());
		AlarmWaitUtil.init(this);
		PALog.i(TAG, "onCreate"+"  threadName:"+Thread.currentThread().getName());
		
		IMClientConfig.getInstance().initConfig(this);
		//重置cookie
		AppGlobal.getInstance().resetHttpCookie();
		//设置Http拦截Cookies
		HttpConnector.setHttpFilterListener(new IMHttpFilter());
		
		mConnectionConfiguration	= IMClientConfig.getInstance().getConnectionConfig();
		
		//构造配置文件编辑器
		this.configEditor	= ConfigEditor.Factory.create( getApplicationContext() );
		
		/**
		 * 配置本地缓存文件路径
		 */
		String serializDir = getFilesDir().getAbsolutePath() + "/serializObject";
		// isInSerializDir rebuilds this same directory, so serialized packet paths supplied by
		// intents are read only from under it.
		SerializableTool.setSerializDir(serializDir);
		
		// Fair queue holding up to 500 packets. requestSendPacket uses offer, so a full queue
		// refuses new packets instead of blocking the caller.
		sendPAPacketQueue	= new ArrayBlockingQueue<PAPacket>(500, true);
		sendPAPacketCache = new HashMap<String, PAPacket>();
		//客户端请求服务  处理用的Handler
		HandlerThread thread = new HandlerThread(PAIMRemoteService.class.getSimpleName());
		//可以在ddms 多线程中找到该名字
		thread.setName("IMRemoteService Connection");
		thread.start();
		mConnectionLooper = thread.getLooper();
		// All control messages run on this single looper, so doConnection, doDisconnect, token
		// login, push-mode switches and login-success handling never overlap with each other.
		mConnectionHandler	= new ConnectionHandler(mConnectionLooper);
		
		//启动发送线程
		mSendPacketThread	= new SendPacketThread();
		//可以在ddms 多线程中找到该名字
		mSendPacketThread.setName("IMRemoteService SendPacketThread ");
		// Started before any packet is queued; it blocks in take until requestSendPacket adds a
		// packet.
		mSendPacketThread.start();
		//http 构建
		mIMHttpClient	= new IMHttpClient();
		
		// Created before the first connection request, so state reports from the handler thread
		// have an object to write into.
		mIMConnectState	= new IMConnectState();
		mIMHttpClient.setOnHttpSendMessageListener(mOnHttpSendMessageListener);
		mIMHttpClient.setOnHttpReceiveMessageListener(mOnHttpReceiveMessageListener);
		
		//从配置文件中读取重连时间
		try {
			// A positive integer ReconnectingIn value replaces the 5000 ms default. A value that
			// fails to parse throws; the exception is printed and the default is kept.
			String recIn = PAConfig.getConfig("ReconnectingIn");
			int recInLong = Integer.parseInt(recIn);
			if(recInLong > 0) {
				mReconnectingIn = recInLong;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//service初始化后，发送建立长连接的请求
		requestConnection();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	/**
	 * Handles one command intent. Only intents whose action equals the prefix plus the package
	 * name are read, and the type extra picks which request method queues the work.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The action is built once, for example package com.example.app gives
		// action.com.pingan.core.im.client.push.PAIMRemoteService.com.example.app.
		if(actionName == null){
			actionName = ACTION_COM_PINGAN_IMREMOTESERVICE+"." + getApplicationInfo().packageName;
		}
		// The system can pass a null intent when it restarts a sticky service; such an intent only
		// reaches the superclass, because onCreate has already queued a connection.
		if( intent == null ){
			super.onStartCommand(intent, flags, startId);
		}else{
			if(actionName.equals(intent.getAction())){
				int type	= intent.getIntExtra(INTENT_KEY_TYPE, 0);
				if( type == INTENT_TYPE_REQUEST_PACKET ){
					PALog.i(TAG, "onStartCommand"+"  service收到命令：发送数据包", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
					String serPath	= intent.getStringExtra(INTENT_KEY_PAPACKET_SERIALIZABLE_PATH);
					PAPacket packet	= null;
					if( serPath != null ){
						// A serialized packet is read only from a path under the serializObject
						// directory, and the file is deleted right after reading. A result that is
						// not a PAPacket is ignored.
						if( isInSerializDir(serPath) ){
							Object obj	= SerializableTool.getSerializable(serPath);
							SerializableTool.deleteFile(serPath);
							if( obj instanceof PAPacket ){
								packet	= (PAPacket)obj;
							}
						}else{
							PALog.e(TAG, "onStartCommand"+"  service收到命令：无法识别的数据包路径", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
						}
					}else{
						// Without a path, the packet travels as a Parcelable extra;
						// getParcelableExtra returns null when the extra is missing, and then
						// nothing is sent.
						packet	= (PAPacket)intent.getParcelableExtra(INTENT_KEY_PAPACKET);
					}
					if( packet != null ){
						// Queued for SendPacketThread; if the 500-slot queue is full, offer
						// returns false and the packet is not queued.
						requestSendPacket(packet);
					}
				}else if( type == INTENT_TYPE_REQUEST_CONNECTION ){
					PALog.i(TAG, "onStartCommand"+"  service收到命令：请求重连", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
					requestConnection();
				}else if( type == INTENT_TYPE_REQUEST_DISCONNECT ){
					PALog.i(TAG, "onStartCommand"+"  service收到命令：断开连接", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
					requestDisconnect();
				}else if( type == INTENT_TYPE_REQUEST_LOGIN_ACCESSTOKEN ){
					PALog.i(TAG, "onStartCommand"+"  service收到命令：获取Token，即将进行持续登录", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
					requestLoginAccessToken();
				}else if( type == INTENT_TYPE_REQUEST_CHANGE_PUSH_MODE ){
					// A missing mode extra reads as -1 and is ignored. Any other value is passed
					// on, and doChangePushMode treats every value other than PUSH_MODE_TCP as
					// HTTP.
					int mode	= intent.getIntExtra(INTENT_KEY_CHANGE_PUSH_MODE, -1);
					PALog.i(TAG, "onStartCommand"+"  service收到命令：切换模式："+mode, PALog.FILE_NAME_SOCKET_AND_DEFAULT);
					if( mode != -1 ){
						requestChangePushMode(mode);
					}
				}else if( type == INTENT_TYPE_REQUEST_LOGINSUCCESS ){
					PALog.i(TAG, "onStartCommand"+"  service收到命令：登陆成功，即将进行重连长连接", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
					requestLoginsuccess();
				}else {
					PALog.e(TAG, "onStartCommand"+"  service收到命令：无法识别的命令类型", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
			    }
			}else {
				PALog.e(TAG, "onStartCommand"+"  service收到命令：无法识别的Action", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
			}
			super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
		}
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	/**
	 * Stops the connection looper, the send thread and all AlarmWaitUtil waits.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.mConnectionLooper.quit();
		
		Intent service	= new Intent(this,PAIMRemoteService.class);
		service.setAction(ACTION_COM_PINGAN_IMREMOTESERVICE+"." + getApplicationInfo().packageName);
		
		PALog.i("remoteserviceteset", "onDestroy") ;
		
		// shutdown sets the done flag and interrupts the thread, which wakes it if it is blocked
		// in take.
		if( this.mSendPacketThread != null ){
			this.mSendPacketThread.shutdown();
		}
		
		AlarmWaitUtil.shutdownAll();
	}
	
	/**
	 * Drains sendPAPacketQueue one packet at a time, so packets reach doSendPacketToServer in
	 * queue order and never concurrently.
	 */
	class SendPacketThread extends Thread{
		
		private boolean done = false;
		
 		@Override
 		public void run() {
 			// nextPacket returns null after an interrupt; the loop then rechecks done and exits
 			// once shutdown has run.
 			while(!done){
 				PAPacket packet	= nextPacket();
 				if( packet != null ){
 					doSendPacketToServer(packet);
 				}
 			}
 		}
 		
 		public void shutdown(){
 			done	= true; 
 			interrupt();
 		}
 	}

	
	/**处理：请求  和 数据分发*/
    @SuppressLint("HandlerLeak")
	public final class ConnectionHandler extends Handler{
    	public ConnectionHandler(Looper looper){
    		super(looper);
    	}
    	/**
    	 * Each case first removes any other queued messages of the same kind, so a burst of
    	 * identical requests (for example three reconnect requests) runs once.
    	 */
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			case HANDLER_DO_CONNECTION:
				removeMessages(HANDLER_DO_CONNECTION);
				doConnection();
				break;
			case HANDLER_DO_DISCONNECT:
				removeMessages(HANDLER_DO_DISCONNECT);
				doDisconnect();
				break;
			case HANDLER_DO_LOGIN_ACCESSTOKEN:
				removeMessages(HANDLER_DO_LOGIN_ACCESSTOKEN);
				doLoginAccessToken();
				break;
			case HANDLER_DO_REQUESTCHANGEPUSHMODE:
				removeMessages(HANDLER_DO_REQUESTCHANGEPUSHMODE);
				// arg1 carries the mode that requestChangePushMode stored.
				doChangePushMode(msg.arg1);
				break;
			case HANDLER_DO_LOGINSUCCESS:
				removeMessages(HANDLER_DO_LOGINSUCCESS);
				doLoginsuccess();
				break;
			}
    	}
    }
    
    /**
     * Token-login retry back-off is 15000 ms per consecutive failure, up to 60000 ms; for example
     * the third failure waits 45000 ms. The count is reset on status 200 or 203.
     */
    private final int TOKEN_LOGIN_FAIL_DELAYED_STEP	= 15 * 1000;		//延迟时间递增
	private final int TOKEN_LOGIN_FAIL_DELAYED_MAX	= 60 * 1000;		//最大延迟时间
    private int mTokenLoginFailCount;
    
    
    /**客户端请求连接服务器*/
    private static final int HANDLER_DO_CONNECTION			= 0;
    
    /**请求断开服务器连接 */
    private static final int HANDLER_DO_DISCONNECT		= 2;
    
    /**请求使用token登陆 */
    private static final int HANDLER_DO_LOGIN_ACCESSTOKEN	= 3;
    
    private static final int HANDLER_DO_REQUESTCHANGEPUSHMODE = 5;
    
    private static final int HANDLER_DO_LOGINSUCCESS	= 6;
    
    /**
     * Builds the TCP connection on the handler thread, checking in order for an existing
     * connection, a stored access token, an active login session and an available network. Each
     * failed check is reported to the client with its own code.
     */
    private void doConnection(){
    	PALog.i(TAG, "doConnection  "+"正在尝试建立长连接", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
    	if( isSocketConnected() ){
    		PALog.i(TAG, "doConnection  "+"正在尝试建立长连接    长连接已经存在无需创建", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
    	}else{
    		//通知前端，后台开始构建长连接
        	onIMConnectListener(1, 0);
    	
        	String token	=  IMClientConfig.getInstance().getAccesstoken();
        	//构建长连接之前先检测是否token存在，检测LoginSession是否有效期存在
        	//token不存在
        	if( Tools.isEmpty(token) ){
        		onIMConnectListener(12, 8);
        	}else{
        		// An expired session is not used to connect. A token login is queued instead, and
        		// its success queues a new connection.
        		if( !IMClientConfig.getInstance().getLoginSession().isActive() ){
        			onIMConnectListener(12, 5);
        			//sessionid无效，使用token登陆，替换token和过期时间
        			requestLoginAccessToken();
        		}else{
        			//loginSession有效，进行长连接
        			//先检测是否有可用网络
        			if( NetworkTool.isNetworkAvailable(getApplicationContext())){
        				// Any old client is disconnected and replaced, so mIMSocketClient holds
        				// only one socket client object at a time.
        				if( mIMSocketClient != null ){
        					
        					try {
        						mIMSocketClient.disconnect();
							} catch (Exception e) {
								e.printStackTrace();
							}
        				}
        				mIMSocketClient	= new IMSocketClient(mConnectionConfiguration);
        				mIMSocketClient.setIMSocketClientListener(mIMSocketClientListener);
        				mIMSocketClient.setIMSocketClientPingListener(mIMSocketClientPingListener);
        				boolean flagConnected	= false;
        				boolean flagPull		= false;
        				try {
							mIMSocketClient.connect();
						} catch (Exception e) {
							e.printStackTrace();
						}
        				// Success is judged by isConnected after connect returns or throws, and
        				// isPull is read only for a connected client.
        				flagConnected	= mIMSocketClient.isConnected();
        				if( flagConnected ){
        					flagPull	= mIMSocketClient.isPull();
        				}
        				mIMConnectState.setCreateSocketTimeStampEnd();
        				
        				//成功回掉上层
        				if( flagConnected ){
        					// A working socket ends HTTP push mode and stops the HTTP chat, so
        					// later sends choose TCP in doSendPacketToServer.
        					isHttpPushMode = false;
        					mIMHttpClient.stopHttpChat();
        					onIMConnectListener(11, 0);
        					if(flagPull)
        						onIMConnectListener(13, 1);
        				}else{
        					// A failed connection is only reported; this branch schedules no retry
        					// itself.
        					onIMConnectListener(12, 0);
        				}
        			}else{
        				onIMConnectListener(12, 2);
        			}
        		}
        	}
    	}
	
    }
    /**
     * 	推送模式切换进行通知
     * @param changeType	切换类型:  PUSH_MODE_TCP OR PUSH_MODE_HTTP
     */
    private void doChangePushMode(int changeType){
    	// Switches the push channel through IMHttpClient and delivers the PushMode status packet
    	// twice: first with event start, then the same object with event end, the result and the
    	// elapsed milliseconds.
    	PALog.i(TAG, "正在切换推送模式...", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
    	StatusPacket	statusPacket	= StatusPacket.createStatusPacket(StatusPacket.PushMode.class);
    	statusPacket.setStatusValue("event", "start");
    	long beginTime	= System.currentTimeMillis();
    	boolean	flag	= false;
    	if( changeType == PUSH_MODE_TCP ){
    		statusPacket.setStatusValue("push_mode_type", "tcp");
    		deliverStatusPacketToClient(statusPacket);
    		flag	= mIMHttpClient.changePushMode(IMHttpClient.PushMode.TCP);
    		// A failed switch to TCP leaves isHttpPushMode true, so sending keeps using HTTP.
    		isHttpPushMode	= !flag;
			PALog.i(TAG, "正在切换推送模式    切换成tcp通道"+flag, PALog.FILE_NAME_SOCKET_AND_DEFAULT);
    	}else{
    		statusPacket.setStatusValue("push_mode_type", "http");
    		deliverStatusPacketToClient(statusPacket);
    		flag	= mIMHttpClient.changePushMode(IMHttpClient.PushMode.http);
    		// For HTTP the flag follows the switch result directly: success turns HTTP push mode
    		// on, and failure turns it off.
    		isHttpPushMode	= flag;
			PALog.i(TAG, "正在切换推送模式    切换成http通道"+flag, PALog.FILE_NAME_SOCKET_AND_DEFAULT);
    	}   	
    	if( flag ){
    		statusPacket.setStatusValue("result", "ok");
    	}else{
    		statusPacket.setStatusValue("result", "fail");
    	}
    	// The elapsed time covers the first status delivery and the changePushMode call.
    	long sendTime	= System.currentTimeMillis() - beginTime;
    	statusPacket.setStatusValue("event", "end");
    	statusPacket.setStatusValue("time", sendTime+"");
    	deliverStatusPacketToClient(statusPacket);
    }
    
    /**
     * 重新加载用户数据，并断开旧socket，重新连接
     */
    private void doLoginsuccess() {
    	// Runs after a client login. It reloads login data into IMClientConfig, resets the HTTP
    	// cookie, drops the old socket at once, and queues a fresh connection that runs after this
    	// message.
    	PALog.i(TAG, "service正在执行登陆成功逻辑处理  开始");
    	//更新配置文件
    	IMClientConfig.getInstance().initLoginInfo();
    	PALog.i(TAG, "service正在执行登陆成功逻辑处理  用户登陆数据为：");
		PALog.i(TAG, IMClientConfig.getInstance().toString());
    	//重置Http的Cookie
    	AppGlobal.getInstance().resetHttpCookie();
    	//断开旧的socket
        doDisconnect();
        //重新连接
    	requestConnection();
    	PALog.i(TAG, "service正在执行登陆成功逻辑处理\t结束");
    }
    
    /**
     * 	使用token进行登陆
     */
    private void doLoginAccessToken(){
    	// Refreshes the session with the stored access token. Any existing socket is dropped
    	// first, and a new connection is queued only when the login succeeds.
    	PALog.i(TAG, "持续登陆进行中...", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
    	if( isSocketConnected() ){
    		PALog.i(TAG, "持续登陆进行中    长连接已存在，先断开长连接", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
    		doDisconnect();
		}
    	mIMConnectState.setLoginAccesstokenBegin();
    	boolean flagLA	= loginWithAccesstoken();
    	mIMConnectState.setLoginAccesstokenEnd();
    	if( flagLA ){
    		PALog.i(TAG, "持续登陆进行中    持续登陆成功", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
    		requestConnection();
    	}else{
    		PALog.i(TAG, "持续登陆进行中    持续登陆失败", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
    	}
    	return;
    }
    
    /**
     * 断开长连接
     */
    private void doDisconnect(){
    	// Clearing the field makes isSocketConnected return false, and the next doConnection
    	// builds a new client.
    	if( mIMSocketClient != null ){
    		try {
    			mIMSocketClient.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
    		mIMSocketClient	= null;
    	}
    }
    
    /**
     * 进行token登陆 一直阻塞到请求完毕 网络原因失败会延迟后重新获取token
     */
    private synchronized boolean loginWithAccesstoken(){
    	// Blocks on the HTTP token login and applies the result; synchronized, so only one login
    	// runs at a time.
    	boolean flagLA						= false;
        onIMConnectListener(8, 0);
        // An empty token ends the attempt at once with code 8, without sending any request.
        if( TextUtils.isEmpty(IMClientConfig.getInstance().getAccesstoken())){
        	onIMConnectListener(10, 8);
			onIMConnectListener(12, 8);
        }else{
        	IMHttpClient.AccessTokenResponse  response = mIMHttpClient.loginWithAccesstoken();
        	//移除该查询
        	mConnectionHandler.removeMessages(HANDLER_DO_LOGIN_ACCESSTOKEN);
        	// Status 200 stores the new token, session, encrypt key and VIP flag in the config
        	// file and in IMClientConfig, then replays the cached packets and reports type 9 with
        	// response.data.
        	if( 200 == response.code ){
        		mTokenLoginFailCount	= 0;
        		
        		// Both timestamps of the new session are set to the current time.
        		LoginSession loginSessionBean = new LoginSession(response.Loginsession, System.currentTimeMillis(), System.currentTimeMillis());
        		this.configEditor
        			.setAccesstoken(response.accesstoken)
        			.setLoginsession(loginSessionBean)
        			.setEncryptkey(response.encryptkey)
        			.setVIP(response.vip);
        		//更新到内存
        		IMClientConfig.getInstance().setAccesstoken(response.accesstoken);
        		IMClientConfig.getInstance().setLoginsession(loginSessionBean);
        		IMClientConfig.getInstance().setEncryptkey(response.encryptkey);
        		IMClientConfig.getInstance().setVip(response.vip);
        		// 重发上次保存的缓存信息
        		flagLA	= true;
        		sendPAPacketCache();
        		//回调token登陆成功
				onIMConnectListener(9, 0, response.data);
        	}else if( 203 == response.code ){
        		// Status 203 reports code 7, clears the stored token, session and encrypt key in
        		// the config file, and still replays the cache; no retry is scheduled.
        		mTokenLoginFailCount	= 0;
				onIMConnectListener(10, 7);
				onIMConnectListener(12, 7);
				//删除配置文件中的该部分信息
				this.configEditor.setAccesstoken("");
				this.configEditor.setLoginsession(null);
				this.configEditor.setEncryptkey("");
				
				sendPAPacketCache();
        	}else{
        		//token登陆失败 如果是网络原因需要重新进行登陆，失败次数越多延迟越长
        		if(NetworkTool.isNetworkAvailable(getApplicationContext())){
        			// Any other status retries after a growing delay when a network is present:
        			// the second failure waits 30000 ms, and the fifth waits 60000 ms instead of
        			// 75000 ms.
        			mTokenLoginFailCount++;
        			int	loginTokenDelayedTime	= TOKEN_LOGIN_FAIL_DELAYED_STEP * mTokenLoginFailCount;
        			if( loginTokenDelayedTime > TOKEN_LOGIN_FAIL_DELAYED_MAX ){
        				loginTokenDelayedTime	= TOKEN_LOGIN_FAIL_DELAYED_MAX;
        			}
        			PALog.v(TAG, "token登陆失败第"+mTokenLoginFailCount+"次   延迟时间："+loginTokenDelayedTime, PALog.FILE_NAME_SOCKET_AND_DEFAULT);
        			onIMConnectListener(10, 9);
        			// The retry posts HANDLER_DO_LOGIN_ACCESSTOKEN to ConnectionHandler through
        			// AlarmWaitUtil under the request_token key.
        			AlarmWaitUtil.wait("request_token", loginTokenDelayedTime, mConnectionHandler, Message.obtain(mConnectionHandler, HANDLER_DO_LOGIN_ACCESSTOKEN));
        		}else{
        			//网络不可用
        			onIMConnectListener(10, 2);
        			// Without a network, code 2 is reported and no retry is scheduled.
        			onIMConnectListener(12, 2);
        		}
        	}
        }
        return flagLA;
    }

	/**
     * 请求  建立长连接 
     */
	public void requestConnection(){
		// Queues an immediate connection attempt; ConnectionHandler collapses duplicates.
		mConnectionHandler.sendEmptyMessage(HANDLER_DO_CONNECTION);
	}
	
	/**
	 * Delayed reconnection through AlarmWaitUtil under the socket_create key; the failure
	 * callbacks pass their back-off delay in milliseconds.
	 */
	public void requestConnection(int time){
		//延迟时间
		AlarmWaitUtil.wait("socket_create", time, mConnectionHandler, Message.obtain(mConnectionHandler, HANDLER_DO_CONNECTION));
	}
	
    /**
     * 请求   断开连接
     */
	public void requestDisconnect(){
		// Queues doDisconnect on the handler thread.
		mConnectionHandler.sendEmptyMessage(HANDLER_DO_DISCONNECT);
	}
	
    /**
     * Queues an immediate token login on the handler thread.
     */
    public void requestLoginAccessToken(){
    	mConnectionHandler.sendEmptyMessage(HANDLER_DO_LOGIN_ACCESSTOKEN);
    }
	
    /**
     * 重新获取Token    但是会有一个过渡 有个时间的延迟 
     * @param time
     */
    public void requestLoginAccessToken(int time){
		//延迟时间
    	AlarmWaitUtil.wait("request_token", time<0?0:time, mConnectionHandler, Message.obtain(mConnectionHandler, HANDLER_DO_LOGIN_ACCESSTOKEN));
    }
    
    /**
     * 请求进行推送模式切换
     * @param type	改变的类型：PUSH_MODE_TCP OR PUSH_MODE_HTTP
     */
    public void requestChangePushMode(int type){
    	// The mode travels in arg1, which handleMessage passes to doChangePushMode.
    	Message msg = new Message();
    	msg.what	= HANDLER_DO_REQUESTCHANGEPUSHMODE;
    	//切换的类型放入arg1 即可
    	msg.arg1	= type;
    	mConnectionHandler.sendMessage(msg);
    }
    
    /**
     * 请求发送   后台登录成功标识
     */
    public void requestLoginsuccess() {
    	// Queues doLoginsuccess on the handler thread.
    	Message msg = new Message();
    	msg.what	= HANDLER_DO_LOGINSUCCESS;
    	mConnectionHandler.sendMessage(msg);
    }
    
	/**
	 * Blocks until a packet is available; an interrupt from shutdown makes it return null.
	 */
	private PAPacket nextPacket(){
    	PAPacket packet	= null;
		try {
			packet = this.sendPAPacketQueue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	return packet;
    }
	
    /**
     * 请求发送数据包
     */
    private boolean requestSendPacket(PAPacket packet){
    	//单独线程进行真正的发送数据
    	return sendPAPacketQueue.offer(packet);
    }
    
    
    /**
     * Chooses how to send one queued packet. With no network, the packet is returned at once as an
     * error (code 1009); otherwise it goes over HTTP or TCP, and status packets report the chosen
     * channel and, for TCP, the encoding cost.
     */
    private void doSendPacketToServer(PAPacket packet){
    	PALog.i(TAG, "正在处理发送给服务器的报文...", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
		PALog.v(TAG, "正在处理发送给服务器的报文     内容为：" + packet, PALog.FILE_NAME_SOCKET_AND_DEFAULT);
    	if(!NetworkTool.isNetworkAvailable(getApplicationContext())){
			packet.addAttribute("type", "error");
			packet.addChild(PAPacket.PAPacketError.genErrorXmlItem(1009));
			PALog.w(TAG, "正在处理发送给服务器的报文    检查到当前没有合适的网络，直接返回给前端发送失败", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
    		deliverPacketToClient(packet);
    	}else{
    		// A packet already tagged with channel http, such as one replayed from the
    		// login-session cache, is forced onto HTTP.
    		boolean isHttp	= "http".equals(packet.getAttribute("channel"));
    		//长连接已经断开，触发重连
    		if( !isSocketConnected() ){
	            // The reconnection is only queued, so this packet is sent before the reconnection
	            // completes, normally over HTTP.
	            PALog.w(TAG, "正在处理发送给服务器的报文    socket已经断开，手动触发重连Socket", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
	            requestConnection();
			}
        	StatusPacket statusPacket	= StatusPacket.createStatusPacket(StatusPacket.Send.class);
        	statusPacket.setStatusValue("event", "select_channel");
        	statusPacket.setStatusValue("packet_id", packet.getPacketID());
    		// HTTP is used when the packet asks for it, when HTTP push mode is on, or when the
    		// socket is still disconnected; TCP is used only when all three are false.
    		if( isHttp || isHttpPushMode || !isSocketConnected()){
    			//走http通道
    			PALog.w(TAG, "正在处理发送给服务器的报文    走Http通道发送报文    isHttp："+isHttp+"  isHttpPushMode:"+isHttpPushMode, PALog.FILE_NAME_SOCKET_AND_DEFAULT);
    			packet.addAttribute("channel", "http" );
            	//目前只有message报文能走这里
                if(!"message".equalsIgnoreCase(packet.getElementName())){
					// Only message elements can go over HTTP; any other element is marked with
					// error code 1004 and returned to the client.
					packet.addAttribute("type", "error");
					packet.addChild(PAPacket.PAPacketError.genErrorXmlItem(1004));
                	deliverPacketToClient(packet);
                }else{
                	statusPacket.setStatusValue("channel", "http");
                	deliverStatusPacketToClient(statusPacket);
                	// The HTTP result arrives asynchronously in mOnHttpSendMessageListener.
                	mIMHttpClient.sendMessageAsyn(packet);
                }
    		}else{
    			PALog.i(TAG, "正在处理发送给服务器的报文    走TCP长连接进行发送报文", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
    			statusPacket.setStatusValue("channel", "tcp");
    			deliverStatusPacketToClient(statusPacket);
    			// The TCP payload is the packet's toString text.
    			BaseIMProtocolPacket protocolPacket	= new BaseIMProtocolPacket(packet.toString());
    			try {
    				long beginTime	= System.currentTimeMillis();
    				// Encoding here only measures the cost: the source byte count, encoded byte
    				// count and milliseconds are sent as an encode status. An encoding exception
    				// is printed and skips this status, but the packet is still sent.
    				int srcSize		= protocolPacket.getPacketData().getBytes().length;
					IMProtocol impro		= protocolPacket.formatIMProtocol();
					int encodeSize	= impro.getData().length;
					long endTime	= System.currentTimeMillis();
	    			statusPacket.setStatusValue("event", "encode");
	    			statusPacket.setStatusValue("format_improtocol_time", (endTime-beginTime)+"");
	    			statusPacket.setStatusValue("format_improtocol_size_src", srcSize+"");
	    			statusPacket.setStatusValue("format_improtocol_size_encode", encodeSize+"");
	    			deliverStatusPacketToClient(statusPacket);
				} catch (Exception e) {
					e.printStackTrace();
				}
    			// The socket can be dropped on the handler thread between the checks above and
    			// this line, so the field is read once.
    			IMSocketClient socketClient	= mIMSocketClient;
    			// The map entry is added before sendPacket so the send callback can find it. If
    			// the field is already null, the packet is only logged and no status follows.
    			if( socketClient != null ){
    				mIMSocketClientSendMap.put(protocolPacket, packet);
    				socketClient.sendPacket(protocolPacket);
    			}else{
    				//长连接在判断后被断开时可能出现该情况
    				PALog.w(TAG, "正在处理发送给服务器的报文    TCP长连接不存在,怎么可能？", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
    			}
    		}
    	}
    }
    
	
    /**发送状态包到前端*/
    private void deliverStatusPacketToClient(StatusPacket packet){
    	// Status packets go to the client with type 7.
    	doSendToClient(7, packet);
    }
	
    /**
     * 分发消息包到前端
     * @param packet
     */
    private void deliverPacketToClient(PAPacket packet){
    	//写入后台日志，当前接受的什么报文
		PALog.i(TAG , "接收到后台传递的消息包    将消息进行分发：" + packet.getPacketID(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
    	// Data packets go to the client with type 3; connection states use type 4.
    	doSendToClient(3, packet);
    }
    
    /**
     * 启动前端服务进行通知，超长的数据包序列化到文件传递
     * @param type
     * @param packet
     */
    private void doSendToClient(int type, Parcelable packet){
    	// The size check uses the character length of toString; for example, 120000 characters is
    	// over the 100000 limit, so that packet goes through a file instead of an extra.
    	int packetLenght	= packet.toString().length();
    	
		Intent intent	= new Intent(this, PAIMServiceReceiver.class);
		intent.setAction("action.com.pingan.imservice.IMServiceReceiver" +"." + getApplicationInfo().packageName);
		intent.putExtra(INTENT_KEY_TYPE, type);
		if(packetLenght < BROADCASTRECEIVER_PACKET_MAX_LENGTH ){
			intent.putExtra(INTENT_KEY_PAPACKET, packet);
		}else{
			// A large payload is cast to Serializable and written by SerializableTool, and only
			// the returned path travels in the intent.
			String path	= SerializableTool.saveObject((Serializable)packet);
			intent.putExtra(INTENT_KEY_PAPACKET_SERIALIZABLE_PATH, path);
		}
		// Delivery starts PAIMServiceReceiver as a service, with an action built from the package
		// name.
		startService(intent);
    }
    
	private static String ACTION_IMREMOTESE_SERVICE	= null;
	/**
	 * Builds the action once and caches it in a static field, so later calls return the first
	 * result whatever context they pass.
	 */
	public static String getACTION_IMREMOTESE_SERVICE(Context context){
		if( ACTION_IMREMOTESE_SERVICE == null ){
			ACTION_IMREMOTESE_SERVICE	= "action.com.pingan.imservice.IMRemoteService" + "." + context.getApplicationInfo().packageName;
		}
		return ACTION_IMREMOTESE_SERVICE;
	}
	
    /**
     * 对设置的监听状态 进行通知上层
     * @param type		状态类型
     * @param code		状态码
     */
    private void onIMConnectListener(int type, int code){
    	// Reports a state with an empty message.
    	onIMConnectListener(type, code, "");
    }
    
    /***
     * 服务端状态 TOKEN登陆状态通知上层
     * @param type		状态类型
     * @param code		状态码
     * @param msg		可拓展jsonmessage
     */
    private void onIMConnectListener(int type, int code, String msg){
		// Records the state in the shared IMConnectState, persists the type, informs
		// IMHttpTokenManager, and sends the object to the client as type 4.
		PALog.i(TAG, "后台监听到连接状态改变    "+PAIMStateListener.StateType.getMessage(type)+"  "+PAIMStateListener.StateCode.getMessage(code), PALog.FILE_NAME_SOCKET_AND_DEFAULT);

		//数据备份
    	mIMConnectState.setType(type);
    	mIMConnectState.setCode(code);
    	mIMConnectState.setMsg(msg);
    	//保存到本地
    	this.configEditor
		.setIMConnectState(type);
    	
    	//通知token管理器连接状态
    	IMHttpTokenManager.getInstance().onIMConnectState(mIMConnectState);
    	//send到前端
    	doSendToClient(4, mIMConnectState);
    	// Type 9 is reported by a successful token login, and the HTTP cookie is reset at that
    	// point.
    	if( type == 9 ){
    		//登陆成功的时候  重置Cookie
    		AppGlobal.getInstance().resetHttpCookie();
    	}
    }
    
    /**
	 * 过滤在线通知
	 * @param packet
	 * @return
	 */
	private boolean isMessageUpdateNotify(PAPacket packet) {
		// Returns true only when the packet has a notify child whose namespace is paic:msg:update.
		XmlItem notify = packet.getChild("notify");
		if (notify != null && "paic:msg:update".equals(notify.getNamespace())) {
			return true;
		} else {
			return false;
		}
	}
	
    public boolean isSocketConnected(){
    	// Reads the field once, so a doDisconnect that sets it to null between the check and the
    	// call cannot cause a NullPointerException.
    	IMSocketClient socketClient	= mIMSocketClient;
		return socketClient==null?false:socketClient.isConnected();
    }
    
    /**
     * 判断序列化文件是否位于本地缓存目录中
     */
    private boolean isInSerializDir(String path){
    	// Canonical paths resolve .. segments and links before the comparison.
    	try {
    		File base	= new File(getFilesDir().getAbsolutePath() + "/serializObject").getCanonicalFile();
    		File file	= new File(path).getCanonicalFile();
    		// The base path plus a separator must be a prefix, so the base directory itself and a
    		// sibling such as serializObject2 are rejected.
    		return file.getPath().startsWith(base.getPath() + File.separator);
    	} catch (IOException e) {
    		e.printStackTrace();
    		// An IOException while resolving the paths counts as being outside the directory.
    		return false;
    	}
    }
    
    /**
     * 重新发送缓存的报文
     */
	private void sendPAPacketCache() {
		// Re-offers every cached packet to the send queue, then empties the cache;
		// loginWithAccesstoken calls this on statuses 200 and 203.
		Iterator<String> iterator = sendPAPacketCache.keySet().iterator();
		if (iterator != null) {
			while (iterator.hasNext()) {
				String packetId = iterator.next();
				PALog.i(TAG, "持续登陆成功，重新发缓存的报文"+packetId, PALog.FILE_NAME_SOCKET_AND_DEFAULT);
				// Cached packets keep their channel http tag, so doSendPacketToServer sends them
				// over HTTP again.
				requestSendPacket(sendPAPacketCache.get(packetId));
			}
		}
		sendPAPacketCache.clear();
	}
	
	//监听联系人变化
	private void addContentObserver() {
		// Watches phone entries and their descendants (notifyForDescendants is true) and feeds
		// changes to observerContract.
		getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, observerContract);
	}
	
	//撤销监听 
	private void removeContentObserver() {
		// Unregisters the same observer object that addContentObserver registered.
		getContentResolver().unregisterContentObserver(observerContract);
	}

}
